/*
 * Holds configuration values: two JsonObject values, tax and minimum_stock_qty; six Strings for
 * the dispatch, taka, stock, number master and HSN settings; and one int, is_color_config. The
 * constructor sets every field, and there are no getters or setters, so nothing in this class
 * reads them back.
 */
package com.fentador.api.request;

import com.google.gson.JsonObject;

public class AddConfigurationRequest {
    private JsonObject tax;
    private JsonObject minimum_stock_qty;
    private String readyToDispatch;
    private String isDesignWiseTaka;
    private String isRestrictStock;
    private String isPieceStock;
    private String numberMasterStatus;
    private String hsn_code;
    private int is_color_config;

    /**
     * minimum_stock_qty is the last argument even though it is the second field, and tax comes
     * first. Since six of the arguments are Strings, swapping two of them still compiles and
     * stores them in the wrong fields.
     */
    public AddConfigurationRequest(JsonObject tax, String readyToDispatch, String isDesignWiseTaka, String isRestrictStock, String isPieceStock, String numberMasterStatus,String hsn_code,int is_color_config,JsonObject minimum_stock_qty) {
        this.tax = tax;
        this.minimum_stock_qty = minimum_stock_qty;
        this.readyToDispatch = readyToDispatch;
        this.isDesignWiseTaka = isDesignWiseTaka;
        this.isRestrictStock = isRestrictStock;
        this.isPieceStock = isPieceStock;
        this.numberMasterStatus = numberMasterStatus;
        this.hsn_code = hsn_code;
        this.is_color_config = is_color_config;
    }
}
