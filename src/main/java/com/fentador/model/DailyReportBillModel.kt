/*
 * Holds one entry of a daily report as parsed by Gson: an item's type, id, count, name, image and
 * its bills.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so keys missing from the JSON keep these values; billDetails is
 * read from the bill_order key.
 */
data class DailyReportBillModel(
    @SerializedName("item_type") val itemType: Int? = 0,
    @SerializedName("item_type_id") val itemTypeId: String? = "",
    @SerializedName("total_count") val totalCount: Int? = 0,
    @SerializedName("item_name") val itemName: String? = "",
    @SerializedName("image_name") val imageName: String? = "",
    @SerializedName("bill_order") val billDetails: MutableList<BillModel>? = mutableListOf()
): Serializable
