/*
 * Holds one color, size and unit entry of an invoice item with its quantity and amounts, read
 * through Gson's serialized names; an entry can nest more entries of the same type.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor and Gson keeps these
 * defaults for missing keys; isSameColor and colorItemList map under their own names.
 */
data class InvoiceItemColorModel(
    @SerializedName("color_id") var colorId: String? = "",
    @SerializedName("color_name") var colorName: String? = "",
    @SerializedName("size_id") var sizeId: String? = "",
    @SerializedName("size_name") var sizeName: String? = "",
    @SerializedName("unit_id") var unitId: String? = "",
    @SerializedName("unit_name") var unitName: String? = "",
    @SerializedName("quantity") var quantity: Double? = 0.0,
    @SerializedName("price") var price: Double? = 0.0,
    var isSameColor: Boolean? = false,
    var colorItemList: ArrayList<InvoiceItemColorModel>? = arrayListOf(),
    @SerializedName("taxable_Amount") val taxableAmount: Double? = 0.0,
    @SerializedName("amount") val amount: Double? = 0.0,
    @SerializedName("discount_amount") val discountAmount: Double? = 0.0
) : Serializable {
}
