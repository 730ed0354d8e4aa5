/*
 * Holds one material's order, packing-slip and return lists, read by Gson from snake_case JSON
 * keys, together with mutable quantity and price totals for each list.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName

/**
 * The six totals have no SerializedName, so Gson matches them only by their own property names.
 */
data class MaterialWiseOrderModel(
    @SerializedName("image_name")
    val imagename:String,

    @SerializedName("orders")
    val recievelist:MutableList<RecieveSalesModel> = ArrayList(),

    @SerializedName("packingslips")
    val sentList:MutableList<SentSalesModel> = ArrayList(),

    @SerializedName("order_return")
    val orderReturnList:MutableList<ReturnSalesModel> = ArrayList(),

    @SerializedName("material_name")
    val materialName:String = "",

    @SerializedName("material_id")
    val materialId:String,

    var totalOrderQuantity:Double = 0.00,

    var totalPackingQuantity:Double = 0.00,

    var totalReturnQuantity :Double= 0.00,

    var totalOrderPrice:Double= 0.00,

    var totalPackingPrice:Double= 0.00,

    var totalReturnPrice:Double= 0.00
)
