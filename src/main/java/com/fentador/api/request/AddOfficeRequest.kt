/*
 * Holds an organization's office details; the fields are private, so callers set them only through
 * the constructor.
 */
package com.fentador.api.request

data class AddOfficeRequest(
    private val organization_id: String,
    private val organization_name: String,
    private val country_code: String,
    private val contact_number: String,
    private val address: String,
    private val organization_logo: String,
    private val state_id: String,
    private val city_id: String,
)
