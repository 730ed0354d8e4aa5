/*
 * Fills a business category from a database row: businessCategory copies the key and name from
 * BusinessCategoryTable columns, then the shared audit columns of BaseTable through the inherited
 * BaseModel setters.
 */
package com.fentador.model

import android.database.Cursor

import com.fentador.database.BaseTable
import com.fentador.database.BusinessCategoryTable

import java.io.Serializable

data class BusinessCategoryModel(var pkBusinessCategoryID: String? = "",
                                 var category: String? = "") :
    BaseModel(), Serializable {

    /** the key under the name organization/AddOrganizationActivity reads. */
    fun getPk_businessCategoryID(): String? = pkBusinessCategoryID

    /**
     * The cursor must already sit on a row; a column missing from the query makes getColumnIndex
     * return -1, and the read then fails.
     */
    fun businessCategory(cursor: Cursor) {
        pkBusinessCategoryID = cursor.getString(cursor.getColumnIndex(BusinessCategoryTable.primaryKey))
        category = cursor.getString(cursor.getColumnIndex(BusinessCategoryTable.category))
        setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime)))
        setCreatedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy)))
        setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime)))
        setModifiedBy(cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy)))
        setRecordStatus(cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus)))
    }
}
