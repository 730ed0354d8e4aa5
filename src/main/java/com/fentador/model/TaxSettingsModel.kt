/*
 * Holds one tax setting as parsed by Gson from JSON. Each property is bound to the key in its
 * SerializedName annotation, for example the key CGST maps to CGST and the key taxslab maps to a
 * nested TaxSlabModel.
 */
package com.fentador.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TaxSettingsModel(
    @SerializedName("tax_id")
    var taxId: Int? = 0,
    @SerializedName("hsncode")
    var hsncode: String? = "",
    @SerializedName("taxslab")
    var taxSlabModel: TaxSlabModel? = TaxSlabModel(),
    @SerializedName("item_type")
    var itemType: Int? = 0,
    @SerializedName("item_type_id")
    var itemTypeId: Int? = 0,
    @SerializedName("CGST")
    var CGST: Double? = 0.0,
    @SerializedName("SGST")
    var SGST: Double? = 0.0,
    @SerializedName("is_inclusive")
    var isInclusive: Int? = 0,
    @SerializedName("is_default_tax")
    var isDefaultTax: Int? = 0

) : Serializable
