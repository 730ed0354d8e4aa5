/*
 * Names tbl_UserStaffMapping, which links a user id to a staff id under fk_parentOrganizationID
 * and a separate fk_headOrgID.
 */
package com.fentador.database;

public class UserStaffMappingTable extends BaseTable {

    public static String tableName = "tbl_UserStaffMapping";
    public static String primaryKey = "pk_UserStaffMappingID";
    public static String userKey = "fk_userID";
    public static String staffKey = "fk_staffID";
    public static String organizationKey = "fk_parentOrganizationID";
    public static String headOrgKey = "fk_headOrgID";

}
