/*
 * Maps business-insight JSON into one flat Serializable record, with each field tied to a JSON key
 * by SerializedName. One type serves every level: an insight row has its title, content and image,
 * and its designs, customers, suppliers and users arrays parse into lists of this same class. Each
 * child fills only the fields for its kind. Only progress is a var, so it alone can change after
 * parsing.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * Fields come in groups: insight, packing-slip and order counts, design, customer, supplier,
 * purchase progress and user. The Kotlin defaults take effect only when code calls this
 * constructor directly. customerList defaults to null, while designList, supplierList and userList
 * default to empty lists, so code that reads customers needs a null check. Quantities and progress
 * are Double, but counts and stock arrive as String. The nested lists are ArrayList, which is
 * Serializable, so the whole tree serializes along with its parent.
 */
data class BussinessInsightModel(
        @SerializedName("business_insights_id") val bussinessInsightId: String,
        @SerializedName("insight_title") val insightTitle: String,
        @SerializedName("content") val content: String,
        @SerializedName("imgUrl") val imageUrl: String,
        @SerializedName("index_number") val indexNumber: String,
        @SerializedName("designs") val designList: ArrayList<BussinessInsightModel>? = ArrayList(),

        @SerializedName("total_packing_slips") val total_packing_slips: String,
        @SerializedName("total_orders") val total_orders: String? = "",
        @SerializedName("last_packingslip_date") val last_packingslip_date: String,

        @SerializedName("design_number") val design_number: String,
        @SerializedName("design_id") val design_id: String,
        @SerializedName("total_stock") val total_stock: String,
        @SerializedName("total_pending_order_qty") val total_pending_order_qty: String,
        @SerializedName("design_image") val design_image: String,

        @SerializedName("customers") val customerList: ArrayList<BussinessInsightModel>? = null,
        @SerializedName("customer_org_id") val customer_org_id: String,
        @SerializedName("customer_name") val customer_name: String,
        @SerializedName("customer_mobile") val customer_mobile: String,
        @SerializedName("customer_image") val customer_image: String,
        @SerializedName("city") val city: String,

        @SerializedName("suppliers") val supplierList: ArrayList<BussinessInsightModel>? = ArrayList(),
        @SerializedName("supplier_org_id") val supplier_org_id: String? = "",
        @SerializedName("supplier_name") val supplier_name: String? = "",
        @SerializedName("mobile") val mobile: String? = "",
        @SerializedName("supplier_image") val supplier_image: String? = "",
        @SerializedName("agent_name") val agent_name: String? = "",
        @SerializedName("city_name") val city_name: String? = "",
        @SerializedName("last_purchase_date") val last_purchase_date: String? = "",

        @SerializedName("progress") var progress: Double? = 0.0,
        @SerializedName("total_purchase_quantity") val total_purchase_quantity: Double? = 0.0,
        @SerializedName("total_delivered_quantity") val total_delivered_quantity: Double? = 0.0,

        @SerializedName("users") val userList: ArrayList<BussinessInsightModel>? = ArrayList(),
        @SerializedName("last_order_date") val last_order_date: String? = "",
        @SerializedName("user_id") val user_id: String? = "",
        @SerializedName("name") val name: String? = "",
        @SerializedName("country_code") val country_code: String? = "",
        @SerializedName("designation") val designation: String? = "",
        @SerializedName("user_image") val user_image: String? = ""

) : Serializable
