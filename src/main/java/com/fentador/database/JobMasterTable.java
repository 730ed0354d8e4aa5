/*
 * Names tbl_JobMaster, keyed by pk_jobID and linked to an organization through
 * fk_parentOrganizationID.
 */
package com.fentador.database;

public class JobMasterTable extends BaseTable{

    public static String tableName = "tbl_JobMaster";
    public static String primaryKey = "pk_jobID";
    public static String jobName = "jobName";
    public static String organizationKey = "fk_parentOrganizationID";
}
