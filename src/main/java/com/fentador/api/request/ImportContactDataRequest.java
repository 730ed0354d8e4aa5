/*
 * Serializable request pairing an int type with a JsonArray of data. The constructor takes type
 * first and stores the array by reference.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

import java.io.Serializable;

public class ImportContactDataRequest implements Serializable {
    private JsonArray data;
    private int type;

    public ImportContactDataRequest(int type, JsonArray data) {
        this.type = type;
        this.data = data;
    }
}
