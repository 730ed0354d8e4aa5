package com.fentador.api.request;

/**
 * Body of a design's packaged stock.
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class GetDesignWisePackagedStockRequest {

    private String designId;
    private String organizationId;

    public GetDesignWisePackagedStockRequest(String designId, String organizationId) {
        this.designId = designId;
        this.organizationId = organizationId;
    }
}
