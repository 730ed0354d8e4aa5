/*
 * Holds one order-related record as Gson-mapped fields, covering order, line-item, settlement,
 * return, packing and job-slip data in one flat type. Fields marked with @Expose and
 * @SerializedName bind to the listed snake_case JSON keys, while a few plain fields hold only
 * client-side state. The two getContentValue methods turn the three job-slip mapping ids, plus the
 * audit columns inherited from BaseModel, into ContentValues keyed by JobslipOrderMappingTable and
 * BaseTable column names. The design, material and credit-note image getters replace null with an
 * empty list, whereas the settlement and size lists are returned exactly as stored.
 */
package com.fentador.model;

import android.content.ContentValues;

import com.fentador.database.BaseTable;
import com.fentador.database.JobslipOrderMappingTable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable, so Java serialization of an instance succeeds only if the BaseModel
 * state and every non-transient field are serializable too, including the elements held in its
 * lists.
 */
public class OrderModel extends BaseModel implements Serializable {


    @Expose
    @SerializedName("order_id")
    private String orderId = "";

    @Expose
    @SerializedName("agent_mobile")
    private String agentMobile;

    @Expose
    @SerializedName("customer_org_id")
    private String customerOrgId = "";
    @Expose
    @SerializedName("organization_id")
    private String organizationId = "";
    @Expose
    @SerializedName("order_number")
    private String orderNumber = "";
    @Expose
    @SerializedName("contact_number")
    private String contact_number;
    /**
     * Read as a double from ordered_quantity. It is separate from the double bound to
     * order_quantity and from the string bound to order_qty, and the class never converts or syncs
     * any of these three values with each other.
     */
    @Expose
    @SerializedName("ordered_quantity")
    private double orderedQuantity = 0.0;
    @Expose
    @SerializedName("delivery_date")
    private String deliveryDate = "";
    @Expose
    @SerializedName("order_qty")
    private String orderQty = "";
    @Expose
    @SerializedName("customer_name")
    private String customerName;
    @Expose
    @SerializedName("status")
    private int status = 0;
    /**
     * Bound to the JSON key agent_org_id, not an agent_id key, so the value read here is whatever
     * the server sends under agent_org_id.
     */
    @Expose
    @SerializedName("agent_org_id")
    private String agentId = "";
    @Expose
    @SerializedName("agent_name")
    private String agentName;
    @Expose
    @SerializedName("unit_name")
    private String unitName;
    @Expose
    @SerializedName("packaged_quantity")
    private String packagedQuantity;
    @Expose
    @SerializedName("size_name")
    private String sizeName;
    @Expose
    @SerializedName("settle_order_type_id")
    private int settleOrderTypeId = 0;
    @Expose
    @SerializedName("packingslip_number")
    private String packingslipNumber;
    @Expose
    @SerializedName("created_by_user")
    private String createdByUser;
    @Expose
    @SerializedName("modified_by_user")
    private String modifiedByUser;
    /**
     * Starts as null and stays null when the JSON has no design key; getDesign hides this from
     * callers by returning an empty list instead.
     */
    @Expose
    @SerializedName("design")
    private ArrayList<OrderDesignModel> design = null;
    @Expose
    @SerializedName("material")
    private ArrayList<MaterialMaster> materialList = null;
    @Expose
    @SerializedName("item_type")
    private int itemType = 0;
    @Expose
    @SerializedName("item_type_id")
    private String itemTypeId = "";
    @Expose
    @SerializedName("unit_id")
    private int unitId = 0;
    @Expose
    @SerializedName("size_id")
    private String sizeId = "";
    @Expose
    @SerializedName("order_quantity")
    private double orderQuantity = 0.0;
    @Expose
    @SerializedName("stock_quantity")
    private double stockQuantity = 0.0;

    @Expose
    @SerializedName("order_details_id")
    private String orderDetailsId = "";


    /**
     * Bound to settle_order_type_name, so it holds the type's display name, while
     * settleOrderTypeId holds the numeric id from a separate key.
     */
    @Expose
    @SerializedName("settle_order_type_name")
    private String settleOrderType;
    @Expose
    @SerializedName("item_name")
    private String itemName;
    /**
     * Starts as null, and getSettleList returns it unchanged, so callers have to check for null
     * before iterating.
     */
    @Expose
    @SerializedName("settle_order_details")
    private ArrayList<OrderSettleModel> settleList = null;
    @Expose
    @SerializedName("order_return_id")
    private String orderReturnId = "";

