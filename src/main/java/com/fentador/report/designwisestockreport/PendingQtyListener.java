/*
 * Writes the pending order quantity switch state of DesignWiseStockShareDialog to key_pending_qty,
 * which its initViews reads back when remember is on.
 */
package com.fentador.report.designwisestockreport;

import android.widget.CompoundButton;

import com.fentador.utils.PrefsStore;

final class PendingQtyListener implements CompoundButton.OnCheckedChangeListener {
   public static final PendingQtyListener INSTANCE = new PendingQtyListener();

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      PrefsStore.setBoolean("key_pending_qty", isChecked);
   }
}
