/*
 * Table and column names for the ID proof master: its key and ID name.
 */
package com.fentador.database;

public class IdProofTable extends BaseTable {
    public static String tableName = "tbl_IDProofMaster";

    public static String primaryKeyColumn = "pk_idProofID";
    public static String idNameColumn = "IDName";
}
