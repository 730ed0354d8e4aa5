/*
 * Shared stateless listener that writes each check change of the include-name switch straight to
 * key_share_design_catelogue_name, which DesignShareDialog restores when remembering.
 */
package com.fentador.designCatalog;

import android.widget.CompoundButton;

import com.fentador.utils.PrefsStore;

final class IncludeNameListener implements CompoundButton.OnCheckedChangeListener {

    public static final IncludeNameListener INSTANCE = new IncludeNameListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PrefsStore.setBoolean("key_share_design_catelogue_name", isChecked);
    }
}
