/*
 * Holds display and ordering switches parsed from JSON by Gson, each kept as an Int flag. Every
 * property is a val, so the flags cannot change after parsing, and the SerializedName keys match
 * the property names exactly.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor and Gson keeps 0
 * for any key absent from the JSON.
 */
data class ConnectionResponseSetting(
        @SerializedName("isDisplayPrice")
        val isDisplayPrice: Int=0,
        @SerializedName("isDisplayTag")
        val isDisplayTag: Int=0,
        @SerializedName("isDisplayNotes")
        val isDisplayNotes: Int=0,
        @SerializedName("isIncludeWatemark")
        val isIncludeWatemark: Int=0,
        @SerializedName("isOtpVarifacation")
        val isOtpVarifacation: Int=0,
        @SerializedName("isMultipleOrder")
        val isMultipleOrder: Int=0,
        @SerializedName("canShareDesignImage")
        val canShareDesignImage: Int=0,
        @SerializedName("canRestrictByStock")
        val canRestrictByStock: Int=0
):Serializable
