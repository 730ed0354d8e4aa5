/*
 * Carries one transfer entry of a jobslip as Gson reads or writes it, matching each field to a
 * snake_case JSON key through @SerializedName and @Expose. It records the jobslip master and log
 * ids, the job type and name, a description, the from and to karigar ids with their names, and a
 * creation date. Unlike the other models it does not extend BaseModel and has no cursor, JSON or
 * ContentValues code, so it is never stored in a table directly. Plain getters and setters are its
 * whole behavior.
 */
package com.fentador.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TransferModel implements Serializable {

    /**
     * The int ids are primitives, so a key missing from the JSON leaves the field at 0 rather than
     * null.
     */
    @Expose
    @SerializedName("jobslip_master_id")
    private int jobslipMasterId;
    @Expose
    @SerializedName("jobslip_log_id")
    private int jobslipLogId;
    @Expose
    @SerializedName("job_type_id")
    private int jobTypeId;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * The from and to sides each keep an id and a display name side by side; the two are set
     * independently and nothing here keeps them consistent.
     */
    @Expose
    @SerializedName("from_karigar_id")
    private int fromKarigarId;
    @Expose
    @SerializedName("from_karigar_name")
    private String fromKarigarName;

    @Expose
    @SerializedName("to_karigar_id")
    private int toKarigarId;

    @Expose
    @SerializedName("to_karigar_name")
    private String toKarigarName;

    @Expose
    @SerializedName("job_name")
    private String jobName;
    /**
     * The creation date stays as the raw string from the JSON and is not parsed or validated.
     */
    @Expose
    @SerializedName("created_date")
    private String createdDate;

    public String getCreatedDate() {
        return createdDate;
    }

    public String getDescription() {
        return description;
    }

    public int getFromKarigarId() {
        return fromKarigarId;
    }

    public String getFromKarigarName() {
        return fromKarigarName;
    }

    public String getJobName() {
        return jobName;
    }

    public int getJobTypeId() {
        return jobTypeId;
    }

    public int getJobslipLogId() {
        return jobslipLogId;
    }

    public int getJobslipMasterId() {
        return jobslipMasterId;
    }

    public int getToKarigarId() {
        return toKarigarId;
    }

    public String getToKarigarName() {
        return toKarigarName;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFromKarigarId(int fromKarigarId) {
        this.fromKarigarId = fromKarigarId;
    }

    public void setFromKarigarName(String fromKarigarName) {
        this.fromKarigarName = fromKarigarName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public void setJobTypeId(int jobTypeId) {
        this.jobTypeId = jobTypeId;
    }

    public void setJobslipLogId(int jobslipLogId) {
        this.jobslipLogId = jobslipLogId;
    }

    public void setJobslipMasterId(int jobslipMasterId) {
        this.jobslipMasterId = jobslipMasterId;
    }

    public void setToKarigarId(int toKarigarId) {
        this.toKarigarId = toKarigarId;
    }

    public void setToKarigarName(String toKarigarName) {
        this.toKarigarName = toKarigarName;
    }
}
