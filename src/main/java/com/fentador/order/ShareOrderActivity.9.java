package com.fentador.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.c_2;
import com.digi.EditText;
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
import com.fentador.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.CustomerModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
import com.fentador.size.SelectSizeActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import e.c.d.i_2;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a shared order: it holds the design list (through designAdapter) and the raw-material
 * list (materialItems), and serves as the listener for their adapters, pickers and dialogs.
 */
public class ShareOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {


    private boolean isEditMode = false;
    private int currentStep = 0;

    private OrderDesignAdapter designAdapter;
    private int openMode = 0;
    private boolean expectedDateMode;
    private String customerId = "";
    private List<OrderDesignModel> designList = new ArrayList<>();
    private boolean isAdjusted;

    private boolean isBulkEdit = false;
    private int selectedDesignPosition = -1;
    private int lastDesignPosition = -1;
    private int selectedColorIndex = -1;

    private String baleNumber = "";
    private String orderNumber = "";

    private String deleteDesignId = "";
    private String orderId = "0";
    private String masterId = "";

    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private boolean canEdit = true;

    public int selectedMaterialIndex = 0;
    public int editingIndex = -1;
    private PopupWindow popupWindow = null;
    private int printType = 0;

    private Dialog progressDialog;
    private i_2 designDialog;
    private i_2 materialDialog;
    RelativeLayout lnrMain;

