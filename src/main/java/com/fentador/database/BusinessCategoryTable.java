/*
 * Names tbl_BusinessCategory, its primary key and its category column, plus the shared columns
 * from BaseTable.
 */
package com.fentador.database;

public class BusinessCategoryTable extends BaseTable {

    public static String tableName = "tbl_BusinessCategory";
    public static String primaryKey = "pk_businessCategoryID";
    public static String category = "category";

}
