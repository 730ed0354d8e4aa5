/*
 * Connects the reminder list layout to RemindListActivity. Five required views are found by
 * resource id and cast into the activity's fields. The try-again and add buttons are wired to
 * onRetryClick and addRemindClick through debouncing listeners, which ignore further taps for a
 * moment after one is handled. A view missing from the layout makes lookup fail with the quoted
 * field or method name, and unbind releases nothing.
 */
package com.fentador;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RemindListActivity_ViewBinding implements Unbinder {
  public RemindListActivity_ViewBinding(final RemindListActivity target, View source) {
    View view;
    target.relMain = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'relMain'", RelativeLayout.class);
    target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    // Both buttons must exist in the layout, because findRequiredView fails without them.
    view = Utils.findRequiredView(source, R.id.try_again_btn, "method 'onRetryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'addRemindClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addRemindClick(v);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
