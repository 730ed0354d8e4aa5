/*
 * Carries one color line through the app's order, stock, purchase, packing and job-slip flows,
 * each of which fills only the fields it needs. Values come in three ways: Gson binds the
 * annotated fields from JSON, the cursor and JSONObject constructors read local table rows, and
 * callers fill the rest through setters. The get…ContentValues methods then turn the current field
 * values into rows for the color master, dress-type detail, job-slip design color, job-slip
 * material color and material purchase item tables. Every row also carries the audit and reference
 * values held by BaseModel, so those must be set before a row is built.
 */
package com.fentador.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.digi.StringUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fentador.database.JobslipDesignColorInfoTable;
import com.fentador.database.BaseTable;
import com.fentador.database.JobslipMaterialPurchaseItemMappingTable;
import com.fentador.database.ColorMasterTable;
import com.fentador.database.ColorMasterListTable;
import com.fentador.database.DressTypeDetailTable;
import com.fentador.database.JobslipMaterialColorTable;
import com.fentador.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class serves several tables and JSON shapes, so an instance is only meaningful for the
 * fields its source filled; the others keep the defaults given below. It extends BaseModel for the
 * shared reference, status, organization and audit fields, and implements Serializable so the
 * whole object, nested lists included, can go through Java serialization.
 */
public class ColorsMaster extends BaseModel implements Serializable {
    @Expose
    @SerializedName("color_id")
    private String colorId = "";
    /**
     * Bound from "order_quantity", not "quantity"; that key belongs to dispatchQuantity.
     * getQuantity passes this through AppUtils.roundToTwoDecimals on every read, and both
     * getDesignColorRecords and getMaterialItemContentValue write that returned value, not the raw
     * field.
     */
    @Expose
    @SerializedName("order_quantity")
    private double quantity = 0;
    /**
     * Pending, packed and settle quantities come back from their getters exactly as stored, unlike
     * receivedQuantity below.
     */
    @Expose
    @SerializedName("pending_quantity")
    private double pendingQuantity = 0;
    @Expose
    @SerializedName("packed_quantity")
    private double packedQuantity = 0;
    @Expose
    @SerializedName("settle_quantity")
    private double settleQuantity = 0;
    /**
     * getReceivedQuantity passes this value through AppUtils.roundToTwoDecimals, so a caller may
     * read back a different number from the one it set.
     */
    @Expose
    @SerializedName("received_quantity")
    private double receivedQuantity = 0;
    /**
     * New instances start with unit id 1 and the name "Meter". The id and the name are separate
     * fields with separate setters, so changing one never updates the other.
     */
    @Expose
    @SerializedName("unit_id")
    private int unitId = 1;
    /**
     * Only read back through getUnitName. None of the ContentValues builders write it; the unit
     * columns take the id.
     */
    @Expose
    @SerializedName("unit_name")
    private String unitName = "Meter";
    /**
     * getPcs returns this value through AppUtils.roundToTwoDecimals; the field itself keeps
     * whatever setPcs stored.
     */
    @Expose
    @SerializedName("pcs")
    private double pcs = 0;
    /**
     * Read through getAvgQuantity, which applies the same rounding helper as getQuantity.
     */
    @Expose
    @SerializedName("avg_quantity")
    private double avgQuantity = 0;
    /**
     * These status values are ints with 0 as the default, so Gson needs a numeric JSON value to
     * bind them.
     */
    @Expose
    @SerializedName("ready_for_packaging")
    private int readyForPackaging = 0;
    /**
     * The accessors keep the is prefix and the int type: getIsSampleGiven and getIsSampleReceive
     * return the raw int, not a boolean.
     */
    @Expose
    @SerializedName("is_sample_given")
    private int isSampleGiven = 0;
    @Expose
    @SerializedName("is_sample_receive")
    private int isSampleReceive = 0;
    /**
     * Unlike the String detail ids in this class, this id is an int that defaults to 0.
     */
    @Expose
    @SerializedName("jobslip_ready_to_dispatch_detail_id")
    private int jobSlipReadyToDispatchDetailId = 0;
    @Expose
    @SerializedName("ready_for_dispatch")
    private int readyForDispatch = 0;
    /**
     * Return-related ids default to "" rather than null, so callers can test them for emptiness
     * without a null check.
     */
    @Expose
    @SerializedName("purchase_return_details_id")
    private String purchaseReturnDetailsId = "";
    @Expose
    @SerializedName("order_return_details_id")
    private String orderReturnDetailsId = "";
    @Expose
    @SerializedName("order_return_id")
    private String orderReturnId = "";
    /**
     * The JSON key "break_quantity" binds here, not to breakQuantity. breakQuantity has no
     * annotation and is the one getMaterialItemContentValue writes, so a value read from JSON must
     * be copied across by the caller to reach that table.
     */
    @Expose
    @SerializedName("break_quantity")
    private String breakQuantityColor = "";
    /**
     * Also filled by the (Cursor, int) constructor from the color master list table, along with
     * totalStock and totalInProductionQty.
     */
    @Expose
    @SerializedName("total_pending_order_qty")
    private double totalPendingOrderQty = 0;

