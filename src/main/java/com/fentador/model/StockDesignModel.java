/*
 * Carries one stock design as plain data for Gson: price, design number, name and id, image name,
 * material name and id, and the top, bottom and dupatta values, all as Strings, along with two
 * lists of MaterialDataModel. Each annotated field maps to the JSON key in its @SerializedName.
 * Nothing in the class reads or changes the values, so every getter returns exactly what
 * deserialization or a setter stored.
 */
package com.fentador.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of a model with non-null lists also serializes their elements, so
 * MaterialDataModel and ImageModel items must themselves be Serializable or writeObject throws
 * NotSerializableException.
 */
public class StockDesignModel implements Serializable {
    /**
     * The sale price is kept as the raw String from the JSON, so a caller doing arithmetic has to
     * parse it first.
     */
    @Expose
    @SerializedName("sale_price")
    private String salePrice;
    /**
     * The JSON key is dress_type even though the list holds MaterialDataModel items, the same
     * element type as materialList below, and the two keys fill different lists. Both lists start
     * null, so callers need a null check before iterating when neither the JSON nor a setter
     * supplied them.
     */
    @Expose
    @SerializedName("dress_type")
    private ArrayList<MaterialDataModel> materialDataModels = null;

    @Expose
    @SerializedName("material")
    private ArrayList<MaterialDataModel> materialList = null;
    @Expose
    @SerializedName("design_number")
    private String designNumber;
    @Expose
    @SerializedName("design_name")
    private String designName;
    @Expose
    @SerializedName("image_name")
    private String imageName;
    @Expose
    @SerializedName("design_id")
    private String designId;
    @Expose
    @SerializedName("material_name")
    private String materialName;
    @Expose
    @SerializedName("material_id")
    private String materialId;
    @Expose
    @SerializedName("top")
    private String top;
    @Expose
    @SerializedName("bottom")
    private String bottom;
    @Expose
    @SerializedName("dupatta")
    private String dupatta;

    /**
     * imgList and isCheck carry no Gson annotations. isCheck starts false and imgList stays null
     * until setImgList is called.
     */
    private ArrayList<ImageModel> imgList = null;
    private boolean isCheck = false;

    public String getBottom() {
        return bottom;
    }

    public String getDesignId() {
        return designId;
    }

    public String getDesignName() {
        return designName;
    }

    public String getDesignNumber() {
        return designNumber;
    }

    public String getDupatta() {
        return dupatta;
    }

    public String getImageName() {
        return imageName;
    }

    public ArrayList<ImageModel> getImgList() {
        return imgList;
    }

    public ArrayList<MaterialDataModel> getMaterialDataModels() {
        return materialDataModels;
    }

    public String getMaterialId() {
        return materialId;
    }

    public ArrayList<MaterialDataModel> getMaterialList() {
        return materialList;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public String getTop() {
        return top;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setDesignId(String designId) {
        this.designId = designId;
    }

    public void setDesignName(String designName) {
        this.designName = designName;
    }

    public void setDesignNumber(String designNumber) {
        this.designNumber = designNumber;
    }

    public void setDupatta(String dupatta) {
        this.dupatta = dupatta;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImgList(ArrayList<ImageModel> imgList) {
        this.imgList = imgList;
    }

    public void setMaterialDataModels(ArrayList<MaterialDataModel> materialDataModels) {
        this.materialDataModels = materialDataModels;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setMaterialList(ArrayList<MaterialDataModel> materialList) {
        this.materialList = materialList;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public void setTop(String top) {
        this.top = top;
    }

}
