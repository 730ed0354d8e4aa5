package com.fentador.api.request;

/**
 * Body of the sales-returned stock of a design.
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class GetDesignWiseSalesReturnStockRequest {

    private String designId;
    private int type;
    private String organizationId;

    public GetDesignWiseSalesReturnStockRequest(String designId, int type, String organizationId) {
        this.designId = designId;
        this.type = type;
        this.organizationId = organizationId;
    }
}
