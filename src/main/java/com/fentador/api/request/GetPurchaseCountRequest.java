package com.fentador.api.request;

/**
 * Body of the purchase-order counts of the given offices.
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class GetPurchaseCountRequest {

    private String organizationIds;
    private int isPal;

    public GetPurchaseCountRequest(String organizationIds, int isPal) {
        this.organizationIds = organizationIds;
        this.isPal = isPal;
    }
}
