package com.fentador.kotlinUtilsExtension

import androidx.appcompat.widget.SwitchCompat
import com.fentador.utils.AppUtils

/** Colours the switch's thumb and track for its state (AppUtils.tintSwitchBlue). */
fun SwitchCompat.tintSwitch(isChecked: Boolean) {
    AppUtils.tintSwitchBlue(this, isChecked)
}
