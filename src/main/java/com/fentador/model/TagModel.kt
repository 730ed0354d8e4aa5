/*
 * Converts a tag between its in-memory form and a TagMasterTable row. getContentValue builds the
 * ContentValues for a write, and setData fills the object back from a Cursor row. Columns shared
 * by all tables come from the inherited BaseModel fields and the BaseTable names, while the tag
 * columns come from TagMasterTable. Neither method writes or reads isChecked or keyName, so those
 * two fields exist only in memory.
 */
package com.fentador.model

import android.content.ContentValues
import android.database.Cursor
import com.digi.StringUtils
import com.fentador.database.BaseTable
import com.fentador.database.TagMasterTable
import com.fentador.utils.AppUtils
import java.io.Serializable

/**
 * Because this is a data class, equals, hashCode and copy cover only the five constructor
 * properties, not inherited BaseModel fields such as recordStatus.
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
        contentValues.put(TagMasterTable.primaryKey, tagMasterId)
        contentValues.put(TagMasterTable.tagName, tagName)
        contentValues.put(BaseTable.createdDateTime, createdDateTime)
        contentValues.put(BaseTable.modifiedDateTime, modifiedDateTime)
        contentValues.put(BaseTable.modifiedBy, modifiedBy)
        contentValues.put(BaseTable.createdBy, createdBy)
        contentValues.put(BaseTable.recordStatus, recordStatus)
        contentValues.put(BaseTable.referenceId, referenceId)
        contentValues.put(BaseTable.fkOrganizationId, organizationID)
        contentValues.put(BaseTable.isLocal, isLocal)
        // This column takes its value from AppUtils.getParentOrganizationId() rather than from
        // parentOrganizationID, so a value set on this object is not what gets stored.
        contentValues.put(TagMasterTable.organizationKey, AppUtils.getParentOrganizationId())
        return contentValues
    }

    /**
     * The cursor must already sit on a row that has every column read below.
     */
    fun setData(cursor: Cursor) {
        tagMasterId = cursor.getString(cursor.getColumnIndex(TagMasterTable.primaryKey))
        tagName = cursor.getString(cursor.getColumnIndex(TagMasterTable.tagName))
        if (!StringUtils.isEmpty(tagName)) {
            // Undo the doubled single quotes used when the name was stored
            tagName = tagName!!.replace("''", "'")
        }
        createdDateTime = cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime))
        modifiedDateTime = cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime))
        modifiedBy = cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy))
        createdBy = cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy))
        recordStatus = cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus))
        referenceId = cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId))
        isLocal = cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal))
        organizationID = cursor.getInt(cursor.getColumnIndex(BaseTable.fkOrganizationId))
        parentOrganizationID = cursor.getInt(cursor.getColumnIndex(TagMasterTable.organizationKey))
    }
}
