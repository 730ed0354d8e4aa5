/*
 * Holds one item's stock record as Gson reads it from or writes it to JSON, mapping each property
 * to the key in its SerializedName annotation rather than the property name.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin emits a no-argument constructor that Gson uses, and keys
 * missing from the JSON keep these defaults (0, 0.0 or an empty string) instead of null; the last
 * four var properties read the JSON keys name, id, last_date and rate, and can be reassigned after
 * parsing.
 */
data class MinimumStockQuantityModel(

    @SerializedName("item_type")
    val itemType: Int = 0,

    @SerializedName("item_type_id")
    val itemTypeId: String = "",

    @SerializedName("item_type_name")
    val itemTypeName: String = "",

    @SerializedName("stock")
    val stock: Double = 0.0,

    @SerializedName("minimum_stock_qty")
    val minimumStockQty: Double = 0.0,

    @SerializedName("total_pending_order_qty")
    val totalPendingOrderQty: Double = 0.0,

    @SerializedName("total_current_stock")
    val totalCurrentStock: Double = 0.0,

    @SerializedName("generated_from_id")
    val generatedFromId: String = "",

    @SerializedName("created_at")
    val createdAt: String = "",

    @SerializedName("module_id")
    val moduleId: Int = 0,

    @SerializedName("notification_id")
    val notificationId: Int = 0,

    @SerializedName("recieve_type")
    val recieveType: Int = 0,

    @SerializedName("name")
    var lastRecieveName: String = "",

    @SerializedName("id")
    var lastRecieveId: String = "",

    @SerializedName("last_date")
    var lastRecieveLastDate: String = "",

    @SerializedName("rate")
    var lastSuppliedRate: Double = 0.0,

    @SerializedName("image")
    val imageName: String = ""

)
