/*
 * Shows one tab of paged sales orders inside OrderListActivity and handles the actions offered on
 * each row. onCreateView turns the TYPE argument into a server status code. onViewCreated runs
 * setupViews, which reads mode flags from the host intent, builds the adapter and starts the first
 * loadOrders. loadOrders picks one of several list calls by mode and sends it under the tag
 * "get_order_list"; its callback either replaces or appends rows, keeps the last response for
 * paging, and sets the empty-state texts. Long-press selection is tracked in checkedOrders so that
 * checks survive paging and reloads. The remind, recover and accept/reject actions each call their
 * own endpoint and then update the list or show a snackbar.
 */
package com.fentador.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.JobCardApplication;
import com.fentador.OnSelectionListener;
import com.fentador.R;
import com.fentador.StringCallback;
import com.fentador.adapter.OrderAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.AddRecoverOrderRequest;
import com.fentador.api.request.DesignWisePendingOrderRequest;
import com.fentador.api.request.RemindMeRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.fragment.AddCommonDialogFragment;
import com.fentador.fragment.RemidDialogFragment;
import com.fentador.jobslip.create.AddViewNoteActivity;
import com.fentador.logging.Logger;
import com.fentador.model.OrderModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomTypefaceSpan;
import com.fentador.utils.PrefsStore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class OrderListFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, StringCallback, AddCommonDialogFragment.OnCommonDialogListener, RemidDialogFragment.DateOptionListener, OnSelectionListener {
    /**
     * Row index last tapped in one of the pick modes; it is passed to adapter.setSelectedPosition.
     */
    public int selectedPosition;
    /**
     * Overwritten by loadOrders before every request, from the stored preference (default 2) or a
     * fixed 2, so this initial 1 is never sent.
     */
    public int sortType = 1;
    /**
     * List handed to the adapter when it is created; onRefresh clears and refills it, and
     * approveOrder points it at adapter.getData(). Its size decides the empty state and the
     * tutorial banner.
     */
    public List<OrderModel> orders;
    /**
     * Orders passed in through "extra_order" in show-only mode. restoreCheckedOrders matches their
     * sales order id against each loaded row's order id.
     */
    public ArrayList<OrderModel> preCheckedOrders = new ArrayList<>();
    /**
     * Checked orders that must outlast paging, searches and reloads. updateCheckedList and
     * syncCheckedOrders add and remove entries, mergeCheckedIntoAdapter writes them back into
     * fresh rows, and clearSelection empties the list.
     */
    public ArrayList<OrderModel> checkedOrders = new ArrayList<>();
    /**
     * Reminder date chosen in the reminder flow; onSaved sends it to remindMe3.
     */
    private String selectedDate = "";
    /**
     * Read from "extra_order_by" and passed unchanged to the sales and deleted list calls.
     */
    boolean isOrderBy;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.lnrError)
    LinearLayout lnrError;
    @BindView(R.id.txt_error)
    TextView txtError;
    @BindView(R.id.txt_error_msg)
    TextView txtErrorMsg;
    @BindView(R.id.btn_retry)
    Button btnRetry;
    @BindView(R.id.rel_main)
    RelativeLayout relMain;
    @BindView(R.id.lnr_tutorials)
    RelativeLayout lnrTutorials;
    @BindView(R.id.txt_tutorial_title)
    TextView txtTutorialTitle;
    @BindView(R.id.btn_add)
    Button btnAdd;
    @BindView(R.id.lnr_btm)
    LinearLayout lnrBtm;
    /**
     * Gate for network loading: loadOrders returns at once while this is false. It comes from the
     * CALL_API argument, and checkEmptyState switches it on for a tab that is still empty.
     */
    protected Boolean callApi;
    /**
     * Number kept while the call-permission dialog is open, so it can be dialled once permission
     * is granted.
     */
    private String pendingCallNumber = "";
    /**
     * True after a long-press until a refresh or clearSelection. While it is true, a tap toggles a
     * row's check instead of opening the order.
     */
    protected Boolean selectionMode = false;
    /**
     * Search text of the last load. When the trimmed text is longer than two characters,
     * getSelectedOrders reads checkedOrders instead of the visible rows.
     */
    private String searchString = "";
    private OrderAdapter adapter;
    /**
     * Tab key taken from the TYPE argument. The code parses it with Integer.parseInt whenever it
     * talks to the host activity.
     */
    private String type = "";
    /**
     * True from the start of a request until its callback runs. It blocks onLoadMoreRequested and
     * the lazy first load in checkEmptyState.
     */
    private boolean isLoading;
    /**
     * Together with remindCustomerName and remindOrderId, filled by showRemindDialog and read
     * later by remindMe3, once the user has finished the date dialogs.
     */
    private String remindOrderNumber;
    private String remindCustomerName;
    private String designId = "";
    /**
     * Server status for this tab as set in onCreateView. loadOrders overwrites it with "1" or "2"
     * in design-report mode and with "" in deleted mode, and later calls keep that value.
     */
    private String status = "";
    /**
     * Status filter from "extra_status". It is used in place of status by the show-only, job-slip
     * and deleted list calls.
     */
    private String orderStatusFilter = "";
    private String remindOrderId = "";
    private String jobId = "";
    private boolean canAddOrder;
    /**
     * Fixed reminder type sent in every RemindMeRequest.
     */
    private int remindType = 2;
    /**
     * Last successful list response. Its page data decides whether load-more stays on and supplies
     * the next cursor and datetime.
     */
    private BaseResponse lastResponse;
    /**
     * Deleted-orders tab from the "extra_is_deleted" argument. It shows the recover action and
     * blocks opening orders and long-press selection.
     */
    private boolean isDeleted;
    private String orderIdFilter = "";
    private String designIds = "";
    private String orgId = "";
    private boolean isWhiteLabel = false;
    private boolean isChecked;
    private boolean directDeliveryChallan;
    private boolean showOnly;
    private boolean isJobSlip;
    private boolean isDesignReport;
    private boolean fromNotification;
    private Dialog progressDialog;
    private TypefaceSpan semiBoldSpan;
    private TypefaceSpan regularSpan;
    /**
     * Extra filter string passed only with the standard non-white-label sales order call.
     */
    protected String extraFilter = "";

    /**
     * Runs once the views are bound. It reads every mode flag from the host activity's intent, so
     * these flags describe the screen that launched the list, not the tab. It then wires refresh,
     * paging, row clicks and scroll forwarding, and starts the first load.
     */
    private void setupViews() {
        semiBoldSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(getActivity().getAssets(),
                getString(R.string.hind_vadodara_semi_bold)));
        regularSpan = new CustomTypefaceSpan("", Typeface.createFromAsset(getActivity().getAssets(),
                getString(R.string.hind_vadodara_regular)));
        // White-label mode changes which phone number is called, which endpoint is used, the
        // empty-state texts and the retry button label.
        isWhiteLabel = PrefsStore.getBoolean2("key_is_whitelabel_app", false);
        // An empty or missing "extra_org_id" becomes "", so orgId is never null when it is passed
        // to AddOrderActivity or DesignWisePendingOrderRequest.
        if (!StringUtils.isEmpty(getActivity().getIntent().getStringExtra("extra_org_id"))) {
            orgId = getActivity().getIntent().getStringExtra("extra_org_id");
        } else {
            orgId = "";
        }
        lnrBtm.setVisibility(View.GONE);
        getView().findViewById(R.id.btn_try).setVisibility(View.GONE); // the other pages' try again: this one retries with btn_retry
        btnAdd.setVisibility(View.GONE);
        btnAdd.setText(getString(R.string.add_order));
        isChecked = Objects.requireNonNull(getActivity()).getIntent().
                getBooleanExtra("extra_is_checked", false);
        directDeliveryChallan = Objects.requireNonNull(getActivity()).getIntent().getBooleanExtra("DIRECT_DELIVERY_CHALLAN", false);
        showOnly = getActivity().getIntent().
                getBooleanExtra("extra_show", false);
        isJobSlip = getActivity().getIntent().
                getBooleanExtra("extra_is_job_slip", false);
        isDesignReport = getActivity().getIntent().
                getBooleanExtra("extra_is_design_report", false);
        isOrderBy = getActivity().getIntent().
                getBooleanExtra("extra_order_by", false);
        // These string extras stay null when the intent lacks them. Only designIds is defaulted to
        // "".
        designId = getActivity().getIntent().getStringExtra("extra_design_id");
        jobId = getActivity().getIntent().getStringExtra("extra_job_id");
        orderStatusFilter = getActivity().getIntent().getStringExtra("extra_status");
        fromNotification = getActivity().getIntent().getBooleanExtra("extra_is_from_notification", false);
        orderIdFilter = getActivity().getIntent().getStringExtra("extra_id");
        if (getActivity().getIntent().getStringExtra("extra_design") != null) {
            designIds = getActivity().getIntent().getStringExtra("extra_design");
        } else {
            designIds = "";
        }
        Logger.logErrorTrace("strDesignIds = " + designIds);
        // User right checked once here. It decides whether the add button and the "create sales
        // order" retry label appear.
        canAddOrder = AppUtils.hasUserRight("salesorder", "can_add");
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red,
                R.color.black, R.color.red);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only when the host is OrderListActivity, the list and the error view get 4 dp of top
        // padding and 120 dp of bottom padding.
        if (getActivity() != null && (getActivity() instanceof OrderListActivity)) {
            mRecyclerView.setPadding(0, (int) StringUtils.dpToPx(getActivity(), 4f),
                    0, (int) StringUtils.dpToPx(getActivity(), 120f));
            lnrError.setPadding(0, (int) StringUtils.dpToPx(getActivity(), 4f),
                    0, (int) StringUtils.dpToPx(getActivity(), 120f));
        }
        // Fresh list before the adapter is built, so initAdapter binds an empty list.
        orders = new ArrayList<>();
        progress.setVisibility(View.GONE);
        if (adapter == null) {
            initAdapter();
        }
        // The request is asynchronous, so preCheckedOrders below is assigned before the response
        // arrives and restoreCheckedOrders can see it.
        loadOrders(searchString, null, null, true);

        if (showOnly && getActivity().getIntent().getSerializableExtra("extra_order") != null) {
            preCheckedOrders = (ArrayList<OrderModel>) getActivity().getIntent().getSerializableExtra("extra_order");
        }

        // Pick modes hide the tab's add button and show the activity's done button. Design report
        // only hides the add button.
        if (showOnly || isChecked || isJobSlip || directDeliveryChallan) {
            updateBottomBar(false);
            if (getActivity() != null && (getActivity() instanceof OrderListActivity)) {
                ((OrderListActivity) getActivity()).btnDoneBottom.setVisibility(View.VISIBLE);
            }
        }
        if (isDesignReport) {
            updateBottomBar(false);
        }

        lnrTutorials.setOnClickListener((view) -> {
            openTutorial();
        });
        txtTutorialTitle.setText(R.string.learn_how_to_create_sales_order);
        // Row child views are told apart by view id. Each branch reads the row from the adapter at
        // the clicked position.
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                switch (view.getId()) {
                    // White-label users dial the order's contact number; everyone else dials the
                    // customer's mobile.
                    case R.id.lnr_call:
                    case R.id.txt_call:
                    case R.id.border_call:
                        OrderModel item = (OrderModel) adapter.getItem(position);
                        if (isWhiteLabel) {
                            callCustomer(Objects.requireNonNull(item).getContact_number(), position);
                        } else {
                            callCustomer(Objects.requireNonNull(item).getMobile(), position);
                        }
                        break;
                    case R.id.txt_recover:
                        OrderModel recoverItem = (OrderModel) adapter.getItem(position);
                        confirmRecover(Objects.requireNonNull(recoverItem), position);
                        break;
                    case R.id.lnr_remind:
                    case R.id.txt_remind:
                        OrderModel remindItem = (OrderModel) adapter.getItem(position);
                        remindOrder(remindItem, position);
                        break;
                    case R.id.btn_accept:
                        confirmAcceptReject(position, true);
                        break;
                    case R.id.txt_reject:
                        confirmAcceptReject(position, false);
                        break;
                    // Opens notes for the row. The design id is sent as "extra_id" with type 6,
                    // and "extra_is_checked" is true only when the row has an order id.
                    case R.id.rel_right_menu:
                        OrderModel menuItem = (OrderModel) adapter.getItem(position);
                        Intent addNoteIntent = new Intent(getActivity(), AddViewNoteActivity.class);
                        addNoteIntent.putExtra("extra_id", designId);
                        addNoteIntent.putExtra("extra_type", 6);
                        addNoteIntent.putExtra("extra_is_checked", !StringUtils.isEmpty(menuItem.getOrderId()));
                        addNoteIntent.putExtra("extra_master_id", menuItem.getOrderId());
                        OrderListFragment.this.startActivity(addNoteIntent);
                        break;
                    default:
                        break;
                }
            }

            // Long-press is ignored in white-label, show-only, checked, design-report and deleted
            // modes. Otherwise it enters selection mode: sort and share are offered unless the tab
            // status is "5" or "6", and the tab's add button is hidden.
            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (isWhiteLabel || showOnly || isChecked || isDesignReport || isDeleted)
                    return;
                selectionMode = true;
                ((OrderListActivity) Objects.requireNonNull(getActivity())).setSortMenuEnabled((!Objects.equals(status, "5")
                                && !Objects.equals(status, "6")));
                ((OrderListActivity) Objects.requireNonNull(getActivity())).
                        setShareVisible((!Objects.equals(status, "5")
                                && !Objects.equals(status, "6")));
                ((OrderListActivity) Objects.requireNonNull(getActivity())).
                        setAddVisibleForTab(Integer.parseInt(type), false);
                // The pressed row is toggled straight away through the selection branch of
                // onOrderItemClick.
                onOrderItemClick(adapter, view, position);
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                onOrderItemClick(adapter, view, position);
            }
        });

        // Every scroll delta is passed to OrderListActivity, but only when it is the host.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (getActivity() != null && (getActivity() instanceof OrderListActivity)) {
                    ((OrderListActivity) Objects.requireNonNull(getActivity())).onScrollChanged(dx, dy);
                }
            }
        });
    }

    /**
     * Request body for the white-label list call. Profile id (default 2) and the customer and
     * agent org ids come from preferences; status, sort, search and the white-label flag come from
     * the current fields.
     */
    private JsonObject buildFilterJson() {
        JsonObject params = new JsonObject();
        params.addProperty("profile_id", PrefsStore.getInt2("profile_id", 2));
        params.addProperty("customer_org_id", PrefsStore.getString2("customer_org_id", ""));
        params.addProperty("agent_org_id", PrefsStore.getString2("agent_org_id", ""));
        params.addProperty("status", status);
        params.addProperty("filter_type", sortType);
        params.addProperty("search_string", searchString);
        params.addProperty("is_req_from_wl", isWhiteLabel ? 1 : 0);
        Logger.logErrorTrace("jsonnnnnn" + params.toString());
        return params;
    }

    /**
     * Marks the end of the list for BaseQuickAdapter and turns its load-more listener off. It does
     * nothing before the adapter exists.
     */
    private void disableLoadMore() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * Re-checks rows that were passed in as already selected. It compares every loaded order with
     * every pre-checked order and sets the flag on the adapter row at the same index. For example,
     * orders [A, B, C] with pre-checked [C] checks row 2, so orders and adapter.getData() must
     * stay in the same order.
     */
    private void restoreCheckedOrders() {
        if (orders.size() > 0) {

            for (int i = 0; i < orders.size(); i++) {
                OrderModel model = orders.get(i);
                if (preCheckedOrders != null) {
                    for (int j = 0; j < preCheckedOrders.size(); j++) {
                        if (preCheckedOrders.get(j).getSalesOrderId().equals(model.getOrderId())) {
                            if (adapter == null) {
                                continue;
                            }
                            ((OrderModel) adapter.getData().get(i)).setCheck(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the adapter from the current mode flags. On the first call lastResponse is still
     * null, so loadMoreComplete leaves paging ready.
     */
    private void initAdapter() {
        adapter = new OrderAdapter(getActivity(), orders, status, showOnly);
        adapter.setShowNoteCount(isDesignReport);
        adapter.setRecoverVisible(isDeleted);
        adapter.setSupplierMode(isWhiteLabel);
        adapter.setAcceptVisible(status.equalsIgnoreCase("5") && !isWhiteLabel);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.setEnableLoadMore(true);
        // A response with no page data means there is nothing to page through.
        if (lastResponse != null && !lastResponse.hasPage()) {
            disableLoadMore();
        } else {
            adapter.loadMoreComplete();
        }
    }

    private void openTutorial() {
        if (getActivity() != null && (getActivity() instanceof OrderListActivity)) {
            ((OrderListActivity) getActivity()).showVideoTutorial();
        }
    }

    /**
     * Called by the host when this tab shows. A tab that has never loaded (callApi false), is
     * empty and is not loading gets callApi switched on and a full refresh. Otherwise the
     * activity's filter view is toggled by whether orders is non-empty. Any exception thrown here
     * is caught and ignored.
     */
    public void checkEmptyState() {
        try {
            if (!callApi && adapter != null && adapter.getData().size() == 0 && !isLoading) {
                callApi = true;
                onRefresh();
            } else {
                if (getActivity() != null && (getActivity() instanceof OrderListActivity)) {
                    ((OrderListActivity) getActivity()).toggleFilterView(orders.size() > 0);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies the adapter's check flags into checkedOrders. A row already listed replaces its
     * entry, which is dropped if the row is now unchecked. An unlisted row is added only if it is
     * checked. For example, checked [X] with rows X unchecked and Y checked gives [Y].
     */
    public void syncCheckedOrders() {
        if (adapter == null) return;
        for (int i = 0; adapter.getData().size() > i; i++) {
            boolean isFound = false;
            OrderModel modelA = (OrderModel) adapter.getData().get(i);
            for (int j = 0; j < checkedOrders.size(); j++) {
                // Matching is by order id and is case-sensitive here, unlike updateCheckedList and
                // mergeCheckedIntoAdapter.
                if (checkedOrders.get(j).getOrderId().equals(modelA.getOrderId())) {
                    isFound = true;
                    checkedOrders.set(j, (OrderModel) adapter.getData().get(i));
                    if (!checkedOrders.get(j).isCheck()) {
                        checkedOrders.remove(j);
                    }
                    break;
                }
            }
            if (!isFound) {
                //Add to list
                if (modelA.isCheck()) {
                    checkedOrders.add((OrderModel) adapter.getData().get(i));
                }
            }
            Logger.logErrorTrace("NEQORDERLIST--??? " + checkedOrders.size());
        }
    }

    /**
     * Comma-joins the ids of checked entries. A comma follows every checked entry except the last
     * index, so a trailing comma is left when later entries are unchecked.
     */
    protected String getCheckedOrderIds() {
        StringBuilder strOrderIds = new StringBuilder();
        if (checkedOrders != null && checkedOrders.size() > 0) {
            for (int i = 0; i < checkedOrders.size(); i++) {
                OrderModel model = checkedOrders.get(i);
                if (model.isCheck()) {
                    strOrderIds.append(model.getOrderId());
                    if (i < checkedOrders.size() - 1) {
                        strOrderIds.append(",");
                    }
                }
            }
        }
        String strResult = strOrderIds.toString();
        if (!StringUtils.isEmpty(strResult)) {
            // Removes that one trailing comma. For example, [A checked, B checked, C unchecked]
            // gives "A,B," and returns "A,B".
            if (strResult.endsWith(",")) {
                strResult = strResult.substring(0, strResult.length() - 1);
            }
        }
        return strResult;
    }

    /**
     * Inflates and binds the views, then maps TYPE to status: "0" becomes "1,2,3", "1" becomes
     * "4", "2" becomes "5" and any other value becomes "6". Without arguments, status stays "" and
     * callApi is not set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.freg_jobslip_list, container, false);
        ButterKnife.bind(this, root);
        if (getArguments() != null) {
            isDeleted = getArguments().getBoolean("extra_is_deleted", false);
            this.type = getArguments().getString("TYPE");
            callApi = getArguments().getBoolean("CALL_API", false);
            if (this.type != null) {
                if (Objects.requireNonNull(this.type).equalsIgnoreCase("0")) {
                    status = "1,2,3";
                } else if (this.type.equalsIgnoreCase("1")) {
                    status = "4";
                } else if (this.type.equalsIgnoreCase("2")) {
                    status = "5";
                } else {
                    status = "6";
                }
            }
        }
        return root;
    }

    /**
     * When the host switches to a different status filter, the adapter leaves selection mode and
     * redraws.
     */
    public void onFilterChanged(String strStatus) {
        if (adapter == null) {
            return;
        }
        if (!strStatus.equalsIgnoreCase(status)) {
            adapter.setSelectionMode(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * In both branches the tab's add button comes out as canAddOrder and a tab type other than
     * "2"; the error view's visibility only chooses which branch sets it.
     */
    public void updateTabState() {
        if (getActivity() == null || StringUtils.isEmpty(type)) return;

        if (canAddOrder && !"2".equals(type) &&
                lnrError.getVisibility() != View.VISIBLE) {
            ((OrderListActivity) getActivity()).setAddVisibleForTab(Integer.parseInt(type), true);
        } else {
            ((OrderListActivity) getActivity()).setAddVisibleForTab(Integer.parseInt(type),
                    canAddOrder ? !"2".equals(type) : false);
        }

    }

    /**
     * Returns light copies of the checked orders, each holding only the id and the number.
     */
    public ArrayList<OrderModel> getSelectedOrders() {
        ArrayList<OrderModel> orderModels = new ArrayList<>();
        if (adapter != null) {
            syncCheckedOrders();
        }
        // After a search longer than two characters, the visible rows are only the search results,
        // so checkedOrders, which keeps checks made before the search, becomes the source.
        if (searchString.trim().length() > 2) {
            orderModels.addAll(checkedOrders);
        } else {
            orderModels.addAll(adapter.getData());
        }
        ArrayList<OrderModel> filteredList = new ArrayList<>();
        for (int i = 0; i < orderModels.size(); i++) {
            if (orderModels.get(i).isCheck()) {
                OrderModel model = new OrderModel();
                model.setOrderId(orderModels.get(i).getOrderId());
                model.setOrderNumber(orderModels.get(i).getOrderNumber());
                filteredList.add(model);
            }
        }
        return filteredList;
    }

    /**
     * Request code 33 is the one onRequestPermissionsResult handles.
     */
    public void requestCallPermission() {
        requestPermissions(new String[]{"android.permission.CALL_PHONE"},
                33);
    }

    /**
     * Setting the retry label to try_again makes onRetryClick reload instead of opening the add
     * screen.
     */
    public void showNoConnectivity() {
        btnRetry.setText(getString(R.string.try_again));
        txtError.setText(getString(R.string.no_connectivity));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        lnrError.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.VISIBLE);
        txtErrorMsg.setVisibility(View.VISIBLE);
        updateBottomBar(true);
    }

    /**
     * Runs after each load. It puts the checkedOrders objects back into the rows with the same id
     * (case-insensitive), so freshly fetched, unchecked copies do not wipe out the user's checks.
     */
    public void mergeCheckedIntoAdapter() {
        if (adapter == null) {
            return;
        }
        for (int i = 0; adapter.getData().size() > i; i++) {
            OrderModel modelA = (OrderModel) adapter.getData().get(i);
            for (int j = 0; j < checkedOrders.size(); j++) {
                if (checkedOrders.get(j).getOrderId().equalsIgnoreCase(modelA.getOrderId())) {
                    adapter.getData().set(i, checkedOrders.get(j));
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows only the progress bar; the list and the error view are hidden until a response comes
     * back.
     */
    public void showLoading() {
        lnrError.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * Unchecks every row and leaves selection mode before updateBottomBar, because that method
     * only shows the add button when selectionMode is false.
     */
    protected void clearSelection() {
        if (adapter != null && adapter.getData() != null) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                ((OrderModel) adapter.getData().get(i)).setCheck(false);
            }
            selectionMode = false;
            adapter.setSelectionMode(false);
        }
        // Add button shown again (subject to updateBottomBar's checks), and the selection list is
        // replaced.
        updateBottomBar(true);
        checkedOrders = new ArrayList<>();
    }

    /**
     * Hides the list until the first-page response makes it visible again.
     */
    public void reload() {
        mRecyclerView.setVisibility(View.GONE);
        loadOrders(searchString, null, null, true);
    }

    /**
     * The button's action depends on its label. try_again reloads the list; any other label opens
     * order creation, unless the user is expired.
     */
    public void onRetryClick(View view) {
        if (btnRetry.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            loadOrders(searchString, null, null, true);
        } else {


            if (!AppUtils.checkExpiredUser(getActivity())) {
                Intent intent = new Intent(getActivity(), AddOrderActivity.class);
                intent.putExtra("extra_org_id", orgId);
                intent.putExtra("extra_is_from_connection", isWhiteLabel);
                // Started from the host activity, so the result for request 13 goes to the
                // activity, not to this fragment's onActivityResult.
                Objects.requireNonNull(getActivity()).startActivityForResult(intent, 13);
            }
        }
    }

    public void onErrorClick(View view) {

    }

    /**
     * Cancels the list request, and any recover request, since both use the "get_order_list" tag,
     * so their callbacks do not touch views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ApiClient.cancel("get_order_list");
    }

    /**
     * Restores a deleted order on the server and, on success, drops its row at the position
     * captured when the row was clicked.
     */
    private void recoverOrder(OrderModel orderModel, final int position) {
        if (getActivity() == null) {
            return;
        }


        if (!StringUtils.isNetworkAvailable(
                getActivity())) {
            AppUtils.showSnackbar(
                    getActivity(), relMain,
                    getString(R.string.error_internet),
                    getString(R.string.retry),
                    1,
                    null,
                    false);
            return;
        }
        progress.setVisibility(View.VISIBLE);
        // Sets the "no deleted order" texts ahead of time, so the error view already has the right
        // content if the list ends up empty.
        showEmptyState(getString(R.string.no_deleted_order_found), "", R.drawable.ic_blank_state_sales_order,
                getString(R.string.try_again));
        ApiClient.enqueue("get_order_list",
                JobCardApplication.getApiClient().getDeletedSalesOrderRecover(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        new AddRecoverOrderRequest(orderModel.getOrderId(), orderModel.getOrderNumber())),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse,
                            BaseResponse body) {
                        if (getActivity() == null) {
                            return;
                        }
                        progress.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (errorResponse != null) {
                            AppUtils.showSnackbar(
                                    getActivity(), relMain, errorResponse.getMessage(),
                                    "",
                                    1,
                                    null,
                                    false);
                            return;
                        } else {
                            lnrError.setVisibility(View.GONE);
                            if (body != null && body.getData() != null) {
                                Logger.logErrorTrace(body.toString());
                                try {
                                    JSONObject jsonObject = new JSONObject(body.getData().toString());
                                    // The row is removed only after the response data parses as
                                    // JSON; a parse failure leaves the list unchanged.
                                    adapter.getData().remove(position);
                                    AppUtils.showSnackbar(
                                            getActivity(), relMain,
                                            " " + jsonObject.optString("message"),
                                            "",
                                            2,
                                            null,
                                            false);
                                    adapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AppUtils.showSnackbar(
                                        getActivity(), relMain,
                                        getString(R.string.something_went_wrong),
                                        "",
                                        1,
                                        null,
                                        false);
                            }
                        }
                        // Shows the error view (with the empty-state texts) once the last
                        // recovered row has been removed.
                        lnrError.setVisibility(adapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                    }
                });
    }

    /**
     * setupViews needs the views bound in onCreateView, so it runs here and not earlier.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    /**
     * A tap does one of three things. In selection mode it toggles the row's check. In pick modes
     * outside design report it marks the row and reconfigures the host's controls. Otherwise it
     * opens the order for editing.
     */
    private void onOrderItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position is checked against the data size first, because the list can shrink between
        // layout and tap.
        if (selectionMode) {
            if (position >= adapter.getData().size())
                return;
            if (((((OrderModel) adapter.getData().get(position)).isCheck()))) {
                ((OrderModel) adapter.getData().get(position)).setCheck(false);
            } else {
                ((OrderModel) adapter.getData().get(position)).setCheck(true);
            }
            adapter.notifyDataSetChanged();
            updateCheckedList((OrderModel) adapter.getData().get(position));
            return;
        }
        if (position >= adapter.getData().size())
            return;
        // Show-only toggles the row's own check. Checked and direct delivery challan modes put the
        // adapter in selection mode and rely on selectedPosition.
        if ((showOnly || isChecked || directDeliveryChallan) && !isDesignReport) {
            if (showOnly) {
                this.adapter.setSelectionMode(false);
                if (((((OrderModel) this.adapter.getData().get(position)).isCheck()))) {
                    ((OrderModel) this.adapter.getData().get(position)).setCheck(false);
                } else {
                    ((OrderModel) this.adapter.getData().get(position)).setCheck(true);
                }
            } else if (isChecked || directDeliveryChallan) {
                this.adapter.setSelectionMode(true);
            }
            selectedPosition = position;
            this.adapter.setSelectedPosition(selectedPosition);
            btnAdd.setVisibility(View.VISIBLE);
            ((OrderListActivity) Objects.requireNonNull(getActivity())).setAddVisibleForTab(Integer.parseInt(type), false);
            ((OrderListActivity) Objects.requireNonNull(getActivity())).cardReportFilter.setVisibility(View.GONE);
            ((OrderListActivity) getActivity()).setOrderTypeFilter(status);
        } else if (!isDeleted || isDesignReport) {
            // Opens the order for editing, except for deleted rows outside design report. Request
            // 26 makes onActivityResult reload the list.
            Intent intent = new Intent(getActivity(), AddOrderActivity.class);
            intent.putExtra("extra_is_order", true);
            intent.putExtra("extra_org_id", orgId);
            intent.putExtra("extra_is_from_connection", isWhiteLabel);
            intent.putExtra("extra_data", (OrderModel) adapter.getData().get(position));
            startActivityForResult(intent, 26);
        }
    }

    /**
     * Fetches one page. A null cursor and cursorTime ask for the first page. isRefresh true
     * replaces the rows and shows the progress bar; false appends a page from onLoadMoreRequested.
     */
    public void loadOrders(String searchString, Long cursor, Long cursorTime, boolean isRefresh) {
        if (getActivity() == null) return;
        // Tabs created without CALL_API do not load until checkEmptyState switches callApi on.
        if (!callApi) return;

        // Sort comes from the saved preference (default 2), except when the screen was opened from
        // a notification on a status "5" or "6" tab, where it is fixed at 2.
        if (!fromNotification || (!status.equals("5")
                && !status.equals("6"))) {
            sortType = PrefsStore.getInt2("key_sort_sales_order", 2);
        } else {
            sortType = 2;
        }
        this.searchString = searchString;
        mSwipeRefreshLayout.setRefreshing(false);

        // Being offline only blocks a refresh, which shows the no-connectivity view; a load-more
        // call continues and fails through the callback.
        if (!StringUtils.isNetworkAvailable(
                getActivity()) && isRefresh) {
            showNoConnectivity();
            return;
        }


        // White-label users whose verify status is still 0 get an empty state and no request.
        if (isWhiteLabel &&
                PrefsStore.getInt2("is_verify_status", 0) == 0) {
            if (status.equalsIgnoreCase("5")) {
                showEmptyState(getString(R.string.no_order_placed_yet),
                        "", R.drawable.ic_blank_state_sales_order, "");
            } else {
                showEmptyState(getString(R.string.no_order_found), "", R.drawable.ic_blank_state_sales_order,
                        "");
            }
            progress.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            lnrError.setVisibility(View.VISIBLE);
            return;
        }


        // Turns off load-more while the first page is fetched, so a scroll cannot start a page
        // request against stale paging data.
        if (adapter != null && isRefresh) {
            adapter.setEnableLoadMore(false);
        }
        isLoading = true;

        if (isRefresh) progress.setVisibility(View.VISIBLE);
        lnrError.setVisibility(View.GONE);

        // Empty-state texts are set before the request so they are ready if the response is empty.
        // The callback may replace them, depending on search and mode.
        if (isWhiteLabel) {
            if (status.equalsIgnoreCase("5")) {
                showEmptyState(getString(R.string.no_order_placed_yet),
                        "", R.drawable.ic_blank_state_sales_order, "");
            } else {
                showEmptyState(getString(R.string.no_order_found), "", R.drawable.ic_blank_state_sales_order,
                        "");
            }
        } else if (canAddOrder || isDeleted) {
            if (isDeleted) {
                showEmptyState("", getString(R.string.no_deleted_order_found), R.drawable.ic_blank_state_sales_order, "");
            } else {
                showEmptyState(getString(R.string.lets_create_your_first), getString(R.string.order_now)
                        , R.drawable.ic_blank_state_sales_order, "");
                if (Objects.equals(type, "0") || Objects.equals(type, "1")) {
                    txtError.setText(TextUtils.concat(AppUtils.getColoredText(getActivity(), getResources().getString(R.string.lets_create_your_first), R.color.colorAccent, regularSpan)));
                    txtErrorMsg.setText(TextUtils.concat(AppUtils.getColoredText(getActivity(), getString(R.string.sales_order_now), R.color.colorAccent, semiBoldSpan)));
                }

            }
        } else {
            showEmptyState(getString(R.string.lets_create_your_first), getString(R.string.order_now)
                    , R.drawable.ic_blank_state_sales_order, "");
            if (Objects.equals(type, "0") || Objects.equals(type, "1")) {
                txtError.setText(TextUtils.concat(AppUtils.getColoredText(getActivity(), getResources().getString(R.string.lets_create_your_first), R.color.colorAccent, regularSpan)));
                txtErrorMsg.setText(TextUtils.concat(AppUtils.getColoredText(getActivity(), getString(R.string.sales_order_now), R.color.colorAccent, semiBoldSpan)));
            }
        }
        final Call<JsonObject> call;
        // Design report reuses status for its own codes: tab "0" asks for "1", every other tab for
        // "2". The field keeps this value afterwards.
        if (isDesignReport) {
            if (type.equalsIgnoreCase("0")) {
                status = "1";
            } else {
                status = "2";
            }
            call =
                    JobCardApplication.getApiClient().designwiseOrderList(AppUtils.getUdid(),
                            PrefsStore.getStringOrEmpty("key_auth_token"), new DesignWisePendingOrderRequest(designId, 1, orgId, this.searchString),
                            true, status, cursor, cursorTime,
                            sortType, PrefsStore.getIntOrZero("key_role_id"));
        } else if (showOnly || isJobSlip) {
            Logger.logErrorTrace("strDesignIds = " + designIds);
            // Show-only and job-slip lists use the intent's status, id, job and design filters
            // instead of the tab status.
            call =
                    JobCardApplication.getApiClient().getSalesOrderList(AppUtils.getUdid(),
                            PrefsStore.getStringOrEmpty("key_auth_token"), this.searchString, orderStatusFilter, cursor, cursorTime, isOrderBy, orderIdFilter, jobId,
                            designIds, sortType, 0L, 0L, PrefsStore.getIntOrZero("key_role_id"), "");
        } else if (isDeleted) {
            // Deleted orders ignore the tab status; status is cleared, which also stops
            // showEmptyState's status "5"/"6" override.
            status = "";
            call =
                    JobCardApplication.getApiClient().getDeletedSalesOrderList(AppUtils.getUdid(),
                            PrefsStore.getStringOrEmpty("key_auth_token"), this.searchString, orderStatusFilter, cursor, cursorTime, isOrderBy, orderIdFilter, jobId,
                            sortType, 0L, 0L, PrefsStore.getIntOrZero("key_role_id"));
        } else {
            if (isWhiteLabel) {
                call = JobCardApplication.getApiClient().getSalesOrderListWhiteLabelApp(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        cursor, cursorTime, buildFilterJson());
            } else {
                call =
                        JobCardApplication.getApiClient().getSalesOrderList(AppUtils.getUdid(),
                                PrefsStore.getStringOrEmpty("key_auth_token"), this.searchString, status, cursor, cursorTime, isOrderBy, orderIdFilter, "",
                                "", sortType, 0L, 0L, PrefsStore.getIntOrZero("key_role_id"), extraFilter);
            }
        }
        // Sent under the shared "get_order_list" tag, so onDestroyView can cancel it.
        ApiClient.enqueue("get_order_list", call,
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse,
                            BaseResponse body) {
                        // Response arrived after the fragment left its activity; views and
                        // resources must not be touched.
                        if (getActivity() == null) {
                            return;
                        }
                        mRecyclerView.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Any error ends loading and disables paging. Rows already shown are kept
                        // and no error is displayed for them.
                        if (errorResponse != null) {
                            isLoading = false;
                            if (OrderListFragment.this.adapter != null) {
                                OrderListFragment.this.adapter.setEnableLoadMore(false);
                            }
                            // The error view appears only when there is nothing to show; its retry
                            // button is then labelled try_again so a tap reloads.
                            if (orders.size() > 0) {
                                return;
                            }
                            txtError.setText(errorResponse.getMessage());
                            btnRetry.setText(getString(R.string.try_again));
                            btnRetry.setVisibility(View.VISIBLE); // hidden by the empty state set before the call
                            lnrError.setVisibility(orders.size() > 0 ? View.GONE : View.VISIBLE);
                            txtErrorMsg.setText("");
                            return;
                        } else {
                            lnrError.setVisibility(View.GONE);

                            // Stored before parsing, so paging decisions use this response even if
                            // some items then fail to parse.
                            OrderListFragment.this.lastResponse = body;
                            List<OrderModel> partners = new ArrayList<>();
                            if (body != null && body.getData() != null) {
                                Logger.logErrorTrace(body.toString());
                                try {
                                    // Data is a JSON array of orders; each element is mapped to
                                    // OrderModel with Gson.
                                    JSONArray jsonArray = new JSONArray(body.getData().toString());
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        partners.add(new Gson()
                                                .fromJson(jsonArray.getJSONObject(i).toString(),
                                                        OrderModel.class));
                                    }
                                    // Builds the adapter here if setupViews has not done so, with
                                    // the same configuration as initAdapter.
                                    if (adapter == null) {
                                        OrderListFragment.this.orders.addAll(partners);
                                        OrderListFragment.this.adapter =
                                                new OrderAdapter(getActivity(),
                                                        OrderListFragment.this.orders, status, showOnly);
                                        adapter.setShowNoteCount(isDesignReport);
                                        adapter.setRecoverVisible(isDeleted);
                                        adapter.setSupplierMode(isWhiteLabel);
                                        adapter.setAcceptVisible(status.equalsIgnoreCase("5")
                                                && !isWhiteLabel);
                                        mRecyclerView.setAdapter(adapter);
                                        adapter.setOnLoadMoreListener(OrderListFragment.this, mRecyclerView);
                                        adapter.setEnableLoadMore(true);
                                        if (lastResponse != null && !lastResponse.hasPage()) {
                                            disableLoadMore();
                                        } else {
                                            adapter.loadMoreComplete();
                                        }
                                    } else {
                                        // A refresh empties the adapter and orders and rebinds
                                        // with the new page; a page load appends to the adapter
                                        // data.
                                        if (isRefresh) {
                                            OrderListFragment.this.adapter.getData().clear();
                                            OrderListFragment.this.orders.clear();
                                            OrderListFragment.this.orders.addAll(partners);
                                            adapter.setNewData(OrderListFragment.this.orders);
                                        } else {
                                            adapter.addData((Collection<OrderModel>) partners);
                                        }
                                        // The server signals the last page with a next page of 0.
                                        // An existing adapter keeps paging on when the response
                                        // has no page data at all.
                                        if (lastResponse != null && lastResponse.hasPage()
                                                && lastResponse.getPage().getNextPage() == 0) {
                                            disableLoadMore();
                                        } else {
                                            adapter.loadMoreComplete();
                                        }

                                    }
                                    // Pre-checked orders have to be re-applied after every page,
                                    // because each page brings new unchecked objects.
                                    if (showOnly) {
                                        restoreCheckedOrders();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        isLoading = false;
                        // A non-empty search switches the empty texts to "no search result"; the
                        // deleted tab also hides the retry button then.
                        if (!StringUtils.isEmpty(OrderListFragment.this.searchString)) {
                            txtError.setText(getString(R.string.no_serach_order_found));
                            txtErrorMsg.setText(isWhiteLabel ? getString(R.string.no_serach_order_mesg) :
                                    getString(R.string.no_serach_order_mesg_customer_app));
                            if (OrderListFragment.this.isDeleted) {
                                OrderListFragment.this.btnRetry.setVisibility(View.GONE);
                            }
                        } else {
                            if (isWhiteLabel) {
                                if (status.equalsIgnoreCase("5")) {
                                    showEmptyState(getString(R.string.no_order_placed_yet),
                                            "", R.drawable.ic_blank_state_sales_order, "");
                                } else {
                                    txtError.setText(getString(R.string.no_order_found));
                                }
                                txtErrorMsg.setText("");
                            } else if ((canAddOrder && !isDesignReport) || isDeleted) {
                                if (isDeleted) {
                                    txtError.setText(getString(R.string.no_deleted_order_found));
                                    txtErrorMsg.setText("");
                                } else {
                                    if (Objects.equals(type, "0") || Objects.equals(type, "1")) {
                                        txtError.setText(TextUtils.concat(AppUtils.getColoredText(getActivity(), getResources().getString(R.string.lets_create_your_first), R.color.colorAccent, regularSpan)));
                                        txtErrorMsg.setText(TextUtils.concat(AppUtils.getColoredText(getActivity(), getString(R.string.sales_order_now), R.color.colorAccent, semiBoldSpan)));
                                    }
                                }
                            } else {
                                txtError.setText(getString(R.string.no_serach_order_found));
                                txtErrorMsg.setText("");
                            }
                        }
                        // This label decides what onRetryClick does: create_sales_order opens
                        // AddOrderActivity and try_again reloads.
                        if (isWhiteLabel) {
                            btnRetry.setText("");
                        } else if (canAddOrder && !isDesignReport && !isDeleted) {
                            btnRetry.setText(getString(R.string.create_sales_order));
                        } else {
                            btnRetry.setText(getString(R.string.try_again));
                        }
                        // The tutorial banner hides once the preference is set or more than two
                        // orders are loaded. Otherwise non-white-label users inside
                        // OrderListActivity see it on tabs "0" and "1".
                        if (PrefsStore.getBoolean2("key_added_more_than_3_order", false)) {
                            lnrTutorials.setVisibility(View.GONE);
                        } else if (!orders.isEmpty() && orders.size() > 2) {
                            if (!PrefsStore.getBoolean2("key_added_more_than_3_order",
                                    false)) {
                                lnrTutorials.setVisibility(View.GONE);
                            }

                        } else if (!isWhiteLabel && getActivity() != null && (getActivity() instanceof OrderListActivity)) {
                            if ("0".equals(type) || "1".equals(type)) {
                                lnrTutorials.setVisibility(View.VISIBLE);
                            }
                        }
                        // Once the banner is hidden in OrderListActivity on any tab except "2",
                        // the preference is stored as true and later loads keep it hidden. For
                        // example, a tab "0" load with three orders hides the banner and saves the
                        // flag.
                        if (!PrefsStore.getBoolean2("key_added_more_than_3_order",
                                false)) {
                            if (lnrTutorials.getVisibility() == View.GONE && getActivity() != null
                                    && (getActivity() instanceof OrderListActivity) && !"2".equals(type)) {
                                PrefsStore.setBoolean("key_added_more_than_3_order",
                                        lnrTutorials.getVisibility() == View.GONE);
                            }
                        }
                        Logger.logErrorTrace("orderlist = " + orders.size());
                        // Tells the host whether this tab has rows before the error view is
                        // updated.
                        updateLoadingState(orders.size() > 0);
                        lnrError.setVisibility(orders.size() > 0 ? View.GONE : View.VISIBLE);
                        // Runs last, after the new rows are in place, so earlier checks are
                        // written back into them.
                        mergeCheckedIntoAdapter();
                    }
                });
    }

    /**
     * Request 26 comes back from editing an order and triggers a full first-page reload. When the
     * result carries "extra_show" true, the host's tab counts are refetched too.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 26) {
            Logger.logErrorTrace("REQUEST_UPDATE_LIST");
            mRecyclerView.setVisibility(View.GONE);
            loadOrders(searchString, null, null, true);
            if (data != null && data.getBooleanExtra("extra_show", false)) {
                ((OrderListActivity) Objects.requireNonNull(getActivity())).fetchOrderCounts();
            }
        }
    }

    /**
     * Forwards whether this tab has rows to the host's filter view.
     */
    private void updateLoadingState(boolean isDisableTab) {
        if (getActivity() == null) return;
        if (getActivity() instanceof OrderListActivity) {
            // Tab 0 with no rows keeps the filter view on while the host reports pending orders
            // (pendingCount above 0).
            if (((OrderListActivity) getActivity()).currentTabPosition == 0 && orders.size() == 0 && ((OrderListActivity) getActivity()).pendingCount > 0) {
                ((OrderListActivity) getActivity()).toggleFilterView(true);
            } else {
                ((OrderListActivity) getActivity()).toggleFilterView(isDisableTab);
            }
        }
    }

    //When we do pagination
    @Override
    public void onLoadMoreRequested() {
        // Another page is fetched only when no request is running and the last response reports a
        // next page. Checks are synced first, because merging after the load replaces rows by id.
        // Any other case ends paging.
        if (!isLoading && lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {
            syncCheckedOrders();
            loadOrders(searchString, lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
        } else {
            disableLoadMore();
        }
    }

    /**
     * Fills the error view with two text lines and an image. A non-empty button label only sets
     * the text; it does not make the button visible.
     */
    public void showEmptyState(String line1, String line2, int imageResId, String retryButtonText) {

        txtError.setText(line1);
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, imageResId, 0, 0);
        txtErrorMsg.setText(line2);
        // Non-white-label status "5" and "6" tabs always show the fixed approval/rejection
        // message, with the retry button and second line hidden, whatever text was passed in.
        if (!isWhiteLabel && (status.equalsIgnoreCase("5") || status.equalsIgnoreCase("6"))) {
            btnRetry.setVisibility(View.GONE);
            txtError.setText(R.string.blank_state_message_for_approval_rejected_tab);
            txtErrorMsg.setVisibility(View.GONE);
        }
        // An empty label hides the retry button, as for the white-label and unverified cases.
        if (StringUtils.isEmpty(retryButtonText)) {
            btnRetry.setVisibility(View.GONE);
        } else {
            btnRetry.setText(retryButtonText);
        }
    }

    /**
     * Shows the tab's add button only in plain browse mode (add right present, not a pick mode,
     * not selecting), and then only if isAllSelected is true; otherwise it is hidden. The deleted
     * tab never changes it.
     */
    public void updateBottomBar(boolean isAllSelected) {
        if (getActivity() == null || StringUtils.isEmpty(type)) return;
        if (isDeleted) return;
        if (canAddOrder && !showOnly && !isChecked && !directDeliveryChallan && !selectionMode) {
            ((OrderListActivity) getActivity()).setAddVisibleForTab(Integer.parseInt(type), isAllSelected);
        } else {
            ((OrderListActivity) getActivity()).setAddVisibleForTab(Integer.parseInt(type), false);
        }
    }

    /**
     * Holds one dialog reference; a second show before a dismiss replaces the reference held for
     * the first.
     */
    public void toggleProgressDialog(boolean showProgress) {
        if (getActivity() == null) {
            return;
        }
        if (showProgress) {
            progressDialog = StringUtils.showProgressDialog(getActivity(), false);
        } else {
            StringUtils.dismissDialog(progressDialog);
        }
    }

    /**
     * Asks before recovering a deleted order. Expired users get no dialog.
     */
    private void confirmRecover(final OrderModel orderModel, final int position) {
        if (AppUtils.checkExpiredUser(getActivity())) {
            return;
        }
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    // The list can change while the dialog is open, so the position is re-checked
                    // before recovering.
                    if (position < adapter.getData().size()) {
                        StringUtils.hideKeyboard(Objects.requireNonNull(getActivity()));
                        recoverOrder(orderModel, position);
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(getActivity(), getString(R.string.recover),
                String.format(getString(R.string.recover_order_alert), orderModel.getOrderNumber()),
                getString(R.string.yes),
                getString(R.string.no),
                listener, true, true);
    }

    /**
     * Positive action of the call-permission explanation dialog shown by callCustomer; the request
     * code is not used.
     */
    @Override
    public void onItemSelected(int requestCode) {
        requestCallPermission();
    }

    /**
     * Receives the picked reminder date. It keeps the formatted date and opens the common dialog,
     * whose onSaved sends the reminder.
     */
    @Override
    public void onValueChanged(String selectedValue) {
        selectedDate = AppUtils.formatDateTimeDisplay(selectedValue, true);
        AppUtils.showAddCommonDialog((AppCompatActivity) getActivity(), 0, "", "", "", 0.0, "", "", 1, this);
    }

    /**
     * Swipe refresh or host refresh. In plain browse mode it leaves selection mode, turns off sort
     * and share, and refetches the tab counts.
     */
    @Override
    public void onRefresh() {
        // Design report, deleted, checked and show-only screens skip the host calls, which assume
        // OrderListActivity.
        if (!isDesignReport && !isDeleted && !isChecked && !showOnly) {
            if (selectionMode) {
                selectionMode = false;
                ((OrderListActivity) Objects.requireNonNull(getActivity())).setSortMenuEnabled(false);
                ((OrderListActivity) Objects.requireNonNull(getActivity())).
                        setShareVisible(false);
            }
            ((OrderListActivity) Objects.requireNonNull(getActivity())).fetchOrderCounts();
        }
        // A visible progress bar means a first-page load is already running, so the swipe spinner
        // is stopped and no second request is made.
        if (progress.getVisibility() == View.VISIBLE) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Checks and checkedOrders are reset on each refresh, so a selection does not outlive a
        // reload.
        if (adapter != null) {
            clearSelection();
        }
        mRecyclerView.setVisibility(View.GONE);
        loadOrders(searchString, null, null, true);
    }

    /**
     * Callback from the reminder dialog opened in showRemindDialog.
     */
    @Override
    public void onOptionSelected(int option, int value) {
        // Option 4 lets the user pick a custom date; the others are scheduled directly
        if (option != 4) {
            selectedDate = AppUtils.getScheduledDate(option, value,
                    (AppCompatActivity) getActivity(), this);
        } else {
            AppUtils.showDatePicker(getActivity(),
                    null,
                    "dd-MMM-yyyy", this, new Date());
        }
    }

    /**
     * Starts the reminder flow for a row; the order id is stored as a string.
     */
    public void remindOrder(OrderModel remindItem, int position) {
        showRemindDialog(String.valueOf(remindItem.getOrderId()),
                remindItem.getOrderNumber(), remindItem.getCustomerName());
    }

    /**
     * The date argument of the common dialog becomes the reminder remark, while the scheduled time
     * is the selectedDate stored earlier.
     */
    @Override
    public void onSaved(String date, String time, Object virtualAccount) {
        remindMe3(selectedDate, date);
    }

    /**
     * Stores the order details before the dialog opens, because remindMe3 runs several callbacks
     * later and reads them from these fields.
     */
    public void showRemindDialog(String orderId, String orderNumber, String customerName) {
        remindOrderId = orderId;
        remindOrderNumber = orderNumber;
        remindCustomerName = customerName;
        AppUtils.showReminderDialog((AppCompatActivity) getActivity(), this);
    }

    /**
     * Dials at once when AppUtils.callPhoneWithCountryCode returns true. Otherwise, on Android M
     * and later, it keeps the number and explains the permission before asking; below M nothing
     * further happens.
     */
    public void callCustomer(String mobileNo, int position) {
        if (AppUtils.callPhoneWithCountryCode(getActivity(), mobileNo)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingCallNumber = mobileNo;
            AppUtils.showPermissionDialog(getActivity(),
                    getString(R.string.call_permission_title),
                    getString(R.string.call_permission_desc), 0, this);
        }
    }

    /**
     * Handles the CALL_PHONE request made with code 33.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 33) {
            // Only one permission is requested, so exactly one result is expected; a denial or any
            // other shape shows the permission snackbar.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!StringUtils.isEmpty(pendingCallNumber)) {
                    AppUtils.callPhoneWithCountryCode(getActivity(), pendingCallNumber);
                }
            } else {
                AppUtils.showSnackbar(getActivity(), relMain, getString(R.string.call_permission), "", 1,
                        null, false);
            }
        }
    }

    /**
     * Opens a date-time picker seeded with the chosen date, reporting back to this fragment.
     */
    @Override
    public void onValueSelected(String date) {
        AppUtils.showDateTimePicker(getActivity(), date, null, false,
                this);
    }

    /**
     * Sends the reminder for the order stored by showRemindDialog and shows the server's message
     * or error.
     */
    private void remindMe3(String scheduledDate, String remark) {
        toggleProgressDialog(true);
        // Uses its own "remindMe" tag, so onDestroyView does not cancel it.
        ApiClient.enqueue("remindMe",
                JobCardApplication.getApiClient().remindMe(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        new RemindMeRequest(scheduledDate, remindType, remindOrderId,
                                remindOrderNumber, remindCustomerName, remark)),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse,
                            BaseResponse body) {
                        toggleProgressDialog(false);
                        if (errorResponse != null) {
                            AppUtils.showSnackbar(
                                    getActivity(), relMain, errorResponse.getMessage(),
                                    "",
                                    1,
                                    null,
                                    false);
                        } else {
                            if (body != null && body.getData() != null) {
                                Logger.logErrorTrace(body.toString());
                                try {
                                    JSONObject jsonObject = new JSONObject(body.getData().toString());
                                    AppUtils.showSnackbar(
                                            getActivity(), relMain,
                                            " " + jsonObject.optString("message"),
                                            "",
                                            2,
                                            null,
                                            false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AppUtils.showSnackbar(
                                        getActivity(), relMain,
                                        getString(R.string.something_went_wrong),
                                        "",
                                        1,
                                        null,
                                        false);
                            }
                        }
                    }
                });
    }

    /**
     * Called after a row's check was toggled. Unchecking removes the first entry with the same id
     * (case-insensitive); checking appends the row object.
     */
    private void updateCheckedList(OrderModel orderModel) {
        if (adapter == null) return;
        if (!orderModel.isCheck()) {
            for (int j = 0; j < checkedOrders.size(); j++) {
                if (orderModel.getOrderId().equalsIgnoreCase(checkedOrders.get(j).getOrderId())) {
                    checkedOrders.remove(j);
                    break;
                }
            }
        } else {
            checkedOrders.add(orderModel);
        }
    }

    /**
     * Asks to accept or reject the order at position, with the order number as the dialog title.
     * Expired users get no dialog.
     */
    public void confirmAcceptReject(final int position, final boolean isAccept) {
        if (AppUtils.checkExpiredUser(getActivity())) {
            return;
        }
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Bounds are re-checked because rows can be removed while the dialog is open.
                    if (adapter != null && position < adapter.getData().size()) {
                        approveOrder(position, isAccept);
                    }
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(getActivity(), ((OrderModel) adapter.getData().get(position)).getOrderNumber(),
                getString(isAccept ? R.string.accept_order_mesg : R.string.reject_order_mesg),
                getString(R.string.yes),
                getString(R.string.no),
                listener, true, true);
    }

    /**
     * Sends the accept or reject decision for the row at position and removes the row on success.
     * Customer and agent both get the country code from AppUtils.getCountryCode.
     */
    private void approveOrder(int position, boolean isAccept) {
        toggleProgressDialog(true);
        JsonObject params = new JsonObject();
        params.addProperty("order_id", ((OrderModel) adapter.getData().get(position)).getOrderId());
        params.addProperty("order_number", ((OrderModel) adapter.getData().get(position)).getOrderNumber());
        params.addProperty("customer_mobile", ((OrderModel) adapter.getData().get(position)).getMobile());
        params.addProperty("customer_name", ((OrderModel) adapter.getData().get(position)).getCustomerName());
        params.addProperty("customer_country_code", AppUtils.getCountryCode());
        params.addProperty("agent_mobile", ((OrderModel) adapter.getData().get(position)).getAgentMobile());
        params.addProperty("agent_country_code", AppUtils.getCountryCode());
        // 1 accepts and 0 rejects.
        params.addProperty("status", isAccept ? 1 : 0);

        ApiClient.enqueue("orderAppoveApi",
                JobCardApplication.getApiClient().approveOrderApi(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"), params), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse body) {
                toggleProgressDialog(false);
                if (errorResponse != null) {
                    AppUtils.showSnackbar(getActivity(), relMain, errorResponse.getMessage(),
                            "", 1, null, false);
                } else {
                    if (body != null && body.getData() != null) {
                        Logger.logErrorTrace(body.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(body.getData().toString());
                            AppUtils.showSnackbar(getActivity(), relMain,
                                    " " + jsonObject.optString("message"),
                                    "", 2, null, false);
                            // The position is re-checked, since the list may have changed while
                            // the request was running.
                            if (adapter != null && adapter.getData() != null
                                    && position < adapter.getData().size()) {
                                adapter.remove(position);
                                // orders is pointed at the adapter's list, so the size check below
                                // and later empty-state checks count the remaining rows.
                                orders = adapter.getData();
                            }
                            lnrError.setVisibility(orders.size() > 0 ? View.GONE : View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.showSnackbar(getActivity(), relMain,
                                getString(R.string.something_went_wrong),
                                "", 1, null, false);
                    }
                }
            }
        });
    }
}
