/*
 * Holds one material record as it moves between server JSON, the local SQLite material table and
 * the app's screens. Annotated fields are filled by Gson from the keys named in @SerializedName,
 * while the unannotated fields hold values that callers compute or set. Three constructors build
 * an instance: from an org.json object, from a cursor row read through setters, or from a cursor
 * row repacked as a Gson JsonObject and handed to the inherited setJsonData. getContentValue turns
 * the record back into column values for an insert or update. It reads both the fields declared
 * here and those inherited from BaseModel, such as the reference id, record status and audit
 * stamps.
 */
package com.fentador.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fentador.database.BaseTable;
import com.fentador.database.MaterialMasterTable;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java serialization writes every non-transient field, the nested ArrayLists included, so every
 * element placed in those lists must be serializable too or writing the object throws
 * NotSerializableException.
 */
public class MaterialMaster extends BaseModel implements Serializable {

    @SerializedName("jobslip_material_id")
    @Expose
    private String jobslipMaterialId = "";

    @SerializedName("jobslip_transaction_id")
    @Expose
    private String jobslipTransactionId = "";

    /**
     * materialId also serves as the primary key. The JSON constructor reads it from the key named
     * by MaterialMasterTable.primaryKey, the cursor constructors from that column, and
     * getContentValue writes it back under the same name.
     */
    @SerializedName("material_id")
    @Expose
    private String materialId = "";

    @SerializedName("material_name")
    @Expose
    private String materialName = "";

    /**
     * The JSON constructor reads this and getContentValue writes it, but neither cursor
     * constructor reads it. An object built from a cursor therefore keeps 0 here until
     * setCurrentStock is called.
     */
    @SerializedName("current_stock")
    @Expose
    private double currentStock = 0;

    @SerializedName("avg_quantity")
    @Expose
    private double avgQuantity = 0;

    /**
     * Reached through getTotalMaterial and setTotalMaterial. The field keeps the underscored name
     * of its JSON key, and it is distinct from totalQuantity and totalMaterialQuantity.
     */
    @SerializedName("total_material")
    @Expose
    private double total_material = 0;

    @SerializedName("total_quantity")
    @Expose
    private double totalQuantity = 0;

    /**
     * Gson builds instances through the public no-arg constructor, so the initial values 1 and
     * "Meter" stay whenever a payload omits unit_id or unit_name. No constructor here and not
     * getContentValue ever changes them.
     */
    @SerializedName("unit_id")
    @Expose
    private int unitId = 1;

    @SerializedName("unit_name")
    @Expose
    private String unitName = "Meter";

    @SerializedName("purchase_details_id")
    @Expose
    private String purchaseDetailsId = "";

    @SerializedName("purchase_order_details_id")
    @Expose
    private String purchaseOrderDetailsId = "";

    @SerializedName("purchase_order_master_id")
    @Expose
    private String purchaseOrderMasterId = "";

    /**
     * Unlike the other ids this one is an int, so an absent key leaves 0 rather than an empty
     * string.
     */
    @SerializedName("jobslip_material_return_id")
    @Expose
    private int jobslipMaterialReturnId = 0;

    @SerializedName("quantity")
    @Expose
    private double quantity = 0;

    @SerializedName("rate")
    @Expose
    private double rate = 0;

    @SerializedName("amount")
    @Expose
    private double amount = 0;

    /**
     * Kept as text, unlike the other quantities, so no numeric conversion is applied to it in this
     * class.
     */
    @SerializedName("break_quantity")
    @Expose
    private String breakQuantity = "";

    @SerializedName("order_details_id")
    @Expose
    private String orderDetailsId = "";

    @SerializedName("order_id")
    @Expose
    private String orderId = "";

    @SerializedName("price")
    @Expose
    private double price = 0;

    @SerializedName("total_price")
    @Expose
    private double totalPrice = 0;

    @SerializedName("total_stock")
    @Expose
    private double totalStock = 0;

    @SerializedName("stock")
    @Expose
    private double stock = 0;

    @SerializedName("packingSlipDetail_id")
    @Expose
    private String packingSlipDetailId = "";

    @SerializedName("packed_quantity")
    @Expose
    private double packedQuantity = 0;

    /**
     * The accessors keep this spelling as getRemainingQauntity and setRemainingQauntity. Renaming
     * the field would not change the JSON key, which comes only from the annotation.
     */
    @SerializedName("remaining_quantity")
    @Expose
    private double remainingQauntity = 0;

    private double recievedQuantity = 0;

    @SerializedName("return_quantity")
    @Expose
    private double returnQuantity = 0;

