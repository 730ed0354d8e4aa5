/*
 * Names tbl_SizeMaster. sizeName and sizeValue both hold the string size, so they name one column.
 */
package com.fentador.database;

public class SizeMasterTable extends BaseTable{

    public static String tableName = "tbl_SizeMaster";
    public static String primaryKey = "pk_SizeMasterID";
    public static String sizeName = "size";
    public static String sizeValue = "size";
    public static String organizationKey = "fk_parentOrganizationID";

}
