/*
 * Carries one order record as a plain data holder in which every field is a mutable nullable
 * property with a default, so an instance can be built empty and filled in field by field.
 */
package com.fentador.model

import java.io.Serializable

/**
 * The generated equals, hashCode, copy and toString cover only these constructor properties, not
 * anything inherited from BaseModel; strings default to empty and quantities to 0.0, yet null can
 * still be assigned.
 */
data class ConnectionOrderModel(
    var connected_org_name: String? = "",
    var order_id: String? = "",
    var country_code: String? = "",
    var contact_number: String? = "",
    var customer_org_id: String? = "",
    var connected_org_id: String? = "",
    var order_number: String? = "",
    var manualorder_no: String? = "",
    var order_date: String? = "",
    var delivery_date: String? = "",
    var agent_org_id: String? = "",
    var agent_name: String? = "",
    var agent_mobile: String? = "",
    var created_by_user: String? = "",
    var modified_by_user: String? = "",
    var order_qty: Double? = 0.0,
    var order_return_qty: Double? = 0.0,
    var packed_qty: Double? = 0.0,
    var order_return_id: String? = "",
    var order_return_no: String? = "",
    var order_return_date: String? = "",
    var packingslip_id: String? = "",
    var packingslip_number: String? = "",
    var manual_packing_slip_no: String? = "",
    var manual_credit_note_no: String? = "",
    var customer_name: String? = "",
    var transport_name: String? = "",
    var packingslip_date: String? = "",
    var design: String? = "",
    var bill_date: String? = "",
    var bill_no: String? = ""
) : BaseModel(), Serializable
