package com.fentador;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.EditText;

public class TempActivity_ViewBinding implements Unbinder {
    public TempActivity_ViewBinding(TempActivity target, View view) {
        target.edt_url = Utils.findRequiredViewAsType(view, R.id.edt_url,
                "field 'edt_url'", EditText.class);
        target.edt_url_mqtt = Utils.findRequiredViewAsType(view, R.id.edt_url_mqtt,
                "field 'edt_url_mqtt'", EditText.class);
        Utils.findRequiredView(view, R.id.btn_first, "method 'onLoginClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLoginClick(v);
            }
        });
    }
}
