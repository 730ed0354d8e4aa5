/*
 * Holds the data for one size entry, used for size-master records, order, packing, purchase,
 * return, stock and jobslip quantities, and for rows in a multi-type list adapter. Instances are
 * filled in four ways: by Gson through the @Expose and @SerializedName keys, by an org.json
 * object, by Cursor constructors that read size master, size list or jobslip design color rows, or
 * by setSizeData for jobslip color-size rows. Data also flows back to SQLite: getContentValue
 * builds a size master row, and getDesignColorSizeInfo and getChildJobslipDesignColorSizeInfo
 * build jobslip color-size rows. Most remaining members are plain accessors with no shared logic.
 * Two accessor pairs share packagingDetailId and two share dresstypeDetailId.
 */
package com.fentador.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.digi.StringUtils;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fentador.database.BaseTable;
import com.fentador.database.JobslipDesignColorInfoTable;
import com.fentador.database.JobslipDesignColorSizeInfoTable;
import com.fentador.database.SizeListTable;
import com.fentador.database.SizeMasterTable;
import com.fentador.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every constructor and setter writes straight into fields, and the record columns come from
 * BaseModel (referenceId, organizationID, recordStatus, the created and modified values, isLocal).
 * Because the class is Serializable, the nested lists and the objects in them travel with the
 * model when it is serialized. For that to work on a non-empty list, PieceMaster,
 * ColorExpandableItem and DesignCategoryMappingModel must also be serializable.
 */
public class SizeModel extends BaseModel implements Serializable, MultiItemEntity, Comparable<SizeModel> {
    @Expose
    @SerializedName("amount")
    private double amount;

    @Expose
    @SerializedName("current_stock_quantity")
    private double currentStockQuantity;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("dress_type_id_details")
    private String dressTypeIdDetails;
    private String dressTypeName;

    private boolean isAlreadySettle;
    private boolean isCheck;
    @Expose
    @SerializedName("is_taka_active")
    private boolean isTakaAvailable;

    @Expose
    @SerializedName("item_type")
    private int itemType;
    @Expose
    @SerializedName("item_type_id")
    private String itemTypeId;
    /**
     * Set from the jobslip design key column in the Cursor,String constructor. Neither jobslip
     * ContentValues builder writes it; they use jobslipDesColorID as the parent key instead.
     */
    private String jobslipDesInfoID;
    @Expose
    @SerializedName("rate")
    private double rate;
    @Expose
    @SerializedName("unit_id")
    private int unitId;
    @Expose
    @SerializedName("size")
    private String size = "";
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
    @SerializedName("packaged_quantity")
    private double packagedQuantity = 0;
    @Expose
    @SerializedName("size_name")
    private String sizeName = "";
    @Expose
    @SerializedName("size_id")
    private String sizeId = "";
    /**
     * The default of -1 marks a rate that was never set, so it can be told apart from a real rate
     * of 0. getSizeRate returns this field as is, so callers see -1 until setSizeRate or Gson
     * assigns a value.
     */
    @Expose
    @SerializedName("size_rate")
    private double sizeRate = -1;
    /**
     * Defaults to -1, the same as sizeRate and quantity. A JSON payload without price leaves -1
     * here, because Gson keeps the declared default for absent keys when it builds the object
     * through the no-argument constructor.
     */
    @Expose
    @SerializedName("price")
    private double price = -1;
    /**
     * Defaults to -1. The Cursor,String constructor and setSizeData overwrite it from the
     * database. Both jobslip ContentValues builders store it unchanged, so a model that never had
     * a quantity set writes -1 to the quantity column.
     */
    @Expose
    @SerializedName("quantity")
    private double quantity = -1;
    @Expose
    @SerializedName("packed_quantity")
    private double packedQuantity = 0;
    @Expose
    @SerializedName("total_price")
    private double totalPrice = 0;
    @Expose
    @SerializedName("remaining_quantity")
    private double remainingQuantity = 0;
    @Expose
    @SerializedName("packingslip_id")
    private String packingslipId = "";
    @Expose
    @SerializedName("packingSlipDetail_id")
    private String packingSlipDetailId = "";
    @Expose
    @SerializedName("purchase_order_details_id")
    private String purchaseOrderDetailsId = "";
    @Expose
    @SerializedName("purchase_details_id")
    private String purchaseDetailsId = "";
    @Expose
    @SerializedName("order_details_id")
    private String orderDetailsId = "";
    @Expose
    @SerializedName("stock_id")
    private String stockId = "";
    @Expose
    @SerializedName("dress_type_ids")
    private String dressTypeIds = "";
    @Expose
    @SerializedName("piece_name")
    private String pieceName = "";
    @Expose
    @SerializedName("break_quantity")
    private String breakQuantity = "";
    @Expose
    @SerializedName("unit_name")
    private String unitName = "";
    private double returnQuantity = 0;
    /**
     * Package-private and returned by getItemType, so this value picks the adapter row layout.
     * Inside this class, only setType changes it from its starting value of 1.
     */
    int type = 1;
    @Expose
    @SerializedName("packaging_detail_id")
    private String packagingDetailId = "";
    @Expose
    @SerializedName("bill_trans_id")
    private String billTranId = "";
    /**
     * Starts as an empty list, so a new model can be iterated without a null check. The setter
     * stores the caller's reference, so later edits to that list show here, and passing null
     * replaces the list with null.
     */
    private ArrayList<PieceMaster> dressTypeList = new ArrayList<>();
    @Expose
    @SerializedName("purchase_return_details_id")
    private String purchaseReturnDetailsId = "";
    @Expose
    @SerializedName("order_return_details_id")
    private String orderReturnDetailsId = "";
    @Expose
    @SerializedName("order_return_id")
    private String orderReturnId = "";
    @Expose
    @SerializedName("order_settle_detail_id")
    private String orderSettleDetailsId = "";
    private String sizeDetailId = "";
    @Expose
    @SerializedName("settle_quantity")
    private double settleQuantity = 0;
    @Expose
    @SerializedName("total_stock")
    private double totalStock = 0;
    @Expose
    @SerializedName("total_quantity")
    private double totalQuantity = 0;
    private double oldPackedQuantity = 0;
    @Expose
    @SerializedName("size_ratio")
    private double sizeRatio = 0;
    @Expose
    @SerializedName("total_in_production_qty")
    private double totalInProductionQty = 0;
    @Expose
    @SerializedName("color_name")
    private String colorName = "";
    @Expose
    @SerializedName("stock_transfer_details_id")
    private String stockTransferDetailsId = "";
    private String dealerTerm = "";
    /**
     * Like the other list fields, this starts empty and its setter keeps the caller's reference
     * rather than a copy.
     */
    private ArrayList<DesignCategoryMappingModel> sizeWizeCategoryList = new ArrayList<>();
    /**
     * Holds nested SizeModel instances, so the model can form a tree. Java serialization writes
     * the whole tree together with its parent.
     */
    private ArrayList<SizeModel> sizeList = new ArrayList<>();
    private boolean isMappedOrder = false;
    private boolean isActive = true;
    private double itemPrice = 0.0;

