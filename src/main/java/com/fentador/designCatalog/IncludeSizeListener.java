/*
 * Shared stateless listener that writes each check change of the include-size switch straight to
 * key_share_design_catelogue_size, which DesignShareDialog restores when remembering.
 */
package com.fentador.designCatalog;

import android.widget.CompoundButton;

import com.fentador.utils.PrefsStore;

final class IncludeSizeListener implements CompoundButton.OnCheckedChangeListener {

    public static final IncludeSizeListener INSTANCE = new IncludeSizeListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PrefsStore.setBoolean("key_share_design_catelogue_size", isChecked);
    }
}
