/*
 * A form screen for referring an organization: it collects a contact person, organization name,
 * phone number, note and a state/city pair, checks them and posts them to the referral API. Text
 * watchers and focus listeners show or clear inline errors as the user edits, and the save button
 * runs the same rules once more in validateInputs before submitReferral sends the request. The
 * state and city are picked on SelectionActivity, and onActivityResult writes the chosen ids into
 * stateId and cityId, which the request body then reads. Every view is fetched through
 * $_findViewCached, so its cache is shared by all methods and the inner watcher.
 */
package com.fentador.customreferral;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.digi.Button;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.SelectionActivity;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;

import com.google.gson.JsonObject;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReferAnOrganizationActivity extends BaseToolbarActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Holds only the most recently shown dialog, so each show must be followed by a hide before
     * another show.
     */
    private Dialog progressDialog;
    /**
     * Zero means nothing chosen yet; both ids are sent to the server as they stand, even when
     * still zero.
     */
    private int stateId, cityId;
    /**
     * focusChanged turns true on any focus change of the four text fields, so the leave prompt
     * appears even when no text was typed; isApprove comes from the launching intent and decides
     * where a successful save goes.
     */
    private boolean focusChanged, isApprove;
    /**
     * finishRequestCode tags the referral list screen, whose OK result also closes this screen;
     * selectionRequestCode tags the state/city picker.
     */
    private final int finishRequestCode = 127, selectionRequestCode = 110;

    /**
     * Each editable field gets its own watcher instance, because the watcher decides which error
     * to show from the single field bound to it.
     */
    private FieldErrorWatcher orgNameWatcher = new FieldErrorWatcher();
    private FieldErrorWatcher contactWatcher = new FieldErrorWatcher();
    private FieldErrorWatcher personNameWatcher = new FieldErrorWatcher();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);

        // Views must be inflated by setContentView before initViews runs, since every lookup goes
        // through findViewById.
        bindViews();
        setBackArrowIcon();
        setTitleText(getString(R.string.refer_org));
        collapseRightMenu();
        initViews();
    }

    private void toggleProgress(boolean shown) {
        if (shown) {
            progressDialog = StringUtils.showProgressDialog(this, false);
        } else {
            StringUtils.dismissDialog(progressDialog);
        }
    }

    private void initViews() {
        // Runs first so the phone field can never hold more digits than the stored maximum, 10
        // when no value was saved.
        setMaxLength(PrefsStore.getInt("key_mobile_max_limit", 10));

        isApprove = getIntent().getBooleanExtra("extra_is_approve", false);
        CustomTypefaceSpan mediumSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(getAssets(), getString(R.string.hind_vadodara_medium)));
        CustomTypefaceSpan regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(getAssets(), getString(R.string.hind_vadodara_regular)));

        ((com.digi.EditText) $_findViewCached(R.id.edt_person_name)).setOnFocusChangeListener(this);
        ((com.digi.EditText) $_findViewCached(R.id.edt_org_name)).setOnFocusChangeListener(this);
        ((com.digi.EditText) $_findViewCached(R.id.edt_contact_number)).setOnFocusChangeListener(this);
        ((com.digi.EditText) $_findViewCached(R.id.edt_comment)).setOnFocusChangeListener(this);

        ((com.digi.EditText) $_findViewCached(R.id.edt_person_name)).addTextChangedListener(personNameWatcher);
        ((com.digi.EditText) $_findViewCached(R.id.edt_org_name)).addTextChangedListener(orgNameWatcher);
        ((com.digi.EditText) $_findViewCached(R.id.edt_contact_number)).addTextChangedListener(contactWatcher);

        // Binding is required: a watcher with no bound field returns at once from onTextChanged.
        personNameWatcher.bindView((com.digi.EditText) $_findViewCached(R.id.edt_person_name));
        orgNameWatcher.bindView((com.digi.EditText) $_findViewCached(R.id.edt_org_name));
        contactWatcher.bindView((com.digi.EditText) $_findViewCached(R.id.edt_contact_number));

        // Leaves room on the right of the name field for the "import contact" label
        ((com.digi.TextView) $_findViewCached(R.id.txt_imp_contact)).post(new Runnable() {
            // Deferred with post because the label has no measured width until after layout; read
            // earlier, getWidth would give 0 and the name text could run under it.
            @Override
            public void run() {
                ((com.digi.EditText) $_findViewCached(R.id.edt_person_name)).setPadding(8, (int) StringUtils.dpToPixels(ReferAnOrganizationActivity.this, getResources().getDimension(R.dimen.dp_5)), ((com.digi.TextView) $_findViewCached(R.id.txt_imp_contact)).getWidth(), (int) StringUtils.dpToPixels(ReferAnOrganizationActivity.this, getResources().getDimension(R.dimen.dp_4)));
            }
        });

        ((com.digi.TextView) $_findViewCached(R.id.txt_referred)).setText(TextUtils.concat(
                AppUtils.buildColoredSpan(this, getString(R.string.reffered_by) + "\n", R.color.content_text_color, regularSpan),
                AppUtils.buildColoredSpan(this, PrefsStore.getString("key_user_name", ""), R.color.colorAccent, mediumSpan)));

        ((com.digi.EditText) $_findViewCached(R.id.edt_city)).setFocusableInTouchMode(false);
        ((com.digi.EditText) $_findViewCached(R.id.edt_city)).setCursorVisible(false);

        ((com.digi.EditText) $_findViewCached(R.id.edt_state)).setFocusableInTouchMode(false);
        ((com.digi.EditText) $_findViewCached(R.id.edt_state)).setCursorVisible(false);

        ((Button) $_findViewCached(R.id.btn_referral_list)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launched for a result so that an OK result from the list also finishes this
                // screen through finishRequestCode.
                Intent intent = new Intent(ReferAnOrganizationActivity.this, ReferredCustomerListActivity.class);
                startActivityForResult(intent, finishRequestCode);
            }
        });

        // Selection type 1 picks a state, 0 picks a city
        ((com.digi.EditText) $_findViewCached(R.id.edt_state)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectionScreen(1, getString(R.string.select_state));
            }
        });
        ((com.digi.EditText) $_findViewCached(R.id.edt_city)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectionScreen(0, getString(R.string.select_city));
            }
        });
        ((Button) $_findViewCached(R.id.btn_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The form is checked and sent only when handleExpiredUser returns false.
                if (!AppUtils.handleExpiredUser(ReferAnOrganizationActivity.this)) {
                    if (validateInputs())
                        submitReferral();
                }
            }
        });
        ((com.digi.TextView) $_findViewCached(R.id.txt_imp_contact)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringUtils.hideKeyboard(ReferAnOrganizationActivity.this);
                if (!AppUtils.handleExpiredUser(ReferAnOrganizationActivity.this)) {
                    // From Android 6.0 (API 23) contacts access is a runtime permission, so that
                    // path asks first; older versions open the picker directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        pickContactWithPermission();
                    } else {
                        startContactPicker();
                    }
                }
            }
        });
    }

    private void submitReferral() {
        // Checked before the progress dialog is shown, so an offline tap leaves no dialog to
        // dismiss.
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, (RelativeLayout) $_findViewCached(R.id.rel_main), getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        toggleProgress(true);

        // All text fields are sent as typed, untrimmed; the note is optional and may be an empty
        // string.
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("organization_name", String.valueOf(((com.digi.EditText) $_findViewCached(R.id.edt_org_name)).getText()));
        requestParams.addProperty("person_name", String.valueOf(((com.digi.EditText) $_findViewCached(R.id.edt_person_name)).getText()));
        requestParams.addProperty("country_code", AppUtils.getCountryCode());
        requestParams.addProperty("contact_no", String.valueOf(((com.digi.EditText) $_findViewCached(R.id.edt_contact_number)).getText()));
        requestParams.addProperty("notes", String.valueOf(((com.digi.EditText) $_findViewCached(R.id.edt_comment)).getText()));
        requestParams.addProperty("state_id", Integer.valueOf(stateId));
        requestParams.addProperty("city_id", Integer.valueOf(cityId));

        Logger.logErrorTrace("jsonOrg  " + requestParams);

        // The request carries the device id and the stored auth token next to the JSON body; the
        // callback runs whether the call fails or succeeds.
        ApiClient.enqueue("insertReferralData", JobCardApplication.getApiClient().insertReferralData(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), requestParams), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                // Hidden first so that every branch below, including the parse failure, leaves no
                // dialog on screen.
                toggleProgress(false);
                if (errorResponse != null) {
                    AppUtils.showSnackbar(ReferAnOrganizationActivity.this, (RelativeLayout) $_findViewCached(R.id.rel_main), errorResponse.getMessage(), "", 1, null, false);
                } else if (response != null && response.getData() != null) {
                    Logger.logErrorTrace(response.toString());

                    try {
                        // The data payload is parsed again as JSON only to read its "message"
                        // field; if that fails, the stack trace is printed and the screen stays
                        // open with nothing shown.
                        JSONObject jsonObject = new JSONObject(response.getData().toString());

                        AppUtils.showSnackbar(ReferAnOrganizationActivity.this, (RelativeLayout) $_findViewCached(R.id.rel_main), jsonObject.optString("message"), "", 2, null, false);
                        // The 300 ms delay lets the success message appear before the screen
                        // closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // When launched for approval, the caller gets RESULT_OK with
                                // extra_is_approve set; otherwise the referral list is opened in
                                // place of this screen.
                                if(isApprove) {
                                    Intent data = new Intent();
                                    data.putExtra("extra_is_approve", true);
                                    setResult(RESULT_OK, data);
                                    finish();
                                } else {
                                    Intent intent = new Intent(ReferAnOrganizationActivity.this, ReferredCustomerListActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }, 300L);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(ReferAnOrganizationActivity.this, (RelativeLayout) $_findViewCached(R.id.rel_main), getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });

    }

    /**
     * Checks run in a fixed order and stop at the first failure, which gets the error and focus:
     * person name, organization name, then phone. The name checks use the raw length, so " ab"
     * passes the three-character rule. Note, state and city are not checked.
     */
    private boolean validateInputs() {
        if (StringUtils.isBlank(String.valueOf(((com.digi.EditText) $_findViewCached(R.id.edt_person_name)).getText()))) {
            ((TextInputLayout) $_findViewCached(R.id.til_person_name)).setError(getString(R.string.error_customer_contact_person));
            ((TextInputLayout) $_findViewCached(R.id.til_person_name)).requestFocus();
            return false;
        } else if (String.valueOf(((com.digi.EditText) $_findViewCached(R.id.edt_person_name)).getText()).length() < 3) {
            ((TextInputLayout) $_findViewCached(R.id.til_person_name)).setError(getString(R.string.error_minimum_character));
            ((TextInputLayout) $_findViewCached(R.id.til_person_name)).requestFocus();
            return false;
        }
        else if (StringUtils.isBlank(String.valueOf(((com.digi.EditText) $_findViewCached(R.id.edt_org_name)).getText()))) {
            ((TextInputLayout) $_findViewCached(R.id.til_org_name)).setError(getString(R.string.error_organization));
            ((TextInputLayout) $_findViewCached(R.id.til_org_name)).requestFocus();
            return false;
        } else if (String.valueOf(((com.digi.EditText) $_findViewCached(R.id.edt_org_name)).getText()).length() < 3) {
            ((TextInputLayout) $_findViewCached(R.id.til_org_name)).setError(getString(R.string.error_minimum_character));
            ((TextInputLayout) $_findViewCached(R.id.til_org_name)).requestFocus();
            return false;
        } else if (StringUtils.isBlank(String.valueOf(((com.digi.EditText) $_findViewCached(R.id.edt_contact_number)).getText()))) {
            ((TextInputLayout) $_findViewCached(R.id.til_contact_number)).setError(getString(R.string.error_phone));
            ((TextInputLayout) $_findViewCached(R.id.til_contact_number)).requestFocus();
            // Both bounds are read from preferences on every call; with the defaults 10 and 10,
            // "98765" (length 5) fails and exactly ten digits pass.
            return false;
        }  else if (String.valueOf(((com.digi.EditText) $_findViewCached(R.id.edt_contact_number)).getText()).length() > PrefsStore.getInt("key_mobile_max_limit", 10) || String.valueOf(((com.digi.EditText) $_findViewCached(R.id.edt_contact_number)).getText()).length() < PrefsStore.getInt("key_mobile_min_limit", 10)) {
            ((TextInputLayout) $_findViewCached(R.id.til_contact_number)).setError(getString(R.string.phone_valid));
            ((TextInputLayout) $_findViewCached(R.id.til_contact_number)).requestFocus();
            return false;

        }
        return true;
    }

    @Override
    public void onBackArrowClick() {
        // Routes the toolbar arrow through onBackPressed so it gets the same leave confirmation as
        // the system back key.
        super.onBackArrowClick();
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 85) {
                // handleContactResult must run before the next lines, which read contactPhone and
                // contactName from it; the cursor is then put at the end of the trimmed name.
                handleContactResult(data);
                ((com.digi.EditText) $_findViewCached(R.id.edt_contact_number)).setText(contactPhone);
                ((com.digi.EditText) $_findViewCached(R.id.edt_person_name)).setText(contactName.toString().trim());
                ((com.digi.EditText) $_findViewCached(R.id.edt_person_name)).setSelection(String.valueOf(((com.digi.EditText) $_findViewCached(R.id.edt_person_name)).getText()).trim().length());
            } else if (requestCode == finishRequestCode) {
                finish();
            } else if (requestCode == selectionRequestCode) {
                // The picker echoes back the type it was opened with: 1 for a state, 0 for a city.
                int type = data.getIntExtra("extra_type", 0);
                switch (type) {
                    case 1: {
                        int id = data.getIntExtra("extra_id", 0);
                        ((com.digi.EditText) $_findViewCached(R.id.edt_state)).setText(data.getStringExtra("extra_title"));
                        ((com.digi.EditText) $_findViewCached(R.id.edt_city)).setVisibility(View.VISIBLE);
                        // A new state invalidates the previously chosen city
                        if(stateId != id) {
                            // Example: stateId 4 with cityId 12, then state 7 is chosen: cityId
                            // becomes 0 and the city text is cleared. Choosing state 4 again keeps
                            // city 12.
                            if(cityId > 0) {
                                cityId = 0;
                                ((com.digi.EditText) $_findViewCached(R.id.edt_city)).setText("");
                            }
                        }
                        // Set after the comparison above, which needs the old value.
                        stateId = id;
                        break;
                    }
                    case 0: {
                        cityId = data.getIntExtra("extra_id", 0);
                        // A city picked before any state also fills the state, taking its name
                        // from extra_name and its id from extra_master_id.
                        if (stateId == 0) {
                            ((com.digi.EditText) $_findViewCached(R.id.edt_state)).setText(data.getStringExtra("extra_name"));
                            stateId = data.getIntExtra("extra_master_id", 0);
                        }
                        ((com.digi.EditText) $_findViewCached(R.id.edt_city)).setText(data.getStringExtra("extra_title"));
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only after a text field has gained or lost focus; otherwise the
        // screen closes at once.
        if(focusChanged) {
            confirmLeave(focusChanged, getString(R.string.refer_org));
        } else {
            finish();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        ((ScrollView) $_findViewCached(R.id.scrollView)).scrollBy(0, ((ScrollView) $_findViewCached(R.id.scrollView)).getBottom());
        switch (view.getId()) {
            case R.id.edt_person_name:
                // Leaving a field clears its error even when the text is still invalid; the
                // watcher sets it again on the next edit, and validateInputs does so at save.
                if (!hasFocus) {
                    ((TextInputLayout) $_findViewCached(R.id.til_person_name)).setError(null);
                    ((TextInputLayout) $_findViewCached(R.id.til_person_name)).setErrorEnabled(false);
                }
                focusChanged = true;
                break;
            case R.id.edt_org_name:
                if (!hasFocus) {
                    ((TextInputLayout) $_findViewCached(R.id.til_org_name)).setError(null);
                    ((TextInputLayout) $_findViewCached(R.id.til_org_name)).setErrorEnabled(false);
                }
                focusChanged = true;
                break;
            case R.id.edt_contact_number:
                if (!hasFocus) {
                    ((TextInputLayout) $_findViewCached(R.id.til_contact_number)).setError(null);
                    ((TextInputLayout) $_findViewCached(R.id.til_contact_number)).setErrorEnabled(false);
                }
                focusChanged = true;
                break;
            case R.id.edt_comment:
                if (!hasFocus) {
                    ((TextInputLayout) $_findViewCached(R.id.til_comment)).setError(null);
                    ((TextInputLayout) $_findViewCached(R.id.til_comment)).setErrorEnabled(false);
                }
                focusChanged = true;
                break;
            default:
                break;
        }
    }

    // Shows or clears the inline error of the field it is bound to while the user types
    private final class FieldErrorWatcher implements TextWatcher {
        private com.digi.EditText watchedField;

        public final void bindView (com.digi.EditText view) {
            this.watchedField = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A watcher that was never bound ignores edits instead of failing.
            if (watchedField == null) return;
            // The three id checks are separate ifs, but a bound field matches at most one of them.
            // The rules copy validateInputs so the inline error matches what save would report.
            if (watchedField.getId() == R.id.edt_person_name) {
                if (StringUtils.isBlank(String.valueOf(watchedField.getText()))) {
                    ((TextInputLayout) $_findViewCached(R.id.til_person_name)).setError(getString(R.string.error_customer_contact_person));
                } else if (String.valueOf(watchedField.getText()).length() < 3) {
                    ((TextInputLayout) $_findViewCached(R.id.til_person_name)).setError(getString(R.string.error_minimum_character));
                } else {
                    ((TextInputLayout) $_findViewCached(R.id.til_person_name)).setErrorEnabled(false);
                }
            }
            if (watchedField.getId() == R.id.edt_org_name) {
                if (StringUtils.isBlank(String.valueOf(watchedField.getText()))) {
                    ((TextInputLayout) $_findViewCached(R.id.til_org_name)).setError(getString(R.string.error_organization));
                } else if (String.valueOf(watchedField.getText()).length() < 3) {
                    ((TextInputLayout) $_findViewCached(R.id.til_org_name)).setError(getString(R.string.error_minimum_character));
                } else {
                    ((TextInputLayout) $_findViewCached(R.id.til_org_name)).setErrorEnabled(false);
                }
            }
            if (watchedField.getId() == R.id.edt_contact_number) {
                if (StringUtils.isBlank(String.valueOf(watchedField.getText()))) {
                    ((TextInputLayout) $_findViewCached(R.id.til_contact_number)).setError(getString(R.string.error_phone));
                } else if (String.valueOf(watchedField.getText()).length() > PrefsStore.getInt("key_mobile_max_limit", 10) || String.valueOf(watchedField.getText()).length() < PrefsStore.getInt("key_mobile_min_limit", 10)) {
                    ((TextInputLayout) $_findViewCached(R.id.til_contact_number)).setError(getString(R.string.phone_valid));
                } else {
                    ((TextInputLayout) $_findViewCached(R.id.til_contact_number)).setErrorEnabled(false);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    public void setMaxLength(int maxMobileLength) {
        // setFilters replaces any filters set on the field before, leaving this length cap as the
        // only one.
        InputFilter[] mobileFilterArray = new InputFilter[1];
        mobileFilterArray[0] = new InputFilter.LengthFilter(maxMobileLength);
        ((com.digi.EditText) $_findViewCached(R.id.edt_contact_number)).setFilters(mobileFilterArray);
    }

    private void showSelectionScreen(int type, String title) {
        ((RelativeLayout) $_findViewCached(R.id.rel_main)).requestFocus();
        // The picker is opened only when handleExpiredUser returns false.
        if (!AppUtils.handleExpiredUser(this)) {
            Intent intent = new Intent(this, SelectionActivity.class);
            intent.putExtra("extra_type", type);
            intent.putExtra("extra_title", title);
            // The current stateId is passed as extra_id even when picking a state; it is 0 when no
            // state has been chosen yet.
            intent.putExtra("extra_id", stateId);
            startActivityForResult(intent, selectionRequestCode);
        }
    }

    /**
     * Maps view ids to views for as long as the activity lives; created lazily on first lookup.
     */
    private HashMap _$_findViewCache;

    // Looks up a view by id once and caches it for later calls
    public View $_findViewCached(int viewId) {
        if(this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        // A null result from findViewById is stored too, but a null read still falls through to a
        // new lookup, so a missing id costs a search on every call.
        View view = (View)this._$_findViewCache.get(Integer.valueOf(viewId));
        if(view == null) {
            view = this.findViewById(viewId);
            this._$_findViewCache.put(Integer.valueOf(viewId), view);
        }

        return view;
    }
}
