/*
 * Looks up DeliveryInfoDialogFragment's views by id, stores them on the fragment, and sends done,
 * cancel and LR input-type clicks to its three handlers through debouncing listeners.
 */
package com.fentador.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.CheckBox;
import com.digi.EditText;
import com.digi.TextView;
import com.fentador.R;

public class DeliveryInfoDialogFragment_ViewBinding implements Unbinder {
    public DeliveryInfoDialogFragment_ViewBinding(final DeliveryInfoDialogFragment target, View source) {
        target.edtLnNumber = Utils.findRequiredViewAsType(source, R.id.edt_lr_num, "field 'edtLnNumber'", EditText.class);
        target.edtInvoiceNumber = Utils.findRequiredViewAsType(source, R.id.edt_invoice_no, "field 'edtInvoiceNumber'", EditText.class);
        // checkBoxSendSMS is bound to the check_complete view. The field name and the id differ,
        // so trace it in the layout by the id.
        target.checkBoxSendSMS = Utils.findRequiredViewAsType(source, R.id.check_complete, "field 'checkBoxSendSMS'", CheckBox.class);
        // Each clickable view is looked up once, then cast to its field type and given its
        // listener, so the field and the listener share one view. A missing id or a wrong type
        // throws.
        View view = Utils.findRequiredView(source, R.id.btn_done, "field 'btnDone' and method 'onSaveClick'");
        target.btnDone = Utils.castView(view, R.id.btn_done, "field 'btnDone'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onSaveClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onCancelClick'");
        target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
        // The LR input-type toggle is a TextView, not a Button, but it is wired as a click target
        // in the same way.
        view = Utils.findRequiredView(source, R.id.txt_change_input_type_lr_num, "field 'btnInputTypeLr' and method 'onChangeLrInputClick'");
        target.btnInputTypeLr = Utils.castView(view, R.id.txt_change_input_type_lr_num, "field 'btnInputTypeLr'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onChangeLrInputClick();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
