/*
 * Names one job slip master id together with an old and a new design id, all stored as given with
 * no checks.
 */
package com.fentador.api.request;

public class ChangeJobSlipRequest {

    private String jobslipMasterId;
    private String oldDesignId;
    private String newDesignId;

    public ChangeJobSlipRequest(String jobslipMasterId, String oldDesignId, String newDesignId) {
        this.jobslipMasterId = jobslipMasterId;
        this.oldDesignId = oldDesignId;
        this.newDesignId = newDesignId;
    }
}
