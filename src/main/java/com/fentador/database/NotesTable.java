/*
 * Names tbl_Notes, whose rows hold a note's type, header, description and file. Each note is
 * placed against a record by transactionMasterID, transactionType and transactionTypeID.
 */
package com.fentador.database;

public class NotesTable extends BaseTable{

    public static String tableName = "tbl_Notes";
    public static String primaryKey = "pk_noteID";
    public static String transactionMasterId = "transactionMasterID";
    public static String transactionType = "transactionType";
    public static String transactionTypeId = "transactionTypeID";
    public static String noteType = "noteType";
    public static String noteHeader = "noteHeader";
    public static String noteDescription = "noteDescription";
    public static String noteFile = "noteFile";

}
