/*
 * Stores the design-name switch state of DesignViewShareDialog under the name key, which its
 * initViews reads back when remember is on; one shared stateless instance.
 */
package com.fentador.report.designwisestockreport;

import android.widget.CompoundButton;

import com.fentador.utils.PrefsStore;

final class IncludeNameListener implements CompoundButton.OnCheckedChangeListener {
   public static final IncludeNameListener INSTANCE = new IncludeNameListener();

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      PrefsStore.setBoolean("key_share_design_stock_report_name", isChecked);
   }
}