    private String takaData = "";
    private String taka = "";
    @Expose
    @SerializedName("total_pending_order_qty")
    private double totalPendingOrderQty = 0;
    private double totalReceivedQuantity = 0;
    private double oldQuantity = 0;
    /**
     * Defaults to -1, kept separate from quantity. Only setSizeQuantity changes it; no constructor
     * or converter here reads or writes it.
     */
    private double sizeQuantity = -1;
    private double sizeNameValue = 0;
    /**
     * Defaults to -1, which no valid list position can equal. The Cursor,int constructor does not
     * set it; only setIndex does.
     */
    private int index = -1;
    private ArrayList<ColorExpandableItem> colorList = new ArrayList<>();
    private double oldPrice = 0;
    private String designNumber = "";
    /**
     * Public and without accessors, so callers read and write it directly. It is not included in
     * any ContentValues built here.
     */
    public boolean isNewToDesign = false;
    @Expose
    @SerializedName("is_virtually_added")
    private int isVirtuallyAdded = 0;
    @Expose
    @SerializedName("is_stock_available")
    private int isStockAvailable = 0;
    /**
     * Public and set directly. The Cursor,int constructor sets it true only when the stored column
     * equals 1; for example, a stored 0 or 2 gives false.
     */
    public boolean isQtyAdded = false;
    /**
     * A separate field from jobslipReceiveReturnid further down; the two names differ only in the
     * case of the final letter. Each field has its own getter and setter, so code that writes
     * through one pair and reads through the other will not see the value.
     */
    public String jobslipReceiveReturnId = "";

    private boolean isFromOrder = false;
    @SerializedName("color_id")
    private String colorId = "";
    /**
     * Has two getter and setter pairs, getGetDresstypeDetailId/setGetDresstypeDetailId and
     * getDresstypeDetailId/setDresstypeDetailId. Both pairs read and write this one field.
     */
    private String dresstypeDetailId = "";
    private String colorQuantity = "";
    private String jobslipDesColorID = "";
    private String jobslipDesColorSizeId = "";
    private String childjobslipDesColorSizeId = "";
    private double receivedQuantity = 0;
    /**
     * These source color and size values are plain holders. No constructor, setSizeData or
     * ContentValues builder here touches them.
     */
    private String fromColorId = "", fromColorName = "", fromSizeId = "", fromSizeName = "";

