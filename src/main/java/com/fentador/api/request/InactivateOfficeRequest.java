package com.fentador.api.request;

/**
 * Body of switching an office off (or on again).
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class InactivateOfficeRequest {

    private int organizationId;
    private int recordStatus;

    public InactivateOfficeRequest(int organizationId, int recordStatus) {
        this.organizationId = organizationId;
        this.recordStatus = recordStatus;
    }
}
