package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * One job slip sent out (in the daily job slip report), or one item line of it: the slip's number,
 * dates, karigar and job, and for an item its design or material with the quantity. The report
 * splits itemList into designList (design lines) and materialList (material lines).
 */
data class SentJobslipModel(
    @SerializedName("jobslip_master_id")
    var jobslipMasterId: Int = 0,
    @SerializedName("jobslip_no")
    var jobslipNo: String = "",
    @SerializedName("manualslip_no")
    var manualslipNo: String = "",
    @SerializedName("jobslip_date")
    var jobslipDate: String = "",
    @SerializedName("jobslip_date_stock")
    var jobSlipDateStock: String = "",
    @SerializedName("expected_date")
    var expectedDate: String = "",
    @SerializedName("karigar_name")
    var karigarName: String = "",
    @SerializedName("job_name")
    var jobName: String = "",
    @SerializedName("design_number")
    var designNumber: String? = "",
    @SerializedName("design_name")
    var designname: String = "",
    @SerializedName("piece_name")
    var pieceName: String = "",
    @SerializedName("unit_name")
    var unitname: String = "",
    @SerializedName("material_id")
    var materialId: String? = "",
    @SerializedName("material_name")
    var materialName: String = "",
    @SerializedName("item_type")
    var itemType: Int = 0,
    @SerializedName("quantity")
    var quantity: Double = 0.0,
    @SerializedName("material_quantity")
    var materialQuantity: Double = 0.0,
    @SerializedName("design_quantity")
    var designQuantity: Double = 0.0,
    @SerializedName("total_design_quantity")
    var totalDesignQuantity: Double = 0.0,
    @SerializedName("item_list")
    var itemList: ArrayList<SentJobslipModel>? = ArrayList(),
    @SerializedName("sent_list")
    var sentList: ArrayList<SentJobslipModel>? = null,
    var designList: ArrayList<SentJobslipModel>? = ArrayList(),
    var materialList: ArrayList<SentJobslipModel>? = ArrayList()
) : Serializable
