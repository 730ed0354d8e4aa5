package com.fentador.api.request;

/**
 * Body of the stock of one item (a design, or a material when type is 2) in an office.
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class GetItemWiseStockRequest {

    private String search;
    private String itemId;
    private Integer type;
    private String officeId;

    public GetItemWiseStockRequest(String search, String itemId, Integer type, String officeId) {
        this.search = search;
        this.itemId = itemId;
        this.type = type;
        this.officeId = officeId;
    }
}
