/*
 * Names the job slip material color table: the row key, foreign keys to job slip material info,
 * color and unit, and the order quantity and taka detail columns.
 */
package com.fentador.database;

public class JobslipMaterialColorTable extends BaseTable {
    public static String tableName = "tbl_JobslipMaterialColorInfo";

    public static String primaryKeyColumn = "pk_jobSlipMatColorID";
    public static String jobSlipMatInfoKeyColumn = "fk_jobslipMatInfoID";
    public static String colorKeyColumn = "fk_colorID";
    public static String unitKeyColumn = "fk_unitID";

    public static String orderQuantityColumn = "orderQuantity";
    public static String takaDetailColumn = "takaDetail";

}
