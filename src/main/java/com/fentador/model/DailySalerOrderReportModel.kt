/*
 * Holds one customer's daily sales report: design and material breakdowns, plus order, packing
 * slip and return lists with their counts and six quantity and price totals.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName

/**
 * The six totals have no SerializedName, so Gson matches them by their Kotlin names; they are var
 * so they can be set after parsing, and they start at 0.0.
 */
data class DailySalerOrderReportModel(
    @SerializedName("design") val designList : MutableList<DesignWiseSalesModel> = mutableListOf(),
    @SerializedName("material") val materialList : MutableList<MaterialWiseOrderModel> = mutableListOf(),
    @SerializedName("customer_org_id") val customerOrgId : String = "",
    @SerializedName("total_order") val totalOrder : Int = 0,
    @SerializedName("total_packingslip") val totalPackingslip : Int = 0,
    @SerializedName("total_order_return") val totalReturn : Int = 0,
    @SerializedName("customer_name") val customerName : String = "",
    @SerializedName("packingslips") val packingSlipsList : MutableList<SentSalesModel> = mutableListOf(),
    @SerializedName("order_return") val returnOrderList: MutableList<ReturnSalesModel> = mutableListOf(),
    @SerializedName("orders") val ordersList : MutableList<RecieveSalesModel> = mutableListOf(),
    var totalOrderQuantity : Double = 0.0,
    var totalPackingQuantity : Double = 0.0,
    var totalReturnQuantity : Double = 0.0,
    var totalOrderPrice : Double = 0.0,
    var totalPackingPrice : Double = 0.0,
    var totalReturnPrice : Double = 0.0
)
