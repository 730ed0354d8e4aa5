/*
 * Represents one identity-proof type with an id, a name and a record status, read from JSON or
 * from a Cursor row and written back as ContentValues. All three paths use the same three columns
 * from IdProofTable and BaseTable, so a proof parsed from JSON can be stored and read back
 * unchanged.
 */
package com.fentador.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentador.database.BaseTable;
import com.fentador.database.IdProofTable;

import org.json.JSONException;
import org.json.JSONObject;

public class IdProofMaster extends BaseModel{
    private int proofId;
    private String name;

    /**
     * A missing or unconvertible key throws JSONException, which is printed and swallowed, leaving
     * later fields at null or zero.
     */
    public IdProofMaster(JSONObject jsonObject) {
        try {
            this.proofId = jsonObject.getInt(IdProofTable.primaryKeyColumn);
            this.name = jsonObject.getString(IdProofTable.idNameColumn);
            this.recordStatus = jsonObject.getInt(BaseTable.recordStatus);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public ContentValues getContentValue(){
        ContentValues cv = new ContentValues();
        cv.put(IdProofTable.primaryKeyColumn,getProofId());
        cv.put(IdProofTable.idNameColumn,getName());
        cv.put(BaseTable.recordStatus,getRecordStatus());
        return cv;
    }

    public String getName() {
        return name;
    }

    public int getProofId() {
        return proofId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProofId(int proofId) {
        this.proofId = proofId;
    }

    public IdProofMaster(Cursor cursor){
        this.setProofId(cursor.getInt(cursor.getColumnIndex(IdProofTable.primaryKeyColumn)));
        this.setName(cursor.getString(cursor.getColumnIndex(IdProofTable.idNameColumn)));
        this.setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
    }
}
