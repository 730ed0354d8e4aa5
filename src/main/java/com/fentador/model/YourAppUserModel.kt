/*
 * Holds an organization's profile, location, category and verification fields in one mutable,
 * Serializable data record with value-based equality and copy.
 */
package com.fentador.model

import java.io.Serializable

/**
 * Every property is nullable but defaults to an empty string or zero, so omitted arguments never
 * start as null.
 */
data class YourAppUserModel(
    var organization_id: String? = "",
    var organization_name: String? = "",
    var country_code: String? = "",
    var contact_number: String? = "",
    var city_id: Int? = 0,
    var city_name: String? = "",
    var state_id: Int? = 0,
    var state_name: String? = "",
    var business_category: String? = "",
    var business_category_name: String? = "",
    var org_type_ids: String? = "",
    var org_type_name: String? = "",
    var verification_status: Int? = 0,
    var created_date: String? = "",
    var address: String? = "",
    var white_label_app_user_id: String? = "",
    var reg_user_name: String? = "",
) : BaseModel(), Serializable
