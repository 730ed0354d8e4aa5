/*
 * Carries one jobslipId String, with the same shape as DeleteJobSlipDesignRequest.
 */
package com.fentador.api.request;

public class DeleteJobSlipRequest {
    private String jobslipId;

    public DeleteJobSlipRequest(String jobslipId) {
        this.jobslipId = jobslipId;
    }
}
