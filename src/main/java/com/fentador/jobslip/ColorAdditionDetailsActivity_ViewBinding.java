/*
 * Finds the views of a searchable list screen inside the given root view and stores them in
 * ColorAdditionDetailsActivity's fields. It also routes taps on the done, add and retry buttons to
 * that activity's click methods. All of this happens once, in the constructor, so every field is
 * set before the constructor returns. A missing or wrongly typed view makes the lookup throw, with
 * the quoted field text in the message.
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

public class ColorAdditionDetailsActivity_ViewBinding implements Unbinder {
  public ColorAdditionDetailsActivity_ViewBinding(final ColorAdditionDetailsActivity target,
      View source) {
    // Required lookups never return null; they throw instead, so the layout passed as source must
    // contain every one of these ids.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.searchbox = Utils.findRequiredViewAsType(source, R.id.searchbox, "field 'searchbox'", SearchBox.class);
    target.lnr_search = Utils.findRequiredViewAsType(source, R.id.lnr_search, "field 'lnr_search'", LinearLayout.class);
    target.mainRel = Utils.findRequiredViewAsType(source, R.id.main_rel, "field 'mainRel'", RelativeLayout.class);
    View view;
    // The done button is looked up once as a plain View, so the same object is cast into btnDone
    // and also given the click listener.
    view = Utils.findRequiredView(source, R.id.brn_done, "field 'btnDone' and method 'onContinueClick'");
    target.btnDone = Utils.castView(view, R.id.brn_done, "field 'btnDone'", Button.class);
    // DebouncingOnClickListener drops a second tap that lands before the first one has been
    // handled, so a double tap runs onContinueClick once.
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
    // The retry button gets no field, only a listener, and that listener passes the tapped view on
    // to onRetryClick.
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
