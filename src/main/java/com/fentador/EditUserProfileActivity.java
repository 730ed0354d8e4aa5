/*
 * Lets the signed-in user view and edit their own profile, their organization types and a list of
 * extra organizations, then saves everything through a chain of network calls. onCreate binds the
 * views and calls setupViews, which starts loadUserProfile; that fills the fields through
 * populateFields and then calls loadOrganizations to fill the recycler. onSaveClick validates the
 * form and calls updateUserProfile. That request can lead to a user photo upload, an organization
 * photo upload and saveOrganizations, then processOrgLogos and uploadOrgLogos take turns per row
 * until finishWithSuccess. The picking flags decide where a cropped image goes, editingOrgPosition
 * decides where a city or state result goes, and uploadIndex with orgLogoPass track the logo pass.
 */
package com.fentador;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.adapter.OrganizationAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.AddOtherOrgRequest;
import com.fentador.api.request.AddUpdateUserRequest;
import com.fentador.api.request.ProgressRequestBody;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.logging.ImageCropper;
import com.fentador.logging.Logger;
import com.fentador.model.OrganizationModel;
import com.fentador.model.OrganizationTypeMasterModel;
import com.fentador.model.UserModel;
import com.fentador.organization.SelectOrganizationTypeActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.GstinValidator;
import com.fentador.utils.PrefsStore;
import com.fentador.view.CircleImageView;
import com.fentador.view.TagsEditText;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditUserProfileActivity extends BaseToolbarActivity implements ImagePickerDialogFragment.Listener, LoadingListener,
    View.OnFocusChangeListener, OnRefreshListener, OnSelectionListener {

    Button btnAddOrg;

    Button btn_update;

    EditText edtAltrMobile;

    EditText edtAddress;

    EditText edtCst;

    EditText edtCity;

    EditText edtContactNumber;

    EditText edtEmail;

    EditText edtGst;

    EditText edtGstTax;

    EditText edtHsnCode;

    EditText edtMobile;

    EditText edtName;

    EditText edtOrganPan;

    EditText edtOrganizationName;

    EditText edtPan;

    EditText edtState;

    CircleImageView imgOrg;

    CircleImageView imgUser;

    ImageView imgBlurBg;

    TextInputLayout inputOrgGst;

    TextInputLayout inputOrganPan;

    TextInputLayout inputUserPan;

    LinearLayout lnrBtm;

    RelativeLayout lnrMain;

    /**
     * Shows the rows of orgAdapter. setupViews gives it an empty adapter first, and
     * loadOrganizations replaces that adapter once the organization list arrives.
     */
    RecyclerView rv_org;
    ScrollView scrollView;

    /**
     * Chip view for the selected organization types. showOrgTypeTags fills it, and removing a chip
     * calls onOrgTypeRemoved.
     */
    TagsEditText tagOrgType;

    TextInputLayout tilAltrMobile;

    TextInputLayout tilContactNumber;

    TextInputLayout tilEmail;

    TextInputLayout tilMobile;

    TextInputLayout tilName;

    TextInputLayout tilOrganizationName;

    TextView txtBasicTitle;
    /**
     * City and state ids of the owner's own address. populateFields copies them from the loaded
     * profile, and onActivityResult changes them when the selection screen returns with
     * editingOrgPosition -1. A value of 0 means none is chosen, and on a city result that is what
     * lets the state be filled from the city.
     */
    private int cityId;
    private int stateId;

    /**
     * Raw list of organization type ids that updateOrgTypeIds builds from orgTypes. Its toString
     * form, with the brackets removed, becomes orgIdsCsv.
     */
    private ArrayList orgTypeIds;

    /**
     * Regex that matches a single '[' or ']'. updateOrgIdString uses it to strip the brackets from
     * a list's toString, so "[2, 4]" becomes "2, 4".
     */
    String bracketPattern = "[\\[\\]]";

    /**
     * showProgress(true) overwrites this reference each time it is called, so showProgress(false)
     * can only dismiss the dialog that was shown last.
     */
    private Dialog progressDialog;
    private OrganizationAdapter orgAdapter;
    private List<OrganizationModel> orgList;
    /**
     * -1 means the owner's own address; any other value is the orgAdapter.getData() index being edited
     * in the selection screen.
     */
    private int editingOrgPosition = -1;
    /**
     * Row of orgAdapter.getData() whose logo the next crop result replaces while pickingOrgLogo is
     * set. The item click handler assigns it before it calls openImagePickerIfAllowed.
     */
    public int selectedOrgPosition;
    /**
     * Organization type ids joined by ", ", for example "2, 4". buildUpdateRequest sends it, and
     * updateUserProfile checks it for id 4.
     */
    private String orgIdsCsv;
    /**
     * Decide where the crop listener sends a result. User image is set by onImageClick, a row logo
     * by openImagePickerIfAllowed, and with both false (onOrgImageClick) the result becomes the
     * main organization photo.
     */
    private boolean pickingOrgLogo, pickingUserImage;
    private boolean whiteLabel = false;
    /**
     * Local files of the cropped images still waiting to be uploaded. updateUserProfile uploads
     * the user photo first, then the organization photo. Null or empty means that image is
     * skipped, and onRemovePictureClick clears userPhotoPath this way.
     */
    private String userPhotoPath, orgPhotoPath;
    /**
     * Set by focus changes, crop results and selection results. onBackPressed reads it to decide
     * whether leaving needs a confirmation, and onLoadingChanged overwrites it.
     */
    private boolean profileChanged;

    /**
     * Stays null until loadUserProfile parses a profile. buildUpdateRequest and the owner branches
     * of onActivityResult read from it without a null check, so both expect the profile to be
     * loaded already.
     */
    private UserModel user;
    /**
     * Set when a chip's remove control is tapped. The next onSelectOrganizationType call clears it
     * and returns early, so that tap does not also open the type screen.
     */
    private boolean suppressOrgTypeClick;
    /**
     * Current organization type selection. It comes from the local database in populateFields or
     * back from SelectOrganizationTypeActivity, and onOrgTypeRemoved shrinks it.
     */
    private ArrayList<OrganizationTypeMasterModel> orgTypes;

    /**
     * Position in orgAdapter.getData() during the logo pass. saveOrganizations resets it to 0.
     */
    public int uploadIndex = 0;

    /**
     * True once the logo pass has started, so a failed upload is retried as an organization logo.
     */
    private boolean orgLogoPass;

    /**
     * On Android 6.0 (API 23) and later the camera choice goes through startCameraCapture. Older
     * versions go straight to openImagePicker.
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
     * Creates a new picker dialog each time and sets this activity as its listener, so the choice
     * made in it comes back to this activity.
     */
    private void showImagePickerDialog() {
        ImagePickerDialogFragment fragment = ImagePickerDialogFragment.newInstance(false);
        fragment.setListener((ImagePickerDialogFragment.Listener) EditUserProfileActivity.this);
        fragment.show(getSupportFragmentManager(), fragment.getTag());
    }

    /**
     * Position -1 makes the selection result update the owner's own city. Type 0 is the value
     * onActivityResult treats as a city result.
     */
    public void onCityClick() {
        openSelectionScreen(-1, 0, getString(R.string.select_city));
    }

    /**
     * The views are bound before setupViews and setupListeners, because both use the view fields.
     * setupViews also starts the profile load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_profile);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.profile));
        setBackArrowIcon();
        bindErrorViews();
        setupViews();
        setupListeners();
        initPicker(lnrMain);
        setupImagePicker();
    }

    /**
     * Cancels only calls tagged "editProfile", which loadUserProfile, updateUserProfile and
     * saveOrganizations use. Calls tagged "orgList", "upload_media" and "delete_organization_data"
     * are not cancelled here.
     */
    @Override
    protected void onDestroy() {
        showProgress(false);

        ApiClient.cancel("editProfile");

        super.onDestroy();
    }

    /**
     * Any focus change on a registered field marks the profile as changed. Each labelled case
     * clears the error of every other field it lists, but clears the focused field's own error
     * only when that field loses focus. That way an error set by onSaveClick stays visible while
     * the user corrects it. A field whose id matches no case only sets profileChanged.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        profileChanged = true;
        switch (v.getId()) {
            // alternate mobile field
            case 2131296983:
                tilName.setError(null);
                tilName.setErrorEnabled(false);
                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);
                tilOrganizationName.setError(null);
                tilOrganizationName.setErrorEnabled(false);
                inputUserPan.setError(null);
                inputUserPan.setErrorEnabled(false);
                inputOrganPan.setError(null);
                inputOrganPan.setErrorEnabled(false);
                inputOrgGst.setError(null);
                inputOrgGst.setErrorEnabled(false);
                if (!hasFocus) {
                    tilAltrMobile.setError(null);
                    tilAltrMobile.setErrorEnabled(false);
                }
                break;

            // organization GST field
            case 2131297042:
                tilName.setError(null);
                tilName.setErrorEnabled(false);

                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);

                tilAltrMobile.setError(null);
                tilAltrMobile.setErrorEnabled(false);

                tilOrganizationName.setError(null);
                tilOrganizationName.setErrorEnabled(false);

                inputUserPan.setError(null);
                inputUserPan.setErrorEnabled(false);
                inputOrganPan.setError(null);
                inputOrganPan.setErrorEnabled(false);

                if (!hasFocus) {
                    inputOrgGst.setError(null);
                    inputOrgGst.setErrorEnabled(false);
                }
                break;

            // mobile field
            case 2131297091:
                tilName.setError(null);
                tilName.setErrorEnabled(false);

                tilAltrMobile.setError(null);
                tilAltrMobile.setErrorEnabled(false);

                tilOrganizationName.setError(null);
                tilOrganizationName.setErrorEnabled(false);

                inputUserPan.setError(null);
                inputUserPan.setErrorEnabled(false);
                inputOrgGst.setError(null);
                inputOrgGst.setErrorEnabled(false);
                inputOrganPan.setError(null);
                inputOrganPan.setErrorEnabled(false);

                if (!hasFocus) {
                    tilMobile.setError(null);
                    tilMobile.setErrorEnabled(false);
                }
                break;

            // name field
            case 2131297093:
                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);

                tilAltrMobile.setError(null);
                tilAltrMobile.setErrorEnabled(false);

                tilOrganizationName.setError(null);
                tilOrganizationName.setErrorEnabled(false);

                inputUserPan.setError(null);
                inputUserPan.setErrorEnabled(false);
                inputOrgGst.setError(null);
                inputOrgGst.setErrorEnabled(false);
                inputOrganPan.setError(null);
                inputOrganPan.setErrorEnabled(false);
                if (!hasFocus) {
                    tilName.setError(null);
                    tilName.setErrorEnabled(false);
                }
                break;

            // organization PAN field
            case 2131297102:
                tilName.setError(null);
                tilName.setErrorEnabled(false);

                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);

                tilAltrMobile.setError(null);
                tilAltrMobile.setErrorEnabled(false);

                tilOrganizationName.setError(null);
                tilOrganizationName.setErrorEnabled(false);

                inputUserPan.setError(null);
                inputUserPan.setErrorEnabled(false);
                inputOrgGst.setError(null);
                inputOrgGst.setErrorEnabled(false);

                if (!hasFocus) {
                    inputOrganPan.setError(null);
                    inputOrganPan.setErrorEnabled(false);
                }
                break;

            // organization name field
            case 2131297103:
                tilName.setError(null);
                tilName.setErrorEnabled(false);

                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);

                tilAltrMobile.setError(null);
                tilAltrMobile.setErrorEnabled(false);

                inputUserPan.setError(null);
                inputUserPan.setErrorEnabled(false);
                inputOrgGst.setError(null);
                inputOrgGst.setErrorEnabled(false);
                inputOrganPan.setError(null);
                inputOrganPan.setErrorEnabled(false);

                if (!hasFocus) {
                    tilOrganizationName.setError(null);
                    tilOrganizationName.setErrorEnabled(false);
                }
                break;

            // user PAN field
            case 2131297110:
                tilName.setError(null);
                tilName.setErrorEnabled(false);

                tilMobile.setError(null);
                tilMobile.setErrorEnabled(false);

                tilAltrMobile.setError(null);
                tilAltrMobile.setErrorEnabled(false);

                tilOrganizationName.setError(null);
                tilOrganizationName.setErrorEnabled(false);

                inputOrganPan.setError(null);
                inputOrganPan.setErrorEnabled(false);
                inputOrgGst.setError(null);
                inputOrgGst.setErrorEnabled(false);
                if (!hasFocus) {
                    inputUserPan.setError(null);
                    inputUserPan.setErrorEnabled(false);
                }
                break;
        }
    }

    /**
     * Request code 23 is handled here and stops: one granted result opens the picker, and any
     * other outcome shows the camera_permission snackbar. Every other request code goes to
     * imagePicker, if it exists.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 23) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            } else {
                AppUtils.showSnackbar(EditUserProfileActivity.this, lnrMain, getString(R.string.camera_permission), "", 1, null, false);
            }
            return;
        }
        if (imagePicker != null) {
            imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reads back what onSaveInstanceState stored for the picker and the cropper.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imagePicker.restoreState(savedInstanceState);
        imageCropper.restoreState(savedInstanceState);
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

    /**
     * Position -1 targets the owner's own state. Type 1 is the value onActivityResult treats as a
     * state result.
     */
    public void onStateClick() {
        openSelectionScreen(-1, 1, getString(R.string.select_state));
    }

    /**
     * Finds the first type whose name, trimmed, matches the removed chip's text without regard to
     * case; for example the chip "retail " matches "Retail". It removes that type and rebuilds
     * orgTypeIds and orgIdsCsv. Removing inside the loop works because it breaks at once. If
     * nothing matches, the selection is left as it was.
     */
    public void onOrgTypeRemoved(String tagName) {
        if (orgTypes == null)
            return;

        for (int i = 0; i < orgTypes.size(); i++) {
            Logger.logErrorTrace("tagname = " + tagName);
            if (Objects.requireNonNull(orgTypes.get(i).getOrganizationName()).trim().equalsIgnoreCase(tagName.trim())) {
                orgTypes.remove(i);
                updateOrgTypeIds(orgTypes);
                Logger.logErrorTrace("organizationTypeListing = " + orgTypes.size());
                break;
            }
        }
    }

    /**
     * Asks for confirmation before the row is deleted. A row with no other_org_id has never been
     * sent by saveOrganizations, so it is only dropped from the list. A row that has an id is
     * deleted on the server first, and deleteOrgOnServer drops it from the list afterwards.
     */
    public void confirmDeleteOrg(final int position) {

        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_POSITIVE:
                    if (StringUtils.isEmpty(orgAdapter.getData().get(position).getOtherOrgId())) {
                        if (position < orgAdapter.getData().size()) {
                            orgAdapter.getData().remove(position);
                            orgAdapter.notifyItemRemoved(position);
                        }
                    } else {
                        if (position < orgAdapter.getData().size()) {
                            deleteOrgOnServer(position, orgAdapter.getData().get(position).getOtherOrgId());
                        }
                    }
                    dialog.dismiss();
                    break;
            }
        };

        AppUtils.showAlertDialog(EditUserProfileActivity.this, getString(R.string.delete),
            getString(R.string.organization_delete_alert_mesg), getString(R.string.yes), getString(R.string.no), onClickListener, true, true);
    }

    /**
     * Appends a blank organization row. saveOrganizations sends a row only once its name is filled
     * in.
     */
    public void onAddMoreOrgClick() {
        if (AppUtils.isFragmentInvalid(EditUserProfileActivity.this)) {
            return;
        }

        if (orgAdapter != null) {
            orgAdapter.addData(new OrganizationModel());
        }
    }

    /**
     * When the save button's text is not the update string and something has changed, the user is
     * asked to confirm leaving. In every other case the screen closes at once.
     */
    @Override
    public void onBackPressed() {
        if (!btn_update.getText().toString().equalsIgnoreCase(getString(R.string.update))) {
            if (profileChanged) {
                confirmLeave(false, getString(R.string.profile));
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Sends only the other_org_id. The row is removed from orgAdapter.getData() after a response with
     * data, and only if the position is still inside the list.
     */
    private void deleteOrgOnServer(final int position, String otherOrgId) {
        if (!StringUtils.isNetworkAvailable(EditUserProfileActivity.this)) {
            AppUtils.showSnackbar(EditUserProfileActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        showProgress(true);
        OrganizationModel org = new OrganizationModel();
        org.setOtherOrgId(otherOrgId);
        ApiClient.enqueue("delete_organization_data",
            JobCardApplication.getApiClient().deleteOrganization(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), org),
            new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                    // The row is removed only after the server returns data. The position check
                    // keeps remove from running past the end of the list as it is now.
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logError("response", " = " + baseResponse);
                        if (position < orgAdapter.getData().size()) {
                            orgAdapter.getData().remove(position);
                            orgAdapter.notifyItemRemoved(position);
                        }
                    } else {
                        AppUtils.showSnackbar(EditUserProfileActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    }
                    // Progress is hidden on every outcome. When an error is present, its message
                    // is shown after the generic failure snackbar.
                    showProgress(false);
                    if (error != null) {
                        AppUtils.showSnackbar(EditUserProfileActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                    }
                }
            });
    }

    /**
     * Sets the flags so that the next crop result becomes the user photo. Clearing focus and
     * hiding the keyboard first keeps the soft keyboard from staying open over the dialog.
     */
    public void onImageClick() {
        if (AppUtils.isFragmentInvalid(EditUserProfileActivity.this)) {
            return;
        }

        pickingUserImage = true;
        pickingOrgLogo = false;
        StringUtils.hideKeyboard(EditUserProfileActivity.this);
        lnrMain.requestFocus();
        showImagePickerDialog();

    }

    /**
     * Both flags are false, so the crop listener stores the result as orgPhotoPath, the main
     * organization photo, and not as a row logo.
     */
    public void onOrgImageClick() {
        if (AppUtils.isFragmentInvalid(EditUserProfileActivity.this)) {
            return;
        }

        pickingUserImage = false;
        pickingOrgLogo = false;
        StringUtils.hideKeyboard(EditUserProfileActivity.this);
        lnrMain.requestFocus();
        showImagePickerDialog();
    }

    /**
     * Resets the preview and drops the pending local photo, so no user photo upload runs.
     * buildUpdateRequest still sends user.getPhoto() from the loaded profile.
     */
    @Override
    public void onRemovePictureClick() {
        imgUser.setImageResource(R.drawable.placeholder);
        userPhotoPath = null;
    }

    /**
     * Runs the whole profile load again, then the organization list load.
     */
    public void onRetryClick(View v) {
        loadUserProfile();
    }

    /**
     * Validation runs 100 ms after the keyboard is asked to hide, as a task posted to the scroll
     * view. The checks run in order and the first failure stops the others, marks its field and
     * focuses it. For example, mobile "98765" with the default minimum of 10 shows phone_valid.
     * clearFieldErrors resets only four of the layouts; the PAN and GST errors are cleared by
     * onFocusChange.
     */
    public void onSaveClick(View v) {
        if (AppUtils.isFragmentInvalid(EditUserProfileActivity.this)) {
            return;
        }
        StringUtils.hideKeyboard(EditUserProfileActivity.this);
        scrollView.postDelayed(() -> {
            lnrMain.requestFocus();

            clearFieldErrors();
            if (StringUtils.isEmpty(edtName.getText().toString())) {
                tilName.setErrorEnabled(true);
                tilName.setError(getString(R.string.error_your_name));
                edtName.requestFocus();
            } else if (StringUtils.isEmpty(edtMobile.getText().toString())) {
                tilMobile.setErrorEnabled(true);
                tilMobile.setError(getString(R.string.error_phone));
                edtMobile.requestFocus();
            } else if (edtMobile.getText().toString().trim().length() < PrefsStore.getInt("key_mobile_min_limit", 10)) {
                tilMobile.setErrorEnabled(true);
                tilMobile.setError(getString(R.string.phone_valid));
                edtMobile.requestFocus();
            } else if (!StringUtils.isEmpty(edtAltrMobile.getText().toString())
                && edtAltrMobile.getText().toString().trim().length() < PrefsStore.getInt("key_mobile_min_limit", 10)) {
                tilAltrMobile.setErrorEnabled(true);
                tilAltrMobile.setError(getString(R.string.phone_altr_valid));
                edtAltrMobile.requestFocus();
            } else if (!StringUtils.isEmpty(edtEmail.getText().toString()) && !StringUtils.isValidEmail(edtEmail.getText().toString())) {
                tilEmail.setErrorEnabled(true);
                tilEmail.setError(getString(R.string.error_valid_email));
                edtEmail.requestFocus();
            } else if (StringUtils.isEmpty(edtOrganizationName.getText().toString())) {
                tilOrganizationName.setErrorEnabled(true);
                tilOrganizationName.setError(getString(R.string.enter_your_organization_name));
                edtOrganizationName.requestFocus();
            } else if (!StringUtils.isEmpty(edtPan.getText().toString()) && edtPan.getText().toString().trim().length() < 10) {
                edtPan.requestFocus();
                inputUserPan.setErrorEnabled(true);
                inputUserPan.setError(getString(R.string.valid_pan));
            } else if (!StringUtils.isEmpty(edtOrganPan.getText().toString()) && edtOrganPan.getText().toString().trim().length() < 10) {
                edtOrganPan.requestFocus();
                inputOrganPan.setErrorEnabled(true);
                inputOrganPan.setError(getString(R.string.valid_pan));
            } else if (!StringUtils.isEmpty(edtGst.getText().toString()) && (edtGst.getText().toString().trim().length() < 15
                || !GstinValidator.isValidGstin(edtGst.getText().toString()))) {

                // Moves the cursor to the end of the GST text before the field takes focus, so the
                // user can edit the value from its end.
                edtGst.setSelection(edtGst.getText().toString().trim().length());
                edtGst.requestFocus();
                inputOrgGst.setErrorEnabled(true);
                inputOrgGst.setError(getString(R.string.valid_gst));
            } else {
                // The network check comes after validation, so input errors are shown even while
                // offline. The offline snackbar gets a retry action with this activity as its
                // target.
                if (!StringUtils.isNetworkAvailable(EditUserProfileActivity.this)) {
                    AppUtils.showSnackbar(EditUserProfileActivity.this, lnrMain, getString(R.string.error_internet), getString(R.string.retry), 1, EditUserProfileActivity.this, false);
                    return;
                }
                updateUserProfile();
            }

        }, 100);
    }

    /**
     * A tap that comes right after a chip was removed is swallowed once. Otherwise the current
     * selection goes to the type screen, and its result comes back as request code 13.
     */
    public void onSelectOrganizationType() {
        if (suppressOrgTypeClick) {
            suppressOrgTypeClick = false;
            return;
        }
        StringUtils.hideKeyboard(EditUserProfileActivity.this);
        Intent intent = new Intent(EditUserProfileActivity.this, SelectOrganizationTypeActivity.class);
        intent.putExtra("extra_data", orgTypes);
        startActivityForResult(intent, 13);
    }

    private void clearFieldErrors() {
        tilName.setError(null);
        tilName.setErrorEnabled(false);
        tilMobile.setError(null);
        tilMobile.setErrorEnabled(false);
        tilAltrMobile.setError(null);
        tilAltrMobile.setErrorEnabled(false);
        tilOrganizationName.setError(null);
        tilOrganizationName.setErrorEnabled(false);
    }

    /**
     * For ids [2, 4, 7] this gives "2, 4, 7", and an empty list gives "". The ", " separator comes
     * from ArrayList.toString.
     */
    private void updateOrgIdString() {
        orgIdsCsv = orgTypeIds.toString().replaceAll(bracketPattern, "");
        Logger.logErrorTrace("OrgId " + orgIdsCsv);
    }

    /**
     * Builds the profile request from the form fields and the loaded user. The tax rate is parsed,
     * rounded by formatDecimalTwo and split in half between CGST and SGST. For example, "18" gives
     * 9.0 for each; an empty field or a lone "." gives 0 for each. is_inclusive is always 1. The
     * photo and logo sent are the ones from the loaded profile, because new images are uploaded in
     * separate calls afterwards.
     */
    public AddUpdateUserRequest buildUpdateRequest() {
        double rate = 0;

        // A lone "." is skipped here because Double.parseDouble cannot parse it.
        if (!StringUtils.isEmpty(edtGstTax.getText().toString())
            && !edtGstTax.getText().toString().trim().equalsIgnoreCase(".")) {
            rate = Double.parseDouble(AppUtils.formatDecimalTwo(Double.parseDouble(edtGstTax.getText().toString())));
        }

        JsonObject params = new JsonObject();
        rate = rate / 2;

        params.addProperty("CGST", rate);

        params.addProperty("SGST", rate);

        params.addProperty("is_inclusive", 1);

        // The country code from the loaded profile is used when it is not empty. Otherwise
        // AppUtils.getCountryCode() supplies it.
        AddUpdateUserRequest addUpdateUserRequest = new AddUpdateUserRequest(user.getUserTypeId(), edtName.getText().toString(),
            edtEmail.getText().toString(), edtMobile.getText().toString(), user.getPhoto(),
            user.getPin(), user.getDob(), user.getCityId(), user.getStateId(),
            PrefsStore.getStringOrEmpty("organization_Id"), edtPan.getText().toString(),
            edtOrganizationName.getText().toString(), (!StringUtils.isEmpty(user.getCountryCode()) ? user.getCountryCode() : AppUtils.getCountryCode()), edtContactNumber.getText().toString(), edtAddress.getText().toString(),
            user.getOrganizationLogo(), user.getExpiryDate(), edtOrganPan.getText().toString(),
            edtCst.getText().toString(), edtGst.getText().toString(), edtAltrMobile.getText().toString(),
            edtHsnCode.getText().toString(),
            orgIdsCsv,
            params);
        return addUpdateUserRequest;
    }

    private void updateUserProfile() {
        showProgress(true);
        ApiClient.enqueue("editProfile",
            JobCardApplication.getApiClient().addUpdateUser(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), buildUpdateRequest()),
            new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                    // An error or an empty response stops the save chain here, and the user sees
                    // only a snackbar. Photos, organizations and logos are not sent.
                    if (error != null) {
                        showProgress(false);
                        AppUtils.showSnackbar(EditUserProfileActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                        return;
                    }

                    if (baseResponse == null || baseResponse.getData() == null) {
                        showProgress(false);
                        AppUtils.showSnackbar(EditUserProfileActivity.this, lnrMain, getString(R.string.something_went_wrong),
                            "", 1, null, false);
                        return;
                    }

                    Logger.logError("response", " = " + baseResponse);
                    try {
                        // Organization type 4 marks a fabric user
                        if (!StringUtils.isEmpty(orgIdsCsv) && ("," + orgIdsCsv.replace(" ", "") + ",").contains(",4,")) {
                            Logger.logErrorTrace("OrgId.contains " + orgIdsCsv);
                            PrefsStore.setBoolean("key_is_fabric_user", true);
                        } else {
                            PrefsStore.setBoolean("key_is_fabric_user", false);
                        }
                        // The response is parsed only to check that it is a JSON object. If it is
                        // not, the catch below hides the progress and the chain stops, but the
                        // fabric flag above has already been stored.
                        new JSONObject(baseResponse.getData().toString());
                        PrefsStore.setString("key_user_name", edtName.getText().toString());
                        PrefsStore.setString("key_email", edtEmail.getText().toString());
                        PrefsStore.setString("key_org_gst_number", edtGst.getText().toString());
                        PrefsStore.setString("key_org_state", edtState.getText().toString());
                        // An empty tax field is stored as "0", so key_gst_rate always holds a
                        // value after a save.
                        if (!StringUtils.isEmpty(edtGstTax.getText().toString())) {
                            PrefsStore.setString("key_gst_rate", edtGstTax.getText().toString());
                        } else {
                            PrefsStore.setString("key_gst_rate", "0");
                        }
                        PrefsStore.setString("organization_name", edtOrganizationName.getText().toString());

                        // The user photo is uploaded first when one is pending; its callback then
                        // uploads the organization photo or goes on to saveOrganizations. With no
                        // user photo, a pending organization photo goes next. With neither, the
                        // organizations are saved directly.
                        if (!StringUtils.isEmpty(userPhotoPath)) {
                            uploadProfileImage(false, (user != null ? user.getUserId()
                                : Integer.valueOf(PrefsStore.getStringOrEmpty("key_user_id"))));
                        } else if (!StringUtils.isEmpty(orgPhotoPath)) {
                            uploadProfileImage(true, (user != null ? user.getOrganizationId()
                                : Integer.valueOf(PrefsStore.getStringOrEmpty("organization_Id"))));
                        } else {
                            saveOrganizations();
                        }
                    } catch (JSONException e) {
                        showProgress(false);
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * Runs only after loadUserProfile has parsed the profile. Each array element is mapped to an
     * OrganizationModel with Gson and appended to orgList. A new adapter over that same list then
     * replaces the one set in setupViews. On an error the callback returns after hiding the
     * progress, and nothing is shown.
     */
    private void loadOrganizations() {
        ApiClient.enqueue("orgList",
            JobCardApplication.getApiClient().getOrganization(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token")),
            new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                    showProgress(false);
                    if (error != null) {
                        return;
                    }

                    errorLayout.setVisibility(View.GONE);
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logError("response", " = " + baseResponse);
                        try {
                            JSONArray objArray = new JSONArray(baseResponse.getData().toString());
                            for (int i = 0; i < objArray.length(); i++) {
                                JSONObject obj2 = objArray.getJSONObject(i);
                                Gson gson = new Gson();
                                OrganizationModel org = gson.fromJson(obj2.toString(), OrganizationModel.class);
                                orgList.add(org);
                            }
                            orgAdapter = new OrganizationAdapter(EditUserProfileActivity.this, orgList);
                            rv_org.setAdapter(orgAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
    }

    /**
     * Without network it shows the no-connectivity state and makes no call. An error or an empty
     * response shows the error layout with a retry button. On success it stores the user type and
     * email, fills the form, stores the form's GST number and state, and then loads the
     * organization list.
     */
    private void loadUserProfile() {
        if (!StringUtils.isNetworkAvailable(EditUserProfileActivity.this)) {
            showNoConnectivity();
            return;
        }
        showProgress(true);
        ApiClient.enqueue("editProfile",
            JobCardApplication.getApiClient().getUserProfile(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token")),
            new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                    showProgress(false);
                    if (error != null) {
                        errorTitleText.setText(getString(R.string.something_went_wrong));
                        retryButton.setText(getString(R.string.try_again));

                        errorLayout.setVisibility(View.VISIBLE);
                        return;
                    }

                    errorLayout.setVisibility(View.GONE);
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logError("response", " = " + baseResponse);
                        try {
                            JSONObject obj = new JSONObject(baseResponse.getData().toString());
                            Gson gson = new Gson();
                            user = gson.fromJson(obj.toString(), UserModel.class);

                            PrefsStore.setString("key_user_type", user.getUserType());
                            PrefsStore.setString("key_email", user.getEmail());

                            errorLayout.setVisibility(View.GONE);
                            populateFields();
                            // Read back from the fields populateFields has just filled, so these
                            // keys match what the form shows.
                            PrefsStore.setString("key_org_gst_number", edtGst.getText().toString());
                            PrefsStore.setString("key_org_state", edtState.getText().toString());
                            loadOrganizations();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        errorTitleText.setText(getString(R.string.something_went_wrong));
                        retryButton.setText(getString(R.string.try_again));

                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
    }

    /**
     * Copies the loaded user into the views. Images fall back to placeholder drawables when no URL
     * is set. The background gets a blurred copy of the user photo through BlurTransformation,
     * with radius 15 and sampling 2. The GST rate goes through PrefsStore and is read back from
     * it, so an empty rate shows as "0". Organization types are looked up in the local database
     * from the id string in the profile.
     */
    private void populateFields() {
        Object placeholder = R.drawable.placeholder;

        GlideHelper.with(EditUserProfileActivity.this).load(!StringUtils.isEmpty(user.getPhoto()) ? user.getPhoto() : placeholder)
            .placeholder(R.drawable.placeholder).error(R.drawable.placeholder).circleCrop().into(imgUser);

        GlideHelper.with(EditUserProfileActivity.this)
            .load(!StringUtils.isEmpty(user.getPhoto()) ? user.getPhoto() : placeholder)
            .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(15, 2)))
            .into(imgBlurBg);

        GlideHelper.with(EditUserProfileActivity.this)
            .load(!StringUtils.isEmpty(user.getOrganizationLogo()) ? user.getOrganizationLogo() : placeholder)
            .placeholder(R.drawable.ic_organization_info).error(R.drawable.ic_organization_info).circleCrop().into(imgOrg);

        edtHsnCode.setText(user.getHsnCode());
        if (!StringUtils.isEmpty(user.getGst())) {
            PrefsStore.setString("key_gst_rate", user.getGst());
        } else {
            PrefsStore.setString("key_gst_rate", "0");
        }
        edtGstTax.setText(PrefsStore.getStringOrEmpty("key_gst_rate"));

        edtName.setText(user.getName());
        edtMobile.setText(user.getMobile());
        edtAltrMobile.setText(user.getAlternateNumber());
        edtEmail.setText(user.getEmail());
        edtPan.setText(user.getPanNumber());

        edtOrganizationName.setText(user.getOrganizationName());
        edtContactNumber.setText(user.getContactNumber());
        edtAddress.setText(user.getAddress());

        edtOrganPan.setText(user.getPanNo());
        edtCst.setText(user.getCstNo());
        edtGst.setText(user.getGstNo());

        cityId = user.getCityId();
        stateId = user.getStateId();

        edtCity.setText(user.getCityName());
        edtState.setText(user.getStateName());

        // With no type ids in the profile, orgTypes, orgTypeIds and orgIdsCsv keep whatever they
        // held before.
        if (!StringUtils.isEmpty(user.getOrgTypeIds())) {
            orgTypes = JobCardApplication.database.getOrganizationTypes(user.getOrgTypeIds());
            updateOrgTypeIds(orgTypes);
            showOrgTypeTags(orgTypes);
        }
    }

    /**
     * Uploads the logo of the row at uploadIndex, sent against that row's other_org_id, which
     * saveOrganizations has set. A row with an empty logo path is skipped by advancing uploadIndex
     * and going back to processOrgLogos. On success at the last index the save finishes. Otherwise
     * the returned url is stored on the row and the pass continues. A failure opens the retry
     * dialog with isOrg false, and because orgLogoPass is set, retrying repeats this same index.
     */
    private void uploadOrgLogos() {

        if (orgAdapter == null || AppUtils.isCollectionEmpty(orgAdapter.getData()) || uploadIndex > orgAdapter.getData().size()) {
            return;
        }

        String orgLogoPath = orgAdapter.getData().get(uploadIndex).getOrgLogo();

        if (StringUtils.isEmpty(orgLogoPath)) {
            uploadIndex++;
            processOrgLogos();
            return;
        }

        okhttp3.MultipartBody.Part orgLogoPart = null;

        if (!StringUtils.isEmpty(orgLogoPath)) {
            orgLogoPart = ProgressRequestBody.createMultipartBodyPart(new File(orgLogoPath), null);
        }

        ApiClient.enqueue("upload_media",
            JobCardApplication.getApiClient().uploadOrganizationImages(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                1, 22,
                orgAdapter.getData().get(uploadIndex).getOtherOrgId(),
                orgLogoPart
            ),
            new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                    if (error != null) {
                        showProgress(false);
                        showRetryDialog(false, error.getMessage(), 1);
                        return;
                    }

                    if (baseResponse == null || baseResponse.getData() == null) {
                        showProgress(false);
                        showRetryDialog(false, getString(R.string.something_went_wrong), 1);
                        return;
                    }

                    try {
                        JSONObject obj = new JSONObject(baseResponse.getData().toString());
                        Logger.logError("response", " = " + baseResponse);

                        // Reaching the last row ends the save here, before the returned url is
                        // stored on that row.
                        if (uploadIndex == orgAdapter.getData().size() - 1) {
                            showProgress(false);
                            finishWithSuccess();
                            return;
                        }

                        //Saving organization/org logo  urls
                        if (obj.has("url") && !StringUtils.isEmpty(obj.optString("url"))) {
                            orgAdapter.getData().get(uploadIndex).setOrgLogo(obj.optString("url"));
                        }
                        uploadIndex++;
                        processOrgLogos();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * Shows the success snackbar and hides any progress dialog, then sets RESULT_OK and closes the
     * screen 300 ms later.
     */
    private void finishWithSuccess() {
        showProgress(false);
        AppUtils.showSnackbar(EditUserProfileActivity.this, lnrMain, getString(R.string.success_save), "", 2, null, false);

        new Handler().postDelayed(() -> {
            setResult(RESULT_OK);
            finish();
        }, 300);
    }

    /**
     * Walks orgAdapter.getData() from uploadIndex. Entries whose logo already contains "http" are
     * skipped, the others go to uploadOrgLogos, whose callback advances uploadIndex and calls back
     * here. Once uploadIndex passes the last entry, or there are no entries, the save finishes.
     */
    public void processOrgLogos() {

        // This check is what ends the chain. For example, with three rows, the row at 0 holding an
        // http url is skipped, the row at 1 holding a local path goes to uploadOrgLogos, and its
        // callback moves on to 2. Once the index reaches 3, which is past the last row at 2, the
        // save finishes.
        if (orgAdapter == null || orgAdapter.getData().size() <= 0 || uploadIndex > orgAdapter.getData().size() - 1) {
            showProgress(false);
            finishWithSuccess();
            return;
        }

        if (orgAdapter.getData().get(uploadIndex).getOrgLogo().contains("http")) {
            uploadIndex++;
            processOrgLogos();
            return;
        }

        uploadOrgLogos();
    }

    /**
     * Reads the white-label flag, sets up focus listeners and the recycler, and starts the profile
     * load. Mobile, city and state cannot be edited by touch. City and state are instead chosen
     * through the selection screen. Editing of the organization fields is enabled only for role
     * ids 5, 4 and 10. The bottom bar is shown only when the user has the add or edit right for
     * UserEditProfile.
     */
    private void setupViews() {
        whiteLabel = PrefsStore.getBoolean("key_is_whitelabel_app", false);

        txtBasicTitle.setText(getString(R.string.owner_information));
        edtMobile.setFocusableInTouchMode(false);
        edtMobile.setCursorVisible(false);

        edtName.setOnFocusChangeListener(this);
        edtAltrMobile.setOnFocusChangeListener(this);
        edtEmail.setOnFocusChangeListener(this);
        edtMobile.setOnFocusChangeListener(this);
        edtAddress.setOnFocusChangeListener(this);
        edtPan.setOnFocusChangeListener(this);
        edtGst.setOnFocusChangeListener(this);
        edtOrganizationName.setOnFocusChangeListener(this);
        edtOrganPan.setOnFocusChangeListener(this);
        edtContactNumber.setOnFocusChangeListener(this);

        edtCity.setFocusableInTouchMode(false);
        edtCity.setCursorVisible(false);

        edtState.setFocusableInTouchMode(false);
        edtState.setCursorVisible(false);

        rv_org.setLayoutManager(new LinearLayoutManager(this));
        rv_org.setNestedScrollingEnabled(false);

        // Pressing Done on the keyboard in the GST field runs the same save as the button.
        // Returning false lets the normal editor action handling go on as well.
        edtGst.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onSaveClick(null);
            }
            return false;
        });

        if (whiteLabel) {
            btnAddOrg.setVisibility(View.GONE);
        }

        loadUserProfile();
        if (PrefsStore.getIntOrZero("key_role_id") == 5 || PrefsStore.getIntOrZero("key_role_id") == 4
            || PrefsStore.getIntOrZero("key_role_id") == 10) {

            edtOrganizationName.setEnabled(true);
            edtContactNumber.setEnabled(true);
            edtAddress.setEnabled(true);
            edtOrganPan.setEnabled(true);
            edtGst.setEnabled(true);
        } else {
            edtOrganizationName.setEnabled(false);
            edtContactNumber.setEnabled(false);
            edtAddress.setEnabled(false);
            edtOrganPan.setEnabled(false);
            edtGst.setEnabled(false);
        }

        // The adapter starts over an empty list so the recycler has an adapter before any data
        // arrives. loadOrganizations later appends to this orgList.
        orgList = new ArrayList<>();
        orgAdapter = new OrganizationAdapter(EditUserProfileActivity.this, orgList);
        rv_org.setAdapter(orgAdapter);

        rv_org.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);

                // Child views inside a row report the row position. Delete asks for confirmation.
                // The logo records the row and opens the picker. The state and city selectors
                // record the row in editingOrgPosition so onActivityResult updates that row and
                // not the owner.
                final int id = view.getId();
                switch (id) {
                    case R.id.img_delete:
                        confirmDeleteOrg(position);
                        break;

                    case R.id.img_org:
                        selectedOrgPosition = position;
                        openImagePickerIfAllowed();
                        break;

                    // organization state selector
                    case 2131297151:
                        editingOrgPosition = position;
                        openSelectionScreen(editingOrgPosition, 1, getString(R.string.select_state));
                        break;

                    // organization city selector
                    case 2131297000:
                        editingOrgPosition = position;
                        openSelectionScreen(editingOrgPosition, 0, getString(R.string.select_city));
                        break;
                }
            }

            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {

                int size = adapter.getData().size();
            }
        });

        lnrBtm.setVisibility(AppUtils.hasUserRight("UserEditProfile", "can_add")
            || AppUtils.hasUserRight("UserEditProfile", "can_edit") ? View.VISIBLE : View.GONE);
    }

    /**
     * Listeners the view binding does not set: removing an organization type chip drops that type
     * (and keeps the same tap from opening the type screen), and the tax fields mark the profile
     * as changed like the other fields do.
     */
    private void setupListeners() {
        // Removing a chip also sets suppressOrgTypeClick, because the same tap reaches
        // onSelectOrganizationType, which must not open the type screen.
        tagOrgType.setOnChipRemoveListener((index, tagName) -> {
            suppressOrgTypeClick = true;
            onOrgTypeRemoved(tagName);
        });
        edtCst.setOnFocusChangeListener(this);
        edtGstTax.setOnFocusChangeListener(this);
        edtHsnCode.setOnFocusChangeListener(this);
    }

    private void setupImagePicker() {
        // Sends a successful crop to one of three places, chosen by the picking flags. For the
        // user photo and the main organization photo, the compressed file replaces the cropped
        // path when compressImage returns one. The path is stored in PrefsStore until the upload
        // stores the returned url there. The preview always loads the cropped uri.
        imageCropper.setCropListener((cropResult, originalImageFile, croppedImageFile, uri) -> {
            if (cropResult == ImageCropper.CropResult.success) {
                if (uri != null && !StringUtils.isEmpty(uri.toString())) {
                    profileChanged = true;
                    if (pickingUserImage) {
                        userPhotoPath = (uri.getPath());
                        File file = AppUtils.compressImage(EditUserProfileActivity.this, 4, userPhotoPath);
                        if (file != null) {
                            userPhotoPath = (file.getAbsolutePath());
                        }

                        PrefsStore.setString("key_user_photo", userPhotoPath);
                        GlideHelper.with(EditUserProfileActivity.this).load(uri).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).circleCrop().into(imgUser);
                    } else if (pickingOrgLogo) {
                        OrganizationModel org = orgAdapter.getData().get(selectedOrgPosition);
                        File file = AppUtils.compressImage(EditUserProfileActivity.this, 4, uri.getPath());
                        if (file != null) {
                            org.setOrgLogo(file.getAbsolutePath());
                        } else {
                            org.setOrgLogo(uri.getPath());
                        }
                        orgAdapter.getData().set(selectedOrgPosition, org);
                        orgAdapter.notifyItemChanged(selectedOrgPosition);
                    } else {
                        orgPhotoPath = (uri.getPath());

                        File file = AppUtils.compressImage(EditUserProfileActivity.this, 4, uri.getPath());
                        if (file != null) {
                            orgPhotoPath = (file.getAbsolutePath());
                        }

                        PrefsStore.setString("key_org_photo", orgPhotoPath);
                        GlideHelper.with(EditUserProfileActivity.this).load(uri).placeholder(R.drawable.ic_organization_info).error(R.drawable.ic_organization_info).circleCrop().into(imgOrg);
                    }
                }
            } else if (cropResult == ImageCropper.CropResult.error_illegal_input_file) {
                AppUtils.showSnackbar(EditUserProfileActivity.this, lnrMain, getString(R.string.input_file_error), "", 1, null, false);
            } else if (cropResult == ImageCropper.CropResult.error_illegal_out_file) {
                AppUtils.showSnackbar(EditUserProfileActivity.this, lnrMain, getString(R.string.input_file_error), "", 1, null, false);
            }
        });
    }

    /**
     * Sends every entry of orgAdapter.getData() with a non-empty name in one request, then starts the
     * logo pass. Entries without an other_org_id get one here, before the request, because
     * uploadOrgLogos later sends each logo against that same id.
     */
    private void saveOrganizations() {
        JsonArray organizationList = new JsonArray();
        for (int i = 0; i < orgAdapter.getData().size(); i++) {
            if (!StringUtils.isEmpty(orgAdapter.getData().get(i).getName())) {
                JsonObject org = new JsonObject();

                // The id is built from AppUtils.buildTimestampKey with the row index appended, so
                // rows that get an id in the same pass still receive different values.
                if (StringUtils.isEmpty(orgAdapter.getData().get(i).getOtherOrgId())) {
                    orgAdapter.getData().get(i).setOtherOrgId(AppUtils.buildTimestampKey(EditUserProfileActivity.this) + i);
                }
                org.addProperty("other_org_id", orgAdapter.getData().get(i).getOtherOrgId());
                org.addProperty("org_name", orgAdapter.getData().get(i).getName());
                org.addProperty("address", orgAdapter.getData().get(i).getAddress());
                org.addProperty("country_code", !StringUtils.isEmpty(orgAdapter.getData().get(i).getCountryCode()) ?
                    orgAdapter.getData().get(i).getCountryCode() : AppUtils.getCountryCode());
                org.addProperty("contact_number", orgAdapter.getData().get(i).getContactNumber());
                org.addProperty("cityId", orgAdapter.getData().get(i).getCityID());
                org.addProperty("cityName", orgAdapter.getData().get(i).getCityName());
                org.addProperty("organizationPan", orgAdapter.getData().get(i).getOrganizationPan());
                org.addProperty("stateId", orgAdapter.getData().get(i).getStateID());
                org.addProperty("stateName", orgAdapter.getData().get(i).getStateNameOrg());
                org.addProperty("gst", orgAdapter.getData().get(i).getGstNumber());
                org.addProperty("gst_tax", orgAdapter.getData().get(i).getGst());

                org.addProperty("hsnCode", orgAdapter.getData().get(i).getHsnCode());

                // A logo that is already a url is sent as its last path segment, so a value ending
                // in "/media/logo_7.png" is sent as "logo_7.png". A local path is sent as "" and
                // uploaded during the logo pass.
                String orgLogo = orgAdapter.getData().get(i).getOrgLogo();
                if (orgAdapter.getData().get(i).getOrgLogo().contains("http")) {
                    orgLogo = orgAdapter.getData().get(i).getOrgLogo().substring(orgAdapter.getData().get(i).getOrgLogo().lastIndexOf("/") + 1);
                    org.addProperty("org_logo", orgLogo);
                } else {
                    org.addProperty("org_logo", "");
                }

                org.addProperty("gsttTx", orgAdapter.getData().get(i).getGsttTx());
                org.addProperty("status", orgAdapter.getData().get(i).getStatus());
                organizationList.add(org);
            }
        }

        ApiClient.enqueue("editProfile",
            JobCardApplication.getApiClient().addUpdateOrganization(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                new AddOtherOrgRequest(organizationList)),

            new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                    if (error != null) {
                        showProgress(false);
                        AppUtils.showSnackbar(EditUserProfileActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                        return;
                    }

                    if (baseResponse == null || baseResponse.getData() == null) {
                        showProgress(false);
                        AppUtils.showSnackbar(EditUserProfileActivity.this, lnrMain, getString(R.string.something_went_wrong),
                            "", 1, null, false);
                        return;
                    }

                    Logger.logError("response", " = " + baseResponse);

                    // The index is reset and the logo pass is marked before processOrgLogos
                    // starts. That way a failed logo upload is retried through uploadOrgLogos and
                    // not as a profile photo.
                    uploadIndex = 0;
                    orgLogoPass = true;
                    processOrgLogos();
                }
            });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result that is not RESULT_OK is dropped here, including results meant for the
        // picker and the cropper in the default branch.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 11:
                profileChanged = true;
                // Type 0 is a city result and type 1 is a state result, the values
                // openSelectionScreen sends. editingOrgPosition -1 means the owner's own address;
                // any other value is the row being edited.
                int type = data.getIntExtra("extra_type", 0);
                switch (type) {
                    case 0:
                        if (editingOrgPosition == -1) {
                            cityId = data.getIntExtra("extra_id", 0);
                            edtCity.setText(data.getStringExtra("extra_title"));
                            // When no state is known yet, it is taken from the city result's
                            // extra_name and extra_master_id. A known state is left as it is.
                            if (stateId == 0) {
                                edtState.setText(data.getStringExtra("extra_name"));
                                stateId = data.getIntExtra("extra_master_id", 0);
                            }
                            user.setCityId(cityId);
                            user.setStateId(stateId);
                        } else {
                            if (orgAdapter.getData().get(editingOrgPosition).getStateID() == 0) {
                                orgAdapter.getData().get(editingOrgPosition).setStateID(data.getIntExtra("extra_master_id", 0));
                                orgAdapter.getData().get(editingOrgPosition).setStateNameOrg(data.getStringExtra("extra_name"));
                            }

                            orgAdapter.getData().get(editingOrgPosition).setCityID(data.getIntExtra("extra_id", 0));
                            orgAdapter.getData().get(editingOrgPosition).setCityNameOrg(data.getStringExtra("extra_title"));
                            orgAdapter.notifyItemChanged(editingOrgPosition);
                        }
                        break;

                    case 1:
                        if (editingOrgPosition == -1) {
                            int stateId2 = data.getIntExtra("extra_id", 0);
                            edtState.setText(data.getStringExtra("extra_title"));
                            edtCity.setVisibility(View.VISIBLE);
                            // Moving to a different state clears a city that was already chosen.
                            // For example, state 3 with city 40 changed to state 5 leaves city 0
                            // and an empty city field. Picking state 3 again keeps city 40.
                            if (stateId != stateId2 && cityId > 0) {
                                cityId = 0;
                                edtCity.setText("");
                            }
                            stateId = stateId2;
                            user.setCityId(cityId);
                            user.setStateId(stateId);
                        } else {
                            int orgStateId = data.getIntExtra("extra_id", 0);
                            if (orgAdapter.getData().get(editingOrgPosition).getStateID() != orgStateId
                                && orgAdapter.getData().get(editingOrgPosition).getCityID() > 0) {
                                orgAdapter.getData().get(editingOrgPosition).setCityID(0);
                                orgAdapter.getData().get(editingOrgPosition).setCityNameOrg("");
                            }
                            orgAdapter.getData().get(editingOrgPosition).setStateID(orgStateId);
                            orgAdapter.getData().get(editingOrgPosition).setStateNameOrg(data.getStringExtra("extra_title"));
                            orgAdapter.notifyItemChanged(editingOrgPosition);
                        }
                        break;
                }
                break;

            // Replaces the whole type selection with the list returned by
            // SelectOrganizationTypeActivity, then rebuilds the ids and the chips.
            case 13:
                orgTypes = (ArrayList<OrganizationTypeMasterModel>) data.getSerializableExtra("extra_data");
                updateOrgTypeIds(orgTypes);
                showOrgTypeTags(orgTypes);
                break;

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

    /**
     * Collects each type's primary key in list order and then refreshes orgIdsCsv. A null list
     * leaves the previous ids unchanged.
     */
    private void updateOrgTypeIds(ArrayList<OrganizationTypeMasterModel> orgTypeListing) {
        if (orgTypeListing == null) {
            return;
        }

        orgTypeIds = new ArrayList();

        for (int i = 0; i < orgTypeListing.size(); i++) {
            orgTypeIds.add(orgTypeListing.get(i).getPkOrganizationtypeId());
        }
        updateOrgIdString();
    }

    /**
     * Trims each type's name. It passes each name to setTags one by one and then passes the full
     * array, so the last call holds the whole selection. It also styles the chips and sets the
     * same remove listener as setupListeners. A null list changes nothing.
     */
    public void showOrgTypeTags(ArrayList<OrganizationTypeMasterModel> orgType) {
        if (orgType == null) {
            return;
        }

        List<String> tempOrgTypeList = new ArrayList<String>();

        for (int i = 0; i < orgType.size(); i++) {
            tagOrgType.setTags(Objects.requireNonNull(orgType.get(i).getOrganizationName()).trim());
            tempOrgTypeList.add(Objects.requireNonNull(orgType.get(i).getOrganizationName()).trim());
        }

        String[] tempArr = new String[tempOrgTypeList.size()];
        for (int j = 0; j < tempOrgTypeList.size(); j++) {
            tempArr[j] = tempOrgTypeList.get(j).toString();
        }

        tagOrgType.setTags(tempArr);
        tagOrgType.setCloseDrawableRight(R.drawable.ic_close_black_16dp);
        tagOrgType.setTextColor(ContextCompat.getColor(EditUserProfileActivity.this, R.color.colorAccent_opacity_87));
        tagOrgType.setTagsTextColor(R.color.colorAccent_opacity_87);
        tagOrgType.setTagsWithSpacesEnabled(true);
        tagOrgType.setTagsTextSize(R.dimen.font_14_sp);

        tagOrgType.setOnChipRemoveListener((index, tagName) -> {
            suppressOrgTypeClick = true;
            onOrgTypeRemoved(tagName);
        });
    }

    /**
     * Sets the flags so that the next crop result replaces the logo of the row at
     * selectedOrgPosition. Callers set that position before calling this.
     */
    public void openImagePickerIfAllowed() {
        if (AppUtils.isFragmentInvalid(EditUserProfileActivity.this)) {
            return;
        }

        pickingUserImage = false;
        pickingOrgLogo = true;
        StringUtils.hideKeyboard(EditUserProfileActivity.this);
        lnrMain.requestFocus();
        showImagePickerDialog();
    }

    /**
     * Each call with true creates a new dialog and replaces the stored reference. A call with
     * false dismisses only the dialog stored last.
     */
    public void showProgress(boolean isProcessing) {
        if (isProcessing) {
            progressDialog = StringUtils.showProgressDialog(EditUserProfileActivity.this, false);
        } else {
            StringUtils.dismissDialog(progressDialog);
        }
    }

    /**
     * isOrg picks both the local file and the first upload argument: 6 with orgPhotoPath, 1 with
     * userPhotoPath. The returned url is stored under key_org_photo or key_user_photo. After the
     * organization upload, or after a user upload when no organization photo is waiting, the chain
     * goes on to saveOrganizations. Otherwise the organization photo is uploaded next. A failure
     * opens the retry dialog with the same isOrg and id.
     */
    private void uploadProfileImage(boolean isOrg, int id) {
        okhttp3.MultipartBody.Part photoPart = null;

        if (isOrg) {
            if (!StringUtils.isEmpty(orgPhotoPath)) {
                photoPart = ProgressRequestBody.createMultipartBodyPart(new File(orgPhotoPath), null);
            }
        } else {
            if (!StringUtils.isEmpty(userPhotoPath)) {
                photoPart = ProgressRequestBody.createMultipartBodyPart(new File(userPhotoPath), null);
            }
        }

        ApiClient.enqueue("upload_media",
            isOrg ? JobCardApplication.getApiClient().uploadImages(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                6,
                String.valueOf(id),
                photoPart, 1, "")
                : JobCardApplication.getApiClient().uploadImages(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                1,
                String.valueOf(id),
                photoPart, 1, ""),
            new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                    if (error != null) {
                        showProgress(false);
                        showRetryDialog(isOrg, error.getMessage(), id);
                        return;
                    }

                    if (baseResponse == null || baseResponse.getData() == null) {
                        showProgress(false);
                        showRetryDialog(isOrg, getString(R.string.something_went_wrong), id);
                        return;
                    }

                    try {
                        JSONObject obj = new JSONObject(baseResponse.getData().toString());
                        Logger.logError("response", " = " + baseResponse);

                        if (isOrg) {
                            PrefsStore.setString("key_org_photo", obj.optString("url"));
                        } else {
                            PrefsStore.setString("key_user_photo", obj.optString("url"));
                        }

                        if (isOrg || StringUtils.isEmpty(orgPhotoPath)) {
                            saveOrganizations();
                        } else {
                            // The organization id comes from the loaded user. Without one, it is
                            // parsed from organization_Id, and an empty stored value gives 0.
                            uploadProfileImage(true, (user != null ? user.getOrganizationId()
                                : (StringUtils.isEmpty(PrefsStore.getStringOrEmpty("organization_Id")) ? 0 :
                                Integer.parseInt(PrefsStore.getStringOrEmpty("organization_Id")))));
                        }
                    } catch (JSONException e) {
                        showProgress(false);
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * Both upload callbacks open this on failure. Try again with isOrg true repeats the
     * organization photo upload with the same id; with isOrg false it repeats the user photo
     * upload, or uploadOrgLogos at the current uploadIndex once the logo pass has started. Cancel
     * drops the remaining steps and finishes as a successful save.
     */
    public void showRetryDialog(final boolean isOrg, String message, final int id) {
        DialogInterface.OnClickListener onClickListener = (DialogInterface dialog, int which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    showProgress(true);
                    // orgLogoPass is set only by saveOrganizations. Before that point a retry with
                    // isOrg false repeats the user photo upload; after it, the retry repeats the
                    // logo upload at uploadIndex.
                    if (isOrg || !orgLogoPass) {
                        uploadProfileImage(isOrg, id);
                    } else {
                        uploadOrgLogos();
                    }
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    finishWithSuccess();
                    break;
            }
        };
        AppUtils.showAlertDialog(EditUserProfileActivity.this,
            getString(R.string.error),
            message,
            getString(R.string.try_again),
            getString(R.string.cancel),
            onClickListener,
            true,
            true);
    }

    /**
     * position -1 selects the owner's own city or state; any other value selects an entry of
     * orgAdapter.getData(). extra_id carries the current state id, or 0 when none is known.
     */
    private void openSelectionScreen(int position, int type, String selectionForMessage) {
        lnrMain.requestFocus();
        // Stored so that onActivityResult knows whether the result is for the owner or for that
        // row.
        editingOrgPosition = position;

        Intent intent = new Intent(EditUserProfileActivity.this, SelectionActivity.class);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_title", selectionForMessage);

        if (editingOrgPosition == -1) {
            // The selection screen receives the current state id through extra_id. It is 0 when
            // the user or the adapter is not there yet.
            intent.putExtra("extra_id", user != null ? user.getStateId() : 0);
        } else {
            intent.putExtra("extra_id", orgAdapter != null ? orgAdapter.getData().get(editingOrgPosition).getStateID() : 0);
        }
        startActivityForResult(intent, 11);
    }

    /**
     * Replaces profileChanged with the flag it receives. A false value clears changes that were
     * recorded earlier.
     */
    @Override
    public void onLoadingChanged(boolean isLastPage) {
        profileChanged = isLastPage;
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Opens the picker dialog without changing the picking flags, so the crop goes wherever the
     * last click pointed them. The itemId is not used.
     */
    @Override
    public void onItemSelected(int itemId) {
        ImagePickerDialogFragment fragment = ImagePickerDialogFragment.newInstance(false);
        fragment.setListener((ImagePickerDialogFragment.Listener) EditUserProfileActivity.this);
        fragment.show(getSupportFragmentManager(), fragment.getTag());
    }

    /**
     * Sends the toolbar back action through onBackPressed, so unsaved changes get the same
     * confirmation.
     */
    @Override
    public void onBackClick() {
        super.onBackClick();
        onBackPressed();
    }

    /**
     * Passes 1000 by 1000 to setMaxSize before picking. Nothing happens while imagePicker is null.
     */
    @Override
    public void onGalleryClick() {
        if (imagePicker == null) {
            return;
        }
        imagePicker.setMaxSize(1000, 1000);
        imagePicker.pickImage(EditUserProfileActivity.this);
    }
}
