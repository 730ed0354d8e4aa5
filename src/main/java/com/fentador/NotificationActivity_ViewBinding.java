/*
 * Connects an inflated notification layout to NotificationActivity. Five required views are found
 * by resource id, cast and stored in the activity's fields, and one view's clicks are forwarded to
 * onRetryClick.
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

public class NotificationActivity_ViewBinding implements Unbinder {
  public NotificationActivity_ViewBinding(NotificationActivity target, View source) {
    target.relMain = Utils.findRequiredViewAsType(source, 2131298078, "field 'relMain'", RelativeLayout.class);
    target.lnrBtm = Utils.findRequiredViewAsType(source, 2131297974, "field 'lnrBtm'", LinearLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, 2131299065, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, 2131298872, "field 'mRecyclerView'", RecyclerView.class);
    target.progress = Utils.findRequiredViewAsType(source, 2131298599, "field 'progress'", ProgressBar.class);
    View view;
    // Lookup fails with the quoted description if the layout lacks this view. The debouncing
    // listener ignores further taps for a moment after one is handled.
    view = Utils.findRequiredView(source, 2131296632, "method 'onRetryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryClick(v);
      }
    });
  }

  /**
   * Nothing is released here, so the activity keeps its view references after unbind.
   */
  @Override
  public void unbind() {
  }
}
