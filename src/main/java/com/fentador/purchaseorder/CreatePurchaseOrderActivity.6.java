package com.fentador.purchaseorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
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
import com.fentador.LoadingListener;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.ImagePickerDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.SelectMaterialActivity;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.masters.SupplierListActivity;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderSettleModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.PurchaseModel;
import com.fentador.model.SettleOrderMultiItem;
import com.fentador.model.SizeModel;
import com.fentador.order.OrderDesignAdapter;
import com.fentador.stock.StockActivity;
import com.fentador.trainingvideo.TrainingVideoDialogActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;
import com.fentador.view.StickyNestedScrollView;

import e.c.d.Gson;
import e.c.d.i_2;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Screen for creating or editing a purchase order. It holds the order, its materials, settle
 * entries and pending stock, and acts as the listener for its lists and dialogs.
 */
public class CreatePurchaseOrderActivity extends BaseToolbarActivity implements OnItemChildClickListener, OrderDesignAdapter.OrderTotalsListener, OnRefreshListener, LoadingListener, StringCallback, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemDeleteListener, JobslipActionListener, OnPositionChangeListener, ImagePickerDialogFragment.Listener, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener, OnSelectionListener, ItemCallback {

    ImageView imgCall;
    ImageView imgMesg;
    TextView btnPandingDtls;
    LinearLayout lnrPendingMain;

    LinearLayout lnrSettle;
    RecyclerView rvSettle;
    RelativeLayout lnrMain;
    AppCompatSpinner spOrg;

    private int colorDesignIndex = -1;
    private i_2 extraCharge3;
    private SettleOrderAdapter calculator;
    RecyclerView rvPendingStock;
    TextView btnPendingInfo;
    StickyNestedScrollView scrollView;
    private boolean isSizeWise;

    private String supplierOrgId = "";

    private String purchaseOrderId = "";
    private String createdByName = "";
    private PurchaseModel purchaseModel;

    private ArrayList<OrganizationModel> organizationList;
    private OrderDesignAdapter designAdapter;
    private boolean isDataChanged;
    /**
     * Read from preferences once, when the activity is constructed. A later change to
     * "key_is_color" is not seen by this instance.
     */
    private boolean isColorMode = PrefsStore.getBoolean2("key_is_color", false);
    private ArrayList<MaterialExpandableItem> materialItems;
    private boolean isCopyMode;
    private boolean isCreated;
    private int scrollPosition = 0;


