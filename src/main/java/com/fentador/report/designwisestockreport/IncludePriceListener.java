/*
 * Writes the price switch state of DesignWiseStockShareDialog to key_stock_price, the key its
 * initViews also sets to true when remember is off.
 */
package com.fentador.report.designwisestockreport;

import android.widget.CompoundButton;

import com.fentador.utils.PrefsStore;

final class IncludePriceListener implements CompoundButton.OnCheckedChangeListener {
   public static final IncludePriceListener INSTANCE = new IncludePriceListener();

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      PrefsStore.setBoolean("key_stock_price", isChecked);
   }
}
