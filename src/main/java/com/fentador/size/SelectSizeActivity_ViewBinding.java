/*
 * Binds SelectSizeActivity's layout views to its fields, routes three button clicks to its handler
 * methods, and clears those fields on unbind. Each lookup is a required one and throws if the view
 * is not in the layout, so the constructor must run after the activity's content view is set.
 */
package com.fentador.size;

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
import com.fentador.search.SearchBox;

public class SelectSizeActivity_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind can clear the target's fields. The first unbind sets it to null.
     */
    private SelectSizeActivity target;

  public SelectSizeActivity_ViewBinding(final SelectSizeActivity target, View source) {
        this.target = target;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'mRecyclerView'", RecyclerView.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.searchbox = Utils.findRequiredViewAsType(source, R.id.searchbox, "field 'searchbox'", SearchBox.class);
    target.lnr_search = Utils.findRequiredViewAsType(source, R.id.lnr_search, "field 'lnr_search'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'btnDone' and method 'onContinueClick'");
    target.btnDone = Utils.castView(view, R.id.btn_done, "field 'btnDone'", Button.class);
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap calls onContinueClick once.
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
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swp_main, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // The remove button is wired only to onRetryClick, which receives the clicked view. No field
    // holds this button, so unbind does not touch it.
    view = Utils.findRequiredView(source, R.id.btn_remove, "method 'onRetryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClick(p0);
      }
    });
  }

    @Override
    public void unbind() {
        // A second unbind throws IllegalStateException because the first one cleared target. The
        // click listeners set in the constructor stay attached.
        SelectSizeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mRecyclerView = null;
        target.txtError = null;
        target.progress = null;
        target.searchbox = null;
        target.lnr_search = null;
        target.btnDone = null;
        target.btnAdd = null;
        target.lnrMain = null;
        target.mSwipeRefreshLayout = null;
    }
}
