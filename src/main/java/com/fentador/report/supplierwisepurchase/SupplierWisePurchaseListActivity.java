/*
 * Shows a searchable, paged list of supplier purchase report rows fetched from the server, and
 * opens a detail screen when a row is tapped. Each text change is debounced through a Timer whose
 * ReloadTask hops back to the UI thread through ReloadRunnable, which calls loadSuppliersFor and
 * so loadSuppliers with no page, for a fresh first load. loadSuppliers enqueues the API call, and
 * its callback either builds the adapter on the first success or replaces or appends rows, then
 * keeps the response so onLoadMoreRequested can ask for the next page with its page number and
 * datetime. The errorShown flag is true while a request is in flight and blocks load-more until
 * the callback clears it, and the size of supplierList decides whether the list or the empty/error
 * layout is visible.
 */
package com.fentador.report.supplierwisepurchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.StringUtils;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.report.supplierwisedeliveryreport.SupplierWiseDeliveryAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.SupplierModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;

/**
 * Lists supplier-wise purchase reports with search
 * and paged loading from the server.
 */
public final class SupplierWisePurchaseListActivity extends BaseToolbarActivity
        implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Reached only through getPageSize(), whose value 20 is the request code used when a row's
     * detail screen is started.
     */
    private final static int pageSize = 20;
    /**
     * Rows shown for the current search; its size picks between the list and the empty/error
     * layout after each response.
     */
    private ArrayList<SupplierModel> supplierList = new ArrayList<>();
    private SupplierWiseDeliveryAdapter adapter;
    private Dialog progressDialog;
    /**
     * True from the start of a request until its callback runs, so onLoadMoreRequested ends paging
     * instead of stacking a second page load.
     */
    private boolean errorShown;
    /**
     * Latest successful response, whose page info drives the next load-more request; it is not
     * reset on a new search until that search's response arrives.
     */
    private BaseResponse baseResponse;

    // Timer variables
    private Timer searchTimer = new Timer();
    /**
     * Each text change restarts this wait, so a server search happens only after typing has paused
     * for 1500 ms.
     */
    private final long searchDelay = 1500; // 1.5 seconds
    /**
     * Last text handled by onSearchTextChanged; the empty start value makes the first load
     * unfiltered, and refresh, retry and load-more reuse it.
     */
    private String searchText = "";

    public SupplierWisePurchaseListActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_karigar_report);
        // setupViews runs last because it works with the bound view fields and starts the first
        // load.
        bindViews();
        setTitleText(getString(R.string.supplierwise_purchase_reports));
        setBackArrowIcon();
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
        bindErrorViews();
        bindSearchViews();
        setupViews();
    }

    @Override
    public void onRightMenuClick(View view) {
        StringUtils.hideKeyboard(this);
        // Swaps the toolbar for the search bar, then focuses the field so the keyboard opens on
        // it.
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        updateSearchClearState("");
        AppUtils.showKeyboard(searchEdit, this);
    }

    @Override
    public void onSpeechSearchClick() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        try {
            // Request code 100 is the one onActivityResult checks to read the recognized text.
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
            // no speech recognizer available, nothing to do
        }
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    /**
     * called whenever the search text changes.
     * A text of at most one character (after trimming
     * spaces) reloads the unfiltered list, a longer
     * text schedules a timer event to search the
     * server with the new search text
     * @param text text to search server
     */
    @Override
    public String onSearchTextChanged(String text) {
        updateSearchClearState(text);

        // Case is ignored, so going from "ab" to "AB" neither schedules nor changes the stored
        // text.
        if (searchText.equalsIgnoreCase(text)) {
            return text;
        }

        searchText = text;
        // The outer test uses the untrimmed length: "a" or "" goes here and schedules an
        // unfiltered load, while " a" has length 2 and is searched as typed.
        if (StringUtils.isEmpty(text) || text.length() <= 1) {
            if (text.trim().length() <= 1) {
                scheduleSearch("");
            }
            return text;
        }

        scheduleSearch(text);
        return text;
    }

    /**
     * Besides the visual change, hiding the list and showing the inline progress makes
     * loadSuppliers skip its modal dialog for a first load.
     */
    public final void showLoading() {
        LinearLayout errorLayout = this.errorLayout;
        errorLayout.setVisibility(View.GONE);

        ((RecyclerView) findCachedView(R.id.rv_karigar_report)).setVisibility(View.GONE);
        ((ProgressBar) findCachedView(R.id.progress)).setVisibility(View.VISIBLE);
    }

    /**
     * Schedule a search after a timeout event to avoid
     * frequent calls to server on each text change
     */
    private void scheduleSearch(String text) {
        // A cancelled Timer cannot take new tasks, so the pending search is dropped and a fresh
        // Timer is made for the new one.
        searchTimer.cancel();

        searchTimer = new Timer();

        // The spinner shows at once, even though the request itself starts only after searchDelay.
        showLoading();

        // The task runs on the Timer's background thread; ReloadTask moves the actual load to the
        // UI thread.
        searchTimer.schedule(new ReloadTask(this, text), searchDelay);
    }

    public final void onRetryClick() {
        Button retryButton = this.retryButton;
        // The reload happens only while the button's label equals the try_again string; any other
        // label leaves the click without effect.
        if (retryButton.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            loadSuppliers(searchText, null, null, true);
        }
    }

    private void setupViews() {
        EditText edtSearch = searchEdit;
        edtSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Starts from an empty list so the first response fills it.
        supplierList = new ArrayList<>();

        ((SwipeRefreshLayout) findCachedView(R.id.swipeLayout)).setOnRefreshListener(this);
        ((SwipeRefreshLayout) findCachedView(R.id.swipeLayout)).setColorSchemeResources(R.color.colorPrimary,
                R.color.red, R.color.black, R.color.red);

        ((RecyclerView) findCachedView(R.id.rv_karigar_report)).setLayoutManager(new LinearLayoutManager(this));

        // Loads the first page with the empty start text, which means no server-side filter.
        loadSuppliers(searchText, null, null, true);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onRetryClick();
            }
        });

        ((RecyclerView) findCachedView(R.id.rv_karigar_report)).addOnItemTouchListener(
                new com.chad.library.adapter.base.listener.OnItemClickListener() {

            // i is the position of the tapped row in the adapter.
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseAdapter, View view, int i) {
                // Clicks at positions beyond the size of the adapter's getData() list are ignored.
                if (i < baseAdapter.getData().size()) {

                    Intent intent = new Intent(SupplierWisePurchaseListActivity.this, SupplierWiseDetailReportActivity.class);
                    // The row is passed whole, so SupplierModel has to be Serializable or this
                    // cast fails at runtime.
                    intent.putExtra("extra_data", (Serializable)
                            SupplierWisePurchaseListActivity.this.getAdapter().getData().get(i));
                    intent.putExtra("extra_id", ((SupplierModel)
                            SupplierWisePurchaseListActivity.this.getAdapter().getData().get(i)).getSupplierOrgId());
                    intent.putExtra("extra_name", ((SupplierModel)
                            SupplierWisePurchaseListActivity.this.getAdapter().getData().get(i)).getSupplierName());
                    // Started for a result with code getPageSize(), which is 20; onActivityResult
                    // here only acts on code 100.
                    startActivityForResult(intent, getPageSize());
                }
            }
        });
    }

    private void toggleProgress(boolean visible) {
        // Only a shown dialog is kept in progressDialog; hiding dismisses whatever dialog was
        // stored last.
        if (visible) {
            progressDialog = StringUtils.showProgressDialog(this, false);
        } else {
            StringUtils.dismissProgressDialog(progressDialog);
        }
    }

    /**
     * page and datetime null with first true mean a fresh first page; load-more passes the
     * previous response's next page and datetime with first false.
     */
    private void loadSuppliers(String searchText, Long page, Long datetime, boolean first) {

        ((SwipeRefreshLayout) findCachedView(R.id.swipeLayout)).setRefreshing(false);

        // Offline blocks only first loads; a load-more request still goes out and reports through
        // errorResponse.
        if (!StringUtils.isNetworkAvailable(this) && first) {
            showNoConnectivity();
            return;
        }

        // Paging stays off during a fresh load so the end of the old list cannot trigger a page
        // fetch for stale results.
        if (adapter != null && first) {
            adapter.setEnableLoadMore(false);
        }

        // Stays true while the request is in flight so onLoadMoreRequested() does not start a second page load; the
        // response clears it.
        errorShown = true;
        // The empty-state texts are set up front, so whatever the callback leaves visible already
        // has content.
        showErrorState(getString(R.string.no_supplier_report_found), "",
                R.drawable.ic_karigar_billing_report_blank_state, getString(R.string.retry));

        // the dialog is only shown for a first load while the inline progress is hidden
        toggleProgress(first
                && ((ProgressBar) findCachedView(R.id.progress)).getVisibility() == View.GONE);

        // Device id and the stored auth token go with the search text and paging values on every
        // request.
        Call<JsonObject> supplierStockStatusReport = JobCardApplication.getApiClient()
                .getSupplierWisePurchase(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                        searchText, page, datetime);


        ApiClient.enqueue("supplierwise-purchase", supplierStockStatusReport,
                new ApiCallback() {

                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                        // Every response clears all three spinners first, so no path below leaves
                        // one running.
                        toggleProgress(false);

                        ((ProgressBar) findCachedView(R.id.progress)).setVisibility(View.GONE);

                        ((SwipeRefreshLayout) findCachedView(R.id.swipeLayout)).setRefreshing(false);

                        // A failed request ends paging; when rows are already on screen they stay
                        // and no error is shown.
                        if (errorResponse != null) {
                            errorShown = false;
                            if (adapter != null) {
                                adapter.setEnableLoadMore(false);
                            }
                            // Example: a failed page-2 load with 20 rows listed just returns and
                            // keeps those 20 rows.
                            if (supplierList.size() > 0) {
                                return;
                            }
                            retryButton.setVisibility(View.VISIBLE);
                            ((TextView) findCachedView(R.id.txt_error)).setText(errorResponse.getMessage());
                            errorMessageText.setText("");
                            errorLayout.setVisibility(supplierList.size() > 0 ? View.GONE : View
                                    .VISIBLE);
                            return;
                        }

                        errorLayout.setVisibility(View.GONE);
                        retryButton.setVisibility(View.GONE);
                        ((RecyclerView) findCachedView(R.id.rv_karigar_report)).setVisibility(View.VISIBLE);

                        // Stored before parsing so onLoadMoreRequested() can read the paging of the latest response.
                        SupplierWisePurchaseListActivity.this.baseResponse = baseResponse;
                        // Rows parsed from this response; they replace the list on a first load or
                        // are appended on a load-more.
                        ArrayList<SupplierModel> parsed = new ArrayList<>();

                        if (baseResponse != null && baseResponse.getData() != null) {
                            Logger.logErrorTrace(baseResponse.toString());
                            try {
                                // The data is turned into a JSON array and each element is
                                // re-serialized for Gson to map onto SupplierModel.
                                JSONArray jSONTradingSalesOutstandingList = new JSONArray(baseResponse.getData().toString());

                                for (int i = 0; i < jSONTradingSalesOutstandingList.length(); i++) {
                                    parsed.add((SupplierModel) new com.google.gson.Gson().fromJson(jSONTradingSalesOutstandingList.getJSONObject(i).toString(),
                                            SupplierModel.class));
                                }
                                // The first successful response creates the adapter over
                                // supplierList and registers this activity as its load-more
                                // listener.
                                if (adapter == null) {
                                    supplierList.addAll(parsed);
                                    SupplierWisePurchaseListActivity.this.adapter =
                                            new SupplierWiseDeliveryAdapter(SupplierWisePurchaseListActivity.this,
                                                    supplierList);
                                    ((RecyclerView) findCachedView(R.id.rv_karigar_report)).setAdapter(adapter);
                                    adapter.setOnLoadMoreListener(SupplierWisePurchaseListActivity.this, ((RecyclerView) findCachedView(R.id.rv_karigar_report)));
                                    // Load-more is turned on here and ended in the branches below
                                    // when the response carries no page info.
                                    adapter.setEnableLoadMore(true);
                                    // Here only a response without page info ends load-more; a
                                    // next page of 0 is caught later by onLoadMoreRequested(), which checks
                                    // hasNextPage.
                                    if (SupplierWisePurchaseListActivity.this.baseResponse == null) {
                                        adapter.loadMoreComplete();
                                    } else if (!SupplierWisePurchaseListActivity.this.baseResponse.hasPage()) {
                                        finishLoadMore();
                                    } else {
                                        adapter.loadMoreComplete();
                                    }
                                    ((RecyclerView) findCachedView(R.id.rv_karigar_report)).scrollToPosition(0);
                                } else {
                                    // A fresh load clears both the adapter's rows and supplierList
                                    // before filling them with the new page.
                                    if (first) {
                                        adapter.getData().clear();
                                        supplierList.clear();
                                        supplierList.addAll(parsed);
                                        adapter.setNewData(parsed);
                                    } else {
                                        // Load-more appends to the adapter only; supplierList
                                        // keeps what it held after the last fresh load.
                                        adapter.addData((Collection<SupplierModel>) parsed);
                                    }
                                    if (baseResponse == null) {
                                        adapter.loadMoreComplete();
                                    } else if (baseResponse.hasPage()) {
                                        // A next page of 0 means the server has no further pages,
                                        // so paging ends; otherwise the spinner stops and paging
                                        // stays on.
                                        if (SupplierWisePurchaseListActivity.this.baseResponse.getPage().getNextPage() == 0L) {
                                            finishLoadMore();
                                        } else {
                                            adapter.loadMoreComplete();
                                        }
                                    } else {
                                        adapter.loadMoreComplete();
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse error is only logged; the empty-state handling below
                                // still runs and clears errorShown.
                                e.printStackTrace();
                            }
                        }

                        // With a search text the empty state adds a hint about searching by
                        // supplier; without one the retry button is also shown.
                        if (!StringUtils.isEmpty(searchText)) {
                            showErrorState(getString(R.string.no_supplier_report_found),
                                    getString(R.string.search_by_supplier_msg_error),
                                    R.drawable.ic_supplier_blank_state,
                                    getString(R.string.retry));
                        } else {
                            showErrorState(getString(R.string.no_supplier_report_found), "",
                                    R.drawable.ic_supplier_blank_state,
                                    getString(R.string.retry));
                            retryButton.setVisibility(View.VISIBLE);
                        }

                        // Clears the in-flight flag so the next scroll to the end can fetch a
                        // page.
                        errorShown = false;
                        // Example: zero rows parsed shows the empty layout and hides the list; any
                        // row flips them.
                        errorLayout.setVisibility(supplierList.size() > 0 ?  View.GONE : View
                                .VISIBLE);
                        ((RecyclerView) findCachedView(R.id.rv_karigar_report)).setVisibility(supplierList.size() > 0 ?   View
                                .VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * invoked whenever the user reaches the end of list
     * and we have to make a call to load more items
     */
    @Override
    public void onLoadMoreRequested() {
        // A request is still pending, so this trigger ends paging instead of starting a second
        // load.
        if (errorShown) {
            finishLoadMore();
            return;
        }

        // Stops when there is no stored response, no page info or no next page; otherwise fetches
        // that next page with the datetime the server returned.
        if (baseResponse == null || !baseResponse.hasPage()
                || !baseResponse.getPage().hasNextPage()) {
            finishLoadMore();
        } else {
            // Example: a stored page with next page 3 leads to loadSuppliers(searchText, 3,
            // datetime, false), whose rows are appended.
            loadSuppliers(this.searchText, baseResponse.getPage().getNextPage(),
                    baseResponse.getPage().getDatetime(), false);
        }
    }

    /**
     * Marks the adapter's list as ended and turns paging off; before the first success there is no
     * adapter and nothing happens.
     */
    private void finishLoadMore() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the speech request (code 100) with a successful result is handled; other results
        // are ignored here.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            assert intent != null;
            ArrayList<String> result =
                    intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // The first recognition result replaces the search text, and the cursor moves to its
            // end.
            searchEdit.setText(result.get(0));
            searchEdit.setSelection(String.valueOf(Objects.requireNonNull(searchEdit.getText())).length());
        }
    }

    /**
     * called when search activity is moved to background
     */
    @Override
    protected void onStop() {
        // Cancelling drops any pending debounced search so it cannot fire after the activity
        // stops.
        if (this.searchTimer != null) {
            this.searchTimer.cancel();
        }
        super.onStop();
    }

    /**
     * pull to refresh reloads the first page for the current search text
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats a fresh first-page load for the current text; the progress
        // dialog appears only if the inline progress is hidden.
        loadSuppliers(this.searchText, null, null, true);
    }

    public final SupplierWiseDeliveryAdapter getAdapter() {
        return this.adapter;
    }

    public final void setAdapter(SupplierWiseDeliveryAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * get all the supplier api params together and send the values to loadSuppliers method
     * for the response api call to server
     * @param activity activity that will show progress and other loading entities
     * @param searchText text to search on server side
     * @param page page to fetch item entries from server
     * @param datetime datetime to accompany page for lazy loading
     * @param reset flag to reset parameters if it's a new search
     */
    public static final void loadSuppliersFor(SupplierWisePurchaseListActivity activity, String searchText,
                                        Long page, Long datetime, boolean reset) {
        // Lets ReloadRunnable start a load through this private method.
        activity.loadSuppliers(searchText, page, datetime, reset);
    }

    /**
     * Static helpers like this give other classes in the package access to private state and
     * methods.
     */
    public static final void setBaseResponse(SupplierWisePurchaseListActivity activity, BaseResponse baseResponse) {
        activity.baseResponse = baseResponse;
    }

    public static final void setProgressVisible(SupplierWisePurchaseListActivity activity, boolean visible) {
        activity.toggleProgress(visible);
    }

    public static final BaseResponse getBaseResponse(SupplierWisePurchaseListActivity activity) {
        return activity.baseResponse;
    }

    public static final void setErrorShown(SupplierWisePurchaseListActivity activity, boolean flag) {
        activity.errorShown = flag;
    }

    public static final void completeLoadMore(SupplierWisePurchaseListActivity activity) {
        // Same effect as finishLoadMore(), including doing nothing while no adapter exists.
        activity.finishLoadMore();
    }

    public static final ArrayList getSupplierList(SupplierWisePurchaseListActivity activity) {
        return activity.supplierList;
    }

    public static final int getPageSize() {
        // Always 20.
        return pageSize;
    }

    /**
     * Created on first lookup; maps a view id to the view found for it.
     */
    private HashMap  viewCache;

    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        // The id is boxed to an Integer key.
        View view = (View)this.viewCache.get(id);

        // A lookup that finds nothing stores null, so the next call for that id searches the
        // layout again.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Has no members; its only instance is created by the static block when the class loads.
     */
    public static final class Companion {

        private Companion() {
        }
    }

    static { new SupplierWisePurchaseListActivity.Companion(); }
}
