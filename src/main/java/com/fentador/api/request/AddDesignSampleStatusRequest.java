/*
 * Pairs a jobslip master id and a design id, both Strings, with two ints, isSampleReceive and
 * isSampleGiven, all set by the constructor.
 */
package com.fentador.api.request;

public class AddDesignSampleStatusRequest {
    private String jobslipMasterId;
    private String designId;
    private int isSampleReceive;
    private int isSampleGiven;

    /**
     * The two ints come receive first, then given; passing them swapped still compiles.
     */
    public AddDesignSampleStatusRequest(String jobslipMasterId, String designId, int isSampleReceive, int isSampleGiven) {
        this.jobslipMasterId = jobslipMasterId;
        this.designId = designId;
        this.isSampleReceive = isSampleReceive;
        this.isSampleGiven = isSampleGiven;
    }
}
