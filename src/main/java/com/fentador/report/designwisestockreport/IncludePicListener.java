/*
 * Writes the picture switch state of DesignWiseStockShareDialog to key_images, which its initViews
 * reads back when remember is on; one stateless shared instance.
 */
package com.fentador.report.designwisestockreport;

import android.widget.CompoundButton;

import com.fentador.utils.PrefsStore;

final class IncludePicListener implements CompoundButton.OnCheckedChangeListener {
   public static final IncludePicListener INSTANCE = new IncludePicListener();

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      PrefsStore.setBoolean("key_images", isChecked);
   }
}
