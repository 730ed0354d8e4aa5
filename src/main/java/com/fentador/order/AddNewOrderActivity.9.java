package com.fentador.order;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.c_2;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.GetItemStockRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.SelectMaterialActivity;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderSettleModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.SettleOrderMultiItem;
import com.fentador.model.SizeModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.Constants;
import com.fentador.utils.PrefsStore;

import e.c.d.f_2;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewOrderActivity extends BaseToolbarActivity implements StringCallback, ItemCallback, JobslipActionListener, View.OnFocusChangeListener,
        SettleDialogFragment.SettleListener, OnPositionChangeListener, OnSelectionListener, c_2.i_2,
        OnScrollStateListener, OnItemChildClickListener, OrderDesignAdapter.OrderTotalsListener, OnItemDeleteListener,
        OnRefreshListener, AddTakaDialogFragment.TakaSaveListener {

    boolean isNewOrder;
    private Dialog progressDialog;
    private ArrayList<OrganizationModel> orgList;
    private boolean isLoading = false;
    private double discount = 0;

    private SettleOrderMultiAdapter settleAdapter = null;
    private String otherOrgId = "";
    AppCompatSpinner sp_org;
    private int currentPage2 = 0, loadedCount = 0, maxRetries = 5;
    private long lastClickTime = 0;
    private OrderDesignAdapter designAdapter;
    private RawMaterialAdapter materialAdapter2;
    private boolean isColorMode2, isSaving, isLoadingMore;
    /**
     * -1 marks that no design is selected or pending.
     */
    private int itemCount = 0, selectedDesignPosition = -1, pendingDesignIndex = -1;
    /**
     * orderId starts as "0" until an order is loaded or saved.
     */
    private String customerId = "", customerId2 = "", customerName = "", orderId = "0", orderQrCode;
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private boolean isDeleteAllowed = true, isColorChanged = false, isBelaSwitchOn = false,
            isBalePending, isCopyOrder = false, hasMoreData = false;
    public int changeMaterialIndex = -1;
    private ArrayList<String> selectedDesignIds = new ArrayList<>(), colorNames = new ArrayList<>();
    LinearLayout lnrSettle;
    RecyclerView rvSettle;
    RelativeLayout lnrMain;
    /**
     * currentPage also serves as the row count used to time the progress dialog after a stock
     * load.
     */
    private int actionMode = 0, currentPage = 1;
    private List<OrderDesignModel> designList = new ArrayList<>();
    TextView txt_print;

    private void loadOrderDetail(boolean isNewOrder) {
        if (!StringUtils.isNetworkAvailable(this)) {
            showNoConnectivity();
            return;
        }
        this.isNewOrder = (isNewOrder);
        // Cleared so that the following showProgress(true) opens a new dialog instead of
        // dismissing one still referenced from an earlier load.
        progressDialog = null;
        showProgress(true);
        ApiClient.execute("getOrderdetail", JobCardApplication.
                        getApiClient().getSalesOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderId),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse success) {
                        if (error != null) {
                            showProgress(false);
                            errorTitleText.setText(getString(R.string.something_went_wrong));
                            retryButton.setText(getString(R.string.try_again));
                            errorLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        errorLayout.setVisibility(View.GONE);
                        if (success == null || success.getData() == null) {
                            showProgress(false);
                            errorTitleText.setText(getString(R.string.something_went_wrong));
                            retryButton.setText(getString(R.string.try_again));
                            errorLayout.setVisibility(View.VISIBLE);
                        } else {
                            Logger.logError("response"," = "+success);
                            errorLayout.setVisibility(View.GONE);
                            // Order details are parsed by OrderDetailParseTask. The organization
                            // data below is read separately from the same payload.
                            new OrderDetailParseTask().execute(success.getData().toString());
                            configureUpdateMode();

                            try {
                                JSONObject jsonObject = new JSONObject(success.getData().toString());
                                int orgPos = 0;
                                orgList = new ArrayList<>();
                                // other_org_id is only overwritten when present, so a previously
                                // known value survives an empty field.
                                if (!StringUtils.isEmpty(jsonObject.optString("other_org_id")))
                                    otherOrgId = jsonObject.optString("other_org_id");
                                if (!StringUtils.isEmpty(jsonObject.optString("organization_names"))) {
                                    // organization_names arrives as a string holding a JSON array,
                                    // so it is read as a string and parsed again.
                                    JSONArray realArray = new JSONArray(jsonObject.optString("organization_names"));
                                    for (int index = 0; index < realArray.length(); index++) {
                                        OrganizationModel organizationModel = new f_2().a(realArray.optJSONObject(index).toString(), OrganizationModel.class);
                                        orgList.add(organizationModel);
                                        // The spinner selects the organization whose id matches
                                        // other_org_id, ignoring case. The last match wins, and it
                                        // falls back to the first entry when none match.
                                        if (!StringUtils.isEmpty(otherOrgId) && otherOrgId.equalsIgnoreCase(organizationModel.getOtherOrgId()))
                                            orgPos = index;
                                    }
                                    // The spinner is not rebuilt after a colour change, which
                                    // keeps the user's current choice.
                                    if (!isColorChanged)
                                        setupOrgSpinner(orgPos);
                                }
                                if (orgList == null)
                                    orgList = new ArrayList<>();
                                // The organization spinner and the print button are both hidden
                                // when the response lists no organizations.
                                sp_org.setVisibility(orgList.size() == 0 ? View.GONE : View.VISIBLE);
                                txt_print.setVisibility(orgList.size() == 0 ? View.GONE : View.VISIBLE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    /**
     * A true argument only opens a dialog when no dialog reference is held; any other call falls
     * to the dismiss branch. Dismissing does not clear the reference, so callers that want a fresh
     * spinner set progressDialog to null first.
     */
    public void showProgress(boolean show) {
        try {
            if (show && progressDialog == null)
                progressDialog = StringUtils.showProgressDialog(this, false);
            else StringUtils.dismissDialog(progressDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemDeleted(int position) {
        actionMode = 2;
        // The second argument is false only when the deleted position is 1.
        printOrderSlip2(false, position != 1, currentPage2, 0);
    }

    private ArrayList<SizeModel> getSizeList2(int designPosition, int colorPosition) {
        ArrayList<SizeModel> list = new ArrayList<>();
        // Out-of-range positions yield an empty list rather than throwing. Negative positions are
        // not checked.
        if (designPosition < designAdapter.getDataList().size() && colorPosition < designAdapter.getDataList().get(designPosition).getColorList().size())
            list = designAdapter.getDataList().get(designPosition).getColorList().get(colorPosition).getColor().getSizeList();
        return list;
    }

    private void showCopyDialog(int designPosition, int colorPosition) {
        StringUtils.hideKeyboard(this);
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (isColorMode2) {
                        ArrayList<SizeModel> list = designAdapter.getDataList().get(designPosition).getColorList().get(colorPosition).getColor().getSizeList();
                        Logger.logErrorTrace(" >>> " + list.size());
                        // The ArrayList copy is shallow, so setQuantity below also changes the
                        // SizeModel objects held by the original list.
                        ArrayList<SizeModel> newSizeList = new ArrayList<>(list);
                        if (newSizeList.size() > 0) {
                            // Every size takes the first size's quantity, and the colour total
                            // becomes that quantity times the number of sizes. For example, 3
                            // sizes with a first quantity of 4 give a total of 12.
                            double newTotal = 0, defaultQty = newSizeList.get(0).getQuantity();
                            for (int i = 0; i < newSizeList.size(); i++) {
                                newSizeList.get(i).setQuantity(defaultQty);
                                newTotal = newTotal + defaultQty;
                            }
                            designAdapter.getDataList().get(designPosition).getColorList().get(colorPosition).getColor().setColorTotal(newTotal);
                            updateDesignTotal(designPosition);

                            designAdapter.getDataList().get(designPosition).getColorList().get(colorPosition).getColor().setSizeList(newSizeList);
                            refreshDesignList(designAdapter.getDataList());
                        }
                        designAdapter.refreshItem(designPosition);
                    } else {
                        for (int index = 0; index < designAdapter.getDataList().get(designPosition).getColorList().size(); index++) {
                            // Card mode copies the first colour's colorQuantity into both
                            // colorQuantity and quantity of every colour of the design.
                            designAdapter.getDataList().get(designPosition).getColorList().get(index).getColor().setColorQuantity(designAdapter.getDataList().get(designPosition).getColorList().get(0).getColor().getColorQuantity());
                            designAdapter.getDataList().get(designPosition).getColorList().get(index).getColor().setQuantity(designAdapter.getDataList().get(designPosition).getColorList().get(0).getColor().getColorQuantity());
                        }

                        updateDesignTotal(designPosition);
                        refreshDesignList(designAdapter.getDataList());
                        designAdapter.refreshItem(designPosition);
                    }
                    // falls through to dismiss the dialog
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        final String message = getString(isColorMode2 ? R.string.copy_alert_single_color : R.string.copy_alert_single_card);

        AppUtils.showAlertDialog(this, getString(R.string.copy_design), message, getString(R.string.yes), getString(R.string.no), listener, true, true);
    }

    private void setupSettleList(final ArrayList<OrderSettleModel> orderSettleModels) {
        // Settlements are not shown for a pending bale or a copied order. Returning early also
        // leaves any earlier adapter and the settle section's visibility untouched.
        if ((orderSettleModels == null) || isBalePending || isCopyOrder)
            return;
        ArrayList<SettleOrderMultiItem> finalItems = JobSlipPreviewKt.buildSettleOrderItems(orderSettleModels);
        settleAdapter = new SettleOrderMultiAdapter(this, finalItems, isColorMode2);
        settleAdapter.isColorChanged = isColorChanged;
        rvSettle.setAdapter(settleAdapter);
        if (settleAdapter != null) {
            settleAdapter.a((c_2.f_2) (adapter, view, position) -> {
                // Both settle row actions, viewing details and opening the items, are blocked with
                // a snackbar when deleting is not allowed.
                if (isDeleteAllowed) {
                    switch (view.getId()) {
                        case R.id.txt_date_hdr:
                            if (settleAdapter.f().size() > 0) {
                                // The position is checked against the adapter's current data,
                                // since rows can change between the tap and the callback.
                                if (position < settleAdapter.f().size())
                                    showSettleDetails(getString(R.string.reason_to_settle), getString(R.string.settle_by), settleAdapter.f().get(position).getOrderSettleModel().getSettleBy(),
                                            settleAdapter.f().get(position).getOrderSettleModel().getSettleOrderTypeName(), settleAdapter.f().get(position).getOrderSettleModel().getSettleDescription()
                                            , AppUtils.formatDate(settleAdapter.f().get(position).getOrderSettleModel().getSettleDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
                            }
                            break;
                        case R.id.imgShowSettleItems:
                            if (settleAdapter.f().size() > 0) {
                                if (position < settleAdapter.f().size()) {
                                    Intent intent = new Intent(this, SettleOrderItemActivity.class);
                                    intent.putExtra(Constants.EXTRA_ORDER_ID, orderId);
                                    intent.putExtra(Constants.KEY_ORG_ID, customerId);
                                    intent.putExtra("extra_data", settleAdapter.f().get(position).getOrderSettleModel());
                                    // Request code 39 identifies the settle-items screen in the
                                    // result handler.
                                    startActivityForResult(intent, 39);
                                }
                            }
                            break;
                    }
                } else {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                }
            });
        }

        if (finalItems != null && finalItems.size() > 0) {
            lnrSettle.setVisibility(View.VISIBLE);
        } else {
            lnrSettle.setVisibility(View.GONE);
        }

    }

    private void loadItemStock(final boolean showProgress) {
        clearCurrentFocus();
        if (!StringUtils.isNetworkAvailable(this)) {
            showProgress(false);
            showNoConnectivity();
            return;
        }
        String designIds = "", materialIds = "";
        StringBuilder builder = new StringBuilder();
        // With the bela switch on, only the picked design ids and colour names are sent, with the
        // colour names in the materialIds field. Otherwise every design and material in the order
        // is sent.
        if (isBelaSwitchOn) {
            for (int index = 0; index < selectedDesignIds.size(); index++) {
                builder.append(selectedDesignIds.get(index));
                builder.append(",");
                designIds = builder.toString();
            }
            builder = new StringBuilder();
            for (int index = 0; index < colorNames.size(); index++) {
                builder.append(colorNames.get(index));
                builder.append(",");
                materialIds = builder.toString();
            }
        } else {
            for (int index = 0; index < designList.size(); index++) {
                builder.append(designList.get(index).getDesignId());
                builder.append(",");
                designIds = builder.toString();
            }

            builder = new StringBuilder();
            for (int index = 0; index < materialItems.size(); index++) {
                builder.append(materialItems.get(index).getMaterial().getMaterialId());
                builder.append(",");
                materialIds = builder.toString();
            }
        }

        // Every id is appended with a trailing comma, which is stripped here. For example, ids 12
        // and 15 become "12,15".
        if (!StringUtils.isEmpty(designIds) && designIds.endsWith(","))
            designIds = designIds.substring(0, designIds.length() - 1);
        if (!StringUtils.isEmpty(materialIds) && materialIds.endsWith(","))
            materialIds = materialIds.substring(0, materialIds.length() - 1);

        // Nothing to query, so the progress dialog is closed and no request is sent. The bela
        // selection is left in place in this case.
        if (StringUtils.isEmpty(designIds) && StringUtils.isEmpty(materialIds)) {
            showProgress(false);
            return;
        }

        final String finalDesignIds = designIds;
        if (showProgress)
            showProgress(true);
        Logger.logErrorTrace("designIds = " + designIds);
        Logger.logErrorTrace("materialIds = " + materialIds);
        ApiClient.execute("getItemStock", JobCardApplication.getApiClient()
                .getItemStock(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), new GetItemStockRequest(designIds, materialIds, "")), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse success) {
                if (error != null) {
                    showProgress(false);
                    AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                    designAdapter.refresh();
                    return;
                }

                currentPage = 0;
                if (success != null && success.getData() != null) {
                    Logger.logError("response itemstock", " = " + success);
                    try {
                        JSONObject jsonObject = new JSONObject(success.getData().toString());
                        JSONArray designArray = jsonObject.optJSONArray("design");
                        if (designArray != null && designArray.length() > 0) {
                            for (int index = 0; index < designList.size(); index++) {
                                for (int arrIndex = 0; arrIndex < designArray.length(); arrIndex++) {
                                    // A design matches a stock entry on item_type_id, ignoring
                                    // case. Only the first matching entry is applied because of
                                    // the break.
                                    if (designArray.optJSONObject(arrIndex).optString("item_type_id").equalsIgnoreCase(designList.get(index).getDesignId())) {
                                        designList.get(index).setTotalStock(designArray.optJSONObject(arrIndex).optDouble("total_stock"));
                                        designList.get(index).setTotalPendingOrder(designArray.optJSONObject(arrIndex).optDouble("total_pending_order_qty"));
                                        designList.get(index).setTotalInProductionQty(designArray.optJSONObject(arrIndex).optDouble("total_in_production_qty"));

                                        // Design sizes and colours only count toward the delay in
                                        // colour mode or while saving. Material colours below are
                                        // always counted.
                                        if (isColorMode2 || isSaving) {
                                            if (!AppUtils.isCollectionEmpty(designList.get(index).getSizeModelData())) {
                                                currentPage += designList.get(index).getSizeModelData().size();
                                            }
                                            if (!AppUtils.isCollectionEmpty(designList.get(index).getColorList())) {
                                                currentPage += designList.get(index).getColorList().size();
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                        // finalDesignIds holds the value after trimming, for use inside the
                        // callback. Designs are only redrawn when design ids were part of the
                        // request.
                        if (!StringUtils.isEmpty(finalDesignIds))
                            designAdapter.refresh();
                        JSONArray materialArray = jsonObject.optJSONArray("material");
                        if (materialArray != null && materialArray.length() > 0) {
                            for (int index = 0; index < materialItems.size(); index++) {
                                if (!AppUtils.isCollectionEmpty(materialItems.get(index).getMaterial().getColorList())) {
                                    currentPage += materialItems.get(index).getMaterial().getColorList().size();
                                }
                                for (int arrIndex = 0; arrIndex < materialArray.length(); arrIndex++) {
                                    if (materialArray.optJSONObject(arrIndex).optString("item_type_id").equalsIgnoreCase(materialItems.get(index).getMaterial().getMaterialId())) {
                                        materialItems.get(index).getMaterial().setTotalStock(materialArray.optJSONObject(arrIndex).optDouble("total_stock"));
                                        materialItems.get(index).getMaterial().setTotalPendingOrder(materialArray.optJSONObject(arrIndex).optDouble("total_pending_order_qty"));
                                        break;
                                    }
                                }
                            }
                            materialAdapter2.refresh();

                        }
                        clearCurrentFocus();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(AddNewOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    showProgress(false);
                }

                // The bela selection is one-shot: it is cleared after any non-error response, so
                // the next stock load uses the full lists again. On an error response it stays
                // set.
                if (isBelaSwitchOn) {
                    isBelaSwitchOn = false;
                    selectedDesignIds = new ArrayList<>();
                    colorNames = new ArrayList<>();
                }

                // currentPage is reused here as a count of rows to lay out. It is forced to at
                // least 1 so the delay below is never zero.
                if (currentPage == 0 || designList.size() == 0) {
                    currentPage = 1;
                } else if (currentPage == 0 && designList.size() > 0) {
                    currentPage = designList.size();
                }

                // keep the progress visible longer the more rows have to be laid out
                int delay = currentPage * 100;
                Logger.logErrorTrace("delay = " + delay);
                loadNextItemsPage();
                isLoadingMore = true;
                new Handler().postDelayed(() -> {
                    Logger.logErrorTrace("delay = " + delay);
                    showProgress(false);
                }, delay);
                uploadImages();
            }
        });
    }

    void handleSingleShare(Intent intent) {
        try {
            Uri sharedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            ArrayList<Uri> uris = new ArrayList<Uri>();
            // A single shared item is wrapped in a list so both share paths use the same upload
            // task.
            uris.add(sharedUri);
            new ImageUploadTask().execute(uris);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showChangeMaterialDialog(int materialPosition) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Stored before launching the picker so the result for request 43 knows which
                    // material entry to replace.
                    changeMaterialIndex = materialPosition;
                    dialog.dismiss();
                    startActivityForResult(new Intent(AddNewOrderActivity.this, SelectMaterialActivity.class)
                                    .putExtra("extra_is_purchase_inward", true),
                            43);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.change_material), getString(R.string.change_material_msg), getString(R.string.yes), getString(R.string.no), listener, true, true);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh on this screen runs the save flow.
        onSaveClick();
    }

    private ArrayList<ColorExpandableItem> prepareColorItems(ArrayList<ColorExpandableItem> colorItems) {
        ArrayList<ColorExpandableItem> finalColorItems = new ArrayList<>();
        // In colour mode each colour's quantity is recomputed as the sum of its sizes, and its
        // unit name is cleared. For example, sizes of 2, 3 and 5 give 10.
        if (isColorMode2) {
            for (int index = 0; index < colorItems.size(); index++) {
                colorItems.get(index).getColor().setUnitName("");
                double total = 0;
                for (SizeModel model : colorItems.get(index).getColor().getSizeList()) {
                    total += model.getQuantity();
                }
                colorItems.get(index).getColor().setColorQuantity(total);
                colorItems.get(index).getColor().setQuantity(total);
                finalColorItems.add(colorItems.get(index));
            }
        } else if (colorItems != null && colorItems.size() > 0) {
            finalColorItems = colorItems;
        } else {
            // With no colours, a single parent is built from the selected design's quantity and
            // price. This requires selectedDesignPosition to point at a real design, not -1.
            finalColorItems = JobSlipPreviewKt.createParentWithPrice(designAdapter.getDataList().get(selectedDesignPosition).getQuantity(),
                    designAdapter.getDataList().get(selectedDesignPosition).getPrice());
        }
        return finalColorItems;
    }

    void handleMultipleShare(Intent intent) {
        ArrayList<Uri> fileUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        new ImageUploadTask().execute(fileUris);
    }

    @Override
    public void onItemSelected2(int itemPosition) {
        if (itemPosition == 0) {
            // Item 0 asks for the call permission under request code 33. Item 90 prints the slip,
            // and other positions do nothing.
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 33);
        } else if (itemPosition == 90) {
            printOrderSlip2(false, true, 0, 1);
        }
    }

    @Override
    public void onLoadMore() {
        // A page is only requested when more data is flagged, no load is running, and loadedCount
        // has not passed the number of designs. Any other scroll event resets the design adapter
        // instead.
        if (hasMoreData && !isLoadingMore && loadedCount <= designList.size()) {
            progressDialog = null;
            showProgress(true);
            // Cleared before loading so repeated scroll callbacks cannot start another page until
            // the flag is set again.
            hasMoreData = false;
            // loadedCount advances by maxRetries per page, for example 0, 5, 10.
            loadedCount += maxRetries;
            loadNextItemsPage();
            isLoadingMore = true;
        } else {
            resetDesignAdapter();
        }
    }

    @Override
    public void onPositionChanged(final int designPosition, final int dataPosition) {
        if (isDeleteAllowed) {
            // Both indexes are bounds-checked because the adapter data can change after the event
            // is raised.
            if (designPosition >= designAdapter.getDataList().size()) return;

            final ArrayList<SizeModel> list = designAdapter.getDataList().get(designPosition).getSizeModelData();
            if (dataPosition >= list.size())
                return;

            // The last argument is true when the size row has an order details id and false when
            // it has none.
            if (StringUtils.isEmpty(list.get(dataPosition).getOrderDetailsId())) {
                confirmDeleteSize(designPosition, dataPosition, list, false);
            } else {
                confirmDeleteSize(designPosition, dataPosition, list, true);
            }
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
        }
    }
}
