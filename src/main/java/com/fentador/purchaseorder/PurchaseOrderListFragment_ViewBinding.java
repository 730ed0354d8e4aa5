/*
 * Connects the purchase-order list fragment's layout to the fragment. The constructor stores the
 * list, swipe refresh, progress, error and tutorial views in the target's fields. It also routes
 * taps on the error area and the retry button to handlers that receive the clicked view. Every id
 * is required, so the fragment's layout must contain them all.
 */
package com.fentador.purchaseorder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.TextView;
import com.fentador.R;

public class PurchaseOrderListFragment_ViewBinding implements Unbinder {

  /**
   * source must be the fragment's inflated root; each lookup throws IllegalStateException with the
   * quoted field text if an id is missing or the type differs.
   */
  public PurchaseOrderListFragment_ViewBinding(PurchaseOrderListFragment target, View source) {
    target.relMain = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'relMain'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
    target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txt_error_msg, "field 'txtErrorMsg'", TextView.class);
    View view;
    // The whole error container is clickable and passes v to onErrorClick, separate from the retry
    // button below.
    view = Utils.findRequiredView(source, R.id.lnr_error, "field 'lnrError' and method 'onErrorClick'");
    target.lnrError = Utils.castView(view, R.id.lnr_error, "field 'lnrError'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onErrorClick(v);
      }
    });
    // Unlike the activity binding, retry here is both stored in btnRetry and passes the view to
    // onRetryClick(v).
    view = Utils.findRequiredView(source, R.id.btnRetry, "field 'btnRetry' and method 'onRetryClick'");
    target.btnRetry = Utils.castView(view, R.id.btnRetry, "field 'btnRetry'", Button.class);
    // The debounced listener blocks a second tap on any debounced view until the main thread
    // re-enables clicks, so one tap triggers one retry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryClick(v);
      }
    });
    target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
    // btnAdd is only stored; no click listener is set here.
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);
    target.lnrTutorials = Utils.findRequiredViewAsType(source, R.id.lnr_tutorials, "field 'lnrTutorials'", RelativeLayout.class);
    target.txtTutorialTitle = Utils.findRequiredViewAsType(source, R.id.txt_tutorial_title, "field 'txtTutorialTitle'", TextView.class);
  }

  /**
   * Nothing is released, so the fragment's view fields stay set after unbinding.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
