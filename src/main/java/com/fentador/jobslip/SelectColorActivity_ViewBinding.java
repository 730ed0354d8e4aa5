/*
 * Finds the list, error text, progress bar, search box and layout views of SelectColorActivity's
 * screen inside the given root view and stores them in its fields. It also sends taps on the done,
 * add and retry buttons to the matching activity methods. Everything is bound once, in the
 * constructor. Any missing or wrongly typed view throws, with the quoted field text in the
 * message.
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

public class SelectColorActivity_ViewBinding implements Unbinder {
  public SelectColorActivity_ViewBinding(final SelectColorActivity target, View source) {
    // Required lookups throw rather than yield null, so the inflated layout must hold every id
    // used here.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.searchbox = Utils.findRequiredViewAsType(source, R.id.searchbox, "field 'searchbox'", SearchBox.class);
    target.lnr_search = Utils.findRequiredViewAsType(source, R.id.lnr_search, "field 'lnr_search'", LinearLayout.class);
    target.mainRel = Utils.findRequiredViewAsType(source, R.id.main_rel, "field 'mainRel'", RelativeLayout.class);
    View view;
    // A single lookup of the done button feeds both the btnDone field and its click listener.
    view = Utils.findRequiredView(source, R.id.brn_done, "field 'btnDone' and method 'onContinueClick'");
    target.btnDone = Utils.castView(view, R.id.brn_done, "field 'btnDone'", Button.class);
    // The debouncing listener ignores a repeat tap that arrives before the first has been
    // processed, so onContinueClick runs once per double tap.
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
    // Retry has no field; its listener hands the tapped view to onRetryClick.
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
