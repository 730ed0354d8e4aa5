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

/**
 * Supplier record in three shapes: Gson fields for API payloads, org.json and Cursor constructors
 * for reads, and ContentValues for writes. The quantity totals, order counts, agent/state/city
 * names and materials are never written by getContentValue.
 */
public class SupplierModel extends BaseModel implements Serializable {
    @Expose
    @SerializedName("agent_id")
    private String agentId;
    @Expose
    @SerializedName("agent_name")
    private String agentName;
    /**
     * Stored as int but exposed as Integer, so the getter never returns null and passing null to
     * setOrganizationId throws NullPointerException on unboxing. The same holds for cityId.
     */
    @Expose
    @SerializedName("organization_id")
    private int organizationId;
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
     * Unlike cityId, stateId can stay null; ContentValues then stores SQL NULL for STATE_ID.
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
     * These empty-string defaults, like those on pendingOrder and totalOrder, survive Gson parsing
     * when the key is absent, because Gson builds the object through the no-arg constructor.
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
     * Stays null when the payload has no materials key.
     */
    @Expose
    @SerializedName("materials")
    private ArrayList<SupplierMaterial> materialsList;


    @Expose
    @SerializedName("photo")
    private String photo;

    /**
     * Defaults to "" so callers get an empty string rather than null when the payload omits the
     * key.
     */
    @Expose
    @SerializedName("pending_order")
    private String pendingOrder = "";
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
     * With primaryKeyColum true, only the supplier id is written, into SUPPLIER_PRIMARY_ID. With
     * false, the org-link columns (supplier org id, organization id, supplier id, agent org id)
     * are written instead. The columns after the branch are written in both cases.
     */
    public ContentValues getContentValue(boolean primaryKeyColum) {
        ContentValues values = new ContentValues();
        if (primaryKeyColum) {
            values.put(SupplierOrganizationTable.SUPPLIER_PRIMARY_ID, getSupplierId());    //set primary key
        } else {
            values.put(SupplierOrganizationTable.SUPPLIER_ORG_ID, getSupplierOrgId());
            values.put(SupplierOrganizationTable.ORGANIZATION_ID, getOrganizationId());
            values.put(SupplierOrganizationTable.SUPPLIER_ID, getSupplierId());
            values.put(SupplierOrganizationTable.AGENT_ORG_ID, getAgentOrgId());
        }

        values.put(BaseTable.CREATED_DATE_TIME, getCreatedDateTime());
        values.put(BaseTable.REFERENCE_ID, getReferenceId());
        values.put(BaseTable.CREATED_BY, getCreatedBy());
        values.put(SupplierOrganizationTable.SUPPLIER_NAME, getSupplierName());
        values.put(SupplierOrganizationTable.EMAIL, getEmail());
        values.put(SupplierOrganizationTable.MOBILE, getMobile());
        // A null or empty country code is replaced by AppUtils.getDefaultCountryCode() before
        // storing, so the row never keeps a blank code from this model.
        values.put(SupplierOrganizationTable.COUNTRY_CODE, !StringUtils.isNullOrEmpty(getCountryCode()) ? getCountryCode() : AppUtils.getDefaultCountryCode());
        values.put(SupplierOrganizationTable.PHOTO, getPhoto());
        values.put(SupplierOrganizationTable.CONTACT_PERSON, getContactPerson());
        values.put(SupplierOrganizationTable.CONTACT_PERSON_MOBILE, getContactPersonMobile());
        values.put(SupplierOrganizationTable.STATE_ID, getStateId());
        values.put(SupplierOrganizationTable.CITY_ID, getCityId());
        values.put(SupplierOrganizationTable.ADDRESS, getAddress());
        values.put(SupplierOrganizationTable.GST_NUMBER, getGstNumber());
        values.put(SupplierOrganizationTable.TIN_NUMBER, getTinNumber());
        values.put(SupplierOrganizationTable.TRANSPORT_DETAIL, getTransportDetail());
        values.put(BaseTable.RECORD_STATUS, getRecordStatus());
        values.put(BaseTable.MODIFIED_DATE_TIME, getModifiedDateTime());
        values.put(BaseTable.MODIFIED_BY, getModifiedBy());
        values.put(BaseTable.IS_LOCAL, getIsLocal());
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
     * Returns a new empty list when the field is null, so items added to that list are not kept;
     * call setMaterialsList to store one.
     */
    public ArrayList<SupplierMaterial> getMaterialsList() {
        if (materialsList == null)
            return new ArrayList<>();
        return materialsList;
    }

    public String getMobile() {
        return mobile;
    }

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
     * The first four keys are optional; every key after them is required. A missing or mistyped
     * key throws JSONException, which is only printed, and every field from that key on keeps its
     * default.
     */
    public SupplierModel(JSONObject jsonObject)
    {
        try {
            if (jsonObject.has(SupplierOrganizationTable.SUPPLIER_ORG_ID))
                setSupplierOrgId(jsonObject.getString(SupplierOrganizationTable.SUPPLIER_ORG_ID));
            if (jsonObject.has(SupplierOrganizationTable.SUPPLIER_ID))
                setSupplierId(jsonObject.getString(SupplierOrganizationTable.SUPPLIER_ID));
            // Checked after SUPPLIER_ID, so when both keys are present the primary id value wins.
            if (jsonObject.has(SupplierOrganizationTable.SUPPLIER_PRIMARY_ID))
                setSupplierId(jsonObject.getString(SupplierOrganizationTable.SUPPLIER_PRIMARY_ID));
            if (jsonObject.has(SupplierOrganizationTable.ORGANIZATION_ID))
                setOrganizationId(jsonObject.getInt(SupplierOrganizationTable.ORGANIZATION_ID));

            // getString on a JSON number returns its text, so numeric ids from the server still
            // arrive as strings.
            setSupplierName(jsonObject.getString(SupplierOrganizationTable.SUPPLIER_NAME));
            setAgentId(jsonObject.getString(SupplierOrganizationTable.AGENT_ID));
            setAgentOrgId(jsonObject.getString(SupplierOrganizationTable.AGENT_ID));
            setEmail(jsonObject.getString(SupplierOrganizationTable.EMAIL));
            setMobile(jsonObject.getString(SupplierOrganizationTable.MOBILE));
            setCountryCode(jsonObject.getString(SupplierOrganizationTable.COUNTRY_CODE));
            setPhoto(jsonObject.getString(SupplierOrganizationTable.PHOTO));
            setContactPerson(jsonObject.getString(SupplierOrganizationTable.CONTACT_PERSON));
            setContactPersonMobile(jsonObject.getString(SupplierOrganizationTable.CONTACT_PERSON_MOBILE));
            setGstNumber(jsonObject.getString(SupplierOrganizationTable.GST_NUMBER));
            setTinNumber(jsonObject.getString(SupplierOrganizationTable.TIN_NUMBER));
            setTransportDetail(jsonObject.getString(SupplierOrganizationTable.TRANSPORT_DETAIL));
            // getInt accepts a number or a numeric string; anything else, including JSON null,
            // throws and ends parsing here.
            setStateId(jsonObject.getInt(SupplierOrganizationTable.STATE_ID));
            setCityId(jsonObject.getInt(SupplierOrganizationTable.CITY_ID));
            setAddress(jsonObject.getString(SupplierOrganizationTable.ADDRESS));
            // Set before the base fields, so isLocal is 0 even when a later key is missing.
            setIsLocal(0);
            setRecordStatus(jsonObject.getInt(BaseTable.RECORD_STATUS));
            setCreatedDateTime(jsonObject.getString(BaseTable.CREATED_DATE_TIME));
            setModifiedDateTime(jsonObject.getString(BaseTable.MODIFIED_DATE_TIME));
            setModifiedBy(jsonObject.getInt(BaseTable.MODIFIED_BY));
            setCreatedBy(jsonObject.getInt(BaseTable.CREATED_BY));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The cursor must sit on a row, and its projection must include every column named here,
     * including AGENT_NAME and CITY_NAME. A missing column gives index -1, which the cursor
     * getters reject. getInt on a NULL column returns 0, so stateId comes back as 0, not null.
     */
    public SupplierModel(Cursor cursor) {
        setSupplierOrgId(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.SUPPLIER_ORG_ID)));
        setOrganizationId(cursor.getInt(cursor.getColumnIndex(SupplierOrganizationTable.ORGANIZATION_ID)));
        setSupplierId(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.SUPPLIER_ID)));
        setSupplierName(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.SUPPLIER_NAME)));
        setAgentId(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.AGENT_ID)));
        setAgentOrgId(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.AGENT_ID)));
        setAgentName(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.AGENT_NAME)));
        setEmail(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.EMAIL)));
        setMobile(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.MOBILE)));
        setCountryCode(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.COUNTRY_CODE)));
        setContactPerson(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.CONTACT_PERSON)));
        setContactPersonMobile(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.CONTACT_PERSON_MOBILE)));
        setStateId(cursor.getInt(cursor.getColumnIndex(SupplierOrganizationTable.STATE_ID)));
        setCityId(cursor.getInt(cursor.getColumnIndex(SupplierOrganizationTable.CITY_ID)));
        setCityName(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.CITY_NAME)));
        setAddress(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.ADDRESS)));
        setGstNumber(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.GST_NUMBER)));
        setTinNumber(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.TIN_NUMBER)));
        setTransportDetail(cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.TRANSPORT_DETAIL)));
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.RECORD_STATUS)));
        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.CREATED_DATE_TIME)));
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.MODIFIED_DATE_TIME)));
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.MODIFIED_BY)));
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.CREATED_BY)));
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.REFERENCE_ID)));
        setIsLocal(cursor.getInt(cursor.getColumnIndex(BaseTable.IS_LOCAL)));
    }

    // Copies the row's columns into the model's JSON data
    public SupplierModel(Cursor cursor, boolean b) {
        JsonObject json = new JsonObject();

        // The flag picks the same column set as getContentValue(boolean): the primary id alone, or
        // the org-link columns plus AGENT_ID.
        if (b) {
            json.addProperty(SupplierOrganizationTable.SUPPLIER_PRIMARY_ID, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.SUPPLIER_PRIMARY_ID)));
        } else {
            json.addProperty(SupplierOrganizationTable.SUPPLIER_ORG_ID, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.SUPPLIER_ORG_ID)));
            json.addProperty(SupplierOrganizationTable.SUPPLIER_ID, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.SUPPLIER_ID)));
            json.addProperty(SupplierOrganizationTable.ORGANIZATION_ID, cursor.getInt(cursor.getColumnIndex(SupplierOrganizationTable.ORGANIZATION_ID)));
            json.addProperty(SupplierOrganizationTable.AGENT_ID, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.AGENT_ID)));
        }
        json.addProperty(BaseTable.REFERENCE_ID, cursor.getInt(cursor.getColumnIndex(BaseTable.REFERENCE_ID)));
        json.addProperty(SupplierOrganizationTable.SUPPLIER_NAME, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.SUPPLIER_NAME)));
        json.addProperty(SupplierOrganizationTable.EMAIL, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.EMAIL)));
        json.addProperty(SupplierOrganizationTable.MOBILE, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.MOBILE)));
        json.addProperty(SupplierOrganizationTable.COUNTRY_CODE, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.COUNTRY_CODE)));
        json.addProperty(SupplierOrganizationTable.PHOTO, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.PHOTO)));
        json.addProperty(SupplierOrganizationTable.CONTACT_PERSON, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.CONTACT_PERSON)));
        json.addProperty(SupplierOrganizationTable.CONTACT_PERSON_MOBILE, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.CONTACT_PERSON_MOBILE)));
        json.addProperty(SupplierOrganizationTable.STATE_ID, cursor.getInt(cursor.getColumnIndex(SupplierOrganizationTable.STATE_ID)));
        json.addProperty(SupplierOrganizationTable.CITY_ID, cursor.getInt(cursor.getColumnIndex(SupplierOrganizationTable.CITY_ID)));
        json.addProperty(SupplierOrganizationTable.ADDRESS, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.ADDRESS)));
        json.addProperty(SupplierOrganizationTable.GST_NUMBER, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.GST_NUMBER)));
        json.addProperty(SupplierOrganizationTable.TIN_NUMBER, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.TIN_NUMBER)));
        json.addProperty(SupplierOrganizationTable.TRANSPORT_DETAIL, cursor.getString(cursor.getColumnIndex(SupplierOrganizationTable.TRANSPORT_DETAIL)));
        json.addProperty(BaseTable.RECORD_STATUS, cursor.getInt(cursor.getColumnIndex(BaseTable.RECORD_STATUS)));
        json.addProperty(BaseTable.CREATED_DATE_TIME, cursor.getString(cursor.getColumnIndex(BaseTable.CREATED_DATE_TIME)));
        json.addProperty(BaseTable.MODIFIED_DATE_TIME, cursor.getString(cursor.getColumnIndex(BaseTable.MODIFIED_DATE_TIME)));
        json.addProperty(BaseTable.MODIFIED_BY, cursor.getInt(cursor.getColumnIndex(BaseTable.MODIFIED_BY)));
        json.addProperty(BaseTable.CREATED_BY, cursor.getInt(cursor.getColumnIndex(BaseTable.CREATED_BY)));
        Logger.logInfo("== " + json);
        setJsonData(json);
    }
}
