/*
 * Fills the fields of a DesignWisePackedStockFragment from its inflated layout. Taps on the error
 * panel go to onErrorClick and taps on the retry button go to onRetryClick. Each lookup fails at
 * once if a view id is missing or the view has the wrong type. No reference to the target or to
 * the clicked views is kept, and unbind has an empty body, so the fields and listeners stay set
 * after unbinding.
 */
package com.fentador.report.designwisestockreport;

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

public class DesignWisePackedStockFragment_ViewBinding implements Unbinder {
  public DesignWisePackedStockFragment_ViewBinding(final DesignWisePackedStockFragment target,
      View source) {
    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
    target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txt_error_msg, "field 'txtErrorMsg'", TextView.class);
    // The error panel is looked up as a plain View so one reference can be cast into lnrError and
    // also receive the click listener.
    view = Utils.findRequiredView(source, R.id.lnr_error, "field 'lnrError' and method 'onErrorClick'");
    target.lnrError = Utils.castView(view, R.id.lnr_error, "field 'lnrError'", LinearLayout.class);
    // ButterKnife's debouncing listener ignores repeat taps before the next frame, so each tap
    // calls the target once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onErrorClick(v);
      }
    });
    // A tap on retry reaches onRetryClick, which reloads the first page with an empty search.
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onRetryClick'");
    target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryClick(v);
      }
    });
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);
    target.btnReadypackage = Utils.findRequiredViewAsType(source, R.id.btn_ready_package, "field 'btnReadypackage'", Button.class);
    target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
  }

  @Override
  public void unbind() {
  }
}
