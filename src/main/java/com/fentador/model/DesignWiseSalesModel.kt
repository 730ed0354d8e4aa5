/*
 * Holds one design's sales data as parsed by Gson: its orders, packing slips and order returns,
 * plus a quantity and a price total for each of those three lists.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor; missing keys stay as
 * empty lists, empty strings or zero.
 */
data class DesignWiseSalesModel(
    @SerializedName("image_name") val imagename: String = "",
    @SerializedName("orders") val recievelist: List<RecieveSalesModel> = ArrayList(),
    @SerializedName("packingslips") val sentList: List<SentSalesModel> = ArrayList(),
    @SerializedName("order_return") val orderReturnList: List<ReturnSalesModel> = ArrayList(),
    @SerializedName("design_name") val designname: String = "",
    @SerializedName("design_id") val designid: String = "",
    var totalOrderQuantity: Double = 0.0,
    var totalPackingQuantity: Double = 0.0,
    var totalOrderReturnQuantity: Double = 0.0,
    var totalOrderPrice: Double = 0.0,
    var totalPackingPrice: Double = 0.0,
    var totalOrderReturnPrice: Double = 0.0

)
