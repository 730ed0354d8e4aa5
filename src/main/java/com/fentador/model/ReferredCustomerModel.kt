/*
 * Carries one referral record read from JSON by Gson, and implements Serializable so the whole
 * object can be passed on as a single value.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property is nullable and defaults to an empty string or zero, so Kotlin also generates a
 * no-argument constructor; Gson can use it, so keys missing from the JSON keep these defaults.
 * status and recordStatus are numbers, while currentStatus is a string.
 */
data class ReferredCustomerModel(
    @SerializedName("ReferralMaster_ID")
    val ReferralMaster_ID: String? = "",
    @SerializedName("user_name")
    val user_name: String? = "",
    @SerializedName("User_ID")
    val User_ID: String? = "",
    @SerializedName("organization_id")
    val organization_id: String? = "",
    @SerializedName("organizationName")
    val organizationName: String? = "",
    @SerializedName("Referred_organizationName")
    val referredOrganizationName: String? = "",
    @SerializedName("contactpersonName")
    val contactpersonName: String? = "",
    @SerializedName("createdDateTime")
    val createdDateTime: String? = "",
    @SerializedName("subscribedDateTime")
    val subscribedDateTime: String? = "",
    @SerializedName("contactNumber")
    val contactNumber: String? = "",
    @SerializedName("notes")
    val notes: String? = "",
    @SerializedName("status")
    val status: Int? = 0,
    @SerializedName("recordStatus")
    val recordStatus: Int? = 0,
    @SerializedName("current_status")
    val currentStatus: String? = "",
    @SerializedName("city_name")
    val cityName: String? = ""
) : Serializable
