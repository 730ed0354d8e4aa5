/*
 * Wraps one JsonObject in a package-private organization field, held by reference.
 */
package com.fentador.api.request;

import com.google.gson.JsonObject;

public class PdfSettingRequest {
    JsonObject organization;

    public PdfSettingRequest(JsonObject organization) {
        this.organization = organization;
    }
}
