/*
 * Holds one bill as Gson reads it from JSON, with each field bound to the key in its
 * SerializedName annotation and the bill's designs and materials kept as nested lists. It is
 * Serializable, so a whole bill can be passed on through Java serialization.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson uses: a key
 * missing from the JSON keeps its default, while a key sent as null leaves that field null.
 */
data class BillModel(
    @SerializedName("bill_id") val billId: String? = "",
    @SerializedName("customer_org_id") val customerOrgId: String? = "",
    @SerializedName("customer_name") val customerName: String? = "",
    @SerializedName("bill_date") val billDate: String? = "",
    @SerializedName("manual_bill_number") val manualBillNumber: String? = "",
    @SerializedName("is_inclusive") val isInclusive: Int? = 0,
    @SerializedName("bill_note") val billNote: String? = "",
    @SerializedName("bill_no") val billNo: String? = "",
    @SerializedName("grand_total") val grandTotal: Double? = 0.0,
    @SerializedName("total_price") val totalPrice: Double? = 0.0,
    @SerializedName("quantity") val quantity: Double? = 0.0,
    @SerializedName("net_total") val netTotal: Double? = 0.0,
    @SerializedName("size_id") val sizeId: String? = "",
    @SerializedName("design_number") val designNumber: String? = "",
    @SerializedName("is_size") val isSize: Int? = 0,
    @SerializedName("size_name") val sizeName: String? = "",
    @SerializedName("unit_name") val unitName: String? = "",
    @SerializedName("created_by") val createdBy: String? = "",
    @SerializedName("modified_by_user") val modifiedByUser: String? = "",
    @SerializedName("total_tax_value") val totalTaxValue: Double? = 0.0,
    @SerializedName("design") val design: List<OrderDesignModel>? = ArrayList(),
    @SerializedName("material") val material: List<MaterialMaster>? = ArrayList()
) : Serializable
