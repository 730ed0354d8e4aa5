/*
 * Binds views in the given root to fields of AddMaterialStockActivity and wires its two button
 * handlers, all in the constructor. Every lookup is required: if an id is absent from the layout
 * or its view has another type, the library helper throws. The activity fields are assigned
 * directly, so they cannot be private.
 */
package com.fentador.stock;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.fentador.R;

public class AddMaterialStockActivity_ViewBinding implements Unbinder {
  public AddMaterialStockActivity_ViewBinding(final AddMaterialStockActivity target, View source) {
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_taka, "field 'mRecyclerView'", RecyclerView.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'lnrMain'", RelativeLayout.class);
    View view;
    // The view is fetched untyped so the same instance can be cast into btnAdd and also get the
    // listener; the message names both for error reports.
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'btnAdd' and method 'onAddClick'");
    target.btnAdd = Utils.castView(view, R.id.btn_add, "field 'btnAdd'", Button.class);
    // Drops a click that arrives before the library re-enables clicks on the main thread, so a
    // double tap calls onAddClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onSaveClick'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSaveClick();
      }
    });
    target.vwCurrentStatus = Utils.findRequiredView(source, R.id.vw_current_status, "field 'vwCurrentStatus'");
    target.lnrCurrentStock = Utils.findRequiredViewAsType(source, R.id.lnr_current_status, "field 'lnrCurrentStock'", LinearLayout.class);
    target.lnrSave = Utils.findRequiredViewAsType(source, R.id.lnr_bottom_save, "field 'lnrSave'", LinearLayout.class);
    target.rvCurrentStatus = Utils.findRequiredViewAsType(source, R.id.rv_current_status, "field 'rvCurrentStatus'", RecyclerView.class);
  }

  /**
   * Nothing is reset, so the activity keeps its views and listeners after unbind.
   */
  @Override
  public void unbind() {
  }
}
