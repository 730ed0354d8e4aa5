package com.fentador.purchaseorder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.digi.Button;
import com.digi.StringUtils;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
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
import com.fentador.adapter.MaterialOrderAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.GetItemStockRequest;
import com.fentador.api.request.ProgressRequestBody;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.SelectColorActivity;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
import com.fentador.order.OrderDesignAdapter;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import i.z;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen holding the design rows and material rows of one purchase order. It acts as the callback
 * for its lists, dialogs and pickers.
 */
public class CreatePurchaseOrderActivity extends BaseToolbarActivity implements
        OnItemChildClickListener, OrderDesignAdapter.OrderTotalsListener,
        OnRefreshListener, LoadingListener, StringCallback, View.OnFocusChangeListener,
        SettleDialogFragment.SettleListener, OnItemDeleteListener, JobslipActionListener,
        OnPositionChangeListener, ImagePickerDialogFragment.Listener, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener, OnSelectionListener, ItemCallback {

    /**
     * Request code for results from SelectColorActivity.
     */
    private static final int REQ_SELECT_COLOR = 37;

    private ArrayList<UnitsMaster> unitsList;
    Button btnSave;

    private OrderDesignAdapter designAdapter;

    private ArrayList<MaterialExpandableItem> materialItems;
    private MaterialOrderAdapter materialAdapter;

    ArrayList<ImageModel> imageList;

    boolean hasChanges = false;

    private Dialog loadingDialog;

    RelativeLayout lnrMain;

    private String materialSearchText = "";

    private String purchaseOrderId = "";

    private String extraText = "";

    private String createdByName = "";

    /**
     * Successful uploads so far, compared with imageList to detect the last one.
     */
    private int uploadedImageCount = 0;

    private List<OrderDesignModel> designList = new ArrayList<>();

    /**
     * The material whose unit onScrollStateChanged changes.
     */
    public int selectedMaterialIndex = 0;

    private PopupWindow unitPopup = null;

    private boolean canEdit = true;

    private boolean isSizeWise;

    /**
     * Read once, when the activity object is created.
     */
    private boolean isColorMode = PrefsStore.getBoolean2("key_is_color", false);

    /**
     * Running total that updateTotalSizeQuantity adds to.
     */
    private double orderPcsCount = 0;

    /**
     * Rows counted by the last stock fetch. They set how long the loader stays up.
     */
    private int designRowCount = 1;

    /**
     * Fetches stock totals for every design and material on screen and writes them into the rows.
     * Without a network it only shows the no-connectivity notice.
     */
    private void fetchItemStock(boolean showLoader) {
        if (!StringUtils.isNetworkAvailable(this)) {
            showNoConnectivity();
            return;
        }
        StringBuilder builder = new StringBuilder();
        String designIds = "";
        for (int i = 0; i < designAdapter.getItems().size(); i++) {
            OrderDesignModel model = (OrderDesignModel) designAdapter.getItems().get(i);
            builder.append(model.getDesignId());
            builder.append(",");
            designIds = builder.toString();
        }
        // Each id is followed by a comma, so the last comma is cut off: ids 5 and 9 give "5,9".
        // With no designs the string stays empty.
        if (designIds.endsWith(",")) {
            designIds = designIds.substring(0, designIds.length() - 1);
        }
        StringBuilder materialBuilder = new StringBuilder();
        String materialIds = "";
        for (int i = 0; i < materialItems.size(); i++) {
            MaterialExpandableItem item = materialItems.get(i);
            materialBuilder.append(item.getMaterial().getMaterialId());
            materialBuilder.append(",");
            materialIds = materialBuilder.toString();
        }
        if (materialIds.endsWith(",")) {
            materialIds = materialIds.substring(0, materialIds.length() - 1);
        }
        // With no designs and no materials, no request is sent and any open loader is closed.
        if (StringUtils.isEmpty(designIds) && StringUtils.isEmpty(materialIds)) {
            showProgress(false);
            return;
        }
        // showLoader only controls opening. Every path that gets a response also closes the
        // loader.
        if (showLoader) {
            showProgress(true);
        }
        GetItemStockRequest getMaterialsRequest = new GetItemStockRequest(designIds, materialIds, "");
        ApiClient.execute("getItemStock", JobCardApplication.getApiClient().getItemStock(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                getMaterialsRequest), new ApiCallback() {
            @Override
            public void onResult(ErrorResponse error, BaseResponse baseResponse) {
                if (error != null) {
                    AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain,
                            error.getMessage(), "", 1, null, false);
                    showProgress(false);
                    return;
                }
                // The count is reset here and rebuilt from this response. It holds the sizes and
                // colours of each matched design (only in size-wise or colour mode) plus the
                // colours of every material when the response has material entries.
                designRowCount = 0;
                if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logError("response", " = " + baseResponse);
                    try {
                        JSONObject jsonData = new JSONObject(baseResponse.getData().toString());
                        JSONArray jsonArray = jsonData.optJSONArray("design");

                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < designAdapter.getItems().size(); i++) {
                                OrderDesignModel parent = (OrderDesignModel) designAdapter.getItems().get(i);
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject object = jsonArray.optJSONObject(j);
                                    // Ids are compared ignoring case, and only the first matching
                                    // stock entry is used for each design.
                                    if (object.optString("item_type_id").equalsIgnoreCase(parent.getDesignId())) {
                                        parent.setTotalStock(object.optDouble("total_stock"));

                                        if (isSizeWise || isColorMode) {
                                            // designList is read at the adapter's index i, so it
                                            // must hold the designs in the same order and number
                                            // as the adapter items.
                                            if (!AppUtils.isCollectionEmpty(designList.get(i).getSizeModelData())) {
                                                designRowCount = designRowCount + designList.get(i).getSizeModelData().size();
                                            }
                                            if (!AppUtils.isCollectionEmpty(designList.get(i).getColorList())) {
                                                designRowCount = designRowCount + designList.get(i).getColorList().size();
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            designAdapter.notifyDataSetChanged();
                        }
                        JSONArray materialArray = jsonData.optJSONArray("material");
                        if (materialArray != null && materialArray.length() > 0) {
                            for (int i = 0; i < materialItems.size(); i++) {
                                if (!AppUtils.isCollectionEmpty(materialItems.get(i).getMaterial().getColorList())) {
                                    designRowCount = designRowCount + materialItems.get(i).getMaterial().getColorList().size();
                                }
                                for (int j = 0; j < materialArray.length(); j++) {
                                    JSONObject object = materialArray.optJSONObject(j);
                                    if (object.optString("item_type_id").equalsIgnoreCase(materialItems.get(i).getMaterial().getMaterialId())) {
                                        materialItems.get(i).getMaterial().setTotalStock(object.optDouble("total_stock"));
                                        break;
                                    }
                                }
                            }
                            materialAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain,
                            getString(R.string.something_went_wrong), "", 1, null, false);
                    showProgress(false);
                }

                if (designRowCount != 0 && designList.size() != 0) {
                    if (designRowCount == 0 && designList.size() > 0) {
                        designRowCount = designList.size();
                    }
                } else {
                    // With no counted rows or no designs, the count falls back to 1, so the wait
                    // below is never under 100 ms.
                    designRowCount = 1;
                }

                // The loader is hidden after a delay that grows with the number of rows.
                int delay = designRowCount * 100;
                Logger.logErrorTrace("delay = " + delay);

                // For a response with data, the loader closes only here. Each counted row adds 100
                // ms, so a design with 3 sizes and 4 colours gives 7 rows and a 700 ms wait.
                new Handler().postDelayed(() -> {
                    Logger.logErrorTrace("delay = " + delay);
                    showProgress(false);

                }, delay);
            }
        });
    }


    @Override
    public void onRefresh() {
        onGeneratePurchaseOrderClick();
    }

    /**
     * Returns the colour rows shown for a material. The fallback row is flagged as parent and also
     * carries the material's details id, rate, unit, break and taka data.
     */
    private ArrayList<ColorExpandableItem> getMaterialColors(MaterialMaster parent) {
        ArrayList<ColorExpandableItem> colorList = new ArrayList<>();
        ArrayList<ColorExpandableItem> mainColor = parent.getOldColorList();

        if (mainColor.size() == 0) {
            // A material without colours gets a single "No Color" entry holding its own values.
            ColorsMaster color = new ColorsMaster();
            color.setColorId("701");

            color.setPurchaseOrderDetailsId(parent.getPurchaseOrderDetailsId());
            color.setQuantity(parent.getQuantity());
            color.setColorQuantity(parent.getTotalQuantity());
            color.setQuantity(parent.getTotalQuantity());
            color.setPrice(parent.getRate());
            color.setUnitId(parent.getUnitId());
            color.setUnitName(parent.getUnitName());

            color.setBreakQuantity(parent.getBreakQuantity());
            color.setTakaData(parent.getTakaData());
            color.setTakaAvailable(parent.isTakaAvailable());

            color.setColorName("No Color");
            color.setParent(true);

            ColorExpandableItem item = new ColorExpandableItem(color);
            colorList.add(item);
        } else {
            // The list from getOldColorList is returned as it is, without copying.
            colorList = mainColor;
        }
        return colorList;
    }

    private void uploadMedia(String photoPath, String fileName) {
        z.c_2 body = ProgressRequestBody.createMultipartBodyPart(new File(photoPath), null);
        ApiClient.execute("upload_media", JobCardApplication.getApiClient().uploadImages(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                16,
                fileName,
                body,
                1,
                purchaseOrderId), new ApiCallback() {
            @Override
            public void onResult(ErrorResponse error, BaseResponse baseResponse) {
                // Every failure path re-enables Save and closes the loader before the user is
                // told.
                if (error != null) {
                    btnSave.setEnabled(true);
                    showProgress(false);
                    showErrorDialog(error.getMessage(), fileName);
                    return;
                }
                if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logErrorTrace(baseResponse.toString());
                    try {
                        // The data is parsed only so that a non-JSON payload ends in the catch
                        // below. The object itself is never read.
                        JSONObject jsonData = new JSONObject(baseResponse.getData().toString());

                        // The count is compared before it is incremented. With 3 images, the
                        // loader closes and Save is enabled on the third success, while
                        // uploadedImageCount is still 2.
                        if (imageList != null && uploadedImageCount == imageList.size() - 1) {
                            showProgress(false);
                            btnSave.setEnabled(true);
                        }
                        uploadedImageCount++;
                        setupViews();
                    } catch (JSONException e) {
                        btnSave.setEnabled(true);
                        showProgress(false);
                        e.printStackTrace();
                    }
                } else {
                    btnSave.setEnabled(true);
                    showProgress(false);
                    showErrorDialog(getString(R.string.something_went_wrong), fileName);
                }
            }
        });
    }

    @Override
    public void onPositionChanged(int sourceId, int destinationId) {
        // Nothing happens for an expired user. sourceId is the design index and destinationId the
        // size index within it, and each is checked against its list size before use.
        if (!AppUtils.handleExpiredUser(this)) {
            if (sourceId >= designAdapter.getItems().size())
                return;

            if (canEdit) {
                ArrayList<SizeModel> list = ((OrderDesignModel) designAdapter.getItems().get(sourceId)).getSizeModelData();
                if (destinationId >= list.size())
                    return;

                SizeModel model = list.get(destinationId);
                // A size with a details id is passed on with true and one without it with false.
                // Both go through the delete confirmation.
                if (StringUtils.isEmpty(model.getPurchaseOrderDetailsId()))
                    confirmDeleteSize(sourceId, destinationId, list, false);
                else
                    confirmDeleteSize(sourceId, destinationId, list, true);
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
            }
        }
    }

    /**
     * Asks before deleting colour subPosition of material parentPos. It does nothing for an
     * expired user and shows a notice instead when editing is not allowed. Any exception is only
     * logged.
     */
    public void deleteColor(int parentPos, int subPosition) {
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }
        try {
            if (canEdit) {
                if (parentPos >= materialAdapter.getItemCount())
                    return;

                DialogInterface.OnClickListener listener = (dialogInterface, i) -> {
                    switch (i) {
                        case DialogInterface.BUTTON_POSITIVE:
                            ArrayList<ColorExpandableItem> list = materialItems.get(parentPos).getMaterial().getColorList();
                            // A colour without a purchase order details id is removed from both
                            // the colour list and the old colour list, and the material's colour
                            // total is recomputed from what is left. A colour with an id goes
                            // through deleteDetail instead.
                            if (StringUtils.isEmpty(list.get(subPosition).getColor().getPurchaseOrderDetailsId())) {
                                removeColorById(list.get(subPosition).getColor().getColorId(),
                                        materialItems.get(parentPos).getMaterial().getOldColorList());
                                list.remove(subPosition);

                                String count;
                                count = formatTotalQuantity(list).toString();
                                materialItems.get(parentPos).getMaterial().setMaterialColorTotal(Double.parseDouble(count));
                                materialItems.get(parentPos).getMaterial().setColorList(list);
                                materialAdapter.notifyItemChanged(parentPos);
                            } else {
                                // materialSearchText is set to this material's id before
                                // deleteDetail runs.
                                materialSearchText = materialItems.get(parentPos).getMaterial().getMaterialId();
                                String colorId = list.get(subPosition).getColor().getPurchaseOrderDetailsId();
                                deleteDetail(parentPos, subPosition, true, colorId);
                            }
                        // There is no break after the "yes" branch, so it falls through and the
                        // dialog is dismissed after a delete as well as after "no".
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialogInterface.dismiss();
                            break;
                    }
                };
                AppUtils.showAlertDialog(this,
                        getString(R.string.delete),
                        getString(R.string.color_delete_mesg),
                        getString(R.string.yes),
                        getString(R.string.no),
                        listener,
                        true,
                        true
                );
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
            }
        } catch (Exception e) {
            Log.e("Exception in " + CreatePurchaseOrderActivity.class.getName(), e.toString());
        }
    }

    @Override
    public void onCancel2() {
        AppUtils.showSnackbar(this, lnrMain,
                getString(R.string.download_error), "", 1, null, false);
    }

    /**
     * position indexes unitsList. The change applies to the material at selectedMaterialIndex, and
     * unitPopup must be non-null because it is dismissed at the end.
     */
    @Override
    public void onScrollStateChanged(int position) {
        MaterialExpandableItem item = materialItems.get(selectedMaterialIndex);
        // Break quantities and taka data are cleared only when the picked unit differs from the
        // current one. Picking the same unit again keeps them.
        if (item.getMaterial().getUnitId() != unitsList.get(position).getUnitId()) {
            item.getMaterial().setBreakQuantity("");
            item.getMaterial().setTakaData("");
        }
        item.getMaterial().setUnitName(unitsList.get(position).getUnitName().toString());
        item.getMaterial().setUnitId(unitsList.get(position).getUnitId());
        item.getMaterial().setTakaAvailable(unitsList.get(position).isTakaActive());
        materialAdapter.notifyItemChanged(selectedMaterialIndex);
        unitPopup.dismiss();
    }

    private void openColorSelection(MaterialMaster material) {
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }
        Intent intent = new Intent(this, SelectColorActivity.class);
        // The unit id is sent under the "extra_color" key.
        intent.putExtra("extra_material_trans_id", material.getMaterialId());
        intent.putExtra("extra_color", material.getUnitId());
        Logger.logErrorTrace("--->> + " + material.getUnitId());
        intent.putExtra("extra_data", getMaterialColorList(material));
        intent.putExtra("extra_material", true);
        intent.putExtra("extra_is_purchase_order", true);

        // The result of this screen comes back under REQ_SELECT_COLOR.
        startActivityForResult(intent, REQ_SELECT_COLOR);
    }

    /**
     * true opens a new loader unless the activity is finishing. false, or true while finishing,
     * dismisses the current one. Exceptions from either are swallowed.
     */
    public void showProgress(boolean state) {
        try {
            if (state && !CreatePurchaseOrderActivity.this.isFinishing()) {
                loadingDialog = StringUtils.showProgressDialog(CreatePurchaseOrderActivity.this, false);
            } else {
                StringUtils.dismissDialog(loadingDialog);
            }
        } catch (Exception e) {

        }
    }

    /**
     * "Try again" shows the loader and runs setupViews again. "Cancel" leaves through
     * finishWithResult.
     */
    public void showErrorDialog(String error, String fileName) {
        DialogInterface.OnClickListener listener = (dialogInterface, i) -> {
            switch (i) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialogInterface.dismiss();
                    showProgress(true);
                    setupViews();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialogInterface.dismiss();
                    finishWithResult();
                    break;
            }
        };
        AppUtils.showAlertDialog(this,
                getString(R.string.error),
                error,
                getString(R.string.try_again),
                getString(R.string.cancel),
                listener,
                true,
                true
        );
    }

    private void confirmCopyDesign(int adapterPosition, int subPosition) {
        StringUtils.hideKeyboard(this);
        DialogInterface.OnClickListener listener = (dialogInterface, i) -> {
            switch (i) {
                case DialogInterface.BUTTON_POSITIVE:
                    double totalQty = 0;
                    if (isSizeWise) {
                        // Copy the first size's quantity to every size of this colour.
                        ArrayList<SizeModel> list = ((OrderDesignModel) designAdapter.getItems().get(adapterPosition)).getColorList().get(subPosition).getColor().getSizeList();
                        Logger.logErrorTrace(" >>> " + list.size());
                        // Only the list is copied. The SizeModel objects are shared, so
                        // setQuantity below also changes the sizes in the colour's current list.
                        ArrayList<SizeModel> newList = new ArrayList<>(list);
                        if (newList.size() > 0) {
                            // Every size takes the first size's quantity, so the colour total is
                            // that quantity times the number of sizes: 4 across 5 sizes gives 20.
                            double qty = newList.get(0).getQuantity();
                            for (int j = 0; j < newList.size(); j++) {
                                newList.get(j).setQuantity(qty);
                                totalQty += qty;
                            }
                            ((OrderDesignModel)
                                    designAdapter.getItems().get(adapterPosition)).getColorList().get(subPosition).getColor().setColorTotal(totalQty);
                            updateDesignTotal(adapterPosition);
                            ((OrderDesignModel) designAdapter.getItems().get(adapterPosition)).getColorList().get(subPosition).getColor().setSizeList(newList);
                        }
                        designAdapter.notifyItemChanged(adapterPosition);
                        updateOrderPcsTotal(designAdapter.getItems());
                    } else {
                        // Copy the first colour's quantity to every colour of this design.
                        for (int j = 0; j < ((OrderDesignModel) designAdapter.getItems().get(adapterPosition)).getColorList().size(); j++) {
                            ((OrderDesignModel) designAdapter.getItems().get(adapterPosition)).getColorList().get(j).getColor().setColorQuantity(((OrderDesignModel) designAdapter.getItems().get(adapterPosition)).getColorList().get(0).getColor().getColorQuantity());
                            ((OrderDesignModel) designAdapter.getItems().get(adapterPosition)).getColorList().get(j).getColor().setQuantity(((OrderDesignModel) designAdapter.getItems().get(adapterPosition)).getColorList().get(0).getColor().getColorQuantity());
                        }
                        updateDesignTotal(adapterPosition);
                        designAdapter.notifyItemChanged(adapterPosition);
                        updateOrderPcsTotal(designAdapter.getItems());
                    }
                    dialogInterface.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialogInterface.dismiss();
                    break;
            }
        };
        String alert = getString(isSizeWise ? R.string.copy_alert_single_color : R.string.copy_alert_single_card);
        AppUtils.showAlertDialog(this,
                getString(R.string.copy_design),
                alert,
                getString(R.string.yes),
                getString(R.string.no),
                listener,
                true,
                true
        );
    }

    private void updateTotalSizeQuantity(OrderDesignModel modelData) {
        List<ColorExpandableItem> mList = modelData.getColorList();
        if (mList != null && mList.size() > 0) {
            double totalQuantity = 0;
            for (int i = 0; i < mList.size(); i++) {
                ArrayList<SizeModel> sizeModelList = mList.get(i).getColor().getSizeList();
                if (sizeModelList != null && sizeModelList.size() > 0) {
                    for (int j = 0; j < sizeModelList.size(); j++) {
                        // Only positive quantities are summed: sizes of 3, -1 and 2 give 5. A null
                        // or empty colour list gives 0.
                        if (sizeModelList.get(j).getQuantity() > 0) {
                            totalQuantity = totalQuantity + sizeModelList.get(j).getQuantity();
                        }
                    }
                    // Each colour's own total is also set from its size list.
                    mList.get(i).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(sizeModelList));
                }
            }
            modelData.setTotalSizeQuantity(totalQuantity);
        } else {
            modelData.setTotalSizeQuantity(0);
        }
        // This adds to the running order total instead of setting it. orderPcsCount must be reset
        // before a pass over all designs, and calling this twice for one design counts it twice.
        orderPcsCount += modelData.getTotalSizeQuantity();
    }

    /**
     * Positions beyond the design count or the colour count give a new empty list instead of
     * throwing.
     */
    private ArrayList<SizeModel> getSizeList3(int adapterPosition, int subPosition) {
        ArrayList<SizeModel> list = new ArrayList<>();
        if (adapterPosition < designAdapter.getItems().size()) {
            if (subPosition < ((OrderDesignModel) designAdapter.getItems().get(adapterPosition)).getColorList().size()) {
                list = ((OrderDesignModel) designAdapter.getItems().get(adapterPosition)).getColorList().get(subPosition).getColor().getSizeList();
            }
        }
        return list;
    }

    private String buildBreakDescription(MaterialMaster material) {
        StringBuilder label = new StringBuilder();
        String unitName = material.getUnitName().toLowerCase();
        // Only the first letter of the lower-cased unit name is shown. Unit "Meter" with
        // [{"meter":2.5,"count":3},{"meter":4,"count":1}] gives "2.5m(3), 4.0m(1)".
        unitName = unitName.substring(0, 1);
        JSONObject jsonObject;
        if (!StringUtils.isEmpty(material.getBreakQuantity())) {
            try {
                JSONArray breakArray = new JSONArray(material.getBreakQuantity());
                for (int i = 0; i < breakArray.length(); i++) {
                    jsonObject = breakArray.getJSONObject(i);
                    // toPlainString keeps large lengths out of exponent notation.
                    BigDecimal vlue = BigDecimal.valueOf(jsonObject.getDouble("meter"));
                    label.append(vlue.toPlainString() + unitName + "(" + jsonObject.getInt("count") + ")");
                    if (i != breakArray.length() - 1) {
                        label.append(", ");
                    }
                }
            } catch (JSONException e) {
                // On malformed break data, the entries built before the error are still returned.
                e.printStackTrace();
            }
        }
        return label.toString();
    }

}
