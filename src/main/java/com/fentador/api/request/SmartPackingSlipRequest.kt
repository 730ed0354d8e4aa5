/*
 * Carries the filter settings for a packing-slip request, covering parcel and design ranges,
 * customer and design id lists with exclude flags, a sort type and a date range. Every field is
 * nullable and defaults to an empty string or zero, so callers can set just some. SerializedName
 * fixes each JSON key, and Serializable lets the object travel through Java serialization.
 */
package com.fentador.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SmartPackingSlipRequest(
    @SerializedName("minParcelQty")
    val minParcelQty: String? = "",

    @SerializedName("maxParcelQty")
    val maxParcelQty: String? = "",

    @SerializedName("minDesignPerParcel")
    val minDesignPerParcel: String? = "",

    @SerializedName("maxDesignPerParcel")
    val maxDesignPerParcel: String? = "",

    @SerializedName("customerOrgIds")
    val customerOrgIds: String? = "",

    @SerializedName("customerIsExcluded")
    val customerIsExcluded: Int? = 0,

    @SerializedName("designIds")
    val designIds: String? = "",

    @SerializedName("designIsExcluded")
    val designIsExcluded: Int? = 0,

    @SerializedName("shortingType")
    val shortingType: Int? = 0,

        @SerializedName("startDate")
        val startDate: String? = "",

    @SerializedName("endDate")
    val endDate: String? = "",

    ):Serializable
