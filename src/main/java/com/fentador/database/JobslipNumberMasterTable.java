/*
 * Names tbl_Jobslip_NumberMaster, which stores a jobSlipNumber against a job slip master id.
 */
package com.fentador.database;

public class JobslipNumberMasterTable extends BaseTable {

    public static String tableName = "tbl_Jobslip_NumberMaster";
    public static String primaryKey = "pk_JobslipNumberID";
    public static String jobSlipMasterKey = "fk_jobSlipMasterID";
    public static String jobSlipNumber = "jobSlipNumber";

}
