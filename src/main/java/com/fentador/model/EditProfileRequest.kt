/*
 * Holds the values for a profile edit as one data class; every field is required and non-null,
 * with no defaults.
 */
package com.fentador.model

import com.google.gson.JsonArray

/**
 * Gson would name these fields as written, snake_case included; organization_names is a JsonArray,
 * while org_type_ids is a plain String.
 */
data class EditProfileRequest (
    var address: String,
    var city_id: Int,
    var contact_number: String,
    var country_code: String,
    var cst_no: String,
    var expiry_date: String,
    var gst_no: String,
    var hsn_code: String,
    var org_type_ids: String,
    var organization_logo: String,
    var organization_name: String,
    var organization_names: JsonArray,
    var pan_no: String,
    var state_id: Int
)
