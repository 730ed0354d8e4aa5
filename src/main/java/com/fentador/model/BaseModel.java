/*
 * Shared audit and bookkeeping fields for the model classes, with getters and setters and no
 * behaviour of its own. Subclasses fill these from JSON, cursors or parcels and write them back
 * into ContentValues.
 */
package com.fentador.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.google.gson.JsonObject;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {

    /**
     * Fields are package-private, so models in this package such as CityMasters assign them
     * directly instead of going through setters.
     */
    @Expose
    @SerializedName("createdDateTime")
    String createdDateTime;

    @Expose
    @SerializedName("modifiedDateTime")
    String modifiedDateTime;

    @Expose
    @SerializedName("modifiedBy")
    int modifiedBy;

    @Expose
    @SerializedName("createdBy")
    int createdBy;

    @Expose
    @SerializedName("record_status")
    int recordStatus;

    String fyYear;
    /**
     * Separate from AgentModel's own organizationId field; setting one leaves the other unchanged.
     */
    int organizationID;
    int referenceId;

    int isLocal;

    /**
     * A Gson JsonObject, not the org.json JSONObject the subclasses parse from; only its getter
     * and setter touch it here.
     */
    private JsonObject jsonData;

    public int getCreatedBy() {
        return createdBy;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public String getFyYear() {
        return fyYear;
    }

    public int getIsLocal() {
        return isLocal;
    }

    public JsonObject getJsonData() {
        return jsonData;
    }

    public int getModifiedBy() {
        return modifiedBy;
    }

    public String getModifiedDateTime() {
        return modifiedDateTime;
    }

    public int getOrganizationID() {
        return organizationID;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public int getReferenceId() {
        return referenceId;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public void setFyYear(String fyYear) {
        this.fyYear = fyYear;
    }

    public void setIsLocal(int isLocal) {
        this.isLocal = isLocal;
    }

    public void setJsonData(JsonObject jsonData) {
        this.jsonData = jsonData;
    }

    public void setModifiedBy(int modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedDateTime(String modifiedDateTime) {
        this.modifiedDateTime = modifiedDateTime;
    }

    public void setOrganizationID(int organizationID) {
        this.organizationID = organizationID;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }

    public void setReferenceId(int referenceId) {
        this.referenceId = referenceId;
    }
}
