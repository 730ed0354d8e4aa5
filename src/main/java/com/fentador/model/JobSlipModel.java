/*
 * Holds one job slip and converts it between JSON and a local SQLite row. Gson reads and writes
 * the fields marked @Expose under their SerializedName keys, but only skips the unmarked ones when
 * it is built to honour that annotation. getContentValue turns a subset of the fields, plus the
 * BaseModel bookkeeping columns, into a ContentValues row for JobSlipTable. The Cursor constructor
 * reads that row back, along with name columns that getContentValue never writes. The quantity
 * totals and nested lists travel only through JSON and in-memory setters, so a model rebuilt from
 * a cursor keeps their field defaults.
 */
package com.fentador.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.digi.StringUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fentador.database.BaseTable;
import com.fentador.database.JobSlipTable;
import com.fentador.database.UnitMasterTable;
import com.fentador.jobslip.DesignInfoModel;
import com.fentador.jobslip.MaterialInfoModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Extends BaseModel for the shared bookkeeping values (organization, record status, created and
 * modified stamps, reference id, isLocal, financial year), which both getContentValue and the
 * Cursor constructor copy along with the job slip's own fields.
 */
public class JobSlipModel extends BaseModel implements Serializable {

    /**
     * Defaults to "" rather than null, and the getter turns a null or empty value into "", so the
     * primary key column always gets a non-null string even if a setter or JSON stored null.
     */
    @Expose
    @SerializedName("jobslip_master_id")
    private String jobslipMasterId= "";
    @Expose
    @SerializedName("jobslip_no")
    private String jobslipNo= "";
    /**
     * Fields without an initializer, such as this one, stay null until JSON or a setter fills
     * them. Callers must allow for null here, unlike the "" defaults used on the neighbouring id
     * fields.
     */
    @Expose
    @SerializedName("design_number")
    private String designNumber;
    @Expose
    @SerializedName("jobslip_date")
    private String jobslipDate;
    @Expose
    @SerializedName("expected_receive_date")
    private String expectedReceiveDate;
    @Expose
    @SerializedName("karigar_id")
    private String karigarId= "";
    @Expose
    @SerializedName("agent_id")
    private String agentId= "";
    @Expose
    @SerializedName("job_id")
    private String jobId;
    /**
     * Starts as "1" for a freshly built model. JSON that omits the status key leaves this default
     * in place, because Gson only overwrites keys that are present.
     */
    @Expose
    @SerializedName("status")
    private String status= "1";
    @Expose
    @SerializedName("karigar_name")
    private String karigarName;
    @Expose
    @SerializedName("agent_name")
    private String agentName = "";
    /**
     * The JSON key "mobile" maps to karigarMobile. getContentValue does not write it; the Cursor
     * constructor reads it from JobSlipTable.mobileColumn.
     */
    @Expose
    @SerializedName("mobile")
    private String karigarMobile;
    @Expose
    @SerializedName("job_name")
    private String jobName;
    @Expose
    @SerializedName("manualslip_no")
    private String manualslipNo;
    /**
     * These doubles, like every quantity and total down to totalRemainingMaterialQuantity, are
     * neither written by getContentValue nor read by the Cursor constructor. They only come from
     * JSON or setters, and they are 0 on a model built from a cursor.
     */
    @Expose
    @SerializedName("top")
    private double top = 0;
    @Expose
    @SerializedName("bottom")
    private double bottom = 0;
    @Expose
    @SerializedName("dupatta")
    private double dupatta = 0;
    @Expose
    @SerializedName("order_number")
    private String orderNumber = "";
    /**
     * The JSON keys use the prefix "material_" while the fields use "meter". For example,
     * material_dupatta fills meterDupatta, so renaming either side breaks the mapping.
     */
    @Expose
    @SerializedName("material_dupatta")
    private double meterDupatta = 0;
    @Expose
    @SerializedName("material_bottom")
    private double meterBottom = 0;
    @Expose
    @SerializedName("material_top")
    private double meterTop = 0;
    @Expose
    @SerializedName("total_quantity")
    private double totalQuantity = 0;
    @Expose
    @SerializedName("total_material_quantity")
    private double totalMaterialQuantity = 0;
    @Expose
    @SerializedName("total_received_quantity")
    private double totalReceivedQuantity = 0;
    @Expose
    @SerializedName("total_remaining_quantity")
    private double totalRemainingQuantity = 0;
    @Expose
    @SerializedName("total_received_material_quantity")
    private double totalReceivedMaterialQuantity = 0;
    @Expose
    @SerializedName("total_remaining_material_quantity")
    private double totalRemainingMaterialQuantity = 0;
    @Expose
    @SerializedName("bill_no")
    private String billNo = "";

