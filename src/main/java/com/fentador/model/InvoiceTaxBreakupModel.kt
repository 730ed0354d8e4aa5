/*
 * Holds invoice-wide totals and per-tax breakup lists that Gson reads from the annotated JSON
 * keys; Serializable lets the whole object be passed on.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All three breakup lists hold IGSTTaxBreakupModel items. Missing amounts start at 0.0 and missing
 * lists start empty, so a reply without tax keys still reads as zero totals. The grand total comes
 * from the "total_inv_amt" key.
 */
data class InvoiceTaxBreakupModel(

        @field:SerializedName("total_quantity")
        val totalQuantity: Double?= 0.0,

        @field:SerializedName("total_discount")
        val totalDiscountAmount: Double? = 0.0,

        @field:SerializedName("total_taxable_amt")
        val totalTaxableAmount: Double? = 0.0,

        @field:SerializedName("total_inv_amt")
        val overallGrandTotal: Double? = 0.0,

        @field:SerializedName("total_igst_amt")
        val totalIgstAmt: Double? = 0.0,

        @SerializedName("total_cgst_amt")
        val totalCgstAmt: Double? = 0.0,

        @field:SerializedName("total_sgst_amt")
        val totalSgstAmt: Double? = 0.0,

        @field:SerializedName("IGST_breakup")
        val overallIgstBreakup: ArrayList<IGSTTaxBreakupModel>? = arrayListOf(),

        @field:SerializedName("CGST_breakup")
        val overallCgstBreakup: ArrayList<IGSTTaxBreakupModel>? = arrayListOf(),

        @SerializedName("SGST_breakup")
        val overallSgstBreakup: ArrayList<IGSTTaxBreakupModel>? = arrayListOf()

):Serializable
