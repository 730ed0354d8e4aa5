/*
 * Runs the Android screen for adding a new agent or viewing, editing and deleting an existing one.
 * onCreate binds the views and calls initViews, which reads the intent extras and, for an existing
 * AgentModel, calls populateFields to fill the form and lock it. The save button's label also
 * serves as the mode flag: "edit" means read-only, and "update" or "save agent" means the form can
 * be edited. When the user saves, onSaveAgentClick validates the fields and saveAgent posts the
 * model; the reply is written to the local agent table, and onAgentSaved and showResultAndFinish
 * return the result to the caller. Deleting goes from showDeleteConfirmation to deleteAgent and
 * then onDeleteSucceeded. Photo, contact, city and state picks arrive through callbacks and
 * onActivityResult, and they share agentModel, photoPath, isDirty and the id fields.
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
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;
import com.digi.Button;
import com.digi.EditText;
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
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.database.AgentOrganizationTable;
import com.fentador.events.ValidationCallback;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.ImageCropper;
import com.fentador.logging.Logger;
import com.fentador.model.AgentModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.FieldValidationWatcher;
import com.fentador.utils.FileUtils;
import com.fentador.utils.GstinValidator;
import com.fentador.utils.PrefsStore;
import com.fentador.view.CircleImageView;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for focus changes, validation errors, the image picker dialog, loading
 * changes and permission-dialog selections, so every callback lands in one of the methods below.
 */
