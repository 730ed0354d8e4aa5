/*
 * Describes one named export entry with a checked flag; defaults allow building it empty.
 */
package com.fentador.model

import java.io.Serializable

/**
 * index alone is nullable, though it starts at 0.
 */
data class ExportExcelDetailModel(
    var index: Int? = 0,
    var rename: String = "",
    var display_name: String = "",
    var moduleName: String = "",
    var isChecked: Boolean = false
) : BaseModel(), Serializable {
}
