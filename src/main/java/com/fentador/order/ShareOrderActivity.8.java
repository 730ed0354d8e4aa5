package com.fentador.order;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.fentador.OnPositionChangeListener;
import com.fentador.OnSelectionListener;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnRefreshListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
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
import com.fentador.model.UnitsMaster;
import com.fentador.StringCallback;
import com.fentador.stock.StockActivity;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.AppUtils;
import com.fentador.ItemCallback;
import com.fentador.R;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.Logger;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class ShareOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback
        , JobslipActionListener, View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener
        , OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener
        , OrderDesignAdapter.OrderTotalsListener, ItemCallback, OnScrollStateListener,
        AddTakaDialogFragment.TakaSaveListener {

    ImageView imgSettleInfo;
    ImageView btnViewCustomerDtls;
    ImageView imgCall;
    ImageView imgMesg;

    CardView cardPackingslip;

    Button btnSave;

    RelativeLayout lnrMain;
    EditText edtOrderNo;
    EditText edtManualOrderNo;
    EditText edtCustomerName;
    ImageView imgCustomerOrders;
    EditText edtAgentName;
    EditText edtDate;
    EditText edtExpectedDate;

    AutoCompleteTextView atcTransportName;

    TextView txtCustCity;

    RecyclerView rvSettle;

    TextView btnSettle;
    EditText edtDiscount;

    TextView btnPackingDtls;

    LinearLayout lnrSettle;

    AppCompatSpinner sp_org;

    RelativeLayout rel_prgs;

    TextView txtTotalOrderPcs;

    EditText edtComment;

    ArrayList<ImageModel> imageList;

    private boolean isSizeWise;
    private boolean isColorWise;

    private boolean hidePrice;
    private ArrayList<OrganizationModel> organizations;
    private ArrayList<UnitsMaster> units;
    private double totalAmount = 0.00, grandTotal = 0.00;
    private OrderModel orderModel;
    private OrderDesignAdapter designAdapter;
    private SettleOrderMultiAdapter presenter = null;
    private PackingSlipAdapter sizeAdapter;

    // Organisation selected in the spinner.
    private String otherOrgId = "";
    // Debounce timer for the design search.
    private Timer searchTimer = new Timer();
    private String customerId = "";
    private String categoryId = "";
    private boolean isCopyMode = false;
    /**
     * -1 means no design position is recorded, and mergeColorItems then does nothing.
     */
    private int lastDesignPosition = -1;
    private String baleNumber = "";
    private String agentId = "";
    private String orderId = "0";
    private String masterId = "";

    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private boolean canEdit = true;
    private boolean hasListingType = false;
    public int selectedMaterialIndex = 0;
    private int listingType = 0;

    private void fillOrderDetails(boolean refresh) {

        lnrMain.requestFocus();

        if (hidePrice) {

            // With prices hidden, the customer and agent fields are filled from the order only
            // when empty, so entered values are kept. With prices shown they are always
            // overwritten below. requireNonNull throws if the field returns no text.
            if (StringUtils.isEmpty(Objects.requireNonNull(edtCustomerName.getText()).toString())) {
                customerId = String.valueOf(orderModel.getCustomerOrgId());
                categoryId = String.valueOf(orderModel.getCategoryId());
                edtCustomerName.setText(orderModel.getCustomerName());
            }
            imgCustomerOrders.setVisibility(View.GONE);

            if (StringUtils.isEmpty(Objects.requireNonNull(edtAgentName.getText()).toString())) {
                agentId = orderModel.getAgentId();
                edtAgentName.setText(orderModel.getAgentName());
            }
        }

        atcTransportName.setText(StringUtils.isEmpty(orderModel.getTransportName()) ? "" : orderModel.getTransportName());

        String custCity = orderModel.getCityName();
        if (!StringUtils.isEmpty(custCity)) {
            txtCustCity.setText("City: " + custCity);
        } else {
            txtCustCity.setText("");
        }
        txtCustCity.setVisibility(!StringUtils.isEmpty(custCity) ? View.VISIBLE : View.GONE);

        if (!hidePrice) {
            agentId = orderModel.getAgentId();
            edtComment.setText(orderModel.getNote());
            edtAgentName.setText(orderModel.getAgentName());
            customerId = String.valueOf(orderModel.getCustomerOrgId());
            categoryId = String.valueOf(orderModel.getCategoryId());
            edtCustomerName.setText(orderModel.getCustomerName());
            edtOrderNo.setText(orderModel.getOrderNumber());
            // A discount of zero or less leaves the field empty.
            edtDiscount.setText(orderModel.getDiscount() > 0 ? AppUtils.formatDecimal(orderModel.getDiscount()) : "");
            edtManualOrderNo.setText(orderModel.getManualOrderNo());
            // Timestamps in yyyy-MM-dd'T'HH:mm:ss are shown with a short month name. The expected
            // date drops the time.
            edtDate.setText(AppUtils.convertDateFormat(orderModel.getOrderDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
            edtExpectedDate.setText(AppUtils.convertDateFormat(orderModel.getDeliveryDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"));

            // Copy mode shows neither settle control. Status 4 shows the info icon only when a
            // settle description exists. Any other status shows the settle button if the user
            // holds the salesorder can_add permission. Neither view is hidden again here.
            if (!isCopyMode && orderModel.getStatus() == 4 && !StringUtils.isEmpty(orderModel.getSettleDescription())) {
                imgSettleInfo.setVisibility(View.VISIBLE);
            } else if (!isCopyMode && orderModel.getStatus() != 4 && AppUtils.hasPermission("salesorder", "can_add")) {
                btnSettle.setVisibility(View.VISIBLE);
            }
        }

        // Packing details is offered only while the packing-slip card is hidden and prices are
        // shown.
        btnPackingDtls.setVisibility(cardPackingslip.getVisibility() == View.GONE && !hidePrice ? View.VISIBLE : View.GONE);

        loadMaterials(orderModel.getMaterialList(), refresh);
        setupSettleList(orderModel.getSettleList());

        totalAmount = 0.0;
        for (int i = 0; i < orderModel.getDesign().size(); i++) {

            if (hasListingType) {
                listingType = orderModel.getDesign().get(i).getListingType();
            }

            // Copy mode clears each design's generated-type id, order-detail id and note count
            // taken from the source order.
            if (isCopyMode) {
                orderModel.getDesign().get(i).setGenTypeId("");
                orderModel.getDesign().get(i).setOrderDetailsId("");
                orderModel.getDesign().get(i).setNoteCount(0);
            }
            Logger.logErrorTrace("listingType = " + listingType);
            // Any design takes the flat size-list path when not size-wise, as do designs of
            // listing type 1 or 2. Types 3 and 4 always take the other branch. listingType is a
            // field and keeps its last value, even from an earlier call, unless hasListingType is
            // set.
            if ((!isSizeWise || listingType == 2 || listingType == 1) && listingType != 3 && listingType != 4) {

                if (orderModel.getDesign().get(i).getSizeModelData() != null && orderModel.getDesign().get(i).getSizeModelData().size() > 0) {

                    orderModel.getDesign().get(i).setSizeModelData(JobSlipPreviewKt.copySizeList(orderModel.getDesign().get(i).getSizeModelData(), isCopyMode));

                    // grandTotal is per design, while totalAmount runs across all designs of the
                    // order.
                    grandTotal = 0.00;
                    // Designs are marked as coming from the order only when refresh is true.
                    if (!refresh) {
                        orderModel.getDesign().get(i).setFromOrder(false);
                    } else {
                        orderModel.getDesign().get(i).setFromOrder(true);
                    }

                    for (int k = 0; k < orderModel.getDesign().get(i).getSizeModelData().size(); k++) {

                        // Rows with an empty colour id or colour id "701" carry the design's own quantity and price
                        if (StringUtils.isEmpty(orderModel.getDesign().get(i).getSizeModelData().get(k).getColorId()) || orderModel.getDesign().get(i).getSizeModelData().get(k).getColorId().equalsIgnoreCase("701")) {
                            // The quantity set here is replaced after the row loop. The price and
                            // order-detail id from the last matching row stay.
                            orderModel.getDesign().get(i).setQuantity(orderModel.getDesign().get(i).getSizeModelData().get(k).getQuantity());
                            orderModel.getDesign().get(i).setPrice(orderModel.getDesign().get(i).getSizeModelData().get(k).getPrice());
                            orderModel.getDesign().get(i).setOrderDetailsId(orderModel.getDesign().get(i).getSizeModelData().get(k).getOrderDetailsId());
                        }

                        // Every row counts as it is, negatives included: rows of 10 and -2 add 8
                        // to both totals.
                        grandTotal += orderModel.getDesign().get(i).getSizeModelData().get(k).getQuantity();
                        totalAmount += orderModel.getDesign().get(i).getSizeModelData().get(k).getQuantity();
                    }

                    orderModel.getDesign().get(i).setSettleQuantity(JobSlipPreviewKt.sumSettleQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                    orderModel.getDesign().get(i).setPackedQuantity(JobSlipPreviewKt.sumSizePackedQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                    orderModel.getDesign().get(i).setQuantity(JobSlipPreviewKt.sumPositiveQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                    if (isColorWise || listingType == 2) {
                        orderModel.getDesign().get(i).setColorList(JobSlipPreviewKt.buildColorParents(orderModel.getDesign().get(i).getSizeModelData()));
                    }
                    orderModel.getDesign().get(i).setTotalSizeQuantity(grandTotal);
                }
            } else {
                grandTotal = 0.00;
                // The size list is rebuilt unless the order is colour-wise or the type is 4. Type
                // 3 always rebuilds it.
                if (!(isColorWise || listingType == 4) || listingType == 3) {
                    orderModel.getDesign().get(i).setSizeModelData(buildSizeList(refresh, true, orderModel.getDesign().get(i), JobSlipPreviewKt.copySizesClearingIds(orderModel.getDesign().get(i).getSizeModelData(), isCopyMode)));
                    orderModel.getDesign().get(i).setOldSizeList(orderModel.getDesign().get(i).getSizeModelData());
                    // grandTotal was reset just above, and whatever it holds after buildSizeList
                    // becomes the design total and is added to totalAmount.
                    orderModel.getDesign().get(i).setTotalSizeQuantity(grandTotal);
                } else {
                    orderModel.getDesign().get(i).setPackedQuantity(JobSlipPreviewKt.sumSizePackedQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                    orderModel.getDesign().get(i).setQuantity(JobSlipPreviewKt.sumPositiveQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                    recalculateTotals(orderModel.getDesign().get(i));
                    // The colour list is built from the size data before that data is emptied
                    // below, so these steps must keep their order.
                    orderModel.getDesign().get(i).setColorList(JobSlipPreviewKt.buildColorItemsWithType(orderModel.getDesign().get(i).getSizeModelData(), isCopyMode));
                    for (int j = 0; j < orderModel.getDesign().get(i).getColorList().size(); j++) {
                        orderModel.getDesign().get(i).getColorList().get(j).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(orderModel.getDesign().get(i).getColorList().get(j).getColor().getSizeList()));
                    }
                    updateDesignTotal(orderModel.getDesign().get(i));
                    // From here on the design carries its quantities only in its colour list.
                    orderModel.getDesign().get(i).setSizeModelData(new ArrayList<>());
                }
                totalAmount += grandTotal;
            }
        }

        // customerId and categoryId are taken from the order whichever branch ran above.
        customerId = orderModel.getCustomerOrgId();
        categoryId = String.valueOf(orderModel.getCategoryId());
        // The total line is hidden when the sum is zero or negative.
        txtTotalOrderPcs.setVisibility(totalAmount > 0 ? View.VISIBLE : View.GONE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimal(totalAmount)));

        // Designs that carry a listing type are shown read-only.
        if (hasListingType) {
            disableEditing();
        }

    }


    private void setSaveEnabled(boolean enabled) {
        btnSave.setEnabled(enabled);
        btnSave.setClickable(enabled);
    }

    private void setCustomerContactVisible(boolean visible) {
        imgCall.setVisibility(visible ? View.VISIBLE : View.GONE);
        imgMesg.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The details button also needs a known customer id.
        btnViewCustomerDtls.setVisibility(visible && !StringUtils.isEmpty(customerId) ? View.VISIBLE : View.GONE);
    }

    private void openStockSelection(String requestCode) {

        lnrMain.requestLayout();
        clearCurrentFocus();
        // Without edit rights the stock picker is not opened and a restriction message is shown
        // instead.
        if (canEdit) {
            Intent intent = new Intent(this, StockActivity.class);
            if (StringUtils.isEmpty(requestCode)) {
                intent.putExtra("extra_id", requestCode);
            }
            intent.putExtra("extra_list", designAdapter.getDesignIds());
            intent.putExtra("extra_show", true);
            intent.putExtra("extra_is_order", true);
            intent.putExtra("extra_is_purchase_order", true);
            intent.putExtra("extra_order", !hidePrice);
            intent.putExtra("extra_is_job_slip", false);
            intent.putExtra("extra_data", materialItems);
            intent.putExtra("extra_selection", true);
            intent.putExtra("extra_is_ids", true);
            // Results come back under request code 16.
            startActivityForResult(intent, 16);
        } else {
            AppUtils.showMessage(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
        }

    }

    private void scheduleSearch(String text) {
        // A cancelled java.util.Timer cannot take new tasks, so each call cancels the pending
        // search and makes a new timer. Only text left unchanged for 500 ms gets filtered.
        searchTimer.cancel();
        rel_prgs.setVisibility(View.VISIBLE);
        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's own thread, so filtering and hiding the progress
                // view are posted to the UI thread.
                runOnUiThread(() -> {
                    // Text of two or more characters filters the designs. Shorter text clears the
                    // filter, so typing "a" shows every design again.
                    if (!StringUtils.isEmpty(text) && text.length() > 1) {
                        designAdapter.applyFilter(text);
                    } else if (text.trim().length() <= 1) {
                        designAdapter.applyFilter("");
                    }
                    rel_prgs.setVisibility(View.GONE);
                });
            }
        }, 500);
    }

    private void recalcDesignTotal(int position) {
        // Size-wise designs sum the positive size quantities of every colour and refresh each
        // colour total. Other designs sum positive colour quantities. Sizes 3, -1 and 2 give 5,
        // and a null or empty colour list gives 0.
        ArrayList<ColorExpandableItem> items = designAdapter.f().get(position).getColorList();
        if (items != null && items.size() > 0) {
            double total = 0.00;
            for (int i = 0; i < items.size(); i++) {
                if (isSizeWise) {
                    ArrayList<SizeModel> items1 = items.get(i).getColor().getSizeList();
                    if (items1 != null && items1.size() > 0) {
                        for (int j = 0; j < items1.size(); j++) {
                            if (items1.get(j).getQuantity() > 0) {
                                total += items1.get(j).getQuantity();
                            }
                        }
                        items.get(i).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(items1));
                    }
                } else {
                    if (items.get(i).getColor().getColorQuantity() > 0) {
                        total += items.get(i).getColor().getColorQuantity();
                    }
                }
            }
            designAdapter.f().get(position).setTotalSizeQuantity(total);
        } else {
            designAdapter.f().get(position).setTotalSizeQuantity(0.00);
        }
    }

    private void setupOrgSpinner(int orgOldPosition) {
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, organizations);
        adapter.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        sp_org.setAdapter(adapter);
        sp_org.setSelection(orgOldPosition);
        sp_org.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // otherOrgId follows the spinner only while organizations has entries.
                if (organizations != null && organizations.size() > 0) {
                    otherOrgId = organizations.get(position).getOtherOrgId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh request saves the order.
        onSaveClick();
    }

    private ArrayList<SizeModel> getColorSizeList(int designPos, int colorPos) {
        ArrayList<SizeModel> items = new ArrayList<>();
        // Positions past the end give an empty list instead of an exception. Negative positions
        // are not checked.
        if (designPos < designAdapter.f().size() && colorPos < designAdapter.f().get(designPos).getColorList().size()) {
            items = designAdapter.f().get(designPos).getColorList().get(colorPos).getColor().getSizeList();
        }
        return items;
    }

    private void showCopySizeDialog(int designPos, int colorPos) {
        StringUtils.hideKeyboard(this);
        DialogInterface.OnClickListener onClickListener = (dialogInterface, i) -> {

            // Only the positive button changes anything; the negative one just dismisses.
            if (i == DialogInterface.BUTTON_NEGATIVE) {
                dialogInterface.dismiss();
            } else if (i == DialogInterface.BUTTON_POSITIVE) {
                if (isSizeWise) {
                    ArrayList<SizeModel> items = designAdapter.f().get(designPos).getColorList().get(colorPos).getColor().getSizeList();
                    Logger.logErrorTrace(" >>> " + items.size());
                    // The new list holds the same SizeModel objects, so the quantities set below
                    // also change the colour's existing sizes. recalcDesignTotal therefore already
                    // sees them before setSizeList runs.
                    ArrayList<SizeModel> items1 = new ArrayList<>(items);
                    double total = 0.00;
                    if (items1.size() > 0) {
                        // Copy the first size's quantity to every size of this colour
                        double qty = items1.get(0).getQuantity();
                        for (int k = 0; k < items1.size(); k++) {
                            items1.get(k).setQuantity(qty);
                            total += qty;
                        }
                        designAdapter.f().get(designPos).getColorList().get(colorPos).getColor().setColorTotal(total);
                        recalcDesignTotal(designPos);
                        designAdapter.f().get(designPos).getColorList().get(colorPos).getColor().setSizeList(items1);
                        updateTotalQuantity(designAdapter.f());
                    }
                    designAdapter.e(designPos);
                } else {
                    // When not size-wise, every colour takes the first colour's quantity, both as
                    // colour quantity and as plain quantity.
                    for (int k = 0; k < designAdapter.f().get(designPos).getColorList().size(); k++) {
                        designAdapter.f().get(designPos).getColorList().get(k).getColor().setColorQuantity(designAdapter.f().get(designPos).getColorList().get(0).getColor().getColorQuantity());
                        designAdapter.f().get(designPos).getColorList().get(k).getColor().setQuantity(designAdapter.f().get(designPos).getColorList().get(0).getColor().getColorQuantity());
                    }
                    recalcDesignTotal(designPos);
                    updateTotalQuantity(designAdapter.f());
                    designAdapter.e(designPos);
                }
                dialogInterface.dismiss();
            }

        };

        String message = "";
        if (isSizeWise) {
            message = getString(R.string.copy_alert_single_color);
        } else {
            message = getString(R.string.copy_alert_single_card);
        }
        AppUtils.showAlertDialog(this, getString(R.string.copy_design), message, getString(R.string.yes), getString(R.string.no), onClickListener, true, true);
    }

    private void setupSettleList(ArrayList<OrderSettleModel> settleModels) {

        // The settle list is built only when settlements exist, prices are shown and the order is
        // not a copy. Otherwise the current adapter and section visibility stay as they were.
        if ((settleModels != null) && !hidePrice && !isCopyMode) {

            ArrayList<SettleOrderMultiItem> multipleItems = JobSlipPreviewKt.buildSettleOrderItems(settleModels);

            presenter = new SettleOrderMultiAdapter(this, multipleItems, isSizeWise);
            presenter.hasListingType = hasListingType;
            rvSettle.setAdapter(presenter);

            if (presenter != null) {
                presenter.a((c_2.f_2) (adapter, view, position) -> {
                    // Without edit rights neither header opens anything, and a restriction message
                    // is shown.
                    if (canEdit) {
                        switch (view.getId()) {

                            case R.id.txt_date_hdr:
                                // Taps at positions outside the current items are ignored.
                                if (presenter.f().size() > 0 && position < presenter.f().size()) {
                                    showSettlementDialog(getString(R.string.reason_to_settle),
                                            getString(R.string.settle_by),
                                            presenter.f().get(position).getOrderSettleModel().getSettleBy(),
                                            presenter.f().get(position).getOrderSettleModel().getSettleOrderTypeName(),
                                            presenter.f().get(position).getOrderSettleModel().getSettleDescription(),
                                            AppUtils.convertDateFormat(presenter.f().get(position).getOrderSettleModel().getSettleDate(),
                                                    "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
                                }
                                break;
                            case R.id.txt_setBy_hdr:
                                if (presenter.f().size() > 0 && position < presenter.f().size()) {
                                    Intent intent = new Intent(this, SettleOrderItemActivity.class);
                                    intent.putExtra(DatabaseSchema.extraOrderId, orderId);
                                    intent.putExtra(DatabaseSchema.extraCustomerOrgId, customerId);
                                    intent.putExtra("extra_data", presenter.f().get(position).getOrderSettleModel());
                                    // SettleOrderItemActivity results come back under request code
                                    // 39.
                                    startActivityForResult(intent, 39);
                                }
                                break;
                        }
                    } else {
                        AppUtils.showMessage(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
                    }
                });
            }

            // The settle section shows only when at least one item was built.
            if (multipleItems != null && multipleItems.size() > 0) {
                lnrSettle.setVisibility(View.VISIBLE);
            } else {
                lnrSettle.setVisibility(View.GONE);
            }
        }
    }

    // Merges picked colours into the last edited design: a matching colour takes the new
    // quantity (or price), colours not yet in the design are appended.
    private void mergeColorItems(ArrayList<ColorExpandableItem> items) {

        ArrayList<ColorExpandableItem> oldItems = new ArrayList<>();
        // Nothing changes unless the order is colour-wise and the last design position is set and
        // within range.
        if (isColorWise && lastDesignPosition != -1) {
            if (lastDesignPosition < designAdapter.f().size()) {
                oldItems = designAdapter.f().get(lastDesignPosition).getColorList();
                ArrayList<ColorExpandableItem> newColors = new ArrayList<>();
                boolean found = false;

                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        found = false;
                        for (int j = 0; j < oldItems.size(); j++) {
                            if (oldItems.get(j).getColor().getColorId().equals(items.get(i).getColor().getColorId())) {
                                found = true;
                                // Colour ids are compared case-sensitively. A positive quantity
                                // wins, and the price is taken only when the picked quantity is
                                // zero or less.
                                if (items.get(i).getColor().getColorQuantity() > 0) {
                                    oldItems.get(j).getColor().setColorQuantity(items.get(i).getColor().getColorQuantity());
                                    oldItems.get(j).getColor().setQuantity(items.get(i).getColor().getColorQuantity());
                                } else if (items.get(i).getColor().getPrice() > 0) {
                                    oldItems.get(j).getColor().setPrice(items.get(i).getColor().getPrice());
                                }
                                break;
                            }
                        }


                        // New colours are checked only against the design's existing list. An id
                        // that appears twice in items and is absent from the design is appended
                        // twice.
                        if (!found) {
                            newColors.add(items.get(i));
                        }
                    }
                }

                oldItems.addAll(newColors);

                designAdapter.f().get(lastDesignPosition).setColorList(oldItems);

                Logger.logErrorTrace("SIZE LIST " + oldItems.size());
            }
        }
    }

}
