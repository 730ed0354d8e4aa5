/*
 * Maps one DesignCategoryMappingTable row to and from an object. It uses the same mapping columns
 * as DesignCategoryMappingModel under different property names and has no category master fields.
 * getContentValue and setData cover the same set of columns, fkOrganizationId included, so a row
 * read with setData can be written back through getContentValue with nothing lost.
 */
package com.fentador.model

import android.content.ContentValues
import android.database.Cursor
import com.fentador.database.BaseTable
import com.fentador.database.DesignCategoryMappingTable
import java.io.Serializable

data class DesignCategoryModel(
        var designCategoryMapMasterId: String? = "",
        var itemType: String? = "",
        var itemTypeId:String? = "",
        var sizeId: String? = "",
        var categoryMasterId: String? = "",
        var price :Double? = 0.0

): BaseModel(), Serializable {

    /**
     * designCategoryMapMasterId fills the primary key, and sizeId and categoryMasterId fill the
     * size and category master key columns; null properties are stored as SQL NULL.
     */
    fun getContentValue(): ContentValues {

        val cv = ContentValues()
        cv.put(DesignCategoryMappingTable.primaryKey, designCategoryMapMasterId)
        cv.put(DesignCategoryMappingTable.itemType, itemType)
        cv.put(DesignCategoryMappingTable.itemTypeId, itemTypeId)
        cv.put(DesignCategoryMappingTable.sizeMasterKey, sizeId)
        cv.put(DesignCategoryMappingTable.categoryMasterKey, categoryMasterId)
        cv.put(DesignCategoryMappingTable.price, price)

        cv.put(BaseTable.createdDateTime, createdDateTime)
        cv.put(BaseTable.modifiedDateTime, modifiedDateTime)
        cv.put(BaseTable.modifiedBy, modifiedBy)
        cv.put(BaseTable.createdBy, createdBy)
        cv.put(BaseTable.recordStatus, recordStatus)
        cv.put(BaseTable.referenceId, referenceId)
        // The organization id is written here, so rows saved through this model carry the
        // organization column that DesignCategoryMappingModel leaves out.
        cv.put(BaseTable.fkOrganizationId, organizationID)
        cv.put(BaseTable.isLocal, isLocal)


        return cv
    }

    /**
     * Fills the object from the cursor's current row by column name. The projection must include
     * every mapping and BaseTable column read below, fkOrganizationId included, because a missing
     * name makes getColumnIndex return -1.
     */
    fun setData(cursor: Cursor) {
        designCategoryMapMasterId = cursor.getString(cursor.getColumnIndex(DesignCategoryMappingTable.primaryKey))
        itemType = cursor.getString(cursor.getColumnIndex(DesignCategoryMappingTable.itemType))
        itemTypeId = cursor.getString(cursor.getColumnIndex(DesignCategoryMappingTable.itemTypeId))
        sizeId = cursor.getString(cursor.getColumnIndex(DesignCategoryMappingTable.sizeMasterKey))
        categoryMasterId = cursor.getString(cursor.getColumnIndex(DesignCategoryMappingTable.categoryMasterKey))
        price = cursor.getDouble(cursor.getColumnIndex(DesignCategoryMappingTable.price))
        createdDateTime = cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime))
        modifiedDateTime = cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime))
        modifiedBy = cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy))
        createdBy = cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy))
        recordStatus = cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus))
        referenceId = cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId))
        isLocal = cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal))
        organizationID = cursor.getInt(cursor.getColumnIndex(BaseTable.fkOrganizationId))
    }
}
