package com.fentador.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.c_2;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnSelectionListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.ItemCallback;
import com.fentador.StringCallback;
import com.fentador.R;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.ProgressRequestBody;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.CustomerModel;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
import com.fentador.size.SelectSizeActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import e.c.d.i_2;

import i.z;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    LinearLayout cardDesign;


    EditText edtDate;
    private boolean orderFlag;
    EditText edtExpectedDate;
    RecyclerView rvDesign;
    RecyclerView rvMaterial;
    TextView txtTotalOrderPcs;
    TextView txtTotalOrderPrice;

    ArrayList<ImageModel> imageList;
    private ArrayList<UnitsMaster> unitsList;
    private Dialog progressDialog;
    private String customerId2 = "";
    private boolean hasSizes;
    private OrderDesignAdapter designAdapter ;
    private CustomerModel customerModel;
    private boolean isSaving;
    private boolean isCopyMode;
    private boolean isBalePending;

    private boolean        baleFetched;
    /**
     * -1 means no design is selected.
     */
    private int            selectedDesignPosition = -1;
    LinearLayout           lnrPlayTrainingVideo;
    private double totalAmount = 0.0;
    private double designQuantity = 0.0;
    private String customerId = "";
    private List<OrderDesignModel> designList =  new ArrayList<>();
    private boolean        isInvoiceGenerated = false;
    int        imageIndex        = 0;
    private int            selectedDesignIndex = -1;
    private int            pendingDesignIndex  = -1;
    private String         pendingText         = "";
    private String         orderId             = "0";
    private String         masterId            = "";
    private ArrayList<MaterialExpandableItem> materialItems       = new ArrayList<>();
    private boolean                           isDeleteAllowed     = true;
    /**
     * -1 means no material is selected. onUnitSelected indexes materialItems with
     * changeMaterialIndex directly.
     */
    public int selectedSizeIndex = 0, changeMaterialIndex = -1;
    private PopupWindow popupWindow = null;
    private String lastQuery = "";
    private i_2 designAdapter2;
    private i_2                       colorAdapter;
    private RawMaterialAdapter        materialAdapter2;
    RelativeLayout lnrMain;
    private boolean isLrMode;
    private String customerPhone;

    /**
     * The design and colour positions are saved so the result for request code 28 can be written
     * back to the right row. extra_job_rate is the inverse of isBalePending.
     */
    @Override
    public void onSelectSize(final int designPosition, final int lastPosition) {
        if (!AppUtils.handleExpiredUser(this)) {
            selectedDesignIndex = designPosition;
            selectedDesignPosition = designPosition;
            pendingDesignIndex = lastPosition;
            isInvoiceGenerated = false;
            clearCurrentFocus();
            Intent intent = new Intent(AddNewOrderActivity.this, SelectSizeActivity.class);

            intent.putExtra("extra_is_settings", false);
            intent.putExtra("extra_is_from_design", false);
            intent.putExtra("extra_job_rate", !isBalePending);
            intent.putExtra("extra_is_order", true);
            intent.putExtra("extra_design_id", designAdapter.getDesigns().get(designPosition).getDesignId());
            // The colour id is sent only when the colour list exists and lastPosition is inside
            // it.
            if (designAdapter.getDesigns().get(designPosition).getColorList() != null && lastPosition < designAdapter.getDesigns().get(designPosition).getColorList().size()) {
                intent.putExtra("extra_jobslip_des_color_id", designAdapter.getDesigns().get(designPosition).getColorList().get(lastPosition).getColor().getColorId());
            }
            intent.putExtra("extra_data", getSizeList2(designPosition, lastPosition));
            startActivityForResult(intent, 28);

        }


    }

    /**
     * The final flag passed to confirmDeleteColor is true when the row has no orderDetailsId yet,
     * and false when it already exists on the server. Out-of-range positions are ignored without
     * feedback.
     */
    @Override
    public void onDeleteItem(int designPosition, int colorPosition, int sizePosition) {
        if (!AppUtils.handleExpiredUser(this)) {
            if (isDeleteAllowed) {

                if (designPosition < designAdapter.getDesigns().size()) {
                    ArrayList<ColorExpandableItem> dataList = designAdapter.getDesigns().get(designPosition).getColorList();
                    if (colorPosition < dataList.size()) {
                        if (hasSizes) {
                            if (sizePosition < dataList.get(colorPosition).getColor().getSizeList().size()) {
                                if (StringUtils.isEmpty(dataList.get(colorPosition).getColor().getSizeList().get(sizePosition).getOrderDetailsId())) {
                                    confirmDeleteColor(designPosition, colorPosition, sizePosition, dataList, true);
                                } else {
                                    confirmDeleteColor(designPosition, colorPosition, sizePosition, dataList, false);
                                }
                            } else if (dataList.get(colorPosition).getColor().getSizeList().isEmpty()) {
                                confirmDeleteColor(designPosition, colorPosition, -1, dataList, true);
                            }
                        } else {
                            if (StringUtils.isEmpty(dataList.get(colorPosition).getColor().getOrderDetailsId())) {
                                confirmDeleteColor(designPosition, colorPosition, -1, dataList, true);
                            } else {
                                confirmDeleteColor(designPosition, colorPosition, -1, dataList, false);
                            }
                        }
                    }
                }
            } else {
                AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
            }
        }
    }


    /**
     * changeMaterialIndex must point at a valid material before this runs, since it is used as an
     * index directly. Switching to a different unit clears taka data and break quantity, because
     * those were entered against the previous unit.
     */
    @Override
    public void onUnitSelected(int position) {
        MaterialExpandableItem materialModel = materialItems.get(changeMaterialIndex);
        if (materialModel.getMaterial().getUnitId() != unitsList.get(position).getUnitId()) {
            materialModel.getMaterial().setTakaData("");
            materialModel.getMaterial().setBreakQuantity("");
        }
        materialModel.getMaterial().setUnitName(unitsList.get(position).getUnitName());
        materialModel.getMaterial().setUnitId(unitsList.get(position).getUnitId());
        materialModel.getMaterial().setTakaAvailable(unitsList.get(position).isTakaActive());
        if (!AppUtils.isCollectionEmpty(materialItems)) {
            if (materialItems.get(changeMaterialIndex).getMaterial().getColorList().size() > 0) {
                ArrayList<ColorExpandableItem> dataList = materialItems.get(changeMaterialIndex).getMaterial().getColorList();

                // Only colours not yet saved to an order follow the new unit
                for (int i = 0; i < dataList.size(); i++) {
                    if (StringUtils.isEmpty(dataList.get(i).getColor().getOrderId())) {
                        if (dataList.get(i).getColor().getUnitId() != unitsList.get(position).getUnitId()) {
                            dataList.get(i).getColor().setTakaData("");
                            dataList.get(i).getColor().setBreakQuantity("");
                        }
                        dataList.get(i).getColor().setUnitId(unitsList.get(position).getUnitId());
                        dataList.get(i).getColor().setUnitName(unitsList.get(position).getUnitName());
                        dataList.get(i).getColor().setTakaAvailable(unitsList.get(position).isTakaActive());
                    }
                }
                // The same list object is stored as both the current and the old colour list.
                materialItems.get(changeMaterialIndex).getMaterial().setColorList(dataList);
                materialItems.get(changeMaterialIndex).getMaterial().setOldColorList(dataList);
            }
        }
        materialAdapter2.refreshItem(changeMaterialIndex);
        popupWindow.dismiss();
    }

    @Override
    public void onDownloadError() {
        AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.download_error), "", 1, null, false);
    }

    /**
     * Try again resumes the upload chain at the current imageIndex. isBalePending picks the
     * packing-slip chain or the order chain, and it must match the chain that failed. Cancel
     * abandons the remaining images.
     */
    public void showErrorDialog(String msg, final String mediaId) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    showProgress(true);
                    if (isBalePending) {
                        uploadNextImage2();
                        break;
                    }

                    uploadNextImage();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    finishWithDelay();
                    break;
            }
        };
        AppUtils.showAlertDialog(AddNewOrderActivity.this, getString(R.string.error), msg, getString(R.string.try_again), getString(R.string.cancel), listener, true, true);
    }

    /**
     * The copy dialog is offered only when the source already has a quantity above zero. With
     * sizes, the first size of colour fromPosition is checked. Without sizes, there must be more
     * than one colour and the first colour must be filled.
     */
    @Override
    public void onItemRangeMoved(int position, int fromPosition, int toPosition) {
        if (!AppUtils.handleExpiredUser(this)) {
            if (position < designAdapter.getDesigns().size()) {
                if (hasSizes) {
                    // With sizes, toPosition is bounded by the size list of colour fromPosition,
                    // not by the colour list.
                    if (fromPosition < designAdapter.getDesigns().get(position).getColorList().size() && toPosition < designAdapter.getDesigns().get(position).getColorList().get(fromPosition).getColor().getSizeList().size()) {
                        if (designAdapter.getDesigns().get(position).getColorList().get(fromPosition).getColor().getSizeList().get(0).getQuantity() > 0)
                            showCopyDialog(position, fromPosition);
                    }
                } else {
                    if (designAdapter.getDesigns().get(position).getColorList() != null && designAdapter.getDesigns().get(position).getColorList().size() > 1 && designAdapter.getDesigns().get(position).getColorList().get(0).getColor().getColorQuantity() > 0) {
                        showCopyDialog(position, fromPosition);
                    }
                }
            }
        }
    }

    /**
     * Sums quantity, packed and settled amounts over the design's sizes and overwrites the
     * design-level values. For example, sizes of 4 and 6 give a quantity of 10. An empty size list
     * sets all three values to 0.
     */
    private void sumDesignTotals(OrderDesignModel designModel) {
        new OrderDesignModel();
        double serverQty = 0;
        double packedQty = 0;
        double settleQuantity = 0;

        for (int i = 0; i < designModel.getSizeModelData().size(); i++) {
            SizeModel dataModel = designModel.getSizeModelData().get(i);
            serverQty += dataModel.getQuantity();

            packedQty += dataModel.getPackedQuantity();

            settleQuantity += dataModel.getSettleQuantity();

        }
        designModel.setQuantity(serverQty);
        designModel.setPackedQuantity(packedQty);
        designModel.setSettleQuantity(settleQuantity);
    }

    /**
     * After an error response the method returns early, so the training-video row is hidden only
     * after a non-error response. A JSON parse failure stops the chain with the progress dialog
     * already hidden.
     */
    private void createPackingSlip(final i_2 paramsHeader, final i_2 paramsDetail, final i_2 paramsSize, final String action) {
        ApiClient.enqueue("createPackingSlip", JobCardApplication.getApiClient().addUpdatePackingslip(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), buildPackingSlipRequest(paramsHeader, paramsDetail, paramsSize, action)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                showProgress(false);
                if (errorResponse != null) {
                    AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                    return;
                } else {
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logError("response", " = " + baseResponse);
                        try {
                            JSONObject data = new JSONObject(baseResponse.getData().toString());
                            if (data.has("packingSlip_number")) {
                                data.optString("packingSlip_number");
                            }
                            // masterId must be stored before uploadNextImage2 runs, because
                            // uploadMasterNoteImage attaches every note image to masterId;
                            // swapping these two lines would send the images against the old id.
                            masterId = data.optString("packingslip_id");
                            uploadNextImage2();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    }

                }
                lnrPlayTrainingVideo.setVisibility(View.GONE);
            }
        });
    }

    /**
     * isCopyMode decides which field receives the picked date: the expected date in copy mode, the
     * order date otherwise.
     */
    @Override
    public void onValueSelected(String formattedDate) {
        baleFetched = true;
        if (isCopyMode) {
            edtExpectedDate.setText(formattedDate);
        } else {
            edtDate.setText(formattedDate);

        }
    }

    @Override
    public String onSearchTextChanged(String number) {
        scheduleSearch(number);
        return number;
    }

    /**
     * The local list is changed only after the server confirms the delete. On a network or server
     * error the row stays on screen.
     */
    private void removeOrderDetail(final int designPosition, final boolean isMaterial) {
        if (!StringUtils.isNetworkAvailable(AddNewOrderActivity.this)) {
            AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        progressDialog = null;
        showProgress(true);
        // Detail type 2 is a material row, 1 a design row
        ApiClient.enqueue("delete_order_detail", JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderId, customerId2, isMaterial ? 2 : 1, null), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                showProgress(false);
                if (errorResponse != null) {
                    AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                } else {
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logError("response", " = " + baseResponse);
                        try {
                            JSONObject data = new JSONObject(baseResponse.getData().toString());
                            if (isMaterial) {
                                materialAdapter2.setFocusedPosition(-1);
                                if (designPosition < materialItems.size()) {
                                    materialItems.remove(designPosition);
                                }
                                materialAdapter2.refresh();

                                if (materialItems.size() == 0) {
                                    rvMaterial.setVisibility(View.GONE);
                                    colorAdapter = null;
                                }
                            } else {
                                // While lastQuery is longer than one character, removeDesign
                                // handles the removal instead of removing by adapter position.
                                // This branch skips the total and empty-state updates below.
                                if (!StringUtils.isEmpty(lastQuery) && lastQuery.length() > 1 && designPosition < designAdapter.getDesigns().size()) {
                                    removeDesign(designPosition);
                                } else {
                                    if (designPosition < designAdapter.getDesigns().size()) {
                                        designAdapter.removeAt(designPosition);
                                    }

                                    designAdapter.refresh();
                                    designList = designAdapter.getDesigns();

                                    // Once the last design is gone, the design views and total
                                    // labels are hidden and designAdapter2 is dropped.
                                    if (designList.size() == 0) {
                                        rvDesign.setVisibility(View.GONE);
                                        cardDesign.setVisibility(View.GONE);
                                        designAdapter2 = null;
                                        txtTotalOrderPcs.setVisibility(View.GONE);
                                        txtTotalOrderPrice.setVisibility(View.GONE);
                                    }
                                    updateTotalAmounts(designList);
                                    updateTotalDesignCount();
                                    // Clearing customerId2 after a server-side design delete sends
                                    // later confirmed deletes down the local-only branch in
                                    // confirmDeleteOrderDetail, which makes no server call while
                                    // customerId2 is empty.
                                    customerId2 = "";
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    }
                }
            }
        });
    }

    public void confirmDeleteOrderDetail(final int designPosition, final boolean isMaterial) {
        if (!AppUtils.handleExpiredUser(this)) {
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        baleFetched = true;
                        isLrMode = true;
                        // An empty customerId2 means nothing was saved on the server, so the row
                        // is only removed locally. Otherwise removal waits for the server call.
                        if (!StringUtils.isEmpty(customerId2)) {
                            removeOrderDetail(designPosition, isMaterial);
                        } else {
                            if (isMaterial) {
                                materialAdapter2.setFocusedPosition(-1);
                                if (designPosition < materialItems.size()) {
                                    materialItems.remove(designPosition);
                                }
                                materialAdapter2.refresh();

                                if (materialItems.size() == 0) {
                                    rvMaterial.setVisibility(View.GONE);
                                    colorAdapter = null;
                                }
                            } else {
                                if (!StringUtils.isEmpty(lastQuery) && lastQuery.length() > 1 && designPosition < designAdapter.getDesigns().size()) {
                                    removeDesign(designPosition);

                                } else {
                                    designAdapter.removeAt(designPosition);
                                    designAdapter.refresh();
                                    designList = designAdapter.getDesigns();

                                    if (designList.size() == 0) {
                                        rvDesign.setVisibility(View.GONE);
                                        cardDesign.setVisibility(View.GONE);
                                        designAdapter2 = null;
                                    }
                                    updateTotalAmounts(designList);
                                    updateTotalDesignCount();
                                }
                            }
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            };
            AppUtils.showAlertDialog(AddNewOrderActivity.this, getString(R.string.delete), getString(R.string.delete_order_details), getString(R.string.yes), getString(R.string.no), listener, true, true);
        }
    }

    /**
     * The same list object becomes both the old and the current size list. The design's size total
     * comes from sumPositiveQuantity before the order totals are refreshed.
     */
    private void updateDesignSizes(int position, ArrayList<SizeModel> sizeList) {

        designAdapter.getDesigns().get(position).setOldSizeList(sizeList);
        designAdapter.getDesigns().get(position).setSizeModelData(sizeList);
        double count = JobSlipPreviewKt.sumPositiveQuantity(sizeList);
        designAdapter.getDesigns().get(position).setTotalSizeQuantity(count);
        updateTotalAmounts(designAdapter.getDesigns());
    }

    /**
     * Despite its name, totalAmount holds a piece count here. It is reset to zero on each call, so
     * the result always reflects only the list passed in.
     */
    private void updateTotalAmounts(List<OrderDesignModel> designList) {
        totalAmount = 0;

        if (hasSizes) {
            for (int i = 0; i < designList.size(); i++) {
                // While not saving, each design's own size list is summed; while saving, the
                // per-colour size lists are summed instead. Both branches must describe the same
                // quantities, or the total changes when isSaving flips.
                if (!isSaving) {
                    double quantity = JobSlipPreviewKt.sumPositiveQuantity(designList.get(i).getSizeModelData());
                    totalAmount += quantity;
                } else {
                    for (int j = 0; j < designList.get(i).getColorList().size(); j++) {
                        if (designList.get(i).getColorList().get(j).getColor().getSizeList() != null && designList.get(i).getColorList().get(j).getColor().getSizeList().size() > 0) {
                            double quantity = JobSlipPreviewKt.sumPositiveQuantity(designList.get(i).getColorList().get(j).getColor().getSizeList());
                            totalAmount += quantity;
                        }
                    }
                }
            }
        } else {
            if (designList != null && designList.size() > 0) {
                for (int i = 0; i < designList.size(); i++) {
                    // A design whose only colour has id "701" contributes its design-level
                    // quantity instead of the colour sum. Every other design, including one with a
                    // null colour list, goes through sumColorQuantity.
                    if (designList.get(i).getColorList() != null && designList.get(i).getColorList().size() == 1 && designList.get(i).getColorList().get(0).getColor().getColorId().equalsIgnoreCase("701")) {
                        totalAmount += designList.get(i).getQuantity();
                    } else {
                        double quantity = JobSlipPreviewKt.sumColorQuantity(designList.get(i).getColorList());
                        totalAmount += quantity;
                    }
                }
            }
        }

        // The pieces label is hidden while the total is zero.
        txtTotalOrderPcs.setVisibility(totalAmount > 0 ? View.VISIBLE : View.GONE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalAmount)));
        refreshTotals();
    }

    /**
     * An empty colour list also zeroes the design quantity. The colour total is recomputed only
     * with sizes, and only when lastPosition is still inside the new list.
     */
    private void setDesignColorList(int designPosition, int lastPosition, ArrayList<ColorExpandableItem> colorList) {
        designAdapter.getDesigns().get(designPosition).setColorList(colorList);
        if (colorList.isEmpty()) {
            designAdapter.getDesigns().get(designPosition).setQuantity(0);
        }
        if (hasSizes) {
            if (!designAdapter.getDesigns().get(designPosition).getColorList().isEmpty() && lastPosition < designAdapter.getDesigns().get(designPosition).getColorList().size()) {
                designAdapter.getDesigns().get(designPosition).getColorList().get(lastPosition).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(colorList.get(lastPosition).getColor().getSizeList()));
            }
        }
        // Order totals are refreshed first, then this design's total, then its row is redrawn.
        updateTotalAmounts(designAdapter.getDesigns());
        updateDesignTotal(designPosition);
        designAdapter.refreshItem(designPosition);
    }

    /**
     * Images upload one at a time. Each success bumps imageIndex and calls uploadNextImage for the
     * next one. On an error imageIndex is not advanced, so Try again in showErrorDialog resends
     * the same image.
     */
    private void uploadOrderNoteImage(final String filesPath, final String imageId, final int type, final String textNote) {
        z.c_2 multipartBody = ProgressRequestBody.createMultipartBodyPart(new File(filesPath), null);
        ApiClient.enqueue("upload_media", JobCardApplication.getApiClient()
                .uploadNotesImages(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), type, imageId,
                        multipartBody, 1, orderId, textNote, ""), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    showProgress(false);
                    showErrorDialog(errorResponse.getMessage(), imageId);
                } else {
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logErrorTrace(baseResponse.toString());

                        try {
                            JSONObject data = new JSONObject(baseResponse.getData().toString());
                            // Progress is hidden when the image at the last index finishes. The
                            // check runs before imageIndex is incremented. For example, with 3
                            // images it fires when imageIndex is 2.
                            if (imageList != null && imageIndex == imageList.size() - 1) {
                                showProgress(false);
                            }
                            imageIndex++;
                            uploadNextImage();
                        } catch (JSONException e) {
                            showProgress(false);
                            e.printStackTrace();
                        }
                    } else {
                        showProgress(false);
                        showErrorDialog(getString(R.string.something_went_wrong), imageId);
                    }
                }
            }
        });
    }

    /**
     * Applies to the material at selectedSizeIndex. The one amount is written as total, average
     * and received quantity. Break quantity is set before takaData, so formatBreakQuantity is
     * given the material with the new weight already in place.
     */
    @Override
    public void onSave(String weight, double amount) {
        MaterialExpandableItem materialExpandableItem = materialItems.get(selectedSizeIndex);
        materialExpandableItem.getMaterial().setTotalQuantity(amount);
        materialExpandableItem.getMaterial().setAvgQuantity(amount);
        materialExpandableItem.getMaterial().setRecievedQuantity(amount);
        materialExpandableItem.getMaterial().setBreakQuantity(weight);
        materialExpandableItem.getMaterial().setTakaData(AppUtils.formatBreakQuantity(materialExpandableItem.getMaterial()));

        materialAdapter2.refreshItem(selectedSizeIndex);
    }

    /**
     * This does the same as uploadOrderNoteImage, but the images are attached to the packing slip
     * id in masterId and the chain continues through uploadNextImage2.
     */
    private void uploadMasterNoteImage(final String filesPath, final String imageId, final int type, final String textNote) {
        z.c_2 multipartBody = ProgressRequestBody.createMultipartBodyPart(new File(filesPath), null);
        ApiClient.enqueue("upload_media", JobCardApplication.getApiClient()
                .uploadNotesImages(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), type, imageId,
                        multipartBody, 1, masterId, textNote, ""), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    showProgress(false);
                    showErrorDialog(errorResponse.getMessage(), imageId);
                } else {
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logErrorTrace(baseResponse.toString());

                        try {
                            JSONObject data = new JSONObject(baseResponse.getData().toString());
                            if (imageList != null && imageIndex == imageList.size() - 1) {
                                showProgress(false);
                            }
                            imageIndex++;
                            uploadNextImage2();
                        } catch (JSONException e) {
                            showProgress(false);
                            e.printStackTrace();
                        }
                    } else {
                        showProgress(false);
                        showErrorDialog(getString(R.string.something_went_wrong), imageId);
                    }
                }
            }
        });
    }

    @Override
    public void updateTotalPrice(double price) {
        refreshTotals();
    }

    /**
     * Broadcasts the photo's Uri so the media scanner indexes the new file.
     */
    private void scanMediaFile(Uri photoUri) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(photoUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Only quantities above zero are counted. For example, sizes of 3, -1 and 5 give a total of 8.
     * designQuantity is added to on every call and never reset here, so a caller summing several
     * designs must zero it first. A null or empty colour list sets the design total to 0 and
     * leaves designQuantity unchanged.
     */
    private void calculateSizeTotal(OrderDesignModel orderModel) {
        ArrayList<ColorExpandableItem> colorList = orderModel.getColorList();
        if (colorList != null && colorList.size() > 0) {
            double total = 0;

            for (int i = 0; i < colorList.size(); i++) {
                ArrayList<SizeModel> sizeModels = colorList.get(i).getColor().getSizeList();
                if (sizeModels != null && sizeModels.size() > 0) {
                    for (int j = 0; j < sizeModels.size(); j++) {
                        if (sizeModels.get(j).getQuantity() > 0) {
                            total += sizeModels.get(j).getQuantity();
                        }
                    }
                    double sizeColorTotal = JobSlipPreviewKt.sumPositiveQuantity(sizeModels);
                    colorList.get(i).getColor().setColorTotal(sizeColorTotal);
                }
            }
            orderModel.setTotalSizeQuantity(total);
            designQuantity += total;
        } else {
            orderModel.setTotalSizeQuantity(0);
        }
    }


}
