/*
 * Wires CustomerListActivity's layout into the activity. Each view under source is looked up by
 * resource id, cast to the declared widget type and stored in a target field. Three buttons get
 * click listeners that forward to target methods. Everything happens once in the constructor, so
 * source must already contain every id. A missing id or a view of another class makes the lookup
 * throw, and the message names the field.
 */
package com.fentador.masters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.EditText;
import com.digi.TextView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.search.SearchBox;

public class CustomerListActivity_ViewBinding implements Unbinder {
  /**
   * target is final so the anonymous listeners below can capture it; source is the root that every
   * id is searched under.
   */
  public CustomerListActivity_ViewBinding(final CustomerListActivity target, View source) {
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
    target.relList = Utils.findRequiredViewAsType(source, R.id.relList, "field 'relList'", RelativeLayout.class);
    target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
    View view;
    // One lookup serves both the field and the listener, and the description string lists both, so
    // a missing btn_add error names each use.
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'addCustmoerClick'");
    target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", ExtendedFloatingActionButton.class);
    // The debouncing listener drops further clicks until it is re-enabled on the main thread, so a
    // fast double tap calls addCustmoerClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addCustmoerClick(v);
      }
    });
    target.cardReportFilter = Utils.findRequiredViewAsType(source, R.id.card_report_filter, "field 'cardReportFilter'", CardView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txterror, "field 'txtError'", TextView.class);
    target.lnr_search = Utils.findRequiredViewAsType(source, R.id.lnr_search, "field 'lnr_search'", LinearLayout.class);
    target.searchbox = Utils.findRequiredViewAsType(source, R.id.searchbox, "field 'searchbox'", SearchBox.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'btnDone' and method 'onDoneClick'");
    target.btnDone = Utils.castView(view, R.id.btn_done, "field 'btnDone'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneClick(v);
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progressbar1, "field 'progress'", ProgressBar.class);
    target.spnr_hrs = Utils.findRequiredViewAsType(source, R.id.spnr_hrs, "field 'spnr_hrs'", AppCompatSpinner.class);
    target.lnr_web = Utils.findRequiredViewAsType(source, R.id.lnr_web, "field 'lnr_web'", LinearLayout.class);
    // edtCount and inputCount are filled from the edt_remarks and input_remarks ids; the field
    // names differ from the ids, so search the layout by id when changing them.
    target.edtCount = Utils.findRequiredViewAsType(source, R.id.edt_remarks, "field 'edtCount'", EditText.class);
    target.inputCount = Utils.findRequiredViewAsType(source, R.id.input_remarks, "field 'inputCount'", TextInputLayout.class);
    target.lnrOverAllConnection = Utils.findRequiredViewAsType(source, R.id.lnr_connection_visibility, "field 'lnrOverAllConnection'", LinearLayout.class);
    target.imgOverAllConnectionInfo = Utils.findRequiredViewAsType(source, R.id.img_connection_info, "field 'imgOverAllConnectionInfo'", AppCompatImageView.class);
    target.imgOverallConnection = Utils.findRequiredViewAsType(source, R.id.img_connection_visibility, "field 'imgOverallConnection'", AppCompatImageView.class);
    target.lnrReportInsights = Utils.findRequiredViewAsType(source, R.id.lnr_report_insights, "field 'lnrReportInsights'", LinearLayout.class);
    target.lnrFilter = Utils.findRequiredViewAsType(source, R.id.lnr_filter, "field 'lnrFilter'", LinearLayout.class);
    // The retry button gets only a listener and no field, so the activity cannot reach it through
    // this binding; onRetryClick receives the clicked view as v.
    view = Utils.findRequiredView(source, R.id.btnretry, "method 'onRetryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryClick(v);
      }
    });
  }

  /**
   * Releases nothing: fields and listeners stay in place on the target after unbind is called.
   */
  @Override
  public void unbind() {
  }
}
