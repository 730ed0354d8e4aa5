/*
 * Binds KarigarStockMaterialFragment's view fields to the views of its inflated layout and wires
 * its two click handlers; ButterKnife.bind in onCreateView reaches this class. The constructor
 * looks up each view by id and assigns it straight into the fragment's package-private fields, and
 * unbind reverses every step. The fragment's initViews relies on all these fields being set before
 * it runs.
 */
package com.fentador.report.karigarstock;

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

public class KarigarStockMaterialFragment_ViewBinding implements Unbinder {
  private KarigarStockMaterialFragment target;

  /**
   * The two clickable views are kept so that unbind can detach their listeners.
   */
  private View viewLnrError;

  private View viewBtnRetry;

  public KarigarStockMaterialFragment_ViewBinding(final KarigarStockMaterialFragment target,
      View source) {
    this.target = target;

    // A required lookup: the quoted field name is what the failure message reports if the id is
    // missing from the layout.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_report, "field 'mRecyclerView'", RecyclerView.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
    target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txt_error_msg, "field 'txtErrorMsg'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.lnr_error, "field 'lnrError' and method 'onErrorClick'");
    target.lnrError = Utils.castView(view, R.id.lnr_error, "field 'lnrError'", LinearLayout.class);
    viewLnrError = view;
    // The debouncing listener drops taps that come in quick succession before forwarding a tap to
    // the fragment's handler.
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

  @Override
  public void unbind() {
    KarigarStockMaterialFragment target = this.target;
    // A second call finds target null and returns, so the cleanup runs only once.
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

    // Listeners are removed through the stored views, because the fragment's fields were nulled
    // just above.
    viewLnrError.setOnClickListener(null);
    viewLnrError = null;
    viewBtnRetry.setOnClickListener(null);
    viewBtnRetry = null;
  }
}
