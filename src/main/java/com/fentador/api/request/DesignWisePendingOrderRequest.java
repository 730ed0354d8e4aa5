package com.fentador.api.request;

/**
 * Body of the pending orders of a design.
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class DesignWisePendingOrderRequest {

    private String designId;
    private int type;
    private String organizationId;
    private String search;

    public DesignWisePendingOrderRequest(String designId, int type, String organizationId, String search) {
        this.designId = designId;
        this.type = type;
        this.organizationId = organizationId;
        this.search = search;
    }
}
