/*
 * Carries one jobslipId String, set by the constructor with no check.
 */
package com.fentador.api.request;

public class DeleteJobSlipDesignRequest {
    private String jobslipId;

    public DeleteJobSlipDesignRequest(String jobslipId) {
        this.jobslipId = jobslipId;
    }
}
