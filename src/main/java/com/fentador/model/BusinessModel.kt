/*
 * Holds one design's order totals by stage as Double values, with its id, number, image name,
 * images and in-process orders, read from JSON by Gson using the serialized key names.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName

/**
 * imageList has no serialized name, so Gson reads it from a key spelled like the property; being a
 * var, it can also be filled in after parsing.
 */
data class BusinessModel(
   @SerializedName("total_ready_order") val totalReadyOrder:Double,
   @SerializedName("total_packed_order") val totalPackedOrder:Double,
   @SerializedName("total_order") val totalOrder:Double,
   @SerializedName("total_settle_order") val totalSettleOrder:Double,
   @SerializedName("total_packed_order_with_bind") val totalPackedOrderWithBind:Double,
   @SerializedName("design_id") val designId:String,
   @SerializedName("design_number") val designNumber:String,
   @SerializedName("image_name") val imageName:String,
   var imageList:ArrayList<ImageModel>? = arrayListOf(),
   @SerializedName("inprocess_orders") val inprocessOrderData: List<InprocessOrderModel>?
)
