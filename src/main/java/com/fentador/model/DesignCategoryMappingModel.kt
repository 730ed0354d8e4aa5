/*
 * Holds one design-category mapping row together with its category master details, and converts
 * between SQLite rows and objects. setData fills every field from a cursor whose columns include
 * both DesignCategoryMappingTable and CategoryMasterTable names. getContentValue writes back only
 * the mapping and BaseTable audit columns, so category name, discount, discount type and the MRP
 * flag are read here but never saved. setPrice(Long) lets Java callers store a rounded price.
 */
package com.fentador.model

import android.content.ContentValues
import android.database.Cursor
import com.digi.StringUtils
import com.fentador.database.BaseTable
import com.fentador.database.CategoryMasterTable
import com.fentador.database.DesignCategoryMappingTable
import java.io.Serializable

data class DesignCategoryMappingModel(
        var designCategoryMapId: String? = "",
        var categoryMasterID: String? = "",
        var categoryName: String? = "",
        var sizeMasterID: String? = "",
        var itemType: String? = "",
        var discountType : Int? = 0 ,
        var isAddedIntoMRP: Int? = 0 ,
        var itemTypeId: String? = "",
        var price: Double? = 0.0 ,
        var discount : Double? = 0.0
) : BaseModel(), Serializable {


    /**
     * Builds a row for DesignCategoryMappingTable alone: every key comes from that table or
     * BaseTable, so the result suits an insert or update of the mapping table without touching the
     * category master.
     */
    fun getContentValue(): ContentValues {

        val cv = ContentValues()
        cv.put(DesignCategoryMappingTable.primaryKey, designCategoryMapId)
        cv.put(DesignCategoryMappingTable.categoryMasterKey, categoryMasterID)
        cv.put(DesignCategoryMappingTable.sizeMasterKey, sizeMasterID)
        cv.put(DesignCategoryMappingTable.itemType, itemType)
        cv.put(DesignCategoryMappingTable.itemTypeId, itemTypeId)
        cv.put(DesignCategoryMappingTable.price, price)

        // Audit and sync fields inherited from BaseModel go into the shared BaseTable columns;
        // unlike DesignCategoryModel, no organization column is written here.
        cv.put(BaseTable.createdDateTime, createdDateTime)
        cv.put(BaseTable.modifiedDateTime, modifiedDateTime)
        cv.put(BaseTable.modifiedBy, modifiedBy)
        cv.put(BaseTable.createdBy, createdBy)
        cv.put(BaseTable.recordStatus, recordStatus)
        cv.put(BaseTable.referenceId, referenceId)
        cv.put(BaseTable.isLocal, isLocal)

        return cv
    }

    /** a rounded price (Math.round gives a long in Java callers, size/SizeListAdapter). */
    fun setPrice(price: Long) {
        // A rounded 250L is stored as 250.0.
        this.price = price.toDouble()
    }


    /**
     * Reads the cursor's current row without moving it. Every column is looked up by name, and
     * getColumnIndex returns -1 for a name missing from the projection, so the query must join the
     * category master columns onto the mapping columns.
     */
    fun setData(cursor: Cursor) {
        designCategoryMapId = cursor.getString(cursor.getColumnIndex(DesignCategoryMappingTable.primaryKey))
        categoryMasterID = cursor.getString(cursor.getColumnIndex(DesignCategoryMappingTable.categoryMasterKey))
        sizeMasterID = cursor.getString(cursor.getColumnIndex(DesignCategoryMappingTable.sizeMasterKey))
        itemType = cursor.getString(cursor.getColumnIndex(DesignCategoryMappingTable.itemType))

        itemTypeId = cursor.getString(cursor.getColumnIndex(DesignCategoryMappingTable.itemTypeId))

        price = cursor.getDouble(cursor.getColumnIndex(DesignCategoryMappingTable.price))

        // discount, categoryName, isAddedIntoMRP and discountType come from the category master
        // columns, not from the mapping table, which is why getContentValue does not write them
        // back.
        discount = cursor.getDouble(cursor.getColumnIndex(CategoryMasterTable.discountPercentage))

        categoryName = cursor.getString(cursor.getColumnIndex(CategoryMasterTable.categoryName))
        isAddedIntoMRP = cursor.getInt(cursor.getColumnIndex(CategoryMasterTable.isAddedIntoMrp))
        discountType = cursor.getInt(cursor.getColumnIndex(CategoryMasterTable.discountType))
        // Undoes SQL-style doubling of single quotes, so Men''s Wear becomes Men's Wear; the
        // emptiness check comes first so the !! is only reached for a name that passed it.
        if (!StringUtils.isEmpty(categoryName))
            categoryName = categoryName!!.replace("''", "'")

        // organizationID is not read, so it keeps whatever value the object already had.
        createdDateTime = cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime))
        modifiedDateTime = cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime))
        modifiedBy = cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy))
        createdBy = cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy))
        recordStatus = cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus))
        referenceId = cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId))
        isLocal = cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal))
    }
}
