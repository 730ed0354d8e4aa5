/*
 * Holds one job slip receive/return record in three roles: a Gson target for server JSON through
 * the @Expose and @SerializedName fields, a row of the local receive-return table through the
 * Cursor constructor and getContentValue, and a list item for a multi-type adapter through
 * getItemType. The JSON side and the table side fill different fields. The table side reads and
 * writes the String key, master key, processed date, receiver, settle type, description, settle
 * flag, challan number and the BaseModel audit columns. Quantities, colors and units come only
 * from JSON or setters, and compareTo sorts by a date that callers set themselves.
 */
package com.fentador.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fentador.database.BaseTable;
import com.fentador.database.JobSlipReceiveReturnTable;
import com.fentador.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Comparable orders records by the date field alone; ids, quantities and every other field play no
 * part in sorting.
 */
public class ReceivedReturnModel extends BaseModel implements MultiItemEntity, Serializable, Comparable<ReceivedReturnModel> {
    /**
     * The named values for itemType, which getItemType hands to the MultiItemEntity adapter to
     * pick a row kind.
     */
    public static final int MAIN_HEADER = 1, HEADER = 2, CONTENT = 3;

    /**
     * Server-side int id from JSON. It is separate from the String jobSlipReceiveReturnId further
     * down, which is the key the Cursor constructor and getContentValue use for the table's
     * primary key column, so setting one never changes the other.
     */
    @Expose
    @SerializedName("jobslip_receive_return_id")
    private int jobslipReceiveReturnId = 0;

    @Expose
    @SerializedName("received_by")
    private String receivedBy = "";

    @Expose
    @SerializedName("jobslip_receive_return_trans_id")
    private Integer jobslipReceiveReturnTransId = 0;

    @Expose
    @SerializedName("jobslip_transaction_id")
    private Integer jobslipTransactionId = 0;

    /**
     * An Integer with no initializer, so it is null unless JSON or setDesignId supplies it;
     * unboxing getDesignId() into an int would then throw a NullPointerException.
     */
    @Expose
    @SerializedName("design_id")
    private Integer designId;

    @Expose
    @SerializedName("dress_type")
    private String dressType = "";

    @Expose
    @SerializedName("processed_date")
    private String processedDate;

    @Expose
    @SerializedName("jobslip_color_id")
    private String jobslipColorId;

    @Expose
    @SerializedName("color_name")
    private String colorName = "";

    @Expose
    @SerializedName("order_quantity")
    private double orderQuantity = 0.0;

    @Expose
    @SerializedName("received_quantity")
    private double receivedQuantity = 0.0;

    @Expose
    @SerializedName("settle_quantity")
    private double settleQuantity = 0.0;


    private String takaData;


    @Expose
    @SerializedName("return_quantity")
    private double returnQuantity = 0.0;

    @Expose
    @SerializedName("transaction_type")
    private int transactionType = 0;

    @Expose
    @SerializedName("remaining_quantity")
    private double remainingQuantity = 0.0;

    /**
     * Neither constructor sets this, so it stays 0 until setItemType is called, and 0 is none of
     * MAIN_HEADER, HEADER or CONTENT.
     */
    private int itemType;

    /**
     * The initializers here and on unitName act as defaults. Gson calls the no-argument
     * constructor when one exists, so a JSON object without unit_id or unit_name keeps 1 and
     * "Meter".
     */
    @Expose
    @SerializedName("unit_id")
    private int unitId = 1;

    @Expose
    @SerializedName("unit_name")
    private String unitName = "Meter";

    @Expose
    @SerializedName("avg_quantity")
    private double avgQuantity = 0.0;

    @Expose
    @SerializedName("longation")
    private double longation = 0.0;

    @Expose
    @SerializedName("dresstype_detail_name")
    private String dresstypeDetailName = "";

    @Expose
    @SerializedName("dresstype_detail_id")
    private int dresstypeDetailId = 0;

    @Expose
    @SerializedName("settle_type_name")
    private String settleTypeName = "";

    @Expose
    @SerializedName("description")
    private String settleDescription = "";

