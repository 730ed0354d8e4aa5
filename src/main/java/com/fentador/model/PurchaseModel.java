/*
 * Carries a purchase-related record between JSON and the app: Gson reads and writes each @Expose
 * field under its @SerializedName key, while the few unannotated fields hold values set only in
 * code. The class nests inside itself through purchaseInwardsList and sizeOrderList, so one
 * instance can hold child rows of the same shape. Besides plain accessors, it turns
 * purchaseMatMapId, materialTransId and purchaseMasterId into a ContentValues row for
 * JobslipMaterialPurchaseMappingTable, adding the audit columns and fyYear inherited from
 * BaseModel. getMaterial and getDesign never return null; the other list getters return whatever
 * their field holds, null included.
 */
package com.fentador.model;

import android.content.ContentValues;

import com.fentador.database.BaseTable;
import com.fentador.database.JobslipMaterialPurchaseMappingTable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseModel, which supplies getReferenceId, getRecordStatus, the created and modified
 * getters, getIsLocal and the fyYear field that both getContentValue methods write, and implements
 * Serializable so instances can pass through Java serialization. No constructor is declared, so
 * Gson can use the implicit no-argument one and every field initializer runs first. A key missing
 * from the JSON therefore keeps its default, while a key sent as JSON null sets an object field
 * such as a String to null and leaves a primitive field at its default.
 */
public class PurchaseModel extends BaseModel implements Serializable {

