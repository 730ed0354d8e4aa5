/*
 * Creates a new karigar record, or shows an existing one and lets the user edit or delete it. A
 * record passed as "extra_data" opens read-only, and the save button's text is the mode flag:
 * "edit" means locked, and pressing it unlocks the fields. Saving checks the fields in a fixed
 * order, copies them into a KarigarModel, sends them through ApiClient, stores the returned JSON
 * in the karigar organization table and finishes with a result intent. Deleting asks for
 * confirmation, calls the delete API and then removes the local row. City, state, job type, agent,
 * contact import and photo all come back through onActivityResult or permission callbacks, and
 * imageChanged marks the form dirty so that leaving it asks for confirmation.
 */
package com.fentador.masters;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;
import com.digi.Button;
import com.digi.EditText;
import com.digi.TextView;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.GlideHelper;
import com.fentador.JobCardApplication;
import com.fentador.LoadingListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.SelectionActivity;
import com.fentador.api.ApiClient;
import com.fentador.api.ApiCallback;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.database.KarigarOrganizationTable;
import com.fentador.events.ValidationCallback;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.ImageCropper;
import com.fentador.logging.Logger;
import com.fentador.model.KarigarModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.FieldValidationWatcher;
import com.fentador.utils.FileUtils;
import com.fentador.utils.GstinValidator;
import com.fentador.utils.PrefsStore;
import com.fentador.view.CircleImageView;
import com.fentador.view.TagsEditText;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for the image picker dialog, field validation, focus changes, loading
 * changes and the permission dialog's selection, so all those events arrive in the methods below.
 */
public class AddKarigarActivity extends BaseToolbarActivity implements ImagePickerDialogFragment.Listener, ValidationCallback, View.OnFocusChangeListener, OnRefreshListener, LoadingListener, OnSelectionListener {

    Button btnSave;
    TagsEditText mTagsEditText;
    TextView txtImportContact;
    CircleImageView imgUser;
    ImageView imgBlurBg;
    AutoCompleteTextView actvFullName;
    EditText edtMobile, edtJobType, edtCity, edtState;
    EditText edtAltrMobile, edtAgent, edtAddress, edtFirmPhone;
    EditText edtPan, edtGst, edtNickName;
    RelativeLayout btnAddMoreInformation;
    RelativeLayout relImage;
    LinearLayout lnrAdditionalDetails;

    LinearLayout lnrMain;
    TextInputLayout tilFullName;
    TextInputLayout tilFirmName;
    TextInputLayout tilMobile;
    TextInputLayout inputGst;
    TextInputLayout inputPan;
    TextInputLayout tilAltrMobile;
    TextInputLayout tilFirmPhone;
    TextInputLayout tilAgent;
    TextInputLayout tilJobType;

    ScrollView scrollView;

    private Dialog progressDialog;

    /**
     * Zero means no city or state has been picked yet. A city result fills the state only while
     * stateId is still zero.
     */
    private int cityId;
    private int stateId;
    /**
     * Both are kept as strings, unlike the city and state ids. karigarOrgId is an empty string for
     * a new record until the server's response supplies the key.
     */
    private String karigarOrgId, jobId;
    private String agentId;
    /**
     * Absolute path of the newly cropped and compressed photo. Null or empty means no new photo,
     * and that decides what profilePhoto gets and whether onKarigarSaved registers an image.
     */
    private String imagePath;
    /**
     * Photo value of the loaded record. onKarigarSaved deletes this file once a new photo has been
     * saved in its place.
     */
    private String previousPhotoPath;
    /**
     * Works as the form's dirty flag: focus changes, selection results, a crop and a delete
     * confirmation set it, and onBackPressed reads it to decide whether to confirm leaving.
     */
    private boolean imageChanged;
    /**
     * Set only by onContactClick. Because of it, a contacts grant opens the picker only when the
     * user asked for an import, not when the grant came from the startup permission dialog.
     */
    private boolean contactsPermissionPending = false;
    private KarigarModel karigar;
    /**
     * Chooses between the delete message and the save message in finishWithResult.
     */
    private boolean karigarDeleted;
    /**
     * Read from the user's rights in onCreate before initViews runs, since initViews hides the
     * delete menu when this is false.
     */
    private boolean canDelete;

    /**
     * Firm names are stored on the model as one comma-separated string. populateFields splits it
     * into firmList to build the tags.
     */
    private String firmNames = "";
    private ArrayList<String> firmList = new ArrayList<>();
    /**
     * Rebuilt by loadContacts as the name is typed, and cleared after a suggestion is picked.
     */
    private SimpleAdapter contactAdapter;
    private ArrayList<Map<String, String>> contactList = new ArrayList<>();
    /**
     * One watcher for the name field and one for the mobile field. Each is bound to its field and
     * TextInputLayout in initViews.
     */
    private FieldValidationWatcher nameWatcher = new FieldValidationWatcher();
    private FieldValidationWatcher mobileWatcher = new FieldValidationWatcher();

    /**
     * Switches between read-only and editable mode and relabels the save button to match. Only the
     * fields listed here change state.
     */
    private void setFieldsEnabled(boolean enabled) {
        actvFullName.setEnabled(enabled);
        mTagsEditText.setEnabled(enabled);
        edtMobile.setEnabled(enabled);
        edtJobType.setEnabled(enabled);
        edtCity.setEnabled(enabled);
        edtAddress.setEnabled(enabled);
        edtPan.setEnabled(enabled);
        edtGst.setEnabled(enabled);
        edtAgent.setEnabled(enabled);
        btnAddMoreInformation.setEnabled(enabled);
        // The label set here is the mode flag that onBackPressed, onContactClick, onImageClick and
        // onSaveKarigarClick compare, ignoring case, with R.string.edit.
        if (enabled) {
            btnSave.setText(getString(R.string.update));
        } else
            btnSave.setText(getString(R.string.edit));
    }