    @Expose
    @SerializedName("bill_date")
    private String billDate = "";

    /**
     * getContentValue writes billPhoto to billPhotoColumn, but the Cursor constructor never reads
     * it back. A model loaded from the database therefore keeps this "" default.
     */
    @Expose
    @SerializedName("bill_photo")
    private String billPhoto = "";

    @Expose
    @SerializedName("bill_note")
    private String billNote = "";

    /**
     * The key total_settle_quantity fills the field with the Pcs suffix, and
     * total_settle_material_quantity fills the Meter one.
     */
    @Expose
    @SerializedName("total_settle_quantity")
    private double totalSettleQuantityPcs = 0;
    @Expose
    @SerializedName("total_settle_material_quantity")
    private double totalSettleQuantityMeter = 0;

    @Expose
    @SerializedName("biller_name")
    private String billerName = "";

    @Expose
    @SerializedName("job_rate")
    private String jobRate = "";

    @Expose
    @SerializedName("firm_name")
    private String firmName = "";


    /**
     * Has no default, so it is null unless JSON, a setter or the Cursor constructor supplies it.
     * getContentValue then stores NULL in billAmountColumn.
     */
    @Expose
    @SerializedName("bill_amount")
    private String billAmount;


    /**
     * Held as a single string exactly as received under past_job_rates. It is not written to the
     * local table.
     */
    @Expose
    @SerializedName("past_job_rates")
    private String pastJobRates = "";

    /**
     * Starts as an empty list so a fresh model can be iterated. setJobSlipData or JSON with an
     * explicit null can still leave it null, and its getter does not guard against that.
     */
    @Expose
    @SerializedName("jobslip_data")
    private ArrayList<JobslipDataModel> jobSlipData = new ArrayList<>();

    @Expose
    @SerializedName("created_by_user")
    private String createdByUser;
    @Expose
    @SerializedName("modified_by_user")
    private String modifiedByUser;
    @Expose
    @SerializedName("karigar_org_id")
    private String karigarOrgId = "";

    /**
     * JSON key "designs" fills this list. getArrayList returns a new empty list when it is null,
     * and that list is not stored, so items added to it are lost unless setArrayList is called.
     */
    @Expose
    @SerializedName("designs")
    private ArrayList<DesignModel> arrayList;

    private int isSampleGiven;
    private String lotNo;
    private String jobRatePerUnit;
    private int isSampleReceive;
    private String jobSlipNoLocal;
    private String isNewLot;
    private int isManuallComplete;
    private String remindDate;
    /**
     * noteCount and days are set only through their setters; neither database method touches them.
     */
    private int noteCount;
    private int days;
    private int isChildJobSlip;
    /**
     * Parent and super-parent ids default to "" and are stored together with isChildJobSlip, so a
     * model with no parent writes empty strings rather than NULL.
     */
    private String parentJobslipID = "";
    private String superParentJobslipID = "";
    private String jobRateUnitName;
    private String billJobRate = "";

    /**
     * Unlike the material, design and transfer lists below, getImageList returns this field as is,
     * so callers may receive null.
     */
    private ArrayList<ImageModel> imageList;
    private ArrayList<MaterialInfoModel> materialInfoList;
    private ArrayList<DesignInfoModel> designInfoList;

    /**
     * The key jobtype_log holds nested JobSlipModel objects, each able to carry its own list in
     * turn. Its getter substitutes an unstored empty list for null.
     */
    @Expose
    @SerializedName("jobtype_log")
    private ArrayList<JobSlipModel> transferList;

