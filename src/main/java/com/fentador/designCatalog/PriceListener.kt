/*
 * Writes the switch's checked state to key_price every time it is toggled.
 */
package com.fentador.designCatalog

import android.widget.CompoundButton
import com.fentador.utils.PrefsStore

internal object PriceListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        PrefsStore.setBoolean("key_price", isChecked)
    }
}
