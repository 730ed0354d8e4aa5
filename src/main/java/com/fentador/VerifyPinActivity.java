/*
 * Handles PIN entry for sign-in and for changing or setting a PIN, on top of PinEntryView's hidden
 * input field. onCreate reads the mobile number and the extra_type and extra_is_set_otp extras,
 * which choose the mode and the title. The keyboard Done action and the login button both go
 * through onLoginClick, which checks for a 4-digit PIN and the network before verifyPin. verifyPin
 * sends the pin stored by onPinComplete, either to the reset endpoint with the saved auth token or
 * to the sign-in endpoint with the mobile number. Sign-in saves the user's profile and
 * organization in PrefsStore, and the forgot button hands off to VerifyOtpActivity.
 */
package com.fentador;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.ButterKnife;

import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.VerifyPinRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.organization.AddOrganizationActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the show-PIN and forgot buttons, which onCreate registers by
 * hand.
 */
public class VerifyPinActivity extends PinEntryView implements View.OnClickListener {

    RelativeLayout rel_main;
    AppCompatImageView imgLeftMenu;
    TextView txtTitle;
    Button btnlogin;
    Button btnShowPin;
    Button btnForgot;
    private Dialog progressDialog;
    /**
     * isSetPin becomes true only in onCreate, when isResetPin is true and isSetOtp is 0; verifyPin
     * uses it to choose between the two reset outcomes.
     */
    private boolean isResetPin, isSetPin;
    /**
     * Read from extra_is_set_otp with a default of 1; only the value 0 changes behavior.
     */
    private int isSetOtp;
    /**
     * pin is written by onPinComplete and read by verifyPin.
     */
    private String mobileNumber,pin;

    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            // getIdentifier returns 0 when the resource is not found, hence the positive checks
            // before reading each dimension.
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");

            if (resourceId > 0) {
                //This will get the Height of the bottom system navigation bars
                int newSize = getResources().getDimensionPixelSize(resourceId);
            }

            // Height of the top status bar
            resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

