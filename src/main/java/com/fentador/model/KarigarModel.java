/*
 * Holds one karigar-organization record and converts it between server JSON, an org.json object
 * and rows of KarigarOrganizationTable. Gson fills and writes the annotated fields by their
 * serialized keys, getContentValue builds the row to store, and the Cursor constructor reads such
 * a row back. The JSONObject constructor reads keys named after the table columns. The (Cursor,
 * boolean) constructor repackages a row as a Gson JsonObject and passes it to the inherited
 * setJsonData. The audit fields kept in BaseModel travel with these conversions, though each path
 * carries a slightly different set of them.
 */
package com.fentador.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.digi.StringUtils;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fentador.database.BaseTable;
import com.fentador.database.KarigarOrganizationTable;
import com.fentador.logging.Logger;
import com.fentador.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class KarigarModel extends BaseModel implements Serializable {

    @Expose
    @SerializedName("firm_name")
    private String firmName;
    /**
     * Starts empty rather than null. getContentValue swaps an empty code for
     * AppUtils.getDefaultCountryCode() in the stored row, so a model never given a code still
     * stores the default.
     */
    @Expose
    @SerializedName("country_code")
    private String countryCode = "";
    @Expose
    @SerializedName("karigar_name")
    private String karigarName;
    @Expose
    @SerializedName("nick_name")
    private String nickName;
    @Expose
    @SerializedName("job_name")
    private String jobName;
    /**
     * These job slip counts come only from JSON; getContentValue never stores them and no
     * constructor here reads them from a row.
     */
    @Expose
    @SerializedName("total_pending_jobslip")
    private int totalPendingJobslip;
    @Expose
    @SerializedName("total_paid_jobslip")
    private int totalPaidJobslip;
    @Expose
    @SerializedName("total_unpaid_jobslip")
    private int totalUnpaidJobslip;
    @Expose
    @SerializedName("mobile")
    private String mobile;
    @Expose
    @SerializedName("alternate_number")
    private String alternateNumber;
    /**
     * The initial 0 matches what optInt yields for a missing key in the JSONObject constructor, so
     * both ways of building a model agree on the empty value.
     */
    @Expose
    @SerializedName("state_id")
    private int stateId = 0;
    @Expose
    @SerializedName("city_id")
    private int cityId = 0;
    @Expose
    @SerializedName("pan_number")
    private String panNumber;
    @Expose
    @SerializedName("gst_number")
    private String gstNumber;
    /**
     * Starts empty rather than null, so a model built without an org id puts an empty string, not
     * null, under karigarOrgPrimaryKey when getContentValue runs with forServer false.
     */
    @Expose
    @SerializedName("karigar_org_id")
    private String karigarOrgId = "";
    @Expose
    @SerializedName("job_id")
    private String jobId;
    @Expose
    @SerializedName("jobslip_id")
    private String jobslipId;
    @Expose
    @SerializedName("karigar_id")
    private String karigarId;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("profile_photo")
    private String profilePhoto;

    /**
     * Gson fills this list from the "dress_type" key, not from a key matching the field name. Like
     * pcsList, it is returned as-is and may be null, unlike the list behind getMaterialList.
     */
    @Expose
    @SerializedName("dress_type")
    private ArrayList<MaterialDataModel> materialDataModels = null;

    /**
     * Stays null until set or filled by Gson; read it through getMaterialList, which substitutes
     * an empty list.
     */
    @Expose
    @SerializedName("material")
    private ArrayList<MaterialDataModel> materialList = null;
    @Expose
    @SerializedName("design")
    private ArrayList<StockDesignModel> design = null;
    @Expose
    @SerializedName("pcs")
    private ArrayList<MaterialDataModel> pcsList = null;
    @Expose
    @SerializedName("avg_days")
    private int avgDays = 0;
    @Expose
    @SerializedName("design_recipeJob_types_mapping_id")
    private String designRecipeJobTypesMappingId = "";
    private String fkJobId;
    @Expose
    @SerializedName("stateName")
    private String stateName;
    @Expose
    @SerializedName("city_name")
    private String cityName;

    @Expose
    @SerializedName("rate")
    private double rate;


    @Expose
    @SerializedName("top")
    private String top;

    @Expose
    @SerializedName("bottom")
    private String bottom;

    @Expose
    @SerializedName("dupatta")
    private String dupatta;

    /**
     * The quantity totals are strings, unlike the int job slip counts, and Gson accepts either a
     * JSON string or a JSON number for them.
     */
    @Expose
    @SerializedName("total_top_quantity")
    private String totalTopQuantity;

    @Expose
    @SerializedName("total_bottom_quantity")
    private String totalBottomQuantity;

    @Expose
    @SerializedName("total_dupatta_quantity")
    private String totalDupattaQuantity;

    /**
     * Per-instance state only: getContentValue does not store it, and no constructor in this class
     * reads it.
     */
    private boolean isCheck;
    @Expose
    @SerializedName("sort_index")
    private int sortIndex = 0;

    /**
     * Kept as a primitive while its accessors use Integer. getOrganizationId boxes the value and
     * never returns null, and setOrganizationId unboxes its argument, so passing null throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("organization_id")
    private int organizationId;

    private String agentId = "";

    private String agentName = "";

    public String getAddress() {
        return address;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getAlternateNumber() {
        return alternateNumber;
    }

    public int getAvgDays() {
        return avgDays;
    }

    public String getBottom() {
        return bottom;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    /**
     * Builds one KarigarOrganizationTable row from the current fields. With forServer true, the
     * only id is karigarId under primaryKey, and no org id or organization id is written. With
     * forServer false, the row carries karigarOrgId under karigarOrgPrimaryKey plus the
     * organization id, and karigarId is not written. Every put after the branch runs in both
     * cases.
     */
    public ContentValues getContentValue(boolean forServer) {
        ContentValues contentValues = new ContentValues();
        if (forServer) {
            contentValues.put(KarigarOrganizationTable.primaryKey, getKarigarId());
        } else {
            contentValues.put(KarigarOrganizationTable.karigarOrgPrimaryKey, getKarigarOrgId());
            contentValues.put(BaseTable.fkOrganizationId, getOrganizationId());
        }
        contentValues.put(KarigarOrganizationTable.agentOrgKey, getAgentId());
        contentValues.put(BaseTable.createdDateTime, getCreatedDateTime());
        contentValues.put(BaseTable.referenceId, getReferenceId());
        contentValues.put(BaseTable.createdBy, getCreatedBy());

        contentValues.put(KarigarOrganizationTable.firmName, getFirmName());
        contentValues.put(KarigarOrganizationTable.contactNumber, getContactNumber());
        // The default replaces an empty code only in the row; the field itself stays empty.
        // Example: a model with countryCode "" stores the app default, and a Cursor built from
        // that row then reads back the default instead of "".
        contentValues.put(KarigarOrganizationTable.countryCode, StringUtils.isEmpty(getCountryCode()) == false ? getCountryCode() : AppUtils.getDefaultCountryCode());
        contentValues.put(KarigarOrganizationTable.karigarName, getKarigarName());
        contentValues.put(KarigarOrganizationTable.nickName, getNickName());
        contentValues.put(KarigarOrganizationTable.mobile, getMobile());
        contentValues.put(KarigarOrganizationTable.alternateNumber, getAlternateNumber());
        // jobKey takes fkJobId, not jobId, so a value set only through setJobId is not stored.
        contentValues.put(KarigarOrganizationTable.jobKey, getFkJobId());
        // State and city ids are stored as ints, so 0 is stored when none was set.
        contentValues.put(KarigarOrganizationTable.stateKey, getStateId());
        contentValues.put(KarigarOrganizationTable.cityKey, getCityId());
        contentValues.put(KarigarOrganizationTable.address, getAddress());
        contentValues.put(KarigarOrganizationTable.panNumber, getPanNumber());
        contentValues.put(KarigarOrganizationTable.gstNumber, getGstNumber());
        contentValues.put(KarigarOrganizationTable.profilePhoto, getProfilePhoto());
        contentValues.put(BaseTable.recordStatus, getRecordStatus());
        contentValues.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        contentValues.put(BaseTable.modifiedBy, getModifiedBy());
        contentValues.put(BaseTable.isLocal, getIsLocal());


        return contentValues;
    }

    public String getCountryCode() {
        return countryCode;
    }

    private String contactNumber;

    public ArrayList<StockDesignModel> getDesign() {
        return design;
    }

    public String getDesignRecipeJobTypesMappingId() {
        return designRecipeJobTypesMappingId;
    }

    public String getDupatta() {
        return dupatta;
    }

    public String getFirmName() {
        return firmName;
    }

    public String getFkJobId() {
        return fkJobId;
    }

    public String getGstNumber() {
        return gstNumber;
    }

    public String getJobId() {
        return jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public String getJobslipId() {
        return jobslipId;
    }

    public String getKarigarId() {
        return karigarId;
    }

    public String getKarigarName() {
        return karigarName;
    }

    public String getKarigarOrgId() {
        return karigarOrgId;
    }

    public ArrayList<MaterialDataModel> getMaterialDataModels() {
        return materialDataModels;
    }

    public ArrayList<MaterialDataModel> getMaterialList() {
        // For a null field this returns a new empty list that is not kept on the model, so items
        // added to that list are lost; call setMaterialList to keep a list.
        return materialList == null ? new ArrayList<MaterialDataModel>() : materialList;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public Integer getOrganizationId() {
        return organizationId;
    }

    public String getPanNumber() {
        return panNumber;
    }

    public ArrayList<MaterialDataModel> getPcsList() {
        return pcsList;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public double getRate() {
        return rate;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public int getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public String getTop() {
        return top;
    }

    public int getTotalPaidJobslip() {
        return totalPaidJobslip;
    }

    public int getTotalPendingJobslip() {
        return totalPendingJobslip;
    }

    public int getTotalUnpaidJobslip() {
        return totalUnpaidJobslip;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setAlternateNumber(String alternateNumber) {
        this.alternateNumber = alternateNumber;
    }

    public void setAvgDays(int avgDays) {
        this.avgDays = avgDays;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDesign(ArrayList<StockDesignModel> design) {
        this.design = design;
    }

    public void setDesignRecipeJobTypesMappingId(String designRecipeJobTypesMappingId) {
        this.designRecipeJobTypesMappingId = designRecipeJobTypesMappingId;
    }

    public void setDupatta(String dupatta) {
        this.dupatta = dupatta;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public void setFkJobId(String fkJobId) {
        this.fkJobId = fkJobId;
    }

    public void setGstNumber(String gstNumber) {
        this.gstNumber = gstNumber;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public void setJobslipId(String jobslipId) {
        this.jobslipId = jobslipId;
    }

    public void setKarigarId(String karigarId) {
        this.karigarId = karigarId;
    }

    public void setKarigarName(String karigarName) {
        this.karigarName = karigarName;
    }

    public void setKarigarOrgId(String karigarOrgId) {
        this.karigarOrgId = karigarOrgId;
    }

    public void setMaterialDataModels(ArrayList<MaterialDataModel> materialDataModels) {
        this.materialDataModels = materialDataModels;
    }

    public void setMaterialList(ArrayList<MaterialDataModel> materialList) {
        this.materialList = materialList;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOrganizationId(Integer organizationId) {
        this.organizationId = organizationId;
    }

    public void setPanNumber(String panNumber) {
        this.panNumber = panNumber;
    }

    public void setPcsList(ArrayList<MaterialDataModel> pcsList) {
        this.pcsList = pcsList;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public void setTotalPaidJobslip(int totalPaidJobslip) {
        this.totalPaidJobslip = totalPaidJobslip;
    }

    public void setTotalPendingJobslip(int totalPendingJobslip) {
        this.totalPendingJobslip = totalPendingJobslip;
    }

    public void setTotalUnpaidJobslip(int totalUnpaidJobslip) {
        this.totalUnpaidJobslip = totalUnpaidJobslip;
    }

    /**
     * Leaves every field at its initial value. Gson can build the object through this no-argument
     * constructor, so defaults such as the empty countryCode and the 0 ids stay in place for keys
     * the JSON lacks.
     */
    public KarigarModel() {
    }

    /**
     * The cursor must sit on a row and carry every column read here, including jobName, cityName
     * and agentName, which getContentValue does not write. getColumnIndex returns -1 for a missing
     * column, and reading index -1 fails. profilePhoto is read back, so getContentValue keeps it.
     */
    public KarigarModel(Cursor cursor) {
        setKarigarOrgId(cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.karigarOrgPrimaryKey)));
        // karigarKey is read here although getContentValue writes karigarId only under primaryKey,
        // and only when forServer is true.
        setKarigarId(cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.karigarKey)));
        setFirmName(cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.firmName)));
        setCountryCode(cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.countryCode)));
        setContactNumber(cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.contactNumber)));
        setKarigarName(cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.karigarName)));
        setNickName(cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.nickName)));
        setMobile(cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.mobile)));
        setAlternateNumber(cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.alternateNumber)));
        setFkJobId(cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.jobKey)));
        setJobName(cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.jobName)));
        setStateId(cursor.getInt(cursor.getColumnIndex(KarigarOrganizationTable.stateKey)));
        setCityId(cursor.getInt(cursor.getColumnIndex(KarigarOrganizationTable.cityKey)));
        setCityName(cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.cityName)));
        setAddress(cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.address)));
        setPanNumber(cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.panNumber)));
        setGstNumber(cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.gstNumber)));
        setProfilePhoto(cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.profilePhoto)));
        setOrganizationId(cursor.getInt(cursor.getColumnIndex(BaseTable.fkOrganizationId)));
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        setIsLocal(cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal)));
        setAgentId(cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.agentOrgKey)));
        setAgentName(cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.agentName)));

    }

    /**
     * Reads keys named after table columns. A missing or null state or city id reads as 0 (none).
     * Any other missing or mistyped key throws at that getter. The
     * exception is caught and printed, so every field after that point keeps its default and
     * setIsLocal(0) is skipped. countryCode, profilePhoto, referenceId and jobName are never read
     * here.
     */
    public KarigarModel(JSONObject object) {
        try {
            setKarigarOrgId(object.getString(KarigarOrganizationTable.karigarOrgPrimaryKey));
            setKarigarId(object.getString(KarigarOrganizationTable.karigarKey));
            setFirmName(object.getString(KarigarOrganizationTable.firmName));
            setContactNumber(object.getString(KarigarOrganizationTable.contactNumber));
            setKarigarName(object.getString(KarigarOrganizationTable.karigarName));
            setNickName(object.getString(KarigarOrganizationTable.nickName));
            setMobile(object.getString(KarigarOrganizationTable.mobile));
            setAlternateNumber(object.getString(KarigarOrganizationTable.alternateNumber));
            setFkJobId(object.getString(KarigarOrganizationTable.jobKey));
            setStateId(object.optInt(KarigarOrganizationTable.stateKey));
            setCityId(object.optInt(KarigarOrganizationTable.cityKey));
            setAddress(object.getString(KarigarOrganizationTable.address));
            setPanNumber(object.getString(KarigarOrganizationTable.panNumber));
            setGstNumber(object.getString(KarigarOrganizationTable.gstNumber));
            // org.json's getInt accepts a number or a numeric string. Any other value throws, so
            // the reads stop here.
            setOrganizationId(object.getInt(BaseTable.fkOrganizationId));

            setAgentId(object.getString(KarigarOrganizationTable.agentOrgKey));

            setRecordStatus(object.getInt(BaseTable.recordStatus));
            setCreatedDateTime(object.getString(BaseTable.createdDateTime));
            setModifiedDateTime(object.getString(BaseTable.modifiedDateTime));
            setModifiedBy(object.getInt(BaseTable.modifiedBy));
            setCreatedBy(object.getInt(BaseTable.createdBy));
            setIsLocal(0);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Copies one row into a Gson JsonObject keyed by column names and hands it to setJsonData. No
     * setter of this class is called, so the fields declared here keep their initial values unless
     * setJsonData fills them. forServer picks the id properties: only primaryKey when true;
     * karigarOrgPrimaryKey, karigarKey and fkOrganizationId when false. Every column read must
     * exist in the cursor, because a missing one gives index -1.
     */
    public KarigarModel(Cursor cursor, boolean forServer) {
        JsonObject params = new JsonObject();
        if (forServer) {
            // The forServer row must have a primaryKey column, which is the column
            // getContentValue(true) fills with karigarId.
            params.addProperty(KarigarOrganizationTable.primaryKey, cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.primaryKey)));
        } else {
            params.addProperty(KarigarOrganizationTable.karigarOrgPrimaryKey, cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.karigarOrgPrimaryKey)));
            params.addProperty(KarigarOrganizationTable.karigarKey, cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.karigarKey)));
            params.addProperty(BaseTable.fkOrganizationId, cursor.getInt(cursor.getColumnIndex(BaseTable.fkOrganizationId)));
        }
        // Unlike getContentValue, this object leaves out countryCode, agentOrgKey and isLocal, so
        // those columns never reach the JsonObject.
        params.addProperty(BaseTable.referenceId, cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        params.addProperty(KarigarOrganizationTable.firmName, cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.firmName)));
        params.addProperty(KarigarOrganizationTable.contactNumber, cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.contactNumber)));
        params.addProperty(KarigarOrganizationTable.karigarName, cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.karigarName)));
        params.addProperty(KarigarOrganizationTable.nickName, cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.nickName)));
        params.addProperty(KarigarOrganizationTable.mobile, cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.mobile)));
        params.addProperty(KarigarOrganizationTable.alternateNumber, cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.alternateNumber)));
        params.addProperty(KarigarOrganizationTable.jobKey, cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.jobKey)));
        params.addProperty(KarigarOrganizationTable.stateKey, cursor.getInt(cursor.getColumnIndex(KarigarOrganizationTable.stateKey)));
        params.addProperty(KarigarOrganizationTable.cityKey, cursor.getInt(cursor.getColumnIndex(KarigarOrganizationTable.cityKey)));
        params.addProperty(KarigarOrganizationTable.address, cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.address)));
        params.addProperty(KarigarOrganizationTable.panNumber, cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.panNumber)));
        params.addProperty(KarigarOrganizationTable.gstNumber, cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.gstNumber)));
        params.addProperty(KarigarOrganizationTable.profilePhoto, cursor.getString(cursor.getColumnIndex(KarigarOrganizationTable.profilePhoto)));

        params.addProperty(BaseTable.recordStatus, cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        params.addProperty(BaseTable.createdDateTime, cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        params.addProperty(BaseTable.modifiedDateTime, cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        params.addProperty(BaseTable.modifiedBy, cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        params.addProperty(BaseTable.createdBy, cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));

        Logger.logErrorTrace("== " + params);
        setJsonData(params);
    }
}
