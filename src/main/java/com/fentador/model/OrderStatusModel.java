/*
 * Carries one job-slip status entry read from JSON: the slip's master id, its generated and manual
 * slip numbers, a job name and an integer status. Each field binds to its snake_case key through
 * @SerializedName.
 */
package com.fentador.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderStatusModel {
    @Expose
    @SerializedName("jobslip_master_id")
    private String jobSlipMasterId;

    @Expose
    @SerializedName("jobslip_no")
    private String jobSlipNo;

    @Expose
    @SerializedName("manualslip_no")
    private String manualSlipNo;

    @Expose
    @SerializedName("job_name")
    private String jobName;

    /**
     * A primitive int, so it reads 0 rather than null until a value is set or deserialized.
     */
    @Expose
    @SerializedName("status")
    private int status = 0;

    public String getJobName() {
        return jobName;
    }

    public String getJobSlipMasterId() {
        return jobSlipMasterId;
    }

    public String getJobSlipNo() {
        return jobSlipNo;
    }

    public String getManualSlipNo() {
        return manualSlipNo;
    }

    public int getStatus() {
        return status;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public void setJobSlipMasterId(String jobSlipMasterId) {
        this.jobSlipMasterId = jobSlipMasterId;
    }

    public void setJobSlipNo(String jobSlipNo) {
        this.jobSlipNo = jobSlipNo;
    }

    public void setManualSlipNo(String manualSlipNo) {
        this.manualSlipNo = manualSlipNo;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