    /**
     * Only creates a dialog when none is held; every other call, including show=true while one is
     * already held, goes to dismiss. The field is not cleared on dismiss, so callers reset it to
     * null before showing again.
     */
    public void showProgress(boolean show) {
        try {
            if (show && progressDialog == null) {
                progressDialog = StringUtils.createProgressDialog(this, false);
            } else {
                StringUtils.dismissProgressDialog(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onItemDeleted(int position) {

        printType = 2;
        printOrderSlip5(false, position != 1, currentStep);
    }

    void handleSharedImage(Intent intent) {
        try {
            Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            ArrayList<Uri> imageList = new ArrayList<>();
            imageList.add(imageUri);
            // Wraps the single shared stream in a list so the same upload task serves both single
            // and multiple shares.
            new ImageUploadTask().execute(imageList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadItemStock(boolean showLoader) {
        if (!StringUtils.isNetworkAvailable(this)) {
            showProgress(false);
            showNoConnectivity();
            return;
        }


        // Joins design ids as "12,15,"; the trailing comma is stripped below to give "12,15". An
        // empty design list sends "".
        StringBuilder designValueBuilder = new StringBuilder();
        String designIds = "";
        for (int i = 0; i < designAdapter.getDesigns().size(); i++) {
            designValueBuilder.append(designAdapter.getDesigns().get(i).getDesignId()).append(",");
            designIds = designValueBuilder.toString();
        }
        if (designIds.endsWith(","))
            designIds = designIds.substring(0, designIds.length() - 1);

        StringBuilder materialValueBuilder = new StringBuilder();
        String materialIds = "";
        for (int i = 0; i < materialItems.size(); i++) {
            materialValueBuilder.append(materialItems.get(i).getMaterial().getMaterialId()).append(",");
            materialIds = materialValueBuilder.toString();
        }


        if (materialIds.endsWith(","))
            materialIds = materialIds.substring(0, materialIds.length() - 1);

        Logger.logErrorTrace("materialIds = " + materialIds);


        if (showLoader)
            showProgress(true);

        ApiClient.enqueue("getItemStock", JobCardApplication.getApiClient().getItemStock(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), new GetItemStockRequest(designIds, materialIds, "")), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                if (error != null) {
                    showProgress(false);
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    // Starts at 1 and grows by the size and color count of every matched design;
                    // it sets the loader delay below. Example: one matched design with 3 sizes and
                    // 2 colors gives 1 + 3 + 2 = 6, so 360 ms.
                    int counter = 1;
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData().toString());
                        JSONArray designArray = jsonObject.optJSONArray("design");
                        if (designArray != null && designArray.length() > 0) {
                            for (int i = 0; i < designAdapter.getDesigns().size(); i++) {
                                for (int j = 0; j < designArray.length(); j++) {
                                    // Ids match case-insensitively, and only the first matching
                                    // entry is used because of the break. Designs with no entry in
                                    // the response keep their previous stock values.
                                    if (designArray.optJSONObject(j).optString("item_type_id").equalsIgnoreCase(designAdapter.getDesigns().get(i).getDesignId())) {
                                        // optDouble yields NaN when the key is absent, so a
                                        // missing field stores NaN rather than 0.
                                        designAdapter.getDesigns().get(i).setTotalStock(designArray.optJSONObject(j).optDouble("total_stock"));
                                        designAdapter.getDesigns().get(i).setTotalPendingOrder(designArray.optJSONObject(j).optDouble("total_pending_order_qty"));
                                        designAdapter.getDesigns().get(i).setTotalInProductionQty(designArray.optJSONObject(j).optDouble("total_in_production_qty"));
                                        if (!AppUtils.isCollectionEmpty(designAdapter.getDesigns().get(i).getSizeModelData()))
                                            counter = counter + designAdapter.getDesigns().get(i).getSizeModelData().size();

                                        if (!AppUtils.isCollectionEmpty(designAdapter.getDesigns().get(i).getColorList()))
                                            counter = counter + designAdapter.getDesigns().get(i).getColorList().size();

                                        designAdapter.notifyItemChanged(i);
                                        break;
                                    }
                                }
                            }
                        }


                        JSONArray materialArray = jsonObject.optJSONArray("material");
                        if (materialArray != null && materialArray.length() > 0) {
                            for (int i = 0; i < materialItems.size(); i++) {
                                for (int j = 0; j < materialArray.length(); j++) {
                                    if (materialArray.optJSONObject(j).optString("item_type_id").equalsIgnoreCase(materialItems.get(i).getMaterial().getMaterialId())) {
                                        materialItems.get(i).getMaterial().setTotalStock(materialArray.optJSONObject(j).optDouble("total_stock"));
                                        materialItems.get(i).getMaterial().setTotalPendingOrder(materialArray.optJSONObject(j).optDouble("total_pending_order_qty"));
                                        break;
                                    }
                                }
                            }

                            // The material adapter is refreshed only when the response holds a
                            // non-empty material array.
                            materialAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Keep the loader up a little longer for bigger lists so the layout can settle
                    int finalCounter = counter;
                    // The listener removes itself only inside the delayed task, so it stays
                    // registered until the first delay has elapsed.
                    rvDesign.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            new Handler().postDelayed(() -> {
                                rvDesign.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                showProgress(false);
                            }, (finalCounter * 60));
                        }
                    });
                } else {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                    showProgress(false);
                }
            }
        });


    }

    private PackingSlipAdapter sizeAdapter;
    private boolean isSizeWise;
    private boolean hidePrice;
    LinearLayout cardDesign;

    RecyclerView rvMaterial, rvDesign;
    EditText edtDate, edtExpectedDate;
    private boolean isAllPagesLoaded;
    private BaseResponse lastResponse;
    LinearLayout lnrPlayTrainingVideo;
    private boolean isDataChanged;
    TextView txtTotalOrderPcs, txtTotalOrderPrice;
    private RawMaterialAdapter materialAdapter;
    /**
     * The row index is stored before the picker opens so the result for request code 43 can be
     * applied to that row.
     */
    public void confirmChangeMaterial(int pos) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    editingIndex = pos;
                    dialog.dismiss();
                    Intent intent = new Intent(ShareOrderActivity.this, SelectMaterialActivity.class);
                    intent.putExtra("extra_is_purchase_inward", true);
                    startActivityForResult(intent, 43);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(ShareOrderActivity.this, getString(R.string.change_material), getString(R.string.change_material_msg), getString(R.string.yes), getString(R.string.no), listener, true, true);
    }


