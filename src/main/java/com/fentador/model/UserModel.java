/*
 * Holds a user and organization profile parsed from JSON by Gson, where each annotated field maps
 * to one snake_case key. Plain getters and setters read and write the fields without any
 * validation. Boxed Integer ids stay null when their key is missing, while stateId and cityId are
 * primitives that fall back to 0. Dates, phone numbers and tax numbers are kept as the raw strings
 * received. monthActive has no Gson annotations and changes only through its setter.
 */
package com.fentador.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserModel {

    /**
     * Boxed, so an absent user_id stays null and getUserId can return null. Callers that unbox it
     * must check for null first.
     */
    @Expose
    @SerializedName("user_id")
    private Integer userId;

    @Expose
    @SerializedName("user_type_id")
    private Integer userTypeId;

    @Expose
    @SerializedName("user_type")
    private String userType;

    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("contact_number")
    private String contactNumber;

    @Expose
    @SerializedName("alternate_number")
    private String alternateNumber;

    @Expose
    @SerializedName("hsn_code")
    private String hsnCode;

    @Expose
    @SerializedName("cst_no")
    private String cstNo;

    /**
     * gst_no and the separate gst key are stored independently. Nothing here copies one into the
     * other, so one getter returns null when only the other key was sent.
     */
    @Expose
    @SerializedName("gst_no")
    private String gstNo;

    /**
     * pan_no and pan_number are likewise two unrelated fields, each filled only from its own key.
     */
    @Expose
    @SerializedName("pan_no")
    private String panNo;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Boxed like userId, so getOrganizationId returns null when organization_id is missing.
     */
    @Expose
    @SerializedName("organization_id")
    private Integer organizationId;

    @Expose
    @SerializedName("organization_name")
    private String organizationName;

    @Expose
    @SerializedName("photo")
    private String photo;

    @Expose
    @SerializedName("organization_logo")
    private String organizationLogo;

    /**
     * org_type_ids arrives as one string and getOrgTypeIds returns it unsplit, so any list parsing
     * is up to the caller.
     */
    @Expose
    @SerializedName("org_type_ids")
    private String orgTypeIds;

    /**
     * organization_names is a single string distinct from organization_name, and neither one is
     * derived from the other.
     */
    @Expose
    @SerializedName("organization_names")
    private String organizationNames;

    @Expose
    @SerializedName("pin")
    private String pin;

    @SerializedName("country_code")
    @Expose
    private String countryCode;

    /**
     * A primitive with an explicit 0, which Gson leaves unchanged when state_id is absent, so a
     * missing state reads as 0 rather than null.
     */
    @Expose
    @SerializedName("state_id")
    private int stateId = 0;

    @Expose
    @SerializedName("state_name")
    private String stateName;

    /**
     * Also a primitive that defaults to 0, unlike the boxed ids, even though setCityId accepts an
     * Integer.
     */
    @Expose
    @SerializedName("city_id")
    private int cityId;

    @Expose
    @SerializedName("city_name")
    private String cityName;

    /**
     * Kept as the server's string. This class does no date parsing or format checking.
     */
    @Expose
    @SerializedName("dob")
    private String dob;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("business_category")
    private String businessCategory;

    @Expose
    @SerializedName("gst")
    private String gst;

    @Expose
    @SerializedName("pan_number")
    private String panNumber;

    @Expose
    @SerializedName("created_date_time")
    private String CreatedDateTime;

    /**
     * A plain string like dob, with no parsing or comparison against the current date done here.
     */
    @Expose
    @SerializedName("expiry_date")
    private String expiryDate;

    private String monthActive = "";

    public String getAddress() {
        return address;
    }

    public String getAlternateNumber() {
        return alternateNumber;
    }

    public String getBusinessCategory() {
        return businessCategory;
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

    public String getCountryCode() {
        return countryCode;
    }

    public String getCreatedDateTime() {
        return CreatedDateTime;
    }

    public String getCstNo() {
        return cstNo;
    }

    public String getDob() {
        return dob;
    }

    public String getEmail() {
        return email;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getGst() {
        return gst;
    }

    public String getGstNo() {
        return gstNo;
    }

    public String getHsnCode() {
        return hsnCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMonthActive() {
        return monthActive;
    }

    public String getName() {
        return name;
    }

    public String getOrgTypeIds() {
        return orgTypeIds;
    }

    public Integer getOrganizationId() {
        return organizationId;
    }

    public String getOrganizationLogo() {
        return organizationLogo;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getOrganizationNames() {
        return organizationNames;
    }

    public String getPanNo() {
        return panNo;
    }

    public String getPanNumber() {
        return panNumber;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPin() {
        return pin;
    }

    public int getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public Integer getUserTypeId() {
        return userTypeId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlternateNumber(String alternateNumber) {
        this.alternateNumber = alternateNumber;
    }

    public void setBusinessCategory(String businessCategory) {
        this.businessCategory = businessCategory;
    }

    /**
     * Auto-unboxes into the int field, so a null argument throws NullPointerException. Callers
     * must pass a value.
     */
    public void setCityId(Integer cityId) {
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

    public void setCreatedDateTime(String createdDateTime) {
        CreatedDateTime = createdDateTime;
    }

    public void setCstNo(String cstNo) {
        this.cstNo = cstNo;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setGst(String gst) {
        this.gst = gst;
    }

    public void setGstNo(String gstNo) {
        this.gstNo = gstNo;
    }

    public void setHsnCode(String hsnCode) {
        this.hsnCode = hsnCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMonthActive(String monthActive) {
        this.monthActive = monthActive;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgTypeIds(String orgTypeIds) {
        this.orgTypeIds = orgTypeIds;
    }

    public void setOrganizationId(Integer organizationId) {
        this.organizationId = organizationId;
    }

    public void setOrganizationLogo(String organizationLogo) {
        this.organizationLogo = organizationLogo;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public void setOrganizationNames(String organizationNames) {
        this.organizationNames = organizationNames;
    }

    public void setPanNo(String panNo) {
        this.panNo = panNo;
    }

    public void setPanNumber(String panNumber) {
        this.panNumber = panNumber;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    /**
     * Takes a primitive int, so unlike setCityId it cannot receive null.
     */
    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setUserTypeId(Integer userTypeId) {
        this.userTypeId = userTypeId;
    }
}
