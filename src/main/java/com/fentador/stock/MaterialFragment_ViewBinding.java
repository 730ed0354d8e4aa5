/*
 * Connects a MaterialFragment to its inflated layout by filling the fragment's view fields and
 * sending retry-button clicks to onRetryClick. The constructor looks up each view by id with
 * findRequiredViewAsType, which throws if a view is missing or has the wrong type. The retry view
 * is also stored on this binding, so unbind can detach its listener. unbind clears the fragment's
 * fields and this binding's references, and any call after the first one does nothing.
 */
package com.fentador.stock;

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

public class MaterialFragment_ViewBinding implements Unbinder {
  private MaterialFragment target;

  /**
   * Kept only so unbind can detach the click listener; the fragment's own btnRetry field is
   * cleared separately.
   */
  private View btnRetryView;

  public MaterialFragment_ViewBinding(final MaterialFragment target, View source) {
    this.target = target;
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'lnrMain'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
    target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txt_error_msg, "field 'txtErrorMsg'", TextView.class);
    target.lnrError = Utils.findRequiredViewAsType(source, R.id.lnr_error, "field 'lnrError'", LinearLayout.class);
    View view;
    // One lookup serves both the field and the click handler, so the same view is cast to Button
    // and given the listener.
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onRetryClick'");
    target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
    btnRetryView = view;
    // DebouncingOnClickListener hands each accepted click to doClick and filters out rapid repeat
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MaterialFragment target = this.target;
    // A null target means unbind has already run, so repeat calls return without touching views.
    if (target == null) return;
    this.target = null;

    target.lnrMain = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.progress = null;
    target.txtError = null;
    target.txtErrorMsg = null;
    target.lnrError = null;
    target.btnRetry = null;

    btnRetryView.setOnClickListener(null);
    btnRetryView = null;
  }
}
