/*
 * Request body for recording a job slip receive/return. It holds int ids and settle switches,
 * strings for the date, receiver, description and challan_number, and JsonArray payloads for
 * colors and ready_for_dispatch. No argument is null-checked, and the arrays are held by
 * reference.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

public class JobSlipReceiveReturnRequest {
    private String challan_number;
    private JsonArray colors;
    private String description;
    private int designId;
    private int isSampleGiven;
    private int isSampleReceive;
    private int isSettle;
    private int jobslipMasterId;
    private int jobslipReceiveReturnId;
    private String processedDate;
    private JsonArray ready_for_dispatch;
    private String receivedBy;
    private int settleTypeId;

    /**
     * jobslipMasterId comes before jobslipReceiveReturnId here, the reverse of the assignment
     * order. Both are ints, so swapping them still compiles. processedDate is a plain String with
     * no format check, and settleTypeId and isSettle are separate int arguments.
     */
    public JobSlipReceiveReturnRequest(int jobslipMasterId, int jobslipReceiveReturnId, int designId, String processedDate, String receivedBy, JsonArray colors, int settleTypeId, int isSettle, String description, int isSampleGiven, int isSampleReceive, String challan_number, JsonArray ready_for_dispatch) {
        this.jobslipReceiveReturnId = jobslipReceiveReturnId;
        this.jobslipMasterId = jobslipMasterId;
        this.designId = designId;
        this.processedDate = processedDate;
        this.receivedBy = receivedBy;
        this.colors = colors;
        this.settleTypeId = settleTypeId;
        this.isSettle = isSettle;
        this.description = description;
        this.isSampleGiven = isSampleGiven;
        this.isSampleReceive = isSampleReceive;
        this.challan_number = challan_number;
        this.ready_for_dispatch = ready_for_dispatch;
    }
}
