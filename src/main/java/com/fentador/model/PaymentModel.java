/*
 * Describes one purchasable plan, with its id, name, period, price, tax and description, as read
 * by Gson from exposed JSON keys and passed around by Java serialization. discount and typeData
 * have no annotation, so they are filled only through setDiscount and setType, never from JSON.
 */
package com.fentador.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentModel implements Serializable {

    @Expose
    @SerializedName("plan_id")
    private Integer planId;

    @Expose
    @SerializedName("plan_name")
    private String planName;

    @Expose
    @SerializedName("period")
    private String period;

    @Expose
    @SerializedName("information")
    private String information;

    /**
     * A whole-number price held as a long, while taxPrice is a double; nothing here adds them
     * together or applies discount.
     */
    @Expose
    @SerializedName("price")
    private long price;

    private long discount;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("type")
    private String planType;

    @Expose
    @SerializedName("tax_details")
    private String taxDetails;

    @Expose
    @SerializedName("tax_price")
    private double taxPrice;

    private String typeData;

    public String getDescription() {
        return description;
    }

    public long getDiscount() {
        return discount;
    }

    public String getInformation() {
        return information;
    }

    public String getPeriod() {
        return period;
    }

    /**
     * Unboxes the Integer planId, so it throws NullPointerException when plan_id was absent from
     * the JSON and setPlanId was never called or was given null.
     */
    public int getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public String getPlanType() {
        return planType;
    }

    public long getPrice() {
        return price;
    }

    public String getTaxDetails() {
        return taxDetails;
    }

    public double getTaxPrice() {
        return taxPrice;
    }

    /**
     * Returns typeData, the unexposed field, not planType, which holds the JSON type key; use
     * getPlanType for the value read from JSON.
     */
    public String getType() {
        return typeData;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscount(long discount) {
        this.discount = discount;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setTaxDetails(String taxDetails) {
        this.taxDetails = taxDetails;
    }

    public void setTaxPrice(double taxPrice) {
        this.taxPrice = taxPrice;
    }

    public void setType(String typeData) {
        this.typeData = typeData;
    }

}
