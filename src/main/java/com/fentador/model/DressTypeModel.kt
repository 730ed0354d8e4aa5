/*
 * Maps a dress type's name and id from JSON, with a mutable selection flag.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName

/**
 * isChecked has no serialized name, so Gson reads it only under that exact key.
 */
data class DressTypeModel(
    @SerializedName("dresstype_detail_name") var dressTypeName: String,
    @SerializedName("dresstype_detail_id") var dressTypeId: Int,
    var isChecked: Boolean
)
