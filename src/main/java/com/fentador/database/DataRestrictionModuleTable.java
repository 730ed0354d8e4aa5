/*
 * Names tbl_DataRestrictionModule, which ties a module and an organization to a restrictedDate
 * with a module title.
 */
package com.fentador.database;

public class DataRestrictionModuleTable extends BaseTable {

    public static String tableName = "tbl_DataRestrictionModule";
    public static String primaryKey = "pk_dataRestrictionModuleID";
    public static String moduleKey = "fk_moduleID";
    public static String organizationKey = "fk_organizationID";
    public static String moduleTitle = "moduleTitle";
    /**
     * Same string as BaseTable.referenceId. createdAt likewise repeats the inherited
     * createdDateTime.
     */
    public static String referenceKey = "reference_id";
    public static String restrictedDate = "restrictedDate";
    public static String createdAt = "createdDateTime";

}