    /**
     * In size-wise mode the passed items are changed in place: unit name is cleared, and both
     * color quantity and quantity become the sum of the sizes. Example: sizes of 2, 3 and 5 give
     * 10. This branch expects a non-null list.
     */
    private ArrayList<ColorExpandableItem> prepareColorList(ArrayList<ColorExpandableItem> colorList) {
        ArrayList<ColorExpandableItem> newColorList = new ArrayList<>();
        if (isSizeWise) {
            for (int i = 0; i < colorList.size(); i++) {
                colorList.get(i).getColor().setUnitName("");
                double quantity = 0;
                for (SizeModel size : colorList.get(i).getColor().getSizeList()) {
                    quantity = quantity + size.getQuantity();
                }
                colorList.get(i).getColor().setColorQuantity(quantity);
                colorList.get(i).getColor().setQuantity(quantity);
                newColorList.add(colorList.get(i));
            }
        } else {
            if (colorList != null && colorList.size() > 0) {
                newColorList = colorList;
            } else {
                // With no colors, a single default entry is built from the selected design's
                // quantity and price, so selectedDesignPosition must point at a valid design here.
                newColorList = JobSlipPreviewKt.createParentWithPrice(designAdapter.getDesigns().get(selectedDesignPosition).getQuantity(), designAdapter.getDesigns().get(selectedDesignPosition).getPrice());
            }
        }


        return newColorList;
    }

    void handleSharedImages(Intent intent) {
        ArrayList<Uri> imageList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        new ImageUploadTask().execute(imageList);
    }

