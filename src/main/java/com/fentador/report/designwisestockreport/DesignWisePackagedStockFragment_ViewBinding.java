/*
 * Wires the views of an inflated layout into the fields of a DesignWisePackagedStockFragment.
 * Clicks on the error panel go to its onErrorClick method and clicks on the retry button go to
 * onRetryClick. The constructor looks up each view by id and fails at once if any view is missing
 * or has the wrong type. It keeps the two clickable views so unbind can detach their listeners.
 * unbind then clears every field it set and drops the target, so a second call returns early.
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

public class DesignWisePackagedStockFragment_ViewBinding implements Unbinder {
  private DesignWisePackagedStockFragment target;

  /**
   * Kept so unbind can remove this view's click listener after the target's own lnrError field has
   * already been cleared.
   */
  private View viewLnrError;

  private View viewBtnRetry;

  public DesignWisePackagedStockFragment_ViewBinding(final DesignWisePackagedStockFragment target,
      View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
    target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txt_error_msg, "field 'txtErrorMsg'", TextView.class);
    // Looked up as a plain View first so the same reference can be cast into the field and also
    // receive the listener. The description names both uses for ButterKnife's missing-view error
    // message.
    view = Utils.findRequiredView(source, R.id.lnr_error, "field 'lnrError' and method 'onErrorClick'");
    target.lnrError = Utils.castView(view, R.id.lnr_error, "field 'lnrError'", LinearLayout.class);
    viewLnrError = view;
    // The debouncing listener drops repeated taps that arrive before the next frame, so a quick
    // double tap calls onErrorClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onErrorClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onRetryClick'");
    target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
    viewBtnRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryClick(v);
      }
    });
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);
    target.btnReadyPackage = Utils.findRequiredViewAsType(source, R.id.btn_ready_package, "field 'btnReadyPackage'", Button.class);
    target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DesignWisePackagedStockFragment target = this.target;
    // Returns on a second call, because the target reference is nulled just below.
    if (target == null) return;
    this.target = null;

    target.mRecyclerView = null;
    target.lnrMain = null;
    target.mSwipeRefreshLayout = null;
    target.progress = null;
    target.txtError = null;
    target.txtErrorMsg = null;
    target.lnrError = null;
    target.btnRetry = null;
    target.btnAdd = null;
    target.btnReadyPackage = null;
    target.lnrBtm = null;

    viewLnrError.setOnClickListener(null);
    viewLnrError = null;
    viewBtnRetry.setOnClickListener(null);
    viewBtnRetry = null;
  }
}
