package com.fentador.packingslip;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.digi.StringUtils;
import com.fentador.BaseToolbarActivity;
import com.fentador.ItemCallback;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnScrollStateListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.adapter.RawMaterialAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.DeliveryInfoDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.PackingSlipModel;
import com.fentador.model.SizeModel;
import com.fentador.order.OrderDesignAdapter;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import e.c.d.i_2;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePackingSlipActivity extends BaseToolbarActivity implements StringCallback, View.OnFocusChangeListener, DeliveryInfoDialogFragment.DeliveryInfoListener, JobslipActionListener, OnItemChildClickListener, OnItemDeleteListener, AddTakaDialogFragment.TakaSaveListener, PackingSlipDesignAdapter.TotalChangeListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener {

    private PackingSlipModel packingSlip;
    private String currentId = "";
    private OrderModel orderModel;

    private ArrayList<MaterialExpandableItem> materialList = new ArrayList<>();
    private PackingSlipDesignAdapter designAdapter;
    private RawMaterialAdapter materialAdapter;
    private AddTakaDialogFragment takaDialog;
    private i_2 materialArray;


    private boolean isColorMode = false;
    private boolean hasPendingDelete = false;
    private boolean isSizeWise;
    private boolean isEditable = true;
    private Dialog progressDialog;
    private String categoryId = "";
    private String modifiedBy = "";
    private List<OrderDesignModel> designList = new ArrayList<>();

    LinearLayout cardDesign;

    RecyclerView rvDesign;
    RecyclerView rvMaterial;
    RelativeLayout lnrMain;


    private String filterText = "";

    /**
     * Deletes a packing slip detail on the server, then removes the matching size or colour from
     * colorList and passes the list back to the design. colorPos must be a valid index into
     * colorList, and in size-wise mode sizePos must be valid in that colour's size list.
     */
    private void deletePackingItem(final int designPos, final int colorPos, final int sizePos, final ArrayList<ColorExpandableItem> colorList) {

        if (StringUtils.isNetworkAvailable(CreatePackingSlipActivity.this)) {

            progressDialog = null;
            toggleProgress(true);

            String id = "";

            if (isSizeWise) {
                id = colorList.get(colorPos).getColor().getSizeList().get(sizePos).getPackingSlipDetailId();
            } else {
                id = colorList.get(colorPos).getColor().getPackingSlipDetailID();
            }

            // Without a loaded packing slip, "0" is sent as the slip id.
            ApiClient.execute("deleteSizeItem", JobCardApplication.getApiClient().deletePackingDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), packingSlip != null ? packingSlip.getPackingslipId() : "0",
                    modifiedBy, 1), new ApiCallback() {

                @Override
                public void onResponse(ErrorResponse error, BaseResponse response) {

                    if (error == null) {

                        if (response != null && response.getData() != null) {
                            Logger.debug("response", " = " + response);
                            // Local lists change only if the response data parses as a JSON
                            // object. On a JSONException nothing is removed locally, but the
                            // progress dialog is still hidden below.
                            try {
                                JSONObject responseObject = new JSONObject(response.getData().toString());

                                if (isSizeWise) {
                                    ArrayList<SizeModel> nowSelectedSizeList = colorList.get(colorPos).getColor().getSizeList();
                                    nowSelectedSizeList.remove(sizePos);
                                    // Removing the last size of a colour removes the colour entry
                                    // itself, so a colour never stays with an empty size list.
                                    if (nowSelectedSizeList.isEmpty()) {
                                        colorList.remove(colorPos);
                                    } else {
                                        colorList.get(colorPos).getColor().setSizeList(nowSelectedSizeList);
                                    }
                                    updateDesignColors(designPos, colorPos, (colorList));
                                } else {
                                    // an entry without a real colour resets the design's quantity and price
                                    if (StringUtils.isNullOrEmpty(colorList.get(colorPos).getColor().getColorId()) || colorList.get(colorPos).getColor().getColorId().equalsIgnoreCase("701")) {
                                        designAdapter.getData().get(designPos).setQuantity(0.0);
                                        designAdapter.getData().get(designPos).setPrice(0.0);
                                    }
                                    colorList.remove(colorPos);
                                    updateDesignColors(designPos, 0, colorList);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // A response without data counts as a failure. Nothing is removed
                            // locally, and progress is hidden below.
                            AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain, getString(R.string.something_went_wrong), "", Toast.LENGTH_LONG, null, false);
                        }

                    } else {
                        // The error branch hides progress itself and returns, because the shared
                        // toggleProgress(false) after the outer if is only reached by the other
                        // branches.
                        toggleProgress(false);
                        AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain, error.getMessage(), "", Toast.LENGTH_LONG, null, false);
                        return;
                    }
                    toggleProgress(false);
                }
            });
        } else {
            // Without a network connection no request is sent and the lists stay as they are.
            AppUtils.showSnackbar(CreatePackingSlipActivity.this, lnrMain, getString(R.string.error_internet), "", Toast.LENGTH_LONG, null, false);
        }
    }

    @Override
    public void onItemToggled(int designPosition, boolean toAll) {

        StringUtils.hideKeyboard(CreatePackingSlipActivity.this);

        final OrderDesignModel orderDesignModel = designAdapter.getData().get(designPosition);
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {

            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    double quantityToBeCopied = 0;

                    // The source value comes from the tapped design. With no colours it is taken
                    // from its design-level or size data. Otherwise it is taken from the first
                    // colour, or that colour's first size in size-wise mode. It is only read when
                    // the matching ordered quantity is above zero.
                    if (orderDesignModel.getColorList().isEmpty()) {
                        if (isSizeWise) {
                            if (orderDesignModel.getSizeModelData().size() > 0) {
                                quantityToBeCopied = orderDesignModel.getSizeModelData().get(1).getReturnQuantity();
                            }
                        } else {
                            if (orderDesignModel.getQuantity() > 0) {
                                quantityToBeCopied = orderDesignModel.getReturnQuantity();
                            }
                        }

                    } else {

                        ArrayList<ColorExpandableItem> colorList = orderDesignModel.getColorList();
                        if (colorList != null && colorList.size() > 0) {
                            if (isSizeWise && (colorList.get(0).getColor().getSizeList() != null && colorList.get(0).getColor().getSizeList().get(0).getQuantity() > 0)) {
                                quantityToBeCopied = colorList.get(0).getColor().getSizeList().get(0).getReturnQuantity();
                            } else if (!isSizeWise && colorList.get(0).getColor().getColorQuantity() > 0) {
                                quantityToBeCopied = colorList.get(0).getColor().getReturnQuantity();
                            }
                        }
                    }

                    if (isSizeWise) {

                        // A source of zero or less leaves every design unchanged. Confirming still
                        // refreshes the list and the totals.
                        if (quantityToBeCopied > 0) {

                            List<OrderDesignModel> tempDesignList = new ArrayList<>();
                            tempDesignList.add(orderDesignModel);

                            // In size-wise mode, toAll decides whether only the tapped design or
                            // every design in the adapter is filled.
                            for (OrderDesignModel designModel : (toAll ? designAdapter.getData() : tempDesignList)) {

                                if (designModel.getColorList().isEmpty()) {
                                    double totalQuantity = 0;
                                    for (int i = 0; i < designModel.getSizeModelData().size(); i++) {
                                        // Only entries with type 2 receive the copied value and
                                        // count toward the design's total size quantity.
                                        if (designModel.getSizeModelData().get(i).getType() == 2) {
                                            designModel.getSizeModelData().get(i).setReturnQuantity(quantityToBeCopied);
                                            totalQuantity += designModel.getSizeModelData().get(i).getReturnQuantity();
                                        }
                                    }

                                    Logger.error("totalQuantity--> " + totalQuantity);
                                    designModel.setTotalSizeQuantity(totalQuantity);

                                } else {

                                    for (int j = 0; j < designModel.getColorList().size(); j++) {
                                        ColorExpandableItem colorExpandableItem = designModel.getColorList().get(j);
                                        double totalQuantity = 0;
                                        // Colours with a null or empty id get no value, and their
                                        // colour total is set to 0 below.
                                        if (!StringUtils.isNullOrEmpty(colorExpandableItem.getColor().getColorId())) {
                                            if (colorExpandableItem.getColor().getSizeList() != null && colorExpandableItem.getColor().getSizeList().size() > 0) {
                                                ArrayList<SizeModel> sizeList = colorExpandableItem.getColor().getSizeList();
                                                // Every size of the colour receives the same value,
                                                // so three sizes with 5 give a colour total of 15.
                                                for (int k = 0; k < sizeList.size(); k++) {
                                                    sizeList.get(k).setReturnQuantity(quantityToBeCopied);
                                                    totalQuantity += sizeList.get(k).getReturnQuantity();
                                                }

                                            } else {

                                                // A colour without sizes gets the default size list
                                                // with only its first entry filled. Its colour total
                                                // stays 0 because nothing is added to totalQuantity
                                                // here.
                                                ArrayList<SizeModel> sizeArrayList = JobSlipPreviewKt.defaultSizeList();
                                                sizeArrayList.get(0).setReturnQuantity(quantityToBeCopied);
                                                colorExpandableItem.getColor().setSizeList(sizeArrayList);
                                            }
                                        }
                                        colorExpandableItem.getColor().setColorTotal(totalQuantity);
                                        recalculateDesignTotal(designPosition);
                                    }
                                }
                            }
                        }

                    } else {
                        if (quantityToBeCopied > 0) {
                            // In quantity mode every design in the adapter is filled, whichever
                            // toAll was passed.
                            for (OrderDesignModel designModel : designAdapter.getData()) {
                                if (designModel.getColorList().isEmpty()) {
                                    designModel.setReturnQuantity(quantityToBeCopied);
                                } else {
                                    int totalQuantity = 0;

                                    for (int j = 0; j < designModel.getColorList().size(); j++) {
                                        designModel.getColorList().get(j).getColor().setReturnQuantity(quantityToBeCopied);
                                        totalQuantity += designModel.getColorList().get(j).getColor().getReturnQuantity();
                                    }
                                    designModel.setTotalSizeQuantity(totalQuantity);
                                }
                            }
                        }
                    }
                    // The adapter and the piece total are refreshed after every confirm, whether
                    // or not any value was copied.
                    designAdapter.refresh();
                    updateTotalPcsText((ArrayList<OrderDesignModel>) designAdapter.getData());
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        AppUtils.showAlertDialog(CreatePackingSlipActivity.this, getString(R.string.copy_design), getString(R.string.copy_alert_mesg), getString(R.string.yes),
                getString(R.string.no),
                onClickListener, true, true);
    }

    /**
     * These callbacks are accepted but have no effect on this screen.
     */
    @Override
    public void onTotalAmountChanged(double amount) {}

    @Override
    public void onItemChildClick(com.chad.library.a.a.c_2 adapter, View view, int position, int childPosition) {}

    @Override
    public void onTotalQuantityChanged(double quantity) {}

    @Override
    public void onTextChanged(String text) {}

    public void onCustomerClick() {}

    /**
     * Builds designs from the given string list off the UI thread, then merges them into the
     * existing adapter on the UI thread, skipping designs whose id is already shown.
     */
    class DesignLoadTask extends AsyncTask<ArrayList<String>, String, ArrayList<OrderDesignModel>> {

        @Override
        protected ArrayList<OrderDesignModel> doInBackground(ArrayList<String>... params) {
            return JobSlipPreviewKt.buildOrderDesignList(isSizeWise, params[0], true);
        }

        @Override
        protected void onPreExecute() {
            clearCurrentFocus();
            toggleProgress(true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<OrderDesignModel> designList) {
            super.onPostExecute(designList);

            for (int i = 0; i < designList.size(); i++) {

                if (!isSizeWise) {
                    // Quantity mode keeps no per-size data for loaded designs.
                    designList.get(i).setSizeModelData(new ArrayList<>());
                    for (int j = 0; j < designList.get(i).getCategoryMapList().size(); j++) {
                        // The price comes from the category entry whose id matches categoryId.
                        // With several matches the last one wins, and with none the price is left
                        // as built.
                        if (Objects.equals(categoryId, designList.get(i).getCategoryMapList().get(j).getCategoryMasterID())) {
                            designList.get(i).setPrice(designList.get(i).getCategoryMapList().get(j).getPrice());
                        }
                    }

                    mergeColorList(designList.get(i).getColorList());
                }

                AppUtils.prepareDesignImages(designList.get(i));

                // The check runs against the adapter's current data, which already holds designs
                // added earlier in this loop, so an id repeated within the loaded result is also
                // added only once.
                boolean isDuplicate = false;
                for (int j = 0; j < designAdapter.getData().size(); j++) {
                    if (designAdapter.getData().get(j).getDesignId().equals(designList.get(i).getDesignId())) {
                        isDuplicate = true;
                    }
                }
                if (!isDuplicate) {
                    designList.get(i).setDC(true);
                    designAdapter.addDesign(designList.get(i));
                    updateSizeList(designAdapter.getData().size() - 1, designList.get(i).getSizeModelData());

                    // In colour mode, a design with colours drops its size data and takes its
                    // totals from the colours. Otherwise its size list drives the totals.
                    if (isColorMode && designList.get(i).getColorList().size() > 0) {
                        if (!designList.get(i).getSizeModelData().isEmpty()) {
                            designList.get(i).getSizeModelData().clear();
                        }
                        updateDesignSizeTotals(designAdapter.getData().size() - 1, designList.get(i), false);

                    } else {
                        updateSizeList(designAdapter.getData().size() - 1, designList.get(i).getSizeModelData());
                    }

                }
            }
            designAdapter.refresh();

            // The activity's designList is pointed at the adapter's data so later code sees the
            // merged list.
            CreatePackingSlipActivity.this.designList = designAdapter.getData();
            refreshDesignList();
            updateTotalDesign();
            setDesignLoading(false);
        }
    }

    /**
     * Prepares the loaded order's designs and materials in the background, then builds the design
     * and material adapters on the UI thread.
     */
    class PackingSlipActivityHolder extends AsyncTask<String, String, ArrayList<OrderModel>> {

        ArrayList<OrderModel> mList = new ArrayList<>();

        @Override
        protected ArrayList<OrderModel> doInBackground(String... params) {

            if (orderModel != null) {

                for (int i = 0; i < orderModel.getDesign().size(); i++) {

                    // Each design's own notes move into its order notes and are then emptied, so
                    // the slip starts with no notes of its own while the order's notes stay on the
                    // design.
                    orderModel.getDesign().get(i).setOrderNoteCount(orderModel.getDesign().get(i).getNoteCount());
                    orderModel.getDesign().get(i).setOrderNoteList(orderModel.getDesign().get(i).getNoteList());
                    orderModel.getDesign().get(i).setNoteList(new ArrayList<>());
                    orderModel.getDesign().get(i).setNoteCount(0);
                    AppUtils.prepareDesignImages(orderModel.getDesign().get(i));
                }

                for (int i = 0; i < orderModel.getMaterialList().size(); i++) {
                    // Materials get the same note move as designs.
                    orderModel.getMaterialList().get(i).setOrderNoteCount(orderModel.getMaterialList().get(i).getNoteCount());
                    orderModel.getMaterialList().get(i).setOrderNoteList(orderModel.getMaterialList().get(i).getNoteList());
                    orderModel.getMaterialList().get(i).setNoteList(new ArrayList<>());
                    orderModel.getMaterialList().get(i).setNoteCount(0);
                }

                designList = filterPendingDesigns(orderModel.getDesign());
                refreshDesignList();

                setMaterialList(orderModel.getMaterialList(), false);

            } else {
                toggleProgress(false);
            }
            // This list is never filled. onPostExecute works from orderModel, not from this
            // result.
            return mList;
        }

        @Override
        protected void onPostExecute(ArrayList<OrderModel> orders) {
            super.onPostExecute(orders);
            if (orderModel != null) {

                runOnUiThread(() -> {
                    Logger.error("order4");

                    if (designList != null) {
                        cardDesign.setVisibility(View.VISIBLE);

                        // Each run builds a new adapter that replaces the designAdapter field. All
                        // settings are applied before it is attached to rvDesign.
                        PackingSlipDesignAdapter designAdapter = new PackingSlipDesignAdapter(CreatePackingSlipActivity.this, designList, false, false, false, CreatePackingSlipActivity.this);
                        designAdapter.setLayoutType(isSizeWise ? 2 : 1);
                        designAdapter.setShowTotalStock(true);
                        designAdapter.setShowCopyQuantity(true);
                        designAdapter.setShowNotes(true);
                        // Delete controls appear when the user has either the edit or the add
                        // right for packing slips.
                        designAdapter.setShowDelete(AppUtils.hasUserRight("packingslip", "can_edit") ||
                                AppUtils.hasUserRight("packingslip", "can_add"));
                        designAdapter.setPackedVisible(true);
                        designAdapter.setAdapterListener(CreatePackingSlipActivity.this);
                        designAdapter.setShowOrderNote(true);
                        designAdapter.setShowPriceTitle(true);
                        designAdapter.setTotalListener(CreatePackingSlipActivity.this);
                        designAdapter.setQuantityMode(-1);

                        CreatePackingSlipActivity.this.designAdapter = designAdapter;
                        rvDesign.setAdapter(designAdapter);
                    } else {
                        cardDesign.setVisibility(View.GONE);
                    }

                    if (materialList != null) {
                        RawMaterialAdapter adapter = new RawMaterialAdapter(CreatePackingSlipActivity.this, materialList, CreatePackingSlipActivity.this);
                        adapter.setExpandedMode(false);
                        adapter.setPurchaseOrder(false);
                        // Material rows follow the same rule as design rows: either the edit or
                        // the add right allows removal.
                        adapter.setShowRemove(AppUtils.hasUserRight("packingslip", "can_edit") ||
                                AppUtils.hasUserRight("packingslip", "can_add"));
                        adapter.setInwardMode(true);
                        adapter.setShowTotalStock(true);
                        adapter.setShowNotes(true);

                        materialAdapter = adapter;
                        rvMaterial.setAdapter(adapter);
                        rvMaterial.setVisibility(View.VISIBLE);
                    } else {
                        rvMaterial.setVisibility(View.GONE);
                    }

                    rvDesign.getViewTreeObserver().addOnGlobalLayoutListener(new PackingSlipLayoutListener(this));
                });
            } else {
                toggleProgress(false);
            }
        }
    }
}
