/*
 * Holds one design record in three forms: JSON, where fields annotated with @Expose and
 * @SerializedName map to the given keys; a local table row, read by the Cursor constructor; and
 * ContentValues, built by getContentValue for writing back. The cursor constructor and
 * getContentValue cover nearly the same columns of DesignMasterTable and BaseTable, so a column
 * added to one side normally needs adding to the other. Several fields, such as jobType, isCheck,
 * the QR fields and status, have neither a JSON key nor a column and live only in memory. Getters
 * mostly return fields as stored, with a few null or empty substitutions noted below.
 */
package com.fentador.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.digi.StringUtils;
import com.fentador.database.BaseTable;
import com.fentador.database.DesignMasterTable;
import com.fentador.utils.AppUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable, so Java serialization of an instance also needs every non-transient
 * field type, including the list element types and StoreInfo, to be serializable.
 */
public class DesignModel extends BaseModel implements Serializable {

    /**
     * Has no default, unlike most String fields; getDesignId returns an empty string whenever
     * StringUtils.isEmpty reports the stored value empty.
     */
    @Expose
    @SerializedName("design_id")
    private String designId;
    /**
     * The empty-string default only holds for objects built with the no-argument constructor; the
     * cursor constructor overwrites it with the column text, which can be null.
     */
    @Expose
    @SerializedName("design_name")
    private String designName = "";
    @Expose
    @SerializedName("design_number")
    private String designNumber = "";
    @Expose
    @SerializedName("piece_name")
    private String pieceName;
    /**
     * Filled from the item_type_id JSON key; the field name and the key differ, and only the
     * annotation decides the mapping.
     */
    @Expose
    @SerializedName("item_type_id")
    private String pieceId = "";
    @Expose
    @SerializedName("design_image")
    private String designImage;
    /**
     * Kept as text both here and in the packingCost column, while most other amounts in this class
     * are doubles.
     */
    @Expose
    @SerializedName("packing_cost")
    private String packingCost = "";
    /**
     * Starts as an empty list under both constructors; neither the cursor constructor nor
     * getContentValue touches it, so it only changes through JSON or setImage.
     */
    @Expose
    @SerializedName("image")
    private ArrayList<ImageModel> image = new ArrayList<>();
    @Expose
    @SerializedName("image_name")
    private String imageName;
    @Expose
    @SerializedName("design_url")
    private String imgUrl = "";
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("order_number")
    private String orderNumber = "";
    /**
     * Has no default; getSizeDataList hands out a fresh empty list while this is null, so anything
     * added to that returned list is lost until setSizeDataList stores a real list.
     */
    @Expose
    @SerializedName("size_details")
    private ArrayList<SizeModel> sizeDataList;
    /**
     * Has no JSON key or column, so it stays 0 unless setTotalNoteCount is called.
     */
    private int totalNoteCount;
    @Expose
    @SerializedName("is_old_design")
    private String oldDesign = "";

