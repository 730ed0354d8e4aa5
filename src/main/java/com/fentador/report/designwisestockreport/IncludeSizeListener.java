/*
 * Writes the size switch state of DesignViewShareDialog to the report size key, which is read back
 * when remember is on; the switch's row is hidden without size support.
 */
package com.fentador.report.designwisestockreport;

import android.widget.CompoundButton;

import com.fentador.utils.PrefsStore;

final class IncludeSizeListener implements CompoundButton.OnCheckedChangeListener {
   public static final IncludeSizeListener INSTANCE = new IncludeSizeListener();

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      PrefsStore.setBoolean("key_share_design_stock_report_size", isChecked);
   }
}
