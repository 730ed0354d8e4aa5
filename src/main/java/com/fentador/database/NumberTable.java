/*
 * Table and column names for number settings: job slip prefix and number, design prefix, and a
 * status column.
 */
package com.fentador.database;

public class NumberTable extends BaseTable {
    public static String tableName = "tbl_NumberMaster";

    public static String primaryKeyColumn = "pk_numberID";
    public static String jobSlipPrefixColumn = "jobSlipPrefix";
    public static String jobSlipNumberColumn = "jobSlipNumber";
    public static String designPrefixColumn = "designPrefix";
    public static String statusColumn = "status";
}
