/*
 * Connects the fragment's view fields to views in the inflated layout by id, and routes clicks on
 * the error panel and the retry button to onErrorClick and onRetryClick. ButterKnife.bind in the
 * fragment builds this class, so every field is set before onViewCreated.
 */
package com.fentador.dailyactivityreports;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.TextView;
import com.fentador.R;

public class BillingDailyReportFragment_ViewBinding implements Unbinder {
  public BillingDailyReportFragment_ViewBinding(final BillingDailyReportFragment target,
      View source) {
    // findRequiredViewAsType throws IllegalStateException when an id is missing from the layout or
    // its view has another type, so the layout must hold every id looked up here.
    target.relMain = Utils.findRequiredViewAsType(source,R.id.rel_main, "field 'relMain'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source,R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source,R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progress = Utils.findRequiredViewAsType(source,R.id.progress, "field 'progress'", ProgressBar.class);
    target.txtError = Utils.findRequiredViewAsType(source,R.id.txt_error, "field 'txtError'", TextView.class);
    target.txtErrorMsg = Utils.findRequiredViewAsType(source,R.id.txt_error_msg, "field 'txtErrorMsg'", TextView.class);
    View view;
    // lnrError and btnRetry are fetched once as plain views so the same object is cast into the
    // field and given a listener; DebouncingOnClickListener ignores repeat taps that come in quick
    // succession.
    view = Utils.findRequiredView(source, R.id.lnr_error, "field 'lnrError' and method 'onErrorClick'");
    target.lnrError = Utils.castView(view,R.id.lnr_error, "field 'lnrError'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onErrorClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onRetryClick'");
    target.btnRetry = Utils.castView(view,R.id.btn_retry, "field 'btnRetry'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRetryClick(clicked);
      }
    });
    target.lnrBtm = Utils.findRequiredViewAsType(source,R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
    target.btnAdd = Utils.findRequiredViewAsType(source,R.id.btn_add, "field 'btnAdd'", Button.class);
  }

  @Override
  public void unbind() {
  }
}
