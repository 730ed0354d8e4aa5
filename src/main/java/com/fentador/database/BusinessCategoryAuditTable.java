/*
 * Names tbl_BusinessCategory, the same table and primary key as BusinessCategoryTable, plus audit
 * aliases whose strings equal the inherited createdBy, createdDateTime, modifiedBy and
 * modifiedDateTime.
 */
package com.fentador.database;

public class BusinessCategoryAuditTable extends BaseTable {

    public static String tableName = "tbl_BusinessCategory";
    public static String primaryKey = "pk_businessCategoryID";
    public static String category = "category";
    public static String createdByUser = "createdBy";
    public static String createdAt = "createdDateTime";
    public static String modifiedByUser = "modifiedBy";
    public static String modifiedAt = "modifiedDateTime";

}
