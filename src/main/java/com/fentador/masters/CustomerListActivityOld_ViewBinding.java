/*
 * Binds the views of the older customer list screen inside source into fields of
 * CustomerListActivityOld, and connects btn_add, btn_done and btnRetry to its click handlers.
 * Everything happens in the constructor in the listed order, so a missing or mistyped view throws
 * partway and later fields and listeners are never set. Many ids match the agent list screen, such
 * as recyclerView, swipe_refresh_layout, searchbox and the connection views, but some expected
 * types differ.
 */
package com.fentador.masters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.EditText;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;
import com.fentador.search.SearchBox;

public class CustomerListActivityOld_ViewBinding implements Unbinder {
  public CustomerListActivityOld_ViewBinding(final CustomerListActivityOld target, View source) {
    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // lnrMain and relList must both be RelativeLayouts, while lnrBtm must be a LinearLayout, and
    // castView checks each against the class given here.
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
    target.relList = Utils.findRequiredViewAsType(source, R.id.relList, "field 'relList'", RelativeLayout.class);
    target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
    // Here btn_add is a com.digi.Button with a click handler, so the add action runs through
    // addCustmoerClick with the clicked view.
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'addCustmoerClick'");
    target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addCustmoerClick(v);
      }
    });
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txtError, "field 'txtError'", TextView.class);
    target.lnr_search = Utils.findRequiredViewAsType(source, R.id.lnr_search, "field 'lnr_search'", LinearLayout.class);
    target.searchbox = Utils.findRequiredViewAsType(source, R.id.searchbox, "field 'searchbox'", SearchBox.class);
    // onDoneClick gets the clicked button, and repeated taps inside the debounce window are
    // dropped.
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'btnDone' and method 'onDoneClick'");
    target.btnDone = Utils.castView(view, R.id.btn_done, "field 'btnDone'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneClick(v);
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    // spnr_hrs, lnr_web, edtCount and inputCount are only stored with no listener, so the activity
    // must read or observe them itself.
    target.spnr_hrs = Utils.findRequiredViewAsType(source, R.id.spnr_hrs, "field 'spnr_hrs'", AppCompatSpinner.class);
    target.lnr_web = Utils.findRequiredViewAsType(source, R.id.lnr_web, "field 'lnr_web'", LinearLayout.class);
    target.edtCount = Utils.findRequiredViewAsType(source, R.id.edt_count, "field 'edtCount'", EditText.class);
    target.inputCount = Utils.findRequiredViewAsType(source, R.id.input_count, "field 'inputCount'", TextInputLayout.class);
    target.lnrOverAllConnection = Utils.findRequiredViewAsType(source, R.id.lnr_connection_visibility, "field 'lnrOverAllConnection'", LinearLayout.class);
    target.imgOverAllConnectionInfo = Utils.findRequiredViewAsType(source, R.id.img_connection_info, "field 'imgOverAllConnectionInfo'", AppCompatImageView.class);
    target.imgOverallConnection = Utils.findRequiredViewAsType(source, R.id.img_connection_visibility, "field 'imgOverallConnection'", AppCompatImageView.class);
    // btnRetry is bound only for its click, which passes the view to onRetryClick, and no field
    // keeps it.
    view = Utils.findRequiredView(source, R.id.btnRetry, "method 'onRetryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryClick(v);
      }
    });
  }

  /**
   * The binding keeps no references, so there is nothing for unbind to release.
   */
  @Override
  public void unbind() {
  }
}
