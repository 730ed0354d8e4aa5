/*
 * Holds one job's ordered, received and returned amounts for top, bottom and dupatta pieces. Gson
 * fills it from JSON, and the SerializedName annotations map each snake_case key, including the
 * "recieved_" ones, onto these properties.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor; Gson builds
 * through it, which leaves keys missing from the JSON at 0.0, 0 or an empty name.
 */
data class InprocessOrderModel(
        @SerializedName("top")
        val top: Double = 0.0,

        @SerializedName("bottom")
        val bottom: Double = 0.0,

        @SerializedName("dupatta")
        val dupatta: Double = 0.0,

        @SerializedName("recieved_top")
        val receivedTop: Double = 0.0,

        @SerializedName("recieved_bottom")
        val receivedBottom: Double = 0.0,

        @SerializedName("recieved_dupatta")
        val receivedDupatta: Double = 0.0,

        @SerializedName("return_top")
        val returnTop: Double = 0.0,

        @SerializedName("return_bottom")
        val returnBottom: Double = 0.0,

        @SerializedName("return_dupatta")
        val returnDupatta: Double = 0.0,

        @SerializedName("job_id")
        val jobId: Int = 0,

        @SerializedName("job_name")
        val jobName: String = ""
)
