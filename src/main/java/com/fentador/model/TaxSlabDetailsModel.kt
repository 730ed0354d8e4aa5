/*
 * Holds one tax slab: a min-to-max range and its percentage. Gson maps these from JSON keys, and
 * it is Serializable so it can be passed whole.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TaxSlabDetailsModel(
    @SerializedName("max")
    var max: Double? = 0.0,
    @SerializedName("min")
    var min: Double? = 0.0,
    var isAdded: Boolean? = false,
    var isErrorVisible: Boolean? = false,
    @SerializedName("percentage")
    var percentage: Double? = 0.0
) : Serializable
