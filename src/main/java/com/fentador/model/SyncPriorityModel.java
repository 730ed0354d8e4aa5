/*
 * Holds one row of the sync priority table, a table name paired with its integer priority, read
 * from a cursor.
 */
package com.fentador.model;

import android.database.Cursor;

import com.fentador.database.SyncTablePriorityTable;

public class SyncPriorityModel extends BaseModel {
    private String tableName;
    private int priority;

    /**
     * Both columns are read without an index check, so the cursor must be positioned on a row
     * whose projection includes them.
     */
    public SyncPriorityModel(Cursor cursor) {
        setPriority(cursor.getInt(cursor.getColumnIndex(SyncTablePriorityTable.syncPriority)));
        setTableName(cursor.getString(cursor.getColumnIndex(SyncTablePriorityTable.tableNameColumn)));
    }

    public int getPriority() {
        return priority;
    }

    public String getTableName() {
        return tableName;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
