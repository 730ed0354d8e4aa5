/*
 * Binds TopFragment's rv_top RecyclerView field and sends debounced btn_add taps to onAddClick; a
 * missing or mistyped id makes the required lookups throw.
 */
package com.fentador.designCatalog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentador.R;

public class TopFragment_ViewBinding implements Unbinder {
  public TopFragment_ViewBinding(final TopFragment target, View source) {
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_top, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onAddClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
