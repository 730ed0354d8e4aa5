/*
 * Names sync_table_priority. Its table_name column (tableNameColumn) differs from tableName, which
 * holds this table's own name.
 */
package com.fentador.database;

public class SyncTablePriorityTable extends BaseTable {

    public static String tableName = "sync_table_priority";
    public static String tableNameColumn = "table_name";
    public static String syncPriority = "sync_priority";

}
