/*
 * Maps a jobslip transfer record between an SQLite row and an object. getContentValue flattens the
 * transfer fields and the audit fields inherited from BaseModel into ContentValues for writing.
 * setData fills the same fields back from a cursor row. The write side stores only the karigar and
 * job IDs, but the read side also expects the two karigar names and the job name, so rows read
 * back must come from a query that supplies those extra columns.
 */
package com.fentador.model

import android.content.ContentValues
import android.database.Cursor
import com.fentador.database.BaseTable
import com.fentador.database.JobMasterTable
import com.fentador.database.JobSlipTransferDetailTable
import java.io.Serializable

/**
 * Jobslip to another karigar
 */
data class JobslipTransferModel(
        var transferDetailId: String? = "",
        var jobslipId: String? = "",
        var toKarigarId: String? = "",
        var toKarigarName: String? = "",
        var fromKarigarId: String? = "",
        var fromKarigarName: String? = "",
        var description: String? = "",
        var createDate: String? = "",
        var jobTypeId: String? = "",
        var jobName: String? = "") : BaseModel(), Serializable {


    /**
     * Keys come from JobSlipTransferDetailTable for the transfer columns and from BaseTable for
     * the shared audit columns. toKarigarName, fromKarigarName and jobName are not put here; on
     * read they come back only through the extra columns setData expects.
     */
    fun getContentValue(): ContentValues {
        val contentValues: ContentValues = ContentValues()

        contentValues.put(JobSlipTransferDetailTable.primaryKey, this.transferDetailId)
        contentValues.put(JobSlipTransferDetailTable.jobSlipMasterKey, this.jobslipId)
        contentValues.put(JobSlipTransferDetailTable.toKarigarOrgId, this.toKarigarId)
        contentValues.put(JobSlipTransferDetailTable.fromKarigarOrgId, this.fromKarigarId)
        contentValues.put(JobSlipTransferDetailTable.jobKey, this.jobTypeId)
        contentValues.put(JobSlipTransferDetailTable.description, this.description)
        contentValues.put(JobSlipTransferDetailTable.createdDate, this.createDate)
        // These audit values are inherited from BaseModel, and a null string field is put as a
        // null value for its column.
        contentValues.put(BaseTable.createdDateTime, this.createdDateTime)
        contentValues.put(BaseTable.modifiedDateTime, this.modifiedDateTime)
        contentValues.put(BaseTable.modifiedBy, this.modifiedBy)
        contentValues.put(BaseTable.createdBy, this.createdBy)
        contentValues.put(BaseTable.recordStatus, this.recordStatus)
        contentValues.put(BaseTable.referenceId, this.referenceId)
        contentValues.put(BaseTable.fkOrganizationId, this.organizationID)
        contentValues.put(BaseTable.isLocal, this.isLocal)

        return contentValues
    }

    /**
     * Reads the cursor's current row, so the caller must first position the cursor, for example
     * with moveToFirst or moveToNext. Every column named below must be present in the query
     * result, since getColumnIndex returns -1 for a column it cannot find.
     */
    fun setData(cursor: Cursor) {
        this.transferDetailId = cursor.getString(cursor.getColumnIndex(JobSlipTransferDetailTable.primaryKey))
        this.jobslipId = cursor.getString(cursor.getColumnIndex(JobSlipTransferDetailTable.jobSlipMasterKey))
        this.toKarigarId = cursor.getString(cursor.getColumnIndex(JobSlipTransferDetailTable.toKarigarOrgId))
        this.toKarigarName = cursor.getString(cursor.getColumnIndex(JobSlipTransferDetailTable.toKarigarName))
        this.fromKarigarId = cursor.getString(cursor.getColumnIndex(JobSlipTransferDetailTable.fromKarigarOrgId))
        this.fromKarigarName = cursor.getString(cursor.getColumnIndex(JobSlipTransferDetailTable.fromKarigarName))
        this.jobTypeId = cursor.getString(cursor.getColumnIndex(JobSlipTransferDetailTable.jobKey))
        this.createDate = cursor.getString(cursor.getColumnIndex(JobSlipTransferDetailTable.createdDate))
        // jobName is looked up under JobMasterTable's column name, so the query must bring the job
        // master table's name column into the result alongside the transfer columns.
        this.jobName = cursor.getString(cursor.getColumnIndex(JobMasterTable.jobName))
        this.description = cursor.getString(cursor.getColumnIndex(JobSlipTransferDetailTable.description))

        this.createdDateTime = cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime))
        this.modifiedDateTime = cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime))
        // The remaining audit fields are read with getInt, while the two timestamps above are read
        // as strings.
        this.modifiedBy = cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy))
        this.createdBy = cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy))
        this.recordStatus = cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus))
        this.referenceId = cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId))
        this.organizationID = cursor.getInt(cursor.getColumnIndex(BaseTable.fkOrganizationId))
        this.isLocal = cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal))
    }
}
