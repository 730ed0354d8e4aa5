/*
 * Creates or edits one supplier through a form. The form is filled from a SupplierModel passed as
 * "extra_data", or gets only a prefilled name from "extra_title". The save button's label is the
 * mode flag: "edit" means read-only, and any other label means the form is editable. A valid save
 * sends the model to the server, stores the returned row in the local supplier table, records a
 * newly picked photo and returns the ids and names to the caller. City, state, agent, contact and
 * photo come back through onActivityResult under request codes 11, 22 and 85, or through the image
 * picker and cropper.
 */
package com.fentador.masters;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import com.fentador.OnRefreshListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.SelectionActivity;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.events.ValidationCallback;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.ImageCropper;
import com.fentador.logging.Logger;
import com.fentador.database.SupplierOrganizationTable;
import com.fentador.model.SupplierModel;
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
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the image picker dialog's listener, the ValidationCallback for the two
 * FieldValidationWatchers, the focus listener for most fields, and the selection target of the
 * permission dialog shown in setupViews.
 */
public class AddSupplierActivity extends BaseToolbarActivity
        implements ImagePickerDialogFragment.Listener, ValidationCallback, View.OnFocusChangeListener, OnRefreshListener, LoadingListener, OnSelectionListener {

    /**
     * Holds the last dialog returned by showProgressDialog so that setProgressVisible(false) can
     * dismiss it. Showing it twice replaces this reference with the newer dialog.
     */
    private Dialog progressDialog;
    @BindView(R.id.edt_customer_name)
    EditText edtName;
    @BindView(R.id.edt_contact_person)
    AutoCompleteTextView actvFullName;
    @BindView(R.id.edt_phone)
    EditText edtOfficePhone;
    @BindView(R.id.edt_mobile)
    EditText edtContactMobile;
    @BindView(R.id.edt_city)
    EditText edtCity;
    @BindView(R.id.rl_additional_information)
    RelativeLayout btnAddMoreInformation;
    @BindView(R.id.edt_tin_number)
    EditText edtTin;
    @BindView(R.id.edt_address)
    EditText edtAddress;
    @BindView(R.id.edt_gst_number)
    EditText edtGst;
    @BindView(R.id.tv_title)
    TextView txtBasicTitle;
    @BindView(R.id.btn_save_supplier)
    Button btnSave;
    @BindView(R.id.tv_contact_import)
    TextView txtImportContact;
    @BindView(R.id.edt_transportDetails)
    EditText edtTransport;
    @BindView(R.id.edt_transportAddress)
    EditText edtTransportAddress;
    @BindView(R.id.edt_agent)
    EditText edtAgent;
    @BindView(R.id.edt_state)
    EditText edtState;
    @BindView(R.id.imgUser)
    CircleImageView imgUser;
    @BindView(R.id.img_bg_blur)
    ImageView imgBlurBg;
    @BindView(R.id.nsv_customer)
    ScrollView scrollView;
    @BindView(R.id.lnr_main)
    LinearLayout lnrMain;
    @BindView(R.id.til_name)
    TextInputLayout tilName;
    @BindView(R.id.til_cp)
    TextInputLayout tilContactPerson;
    @BindView(R.id.til_cp_no)
    TextInputLayout tilPhone;
    @BindView(R.id.til_mobile)
    TextInputLayout tilMobile;
    @BindView(R.id.lnr_additional_details)
    LinearLayout lnrAdditionalDetails;
    @BindView(R.id.til_gst)
    TextInputLayout tilGst;
    @BindView(R.id.til_tin_no)
    TextInputLayout tilGstType;
    @BindView(R.id.til_transport_address)
    TextInputLayout tilTransportAddress;
    @BindView(R.id.til_agent)
    TextInputLayout tilAgent;


    /**
     * Both watchers are attached in setupViews, to the contact-person field and to the mobile
     * field, and each is given this activity.
     */
    private FieldValidationWatcher nameWatcher = new FieldValidationWatcher();
    private FieldValidationWatcher mobileWatcher = new FieldValidationWatcher();
    /**
     * Set only by the cropper callback. Null or empty means no new photo was picked, and then
     * saveSupplier keeps the model's existing photo name.
     */
    private String photoPath;
    /**
     * The photo value the model had when loaded. savePhoto deletes that file once a new photo has
     * been stored.
     */
    private String oldPhotoPath;
    /**
     * 0 means no state chosen yet. A city pick copies its state only while this is still 0.
     */
    private int stateId;
    private int cityId;
    /**
     * Null means the form is creating a supplier. saveSupplier builds a new model in that case and
     * keeps it from then on.
     */
    private SupplierModel supplierModel;
    /**
     * Any focus change sets this to true, so onBackPressed asks for confirmation whenever the form
     * is editable and the user has entered a field.
     */
    private boolean dataChanged;
    private boolean deleted;
    private boolean canDelete;
    /**
     * Set only by the import-contact label. This lets a grant of permission 86 open the contact
     * picker only when the user asked for it, not after the startup permission dialog.
     */
    private boolean pendingContactPick = false;
    private SimpleAdapter contactsAdapter;
    private String agentOrgId = "";
    /**
     * Filled in savePhoto from the server's primary key and returned as "extra_id". A delete that
     * was not preceded by a save in this screen returns it empty.
     */
    private String supplierOrgId = "";
    private ArrayList<Map<String, String>> contacts = new ArrayList<>();

    /**
     * Toggles the editable fields together. The label it writes doubles as the mode flag: "update"
     * when enabled and "edit" when disabled. onSaveCustomerClick, onContactClick, onImageClick and
     * onBackPressed compare the label against R.string.edit to detect read-only mode.
     */
    private void setFormEnabled(boolean enabled) {
        edtName.setEnabled(enabled);
        actvFullName.setEnabled(enabled);
        edtOfficePhone.setEnabled(enabled);
        edtContactMobile.setEnabled(enabled);
        edtCity.setEnabled(enabled);
        edtAddress.setEnabled(enabled);
        edtGst.setEnabled(enabled);
        edtTransport.setEnabled(enabled);
        edtTransportAddress.setEnabled(enabled);
        edtAgent.setEnabled(enabled);
        btnAddMoreInformation.setEnabled(enabled);
        if (enabled) {
            btnSave.setText(getString(R.string.update));
        } else {
            btnSave.setText(getString(R.string.edit));
        }

    }

    /**
     * Builds or updates the model from the form and posts it. The progress dialog stays up until
     * the callback finishes. On success, finishWithResult closes the screen. On any failure a
     * snackbar is shown and the form stays open, so the user can retry.
     */
    private void saveSupplier() {
        setProgressVisible(true);

        // Read before a new model is created, so it is true only when the screen opened with a
        // supplier.
        boolean isExisting = supplierModel != null;

        if (supplierModel == null) {
            supplierModel = new SupplierModel();
            supplierModel.setSupplierOrgId("");
            supplierModel.setCreatedDateTime(AppUtils.getCurrentIsoTime());
            supplierModel.setCreatedBy(AppUtils.getUserId());
            supplierModel.setReferenceId(0);
            supplierModel.setRecordStatus(1);
            supplierModel.setOrganizationId(AppUtils.getOrganizationId());
            supplierModel.setSupplierId("");
            if (!StringUtils.isEmpty(photoPath)) {
                supplierModel.setPhoto(new File(photoPath).getName());
            }
        } else if (supplierModel.getIsLocal() == 0) {
            supplierModel.setReferenceId(1);
        }

        supplierModel.setSupplierName(edtName.getText().toString());
        supplierModel.setContactPerson(actvFullName.getText().toString());
        // The office-phone field goes into contactPersonMobile and the contact-mobile field goes
        // into mobile. populateFields reads them back with the same pairing, so both sides must
        // change together.
        supplierModel.setContactPersonMobile(edtOfficePhone.getText().toString());
        supplierModel.setMobile(edtContactMobile.getText().toString());
        supplierModel.setCityId(cityId);
        supplierModel.setStateId(stateId);
        supplierModel.setAgentOrgId(agentOrgId);
        supplierModel.setGstNumber(edtGst.getText().toString());
        supplierModel.setTransportDetail(edtTransport.getText().toString());
        supplierModel.setAddress(edtAddress.getText().toString());
        supplierModel.setIsLocal(1);
        supplierModel.setModifiedDateTime(AppUtils.getCurrentIsoTime());
        supplierModel.setModifiedBy(AppUtils.getUserId());

        // A new photo wins. Otherwise an existing photo value is cut down to its file name, for
        // example "/sdcard/pics/sup_4.jpg" becomes "sup_4.jpg", so the server receives only a
        // name.
        if (!StringUtils.isEmpty(photoPath)) {
            supplierModel.setPhoto(new File(photoPath).getName());
        } else if (!StringUtils.isEmpty(supplierModel.getPhoto())) {
            File file = new File(supplierModel.getPhoto());
            supplierModel.setPhoto(file.getName());
        }

        boolean finalIsExisting = isExisting;
        // Tagged "insert_update_supplier" so onDestroy can cancel it. The device id and the stored
        // auth token go with every call.
        ApiClient.enqueue("insert_update_supplier", JobCardApplication.getApiService().insertUpdateSupplier(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                buildSupplierParams(supplierModel)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                setProgressVisible(false);

                // The dialog was already dismissed above, so both error paths only report and
                // return, without touching the model's server id.
                if (error != null) {

                    setProgressVisible(false);
                    AppUtils.showSnackbar(AddSupplierActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                    return;

                } else if (response != null && response.getData() != null) {
                    try {

                        // The response data is re-parsed as a JSON object and saved whole into the
                        // local supplier table. Its primary-key field becomes the model's
                        // supplierOrgId, which savePhoto then copies into the returned result. A
                        // parse or storage exception lands in the catch block and skips
                        // finishWithResult.
                        JSONObject jsonObject = new JSONObject(response.getData().toString());
                        Logger.logErrorTrace(">>>" + jsonObject.toString());
                        JobSlipPreviewKt.saveJsonObjectToTable(SupplierOrganizationTable.tableName, jsonObject);
                        supplierModel.setSupplierOrgId(jsonObject.optString(SupplierOrganizationTable.primaryKey));
                        savePhoto(finalIsExisting, supplierModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showSnackbar(AddSupplierActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                        return;
                    }

                } else {
                    AppUtils.showSnackbar(AddSupplierActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    return;
                }
                // Runs only after the returned row was stored.
                finishWithResult();
            }
        });
    }

    /**
     * The fragment reports back through onCameraClick, onGalleryClick and onRemovePictureClick on
     * this activity.
     */
    private void showImagePickerDialog() {

        ImagePickerDialogFragment dialogFragment = ImagePickerDialogFragment.newInstance(true);
        dialogFragment.setListener(this);
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
    }

    /**
     * Checks the network before showing progress, so going offline costs only a snackbar. Only the
     * primary key is sent.
     */
    private void deleteSupplierOnServer() {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        setProgressVisible(true);

        JsonObject params = new JsonObject();
        params.addProperty("pk_supplierOrgID", supplierModel.getSupplierOrgId());

        ApiClient.enqueue("delete_supplier", JobCardApplication.getApiService().deleteSupplier(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), params), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                setProgressVisible(false);
                if (error != null) {
                    AppUtils.showSnackbar(AddSupplierActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                } else if (response != null && response.getData() != null) {
                    Logger.logErrorTrace(response.toString());
                    // Any payload that parses as a JSON object counts as success and leads to the
                    // local delete. A JSONException keeps the screen open.
                    try {
                        // only checks that the payload is a JSON object
                        new JSONObject(response.getData().toString());

                        markDeleted();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtils.showSnackbar(AddSupplierActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    }

                } else {
                    AppUtils.showSnackbar(AddSupplierActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);

                }
            }
        });
    }

    /**
     * Removes the local row by primary key and isLocal flag. A result of 0 or less, meaning no row
     * was removed, shows an error and keeps the screen open even though the server call succeeded.
     */
    private void markDeleted() {
        long res = JobCardApplication.database.deleteRecord(SupplierOrganizationTable.tableName, SupplierOrganizationTable.primaryKey,
                supplierModel.getSupplierOrgId(), supplierModel.getIsLocal());
        if (res <= 0) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error), "", 1, null, false);
            return;
        }

        deleted = true;
        finishWithResult();
    }

    /**
     * Shows the success snackbar and then waits 300 ms before returning RESULT_OK, so the message
     * is visible before the screen closes. The deleted flag chooses between the delete and save
     * messages.
     */
    private void finishWithResult() {

        setProgressVisible(false);
        if (deleted) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.success_delete), "", 2, null, false);
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.success_save), "", 2, null, false);
        }

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The caller receives the saved id, the name as currently typed, and the agent id
                // and name. For example, a new supplier saved as "Shree Traders" returns the
                // server's key and that name.
                Intent intent = new Intent();
                intent.putExtra("extra_id", supplierOrgId);
                intent.putExtra("extra_title", edtName.getText().toString());
                intent.putExtra("extra_agent_id", agentOrgId);
                intent.putExtra("extra_agent_name", edtAgent.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        }, 300);
    }

    /**
     * Configures the shared customer layout for suppliers, loads the passed model or the prefilled
     * name, and wires the listeners. It runs from onCreate after canDelete has been read, which
     * its menu check depends on.
     */
    private void setupViews() {
        imgUser.setImageResource(R.drawable.ic_supplier_placeholder);
        txtBasicTitle.setText(getString(R.string.basic_detail_of_supplier));
        btnSave.setText(getString(R.string.save_supplier));
        tilName.setHint(getString(R.string.supplier_name));
        tilName.setVisibility(View.VISIBLE); // its name field (input_name) shown, the customer's (tilName) hidden
        findViewById(R.id.tilName).setVisibility(View.GONE);
        for (View own : new View[]{tilMobile, edtCity, edtAddress, tilGst, edtState}) own.setVisibility(View.VISIBLE); // likewise its mobile, city, address, GST, state
        for (int id : new int[]{R.id.tilMobile, R.id.edtCity, R.id.edtAddress, R.id.inputGst, R.id.inputState}) findViewById(id).setVisibility(View.GONE);
        edtName.requestFocus();
        // The mobile field's length cap comes from preferences and defaults to 10 characters.
        setMobileMaxLength(PrefsStore.getIntOrDefault("key_mobile_max_limit", 10));
        // A passed model takes priority over "extra_title". populateFields then puts the form into
        // read-only mode.
        if (getIntent().getSerializableExtra("extra_data") != null) {
            supplierModel = (SupplierModel) getIntent().getSerializableExtra("extra_data");
            setTitleText(supplierModel.getSupplierName());
            populateFields();
        } else if (getIntent().getStringExtra("extra_title") != null) {
            edtName.setText(getIntent().getStringExtra("extra_title"));
            // Places the cursor after the trimmed name, so "Acme " (5 characters) puts it at 4.
            edtName.setSelection(Objects.requireNonNull(edtName.getText()).toString().trim().length());
        }
        edtGst.setOnFocusChangeListener(this);
        edtCity.setOnFocusChangeListener(this);
        // City, state and agent cannot take focus by touch, so a tap reaches their @OnClick
        // handlers, which open selection screens instead of a keyboard.
        edtCity.setFocusableInTouchMode(false);
        edtCity.setCursorVisible(false);
        edtState.setFocusableInTouchMode(false);
        edtState.setCursorVisible(false);
        edtAgent.setFocusableInTouchMode(false);
        edtAgent.setCursorVisible(false);
        edtName.setOnFocusChangeListener(this);
        edtOfficePhone.setOnFocusChangeListener(this);
        edtContactMobile.setOnFocusChangeListener(this);
        actvFullName.addTextChangedListener(nameWatcher);
        nameWatcher.bind(this, actvFullName, tilContactPerson, 2);
        edtContactMobile.addTextChangedListener(mobileWatcher);
        mobileWatcher.bind(this, edtContactMobile, tilMobile, 2);
        actvFullName.setOnFocusChangeListener(this);

        edtTransport.setOnFocusChangeListener(this);
        edtAgent.setOnFocusChangeListener(this);

        tilTransportAddress.setVisibility(View.GONE);

        // The keyboard's Done action on the transport field runs the same path as the save button.
        // Returning false leaves the default action handling in place.
        edtTransport.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onSaveCustomerClick(null);
            }
            return false;
        });

        if (!canDelete) {
            setRightMenuVisible(false);
        }

        // Without the "can_edit" right the save button is hidden. That also removes the only way
        // to switch a loaded supplier out of read-only mode.
        if (!AppUtils.hasUserRight("suppliers", "can_edit")) {
            btnSave.setVisibility(View.GONE);
        }

        tilGstType.setVisibility(View.GONE);

        // leaves room on the right for the "import contact" label
        txtImportContact.post(() -> actvFullName.setPadding(8, (int) getResources().getDimension(R.dimen.dp_5), txtImportContact.getWidth(), (int) getResources().getDimension(R.dimen.dp_5)));

        contacts = new ArrayList<>();

        // The 3 passed here matches case 3 in onItemSelected, which requests READ_CONTACTS under
        // code 86.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_CONTACTS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {

            // The dialog's selection arrives in onItemSelected with position 3.
            AppUtils.showPermissionDialog(this, getString(R.string.contact_permission_title), String.format(getString(R.string.contact_permission_desc), titleText.getText().toString()), 3, this);
        }

        // Positions outside the current adapter are ignored. The "Name" and "Phone" keys match the
        // keys given to the SimpleAdapter in loadContacts. The phone is normalized before it fills
        // the mobile field, and the suggestion list is cleared after any click.
        actvFullName.setOnItemClickListener((parent, clickedView, position, id) -> {
            if (position < contactsAdapter.getCount()) {
                Map<String, String> item = (Map<String, String>) parent.getItemAtPosition(position);
                String personName = item.get("Name");
                String number = item.get("Phone");
                actvFullName.setText(personName);
                actvFullName.setSelection(actvFullName.getText().length());
                edtContactMobile.setText(AppUtils.normalizePhoneNumber(number));
            }
            contacts.clear();
        });

        actvFullName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A search runs only for more than two characters, so "Ra" does nothing and "Ram"
                // searches. Text containing "{" is never searched.
                if (s.length() > 2 && !s.toString().contains("{")) {
                    loadContacts(String.valueOf(s));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Loads nothing below API 23 or without READ_CONTACTS. Otherwise each call replaces the list
     * and builds a fresh adapter for the autocomplete field.
     */
    private void loadContacts(String query) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && androidx.core.content.ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_CONTACTS) == android.content.pm.PackageManager.PERMISSION_GRANTED) {

            contacts = AppUtils.findContacts(this, query);
            contactsAdapter = new SimpleAdapter(this, contacts, R.layout.raw_custom_content_view, new String[]{"Name", "Phone"}, new int[]{R.id.tvContactName, R.id.tvNumber});
            actvFullName.setAdapter(contactsAdapter);
        }
    }

    /**
     * The cropper's success result is compressed before it is used. If compression returns null,
     * photoPath becomes empty and a save keeps the model's old photo. Both file errors show the
     * same input-file message.
     */
    private void setupImagePicker() {
        imageCropper.setCallback(new ImageCropper.CropCallback() {
            @Override
            public void onCropResult(ImageCropper.CropResult result, File inputFile, File outFile, Uri photoUri) {
                if (result == ImageCropper.CropResult.success) {
                    if (photoUri != null && !StringUtils.isEmpty(photoUri.toString())) {
                        photoPath = photoUri.getPath();
                        File file = AppUtils.compressImage(AddSupplierActivity.this, 7, photoPath);

                        if (file != null) {
                            // Only a successfully compressed image counts as a change and replaces
                            // the avatar preview.
                            dataChanged = true;
                            photoPath = file.getAbsolutePath();
                            GlideHelper.with(AddSupplierActivity.this)
                                    .load(photoPath)
                                    .placeholder(R.drawable.ic_supplier_placeholder)
                                    .error(R.drawable.ic_supplier_placeholder)
                                    .centerCrop()
                                    .into(imgUser);
                        } else {
                            photoPath = "";
                        }
                    }

                } else if (result == ImageCropper.CropResult.error_illegal_input_file) {
                    AppUtils.showSnackbar(AddSupplierActivity.this, lnrMain, getString(R.string.input_file_error), "", 1, null, false);
                } else if (result == ImageCropper.CropResult.error_illegal_out_file) {
                    AppUtils.showSnackbar(AddSupplierActivity.this, lnrMain, getString(R.string.input_file_error), "", 1, null, false);
                }
            }
        });
    }

    /**
     * Runs before validation, so only the first failing field shows an error.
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
        tilGst.setError(null);
        tilGst.setErrorEnabled(false);
    }

    /**
     * Copies the model into the fields and the city, state and agent ids, and remembers the
     * current photo for later deletion. It then loads the avatar and a blurred background with
     * Glide, falling back to the placeholder. Finally it switches to read-only mode with the
     * additional details expanded.
     */
    private void populateFields() {

        oldPhotoPath = supplierModel.getPhoto();
        edtName.setText(supplierModel.getSupplierName());
        actvFullName.setText(supplierModel.getContactPerson());
        edtOfficePhone.setText(supplierModel.getContactPersonMobile());
        edtContactMobile.setText(supplierModel.getMobile());
        cityId = supplierModel.getCityId();
        stateId = supplierModel.getStateId();
        edtCity.setText(supplierModel.getCityName());
        edtAddress.setText(supplierModel.getAddress());
        edtGst.setText(supplierModel.getGstNumber());
        edtTransport.setText(supplierModel.getTransportDetail());
        agentOrgId = supplierModel.getAgentOrgId();
        edtAgent.setText(supplierModel.getAgentName());

        GlideHelper.with(this).load(StringUtils.isEmpty(supplierModel.getPhoto()) ? R.drawable.ic_supplier_placeholder
                : supplierModel.getPhoto())
                .placeholder(R.drawable.ic_supplier_placeholder)
                .error(R.drawable.ic_supplier_placeholder)
                .centerCrop()
                .into(imgUser);

        GlideHelper.with(this).load(StringUtils.isEmpty(supplierModel.getPhoto()) ? "http" : supplierModel.getPhoto())
                .apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(15, 2))).into(imgBlurBg);
        setFormEnabled(false);
        setRightMenuVisible(true);
        btnSave.setText(R.string.edit);
        lnrMain.requestFocus();

        if (supplierModel != null) {
            lnrAdditionalDetails.setVisibility(View.VISIBLE);
            btnAddMoreInformation.setVisibility(View.GONE);

        }
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    /**
     * Only the positive button marks the form changed and starts the server delete. The negative
     * button just closes the dialog.
     */
    public void confirmDelete() {

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dataChanged = true;
                        dialog.dismiss();
                        deleteSupplierOnServer();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_supplier), getString(R.string.yes),
                getString(R.string.no), listener, true, true);
    }


    /**
     * Only RESULT_OK results are handled. Code 11 is the city or state selection, 22 the agent
     * list and 85 the contact picker. Every other code goes to the image picker and the cropper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11:
                    int type = data.getIntExtra("extra_type", 0);
                    switch (type) {
                        case 0:
                            // A city pick fills the state only when none is set. For example, with
                            // stateId 0 and "extra_master_id" 5 the state becomes 5, while an
                            // existing stateId of 3 stays 3.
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
                        default:
                            break;


                    }

                    break;
                case 22:
                    dataChanged = true;
                    agentOrgId = data.getStringExtra("extra_agent_id");
                    edtAgent.setText(data.getStringExtra("extra_agent_name"));
                    break;
                case 85:
                    // The mobile field is cleared before handleContactResult runs. The name and
                    // phone are then read from contactName and contactPhone, and the cursor is
                    // placed after the trimmed name.
                    edtContactMobile.setText("");
                    handleContactResult(data);
                    edtContactMobile.setText(contactPhone);
                    actvFullName.setText(contactName.trim());
                    actvFullName.setSelection(actvFullName.getText().toString().trim().length());
                    break;
                default:
                    if (imagePicker != null) {
                        imagePicker.onActivityResult(requestCode, resultCode, data);
                    }
                    if (imageCropper != null) {
                        imageCropper.onActivityResult(requestCode, resultCode, data);
                    }
            }
        }
    }

    @OnClick(R.id.rl_additional_information)
    public void onAddMoreAdditionalInfoClick() {
        btnAddMoreInformation.setVisibility(View.GONE);
        AppUtils.expandViewWithArrow(lnrAdditionalDetails, null);
    }

    @OnClick(R.id.edt_agent)
    public void onAgentClick() {
        Intent intent = new Intent(this, AgentListActivity.class);
        intent.putExtra("extra_show", true);
        startActivityForResult(intent, 22);
    }

    @Override
    public void onBackPressed() {
        // Leaves at once in read-only mode or when nothing changed. Otherwise it asks before
        // discarding edits.
        if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit)) || !dataChanged) {
            finish();
        } else {
            confirmLeave(false, getString(R.string.supplier));
        }
    }

    @Override
    public void onCameraClick() {
        // On API 23 and above the camera goes through startCameraCapture. Older versions open the
        // image picker instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startCameraCapture();
        } else {
            openImagePicker();
        }
    }

    @OnClick(R.id.edt_city)
    public void onCityClick() {
        openSelection(0, getString(R.string.select_city));
    }

    @OnClick(R.id.tv_contact_import)
    public void onContactClick() {
        // The import label is ignored while the form is read-only.
        if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit))) {
            return;
        }

        StringUtils.hideKeyboard(this);
        lnrMain.requestFocus();
        if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit))) {
            return;
        }

        // On API 23 and above the pick goes through the permission flow, with pendingContactPick
        // telling the result of code 86 to open the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingContactPick = true;
            pickContactWithPermission();
        } else {
            startContactPicker();
        }
    }

    /**
     * canDelete must be read before setupViews, which hides the right menu when it is false. The
     * delete icon is set last, and only for users with that right.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.add_supplier));
        setBackArrowIcon();
        canDelete = AppUtils.hasUserRight("suppliers", "can_delete");
        hideRightMenu();
        setupViews();
        initPicker(lnrMain);
        setupImagePicker();
        if (canDelete) {
            setRightMenuIcon(R.drawable.ic_delete_white_24dp);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending calls by their tags.
        ApiClient.cancel("addUpdateCustomer");
        ApiClient.cancel("insert_update_supplier");
        ApiClient.cancel("delete_supplier");
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocux) {
        // Every focus change, gained or lost, marks the form changed.
        dataChanged = true;
        // clears the errors of the other fields; the field's own error only once it loses focus
        switch (view.getId()) {
            case R.id.edt_customer_name:
                tilPhone.setError(null);
                tilPhone.setErrorEnabled(false);
                tilContactPerson.setError(null);
                tilContactPerson.setErrorEnabled(false);
                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);
                tilGst.setError(null);
                tilGst.setErrorEnabled(false);
                if (!hasFocux) {
                    tilName.setError(null);
                    tilName.setErrorEnabled(false);
                }

                break;
            case R.id.edt_contact_person:
                tilName.setError(null);
                tilName.setErrorEnabled(false);
                tilPhone.setError(null);
                tilPhone.setErrorEnabled(false);
                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);
                tilGst.setError(null);
                tilGst.setErrorEnabled(false);
                if (!hasFocux) {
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
                tilGst.setError(null);
                tilGst.setErrorEnabled(false);
                if (!hasFocux) {
                    tilPhone.setError(null);
                    tilPhone.setErrorEnabled(false);
                }
                break;
            case R.id.edt_mobile:
                tilName.setError(null);
                tilName.setErrorEnabled(false);
                tilPhone.setError(null);
                tilPhone.setErrorEnabled(false);
                tilContactPerson.setError(null);
                tilContactPerson.setErrorEnabled(false);
                tilGst.setError(null);
                tilGst.setErrorEnabled(false);
                if (!hasFocux) {
                    tilMobile.setError(null);
                    tilMobile.setErrorEnabled(false);
                }


                break;
            case R.id.edt_gst_number:
                tilPhone.setError(null);
                tilPhone.setErrorEnabled(false);
                tilContactPerson.setError(null);
                tilContactPerson.setErrorEnabled(false);
                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);
                tilName.setError(null);
                tilName.setErrorEnabled(false);
                if (!hasFocux) {
                    tilGst.setError(null);
                    tilGst.setErrorEnabled(false);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onGalleryClick() {
        // Picked images are requested at 1000 by 1000.
        if (imagePicker == null) {
            return;
        }
        imagePicker.setImageSize(1000, 1000);
        imagePicker.attach(this);
    }

    @OnClick(R.id.imgUser)
    public void onImageClick() {
        // Photo changes are ignored while the form is read-only. Clearing photoPath before the
        // dialog opens means a cancelled pick leaves no new photo, and a save then keeps the
        // model's existing one.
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
        // Resets the preview and empties both the pending path and the model's photo, so the next
        // save sends an empty photo.
        imgUser.setImageResource(R.drawable.ic_supplier_placeholder);
        photoPath = null;
        if (supplierModel != null)
            supplierModel.setPhoto("");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 23 needs exactly one granted result before it opens the image picker. Code 86 opens
        // the contact picker only when pendingContactPick is set. Any other code goes to the image
        // picker.
        if (requestCode == 23) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.camera_permission), "", 1, null, false);
            }
        } else if (requestCode == 86) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pendingContactPick) {
                    startContactPicker();
                }
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.contacts_permission), "", 1, null, false);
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
        imagePicker.onRestoreInstanceState(savedInstanceState);
        imageCropper.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRightMenuClick(View view) {
        confirmDelete();
    }

    @OnClick(R.id.btn_save_supplier)
    public void onSaveCustomerClick(View view) {

        StringUtils.hideKeyboard(this);

        // In read-only mode the button only unlocks the form and relabels itself "update". It does
        // not validate or save.
        if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit))) {
            setFormEnabled(true);
            return;
        }

        // Validation runs 100 ms later on the scroll view, after the keyboard hide has started.
        // Checks run in order and stop at the first failure: the name must be non-empty, the
        // mobile must meet the minimum length from preferences (default 10), the mobile must
        // differ from the stored "key_mobile", and a GST number, if given, must be at least 15
        // characters and pass GstinValidator. For example, "98765" fails the length check with the
        // default minimum of 10.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                lnrMain.requestFocus();
                clearErrors();
                if (StringUtils.isEmpty(edtName.getText().toString())) {
                    edtName.requestFocus();
                    tilName.setErrorEnabled(true);
                    tilName.setError(getString(R.string.error_supplier_name));
                    scrollView.scrollTo(0, 0);
                } else if (StringUtils.isEmpty(edtContactMobile.getText().toString())
                        || edtContactMobile.getText().toString().trim().length() < PrefsStore.getIntOrDefault("key_mobile_min_limit", 10)) {
                    edtContactMobile.requestFocus();
                    tilMobile.setErrorEnabled(true);
                    tilMobile.setError(getString(R.string.phone_valid));

                } else if (!StringUtils.isEmpty(edtContactMobile.getText().toString()) && edtContactMobile.getText().toString().equalsIgnoreCase(PrefsStore.getStringOrEmpty("key_mobile"))) {
                    edtContactMobile.requestFocus();
                    tilMobile.setErrorEnabled(true);
                    tilMobile.setError(getString(R.string.mobile_same_as_org_error));
                } else if (!StringUtils.isEmpty(edtGst.getText().toString()) && (edtGst.getText().toString().trim().length() < 15
                        || !GstinValidator.isValidGstin(edtGst.getText().toString()))) {
                    edtGst.requestFocus();
                    tilGst.setErrorEnabled(true);
                    tilGst.setError(getString(R.string.valid_gst));
                } else {
                    AppUtils.logEventWithParam(AddSupplierActivity.this, "save_supplier", "Supplier", "save supplier");
                    // The analytics label follows the button text: "update" logs "Update
                    // Supplier", and any other label logs "Create New".
                    logAnalyticsEvent("Supplier", btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update)) ?
                            "Update Supplier" :
                            "Create New");
                    saveSupplier();
                }
            }
        }, 100);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (imagePicker != null) {
            imagePicker.onSaveInstanceState(savedInstanceState);
        }

        if (imageCropper != null) {
            imageCropper.onSaveInstanceState(savedInstanceState);
        }
    }

    @OnClick(R.id.edt_state)
    public void onStateClick() {
        openSelection(1, getString(R.string.select_state));
    }

    /**
     * Replaces every input filter on the mobile field with a single length filter. With 10, an
     * eleventh character is rejected.
     */
    public void setMobileMaxLength(int maxLenth) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLenth);
        edtContactMobile.setFilters(FilterArray);
    }

    @Override
    public void onRefresh() {
        // A refresh runs the same path as tapping the save button.
        onSaveCustomerClick(null);
    }

    @Override
    public void onItemSelected(int position) {
        // Position 1 reopens the image picker dialog. Position 3 requests READ_CONTACTS under code
        // 86, and onRequestPermissionsResult handles the answer.
        switch (position) {
            case 1:
                ImagePickerDialogFragment dialogFragment = ImagePickerDialogFragment.newInstance(true);
                dialogFragment.setListener(this);
                dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
                break;
            case 3:
                String[] permission = new String[]{Manifest.permission.READ_CONTACTS};
                requestPermissions(permission, 86);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // The changed flag follows the reported loading state, so a false report clears it.
        dataChanged = isLoading;
    }

    /**
     * Exceptions from showing or dismissing the dialog are printed and swallowed, so the calling
     * flow continues either way.
     */
    public void setProgressVisible(boolean loading) {
        try {
            if (loading)
                progressDialog = StringUtils.showProgressDialog(this, false);
            else {
                StringUtils.dismissDialog(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The two ValidationCallback methods: showError writes the message into the given layout, and
     * clearError turns its error display off.
     */
    @Override
    public void showError(TextInputLayout tilLayout, String error) {
        tilLayout.setError(error);
    }

    @Override
    public void clearError(TextInputLayout tilLayout) {
        tilLayout.setErrorEnabled(false);
    }

    /**
     * Type 0 selects a city and type 1 a state. The result returns under code 11, and
     * onActivityResult reads its "extra_type" to tell the two apart.
     */
    private void openSelection(int type, String title) {
        lnrMain.requestFocus();
        Intent intent = new Intent(this, SelectionActivity.class);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_title", title);
        startActivityForResult(intent, 11);
    }

    /**
     * Maps the model onto the server's field names. countryCode is never set by saveSupplier, so
     * it carries whatever value the model already has. recordStatus is sent as a number.
     */
    private JsonObject buildSupplierParams(SupplierModel model) {
        JsonObject params = new JsonObject();
        params.addProperty("pk_supplierOrgID", model.getSupplierOrgId());
        params.addProperty("supplierName", model.getSupplierName());
        params.addProperty("fk_supplierID", model.getSupplierId());
        params.addProperty("fk_organizationID", model.getOrganizationId());
        params.addProperty("mobile", model.getMobile());
        params.addProperty("countryCode", model.getCountryCode());
        params.addProperty("photo", model.getPhoto());
        params.addProperty("contactPerson", model.getContactPerson());
        params.addProperty("contactPersonMobile", model.getContactPersonMobile());
        params.addProperty("fk_stateID", model.getStateId());
        params.addProperty("fk_cityID", model.getCityId());
        params.addProperty("address", model.getAddress());
        params.addProperty("GSTNumber", model.getGstNumber());
        params.addProperty("fk_agentOrgID", model.getAgentOrgId());
        params.addProperty("recordStatus", Integer.valueOf(model.getRecordStatus()));
        params.addProperty("transportDetail", model.getTransportDetail());
        Logger.logErrorTrace(">>> " + params.toString());
        return params;
    }

    private void savePhoto(boolean isExisting, SupplierModel model) {

        // Records the saved id for the result first. An image row is stored, and the previous
        // photo file deleted, only when a new photo was picked in this screen.
        supplierOrgId = supplierModel.getSupplierOrgId();
        if (!StringUtils.isEmpty(photoPath)) {
            JobCardApplication.database.insertImage(supplierModel.getPhoto(),
                    7, supplierModel.getSupplierOrgId(), 1, false, 1);
            if (!StringUtils.isEmpty(oldPhotoPath)) {
                FileUtils.deleteFile(new File(oldPhotoPath));
            }
        }
    }

}