    @Expose
    @SerializedName("old_design_number")
    private String oldDesignNumber = "";
    @Expose
    @SerializedName("order_id")
    private String orderId = "";
    @Expose
    @SerializedName("top")
    private double top = 0;
    @Expose
    @SerializedName("bottom")
    private double bottom = 0;
    @Expose
    @SerializedName("dupatta")
    private double dupatta = 0;
    private String jobType = "";
    @Expose
    @SerializedName("overall_lot")
    private String overallLot;
    /**
     * Selection flag with no JSON key or column; read by isCheck and changed by setCheck.
     */
    private boolean isCheck = false;
    @Expose
    @SerializedName("original_price")
    private double originalPrice;
    @Expose
    @SerializedName("original_soruce")
    private String originalSoruce;
    /**
     * Stored as a String while originalPrice is a double; getContentValue writes each to its
     * column in its own type.
     */
    @Expose
    @SerializedName("sale_price")
    private String salePrice;
    @Expose
    @SerializedName("is_size")
    private int isSize = 0;
    @Expose
    @SerializedName("design_images")
    private ArrayList<String> designImages = new ArrayList<>();
    /**
     * Filled only from the organizationKey column in the cursor constructor; getContentValue does
     * not write it back but stores AppUtils.getParentOrganizationId() in that column instead.
     */
    private int parentOrganzationId;
    @Expose
    @SerializedName("design_tag")
    private String designTag = "";
    @Expose
    @SerializedName("category_name")
    private String categoryName = "";
    /**
     * Comes from the organization_id JSON key or the fkOrganizationId column, and goes back out to
     * fkOrganizationId.
     */
    @Expose
    @SerializedName("organization_id")
    private int organizationId;
    /**
     * Starts null, unlike the other lists, and getMaterialDataModels has no fallback, so callers
     * must check for null.
     */
    @Expose
    @SerializedName("dress_type")
    private ArrayList<MaterialDataModel> materialDataModels = null;
    /**
     * Raw text of the size details column; the parsed lists sizeDataList and sizeDataModelList are
     * separate fields, and nothing in this class converts between them.
     */
    private String sizeData = "";
    private String colorData = "";
    private String hsnCode;
    private double cgst = 0;
    private double sgst = 0;
    /**
     * setStoreJSON replaces anything StringUtils.isEmpty reports empty with an empty string before
     * storing it here.
     */
    private String storeJSON = "";
    /**
     * Read through getSetWiseValue; getContentValue writes 1 instead whenever this is 0 or
     * negative, so 0 or -2 is stored as 1 while 3 stays 3.
     */
    private double setSetWiseValue = 0;
    private String historyDetails = "";
    /**
     * Starts empty; getColorDataList falls back to a new empty list only after setColorDataList
     * has stored null.
     */
    private ArrayList<ColorExpandableItem> colorDataList = new ArrayList<>();
    /**
     * Separate from sizeDataList: this one comes from the size_data key, that one from
     * size_details, and getSizeDataModelList returns null as it is if null was set.
     */
    @Expose
    @SerializedName("size_data")
    private ArrayList<SizeModel> sizeDataModelList = new ArrayList<>();
    @Expose
    @SerializedName("design_price")
    private double designPrice = 0;
    private ArrayList<PieceMaster> dressTypeList = new ArrayList<>();
    @Expose
    @SerializedName("total_stock")
    private double totalStock = 0.0;
    /**
     * Has no JSON key but is read from and written to the minimumStockQty column.
     */
    private double minimumStockQuantity = 0;
    @Expose
    @SerializedName("total_in_production_qty")
    private double totalInProductionQty = 0.0;
    @Expose
    @SerializedName("rate")
    private double rate = 0;
    /**
     * Starts as a new StoreInfo, so getStore_info returns an object unless setStore_info stored
     * null.
     */
    @Expose
    @SerializedName("store_info")
    private StoreInfo store_info = new StoreInfo();
    @Expose
    @SerializedName("design_recipe_other_info_id")
    private String designRecipeOtherInfoId = "";
    @Expose
    @SerializedName("design_recipe_master_id")
    private String designRecipeMasterId = "";
    @Expose
    @SerializedName("info_type_id")
    private String infoTypeId = "";
    @Expose
    @SerializedName("quantity")
    private double quantity;
    /**
     * Kept only in memory: no JSON key, not read from the cursor and not written by
     * getContentValue.
     */
    private String qrCodeImgPath;
    private String qrCodeImgId;
    private int qrRefId;
    /**
     * Filled from the JSON key type.
     */
    @Expose
    @SerializedName("type")
    private String otherCostTypeName = "";
    /**
     * Both flags start at 0 and have no JSON key or column.
     */
    private int status = 0;
    private int isDesignSaved = 0;

    @Expose
    @SerializedName("design_lot")
    private String designLot;

    /**
     * Leaves every field at its declared default; objects filled by Gson or by setters start here.
     */
    public DesignModel() {

    }

