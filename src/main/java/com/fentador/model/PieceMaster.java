/*
 * Holds one piece record and moves it between JSON, SQLite rows and Gson payloads. Three
 * constructors load it: from an org.json object, from a cursor through a Gson JsonObject passed to
 * setJsonData, or from a cursor through the setters. getContentValue turns it back into a
 * ContentValues row keyed by the PieceTable and BaseTable column names. The remaining fields carry
 * screen and transaction state and are never written to the table.
 */
package com.fentador.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentador.database.BaseTable;
import com.fentador.database.PieceTable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PieceMaster extends BaseModel {
    private int parentOrganizationID;
    /**
     * Starts as an empty string, so a piece built with the no-argument constructor, or one whose
     * JSON lacks the id, still gives a non-null value to getContentValue.
     */
    private String pieceId = "";
    private String pieceName;
    private String isProductionCount = "";
    private String colorId;
    @Expose
    @SerializedName("quantity")
    private double quantity;
    @Expose
    @SerializedName("price")
    private double price;
    /**
     * The stock and dispatch figures start at zero and are filled only through their setters; no
     * constructor reads them.
     */
    private double dispatchQuantity = 0;
    private double stockQuantity = 0;
    private double finishedGoodStock = 0;
    private double totalPieceStock = 0;
    private String jobslipReceiveReturnid = "";
    private String jobslipReceiveDescTransId = "";
    private String jobslipDispatchDetailId = "";
    @Expose
    @SerializedName("dress_type_ids")
    private String dressTypeIds = "";
    private String dressTypeName;
    private int isUpdate, transType;
    private String designId = "", unitId = "", jobslipMasterId = "";
    private boolean isEnable = false;
    private String designColorSizeInfoId;
    private String designColorInfoId;
    private String designInfoId;
    /**
     * Both lists start empty, so the getters return a list rather than null until a setter is
     * given null.
     */
    private ArrayList<SizeModel> sizeList = new ArrayList<>();
    private ArrayList<ColorExpandableItem> colorList = new ArrayList<>();
    @Expose
    @SerializedName("rate")
    private double rate;
    @Expose
    @SerializedName("stock_id")
    private String stockId = "";
    @Expose
    @SerializedName("purchase_details_id")
    private String purchaseDetailsId = "";
    @Expose
    @SerializedName("current_stock_quantity")
    private double currentStockQuantity;
    private boolean isChecked = false;

    /**
     * Reads the fields in order and stops at the first key that is missing or of the wrong type.
     * The JSONException is only printed, so every field after that point keeps its default. For
     * example, if the parent organization key is absent, organizationID is already set but both
     * date strings stay unset. Neither referenceId nor isProductionCount is read here.
     */
    public PieceMaster(JSONObject jsonObject) {
        try {
            pieceId = jsonObject.getString(PieceTable.primaryKeyColumn);
            pieceName = jsonObject.getString(PieceTable.pieceNameColumn);
            recordStatus = jsonObject.getInt(BaseTable.recordStatus);
            organizationID = jsonObject.getInt(BaseTable.fkOrganizationId);
            parentOrganizationID = jsonObject.getInt(PieceTable.parentOrganizationKeyColumn);
            createdDateTime = jsonObject.getString(BaseTable.createdDateTime);
            modifiedDateTime = jsonObject.getString(BaseTable.modifiedDateTime);
            modifiedBy = jsonObject.getInt(BaseTable.modifiedBy);
            createdBy = jsonObject.getInt(BaseTable.createdBy);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getColorId() {
        return colorId;
    }

    public ArrayList<ColorExpandableItem> getColorList() {
        return colorList;
    }

    /**
     * Builds the row that is written to the piece table. referenceId, isLocal and the audit fields
     * come from BaseModel getters.
     */
    public ContentValues getContentValue(boolean sync) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(PieceTable.primaryKeyColumn, getPieceId());
        // When sync is true, the created date and creator are left out of the map, so an SQLite
        // update with these values leaves those two columns as they are.
        if (!sync) {
            contentValues.put(BaseTable.createdDateTime, getCreatedDateTime());
            contentValues.put(BaseTable.createdBy, getCreatedBy());
        }
        contentValues.put(PieceTable.pieceNameColumn, getPieceName());
        contentValues.put(BaseTable.recordStatus, getRecordStatus());
        contentValues.put(BaseTable.referenceId, getReferenceId());
        contentValues.put(BaseTable.fkOrganizationId, getOrganizationID());
        contentValues.put(PieceTable.parentOrganizationKeyColumn, getParentOrganizationID());
        contentValues.put(PieceTable.isProductionCountColumn, getIsProductionCount());
        contentValues.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        contentValues.put(BaseTable.modifiedBy, getModifiedBy());
        contentValues.put(BaseTable.isLocal, getIsLocal());

        return contentValues;
    }

    public double getCurrentStockQuantity() {
        return currentStockQuantity;
    }

    public String getDesignColorInfoId() {
        return designColorInfoId;
    }

    public String getDesignColorSizeInfoId() {
        return designColorSizeInfoId;
    }

    public String getDesignId() {
        return designId;
    }

    public String getDesignInfoId() {
        return designInfoId;
    }

    public double getDispatchQuantity() {
        return dispatchQuantity;
    }

    public String getDressTypeIds() {
        return dressTypeIds;
    }

    public String getDressTypeName() {
        return dressTypeName;
    }

    public double getFinishedGoodStock() {
        return finishedGoodStock;
    }

    public String getIsProductionCount() {
        return isProductionCount;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public String getJobslipDispatchDetailId() {
        return jobslipDispatchDetailId;
    }

    public String getJobslipMasterId() {
        return jobslipMasterId;
    }

    public String getJobslipReceiveDescTransId() {
        return jobslipReceiveDescTransId;
    }

    public String getJobslipReceiveReturnid() {
        return jobslipReceiveReturnid;
    }

    public int getParentOrganizationID() {
        return parentOrganizationID;
    }

    public String getPieceId() {
        return pieceId;
    }

    public String getPieceName() {
        return pieceName;
    }

    public double getPrice() {
        return price;
    }

    public String getPurchaseDetailsId() {
        return purchaseDetailsId;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getRate() {
        return rate;
    }

    /**
     * Returns the list this object holds, not a copy, so a caller that changes it also changes
     * this model.
     */
    public ArrayList<SizeModel> getSizeList() {
        return sizeList;
    }

    public String getStockId() {
        return stockId;
    }

    public double getStockQuantity() {
        return stockQuantity;
    }

    public double getTotalPieceStock() {
        return totalPieceStock;
    }

    public int getTransType() {
        return transType;
    }

    public String getUnitId() {
        return unitId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    /**
     * Stores the caller's list reference as it is; later changes to that list show up here.
     */
    public void setColorList(ArrayList<ColorExpandableItem> colorList) {
        this.colorList = colorList;
    }

    public void setCurrentStockQuantity(double currentStockQuantity) {
        this.currentStockQuantity = currentStockQuantity;
    }

    public void setDesignColorInfoId(String designColorInfoId) {
        this.designColorInfoId = designColorInfoId;
    }

    public void setDesignColorSizeInfoId(String designColorSizeInfoId) {
        this.designColorSizeInfoId = designColorSizeInfoId;
    }

    public void setDesignId(String designId) {
        this.designId = designId;
    }

    public void setDesignInfoId(String designInfoId) {
        this.designInfoId = designInfoId;
    }

    public void setDispatchQuantity(double dispatchQuantity) {
        this.dispatchQuantity = dispatchQuantity;
    }

    public void setDressTypeIds(String dressTypeIds) {
        this.dressTypeIds = dressTypeIds;
    }

    public void setDressTypeName(String dressTypeName) {
        this.dressTypeName = dressTypeName;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setFinishedGoodStock(double finishedGoodStock) {
        this.finishedGoodStock = finishedGoodStock;
    }

    public void setIsProductionCount(String isProductionCount) {
        this.isProductionCount = isProductionCount;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setJobslipDispatchDetailId(String jobslipDispatchDetailId) {
        this.jobslipDispatchDetailId = jobslipDispatchDetailId;
    }

    public void setJobslipMasterId(String jobslipMasterId) {
        this.jobslipMasterId = jobslipMasterId;
    }

    public void setJobslipReceiveDescTransId(String jobslipReceiveDescTransId) {
        this.jobslipReceiveDescTransId = jobslipReceiveDescTransId;
    }

    public void setJobslipReceiveReturnid(String jobslipReceiveReturnid) {
        this.jobslipReceiveReturnid = jobslipReceiveReturnid;
    }

    public void setParentOrganizationID(int parentOrganizationID) {
        this.parentOrganizationID = parentOrganizationID;
    }

    public void setPieceId(String pieceId) {
        this.pieceId = pieceId;
    }

    public void setPieceName(String pieceName) {
        this.pieceName = pieceName;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPurchaseDetailsId(String purchaseDetailsId) {
        this.purchaseDetailsId = purchaseDetailsId;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setSizeList(ArrayList<SizeModel> sizeList) {
        this.sizeList = sizeList;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public void setStockQuantity(double stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

    public void setTotalPieceStock(double totalPieceStock) {
        this.totalPieceStock = totalPieceStock;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * The cursor must already be on a row, and every column named below must be in its projection,
     * or getColumnIndex gives -1 and the read fails. Each value is copied into a Gson JsonObject
     * keyed by the column name, with integers boxed as numbers, and that object is passed to
     * setJsonData. Unlike the other cursor constructor, this one reads neither createdBy nor
     * isProductionCount.
     */
    public PieceMaster(Cursor cursor, boolean isUpdate) {
        JsonObject params = new JsonObject();
        params.addProperty(PieceTable.primaryKeyColumn, cursor.getString(cursor.getColumnIndex(PieceTable.primaryKeyColumn)));
        params.addProperty(BaseTable.referenceId, Integer.valueOf(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId))));
        params.addProperty(PieceTable.pieceNameColumn, cursor.getString(cursor.getColumnIndex(PieceTable.pieceNameColumn)));
        params.addProperty(BaseTable.fkOrganizationId, Integer.valueOf(cursor.getInt(cursor.getColumnIndex(BaseTable.fkOrganizationId))));
        params.addProperty(PieceTable.parentOrganizationKeyColumn, Integer.valueOf(cursor.getInt(cursor.getColumnIndex(PieceTable.parentOrganizationKeyColumn))));
        params.addProperty(BaseTable.modifiedBy, Integer.valueOf(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy))));
        params.addProperty(BaseTable.recordStatus, Integer.valueOf(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus))));
        params.addProperty(BaseTable.createdDateTime, cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        params.addProperty(BaseTable.modifiedDateTime, cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        setJsonData(params);
    }

    /**
     * Fills the fields straight from the current cursor row through the setters. It needs the same
     * positioning and columns as the constructor above, plus isProductionCount and createdBy, and
     * so reads every column that getContentValue writes except isLocal.
     */
    public PieceMaster(Cursor cursor) {
        setPieceId(cursor.getString(cursor.getColumnIndex(PieceTable.primaryKeyColumn)));
        setPieceName(cursor.getString(cursor.getColumnIndex(PieceTable.pieceNameColumn)));
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        setOrganizationID(cursor.getInt(cursor.getColumnIndex(BaseTable.fkOrganizationId)));
        setParentOrganizationID(cursor.getInt(cursor.getColumnIndex(PieceTable.parentOrganizationKeyColumn)));
        setIsProductionCount(cursor.getString(cursor.getColumnIndex(PieceTable.isProductionCountColumn)));
        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));

    }

    public PieceMaster() {

    }

}
