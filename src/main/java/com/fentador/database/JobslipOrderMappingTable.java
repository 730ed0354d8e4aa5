/*
 * Names tbl_JobslipOrderMapping, whose rows link a job slip master id to an order id.
 */
package com.fentador.database;

public class JobslipOrderMappingTable extends BaseTable{

    public static String tableName = "tbl_JobslipOrderMapping";
    public static String primaryKey = "pk_JobslipOrderMappingID";
    public static String jobSlipMasterKey = "fk_jobSlipMasterID";
    public static String orderKey = "fk_orderID";

}
