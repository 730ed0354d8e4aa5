/*
 * Holds one design line of an order-related record as a plain data bean. Gson fills the fields
 * that carry @SerializedName from JSON keys, and callers read and write every field through
 * getters and setters with no logic between them. No method derives one field from another, so
 * totals, GST amounts and remaining quantities hold only what the JSON or a caller put there. The
 * list getters hand back the stored list itself, except three that hand back a fresh empty list
 * when their field is null.
 */
package com.fentador.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance writes every non-transient field, including each element of
 * the lists, so every element type stored here must itself be serializable or writing the object
 * fails with NotSerializableException.
 */
public class OrderDesignModel implements Serializable {
    /**
     * HEADER and CONTENT are 1 and 2, so neither matches 0, the value any unset int field here
     * starts with.
     */
    public static final int HEADER = 1;
    public static final int CONTENT = 2;

    /**
     * A second pair of codes, 1 and 2, and a third pair, 0 and 1. The class never compares any
     * field against them, so which field each pair is matched to rests with callers.
     */
    public static final int QUANTITY_TYPE = 1;
    public static final int SIZE_TYPE = 2;
    public static final int WITHOUT_SIZE = 0;
    public static final int WITH_SIZE = 1;

    private int itemType;

    @Expose
    @SerializedName("order_details_id")
    private String orderDetailsId = "";
    @Expose
    @SerializedName("order_id")
    private String orderId = "";

    @SerializedName("packingslip_id")
    @Expose
    private String packingslipId = "";
    /**
     * The key mixes camel case and an underscore ("packingSlipDetail_id"), unlike its neighbour
     * "packingslip_id". A payload spelled any other way leaves this field at "".
     */
    @SerializedName("packingSlipDetail_id")
    @Expose
    private String packingSlipDetailId = "";

    @SerializedName("design_id")
    @Expose
    private String designId = "";
    @SerializedName("design_number")
    @Expose
    private String designNumber = "";
    /**
     * Unlike most string fields here, this has no initializer, so it stays null when "design_Name"
     * (capital N) is absent. Callers that concatenate or compare it must allow for null.
     */
    @SerializedName("design_Name")
    @Expose
    private String designName;
    /**
     * The quantities are doubles, so fractional amounts such as 12.5 survive a round trip. Setting
     * quantity or price does not touch totalPrice; a caller that changes either must recompute and
     * set totalPrice itself.
     */
    @SerializedName("quantity")
    @Expose
    private double quantity = 0;
    @SerializedName("price")
    @Expose
    private double price = 0;
    @SerializedName("total_price")
    @Expose
    private double totalPrice = 0;
    @SerializedName("packed_quantity")
    @Expose
    private double packedQuantity = 0;
    @SerializedName("total_packaged_quantity")
    @Expose
    private double totalPackagedQuantity = 0;
    @SerializedName("remaining_quantity")
    @Expose
    private double remainingQuantity = 0;
    /**
     * Both genType (int) and genTypeId (String) exist and are unrelated in code; neither setter
     * updates the other.
     */
    @SerializedName("gen_type")
    @Expose
    private int genType = 0;

    private String takaData;

    @SerializedName("image_name")
    @Expose
    private String imgUrl;

    @SerializedName("material_name")
    @Expose
    private String materialName = "";

    //size model...
    @SerializedName("is_size")
    @Expose
    private int isSize = 0;
    @SerializedName("size_name")
    @Expose
    private String sizeName = "";
    @SerializedName("size_id")
    @Expose
    private String sizeId = "";

    /**
     * Starts as an empty list rather than null, so a freshly built object can be iterated at once.
     * getSizeModelData still guards against null because setSizeModelData accepts null.
     */
    @SerializedName("size_data")
    @Expose
    private ArrayList<SizeModel> sizeModelData = new ArrayList<>();

    private double oldQuantity = 0;
    private ArrayList<SizeModel> oldSizeList;
    @SerializedName("total_in_production_qty")
    @Expose
    private double totalInProductionQty = 0;

    /**
     * These lists and flags are never filled from JSON keys. Each starts empty or false and
     * changes only through its setter or through mutation of the list its getter returns.
     */
    private ArrayList<SizeModel> sizeWithNoOrderModelData = new ArrayList<>();
    private ArrayList<DesignCategoryMappingModel> categoryMapList = new ArrayList<>();
    private ArrayList<ColorExpandableItem> colorList = new ArrayList<>();
    private ArrayList<ColorExpandableItem> withOutOrdeColorList = new ArrayList<>();
    private ArrayList<SizeModel> sizeWithOrderList = new ArrayList<>();
    private boolean showWithoutSizeButton = false;
    private boolean isCheck = false;
    @Expose
    @SerializedName("purchase_details_id")
    private String purchaseDetailsId = "";

