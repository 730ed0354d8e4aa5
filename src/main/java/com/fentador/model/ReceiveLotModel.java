/*
 * Holds two job-slip ids and a quantity, which Gson maps to the keys jobslip_color_id,
 * jobslip_receive_return_id and quantity.
 */
package com.fentador.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReceiveLotModel {
    /**
     * The ids are boxed Integers that stay null when their keys are absent, while the primitive
     * quantity starts at 0.0.
     */
    @SerializedName("jobslip_color_id")
    @Expose
    private Integer jobslipColorId;
    @SerializedName("jobslip_receive_return_id")
    @Expose
    private Integer jobslipReceiveReturnId;

    @SerializedName("quantity")
    @Expose
    private double quantity;

    public Integer getJobslipColorId() {
        return jobslipColorId;
    }

    public void setJobslipColorId(Integer jobslipColorId) {
        this.jobslipColorId = jobslipColorId;
    }

    public Integer getJobslipReceiveReturnId() {
        return jobslipReceiveReturnId;
    }

    public void setJobslipReceiveReturnId(Integer jobslipReceiveReturnId) {
        this.jobslipReceiveReturnId = jobslipReceiveReturnId;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }
}
