/*
 * Holds one stock record for a design, unit and color, filled by Gson from the JSON keys named in
 * each SerializedName. It implements Serializable so instances can go through Java object
 * serialization.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so absent keys keep empty strings or 0.0, while an explicit JSON
 * null makes a String field null. Property names need not match keys: salesReturnMaterial reads
 * "order_return_material_stock".
 */
data class UnitWiseStockModel(
    @SerializedName("design_id")
    var designId: String? = "",

    @SerializedName("unit_name")
    var unitName: String? = "",

    @SerializedName("unit_id")
    var unitId: String? = "",

    @SerializedName("color_id")
    var colorId: String? = "",

    @SerializedName("color_name")
    var colorName: String? = "",

    @SerializedName("purchase_material_stock")
    var purchaseMaterialStock: Double = 0.0,

    @SerializedName("used_material_stock")
    var usedMaterialStock: Double = 0.0,

    @SerializedName("existing_material_stock")
    var existingMaterialStock: Double = 0.0,

    @SerializedName("current_material_stock")
    var currentMaterialStock: Double = 0.0,

    @SerializedName("jobslip_return_material_stock")
    var jobSlipReturnMaterial: Double = 0.0,

    @SerializedName("purchase_return_material_stock")
    var purchaseReturnMaterial: Double = 0.0,

    @SerializedName("order_return_material_stock")
    var salesReturnMaterial: Double = 0.0,

    @SerializedName("packed_material_stock")
    var packedMaterialStock: Double = 0.0

) : Serializable
