package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * One design line of a karigar's bill: the design and piece, its job rate and quantities, and (once
 * the bill screen groups the lines by design and piece) the lines it stands for in designList.
 */
data class KarigarBillingDesignModel(
    @SerializedName("design_id")
    var designId: String? = null,
    @SerializedName("design_number")
    var designNumber: String? = "",
    @SerializedName("design_name")
    var designName: String? = "",
    @SerializedName("piece_id")
    var pieceId: String? = null,
    @SerializedName("piece_name")
    var pieceName: String? = "",
    @SerializedName("design_job_rate")
    var designJobRate: Double? = 0.0,
    @SerializedName("amount")
    var amount: Double? = 0.0,
    @SerializedName("design_order_quantity")
    var designOrderQuantity: Double? = 0.0,
    @SerializedName("settle_quantity")
    var settleQuantity: Double? = 0.0,
    @SerializedName("remaining_quantity")
    var remainingQuantity: Double? = 0.0,
    @SerializedName("recieve_quantity")
    var recieveQuantity: Double? = 0.0,
    var designList: ArrayList<KarigarBillingDesignModel> = arrayListOf()
) : Serializable
