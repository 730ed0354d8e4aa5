package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * One design's row of the daily job slip report: the slips sent out and received back for it, with
 * their totals; in the stock-added view a row stands for one slip (stockChildDataList).
 */
data class DesignWiseJobslipModel(
    @SerializedName("design_name")
    var designname: String = "",
    @SerializedName("material_name")
    var materialName: String = "",
    @SerializedName("item_type")
    var itemType: Int = 0,
    @SerializedName("karigar_name")
    var karigarName: String = "",
    @SerializedName("jobslip_master_id")
    var jobslipMasterId: String = "",
    @SerializedName("jobslip_no")
    var jobslipNo: String = "",
    @SerializedName("jobslip_date")
    var jobslipDate: String = "",
    var sentJobtype: String = "",
    @SerializedName("total_jobslips")
    var totalJobSlips: Int = 0,
    @SerializedName("grand_total_design_quantity")
    var grandTotalDesignQuantity: Double = 0.0,
    @SerializedName("total_created_jobslips")
    var totalCreatedJobslips: String = "",
    @SerializedName("total_recieved_jobslips")
    var totalRecievedJobslips: String = "",
    @SerializedName("total_pcs_jobslips")
    var totalPcsJobslips: String = "",
    @SerializedName("total_recieved_pcs_jobslips")
    var totalRecievedPcsJobslips: String = "",
    @SerializedName("sent_list")
    var sentList: ArrayList<SentJobslipModel> = ArrayList(),
    @SerializedName("recieve_list")
    var recievelist: ArrayList<RecieveJobslipModel> = ArrayList(),
    @SerializedName("stock_child_data")
    var stockChildDataList: ArrayList<SentJobslipModel>? = ArrayList(),
    @SerializedName("karigar_id")
    var karigarId: Int = 0,
    @SerializedName("design_id")
    var designid: Int = 0
) : Serializable
