/*
 * Confirms a mobile sign-in with a one-time code. The screen opens with a mobile number, a country
 * code and an extra_type flag; when that flag is true, it asks the server for a code at once
 * through requestOtp. A 31-second CountDownTimer keeps the resend link disabled until it finishes,
 * and each successful code request restarts it. A complete code reveals the verify button, and
 * onVerifyClick checks the code and the network before verifyOtp posts it. A successful
 * verification stores the returned token and settings in PrefsStore, starts metadata and data
 * sync, then opens the welcome, home or add-organization screen and finishes.
 */
package com.fentador;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.LoginRequest;
import com.fentador.api.request.VerifyOtpRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.kotlinUtilsExtension.KeyboardEventListener;
import com.fentador.logging.Logger;
import com.fentador.organization.AddOrganizationActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.view.OtpView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity is passed as the retry listener to showMessage in onVerifyClick and as the
 * listener to showPermissionDialog, and it implements Function1 so KeyboardEventListener can
 * report keyboard visibility through invoke.
 */
public class VerifyOtpActivity extends AppCompatActivity
        implements OnRefreshListener, OnSelectionListener, Function1<Boolean, Unit> {

    /**
     * The view fields are package-private and unassigned here because
     * VerifyOtpActivity_ViewBinding, created by ButterKnife.bind in onCreate, writes them
     * directly; they are null before that call.
     */
    OtpView otpView;
    Button btnVerify;
    TextView txtMesg;
    TextView txtResend;
    TextView txtCounter;
    CountDownTimer countDownTimer;
    RelativeLayout relMain;
    AppCompatImageView imgLeftMenu;
    RelativeLayout relTop;
    ImageView imv_logo;
    LinearLayout lnr_timer;

    private String countryCode;
    private String mobileNumber;
    /**
     * True when the caller passed extra_type as true; setupViews uses it to decide whether a code
     * is requested on opening.
     */
    private boolean requestOtpNow;
    /**
     * Counts down once per timer tick for the counter label; startCountdown and onFinish reset it
     * to 31, so the first tick shows 30 and the next shows 29.
     */
    private int secondsLeft = 31;
    /**
     * Holds the dialog from the latest showProgress(true) so the matching showProgress(false) can
     * dismiss it.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        // Must run after setContentView, since the binding looks up views in the inflated layout,
        // and before setupViews, which uses the bound fields.
        ButterKnife.bind(this);
        setupViews();

        // Called after setupViews, so a code request may already be in flight when the permission
        // explanation appears.
        requestStoragePermission();
    }

    /**
     * Shows the explanation dialog only while storage permission is missing; the system permission
     * request itself is made in onItemSelected.
     */
    private void requestStoragePermission() {
        if (!hasStoragePermission()) {
            String desc = String.format(getString(R.string.sms_storage_permission_desc), getString(R.string
                    .app_name));
            AppUtils.showPermissionDialog(this, getString(R.string.sms_storage_permission_title), desc, 2, this);
        }
    }

    private void setupViews() {
        // In offline mode the logo is hidden and the left icon becomes a back arrow.
        if (AppUtils.isOfflineMode()) {
            imv_logo.setVisibility(View.GONE);
        }
        if (AppUtils.isOfflineMode()) {
            imgLeftMenu.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_gray_24dp));
        }
        // The header height is half the display height in pixels, since point.y is the height: on
        // a 1920-pixel-tall display relTop gets 960. adjustLayoutHeight later animates between
        // this value and a smaller one.
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.y / 2;
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
        relTop.setLayoutParams(param);

        requestOtpNow = this.getIntent().getBooleanExtra("extra_type", false);
        mobileNumber = this.getIntent().getStringExtra("extra_mobile");
        countryCode = getIntent().getStringExtra("extra_country_code");

        txtMesg.setText(String.format(getString(R.string.please_enter_the_verification_code), countryCode, mobileNumber));
        // A full code expands the verify button (0 means show); anything else collapses it (8 is
        // simply non-zero, which animateButton treats as hide).
        otpView.setOtpDone(isDone -> {
            if (isDone) {
                animateButton(0);
            } else {
                animateButton(8);
            }
        });

        // Without extra_type no code is requested here; the view is filled one second later from
        // an intent extra, or with empty text if that extra is missing.
        if (!requestOtpNow) {
            otpView.postDelayed(() -> otpView.setOTP(this.getIntent().getStringExtra("") != null ? this.getIntent()
                    .getStringExtra("") : ""), 1000);
        } else {
            requestOtp();
        }

        // Runs on both branches, so resend starts disabled with the counter shown. If requestOtp
        // succeeds, its callback calls startCountdown again, which cancels this timer first.
        updateResendState(false);
        startCountdown();
    }

    /**
     * Asks the server to send a code to mobileNumber, under the tag "login" that onDestroy
     * cancels. An error or an empty response re-enables resend at once so the user can retry
     * without waiting; a response with data starts a new disabled period.
     */
    private void requestOtp() {

        showProgress(true);
        Logger.logErrorTrace("countryCode = " + countryCode);
        // countryCode falls back to a fixed default when the extra was empty or missing.
        ApiClient.enqueue("login",
                JobCardApplication.getApiClient().login(AppUtils.getApiHeader(), new LoginRequest(mobileNumber, StringUtils.isEmpty
                        (countryCode) ? " +91" : countryCode, 1)), new ApiCallback() {

                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse result) {
                        showProgress(false);
                        if (error != null) {
                            AppUtils.showMessage(VerifyOtpActivity.this, relMain, error.getMessage(),
                                    "", 1, null, false);
                            updateResendState(true);
                        } else {
                            if (result != null && result.getData() != null) {
                                Logger.logError("response", " = " + result);
                                try {

                                    JSONObject jsonObject = new JSONObject(result.getData().toString());
                                    AppUtils.showMessage(VerifyOtpActivity.this, relMain,
                                            getString(R.string.otp_mesg), "", 2, null, false);

                                    String messageOtp = jsonObject.optString("message");
                                    // A blank message leaves the code view untouched. Math.max
                                    // covers short messages: "Code 12345" has trimmed length 10,
                                    // giving substring(5, 10) = "12345", while a 3-character
                                    // message is used whole.
                                    if (messageOtp.trim().length() > 0) {

                                        // The OTP is the last five characters of the message
                                        String otp = messageOtp.trim().substring(Math.max(0, messageOtp.trim().length() - 5), messageOtp
                                                .trim().length());

                                        otpView.setOTP(otp);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // These calls come after the try block, so resend is disabled and
                                // the timer restarted even when the data could not be parsed as
                                // JSON.
                                updateResendState(false);

                                startCountdown();
                            } else {
                                updateResendState(true);
                                AppUtils.showMessage(VerifyOtpActivity.this, relMain,
                                        getString(R.string.something_went_wrong), "", 1, null, false);
                            }
                        }
                    }
                });
    }

    /**
     * Cancelling the previous timer first keeps a single timer decrementing secondsLeft; two live
     * timers would each decrement it every second. The timer runs 31 seconds with 1-second ticks.
     */
    private void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        secondsLeft = 31;
        countDownTimer = new CountDownTimer(31000, 1000) {
            public void onTick(long millisUntilFinished) {
                secondsLeft--;
                txtCounter.setText(String.format(getString(R.string.after_sec),
                        secondsLeft));
            }

            // When the time runs out, the resend link is enabled and the counter hidden.
            public void onFinish() {
                secondsLeft = 31;
                updateResendState(true);
            }
        }.start();

    }

    /**
     * The static isFromLogin flag is set before the pull starts, so the service run can see it.
     */
    private void startPullData() {
        PullDataIntentService.isFromLogin = true;
        AppUtils.startPullDataService(VerifyOtpActivity.this);

    }

    private void startMetaSync() {
        // The ACTION_SYNC intent is aimed explicitly at MetaDataIntentService and handed to its
        // start method.
        Intent productListDownload = new Intent(Intent.ACTION_SYNC, null, this, MetaDataIntentService.class);
        MetaDataIntentService.start(this, productListDownload);
    }

    /**
     * Posts the entered code with the number under the tag "verifyotp". On success it resets the
     * metadata timestamp, starts metadata sync, saves the session values and chooses the next
     * screen. Errors and empty data only show a message and leave this screen open.
     */
    private void verifyOtp() {
        AppUtils.logEvent(VerifyOtpActivity.this, "verify_otp", "Verify OTP", "verify_otp");
        showProgress(true);
        Logger.logErrorTrace("countryCode = " + countryCode);
        ApiClient.enqueue("verifyotp",
                JobCardApplication.getApiClient().verifyotp(AppUtils.getApiHeader(), new VerifyOtpRequest(mobileNumber,
                        StringUtils.isEmpty(countryCode) ? "+91" : countryCode, otpView.getOTP())), new ApiCallback() {

                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse response) {
                        showProgress(false);

                        if (error != null) {
                            AppUtils.showMessage(VerifyOtpActivity.this,
                                    relMain, error.getMessage(),
                                    "", 1, null, false);
                        } else {

                            if (response != null && response.getData() != null) {
                                Logger.logError("verifyotp - response", " = " + response);
                                try {
                                    // Zeroing the stored metadata time and starting the sync
                                    // happen before the JSON is parsed, so both take effect even
                                    // if parsing throws below.
                                    PrefsStore.setLong("mata_data_date_time", 0l);
                                    startMetaSync();
                                    JSONObject jsonObject = new JSONObject(response.getData().toString());

                                    PrefsStore.setString("key_mobile", mobileNumber);
                                    PrefsStore.setString("key_auth_token", jsonObject.optString
                                            ("access_token"));

                                    // optInt falls back to 0 when a key is absent, so a response
                                    // without role or public-order fields stores 0 for each.
                                    PrefsStore.setInt("key_role_id", jsonObject.optInt
                                            ("role_id", 0));

                                    PrefsStore.setInt("key_is_public_flow_enabled", jsonObject.optInt
                                            ("is_public_order_price_accepted",0));

                                    PrefsStore.setInt("key_public_flow_price_per_order", jsonObject.optInt
                                            ("public_order_price",0));

                                    // saveUserSettings receives the whole response object, not
                                    // just its settings part.
                                    JobSlipPreviewKt.saveUserSettings(VerifyOtpActivity.this,jsonObject);

                                    JSONObject jsonObjectSettings = jsonObject.optJSONObject("settings");
                                    // pdf_config is read only when settings holds it; optInt
                                    // without a default gives 0 when include_image is missing.
                                    if(jsonObjectSettings != null && jsonObjectSettings.has("pdf_config")){
                                        PrefsStore.setInt("key_pdf_with_image", jsonObjectSettings.optJSONObject("pdf_config").optInt
                                                ("include_image"));
                                    }

                                    Intent signInIntent;
                                    // is_verified is read from PrefsStore, not from this response.
                                    // A stored -1 sends the user to WelcomeActivity before any
                                    // organization check.
                                    if (PrefsStore.getIntOrZero("is_verified") == -1) {
                                        PrefsStore.setBoolean("key_login", true);
                                        signInIntent = new Intent(VerifyOtpActivity.this,
                                                WelcomeActivity.class);
                                        signInIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        signInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    } else {

                                        // A present, non-empty organization_Id starts the data
                                        // pull, opens the home class from AppUtils and sends the
                                        // stored push token. Otherwise AddOrganizationActivity
                                        // gets the mobile number, and key_login is not set on that
                                        // branch.
                                        if (jsonObject.has("organization_Id") && !StringUtils.isEmpty(jsonObject.optString
                                                ("organization_Id"))) {

                                            startPullData();

                                            PrefsStore.setBoolean("key_login", true);
                                            signInIntent = new Intent(VerifyOtpActivity.this,
                                                    AppUtils.getHomeActivityClass());
                                            signInIntent.putExtra("extra_status", true);
                                            signInIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            signInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                            AppUtils.updatePushToken(PrefsStore.getStringOrEmpty("key_push_token"));
                                        } else {
                                            signInIntent = new Intent(VerifyOtpActivity.this, AddOrganizationActivity.class);
                                            signInIntent.putExtra("extra_mobile", mobileNumber);
                                            signInIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            signInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                        }
                                    }

                                    // Starting and finishing are inside the try, so a
                                    // JSONException leaves this screen open with the progress
                                    // dialog already closed and no message.
                                    startActivity(signInIntent);
                                    finish();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AppUtils.showMessage(VerifyOtpActivity.this,
                                        relMain, getString(R.string.something_went_wrong),
                                        "", 1, null, false);
                            }

                        }
                    }
                });
    }

    /**
     * Below Android 6.0 (API 23) permissions are granted at install, so the check passes without
     * asking.
     */
    public boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 0 animates the verify button to 48 dp over 500 ms; any other value animates it to height 0.
     */
    public void animateButton(int num) {

        AppUtils.animateHeight(btnVerify, 500, (num == 0) ? (int) StringUtils.dpToPx(this, 48.f) : 0, null);

    }

    /**
     * Wired by the binding to the left menu icon; it only finishes this activity.
     */
    public void onBackPressed(View v) {

        finish();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.onFinish();
        }

        // These tags match the ones given to ApiClient.enqueue in verifyOtp and requestOtp.
        ApiClient.cancel("verifyotp");
        ApiClient.cancel("login");
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 25 is the request code used in onItemSelected. A denial, or a result without exactly one
        // entry, shows the storage-permission message.
        if (requestCode == 25) {
            if (!(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                AppUtils.showMessage(VerifyOtpActivity.this,
                        relMain, getString(R.string.storage_permission),
                        "", 1, null, false);
            }

        }

    }

    /**
     * The network is checked here because requestOtp does not check it itself.
     */
    public void onResendOtpClick(View view) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showMessage(VerifyOtpActivity.this,
                    relMain, getString(R.string.error_internet), "", 1, null, false);
        } else {
            requestOtp();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity as the Function1 callback, so invoke receives the keyboard
        // visibility.
        new KeyboardEventListener(VerifyOtpActivity.this, this);

    }

    /**
     * Checks run in order: code validity first, then network. The offline message carries a retry
     * label and passes this activity as its OnRefreshListener.
     */
    public void onVerifyClick(View view) {
        if (!otpView.isOtpValid()) {
            AppUtils.showMessage(this, relMain,
                    getString(R.string.error_otp),
                    "", 1, null, false);
        } else if (!StringUtils.isNetworkAvailable(this)) {

            AppUtils.showMessage(VerifyOtpActivity.this, relMain,
                    getString(R.string.error_internet),
                    getString(R.string.retry), 1, this, false);

        } else {

            verifyOtp();

        }
    }

    @Override
    public void onRefresh() {
        // Passing null works because onVerifyClick never reads its view; every check is repeated
        // before verifyOtp.
        onVerifyClick(null);
    }

    /**
     * Any exception from showing or dismissing the dialog is printed and ignored, so the response
     * callbacks go on to their message and navigation code.
     */
    private void showProgress(boolean shouldShow) {
        try {
            if (shouldShow) {
                progressDialog = StringUtils.showProgressDialog(this, false);
            } else {
                StringUtils.dismissDialog(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(int requestCode) {
        if (!hasStoragePermission()) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 25);
        }
    }

    /**
     * A visible keyboard shrinks the header to the display height divided by 3.7, truncated: 1920
     * / 3.7 = 518.9 gives 518 pixels. A hidden keyboard restores half, 960, matching setupViews.
     */
    private void adjustLayoutHeight(Boolean show) {

        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width;
        if (show) {
            width = (int) (point.y / 3.7);
        } else {
            width = point.y / 2;
        }
        AppUtils.animateHeight(relTop, 500, width, null);
    }

    /**
     * true enables resend in the primary color and hides the counter; false disables it in the
     * control color and shows the counter.
     */
    private void updateResendState(boolean isEnabled) {
        txtResend.setEnabled(isEnabled);
        if (isEnabled) {
            txtCounter.setVisibility(View.GONE);
            txtResend.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        } else {
            txtCounter.setVisibility(View.VISIBLE);
            txtResend.setTextColor(ContextCompat.getColor(this, R.color.control_normal));
        }
    }

    // Called by KeyboardEventListener when the keyboard is shown or hidden
    @Override
    public Unit invoke(Boolean show) {
        adjustLayoutHeight(show);
        return null;
    }
}
