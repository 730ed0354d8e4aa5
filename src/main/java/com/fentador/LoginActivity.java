/*
 * Signs a user in from a phone number, either by requesting an OTP for the typed number or, when
 * the TrueSDK app is installed, by posting the profile it shares; without that app the Credentials
 * API hint picker offers a number instead. The OTP path checks the length against min/max limits
 * kept in PrefsStore, which follow the selected country, and then opens VerifyOtpActivity. The
 * TrueSDK path may pause on a storage permission prompt, with the server response held in
 * pendingResponse until the user answers. handleLoginResponse then stores the token and settings,
 * starts a metadata sync, and opens the welcome, home or add-organization screen. The top panel
 * starts at half the screen height and shrinks while the keyboard is shown.
 */
package com.fentador;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.obromex.android.sdk.ITrueCallback;
import com.obromex.android.sdk.TrueError;
import com.obromex.android.sdk.TrueProfile;
import com.obromex.android.sdk.TrueSDK;
import com.obromex.android.sdk.TrueSdkScope;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.LoginRequest;
import com.fentador.api.request.LoginWithTrueCallerRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.kotlinUtilsExtension.KeyboardEventListener;
import com.fentador.logging.Logger;
import com.fentador.organization.AddOrganizationActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each implemented interface is a callback for a helper: focus for the phone field, refresh for
 * the offline snackbar's retry, selection for the permission dialog, and Function1 for keyboard
 * visibility.
 */
public class LoginActivity extends AppCompatActivity implements View.OnFocusChangeListener, OnRefreshListener, OnSelectionListener, Function1<Boolean, Unit> {

    /**
     * View fields are package-private so LoginActivity_ViewBinding can assign them; they are null
     * until ButterKnife.bind runs in onCreate.
     */
    EditText edtPhone;
    TextInputLayout tilPhone;
    RelativeLayout relMain;
    TextView txtWhyMobile;
    TextView txtLang;
    RelativeLayout relTop;
    CountryCodePicker countryCodePicker;

    ImageView imv_logo;

    /**
     * Holds at most the last five characters of the server's login message, which are passed on to
     * VerifyOtpActivity.
     */
    String otpMessage = "";

    private Dialog loadingDialog;


    String language = "";

    /**
     * Server response parked while the storage permission dialog is open; onItemSelected or
     * onRequestPermissionsResult resumes it.
     */
    private BaseResponse pendingResponse;


    /**
     * Writes the language preference back, applies it to the base context and recreates the
     * activity so every view reloads its strings; it is reached through showLanguageSelection,
     * which handles the language label's click.
     */
    private void toggleLanguage() {
        language = PrefsStore.getString2("key_lang", "");
        if (language.equalsIgnoreCase("")) {
            language = "";
        } else {
            language = "";
        }
        PrefsStore.setString("key_lang", language);
        AppUtils.setAppLanguage(getBaseContext(), language);

        recreate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run after setContentView and before setupViews, because every view field is null
        // until the binding fills it.
        ButterKnife.bind(this);
        // If the TrueSDK app is present, its profile consent flow starts; otherwise the hint
        // picker opens, and its result comes back in onActivityResult under code 121.
        if (AppUtils.isTruecallerInstalled(this)) {
            startTrueCallerSdk();

        } else {
            requestPhoneHint();
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // For example, on a 1920 px tall display the top panel starts at 960 px; adjustTopHeight
        // animates it later.
        int topHeight = point.y / 2;

        RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topHeight);
        relTop.setLayoutParams(relativeLayout);

        setupViews();
    }


