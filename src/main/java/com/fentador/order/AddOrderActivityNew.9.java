package com.fentador.order;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatSpinner;

import com.chad.library.a.a.c_2;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.ItemCallback;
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
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
import com.fentador.size.SelectSizeActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import e.c.d.Gson;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOrderActivityNew extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {
    TextView txt_print;
    ArrayList<ImageModel> imageList;
    RelativeLayout lnrMain;
    AppCompatSpinner sp_org;

    private BaseResponse lastResponse;
    private boolean isLoading;
    private boolean isMaterialChanged = false;
    private String agentIdText = "";
    private String orderNumber = "";
    private boolean detailedSizes;
    private boolean isColorMode;
    private String challanCategoryId = "";
    private Dialog loadingDialog;
    private boolean isEditable = true;
    private boolean canEditColor = false;
    private PopupWindow popupWindow = null;
    private int printMode = 0;
    private int delayMultiplier = 1;
    boolean isFilteredDesign;
    private OrderDesignAdapter designAdapter;
    private boolean fromPackingSlip;
    private ArrayList<OrganizationModel> organizations;
    private RawMaterialAdapter materialAdapter;
    private OrderViewHelper orderViewHelper;
    private ArrayList<UnitsMaster> unitsList;
    private boolean isDataChanged = false;
    private String otherOrgId = "";
    private int currentPage = 0;
    private int listOffset = 0;
    private List<OrderDesignModel> designList = new ArrayList<>();
    private int designPosition = -1;
    private int lastSelectedPosition = -1;
    private int selectedColorIndex = -1;
    private String orderId = "0";
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private boolean hasChanges = false;
    public int selectedPosition = -1;
    private ArrayList<String> addedDesignIds = new ArrayList<>();
    private ArrayList<String> addedMaterialIds = new ArrayList<>();

    /**
     * Merges picked colors into the design at lastSelectedPosition. This happens only in color
     * mode and with a valid position. Otherwise nothing changes.
     */
    private void mergeColorList(ArrayList<ColorExpandableItem> itemsToAdd) {
        ArrayList<ColorExpandableItem> existingList = new ArrayList<>();
        if (isColorMode) {
            if (lastSelectedPosition != -1 && lastSelectedPosition < designList.size()) {
                existingList = designList.get(lastSelectedPosition).getColorList();
                ArrayList<ColorExpandableItem> colorItemToAdd = new ArrayList<>();
                if (itemsToAdd != null) {
                    for (int i = 0; i < itemsToAdd.size(); i++) {
                        boolean isColorAdded = false;
                        for (int j = 0; j < existingList.size(); j++) {
                            // Colors are matched by colorId, so every existing item needs a
                            // non-null color id.
                            if (existingList.get(j).getColor().getColorId().equals(itemsToAdd.get(i).getColor().getColorId())) {
                                isColorAdded = true;
                                // A positive quantity overwrites both colorQuantity and quantity,
                                // and the price is then left alone. The price is copied only when
                                // the quantity is not positive. If neither is positive, the
                                // existing entry is unchanged.
                                if (itemsToAdd.get(i).getColor().getColorQuantity() > 0) {
                                    existingList.get(j).getColor().setColorQuantity(itemsToAdd.get(i).getColor().getColorQuantity());
                                    existingList.get(j).getColor().setQuantity(itemsToAdd.get(i).getColor().getColorQuantity());
                                } else if (itemsToAdd.get(i).getColor().getPrice() > 0) {
                                    existingList.get(j).getColor().setPrice(itemsToAdd.get(i).getColor().getPrice());
                                }
                                break;
                            }
                        }
                        // New colors are collected aside so the inner loop scans only the original
                        // entries. Duplicate ids within itemsToAdd are therefore all appended.
                        if (!isColorAdded) {
                            colorItemToAdd.add(itemsToAdd.get(i));
                        }
                    }
                }
                // Appending after the loop keeps existing colors in their original order. A null
                // itemsToAdd writes the list back unchanged.
                existingList.addAll(colorItemToAdd);
                designList.get(lastSelectedPosition).setColorList(existingList);
                Logger.logErrorTrace("SIZE LIST " + existingList.size());
            }
        }
    }

    /**
     * Stores the filter flag and fetches the order for orderId. The order body is parsed by
     * OrderLoadTask, while the organization list is parsed here on the callback.
     */
    private void loadOrderDetails(boolean isFilterd) {
        if (!StringUtils.isNetworkAvailable(this)) {
            showNoConnectivity();
            return;
        }
        isFilteredDesign = isFilterd;

        // Dropping the old reference lets the following showProgress(true) create a fresh dialog
        // rather than dismiss.
        loadingDialog = null;

        showProgress(true);
        ApiClient.enqueue("getOrderdetail", JobCardApplication.getApiClient()
                .getSalesOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                if (errorResponse != null) {

                    showProgress(false);
                    errorTitleText.setText(getString(R.string.something_went_wrong));
                    retryButton.setText(getString(R.string.try_again));
                    errorLayout.setVisibility(View.VISIBLE);
                } else {
                    errorLayout.setVisibility(View.GONE);
                    if (response != null && response.getData() != null) {
                        Logger.logError("response", " = " + response);
                        errorLayout.setVisibility(View.GONE);
                        new OrderLoadTask().execute(response.getData().toString());

                        setupUpdateMode();

                        try {
                            JSONObject o = new JSONObject(response.getData().toString());

                            organizations = new ArrayList<>();


                            // Defaults to the first organization when other_org_id is absent or
                            // unmatched. If several match, the last one wins.
                            int selectedIndex = 0;
                            if (!StringUtils.isEmpty(o.optString("other_org_id"))) {
                                otherOrgId = o.optString("other_org_id");
                            }
                            if (!StringUtils.isEmpty(o.optString("organization_names"))) {

                                // organization_names arrives as a JSON array encoded in a string,
                                // so it is parsed a second time.
                                JSONArray array = new JSONArray(o.optString("organization_names"));
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        OrganizationModel model = new Gson().fromJson(array.optJSONObject(i).toString(), OrganizationModel.class);
                                        organizations.add(model);

                                        if (!StringUtils.isEmpty(otherOrgId) && otherOrgId.equalsIgnoreCase(model.getOtherOrgId())) {
                                            selectedIndex = i;
                                        }
                                    }
                                }
                                // The organization spinner is set up only when colors cannot be
                                // edited.
                                if (!canEditColor) {
                                    setupOrgSpinner(selectedIndex);
                                }
                            }


                            if (organizations == null) {
                                organizations = new ArrayList<>();
                            }

                            // The spinner and print button are hidden whenever no organizations
                            // were parsed, including when organization_names is empty.
                            sp_org.setVisibility(organizations.size() == 0 ? View.GONE : View.VISIBLE);
                            txt_print.setVisibility(organizations.size() == 0 ? View.GONE : View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        showProgress(false);
                        errorTitleText.setText(getString(R.string.something_went_wrong));
                        retryButton.setText(getString(R.string.try_again));
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * A dialog is created only while loadingDialog is null. Any other call, including show(true)
     * while a dialog is already held, dismisses instead. The field is never reset here, so callers
     * clear it before showing again, as loadOrderDetails does.
     */
    public void showProgress(boolean show) {
        try {
            if (show && loadingDialog == null) {
                loadingDialog = StringUtils.showProgressDialog(this, false);
            } else {
                StringUtils.dismissDialog(loadingDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * itemId 1 passes false as the second print argument, and any other id passes true. printMode
     * 2 is set first.
     */
    @Override
    public void onItemDeleted(int itemId) {
        printMode = 2;
        printOrderSlip4(false, itemId != 1, currentPage, 0);
    }

    /**
     * Returns an empty list when either index is past the end. Negative indexes are not guarded.
     */
    private ArrayList<SizeModel> getSizeListAt(int posi, int colorPosition) {
        ArrayList<SizeModel> sizes = new ArrayList<>();
        if (posi < designAdapter.getData().size() && colorPosition < designAdapter.getData().get(posi).getColorList().size()) {
            sizes = designAdapter.getData().get(posi).getColorList().get(colorPosition).getColor().getSizeList();
        }
        return sizes;
    }

    private void loadItemStock(boolean isShowProgress) {
        clearCurrentFocus();
        if (!StringUtils.isNetworkAvailable(this)) {
            showProgress(false);
            showNoConnectivity();
            return;
        }
        StringBuilder designIds = new StringBuilder();
        StringBuilder materialIds = new StringBuilder();

        // With pending additions, only the newly added design and material ids are queried.
        // Otherwise every design and material in the order is queried.
        if (hasChanges) {
            designIds = new StringBuilder();
            for (int i = 0; i < addedDesignIds.size(); i++) {
                designIds.append(addedDesignIds.get(i)).append(",");
            }

            materialIds = new StringBuilder();
            for (int i = 0; i < addedMaterialIds.size(); i++) {
                materialIds.append(addedMaterialIds.get(i)).append(",");
            }
        } else {
            designIds = new StringBuilder();
            for (int i = 0; i < designList.size(); i++) {
                designIds.append(designList.get(i).getDesignId()).append(",");
            }

            materialIds = new StringBuilder();
            for (int i = 0; i < materialItems.size(); i++) {
                materialIds.append(materialItems.get(i).getMaterial().getMaterialId()).append(",");
            }
        }

        // Ids are joined with a trailing comma that is trimmed here, e.g. ["12","15"] gives
        // "12,15". An empty list stays "".
        if (!StringUtils.isEmpty(designIds.toString())) {
            if (designIds.toString().endsWith(",")) {
                designIds.setLength(designIds.length() - 1);
            }
        }
        if (!StringUtils.isEmpty(materialIds.toString())) {
            if (materialIds.toString().endsWith(",")) {
                materialIds.setLength(materialIds.length() - 1);
            }
        }
        // When there is nothing to query, no request is sent and any shown progress is dismissed.
        if (StringUtils.isEmpty(designIds.toString()) && StringUtils.isEmpty(materialIds.toString())) {
            showProgress(false);
            return;
        }
        if (isShowProgress) {
            showProgress(true);
        }

        Logger.logErrorTrace("designIds = " + designIds.toString());
        Logger.logErrorTrace("materialIds = " + materialIds.toString());

        GetItemStockRequest request = new GetItemStockRequest(designIds.toString(), materialIds.toString(), "");

        // designIds is reassigned above, so the anonymous callback needs this unchanging alias to
        // capture it.
        StringBuilder finalDesignIds = designIds;
        ApiClient.enqueue("getItemStock", JobCardApplication.getApiClient()
                .getItemStock(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), request), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                if (errorResponse != null) {
                    showProgress(false);
                    AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, errorResponse.getMessage(),
                            "", 1, null, false);
                    // This redraws the rows after a failed stock call without changing their data.
                    designAdapter.notifyDataSetChanged();
                    return;
                } else {
                    delayMultiplier = 0;
                    if (response != null && response.getData() != null) {
                        Logger.logError("response itemstock", " = " + response);

                        try {
                            JSONObject o = new JSONObject(response.getData().toString());

                            JSONArray array = o.optJSONArray("design");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < designList.size(); i++) {
                                    for (int j = 0; j < array.length(); j++) {
                                        // Ids match case-insensitively, and only the first
                                        // matching stock row per design is applied. optDouble
                                        // returns NaN for a missing key, so absent totals are
                                        // stored as NaN.
                                        if (array.optJSONObject(j).optString("item_type_id").equalsIgnoreCase(designList.get(i).getDesignId())) {
                                            designList.get(i).setTotalStock(array.optJSONObject(j).optDouble("total_stock"));
                                            designList.get(i).setTotalPendingOrder(array.optJSONObject(j).optDouble("total_pending_order_qty"));
                                            designList.get(i).setTotalInProductionQty(array.optJSONObject(j).optDouble("total_in_production_qty"));

                                            if (detailedSizes || isColorMode) {
                                                if (!AppUtils.isCollectionEmpty(designList.get(i).getSizeModelData())) {
                                                    delayMultiplier += designList.get(i).getSizeModelData().size();
                                                }
                                                if (!AppUtils.isCollectionEmpty(designList.get(i).getColorList())) {
                                                    delayMultiplier += designList.get(i).getColorList().size();
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                            // The adapter is rebuilt from designList only when designs were part
                            // of the request.
                            if (!StringUtils.isEmpty(finalDesignIds.toString())) {
                                designAdapter.getData().clear();
                                designAdapter.addData(designList);
                                designAdapter.notifyDataSetChanged();
                                Logger.logErrorTrace("designAdapter size>>!" + designAdapter.getData().size());
                            }

                            JSONArray materialArray = o.optJSONArray("material");
                            if (materialArray != null && materialArray.length() > 0) {

                                for (int i = 0; i < materialItems.size(); i++) {
                                    if (!AppUtils.isCollectionEmpty(materialItems.get(i).getMaterial().getColorList())) {
                                        delayMultiplier += materialItems.get(i).getMaterial().getColorList().size();
                                    }
                                    for (int j = 0; j < materialArray.length(); j++) {
                                        if (materialArray.optJSONObject(j).optString("item_type_id").equalsIgnoreCase(materialItems.get(i).getMaterial().getMaterialId())) {
                                            materialItems.get(i).getMaterial().setTotalStock(materialArray.optJSONObject(j).optDouble("total_stock"));
                                            materialItems.get(i).getMaterial().setTotalPendingOrder(materialArray.optJSONObject(j).optDouble("total_pending_order_qty"));
                                            break;
                                        }
                                    }
                                }
                                materialAdapter.notifyDataSetChanged();
                            }
                            clearCurrentFocus();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.showSnackbar(AddOrderActivityNew.this, lnrMain, getString(R.string.something_went_wrong),
                                "", 1, null, false);
                        showProgress(false);
                    }

                }
                // The error path returns at the snackbar before this point, so hasChanges and the
                // added-id lists survive a failed call, and the next call asks again for the same
                // ids.
                if (hasChanges) {
                    hasChanges = false;
                    addedDesignIds = new ArrayList<>();
                    addedMaterialIds = new ArrayList<>();
                }
                if (delayMultiplier == 0 || designList.size() == 0) {
                    delayMultiplier = 1;
                } else if (delayMultiplier == 0 && designList.size() > 0) {
                    delayMultiplier = designList.size();
                }
                // Progress is hidden 3000 ms after a successful or empty response. The Handler
                // posts to the looper of the thread running this callback.
                int delay = 3000;
                Logger.logErrorTrace("delay = " + delay);
                new Handler().postDelayed(() -> {
                    Logger.logErrorTrace("delay = " + delay);
                    showProgress(false);
                }, delay);
            }
        });
    }


    /**
     * The single shared stream is wrapped in a one-element list, even when it is null. Exceptions
     * while reading the extra are only logged.
     */
    void handleShareIntent(Intent intent) {
        Uri imageUri = null;
        try {
            imageUri = (Uri) intent
                    .getParcelableExtra(Intent.EXTRA_STREAM);
            ArrayList<Uri> imageUris = new ArrayList<>();
            imageUris.add(imageUri);
            new BarcodeScanTask().execute(imageUris);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * selectedPosition changes only on confirmation. Request code 43 marks the material-picker
     * result.
     */
    public void confirmChangeMaterial(int pos) {
        DialogInterface.OnClickListener click = (dialog, which) -> {
            switch (which) {
                case Dialog.BUTTON_POSITIVE:
                    selectedPosition = pos;
                    dialog.dismiss();
                    Intent intent = new Intent(this, SelectMaterialActivity.class);
                    intent.putExtra("extra_is_purchase_inward", true);
                    startActivityForResult(intent, 43);
                    break;

                case Dialog.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.change_material),
                getString(R.string.change_material_msg),
                getString(R.string.yes),
                getString(R.string.no), click, true, true);
    }

    /**
     * With detailed sizes, each color's unit name is cleared and its quantity becomes the sum of
     * its sizes, e.g. sizes 2, 3 and 5 give 10. The items in initialList are modified in place.
     */
    private ArrayList<ColorExpandableItem> prepareColorList(ArrayList<ColorExpandableItem> initialList) {
        ArrayList<ColorExpandableItem> colorList = new ArrayList<>();
        if (detailedSizes) {
            for (int i = 0; i < initialList.size(); i++) {
                initialList.get(i).getColor().setUnitName("");
                double totalQuantity = 0d;
                for (SizeModel size : initialList.get(i).getColor().getSizeList()) {
                    totalQuantity = totalQuantity + size.getQuantity();
                }
                initialList.get(i).getColor().setColorQuantity(totalQuantity);
                initialList.get(i).getColor().setQuantity(totalQuantity);
                colorList.add(initialList.get(i));
            }

        } else {
            // Without detailed sizes, the given list is returned as is. A null or empty list is
            // replaced by one parent built from the quantity and price of the design at
            // designPosition, so designPosition must be a valid index then.
            colorList = initialList;
            if (colorList == null || colorList.size() <= 0) {
                colorList = JobSlipPreviewKt.createParentWithPrice(designAdapter.getData().get(designPosition).getQuantity(),
                        designAdapter.getData().get(designPosition).getPrice());
            }

        }
        return colorList;
    }

    /**
     * The shared list is passed on as received and may be null.
     */
    void handleShareIntentMultiple(Intent intent) {
        ArrayList<Uri> imageUris = intent
                .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        new BarcodeScanTask().execute(imageUris);
    }


    /**
     * Position 0 requests the phone-call permission with request code 33. Position 90 prints, and
     * other positions do nothing.
     */
    @Override
    public void onItemSelected2(int position) {
        if (position == 0) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 33);
        } else if (position == 90) {
            printOrderSlip4(false, true, 0, 1);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {
                return;
            }
        }
        hideProgressIndicator();
    }

    /**
     * Indexes are checked only against the upper bound. A size with an orderDetailsId is already
     * saved, so it is confirmed with the flag set to true.
     */
    @Override
    public void onPositionChanged(int designPos, int colorPos) {
        if (isEditable) {
            if (designPos >= designAdapter.getData().size()) {
                return;
            }
            ArrayList<SizeModel> sizeList = designAdapter.getData().get(designPos).getSizeModelData();
            if (colorPos >= sizeList.size()) {
                return;
            }
            if (StringUtils.isEmpty(sizeList.get(colorPos).getOrderDetailsId())) {
                confirmDeleteSize(designPos, colorPos, sizeList, false);
            } else {
                confirmDeleteSize(designPos, colorPos, sizeList, true);
            }
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete),
                    "", 3, null, false);
        }
    }

    /**
     * Position, design and color index are recorded before launching, so the size result (request
     * code 28) knows which design and color to update.
     */
    @Override
    public void onItemMoved(int pos, int colorPosition) {
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }
        lastSelectedPosition = pos;
        designPosition = pos;
        selectedColorIndex = colorPosition;
        isMaterialChanged = false;
        clearCurrentFocus();
        Intent intent = new Intent(this, SelectSizeActivity.class);
        intent.putExtra("extra_is_settings", false);
        intent.putExtra("extra_is_from_design", false);
        intent.putExtra("extra_job_rate", !fromPackingSlip);
        intent.putExtra("extra_is_order", true);
        intent.putExtra("extra_design_id", designAdapter.getData().get(pos).getDesignId());
        // A color id is sent only when the design has a color at that index.
        if (designAdapter.getData().get(pos).getColorList() != null && colorPosition < designAdapter.getData().get(pos).getColorList().size()) {
            intent.putExtra("extra_jobslip_des_color_id", designAdapter.getData().get(pos).getColorList().get(colorPosition).getColor().getColorId());
        }
        intent.putExtra("extra_data", getSizeListAt(pos, colorPosition));
        startActivityForResult(intent, 28);
    }

    /**
     * newState is used as an index into unitsList, and selectedPosition must point to an existing
     * material.
     */
    @Override
    public void onScrollStateChanged(int newState) {

        MaterialExpandableItem material = materialItems.get(selectedPosition);
        // Taka data and break quantity are cleared on a unit change, since they were entered in
        // the old unit.
        if (material.getMaterial().getUnitId() != unitsList.get(newState).getUnitId()) {
            material.getMaterial().setTakaData("");
            material.getMaterial().setBreakQuantity("");
        }
        material.getMaterial().setUnitName(unitsList.get(newState).getUnitName());
        material.getMaterial().setUnitId(unitsList.get(newState).getUnitId());
        material.getMaterial().setTakaAvailable(unitsList.get(newState).isTakaActive());

        if (!AppUtils.isCollectionEmpty(materialItems) && materialItems.get(selectedPosition).getMaterial().getColorList().size() > 0) {
            ArrayList<ColorExpandableItem> list = materialItems.get(selectedPosition).getMaterial().getColorList();

            for (int i = 0; i < list.size(); i++) {
                // Only colors without an orderId are switched to the new unit. Colors already tied
                // to an order keep theirs.
                if (StringUtils.isEmpty(list.get(i).getColor().getOrderId())) {
                    if (list.get(i).getColor().getUnitId() != unitsList.get(newState).getUnitId()) {
                        list.get(i).getColor().setTakaData("");
                        list.get(i).getColor().setBreakQuantity("");
                    }
                    list.get(i).getColor().setUnitId(unitsList.get(newState).getUnitId());
                    list.get(i).getColor().setUnitName(unitsList.get(newState).getUnitName());
                    list.get(i).getColor().setTakaAvailable(unitsList.get(newState).isTakaActive());
                }
            }
            // The same list instance is stored as both the current and the old color list.
            materialItems.get(selectedPosition).getMaterial().setColorList(list);
            materialItems.get(selectedPosition).getMaterial().setOldColorList(list);

        }
        materialAdapter.notifyItemChanged(selectedPosition);
        // popupWindow must be showing here. It is null until assigned.
        popupWindow.dismiss();
    }
}
