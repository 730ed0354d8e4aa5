/*
 * Immutable wrapper holding one JsonObject of notification settings by reference, with no null
 * check.
 */
package com.fentador.api.request;

import com.google.gson.JsonObject;

public final class NotificationSettingRequest {
    private final JsonObject jsonObject;

    public NotificationSettingRequest(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
