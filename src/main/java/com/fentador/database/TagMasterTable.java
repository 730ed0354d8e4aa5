/*
 * Names tbl_TagMaster, with each tag name linked to an organization through
 * fk_parentOrganizationID.
 */
package com.fentador.database;

public class TagMasterTable extends BaseTable{

    public static String tableName = "tbl_TagMaster";
    public static String primaryKey = "pk_tagID";
    public static String organizationKey = "fk_parentOrganizationID";
    public static String tagName = "tagName";

}
