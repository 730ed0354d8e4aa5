/*
 * Holds one shared-order record that Gson fills from the JSON keys named in @SerializedName;
 * properties without that annotation, such as createdDate, customerList and custType, are matched
 * by their own names. Each record also serves as a row for a multi-item list adapter, which calls
 * getItemType to choose the row's view type.
 */
package com.fentador.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.fentador.order.SharedOrderHistoryAdapter
import com.google.gson.JsonArray
import java.io.Serializable

/**
 * designs, customers and agents are kept as raw JsonArray trees, not as typed lists.
 */
data class SharedOrderHistoryModel(
    @SerializedName("order_share_master_id") var orderShareMasterId: String? = "",
    @SerializedName("expiryDate") var expiryDate: String? = "",
    @SerializedName("expire_after") var expireAfter: String? = "",
    @SerializedName("expiryHours") var expiryHours: Int? = 0,
    @SerializedName("is_expired") var isExpired: Int? = 0,
    @SerializedName("total_order_placed") var totalOrderPlaced: Int? = 0,
    @SerializedName("total_visit") var totalVisit: Int? = 0,
    @SerializedName("total_customers_agents") var totalCustomersAgents: Int? = 0,
    @SerializedName("index_no") var indexNumer: String = "",
    var createdDate: String? = "",
    @SerializedName("designs") var designs: JsonArray? = JsonArray(),
    @SerializedName("customers") var customers: JsonArray? = JsonArray(),
    @SerializedName("agents") var agents: JsonArray? = JsonArray(),
    @SerializedName("is_public") var is_public: Int = 0,
    var customerList: ArrayList<CustomerModel> = ArrayList(),
    var designList: String = "",
    var designCount: String? = "",
    var custType: Int? = 0,
    // View type reported to the multi-item adapter
    var type: Int? = SharedOrderHistoryAdapter.DEFAULT_ITEM_TYPE
) : BaseModel(), Serializable, MultiItemEntity {
    override fun getItemType(): Int {
        // type is nullable, so when it holds null the !! throws a NullPointerException rather than
        // returning DEFAULT_ITEM_TYPE.
        return type!!
    }
}