    private void setupViews() {
        if (AppUtils.isOfflineMode()) {
            imv_logo.setVisibility(View.GONE);
        }
        // Both limits are reset to 10 on every setup, so limits from an earlier country apply
        // again only after the picker fires onCountrySelected.
        PrefsStore.setInt("key_mobile_max_limit", 10);
        PrefsStore.setInt("key_mobile_min_limit", 10);

        setPhoneLength(PrefsStore.getInt2("key_mobile_max_limit", 10));


        language = PrefsStore.getString2("key_lang", "");

        if(AppUtils.isDebugBuild()){
            txtLang.setVisibility(View.INVISIBLE);
        }

        if (language.equalsIgnoreCase("")) {
            txtLang.setText(getString(R.string.english));
        } else {
            txtLang.setText(getString(R.string.hindi));
        }

        edtPhone.setOnFocusChangeListener(this);

        // Pressing Done on the keyboard runs the same checks as the OTP button. Returning false
        // leaves the action unconsumed, so the editor's default handling still runs.
        edtPhone.setOnEditorActionListener((view, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onLoginClick(null);
            }
            return false;
        });
        AppUtils.clearCachedData();
        countryCodePicker.setExcludedCountries(getString(R.string.excludeCountries));


        countryCodePicker.setSearchAllowed(false);

