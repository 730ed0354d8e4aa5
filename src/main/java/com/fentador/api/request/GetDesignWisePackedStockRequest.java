package com.fentador.api.request;

/**
 * Body of a design's packed (or generated, or ready) stock.
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class GetDesignWisePackedStockRequest {

    private String designId;
    private String organizationId;
    private String search;

    public GetDesignWisePackedStockRequest(String designId, String organizationId, String search) {
        this.designId = designId;
        this.organizationId = organizationId;
        this.search = search;
    }
}
