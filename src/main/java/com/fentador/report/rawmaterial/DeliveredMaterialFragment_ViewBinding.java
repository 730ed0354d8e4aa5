/*
 * Binds DeliveredMaterialFragment to its inflated layout and can undo that binding. The
 * constructor writes each required view into the fragment's package-private fields and attaches
 * debounced click listeners to the error panel and the retry button. It keeps those two views so
 * that unbind can detach their listeners later. Because unbind clears the fragment's view fields,
 * the fragment cannot use those views again until a new binding is made.
 */
package com.fentador.report.rawmaterial;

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

public class DeliveredMaterialFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by the first unbind, so any later unbind call returns early.
   */
  private DeliveredMaterialFragment target;

  /**
   * These two fields hold the error panel and retry button only so unbind can remove their
   * listeners after the fragment's own fields are cleared.
   */
  private View viewLnrError;

  private View viewBtnRetry;

  public DeliveredMaterialFragment_ViewBinding(DeliveredMaterialFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in the error message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
    target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txt_error_msg, "field 'txtErrorMsg'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.lnr_error, "field 'lnrError' and method 'onErrorClick'");
    target.lnrError = Utils.castView(view, R.id.lnr_error, "field 'lnrError'", LinearLayout.class);
    viewLnrError = view;
    // The debounced listener ignores further clicks until the current one has been handled, so a
    // double tap does not trigger two calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onErrorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onRetryClick'");
    target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
    viewBtnRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClick(p0);
      }
    });
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);
    target.btnReadypackage = Utils.findRequiredViewAsType(source, R.id.btn_readypackage, "field 'btnReadypackage'", Button.class);
    target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
  }

  /**
   * unbind clears the view fields and the click listeners set in the constructor.
   */
  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled first, so a repeated unbind is a
    // no-op instead of a second round of clearing.
    DeliveredMaterialFragment target = this.target;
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
    target.btnReadypackage = null;
    target.lnrBtm = null;

    // Listeners are removed through the kept view references because the fragment's fields are
    // already null; this also drops the listeners' hold on the fragment they captured.
    viewLnrError.setOnClickListener(null);
    viewLnrError = null;
    viewBtnRetry.setOnClickListener(null);
    viewBtnRetry = null;
  }
}
