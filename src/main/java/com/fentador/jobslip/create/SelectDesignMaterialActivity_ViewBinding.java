/*
 * Binds a SelectDesignMaterialActivity to its layout. The list, error text, progress bar, search
 * box and containers are stored on target. The done, add and retry views get debounced listeners
 * that call target's handlers. A missing or wrongly typed id throws during construction.
 */
package com.fentador.jobslip.create;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.TextView;
import com.fentador.R;
import com.fentador.search.SearchBox;

public class SelectDesignMaterialActivity_ViewBinding implements Unbinder {
  public SelectDesignMaterialActivity_ViewBinding(final SelectDesignMaterialActivity target,
      View source) {
    // These views are bound as fields only, with no listener attached here.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, 2131298918, "field 'mRecyclerView'", RecyclerView.class);
    target.txtError = Utils.findRequiredViewAsType(source, 2131299497, "field 'txtError'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, 2131298599, "field 'progress'", ProgressBar.class);
    target.searchbox = Utils.findRequiredViewAsType(source, 2131298974, "field 'searchbox'", SearchBox.class);
    target.lnr_search = Utils.findRequiredViewAsType(source, 2131298217, "field 'lnr_search'", LinearLayout.class);
    target.mainRel = Utils.findRequiredViewAsType(source, R.id.main_rel, "field 'mainRel'", RelativeLayout.class);
    View view;
    // The done button's field is named btnDone, but its listener calls onContinueClick.
    view = Utils.findRequiredView(source, 2131296565, "field 'btnDone' and method 'onContinueClick'");
    target.btnDone = Utils.castView(view, 2131296565, "field 'btnDone'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinueClick();
      }
    });
    view = Utils.findRequiredView(source, 2131296509, "field 'btnAdd' and method 'onAddClick'");
    target.btnAdd = Utils.castView(view, 2131296509, "field 'btnAdd'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddClick();
      }
    });
    // The retry view is looked up only to attach its listener. No field on target holds it, and
    // onRetryClick receives the tapped view.
    view = Utils.findRequiredView(source, 2131296632, "method 'onRetryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryClick(v);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
