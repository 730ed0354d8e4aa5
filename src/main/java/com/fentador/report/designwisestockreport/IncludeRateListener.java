/*
 * Writes the price switch state of DesignViewShareDialog to the report rate key, which its
 * initViews sets to true when remember is off and reads back otherwise.
 */
package com.fentador.report.designwisestockreport;

import android.widget.CompoundButton;

import com.fentador.utils.PrefsStore;

final class IncludeRateListener implements CompoundButton.OnCheckedChangeListener {
   public static final IncludeRateListener INSTANCE = new IncludeRateListener();

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      PrefsStore.setBoolean("key_share_design_stock_report_rate", isChecked);
   }
}
