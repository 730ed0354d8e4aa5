/*
 * Represents one designation row and converts it between three forms: a JSON object, a database
 * Cursor row, and ContentValues for writing to the local table. Column names come from
 * DesignationTable for the designation's own fields and from BaseTable for the shared status and
 * audit fields, which this class reaches through the inherited BaseModel members. The JSON and
 * cursor constructors fill almost the same fields; only the cursor path reads isLocal. An object
 * built either way can be saved with getContentValue.
 */
package com.fentador.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentador.database.BaseTable;
import com.fentador.database.DesignationTable;

import org.json.JSONException;
import org.json.JSONObject;

public class DesignationMaster extends BaseModel {



    /**
     * Kept as a string although the other keys are ints; it is read with getString from both the
     * JSON and the cursor.
     */
    private String designationId;

    private int parentOrganizationID;
    private String name;
    private int fkUserTypeId;
    private int isStaff;

    /**
     * Empty constructor for building a designation in code and then filling it through the
     * setters.
     */
    public DesignationMaster() {
    }

    /**
     * Builds the insert or update values for the designation table, one entry per column the
     * cursor constructor reads except isLocal, which is not written here.
     */
    public ContentValues getContentValue(){
        ContentValues cv = new ContentValues();
        cv.put(DesignationTable.primaryKeyColumn,getDesignationId());
        cv.put(DesignationTable.designationColumn,getName());
        cv.put(BaseTable.recordStatus,getRecordStatus());
        cv.put(DesignationTable.userTypeKeyColumn,getFkUserTypeId());
        cv.put(DesignationTable.isStaffColumn,getIsStaff());
        cv.put(BaseTable.fkOrganizationId,getOrganizationID());
        cv.put(DesignationTable.parentOrganizationKeyColumn,getParentOrganizationID());
        cv.put(BaseTable.createdBy,getCreatedBy());
        cv.put(BaseTable.createdDateTime,getCreatedDateTime());
        cv.put(BaseTable.modifiedBy,getModifiedBy());
        cv.put(BaseTable.modifiedDateTime,getModifiedDateTime());

        return cv;
    }

    public String getDesignationId() {
        return designationId;
    }

    public int getFkUserTypeId() {
        return fkUserTypeId;
    }

    public int getIsStaff() {
        return isStaff;
    }

    public String getName() {
        return name;
    }

    public int getParentOrganizationID() {
        return parentOrganizationID;
    }

    public void setDesignationId(String designationId) {
        this.designationId = designationId;
    }

    public void setFkUserTypeId(int fkUserTypeId) {
        this.fkUserTypeId = fkUserTypeId;
    }

    public void setIsStaff(int isStaff) {
        this.isStaff = isStaff;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentOrganizationID(int parentOrganizationID) {
        this.parentOrganizationID = parentOrganizationID;
    }

    /**
     * Reads the current row, so the cursor must already be moved onto a row and must contain every
     * listed column. getColumnIndex returns -1 for a missing column, and reading index -1 throws.
     */
    public DesignationMaster(Cursor cursor){
        this.setDesignationId(cursor.getString(cursor.getColumnIndex(DesignationTable.primaryKeyColumn)));
        this.setName(cursor.getString(cursor.getColumnIndex(DesignationTable.designationColumn)));
        this.setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        this.setFkUserTypeId(cursor.getInt(cursor.getColumnIndex(DesignationTable.userTypeKeyColumn)));
        this.setIsStaff(cursor.getInt(cursor.getColumnIndex(DesignationTable.isStaffColumn)));
        this.setOrganizationID(cursor.getInt(cursor.getColumnIndex(BaseTable.fkOrganizationId)));
        this.setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
        this.setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        this.setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        this.setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        this.setIsLocal(cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal)));
        this.setParentOrganizationID(cursor.getInt(cursor.getColumnIndex(DesignationTable.parentOrganizationKeyColumn)));
    }

    /**
     * Assigns fields in the order listed. getString and getInt throw JSONException when a key is
     * missing or its value cannot be converted, so every field after the failing key keeps its
     * default of null or zero. The exception is only printed, so the caller still receives a
     * partly filled object and cannot tell that parsing stopped. isLocal is not read here.
     */
    public DesignationMaster(JSONObject jsonObject){
        try {
            this.designationId = jsonObject.getString(DesignationTable.primaryKeyColumn);
            this.name = jsonObject.getString(DesignationTable.designationColumn);
            this.fkUserTypeId = jsonObject.getInt(DesignationTable.userTypeKeyColumn);
            this.isStaff = jsonObject.getInt(DesignationTable.isStaffColumn);
            this.recordStatus = jsonObject.getInt(BaseTable.recordStatus);
            this.createdBy = jsonObject.getInt(BaseTable.createdBy);
            this.createdDateTime = jsonObject.getString(BaseTable.createdDateTime);
            this.modifiedBy = jsonObject.getInt(BaseTable.modifiedBy);
            this.modifiedDateTime = jsonObject.getString(BaseTable.modifiedDateTime);
            this.organizationID = jsonObject.getInt(BaseTable.fkOrganizationId);
            this.parentOrganizationID = jsonObject.getInt(DesignationTable.parentOrganizationKeyColumn);
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

}
