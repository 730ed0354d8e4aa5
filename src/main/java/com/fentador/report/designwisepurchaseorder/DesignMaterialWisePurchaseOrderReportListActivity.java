/*
 * Loads purchase-order report rows page by page from one of two endpoints and shows them in a
 * swipe-to-refresh list. onCreate reads the report type and the office ids, then starts the first
 * load. loadReport calls buildCall for the request, and its callback parses the JSON rows and
 * passes them to showRows, which either replaces or appends them. onLoadMoreRequested, onRefresh
 * and the debounced search all go back through loadReport. They share designList, lastResponse,
 * which holds the paging state, and isLoading, which keeps a page load from starting while another
 * request runs. onDestroy cancels the search timer, the tagged request and the dialog.
 */
package com.fentador.report.designwisepurchaseorder;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.StringUtils;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.GetOrganizationOrderDesignDetailRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.DesignStockModel;
import com.fentador.model.OfficeModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

/**
 * Purchase orders grouped by design (extra_type 1) or by material (extra_type 2), with the pending
 * and inward counts of each. Started from the business insight report menu; "extra_data" may carry
 * the offices (ArrayList of OfficeModel) whose orders are shown, otherwise the server uses the
 * user's own office. Pages are loaded as the list scrolls, like the design-wise order report.
 */
