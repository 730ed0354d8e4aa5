/*
 * Shows the paged purchase list for one supplier, whose id and name arrive as intent extras, with
 * pull-to-refresh, debounced search and load-more. Every load goes through loadSupplierReport(),
 * which sets isLoading, prepares the blank state, may show a progress dialog and then enqueues an
 * API call. Its callback parses the JSON array into PurchaseModel items, creates the adapter on
 * the first reply or replaces or appends data on later ones, and decides whether more pages may be
 * requested. The stored baseResponse, searchQuery and isLoading are shared between that callback
 * and onLoadMoreRequested(), which uses the last reply's page info to fetch the next page.
 */
package com.fentador.report.supplierwisepurchase;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.api.response.Page;
import com.fentador.logging.Logger;
import com.fentador.model.PurchaseModel;
import com.fentador.purcahseinward.CreatePurchaseInwardActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;

/**
 * Acts as the swipe layout's refresh listener from initViews() and as the adapter's load-more
 * listener once the first successful reply creates the adapter.
 */
public final class SupplierWiseDetailActitvity extends BaseToolbarActivity
        implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    // Runs the debounced search and reloads the report on the UI thread.
    public static final class SearchTask extends TimerTask {
        /**
         * The query is captured when the task is scheduled, so later keystrokes do not change what
         * this task loads.
         */
        final SupplierWiseDetailActitvity activity;
        final String query;

        SearchTask(SupplierWiseDetailActitvity activity, String query) {
            this.activity = activity;
            this.query = query;
        }

        @Override
        public void run() {
            // Timer runs tasks on its own background thread, and loading touches views, so the
            // work is posted to the UI thread instead of run here.
            activity.runOnUiThread(new SupplierWiseDetailActitvity.SearchTask.LoadRunnable(this));
        }

        /**
         * Keeps a reference to the task so that the UI-thread runnable can read its activity and
         * query.
         */
        static final class LoadRunnable implements Runnable {
            final SupplierWiseDetailActitvity.SearchTask searchTask;

            @Override
            public final void run() {
                SearchTask task = searchTask;
                // This is always a refresh: page and datetime are null, so the list restarts from
                // the first page for the new query.
                loadReportFor(task.activity, task.query, null, null, true);
            }

            LoadRunnable(SearchTask task) {
                searchTask = task;
            }
        }
    }

    /**
     * Holds no members; its only instance is created and discarded in the static initializer.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Lazily created map from view id to the view that findViewCached() found for it.
     */
    private HashMap viewCache;
    /**
     * Holds the dialog from the latest showProgress(true); showProgress(false) dismisses only the
     * dialog stored here.
     */
    private Dialog progressDialog;
    /**
     * Holds the last successful reply, whose page info drives onLoadMoreRequested() and the
     * end-of-list checks in the callback.
     */
    private BaseResponse baseResponse;
    /**
     * Backing list handed to the adapter when it is first created; the callback decides between
     * the blank state and the list from its size.
     */
    private ArrayList<PurchaseModel> purchaseList;
    private SupplierPurchaseAdapter adapter;
    /**
     * A new Timer is created on every scheduleSearch(), because a cancelled Timer cannot schedule
     * again.
     */
    private Timer searchTimer;
    /**
     * Wait in milliseconds after the last keystroke, set to 1500 in the constructor.
     */
    private final long debounceDelay;
    /**
     * True from the start of loadSupplierReport() until its callback finishes; while it is set,
     * onLoadMoreRequested() ends load-more instead of requesting a page.
     */
    private boolean isLoading;
    /**
     * Current filter; it starts empty, so the first load asks for all purchases.
     */
    private String searchQuery;
    private String supplierName;

    /**
     * Read from the "extra_id" intent extra in initViews() and sent with every request.
     */
    private String supplierId;
    /**
     * Set to 20 in the static initializer and read through getPageSize(), which initViews() uses
     * as the request code when opening a purchase.
     */
    private static final int PAGE_SIZE;

    /**
     * Each show stores a new dialog in progressDialog, and each hide dismisses only the dialog
     * stored last, so every show should be paired with one hide.
     */
    private void showProgress(boolean show) {
        if (show) {
            this.progressDialog = StringUtils.showProgressDialog(this, false);
        } else {
            StringUtils.dismissProgressDialog(this.progressDialog);
        }

    }

    /**
     * Runs last in onCreate(), after the bind calls, and uses fields such as searchEdit and
     * retryButton. It reads the supplier id and name, sets up the refresh layout and the list,
     * starts the first load and wires the retry and item clicks.
     */
    private void initViews() {
        EditText searchEdit = this.searchEdit;
        searchEdit.setImeOptions(6);
        // Replaces the list that the constructor already created with a new empty one.
        this.purchaseList = new ArrayList<>();
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) this.findViewCached(R.id.swipeLayout);

        swipeLayout.setOnRefreshListener(this);
        // A missing extra yields null here rather than the empty default from the constructor.
        String extra = this.getIntent().getStringExtra("extra_id");
        this.supplierId = extra;
        extra = this.getIntent().getStringExtra("extra_name");
        this.supplierName = extra;
        this.setTitleText(this.supplierName);
        swipeLayout = (SwipeRefreshLayout) this.findViewCached(R.id.swipeLayout);

        swipeLayout.setColorSchemeResources(new int[]{R.color.colorPrimary, R.color.red,
                R.color.black, R.color.red});
        RecyclerView recyclerView = (RecyclerView) this.findViewCached(R.id.rv_karigar_report);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The first load uses the empty query with no page or datetime and counts as a refresh; it
        // needs supplierId, which was set above.
        loadSupplierReport(searchQuery, null, null, true);
        Button retryButton = this.retryButton;

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                onRetryClick();
            }
        });
        recyclerView = (RecyclerView) this.findViewCached(R.id.rv_karigar_report);

        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the purchase-detail child view open a purchase; onSimpleItemClick
                // does nothing.
                if (view.getId() == R.id.lnr_purchase_detail) {
                    Intent intent = new Intent(SupplierWiseDetailActitvity.this, CreatePurchaseInwardActivity.class);

                    Object data = SupplierWiseDetailActitvity.this.getAdapter().getData().get(position);

                    // The detail screen receives the purchase master id under the same "extra_id"
                    // key that this screen reads for the supplier id.
                    intent.putExtra("extra_id", ((PurchaseModel) data).getPurchaseMasterId());
                    // The request code passed here is getPageSize(), which is 20.
                    SupplierWiseDetailActitvity.this.startActivityForResult(intent,
                            SupplierWiseDetailActitvity.getPageSize());
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    /**
     * Marks the list as fully loaded and turns load-more off; does nothing before the first
     * successful reply has created the adapter.
     */
    private void endLoadMore() {
        if (this.adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }

    }

    // Restarts the debounce timer so only the last typed query is loaded.
    private void scheduleSearch(String query) {
        // Cancelling drops the pending search, so its query never loads and only the newest one
        // can.
        this.searchTimer.cancel();
        this.searchTimer = new Timer();
        // The inline progress bar becomes visible here, so when the task later runs,
        // loadSupplierReport() sees it shown and opens no dialog; the callback hides it again.
        this.showLoadingState();
        this.searchTimer.schedule(new SearchTask(this, query), this.debounceDelay);
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        this.onBackPressed();
    }

    public final SupplierPurchaseAdapter getAdapter() {
        return this.adapter;
    }

    public final void setAdapter(SupplierPurchaseAdapter adapter) {
        this.adapter = adapter;
    }

    // Requests the next page when the adapter asks for more items.
    @Override
    public void onLoadMoreRequested() {
        // A page is requested only when no load is running and the previous reply has a next page.
        // For example, a reply whose page reports nextPage 3 leads to a request for page 3 with
        // that reply's datetime and the current query, as a non-refresh.
        if (!this.isLoading && this.baseResponse != null) {
            if (this.baseResponse.hasPage()) {
                if (this.baseResponse.getPage().hasNextPage()) {
                    Page page = this.baseResponse.getPage();
                    Long nextPage = page.getNextPage();
                    page = this.baseResponse.getPage();
                    this.loadSupplierReport(this.searchQuery, nextPage, page.getDatetime(), false);
                    return;
                }
            }

            // The reply carries no page info, or it has no next page, so load-more stops.
            this.endLoadMore();
        } else {
            // A load is already running, or nothing has been loaded yet.
            this.endLoadMore();
        }

    }

    /**
     * Hides the error view and the list and shows the inline progress bar while a debounced search
     * waits to run.
     */
    public final void showLoadingState() {
        LinearLayout errorLayout = this.errorLayout;
        errorLayout.setVisibility(8);
        RecyclerView recyclerView = (RecyclerView) this.findViewCached(R.id.rv_karigar_report);

        recyclerView.setVisibility(8);
        ProgressBar progressBar = (ProgressBar) this.findViewCached(R.id.progress);

        progressBar.setVisibility(0);
    }

    @Override
    public String onSearchTextChanged(String search) {
        // Text that is the same apart from case changes nothing, so reopening search or changing
        // only case starts no reload.
        if (this.searchQuery.equalsIgnoreCase(search)) {
            return search;
        } else {
            // The text is stored at once, before the timer fires, so a refresh or load-more in the
            // meantime already uses it.
            this.searchQuery = search;
            // Two or more characters start a search for the text exactly as typed, with
            // surrounding whitespace kept.
            if (!StringUtils.isEmpty(search) && search.length() > 1) {
                this.scheduleSearch(search);
            } else {
                // Trim whitespace from both ends before checking the length.
                int end = search.length() - 1;
                int start = 0;
                boolean startFound = false;

                while (start <= end) {
                    int index;
                    if (!startFound) {
                        index = start;
                    } else {
                        index = end;
                    }

                    boolean isWhitespace = search.charAt(index) <= ' ';

                    if (!startFound) {
                        if (!isWhitespace) {
                            startFound = true;
                        } else {
                            ++start;
                        }
                    } else {
                        if (!isWhitespace) {
                            break;
                        }

                        --end;
                    }
                }

                // After trimming, text of at most one character searches with the empty query,
                // which reloads the full list; for example, deleting back to "a" reloads
                // everything.
                if (search.subSequence(start, end + 1).toString().length() <= 1) {
                    this.scheduleSearch("");
                }
            }

            // The text is returned unchanged on every path.
            return search;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the first page with the current query.
        loadSupplierReport(searchQuery, null, null, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding and before any findViewCached() lookup;
        // initViews() comes last because it starts the first load.
        this.setContentView(R.layout.activity_karigar_report);
        this.bindViews();
        this.setBackArrowIcon();
        this.setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
        this.bindErrorViews();
        this.bindSearchViews();
        this.initViews();
    }

    public final void onRetryClick() {
        Button retryButton = this.retryButton;
        // Reloads only when the button's label equals the try_again string; with any other label a
        // click does nothing.
        if (retryButton.getText().toString().equalsIgnoreCase(this.getString(R.string.try_again))) {
            loadSupplierReport(searchQuery, null, null, true);
        }

    }

    @Override
    public void onRightMenuClick(View v) {
        // Swaps the toolbar row for the search row, then focuses the search field and shows the
        // keyboard.
        StringUtils.hideKeyboard(this);
        RelativeLayout tool_Layout = this.toolLayout;
        tool_Layout.setVisibility(8);
        tool_Layout = this.searchLayout;
        tool_Layout.setVisibility(0);
        EditText searchEdit = this.searchEdit;

        searchEdit.requestFocus();
        AppUtils.showKeyboard(this.searchEdit, this);
    }

    @Override
    protected void onStop() {
        // Cancels any pending debounced search so that it cannot run after the screen stops;
        // scheduleSearch() creates a fresh Timer before the next use.
        if (this.searchTimer != null) {
            this.searchTimer.cancel();
        }

        super.onStop();
    }

    /**
     * Views are looked up once per id. A null result is stored, but get() cannot tell it apart
     * from a missing key, so that id is searched again on the next call.
     */
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    /**
     * This and the static helpers below let the timer task and the API callback reach private
     * members of the activity.
     */
    public static final void loadReportFor(SupplierWiseDetailActitvity activity, String query, Long page,
                                           Long datetime, boolean isRefresh) {
        activity.loadSupplierReport(query, page, datetime, isRefresh);
    }

    public static final void setProgressVisible(
            SupplierWiseDetailActitvity activity,
            boolean show) {
        activity.showProgress(show);
    }

    public static final BaseResponse getBaseResponse(SupplierWiseDetailActitvity activity) {
        return activity.baseResponse;
    }

    public static final void setBaseResponse(
            SupplierWiseDetailActitvity activity,
            BaseResponse baseResponse) {
        activity.baseResponse = baseResponse;
    }

    public static final ArrayList<PurchaseModel> getPurchaseList(
            SupplierWiseDetailActitvity activity) {
        return activity.purchaseList;
    }

    public static final void setLoadingFlag(
            SupplierWiseDetailActitvity activity,
            boolean loading) {
        activity.isLoading = loading;
    }

    public static final String getSearchQuery(
            SupplierWiseDetailActitvity activity) {
        return activity.searchQuery;
    }

    public static final void callEndLoadMore(
            SupplierWiseDetailActitvity activity) {
        activity.endLoadMore();
    }

    /**
     * page and datetime are null for the first page and come from the previous reply for later
     * pages; isRefresh means the results replace the list instead of being appended.
     */
    private void loadSupplierReport(
            String query,
            Long page,
            Long datetime,
            boolean isRefresh) {
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) this.findViewCached(R.id.swipeLayout);

        // Stops the swipe spinner straight away; the inline bar or the dialog shows the wait
        // instead.
        swipeLayout.setRefreshing(false);
        // Without a network only a refresh is refused, and it shows the no-connectivity state; a
        // load-more request goes ahead regardless.
        if (StringUtils.isNetworkAvailable(this) || !isRefresh) {
            if (this.adapter != null) {
                if (isRefresh) {
                    // Load-more is switched off during a refresh so that no next-page request
                    // starts while the list is being replaced.
                    adapter.setEnableLoadMore(false);
                }
            }

            // The query is stored before the request so that later pages from onLoadMoreRequested() use the same
            // filter.
            this.searchQuery = query;
            this.isLoading = true;
            // The blank state is prepared before the request; the callback sets it again once the
            // reply arrives.
            this.showErrorState(
                    this.getString(
                            R.string.no_supplier_report_found),
                    "",
                    R.drawable.ic_karigar_billing_report_blank_state,
                    this.getString(R.string.retry));

            ProgressBar progressBar = (ProgressBar) this.findViewCached(R.id.progress);

            boolean showDialog;
            // A dialog appears only for a refresh while the inline bar is hidden, such as
            // pull-to-refresh or retry. A debounced search already shows the bar, and load-more
            // never shows a dialog.
            if (progressBar.getVisibility() == 8 && isRefresh) {
                showDialog = true;
            } else {
                showDialog = false;
            }

            this.showProgress(showDialog);
            // The query comes from the field stored above; page and datetime are passed through
            // and may be null; the call also carries the device id and the stored auth token.
            Call<JsonObject> call = JobCardApplication.getApiClient().getSupplierWisePurchaseDetail(AppUtils
                            .getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), supplierId, this.searchQuery,
                    "", page, datetime);
            ApiClient.enqueue("supplierwise-purchase", call, new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse error, BaseResponse response) {
                    SupplierWiseDetailActitvity activity = SupplierWiseDetailActitvity.this;
                    int visible = 0;
                    SupplierWiseDetailActitvity.setProgressVisible(activity, false);
                    ProgressBar progress = (ProgressBar) activity.findViewCached(R.id.progress);
                    progress.setVisibility(8);
                    SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewCached(R.id.swipeLayout);
                    swipe.setRefreshing(false);
                    // On error, a list that is already shown stays as it is; only an empty list
                    // gets the error message and the retry button. isLoading is cleared on this
                    // path too.
                    if (error != null) {
                        SupplierWiseDetailActitvity.setLoadingFlag(activity, false);
                        if (activity.getAdapter() != null) {
                            activity.getAdapter().setEnableLoadMore(false);
                        }
                        if (SupplierWiseDetailActitvity.getPurchaseList(activity).size() > 0) {
                            return;
                        }
                        Button retry = activity.retryButton;
                        retry.setVisibility(0);
                        TextView errorTitle = (com.digi.TextView) activity.findViewCached(R.id.txt_error);
                        errorTitle.setText(error.getMessage());
                        TextView errorMessage = activity.errorMessageText;
                        errorMessage.setText("");
                        LinearLayout errorView = activity.errorLayout;
                        errorView.setVisibility(SupplierWiseDetailActitvity.getPurchaseList(activity).size() > 0 ? 8
                                : visible);
                        return;
                    }
                    LinearLayout errorView = activity.errorLayout;
                    errorView.setVisibility(8);
                    Button retry = activity.retryButton;
                    retry.setVisibility(8);
                    RecyclerView list = (RecyclerView) activity.findViewCached(R.id.rv_karigar_report);
                    list.setVisibility(0);
                    // The response is stored before parsing so that onLoadMoreRequested() reads the page info of the
                    // latest reply.
                    SupplierWiseDetailActitvity.setBaseResponse(activity, response);
                    ArrayList<PurchaseModel> items = new ArrayList<>();
                    // A null reply or null data skips parsing, but the blank-state and visibility
                    // updates below still run.
                    if (response != null && response.getData() != null) {
                        Logger.log(response.toString());
                        try {
                            // The data is serialized again and parsed item by item into
                            // PurchaseModel with Gson. A malformed array throws JSONException,
                            // which is only printed, so that reply adds nothing to the list.
                            JSONArray array = new JSONArray(response.getData().toString());
                            int length = array.length();
                            for (int index = 0; index < length; index++) {
                                items.add((PurchaseModel) new Gson()
                                        .fromJson(array.getJSONObject(index).toString(), PurchaseModel.class));
                            }
                            // First successful reply: builds the adapter over purchaseList,
                            // attaches it and registers this activity for load-more.
                            if (activity.getAdapter() == null) {
                                SupplierWiseDetailActitvity.getPurchaseList(activity).addAll(items);
                                activity.setAdapter(new SupplierPurchaseAdapter(activity,
                                        SupplierWiseDetailActitvity.getPurchaseList(activity)));
                                RecyclerView recyclerView = (RecyclerView) activity.findViewCached(R.id.rv_karigar_report);
                                recyclerView.setAdapter(activity.getAdapter());
                                activity.getAdapter().setOnLoadMoreListener(activity,
                                        (RecyclerView) activity.findViewCached(R.id.rv_karigar_report));
                                activity.getAdapter().setEnableLoadMore(true);
                                if (SupplierWiseDetailActitvity.getBaseResponse(activity) != null) {
                                    BaseResponse current = SupplierWiseDetailActitvity.getBaseResponse(activity);
                                    // Without page info there is nothing more to load.
                                    if (!current.hasPage()) {
                                        SupplierWiseDetailActitvity.callEndLoadMore(activity);
                                    } else {
                                        activity.getAdapter().loadMoreComplete();
                                    }
                                } else {
                                    activity.getAdapter().loadMoreComplete();
                                }
                            } else {
                                // A refresh replaces both the adapter data and purchaseList;
                                // load-more appends through the adapter.
                                if (isRefresh) {
                                    activity.getAdapter().getData().clear();
                                    SupplierWiseDetailActitvity.getPurchaseList(activity).clear();
                                    SupplierWiseDetailActitvity.getPurchaseList(activity).addAll(items);
                                    activity.getAdapter().setNewData(items);
                                } else {
                                    activity.getAdapter().addData((Collection<PurchaseModel>) items);
                                }
                                if (SupplierWiseDetailActitvity.getBaseResponse(activity) != null) {
                                    BaseResponse current = SupplierWiseDetailActitvity.getBaseResponse(activity);
                                    if (current.hasPage()) {
                                        Page currentPage = SupplierWiseDetailActitvity.getBaseResponse(activity).getPage();
                                        // A next page of 0 marks the last page. For example,
                                        // nextPage 0 ends load-more, while nextPage 4 keeps it on.
                                        if (currentPage.getNextPage() == 0L) {
                                            SupplierWiseDetailActitvity.callEndLoadMore(activity);
                                        } else {
                                            activity.getAdapter().loadMoreComplete();
                                        }
                                    } else {
                                        activity.getAdapter().loadMoreComplete();
                                    }
                                } else {
                                    activity.getAdapter().loadMoreComplete();
                                }
                            }
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }
                    }
                    // A non-empty search gets the search-specific hint in the blank state; without
                    // a query the retry button is shown as well.
                    if (!StringUtils.isEmpty(SupplierWiseDetailActitvity.getSearchQuery(activity))) {
                        activity.showErrorState(activity.getString(R.string.no_supplier_report_found),
                                activity.getString(R.string.search_by_supplier_msg_error),
                                R.drawable.ic_supplier_blank_state,
                                activity.getString(R.string.retry));
                    } else {
                        activity.showErrorState(activity.getString(R.string.no_supplier_report_found), "",
                                R.drawable.ic_supplier_blank_state,
                                activity.getString(R.string.retry));
                        Button retryAgain = activity.retryButton;
                        retryAgain.setVisibility(0);
                    }
                    // Every successful response clears the loading flag here, even after a
                    // JSONException. Otherwise onLoadMoreRequested() would never request another page.
                    SupplierWiseDetailActitvity.setLoadingFlag(activity, false);
                    // The final visibility follows the size of purchaseList: an empty list shows
                    // the blank state, otherwise the list is shown.
                    LinearLayout emptyView = activity.errorLayout;
                    emptyView.setVisibility(SupplierWiseDetailActitvity.getPurchaseList(activity).size() > 0 ? 8 : 0);
                    RecyclerView reportList = (RecyclerView) activity.findViewCached(R.id.rv_karigar_report);
                    reportList.setVisibility(SupplierWiseDetailActitvity.getPurchaseList(activity).size() <= 0 ? 8
                            : visible);
                }
            });
        } else {
            this.showNoConnectivity();
        }

    }

    /**
     * These defaults make the first load request all purchases with the empty query; initViews()
     * replaces the supplier id and name.
     */
    public SupplierWiseDetailActitvity() {
        this.purchaseList = new ArrayList<>();
        this.searchTimer = new Timer();
        this.debounceDelay = 1500L;
        this.searchQuery = "";
        this.supplierName = "";
        this.supplierId = "";
    }

    static {
        // Creates and discards an empty Companion, then sets PAGE_SIZE to 20.
        new SupplierWiseDetailActitvity.Companion();
        PAGE_SIZE = 20;
    }

    public static final int getPageSize() {
        return PAGE_SIZE;
    }

}