    /**
     * Runs only after onSaveKarigarClick's checks pass. It fills the model from the form and sends
     * it, and the work continues in the callback once the server replies.
     */
    private void saveKarigar() {
        showProgress(true);
        boolean isUpdate = false;
        // A new record starts with empty karigar ids so the server can assign them. It gets
        // recordStatus 1, referenceId 0, and the current user, organization and time as creator.
        if (karigar == null) {
            karigar = new KarigarModel();
            karigar.setKarigarOrgId("");
            karigar.setCreatedDateTime(AppUtils.getCurrentIsoTime());
            karigar.setCreatedBy(AppUtils.getUserId());
            karigar.setReferenceId(0);
            karigar.setRecordStatus(1);
            karigar.setOrganizationId(AppUtils.getOrganizationId());
            karigar.setKarigarId("");
            if (!StringUtils.isEmpty(imagePath))
                karigar.setProfilePhoto(new File(imagePath).getName());
        } else {
            // An existing record that was not local (isLocal 0) gets referenceId 1. Both branches
            // then set isLocal to 1 below.
            if (karigar.getIsLocal() == 0)
                karigar.setReferenceId(1);
            isUpdate = true;
        }
        // Taken before the request, so for a new record this is still the empty string until
        // onKarigarSaved reads the returned key.
        karigarOrgId = karigar.getKarigarOrgId();
        karigar.setAgentId(agentId);
        karigar.setKarigarName(actvFullName.getText().toString());
        // All current tags are joined by getStringTags into the single firmName value.
        karigar.setFirmName(mTagsEditText.getStringTags());
        karigar.setMobile(edtMobile.getText().toString());
        karigar.setCityId(cityId);
        karigar.setStateId(stateId);
        karigar.setFkJobId(jobId);
        karigar.setPanNumber(edtPan.getText().toString());
        karigar.setGstNumber(edtGst.getText().toString());
        karigar.setAddress(edtAddress.getText().toString());
        karigar.setIsLocal(1);
        karigar.setModifiedDateTime(AppUtils.getCurrentIsoTime());
        karigar.setModifiedBy(AppUtils.getUserId());
        // Only the file name is sent, not the full path. For example "/a/b/photo.jpg" is stored as
        // "photo.jpg".
        if (!StringUtils.isEmpty(imagePath)) {
            File imageFile = new File(imagePath);
            karigar.setProfilePhoto(imageFile.getName());
        } else if (!StringUtils.isEmpty(karigar.getProfilePhoto())) {
            // With no new image, an existing photo value is also cut down to its last path segment
            // by File.getName, so a full path saved earlier becomes a bare name.
            File imageFile = new File(karigar.getProfilePhoto());
            karigar.setProfilePhoto(imageFile.getName());
        }
        // A final copy is needed because the anonymous callback below cannot read the reassigned
        // local variable.
        boolean finalIsUpdate = isUpdate;
        String apiMethod = "insert_update_karigar";
        // The tag "insert_update_karigar" is the same one onDestroy cancels.
        ApiClient.enqueue(apiMethod, JobCardApplication.getApiService().insertUpdateKarigar(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                buildKarigarParams(karigar)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                // The progress dialog is closed first, whatever the outcome of the call.
                showProgress(false);
                if (errorResponse != null) {
                    showProgress(false);
                    AppUtils.showSnackbar(AddKarigarActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                } else if (response != null && response.getData() != null) {
                    // If there is no error but the response or its data is null, nothing is shown
                    // and the screen stays open.
                    Logger.logErrorTrace(response.toString());
                    // If the response is not valid JSON, an error is shown. The local table is
                    // not updated, onKarigarSaved is not called, and the screen stays open with
                    // the progress dialog closed.
                    try {
                        // The data is turned into text and parsed, and the whole object is written
                        // to the local table. The primary key is then read with optString, which
                        // gives an empty string when the key is absent.
                        JSONObject mainJson = new JSONObject(response.getData().toString());
                        JobSlipPreviewKt.saveJsonObjectToTable(KarigarOrganizationTable.tableName, mainJson);
                        karigar.setKarigarOrgId(mainJson.optString(KarigarOrganizationTable.karigarOrgPrimaryKey));
                        onKarigarSaved(finalIsUpdate, karigar);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showSnackbar(AddKarigarActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    }
                }
            }
        });
    }

    /**
     * Called once from onCreate, after the views are bound and canDelete is set. It sets up either
     * existing-record mode or a new record prefilled with a name.
     */
    private void initViews() {
        imgUser.setImageResource(R.drawable.ic_karigar_placeholder);
        actvFullName.requestFocus();
        // The mobile field's maximum length comes from preferences and defaults to 10 characters.
        setMobileMaxLength(PrefsStore.getInt("key_mobile_max_limit", 10));

        // "extra_data" holds an existing record and leads to read-only mode through
        // populateFields. "extra_title" only prefills the name of a new record.
        if (getIntent().getSerializableExtra("extra_data") != null) {
            karigar = ((KarigarModel) getIntent().getSerializableExtra("extra_data"));
            karigarOrgId = Objects.requireNonNull(karigar).getKarigarOrgId();
            setTitleText(karigar.getKarigarName());
            Logger.logErrorTrace("stateid = " + karigar.getStateId());
            populateFields();
        } else if (getIntent().getStringExtra("extra_title") != null) {
            actvFullName.setText(getIntent().getStringExtra("extra_title"));
            // The cursor goes to the trimmed length. For "Ram " the text is 4 characters long, but
            // the cursor is placed at 3.
            actvFullName.setSelection(actvFullName.getText().toString().trim().length());
        }
        // Posted so txtImportContact has been measured. Its width becomes the name field's right
        // padding so typed text stops before that label, with top and bottom padding taken from
        // dp_5.
        txtImportContact.post(() -> {
            actvFullName.setPadding(8, (int) StringUtils
                            .toDp(this, getResources().getDimension(R.dimen.dp_5)),
                    txtImportContact.getWidth(), (int) StringUtils
                            .toDp(this, getResources().getDimension(R.dimen.dp_5)));
        });

        // These fields cannot take the cursor or keyboard focus by touch. Their values come from
        // the selection screens through onActivityResult instead of being typed.
        edtAgent.setFocusableInTouchMode(false);
        edtAgent.setCursorVisible(false);
        edtCity.setFocusableInTouchMode(false);
        edtCity.setCursorVisible(false);
        edtState.setFocusableInTouchMode(false);
        edtState.setCursorVisible(false);
        edtJobType.setFocusableInTouchMode(false);
        edtJobType.setCursorVisible(false);

        // Each field registered here marks the form dirty and clears error messages whenever it
        // gains or loses focus, as handled in onFocusChange.
        actvFullName.setOnFocusChangeListener(this);
        actvFullName.addTextChangedListener(nameWatcher);
        // The watcher is registered on the field first and then bound to that field and its
        // TextInputLayout.
        nameWatcher.bindEditText(this, actvFullName, tilFullName, 1);
        edtFirmPhone.setOnFocusChangeListener(this);
        edtMobile.setOnFocusChangeListener(this);
        edtMobile.addTextChangedListener(mobileWatcher);
        mobileWatcher.bindEditText(this, edtMobile, tilMobile, 1);
        edtAltrMobile.setOnFocusChangeListener(this);
        edtAddress.setOnFocusChangeListener(this);
        edtPan.setOnFocusChangeListener(this);
        edtGst.setOnFocusChangeListener(this);
        edtAddress.setOnFocusChangeListener(this);
        // The keyboard's Done key on the GST field, the last field in the form, runs the same save
        // path with a null view. Returning false lets the default Done handling go on as well.
        edtGst.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE)
                onSaveKarigarClick(null);
            return false;
        });
        // Without the "can_edit" right the save button is hidden, so a record can neither be
        // unlocked nor saved from this screen.
        if (!AppUtils.hasUserRight("karigars", "can_edit")) {
            btnSave.setVisibility(View.GONE);
        }
        // For an existing record, populateFields shows the delete menu before this check, so a
        // user without the delete right still ends up with it hidden.
        if (!canDelete) {
            setRightMenuVisible(false);
        }
        contactList = new ArrayList<>();
        // When contacts cannot be read yet, an explanation dialog is shown with selection type 3
        // and this activity as listener. onItemSelected handles type 3 by requesting READ_CONTACTS
        // with code 86.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            AppUtils.showPermissionDialog(this, getString(R.string.contact_permission_title),
                    String.format(getString(R.string.contact_permission_desc), titleText.getText().toString()),
                    3, this);
        }
        // Picking a suggestion fills the name and puts the normalized phone number in the mobile
        // field. The suggestion list is then cleared whether or not the position was valid.
        actvFullName.setOnItemClickListener((parent, view, position, id) -> {
            // Guards against a position beyond the adapter's current rows before the row map is
            // read.
            if (position < contactAdapter.getCount()) {
                Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
                String name = map.get("Name");
                String phone = map.get("Phone");
                actvFullName.setText(name);
                actvFullName.setSelection(actvFullName.getText().length());
                String number = AppUtils.normalizePhoneNumber(phone);
                edtMobile.setText(number);
            }
            contactList.clear();
        });
        actvFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches only after more than two characters, so "Ra" does nothing and "Ram"
                // searches. Text containing "{" is skipped. This also runs when the code itself
                // sets the name, as populateFields does.
                if (s.length() > 2 && !s.toString().contains("{")) {
                    loadContacts(String.valueOf(s));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Sets up how firm tags look: a close icon on each tag, accent-colored text, multi-word
        // tags allowed and a 16sp text size.
        mTagsEditText.setCloseDrawableRight(R.drawable.ic_close_black_16dp);
        mTagsEditText.setTextColor(ContextCompat.getColor(this, R.color.colorAccent_opacity_87));
        mTagsEditText.setTagsTextColor(R.color.colorAccent_opacity_87);
        mTagsEditText.setTagsWithSpacesEnabled(true);
        mTagsEditText.setTagsTextSize(R.dimen.font_16_sp);
    }

    /**
     * Below Android M nothing happens, because the runtime permission check is nested inside the
     * version check. On M and above, a new adapter built from the matching contacts replaces the
     * old one on each search.
     */
    private void loadContacts(String query) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(AddKarigarActivity.this,
                    Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                contactList = AppUtils.findContacts(AddKarigarActivity.this, query);
                contactAdapter = new SimpleAdapter(AddKarigarActivity.this,
                        contactList, R.layout.raw_custom_content_view, new String[]{
                        "Name", "Phone"}, new int[]{R.id.tvContactName, R.id.tvNumber});

                actvFullName.setAdapter(contactAdapter);
            }
        }
    }

    /**
     * Registers the crop callback that turns a finished crop into the compressed file held in
     * imagePath and shown in the avatar.
     */
    private void setupImagePicker() {
        imageCropper.setListener((result, inputFile, outputFile, uri) -> {
            if (result == ImageCropper.CropResult.success) {
                // On success the cropped uri's path is compressed by AppUtils.compressImage. If
                // compression returns null, imagePath becomes empty, so no new photo is saved.
                if (uri != null && !StringUtils.isEmpty(uri.toString())) {
                    imagePath = uri.getPath();
                    Logger.logError("imagePath", "= " + imagePath);
                    File outFile = AppUtils.compressImage(this, 2, imagePath);
                    if (outFile != null) {
                        // Only a compressed file marks the form dirty and replaces the avatar. The
                        // placeholder is also used if Glide fails to load the file.
                        imageChanged = true;
                        imagePath = outFile.getAbsolutePath();
                        GlideHelper.with(this).load(imagePath)
                                .placeholder(R.drawable.ic_karigar_placeholder)
                                .error(R.drawable.ic_karigar_placeholder)
                                .centerCrop()
                                .into(imgUser);
                    } else imagePath = "";
                }
            } else if (result == ImageCropper.CropResult.error_illegal_input_file) {
                // Both crop error results, bad input file and bad output file, show the same input
                // file message.
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.input_file_error), "", 1,
                        null, false);
            } else if (result == ImageCropper.CropResult.error_illegal_out_file) {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.input_file_error), "", 1,
                        null, false);
            }
        });
    }

    /**
     * Resets the name, firm, mobile, alternate mobile and job type layouts before a new round of
     * checks. The GST and PAN layouts are not touched here.
     */
    private void clearFieldErrors() {
        tilFullName.setError(null);
        tilFullName.setErrorEnabled(false);

        tilFirmName.setError(null);
        tilFirmName.setErrorEnabled(false);

        tilMobile.setError(null);
        tilMobile.setErrorEnabled(false);

        tilAltrMobile.setError(null);
        tilAltrMobile.setErrorEnabled(false);

        tilJobType.setError(null);
        tilJobType.setErrorEnabled(false);
    }

    /**
     * Fills the form from the record passed in, loads its photo and firm tags, and leaves the
     * screen in read-only mode with a blinking edit button.
     */
    private void populateFields() {
        // Kept so the old photo file can be deleted after a new one has been saved.
        previousPhotoPath = karigar.getProfilePhoto();
        actvFullName.setText(karigar.getKarigarName());
        edtMobile.setText(karigar.getMobile());
        cityId = karigar.getCityId();
        stateId = karigar.getStateId();
        agentId = karigar.getAgentId();
        edtAgent.setText(karigar.getAgentName());
        setRightMenuVisible(true);
        // The job is copied only when its id is not empty. Otherwise jobId stays unset and the
        // empty job field fails the job-type check on save.
        if (!StringUtils.isEmpty(karigar.getFkJobId())) {
            jobId = karigar.getFkJobId();
            edtJobType.setText(karigar.getJobName());
        }
        edtCity.setText(karigar.getCityName());
        edtAddress.setText(karigar.getAddress());
        edtPan.setText(karigar.getPanNumber());
        edtGst.setText(karigar.getGstNumber());

        // An empty photo loads the placeholder's resource id. Any other value is passed to Glide
        // as it is.
        GlideHelper.with(this)
                .load(StringUtils.isEmpty(karigar.getProfilePhoto()) ?
                        (Object) Integer.valueOf(R.drawable.ic_karigar_placeholder) : (Object) karigar.getProfilePhoto())
                .placeholder(R.drawable.ic_karigar_placeholder)
                .error(R.drawable.ic_karigar_placeholder)
                .centerCrop()
                .into(imgUser);

        // The blurred background uses BlurTransformation with radius 15 and sampling 2 on the same
        // photo value.
        GlideHelper.with(this).load(StringUtils.isEmpty(karigar.getProfilePhoto()) ?
                "http" : karigar.getProfilePhoto())
                .apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(15, 2)))
                .into(imgBlurBg);

        // The stored names are split on commas without trimming. For example "Alpha,Beta" gives
        // two tags, and "Alpha, Beta" keeps the space before "Beta".
        firmNames = karigar.getFirmName();
        if (!StringUtils.isEmpty(firmNames)) {
            firmList = new ArrayList<>(Arrays.asList(firmNames.split(",")));
            // Copies the list into an array because setTags takes a String array.
            String[] tempList = new String[firmList.size()];
            for (int i = 0; i < firmList.size(); i++) {
                tempList[i] = firmList.get(i);
            }
            mTagsEditText.setTags(tempList);
        }
        // Locks the form, which sets the button to "edit". Focus goes to the container so no field
        // opens the keyboard, and the blinking is stopped by clearAnimation in onSaveKarigarClick.
        setFieldsEnabled(false);
        lnrMain.requestFocus();
        AppUtils.startBlinking(this, btnSave);
        // For an existing record the additional details section is shown open, and its expand
        // button is hidden.
        if (karigar != null) {
            lnrAdditionalDetails.setVisibility(View.VISIBLE);
            btnAddMoreInformation.setVisibility(View.GONE);
        }
    }

    /**
     * After the base handling, the toolbar arrow goes through onBackPressed, so it gets the same
     * unsaved-changes check as the system back key.
     */
    @Override
    public void onBackArrowClick() {
        super.onBackArrowClick();
        onBackPressed();
    }

    /**
     * Each show call creates a new dialog and keeps it in progressDialog, and hide dismisses only
     * the one kept last. Exceptions from showing or dismissing are logged and not passed on.
     */
    public void showProgress(boolean show) {
        try {
            if (show) {
                progressDialog = StringUtils.showProgressDialog(this, false);
            } else
                StringUtils.dismissDialog(progressDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes marks the form dirty and starts the delete. No only closes the dialog.
     */
    public void showDeleteConfirmation() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        imageChanged = true;
                        dialog.dismiss();
                        deleteKarigar();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.delete),
                getString(R.string.delete_karigar),
                getString(R.string.yes), getString(R.string.no),
                listener, true, true);
    }

    /**
     * Without a network the delete stops before any progress dialog is shown. Only the primary key
     * is sent to the server.
     */
    private void deleteKarigar() {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        showProgress(true);
        JsonObject params = new JsonObject();
        params.addProperty("pk_karigarOrgID", karigar.getKarigarOrgId());

        // Sent under the "delete_karigar" tag, which onDestroy cancels.
        ApiClient.enqueue("delete_karigar", JobCardApplication.getApiService().deleteKarigar(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                params), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                showProgress(false);
                if (errorResponse != null) {
                    AppUtils.showSnackbar(AddKarigarActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                } else if (response != null && response.getData() != null) {
                    Logger.logErrorTrace(response.toString());
                    // A reply whose data cannot be parsed as JSON is treated as a failure, and the
                    // local row is kept.
                    try {
                        // Only continue when the returned data is valid JSON
                        new JSONObject(response.getData().toString());
                        onDeleteSuccess();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtils.showSnackbar(AddKarigarActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    }
                } else
                    AppUtils.showSnackbar(AddKarigarActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
            }
        });
    }

    /**
     * The local row is deleted by primary key together with the record's isLocal value. A count of
     * zero or less shows an error and keeps the screen open.
     */
    private void onDeleteSuccess() {
        if (JobCardApplication.database.deleteRecord(KarigarOrganizationTable.tableName,
                KarigarOrganizationTable.karigarOrgPrimaryKey, karigar.getKarigarOrgId(),
                karigar.getIsLocal()) <= 0) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error), "", 1, null, false);
            return;
        }
        karigarDeleted = true;
        finishWithResult();
    }

    /**
     * Shows the delete or save message, then waits 300 ms before returning RESULT_OK and
     * finishing, so the snackbar is visible for a moment.
     */
    private void finishWithResult() {
        showProgress(false);
        if (karigarDeleted) {
            AppUtils.showSnackbar(this, lnrMain, " " + getString(R.string.success_delete), "", 2, null, false);
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.success_save), "", 2, null, false);
        }
        new Handler().postDelayed(() -> {
            Intent intent = new Intent();
            // The result carries the id, name, agent and job as they stand in the form. After a
            // delete the id is the one set in initViews, and after a save it is the one
            // onKarigarSaved read from the response.
            intent.putExtra("extra_id", karigarOrgId);
            intent.putExtra("extra_title", actvFullName.getText().toString());
            intent.putExtra("extra_agent_id", agentId);
            intent.putExtra("extra_agent_name", edtAgent.getText().toString());
            intent.putExtra("extra_job_id", jobId);
            // requireNonNull throws if the job field's text is null.
            intent.putExtra("extra_job_name", Objects.requireNonNull(edtJobType.getText()).toString());
            setResult(RESULT_OK, intent);
            finish();
        }, 300);
    }

    /**
     * Only RESULT_OK results are handled, so cancelled pickers, selections and image flows change
     * nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Code 85 is the contact picker. The mobile field is cleared first, then
                // handleContactResult runs, then contactPhone and the trimmed contactName are
                // copied into the form.
                case 85:
                    imageChanged = true;
                    edtMobile.setText("");
                    handleContactResult(data);
                    edtMobile.setText(contactPhone);
                    actvFullName.setText(contactName.trim());
                    actvFullName.setSelection(actvFullName.getText().toString().trim().length());
                    break;
                // Code 11 comes from openSelection. "extra_type" tells which picker replied: 0 is
                // city, 1 is state and 2 is job type.
                case 11:
                    imageChanged = true;
                    int type = data.getIntExtra("extra_type", 0);
                    switch (type) {
                        case 1:
                            stateId = data.getIntExtra("extra_id", 0);
                            edtState.setText(data.getStringExtra("extra_title"));
                            break;
                        case 0:
                            // Picking a city also fills the state from "extra_name" and
                            // "extra_master_id", but only while no state is set. For example, with
                            // stateId 0 and "extra_master_id" 5, stateId becomes 5; with stateId
                            // already 3 it stays 3.
                            cityId = data.getIntExtra("extra_id", 0);
                            edtCity.setText(data.getStringExtra("extra_title"));
                            if (stateId == 0) {
                                edtState.setText(data.getStringExtra("extra_name"));
                                stateId = data.getIntExtra("extra_master_id", 0);
                            }
                            break;
                        case 2:
                            // The job id is kept as a string, and any job-type error shown earlier
                            // is cleared.
                            jobId = data.getStringExtra("extra_id");
                            edtJobType.setText(data.getStringExtra("extra_title"));
                            tilJobType.setError(null);
                            tilJobType.setErrorEnabled(false);
                            break;
                    }
                    break;
                // Code 22 comes from onAgentClick and carries the agent's id and name.
                case 22:
                    imageChanged = true;
                    agentId = data.getStringExtra("extra_agent_id");
                    edtAgent.setText(data.getStringExtra("extra_agent_name"));
                    break;
                // Any other request code is passed to the image picker and then to the cropper,
                // when each exists.
                default:
                    if (imagePicker != null)
                        imagePicker.onActivityResult(requestCode, resultCode, data);
                    if (imageCropper != null)
                        imageCropper.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }

    }

    /**
     * Like the other user actions, this runs only when AppUtils.handleExpiredUser returns false.
     * It then hides the button and expands the additional details section.
     */
    public void onAddMoreAdditionalInfoClick() {
        if (!AppUtils.handleExpiredUser(this)) {
            btnAddMoreInformation.setVisibility(View.GONE);
            AppUtils.expandViewWithArrow(lnrAdditionalDetails, null);
        }
    }

    /**
     * Opens the agent list with the karigar and show flags, and expects the reply under request
     * code 22.
     */
    public void onAgentClick() {
        if (!AppUtils.handleExpiredUser(this)) {
            Intent intent = new Intent(this, AgentListActivity.class);
            intent.putExtra("extra_karigar", true);
            intent.putExtra("extra_show", true);
            startActivityForResult(intent, 22);
        }
    }

    /**
     * Leaves at once in read-only mode or when nothing has marked the form dirty. Otherwise
     * confirmLeave asks the user first.
     */
    @Override
    public void onBackPressed() {
        if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit)) || !imageChanged) {
            finish();
        } else {
            confirmLeave(false, getString(R.string.add_karigar));
        }
    }

    /**
     * On M and above the camera is started through startCameraCapture. Below M the image picker
     * opens directly, and a camera grant under code 23 also opens it.
     */
    @Override
    public void onCameraClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startCameraCapture();
        } else {
            openImagePicker();
        }
    }

    /**
     * Selection type 0 means city in onActivityResult.
     */
    public void onCityClick() {
        openSelection(0, getString(R.string.select_city));
    }

    /**
     * Ignored in read-only mode. On M and above the pending flag is set before asking for
     * permission, so the code 86 grant opens the picker.
     */
    public void onContactClick() {
        if (!AppUtils.handleExpiredUser(this)) {
            if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit)))
                return;
            StringUtils.hideKeyboard(this);
            lnrMain.requestFocus();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                contactsPermissionPending = true;
                pickContactWithPermission();
            } else
                startContactPicker();
        }
    }

    /**
     * Views are bound before anything reads them. canDelete is set before initViews, which reads
     * it, and setupImagePicker runs last, after initPicker(lnrMain).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_karigar);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.add_karigar));
        setBackArrowIcon();
        canDelete = AppUtils.hasUserRight("karigars", "can_delete");
        if (canDelete) {
            setRightMenuIcon(R.drawable.ic_delete_white_24dp);
        }
        // The delete menu starts hidden. Only populateFields shows it again for an existing
        // record, and initViews hides it when the user lacks the delete right.
        hideRightMenu();
        initViews();
        initPicker(lnrMain);
        setupImagePicker();
    }

    /**
     * Cancels both request tags used by this screen before the base teardown.
     */
    @Override
    protected void onDestroy() {
        Logger.logErrorTrace("onDestroy");
        ApiClient.cancel("insert_update_karigar");
        ApiClient.cancel("delete_karigar");
        super.onDestroy();
    }

    /**
     * Marks the form dirty on every focus gain or loss. Each case clears the error on every other
     * layout, but clears the focused field's own error only when it loses focus, so a message
     * shown by the save checks stays while the user corrects that field. Cases given as raw
     * numbers follow the same pattern for the field each one names.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        imageChanged = true;
        // Clear the other fields' errors; the focused field's own error is cleared once it loses focus
        switch (v.getId()) {
            case R.id.edt_full_name:
                tilFirmName.setError(null);
                tilFirmName.setErrorEnabled(false);
                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);
                tilAltrMobile.setError(null);
                tilAltrMobile.setErrorEnabled(false);
                tilJobType.setError(null);
                tilJobType.setErrorEnabled(false);
                inputGst.setError(null);
                inputGst.setErrorEnabled(false);
                inputPan.setError(null);
                inputPan.setErrorEnabled(false);
                if (!hasFocus) {
                    tilFullName.setError(null);
                    tilFullName.setErrorEnabled(false);
                }
                break;
            // For the phone field, every layout's error is cleared, its own included, on both
            // focus gain and loss.
            case R.id.edt_phone:
                tilFullName.setError(null);
                tilFullName.setErrorEnabled(false);
                tilFirmName.setError(null);
                tilFirmName.setErrorEnabled(false);
                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);
                tilAltrMobile.setError(null);
                tilAltrMobile.setErrorEnabled(false);
                tilJobType.setError(null);
                tilJobType.setErrorEnabled(false);
                inputGst.setError(null);
                inputGst.setErrorEnabled(false);
                inputPan.setError(null);
                inputPan.setErrorEnabled(false);
                break;
            case 2131297042:
                tilFullName.setError(null);
                tilFullName.setErrorEnabled(false);
                tilFirmName.setError(null);
                tilFirmName.setErrorEnabled(false);
                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);
                tilJobType.setError(null);
                tilJobType.setErrorEnabled(false);
                tilAltrMobile.setError(null);
                tilAltrMobile.setErrorEnabled(false);
                inputPan.setError(null);
                inputPan.setErrorEnabled(false);
                if (!hasFocus) {
                    inputGst.setError(null);
                    inputGst.setErrorEnabled(false);
                }
                break;
            case 2131299153:
                tilFullName.setError(null);
                tilFullName.setErrorEnabled(false);
                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);
                tilJobType.setError(null);
                tilJobType.setErrorEnabled(false);
                tilAltrMobile.setError(null);
                tilAltrMobile.setErrorEnabled(false);
                inputGst.setError(null);
                inputGst.setErrorEnabled(false);
                inputPan.setError(null);
                inputPan.setErrorEnabled(false);
                if (!hasFocus) {
                    tilFirmName.setError(null);
                    tilFirmName.setErrorEnabled(false);
                }
                break;
            case 2131297110:
                tilFullName.setError(null);
                tilFullName.setErrorEnabled(false);
                tilFirmName.setError(null);
                tilFirmName.setErrorEnabled(false);
                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);
                tilAltrMobile.setError(null);
                tilAltrMobile.setErrorEnabled(false);
                tilJobType.setError(null);
                tilJobType.setErrorEnabled(false);
                inputGst.setError(null);
                inputGst.setErrorEnabled(false);
                if (!hasFocus) {
                    inputPan.setError(null);
                    inputPan.setErrorEnabled(false);
                }
                break;
            case 2131297091:
                tilFullName.setError(null);
                tilFullName.setErrorEnabled(false);
                tilFirmName.setError(null);
                tilFirmName.setErrorEnabled(false);
                tilAltrMobile.setError(null);
                tilAltrMobile.setErrorEnabled(false);
                tilJobType.setError(null);
                tilJobType.setErrorEnabled(false);
                inputGst.setError(null);
                inputGst.setErrorEnabled(false);
                inputPan.setError(null);
                inputPan.setErrorEnabled(false);
                if (!hasFocus) {
                    tilMobile.setError(null);
                    tilMobile.setErrorEnabled(false);
                }
                break;
            case 2131296983:
                tilFullName.setError(null);
                tilFullName.setErrorEnabled(false);
                tilFirmName.setError(null);
                tilFirmName.setErrorEnabled(false);
                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);
                tilJobType.setError(null);
                tilJobType.setErrorEnabled(false);
                inputGst.setError(null);
                inputGst.setErrorEnabled(false);
                inputPan.setError(null);
                inputPan.setErrorEnabled(false);
                if (!hasFocus) {
                    tilAltrMobile.setError(null);
                    tilAltrMobile.setErrorEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when there is no picker. Gallery images are requested at 1000 by 1000.
     */
    @Override
    public void onGalleryClick() {
        if (imagePicker == null)
            return;
        imagePicker.setImageSize(1000, 1000);
        imagePicker.openGallery(this);
    }

    /**
     * Ignored in read-only mode. imagePath is reset before the dialog opens, so dismissing it
     * without a crop leaves no new photo to save.
     */
    public void onImageClick() {
        if (!AppUtils.handleExpiredUser(this)) {
            if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit)))
                return;
            lnrMain.requestFocus();
            StringUtils.hideKeyboard(this);
            imagePath = null;
            openImagePickerDialog();
        }
    }

    public void onJobTypeClick() {
        openSelection(2, getString(R.string.job_type));
    }

    /**
     * Clears the model's photo so the next save sends an empty profilePhoto. With imagePath null,
     * onKarigarSaved does not delete previousPhotoPath.
     */
    @Override
    public void onRemovePictureClick() {
        imgUser.setImageResource(R.drawable.ic_karigar_placeholder);
        imagePath = null;
        if (karigar != null)
            karigar.setProfilePhoto("");
    }

    /**
     * Code 23 is the camera grant, which opens the picker. Code 86 is the contacts grant. Other
     * codes go to the image picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 23:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                } else
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.camera_permission), "", 1, null, false);
                break;
            case 86:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Opens the contact picker only when onContactClick started the request. A
                    // grant from the startup permission dialog just enables the name suggestions.
                    if (contactsPermissionPending) {
                        startContactPicker();
                    }
                } else {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.contacts_permission), "", 1, null, false);
                }
                break;
            default:
                if (imagePicker != null)
                    imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Restores the picker and cropper state, mirroring onSaveInstanceState.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imagePicker.restoreState(savedInstanceState);
        imageCropper.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        Logger.logErrorTrace("onResume");
        super.onResume();
    }

    /**
     * Delete is confirmed by a dialog first, and only for users that are not expired.
     */
    @Override
    public void onRightMenuClick(View view) {
        if (!AppUtils.handleExpiredUser(this))
            showDeleteConfirmation();
    }

    /**
     * Saves picker and cropper state, when each exists, so an image flow can continue after the
     * activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imagePicker != null)
            imagePicker.saveState(outState);
        if (imageCropper != null)
            imageCropper.saveState(outState);
    }

    /**
     * In read-only mode this only unlocks the fields. Otherwise the checks run 100 ms later on the
     * scroll view, and only the first failing rule shows an error; saving happens only when all
     * pass.
     */
    public void onSaveKarigarClick(View view) {
        StringUtils.hideKeyboard(this);
        btnSave.clearAnimation();
        if (!AppUtils.handleExpiredUser(this)) {
            if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit))) {
                setFieldsEnabled(true);
                return;
            }
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lnrMain.requestFocus();
                    // Old messages are cleared before the checks so only the error from this round
                    // is shown.
                    clearFieldErrors();
                    if (StringUtils.isEmpty(actvFullName.getText().toString())) {
                        actvFullName.requestFocus();
                        tilFullName.setErrorEnabled(true);
                        tilFullName.setError(getString(R.string.error_full_name));
                    } else if (StringUtils.isEmpty(edtMobile.getText().toString())) {
                        edtMobile.requestFocus();
                        tilMobile.setErrorEnabled(true);
                        tilMobile.setError(getString(R.string.error_phone));
                    } else if (edtMobile.getText().toString().trim().length() <
                            PrefsStore.getInt("key_mobile_min_limit", 10)) {
                        // The trimmed mobile must be at least the stored minimum, 10 by default.
                        // For example "98765" has length 5 and gets the phone_valid error.
                        edtMobile.requestFocus();
                        tilMobile.setErrorEnabled(true);
                        tilMobile.setError(getString(R.string.phone_valid));
                    } else if (StringUtils.isEmpty(edtJobType.getText().toString())) {
                        // The job type is required even though it can only be set from the
                        // selection screen.
                        edtJobType.requestFocus();
                        tilJobType.setErrorEnabled(true);
                        tilJobType.setError(getString(R.string.valid_job_type));
                    } else if (!StringUtils.isEmpty(edtGst.getText().toString()) && (edtGst.getText().toString().trim().length() < 15 ||
                            !GstinValidator.isValidGstin(edtGst.getText().toString()))) {
                        // GST is checked only when entered. It must be at least 15 characters
                        // after trimming and pass GstinValidator.
                        edtGst.requestFocus();
                        inputGst.setErrorEnabled(true);
                        inputGst.setError(getString(R.string.valid_gst));
                    } else if (!StringUtils.isEmpty(edtMobile.getText().toString()) &&
                            edtMobile.getText().toString().equalsIgnoreCase(PrefsStore.getStringOrEmpty("key_mobile"))) {
                        // The karigar's mobile may not equal the stored "key_mobile" value,
                        // ignoring case.
                        edtMobile.requestFocus();
                        tilMobile.setErrorEnabled(true);
                        tilMobile.setError(getString(R.string.mobile_same_as_org_error));
                    } else if (!StringUtils.isEmpty(edtPan.getText().toString()) && edtPan.getText().toString().trim().length() < 10) {
                        // PAN is checked only when entered, and only by length: fewer than 10
                        // characters after trimming fails.
                        edtPan.requestFocus();
                        inputPan.setErrorEnabled(true);
                        inputPan.setError(getString(R.string.valid_pan));
                    } else {
                        // The analytics label depends on the button text: "update" logs "Update
                        // Karigar", and any other text logs "Create New".
                        AppUtils.logEventWithParam(AddKarigarActivity.this,
                                "save_karigar", "Karigar", "save karigar");
                        logAnalyticsEvent("Karigar", btnSave.getText().toString().
                                equalsIgnoreCase(getString(R.string.update)) ? "Update Karigar" : "Create New");
                        saveKarigar();
                    }
                }
            }, 100);
        }
    }

    public void onStateClick() {
        openSelection(1, getString(R.string.select_state));
    }

    /**
     * Replaces all input filters on the mobile field with a single length limit.
     */
    public void setMobileMaxLength(int maxLength) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        edtMobile.setFilters(FilterArray);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Type 3 comes from the contacts permission dialog and requests READ_CONTACTS with code 86.
     * Type 1 opens the image picker dialog.
     */
    @Override
    public void onItemSelected(int selectionType) {
        switch (selectionType) {
            case 3:
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 86);
                break;
            case 1:
                ImagePickerDialogFragment imagePickerDialog = ImagePickerDialogFragment.newInstance(true);
                imagePickerDialog.setListener(this);
                imagePickerDialog.show(getSupportFragmentManager(), imagePickerDialog.getTag());
                break;
        }
    }

    /**
     * Focus moves to the container even for an expired user. The selection screen gets the type (0
     * city, 1 state, 2 job type) and replies under request code 11.
     */
    private void openSelection(int selectionType, String title) {
        lnrMain.requestFocus();
        if (!AppUtils.handleExpiredUser(this)) {
            Intent selectionIntent = new Intent(this, SelectionActivity.class);
            selectionIntent.putExtra("extra_type", selectionType);
            selectionIntent.putExtra("extra_title", title);
            startActivityForResult(selectionIntent, 11);
        }
    }

    private void openImagePickerDialog() {
        ImagePickerDialogFragment addImageDialog = ImagePickerDialogFragment.newInstance(true);
        addImageDialog.setListener(this);
        addImageDialog.show(getSupportFragmentManager(), addImageDialog.getTag());
    }

    /**
     * Maps the model onto the request keys, boxing int fields as numbers. saveKarigar does not set
     * contactNumber, nickName, alternateNumber or countryCode from the form, so they are sent with
     * whatever the model already holds.
     */
    private JsonObject buildKarigarParams(KarigarModel karigar) {
        JsonObject params = new JsonObject();
        params.addProperty("pk_karigarOrgID", karigar.getKarigarOrgId());
        params.addProperty("karigarName", karigar.getKarigarName());
        params.addProperty("firmName", karigar.getFirmName());
        params.addProperty("contactNumber", karigar.getContactNumber());
        params.addProperty("nickName", karigar.getNickName());
        params.addProperty("alternateNumber", karigar.getAlternateNumber());
        params.addProperty("fk_jobID", karigar.getFkJobId());
        params.addProperty("fk_stateID", Integer.valueOf(karigar.getStateId()));
        params.addProperty("fk_cityID", Integer.valueOf(karigar.getCityId()));
        params.addProperty("address", karigar.getAddress());
        params.addProperty("PANNumber", karigar.getPanNumber());
        params.addProperty("GSTNumber", karigar.getGstNumber());
        params.addProperty("mobile", karigar.getMobile());
        params.addProperty("countryCode", karigar.getCountryCode());
        params.addProperty("profilePhoto", karigar.getProfilePhoto());
        params.addProperty("recordStatus", Integer.valueOf(karigar.getRecordStatus()));
        params.addProperty("fk_agentOrgID", karigar.getAgentId());
        return params;
    }

    /**
     * Records the returned id for the result intent. When a new photo was picked, it registers the
     * image under that id and deletes the old photo file before finishing.
     */
    private void onKarigarSaved(boolean isUpdate, KarigarModel karigar) {
        karigarOrgId = karigar.getKarigarOrgId();
        if (!StringUtils.isEmpty(imagePath)) {
            JobCardApplication.database.insertImage(karigar.getProfilePhoto(), 2, karigar.getKarigarOrgId(), 1, false, 1);
            if (!StringUtils.isEmpty(previousPhotoPath))
                FileUtils.deleteFile(new File(previousPhotoPath));
        }
        finishWithResult();
    }

    /**
     * The loading state is written straight into the dirty flag, so loading that ends with false
     * clears any earlier change mark.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        imageChanged = isLoading;
    }

    /**
     * Validation callback: shows the message on the given layout.
     */
    @Override
    public void showError(TextInputLayout textInputLayout, String error) {
        textInputLayout.setError(error);
    }

    /**
     * Validation callback: hides the error by turning error display off on the layout instead of
     * setting a null message.
     */
    @Override
    public void clearError(TextInputLayout textInputLayout) {
        textInputLayout.setErrorEnabled(false);
    }
}
