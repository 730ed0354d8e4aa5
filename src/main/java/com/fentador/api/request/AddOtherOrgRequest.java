/*
 * Wraps one JsonArray of organization names, stored by reference with no null check.
 */
package com.fentador.api.request;

import com.google.gson.JsonArray;

public class AddOtherOrgRequest {

    private JsonArray organizationNames;

    public AddOtherOrgRequest(JsonArray organizationNames) {
        this.organizationNames = organizationNames;
    }
}
