/*
 * Names for the organization type master table: its key, type name and photo columns.
 */
package com.fentador.database;

public class OrganizationTypeTable extends BaseTable {
    public static String tableName = "tbl_OrganizationTypeMaster";

    public static String primaryKeyColumn = "pk_organizationTypeID";
    public static String organizationTypeNameColumn = "organizationTypeName";
    public static String photoColumn = "photo";
}
