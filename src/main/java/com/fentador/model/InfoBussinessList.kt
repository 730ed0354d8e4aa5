/*
 * Describes one period in a business-insight breakdown: order, quantity, price, packing-slip and
 * purchase totals, with the date parts kept as strings.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The order, packing-slip and purchase totals share this one type, so each
 * GraphChildBussinessInsightModel list uses it. year and month stay strings, so comparing them as
 * text puts "10" before "9".
 */
data class InfoBussinessList(@field:SerializedName(value = "total_orders") val total_orders : Double = 0.0,
                             @field:SerializedName(value = "total_qty") val total_qty : Double = 0.0,
                             @field:SerializedName(value = "total_price") val total_price : Double = 0.0,
                             @field:SerializedName(value = "date_info") val date_info : String = "",
                             @field:SerializedName(value = "day_name") val day_name : String = "",
                             @field:SerializedName(value = "year") val year : String = "",
                             @field:SerializedName(value = "month") val month : String = "",
                             @field:SerializedName(value = "month_name") val month_name : String = "",
                             @field:SerializedName(value = "total_packing_slips") val total_packing_slips : Double = 0.0,
                             @field:SerializedName(value = "total_purchase") val total_purchase : Double = 0.0) : Serializable
