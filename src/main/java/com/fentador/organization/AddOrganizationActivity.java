/*
 * Collects a new business profile and registers it through the addOrganization API: organization
 * and user names, city and state, business categories, apparel types, an optional picture, and an
 * address in white-label mode. onCreate wires views, the PIN entry inherited from PinEntryView,
 * and the image picker and cropper. Selection screens report back through onActivityResult under
 * request code 12 for city and state and 13 for organization types. onDoneClick validates and then
 * calls submitOrganization, which stores response fields in PrefsStore. If a picture was picked,
 * uploadPicture runs before the dashboard opens; otherwise goToDashboard runs at once. Selection
 * state lives in cityId, stateId, imagePath and the selected flags of the two grid adapters.
 */
package com.fentador.organization;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.fentador.DashBoardActivity;
import com.fentador.DashBoardWhiteLabelActivity;
import com.fentador.GlideHelper;
import com.fentador.JobCardApplication;
import com.fentador.OnRefreshListener;
import com.fentador.OnSelectionListener;
import com.fentador.PinEntryView;
import com.fentador.R;
import com.fentador.SelectionActivity;
import com.fentador.WelcomeActivity;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.AddOrganizationRequest;
import com.fentador.api.request.ProgressRequestBody;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.ImageCropper;
import com.fentador.logging.Logger;
import com.fentador.model.BusinessCateoryModel;
import com.fentador.model.BusinessCategoryModel;
import com.fentador.model.OrganizationTypeMasterModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.view.CircleImageView;
import com.fentador.view.TagsEditText;

import okhttp3.MultipartBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that gathers the business details, checks them, and then moves on to a dashboard or
 * welcome screen. It acts as a snackbar retry target through OnRefreshListener, a picture-source
 * callback through ImagePickerDialogFragment.Listener, and a list-selection callback through
 * OnSelectionListener.
 */
public class AddOrganizationActivity extends PinEntryView implements OnRefreshListener, ImagePickerDialogFragment.Listener, OnSelectionListener {

    View raw_organization_header;
    EditText edtName;
    EditText edtUserName;
    Button btnDone;
    Button btnShowPin;
    TextInputLayout tilName;
    TextInputLayout tilUserName;
    CircleImageView imgUser;
    RelativeLayout relMain;
    RecyclerView rvBussinessType;
    ImageView line_org_name;
    EditText edtCity;
    EditText edtState;
    TextView txtOrgInCity;
    TextView txtOther;
    TextView txtTraders;
    TextView txtManufacture;
    RecyclerView rvApparelType;
    TextView bsnType;
    LinearLayout lnrFentadorApp;
    LinearLayout lnrCustomerApp;
    TextView txtManufactureCustomer;
    TextView txtWholesalerCustomer;
    TextView txtRetailerCustomer;
    TextView txtAgentCustomer;
    TextView txtOthersCustomer;
    TextView txtResselerCustomer;
    LinearLayout lnrCustomerAppBtm;
    AppCompatRadioButton rbTraders;
    AppCompatRadioButton rbManufacturers;
    AppCompatRadioButton rbBoth;
    RadioGroup rbGroupAnshimaApp;
    TagsEditText tagOrgType;
    AppCompatRadioButton rbWholesalersWhitelabelApp;
    AppCompatRadioButton rbRetailerWhitelabelApp;
    AppCompatRadioButton rbAgentWhitelabelApp;
    AppCompatRadioButton rbManufacturersWhitelabelApp;

    /**
     * Shown only when isWhiteLabelApp is true, and its text is only sent in the request in that
     * mode; otherwise the address field of the request is null.
     */
    TextInputLayout tilAddress;
    EditText edtAddress;

    /**
     * Raw list of ids taken from selectedOrgTypes by collectOrganizationTypeIds, then flattened
     * into organizationIds.
     */
    private ArrayList organizationTypeIds;
    /**
     * Organization types returned by SelectOrganizationTypeActivity. It stays null until that
     * screen returns a result, and removeOrganizationType trims it when a chip is removed.
     */
    private ArrayList<OrganizationTypeMasterModel> selectedOrgTypes;
    /**
     * Set by the chip-remove listener and cleared by the next onSelectOrganizationType call, so
     * exactly one following click is swallowed.
     */
    private boolean suppressOrgTypeSelect;

    RadioGroup rbGroup;

    /**
     * Value of the extra_mobile extra after AppUtils.formatMobileNumber, sent unchanged in the
     * addOrganization request.
     */
    private String mobileNumber;
    /**
     * Chosen city id. It stays 0 when no city is picked, is reset to 0 when a different state is
     * chosen, and is sent as the string "0" in that case.
     */
    private int cityId;
    /**
     * Path of the cropped picture. It is set by the crop listener and cleared by
     * onRemovePictureClick, and when it is null or empty the upload step is skipped after
     * registration.
     */
    private String imagePath;
    private Dialog progressDialog;
    /**
     * Chosen state id, filled either by a state pick or by the state attached to a city pick; 0
     * means none.
     */
    private int stateId = 0;

