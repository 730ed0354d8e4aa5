/*
 * Moves a customer category between JSON through Gson, a database row written as ContentValues,
 * and a row read back from a Cursor. getContentValue writes the category columns plus the audit
 * columns inherited from BaseModel, and setData reads the same columns back. Both methods must
 * stay in step with the column names in CategoryMasterTable and BaseTable.
 */
package com.fentador.model

import android.content.ContentValues
import android.database.Cursor
import com.digi.StringUtils
import com.fentador.database.BaseTable
import com.fentador.database.CategoryMasterTable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CustomerCategoryModel(
        @SerializedName("category_master_id")
        var categoryMasterId: String? = "",
        @SerializedName("category_name")
        var categoryName: String? = "",
        @SerializedName("discountType")
        var discountType: Int? = 0,
        @SerializedName("isAddedIntoMRP")
        var isAddedIntoMRP: Int? = 0,
        @SerializedName("discount")
        var discount: Double? = 0.0,
        val isCategoryChecked:Boolean=false,
        var parentOrganizationID: Int = 0
): BaseModel(),Serializable{

    /**
     * Neither getContentValue nor setData touches this field, and it is not part of equals or
     * copy.
     */
    var discountedPrice: Double = 0.0

    /**
     * Copied once from isCategoryChecked at construction, so later toggling changes only this
     * field and not the constructor value used by equals.
     */
    var isChecked:Boolean=isCategoryChecked

    /**
     * Nullable properties are put as they are, so a null categoryName or discount is stored as a
     * null column value; isChecked and discountedPrice are not written.
     */
    fun getContentValue(): ContentValues {
        val values = ContentValues()
        values.put(CategoryMasterTable.primaryKey, categoryMasterId)
        values.put(CategoryMasterTable.categoryName, categoryName)
        // The discount amount is stored under the discountPercentage column, whatever discountType
        // says.
        values.put(CategoryMasterTable.discountPercentage, discount)
        values.put(CategoryMasterTable.discountType, discountType)
        values.put(CategoryMasterTable.isAddedIntoMrp, isAddedIntoMRP)
        values.put(BaseTable.createdDateTime, createdDateTime)
        values.put(BaseTable.modifiedDateTime, modifiedDateTime)
        values.put(BaseTable.modifiedBy, modifiedBy)
        values.put(BaseTable.createdBy, createdBy)
        values.put(BaseTable.recordStatus, recordStatus)
        values.put(BaseTable.referenceId, referenceId)
        values.put(BaseTable.fkOrganizationId, organizationID)
        // parentOrganizationID goes to its own column, separate from organizationID, which goes to
        // fkOrganizationId.
        values.put(CategoryMasterTable.organizationKey, parentOrganizationID)
        values.put(BaseTable.isLocal, isLocal)
        return values
    }

    /**
     * Overwrites this instance in place from the cursor's current row, so the cursor must already
     * sit on a row that has every column named here.
     */
    fun setData(cursor: Cursor) {
        categoryMasterId = cursor.getString(cursor.getColumnIndex(CategoryMasterTable.primaryKey))
        // The primitive cursor getters return non-null values, so discount, discountType and
        // isAddedIntoMRP are never left null after this.
        discount = cursor.getDouble(cursor.getColumnIndex(CategoryMasterTable.discountPercentage))
        categoryName = cursor.getString(cursor.getColumnIndex(CategoryMasterTable.categoryName))
        discountType = cursor.getInt(cursor.getColumnIndex(CategoryMasterTable.discountType))
        isAddedIntoMRP = cursor.getInt(cursor.getColumnIndex(CategoryMasterTable.isAddedIntoMrp))

        // Undo the doubled single quotes of the stored name
        if (!StringUtils.isEmpty(categoryName))
            // For example, a stored "Men''s Wear" is read back as "Men's Wear".
            categoryName = categoryName!!.replace("''", "'")
        // From here on the audit fields inherited from BaseModel are filled, matching the
        // BaseTable columns written by getContentValue.
        createdDateTime = cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime))
        modifiedDateTime = cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime))
        modifiedBy = cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy))
        createdBy = cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy))
        recordStatus = cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus))
        referenceId = cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId))
        isLocal = cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal))
        organizationID = cursor.getInt(cursor.getColumnIndex(BaseTable.fkOrganizationId))
        parentOrganizationID = cursor.getInt(cursor.getColumnIndex(CategoryMasterTable.organizationKey))
    }
}