    @Expose
    @SerializedName("break_quantity")
    private String breakQuantity = "";

    @Expose
    @SerializedName("settle_type_id")
    private int settleTypeId = 0;

    @Expose
    @SerializedName("ready_for_packaging")
    private int readyForPackaging = 0;

    @Expose
    @SerializedName("is_sample_given")
    private int isSampleGiven = 0;

    @Expose
    @SerializedName("is_sample_receive")
    private int isSampleRecieve = 0;

    @Expose
    @SerializedName("ready_for_dispatch")
    private int readyForDispatch = 0;

    @Expose
    @SerializedName("challan_number")
    private String challanNumber = "";

    /**
     * Starts as an empty list, so getDispatchList returns a list rather than null when JSON omits
     * dispatch_details; a later setDispatchList(null) would replace it.
     */
    @Expose
    @SerializedName("dispatch_details")
    private ArrayList<ColorsMaster> dispatchList = new ArrayList<>();

    private String jobslipMasterId = "";

    private String jobSlipReceiveReturnId = "";

    private Date date;

    private int index;

    /**
     * Holds another ReceivedReturnModel set through setModel; nothing else in this class reads it.
     */
    private ReceivedReturnModel model;

    public int getPcsRecived() {
        return pcsRecived;
    }

    public void setPcsRecived(int pcsRecived) {
        this.pcsRecived = pcsRecived;
    }

    /**
     * Maps the JSON key pcs, even though the field name and accessors use a different spelling.
     */
    @Expose
    @SerializedName("pcs")
    private int pcsRecived;

    /**
     * Returns the stored value after AppUtils.roundToTwoDecimals, while the setter stores its
     * argument as given. The order, received, return, settle and remaining quantity getters follow
     * the same split, so the field and what a getter returns can differ.
     */
    public double getAvgQuantity() {
        return AppUtils.roundToTwoDecimals(avgQuantity);
    }

    public void setAvgQuantity(double avgQuantity) {
        this.avgQuantity = avgQuantity;
    }

    public String getBreakQuantity() {
        return breakQuantity;
    }

    public void setBreakQuantity(String breakQuantity) {
        this.breakQuantity = breakQuantity;
    }

    public String getChallanNumber() {
        return challanNumber;
    }