    /**
     * Reached through getDesigns and setDesigns. It is a plain string, separate from the "designs"
     * JSON list held in arrayList, and no database method touches it.
     */
    private String designsData = "";

    /**
     * Kept only in memory: it is neither exposed to JSON nor persisted.
     */
    private boolean isCheck = false;

    public JobSlipModel() {
    }

    /**
     * Returns "" for both null and empty ids, so callers and getContentValue never see null here
     * even if the field holds it.
     */
    public String getJobslipMasterId() {
        return StringUtils.isEmpty(jobslipMasterId) ? "" : jobslipMasterId;
    }

    public void setJobslipMasterId(String jobslipMasterId) {
        this.jobslipMasterId = jobslipMasterId;
    }

    public String getJobslipNo() {
        return jobslipNo;
    }

    public void setJobslipNo(String jobslipNo) {
        this.jobslipNo = jobslipNo;
    }

    public String getDesignNumber() {
        return designNumber;
    }

    public void setDesignNumber(String designNumber) {
        this.designNumber = designNumber;
    }

    public String getJobslipDate() {
        return jobslipDate;
    }

    public void setJobslipDate(String jobslipDate) {
        this.jobslipDate = jobslipDate;
    }

    public String getExpectedReceiveDate() {
        return expectedReceiveDate;
    }

    public void setExpectedReceiveDate(String expectedReceiveDate) {
        this.expectedReceiveDate = expectedReceiveDate;
    }

    public String getKarigarId() {
        return karigarId;
    }

