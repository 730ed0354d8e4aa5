/*
 * Holds one material line of karigar billing as Gson reads it from JSON. It pairs several quantity
 * figures with the job slip, karigar, colour, job and rate that they belong to. Implementing
 * Serializable lets instances be written with Java serialization, and colorList lets one entry
 * carry nested entries of the same type.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

data class KarigarBillingMaterialModel(
    @SerializedName("quantity")
    var quantity: Double? = 0.0,
    @SerializedName("remaining_quantity")
    var remainingQuantity: Double? = 0.0,
    @SerializedName("recieve_quantity")
    var recieveQuantity: Double? = 0.0,
    @SerializedName("return_quantity")
    val returnQuantity: Double? = 0.0,
    @SerializedName("settle_quantity")
    var settleQuantity: Double? = 0.0,
    @SerializedName("material_id")
    val materialId: String? = null,
    @SerializedName("material_name")
    var materialName: String? = "",
    @SerializedName("unit_id")
    val unitId: Double? = 0.0,
    @SerializedName("short_name")
    val shortName: String? = "",
    @SerializedName("jobslip_master_id")
    val jobslipMasterId: String? = "",
    @SerializedName("karigar_org_id")
    val karigarOrgId: String? = "",
    @SerializedName("karigar_name")
    val karigarName: String? = "",
    @SerializedName("color_id")
    val colorId: String? = "",
    @SerializedName("color_name")
    var colorName: String? = "",
    @SerializedName("jobslip_no")
    val jobslipNo: String? = "",
    @SerializedName("jobslip_date")
    val jobslipDate: String? = "",
    @SerializedName("manualslip_no")
    val manualslipNo: String? = "",
    @SerializedName("job_id")
    val jobId: String? = "",
    @SerializedName("job_name")
    val jobName: String? = "",
    @SerializedName("expected_receive_date")
    val expectedReceiveDate: String? = "",
    @SerializedName("status")
    val status: Double? = 0.0,
    @SerializedName("job_rate")
    val jobRate: Double? = 0.0,
    var colorList: ArrayList<KarigarBillingMaterialModel>? = arrayListOf()
) : Serializable
