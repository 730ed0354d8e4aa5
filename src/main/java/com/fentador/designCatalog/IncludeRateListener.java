/*
 * Shared stateless listener that writes each check change of the include-price switch straight to
 * key_share_design_catelogue_rate, which DesignShareDialog restores when remembering.
 */
package com.fentador.designCatalog;

import android.widget.CompoundButton;

import com.fentador.utils.PrefsStore;

final class IncludeRateListener implements CompoundButton.OnCheckedChangeListener {

    public static final IncludeRateListener INSTANCE = new IncludeRateListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PrefsStore.setBoolean("key_share_design_catelogue_rate", isChecked);
    }
}
