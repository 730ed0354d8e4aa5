/*
 * Holds one sent-sale line with the same key mapping as ReturnSalesModel, but it carries a packing
 * slip id instead of order and return ids.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName

/**
 * Only customerOrgId and packingSlipId default to empty strings. Price, quantity and totalPrice
 * stay strings until parsed.
 */
data class SentSalesModel( @SerializedName("customer_name") val customerName: String, @SerializedName("price") val price: String, @SerializedName("customer_org_id") val customerOrgId: String = "", @SerializedName("total_price") val totalPrice: String, @SerializedName("design_name") val designname: String, @SerializedName("quantity") val quantity: String, @SerializedName("design_id") val designid: String, @SerializedName("agent_name") val agentName: String, @SerializedName("gen_type") val gen_type: String, @SerializedName("gen_type_id") val genTypeId: String, @SerializedName("unit_name") val unitName: String, @SerializedName("image_name") val imageName: String, @SerializedName("item_name") val itemName: String, @SerializedName("material_name") val materialName: String, @SerializedName("packingslip_id") val packingSlipId: String = "", @SerializedName("material_id") val materialId: String )