    /**
     * Starts as an empty list, but Gson stores null here when the payload carries "image": null.
     * getImageList guards against that case.
     */
    @SerializedName("image")
    @Expose
    private ArrayList<ImageModel> imageList = new ArrayList<>();

    @SerializedName("order_data")
    @Expose
    private ArrayList<SizeModel> orderList = new ArrayList<>();

    /**
     * Each element is a full MaterialMaster, so stock_info nests complete records inside this one,
     * and an element's own stock_info can nest again the same way.
     */
    @SerializedName("stock_info")
    @Expose
    private ArrayList<MaterialMaster> stockInfoList = new ArrayList<>();

    @SerializedName("purchase_number")
    @Expose
    private String purchaseNumber = "";

    @SerializedName("processed_date")
    @Expose
    private String processedDate = "";

    @SerializedName("total_material_quantity")
    @Expose
    private double totalMaterialQuantity = 0;

    @SerializedName("total_pending_quantity")
    @Expose
    private double totalPendingQuantity = 0;

    /**
     * No initializer, so the Java default 0.0 applies when total_pending_order_qty is absent.
     */
    @SerializedName("total_pending_order_qty")
    @Expose
    private double totalPendingOrder;

    @SerializedName("note")
    @Expose
    private String note = "";

    @SerializedName("return_by")
    @Expose
    private String returnBy = "";

    /**
     * No initializer, so this stays null, not "", when dealer_term is absent; purchaseMasterIds
     * and purchaseMasterId behave the same.
     */
    @SerializedName("dealer_term")
    @Expose
    private String dealerTerm;

    @SerializedName("bill_trans_id")
    @Expose
    private String billTranId = "";

    /**
     * Tax amounts and percentages are plain stored values. Nothing in this class derives SGST or
     * CGST from SGSTPer or CGSTPer, or derives totalGST, subTotalMaterial or grandTotal from any
     * of them.
     */
    @SerializedName("SGST")
    @Expose
    private double SGST = 0;

    @SerializedName("CGST")
    @Expose
    private double CGST = 0;

    @SerializedName("SGSTPer")
    @Expose
    private double SGSTPer = 0;

    @SerializedName("CGSTPer")
    @Expose
    private double CGSTPer = 0;

    @SerializedName("hsn_code")
    @Expose
    private String hsnCode = "";

    /**
     * date, totalGST, subTotalMaterial and grandTotal have no annotation and are filled only by
     * their setters.
     */
    private String date = "";

    private double totalGST = 0;

    private double subTotalMaterial = 0;

    private double grandTotal = 0;

    @SerializedName("gen_type_id")
    @Expose
    private String genTypeId = "";

    /**
     * The accessors are getlNo and setlNo, with a lower-case l after get and set.
     */
    @SerializedName("l_no")
    @Expose
    private String lNo = "";

    @SerializedName("purchase_master_ids")
    @Expose
    private String purchaseMasterIds;

    @SerializedName("purchase_master_id")
    @Expose
    private String purchaseMasterId;

    @SerializedName("purchase_mapping")
    @Expose
    private ArrayList<PurchaseModel> purchaseMapping = new ArrayList<>();

    /**
     * From here to the unit field nothing carries an annotation. These fields hold screen or
     * calculation state that callers set, and none of them is read by any constructor in this
     * class.
     */
    private String materialTransId = "";
    private String designMaterialTransId = "";
    private String jobSlipReceiveReturnID;
    private String jobSlipMatInfoId;
    private String jobSlipMatColorID;
    /**
     * isFromOrder has no initializer but, as a boolean field, starts false like the other two.
     */
    private boolean isFromOrder, isPrimary = false, isCheck = false;
    private double materialAvg = 0.0, materialQuantity = 0.0, materialTotal = 0.0, materialColorTotal = 0.0;
    /**
     * These strings start as null, unlike most String fields above, so readers should expect null
     * until a setter runs.
     */
    private String jobslipMaterialReceiveReturnTransId, longation, transactionType, quantityInPcs, takaData, jobslipDesMatMappingID, jobslipDesInfoID, colorId;

    /**
     * Separate from unitId and unitName. getContentValue writes this String to the unit column and
     * never writes unitName there.
     */
    @SerializedName("unit")
    @Expose
    private String unit;

    public String getJobslipMaterialReceiveReturnTransId() {
        return jobslipMaterialReceiveReturnTransId;
    }

    public void setJobslipMaterialReceiveReturnTransId(String jobslipMaterialReceiveReturnTransId) {
        this.jobslipMaterialReceiveReturnTransId = jobslipMaterialReceiveReturnTransId;
    }

    @SerializedName("purchase_return_details_id")
    @Expose
    private String purchaseReturnDetailsId = "";

