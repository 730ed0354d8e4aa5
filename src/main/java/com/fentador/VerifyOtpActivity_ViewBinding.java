/*
 * Connects the code-verification layout to VerifyOtpActivity. The constructor finds each required
 * view by id, casts it and stores it in the activity's package-private fields. It also attaches
 * click listeners to the verify button, resend text and left icon, which call onVerifyClick,
 * onResendOtpClick and onBackPressed. unbind clears the same fields and may run only once.
 */
package com.fentador;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.digi.Button;
import com.digi.TextView;
import com.fentador.view.OtpView;

public class VerifyOtpActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; a null target marks the bindings as cleared.
     */
    private VerifyOtpActivity target;


   /**
    * findRequiredView throws when an id is absent from source, and the quoted description names
    * the field and method in that error. A layout lacking one of these ids therefore fails here,
    * at bind time.
    */
   public VerifyOtpActivity_ViewBinding(VerifyOtpActivity target, View source) {
        this.target = target;

      target.otpView = Utils.findRequiredViewAsType(source, R.id.otp, "field \'otpView\'", OtpView.class);
      // The verify button is looked up once and used both for the field and for the click
      // listener, so the description names both.
      View view = Utils.findRequiredView(source, R.id.btn_verify, "field \'btnVerify\' and method \'onVerifyClick\'");
      target.btnVerify =  Utils.castView(view, R.id.btn_verify, "field \'btnVerify\'", Button
              .class);

      // DebouncingOnClickListener filters a click that comes right after another, so a quick
      // double tap does not start two verification requests.
      view.setOnClickListener(new DebouncingOnClickListener() {

         @Override
         public void doClick(View view) {

            target.onVerifyClick(view);

         }
      });

      target.txtMesg =  Utils.findRequiredViewAsType(source, R.id.txt_msg, "field \'txtMesg\'", TextView
              .class);
      View view2 =  Utils.findRequiredView(source, R.id.txt_resend,
              "field \'txtResend\' and method \'onResendOtpClick\'");

      target.txtResend = Utils.castView(view2, R.id.txt_resend, "field \'txtResend\'", TextView
              .class);

      view2.setOnClickListener(new DebouncingOnClickListener() {

         @Override
         public void doClick(View view) {

            target.onResendOtpClick(view);

         }

      });

      target.txtCounter =
              Utils.findRequiredViewAsType(source, R.id.txt_counter, "field \'txtCounter\'", TextView.class);
      target.relMain =
              Utils.findRequiredViewAsType(source, R.id.rel_main, "field \'relMain\'",
                      RelativeLayout.class);
      View view3 =  Utils.
              findRequiredView(source, R.id.img_left_menu, "field \'imgLeftMenu\' and method \'onBackPressed\'");
      target.imgLeftMenu =  Utils.castView(view3, R.id.img_left_menu, "field " +
              "\'imgLeftMenu\'", AppCompatImageView
              .class);
      view3.setOnClickListener(new DebouncingOnClickListener() {

         @Override
         public void doClick(View view) {
            target.onBackPressed(view);
         }
      });

      // The remaining views get no click handlers.
      target.relTop = Utils.findRequiredViewAsType(source, R.id.rel_top, "field \'relTop\'",
              RelativeLayout.class);
      target.imv_logo = Utils.findRequiredViewAsType(source, R.id.imv_logo, "field \'imv_logo\'", ImageView
              .class);
      target.lnr_timer = Utils.findRequiredViewAsType(source, R.id.lnr_timer, "field \'lnr_timer\'",
              LinearLayout.class);
   }

    @Override
    public void unbind() {
        VerifyOtpActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Each field assigned in the constructor is nulled here, so the activity no longer holds
        // these views after unbinding.
        target.otpView = null;
        target.btnVerify = null;
        target.txtMesg = null;
        target.txtResend = null;
        target.txtCounter = null;
        target.relMain = null;
        target.imgLeftMenu = null;
        target.relTop = null;
        target.imv_logo = null;
        target.lnr_timer = null;
    }
}
