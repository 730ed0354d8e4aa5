/*
 * Holds one rate entry linking a design, a job and a karigar organisation; every field is nullable
 * with a default, so instances can be created empty.
 */
package com.fentador.model

import java.io.Serializable

/**
 * Generated equals, hashCode and copy use only these constructor fields, not anything inherited
 * from BaseModel.
 */
data class DesignRecipeJobRateModel(
    var index: Int? = 0,
    var design_recipe_master_id: String? = "",
    var design_id: String? = "",
    var design_name: String? = "",
    var rate: Double? = 0.0,
    var job_id: String? = "",
    var karigar_org_id: String? = "",
    var design_recipeJob_types_mapping_id: String? = "",
    var sort_index: Int? = 0,
    var job_name: String? = "",
    var karigar_name: String? = ""
) : BaseModel(),Serializable
