/*
 * Represents one settle type record from any of three tables, chosen by an int selector: 0 for the
 * settle type table, 1 for the settle order type table and 2 for the settle purchase order type
 * table. The JSON constructor, the Cursor constructor and getContentValue each branch on that
 * selector. Each uses that table's id and name columns plus the shared record status column, so
 * callers must pass the same selector when reading and writing a given table.
 */
package com.fentador.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentador.database.BaseTable;
import com.fentador.database.SettleOrderTypeTable;
import com.fentador.database.SettlePurchaseOrderTypeTable;
import com.fentador.database.SettleTypeTable;

import org.json.JSONException;
import org.json.JSONObject;

public class SettleTypeMaster extends BaseModel {
    private int settleTypeId;
    private String name;

    /**
     * Reads the id, name and record status from a JSON object using the chosen table's keys; any
     * selector other than 0, 1 or 2 reads nothing. A JSONException is caught and printed, so
     * fields parsed before the failure keep their values. For example, an object with the id but
     * no name key leaves settleTypeId set, name null and recordStatus unchanged.
     */
    public SettleTypeMaster(JSONObject obj,int tableType) {
        try {
            if (tableType == 0){
                settleTypeId = obj.getInt(SettleTypeTable.primaryKey);
                name = obj.getString(SettleTypeTable.settleTypeName);
                recordStatus = obj.getInt(BaseTable.recordStatus);
            } else if (tableType == 1){
                settleTypeId = obj.getInt(SettleOrderTypeTable.primaryKeyColumn);
                name = obj.getString(SettleOrderTypeTable.settleOrderTypeNameColumn);
                recordStatus = obj.getInt(BaseTable.recordStatus);
            } else if (tableType == 2){
                settleTypeId = obj.getInt(SettlePurchaseOrderTypeTable.primaryKeyColumn);
                name = obj.getString(SettlePurchaseOrderTypeTable.settlePurchaseOrderTypeNameColumn);
                recordStatus = obj.getInt(BaseTable.recordStatus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds ContentValues for the table chosen by the selector; an unknown selector returns an
     * empty ContentValues instead of failing.
     */
    public ContentValues getContentValue(int tableName) {
        ContentValues values = new ContentValues();
        if (tableName == 0) {
            values.put(SettleTypeTable.primaryKey, getSettleTypeId());
            values.put(SettleTypeTable.settleTypeName, getName());
            values.put(BaseTable.recordStatus, getRecordStatus());
        } else if (tableName == 1) {
            values.put(SettleOrderTypeTable.primaryKeyColumn, getSettleTypeId());
            values.put(SettleOrderTypeTable.settleOrderTypeNameColumn, getName());
            values.put(BaseTable.recordStatus, getRecordStatus());
        } else if (tableName == 2) {
            values.put(SettlePurchaseOrderTypeTable.primaryKeyColumn, getSettleTypeId());
            values.put(SettlePurchaseOrderTypeTable.settlePurchaseOrderTypeNameColumn, getName());
            values.put(BaseTable.recordStatus, getRecordStatus());
        }
        return values;
    }

    public String getName() {
        return name;
    }

    public int getSettleTypeId() {
        return settleTypeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSettleTypeId(int settleTypeId) {
        this.settleTypeId = settleTypeId;
    }

    /**
     * Returns only the name, so anything that shows this object through toString displays the
     * name, or null when no name was set.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * The Cursor version of the JSON constructor, using the same selector values. The cursor must
     * be on a row that holds the chosen table's columns, and an unknown selector leaves every
     * field unset.
     */
    public SettleTypeMaster(Cursor cursor,int tableName) {
        if (tableName == 0){
            setSettleTypeId(cursor.getInt(cursor.getColumnIndex(SettleTypeTable.primaryKey)));
            setName(cursor.getString(cursor.getColumnIndex(SettleTypeTable.settleTypeName)));
            setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        } else if (tableName == 1){
            setSettleTypeId(cursor.getInt(cursor.getColumnIndex(SettleOrderTypeTable.primaryKeyColumn)));
            setName(cursor.getString(cursor.getColumnIndex(SettleOrderTypeTable.settleOrderTypeNameColumn)));
            setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        } else if (tableName == 2){
            setSettleTypeId(cursor.getInt(cursor.getColumnIndex(SettlePurchaseOrderTypeTable.primaryKeyColumn)));
            setName(cursor.getString(cursor.getColumnIndex(SettlePurchaseOrderTypeTable.settlePurchaseOrderTypeNameColumn)));
            setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        }
    }
}
