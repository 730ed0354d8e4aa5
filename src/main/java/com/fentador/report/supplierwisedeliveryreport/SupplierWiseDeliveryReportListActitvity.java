/*
 * Shows the paged supplier inward-order report with debounced search, pull-to-refresh, infinite
 * scroll and a tap that opens the supplier's detail screen. Every load goes through loadSuppliers,
 * which shares state with the other methods: strSearch holds the current query, baseResponse holds
 * the last page info, and loading blocks overlapping requests. Search input is debounced through a
 * Timer whose task moves back to the UI thread. onCreate must bind the toolbar, error and search
 * views before setupViews, because setupViews starts the first load, which touches those views.
 */
package com.fentador.report.supplierwisedeliveryreport;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.StringUtils;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.api.response.Page;
import com.fentador.logging.Logger;
import com.fentador.model.SupplierModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;

public final class SupplierWiseDeliveryReportListActitvity extends BaseToolbarActivity
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Rows shown so far; its size decides whether the error or empty layout appears after a
     * response.
     */
    private ArrayList<SupplierModel> supplierList = new ArrayList<>();

    /**
     * Current query, reused by refresh, retry, restart and load-more so every page uses the same
     * filter.
     */
    private String strSearch = "";

    private Dialog progressDialog;

    /**
     * Last successful response; onLoadMoreRequested reads its page info to decide whether another
     * page exists.
     */
    private BaseResponse baseResponse;

    // Debounces search input before the list is reloaded.
    private Timer searchTimer = new Timer();
    /**
     * Typing that pauses for less than 1.5 s replaces the pending search instead of sending a
     * request.
     */
    private final long SEARCH_DELAY_MS = 1500L;

    @Override
    public String onSearchTextChanged(String searchText) {
        // Repeating the same text, ignoring case, sends no new request.
        if (strSearch.equalsIgnoreCase(searchText)) {
            return searchText;
        }

        strSearch = searchText;
        // Text that is empty or a single character clears the query and reloads the unfiltered
        // list after the delay; the typed text is still returned to the field.
        if (StringUtils.isEmpty(searchText) || searchText.length() <= 1) {
            if (searchText.trim().length() <= 1) {
                strSearch = "";
                scheduleSearch("");
            }
            return searchText;
        }
        scheduleSearch(searchText);
        return searchText;
    }

    /**
     * run executes on the Timer's background thread, so it posts loadSuppliers to the UI thread,
     * where the views can be touched.
     */
    static final class SearchTask extends TimerTask {
        final SupplierWiseDeliveryReportListActitvity activity;
        final String search;

        SearchTask(SupplierWiseDeliveryReportListActitvity activity, String search) {
            this.activity = activity;
            this.search = search;
        }

        @Override
        public void run() {
            activity.runOnUiThread(() -> activity.loadSuppliers(search, null, null, true));
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so a fresh one is created. For example, typing "ab"
     * and then "abc" within 1500 ms sends only the "abc" query. showLoading hides the list at
     * once, so old rows are not shown during the wait.
     */
    private void scheduleSearch(String searchText) {
        searchTimer.cancel();
        searchTimer = new Timer();
        showLoading();
        searchTimer.schedule(new SearchTask(this, searchText), SEARCH_DELAY_MS);
    }

    @Override
    public void onRightMenuClick(View v) {
        // Swaps the toolbar for the search bar and focuses it with the keyboard open.
        StringUtils.hideKeyboard(this);
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        AppUtils.showKeyboard(searchEdit, this);
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    @Override
    protected void onStop() {
        // Drops any pending debounced search so no load starts while the screen is stopped.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A search cancelled in onStop left the loading state on with no request sent; load it now.
        if (findViewById(R.id.progress).getVisibility() == View.VISIBLE && !loading) {
            loadSuppliers(strSearch, null, null, true);
        }
    }

    private void setupViews() {
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        supplierList = new ArrayList<>();
        SwipeRefreshLayout swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.red,
                R.color.black,
                R.color.red);
        RecyclerView rvKarigarReport = findViewById(R.id.rv_karigar_report);
        rvKarigarReport.setLayoutManager(new LinearLayoutManager(this));
        // A null page and datetime request the first page; isRefresh true replaces the list.
        loadSuppliers(strSearch, null, null, true);

        rvKarigarReport.addOnItemTouchListener(
                new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                        // The guard ignores taps at positions outside the data, such as the
                        // load-more footer. The tapped supplier and its org id are passed to the
                        // detail screen.
                        if (position < adapter.getData().size()) {
                            Intent intent = new Intent(SupplierWiseDeliveryReportListActitvity.this, SupplierWiseDeliveryListDetailActivity.class);
                            intent.putExtra("extra_data", (Serializable) supplierOrderAdapter.getData().get(position));
                            intent.putExtra("extra_id", ((SupplierModel) supplierOrderAdapter.getData().get(position)).getSupplierOrgId());
                            startActivityForResult(intent, REQUEST_CODE);
                        }
                    }
                }
        );

        Button btnTry = findViewById(R.id.btn_try);
        btnTry.setOnClickListener(v -> onRetryClick());
    }

    private static final int REQUEST_CODE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_karigar_report);
        bindViews();
        setTitleText(getString(R.string.menu_supplierwise_inward_report));
        setBackArrowIcon();
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
        bindErrorViews();
        bindSearchViews();
        setupViews();
    }

    /**
     * Marks the end of the data and turns off further load-more callbacks.
     */
    private void finishLoadMore() {
        if (supplierOrderAdapter != null) {
            supplierOrderAdapter.loadMoreEnd();
            supplierOrderAdapter.setEnableLoadMore(false);
        }
    }

    public final void onRetryClick() {
        Button btnTry = findViewById(R.id.btn_try);
        // Retry acts only when the button label matches the try_again string.
        if (btnTry.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            loadSuppliers(strSearch, null, null, true);
        }
    }

    private SupplierWiseDeliveryAdapter supplierOrderAdapter;

    public final SupplierWiseDeliveryAdapter getSupplierOrderAdapter() {
        return supplierOrderAdapter;
    }

    public final void setSupplierOrderAdapter(SupplierWiseDeliveryAdapter supplierOrderAdapter) {
        this.supplierOrderAdapter = supplierOrderAdapter;
    }

    /**
     * page and datetime select a later page, and null means the first page. isRefresh true
     * replaces the rows, while false appends them. The callback updates the adapter, baseResponse
     * and loading, and sets whether the list or the error layout is visible.
     */
    private void loadSuppliers(String strSearch, Long page, Long datetime, boolean isRefresh) {

        SwipeRefreshLayout swipeLayout = findViewById(R.id.swipeLayout);
        swipeLayout.setRefreshing(false);
        // Only refreshes are blocked when offline; a load-more request still goes out and comes
        // back through the error path.
        if (!StringUtils.isNetworkAvailable(this) && isRefresh) {
            showNoConnectivity();
            return;
        }

        // Turns off paging during a refresh so a load-more request cannot append to a list that is
        // about to be replaced.
        if (supplierOrderAdapter != null && isRefresh) {
            supplierOrderAdapter.setEnableLoadMore(false);
        }

        // Blocks onLoadMoreRequested() from starting another page while this request is in flight; cleared on both
        // the error and success paths.
        loading = true;

        // Fills the error layout with the empty-state texts ahead of time; whether it is shown is
        // decided after the response.
        showErrorState(getString(R.string.no_supplier_inward_order_report), "", R.drawable.ic_purchase_order_blank_state, getString(R.string.retry));

        ProgressBar progress = findViewById(R.id.progress);
        // The modal dialog appears only for refreshes where the inline progress bar is hidden, so
        // a debounced search, which already shows the bar, gets no second indicator.
        showProgress(isRefresh && progress.getVisibility() == View.GONE);
        Logger.logErrorTrace("strSearch  = " + strSearch);
        Call<JsonObject> call = JobCardApplication.getApiClient().getSupplierWiseInwardOrderList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), strSearch, page, datetime);
        ApiClient.enqueue("getSupplierWiseInwardOrderList", call, new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse result) {
                // Every response first clears all three loading indicators, whatever its outcome.
                showProgress(false);
                ProgressBar progressBar = findViewById(R.id.progress);
                progressBar.setVisibility(View.GONE);
                SwipeRefreshLayout refreshLayout = findViewById(R.id.swipeLayout);
                refreshLayout.setRefreshing(false);
                Button btnTry = findViewById(R.id.btn_try);
                if (error != null) {
                    loading = false;
                    if (supplierOrderAdapter != null) {
                        supplierOrderAdapter.setEnableLoadMore(false);
                    }
                    // When rows already exist, a failed request leaves them visible and shows no
                    // error screen.
                    if (supplierList.size() > 0) {
                        findViewById(R.id.rv_karigar_report).setVisibility(View.VISIBLE);
                        return;
                    }

                    btnTry.setVisibility(View.VISIBLE);
                    TextView txtError = findViewById(R.id.txt_error);
                    txtError.setText(error.getMessage());
                    TextView txtErrorMsg = findViewById(R.id.txt_error_msg);
                    txtErrorMsg.setText("");
                    errorLayout.setVisibility(supplierList.size() > 0 ? View.GONE : View.VISIBLE);

                    return;
                }

                errorLayout.setVisibility(View.GONE);
                btnTry.setVisibility(View.GONE);
                RecyclerView rvKarigarReport = findViewById(R.id.rv_karigar_report);
                rvKarigarReport.setVisibility(View.VISIBLE);
                // Kept for onLoadMoreRequested, which reads the next page and its datetime from
                // it.
                baseResponse = result;
                ArrayList<SupplierModel> list = new ArrayList<>();
                if (result != null && result.getData() != null) {
                    Logger.logErrorTrace(result.toString());
                    try {
                        // The data is converted to a string, parsed as a JSON array and mapped
                        // element by element with Gson. A malformed array skips the update, but
                        // loading is still cleared below.
                        JSONArray jaData = new JSONArray(result.getData().toString());
                        int length = jaData.length();
                        for (int m = 0; m < length; m++) {
                            list.add((SupplierModel) new Gson().fromJson(jaData.getJSONObject(m).toString(), SupplierModel.class));
                        }

                        // The first successful response creates the adapter over supplierList,
                        // with the mobile number as the secondary line, and registers this screen
                        // for load-more callbacks.
                        if (supplierOrderAdapter == null) {
                            supplierList.addAll(list);
                            setSupplierOrderAdapter(new SupplierWiseDeliveryAdapter(SupplierWiseDeliveryReportListActitvity.this, supplierList));
                            supplierOrderAdapter.setUseMobile(true);
                            rvKarigarReport.setAdapter(supplierOrderAdapter);

                            supplierOrderAdapter.setOnLoadMoreListener(SupplierWiseDeliveryReportListActitvity.this, (RecyclerView) findViewById(R.id.rv_karigar_report));
                            supplierOrderAdapter.setEnableLoadMore(true);

                            // Page info is missing only when the first response says there are no
                            // further pages, so paging is closed; otherwise the next scroll may
                            // request more.
                            if (baseResponse == null) {
                                supplierOrderAdapter.loadMoreComplete();
                            } else if (!baseResponse.hasPage()) {
                                finishLoadMore();
                            } else {
                                supplierOrderAdapter.loadMoreComplete();
                            }
                        } else {
                            // A refresh replaces the rows in both the adapter and supplierList,
                            // while a later page is appended through the adapter.
                            if (isRefresh) {
                                supplierOrderAdapter.getData().clear();
                                supplierList.clear();
                                supplierList.addAll(list);
                                supplierOrderAdapter.setNewData(list);
                            } else {
                                supplierOrderAdapter.addData((Collection<SupplierModel>) list);
                            }
                            if (baseResponse == null) {
                                supplierOrderAdapter.loadMoreComplete();
                            } else if (!baseResponse.hasPage()) {
                                supplierOrderAdapter.loadMoreComplete();
                            } else if (baseResponse.getPage().getNextPage() == 0L) {
                                finishLoadMore();
                            } else {
                                supplierOrderAdapter.loadMoreComplete();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // With no rows, the error layout shows the empty-state texts set before the
                // request.
                loading = false;
                errorLayout.setVisibility(supplierList.size() > 0 ? View.GONE : View.VISIBLE);

            }
        });
    }

    private boolean loading = false;

    @Override
    public void onLoadMoreRequested() {
        // A next page is fetched only when no request is running and the last response reports
        // one. The request uses that page number and the page's datetime, and any other case ends
        // paging.
        if (!loading && baseResponse != null && baseResponse.hasPage() && baseResponse.getPage().hasNextPage()) {
            Page page = baseResponse.getPage();
            loadSuppliers(strSearch, page.getNextPage(), Long.valueOf(page.getDatetime()), false);
        } else {
            finishLoadMore();
        }
    }

    /**
     * Hides the list and error views and shows the inline progress bar until loadSuppliers
     * receives a response.
     */
    public final void showLoading() {
        errorLayout.setVisibility(View.GONE);
        RecyclerView rvKarigarReport = findViewById(R.id.rv_karigar_report);
        rvKarigarReport.setVisibility(View.GONE);
        ProgressBar progress = findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner stops and the current rows stay, without the no-connectivity screen
        // that loadSuppliers would show.
        if (!StringUtils.isNetworkAvailable(this)) {
            SwipeRefreshLayout swipeLayout = findViewById(R.id.swipeLayout);
            swipeLayout.setRefreshing(false);
            return;
        }
        loadSuppliers(strSearch, null, null, true);
    }

    private void showProgress(boolean show) {
        if (show) {
            progressDialog = StringUtils.showProgressDialog(SupplierWiseDeliveryReportListActitvity.this, false);
        } else {
            StringUtils.dismissDialog(progressDialog);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request enqueued in loadSuppliers under this same tag.
        ApiClient.cancel("getSupplierWiseInwardOrderList");
    }
}
