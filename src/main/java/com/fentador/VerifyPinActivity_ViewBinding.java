/*
 * Binds views from a VerifyPinActivity layout to the activity's fields and wires two click
 * handlers in ButterKnife's Unbinder form. The constructor looks up each view by id in source and
 * fails if one is missing. The login button and left menu image forward clicks to onLoginClick and
 * onBackPressed through debounced listeners, which drop rapid repeat clicks. unbind clears the
 * fields and may run only once.
 */
package com.fentador;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.TextView;

public class VerifyPinActivity_ViewBinding implements Unbinder {
    private VerifyPinActivity target;

  public VerifyPinActivity_ViewBinding(final VerifyPinActivity target, View source) {
        this.target = target;
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    // Looked up once as a plain View so it can be cast into btnlogin and also given the click
    // listener; the text names the field and method in the error raised when the view is missing.
    View view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnlogin' and method 'onLoginClick'");
    target.btnlogin = Utils.castView(view, R.id.btn_login, "field 'btnlogin'", Button.class);
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onLoginClick(v);
          }
        });
    target.btnShowPin = Utils.findRequiredViewAsType(source, R.id.btnShowPin, "field 'btnShowPin'", Button.class);
    target.rel_main = Utils.findRequiredViewAsType(source, R.id.rel_main, "field 'rel_main'", RelativeLayout.class);
    target.btnForgot = Utils.findRequiredViewAsType(source, R.id.btnForgot, "field 'btnForgot'", Button.class);
    // The same view variable is reused for the back image, which is bound to imgLeftMenu and
    // forwards clicks to onBackPressed.
    view = Utils.findRequiredView(source, R.id.img_left_menu, "field 'imgLeftMenu' and method 'onBackPressed'");
    target.imgLeftMenu = Utils.castView(view, R.id.img_left_menu, "field 'imgLeftMenu'",
        AppCompatImageView.class);
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onBackPressed(v);
          }
        });
  }

    @Override
    public void unbind() {
        VerifyPinActivity target = this.target;
        // A second call finds target already null and throws, so each binding is released exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.txtTitle = null;
        target.btnlogin = null;
        target.btnShowPin = null;
        target.rel_main = null;
        target.btnForgot = null;
        target.imgLeftMenu = null;
    }
}
