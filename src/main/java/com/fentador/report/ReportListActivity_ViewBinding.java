/*
 * Looks up ReportListActivity's two bound views by id and stores them in its fields.
 * ButterKnife.bind finds this class by the _ViewBinding suffix.
 */
package com.fentador.report;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fentador.R;

public class ReportListActivity_ViewBinding implements Unbinder {
  public ReportListActivity_ViewBinding(ReportListActivity target, View source) {
    // Throws if the view is missing or has the wrong type, naming the field in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
  }

  /**
   * Does nothing, so both fields stay set.
   */
  @Override
  public void unbind() {
  }
}
