/*
 * Fills the bill dialog's seven view fields from the inflated layout and sends Save and Cancel
 * clicks to onSaveClick and onCancelClick. It runs during ButterKnife.bind in onCreateView, so
 * every field is set before setupViews reads it.
 */
package com.fentador.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.EditText;
import com.fentador.R;

public class JobBillDialogFragment_ViewBinding implements Unbinder {

    public JobBillDialogFragment_ViewBinding(final JobBillDialogFragment target, View source) {
        // findRequiredViewAsType throws if the id is missing or if the view is not of the given
        // class; the quoted text names the field in that message.
        target.rvBillPhoto = Utils.findRequiredViewAsType(source, R.id.rv_bill_photo, "field 'rvBillPhoto'", RecyclerView.class);

        target.edtBillNo = Utils.findRequiredViewAsType(source, R.id.edt_bill_no, "field 'edtBillNo'", EditText.class);

        target.edBillAmount = Utils.findRequiredViewAsType(source, R.id.ed_bill_amount, "field 'edBillAmount'", EditText.class);

        target.edtBillDate = Utils.findRequiredViewAsType(source, R.id.edt_bill_date, "field 'edtBillDate'", EditText.class);

        target.edtBillNote = Utils.findRequiredViewAsType(source, R.id.edt_bill_note, "field 'edtBillNote'", EditText.class);

        target.edtJobRate = Utils.findRequiredViewAsType(source, R.id.edt_job_rate, "field 'edtJobRate'", EditText.class);

        target.atcvBillerName = Utils.findRequiredViewAsType(source, R.id.atcv_biller_name, "field 'atcvBillerName'", EditText.class);

        View saveView = Utils.findRequiredView(source, R.id.btn_save, "method 'onSaveClick'");
        // Debounced, so a quick double tap calls onSaveClick once and the listener gets the slip
        // once.
        saveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveClick();
            }
        });

        // Cancel only dismisses the dialog, and the listener hears nothing.
        View cancelView = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
    }

    /**
     * The binding keeps no reference to its target or views, so there is nothing to clear.
     */
    @Override
    public void unbind() {
    }
}
