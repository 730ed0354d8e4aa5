package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * One line of a smart packing-slip suggestion (an order's design size or colour with the quantity
 * ordered, already packed and suggested to pack now), or, once the screen groups the lines by order
 * (and design), one card holding them in suggestedPackingSlipList with their total.
 */
data class SmartPackingSlipSuggestedModel(
    @SerializedName("pk_orderID")
    var pk_orderID: String? = "",
    @SerializedName("orderNumber")
    var orderNumber: String? = "",
    @SerializedName("deliveryDate")
    var deliveryDate: String? = "",
    @SerializedName("fk_customerOrgID")
    var fk_customerOrgID: String? = "",
    @SerializedName("customerName")
    var customerName: String? = "",
    @SerializedName("mongo_id")
    var mongo_id: String? = "",
    @SerializedName("genTypeID")
    var genTypeID: String? = "",
    @SerializedName("designName")
    var designName: String? = "",
    @SerializedName("designNumber")
    var designNumber: String? = "",
    @SerializedName("designImagePic")
    var designImagePic: String? = "",
    @SerializedName("fk_colorID")
    var fk_colorID: String? = "",
    @SerializedName("colorName")
    var colorName: String? = "",
    @SerializedName("fk_sizeMasterID")
    var fk_sizeMasterID: String? = "",
    @SerializedName("size")
    var size: String? = "",
    @SerializedName("quantity")
    var quantity: Double? = 0.0,
    @SerializedName("packedQty")
    var packedQty: Double? = 0.0,
    @SerializedName("suggestQty")
    var suggestQty: Double? = 0.0,
    @SerializedName("price")
    var price: Double? = 0.0,
    var totalSuggestedQty: Double = 0.0,
    @get:JvmName("isSizeAvailable")
    var sizeAvailable: Boolean? = false,
    @get:JvmName("isColorWise")
    var colorWise: Boolean = false,
    var suggestedPackingSlipList: ArrayList<SmartPackingSlipSuggestedModel> = ArrayList()
) : Serializable
