/*
 * Binds the two URL fields in TempActivity to their views and routes clicks on btn_first to
 * onLoginClick. unbind clears those references when the activity no longer needs them.
 */
package com.fentador;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.EditText;

public class TempActivity_ViewBinding implements Unbinder {
    private TempActivity target;

    public TempActivity_ViewBinding(TempActivity target, View view) {
        this.target = target;
        target.edt_url = Utils.findRequiredViewAsType(view, R.id.edt_url,
                "field 'edt_url'", EditText.class);
        target.edt_url_mqtt = Utils.findRequiredViewAsType(view, R.id.edt_url_mqtt,
                "field 'edt_url_mqtt'", EditText.class);
        // The debouncing listener drops repeated taps that arrive before the current click is
        // handled, so onLoginClick does not start SplashActivity twice.
        Utils.findRequiredView(view, R.id.btn_first, "method 'onLoginClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLoginClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        TempActivity target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.edt_url = null;
        target.edt_url_mqtt = null;
    }
}
