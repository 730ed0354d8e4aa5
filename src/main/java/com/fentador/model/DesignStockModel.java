/*
 * Holds one design's stock and order figures as Gson reads them from JSON, plus a few fields the
 * screen code fills in itself. Each annotated field maps one snake_case JSON key to a camelCase
 * property. The per-size rows in finishedStock and the per-dress-type rows in dressTypeStock are
 * nested models of their own. Fields without @Expose are skipped when Gson is built to honour only
 * exposed fields: the colour list, the two joined strings, the image list and the two flags. These
 * start at their defaults and are set by callers through the setters.
 */
package com.fentador.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DesignStockModel implements Serializable {

    /**
     * Strings default to empty and numbers to zero, so keys missing from the JSON still give
     * usable values. Gson keeps these initial values because the class has an implicit no-argument
     * constructor it can call. A key sent as an explicit null still replaces a string or list
     * field with null.
     */
    @Expose
    @SerializedName("design_id")
    private String designId = "";
    @Expose
    @SerializedName("design_number")
    private String designNumber = "";
    @Expose
    @SerializedName("image_name")
    private String imageName = "";
    @Expose
    @SerializedName("design_name")
    private String designName = "";
    /**
     * One entry per size, each with its own totals. The design-level totals below are separate
     * fields read as sent, and nothing in this class sums them from this list.
     */
    @Expose
    @SerializedName("finished_stock")
    private List<FinishedStockModel> finishedStock = new ArrayList<>();
    @Expose
    @SerializedName("total_generate_stock")
    private double totalGenerateStock = 0;
    @Expose
    @SerializedName("total_existing_stock")
    private double totalExistingStock = 0;
    @Expose
    @SerializedName("total_sold_stock")
    private double totalSoldStock = 0;
    /**
     * Per-dress-type breakdown; read it through getDressTypeStock, which guards against a null
     * list.
     */
    @Expose
    @SerializedName("dress_type_stock")
    private List<DressTypeStockModel> dressTypeStock = new ArrayList<DressTypeStockModel>();
    @Expose
    @SerializedName("total_current_stock")
    private double totalCurrentStock = 0;
    @Expose
    @SerializedName("total_order")
    private double totalOrder = 0;

    @Expose
    @SerializedName("total_pending_order")
    private double totalPendingOrder = 0;

    @Expose
    @SerializedName("total_completed_order")
    private double totalCompletedOrder = 0;
    @Expose
    @SerializedName("pending_qty")
    private double pendingQuantity = 0;
    @Expose
    @SerializedName("delivered_qty")
    private double deliverdQuantity = 0;

    @Expose
    @SerializedName("pending_item_qty")
    private double pendingItemQty = 0;

    /**
     * Per-size data sent with the design. Unlike the two stock lists, its getter returns the field
     * as it stands, so a JSON null reaches the caller.
     */
    @Expose
    @SerializedName("size_data")
    private List<SizeModel> sizeDataList= new ArrayList<>();

    @Expose
    @SerializedName("total_in_production_qty")
    private double totalInProductionQty = 0;

    /**
     * This field and the two strings below carry no Gson annotations. They are not read from the
     * JSON when Gson honours only exposed fields, and are otherwise set through their setters.
     */
    private List<ColorExpandableItem> colorList = new ArrayList<>();
    private String strSizeList = "";
    private String strDressTypeList = "";

    @Expose
    @SerializedName("pending_count")
    private double pendingCount = 0.0;

    @Expose
    @SerializedName("total_pending")
    private double totalPending = 0.0;

    @Expose
    @SerializedName("complete_count")
    private double completeCount = 0.0;

    @Expose
    @SerializedName("total_delivered")
    private double totalDelivered = 0.0;

    @Expose
    @SerializedName("material_id")
    private String materialId = "";

    @Expose
    @SerializedName("material_name")
    private String materialName = "";

    /**
     * Kept as a string with no default, so it is null whenever the key is absent; callers that
     * parse or print it must handle that.
     */
    @Expose
    @SerializedName("sale_price")
    private String salePrice;

    /**
     * Not exposed to Gson; it starts as an empty list and is replaced wholesale by setImgList.
     */
    private ArrayList<ImageModel> imgList = new ArrayList<>();

    /**
     * UI state flags with no JSON mapping; both start false and change only through setCheck and
     * setColor.
     */
    private boolean isCheck;
    private boolean isColor;

    public List<ColorExpandableItem> getColorList() {
        return colorList;
    }

    public double getCompleteCount() {
        return completeCount;
    }

    public double getDeliverdQuantity() {
        return deliverdQuantity;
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

    /**
     * Returns a fresh empty list when the field is null, for example after the JSON sent
     * dress_type_stock as null. Items added to that fresh list are not stored on the model, so use
     * setDressTypeStock to attach a list.
     */
    public List<DressTypeStockModel> getDressTypeStock() {
        return dressTypeStock == null ? new ArrayList<DressTypeStockModel>() : dressTypeStock;
    }

    /**
     * Same null guard as getDressTypeStock: a null list yields a new empty list that is not kept.
     * Callers can iterate without a null check but cannot add items through it.
     */
    public List<FinishedStockModel> getFinishedStock() {
        return finishedStock == null ? new ArrayList<>() : finishedStock;
    }

    public String getImageName() {
        return imageName;
    }

    public ArrayList<ImageModel> getImgList() {
        return imgList;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public double getPendingCount() {
        return pendingCount;
    }

    public double getPendingItemQty() {
        return pendingItemQty;
    }

    public double getPendingQuantity() {
        return pendingQuantity;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public List<SizeModel> getSizeDataList() {
        return sizeDataList;
    }

    public String getStrDressTypeList() {
        return strDressTypeList;
    }

    public String getStrSizeList() {
        return strSizeList;
    }

    public double getTotalCompletedOrder() {
        return totalCompletedOrder;
    }

    public double getTotalCurrentStock() {
        return totalCurrentStock;
    }

    public double getTotalDelivered() {
        return totalDelivered;
    }

    public double getTotalExistingStock() {
        return totalExistingStock;
    }

    public double getTotalGenerateStock() {
        return totalGenerateStock;
    }

    public double getTotalInProductionQty() {
        return totalInProductionQty;
    }

    public double getTotalOrder() {
        return totalOrder;
    }

    public double getTotalPending() {
        return totalPending;
    }

    public double getTotalPendingOrder() {
        return totalPendingOrder;
    }

    public double getTotalSoldStock() {
        return totalSoldStock;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isColor() {
        return isColor;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setColor(boolean color) {
        isColor = color;
    }

    /**
     * Takes an ArrayList although the field and getter use List, so callers holding another List
     * type must copy it first.
     */
    public void setColorList(ArrayList<ColorExpandableItem> colorList) {
        this.colorList = colorList;
    }

    public void setCompleteCount(double completeCount) {
        this.completeCount = completeCount;
    }

    public void setDeliverdQuantity(double deliverdQuantity) {
        this.deliverdQuantity = deliverdQuantity;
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

    public void setDressTypeStock(List<DressTypeStockModel> dressTypeStock) {
        this.dressTypeStock = dressTypeStock;
    }

    public void setFinishedStock(List<FinishedStockModel> finishedStock) {
        this.finishedStock = finishedStock;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImgList(ArrayList<ImageModel> imgList) {
        this.imgList = imgList;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setPendingCount(double pendingCount) {
        this.pendingCount = pendingCount;
    }

    public void setPendingItemQty(double pendingItemQty) {
        this.pendingItemQty = pendingItemQty;
    }

    public void setPendingQuantity(double pendingQuantity) {
        this.pendingQuantity = pendingQuantity;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public void setSizeDataList(List<SizeModel> sizeDataList) {
        this.sizeDataList = sizeDataList;
    }

    public void setStrDressTypeList(String strDressTypeList) {
        this.strDressTypeList = strDressTypeList;
    }

    public void setStrSizeList(String strSizeList) {
        this.strSizeList = strSizeList;
    }

    public void setTotalCompletedOrder(double totalCompletedOrder) {
        this.totalCompletedOrder = totalCompletedOrder;
    }

    public void setTotalCurrentStock(double totalCurrentStock) {
        this.totalCurrentStock = totalCurrentStock;
    }

    public void setTotalDelivered(double totalDelivered) {
        this.totalDelivered = totalDelivered;
    }

    public void setTotalExistingStock(double totalExistingStock) {
        this.totalExistingStock = totalExistingStock;
    }

    public void setTotalGenerateStock(double totalGenerateStock) {
        this.totalGenerateStock = totalGenerateStock;
    }

    public void setTotalInProductionQty(double totalInProductionQty) {
        this.totalInProductionQty = totalInProductionQty;
    }

    public void setTotalOrder(double totalOrder) {
        this.totalOrder = totalOrder;
    }

    public void setTotalPending(double totalPending) {
        this.totalPending = totalPending;
    }

    public void setTotalPendingOrder(double totalPendingOrder) {
        this.totalPendingOrder = totalPendingOrder;
    }

    public void setTotalSoldStock(double totalSoldStock) {
        this.totalSoldStock = totalSoldStock;
    }
}
