/*
 * Names tbl_DesignRecipeOtherInfoType and its type column, plus the shared columns from BaseTable.
 */
package com.fentador.database;

public class DesignRecipeOtherInfoTypeTable extends BaseTable{

    public static String tableName = "tbl_DesignRecipeOtherInfoType";
    public static String type = "type";

}
