package com.fentador.api.request;

/**
 * Body of the purchase inwards list.
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class GetPurchaseInwardRequest {

    private String search;
    private String organizationId;

    public GetPurchaseInwardRequest(String search, String organizationId) {
        this.search = search;
        this.organizationId = organizationId;
    }
}
