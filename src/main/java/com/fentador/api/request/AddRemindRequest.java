package com.fentador.api.request;

/**
 * Body of saving a reminder: its id (0 for a new one), its description and when it is due.
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class AddRemindRequest {

    private int remindId;
    private String description;
    private String remindDate;

    public AddRemindRequest(int remindId, String description, String remindDate) {
        this.remindId = remindId;
        this.description = description;
        this.remindDate = remindDate;
    }
}
