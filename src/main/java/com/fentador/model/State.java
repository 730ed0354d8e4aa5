/*
 * Holds one row of the state master table: its id, country id and name, plus the record status
 * kept in BaseModel. The JSONObject constructor fills it from server data and the Cursor
 * constructor from a table row, both keyed by the StateMasterTable column names. getContentValue
 * maps those four values back to columns.
 */
package com.fentador.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentador.database.BaseTable;
import com.fentador.database.StateMasterTable;

import org.json.JSONException;
import org.json.JSONObject;

public class State extends BaseModel {


    private int stateId;
    private String stateName;
    private int fkCountryId;

    /**
     * Selection flag held only in memory. getContentValue does not write it and neither
     * constructor reads it, so every State starts unchecked.
     */
    private boolean isCheck = false;

    public ContentValues getContentValue() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(StateMasterTable.primaryKey, getStateId());
        contentValues.put(StateMasterTable.countryKey, getFkCountryId());
        contentValues.put(StateMasterTable.stateName, getStateName());
        contentValues.put(BaseTable.recordStatus, getRecordStatus());
        return contentValues;
    }

    public int getFkCountryId() {
        return fkCountryId;
    }

    public int getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setFkCountryId(int fkCountryId) {
        this.fkCountryId = fkCountryId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    /**
     * Reads in order and stops at the first JSONException, which is only printed. recordStatus is
     * read before stateName, so a row missing the name still gets its id, country and status while
     * stateName stays null.
     */
    public State(JSONObject rowObject) {
        try {
            stateId = rowObject.getInt(StateMasterTable.primaryKey);
            fkCountryId = rowObject.getInt(StateMasterTable.countryKey);


            recordStatus = rowObject.getInt(BaseTable.recordStatus);
            stateName = rowObject.getString(StateMasterTable.stateName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The cursor must be on a row that holds all four columns, and isCheck keeps its false
     * initializer.
     */
    public State(Cursor cursor){


        setStateId(cursor.getInt(cursor.getColumnIndex(StateMasterTable.primaryKey)));
        setFkCountryId(cursor.getInt(cursor.getColumnIndex(StateMasterTable.countryKey)));
        setStateName(cursor.getString(cursor.getColumnIndex(StateMasterTable.stateName)));
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
    }


}
