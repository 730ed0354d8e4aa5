/*
 * Fills a category model from a row of BusinessCategoryAuditTable, reading its key, name and audit
 * columns; isCheck is never read from the cursor, so it keeps its constructor value, false by
 * default.
 */
package com.fentador.model

import android.database.Cursor

import com.fentador.database.BusinessCategoryAuditTable

import java.io.Serializable

data class BusinessCateoryModel (
    var pk_businessCategoryID: String? = "",
    var category: String? = "" ,

    var isCheck: Boolean = false): BaseModel(),
    Serializable {
        /**
         * Sets no record status, unlike BusinessCategoryModel, so that inherited field keeps
         * whatever it held before.
         */
        fun setCateoryModel(cursor: Cursor) {
        pk_businessCategoryID =
            cursor.getString(cursor.getColumnIndex(BusinessCategoryAuditTable.primaryKey))
            category =
            cursor.getString(cursor.getColumnIndex(BusinessCategoryAuditTable.category))
            setCreatedDateTime(cursor.getString(cursor.getColumnIndex(BusinessCategoryAuditTable.createdAt)))
            setCreatedBy(cursor.getInt(cursor.getColumnIndex(BusinessCategoryAuditTable.createdByUser)))
            setModifiedDateTime(cursor.getString(cursor.getColumnIndex(BusinessCategoryAuditTable.modifiedAt)))
            setModifiedBy(cursor.getInt(cursor.getColumnIndex(BusinessCategoryAuditTable.modifiedByUser)))
    }
}
