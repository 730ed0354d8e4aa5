package com.fentador.purchaseorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.LoadingListener;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.ItemCallback;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.logging.Logger;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.PurchaseModel;
import com.fentador.order.OrderDesignAdapter;
import com.fentador.purcahseinward.CreatePurchaseInwardActivity;
import com.fentador.purcahseinward.PurchaseInwardAdapter2;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.welcomevastra.AppRater;

import com.fentador.adapter.MaterialOrderAdapter;
import e.c.d.Gson;
import e.c.d.i_2;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePurchaseOrderActivity extends BaseToolbarActivity implements OnItemChildClickListener,
        OrderDesignAdapter.OrderTotalsListener,
        OnRefreshListener,
        LoadingListener,
        StringCallback,
        View.OnFocusChangeListener,
        SettleDialogFragment.SettleListener,
        OnItemDeleteListener,
        JobslipActionListener,
        OnPositionChangeListener,
        ImagePickerDialogFragment.Listener,
        OnScrollStateListener,
        AddTakaDialogFragment.TakaSaveListener,
        OnSelectionListener, ItemCallback {
    private ArrayList<OrganizationModel> organizationList;
    private String finishWithResult = "";
    ArrayList<ImageModel> imageList;
    ArrayList<ImageModel> noteImageList;
    TextView txtCreatedBy;

    TextView txtModifiyBy;

    TextView btnPandingDtls;

    TextView btnPendingInfo;
    boolean hasChanges = false;
    private List<OrderDesignModel> designList = new ArrayList<>();
    private OrderDesignAdapter designAdapter;
    private i_2 colorAdapter;
    private String colorFilterText = "";
    private PurchaseModel purchaseModel;
    private boolean isCopyMode;
    private PurchaseInwardAdapter2 inwardAdapter;
    RecyclerView rvDesign;
    LinearLayout cardDesign;
    Button btnSave;
    private String purchaseOrderId = "";
    TextView txtPrint;
    LinearLayout lnrCreate;
    private MaterialOrderAdapter materialAdapter;
    RelativeLayout lnrMain;
    private ArrayList<MaterialExpandableItem> materialItems;
    AppCompatSpinner spOrg;
    private String purchaseOrderNumber;
    RecyclerView rvInward;
    LinearLayout lnrInward;
    private String otherOrgId = "";
    private boolean canEdit = true;

    /**
     * Loads the order for purchaseOrderId and rebuilds the organisations, designs, materials and
     * inwards from the response. Without a network it only calls showNoConnectivity and leaves the
     * screen unchanged.
     */
    private void fetchPurchaseDetail() {
        if (StringUtils.isNetworkAvailable(this)) {
            btnSave.setEnabled(true);
            showProgress(true);
            ApiClient.execute("getPurchaseDetail", JobCardApplication.getApiClient().getPurchaseOrderDetail(AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"), purchaseOrderId), new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                    // A failed call shows the retry layout and keeps all previously loaded fields
                    // as they were.
                    if (error != null) {
                        showProgress(false);
                        errorTitleText.setText(getString(R.string.something_went_wrong));
                        retryButton.setText(getString(R.string.try_again));
                        errorLayout.setVisibility(View.VISIBLE);
                    } else {
                        errorLayout.setVisibility(View.GONE);
                        // A null response or null data is treated like a failure and shows the
                        // same error layout.
                        if (baseResponse != null && baseResponse.getData() != null) {
                            Logger.logInfo(baseResponse.toString());
                            try {
                                errorLayout.setVisibility(View.GONE);
                                JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());
                                Gson gson = new Gson();
                                purchaseModel = gson.fromJson(jsonObject.toString(), PurchaseModel.class);
                                purchaseOrderNumber = purchaseModel.getPurchaseOrderNumber();
                                // canEdit is recomputed from the order date on every load, so a
                                // reload can change it.
                                canEdit = JobSlipPreviewKt.isDateAllowed(14, purchaseModel.getPurchaseOrderDate());
                                organizationList = new ArrayList<>();
                                // otherOrgId is only overwritten by a present, non-empty value, so
                                // an earlier value survives a response without it.
                                if (jsonObject.has("other_org_id")) {
                                    if (!StringUtils.isEmpty(jsonObject.optString("other_org_id"))) {
                                        otherOrgId = jsonObject.optString("other_org_id");
                                    }
                                }
                                if (!StringUtils.isEmpty(
                                        jsonObject.optString("organization_names")
                                )) {
                                    JSONArray optJsonArray = new JSONArray(jsonObject.optString("organization_names"));
                                    // Stays 0 when nothing matches, so the spinner then selects
                                    // the first organisation. Matching ignores case, and if
                                    // several entries match, the last one wins.
                                    int selectedPosition = 0;
                                    for (int i = 0; i < optJsonArray.length(); i++) {
                                        OrganizationModel jobSlipModel = new Gson().fromJson((optJsonArray.optJSONObject(i)).toString(), OrganizationModel.class);
                                        organizationList.add(jobSlipModel);
                                        if (!StringUtils.isEmpty(otherOrgId)) {
                                            if (otherOrgId.equalsIgnoreCase(jobSlipModel.getOtherOrgId())) {
                                                selectedPosition = i;
                                            }
                                        }
                                    }
                                    setupOrgSpinner(selectedPosition);
                                }
                                if (organizationList == null) {
                                    organizationList = new ArrayList<>();
                                }
                                // A missing or empty organization_names leaves the list empty,
                                // which hides both the spinner and the print action.
                                spOrg.setVisibility(organizationList.size() == 0 ? View.GONE : View.VISIBLE);
                                txtPrint.setVisibility(organizationList.size() == 0 ? View.GONE : View.VISIBLE);
                                lnrCreate.setVisibility(View.VISIBLE);

                                txtCreatedBy.setText(getString(R.string.created_by) + "\n" + (StringUtils.isEmpty(purchaseModel.getCreatedByUser()) ? "-" : purchaseModel.getCreatedByUser()));
                                txtModifiyBy.setText(getString(R.string.modified_by) + "\n" + (!StringUtils.isEmpty(purchaseModel.getModifiedByUser()) ? purchaseModel.getModifiedByUser() : "-"));
                                // Cleared before loadPurchaseOrderData, so a second load (as after
                                // a save) starts from an empty list.
                                materialItems.clear();

                                loadPurchaseOrderData();

                                designList.clear();
                                designAdapter.f().clear();
                                // designList now refers to the model's list and may be null. In
                                // that case the adapter stays empty.
                                designList = purchaseModel.getDesign();
                                if (designList != null) {
                                    designAdapter.a((Collection) designList);
                                    designAdapter.d();
                                }

                                // The design views are only made visible here. An empty list
                                // leaves their current visibility as it was.
                                if (designList != null && designList.size() > 0) {
                                    rvDesign.setVisibility(View.VISIBLE);
                                    cardDesign.setVisibility(View.VISIBLE);
                                }

                                materialAdapter.d();
                                if (purchaseModel.getPurchaseInwardsList() != null &&
                                        purchaseModel.getPurchaseInwardsList().size() > 0) {
                                    lnrInward.setVisibility(View.VISIBLE);
                                    inwardAdapter = new PurchaseInwardAdapter2(CreatePurchaseOrderActivity.this, purchaseModel.getPurchaseInwardsList(), "");
                                    rvInward.setAdapter(inwardAdapter);
                                    inwardAdapter.a((com.chad.library.a.a.c_2.f_2) (adapter, view, position) -> {
                                        // The position is checked against the adapter's data
                                        // before the cast and get, so a stale position opens
                                        // nothing.
                                        if (view.getId() == R.id.lnr_order_details && position < adapter.f().size()) {
                                            Intent intent = new Intent(CreatePurchaseOrderActivity.this, CreatePurchaseInwardActivity.class);
                                            intent.putExtra("extra_id", ((PurchaseModel) adapter.f().get(position)).getPurchaseMasterId());
                                            // Opened for a result with request code 23.
                                            startActivityForResult(intent, 23);
                                        }
                                    });
                                } else {
                                    lnrInward.setVisibility(View.GONE);
                                }
                                invalidateOptionsMenu();

                                // The pending buttons appear only when status is not 4 and this is
                                // not a copy. This method never hides them.
                                if (purchaseModel.getStatus() != 4 && !isCopyMode) {
                                    btnPendingInfo.setVisibility(View.VISIBLE);
                                    btnPandingDtls.setVisibility(View.VISIBLE);
                                }
                                // The progress indicator is hidden before totals, prices and stock
                                // are refreshed. fetchItemStock starts its own request afterwards.
                                showProgress(false);

                                updateTotalDesign();
                                refreshDesignPrices();

                                fetchItemStock(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showProgress(false);
                            }
                        } else {
                            errorTitleText.setText(getString(R.string.something_went_wrong));
                            retryButton.setText(getString(R.string.try_again));
                            errorLayout.setVisibility(View.VISIBLE);
                            showProgress(false);
                        }
                    }
                }
            });
        } else {
            showNoConnectivity();
        }
    }

    /**
     * The result is set and the activity finished 300 ms later, on the looper of the thread that
     * calls this.
     */
    private void closeWithResult() {
        new Handler().postDelayed(() -> {
            setResult(Activity.RESULT_OK);
            finish();
        }, 300);
    }

    /**
     * Index of the next image to handle. It is shared by the material and note passes and reset to
     * 0 between them.
     */
    private int uploadedImageCount = 0;

    // Uploads the local material images one at a time, then the note images, then finishes the save.
    private void uploadNextImage() {
        // A local image is passed to uploadMedia, and this method then returns without advancing
        // the index. A name containing "http" counts as already uploaded and is skipped by
        // recursing once per image.
        if (imageList != null && uploadedImageCount <= imageList.size() - 1) {
            if (!imageList.get(uploadedImageCount).getImageName().contains("http")) {
                uploadMedia(imageList.get(uploadedImageCount).getImageName(), imageList.get(uploadedImageCount).getMaterialId());
            } else {
                uploadedImageCount++;
                uploadNextImage();
            }
        } else {
            // Runs only after every material image has been handled, or when imageList is null.
            if (noteImageList != null && noteImageList.size() > 0) {
                uploadedImageCount = 0;
                uploadNoteImages();
            } else {
                showProgress(false);
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.success_save), "", 2, null, false);
                // The save button's label decides the path. "Update" means an existing order, so
                // the screen closes. Otherwise the new order is reloaded and the screen switches
                // to update mode.
                if (btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.update))) {
                    closeWithResult();
                } else {
                    fetchPurchaseDetail();
                    setupUpdateMode();

                    // The counter grows once per created order, only until the app is marked as
                    // rated. From the third creation on, every creation posts trackCreation.
                    if (!PrefsStore.getBoolean("key_have_already_rated_app", false)) {
                        PrefsStore.setInt("key_porder_created_count", PrefsStore.getIntOrZero("key_porder_created_count") + 1);
                        if (PrefsStore.getIntOrZero("key_porder_created_count") >= 3) {
                            // Posted rather than called directly, and skipped if the activity is
                            // finishing by the time it runs.
                            new Handler().post(() -> {
                                if (!isFinishing()) {
                                    new AppRater().trackCreation(CreatePurchaseOrderActivity.this, 5);
                                }
                            });
                        }
                    }
                }
            }
        }
    }
}
