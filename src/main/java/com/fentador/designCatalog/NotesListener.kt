/*
 * Writes the switch's checked state to key_notes every time it is toggled.
 */
package com.fentador.designCatalog

import android.widget.CompoundButton
import com.fentador.utils.PrefsStore

internal object NotesListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        PrefsStore.setBoolean("key_notes", isChecked)
    }
}
