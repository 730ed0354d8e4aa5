/*
 * Shared stateless listener that writes each check change of the tags switch to
 * key_share_design_catelogue_tags; greying for view type 2 leaves this value unchanged.
 */
package com.fentador.designCatalog;

import android.widget.CompoundButton;

import com.fentador.utils.PrefsStore;

final class IncludeTagsListener implements CompoundButton.OnCheckedChangeListener {

    public static final IncludeTagsListener INSTANCE = new IncludeTagsListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PrefsStore.setBoolean("key_share_design_catelogue_tags", isChecked);
    }
}
