/*
 * Stores FreeTrialDialogFragment's active and expiry text views on the fragment and sends OK
 * clicks to onSaveClick.
 */
package com.fentador.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.TextView;
import com.fentador.R;

public class FreeTrialDialogFragment_ViewBinding implements Unbinder {
    public FreeTrialDialogFragment_ViewBinding(final FreeTrialDialogFragment target, View source) {
        target.txt_active = Utils.findRequiredViewAsType(source, R.id.txt_active, "field 'txt_active'", TextView.class);
        target.txt_expire_on = Utils.findRequiredViewAsType(source, R.id.txt_expire_on, "field 'txt_expire_on'", TextView.class);
        // btn_ok is looked up only to attach a debounced listener that calls onSaveClick, and it
        // gets no field on the fragment.
        View view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onSaveClick'");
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
