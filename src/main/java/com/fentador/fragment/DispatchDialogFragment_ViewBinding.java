/*
 * Fills DispatchDialogFragment's fields from its layout and routes cancel and save clicks to the
 * fragment through debouncing listeners.
 */
package com.fentador.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.TextView;
import com.fentador.R;

public class DispatchDialogFragment_ViewBinding implements Unbinder {
    public DispatchDialogFragment_ViewBinding(final DispatchDialogFragment target, View source) {
        // These three plain views need no cast, so findRequiredView is used directly, and it still
        // throws if an id is absent.
        target.vwTop = Utils.findRequiredView(source, R.id.vw_top, "field 'vwTop'");
        target.vwBottom = Utils.findRequiredView(source, R.id.vw_bottom, "field 'vwBottom'");
        target.vwDupatta = Utils.findRequiredView(source, R.id.vw_duptta, "field 'vwDupatta'");
        // txtTotal is bound to the txt_total_title view.
        target.txtTotal = Utils.findRequiredViewAsType(source, R.id.txt_total_title, "field 'txtTotal'", TextView.class);
        target.txtCurrentStock = Utils.findRequiredViewAsType(source, R.id.txt_current_stock, "field 'txtCurrentStock'", TextView.class);
        // btnCancel and btnSave must be set here for onLoadingChanged to enable and disable them.
        // One looked-up view holds both the field and the listener.
        View view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onCancelClick'");
        target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onSaveClick'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onSaveClick();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
