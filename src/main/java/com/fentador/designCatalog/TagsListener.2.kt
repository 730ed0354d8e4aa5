package com.fentador.designCatalog

import android.widget.CompoundButton
import com.fentador.utils.PrefsStore

/**
 * Saves the tags switch state at once, so Cancel does not undo it.
 */
object TagsListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        PrefsStore.setBoolean("key_tags", isChecked)
    }
}
