/*
 * Carries one row that links a tag master to an item, identified by item type and item type id,
 * and moves it to and from the local database. getContentValue builds the column values for
 * TagMappingTable, including the audit and sync columns inherited from BaseModel. setData reads
 * those same columns back, plus the tag name. That name comes from TagMasterTable, so the cursor
 * must come from a query that joins both tables.
 */
package com.fentador.model

import android.content.ContentValues
import android.database.Cursor
import com.digi.StringUtils
import com.fentador.database.BaseTable
import com.fentador.database.TagMasterTable
import com.fentador.database.TagMappingTable
import java.io.Serializable

data class DesignTagMappingModel(
        var designTagMapId : String? = "",
        var tagMasterId    : String? = "",
        var itemType       : String? = "",
        var itemTypeId     : String? = "",
        var tagName        : String? = ""

) : BaseModel(), Serializable {

    /**
     * tagName is not written, because its column belongs to TagMasterTable rather than the mapping
     * table.
     */
    fun getContentValue() : ContentValues {
        return ContentValues().apply {
            put(TagMappingTable.primaryKey, designTagMapId)
            put(TagMappingTable.tagKey, tagMasterId)
            put(TagMappingTable.itemType, itemType)
            put(TagMappingTable.itemTypeId, itemTypeId)
            put(BaseTable.createdDateTime, createdDateTime)
            put(BaseTable.modifiedDateTime, modifiedDateTime)
            put(BaseTable.modifiedBy, modifiedBy)
            put(BaseTable.createdBy, createdBy)
            put(BaseTable.recordStatus, recordStatus)
            put(BaseTable.referenceId, referenceId)
            put(BaseTable.isLocal, isLocal)
        }
    }

    //Set the DesignTagMapping data Object from a cursor row
    fun setData(cursor: Cursor) {

        designTagMapId    = cursor.getString(cursor.getColumnIndex(TagMappingTable.primaryKey))
        tagMasterId       = cursor.getString(cursor.getColumnIndex(TagMappingTable.tagKey))
        itemType          = cursor.getString(cursor.getColumnIndex(TagMappingTable.itemType))
        itemTypeId        = cursor.getString(cursor.getColumnIndex(TagMappingTable.itemTypeId))
        tagName           =  cursor.getString(cursor.getColumnIndex(TagMasterTable.tagName))

        // Skipped when StringUtils.isEmpty reports the name empty. Otherwise each doubled single
        // quote becomes one, so a stored it''s reads back as it's.
        if (!StringUtils.isEmpty(tagName))
            tagName = tagName!!.replace("''", "'")

        createdDateTime   = cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime))
        modifiedDateTime  = cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime))
        // The audit and sync fields are read with getInt, so those columns must hold integer
        // values.
        modifiedBy        = cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy))
        createdBy         = cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy))
        recordStatus      = cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus))
        referenceId       = cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId))
        isLocal           = cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal))

    }
}
