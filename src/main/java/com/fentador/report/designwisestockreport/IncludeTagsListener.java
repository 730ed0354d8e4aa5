/*
 * Writes the tags switch state of DesignWiseStockShareDialog to key_stock_tags, the key its
 * initViews reads back when remember is on; one stateless shared instance.
 */
package com.fentador.report.designwisestockreport;

import android.widget.CompoundButton;

import com.fentador.utils.PrefsStore;

final class IncludeTagsListener implements CompoundButton.OnCheckedChangeListener {
   public static final IncludeTagsListener INSTANCE = new IncludeTagsListener();

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      PrefsStore.setBoolean("key_stock_tags", isChecked);
   }
}
