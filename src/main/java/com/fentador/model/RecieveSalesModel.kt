/*
 * Holds one received-sale row that Gson fills by matching each @SerializedName key to a property;
 * every value, including price, total_price and quantity, is kept as a String.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName

/**
 * Only customerOrgId and orderId have defaults, so they are the only arguments a Kotlin caller may
 * leave out when building one directly.
 */
data class RecieveSalesModel(
    @SerializedName("customer_name") val customerName: String,
    @SerializedName("customer_org_id") val customerOrgId: String = "",
    @SerializedName("price") val price: String,
    @SerializedName("total_price") val totalPrice: String,
    @SerializedName("design_name") val designname: String,
    @SerializedName("quantity") val quantity: String,
    @SerializedName("design_id") val designid: String,
    @SerializedName("agent_name") val agentName: String,
    @SerializedName("gen_type") val gen_type: String,
    @SerializedName("gen_type_id") val genTypeId: String,
    @SerializedName("unit_name") val unitName: String,
    @SerializedName("image_name") val imageName: String,
    @SerializedName("item_name") val itemName: String,
    @SerializedName("material_name") val materialName: String,
    @SerializedName("order_id") val orderId: String = "",
    @SerializedName("material_id") val materialId: String
)
