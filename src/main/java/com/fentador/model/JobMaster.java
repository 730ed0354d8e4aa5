/*
 * Represents one job master record with a name, a string primary key and organization links. It
 * converts the record between server JSON, job table cursor rows and ContentValues for writing.
 * Record status, reference id, created and modified data and the local flag come from BaseModel.
 * The jobId, isUpdate and isCheck fields live only in memory: none of the constructors or
 * getContentValue reads or writes them.
 */
package com.fentador.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.JsonObject;
import com.fentador.database.BaseTable;
import com.fentador.database.JobMasterTable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class JobMaster extends BaseModel implements Serializable {
    private String pkJobId = "";
    private int jobId;
    private String jobName = "";
    private boolean isCheck = false;
    private int parentOrganizationID;
    private int isUpdate;

    public JobMaster() {
    }

    /**
     * Created date and creator are added only when isCreated is false; when it is true, those two
     * columns are left out of the map. The organization id goes to the fkOrganizationId column and
     * the parent organization id to the organizationKey column.
     */
    public ContentValues getContentValue(boolean isCreated) {
        ContentValues contentValues = new ContentValues();
        if (!isCreated) {
            contentValues.put(BaseTable.createdDateTime, getCreatedDateTime());
            contentValues.put(BaseTable.createdBy, getCreatedBy());
        }
        contentValues.put(JobMasterTable.primaryKey, getPkJobId());
        contentValues.put(BaseTable.referenceId, getReferenceId());
        contentValues.put(BaseTable.recordStatus, getRecordStatus());
        contentValues.put(JobMasterTable.jobName, getJobName());
        contentValues.put(BaseTable.fkOrganizationId, getOrganizationID());
        contentValues.put(JobMasterTable.organizationKey, getParentOrganizationID());
        contentValues.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        contentValues.put(BaseTable.modifiedBy, getModifiedBy());
        contentValues.put(BaseTable.isLocal, getIsLocal());
        return contentValues;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public int getJobId() {
        return jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public int getParentOrganizationID() {
        return parentOrganizationID;
    }

    public String getPkJobId() {
        return pkJobId;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public void setParentOrganizationID(int parentOrganizationID) {
        this.parentOrganizationID = parentOrganizationID;
    }

    public void setPkJobId(String pkJobId) {
        this.pkJobId = pkJobId;
    }

    /**
     * A missing key raises JSONException, which is caught and printed, and every later field keeps
     * its default. referenceId and isLocal are never read from the JSON here.
     */
    public JobMaster(JSONObject jsonObject) {
        try {
            setPkJobId(jsonObject.getString(JobMasterTable.primaryKey));
            setJobName(jsonObject.getString(JobMasterTable.jobName));
            setRecordStatus(jsonObject.getInt(BaseTable.recordStatus));
            setOrganizationID(jsonObject.getInt(BaseTable.fkOrganizationId));
            setParentOrganizationID(jsonObject.getInt(JobMasterTable.organizationKey));
            setCreatedDateTime(jsonObject.getString(BaseTable.createdDateTime));
            setModifiedDateTime(jsonObject.getString(BaseTable.modifiedDateTime));
            setModifiedBy(jsonObject.getInt(BaseTable.modifiedBy));
            setCreatedBy(jsonObject.getInt(BaseTable.createdBy));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies selected columns of the current row into a Gson JsonObject keyed by the same column
     * names and passes it to setJsonData instead of setting fields here. The parent organization
     * key, createdBy and isLocal are not copied.
     */
    public JobMaster(Cursor cursor, boolean isCreation) {
        JsonObject param = new JsonObject();
        param.addProperty(JobMasterTable.primaryKey, cursor.getString(cursor.getColumnIndex(JobMasterTable.primaryKey)));
        param.addProperty(BaseTable.referenceId, cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        param.addProperty(JobMasterTable.jobName, cursor.getString(cursor.getColumnIndex(JobMasterTable.jobName)));
        param.addProperty(BaseTable.fkOrganizationId, cursor.getInt(cursor.getColumnIndex(BaseTable.fkOrganizationId)));
        param.addProperty(BaseTable.modifiedBy, cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        param.addProperty(BaseTable.recordStatus, cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        param.addProperty(BaseTable.createdDateTime, cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        param.addProperty(BaseTable.modifiedDateTime, cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        setJsonData(param);
    }

    /**
     * Sets fields directly from the current row, including the parent organization key and
     * creator. isLocal is not read here.
     */
    public JobMaster(Cursor cursor) {
        setPkJobId(cursor.getString(cursor.getColumnIndex(JobMasterTable.primaryKey)));
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        setJobName(cursor.getString(cursor.getColumnIndex(JobMasterTable.jobName)));
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        setOrganizationID(cursor.getInt(cursor.getColumnIndex(BaseTable.fkOrganizationId)));
        setParentOrganizationID(cursor.getInt(cursor.getColumnIndex(JobMasterTable.organizationKey)));
        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
    }
}
