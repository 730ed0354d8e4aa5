package com.fentador.model

import android.content.ContentValues
import android.database.Cursor
import com.digi.StringUtils
import com.fentador.database.BaseTable
import com.fentador.database.TagMasterTable
import com.fentador.utils.AppUtils
import java.io.Serializable

/**
 * Row model for TagMasterTable. keyName and isChecked are never written to or read from the
 * database, so they hold only in-memory state.
 */
data class TagModel(
    var tagMasterId: String? = "",
    var tagName: String? = "",
    var isChecked: Boolean? = false,
    var keyName: String = "",
    var parentOrganizationID: Int? = 0

) : BaseModel(), Serializable {
    fun getContentValue(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put(TagMasterTable.MASTER_PK, tagMasterId)
        contentValues.put(TagMasterTable.TAG_NAME, tagName)
        contentValues.put(BaseTable.CREATED_DATE_TIME, createdDateTime)
        contentValues.put(BaseTable.MODIFIED_DATE_TIME, modifiedDateTime)
        contentValues.put(BaseTable.MODIFIED_BY, modifiedBy)
        contentValues.put(BaseTable.CREATED_BY, createdBy)
        contentValues.put(BaseTable.RECORD_STATUS, recordStatus)
        contentValues.put(BaseTable.REFERENCE_ID, referenceId)
        contentValues.put(BaseTable.FK_ORGANIZATION_ID, organizationID)
        contentValues.put(BaseTable.IS_LOCAL, isLocal)
        // TAG_KEY is filled from AppUtils.getParentOrganizationId(), not from
        // parentOrganizationID. A value set on this instance is not stored.
        contentValues.put(TagMasterTable.TAG_KEY, AppUtils.getParentOrganizationId())
        return contentValues
    }

    /**
     * The cursor must already sit on a row. A column missing from the query makes getColumnIndex
     * return -1, and the read then throws.
     */
    fun setData(cursor: Cursor) {
        tagMasterId = cursor.getString(cursor.getColumnIndex(TagMasterTable.MASTER_PK))
        tagName = cursor.getString(cursor.getColumnIndex(TagMasterTable.TAG_NAME))
        if (!StringUtils.isEmpty(tagName)) {
            // Undo the doubled single quotes used when the name was stored
            tagName = tagName!!.replace("''", "'")
        }
        createdDateTime = cursor.getString(cursor.getColumnIndex(BaseTable.CREATED_DATE_TIME))
        modifiedDateTime = cursor.getString(cursor.getColumnIndex(BaseTable.MODIFIED_DATE_TIME))
        modifiedBy = cursor.getInt(cursor.getColumnIndex(BaseTable.MODIFIED_BY))
        createdBy = cursor.getInt(cursor.getColumnIndex(BaseTable.CREATED_BY))
        recordStatus = cursor.getInt(cursor.getColumnIndex(BaseTable.RECORD_STATUS))
        referenceId = cursor.getInt(cursor.getColumnIndex(BaseTable.REFERENCE_ID))
        isLocal = cursor.getInt(cursor.getColumnIndex(BaseTable.IS_LOCAL))
        organizationID = cursor.getInt(cursor.getColumnIndex(BaseTable.FK_ORGANIZATION_ID))
        parentOrganizationID = cursor.getInt(cursor.getColumnIndex(TagMasterTable.TAG_KEY))
    }
}