    private double total = 0;
    private double oldQuantity = 0;
    /**
     * No initializer, so this stays null until set or bound, unlike the "" defaults on most other
     * ids.
     */
    @Expose
    @SerializedName("purchase_details_id")
    private String purchaseDetailsId;
    @Expose
    @SerializedName("purchase_order_details_id")
    private String purchaseOrderDetailsId;
    /**
     * Plain working values with no JSON key. Each field is read only through its own getter, and
     * only its setter and the initializer assign it.
     */
    private double longation = 0;
    private double currentStock = 0;
    private double returnQuantity = 0;
    /**
     * Starts at 1. Only setType changes it, and none of the ContentValues builders or constructors
     * write it.
     */
    private int type = 1;
    /**
     * Written to the break quantity column by getMaterialItemContentValue. It is separate from
     * breakQuantityColor, which receives the JSON "break_quantity" value.
     */
    private String breakQuantity = "";
    /**
     * Two stock fields exist: this one is bound from "current_stock_quantity", while currentStock
     * above has no JSON key and is set only through setCurrentStock.
     */
    @Expose
    @SerializedName("current_stock_quantity")
    private double currentStockQuantity = 0;
    /**
     * Also read from the color master list table by the (Cursor, int) constructor.
     */
    @Expose
    @SerializedName("total_stock")
    private double totalStock = 0;
    /**
     * Takes the plain "quantity" key from JSON, so a payload's "quantity" lands here and not in
     * quantity, which reads "order_quantity".
     */
    @Expose
    @SerializedName("quantity")
    private double dispatchQuantity = 0;
    /**
     * The key is plural but the field is a single int, so Gson can bind it only when the JSON
     * value is a number.
     */
    @Expose
    @SerializedName("dress_type_ids")
    private int dressTypeIds = 0;
    @Expose
    @SerializedName("order_details_id")
    private String orderDetailsId = "";
    private double currentTopQuantity = 0;
    private double oldColorQuantity = 0;
    /**
     * packagedQuantity is a String, not a double like the other quantities, and both fields here
     * default to null. The packing slip detail key uses the exact mixed-case spelling
     * "packingSlipDetail_id", which must match the JSON.
     */
    @Expose
    @SerializedName("packaged_quantity")
    private String packagedQuantity;
    @Expose
    @SerializedName("packingSlipDetail_id")
    private String packingSlipDetailID;
    /**
     * Stock, packaging, order, packing slip, settlement and transfer references default to "". The
     * two numeric fields in this run default to 0.
     */
    @Expose
    @SerializedName("stock_id")
    private String stockId = "";
    @Expose
    @SerializedName("packaging_detail_id")
    private String packagingDetailId = "";
    @Expose
    @SerializedName("order_id")
    private String orderId = "";
    @Expose
    @SerializedName("order_number")
    private String orderNumber = "";
    @Expose
    @SerializedName("ordered_quantity")
    private double orderedQuantity = 0;
    @Expose
    @SerializedName("packingslip_id")
    private String packingSlipId = "";
    @Expose
    @SerializedName("order_settle_detail_id")
    private String orderSettleDetailsId = "";
    @Expose
    @SerializedName("remaining_quantity")
    private double remainingQuantity = 0;
    @Expose
    @SerializedName("stock_transfer_details_id")
    private String stockTransferDetailsId = "";
    /**
     * Also read from the color master list table by the (Cursor, int) constructor.
     */
    @Expose
    @SerializedName("total_in_production_qty")
    private double totalInProductionQty = 0;
    /**
     * Per-piece working quantities held by callers. No JSON binding, no constructor and no
     * ContentValues builder touches them.
     */
    private String sizeData = "";
    private double currentBottomQuantity = 0;
    private double currentDupattaQuantity = 0;
    private double currentTotalQuantity = 0;
    /**
     * taka and takaData are package-private, so classes in this package may use the fields
     * directly as well as the accessors. getMaterialColorContentValues writes taka into the taka
     * detail column; takaData goes into no row.
     */
    String taka = "";
    String takaData = "";
    /**
     * Color-level figures kept apart from quantity and total. colorQuantity is the order quantity
     * written by getDesignColorContentValues and getMaterialColorContentValues, whereas
     * getDesignColorRecords writes getQuantity().
     */
    private double average = 0;
    private double colorAvg = 0;
    private double colorQuantity = 0;
    private double colorTotal = 0;
    private double colorRemainingQty = 0;
    /**
     * Two keys for the design color table: childJobslipDesColorID is the primary key in
     * getDesignColorRecords, and jobslipDesColorID is the primary key in
     * getDesignColorContentValues, returned as "" when StringUtils reports it empty.
     */
    private String childJobslipDesColorID;
    private String jobslipMatColorID = "";
    private String jobslipDesColorID = "";
    /**
     * Package-private keys for the material color row: colorTransId is its primary key and
     * materialTransId the parent material info key. materialId has no initializer and is only
     * stored and returned.
     */
    String colorTransId;
    String materialTransId;
    String materialId;
    private String designId = "";
    private String designName = "";
    /**
     * Bound from "is_taka_active"; both isTakaAvailable() and getTakaAvailable() return it.
     */
    @Expose
    @SerializedName("is_taka_active")
    private boolean isTakaAvailable;
    private String strSizeList = "";
    private String purchaseNumber = "";
    private int isAddStock = 0;
    /**
     * No default, so this is null until a constructor, Gson or setColorName fills it.
     * getContentValue then puts a null name, which ContentValues stores as a null column value.
     */
    @Expose
    @SerializedName("color_name")
    private String colorName;
    /**
     * The dress type detail id and name are filled by the (Cursor, boolean) constructor and
     * written back by getDressContentValue. The id is also the dress type key in both design color
     * row builders.
     */
    @Expose
    @SerializedName("dresstype_detail_id")
    private String dresstypeDetailId;
    @Expose
    @SerializedName("dresstype_detail_name")
    private String dressTypeName;
    /**
     * Its accessors are spelled getJobSlipColorId and setJobSlipColorId, with a capital S, unlike
     * the field.
     */
    @Expose
    @SerializedName("jobslip_color_id")
    private String jobslipColorId;
    /**
     * jobslipDesInfoID is the parent design key written by getDesignColorContentValues.
     * getDesignColorRecords takes that key as a parameter instead.
     */
    private String jobslipDesInfoID;
    private String jobslipDesMatMappingID;

