package com.fentador.model

import com.google.gson.annotations.SerializedName

/**
 * Jobslip Model
 */
data class JobslipDataModel(
        @SerializedName("jobslip_master_id")
        var jobslipMasterId: String? = "",

        @SerializedName("unit_name")
        var unitName: String? = "",

        @SerializedName("send")
        var send: Double,

        @SerializedName("received")
        var received: Double,

        @SerializedName("received_in_pcs")
        var receivedInPcs: Double,

        @SerializedName("longation")
        var longation: Double,

        @SerializedName("jobslip_no")
        var jobSlipNumber: String? = "",

        @SerializedName("total_used_quantity")
        var totalUsedQuantity: Double,

        @SerializedName("received_quantity")
        var receivedQuantity: Double,

        @SerializedName("return_quantity")
        var returnQuantity: Double,

        @SerializedName("current_pr_quantity")
        var currentPrQuantity: Double = 0.0)
