package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * One job slip received back (in the daily job slip report), or one item line of it: the slip's
 * number, dates, karigar and job, and for an item its design or material with the quantity. The
 * report splits itemList into designList and materialList.
 */
data class RecieveJobslipModel(
    @SerializedName("jobslip_master_id")
    var jobslipMasterId: Int = 0,
    @SerializedName("jobslip_no")
    var jobslipNo: String = "",
    @SerializedName("manualslip_no")
    var manualslipNo: String = "",
    @SerializedName("jobslip_date")
    var jobslipDate: String = "",
    @SerializedName("expected_date")
    var expectedDate: String = "",
    @SerializedName("karigar_name")
    var karigarName: String = "",
    @SerializedName("job_name")
    var jobName: String = "",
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
    @SerializedName("quantity")
    var quantity: Double = 0.0,
    @SerializedName("item_list")
    var itemList: ArrayList<RecieveJobslipModel> = ArrayList(),
    @SerializedName("recieve_list")
    var recievelist: ArrayList<RecieveJobslipModel>? = null,
    var designList: ArrayList<RecieveJobslipModel> = ArrayList(),
    var materialList: ArrayList<RecieveJobslipModel> = ArrayList()
) : Serializable
