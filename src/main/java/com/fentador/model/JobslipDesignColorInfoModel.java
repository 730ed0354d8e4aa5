/*
 * Maps one job slip design colour row between an SQLite Cursor and ContentValues, on top of the
 * audit fields kept by BaseModel. The Cursor constructor copies only the inherited audit columns
 * (status, created and modified stamps and users, reference id, local flag). The colour, quantity,
 * unit and identifier fields are filled only through their setters. getContentValue turns the
 * audit state back into column values and adds the creation columns only for a non-update write.
 */
package com.fentador.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentador.database.BaseTable;

import java.io.Serializable;

public class JobslipDesignColorInfoModel extends BaseModel implements Serializable {
    private String jobSlipDesColorID;
    private String jobslipDesInfoID;
    private String colorID;
    private String orderQuantity;
    private String unitID;
    private String dressTypeDetailID;


    /**
     * The cursor must sit on a row and include every column read here, because getColumnIndex
     * gives -1 for a column it lacks.
     */
    public JobslipDesignColorInfoModel(Cursor cursor) {
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        setIsLocal(cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal)));
    }

    public String getColorID() {
        return colorID;
    }


    /**
     * fkOrganizationId is taken from getOrganizationID, which this class's cursor constructor
     * never sets, so it has to be set on the model before building the values. With isUpdate true,
     * createdDateTime and createdBy are left out, so an update built from these values leaves
     * those stored columns as they were.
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

    public String getDressTypeDetailID() {
        return dressTypeDetailID;
    }

    public String getJobSlipDesColorID() {
        return jobSlipDesColorID;
    }

    public String getJobslipDesInfoID() {
        return jobslipDesInfoID;
    }

    public String getOrderQuantity() {
        return orderQuantity;
    }

    public String getUnitID() {
        return unitID;
    }

    public void setColorID(String colorID) {
        this.colorID = colorID;
    }

    public void setDressTypeDetailID(String dressTypeDetailID) {
        this.dressTypeDetailID = dressTypeDetailID;
    }

    public void setJobSlipDesColorID(String jobSlipDesColorID) {
        this.jobSlipDesColorID = jobSlipDesColorID;
    }

    public void setJobslipDesInfoID(String jobslipDesInfoID) {
        this.jobslipDesInfoID = jobslipDesInfoID;
    }

    public void setOrderQuantity(String orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public void setUnitID(String unitID) {
        this.unitID = unitID;
    }
}
