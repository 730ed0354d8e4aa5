/*
 * Writes the in-production quantity switch state of DesignWiseStockShareDialog to
 * key_in_production_qty, which its initViews reads back when remember is on.
 */
package com.fentador.report.designwisestockreport;

import android.widget.CompoundButton;

import com.fentador.utils.PrefsStore;

final class ProductionQtyListener implements CompoundButton.OnCheckedChangeListener {
   public static final ProductionQtyListener INSTANCE = new ProductionQtyListener();

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      PrefsStore.setBoolean("key_in_production_qty", isChecked);
   }
}
