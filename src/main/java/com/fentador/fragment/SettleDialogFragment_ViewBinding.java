/*
 * Binds the settle dialog's title, description, card and settle type spinner to its fields, then
 * connects its save and cancel actions. The fields are assigned directly, so they must not become
 * private in the fragment. Utils throws if any id is missing from the layout or has the wrong view
 * type. Both actions use debouncing listeners, so a double tap reaches each handler once.
 */
package com.fentador.fragment;

import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.EditText;
import com.digi.TextView;
import com.fentador.R;

public class SettleDialogFragment_ViewBinding implements Unbinder {
  @Override
  public void unbind() {
  }

  public SettleDialogFragment_ViewBinding(SettleDialogFragment target, View source) {
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", com.digi.TextView.class);
    target.edtDesc = Utils.findRequiredViewAsType(source, R.id.edt_desc, "field 'edtDesc'", com.digi.EditText.class);
    target.card_main = Utils.findRequiredViewAsType(source, R.id.card_main, "field 'card_main'", CardView.class);
    target.spnrSettleType = Utils.findRequiredViewAsType(source, R.id.spnr_settle_type, "field 'spnrSettleType'", AppCompatSpinner.class);
    // The save action is found by the same raw numeric id as in the organisation dialog, so both
    // layouts have to hold a view with that id.
    Utils.findRequiredView(source, 2131296611, "method 'onSaveClick'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }
}
