/*
 * Holds one job slip transaction: int ids, a total, a dress type and JsonArray lists of colors and
 * materials, all assigned by the constructor without checks.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

public class CreateJobSlipTransactionRequest {

    /**
     * The ids, only_material_jobslip, isSampleGiven and isSampleReceive are ints and take any
     * value. total is a primitive double, so none of these fields can be null.
     */
    public CreateJobSlipTransactionRequest(int jobslipMasterId, int jobslipTransactionId, int designId, double total, String dressType, JsonArray colors, JsonArray materials, int orderId, int only_material_jobslip, int isSampleGiven, int isSampleReceive) {
        this.jobslipMasterId = jobslipMasterId;
        this.jobslipTransactionId = jobslipTransactionId;
        this.designId = designId;
        this.total = total;
        this.dressType = dressType;
        this.colors = colors;
        this.materials = materials;
        this.orderId = orderId;
        this.only_material_jobslip = only_material_jobslip;
        this.isSampleGiven = isSampleGiven;
        this.isSampleReceive = isSampleReceive;
    }

    private int jobslipMasterId;
    private int jobslipTransactionId;
    private int designId;
    private double total;
    private String dressType;
    private JsonArray colors;
    private JsonArray materials;
    private int orderId;
    private int only_material_jobslip;
    private int isSampleGiven;
    private int isSampleReceive;
}
