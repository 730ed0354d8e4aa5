/*
 * Holds the dress type detail table name and its key, name and parent organization columns as
 * static strings.
 */
package com.fentador.database;

public class DressTypeDetailTable extends BaseTable {
    public static String tableName = "tbl_DressTypeDetail";

    public static String primaryKeyColumn = "pk_dressTypeDetailID";
    public static String dressTypeDetailNameColumn = "dressTypeDetailName";
    public static String parentOrganizationKeyColumn = "fk_parentOrganizationID";
}
