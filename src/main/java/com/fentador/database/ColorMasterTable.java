/*
 * Names tbl_ColorMaster, keyed by pk_colorID and tied to an organization through
 * fk_parentOrganizationID.
 */
package com.fentador.database;

public class ColorMasterTable extends BaseTable{

    public static String tableName = "tbl_ColorMaster";
    public static String primaryKey = "pk_colorID";
    public static String colorName = "colorName";
    public static String organizationKey = "fk_parentOrganizationID";

}