    /**
     * Stays -1 until setIndex is called.
     */
    private int index = -1;
    private boolean isAdded;
    private boolean isChecked;
    /**
     * isParent and isPrimaryColor are package-private; isParent is readable through both
     * isParent() and getParent().
     */
    boolean isParent;
    boolean isPrimaryColor;
    /**
     * Each list starts empty, so its getter never returns null unless a setter stored null. The
     * getters return the live list and the setters keep the reference they are given, so adding to
     * a returned list changes this object.
     */
    private ArrayList<SizeModel> sizeList = new ArrayList<>();
    private boolean isFromOrder;
    /**
     * New instances count as active until setActive(false).
     */
    private boolean isActive = true;
    private ArrayList<PieceMaster> dressTypeList = new ArrayList<>();
    private ArrayList<SizeModel> sizeWiseList = new ArrayList<>();
    /**
     * Holds further ColorsMaster instances; Java serialization of this object also walks every
     * entry of this list.
     */
    private ArrayList<ColorsMaster> mappedPurchaseList = new ArrayList<>();
    /**
     * Keys and break quantity written by getMaterialItemContentValue: purchaseMaterialItemId
     * becomes the row's primary key and purchaseMatMapId its purchase mapping key.
     * purchaseMasterId is only stored and returned.
     */
    private String purchaseMaterialItemId = "";
    private String purchaseMasterId = "";
    private String purchaseBreakQuantity = "";
    private String purchaseMatMapId = "";
    private String jobslipReceiveDescTransId;
    private String jobslipReceiveMaterialTransId;
    private int prNumber = 0;
    private String jobslipReceiveReturnid;
    /**
     * A nested model stored and returned by reference; no builder or constructor here reads it.
     */
    private ReceivedReturnModel receivedReturnModel;
    /**
     * These fields are public, so callers can bypass the accessors. isNewToDesign has no accessor
     * at all, and isBoldColor, fromColorName, fromColorID and fromColorQuantity are reachable both
     * ways.
     */
    public boolean isNewToDesign = false;
    public boolean isBoldColor = false;
    public String fromColorName = "";
    public String fromColorID = "";
    public double fromColorQuantity = 0;
    /**
     * Set and read only through its setter and getter; no row or JSON key includes it.
     */
    private double unusedColorQuantity = 0;

    /**
     * The accessors for dealerTerm come before its declaration below; Java lets methods use an
     * instance field declared later.
     */
    public String getDealerTerm() {
        return dealerTerm;
    }

    public void setDealerTerm(String dealerTerm) {
        this.dealerTerm = dealerTerm;
    }

    private String dealerTerm = "";
    /**
     * Unit price with no JSON key, defaulting to 0 and only changed by setPrice.
     */
    private double price = 0;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Written to ColorMasterTable.organizationKey and
     * DressTypeDetailTable.parentOrganizationKeyColumn, separately from the organization id
     * BaseModel holds.
     */
    private int parentOrganizationID;

    public void setUnusedColorQuantity(double unusedColorQuantity) {
        this.unusedColorQuantity = unusedColorQuantity;
    }

    /**
     * Runs every field initializer, so a new instance gets the defaults above: empty lists, unit 1
     * "Meter", index -1 and active. Gson uses a no-argument constructor like this one when it can,
     * so JSON-bound instances get the same defaults for any key the payload lacks.
     */
    public ColorsMaster() {

    }

    public double getAverage() {
        return average;
    }


    public double getAvgQuantity() {
        return AppUtils.roundToTwoDecimals(avgQuantity);
    }

    public String getBreakQuantity() {
        return breakQuantity;
    }

    public String getBreakQuantityColor() {
        return breakQuantityColor;
    }

    public String getChildJobslipDesColorID() {
        return childJobslipDesColorID;
    }

    public double getColorAvg() {
        return colorAvg;
    }

    public String getColorId() {
        return colorId;
    }

    public String getColorName() {
        return colorName;
    }

    public double getColorQuantity() {
        return colorQuantity;
    }

    public double getColorRemainingQty() {
        return colorRemainingQty;
    }

    public double getColorTotal() {
        return colorTotal;
    }

    public String getColorTransId() {
        return colorTransId;
    }

    /**
     * Builds a color master row from the color id, name, parent organization and the BaseModel
     * fields. With isForUpdate true the created date and creator are left out, so an update
     * through these values leaves those two columns as they were; on insert they are included.
     */
    public ContentValues getContentValue(boolean isForUpdate) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(ColorMasterTable.primaryKey, getColorId());
        contentValues.put(BaseTable.referenceId, getReferenceId());
        contentValues.put(ColorMasterTable.colorName, getColorName());
        contentValues.put(BaseTable.recordStatus, getRecordStatus());
        contentValues.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        contentValues.put(BaseTable.modifiedBy, getModifiedBy());
        contentValues.put(BaseTable.fkOrganizationId, getOrganizationID());
        contentValues.put(ColorMasterTable.organizationKey, getParentOrganizationID());
        contentValues.put(BaseTable.isLocal, getIsLocal());

        if (!isForUpdate) {
            contentValues.put(BaseTable.createdDateTime, getCreatedDateTime());
            contentValues.put(BaseTable.createdBy, getCreatedBy());
        }