    @Expose
    @SerializedName("purchase_order_details_id")
    private String purchaseOrderDetailId = "";

    @SerializedName("dealer_term")
    @Expose
    private String dealerTerm = "";

    /**
     * Plain client-side string, unrelated in code to sizeName and sizeId. Nothing here keeps the
     * three consistent.
     */
    private String sizeValue = "";

    @SerializedName("gen_type_id")
    @Expose
    private String genTypeId = "";

    private double returnQuantity = 0;
    private double receivedQty = 0;

    @SerializedName("bill_tran_id")
    @Expose
    private int billTranId = 0;
    @SerializedName("bill_id")
    @Expose
    private String billId = "";

    /**
     * SGST, CGST and their percentages are stored as received. totalGST below is a separate field
     * that is never computed from them here, so a change to any of the four leaves totalGST as it
     * was.
     */
    @Expose
    @SerializedName("SGST")
    private double SGST = 0;
    @Expose
    @SerializedName("CGST")
    private double CGST = 0;
    @Expose
    @SerializedName("SGSTPer")
    private double SGSTPer = 0;
    @Expose
    @SerializedName("CGSTPer")
    private double CGSTPer = 0;

    private double totalGST = 0;
    private double subTotalDesign = 0;

    private double grandTotal = 0;

    /**
     * Kept as a String rather than a number and left null when absent. Callers must parse it
     * themselves.
     */
    @Expose
    @SerializedName("break_quantity")
    private String breakQuantity;

    @Expose
    @SerializedName("l_no")
    private String lNo = "";

    /**
     * Integer rather than int, so an absent "record_status" key stays null instead of becoming 0.
     * Unboxing a null Integer into an int throws NullPointerException, so comparisons against int
     * literals must check for null first.
     */
    @Expose
    @SerializedName("record_status")
    private Integer recordStatus;

    private boolean isDC = false;

    private boolean isFromOrder = false;

    @Expose
    @SerializedName("purchase_return_details_id")
    private String purchaseReturnDetailsId = "";

    @Expose
    @SerializedName("order_return_details_id")
    private String orderReturnDetailsId = "";

    @Expose
    @SerializedName("order_settle_detail_id")
    private String orderSettleDetailsId = "";

    /**
     * imgList and designsImageList are separate lists. The latter is reached only through
     * getDesignImgList and setDesignImgList, whose names do not match the field's.
     */
    private ArrayList<ImageModel> imgList = new ArrayList<>();

    private ArrayList<ImageModel> designsImageList = new ArrayList<>();

    private double totalReceivedQuantity = 0;
    private double totalSizeQuantity = 0;
    private double totalOrderQuantity = 0;
    private double settleQuantity = 0;

    @Expose
    @SerializedName("order_quantity")
    private double orderQuantity = 0;

    //dealer details
    @Expose
    @SerializedName("total_stock")
    private double totalStock = 0;
    @Expose
    @SerializedName("total_pending_order_qty")
    private double totalPendingOrder = 0;
    @Expose
    @SerializedName("dealer_code")
    private String dealerCode = "";

    @Expose
    @SerializedName("note_count")
    private int noteCount = 0;
    private int orderNoteCount = 0;
    /**
     * Package-private rather than private, so other classes in com.fentador.model can reassign these
     * lists without going through the setters.
     */
    ArrayList<NotesModel> noteList = new ArrayList<>();
    ArrayList<NotesModel> orderNoteList = new ArrayList<>();
    private String colorName;

    /**
     * Defaults to "Meter" when "unit_name" is missing from the JSON. An explicit value, including
     * an empty string, replaces that default.
     */
    @Expose
    @SerializedName("unit_name")
    private String unitName = "Meter";

    /**
     * The only list field besides oldSizeList that starts null, so getPieceSizeModelData returns
     * null until setPieceSizeModelData is called.
     */
    private ArrayList<SizeModel> pieceSizeModelData;

    private double itemPrice = 0;

    private boolean isNew = false;

    /**
     * int with default 0, so a missing "list_type" key and an explicit 0 look the same to callers.
     */
    @Expose
    @SerializedName("list_type")
    private int listingType = 0;

    @Expose
    @SerializedName("stock_transfer_details_id")
    private String stockTransferDetailsId="";


    public String getBillId() {
        return billId;
    }

    public int getBillTranId() {
        return billTranId;
    }

    public String getBreakQuantity() {
        return breakQuantity;
    }

    public double getCGST() {
        return CGST;
    }

