package com.fentador.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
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
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.SelectMaterialActivity;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.CustomerModel;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderSettleModel;
import com.fentador.model.SettleOrderMultiItem;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
import com.fentador.size.SelectSizeActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;

import e.c.d.i_2;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOrderActivity extends BaseToolbarActivity implements
        OnRefreshListener, StringCallback, JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    private boolean isEditingExpectedDate;
    private Dialog loadingDialog;
    private OrderDesignAdapter designAdapter;
    private i_2 designArray;
    private i_2 extraInfoTwo;
    private boolean isDataChanged;
    private boolean isEditMode;
    LinearLayout cardDesign;
    private boolean isDataLoaded;
    EditText edtDate;
    EditText edtExpectedDate;
    private BaseResponse lastResponse;
    RelativeLayout lnrMain;
    LinearLayout lnrSettle;
    private RawMaterialAdapter materialAdapter;
    private OrderHelper orderHelper;
    private boolean isColorWise;
    RecyclerView rvDesign;
    RecyclerView rvMaterial;
    RecyclerView rvSettle;
    ArrayList<ImageModel> imageList;
    TextView txtTotalOrderPcs;
    TextView txtTotalOrderPrice;
    private CustomerModel customer;
    private boolean customerSelected;
    private ArrayList<UnitsMaster> unitsList;
    private double designQuantity = 0.0;
    private SettleOrderMultiAdapter designSelector = null;
    private String currentMaterialId = "";
    private int currentPage = 0;
    private String customerId = "";
    private List<OrderDesignModel> designList = new ArrayList<>();
    private boolean isCopyOrder = false;
    private boolean isSizeChanged = false;
    private int selectedDesignIndex = -1;
    private int lastClickedPosition = -1;
    private int selectedColorIndex = -1;
    private String agentName = "";
    private String masterId = "";
    private String deletedDesignId = "";
    private String orderId = "0";
    private String orderNumber = "";
    private ArrayList<MaterialExpandableItem> materialList = new ArrayList<>();
    private boolean autoCalculate = true;
    private boolean isFromConnection = false;
    private boolean hasChanges = false;
    public int selectedMaterialIndex = 0;
    public int selectedIndex = -1;
    private PopupWindow unitPopup = null;

    public void confirmChangeMaterial(int position) {
        DialogInterface.OnClickListener l = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    selectedIndex = position;
                    dialog.dismiss();
                    Intent intent = new Intent(this, SelectMaterialActivity.class);
                    intent.putExtra("extra_is_purchase_inward", true);
                    // Request code 43 must match the material result handling in onActivityResult.
                    // selectedIndex is set first so that result applies to the row the user
                    // confirmed.
                    startActivityForResult(intent, 43);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.change_material), getString(R.string.change_material_msg), getString(R.string.yes), getString(R.string.no), l, true, true);
    }

    /**
     * Does nothing for a null list, in edit mode or for a copied order. The settle panel's
     * visibility is then left as it was.
     */
    private void setupSettleList(ArrayList<OrderSettleModel> settleList) {
        if (settleList != null && !isEditMode && !isCopyOrder) {
            ArrayList<SettleOrderMultiItem> settleCollection = JobSlipPreviewKt.buildSettleOrderItems(settleList);
            designSelector = new SettleOrderMultiAdapter(this, settleCollection, isColorWise);
            designSelector.isFromConnection = isFromConnection;
            rvSettle.setAdapter(designSelector);
            if (designSelector != null) {
                designSelector.a((c_2.f_2) (adapter, view, settlePosition) -> {
                    // While autoCalculate is false, every settle row click only shows the
                    // restricted-data snackbar.
                    if (autoCalculate) {
                        switch (view.getId()) {
                            case R.id.img_detail:
                                // Guards against a position that no longer exists in f() when the
                                // click arrives.
                                if (designSelector.f().size() > 0 && settlePosition < designSelector.f().size()) {
                                    Intent settleItems = new Intent(AddOrderActivity.this, SettleOrderItemActivity.class);
                                    settleItems.putExtra(DatabaseSchema.extraOrderId, orderId);
                                    settleItems.putExtra(DatabaseSchema.extraCustomerOrgId, customerId);
                                    settleItems.putExtra("extra_data", designSelector.f().get(settlePosition).getOrderSettleModel());
                                    // Request code 39 must match the settle result handling in
                                    // onActivityResult.
                                    AddOrderActivity.this.startActivityForResult(settleItems, 39);
                                }
                                break;

                            case R.id.txt_date_hdr:
                                if (designSelector.f().size() > 0 && settlePosition < designSelector.f().size()) {
                                    // The settle date is reformatted from "yyyy-MM-dd'T'HH:mm:ss"
                                    // to "dd-MMM-yyyy HH:mm:ss" for display.
                                    showSettleDetailsDialog(getString(R.string.reason_to_settle), getString(R.string.settle_by), designSelector.f().get(settlePosition).getOrderSettleModel().getSettleBy(), designSelector.f().get(settlePosition).getOrderSettleModel().getSettleOrderTypeName(), designSelector.f().get(settlePosition).getOrderSettleModel().getSettleDescription(), AppUtils.formatDate(designSelector.f().get(settlePosition).getOrderSettleModel().getSettleDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
                                }
                                break;
                        }
                    } else {
                        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    }
                });
            }
            // The settle panel is shown only when at least one settle item was built.
            if (settleCollection != null && settleCollection.size() > 0) {
                lnrSettle.setVisibility(View.VISIBLE);
            } else {
                lnrSettle.setVisibility(View.GONE);
            }
        }
    }

    public void confirmDeleteColor(final int groupIndex, final int colorIndex) {
        try {
            if (groupIndex >= materialAdapter.a()) {
                return;
            }
            if (!AppUtils.handleExpiredUser(this)) {
                if (autoCalculate) {
                    DialogInterface.OnClickListener deleteListener = (dialog, which) -> {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                selectedIndex = groupIndex;
                                ArrayList<ColorExpandableItem> colorCollection = materialList.get(groupIndex).getMaterial().getColorList();
                                // A colorIndex past the end of the list also falls through to the
                                // server branch.
                                if (colorIndex < colorCollection.size() && StringUtils.isNotEmpty(colorCollection.get(colorIndex).getColor().getOrderDetailsId())) {
                                    // Not saved on the server yet, so it is removed locally
                                    String colorId = colorCollection.get(colorIndex).getColor().getColorId();
                                    colorCollection.remove(colorIndex);
                                    JobSlipPreviewKt.removeColorById(colorId, materialList.get(groupIndex).getMaterial().getOldColorList());
                                    // When exactly one colour remains and its id is "701", the
                                    // material total takes that colour's quantity. In every other
                                    // case, including an empty list, the total is reset to 0.
                                    if (!AppUtils.isCollectionEmpty((Collection) colorCollection) && colorCollection.size() == 1 && colorCollection.get(0).getColor().getColorId().equals("701")) {
                                        materialList.get(groupIndex).getMaterial().setTotalQuantity(colorCollection.get(0).getColor().getColorQuantity());
                                    } else {
                                        materialList.get(groupIndex).getMaterial().setTotalQuantity(0);
                                    }
                                    String totalQuantity = JobSlipPreviewKt.formatColorQuantity(colorCollection);
                                    // This runs later in the dialog callback, outside the
                                    // surrounding try. A total string that does not parse as a
                                    // double is therefore not caught by that catch block.
                                    materialList.get(groupIndex).getMaterial().setMaterialColorTotal(Double.parseDouble(totalQuantity));
                                    materialList.get(groupIndex).getMaterial().setColorList(colorCollection);
                                    materialAdapter.e(groupIndex);
                                } else {
                                    // Stored before the server call so the id is available while
                                    // the request is in flight.
                                    currentMaterialId = materialList.get(groupIndex).getMaterial().getMaterialId();
                                    deleteColorItemFromServer(groupIndex, colorIndex, materialList.get(groupIndex).getMaterial().getColorList());
                                }
                                dialog.dismiss();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    };
                    AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.color_delete_mesg), getString(R.string.yes), getString(R.string.no), deleteListener, true, true);
                } else {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                }
            }
        } catch (Exception e) {
            Log.e("Exception in " + AddOrderActivity.class.getName(), e.toString());
        }
    }

    @Override
    public void onOptionSelected(int actionCode) {
        if (actionCode == 0) {
            // Request code 33 must match onRequestPermissionsResult. Action codes other than 0 and
            // 90 are ignored.
            requestPermissions(new String[]{"android.permission.CALL_PHONE"}, 33);
        } else if (actionCode == 90) {
            printOrderSlip(false, true, 0, 1);
        }
    }

    @Override
    public void loadNextPageIfAvailable() {
        // This only ever stops loading. It does so when data is already loaded, there is no
        // response or page info, or the last page was reached; otherwise it leaves the loading
        // state unchanged.
        if (isDataLoaded || lastResponse == null || !lastResponse.hasPage() || !lastResponse.getPage().hasNextPage()) {
            stopLoading();
        }
    }

    @Override
    public void onPositionChanged(final int groupIndex, final int deletePosition) {
        if (autoCalculate) {
            if (groupIndex >= designAdapter.f().size()) {
                return;
            }
            ArrayList<SizeModel> sizeCollection = designAdapter.f().get(groupIndex).getSizeModelData();
            if (deletePosition >= sizeCollection.size()) {
                return;
            }
            // The last flag is false for size rows that already have an order details id and true
            // for rows without one.
            if (StringUtils.isNotEmpty(sizeCollection.get(deletePosition).getOrderDetailsId())) {
                confirmDeleteSize(groupIndex, deletePosition, sizeCollection, false);
            } else {
                confirmDeleteSize(groupIndex, deletePosition, sizeCollection, true);
            }
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
        }
    }

    @Override
    public void onItemMoved(int groupIndex, int selectedIndex) {
        if (!AppUtils.handleExpiredUser(this)) {
            lastClickedPosition = groupIndex;
            selectedDesignIndex = groupIndex;
            selectedColorIndex = selectedIndex;
            // Cleared before each size selection, so the flag reflects only the screen opened
            // here.
            isSizeChanged = false;
            hideKeyboard();
            // Opens size selection for the chosen colour of the design
            Intent intent = new Intent(this, SelectSizeActivity.class);
            intent.putExtra("extra_is_settings", false);
            intent.putExtra("extra_is_from_design", false);
            // The job rate flag is sent as true only when creating an order, never in edit mode.
            intent.putExtra("extra_job_rate", !isEditMode);
            intent.putExtra("extra_is_order", true);
            intent.putExtra("extra_design_id", designAdapter.f().get(groupIndex).getDesignId());
            if (designAdapter.f().get(groupIndex).getColorList() != null && selectedIndex < designAdapter.f().get(groupIndex).getColorList().size()) {
                intent.putExtra("extra_jobslip_des_color_id", designAdapter.f().get(groupIndex).getColorList().get(selectedIndex).getColor().getColorId());
            }
            intent.putExtra("extra_data", getSizeListOrEmpty(groupIndex, selectedIndex));
            // Request code 28 must match the size result handling in onActivityResult.
            startActivityForResult(intent, 28);
        }
    }

    private ArrayList<SizeModel> getSizeListOrEmpty(int groupIndex, int selectedIndex) {
        ArrayList<SizeModel> empty = new ArrayList<>();
        // Out-of-range indices yield an empty list instead of throwing. Only the upper bounds are
        // checked, so both indices are assumed non-negative.
        return (groupIndex < designAdapter.f().size() && selectedIndex < designAdapter.f().get(groupIndex).getColorList().size()) ? designAdapter.f().get(groupIndex).getColorList().get(selectedIndex).getColor().getSizeList() : empty;
    }

    @Override
    public void onScrollStateChanged(final int newState) {
        // Precondition: selectedIndex must already point at a material row (confirmChangeMaterial
        // and confirmDeleteColor set it) and newState must be a valid index into unitsList. The
        // default of -1 makes this get() throw.
        final MaterialExpandableItem selectedMaterial = materialList.get(selectedIndex);
        // Taka data and break quantity were recorded against the old unit, so they are cleared
        // only when the unit actually changes. Picking the same unit keeps them.
        if (selectedMaterial.getMaterial().getUnitId() != unitsList.get(newState).getUnitId()) {
            selectedMaterial.getMaterial().setTakaData("");
            selectedMaterial.getMaterial().setBreakQuantity("");
        }
        selectedMaterial.getMaterial().setUnitName(unitsList.get(newState).getUnitName());
        selectedMaterial.getMaterial().setUnitId(unitsList.get(newState).getUnitId());
        selectedMaterial.getMaterial().setTakaAvailable(unitsList.get(newState).isTakaActive());
        if (!AppUtils.isCollectionEmpty((Collection) materialList)) {
            if (materialList.get(selectedIndex).getMaterial().getColorList().size() > 0) {
                ArrayList<ColorExpandableItem> colorCollection = materialList.get(selectedIndex).getMaterial().getColorList();
                for (int index = 0; index < colorCollection.size(); ++index) {
                    // Only colours that already carry an order id take the new unit. Colours
                    // without one keep their own unit and taka values.
                    if (StringUtils.isNotEmpty(colorCollection.get(index).getColor().getOrderId())) {
                        if (colorCollection.get(index).getColor().getUnitId() != unitsList.get(newState).getUnitId()) {
                            colorCollection.get(index).getColor().setTakaData("");
                            colorCollection.get(index).getColor().setBreakQuantity("");
                        }
                        colorCollection.get(index).getColor().setUnitId(unitsList.get(newState).getUnitId());
                        colorCollection.get(index).getColor().setUnitName(unitsList.get(newState).getUnitName());
                        colorCollection.get(index).getColor().setTakaAvailable(unitsList.get(newState).isTakaActive());
                    }
                }
                materialList.get(selectedIndex).getMaterial().setColorList(colorCollection);
                // The colour list and the old colour list are given the same collection object.
                materialList.get(selectedIndex).getMaterial().setOldColorList(colorCollection);
            }
        }
        materialAdapter.e(selectedIndex);
        // The popup is dismissed only after the adapter refresh, and unitPopup must be non-null by
        // the time a unit is picked.
        unitPopup.dismiss();
    }

    @Override
    public void onDownloadFailed() {
        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.download_error), "", 1, null, false);
    }

    public void showRetryDialog(String errorMessage, final String actionType) {
        DialogInterface.OnClickListener l = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    setProgressVisible(true);
                    // On retry, edit mode resumes with uploadNextImage while a new order restarts
                    // with uploadImages.
                    if (isEditMode) {
                        uploadNextImage();
                    } else {
                        uploadImages();
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    // Cancelling still finishes the screen with a result, even though the image
                    // upload failed.
                    finishWithResult();
                    break;
            }
        };
        AppUtils.showAlertDialog(this, getString(R.string.error), errorMessage, getString(R.string.try_again), getString(R.string.cancel), l, true, true);
    }

    @Override
    public void onItemChildLongClick(int groupIndex, int position, int iconType) {
        if (!AppUtils.handleExpiredUser(this) && groupIndex < designAdapter.f().size()) {
            if (isColorWise) {
                if (position < designAdapter.f().get(groupIndex).getColorList().size() && iconType < designAdapter.f().get(groupIndex).getColorList().get(position).getColor().getSizeList().size()) {
                    // If iconType is below the size count, the list has at least one size, so
                    // reading index 0 is in range. Copy is offered only when that first size has a
                    // positive quantity.
                    if (designAdapter.f().get(groupIndex).getColorList().get(position).getColor().getSizeList().get(0).getQuantity() > 0) {
                        showCopyConfirmDialog(groupIndex, position);
                    }
                }
            } else if (designAdapter.f().get(groupIndex).getColorList() != null && designAdapter.f().get(groupIndex).getColorList().size() > 1 && designAdapter.f().get(groupIndex).getColorList().get(0).getColor().getColorQuantity() > 0) {
                showCopyConfirmDialog(groupIndex, position);
            }
        }
    }

    @Override
    public void onItemRangeUpdated(int groupIndex, int colorIndex, int sizeIndex) {
        if (!AppUtils.handleExpiredUser(this)) {
            if (autoCalculate) {
                if (groupIndex >= designAdapter.f().size()) {
                    return;
                }
                ArrayList<ColorExpandableItem> colorCollection = designAdapter.f().get(groupIndex).getColorList();
                if (colorIndex >= colorCollection.size()) {
                    return;
                }
                if (isColorWise) {
                    // A sizeIndex past the end deletes the whole colour (-1) only when the colour
                    // has no sizes left. Otherwise nothing happens.
                    if (sizeIndex >= colorCollection.get(colorIndex).getColor().getSizeList().size()) {
                        if (colorCollection.get(colorIndex).getColor().getSizeList().isEmpty()) {
                            confirmDeleteDesignColor(groupIndex, colorIndex, -1, colorCollection, true);
                        }
                    } else if (StringUtils.isNotEmpty(colorCollection.get(colorIndex).getColor().getSizeList().get(sizeIndex).getOrderDetailsId())) {
                        confirmDeleteDesignColor(groupIndex, colorIndex, sizeIndex, colorCollection, true);
                    } else {
                        confirmDeleteDesignColor(groupIndex, colorIndex, sizeIndex, colorCollection, false);
                    }
                } else if (StringUtils.isNotEmpty(colorCollection.get(colorIndex).getColor().getOrderDetailsId())) {
                    confirmDeleteDesignColor(groupIndex, colorIndex, -1, colorCollection, true);
                } else {
                    confirmDeleteDesignColor(groupIndex, colorIndex, -1, colorCollection, false);
                }
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
            }
        }
    }

    @Override
    public void onSave(String totalAndBreak, double updatedPieces) {
        // The material row is chosen by selectedMaterialIndex, not selectedIndex. The same piece
        // count is written as total, average and received quantity.
        MaterialExpandableItem mainItem = materialList.get(selectedMaterialIndex);
        mainItem.getMaterial().setTotalQuantity(updatedPieces);
        mainItem.getMaterial().setAvgQuantity(updatedPieces);
        mainItem.getMaterial().setRecievedQuantity(updatedPieces);
        mainItem.getMaterial().setBreakQuantity(totalAndBreak);
        // Taka data is rebuilt from the material after the break quantity is set, so these two
        // setters must stay in this order.
        mainItem.getMaterial().setTakaData(AppUtils.formatBreakQuantity(mainItem.getMaterial()));
        materialAdapter.e(selectedMaterialIndex);
    }

    @Override
    public void onValueSelected(String newDate) {
        isDataChanged = true;
        // isEditingExpectedDate decides which field takes the picked date. The screen is marked
        // changed even if the date is the same.
        if (isEditingExpectedDate) {
            edtExpectedDate.setText(newDate);
        } else {
            edtDate.setText(newDate);
        }
    }

    private void scanMediaFile(Uri mediaUri) {
        // Asks the media scanner to index the file so it appears to other apps.
        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        scanIntent.setData(mediaUri);
        sendBroadcast(scanIntent);
    }

    private void deleteDesignOrMaterial(final int position, final boolean isMaterial) {
        // Without network the request is never sent and both lists stay unchanged.
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
        } else {
            loadingDialog = null;
            setProgressVisible(true);
            // Delete type 2 removes a material row, 1 removes a design row
            ApiClient.callApi("delete_order_detail", JobCardApplication.getApiClient().deleteOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), orderId, deletedDesignId, isMaterial ? 2 : 1, null), new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                    // On an error response the lists are left untouched and only the message is
                    // shown.
                    if (errorResponse != null) {
                        setProgressVisible(false);
                        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                    } else if (baseResponse == null || baseResponse.getData() == null) {
                        AppUtils.showSnackbar(AddOrderActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                        setProgressVisible(false);
                    } else {
                        Logger.logError("response", " = " + baseResponse);
                        try {
                            // Parsed only to make sure the response data is valid JSON
                            new JSONObject(baseResponse.getData().toString());
                            // A JSONException skips the removal entirely, but the progress is
                            // still hidden below.
                            if (isMaterial) {
                                // The focused position is cleared before the row is removed so no
                                // index to the removed row remains.
                                materialAdapter.setFocusedPosition(-1);
                                // The removal is bounds-checked because the list may have changed
                                // while the request was running.
                                if (position < materialList.size()) {
                                    materialList.remove(position);
                                }
                                materialAdapter.d();
                                if (materialList.size() == 0) {
                                    rvMaterial.setVisibility(View.GONE);
                                    // When the last material is gone, its list is hidden and
                                    // extraInfoTwo is dropped.
                                    extraInfoTwo = null;
                                }
                            } else {
                                if (position < designAdapter.f().size()) {
                                    designAdapter.m(position);
                                }
                                designAdapter.d();
                                // designList is re-read from f() after the removal so the totals
                                // below use the current rows.
                                designList = designAdapter.f();
                                if (designList.size() == 0) {
                                    rvDesign.setVisibility(View.GONE);
                                    cardDesign.setVisibility(View.GONE);
                                    // When the last design is gone, the design card and both
                                    // totals are hidden and designArray is dropped.
                                    designArray = null;
                                    txtTotalOrderPcs.setVisibility(View.GONE);
                                    txtTotalOrderPrice.setVisibility(View.GONE);
                                }
                                updateTotalQuantity((ArrayList<OrderDesignModel>) designList);
                                updateTotalDesign();
                                // Cleared only after a successful design deletion; a material
                                // deletion leaves it as it was.
                                deletedDesignId = "";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        setProgressVisible(false);
                    }
                }
            });
        }
    }

    /**
     * Only positive size quantities are summed, so sizes 5, -2 and 3 give a design total of 8. The
     * result is also added to the designQuantity field, which accumulates across calls until the
     * caller resets it. A colour whose size list is null or empty keeps its previous colour total.
     */
    private void computeDesignTotals(OrderDesignModel design) {
        List<ColorExpandableItem> colorCollection = design.getColorList();
        if (colorCollection != null && colorCollection.size() > 0) {
            double totalDesignQty = 0.0d;
            for (int index = 0; index < colorCollection.size(); index++) {
                ArrayList<SizeModel> sizeCollection = colorCollection.get(index).getColor().getSizeList();
                if (sizeCollection != null && sizeCollection.size() > 0) {
                    for (int sizeIndex = 0; sizeIndex < sizeCollection.size(); sizeIndex++) {
                        if (sizeCollection.get(sizeIndex).getQuantity() > 0) {
                            totalDesignQty += sizeCollection.get(sizeIndex).getQuantity();
                        }
                    }
                    colorCollection.get(index).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(sizeCollection));
                }
            }
            design.setTotalSizeQuantity(totalDesignQty);
            designQuantity += totalDesignQty;
        } else {
            // A design with no colours gets a total of 0 and adds nothing to designQuantity.
            design.setTotalSizeQuantity(0);
        }
    }

    private void updateColorList(int groupIndex, int colorIndex, ArrayList<ColorExpandableItem> newColorList) {
        designAdapter.f().get(groupIndex).setColorList(newColorList);
        // A design with no colours left gets a quantity of 0.
        if (newColorList.isEmpty()) {
            designAdapter.f().get(groupIndex).setQuantity(0);
        }
        // Colour totals are recomputed here only in colour-wise mode. The order totals, the design
        // total and then the row refresh follow in that order.
        if (isColorWise && !designAdapter.f().get(groupIndex).getColorList().isEmpty() && colorIndex < designAdapter.f().get(groupIndex).getColorList().size()) {
            designAdapter.f().get(groupIndex).getColorList().get(colorIndex).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(newColorList.get(colorIndex).getColor().getSizeList()));
        }
        updateTotalQuantity(designAdapter.f());
        updateDesignTotal(groupIndex);
        designAdapter.e(groupIndex);
    }

}
