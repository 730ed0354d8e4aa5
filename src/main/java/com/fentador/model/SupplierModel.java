/*
 * Holds one supplier's record for an organization and moves it between three forms: JSON whose
 * keys are named by the Gson annotations or by SupplierOrganizationTable constants, SQLite rows
 * read through a Cursor, and ContentValues written back to SupplierOrganizationTable.
 * getContentValue and the two-argument Cursor constructor share one switch: true keys the record
 * by the supplier primary key alone, while false uses the supplier-organization key together with
 * the organization, supplier and agent-org columns. Audit values such as record status, created
 * and modified date and user, reference id and isLocal live in BaseModel and travel with the
 * supplier fields. The quantity totals, materials, order counts and state name are filled only by
 * Gson or setters; no constructor here sets them and getContentValue never writes them.
 */
package com.fentador.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.digi.StringUtils;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fentador.database.BaseTable;
import com.fentador.database.SupplierOrganizationTable;
import com.fentador.logging.Logger;
import com.fentador.report.supplierwisepurchase.SupplierMaterial;
import com.fentador.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SupplierModel extends BaseModel implements Serializable {
    /**
     * The JSONObject and single-Cursor constructors fill agentId and agentOrgId from the same
     * agentOrgKeyAlt key, so after either one both fields hold the same value.
     */
    @Expose
    @SerializedName("agent_id")
    private String agentId;
    @Expose
    @SerializedName("agent_name")
    private String agentName;
    /**
     * Stored as a primitive int, so getOrganizationId boxes it and never returns null, and a model
     * nobody has set reads as 0.
     */
    @Expose
    @SerializedName("organization_id")
    private int organizationId;
    /**
     * The three totals start at 0 and change only through Gson or their setters; nothing in this
     * class computes them from the materials list.
     */
    @Expose
    @SerializedName("total_used_quantity")
    private double totalUsedQuantity = 0;
    @Expose
    @SerializedName("total_purchased_quantity")
    private double totalPurchasedQuantity = 0;
    @Expose
    @SerializedName("total_purchase_return_quantity")
    private double totalPurchasedReturnQuantity = 0;
    /**
     * Unlike cityId, stateId is a boxed Integer and stays null until set, so getContentValue can
     * write a null state column while the city column gets 0.
     */
    @Expose
    @SerializedName("state_id")
    private Integer stateId;
    @Expose
    @SerializedName("state_name")
    private String stateName;
    @Expose
    @SerializedName("city_id")
    private int cityId;
    @Expose
    @SerializedName("city_name")
    private String cityName;
    /**
     * supplierOrgId and agentOrgId start as "" rather than null, so a model with no ids writes
     * empty strings into those columns in getContentValue's false branch.
     */
    @Expose
    @SerializedName("supplier_org_id")
    private String supplierOrgId = "";
    @Expose
    @SerializedName("agent_org_id")
    private String agentOrgId = "";
    @Expose
    @SerializedName("supplier_id")
    private String supplierId;
    @Expose
    @SerializedName("supplier_name")
    private String supplierName;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("mobile")
    private String mobile;
    @Expose
    @SerializedName("contact_person")
    private String contactPerson;
    @Expose
    @SerializedName("contact_person_mobile")
    private String contactPersonMobile;
    @Expose
    @SerializedName("gst_number")
    private String gstNumber;
    @Expose
    @SerializedName("tin_number")
    private String tinNumber;
    @Expose
    @SerializedName("transport_detail")
    private String transportDetail;
    @Expose
    @SerializedName("country_code")
    private String countryCode;
    /**
     * May stay null after Gson parsing when the key is absent; getMaterialsList covers that case.
     */
    @Expose
    @SerializedName("materials")
    private ArrayList<SupplierMaterial> materialsList;


    @Expose
    @SerializedName("photo")
    private String photo;

    /**
     * pendingOrder and totalOrder are kept as strings, default to "", and are never parsed as
     * numbers here.
     */
    @Expose
    @SerializedName("pending_order")
    private String pendingOrder = "";
    /**
     * This key is camelCase, unlike the snake_case keys above, so incoming JSON must use exactly
     * this spelling.
     */
    @Expose
    @SerializedName("totalOrder")
    private String totalOrder = "";


    public SupplierModel() {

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

    /**
     * The int field is boxed on return, so this getter never yields null.
     */
    public Integer getCityId() {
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
     * The flag picks the key columns: true writes only supplierPrimaryKey from supplierId, while
     * false writes the supplier-organization key, organization id, supplier id and agent org id;
     * every other column is written in both cases.
     */
    public ContentValues getContentValue(boolean primaryKeyColum) {
        ContentValues values = new ContentValues();
        if (primaryKeyColum) {
            // In this branch the organization, supplier-organization and agent columns are left
            // out of the values entirely, not set to null.
            values.put(SupplierOrganizationTable.supplierPrimaryKey, getSupplierId());    //set primary key
        } else {
            // Here supplierId goes under supplierKey instead of supplierPrimaryKey, so the same id
            // lands in a different column depending on the flag.
            values.put(SupplierOrganizationTable.primaryKey, getSupplierOrgId());
            values.put(SupplierOrganizationTable.organizationKey, getOrganizationId());
            values.put(SupplierOrganizationTable.supplierKey, getSupplierId());
            values.put(SupplierOrganizationTable.agentOrgKey, getAgentOrgId());
        }

        values.put(BaseTable.createdDateTime, getCreatedDateTime());
        values.put(BaseTable.referenceId, getReferenceId());
        values.put(BaseTable.createdBy, getCreatedBy());
        values.put(SupplierOrganizationTable.supplierName, getSupplierName());
        values.put(SupplierOrganizationTable.email, getEmail());
        values.put(SupplierOrganizationTable.mobile, getMobile());
        // A blank country code is replaced rather than stored: with countryCode null or "", the
        // column gets AppUtils.getDefaultCountryCode(); any non-empty code is written unchanged.
        values.put(SupplierOrganizationTable.countryCode, !StringUtils.isNullOrEmpty(getCountryCode()) ? getCountryCode() : AppUtils.getDefaultCountryCode());
        values.put(SupplierOrganizationTable.photo, getPhoto());
        values.put(SupplierOrganizationTable.contactPerson, getContactPerson());
        values.put(SupplierOrganizationTable.contactPersonMobile, getContactPersonMobile());
        // A null stateId is written as a null column value, while cityId is a primitive and is
        // written as 0 when unset.
        values.put(SupplierOrganizationTable.stateKey, getStateId());
        values.put(SupplierOrganizationTable.cityKey, getCityId());
        values.put(SupplierOrganizationTable.address, getAddress());
        values.put(SupplierOrganizationTable.gstNumber, getGstNumber());
        values.put(SupplierOrganizationTable.tinNumber, getTinNumber());
        values.put(SupplierOrganizationTable.transportDetail, getTransportDetail());
        // The BaseModel audit fields go last and are copied as they stand; nothing here stamps a
        // new modified time or user.
        values.put(BaseTable.recordStatus, getRecordStatus());
        values.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        values.put(BaseTable.modifiedBy, getModifiedBy());
        values.put(BaseTable.isLocal, getIsLocal());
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

    /**
     * When the list is null a new empty list is returned but not stored, so items added to that
     * result are lost; use setMaterialsList to attach a list.
     */
    public ArrayList<SupplierMaterial> getMaterialsList() {
        if (materialsList == null)
            return new ArrayList<>();
        return materialsList;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Boxes the int field, so the result is 0 rather than null when no organization was set.
     */
    public Integer getOrganizationId() {
        return organizationId;
    }

    public String getPendingOrder() {
        return pendingOrder;
    }

    public String getPhoto() {
        return photo;
    }

    public Integer getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getSupplierOrgId() {
        return supplierOrgId;
    }

    public String getTinNumber() {
        return tinNumber;
    }

    public String getTotalOrder() {
        return totalOrder;
    }

    public double getTotalPurchasedQuantity() {
        return totalPurchasedQuantity;
    }

    public double getTotalPurchasedReturnQuantity() {
        return totalPurchasedReturnQuantity;
    }

    public double getTotalUsedQuantity() {
        return totalUsedQuantity;
    }

    public String getTransportDetail() {
        return transportDetail;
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

    /**
     * The Integer is unboxed into an int field, so callers must pass a non-null value or a
     * NullPointerException is thrown.
     */
    public void setCityId(Integer cityId) {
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

    public void setMaterialsList(ArrayList<SupplierMaterial> materialsList) {
        this.materialsList = materialsList;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * As with setCityId, the argument is unboxed into an int field and must not be null.
     */
    public void setOrganizationId(Integer organizationId) {
        this.organizationId = organizationId;
    }

    public void setPendingOrder(String pendingOrder) {
        this.pendingOrder = pendingOrder;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setStateId(Integer stateId) {
        this.stateId = stateId;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public void setSupplierOrgId(String supplierOrgId) {
        this.supplierOrgId = supplierOrgId;
    }

    public void setTinNumber(String tinNumber) {
        this.tinNumber = tinNumber;
    }

    public void setTotalOrder(String totalOrder) {
        this.totalOrder = totalOrder;
    }

    public void setTotalPurchasedQuantity(double totalPurchasedQuantity) {
        this.totalPurchasedQuantity = totalPurchasedQuantity;
    }

    public void setTotalPurchasedReturnQuantity(double totalPurchasedReturnQuantity) {
        this.totalPurchasedReturnQuantity = totalPurchasedReturnQuantity;
    }

    public void setTotalUsedQuantity(double totalUsedQuantity) {
        this.totalUsedQuantity = totalUsedQuantity;
    }

    public void setTransportDetail(String transportDetail) {
        this.transportDetail = transportDetail;
    }

    /**
     * The first four keys are optional, and a missing or null state or city id reads as 0; every
     * other key is required. A missing or mistyped
     * key throws JSONException, which is only printed, and every field from that key on keeps its
     * default.
     */
    public SupplierModel(JSONObject jsonObject)
    {
        try {
            // The four id keys are read only when present, in this order; if the JSON holds both
            // supplierKey and supplierPrimaryKey, the later read wins, so supplierPrimaryKey
            // decides supplierId.
            if (jsonObject.has(SupplierOrganizationTable.primaryKey))
                setSupplierOrgId(jsonObject.getString(SupplierOrganizationTable.primaryKey));
            if (jsonObject.has(SupplierOrganizationTable.supplierKey))
                setSupplierId(jsonObject.getString(SupplierOrganizationTable.supplierKey));
            if (jsonObject.has(SupplierOrganizationTable.supplierPrimaryKey))
                setSupplierId(jsonObject.getString(SupplierOrganizationTable.supplierPrimaryKey));
            if (jsonObject.has(SupplierOrganizationTable.organizationKey))
                setOrganizationId(jsonObject.getInt(SupplierOrganizationTable.organizationKey));

            // From here on each key is read with a throwing getter, so the first missing one ends
            // parsing and every setter below it is skipped.
            setSupplierName(jsonObject.getString(SupplierOrganizationTable.supplierName));
            // agentId and agentOrgId are both read from agentOrgKeyAlt, not agentOrgKey, so the
            // JSON must carry that key.
            setAgentId(jsonObject.getString(SupplierOrganizationTable.agentOrgKeyAlt));
            setAgentOrgId(jsonObject.getString(SupplierOrganizationTable.agentOrgKeyAlt));
            setEmail(jsonObject.getString(SupplierOrganizationTable.email));
            setMobile(jsonObject.getString(SupplierOrganizationTable.mobile));
            setCountryCode(jsonObject.getString(SupplierOrganizationTable.countryCode));
            setPhoto(jsonObject.getString(SupplierOrganizationTable.photo));
            setContactPerson(jsonObject.getString(SupplierOrganizationTable.contactPerson));
            setContactPersonMobile(jsonObject.getString(SupplierOrganizationTable.contactPersonMobile));
            setGstNumber(jsonObject.getString(SupplierOrganizationTable.gstNumber));
            setTinNumber(jsonObject.getString(SupplierOrganizationTable.tinNumber));
            setTransportDetail(jsonObject.getString(SupplierOrganizationTable.transportDetail));
            // A state or city id that is missing or JSON null (a supplier saved without one) reads as 0.
            setStateId(jsonObject.optInt(SupplierOrganizationTable.stateKey));
            setCityId(jsonObject.optInt(SupplierOrganizationTable.cityKey));
            setAddress(jsonObject.getString(SupplierOrganizationTable.address));
            // isLocal is forced to 0 for a parsed record, but only when every key above parsed;
            // referenceId is never read from the JSON.
            setIsLocal(0);
            // The audit values are read last, so a missing createdBy leaves just that field at its
            // default, while a missing recordStatus also skips the dates and user ids.
            setRecordStatus(jsonObject.getInt(BaseTable.recordStatus));
            setCreatedDateTime(jsonObject.getString(BaseTable.createdDateTime));
            setModifiedDateTime(jsonObject.getString(BaseTable.modifiedDateTime));
            setModifiedBy(jsonObject.getInt(BaseTable.modifiedBy));
            setCreatedBy(jsonObject.getInt(BaseTable.createdBy));

        } catch (JSONException e) {
            // The failure is only printed; the caller still receives a partly filled model and has
            // no flag to tell it apart from a complete one.
            e.printStackTrace();
        }
    }

    /**
     * Reads the row the cursor is on, using the false-branch column names plus agentName and
     * cityName, which getContentValue never writes; photo is the only column checked for absence,
     * every other column is read without a check.
     */
    public SupplierModel(Cursor cursor) {
        setSupplierOrgId(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.primaryKey)));
        setOrganizationId(cursor.getInt(cursor.getColumnIndex(SupplierOrganizationTable.organizationKey)));
        setSupplierId(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.supplierKey)));
        setSupplierName(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.supplierName)));
        // Both agent fields come from the one agentOrgKeyAlt column, matching the JSONObject
        // constructor.
        setAgentId(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.agentOrgKeyAlt)));
        setAgentOrgId(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.agentOrgKeyAlt)));
        setAgentName(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.agentName)));
        setEmail(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.email)));
        setMobile(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.mobile)));
        setCountryCode(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.countryCode)));
        // getColumnIndex returns -1 when the projection lacks the column, so photo stays null
        // instead of being read from an invalid index.
        int photoIndex = cursor.getColumnIndex(SupplierOrganizationTable.photo);
        if (photoIndex >= 0)
            setPhoto(cursor.getString(photoIndex));
        setContactPerson(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.contactPerson)));
        setContactPersonMobile(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.contactPersonMobile)));
        setStateId(cursor.getInt(cursor.getColumnIndex(SupplierOrganizationTable.stateKey)));
        setCityId(cursor.getInt(cursor.getColumnIndex(SupplierOrganizationTable.cityKey)));
        setCityName(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.cityName)));
        setAddress(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.address)));
        setGstNumber(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.gstNumber)));
        setTinNumber(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.tinNumber)));
        setTransportDetail(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.transportDetail)));
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
        // referenceId and isLocal are copied from the row, whereas the JSONObject constructor
        // skips referenceId and forces isLocal to 0.
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        setIsLocal(cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal)));
    }

    // Copies the row's columns into the model's JSON data
    public SupplierModel(Cursor cursor, boolean b) {
        // Builds a Gson JsonObject instead of setting fields, so every typed field of this model
        // keeps its default and only the JSON data handed to BaseModel carries the row.
        JsonObject json = new JsonObject();

        // Follows the same switch as getContentValue: true reads just the supplier primary key,
        // false reads the supplier-organization, supplier, organization and agent columns, using
        // agentOrgKeyAlt for the agent.
        if (b) {
            json.addProperty(SupplierOrganizationTable.supplierPrimaryKey, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.supplierPrimaryKey)));
        } else {
            json.addProperty(SupplierOrganizationTable.primaryKey, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.primaryKey)));
            json.addProperty(SupplierOrganizationTable.supplierKey, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.supplierKey)));
            json.addProperty(SupplierOrganizationTable.organizationKey, cursor.getInt(cursor.getColumnIndex(SupplierOrganizationTable.organizationKey)));
            json.addProperty(SupplierOrganizationTable.agentOrgKeyAlt, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.agentOrgKeyAlt)));
        }
        // referenceId is added in both branches, while isLocal is not copied into the JSON at all.
        json.addProperty(BaseTable.referenceId, cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        json.addProperty(SupplierOrganizationTable.supplierName, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.supplierName)));
        json.addProperty(SupplierOrganizationTable.email, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.email)));
        json.addProperty(SupplierOrganizationTable.mobile, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.mobile)));
        // The country code is copied raw, with none of the default-country fallback that
        // getContentValue applies.
        json.addProperty(SupplierOrganizationTable.countryCode, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.countryCode)));
        json.addProperty(SupplierOrganizationTable.photo, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.photo)));
        json.addProperty(SupplierOrganizationTable.contactPerson, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.contactPerson)));
        json.addProperty(SupplierOrganizationTable.contactPersonMobile, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.contactPersonMobile)));
        json.addProperty(SupplierOrganizationTable.stateKey, cursor.getInt(cursor.getColumnIndex(SupplierOrganizationTable.stateKey)));
        json.addProperty(SupplierOrganizationTable.cityKey, cursor.getInt(cursor.getColumnIndex(SupplierOrganizationTable.cityKey)));
        json.addProperty(SupplierOrganizationTable.address, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.address)));
        json.addProperty(SupplierOrganizationTable.gstNumber, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.gstNumber)));
        json.addProperty(SupplierOrganizationTable.tinNumber, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.tinNumber)));
        json.addProperty(SupplierOrganizationTable.transportDetail, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.transportDetail)));
        json.addProperty(BaseTable.recordStatus, cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        json.addProperty(BaseTable.createdDateTime, cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        json.addProperty(BaseTable.modifiedDateTime, cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        json.addProperty(BaseTable.modifiedBy, cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        json.addProperty(BaseTable.createdBy, cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
        // Logs the complete row, contact fields included, at info level before storing it with
        // setJsonData.
        Logger.logInfo("== " + json);
        setJsonData(json);
    }
}
