package com.fentador.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.c_2;
import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.R;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnSelectionListener;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.OnScrollStateListener;
import com.fentador.OnRefreshListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.OrderSettleModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.SettleOrderMultiItem;
import com.fentador.model.SizeModel;
import com.fentador.stock.StockActivity;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.AppUtils;
import com.fentador.ItemCallback;
import com.fentador.StringCallback;
import com.fentador.logging.Logger;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class AddOrderActivityNew extends BaseToolbarActivity implements OnRefreshListener,
        StringCallback, JobslipActionListener, View.OnFocusChangeListener,
        SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener,
        c_2.i_2, OnSelectionListener, OnPositionChangeListener,
        OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener,
        AddTakaDialogFragment.TakaSaveListener {

    RelativeLayout rel_prgs;

    RelativeLayout lnrMain;
    EditText edtComment, edtOrderNo, edtCustomerName, edtDate, edtExpectedDate,
            edtAgentName, edtManualOrderNo;
     ImageView btnViewCustomerDtls,imgCustomerOrders;
    Button btnSave;
    RecyclerView rvSettle;
    CardView cardPackingslip;
    TextView txtTotalOrderPcs, btnSettle, btnPackingDtls;
    EditText edtDiscount;
    LinearLayout lnrSettle;
    AutoCompleteTextView atcTransportName;
    ImageView imgCall, imgMesg, imgSettleInfo;
    TextView txtCustCity;
    AppCompatSpinner sp_org;
    private ArrayList<OrganizationModel> organizations;

    private PackingSlipAdapter itemAdapter;
    private OrderModel orderModel;
    private OrderDesignAdapter designAdapter;
    private boolean fromPackingSlip;
    private boolean isOldOrder;
    private Dialog loadingDialog;
    ArrayList<ImageModel> imageList;
    private double totalQuantity = 0;
    private double designQuantity = 0;
    private SettleOrderMultiAdapter settleAdapter = null;
    private String otherOrgId = "";
    /**
     * scheduleSearch uses this for the search delay and replaces it after every cancel.
     */
    private Timer autoSaveTimer = new Timer();
    private String customerId = "";
    private String categoryId = "";
    private boolean isCopyMode = false;
    private String agentIdText = "";
    private String agentId = "";
    private String orderId = "0";
    private String challanCategoryId = "";
    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private boolean isEditable = true;
    private boolean isColorMode;
    private boolean canEditColor = false;
    private boolean hasChanges = false;
    public int selectedPosition = -1;
    private int lastListingType = 0;
    private int delayMultiplier = 1;
    private String lastSearch = "";

    /**
     * Fills the form from orderModel and rebuilds each design's size or color lists and totals.
     * The copyMode parameter and the isCopyMode field are read at different steps, so both matter.
     */
    private void bindOrder(boolean copyMode) {
        lnrMain.requestFocus();
        if(fromPackingSlip) {
            // When coming from a packing slip, customer and agent are filled only while the field
            // is still empty, so a name already entered is kept.
            if(StringUtils.isEmpty(Objects.requireNonNull(edtCustomerName.getText()).toString())) {
                customerId = String.valueOf(orderModel.getCustomerOrgId());
                categoryId = String.valueOf(orderModel.getCategoryId());
                edtCustomerName.setText(orderModel.getCustomerName());
            }
            imgCustomerOrders.setVisibility(View.GONE);
            if(StringUtils.isEmpty(Objects.requireNonNull(edtAgentName.getText()).toString())) {
                agentId = orderModel.getAgentId();
                edtAgentName.setText(orderModel.getAgentName());
            }
        }
        atcTransportName.setText(StringUtils.isEmpty(orderModel.getTransportName()) ? ""
                : orderModel.getTransportName());
        String customerCity = orderModel.getCityName();
        if (!StringUtils.isEmpty(customerCity)) {
            txtCustCity.setText("City: " + customerCity);
        } else {
            txtCustCity.setText("");
        }
        // The city line is hidden when there is no city.
        txtCustCity.setVisibility(StringUtils.isEmpty(customerCity) ? View.GONE : View.VISIBLE);
        if(!fromPackingSlip) {
            agentId = orderModel.getAgentId();
            edtComment.setText(orderModel.getNote());
            edtAgentName.setText(orderModel.getAgentName());
            customerId = String.valueOf(orderModel.getCustomerOrgId());
            categoryId = String.valueOf(orderModel.getCategoryId());
            edtCustomerName.setText(orderModel.getCustomerName());
            edtOrderNo.setText(orderModel.getOrderNumber());
            edtDiscount.setText(orderModel.getDiscount() > 0 ? AppUtils.formatQuantity(orderModel.getDiscount()) : "");
            edtManualOrderNo.setText(orderModel.getManualOrderNo());
            edtDate.setText(AppUtils.formatDate(orderModel.getOrderDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
            edtExpectedDate.setText(AppUtils.formatDate(orderModel.getDeliveryDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"));
            // Settle info shows only for status 4 with a settle description. The settle button
            // shows only for other statuses and with the salesorder can_add permission. Copies get
            // neither.
            if (!isCopyMode && orderModel.getStatus() == 4
                    && !StringUtils.isEmpty(orderModel.getSettleDescription())) {
                imgSettleInfo.setVisibility(View.VISIBLE);
            } else if (!isCopyMode && orderModel.getStatus() != 4
                    && AppUtils.hasPermission("salesorder", "can_add")) {
                btnSettle.setVisibility(View.VISIBLE);
            }
        }
        // The packing details button shows only when the packing slip card is hidden, the order is
        // not from a packing slip and canEditColor is off.
        btnPackingDtls.setVisibility(cardPackingslip.getVisibility() == View.GONE && !fromPackingSlip && !canEditColor ? View.VISIBLE : View.GONE);
        addMaterials(orderModel.getMaterialList(), copyMode);
        setupSettleList(orderModel.getSettleList());
        totalQuantity = 0.0;
        for (int count = 0; count < orderModel.getDesign().size(); count++) {
            if(canEditColor) {
                // lastListingType changes only when canEditColor is set. Otherwise every design is
                // routed by the value left from earlier, which starts at 0.
                lastListingType = orderModel.getDesign().get(count).getListingType();
            }
            if(isCopyMode) {
                    // A copy carries no detail ids, generation type id or note count over from the
                    // source order.
                    orderModel.getDesign().get(count).setGenTypeId("");
                    orderModel.getDesign().get(count).setOrderDetailsId("");
                    orderModel.getDesign().get(count).setNoteCount(0);
            }
            Logger.logErrorTrace("listingType = " + lastListingType);
            if((isOldOrder && lastListingType != 2 && lastListingType != 1)
                    || lastListingType == 3
                    || lastListingType == 4) {
                designQuantity = 0.0;
                // Precedence makes this (!isColorMode && lastListingType != 4) || lastListingType
                // == 3, so listing type 3 always takes the size-list path, even in color mode.
                if (!isColorMode && lastListingType != 4 || lastListingType == 3) {
                    orderModel.getDesign().get(count).setSizeModelData(buildSizeListWithDefault(copyMode, true, orderModel.getDesign().get(count),
                            JobSlipPreviewKt.prepareColorSizeList(orderModel.getDesign().get(count).getSizeModelData(), isCopyMode)));
                    orderModel.getDesign().get(count).setOldSizeList(orderModel.getDesign().get(count).getSizeModelData());
                    orderModel.getDesign().get(count).setTotalSizeQuantity(designQuantity);
                } else {
                    orderModel.getDesign().get(count).setPackedQuantity(JobSlipPreviewKt.sumPackedQuantity(orderModel.getDesign().get(count).getSizeModelData()));
                    orderModel.getDesign().get(count).setQuantity(JobSlipPreviewKt.sumQuantity(orderModel.getDesign().get(count).getSizeModelData()));
                    updateDesignTotals(orderModel.getDesign().get(count));
                    orderModel.getDesign().get(count).setColorList(JobSlipPreviewKt.groupSizesByColor(orderModel.getDesign().get(count).getSizeModelData(), isCopyMode));
                    for (int colorCount = 0; colorCount < orderModel.getDesign().get(count).getColorList().size(); colorCount++) {
                        orderModel.getDesign().get(count).getColorList().get(colorCount).getColor().setColorTotal(JobSlipPreviewKt.sumQuantity(orderModel.getDesign().get(count).getColorList().get(colorCount).getColor().getSizeList()));
                    }
                    calculateDesignTotal(orderModel.getDesign().get(count));
                    // Clearing the size list must stay last, because the packed quantity, the
                    // quantity, the color grouping and the color totals above are all read from
                    // it.
                    orderModel.getDesign().get(count).setSizeModelData(new ArrayList<>());
                }
                totalQuantity += designQuantity;
            } else {
                // A design with a null or empty size list is left untouched and adds nothing to
                // totalQuantity.
                if (orderModel.getDesign().get(count).getSizeModelData() != null &&
                        orderModel.getDesign().get(count).getSizeModelData().size() > 0) {
                    orderModel.getDesign().get(count).setSizeModelData(JobSlipPreviewKt.prepareSizeList(orderModel.getDesign().get(count).getSizeModelData(), isCopyMode));
                    designQuantity = 0.0;
                    if (!copyMode) {
                        orderModel.getDesign().get(count).setFromOrder(false);
                    } else {
                        orderModel.getDesign().get(count).setFromOrder(true);
                    }
                    for (int sizeCount = 0; sizeCount < orderModel.getDesign().get(count).getSizeModelData().size(); sizeCount++) {
                        if(StringUtils.isEmpty(orderModel.getDesign().get(count).getSizeModelData().get(sizeCount).getColorId())
                                || orderModel.getDesign().get(count).getSizeModelData().get(sizeCount).getColorId().equalsIgnoreCase("701")) {
                            // Every size row whose color id is empty or "701" overwrites the
                            // design's quantity, price and detail id, so the last such row wins.
                            orderModel.getDesign().get(count).setQuantity(orderModel.getDesign().get(count).getSizeModelData().get(sizeCount).getQuantity());
                            orderModel.getDesign().get(count).setPrice(orderModel.getDesign().get(count).getSizeModelData().get(sizeCount).getPrice());
                            orderModel.getDesign().get(count).setOrderDetailsId(orderModel.getDesign().get(count).getSizeModelData().get(sizeCount).getOrderDetailsId());
                        }
                        designQuantity = designQuantity + orderModel.getDesign().get(count).getSizeModelData().get(sizeCount).getQuantity();
                        totalQuantity = totalQuantity + orderModel.getDesign().get(count).getSizeModelData().get(sizeCount).getQuantity();
                    }
                    orderModel.getDesign().get(count).setSettleQuantity(JobSlipPreviewKt.sumSettleQuantity(orderModel.getDesign().get(count).getSizeModelData()));
                    orderModel.getDesign().get(count).setPackedQuantity(JobSlipPreviewKt.sumPackedQuantity(orderModel.getDesign().get(count).getSizeModelData()));
                    // This replaces the quantity set in the loop with the sum over all sizes,
                    // while the price and detail id from the loop stay. With sizes of 10 and 5
                    // pieces, quantity becomes 15 and totalQuantity grows by 15.
                    orderModel.getDesign().get(count).setQuantity(JobSlipPreviewKt.sumQuantity(orderModel.getDesign().get(count).getSizeModelData()));
                    // Color cards are built only in color mode or for listing type 2.
                    if (isColorMode || lastListingType == 2) {
                        orderModel.getDesign().get(count).setColorList(JobSlipPreviewKt.toColorList(orderModel.getDesign().get(count).getSizeModelData()));
                    }
                    orderModel.getDesign().get(count).setTotalSizeQuantity(designQuantity);
                }
            }
        }
        // Whichever branch ran above, both ids end up taken from the order model here.
        customerId = orderModel.getCustomerOrgId();
        categoryId = String.valueOf(orderModel.getCategoryId());
        // The total line is hidden while the total is 0.
        txtTotalOrderPcs.setVisibility(totalQuantity > 0 ? View.VISIBLE : View.GONE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatQuantity(totalQuantity)));
        if(canEditColor) {
            disableEditing();
        }
    }

    private void setSaveEnabled(boolean enabled) {
        btnSave.setEnabled(enabled);
        btnSave.setClickable(enabled);
    }

    private void updateContactButtons(boolean enabled) {
        // Call, message and customer-detail buttons stay hidden whenever canEditColor is set.
        // Customer details also need a customer id.
        imgCall.setVisibility(enabled && !canEditColor ? View.VISIBLE : View.GONE);
        imgMesg.setVisibility(enabled && !canEditColor ? View.VISIBLE : View.GONE);
        btnViewCustomerDtls.setVisibility(StringUtils.isEmpty(customerId) || !enabled || canEditColor ? View.GONE : View.VISIBLE);
    }

    private void openStockActivity(String search) {
        lnrMain.requestLayout();
        clearCurrentFocus();
        // Rapid repeat taps are ignored, and the picker opens only while the order is editable.
        if (!AppUtils.isDoubleClick(this)) {
            if (isEditable) {
                Intent intent = new Intent(this, StockActivity.class);
                if(StringUtils.isEmpty(search)) {
                    intent.putExtra("extra_id", search);
                }
                // The picker receives the ids of designs already on the order and the current
                // material items.
                intent.putExtra("extra_list", designAdapter.getDesignIds());
                intent.putExtra("extra_show", true);
                intent.putExtra("extra_is_order", true);
                intent.putExtra("extra_is_purchase_order", true);
                intent.putExtra("extra_order", !fromPackingSlip);
                intent.putExtra("extra_is_job_slip", false);
                intent.putExtra("extra_data", materialItems);
                intent.putExtra("extra_selection", true);
                intent.putExtra("extra_is_ids", true);
                // The result comes back under request code 16.
                startActivityForResult(intent, 16);
            } else {
                AppUtils.showMessage(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
            }
        }
    }

    // Debounces the design filter: the search is applied 500 ms after the last change.
    private void scheduleSearch(final String search) {
        // A cancelled Timer accepts no new tasks, so each reschedule cancels the old one and
        // creates a fresh Timer.
        autoSaveTimer.cancel();
        // Nothing is scheduled when both the previous and the new search are empty.
        if (!StringUtils.isEmpty(lastSearch) || !StringUtils.isEmpty(search)) {

            rel_prgs.setVisibility(View.VISIBLE);
            autoSaveTimer = new Timer();
            autoSaveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer thread, so view and adapter changes are posted to
                    // the UI thread.
                    runOnUiThread(() -> {
                        // Only searches longer than one character filter. A single character
                        // clears the filter the same way an empty search does.
                        if (!StringUtils.isEmpty(search) && search.length() > 1) {
                            lastSearch = search;
                            designAdapter.applyFilter(search);
                            rel_prgs.setVisibility(View.GONE);
                        } else {
                            if (search.trim().length() <= 1) {
                                rel_prgs.setVisibility(View.GONE);
                                loadingDialog = null;
                                showProgress(true);
                                lastSearch = "";
                                designAdapter.applyFilter("");
                                // With delayMultiplier at 1, the second progress call runs 100 ms
                                // later.
                                int delay =  delayMultiplier * 100;
                                new Handler().postDelayed(() -> showProgress(true), delay);
                            }
                        }
                    });

                }

            }, 500L);
        }
    }

    private void updateDesignTotal(int index) {
        ArrayList<ColorExpandableItem> itemList = designAdapter.f().get(index).getColorList();
        if (itemList != null && itemList.size() > 0) {
            // This local total shadows the field, so only the design's total is updated, not the
            // activity-wide one.
            double totalQuantity = 0;
            for (int count = 0; count < itemList.size(); count++) {
                // Old orders sum the positive size quantities of each color and refresh that
                // color's total. Other orders sum the positive color quantities. Zero and negative
                // values never count.
                if (isOldOrder) {
                    ArrayList<SizeModel> itemSizeList = itemList.get(count).getColor().getSizeList();
                    if (itemSizeList != null && itemSizeList.size() > 0) {
                        for (int index1 = 0; index1 < itemSizeList.size(); index1++) {
                            if (itemSizeList.get(index1).getQuantity() > 0)
                                totalQuantity = totalQuantity + itemSizeList.get(index1).getQuantity();
                        }
                        itemList.get(count).getColor().setColorTotal(JobSlipPreviewKt.sumQuantity(itemSizeList));
                    }
                } else {
                    if (itemList.get(count).getColor().getColorQuantity() > 0)
                        totalQuantity = totalQuantity + itemList.get(count).getColor().getColorQuantity();
                }
            }
            designAdapter.f().get(index).setTotalSizeQuantity(totalQuantity);
        } else {
            // A design without color cards gets a total of 0.
            designAdapter.f().get(index).setTotalSizeQuantity(0.0);
        }
    }

    private void setupOrgSpinner(int selectedId) {
        ArrayAdapter adapterCustomerOrg = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, organizations);
        adapterCustomerOrg.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        sp_org.setAdapter(adapterCustomerOrg);
        // selectedId is used as a position in organizations, not as an id.
        sp_org.setSelection(selectedId);
        sp_org.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                       long arg3) {
                // Picking an organization only stores its other-org id. The size check guards the
                // index.
                if (organizations != null && organizations.size() > 0) {
                    otherOrgId = organizations.get(position)
                            .getOtherOrgId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh saves the order instead of reloading it.
        onSaveClick();
    }

    private void showCopyDesignDialog(final int parentPosition, final int position) {
        StringUtils.hideKeyboard(AddOrderActivityNew.this);
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (isOldOrder) {
                        ArrayList<SizeModel> sizeList = designAdapter.f().get(parentPosition).getColorList().get(position).getColor().getSizeList();
                        Logger.logErrorTrace(" >>> " + sizeList.size());
                        // The new list shares its SizeModel objects with the color, so the
                        // quantities set below change the color's sizes at once. That is why
                        // updateDesignTotal, called before setSizeList, already sees the new
                        // values.
                        ArrayList<SizeModel> list = new ArrayList<>(sizeList);
                        double total = 0;
                        if (list.size() > 0) {
                            // Every size takes the first size's quantity. With 3 sizes and 12 in
                            // the first, each becomes 12 and the color total 36.
                            double value = list.get(0).getQuantity();
                            for(int count=0; count < list.size(); count++) {
                                list.get(count).setQuantity(value);
                                total+=value;
                            }
                            designAdapter.f().get(parentPosition).getColorList().get(position).getColor().setColorTotal(total);
                            updateDesignTotal(parentPosition);
                            designAdapter.f().get(parentPosition).getColorList().get(position).getColor().setSizeList(list);
                            updateTotalPcs(designAdapter.f());
                        }
                        designAdapter.notifyDesignChanged(parentPosition);
                    } else {
                        for (int count = 0; count < designAdapter.f().get(parentPosition).getColorList().size(); count++) {
                            // Every color card takes the first card's quantity as both its color
                            // quantity and its quantity.
                            designAdapter.f().get(parentPosition).getColorList().get(count).getColor().setColorQuantity(designAdapter.f().get(parentPosition).getColorList().get(0).getColor().getColorQuantity());
                            designAdapter.f().get(parentPosition).getColorList().get(count).getColor().setQuantity(designAdapter.f().get(parentPosition).getColorList().get(0).getColor().getColorQuantity());
                        }
                        updateDesignTotal(parentPosition);
                        updateTotalPcs(designAdapter.f());
                        designAdapter.notifyDesignChanged(parentPosition);
                    }
                    dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        String message = isOldOrder ? getString(R.string.copy_alert_single_color)
                                    : getString(R.string.copy_alert_single_card);
        AppUtils.showConfirmDialog(AddOrderActivityNew.this, getString(R.string.copy_design),
                message, getString(R.string.yes), getString(R.string.no), onClickListener, true, true);
    }

    private void setupSettleList(ArrayList<OrderSettleModel> settleList) {
        // Settle rows are built only for a non-null list on orders that were not opened from a
        // packing slip and are not copies. Otherwise the adapter and the section's visibility stay
        // as they were.
        if (settleList != null && !fromPackingSlip && !isCopyMode) {
            final ArrayList<SettleOrderMultiItem> items = JobSlipPreviewKt.toSettleMultiItems(settleList);
            settleAdapter = new SettleOrderMultiAdapter(this, items, isOldOrder);
            settleAdapter.canEditColor = canEditColor;
            rvSettle.setAdapter(settleAdapter);
            if (settleAdapter != null) {
                settleAdapter.a((c_2.f_2) (adapter, view, position) -> {
                    // Settle rows react only while the order is editable. Otherwise a restriction
                    // message shows.
                    if (isEditable) {
                        switch (view.getId()) {
                            case 2131299496:
                                // The position is checked against the adapter's list before the
                                // settle model is read.
                                if (settleAdapter.f().size() > 0 && position < settleAdapter.f().size()) {
                                    Intent intent = new Intent(this, SettleOrderItemActivity.class);
                                    intent.putExtra(DatabaseSchema.ORDER_ID, orderId);
                                    intent.putExtra(DatabaseSchema.CUSTOMER_ID, customerId);
                                    intent.putExtra("extra_data",
                                            settleAdapter.f().get(position).getOrderSettleModel());
                                    // The result comes back under request code 39.
                                    startActivityForResult(intent, 39);
                                }
                                break;
                            case R.id.txt_date_hdr:
                                if (settleAdapter.f().size() > 0) {
                                    if (position < settleAdapter.f().size()) {
                                        // The settle date is converted from yyyy-MM-dd'T'HH:mm:ss
                                        // to dd-MMM-yyyy HH:mm:ss, as elsewhere on this screen.
                                        showSettleDialog(getString(R.string.reason_to_settle),
                                                getString(R.string.settle_by),
                                                settleAdapter.f().get(position).getOrderSettleModel().getSettleBy(),
                                                settleAdapter.f().get(position).getOrderSettleModel().getSettleOrderTypeName(),
                                                settleAdapter.f().get(position).getOrderSettleModel().getSettleDescription(),
                                                AppUtils.formatDate(settleAdapter.f().get(position).getOrderSettleModel().getSettleDate(),
                                                        "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
                                    }
                                }
                                break;
                        }
                    } else {
                        AppUtils.showMessage(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    }
                });
            }
            // The settle section shows only when there is at least one item.
            if (items != null && items.size() > 0) {
                lnrSettle.setVisibility(View.VISIBLE);
            } else {
                lnrSettle.setVisibility(View.GONE);
            }
        }
    }

}