    /**
     * Copies the current row into the model by column name. The cursor must sit on a row and carry
     * every listed column: getColumnIndex gives -1 for a missing name and the following read then
     * fails. Fields outside these columns, such as the image lists and JSON-only values, keep
     * their declared defaults.
     */
    public DesignModel(Cursor cursor) {
        setDesignId(cursor.getString(cursor.getColumnIndex(DesignMasterTable.primaryKey)));
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        setOrganizationId(cursor.getInt(cursor.getColumnIndex(BaseTable.fkOrganizationId)));
        setDesignName(cursor.getString(cursor.getColumnIndex(DesignMasterTable.designName)));
        // The organizationKey column lands in parentOrganzationId, not in organizationId, which
        // comes from fkOrganizationId just above.
        setParentOrganzationId(cursor.getInt(cursor.getColumnIndex(DesignMasterTable.organizationKey)));
        setDesignNumber(cursor.getString(cursor.getColumnIndex(DesignMasterTable.designNumber)));
        setOriginalPrice(cursor.getDouble(cursor.getColumnIndex(DesignMasterTable.originalPrice)));
        setOriginalSoruce(cursor.getString(cursor.getColumnIndex(DesignMasterTable.originalSource)));
        setSalePrice(cursor.getString(cursor.getColumnIndex(DesignMasterTable.salePrice)));
        setPackingCost(cursor.getString(cursor.getColumnIndex(DesignMasterTable.packingCost)));
        setDescription(cursor.getString(cursor.getColumnIndex(DesignMasterTable.description)));
        setHsnCode(cursor.getString(cursor.getColumnIndex(DesignMasterTable.hsnCode)));
        setCgst(cursor.getDouble(cursor.getColumnIndex(DesignMasterTable.cgst)));
        setSgst(cursor.getDouble(cursor.getColumnIndex(DesignMasterTable.sgst)));
        // Size and color details arrive as raw column text; no list is built from them here.
        setSizeData(cursor.getString(cursor.getColumnIndex(DesignMasterTable.sizeDetails)));
        setStoreJSON(cursor.getString(cursor.getColumnIndex(DesignMasterTable.storeJson)));
        setIsSize(cursor.getInt(cursor.getColumnIndex(DesignMasterTable.isSize)));
        setDesignTag(cursor.getString(cursor.getColumnIndex(DesignMasterTable.designTags)));
        // Record status, audit dates and users go through setters of the base model.
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
        setColorData(cursor.getString(cursor.getColumnIndex(DesignMasterTable.colorDetails)));
        // The stored set value is read back raw, so a row written with the 1 substitute reads back
        // as 1.
        setSetWiseValue(cursor.getDouble(cursor.getColumnIndex(DesignMasterTable.setValue)));
        // The setter name differs from the field name, but it fills historyDetails, read later by
        // getHistoryDetails.
        setHistortoryDetails(cursor.getString(cursor.getColumnIndex(DesignMasterTable.setHistoryDetails)));
        setMinimumStockQuantity(cursor.getDouble(cursor.getColumnIndex(DesignMasterTable.minimumStockQty)));
    }

