/*
 * Creates a new staff member or edits an existing one, and can delete the member being edited. The
 * screen collects name, mobile, designation, address, city/state, id proof, a profile photo and an
 * id-proof image, plus the offices the member belongs to, which the user picks from a checkable
 * list mirrored as removable chips. Save first validates the form, then sends an add/update
 * request, and only after the server replies writes the row and image records to the local
 * database and deletes replaced image files. The text of btnSave ("Edit" or "Update") doubles as
 * the read-only/editable mode flag that most click handlers check. The office selection is shared
 * state across several fields: officeList, removedOffices, officeNames/officeIds and
 * otherLinkedOfficeIds.
 */
package com.fentador.masters;

import android.Manifest;
import android.app.Activity;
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.GlideHelper;
import com.fentador.JobCardApplication;
import com.fentador.LoadingListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.SelectionActivity;
import com.fentador.adapter.OfficeSelectionAdapter2;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.AddStaffRequest;
import com.fentador.api.request.DeleteStaffMemberRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.database.StaffMasterTable;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.events.ValidationCallback;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.logging.ImageCropper;
import com.fentador.logging.Logger;
import com.fentador.model.ImageModel;
import com.fentador.model.OfficeModel;
import com.fentador.model.StaffModel;
import com.fentador.setting.DesignationListActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.FieldValidationWatcher;
import com.fentador.utils.FileUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.view.CircleImageView;
import com.fentador.view.TagsEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the picker, validation, focus, loading and selection listener interfaces, so the
 * image picker dialog, the field watchers, every form field's focus change and the
 * contact-permission dialog all call back into this one instance.
 */
