/*
 * Holds supplier contact details; Gson fills each field from the JSON key given in its
 * @SerializedName annotation.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All six fields are read-only strings defaulting to empty.
 */
data class SupplierGraphChartInsightModel (

    @SerializedName("supplier_name")
    val supplier_name: String = "",
    @SerializedName("country_code")
    val country_code: String = "",
    @SerializedName("mobile")
    val mobile: String = "",
    @SerializedName("supplier_image")
    val supplier_image: String = "",
    @SerializedName("city_name")
    val city_name: String = "",
    @SerializedName("agent_name")
    val agent_name : String = ""
): Serializable