    public void setKarigarId(String karigarId) {
        this.karigarId = karigarId;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getKarigarName() {
        return karigarName;
    }

    public void setKarigarName(String karigarName) {
        this.karigarName = karigarName;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getKarigarMobile() {
        return karigarMobile;
    }

    public void setKarigarMobile(String karigarMobile) {
        this.karigarMobile = karigarMobile;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getManualslipNo() {
        return manualslipNo;
    }

    public void setManualslipNo(String manualslipNo) {
        this.manualslipNo = manualslipNo;
    }

    public double getTop() {
        return top;
    }

    public void setTop(double top) {
        this.top = top;
    }

    public double getBottom() {
        return bottom;
    }

    public void setBottom(double bottom) {
        this.bottom = bottom;
    }

    public double getDupatta() {
        return dupatta;
    }

    public void setDupatta(double dupatta) {
        this.dupatta = dupatta;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public double getMeterDupatta() {
        return meterDupatta;
    }

    public void setMeterDupatta(double meterDupatta) {
        this.meterDupatta = meterDupatta;
    }

    public double getMeterBottom() {
        return meterBottom;
    }

    public void setMeterBottom(double meterBottom) {
        this.meterBottom = meterBottom;
    }

    public double getMeterTop() {
        return meterTop;
    }

    public void setMeterTop(double meterTop) {
        this.meterTop = meterTop;
    }

    public double getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(double totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public double getTotalMaterialQuantity() {
        return totalMaterialQuantity;
    }

    public void setTotalMaterialQuantity(double totalMaterialQuantity) {
        this.totalMaterialQuantity = totalMaterialQuantity;
    }

    public double getTotalReceivedQuantity() {
        return totalReceivedQuantity;
    }

    public void setTotalReceivedQuantity(double totalReceivedQuantity) {
        this.totalReceivedQuantity = totalReceivedQuantity;
    }

    public double getTotalRemainingQuantity() {
        return totalRemainingQuantity;
    }

    public void setTotalRemainingQuantity(double totalRemainingQuantity) {
        this.totalRemainingQuantity = totalRemainingQuantity;
    }

    public double getTotalReceivedMaterialQuantity() {
        return totalReceivedMaterialQuantity;
    }

    public void setTotalReceivedMaterialQuantity(double totalReceivedMaterialQuantity) {
        this.totalReceivedMaterialQuantity = totalReceivedMaterialQuantity;
    }

    public double getTotalRemainingMaterialQuantity() {
        return totalRemainingMaterialQuantity;
    }

    public void setTotalRemainingMaterialQuantity(double totalRemainingMaterialQuantity) {
        this.totalRemainingMaterialQuantity = totalRemainingMaterialQuantity;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getBillPhoto() {
        return billPhoto;
    }

    public void setBillPhoto(String billPhoto) {
        this.billPhoto = billPhoto;
    }

    public String getBillNote() {
        return billNote;
    }

    public void setBillNote(String billNote) {
        this.billNote = billNote;
    }

    public double getTotalSettleQuantityPcs() {
        return totalSettleQuantityPcs;
    }

    public void setTotalSettleQuantityPcs(double totalSettleQuantityPcs) {
        this.totalSettleQuantityPcs = totalSettleQuantityPcs;
    }

    public double getTotalSettleQuantityMeter() {
        return totalSettleQuantityMeter;
    }

    public void setTotalSettleQuantityMeter(double totalSettleQuantityMeter) {
        this.totalSettleQuantityMeter = totalSettleQuantityMeter;
    }

    public String getBillerName() {
        return billerName;
    }

    public void setBillerName(String billerName) {
        this.billerName = billerName;
    }

    public String getJobRate() {
        return jobRate;
    }

    public void setJobRate(String jobRate) {
        this.jobRate = jobRate;
    }

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getPastJobRates() {
        return pastJobRates;
    }

    public void setPastJobRates(String pastJobRates) {
        this.pastJobRates = pastJobRates;
    }

    public ArrayList<JobslipDataModel> getJobSlipData() {
        return jobSlipData;
    }

    public void setJobSlipData(ArrayList<JobslipDataModel> jobSlipData) {
        this.jobSlipData = jobSlipData;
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

    public String getKarigarOrgId() {
        return karigarOrgId;
    }

    public void setKarigarOrgId(String karigarOrgId) {
        this.karigarOrgId = karigarOrgId;
    }

    /**
     * Hands back a fresh empty list when the field is null, so loops are safe, but additions only
     * persist if a real list was set.
     */
    public ArrayList<DesignModel> getArrayList() {
        return arrayList == null ? new ArrayList<>() : arrayList;
    }

    public void setArrayList(ArrayList<DesignModel> arrayList) {
        this.arrayList = arrayList;
    }

    public int getIsSampleGiven() {
        return isSampleGiven;
    }

    public void setIsSampleGiven(int isSampleGiven) {
        this.isSampleGiven = isSampleGiven;
    }

    public String getLotNo() {
        return lotNo;
    }

    public void setLotNo(String lotNo) {
        this.lotNo = lotNo;
    }

    public String getJobRatePerUnit() {
        return jobRatePerUnit;
    }

    public void setJobRatePerUnit(String jobRatePerUnit) {
        this.jobRatePerUnit = jobRatePerUnit;
    }

    public int getIsSampleReceive() {
        return isSampleReceive;
    }

    public void setIsSampleReceive(int isSampleReceive) {
        this.isSampleReceive = isSampleReceive;
    }

    public String getJobSlipNoLocal() {
        return jobSlipNoLocal;
    }

    public void setJobSlipNoLocal(String jobSlipNoLocal) {
        this.jobSlipNoLocal = jobSlipNoLocal;
    }

    public String getIsNewLot() {
        return isNewLot;
    }

    public void setIsNewLot(String isNewLot) {
        this.isNewLot = isNewLot;
    }

    public int getIsManuallComplete() {
        return isManuallComplete;
    }

    public void setIsManuallComplete(int isManuallComplete) {
        this.isManuallComplete = isManuallComplete;
    }

    public ArrayList<ImageModel> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<ImageModel> imageList) {
        this.imageList = imageList;
    }

    public String getRemindDate() {
        return remindDate;
    }

    public void setRemindDate(String remindDate) {
        this.remindDate = remindDate;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    /**
     * Same null guard as getArrayList: a fresh, unstored empty list is returned when no materials
     * were set.
     */
    public ArrayList<MaterialInfoModel> getMaterialInfoList() {
        return materialInfoList == null ? new ArrayList<>() : materialInfoList;
    }

    public void setMaterialInfoList(ArrayList<MaterialInfoModel> materialInfoList) {
        this.materialInfoList = materialInfoList;
    }

    public ArrayList<DesignInfoModel> getDesignInfoList() {
        return designInfoList == null ? new ArrayList<>() : designInfoList;
    }

    public void setDesignInfoList(ArrayList<DesignInfoModel> designInfoList) {
        this.designInfoList = designInfoList;
    }

    public ArrayList<JobSlipModel> getTransferList() {
        return transferList == null ? new ArrayList<>() : transferList;
    }

    public void setTransferList(ArrayList<JobSlipModel> transferList) {
        this.transferList = transferList;
    }

    public int getIsChildJobSlip() {
        return isChildJobSlip;
    }

    public void setIsChildJobSlip(int isChildJobSlip) {
        this.isChildJobSlip = isChildJobSlip;
    }

    public String getParentJobslipID() {
        return parentJobslipID;
    }

    public void setParentJobslipID(String parentJobslipID) {
        this.parentJobslipID = parentJobslipID;
    }

    public String getSuperParentJobslipID() {
        return superParentJobslipID;
    }

    public void setSuperParentJobslipID(String superParentJobslipID) {
        this.superParentJobslipID = superParentJobslipID;
    }

    /**
     * Accessor names say "Designs" but read and write designsData, not the arrayList that backs
     * the JSON "designs" key.
     */
    public String getDesigns() {
        return designsData;
    }

    public void setDesigns(String designsData) {
        this.designsData = designsData;
    }

    public String getJobRateUnitName() {
        return jobRateUnitName;
    }

    public void setJobRateUnitName(String jobRateUnitName) {
        this.jobRateUnitName = jobRateUnitName;
    }

    /**
     * Builds the row that the database code inserts or updates in JobSlipTable. It covers the
     * slip's own keys, dates, status, sample and lot flags, bill details, parent links and the
     * BaseModel bookkeeping values. The display names (karigar, agent, job, mobile, unit) and all
     * quantity fields are not included.
     */
    public ContentValues getContentValue() {
        ContentValues values = new ContentValues();

        // Goes through the getter, so a null id becomes "" instead of a NULL primary key.
        values.put(JobSlipTable.primaryKeyColumn, getJobslipMasterId());
        values.put(JobSlipTable.jobSlipNoColumn, getJobslipNo());
        values.put(JobSlipTable.jobSlipDateColumn, getJobslipDate());
        values.put(JobSlipTable.manualSlipNoColumn, getManualslipNo());
        // karigarId and agentId are written to the org-key columns, which the Cursor constructor
        // reads back into the same fields.
        values.put(JobSlipTable.karigarOrgKeyColumn, getKarigarId());
        values.put(JobSlipTable.agentOrgKeyColumn, getAgentId());

        values.put(JobSlipTable.jobIdKeyColumn, getJobId());
        values.put(JobSlipTable.expectedReceiveDateColumn, getExpectedReceiveDate());

        values.put(JobSlipTable.statusColumn, getStatus());
        // These values come from BaseModel and are stored alongside the slip so local and synced
        // rows can be told apart via recordStatus, referenceId and isLocal.
        values.put(JobSlipTable.organizationKeyColumn, getOrganizationID());
        values.put(BaseTable.recordStatus, getRecordStatus());
        values.put(BaseTable.createdDateTime, getCreatedDateTime());
        values.put(BaseTable.modifiedDateTime, getModifiedDateTime());

        values.put(JobSlipTable.remindDateColumn, getRemindDate());

        values.put(BaseTable.modifiedBy, getModifiedBy());
        values.put(BaseTable.createdBy, getCreatedBy());
        values.put(BaseTable.referenceId, getReferenceId());
        values.put(BaseTable.isLocal, getIsLocal());

        values.put(JobSlipTable.isSampleGivenColumn, getIsSampleGiven());
        values.put(JobSlipTable.lotNoColumn, getLotNo());

        // A null or empty rate is written as "". The Cursor constructor applies the same rule when
        // reading, so both directions agree on "" for a missing rate.
        values.put(JobSlipTable.jobRateColumn, StringUtils.isEmpty(getJobRate()) ? "" : getJobRate());


        values.put(JobSlipTable.jobRatePerUnitColumn, getJobRatePerUnit());
        values.put(JobSlipTable.isSampleReceiveColumn, getIsSampleReceive());
        values.put(JobSlipTable.jobSlipNoLocalColumn, getJobSlipNoLocal());
        values.put(JobSlipTable.isNewLotColumn, getIsNewLot());
        values.put(JobSlipTable.isManuallyCompleteColumn, getIsManuallComplete());


        // billPhoto is written here, but it is the only bill column the Cursor constructor does
        // not read back.
        values.put(JobSlipTable.billNoColumn, getBillNo());
        values.put(JobSlipTable.billerNameColumn, getBillerName());
        values.put(JobSlipTable.billDateColumn, getBillDate());
        values.put(JobSlipTable.billPhotoColumn, getBillPhoto());
        values.put(JobSlipTable.billNoteColumn, getBillNote());

        // billAmount has no default, so it is written as NULL unless set. billJobRate defaults to
        // "" and is written as "".
        values.put(JobSlipTable.billAmountColumn, getBillAmount());
        values.put(JobSlipTable.billJobRateColumn, getBillJobRate());

        values.put(JobSlipTable.isChildJobSlipColumn, getIsChildJobSlip());
        values.put(JobSlipTable.parentJobSlipKeyColumn, getParentJobslipID());
        values.put(JobSlipTable.superParentJobSlipKeyColumn, getSuperParentJobslipID());

        // The financial year is stored in a BaseTable column and restored by setFyYear in the
        // Cursor constructor.
        values.put(BaseTable.financialYear, getFyYear());

        return values;
    }

    /**
     * Rebuilds a model from the cursor's current row, so the caller must position the cursor
     * first. Field initializers run before this body, so fields not read here (quantities,
     * billPhoto, lists) keep their declared defaults.
     */
    public JobSlipModel(Cursor c) {
        // getColumnIndex returns -1 for a column the query did not select. Every column named in
        // this constructor must therefore be present in the result, including those from other
        // tables.
        setJobslipMasterId(c.getString(c.getColumnIndex(JobSlipTable.primaryKeyColumn)));
        setJobslipNo(c.getString(c.getColumnIndex(JobSlipTable.jobSlipNoColumn)));
        setJobslipDate(c.getString(c.getColumnIndex(JobSlipTable.jobSlipDateColumn)));
        setManualslipNo(c.getString(c.getColumnIndex(JobSlipTable.manualSlipNoColumn)));
        setKarigarId(c.getString(c.getColumnIndex(JobSlipTable.karigarOrgKeyColumn)));
        // The name and mobile columns are not produced by getContentValue. The cursor must come
        // from a query that supplies them alongside the JobSlipTable columns.
        setKarigarName(c.getString(c.getColumnIndex(JobSlipTable.karigarNameColumn)));
        setAgentId(c.getString(c.getColumnIndex(JobSlipTable.agentOrgKeyColumn)));
        setAgentName(c.getString(c.getColumnIndex(JobSlipTable.agentNameColumn)));
        setKarigarMobile(c.getString(c.getColumnIndex(JobSlipTable.mobileColumn)));
        setJobId(c.getString(c.getColumnIndex(JobSlipTable.jobIdKeyColumn)));
        setJobName(c.getString(c.getColumnIndex(JobSlipTable.jobNameColumn)));
        setExpectedReceiveDate(c.getString(c.getColumnIndex(JobSlipTable.expectedReceiveDateColumn)));
        setStatus(c.getString(c.getColumnIndex(JobSlipTable.statusColumn)));
        // BaseModel setters receive the integer bookkeeping columns through getInt, which yields 0
        // for a NULL value.
        setRecordStatus(c.getInt(c.getColumnIndex(BaseTable.recordStatus)));
        setOrganizationID(c.getInt(c.getColumnIndex(JobSlipTable.organizationKeyColumn)));
        setCreatedDateTime(c.getString(c.getColumnIndex(BaseTable.createdDateTime)));
        setModifiedDateTime(c.getString(c.getColumnIndex(BaseTable.modifiedDateTime)));
        setRemindDate(c.getString(c.getColumnIndex(JobSlipTable.remindDateColumn)));
        setModifiedBy(c.getInt(c.getColumnIndex(BaseTable.modifiedBy)));
        setCreatedBy(c.getInt(c.getColumnIndex(BaseTable.createdBy)));

        setIsSampleGiven(c.getInt(c.getColumnIndex(JobSlipTable.isSampleGivenColumn)));
        setLotNo(c.getString(c.getColumnIndex(JobSlipTable.lotNoColumn)));
        setJobRatePerUnit(c.getString(c.getColumnIndex(JobSlipTable.jobRatePerUnitColumn)));

        setBillNo(c.getString(c.getColumnIndex(JobSlipTable.billNoColumn)));
        setBillerName(c.getString(c.getColumnIndex(JobSlipTable.billerNameColumn)));
        setBillDate(c.getString(c.getColumnIndex(JobSlipTable.billDateColumn)));
        // billAmount and billJobRate are restored here even though they sit apart from the other
        // bill fields in the field list; billPhoto is not restored.
        setBillAmount(c.getString(c.getColumnIndex(JobSlipTable.billAmountColumn)));
        setBillNote(c.getString(c.getColumnIndex(JobSlipTable.billNoteColumn)));
        setBillJobRate(c.getString(c.getColumnIndex(JobSlipTable.billJobRateColumn)));

        // A NULL or empty rate column becomes "", matching the normalisation in getContentValue.
        // The column is read a second time for the non-empty branch.
        if (StringUtils.isEmpty(c.getString(c.getColumnIndex(JobSlipTable.jobRateColumn)))) {
            setJobRate("");
        } else {
            setJobRate(c.getString(c.getColumnIndex(JobSlipTable.jobRateColumn)));
        }

        // unitName belongs to UnitMasterTable, so the query must select it alongside the job slip
        // columns. A missing unit is stored as "" rather than null.
        if (StringUtils.isEmpty(c.getString(c.getColumnIndex(UnitMasterTable.unitName)))) {
            setJobRateUnitName("");
        } else {
            setJobRateUnitName(c.getString(c.getColumnIndex(UnitMasterTable.unitName)));
        }

        // The sample-receive and manual-complete flags are read as ints, so NULL columns arrive as
        // 0.
        setIsSampleReceive(c.getInt(c.getColumnIndex(JobSlipTable.isSampleReceiveColumn)));
        setJobSlipNoLocal(c.getString(c.getColumnIndex(JobSlipTable.jobSlipNoLocalColumn)));
        setIsNewLot(c.getString(c.getColumnIndex(JobSlipTable.isNewLotColumn)));
        setIsManuallComplete(c.getInt(c.getColumnIndex(JobSlipTable.isManuallyCompleteColumn)));
        setReferenceId(c.getInt(c.getColumnIndex(BaseTable.referenceId)));
        setIsLocal(c.getInt(c.getColumnIndex(BaseTable.isLocal)));

        // Restores the child flag and both parent ids written by getContentValue. A NULL parent
        // column sets the field to null, replacing its "" default.
        setIsChildJobSlip(c.getInt(c.getColumnIndex(JobSlipTable.isChildJobSlipColumn)));
        setParentJobslipID(c.getString(c.getColumnIndex(JobSlipTable.parentJobSlipKeyColumn)));
        setSuperParentJobslipID(c.getString(c.getColumnIndex(JobSlipTable.superParentJobSlipKeyColumn)));

        setFyYear(c.getString(c.getColumnIndex(BaseTable.financialYear)));
    }

    /**
     * Returns null for models that never received a bill amount from JSON, a setter or the
     * database.
     */
    public String getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public String getBillJobRate() {
        return billJobRate;
    }

    public void setBillJobRate(String billJobRate) {
        this.billJobRate = billJobRate;
    }


    /**
     * Reports the in-memory check flag, which starts false and is lost whenever the model is
     * stored or rebuilt.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
