/*
 * Holds one job slip design info record (master, design and piece identifiers plus job rate
 * fields, all kept as strings) on top of BaseModel's audit fields. It moves the audit part between
 * a Cursor row and ContentValues. Reading a row through the Cursor constructor sets only the
 * inherited audit values, and the design and rate fields come only from setters. getContentValue
 * writes those audit values back and adds the creation columns only when isUpdate is false.
 */
package com.fentador.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentador.database.BaseTable;

import java.io.Serializable;

public class JobslipDesignInfoModel extends BaseModel implements Serializable {

    private String jobslipDesInfoID;
    private String jobSlipMasterID;
    private String designID;
    private String pieceID;
    /**
     * Held as a String like the other fields here, and no conversion to a number is done in this
     * class.
     */
    private String isPieceWiseRate;
    private String jobRate;
    private String jobRatePerUnit;


    /**
     * Requires a cursor positioned on a row that holds every audit column read below; the design
     * and rate fields stay null after this constructor.
     */
    public JobslipDesignInfoModel(Cursor cursor) {
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        setIsLocal(cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal)));
    }


    /**
     * For an insert (isUpdate false) the result has seven columns, the five shared ones plus
     * createdDateTime and createdBy; for an update it has five.
     */
    public ContentValues getContentValue(boolean isUpdate) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(BaseTable.recordStatus, getRecordStatus());
        contentValues.put(BaseTable.modifiedDateTime, getModifiedDateTime());
        contentValues.put(BaseTable.modifiedBy, getModifiedBy());
        contentValues.put(BaseTable.fkOrganizationId, getOrganizationID());
        contentValues.put(BaseTable.isLocal, getIsLocal());
        if (!isUpdate) {
            contentValues.put(BaseTable.createdDateTime, getCreatedDateTime());
            contentValues.put(BaseTable.createdBy, getCreatedBy());
        }
        return contentValues;
    }

    public String getDesignID() {
        return designID;
    }

    public String getIsPieceWiseRate() {
        return isPieceWiseRate;
    }

    public String getJobRate() {
        return jobRate;
    }

    public String getJobRatePerUnit() {
        return jobRatePerUnit;
    }

    public String getJobSlipMasterID() {
        return jobSlipMasterID;
    }

    public String getJobslipDesInfoID() {
        return jobslipDesInfoID;
    }

    public String getPieceID() {
        return pieceID;
    }

    public void setDesignID(String designID) {
        this.designID = designID;
    }

    public void setIsPieceWiseRate(String isPieceWiseRate) {
        this.isPieceWiseRate = isPieceWiseRate;
    }

    public void setJobRate(String jobRate) {
        this.jobRate = jobRate;
    }

    public void setJobRatePerUnit(String jobRatePerUnit) {
        this.jobRatePerUnit = jobRatePerUnit;
    }

    public void setJobSlipMasterID(String jobSlipMasterID) {
        this.jobSlipMasterID = jobSlipMasterID;
    }

    public void setJobslipDesInfoID(String jobslipDesInfoID) {
        this.jobslipDesInfoID = jobslipDesInfoID;
    }

    public void setPieceID(String pieceID) {
        this.pieceID = pieceID;
    }
}
