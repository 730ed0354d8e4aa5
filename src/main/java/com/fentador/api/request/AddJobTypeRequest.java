/*
 * Holds a job type's id and name as Strings.
 */
package com.fentador.api.request;

public class AddJobTypeRequest {
    private String jobName;
    private String job_id;

    /**
     * The id is the first argument, even though jobName is declared first as a field.
     */
    public AddJobTypeRequest(String job_id,String jobName) {
        this.jobName = jobName;
        this.job_id = job_id;
    }
}