    @Expose
    @SerializedName("order_return_date")
    private String orderReturnDate = "";

    @Expose
    @SerializedName("manual_credit_note_no")
    private String manualCreditNoteNo = "";
    @Expose
    @SerializedName("bill_no")
    private String billNo = "";
    @Expose
    @SerializedName("bill_date")
    private String billDate = "";
    @Expose
    @SerializedName("lr_no")
    private String lrNo = "";
    @Expose
    @SerializedName("order_return_no")
    private String orderReturnNumber = "";
    @Expose
    @SerializedName("order_return_qty")
    private String orderReturnQty = "";
    @Expose
    @SerializedName("design_name")
    private String design_name = "";
    @Expose
    @SerializedName("material_name")
    private String material_name = "";
    /**
     * Starts as an empty list, but setCreditNoteImagesList or the JSON can still replace it with
     * null; the getter guards against that case.
     */
    @Expose
    @SerializedName("credit_note_images")
    private ArrayList<ImageModel> creditNoteImagesList = new ArrayList<>();

    @Expose
    @SerializedName("order_settle_detail_id")
    private String orderSettleDetailId = "";

    @Expose
    @SerializedName("quantity")
    private double quantity = 0.0;
    @Expose
    @SerializedName("settle_by")
    private String settleBy = "";
    @Expose
    @SerializedName("note")
    private String note;
    @Expose
    @SerializedName("settle_description")
    private String settleDescription;
    @Expose
    @SerializedName("city_name")
    private String cityName = "";
    @Expose
    @SerializedName("mobile")
    private String mobile;
    private String designData;
    private String materialData;

    @Expose
    @SerializedName("order_date")
    private String orderDate;

    @Expose
    @SerializedName("total_design_note_count")
    private int noteCount = 0;

    /**
     * Defaults to 1, unlike the other int fields here, which start at 0.
     */
    @Expose
    @SerializedName("note_transaction_type")
    private int noteTransactionType = 1;

    @Expose
    @SerializedName("packed_quantity")
    private double packedQuantity = 0.0;

    @Expose
    @SerializedName("ordered_packed")
    private double orderedPacked = 0.0;

    @Expose
    @SerializedName("price")
    private double price = 0.0;

    @Expose
    @SerializedName("packingSlipDetail_id")
    private String packingSlipDetailId = "";

    @Expose
    @SerializedName("packingslip_id")
    private String packingSlipId = "";
    @Expose
    @SerializedName("remind_date")
    private String remindDate;
    @Expose
    @SerializedName("category_id")
    private String categoryId = "";
    @Expose
    @SerializedName("color_id")
    private String colorId = "";
    @Expose
    @SerializedName("color_name")
    private String colorName = "";
    @Expose
    @SerializedName("connected_org_name")
    private String connectedOrgName;
    @Expose
    @SerializedName("total_quantity")
    private String totalQuantity;
    @Expose
    @SerializedName("settled_qty")
    private double settledQty = 0;

    @Expose
    @SerializedName("discount")
    private double discount = 0;

    @Expose
    @SerializedName("design_count")
    private int designCount = 0;

    @Expose
    @SerializedName("design_numbers")
    private String designNumbers = "";

    @Expose
    @SerializedName("settle_quantity")
    private double settleQuantity = 0.0;
    @Expose
    @SerializedName("total_purchased_return_quantity")
    private double totalPurchasedReturnQuantity = 0.0;


    private String jobslipMasterId = "";
    private String jobSlipOrderMappingId = "";
    private String salesOrderId = "";
    @Expose
    @SerializedName("transport_name")
    private String transportName;
    @Expose
    @SerializedName("manualorder_no")
    private String manualOrderNo;

    /**
     * Client-side selection and return state. They have no JSON binding and are not written by
     * either getContentValue method.
     */
    private boolean isCheck = false;
    private double returnQuantity = 0.0;

    public String getAgentId() {
        return agentId;
    }

