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

/**
 * Transport master record, read from server JSON or a local row and written back through
 * getContentValue.
 */
public class TransportModel extends BaseModel
        implements Serializable {
    @Expose
    @SerializedName("transport_id")
    private String transportId;
    /**
     * The Gson key is camelCase, unlike transport_id; the org.json constructor reads
     * TransportMasterTable.TRANSPORT_NAME instead.
     */
    @Expose
    @SerializedName("transportName")
    private String transportName;

    public TransportModel() {

    }

    /**
     * Writes the organization, reference and local-flag columns from BaseModel along with the
     * transport fields.
     */
    public ContentValues getContentValue() {
        ContentValues values = new ContentValues();
        values.put(TransportMasterTable.TRANSPORT_ID, getTransportId());
        values.put(TransportMasterTable.TRANSPORT_NAME, getTransportName());
        values.put(BaseTable.RECORD_STATUS, getRecordStatus());
        values.put(BaseTable.CREATED_DATE_TIME, getCreatedDateTime());
        values.put(BaseTable.MODIFIED_DATE_TIME, getModifiedDateTime());
        values.put(BaseTable.MODIFIED_BY, getModifiedBy());
        values.put(BaseTable.CREATED_BY, getCreatedBy());
        values.put(BaseTable.ORGANIZATION_ID, getOrganizationID());
        values.put(BaseTable.REFERENCE_ID, getReferenceId());
        values.put(BaseTable.IS_LOCAL, getIsLocal());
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
     * Every key is required. A missing or mistyped one throws JSONException, which is only
     * printed, and the setters after it are skipped. Organization id, reference id and isLocal are
     * not read here.
     */
    public TransportModel(JSONObject jsonObject)
    {
        try {
            setTransportId(jsonObject.getString(TransportMasterTable.TRANSPORT_ID));
            setTransportName(jsonObject.getString(TransportMasterTable.TRANSPORT_NAME));
            setRecordStatus(jsonObject.getInt(BaseTable.RECORD_STATUS));
            setCreatedDateTime(jsonObject.getString(BaseTable.CREATED_DATE_TIME));
            setModifiedDateTime(jsonObject.getString(BaseTable.MODIFIED_DATE_TIME));
            setModifiedBy(jsonObject.getInt(BaseTable.MODIFIED_BY));
            setCreatedBy(jsonObject.getInt(BaseTable.CREATED_BY));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same columns getContentValue writes, so a stored row maps back to an equal set of
     * values. Every column must be in the cursor projection.
     */
    public TransportModel(Cursor cursor) {
        setTransportId(cursor.getString(cursor.getColumnIndex(TransportMasterTable.TRANSPORT_ID)));
        setTransportName(cursor.getString(cursor.getColumnIndex(TransportMasterTable.TRANSPORT_NAME)));
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.RECORD_STATUS)));
        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.CREATED_DATE_TIME)));
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.MODIFIED_DATE_TIME)));
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.MODIFIED_BY)));
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.CREATED_BY)));
        setOrganizationID(cursor.getInt(cursor.getColumnIndex(BaseTable.ORGANIZATION_ID)));
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.REFERENCE_ID)));
        setIsLocal(cursor.getInt(cursor.getColumnIndex(BaseTable.IS_LOCAL)));
    }
}