            if (resourceId > 0) {
                //This will get the Height of the top notification and other bars
                int newSize = getResources().getDimensionPixelSize(resourceId);
            }

            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        }
    };

    /**
     * Keeps the latest dialog so showProgress(false) can dismiss it.
     */
    private void showProgress(boolean shouldShow) {
        if (shouldShow) {
            progressDialog = StringUtils.showProgressDialog(this, false);
        } else {
            StringUtils.dismissDialog(progressDialog);
        }
    }

    private void startPullData() {
        AppUtils.startPullDataService(VerifyPinActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_pin);
        // Binding must come before the listener setup, since btnShowPin and btnForgot are assigned
        // by it.
        ButterKnife.bind(this);
        btnShowPin.setOnClickListener(this);
        btnForgot.setOnClickListener(this);

        mobileNumber = getIntent().getStringExtra("extra_mobile");
        initViews();
        // extra_type true selects reset mode, which uses the resetPin endpoint with the auth
        // token; false is plain sign-in by mobile number and PIN.
        isResetPin = this.getIntent().getBooleanExtra("extra_type", false);
        isSetOtp = this.getIntent().getIntExtra("extra_is_set_otp", 1);

        // Example: extra_type true with extra_is_set_otp 0 shows the set-PIN title and opens the
        // dashboard on success; any other value shows the change-PIN title and ends with the
        // confirmation dialog. Both use the submit label.
        if (isResetPin) {
            if(isSetOtp==0){
                isSetPin=true;
                txtTitle.setText(getString(R.string.set_4digit_pin));
                btnlogin.setText(getString(R.string.submit));
            }else {
                txtTitle.setText(getString(R.string.change_pin));
                btnlogin.setText(getString(R.string.submit));
            }
        }

        setListeners();
        // Starts with setPinMasked(false); the show-PIN button toggles it later.
        setPinMasked(false);
        //Keyboard Listener
        hiddenPinField.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView view, int i, KeyEvent keyEvent) {


                // Only the Done action is consumed; returning false leaves other IME actions to
                // their default handling.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    StringUtils.hideKeyboard(VerifyPinActivity.this);
                    onLoginClick(null);
                    return true;
                }
                return false;
            }
        });
    }

    private boolean isPinValid() {
        // Exactly 4 characters pass; "123" or "12345" fail.
        return !(StringUtils.isEmpty(hiddenPinField.getText().toString())) && hiddenPinField.getText().toString().length() == 4;
    }

    /**
     * Sends the pin field written by onPinComplete, under the tag "verifypin" that onDestroy
     * cancels.
     */
    private void verifyPin() {
        showProgress(true);

        ApiClient.enqueue("verifypin",
                isResetPin
                        ?
                        JobCardApplication.getApiClient().resetPin(AppUtils.getApiHeader(),
                                PrefsStore.getStringOrEmpty("key_auth_token"),
                                new VerifyPinRequest(null, pin))
                        :
                        JobCardApplication.getApiClient().verifypin(AppUtils.getApiHeader(),
                                new VerifyPinRequest(mobileNumber, pin))
                ,
                new ApiCallback() {

                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse response) {
                        showProgress(false);

                        if (error != null) {
                            AppUtils.showMessage(VerifyPinActivity.this,
                                    rel_main, error.getMessage(),
                                    "", 1, null, false);
                            // Hiding the keyboard is posted 100 ms later rather than run at once;
                            // the same delayed hide follows each outcome of this callback.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    StringUtils.hideKeyboard(VerifyPinActivity.this);
                                }
                            }, 100);
                        } else {
                            if (response != null && response.getData() != null) {
                                Logger.logErrorTrace(response.toString());
                                try {
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            StringUtils.hideKeyboard(VerifyPinActivity.this);
                                        }
                                    }, 100);
                                    // Parsed before branching, so malformed data stops both reset
                                    // and sign-in handling in the catch, with no message shown.
                                    JSONObject jsonObject = new JSONObject(response.getData().toString());

                                    if (isResetPin) {
                                        // With isSetPin the new PIN completes sign-in: the data
                                        // pull starts, key_login is set and the dashboard opens. A
                                        // plain change shows the confirmation dialog instead.
                                        if (isSetPin) {
                                            startPullData();

                                            PrefsStore.setBoolean("key_login", true);
                                            Intent signInIntent = new Intent(VerifyPinActivity.this,
                                                    DashBoardActivity.class);
                                            signInIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            signInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(signInIntent);
                                            finish();
                                        } else {
                                            showResetPinDialog();
                                        }

                                    } else {
                                        // Sign-in stores the profile, token and organization
                                        // values; optString turns a missing key into an empty
                                        // string.
                                        PrefsStore.setString("key_mobile", mobileNumber);
                                        PrefsStore.setString("key_user_id", jsonObject.optString
                                                ("user_id"));
                                        PrefsStore.setString("key_user_type", jsonObject.optString("user_type"));
                                        PrefsStore.setString("key_user_name", jsonObject.optString("name"));
                                        PrefsStore.setString("key_user_photo", jsonObject.optString("photo"));
                                        PrefsStore.setString("key_auth_token", jsonObject.optString
                                                ("access_token"));

                                        PrefsStore.setString("organization_Id", jsonObject.optString
                                                ("organization_Id"));
                                        PrefsStore.setString("organization_name", jsonObject.optString
                                                ("organization_name"));
                                        // optJSONArray gives null for a missing array, and
                                        // String.valueOf then stores the text "null".
                                        PrefsStore.setString("key_user_rights", String.valueOf(jsonObject
                                                .optJSONArray("user_rights")));

                                        PrefsStore.setInt("key_role_id", jsonObject.optInt
                                                ("role_id", 0));

                                        Intent signInIntent;
                                        // The same routing rule as the code screen: a non-empty
                                        // organization_Id sets key_login, starts the data pull,
                                        // sends the push token and opens DashBoardActivity.
                                        // Otherwise AddOrganizationActivity receives the mobile
                                        // number and key_login stays unset.
                                        if (jsonObject.has("organization_Id") && !StringUtils.isEmpty(jsonObject.optString
                                                ("organization_Id"))) {

                                            PrefsStore.setBoolean("key_login", true);
                                            startPullData();

                                            AppUtils.updatePushToken(PrefsStore.getStringOrEmpty("key_push_token"));
                                            signInIntent = new Intent(VerifyPinActivity.this,
                                                    DashBoardActivity.class);
                                            signInIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            signInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(signInIntent);
                                            finish();
                                        } else {
                                            signInIntent = new Intent(VerifyPinActivity.this, AddOrganizationActivity.class);
                                            signInIntent.putExtra("extra_mobile", mobileNumber);
                                            signInIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            signInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(signInIntent);
                                            finish();

                                        }


                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AppUtils.showMessage(VerifyPinActivity.this,
                                        rel_main, getString(R.string.something_went_wrong),
                                        "", 1, null, false);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        StringUtils.hideKeyboard(VerifyPinActivity.this);
                                    }
                                }, 100);
                            }

                        }
                    }
                });
    }

    private void submitPin(String pin) {
        // verifyPin reads the pin field set by onPinComplete.
        verifyPin();
    }

    @Override
    public void onStop() {
        ApiClient.cancel("sign_in");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // "verifypin" matches the tag used in verifyPin.
        ApiClient.cancel("verifypin");
        ApiClient.cancel("login");
        super.onDestroy();
    }



    public void showResetPinDialog() {
        // The positive button dismisses the dialog and then finishes this activity.
        final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                    finish();
                }
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.reset_pin),
                getString(R.string.pin_change_mesg), getString(R.string.ok), "", onClickListener,
                false, true);
    }

    public void onBackPressed(View v) {

        finish();
    }


    /**
     * Checks run in order: PIN length, then network; only then is the keyboard hidden and the
     * request sent. The Done key also reaches this method, with a null view.
     */
    public void onLoginClick(View view) {
        if (!isPinValid()) {

            AppUtils.showMessage(VerifyPinActivity.this,
                    rel_main, getString(R.string.error_enter_the_pin),
                    "", 1, null, false);

        } else if (!StringUtils.isNetworkAvailable(this)) {

            AppUtils.showMessage(VerifyPinActivity.this,
                    rel_main, getString(R.string.error_internet), "", 1, null, false);
        } else {
            StringUtils.hideKeyboard(this);
            submitPin(hiddenPinField.getText().toString());
        }
    }


    @Override
    public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        // The show-PIN button is visible only while the field holds at least one character.
        if (hiddenPinField.getText().toString().length() > 0) {
            btnShowPin.setVisibility(View.VISIBLE);

        } else {
            btnShowPin.setVisibility(View.GONE);

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnShowPin:
                StringUtils.hideKeyboard(this);
                // The current mode is read from the button's label. The show_pin text calls
                // setPinMasked(true) and relabels the button hide_pin; any other label calls
                // setPinMasked(false) and restores show_pin.
                if (btnShowPin.getText().toString().equalsIgnoreCase(getString(R.string.show_pin))) {
                    if (!StringUtils.isEmpty(hiddenPinField.getText().toString()) && !(hiddenPinField.getText().toString().length() > 0)) {
                        AppUtils.showMessage(VerifyPinActivity.this,
                                rel_main, getString(R.string.error_enter_the_pin), "", 1, null, false);
                    } else {
                        setPinMasked(true);
                        btnShowPin.setText(getString(R.string.hide_pin));
                    }
                } else {
                    setPinMasked(false);
                    btnShowPin.setText(getString(R.string.show_pin));
                }
                break;

            case R.id.btnForgot:
                // A forgotten PIN: the sign-in by a code sent to the mobile number (extra_type asks for it on opening).
                Intent otpIntent = new Intent(this, VerifyOtpActivity.class);
                otpIntent.putExtra("extra_mobile", mobileNumber);
                // The country code comes from AppUtils rather than from this screen's intent.
                otpIntent.putExtra("extra_country_code", AppUtils.getCountryCode());
                otpIntent.putExtra("extra_type", true);
                startActivity(otpIntent);
                break;
        }
    }

    @Override
    public void onPinComplete(String pin) {
        // Hides the keyboard and lets PinEntryView handle completion before storing pin, which
        // verifyPin later sends.
        StringUtils.hideKeyboard(this);
        super.onPinComplete(pin);
        this.pin=pin;

    }
}
