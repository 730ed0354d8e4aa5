/*
 * Names tbl_TransportMaster, with its pk_transportID key and transportName column.
 */
package com.fentador.database;

public class TransportMasterTable extends BaseTable{

    public static String tableName = "tbl_TransportMaster";
    public static String primaryKey = "pk_transportID";
    public static String transportName = "transportName";

}
