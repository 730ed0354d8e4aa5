package com.fentador.api.request;

import e.c.d.JsonObject;

public final class NotificationSettingRequest {
    private final JsonObject jsonObject;

    /**
     * Holds the caller's JSON object by reference in the field jsonObject.
     */
    public NotificationSettingRequest(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
