/*
 * Binds the agent list screen's views from source into fields of the target AgentListActivity and
 * hooks btn_done and btnRetry to its onDoneClick and onRetryClick handlers. Lookups run in order
 * in the constructor, and a missing id or a view of another type throws and leaves the remaining
 * fields unset.
 */
package com.fentador.masters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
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

public class AgentListActivity_ViewBinding implements Unbinder {
  public AgentListActivity_ViewBinding(final AgentListActivity target, View source) {
    View view;
    // The list, refresh layout, error text and search views are stored without listeners, so the
    // activity wires their behaviour itself.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
    // btnAdd is an ExtendedFloatingActionButton with no listener here, unlike btn_add on the older
    // customer list, which routes to addCustmoerClick.
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'btnAdd'", ExtendedFloatingActionButton.class);
    target.cardReportFilter = Utils.findRequiredViewAsType(source, R.id.card_report_filter, "field 'cardReportFilter'", CardView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
    target.lnr_search = Utils.findRequiredViewAsType(source, R.id.lnr_search, "field 'lnr_search'", LinearLayout.class);
    target.searchbox = Utils.findRequiredViewAsType(source, R.id.searchbox, "field 'searchbox'", SearchBox.class);
    // onDoneClick receives the clicked view, and the debouncing listener drops a second tap that
    // arrives before its reset has run.
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'btnDone' and method 'onDoneClick'");
    target.btnDone = Utils.castView(view, R.id.btn_done, "field 'btnDone'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneClick(v);
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
    target.lnrOverAllConnection = Utils.findRequiredViewAsType(source, R.id.lnr_connection_visibility, "field 'lnrOverAllConnection'", LinearLayout.class);
    // Both connection images must be AppCompatImageView or a subclass, or the type check throws.
    target.imgOverAllConnectionInfo = Utils.findRequiredViewAsType(source, R.id.img_connection_info, "field 'imgOverAllConnectionInfo'", AppCompatImageView.class);
    target.imgOverallConnection = Utils.findRequiredViewAsType(source, R.id.img_connection_visibility, "field 'imgOverallConnection'", AppCompatImageView.class);
    target.lnrReportInsights = Utils.findRequiredViewAsType(source, R.id.lnr_report_insights, "field 'lnrReportInsights'", LinearLayout.class);
    target.lnrFilter = Utils.findRequiredViewAsType(source, R.id.lnr_filter, "field 'lnrFilter'", LinearLayout.class);
    // btnRetry has no field. Its only binding is this listener, which passes the clicked view to
    // onRetryClick.
    view = Utils.findRequiredView(source, R.id.btnRetry, "method 'onRetryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryClick(v);
      }
    });
  }

  /**
   * Nothing is held by the binding, so unbind has no state to clear.
   */
  @Override
  public void unbind() {
  }
}
