/*
 * Writes the notes switch state of DesignWiseStockShareDialog to key_stock_notes, the key its
 * initViews reads when remember is on; one stateless instance serves every dialog.
 */
package com.fentador.report.designwisestockreport;

import android.widget.CompoundButton;

import com.fentador.utils.PrefsStore;

final class IncludeNotesListener implements CompoundButton.OnCheckedChangeListener {
   public static final IncludeNotesListener INSTANCE = new IncludeNotesListener();

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      PrefsStore.setBoolean("key_stock_notes", isChecked);
   }
}
