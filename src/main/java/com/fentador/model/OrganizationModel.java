/*
 * Holds one organization record that Gson reads from or writes to JSON, with each field bound to a
 * fixed JSON key through @SerializedName. @Expose includes a field when Gson is built to skip
 * unannotated fields, and every field here carries it. Callers fill the object either by
 * deserialization or through the setters, then read it back through the matching getters, and no
 * getter or setter checks or converts a value. String fields that start as an empty string stay
 * empty when their key is missing, while contactNumber, gsttTx and name stay null and int fields
 * stay 0.
 */
package com.fentador.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrganizationModel {
    @Expose
    @SerializedName("address")
    private String address = "";

    /**
     * Stays 0 when the cityId key is absent, so a stored 0 cannot be told apart from a missing
     * city; stateCode, stateID, gstgstNo and status behave the same way.
     */
    @Expose
    @SerializedName("cityId")
    private int cityID;

    /**
     * Bound to the camel-case key cityName, while cityNameOrg below reads the separate snake-case
     * key city_name; Gson fills each only from its own key, so the two values can differ and
     * neither is copied into the other.
     */
    @Expose
    @SerializedName("cityName")
    private String cityName = "";

    @Expose
    @SerializedName("city_name")
    private String cityNameOrg = "";

    @Expose
    @SerializedName("contact_number")
    private String contactNumber;

    @Expose
    @SerializedName("country_code")
    private String countryCode = "";

    /**
     * Read from the key gst_tax, whereas gstNumber reads the key gst, so the getter names do not
     * follow the JSON keys; match on the annotation when mapping a new payload.
     */
    @Expose
    @SerializedName("gst_tax")
    private String gst = "";

    @Expose
    @SerializedName("gst")
    private String gstNumber = "";

    @Expose
    @SerializedName("gstgst_no")
    private int gstgstNo;

    @Expose
    @SerializedName("gsttTx")
    private String gsttTx;

    @Expose
    @SerializedName("hsnCode")
    private String hsnCode = "";

    @Expose
    @SerializedName("org_name")
    private String name;

    @Expose
    @SerializedName("org_logo")
    private String orgLogo = "";

    /**
     * organizationPan and pan are bound to two different keys and kept apart; setting one leaves
     * the other unchanged.
     */
    @Expose
    @SerializedName("organizationPan")
    private String organizationPan = "";

    @Expose
    @SerializedName("other_org_id")
    private String otherOrgId = "";

    @Expose
    @SerializedName("pan")
    private String pan = "";

    @Expose
    @SerializedName("state_code")
    private int stateCode;

    @Expose
    @SerializedName("stateId")
    private int stateID;

    /**
     * Same split as the city pair: stateName comes from stateName and stateNameOrg from
     * state_name, each defaulting to an empty string.
     */
    @Expose
    @SerializedName("stateName")
    private String stateName = "";

    @Expose
    @SerializedName("state_name")
    private String stateNameOrg = "";

    @Expose
    @SerializedName("status")
    private int status;

    public String getAddress() {
        return address;
    }

    public int getCityID() {
        return cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityNameOrg() {
        return cityNameOrg;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getGst() {
        return gst;
    }

    public String getGstNumber() {
        return gstNumber;
    }

    public int getGstgstNo() {
        return gstgstNo;
    }

    public String getGsttTx() {
        return gsttTx;
    }

    public String getHsnCode() {
        return hsnCode;
    }

    public String getName() {
        return name;
    }

    public String getOrgLogo() {
        return orgLogo;
    }

    public String getOrganizationPan() {
        return organizationPan;
    }

    public String getOtherOrgId() {
        return otherOrgId;
    }

    public String getPan() {
        return pan;
    }

    public int getStateCode() {
        return stateCode;
    }

    public int getStateID() {
        return stateID;
    }

    public String getStateName() {
        return stateName;
    }

    public String getStateNameOrg() {
        return stateNameOrg;
    }

    public int getStatus() {
        return status;
    }

    public void setAddress(String newAddress) {
        address = newAddress;
    }

    public void setCityID(int newCityID) {
        cityID = newCityID;
    }

    public void setCityName(String newCityName) {
        cityName = newCityName;
    }

    public void setCityNameOrg(String newCityNameOrg) {
        cityNameOrg = newCityNameOrg;
    }

    public void setContactNumber(String newContactNumber) {
        contactNumber = newContactNumber;
    }

    public void setCountryCode(String newCountryCode) {
        countryCode = newCountryCode;
    }

    public void setGst(String newGst) {
        gst = newGst;
    }

    public void setGstNumber(String newGstNumber) {
        gstNumber = newGstNumber;
    }

    public void setGstgstNo(int newGstgstNo) {
        gstgstNo = newGstgstNo;
    }

    public void setGsttTx(String newGsttTx) {
        gsttTx = newGsttTx;
    }

    public void setHsnCode(String newHsnCode) {
        hsnCode = newHsnCode;
    }

    public void setName(String newName) {
        name = newName;
    }

    public void setOrgLogo(String newOrgLogo) {
        orgLogo = newOrgLogo;
    }

    public void setOrganizationPan(String newOrganizationPan) {
        organizationPan = newOrganizationPan;
    }

    public void setOtherOrgId(String newOtherOrgId) {
        otherOrgId = newOtherOrgId;
    }

    public void setPan(String newPan) {
        pan = newPan;
    }

    public void setStateCode(int newStateCode) {
        stateCode = newStateCode;
    }

    public void setStateID(int newStateID) {
        stateID = newStateID;
    }

    public void setStateName(String newStateName) {
        stateName = newStateName;
    }

    public void setStateNameOrg(String newStateNameOrg) {
        stateNameOrg = newStateNameOrg;
    }

    public void setStatus(int newStatus) {
        status = newStatus;
    }

    /**
     * Returns only the name, so any code that turns this object into text shows just the name, and
     * gets null when name was never set or was missing from the JSON.
     */
    @Override
    public String toString() {
        return name;
    }
}
