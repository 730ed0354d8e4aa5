/*
 * A screen for creating, viewing and editing one customer record; the same form serves all three.
 * When the intent carries a CustomerModel under "extra_data", the form is filled and locked, and
 * the save button reads "edit"; tapping it unlocks the fields. A valid save copies the fields into
 * the model, stores the transport name locally and posts the model to the insert_update_customer
 * call. A successful response is written to the customer table, then saveCustomerLocally and
 * finishWithResult send the values back to the caller. Deleting runs confirmDelete,
 * deleteCustomerRemote, deleteCustomerLocally, then finishWithResult. The pickers for state, city,
 * category, agent, contact and photo report back through onActivityResult and the listener
 * methods, which update the shared id fields that the save reads.
 */
package com.fentador.masters;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.GlideHelper;
import com.fentador.JobCardApplication;
import com.fentador.LoadingListener;
import com.fentador.OnItemLongClickListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.SelectionActivity;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.database.BaseTable;
import com.fentador.database.CustomerOrganizationTable;
import com.fentador.database.StaffMappingTable;
import com.fentador.database.TransportMasterTable;
import com.fentador.events.ValidationCallback;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.ImageCropper;
import com.fentador.logging.Logger;
import com.fentador.model.CustomerModel;
import com.fentador.model.TransportModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.FieldValidationWatcher;
import com.fentador.utils.FileUtils;
import com.fentador.utils.GstinValidator;
import com.fentador.utils.PrefsStore;
import com.fentador.view.CircleImageView;

import com.google.gson.JsonObject;

import jp.wasabeef.glide.transformations.BlurTransformation;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each interface is implemented so that another component can call back into this screen: the
 * image picker dialog, the field watchers, the permission dialog, the GST popup and the loading
 * listener.
 */
