package com.fentador.packingslip;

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
import com.google.gson.Gson;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnScrollStateListener;
import com.fentador.R;
import com.fentador.ItemCallback;
import com.fentador.StringCallback;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.DeliveryInfoDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.PackingSlipModel;
import com.fentador.OnItemDeleteListener;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.order.OrderDesignAdapter;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for viewing and editing one packing slip. It loads the slip by packingSlipId, fills the
 * design and material lists and the organization picker, and uploads pending note images after a
 * save.
 */
public class CreatePackingSlipActivity extends BaseToolbarActivity implements
        StringCallback, View.OnFocusChangeListener,
        DeliveryInfoDialogFragment.DeliveryInfoListener, JobslipActionListener,
        OnItemChildClickListener, OnItemDeleteListener, AddTakaDialogFragment.TakaSaveListener,
        PackingSlipDesignAdapter.TotalChangeListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener {

    TextView txt_invoice;
    RecyclerView rvDesign;
    LinearLayout cardDesign;
    LinearLayout lnrCreate;
    RecyclerView rvMaterial;
    RelativeLayout lnrMain;
    TextView txtModifiyBy;
    TextView txt_print;
    AppCompatSpinner sp_org;
    TextView txtCreatedBy;
    Button btnSave;
    private List<OrderDesignModel> designList = new ArrayList<>();
    ArrayList<ImageModel> imageList;
    private boolean isReadOnly;
    private RawMaterialAdapter materialAdapter;
    private PackingSlipModel packingSlip;
    private String packingSlipId = "0";
    private String pendingValue = "";
    private ArrayList<MaterialExpandableItem> materialList = new ArrayList<>();
    private int currentPage = 0;
    private String masterData;
    private ArrayList<OrganizationModel> organizationList;
    private String customerName;
    private PackingSlipDesignAdapter designAdapter;
    private MaterialMaster selectedMaterial;
    private int selectedDesignIndex = -1;
    private int selectedPosition = 0;
    private boolean hasPendingDelete = false;
    private String customerOrgId = "0";
    private boolean isEditable = true;
    private String currentId = "";
    /**
     * Without a network it shows the no-connectivity state and makes no request. Otherwise the
     * progress indicator stays up until the callback runs.
     */
    private void fetchPackingSlip() {
        if (!StringUtils.isNetworkAvailable(this)) {
            showNoConnectivity();
            return;
        }
        toggleProgress(true);

        ApiClient.enqueue("getPackingSlip", JobCardApplication
                .getApiClient()
                .getPackingSlipDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                        packingSlipId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                toggleProgress(false);
                if (errorResponse != null) {
                    errorTitleText.setText(getString(R.string.something_went_wrong));
                    retryButton.setText(getString(R.string.try_again));
                    errorLayout.setVisibility(View.VISIBLE);
                } else if (response != null && response.getData() != null) {


                    Logger.logErrorTrace(response.toString());
                    try {

                        //valid data response

                        errorLayout.setVisibility(View.GONE);

                        JSONObject object = new JSONObject(response.getData().toString());
                        Gson gson = new Gson();
                        packingSlip = gson.fromJson(object
                                .toString(), PackingSlipModel.class);

                        isEditable = JobSlipPreviewKt.isDateAllowed(3, packingSlip.getPackingSlipDate());


                        // If the response has no "manual_packing_slip_no" key, pendingValue keeps
                        // whatever it held before (initially ""). A refetch can therefore carry
                        // over the previous manual number.
                        if (object.has("manual_packing_slip_no")) {
                            pendingValue = object.optString("manual_packing_slip_no");
                        }

                        packingSlip.setManualpackingslipNumber(pendingValue != null ? pendingValue : "");

                        customerOrgId = packingSlip.getCustomerOrgId();
                        customerName = packingSlip.getAgentOrgId();
                        lnrCreate.setVisibility(View.VISIBLE);
                        populateFields();
                        txt_invoice.setVisibility(View.VISIBLE);

                        txtCreatedBy.setText(getString(R.string.created_by)
                                + "\n" + (StringUtils.isEmpty(packingSlip.getCreatedByUser()) ? "-" : packingSlip.getCreatedByUser()));

                        txtModifiyBy.setText(getString(R.string.modified_by)
                                + "\n" + (!StringUtils.isEmpty(packingSlip.getModifiedByUser()) ? packingSlip.getModifiedByUser() : "-"));

                        // Both lists are cleared before the reference is swapped. If the slip has
                        // no designs (null), the adapter is left empty rather than showing stale
                        // rows.
                        designList.clear();
                        designAdapter.getItems().clear();
                        designList = packingSlip.getDesign();
                        if (designList != null) {
                            designAdapter.setItems(designList);
                            designAdapter.setPackingMode(true);
                            designAdapter.setEditable(true);

                            designAdapter.setShowImages(true);
                            designAdapter.setShowTotals(true);
                            designAdapter.refresh();
                        }
                        // These views are only switched to visible here and never hidden, so an
                        // empty refetch leaves them as they were.
                        if (designList != null && designList.size() > 0) {

                            rvDesign.setVisibility(View.VISIBLE);
                            cardDesign.setVisibility(View.VISIBLE);
                        }

                        // A new material adapter is built on every fetch around the same
                        // materialList instance.
                        if (materialList != null) {
                            materialAdapter = new RawMaterialAdapter(CreatePackingSlipActivity.this, materialList, CreatePackingSlipActivity.this);
                            rvMaterial.setAdapter(materialAdapter);
                            materialAdapter.setPurchaseOrder(false);
                            materialAdapter.setInwardMode(true);
                            materialAdapter.setShowNotes(true);
                            materialAdapter.setShowTotalStock(true);
                            // Remove controls appear if the user has either the edit or the add
                            // right for packing slips.
                            materialAdapter.setShowRemove(AppUtils.hasUserRight("packingslip", "can_edit") || AppUtils.hasUserRight("packingslip", "can_add"));
                            materialAdapter.refresh();
                        }

                        if (materialList != null && materialList.size() > 0) {
                            rvMaterial.setVisibility(View.VISIBLE);
                        }
                        organizationList = new ArrayList<>();


                        // masterData changes only when "other_org_id" is non-empty. Otherwise the
                        // earlier value is still used for matching below.
                        if (!StringUtils.isEmpty(object.optString("other_org_id"))) {
                            masterData = object.optString("other_org_id");
                        }

                        // "organization_names" holds a JSON array encoded as a string, so it is
                        // parsed a second time. The picker is set up only when that string is
                        // non-empty.
                        if (!StringUtils.isEmpty(object.optString("organization_names"))) {
                            JSONArray jsonArray = new JSONArray(object.optString("organization_names"));

                            Logger.logErrorTrace("jsonArray" + jsonArray);
                            int i = 0;
                            int position = 0;
                            for (i = 0; i < jsonArray.length(); i++) {
                                OrganizationModel model = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), OrganizationModel.class);
                                organizationList.add(model);
                                // The match is case-insensitive, and a later matching entry
                                // overrides an earlier one. With no match, the picker starts at
                                // index 0.
                                if (!StringUtils.isEmpty(masterData) && masterData.equalsIgnoreCase(model.getOtherOrgId())) {
                                    position = i;
                                }
                            }


                            setupOrganizationSpinner(position);

                        }

                        if (organizationList == null) {
                            organizationList = new ArrayList<>();
                        }
                        // With no organizations, the picker and the print action are both hidden.
                        sp_org.setVisibility(organizationList.size() == 0 ? View.GONE : View.VISIBLE);
                        txt_print.setVisibility(organizationList.size() == 0 ? View.GONE : View.VISIBLE);


                        fetchItemStock(false);
                        updateTotalDesign();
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
     * Returns RESULT_OK and closes after a 300 ms delay.
     */
    private void finishAfterDelay() {
        new Handler().postDelayed(() -> {
            setResult(RESULT_OK);
            finish();
        }, 300);
    }

    // Uploads the local images one after another, then completes the save
    private void saveNextImage() {
        // currentPage is the index of the next image. The method ends once it passes the last
        // index, e.g. size 3 stops at currentPage 3. A null or empty list finishes at once, since
        // 0 > -1.
        if (imageList == null || currentPage > imageList.size() - 1) {
            setSaveEnabled(true);
            toggleProgress(false);
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.success_save), "", 2, null, false);

            showOrderMessage();

            // The button label decides the follow-up. An update closes with RESULT_OK, while a new
            // slip opens the direct packing slip screen for the saved id under request code 31.
            if (btnSave.getText().toString().trim().equalsIgnoreCase(getString(R.string.update))) {
                new Handler().postDelayed(() -> {
                    setResult(RESULT_OK);
                    finish();
                }, 300);
            } else {
                Intent intent = new Intent(this, CreateDirectPackingSlipActivity.class);
                intent.putExtra("extra_id", packingSlip.getPackingslipId());
                intent.putExtra("extra_is_packing", true);

                startActivityForResult(intent, 31);
            }
        } else {
            setSaveEnabled(true);

            // Names containing "http" are treated as already uploaded and skipped. Each skip
            // recurses once, so a long run of remote images grows the call stack.
            if (!imageList.get(currentPage).getImageName().contains("http")) {
                uploadNoteImage(imageList.get(currentPage).getImageName(), imageList.get(currentPage).getTransactionTypeId(), imageList.get(currentPage).getGenType() == 6 ? 23 : 24, imageList.get(currentPage).getNoteId());
            } else {
                currentPage++;
                saveNextImage();
            }
        }
    }

}