    /**
     * Most String fields start as the empty string so an unset value reads as "" rather than null;
     * purchaseMasterId is also the purchase key written into the mapping row by both
     * getContentValue methods.
     */
    @Expose
    @SerializedName("purchase_master_id")
    private String purchaseMasterId = "";
    @Expose
    @SerializedName("purchase_order_master_id")
    private String purchaseOrderMasterId = "";
    @Expose
    @SerializedName("bill_no")
    private String billNo = "";
    @Expose
    @SerializedName("purchase_number")
    private String purchaseNumber = "";
    @Expose
    @SerializedName("bill_date")
    private String billDate = "";
    @Expose
    @SerializedName("supplier_name")
    private String supplierName = "";
    @Expose
    @SerializedName("supplier_id")
    private String supplierId = "";
    @Expose
    @SerializedName("challan_no")
    private String challanNo = "";
    @Expose
    @SerializedName("purchase_date")
    private String purchaseDate = "";
    /**
     * A primitive int, so an absent or null organization_id leaves 0; the accessors below box and
     * unbox it as Integer.
     */
    @Expose
    @SerializedName("organization_id")
    private int organizationId = 0;
    /**
     * Amounts and quantities here are doubles, so sums of them can carry binary rounding, for
     * example 0.1 + 0.2 giving 0.30000000000000004.
     */
    @Expose
    @SerializedName("total_amount")
    private double totalAmount = 0;
    @Expose
    @SerializedName("agent_id")
    private String agentId = "";
    @Expose
    @SerializedName("agent_name")
    private String agentName = "";
    @Expose
    @SerializedName("purchase_order_number")
    private String purchaseOrderNumber = "";
    @Expose
    @SerializedName("purchase_order_date")
    private String purchaseOrderDate = "";
    @Expose
    @SerializedName("expected_date")
    private String expectedDate = "";
    @Expose
    @SerializedName("mobile")
    private String mobile = "";
    @Expose
    @SerializedName("settle_description")
    private String settleDescription = "";
    /**
     * The keys settle_purchase_order_type_name and settle_purchase_order_type_id land in
     * settleType and settleId, whose names differ from their keys.
     */
    @Expose
    @SerializedName("settle_purchase_order_type_name")
    private String settleType = "";
    @Expose
    @SerializedName("settle_purchase_order_type_id")
    private String settleId = "";
    @Expose
    @SerializedName("note")
    private String note = "";
    /**
     * Stays null until JSON or setMaterial fills it; getMaterial hides that null behind a new
     * empty list.
     */
    @Expose
    @SerializedName("material")
    private List<MaterialMaster> material = null;
    /**
     * Child records of this same class under purchase_inwards; unlike material, its getter hands
     * back null when the key was absent.
     */
    @Expose
    @SerializedName("purchase_inwards")
    private List<PurchaseModel> purchaseInwardsList = null;
    @Expose
    @SerializedName("total_purchased_quantity")
    private double totalPurchasedQuantity = 0;
    /**
     * Declared as ArrayList rather than List, so setDesign needs that concrete type; getDesign
     * substitutes an empty list for null.
     */
    @Expose
    @SerializedName("design")
    private ArrayList<OrderDesignModel> design = null;
    @Expose
    @SerializedName("created_by_user")
    private String createdByUser = "";
    @Expose
    @SerializedName("modified_by_user")
    private String modifiedByUser = "";
    /**
     * Filled from financial_year, but the database rows built below take the inherited fyYear
     * instead of this value.
     */
    @Expose
    @SerializedName("financial_year")
    private int financialYear = 0;
    @Expose
    @SerializedName("transport_name")
    private String transportName = "";
    @Expose
    @SerializedName("lr_no")
    private String lrNo = "";
    @Expose
    @SerializedName("purchase_return_date")
    private String purchaseReturnDate = "";
    /**
     * The JSON key is spelled dabit_note_no while the field and its accessors use debitNoteNo, so
     * the annotation string, not the field name, is what has to match the incoming key.
     */
    @Expose
    @SerializedName("dabit_note_no")
    private String debitNoteNo = "";
    @Expose
    @SerializedName("purchase_return_id")
    private String purchaseReturnId = "";
    @Expose
    @SerializedName("purchase_return_no")
    private String purchaseReturnNo = "";
    @Expose
    @SerializedName("design_name")
    private String design_name = "";
    @Expose
    @SerializedName("material_name")
    private String material_name = "";
    @Expose
    @SerializedName("total_purchased_return_quantity")
    private double totalPurchasedReturnQuantity = 0;
    @Expose
    @SerializedName("total_quantity")
    private double totalQuantity = 0;
    /**
     * No initializer, so it starts false; the JSON key is isCheck and the accessors are isCheck()
     * and setCheck().
     */
    @Expose
    @SerializedName("isCheck")
    private boolean isCheck;
    @Expose
    @SerializedName("supplier_org_id")
    private String supplierOrgId = "";
    @Expose
    @SerializedName("agent_org_id")
    private String agentOrgId = "";
    private String materialTransId = "";
    private String purchaseMatMapId = "";
    private String designData = "";
    private String materialData = "";
    @Expose
    @SerializedName("delivery_date")
    private String delivery_date = "";
    @Expose
    @SerializedName("breakQuantity")
    private String breakQuantity = "";
    @Expose
    @SerializedName("unit_name")
    private String unitName = "";
    @Expose
    @SerializedName("unit_id")
    private String unitId = "";
    /**
     * Two local-only strings declared together, both starting empty.
     */
    private String jobSlipTaka = "", jobSlipTakaData = "";
    /**
     * Starts as an empty list rather than null, so images can be added without a null check unless
     * a setter or a JSON null replaces it.
     */
    @Expose
    @SerializedName("purchase_challan_images")
    private ArrayList<ImageModel> challanNoImagesList = new ArrayList<>();
    /**
     * This and the other public fields below can be changed directly, bypassing their setters;
     * those without an initializer, such as colorName, colorId, purchaseOrderDetailsId,
     * packagedQuantity, sizeName and itemName, start as null rather than the empty string most
     * String fields use.
     */
    @Expose
    @SerializedName("item_type")
    public int itemType = 0;
    @Expose
    @SerializedName("color_name")
    public String colorName;
    /**
     * May be null; getJobslipDataList returns it unchanged with no empty-list fallback.
     */
    @Expose
    @SerializedName("jobslip_data")
    private List<JobslipDataModel> jobslipDataList;
    @Expose
    @SerializedName("color_id")
    public String colorId;
    @Expose
    @SerializedName("purchase_order_details_id")
    public String purchaseOrderDetailsId;
    @Expose
    @SerializedName("item_type_id")
    public String itemTypeId = "";
    @Expose
    @SerializedName("size_id")
    public String sizeId = "";
    @Expose
    @SerializedName("order_quantity")
    public double orderQuantity = 0;
    @Expose
    @SerializedName("stock_quantity")
    public double stockQuantity = 0;
    /**
     * Kept as a String, unlike the double quantities around it, so it has to be parsed before any
     * arithmetic.
     */
    @Expose
    @SerializedName("packaged_quantity")
    public String packagedQuantity;
    @Expose
    @SerializedName("size_name")
    public String sizeName;
    @Expose
    @SerializedName("item_name")
    public String itemName;
    /**
     * Not exposed and never initialized, so it stays null until setSizeOrderList is called; it
     * holds child rows of this class.
     */
    private ArrayList<PurchaseModel> sizeOrderList;
    /**
     * Null until filled from settle_order_details or by setSettleList.
     */
    @Expose
    @SerializedName("settle_order_details")
    private ArrayList<OrderSettleModel> settleList = null;
    /**
     * No initializers here, so settleQuantity and status start at 0 and stay 0 when their keys are
     * absent or null.
     */
    @Expose
    @SerializedName("settle_quantity")
    private double settleQuantity;
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("settle_by")
    private String settleBy = "";
    /**
     * Starts empty, like the name lists below, so only an explicit JSON null or a setter makes it
     * null.
     */
    @Expose
    @SerializedName("color_data")
    private ArrayList<ColorsMaster> materialColorList = new ArrayList<>();
    @Expose
    @SerializedName("pending_quantity")
    private double pendingQuantity = 0;
    @Expose
    @SerializedName("packed_quantity")
    private double packedQuantity = 0;
    @Expose
    @SerializedName("invoice_no")
    private String invoiceNo = "";
    @Expose
    @SerializedName("invoice_image")
    private String invoiceImage = "";
    /**
     * Two lists of plain name strings, kept apart from the ImageModel lists challanNoImagesList
     * and purchaseChallanImgList.
     */
    @Expose
    @SerializedName("purchase_image_name")
    private ArrayList<String> purchaseImageNameList = new ArrayList<>();
    @Expose
    @SerializedName("purchase_challan_image")
    private ArrayList<String> purchaseChallanImageNameList = new ArrayList<>();
    /**
     * Read from invoice_amount, so the field name billInvoiceAmount does not match its key.
     */
    @Expose
    @SerializedName("invoice_amount")
    private double billInvoiceAmount = 0;
    @Expose
    @SerializedName("total_pending")
    private double totalPending = 0;
    private String purchaseBreakQuantity = "";
    private String purchaseMaterialItemId = "";
    private ArrayList<ImageModel> purchaseChallanImgList = new ArrayList<>();

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getChallanNo() {
        return challanNo;
    }

