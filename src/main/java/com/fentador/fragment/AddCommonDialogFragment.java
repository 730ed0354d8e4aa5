/*
 * Hosts one add-or-edit dialog whose form, validation and save path are chosen by an integer type
 * that onCreateView reads from the arguments. Callers build it with one of two newInstance
 * factories: one takes loose field values, the other a serialized model for customer categories
 * and tags. They attach an OnCommonDialogListener before showing it. onViewCreated shows the
 * widgets for the type, and onSaveClick validates the name and dispatches to the save method for
 * that type. Materials add an image flow: the picker dialog reports a camera or gallery choice,
 * ImagePicker hands a file path to its callback, ImageCropper crops it square, and the compressed
 * path waits in imagePath until saveMaterial stores it.
 */
package com.fentador.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiClient;
import com.fentador.api.ApiCallback;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.OnSelectionListener;
import com.fentador.OnItemLongClickListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.model.ColorsMaster;
import com.fentador.model.CustomerCategoryModel;
import com.fentador.model.JobMaster;
import com.fentador.model.MaterialMaster;
import com.fentador.model.PieceMaster;
import com.fentador.model.SizeModel;
import com.fentador.model.TagModel;
import com.fentador.database.JobMasterTable;
import com.fentador.database.SizeMasterTable;
import com.fentador.database.TagMasterTable;
import com.fentador.database.MaterialMasterTable;
import com.fentador.database.DressTypeDetailTable;
import com.fentador.database.PieceTable;
import com.fentador.database.CategoryMasterTable;
import com.fentador.database.ColorMasterTable;
import com.fentador.logging.ImageCropper;
import com.fentador.logging.ImagePicker;
import com.fentador.logging.Logger;
import com.fentador.GlideHelper;
import com.fentador.events.ValidationCallback;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.FieldValidationWatcher;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.view.CircleImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

/**
 * One dialog serves several master records, chosen by the "type" argument: 0 returns free text
 * only, 2 job type, 5 color, 7 material, 8 dress type, 9 size, 10 piece, 11 customer category, 12
 * tag. Colors, sizes, tags and categories are saved through the API and the response is cached
 * locally; job types, dress types, materials and pieces are written to the local database and then
 * a sync is started. Every successful save dismisses the dialog and reports through
 * OnCommonDialogListener.onSaved.
 */
