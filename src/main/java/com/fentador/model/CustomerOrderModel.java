/*
 * Gson-mapped summary of one customer's orders, pairing identity and contact fields with the total
 * ordered and total packed quantities. The class has no explicit constructor, so the implicit
 * no-arg one runs and the 0.0 quantity initializers hold when those keys are absent. The String
 * fields and customerId start as null.
 */
package com.fentador.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomerOrderModel implements Serializable{
    /**
     * Held as a boxed Integer so it can stay null when no id is parsed. Call getCustomerId only
     * after an id has been parsed or set, since unboxing null there throws NullPointerException.
     */
    @Expose
    @SerializedName("customer_id")
    private Integer customerId;

    @Expose
    @SerializedName("customer_name")
    private String customerName;

    @Expose
    @SerializedName("city_name")
    private String cityName;

    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("photo")
    private String photo;

    /**
     * Both quantities are doubles that stay 0.0 until Gson or a setter supplies a value.
     */
    @Expose
    @SerializedName("total_order_quantity")
    private double totalOrderQuantity = 0.0;

    @Expose
    @SerializedName("total_packed_quantity")
    private double  totalPackedQuantity = 0.0;

    public String getCityName() {
        return cityName;
    }

    public int getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhoto() {
        return photo;
    }

    public double getTotalOrderQuantity() {
        return totalOrderQuantity;
    }

    public double getTotalPackedQuantity() {
        return totalPackedQuantity;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setTotalOrderQuantity(double totalOrderQuantity) {
        this.totalOrderQuantity = totalOrderQuantity;
    }

    public void setTotalPackedQuantity(double totalPackedQuantity) {
        this.totalPackedQuantity = totalPackedQuantity;
    }
}
