/*
 * Carries one user reminder that Gson reads from or writes to JSON: a reminder id, a date string,
 * a description and a processed flag, each under its snake_case key.
 */
package com.fentador.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RemindDataModel implements Serializable {

    /**
     * An Integer rather than an int, so it stays null when the JSON lacks user_remind_id.
     */
    @Expose
    @SerializedName("user_remind_id")
    private Integer userRemindId;

    @Expose
    @SerializedName("remind_date")
    private String remindDate;

    @Expose
    @SerializedName("description")
    private String description;
    /**
     * A plain int, so a missing processed key leaves 0.
     */
    @Expose
    @SerializedName("processed")
    private int processed;

    public String getDescription() {
        return description;
    }

    public int getProcessed() {
        return processed;
    }

    public String getRemindDate() {
        return remindDate;
    }

    public Integer getUserRemindId() {
        return userRemindId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProcessed(int processed) {
        this.processed = processed;
    }

    public void setRemindDate(String remindDate) {
        this.remindDate = remindDate;
    }

    public void setUserRemindId(Integer userRemindId) {
        this.userRemindId = userRemindId;
    }
}
