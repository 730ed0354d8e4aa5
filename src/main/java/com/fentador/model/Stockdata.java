/*
 * Holds one stock transfer's number, numeric state, and status and type strings, mapped by Gson to
 * the snake_case JSON keys named in the annotations. The state defaults to 0, both strings default
 * to empty and the number to null until data or a setter replaces them.
 */
package com.fentador.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Stockdata implements Serializable {
    @Expose
    @SerializedName("stock_transfer_number")
    private String stock_transfer_number;
    @Expose
    @SerializedName("stock_transfer_state")
    private int stock_transfer_state = 0;

    public String getStock_transfer_number() {
        return stock_transfer_number;
    }

    public int getStock_transfer_state() {
        return stock_transfer_state;
    }

    public void setStock_transfer_number(String stock_transfer_number) {
        this.stock_transfer_number = stock_transfer_number;
    }

    public void setStock_transfer_state(int stock_transfer_state) {
        this.stock_transfer_state = stock_transfer_state;
    }

    @Expose
    @SerializedName("transfer_status")
    private String transfer_status = "";

    public String getTransfer_status() {
        return transfer_status;
    }

    public void setTransfer_status(String transfer_status) {
        this.transfer_status = transfer_status;
    }

    public String getTransfer_type() {
        return transfer_type;
    }

    public void setTransfer_type(String transfer_type) {
        this.transfer_type = transfer_type;
    }

    /**
     * These annotations apply to the transfer_type field below despite the blank line. The field
     * is declared after its accessors, which Java allows.
     */
    @Expose
    @SerializedName("transfer_type")

    private String transfer_type = "";

}
