/*
 * Names the designation master table and its columns as static strings, tying each designation to
 * a user type and a parent organization key.
 */
package com.fentador.database;

public class DesignationTable extends BaseTable {
    public static String tableName = "tbl_DesignationMaster";

    public static String primaryKeyColumn = "pk_designationID";
    public static String userTypeKeyColumn = "fk_userTypeID";
    public static String designationColumn = "designation";
    public static String isStaffColumn = "isStaff";
    public static String parentOrganizationKeyColumn = "fk_parentOrganizationID";
}