        countryCodePicker.setDialogBackgroundColor(ContextCompat.getColor(this, R.color.table_header_line));

        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                Logger.logErrorTrace("Country code " + countryCodePicker.getSelectedCountryCode());
                Logger.logErrorTrace("Country name " + countryCodePicker.getSelectedCountryName());
                // Each country change recomputes the digit limits and the input filter.
                applyPhoneLimits(countryCodePicker.getSelectedCountryCode());
            }

        });
    }

    /**
     * Asks the Credentials API for a phone-number hint; the chosen credential arrives in
     * onActivityResult with request code 121. A failed send is only logged, and the field is left
     * for manual entry.
     */
    private void requestPhoneHint() {
        GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(this);
        clientBuilder.addApi(Auth.CREDENTIALS_API);
        GoogleApiClient gApiClient = clientBuilder.build();

        HintRequest.Builder hBuilder = new HintRequest.Builder();
        hBuilder.setPhoneNumberIdentifierSupported(true);
        HintRequest hReq = hBuilder.build();


        PendingIntent hPintent = Auth.CredentialsApi.getHintPickerIntent(gApiClient, hReq);
        try {
            if (getIntent().resolveActivity(getPackageManager()) != null) {
                startIntentSenderForResult(hPintent.getIntentSender(), 121, null, 0, 0, 0);
            }
        } catch (IntentSender.SendIntentException e) {
            Logger.logError(" mobile number pick error -- > ", e.getMessage());
        }
    }

    /**
     * Initializes the TrueSDK with these consent options and requests the profile only if the SDK
     * reports itself usable. onActivityResult forwards results to the SDK, which then calls the
     * ITrueCallback methods. Only onSuccessProfileShared continues the login; the other callbacks
     * just log, so the user can still type a number.
     */
    private void startTrueCallerSdk() {
        @SuppressLint("RestrictedApi") TrueSdkScope trueScope = new TrueSdkScope.Builder(this, new ITrueCallback() {
            @Override
            public void onFailureProfileShared(@NonNull TrueError trueError) {
                Logger.logErrorTrace("onFailureProfileShared:- " + trueError.getErrorType());
            }

            @Override
            public void onOtpRequired() {
                Logger.logErrorTrace("Verified without OTP! (Truecaller): ");
            }

            @Override
            public void onSuccessProfileShared(@NonNull TrueProfile trueProfile) {
                loginWithTrueCaller(trueProfile);
                Logger.logErrorTrace("Verified without OTP! (Truecaller User): " + trueProfile.firstName);

            }
        })
                .consentMode(4)
                .consentTitleOption(3)
                .footerType(2)
                .build();

        if (trueScope != null) {
            TrueSDK.init(trueScope);
            if (TrueSDK.getInstance() != null) {
                TrueSDK.getInstance().isUsable();
                if (TrueSDK.getInstance().isUsable()) {
                    TrueSDK.getInstance().getUserProfile(this);

                    Locale locale = new Locale("");
                    TrueSDK.getInstance().setLocale(locale);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the request that sendLoginRequest queued under the "login" tag.
        ApiClient.cancel("login");
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()) {
            case R.id.edt_phone:
                // When the phone field loses focus, any validation error on its layout is cleared.
                if (!b) {
                    tilPhone.setError(null);
                    tilPhone.setErrorEnabled(false);
                }
                break;
        }
    }

    /**
     * Checks run in order: empty, shorter than the stored minimum, longer than the stored maximum,
     * then network; the first failure stops the login with an inline error or a snackbar. Lengths
     * are measured on the trimmed text, so with limits 10/10 the input "98765" fails the minimum
     * check. view is null when this is called from the keyboard action or from onRefresh.
     */
    public void onLoginClick(View view) {
        clearPhoneError();

        if (StringUtils.isEmpty(edtPhone.getText().toString())) {
            edtPhone.requestFocus();
            AppUtils.showKeyboard(edtPhone, this);
            tilPhone.setErrorEnabled(true);
            tilPhone.setError(getString(R.string.error_phone));
            return;
        } else if (edtPhone.getText().toString().trim().length() < PrefsStore.getInt2("key_mobile_min_limit", 10)) {
            tilPhone.setErrorEnabled(true);
            tilPhone.setError(getString(R.string.phone_valid));
            return;
        } else if (edtPhone.getText().toString().trim().length() > PrefsStore.getInt2("key_mobile_max_limit", 10)) {
            tilPhone.setErrorEnabled(true);
            tilPhone.setError(getString(R.string.phone_valid));
            return;
        } else if (!StringUtils.isNetworkAvailable(this)) {
            // The snackbar's retry action calls onRefresh on this activity, which runs this method
            // again.
            AppUtils.showSnackbar(this, relMain, getString(R.string.error_internet), getString(R.string.retry), 1, this, false);
        } else {

            StringUtils.hideKeyboard(this);

            AppUtils.logEventWithParam(this, "", "login", "");
            sendLoginRequest();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 25 comes from onItemSelected. The parked response is resumed whatever the grant
        // result, so the login goes on even when the permission is denied.
        if (requestCode == 25) {

            if (grantResults.length == 1) {
                int grantResult = grantResults[0];
            }
            handleLoginResponse(pendingResponse);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the keyboard visibility callback, received in invoke; a new
        // listener is created on every resume.
        new KeyboardEventListener(this, this);
    }


    /**
     * Posts the typed number and the dial code with its plus sign, and shows a blocking progress
     * dialog until the callback runs. An error response shows its message. If is_staff_locked is 1
     * the lock alert is shown; otherwise VerifyOtpActivity opens with the number and the dial
     * code.
     */
    private void sendLoginRequest() {
        showProgress(true);

        ApiClient.enqueue("login", JobCardApplication.getApiClient().login(AppUtils.getUdid(),
                new LoginRequest(Objects.requireNonNull(edtPhone.getText()).toString(), Objects.requireNonNull(countryCodePicker).getSelectedCountryCodeWithPlus(), 0)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                showProgress(false);

                if (errorResponse != null) {
                    showAlert(errorResponse.getMessage());
                } else {
                    if (baseResponse != null && baseResponse.getData() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());

                            if (jsonObject.optInt("is_staff_locked") == 1) {
                                showAlert(getString(R.string.staff_lock_access_mesg));
                            } else {
                                Intent intent = new Intent(LoginActivity.this, VerifyOtpActivity.class);
                                otpMessage = jsonObject.optString("message");
                                intent.putExtra("extra_mobile", edtPhone.getText().toString());
                                intent.putExtra("extra_country_code", Objects.requireNonNull(countryCodePicker).getSelectedCountryCodeWithPlus());
                                Logger.logErrorTrace("countryCodePicker = " + Objects.requireNonNull(countryCodePicker).getSelectedCountryCodeWithPlus());
                                if (otpMessage.trim().length() > 0) {
                                    // Keeps the last five characters of the trimmed message: a
                                    // 17-character message gives substring(12, 17). Math.max keeps
                                    // a message of five or fewer characters whole.
                                    otpMessage = otpMessage.trim().substring(Math.max(0, otpMessage.trim().length() - 5), otpMessage.trim().length());
                                }

                                intent.putExtra("", otpMessage);
                                startActivity(intent);
                            }


                        } catch (JSONException e) {
                            // Malformed data is only logged; the progress dialog is already
                            // closed, so the user stays on this screen.
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.showSnackbar(LoginActivity.this, relMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    }
                }
            }
        });
    }

    private void clearPhoneError() {
        tilPhone.setError(null);
        tilPhone.setErrorEnabled(false);
    }


    public void onTermClick(View view) {
        Intent termIntent = new Intent(this, CommonWebViewActivity.class);
        termIntent.putExtra("extra_title", getString(R.string.terms));
        termIntent.putExtra("extra_type", 0);
        startActivity(termIntent);
    }

    public void showLanguageSelection() {
        toggleLanguage();
    }

    /**
     * Uses the same checks as onLoginClick, but with a fixed minimum of 10 characters and no
     * maximum check. It then opens VerifyPinActivity with the trimmed number and makes no server
     * call.
     */
    public void showVerifyPIN(View view) {

        StringUtils.hideKeyboard(this);

        clearPhoneError();

        if (StringUtils.isEmpty(edtPhone.getText().toString())) {
            tilPhone.setErrorEnabled(true);
            tilPhone.setError(getString(R.string.error_phone));
            return;
        } else if (edtPhone.getText().toString().trim().length() < 10) {
            tilPhone.setErrorEnabled(true);
            tilPhone.setError(getString(R.string.phone_valid));
            return;
        } else if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, relMain, getString(R.string.error_internet), getString(R.string.retry), 1, this, false);
            return;
        }
        Intent pinIntent = new Intent(this, VerifyPinActivity.class);
        pinIntent.putExtra("extra_mobile", edtPhone.getText().toString().trim());
        startActivity(pinIntent);
    }

    @Override
    public void onRefresh() {
        // Called by the retry action of the offline snackbar.
        onLoginClick(null);
    }

    private void startMetaDataSync() {

        // The intent carries no extra_show, so MetaDataIntentService takes its metadata branch.
        // handleLoginResponse zeroes the stored sync time just before, so that run fetches
        // everything.
        Intent syncIntent = new Intent(Intent.ACTION_SYNC, null, this, MetaDataIntentService.class);
        MetaDataIntentService.start(this, syncIntent);
    }

    /**
     * Opens or closes the dialog held in loadingDialog, which keeps only the most recent one; any
     * exception is logged and not rethrown.
     */
    private void showProgress(boolean b) {
        try {
            if (b)
                loadingDialog = StringUtils.showProgressDialog(this, false);
            else {
                StringUtils.dismissDialog(loadingDialog);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearCachedData() {
        // Starts the AppUtils data pull; handleLoginResponse calls it only when routing to the
        // home screen.
        AppUtils.startPullData(this);
    }

    /**
     * A blank code is ignored and the old limits stay. Otherwise countByCountryCode with selector
     * 1 is stored as the maximum and with selector 2 as the minimum. Only the maximum becomes the
     * input filter; onLoginClick checks both.
     */
    private void applyPhoneLimits(String country_code) {
        if (!StringUtils.isEmpty(country_code)) {
            int max_length = JobSlipPreviewKt.countByCountryCode(country_code, 1);
            int min_length = JobSlipPreviewKt.countByCountryCode(country_code, 2);

            Logger.logErrorTrace("Max Country value code " + max_length);
            Logger.logErrorTrace("Min Country value code " + min_length);
            PrefsStore.setInt("key_mobile_max_limit", max_length);
            PrefsStore.setInt("key_mobile_min_limit", min_length);
            setPhoneLength(max_length);
        }
    }

    public void whyMyMobileClick() {
        // Either button only dismisses the info dialog.
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            if (which == DialogInterface.BUTTON_NEGATIVE || which == DialogInterface.BUTTON_POSITIVE) {
                dialog.dismiss();
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.why_my_mobile),
                getString(R.string.why_my_mobile_info), getString(R.string.ok), "",
                onClickListener, true, true);
    }

    /**
     * An is_verified of -1 (0 when the key is absent) goes straight to handleLoginResponse. A
     * non-empty organization_Id without storage permission parks the response and shows the
     * permission dialog, whose choice reaches onItemSelected. Every other case continues at once.
     */
    private void handleCheckUserResponse(BaseResponse baseResponse) {
        try {
            JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());

            int is_verified = jsonObject.optInt("is_verified", 0);
            if (is_verified == -1) {
                handleLoginResponse(baseResponse);
            } else {
                if (jsonObject.has("organization_Id") && !StringUtils.isEmpty(jsonObject.optString("organization_Id"))) {
                    // existing  organization
                    if (!hasStoragePermission()) {
                        pendingResponse = baseResponse;
                        String text = String.format(getString(R.string.sms_storage_permission_desc), getString(R.string.app_name));
                        AppUtils.showPermissionDialog(this, getString(R.string.sms_storage_permission_title), text, 2, this);
                    } else {
                        handleLoginResponse(baseResponse);
                    }
                } else {
                    handleLoginResponse(baseResponse);
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null profile does nothing. Otherwise the request sends the signature, algorithm, field
     * text, payload and country code under the tag "loginWithTrueCaller". On success the profile's
     * country sets the phone limits before handleCheckUserResponse routes the user; an error shows
     * both a snackbar and an alert.
     */
    private void loginWithTrueCaller(TrueProfile trueProfile) {
        if (trueProfile != null) {
            AppUtils.logEventWithParam(this, "truecaller_login", "login", "truecaller_login");


            showProgress(true);

            if (!StringUtils.isEmpty(trueProfile.phoneNumber)) {
                // Set before the request, so the normalized field text, not the raw profile
                // number, is sent and later stored as key_mobile.
                edtPhone.setText(AppUtils.normalizePhoneNumber(trueProfile.phoneNumber));
            }
            ApiClient.enqueue("loginWithTrueCaller", JobCardApplication.getApiClient().loginWithTruecaller(AppUtils.getUdid(),
                    new LoginWithTrueCallerRequest(trueProfile.signature, trueProfile.signatureAlgorithm, edtPhone.getText().toString(), trueProfile.payload, trueProfile.countryCode)), new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                    showProgress(false);

                    if (errorResponse != null) {
                        AppUtils.showSnackbar(LoginActivity.this, relMain, errorResponse.getMessage(), "", 1, null, false);
                        showAlert(errorResponse.getMessage());
                    } else {
                        if (baseResponse != null && baseResponse.getData() != null) {
                            Logger.logErrorTrace(baseResponse.toString());
                            applyPhoneLimits(trueProfile.countryCode);

                            AppUtils.logShareEvent(LoginActivity.this, "Login", "TrueCaller");
                            handleCheckUserResponse(baseResponse);
                        } else {
                            AppUtils.showSnackbar(LoginActivity.this, relMain, getString(R.string.something_went_wrong), "", 1, null, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Replaces any existing input filters with a single length cap; with 10, input past ten
     * characters is not accepted.
     */
    public void setPhoneLength(int maxLength) {
        InputFilter[] f = new InputFilter[1];
        f[0] = new InputFilter.LengthFilter(maxLength);
        edtPhone.setFilters(f);
    }

    public boolean hasStoragePermission() {
        // Below API 23 storage permission is granted at install, so the runtime check applies only
        // on newer versions.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @param positiveState +ve state in which task has been initiated
     */
    @Override
    public void onItemSelected(int positiveState) {
        // State 11 resumes the parked login without asking. Any other state requests storage
        // permission with code 25 if it is missing; if the permission is already granted, nothing
        // resumes.
        if (positiveState == 11) {
            handleLoginResponse(pendingResponse);
        } else {
            if (!hasStoragePermission()) {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        25

                );
            }
        }
    }

    public void showAlert(String message) {
        // Skips a finishing activity or an empty message, so a late API callback never shows a
        // dialog on a closing screen.
        if (!isFinishing() && !StringUtils.isEmpty(message)) {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                }
            };

            AppUtils.showAlertDialog(this, getString(R.string.alert), message, getString(R.string.ok), "", dialogClickListener, false, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, whatever its request code, is passed to the TrueSDK first so its profile
        // flow can finish.
        if (AppUtils.isTruecallerInstalled(this)) {
            if (TrueSDK.getInstance() != null && TrueSDK.getInstance().isUsable()) {
                TrueSDK.getInstance().onActivityResultObtained(this, resultCode, data);
            }
        }

        if (resultCode == RESULT_OK && data != null) {
            // Code 121 is the hint picker. The credential id holds the picked number, which is
            // normalized before it is shown, and the cursor moves to its end.
            if (requestCode == 121) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                String phone = credential.getId();
                phone = AppUtils.normalizePhoneNumber(phone);
                edtPhone.setText(phone);
                edtPhone.setSelection(Objects.requireNonNull(edtPhone.getText()).toString().trim().length());
            }
        }
    }

    @Override
    public Unit invoke(Boolean isShow) {
        adjustTopHeight(isShow);
        return null;
    }


    /**
     * Shrinks the top panel to height/3.5 while the keyboard shows and restores height/2 when it
     * hides, using AppUtils.animateHeight with 500. On a 1920 px display that is 548 px when shown
     * (the cast truncates 548.57) and 960 px when hidden.
     */
    private void adjustTopHeight(Boolean isShow) {
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int topHeight = point.y / 2;
        if (isShow) {
            topHeight = (int) (point.y / 3.5);
        } else {
            topHeight = (point.y / 2);
        }

        AppUtils.animateHeight(relTop, 500, topHeight, null);
    }


    private void handleLoginResponse(BaseResponse baseResponse) {
        // A null response or null data is ignored, which also covers a resume after
        // pendingResponse was never set.
        if (baseResponse == null || baseResponse.getData() == null) {
            return;
        }
        try {
            // The sync time is zeroed before the sync starts, so MetaDataIntentService runs a full
            // fetch.
            PrefsStore.setLong("mata_data_date_time", 0L);
            startMetaDataSync();

            JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());
            Logger.logErrorTrace("checkUserApi = " + baseResponse.toString());

            // The mobile comes from the field, which holds the typed, hinted or TrueSDK-filled
            // number.
            PrefsStore.setString("key_mobile", (Objects.requireNonNull(edtPhone.getText()).toString().trim()));
            PrefsStore.setString("key_auth_token", jsonObject.optString("access_token"));
            PrefsStore.setInt("key_role_id", jsonObject.optInt("role_id", 0));

            PrefsStore.setInt("key_is_public_flow_enabled", jsonObject.optInt("is_public_order_price_accepted", 0));
            PrefsStore.setInt("key_public_flow_price_per_order", jsonObject.optInt("public_order_price", 0));

            JobSlipPreviewKt.saveUserSettings(this, jsonObject);
            JSONObject pdfConfigObj = jsonObject.optJSONObject("settings");
            // pdf_config is read only when settings exists and contains it; include_image is 0
            // when absent.
            if (pdfConfigObj != null && pdfConfigObj.has("pdf_config")) {
                PrefsStore.setInt("key_pdf_with_image", pdfConfigObj.optJSONObject("pdf_config").optInt("include_image"));
            }
            jsonObject.optString("user_type");

            // The stored is_verified flag of -1 leads to WelcomeActivity. A non-empty
            // organization_Id leads to the home activity, after the data pull starts and the push
            // token is sent. Otherwise AddOrganizationActivity opens with the mobile. Each route
            // clears the task and finishes this activity, so Back does not return to login.
            if (PrefsStore.getIntOrZero("is_verified") == -1) {
                PrefsStore.setBoolean("key_login", true);
                Intent addAddressIntent = new Intent(LoginActivity.this, WelcomeActivity.class);
                addAddressIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                addAddressIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(addAddressIntent);
                finish();
            } else if (jsonObject.has("organization_Id") && !StringUtils.isEmpty(jsonObject.optString("organization_Id"))) {

                clearCachedData();
                PrefsStore.setBoolean("key_login", true);
                Intent intent = new Intent(LoginActivity.this, AppUtils.getHomeActivityClass());
                intent.putExtra("extra_status", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                AppUtils.updatePushToken(PrefsStore.getStringOrEmpty("key_push_token"));
                startActivity(intent);
                finish();

            } else {
                Intent addressIntent = new Intent(LoginActivity.this, AddOrganizationActivity.class);
                addressIntent.putExtra("extra_mobile", edtPhone.getText().toString().trim());
                addressIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                addressIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(addressIntent);
                finish();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
