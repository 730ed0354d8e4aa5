package com.fentador.api.request;

import e.c.d.i_2;

public class AddStockRequest {

    private String materialId;
    private String designId;
    private i_2 stockData;

    /**
     * No argument is checked, so any of them, null included, is stored as given.
     */
    public AddStockRequest(String materialId, String designId, i_2 stockData) {
        this.materialId = materialId;
        this.designId = designId;
        this.stockData = stockData;
    }
}
