/*
 * Represents one note attached to a transaction, and maps it three ways: Gson fills the
 * constructor fields from the JSON keys, getContentValue turns the note into a row for the notes
 * table, and setData rebuilds a note from a cursor row. The list adapter calls getItemType to
 * choose the row layout. Audit and sync fields such as createdBy, recordStatus and isLocal come
 * from BaseModel, and both table methods carry them.
 */
package com.fentador.model

import android.content.ContentValues
import android.database.Cursor
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.fentador.JobCardApplication
import com.fentador.adapter.NotesAdapter
import com.fentador.database.BaseTable
import com.fentador.database.NotesTable
import java.io.Serializable

/**
 * Only constructor properties take part in the generated equals, hashCode, copy and toString. The
 * JSON key created_date_time fills createdDate, while the table methods use the inherited
 * createdDateTime instead.
 */
data class NotesModel(
        @SerializedName("note_id")
        var notesDetailId: String? = "",
        @SerializedName("transaction_master_id")
        var transMasterId: String? = "",
        @SerializedName("taxinvoice_note_id")
        var taxinvoiceNoteId: String? = "",
        @SerializedName("transaction_type")
        var transactionType: Int? = 0,
        @SerializedName("transaction_type_id")
        var transactionTypeID: String? = "",
        @SerializedName("taxinvoice_trans_id")
        var taxinvoiceTransId: String? = "",
        @SerializedName("note_type")
        var noteType: String? = "",
        @SerializedName("note_header")
        var noteTitle: String? = "",
        @SerializedName("note_description")
        var noteDescription: String? = "",
        @SerializedName("note_file")
        var noteFile: String? = "",
        @SerializedName("created_date_time")
        var createdDate: String? = "",
        var createdByName: String? = "",
        var type: Int? = NotesAdapter.TYPE_TEXT
) : BaseModel(), MultiItemEntity, Serializable {

    /**
     * Declared in the body, so equality and copy leave it out, and neither table method stores it.
     */
    var isNew: Boolean = false

    /**
     * taxinvoiceNoteId, taxinvoiceTransId, createdDate, createdByName and type are not written
     * here, so after a round trip through setData they keep whatever values the target object
     * already had.
     */
    fun getContentValue(): ContentValues {
        val values = ContentValues()
        values.put(NotesTable.primaryKey, notesDetailId)
        values.put(NotesTable.transactionMasterId, transMasterId)
        values.put(NotesTable.transactionType, transactionType)
        values.put(NotesTable.transactionTypeId, transactionTypeID)
        values.put(NotesTable.noteType, noteType)
        values.put(NotesTable.noteHeader, noteTitle)
        values.put(NotesTable.noteDescription, noteDescription)
        values.put(NotesTable.noteFile, noteFile)
        values.put(BaseTable.createdDateTime, createdDateTime)
        values.put(BaseTable.modifiedDateTime, modifiedDateTime)
        values.put(BaseTable.modifiedBy, modifiedBy)
        values.put(BaseTable.createdBy, createdBy)
        values.put(BaseTable.recordStatus, recordStatus)
        values.put(BaseTable.referenceId, referenceId)
        values.put(BaseTable.fkOrganizationId, organizationID)
        values.put(BaseTable.isLocal, isLocal)
        return values
    }

    /**
     * Throws NullPointerException if type has been set to null; the default is
     * NotesAdapter.TYPE_TEXT.
     */
    override fun getItemType(): Int = type!!


    /**
     * The cursor must already be on a row that has every column read here, because getColumnIndex
     * returns -1 for a missing column.
     */
    fun setData(cursor: Cursor) {
        notesDetailId = cursor.getString(cursor.getColumnIndex(NotesTable.primaryKey))
        transMasterId = cursor.getString(cursor.getColumnIndex(NotesTable.transactionMasterId))
        transactionType = cursor.getInt(cursor.getColumnIndex(NotesTable.transactionType))
        transactionTypeID = cursor.getString(cursor.getColumnIndex(NotesTable.transactionTypeId))
        noteType = cursor.getString(cursor.getColumnIndex(NotesTable.noteType))
        noteTitle = cursor.getString(cursor.getColumnIndex(NotesTable.noteHeader))
        noteDescription = cursor.getString(cursor.getColumnIndex(NotesTable.noteDescription))
        noteFile = cursor.getString(cursor.getColumnIndex(NotesTable.noteFile))
        createdDateTime = cursor.getString(cursor.getColumnIndex(BaseTable.createdDateTime))
        modifiedDateTime = cursor.getString(cursor.getColumnIndex(BaseTable.modifiedDateTime))
        modifiedBy = cursor.getInt(cursor.getColumnIndex(BaseTable.modifiedBy))
        createdBy = cursor.getInt(cursor.getColumnIndex(BaseTable.createdBy))
        recordStatus = cursor.getInt(cursor.getColumnIndex(BaseTable.recordStatus))
        referenceId = cursor.getInt(cursor.getColumnIndex(BaseTable.referenceId))
        isLocal = cursor.getInt(cursor.getColumnIndex(BaseTable.isLocal))
        // Runs a separate database lookup for each note after createdBy is set above, so the name
        // comes from the stored creator id rather than from the row.
        createdByName = JobCardApplication.database.getUserName(createdBy)
    }
}