        return contentValues;
    }

    public double getCurrentBottomQuantity() {
        return currentBottomQuantity;
    }

    public double getCurrentDupattaQuantity() {
        return currentDupattaQuantity;
    }

    public double getCurrentStock() {
        return currentStock;
    }

    public double getCurrentStockQuantity() {
        return currentStockQuantity;
    }

    public double getCurrentTopQuantity() {
        return currentTopQuantity;
    }

    public double getCurrentTotalQuantity() {
        return currentTotalQuantity;
    }

    /**
     * Builds a design color row keyed by getJobslipDesColorID() under jobslipDesInfoID. It uses
     * the instance's unit id and colorQuantity and always includes the created fields, so an
     * update through these values rewrites them too.
     */
    public ContentValues getDesignColorContentValues() {
        ContentValues contentValues = new ContentValues();

        contentValues.put(JobslipDesignColorInfoTable.primaryKey, getJobslipDesColorID());
        contentValues.put(JobslipDesignColorInfoTable.jobslipDesignKey, getJobslipDesInfoID());
        contentValues.put(JobslipDesignColorInfoTable.colorKey, getColorId());
        contentValues.put(JobslipDesignColorInfoTable.unitKey, getUnitId());
        contentValues.put(JobslipDesignColorInfoTable.dressTypeDetailKey, getDresstypeDetailId());
        contentValues.put(JobslipDesignColorInfoTable.orderQuantity, getColorQuantity());
        contentValues.put(BaseTable.referenceId, getReferenceId());
        contentValues.put(BaseTable.recordStatus, getRecordStatus());
        contentValues.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        contentValues.put(BaseTable.modifiedBy, getModifiedBy());
        contentValues.put(BaseTable.isLocal, getIsLocal());
        contentValues.put(BaseTable.createdDateTime, getCreatedDateTime());
        contentValues.put(BaseTable.createdBy, getCreatedBy());

        return contentValues;
    }

    /**
     * Builds a design color row keyed by childJobslipDesColorID under the caller's
     * jobslipDesignId. It writes getQuantity() as the order quantity and the constant 2 as the
     * unit key, whatever unitId holds.
     */
    public ContentValues getDesignColorRecords(String jobslipDesignId) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(JobslipDesignColorInfoTable.primaryKey, getChildJobslipDesColorID());
        contentValues.put(JobslipDesignColorInfoTable.jobslipDesignKey, jobslipDesignId);
        contentValues.put(JobslipDesignColorInfoTable.colorKey, getColorId());
        contentValues.put(JobslipDesignColorInfoTable.orderQuantity, getQuantity());
        contentValues.put(JobslipDesignColorInfoTable.unitKey, 2);
        contentValues.put(JobslipDesignColorInfoTable.dressTypeDetailKey, getDresstypeDetailId());
        contentValues.put(BaseTable.referenceId, getReferenceId());
        contentValues.put(BaseTable.recordStatus, getRecordStatus());
        contentValues.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        contentValues.put(BaseTable.modifiedBy, getModifiedBy());
        contentValues.put(BaseTable.isLocal, getIsLocal());
        contentValues.put(BaseTable.createdDateTime, getCreatedDateTime());
        contentValues.put(BaseTable.createdBy, getCreatedBy());

        return contentValues;
    }

    public String getDesignId() {
        return designId;
    }

    public String getDesignName() {
        return designName;
    }

    public double getDispatchQuantity() {
        return dispatchQuantity;
    }

    /**
     * Builds a dress type detail row from the dress type id and name plus the BaseModel fields. As
     * in getContentValue, isForUpdate true leaves out the created date and creator, so an update
     * keeps the stored ones.
     */
    public ContentValues getDressContentValue(boolean isForUpdate) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DressTypeDetailTable.primaryKeyColumn, getDresstypeDetailId());

        if (!isForUpdate) {
            contentValues.put(BaseTable.createdDateTime, getCreatedDateTime());
            contentValues.put(BaseTable.createdBy, getCreatedBy());
        }
        contentValues.put(BaseTable.referenceId, getReferenceId());
        contentValues.put(DressTypeDetailTable.dressTypeDetailNameColumn, getDressTypeName());
        contentValues.put(BaseTable.recordStatus, getRecordStatus());
        contentValues.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        contentValues.put(BaseTable.modifiedBy, getModifiedBy());
        contentValues.put(BaseTable.fkOrganizationId, getOrganizationID());
        contentValues.put(BaseTable.isLocal, getIsLocal());
        contentValues.put(DressTypeDetailTable.parentOrganizationKeyColumn, getParentOrganizationID());
        return contentValues;
    }

    public int getDressTypeIds() {
        return dressTypeIds;
    }

    public ArrayList<PieceMaster> getDressTypeList() {
        return dressTypeList;
    }

    public String getDressTypeName() {
        return dressTypeName;
    }

    public String getDresstypeDetailId() {
        return dresstypeDetailId;
    }


    public String getFromColorID() {
        return fromColorID;
    }

    public double getFromColorQuantity() {
        return fromColorQuantity;
    }


    public int getIndex() {
        return index;
    }

    public int getIsAddStock() {
        return isAddStock;
    }

    public boolean getIsBoldColor() {
        return isBoldColor;
    }

    public int getIsSampleGiven() {
        return isSampleGiven;
    }

    public int getIsSampleReceive() {
        return isSampleReceive;
    }

    public String getJobSlipColorId() {
        return jobslipColorId;
    }

    public int getJobSlipReadyToDispatchDetailId() {
        return jobSlipReadyToDispatchDetailId;
    }

    /**
     * Returns "" in place of the field whenever StringUtils.isEmpty reports it empty, so
     * getDesignColorContentValues puts "" as the key rather than the raw value.
     */
    public String getJobslipDesColorID() {
        return StringUtils.isEmpty(jobslipDesColorID) ? "" : jobslipDesColorID;
    }

    public String getJobslipDesInfoID() {
        return jobslipDesInfoID;
    }

    public String getJobslipDesMatMappingID() {
        return jobslipDesMatMappingID;
    }

    public String getJobslipMatColorID() {
        return jobslipMatColorID;
    }

    public String getJobslipReceiveDescTransId() {
        return jobslipReceiveDescTransId;
    }

    public String getJobslipReceiveMaterialTransId() {
        return jobslipReceiveMaterialTransId;
    }

    public String getJobslipReceiveReturnId() {
        return jobslipReceiveReturnid;
    }

    public double getLongation() {
        return longation;
    }

    public ArrayList<ColorsMaster> getMappedPurchaseList() {
        return mappedPurchaseList;
    }

    /**
     * Builds a material color row: colorTransId as the primary key, materialTransId as the parent,
     * plus color, unit, colorQuantity and the taka string. The created fields are always included.
     */
    public ContentValues getMaterialColorContentValues() {
        ContentValues contentValues = new ContentValues();

        contentValues.put(JobslipMaterialColorTable.primaryKeyColumn, getColorTransId());
        contentValues.put(JobslipMaterialColorTable.jobSlipMatInfoKeyColumn, getMaterialTransId());
        contentValues.put(JobslipMaterialColorTable.colorKeyColumn, getColorId());
        contentValues.put(JobslipMaterialColorTable.unitKeyColumn, getUnitId());
        contentValues.put(JobslipMaterialColorTable.orderQuantityColumn, getColorQuantity());
        contentValues.put(JobslipMaterialColorTable.takaDetailColumn, getTaka());
        contentValues.put(BaseTable.referenceId, getReferenceId());
        contentValues.put(BaseTable.recordStatus, getRecordStatus());
        contentValues.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        contentValues.put(BaseTable.modifiedBy, getModifiedBy());
        contentValues.put(BaseTable.isLocal, getIsLocal());
        contentValues.put(BaseTable.createdDateTime, getCreatedDateTime());
        contentValues.put(BaseTable.createdBy, getCreatedBy());

        return contentValues;
    }

    public String getMaterialId() {
        return materialId;
    }

    /**
     * Builds a material purchase item row from the purchase mapping ids, the rounded
     * getQuantity(), breakQuantity (not breakQuantityColor), the purchased break quantity, unit
     * and color, plus every BaseModel audit field, created ones included.
     */
    public ContentValues getMaterialItemContentValue() {
        ContentValues contentValues = new ContentValues();


        contentValues.put(JobslipMaterialPurchaseItemMappingTable.primaryKey, getPurchaseMaterialItemId());
        contentValues.put(JobslipMaterialPurchaseItemMappingTable.purchaseMappingKey, getPurchaseMatMapId());
        contentValues.put(JobslipMaterialPurchaseItemMappingTable.quantity, getQuantity());
        contentValues.put(JobslipMaterialPurchaseItemMappingTable.breakQuantity, getBreakQuantity());
        contentValues.put(JobslipMaterialPurchaseItemMappingTable.purchasedBreakQuantity, getPurchaseBreakQuantity());
        contentValues.put(JobslipMaterialPurchaseItemMappingTable.unitKey, getUnitId());
        contentValues.put(JobslipMaterialPurchaseItemMappingTable.colorKey, getColorId());
        contentValues.put(BaseTable.createdDateTime, getCreatedDateTime());
        contentValues.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        contentValues.put(BaseTable.modifiedBy, getModifiedBy());
        contentValues.put(BaseTable.createdBy, getCreatedBy());
        contentValues.put(BaseTable.referenceId, getReferenceId());
        contentValues.put(BaseTable.recordStatus, getRecordStatus());
        contentValues.put(BaseTable.isLocal, getIsLocal());

        return contentValues;
    }

    public String getMaterialTransId() {
        return materialTransId;
    }

    public double getOldColorQuantity() {
        return oldColorQuantity;
    }

    public double getOldQuantity() {
        return oldQuantity;
    }

    public String getOrderDetailsId() {
        return orderDetailsId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderReturnDetailsId() {
        return orderReturnDetailsId;
    }

    public String getOrderReturnId() {
        return orderReturnId;
    }

    public String getOrderSettleDetailsId() {
        return orderSettleDetailsId;
    }

    public double getOrderedQuantity() {
        return orderedQuantity;
    }

    public String getPackagedQuantity() {
        return packagedQuantity;
    }

    public String getPackagingDetailId() {
        return packagingDetailId;
    }

    public double getPackedQuantity() {
        return packedQuantity;
    }

    public String getPackingSlipDetailID() {
        return packingSlipDetailID;
    }

    public String getPackingSlipId() {
        return packingSlipId;
    }

    public int getParentOrganizationID() {
        return parentOrganizationID;
    }

    /**
     * Returns the rounded value from AppUtils.roundToTwoDecimals; the stored pcs is untouched.
     */
    public double getPcs() {
        return AppUtils.roundToTwoDecimals(pcs);
    }

    public double getPendingQuantity() {
        return pendingQuantity;
    }

    public int getPrNumber() {
        return prNumber;
    }

    public String getPurchaseBreakQuantity() {
        return purchaseBreakQuantity;
    }

    public String getPurchaseDetailsId() {
        return purchaseDetailsId;
    }

    public String getPurchaseMasterId() {
        return purchaseMasterId;
    }

    public String getPurchaseMatMapId() {
        return purchaseMatMapId;
    }

    public String getPurchaseMaterialItemId() {
        return purchaseMaterialItemId;
    }

    public String getPurchaseNumber() {
        return purchaseNumber;
    }

    public String getPurchaseOrderDetailsId() {
        return purchaseOrderDetailsId;
    }

    public String getPurchaseReturnDetailsId() {
        return purchaseReturnDetailsId;
    }

    /**
     * Rounds on every read, not on write. If setQuantity stores a value with more decimals, the
     * field keeps it, and only values read through this getter, including those written by the
     * ContentValues builders, pass through the helper.
     */
    public double getQuantity() {
        return AppUtils.roundToTwoDecimals(quantity);
    }

    public int getReadyForDispatch() {
        return readyForDispatch;
    }

    public int getReadyForPackaging() {
        return readyForPackaging;
    }

    /**
     * Same read-time rounding as getQuantity, applied to receivedQuantity.
     */
    public double getReceivedQuantity() {
        return AppUtils.roundToTwoDecimals(receivedQuantity);
    }

    public ReceivedReturnModel getReceivedReturnModel() {
        return receivedReturnModel;
    }

    public double getRemainingQuantity() {
        return remainingQuantity;
    }

    public double getReturnQuantity() {
        return returnQuantity;
    }

    public double getSettleQuantity() {
        return settleQuantity;
    }

    public String getSizeData() {
        return sizeData;
    }

    public ArrayList<SizeModel> getSizeList() {
        return sizeList;
    }

    public ArrayList<SizeModel> getSizeWiseList() {
        return sizeWiseList;
    }

    public String getStockId() {
        return stockId;
    }

    public String getStockTransferDetailsId() {
        return stockTransferDetailsId;
    }

    public String getStrSizeList() {
        return strSizeList;
    }

    public String getTaka() {
        return taka;
    }

    public String getTakaData() {
        return takaData;
    }

    /**
     * Same read-time rounding as getQuantity, applied to total.
     */
    public double getTotal() {
        return AppUtils.roundToTwoDecimals(total);
    }

    public double getTotalInProductionQty() {
        return totalInProductionQty;
    }

    public double getTotalPendingOrderQty() {
        return totalPendingOrderQty;
    }

    public double getTotalStock() {
        return totalStock;
    }

    public int getType() {
        return type;
    }

    public int getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public double getUnusedColorQuantity() {
        return unusedColorQuantity;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Despite the is prefix, this returns the fromColorName string, not a flag.
     */
    public String isFromColorName() {
        return fromColorName;
    }

    public boolean isFromOrder() {
        return isFromOrder;
    }

    public boolean isParent() {
        return isParent;
    }

    /** The same flag as isParent(), for callers that set it as the property parent. */
    public boolean getParent() {
        return isParent;
    }

    public boolean isPrimaryColor() {
        return isPrimaryColor;
    }

    public boolean isTakaAvailable() {
        return isTakaAvailable;
    }

    /** The same flag as isTakaAvailable(), for callers that read it as the property takaAvailable. */
    public boolean getTakaAvailable() {
        return isTakaAvailable;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public void setAvgQuantity(double avgQuantity) {
        this.avgQuantity = avgQuantity;
    }

    public void setBreakQuantity(String breakQuantity) {
        this.breakQuantity = breakQuantity;
    }

    public void setBreakQuantityColor(String breakQuantityColor) {
        this.breakQuantityColor = breakQuantityColor;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setChildJobslipDesColorID(String childJobslipDesColorID) {
        this.childJobslipDesColorID = childJobslipDesColorID;
    }

    public void setColorAvg(double colorAvg) {
        this.colorAvg = colorAvg;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public void setColorQuantity(double colorQuantity) {
        this.colorQuantity = colorQuantity;
    }

    public void setColorRemainingQty(double colorRemainingQty) {
        this.colorRemainingQty = colorRemainingQty;
    }

    public void setColorTotal(double colorTotal) {
        this.colorTotal = colorTotal;
    }

    public void setColorTransId(String colorTransId) {
        this.colorTransId = colorTransId;
    }


    public void setCurrentBottomQuantity(double currentBottomQuantity) {
        this.currentBottomQuantity = currentBottomQuantity;
    }

    public void setCurrentDupattaQuantity(double currentDupattaQuantity) {
        this.currentDupattaQuantity = currentDupattaQuantity;
    }

    public void setCurrentStock(double currentStock) {
        this.currentStock = currentStock;
    }

    public void setCurrentStockQuantity(double currentStockQuantity) {
        this.currentStockQuantity = currentStockQuantity;
    }

    public void setCurrentTopQuantity(double currentTopQuantity) {
        this.currentTopQuantity = currentTopQuantity;
    }

    public void setCurrentTotalQuantity(double currentTotalQuantity) {
        this.currentTotalQuantity = currentTotalQuantity;
    }

    public void setDesignId(String designId) {
        this.designId = designId;
    }

    public void setDesignName(String designName) {
        this.designName = designName;
    }

    public void setDispatchQuantity(double dispatchQuantity) {
        this.dispatchQuantity = dispatchQuantity;
    }

    public void setDressTypeIds(int dressTypeIds) {
        this.dressTypeIds = dressTypeIds;
    }

    public void setDressTypeList(ArrayList<PieceMaster> dressTypeList) {
        this.dressTypeList = dressTypeList;
    }

    public void setDressTypeName(String dressTypeName) {
        this.dressTypeName = dressTypeName;
    }

    public void setDresstypeDetailId(String dresstypeDetailId) {
        this.dresstypeDetailId = dresstypeDetailId;
    }

    public void setFromColorID(String fromColorID) {
        this.fromColorID = fromColorID;
    }

    public void setFromColorName(String fromColorName) {
        this.fromColorName = fromColorName;
    }

    public void setFromColorQuantity(double fromColorQuantity) {
        this.fromColorQuantity = fromColorQuantity;
    }

    public void setFromOrder(boolean fromOrder) {
        isFromOrder = fromOrder;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsAddStock(int isAddStock) {
        this.isAddStock = isAddStock;
    }

    public void setIsBoldColor(boolean isBoldColor) {
        this.isBoldColor = isBoldColor;
    }

    public void setIsSampleGiven(int isSampleGiven) {
        this.isSampleGiven = isSampleGiven;
    }

    public void setIsSampleReceive(int isSampleReceive) {
        this.isSampleReceive = isSampleReceive;
    }

    public void setJobSlipColorId(String jobslipColorId) {
        this.jobslipColorId = jobslipColorId;
    }

    public void setJobSlipReadyToDispatchDetailId(int jobSlipReadyToDispatchDetailId) {
        this.jobSlipReadyToDispatchDetailId = jobSlipReadyToDispatchDetailId;
    }

    public void setJobslipDesColorID(String jobslipDesColorID) {
        this.jobslipDesColorID = jobslipDesColorID;
    }

    public void setJobslipDesInfoID(String jobslipDesInfoID) {
        this.jobslipDesInfoID = jobslipDesInfoID;
    }

    public void setJobslipDesMatMappingID(String jobslipDesMatMappingID) {
        this.jobslipDesMatMappingID = jobslipDesMatMappingID;
    }

    public void setJobslipMatColorID(String jobslipMatColorID) {
        this.jobslipMatColorID = jobslipMatColorID;
    }

    public void setJobslipReceiveDescTransId(String jobslipReceiveDescTransId) {
        this.jobslipReceiveDescTransId = jobslipReceiveDescTransId;
    }

    public void setJobslipReceiveMaterialTransId(String jobslipReceiveMaterialTransId) {
        this.jobslipReceiveMaterialTransId = jobslipReceiveMaterialTransId;
    }

    public void setJobslipReceiveReturnId(String jobslipReceiveReturnid) {
        this.jobslipReceiveReturnid = jobslipReceiveReturnid;
    }

    public void setLongation(double longation) {
        this.longation = longation;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through
     * getMappedPurchaseList.
     */
    public void setMappedPurchaseList(ArrayList<ColorsMaster> mappedPurchaseList) {
        this.mappedPurchaseList = mappedPurchaseList;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setMaterialTransId(String materialTransId) {
        this.materialTransId = materialTransId;
    }

    public void setOldColorQuantity(double oldColorQuantity) {
        this.oldColorQuantity = oldColorQuantity;
    }

    public void setOldQuantity(double oldQuantity) {
        this.oldQuantity = oldQuantity;
    }

    public void setOrderDetailsId(String orderDetailsId) {
        this.orderDetailsId = orderDetailsId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setOrderReturnDetailsId(String orderReturnDetailsId) {
        this.orderReturnDetailsId = orderReturnDetailsId;
    }

    public void setOrderReturnId(String orderReturnId) {
        this.orderReturnId = orderReturnId;
    }

    public void setOrderSettleDetailsId(String orderSettleDetailsId) {
        this.orderSettleDetailsId = orderSettleDetailsId;
    }

    public void setOrderedQuantity(double orderedQuantity) {
        this.orderedQuantity = orderedQuantity;
    }

    public void setPackagedQuantity(String packagedQuantity) {
        this.packagedQuantity = packagedQuantity;
    }

    public void setPackagingDetailId(String packagingDetailId) {
        this.packagingDetailId = packagingDetailId;
    }

    public void setPackedQuantity(double packedQuantity) {
        this.packedQuantity = packedQuantity;
    }

    public void setPackingSlipDetailID(String packingSlipDetailID) {
        this.packingSlipDetailID = packingSlipDetailID;
    }

    public void setPackingSlipId(String packingSlipId) {
        this.packingSlipId = packingSlipId;
    }

    /**
     * Sets the flag that both isParent() and getParent() return.
     */
    public void setParent(boolean parent) {
        isParent = parent;
    }

    public void setParentOrganizationID(int parentOrganizationID) {
        this.parentOrganizationID = parentOrganizationID;
    }

    public void setPcs(double pcs) {
        this.pcs = pcs;
    }

    public void setPendingQuantity(double pendingQuantity) {
        this.pendingQuantity = pendingQuantity;
    }

    public void setPrNumber(int prNumber) {
        this.prNumber = prNumber;
    }

    public void setPrimaryColor(boolean primaryColor) {
        isPrimaryColor = primaryColor;
    }

    public void setPurchaseBreakQuantity(String purchaseBreakQuantity) {
        this.purchaseBreakQuantity = purchaseBreakQuantity;
    }

    public void setPurchaseDetailsId(String purchaseDetailsId) {
        this.purchaseDetailsId = purchaseDetailsId;
    }

    public void setPurchaseMasterId(String purchaseMasterId) {
        this.purchaseMasterId = purchaseMasterId;
    }

    public void setPurchaseMatMapId(String purchaseMatMapId) {
        this.purchaseMatMapId = purchaseMatMapId;
    }

    public void setPurchaseMaterialItemId(String purchaseMaterialItemId) {
        this.purchaseMaterialItemId = purchaseMaterialItemId;
    }

    public void setPurchaseNumber(String purchaseNumber) {
        this.purchaseNumber = purchaseNumber;
    }

    public void setPurchaseOrderDetailsId(String purchaseOrderDetailsId) {
        this.purchaseOrderDetailsId = purchaseOrderDetailsId;
    }

    public void setPurchaseReturnDetailsId(String purchaseReturnDetailsId) {
        this.purchaseReturnDetailsId = purchaseReturnDetailsId;
    }

    /**
     * Stores the raw value; getQuantity is where rounding happens.
     */
    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setReadyForDispatch(int readyForDispatch) {
        this.readyForDispatch = readyForDispatch;
    }

    public void setReadyForPackaging(int readyForPackaging) {
        this.readyForPackaging = readyForPackaging;
    }

    public void setReceivedQuantity(double receivedQuantity) {
        this.receivedQuantity = receivedQuantity;
    }

    public void setReceivedReturnModel(ReceivedReturnModel receivedReturnModel) {
        this.receivedReturnModel = receivedReturnModel;
    }

    public void setRemainingQuantity(double remainingQuantity) {
        this.remainingQuantity = remainingQuantity;
    }

    public void setReturnQuantity(double returnQuantity) {
        this.returnQuantity = returnQuantity;
    }

    public void setSettleQuantity(double settleQuantity) {
        this.settleQuantity = settleQuantity;
    }

    public void setSizeData(String sizeData) {
        this.sizeData = sizeData;
    }

    /**
     * Keeps the given list reference; passing null makes getSizeList return null.
     */
    public void setSizeList(ArrayList<SizeModel> sizeList) {
        this.sizeList = sizeList;
    }

    public void setSizeWiseList(ArrayList<SizeModel> sizeWiseList) {
        this.sizeWiseList = sizeWiseList;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public void setStockTransferDetailsId(String stockTransferDetailsId) {
        this.stockTransferDetailsId = stockTransferDetailsId;
    }

    public void setStrSizeList(String strSizeList) {
        this.strSizeList = strSizeList;
    }

    public void setTaka(String taka) {
        this.taka = taka;
    }

    /**
     * Sets the flag returned by both isTakaAvailable() and getTakaAvailable().
     */
    public void setTakaAvailable(boolean takaAvailable) {
        isTakaAvailable = takaAvailable;
    }

    public void setTakaData(String takaData) {
        this.takaData = takaData;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setTotalInProductionQty(double totalInProductionQty) {
        this.totalInProductionQty = totalInProductionQty;
    }

    public void setTotalPendingOrderQty(double totalPendingOrderQty) {
        this.totalPendingOrderQty = totalPendingOrderQty;
    }

    public void setTotalStock(double totalStock) {
        this.totalStock = totalStock;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Changes only the id; unitName stays as it was, so callers set both to keep them matching.
     */
    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * Maps the current row of a color master query, so the cursor must already be positioned on a
     * row and hold every column read here. getColumnIndex returns -1 for a column the query did
     * not select. Fields not read here keep their defaults.
     */
    public ColorsMaster(Cursor cursor) {
        setColorId(cursor.getString(cursor.getColumnIndex(ColorMasterTable.primaryKey)));
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        setColorName(cursor.getString(cursor.getColumnIndex(ColorMasterTable.colorName)));
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        setOrganizationID(cursor.getInt(cursor.getColumnIndex(BaseTable.fkOrganizationId)));
        setParentOrganizationID(cursor.getInt(cursor.getColumnIndex(ColorMasterTable.organizationKey)));

    }

    /**
     * Reads a color master record by column-name keys. getString and getInt throw JSONException
     * when a key is missing or its value cannot be converted, and the catch below then ends the
     * constructor, so fields assigned before that key keep their parsed values and the rest keep
     * their defaults.
     */
    public ColorsMaster(JSONObject jsonObject) {
        try {
            colorId = jsonObject.getString(ColorMasterTable.primaryKey);
            referenceId = jsonObject.getInt(BaseTable.referenceId);
            organizationID = jsonObject.getInt(BaseTable.fkOrganizationId);
            parentOrganizationID = jsonObject.getInt(ColorMasterTable.organizationKey);
            colorName = jsonObject.getString(ColorMasterTable.colorName);
            recordStatus = jsonObject.getInt(BaseTable.recordStatus);
            createdDateTime = jsonObject.getString(BaseTable.createdDateTime);
            modifiedDateTime = jsonObject.getString(BaseTable.modifiedDateTime);
            createdBy = jsonObject.getInt(BaseTable.createdBy);
            modifiedBy = jsonObject.getInt(BaseTable.modifiedBy);
        } catch (JSONException e) {
            // The exception is only printed; the object is still built, so callers cannot tell
            // from the result whether parsing stopped early.
            e.printStackTrace();
        }

    }


    /**
     * Maps a dress type detail row instead of a color row: it fills the dress type id and name,
     * the parent organization from the dress type table's column and the BaseModel fields, leaving
     * colorId "" and colorName null.
     */
    public ColorsMaster(Cursor cursor, boolean isDressType) {
        setDresstypeDetailId(cursor.getString(cursor.getColumnIndex(DressTypeDetailTable.primaryKeyColumn)));
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        setDressTypeName(cursor.getString(cursor.getColumnIndex(DressTypeDetailTable.dressTypeDetailNameColumn)));
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        setOrganizationID(cursor.getInt(cursor.getColumnIndex(BaseTable.fkOrganizationId)));
        setParentOrganizationID(cursor.getInt(cursor.getColumnIndex(DressTypeDetailTable.parentOrganizationKeyColumn)));
    }


    /**
     * Maps a row of the color master list table, which carries stock totals: only the color id,
     * name, total stock, in-production quantity and total pending order quantity are read. No
     * BaseModel field is set here.
     */
    public ColorsMaster(Cursor cursor, int type) {
        this.setColorId(cursor.getString(cursor.getColumnIndex(ColorMasterListTable.colorId)));
        this.setColorName(cursor.getString(cursor.getColumnIndex(ColorMasterListTable.colorName)));
        this.setTotalStock(cursor.getDouble(cursor.getColumnIndex(ColorMasterListTable.totalStock)));
        this.setTotalInProductionQty(cursor.getDouble(cursor.getColumnIndex(ColorMasterListTable.totalInProductionQty)));
        this.setTotalPendingOrderQty(cursor.getDouble(cursor.getColumnIndex(ColorMasterListTable.totalPendingOrderQty)));
    }
}
