package com.fentador.purchaseorder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.digi.StringUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.adapter.MaterialOrderAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.PrintPurchaseOrderRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.LoadingListener;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.StringCallback;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.SizeModel;
import com.fentador.order.OrderDesignAdapter;
import com.fentador.OnItemDeleteListener;
import com.fentador.size.ColorWiseOrderAdapter;
import com.fentador.utils.AppUtils;
import com.fentador.utils.FileDownloader;
import com.fentador.utils.PrefsStore;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePurchaseOrderActivity extends BaseToolbarActivity implements OnItemChildClickListener,
        OrderDesignAdapter.OrderTotalsListener, OnRefreshListener, LoadingListener, StringCallback, View.OnFocusChangeListener,
        SettleDialogFragment.SettleListener,
        OnItemDeleteListener, JobslipActionListener, OnPositionChangeListener, ImagePickerDialogFragment.Listener,
        OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener,
        OnSelectionListener, ItemCallback {

    private String materialSearchText = "";
    private String purchaseOrderId = "";
    private String createdByName = "";
    private int isSize = 0;

    LinearLayout cardDesign;
    CardView cardMaterial;
    RecyclerView rvDesign;
    RelativeLayout lnrMain;
    RecyclerView rvMaterial;


    private List<OrderDesignModel> designList = new ArrayList<>();
    private OrderDesignAdapter designAdapter;
    private MaterialOrderAdapter materialAdapter;
    private ArrayList<MaterialExpandableItem> materialItems;
    private ArrayList<OrganizationModel> organizationList;
    private JsonArray extraCharge1, colorAdapter;
    private Dialog loadingDialog;

    private Double designTotalQuantity = 0.0;
    private boolean isSizeWise;

    private int colorIndex = -1;
    private int designRowCount = 1;

    /**
     * Returns a footer row (type 1) followed by every input size marked type 2, and writes the
     * summed quantity, packed and settle totals onto the design. Sizes with quantities 3 and 5
     * give a list of 3 rows and a design quantity of 8. Empty input yields only the footer and
     * totals of 0.
     */
    private ArrayList<SizeModel> buildSizeList(OrderDesignModel orderDesignModel, ArrayList<SizeModel> arrayList) {
        ArrayList<SizeModel> _temp = new ArrayList<>();
        SizeModel footer = new SizeModel();
        footer.setType(1);
        _temp.add(footer);

        double totalPendingQty = 0.0;
        double totalPackedQuantity = 0.0;
        double totalSettleQuantity = 0.0;
        for (int i = 0; i < arrayList.size(); i++) {
            SizeModel sizeModel = arrayList.get(i);
            sizeModel.setType(2);
            if (StringUtils.isEmpty(arrayList.get(i).getSizeId())) {
                sizeModel.setSizeName(getString(R.string.default_design));
            }
            totalPendingQty += sizeModel.getQuantity();
            totalPackedQuantity += sizeModel.getPackedQuantity();
            totalSettleQuantity += sizeModel.getSettleQuantity();
            // The size detail id takes the purchase order detail id, and received quantity starts
            // from the packed quantity.
            sizeModel.setSizeDetailId(sizeModel.getPurchaseOrderDetailsId());
            sizeModel.setReceivedQuantity(sizeModel.getPackedQuantity());
            // designTotalQuantity is a field and keeps growing across calls; nothing here resets
            // it.
            designTotalQuantity += sizeModel.getQuantity();
            _temp.add(sizeModel);
        }
        orderDesignModel.setQuantity(totalPendingQty);
        orderDesignModel.setPackedQuantity(totalPackedQuantity);
        orderDesignModel.setSettleQuantity(totalSettleQuantity);
        return _temp;
    }

    private void showSettleDialog(String header, String pendingQuantityLabel, String size, String settleType, String note, String settledDate) {
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }

        String mnotes = "";
        // The message is built in the order quantity, settle type, note, settled date. Each part
        // ends with a newline except the date, which comes last.
        mnotes = !(StringUtils.isEmpty(note)) ? getString(R.string.note) + " : " + note + "\n" : "";

        String settledDateTxt = "";
        if (!(StringUtils.isEmpty(settledDate))) {
            settledDateTxt = getString(R.string.settle_date) + " : " + settledDate;
        }

        String settleTypeText = "";
        if (!(StringUtils.isEmpty(settleType))) {
            settleTypeText = getString(R.string.settle_type) + " : " + settleType + "\n";
        }

        String quantity = "";
        if (!(StringUtils.isEmpty(size))) {
            quantity = pendingQuantityLabel + ": " + size + "\n";
        }
        // Both buttons only dismiss the dialog. The negative label is passed empty, so OK is the
        // only action.
        DialogInterface.OnClickListener onConfirmListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        Logger.logErrorTrace("settleType " + settleTypeText);
        AppUtils.showAlertDialog(this, header, quantity + settleTypeText + mnotes + settledDateTxt,
                getString(R.string.ok), "", onConfirmListener, true, true);
    }

    /**
     * Queues one size row into colorAdapter. A row that already has a detail id is sent even at
     * quantity 0, so the server sees the line cleared. New rows with quantity 0 and rows with
     * negative quantity are not queued.
     */
    private void addSizeDetail(SizeModel sizeModel, int pos, boolean isNewItem) {
        JsonObject params = new JsonObject();
        params.addProperty("design_id", sizeModel.getDesignId());
        params.addProperty("quantity", sizeModel.getQuantity());
        params.addProperty("price", sizeModel.getPrice());
        // The amount is price times quantity, formatted to two decimals: 12.5 × 3 gives 37.5
        // before formatting.
        params.addProperty("amount", AppUtils.formatDecimalTwo(sizeModel.getPrice() * sizeModel.getQuantity()));
        params.addProperty("size_id", sizeModel.getSizeId());
        if (!(StringUtils.isEmpty(sizeModel.getPurchaseOrderDetailsId()))) {
            params.addProperty("purchase_order_details_id", sizeModel.getPurchaseOrderDetailsId());
        }
        params.addProperty("is_size", isSize);
        params.addProperty("item_index_no", pos);
        params.addProperty("dealer_term", sizeModel.getDealerTerm());
        // An empty color id is sent as "701", the same value addColorDetail uses and
        // updateDesignColors compares against.
        String colorId = StringUtils.isEmpty(sizeModel.getColorId()) ? "701" : sizeModel.getColorId();
        params.addProperty("color_id", colorId);
        if (!(StringUtils.isEmpty(sizeModel.getPurchaseOrderDetailsId())) && sizeModel.getQuantity() == 0) {
            colorAdapter.add(params);
        } else if (sizeModel.getQuantity() > 0) {
            colorAdapter.add(params);
        }
    }

    /**
     * Queues a color-only row. size_id and is_size are always sent as 0, whatever the isSize field
     * holds. It follows the same queueing rule as addSizeDetail.
     */
    private void addColorDetail(ColorsMaster colorsMaster, int pos) {
        JsonObject params = new JsonObject();
        if (!(StringUtils.isEmpty(colorsMaster.getPurchaseOrderDetailsId()))) {
            params.addProperty("purchase_order_details_id", colorsMaster.getPurchaseOrderDetailsId());
        }
        params.addProperty("design_id", colorsMaster.getDesignId());
        params.addProperty("quantity", colorsMaster.getColorQuantity());
        params.addProperty("price", colorsMaster.getPrice());
        params.addProperty("dealer_term", colorsMaster.getDealerTerm());
        params.addProperty("amount", AppUtils.formatDecimalTwo(colorsMaster.getPrice() * colorsMaster.getColorQuantity()));
        params.addProperty("size_id", 0);
        params.addProperty("is_size", 0);

        String colorId = StringUtils.isEmpty(colorsMaster.getColorId()) ? "701" : colorsMaster.getColorId();
        params.addProperty("color_id", colorId);
        params.addProperty("item_index_no", pos);

        if (!(StringUtils.isEmpty(colorsMaster.getPurchaseOrderDetailsId())) && colorsMaster.getColorQuantity() == 0) {
            colorAdapter.add(params);
        } else if (colorsMaster.getColorQuantity() > 0) {
            colorAdapter.add(params);
        }
    }

    /**
     * Runs only for a non-empty size list and changes those SizeModel objects in place. A positive
     * price is copied into the size rate; otherwise the existing rate stays. If position is past
     * the end of the design list, nothing is stored, but the row is still notified and the totals
     * are recomputed.
     */
    private void updateColorSizes(int position, ArrayList<SizeModel> arrSizes, boolean fromDialog) {
        if (arrSizes != null && arrSizes.size() > 0) {
            ArrayList<SizeModel> orderSize = new ArrayList<>();
            for (int i = 0; i < arrSizes.size(); i++) {
                if (arrSizes.get(i).getPrice() > 0) {
                    arrSizes.get(i).setSizeRate(arrSizes.get(i).getPrice());
                }
                arrSizes.get(i).setType(2);
                if (arrSizes.get(i).getType() == 2) {
                    orderSize.add(arrSizes.get(i));
                }
            }

            if (orderSize.isEmpty()) {
                orderSize.addAll(arrSizes);
            }

            // A colorIndex of -1, or one past the end of the color list, replaces the design's
            // whole color list with a single no-color item built from these sizes.
            if (position < designAdapter.getItems().size()) {
                ArrayList<ColorExpandableItem> items = designAdapter.getItems().get(position).getColorList();
                if (colorIndex != -1 && colorIndex < items.size()) {
                    // The sizes are copied into a new list, so the color does not share the list
                    // object built above.
                    ArrayList<SizeModel> newSizes = new ArrayList<>(orderSize);
                    // A lone size whose id is empty or "0" marks the color as typeDefault. Any
                    // other size list marks it nextRowId.
                    if (newSizes.size() == 1 && (StringUtils.isEmpty(newSizes.get(0).getSizeId()) || newSizes.get(0).getSizeId().equalsIgnoreCase("0"))) {
                        designAdapter.getItems().get(position).getColorList().get(colorIndex).setType(ColorWiseOrderAdapter.typeDefault);
                    } else {
                        designAdapter.getItems().get(position).getColorList().get(colorIndex).setType(ColorWiseOrderAdapter.nextRowId);
                    }
                    designAdapter.getItems().get(position).getColorList().get(colorIndex).getColor().setSizeList(newSizes);
                    designAdapter.getItems().get(position).getColorList().get(colorIndex).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(designAdapter.getItems().get(position).getColorList().get(colorIndex).getColor().getSizeList()));
                } else {
                    items = JobSlipPreviewKt.createNoColorItem(orderSize, true);
                    designAdapter.getItems().get(position).setColorList(items);
                }
            }
            designAdapter.notifyItemChanged(position);
            updateOrderPcsTotal(designAdapter.getItems());
        }
    }


    /**
     * A null list does nothing. colorsList is a shallow copy, so edits to its items also change
     * the items in list.
     */
    private void updateDesignColors(ArrayList<ColorExpandableItem> list, final int position) {
        if (list != null) {
            ArrayList<ColorExpandableItem> colorsList = new ArrayList<>(list);
            for (int k = 0; k < colorsList.size(); k++) {
                // In size-wise mode, a color already on the design keeps that design's current
                // sizes, copied by matching colorId ignoring case. A new color takes the design's
                // sizes from the local database. getColorId must be non-null on both sides.
                if (isSizeWise) {
                    ArrayList<ColorExpandableItem> items = designAdapter.getItems().get(position).getColorList();
                    boolean isAddedNewColor = false;
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getColor().getColorId().equalsIgnoreCase(list.get(k).getColor().getColorId())) {
                            colorsList.get(k).getColor().getSizeList().clear();
                            colorsList.get(k).getColor().setSizeList(new ArrayList<>(items.get(i).getColor().getSizeList()));
                            isAddedNewColor = true;
                            break;
                        }
                    }

                    if (!isAddedNewColor) {
                        if (isSizeWise) {
                            ArrayList<SizeModel> designSizeList = JobCardApplication.database.getSizesByDesign(designAdapter.getItems().get(position).getDesignId());
                            if (designSizeList != null && designSizeList.size() > 0) {
                                colorsList.get(k).getColor().setSizeList(JobSlipPreviewKt.applySizeRatePricing(designSizeList, 2));
                            }
                            colorsList.get(k).getColor().setFromOrder(false);
                        }
                        // When the database returns no sizes, the color keeps the size list it
                        // arrived with, and its row type follows from whether that list is empty.
                        if (colorsList.get(k).getColor().getSizeList().size() > 0) {
                            colorsList.get(k).setType(ColorWiseOrderAdapter.nextRowId);
                        } else {
                            colorsList.get(k).setType(ColorWiseOrderAdapter.typeDefault);
                        }
                    }
                } else {
                    // In quantity-only mode, a price of 0 falls back to the design's item price,
                    // and received quantity is seeded from the color quantity. The "701" row also
                    // writes its quantity and price onto the design itself.
                    colorsList.get(k).getColor().setFromOrder(false);
                    colorsList.get(k).getColor().setPrice(colorsList.get(k).getColor().getPrice() == 0 ? designAdapter.getItems().get(position).getItemPrice() : colorsList.get(k).getColor().getPrice());
                    colorsList.get(k).getColor().setReceivedQuantity(colorsList.get(k).getColor().getColorQuantity());
                    if (colorsList.get(k).getColor().getColorId().equalsIgnoreCase("701")) {
                        designAdapter.getItems().get(position).setReceivedQty(colorsList.get(k).getColor().getColorQuantity());
                        designAdapter.getItems().get(position).setPrice(colorsList.get(k).getColor().getPrice());
                    }
                }
            }
            if (!isSizeWise) {
                designAdapter.getItems().get(position).setFromOrder(false);
            }
            // The new list is stored before updateTotalSizeQuantity, because that reads the design
            // at this position.
            designAdapter.getItems().get(position).setColorList(colorsList);
            updateTotalSizeQuantity(position);
            designAdapter.notifyItemChanged(position);
            updateOrderPcsTotal(designAdapter.getItems());
        }
    }

    /**
     * An empty color list leaves the design untouched and sends no notify. totalSize stays 0
     * outside size-wise mode, so the design's total size quantity is then set to 0.
     */
    private void refreshDesignColors(int position, OrderDesignModel model) {
        ArrayList<ColorExpandableItem> colorList = model.getColorList();
        if (colorList.size() > 0) {
            ArrayList<ColorExpandableItem> updatedList = new ArrayList<>();
            double totalSize = 0;
            if (isSizeWise) {
                for (int i = 0; i < colorList.size(); i++) {
                    colorList.get(i).getColor().setSizeList(JobSlipPreviewKt.setSizeTypes(colorList.get(i).getColor().getSizeList()));
                    totalSize += JobSlipPreviewKt.sumPositiveQuantity(colorList.get(i).getColor().getSizeList());
                    if (colorList.get(i).getColor().getSizeList().size() > 0) {
                        colorList.get(i).setType(ColorWiseOrderAdapter.nextRowId);
                    } else {
                        colorList.get(i).setType(ColorWiseOrderAdapter.typeDefault);
                    }
                }
            }

            if (updatedList.isEmpty()) {
                updatedList.addAll(colorList);
            }

            Logger.logErrorTrace("DESIGN " + designAdapter.getItems().get(position).getDesignName() + " COLORLIST " + designAdapter.getItems().get(position).getColorList().size());
            designAdapter.getItems().get(position).setColorList(updatedList);
            designAdapter.getItems().get(position).setTotalSizeQuantity(totalSize);
            designAdapter.notifyItemChanged(position);
        }
    }


    /**
     * Removes only the first entry with this colorId and does nothing when none matches. colorId
     * must be non-null.
     */
    private void removeColorById(String colorId, ArrayList<ColorExpandableItem> list) {
        for (int i = 0; i < list.size(); i++) {
            if (colorId.equals(list.get(i).getColor().getColorId())) {
                list.remove(i);
                break;
            }
        }
    }

    /**
     * Three outcomes follow from the arguments. A non-empty detailId removes one color from a
     * material. Otherwise isMaterialDeletion removes the whole material. Otherwise
     * materialPosition is used as a design index and that design is removed. Both positions are
     * captured when the call is made, so the lists must not shift before the response arrives.
     */
    private void deleteDetail(final int materialPosition, final int colorPosition, final boolean isMaterialDeletion, String detailId) {
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }

        if (!(StringUtils.isNetworkAvailable(this))) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        showProgress(true);
        // The server receives 2 for a material deletion and 1 for everything else, including
        // single-color deletions.
        int deletionType = isMaterialDeletion ? 2 : 1;
        ApiClient.execute("delete_purchase_order_detail", JobCardApplication.getApiClient().deletePurchaseOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), purchaseOrderId, materialSearchText, deletionType, detailId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                showProgress(false);
                if (errorResponse != null) {
                    AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, (errorResponse.getMessage()), "", 1, null, false);
                    return;
                }
                if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    try {
                        // The payload must parse as a JSON object. If it doesn't, the
                        // JSONException skips every local change, and the lists keep the deleted
                        // entry.
                        new JSONObject(response.getData().toString());
                        if (!StringUtils.isEmpty(detailId)) {
                            ArrayList<ColorExpandableItem> colorList = materialItems.get(materialPosition).getMaterial().getColorList();
                            // The color id is read before the removal, because removal shifts
                            // later entries down.
                            String colorId = colorList.get(colorPosition).getColor().getColorId();
                            colorList.remove(colorPosition);
                            removeColorById(colorId, materialItems.get(materialPosition).getMaterial().getOldColorList());
                            // The total goes through text, so formatTotalQuantity's output must
                            // parse as a double, or parseDouble throws.
                            String colorTotal = formatTotalQuantity(colorList).toString();
                            materialItems.get(materialPosition).getMaterial().setMaterialColorTotal(Double.parseDouble(colorTotal));
                            materialItems.get(materialPosition).getMaterial().setColorList(colorList);
                            materialAdapter.notifyItemChanged(materialPosition);
                        } else if (isMaterialDeletion) {
                            // The selection is cleared before the removal, so the adapter keeps no
                            // index into the shorter list.
                            materialAdapter.setSelectedPosition(-1);
                            materialItems.remove(materialPosition);
                            materialAdapter.notifyDataSetChanged();
                            if (materialItems.size() == 0) {
                                rvMaterial.setVisibility(View.GONE);
                                cardMaterial.setVisibility(View.GONE);
                                extraCharge1 = null;
                            }
                        } else {

                            designAdapter.removeItemAt(materialPosition);
                            designAdapter.notifyDataSetChanged();
                            designList = designAdapter.getItems();
                            if (designList.size() == 0) {
                                rvDesign.setVisibility(View.GONE);
                                cardDesign.setVisibility(View.GONE);
                                // With no designs left, colorAdapter is null. addSizeDetail and
                                // addColorDetail must not run until it is reassigned.
                                colorAdapter = null;
                            }
                            updateOrderPcsTotal(designList);
                            updateTotalDesign();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });
    }


    /**
     * Checks run in this order: storage permission, expiry, network. Each returns before the
     * progress dialog is shown.
     */
    private void printOrderSlip(boolean isOpenPdf, final boolean isHidePrice, int isHindi, int slipOutputMode) {
        if (!(checkStoragePermission())) {
            return;
        }

        if (AppUtils.handleExpiredUser(this)) {
            return;
        }

        if (!(StringUtils.isNetworkAvailable(this))) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }
        JsonObject requestParams = null;
        loadingDialog = null;
        showProgress(true);
        // requestParams stays null when createdByName is empty or no organization matches. With
        // several matches, the last one wins.
        if (!(StringUtils.isEmpty(createdByName)) && organizationList != null) {
            for (int i = 0; i < organizationList.size(); i++) {
                if (createdByName.equalsIgnoreCase(organizationList.get(i).getOtherOrgId())) {
                    requestParams = new JsonObject();
                    requestParams.addProperty("other_org_id", organizationList.get(i).getOtherOrgId());
                    requestParams.addProperty("org_name", organizationList.get(i).getName());
                    requestParams.addProperty("address", organizationList.get(i).getAddress());
                    requestParams.addProperty("contact_number", organizationList.get(i).getContactNumber());
                    requestParams.addProperty("cityId", organizationList.get(i).getCityID());
                    requestParams.addProperty("stateId", organizationList.get(i).getStateID());
                    requestParams.addProperty("gst", organizationList.get(i).getGstNumber());
                    requestParams.addProperty("organizationPan", organizationList.get(i).getOrganizationPan());
                    requestParams.addProperty("org_logo", organizationList.get(i).getOrgLogo());
                    requestParams.addProperty("hsnCode", organizationList.get(i).getHsnCode());
                    requestParams.addProperty("gsttTx", organizationList.get(i).getGsttTx());
                    requestParams.addProperty("status", organizationList.get(i).getStatus());
                    requestParams.addProperty("cityName", organizationList.get(i).getCityNameOrg());
                    requestParams.addProperty("state_name", organizationList.get(i).getStateNameOrg());
                }
            }
        }

        ApiClient.execute("print-orderslip", JobCardApplication.getApiClient().printPurchaseOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                isHindi, new PrintPurchaseOrderRequest(purchaseOrderId, isOpenPdf ? 1 : 0, isHidePrice ? "0" : "1", requestParams, slipOutputMode)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                showProgress(false);
                if (errorResponse != null) {
                    AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, (errorResponse.getMessage()), "", 1, null, false);
                    return;
                }
                if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData().toString());
                        // In output mode 1, a server message is shown and nothing is downloaded.
                        // Otherwise a non-empty fileUrl is handed to FileDownloader, which opens
                        // the file when isOpenPdf is set.
                        if (slipOutputMode == 1 && jsonObject.has("message")) {
                            AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, " " + jsonObject.optString("message"), "", 2, null, false);
                        } else if (jsonObject.has("fileUrl") && !StringUtils.isEmpty(jsonObject.optString("fileUrl"))) {
                            new FileDownloader(CreatePurchaseOrderActivity.this, jsonObject.optString("fileUrl"), CreatePurchaseOrderActivity.this, isOpenPdf);
                        } else {
                            AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    AppUtils.showSnackbar(CreatePurchaseOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });
    }
}
