package com.fentador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.fentador.organization.AddOrganizationActivity;
import com.fentador.utils.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** The start: splash, then sign-in with a mobile number and the code the server sends. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void newUserSignsInWithMobileAndCode() throws Exception {
        BackendServer server = AppRun.server();
        PrefsStore.setBoolean("key_intro_done", true);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent toLogin = AppRun.nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.edt_phone)).setText("9876543210");
        login.onLoginClick(null);
        Intent toOtp = AppRun.nextStarted(login);
        assertEquals(VerifyOtpActivity.class.getName(), toOtp.getComponent().getClassName());

        VerifyOtpActivity verify = Robolectric.buildActivity(VerifyOtpActivity.class, toOtp).setup().get();
        verify.otpView.setOTP(server.otpFor("9876543210"));
        verify.onVerifyClick(null);
        Intent next = AppRun.nextStarted(verify);
        // a new user has no organisation yet: the app asks for one
        assertEquals(AddOrganizationActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PrefsStore.getStringOrEmpty("key_auth_token").isEmpty());
    }
}
