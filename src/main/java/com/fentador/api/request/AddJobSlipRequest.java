/*
 * Carries a job slip: ten String fields for the slip itself, then bill fields and a job rate, an
 * int isNewFirmName and a JsonArray of images. The constructor assigns all eighteen values and
 * checks none of them.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

public class AddJobSlipRequest {

    private String jobslipMasterId;
    private String jobslipNo;
    private String jobslipDate;
    private String manualslipNo;
    private String karigarId;
    private String karigarName;
    private String expectedReceiveDate;
    private String note;
    private String jobTypeId;
    private String orderNumber;

    //for billing
    private String billDate;
    private String billNo;
    private String billAmount;
    private String billNote;
    private String billerName;
    private String jobRate;
    private int isNewFirmName;
    private JsonArray images;


    /**
     * Argument order differs from field order: orderNumber comes before expectedReceiveDate, and
     * the bill values arrive as billNo, billAmount, billDate instead of with billDate first.
     * Sixteen of the eighteen arguments are Strings, so a misplaced one compiles and lands in the
     * wrong field.
     */
    public AddJobSlipRequest(String jobslipMasterId, String jobslipNo, String jobslipDate, String manualslipNo, String karigarId, String karigarName, String orderNumber, String expectedReceiveDate, String note, String jobTypeId, String billNo, String billAmount, String billDate, String billNote, String billerName, String jobRate, int isNewFirmName, JsonArray images) {
        this.jobslipMasterId = jobslipMasterId;
        this.jobslipNo = jobslipNo;
        this.jobslipDate = jobslipDate;
        this.manualslipNo = manualslipNo;
        this.karigarId = karigarId;
        this.karigarName = karigarName;
        this.expectedReceiveDate = expectedReceiveDate;
        this.note = note;
        this.jobTypeId = jobTypeId;
        this.orderNumber = orderNumber;

        this.billDate = billDate;
        this.billNo = billNo;
        this.billAmount = billAmount;
        this.billNote = billNote;
        this.billerName = billerName;
        this.jobRate = jobRate;
        this.isNewFirmName = isNewFirmName;
        this.images = images;
    }
}
