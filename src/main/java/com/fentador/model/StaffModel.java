/*
 * Holds one staff record and moves it between three forms: server rows as org.json JSONObjects,
 * rows of the staff master table read through a Cursor, and ContentValues written back to that
 * table. Every constructor first sets the same defaults (zeros, empty strings, false flags, an
 * empty office list), while fields such as nickName, mobile and address get no default and stay
 * null until read. The JSONObject and one-argument Cursor constructors fill the fields, and
 * getContentValue turns them back into columns. The two-argument Cursor constructor leaves the
 * fields at their defaults and passes a Gson JsonObject to BaseModel through setJsonData. Audit
 * values such as created and modified time, record status, reference id and the local flag are
 * BaseModel fields that are moved along with the rest.
 */
package com.fentador.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentador.database.StaffMasterTable;
import com.fentador.database.BaseTable;
import com.fentador.logging.Logger;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StaffModel extends BaseModel implements Serializable {

    /**
     * Kept as a String, while the two-argument Cursor constructor reads the same column with
     * getInt and puts it in the payload as a number.
     */
    @Expose
    @SerializedName("staff_id")
    private String staffId;
    @Expose
    @SerializedName("organization_id")
    private int organizationId;
    @Expose
    @SerializedName("staff_name")
    private String staffName;

    /**
     * This initializer, like the other zero and empty-string ones, is repeated in the no-argument
     * and JSONObject constructors, so a changed default has to be changed in all three places.
     */
    @Expose
    @SerializedName("designation_id")
    private int designationId = 0;
    @Expose
    @SerializedName("nick_name")
    private String nickName;
    @Expose
    @SerializedName("mobile")
    private String mobile;
    @Expose
    @SerializedName("alternate_number")
    private String alternateNumber;
    @Expose
    @SerializedName("idproof_id")
    private int idproofId = 0;
    @Expose
    @SerializedName("idproof_no")
    private String idproofNo;
    @Expose
    @SerializedName("idproof_img")
    private String idproofImg = "";
    @Expose
    @SerializedName("state_id")
    private int stateId;
    @Expose
    @SerializedName("city_id")
    private int cityId = 0;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("profile_photo")
    private String profilePhoto = "";

    /**
     * Lock flag held as an int. The JSONObject and one-argument Cursor constructors read it with
     * getInt from the isLocked column, and getContentValue writes it back there.
     */
    private int isStaffLocked;

    @Expose
    @SerializedName("fk_parentOrganizationID")
    private int fkParentOrganizationID = 0;

    /**
     * These three start as false, false and an empty list from the constructors. No constructor
     * reads them and getContentValue never writes them, so they hold only what their setters
     * store.
     */
    private Boolean isExisting;
    private ArrayList<String> existingOfficesList;
    private Boolean isRecordNotAvailable;


    @Expose
    @SerializedName("designation")
    private String designation = "";

    /**
     * The shown constructors never fill the active and deactivated id strings, and getContentValue
     * never writes them. They change only through setters or through a serializer using their
     * keys.
     */
    @Expose
    @SerializedName("active_org_ids")
    private String activeOrgIds = "";

    @Expose
    @SerializedName("deactivated_org_ids")
    private String deactivatedOrgIds = "";

    String stateName;
    String cityName;

    @Expose
    @SerializedName("country_code")
    private String countryCode = "";


    public String getActiveOrgIds() {
        return activeOrgIds;
    }

    public void setActiveOrgIds(String activeOrgIds) {
        this.activeOrgIds = activeOrgIds;
    }

    public String getAddress() {
        return address;
    }

    public String getAlternateNumber() {
        return alternateNumber;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * Builds the column map for an insert or update of the staff master table from this class's
     * fields and the audit values inherited from BaseModel, and null strings are put as null
     * values. For a fresh StaffModel(), the map holds designationKey 0, cityKey 0, isLocked 0,
     * parentOrganizationKey 0 and "" for idProofImage and profilePhoto. The primary key, staff
     * name, mobile, address and similar columns are null.
     */
    public ContentValues getContentValue(boolean isSync) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(StaffMasterTable.primaryKey, getStaffId());
        contentValues.put(BaseTable.createdDateTime, getCreatedDateTime());
        contentValues.put(BaseTable.createdBy, getCreatedBy());
        contentValues.put(BaseTable.referenceId, getReferenceId());

        contentValues.put(StaffMasterTable.organizationKey, getOrganizationId());

        contentValues.put(StaffMasterTable.staffName, getStaffName());
        contentValues.put(StaffMasterTable.designationKey, getDesignationId());
        contentValues.put(StaffMasterTable.isLocked, getStaffLocked());
        contentValues.put(StaffMasterTable.nickName, getNickName());

        contentValues.put(StaffMasterTable.mobile, getMobile());
        contentValues.put(StaffMasterTable.alternateNumber, getAlternateNumber());

        contentValues.put(StaffMasterTable.idProofKey, getIdproofId());
        contentValues.put(StaffMasterTable.idProofNo, getIdproofNo());
        contentValues.put(StaffMasterTable.idProofImage, getIdproofImg());
        contentValues.put(StaffMasterTable.stateKey, getStateId());
        contentValues.put(StaffMasterTable.cityKey, getCityId());
        contentValues.put(StaffMasterTable.address, getAddress());
        contentValues.put(StaffMasterTable.profilePhoto, getProfilePhoto());

        // isLocal comes from BaseModel. The JSONObject constructor sets it to 0, so a model built
        // from server JSON writes 0 here.
        contentValues.put(BaseTable.recordStatus, getRecordStatus());
        contentValues.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        contentValues.put(BaseTable.modifiedBy, getModifiedBy());
        contentValues.put(BaseTable.isLocal, getIsLocal());

        // A model whose parent organisation was never set writes 0 here, since the JSONObject
        // constructor does not read this key.
        contentValues.put(StaffMasterTable.parentOrganizationKey, getFkParentOrganizationID());

        return contentValues;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDeactivatedOrgIds() {
        return deactivatedOrgIds;
    }

    public String getDesignation() {
        return designation;
    }

    public int getDesignationId() {
        return designationId;
    }

    /**
     * Every constructor sets false, so unboxing this result throws NullPointerException only if
     * null was passed to setExisting.
     */
    public Boolean getExisting() {
        return isExisting;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes this model's list.
     */
    public ArrayList<String> getExistingOfficesList() {
        return existingOfficesList;
    }

    public int getFkParentOrganizationID() {
        return fkParentOrganizationID;
    }

    /**
     * Defaults to an empty string. Of the constructors, only the one-argument Cursor one fills it,
     * from the idName column.
     */
    public String getIdName() {
        return idName;
    }

    public int getIdproofId() {
        return idproofId;
    }

    public String getIdproofImg() {
        return idproofImg;
    }

    public String getIdproofNo() {
        return idproofNo;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    /**
     * Not the same as getOrganizationId: this is a String defaulting to empty, set only by
     * setOrganizationIds and never written by getContentValue.
     */
    public String getOrganizationIds() {
        return organizationIds;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public Boolean getRecordNotAvailable() {
        return isRecordNotAvailable;
    }

    public String getStaffId() {
        return staffId;
    }

    /**
     * Returns the int lock flag, which is 0 unless a read or setStaffLocked changed it.
     */
    public int getStaffLocked() {
        return isStaffLocked;
    }

    public String getStaffName() {
        return staffName;
    }

    public int getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlternateNumber(String alternateNumber) {
        this.alternateNumber = alternateNumber;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDeactivatedOrgIds(String deactivatedOrgIds) {
        this.deactivatedOrgIds = deactivatedOrgIds;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setDesignationId(int designationId) {
        this.designationId = designationId;
    }

    public void setExisting(Boolean existing) {
        isExisting = existing;
    }

    public void setExistingOfficesList(ArrayList<String> existingOfficesList) {
        this.existingOfficesList = existingOfficesList;
    }

    public void setFkParentOrganizationID(int fkParentOrganizationID) {
        this.fkParentOrganizationID = fkParentOrganizationID;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public void setIdproofId(int idproofId) {
        this.idproofId = idproofId;
    }

    public void setIdproofImg(String idproofImg) {
        this.idproofImg = idproofImg;
    }

    public void setIdproofNo(String idproofNo) {
        this.idproofNo = idproofNo;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public void setOrganizationIds(String organizationIds) {
        this.organizationIds = organizationIds;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public void setRecordNotAvailable(Boolean recordNotAvailable) {
        isRecordNotAvailable = recordNotAvailable;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setStaffLocked(int staffLocked) {
        isStaffLocked = staffLocked;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    /**
     * idName and organizationIds are declared after the setters, but every constructor still sets
     * them to empty strings before any read.
     */
    String idName;
    String organizationIds;

    /**
     * Both Cursor constructors call this one first, so these values are what every field of a
     * cursor-built model holds until a read replaces it.
     */
    public StaffModel() {
        designationId = 0;
        idproofId = 0;
        idproofImg = "";
        cityId = 0;
        profilePhoto = "";
        fkParentOrganizationID = 0;

        designation = "";

        activeOrgIds = "";
        deactivatedOrgIds = "";

        countryCode = "";

        idName = "";
        organizationIds ="";

        isExisting = false;
        isRecordNotAvailable = false;
        existingOfficesList = new ArrayList<>();

        isStaffLocked = 0;
    }

    /**
     * Fills the fields from one server row keyed by the table's column names, while
     * fkParentOrganizationID, countryCode, designation and idName are not read and keep their
     * defaults. The reads run in order and stop at the first JSONException. For example, if the
     * designation key is missing, staffId, organizationId, staffName and isStaffLocked are set,
     * designationId stays 0, and nickName, mobile and the fields after them keep their defaults or
     * null. Android's getInt also accepts a numeric string, turning "12" into 12.
     */
    public StaffModel(JSONObject rowObject) {
        designationId = 0;
        idproofId = 0;
        idproofImg = "";
        cityId = 0;
        profilePhoto = "";
        fkParentOrganizationID = 0;

        designation = "";

        activeOrgIds = "";

        deactivatedOrgIds = "";
        idName = "";
        countryCode = "";

        organizationIds ="";

        isExisting = false;
        isRecordNotAvailable = false;
        existingOfficesList = new ArrayList<>();

        isStaffLocked = 0;

        try {
            staffId = rowObject.getString(StaffMasterTable.primaryKey);
            organizationId = rowObject.getInt(StaffMasterTable.organizationKey);
            staffName = rowObject.getString(StaffMasterTable.staffName);
            isStaffLocked = rowObject.getInt(StaffMasterTable.isLocked);
            designationId = rowObject.getInt(StaffMasterTable.designationKey);
            nickName = rowObject.getString(StaffMasterTable.nickName);
            mobile = rowObject.getString(StaffMasterTable.mobile);
            alternateNumber = rowObject.getString(StaffMasterTable.alternateNumber);
            idproofId = rowObject.getInt(StaffMasterTable.idProofKey);
            idproofNo = rowObject.getString(StaffMasterTable.idProofNo);
            idproofImg = rowObject.getString(StaffMasterTable.idProofImage);
            stateId = rowObject.getInt(StaffMasterTable.stateKey);
            cityId = rowObject.getInt(StaffMasterTable.cityKey);
            address = rowObject.getString(StaffMasterTable.address);
            profilePhoto = rowObject.getString(StaffMasterTable.profilePhoto);

            // Audit values are assigned straight to the inherited BaseModel fields rather than
            // through setters. isLocal is set to 0 instead of read, whatever the row holds.
            referenceId = rowObject.getInt(BaseTable.referenceId);
            isLocal = 0;
            recordStatus = rowObject.getInt(BaseTable.recordStatus);
            createdDateTime = rowObject.getString(BaseTable.createdDateTime);
            modifiedDateTime = rowObject.getString(BaseTable.modifiedDateTime);
            modifiedBy = rowObject.getInt(BaseTable.modifiedBy);
            createdBy = rowObject.getInt(BaseTable.createdBy);


        } catch (JSONException e) {
            // The exception is only printed, so the caller receives a partly filled model and no
            // sign that a read failed.
            e.printStackTrace();
        }
    }

    /**
     * this() applies the defaults first. The cursor must already be positioned on a row and must
     * expose every column read below, including the cityName, designation, idName and countryCode
     * columns that getContentValue does not write. getColumnIndex returns -1 for an absent column.
     * profilePhoto is read back from its column as well.
     */
    public StaffModel(Cursor cursor) {
        this();

        setStaffId(cursor.getString(cursor.getColumnIndex(StaffMasterTable.primaryKey)));
        setOrganizationId(cursor.getInt(cursor.getColumnIndex(StaffMasterTable.organizationKey)));
        setStaffName(cursor.getString(cursor.getColumnIndex(StaffMasterTable.staffName)));
        setDesignationId(cursor.getInt(cursor.getColumnIndex(StaffMasterTable.designationKey)));
        setNickName(cursor.getString(cursor.getColumnIndex(StaffMasterTable.nickName)));
        setMobile(cursor.getString(cursor.getColumnIndex(StaffMasterTable.mobile)));
        setCountryCode(cursor.getString(cursor.getColumnIndex(StaffMasterTable.countryCode)));
        setAlternateNumber(cursor.getString(cursor.getColumnIndex(StaffMasterTable.alternateNumber)));
        setIdproofId(cursor.getInt(cursor.getColumnIndex(StaffMasterTable.idProofKey)));
        setIdproofNo(cursor.getString(cursor.getColumnIndex(StaffMasterTable.idProofNo)));
        setIdproofImg(cursor.getString(cursor.getColumnIndex(StaffMasterTable.idProofImage)));

        setDesignation(cursor.getString(cursor.getColumnIndex(StaffMasterTable.designation)));
        setIdName(cursor.getString(cursor.getColumnIndex(StaffMasterTable.idName)));

        setStaffLocked(cursor.getInt(cursor.getColumnIndex(StaffMasterTable.isLocked)));
        // Placed after setStaffLocked so that both the name and the lock value read from this row
        // appear in the message.
        Logger.logErrorTrace("Staff Nam - " + getStaffName() + " IsLocked -- >> " + getStaffLocked());
        setStateId(cursor.getInt(cursor.getColumnIndex(StaffMasterTable.stateKey)));
        setCityId(cursor.getInt(cursor.getColumnIndex(StaffMasterTable.cityKey)));
        setCityName(cursor.getString(cursor.getColumnIndex(StaffMasterTable.cityName)));
        setAddress(cursor.getString(cursor.getColumnIndex(StaffMasterTable.address)));
        setProfilePhoto(cursor.getString(cursor.getColumnIndex(StaffMasterTable.profilePhoto)));

        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));

        // Unlike the JSONObject constructor, which sets isLocal to 0, this reads the stored local
        // flag.
        setIsLocal(cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal)));

        setFkParentOrganizationID(cursor.getInt(cursor.getColumnIndex(StaffMasterTable.parentOrganizationKey)));
    }

    // Builds the JSON payload of the row and hands it to the base model
    public StaffModel(Cursor cursor, boolean isOnlyForResponseData) {
        this();

        // A Gson JsonObject, not org.json. None of this model's own fields are set here, so
        // getStaffId returns null and the other getters return the defaults from this().
        JsonObject jsonData = new JsonObject();

        // The payload leaves out the lock flag, local flag, parent organisation, country code,
        // designation, idName and cityName columns, so the cursor only needs the columns read
        // here.
        jsonData.addProperty(StaffMasterTable.primaryKey, cursor.getInt(cursor.getColumnIndex(StaffMasterTable.primaryKey)));
        jsonData.addProperty(BaseTable.referenceId, cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        jsonData.addProperty(StaffMasterTable.staffName, cursor.getString(cursor.getColumnIndex(StaffMasterTable.staffName)));
        jsonData.addProperty(StaffMasterTable.designationKey, cursor.getInt(cursor.getColumnIndex(StaffMasterTable.designationKey)));
        jsonData.addProperty(StaffMasterTable.mobile, cursor.getString(cursor.getColumnIndex(StaffMasterTable.mobile)));
        jsonData.addProperty(StaffMasterTable.nickName, cursor.getString(cursor.getColumnIndex(StaffMasterTable.nickName)));
        jsonData.addProperty(StaffMasterTable.alternateNumber, cursor.getString(cursor.getColumnIndex(StaffMasterTable.alternateNumber)));
        jsonData.addProperty(StaffMasterTable.idProofKey, cursor.getInt(cursor.getColumnIndex(StaffMasterTable.idProofKey)));
        jsonData.addProperty(StaffMasterTable.idProofNo, cursor.getString(cursor.getColumnIndex(StaffMasterTable.idProofNo)));
        jsonData.addProperty(StaffMasterTable.idProofImage, cursor.getString(cursor.getColumnIndex(StaffMasterTable.idProofImage)));
        jsonData.addProperty(StaffMasterTable.stateKey, cursor.getInt(cursor.getColumnIndex(StaffMasterTable.stateKey)));
        jsonData.addProperty(StaffMasterTable.cityKey, cursor.getInt(cursor.getColumnIndex(StaffMasterTable.cityKey)));
        jsonData.addProperty(StaffMasterTable.address, cursor.getString(cursor.getColumnIndex(StaffMasterTable.address)));
        jsonData.addProperty(StaffMasterTable.profilePhoto, cursor.getString(cursor.getColumnIndex(StaffMasterTable.profilePhoto)));
        jsonData.addProperty(StaffMasterTable.organizationKey, cursor.getInt(cursor.getColumnIndex(StaffMasterTable.organizationKey)));
        jsonData.addProperty(BaseTable.recordStatus, cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        jsonData.addProperty(BaseTable.createdDateTime, cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        jsonData.addProperty(BaseTable.modifiedDateTime, cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        jsonData.addProperty(BaseTable.modifiedBy, cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        jsonData.addProperty(BaseTable.createdBy, cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));

        Logger.logErrorTrace("== " + jsonData);

        setJsonData(jsonData);
    }
}
