package com.fentador.designCatalog

import android.widget.CompoundButton
import com.fentador.utils.PrefsStore

/**
 * Saves the price switch state at once, so Cancel does not undo it.
 */
object PriceListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        PrefsStore.setBoolean("key_price", isChecked)
    }
}