    /**
     * Shows the settle reason. The settle type comes first, followed by a blank line, then the
     * note. An empty description is shown as "-".
     */
    public void onSettleInfoClick() {
        boolean settleDesc = !StringUtils.isEmpty(purchaseModel.getSettleDescription());
        String value = settleDesc ? purchaseModel.getSettleDescription() : "-";

        String settleDescription = !StringUtils.isEmpty(purchaseModel.getSettleType()) ? purchaseModel.getSettleType() + "\n\n" : "";

        // Both buttons only dismiss. The negative label is passed as an empty string.
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.reason_to_settle),
                settleDescription + getString(R.string.note) + " : " + value,
                getString(R.string.ok), "", listener, true, true);
    }

    public void onSupplierClick() {
        if (!AppUtils.handleExpiredUser(this)) {
            Intent supplier = new Intent(this, SupplierListActivity.class);
            supplier.putExtra("extra_show", true);
            // Request code 15 identifies the supplier result when it returns.
            startActivityForResult(supplier, 15);
        }
    }


    public void onWatchTraingVideoClick(View view) {
        if (!AppUtils.handleExpiredUser(this)) {
            // A missing preference yields "", which is passed on unchanged.
            String url = PrefsStore.getString2(DatabaseSchema.OrderTypeCodes.typeCode6, "");
            Logger.logErrorTrace(url);
            Intent video = new Intent(this, TrainingVideoDialogActivity.class);
            video.putExtra("extra_data", url);
            startActivity(video);
        }
    }


    /**
     * isDataChanged is set only on confirmation, just before the delete call.
     */
    public void confirmDeleteOrder() {

        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    isDataChanged = true;
                    deletePurchaseOrder();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.delete),
                getString(R.string.delete_purchase_order),
                getString(R.string.yes), getString(R.string.no), listener, true, true);
    }

    /**
     * scrollPosition is set to 1 so that onItemDeleted later reuses it as the third print
     * argument.
     */
    public void printPendingAPI() {
        if (!AppUtils.handleExpiredUser(this)) {
            scrollPosition = 1;
            // When "key_pdf_options" is 1, the options dialog is shown with this activity as its
            // callback.
            if (PrefsStore.getIntOrZero("key_pdf_options") == 1) {
                AppUtils.showPdfPrintOptions(this, this);
            } else {
                // The second argument is true unless "key_pdf_print_options" is 1.
                boolean b = PrefsStore.getIntOrZero("key_pdf_print_options") != 1;
                printOrderSlip(false, b, 1, 0);
            }
        }
    }

    public void sharePendingAPI() {
        if (!AppUtils.handleExpiredUser(this)) {
            // Sharing always passes true for the first two arguments, without consulting the pdf
            // preferences.
            printOrderSlip(true, true, 1, 0);
        }
    }


    ArrayList<PurchaseModel> purchaseHistory = new ArrayList<>();
    private boolean canEdit = true;


    /**
     * Size-wise: each colour's unit name is cleared and both its colour quantity and quantity
     * become the sum of every size, zero or negative included. For example, sizes 2, 3 and 5 give
     * 10. The items are changed in place, and createdColors must not be null here.
     */
    private ArrayList<ColorExpandableItem> prepareColorItems(ArrayList<ColorExpandableItem> createdColors) {

        ArrayList<ColorExpandableItem> creationColorList = new ArrayList<>();

        if (isSizeWise) {

            for (int i = 0; i < createdColors.size(); i++) {
                createdColors.get(i).getColor().setUnitName("");
                double allColorSum = 0;
                for (SizeModel pendingSize : createdColors.get(i).getColor().getSizeList()) {
                    allColorSum = allColorSum + pendingSize.getQuantity();
                }
                createdColors.get(i).getColor().setColorQuantity(allColorSum);
                createdColors.get(i).getColor().setQuantity(allColorSum);
                creationColorList.add(createdColors.get(i));
            }

            createdColors = creationColorList;
        } else if (createdColors == null || createdColors.size() <= 0) {
            createdColors = JobSlipPreviewKt.createParentWithPrice(designAdapter.f().get(colorDesignIndex).getQuantity(), designAdapter.f().get(colorDesignIndex).getPrice());
        }
        return createdColors;
    }


    /**
     * Sums colour quantities and formats them to two decimals, so 1.5 and 2.25 give "3.75". An
     * empty list formats 0.
     */
    private String formatTotalQuantity(ArrayList<ColorExpandableItem> colors
    ) {
        double total = 0;

        for (int i = 0; i < colors.size(); i++) {
            total = total + colors.get(i).getColor().getColorQuantity();
        }

        return AppUtils.formatDecimalTwo(total);
    }

    /**
     * Appends incoming materials whose id is not already present, comparing ids without regard to
     * case. Because additions land in materialItems during the loop, repeats inside the incoming
     * list are skipped after the first one. Null input does nothing, and materialItems itself must
     * not be null.
     */
    private void addMaterialsIfAbsent(ArrayList<MaterialExpandableItem> materialItems1) {

        boolean isDuplicateMaterial;

        if (materialItems1 == null) {
            return;
        }
        for (int i = 0; i < materialItems1.size(); i++) {
            isDuplicateMaterial = false;
            for (int j = 0; j < materialItems.size(); j++) {
                boolean isDuplicate = materialItems.get(j).getMaterial().getMaterialId().equalsIgnoreCase(materialItems1.get(i).getMaterial().getMaterialId());
                if (isDuplicate) {
                    isDuplicateMaterial = true;
                }
            }

            if (!isDuplicateMaterial) {
                // Only newly added materials are marked taka-available. Existing entries are left
                // untouched.
                materialItems1.get(i).getMaterial().setTakaAvailable(true);
                materialItems.add(materialItems1.get(i));
            }

        }
    }


    /**
     * Copy mode returns early, so the settle section keeps whatever visibility it had. Otherwise
     * the adapter is rebuilt on each call.
     */
    private void setupSettleList(ArrayList<OrderSettleModel> settleList) {
        if (isCopyMode) {
            return;
        }
        ArrayList<SettleOrderMultiItem> settleItems = JobSlipPreviewKt.buildSettleOrderItems(settleList);

        calculator = new SettleOrderAdapter(this, settleItems, isSizeWise);
        rvSettle.setAdapter(calculator);

        if (calculator != null) {
            calculator.a((c_2.f_2) (adapter, view, position) -> {

                // Without edit rights, every tap only shows a restriction snackbar.
                if (canEdit) {
                    switch (view.getId()) {
                        case R.id.txt_date_hdr:
                            showSettleDialog(getString(R.string.reason_to_settle),
                                    getString(R.string.settle_by),
                                    calculator.f().get(position).getOrderSettleModel().getSettleBy(),
                                    calculator.f().get(position).getOrderSettleModel().getSettleOrderTypeName(),
                                    calculator.f().get(position).getOrderSettleModel().getSettleDescription(),
                                    AppUtils.formatDate(
                                            calculator.f().get(position).getOrderSettleModel().getSettleDate(),
                                            "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"
                                    ));

                            break;
                        case R.id.lnr_delete:
                            if (calculator != null && calculator.f().size() > 0) {

							// Request code 39 carries the order id and the tapped settle entry.
							Intent intent = new Intent(this,
									SettlePurchaseOrderActivity.class);
									intent.putExtra(DatabaseSchema.extraOrderId, purchaseOrderId);
									intent.putExtra("extra_data", calculator
									.f().get(position).getOrderSettleModel());
									startActivityForResult(intent, 39);
									}
                            break;
                    }
                } else {
                    AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                }
            });
        }

        // The section shows only when there is at least one settle item.
        if (settleItems != null && settleItems.size() > 0) {
            lnrSettle.setVisibility(View.VISIBLE);
        } else {
            lnrSettle.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the order's pending items and rebuilds the pending list. When there is no
     * purchaseModel, "0" is sent as the master id.
     */
    private void loadPendingStock(boolean isScroll) {
        showProgress(isScroll);
        ApiClient.enqueue("get_purchase_order_pending", JobCardApplication.getApiClient().getPurchaseOrderPendingItems(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), purchaseModel != null ? purchaseModel.getPurchaseOrderMasterId() : "0"), new ApiCallback() {

            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {

                // On an error response, progress is hidden and nothing else changes.
                if (errorResponse != null) {
                    showProgress(false);
                    return;
                }

                if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logError("response", " == " + baseResponse);
                    try {
                        // A fresh list on every successful response keeps repeated loads from
                        // stacking rows.
                        purchaseHistory = new ArrayList<>();
                        ArrayList<PurchaseModel> pendingData = new ArrayList<>();
                        JSONArray array = new JSONArray(baseResponse.getData().toString());
                        for (int i = 0; i < array.length(); i++) {
                            PurchaseModel order = new Gson().fromJson(array.getJSONObject(i).toString(), PurchaseModel.class);
                            pendingData.add(order);
                        }
                        // With no pending rows, visibility and the current adapter stay as they
                        // were.
                        if (pendingData.size() > 0) {
                            // Status 4 keeps the pending section hidden, but the details button
                            // below is still hidden either way.
                            if (purchaseModel.getStatus() != 4) {
                                btnPendingInfo.setVisibility(View.VISIBLE);
                                lnrPendingMain.setVisibility(View.VISIBLE);
                            }
                            btnPandingDtls.setVisibility(View.GONE);


                            // Plain mode puts design groups before item-type groups, and only this
                            // adapter hides details.
                            if (!isSizeWise && !isColorMode) {
                                ArrayList<PurchaseModel> itemTypePending = JobSlipPreviewKt.groupPurchasesOfType2(pendingData);
                                ArrayList<PurchaseModel> pendingDesignData = JobSlipPreviewKt.groupPurchasesByItemType(pendingData);
                                purchaseHistory.addAll(Objects.requireNonNull(pendingDesignData));
                                purchaseHistory.addAll(Objects.requireNonNull(itemTypePending));

                                PendingPurchaseAdapter pendingAdapter = new PendingPurchaseAdapter(CreatePurchaseOrderActivity.this, purchaseHistory, isSizeWise);
                                pendingAdapter.setHideDetails(true);
                                rvPendingStock.setAdapter(pendingAdapter);
                            } else {
                                ArrayList<PurchaseModel> pendingDesignData = JobSlipPreviewKt.groupPurchasesOfType1(pendingData);
                                if (pendingDesignData != null && pendingDesignData.size() > 0) {
                                    Logger.logErrorTrace("designPendingList " + pendingDesignData.size());
                                    // Colour-only mode uses the design groups as they are.
                                    // Size-wise mode regroups each design's size order list by
                                    // colour.
                                    if (isColorMode && !isSizeWise) {
                                        purchaseHistory.addAll(pendingDesignData);
                                    } else {
                                        for (int i = 0; i < pendingDesignData.size(); i++) {
                                            ArrayList<PurchaseModel> updatedDesignList = JobSlipPreviewKt.groupPurchasesByColor(pendingDesignData.get(i).getSizeOrderList());
                                            if (updatedDesignList != null) {
                                                Logger.logErrorTrace("updatedDesignList " + updatedDesignList.size());
                                                purchaseHistory.addAll(updatedDesignList);
                                            }
                                        }
                                    }
                                }

                                // Item-type groups always come after the design-based rows.
                                // requireNonNull throws if the grouping returns null.
                                ArrayList<PurchaseModel> pendingItemTypeData = JobSlipPreviewKt.groupPurchasesOfType2(pendingData);
                                purchaseHistory.addAll(Objects.requireNonNull(pendingItemTypeData));
                                rvPendingStock.setAdapter(new PendingPurchaseAdapter(CreatePurchaseOrderActivity.this, purchaseHistory, isSizeWise));
                            }

                            // The scroll waits 300 ms after the adapter is set, so
                            // lnrPendingMain's top is read from a later layout pass.
                            if (isScroll) {
                                rvPendingStock.postDelayed(() -> {
                                    scrollView.b(0, lnrPendingMain.getTop());
                                }, 300);
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure leaves purchaseHistory empty, and progress is still
                        // hidden below.
                        e.printStackTrace();
                    }

                }

                showProgress(false);
            }
        });
    }


    /**
     * Focus is cleared before anything else, even when the user is expired or editing is not
     * allowed.
     */
    private void openStockPicker(String takaId) {
        clearCurrentFocus();
        if (!AppUtils.handleExpiredUser(this)) {
            if (canEdit) {
                Intent intent = new Intent(this, StockActivity.class);
                // The taka id is sent only when it is non-empty.
                if (!StringUtils.isEmpty(takaId)) {
                    intent.putExtra("extra_id", takaId);
                }
                intent.putExtra("extra_list", designAdapter.getDesignIds());
                intent.putExtra("extra_show", true);
                intent.putExtra("extra_is_order", true);
                intent.putExtra("extra_order", true);
                intent.putExtra("extra_is_purchase_order", true);
                intent.putExtra("extra_is_job_slip", false);
                // The current materials go along as the preselection. The result returns under
                // request code 12.
                intent.putExtra("extra_data", materialItems);
                intent.putExtra("extra_selection", true);
                intent.putExtra("extra_is_ids", true);

                startActivityForResult(intent, 12);
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
            }
        }
    }

    /**
     * Recomputes the design's total quantity, counting only positive values. For example, sizes 4,
     * -1, 0 and 6 give 10. A null or empty colour list sets the total to 0.
     */
    private void updateTotalSizeQuantity(int designIndex) {
        ArrayList<ColorExpandableItem> colorList = designAdapter.f().get(designIndex).getColorList();

        if (colorList != null && colorList.size() > 0) {
            double sumAllColor = 0.0;
            for (int i = 0; i < colorList.size(); i++) {
                if (isSizeWise) {
                    ArrayList<SizeModel> sizeList = colorList.get(i).getColor().getSizeList();
                    if (sizeList != null && sizeList.size() > 0) {
                        for (int j = 0; j < sizeList.size(); j++) {
                            if (sizeList.get(j).getQuantity() > 0) {
                                sumAllColor = sumAllColor + sizeList.get(j).getQuantity();
                            }
                        }
                        // The per-colour total is stored separately from the design-wide sum
                        // above.
                        double sumColor = JobSlipPreviewKt.sumPositiveQuantity(sizeList);
                        colorList.get(i).getColor().setColorTotal(sumColor);
                    }
                } else {
                    if (colorList.get(i).getColor().getColorQuantity() > 0) {
                        sumAllColor = sumAllColor + colorList.get(i).getColor().getColorQuantity();
                    }
                }
            }
            designAdapter.f().get(designIndex).setTotalSizeQuantity(sumAllColor);
        } else {
            designAdapter.f().get(designIndex).setTotalSizeQuantity(0);
        }
    }


    /**
     * The selected organisation's other-org id is stored in createdByName. With an empty list, the
     * selection is ignored.
     */
    private void setupOrgSpinner(int selectedPosition) {
        ArrayAdapter<OrganizationModel> orgAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, organizationList);
        orgAdapter.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        spOrg.setAdapter(orgAdapter);
        spOrg.setSelection(selectedPosition);

        spOrg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                if (organizationList != null && organizationList.size() > 0) {
                    createdByName = organizationList.get(i).getOtherOrgId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setContactVisibility(int visibility) {
        imgCall.setVisibility(visibility);
        imgMesg.setVisibility(visibility);
    }


    /**
     * Position 1 passes false as the second argument, and any other position passes true. The
     * third argument is the last stored scrollPosition.
     */
    @Override
    public void onItemDeleted(int position) {
        printOrderSlip(false, position != 1, scrollPosition, 0);
    }

    /**
     * Stays -1 until confirmChangeMaterial records a design position.
     */
    private int noteDesignPosition = -1;


    public void confirmChangeMaterial(int position) {
        if (!AppUtils.handleExpiredUser(this)) {
            // The position is stored before the dialog appears, so it is kept even if the user
            // answers no.
            noteDesignPosition = position;
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        Intent intent = new Intent(this, SelectMaterialActivity.class);
                        intent.putExtra("extra_is_purchase_inward", true);
                        startActivityForResult(intent, 31);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            };

            AppUtils.showAlertDialog(this, getString(R.string.change_material),
                    getString(R.string.change_material_msg), getString(R.string.yes),
                    getString(R.string.no), listener, true, true);
        }

    }


}
