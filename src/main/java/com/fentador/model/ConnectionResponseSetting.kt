package com.fentador.model

import e.c.d.x.c_2
import java.io.Serializable

/**
 * Each setting is an Int flag that defaults to 0 when it is not supplied.
 */
data class ConnectionResponseSetting(
        @c_2("isDisplayPrice")
        val isDisplayPrice: Int=0,
        @c_2("isDisplayTag")
        val isDisplayTag: Int=0,
        @c_2("isDisplayNotes")
        val isDisplayNotes: Int=0,
        @c_2("isIncludeWatemark")
        val isIncludeWatemark: Int=0,
        @c_2("isOtpVarifacation")
        val isOtpVarifacation: Int=0,
        @c_2("isMultipleOrder")
        val isMultipleOrder: Int=0,
        @c_2("canShareDesignImage")
        val canShareDesignImage: Int=0,
        @c_2("canRestrictByStock")
        val canRestrictByStock: Int=0
):Serializable
