/*
 * Holds one connection record read from JSON by Gson, where each annotated property is filled from
 * the key named in its annotation. The class is Serializable, so it can be written out with Java
 * serialization along with the nested settings and design info objects it holds.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * Only settings has no default, so every caller must supply it. The other constructor values fall
 * back to zero, empty strings or empty lists. The last four properties have no annotation, so Gson
 * matches them by their property names. The var properties, including the nullable design lists,
 * can be changed after parsing.
 */
data class ConnectionResponse(@SerializedName("settings") val settings: ConnectionResponseSetting,
                              @SerializedName("index_no") val index_no: Int = 0,
                              @SerializedName("financialYear") val financialYear: String = "",
                              @SerializedName("agent_name_of_customer") val agent_name_of_customer: String = "",
                              @SerializedName("agent_org_id_of_customer") val agent_org_id_of_customer: String = "",
                              @SerializedName("agent_mobile_of_customer") val agent_mobile_of_customer: String = "",
                              @SerializedName("agent_country_code_of_customer") val agent_country_code_of_customer: String = "",
                              @SerializedName("order_share_customer_agent_id") val order_share_customer_agent_id: String = "",
                              @SerializedName("order_share_created_by") val order_share_created_by: String = "",
                              @SerializedName("is_color_config") val is_color_config: String = "",
                              @SerializedName("saved_design_count") val saved_design_count: Int = 0,
                              @SerializedName("list_type") val list_type: Int = 0,
                              @SerializedName("title") var title: String = "",
                              @SerializedName("sale_price") var sale_price: Double = 0.0,
                              @SerializedName("order_description") var orderDescription: String = "",
                              @SerializedName("design_info") var designInfoList: ArrayList<ConnectionResponseDesignInfo>? = arrayListOf(),
                              @SerializedName("design_data") var designDataList: ArrayList<ConnectionResponseDesignInfo>? = arrayListOf(),
                              var customer_org_id: String = "",
                              var connected_org_id: String = "",
                              var agent_org_id: String = "",
                              var order_share_master_id: String = ""
) :Serializable{

}
