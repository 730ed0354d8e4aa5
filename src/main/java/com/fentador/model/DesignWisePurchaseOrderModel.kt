/*
 * Holds one purchase order record parsed from JSON, combining order-level details (supplier,
 * agent, dates, status, total) with one line's item, material, unit, rate, colour and size; Gson
 * fills each property from the JSON key named in its @SerializedName.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName

/**
 * Ids, quantities, rates, amounts and dates are all kept as strings, so callers must parse them
 * before doing arithmetic or date comparisons; only item_type and is_size are read as Int. The
 * colorName default applies only when Kotlin code omits that argument. Gson builds this class
 * without calling its constructor, because it has no no-argument constructor, so a missing JSON
 * key leaves the property null despite its non-null type.
 */
data class DesignWisePurchaseOrderModel(
    @SerializedName("item_type") val itemtype:Int,
    @SerializedName("item_type_id") val itemtypeid:String,
    @SerializedName("item_name") val itemname:String,
    @SerializedName("material_name") val materialName:String,
    @SerializedName("unit_name") val unitname:String,
    @SerializedName("material_id") val materialId: String,
    @SerializedName("quantity") val quantity: String,
    @SerializedName("purchase_order_master_id") val purchaseOrderMasterId: String,
    @SerializedName("purchase_order_number") val purchaseOrderNumber: String,
    @SerializedName("supplier_id") val supplierId: String,
    @SerializedName("supplierorg_id") val supplierorgId: String,
    @SerializedName("supplier_name") val supplierName: String,
    @SerializedName("challan_no") val challanNo: String,
    @SerializedName("purchase_date") val purchaseDate: String,
    @SerializedName("organization_id") val organizationId: String,
    @SerializedName("total_amount") val totalAmount: String,
    @SerializedName("settle_description") val settleDescription: String,
    @SerializedName("settle_purchase_order_type_id") val settlePurchaseOrderTypeId: String,
    @SerializedName("settle_purchase_order_type_name") val settlePurchaseOrderTypeName: String,
    @SerializedName("agent_id") val agentId: String,
    @SerializedName("agent_name") val agentName: String,
    @SerializedName("purchase_order_date") val purchaseOrderDate: String,
    @SerializedName("expected_date") val expectedDate: String,
    @SerializedName("remind_date") val remindDate: String,
    @SerializedName("status") val status: String,
    @SerializedName("mobile") val mobile: String,
    @SerializedName("image_name") val imageName: String,
    @SerializedName("rate") val rate: String,
    @SerializedName("is_size") val isSize: Int,
    @SerializedName("color_name") val colorName: String="",
    @SerializedName("size_name") val sizeName: String
)
