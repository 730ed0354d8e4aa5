/*
 * Names tbl_JobslipMaterialInfo, which ties one material to a job slip through two foreign keys.
 */
package com.fentador.database;

public class JobslipMaterialInfoTable extends BaseTable{

    public static String tableName = "tbl_JobslipMaterialInfo";
    public static String primaryKey = "pk_jobslipMatInfoID";
    public static String jobSlipMasterKey = "fk_jobSlipMasterID";
    public static String materialKey = "fk_materialID";

}
