/*
 * Wraps a single JsonObject named data, stored as passed with no null check.
 */
package com.fentador.api.request;

import com.google.gson.JsonObject;

public class DatSyncRequest {
    private JsonObject data;

    public DatSyncRequest(JsonObject data) {
        this.data = data;
    }
}
