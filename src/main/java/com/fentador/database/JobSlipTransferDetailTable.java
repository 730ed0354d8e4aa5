/*
 * Names tbl_JobSlipTransferDetail. Its rows carry a from and a to karigar org id and name for a
 * job slip, with the job, a description and a createdDate column kept separate from the inherited
 * createdDateTime.
 */
package com.fentador.database;

public class JobSlipTransferDetailTable extends BaseTable {

    public static String tableName = "tbl_JobSlipTransferDetail";
    public static String primaryKey = "pk_JobslipTransDetailID";
    public static String jobSlipMasterKey = "fk_jobSlipMasterID";
    public static String toKarigarOrgId = "toKarigarOrgID";
    public static String toKarigarName = "tokarigarName";
    public static String fromKarigarOrgId = "fromKarigarOrgID";
    public static String fromKarigarName = "fromkarigarName";
    public static String jobKey = "fk_jobID";
    public static String description = "description";
    public static String createdDate = "createdDate";
}