    @Override
    public void onLoadMore() {
        // No further page to fetch, so the loader is hidden.
        if (!isAllPagesLoaded && lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {


        } else hideProgress();
    }

    @Override
    public void onItemSelected2(int position) {
        if (position == 0) {
            // Request code 33 is used for the call permission, which only the first option asks
            // for.
            requestPermissions(new String[]{"android.permission.CALL_PHONE"}, 33);
        }
    }

    private CustomerModel customer;
    private ArrayList<UnitsMaster> units;

    @Override
    public void onPositionChanged(int position, int childPosition) {
        // The bounds checks drop callbacks whose positions no longer exist in the list. The last
        // argument is true only for sizes without an order-details id.
        if (canEdit) {
            if (position >= designAdapter.getDesigns().size())
                return;
            ArrayList<SizeModel> sizeList = designAdapter.getDesigns().get(position).getSizeModelData();
            if (childPosition >= sizeList.size())
                return;

            if (StringUtils.isNotEmpty(sizeList.get(childPosition).getOrderDetailsId())) {
                confirmDeleteSize(position, childPosition, sizeList, false);
            } else confirmDeleteSize(position, childPosition, sizeList, true);

        } else
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
    }


    @Override
    public void onItemMoved(int position, int subPosition) {
        // The positions are stored before the size picker opens so the result for request code 28
        // can be applied to that design and color. isBulkEdit is cleared because this is a
        // single-color edit.
        lastDesignPosition = position;
        selectedDesignPosition = position;
        selectedColorIndex = subPosition;
        isBulkEdit = false;
        Intent intent = new Intent(ShareOrderActivity.this, SelectSizeActivity.class);

        intent.putExtra("extra_is_settings", false);
        intent.putExtra("extra_is_from_design", false);
        intent.putExtra("extra_job_rate", !hidePrice);
        intent.putExtra("extra_is_order", true);
        intent.putExtra("extra_design_id", designAdapter.getDesigns().get(position).getDesignId());
        // The color id is sent only when subPosition is inside the color list.
        if (designAdapter.getDesigns().get(position).getColorList() != null && subPosition < designAdapter.getDesigns().get(position).getColorList().size())
            intent.putExtra("extra_jobslip_des_color_id", designAdapter.getDesigns().get(position).getColorList().get(subPosition).getColor().getColorId());

        intent.putExtra("extra_data", getColorSizeList(position, subPosition));
        startActivityForResult(intent, 28);
    }

    /**
     * Here the flag is true when the item has an order-details id. A color whose size list is
     * empty is passed with -1 as the size index, which covers the whole color.
     */
    @Override
    public void onItemRangeUpdated(int position, int subPosition, int subSubPosition) {
        if (canEdit) {
            if (position < designAdapter.getDesigns().size()) {
                ArrayList<ColorExpandableItem> colorList = designAdapter.getDesigns().get(position).getColorList();
                if (subPosition < colorList.size()) {
                    if (isSizeWise) {
                        if (subSubPosition < colorList.get(subPosition).getColor().getSizeList().size()) {
                            if (StringUtils.isNotEmpty(colorList.get(subPosition).getColor().getSizeList().get(subSubPosition).getOrderDetailsId())) {
                                confirmDeleteColor(position, subPosition, subSubPosition, colorList, true);
                            } else confirmDeleteColor(position, subPosition, subSubPosition, colorList, false);


                        } else if (colorList.get(subPosition).getColor().getSizeList().isEmpty()) {
                            confirmDeleteColor(position, subPosition, -1, colorList, true);

                        }

                    } else {
                        if (StringUtils.isNotEmpty(colorList.get(subPosition).getColor().getOrderDetailsId())) {
                            confirmDeleteColor(position, subPosition, -1, colorList, true);
                        } else confirmDeleteColor(position, subPosition, -1, colorList, false);
                    }

                }
            }
        } else {
            // Deletion is blocked entirely when editing is restricted.
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
        }
    }

    @Override
    public void onScrollStateChanged(int which) {
        // `which` indexes units, and editingIndex must already point at a material row. Taka data
        // and break quantity are reset only when the unit actually changes.
        MaterialExpandableItem transferItem = materialItems.get(editingIndex);
        if (transferItem.getMaterial().getUnitId() != units.get(which).getUnitId()) {
            transferItem.getMaterial().setTakaData("");
            transferItem.getMaterial().setBreakQuantity("");
        }

        transferItem.getMaterial().setUnitName(units.get(which).getUnitName());
        transferItem.getMaterial().setUnitId(units.get(which).getUnitId());
        transferItem.getMaterial().setTakaAvailable(units.get(which).isTakaActive());

        if (!AppUtils.isCollectionEmpty(materialItems)) {
            if (materialItems.get(editingIndex).getMaterial().getColorList().size() > 0) {
                ArrayList<ColorExpandableItem> colorList = materialItems.get(editingIndex).getMaterial().getColorList();
                for (int i = 0; i < colorList.size(); i++) {
                    // Only colors that carry an order id take the new unit; the others keep
                    // theirs.
                    if (StringUtils.isNotEmpty(colorList.get(i).getColor().getOrderId())) {
                        if (colorList.get(i).getColor().getUnitId() != units.get(which).getUnitId()) {
                            colorList.get(i).getColor().setTakaData("");
                            colorList.get(i).getColor().setBreakQuantity("");
                        }

                        colorList.get(i).getColor().setUnitId(units.get(which).getUnitId());
                        colorList.get(i).getColor().setUnitName(units.get(which).getUnitName());
                        colorList.get(i).getColor().setTakaAvailable(units.get(which).isTakaActive());
                    }
                }
                // The same list object is set as both the current and the old color list.
                materialItems.get(editingIndex).getMaterial().setColorList(colorList);
                materialItems.get(editingIndex).getMaterial().setOldColorList(colorList);
            }
        }
        materialAdapter.notifyItemChanged(editingIndex);
        // Closes the unit picker; popupWindow must be non-null by the time a unit is chosen.
        popupWindow.dismiss();
    }

    public void showRetryDialog(String msg, String json) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    showProgress(true);
                    // Retry resumes the same chain that failed: saveNextImage when prices are
                    // hidden, uploadNextImage otherwise.
                    if (hidePrice)
                        saveNextImage();
                    else uploadNextImage();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    // Cancelling abandons the remaining uploads and closes the screen with a
                    // result.
                    finishWithResult();
                    break;
            }
        };
        AppUtils.showAlertDialog(ShareOrderActivity.this, getString(R.string.error), msg, getString(R.string.try_again), getString(R.string.cancel), listener, true, true);
    }

    @Override
    public void onCancel2() {
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_error), "", 1, null, false);
    }


    @Override
    public void onItemRangeMoved(int position, int clickedId, int flag) {
        if (position < designAdapter.getDesigns().size()) {
            if (isSizeWise) {
                if (clickedId < designAdapter.getDesigns().get(position).getColorList().size()) {
                    if (flag < designAdapter.getDesigns().get(position).getColorList().get(clickedId).getColor().getSizeList().size()) {
                        // In size-wise mode the copy dialog appears only when the color's first
                        // size has a quantity above 0.
                        if (designAdapter.getDesigns().get(position).getColorList().get(clickedId).getColor().getSizeList().get(0).getQuantity() > 0) {
                            showCopySizeDialog(position, clickedId);
                        }
                    }
                }
            } else {
                // Without sizes, copying needs at least two colors, and the first one must have a
                // quantity above 0.
                if (designAdapter.getDesigns().get(position).getColorList() != null && designAdapter.getDesigns().get(position).getColorList().size() > 1) {
                    if (designAdapter.getDesigns().get(position).getColorList().get(0).getColor().getColorQuantity() > 0) {
                        showCopySizeDialog(position, clickedId);
                    }
                }

            }
        }
    }

    /**
     * Rebuilds the design's quantity, packed and settle totals from its sizes, so they always
     * equal the sums over getSizeModelData().
     */
    private void recalculateTotals(OrderDesignModel designModel) {
        OrderDesignModel balePacking = new OrderDesignModel();

        double quantity = 0;
        double packedQuantity = 0;
        double settleQuantity = 0;
        for (int i = 0; i < designModel.getSizeModelData().size(); i++) {
            SizeModel model = designModel.getSizeModelData().get(i);
            quantity = quantity + model.getQuantity();
            packedQuantity = packedQuantity + model.getPackedQuantity();
            settleQuantity = settleQuantity + model.getSettleQuantity();
        }


        // An empty size list sets all three totals to 0.
        designModel.setQuantity(quantity);
        designModel.setPackedQuantity(packedQuantity);
        designModel.setSettleQuantity(settleQuantity);

    }

    @Override
    public void onValueSelected(String formattedDate) {
        isDataChanged = true;
        if (expectedDateMode)
            edtExpectedDate.setText(formattedDate);
        else edtDate.setText(formattedDate);


    }


    /**
     * The loader is hidden before the response is examined, so every outcome leaves it closed.
     */
    private void createPackingSlip(i_2 paramsListNew, i_2 paramListMaterial, i_2 paramListPacking, String json) {
        ApiClient.enqueue("createPackingSlip", JobCardApplication.getApiClient().addUpdatePackingslip(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), buildPackingSlipRequest(paramsListNew, paramListMaterial, paramListPacking, json)), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                showProgress(false);
                if (error != null) {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                    return;
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData().toString());
                        String cashmemo = "";
                        if (jsonObject.has("packingSlip_number"))
                            cashmemo = jsonObject.optString("packingSlip_number");

                        // The returned id is kept in masterId before saveNextImage runs.
                        masterId = jsonObject.optString("packingslip_id");
                        saveNextImage();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
                // The error path returns above, so this view is hidden only on the success and
                // empty-response paths.
                lnrPlayTrainingVideo.setVisibility(View.GONE);
            }
        });

    }

    private void deleteOrderDetail3(int position, boolean isMaterial) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        // Clearing the field first lets showProgress(true) build a new dialog; with the old
        // reference still set, the call would go to the dismiss branch instead.
        progressDialog = null;
        showProgress(true);

        // The type sent is 2 for a material line and 1 for a design line, against the current
        // orderId and deleteDesignId.
        ApiClient.enqueue("delete_order_detail", JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderId, deleteDesignId, isMaterial ? 2 : 1, null), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                showProgress(false);
                if (error != null) {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData().toString());

                        if (isMaterial) {
                            // The focus is cleared before the row is removed so the adapter does
                            // not keep an index into a shorter list.
                            materialAdapter.setFocusedPosition(-1);
                            if (position < materialItems.size()) {
                                // The bounds check skips removal when the list has shrunk since
                                // the request was sent.
                                materialItems.remove(position);
                            }
                            materialAdapter.notifyDataSetChanged();
                            if (materialItems.size() == 0) {
                                rvMaterial.setVisibility(View.GONE);
                                // The dialog reference is dropped once no materials remain.
                                materialDialog = null;
                            }
                        } else {
                            if (position < designAdapter.getDesigns().size())
                                designAdapter.removeItem(position);
                            designAdapter.notifyDataSetChanged();
                            // designList is pointed at the adapter's list so both see the same
                            // data after the removal.
                            designList = designAdapter.getDesigns();
                            if (designList.size() == 0) {
                                rvDesign.setVisibility(View.GONE);
                                cardDesign.setVisibility(View.GONE);
                                designDialog = null;
                                txtTotalOrderPcs.setVisibility(View.GONE);
                                txtTotalOrderPrice.setVisibility(View.GONE);
                            }

                            updateTotalQuantity(designList);
                            updateDesignTotal();
                            // deleteDesignId is cleared only after a design delete; material
                            // deletes leave it unchanged.
                            deleteDesignId = "";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showSnackbar(ShareOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });

    }


}
