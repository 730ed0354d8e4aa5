package com.fentador.api.request;

/**
 * Body of deleting one purchased size line.
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class DeleteMaterialPurchasedRequest {

    private String sizeId;

    public DeleteMaterialPurchasedRequest(String sizeId) {
        this.sizeId = sizeId;
    }
}
