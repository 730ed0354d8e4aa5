/*
 * Binds SelectMaterialActivity's searchable list screen: the recycler view, error text, progress
 * bar, search box and layouts are found inside the given root view and stored in the activity's
 * fields. Taps on the done, add and retry buttons are forwarded to the activity's click methods.
 * The binding happens only in the constructor. A view that is missing or of the wrong type makes
 * the lookup throw, naming the quoted field.
 */
package com.fentador.jobslip;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.TextView;
import com.fentador.R;
import com.fentador.search.SearchBox;

public class SelectMaterialActivity_ViewBinding implements Unbinder {
  public SelectMaterialActivity_ViewBinding(final SelectMaterialActivity target, View source) {
    // None of these required lookups can leave a field null; a missing id throws at once.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.searchbox = Utils.findRequiredViewAsType(source, R.id.searchbox, "field 'searchbox'", SearchBox.class);
    target.lnr_search = Utils.findRequiredViewAsType(source, R.id.lnr_search, "field 'lnr_search'", LinearLayout.class);
    target.mainRel = Utils.findRequiredViewAsType(source, R.id.main_rel, "field 'mainRel'", RelativeLayout.class);
    View view;
    // The done button view is fetched once, then cast into btnDone and given its listener, so both
    // refer to the same view.
    view = Utils.findRequiredView(source, R.id.brn_done, "field 'btnDone' and method 'onContinueClick'");
    target.btnDone = Utils.castView(view, R.id.brn_done, "field 'btnDone'", Button.class);
    // Taps are debounced, so a second tap before the first is handled does not call
    // onContinueClick again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'onAddClick'");
    target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClick();
      }
    });
    // The retry button is never stored; only its listener, which passes the view to onRetryClick,
    // is kept.
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'onRetryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