public class AddCommonDialogFragment extends DialogFragment implements ImagePickerDialogFragment.Listener,
        OnSelectionListener, ValidationCallback, OnItemLongClickListener {

    /**
     * Save button; onImageClick also reads its label and will not open the picker while the label
     * matches the edit string.
     */
    @BindView(R.id.btn_save)Button btnSave;
    @BindView(R.id.img_user)CircleImageView imgUser;
    @BindView(R.id.rel_image_view)RelativeLayout relImageView;
    /**
     * Shared name field for every type; its trimmed text becomes the stored name, while its
     * untrimmed text is what onSaved receives.
     */
    @BindView(R.id.edt_name)EditText edtName;
    /**
     * Made visible for materials; saveMaterial stores its trimmed text as the HSN code, and
     * editing a tag hides it.
     */
    @BindView(R.id.edt_hsn_code)EditText edtHsnCode;
    @BindView(R.id.txt_title)TextView txtTitle;
    @BindView(R.id.card_main)CardView cardMain;
    @BindView(R.id.tilHsnCode)TextInputLayout tilHsnCode;
    /**
     * The minimum-quantity row is hidden by default and shown for materials only when the
     * key_is_minimum_stock preference is 1.
     */
    @BindView(R.id.tilMinimunQty) TextInputLayout tilMinimunQty;
    @BindView(R.id.edtMinimunQty) EditText edtMinimumQty;
    @BindView(R.id.tilName) TextInputLayout tilName;
    /**
     * Shown only for pieces (type 10), preset to checked when the production-count argument is
     * "1", and saved as "1" or "0".
     */
    @BindView(R.id.cbCalculateInProductionCount) CheckBox cbCalculateInProductionCount;
    /**
     * Created in initImageChooser during onViewCreated; the lifecycle callbacks pass saved state
     * and activity results to it, with null checks for calls that can arrive before it exists.
     */
    public ImagePicker imageChooser;
    /**
     * Replaced by a fresh instance at the end of initImageChooser; initImageCropper runs after
     * that, so its crop listener lands on the instance actually used.
     */
    public ImageCropper imageCropper;
    /**
     * For materials, the image reference from the arguments, which onViewCreated loads into
     * imgUser; saveMaterial keeps its file name unless it is empty or "default". Category edits
     * put the category name here and tag edits clear it.
     */
    private String imageName;
    /**
     * Path of the newly cropped and compressed image. A non-empty value makes saveMaterial write
     * an image record. onImageClick clears it before each pick.
     */
    private String imagePath;

    /**
     * Customer-category widgets, shown only for type 11: the discount value, the percentage and
     * rupees radios, and the MRP choice below.
     */
    @BindView(R.id.lnr_category) LinearLayout lnrCategory;
    @BindView(R.id.edtCategoryValueQty) EditText edtCategoryValueQty;
    @BindView(R.id.radio_percentage) RadioButton radioPercentage;
    @BindView(R.id.radio_rupees) RadioButton radioRupees;
    @BindView(R.id.radio_category) RadioGroup radiogroupCategory;
    @BindView(R.id.tilCategoryValueQty) TextInputLayout inputCategoryValueQty;

    /**
     * Read-only style selector that opens the MRP popup on tap; its text mirrors discountOptions
     * at discountTypeIndex.
     */
    @BindView(R.id.edt_discount_type_selection) EditText edtDiscountTypeSelection;
    @BindView(R.id.tilDiscountTypeSelection) TextInputLayout inputDiscountTypeSelection;

    /**
     * Built anew on each tap of the selector; onItemLongClick dismisses it after a row is chosen.
     */
    private PopupWindow discountPopup;
    /**
     * Receives onSaved; set through setListener before showing. Only the type 0 path and
     * saveMaterial check it for null, so the other types require it to be set.
     */
    private OnCommonDialogListener listener;
    /**
     * Held between showProgress(true) and showProgress(false) so the same dialog can be dismissed.
     */
    private Dialog progressDialog;

    /**
     * Read from the "type" argument. Handled values are 0, 2, 5, 7, 8, 9, 10, 11 and 12; any other
     * value shows the bare form, and onSaveClick then does nothing.
     */
    private int fragmentType = 0;
    /**
     * Comes from the argument or from the edited model. When an existing record is saved, 0 sets
     * referenceId to 1; any other value leaves referenceId unset.
     */
    private int isLocal = 0;
    /**
     * Key of the record being edited; empty means a new record. The local saves replace it with
     * the key the database returns, so onSaved reports the stored key.
     */
    private String itemId = "";
    /**
     * Serialized model from "arg_model"; only the category (11) and tag (12) types read it.
     */
    private Object model;
    /**
     * Production flag from the arguments, compared with "1" to preset the piece checkbox.
     */
    private String productionCount = "";
    /**
     * Index into discountOptions: 0 is the less-in-MRP entry and 1 the add-in-MRP entry.
     * saveCustomerCategory stores it as addedIntoMRP.
     */
    private int discountTypeIndex = 0;
    /**
     * 1 for percentage and 2 for rupees, set by the radio listener; it stays 1 if neither radio
     * becomes checked.
     */
    private int discountType = 1;
    /**
     * Filled with the two MRP strings in setupDiscountType and shown in the popup in that order.
     */
    private ArrayList<String> discountOptions = new ArrayList<>();

    /**
     * Attached to edtName in onViewCreated. setupFormForType binds it for the types that validate
     * live, with this fragment as the callback that receives showError and clearError.
     */
    private FieldValidationWatcher textWatcher = new FieldValidationWatcher(); // reusable watcher

    // Saves a color through the API
    private void saveColor() {
        // Colors are stored only after the server answers, so an offline save shows the internet
        // message and leaves the dialog open.
        if (!StringUtils.isNetworkAvailable(getActivity())) {
            showProgress(false);
            AppUtils.showSnackbar(getActivity(), cardMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        showProgress(true);
        // The whole model is filled even though the request sends only the name, status and id,
        // because onSaved returns this model to the caller.
        ColorsMaster model = new ColorsMaster();
        model.setColorName(Objects.requireNonNull(edtName.getText()).toString().trim());
        // An empty itemId means create: the id is sent empty so the server assigns one, and the
        // creation fields are stamped. An edit sends the existing id and blanks createdDateTime.
        if (StringUtils.isEmpty(itemId)) {
            model.setColorId("");
            model.setCreatedDateTime(AppUtils.getCurrentIsoTime());
            model.setCreatedBy(AppUtils.getUserId());
            model.setReferenceId(0);
        } else {
            model.setColorId(itemId);
            if (isLocal == 0)
                model.setReferenceId(1);
            model.setCreatedDateTime("");
        }
        model.setRecordStatus(1);
        model.setOrganizationID(AppUtils.getOrganizationId());
        model.setParentOrganizationID(AppUtils.getParentOrganizationId());
        model.setIsLocal(0);
        model.setModifiedDateTime(AppUtils.getCurrentIsoTime());
        model.setModifiedBy(AppUtils.getUserId());
        // Request body: name, recordStatus 1 and the key, empty for a new color.
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("colorName", model.getColorName());
        requestParams.addProperty("recordStatus", 1);
        requestParams.addProperty("pk_colorID", model.getColorId());
        // The call is asynchronous; the progress dialog stays up until onResponse runs.
        ApiClient.enqueue("insert_update_color",
                JobCardApplication.getApiClient().insertUpdateColor(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), requestParams), new ApiCallback() {
                    @Override
                    public void onResponse(final ErrorResponse errorResponse, BaseResponse baseResponse) {
                        // A server or transport error shows its message and keeps the dialog open
                        // so the user can retry.
                        if (errorResponse != null) {
                            showProgress(false);
                            AppUtils.showSnackbar(getActivity(), cardMain, errorResponse.getMessage(), "", 1, null, false);
                            return;
                        }
                        // The returned JSON is cached in the color table and parsed back, so the
                        // model carries the server-assigned id before it reaches the listener.
                        if (baseResponse != null && baseResponse.getData() != null) {
                            Logger.logErrorTrace(baseResponse.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());
                                JobSlipPreviewKt.saveJsonObjectToTable(ColorMasterTable.tableName, jsonObject);
                                ColorsMaster colorsMaster = new ColorsMaster(jsonObject);
                                model.setColorId(colorsMaster.getColorId());
                                // Dismisses first, then reports, so the caller sees the dialog
                                // closed when onSaved runs.
                                dismiss();
                                showProgress(false);
                                listener.onSaved(edtName.getText().toString(), itemId, model);
                            } catch (Exception e) {
                                showProgress(false);
                                e.printStackTrace();
                                AppUtils.showSnackbar(getActivity(), cardMain, getString(R.string.error), "", 1, null, false);
                            }
                        }
                        // Runs after every non-error outcome, including a response with no data,
                        // which hides the progress and leaves the dialog open without a message.
                        showProgress(false);
                    }
                });
    }

    // Saves a dress type to the local database
    private void saveDressType() {
        // Dress types travel in a ColorsMaster model; its getDressContentValue supplies the row
        // for the dress-type table.
        ColorsMaster model = new ColorsMaster();
        model.setDressTypeName(edtName.getText().toString().trim());
        boolean isEdit = false;
        long insertedId;
        // A new record gets a key built on the device from a timestamp, because the row is written
        // locally before any sync.
        if (StringUtils.isEmpty(itemId)) {
            model.setDresstypeDetailId(AppUtils.buildTimestampKey(getActivity()));
            model.setCreatedDateTime(AppUtils.getCurrentIsoTime());
            model.setCreatedBy(AppUtils.getUserId());
            model.setReferenceId(0);
        } else {
            isEdit = true;
            if (isLocal == 0)
                model.setReferenceId(1);
            model.setDresstypeDetailId(itemId);
            model.setCreatedDateTime("");
        }
        model.setRecordStatus(1);
        model.setOrganizationID(AppUtils.getOrganizationId());
        model.setParentOrganizationID(AppUtils.getParentOrganizationId());
        model.setIsLocal(1);
        model.setModifiedDateTime(AppUtils.getCurrentIsoTime());
        model.setModifiedBy(AppUtils.getUserId());
        // insertOrUpdate receives the name column, the key column and the isEdit flag. Its result
        // list holds a long status first and the stored key as a string second.
        ArrayList<Object> result = JobCardApplication.database.insertOrUpdate(DressTypeDetailTable.tableName,
                DressTypeDetailTable.dressTypeDetailNameColumn,
                DressTypeDetailTable.primaryKeyColumn, model.getDressContentValue(false), isEdit, false);
        insertedId = (long) result.get(0);
        // A status of -2 shows color_exsits_error formatted with "DressType"; a positive status is
        // success; any other value shows the generic error. Both failures return before
        // dismissing.
        if (insertedId == -2L) {
            // display msg to user
            AppUtils.showSnackbar(getActivity(), cardMain, String.format(getString(R.string.color_exsits_error), "DressType"), "", 1, null, false);
            return;
        } else if (insertedId > 0) {
            if (result.size() > 0 && !StringUtils.isEmpty((String) result.get(1))) {
                itemId = (String) result.get(1);
            }
        } else {
            AppUtils.showSnackbar(getActivity(), cardMain, getString(R.string.error), "", 1, null, false);
            return;
        }
        // Sync starts only after a successful local write, which pushes the new row to the server.
        AppUtils.startSyncData(getActivity());
        dismiss();
        listener.onSaved(edtName.getText().toString(), itemId, model);
    }

    // Saves a job type to the local database
    private void saveJobType() {
        // Same local pattern as dress types, using the job master table, its jobName column and
        // its primary key.
        JobMaster model = new JobMaster();
        model.setJobName(Objects.requireNonNull(edtName.getText()).toString().trim());
        boolean isEdit = false;
        long insertedId;
        // A new job type gets a device-built timestamp key; an edit keeps itemId and marks the row
        // as an edit for insertOrUpdate.
        if (StringUtils.isEmpty(itemId)) {
            model.setPkJobId(AppUtils.buildTimestampKey(getActivity()));
            model.setCreatedDateTime(AppUtils.getCurrentIsoTime());
            model.setCreatedBy(AppUtils.getUserId());
            model.setReferenceId(0);
        } else {
            isEdit = true;
            model.setPkJobId(itemId);
            if (isLocal == 0)
                model.setReferenceId(1);
            model.setCreatedDateTime("");
        }
        model.setRecordStatus(1);
        model.setOrganizationID(AppUtils.getOrganizationId());
        model.setIsLocal(1);
        model.setModifiedDateTime(AppUtils.getCurrentIsoTime());
        model.setModifiedBy(AppUtils.getUserId());
        model.setParentOrganizationID(AppUtils.getParentOrganizationId());
        // The same result contract applies: status first, stored key second.
        ArrayList<Object> result = JobCardApplication.database.insertOrUpdate(JobMasterTable.tableName, JobMasterTable.jobName,
                JobMasterTable.primaryKey, model.getContentValue(false), isEdit, false);
        insertedId = (long) result.get(0);
        // -2 shows color_exsits_error formatted with "JobType"; zero or a negative status shows
        // the generic error and keeps the dialog open.
        if (insertedId == -2L) {
            // display msg to user
            AppUtils.showSnackbar(getActivity(), cardMain, String.format(getString(R.string.color_exsits_error), "JobType"), "", 1, null, false);
            return;
        } else if (insertedId > 0) {
            if (result.size() > 0 && !StringUtils.isEmpty((String) result.get(1))) {
                itemId = (String) result.get(1);
            }
        } else {
            AppUtils.showSnackbar(getActivity(), cardMain, getString(R.string.error), "", 1, null, false);
            return;
        }
        // Sync, then dismiss, then report with the key the database returned.
        AppUtils.startSyncData(getActivity());
        dismiss();
        listener.onSaved(edtName.getText().toString(), itemId, model);
    }

    // Saves a material to the local database
    private void saveMaterial() {
        // Returns silently when detached, because the limit check, the key builder and the
        // snackbars all need the activity.
        if (getActivity() == null)
            return;

        // The limit applies only to new materials. When the subscription type equals the
        // default-limit value and the stored material count has reached key_material_add_limit,
        // the subscription popup opens instead of a save. With a limit of 20 and 20 materials
        // stored, the 21st is blocked; edits skip this check.
        if (StringUtils.isEmpty(itemId)) {
            if (PrefsStore.getIntOrZero("key_subscription_type") == DatabaseSchema.DefaultValues.defaultLimit) {
                if (JobCardApplication.database.getMaterialCount() >= PrefsStore
                        .getIntOrZero("key_material_add_limit")) {
                    AppUtils.showPopupSubscriptionEnd(getActivity(), "");
                    return;
                }
            }
        }

        MaterialMaster model = new MaterialMaster();
        model.setMaterialName(Objects.requireNonNull(edtName.getText()).toString().trim());
        boolean isEdit = false;
        long insertedId;
        if (StringUtils.isEmpty(itemId)) {
            model.setMaterialId(AppUtils.buildTimestampKey(getActivity()));
            model.setCreatedDateTime(AppUtils.getCurrentIsoTime());
            model.setCreatedBy(AppUtils.getUserId());
            model.setReferenceId(0);
        } else {
            isEdit = true;
            if (isLocal == 0)
                model.setReferenceId(1);
            if (StringUtils.isEmpty(itemId))
                itemId = AppUtils.buildTimestampKey(getActivity());
            model.setMaterialId(itemId);
            model.setCreatedDateTime("");
        }

        // The HSN code is stored even when its row is hidden, so an empty field saves an empty
        // code.
        model.setHsnCode(Objects.requireNonNull(edtHsnCode.getText()).toString().trim());

        // An empty field stores 0.0; otherwise the text is parsed, so "12.5" stores 12.5. A lone
        // "." has already been turned into "0." by the watcher from onCreateView, and that parses
        // as 0.0.
        if (!StringUtils.isEmpty(Objects.requireNonNull(edtMinimumQty.getText()).toString().trim()))
            model.setMinimumStockQuantity(Double.parseDouble(Objects.requireNonNull(edtMinimumQty.getText()).toString().trim()));
        else
            model.setMinimumStockQuantity(0.0);

        model.setRecordStatus(1);
        model.setOrganizationID(AppUtils.getOrganizationId());
        model.setParentOrganizationID(AppUtils.getParentOrganizationId());
        model.setIsLocal(1);
        model.setModifiedDateTime(AppUtils.getCurrentIsoTime());
        model.setModifiedBy(AppUtils.getUserId());
        // A newly cropped file takes priority over the existing reference. Only the file-name part
        // is kept, so a path ending in photo.jpg stores photo.jpg. The marker "default" is never
        // stored as a name.
        if (!StringUtils.isEmpty(imagePath)){
            model.setImageName(new File(imagePath).getName());
        }else if (!StringUtils.isEmpty(imageName) && !imageName.equalsIgnoreCase("default")){
            model.setImageName(new File(imageName).getName());
        }
        // Written with the material name column and the primary key, with insert or update chosen
        // by isEdit.
        ArrayList<Object> result = JobCardApplication.database.insertOrUpdate(MaterialMasterTable.tableName,
                MaterialMasterTable.materialName, MaterialMasterTable.primaryKey,
                model.getContentValue(false), isEdit, false);
        insertedId = (long) result.get(0);
        // The returned key is copied into the model before the status is checked, so the image
        // record and onSaved both use the stored key.
        if (result.size() > 0 && !StringUtils.isEmpty((String) result.get(1))) {
            model.setMaterialId((String) result.get(1));
        }
        // -2 shows color_exsits_error formatted with "Material"; zero or a negative status shows
        // the generic error. Both return before any image record is written.
        if (insertedId == -2L) {
            // display msg to user
            AppUtils.showSnackbar(getActivity(), cardMain, String.format(getString(R.string.color_exsits_error), "Material"), "", 1, null, false);
            return;
        } else if (insertedId <= 0) {
            AppUtils.showSnackbar(getActivity(), cardMain, getString(R.string.error), "", 1, null, false);
            return;
        }
        // The image record is written only after the material row succeeded, and only for a new
        // file, keyed by the material id. Setting "default" otherwise happens after the write, so
        // it changes only what the listener receives.
        if (!StringUtils.isEmpty(imagePath)){
            // save local image
            JobCardApplication.database.insertImage(model.getImageName(), 10,
                    model.getMaterialId(), 1, false, 1);
        }else {
            model.setImageName("default");
        }
        // Sync and dismiss happen only on success; the listener gets the key from the database
        // rather than itemId.
        AppUtils.startSyncData(getActivity());
        dismiss();
        if (listener != null)
            listener.onSaved(edtName.getText().toString(), model.getMaterialId(), model);
    }

    // Saves a piece to the local database
    private void savePiece() {
        // Same local pattern, with the production-count flag added to the row.
        PieceMaster model = new PieceMaster();
        model.setPieceName(Objects.requireNonNull(edtName.getText()).toString().trim());
        boolean isEdit = false;
        long insertedId;
        if (StringUtils.isEmpty(itemId)) {
            model.setPieceId(AppUtils.buildTimestampKey(getActivity()));
            model.setCreatedDateTime(AppUtils.getCurrentIsoTime());
            model.setCreatedBy(AppUtils.getUserId());
            model.setReferenceId(0);
        } else {
            isEdit = true;
            model.setPieceId(itemId);
            if (isLocal == 0)
                model.setReferenceId(1);
            model.setCreatedDateTime("");
        }
        model.setRecordStatus(1);
        model.setOrganizationID(AppUtils.getOrganizationId());
        model.setParentOrganizationID(AppUtils.getParentOrganizationId());
        model.setIsLocal(1);
        // The checkbox state is saved as "1" or "0" whether or not it was shown; it is visible
        // only for this type.
        model.setIsProductionCount(cbCalculateInProductionCount.isChecked() ? "1" : "0");
        model.setModifiedDateTime(AppUtils.getCurrentIsoTime());
        model.setModifiedBy(AppUtils.getUserId());

        // Written with the piece name column and key column; the result list follows the same
        // status-then-key contract.
        ArrayList<Object> result = JobCardApplication.database.insertOrUpdate(PieceTable.tableName,
                PieceTable.pieceNameColumn, PieceTable.primaryKeyColumn,
                model.getContentValue(false), isEdit, false);
        insertedId = (long) result.get(0);
        // -2 shows color_exsits_error formatted with "Piece"; a status of zero or below shows the
        // generic error.
        if (insertedId == -2L) {
            // display msg to user
            AppUtils.showSnackbar(getActivity(), cardMain, String.format(getString(R.string.color_exsits_error), "Piece"), "", 1, null, false);
            return;
        } else if (insertedId <= 0) {
            AppUtils.showSnackbar(getActivity(), cardMain, getString(R.string.error), "", 1, null, false);
            return;
        }
        // The stored key replaces itemId only after success, so onSaved reports the key of the
        // written row.
        if (result.size() > 0 && !StringUtils.isEmpty((String) result.get(1))) {
            itemId = (String) result.get(1);
        }
        AppUtils.startSyncData(getActivity());
        dismiss();
        listener.onSaved(edtName.getText().toString(), itemId, model);
    }

    // Saves a size through the API
    private void saveSize() {
        // Sizes need the API, so an offline save shows the internet message and keeps the dialog
        // open.
        if (!StringUtils.isNetworkAvailable(getActivity())) {
            showProgress(false);
            AppUtils.showSnackbar(getActivity(), cardMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        showProgress(true);
        // An empty itemId sends an empty key for the server to assign; an edit sends the existing
        // key with createdDateTime blanked.
        SizeModel model = new SizeModel();
        model.setSizeName(Objects.requireNonNull(edtName.getText()).toString().trim());
        if (StringUtils.isEmpty(itemId)) {
            model.setSizeId("");
            model.setCreatedDateTime(AppUtils.getCurrentIsoTime());
            model.setCreatedBy(AppUtils.getUserId());
            model.setReferenceId(0);
        } else {
            model.setSizeId(itemId);
            if (isLocal == 0)
                model.setReferenceId(1);
            model.setCreatedDateTime("");
        }
        model.setRecordStatus(1);
        model.setOrganizationID(AppUtils.getOrganizationId());
        model.setParentOrganizationID(AppUtils.getParentOrganizationId());
        model.setIsLocal(0);
        model.setModifiedDateTime(AppUtils.getCurrentIsoTime());
        model.setModifiedBy(AppUtils.getUserId());
        // Request body: the size name under "size", recordStatus 1 and the key.
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("size", model.getSizeName());
        requestParams.addProperty("recordStatus", 1);
        requestParams.addProperty("pk_SizeMasterID", model.getSizeId());
        // The response arrives asynchronously and the progress dialog stays up until then.
        ApiClient.enqueue("insert_update_size",
                JobCardApplication.getApiClient().insertUpdateSize(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), requestParams), new ApiCallback() {
                    @Override
                    public void onResponse(final ErrorResponse errorResponse, BaseResponse baseResponse) {
                        if (errorResponse != null) {
                            showProgress(false);
                            AppUtils.showSnackbar(getActivity(), cardMain, errorResponse.getMessage(), "", 1, null, false);
                            return;
                        }
                        // The returned JSON goes into the size table as it is. The model and
                        // itemId are not updated from it, so onSaved receives the values from
                        // before the call, with an empty key for a new size.
                        if (baseResponse != null && baseResponse.getData() != null) {
                            Logger.logErrorTrace(baseResponse.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());
                                Logger.logErrorTrace("jsonObject = " + jsonObject.toString());
                                JobSlipPreviewKt.saveJsonObjectToTable(SizeMasterTable.tableName, jsonObject);
                                showProgress(false);
                                dismiss();
                                listener.onSaved(edtName.getText().toString(), itemId, model);
                            } catch (Exception e) {
                                showProgress(false);
                                e.printStackTrace();
                                AppUtils.showSnackbar(getActivity(), cardMain, getString(R.string.error), "", 1, null, false);
                            }
                        }
                        showProgress(false);
                    }
                });
    }

    // Saves a tag through the API
    private void saveTag() {

        // Tags need the API, so the save stops offline with the internet message.
        if (!StringUtils.isNetworkAvailable(getActivity())) {
            showProgress(false);
            AppUtils.showSnackbar(getActivity(), cardMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        showProgress(true);
        // A new tag sends an empty key; an edit sends the key taken from the TagModel in
        // onCreateView.
        TagModel model = new TagModel();
        model.setTagName(Objects.requireNonNull(edtName.getText()).toString().trim());

        if (StringUtils.isEmpty(itemId)) {
            model.setTagMasterId("");
            model.setCreatedDateTime(AppUtils.getCurrentIsoTime());
            model.setCreatedBy(AppUtils.getUserId());
            model.setReferenceId(0);
        } else {
            model.setTagMasterId(itemId);
            if (isLocal == 0)
                model.setReferenceId(1);
            model.setCreatedDateTime("");
        }
        model.setRecordStatus(1);
        model.setOrganizationID(AppUtils.getOrganizationId());
        model.setParentOrganizationID(AppUtils.getParentOrganizationId());
        model.setIsLocal(0);
        model.setModifiedDateTime(AppUtils.getCurrentIsoTime());
        model.setModifiedBy(AppUtils.getUserId());
        // Request body: tagName, recordStatus 1 and the key.
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("tagName", model.getTagName());
        requestParams.addProperty("recordStatus", 1);
        requestParams.addProperty("pk_tagID", model.getTagMasterId());
        // Handled like sizes: the result is cached in the tag table, then the dialog closes and
        // the listener gets the model.
        ApiClient.enqueue("insert_update_tag",
                JobCardApplication.getApiClient().insertUpdateTag(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), requestParams), new ApiCallback() {
                    @Override
                    public void onResponse(final ErrorResponse errorResponse, BaseResponse baseResponse) {
                        if (errorResponse != null) {
                            showProgress(false);
                            AppUtils.showSnackbar(getActivity(), cardMain, errorResponse.getMessage(), "", 1, null, false);
                            return;
                        }
                        // A response without data skips the cache and falls through to hide the
                        // progress, leaving the dialog open.
                        if (baseResponse != null && baseResponse.getData() != null) {
                            Logger.logErrorTrace(baseResponse.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());
                                Logger.logErrorTrace("jsonObject = " + jsonObject.toString());
                                JobSlipPreviewKt.saveJsonObjectToTable(TagMasterTable.tableName, jsonObject);
                                showProgress(false);
                                dismiss();
                                listener.onSaved(edtName.getText().toString(), itemId, model);
                            } catch (Exception e) {
                                showProgress(false);
                                e.printStackTrace();
                                AppUtils.showSnackbar(getActivity(), cardMain, getString(R.string.error), "", 1, null, false);
                            }
                        }
                        showProgress(false);
                    }
                });
    }

    /**
     * Opens the camera and gallery chooser with this fragment as listener, so the choice returns
     * to onCameraClick or onGalleryClick. The cast requires the host to be an AppCompatActivity.
     */
    private void showImagePicker() {
        ImagePickerDialogFragment imagePickerDialogFragment = ImagePickerDialogFragment.newInstance(false);
        imagePickerDialogFragment.setListener(this);
        imagePickerDialogFragment.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), imagePickerDialogFragment.getTag());
    }

    /**
     * On success the cropped file is compressed through compressImage, called with 10. If that
     * yields a file, its path replaces imagePath and is previewed. A failed compression clears
     * imagePath, so saveMaterial writes no image record.
     */
    private void initImageCropper() {
        imageCropper.setCropListener((result, original, cropped, imgUri) -> {
            if (result == ImageCropper.CropResult.success) {
                if (imgUri != null && !StringUtils.isEmpty(imgUri.toString())) {
                    imagePath = imgUri.getPath();
                    File compressed = AppUtils.compressImage(getActivity(), 10, imagePath);
                    if (compressed != null) {
                        imagePath = compressed.getAbsolutePath();
                        GlideHelper.with(getActivity()).load(imagePath).placeholder(R.drawable.ic_material_blank_state)
                                .error(R.drawable.ic_material_blank_state).centerCrop().into(imgUser);
                    } else {
                        imagePath = "";
                    }
                }
            } else if (result == ImageCropper.CropResult.error_illegal_input_file) {
                // Both illegal-file results show the same input-file message; any other result is
                // ignored and keeps the previous image.
                AppUtils.showSnackbar(getActivity(), cardMain, getString(R.string.input_file_error), "", 1, null, false);
            } else if (result == ImageCropper.CropResult.error_illegal_out_file) {
                AppUtils.showSnackbar(getActivity(), cardMain, getString(R.string.input_file_error), "", 1, null, false);
            }
        });
    }

    /**
     * Clears errors from an earlier attempt before validating again; the category value field is
     * reset only for type 11, the only type that shows it.
     */
    private void clearValidationErrors() {
        tilName.setError(null);
        tilName.setErrorEnabled(false);
        if (fragmentType == 11) {
            inputCategoryValueQty.setError(null);
            inputCategoryValueQty.setErrorEnabled(false);
        }
    }

    /**
     * Sets the title and name hint for each type. Colors, materials, pieces, job types and dress
     * types also bind the shared watcher, so the name error updates while typing. Sizes,
     * categories and tags are checked only on save.
     */
    private void setupFormForType() {
        switch (fragmentType) {
            case 0:
                setTitleAndHint(getActivity().getString(R.string.add_remind_me_desc), getActivity().getString(R.string.description));
                break;

            case 7:
                setTitleAndHint(getActivity().getString(R.string.add_new_material), getActivity().getString(R.string.materials_name));
                textWatcher.bindDialog(this, edtName, tilName, 7,
                        getActivity().getString(R.string.error_materials_name));
                break;

            case 5:
                setTitleAndHint(getActivity().getString(R.string.add_new_color), getActivity().getString(R.string.color_name));
                textWatcher.bindDialog(this, edtName, tilName, 7,
                        getActivity().getString(R.string.error_color_name));
                break;

            case 9:
                setTitleAndHint(getActivity().getString(R.string.add_new_size), getActivity().getString(R.string.size_name));
                break;

            case 10:
                // The checkbox exists only for pieces and is preset from the production-count
                // argument.
                cbCalculateInProductionCount.setVisibility(View.VISIBLE);
                cbCalculateInProductionCount.setChecked(productionCount.equalsIgnoreCase("1"));
                setTitleAndHint(getActivity().getString(R.string.add_new_piece), getActivity().getString(R.string.piece_name));
                textWatcher.bindDialog(this, edtName, tilName, 7,
                        getActivity().getString(R.string.error_piece_name));
                break;

            case 2:
                setTitleAndHint(getActivity().getString(R.string.add_job_type), getActivity().getString(R.string.add_job_type_title));
                textWatcher.bindDialog(this, edtName, tilName, 7,
                        getActivity().getString(R.string.error_job_type_name));
                break;

            case 8:
                setTitleAndHint(getActivity().getString(R.string.add_dress_detail_type), getActivity().getString(R.string.add_dress_detail_type_title));
                textWatcher.bindDialog(this, edtName, tilName, 7,
                        getActivity().getString(R.string.error_dress_type_name));
                break;

            case 11:
                setTitleAndHint(getActivity().getString(R.string.add_new_cust_category), getActivity().getString(R.string.category_type_name));
                // No binding for category
                break;

            case 12:
                setTitleAndHint(getActivity().getString(R.string.add_tag), getActivity().getString(R.string.tag_hint));
                // No binding for tag
                break;
        }
    }

    /**
     * Runtime permissions exist from API 23 (M); older versions grant the camera at install, so
     * the camera opens at once.
     */
    @Override
    public void onCameraClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkCameraPermission();
        } else {
            openCamera();
        }
    }

    /**
     * Closes the dialog without calling the listener.
     */
    public void onCancelClick() {
        dismiss();
    }

    /**
     * Arguments are read here, before onViewCreated, so fragmentType and imageName are set when
     * the widget setup there runs.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.add_material_dialog, container, false);

        ButterKnife.bind(this, layout);
        // Both factories set "type", so getArguments is non-null for dialogs built through them.
        fragmentType = getArguments().getInt("type");
        model = getArguments().getSerializable("arg_model");
        // Category edits fill the name, the discount and the MRP selector from the
        // CustomerCategoryModel instead of the loose arguments.
        if (fragmentType == 11) {
            if (model != null) {
                CustomerCategoryModel customerCategoryModel = (CustomerCategoryModel) model;
                edtName.setText(customerCategoryModel.getCategoryName());
                // The discount is shown through formatDecimalTwo so the field starts with two
                // decimals.
                edtCategoryValueQty.setText(AppUtils.formatDecimalTwo(customerCategoryModel.getDiscount()));
                itemId = customerCategoryModel.getCategoryMasterId();
                imageName = customerCategoryModel.getCategoryName();
                edtName.requestFocus();
                Logger.logErrorTrace("customerCategoryModel getDiscountType = " + customerCategoryModel.getDiscountType());
                Logger.logErrorTrace("customerCategoryModel isAddedIntoMRP = " + customerCategoryModel.isAddedIntoMRP());

                // isAddedIntoMRP is used as the index into discountOptions, so it must be 0 or 1
                // or the lookup throws.
                setupDiscountType(customerCategoryModel.getDiscountType(), customerCategoryModel.isAddedIntoMRP());
                isLocal = customerCategoryModel.getIsLocal();
            } else {
                Logger.logErrorTrace("customerCategoryModel 1 def");
                Logger.logErrorTrace("customerCategoryModel 0 def");
                // A new category starts as a percentage with the less-in-MRP choice.
                setupDiscountType(1, 0);
            }
        } else {
            // Editing a tag fills only the name and key and returns early, skipping the argument
            // fields below, which the model factory does not set.
            if (fragmentType == 12) {
                if (model != null) {
                    TagModel tagModel = (TagModel) model;
                    edtName.setText(tagModel.getTagName());
                    edtHsnCode.setVisibility(View.GONE);
                    itemId = tagModel.getTagMasterId();
                    imageName = "";
                    edtName.requestFocus();
                    isLocal = tagModel.getIsLocal();
                    return layout;
                }
            }
            // The remaining path covers the field-based factory, and also a category-free type 12
            // call without a model, where absent keys read as null.
            itemId = getArguments().getString("pk_id");
            imageName = getArguments().getString("arg_img_name");
            productionCount = getArguments().getString("arg_production_count");
            edtName.setText(getArguments().getString("arg_name"));
            edtName.requestFocus();
            edtHsnCode.setText(getArguments().getString("arg_hsn_code"));
            // Turns a lone "." into "0." and moves the cursor to the end, so the value parses as a
            // number. The setText call re-enters onTextChanged, but the text is then "0.", so the
            // check fails and the recursion stops.
            edtMinimumQty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (Objects.requireNonNull(edtMinimumQty.getText()).toString().trim().equalsIgnoreCase(".")) {
                        edtMinimumQty.setText("0.");
                        edtMinimumQty.setSelection(edtMinimumQty.getText().toString().trim().length());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // A minimum of 0 or less shows an empty field rather than a zero; larger values go
            // through formatDecimalTwo.
            double minimum = getArguments().getDouble("arg_min_qty");
            edtMinimumQty.setText(minimum > 0 ? AppUtils.formatDecimalTwo(getArguments().getDouble("arg_min_qty")) : "");
            // Defaults to 0 when the key is absent, which counts as a server record when an
            // existing item is saved.
            isLocal = getArguments().getInt("arg_is_local", 0);
            // Places the cursor after the prefilled name so typing continues at its end.
            if (!StringUtils.isEmpty(Objects.requireNonNull(edtName.getText()).toString())) {
                edtName.setSelection(edtName.getText().toString().trim().length());
            }
        }

        return layout;
    }

    /**
     * Gallery images are capped at 1000 by 1000 before they reach the cropper.
     */
    @Override
    public void onGalleryClick() {
        if (imageChooser == null)
            return;
        imageChooser.setMaxSize(1000, 1000);
        imageChooser.pickFromGallery(getActivity());
    }

    /**
     * Ignored while the button shows the edit label. Clearing imagePath first means a cancelled
     * pick leaves no new image to save. The focus move and hidden keyboard come before the chooser
     * opens.
     */
    public void onImageClick() {
        if (!btnSave.getText().toString().equalsIgnoreCase(getString(R.string.edit))) {
            if (getActivity() != null) {
                cardMain.requestFocus();
                StringUtils.hideKeyboard(getActivity());
                imagePath = null;
                showImagePicker();
            }
        }
    }

    /**
     * Each save runs only when validateName passes. Type 0 stores nothing: it returns the raw text
     * with an empty id and a null model, then closes.
     */
    public void onSaveClick() {
        clearValidationErrors();
        StringUtils.hideKeyboard(getActivity());
        switch (fragmentType) {
            case 0:
                if (listener != null) {
                    listener.onSaved(Objects.requireNonNull(edtName.getText()).toString(), "", null);
                }
                dismiss();
                break;
            case 5:
                if (validateName(getActivity().getString(R.string.error_color_name))) {
                    saveColor();
                }
                break;
            case 2:
                if (validateName(getActivity().getString(R.string.error_job_type_name))) {
                    saveJobType();
                }
                break;

            case 8:
                if (validateName(getActivity().getString(R.string.error_dress_type_name))) {
                    saveDressType();
                }
                break;

            case 7:
                if (validateName(getActivity().getString(R.string.error_materials_name))) {
                    saveMaterial();
                }
                break;

            case 10:
                if (validateName(getActivity().getString(R.string.error_piece_name))) {
                    savePiece();
                }
                break;

            case 9:
                if (validateName(getActivity().getString(R.string.error_size_name))) {
                    saveSize();
                }
                break;
            case 12:
                if (validateName(getActivity().getString(R.string.error_tag_name))) {
                    saveTag();
                }
                break;
            case 11:
                if (validateName(getActivity().getString(R.string.error_category_name))) {
                    saveCustomerCategory();
                }
                break;
        }
    }

    /**
     * Forwards state so a capture or crop in progress survives recreation of the activity.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageChooser != null)
            imageChooser.onSaveInstanceState(outState);

        if (imageCropper != null)
            imageCropper.onSaveInstanceState(outState);
    }

    /**
     * Frameless full theme; the transparent window background set in onViewCreated leaves only the
     * card visible.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
    }

    /**
     * Window setup runs here because the dialog exists by the time the view is created.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing window only skips the transparent background; the later calls use the window
        // without this guard.
        try {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (NullPointerException e) {
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Opens the keyboard with the dialog, since the name field takes focus in onCreateView.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Back and outside touches do not close it; closing goes through the dismiss calls in this
        // class.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // Order matters: initImageChooser creates the cropper instance that initImageCropper then
        // gives its listener.
        initImageChooser(cardMain);
        initImageCropper();
        // Hidden first, then shown again only for materials when the minimum-stock preference is
        // 1.
        tilMinimunQty.setVisibility(View.GONE);
        // Materials show the image area and preview imageName, or the blank drawable when it is
        // empty; the same drawable covers loading and failure.
        if (fragmentType == 7) {
            tilHsnCode.setVisibility(View.VISIBLE);
            tilMinimunQty.setVisibility(PrefsStore.getInt("key_is_minimum_stock", 0) == 1 ? View.VISIBLE : View.GONE);
            relImageView.setVisibility(View.VISIBLE);
            GlideHelper.with(getActivity()).load(StringUtils.isEmpty(imageName) ?
                            (Object) R.drawable.ic_material_blank_state :
                            (Object) imageName)
                    .placeholder(R.drawable.ic_material_blank_state).error(R.drawable.ic_material_blank_state).centerCrop().into(imgUser);
        } else if (fragmentType == 11) {
            // Categories show the discount block; its values were set in onCreateView.
            lnrCategory.setVisibility(View.VISIBLE);
        } else if (fragmentType == 12) {
            // Tags hide the HSN row; its hint is still replaced.
            tilHsnCode.setVisibility(View.GONE);
            tilHsnCode.setHint(getString(R.string.tag_hint));
        }

        // The watcher is attached for every type, but setupFormForType binds it only for the
        // live-validated types.
        edtName.addTextChangedListener(textWatcher);

        setupFormForType();
    }

    /**
     * Runs after onViewCreated, so both helpers exist when their state is restored.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        imageChooser.onRestoreInstanceState(savedInstanceState);
        imageCropper.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Required by the picker listener; removing a picture has no action here.
     */
    @Override
    public void onRemovePictureClick() {

    }

    /**
     * Request code 23 is the one onRequestPermissionsResult matches.
     */
    public void requestCameraPermission() {
        requestPermissions(new String[]{Manifest.permission.CAMERA}, 23);
    }

    /**
     * Opens the camera only for request 23 with a granted first result; a denial does nothing
     * further.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 23 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    /**
     * Factory for the field-based types. minQty is a boxed Double that putDouble unboxes, so null
     * throws; pass 0.0 when it is unused.
     */
    public static AddCommonDialogFragment newInstance(String name, String imageName, String hsnCode,
                                                      Double minQty, int type, String pk_id,
                                                      String productionCount, int isLocal) {
        AddCommonDialogFragment fragment = new AddCommonDialogFragment();
        Bundle args = new Bundle();
        args.putString("arg_name", name);
        args.putInt("type", type);
        args.putString("pk_id", pk_id);
        args.putString("arg_img_name", imageName);
        args.putString("arg_hsn_code", hsnCode);
        args.putString("arg_production_count", productionCount);
        args.putDouble("arg_min_qty", minQty);
        args.putInt("arg_is_local", isLocal);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Unlike the color, size and tag saves, this sends the full record: organization ids, audit
     * fields, discount type and MRP flag.
     */
    private void saveCustomerCategory() {
        if (!StringUtils.isNetworkAvailable(getActivity())) {
            showProgress(false);
            AppUtils.showSnackbar(getActivity(), cardMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        showProgress(true);
        CustomerCategoryModel model = new CustomerCategoryModel();
        model.setCategoryName(Objects.requireNonNull(edtName.getText()).toString().trim());
        // A lone "." is cleared first so it counts as empty and saves a discount of 0.0; otherwise
        // the text is parsed, so "15" gives 15.0.
        if (Objects.requireNonNull(edtCategoryValueQty.getText()).toString().trim().equalsIgnoreCase(".")) {
            edtCategoryValueQty.setText("");
        }
        model.setDiscount(StringUtils.isEmpty(Objects.requireNonNull(edtCategoryValueQty.getText()).toString().trim()) ? 0.0 :
                Double.parseDouble(edtCategoryValueQty.getText().toString().trim()));
        if (StringUtils.isEmpty(itemId)) {
            model.setCategoryMasterId("");
            model.setCreatedDateTime(AppUtils.getCurrentIsoTime());
            model.setCreatedBy(AppUtils.getUserId());
            model.setReferenceId(0);
        } else {
            model.setCategoryMasterId(itemId);
            if (isLocal == 0)
                model.setReferenceId(1);
            model.setCreatedDateTime("");
        }
        // Both come from the form state: discountType from the radio listener, and the MRP index
        // from the popup or the initial setup.
        model.setDiscountType(discountType);
        model.setAddedIntoMRP(discountTypeIndex);
        model.setRecordStatus(1);
        model.setOrganizationID(AppUtils.getOrganizationId());
        model.setParentOrganizationID(AppUtils.getParentOrganizationId());
        // Marked local (1) in the model, whereas the color, size and tag API saves use 0.
        model.setIsLocal(1);
        model.setModifiedDateTime(AppUtils.getCurrentIsoTime());
        model.setModifiedBy(AppUtils.getUserId());

        // createdDateTime is sent empty on edits, because the edit branch blanked it.
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("discountPercentage", model.getDiscount());
        requestParams.addProperty("pk_categoryMasterID", model.getCategoryMasterId());
        requestParams.addProperty("createdDateTime", model.getCreatedDateTime());
        requestParams.addProperty("modifiedDateTime", model.getModifiedDateTime());
        requestParams.addProperty("categoryName", model.getCategoryName());
        requestParams.addProperty("fk_organizationID", model.getOrganizationID());
        requestParams.addProperty("fk_parentOrganizationID", model.getParentOrganizationID());
        requestParams.addProperty("discountType", model.getDiscountType());
        requestParams.addProperty("isAddedIntoMRP", model.isAddedIntoMRP());
        requestParams.addProperty("createdBy", model.getCreatedBy());
        requestParams.addProperty("modifiedBy", model.getModifiedBy());
        requestParams.addProperty("recordStatus", 1);
        // The result is cached in the category table before the dialog closes; itemId is reported
        // as it was before the call.
        ApiClient.enqueue("insert_update_category",
                JobCardApplication.getApiClient().insertUpdateCategory(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), requestParams), new ApiCallback() {
                    @Override
                    public void onResponse(final ErrorResponse errorResponse, BaseResponse baseResponse) {
                        if (errorResponse != null) {
                            showProgress(false);
                            AppUtils.showSnackbar(getActivity(), cardMain, errorResponse.getMessage(), "", 1, null, false);
                            return;
                        }
                        // A response without data skips the cache and listener and only hides the
                        // progress.
                        if (baseResponse != null && baseResponse.getData() != null) {
                            Logger.logErrorTrace(baseResponse.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());
                                JobSlipPreviewKt.saveJsonObjectToTable(CategoryMasterTable.tableName, jsonObject);
                                dismiss();
                                showProgress(false);
                                listener.onSaved(edtName.getText().toString(), itemId, model);
                            } catch (Exception e) {
                                showProgress(false);
                                e.printStackTrace();
                                AppUtils.showSnackbar(getActivity(), cardMain, getString(R.string.error), "", 1, null, false);
                            }
                        }
                        showProgress(false);
                    }
                });
    }

    /**
     * The popup calls this with the tapped row. discountPopup is set by then, because the popup
     * exists only after a tap on the selector.
     */
    @Override
    public void onItemLongClick(int position) {
        StringUtils.hideKeyboard(getActivity());
        discountPopup.dismiss();
        discountTypeIndex = position;
        edtDiscountTypeSelection.setText(discountOptions.get(position));
    }

    /**
     * name is the untrimmed field text; id and model depend on the type, as filled in by each save
     * method.
     */
    public interface OnCommonDialogListener {
        void onSaved(String name, String id, Object model);
    }

    /**
     * Used with a CustomerCategoryModel for type 11 or a TagModel for type 12; the cast throws if
     * the model is not Serializable. A null model opens the add form.
     */
    public static AddCommonDialogFragment newInstance(Object model, int type) {
        AddCommonDialogFragment fragment = new AddCommonDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("arg_model", (Serializable) model);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The hint goes on the TextInputLayout so it floats above the shared name field.
     */
    private void setTitleAndHint(String title, String hint) {
        txtTitle.setText(title);
        tilName.setHint(hint);
    }

    /**
     * Checks in order: the name is non-empty; for categories, the value field is non-empty; then
     * the network for the API-backed types, which are all except 2, 7, 8 and 10. Only the first
     * failure is shown.
     */
    private boolean validateName(String errorMessage) {
        if (StringUtils.isEmpty(Objects.requireNonNull(edtName.getText()).toString())) {
            edtName.requestFocus();
            tilName.setErrorEnabled(true);
            tilName.setError(errorMessage);
            return false;
        } else if (fragmentType == 11 && StringUtils.isEmpty(Objects.requireNonNull(edtCategoryValueQty.getText()).toString())) {
            edtCategoryValueQty.requestFocus();
            inputCategoryValueQty.setErrorEnabled(true);
            inputCategoryValueQty.setError(getActivity().getString(R.string.error_category_discount));
            return false;
        } else if (fragmentType != 2 && fragmentType != 7 && fragmentType != 8 && fragmentType != 10
                && !StringUtils.isNetworkAvailable(getActivity())) {
            AppUtils.showSnackbar(getActivity(), cardMain, getActivity().getString(R.string.error_internet), "", 1, null, false);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Exceptions are swallowed, so network callbacks can call this after the fragment is detached
     * without crashing.
     */
    public void showProgress(boolean isProgressShowing) {
        try {
            if (isProgressShowing) {
                progressDialog = StringUtils.showProgressDialog(getActivity(), false);
            } else {
                StringUtils.dismissProgressDialog(progressDialog);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Set fragment listener
     *
     * @param listener associated listener
     */
    public void setListener(OnCommonDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Called by the bound watcher to show the field's error text while typing.
     */
    @Override
    public void showError(TextInputLayout field, String message) {
        field.setError(message);
    }

    /**
     * Called by the watcher once the field is valid again; disabling the error also removes its
     * space.
     */
    @Override
    public void clearError(TextInputLayout field) {
        field.setErrorEnabled(false);
    }

    /**
     * Sends capture results into cropping. A non-empty path is held in imagePath and cropped to a
     * fixed 1:1 shape with 900 by 900 output, and the result arrives in the crop listener. An
     * empty path or a failed capture shows the image error.
     */
    public void initImageChooser(View placeHolderView) {

        imageChooser = new ImagePicker(getActivity());
        imageChooser.setCallback(new ImagePicker.CameraCaptureCallback() {
            @Override
            public void onImageCaptured(@Nullable String filePath) {
                if (getActivity() == null) {
                    return;
                }
                if (!TextUtils.isEmpty(filePath)) {
                    File imageFile = new File(filePath);
                    imagePath = filePath;
                    if (imageCropper == null) {
                        imageCropper = new ImageCropper(getActivity());
                    }
                    imageCropper.setOutputSize(900, 900);
                    imageCropper.setAspectRatio(1, 1);
                    imageCropper.setFixedAspectRatio(true);
                    imageCropper.crop(imageFile);
                } else {
                    AppUtils.showSnackbar(getActivity().getApplicationContext(), cardMain, getString(R.string.error_image_file), "",
                            1,
                            null, false);
                }
            }

            @Override
            public void onCaptureFailed() {
                AppUtils.showSnackbar(getActivity().getApplicationContext(), cardMain, getString(R.string.error_image_file),
                        "", 1,
                        null, false);
            }
        });

        // Always replaces any cropper created earlier, so initImageCropper must run after this
        // method.
        imageCropper = new ImageCropper(getActivity());
    }

    /**
     * A row selection opens the same picker as the image tap, with this fragment as listener.
     */
    @Override
    public void onItemSelected(int pos) {
        ImagePickerDialogFragment imagePickerDialogFragment = ImagePickerDialogFragment.newInstance(false);
        imagePickerDialogFragment.setListener(this);
        imagePickerDialogFragment.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), imagePickerDialogFragment.getTag());
    }

    /**
     * Cancelled results are dropped. Successful ones go to both helpers, which receive the same
     * request code and data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (imageChooser != null)
                imageChooser.onActivityResult(requestCode, resultCode, data);

            if (imageCropper != null)
                imageCropper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Asks for the permission when it is missing; otherwise the camera opens directly.
     */
    public void checkCameraPermission() {
        int camera = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        if (camera != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        } else {
            openCamera();
        }
    }

    /**
     * takePicture receives this fragment, so the capture result returns through onActivityResult
     * here.
     */
    public void openCamera() {
        if (imageChooser == null)
            return;
        imageChooser.setMaxSize(1000, 1000);
        imageChooser.takePicture(this);
    }

    /**
     * The radio listener is attached before the radios are checked, so the initial check sets
     * discountType and the hint. A categoryType other than 1 or 2 checks neither radio, and
     * discountType keeps its default of 1.
     */
    private void setupDiscountType(int categoryType, int listPos) {
        Logger.logErrorTrace("categoryType = " + categoryType);
        Logger.logErrorTrace("listPos = " + listPos);
        radiogroupCategory.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            switch (checkedId) {
                case R.id.radio_percentage:
                    discountType = 1;
                    inputCategoryValueQty.setHint(getString(R.string.percentage));
                    break;
                case R.id.radio_rupees:
                    discountType = 2;
                    inputCategoryValueQty.setHint(getString(R.string.rupees_title));
                    break;
            }
        });

        radioPercentage.setChecked(categoryType == 1);
        radioRupees.setChecked(categoryType == 2);

        // Order defines the index: position 0 is less-in-MRP and position 1 is add-in-MRP,
        // matching the stored isAddedIntoMRP value.
        discountOptions.add(getString(R.string.less_in_mrp));
        discountOptions.add(getString(R.string.add_in_mrp));
        edtDiscountTypeSelection.setText(discountOptions.get(listPos));
        discountTypeIndex = listPos;
        // Each tap builds a new popup over discountOptions and anchors it just below the selector
        // row, shifted up by 20 pixels.
        edtDiscountTypeSelection.setOnClickListener(view -> {
            StringUtils.hideKeyboard(getActivity());
            discountPopup = AppUtils.showStringPopup(
                    getActivity(), discountOptions, this);
            discountPopup.showAsDropDown(inputDiscountTypeSelection, 0, -20);
        });
    }
}
