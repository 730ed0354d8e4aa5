/*
 * Holds one agent linked to an organization and moves it between three forms: a server JSON record
 * (the JSONObject constructor), a local database row (the Cursor constructor and getContentValue),
 * and Gson, which the @Expose and @SerializedName annotations drive. Both constructors read values
 * through the AgentOrganizationTable and BaseTable column constants, so the JSON keys and the
 * table columns share names. Audit fields such as created and modified times, record status and
 * isLocal live in BaseModel and travel with each conversion. Some fields, among them stateName,
 * isExpired, status and shareLink, are never read by the constructors or written by
 * getContentValue, so they exist only in memory.
 */
package com.fentador.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.digi.StringUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fentador.database.AgentOrganizationTable;
import com.fentador.database.BaseTable;
import com.fentador.utils.AppUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class AgentModel extends BaseModel implements Serializable {

    /**
     * Primary key of the agent-organization row; only the non-blank path of getContentValue writes
     * it.
     */
    @Expose
    @SerializedName("agent_org_id")
    private String agentOrgId;

    @Expose
    @SerializedName("organization_id")
    private int organizationId;

    @Expose
    @SerializedName("agent_id")
    private String agentId;

    @Expose
    @SerializedName("agent_name")
    private String agentName;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("country_code")
    private String countryCode;
    @Expose
    @SerializedName("contact_person")
    private String contactPerson;
    @Expose
    @SerializedName("contact_person_mobile")
    private String contactPersonMobile;

    /**
     * Boxed, so the no-arg constructor leaves it null and getContentValue then writes a null
     * column; the Cursor constructor always boxes an int here, and the JSON constructor does so
     * whenever parsing gets that far.
     */
    @Expose
    @SerializedName("state_id")
    private Integer stateId;
    @Expose
    @SerializedName("state_name")
    private String stateName;
    private String panNo;

    @Expose
    @SerializedName("city_id")
    private int cityId;
    @Expose
    @SerializedName("city_name")
    private String cityName;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("gst_number")
    private String gstNumber;

    /**
     * Starts as an empty string and the JSON constructor never sets it, so a server-built object
     * is stored with "" as its photo rather than null.
     */
    @Expose
    @SerializedName("photo")
    private String photo = "";

    /**
     * Like status below, read by neither constructor and not written by getContentValue; it stays
     * 0 unless Gson or a setter fills it.
     */
    @Expose
    @SerializedName("is_expired")
    private int isExpired = 0;

    @Expose
    @SerializedName("status")
    private int status = 0;


    @Expose
    @SerializedName("isConnectionVisible")
    private int isConnectionVisible = 0;


    private int agentType;
    private String shareLink;

    private boolean isCheck = false;
    /**
     * Both constructors copy the mobile value into oldMobileNo too, so the two start equal and a
     * later setMobile leaves this holding the loaded number; oldCountryCode gets no such copy and
     * stays "" unless set.
     */
    private String oldMobileNo = "";
    private String oldCountryCode = "";

    /**
     * Leaves every field at its declared default: photo and the old mobile and country code "",
     * numeric flags 0, stateId and the remaining strings null.
     */
    public AgentModel() {

    }

    public String getAddress() {
        return address;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getAgentOrgId() {
        return agentOrgId;
    }

    public int getAgentType() {
        return agentType;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getContactPersonMobile() {
        return contactPersonMobile;
    }

    /**
     * Builds the ContentValues for one agent-organization row. Apart from the key columns chosen
     * by isBlank, both modes write the same set of columns, so a column added to one mode appears
     * in the other as well.
     */
    public ContentValues getContentValue(boolean isBlank) {
        ContentValues values = new ContentValues();

        // When isBlank is set, only the agent id is stored instead of the agent-organization keys
        if (isBlank) {
            values.put(AgentOrganizationTable.agentId, getAgentId());
        } else {

            // agentKey and agentId are separate constants, so the blank and normal modes put the
            // agent id into different columns.
            values.put(AgentOrganizationTable.primaryKey, getAgentOrgId());
            values.put(AgentOrganizationTable.agentKey, getAgentId());
            values.put(AgentOrganizationTable.organizationKey, getOrganizationId());
        }
        // referenceId is written even though the JSON constructor never sets it, so a server-built
        // object stores 0 here.
        values.put(BaseTable.createdDateTime, getCreatedDateTime());
        values.put(BaseTable.referenceId, getReferenceId());
        values.put(BaseTable.createdBy, getCreatedBy());
        values.put(AgentOrganizationTable.agentName, getAgentName());
        values.put(AgentOrganizationTable.email, getEmail());
        values.put(AgentOrganizationTable.mobile, getMobile());
        // Example: a record whose country code is "" or that never received one is stored with
        // AppUtils.getDefaultCountryCode(); the object's own countryCode field is left unchanged.
        values.put(AgentOrganizationTable.countryCode, !StringUtils.isEmpty(getCountryCode())  ?  getCountryCode() : AppUtils.getDefaultCountryCode());
        values.put(AgentOrganizationTable.photo, getPhoto());
        values.put(AgentOrganizationTable.contactPerson, getContactPerson());
        values.put(AgentOrganizationTable.contactPersonMobile, getContactPersonMobile());
        // A null stateId is stored as a null column value, while cityId, being an int, is written
        // as 0 when never set.
        values.put(AgentOrganizationTable.stateKey, getStateId());
        values.put(AgentOrganizationTable.cityKey, getCityId());
        values.put(AgentOrganizationTable.address, getAddress());
        values.put(AgentOrganizationTable.gstNumber, getGstNumber());
        values.put(AgentOrganizationTable.panNumberColumn, getPanNo());
        // isLocal is written as held: 0 after a complete JSON parse, or whatever value the Cursor
        // constructor read back.
        values.put(BaseTable.recordStatus, getRecordStatus());
        values.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        values.put(BaseTable.modifiedBy, getModifiedBy());
        values.put(BaseTable.isLocal, getIsLocal());

        values.put(AgentOrganizationTable.type, getAgentType());
        values.put(AgentOrganizationTable.isConnectionVisible, getIsConnectionVisible());


        return values;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getEmail() {
        return email;
    }

    public String getGstNumber() {
        return gstNumber;
    }
    public int getIsConnectionVisible() {
        return isConnectionVisible;
    }
    public int getIsExpired() {
        return isExpired;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOldCountryCode() {
        return oldCountryCode;
    }

    public String getOldMobileNo() {
        return oldMobileNo;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public String getPanNo() {
        return panNo;
    }

    public String getPhoto() {
        return photo;
    }

    public String getShareLink() {
        return shareLink;
    }

    public Integer getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public int getStatus() {
        return status;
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

    public void setAgentOrgId(String agentOrgId) {
        this.agentOrgId = agentOrgId;
    }

    public void setAgentType(int agentType) {
        this.agentType = agentType;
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

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setContactPersonMobile(String contactPersonMobile) {
        this.contactPersonMobile = contactPersonMobile;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGstNumber(String gstNumber) {
        this.gstNumber = gstNumber;
    }

    public void setIsConnectionVisible(int isConnectionVisible) {
        this.isConnectionVisible = isConnectionVisible;
    }

    public void setIsExpired(int isExpired) {
        this.isExpired = isExpired;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public void setOldCountryCode(String oldCountryCode) {
        this.oldCountryCode = oldCountryCode;
    }
    public void setOldMobileNo(String oldMobileNo) {
        this.oldMobileNo = oldMobileNo;
    }
    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }
    public void setPanNo(String panNo) {
        this.panNo = panNo;
    }
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }
    public void setStateId(Integer stateId) {
        this.stateId = stateId;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Parses one server record key by key. A missing or null state or city id reads as 0 (none).
     * Any other missing key or wrongly typed value throws, and the
     * catch only prints it. Fields after the failing key keep their defaults, and the partly
     * filled object is still returned.
     */
    public AgentModel(JSONObject json) {

        // The getters run in this order, so the first missing required key decides how much gets
        // filled; for example, a record without the email key still gets agentOrgId,
        // organizationId, agentId and agentName, while mobile and every later field stays at its
        // default.
        try {
            setAgentOrgId(json.getString(AgentOrganizationTable.primaryKey));
            setOrganizationId(json.getInt(AgentOrganizationTable.organizationKey));
            setAgentId(json.getString(AgentOrganizationTable.agentKey));
            setAgentName(json.getString(AgentOrganizationTable.agentName));
            setEmail(json.getString(AgentOrganizationTable.email));
            setMobile(json.getString(AgentOrganizationTable.mobile));
            // Photo is never read here, so it keeps the "" from its field initializer.
            setCountryCode(json.getString(AgentOrganizationTable.countryCode));

            setContactPerson(json.getString(AgentOrganizationTable.contactPerson));
            setContactPersonMobile(json.getString(AgentOrganizationTable.contactPersonMobile));
            // Reads the mobile key a second time so oldMobileNo starts out equal to mobile.
            setOldMobileNo(json.getString(AgentOrganizationTable.mobile));
            // optInt also converts a numeric string, so "12" becomes 12; the int result is boxed,
            // so a parsed state id is never null.
            setStateId(json.optInt(AgentOrganizationTable.stateKey));
            setPanNo(json.getString(AgentOrganizationTable.panNumberColumn));
            setCityId(json.optInt(AgentOrganizationTable.cityKey));
            setAddress(json.getString(AgentOrganizationTable.address));
            setGstNumber(json.getString(AgentOrganizationTable.gstNumber));

            setAgentType(json.getInt(AgentOrganizationTable.type));
            setIsConnectionVisible(json.getInt(AgentOrganizationTable.isConnectionVisible));
            setRecordStatus(json.getInt(BaseTable.recordStatus));
            setCreatedDateTime(json.getString(BaseTable.createdDateTime));
            setModifiedDateTime(json.getString(BaseTable.modifiedDateTime));
            setModifiedBy(json.getInt(BaseTable.modifiedBy));
            setCreatedBy(json.getInt(BaseTable.createdBy));
            // Reached only when every key above parsed; if one threw, isLocal keeps its int
            // default, which is also 0.
            setIsLocal(0);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the current row, so the cursor must already sit on a valid row whose projection has
     * every column named here. Unlike the JSON path it also restores photo, cityName, referenceId
     * and isLocal, and it has no catch, so any failure reaches the caller.
     */
    public AgentModel(Cursor cursor) {

        setAgentOrgId(cursor.getString(cursor.getColumnIndex(AgentOrganizationTable.primaryKey)));
        setOrganizationId(cursor.getInt(cursor.getColumnIndex(AgentOrganizationTable.organizationKey)));
        setAgentId(cursor.getString(cursor.getColumnIndex(AgentOrganizationTable.agentKey)));
        setAgentName(cursor.getString(cursor.getColumnIndex(AgentOrganizationTable.agentName)));
        setEmail(cursor.getString(cursor.getColumnIndex(AgentOrganizationTable.email)));
        setMobile(cursor.getString(cursor.getColumnIndex(AgentOrganizationTable.mobile)));
        setCountryCode(cursor.getString(cursor.getColumnIndex(AgentOrganizationTable.countryCode)));
        setPhoto(cursor.getString(cursor.getColumnIndex(AgentOrganizationTable.photo)));

        setContactPerson(cursor.getString(cursor.getColumnIndex(AgentOrganizationTable.contactPerson)));
        setContactPersonMobile(cursor.getString(cursor.getColumnIndex(AgentOrganizationTable.contactPersonMobile)));
        setOldMobileNo(cursor.getString(cursor.getColumnIndex(AgentOrganizationTable.mobile)));
        // Cursor.getInt returns a primitive, so stateId is never null on this path.
        setStateId(cursor.getInt(cursor.getColumnIndex(AgentOrganizationTable.stateKey)));
        setPanNo(cursor.getString(cursor.getColumnIndex(AgentOrganizationTable.panNumberColumn)));
        setCityId(cursor.getInt(cursor.getColumnIndex(AgentOrganizationTable.cityKey)));
        // getContentValue never writes a cityName column, so this read depends on the cursor's
        // query supplying one.
        setCityName(cursor.getString(cursor.getColumnIndex(AgentOrganizationTable.cityName)));
        setAddress(cursor.getString(cursor.getColumnIndex(AgentOrganizationTable.address)));
        setGstNumber(cursor.getString(cursor.getColumnIndex(AgentOrganizationTable.gstNumber)));
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));

        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        setIsLocal(cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal)));

        setAgentType(cursor.getInt(cursor.getColumnIndex(AgentOrganizationTable.type)));
        setIsConnectionVisible(cursor.getInt(cursor.getColumnIndex(AgentOrganizationTable.isConnectionVisible)));

    }
}
