/*
 * Pairs a job slip id and number with a material id and holds data only.
 */
package com.fentador.model

import java.io.Serializable

data class MaterialJobslipMappingModel(
        var jobSlip_master_id : String? = "" ,
        var jobSlip_no : String? = "",
        var material_id: String? = "") : BaseModel(), Serializable {
}