    public double getCGSTPer() {
        return CGSTPer;
    }

    /**
     * Returns the live list, not a copy. Adding or removing through the result changes this model.
     * The result is null if setCategoryMapList was given null.
     */
    public ArrayList<DesignCategoryMappingModel> getCategoryMapList() {
        return categoryMapList;
    }

    /**
     * When colorList is null this returns a new empty list that is not stored, so items added to
     * it are lost. With a non-null field, the caller gets the live list.
     */
    public ArrayList<ColorExpandableItem> getColorList() {
        return colorList==null?new ArrayList<>():colorList;
    }

    public String getColorName() {
        return colorName;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public String getDealerTerm() {
        return dealerTerm;
    }

    public String getDesignId() {
        return designId;
    }

    /**
     * Returns the designsImageList field, not imgList.
     */
    public ArrayList<ImageModel> getDesignImgList() {
        return designsImageList;
    }

    public String getDesignName() {
        return designName;
    }

    public String getDesignNumber() {
        return designNumber;
    }

    public int getGenType() {
        return genType;
    }

    public String getGenTypeId() {
        return genTypeId;
    }

    public double getGrandTotal() {
        return grandTotal;
    }

    public ArrayList<ImageModel> getImgList() {
        return imgList;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIsSize() {
        return isSize;
    }

    /**
     * Reads itemName, declared at the end of the class; declaration order has no effect on Gson
     * mapping or on this getter.
     */
    public String getItemName() {
        return itemName;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public int getItemType() {
        return itemType;
    }

    public int getListingType() {
        return listingType;
    }

    public String getMaterialName() {
        return materialName;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public ArrayList<NotesModel> getNoteList() {
        return noteList;
    }

    public double getOldQuantity() {
        return oldQuantity;
    }

    public ArrayList<SizeModel> getOldSizeList() {
        return oldSizeList;
    }

    public String getOrderDetailsId() {
        return orderDetailsId;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderNoteCount() {
        return orderNoteCount;
    }

    public ArrayList<NotesModel> getOrderNoteList() {
        return orderNoteList;
    }

    public double getOrderQuantity() {
        return orderQuantity;
    }

    public String getOrderReturnDetailsId() {
        return orderReturnDetailsId;
    }

    public String getOrderSettleDetailsId() {
        return orderSettleDetailsId;
    }

    public double getPackedQuantity() {
        return packedQuantity;
    }

    public String getPackingSlipDetailId() {
        return packingSlipDetailId;
    }

    public String getPackingslipId() {
        return packingslipId;
    }

    public ArrayList<SizeModel> getPieceSizeModelData() {
        return pieceSizeModelData;
    }

    public double getPrice() {
        return price;
    }

    public String getPurchaseDetailsId() {
        return purchaseDetailsId;
    }

    public String getPurchaseOrderDetailId() {
        return purchaseOrderDetailId;
    }

    public String getPurchaseReturnDetailsId() {
        return purchaseReturnDetailsId;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getReceivedQty() {
        return receivedQty;
    }

    /**
     * Can return null.
     */
    public Integer getRecordStatus() {
        return recordStatus;
    }

    public double getRemainingQuantity() {
        return remainingQuantity;
    }

    public double getReturnQuantity() {
        return returnQuantity;
    }

    public double getSGST() {
        return SGST;
    }

    public double getSGSTPer() {
        return SGSTPer;
    }

    public double getSettleQuantity() {
        return settleQuantity;
    }

    /**
     * Uses a get prefix for a boolean, while isCheck, isDC, isFromOrder and isNew use the is
     * prefix.
     */
    public boolean getShowWithoutSizeButton() {
        return showWithoutSizeButton;
    }

    public String getSizeId() {
        return sizeId;
    }

    /**
     * Same null fallback as getColorList: with a null field the caller gets a detached empty list,
     * and edits to it never reach sizeModelData.
     */
    public ArrayList<SizeModel> getSizeModelData() {
        return sizeModelData==null?new ArrayList<>():sizeModelData;
    }

    public String getSizeName() {
        return sizeName;
    }

    public String getSizeValue() {
        return sizeValue;
    }

    public ArrayList<SizeModel> getSizeWithNoOrderModelData() {
        return sizeWithNoOrderModelData;
    }

    public ArrayList<SizeModel> getSizeWithOrderList() {
        return sizeWithOrderList;
    }

    public String getStockTransferDetailsId() {
        return stockTransferDetailsId;
    }

    public double getSubTotalDesign() {
        return subTotalDesign;
    }

    public String getTakaData() {
        return takaData;
    }

    public double getTotalGST() {
        return totalGST;
    }

    public double getTotalInProductionQty() {
        return totalInProductionQty;
    }

    public double getTotalOrderQuantity() {
        return totalOrderQuantity;
    }

    public double getTotalPackagedQuantity() {
        return totalPackagedQuantity;
    }

    public double getTotalPendingOrder() {
        return totalPendingOrder;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getTotalReceivedQuantity() {
        return totalReceivedQuantity;
    }

    public double getTotalSizeQuantity() {
        return totalSizeQuantity;
    }

    public double getTotalStock() {
        return totalStock;
    }

    public String getUnitName() {
        return unitName;
    }

    /**
     * Third getter with the null fallback. The result is detached only when withOutOrdeColorList
     * is null.
     */
    public ArrayList<ColorExpandableItem> getWithOutOrdeColorList() {
        return withOutOrdeColorList==null?new ArrayList<>():withOutOrdeColorList;
    }

    public String getlNo() {
        return lNo;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isDC() {
        return isDC;
    }

    public boolean isFromOrder() {
        return isFromOrder;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setBillTranId(int billTranId) {
        this.billTranId = billTranId;
    }

    public void setBreakQuantity(String breakQuantity) {
        this.breakQuantity = breakQuantity;
    }

    public void setCGST(double CGST) {
        this.CGST = CGST;
    }

    public void setCGSTPer(double CGSTPer) {
        this.CGSTPer = CGSTPer;
    }

    /**
     * Stores the given reference as is. Later changes the caller makes to that list show through
     * getCategoryMapList, and null is accepted. The other list setters behave the same way.
     */
    public void setCategoryMapList(ArrayList<DesignCategoryMappingModel> categoryMapList) {
        this.categoryMapList = categoryMapList;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setColorList(ArrayList<ColorExpandableItem> colorList) {
        this.colorList = colorList;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public void setDC(boolean DC) {
        isDC = DC;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public void setDealerTerm(String dealerTerm) {
        this.dealerTerm = dealerTerm;
    }

    public void setDesignId(String designId) {
        this.designId = designId;
    }

    public void setDesignImgList(ArrayList<ImageModel> designsImageList) {
        this.designsImageList = designsImageList;
    }

    public void setDesignName(String designName) {
        this.designName = designName;
    }

    public void setDesignNumber(String designNumber) {
        this.designNumber = designNumber;
    }

    public void setFromOrder(boolean fromOrder) {
        isFromOrder = fromOrder;
    }

    public void setGenType(int genType) {
        this.genType = genType;
    }

    public void setGenTypeId(String genTypeId) {
        this.genTypeId = genTypeId;
    }

    public void setGrandTotal(double grandTotal) {
        this.grandTotal = grandTotal;
    }

    public void setImgList(ArrayList<ImageModel> imgList) {
        this.imgList = imgList;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Pairs with the getter isNew(). The setter name keeps the Is prefix.
     */
    public void setIsNew(boolean aNew) {
        isNew = aNew;
    }

    public void setIsSize(int isSize) {
        this.isSize = isSize;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setListingType(int listingType) {
        this.listingType = listingType;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    /**
     * Replaces the package-private field that other model classes can also assign directly, so the
     * last writer of either path wins.
     */
    public void setNoteList(ArrayList<NotesModel> noteList) {
        this.noteList = noteList;
    }

    public void setOldQuantity(double oldQuantity) {
        this.oldQuantity = oldQuantity;
    }

    public void setOldSizeList(ArrayList<SizeModel> oldSizeList) {
        this.oldSizeList = oldSizeList;
    }

    public void setOrderDetailsId(String orderDetailsId) {
        this.orderDetailsId = orderDetailsId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderNoteCount(int orderNoteCount) {
        this.orderNoteCount = orderNoteCount;
    }

    public void setOrderNoteList(ArrayList<NotesModel> orderNoteList) {
        this.orderNoteList = orderNoteList;
    }

    public void setOrderQuantity(double orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public void setOrderReturnDetailsId(String orderReturnDetailsId) {
        this.orderReturnDetailsId = orderReturnDetailsId;
    }

    public void setOrderSettleDetailsId(String orderSettleDetailsId) {
        this.orderSettleDetailsId = orderSettleDetailsId;
    }

    public void setPackedQuantity(double packedQuantity) {
        this.packedQuantity = packedQuantity;
    }

    public void setPackingSlipDetailId(String packingSlipDetailId) {
        this.packingSlipDetailId = packingSlipDetailId;
    }

    public void setPackingslipId(String packingslipId) {
        this.packingslipId = packingslipId;
    }

    public void setPieceSizeModelData(ArrayList<SizeModel> pieceSizeModelData) {
        this.pieceSizeModelData = pieceSizeModelData;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPurchaseDetailsId(String purchaseDetailsId) {
        this.purchaseDetailsId = purchaseDetailsId;
    }

    public void setPurchaseOrderDetailId(String purchaseOrderDetailId) {
        this.purchaseOrderDetailId = purchaseOrderDetailId;
    }

    public void setPurchaseReturnDetailsId(String purchaseReturnDetailsId) {
        this.purchaseReturnDetailsId = purchaseReturnDetailsId;
    }

    /**
     * Only assigns. No check for negatives, and totalPrice, remainingQuantity and the size lists
     * are left unchanged.
     */
    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setReceivedQty(double receivedQty) {
        this.receivedQty = receivedQty;
    }

    public void setRecordStatus(Integer recordStatus) {
        this.recordStatus = recordStatus;
    }

    public void setRemainingQuantity(double remainingQuantity) {
        this.remainingQuantity = remainingQuantity;
    }

    public void setReturnQuantity(double returnQuantity) {
        this.returnQuantity = returnQuantity;
    }

    public void setSGST(double SGST) {
        this.SGST = SGST;
    }

    public void setSGSTPer(double SGSTPer) {
        this.SGSTPer = SGSTPer;
    }

    public void setSettleQuantity(double settleQuantity) {
        this.settleQuantity = settleQuantity;
    }

    public void setShowWithoutSizeButton(boolean showWithoutSizeButton) {
        this.showWithoutSizeButton = showWithoutSizeButton;
    }

    public void setSizeId(String sizeId) {
        this.sizeId = sizeId;
    }

    /**
     * Accepts null. getSizeModelData then falls back to a detached empty list, while toJson with
     * Gson's default settings omits the "size_data" key.
     */
    public void setSizeModelData(ArrayList<SizeModel> sizeModelData) {
        this.sizeModelData = sizeModelData;
    }

    public void setSizeName(String sizeName) {
        this.sizeName = sizeName;
    }

    public void setSizeValue(String sizeValue) {
        this.sizeValue = sizeValue;
    }

    public void setSizeWithNoOrderModelData(ArrayList<SizeModel> sizeWithNoOrderModelData) {
        this.sizeWithNoOrderModelData = sizeWithNoOrderModelData;
    }

    public void setSizeWithOrderList(ArrayList<SizeModel> sizeWithOrderList) {
        this.sizeWithOrderList = sizeWithOrderList;
    }

    public void setStockTransferDetailsId(String stockTransferDetailsId) {
        this.stockTransferDetailsId = stockTransferDetailsId;
    }

    public void setSubTotalDesign(double subTotalDesign) {
        this.subTotalDesign = subTotalDesign;
    }

    public void setTakaData(String takaData) {
        this.takaData = takaData;
    }

    /**
     * Stores the value given. Nothing checks that it equals SGST plus CGST.
     */
    public void setTotalGST(double totalGST) {
        this.totalGST = totalGST;
    }

    public void setTotalInProductionQty(double totalInProductionQty) {
        this.totalInProductionQty = totalInProductionQty;
    }

    public void setTotalOrderQuantity(double totalOrderQuantity) {
        this.totalOrderQuantity = totalOrderQuantity;
    }

    public void setTotalPackagedQuantity(double totalPackagedQuantity) {
        this.totalPackagedQuantity = totalPackagedQuantity;
    }

    public void setTotalPendingOrder(double totalPendingOrder) {
        this.totalPendingOrder = totalPendingOrder;
    }

    /**
     * Stores the value given without recomputing it from price and quantity. For example, price 50
     * and quantity 3 still leave totalPrice at whatever was last set, not 150, unless a caller
     * sets 150.
     */
    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTotalReceivedQuantity(double totalReceivedQuantity) {
        this.totalReceivedQuantity = totalReceivedQuantity;
    }

    public void setTotalSizeQuantity(double totalSizeQuantity) {
        this.totalSizeQuantity = totalSizeQuantity;
    }

    public void setTotalStock(double totalStock) {
        this.totalStock = totalStock;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setWithOutOrdeColorList(ArrayList<ColorExpandableItem> withOutOrdeColorList) {
        this.withOutOrdeColorList = withOutOrdeColorList;
    }

    /**
     * Setter and getter for lNo keep its lower-case l after the prefix.
     */
    public void setlNo(String lNo) {
        this.lNo = lNo;
    }

    /**
     * Exposed under "item_name" like the fields above. It has no initializer, so it stays null
     * when the key is absent. Its position at the end of the class changes nothing for Gson or
     * Java serialization of values.
     */
    @Expose
    @SerializedName("item_name")
    private String itemName;


}
