/*
 * Writes the tags switch state of DesignViewShareDialog to the report tags key; the stored value
 * is kept while view position 2 makes the switch unclickable.
 */
package com.fentador.report.designwisestockreport;

import android.widget.CompoundButton;

import com.fentador.utils.PrefsStore;

final class IncludeReportTagsListener implements CompoundButton.OnCheckedChangeListener {
   public static final IncludeReportTagsListener INSTANCE = new IncludeReportTagsListener();

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
      PrefsStore.setBoolean("key_share_design_stock_report_tags", isChecked);
   }
}
