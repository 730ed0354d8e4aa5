package com.fentador.model

import android.content.ContentValues
import android.database.Cursor
import com.fentador.database.BaseTable
import com.fentador.database.TaxMasterTable
import java.io.Serializable

data class TaxModel(

    var taxMasterId: String? = "",
    var itemType: String? = "",
    var itemTypeId: String? = "",
    var cgst: String? = "",
    var sgst: String? = "",
    var isInclusive: String? = ""


) : BaseModel(), Serializable {

    /**
     * Row model for TaxMasterTable. CGST, SGST and the inclusive flag are stored as text, so
     * whatever string is set is written unchanged.
     */
    fun getContentValue(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put(TaxMasterTable.MASTER_PK, taxMasterId)
        contentValues.put(TaxMasterTable.ITEM_TYPE, itemType)
        contentValues.put(TaxMasterTable.ITEM_TYPE_ID, itemTypeId)
        contentValues.put(TaxMasterTable.CGST, cgst)
        contentValues.put(TaxMasterTable.SGST, sgst)
        contentValues.put(TaxMasterTable.IS_INCLUSIVE, isInclusive)
        contentValues.put(BaseTable.CREATED_DATE_TIME, createdDateTime)
        contentValues.put(BaseTable.MODIFIED_DATE_TIME, modifiedDateTime)
        contentValues.put(BaseTable.MODIFIED_BY, modifiedBy)
        contentValues.put(BaseTable.CREATED_BY, createdBy)
        contentValues.put(BaseTable.RECORD_STATUS, recordStatus)
        contentValues.put(BaseTable.REFERENCE_ID, referenceId)
        contentValues.put(BaseTable.FK_ORGANIZATION_ID, organizationID)
        contentValues.put(BaseTable.IS_LOCAL, isLocal)
        return contentValues
    }

    /**
     * The cursor must sit on a row that has every column read below, or getColumnIndex returns -1
     * and the read throws. Integer columns holding NULL come back as 0. FK_ORGANIZATION_ID is
     * written by getContentValue but not read here, so organizationID keeps its earlier value.
     */
    fun setData(cursor: Cursor) {
        taxMasterId = cursor.getString(cursor.getColumnIndex(TaxMasterTable.MASTER_PK))
        itemType = cursor.getString(cursor.getColumnIndex(TaxMasterTable.ITEM_TYPE))
        itemTypeId = cursor.getString(cursor.getColumnIndex(TaxMasterTable.ITEM_TYPE_ID))
        cgst = cursor.getString(cursor.getColumnIndex(TaxMasterTable.CGST))
        sgst = cursor.getString(cursor.getColumnIndex(TaxMasterTable.SGST))
        isInclusive = cursor.getString(cursor.getColumnIndex(TaxMasterTable.IS_INCLUSIVE))
        createdDateTime = cursor.getString(cursor.getColumnIndex(BaseTable.CREATED_DATE_TIME))
        modifiedDateTime = cursor.getString(cursor.getColumnIndex(BaseTable.MODIFIED_DATE_TIME))
        modifiedBy = cursor.getInt(cursor.getColumnIndex(BaseTable.MODIFIED_BY))
        createdBy = cursor.getInt(cursor.getColumnIndex(BaseTable.CREATED_BY))
        recordStatus = cursor.getInt(cursor.getColumnIndex(BaseTable.RECORD_STATUS))
        referenceId = cursor.getInt(cursor.getColumnIndex(BaseTable.REFERENCE_ID))
        isLocal = cursor.getInt(cursor.getColumnIndex(BaseTable.IS_LOCAL))
    }
}
