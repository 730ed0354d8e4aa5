/*
 * Holds one customer as linked to an organization and moves it between a database cursor row, a
 * server JSON object, Gson through the annotated fields, and ContentValues for the
 * customer-organization table. The cursor constructor reads the widest set of columns, including
 * names and a category discount. The JSON constructor reads a smaller set. getContentValue writes
 * only stored columns back, never the state, city, category or agent names. Fields without @Expose
 * are left out of Gson output whenever Gson is configured to require that annotation.
 */
package com.fentador.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.digi.StringUtils;
import com.fentador.database.BaseTable;
import com.fentador.database.CategoryMasterTable;
import com.fentador.database.CustomerOrganizationTable;
import com.fentador.utils.AppUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class CustomerModel extends BaseModel implements Serializable {

    @Expose
    @SerializedName("customer_id")
    private String customerId = "";

    /**
     * Written to organizationKey by getContentValue only when isCustomerRequired is false.
     */
    @Expose
    @SerializedName("organization_id")
    private int organizationId = 0;

    @Expose
    @SerializedName("customer_name")
    private String customerName = "";

    @Expose
    @SerializedName("email")
    private String email = "";

    @Expose
    @SerializedName("mobile")
    private String mobile = "";

    @Expose
    @SerializedName("country_code")
    private String countryCode = "";

    @Expose
    @SerializedName("photo")
    private String photo = "";

    @Expose
    @SerializedName("contact_person")
    private String contactPerson = "";

    @Expose
    @SerializedName("contact_person_mobile")
    private String contactPersonMobile = "";

    @Expose
    @SerializedName("state_id")
    private int stateId = 0;

    @Expose
    @SerializedName("state_name")
    private String stateName = "";

    @Expose
    @SerializedName("city_id")
    private int cityId = 0;

    @Expose
    @SerializedName("city_name")
    private String cityName = "";

    @Expose
    @SerializedName("address")
    private String address = "";

    @Expose
    @SerializedName("gst_number")
    private String gstNumber = "";

    @Expose
    @SerializedName("tin_number")
    private String tinNumber = "";

    /**
     * Gson fills transportName from the key transport_detail. The cursor constructor instead puts
     * its transportDetail column into transportAddress and its transportName column into this
     * field.
     */
    @Expose
    @SerializedName("transport_detail")
    private String transportName = "";

    /**
     * Kept as text exactly as received; nothing in this class parses it or writes it to the table.
     */
    @Expose
    @SerializedName("totalOrder")
    private String totalOrder = "";

    /**
     * Primary key of the customer-organization row, written by getContentValue only when
     * isCustomerRequired is false.
     */
    @Expose
    @SerializedName("customer_org_id")
    private String customerOrgId = "";

    @Expose
    @SerializedName("pending_order")
    private String pendingOrder = "";

    /**
     * Both constructors load agentId and agentOrgId from the same agentOrgKey column or key, so
     * the two start equal. getContentValue writes agentId, not agentOrgId, into the agentOrgId
     * column.
     */
    @Expose
    @SerializedName("agent_id")
    private String agentId = "";

    @Expose
    @SerializedName("agent_name")
    private String agentName = "";

    @Expose
    @SerializedName("agent_org_id")
    private String agentOrgId = "";

    @Expose
    @SerializedName("delivered")
    private int delivered = 0;

    @Expose
    @SerializedName("transport_address")
    private String transportAddress = "";

    /**
     * The JSON key is spelled dicount, so a payload using any other spelling leaves this field as
     * "".
     */
    @Expose
    @SerializedName("dicount")
    private String discount = "";

    @Expose
    @SerializedName("category_id")
    private String categoryId = "";

    @Expose
    @SerializedName("category_name")
    private String categoryName = "";


    /**
     * isExpired and status are filled only by Gson or their setters: neither constructor reads
     * them and getContentValue does not write them.
     */
    @Expose
    @SerializedName("is_expired")
    private int isExpired= 0;


    @Expose
    @SerializedName("status")
    private int status= 0;

    /**
     * Stored as an int flag; both constructors read it and getContentValue writes it back.
     */
    @Expose
    @SerializedName("isConnectionVisible")
    private int isConnectionVisible= 0;


    /**
     * Both constructors load this from BaseTable.panNumber, but getContentValue does not include
     * it in the row it builds.
     */
    @Expose
    @SerializedName("PANNumber")
    private String PANNumber = "";



    /**
     * Has no initializer, so it is 0 until set. It is written to the gstType column.
     */
    @Expose
    @SerializedName("GSTType")
    private int gstTypeId;

    /**
     * In-memory selection flag, with no Gson annotation and no table column.
     */
    private boolean isCheck;

    /**
     * Filled by the cursor constructor from CategoryMasterTable.discountPercentage and kept apart
     * from the customer's own discount field. It is never written back.
     */
    private String customerDiscount = "";

    /**
     * Starts as null, unlike the other String fields, and changes only through setShareLink.
     */
    private String shareLink;

    /**
     * Has no Gson annotation, yet it is read from and written to the alternateMobile column.
     */
    private String alterMobile = "";

    /**
     * The cursor constructor copies the loaded mobile into this field, so it still holds the
     * stored number after setMobile changes mobile. The JSON constructor leaves it as "".
     */
    private String oldMobileNo = "";

    /**
     * Changes only through setOldCountryCode; neither constructor fills it.
     */
    private String oldCountryCode = "";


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

    public String getAlterMobile() {
        return alterMobile;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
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
     * With isCustomerRequired true, the only key column is customerPrimaryKey, holding the
     * customer id, and the organization, customer-org and agent columns are left out. With false
     * it writes primaryKey=customerOrgId, organizationKey=organizationId, customerKey=customerId
     * and agentOrgId=agentId. Every column from referenceId downward is written in both cases,
     * with the fields' current values, so unset Strings go in as "" or null and ints as 0.
     */
    public ContentValues getContentValue(boolean isCustomerRequired) {

        ContentValues contentValues = new ContentValues();
        if (isCustomerRequired)
            contentValues.put(CustomerOrganizationTable.customerPrimaryKey, getCustomerId());
        else {
            contentValues.put(CustomerOrganizationTable.primaryKey, getCustomerOrgId());
            contentValues.put(CustomerOrganizationTable.organizationKey, getOrganizationId());
            contentValues.put(CustomerOrganizationTable.customerKey, getCustomerId());
            contentValues.put(CustomerOrganizationTable.agentOrgId, getAgentId());
        }
        contentValues.put(BaseTable.referenceId, getReferenceId());
        contentValues.put(BaseTable.createdBy, getCreatedBy());
        contentValues.put(BaseTable.createdDateTime, getCreatedDateTime());
        contentValues.put(CustomerOrganizationTable.customerName, getCustomerName());
        contentValues.put(CustomerOrganizationTable.email, getEmail());
        contentValues.put(CustomerOrganizationTable.mobile, getMobile());
        // When StringUtils.isEmpty reports the stored code empty, AppUtils.getDefaultCountryCode()
        // is written instead. The substitution affects only the output; the field itself keeps the
        // empty value.
        contentValues.put(CustomerOrganizationTable.countryCode, !StringUtils.isEmpty(getCountryCode()) ? getCountryCode() : AppUtils.getDefaultCountryCode());
        contentValues.put(CustomerOrganizationTable.photo, getPhoto());
        contentValues.put(CustomerOrganizationTable.contactPerson, getContactPerson());
        contentValues.put(CustomerOrganizationTable.contactPersonMobile, getContactPersonMobile());
        contentValues.put(CustomerOrganizationTable.stateKey, getStateId());
        contentValues.put(CustomerOrganizationTable.cityKey, getCityId());
        contentValues.put(CustomerOrganizationTable.address, getAddress());
        contentValues.put(CustomerOrganizationTable.gstNumber, getGstNumber());
        contentValues.put(CustomerOrganizationTable.gstType, getGstTypeId());
        contentValues.put(CustomerOrganizationTable.tinNumber, getTinNumber());
        contentValues.put(CustomerOrganizationTable.discount, getDiscount());
        contentValues.put(CustomerOrganizationTable.categoryMasterKey, getCategoryId());
        contentValues.put(CustomerOrganizationTable.transportName, getTransportName());
        contentValues.put(BaseTable.recordStatus, getRecordStatus());
        contentValues.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        contentValues.put(BaseTable.modifiedBy, getModifiedBy());
        contentValues.put(BaseTable.isLocal, getIsLocal());
        // email was already put above, so this second put replaces it with the same value.
        contentValues.put(CustomerOrganizationTable.email, getEmail());
        contentValues.put(CustomerOrganizationTable.alternateMobile, getAlterMobile());
        contentValues.put(CustomerOrganizationTable.isConnectionVisible, getIsConnectionVisible());
        return contentValues;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCustomerDiscount() {
        return customerDiscount;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerOrgId() {
        return customerOrgId;
    }

    public int getDelivered() {
        return delivered;
    }

    public String getDiscount() {
        return discount;
    }

    public String getEmail() {
        return email;
    }

    public String getGstNumber() {
        return gstNumber;
    }

    public int getGstTypeId() {
        return gstTypeId;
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

    public String getPANNumber() {
        return PANNumber;
    }

    public String getPendingOrder() {
        return pendingOrder;
    }

    public String getPhoto() {
        return photo;
    }

    public String getShareLink() {
        return shareLink;
    }

    public int getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public int getStatus() {
        return status;
    }

    public String getTinNumber() {
        return tinNumber;
    }

    public String getTotalOrder() {
        return totalOrder;
    }

    public String getTransportAddress() {
        return transportAddress;
    }

    public String getTransportName() {
        return transportName;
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

    public void setAlterMobile(String alterMobile) {
        this.alterMobile = alterMobile;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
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

    public void setCustomerDiscount(String customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerOrgId(String customerOrgId) {
        this.customerOrgId = customerOrgId;
    }

    public void setDelivered(int delivered) {
        this.delivered = delivered;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGstNumber(String gstNumber) {
        this.gstNumber = gstNumber;
    }

    public void setGstTypeId(int gstTypeId) {
        this.gstTypeId = gstTypeId;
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

    public void setPANNumber(String PANNumber) {
        this.PANNumber = PANNumber;
    }

    public void setPendingOrder(String pendingOrder) {
        this.pendingOrder = pendingOrder;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTinNumber(String tinNumber) {
        this.tinNumber = tinNumber;
    }

    public void setTotalOrder(String totalOrder) {
        this.totalOrder = totalOrder;
    }

    public void setTransportAddress(String transportAddress) {
        this.transportAddress = transportAddress;
    }

    public void setTransportName(String transportName) {
        this.transportName = transportName;
    }

    /**
     * Reads the cursor's current row by column name, so the cursor must be on a row from a query
     * that selects every column named here. That includes CategoryMasterTable.discountPercentage
     * alongside the customer-organization columns and BaseTable.panNumber.
     */
    public CustomerModel(Cursor cursor) {

        setCustomerOrgId(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.primaryKey)));
        setOrganizationId(cursor.getInt(cursor.getColumnIndex(CustomerOrganizationTable.organizationKey)));
        setCustomerId(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.customerKey)));
        setCustomerName(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.customerName)));
        setAgentId(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.agentOrgKey)));
        setAgentOrgId(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.agentOrgKey)));
        setAgentName(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.agentName)));
        setEmail(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.email)));
        setMobile(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.mobile)));
        setOldMobileNo(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.mobile)));
        // Unlike the JSON constructor, this one passes the stored code through
        // AppUtils.getCountryCodeOrDefault before keeping it.
        setCountryCode(AppUtils.getCountryCodeOrDefault(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.countryCode))));
        setPhoto(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.photo)));
        setContactPerson(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.contactPerson)));
        setContactPersonMobile(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.contactPersonMobile)));
        setStateId(cursor.getInt(cursor.getColumnIndex(CustomerOrganizationTable.stateKey)));
        setStateName(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.stateName)));
        setCityId(cursor.getInt(cursor.getColumnIndex(CustomerOrganizationTable.cityKey)));
        setCityName(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.cityName)));
        setAddress(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.address)));
        setGstNumber(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.gstNumber)));
        setGstTypeId(cursor.getInt(cursor.getColumnIndex(CustomerOrganizationTable.gstType)));
        setTinNumber(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.tinNumber)));

        setDiscount(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.discount)));
        // Reads the category's discount percentage into customerDiscount, separate from the
        // customer's own discount read just above.
        setCustomerDiscount(cursor.getString(cursor.getColumnIndex(CategoryMasterTable.discountPercentage)));
        setCategoryId(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.categoryMasterKey)));
        setCategoryName(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.categoryName)));
        setTransportAddress(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.transportDetail)));
        setTransportName(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.transportName)));
        // The audit fields inherited from BaseModel are restored from the row so that
        // getContentValue can write them back unchanged.
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        setIsLocal(cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal)));
        setEmail(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.email)));
        setAlterMobile(cursor.getString(cursor.getColumnIndex(CustomerOrganizationTable.alternateMobile)));
        setIsConnectionVisible(cursor.getInt(cursor.getColumnIndex(CustomerOrganizationTable.isConnectionVisible)));
        setPANNumber(cursor.getString(cursor.getColumnIndex(BaseTable.panNumber)));
    }

    /**
     * Leaves every field at its initializer, with gstTypeId at 0 and shareLink null. Callers fill
     * it through the setters.
     */
    public CustomerModel() {
    }


    /**
     * A single try block covers every read. A missing or null state or city id reads as 0 (none).
     * Otherwise the first missing key or wrongly typed value throws,
     * the rest are skipped, and the exception is only printed. For example, if gstType is absent,
     * every field from gstTypeId down keeps its default. State, city, category and agent names are
     * not read here and remain "".
     */
    public CustomerModel(JSONObject customerJsonObject) {
        // The catch takes any Exception, not only JSONException, so every kind of failure in the
        // reads ends them silently.
        try {
            setCustomerOrgId(customerJsonObject.getString(CustomerOrganizationTable.primaryKey));
            setOrganizationId(customerJsonObject.getInt(CustomerOrganizationTable.organizationKey));
            setCustomerId(customerJsonObject.getString(CustomerOrganizationTable.customerKey));
            setCustomerName(customerJsonObject.getString(CustomerOrganizationTable.customerName));
            setAgentId(customerJsonObject.getString(CustomerOrganizationTable.agentOrgKey));
            setAgentOrgId(customerJsonObject.getString(CustomerOrganizationTable.agentOrgKey));
            setEmail(customerJsonObject.getString(CustomerOrganizationTable.email));
            setMobile(customerJsonObject.getString(CustomerOrganizationTable.mobile));
            // Stored as given, with no default applied. An empty code is replaced only later, when
            // getContentValue builds the row.
            setCountryCode(customerJsonObject.getString(CustomerOrganizationTable.countryCode));
            // No photo key is read, so photo stays "", as do alterMobile, customerDiscount and
            // oldMobileNo.
            setContactPerson(customerJsonObject.getString(CustomerOrganizationTable.contactPerson));
            setContactPersonMobile(customerJsonObject.getString(CustomerOrganizationTable.contactPersonMobile));
            setStateId(customerJsonObject.optInt(CustomerOrganizationTable.stateKey));
            setCityId(customerJsonObject.optInt(CustomerOrganizationTable.cityKey));
            setAddress(customerJsonObject.getString(CustomerOrganizationTable.address));
            setGstNumber(customerJsonObject.getString(CustomerOrganizationTable.gstNumber));
            setGstTypeId(customerJsonObject.getInt(CustomerOrganizationTable.gstType));
            setTinNumber(customerJsonObject.getString(CustomerOrganizationTable.tinNumber));
            setDiscount(customerJsonObject.getString(CustomerOrganizationTable.discount));
            setCategoryId((customerJsonObject.getString(CustomerOrganizationTable.categoryMasterKey)));
            setTransportAddress(customerJsonObject.getString(CustomerOrganizationTable.transportDetail));
            setTransportName(customerJsonObject.getString(CustomerOrganizationTable.transportName));
            setRecordStatus(customerJsonObject.getInt(BaseTable.recordStatus));
            setIsConnectionVisible(customerJsonObject.getInt(CustomerOrganizationTable.isConnectionVisible));
            // The audit times and user ids come from the JSON, but referenceId is never read here
            // and keeps its BaseModel default.
            setCreatedDateTime(customerJsonObject.getString(BaseTable.createdDateTime));
            setModifiedDateTime(customerJsonObject.getString(BaseTable.modifiedDateTime));
            setModifiedBy(customerJsonObject.getInt(BaseTable.modifiedBy));
            setCreatedBy(customerJsonObject.getInt(BaseTable.createdBy));
            setEmail(customerJsonObject.getString(CustomerOrganizationTable.email));
            // panNumber is the last key read, so a payload without it has every other field set
            // but still skips the line below.
            setPANNumber(customerJsonObject.getString(BaseTable.panNumber));
            // isLocal is set to 0 only after every read has succeeded; on any failure it keeps its
            // BaseModel default.
            setIsLocal(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
