/*
 * Binds KarigarListActivity's layout views to its fields in a single constructor pass. Each id is
 * found under source, checked against the field's widget type and assigned, and the lookup throws
 * when the id is absent. Only two views get behavior here: btn_done forwards clicks to onDoneClick
 * and btnretry to onRetryClick, both through debouncing listeners.
 */
package com.fentador.masters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.fentador.R;
import com.fentador.search.SearchBox;

public class KarigarListActivity_ViewBinding implements Unbinder {
  public KarigarListActivity_ViewBinding(final KarigarListActivity target, View source) {
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
    // btn_add is bound only as a field; no click handler is set on it in this binding.
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", ExtendedFloatingActionButton.class);
    target.cardReportFilter = Utils.findRequiredViewAsType(source, R.id.card_report_filter, "field 'cardReportFilter'", CardView.class);
    target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txterror, "field 'txtError'", TextView.class);
    target.searchbox = Utils.findRequiredViewAsType(source, R.id.searchbox, "field 'searchbox'", SearchBox.class);
    target.lnr_search = Utils.findRequiredViewAsType(source, R.id.lnr_search, "field 'lnr_search'", LinearLayout.class);
    View view;
    // The same view reference is cast into btnDone and then given the listener, so the field and
    // the handler refer to one widget.
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'btnDone' and method 'onDoneClick'");
    target.btnDone = Utils.castView(view, R.id.btn_done, "field 'btnDone'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneClick(v);
      }
    });
    // btnSelect, like btnAdd, gets no listener here.
    target.btnSelect = Utils.findRequiredViewAsType(source, R.id.btn_select, "field 'btnSelect'", Button.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progressbar1, "field 'progress'", ProgressBar.class);
    target.lnrReportInsights = Utils.findRequiredViewAsType(source, R.id.lnr_report_insights, "field 'lnrReportInsights'", LinearLayout.class);
    target.lnrFilter = Utils.findRequiredViewAsType(source, R.id.lnr_filter, "field 'lnrFilter'", LinearLayout.class);
    // Reuses the local view for the retry button, which is never stored in a field; overwriting
    // the local does not affect btnDone, which already holds its widget.
    view = Utils.findRequiredView(source, R.id.btnretry, "method 'onRetryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryClick(v);
      }
    });
  }

  /**
   * Empty: nothing is cleared, so the target's fields keep their views after unbind.
   */
  @Override
  public void unbind() {
  }
}
