/*
 * Holds one IGST tax-breakup line: the rate as text and the amount as a nullable Double.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class IGSTTaxBreakupModel(@field:SerializedName(value = "percentage") val percentage : String? = "",
                               @field:SerializedName(value = "amount") val amount : Double? = 0.0) : Serializable
