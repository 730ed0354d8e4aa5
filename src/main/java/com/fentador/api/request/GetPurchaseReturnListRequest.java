package com.fentador.api.request;

/**
 * Body of the purchase returns list.
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class GetPurchaseReturnListRequest {

    private String search;
    private String organizationId;

    public GetPurchaseReturnListRequest(String search, String organizationId) {
        this.search = search;
        this.organizationId = organizationId;
    }
}
