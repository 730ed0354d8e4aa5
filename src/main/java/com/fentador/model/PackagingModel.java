/*
 * Carries one packaging entry, with its design, size, quantity and image data, between Gson JSON
 * and the app, and implements Serializable so a whole instance can also be passed as a
 * Java-serialized object. Exposed fields map to snake-case JSON keys, while dressTypeList and
 * imgList have no @Expose, so a Gson built to require the annotation skips them and they are
 * filled only through their setters. Getters hand back the stored references directly, except
 * getImgList, which substitutes an empty list for null. Java serialization writes the nested lists
 * too, so their element types must be serializable for it to succeed.
 */
package com.fentador.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PackagingModel implements Serializable {
    private ArrayList<DressTypeModel> dressTypeList;
    @Expose
    @SerializedName("created_by_user")
    private String createdByUser;
    @Expose
    @SerializedName("modified_by_user")
    private String modifiedByUser;
    @Expose
    @SerializedName("description")
    private String description = "";
    /**
     * Unlike the other exposed lists this starts as null, so getDesign returns null whenever the
     * design key is missing and setDesign was never called.
     */
    @Expose
    @SerializedName("design")
    private ArrayList<DesignModel> design = null;
    @Expose
    @SerializedName("design_id")
    private String designId = "";
    @Expose
    @SerializedName("design_name")
    private String designName = "";
    @Expose
    @SerializedName("design_number")
    private String designNumber = "";
    /**
     * Starts as an empty list, so callers can iterate it without a null check unless
     * setDesignNumberArray was given null.
     */
    @Expose
    @SerializedName("design_number_array")
    private ArrayList<String> designNumberArray = new ArrayList();
    @Expose
    @SerializedName("dress_type_ids")
    private String dressTypeIds = "";
    @Expose
    @SerializedName("image_name")
    private String imageName = "";
    @Expose
    @SerializedName("is_size")
    private String isSize = "";
    /**
     * Not exposed, so it is never read from or written to JSON by an annotation-filtered Gson;
     * only setImgList replaces it.
     */
    private ArrayList<ImageModel> imgList = new ArrayList();
    @Expose
    @SerializedName("package_date")
    private String packageDate = "";
    @Expose
    @SerializedName("package_no")
    private String packageNo = "";
    /**
     * packagedQuantity and quantity are separate doubles that nothing here relates; setting one
     * leaves the other unchanged, so with quantity 10 and packagedQuantity 4 no remaining amount
     * is stored or computed.
     */
    @Expose
    @SerializedName("packaged_quantity")
    private double packagedQuantity = 0.0d;
    @Expose
    @SerializedName("packaging_master_id")
    private String packagingMasterId = "";
    @Expose
    @SerializedName("quantity")
    private double quantity = 0.0d;
    @Expose
    @SerializedName("size_data")
    private ArrayList<SizeModel> sizeData = new ArrayList();
    @Expose
    @SerializedName("size_id")
    private int sizeId;
    @Expose
    @SerializedName("size_name")
    private String sizeName = "";
    /**
     * An int count kept apart from the double packagedQuantity; neither is derived from the other,
     * and it stays 0 when its key is absent.
     */
    @Expose
    @SerializedName("total_packaged_count")
    private int totalPackagedCount = 0;
    @Expose
    @SerializedName("user_name")
    private String userName = "";

    public String getCreatedByUser() {
        return this.createdByUser;
    }

    public String getDescription() {
        return this.description;
    }

    public ArrayList<DesignModel> getDesign() {
        return this.design;
    }

    public String getDesignId() {
        return this.designId;
    }

    public String getDesignName() {
        return this.designName;
    }

    public String getDesignNumber() {
        return this.designNumber;
    }

    public ArrayList<String> getDesignNumberArray() {
        return this.designNumberArray;
    }

    public String getDressTypeIds() {
        return this.dressTypeIds;
    }

    public ArrayList<DressTypeModel> getDressTypeList() {
        return this.dressTypeList;
    }

    public String getImageName() {
        return this.imageName;
    }

    public ArrayList<ImageModel> getImgList() {
        // Returns a fresh empty list when the field is null without storing it, so items added to
        // that returned list are lost; call setImgList to keep a list.
        return this.imgList == null ? new ArrayList() : this.imgList;
    }

    public String getIsSize() {
        return this.isSize;
    }

    public String getModifiedByUser() {
        return this.modifiedByUser;
    }

    public String getPackageDate() {
        return this.packageDate;
    }

    public String getPackageNo() {
        return this.packageNo;
    }

    public double getPackagedQuantity() {
        return this.packagedQuantity;
    }

    public String getPackagingMasterId() {
        return this.packagingMasterId;
    }

    public double getQuantity() {
        return this.quantity;
    }

    public ArrayList<SizeModel> getSizeData() {
        return this.sizeData;
    }

    public int getSizeId() {
        return this.sizeId;
    }

    public String getSizeName() {
        return this.sizeName;
    }

    public int getTotalPackagedCount() {
        return this.totalPackagedCount;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setCreatedByUser(String createdByUser) {
        this.createdByUser = createdByUser;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDesign(ArrayList<DesignModel> design) {
        this.design = design;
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

    public void setDesignNumberArray(ArrayList<String> designNumberArray) {
        this.designNumberArray = designNumberArray;
    }

    public void setDressTypeIds(String dressTypeIds) {
        this.dressTypeIds = dressTypeIds;
    }

    public void setDressTypeList(ArrayList<DressTypeModel> dressTypeList) {
        this.dressTypeList = dressTypeList;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * Accepts null; getImgList then hides it by returning a new empty list on each call.
     */
    public void setImgList(ArrayList<ImageModel> imgList) {
        this.imgList = imgList;
    }

    public void setIsSize(String isSize) {
        this.isSize = isSize;
    }

    public void setModifiedByUser(String modifiedByUser) {
        this.modifiedByUser = modifiedByUser;
    }

    public void setPackageDate(String packageDate) {
        this.packageDate = packageDate;
    }

    public void setPackageNo(String packageNo) {
        this.packageNo = packageNo;
    }

    public void setPackagedQuantity(double packagedQuantity) {
        this.packagedQuantity = packagedQuantity;
    }

    public void setPackagingMasterId(String packagingMasterId) {
        this.packagingMasterId = packagingMasterId;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setSizeData(ArrayList<SizeModel> sizeData) {
        this.sizeData = sizeData;
    }

    public void setSizeId(int sizeId) {
        this.sizeId = sizeId;
    }

    public void setSizeName(String sizeName) {
        this.sizeName = sizeName;
    }

    public void setTotalPackagedCount(int totalPackagedCount) {
        this.totalPackagedCount = totalPackagedCount;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
