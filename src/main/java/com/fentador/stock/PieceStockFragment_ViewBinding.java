/*
 * Connects a PieceStockFragment to its layout by filling three view fields and sending add-button
 * clicks to onAddSizeInfoClick. The add button is never given a field on the fragment; only this
 * binding keeps it, so unbind can remove its listener.
 */
package com.fentador.stock;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.TextView;
import com.fentador.R;

public class PieceStockFragment_ViewBinding implements Unbinder {
  private PieceStockFragment target;

  private View viewBtnAdd;

  public PieceStockFragment_ViewBinding(final PieceStockFragment target, View source) {
    this.target = target;

    // Required lookups throw if the id is absent or the view is not of the requested class.
    target.rvSize = Utils.findRequiredViewAsType(source, R.id.rv_button, "field 'rvSize'", RecyclerView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_top, "field 'txtTitle'", TextView.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", LinearLayout.class);
    View view;
    // Looked up only for its click, so the description names the method and no field.
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onAddSizeInfoClick'");
    viewBtnAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddSizeInfoClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PieceStockFragment target = this.target;
    // After the first unbind the target is null, so later calls do nothing.
    if (target == null) return;
    this.target = null;

    target.rvSize = null;
    target.txtTitle = null;
    target.lnrMain = null;

    viewBtnAdd.setOnClickListener(null);
    viewBtnAdd = null;
  }
}
