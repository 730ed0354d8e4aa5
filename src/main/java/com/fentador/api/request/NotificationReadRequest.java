package com.fentador.api.request;

/**
 * Body of marking a notification read.
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class NotificationReadRequest {

    private int notificationId;

    public NotificationReadRequest(int notificationId) {
        this.notificationId = notificationId;
    }
}
