/*
 * Holds one parsed business-insight response: three summary blocks for sales orders, packing slips
 * and purchases, a supplier block, and flat totals for designs, quantities, progress and stock.
 * Gson matches each JSON key named in @SerializedName to the backing field, and each nested block
 * is parsed into its own model type.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * progress is the only var, so it is the one field here that can change after the object is built.
 * Java serialization of this object also writes its nested blocks.
 */
data class GraphBusinessInsightModel(@field:SerializedName(value = "sales_order") val sales_order : GraphChildBussinessInsightModel,
                                     @field:SerializedName(value = "packing_slip") val packing_slip : GraphChildBussinessInsightModel,
                                     @field:SerializedName(value = "purchase") val purchase : GraphChildBussinessInsightModel,
                                     @field:SerializedName(value = "supplier_info") val supplier_info : SupplierGraphChartInsightModel,
                                     @field:SerializedName(value = "total_designs") val total_designs : Double = 0.0,
                                     @field:SerializedName(value = "total_purchase_qty") val total_purchase_qty : Double = 0.0,
                                     @field:SerializedName(value = "total_delivered_qty") val total_delivered_qty : Double = 0.0,
                                     @field:SerializedName(value = "progress") var progress : Double = 0.0,
                                     @field:SerializedName(value = "last_purchase_date") val last_purchase_date : String = "",
                                     @field:SerializedName(value = "current_stock") val current_stock : Double = 0.0) : Serializable
