/*
 * Shows a paged, searchable list of customer orders for one design and date range passed in by
 * intent, fetched from the getCustomerOrderReport API. Every fetch goes through loadReport.
 * Refresh, retry, restart and the delayed search reload the first page with showLoading true,
 * while the adapter's load-more callback asks for the next page using the paging info kept from
 * the last response. The response callback parses rows with Gson and then either builds the
 * adapter, replaces its rows or appends a page, and switches between list, progress and error
 * views. The fields isLoading, baseResponse, orderList and searchText are shared by these paths.
 */
package com.fentador.report.businessreport;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.digi.StringUtils;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnDismissListener;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.CustomerOrderModel;
import com.fentador.order.OrderListActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public final class CustomerOrderActivityReport extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener, OnDismissListener,
        com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener {
    private CustomerBillingAdapter adapter;
    private Dialog progressDialog;
    /**
     * Set before each request and cleared in the response callback; it stops load-more and
     * onRestart from starting a second request while one is in flight.
     */
    private boolean isLoading;
    private BaseResponse baseResponse;
    /**
     * Read from the extra_design_id intent extra, 0 when absent, and sent with every request.
     */
    private int designId;
    private HashMap viewCache;
    /**
     * In this class its only use is as the request code when an order row is clicked.
     */
    private final int pageSize = 20;
    private String searchText = "";
    /**
     * Replaced on every scheduled search, because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    private Timer searchTimer = new Timer();
    private final long searchDelay = 1500;
    private ArrayList<CustomerOrderModel> orderList;
    /**
     * Both dates are kept as strings and parsed with Long.parseLong on each load, so the extras
     * must hold decimal long values or parsing throws.
     */
    private String reportDate = "";
    private String billDate = "";

    @Override
    public void onRefresh() {
        loadReport(searchText, null, null, true);
    }

    /**
     * Reloads only when the button text equals the try_again string, ignoring case; with any other
     * label the click does nothing.
     */
    public final void onRetryClick() {
        if (retryButton.getText().toString().equalsIgnoreCase(getString(R.string.try_again)))
            loadReport(searchText, null, null, true);
    }

    @Override
    public void onDismiss() {
        searchLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        // Stops a pending delayed search so it cannot fire while the activity is stopped.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A search cancelled in onStop left the loading state on with no request sent; load it now.
        if (findCachedViewById(R.id.progress).getVisibility() == View.VISIBLE && !isLoading) {
            loadReport(searchText, null, null, true);
        }
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();

        onBackPressed();
    }

    /**
     * Despite clearing nothing, it ends the adapter's load-more state and turns load-more off; the
     * rows stay.
     */
    private final void clearAdapter() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }

    @Override
    public void onRightMenuClick(View v) {
        StringUtils.hideKeyboard(this);
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        AppUtils.showKeyboard(searchEdit, this);
    }

    // Restarts the delay timer so the report reloads once typing pauses.
    private final void scheduleSearch(String search) {
        // Typing "ab" then "abc" within 1500 ms cancels the first task, so only "abc" is loaded,
        // 1500 ms after the last change. The loading view shows at once.
        searchTimer.cancel();
        showLoadingState();
        searchTimer = new Timer();
        searchTimer.schedule(new SearchTask(search), searchDelay);
    }

    public final void showLoadingState() {
        errorLayout.setVisibility(View.GONE);

        findCachedViewById(R.id.rv_karigar_report).setVisibility(View.GONE);
        findCachedViewById(R.id.progress).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_karigar_report);
        // initViews runs after the bind calls because it reads retryButton and starts the first
        // load.
        bindViews();

        setTitleText(getString(R.string.customer_order_report));
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);

        setBackArrowIcon();
        bindErrorViews();
        initViews();
        bindSearchViews();
    }

    private final void initViews() {
        designId = getIntent().getIntExtra("extra_design_id", 0);
        findCachedViewById(R.id.lnr_main).setBackgroundColor(Color.WHITE);
        orderList = new ArrayList<>();
        reportDate = getIntent().getStringExtra("extra_date");
        billDate = getIntent().getStringExtra("extra_bill_date");
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) findCachedViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.rv_karigar_report);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // First load: page one with no paging cursor and the current (empty) search text.
        loadReport(searchText, null, null, true);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onRetryClick();
            }
        });
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter,
                          View view, int position) {
                Intent intent = new Intent(CustomerOrderActivityReport.this, OrderListActivity.class);
                // Rows are read back from the adapter by position, so the clicked customer id
                // matches what is shown even after search or paging.
                CustomerOrderModel model = (CustomerOrderModel) ((CustomerBillingAdapter) adapter).getItem(position);
                intent.putExtra("extra_id", model.getCustomerId());
                startActivityForResult(intent, pageSize);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request enqueued under this tag so its callback does not run after the
        // activity is gone.
        ApiClient.cancel("getCustomerOrderReport");
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page is requested only when no load is running and the last response has a page
        // block with a next page; the page's datetime is passed back with it.
        if (!isLoading && baseResponse != null && baseResponse.hasPage() && baseResponse.getPage().hasNextPage()) {
            loadReport(searchText, baseResponse.getPage().getNextPage(), baseResponse.getPage().getDatetime(), false);
        } else {
            clearAdapter();
        }
    }

    private final void showProgress(boolean show) {
        // Each call with true assigns a new dialog, and a later false dismisses only the last one
        // assigned.
        if (show) progressDialog = StringUtils.showProgressDialog(this, false);
        else
            StringUtils.dismissDialog(progressDialog);
    }

    private final void loadReport(String search, Long nextPage, Long datetime, boolean showLoading) {
        // With no network, a user-driven load shows the no-connectivity view and stops; load-more
        // calls go on and let the request fail.
        if (!StringUtils.isNetworkAvailable(this) && showLoading) {
            showNoConnectivity();
            return;
        }
        // Blocks load-more while the first page is being reloaded, so a page request cannot mix
        // with the new results.
        if (adapter != null && showLoading) {
            adapter.setEnableLoadMore(false);
        }
        isLoading = true;
        // The blocking dialog is used only for user-driven loads when the inline progress view is
        // already hidden, such as a swipe refresh after data is shown.
        showProgress(showLoading && findCachedViewById(R.id.progress).getVisibility() == View.GONE);
        Long liDate = java.lang.Long.parseLong(reportDate);
        Long billDateStart = java.lang.Long.parseLong(billDate);

        ApiClient.enqueue("getCustomerOrderReport", JobCardApplication.getApiClient()
                .getCustomerOrderReport(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), designId, search, liDate, billDateStart, nextPage, datetime), new ApiCallback() {

            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // Every response, success or error, first clears all three loading indicators.
                showProgress(false);
                findCachedViewById(R.id.progress).setVisibility(View.GONE);
                ((SwipeRefreshLayout) findCachedViewById(R.id.swipeLayout)).setRefreshing(false);
                if (errorResponse != null) {
                    isLoading = false;
                    if (getAdapter() != null) {
                        getAdapter().setEnableLoadMore(false);
                    }
                    // On an API error with rows already listed, the list stays visible and no
                    // error view is shown.
                    if (orderList.size() > 0) {
                        findCachedViewById(R.id.rv_karigar_report).setVisibility(View.VISIBLE);
                        return;
                    }

                    retryButton.setVisibility(View.VISIBLE);
                    errorTitleText.setText(errorResponse.getMessage());
                    errorMessageText.setText("");
                    // orderList is empty here, so this always resolves to VISIBLE.
                    errorLayout.setVisibility(orderList.size() > 0 ? View.GONE : View.VISIBLE);
                    return;
                }

                errorLayout.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                // Kept so that onLoadMoreRequested() can read the paging info of the latest response.
                CustomerOrderActivityReport.this.baseResponse = baseResponse;
                ArrayList<CustomerOrderModel> orders = new ArrayList<>();
                if (baseResponse != null && baseResponse.getData() != null) {
                    // Logs the whole response on each successful page.
                    Logger.logErrorTrace("" + baseResponse);
                    try {
                        String jsonString = baseResponse.getData().toString();
                        JSONArray jsonArray = new JSONArray(jsonString);
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            // Each array element is re-serialised and parsed on its own into a
                            // CustomerOrderModel.
                            orders.add((CustomerOrderModel) new Gson().fromJson(jsonArray.getJSONObject(i).toString(), CustomerOrderModel.class));
                        }
                        if (getAdapter() == null) {
                            // First data: the adapter is built around orderList, load-more is
                            // wired to the RecyclerView, and paging ends at once when the response
                            // has no page block.
                            orderList.addAll(orders);
                            setAdapter(new CustomerBillingAdapter(CustomerOrderActivityReport.this, orderList));
                            ((RecyclerView) findCachedViewById(R.id.rv_karigar_report)).setAdapter(adapter);
                            adapter.setOnLoadMoreListener(CustomerOrderActivityReport.this, (RecyclerView) findCachedViewById(R.id.rv_karigar_report));
                            adapter.setEnableLoadMore(true);
                            if (CustomerOrderActivityReport.this.baseResponse != null && CustomerOrderActivityReport.this.baseResponse.hasPage()) {
                                getAdapter().loadMoreComplete();
                            } else {
                                clearAdapter();
                            }
                        } else {
                            // A user-driven load replaces all rows with this result; a load-more
                            // page is appended instead.
                            if (showLoading) {
                                getAdapter().getData().clear();
                                orderList.clear();
                                orderList.addAll(orders);
                                getAdapter().setNewData(orders);
                            } else {
                                getAdapter().addData((Collection<CustomerOrderModel>) orders);
                            }
                            if (CustomerOrderActivityReport.this.baseResponse != null && CustomerOrderActivityReport.this.baseResponse.hasPage()) {
                                // A next page of 0 marks the last page, so load-more is switched
                                // off.
                                if (CustomerOrderActivityReport.this.baseResponse.getPage().getNextPage() == 0) {
                                    clearAdapter();
                                } else {
                                    getAdapter().loadMoreComplete();
                                }
                            } else {
                                getAdapter().loadMoreComplete();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // With rows already listed they stay shown below; otherwise the failure shows.
                        if (orderList.size() == 0) {
                            isLoading = false;
                            retryButton.setVisibility(View.VISIBLE);
                            errorTitleText.setText(getString(R.string.something_went_wrong));
                            errorMessageText.setText("");
                            errorLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                }
                // Reached after success and after a parse error with rows already listed.
                isLoading = false;
                // Empty-state text; it is only shown when the list stays empty.
                if (search.trim().length() > 2) {
                    showErrorState("", getString(R.string.search_by_customer_msg), R.drawable.ic_customer_wise_order_report_blank_state, getString(R.string.retry));
                } else {
                    retryButton.setVisibility(View.VISIBLE);
                    showErrorState(getString(R.string.no_customer_report_found), "", R.drawable.ic_customer_wise_order_report_blank_state, getString(R.string.retry));
                }
                // The list and the empty-state layout are shown in turn, based on whether any rows
                // are held.
                findCachedViewById(R.id.rv_karigar_report).setVisibility(orderList.size() > 0 ? View.VISIBLE : View.GONE);
                errorLayout.setVisibility(orderList.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public String onSearchTextChanged(String text) {
        // Repeated text, ignoring case, does nothing, so unchanged input does not restart the
        // timer.
        if (searchText.equalsIgnoreCase(text)) {
            return text;
        }
        searchText = text;
        // Inputs of one character or less reload the unfiltered report.
        if (StringUtils.isEmpty(searchText) || searchText.length() <= 1) {
            if (searchText.trim().length() <= 1)
                scheduleSearch("");
            // Cleared so that later loads and the empty-state check use the unfiltered search.
            searchText = "";
        } else {
            // Longer text is loaded after the delay; for example "ab" is searched as is.
            scheduleSearch(searchText);
        }
        return text;
    }


    public final CustomerBillingAdapter getAdapter() {
        return adapter;
    }

    public final void setAdapter(CustomerBillingAdapter adapter) {
        this.adapter = adapter;
    }

    // Looks views up once and keeps them by id.
    public View findCachedViewById(int id) {
        // Created lazily on first use; keys are boxed view ids.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        // A missing id is looked up again on each call, because a stored null reads the same as no
        // entry.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Holds the search text captured when it was scheduled, so later typing does not change what
     * this task loads.
     */
    public final class SearchTask extends TimerTask {

        final String search;

        SearchTask(String search) {
            super();
            this.search = search;
        }

        final class SearchRunnable implements Runnable {

            @Override
            public final void run() {
                loadReport(search, null, null, true);
            }
        }

        @Override
        public void run() {
            // TimerTask runs on the Timer's own thread, so the load, which touches views, is
            // posted to the UI thread.
            runOnUiThread(new SearchRunnable());
        }
    }
}
