/*
 * Holds one user-to-staff mapping row, with its organization name and the shared audit columns
 * inherited from BaseModel, and moves it between this object and the database. getContentValue
 * packs the fields into ContentValues keyed by table column names, and setData fills them back
 * from a Cursor row. Neither method writes isChecked, and getContentValue never writes
 * parentOrganizationId, which only setData fills.
 */
package com.fentador.model

import android.content.ContentValues
import android.database.Cursor
import com.fentador.database.BaseTable
import com.fentador.database.OrganizationTable
import com.fentador.database.UserStaffMappingTable
import java.io.Serializable

/**
 * Strings default to empty, but their nullable types let setData store null when a cursor column
 * holds SQL NULL.
 */
data class OfficeStaffMappingModel(
    var userStaffMappingId: String? = "",
    var userId: String? = "",
    var staffId: String? = "",
    var organization_name: String? = "",
    var parentOrganizationId: String? = "",
    var headOrganizationId: String? = "",
    var isChecked: Boolean = false
) : BaseModel(),
    Serializable {
    /**
     * Column names come from three tables, so one set of values mixes mapping, organization-name
     * and shared audit columns.
     */
    fun getContentValue(): ContentValues {
        val values = ContentValues()
        values.put(UserStaffMappingTable.primaryKey, userStaffMappingId)
        values.put(UserStaffMappingTable.userKey, userId)
        values.put(UserStaffMappingTable.staffKey, staffId)
        values.put(OrganizationTable.organizationNameColumn, organization_name)
        values.put(BaseTable.createdDateTime, createdDateTime)
        values.put(BaseTable.modifiedDateTime, modifiedDateTime)
        values.put(BaseTable.modifiedBy, modifiedBy)
        values.put(BaseTable.createdBy, createdBy)
        values.put(BaseTable.recordStatus, recordStatus)
        values.put(BaseTable.referenceId, referenceId)
        values.put(BaseTable.fkOrganizationId, organizationID)
        values.put(BaseTable.isLocal, isLocal)
        values.put(UserStaffMappingTable.headOrgKey, headOrganizationId)
        return values
    }

    /**
     * Expects the cursor to sit on a row and expose every column named here; an absent name makes
     * getColumnIndex return -1, which the getters cannot read.
     */
    fun setData(cursor: Cursor) {
        userStaffMappingId = cursor.getString(cursor.getColumnIndex(UserStaffMappingTable.primaryKey))
        userId = cursor.getString(cursor.getColumnIndex(UserStaffMappingTable.userKey))
        staffId = cursor.getString(cursor.getColumnIndex(UserStaffMappingTable.staffKey))
        organization_name =
            cursor.getString(cursor.getColumnIndex(OrganizationTable.organizationNameColumn))
        createdDateTime = cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime))
        modifiedDateTime = cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime))
        // The audit ids, status and flags come back as Ints, matching the types getContentValue
        // put under the same keys.
        modifiedBy = cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy))
        createdBy = cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy))
        recordStatus = cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus))
        referenceId = cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId))
        isLocal = cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal))
        organizationID = cursor.getInt(cursor.getColumnIndex(BaseTable.fkOrganizationId))
        // The parent organization is read from the same organization id column
        parentOrganizationId = cursor.getString(cursor.getColumnIndex(BaseTable.fkOrganizationId))
        // The head organization has its own mapping column, unlike the parent above, so the two
        // ids can differ.
        headOrganizationId = cursor.getString(cursor.getColumnIndex(UserStaffMappingTable.headOrgKey))
    }
}
