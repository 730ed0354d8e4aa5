/*
 * Wires the views of a TransferActivity layout to that activity's fields and sends clicks on the
 * date, from-karigar, to-karigar, add-job-type and save views to its handler methods. The
 * constructor does all the work in one pass over the source view, so the layout must already be
 * inflated: each lookup is a required one that fails on a missing id or a wrong view type. The
 * quoted description strings only feed those failure messages. Clicks go through debouncing
 * listeners, so a tap that arrives while an earlier one is still being handled is dropped.
 */
package com.fentador.jobslip;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.EditText;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.R;

public class TransferActivity_ViewBinding implements Unbinder {
  public TransferActivity_ViewBinding(final TransferActivity target, View source) {
    target.inputDate = Utils.findRequiredViewAsType(source, R.id.input_date, "field 'inputDate'", TextInputLayout.class);
    // One local is reused for each view that needs both a field and a listener, so the listener is
    // attached to the same object that was cast into the field.
    View view;
    view = Utils.findRequiredView(source, R.id.edt_date, "field 'edtDate' and method 'onDateClick'");
    target.edtDate = Utils.castView(view, R.id.edt_date, "field 'edtDate'", EditText.class);
    // Because the listener debounces, a quick double tap calls onDateClick once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDateClick();
      }
    });
    target.inputFromKarigar = Utils.findRequiredViewAsType(source, R.id.input_from_karigar, "field 'inputFromKarigar'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.edt_from_karigar, "field 'edtFromKarigar' and method 'onSelectFromKarigarClick'");
    target.edtFromKarigar = Utils.castView(view, R.id.edt_from_karigar, "field 'edtFromKarigar'", EditText.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectFromKarigarClick();
      }
    });
    target.inputToKarigar = Utils.findRequiredViewAsType(source, R.id.input_to_karigar, "field 'inputToKarigar'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.edt_to_karigar, "field 'edtToKarigar' and method 'onSelectToKarigarClick'");
    target.edtToKarigar = Utils.castView(view, R.id.edt_to_karigar, "field 'edtToKarigar'", EditText.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectToKarigarClick();
      }
    });
    target.inputDesc = Utils.findRequiredViewAsType(source, R.id.input_desc, "field 'inputDesc'", TextInputLayout.class);
    // The description field is only looked up and cast, with no click handler.
    target.edtDesc = Utils.findRequiredViewAsType(source, R.id.edt_desc, "field 'edtDesc'", EditText.class);
    target.lnrMain = Utils.findRequiredViewAsType(source, R.id.lnr_main, "field 'lnrMain'", LinearLayout.class);
    target.txtJobType = Utils.findRequiredViewAsType(source, R.id.txt_job_type, "field 'txtJobType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_add, "field 'imgAddJobType' and method 'onAddJobTypeClick'");
    target.imgAddJobType = Utils.castView(view, R.id.img_add, "field 'imgAddJobType'", AppCompatImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddJobTypeClick();
      }
    });
    target.rvJobType = Utils.findRequiredViewAsType(source, R.id.rv_job_type, "field 'rvJobType'", RecyclerView.class);
    // The save button gets a click handler but no field, so nothing on the target holds a
    // reference to it.
    view = Utils.findRequiredView(source, R.id.btn_add_design, "method 'onSaveClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
