/*
 * Maps one job slip design material mapping row in both directions: the Cursor constructor reads
 * every mapped column, and getContentValue writes the same set back. Alongside the BaseModel audit
 * fields it copies its own identifiers, unit, three quantity values and primary flag, using column
 * names from JobslipDesignMaterialMappingTable and BaseTable. Quantities stay strings end to end,
 * so no parsing or arithmetic happens here. The isUpdate flag only decides whether the creation
 * columns go out.
 */
package com.fentador.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentador.database.BaseTable;
import com.fentador.database.JobslipDesignMaterialMappingTable;

import java.io.Serializable;

public class JobslipDesignMaterialMappingModel extends BaseModel implements Serializable {
    /**
     * Primary key value, read from and written to JobslipDesignMaterialMappingTable.primaryKey, so
     * an update's values also carry it.
     */
    private String jobslipDesMatMappingID;
    private String jobSlipMatColorID;
    private String unitID;
    /**
     * Order, average and total quantities are stored as given, and no relation between them is
     * computed or checked in this class.
     */
    private String orderQuantity;
    private String avgQuantity;
    private String totalQuantity;
    private String jobslipDesInfoID;
    /**
     * Read with getInt and written back as an int; this class passes the value through without
     * interpreting it.
     */
    private int isPrimary;

    /**
     * The cursor must be on a row and expose every column named below, since getColumnIndex
     * returns -1 for a missing name. The keys read match one for one those put in getContentValue,
     * except fkOrganizationId, which is only written.
     */
    public JobslipDesignMaterialMappingModel(Cursor cursor) {
        setJobslipDesMatMappingID(cursor.getString(cursor.getColumnIndex(JobslipDesignMaterialMappingTable.primaryKey)));
        setJobSlipMatColorID(cursor.getString(cursor.getColumnIndex(JobslipDesignMaterialMappingTable.jobSlipMatColorKey)));
        setUnitID(cursor.getString(cursor.getColumnIndex(JobslipDesignMaterialMappingTable.unitKey)));
        setOrderQuantity(cursor.getString(cursor.getColumnIndex(JobslipDesignMaterialMappingTable.orderQuantity)));
        setAvgQuantity(cursor.getString(cursor.getColumnIndex(JobslipDesignMaterialMappingTable.avgQuantity)));
        setTotalQuantity(cursor.getString(cursor.getColumnIndex(JobslipDesignMaterialMappingTable.totalQuantity)));
        setJobslipDesInfoID(cursor.getString(cursor.getColumnIndex(JobslipDesignMaterialMappingTable.jobslipDesignKey)));
        setIsPrimary(cursor.getInt(cursor.getColumnIndex(JobslipDesignMaterialMappingTable.isPrimary)));
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)));
        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)));
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)));
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)));
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)));
        setReferenceId(cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId)));
        setIsLocal(cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal)));
    }

    public String getAvgQuantity() {
        return avgQuantity;
    }

    /**
     * With isUpdate false it puts sixteen columns: eight table columns, six shared ones
     * (referenceId, recordStatus, modifiedDateTime, modifiedBy, fkOrganizationId, isLocal), then
     * the two creation ones. With isUpdate true it puts fourteen. fkOrganizationId comes from
     * getOrganizationID, which the cursor constructor here does not set.
     */
    public ContentValues getContentValue(boolean isUpdate) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(JobslipDesignMaterialMappingTable.primaryKey, getJobslipDesMatMappingID());
        contentValues.put(JobslipDesignMaterialMappingTable.jobSlipMatColorKey, getJobSlipMatColorID());
        contentValues.put(JobslipDesignMaterialMappingTable.unitKey, getUnitID());
        contentValues.put(JobslipDesignMaterialMappingTable.orderQuantity, getOrderQuantity());
        contentValues.put(JobslipDesignMaterialMappingTable.avgQuantity, getAvgQuantity());
        contentValues.put(JobslipDesignMaterialMappingTable.totalQuantity, getTotalQuantity());
        contentValues.put(JobslipDesignMaterialMappingTable.jobslipDesignKey, getJobslipDesInfoID());
        contentValues.put(JobslipDesignMaterialMappingTable.isPrimary, getIsPrimary());
        contentValues.put(BaseTable.referenceId, getReferenceId());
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

    public int getIsPrimary() {
        return isPrimary;
    }

    public String getJobSlipMatColorID() {
        return jobSlipMatColorID;
    }

    public String getJobslipDesInfoID() {
        return jobslipDesInfoID;
    }

    public String getJobslipDesMatMappingID() {
        return jobslipDesMatMappingID;
    }

    public String getOrderQuantity() {
        return orderQuantity;
    }

    public String getTotalQuantity() {
        return totalQuantity;
    }

    public String getUnitID() {
        return unitID;
    }

    public void setAvgQuantity(String avgQuantity) {
        this.avgQuantity = avgQuantity;
    }

    public void setIsPrimary(int isPrimary) {
        this.isPrimary = isPrimary;
    }

    public void setJobSlipMatColorID(String jobSlipMatColorID) {
        this.jobSlipMatColorID = jobSlipMatColorID;
    }

    public void setJobslipDesInfoID(String jobslipDesInfoID) {
        this.jobslipDesInfoID = jobslipDesInfoID;
    }

    public void setJobslipDesMatMappingID(String jobslipDesMatMappingID) {
        this.jobslipDesMatMappingID = jobslipDesMatMappingID;
    }

    public void setOrderQuantity(String orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public void setTotalQuantity(String totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public void setUnitID(String unitID) {
        this.unitID = unitID;
    }
}
