/*
 * A range-seekbar final-value listener that ignores every value it receives.
 */
package com.fentador.designCatalog

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener

internal object EmptyRangeListener : OnRangeSeekbarFinalValueListener {
    override fun finalValue(min: Number?, max: Number?) {}
}
