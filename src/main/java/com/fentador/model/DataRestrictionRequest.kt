package com.fentador.model

import com.google.gson.annotations.SerializedName
import com.google.gson.JsonArray

/**
 * Sent under the key data_restriction_module, holding the JsonArray value as given.
 */
data class DataRestrictionRequest (
    @SerializedName("data_restriction_module")
    var data_restriction_module:JsonArray
)