    /**
     * Matches a single '[' or ']' so the brackets of List.toString() can be stripped in
     * updateOrganizationIds.
     */
    String bracketRegex = "[\\[\\]]";
    /**
     * Comma-and-space list such as "3, 7", rebuilt by updateOrganizationIds each time the selected
     * types change.
     */
    private String organizationIds;

    /**
     * Code of the business category tapped most recently, whether the tap selected it or cleared
     * it.
     */
    private String selectedBusinessId;
    /**
     * Title of the picked city, passed to CityWiseOrganizationActivity so it can start from that
     * city.
     */
    private String cityName = "";

    /**
     * Read once in onCreate from the key_is_whitelabel_app preference. It controls which views
     * setupViews hides or shows and whether the address is sent.
     */
    private boolean isWhiteLabelApp = false;

    /**
     * Last PIN reported by onPinComplete.
     */
    private String userPin;

    /**
     * Adapter for the business-category grid; getBusinessIds reads its selected flags. It is
     * created in setupBusinessTypes during onCreate and is non-null after that.
     */
    private UnitTypeAdapter businessAdapter = null;
    /**
     * Adapter for the apparel-type grid; getOrganizationIds reads its selected flags. It is
     * created in setupApparelTypes during onCreate.
     */
    private UnitTypeAdapter organizationAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_add);
        ButterKnife.bind(this);
        btnShowPin.setOnClickListener(this);
        bindViews();
        setTitleText(getString(R.string.add_bussiness_information));

        // Read before setupViews, because setupViews hides the header and radio groups and shows
        // the address field when this flag is true.
        isWhiteLabelApp = PrefsStore.getBoolean("key_is_whitelabel_app", false);

        initViews();
        setListeners();
        setPinMasked(false);
        setupViews();
        bindErrorViews();
        setBackArrowIcon();
        setRightMenuVisible(false);
        // setupImagePicker calls imageCropper without a null check, so that field must already be
        // set when it runs here.
        initPicker(relMain);
        setupImagePicker();
        AppUtils.logEventWithParam(this, "visit_register", "Registration","registration_start");
    }

    @Override
    protected void onDestroy() {
        // Cancels by the same tag that submitOrganization uses when it enqueues addOrganization;
        // the upload_media request is enqueued under a different tag.
        ApiClient.cancel("organization");
        super.onDestroy();
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // The show/hide PIN button is visible only while the hidden PIN field holds at least one
        // character, so showPin is never reached with an empty field through this button.
        if (hiddenPinField.getText().toString().length() > 0) {
            btnShowPin.setVisibility(View.VISIBLE);
        } else {
            btnShowPin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This early return covers the default branch too, so the image picker and cropper only
        // receive results that came back OK.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            // Code 12 is shared by openSelection and onSelectOrganizationInCityClick. extra_type
            // separates a city pick (0) from a state pick (1), and because getIntExtra defaults to
            // 0, a result without extra_type is handled as a city pick.
            case 12:
                if (data != null) {
                    int type = data.getIntExtra("extra_type", 0);
                    switch (type) {
                        case 0:
                            // A city pick also carries its state in extra_name and
                            // extra_master_id, so both fields are filled from one result.
                            cityId = data.getIntExtra("extra_id", 0);
                            cityName = data.getStringExtra("extra_title");
                            edtCity.setText(data.getStringExtra("extra_title"));
                            edtState.setText(data.getStringExtra("extra_name"));
                            stateId = data.getIntExtra("extra_master_id",0);
                            Logger.logErrorTrace("*** "+stateId);
                            txtOrgInCity.setVisibility(View.GONE);
                            break;
                        case 1:
                            int id = data.getIntExtra("extra_id", 0);
                            edtState.setText(data.getStringExtra("extra_title"));
                            edtCity.setVisibility(View.VISIBLE);
                            // Changing the state drops a city chosen earlier. For example, with
                            // stateId 5 and cityId 40, picking state 8 sets cityId to 0, clears
                            // the city text and sets stateId to 8. Picking state 5 again keeps
                            // city 40.
                            if (stateId != id) {
                                if (cityId > 0) {
                                    cityId = 0;
                                    edtCity.setText("");
                                }
                            }
                            stateId = id;
                            break;
                    }
                }
                break;
            case 13:
                if (data != null) {
                    // The extra is cast without a check to the list type that
                    // onSelectOrganizationType sent. The ids are rebuilt before the chips are
                    // redrawn.
                    selectedOrgTypes = (ArrayList<OrganizationTypeMasterModel>) data.getSerializableExtra("extra_data");
                    collectOrganizationTypeIds(selectedOrgTypes);
                    setOrganizationTypeTags(selectedOrgTypes);
                }
                break;
            default:
                // Every other request code goes to both the picker and the cropper, if they exist.
                if (imagePicker != null) imagePicker.onActivityResult(requestCode, resultCode, data);
                if (imageCropper != null) imageCropper.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onCameraClick() {
        // On API level 23 and above the inherited startCameraCapture path is used; older levels
        // open the picker directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startCameraCapture();
        } else {
            openImagePicker();
        }
    }

    public void onCityClick() {
        openSelection(0, getString(R.string.select_city));
    }

    /**
     * Checks run in a fixed order and only the first failure is reported: organization name, user
     * name, at least one business category, at least one apparel type, then the network. The view
     * argument is never read, so onRefresh and the IME action pass null.
     */
    public void onDoneClick(View v) {
        StringUtils.hideKeyboard(this);
        // Errors from an earlier attempt are cleared so that only the current first failure is
        // shown.
        clearInputErrors();
        if (StringUtils.isEmpty(Objects.requireNonNull(edtName.getText()).toString())) {
            tilName.setErrorEnabled(true);
            edtName.requestFocus();
            tilName.setError(getString(R.string.error_organization));
        } else if (StringUtils.isEmpty(Objects.requireNonNull(edtUserName.getText()).toString())) {
            tilUserName.setErrorEnabled(true);
            edtUserName.requestFocus();
            tilUserName.setError(getString(R.string.error_your_name));
        } else if (StringUtils.isEmpty(getBusinessIds())) {
            AppUtils.showSnackbar(this, relMain, "Please select business type.", "", 1, this, false);
        } else if (StringUtils.isEmpty(getOrganizationIds())) {
            AppUtils.showSnackbar(this, relMain, "Please select apparels type.", "", 1, this, false);
        }
        else if (!StringUtils.isNetworkAvailable(this)) {
            // This snackbar has a retry label with this activity as listener, so retry reaches
            // onRefresh, which runs this method again.
            AppUtils.showSnackbar(this, relMain, getString(R.string.error_internet), getString(R.string.retry), 1, this, false);
        }
        else {
            AppUtils.logEventWithParam(this, "visit_register", "add_organization_screen","add_organization_screen");
            submitOrganization();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Giving focus to either field clears the other field's error. Leaving a field clears its
        // own error. For example, moving focus into edt_user_name hides the name error, but a
        // user-name error stays until that field loses focus.
        switch (v.getId()) {
            case R.id.edt_user_name:
                tilName.setError(null);
                tilName.setErrorEnabled(false);
                if (!hasFocus) {
                    tilUserName.setError(null);
                    tilUserName.setErrorEnabled(false);
                }
                break;
            case R.id.edt_name:
                tilUserName.setError(null);
                tilUserName.setErrorEnabled(false);
                if (!hasFocus) {
                    tilName.setError(null);
                    tilName.setErrorEnabled(false);
                }
                break;
        }
        // The parent handler runs after the error fields are updated.
        super.onFocusChange(v, hasFocus);
    }

    @Override
    public void onGalleryClick() {
        if (imagePicker == null) return;
        // Asks the picker for a 1000 by 1000 output before opening the gallery.
        imagePicker.setOutputSize(1000, 1000);
        imagePicker.openGallery(this);
    }

    public void onImageClick() {
        StringUtils.hideKeyboard(this);
        // Moving focus to the root layout takes it away from the text fields before the picker
        // dialog opens.
        relMain.requestFocus();
        showImagePickerDialog();
    }

    @Override
    public void onRemovePictureClick() {
        // Puts the default organization image back, and clearing imagePath makes
        // submitOrganization skip uploadPicture.
        imgUser.setImageResource(R.drawable.ic_organization_info);
        imagePath = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 23 counts as granted only when exactly one permission came back and it was granted;
        // then the picker opens. Any other outcome shows the camera-permission snackbar. Other
        // codes go to the image picker.
        if (requestCode == 23) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            } else {
                AppUtils.showSnackbar(this, relMain, getString(R.string.camera_permission), "", 1, null, false);
            }
        } else if (imagePicker != null) imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the picker and cropper state that onSaveInstanceState wrote.
        imagePicker.restoreInstanceState(savedInstanceState);
        imageCropper.restoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imagePicker != null) {
            imagePicker.saveInstanceState(outState);
        }
        if (imageCropper != null) {
            imageCropper.saveInstanceState(outState);
        }
    }

    public void onSelectOrganizationInCityClick() {
        StringUtils.hideKeyboard(this);
        // Opens the city-wise organization list starting at the current city. The result comes
        // back under code 12 and, since getIntExtra defaults to 0, is read as a city pick unless
        // it carries an extra_type.
        Intent intent = new Intent(this, CityWiseOrganizationActivity.class);
        intent.putExtra("extra_title", cityName);
        intent.putExtra("extra_id", cityId);
        startActivityForResult(intent, 12);
    }

    public void onSelectOrganizationType() {
        // Ignore the click that follows a chip removal
        if (suppressOrgTypeSelect) {
            suppressOrgTypeSelect = false;
            return;
        }
        StringUtils.hideKeyboard(this);
        Intent intent = new Intent(this, SelectOrganizationTypeActivity.class);
        // The current selection, which is null before the first result, goes to the type screen,
        // and its result returns under code 13.
        intent.putExtra("extra_data", selectedOrgTypes);
        startActivityForResult(intent, 13);
    }

    public void onStateClick() {
        openSelection(1, getString(R.string.select_state));
    }

    @Override
    public void onPinComplete(String pin) {
        super.onPinComplete(pin);
        // Keeps the finished PIN in userPin after the parent has handled it.
        userPin=pin;
    }

    /**
     * Removes the first type whose name matches the chip text, ignoring case, and then rebuilds
     * the id list and organizationIds. If nothing was ever selected, or no name matches, nothing
     * changes.
     */
    public void removeOrganizationType(String organizationName) {
        if(selectedOrgTypes == null){
            return;
        }
        for(int i = 0; i < selectedOrgTypes.size(); i++){
            OrganizationTypeMasterModel organizationTypeMasterModel = selectedOrgTypes.get(i);
            if(organizationTypeMasterModel.getOrganizationName().equalsIgnoreCase(organizationName)){
                selectedOrgTypes.remove(i);
                collectOrganizationTypeIds(selectedOrgTypes);
                break;
            }
        }
    }

    public void showPin() {
        // The current button label decides the direction. show_pin calls setPinMasked(true) and
        // switches the label to hide_pin, and any other label calls setPinMasked(false) and
        // switches back. With an empty PIN field only the error snackbar is shown.
        if (btnShowPin.getText().toString().equalsIgnoreCase(getString(R.string.show_pin))) {
            if (!StringUtils.isEmpty(hiddenPinField.getText().toString()) && hiddenPinField.getText().toString().length() > 0) {
                setPinMasked(true);
                btnShowPin.setText(getString(R.string.hide_pin));
            } else
                AppUtils.showSnackbar(this, relMain, getString(R.string.error_enter_the_pin), "", 1, null, false);
        } else {
            setPinMasked(false);
            btnShowPin.setText(getString(R.string.show_pin));
        }
    }

    @Override
    public void onRefresh() {
        // Snackbar retry callback; it runs the whole validation and submit again.
        onDoneClick(null);
    }

    /**
     * Resets the error state on both name fields before onDoneClick checks them again.
     */
    private void clearInputErrors() {
        tilName.setError(null);
        tilName.setErrorEnabled(false);
        tilUserName.setError(null);
        tilUserName.setErrorEnabled(false);
    }

    /**
     * Does nothing on null, which leaves the earlier ids untouched. Otherwise it builds a new id
     * list in list order and flattens it into organizationIds, so updateOrganizationIds always
     * sees a non-null list.
     */
    private void collectOrganizationTypeIds(ArrayList<OrganizationTypeMasterModel> organizationTypeMasterModels) {
        if (organizationTypeMasterModels == null) return;
        organizationTypeIds = new ArrayList<>();
        for (int i = 0; i < organizationTypeMasterModels.size(); i++) {
            organizationTypeIds.add(organizationTypeMasterModels.get(i).getPkOrganizationtypeId());
        }
        updateOrganizationIds();
    }

    /**
     * Opens the camera/gallery choice dialog with this activity as listener, so onCameraClick,
     * onGalleryClick or onRemovePictureClick receive the choice.
     */
    private void showImagePickerDialog() {
        ImagePickerDialogFragment dialogFragment = ImagePickerDialogFragment.newInstance(false);
        dialogFragment.setListener(this);
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
    }

    /**
     * Both the city and the state picker use request code 12. The type extra (0 for city, 1 for
     * state) comes back in the result and selects the branch in onActivityResult.
     */
    private void openSelection(int type, String title) {
        relMain.requestFocus();
        Intent intent = new Intent(this, SelectionActivity.class);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_title", title);
        startActivityForResult(intent, 12);
    }

    /**
     * Radio-style highlight for the six customer-type views. The view whose id matches gets the
     * selected background and white text, and the other five are reset to the skip background and
     * accent text.
     */
    private void selectCustomerType(int sel) {
        switch (sel) {
            case R.id.txt_manufacture_customer:
                txtManufactureCustomer.setBackgroundResource(R.drawable.selected_intro_bg);
                txtManufactureCustomer.setTextColor(ContextCompat.getColor(this, R.color.white));
                txtWholesalerCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtWholesalerCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtRetailerCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtRetailerCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtAgentCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtAgentCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtResselerCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtResselerCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtOthersCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtOthersCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                break;
            case R.id.txt_wholesaler_customer:
                txtWholesalerCustomer.setBackgroundResource(R.drawable.selected_intro_bg);
                txtWholesalerCustomer.setTextColor(ContextCompat.getColor(this, R.color.white));
                txtManufactureCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtManufactureCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtRetailerCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtRetailerCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtAgentCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtAgentCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtResselerCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtResselerCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtOthersCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtOthersCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                break;
            case R.id.txt_retailer_customer:
                txtRetailerCustomer.setBackgroundResource(R.drawable.selected_intro_bg);
                txtRetailerCustomer.setTextColor(ContextCompat.getColor(this, R.color.white));
                txtManufactureCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtManufactureCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtWholesalerCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtWholesalerCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtAgentCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtAgentCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtResselerCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtResselerCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtOthersCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtOthersCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                break;

            case R.id.txt_agent_customer:
                txtAgentCustomer.setBackgroundResource(R.drawable.selected_intro_bg);
                txtAgentCustomer.setTextColor(ContextCompat.getColor(this, R.color.white));
                txtWholesalerCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtWholesalerCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtRetailerCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtRetailerCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtManufactureCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtManufactureCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtResselerCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtResselerCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtOthersCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtOthersCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                break;

            case R.id.txt_resseler_customer:
                txtResselerCustomer.setBackgroundResource(R.drawable.selected_intro_bg);
                txtResselerCustomer.setTextColor(ContextCompat.getColor(this, R.color.white));
                txtWholesalerCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtWholesalerCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtRetailerCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtRetailerCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtAgentCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtAgentCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtManufactureCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtManufactureCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtOthersCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtOthersCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                break;

            case R.id.txt_others_customer:
                txtOthersCustomer.setBackgroundResource(R.drawable.selected_intro_bg);
                txtOthersCustomer.setTextColor(ContextCompat.getColor(this, R.color.white));
                txtWholesalerCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtWholesalerCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtRetailerCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtRetailerCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtAgentCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtAgentCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtResselerCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtResselerCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                txtManufactureCustomer.setBackgroundResource(R.drawable.intro_skip_bg);
                txtManufactureCustomer.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                break;
        }
    }

    private void setupViews() {
        // The mobile number comes from the launching intent and is formatted once here, then
        // reused unchanged by submitOrganization.
        mobileNumber = getIntent().getStringExtra("extra_mobile");
        mobileNumber = AppUtils.formatMobileNumber(mobileNumber);
        edtUserName.setOnFocusChangeListener(this);
        edtName.setOnFocusChangeListener(this);
        // A view holds a single click listener, so this lambda replaces the one set on btnShowPin
        // in onCreate.
        btnShowPin.setOnClickListener(v -> showPin());
        txtManufacture.setOnClickListener(v -> selectCustomerType(R.id.txt_manufacture));
        txtTraders.setOnClickListener(v -> selectCustomerType(R.id.txt_traders));
        txtOther.setOnClickListener(v -> selectCustomerType(R.id.txt_other));
        txtManufactureCustomer.setOnClickListener(v -> selectCustomerType(R.id.txt_manufacture_customer));
        txtWholesalerCustomer.setOnClickListener(v -> selectCustomerType(R.id.txt_wholesaler_customer));
        txtRetailerCustomer.setOnClickListener(v -> selectCustomerType(R.id.txt_retailer_customer));
        txtAgentCustomer.setOnClickListener(v -> selectCustomerType(R.id.txt_agent_customer));
        txtResselerCustomer.setOnClickListener(v -> selectCustomerType(R.id.txt_resseler_customer));
        txtOthersCustomer.setOnClickListener(v -> selectCustomerType(R.id.txt_others_customer));
        // Pressing the keyboard's done action in the PIN field submits the form, just like the
        // done button.
        hiddenPinField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                StringUtils.hideKeyboard(this);
                onDoneClick(null);
                return true;
            }
            return false;
        });
        // Direction 0 grows the done button to 48dp.
        animateDoneButton(0);

        // Both grids must exist before onDoneClick runs, because getBusinessIds and
        // getOrganizationIds use their adapters without null checks.
        setupBusinessTypes();
        setupApparelTypes();

        // White-label mode hides the header and both radio groups and shows the address input that
        // submitOrganization then sends.
        if (isWhiteLabelApp) {
            raw_organization_header.setVisibility(View.GONE);
            bsnType.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            rbGroupAnshimaApp.setVisibility(View.GONE);
            rbGroup.setVisibility(View.GONE);
            tilAddress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Showing keeps the dialog in progressDialog so a later call with false can dismiss it. An
     * exception thrown while showing or dismissing is printed and does not propagate.
     */
    private void toggleProgress(boolean visible) {
        try {
            if (visible) {
                progressDialog = StringUtils.showProgressDialog(this, false);
            } else {
                StringUtils.dismissDialog(progressDialog);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Needs a non-null imagePath, because a File built from a null path throws
     * NullPointerException; both callers only get here after a picture was set. Each outcome hides
     * the progress dialog first. An error response or missing data opens the retry dialog. Data
     * that parses stores its url under key_org_photo and opens the dashboard. Data that fails to
     * parse leaves the user on this screen.
     */
    private void uploadPicture(final String orgId, final String expiry) {
        File file = new File(imagePath);
        MultipartBody.Part body = ProgressRequestBody.createMultipartBodyPart(file, null);
        ApiClient.enqueue("upload_media", JobCardApplication.getApiClient().uploadImages(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), 6, orgId, body, 1, ""), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    toggleProgress(false);
                    showRetryDialog(errorResponse.getMessage(), orgId, expiry);
                } else if (baseResponse != null && baseResponse.getData() != null) {
                    try {
                        toggleProgress(false);
                        JSONObject data = new JSONObject(baseResponse.getData().toString());
                        Logger.logError("response", " = " + baseResponse);
                        PrefsStore.setString("key_org_photo", data.optString("url"));
                        goToDashboard(expiry);
                    } catch (JSONException ex) {
                        toggleProgress(false);
                        ex.printStackTrace();
                    }
                } else {
                    toggleProgress(false);
                    showRetryDialog(getString(R.string.something_went_wrong), orgId, expiry);
                }
            }
        });
    }

    public void animateDoneButton(int direction) {
        // Direction 0 animates to 48dp converted to pixels, and any other value animates to 0. The
        // 500 is passed along to AppUtils.animateViewHeight.
        AppUtils.animateViewHeight(btnDone, 500, direction == 0 ? (int) StringUtils.dpToPx(this, 48.0F) : 0, null);
    }

    /**
     * Try again shows the progress dialog and repeats the upload with the same organization id and
     * expiry. Cancel continues without the picture through routeAfterLogin, which unlike
     * goToDashboard checks is_verified and does not call AppUtils.onUserLoggedIn.
     */
    public void showRetryDialog(final String message, final String orgId, final String expiry) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        toggleProgress(true);
                        uploadPicture(orgId, expiry);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        routeAfterLogin();
                        break;
                }
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.error), message, getString(R.string.try_again), getString(R.string.cancel), listener, true, true);
    }

    private void setupImagePicker() {
        // A successful crop with a non-empty URI stores its path and shows the image, using the
        // default organization image as placeholder and on error. Both illegal-file results show
        // the same input-file message, and any other result is ignored.
        imageCropper.setOnCropCompleteListener((result, inputFile, outputFile, resultUri) -> {
            if (result == ImageCropper.CropResult.success) {
                if (resultUri != null && !StringUtils.isEmpty(resultUri.toString())) {
                    imagePath = resultUri.getPath();
                    GlideHelper.with(this).load(resultUri).placeholder(R.drawable.ic_organization_info).error(R.drawable.ic_organization_info).dontAnimate().into(imgUser);
                }
            } else if (result == ImageCropper.CropResult.error_illegal_input_file) {
                AppUtils.showSnackbar(this, relMain, getString(R.string.input_file_error), "", 1, null, false);
            } else if (result == ImageCropper.CropResult.error_illegal_out_file) {
                AppUtils.showSnackbar(this, relMain, getString(R.string.input_file_error), "", 1, null, false);
            }
        });
    }

    private void submitOrganization() {
        // Checks the network again and, without it, shows showNoInternetMessage instead of the
        // snackbar that onDoneClick uses.
        if (!StringUtils.isNetworkAvailable(this)) {
            showNoInternetMessage();
        } else {
            toggleProgress(true);
            // Business ids are computed once so the same string is logged and sent.
            String businesIds = getBusinessIds();
            AppUtils.logAnalyticsEvent(this, "business_ids",businesIds);
            // The request carries the two names, country code, mobile, the address in white-label
            // mode or else null, six null fields, the apparel ids, city and state ids as strings,
            // and the business ids. For example, with no city picked the city field is "0".
            ApiClient.enqueue("organization", JobCardApplication.getApiClient().
                    addOrganization(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), new AddOrganizationRequest(
                            Objects.requireNonNull(edtName.getText()).toString(),
                            Objects.requireNonNull(edtUserName.getText()).toString(), AppUtils.getCountryCode(),
                            mobileNumber, isWhiteLabelApp ? Objects.requireNonNull(edtAddress.getText()).toString() : null,
                            null, null, null, null,
                            null, null, getOrganizationIds(),
                            "" + cityId, "" + stateId,
                            businesIds)), new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                    // The progress dialog is hidden for every outcome. It is shown again only if a
                    // picture upload follows.
                    toggleProgress(false);
                    if (errorResponse != null) {
                        AppUtils.showSnackbar(AddOrganizationActivity.this, relMain, errorResponse.getMessage(), "", 1, null, false);
                    } else if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logErrorTrace( " organization   " +baseResponse);
                        try {
                            AppUtils.logEventWithParam(AddOrganizationActivity.this,"user_register", "Registration", "registration_success");

                            if (!StringUtils.isEmpty(edtCity.getText().toString()))
                                AppUtils.logAnalyticsEvent(AddOrganizationActivity.this,"city", edtCity.getText().toString());

                            // The data is parsed as JSON before anything is stored. A parse
                            // failure jumps to the catch below, so none of the preferences in this
                            // block are written.
                            JSONObject object = new JSONObject(baseResponse.getData().toString());
                            JobSlipPreviewKt.saveUserSettings(AddOrganizationActivity.this, object);
                            // The organization id is stored here and read back from PrefsStore for
                            // uploadPicture, so an absent organization_id key stores and uploads
                            // with an empty string.
                            PrefsStore.setString("organization_Id", object.optString("organization_id"));
                            PrefsStore.setString("organization_name", edtName.getText().toString());
                            PrefsStore.setString("key_user_type", object.optString("user_type"));
                            PrefsStore.setString("key_user_name", edtUserName.getText().toString());
                            PrefsStore.setInt("is_verified", object.optInt("is_verified", 0));
                            AppUtils.updatePushToken(PrefsStore.getStringOrEmpty("key_push_token"));
                            PrefsStore.setBoolean("key_login", true);
                            PrefsStore.setInt("key_role_id", object.optInt("role_id", 0));
                            // The expiry is converted from the yyyy-MM-dd pattern to dd MMM, yyyy
                            // before it is stored and handed to the next step.
                            String planExpiry = StringUtils.formatDate(object.optString("pro_plan_expiry_date"), "yyyy-MM-dd", "dd MMM, yyyy");
                            PrefsStore.setString("pro_plan_expiry_date", planExpiry);

                            AppUtils.logEventWithParam(AddOrganizationActivity.this,"user_register", "method", "registration_success");

                            // With a picture, uploadPicture handles navigation once it finishes;
                            // without one, the dashboard opens now.
                            if (!StringUtils.isEmpty(imagePath)) {
                                toggleProgress(true);
                                uploadPicture(PrefsStore.getStringOrEmpty("organization_Id"), planExpiry);
                            } else {
                                goToDashboard(planExpiry);
                            }
                        } catch (JSONException ignored) {
                            ignored.printStackTrace();
                        }
                    } else {
                        AppUtils.showSnackbar(AddOrganizationActivity.this, relMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    }
                }
            });
        }
    }

    /**
     * An is_verified value of -1 leads to WelcomeActivity. Any other value opens the white-label
     * or standard dashboard, depending on the stored preference, with extra_is_from_dashboard set.
     * Both paths set key_login, and finish() removes this screen from the back stack.
     */
    private void routeAfterLogin() {
        Intent intent;
        if (PrefsStore.getIntOrZero("is_verified") == -1) {
            PrefsStore.setBoolean("key_login", true);
            intent = new Intent(this, WelcomeActivity.class);
        } else {
            PrefsStore.setBoolean("key_login", true);
            intent = new Intent(this, PrefsStore.getBoolean("key_is_whitelabel_app", false) ?
                DashBoardWhiteLabelActivity.class : DashBoardActivity.class);
            intent.putExtra("extra_is_from_dashboard", true);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Marks the user as logged in, calls AppUtils.onUserLoggedIn, then opens the dashboard chosen
     * by the white-label preference and finishes this screen. The planExpiry argument is not read
     * here.
     */
    private void goToDashboard(String planExpiry) {
        PrefsStore.setBoolean("key_login", true);
        AppUtils.onUserLoggedIn(this);
        Intent intent = new Intent(this, PrefsStore.getBoolean("key_is_whitelabel_app", false) ?
                DashBoardWhiteLabelActivity.class : DashBoardActivity.class);
        intent.putExtra("extra_is_from_dashboard", true);
        startActivity(intent);
        finish();
    }

    /**
     * Joins the codes of selected categories in grid order with commas and drops the trailing
     * comma. For example, selected codes 2 and 5 build "2,5," and return "2,5". With nothing
     * selected it returns an empty string, which makes onDoneClick stop.
     */
    private String getBusinessIds() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < businessAdapter.getData().size(); i++) {
            if (businessAdapter.getData().get(i).isSelected()) {
                stringBuilder.append(businessAdapter.getData().get(i).getCode());
                stringBuilder.append(",");
            }
        }
        String business_ids = "";
        if (stringBuilder.length() > 0) {
            business_ids = stringBuilder.
                    replace(stringBuilder.length() - 1, stringBuilder.length(), "").toString();
        }

        Logger.logErrorTrace( "bussinessAdapter Ids -->>>  = " +business_ids);
        return business_ids;
    }

    /**
     * Works the same way as getBusinessIds over the apparel grid, producing for example "3,7" with
     * no spaces. It reads the adapter's selected flags, not organizationIds.
     */
    private String getOrganizationIds() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < organizationAdapter.getData().size(); i++) {
            if (organizationAdapter.getData().get(i).isSelected()) {
                stringBuilder.append(organizationAdapter.getData().get(i).getCode());
                stringBuilder.append(",");
            }
        }

        String org_ids = "";
        if (stringBuilder.length() > 0) {
             org_ids = stringBuilder.
                    replace(stringBuilder.length() - 1, stringBuilder.length(), "").toString();
        }

        Logger.logErrorTrace( "organizationAdapter Ids -->>>  = " +org_ids);
        return org_ids;
    }

    private void setupBusinessTypes() {
        // Three-column grid filled from the business categories in the local database.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        rvBussinessType.setLayoutManager(manager);
        rvBussinessType.setVisibility(View.VISIBLE);

        ArrayList<BusinessCategoryModel> businessCateoryModels =
                JobCardApplication.database.getBusinessCategories();

        ArrayList<UnitType> unitTypes = new ArrayList<>();

        for(int i=0; i< businessCateoryModels.size(); i++){
            UnitType unitType = new UnitType();
            unitType.setId(businessCateoryModels.get(i).getPk_businessCategoryID());
            unitType.setName(businessCateoryModels.get(i).getCategory());

            // A category is preselected when its name equals "Manufacturer " with a trailing
            // space, or the manufacturers string, ignoring case. A null name skips the check and
            // stays unselected.
            if(businessCateoryModels.get(i).getCategory() != null) {
                if (businessCateoryModels.get(i).getCategory().equalsIgnoreCase("Manufacturer ") ||
                        businessCateoryModels.get(i).getCategory().equalsIgnoreCase(getString(R.string.manufacturers))){
                    businessCateoryModels.get(i).getPk_businessCategoryID();
                    unitType.setSelected(true);
                }
            }

            unitTypes.add(unitType);

        }

        businessAdapter = new UnitTypeAdapter(this, unitTypes,1);
        rvBussinessType.setAdapter(businessAdapter);
        businessAdapter.notifyDataSetChanged();

        // A tap flips the selected flag of the tapped item and redraws the grid. The size and
        // index checks ignore taps whose position is outside the adapter's data.
        rvBussinessType.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if ( baseQuickAdapter != null &&
                        businessAdapter != null &&
                        businessAdapter.getData().size()>0 &&
                        i < businessAdapter.getData().size()) {

                    // Records the tapped item's code before the flag is flipped, so it is set on
                    // deselect too.
                    selectedBusinessId = ((UnitType)baseQuickAdapter.getData().get(i)).getCode();

                    if (((UnitType)baseQuickAdapter.getData().get(i)).isSelected()) {
                        ((UnitType)baseQuickAdapter.getData().get(i)).setSelected(false);

                    } else {
                        ((UnitType)baseQuickAdapter.getData().get(i)).setSelected(true);
                    }

                    businessAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    private void setupApparelTypes() {
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        rvApparelType.setLayoutManager(manager);

        // Apparel types come from the local database and go into a three-column grid whose first
        // entry starts selected.
        ArrayList<OrganizationTypeMasterModel> organizationTypesModel = JobCardApplication.database.getOrganizationTypes("");
        organizationAdapter = new UnitTypeAdapter(this, toSelectableItems(organizationTypesModel),1);
        rvApparelType.setAdapter(organizationAdapter);
        organizationAdapter.notifyDataSetChanged();

        // Same toggle as the business grid, but no id is recorded.
        rvApparelType.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (baseQuickAdapter != null &&
                        organizationAdapter != null &&
                        organizationAdapter.getData().size()>0 &&
                        i < organizationAdapter.getData().size()) {

                    if (((UnitType)baseQuickAdapter.getData().get(i)).isSelected()) {
                        ((UnitType)baseQuickAdapter.getData().get(i)).setSelected(false);

                    } else {
                        ((UnitType)baseQuickAdapter.getData().get(i)).setSelected(true);
                    }

                    organizationAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Wraps each type as a UnitType with its id and name. Only index 0 starts selected, so three
     * types give selected, unselected, unselected, and an empty list gives an empty result.
     */
    private List<UnitType> toSelectableItems(ArrayList<OrganizationTypeMasterModel> organizationTypesModel){
        ArrayList<UnitType> unitTypes = new ArrayList<>();
        for(int i=0; i< organizationTypesModel.size(); i++){
            UnitType unitType = new UnitType();
            unitType.setId(organizationTypesModel.get(i).getPkOrganizationtypeId());
            unitType.setName(organizationTypesModel.get(i).getOrganizationName());
            unitType.setSelected(i == 0);

            unitTypes.add(unitType);
        }

        return unitTypes;
    }

    private void updateOrganizationIds() {
        // Strips the brackets from the list text. For example, ids 3 and 7 print as "[3, 7]" and
        // become "3, 7".
        organizationIds = organizationTypeIds.toString().replaceAll(bracketRegex, "");

        Logger.logErrorTrace("OrgId -" + organizationIds);
    }

    @Override
    public void onItemSelected(int position) {
        ImagePickerDialogFragment dialogFragment = ImagePickerDialogFragment.newInstance(false);
        dialogFragment.setListener(this);
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getTag());
    }

    /**
     * Does nothing on null. Otherwise each name is set in turn, then all names are set together as
     * one array, and the chips get a close icon, accent text colour, spaced tags and 14sp text.
     */
    public void setOrganizationTypeTags(ArrayList<OrganizationTypeMasterModel> organizationTypesModel){
        if(organizationTypesModel == null) return;
        List tags=new ArrayList();
        for (int i=0;i<organizationTypesModel.size();i++){

            tagOrgType.setTags(organizationTypesModel.get(i).getOrganizationName());
            tags.add(organizationTypesModel.get(i).getOrganizationName());
        }

        String[] strings= new String[tags.size()];
        for(int i = 0; i < tags.size(); i++){
            strings[i] = tags.get(i).toString();
        }
        tagOrgType.setTags(strings);
        tagOrgType.setCloseDrawableRight(R.drawable.ic_close_black_16dp);
        tagOrgType.setTextColor(ContextCompat.getColor(this, R.color.colorAccent_opacity_87));
        tagOrgType.setTagsTextColor(R.color.colorAccent_opacity_87);
        tagOrgType.setTagsWithSpacesEnabled(true);
        tagOrgType.setTagsTextSize(R.dimen.font_14_sp);

        // Removing a chip sets the suppress flag before updating the list, so the click that
        // follows is not treated as a request to open the type screen. The listener is attached
        // again each time tags are set.
        tagOrgType.setOnChipRemoveListener(new TagsEditText.ChipRemoveListener() {
            @Override
            public void onChipRemoved(int tagPosition, String tagText) {
                suppressOrgTypeSelect = true;
                removeOrganizationType(tagText);
            }
        });

    }
}