public class DesignMaterialWisePurchaseOrderReportListActivity extends BaseToolbarActivity
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Report types read from "extra_type"; TYPE_MATERIAL_WISE selects the material endpoint and
     * title, and any other value is treated as design-wise.
     */
    public static final int TYPE_DESIGN_WISE = 1;
    public static final int TYPE_MATERIAL_WISE = 2;

    /**
     * Passed to the adapter and also sent as the last argument of both endpoints.
     */
    private int reportType = TYPE_DESIGN_WISE;
    /**
     * Comma-joined office ids; it stays "" when no office list is handed in.
     */
    private String organizationIds = "";
    /**
     * The text last typed in the search bar; every load, including page loads, sends it.
     */
    private String searchText = "";
    /**
     * Set while a request runs; onLoadMoreRequested will not start a second one while it is true.
     */
    private boolean isLoading;
    /**
     * The last successful response; its page info decides whether more pages exist and supplies
     * the next page and datetime cursor.
     */
    private BaseResponse lastResponse;
    private Dialog progressDialog;
    /**
     * Replaced on every keystroke, because a cancelled Timer cannot schedule again.
     */
    private Timer searchTimer = new Timer();

    /**
     * The adapter is built over this same list, so showRows changes what the list displays.
     */
    private final ArrayList<DesignStockModel> designList = new ArrayList<>();
    private DesignWisePurchaseOrderAdapter orderAdapter;
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design_material_wise_purchase_order_report);
        bindViews();

        reportType = getIntent().getIntExtra("extra_type", TYPE_DESIGN_WISE);
        // Offices with no organization id are skipped. For example, ids "5", "" and "9" give
        // "5,9".
        if (getIntent().getSerializableExtra("extra_data") instanceof ArrayList) {
            StringBuilder ids = new StringBuilder();
            for (Object item : (ArrayList<?>) getIntent().getSerializableExtra("extra_data")) {
                if (item instanceof OfficeModel && !StringUtils.isEmpty(((OfficeModel) item).getOrganization_id())) {
                    if (ids.length() > 0) {
                        ids.append(",");
                    }
                    ids.append(((OfficeModel) item).getOrganization_id());
                }
            }
            organizationIds = ids.toString();
        }

        setTitleText(getString(reportType == TYPE_MATERIAL_WISE
                ? R.string.materialwise_purchase_order_report : R.string.designwise_purchase_order_report));
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
        setBackArrowIcon();
        bindErrorViews();
        bindSearchViews();

        mRecyclerView = findViewById(R.id.mRecyclerView);
        mSwipeRefreshLayout = findViewById(R.id.swipe_container);
        progress = findViewById(R.id.progress);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        retryButton.setOnClickListener(v -> onRefresh());

        // The inline progress is shown before the first load, so showProgress gets false and no
        // dialog opens as well.
        progress.setVisibility(View.VISIBLE);
        loadReport(searchText, null, null, true);
    }

    private void showProgress(boolean show) {
        try {
            if (show) {
                progressDialog = StringUtils.showProgressDialog(this, false);
            } else {
                StringUtils.dismissDialog(progressDialog);
            }
        } catch (Exception e) {
            Logger.logErrorTrace("progress dialog: " + e.getMessage());
        }
    }

    /**
     * A search shorter than three characters after trimming is sent as "". For example, "ab" sends
     * "" and " abc " sends "abc". nextPage and dateTime are null on a refresh.
     */
    private Call<JsonObject> buildCall(String search, Long nextPage, Long dateTime) {
        GetOrganizationOrderDesignDetailRequest body = new GetOrganizationOrderDesignDetailRequest(organizationIds,
                search.trim().length() > 2 ? search.trim() : "", false);
        String udid = AppUtils.getUdid();
        String token = PrefsStore.getStringOrEmpty("key_auth_token");
        int roleId = PrefsStore.getIntOrZero("key_role_id");
        if (reportType == TYPE_MATERIAL_WISE) {
            return JobCardApplication.getApiClient().getMaterialPurchaseOrderDesignReportList(udid, token, body, nextPage, dateTime,
                    roleId, reportType);
        }
        return JobCardApplication.getApiClient().getPurchaseOrderDesignReportList(udid, token, body, nextPage, dateTime,
                roleId, reportType);
    }

    /**
     * A refresh replaces the rows and a page load appends them. Paging stops when the response
     * has no page info or its next page is 0.
     */
    private void loadReport(String search, Long nextPage, Long dateTime, final boolean isRefresh) {
        // When offline, both spinners stop. The no-connectivity view is used only when no rows are
        // shown yet, and a failed page load is reported to the adapter so its footer can retry.
        if (!StringUtils.isNetworkAvailable(this)) {
            progress.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            if (designList.isEmpty()) {
                showNoConnectivity();
            }
            if (!isRefresh && orderAdapter != null) {
                orderAdapter.loadMoreFail();
            }
            return;
        }
        // Load-more is turned off during a refresh so that a page request cannot append rows while
        // the list is being replaced.
        if (orderAdapter != null && isRefresh) {
            orderAdapter.setEnableLoadMore(false);
        }
        isLoading = true;
        // The dialog opens only for a refresh that has no other spinner on screen, that is,
        // neither the inline progress nor the swipe indicator.
        showProgress(isRefresh && progress.getVisibility() == View.GONE && !mSwipeRefreshLayout.isRefreshing());

        ApiClient.enqueue("Design-Material-Wise-Purchase-Order-Report", buildCall(search, nextPage, dateTime), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                showProgress(false);
                progress.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                // On an error, paging stops. The error view is shown only when the list is empty,
                // so rows already loaded stay visible.
                if (errorResponse != null) {
                    if (orderAdapter != null) {
                        orderAdapter.setEnableLoadMore(false);
                    }
                    if (designList.isEmpty()) {
                        showErrorState(errorResponse.getMessage(), "", R.drawable.ic_purchase_order_blank_state,
                                getString(R.string.retry));
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // Stored before showRows runs, because showRows reads it to choose between ending
                // and continuing the paging.
                lastResponse = baseResponse;
                ArrayList<DesignStockModel> data = new ArrayList<>();
                if (baseResponse != null && baseResponse.getData() != null) {
                    try {
                        // The data is parsed row by row. If an element fails, the rows parsed
                        // before it are kept and the rest are dropped.
                        JSONArray array = new JSONArray(baseResponse.getData().toString());
                        for (int i = 0; i < array.length(); i++) {
                            data.add(new Gson().fromJson(array.getJSONObject(i).toString(), DesignStockModel.class));
                        }
                    } catch (JSONException e) {
                        Logger.logErrorTrace("purchase order report: " + e.getMessage());
                    }
                }
                showRows(data, isRefresh);
            }
        });
    }

    private void showRows(ArrayList<DesignStockModel> data, boolean isRefresh) {
        if (isRefresh) {
            designList.clear();
        }
        designList.addAll(data);
        // The first response creates the adapter and attaches the load-more listener once. Later
        // responses either hand the list back on a refresh or just notify it after an append.
        if (orderAdapter == null) {
            orderAdapter = new DesignWisePurchaseOrderAdapter(this, designList, reportType);
            mRecyclerView.setAdapter(orderAdapter);
            orderAdapter.setOnLoadMoreListener(this, mRecyclerView);
        } else if (isRefresh) {
            orderAdapter.setNewData(designList);
        } else {
            orderAdapter.notifyDataSetChanged();
        }
        // Load-more is turned back on after a refresh disabled it. loadMoreEnd stops paging when
        // there is no page info or the next page is 0; otherwise the footer is ready for the next
        // page.
        orderAdapter.setEnableLoadMore(true);
        if (lastResponse == null || !lastResponse.hasPage() || lastResponse.getPage().getNextPage() == 0) {
            orderAdapter.loadMoreEnd();
        } else {
            orderAdapter.loadMoreComplete();
        }

        // Sets the empty-state text for the next time the list is empty. When a search of three or
        // more characters is active, a search hint replaces the retry button.
        if (searchText.trim().length() > 2) {
            showErrorState(getString(R.string.no_supplier_wise_order_report), getString(R.string.search_by_jobcard_design_msg),
                    R.drawable.ic_purchase_order_blank_state, "");
        } else {
            showErrorState(getString(R.string.no_supplier_wise_order_report), "", R.drawable.ic_purchase_order_blank_state,
                    getString(R.string.retry));
        }
        // The list and the empty state take turns depending on whether any rows are held.
        mRecyclerView.setVisibility(designList.isEmpty() ? View.GONE : View.VISIBLE);
        errorLayout.setVisibility(designList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        // Hides the error view and shows the swipe spinner so that loadReport opens no dialog,
        // then reloads from the first page.
        errorLayout.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(true);
        loadReport(searchText, null, null, true);
    }

    @Override
    public void onLoadMoreRequested() {
        // Another page is requested only when no request is running and the last response names a
        // next page above 0; otherwise the footer is told the list has ended.
        if (!isLoading && lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().getNextPage() > 0) {
            loadReport(searchText, lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
        } else if (orderAdapter != null) {
            orderAdapter.loadMoreEnd();
        }
    }

    /**
     * The search waits half a second after the last key so one request goes out per pause.
     */
    @Override
    public String onSearchTextChanged(final String text) {
        // A null search is stored as "", because buildCall calls trim on it.
        searchText = text == null ? "" : text;
        // Cancelling drops the previous pending search, so only the last keystroke within 500 ms
        // triggers a load.
        searchTimer.cancel();
        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the load is posted to the UI
                // thread; it reads searchText at that moment.
                runOnUiThread(() -> loadReport(searchText, null, null, true));
            }
        }, 500);
        return searchText;
    }

    /**
     * The right menu icon opens the search bar in place of the title.
     */
    @Override
    public void onRightMenuClick(View view) {
        // Hides the keyboard and the title bar, then focuses the search field and opens the
        // keyboard for it.
        StringUtils.hideKeyboard(this);
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        updateSearchClearState("");
        AppUtils.showKeyboard(searchEdit, this);
    }

    @Override
    public void onSearchClosed() {
        super.onSearchClosed();
        // Reloads the full list only when a search was active; closing an empty search sends no
        // request.
        if (!StringUtils.isEmpty(searchText)) {
            onSearchTextChanged("");
        }
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops a pending search and cancels the request by the tag it was enqueued with, so no
        // callback touches views after destroy.
        searchTimer.cancel();
        ApiClient.cancel("Design-Material-Wise-Purchase-Order-Report");
        showProgress(false);
        super.onDestroy();
    }
}
