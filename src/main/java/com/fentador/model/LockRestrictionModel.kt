/*
 * Maps one row of the data-restriction module table between an Android Cursor and ContentValues.
 * setData copies the cursor's current row into the constructor properties and the inherited
 * BaseModel fields. getContentValue writes those values back under the table's column names. Some
 * columns feed two properties, one String and one Int, so both methods must change together when a
 * column does.
 */
package com.fentador.model

import android.content.ContentValues
import android.database.Cursor
import com.fentador.database.BaseTable
import com.fentador.database.DataRestrictionModuleTable
import java.io.Serializable

/**
 * Only the constructor properties take part in the generated equals, hashCode and copy; the
 * inherited BaseModel fields are left out.
 */
data class LockRestrictionModel(

    var pk_dataRestrictionModuleId : Int? = 0 ,
    var fkModuleId : Int? = 0 ,
    var fkOrganizationID : String? = "" ,
    var restrictedDate : String? = "" ,
    var title: String? = "" ,
    var createDate: String? = "",
    var createdBBy: String? = "",
    var issLocal: String? = "",
    var modifiedDate : String? = ""

): BaseModel(),Serializable {

    fun getContentValue() : ContentValues {


        val values = ContentValues()
        values.put(DataRestrictionModuleTable.primaryKey,pk_dataRestrictionModuleId)
        values.put(DataRestrictionModuleTable.moduleKey,fkModuleId)
        values.put(DataRestrictionModuleTable.organizationKey,fkOrganizationID)
        values.put(DataRestrictionModuleTable.restrictedDate,restrictedDate)
        values.put(DataRestrictionModuleTable.moduleTitle,title)
        // createDate goes under both created-date columns, while setData reads it back only from
        // createdAt.
        values.put(BaseTable.createdDateTime,createDate)
        values.put(DataRestrictionModuleTable.createdAt,createDate)
        // ContentValues keeps one value per key, so the later isLocal put from the inherited Int
        // replaces this string.
        values.put(BaseTable.isLocal,issLocal)
        // These fields come from BaseModel, not the constructor; setData fills them from the row.
        values.put(BaseTable.modifiedDateTime,modifiedDateTime)
        values.put(BaseTable.modifiedBy,modifiedBy)
        values.put(BaseTable.createdBy,createdBy)
        values.put(DataRestrictionModuleTable.referenceKey,referenceId)
        values.put(BaseTable.fkOrganizationId,organizationID)
        values.put(BaseTable.isLocal,isLocal)

        return  values

    }

    /**
     * Reads only the current row, so the cursor must already sit on a row; getColumnIndex returns
     * -1 for a column the query lacks.
     */
    fun setData(cursor: Cursor){

        pk_dataRestrictionModuleId = cursor.getInt(cursor.getColumnIndex(DataRestrictionModuleTable.primaryKey))
        fkModuleId = cursor.getInt(cursor.getColumnIndex(DataRestrictionModuleTable.moduleKey))
        fkOrganizationID = cursor.getString(cursor.getColumnIndex(DataRestrictionModuleTable.organizationKey))
        // Kept as stored (yyyy-MM-dd'T'HH:mm:ss), as getContentValue writes it back; the screens
        // show it as dd-MMM-yyyy.
        restrictedDate = cursor.getString(cursor.getColumnIndex(DataRestrictionModuleTable.restrictedDate))
        title = cursor.getString(cursor.getColumnIndex(DataRestrictionModuleTable.moduleTitle))
        createDate = cursor.getString(cursor.getColumnIndex(DataRestrictionModuleTable.createdAt))
        // The createdBy and isLocal columns are each read twice, as a String here and as an Int
        // into the inherited field.
        createdBBy = cursor.getString(cursor.getColumnIndex(BaseTable.createdBy))
        issLocal = cursor.getString(cursor.getColumnIndex(BaseTable.isLocal))
        modifiedDate = cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime))
        // Copied so the inherited modifiedDateTime, which getContentValue writes, matches the
        // value that was read.
        modifiedDateTime = modifiedDate
        createdBy = cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy))
        isLocal = cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal))

        modifiedBy = cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy))
        referenceId = cursor.getInt(cursor.getColumnIndex(DataRestrictionModuleTable.referenceKey))
        organizationID = cursor.getInt(cursor.getColumnIndex(BaseTable.fkOrganizationId))


    }

}
