package com.fentador.database;

/**
 * Table and column names for tbl_StaffMapping, used as SQL identifiers.
 */
public class StaffMappingTable extends BaseTable {

    public static String tableName = "tbl_StaffMapping";
    public static String primaryKey = "pk_staffMappingID";
    public static String userKey = "fk_userID";
    public static String staffKey = "fk_staffID";
    public static String customerOrgKey = "fk_customerOrgID";
    public static String type = "type";

    /* The names masters/CustomerListActivity (assign customers to a staff member) writes under. */
    public static String userId = userKey;
    public static String staffId = staffKey;
    public static String customerOrgId = customerOrgKey;
    /** a live mapping is a live record (the row's recordStatus 1). */
    public static String isActive = recordStatus;

}
