/*
 * Binds LoginActivity's view fields and click handlers to the inflated layout, and clears them
 * again. The constructor looks up each required view by id, assigns it to the activity's
 * package-private fields and wires debounced clicks to the activity's handler methods.
 * ButterKnife.bind in LoginActivity.onCreate creates this object, and unbind later nulls every
 * field it set.
 */
package com.fentador;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.EditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;


    /**
     * findRequiredView throws when an id is missing or has the wrong type, naming the field or
     * method in the message, so the layout must contain every id below.
     */
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;
        target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", EditText.class);
        target.tilPhone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'tilPhone'", TextInputLayout.class);
        target.relMain = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'relMain'", RelativeLayout.class);
        // One lookup serves both the txtLang field and its click handler; the view variable is
        // reused for each later lookup.
        View view = Utils.findRequiredView(source, R.id.txt_change_lang, "field 'txtLang' and method 'showLanguageSelection'");
        target.txtLang = Utils.castView(view, R.id.txt_change_lang, "field 'txtLang'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.showLanguageSelection();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_why_mobile, "field 'txtWhyMobile' and method 'whyMyMobileClick'");
        target.txtWhyMobile = Utils.castView(view, R.id.txt_why_mobile, "field 'txtWhyMobile'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.whyMyMobileClick();
            }
        });
        target.relTop = Utils.findRequiredViewAsType(source, R.id.rel_top, "field 'relTop'", RelativeLayout.class);
        target.countryCodePicker = Utils.findRequiredViewAsType(source, R.id.country_code_picker, "field 'countryCodePicker'", CountryCodePicker.class);
        target.imv_logo = Utils.findRequiredViewAsType(source, R.id.imv_logo, "field 'imv_logo'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_otp, "method 'onLoginClick'");
        // The debouncing listener drops taps that come before the previous one is handled, so one
        // burst of taps starts one login request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onLoginClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_term, "method 'onTermClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTermClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_whatsapp, "method 'showVerifyPIN'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.showVerifyPIN(view);
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // target also serves as the bound flag: null means unbind already ran, and a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.edtPhone = null;
        target.tilPhone = null;
        target.relMain = null;
        target.txtLang = null;
        target.txtWhyMobile = null;
        target.relTop = null;
        target.countryCodePicker = null;
        target.imv_logo = null;
    }
}
