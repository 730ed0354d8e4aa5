/*
 * Holds a profile type's id and name with a checked flag, and inherits BaseModel's fields.
 */
package com.fentador.model

import java.io.Serializable

data class ProfileTypeModel(

		var profile_type_id: String? = "",

		var profile_type_name: String? = "",

		var isChecked:Boolean = false

) : BaseModel(), Serializable
