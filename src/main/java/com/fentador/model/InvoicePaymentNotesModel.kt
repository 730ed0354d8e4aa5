/*
 * Holds one tax invoice note that Gson fills from the annotated JSON keys; being Serializable lets
 * it be passed whole.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so a no-argument constructor exists, and JSON keys that are
 * absent keep these defaults.
 */
data class InvoicePaymentNotesModel(

        @field:SerializedName("taxinvoice_note_id")
        val taxinvoiceNoteId: String? = "",


        @field:SerializedName("note_type")
        var noteType: Int? = 0,

        @field:SerializedName("note_header")
        val noteHeader: String? = "",

        @field:SerializedName("note_description")
        var noteDescription: String? = "",

        @SerializedName("note_file")
        val noteFile: String? = ""

):Serializable
