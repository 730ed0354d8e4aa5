/*
 * A single shared range-seekbar listener that accepts final range values and does nothing with
 * them.
 */
package com.fentador.report.designwisestockreport

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener

internal object RangeListener : OnRangeSeekbarFinalValueListener {
    override fun finalValue(number: Number, number2: Number) {
        // Range changes need no handling.
    }
}
