package com.fentador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentador.api.request.VerifyPinRequest;
import com.fentador.database.StaffMasterTable;
import com.fentador.order.Steps;
import com.fentador.organization.AddOrganizationActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/**
 * The start: splash, sign-in with a mobile number and the code the server sends, then the new user's business
 * registered on AddOrganizationActivity's form (its state and city picked from the master lists), and the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void newUserSignsInAndRegistersTheBusiness() throws Exception {
        AddOrganizationActivity form = signInNewUser("9100000000", R.id.txt_upgrade); // the storage dialog's Continue
        ((EditText) form.findViewById(R.id.edt_name)).setText("Shree Ganesh Sarees");
        ((EditText) form.findViewById(R.id.edt_user_name)).setText("Ramesh Patel");
        ((EditText) form.findViewById(R.id.pin_hidden_edittext)).setText("4321");
        form.findViewById(R.id.btn_done).performClick();

        Intent home = AppRun.nextStarted(form);
        assertEquals(DashBoardActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(PrefsStore.getBoolean("key_login"));
        List<JsonObject> businesses = AppRun.server().records("9100000000", "organization");
        assertEquals("Shree Ganesh Sarees", businesses.get(0).get("organization_name").getAsString());
        assertEquals(businesses.get(0).get("organization_id").getAsString(), PrefsStore.getStringOrEmpty("organization_Id"));
    }

    /** A user with a PIN signs in again with it: login screen, "login with pin", the PIN screen, home screen. */
    @Test
    public void userSignsInWithThePin() throws Exception {
        AppRun.home("9100000018");
        JobCardApplication.getApiClient().resetPin(AppUtils.getApiHeader(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new VerifyPinRequest(null, "2580")).execute(); // the PIN set (nothing in the app opens its set-PIN screen)
        PrefsStore.setBoolean("key_login", false); // signed out
        PrefsStore.setString("key_auth_token", "");

        AppRun.newProcess();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = AppRun.start(AppRun.nextStarted(splash), LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_phone)).setText("9100000018");
        login.findViewById(R.id.btn_whatsapp).performClick();
        VerifyPinActivity pin = AppRun.start(AppRun.nextStarted(login), VerifyPinActivity.class);
        ((EditText) pin.findViewById(R.id.pin_hidden_edittext)).setText("2580");
        shadowOf(Looper.getMainLooper()).idle(); // what the tap left queued (ButterKnife opens its taps again)
        pin.findViewById(R.id.btn_login).performClick();
        assertEquals(DashBoardActivity.class.getName(), AppRun.nextStarted(pin).getComponent().getClassName());
        assertFalse(PrefsStore.getStringOrEmpty("key_auth_token").isEmpty());
    }

    /** A user who forgot the PIN: the PIN screen's "Forgot pin" signs in with a code sent to the mobile number instead. */
    @Test
    public void forgottenPinSignsInWithACode() throws Exception {
        VerifyOtpActivity verify = codeScreenOfAForgottenPin("9100000019");
        verify.findViewById(R.id.btn_verify).performClick();
        assertEquals(DashBoardActivity.class.getName(), AppRun.nextStarted(verify).getComponent().getClassName());
        assertFalse(PrefsStore.getStringOrEmpty("key_auth_token").isEmpty());
    }

    /** The code screen that asks for its code as it opens counts the wait for Resend down once, a second a second. */
    @Test
    public void codeAskedAsTheScreenOpensCountsDownOnce() throws Exception {
        VerifyOtpActivity verify = codeScreenOfAForgottenPin("9100000021");
        Steps.after(10_000);
        String shown = ((TextView) verify.findViewById(R.id.txt_counter)).getText().toString();
        int left = Integer.parseInt(shown.replaceAll("\\D", ""));
        assertTrue(shown, left >= 19 && left <= 22);
        assertFalse(verify.findViewById(R.id.txt_resend).isEnabled());
    }

    /** A team member not locked out by the owner signs in: the mobile number's login answer leads to the code screen. */
    @Test
    public void teamMemberNotLockedOutIsAskedForTheCode() throws Exception {
        AppRun.home("9100000022"); // the owner, with the member on the team
        JsonObject team = new JsonObject();
        Steps.row(team, StaffMasterTable.class, StaffMasterTable.primaryKey, "staff-22", StaffMasterTable.staffName,
                "Suresh Patel", StaffMasterTable.mobile, "9100000023", StaffMasterTable.isLocked, "0");
        Steps.pushAndPull(team);

        PrefsStore.setBoolean("key_login", false); // signed out: the member signs in on this phone
        PrefsStore.setString("key_auth_token", "");
        AppRun.newProcess();
        LoginActivity login = AppRun.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_phone)).setText("9100000023");
        login.findViewById(R.id.btn_otp).performClick();
        VerifyOtpActivity verify = AppRun.next(login, VerifyOtpActivity.class);
        assertEquals("9100000023", verify.getIntent().getStringExtra("extra_mobile"));
    }

    /**
     * A picker used from an add form: the registration's state, then a city (which brings its own state), from the master
     * lists; the city the fifth row (on the phone's screen while each row is one line tall), touched at its centre.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void stateAndCityPickedFromTheMasterLists() throws Exception {
        AddOrganizationActivity form = signInNewUser("9100000009", R.id.txt_cancel); // the storage dialog's Not now
        form.findViewById(R.id.edt_state).performClick();
        Intent toStates = AppRun.nextStarted(form);
        SelectionActivity states = AppRun.start(toStates, SelectionActivity.class);
        pick(states, "Delhi");
        shadowOf(form).receiveResult(toStates, shadowOf(states).getResultCode(), shadowOf(states).getResultIntent());
        assertEquals("Delhi", ((EditText) form.findViewById(R.id.edt_state)).getText().toString());

        form.findViewById(R.id.edt_city).performClick();
        Intent toCities = AppRun.nextStarted(form);
        SelectionActivity cities = AppRun.start(toCities, SelectionActivity.class);
        pick(cities, "Chennai"); // the fifth city by name
        shadowOf(form).receiveResult(toCities, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("Chennai", ((EditText) form.findViewById(R.id.edt_city)).getText().toString());
        assertEquals("Tamil Nadu", ((EditText) form.findViewById(R.id.edt_state)).getText().toString()); // the city's state
    }

    /** A signed-up user, signed out, on the login screen's PIN sign-in: "Forgot pin" opens the code screen, its code filled in. */
    private static VerifyOtpActivity codeScreenOfAForgottenPin(String mobile) throws Exception {
        AppRun.home(mobile);
        PrefsStore.setBoolean("key_login", false); // signed out
        PrefsStore.setString("key_auth_token", "");

        AppRun.newProcess();
        LoginActivity login = AppRun.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_phone)).setText(mobile);
        login.findViewById(R.id.btn_whatsapp).performClick();
        VerifyPinActivity pin = AppRun.next(login, VerifyPinActivity.class);
        pin.findViewById(R.id.btnForgot).performClick();
        VerifyOtpActivity verify = AppRun.next(pin, VerifyOtpActivity.class); // it asks for a code as it opens
        BackendServer server = AppRun.server();
        AppRun.await(() -> verify.otpView.getOTP().equals(server.otpFor(mobile)));
        return verify;
    }

    /**
     * Splash (with its master data download), sign-in with mobile and code: the form a new user is asked to fill. The OTP
     * screen opens under its storage dialog (the permission not granted), which the back key leaves: the dialog's button
     * touched (Continue or Not now) asks the system for the permission, which answers allowed after Continue, denied
     * after Not now; then the code typed and Verify touched.
     */
    private static AddOrganizationActivity signInNewUser(String mobile, int dialogButton) throws Exception {
        AppRun.newProcess();
        AppRun.freshDatabase();
        BackendServer server = AppRun.server();
        PrefsStore.setBoolean("key_intro_done", true);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent toLogin = AppRun.nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.edt_phone)).setText(mobile);
        Steps.tap(login.findViewById(R.id.btn_otp));
        Intent toOtp = AppRun.nextStarted(login);
        assertEquals(VerifyOtpActivity.class.getName(), toOtp.getComponent().getClassName());

        VerifyOtpActivity verify = Robolectric.buildActivity(VerifyOtpActivity.class, toOtp).setup().get();
        Dialog storage = ShadowDialog.getLatestDialog();
        assertTrue(storage.isShowing());
        View dialogWindow = storage.getWindow().getDecorView();
        dialogWindow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialogWindow.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(storage.isShowing()); // the back key leaves it: the user answers it
        Steps.tap(storage.findViewById(dialogButton));
        AppRun.await(() -> !storage.isShowing()); // the touch's click run
        ShadowActivity.PermissionsRequest asked = shadowOf(verify).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        boolean allowed = dialogButton == R.id.txt_upgrade;
        if (allowed) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        verify.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{allowed ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}); // the system's answer
        if (!allowed) AppRun.assertShows(verify, verify.getString(R.string.storage_permission));

        Steps.after(1000); // the screen empties the code's boxes a second after it opens
        for (char digit : server.otpFor(mobile).toCharArray()) { // typed a digit a box, each moving on to the next
            ((EditText) verify.otpView.findFocus()).setText(String.valueOf(digit));
        }
        Steps.after(500); // Verify grows to its height as the code is complete
        Steps.tap(verify.findViewById(R.id.btn_verify));
        Intent next = AppRun.nextStarted(verify);
        // a new user has no organisation yet: the app asks for one
        assertEquals(AddOrganizationActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PrefsStore.getStringOrEmpty("key_auth_token").isEmpty());
        // the code's check queues the master data download (MetaDataIntentService), run here with the intent it builds
        // (Robolectric runs no queued JobIntentService work)
        Intent metadata = new Intent(Intent.ACTION_SYNC, null, verify, MetaDataIntentService.class);
        Method handle = MetaDataIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildService(MetaDataIntentService.class, metadata).create().get(), metadata);
        AppRun.await(() -> !JobCardApplication.database.getBusinessCategories().isEmpty()
                && !JobCardApplication.database.getCities("", 0, false, "").isEmpty());
        return AppRun.start(next, AddOrganizationActivity.class);
    }

    /** Taps the picker's row showing the name, then Done: the picker answers and closes. */
    private static void pick(SelectionActivity picker, String name) throws InterruptedException {
        View screen = picker.getWindow().getDecorView();
        AppRun.await(() -> find(screen, name) != null);
        View row = find(screen, name);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        tap(screen, row);
        picker.findViewById(R.id.btnDone).performClick(); // the Done the row tap shows
        BooleanSupplier closed = picker::isFinishing;
        for (int i = 0; i < 50 && !closed.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(closed.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idle(); // what the tap left queued (ButterKnife opens its taps again)
    }

    /** A finger put down and lifted on the view (window coordinates, as the screen reports them). */
    private static void tap(View screen, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
