/*
 * Immutable request body wrapping one JsonObject for packing slip export, held by reference with
 * no null check.
 */
package com.fentador.api.request;

import com.google.gson.JsonObject;

public final class ExcelSettingRequest {
    private final JsonObject packing_slip_export;

    public ExcelSettingRequest(JsonObject packing_slip_export) {
        this.packing_slip_export = packing_slip_export;
    }
}
