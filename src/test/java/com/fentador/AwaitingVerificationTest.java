package com.fentador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fentador.utils.PrefsStore;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.backend.BackendServer;

/** Core job 6: a user whose account awaits the support team's verification signs in and asks to be called back. */
@RunWith(RobolectricTestRunner.class)
public class AwaitingVerificationTest {

    @Test
    public void userAwaitingVerificationAsksForACallBack() throws Exception {
        String mobile = "9400000093";
        // Resets the statics and tap guards before the fresh database, so nothing from an earlier
        // test leaks into this run.
        AppRun.newProcess();
        AppRun.freshDatabase();
        BackendServer server = AppRun.server();
        // Marks the number before the app signs in, so the verify answer already carries the
        // pending state.
        server.awaitingVerification(mobile);
        PrefsStore.setBoolean("key_intro_done", true);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = AppRun.next(splash, LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_phone)).setText(mobile);
        login.findViewById(R.id.btn_otp).performClick();
        VerifyOtpActivity verify = AppRun.next(login, VerifyOtpActivity.class);
        // The code the backend issued for this number on the login call.
        verify.otpView.setOTP(server.otpFor(mobile));
        verify.findViewById(R.id.btn_verify).performClick();
        // is_verified -1: the welcome screen, not the business form or the home screen
        WelcomeActivity welcome = AppRun.next(verify, WelcomeActivity.class);

        TextView callBack = welcome.findViewById(R.id.txt_call_back);
        callBack.performClick();
        // The request is answered on the main looper, so wait for the server's record rather than
        // reading it once.
        AppRun.await(() -> !server.records(mobile, "calluserequest").isEmpty());
        List<JsonObject> requests = server.records(mobile, "calluserequest");
        assertEquals(mobile, requests.get(0).get("mobile").getAsString());
        AppRun.assertShows(welcome, "We will call you on +91 " + mobile + " soon");
        assertEquals(welcome.getString(R.string.call_back_sent), callBack.getText().toString());
        assertFalse(callBack.isEnabled()); // asked once from this screen
    }
}
