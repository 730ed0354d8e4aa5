/*
 * Names tbl_JobslipMaterialPurchaseMapping, which links a job slip material record to a purchase
 * master record.
 */
package com.fentador.database;

public class JobslipMaterialPurchaseMappingTable extends BaseTable{

    public static String tableName = "tbl_JobslipMaterialPurchaseMapping";
    public static String primaryKey = "pk_jobslipMaterialPurchaseMappingID";
    public static String jobslipMatInfoKey = "fk_jobslipMatInfoID";
    public static String purchaseMasterKey = "fk_purchaseMasterID";

}
