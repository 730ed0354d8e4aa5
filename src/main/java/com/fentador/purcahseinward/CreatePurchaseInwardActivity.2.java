package com.fentador.purcahseinward;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiClient;
import com.fentador.api.ApiCallback;
import com.fentador.api.request.DeletePurchaseInwardRequest;
import com.fentador.api.request.ManualChallaNumberExistsRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnSelectionListener;
import com.fentador.designCatalog.ImagePickListener;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.OnScrollStateListener;
import com.fentador.OnRefreshListener;
import com.fentador.jobslip.SelectColorActivity;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.logging.Logger;
import com.fentador.OnItemDeleteListener;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialJobslipMappingModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.PurchaseModel;
import com.fentador.BaseToolbarActivity;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.DialogImageUtils;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.events.ValidationCallback;
import com.fentador.ItemCallback;
import com.fentador.LoadingListener;
import com.fentador.StringCallback;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating, editing, copying and deleting one purchase inward. It checks for a
 * duplicate challan number, creates the record, then uploads its images.
 */
public class CreatePurchaseInwardActivity extends BaseToolbarActivity
        implements OnItemChildClickListener, OnRefreshListener,
        ValidationCallback, LoadingListener, StringCallback, View.OnFocusChangeListener,
        ImagePickerDialogFragment.Listener, OnItemDeleteListener,
        JobslipActionListener, OnPositionChangeListener, OnScrollStateListener,
        OnSelectionListener, AddTakaDialogFragment.TakaSaveListener, ItemCallback,
        ImagePickListener, OrderDesignAdapter.QuantityListener {

    private ArrayList<OrganizationModel> organizationList;
    private double amount;

    private OrderDesignAdapter designAdapter;


    LinearLayout cardDesign,lnrCreate,lnrPlayTrainingVideo,lnrInward;
    private String selectedMaterialId = "";
    private String billNumber = "";

    private String purchaseId = "";
    /**
     * -1 means no design is selected. openColorList must only run with a valid index into the
     * design adapter's list.
     */
    private int selectedDesignPosition = -1;
    RecyclerView rvDesign,rvMaterial;

    TextView txtPrint,txtCreatedBy,txtModifiyBy;



    EditText edtOrder,edtChallanNo;
    Button btnSave;

    AppCompatSpinner spOrg;


    private ArrayList<MaterialExpandableItem> materialItems;
    private PurchaseInwardAdapter materialAdapter;
    private Dialog progressDialog;
    private JsonArray challanImagesJson;
    private int listIndex;
    private PurchaseModel purchaseModel;
    private boolean dateEdited;
    private boolean isDetailLoaded;
    private boolean isFromOrder;
    private boolean isDetailsLoaded;
    private boolean isCopy;
    private boolean hasError;



    RelativeLayout lnrMain;


    private List<OrderDesignModel> designList = new ArrayList<>();

    private String currentColorId = "";

    private String otherOrgId = "";
    private String billPhotoPath = "";
    private ArrayList<ImageModel> challanImages = new ArrayList<>();
    /**
     * Default until loadPurchaseDetails takes the order id from the loaded purchase.
     */
    private String purchaseOrderId = "0";
    private int pendingResultCode = 0;
    /**
     * New inwards start editable. Loading an existing one recomputes this from its purchase date.
     */
    private boolean isEditable = true;
    private ArrayList<ImageModel> selectedImages = new ArrayList<>();


    private ArrayList<MaterialJobslipMappingModel> jobslipMappings = new ArrayList<>();



    // Builds image models for the challan images, then continues with saving them.
    class LoadImagesTask extends AsyncTask<String, String, String> {

        /**
         * Runs off the main thread because every image is downloaded here. Each entry must have
         * "item_type_id" and "image_name", or getAsString fails on the missing key.
         */
        @Override
        protected String doInBackground(String... params) {
            if (challanImagesJson != null) {
                for (int i = 0; i < challanImagesJson.size(); i++) {
                    ImageModel imageModel = new ImageModel();
                    JsonObject jsonObject = challanImagesJson.get(i).getAsJsonObject();
                    imageModel.setMaterialId(jsonObject.get("item_type_id").getAsString());
                    imageModel.setImageName(DialogImageUtils
                            .downloadImageToPath(CreatePurchaseInwardActivity.this,
                                    jsonObject.get("image_name").getAsString()));
                    imageList.add(imageModel);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String success) {
            super.onPostExecute(success);
            // Runs on the main thread and always continues the save chain, even when no images
            // were built.
            saveNextImage();
        }
    }



    private void checkChallanNumberExists() {
        // Saving stays disabled while the duplicate check and the create request run, so a second
        // tap cannot send a second request.
        btnSave.setEnabled(false);
        // An existing record keeps its own financial year. A new one takes the current year from
        // the local database, which must hold a numeric string or parseInt throws.
        int financialYear = purchaseModel == null
                ? Integer.parseInt(JobCardApplication.database.getFinancialYear())
                : purchaseModel.getFinancialYear();

        ApiClient.call("createManualChallanPackingSlip",
                JobCardApplication.getApiService().checkChallanNumberExistsPurchase(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        new ManualChallaNumberExistsRequest(Objects.requireNonNull(edtChallanNo.getText()).toString(),financialYear)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                if (error != null) {
                    AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain,
                            error.getMessage(), "", 1, null, false);
                    btnSave.setEnabled(true);
                    setLoadingState(false);
                    showProgress(false);
                    return;

                } else if (response != null && response.getData() != null) {
                    showProgress(false);

                    Logger.logErrorTrace(response.toString());

                    try {
                        JSONObject obj = new JSONObject(response.getData().toString());

                        if (obj.has("count")) {
                            // A count of zero means no other inward uses this challan number in
                            // this financial year, so saving goes ahead without asking. Any other
                            // count asks the user first.
                            if (obj.optInt("count")==0) {
                                createPurchaseInward2();
                            }  else if (!isFinishing()){

                                try {
                                    DialogInterface.OnClickListener listener =
                                            (dialog, selectedButton) -> {
                                                switch (selectedButton) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        dialog.dismiss();
                                                        // The old progress dialog reference is dropped
                                                        // before showProgress(true) is called again for the
                                                        // save request.
                                                        progressDialog = null;

                                                        showProgress(true);


                                                        createPurchaseInward2();
                                                        break;

                                                    // Declining leaves nothing saved. It puts focus back
                                                    // on the challan field and re-enables saving so the
                                                    // user can change the number.
                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                        dialog.dismiss();
                                                        edtChallanNo.requestFocus();
                                                        btnSave.setEnabled(true);
                                                        setLoadingState(false);
                                                        break;
                                                }
                                            };

                                    AppUtils.showAlertDialog(CreatePurchaseInwardActivity.this, "",
                                            getString(R.string.error_challan_already_present),
                                            getString(R.string.yes), getString(R.string.no),
                                            listener, false, true);
                                } catch (Exception e) {
                                    Log.e("WindowManagerBad ", e.toString());
                                }
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        btnSave.setEnabled(true);
                        setLoadingState(false);
                    }
                } else {
                    AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain,
                            getString(R.string.something_went_wrong), "", 1, null, false);
                    btnSave.setEnabled(true);
                    setLoadingState(false);
                }
                lnrPlayTrainingVideo.setVisibility(View.GONE);

            }
        });
    }



    private void openImagePicker12() {
        // Images cannot be added once the purchase date is outside the editable range.
        if (!isEditable) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3,
                    null, false);
            return;
        }
        ImagePickerDialogFragment columnDialog =
                ImagePickerDialogFragment.newInstance(false);
        columnDialog.setListener(this);
        columnDialog.show(getSupportFragmentManager(),
                columnDialog.getDialogTag());
    }





    private void openColorList() {
        // Opens the colour list only when handleExpiredUser returns false. The result comes back
        // under request code 39.
        if (!AppUtils.handleExpiredUser(this)) {
            Intent intent = new Intent(this, SelectColorActivity.class);
            intent.putExtra("extra_data",
                    buildColorList(designAdapter.f().get(selectedDesignPosition).getColorList()));
            intent.putExtra("extra_material", true);
            intent.putExtra("extra_design_id",
                    designAdapter.f().get(selectedDesignPosition).getDesignId());
            intent.putExtra("extra_show", isFromOrder);
            intent.putExtra("extra_selection", isFromOrder);
            intent.putExtra("extra_is_stock", true);
            intent.putExtra("extra_is_purchase_inward", true);
            intent.putExtra("extra_is_purchase_inward_design_color", true);
            startActivityForResult(intent, 39);
        }
    }


    private void clearCurrentFocus() {
        // Exceptions are ignored because clearing focus here is best effort.
        try {
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Opens this same screen with the copy flag and the current master id. The result comes back
     * under request code 41.
     */
    private void openDuplicateInward() {
        Intent intent = new Intent(this, CreatePurchaseInwardActivity.class);
        intent.putExtra("extra_master_id", purchaseId);
        intent.putExtra(DatabaseSchema.extraCopy, true);
        startActivityForResult(intent, 41);
    }

    private void createPurchaseInward2() {
        ApiClient.call("createPurchaseInward", JobCardApplication.getApiService().createPurchaseInward(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), createRequest()),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse response) {
                        if (error != null) {
                            showProgress(false);
                            btnSave.setEnabled(true);
                            setLoadingState(false);

                            AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain,
                                    error.getMessage(), "", 1, null, false);
                            return;

                        } else if (response != null && response.getData() != null) {
                            Logger.logErrorTrace(response.toString());
                            // The record now exists on the server, so it is no longer treated as a
                            // copy.
                            isCopy = false;

                            try {
                                if (isDetailLoaded) {
                                    dateEdited = true;
                                }

                                JSONObject obj = new JSONObject(response.getData().toString());

                                if (obj.has("purchase_number")) {
                                    obj.optString("purchase_number");
                                }

                                // The returned id is kept so that later actions on this screen use
                                // the record just created.
                                if (obj.has("purchase_master_id")) {
                                    purchaseId = obj.optString("purchase_master_id");
                                }

                                // The purchase inward counter is bumped only after the server
                                // confirms the create.
                                AppUtils.incrementCount(DatabaseSchema.CountKeys
                                        .purchaseInwardCount, pendingResultCode);

                                // Both branches end in saveNextImage. With challan images, the
                                // task downloads them first, then continues from onPostExecute.
                                if (challanImagesJson != null && challanImagesJson.size() > 0) {
                                    new LoadImagesTask().execute();
                                } else {
                                    saveNextImage();
                                }
                            } catch (JSONException e) {
                                btnSave.setEnabled(true);
                                e.printStackTrace();
                            }
                        } else {
                            showProgress(false);
                            btnSave.setEnabled(true);
                            setLoadingState(false);
                            AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain,
                                    getString(R.string.something_went_wrong), "", 1, null, false);

                        }
                        lnrPlayTrainingVideo.setVisibility(View.GONE);


                    }
                });


    }



    private void deletePurchaseInward() {
        // The network is checked before any progress is shown, so an offline tap only shows a
        // message.
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        // An inward that was never loaded has no master id, so there is nothing to delete.
        if (purchaseModel == null) {
            return;
        }


        showProgress(true);


        ApiClient.call("delete_purchase",
                JobCardApplication.getApiService().deletePurchasedInward(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        new DeletePurchaseInwardRequest(String.valueOf(purchaseModel.getPurchaseMasterId()))), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                showProgress(false);
                if (error != null) {
                    AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain,
                            error.getMessage(), "", 1, null, false);
                } else if (response != null && response.getData() != null) {
                    Logger.logErrorTrace(response.toString());

                    try {
                        JSONObject obj = new JSONObject(response.getData().toString());
                        AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain, " " + obj.optString("message"), "", 2, null, false);
                        // The 500 ms delay lets the success message show before the screen closes.
                        // RESULT_OK tells the caller that the inward was removed.
                        new Handler().postDelayed(() -> {
                            setResult(RESULT_OK);
                            finish();
                        }, 500);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(CreatePurchaseInwardActivity.this, lnrMain,
                            getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });
    }







    private void loadPurchaseDetails() {
        if (!StringUtils.isNetworkAvailable(this)) {
            showNoConnectivity();
            return;
        }

        showProgress(true);
        // Saving is re-enabled while details load. The error branches below show the retry layout
        // instead of a message.
        btnSave.setEnabled(true);

        ApiClient.call("getPurchaseOrderDetail",
                JobCardApplication.getApiService().getPurchaseDetails(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        purchaseId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {

                if (error != null) {
                    showProgress(false);
                    errorTitleText.setText(getString(R.string.something_went_wrong));
                    retryButton.setText(getString(R.string.try_again));
                    errorLayout.setVisibility(View.VISIBLE);
                    return;
                } else if (response != null && response.getData() != null) {
                    errorLayout.setVisibility(View.GONE);

                    Logger.logError("response", response.toString());

                    try {
                        isDetailLoaded = false;
                        showProgress(false);
                        // Challan images are reset on every load so they are not carried over from
                        // a previous record.
                        challanImages = new ArrayList<>();

                        errorLayout.setVisibility(View.GONE);
                        JSONObject obj = new JSONObject(response.getData().toString());

                        Gson gson = new Gson();
                        purchaseModel = gson.fromJson(obj.toString(), PurchaseModel.class);

                        // This flag gates image picking, the material adapter's edit mode, and the
                        // restriction message shown when picking is blocked.
                        isEditable = JobSlipPreviewKt.isDateAllowed(5,
                                purchaseModel.getPurchaseDate());

                        organizationList = new ArrayList<>();
                        if (obj.has("other_org_id") &&
                                !StringUtils.isBlank(obj.optString("other_org_id"))) {
                            otherOrgId = obj.optString("other_org_id");
                        }

                        if (obj.has("organization_names") && !StringUtils.isBlank(obj.optString("organization_names"))) {
                            JSONArray orgArray = new JSONArray(obj.optString("organization_names"));
                            // Stays at 0 when no organization matches other_org_id, so the first
                            // one is preselected.
                            int selectedIndex = 0;
                            for (int i = 0; i < orgArray.length(); i++) {
                                JSONObject jsonObject = orgArray.optJSONObject(i);
                                OrganizationModel organizationModel = new Gson().fromJson(jsonObject.toString(),
                                        OrganizationModel.class);
                                organizationList.add(organizationModel);
                                if (!StringUtils.isBlank(otherOrgId) && otherOrgId.equalsIgnoreCase(organizationModel.getOtherOrgId())) {
                                    selectedIndex = i;
                                }
                            }
                            setupOrganizationSpinner(selectedIndex);
                        }


                        if (organizationList == null) {
                            organizationList = new ArrayList<>();
                        }
                        // The organization spinner and the print action appear only when the
                        // response lists at least one organization.
                        spOrg.setVisibility(organizationList.size() == 0 ? View.GONE : View.VISIBLE);

                        txtPrint.setVisibility(organizationList.size() == 0 ? View.GONE : View.VISIBLE);


                        // The linked purchase order is taken from the loaded record, replacing the
                        // default "0".
                        purchaseOrderId = purchaseModel.getPurchaseOrderMasterId();


                        edtOrder.setText(purchaseModel.getPurchaseOrderNumber());


                        billPhotoPath = purchaseModel.getInvoiceImage();

                        ImageModel imageModel = new ImageModel();
                        imageModel.setImageName(billPhotoPath);
                        imageModel.setGenType(25);
                        selectedImages.add(imageModel);

                        showBillPhoto(billPhotoPath, true);


                        setTitleText(purchaseModel.getPurchaseNumber());
                        lnrCreate.setVisibility(View.VISIBLE);


                        txtCreatedBy.setText(
                                getString(R.string.created_by)+"\n"+(StringUtils.isBlank(purchaseModel.getCreatedByUser()) ? (
                                        "-") : purchaseModel.getCreatedByUser()));
                        txtModifiyBy.setText(getString(R.string.modified_by)+
                                "\n"+(StringUtils.isBlank(purchaseModel.getModifiedByUser()) ? (
                                        "-") : purchaseModel.getModifiedByUser()));

                        // Material rows are cleared before loadPurchase refills them, so a reload
                        // does not repeat rows.
                        materialItems.clear();
                        loadPurchase(true, true, true);


                        designList.clear();

                        // The adapter's list is emptied before the loaded designs are added, so a
                        // reload does not repeat designs.
                        designAdapter.f().clear();

                        designList = purchaseModel.getDesign();
                        updateTotalPcs(designList);

                        if (designList != null) {
                            designAdapter.a(designList);
                            designAdapter.d();
                        }

                        // The design section is made visible only when there is at least one
                        // design. It is never hidden here.
                        if (designList != null && designList.size() > 0) {
                            rvDesign.setVisibility(View.VISIBLE);
                            cardDesign.setVisibility(View.VISIBLE);
                        }


                        // A new material adapter is built on every load, so it always carries the
                        // current editable flag. Rows are removable with either the edit or the
                        // add right.
                        materialAdapter = new PurchaseInwardAdapter(CreatePurchaseInwardActivity.this,
                                materialItems, CreatePurchaseInwardActivity.this);
                        materialAdapter.setInward(true);
                        materialAdapter.setReceiveMode(false);
                        materialAdapter.setShowSecondaryAction(false);
                        materialAdapter.setEditable(isEditable);
                        materialAdapter.setRemovable(
                                AppUtils.hasUserRight("purchaseinward", "can_edit")
                                        || AppUtils.hasUserRight("purchaseinward", "can_add"));
                        rvMaterial.setAdapter(materialAdapter);


                        // The inward section is hidden once an existing record has been loaded.
                        lnrInward.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showProgress(false);
                    errorTitleText.setText(getString(R.string.something_went_wrong));
                    retryButton.setText(getString(R.string.try_again));
                    errorLayout.setVisibility(View.VISIBLE);
                }
                // The error branch returns early, so totals and the options menu are refreshed
                // only after data or an empty response.
                showProgress(false);
                updateTotalDesign();

                invalidateOptionsMenu();
            }
        });
    }






}
