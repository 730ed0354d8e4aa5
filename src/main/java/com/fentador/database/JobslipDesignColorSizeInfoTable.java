/*
 * Names tbl_JobslipDesignColorSizeInfo, which holds a quantity per size under one
 * JobslipDesignColorInfo row through fk_jobSlipDesColorID.
 */
package com.fentador.database;

public class JobslipDesignColorSizeInfoTable extends BaseTable{

    public static String tableName = "tbl_JobslipDesignColorSizeInfo";
    public static String primaryKey = "pk_JobslipDesignColorSizeInfoID";
    public static String jobslipDesignColorKey = "fk_jobSlipDesColorID";
    public static String quantity = "quantity";
    public static String sizeMasterKey = "fk_SizeMasterID";

}
