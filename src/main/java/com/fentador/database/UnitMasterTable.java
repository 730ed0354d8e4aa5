/*
 * Names tbl_UnitMaster, with unit and short name columns and an isTakaActive column.
 */
package com.fentador.database;

public class UnitMasterTable extends BaseTable{

    public static String tableName = "tbl_UnitMaster";
    public static String primaryKey = "pk_unitID";
    public static String unitName = "unitName";
    public static String shortName = "shortName";
    public static String isTakaActive = "isTakaActive";

}
