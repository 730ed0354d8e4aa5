package com.fentador.order;

import android.app.Dialog;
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
import com.fentador.ItemCallback;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnRefreshListener;
import com.fentador.OnScrollStateListener;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.OrganizationModel;
import com.fentador.model.SizeModel;
import com.fentador.stock.StockActivity;
import com.fentador.utils.AppUtils;
import e.c.d.i_2;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class AddNewOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener,
        View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener, OnItemDeleteListener,
        c_2.i_2, OnSelectionListener, OnPositionChangeListener, OrderDesignAdapter.OrderTotalsListener,
        ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    private Dialog progressDialog;

    ImageView imgCall;

    RecyclerView rvDesign;
    private OrderDesignAdapter designAdapter;
    private i_2 colorAdapter;
    private boolean isBalePending;
    private OrderModel orderModel;

    RelativeLayout rel_prgs;

    TextView txtCustCity;

    ImageView btnViewCustomerDtls;

    TextView txtTotalOrderPcs;

    RelativeLayout lnrMain;

    Button btnSave;

    EditText edtOrderNo;

    EditText edtDate;

    EditText edtExpectedDate;

    EditText edtCustomerName;

    EditText edtAgentName;

    EditText edtComment;

    EditText edtDiscount;

    EditText edtManualOrderNo;

    CardView cardPackingslip;

    TextView btnSettle;

    ImageView imgMesg;

    ImageView imgCustomerOrders;

    TextView btnPackingDtls;

    AutoCompleteTextView atcTransportName;

    ImageView imgSettleInfo;

    LinearLayout cardDesign;

    AppCompatSpinner sp_org;

    private ArrayList<OrganizationModel> orgList;
    private String customerPhone;

    /**
     * Fills the form from orderModel and recomputes per-design quantities, color lists and the
     * order total.
     */
    private void bindOrder(boolean fromOrder) {
        lnrMain.requestFocus();
        // With a bale pending, customer and agent are only filled when the fields are blank, so
        // values already entered are kept.
        if (isBalePending) {
            if (StringUtils.isNullOrEmpty(Objects.requireNonNull(edtCustomerName.getText()).toString())) {
                customerId = String.valueOf(orderModel.getCustomerOrgId());
                categoryId = String.valueOf(orderModel.getCategoryId());
                edtCustomerName.setText(orderModel.getCustomerName());
            }
            imgCustomerOrders.setVisibility(View.GONE);
            if (StringUtils.isNullOrEmpty(Objects.requireNonNull(edtAgentName.getText()).toString())) {
                agentId = orderModel.getAgentId();
                edtAgentName.setText(orderModel.getAgentName());
            }
        }
        String transName = StringUtils.isNullOrEmpty(orderModel.getTransportName()) ? "" : orderModel.getTransportName();
        atcTransportName.setText(transName);
        String cityName = orderModel.getCityName();
        if (!StringUtils.isNullOrEmpty(cityName))
            txtCustCity.setText("City: " + cityName);
        else
            txtCustCity.setText("");
        txtCustCity.setVisibility(StringUtils.isNullOrEmpty(cityName) ? View.GONE : View.VISIBLE);
        if (!isBalePending) {
            agentId = orderModel.getAgentId();
            edtComment.setText(orderModel.getNote());
            edtAgentName.setText(orderModel.getAgentName());
            customerId = String.valueOf(orderModel.getCustomerOrgId());
            categoryId = String.valueOf(orderModel.getCategoryId());
            edtCustomerName.setText(orderModel.getCustomerName());
            edtOrderNo.setText(orderModel.getOrderNumber());
            edtDiscount.setText(orderModel.getDiscount() > 0 ? AppUtils.formatDecimalTwo(orderModel.getDiscount()) : "");
            edtManualOrderNo.setText(orderModel.getManualOrderNo());
            edtDate.setText(AppUtils.formatDate(orderModel.getOrderDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"));
            edtExpectedDate.setText(AppUtils.formatDate(orderModel.getDeliveryDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"));
            if (!isCopyOrder && orderModel.getStatus() == 4 && !StringUtils.isNullOrEmpty(orderModel.getSettleDescription())) {
                imgSettleInfo.setVisibility(View.VISIBLE);
            } else if (!isCopyOrder && orderModel.getStatus() != 4 && AppUtils.hasUserRight("salesorder", "can_add")) {
                btnSettle.setVisibility(View.VISIBLE);
            }
        }
        // Packing details are offered only when the packing slip card is hidden, no bale is
        // pending and colors have not changed.
        btnPackingDtls.setVisibility(cardPackingslip.getVisibility() == View.GONE && !isBalePending && !isColorChanged ? View.VISIBLE : View.GONE);
        populateMaterials(orderModel.getMaterialList(), fromOrder);
        setupSettleList(orderModel.getSettleList());
        // Reset before the loop because every design adds its pieces here; the value is a quantity
        // total shown as pcs, not money.
        totalAmount = 0.0;
        for (int i = 0; i < orderModel.getDesign().size(); i++) {
            // When isColorChanged is set, each design's own listing type replaces lastListingType
            // before the grouping test below, so the branch is chosen per design; otherwise one
            // value applies to every design.
            if (isColorChanged) {
                lastListingType = orderModel.getDesign().get(i).getListingType();
            }
            // A copied order clears detail ids and note counts so its designs carry none of the
            // source order's row identities.
            if (isCopyOrder) {
                orderModel.getDesign().get(i).setGenTypeId("");
                orderModel.getDesign().get(i).setOrderDetailsId("");
                orderModel.getDesign().get(i).setNoteCount(0);
            }
            Logger.logErrorTrace("listingType" + " = " + lastListingType);
            // Listing types 3 and 4, and size-wise listings other than 1 and 2, are grouped by color
            if ((hasSizes && lastListingType != 2 && lastListingType != 1) || lastListingType == 3 || lastListingType == 4) {
                designQuantity = 0;
                // Order matters here: packed and positive quantities, color totals and the color
                // list are all derived from the size rows, and only then are the size rows
                // emptied.
                if ((isSaving || lastListingType == 4) && lastListingType != 3) {
                    orderModel.getDesign().get(i).setPackedQuantity(JobSlipPreviewKt.sumSizePackedQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                    orderModel.getDesign().get(i).setQuantity(JobSlipPreviewKt.sumPositiveQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                    prepareColorTotals(orderModel.getDesign().get(i));
                    orderModel.getDesign().get(i).setColorList(JobSlipPreviewKt.buildColorItemsWithType(orderModel.getDesign().get(i).getSizeModelData(), isCopyOrder));
                    for (int c = 0; c < orderModel.getDesign().get(i).getColorList().size(); c++) {
                        orderModel.getDesign().get(i).getColorList().get(c).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(orderModel.getDesign().get(i).getColorList().get(c).getColor().getSizeList()));
                    }
                    refreshDesignTotals(orderModel.getDesign().get(i));
                    orderModel.getDesign().get(i).setSizeModelData(new ArrayList<>());
                } else {
                    orderModel.getDesign().get(i).setSizeModelData(buildSizeList(fromOrder, true, orderModel.getDesign().get(i), JobSlipPreviewKt.copySizesClearingIds(orderModel.getDesign().get(i).getSizeModelData(), isCopyOrder)));
                    orderModel.getDesign().get(i).setOldSizeList(orderModel.getDesign().get(i).getSizeModelData());
                    orderModel.getDesign().get(i).setTotalSizeQuantity(designQuantity);
                }
                totalAmount += designQuantity;
            } else if (orderModel.getDesign().get(i).getSizeModelData() != null && orderModel.getDesign().get(i).getSizeModelData().size() > 0) {
                orderModel.getDesign().get(i).setSizeModelData(JobSlipPreviewKt.copySizeList(orderModel.getDesign().get(i).getSizeModelData(), isCopyOrder));
                designQuantity = 0;
                if (!fromOrder)
                    orderModel.getDesign().get(i).setFromOrder(false);
                else
                    orderModel.getDesign().get(i).setFromOrder(true);
                for (int j = 0; j < orderModel.getDesign().get(i).getSizeModelData().size(); j++) {
                    // Rows with no color id, or color id "701", supply the design's own quantity,
                    // price and detail id; if several rows match, the last one wins.
                    if (StringUtils.isNullOrEmpty(orderModel.getDesign().get(i).getSizeModelData().get(j).getColorId()) || orderModel.getDesign().get(i).getSizeModelData().get(j).getColorId().equalsIgnoreCase("701")) {
                        orderModel.getDesign().get(i).setQuantity(orderModel.getDesign().get(i).getSizeModelData().get(j).getQuantity());
                        orderModel.getDesign().get(i).setPrice(orderModel.getDesign().get(i).getSizeModelData().get(j).getPrice());
                        orderModel.getDesign().get(i).setOrderDetailsId(orderModel.getDesign().get(i).getSizeModelData().get(j).getOrderDetailsId());
                    }
                    // Each raw row quantity feeds both this design's total and the order-wide
                    // total, before the design quantity is replaced by the aggregate below.
                    this.designQuantity += orderModel.getDesign().get(i).getSizeModelData().get(j).getQuantity();
                    totalAmount += orderModel.getDesign().get(i).getSizeModelData().get(j).getQuantity();
                }
                orderModel.getDesign().get(i).setSettleQuantity(JobSlipPreviewKt.sumSettleQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                orderModel.getDesign().get(i).setPackedQuantity(JobSlipPreviewKt.sumSizePackedQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                orderModel.getDesign().get(i).setQuantity(JobSlipPreviewKt.sumPositiveQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                if (isSaving || lastListingType == 2)
                    orderModel.getDesign().get(i).setColorList(JobSlipPreviewKt.buildColorParents(orderModel.getDesign().get(i).getSizeModelData()));
                orderModel.getDesign().get(i).setTotalSizeQuantity(designQuantity);
            }
        }
        customerId = orderModel.getCustomerOrgId();
        categoryId = String.valueOf(orderModel.getCategoryId());
        // Hidden when the summed quantity is zero or below.
        txtTotalOrderPcs.setVisibility(totalAmount > 0 ? View.VISIBLE : View.GONE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalAmount)));
        if (isColorChanged)
            disableEditing();
    }

    /**
     * Both flags are set so the button neither looks enabled nor reacts to clicks while disabled.
     */
    private void setSaveEnabled(boolean enabled) {
        btnSave.setEnabled(enabled);
        btnSave.setClickable(enabled);
    }

    private void setContactButtonsVisible(boolean visible) {
        // A color change hides the contact buttons whatever is passed in; customer details also
        // need a customer id.
        imgCall.setVisibility(!visible || isColorChanged ? View.GONE : View.VISIBLE);
        imgMesg.setVisibility(!visible || isColorChanged ? View.GONE : View.VISIBLE);
        btnViewCustomerDtls.setVisibility(StringUtils.isNullOrEmpty(customerId) || !visible || isColorChanged ? View.GONE : View.VISIBLE);
    }

    /**
     * Clears focus first, then stops if the user is expired. Stock selection opens only when
     * deletion is allowed, and its result returns under request code 16.
     */
    private void openStockSelection(String selectionId) {
        lnrMain.requestLayout();
        clearCurrentFocus();
        if (AppUtils.handleExpiredUser(this))
            return;
        if (isDeleteAllowed) {
            Intent intent = new Intent(this, StockActivity.class);
            if (StringUtils.isNullOrEmpty(selectionId)) {
                intent.putExtra("extra_id", selectionId);
            }
            intent.putExtra("extra_list", designAdapter.getDesignIds());
            intent.putExtra("extra_show", true);
            intent.putExtra("extra_is_order", true);
            intent.putExtra("extra_is_purchase_order", true);
            // Passed as the inverse of isBalePending.
            intent.putExtra("extra_order", !isBalePending);
            intent.putExtra("extra_is_job_slip", false);
            intent.putExtra("extra_data", materialItems);
            intent.putExtra("extra_selection", true);
            intent.putExtra("extra_is_ids", true);
            startActivityForResult(intent, 16);
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
        }
    }

    private double totalAmount = 0;
    private double designQuantity = 0;
    private String otherOrgId = "";

    /**
     * otherOrgId stays empty until a selection callback arrives; the callback's position indexes
     * orgList.
     */
    private void setupOrgSpinner(int selection) {
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, orgList);
        adapter.setDropDownViewResource(R.layout.simple_spinner_list_custom);
        sp_org.setAdapter(adapter);
        sp_org.setSelection(selection);
        sp_org.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View ar1, int id, long arg3) {
                if (orgList != null && orgList.size() > 0) {
                    otherOrgId = orgList.get(id).getOtherOrgId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private Timer timer = new Timer();
    private String customerId = "";
    private String customerId2 = "";
    private String agentId = "";

    private String categoryId = "";

    private int selectedDesignIndex = -1, pendingDesignIndex = -1;
    private List<OrderDesignModel> designList = new ArrayList<>();
    private boolean isCopyOrder = false, hasSizes, isSaving;

    // Filters the design list 1.5 s after the last change of the search text
    private void scheduleSearch(final String query) {
        // A cancelled java.util.Timer cannot schedule again, so the old timer is cancelled here
        // and a fresh one is created below; any search still pending is dropped even when the
        // method returns early.
        timer.cancel();
        if (StringUtils.isNullOrEmpty(lastQuery) && StringUtils.isNullOrEmpty(query)) {
            return;
        }
        rel_prgs.setVisibility(View.VISIBLE);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's own thread, so all view and adapter work is
                // posted to the UI thread.
                runOnUiThread(() -> {
                    // Queries of two or more characters filter the adapter in place; anything
                    // shorter clears the filter and reloads the full design list after currentPage
                    // * 100 ms, e.g. 300 ms on page 3.
                    if (!StringUtils.isNullOrEmpty(query) && query.length() > 1) {
                        showProgress(false);
                        lastQuery = query;
                        rel_prgs.setVisibility(View.GONE);
                        designAdapter.applyFilter(query);
                    } else if (query.trim().length() <= 1) {
                        rel_prgs.setVisibility(View.GONE);
                        progressDialog = null;
                        showProgress(true);
                        lastQuery = "";
                        designAdapter.applyFilter("");
                        int delay = currentPage * (100);
                        new Handler().postDelayed(() -> {
                            Logger.logErrorTrace("designList  designAdapter = " + designAdapter.getDataList().size());
                            Logger.logErrorTrace("designList = " + designList.size());
                            loadDesignList();
                            showProgress(false);
                        }, delay);
                    }
                });
            }
        }, 1500);
    }

    private ArrayList<MaterialExpandableItem> materialItems = new ArrayList<>();
    private boolean isDeleteAllowed = true, isColorChanged = false;
    private int lastListingType = 0;
    private int currentPage = 1;
    private int designChanged = 0;
    private String lastQuery = "";

    /**
     * The position indexes the adapter's list, which may be filtered; designList is searched by
     * design id, and only its first match is removed.
     */
    private void removeDesign(int position) {
        String selectedId = designAdapter.getDataList().get(position).getDesignId();
        int visible = View.VISIBLE;
        for (int i = 0; i < designList.size(); i++) {
            if (Objects.equals(designList.get(i).getDesignId(), selectedId)) {
                designChanged = 1;
                // Both lists lose the design together, and the list views are hidden once the
                // adapter is empty. If the id is not found, nothing is removed from either.
                designList.remove(i);
                designAdapter.removeAt(position);
                designAdapter.refresh();
                rvDesign.setVisibility(designAdapter.getDataList().size() == 0 ? View.GONE : View.VISIBLE);
                cardDesign.setVisibility(designAdapter.getDataList().size() == 0 ? View.GONE : visible);
                break;
            }
        }
    }

    /**
     * Recomputes the design's total from its colors, counting only positive quantities: size
     * quantities when sizes are used, color quantities otherwise. A null or empty color list gives
     * 0.
     */
    private void updateDesignTotal(int position) {
        ArrayList<ColorExpandableItem> colorExpandableItem = designAdapter.getDataList().get(position).getColorList();
        if (colorExpandableItem != null && colorExpandableItem.size() > 0) {
            double quantity = 0;
            for (int i = 0; i < colorExpandableItem.size(); i++) {
                if (hasSizes) {
                    ArrayList<SizeModel> models = colorExpandableItem.get(i).getColor().getSizeList();
                    if (models != null && models.size() > 0) {
                        for (int j = 0; j < models.size(); j++) {
                            if (models.get(j).getQuantity() > 0) {
                                quantity += models.get(j).getQuantity();
                            }
                        }
                        // Each color's own total is refreshed alongside the design total.
                        colorExpandableItem.get(i).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(models));
                    }
                } else {
                    if (colorExpandableItem.get(i).getColor().getColorQuantity() > 0) {
                        quantity += colorExpandableItem.get(i).getColor().getColorQuantity();
                    }
                }
            }
            designAdapter.getDataList().get(position).setTotalSizeQuantity(quantity);
        } else {
            designAdapter.getDataList().get(position).setTotalSizeQuantity(0);
        }
    }

    // Merges the given colors into the selected design's color list: known colors take the new
    // quantity or price, unknown ones are appended
    private void mergeColorList(ArrayList<ColorExpandableItem> colorList1) {
        ArrayList<ColorExpandableItem> colorList2 = new ArrayList<>();
        if (isSaving && selectedDesignIndex != -1 && selectedDesignIndex < designList.size()) {
            int foundCount;
            colorList2 = designList.get(selectedDesignIndex).getColorList();
            ArrayList<ColorExpandableItem> mergeList = new ArrayList<>();
            if (colorList1 != null) {
                for (int j = 0; j < colorList1.size(); j++) {
                    foundCount = 0;
                    for (int i = 0; i < colorList2.size(); i++) {
                        // Colors match by id; a positive quantity wins over price, so price is
                        // only taken when the incoming quantity is not positive.
                        if (colorList2.get(i).getColor().getColorId().equals(colorList1.get(j).getColor().getColorId())) {
                            if (colorList1.get(j).getColor().getColorQuantity() > 0) {
                                colorList2.get(i).getColor().setColorQuantity(colorList1.get(j).getColor().getColorQuantity());
                                colorList2.get(i).getColor().setQuantity(colorList1.get(j).getColor().getColorQuantity());
                            } else if (colorList1.get(j).getColor().getPrice() > 0) {
                                colorList2.get(i).getColor().setPrice(colorList1.get(j).getColor().getPrice());
                            }
                            foundCount += 1;
                            break;
                        }
                    }
                    // Unmatched colors are collected and appended after the loop, so they are
                    // never matched against each other; two unknown entries with the same id are
                    // both appended.
                    if (foundCount == 0)
                        mergeList.add(colorList1.get(j));
                }
            }
            // The selected design's existing color list is changed in place and then set back on
            // the design.
            colorList2.addAll(mergeList);
            colorList1 = colorList2;
            designList.get(selectedDesignIndex).setColorList(colorList1);
            Logger.logErrorTrace("SIZE LIST" + " " + colorList1.size());
        }
    }
}
