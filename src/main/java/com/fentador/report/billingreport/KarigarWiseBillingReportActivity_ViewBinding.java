/*
 * Wires the report activity's layout views into its fields and routes clicks on the retry button
 * to onRetryClick. Each lookup throws if the view id is missing or the view has the wrong type,
 * naming the field in the message, so a layout change fails at bind time rather than later on
 * first use.
 */
package com.fentador.report.billingreport;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.TextView;
import com.fentador.R;
import com.fentador.search.SearchBox;

public class KarigarWiseBillingReportActivity_ViewBinding implements Unbinder {
  public KarigarWiseBillingReportActivity_ViewBinding(KarigarWiseBillingReportActivity target,
      View source) {
    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnrMain, "field 'lnrMain'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
    target.searchbox = Utils.findRequiredViewAsType(source, R.id.searchbox, "field 'searchbox'", SearchBox.class);
    target.lnr_search = Utils.findRequiredViewAsType(source, R.id.lnr_search, "field 'lnr_search'", LinearLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    // The retry button is not stored in a field; it is looked up only to attach the click
    // listener.
    view = Utils.findRequiredView(source, R.id.retryButton, "method 'onRetryClick'");
    // The debouncing listener ignores clicks that come in quick succession until the main thread
    // has handled the first, so a double tap does not start two reloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRetryClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
