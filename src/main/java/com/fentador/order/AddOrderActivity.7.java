package com.fentador.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.a.a.c_2;
import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.JobCardClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.OnItemChildClickListener;
import com.fentador.OnPositionChangeListener;
import com.fentador.OnSelectionListener;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.fragment.SettleDialogFragment;
import com.fentador.OnScrollStateListener;
import com.fentador.OnRefreshListener;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.OnItemDeleteListener;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.OrderModel;
import com.fentador.model.SizeModel;
import com.fentador.stock.StockActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.ItemCallback;
import com.fentador.view.StickyNestedScrollView;
import com.fentador.StringCallback;

import com.fentador.logging.Logger;
import e.c.d.f_2;
import e.c.d.i_2;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOrderActivity extends BaseToolbarActivity implements OnRefreshListener, StringCallback, JobslipActionListener,
        View.OnFocusChangeListener, SettleDialogFragment.SettleListener, OnItemChildClickListener,
        OnItemDeleteListener, c_2.i_2, OnSelectionListener, OnPositionChangeListener,
        OrderDesignAdapter.OnTotalQuantityListener, ItemCallback, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    EditText edtDate;

    EditText                              edtOrderNo;
    RelativeLayout                        lnrMain;
    AutoCompleteTextView                  atcTransportName;
    EditText                              edtAgentName;

    RecyclerView          rvPendingStock;
    Button                                        btnSave;
    EditText                              edtCustomerName;
    StickyNestedScrollView                scrollView;
    EditText                              edtComment;
    LinearLayout lnrPendingMain;

    RelativeLayout rel_prgs;
    EditText                              edtDiscount;
    private Dialog loadingDialog;
    TextView btnPendingInfo;
    ImageView                             imgCustomerOrders;
    ImageView                             imgCall;
    ImageView                             imgMesg;
    private OrderDesignAdapter designAdapter;
    TextView                              btnPackingDtls;
    TextView                              btnPandingDtls;
    ImageView                             imgSettleInfo;
    TextView                              btnSettle;

    EditText                              edtManualOrderNo;
    CardView                              cardPackingslip;
    private boolean isEditMode;
    int orderStatus;

    private PackingSlipAdapter colorPackingSlipAdapter;
    private boolean isOldOrder;

    TextView                              txtCustCity;
    EditText                              edtExpectedDate;
    ImageView                             btnViewCustomerDtls;

    TextView txtStock;
    TextView txtTotalOrderPcs;
    private boolean isColorMode2;
    ArrayList<ImageModel> imageList;
    private OrderModel orderModel;

    ArrayList<OrderModel> orderList= new ArrayList<>();
    private double  totalAmount       = 0;
    private double                        designQuantity = 0;
    private i_2 notesArray;
    /**
     * Replaced on every search call because a cancelled Timer cannot be reused.
     */
    private Timer                         timer = new Timer();
    private String                        customerId = "";
    private String                        categoryId = "";
    private List<OrderDesignModel> designList = new ArrayList<>();
    private boolean                       isCopyOrder     = false;
    private String                        designFilter    = "";
    private String                        customerName    = "";
    private String                        orderNumber     = "";
    private String                        agentId         = "";
    private String                        masterId        = "";
    private ArrayList<MaterialExpandableItem> materialList    = new ArrayList<>();
    private boolean                       autoCalculate   = true;
    private boolean                       isFromConnection  = false;
    private boolean                       hasChanges     = false;

    public int selectedIndex = -1;
    private int listingType = 0;
    private int delayFactor = 1;

    /**
     * Empty means no filter is applied. It only holds queries of two or more characters.
     */
    private String lastQuery = "";

    private void loadPendingStock(boolean showLoader) {
        if (showLoader) {
            loadingDialog = null;
        }
        setProgressVisible(showLoader);
        JobCardClient apiClient = JobCardApplication.getApiClient();
        String udid = AppUtils.getUdid();
        String authKey = PrefsStore.getStringOrEmpty("key_auth_token");
        OrderModel order = orderModel;
        // With no loaded order, "0" is sent as the order id.
        String orderId = (order != null) ? order.getOrderId() : "0";
        String tag = "get_packing_slip";

        // The request tag is "get_packing_slip" although it loads pending items. On error only the
        // progress indicator is hidden, and the pending views keep whatever they showed before.
        ApiClient.enqueue(tag, apiClient.getOrderPendingItems(udid, authKey, orderId), new ApiCallback() {
            @Override
            public void onResult(ErrorResponse error, BaseResponse responseObj) {
                if (error != null) {
                    setProgressVisible(false);
                    return;
                }

                if (responseObj != null && responseObj.getData() != null) {
                    Logger.logError("Response OrderPending", " == " + responseObj);
                    // orderList is replaced before parsing. If a JSONException is thrown, it stays
                    // empty while rvPendingStock keeps its previous adapter.
                    orderList = new ArrayList<>();
                    try {
                        ArrayList<OrderModel> list = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(responseObj.getData().toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            OrderModel model = new f_2().a(jsonObject.toString(), OrderModel.class);
                            list.add(model);
                        }
                        if (list.size() > 0) {
                            // Old and color-mode-2 orders list item-type groups first, then the
                            // type-2 groups, in that order.
                            if (isOldOrder || isColorMode2) {
                                ArrayList<OrderModel> itemTypeIdList = JobSlipPreviewKt.groupOrdersByItemTypeId(list);
                                if (itemTypeIdList != null && itemTypeIdList.size() > 0) {
                                    // Only a new color-mode-2 order uses the item-type groups as
                                    // they are. Old orders split each group's size orders further
                                    // by color.
                                    if (isColorMode2 && !isOldOrder) {
                                        orderList.addAll(itemTypeIdList);
                                    } else {
                                        for (int idx = 0; idx < itemTypeIdList.size(); idx++) {
                                            ArrayList<OrderModel> colorGroup = JobSlipPreviewKt.groupOrdersByColor(itemTypeIdList.get(idx).getSizeOrderList());
                                            if (colorGroup != null) {
                                                orderList.addAll(colorGroup);
                                            }
                                        }
                                    }
                                }
                                ArrayList<OrderModel> colorOnlyList = JobSlipPreviewKt.groupOrdersOfType2(list);
                                // A null from the grouping helper throws NullPointerException
                                // here, which the JSONException handler does not catch.
                                orderList.addAll(Objects.requireNonNull(colorOnlyList));
                                PendingOrderAdapter adapter = new PendingOrderAdapter(AddOrderActivity.this, orderList, isOldOrder);
                                adapter.setSizeEnabled(isFromConnection);
                                rvPendingStock.setAdapter(adapter);
                            } else {
                                ArrayList<OrderModel> otherList = JobSlipPreviewKt.groupOrdersOfType2(list);
                                ArrayList<OrderModel> colorListNew = JobSlipPreviewKt.groupOrdersByItemTypeCode(list);
                                // In this layout, item-type-code groups come before the type-2
                                // groups and colors are hidden.
                                orderList.addAll(Objects.requireNonNull(colorListNew));
                                orderList.addAll(Objects.requireNonNull(otherList));
                                PendingOrderAdapter adapter = new PendingOrderAdapter(AddOrderActivity.this, orderList, isOldOrder);
                                adapter.setHideColor(true);
                                adapter.setSizeEnabled(isFromConnection);
                                rvPendingStock.setAdapter(adapter);
                            }

                            // The pending info button is only shown for connection orders that are
                            // not copies and whose status is not 4. Otherwise it keeps its current
                            // visibility.
                            if (!isCopyOrder && orderStatus != 4 && isFromConnection) {
                                btnPendingInfo.setVisibility(View.VISIBLE);
                            }
                            lnrPendingMain.setVisibility(View.VISIBLE);
                            btnPandingDtls.setVisibility(View.GONE);
                            if (showLoader) {
                                // lnrPendingMain has just become visible, so its getTop is only
                                // valid after the next layout pass. The delay lets that pass
                                // happen before scrolling, and it only runs for loader-driven
                                // loads.
                                rvPendingStock.postDelayed(() -> scrollView.b(0, lnrPendingMain.getTop()), 300L);
                            }
                        } else {
                            btnPendingInfo.setVisibility(View.GONE);
                            lnrPendingMain.setVisibility(View.GONE);
                            btnPandingDtls.setVisibility(View.GONE);
                        }
                        // This is applied whether or not any pending items came back.
                        txtStock.setVisibility(isFromConnection ? View.GONE : View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                setProgressVisible(false);
            }
        });
    }

    /**
     * Requires orderModel to be set. isCopy drives the from-order flag, while the isCopyOrder
     * field drives id clearing and the settle controls.
     */
    private void populateOrderForm(boolean isCopy) {
        lnrMain.requestFocus();
        // In edit mode, customer and agent are only filled when their fields are empty, so values
        // already in the form are kept.
        if (isEditMode) {
            if (StringUtils.isEmpty(Objects.requireNonNull(edtCustomerName.getText()).toString())) {
                customerId    = String.valueOf(orderModel.getCustomerOrgId());
                categoryId    = String.valueOf(orderModel.getCategoryId());
                edtCustomerName.setText(orderModel.getCustomerName());
            }
            imgCustomerOrders.setVisibility(View.GONE);
            if (StringUtils.isEmpty(Objects.requireNonNull(edtAgentName.getText()).toString())) {
                agentId = orderModel.getAgentId();
                edtAgentName.setText(orderModel.getAgentName());
            }
        }
        atcTransportName.setText(StringUtils.isEmpty(orderModel.getTransportName()) ? "" : orderModel.getTransportName());

        String cityName = orderModel.getCityName();
        if (!StringUtils.isEmpty(cityName)) {
            txtCustCity.setText("City: " + cityName);
        } else {
            txtCustCity.setText("");
        }
        txtCustCity.setVisibility(StringUtils.isEmpty(cityName) ? View.GONE : View.VISIBLE);

        if (!isEditMode) {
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

            // Status 4 with a settle description shows the info icon. Any other status shows the
            // settle button only with the add right. Neither branch hides the other view.
            if (!isCopyOrder && (orderModel.getStatus() == 4) && !StringUtils.isEmpty(orderModel.getSettleDescription())) {
                imgSettleInfo.setVisibility(View.VISIBLE);
            } else if (!isCopyOrder && orderModel.getStatus() != 4 && AppUtils.hasUserRight("salesorder", "can_add")) {
                btnSettle.setVisibility(View.VISIBLE);
            }
        }

        // The packing button needs the packing card hidden, a new order and a non-connection
        // order, all three.
        boolean showPacking = (cardPackingslip.getVisibility() == View.GONE) && !isEditMode && !isFromConnection;
        btnPackingDtls.setVisibility(showPacking ? View.VISIBLE : View.GONE);

        setMaterialList(orderModel.getMaterialList(), isCopy);
        setupSettleList(orderModel.getSettleList());

        // totalAmount sums piece quantities, not prices, and is shown as the total pcs.
        totalAmount = 0;
        for (int i = 0; i < orderModel.getDesign().size(); i++) {
            // listingType is only refreshed per design for connection orders. Otherwise it keeps
            // its last value, initially 0, across designs and calls.
            if (isFromConnection) {
                listingType = orderModel.getDesign().get(i).getListingType();
            }
            // A copy drops detail ids, gen type ids and note counts taken from the source order.
            if (isCopyOrder) {
                orderModel.getDesign().get(i).setGenTypeId("");
                orderModel.getDesign().get(i).setOrderDetailsId("");
                orderModel.getDesign().get(i).setNoteCount(0);
            }
            Logger.logErrorTrace("listingType = " + listingType);
            // The flat size path is used for new orders or listing types 1 and 2, and never for
            // types 3 or 4. For example, an old order with listingType 0 takes the else branch.
            if ((!isOldOrder || listingType == 2 || listingType == 1) && listingType != 3 && listingType != 4) {
                if (orderModel.getDesign().get(i).getSizeModelData() != null && orderModel.getDesign().get(i).getSizeModelData().size() > 0) {
                    orderModel.getDesign().get(i).setSizeModelData(JobSlipPreviewKt.copySizeList(orderModel.getDesign().get(i).getSizeModelData(), isCopyOrder));
                    designQuantity = 0;
                    if (!isCopy) {
                        orderModel.getDesign().get(i).setFromOrder(false);
                    } else {
                        orderModel.getDesign().get(i).setFromOrder(true);
                    }
                    for (int s = 0; s < orderModel.getDesign().get(i).getSizeModelData().size(); s++) {
                        // Rows with an empty color id or "701" set the design-level quantity,
                        // price and detail id. When several match, the last one wins.
                        if (StringUtils.isEmpty(orderModel.getDesign().get(i).getSizeModelData().get(s).getColorId()) || orderModel.getDesign().get(i).getSizeModelData().get(s).getColorId().equalsIgnoreCase("701")) {
                            orderModel.getDesign().get(i).setQuantity(orderModel.getDesign().get(i).getSizeModelData().get(s).getQuantity());
                            orderModel.getDesign().get(i).setPrice(orderModel.getDesign().get(i).getSizeModelData().get(s).getPrice());
                            orderModel.getDesign().get(i).setOrderDetailsId(orderModel.getDesign().get(i).getSizeModelData().get(s).getOrderDetailsId());
                        }
                        // Raw quantities are summed here, negatives included, unlike the
                        // helper-based quantity set below.
                        designQuantity += orderModel.getDesign().get(i).getSizeModelData().get(s).getQuantity();
                        totalAmount += orderModel.getDesign().get(i).getSizeModelData().get(s).getQuantity();
                    }
                    orderModel.getDesign().get(i).setSettleQuantity(JobSlipPreviewKt.sumSettleQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                    orderModel.getDesign().get(i).setPackedQuantity(JobSlipPreviewKt.sumSizePackedQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                    // This replaces the quantity taken from the matching row above.
                    orderModel.getDesign().get(i).setQuantity(JobSlipPreviewKt.sumPositiveQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                    if (isColorMode2 || listingType == 2) {
                        orderModel.getDesign().get(i).setColorList(JobSlipPreviewKt.buildColorParents(orderModel.getDesign().get(i).getSizeModelData()));
                    }
                    orderModel.getDesign().get(i).setTotalSizeQuantity(designQuantity);
                }
            } else {
                // designQuantity is read after this branch, so whatever the calls below leave in
                // it is added to totalAmount.
                designQuantity = 0;
                // Parsed as (!isColorMode2 && listingType != 4) || listingType == 3, so type 3
                // always builds a size list.
                if (!isColorMode2 && listingType != 4 || listingType == 3) {
                    ArrayList<SizeModel> builtSizeList = buildSizeList(isCopy, true, orderModel.getDesign().get(i), JobSlipPreviewKt.copySizesClearingIds(orderModel.getDesign().get(i).getSizeModelData(), isCopyOrder));
                    orderModel.getDesign().get(i).setSizeModelData(builtSizeList);
                    orderModel.getDesign().get(i).setOldSizeList(orderModel.getDesign().get(i).getSizeModelData());
                    orderModel.getDesign().get(i).setTotalSizeQuantity(designQuantity);
                } else {
                    orderModel.getDesign().get(i).setPackedQuantity(JobSlipPreviewKt.sumSizePackedQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                    orderModel.getDesign().get(i).setQuantity(JobSlipPreviewKt.sumPositiveQuantity(orderModel.getDesign().get(i).getSizeModelData()));
                    recalculateDesignTotals(orderModel.getDesign().get(i));
                    orderModel.getDesign().get(i).setColorList(JobSlipPreviewKt.buildColorItemsWithType(orderModel.getDesign().get(i).getSizeModelData(), isCopyOrder));
                    for (int c = 0; c < orderModel.getDesign().get(i).getColorList().size(); c++) {
                        orderModel.getDesign().get(i).getColorList().get(c).getColor()
                                .setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(orderModel.getDesign().get(i).getColorList().get(c).getColor().getSizeList()));
                    }
                    computeDesignTotals(orderModel.getDesign().get(i));
                    // After the color list is built, the sizes live only under the colors, and the
                    // flat size list is emptied.
                    orderModel.getDesign().get(i).setSizeModelData(new ArrayList<>());
                }
                totalAmount += designQuantity;
            }
        }
        // This overwrites customerId and categoryId in every mode, including the edit-mode values
        // preserved above.
        customerId = orderModel.getCustomerOrgId();
        categoryId = String.valueOf(orderModel.getCategoryId());
        txtTotalOrderPcs.setVisibility(totalAmount > 0 ? View.VISIBLE : View.GONE);
        txtTotalOrderPcs.setText(String.format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(totalAmount)));
        if (isFromConnection) {
            // Connection orders are always shown read-only.
            disableEditing();
        }
    }

    private void setSaveEnabled(boolean enabled) {
        btnSave.setEnabled(enabled);
        btnSave.setClickable(enabled);
    }

    private void updateContactButtons(boolean hasCustomer) {
        imgCall.setVisibility((hasCustomer && !isFromConnection) ? View.VISIBLE : View.GONE);
        imgMesg.setVisibility((hasCustomer && !isFromConnection) ? View.VISIBLE : View.GONE);
        // The details button also needs a non-empty customerId. The call and message icons do not.
        btnViewCustomerDtls.setVisibility((StringUtils.isEmpty(customerId) || !hasCustomer || isFromConnection) ? View.GONE : View.VISIBLE);
    }

    private void openStockActivity(String selectedId) {
        lnrMain.requestLayout();
        hideKeyboard();
        // An expired user stops here, before any stock screen opens.
        if (AppUtils.handleExpiredUser(this)) {
            return;
        }
        // When autoCalculate is off, a snackbar is shown instead of the stock screen.
        if (autoCalculate) {
            Intent intent = new Intent(this, StockActivity.class);
            if (!StringUtils.isEmpty(selectedId)) {
                intent.putExtra("extra_id", selectedId);
            }
            intent.putExtra("extra_list", designAdapter.getDesignIds());
            intent.putExtra("extra_show", true);
            intent.putExtra("extra_is_order", true);
            intent.putExtra("extra_is_purchase_order", true);
            // true for new orders and false when editing.
            intent.putExtra("extra_order", !isEditMode);
            intent.putExtra("extra_is_job_slip", false);
            intent.putExtra("extra_data", materialList);
            intent.putExtra("extra_selection", true);
            intent.putExtra("extra_is_ids", true);
            // The result arrives under request code 16, so the handler must use the same code.
            startActivityForResult(intent, 16);
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.data_restricted_delete), "", 3, null, false);
        }
    }

    // Debounces the design filter: applies the query after 1.5 s, or reloads the full list when it is cleared.
    private void scheduleDesignSearch(String query) {
        // A cancelled Timer cannot schedule again, so a new one is created below for every call.
        timer.cancel();
        // If there was no filter before and the query is empty, nothing is scheduled and no
        // spinner is shown.
        if (StringUtils.isEmpty(lastQuery) && StringUtils.isEmpty(query)) {
            return;
        }
        rel_prgs.setVisibility(View.VISIBLE);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so all view and adapter work is posted
                // to the UI thread.
                runOnUiThread(() -> {
                    // Two or more characters filter the list. One character, or a query that trims
                    // to at most one, clears the filter and reloads, so "a" reloads and "ab"
                    // filters.
                    if (!StringUtils.isEmpty(query) && query.length() > 1) {
                        setProgressVisible(false);
                        lastQuery = query;
                        rel_prgs.setVisibility(View.GONE);
                        designAdapter.applyFilter(query);
                    } else if (query.trim().length() <= 1) {
                        rel_prgs.setVisibility(View.GONE);
                        loadingDialog = null;
                        setProgressVisible(true);
                        lastQuery = "";
                        designAdapter.applyFilter("");
                        // With delayFactor 1 this is 100 ms.
                        int delay = delayFactor * 100;
                        // This runs inside runOnUiThread, so the no-argument Handler posts to the
                        // main looper.
                        new Handler().postDelayed(() -> {
                            Logger.logErrorTrace("designList  designAdapter = " + designAdapter.getData().size());
                            Logger.logErrorTrace("designList = " + designList.size());
                            reloadDesignList();
                            setProgressVisible(false);
                        }, delay);
                    }
                });
            }
        }, 1500L);
    }

  /**
   * position must be a valid index into the adapter's data.
   */
  private void updateDesignTotal(int position) {
        ArrayList<ColorExpandableItem> colorList = designAdapter.getData().get(position).getColorList();
        if (colorList != null && colorList.size() > 0) {
            double total           = 0;
            for (int c = 0; c < colorList.size(); c++) {
                // Old orders total the positive per-size quantities and refresh each color total.
                // Other orders total the positive color quantities. For example, sizes 4, 0 and -1
                // give 4.
                if (isOldOrder) {
                    ArrayList<SizeModel> sizeList = colorList.get(c).getColor().getSizeList();
                    // A color with no sizes adds nothing and keeps its previous color total.
                    if (sizeList != null && sizeList.size() > 0) {
                        for (int s = 0; s < sizeList.size(); s++) {
                            if (sizeList.get(s).getQuantity() > 0) {
                                total += sizeList.get(s).getQuantity();
                            }
                        }
                        colorList.get(c).getColor().setColorTotal(JobSlipPreviewKt.sumPositiveQuantity(sizeList));
                    }
                } else {
                    if (colorList.get(c).getColor().getColorQuantity() > 0) {
                        total += colorList.get(c).getColor().getColorQuantity();
                    }
                }
            }
            designAdapter.getData().get(position).setTotalSizeQuantity(total);
        } else {
            designAdapter.getData().get(position).setTotalSizeQuantity(0);
        }
    }
}