    public void setChallanNo(String challanNo) {
        this.challanNo = challanNo;
    }

    public String getExpectedDate() {
        return expectedDate;
    }

    public void setExpectedDate(String expectedDate) {
        this.expectedDate = expectedDate;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getPurchaseMasterId() {
        return purchaseMasterId;
    }

    public void setPurchaseMasterId(String purchaseMasterId) {
        this.purchaseMasterId = purchaseMasterId;
    }

    public String getPurchaseOrderDate() {
        return purchaseOrderDate;
    }

    public void setPurchaseOrderDate(String purchaseOrderDate) {
        this.purchaseOrderDate = purchaseOrderDate;
    }

    public String getPurchaseOrderMasterId() {
        return purchaseOrderMasterId;
    }

    public void setPurchaseOrderMasterId(String purchaseOrderMasterId) {
        this.purchaseOrderMasterId = purchaseOrderMasterId;
    }

    public String getPurchaseOrderNumber() {
        return purchaseOrderNumber;
    }

    public void setPurchaseOrderNumber(String purchaseOrderNumber) {
        this.purchaseOrderNumber = purchaseOrderNumber;
    }

    public String getSettleDescription() {
        return settleDescription;
    }

    public void setSettleDescription(String settleDescription) {
        this.settleDescription = settleDescription;
    }

    public String getSettleId() {
        return settleId;
    }

    public void setSettleId(String settleId) {
        this.settleId = settleId;
    }

    public String getSettleType() {
        return settleType;
    }

    public void setSettleType(String settleType) {
        this.settleType = settleType;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getTotalPurchasedQuantity() {
        return totalPurchasedQuantity;
    }

    public void setTotalPurchasedQuantity(double totalPurchasedQuantity) {
        this.totalPurchasedQuantity = totalPurchasedQuantity;
    }

    public String getPurchaseNumber() {
        return purchaseNumber;
    }

    public void setPurchaseNumber(String purchaseNumber) {
        this.purchaseNumber = purchaseNumber;
    }

    /**
     * Boxes the int field, so the result is never null.
     */
    public Integer getOrganizationId() {
        return organizationId;
    }

    /**
     * Unboxes orgId into the int field, so passing null throws NullPointerException.
     */
    public void setOrganizationId(Integer orgId) {
        this.organizationId = orgId;
    }

    /**
     * When material is null this returns a fresh list that is not stored, so items added to it are
     * lost and setMaterial is needed to attach a list; otherwise the stored list itself comes back
     * and changes to it change the model.
     */
    public List<MaterialMaster> getMaterial() {
        if (material == null) {
            return new ArrayList<>();
        }
        return material;
    }

    public void setMaterial(List<MaterialMaster> material) {
        this.material = material;
    }

    public String getPurchaseReturnNo() {
        return purchaseReturnNo;
    }

    public void setPurchaseReturnNo(String purchaseReturnNo) {
        this.purchaseReturnNo = purchaseReturnNo;
    }

    public double getTotalPurchasedReturnQuantity() {
        return totalPurchasedReturnQuantity;
    }

    public void setTotalPurchasedReturnQuantity(double totalPurchasedReturnQuantity) {
        this.totalPurchasedReturnQuantity = totalPurchasedReturnQuantity;
    }

    public String getPurchaseReturnId() {
        return purchaseReturnId;
    }

    public void setPurchaseReturnId(String purchaseReturnId) {
        this.purchaseReturnId = purchaseReturnId;
    }

    public double getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(double totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    /**
     * Returns the field as is, so callers must handle null when purchase_inwards was missing.
     */
    public List<PurchaseModel> getPurchaseInwardsList() {
        return purchaseInwardsList;
    }

    public void setPurchaseInwardsList(List<PurchaseModel> purchaseInwardsList) {
        this.purchaseInwardsList = purchaseInwardsList;
    }

    public String getDebitNoteNo() {
        return debitNoteNo;
    }

    public void setDebitNoteNo(String debitNoteNo) {
        this.debitNoteNo = debitNoteNo;
    }

    public String getPurchaseReturnDate() {
        return purchaseReturnDate;
    }

    public void setPurchaseReturnDate(String purchaseReturnDate) {
        this.purchaseReturnDate = purchaseReturnDate;
    }

    public String getDesign_name() {
        return design_name;
    }

    public void setDesign_name(String design_name) {
        this.design_name = design_name;
    }

    public String getMaterial_name() {
        return material_name;
    }

    public void setMaterial_name(String material_name) {
        this.material_name = material_name;
    }

    /**
     * Read accessor for isCheck, named without a get prefix because the value is boolean.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getSupplierOrgId() {
        return supplierOrgId;
    }

    public void setSupplierOrgId(String supplierOrgId) {
        this.supplierOrgId = supplierOrgId;
    }

    public String getAgentOrgId() {
        return agentOrgId;
    }

    public void setAgentOrgId(String agentOrgId) {
        this.agentOrgId = agentOrgId;
    }

    /**
     * Same rule as getMaterial: null yields an unsaved empty list, anything else the stored list
     * itself.
     */
    public ArrayList<OrderDesignModel> getDesign() {
        if (design == null) {
            return new ArrayList<>();
        }
        return design;
    }

    public void setDesign(ArrayList<OrderDesignModel> design) {
        this.design = design;
    }

    public int getFinancialYear() {
        return financialYear;
    }

    public void setFinancialYear(int financialYear) {
        this.financialYear = financialYear;
    }

    public String getCreatedByUser() {
        return createdByUser;
    }

    public void setCreatedByUser(String createdByUser) {
        this.createdByUser = createdByUser;
    }

    public String getModifiedByUser() {
        return modifiedByUser;
    }

    public void setModifiedByUser(String modifiedByUser) {
        this.modifiedByUser = modifiedByUser;
    }

    public String getTransportName() {
        return transportName;
    }

    public void setTransportName(String transportName) {
        this.transportName = transportName;
    }

    public String getLrNo() {
        return lrNo;
    }

    public void setLrNo(String lrNo) {
        this.lrNo = lrNo;
    }

    public String getMaterialTransId() {
        return materialTransId;
    }

    public void setMaterialTransId(String materialTransId) {
        this.materialTransId = materialTransId;
    }

    public String getPurchaseMatMapId() {
        return purchaseMatMapId;
    }

    public void setPurchaseMatMapId(String purchaseMatMapId) {
        this.purchaseMatMapId = purchaseMatMapId;
    }

    public String getDesignData() {
        return designData;
    }

    public void setDesignData(String designData) {
        this.designData = designData;
    }

    public String getMaterialData() {
        return materialData;
    }

    public void setMaterialData(String materialData) {
        this.materialData = materialData;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }

    public String getBreakQuantity() {
        return breakQuantity;
    }

    public void setBreakQuantity(String breakQuantity) {
        this.breakQuantity = breakQuantity;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getJobSlipTaka() {
        return jobSlipTaka;
    }

    public void setJobSlipTaka(String jobSlipTaka) {
        this.jobSlipTaka = jobSlipTaka;
    }

    public String getJobSlipTakaData() {
        return jobSlipTakaData;
    }

    public void setJobSlipTakaData(String jobSlipTakaData) {
        this.jobSlipTakaData = jobSlipTakaData;
    }

    public ArrayList<ImageModel> getChallanNoImagesList() {
        return challanNoImagesList;
    }

    public void setChallanNoImagesList(ArrayList<ImageModel> challanNoImagesList) {
        this.challanNoImagesList = challanNoImagesList;
    }

    public String getItemTypeId() {
        return itemTypeId;
    }

    public void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public List<JobslipDataModel> getJobslipDataList() {
        return jobslipDataList;
    }

    public void setJobslipDataList(List<JobslipDataModel> jobslipDataList) {
        this.jobslipDataList = jobslipDataList;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }


    public String getPurchaseOrderDetailsId() {
        return purchaseOrderDetailsId;
    }

    public void setPurchaseOrderDetailsId(String purchaseOrderDetailsId) {
        this.purchaseOrderDetailsId = purchaseOrderDetailsId;
    }


    public String getSizeId() {
        return sizeId;
    }

    public void setSizeId(String sizeId) {
        this.sizeId = sizeId;
    }

    public double getOrderQuantity() {
        return orderQuantity;
    }

    public void setOrderQuantity(double orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public double getStockQuantity() {
        return stockQuantity;
    }

    public void setStockQuantity(double stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

    public String getPackagedQuantity() {
        return packagedQuantity;
    }

    public void setPackagedQuantity(String packagedQuantity) {
        this.packagedQuantity = packagedQuantity;
    }

    public String getSizeName() {
        return sizeName;
    }

    public void setSizeName(String sizeName) {
        this.sizeName = sizeName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * Builds one JobslipMaterialPurchaseMappingTable row from this model. With isexists true the
     * created date and creator are left out, so an update through these values keeps the row's
     * existing creation stamp; with false they are added for a new row. Example: isexists=false
     * makes eleven put calls, isexists=true makes nine.
     */
    public ContentValues getContentValue(boolean isexists) {
        ContentValues values = new ContentValues();
        // The three mapping columns come from purchaseMatMapId, materialTransId and
        // purchaseMasterId; the first two are unexposed fields that only code sets.
        values.put(JobslipMaterialPurchaseMappingTable.primaryKey, getPurchaseMatMapId());
        values.put(JobslipMaterialPurchaseMappingTable.jobslipMatInfoKey, getMaterialTransId());
        values.put(JobslipMaterialPurchaseMappingTable.purchaseMasterKey, getPurchaseMasterId());
        // Audit and sync columns are taken from BaseModel getters, so they have to be set on this
        // instance before the call.
        values.put(BaseTable.referenceId, getReferenceId());
        values.put(BaseTable.recordStatus, getRecordStatus());
        values.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        values.put(BaseTable.modifiedBy, getModifiedBy());
        values.put(BaseTable.isLocal, getIsLocal());
        // An SQLite update writes only the columns present in its ContentValues, which is why
        // leaving these two keys out keeps the stored creation values intact.
        if (!isexists) {
            values.put(BaseTable.createdDateTime, getCreatedDateTime());
            values.put(BaseTable.createdBy, getCreatedBy());
        }
        // The financial-year column gets the inherited fyYear, not this model's own financialYear
        // read from financial_year, so setFinancialYear has no effect on this row.
        values.put(BaseTable.financialYear, fyYear);
        return values;
    }


    /**
     * Null until setSizeOrderList is called.
     */
    public ArrayList<PurchaseModel> getSizeOrderList() {
        return sizeOrderList;
    }

    public void setSizeOrderList(ArrayList<PurchaseModel> sizeOrderList) {
        this.sizeOrderList = sizeOrderList;
    }

    public ArrayList<OrderSettleModel> getSettleList() {
        return settleList;
    }

    public void setSettleList(ArrayList<OrderSettleModel> settleList) {
        this.settleList = settleList;
    }

    public double getSettleQuantity() {
        return settleQuantity;
    }

    public void setSettleQuantity(double settleQuantity) {
        this.settleQuantity = settleQuantity;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSettleBy() {
        return settleBy;
    }

    public void setSettleBy(String settleBy) {
        this.settleBy = settleBy;
    }

    public ArrayList<ColorsMaster> getMaterialColorList() {
        return materialColorList;
    }

    public void setMaterialColorList(ArrayList<ColorsMaster> materialColorList) {
        this.materialColorList = materialColorList;
    }

    public double getPendingQuantity() {
        return pendingQuantity;
    }

    public void setPendingQuantity(double pendingQuantity) {
        this.pendingQuantity = pendingQuantity;
    }

    public double getPackedQuantity() {
        return packedQuantity;
    }

    public void setPackedQuantity(double packedQuantity) {
        this.packedQuantity = packedQuantity;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getInvoiceImage() {
        return invoiceImage;
    }

    public void setInvoiceImage(String invoiceImage) {
        this.invoiceImage = invoiceImage;
    }

    public ArrayList<String> getPurchaseImageNameList() {
        return purchaseImageNameList;
    }

    public void setPurchaseImageNameList(ArrayList<String> purchaseImageNameList) {
        this.purchaseImageNameList = purchaseImageNameList;
    }

    public ArrayList<String> getPurchaseChallanImageNameList() {
        return purchaseChallanImageNameList;
    }

    public void setPurchaseChallanImageNameList(ArrayList<String> purchaseChallanImageNameList) {
        this.purchaseChallanImageNameList = purchaseChallanImageNameList;
    }

    public double getBillInvoiceAmount() {
        return billInvoiceAmount;
    }

    public void setBillInvoiceAmount(double billInvoiceAmount) {
        this.billInvoiceAmount = billInvoiceAmount;
    }

    public double getTotalPending() {
        return totalPending;
    }

    public void setTotalPending(double totalPending) {
        this.totalPending = totalPending;
    }

    public String getPurchaseBreakQuantity() {
        return purchaseBreakQuantity;
    }

    public void setPurchaseBreakQuantity(String purchaseBreakQuantity) {
        this.purchaseBreakQuantity = purchaseBreakQuantity;
    }

    public String getPurchaseMaterialItemId() {
        return purchaseMaterialItemId;
    }

    public void setPurchaseMaterialItemId(String purchaseMaterialItemId) {
        this.purchaseMaterialItemId = purchaseMaterialItemId;
    }

    public ArrayList<ImageModel> getPurchaseChallanImgList() {
        return purchaseChallanImgList;
    }

    public void setPurchaseChallanImgList(ArrayList<ImageModel> purchaseChallanImgList) {
        this.purchaseChallanImgList = purchaseChallanImgList;
    }

    /**
     * Writes the same columns as getContentValue(false), with created date and creator always
     * included, so it fits inserts; used for an update it would overwrite the stored creation
     * values with this model's.
     */
    public ContentValues getContentValue() {
        ContentValues values = new ContentValues();
        values.put(JobslipMaterialPurchaseMappingTable.primaryKey, getPurchaseMatMapId());
        values.put(JobslipMaterialPurchaseMappingTable.jobslipMatInfoKey, getMaterialTransId());
        values.put(JobslipMaterialPurchaseMappingTable.purchaseMasterKey, getPurchaseMasterId());
        values.put(BaseTable.createdDateTime, getCreatedDateTime());
        values.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        values.put(BaseTable.modifiedBy, getModifiedBy());
        values.put(BaseTable.createdBy, getCreatedBy());
        values.put(BaseTable.referenceId, getReferenceId());
        values.put(BaseTable.recordStatus, getRecordStatus());
        values.put(BaseTable.isLocal, getIsLocal());
        // As in the other overload, the column takes the inherited fyYear rather than
        // financialYear.
        values.put(BaseTable.financialYear, fyYear);

        return values;
    }
}
