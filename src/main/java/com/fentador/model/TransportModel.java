/*
 * Maps one transport entry, an id and a name, between server JSON, SQLite rows of
 * TransportMasterTable and the ContentValues used to write them. The JSONObject constructor reads
 * the id, the name and five audit values, while the Cursor constructor and getContentValue both
 * handle ten columns, adding organization id, reference id and isLocal. The Gson key names on the
 * fields, transport_id and transportName, are separate from the TransportMasterTable keys that the
 * JSONObject constructor uses.
 */
package com.fentador.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fentador.database.BaseTable;
import com.fentador.database.TransportMasterTable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TransportModel extends BaseModel
        implements Serializable {
    @Expose
    @SerializedName("transport_id")
    private String transportId;
    @Expose
    @SerializedName("transportName")
    private String transportName;

    public TransportModel() {

    }

    /**
     * Writes the same ten columns the Cursor constructor reads, so a row read into a model and
     * written back keeps every value.
     */
    public ContentValues getContentValue() {
        ContentValues values = new ContentValues();
        values.put(TransportMasterTable.primaryKey, getTransportId());
        values.put(TransportMasterTable.transportName, getTransportName());
        values.put(BaseTable.recordStatus, getRecordStatus());
        values.put(BaseTable.createdDateTime, getCreatedDateTime());
        values.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        values.put(BaseTable.modifiedBy, getModifiedBy());
        values.put(BaseTable.createdBy, getCreatedBy());
        values.put(BaseTable.fkOrganizationId, getOrganizationID());
        values.put(BaseTable.referenceId, getReferenceId());
        values.put(BaseTable.isLocal, getIsLocal());
        return values;
    }

    public String getTransportId() {
        return transportId;
    }

    public String getTransportName() {
        return transportName;
    }

    public void setTransportId(String transportId) {
        this.transportId = transportId;
    }

    public void setTransportName(String transportName) {
        this.transportName = transportName;
    }

    /**
     * Reads keys in order with throwing getters, so a missing key stops parsing: without
     * transportName the id is set but the name and every audit value stay at their defaults, and
     * the failure is only printed. Organization id, reference id and isLocal are never read from
     * the JSON.
     */
    public TransportModel(JSONObject jsonObject)
    {
        try {
            setTransportId(jsonObject.getString(TransportMasterTable.primaryKey));
            setTransportName(jsonObject.getString(TransportMasterTable.transportName));
            setRecordStatus(jsonObject.getInt(BaseTable.recordStatus));
            setCreatedDateTime(jsonObject.getString(BaseTable.createdDateTime));
            setModifiedDateTime(jsonObject.getString(BaseTable.modifiedDateTime));
            setModifiedBy(jsonObject.getInt(BaseTable.modifiedBy));
            setCreatedBy(jsonObject.getInt(BaseTable.createdBy));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every column is read without an index check, so the cursor must be positioned on a row whose
     * projection holds all ten.
     */
    public TransportModel(Cursor cursor) {
        setTransportId(cursor.getString(cursor.getColumnIndex(TransportMasterTable.primaryKey)));
        setTransportName(cursor.getString(cursor.getColumnIndex(TransportMasterTable.transportName)));
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
        setOrganizationID(cursor.getInt(cursor.getColumnIndex(BaseTable.fkOrganizationId)));
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        setIsLocal(cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal)));
    }
}
