package com.fentador.purcahseinward;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.ItemCallback;
import com.fentador.LoadingListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.logging.Logger;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialJobslipMappingModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.PurchaseModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.welcomevastra.AppRater;

import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePurchaseInwardActivity extends BaseToolbarActivity implements OnItemChildClickListener, OnRefreshListener, com.fentador.events.ValidationCallback, LoadingListener, StringCallback,
        View.OnFocusChangeListener, ImagePickerDialogFragment.Listener, OnItemDeleteListener, JobslipActionListener, OnPositionChangeListener, OnScrollStateListener, OnSelectionListener, AddTakaDialogFragment.TakaSaveListener, ItemCallback,
        com.fentador.designCatalog.ImagePickListener, OrderDesignAdapter.QuantityListener {
    private String purchaseOrderId = "0";
    private PurchaseModel purchaseModel;

    // ── Adapters ─────────────────────────────────────────────────────────────
    private PurchaseInwardAdapter materialAdapter;
    private OrderDesignAdapter designAdapter;

    // ── Data ─────────────────────────────────────────────────────────────────
    private ArrayList<MaterialExpandableItem> materialItems;
    private List<OrderDesignModel>designList= new ArrayList<>();
    private ArrayList<ImageModel> imageList;
    private ArrayList<ImageModel> challanImages = new ArrayList<>();
    private ArrayList<ImageModel> designImages = new ArrayList<>();
    private ArrayList<MaterialJobslipMappingModel> jobslipMappings = new ArrayList<>();

    private String partyId = "";
    private String partyName = "";
    private String challanNo = "";
    private String remark = "";

    private boolean hasError;
    private boolean dateEdited;
    private boolean isDetailLoaded;
    Button btnSave;
    RelativeLayout  lnrMain;
    LinearLayout cardDesign,lnrCreate;
    TextView txtInvoice,txtCreatedBy,txtModifiyBy;
    RecyclerView rvDesign;

    private void loadPurchaseOrderDetail() {
        if (!StringUtils.isNetworkAvailable(this)) {
            showNoConnectivity();

        } else {
            showProgress(true);
            // The request carries the device id, the stored auth token (an empty string if none is
            // stored) and purchaseOrderId.
            ApiClient.execute("getPurchaseOrderDetail", JobCardApplication.getApiClient().getPurchaseOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), purchaseOrderId), new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse error, BaseResponse response) {
                    showProgress(false);
                    if (error != null) {
                        showProgress(false);
                        errorTitleText.setText(getString(R.string.something_went_wrong));
                        retryButton.setText(getString(R.string.try_again));
                        errorLayout.setVisibility(View.VISIBLE);

                    } else if (response == null || response.getData() == null) {
                        errorTitleText.setText(getString(R.string.something_went_wrong));
                        retryButton.setText(getString(R.string.try_again));
                        errorLayout.setVisibility(View.VISIBLE);
                        showProgress(false);

                    } else {
                        errorLayout.setVisibility(View.GONE);

                        Logger.logErrorTrace(response.toString());

                        try {
                            isDetailLoaded = true;
                            showProgress(false);
                            errorLayout.setVisibility(View.GONE);

                            // The response data is turned into a string and parsed as a JSON
                            // object, then handed to Gson as text to build the PurchaseModel.
                            JSONObject object = new JSONObject(response.getData().toString());
                            Gson gson = new Gson();
                            // Material items are cleared before each successful load, so a retry
                            // or reload does not append duplicates.
                            materialItems.clear();
                            purchaseModel = gson.fromJson(object.toString(), PurchaseModel.class);
                            lnrCreate.setVisibility(View.VISIBLE);

                            // An empty user name is shown as "-", under the label on its own line.
                            txtCreatedBy.setText(getString(R.string.created_by)+"\n"+
                                            (StringUtils.isEmpty(purchaseModel.getCreatedByUser()) ? "-" : purchaseModel.getCreatedByUser()));

                            txtModifiyBy.setText(getString(R.string.modified_by)+"\n"+(!StringUtils.isEmpty(purchaseModel.getModifiedByUser()) ?
                                    purchaseModel.getModifiedByUser() : "-")
                            );

                            designList= filterOrderDesigns(purchaseModel.getDesign(),false);
                            purchaseModel.setMaterial(collectPendingMaterials(purchaseModel.getMaterial()));
                            loadPurchase(true,true,false);
                            designList.clear();
                            // The adapter's own list is cleared before addData, so designs from an
                            // earlier load do not pile up.
                            designAdapter.getData().clear();
                            designList=purchaseModel.getDesign();
                            hasError=true;
                            Logger.logErrorTrace("designList = "+designList.size());

                            if (designList!= null) {
                                designAdapter.addData(designList);
                                designAdapter.notifyDataSetChanged();
                                // The design card and list are only made visible when at least one
                                // design exists. An empty list leaves them as they were.
                                if (designList.size() > 0) {
                                    rvDesign.setVisibility(View.VISIBLE);
                                    cardDesign.setVisibility(View.VISIBLE);
                                }
                            }

                            filterPendingItems(materialItems);
                            materialAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showProgress(false);
                        }

                    }
                }
            });

        }

    }

    private void finishAfterUpdate()
    {
        // The save button is hidden first so it cannot be pressed again during the delay before
        // finish().
        btnSave.setVisibility(View.GONE);
        // The 300 ms delay keeps the activity open briefly after the success snackbar before the
        // result is set and the screen closes.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CreatePurchaseInwardActivity.this.setResult(RESULT_OK);
                finish();
            }
        }, 300);

    }


    // ── Upload ────────────────────────────────────────────────────────────────
    private int imageIndex = 0;
    private String lastUploadReference = "";

    // Uploads the local images one by one, then the challan images, then reports success.
    private void saveNextImage() {
        // Local images are uploaded in list order. Entries whose name contains "http" are skipped,
        // and the method calls itself once for each skipped entry. A null or fully walked list
        // moves on to the challan images.
        if (imageList != null && imageIndex <= imageList.size() - 1) {
            if (!imageList.get(imageIndex).getImageName().contains("http")) {
                uploadFile(imageList.get(imageIndex).getImageName(),
                        imageList.get(imageIndex).getMaterialId(), false);
            } else {
                imageIndex++;
                saveNextImage();
            }
        } else if (challanImages != null && challanImages.size() > 0) {
            // Challan uploads reuse the same imageIndex counter, so it is reset to 0 before that
            // pass starts.
            imageIndex = 0;
            uploadNextImage();
        } else {
            showProgress(false);
            shareText();
            AppUtils.showSnackbar(this, lnrMain,
                    getString(R.string.success_save), "",2, null,false);

            // The button label decides the outcome. When it reads "update", the screen closes with
            // RESULT_OK. Otherwise it stays open and reloads the saved record.
            if (btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.update))) {
                finishAfterUpdate();
            } else {
                dateEdited = true;
                loadPurchaseDetails();
                updateActionButtons();
                txtInvoice.setVisibility(View.VISIBLE);

                if(!PrefsStore.getBoolean("key_have_already_rated_app", false)) {

                    // This counter grows by one on each new inward until the app is marked as
                    // rated. From the third inward on, trackCreation runs after every creation,
                    // not just once.
                    PrefsStore.setInt("key_piwnard_created_count", (PrefsStore.getIntOrZero("key_piwnard_created_count") + 1));
                    if (PrefsStore.getIntOrZero("key_piwnard_created_count") >= 3) {

                        new AppRater().trackCreation(this, 4);
                    }
                }
            }
        }
    }

}
