/*
 * Finds PhotoNoteActivity's photo strip, bottom bar and caption field inside the given root view
 * and stores them in the activity's fields. It also wires the save and cancel buttons to the
 * activity's click methods. A missing view or a view of the wrong type makes the lookup throw, and
 * the message names the quoted field.
 */
package com.fentador.jobslip;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.EditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;

public class PhotoNoteActivity_ViewBinding implements Unbinder {
  public PhotoNoteActivity_ViewBinding(final PhotoNoteActivity target, View source) {
    // Each required lookup throws instead of returning null, so the layout must contain all five
    // views.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, 2131298876, "field 'mRecyclerView'", RecyclerView.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", RelativeLayout.class);
    target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
    target.input_caption = Utils.findRequiredViewAsType(source, R.id.input_caption, "field 'input_caption'", TextInputLayout.class);
    target.edtCaption = Utils.findRequiredViewAsType(source, R.id.edt_caption, "field 'edtCaption'", EditText.class);
    View view;
    // Cancel and save are given listeners only, with no fields, and the debouncing listener drops
    // a second tap that comes before the first is handled.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onSaveClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onSaveClick goes through the activity's back path, which stores the caption being typed
        // and returns the list.
        target.onSaveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
