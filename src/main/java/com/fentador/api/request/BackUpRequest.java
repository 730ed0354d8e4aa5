package com.fentador.api.request;

/**
 * Body asking for the address to back the local database up to.
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class BackUpRequest {

    private String userId;
    private String organizationId;

    public BackUpRequest(String userId, String organizationId) {
        this.userId = userId;
        this.organizationId = organizationId;
    }
}
