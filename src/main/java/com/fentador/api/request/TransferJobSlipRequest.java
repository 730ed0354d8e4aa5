/*
 * Holds the values for moving a job slip log entry from one karigar id to another, with the job
 * type, description and creation date as strings.
 */
package com.fentador.api.request;

public class TransferJobSlipRequest {
    private int jobslip_log_id;
    private int jobslip_master_id;
    private String to_karigar_id;
    private String from_karigar_id;
    private String job_type_id;
    private String description;
    private String createdDate;


    /**
     * No argument is checked, so any String field may be null.
     */
    public TransferJobSlipRequest(int jobslip_log_id,int jobslip_master_id, String to_karigar_id, String from_karigar_id, String job_type_id, String description, String createdDate) {
        this.jobslip_log_id = jobslip_log_id;
        this.jobslip_master_id = jobslip_master_id;
        this.to_karigar_id = to_karigar_id;
        this.from_karigar_id = from_karigar_id;
        this.job_type_id = job_type_id;
        this.description = description;
        this.createdDate = createdDate;
    }
}
