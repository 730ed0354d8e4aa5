package com.fentador.model;

import e.c.d.x.a;
import e.c.d.x.c_2;

/**
 * Both ids are boxed Integers that start null, so unboxing either into an int before it is set
 * throws NullPointerException. quantity starts at 0.
 */
public class ReceiveLotModel {
    @c_2("jobslip_color_id")
    @a
    private Integer jobslipColorId;
    @c_2("jobslip_receive_return_id")
    @a
    private Integer jobslipReceiveReturnId;

    @c_2("quantity")
    @a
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
