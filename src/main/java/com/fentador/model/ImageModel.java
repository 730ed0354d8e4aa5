/*
 * Holds one image record and moves it between three forms: a server JSON object, a row of the
 * images table read through a Cursor, and the ContentValues written back to that table. The Cursor
 * constructor expands the stored file name into a full media URL, or into "default" when the name
 * is empty. getContentValue strips that prefix or placeholder again, so a cursor-built model can
 * be written back without the URL being stored twice. Shared fields such as record status,
 * reference id, created and modified data and the local flag are set through BaseModel setters.
 * The @SerializedName annotations fix the JSON keys Gson uses for the purchase, order, return and
 * design identifiers.
 */
package com.fentador.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.digi.StringUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fentador.database.BaseTable;
import com.fentador.database.ImagesTable;
import com.fentador.utils.AppUtils;
import com.fentador.api.ApiClientConfig;
import com.fentador.utils.DatabaseSchema;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageModel extends BaseModel implements Serializable {
    /**
     * Gson reads and writes this field under the key image_name. After a cursor read it holds
     * either a full media URL or the literal "default", not the bare stored file name.
     */
    @Expose
    @SerializedName("image_name")
    private String imageName = "";
    @Expose
    @SerializedName("image_id")
    private int imageId;

    @Expose
    @SerializedName("item_type_id")
    private String itemTypeId;
    @Expose
    @SerializedName("bill_image_id")
    private int billImageId = 0;

    @Expose
    @SerializedName("transaction_master_id")
    private String transactionMasterId = "";
    @Expose
    @SerializedName("transaction_type_id")
    private String transactionTypeId = "";

    @Expose
    @SerializedName("purchase_return_details_id")
    private String purchaseReturnDetailsId = "";
    @Expose
    @SerializedName("purchase_return_id")
    private String purchaseReturnId;
    @Expose
    @SerializedName("purchase_order_master_id")
    private String purchaseOrderMasterId;
    @Expose
    @SerializedName("purchase_order_details_id")
    private String purchaseOrderDetailId = "";
    @Expose
    @SerializedName("purchase_order_image_id")
    private int purchaseOrderImageId;
    @Expose
    @SerializedName("purchase_details_id")
    private String purchaseDetailsId = "";
    @Expose
    @SerializedName("purchase_master_id")
    private String purchaseMasterId = "";
    @Expose
    @SerializedName("purchase_image_id")
    private int purchaseImageId = 0;


    @Expose
    @SerializedName("gen_type")
    private int genType;


    @Expose
    @SerializedName("material_id")
    private String materialId = "";

    private String designName = "";


    private String noteId = "";
    private String caption = "";
    @Expose
    @SerializedName("design_id")
    private String designId;
    @Expose
    @SerializedName("design_image_id")
    private String designImageId;
    private String tags = "";
    private int isUpload;
    /**
     * isDownload starts at 1 until the cursor constructor overwrites it from the isDownload
     * column. getContentValue writes neither this field nor isUpload.
     */
    private int isDownload = 1;
    private int index;
    /**
     * The Boolean wrappers isImported and isCheck start as false, so their getters return false
     * rather than null until a setter is called.
     */
    private Boolean isImported = false;
    private String price = "";
    private String notes = "";
    private Boolean isCheck = false;
    private String parentOrganizationId = "";

    public ImageModel() {
    }

    public int getBillImageId() {
        return billImageId;
    }

    public String getCaption() {
        return caption;
    }

    public Boolean getCheck() {
        return isCheck;
    }

    /**
     * Builds the column map for the images table from this model, with the design image id as
     * primary key and the design id in the type column. The parent organization column takes
     * AppUtils.getParentOrganizationId() rather than this model's parentOrganizationId field.
     */
    public ContentValues getContentValue(boolean isCreated) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ImagesTable.primaryKeyColumn, getDesignImageId());
        contentValues.put(BaseTable.createdDateTime, getCreatedDateTime());
        contentValues.put(BaseTable.createdBy, getCreatedBy());
        contentValues.put(BaseTable.referenceId, getReferenceId());
        contentValues.put(ImagesTable.typeIdColumn, getDesignId());
        // A model read from a cursor holds the full URL or "default", so both are turned back into
        // the bare stored name before writing.
        String storedImageName = getImageName();
        // Example: let P be the base URL plus the media path. A cursor read of stored name a.jpg
        // gives P + "a.jpg", and substring(P.length()) recovers "a.jpg". A name set directly to a
        // bare file name does not start with P and passes through unchanged.
        String mediaUrlPrefix = ApiClientConfig.getBaseUrl() + DatabaseSchema.MediaUrls.mediaPath;
        // With the literal on the left, a null name fails this test without throwing and falls to
        // the next branch, which checks for null before calling startsWith.
        if ("default".equals(storedImageName))
            storedImageName = "";
        else if (storedImageName != null && storedImageName.startsWith(mediaUrlPrefix))
            storedImageName = storedImageName.substring(mediaUrlPrefix.length());
        contentValues.put(ImagesTable.imageNameColumn, storedImageName);
        contentValues.put(BaseTable.recordStatus, getRecordStatus());
        contentValues.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        contentValues.put(BaseTable.modifiedBy, getModifiedBy());
        contentValues.put(BaseTable.isLocal, getIsLocal());
        contentValues.put(ImagesTable.itemIndexNoColumn, getIndex());
        contentValues.put(ImagesTable.parentOrganizationKeyColumn, AppUtils.getParentOrganizationId());
        return contentValues;
    }

    public String getDesignId() {
        return designId;
    }

    public String getDesignImageId() {
        return designImageId;
    }

    public String getDesignName() {
        return designName;
    }

    public int getGenType() {
        return genType;
    }

    public int getImageId() {
        return imageId;
    }

    public String getImageName() {
        return imageName;
    }

    public Boolean getImported() {
        return isImported;
    }

    public int getIndex() {
        return index;
    }

    public int getIsDownload() {
        return isDownload;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public String getItemTypeId() {
        return itemTypeId;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getNoteId() {
        return noteId;
    }

    public String getNotes() {
        return notes;
    }

    public String getParentOrganizationId() {
        return parentOrganizationId;
    }

    public String getPrice() {
        return price;
    }

    public String getPurchaseDetailsId() {
        return purchaseDetailsId;
    }

    public int getPurchaseImageId() {
        return purchaseImageId;
    }

    public String getPurchaseMasterId() {
        return purchaseMasterId;
    }

    public String getPurchaseOrderDetailId() {
        return purchaseOrderDetailId;
    }

    public int getPurchaseOrderImageId() {
        return purchaseOrderImageId;
    }

    public String getPurchaseOrderMasterId() {
        return purchaseOrderMasterId;
    }

    public String getPurchaseReturnDetailsId() {
        return purchaseReturnDetailsId;
    }

    public String getPurchaseReturnId() {
        return purchaseReturnId;
    }

    public String getTags() {
        return tags;
    }

    public String getTransactionMasterId() {
        return transactionMasterId;
    }

    public String getTransactionTypeId() {
        return transactionTypeId;
    }

    public void setBillImageId(int billImageId) {
        this.billImageId = billImageId;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCheck(Boolean check) {
        isCheck = check;
    }

    public void setDesignId(String designId) {
        this.designId = designId;
    }

    public void setDesignImageId(String designImageId) {
        this.designImageId = designImageId;
    }

    public void setDesignName(String designName) {
        this.designName = designName;
    }

    public void setGenType(int genType) {
        this.genType = genType;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImported(Boolean imported) {
        isImported = imported;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setParentOrganizationId(String parentOrganizationId) {
        this.parentOrganizationId = parentOrganizationId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPurchaseDetailsId(String purchaseDetailsId) {
        this.purchaseDetailsId = purchaseDetailsId;
    }

    public void setPurchaseImageId(int purchaseImageId) {
        this.purchaseImageId = purchaseImageId;
    }

    public void setPurchaseMasterId(String purchaseMasterId) {
        this.purchaseMasterId = purchaseMasterId;
    }

    public void setPurchaseOrderDetailId(String purchaseOrderDetailId) {
        this.purchaseOrderDetailId = purchaseOrderDetailId;
    }

    public void setPurchaseOrderImageId(int purchaseOrderImageId) {
        this.purchaseOrderImageId = purchaseOrderImageId;
    }

    public void setPurchaseOrderMasterId(String purchaseOrderMasterId) {
        this.purchaseOrderMasterId = purchaseOrderMasterId;
    }

    public void setPurchaseReturnDetailsId(String purchaseReturnDetailsId) {
        this.purchaseReturnDetailsId = purchaseReturnDetailsId;
    }

    public void setPurchaseReturnId(String purchaseReturnId) {
        this.purchaseReturnId = purchaseReturnId;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTransactionMasterId(String transactionMasterId) {
        this.transactionMasterId = transactionMasterId;
    }

    public void setTransactionTypeId(String transactionTypeId) {
        this.transactionTypeId = transactionTypeId;
    }

    /**
     * Reads the server JSON in order. JSONObject.getString and getInt throw JSONException on a
     * missing key, and the exception is caught and printed. Fields set before the failing key keep
     * their values and later ones keep their defaults. setIsLocal(0) runs only when every earlier
     * read succeeded.
     */
    public ImageModel(JSONObject jsonObject) {
        try {
            setDesignImageId(jsonObject.getString(ImagesTable.primaryKeyColumn));
            setReferenceId(jsonObject.getInt(BaseTable.referenceId));
            setDesignId(jsonObject.getString(ImagesTable.typeIdColumn));
            setImageName(jsonObject.getString(ImagesTable.imageNameColumn));
            setRecordStatus(jsonObject.getInt(BaseTable.recordStatus));
            setCreatedDateTime(jsonObject.getString(BaseTable.createdDateTime));
            setModifiedDateTime(jsonObject.getString(BaseTable.modifiedDateTime));
            setModifiedBy(jsonObject.getInt(BaseTable.modifiedBy));
            setCreatedBy(jsonObject.getInt(BaseTable.createdBy));
            setParentOrganizationId(jsonObject.getString(ImagesTable.parentOrganizationKeyColumn));
            // A record built from server JSON is marked with isLocal 0.
            setIsLocal(0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the current row of a cursor that must already be positioned on a row and must contain
     * every column named below.
     */
    public ImageModel(Cursor cursor) {

        setDesignImageId(cursor.getString(cursor.getColumnIndex(ImagesTable.primaryKeyColumn)));
        setDesignId(cursor.getString(cursor.getColumnIndex(ImagesTable.typeIdColumn)));
        // When StringUtils.isNullOrEmpty reports the stored name, the placeholder "default" is
        // used. Any other name is prefixed with the base URL and media path, the form that
        // getContentValue later reverses.
        if (StringUtils.isNullOrEmpty(cursor.getString(cursor.getColumnIndex(ImagesTable.imageNameColumn))))
            setImageName("default");
        else
            setImageName(
                    ApiClientConfig.getBaseUrl() + DatabaseSchema.MediaUrls.mediaPath + cursor.getString(cursor.getColumnIndex(ImagesTable.imageNameColumn)));

        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));

        setParentOrganizationId(cursor.getString(cursor.getColumnIndex(ImagesTable.parentOrganizationKeyColumn)));
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
        setIsLocal(cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal)));
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        setIsUpload(cursor.getInt(cursor.getColumnIndex(ImagesTable.isUploadColumn)));
        setIsDownload(cursor.getInt(cursor.getColumnIndex(ImagesTable.isDownloadColumn)));
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        setIndex(cursor.getInt(cursor.getColumnIndex(ImagesTable.itemIndexNoColumn)));
    }
}