    @SerializedName("order_return_details_id")
    @Expose
    private String orderReturnDetailsId = "";

    public String getJobSlipMatInfoId() {
        return jobSlipMatInfoId;
    }

    public void setJobSlipMatInfoId(String jobSlipMatInfoId) {
        this.jobSlipMatInfoId = jobSlipMatInfoId;
    }

    public String getJobSlipMatColorID() {
        return jobSlipMatColorID;
    }

    public void setJobSlipMatColorID(String jobSlipMatColorID) {
        this.jobSlipMatColorID = jobSlipMatColorID;
    }

    public String getJobSlipReceiveReturnID() {
        return jobSlipReceiveReturnID;
    }

    public void setJobSlipReceiveReturnID(String jobSlipReceiveReturnID) {
        this.jobSlipReceiveReturnID = jobSlipReceiveReturnID;
    }

    /**
     * Returns itemType, which is declared further down. No constructor sets it, so it reads 0
     * until setItemType is called.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    private int itemType;

    @SerializedName("purchase_return_id")
    @Expose
    private String purchaseReturnId = "";

    @SerializedName("pr_images")
    @Expose
    private ArrayList<ImageModel> prImageList = new ArrayList<>();

    @SerializedName("order_settle_detail_id")
    @Expose
    private String orderSettleDetailsId = "";

    @SerializedName("color_name")
    @Expose
    private String colorName = "";

    /**
     * settleQuantity and totalAvgQuantity are unannotated and change only through their setters.
     */
    private double settleQuantity = 0;
    private double totalAvgQuantity = 0;

    @SerializedName("note_count")
    @Expose
    private int noteCount=0;

    @SerializedName("color_data")
    @Expose
    private ArrayList<ColorsMaster> materialColorList = new ArrayList<>();

    /**
     * colorList, oldColorList and withOutOrdeColorList are unannotated and start empty. Only the
     * first two have getters that turn a null field into an empty list.
     */
    private ArrayList<ColorExpandableItem> colorList = new ArrayList<>();

    private ArrayList<NotesModel> noteList = new ArrayList<>();

    private ArrayList<ColorExpandableItem> oldColorList = new ArrayList<>();
    private ArrayList<ColorExpandableItem> withOutOrdeColorList = new ArrayList<>();
    private int orderNoteCount;
    private ArrayList<NotesModel> orderNoteList = new ArrayList<>();
    private boolean showWithoutSizeButton;
    private int index;

    /**
     * Mapped from is_taka_active. isTakaAvailable() and getTakaAvailable() both return this one
     * field, and setTakaAvailable is the only method here that changes it.
     */
    @SerializedName("is_taka_active")
    @Expose
    private boolean isTakaAvailable = false;

    @SerializedName("design_recipe_material_details_id")
    @Expose
    private String designRecipeMaterialDetailsId = "";

    @SerializedName("supplier_org_id")
    @Expose
    private String supplierOrgId = "";

    @SerializedName("supplier_name")
    @Expose
    private String supplierName = "";

    @SerializedName("mapped_jobslip")
    @Expose
    private ArrayList<MaterialJobslipMappingModel> mappedJobslipList = new ArrayList<>();

    public ArrayList<MaterialJobslipMappingModel> getMappedJobslipList() {
        return mappedJobslipList;
    }

    public void setMappedJobslipList(ArrayList<MaterialJobslipMappingModel> mappedJobslipList) {
        this.mappedJobslipList = mappedJobslipList;
    }

    public String getSupplierOrgId() {
        return supplierOrgId;
    }

