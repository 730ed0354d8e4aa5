/*
 * Carries one material line of a purchase, mapped field by field from JSON keys through
 * SerializedName and exposed through plain getters and setters. Unlike the other models it does
 * not extend BaseModel, so it holds its own record status. The class is Serializable, so a whole
 * line can be passed or stored as one object.
 */
package com.fentador.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchaseMaterialModel implements Serializable {
    /**
     * The ids and the status are boxed Integers, so a key missing from the JSON leaves them null;
     * callers that unbox them without a check will throw.
     */
    @Expose
    @SerializedName("purchase_details_id")
    private Integer purchaseDetailsId;
    @Expose
    @SerializedName("purchase_master_id")
    private Integer purchaseMasterId;
    @Expose
    @SerializedName("material_id")
    private Integer materialId;
    /**
     * The doubles default to 0.0 when absent. amount is stored as given and is not worked out from
     * quantity and rate: with quantity 3 and rate 10, amount stays whatever was set, not 30.
     */
    @Expose
    @SerializedName("quantity")
    private double quantity;
    @Expose
    @SerializedName("rate")
    private double rate;
    @Expose
    @SerializedName("amount")
    private double amount;
    @Expose
    @SerializedName("unit_id")
    private Integer unitId;
    @Expose
    @SerializedName("record_status")
    private Integer recordStatus;
    @Expose
    @SerializedName("dealer_term")
    private String dealerTerm;

    public double getAmount() {
        return amount;
    }

    public String getDealerTerm() {
        return dealerTerm;
    }

    public Integer getMaterialId() {
        return materialId;
    }

    public Integer getPurchaseDetailsId() {
        return purchaseDetailsId;
    }

    public Integer getPurchaseMasterId() {
        return purchaseMasterId;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getRate() {
        return rate;
    }

    public Integer getRecordStatus() {
        return recordStatus;
    }

    public Integer getUnitId() {
        return unitId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setDealerTerm(String dealerTerm) {
        this.dealerTerm = dealerTerm;
    }

    public void setMaterialId(Integer materialId) {
        this.materialId = materialId;
    }

    public void setPurchaseDetailsId(Integer purchaseDetailsId) {
        this.purchaseDetailsId = purchaseDetailsId;
    }

    public void setPurchaseMasterId(Integer purchaseMasterId) {
        this.purchaseMasterId = purchaseMasterId;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setRecordStatus(Integer recordStatus) {
        this.recordStatus = recordStatus;
    }

    public void setUnitId(Integer unitId) {
        this.unitId = unitId;
    }
}
