/*
 * Binds a KarigarStockDesignFragment's view fields from a root view, wires three click handlers,
 * and later undoes it all in unbind. The constructor fills every field of the target by id. It
 * fails with the quoted description if a view is missing or has the wrong type. The error layout,
 * retry button and share button also get debounced click listeners that call onErrorClick,
 * onRetryClick and onShareClick on the fragment. unbind must run after the constructor; it nulls
 * the fields and detaches those listeners.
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

public class KarigarStockDesignFragment_ViewBinding implements Unbinder {
  private KarigarStockDesignFragment target;

  /**
   * The three clickable views are kept here, apart from the fragment's fields, so unbind can still
   * remove their listeners after the fragment's references are cleared.
   */
  private View viewLnrError;

  private View viewBtnRetry;

  private View viewBtnShare;

  public KarigarStockDesignFragment_ViewBinding(final KarigarStockDesignFragment target,
                                                View source) {
    this.target = target;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'lnrMain'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
    target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txt_msg, "field 'txtErrorMsg'", TextView.class);
    // A view that is both a field and a click target is looked up once as a plain View. It is then
    // cast for the field, and that same instance receives the listener.
    View view = Utils.findRequiredView(source, R.id.lnr_error, "field 'lnrError' and method 'onErrorClick'");
    viewLnrError = view;
    target.lnrError = Utils.castView(view, R.id.lnr_error, "field 'lnrError'", LinearLayout.class);
    // The debouncing listener drops repeat clicks that arrive before the previous click has been
    // handled, so a quick double tap calls onErrorClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onErrorClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'btnRetry' and method 'onRetryClick'");
    viewBtnRetry = view;
    target.btnRetry = Utils.castView(view, R.id.btn_retry, "field 'btnRetry'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryClick(v);
      }
    });
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", Button.class);
    target.btnReadypackage = Utils.findRequiredViewAsType(source, R.id.btnReadypackage, "field 'btnReadypackage'", Button.class);
    target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
    target.lnrShare = Utils.findRequiredViewAsType(source, R.id.lnr_share, "field 'lnrShare'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'btnShare' and method 'onShareClick'");
    viewBtnShare = view;
    target.btnShare = Utils.castView(view, R.id.btn_share, "field 'btnShare'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick(v);
      }
    });
  }

  public void unbind() {
    KarigarStockDesignFragment target = this.target;
    // A null target means unbind already ran, so returning here makes a second call harmless
    // instead of reaching the nulled views below.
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
    target.lnrShare = null;
    target.btnShare = null;

    // Listeners are removed before the view references are dropped, so the views no longer keep
    // the fragment reachable through the anonymous listeners.
    viewLnrError.setOnClickListener(null);
    viewLnrError = null;
    viewBtnRetry.setOnClickListener(null);
    viewBtnRetry = null;
    viewBtnShare.setOnClickListener(null);
    viewBtnShare = null;
  }
}
