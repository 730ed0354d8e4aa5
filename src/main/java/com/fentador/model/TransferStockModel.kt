/*
 * Holds one stock transfer record parsed by Gson, with each property bound to its JSON key through
 * @SerializedName. Implementing Serializable lets the whole record be passed around as a single
 * value.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, which Gson
 * can use, so keys missing from the JSON keep these defaults. Java serialization of a non-empty
 * design, design_from or design_to list succeeds only if OrderDesignModel is itself Serializable.
 * Those three lists are nullable, unlike the other properties, so readers must check them for
 * null.
 */
data class TransferStockModel(
    @SerializedName("stock_transfer_master_id")
    var stock_transfer_master_id: Int=0,
    @SerializedName("stock_transfer_number")
    var stock_transfer_number: String="",
    @SerializedName("transfer_date")
    var transfer_date: String="",
    @SerializedName("transport_name")
    val transport_name: String="",
    @SerializedName("transfer_status")
    var transfer_status: Int=0,
    @SerializedName("transfer_status_name")
    var transfer_status_name: String="",
    @SerializedName("transfer_type")
    var transfer_type: String="",
    @SerializedName("contact_number")
    var contact_number: String="",
    @SerializedName("organization_name")
    var organization_name: String="",
    @SerializedName("organization_id")
    val organization_id: String="",
    @SerializedName("design_number")
    val design_number: List<String> = ArrayList<String>(),
    @SerializedName("from_design_number")
    val from_design_number: List<String> = ArrayList<String>(),
    @SerializedName("to_design_number")
    val to_design_number: String="",
    @SerializedName("total_Stock_transfered")
    val total_Stock_transfered: String="",
    @SerializedName("sender_organization_name")
    val sender_organization_name: String="",
    @SerializedName("sender_organization_id")
    val sender_organization_id: String="",
    @SerializedName("state_tag")
    val state_tag: Int=0,
    @SerializedName("receiver_organization_id")
    val receiver_organization_id: String="",
    @SerializedName("receive_organization_name")
    val receive_organization_name: String="",

    @SerializedName("design")
    val design: ArrayList<OrderDesignModel>? = ArrayList<OrderDesignModel>(),
    @SerializedName("design_from")
    val design_from: ArrayList<OrderDesignModel>? = ArrayList<OrderDesignModel>(),
    @SerializedName("design_to")
    val design_to: ArrayList<OrderDesignModel>? = ArrayList<OrderDesignModel>(),

): Serializable
