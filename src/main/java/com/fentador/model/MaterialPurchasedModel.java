/*
 * Gson-mapped row for a material purchase or purchase return, with dealer, supplier, number, date,
 * quantity, unit, rate and amount. Every field is a String, including the numeric ones, so callers
 * must parse amount, rate and materialQuantity themselves and handle blank or null values. Each
 * field carries @Expose and its own @SerializedName key, and the class has only plain accessors
 * with no derived values.
 */
package com.fentador.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MaterialPurchasedModel {
    /**
     * Gson calls this no-argument constructor when it creates instances, so the "" initializers on
     * purchaseMasterId, purchaseReturnId and supplierName apply to any JSON that omits those keys.
     */
    public MaterialPurchasedModel() {

    }

    /**
     * Defaults to "" rather than null, so an isEmpty() check works on a fresh object; a JSON null
     * still replaces it with null.
     */
    @Expose
    @SerializedName("purchase_master_id")
    private String purchaseMasterId="";
    public String getPurchaseMasterId() {
        return purchaseMasterId;
    }
    public void setPurchaseMasterId(String purchaseMasterId) {
        this.purchaseMasterId = purchaseMasterId;
    }

    /**
     * Kept as text exactly as received; no rounding or number formatting happens here.
     */
    @Expose
    @SerializedName("amount")
    private String amount;
    public String getAmount() {
        return amount;
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }

    @Expose
    @SerializedName("dealer_name")
    private String dealerName;
    public String getDealerName() {
        return dealerName;
    }
    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    @Expose
    @SerializedName("material_quantity")
    private String materialQuantity;
    public String getMaterialQuantity() {
        return materialQuantity;
    }
    public void setMaterialQuantity(String materialQuantity) {
        this.materialQuantity = materialQuantity;
    }

    @Expose
    @SerializedName("material_unit_name")
    private String materialUnitName;
    public String getMaterialUnitName() {
        return materialUnitName;
    }
    public void setMaterialUnitName(String materialUnitName) {
        this.materialUnitName = materialUnitName;
    }

    @Expose
    @SerializedName("purchase_number")
    private String purchaseNumber;
    public String getPurchaseNumber() {
        return purchaseNumber;
    }
    public void setPurchaseNumber(String purchaseNumber) {
        this.purchaseNumber = purchaseNumber;
    }

    /**
     * The purchase-return fields sit beside the purchase ones. Only purchaseReturnId has an
     * empty-string default, so the return number and the return date are null when their keys are
     * absent.
     */
    @Expose
    @SerializedName("purchase_return_id")
    private String purchaseReturnId="";
    public String getPurchaseReturnId() {
        return purchaseReturnId;
    }
    public void setPurchaseReturnId(String purchaseReturnId) {
        this.purchaseReturnId = purchaseReturnId;
    }

    @Expose
    @SerializedName("purchase_return_number")
    private String purchaseReturnNumber;
    public String getPurchaseReturnNumber() {
        return purchaseReturnNumber;
    }
    public void setPurchaseReturnNumber(String purchaseReturnNumber) {
        this.purchaseReturnNumber = purchaseReturnNumber;
    }

    @Expose
    @SerializedName("purchased_date")
    private String purchasedDate;
    public String getPurchasedDate() {
        return purchasedDate;
    }
    public void setPurchasedDate(String purchasedDate) {
        this.purchasedDate = purchasedDate;
    }

    /**
     * The Java name is purchasedReturnDate while the key is purchase_return_date. Gson binds by
     * the annotation, so the key must stay as written.
     */
    @Expose
    @SerializedName("purchase_return_date")
    private String purchasedReturnDate;
    public String getPurchasedReturnDate() {
        return purchasedReturnDate;
    }
    public void setPurchasedReturnDate(String purchasedReturnDate) {
        this.purchasedReturnDate = purchasedReturnDate;
    }

    @Expose
    @SerializedName("rate")
    private String rate;
    public String getRate() {
        return rate;
    }
    public void setRate(String rate) {
        this.rate = rate;
    }

    @Expose
    @SerializedName("supplier_name")
    private String supplierName="";
    public String getSupplierName() {
        return supplierName;
    }
    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }
}
