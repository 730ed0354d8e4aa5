/*
 * Holds one returned-sale line for Gson, with each property bound to its snake_case JSON key
 * through SerializedName. Price, quantity and total price are kept as strings, so any arithmetic
 * on them must parse them first.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName

/**
 * Only customerOrgId, orderReturnId and orderId have defaults, so a direct constructor call may
 * leave those three out but must pass every other argument.
 */
data class ReturnSalesModel( @SerializedName("customer_name") val customerName: String, @SerializedName("price") val price: String, @SerializedName("customer_org_id") val customerOrgId: String = "", @SerializedName("order_return_id") val orderReturnId: String = "",
                             @SerializedName("total_price") val totalPrice: String, @SerializedName("design_name") val designname: String, @SerializedName("quantity") val quantity: String, @SerializedName("design_id") val designid: String,
                             @SerializedName("agent_name") val agentName: String, @SerializedName("gen_type") val gen_type: String, @SerializedName("gen_type_id") val genTypeId: String, @SerializedName("unit_name") val unitName: String,
                             @SerializedName("image_name") val imageName: String, @SerializedName("item_name") val itemName: String, @SerializedName("order_id") val orderId: String = "", @SerializedName("material_name") val materialName: String,
                             @SerializedName("material_id") val materialId: String )
