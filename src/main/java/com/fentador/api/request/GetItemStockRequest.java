/*
 * Carries design_ids, material_ids and stock_orginization_id strings in constructor order. All
 * three are unchecked Strings, so swapped arguments still compile.
 */
package com.fentador.api.request;

public class GetItemStockRequest {
    private String design_ids;
    private String material_ids;
    private String stock_orginization_id;

    public GetItemStockRequest(String design_ids, String material_ids, String stock_orginization_id) {
        this.design_ids = design_ids;
        this.material_ids = material_ids;
        this.stock_orginization_id = stock_orginization_id;
    }
}
