/*
 * Wraps one serializable integer setting, canRestrictByStock, defaulting to 0.
 */
package com.fentador.model

import java.io.Serializable

data class StoreInfo(
    var canRestrictByStock: Int = 0,
) : Serializable
