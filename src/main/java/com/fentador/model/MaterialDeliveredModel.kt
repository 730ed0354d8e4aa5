/*
 * Carries packing-slip, bale, customer, quantity and unit values as nullable fields defaulting to
 * empty or 0.0, with no behaviour of its own.
 */
package com.fentador.model

import java.io.Serializable

data class MaterialDeliveredModel(
        var packingslip_id : String? = "" ,
        var quantity : Double? = 0.0,
        var packingslip_number : String? = "",
        var manual_packing_slip_no : String? = "",
        var bale_number : String? = "",
        var customer_name : String? = "",
        var packingSlipDate : String? = "",
        var material_unit_name : String? = "" ) : BaseModel(), Serializable {
}
