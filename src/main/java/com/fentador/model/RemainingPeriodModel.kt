/*
 * Holds a remaining span as separate years, months and days, each defaulting to zero.
 */
package com.fentador.model

import java.io.Serializable

data class RemainingPeriodModel(
    var years: Int? = 0,
    var months: Int? = 0,
    var days: Int? = 0
) : BaseModel(),
    Serializable
