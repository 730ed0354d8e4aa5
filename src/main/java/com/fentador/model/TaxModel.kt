/*
 * Maps a tax record to and from a TaxMasterTable row. getContentValue gathers the tax columns and
 * the shared BaseTable audit columns into ContentValues, and setData copies a Cursor row back into
 * the fields. The tax values cgst, sgst and isInclusive are held and stored as strings, so any
 * numeric handling happens in calling code.
 */
package com.fentador.model

import android.content.ContentValues
import android.database.Cursor
import com.fentador.database.BaseTable
import com.fentador.database.TaxMasterTable
import java.io.Serializable

/**
 * Because this is a data class, equals, hashCode and copy cover only these six tax properties; the
 * inherited BaseModel fields are left out.
 */
data class TaxModel(

    var taxMasterId: String? = "",
    var itemType: String? = "",
    var itemTypeId: String? = "",
    var cgst: String? = "",
    var sgst: String? = "",
    var isInclusive: String? = ""


) : BaseModel(), Serializable {

    fun getContentValue(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put(TaxMasterTable.primaryKey, taxMasterId)
        contentValues.put(TaxMasterTable.itemType, itemType)
        contentValues.put(TaxMasterTable.itemTypeId, itemTypeId)
        contentValues.put(TaxMasterTable.cgst, cgst)
        contentValues.put(TaxMasterTable.sgst, sgst)
        contentValues.put(TaxMasterTable.isInclusive, isInclusive)
        contentValues.put(BaseTable.createdDateTime, createdDateTime)
        contentValues.put(BaseTable.modifiedDateTime, modifiedDateTime)
        contentValues.put(BaseTable.modifiedBy, modifiedBy)
        contentValues.put(BaseTable.createdBy, createdBy)
        contentValues.put(BaseTable.recordStatus, recordStatus)
        contentValues.put(BaseTable.referenceId, referenceId)
        contentValues.put(BaseTable.fkOrganizationId, organizationID)
        contentValues.put(BaseTable.isLocal, isLocal)
        return contentValues
    }

    /**
     * setData reads every column that getContentValue writes except fkOrganizationId, so
     * organizationID keeps whatever value the object already had. The cursor must be on a row that
     * holds each column read here.
     */
    fun setData(cursor: Cursor) {
        taxMasterId = cursor.getString(cursor.getColumnIndex(TaxMasterTable.primaryKey))
        itemType = cursor.getString(cursor.getColumnIndex(TaxMasterTable.itemType))
        itemTypeId = cursor.getString(cursor.getColumnIndex(TaxMasterTable.itemTypeId))
        cgst = cursor.getString(cursor.getColumnIndex(TaxMasterTable.cgst))
        sgst = cursor.getString(cursor.getColumnIndex(TaxMasterTable.sgst))
        isInclusive = cursor.getString(cursor.getColumnIndex(TaxMasterTable.isInclusive))
        createdDateTime = cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime))
        modifiedDateTime = cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime))
        modifiedBy = cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy))
        createdBy = cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy))
        recordStatus = cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus))
        referenceId = cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId))
        isLocal = cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal))
    }
}