public class AddCustomerActivity extends BaseToolbarActivity implements ImagePickerDialogFragment.Listener, ValidationCallback,
        View.OnFocusChangeListener, OnRefreshListener, LoadingListener, OnSelectionListener, OnItemLongClickListener {
    @BindView(R.id.lnrMain)
    LinearLayout lnrMain;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.img_blur_bg)
    ImageView imgBlurBg;

    @BindView(R.id.img_user)
    CircleImageView imgUser;

    @BindView(R.id.edt_name)
    EditText edtName;

    /**
     * Holds the contact person's name. It is also a suggestion box whose adapter loadContacts
     * replaces as the user types.
     */
    @BindView(R.id.edt_contact_person)
    AutoCompleteTextView actvFullName;

    @BindView(R.id.txtImportContact)
    TextView txtImportContact;

    @BindView(R.id.edt_city)
    EditText edtCity;

    /**
     * The "phone" field is sent as contactPersonMobile. The separate contact-mobile field below is
     * sent as the customer's mobile.
     */
    @BindView(R.id.edt_phone)
    EditText edtOfficePhone;

    /**
     * The required mobile number: setMaxMobileLength caps its length and onSaveCustomerClick
     * enforces a minimum.
     */
    @BindView(R.id.edt_contact_person_mobile)
    EditText edtContactMobile;

    @BindView(R.id.edt_state)
    EditText edtState;

    @BindView(R.id.input_state)
    TextInputLayout inputState;

    @BindView(R.id.input_email)
    TextInputLayout input_email;

    @BindView(R.id.edt_address)
    EditText edtAddress;

    @BindView(R.id.edt_gst)
    EditText edtGst;

    @BindView(R.id.input_gst)
    TextInputLayout inputGst;


    @BindView(R.id.edt_pan)
    EditText edtPan;

    @BindView(R.id.input_pan)
    TextInputLayout inputPan;

    @BindView(R.id.edt_tin)
    EditText edtTin;

    /**
     * Hidden in initViews; the discount value comes from the category chosen instead of this
     * input.
     */
    @BindView(R.id.edt_discount)
    EditText edtDiscount;

    @BindView(R.id.edt_email)
    EditText edt_email;

    @BindView(R.id.edt_alter_phone)
    EditText edt_alter_phone;


    @BindView(R.id.edt_agent)
    EditText edtAgent;

    @BindView(R.id.edt_transport_name)
    EditText edtTransportName;

    @BindView(R.id.edt_transport_address)
    EditText edtTransportAddress;

    @BindView(R.id.lnrAdditionalDetails)
    LinearLayout lnrAdditionalDetails;

    @BindView(R.id.btnAddMoreInformation)
    RelativeLayout btnAddMoreInformation;

    /**
     * The button label doubles as the mode flag. "edit" means the form is read-only and "update"
     * means it is editable, and several handlers compare this text to decide what to do.
     */
    @BindView(R.id.btnSave)
    Button btnSave;

    @BindView(R.id.edtGstType)
    EditText edtGstType;

    @BindView(R.id.lnrCategory)
    LinearLayout lnrCategory;

    @BindView(R.id.edtCategory)
    EditText edtCategory;

    @BindView(R.id.imgClear)
    AppCompatImageView imgClear;


    @BindView(R.id.tilTransportAddress)
    TextInputLayout tilTransportAddress;

    @BindView(R.id.tilAgent)
    TextInputLayout tilAgent;

    @BindView(R.id.tilGstType)
    TextInputLayout tilGstType;

    @BindView(R.id.tilCategory)
    TextInputLayout tilCategory;

    @BindView(R.id.tilMobile)
    TextInputLayout tilMobile;

    @BindView(R.id.tilContactPerson)
    TextInputLayout tilContactPerson;

    @BindView(R.id.tilPhone)
    TextInputLayout tilPhone;

    @BindView(R.id.tilName)
    TextInputLayout tilName;


    @BindView(R.id.txtBasicTitle)
    TextView txtBasicTitle;

    @BindView(R.id.imgConnectionVisibility)
    AppCompatImageView imgConnectionVisibility;

    @BindView(R.id.lnrConnectionVisibility)
    LinearLayout lnrConnectionVisibility;


    /**
     * Sent as isConnectionVisible, as 1 for on and 0 for off; initViews starts a new customer at 1
     * and populateFields copies the stored value.
     */
    private int connectionVisible = 0;

    /**
     * Taken from "extra_org_id". onSaveCustomerClick unlocks the fields only when
     * AppUtils.isCurrentOrganization(orgId) returns false.
     */
    private String orgId = "";
    /**
     * Filled from the customer after a successful save and returned to the caller as "extra_id".
     */
    private String customerOrgId = "";
    private boolean fromDashboard = false;
    /**
     * Focus changes, selections, picks and onLoadingChanged all set this; onBackPressed reads it
     * to decide whether to ask before leaving.
     */
    private boolean hasChanges;
    /**
     * Read from "extra_minutes" (default 2.0) and passed back unchanged in the result.
     */
    private double minutes;
    /**
     * Set only when the user taps the import-contact label, so a contacts permission granted from
     * the startup dialog does not open the contact picker.
     */
    private boolean pickingContact = false;

    private String categoryId = "";
    private String discount = "";
    /**
     * Position in gstTypes of the chosen GST type, or -1 when none is chosen.
     */
    private int gstTypeIndex = -1;
    private int cityId;
    private int stateId;
    /**
     * Always gstTypeIndex + 1 once a type is picked: choosing the third entry (index 2) gives id
     * 3. A value of -1 means none is chosen.
     */
    private int gstTypeId = -1;
    private String agentId = "";
    private PopupWindow gstPopup;
    private SimpleAdapter contactAdapter;
    /**
     * Backs contactAdapter; loadContacts replaces it for each query and the item-click handler
     * clears it after each pick.
     */
    private ArrayList<Map<String, String>> contacts = new ArrayList<>();
    private ArrayList<String> gstTypes = new ArrayList<>();
    /**
     * Absolute path of the compressed, cropped photo picked in this session. Null or empty means
     * no new photo to save.
     */
    private String photoPath;
    /**
     * Null for a new customer until submitCustomer creates it; otherwise the model passed in
     * through the intent.
     */
    private CustomerModel customer;
    /**
     * The photo stored when the screen opened; its file is deleted after a new photo is saved.
     */
    private String oldPhotoPath;
    private Dialog progressDialog;
    private FieldValidationWatcher contactNameWatcher = new FieldValidationWatcher();
    private FieldValidationWatcher contactMobileWatcher = new FieldValidationWatcher();
    private boolean canDelete;
    /**
     * Tells finishWithResult whether to show the delete or the save success message.
     */
    private boolean wasDeleted;

    /**
     * Runs only after the server accepted the customer. customerExists is false when this save
     * created the customer, and that case also adds the staff mapping row.
     */
    private void saveCustomerLocally(boolean customerExists) {
        // The id the server returned is copied here so finishWithResult can return it as
        // "extra_id".
        customerOrgId = customer.getCustomerOrgId();
        String staffId = JobCardApplication.database.getStaffId();
        // A new customer created by a staff user (role 9) is mapped to that staff member
        if (!customerExists && !StringUtils.isEmpty(staffId) && PrefsStore.getInt2("key_role_id", 0) == 9) {
            // The mapping row gets a timestamp key, record status 1 and isLocal 1, and it links
            // the current user, the staff id and the new customer org id.
            ContentValues mappingValues = new ContentValues();
            mappingValues.put(StaffMappingTable.primaryKey, AppUtils.buildTimestampKey(this));
            mappingValues.put(StaffMappingTable.userKey, AppUtils.getUserId());
            mappingValues.put(StaffMappingTable.staffKey, staffId);
            mappingValues.put(StaffMappingTable.customerOrgKey, customerOrgId);
            mappingValues.put(BaseTable.fkOrganizationId, AppUtils.getOrganizationId());
            mappingValues.put(StaffMappingTable.type, 1);
            mappingValues.put(BaseTable.referenceId, 0);
            mappingValues.put(BaseTable.createdBy, AppUtils.getUserId());
            mappingValues.put(BaseTable.createdDateTime, AppUtils.getCurrentIsoTime());
            mappingValues.put(BaseTable.recordStatus, 1);
            mappingValues.put(BaseTable.modifiedDateTime, AppUtils.getCurrentIsoTime());
            mappingValues.put(BaseTable.modifiedBy, AppUtils.getUserId());
            mappingValues.put(BaseTable.isLocal, 1);
            JobCardApplication.database.insertRecord(StaffMappingTable.tableName, mappingValues);
        }

        // The image record is written, and the old photo file deleted, only when a new photo was
        // picked in this session; removing a photo alone leaves both untouched.
        if (!StringUtils.isEmpty(photoPath)) {
            JobCardApplication.database.insertImage(customer.getPhoto(), 3, customer.getCustomerOrgId(), 1, false, 1);
            if (!StringUtils.isEmpty(oldPhotoPath)) {
                FileUtils.deleteFile(new File(oldPhotoPath));
            }
        }

        finishWithResult();
    }

    /**
     * Toggles every editable input together and relabels the save button. The new label switches
     * the mode that the button, image and contact handlers check.
     */
    private void setFieldsEnabled(boolean enabled) {
        edtName.setEnabled(enabled);
        actvFullName.setEnabled(enabled);
        edtOfficePhone.setEnabled(enabled);
        edtContactMobile.setEnabled(enabled);
        edtCity.setEnabled(enabled);
        edtState.setEnabled(enabled);
        edtAddress.setEnabled(enabled);
        edtGst.setEnabled(enabled);
        edtPan.setEnabled(enabled);
        edt_email.setEnabled(enabled);
        edt_alter_phone.setEnabled(enabled);
        edtCategory.setEnabled(enabled);
        edtGstType.setEnabled(enabled);
        imgClear.setEnabled(enabled);
        edtAgent.setEnabled(enabled);
        edtTransportName.setEnabled(enabled);
        edtTransportAddress.setEnabled(enabled);
        btnAddMoreInformation.setEnabled(enabled);
        this.imgConnectionVisibility.setEnabled(enabled);

        if (enabled) {
            btnSave.setText(getString(R.string.update));
        } else {
            btnSave.setText(getString(R.string.edit));
        }
    }

    /**
     * Reached only from a passed validation in onSaveCustomerClick. An expired user stops here
     * before any change to the model or any progress dialog.
     */
    private void submitCustomer() {
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }

        showProgress(true);
        boolean isUpdating = true;
        // No model means a new customer: it gets empty ids, creation stamps and record status 1,
        // and the server assigns pk_customerOrgID.
        if (customer == null) {
            isUpdating = false;
            customer = new CustomerModel();
            customer.setCustomerOrgId("");
            customer.setCreatedDateTime(AppUtils.getCurrentIsoTime());
            customer.setCreatedBy(AppUtils.getUserId());
            customer.setReferenceId(0);
            customer.setRecordStatus(1);
            customer.setOrganizationId(AppUtils.getOrganizationId());
            customer.setCustomerId("");

            if (!StringUtils.isEmpty(photoPath)) {
                customer.setPhoto(new File(photoPath).getName());
            }

        } else if (customer.getIsLocal() == 0) {
            customer.setReferenceId(1);
        }
        // Every save copies all form fields over the model, so a field the user cleared is sent as
        // empty.
        customer.setCustomerName(edtName.getText().toString());
        customer.setContactPerson(actvFullName.getText().toString());
        customer.setContactPersonMobile(edtOfficePhone.getText().toString());
        customer.setMobile(edtContactMobile.getText().toString());
        customer.setEmail(edt_email.getText().toString());
        customer.setAlterMobile(edt_alter_phone.getText().toString());
        customer.setCityId(cityId);
        customer.setStateId(stateId);
        customer.setAgentId(agentId);
        customer.setPANNumber(edtPan.getText().toString());
        customer.setIsConnectionVisible(connectionVisible);
        customer.setAddress(edtAddress.getText().toString());
        customer.setGstNumber(edtGst.getText().toString());
        customer.setGstTypeId(gstTypeId);
        customer.setCategoryName(edtCategory.getText().toString());
        customer.setCategoryId(categoryId);
        customer.setTransportName(edtTransportName.getText().toString());
        customer.setTransportAddress(edtTransportAddress.getText().toString());
        customer.setIsLocal(1);
        customer.setModifiedDateTime(AppUtils.getCurrentIsoTime());
        customer.setModifiedBy(AppUtils.getUserId());

        // A new pick sends that file's name. Otherwise a stored photo path is cut to its file
        // name, so "dir/pic.jpg" is sent as "pic.jpg".
        if (!StringUtils.isEmpty(photoPath)) {
            showProgress(true);
            customer.setPhoto(new File(photoPath).getName());
        } else if (!StringUtils.isEmpty(customer.getPhoto())) {
            File file = new File(customer.getPhoto());
            customer.setPhoto(file.getName());
        }
        // The transport row is written before the request is sent, so it stays stored even when
        // the request fails.
        saveTransportLocally();

        // A final copy of the flag for use inside the callback.
        final boolean customerExists = isUpdating;

        // Sent under the "insert_update_customer" tag, which onDestroy cancels by name.
        ApiClient.enqueue("insert_update_customer", JobCardApplication.getApiClient().insertUpdateCustomer(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), buildCustomerRequest(customer)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                showProgress(false);
                if (errorResponse != null) {
                    showProgress(false);
                    // A new customer that failed to save is built again on the next attempt.
                    if (!customerExists) customer = null;
                    AppUtils.showSnackbar(AddCustomerActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                } else {
                    // When the response has data, it is parsed as one JSON object, saved to the
                    // customer table, and its pk_customerOrgID is copied into the model. An empty
                    // response closes the progress dialog and keeps the screen open without a
                    // message.
                    if (response != null && response.getData() != null) {
                        Logger.logErrorTrace(response.toString());
                        try {
                            JSONObject objectCustomer = new JSONObject(response.getData().toString());
                            JobSlipPreviewKt.saveJsonObjectToTable(CustomerOrganizationTable.tableName, objectCustomer);
                            customer.setCustomerOrgId(objectCustomer.optString("pk_customerOrgID"));
                            saveCustomerLocally(customerExists);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

            }
        });
    }

    /**
     * Opens the photo source dialog. The choice comes back through onCameraClick, onGalleryClick
     * or onRemovePictureClick.
     */
    private void openImagePicker5() {
        ImagePickerDialogFragment dialogFragment = ImagePickerDialogFragment.newInstance(true);
        dialogFragment.setListener(this);
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
    }

    /**
     * Builds a fresh transport row from the transport name field with a new timestamp key and
     * local, active flags. The name column and the primary key column are both passed to
     * insertOrUpdate with the row.
     */
    private void saveTransportLocally() {
        TransportModel transport = new TransportModel();
        transport.setTransportId(AppUtils.buildTimestampKey(this));
        transport.setCreatedDateTime(AppUtils.getCurrentIsoTime());
        transport.setCreatedBy(AppUtils.getUserId());
        transport.setReferenceId(0);
        transport.setRecordStatus(1);
        transport.setIsLocal(1);
        transport.setModifiedDateTime(AppUtils.getCurrentIsoTime());
        transport.setModifiedBy(AppUtils.getUserId());
        transport.setOrganizationID(AppUtils.getOrganizationId());
        transport.setTransportName(edtTransportName.getText().toString());

        JobCardApplication.database.insertOrUpdate(TransportMasterTable.tableName, TransportMasterTable.transportName,
                TransportMasterTable.primaryKey, transport.getContentValue(), false, false);
    }

    /**
     * Needs a network connection: without one it shows the internet error and changes nothing. On
     * success the local delete follows.
     */
    private void deleteCustomerRemote() {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        showProgress(true);
        JsonObject params = new JsonObject();
        params.addProperty("pk_customerOrgID", customer.getCustomerOrgId());

        ApiClient.enqueue("delete_customer", JobCardApplication.getApiClient().deleteCustomer(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), params), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                showProgress(false);
                // A server error only shows its message; the local record is kept.
                if (errorResponse != null) {
                    AppUtils.showSnackbar(AddCustomerActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                } else {
                    if (response != null && response.getData() != null) {
                        Logger.logErrorTrace(response.toString());
                        try {
                            // The parse only checks that the data is a JSON object; a
                            // JSONException leaves the customer in place and the screen open.
                            new JSONObject(response.getData().toString());
                            deleteCustomerLocally();
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        AppUtils.showSnackbar(AddCustomerActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    }
                }
            }
        });

    }

    /**
     * Suggestions are loaded only on API 23 or later with READ_CONTACTS granted; otherwise the
     * current adapter is left as it is.
     */
    private void loadContacts(String str) {
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            contacts = AppUtils.findContacts(this, str);
            // The adapter maps each contact's "Name" and "Phone" entries onto the two text views
            // of the row layout.
            contactAdapter = new SimpleAdapter(this, contacts, R.layout.raw_custom_content_view,
                    new String[]{"Name", "Phone"}, new int[]{R.id.tvContactName, R.id.tvNumber});
            actvFullName.setAdapter(contactAdapter);
        }
    }


    /**
     * The model's connection flag is reset before the row is removed, so the model returned as
     * "extra_data" reports 0.
     */
    private void deleteCustomerLocally() {
        customer.setIsConnectionVisible(0);

        // deleteRecord returns a count: zero or less means nothing was removed, so the screen
        // stays open with an error. The customer's isLocal value is passed to the call.
        if (JobCardApplication.database.deleteRecord(CustomerOrganizationTable.tableName, CustomerOrganizationTable.primaryKey, customer.getCustomerOrgId(), customer.getIsLocal()) <= 0) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error), "", 1, null, false);
        } else {
            wasDeleted = true;
            finishWithResult();
        }
    }

    /**
     * Closes progress and shows the success message at once. The sync start, the result intent and
     * finish() run 300 ms later through a Handler on the current thread's looper.
     */
    private void finishWithResult() {
        showProgress(false);
        if (wasDeleted) {
            AppUtils.showSnackbar(this, lnrMain, " " + getString(R.string.success_delete), "", 2, null, false);
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.success_save), "", 2, null, false);
        }

        new Handler().postDelayed(() -> {
            AppUtils.startSyncData(this);
            Intent data = new Intent();

            Logger.logErrorTrace("goBack customerOrgId " + customerOrgId);
            // The caller gets the saved values: the org id, the name, the agent, the transporter,
            // the mobile, the discount, the state id as "extra_bill_id", the state and city names,
            // the GST type id and the minutes.
            data.putExtra("extra_id", customerOrgId);
            data.putExtra("extra_title", Objects.requireNonNull(edtName.getText()).toString());
            data.putExtra("extra_agent_id", StringUtils.isEmpty(agentId) ? "" : agentId);
            data.putExtra("extra_agent_name", Objects.requireNonNull(edtAgent.getText()).toString());
            data.putExtra("extra_transporter_name", Objects.requireNonNull(edtTransportName.getText()).toString());
            data.putExtra("extra_mobile", Objects.requireNonNull(edtContactMobile.getText()).toString());
            data.putExtra("extra_discount", discount);
            data.putExtra("extra_bill_id", customer.getStateId());
            data.putExtra("extra_state", Objects.requireNonNull(edtState.getText()).toString());
            data.putExtra("extra_gst_type_id", customer.getGstTypeId());
            data.putExtra("extra_city", Objects.requireNonNull(edtCity.getText()).toString());
            // categoryId may be null when the category screen returned no "extra_id", and then the
            // extra is left out.
            if (categoryId != null)
                data.putExtra("extra_master_id", Objects.requireNonNull(categoryId));
            data.putExtra("extra_minutes", minutes);
            if (customer != null)
                data.putExtra("extra_data", customer);
            setResult(RESULT_OK, data);
            finish();
        }, 300);
    }

    /**
     * Order matters here. gstTypes must be filled before populateFields, which looks up the stored
     * GST type by index, and customer must be set before the connection-visibility default below
     * checks it.
     */
    private void initViews() {
        imgUser.setImageResource(R.drawable.ic_customer_placeholder);

        inputState.setVisibility(View.VISIBLE);

        input_email.setVisibility(View.VISIBLE);

        txtBasicTitle.setText(getString(R.string.basic_detail_of_customer));

        edtName.requestFocus();

        // The maximum mobile length comes from preferences, with 10 as the default.
        setMaxMobileLength(PrefsStore.getInt2("key_mobile_max_limit", 10));

        gstTypes.addAll(Arrays.asList(getResources().getStringArray(R.array.customer_gstType_array)));

        if (!StringUtils.isEmpty(getIntent().getStringExtra("extra_org_id"))) {
            orgId = getIntent().getStringExtra("extra_org_id");
        } else {
            orgId = "";
        }

        // A passed-in customer opens the screen read-only with its name as the title. Otherwise an
        // optional "extra_title" prefills the name with the cursor placed after the trimmed text.
        if (getIntent().getSerializableExtra("extra_data") != null) {
            customer = (CustomerModel) getIntent().getSerializableExtra("extra_data");
            setTitleText(customer.getCustomerName());
            populateFields();
        } else {
            if (!(getIntent().getStringExtra("extra_title") == null)) {
                edtName.setText(getIntent().getStringExtra("extra_title"));
                edtName.setSelection(Objects.requireNonNull(edtName.getText()).toString().trim().length());
            }
        }

        fromDashboard = getIntent().getBooleanExtra("extra_is_from_dashboard", false);
        // The connection-visibility row shows only when the screen was opened from the dashboard
        // and the user has the view right for it.
        lnrConnectionVisibility.setVisibility(fromDashboard && AppUtils.hasUserRight("customerConnectionVisibility",
                "can_view") ? View.VISIBLE : View.GONE);
        minutes = getIntent().getDoubleExtra("extra_minutes", 2.0);

        // City, state and agent cannot take a cursor or typing, so a tap reaches their click
        // handlers, which open selection screens.
        edtCity.setFocusableInTouchMode(false);
        edtCity.setCursorVisible(false);

        edtState.setFocusableInTouchMode(false);
        edtState.setCursorVisible(false);

        edtAgent.setFocusableInTouchMode(false);
        edtAgent.setCursorVisible(false);

        // Each of these focus listeners marks hasChanges and clears the errors of the other fields
        // through onFocusChange.
        edtName.setOnFocusChangeListener(this);

        edtOfficePhone.setOnFocusChangeListener(this);

        edtContactMobile.setOnFocusChangeListener(this);
        edtContactMobile.addTextChangedListener(contactMobileWatcher);
        contactMobileWatcher.bindEditText(this, edtContactMobile, tilMobile, 3);

        actvFullName.setOnFocusChangeListener(this);

        edtCity.setOnFocusChangeListener(this);

        actvFullName.addTextChangedListener(contactNameWatcher);
        contactNameWatcher.bindEditText(this, actvFullName, tilContactPerson, 3);

        edtAddress.setOnFocusChangeListener(this);

        edtGst.setOnFocusChangeListener(this);

        edtDiscount.setOnFocusChangeListener(this);
        edtDiscount.setVisibility(View.GONE);

        edtCategory.setOnFocusChangeListener(this);
        edtCategory.setVisibility(View.VISIBLE);
        lnrCategory.setVisibility(View.VISIBLE);

        edtAgent.setOnFocusChangeListener(this);

        edtTransportName.setOnFocusChangeListener(this);
        edtTransportAddress.setOnFocusChangeListener(this);

        // Pressing Done on the last field saves just as the button does. Returning false leaves
        // the event unconsumed, so the default IME handling still runs.
        edtTransportAddress.setOnEditorActionListener((v, v2, event) -> {
            if (v2 == EditorInfo.IME_ACTION_DONE) {
                onSaveCustomerClick(null);
            }
            return false;
        });

        // New customers start visible. For stored customers, populateFields has already set the
        // flag and icon.
        if (customer == null) {
            connectionVisible = 1;
            imgConnectionVisibility.setImageDrawable(ContextCompat.getDrawable(AddCustomerActivity.this, R.drawable.ic_connection_visibility_on));
        }

        // Without the edit right the tap does nothing. Otherwise a yes/no dialog asks first, and
        // only Yes flips the flag between 1 and 0 and swaps the icon to match.
        imgConnectionVisibility.setOnClickListener(view -> {
            if (!AppUtils.hasUserRight("customerConnectionVisibility", "can_edit"))
                return;

            DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        if (connectionVisible == 1) {
                            connectionVisible = 0;
                            imgConnectionVisibility.setImageDrawable(ContextCompat.getDrawable(AddCustomerActivity.this, R.drawable.ic_connection_visibility_off));
                        } else {
                            connectionVisible = 1;
                            imgConnectionVisibility.setImageDrawable(ContextCompat.getDrawable(AddCustomerActivity.this, R.drawable.ic_connection_visibility_on));
                        }
                        break;
                }
            };

            AppUtils.showAlertDialog(this, "", getString(R.string.customer_concent_mesg), getString(R.string.yes), getString(R.string.no), onClickListener, true, true);
        });


        // Users without the customer edit right get no save button, so the form cannot be
        // submitted from here.
        if (!AppUtils.hasUserRight("customers", "can_edit")) {
            btnSave.setVisibility(View.GONE);
        }

        // For a new customer nothing in this method shows the right menu, so the hide done in
        // onCreate still applies.
        if (!canDelete) {
            showLoading(false);
        }

        // Leave room on the right for the "import contact" label
        txtImportContact.post(() -> actvFullName.setPadding(8,
                (int) StringUtils.convertDpToPixel(this, getResources().getDimension(R.dimen.dp_5)),
                txtImportContact.getWidth(),
                (int) StringUtils.convertDpToPixel(this, getResources().getDimension(R.dimen.dp_5))));


        contacts = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // The 3 passed here matches case 3 in onItemSelected, which requests READ_CONTACTS
            // under code 86.
            AppUtils.showPermissionDialog(this, getString(R.string.contact_permission_title), String.format(getString(R.string.contact_permission_desc), titleText.getText().toString()), 3, this);
        }


        // A position past the adapter count is ignored. A valid pick fills the name, moves the
        // cursor to its end and puts the normalized number into the mobile field. The contact list
        // is cleared either way.
        actvFullName.setOnItemClickListener((adapterView, view, i, j) -> {
            if (i < contactAdapter.getCount()) {
                Map<String, String> map = (Map<String, String>) adapterView.getItemAtPosition(i);
                String value = map.get("Name");
                String value2 = map.get("Phone");
                actvFullName.setText(value);
                actvFullName.setSelection(actvFullName.getText().length());
                edtContactMobile.setText(AppUtils.normalizePhoneNumber(value2));
            }
            contacts.clear();
        });
        actvFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Lookups start at three characters: "Ra" loads nothing and "Ram" queries
                // contacts. Text containing "{" is skipped.
                if (charSequence.length() > 2 && !charSequence.toString().contains("{")) {
                    loadContacts(String.valueOf(charSequence));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Handles the cropper's result. On success the cropped file is compressed, and photoPath ends
     * up either as the compressed file's path or as "" when compression returns null. Both
     * illegal-file errors show the same message, and other results are ignored.
     */
    private void setupImagePicker() {
        imageCropper.setCropListener((cropResult, srcFile, outFile, croppedImageUri) -> {
            if (cropResult == ImageCropper.CropResult.success) {
                // A successful crop with no usable URI leaves photoPath unchanged.
                if ((croppedImageUri == null) || StringUtils.isEmpty(croppedImageUri.toString())) {
                    return;
                }
                photoPath = croppedImageUri.getPath();

                File file = AppUtils.compressImage(this, 3, photoPath);
                if (file != null) {
                    // Only a successful compression counts as a change and updates the preview.
                    hasChanges = true;
                    photoPath = file.getAbsolutePath();
                    GlideHelper.with(this).load(photoPath).placeholder(R.drawable.ic_customer_placeholder).error(R.drawable.ic_customer_placeholder).centerCrop().into(imgUser);
                } else {
                    photoPath = "";
                }

            } else if (cropResult == ImageCropper.CropResult.error_illegal_input_file) {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.input_file_error),
                        "", 1, null, false);
            } else if (cropResult == ImageCropper.CropResult.error_illegal_out_file) {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.input_file_error),
                        "", 1, null, false);
            }
        });
    }

    /**
     * Run before each validation pass so that only the first failing field shows an error.
     */
    private void clearErrors() {
        tilName.setError(null);
        tilName.setErrorEnabled(false);
        tilPhone.setError(null);
        tilPhone.setErrorEnabled(false);
        tilContactPerson.setError(null);
        tilContactPerson.setErrorEnabled(false);
        tilMobile.setError(null);
        tilMobile.setErrorEnabled(false);
        inputGst.setError(null);
        inputGst.setErrorEnabled(false);
        inputPan.setError(null);
        inputPan.setErrorEnabled(false);
        input_email.setError(null);
        input_email.setErrorEnabled(false);
    }

    /**
     * Needs a non-null customer and a loaded gstTypes list. The current mobile, country code and
     * photo are recorded as the "old" values before the fields are overwritten.
     */
    private void populateFields() {
        customer.setOldMobileNo(customer.getMobile());
        customer.setOldCountryCode(customer.getCountryCode());
        oldPhotoPath = customer.getPhoto();

        edtName.setText(customer.getCustomerName());
        actvFullName.setText(customer.getContactPerson());
        edtOfficePhone.setText(customer.getContactPersonMobile());
        edtContactMobile.setText(customer.getMobile());
        cityId = customer.getCityId();
        edtCity.setText(customer.getCityName());
        stateId = customer.getStateId();
        edtState.setText(customer.getStateName());
        edtAddress.setText(customer.getAddress());
        edtGst.setText(customer.getGstNumber());
        edtPan.setText(customer.getPANNumber());
        edt_email.setText(customer.getEmail());
        edt_alter_phone.setText(customer.getAlterMobile());
        categoryId = customer.getCategoryId();
        discount = customer.getDiscount();

        edtCategory.setText(customer.getCategoryName());
        imgClear.setVisibility(StringUtils.isEmpty(edtCategory.getText().toString().trim()) ? View.GONE : View.VISIBLE);
        edtTransportName.setText(customer.getTransportName());
        edtTransportAddress.setText(customer.getTransportAddress());
        agentId = customer.getAgentId();
        edtAgent.setText(customer.getAgentName());

        // Stored GST ids are one-based: id 2 shows gstTypes[1] and sets gstTypeIndex to 1. An id
        // of 0 or less leaves the field blank and gstTypeId at -1.
        if (customer.getGstTypeId() > 0) {
            gstTypeId = customer.getGstTypeId();
            gstTypeIndex = gstTypeId - 1;
            edtGstType.setText(gstTypes.get(gstTypeIndex));
        } else {
            edtGstType.setText("");
        }

        if (customer.getIsConnectionVisible() == 1) {
            connectionVisible = 1;
            imgConnectionVisibility.setImageDrawable(ContextCompat.getDrawable(AddCustomerActivity.this, R.drawable.ic_connection_visibility_on));
        } else {
            connectionVisible = 0;
            imgConnectionVisibility.setImageDrawable(ContextCompat.getDrawable(AddCustomerActivity.this, R.drawable.ic_connection_visibility_off));
        }

        // Shows the right menu, which holds the delete icon, for this stored customer.
        showLoading(true);
        // The round avatar loads the photo, or the placeholder drawable when there is none. The
        // background loads the same source blurred with radius 15 and sampling 2.
        GlideHelper.with(this).load((!StringUtils.isEmpty(customer.getPhoto())) ? (Object) customer.getPhoto() : (Object) Integer.valueOf(R.drawable.ic_customer_placeholder)).
                placeholder(R.drawable.ic_customer_placeholder).
                error(R.drawable.ic_customer_placeholder).
                centerCrop().into(imgUser);

        GlideHelper.with(this).load(!StringUtils.isEmpty(customer.getPhoto()) ? customer.getPhoto() : "http").
                apply(RequestOptions.bitmapTransform(new BlurTransformation(15,
                        2))).into(imgBlurBg);

        // Locks the form and takes focus away from every input, so the screen opens read-only with
        // no keyboard.
        setFieldsEnabled(false);
        lnrMain.requestFocus();
        // Stored customers show the additional-details section already open and hide the button
        // that expands it.
        if (customer != null) {
            lnrAdditionalDetails.setVisibility(View.VISIBLE);
            btnAddMoreInformation.setVisibility(View.GONE);
        }
    }

    /**
     * The popup matches the field's width and sits 20 px higher than a plain drop-down; the chosen
     * row arrives in onItemLongClick.
     */
    private void showGstTypeDropdown() {
        gstPopup = AppUtils.showStringPopup(this, gstTypes, this);
        gstPopup.setWidth(edtGstType.getWidth());
        gstPopup.showAsDropDown(edtGstType, 0, -20);
    }

    /**
     * Removes the category link; clearing the text also hides this clear icon again.
     */
    @OnClick(R.id.imgClear)
    public void onUnmapCatgoryClick() {
        lnrMain.requestFocus();
        hasChanges = true;
        categoryId = "";
        edtCategory.setText("");
        imgClear.setVisibility(StringUtils.isEmpty(edtCategory.getText().toString().trim()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Replaces every existing filter on the field with one length cap; with 10, an eleventh digit
     * is refused.
     */
    public void setMaxMobileLength(int maxLength) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        edtContactMobile.setFilters(filterArray);
    }

    /**
     * A refresh request starts the same save path as the button.
     */
    @Override
    public void onRefresh() {
        onSaveCustomerClick(null);
    }

    @Override
    public void showError(TextInputLayout inputLayout, String message) {
        inputLayout.setError(message);
    }

    /**
     * Disabling the error also removes the message that showError set.
     */
    @Override
    public void clearError(TextInputLayout inputLayout) {
        inputLayout.setErrorEnabled(false);
    }

    /**
     * Type 1 asks for a state and type 0 for a city, and both return under request code 11. The
     * current stateId goes along as "extra_id".
     */
    private void openSelection(int type, String title) {
        lnrMain.requestFocus();
        Intent intent = new Intent(this, SelectionActivity.class);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_id", stateId);

        startActivityForResult(intent, 11);
    }

    /**
     * Maps the model to the server's field names. The country code falls back to the app's default
     * when the model has none, and isFromPublicURL is always sent as "".
     */
    private JsonObject buildCustomerRequest(CustomerModel request) {
        JsonObject params = new JsonObject();
        params.addProperty("pk_customerOrgID", request.getCustomerOrgId());
        params.addProperty("customerName", request.getCustomerName());
        params.addProperty("fk_customerID", request.getCustomerId());
        params.addProperty("email", request.getEmail());
        params.addProperty("fk_organizationID", Integer.valueOf(request.getOrganizationId()));
        params.addProperty("mobile", request.getMobile());
        params.addProperty("alternateMobile", request.getAlterMobile());
        params.addProperty("countryCode", StringUtils.isEmpty(request.getCountryCode()) ? AppUtils.getCountryCode() : request.getCountryCode());
        params.addProperty("photo", request.getPhoto());
        params.addProperty("contactPerson", request.getContactPerson());
        params.addProperty("contactPersonMobile", request.getContactPersonMobile());
        params.addProperty("fk_stateID", Integer.valueOf(request.getStateId()));
        params.addProperty("fk_cityID", Integer.valueOf(request.getCityId()));
        params.addProperty("address", request.getAddress());
        params.addProperty("GSTNumber", request.getGstNumber());
        params.addProperty("GSTType", Integer.valueOf(request.getGstTypeId()));
        params.addProperty("TINNumber", request.getTinNumber());
        params.addProperty("transportName", request.getTransportName());
        params.addProperty("transportAddress", request.getTransportAddress());
        params.addProperty("createdDateTime", request.getCreatedDateTime());
        params.addProperty("createdBy", Integer.valueOf(request.getCreatedBy()));
        params.addProperty("modifiedDateTime", request.getModifiedDateTime());
        params.addProperty("modifiedBy", Integer.valueOf(request.getModifiedBy()));
        params.addProperty("recordStatus", Integer.valueOf(request.getRecordStatus()));
        params.addProperty("fk_agentOrgID", request.getAgentId());
        params.addProperty("fk_categoryMasterID", request.getCategoryId());
        params.addProperty("isConnectionVisible", Integer.valueOf(request.getIsConnectionVisible()));
        params.addProperty("isFromPublicURL", "");
        params.addProperty("PANNumber", request.getPANNumber());


        return params;
    }


    /**
     * The right menu icon is the delete icon on this screen (set in onCreate when the user may delete):
     * shown for a stored customer, hidden when the user lacks the delete right.
     */
    private void showLoading(boolean visible) {
        setRightMenuVisible(visible);
    }

    /**
     * Any exception while showing or dismissing is printed and ignored. A show while the stored
     * dialog is still showing keeps that dialog.
     */
    public void showProgress(boolean show) {
        try {
            if (show) {
                if (progressDialog == null || !progressDialog.isShowing())
                    progressDialog = StringUtils.showProgressDialog(this, false);
            } else {
                StringUtils.dismissDialog(progressDialog);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only Yes starts the delete; it marks hasChanges and begins the server call, while No just
     * closes the dialog.
     */
    public void confirmDelete() {
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    hasChanges = true;
                    dialog.dismiss();
                    deleteCustomerRemote();
                    break;
            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_customer),
                getString(R.string.yes), getString(R.string.no), onClickListener, true, true);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results stop here, including those meant for the image picker and cropper in
        // the default branch.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 11:
                hasChanges = true;
                // The selection screen reports which list it served: 1 for state and 0 for city.
                int type = data.getIntExtra("extra_type", 0);
                switch (type) {
                    case 1:
                        // This local stateId shadows the field, so this.stateId still holds the
                        // previous state during the comparison below.
                        int stateId = data.getIntExtra("extra_id", 0);
                        edtState.setText(data.getStringExtra("extra_title"));
                        edtCity.setVisibility(View.VISIBLE);

                        // A different state invalidates the chosen city
                        if (this.stateId != stateId) {
                            // With state 5 and city 12 chosen, picking state 7 resets cityId to 0
                            // and clears the city text. Picking state 5 again keeps the city.
                            if (cityId > 0) {
                                cityId = 0;
                                edtCity.setText("");
                            }
                        }
                        this.stateId = stateId;
                        break;
                    case 0:
                        cityId = data.getIntExtra("extra_id", 0);
                        // A city picked before any state also fills the state, from the result's
                        // "extra_name" and "extra_master_id".
                        if (this.stateId == 0) {
                            edtState.setText(data.getStringExtra("extra_name"));
                            this.stateId = data.getIntExtra("extra_master_id", 0);
                        }

                        edtCity.setText(data.getStringExtra("extra_title"));
                        break;
                }
                break;
            // The category result also brings the discount that finishWithResult returns.
            case 24:
                hasChanges = true;
                categoryId = data.getStringExtra("extra_id");
                edtCategory.setText(data.getStringExtra("extra_title"));
                discount = data.getStringExtra("extra_discount");
                imgClear.setVisibility(StringUtils.isEmpty(edtCategory.getText().toString().trim()) ? View.GONE : View.VISIBLE);
                break;
            case 22:
                hasChanges = true;
                agentId = data.getStringExtra("extra_agent_id");
                edtAgent.setText(data.getStringExtra("extra_agent_name"));
                break;
            // The mobile is cleared first, then contactPhone and contactName are read right after
            // handleContactResult(data) processes the result; the name is trimmed and the cursor
            // moved to its end.
            case 85:
                hasChanges = true;
                edtContactMobile.setText("");
                handleContactResult(data);
                edtContactMobile.setText(contactPhone);
                actvFullName.setText(contactName.trim());
                actvFullName.setSelection(actvFullName.getText().toString().trim().length());
                break;

            // Any other request code goes to the image picker and then the cropper, each only if
            // present.
            default:
                if (imagePicker != null) {
                    imagePicker.onActivityResult(requestCode, resultCode, data);
                }

                if (imageCropper != null) {
                    imageCropper.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }


    @OnClick(R.id.btnAddMoreInformation)
    public void onAddMoreAdditionalInfoClick() {
        btnAddMoreInformation.setVisibility(View.GONE);
        AppUtils.expandViewWithArrow(lnrAdditionalDetails, null);
    }

    /**
     * Opens the agent list with "extra_show" set; the chosen agent comes back under request code
     * 22.
     */
    @OnClick(R.id.edt_agent)
    public void onAgentClick() {
        Intent i = new Intent(this, AgentListActivity.class);
        i.putExtra("extra_show", true);
        startActivityForResult(i, 22);
    }

    @Override
    public void onBackPressed() {
        // Read-only mode, or no recorded change, closes at once. Otherwise confirmLeave asks
        // first.
        if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit)) || !hasChanges) {
            finish();
        } else {
            confirmLeave(false, getString(R.string.add_customer));
        }
    }

    @Override
    public void onCameraClick() {
        // On API 23 and later the camera path goes through startCameraCapture. A camera permission
        // result under request code 23 opens the picker in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            startCameraCapture();
        } else {
            openImagePicker();
        }
    }

    /**
     * Category type 11 is opened with the current categoryId and returns under request code 24. An
     * expired user gets no selection screen.
     */
    @OnClick(R.id.edtCategory)
    public void onCategoryClick() {
        lnrMain.requestFocus();
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }

        Intent intent = new Intent(this, SelectionActivity.class);
        intent.putExtra("extra_type", 11);
        intent.putExtra("extra_is_settings", false);
        intent.putExtra("extra_id", categoryId);
        intent.putExtra("extra_title", getString(R.string.customer_category));
        startActivityForResult(intent, 24);
    }

    @OnClick(R.id.edt_city)
    public void onCityClick() {
        openSelection(0, getString(R.string.select_city));
    }

    @OnClick(R.id.txtImportContact)
    public void onContactClick() {
        // Contact import does nothing while the form is read-only.
        if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit)))
            return;

        StringUtils.hideKeyboard(this);
        lnrMain.requestFocus();

        if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit)))
            return;

        // On API 23 and later the flag is set before the permission path, so a grant under code 86
        // continues to the contact picker.
        if (Build.VERSION.SDK_INT >= 23) {
            pickingContact = true;
            pickContactWithPermission();
        } else {
            startContactPicker();
        }
    }

    /**
     * Views are bound before anything touches them, and canDelete is set before initViews reads
     * it. setupImagePicker calls imageCropper.setCropListener, so it runs last, after
     * initPicker(lnrMain).
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);

        ButterKnife.bind(this);
        bindViews();

        setTitleText(getString(R.string.add_customer));
        setBackArrowIcon();
        canDelete = AppUtils.hasUserRight("customers", "can_delete");
        // The menu starts hidden even when the delete icon is set; populateFields shows it only
        // for a stored customer.
        hideRightMenu();
        if (canDelete) {
            setRightMenuIcon(R.drawable.ic_delete_white_24dp);
        }
        initViews();
        initPicker(lnrMain);
        setupImagePicker();
    }

    @Override
    protected void onDestroy() {
        // Both requests are cancelled by the tags they were queued under.
        ApiClient.cancel("insert_update_customer");
        ApiClient.cancel("delete_customer");
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Any focus gain or loss counts as a change, even without an edit.
        hasChanges = true;
        // For the fields listed, the other fields' errors are cleared at once, and a field's own
        // error is cleared only when it loses focus, so it stays visible while the user corrects
        // that field. Fields with no case here only set hasChanges.
        switch (view.getId()) {

            case R.id.edt_contact_person:
                tilName.setError(null);
                tilName.setErrorEnabled(false);
                tilPhone.setError(null);
                tilPhone.setErrorEnabled(false);
                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);
                inputGst.setError(null);
                inputGst.setErrorEnabled(false);
                inputPan.setError(null);
                inputPan.setErrorEnabled(false);

                if (!hasFocus) {
                    tilContactPerson.setError(null);
                    tilContactPerson.setErrorEnabled(false);
                }
                break;

            case R.id.edt_phone:
                tilName.setError(null);
                tilName.setErrorEnabled(false);
                tilContactPerson.setError(null);
                tilContactPerson.setErrorEnabled(false);
                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);
                inputGst.setError(null);
                inputGst.setErrorEnabled(false);
                inputPan.setError(null);
                inputPan.setErrorEnabled(false);

                if (!hasFocus) {
                    tilPhone.setError(null);
                    tilPhone.setErrorEnabled(false);
                }
                break;

            case R.id.edt_contact_person_mobile:
                tilPhone.setError(null);
                tilPhone.setErrorEnabled(false);
                tilContactPerson.setError(null);
                tilContactPerson.setErrorEnabled(false);
                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);
                tilName.setErrorEnabled(false);
                tilName.setError(null);
                inputGst.setError(null);
                inputGst.setErrorEnabled(false);
                inputPan.setError(null);
                inputPan.setErrorEnabled(false);
                if (!hasFocus) {
                    inputPan.setError(null);
                    inputPan.setErrorEnabled(false);
                }
                break;

            case R.id.edt_mobile:
                tilName.setError(null);
                tilName.setErrorEnabled(false);
                tilPhone.setError(null);
                tilPhone.setErrorEnabled(false);
                tilContactPerson.setError(null);
                tilContactPerson.setErrorEnabled(false);
                inputGst.setError(null);
                inputGst.setErrorEnabled(false);
                inputPan.setError(null);
                inputPan.setErrorEnabled(false);
                if (!hasFocus) {
                    tilMobile.setError(null);
                    tilMobile.setErrorEnabled(false);
                }
                break;
            case R.id.edt_gst:
                tilPhone.setError(null);
                tilPhone.setErrorEnabled(false);
                tilContactPerson.setError(null);
                tilContactPerson.setErrorEnabled(false);
                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);
                tilName.setError(null);
                tilName.setErrorEnabled(false);
                inputPan.setError(null);
                inputPan.setErrorEnabled(false);

                if (!hasFocus) {
                    inputGst.setError(null);
                    inputGst.setErrorEnabled(false);
                }
                break;

            case R.id.edt_name:
                tilPhone.setError(null);
                tilPhone.setErrorEnabled(false);
                tilContactPerson.setError(null);
                tilContactPerson.setErrorEnabled(false);
                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);
                inputGst.setError(null);
                inputGst.setErrorEnabled(false);
                inputPan.setError(null);
                inputPan.setErrorEnabled(false);
                if (!hasFocus) {
                    tilName.setError(null);
                    tilName.setErrorEnabled(false);
                }
                break;
        }
    }

    @OnClick(R.id.edtGstType)
    public void onGSTTYpeClick() {
        lnrMain.requestFocus();
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }
        // The popup is shown only when the user is not expired.
        showGstTypeDropdown();
    }

    @Override
    public void onGalleryClick() {
        if (imagePicker == null) {
            return;
        }

        // Gallery picks are limited to 1000 by 1000 before cropping.
        imagePicker.setMaxSize(1000, 1000);

        imagePicker.pickFromGallery(this);
    }

    @OnClick(R.id.img_user)
    public void onImageClick() {
        // Taps on the photo are ignored while the form is read-only.
        if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit)))
            return;

        lnrMain.requestFocus();
        StringUtils.hideKeyboard(this);
        // A new pick discards any earlier unsaved pick, so backing out of the dialog leaves no new
        // photo to save.
        photoPath = null;
        openImagePicker5();
    }

    @Override
    public void onRemovePictureClick() {
        imgUser.setImageResource(R.drawable.ic_customer_placeholder);
        // The pending pick is dropped, and so is an existing customer's stored photo name, so a
        // save sends none.
        photoPath = null;
        if (customer != null)
            customer.setPhoto("");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 23 is the camera permission, code 86 is contacts, and any other code goes to the
        // image picker.
        if (requestCode == 23) {
            // Camera access needs exactly one granted result; anything else shows the camera
            // permission message.
            if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.camera_permission),
                        "", 1, null, false);
            } else {
                openImagePicker();
            }
        } else if (requestCode == 86) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // A grant opens the picker only when the user started the import; a denial always
                // shows the contacts message.
                if (pickingContact) startContactPicker();
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.contacts_permission),
                        "", 1, null, false);
            }
        } else {
            if (imagePicker != null) {
                imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the picker and cropper state written by onSaveInstanceState.
        imagePicker.onRestoreInstanceState(savedInstanceState);

        imageCropper.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRightMenuClick(View rightMenuVw) {
        // The right menu holds the delete icon, so a tap asks to delete.
        confirmDelete();
    }

    @OnClick(R.id.btnSave)
    public void onSaveCustomerClick(View view) {
        StringUtils.hideKeyboard(this);

        // In read-only mode the button only unlocks the form, or shows the change-organization
        // message, and nothing is validated or saved.
        if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit))) {
            if (!AppUtils.isCurrentOrganization(orgId)) {
                setFieldsEnabled(true);
            } else {
                AppUtils.showSnackbar(AddCustomerActivity.this, lnrMain, getString(R.string.change_current_org), "", 3, null, false);
            }
            return;
        }

        // Validation runs 100 ms later on the scroll view. The checks run in order and only the
        // first failure is shown; the name error also scrolls to the top.
        scrollView.postDelayed(() -> {
            lnrMain.requestFocus();
            clearErrors();

            if (StringUtils.isEmpty(edtName.getText().toString())) {
                edtName.requestFocus();
                tilName.setErrorEnabled(true);
                tilName.setError(getString(R.string.error_customer_name));
                scrollView.scrollTo(0, 0);
            } else if (StringUtils.isEmpty(edtContactMobile.getText().toString()) || edtContactMobile.getText().toString().trim().length() < PrefsStore.getInt2("key_mobile_min_limit", 10)) {
                edtContactMobile.requestFocus();
                tilMobile.setErrorEnabled(true);
                tilMobile.setError(getString(R.string.phone_valid));
            } else if (!StringUtils.isEmpty(edtContactMobile.getText().toString()) && edtContactMobile.getText().toString()
                    .equalsIgnoreCase(PrefsStore.getStringOrEmpty("key_mobile"))) {
                edtContactMobile.requestFocus();
                tilMobile.setErrorEnabled(true);
                tilMobile.setError(getString(R.string.mobile_same_as_org_error));
            } else if (!StringUtils.isEmpty(edtGst.getText().toString())
                    && (edtGst.getText().toString().trim().length() < 15 || !GstinValidator.isValidGstin(edtGst.getText().toString()))) {
                edtGst.requestFocus();
                inputGst.setErrorEnabled(true);
                inputGst.setError(getString(R.string.valid_gst));
            } else if (!StringUtils.isEmpty(edtPan.getText().toString()) && edtPan.getText().toString().trim().length() < 10) {
                edtPan.requestFocus();
                inputPan.setErrorEnabled(true);
                inputPan.setError(getString(R.string.valid_pan));
            } else if (!StringUtils.isEmpty(edt_email.getText().toString()) && !StringUtils.isValidEmail(edt_email.getText().toString())) {
                edt_email.requestFocus();
                input_email.setErrorEnabled(true);
                input_email.setError(getString(R.string.error_valid_email));
            } else {
                AppUtils.logEventWithParam(this, "save_customer", "Customer", "save customer");
                // The analytics label is read from the button: "update" logs an update and any
                // other label logs a new customer.
                logAnalyticsEvent("Customer", btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update)) ? "Update Customer" : "Create New");
                submitCustomer();
            }
        }, 100);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Picker and cropper each save their own state when present, for onRestoreInstanceState to
        // read back.
        if (imagePicker != null) {
            imagePicker.onSaveInstanceState(outState);
        }

        if (imageCropper != null) {
            imageCropper.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Position 1 opens the photo dialog. Position 3 comes from the contact permission dialog
        // raised in initViews and requests READ_CONTACTS.
        switch (position) {
            case 1:
                ImagePickerDialogFragment dialogFragment = ImagePickerDialogFragment.newInstance(true);
                dialogFragment.setListener(this);
                dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
                break;

            case 3:
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 86);
                break;
        }
    }


    @OnClick(R.id.edt_state)
    public void onStateClick() {
        openSelection(1, getString(R.string.select_state));
    }

    @Override
    public void onBackArrowClick() {
        super.onBackArrowClick();
        onBackPressed();
    }


    /**
     * The GST popup reports the chosen row here: position 0 gives index 0 and id 1, and the popup
     * is closed first.
     */
    @Override
    public void onItemLongClick(int position) {
        gstPopup.dismiss();
        gstTypeIndex = position;
        gstTypeId = gstTypeIndex + 1;
        edtGstType.setText(gstTypes.get(position));
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // The loading state replaces hasChanges outright, so false clears any earlier change flag.
        hasChanges = isLoading;
    }
}
