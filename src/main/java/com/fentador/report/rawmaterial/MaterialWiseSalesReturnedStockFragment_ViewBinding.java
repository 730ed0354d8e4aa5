/*
 * Butter Knife binding for MaterialWiseSalesReturnedStockFragment, created when the fragment calls
 * ButterKnife.bind in onCreateView. It fills the fragment's eleven view fields from the layout by
 * id and links the error panel and retry button to onErrorClick and onRetryClick through debounced
 * listeners; setupViews relies on every field being set first. unbind reverses this: it nulls the
 * fragment's fields, then removes the two listeners through the views saved here, since the
 * fragment's fields no longer hold them.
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

public class MaterialWiseSalesReturnedStockFragment_ViewBinding implements Unbinder {
  private MaterialWiseSalesReturnedStockFragment target;

  private View viewLnrError;

  private View viewBtnRetry;

  public MaterialWiseSalesReturnedStockFragment_ViewBinding(final MaterialWiseSalesReturnedStockFragment target,
      View source) {
    this.target = target;
    // The quoted strings only label the field in the exception thrown when a required id is
    // missing or has the wrong view type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnrMain, "field 'lnrMain'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
    target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txt_error_msg, "field 'txtErrorMsg'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.lnr_error, "field 'lnrError' and method 'onErrorClick'");
    // lnr_error is looked up once as a plain View, so the same instance both fills lnrError and
    // carries the click listener.
    target.lnrError = Utils.castView(view, R.id.lnr_error, "field 'lnrError'", LinearLayout.class);
    viewLnrError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onErrorClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onRetryClick'");
    target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
    viewBtnRetry = view;
    // Taps on btn_retry reach onRetryClick, which reloads the first page of sales returns.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryClick(v);
      }
    });
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);
    target.btnReadypackage = Utils.findRequiredViewAsType(source, R.id.btn_readypackage, "field 'btnReadypackage'", Button.class);
    target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
  }

  /**
   * Clears the fragment's view fields and removes the click listeners set by the binding.
   */
  @Override
  public void unbind() {
    MaterialWiseSalesReturnedStockFragment target = this.target;
    // A null target means unbind already ran; returning stops a second call from reaching the
    // cleared views.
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

    viewLnrError.setOnClickListener(null);
    viewLnrError = null;
    viewBtnRetry.setOnClickListener(null);
    viewBtnRetry = null;
  }
}
