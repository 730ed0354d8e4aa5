/*
 * Request body for updating a job slip receive/return entry's description, sample flags and
 * challan_number, identified by int ids. Nothing is null-checked. The argument order differs from
 * the field order and mixes five ints. isSampleReceive and isSampleGiven are adjacent, so they can
 * be swapped without a compile error.
 */
package com.fentador.api.request;

public class JobSlipReceiveReturnDescriptionRequest {
    private String challan_number;
    private String description;
    private int designId;
    private int isSampleGiven;
    private int isSampleReceive;
    private int jobSlipMasterId;
    private int jobslipReceiveReturnId;

    public JobSlipReceiveReturnDescriptionRequest(int jobslipReceiveReturnId, String description, int isSampleReceive, int isSampleGiven, int jobSlipMasterId, int designId, String challan_number) {
        this.jobslipReceiveReturnId = jobslipReceiveReturnId;
        this.description = description;
        this.isSampleReceive = isSampleReceive;
        this.isSampleGiven = isSampleGiven;
        this.jobSlipMasterId = jobSlipMasterId;
        this.designId = designId;
        this.challan_number = challan_number;
    }
}
