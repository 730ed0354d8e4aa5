/*
 * Holds an office's plan figures: nullable Long amounts that default to 0, a nested remaining
 * period, and the expiry date as text.
 */
package com.fentador.model

import java.io.Serializable

data class OfficePlanInfoModel(
        var remaingPrice: Long? = 0,
        var remainingPeriod: RemainingPeriodModel? = RemainingPeriodModel(),
        var gst: String? = "",
        var taxPrice: Long? = 0,
        var totalAmount: Long? = 0,
        var expiry_date: String? = ""
) : BaseModel(), Serializable
