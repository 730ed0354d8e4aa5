/*
 * Request body for editing a job slip receive/return entry. It holds int ids and flags,
 * description and challan_number strings, and two JsonArray payloads. Nothing is null-checked.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

public class EditJobSlipReceiveReturnRequest {
    private String challan_number;
    private String description;
    private int designId;
    private int isSampleGiven;
    private int isSampleReceive;
    private int jobslipMasterId;
    private int jobslipTransactionId;
    private JsonArray ready_for_dispatch;
    private JsonArray receiveReturn;
    private int settleTypeId;

    /**
     * The assignments run in a different order from the parameter list, but each value lands in
     * its same-named field. The two JsonArray values are stored by reference, so changing them
     * after construction changes what this request carries.
     */
    public EditJobSlipReceiveReturnRequest(int jobslipMasterId, int jobslipTransactionId, int designId, String description, String challan_number, JsonArray receiveReturn, int settleTypeId, int isSampleGiven, int isSampleReceive, JsonArray ready_for_dispatch) {
        this.jobslipMasterId = jobslipMasterId;
        this.jobslipTransactionId = jobslipTransactionId;
        this.designId = designId;
        this.description = description;
        this.receiveReturn = receiveReturn;
        this.settleTypeId = settleTypeId;
        this.isSampleGiven = isSampleGiven;
        this.isSampleReceive = isSampleReceive;
        this.ready_for_dispatch = ready_for_dispatch;
        this.challan_number = challan_number;
    }
}
