package com.fentador.api.request;

/**
 * Body of the order counts by status for the given offices.
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class GetOrderCountByStatusRequest {

    private String organizationIds;

    public GetOrderCountByStatusRequest(String organizationIds) {
        this.organizationIds = organizationIds;
    }
}
