/*
 * Carries the grand totals for one business area, plus a per-period breakdown read from the JSON
 * key info.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Each grand total defaults to 0.0 when the constructor is called without it. infoList has no
 * default and must always be supplied, and its property name differs from its JSON key.
 */
data class GraphChildBussinessInsightModel(@field:SerializedName(value = "grand_total_orders") val grand_total_orders : Double = 0.0,
                                           @field:SerializedName(value = "grand_total_packing_slips") val grand_total_packing_slips : Double = 0.0,
                                           @field:SerializedName(value = "grand_total_qty") val grand_total_qty : Double = 0.0,
                                           @field:SerializedName(value = "grand_total_price") val grand_total_price : Double = 0.0,
                                           @field:SerializedName(value = "grand_total_purchase") val grand_total_purchase : Double = 0.0,
                                           @field:SerializedName(value = "info") val infoList : List<InfoBussinessList>) : Serializable
