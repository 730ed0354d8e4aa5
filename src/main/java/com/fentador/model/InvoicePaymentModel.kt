/*
 * Holds one payment against a tax invoice, parsed by Gson from JSON keys, with the invoice's notes
 * nested as a list.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is var, so fields can be changed after parsing, and each change alters equals and
 * hashCode; serializing needs NotesModel to be Serializable too.
 */
data class InvoicePaymentModel(
    @SerializedName("taxinvoice_trans_id")
    var taxinvoiceTransId: String? = "",
    @SerializedName("tax_invoice_id")
    var taxInvoiceId: String? = "",
    @SerializedName("organization_id")
    var organizationId: String? = "",
    @SerializedName("payment_date")
    var paymentDate: String? = "",
    @SerializedName("payment_mode")
    var paymentMode: Int? = 0,
    @SerializedName("deposit_amount")
    var depositAmount: Double? = 0.0,
    @SerializedName("created_date_time")
    var createdDateTime: String? = "",
    @SerializedName("note_count")
    var noteCount: Int? = 0,
    @SerializedName("notes")
    var taxInvoiceNotes: ArrayList<NotesModel>? = arrayListOf(),
    var paymentTypeList: ArrayList<String> = arrayListOf()

) : Serializable