    public double getBottom() {
        return bottom;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public double getCgst() {
        return cgst;
    }

    public String getColorData() {
        return colorData;
    }

    /**
     * The fallback list is new on each call and not stored, so changes made to it do not persist
     * while the field is null.
     */
    public ArrayList<ColorExpandableItem> getColorDataList() {
        if (colorDataList == null)
            return new ArrayList<>();
        return colorDataList;
    }

    /**
     * Builds the column values for a DesignMasterTable row from the current fields. The same
     * columns go out for either boolean argument, including the primary key, creation fields,
     * referenceId and isLocal.
     */
    public ContentValues getContentValue(boolean isUpdate) {
        ContentValues values = new ContentValues();
        values.put(BaseTable.fkOrganizationId, getOrganizationId());
        values.put(DesignMasterTable.designName, getDesignName());
        values.put(DesignMasterTable.designNumber, getDesignNumber());
        values.put(DesignMasterTable.originalPrice, getOriginalPrice());
        values.put(DesignMasterTable.originalSource, getOriginalSoruce());
        values.put(DesignMasterTable.salePrice, getSalePrice());
        values.put(DesignMasterTable.packingCost, getPackingCost());
        values.put(DesignMasterTable.description, getDescription());
        values.put(DesignMasterTable.sizeDetails, getSizeData());
        values.put(DesignMasterTable.storeJson, getStoreJSON());
        values.put(DesignMasterTable.hsnCode, getHsnCode());
        values.put(DesignMasterTable.cgst, getCgst());
        values.put(DesignMasterTable.sgst, getSgst());
        values.put(DesignMasterTable.isSize, getIsSize());
        values.put(DesignMasterTable.designTags, getDesignTag());
        values.put(BaseTable.recordStatus, getRecordStatus());
        values.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        values.put(BaseTable.modifiedBy, getModifiedBy());
        // getDesignId is used rather than the field, so the primary key receives an empty string
        // instead of null when no id is set.
        values.put(DesignMasterTable.primaryKey, getDesignId());
        values.put(BaseTable.createdDateTime, getCreatedDateTime());
        values.put(BaseTable.createdBy, getCreatedBy());
        values.put(BaseTable.referenceId, getReferenceId());
        // isLocal is written here but the cursor constructor does not read it back.
        values.put(BaseTable.isLocal, getIsLocal());
        values.put(DesignMasterTable.colorDetails, getColorData());
        // Example: a set value of 0 goes out as 1, while 2.5 goes out as 2.5.
        values.put(DesignMasterTable.setValue, getSetWiseValue() <= 0 ? 1 : getSetWiseValue());
        values.put(DesignMasterTable.setHistoryDetails, getHistoryDetails());
        // The column takes the parent organization id from AppUtils at write time, not the value
        // the cursor constructor read into parentOrganzationId.
        values.put(DesignMasterTable.organizationKey, AppUtils.getParentOrganizationId());
        values.put(DesignMasterTable.minimumStockQty, getMinimumStockQuantity());

        return values;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns an empty string in place of any value StringUtils.isEmpty reports empty, and the
     * stored value otherwise.
     */
    public String getDesignId() {
        return StringUtils.isEmpty(designId) ? "" : designId;
    }

    public String getDesignImage() {
        return designImage;
    }

    /**
     * Returns the stored list itself, so changes through it change this model.
     */
    public ArrayList<String> getDesignImages() {
        return designImages;
    }

    public String getDesignName() {
        return designName;
    }

    public String getDesignNumber() {
        return designNumber;
    }

    public double getDesignPrice() {
        return designPrice;
    }

    public String getDesignRecipeMasterId() {
        return designRecipeMasterId;
    }

    public String getDesignRecipeOtherInfoId() {
        return designRecipeOtherInfoId;
    }

    public String getDesignTag() {
        return designTag;
    }

    public ArrayList<PieceMaster> getDressTypeList() {
        return dressTypeList;
    }

    public double getDupatta() {
        return dupatta;
    }

    public String getHistoryDetails() {
        return historyDetails;
    }

    public String getHsnCode() {
        return hsnCode;
    }

    public ArrayList<ImageModel> getImage() {
        return image;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getInfoTypeId() {
        return infoTypeId;
    }

    public int getIsDesignSaved() {
        return isDesignSaved;
    }

    public int getIsSize() {
        return isSize;
    }

    public String getJobType() {
        return jobType;
    }

    /**
     * Can return null, since the field starts null and has no fallback.
     */
    public ArrayList<MaterialDataModel> getMaterialDataModels() {
        return materialDataModels;
    }

    public double getMinimumStockQuantity() {
        return minimumStockQuantity;
    }

    public String getOldDesign() {
        return oldDesign;
    }

    public String getOldDesignNumber() {
        return oldDesignNumber;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public String getOriginalSoruce() {
        return originalSoruce;
    }

    public String getOtherCostTypeName() {
        return otherCostTypeName;
    }

    public String getOverallLot() {
        return overallLot;
    }

    public String getPackingCost() {
        return packingCost;
    }

    public int getParentOrganzationId() {
        return parentOrganzationId;
    }

    public String getPieceId() {
        return pieceId;
    }

    public String getPieceName() {
        return pieceName;
    }

    public String getQrCodeImgId() {
        return qrCodeImgId;
    }

    public String getQrCodeImgPath() {
        return qrCodeImgPath;
    }

    public int getQrRefId() {
        return qrRefId;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getRate() {
        return rate;
    }

    public String getSalePrice() {
        return salePrice;
    }

    /**
     * Returns the raw value; the substitution of 1 for values at or below 0 happens only in
     * getContentValue.
     */
    public double getSetWiseValue() {
        return setSetWiseValue;
    }

    public double getSgst() {
        return sgst;
    }

    public String getSizeData() {
        return sizeData;
    }

    /**
     * Returns a new empty list while the field is null, otherwise the stored list.
     */
    public ArrayList<SizeModel> getSizeDataList() {
        if (sizeDataList == null)
            return new ArrayList<>();
        return sizeDataList;
    }

    /**
     * No null fallback, unlike getSizeDataList and getColorDataList.
     */
    public ArrayList<SizeModel> getSizeDataModelList() {
        return sizeDataModelList;
    }

    public int getStatus() {
        return status;
    }

    public String getStoreJSON() {
        return storeJSON;
    }

    public StoreInfo getStore_info() {
        return store_info;
    }

    public double getTop() {
        return top;
    }

    public double getTotalInProductionQty() {
        return totalInProductionQty;
    }

    public int getTotalNoteCount() {
        return totalNoteCount;
    }

    public double getTotalStock() {
        return totalStock;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setBottom(double bottom) {
        this.bottom = bottom;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCgst(double cgst) {
        this.cgst = cgst;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }


    public void setColorData(String colorData) {
        this.colorData = colorData;
    }

    /**
     * Storing null here makes getColorDataList return a new empty list on each call.
     */
    public void setColorDataList(ArrayList<ColorExpandableItem> colorDataList) {
        this.colorDataList = colorDataList;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDesignId(String designId) {
        this.designId = designId;
    }

    public void setDesignImage(String designImage) {
        this.designImage = designImage;
    }

    public void setDesignImages(ArrayList<String> designImages) {
        this.designImages = designImages;
    }

    public void setDesignName(String designName) {
        this.designName = designName;
    }

    public void setDesignNumber(String designNumber) {
        this.designNumber = designNumber;
    }

    public void setDesignPrice(double designPrice) {
        this.designPrice = designPrice;
    }

    public void setDesignRecipeMasterId(String designRecipeMasterId) {
        this.designRecipeMasterId = designRecipeMasterId;
    }

    public void setDesignRecipeOtherInfoId(String designRecipeOtherInfoId) {
        this.designRecipeOtherInfoId = designRecipeOtherInfoId;
    }

    public void setDesignTag(String designTag) {
        this.designTag = designTag;
    }

    public void setDressTypeList(ArrayList<PieceMaster> dressTypeList) {
        this.dressTypeList = dressTypeList;
    }

    public void setDupatta(double dupatta) {
        this.dupatta = dupatta;
    }

    /**
     * Called by the cursor constructor under this name; it sets historyDetails.
     */
    public void setHistortoryDetails(String historyDetails) {
        this.historyDetails = historyDetails;
    }

    public void setHsnCode(String hsnCode) {
        this.hsnCode = hsnCode;
    }

    public void setImage(ArrayList<ImageModel> image) {
        this.image = image;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setInfoTypeId(String infoTypeId) {
        this.infoTypeId = infoTypeId;
    }

    public void setIsDesignSaved(int isDesignSaved) {
        this.isDesignSaved = isDesignSaved;
    }

    public void setIsSize(int isSize) {
        this.isSize = isSize;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public void setMaterialDataModels(ArrayList<MaterialDataModel> materialDataModels) {
        this.materialDataModels = materialDataModels;
    }

    public void setMinimumStockQuantity(double minimumStockQuantity) {
        this.minimumStockQuantity = minimumStockQuantity;
    }

    public void setOldDesign(String oldDesign) {
        this.oldDesign = oldDesign;
    }

    public void setOldDesignNumber(String oldDesignNumber) {
        this.oldDesignNumber = oldDesignNumber;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setOriginalSoruce(String originalSoruce) {
        this.originalSoruce = originalSoruce;
    }

    public void setOtherCostTypeName(String otherCostTypeName) {
        this.otherCostTypeName = otherCostTypeName;
    }

    public void setOverallLot(String overallLot) {
        this.overallLot = overallLot;
    }

    public void setPackingCost(String packingCost) {
        this.packingCost = packingCost;
    }

    public void setParentOrganzationId(int parentOrganzationId) {
        this.parentOrganzationId = parentOrganzationId;
    }

    public void setPieceId(String pieceId) {
        this.pieceId = pieceId;
    }

    public void setPieceName(String pieceName) {
        this.pieceName = pieceName;
    }

    public void setQrCodeImgId(String qrCodeImgId) {
        this.qrCodeImgId = qrCodeImgId;
    }

    public void setQrCodeImgPath(String qrCodeImgPath) {
        this.qrCodeImgPath = qrCodeImgPath;
    }

    public void setQrRefId(int qrRefId) {
        this.qrRefId = qrRefId;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    /**
     * Stores the value as given, even 0 or negative.
     */
    public void setSetWiseValue(double setSetWiseValue) {
        this.setSetWiseValue = setSetWiseValue;
    }

    public void setSgst(double sgst) {
        this.sgst = sgst;
    }

    public void setSizeData(String sizeData) {
        this.sizeData = sizeData;
    }

    /**
     * Storing null here makes getSizeDataList return a new empty list on each call.
     */
    public void setSizeDataList(ArrayList<SizeModel> sizeDataList) {
        this.sizeDataList = sizeDataList;
    }

    public void setSizeDataModelList(ArrayList<SizeModel> sizeDataModelList) {
        this.sizeDataModelList = sizeDataModelList;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * An input that StringUtils.isEmpty reports empty is stored as an empty string, so
     * getStoreJSON and the storeJson column get that rather than the input.
     */
    public void setStoreJSON(String storeJSON) {
        this.storeJSON = StringUtils.isEmpty(storeJSON) ? "" : storeJSON;
    }

    public void setStore_info(StoreInfo store_info) {
        this.store_info = store_info;
    }

    public void setTop(double top) {
        this.top = top;
    }

    public void setTotalInProductionQty(double totalInProductionQty) {
        this.totalInProductionQty = totalInProductionQty;
    }

    public void setTotalNoteCount(int totalNoteCount) {
        this.totalNoteCount = totalNoteCount;
    }

    public void setTotalStock(double totalStock) {
        this.totalStock = totalStock;
    }

    public String getDesignLot() {
        return designLot;
    }

    /**
     * Only reachable through JSON or this setter; the cursor constructor and getContentValue do
     * not cover the design lot.
     */
    public void setDesignLot(String designLot) {
        this.designLot = designLot;
    }
}