public class AddAgentActivity extends BaseToolbarActivity
        implements View.OnFocusChangeListener, ValidationCallback, ImagePickerDialogFragment.Listener, OnRefreshListener, LoadingListener, OnSelectionListener {

    /**
     * View references are assigned in onCreate by ButterKnife.bind and bindViews, so they are null
     * until then and must not be used earlier.
     */
    Button btnSave;
    EditText edtAgent;
    EditText edtName;
    LinearLayout lnrMain;
    RelativeLayout btnAddMoreInformation;
    LinearLayout lnrAdditionalDetails;
    EditText edtAddress;
    EditText edtCity;
    EditText edtPan;
    EditText edtTin;
    EditText edtGst;
    ScrollView scrollView;
    TextView txtBasicTitle;
    CircleImageView imgUser;
    ImageView imgBlurBg;
    TextView txtImportContact;
    EditText edtOfficePhone;
    EditText edtContactMobile;
    AutoCompleteTextView actvFullName;
    TextInputLayout tilAgent;
    TextInputLayout tilName;
    TextInputLayout tilPhone;
    TextInputLayout tilMobile;
    TextInputLayout tilContactPerson;
    TextInputLayout tilGst;

    EditText edtTransport;
    EditText edtTransportAddress;

    TextInputLayout tilTransportDetaial;
    TextInputLayout tilTransportAddress;

    TextInputLayout inputPan;

    AppCompatImageView cboxKarigarAgent;
    EditText edtState;

    LinearLayout lnrKarigarAgent;

    LinearLayout lnrConnectionVisibility;

    AppCompatImageView imgConnectionVisibility;


    /**
     * Set only by onDeleteSucceeded; showResultAndFinish reads it to choose between the delete
     * message and the save message.
     */
    private boolean isDeleting;
    /**
     * Computed from the "agents"/"can_delete" right in onCreate before initViews runs, because
     * initViews reads it to hide the delete menu.
     */
    private boolean canDelete;
    /**
     * Read from the "extra_karigar" extra; either this flag or isKarigarAgent makes saveAgent send
     * agent type 2 instead of 1.
     */
    private boolean isKarigarFromIntent;
    // 1 when the agent is visible to connections, 0 otherwise
    private int isConnectionVisible = 0;
    /**
     * Copied from the model in saveAgent and again in onAgentSaved after the server key arrives,
     * then returned to the caller as "extra_agent_id".
     */
    private String agentOrgId;
    /**
     * photoPath holds the compressed file of a newly cropped photo, and null or empty means no new
     * photo; oldPhotoPath keeps the model's photo from populateFields so its file can be deleted
     * after a save with a new photo.
     */
    private String photoPath, oldPhotoPath;
    /**
     * Both stay 0 until populateFields or a selection result sets them; onActivityResult copies
     * the city's state only while stateId is still 0.
     */
    private int stateId, cityId;

    /**
     * Rebuilt by each contact search in loadContacts and attached to actvFullName as its
     * suggestion list.
     */
    private SimpleAdapter contactAdapter;
    /**
     * Null while adding a new agent until saveAgent creates one; a non-null value at save time
     * makes the save an edit.
     */
    private AgentModel agentModel;
    /**
     * The one progress dialog currently shown, replaced on each showProgress(true).
     */
    private Dialog progressDialog;
    /**
     * Set by focus changes, a new photo, a delete confirmation and onLoadingChanged; onBackPressed
     * asks about discarding changes only while this is true and the form is editable.
     */
    private boolean isDirty;
    /**
     * Set only by onContactClick on API 23 and higher, so a permission grant from the startup
     * explanation dialog does not also open the contact picker.
     */
    private boolean awaitingContactsPermission = false;
    /**
     * Results of the latest contact search; the suggestion click handler clears it after a pick.
     */
    private ArrayList<Map<String, String>> contactList = new ArrayList<>();
    /**
     * Validation watchers for the contact name and mobile fields, attached and bound in initViews.
     */
    private FieldValidationWatcher contactNameWatcher = new FieldValidationWatcher();
    private FieldValidationWatcher mobileWatcher = new FieldValidationWatcher();
    /**
     * Toggled by the karigar checkbox row and loaded from agentType == 2 in populateFields.
     */
    private boolean isKarigarAgent = false;
    /**
     * From "extra_is_from_dashboard"; only when it is true can the karigar row and the
     * connection-visibility row be shown.
     */
    private boolean isFromDashboard = false;

    /**
     * Locks or unlocks the editable fields and switches the button label to "update" (unlocked) or
     * "edit" (locked). Because onSaveAgentClick, onContactClick, onImageClick and onBackPressed
     * compare the label against "edit", this label change is what actually moves the screen
     * between view and edit mode.
     */
    private void setFieldsEnabled(boolean isEnabled) {

        edtName.setEnabled(isEnabled);
        actvFullName.setEnabled(isEnabled);
        edtOfficePhone.setEnabled(isEnabled);
        edtContactMobile.setEnabled(isEnabled);
        edtCity.setEnabled(isEnabled);
        edtAddress.setEnabled(isEnabled);

        edtGst.setEnabled(isEnabled);

        edtPan.setEnabled(isEnabled);
        edtTransportAddress.setEnabled(isEnabled);
        btnAddMoreInformation.setEnabled(isEnabled);
        lnrKarigarAgent.setEnabled(isEnabled);

        imgConnectionVisibility.setEnabled(isEnabled);



        if (isEnabled) {
            btnSave.setText(getString(R.string.update));
            return;
        }
        btnSave.setText(getString(R.string.edit));
    }

    /**
     * Copies the form into agentModel, creating it with defaults for a new agent, then posts it to
     * the server under the "insert_update_agent" tag. A successful reply is stored locally and
     * handed to onAgentSaved. Callers must validate first; onSaveAgentClick does this.
     */
    private void saveAgent() {
        boolean isEdit;
        // For a new agent the keys are sent empty with reference id 0 and record status 1; the
        // real agentOrgId is taken from the server reply later on.
        if (agentModel == null) {
            isEdit = false;
            agentModel = new AgentModel();
            agentModel.setAgentOrgId("");
            agentModel.setCreatedDateTime(AppUtils.getCurrentIsoTime());
            agentModel.setCreatedBy(AppUtils.getUserId());
            agentModel.setReferenceId(0);
            agentModel.setRecordStatus(1);
            agentModel.setOrganizationId(AppUtils.getOrganizationId());
            agentModel.setAgentId("");
            if (!StringUtils.isEmpty(photoPath)) {
                agentModel.setPhoto(new File(photoPath).getName());
            }

        } else {
            isEdit = true;
            // An existing record that is not local (isLocal 0) gets reference id 1; a local record
            // keeps its value. isLocal is then forced to 1 further down.
            if (agentModel.getIsLocal() == 0) {
                agentModel.setReferenceId(1);
            }
        }
        // Type 2 when the screen was opened for a karigar or the checkbox is on, otherwise 1.
        agentModel.setAgentType(isKarigarFromIntent || isKarigarAgent ? 2 : 1);
        Logger.logInfo("type = " + agentModel.getAgentType());
        agentOrgId = agentModel.getAgentOrgId();
        // When the agency name is empty, the contact person's name is used as the agent name; for
        // example, an empty agency with contact "A" saves agentName "A". populateFields reverses
        // this by blanking the agency field when the two names match.
        agentModel.setAgentName(!StringUtils.isEmpty(edtName.getText().toString()) ? edtName.getText().toString() : actvFullName.getText().toString());
        agentModel.setContactPerson(actvFullName.getText().toString());
        agentModel.setContactPersonMobile(edtOfficePhone.getText().toString());
        agentModel.setMobile(edtContactMobile.getText().toString());
        agentModel.setCityId(cityId);
        agentModel.setStateId(stateId);
        agentModel.setGstNumber(edtGst.getText().toString());

        agentModel.setAddress(edtAddress.getText().toString());

        agentModel.setPanNo(edtPan.getText().toString());
        agentModel.setIsLocal(1);
        agentModel.setIsConnectionVisible(isConnectionVisible);
        Logger.logInfo("setIsConnectionVisible = " + isConnectionVisible);
        agentModel.setModifiedDateTime(AppUtils.getCurrentIsoTime());
        agentModel.setModifiedBy(AppUtils.getUserId());

        // Only file names are sent: a new pick contributes its file's name, otherwise a stored
        // photo is cut to its last path segment, so "dir/a.jpg" becomes "a.jpg". An empty photo
        // stays empty.
        if (!StringUtils.isEmpty(photoPath)) {
            showProgress(true);
            agentModel.setPhoto(new File(photoPath).getName());
        } else if (!StringUtils.isEmpty(agentModel.getPhoto())) {
            File photoFile = new File(agentModel.getPhoto());
            agentModel.setPhoto(photoFile.getName());
        }

        // Calling showProgress(true) twice is harmless because each call dismisses the earlier
        // dialog first, leaving one on screen.
        showProgress(true);
        // Copied into a final local so the anonymous callback can read it.
        final boolean finalIsEdit = isEdit;
        ApiClient.enqueue("insert_update_agent", JobCardApplication.getApiClient().insertUpdateAgent(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), buildAgentParams(agentModel)),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse response) {
                        // On an error the dialog is hidden and the message shown; a reply with no
                        // data only hides the dialog, leaving the form open for another try.
                        if (error != null) {
                            showProgress(false);
                            AppUtils.showSnackbar(AddAgentActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                            return;
                        }
                        showProgress(false);
                        if (response != null && response.getData() != null) {
                            Logger.logInfo(response.toString());
                            try {
                                // Parses the reply data, saves it as a row in the agent table and
                                // takes the primary key from it. Any exception here is printed and
                                // skips onAgentSaved, so the screen stays open without a success
                                // message.
                                JSONObject agentObject = new JSONObject(response.getData().toString());
                                JobSlipPreviewKt.saveJsonObjectToTable(AgentOrganizationTable.tableName, agentObject);
                                agentModel.setAgentOrgId(agentObject.getString(AgentOrganizationTable.primaryKey));
                                onAgentSaved(finalIsEdit, agentModel);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Shows the picker dialog with this activity as listener, so its choices come back to
     * onCameraClick, onGalleryClick and onRemovePictureClick.
     */
    private void showImagePickerDialog() {
        ImagePickerDialogFragment dialogFragment = ImagePickerDialogFragment.newInstance(true);
        dialogFragment.setListener(this);
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
    }

    /**
     * Sends only the agent's key under the "delete_agent" tag, so it expects agentModel to hold an
     * existing agent. It stops early with a message when there is no network.
     */
    private void deleteAgent() {

        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        showProgress(true);

        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("pk_agentOrgID", agentModel.getAgentOrgId());

        ApiClient.enqueue("delete_agent",
                JobCardApplication.getApiClient().deleteAgent(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        requestParams
                ), new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse response) {

                        showProgress(false);
                        if (error != null) {
                            AppUtils.showSnackbar(AddAgentActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                            return;
                        }

                        // A missing reply or missing data counts as failure, and the local row is
                        // left untouched.
                        if (response == null || response.getData() == null) {
                            AppUtils.showSnackbar(AddAgentActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                            return;
                        }

                        Logger.logInfo(response.toString());
                        try {
                            // The data must parse as a JSON object, though its content is not
                            // used; a JSONException skips the local delete and leaves the screen
                            // open.
                            new JSONObject(response.getData().toString());
                            onDeleteSucceeded();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Removes the local row by key and isLocal after the server delete. A result of 0 or less
     * shows an error and keeps the screen open; otherwise the delete message is shown and the
     * screen finishes.
     */
    private void onDeleteSucceeded() {
        // The model returned in the result extras carries visibility 0 once deleted.
        agentModel.setIsConnectionVisible(0);
        final long result = JobCardApplication.database.deleteRecord(AgentOrganizationTable.tableName, AgentOrganizationTable.primaryKey, agentModel.getAgentOrgId(), agentModel.getIsLocal());

        if (result <= 0) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error), "", 1, null, false);
            return;
        }

        isDeleting = true;

        showResultAndFinish();
    }

    /**
     * Shows a success snackbar, then 300 ms later returns RESULT_OK with the agent id, the contact
     * name and the model (when present) and closes. The no-argument Handler posts to the calling
     * thread's looper, here the main thread.
     */
    private void showResultAndFinish() {
        showProgress(false);
        if (isDeleting) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.success_delete), "", 2, null, false);
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.success_save), "", 2, null, false);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent agentData = new Intent();
                agentData.putExtra("extra_agent_id", agentOrgId);
                agentData.putExtra("extra_agent_name", actvFullName.getText().toString());
                if (agentModel != null) {
                    agentData.putExtra("extra_data", agentModel);
                }
                setResult(RESULT_OK, agentData);
                finish();
            }
        }, 300);
    }

    /**
     * Fills the name field's suggestions with contacts matching the input. Below API 23, or
     * without READ_CONTACTS, it returns silently and no suggestions appear.
     */
    private void loadContacts(String input) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        contactList = AppUtils.findContacts(this, input);
        // Maps each contact map's "Name" and "Phone" keys to the two text views of the row layout.
        contactAdapter = new SimpleAdapter(this, contactList, R.layout.raw_custom_content_view,
                new String[]{"Name", "Phone"},
                new int[]{R.id.tvContactName, R.id.tvNumber});
        actvFullName.setAdapter(contactAdapter);

    }

    /**
     * Sets up the screen from the intent: the agent labels, an existing agent's data or a
     * prefilled name, field listeners, contact suggestions, the karigar toggle and the
     * connection-visibility toggle. It relies on onCreate having bound the views and set
     * canDelete.
     */
    private void initViews() {
        isKarigarFromIntent = getIntent().getBooleanExtra("extra_karigar", false);
        isFromDashboard = getIntent().getBooleanExtra("extra_is_from_dashboard", false);

        // The visibility row needs both the dashboard extra and the
        // "customerConnectionVisibility"/"can_view" right; for an existing agent it is checked
        // again below.
        lnrConnectionVisibility.setVisibility(isFromDashboard && AppUtils.hasUserRight("customerConnectionVisibility",
                "can_view") ? View.VISIBLE : View.GONE);
        inputPan.setVisibility(View.VISIBLE);
        imgUser.setImageResource(R.drawable.ic_agent_placeholder);

        txtBasicTitle.setText(getString(R.string.basic_detail_of_agent));
        btnSave.setText(getString(R.string.save_agent));
        tilName.setHint(getString(R.string.agency_name));
        tilContactPerson.setHint(getString(R.string.agent_name));

        edtName.requestFocus();
        // The mobile length cap comes from preferences, with a default of 10.
        setMobileMaxLength(PrefsStore.getInt("key_mobile_max_limit", 10));

        // An "extra_data" model puts the screen in view mode through populateFields, and its row
        // also hides the visibility toggle when agentId is "0". Otherwise "extra_title" prefills
        // the contact name with the cursor at the end of its trimmed length.
        if (getIntent().getSerializableExtra("extra_data") != null) {
            agentModel = (AgentModel) getIntent().getSerializableExtra("extra_data");
            setTitleText(agentModel.getAgentName());

            lnrConnectionVisibility.setVisibility(isFromDashboard && AppUtils.hasUserRight("customerConnectionVisibility",
                    "can_view") && !agentModel.getAgentId().equals("0") ? View.VISIBLE : View.GONE);

            populateFields();
        } else if (getIntent().getStringExtra("extra_title") != null) {
            actvFullName.setText(getIntent().getStringExtra("extra_title"));
            actvFullName.setSelection(actvFullName.getText().toString().trim().length());
        }

        edtGst.setOnFocusChangeListener(this);
        edtAddress.setOnFocusChangeListener(this);
        edtCity.setOnFocusChangeListener(this);
        // City and state cannot be typed into; they are filled only through onCityClick and
        // onStateClick, which open SelectionActivity.
        edtCity.setFocusableInTouchMode(false);
        edtCity.setCursorVisible(false);
        edtState.setFocusableInTouchMode(false);
        edtState.setCursorVisible(false);
        edtName.setOnFocusChangeListener(this);
        edtOfficePhone.setOnFocusChangeListener(this);
        edtContactMobile.setOnFocusChangeListener(this);
        actvFullName.setOnFocusChangeListener(this);

        edtContactMobile.addTextChangedListener(mobileWatcher);
        actvFullName.addTextChangedListener(contactNameWatcher);
        contactNameWatcher.bindAutoCompleteView(this, actvFullName, tilContactPerson, 4);
        mobileWatcher.bindEditText(this, edtContactMobile, tilMobile, 4);

        tilTransportAddress.setVisibility(View.GONE);

        edtTransport.setOnFocusChangeListener(this);
        edtTransport.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onSaveAgentClick(null);
            }
            return false;
        });

        edtTransport.setVisibility(View.GONE);
        edtOfficePhone.setVisibility(View.GONE);
        tilPhone.setVisibility(View.GONE);
        tilTransportDetaial.setVisibility(View.GONE);
        tilAgent.setVisibility(View.GONE);
        // Without the "agents"/"can_edit" right the button is hidden, so the user cannot unlock or
        // save.
        if (!AppUtils.hasUserRight("agents", "can_edit"))
            btnSave.setVisibility(View.GONE);


        // This runs after populateFields, which shows the right menu, so a user without the delete
        // right still ends with no delete menu.
        if (!canDelete) {
            setRightMenuVisible(false);
        }

        // Posted so it runs after layout, when txtImportContact's width is known; that width
        // becomes the name field's right padding so typed text does not run under the import
        // label.
        txtImportContact.post(() -> actvFullName.setPadding(8,
                (int) StringUtils.toDp(this, getResources().getDimension(R.dimen.dp_5)), txtImportContact.getWidth(),
                (int) StringUtils.toDp(this, getResources().getDimension(R.dimen.dp_5))));

        // Without contacts permission, an explanation dialog opens in mode 3; choosing it reaches
        // onItemSelected, which requests the permission with code 86.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            AppUtils.showPermissionDialog(this, getString(R.string.contact_permission_title),
                    String.format(getString(R.string.contact_permission_desc), titleText.getText().toString()),
                    3, this);
        }

        // Picking a suggestion fills the name and the normalized phone. Setting the name fires the
        // search watcher again, which can rebuild the suggestions from the new text.
        actvFullName.setOnItemClickListener((parent, view, position, id) -> {
            if (position < contactAdapter.getCount()) {
                Map<String, String> contact = (Map<String, String>) parent.getItemAtPosition(position);
                String name = contact.get("Name");
                String phone = contact.get("Phone");

                actvFullName.setText(name);
                actvFullName.setSelection(actvFullName.getText().length());
                edtContactMobile.setText(AppUtils.normalizePhoneNumber(phone));
            }
            contactList.clear();
        });

        actvFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A search runs only once the text is longer than 2 characters and has no "{";
                // "Ann" searches, while "An" does not.
                if (s.length() > 2 && !s.toString().contains("{")) {
                    loadContacts(String.valueOf(s));
                }
            }
        });

        // Tapping the karigar row flips isKarigarAgent and its checkbox icon; the value is used
        // only when saving.
        lnrKarigarAgent.setVisibility(isFromDashboard ? View.VISIBLE : View.GONE);
        lnrKarigarAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isKarigarAgent) {
                    isKarigarAgent = false;
                    cboxKarigarAgent.setImageResource(R.drawable.ic_checkbox);
                } else {
                    isKarigarAgent = true;
                    cboxKarigarAgent.setImageResource(R.drawable.ic_checkbox_active);
                }
            }
        });

        // A new agent starts as visible (1) with the "on" icon; an existing agent already got its
        // value in populateFields.
        if (agentModel == null) {
            isConnectionVisible = 1;
            imgConnectionVisibility.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_connection_visibility_on));
        }

        // Flipping visibility needs the "customerConnectionVisibility"/"can_edit" right and a
        // confirmation. A positive answer toggles 1 to 0 or 0 to 1 and swaps the icon. The change
        // reaches the server only on the next save.
        imgConnectionVisibility.setOnClickListener(view -> {

            if (!AppUtils.hasUserRight("customerConnectionVisibility", "can_edit"))
                return;
            DialogInterface.OnClickListener dialogInterface = (dialog, which) -> {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss();
                } else if (which == DialogInterface.BUTTON_POSITIVE) {

                    dialog.dismiss();
                    if (isConnectionVisible == 1) {
                        isConnectionVisible = 0;
                        imgConnectionVisibility.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_connection_visibility_off));
                    } else {
                        isConnectionVisible = 1;
                        imgConnectionVisibility.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_connection_visibility_on));
                    }
                }
            };

            AppUtils.showAlertDialog(this, "",
                    getString(R.string.customer_concent_mesg),
                    getString(R.string.yes), getString(R.string.no),
                    dialogInterface, true,
                    true);
        });
    }

    /**
     * Handles crop results. On success the cropped file is compressed and becomes photoPath, and
     * it is shown in the avatar with the screen marked dirty. A null compression result clears
     * photoPath, so the save sends no new photo. Both illegal-file errors show the same message.
     */
    private void setupImagePicker() {
        imageCropper.setCallback((result, sourceUri, outputDir, outputUri) -> {

            if (result == ImageCropper.CropResult.success) {
                if (outputUri != null && !StringUtils.isEmpty(outputUri.toString())) {
                    photoPath = outputUri.getPath();
                    File cropped = AppUtils.compressImage(this,
                            8, photoPath);

                    if (cropped == null) {
                        photoPath = "";
                    } else {
                        isDirty = true;
                        photoPath = cropped.getAbsolutePath();

                        GlideHelper.with(this).load(photoPath)
                                .placeholder(R.drawable.ic_agent_placeholder)
                                .error(R.drawable.ic_agent_placeholder)
                                .circleCrop()
                                .into(imgUser);

                    }
                }
            } else if (result == ImageCropper.CropResult.error_illegal_input_file) {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.input_file_error), "", 1, null, false);
            } else if (result == ImageCropper.CropResult.error_illegal_out_file) {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.input_file_error), "", 1, null, false);
            }
        });
    }

    /**
     * Clears all six error layouts so that, after validation, only the first failing field shows
     * an error.
     */
    private void clearValidationErrors() {
        tilName.setError(null);
        tilName.setErrorEnabled(false);
        tilPhone.setError(null);
        tilPhone.setErrorEnabled(false);
        tilContactPerson.setError(null);
        tilContactPerson.setErrorEnabled(false);
        tilMobile.setError(null);
        tilMobile.setErrorEnabled(false);
        tilGst.setError(null);
        tilGst.setErrorEnabled(false);
        inputPan.setError(null);
        inputPan.setErrorEnabled(false);
    }

    /**
     * Fills the form from agentModel and puts the screen in view mode. It keeps the old mobile,
     * country code and photo so that later code can compare them or delete the old file.
     */
    private void populateFields() {

        agentModel.setOldMobileNo(agentModel.getMobile());
        agentModel.setOldCountryCode(agentModel.getCountryCode());
        oldPhotoPath = agentModel.getPhoto();

        // If the agent name equals the contact person's name, ignoring case, the agency field is
        // left empty, because saveAgent would have copied the contact name there.
        if (!StringUtils.isEmpty(agentModel.getAgentName())) {
            edtName.setText(agentModel.getAgentName().equalsIgnoreCase(agentModel.getContactPerson()) ?
                    "" : agentModel.getAgentName());
        }else{
            edtName.setText("");
        }
        actvFullName.setText(agentModel.getContactPerson());
        edtOfficePhone.setText(agentModel.getContactPersonMobile());
        edtContactMobile.setText(agentModel.getMobile());
        edtPan.setText(agentModel.getPanNo());
        cityId = agentModel.getCityId();
        stateId = agentModel.getStateId();
        edtCity.setText(agentModel.getCityName());
        edtAddress.setText(agentModel.getAddress());
        edtGst.setText(agentModel.getGstNumber());

        isKarigarAgent = agentModel.getAgentType() == 2;

        if (agentModel.getIsConnectionVisible() == 1) {
            isConnectionVisible = 1;
            imgConnectionVisibility.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_connection_visibility_on));
        } else {
            isConnectionVisible = 0;
            imgConnectionVisibility.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_connection_visibility_off));
        }

        if (isKarigarAgent) {
            cboxKarigarAgent.setImageResource(R.drawable.ic_checkbox_active);
        } else {
            cboxKarigarAgent.setImageResource(R.drawable.ic_checkbox);
        }

        // Shows the stored photo as a circle, or the default agent drawable when there is none;
        // the placeholder covers loading and errors.
        GlideHelper.with(this).load(StringUtils.isEmpty(agentModel.getPhoto()) ? (Object) R.drawable.ic_agent_default : (Object) agentModel.getPhoto())
                .placeholder(R.drawable.ic_agent_placeholder)
                .error(R.drawable.ic_agent_placeholder)
                .circleCrop()
                .into(imgUser);

        // The same photo, blurred with radius 15 and sampling 2, fills the background image.
        GlideHelper.with(this).load(StringUtils.isEmpty(agentModel.getPhoto()) ? "http" : agentModel.getPhoto())
                .apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(15, 2)))
                .into(imgBlurBg);

        // Locks the fields, labels the button "edit" and shows the delete menu; initViews may hide
        // that menu again afterwards. Focus moves to the container so no field is focused.
        setFieldsEnabled(false);
        setRightMenuVisible(true);
        btnSave.setText(R.string.edit);
        lnrMain.requestFocus();
        if (agentModel != null) {
            lnrAdditionalDetails.setVisibility(View.VISIBLE);
            btnAddMoreInformation.setVisibility(View.GONE);
        }
    }

    /**
     * The toolbar back arrow also goes through onBackPressed, so it gets the same discard check.
     */
    @Override
    public void onBackClick() {
        super.onBackClick();
        onBackPressed();
    }


    /**
     * Each show dismisses any earlier dialog, then creates a new one and stores it in
     * progressDialog; hiding dismisses the latest one.
     */
    public void showProgress(boolean show) {
        // Exceptions from the dialog helpers are printed and ignored, so a dialog failure does not
        // interrupt a save or delete callback.
        try {
            if (show) {
                if (progressDialog != null) {
                    StringUtils.dismissDialog(progressDialog);
                }
                progressDialog = StringUtils.showProgressDialog(this, false);
            } else {
                StringUtils.dismissDialog(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks before deleting; "yes" marks the screen dirty and calls deleteAgent, and "no" only
     * closes the dialog.
     */
    public void showDeleteConfirmation() {

        DialogInterface.OnClickListener dialogInterface = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss();
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    isDirty = true;
                    dialog.dismiss();
                    deleteAgent();
                }
            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.delete),
                getString(R.string.delete_agent),
                getString(R.string.yes), getString(R.string.no),
                dialogInterface, true,
                true);
    }

    /**
     * Only RESULT_OK results are handled; any other result code is dropped, including image picker
     * and crop results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                // contact picker
                case 85:
                    // The mobile field is cleared first; handleContactResult then supplies
                    // contactPhone and contactName, which are copied into the form.
                    edtContactMobile.setText("");

                    handleContactResult(data);

                    edtContactMobile.setText(contactPhone);
                    actvFullName.setText(contactName.trim());
                    actvFullName.setSelection(actvFullName.getText().toString().trim().length());
                    break;
                // city / state selection
                case 11:
                    // Type 0 is a city: its id and title are stored, and while no state is chosen
                    // the city's state name and id come from "extra_name" and "extra_master_id".
                    // If a state is already set, picking a new city keeps the old state. Type 1
                    // sets the state directly.
                    int type = data.getIntExtra("extra_type", 0);
                    switch (type) {
                        case 0:
                            cityId = data.getIntExtra("extra_id", 0);
                            edtCity.setText(data.getStringExtra("extra_title"));
                            if (stateId == 0) {
                                edtState.setText(data.getStringExtra("extra_name"));
                                stateId = data.getIntExtra("extra_master_id", 0);
                            }
                            break;
                        case 1:
                            stateId = data.getIntExtra("extra_id", 0);
                            edtState.setText(data.getStringExtra("extra_title"));
                            break;
                    }

                    break;

                // Every other request code goes to both the image picker and the cropper, when
                // they exist.
                default:
                    if (imagePicker != null) {
                        imagePicker.handleActivityResult(requestCode, resultCode, data);
                    }
                    if (imageCropper != null) {
                        imageCropper.handleActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        }
    }


    /**
     * Hides the button and expands the additional-details section.
     */
    public void onAddMoreAdditionalInfoClick() {
        btnAddMoreInformation.setVisibility(View.GONE);
        AppUtils.expandViewWithArrow(lnrAdditionalDetails, null);
    }

    /**
     * The discard dialog appears only when the form is editable (label not "edit", compared
     * ignoring case) and isDirty is set; otherwise the screen closes at once.
     */
    @Override
    public void onBackPressed() {
        if (!btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit)) && isDirty) {
            showDiscardChangesDialog(false, getString(R.string.agent));
        } else {
            finish();
        }
    }

    /**
     * On API 23 and higher, capture starts through startCameraCapture; a camera permission grant
     * with code 23 later opens the picker. Older versions open the picker directly.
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
     * Opens SelectionActivity in city mode (type 0); the answer comes back with request code 11.
     */
    public void onCityClick() {
        startSelection(0, getString(R.string.select_city));
    }

    /**
     * Ignored for an expired user or while the form is in view mode. On API 23 and higher it marks
     * the permission as awaited and starts the permission-gated picker; a grant with code 86 then
     * opens it.
     */
    public void onContactClick() {
        if (AppUtils.handleExpiredUser(this)) return;
        if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit))) {
            return;
        }
        StringUtils.hideKeyboard(this);
        lnrMain.requestFocus();
        if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit))) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            awaitingContactsPermission = true;
            pickContactWithPermission();
        } else {
            startContactPicker();
        }
    }

    /**
     * The order matters: views are bound before anything touches them, canDelete is set before
     * initViews reads it, and setupImagePicker runs after initPicker(lnrMain) so it can install
     * the crop callback on imageCropper.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);
        ButterKnife.bind(this);

        bindViews();

        setTitleText(getString(R.string.add_agent));
        setBackArrowIcon();

        canDelete = AppUtils.hasUserRight("agents", "can_delete");
        if (canDelete) {
            setRightMenuIcon(R.drawable.ic_delete_white_24dp);
        }
        // The right menu starts hidden; populateFields shows it for an existing agent.
        hideRightMenu();

        initViews();

        initPicker(lnrMain);

        setupImagePicker();
    }

    /**
     * Cancels both network requests by the tags they were enqueued with before the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        ApiClient.cancel("insert_update_agent");
        ApiClient.cancel("delete_agent");
        super.onDestroy();
    }

    /**
     * Any focus change marks the screen dirty. When a known field changes focus, the errors on the
     * other layouts are cleared, and that field's own error is cleared only once focus leaves it.
     * The numeric-id cases follow the same pattern, each keeping one layout's error while focused.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        isDirty = true;
        switch (v.getId()) {
            case R.id.edt_contact_person:
                tilName.setError(null);
                tilName.setErrorEnabled(false);
                tilPhone.setError(null);
                tilPhone.setErrorEnabled(false);
                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);
                tilGst.setError(null);
                tilGst.setErrorEnabled(false);
                if (!hasFocus) {
                    tilContactPerson.setError(null);
                    tilContactPerson.setErrorEnabled(false);
                }
                break;

            case 2131297042:
                tilName.setError(null);
                tilName.setErrorEnabled(false);
                tilPhone.setError(null);
                tilPhone.setErrorEnabled(false);
                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);
                tilContactPerson.setError(null);
                tilContactPerson.setErrorEnabled(false);
                if (!hasFocus) {
                    tilGst.setError(null);
                    tilGst.setErrorEnabled(false);
                }
                break;

            case 2131297091:
                tilName.setError(null);
                tilName.setErrorEnabled(false);
                tilPhone.setError(null);
                tilPhone.setErrorEnabled(false);
                tilContactPerson.setError(null);
                tilContactPerson.setErrorEnabled(false);
                tilGst.setError(null);
                tilGst.setErrorEnabled(false);
                if (!hasFocus) {
                    tilMobile.setError(null);
                    tilMobile.setErrorEnabled(false);
                }
                break;

            case 2131297093:
                tilPhone.setError(null);
                tilPhone.setErrorEnabled(false);
                tilContactPerson.setError(null);
                tilContactPerson.setErrorEnabled(false);
                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);
                tilGst.setError(null);
                tilGst.setErrorEnabled(false);
                if (!hasFocus) {
                    tilName.setError(null);
                    tilName.setErrorEnabled(false);
                }
                break;

            case R.id.edt_phone:
                tilName.setError(null);
                tilName.setErrorEnabled(false);
                tilContactPerson.setError(null);
                tilContactPerson.setErrorEnabled(false);
                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);
                tilGst.setError(null);
                tilGst.setErrorEnabled(false);
                if (!hasFocus) {
                    tilPhone.setError(null);
                    tilPhone.setErrorEnabled(false);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Gallery picks are limited to 1000 by 1000; nothing happens when no picker exists.
     */
    @Override
    public void onGalleryClick() {
        if (imagePicker == null) return;
        imagePicker.setMaxSize(1000, 1000);
        imagePicker.openGallery(this);
    }

    /**
     * Ignored for an expired user or in view mode. Resetting photoPath first means that cancelling
     * the picker leaves no new photo for the save.
     */
    public void onImageClick() {
        if (AppUtils.handleExpiredUser(this)) return;
        if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit))) {
            return;
        }
        lnrMain.requestFocus();
        StringUtils.hideKeyboard(this);
        photoPath = null;
        showImagePickerDialog();
    }


    @Override
    public void onRemovePictureClick() {
        imgUser.setImageResource(R.drawable.ic_agent_placeholder);
        // The pending pick is dropped, and so is the agent's stored photo name, so a save sends
        // none.
        photoPath = null;
        if (agentModel != null)
            agentModel.setPhoto("");
    }

    /**
     * Code 23 (camera) opens the picker only when the single result is granted. Code 86 (contacts)
     * opens the contact picker only after onContactClick set awaitingContactsPermission. Other
     * codes go to the image picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // camera permission
            case 23:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                } else {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.camera_permission), "",
                            1, null, false);
                }
                break;
            // contacts permission
            case 86: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    if (awaitingContactsPermission) {
                        startContactPicker();
                    }
                } else {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.contacts_permission), "",
                            1, null, false);
                }

                break;
            }
            default:
                if (imagePicker != null) {
                    imagePicker.handlePermissionResult(requestCode, permissions, grantResults);
                }
                break;
        }
    }

    /**
     * Restores the picker and cropper state that onSaveInstanceState stored, so a pick in progress
     * survives recreation.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imagePicker.restoreState(savedInstanceState);
        imageCropper.restoreState(savedInstanceState);
    }

    /**
     * The delete icon leads to the confirmation unless the user is expired.
     */
    @Override
    public void onRightMenuClick(View rightMenu) {
        if (AppUtils.handleExpiredUser(this)) return;
        showDeleteConfirmation();
    }

    /**
     * In view mode the first tap only unlocks the form. Otherwise validation runs 100 ms later on
     * scrollView's queue and stops at the first failing check, focusing that field and showing its
     * error; only when every check passes does saveAgent run.
     */
    public void onSaveAgentClick(View view) {

        StringUtils.hideKeyboard(this);
        if (AppUtils.handleExpiredUser(this)) return;
        if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit))) {
            setFieldsEnabled(true);
            return;
        }
        scrollView.postDelayed(() -> {
            lnrMain.requestFocus();

            clearValidationErrors();
            // The contact person's name is required; the view scrolls to the top where that field
            // sits.
            if (StringUtils.isEmpty(actvFullName.getText().toString())) {
                actvFullName.requestFocus();
                tilContactPerson.setErrorEnabled(true);
                tilContactPerson.setError(getString(R.string.error_agent_name));
                scrollView.scrollTo(0, 0);
            } else if (StringUtils.isEmpty(edtContactMobile.getText().toString()) ||
                    edtContactMobile.getText().toString().trim().length() < PrefsStore.getInt("key_mobile_min_limit", 10)) {
                edtContactMobile.requestFocus();
                tilMobile.setErrorEnabled(true);
                tilMobile.setError(getString(R.string.phone_valid));

            } else if (!StringUtils.isEmpty(edtGst.getText().toString()) && (edtGst.getText().toString().trim().length() < 15 || !GstinValidator.isValidGstin(edtGst.getText().toString()))) {
                edtGst.requestFocus();
                tilGst.setErrorEnabled(true);
                tilGst.setError(getString(R.string.gst_no_valid));

            } else if (!StringUtils.isEmpty(edtContactMobile.getText().toString()) && edtContactMobile.getText().toString().equalsIgnoreCase(PrefsStore.getStringOrEmpty("key_mobile"))) {
                edtContactMobile.requestFocus();
                tilMobile.setErrorEnabled(true);
                tilMobile.setError(getString(R.string.mobile_same_as_org_error));
            } else if (!StringUtils.isEmpty(edtPan.getText().toString()) && edtPan.getText().toString().trim().length() < 10) {
                edtPan.requestFocus();
                inputPan.setErrorEnabled(true);
                inputPan.setError(getString(R.string.valid_pan));
            } else {
                AppUtils.logEventWithParam(this, "save_agent", "Agent", "save agent");
                saveAgent();
            }
        }, 100);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imagePicker != null) {
            imagePicker.saveState(outState);
        }
        if (imageCropper != null) {
            imageCropper.saveState(outState);
        }
    }

    public void onStateClick() {
        startSelection(1, getString(R.string.select_state));
    }

    /**
     * Replaces all input filters on the mobile field with a single length cap; with 10, an 11th
     * digit is rejected.
     */
    public void setMobileMaxLength(int maxLength) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        edtContactMobile.setFilters(FilterArray);//it is mobile edittext
    }

    /**
     * Refresh events are ignored on this screen.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Sets isDirty directly, so a false value can clear earlier changes.
     */
    @Override
    public void onLoadingChanged(boolean hasChanges) {
        isDirty = hasChanges;
    }

    /**
     * ValidationCallback hook; it hides a layout's error.
     */
    @Override
    public void clearError(TextInputLayout textInputLayout) {
        textInputLayout.setErrorEnabled(false);
    }

    /**
     * ValidationCallback hook; it shows the given message on the layout.
     */
    @Override
    public void showError(TextInputLayout textInputLayout, String error) {
        textInputLayout.setError(error);
    }

    /**
     * Mode 1 reopens the image picker dialog and mode 3 requests contacts permission with code 86;
     * other modes are ignored.
     */
    @Override
    public void onItemSelected(int mode) {
        if (mode == 1) {
            ImagePickerDialogFragment dialogFragment = ImagePickerDialogFragment.newInstance(true);
            dialogFragment.setListener(this);
            dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
        } else if (mode == 3) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                    86);

        }
    }

    /**
     * Opens SelectionActivity for a city (0) or state (1) with request code 11, after moving focus
     * off the fields; onActivityResult reads the answer.
     */
    private void startSelection(int type, String title) {
        if (AppUtils.handleExpiredUser(this)) return;
        lnrMain.requestFocus();
        Intent intent = new Intent(this, SelectionActivity.class);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_title", title);
        startActivityForResult(intent, 11);
    }

    /**
     * Builds the request body from the model under the server's field names. These include the
     * numeric ids, visibility, audit fields, record status and type; an empty pk_agentOrgID marks
     * a new agent.
     */
    private JsonObject buildAgentParams(AgentModel agent) {
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("pk_agentOrgID", agent.getAgentOrgId());
        requestParams.addProperty("agentName", agent.getAgentName());
        requestParams.addProperty("fk_agentID", agent.getAgentId());
        requestParams.addProperty("fk_organizationID", Integer.valueOf(agent.getOrganizationId()));
        requestParams.addProperty("mobile", agent.getMobile());
        requestParams.addProperty("countryCode", agent.getCountryCode());
        requestParams.addProperty("photo", agent.getPhoto());

        requestParams.addProperty("contactPerson", agent.getContactPerson());
        requestParams.addProperty("contactPersonMobile", agent.getContactPersonMobile());
        requestParams.addProperty("fk_stateID", agent.getStateId());
        requestParams.addProperty("fk_cityID", Integer.valueOf(agent.getCityId()));
        requestParams.addProperty("address", agent.getAddress());
        requestParams.addProperty("GSTNumber", agent.getGstNumber());
        requestParams.addProperty("PANNumber", agent.getPanNo());
        requestParams.addProperty("isConnectionVisible", Integer.valueOf(agent.getIsConnectionVisible()));
        requestParams.addProperty("createdDateTime", agent.getCreatedDateTime());
        requestParams.addProperty("createdBy", Integer.valueOf(agent.getCreatedBy()));
        requestParams.addProperty("modifiedDateTime", agent.getModifiedDateTime());
        requestParams.addProperty("modifiedBy", Integer.valueOf(agent.getModifiedBy()));

        requestParams.addProperty("recordStatus", Integer.valueOf(agent.getRecordStatus()));
        requestParams.addProperty("type", Integer.valueOf(agent.getAgentType()));

        return requestParams;
    }

    /**
     * After a successful save, records the new photo in the image table under the agent's key and
     * deletes the previous photo file, but only when a new photo was picked; then it shows the
     * result and closes.
     */
    private void onAgentSaved(boolean isEdit, AgentModel agent) {
        agentOrgId = agent.getAgentOrgId();

        if (!StringUtils.isEmpty(photoPath)) {
            JobCardApplication.database.insertImage(agent.getPhoto(), 8,
                    agent.getAgentOrgId(), 1,
                    false, 1);

            if (!StringUtils.isEmpty(oldPhotoPath)) {
                FileUtils.deleteFile(new File(oldPhotoPath));
            }
        }

        showResultAndFinish();
    }
}