    public void setChallanNumber(String challanNumber) {
        this.challanNumber = challanNumber;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getDesignId() {
        return designId;
    }

    public void setDesignId(Integer designId) {
        this.designId = designId;
    }

    public ArrayList<ColorsMaster> getDispatchList() {
        return dispatchList;
    }

    public void setDispatchList(ArrayList<ColorsMaster> dispatchList) {
        this.dispatchList = dispatchList;
    }

    public String getDressType() {
        return dressType;
    }

    public void setDressType(String dressType) {
        this.dressType = dressType;
    }

    public int getDresstypeDetailId() {
        return dresstypeDetailId;
    }

    public void setDresstypeDetailId(int dresstypeDetailId) {
        this.dresstypeDetailId = dresstypeDetailId;
    }

    public String getDresstypeDetailName() {
        return dresstypeDetailName;
    }

    public void setDresstypeDetailName(String dresstypeDetailName) {
        this.dresstypeDetailName = dresstypeDetailName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIsSampleGiven() {
        return isSampleGiven;
    }

    public void setIsSampleGiven(int isSampleGiven) {
        this.isSampleGiven = isSampleGiven;
    }

    public int getIsSampleRecieve() {
        return isSampleRecieve;
    }

    public void setIsSampleRecieve(int isSampleRecieve) {
        this.isSampleRecieve = isSampleRecieve;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getJobSlipReceiveReturnId() {
        return jobSlipReceiveReturnId;
    }

    public void setJobSlipReceiveReturnId(String jobSlipReceiveReturnId) {
        this.jobSlipReceiveReturnId = jobSlipReceiveReturnId;
    }

    public String getJobslipColorId() {
        return jobslipColorId;
    }

    public void setJobslipColorId(String jobslipColorId) {
        this.jobslipColorId = jobslipColorId;
    }

    public String getJobslipMasterId() {
        return jobslipMasterId;
    }

    public void setJobslipMasterId(String jobslipMasterId) {
        this.jobslipMasterId = jobslipMasterId;
    }

    public int getJobslipReceiveReturnId() {
        return jobslipReceiveReturnId;
    }

    public void setJobslipReceiveReturnId(int jobslipReceiveReturnId) {
        this.jobslipReceiveReturnId = jobslipReceiveReturnId;
    }

    public Integer getJobslipReceiveReturnTransId() {
        return jobslipReceiveReturnTransId;
    }

    public void setJobslipReceiveReturnTransId(Integer jobslipReceiveReturnTransId) {
        this.jobslipReceiveReturnTransId = jobslipReceiveReturnTransId;
    }

    public Integer getJobslipTransactionId() {
        return jobslipTransactionId;
    }

    public void setJobslipTransactionId(Integer jobslipTransactionId) {
        this.jobslipTransactionId = jobslipTransactionId;
    }

    public double getLongation() {
        return longation;
    }

    public void setLongation(double longation) {
        this.longation = longation;
    }

    public ReceivedReturnModel getModel() {
        return model;
    }

    public void setModel(ReceivedReturnModel model) {
        this.model = model;
    }

    public double getOrderQuantity() {
        return AppUtils.roundToTwoDecimals(orderQuantity);
    }

    public void setOrderQuantity(double orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public String getProcessedDate() {
        return processedDate;
    }

    public void setProcessedDate(String processedDate) {
        this.processedDate = processedDate;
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

    public String getReceivedBy() {
        return receivedBy;
    }

    public void setReceivedBy(String receivedBy) {
        this.receivedBy = receivedBy;
    }

    public double getReceivedQuantity() {
        return AppUtils.roundToTwoDecimals(receivedQuantity);
    }

    public void setReceivedQuantity(double receivedQuantity) {
        this.receivedQuantity = receivedQuantity;
    }

    /**
     * Applies Math.abs to the helper's result, so a negative stored remainder such as -2.5 comes
     * back positive; callers cannot recover the sign through this getter.
     */
    public double getRemainingQuantity() {
        return Math.abs(AppUtils.roundToTwoDecimals(remainingQuantity));
    }

    public void setRemainingQuantity(double remainingQuantity) {
        this.remainingQuantity = remainingQuantity;
    }

    public double getReturnQuantity() {
        return AppUtils.roundToTwoDecimals(returnQuantity);
    }

    public void setReturnQuantity(double returnQuantity) {
        this.returnQuantity = returnQuantity;
    }

    /**
     * serverDate is filled by neither constructor and is not written by getContentValue; it holds
     * only what setServerDate stores.
     */
    public String getServerDate() {
        return serverDate;
    }

    public void setServerDate(String serverDate) {
        this.serverDate = serverDate;
    }

    public String getSettleDescription() {
        return settleDescription;
    }

    public void setSettleDescription(String settleDescription) {
        this.settleDescription = settleDescription;
    }

    /**
     * settleId is the settle type column read as text by the Cursor constructor. getContentValue
     * writes settleTypeId instead, so a change made only through setSettleId is not saved.
     */
    public String getSettleId() {
        return settleId;
    }

    public void setSettleId(String settleId) {
        this.settleId = settleId;
    }

    public double getSettleQuantity() {
        return AppUtils.roundToTwoDecimals(settleQuantity);
    }

    public void setSettleQuantity(double settleQuantity) {
        this.settleQuantity = settleQuantity;
    }

    public int getSettleTypeId() {
        return settleTypeId;
    }

    public void setSettleTypeId(int settleTypeId) {
        this.settleTypeId = settleTypeId;
    }

    public String getSettleTypeName() {
        return settleTypeName;
    }

    public void setSettleTypeName(String settleTypeName) {
        this.settleTypeName = settleTypeName;
    }

    public String getTakaData() {
        return takaData;
    }

    public void setTakaData(String takaData) {
        this.takaData = takaData;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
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

    public boolean isSettle() {
        return isSettle;
    }

    public void setSettle(boolean settle) {
        isSettle = settle;
    }

    private String serverDate;
    private String settleId;
    private boolean isSettle = false;

    /**
     * Builds a record from the current row of a cursor over the receive-return table. The cursor
     * must already be on a row and must contain every column named here, since each value is found
     * through getColumnIndex. Quantities, colors and units are not read, so they keep their field
     * defaults.
     */
    public ReceivedReturnModel(Cursor cursor) {
        setJobSlipReceiveReturnId(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnTable.primaryKey)));
        setJobslipMasterId(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnTable.jobSlipMasterKey)));
        setProcessedDate(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnTable.processedDate)));
        setReceivedBy(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnTable.receivedBy)));
        // The settle type column is read twice, as text into settleId and as an int into
        // settleTypeId; a stored 3 gives settleId "3" and settleTypeId 3.
        setSettleId(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnTable.settleTypeKey)));
        setSettleTypeId(cursor.getInt(cursor.getColumnIndex(JobSlipReceiveReturnTable.settleTypeKey)));
        setSettleDescription(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnTable.description)));
        // Compared with 1 because getContentValue stores the boolean, which SQLite keeps as an
        // integer; any other stored value, including 0, gives false.
        setSettle(cursor.getInt(cursor.getColumnIndex(JobSlipReceiveReturnTable.isSettle)) == 1);
        setChallanNumber(cursor.getString(cursor.getColumnIndex(JobSlipReceiveReturnTable.challanNumber)));
        //Base Table Data
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        // Fills the audit and sync fields inherited from BaseModel from the shared BaseTable
        // columns, the same set that getContentValue writes.
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
        setIsLocal(cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal)));
        setFyYear(cursor.getString(cursor.getColumnIndex(BaseTable.financialYear)));
    }

    /**
     * Used by Gson and by code that builds records through setters; it leaves every field at its
     * initializer.
     */
    public ReceivedReturnModel() {

    }

    /**
     * Packs the table-side fields into ContentValues for an insert or update, keyed by the same
     * column names the Cursor constructor reads, so a saved record read back gives the same key,
     * master key, dates and settle fields. None of the JSON-only fields, such as quantities or
     * color, are included.
     */
    public ContentValues getContentValue() {
        ContentValues values = new ContentValues();
        values.put(JobSlipReceiveReturnTable.primaryKey, getJobSlipReceiveReturnId());
        values.put(JobSlipReceiveReturnTable.jobSlipMasterKey, getJobslipMasterId());
        values.put(JobSlipReceiveReturnTable.processedDate, getProcessedDate());
        values.put(JobSlipReceiveReturnTable.receivedBy, getReceivedBy());
        // Writes settleTypeId, not settleId; on read, both fields are filled from this one column.
        values.put(JobSlipReceiveReturnTable.settleTypeKey, getSettleTypeId());
        values.put(JobSlipReceiveReturnTable.description, getSettleDescription());
        // Stored through ContentValues.put(String, Boolean); the Cursor constructor turns it back
        // into a boolean by testing for 1.
        values.put(JobSlipReceiveReturnTable.isSettle, isSettle());
        values.put(JobSlipReceiveReturnTable.challanNumber, getChallanNumber());
        //Base Table Data
        values.put(BaseTable.createdDateTime, getCreatedDateTime());
        values.put(BaseTable.createdBy, getCreatedBy());
        values.put(BaseTable.referenceId, getReferenceId());
        values.put(BaseTable.recordStatus, getRecordStatus());
        values.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        values.put(BaseTable.modifiedBy, getModifiedBy());
        values.put(BaseTable.isLocal, getIsLocal());
        values.put(BaseTable.financialYear, getFyYear());
        return values;
    }

    /**
     * Orders by date ascending through Date.compareTo, so a record dated earlier than another
     * gives a negative result. When either side has no date it returns 0, and that pair counts as
     * equal.
     */
    @Override
    public int compareTo(ReceivedReturnModel o) {
        if (getDate() != null && o.getDate() != null)
            return getDate().compareTo(o.getDate());
        else
            return 0;
    }
}