    public void setSupplierOrgId(String supplierOrgId) {
        this.supplierOrgId = supplierOrgId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getDesignRecipeMaterialDetailsId() {
        return designRecipeMaterialDetailsId;
    }

    public void setDesignRecipeMaterialDetailsId(String designRecipeMaterialDetailsId) {
        this.designRecipeMaterialDetailsId = designRecipeMaterialDetailsId;
    }

    public boolean isTakaAvailable() {
        return isTakaAvailable;
    }

    /** The same flag as isTakaAvailable(), for callers that read it as the property takaAvailable. */
    public boolean getTakaAvailable() {
        return isTakaAvailable;
    }

    public void setTakaAvailable(boolean takaAvailable) {
        isTakaAvailable = takaAvailable;
    }

    /**
     * Unannotated, yet every persistence path here handles it. The JSON constructor and the
     * one-argument cursor constructor set it, the two-argument one packs it into the JsonObject,
     * and getContentValue writes it.
     */
    private double minimumStockQuantity = 0;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isShowWithoutSizeButton() {
        return showWithoutSizeButton;
    }

    public void setShowWithoutSizeButton(boolean showWithoutSizeButton) {
        this.showWithoutSizeButton = showWithoutSizeButton;
    }

    public int getOrderNoteCount() {
        return orderNoteCount;
    }

    public void setOrderNoteCount(int orderNoteCount) {
        this.orderNoteCount = orderNoteCount;
    }

    public ArrayList<NotesModel> getOrderNoteList() {
        return orderNoteList;
    }

    public void setOrderNoteList(ArrayList<NotesModel> orderNoteList) {
        this.orderNoteList = orderNoteList;
    }

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public String getJobslipMaterialId() {
        return jobslipMaterialId;
    }

    public void setJobslipMaterialId(String jobslipMaterialId) {
        this.jobslipMaterialId = jobslipMaterialId;
    }

    public String getJobslipTransactionId() {
        return jobslipTransactionId;
    }

    public void setJobslipTransactionId(String jobslipTransactionId) {
        this.jobslipTransactionId = jobslipTransactionId;
    }

    public String getLongation() {
        return longation;
    }

    public void setLongation(String longation) {
        this.longation = longation;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getQuantityInPcs() {
        return quantityInPcs;
    }

    public void setQuantityInPcs(String quantityInPcs) {
        this.quantityInPcs = quantityInPcs;
    }

    public String getTakaData() {
        return takaData;
    }

    public void setTakaData(String takaData) {
        this.takaData = takaData;
    }

    public String getJobslipDesInfoID() {
        return jobslipDesInfoID;
    }

    public void setJobslipDesInfoID(String jobslipDesInfoID) {
        this.jobslipDesInfoID = jobslipDesInfoID;
    }

    public String getJobslipDesMatMappingID() {
        return jobslipDesMatMappingID;
    }

    public void setJobslipDesMatMappingID(String jobslipDesMatMappingID) {
        this.jobslipDesMatMappingID = jobslipDesMatMappingID;
    }

    /**
     * Stored under MaterialMasterTable.organizationKey, a column separate from the inherited
     * organization id under BaseTable.fkOrganizationId. The JSON constructor reads both values and
     * getContentValue writes both.
     */
    private int parentOrganizationID;

    public String getOrderSettleDetailsId() {
        return orderSettleDetailsId;
    }

    public void setOrderSettleDetailsId(String orderSettleDetailsId) {
        this.orderSettleDetailsId = orderSettleDetailsId;
    }

    public double getSettleQuantity() {
        return settleQuantity;
    }

    public void setSettleQuantity(double settleQuantity) {
        this.settleQuantity = settleQuantity;
    }

    public double getTotalAvgQuantity() {
        return totalAvgQuantity;
    }

    public void setTotalAvgQuantity(double totalAvgQuantity) {
        this.totalAvgQuantity = totalAvgQuantity;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public int getParentOrganizationID() {
        return parentOrganizationID;
    }

    public void setParentOrganizationID(int parentOrganizationID) {
        this.parentOrganizationID = parentOrganizationID;
    }

    public ArrayList<ImageModel> getPrImageList() {
        return prImageList;
    }

    public void setPrImageList(ArrayList<ImageModel> prImageList) {
        this.prImageList = prImageList;
    }

    public String getPurchaseReturnId() {
        return purchaseReturnId;
    }

    public void setPurchaseReturnId(String purchaseReturnId) {
        this.purchaseReturnId = purchaseReturnId;
    }

    public String getOrderReturnDetailsId() {
        return orderReturnDetailsId;
    }

    public void setOrderReturnDetailsId(String orderReturnDetailsId) {
        this.orderReturnDetailsId = orderReturnDetailsId;
    }

    public String getPurchaseReturnDetailsId() {
        return purchaseReturnDetailsId;
    }

    public void setPurchaseReturnDetailsId(String purchaseReturnDetailsId) {
        this.purchaseReturnDetailsId = purchaseReturnDetailsId;
    }

    /**
     * The JSON constructor reads this and getContentValue writes it, but the one-argument cursor
     * constructor does not, so the field stays null there.
     */
    @SerializedName("imageName")
    @Expose
    private String imageName;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public void setPrimary(boolean primary) {
        isPrimary = primary;
    }

    public double getMaterialColorTotal() {
        return materialColorTotal;
    }

    public void setMaterialColorTotal(double materialColorTotal) {
        this.materialColorTotal = materialColorTotal;
    }

    public double getMaterialTotal() {
        return materialTotal;
    }

    public void setMaterialTotal(double materialTotal) {
        this.materialTotal = materialTotal;
    }

    public double getMaterialQuantity() {
        return materialQuantity;
    }

    public void setMaterialQuantity(double materialQuantity) {
        this.materialQuantity = materialQuantity;
    }
    public String getMaterialTransId() {
        return materialTransId;
    }

    public void setMaterialTransId(String materialTransId) {
        this.materialTransId = materialTransId;
    }

    public String getDesignMaterialTransId() {
        return designMaterialTransId;
    }

    public void setDesignMaterialTransId(String designMaterialTransId) {
        this.designMaterialTransId = designMaterialTransId;
    }
    public double getMaterialAvg() {
        return materialAvg;
    }

    public void setMaterialAvg(double materialAvg) {
        this.materialAvg = materialAvg;
    }
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Gson creates instances through this constructor, so all field initializers above run before
     * any JSON key is applied.
     */
    public MaterialMaster() {
    }

    /**
     * Reads the keys in the order below and stops at the first one that is missing or has the
     * wrong type. The JSONException is then rethrown as an IllegalArgumentException, so no
     * partly filled object is returned.
     */
    public MaterialMaster(JSONObject jsonObject) {

        try {
            // The table constants double as JSON keys, so the payload must use the same names as
            // the database columns.
            materialId = jsonObject.getString(MaterialMasterTable.primaryKey);
            // referenceId, organizationID, recordStatus and the audit fields are inherited from
            // BaseModel and assigned directly here rather than through setters.
            referenceId = jsonObject.getInt(BaseTable.referenceId);
            organizationID = jsonObject.getInt(BaseTable.fkOrganizationId);
            parentOrganizationID = jsonObject.getInt(MaterialMasterTable.organizationKey);
            // org.json's getString turns a numeric value into its text, so a number sent for the
            // name does not throw.
            materialName = jsonObject.getString(MaterialMasterTable.materialName);
            recordStatus = jsonObject.getInt(BaseTable.recordStatus);
            createdDateTime = jsonObject.getString(BaseTable.createdDateTime);
            modifiedDateTime = jsonObject.getString(BaseTable.modifiedDateTime);
            createdBy = jsonObject.getInt(BaseTable.createdBy);
            modifiedBy = jsonObject.getInt(BaseTable.modifiedBy);
            // getDouble and getInt in org.json also accept numeric strings, so "12.5" becomes 12.5
            // and "3" becomes 3. A non-numeric string throws and ends construction.
            currentStock = jsonObject.getDouble(MaterialMasterTable.currentStock);
            // Suppose only this key is missing. materialId through currentStock are already
            // assigned when getDouble throws, but the object never reaches the caller because the
            // exception is rethrown.
            minimumStockQuantity = jsonObject.getDouble(MaterialMasterTable.minimumStockQty);
            // hsnCode and unit are not read from the payload, so they keep "" and null after this
            // constructor.
            imageName = jsonObject.getString(MaterialMasterTable.imageName);

        } catch (JSONException e) {
            // A bad payload ends construction with an exception the caller can catch.
            e.printStackTrace();
            // The JSONException is kept as the cause, so getCause() on the thrown exception shows
            // which key failed.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The cursor must already sit on a row, because this reads the current row without moving it.
     * Every column read must be in the query's projection, since getColumnIndex returns -1 for an
     * absent name.
     */
    public MaterialMaster(Cursor cursor) {

        // Values go through setters, the inherited ones included, unlike the JSON constructor,
        // which assigns fields directly.
        setMaterialId(cursor.getString(cursor.getColumnIndex(MaterialMasterTable.primaryKey)));
        // For a NULL column, SQLite cursors return 0 from getInt and getDouble and null from
        // getString, so a NULL never throws here.
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        setMaterialName(cursor.getString(cursor.getColumnIndex(MaterialMasterTable.materialName)));
        // hsnCode is read here although the JSON constructor skips it. currentStock, imageName,
        // unit and both organization ids are not read, so getContentValue on an object built here
        // writes 0 for currentStock and parentOrganizationID and null for imageName and unit
        // unless they are set first.
        setHsnCode(cursor.getString(cursor.getColumnIndex(MaterialMasterTable.hsnCode)));
        setMinimumStockQuantity(cursor.getDouble(cursor.getColumnIndex(MaterialMasterTable.minimumStockQty)));
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));

    }

    // Builds a JSON object from the cursor row and hands it to the base model.
    public MaterialMaster(Cursor cursor, boolean local) {


        // Keys are the column names, the same names the JSONObject constructor reads, so the
        // cursor row is rebuilt in that keyed form before setJsonData receives it.
        JsonObject jsonObject = new JsonObject();
        // A NULL text column comes back as null from getString, and JsonObject.addProperty stores
        // that as JsonNull rather than leaving the key out.
        jsonObject.addProperty(MaterialMasterTable.primaryKey, cursor.getString(cursor.getColumnIndex(MaterialMasterTable.primaryKey)));
        jsonObject.addProperty(BaseTable.referenceId, cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        jsonObject.addProperty(MaterialMasterTable.materialName, cursor.getString(cursor.getColumnIndex(MaterialMasterTable.materialName)));
        // Unlike the one-argument cursor constructor, this one includes imageName and both
        // organization ids. Neither cursor constructor reads currentStock or createdBy.
        jsonObject.addProperty(MaterialMasterTable.imageName, cursor.getString(cursor.getColumnIndex(MaterialMasterTable.imageName)));
        jsonObject.addProperty(MaterialMasterTable.hsnCode, cursor.getString(cursor.getColumnIndex(MaterialMasterTable.hsnCode)));
        jsonObject.addProperty(MaterialMasterTable.minimumStockQty, cursor.getDouble(cursor.getColumnIndex(MaterialMasterTable.minimumStockQty)));
        jsonObject.addProperty(BaseTable.fkOrganizationId, cursor.getInt(cursor.getColumnIndex(BaseTable.fkOrganizationId)));
        jsonObject.addProperty(MaterialMasterTable.organizationKey, cursor.getInt(cursor.getColumnIndex(MaterialMasterTable.organizationKey)));
        jsonObject.addProperty(BaseTable.modifiedBy, cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        jsonObject.addProperty(BaseTable.recordStatus, cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        jsonObject.addProperty(BaseTable.createdDateTime, cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        jsonObject.addProperty(BaseTable.modifiedDateTime, cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));

        // No field of this class is assigned in this constructor itself; every value reaches the
        // object only through the inherited setJsonData call.
        setJsonData(jsonObject);
    }

    public ArrayList<MaterialMaster> getStockInfoList() {
        return stockInfoList;
    }

    public void setStockInfoList(ArrayList<MaterialMaster> stockInfoList) {
        this.stockInfoList = stockInfoList;
    }

    public ArrayList<SizeModel> getOrderList() {
        return orderList;
    }

    public void setOrderList(ArrayList<SizeModel> orderList) {
        this.orderList = orderList;
    }

    public String getPurchaseNumber() {
        return purchaseNumber;
    }

    public void setPurchaseNumber(String purchaseNumber) {
        this.purchaseNumber = purchaseNumber;
    }

    public String getProcessedDate() {
        return processedDate;
    }

    public void setProcessedDate(String processedDate) {
        this.processedDate = processedDate;
    }

    public String getOrderDetailsId() {
        return orderDetailsId;
    }

    public void setOrderDetailsId(String orderDetailsId) {
        this.orderDetailsId = orderDetailsId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getAvgQuantity() {
        return avgQuantity;
    }

    public void setAvgQuantity(double avgQuantity) {
        this.avgQuantity = avgQuantity;
    }

    public double getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(double totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public double getPackedQuantity() {
        return packedQuantity;
    }

    public void setPackedQuantity(double packedQuantity) {
        this.packedQuantity = packedQuantity;
    }

    public double getTotalStock() {
        return totalStock;
    }

    public void setTotalStock(double totalStock) {
        this.totalStock = totalStock;
    }

    public double getStock() {
        return stock;
    }

    public void setStock(double stock) {
        this.stock = stock;
    }

    public double getRemainingQauntity() {
        return remainingQauntity;
    }

    public void setRemainingQauntity(double remainingQauntity) {
        this.remainingQauntity = remainingQauntity;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getPackingSlipDetailId() {
        return packingSlipDetailId;
    }

    public void setPackingSlipDetailId(String packingSlipDetailId) {
        this.packingSlipDetailId = packingSlipDetailId;
    }

    public ArrayList<ImageModel> getImageList() {
        // Returns a fresh empty list when the field is null, so items added to that returned list
        // are not kept. setImageList must be called to attach a list that persists.
        return imageList == null ? new ArrayList<>() : imageList;
    }

    public void setImageList(ArrayList<ImageModel> imageList) {
        this.imageList = imageList;
    }

    public double getRecievedQuantity() {
        return recievedQuantity;
    }

    public void setRecievedQuantity(double recievedQuantity) {
        this.recievedQuantity = recievedQuantity;
    }

    public double getReturnQuantity() {
        return returnQuantity;
    }

    public void setReturnQuantity(double returnQuantity) {
        this.returnQuantity = returnQuantity;
    }

    public String getPurchaseDetailsId() {
        return purchaseDetailsId;
    }

    public void setPurchaseDetailsId(String purchaseDetailsId) {
        this.purchaseDetailsId = purchaseDetailsId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public double getCurrentStock() {
        return currentStock;
    }

    public void setCurrentStock(double currentStock) {
        this.currentStock = currentStock;
    }

    public double getTotalMaterial() {
        // Returns total_material, not totalQuantity (total_quantity) or totalMaterialQuantity
        // (total_material_quantity).
        return total_material;
    }

    public void setTotalMaterial(double total_material) {
        this.total_material = total_material;
    }

    public double getSubTotalMaterial() {
        return subTotalMaterial;
    }

    public void setSubTotalMaterial(double subTotalMaterial) {
        this.subTotalMaterial = subTotalMaterial;
    }

    public double getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(double grandTotal) {
        this.grandTotal = grandTotal;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public double getTotalPendingOrder() {
        return totalPendingOrder;
    }

    public void setTotalPendingOrder(double totalPendingOrder) {
        this.totalPendingOrder = totalPendingOrder;
    }

    public String getPurchaseOrderDetailsId() {
        return purchaseOrderDetailsId;
    }

    public void setPurchaseOrderDetailsId(String purchaseOrderDetailsId) {
        this.purchaseOrderDetailsId = purchaseOrderDetailsId;
    }

    public String getPurchaseOrderMasterId() {
        return purchaseOrderMasterId;
    }

    public void setPurchaseOrderMasterId(String purchaseOrderMasterId) {
        this.purchaseOrderMasterId = purchaseOrderMasterId;
    }

    public String getBreakQuantity() {
        return breakQuantity;
    }

    public void setBreakQuantity(String breakQuantity) {
        this.breakQuantity = breakQuantity;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getTotalMaterialQuantity() {
        return totalMaterialQuantity;
    }

    public void setTotalMaterialQuantity(double totalMaterialQuantity) {
        this.totalMaterialQuantity = totalMaterialQuantity;
    }

    public double getTotalPendingQuantity() {
        return totalPendingQuantity;
    }

    public void setTotalPendingQuantity(double totalPendingQuantity) {
        this.totalPendingQuantity = totalPendingQuantity;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getJobslipMaterialReturnId() {
        return jobslipMaterialReturnId;
    }

    public void setJobslipMaterialReturnId(int jobslipMaterialReturnId) {
        this.jobslipMaterialReturnId = jobslipMaterialReturnId;
    }

    public String getReturnBy() {
        return returnBy;
    }

    public void setReturnBy(String returnBy) {
        this.returnBy = returnBy;
    }

    public String getDealerTerm() {
        return dealerTerm;
    }

    public void setDealerTerm(String dealerTerm) {
        this.dealerTerm = dealerTerm;
    }

    public boolean isFromOrder() {
        return isFromOrder;
    }

    public void setFromOrder(boolean fromOrder) {
        isFromOrder = fromOrder;
    }

    public String getBillTranId() {
        return billTranId;
    }

    public void setBillTranId(String billTranId) {
        this.billTranId = billTranId;
    }

    public double getSGST() {
        return SGST;
    }

    public void setSGST(double SGST) {
        this.SGST = SGST;
    }

    public double getCGST() {
        return CGST;
    }

    public void setCGST(double CGST) {
        this.CGST = CGST;
    }

    public double getSGSTPer() {
        return SGSTPer;
    }

    public void setSGSTPer(double SGSTPer) {
        this.SGSTPer = SGSTPer;
    }

    public double getCGSTPer() {
        return CGSTPer;
    }

    public void setCGSTPer(double CGSTPer) {
        this.CGSTPer = CGSTPer;
    }

    public double getTotalGST() {
        // Returns only what setTotalGST or Gson stored. After setSGST(9) and setCGST(9) on a fresh
        // object it still returns 0.
        return totalGST;
    }

    public void setTotalGST(double totalGST) {
        this.totalGST = totalGST;
    }

    public String getHsnCode() {
        return hsnCode;
    }

    public void setHsnCode(String hsnCode) {
        this.hsnCode = hsnCode;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGenTypeId() {
        return genTypeId;
    }

    public void setGenTypeId(String genTypeId) {
        this.genTypeId = genTypeId;
    }

    public String getlNo() {
        return lNo;
    }

    public void setlNo(String lNo) {
        this.lNo = lNo;
    }

    public String getPurchaseMasterIds() {
        return purchaseMasterIds;
    }

    public void setPurchaseMasterIds(String purchaseMasterIds) {
        this.purchaseMasterIds = purchaseMasterIds;
    }

    public String getPurchaseMasterId() {
        return purchaseMasterId;
    }

    public void setPurchaseMasterId(String purchaseMasterId) {
        this.purchaseMasterId = purchaseMasterId;
    }

    public ArrayList<PurchaseModel> getPurchaseMapping() {
        return purchaseMapping;
    }

    public void setPurchaseMapping(ArrayList<PurchaseModel> purchaseMapping) {
        this.purchaseMapping = purchaseMapping;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public ArrayList<ColorExpandableItem> getWithOutOrdeColorList() {
        // Unlike getColorList and getOldColorList, this returns the field as it is, so it returns
        // null after setWithOutOrdeColorList(null).
        return withOutOrdeColorList;
    }

    public void setWithOutOrdeColorList(ArrayList<ColorExpandableItem> withOutOrdeColorList) {
        this.withOutOrdeColorList = withOutOrdeColorList;
    }

    public double getMinimumStockQuantity() {
        return minimumStockQuantity;
    }

    public void setMinimumStockQuantity(double minimumStockQuantity) {
        this.minimumStockQuantity = minimumStockQuantity;
    }

    public String getStrColorStock() {
        // Returns strColorStock, which is declared below, starts as "" and is unannotated.
        return strColorStock;
    }

    public void setStrColorStock(String strColorStock) {
        this.strColorStock = strColorStock;
    }

    private String strColorStock = "";

    public ArrayList<NotesModel> getNoteList() {
        return noteList;
    }

    public void setNoteList(ArrayList<NotesModel> noteList) {
        this.noteList = noteList;
    }

    public ArrayList<ColorsMaster> getMaterialColorList() {
        // Same null guard as getImageList: for a null field each call returns a new empty list
        // that the object does not keep.
        return materialColorList == null ? new ArrayList<>() : materialColorList;
    }

    public void setMaterialColorList(ArrayList<ColorsMaster> materialColorList) {
        this.materialColorList = materialColorList;
    }

    public ArrayList<ColorExpandableItem> getColorList() {
        // A null field gives a new, unkept empty list on each call, so additions must go through
        // setColorList.
        return colorList == null ? new ArrayList<>() : colorList;
    }

    public void setColorList(ArrayList<ColorExpandableItem> colorList) {
        this.colorList = colorList;
    }

    public ArrayList<ColorExpandableItem> getOldColorList() {
        // Same null guard as getColorList, so adding to the result of a null field changes nothing
        // stored here.
        return oldColorList == null ? new ArrayList<>() : oldColorList;
    }

    public void setOldColorList(ArrayList<ColorExpandableItem> oldColorList) {
        this.oldColorList = oldColorList;
    }

    // Creation fields are only written when the row is not being updated.
    public ContentValues getContentValue(boolean updateTransaction) {
        // A new map is built on each call, so the caller owns it and later changes to this object
        // do not alter it. The keys are the table's column names, so the map can go straight to an
        // insert or update.
        ContentValues contentValue = new ContentValues();
        // The primary key is put even for an update, which writes the same id back into its own
        // column. An update's target row comes from its where arguments, not from this map.
        contentValue.put(MaterialMasterTable.primaryKey, getMaterialId());
        // An SQLite update touches only the columns present in the values. Leaving createdDateTime
        // and createdBy out when updateTransaction is true keeps the stored creation stamp, and
        // the map gets two fewer entries than with false.
        if (!updateTransaction) {
            contentValue.put(BaseTable.createdDateTime, getCreatedDateTime());
            contentValue.put(BaseTable.createdBy, getCreatedBy());
        }
        contentValue.put(MaterialMasterTable.hsnCode, getHsnCode());
        contentValue.put(BaseTable.referenceId, getReferenceId());
        // currentStock is written here even when the object came from a cursor constructor that
        // never read it.
        contentValue.put(MaterialMasterTable.currentStock, getCurrentStock());
        contentValue.put(MaterialMasterTable.materialName, getMaterialName());
        contentValue.put(BaseTable.recordStatus, getRecordStatus());
        contentValue.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        contentValue.put(BaseTable.modifiedBy, getModifiedBy());
        contentValue.put(MaterialMasterTable.imageName, getImageName());
        // Writes the String field mapped from "unit", not unitName or unitId.
        contentValue.put(MaterialMasterTable.unit, getUnit());
        contentValue.put(BaseTable.fkOrganizationId, getOrganizationID());
        contentValue.put(MaterialMasterTable.organizationKey, getParentOrganizationID());
        // isLocal comes from the inherited getIsLocal; no constructor in this class sets it.
        contentValue.put(BaseTable.isLocal, getIsLocal());
        // Puts the image-name key a second time. ContentValues keeps one entry per key, so this
        // later put replaces the earlier one with the same value.
        contentValue.put(MaterialMasterTable.imageName, getImageName());
        // minimumStockQuantity is written in both modes, so an update always rewrites the
        // minimum-stock column from this object.
        contentValue.put(MaterialMasterTable.minimumStockQty, getMinimumStockQuantity());

        return contentValue;
    }
}