    public String getAgentMobile() {
        return agentMobile;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getBillDate() {
        return billDate;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getColorId() {
        return colorId;
    }

    public String getColorName() {
        return colorName;
    }

    public String getConnectedOrgName() {
        return connectedOrgName;
    }

    public String getContact_number() {
        return contact_number;
    }

    /**
     * Builds a row for JobslipOrderMappingTable from the mapping ids and the inherited audit
     * fields. With isUpdate true, the result holds 8 entries: the three ids, referenceId,
     * recordStatus, modifiedDateTime, modifiedBy and isLocal. With false, createdDateTime and
     * createdBy are added, for 10 entries. The primary key is included in both cases.
     */
    public ContentValues getContentValue(boolean isUpdate) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(JobslipOrderMappingTable.primaryKey, getJobSlipOrderMappingId());
        contentValues.put(JobslipOrderMappingTable.jobSlipMasterKey, getJobslipMasterId());
        contentValues.put(JobslipOrderMappingTable.orderKey, getSalesOrderId());
        contentValues.put(BaseTable.referenceId, getReferenceId());
        contentValues.put(BaseTable.recordStatus, getRecordStatus());
        contentValues.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        contentValues.put(BaseTable.modifiedBy, getModifiedBy());
        contentValues.put(BaseTable.isLocal, getIsLocal());
        // Created columns are left out when updating, because an SQLite update driven by
        // ContentValues only changes the columns present, so the stored creation time and creator
        // are kept.
        if (!isUpdate) {
            contentValues.put(BaseTable.createdDateTime, getCreatedDateTime());
            contentValues.put(BaseTable.createdBy, getCreatedBy());
        }
        return contentValues;

    }

    public String getCreatedByUser() {
        return createdByUser;
    }

    public ArrayList<ImageModel> getCreditNoteImagesList() {
        // The empty list returned for null is a new object that is not stored in the field, so
        // items a caller adds to it are lost; use setCreditNoteImagesList to attach a list.
        return creditNoteImagesList == null ? new ArrayList<>() : creditNoteImagesList;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerOrgId() {
        return customerOrgId;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public ArrayList<OrderDesignModel> getDesign() {
        // As with the image list, the fallback empty list is not stored, so adding to it does not
        // change the model.
        return design == null ? new ArrayList<>() : design;
    }

    public int getDesignCount() {
        return designCount;
    }

    public String getDesignData() {
        return designData;
    }

    public String getDesignNumbers() {
        return designNumbers;
    }

    public String getDesign_name() {
        return design_name;
    }

    public double getDiscount() {
        return discount;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemType() {
        return itemType;
    }

    public String getItemTypeId() {
        return itemTypeId;
    }

    public String getJobSlipOrderMappingId() {
        return jobSlipOrderMappingId;
    }

    public String getJobslipMasterId() {
        return jobslipMasterId;
    }

    public String getLrNo() {
        return lrNo;
    }

    public String getManualCreditNoteNo() {
        return manualCreditNoteNo;
    }

    public String getManualOrderNo() {
        return manualOrderNo;
    }

    public String getMaterialData() {
        return materialData;
    }

    public ArrayList<MaterialMaster> getMaterialList() {
        // Same null fallback as getDesign: a new, unsaved empty list is returned when materialList
        // is null.
        return materialList == null ? new ArrayList<>() : materialList;
    }

    public String getMaterial_name() {
        return material_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getModifiedByUser() {
        return modifiedByUser;
    }

    public String getNote() {
        return note;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public int getNoteTransactionType() {
        return noteTransactionType;
    }

    public String getOrderDate() {
        return orderDate;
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

    public String getOrderQty() {
        return orderQty;
    }

    public double getOrderQuantity() {
        return orderQuantity;
    }

    public String getOrderReturnDate() {
        return orderReturnDate;
    }

    public String getOrderReturnId() {
        return orderReturnId;
    }

    public String getOrderReturnNumber() {
        return orderReturnNumber;
    }

    public String getOrderReturnQty() {
        return orderReturnQty;
    }

    public String getOrderSettleDetailId() {
        return orderSettleDetailId;
    }

    public double getOrderedPacked() {
        return orderedPacked;
    }

    public double getOrderedQuantity() {
        return orderedQuantity;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getPackagedQuantity() {
        return packagedQuantity;
    }

    public double getPackedQuantity() {
        return packedQuantity;
    }

    public String getPackingSlipDetailId() {
        return packingSlipDetailId;
    }

    public String getPackingSlipId() {
        return packingSlipId;
    }

    public String getPackingslipNumber() {
        return packingslipNumber;
    }

    public double getPrice() {
        return price;
    }

    public double getQuantity() {
        return quantity;
    }

    public String getRemindDate() {
        return remindDate;
    }

    public double getReturnQuantity() {
        return returnQuantity;
    }

    public String getSalesOrderId() {
        return salesOrderId;
    }

    public String getSettleBy() {
        return settleBy;
    }

    public String getSettleDescription() {
        return settleDescription;
    }

    public ArrayList<OrderSettleModel> getSettleList() {
        // Unlike the design and material getters, this returns the field directly and may return
        // null.
        return settleList;
    }

    public String getSettleOrderType() {
        return settleOrderType;
    }

    public int getSettleOrderTypeId() {
        return settleOrderTypeId;
    }

    public double getSettleQuantity() {
        return settleQuantity;
    }

    public double getSettledQty() {
        return settledQty;
    }

    public String getSizeId() {
        return sizeId;
    }

    public String getSizeName() {
        return sizeName;
    }

    public ArrayList<OrderModel> getSizeOrderList() {
        // Returns null until setSizeOrderList is called, because the field has no initializer and
        // no JSON binding.
        return sizeOrderList;
    }

    public int getStatus() {
        return status;
    }

    public double getStockQuantity() {
        return stockQuantity;
    }

    public double getTotalPurchasedReturnQuantity() {
        return totalPurchasedReturnQuantity;
    }

    public String getTotalQuantity() {
        return totalQuantity;
    }

    public String getTransportName() {
        return transportName;
    }

    public int getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setAgentMobile(String agentMobile) {
        this.agentMobile = agentMobile;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public void setConnectedOrgName(String connectedOrgName) {
        this.connectedOrgName = connectedOrgName;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }

    public void setCreatedByUser(String createdByUser) {
        this.createdByUser = createdByUser;
    }

    public void setCreditNoteImagesList(ArrayList<ImageModel> creditNoteImagesList) {
        this.creditNoteImagesList = creditNoteImagesList;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerOrgId(String customerOrgId) {
        this.customerOrgId = customerOrgId;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setDesign(ArrayList<OrderDesignModel> design) {
        this.design = design;
    }

    public void setDesignCount(int designCount) {
        this.designCount = designCount;
    }

    public void setDesignData(String designData) {
        this.designData = designData;
    }

    public void setDesignNumbers(String designNumbers) {
        this.designNumbers = designNumbers;
    }

    public void setDesign_name(String design_name) {
        this.design_name = design_name;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public void setJobSlipOrderMappingId(String jobSlipOrderMappingId) {
        this.jobSlipOrderMappingId = jobSlipOrderMappingId;
    }

    public void setJobslipMasterId(String jobslipMasterId) {
        this.jobslipMasterId = jobslipMasterId;
    }

    public void setLrNo(String lrNo) {
        this.lrNo = lrNo;
    }

    public void setManualCreditNoteNo(String manualCreditNoteNo) {
        this.manualCreditNoteNo = manualCreditNoteNo;
    }

    public void setManualOrderNo(String manualOrderNo) {
        this.manualOrderNo = manualOrderNo;
    }

    public void setMaterialData(String materialData) {
        this.materialData = materialData;
    }

    public void setMaterialList(ArrayList<MaterialMaster> materialList) {
        this.materialList = materialList;
    }

    public void setMaterial_name(String material_name) {
        this.material_name = material_name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setModifiedByUser(String modifiedByUser) {
        this.modifiedByUser = modifiedByUser;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public void setNoteTransactionType(int noteTransactionType) {
        this.noteTransactionType = noteTransactionType;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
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

    public void setOrderQty(String orderQty) {
        this.orderQty = orderQty;
    }

    public void setOrderQuantity(double orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public void setOrderReturnDate(String orderReturnDate) {
        this.orderReturnDate = orderReturnDate;
    }

    public void setOrderReturnId(String orderReturnId) {
        this.orderReturnId = orderReturnId;
    }

    public void setOrderReturnNumber(String orderReturnNumber) {
        this.orderReturnNumber = orderReturnNumber;
    }

    public void setOrderReturnQty(String orderReturnQty) {
        this.orderReturnQty = orderReturnQty;
    }

    public void setOrderSettleDetailId(String orderSettleDetailId) {
        this.orderSettleDetailId = orderSettleDetailId;
    }

    public void setOrderedPacked(double orderedPacked) {
        this.orderedPacked = orderedPacked;
    }

    /**
     * Takes a boxed Double and unboxes it into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setOrderedQuantity(Double orderedQuantity) {
        this.orderedQuantity = orderedQuantity;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setPackagedQuantity(String packagedQuantity) {
        this.packagedQuantity = packagedQuantity;
    }

    public void setPackedQuantity(double packedQuantity) {
        this.packedQuantity = packedQuantity;
    }

    public void setPackingSlipDetailId(String packingSlipDetailId) {
        this.packingSlipDetailId = packingSlipDetailId;
    }

    public void setPackingSlipId(String packingSlipId) {
        this.packingSlipId = packingSlipId;
    }

    public void setPackingslipNumber(String packingslipNumber) {
        this.packingslipNumber = packingslipNumber;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setRemindDate(String remindDate) {
        this.remindDate = remindDate;
    }

    public void setReturnQuantity(double returnQuantity) {
        this.returnQuantity = returnQuantity;
    }

    public void setSalesOrderId(String salesOrderId) {
        this.salesOrderId = salesOrderId;
    }

    public void setSettleBy(String settleBy) {
        this.settleBy = settleBy;
    }

    public void setSettleDescription(String settleDescription) {
        this.settleDescription = settleDescription;
    }

    public void setSettleList(ArrayList<OrderSettleModel> settleList) {
        this.settleList = settleList;
    }

    public void setSettleOrderType(String settleOrderType) {
        this.settleOrderType = settleOrderType;
    }

    public void setSettleOrderTypeId(int settleOrderTypeId) {
        this.settleOrderTypeId = settleOrderTypeId;
    }

    public void setSettleQuantity(double settleQuantity) {
        this.settleQuantity = settleQuantity;
    }

    public void setSettledQty(double settledQty) {
        this.settledQty = settledQty;
    }

    public void setSizeId(String sizeId) {
        this.sizeId = sizeId;
    }

    public void setSizeName(String sizeName) {
        this.sizeName = sizeName;
    }

    public void setSizeOrderList(ArrayList<OrderModel> sizeOrderList) {
        this.sizeOrderList = sizeOrderList;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStockQuantity(double stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

    public void setTotalPurchasedReturnQuantity(double totalPurchasedReturnQuantity) {
        this.totalPurchasedReturnQuantity = totalPurchasedReturnQuantity;
    }

    public void setTotalQuantity(String totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public void setTransportName(String transportName) {
        this.transportName = transportName;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    private ArrayList<OrderModel> sizeOrderList;

    /**
     * Overload that unboxes an Integer; a null argument throws a NullPointerException. A call with
     * a primitive int resolves to setStatus(int) as the exact match.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Always puts the same 10 keys as getContentValue(false), only in a different order. Because
     * ContentValues is keyed by column name, the two results are equivalent when used for an
     * insert.
     */
    public ContentValues getContentValue() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(JobslipOrderMappingTable.primaryKey, getJobSlipOrderMappingId());
        contentValues.put(JobslipOrderMappingTable.jobSlipMasterKey, getJobslipMasterId());
        contentValues.put(JobslipOrderMappingTable.orderKey, getSalesOrderId());
        contentValues.put(BaseTable.createdDateTime, getCreatedDateTime());
        contentValues.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        contentValues.put(BaseTable.modifiedBy, getModifiedBy());
        contentValues.put(BaseTable.createdBy, getCreatedBy());
        contentValues.put(BaseTable.referenceId, getReferenceId());
        contentValues.put(BaseTable.recordStatus, getRecordStatus());
        contentValues.put(BaseTable.isLocal, getIsLocal());
        return contentValues;

    }
}
