/*
 * Wires the supplier list screen's views into the activity's fields and routes three button clicks
 * to its handler methods. Every lookup is required, so a missing view id or a wrong view type
 * fails while this binding is constructed rather than later. The add, done and retry buttons get
 * debounced listeners that call addSupplierClick, onDoneClick and onRetryClick on the target.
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

public class SupplierListActivity_ViewBinding implements Unbinder {
  /**
   * Must run after the activity's layout is in place, since each view is looked up in source;
   * target is final so the listeners below can capture it.
   */
  public SupplierListActivity_ViewBinding(final SupplierListActivity target, View source) {
    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
    target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
    // The view is fetched once and used both for the field cast and for the listener, so the
    // description names both uses for any error message.
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'addSupplierClick'");
    target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", ExtendedFloatingActionButton.class);
    // The debouncing listener ignores repeated clicks that arrive before the current one has been
    // dispatched, which avoids handling a quick double tap twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.addSupplierClick(view);
      }
    });
    target.cardReportFilter = Utils.findRequiredViewAsType(source, R.id.card_report_filter, "field 'cardReportFilter'", CardView.class);
    target.lnrReportInsights = Utils.findRequiredViewAsType(source, R.id.lnr_report_insights, "field 'lnrReportInsights'", LinearLayout.class);
    target.lnrFilter = Utils.findRequiredViewAsType(source, R.id.lnr_report_filter, "field 'lnrFilter'", LinearLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
    target.lnr_search = Utils.findRequiredViewAsType(source, R.id.lnr_search, "field 'lnr_search'", LinearLayout.class);
    target.searchbox = Utils.findRequiredViewAsType(source, R.id.searchbox, "field 'searchbox'", SearchBox.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'btnDone' and method 'onDoneClick'");
    target.btnDone = Utils.castView(view, R.id.btn_done, "field 'btnDone'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onDoneClick(view);
      }
    });
    // The retry button has only a click handler and no field, so it is found but not stored on the
    // target.
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'onRetryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onRetryClick(view);
      }
    });
  }

  /**
   * Leaves the target's fields and listeners in place; nothing is cleared on unbind.
   */
  public void unbind() {
  }
}