public class AddStaffActivity extends BaseToolbarActivity implements ImagePickerDialogFragment.Listener, ValidationCallback,
        View.OnFocusChangeListener, OnRefreshListener,LoadingListener, OnSelectionListener {

    @BindView(R.id.actv_full_name)
    AutoCompleteTextView actvFullName;
    @BindView(R.id.edt_altr_phone)
    EditText edtAltrMobile;
    @BindView(R.id.edt_desig)
    EditText edtDesignation;
    @BindView(R.id.edt_address)
    EditText edtAddress;
    @BindView(R.id.edt_pan_no)
    EditText edtPan;
    @BindView(R.id.edt_aadhaar)
    EditText edtId;
    @BindView(R.id.edt_state)
    EditText edtState;
    @BindView(R.id.edt_city)
    EditText edtCity;
    @BindView(R.id.edt_id_proof)
    EditText edtIdProof;
    @BindView(R.id.txt_page_title)
    TextView txtBasicTitle;
    @BindView(R.id.edt_nick_name)
    EditText edtNickName;
    @BindView(R.id.rvOfficeList)
    RecyclerView rvOfficeList;
    @BindView(R.id.lnrOfficeList)
    LinearLayout lnrOfficeList;
    @BindView(R.id.btnSelectMoreOffice)
    TextView btnSelectMoreOffice;
    @BindView(R.id.btnAddMoreInformation)
    RelativeLayout btnAddMoreInformation;
    @BindView(R.id.tilFullName)
    TextInputLayout tilFullName;
    @BindView(R.id.img_user)
    CircleImageView imgUser;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.img_blur_bg)
    ImageView imgBlurBg;
    @BindView(R.id.lnr_additional_details)
    LinearLayout lnrAdditionalDetails;
    @BindView(R.id.tilAltrMobile)
    TextInputLayout tilAltrMobile;
    @BindView(R.id.img_id_proof)
    ImageView imgIdProof;
    @BindView(R.id.txt_add_id_photo)
    TextView txtAddIdPhoto;
    @BindView(R.id.img_remove_pic)
    ImageView imgRemovePic;
    @BindView(R.id.tilDesignation)
    TextInputLayout tilDesignation;
    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.tilPhone)
    TextInputLayout tilPhone;
    @BindView(R.id.txt_import_contact)
    TextView txtImportContact;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.lnrMain)
    LinearLayout lnrMain;
    @BindView(R.id.edtTags)
    TagsEditText edtOffice;
    @BindView(R.id.tiloffice)
    TextInputLayout tiloffice;


    /**
     * Set to READ_CONTACTS by onContactClick just before the permission request; the result for
     * code 86 starts the contact picker only when this still holds that permission name.
     */
    private String contactPermissionPending = "";
    /**
     * oldProfilePhoto and oldIdProofImg are captured in populateFields before any edit. saveStaff
     * deletes them only after a successful local write that carries a newly picked image, or, for
     * the id proof, after it was removed.
     */
    private String profilePhotoPath, idProofPath, oldProfilePhoto, oldIdProofImg;
    /**
     * Ids chosen through the selection and designation screens; 0 means nothing chosen, and
     * populateFields copies a stored id only when it is non-zero, so an unset stored id stays 0
     * here.
     */
    private int cityId, stateId, idProofId, designationId;
    /**
     * Parallel to officeIds: index i of both arrays describes the same checked office.
     * updateOfficeTags and preselectOffices replace both arrays only when at least one office is
     * checked, so they keep the last non-empty selection.
     */
    private String[] officeNames;
    /**
     * Read by buildActiveOrgIds as the fallback active list when nothing is checked, and passed to
     * buildDeactivatedOrgIds so removed offices can be compared against it.
     */
    private String[] officeIds;
    /**
     * Created in initViews only when officeList is non-empty; the other office code checks it for
     * null before use.
     */
    private OfficeSelectionAdapter2 officeAdapter;
    /**
     * Passed to ImageSliderActivity when the id-proof image is tapped. populateFields and each
     * successful id-proof crop append to it, and clearIdProofImage empties it.
     */
    private ArrayList<ImageModel> idProofImages = new ArrayList<>();
    /**
     * pickingProfilePhoto routes a crop result to the profile photo or the id proof; hasChanges
     * decides whether back asks for confirmation; staffDeleted picks the success message;
     * usingDefaultOfficeIds is set by the active-id builders and then read by
     * buildDeactivatedOrgIds within the same save.
     */
    private boolean isWhiteLabelApp, pickingProfilePhoto, hasChanges, staffDeleted, canDeleteStaff, usingDefaultOfficeIds;
    /**
     * Filled from the "extra_list_data" intent extra. The adapter is built over this same list, so
     * an index into the adapter's data matches an index here.
     */
    private ArrayList<OfficeModel> officeList = new ArrayList<>();
    /**
     * Offices the user unchecked during this session. Checking an office again removes its entry
     * by organization id, so only offices left unchecked are sent as deactivated.
     */
    private ArrayList<OfficeModel> removedOffices = new ArrayList<>();
    /**
     * Organization ids the edited member already belongs to, read from the database in initViews
     * before the office list is set up, so preselectOffices can check them.
     */
    private ArrayList<String> existingOrgIds = new ArrayList<>();
    /**
     * Organization ids tied to the member that are not in officeList: ids left over by
     * preselectOffices, or the offices of a staff record found by mobile in saveStaff. They are
     * appended to the active ids sent on save.
     */
    private ArrayList<String> otherLinkedOfficeIds = new ArrayList<>();
    private Dialog progressDialog;
    private StaffModel staffModel;
    private SimpleAdapter contactAdapter;
    private ArrayList<Map<String, String>> contactList = new ArrayList<>();

    /**
     * Both watchers are bound to their field and TextInputLayout in initViews, and report through
     * showError and clearError.
     */
    private FieldValidationWatcher nameTextWatcher = new FieldValidationWatcher();
    private FieldValidationWatcher phoneTextWatcher = new FieldValidationWatcher();

    /**
     * Joins the organization ids of checked offices, then the linked ids, into one comma-separated
     * string. Example: A(id 1) checked, B(id 2) unchecked, otherLinkedOfficeIds [9] gives "1,9".
     * saveStaff calls this only when linked ids exist.
     */
    private String buildActiveOrgIdsWithLinked(ArrayList<OfficeModel> officeList) {
        ArrayList<String> activeOrgIdsList = new ArrayList<>();

        for (int index = 0; index < officeList.size(); index++) {
            if (officeList.get(index).isChecked()) {
                activeOrgIdsList.add(officeList.get(index).getOrganization_id());
            }
        }

        //add linked organisation ids in the activeOrgIds
        Logger.logErrorTrace("otherLinkedOfficeIdList = "+otherLinkedOfficeIds.size());
        // Linked ids come after the checked ones, in the order they were collected.
        activeOrgIdsList.addAll(otherLinkedOfficeIds);

        String array = "";
        // String.join needs API 26; below that TextUtils.join gives the same comma-separated
        // result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            array = String.join(",", activeOrgIdsList);
        } else {
            array = TextUtils.join(",", activeOrgIdsList);
        }

        Logger.logErrorTrace("array = "+array);
        // If no office is checked, the last selection held in officeIds is sent instead and the
        // fallback is recorded, provided officeIds holds a selection.
        if (officeIds != null && officeIds.length > 0 && StringUtils.isEmpty(array)) {
            usingDefaultOfficeIds = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                array = String.join(",", officeIds);
            } else {
                array = TextUtils.join(",", officeIds);
            }
        }
        return array;
    }

    /**
     * Switches the form between read-only and editable. The label it writes to btnSave is what the
     * other handlers compare against R.string.edit to decide whether to ignore a tap.
     */
    private void setFieldsEnabled(boolean enabled) {
        actvFullName.setEnabled(enabled);
        edtPhone.setEnabled(enabled);
        edtAddress.setEnabled(enabled);
        edtCity.setEnabled(enabled);
        edtDesignation.setEnabled(enabled);
        edtId.setEnabled(enabled);
        edtIdProof.setEnabled(enabled);
        btnAddMoreInformation.setEnabled(enabled);
        btnSelectMoreOffice.setEnabled(enabled);
        edtOffice.setEnabled(enabled);

        if (enabled) {
            btnSave.setText(getString(R.string.update));
        } else {
            btnSave.setText(getString(R.string.edit));
        }
    }

    /**
     * Builds or updates staffModel from the form, then sends it to the server. The local database
     * write, image records and old-file cleanup all wait for the response. For a new member,
     * staffModel is assigned before the request, so the failure branches reset it to null; a retry
     * then runs the new-member path again.
     */
    private void saveStaff() {
        setProgressVisible(true);
        String staffId = "";
        boolean exist = false;
        // check already registered number
        if (staffModel == null) {
            int orgId = AppUtils.getOrganizationId();
            if (!StringUtils.isEmpty(Objects.requireNonNull(edtPhone.getText()).toString())) {
                StaffModel dupStaffModel = JobCardApplication.database.getStaffByMobile(Objects.requireNonNull(edtPhone.getText()).toString(), orgId);
                // The number already belongs to a staff member here, so the save stops with a
                // message that names that member, and no request is sent.
                if (dupStaffModel.getExisting()) {
                    Logger.logErrorTrace("staff getExisting = ");
                    setProgressVisible(false);
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.mobile_number_already_registered_msg) + dupStaffModel.getStaffName(), "", 1, null, false);
                    return;
                } else if (dupStaffModel.getRecordNotAvailable()) {
                    // A record is known for this mobile but not available locally; its staff id is
                    // reused so the server updates the same staff rather than creating a new one.
                    staffId = dupStaffModel.getStaffId();
                } else {
                    staffId = dupStaffModel.getStaffId();
                    // The mobile belongs to a staff record that is linked to other offices. Those
                    // offices are kept in otherLinkedOfficeIds so the save does not drop them from
                    // the active list.
                    if (!AppUtils.isListEmpty(dupStaffModel.getExistingOfficesList())) {
                        otherLinkedOfficeIds.addAll(dupStaffModel.getExistingOfficesList());
                    }
                }
            }
            staffModel = new StaffModel();
            Logger.logErrorTrace("staffId = "+staffId);
            // When no id came from the lookup (empty mobile or an empty id), a new unique id is
            // generated.
            staffModel.setStaffId(StringUtils.isEmpty(staffId) ? AppUtils.generateUniqueId(this) : staffId);
            Logger.logErrorTrace("staffId staffModel = "+staffModel.getStaffId());

            staffModel.setCreatedDateTime(AppUtils.getCurrentDateTime());
            staffModel.setCreatedBy(AppUtils.getCurrentUserId());
            staffModel.setReferenceId(1);
            staffModel.setRecordStatus(1);
            staffModel.setOrganizationId(AppUtils.getOrganizationId());
            staffModel.setStaffLocked(0);
            if (!StringUtils.isEmpty(profilePhotoPath)) {
                staffModel.setProfilePhoto(new File(profilePhotoPath).getName());
            }
        } else {
            // For an edited member, referenceId is set to 1 only when the stored record has
            // isLocal 0. exist = true then makes the local write an update and allows a
            // deactivated-office list.
            if (staffModel.getIsLocal() == 0) {
                staffModel.setReferenceId(1);
            }
            exist = true;
        }
        // These fields are copied for both new and edited members, so the values currently in the
        // form always win over what was loaded.
        staffModel.setStaffName(actvFullName.getText().toString());
        staffModel.setMobile(Objects.requireNonNull(edtPhone.getText()).toString());
        staffModel.setAddress(Objects.requireNonNull(edtAddress.getText()).toString());
        staffModel.setCityId(cityId);
        staffModel.setStateId(stateId);
        staffModel.setDesignationId(designationId);
        staffModel.setIdproofId(idProofId);
        staffModel.setIdproofNo(Objects.requireNonNull(edtId.getText()).toString());
        staffModel.setIsLocal(1);
        staffModel.setModifiedDateTime(AppUtils.getCurrentDateTime());
        staffModel.setModifiedBy(AppUtils.getCurrentUserId());


        // Active ids come from the checkbox state, with linked ids appended when there are any.
        // Deactivated ids are computed only when an edit removed offices; otherwise an empty
        // string is sent.
        if (officeList != null && officeList.size() > 0) {
            // set active and deactivated id
            if (!otherLinkedOfficeIds.isEmpty()) {
                staffModel.setActiveOrgIds(buildActiveOrgIdsWithLinked(officeList));
            } else {
                staffModel.setActiveOrgIds(buildActiveOrgIds(officeList));
            }
            String array = "";
            if (exist && !removedOffices.isEmpty()) {
                // Must run after the active-id builder above, which may set usingDefaultOfficeIds
                // and so change which removed offices are reported.
                array = buildDeactivatedOrgIds(officeIds, removedOffices);
            }
            staffModel.setDeactivatedOrgIds(array);
        } else {
            // With no office list, the member is active only in the current organization.
            staffModel.setActiveOrgIds(String.valueOf(AppUtils.getOrganizationId()));
            staffModel.setDeactivatedOrgIds("");
        }
        Logger.logErrorTrace("office getActiveOrgIds = "+staffModel.getActiveOrgIds());
        Logger.logErrorTrace("office getDeactivatedOrgIds = "+staffModel.getDeactivatedOrgIds());

        // Only file names are stored. A newly picked image wins; otherwise any existing value,
        // which may be a full path, is reduced to its name. Example: "/a/b/p.jpg" becomes "p.jpg".
        if (!StringUtils.isEmpty(profilePhotoPath)) {
            staffModel.setProfilePhoto(new File(profilePhotoPath).getName());
        } else if (!StringUtils.isEmpty(staffModel.getProfilePhoto())) {
            File uploadFile = new File(staffModel.getProfilePhoto());
            staffModel.setProfilePhoto(uploadFile.getName());
        }


        // Same rule for the id proof. An image cleared by clearIdProofImage is an empty string and
        // stays empty.
        if (!StringUtils.isEmpty(idProofPath)) {
            staffModel.setIdproofImg(new File(idProofPath).getName());
        } else if (!StringUtils.isEmpty(staffModel.getIdproofImg())) {
            File uploadFile = new File(staffModel.getIdproofImg());
            staffModel.setIdproofImg(uploadFile.getName());
        }

        Logger.logErrorTrace("stateId = "+staffModel.getStateId());
        Logger.logErrorTrace("stateName = "+staffModel.getStateName());

        // The lambda needs an effectively final copy; it decides both the insert-or-update mode
        // and whether to reset staffModel on failure.
        final boolean finalExist = exist;
        // buildAddStaffRequest reads staffModel's ids, image names and office strings, so it must
        // run after all the assignments above. The "add_staff" tag is the one onDestroy cancels.
        ApiClient.enqueue("add_staff", JobCardApplication.getApiService().addUpdateStaff(AppUtils.getApiHeader(), PrefsStore.getString("key_auth_token"), buildAddStaffRequest()),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse response) {
                        // On an error response, a new member's staffModel and collected linked ids
                        // are discarded so the next attempt starts fresh; an edited member keeps
                        // its loaded model.
                        if (error != null) {
                            setProgressVisible(false);
                            if (!finalExist) {
                                staffModel = null;
                                otherLinkedOfficeIds.clear();
                            }
                            AppUtils.showSnackbar(AddStaffActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                            return;
                        }

                        if (response != null && response.getData() != null) {
                            Logger.logErrorTrace(response.toString());
                            try {
                                // A data payload that is not a JSON object throws JSONException
                                // here. The catch then only hides the progress dialog, so nothing
                                // is written locally.
                                JSONObject jsonObject = new JSONObject(response.getData().toString());
                                ContentValues contentValues = staffModel.getContentValue(false);
                                // Inserts or updates the staff row using the mobile and
                                // primary-key columns, updating when finalExist is true. The first
                                // element of the returned list is the row result, and a value
                                // above 0 means success.
                                ArrayList args = JobCardApplication.database.insertOrUpdate(StaffMasterTable.tableName, StaffMasterTable.mobile, StaffMasterTable.primaryKey, contentValues,
                                        finalExist, false);
                                long result = (Long) args.get(0);
                                setProgressVisible(false);
                                if (result > 0) {
                                    // Image records are added, and the previous file deleted, only
                                    // for an image picked in this session. The profile photo uses
                                    // type 5 here as it did in prepareImageFile.
                                    if (!StringUtils.isEmpty(profilePhotoPath)) {
                                        JobCardApplication.database.insertImage(staffModel.getProfilePhoto(), 5,
                                                staffModel.getStaffId(), 1, false, 1);
                                        // delete old file
                                        if (!StringUtils.isEmpty(oldProfilePhoto)) {
                                            FileUtils.deleteFile(new File(oldProfilePhoto));
                                        }
                                    }
                                    // The id proof uses type 12, matching the value passed to
                                    // prepareImageFile for id-proof crops.
                                    if (!StringUtils.isEmpty(idProofPath)) {
                                        JobCardApplication.database.insertImage(staffModel.getIdproofImg(), 12,
                                                staffModel.getStaffId(), 1, false, 1);
                                        // delete old file
                                        if (!StringUtils.isEmpty(oldIdProofImg)) {
                                            FileUtils.deleteFile(new File(oldIdProofImg));
                                        }
                                    } else if (!StringUtils.isEmpty(oldIdProofImg) && StringUtils.isEmpty(staffModel.getIdproofImg())) {
                                        FileUtils.deleteFile(new File(oldIdProofImg));
                                    }
                                    onSaveSuccess();
                                } else {
                                    AppUtils.showSnackbar(AddStaffActivity.this, lnrMain, getString(R.string.error), "", 1, null, false);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                setProgressVisible(false);
                            }
                        } else {
                            // A reply with no data is treated like an error, including the reset
                            // for a new member.
                            setProgressVisible(false);
                            if (!finalExist) {
                                staffModel = null;
                                otherLinkedOfficeIds.clear();
                            }
                            AppUtils.showSnackbar(AddStaffActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                        }
                    }
                });
    }

    /**
     * The boolean passed to newInstance is always true here. Registering this activity as listener
     * makes the dialog's camera, gallery and remove choices arrive in onCameraClick,
     * onGalleryClick and onRemovePictureClick.
     */
    private void openImagePicker8() {
        ImagePickerDialogFragment fragment = ImagePickerDialogFragment.newInstance(true);
        fragment.setListener(this);
        fragment.show(getSupportFragmentManager(), fragment.getTag());
    }

    /**
     * Besides collapsing the list, this redraws the chips from officeNames, so the chips match any
     * checkbox changes made while the list was open.
     */
    private void collapseOfficeList() {
        AppUtils.collapse(rvOfficeList);
        btnSelectMoreOffice.setText(getString(R.string.select_more_office));
        setOfficeTags(officeNames);
    }

    /**
     * Does nothing without READ_CONTACTS. Each call runs a new search and installs a new adapter.
     * The "Name" and "Phone" keys bind each suggestion's views and are read back by the item click
     * listener in initViews.
     */
    private void loadContacts(String searchName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                contactList = AppUtils.searchContacts(this, searchName);
                contactAdapter = new SimpleAdapter(this, contactList, R.layout.raw_custom_content_view,
                        new String[]{"Name", "Phone"},
                        new int[]{R.id.tvContactName, R.id.tvNumber});

                actvFullName.setAdapter(contactAdapter);
            }
        }
    }

    /**
     * Requires a network connection before the delete request is sent. On success the local row is
     * removed, staffDeleted switches the message in onSaveSuccess, and the screen closes.
     */
    private void deleteStaffMember2() {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        setProgressVisible(true);
        // staffModel is non-null here because the delete menu is reached only after populateFields
        // has run for an existing member.
        DeleteStaffMemberRequest deleteStaffMemberRequest = new DeleteStaffMemberRequest(String.valueOf(staffModel.getStaffId()));
        ApiClient.enqueue("delete_staff", JobCardApplication.getApiService().deleteStaffMember(AppUtils.getApiHeader(),
                PrefsStore.getString("key_auth_token"), deleteStaffMemberRequest), new ApiCallback() {

            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                setProgressVisible(false);
                if (error != null) {
                    AppUtils.showSnackbar(AddStaffActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                    return;
                }
                if (response != null && response.getData() != null) {
                    Logger.logErrorTrace(response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData().toString());
                        long result = JobCardApplication.database.deleteRecord(StaffMasterTable.tableName, StaffMasterTable.primaryKey, staffModel.getStaffId(), 0);
                        if (result <= 0) {
                            AppUtils.showSnackbar(AddStaffActivity.this, lnrMain, getString(R.string.error), "", 1, null, false);
                        }
                        staffDeleted = true;
                        onSaveSuccess();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(AddStaffActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });

    }

    /**
     * Shows the success message, then after 500 ms syncs pending data, refreshes local data and
     * finishes. The delay lets the message show before finish().
     */
    private void onSaveSuccess() {
        setProgressVisible(false);
        if (staffDeleted) {
            AppUtils.showSnackbar(this, lnrMain, " " + getString(R.string.success_delete), "", 2, null, false);
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.success_save), "", 2, null, false);
        }
        new Handler().postDelayed(() -> {
            AppUtils.syncPendingData(this);
            AppUtils.refreshLocalData(this);

            // When a mobile is known, it is returned under "extra_mobile" so the caller can pick
            // out the member; after a delete, staffModel still holds the deleted member's mobile.
            if (staffModel == null || staffModel.getMobile().isEmpty()) {
                setResult(Activity.RESULT_OK);
            } else {
                Intent intent = new Intent();
                intent.putExtra("extra_mobile", staffModel.getMobile());
                Logger.logErrorTrace("staffModel.getMobile() = "+staffModel.getMobile());
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        }, 500);
    }

    /**
     * Sets up the office list from the intent, loads the member in edit mode, wires listeners and
     * contact autocomplete, and builds the office selection. existingOrgIds must be read before
     * the office block at the end so preselectOffices can use it.
     */
    private void initViews() {
        //add default person icon
        imgUser.setImageResource(R.drawable.ic_staff_placeholder);
        txtBasicTitle.setText(getString(R.string.basic_detail_of_your_staff_member));

        isWhiteLabelApp = PrefsStore.getBoolean("key_is_whitelabel_app", false);
        btnSave.setVisibility(isWhiteLabelApp ? View.GONE : View.VISIBLE);

        actvFullName.requestFocus();
        setMobileMaxLength(PrefsStore.getInt("key_mobile_max_limit", 10));
        if (getIntent().getSerializableExtra("extra_list_data") != null &&
                ((ArrayList<OfficeModel>) getIntent().getSerializableExtra("extra_list_data")).size() > 0) {
            officeList.addAll((ArrayList<OfficeModel>) getIntent().getSerializableExtra("extra_list_data"));
            // The office list and tag field are shown only when there are offices and the stored
            // role id is 4, 5 or 10.
            lnrOfficeList.setVisibility(officeList.size() > 0 && (PrefsStore.getInt("key_role_id",0) == 5 || PrefsStore.getInt("key_role_id",0) == 4 || PrefsStore.getInt("key_role_id",0) == 10) ? View.VISIBLE : View.GONE);
            tiloffice.setVisibility(officeList.size() > 0 && (PrefsStore.getInt("key_role_id",0) == 5 || PrefsStore.getInt("key_role_id",0) == 4 || PrefsStore.getInt("key_role_id",0) == 10) ? View.VISIBLE : View.GONE);
        } else {
            lnrOfficeList.setVisibility(View.GONE);
        }
        // Edit mode: the passed member fills the form through populateFields, which also makes the
        // form read-only.
        if (getIntent().getSerializableExtra("extra_data") != null) {
            staffModel = (StaffModel) getIntent().getSerializableExtra("extra_data");
            setTitleText(staffModel.getStaffName());
            existingOrgIds = JobCardApplication.database.getStaffOrganizationIds(staffModel.getStaffId());
            populateFields();
        } else if (getIntent().getStringExtra("extra_title") != null) {
            // A passed title pre-fills the name, with the cursor placed at the end of the text.
            actvFullName.setText(getIntent().getStringExtra("extra_title"));
            actvFullName.setSelection(actvFullName.getText().toString().trim().length());
        }

        // City and state are not typed in; tapping them opens the selection screen through
        // onCityClick and onStateClick.
        edtCity.setFocusableInTouchMode(false);
        edtCity.setCursorVisible(false);
        edtState.setFocusableInTouchMode(false);
        edtState.setCursorVisible(false);
        actvFullName.setOnFocusChangeListener(this);
        actvFullName.addTextChangedListener(nameTextWatcher);
        nameTextWatcher.bind(this, actvFullName, tilFullName, 5);

        edtPhone.setOnFocusChangeListener(this);
        edtPhone.addTextChangedListener(phoneTextWatcher);
        phoneTextWatcher.bind(this, edtPhone, tilPhone, 5);

        edtAltrMobile.setOnFocusChangeListener(this);
        edtDesignation.setOnFocusChangeListener(this);
        edtAddress.setOnFocusChangeListener(this);
        edtPan.setOnFocusChangeListener(this);
        edtId.setOnFocusChangeListener(this);
        edtIdProof.setOnFocusChangeListener(this);

        // Posted so the import-contact label has been measured. Its width becomes the name field's
        // right padding, so typed text does not run under the label.
        txtImportContact.post(() -> this.actvFullName.setPadding(8, (int) StringUtils.convertDpToPixel(this,
                this.getResources().getDimension(R.dimen.dp_5)), this.txtImportContact.getWidth(),
                (int) StringUtils.convertDpToPixel(this, this.getResources().getDimension(R.dimen.dp_5))));

        //check has edit permission
        if (!AppUtils.hasModulePermission("staffmembers", "can_edit")) {
            btnSave.setVisibility(View.GONE);
        }

        //check has delete permission
        if (!canDeleteStaff) {
            setRightMenuVisible(false);
        }

        this.contactList = new ArrayList<>();
        // Mode 3 is handled in onItemSelected, which requests READ_CONTACTS with request code 86.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            AppUtils.showPermissionDialog(this, getString(R.string.contact_permission_title),
                    String.format(getString(R.string.contact_permission_desc), titleText.getText().toString()),
                    3, this);
        }

        // Suggestions exist only after loadContacts has set contactAdapter, so it is non-null
        // here. The position guard skips indexes beyond the adapter's current count.
        actvFullName.setOnItemClickListener((parent, view, position, id) -> {
            if (position < contactAdapter.getCount()) {
                Map<String, String> maps = (Map<String, String>) parent.getItemAtPosition(position);
                String name = maps.get("Name");
                String phone = maps.get("Phone");
                actvFullName.setText(name);
                actvFullName.setSelection(actvFullName.getText().length());
                edtPhone.setText(AppUtils.formatPhoneNumber(phone));
            }
            // collapse office list
            AppUtils.collapse(rvOfficeList);

            // Empties the list backing the current adapter, so picking a contact clears the other
            // suggestions.
            this.contactList.clear();
        });

        actvFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A contact search starts only once more than two characters are entered. Text
                // containing "{" is skipped.
                if (s.length() > 2 && !s.toString().contains("{")) {
                    loadContacts(String.valueOf(s));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The first office is labelled as head office, and every office with isActive 1 starts
        // checked; its name goes into the tag field, so the last such office sets the text.
        rvOfficeList.setLayoutManager(new LinearLayoutManager(this));
        if (!AppUtils.isListEmpty(officeList)) {
            btnSelectMoreOffice.setVisibility(View.VISIBLE);
            for (int i = 0; i < officeList.size(); i++) {
                if (i == 0) {
                    // The suffix is added to the model's name itself, so the chip text and the
                    // removeOfficeByName matching both include it.
                    officeList.get(i).setOrganization_name(officeList.get(i).getOrganization_name() + " (Head Office) ");
                }
                if (officeList.get(i).isActive() == 1) {
                    edtOffice.setText(officeList.get(i).getOrganization_name());
                    officeList.get(i).setChecked(true);
                }
            }

            // When editing a member with known offices, those offices are also checked and fill
            // officeNames/officeIds; otherwise the arrays are built from the checked state alone.
            if (existingOrgIds != null && existingOrgIds.size() > 0) {
                preselectOffices(officeList);
            } else {
                updateOfficeTags(officeList);
            }
            setOfficeTags(officeNames);
            officeAdapter = new OfficeSelectionAdapter2(AddStaffActivity.this, officeList);
            officeAdapter.setMultiSelect(true);
            rvOfficeList.setAdapter(officeAdapter);

            // Opening the list attaches the checkbox listener; closing it redraws the chips
            // through collapseOfficeList.
            btnSelectMoreOffice.setOnClickListener(v -> {
                if (rvOfficeList.getVisibility() == View.GONE) {
                    btnSelectMoreOffice.setText(getString(R.string.done));
                    AppUtils.expand(rvOfficeList);

                    setupOfficeSelectionListener();
                } else {
                    collapseOfficeList();
                }
            });
        }
    }

    /**
     * Handles crop results for both images, using pickingProfilePhoto to choose the target.
     * prepareImageFile turns the cropped file into the file to upload. A null result clears the
     * pending path, so saveStaff keeps the stored image, and hasChanges is set only on success.
     */
    private void setupImagePicker() {
        imageCropper.setCropCallback((result, inputFile, outputFile, outputUri) -> {
            if (result == ImageCropper.CropResult.success) {
                if (outputUri != null && !StringUtils.isEmpty(outputUri.toString())) {
                    if (pickingProfilePhoto) {
                        // The cropped path is replaced below by the prepared file's absolute path;
                        // that full path is what saveStaff later reduces to a file name.
                        profilePhotoPath = outputUri.getPath();
                        File uploadFile = AppUtils.prepareImageFile(AddStaffActivity.this, 5, profilePhotoPath);
                        if (uploadFile != null) {
                            hasChanges = true;
                            profilePhotoPath = uploadFile.getAbsolutePath();
                            GlideHelper.with(AddStaffActivity.this).load(profilePhotoPath)
                                    .placeholder(R.drawable.ic_staff_members_default).error(R.drawable.ic_staff_members_default)
                                    .dontAnimate().into(imgUser);
                        } else {
                            profilePhotoPath = "";
                        }
                    } else {
                        idProofPath = outputUri.getPath();
                        File uploadFile = AppUtils.prepareImageFile(AddStaffActivity.this, 12, idProofPath);
                        if (uploadFile != null) {
                            hasChanges = true;
                            idProofPath = uploadFile.getAbsolutePath();
                            GlideHelper.with(AddStaffActivity.this).load(idProofPath)
                                    .placeholder(R.drawable.ic_staff_placeholder).error(R.drawable.ic_staff_placeholder)
                                    .dontAnimate().into(imgIdProof);
                            ImageModel image = new ImageModel();
                            image.setImageName(idProofPath);
                            // The prepared image is appended for the slider, and the placeholder
                            // text is swapped for the remove icon.
                            idProofImages.add(image);
                            txtAddIdPhoto.setVisibility(View.GONE);
                            imgRemovePic.setVisibility(View.VISIBLE);
                        } else {
                            idProofPath = "";
                        }
                    }
                }
            } else if (result == ImageCropper.CropResult.error_illegal_input_file) {
                AppUtils.showSnackbar(AddStaffActivity.this, lnrMain, getString(R.string.input_file_error), "", 1, null, false);
            } else if (result == ImageCropper.CropResult.error_illegal_out_file) {
                AppUtils.showSnackbar(AddStaffActivity.this, lnrMain, getString(R.string.input_file_error), "", 1, null, false);
            }
        });
    }

    /**
     * Clears and disables the errors on the four validated layouts, so messages from an earlier
     * attempt do not linger.
     */
    private void clearErrors() {
        tilFullName.setError(null);
        tilFullName.setErrorEnabled(false);
        tilPhone.setError(null);
        tilPhone.setErrorEnabled(false);
        tilAltrMobile.setError(null);
        tilAltrMobile.setErrorEnabled(false);
        tilDesignation.setError(null);
        tilDesignation.setErrorEnabled(false);
    }

    /**
     * Clears the id-proof image from the form; the stored file is deleted only after a successful
     * save. In read-only mode it only collapses the office list.
     */
    private void clearIdProofImage() {
        // The list collapses even when the form is read-only, before the mode check returns.
        collapseOfficeList();
        if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit))) {
            return;
        }
        // Emptying staffModel's image name is what lets saveStaff delete oldIdProofImg after a
        // successful save.
        if (staffModel != null && !StringUtils.isEmpty(staffModel.getIdproofImg())) {
            hasChanges = true;
            staffModel.setIdproofImg("");
        }
        idProofPath = null;
        idProofImages.clear();
        imgIdProof.setImageResource(R.drawable.gray_border_bg);
        txtAddIdPhoto.setVisibility(View.VISIBLE);
        imgRemovePic.setVisibility(View.GONE);
    }

    /**
     * Copies the loaded member into the form and then makes it read-only. The old image names are
     * captured first so saveStaff can delete the replaced files later.
     */
    private void populateFields() {
        setProgressVisible(true);
        setRightMenuVisible(!isWhiteLabelApp);

        oldProfilePhoto = staffModel.getProfilePhoto();
        oldIdProofImg = staffModel.getIdproofImg();

        actvFullName.setText(staffModel.getStaffName());
        edtPhone.setText(staffModel.getMobile());
        edtAddress.setText(staffModel.getAddress());
        // A non-zero id is copied together with its display text; a zero id leaves both the field
        // and the id unset.
        if (staffModel.getCityId() != 0) {
            cityId = staffModel.getCityId();
            edtCity.setText(staffModel.getCityName());
        }
        if (staffModel.getStateId() != 0) {
            stateId = staffModel.getStateId();
            edtState.setText(JobCardApplication.database.getStateName(stateId));
        }

        if (staffModel.getDesignationId() != 0) {
            designationId = staffModel.getDesignationId();
            edtDesignation.setText(staffModel.getDesignation());
        }
        if (staffModel.getIdproofId() != 0) {
            idProofId = staffModel.getIdproofId();
            edtIdProof.setText(staffModel.getIdName());
        }
        edtId.setText(staffModel.getIdproofNo());

        GlideHelper.with(this).load(StringUtils.isEmpty(staffModel.getProfilePhoto()) ?
                        (Object) Integer.valueOf(R.drawable.ic_staff_placeholder) : (Object) staffModel.getProfilePhoto())
                .placeholder(R.drawable.ic_staff_placeholder).error(R.drawable.ic_staff_placeholder).dontAnimate().into(imgUser);
        // Draws a blurred copy of the profile photo as the background, using blur radius 15 and
        // sampling 2.
        GlideHelper.with(this).load(StringUtils.isEmpty(staffModel.getProfilePhoto()) ? "http" : staffModel.getProfilePhoto())
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(15, 2))).into(imgBlurBg);

        // With a stored id proof, its preview and slider entry are set and the remove icon shown;
        // otherwise the add-photo text is shown instead.
        if (!StringUtils.isEmpty(staffModel.getIdproofImg())) {
            GlideHelper.with(this).load(StringUtils.isEmpty(staffModel.getIdproofImg()) ? (Object) Integer.valueOf(R.drawable.ic_staff_placeholder)
                    : (Object) staffModel.getIdproofImg()).placeholder(R.drawable.ic_staff_placeholder).error(R.drawable.ic_staff_placeholder)
                    .dontAnimate().into(imgIdProof);
            ImageModel image = new ImageModel();
            image.setImageName(staffModel.getIdproofImg());
            idProofImages.add(image);
            imgRemovePic.setVisibility(View.VISIBLE);
            txtAddIdPhoto.setVisibility(View.GONE);
        } else {
            imgRemovePic.setVisibility(View.GONE);
            txtAddIdPhoto.setVisibility(View.VISIBLE);
        }

        // This sets btnSave to "Edit", which puts the screen into the read-only mode checked by
        // the click handlers.
        setFieldsEnabled(false);
        lnrMain.requestFocus();

        setProgressVisible(false);
        // For an existing member the additional details are shown directly, and the button that
        // would expand them is hidden.
        if (staffModel != null) {
            lnrAdditionalDetails.setVisibility(View.VISIBLE);
            btnAddMoreInformation.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles an office when its check icon is tapped. Unchecking adds the office to
     * removedOffices; checking again removes the first entry with the same organization id.
     * Example: uncheck B gives [B], and re-checking B gives []. Every child click then rebuilds
     * officeNames/officeIds.
     */
    private void setupOfficeSelectionListener() {
        if (officeAdapter != null) {
            officeAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, position) -> {
                int id = view.getId();
                if (id == R.id.img_checked && position < officeAdapter.getData().size()) {
                    if (officeAdapter.getData().get(position).isChecked()) {
                        officeAdapter.getData().get(position).setChecked(false);
                        removedOffices.add(officeAdapter.getData().get(position));
                    } else {
                        officeAdapter.getData().get(position).setChecked(true);
                        if (!removedOffices.isEmpty()) {
                            for (int i = 0; i < removedOffices.size(); i++) {
                                if (removedOffices.get(i).getOrganization_id().equals(officeAdapter.getData().get(position).getOrganization_id())) {
                                    removedOffices.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                    officeAdapter.setSelectedPosition(position);
                    officeAdapter.setMultiSelect(true);
                    officeAdapter.notifyDataSetChanged();
                }
                updateOfficeTags(officeAdapter.getData());
            });
        }
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        // on title clicked
        StringUtils.hideKeyboard(this);
        onBackPressed();
    }

    /**
     * Each show creates a new dialog and keeps only the latest reference, which the next hide
     * dismisses. Exceptions from showing or dismissing are printed, not thrown.
     */
    public void setProgressVisible(boolean visible) {
        try {
            if (visible) {
                progressDialog = StringUtils.showProgressDialog(this, false);
            } else {
                StringUtils.dismissDialog(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Combines the form's text fields with staffModel's id, country code, image names and office
     * strings, so staffModel must be non-null and fully set; saveStaff calls it only after that.
     */
    public AddStaffRequest buildAddStaffRequest() {
        AddStaffRequest request = new AddStaffRequest(staffModel.getStaffId(), actvFullName.getText().toString(),
                Objects.requireNonNull(edtNickName.getText()).toString(), !StringUtils.isEmpty(staffModel.getCountryCode()) ? staffModel.getCountryCode() : AppUtils.getDefaultCountryCode(),
                Objects.requireNonNull(edtPhone.getText()).toString(), Objects.requireNonNull(edtAltrMobile.getText()).toString(),
                String.valueOf(designationId), String.valueOf(stateId), String.valueOf(cityId), Objects.requireNonNull(edtAddress.getText()).toString(),
                String.valueOf(idProofId), Objects.requireNonNull(edtId.getText()).toString(),
                staffModel.getIdproofImg(), staffModel.getProfilePhoto(),
                staffModel.getActiveOrgIds(), staffModel.getDeactivatedOrgIds());
        return request;
    }

    /**
     * Only the positive button clears the image; the file itself is deleted later in saveStaff.
     */
    public void confirmRemoveIdProof() {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    clearIdProofImage();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showConfirmationDialog(this, getString(R.string.delete), getString(R.string.delete_id_proof_photo),
                getString(R.string.yes), getString(R.string.no), listener, true, true);
    }

    /**
     * hasChanges is set before the request is sent.
     */
    public void confirmDeleteStaff() {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    hasChanges = true;
                    dialog.dismiss();
                    deleteStaffMember2();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showConfirmationDialog(this, getString(R.string.delete), getString(R.string.delete_staffmember),
                getString(R.string.yes), getString(R.string.no), listener, true, true);
    }

    /*
        ###############
        Listeners
        ###############
    */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled result leaves the form unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The phone is cleared before handleContactResult(data), then the name and number
                // it produced are written into the fields, with the name trimmed.
                case 85:
                    hasChanges = true;
                    edtPhone.setText("");
                    handleContactResult(data);
                    edtPhone.setText(contactPhone);
                    actvFullName.setText(contactName.trim());
                    actvFullName.setSelection(actvFullName.getText().toString().trim().length());
                    break;
                // Result from openSelectionScreen. extra_type is 0 for city, 1 for state and 4 for
                // id proof, matching the types passed by onCityClick, onStateClick and
                // onIdProofClick.
                case 11:
                    hasChanges = true;
                    int selectionType = data.getIntExtra("extra_type", 0);
                    switch (selectionType) {
                        case 0:
                            cityId = data.getIntExtra("extra_id", 0);
                            edtCity.setText(data.getStringExtra("extra_title"));
                            // Choosing a city also fills the state from the result's extra_name
                            // and extra_master_id, but only while no state is set. Example: with
                            // stateId 0, a city whose extra_master_id is 7 sets stateId to 7.
                            if (stateId == 0) {
                                edtState.setText(data.getStringExtra("extra_name"));
                                stateId = data.getIntExtra("extra_master_id", 0);
                            }
                            break;
                        case 1:
                            stateId = data.getIntExtra("extra_id", 0);
                            edtState.setText(data.getStringExtra("extra_title"));
                            break;
                        case 4:
                            idProofId = data.getIntExtra("extra_id", 0);
                            edtIdProof.setText(data.getStringExtra("extra_title"));
                            break;
                    }
                    break;
                // Designation result from DesignationListActivity. The id arrives as a string and
                // is parsed to an int; an empty id is ignored.
                case 25:
                    if (!StringUtils.isEmpty(data.getStringExtra("extra_id"))) {
                        tilDesignation.setError(null);
                        tilDesignation.setErrorEnabled(false);
                        designationId = Integer.parseInt(data.getStringExtra("extra_id"));
                        edtDesignation.setText(data.getStringExtra("extra_title"));
                    }
                    break;
                // Every other request code is offered to the image picker and the cropper, which
                // is how camera, gallery and crop results reach the callback in setupImagePicker.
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
    }

    @OnClick(R.id.btnAddMoreInformation)
    public void onAddMoreAdditionalInfoClick() {
        btnAddMoreInformation.setVisibility(View.GONE);
        collapseOfficeList();
        // expand additional details view
        AppUtils.expand(lnrAdditionalDetails);
    }

    /**
     * Leaves at once in read-only mode or when nothing changed. Since onFocusChange sets
     * hasChanges, moving focus between fields already counts as a change.
     */
    @Override
    public void onBackPressed() {
        if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit))
                || !hasChanges) {
            finish();
        } else {
            confirmLeave(false, getString(R.string.team_members));
        }
    }

    @Override
    public void onCameraClick() {
        // From API 23 the camera goes through startCameraCapture; older versions open the picker
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startCameraCapture();
        } else {
            openImagePicker();
        }
    }

    @OnClick(R.id.edt_city)
    public void onCityClick() {
        openSelectionScreen(0, getString(R.string.select_city));
    }

    @OnClick(R.id.txt_import_contact)
    public void onContactClick() {
        // Ignored on a double tap or in read-only mode. From API 23 the pending permission is
        // recorded so the result for code 86 knows to start the contact picker.
        if (AppUtils.isDoubleClick(this)) {
            return;
        } else if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit))) {
            return;
        }

        StringUtils.hideKeyboard(this);
        lnrMain.requestFocus();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contactPermissionPending = Manifest.permission.READ_CONTACTS;
            pickContactWithPermission();
        } else {
            startContactPicker();
        }

    }

    /**
     * The order matters: views are bound before use, canDeleteStaff is known before initViews
     * checks it, and the crop callback is set up last, after initPicker.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_staff);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.add_team_members));
        setBackArrowIcon();
        canDeleteStaff = AppUtils.hasModulePermission("staffmembers", "can_delete");
        // The delete icon is set but hidden right away; populateFields shows it again unless this
        // is the white-label app, and initViews hides it when delete is not permitted.
        if (canDeleteStaff) {
            setRightMenuIcon(R.drawable.ic_delete_white_24dp);
        }
        hideRightMenu();
        initViews();
        initPicker(lnrMain);
        setupImagePicker();
    }

    @OnClick(R.id.edt_desig)
    public void onDesignationClick() {

        // Focus moves off the current field before the double-tap check, and the office list
        // collapses before the designation screen opens with request code 25.
        lnrMain.requestFocus();
        if (AppUtils.isDoubleClick(this)) {
            return;
        }
        collapseOfficeList();
        startActivityForResult(new Intent(this, DesignationListActivity.class), 25);
    }

    @Override
    protected void onDestroy() {
        // Cancels the request queued under "add_staff", the same tag saveStaff uses.
        ApiClient.cancel("add_staff");
        super.onDestroy();
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Any focus change on a registered field sets hasChanges. For the four validated fields, the
     * errors on the other three layouts are cleared, and a field's own error is cleared only when
     * it loses focus, so its message stays while it is being corrected. Other registered fields
     * only set hasChanges.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        hasChanges = true;

        switch (v.getId()) {
            case R.id.actv_full_name:
                tilPhone.setError(null);
                tilPhone.setErrorEnabled(false);
                tilAltrMobile.setError(null);
                tilAltrMobile.setErrorEnabled(false);
                tilDesignation.setError(null);
                tilDesignation.setErrorEnabled(false);

                if (!hasFocus) {
                    tilFullName.setError(null);
                    tilFullName.setErrorEnabled(false);
                }
                break;
            case R.id.edt_altr_phone:
                tilFullName.setError(null);
                tilFullName.setErrorEnabled(false);
                tilPhone.setError(null);
                tilPhone.setErrorEnabled(false);
                tilDesignation.setError(null);
                tilDesignation.setErrorEnabled(false);
                if (!hasFocus) {
                    tilAltrMobile.setError(null);
                    tilAltrMobile.setErrorEnabled(false);
                }
                break;
            case R.id.edt_desig:
                tilFullName.setError(null);
                tilFullName.setErrorEnabled(false);
                tilPhone.setError(null);
                tilPhone.setErrorEnabled(false);
                tilAltrMobile.setError(null);
                tilAltrMobile.setErrorEnabled(false);
                if (!hasFocus) {
                    tilDesignation.setError(null);
                    tilDesignation.setErrorEnabled(false);
                }
                break;
            case R.id.edt_phone:
                tilFullName.setError(null);
                tilFullName.setErrorEnabled(false);
                tilAltrMobile.setError(null);
                tilAltrMobile.setErrorEnabled(false);
                tilDesignation.setError(null);
                tilDesignation.setErrorEnabled(false);
                if (!hasFocus) {
                    tilPhone.setError(null);
                    tilPhone.setErrorEnabled(false);
                }
                break;
        }
    }

    @Override
    public void onGalleryClick() {
        if (imagePicker == null) {
            return;
        }
        // Picks from the gallery, capped at 1000 by 1000.
        imagePicker.setMaxSize(1000, 1000);
        imagePicker.openGallery(this);
    }

    @OnClick(R.id.edt_id_proof)
    public void onIdProofClick() {
        openSelectionScreen(4, "Select " + getString(R.string.id_proof));
    }

    /**
     * Ignored on a double tap or in read-only mode. The picker opens only when there is no pending
     * id-proof path and the edited member has no stored image, and only while the id-proof field
     * is enabled; otherwise ImageSliderActivity shows idProofImages.
     */
    @OnClick(R.id.img_id_proof)
    public void onIdProofImgClick() {
        if (AppUtils.isDoubleClick(this)) {
            return;
        } else if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit))) {
            return;
        }

        if (StringUtils.isEmpty(idProofPath) && (staffModel != null && StringUtils.isEmpty(staffModel.getIdproofImg()))) {
            if (!edtIdProof.isEnabled()) {
                return;
            }
            pickingProfilePhoto = false;
            idProofPath = null;
            openImagePicker8();
        } else {
            Intent intent = new Intent(AddStaffActivity.this, ImageSliderActivity.class);
            intent.putExtra("extra_data", idProofImages);
            intent.putExtra("extra_job_no", true);
            startActivityForResult(intent, 35);
        }
    }

    /**
     * pickingProfilePhoto routes the crop result to the profile photo. The pending path is cleared
     * first, so a failed crop leaves nothing pending.
     */
    @OnClick(R.id.img_user)
    public void onImageClick() {
        if (AppUtils.isDoubleClick(this)) {
            return;
        } else if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit))) {
            return;
        }

        lnrMain.requestFocus();
        StringUtils.hideKeyboard(this);
        pickingProfilePhoto = true;
        profilePhotoPath = null;
        openImagePicker8();

        collapseOfficeList();
    }

    /**
     * Sends the crop result to the id proof; otherwise the same steps as the profile photo.
     */
    @OnClick(R.id.img_pan_card)
    public void onPanImageClick() {
        if (AppUtils.isDoubleClick(this)) {
            return;
        } else if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit))) {
            return;
        }

        lnrMain.requestFocus();
        StringUtils.hideKeyboard(this);
        pickingProfilePhoto = false;
        idProofPath = null;
        openImagePicker8();

        collapseOfficeList();
    }

    /**
     * The office list collapses before the read-only check, so it closes even when removal is not
     * allowed.
     */
    @OnClick(R.id.img_remove_pic)
    public void onRemoveIdProofClick() {
        if (AppUtils.isDoubleClick(this)) {
            return;
        }
        collapseOfficeList();

        if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit))) {
            return;
        }
        confirmRemoveIdProof();
    }

    @Override
    public void onRemovePictureClick() {
        // Resets the pending path and the preview; a removed profile photo is cleared in
        // staffModel too.
        if (pickingProfilePhoto) {
            imgUser.setImageResource(R.drawable.ic_staff_placeholder);
            profilePhotoPath = null;
            if (staffModel != null)
                staffModel.setProfilePhoto("");
        } else {
            // Only the pending path is cleared here; the id-proof preview and its stored name are
            // reset in clearIdProofImage.
            idProofPath = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 23 opens the picker only when exactly one result came back and it was granted;
        // otherwise a camera-permission message is shown.
        if (requestCode == 23) {
            if ((grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                openImagePicker();
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.camera_permission), "", 1, null, false);
            }
        } else if (requestCode == 86) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (this.contactPermissionPending.equals(Manifest.permission.READ_CONTACTS)) {
                    startContactPicker();
                }
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.contacts_permission), "", 1, null, false);
            }
        } else {
            // Any other code goes to the image picker's own permission handling.
            if (imagePicker != null) {
                imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle instanceState) {
        super.onRestoreInstanceState(instanceState);
        imagePicker.onRestoreInstanceState(instanceState);
        imageCropper.onRestoreInstanceState(instanceState);
    }

    @Override
    public void onRightMenuClick(View v) {
        if (AppUtils.isDoubleClick(this)) {
            return;
        }
        confirmDeleteStaff();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the picker and cropper state so a capture or crop in progress survives recreation;
        // onRestoreInstanceState restores them.
        if (imagePicker != null) {
            imagePicker.onSaveInstanceState(outState);
        }
        if (imageCropper != null) {
            imageCropper.onSaveInstanceState(outState);
        }
    }

    /**
     * In read-only mode a tap only enables the fields and turns the button into "Update".
     * Otherwise validation runs after 100 ms, once the office list is collapsed and its chips
     * redrawn, and stops at the first failing check.
     */
    @OnClick(R.id.btnSave)
    public void onSaveStaffClick(View v) {
        StringUtils.hideKeyboard(this);
        clearErrors();
        if (AppUtils.isDoubleClick(this)) {
            return;
        }

        if (btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit))) {
            setFieldsEnabled(true);
            return;
        }
        scrollView.postDelayed(() -> {
            btnSelectMoreOffice.setText(getString(R.string.select_more_office));
            collapseOfficeList();
            setOfficeTags(officeNames);
            lnrMain.requestFocus();
            clearErrors();
            if (!StringUtils.isNetworkAvailable(AddStaffActivity.this)) {
                AppUtils.showSnackbar(AddStaffActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            } else if (StringUtils.isEmpty(actvFullName.getText().toString())) {
                actvFullName.requestFocus();
                tilFullName.setErrorEnabled(true);
                tilFullName.setError(getString(R.string.error_full_name));
            } else if (StringUtils.isEmpty(Objects.requireNonNull(edtPhone.getText()).toString())) {
                edtPhone.requestFocus();
                tilPhone.setErrorEnabled(true);
                tilPhone.setError(getString(R.string.error_customer_phone));
            } else if (edtPhone.getText().toString().trim().length() < PrefsStore.getInt(
                    "key_mobile_min_limit", 10)) {
                edtPhone.requestFocus();
                tilPhone.setErrorEnabled(true);
                tilPhone.setError(getString(R.string.error_customer_valid_phone));
            } else if (!StringUtils.isEmpty(Objects.requireNonNull(edtAltrMobile.getText()).toString())
                    && edtAltrMobile.getText().toString().trim().length() < 10) {
                edtAltrMobile.requestFocus();
                tilAltrMobile.setErrorEnabled(true);
                tilAltrMobile.setError(getString(R.string.phone_valid));
            } else if (!StringUtils.isEmpty(edtPhone.getText().toString())
                    &&edtPhone.getText().toString().equalsIgnoreCase(PrefsStore.getString("key_mobile"))) {
                edtPhone.requestFocus();
                tilPhone.setErrorEnabled(true);
                tilPhone.setError(getString(R.string.mobile_same_as_org_error));
            } else if (StringUtils.isEmpty(Objects.requireNonNull(edtDesignation.getText()).toString())) {
                edtDesignation.requestFocus();
                tilDesignation.setErrorEnabled(true);
                tilDesignation.setError(getString(R.string.error_add_designation));
            } else {
                AppUtils.logEvent(AddStaffActivity.this, "save_team_member",
                        "Team member",
                        "save team member");
                // The event is labelled "Update Staff" when the button reads "Update", otherwise
                // "Create New".
                logAnalyticsEvent("Staff",
                        btnSave.getText().toString().equalsIgnoreCase(getString(R.string.update))
                                ? "Update Staff" : "Create New");
                saveStaff();
            }
        }, 100L);
    }

    @OnClick(R.id.edt_state)
    public void onStateClick() {
        openSelectionScreen(1, getString(R.string.select_state));
    }

    /**
     * remove office from the list item
     *
     * @param officeName is the name of the office
     */
    public void removeOfficeByName(String officeName) {
        if (officeList == null) {
            return;
        }
        for (int index = 0; index < officeList.size(); index++) {
            if (Objects.requireNonNull(officeList.get(index).getOrganization_name()).trim().
                    equalsIgnoreCase(officeName.trim())) {
                if (officeAdapter != null) {

                    // Uses the same index as officeList, since the adapter was built over that
                    // list.
                    officeAdapter.getData().get(index).setChecked(false);
                    removedOffices.add(officeAdapter.getData().get(index));
                    officeAdapter.notifyDataSetChanged();
                    updateOfficeTags(officeList);
                    break;
                }
            }
        }
        if(StringUtils.isEmpty(edtOffice.getText().toString().trim()))
        {
            for (int index = 0; index < officeList.size(); index++) {
                if(officeList.get(index).isActive() == 1)
                {
                    edtOffice.setText(officeList.get(index).getOrganization_name());
                    officeList.get(index).setChecked(true);
                    if (!removedOffices.isEmpty()) {
                        for (int i = 0; i < removedOffices.size(); i++) {
                            if(Objects.equals(removedOffices.get(i).getOrganization_id(), officeList.get(index).getOrganization_id()))
                            {
                                removedOffices.remove(i);
                                break;
                            }
                        }
                    }
                }
            }
        }

        updateOfficeTags(officeList);
        setOfficeTags(officeNames);
    }

    /*
        ##############
        Helper methods
        ##############
     */
    private void openSelectionScreen(int type, String title) {
        if (AppUtils.isDoubleClick(this)) {
            return;
        }
        lnrMain.requestFocus();
        collapseOfficeList();

        Intent intent = new Intent(AddStaffActivity.this, SelectionActivity.class);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_title", title);
        startActivityForResult(intent, 11);
    }

    /**
     * update selected office names and office ids in office list
     * on item tapped and on chip removed
     *
     * @param officeList is list of selected and deselected office models
     */
    private void updateOfficeTags(List<OfficeModel> officeList) {
        ArrayList<String> selectedOffices = new ArrayList<>();
        ArrayList<String> selectedOfficeIds = new ArrayList<>();
        if (officeList != null && officeList.size() > 0) {
            for (int i = 0; i < officeList.size(); i++) {
                if (officeList.get(i).isChecked()
                        && !StringUtils.isEmpty(Objects.requireNonNull(officeList.get(i).
                        getOrganization_id()).trim())) {
                    selectedOfficeIds.add(Objects.requireNonNull(officeList.get(i).
                            getOrganization_id()).trim());
                    selectedOffices.add(Objects.requireNonNull(officeList.get(i).
                            getOrganization_name()).trim());
                }
            }
        }
        if (selectedOffices.size() > 0) {
            officeNames = new String[selectedOffices.size()];
            for (int i1 = 0; i1 < selectedOffices.size(); i1++) {
                officeNames[i1] = selectedOffices.get(i1);
            }

            officeIds = new String[selectedOfficeIds.size()];
            for (int i1 = 0; i1 < selectedOfficeIds.size(); i1++) {
                officeIds[i1] = selectedOfficeIds.get(i1);
            }
        }
    }

    /**
     * Same as buildActiveOrgIdsWithLinked without the linked ids. When no office is checked but
     * officeIds holds a selection, that selection is sent and usingDefaultOfficeIds is set.
     */
    private String buildActiveOrgIds(ArrayList<OfficeModel> officeList) {
        ArrayList<String> activeOrgIdsList = new ArrayList<>();
        for (int index = 0; index < officeList.size(); index++) {
            if (officeList.get(index).isChecked()) {
                activeOrgIdsList.add(officeList.get(index).getOrganization_id());
            }
        }
        String array = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            array = String.join(",", activeOrgIdsList);
        } else {
            array = TextUtils.join(",", activeOrgIdsList);
        }
        Logger.logErrorTrace("array = "+array);
        if (officeIds != null && officeIds.length > 0 && StringUtils.isEmpty(array)) {
            usingDefaultOfficeIds = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                array = String.join(",", officeIds);
            } else {
                array = TextUtils.join(",", officeIds);
            }
        }
        return array;
    }

    @Override
    public void onItemSelected(int mode) {
        // Mode 1 opens the image picker dialog, and mode 3 (from the contact permission dialog)
        // requests READ_CONTACTS with code 86.
        switch (mode) {
            case 1:
                openImagePicker8();
                break;
            case 3:
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 86);
                break;
        }
    }

    /**
     * Sets the max length of mobile input
     *
     * @param maxLength is the maximum number of digites to be entered in a edit text
     */
    public void setMobileMaxLength(int maxLength) {
        // Replaces all input filters on the phone field with a single length limit; initViews
        // passes the stored limit, defaulting to 10.
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        edtPhone.setFilters(fArray);
    }

    /**
     * marks the offices the staff member already belongs to as checked and
     * fills the selected office names and ids
     *
     * @param officeList contains office list
     */
    private void preselectOffices(List<OfficeModel> officeList) {
        ArrayList<String> selectedOffices = new ArrayList<>();
        ArrayList<String> selectedOfficeIds = new ArrayList<>();
        if (officeList != null && officeList.size() > 0 && existingOrgIds != null
                && existingOrgIds.size() > 0) {
            for (int i = 0; i < officeList.size(); i++) {
                for (int j = 0; j < existingOrgIds.size(); j++) {
                    if (!StringUtils.isEmpty(existingOrgIds.get(j)) && existingOrgIds.get(j).
                            equalsIgnoreCase(officeList.get(i).getOrganization_id())) {
                        selectedOffices.add(Objects.requireNonNull(officeList.get(i).
                                getOrganization_name()).trim());
                        selectedOfficeIds.add(Objects.requireNonNull(officeList.get(i).
                                getOrganization_id()).trim());
                        this.officeList.get(i).setChecked(true);
                    }
                }
            }
        }

        /* existing organization ids which aren't present in selectedOfficeIds
             are kept in otherLinkedOfficeIds
          */
        if (!existingOrgIds.isEmpty()) {
            for (int i = 0; i < existingOrgIds.size(); i++) {
                if (!selectedOfficeIds.contains(existingOrgIds.get(i))) {
                    otherLinkedOfficeIds.add(existingOrgIds.get(i));
                }
            }
        }

        // The arrays are replaced only when at least one office matched.
        if (selectedOffices.size() > 0) {
            officeNames = new String[selectedOffices.size()];
            officeIds = new String[selectedOfficeIds.size()];
            for (int i1 = 0; i1 < selectedOffices.size(); i1++) {
                officeNames[i1] = selectedOffices.get(i1);
            }
            for (int i1 = 0; i1 < selectedOfficeIds.size(); i1++) {
                officeIds[i1] = selectedOfficeIds.get(i1);
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean hasChanges) {
        this.hasChanges = hasChanges;
    }

    @Override
    public void showError(TextInputLayout inputLayout, String errorMessage) {
        inputLayout.setError(errorMessage);
    }

    @Override
    public void clearError(TextInputLayout inputLayout) {
        inputLayout.setErrorEnabled(false);
    }

    /**
     * A null array sets no names. The chips are read-only (not focusable), and removing one goes
     * through removeOfficeByName; the listener is installed again on each call.
     */
    private void setOfficeTags(String[] officeName){
        edtOffice.setTagsWithSpacesEnabled(true);
        edtOffice.setTags(officeName);
        edtOffice.setCloseDrawableRight(R.drawable.ic_delete_tag);
        edtOffice.setTextColor(ContextCompat.getColor(this, R.color.blue_selected_color));
        edtOffice.setTagsTextColor(R.color.blue_selected_color);
        edtOffice.setTagsTextSize(R.dimen.font_14_sp);
        edtOffice.setFocusable(false);
        edtOffice.setOnChipRemoveListener((index, chipText) -> {
            removeOfficeByName(chipText.trim());
        });

    }

    /**
     * Lists the removed offices' ids for deactivation. When this save fell back to officeIds as
     * the active list, removed offices whose id is in deactivatedIds are skipped, so an id is not
     * sent as both active and deactivated. Example: officeIds [1,2], removed [1,3]: with the
     * fallback "3" is sent, without it "1,3".
     */
    private String buildDeactivatedOrgIds(String[] deactivatedIds, ArrayList<OfficeModel> removedOfficeList){
        ArrayList<String> activeOrgIdsList = new ArrayList<>();
        String array = "";
        if(usingDefaultOfficeIds && !removedOfficeList.isEmpty()){
            for (int j = 0; j < removedOfficeList.size(); j++) {
                boolean itemExists = false;
                for (String id : deactivatedIds) {
                    if (Objects.equals(removedOfficeList.get(j).getOrganization_id(), id)) {
                        itemExists = true;
                        break;
                    }
                }
                if (!itemExists) {
                    activeOrgIdsList.add(removedOfficeList.get(j).getOrganization_id());
                }
            }
        }else {
            for (int index = 0; index < removedOfficeList.size(); index++) {
                activeOrgIdsList.add(removedOfficeList.get(index).getOrganization_id());
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            array = String.join(",", activeOrgIdsList);
        } else {
            array = TextUtils.join(",", activeOrgIdsList);
        }
        return array;
    }
}