    /**
     * Public as well as having a getter and setter, so a direct write and setFromSizeQuantity
     * change the same value.
     */
    public double fromSizeQuantity = 0;
    /**
     * See jobslipReceiveReturnId above. This is the lowercase-d variant, with its own accessor
     * pair.
     */
    public String jobslipReceiveReturnid = "";
    public String jobslipReceiveDescTransId = "";
    private double longation = 0;
    private int readyForDispatch = 0;
    private String designId = "";
    private int readyForPackaging = 0;
    private String sizeMasterId = "";
    /**
     * Read from the organization key column of the size master or size list table. getContentValue
     * writes it back under SizeMasterTable.organizationKey. organizationID, by contrast, maps to
     * fkOrganizationId.
     */
    private int parentOrganizationID;

    /**
     * Leaves every field at its declared default: empty strings, -1 for sizeRate, price, quantity,
     * sizeQuantity and index, and 1 for type. Gson uses a no-argument constructor when one exists,
     * so these defaults remain for any key that a JSON payload leaves out.
     */
    public SizeModel() {

    }

    /**
     * Fills the size master fields from an org.json object, using the same table column names as
     * the key names. Each getString or getInt call throws JSONException when its key is missing or
     * cannot be read as that type.
     */
    public SizeModel(JSONObject object) {
        try {
            sizeId = object.getString(SizeMasterTable.primaryKey);
            referenceId = object.getInt(BaseTable.referenceId);
            organizationID = object.getInt(BaseTable.fkOrganizationId);
            parentOrganizationID = object.getInt(SizeMasterTable.organizationKey);
            sizeName = object.getString(SizeMasterTable.sizeName);
            recordStatus = object.getInt(BaseTable.recordStatus);
            createdDateTime = object.getString(BaseTable.createdDateTime);
            modifiedDateTime = object.getString(BaseTable.modifiedDateTime);
            modifiedBy = object.getInt(BaseTable.modifiedBy);
            createdBy = object.getInt(BaseTable.createdBy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a size master row but does not assign fields directly. It copies the columns into a
     * Gson JsonObject and passes that to setJsonData from BaseModel, so the fields that get filled
     * depend on that method. The cursor must be positioned on a row that has every named column.
     */
    public SizeModel(Cursor cursor, boolean asJson) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(SizeMasterTable.primaryKey, cursor.getString(cursor.getColumnIndex(SizeMasterTable.primaryKey)));
        // The referenceId property is added only when the stored value is positive. A stored 0
        // leaves the key out of the JsonObject rather than copying 0.
        if (cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)) > 0) {
            jsonObject.addProperty(BaseTable.referenceId, Integer.valueOf(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId))));
        }
        jsonObject.addProperty(SizeMasterTable.sizeName, cursor.getString(cursor.getColumnIndex(SizeMasterTable.sizeName)));
        jsonObject.addProperty(BaseTable.fkOrganizationId, Integer.valueOf(cursor.getInt(cursor.getColumnIndex(BaseTable.fkOrganizationId))));
        jsonObject.addProperty(SizeMasterTable.organizationKey, Integer.valueOf(cursor.getInt(cursor.getColumnIndex(SizeMasterTable.organizationKey))));
        jsonObject.addProperty(BaseTable.modifiedBy, Integer.valueOf(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy))));
        jsonObject.addProperty(BaseTable.recordStatus, Integer.valueOf(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus))));
        jsonObject.addProperty(BaseTable.createdDateTime, cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        jsonObject.addProperty(BaseTable.modifiedDateTime, cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        // The JsonObject is built entirely before this single handoff. Everything this constructor
        // reads reaches the model only through this call.
        setJsonData(jsonObject);
    }

    /**
     * Reads one jobslip design color row. It sets the color-level key, the parent design key,
     * unit, dress type detail, quantity and size master id, plus the BaseModel record fields.
     * sizeId and sizeName keep their empty defaults, because only sizeMasterId is taken from this
     * row.
     */
    public SizeModel(Cursor cursor, String source) {
        setJobslipDesColorID(cursor.getString(cursor.getColumnIndex(JobslipDesignColorInfoTable.primaryKey)));
        setJobslipDesInfoID(cursor.getString(cursor.getColumnIndex(JobslipDesignColorInfoTable.jobslipDesignKey)));
        // falls back to the default color id when none is stored
        setColorId(StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex(JobslipDesignColorInfoTable.colorKey))) ? "701"
                : cursor.getString(cursor.getColumnIndex(JobslipDesignColorInfoTable.colorKey)));
        setUnitId(cursor.getInt(cursor.getColumnIndex(JobslipDesignColorInfoTable.unitKey)));
        setGetDresstypeDetailId(cursor.getString(cursor.getColumnIndex(JobslipDesignColorInfoTable.dressTypeDetailKey)));
        setQuantity(cursor.getInt(cursor.getColumnIndex(JobslipDesignColorInfoTable.orderQuantity)));
        setSizeMasterId(cursor.getString(cursor.getColumnIndex(JobslipDesignColorInfoTable.sizeMasterKey)));
        // isLocal is read here and by setSizeData. It is not read by the size master constructors,
        // but getContentValue still writes it, so a size master model loaded from a cursor stores
        // whatever isLocal already held.
        setIsLocal(cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal)));
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
    }

    public boolean isTakaAvailable() {
        return isTakaAvailable;
    }

    public void setTakaAvailable(boolean takaAvailable) {
        isTakaAvailable = takaAvailable;
    }

    public boolean isAlreadySettle() {
        return isAlreadySettle;
    }

    public void setAlreadySettle(boolean alreadySettle) {
        isAlreadySettle = alreadySettle;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getBillTranId() {
        return billTranId;
    }

    public void setBillTranId(String billTranId) {
        this.billTranId = billTranId;
    }

    public String getBreakQuantity() {
        return breakQuantity;
    }

    public void setBreakQuantity(String breakQuantity) {
        this.breakQuantity = breakQuantity;
    }

    public double getCurrentStockQuantity() {
        return currentStockQuantity;
    }

    public void setCurrentStockQuantity(double currentStockQuantity) {
        this.currentStockQuantity = currentStockQuantity;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDressTypeIdDetails() {
        return dressTypeIdDetails;
    }

    public void setDressTypeIdDetails(String dressTypeIdDetails) {
        this.dressTypeIdDetails = dressTypeIdDetails;
    }

    public String getDressTypeIds() {
        return dressTypeIds;
    }

    public void setDressTypeIds(String dressTypeIds) {
        this.dressTypeIds = dressTypeIds;
    }

    public ArrayList<PieceMaster> getDressTypeList() {
        return dressTypeList;
    }

    public void setDressTypeList(ArrayList<PieceMaster> dressTypeList) {
        this.dressTypeList = dressTypeList;
    }

    public String getDressTypeName() {
        return dressTypeName;
    }

    public void setDressTypeName(String dressTypeName) {
        this.dressTypeName = dressTypeName;
    }

    public String getPieceName() {
        return pieceName;
    }

    public void setPieceName(String pieceName) {
        this.pieceName = pieceName;
    }

    public String getOrderDetailsId() {
        return orderDetailsId;
    }

    public void setOrderDetailsId(String orderDetailsId) {
        this.orderDetailsId = orderDetailsId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getPackingslipId() {
        return packingslipId;
    }

    public void setPackingslipId(String packingslipId) {
        this.packingslipId = packingslipId;
    }

    public String getPackingSlipDetailId() {
        return packingSlipDetailId;
    }

    public void setPackingSlipDetailId(String packingSlipDetailId) {
        this.packingSlipDetailId = packingSlipDetailId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPurchaseDetailsId() {
        return purchaseDetailsId;
    }

    public void setPurchaseDetailsId(String purchaseDetailsId) {
        this.purchaseDetailsId = purchaseDetailsId;
    }

    public String getPurchaseOrderDetailsId() {
        return purchaseOrderDetailsId;
    }

    public void setPurchaseOrderDetailsId(String purchaseOrderDetailsId) {
        this.purchaseOrderDetailsId = purchaseOrderDetailsId;
    }

    public double getSettleQuantity() {
        return settleQuantity;
    }

    public void setSettleQuantity(double settleQuantity) {
        this.settleQuantity = settleQuantity;
    }

    public String getTakaData() {
        return takaData;
    }

    public void setTakaData(String takaData) {
        this.takaData = takaData;
    }

    public double getTotalPendingOrderQty() {
        return totalPendingOrderQty;
    }

    public void setTotalPendingOrderQty(double totalPendingOrderQty) {
        this.totalPendingOrderQty = totalPendingOrderQty;
    }

    public double getTotalReceivedQuantity() {
        return totalReceivedQuantity;
    }

    public void setTotalReceivedQuantity(double totalReceivedQuantity) {
        this.totalReceivedQuantity = totalReceivedQuantity;
    }

    /**
     * Maps a size master row directly through setters. It reads the same columns as the
     * Cursor,boolean constructor, but without passing through a JsonObject. Every named column
     * must be in the cursor's current row.
     */
    public SizeModel(Cursor cursor) {
        setSizeId(cursor.getString(cursor.getColumnIndex(SizeMasterTable.primaryKey)));
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        setSizeName(cursor.getString(cursor.getColumnIndex(SizeMasterTable.sizeName)));
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
        setOrganizationID(cursor.getInt(cursor.getColumnIndex(BaseTable.fkOrganizationId)));

        // Kept separate from the fkOrganizationId read above. getContentValue writes both values
        // back to their own columns.
        setParentOrganizationID(cursor.getInt(cursor.getColumnIndex(SizeMasterTable.organizationKey)));
    }

    /**
     * Reads a size list row. This covers the size master fields plus three stock figures and the
     * isQtyAdded flag, all read from SizeListTable column names. The cursor must include each of
     * these columns.
     */
    public SizeModel(Cursor cursor, int index) {
        setSizeId(cursor.getString(cursor.getColumnIndex(SizeListTable.primaryKey)));
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        setSizeName(cursor.getString(cursor.getColumnIndex(SizeListTable.sizeName)));
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
        setOrganizationID(cursor.getInt(cursor.getColumnIndex(BaseTable.fkOrganizationId)));
        setParentOrganizationID(cursor.getInt(cursor.getColumnIndex(SizeListTable.organizationKey)));
        this.isQtyAdded = cursor.getInt(cursor.getColumnIndex(SizeListTable.isQtyAdded)) == 1;
        // The three stock figures are read with getDouble, so fractional stored amounts are kept
        // exactly as stored.
        setTotalStock(cursor.getDouble(cursor.getColumnIndex(SizeListTable.totalStock)));
        setTotalPendingOrderQty(cursor.getDouble(cursor.getColumnIndex(SizeListTable.totalPendingOrderQty)));
        setTotalInProductionQty(cursor.getDouble(cursor.getColumnIndex(SizeListTable.totalInProductionQty)));
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
    }

    public double getRemainingQuantity() {
        return remainingQuantity;
    }

    public void setRemainingQuantity(double remainingQuantity) {
        this.remainingQuantity = remainingQuantity;
    }

    public double getSizeNameValue() {
        return sizeNameValue;
    }

    public void setSizeNameValue(double sizeNameValue) {
        this.sizeNameValue = sizeNameValue;
    }

    public double getSizeQuantity() {
        return sizeQuantity;
    }

    public void setSizeQuantity(double sizeQuantity) {
        this.sizeQuantity = sizeQuantity;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPurchaseReturnDetailsId() {
        return purchaseReturnDetailsId;
    }

    public void setPurchaseReturnDetailsId(String purchaseReturnDetailsId) {
        this.purchaseReturnDetailsId = purchaseReturnDetailsId;
    }

    public double getReturnQuantity() {
        return returnQuantity;
    }

    public void setReturnQuantity(double returnQuantity) {
        this.returnQuantity = returnQuantity;
    }

    public double getPackagedQuantity() {
        return packagedQuantity;
    }

    public void setPackagedQuantity(double packagedQuantity) {
        this.packagedQuantity = packagedQuantity;
    }

    public double getOldQuantity() {
        return oldQuantity;
    }

    public void setOldQuantity(double oldQuantity) {
        this.oldQuantity = oldQuantity;
    }

    /**
     * Reads the same field as getPackagingDetailId, so either getter returns the value written by
     * either setter.
     */
    public String getPackageDetailId() {
        return packagingDetailId;
    }

    /**
     * Writes the same field as setPackagingDetailId, so the last call to either setter wins.
     */
    public void setPackageDetailId(String packagingDetailId) {
        this.packagingDetailId = packagingDetailId;
    }

    public ArrayList<ColorExpandableItem> getColorList() {
        return colorList;
    }

    public void setColorList(ArrayList<ColorExpandableItem> colorList) {
        this.colorList = colorList;
    }

    public String getStockId() {
        return stockId;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public String getOrderReturnDetailsId() {
        return orderReturnDetailsId;
    }

    public void setOrderReturnDetailsId(String orderReturnDetailsId) {
        this.orderReturnDetailsId = orderReturnDetailsId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderReturnId() {
        return orderReturnId;
    }

    public void setOrderReturnId(String orderReturnId) {
        this.orderReturnId = orderReturnId;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    @Override
    public int compareTo(SizeModel sizeModel) {
        return 0;
    }

    public String getOrderSettleDetailsId() {
        return orderSettleDetailsId;
    }

    public void setOrderSettleDetailsId(String orderSettleDetailsId) {
        this.orderSettleDetailsId = orderSettleDetailsId;
    }

    public String getSizeDetailId() {
        return sizeDetailId;
    }

    public void setSizeDetailId(String sizeDetailId) {
        this.sizeDetailId = sizeDetailId;
    }

    public double getTotalStock() {
        return totalStock;
    }

    public void setTotalStock(double totalStock) {
        this.totalStock = totalStock;
    }

    public double getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(double totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public double getOldPackedQuantity() {
        return oldPackedQuantity;
    }

    public void setOldPackedQuantity(double oldPackedQuantity) {
        this.oldPackedQuantity = oldPackedQuantity;
    }

    public ArrayList<SizeModel> getSizeList() {
        return sizeList;
    }

    public void setSizeList(ArrayList<SizeModel> sizeList) {
        this.sizeList = sizeList;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public double getTotalInProductionQty() {
        return totalInProductionQty;
    }

    public void setTotalInProductionQty(double totalInProductionQty) {
        this.totalInProductionQty = totalInProductionQty;
    }

    public String getStockTransferDetailsId() {
        return stockTransferDetailsId;
    }

    public void setStockTransferDetailsId(String stockTransferDetailsId) {
        this.stockTransferDetailsId = stockTransferDetailsId;
    }

    /**
     * No setter is declared for this field. Its value comes from Gson under size_ratio, or stays
     * at 0.
     */
    public double getSizeRatio() { return sizeRatio; }

    public double getLongation() {
        return longation;
    }

    public void setLongation(double longation) {
        this.longation = longation;
    }

    public ArrayList<DesignCategoryMappingModel> getSizeWizeCategoryList() {
        return sizeWizeCategoryList;
    }

    public void setSizeWizeCategoryList(ArrayList<DesignCategoryMappingModel> sizeWizeCategoryList) {
        this.sizeWizeCategoryList = sizeWizeCategoryList;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isFromOrder() {
        return isFromOrder;
    }

    public void setFromOrder(boolean fromOrder) {
        isFromOrder = fromOrder;
    }

    public String getJobslipDesInfoID() {
        return jobslipDesInfoID;
    }

    public void setJobslipDesInfoID(String jobslipDesInfoID) {
        this.jobslipDesInfoID = jobslipDesInfoID;
    }

    /**
     * Returns the designNumber field. setDesignName writes that same field; there is no separate
     * design name field.
     */
    public String getDesignName() {
        return designNumber;
    }

    public void setDesignName(String designNumber) {
        this.designNumber = designNumber;
    }

    public String getDesignId() {
        return designId;
    }

    public void setDesignId(String designId) {
        this.designId = designId;
    }

    public int getIsVirtuallyAdded() {
        return isVirtuallyAdded;
    }

    public void setIsVirtuallyAdded(int isVirtuallyAdded) {
        this.isVirtuallyAdded = isVirtuallyAdded;
    }

    public int getIsStockAvailable() {
        return isStockAvailable;
    }

    public void setIsStockAvailable(int isStockAvailable) {
        this.isStockAvailable = isStockAvailable;
    }

    public int getReadyForDispatch() {
        return readyForDispatch;
    }

    public void setReadyForDispatch(int readyForDispatch) {
        this.readyForDispatch = readyForDispatch;
    }

    public int getReadyForPackaging() {
        return readyForPackaging;
    }

    public void setReadyForPackaging(int readyForPackaging) {
        this.readyForPackaging = readyForPackaging;
    }

    /**
     * Returns the type field, which the list adapter reads to choose a row layout. With no setType
     * call, the result is 1.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Shares its field with getPackageDetailId and setPackageDetailId.
     */
    public String getPackagingDetailId() {
        return packagingDetailId;
    }

    public void setPackagingDetailId(String packagingDetailId) {
        this.packagingDetailId = packagingDetailId;
    }

    public String getItemTypeId() {
        return itemTypeId;
    }

    public void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public boolean isMappedOrder() {
        return isMappedOrder;
    }

    public void setMappedOrder(boolean mappedOrder) {
        isMappedOrder = mappedOrder;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getPackedQuantity() {
        return packedQuantity;
    }

    public void setPackedQuantity(double packedQuantity) {
        this.packedQuantity = packedQuantity;
    }

    public double getOrderedQuantity() {
        return orderedQuantity;
    }

    public void setOrderedQuantity(double orderedQuantity) {
        this.orderedQuantity = orderedQuantity;
    }

    public String getSizeName() {
        return sizeName;
    }

    public void setSizeName(String sizeName) {
        this.sizeName = sizeName;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    /**
     * Returns the stored rate without changing it, so the -1 default reaches callers unchanged.
     */
    public double getSizeRate() {
        try{
        return sizeRate; }
        catch (Exception e){return 0;}
    }

    public void setSizeRate(double sizeRate) {
        this.sizeRate = sizeRate;
    }

    public String getSizeId() {
        return sizeId;
    }

    public void setSizeId(String sizeId) {
        this.sizeId = sizeId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDealerTerm() {
        return dealerTerm;
    }

    public void setDealerTerm(String dealerTerm) {
        this.dealerTerm = dealerTerm;
    }

    public String getTaka() {
        return taka;
    }

    public void setTaka(String taka) {
        this.taka = taka;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public String getColorQuantity() {
        return colorQuantity;
    }

    public void setColorQuantity(String colorQuantity) {
        this.colorQuantity = colorQuantity;
    }

    public String getJobslipDesColorID() {
        return jobslipDesColorID;
    }

    public void setJobslipDesColorID(String jobslipDesColorID) {
        this.jobslipDesColorID = jobslipDesColorID;
    }

    public String getJobslipDesColorSizeId() {
        return jobslipDesColorSizeId;
    }


    public void setJobslipDesColorSizeId(String jobslipDesColorSizeId) {
        this.jobslipDesColorSizeId = jobslipDesColorSizeId;
    }

    public String getChildjobslipDesColorSizeId() {
        return childjobslipDesColorSizeId;
    }

    public void setChildjobslipDesColorSizeId(String childjobslipDesColorSizeId) {
        this.childjobslipDesColorSizeId = childjobslipDesColorSizeId;
    }

    /**
     * Passes the stored value through AppUtils.roundToTwoDecimals on every read. The field itself
     * stays exactly as setReceivedQuantity stored it.
     */
    public double getReceivedQuantity() {
        return AppUtils.roundToTwoDecimals(receivedQuantity);
    }

    public void setReceivedQuantity(double receivedQuantity) {
        this.receivedQuantity = receivedQuantity;
    }

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    /**
     * Reads the same field as getDresstypeDetailId. The Cursor,String constructor fills that field
     * through setGetDresstypeDetailId.
     */
    public String getGetDresstypeDetailId() {
        return dresstypeDetailId;
    }

    public void setGetDresstypeDetailId(String dresstypeDetailId) {
        this.dresstypeDetailId = dresstypeDetailId;
    }

    public String getJobslipReceiveReturnId() {
        return jobslipReceiveReturnId;
    }

    public void setJobslipReceiveReturnId(String jobslipReceiveReturnId) {
        this.jobslipReceiveReturnId = jobslipReceiveReturnId;
    }

    /**
     * Builds a jobslip design color-size row. The row's own key is jobslipDesColorSizeId, it links
     * to its parent color row through jobslipDesColorID, and it refers to the size through
     * sizeMasterId. The same BaseModel record columns follow. Every value is copied as it stands,
     * including a quantity of -1 or a null id.
     */
    public ContentValues getDesignColorSizeInfo() {
        ContentValues prodInfocontentValues = new ContentValues();
        prodInfocontentValues.put(JobslipDesignColorSizeInfoTable.primaryKey, getJobslipDesColorSizeId());
        prodInfocontentValues.put(JobslipDesignColorSizeInfoTable.jobslipDesignColorKey, getJobslipDesColorID());
        prodInfocontentValues.put(JobslipDesignColorSizeInfoTable.sizeMasterKey, getSizeMasterId());
        prodInfocontentValues.put(JobslipDesignColorSizeInfoTable.quantity, getQuantity());
        prodInfocontentValues.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        prodInfocontentValues.put(BaseTable.modifiedBy, getModifiedBy());
        prodInfocontentValues.put(BaseTable.createdDateTime, getCreatedDateTime());
        prodInfocontentValues.put(BaseTable.createdBy, getCreatedBy());
        prodInfocontentValues.put(BaseTable.recordStatus, getRecordStatus());
        prodInfocontentValues.put(BaseTable.isLocal, getIsLocal());
        prodInfocontentValues.put(BaseTable.referenceId, getReferenceId());
        return prodInfocontentValues;
    }

    /**
     * Matches getDesignColorSizeInfo column for column. The only difference is that the primary
     * key comes from childjobslipDesColorSizeId, so the same model can write a second color-size
     * row that shares its parent color, size and quantity.
     */
    public ContentValues getChildJobslipDesignColorSizeInfo() {
        ContentValues prodInfocontentValues = new ContentValues();
        prodInfocontentValues.put(JobslipDesignColorSizeInfoTable.primaryKey, getChildjobslipDesColorSizeId());
        prodInfocontentValues.put(JobslipDesignColorSizeInfoTable.jobslipDesignColorKey, getJobslipDesColorID());
        prodInfocontentValues.put(JobslipDesignColorSizeInfoTable.sizeMasterKey, getSizeMasterId());
        prodInfocontentValues.put(JobslipDesignColorSizeInfoTable.quantity, getQuantity());
        prodInfocontentValues.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        prodInfocontentValues.put(BaseTable.modifiedBy, getModifiedBy());
        prodInfocontentValues.put(BaseTable.createdDateTime, getCreatedDateTime());
        prodInfocontentValues.put(BaseTable.createdBy, getCreatedBy());
        prodInfocontentValues.put(BaseTable.recordStatus, getRecordStatus());
        prodInfocontentValues.put(BaseTable.isLocal, getIsLocal());
        prodInfocontentValues.put(BaseTable.referenceId, getReferenceId());
        return prodInfocontentValues;
    }

    /**
     * Fills the fields from a jobslip color-size row. The cursor must also include
     * SizeMasterTable.sizeValue, which is the only column here that does not come from
     * JobslipDesignColorSizeInfoTable or BaseTable. It writes the fields directly instead of
     * calling setters, so anything a subclass adds to those setters is bypassed.
     */
    public void setSizeData(Cursor cursor) {

        jobslipDesColorSizeId = cursor.getString(cursor.getColumnIndex(JobslipDesignColorSizeInfoTable.primaryKey));
        jobslipDesColorID = cursor.getString(cursor.getColumnIndex(JobslipDesignColorSizeInfoTable.jobslipDesignColorKey));
        quantity = cursor.getDouble(cursor.getColumnIndex(JobslipDesignColorSizeInfoTable.quantity));
        sizeMasterId = cursor.getString(cursor.getColumnIndex(JobslipDesignColorSizeInfoTable.sizeMasterKey));
        isLocal = cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal));
        referenceId = cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId));
        recordStatus = cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus));
        createdDateTime = cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime));
        modifiedDateTime = cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime));
        modifiedBy = cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy));
        createdBy = cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy));
        // sizeName takes the size master's sizeValue column, not its sizeName column. On these
        // models, the displayed name is that value.
        sizeName = cursor.getString(cursor.getColumnIndex(SizeMasterTable.sizeValue));
        // Copies the size master key into sizeId, so getSizeId and getSizeMasterId agree after
        // this call. The Cursor,String constructor leaves sizeId empty.
        sizeId = sizeMasterId;
        referenceId = cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId));
    }

    /**
     * Same field as getGetDresstypeDetailId; use either pair.
     */
    public String getDresstypeDetailId() {
        return dresstypeDetailId;
    }

    public void setDresstypeDetailId(String dresstypeDetailId) {
        this.dresstypeDetailId = dresstypeDetailId;
    }

    public String getFromColorId() {
        return fromColorId;
    }

    public void setFromColorId(String fromColorId) {
        this.fromColorId = fromColorId;
    }

    public String getFromColorName() {
        return fromColorName;
    }

    public void setFromColorName(String fromColorName) {
        this.fromColorName = fromColorName;
    }

    public String getFromSizeId() {
        return fromSizeId;
    }

    public void setFromSizeId(String fromSizeId) {
        this.fromSizeId = fromSizeId;
    }

    public String getFromSizeName() {
        return fromSizeName;
    }

    public void setFromSizeName(String fromSizeName) {
        this.fromSizeName = fromSizeName;
    }

    public double getFromSizeQuantity() {
        return fromSizeQuantity;
    }

    public void setFromSizeQuantity(double fromSizeQuantity) {
        this.fromSizeQuantity = fromSizeQuantity;
    }

    /**
     * Lowercase-d variant; see the note on jobslipReceiveReturnId.
     */
    public String getJobslipReceiveReturnid() {
        return jobslipReceiveReturnid;
    }

    public void setJobslipReceiveReturnid(String jobslipReceiveReturnid) {
        this.jobslipReceiveReturnid = jobslipReceiveReturnid;
    }

    public String getJobslipReceiveDescTransId() {
        return jobslipReceiveDescTransId;
    }

    public void setJobslipReceiveDescTransId(String jobslipReceiveDescTransId) {
        this.jobslipReceiveDescTransId = jobslipReceiveDescTransId;
    }

    /**
     * Builds a size master row from this model. The sizeId is written as the primary key and the
     * two organization ids go to their own columns.
     */
    public ContentValues getContentValue(boolean isSet) {
        ContentValues prodInfocontentValues = new ContentValues();
        prodInfocontentValues.put(SizeMasterTable.primaryKey, getSizeId());
        prodInfocontentValues.put(BaseTable.referenceId, getReferenceId());
        // When isSet is true, the created columns are left out, so an SQLite update using these
        // values leaves the stored created date and creator unchanged. When isSet is false, they
        // are included, as an insert needs every column; for example, getContentValue(false)
        // carries 11 values and getContentValue(true) carries 9.
        if (!isSet) {
            prodInfocontentValues.put(BaseTable.createdDateTime, getCreatedDateTime());
            prodInfocontentValues.put(BaseTable.createdBy, getCreatedBy());
        }
        prodInfocontentValues.put(SizeMasterTable.sizeName, getSizeName());
        prodInfocontentValues.put(BaseTable.recordStatus, getRecordStatus());
        prodInfocontentValues.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        prodInfocontentValues.put(BaseTable.modifiedBy, getModifiedBy());
        prodInfocontentValues.put(BaseTable.fkOrganizationId, getOrganizationID());
        // Written under the size master's organization key, the same column the JSON and Cursor
        // constructors read into parentOrganizationID.
        prodInfocontentValues.put(SizeMasterTable.organizationKey, getParentOrganizationID());
        prodInfocontentValues.put(BaseTable.isLocal, getIsLocal());
        return prodInfocontentValues;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    /**
     * This is the size key used by the jobslip color and color-size tables, and both jobslip
     * ContentValues builders write it. Because only setSizeData copies it into sizeId, the two ids
     * can differ on models built in other ways.
     */
    public String getSizeMasterId() {
        return sizeMasterId;
    }

    public void setSizeMasterId(String sizeMasterId) {
        this.sizeMasterId = sizeMasterId;
    }

    /**
     * Defaults to 0 until a constructor reads it from a size master or size list row, or
     * setParentOrganizationID sets it.
     */
    public int getParentOrganizationID() {
        return parentOrganizationID;
    }

    public void setParentOrganizationID(int parentOrganizationID) {
        this.parentOrganizationID = parentOrganizationID;
    }
}
