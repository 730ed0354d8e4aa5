/*
 * Holds a material id, a design id and a JsonArray of stock entries, all stored as given by the
 * constructor with no null checks.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

public class AddStockRequest {

    private String materialId;
    private String designId;
    private JsonArray stockData;

    public AddStockRequest(String materialId, String designId, JsonArray stockData) {
        this.materialId = materialId;
        this.designId = designId;
        this.stockData = stockData;
    }
}
