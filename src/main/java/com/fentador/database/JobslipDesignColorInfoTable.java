/*
 * Names tbl_JobslipDesignColorInfo, keyed by pk_jobSlipDesColorID, which gives an order quantity
 * per color, unit, dress type detail and size for one job slip design record.
 */
package com.fentador.database;

public class JobslipDesignColorInfoTable extends BaseTable{

    public static String tableName = "tbl_JobslipDesignColorInfo";
    public static String primaryKey = "pk_jobSlipDesColorID";
    public static String jobslipDesignKey = "fk_jobslipDesInfoID";
    public static String colorKey = "fk_colorID";
    public static String orderQuantity = "orderQuantity";
    public static String unitKey = "fk_unitID";
    public static String dressTypeDetailKey = "fk_dressTypeDetailID";
    public static String sizeMasterKey = "fk_SizeMasterID";

}
