/*
 * Holds one customer's smart packing slip record, read from JSON through Gson. @SerializedName
 * maps each key onto its property. The two suggestion lists have no annotation, so they match keys
 * that share their property names, and being var they can be replaced after parsing.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Java serialization of this class succeeds only if the element type of both lists is also
 * Serializable.
 */
data class SmartPackingSlipModel(
    val type: Int? = null,
    @SerializedName("customer_org_id")
    val pkCustomerOrgID: String? = "",
    @SerializedName("customer_name")
    val customerName: String? = "",
    @SerializedName("contact_number")
    val mobile: String? = "",
    @SerializedName("countryCode")
    val countryCode: String? = "",
    @SerializedName("photo")
    val photo: String? = "",
    @SerializedName("contactPerson")
    val contactPerson: String? = "",
    @SerializedName("contactPersonMobile")
    val contactPersonMobile: String? = "",
    var dcSuggestionList: ArrayList<SmartPackingSlipSuggestedModel>? = null,
    var updatedSuggestionList: ArrayList<SmartPackingSlipSuggestedModel>? = null
) : Serializable
