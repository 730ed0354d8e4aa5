/*
 * Holds one item's purchase activity as parsed from JSON by Gson, mapping snake_case keys onto
 * properties. Inward, order and return entries arrive as separate mutable lists beside server
 * totals for each kind, while the three count fields carry no serialized name and so are read only
 * under their own property names.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName

/**
 * Because a no-argument constructor exists, Gson can build instances through it, so any key
 * missing from the JSON keeps that constructor's blank string, zero or empty list instead of null.
 */
data class DesignWisePurchaseModel(
    @SerializedName("item_type")
    val itemtype: Int,
    @SerializedName("item_type_id")
    val itemtypeid: String,
    @SerializedName("item_name")
    val itemname: String,
    @SerializedName("image_name")
    val imagename: String,
    @SerializedName("purchase_inward")
    var designWiseInwardList: MutableList<DesignWisePurchaseInwardModel> = mutableListOf(),
    @SerializedName("purchase_order")
    var designWiseListOrder: MutableList<DesignWisePurchaseOrderModel> = mutableListOf(),
    @SerializedName("purchase_return")
    var designWiseReturnList: MutableList<DesignWisePurchaseReturnModel> = mutableListOf(),
    @SerializedName("material_id")
    val materialId: String,
    @SerializedName("purchase_order_master_id")
    val purchaseOrderMasterid: String,
    @SerializedName("purchase_master_id")
    val purchaseMasterId: String,
    @SerializedName("purchase_return_id")
    val purchaseReturnId: String,
    @SerializedName("material_name")
    val materialName: String,
    @SerializedName("supplier_name")
    val supplierName: String,
    @SerializedName("supplier_org_id")
    val supplierId: String,
    @SerializedName("total_purchase_order")
    val totalPurchaseOrder: Int,
    @SerializedName("total_purchase_inward")
    val totalPurchaseInward: Int,
    @SerializedName("total_purchase_return")
    val totalPurchaseReturn: Int,
    var countPurchaseReturn: Int = 0,
    var countPurchaseOrder: Int = 0,
    var countPurchaseInward: Int = 0
) {
    // Empty model with blank strings, zero counts and empty lists
    constructor() : this(
        0, "", "", "", mutableListOf(), mutableListOf(), mutableListOf(),
        "", "", "", "", "", "", "", 0, 0, 0
    )
}
