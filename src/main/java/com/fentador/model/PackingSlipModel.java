/*
 * Holds one packing slip, with its order, customer, agent, transport, invoice and quantity
 * details, as exchanged with a JSON service through Gson and passed between components by Java
 * serialization. Each exposed field is bound to one JSON key, while isCheck has no annotation and
 * so lives only in the object, changed through setCheck and read through isCheck. Getters return
 * stored values as they are, except getDesign, which substitutes an empty list for null.
 * Quantities, ids and flags are stored exactly as given and never recomputed or cross-checked
 * here, so keeping them consistent is up to whoever fills the object.
 */
package com.fentador.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PackingSlipModel implements Serializable {
    /**
     * packagedQuantity, totalQuantity and remainingQuantity are three independent fields that all
     * start at 0: setting two does not update the third, so with total 10 and packaged 4 the
     * remaining value stays whatever JSON or setRemainingQuantity last gave, not 6.
     */
    @Expose
    @SerializedName("packaged_quantity")
    private double packagedQuantity = 0;
    @Expose
    @SerializedName("total_quantity")
    private double totalQuantity = 0;
    @Expose
    @SerializedName("remaining_quantity")
    private double remainingQuantity = 0;

    /**
     * This and the string fields down to lrNo have no initial value, so each is null when its key
     * is missing from the JSON, unlike fields such as mobile or invoiceNo that start as an empty
     * string.
     */
    @Expose
    @SerializedName("created_by_user")
    private String createdByUser;

    @Expose
    @SerializedName("modified_by_user")
    private String modifiedByUser;
    @Expose
    @SerializedName("order_number")
    private String orderNumber;
    @Expose
    @SerializedName("packingslip_number")
    private String packingslipNumber;
    @Expose
    @SerializedName("bale_number")
    private String baleNumber;
    @Expose
    @SerializedName("number")
    private String number;
    @Expose
    @SerializedName("agent_name")
    private String agentName;
    @Expose
    @SerializedName("customer_name")
    private String customerName;
    @Expose
    @SerializedName("connected_org_name")
    private String connectedOrgName;
    @Expose
    @SerializedName("comments")
    private String comments;
    @Expose
    @SerializedName("design_name")
    private String designName;
    @Expose
    @SerializedName("transport_name")
    private String transportName;
    @Expose
    @SerializedName("lr_no")
    private String lrNo;

    private boolean isCheck;
    /**
     * material and order_material are two separate keys held in two lists of the same element
     * type; neither list is filled from the other, and each is null when its key is missing.
     */
    @Expose
    @SerializedName("material")
    private ArrayList<MaterialMaster> materialArrayList;

    @Expose
    @SerializedName("order_material")
    private ArrayList<MaterialMaster> materialList;

    /**
     * May be null after deserialization or after setDesign(null); read it through getDesign, which
     * masks that case.
     */
    @Expose
    @SerializedName("design")
    private ArrayList<OrderDesignModel> design;

    /**
     * packingslipId and orderId are strings that default to the text "0", customerId and agentId
     * are ints that default to 0, and customerOrgId and agentOrgId default to an empty string, so
     * a comparison against the default must use the matching form for each field.
     */
    @Expose
    @SerializedName("packingslip_id")
    private String packingslipId = "0";

    @Expose
    @SerializedName("order_id")
    private String orderId = "0";

    @Expose
    @SerializedName("customer_id")
    private int customerId = 0;

    @Expose
    @SerializedName("customer_org_id")
    private String customerOrgId = "";

    @Expose
    @SerializedName("agent_id")
    private int agentId = 0;

    @Expose
    @SerializedName("agent_org_id")
    private String agentOrgId = "";

    @Expose
    @SerializedName("is_sms_send")
    private String isSmsSend = "";

    @Expose
    @SerializedName("invoice_no")
    private String invoiceNo = "";

    @Expose
    @SerializedName("mobile")
    private String mobile = "";

    @Expose
    @SerializedName("contact_number")
    private String contactNumber = "";

    @Expose
    @SerializedName("category_id")
    private String categoryId = "";

    @Expose
    @SerializedName("discount")
    private double discount = 0;

    @Expose
    @SerializedName("lr_image")
    private String lrImage = "";

    @Expose
    @SerializedName("org_name")
    private String orgName = "";

    @Expose
    @SerializedName("organization_id")
    private String organizationId = "";

    /**
     * The JSON key is camel case, packingSlipDate, unlike the snake-case keys around it, so it
     * must be spelled exactly so in the payload; with no default, the field is null when the key
     * is absent.
     */
    @Expose
    @SerializedName("packingSlipDate")
    private String packingSlipDate;

    @Expose
    @SerializedName("stock_organization_id")
    private String stockOrganizationId = "";

    @Expose
    @SerializedName("financial_year")
    private int financialYear = 0;

    /**
     * An int flag that starts at 0; it is stored as given and is not tied to taxInvoiceId, which
     * can be set or left empty on its own.
     */
    @Expose
    @SerializedName("is_tax_invoice_created")
    private int isTaxInvoiceCreated = 0;

    @Expose
    @SerializedName("tax_invoice_id")
    private String taxInvoiceId = "";

    /**
     * Bound to manual_packing_slip_no and kept apart from packingslipNumber; neither is filled
     * from the other, and this one is null when its key is absent.
     */
    @Expose
    @SerializedName("manual_packing_slip_no")
    private String manualpackingslipNumber;

    public String getCreatedByUser() {
        return createdByUser;
    }

    public String getModifiedByUser() {
        return modifiedByUser;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPackingslipNumber() {
        return packingslipNumber;
    }

    public String getBaleNumber() {
        return baleNumber;
    }

    public String getNumber() {
        return number;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getConnectedOrgName() {
        return connectedOrgName;
    }

    public String getComments() {
        return comments;
    }

    public String getDesignName() {
        return designName;
    }

    public String getTransportName() {
        return transportName;
    }

    public String getLrNo() {
        return lrNo;
    }

    /**
     * Returns the unexposed flag, which is false until setCheck(true) is called because no JSON
     * key can set it.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public ArrayList<MaterialMaster> getMaterialArrayList() {
        return materialArrayList;
    }

    public ArrayList<MaterialMaster> getMaterialList() {
        return materialList;
    }

    public ArrayList<OrderDesignModel> getDesign() {
        // Returns a new empty list when design is null without storing it, so additions to that
        // result are lost; use setDesign to attach a list.
        return design == null ? new ArrayList<OrderDesignModel>() : design;
    }

    public String getPackingslipId() {
        return packingslipId;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public String getCustomerOrgId() {
        return customerOrgId;
    }

    public int getAgentId() {
        return agentId;
    }

    public String getAgentOrgId() {
        return agentOrgId;
    }

    public String getIsSmsSend() {
        return isSmsSend;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getMobile() {
        return mobile;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public double getDiscount() {
        return discount;
    }

    public String getLrImage() {
        return lrImage;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getPackingSlipDate() {
        return packingSlipDate;
    }

    public String getStockOrganizationId() {
        return stockOrganizationId;
    }

    public int getFinancialYear() {
        return financialYear;
    }

    public int getIsTaxInvoiceCreated() {
        return isTaxInvoiceCreated;
    }

    public String getTaxInvoiceId() {
        return taxInvoiceId;
    }

    public String getManualpackingslipNumber() {
        return manualpackingslipNumber;
    }

    public void setCreatedByUser(String createdByUser) {
        this.createdByUser = createdByUser;
    }

    public void setModifiedByUser(String modifiedByUser) {
        this.modifiedByUser = modifiedByUser;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPackingslipNumber(String packingslipNumber) {
        this.packingslipNumber = packingslipNumber;
    }

    public void setBaleNumber(String baleNumber) {
        this.baleNumber = baleNumber;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setConnectedOrgName(String connectedOrgName) {
        this.connectedOrgName = connectedOrgName;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setDesignName(String designName) {
        this.designName = designName;
    }

    public void setTransportName(String transportName) {
        this.transportName = transportName;
    }

    public void setLrNo(String lrNo) {
        this.lrNo = lrNo;
    }

    /**
     * The only way to change isCheck, since no JSON key maps to it.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setMaterialArrayList(ArrayList<MaterialMaster> materialArrayList) {
        this.materialArrayList = materialArrayList;
    }

    public void setMaterialList(ArrayList<MaterialMaster> materialList) {
        this.materialList = materialList;
    }

    public void setDesign(ArrayList<OrderDesignModel> design) {
        this.design = design;
    }

    public void setPackingslipId(String packingslipId) {
        this.packingslipId = packingslipId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setCustomerOrgId(String customerOrgId) {
        this.customerOrgId = customerOrgId;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    public void setAgentOrgId(String agentOrgId) {
        this.agentOrgId = agentOrgId;
    }

    public void setIsSmsSend(String isSmsSend) {
        this.isSmsSend = isSmsSend;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setLrImage(String lrImage) {
        this.lrImage = lrImage;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setPackingSlipDate(String packingSlipDate) {
        this.packingSlipDate = packingSlipDate;
    }

    public void setStockOrganizationId(String stockOrganizationId) {
        this.stockOrganizationId = stockOrganizationId;
    }

    public void setFinancialYear(int financialYear) {
        this.financialYear = financialYear;
    }

    public void setIsTaxInvoiceCreated(int isTaxInvoiceCreated) {
        this.isTaxInvoiceCreated = isTaxInvoiceCreated;
    }

    public void setTaxInvoiceId(String taxInvoiceId) {
        this.taxInvoiceId = taxInvoiceId;
    }

    public void setManualpackingslipNumber(String manualpackingslipNumber) {
        this.manualpackingslipNumber = manualpackingslipNumber;
    }


    public double getPackagedQuantity() {
        return packagedQuantity;
    }

    public void setPackagedQuantity(double packagedQuantity) {
        this.packagedQuantity = packagedQuantity;
    }

    public double getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(double totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    /**
     * Returns the stored value as is; it is not computed from getTotalQuantity minus
     * getPackagedQuantity.
     */
    public double getRemainingQuantity() {
        return remainingQuantity;
    }

    public void setRemainingQuantity(double remainingQuantity) {
        this.remainingQuantity = remainingQuantity;
    }

}
