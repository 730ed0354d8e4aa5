/*
 * Holds one notification option: its display label, module and checked flag.
 */
package com.fentador.model

import java.io.Serializable

data class NotificationSettingsModel(
        var display_name: String? = "",
        var moduleName: String? = "",
        var isChecked: Int? = 0) : BaseModel(), Serializable
