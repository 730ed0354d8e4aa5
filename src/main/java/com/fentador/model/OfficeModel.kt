/*
 * Holds one organization's record. Every field is mutable and has a default, so an empty instance
 * can be filled in later. Flags like isActive and isPaid are Int values, while isChecked is a
 * Boolean.
 */
package com.fentador.model

import java.io.Serializable

/**
 * The generated equals, hashCode and copy use only these constructor properties, not any state
 * inherited from BaseModel.
 */
data class OfficeModel(
        var organization_id: String? = "",
        var organization_name: String? = "",
        var contact_number: String? = "",
        var cityId: Int? = 0,
        var city_name: String? = "",
        var stateId: Int? = 0,
        var state_name: String? = "",
        var address: String? = "",
        var orgPhoto: String? = "",
        var organization_logo: String? = "",
        var photo: String? = "",
        var isActive: Int? = 0,
        var isPaid: Int? = 0,
        var subscription_type: Int? = 0,
        var total_office_count: Int = 0,
        var country_code: String? = "",
        var isChildOrg: Int? = 0,
        var isChecked: Boolean = false,
        var plan_details: ArrayList<PaymentModel>? = arrayListOf(),
        var officePlanInfo: OfficePlanInfoModel? = null
) : BaseModel(), Serializable
