/*
 * Carries a purchase master id, invoice number and amount, all held as strings.
 */
package com.fentador.model

data class InwardInvoiceRequest(
    var purchase_master_id: String,
    var invoice_no: String,
    var invoice_amount: String
)
