package com.fentador.designCatalog

import android.widget.CompoundButton
import com.fentador.utils.PrefsStore

/**
 * Saves the title switch state at once, so Cancel does not undo it.
 */
object DesignTitleListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        PrefsStore.setBoolean("key_design_title", isChecked)
    }
}
