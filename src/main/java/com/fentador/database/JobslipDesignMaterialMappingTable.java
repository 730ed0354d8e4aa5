/*
 * Names tbl_JobslipDesignMaterialMapping, which links a job slip design record to a material
 * color. Each link carries order, average and total quantities per unit and an isPrimary column.
 */
package com.fentador.database;

public class JobslipDesignMaterialMappingTable extends BaseTable{

    public static String tableName = "tbl_JobslipDesignMaterialMapping";
    public static String primaryKey = "pk_JobslipDesMatMappingID";
    public static String jobSlipMatColorKey = "fk_jobSlipMatColorID";
    public static String unitKey = "fk_unitID";
    public static String orderQuantity = "orderQuantity";
    public static String avgQuantity = "avgQuantity";
    public static String totalQuantity = "totalQuantity";
    public static String jobslipDesignKey = "fk_jobslipDesInfoID";
    public static String isPrimary = "isPrimary";

}
