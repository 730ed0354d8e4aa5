/*
 * Shared stateless listener that writes each check change of the notes switch to
 * key_share_design_catelogue_notes; greying for view type 2 leaves this value unchanged.
 */
package com.fentador.designCatalog;

import android.widget.CompoundButton;

import com.fentador.utils.PrefsStore;

final class IncludeNotesListener implements CompoundButton.OnCheckedChangeListener {

    public static final IncludeNotesListener INSTANCE = new IncludeNotesListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PrefsStore.setBoolean("key_share_design_catelogue_notes", isChecked);
    }
}
