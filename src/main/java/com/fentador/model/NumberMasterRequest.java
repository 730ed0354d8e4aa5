/*
 * Wraps a Gson JsonArray in the field number_master; nothing here reads it back.
 */
package com.fentador.model;

import com.google.gson.JsonArray;

public class NumberMasterRequest {

    public NumberMasterRequest(JsonArray number_master) {
        this.number_master = number_master;
    }

    private JsonArray number_master;
}
