/*
 * Groups tax slabs into one below slab, one above slab and a list of inbetween slabs, each a
 * TaxSlabDetailsModel read by Gson.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * The defaults give a fresh empty slab and an empty list, so an instance built in code starts with
 * non-null parts.
 */
data class TaxSlabModel(
    @SerializedName("above")
    var above: TaxSlabDetailsModel? = TaxSlabDetailsModel(),
    @SerializedName("below")
    var below: TaxSlabDetailsModel? = TaxSlabDetailsModel(),
    @SerializedName("inbetween")
    var inbetween: ArrayList<TaxSlabDetailsModel>? = arrayListOf()
) : Serializable
