/*
 * Holds one row of a design-wise purchase inward record decoded from JSON by Gson. Each property
 * takes its value from the JSON key in its SerializedName annotation, not from its Kotlin name, so
 * itemtype is read from item_type.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName

/**
 * Quantity, rate and totalAmount are strings, so callers must parse them before doing arithmetic;
 * only itemtype and isSize are Ints. The empty-string defaults on dressTypeId and colorName apply
 * when Kotlin code builds the object without those arguments.
 */
data class DesignWisePurchaseInwardModel(
    @SerializedName("item_type") val itemtype: Int,
    @SerializedName("item_type_id") val itemtypeid: String,
    @SerializedName("item_name") val itemname: String,
    @SerializedName("quantity") val quantity: String,
    @SerializedName("unit_name") val unitname: String,
    @SerializedName("purchase_master_id") val purchaseMasterId: String,
    @SerializedName("purchase_number") val purchaseNumber: String,
    @SerializedName("bill_no") val billNo: String,
    @SerializedName("bill_date") val billDate: String,
    @SerializedName("supplier_id") val supplierId: String,
    @SerializedName("supplierorg_id") val supplierorgId: String,
    @SerializedName("supplier_name") val supplierName: String,
    @SerializedName("challan_no") val challanNo: String,
    @SerializedName("purchase_date") val purchaseDate: String,
    @SerializedName("organization_id") val organizationId: String,
    @SerializedName("total_amount") val totalAmount: String,
    @SerializedName("agent_id") val agentId: String,
    @SerializedName("agent_name") val agentName: String,
    @SerializedName("material_name") val materialName: String,
    @SerializedName("material_id") val materialId: String,
    @SerializedName("image_name") val imageName: String,
    @SerializedName("rate") val rate: String,
    @SerializedName("is_size") val isSize: Int,
    @SerializedName("dress_type_id") val dressTypeId: String = "",
    @SerializedName("dress_type") val dressType: String,
    @SerializedName("color_name") val colorName:String="",
    @SerializedName("size_name") val sizeName: String
)
