package com.fentador.api.request;

/**
 * Body of the design-wise orders of the given offices.
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class GetOrganizationOrderDesignDetailRequest {

    private String organizationIds;
    private String search;
    private boolean isSetWise;

    public GetOrganizationOrderDesignDetailRequest(String organizationIds, String search, boolean isSetWise) {
        this.organizationIds = organizationIds;
        this.search = search;
        this.isSetWise = isSetWise;
    }
}
