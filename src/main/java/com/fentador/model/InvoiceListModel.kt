/*
 * Holds one invoice row that Gson fills from JSON, mapping each snake_case key to a property;
 * being Serializable lets Java serialization write it out.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All parameters have defaults, so keys absent from the JSON keep them, while an explicit JSON
 * null still gives null. isCheck is mutable and unannotated, so Gson reads it under its own name,
 * and it counts in equals and hashCode.
 */
data class InvoiceListModel(
    @SerializedName("agent_name")
    val agentName: String? = "",
    @SerializedName("customer_name")
    val customerName: String? = "",
    @SerializedName("ewaybill_no")
    val ewaybillNo: String? = "",
    @SerializedName("grand_total")
    val grandTotal: Double? = 0.0,
    @SerializedName("invoice_date")
    val invoiceDate: String? = "",
    @SerializedName("invoice_number")
    val invoiceNumber: String? = "",
    @SerializedName("mapped_packingslips")
    val mappedPackingslips: String? = "",
    @SerializedName("organization_id")
    val organizationId: Int? = 0,
    @SerializedName("payment_reminder_date")
    val paymentReminderDate: String? = "",
    @SerializedName("tax_invoice_id")
    val taxInvoiceId: String? = "",
    @SerializedName("invoice_status")
    val invoiceStatus: Int? = 0,
    @SerializedName("due_amount")
    val dueAmount: Double? = 0.0,
    @SerializedName("total_qty")
    val totalQty: Double? = 0.0,
    var isCheck: Boolean? = false
) : Serializable
