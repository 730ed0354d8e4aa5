/*
 * Binds the organisation dialog's list and city spinner to its fields and connects its save and
 * cancel actions. The save view is found through a raw numeric id rather than an R constant, so it
 * has to match the resource id in the layout. If either id is missing, Utils throws while the
 * dialog view is being set up.
 */
package com.fentador.fragment;

import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fentador.R;

public class SelectOrgDialogFragment_ViewBinding implements Unbinder {
  @Override
  public void unbind() {
  }

  /**
   * Fields are assigned before the listeners, so both views are in place when a click reaches the
   * fragment.
   */
  public SelectOrgDialogFragment_ViewBinding(SelectOrgDialogFragment target, View source) {
    target.rvSelectOrg = Utils.findRequiredViewAsType(source, R.id.rv_select_org, "field 'rvSelectOrg'", RecyclerView.class);
    target.spnrSelectCity = Utils.findRequiredViewAsType(source, R.id.spnr_select_city, "field 'spnrSelectCity'", AppCompatSpinner.class);
    // The view with this raw id gets the debounced onSaveClick handler.
    Utils.findRequiredView(source, 2131296611, "method 'onSaveClick'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    // Cancel is bound by its R id and debounced in the same way.
    Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }
}
