/*
 * Names tbl_UserRights and its snake_case columns: can_view, can_add, can_edit and can_delete per
 * user mapping and module, with parent, sequence and display name columns. It does not extend
 * BaseTable.
 */
package com.fentador.database;

public class UserRightsTable {

    public static String tableName = "tbl_UserRights";
    public static String userMappingId = "user_mapping_id";
    public static String moduleName = "module_name";
    public static String canView = "can_view";
    public static String canAdd = "can_add";
    public static String canEdit = "can_edit";
    public static String canDelete = "can_delete";
    public static String adminCreated = "admin_created";
    public static String parentModule = "parent_module";
    public static String seqNo = "seq_no";
    public static String parentSeqNo = "parent_seq_no";
    public static String displayName = "display_name";

}
