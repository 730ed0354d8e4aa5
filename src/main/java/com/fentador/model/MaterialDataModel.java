/*
 * Gson-mapped record for one material or piece line. It carries ids, unit details, order,
 * received, pending and current-stock quantities, and top, bottom and dupatta strings. The two
 * flags and the nested list of the same type have no @Expose, so callers set them through the
 * setters, and a Gson setup that requires @Expose ignores them. The nested list lets one entry
 * hold further MaterialDataModel entries under it.
 */
package com.fentador.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MaterialDataModel implements Serializable {
    @Expose
    @SerializedName("material_id")
    private String materialId;
    @Expose
    @SerializedName("piece_name")
    private String pieceName;
    @Expose
    @SerializedName("unit_name")
    private String unitName;
    @Expose
    @SerializedName("unit_id")
    private int unitId;
    /**
     * The explicit 0 matches Java's default for a double. Gson uses the implicit no-argument
     * constructor, so a payload without current_stock leaves the value at 0.
     */
    @Expose
    @SerializedName("current_stock")
    private double currentStock = 0;
    @Expose
    @SerializedName("order_quantity")
    private double orderQuantity;

    /**
     * Gson matches the key string in this annotation, not the field name. The field can be renamed
     * freely, but the string must keep its exact spelling.
     */
    @Expose
    @SerializedName("recieve_quantity")
    private double recieveQuantity;

    @Expose
    @SerializedName("piece_id")
    private String pieceId;

    private boolean isMaterial = false;
    private boolean isHeader = false;

    @Expose
    @SerializedName("karigar_org_id")
    private String karigarOrgId;

    @Expose
    @SerializedName("pending_quantity")
    private double pendingQuantity;

    /**
     * top, bottom and dupatta are held as strings, and Gson accepts either a JSON string or a JSON
     * number for them.
     */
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
     * Null until set, and getMaterialDataModels returns it as-is, so callers must handle null.
     * KarigarModel.getMaterialList, by contrast, substitutes an empty list.
     */
    private ArrayList<MaterialDataModel> materialDataModels = null;

    public String getBottom() {
        return bottom;
    }

    public double getCurrentStock() {
        return currentStock;
    }

    public String getDupatta() {
        return dupatta;
    }

    public String getKarigarOrgId() {
        return karigarOrgId;
    }

    public ArrayList<MaterialDataModel> getMaterialDataModels() {
        return materialDataModels;
    }

    public String getMaterialId() {
        return materialId;
    }

    public double getOrderQuantity() {
        return orderQuantity;
    }

    public double getPendingQuantity() {
        return pendingQuantity;
    }

    public String getPieceId() {
        return pieceId;
    }

    public String getPieceName() {
        return pieceName;
    }

    public double getRecieveQuantity() {
        return recieveQuantity;
    }

    public String getTop() {
        return top;
    }

    public int getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public boolean isMaterial() {
        return isMaterial;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }

    public void setCurrentStock(double currentStock) {
        this.currentStock = currentStock;
    }

    public void setDupatta(String dupatta) {
        this.dupatta = dupatta;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public void setIsMaterial(boolean material) {
        isMaterial = material;
    }

    public void setKarigarOrgId(String karigarOrgId) {
        this.karigarOrgId = karigarOrgId;
    }

    public void setMaterialDataModels(ArrayList<MaterialDataModel> materialDataModels) {
        this.materialDataModels = materialDataModels;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setOrderQuantity(double orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public void setPendingQuantity(double pendingQuantity) {
        this.pendingQuantity = pendingQuantity;
    }

    public void setPieceId(String pieceId) {
        this.pieceId = pieceId;
    }

    public void setPieceName(String pieceName) {
        this.pieceName = pieceName;
    }

    public void setRecieveQuantity(double recieveQuantity) {
        this.recieveQuantity = recieveQuantity;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
