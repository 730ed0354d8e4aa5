/*
 * Shows a searchable, paged two-column grid of designs from a report API and opens a detail screen
 * for a tapped design. Every load goes through fetchDesigns: first load, pull-to-refresh, retry,
 * debounced search and load-more. Its callback parses the JSON array into DesignModel objects and
 * builds the adapter on the first success. Later responses either replace or append rows,
 * depending on showLoader. The calls share designList, baseResponse (paging info), isLoading and
 * searchQuery, and search input waits on a Timer whose task moves back to the UI thread before
 * fetching.
 */
package com.fentador.designwiseproductionreport;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.StringUtils;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnDismissListener;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.Logger;
import com.fentador.model.DesignModel;
import com.fentador.model.ImageModel;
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

public final class DesignWiseJobtypeReportActivity extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener, OnDismissListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Passed to startActivityForResult when a grid item opens the detail screen.
     */
    private static final int REQUEST_CODE = 20;

    /**
     * Sent as the ordering argument with every report request.
     */
    private int                     orderBy;
    /**
     * Items currently shown; its size decides whether the grid or the error layout is visible
     * after each response.
     */
    private ArrayList<DesignModel>  designList;
    /**
     * Last successful response; onLoadMoreRequested reads its page info to pick the next page and
     * datetime.
     */
    private BaseResponse            baseResponse;
    /**
     * True from the start of a request until its callback finishes, so onLoadMoreRequested will
     * not start a second page fetch meanwhile.
     */
    private boolean                 isLoading;
    private Dialog                  progressDialog;
    private DesignSelectAdapter adapter;

    /**
     * Starts empty so the case-insensitive comparison and the length checks never see null.
     */
    private String  searchQuery = "";

    // For Instant Search
    private Timer  searchTimer = new Timer();
    /**
     * 1500 ms debounce: each keystroke restarts the timer, so a fetch fires only 1.5 s after the
     * last change.
     */
    private final long SEARCH_DELAY = 1500;

    // Views looked up by id
    private HashMap<Integer, View> viewCache;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_karigar_report);

        // bindErrorViews must run before setupViews, which wires retryButton and starts the first
        // fetch whose callback uses the error views.
        bindViews();
        setTitleText(getString(R.string.design_wise_production_report));
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
        setBackArrowIcon();

        bindErrorViews();
        setupViews();
        bindSearchViews();
    }

    @Override protected void onDestroy() {
        // Uses the same "dashboard_data" tag as enqueue in fetchDesigns, so a pending callback
        // cannot touch views after destruction, and any progress dialog is dismissed.
        super.onDestroy();
        // Stop if the API call is not completed
        ApiClient.cancel("dashboard_data");
        showProgress(false);
    }

    @Override protected void onStop() {
        // A cancelled java.util.Timer cannot schedule again, which is why scheduleSearch always
        // builds a new one.
        if (searchTimer!=null) searchTimer.cancel();
        super.onStop();
    }

    @Override public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    private void setupViews() {
        // Created before the first fetch because the callback reads its size on both success and
        // error.
        designList = new ArrayList<>();

        SwipeRefreshLayout vSwipeLayout = (SwipeRefreshLayout) findCachedView(R.id.swipeLayout);
        vSwipeLayout.setOnRefreshListener(this);
        vSwipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);

        RecyclerView vRecyclerView = (RecyclerView) findCachedView(R.id.rv_karigar_report);
        vRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));


        fetchDesigns(searchQuery, null, null, true);

        retryButton.setOnClickListener(view -> onRetryClick());

        vRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                super.onItemChildClick(adapter, view, i);
            }
            @Override public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions at or past the data size, such as a footer row, are ignored.
                if (position < adapter.getData().size()) {

                    Intent intent = new Intent(DesignWiseJobtypeReportActivity.this, JobtypeWiseDetailReportActivity.class);
                    DesignModel designModel = ((DesignSelectAdapter)adapter).getItem(position);
                    // The detail screen receives the design id and number as extras.
                    intent.putExtra("extra_id", designModel.getDesignId());
                    intent.putExtra("extra_design", designModel.getDesignNumber());
                    startActivityForResult(intent, DesignWiseJobtypeReportActivity.REQUEST_CODE);

                }
            }
        });


    }


    /**
     * Marks the end of data and turns load-more off; safe to call before the adapter exists, when
     * it does nothing.
     */
    private void disableLoadMore() {

        if (adapter!=null) {
            adapter.loadMoreEnd();
            // Stop Load More
            adapter.setEnableLoadMore(false);

        }
    }

    private void scheduleSearch(String keyword) {
        // Cancelling drops any keyword still waiting. Typing "ab" then "abc" within 1.5 s fetches
        // only "abc".
        searchTimer.cancel();

        // The inline progress bar becomes visible here, so the later fetchDesigns skips its
        // dialog.
        showLoadingState();
        this.searchTimer = new Timer();
        searchTimer.schedule(new SearchTask(this, keyword), SEARCH_DELAY);
    }

    public void showLoadingState() {
        errorLayout.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView)findCachedView(R.id.rv_karigar_report);recyclerView.setVisibility(View.GONE);
        ((ProgressBar)findCachedView(R.id.progress)).setVisibility(View.VISIBLE);
    }

    public final DesignSelectAdapter getAdapter() {
        return adapter;
    }

    public final void setAdapter(DesignSelectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override public String onSearchTextChanged(String text) {
        // Text equal to the current query ignoring case, e.g. "Abc" after "abc", returns without
        // refetching.
        if (searchQuery.equalsIgnoreCase(text)) return text;
        searchQuery = text;

        // Empty or one-character input such as "a" is treated as no search and reloads the full
        // list; "ab" searches for "ab".
        if (StringUtils.isEmpty(searchQuery) || searchQuery.length() <= 1) {
            // Empty Search, Refresh
            if (searchQuery.trim().length() <= 1) {
                scheduleSearch("");
            }
        } else {
            scheduleSearch(searchQuery);
        }
        return searchQuery;
    }

    /**
     * Applies the same one-character rule, and showLoader true means the result replaces the
     * current list.
     */
    @Override public void onRefresh() {
        // reload
        fetchDesigns(searchQuery.length() <= 1 ? "" : searchQuery, null, null, true);
    }

    public void onRetryClick() {

        // Reloads only while the button shows the try_again text.
        if (retryButton.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            onRefresh();
        }
    }

    /**
     * A null page and datetime request the first page. showLoader true means a fresh load:
     * connectivity check, spinner, replace data. False appends the next page.
     */
    private void fetchDesigns(String searchTerm, Long page, Long datetime, boolean showLoader) {
        if (!StringUtils.isNetworkAvailable(this) && showLoader) {
            showNoConnectivity();
            return;
        }

        // Load-more is paused during a reload so the footer cannot request a page of the list
        // being replaced.
        if (adapter != null && showLoader) {
            // Disable load more while reloading
            adapter.setEnableLoadMore(false);

        }
        isLoading = true;

        // The dialog appears only when the inline bar is hidden. A debounced search already showed
        // the bar, so no dialog; pull-to-refresh finds it GONE and shows the dialog.
        boolean show = showLoader && ((ProgressBar)findCachedView(R.id.progress)).getVisibility() == View.GONE;
        showProgress(show);

        Call<JsonObject> call = JobCardApplication.getApiClient()
                .designWiseJobTypeReportList(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token")
                        , searchTerm, orderBy, page, datetime);

        ApiClient.enqueue("dashboard_data", call, new ApiCallback() {
            @Override public void onResponse(ErrorResponse error, BaseResponse response) {

                // All three loading indicators are cleared whatever the outcome.
                showProgress(false); ((ProgressBar)findCachedView(R.id.progress)).setVisibility(View.GONE); ((SwipeRefreshLayout)findCachedView(R.id.swipeLayout)).setRefreshing(false);

                if (error != null) {
                    // Load More End
                    isLoading = false;

                    if (adapter != null) {
                        // Disable load more
                        adapter.setEnableLoadMore(false);
                    }

                    // With rows already shown, a failed request keeps the grid and leaves
                    // load-more disabled.
                    if (designList.size() > 0) {
                        // Keep the existing data on error
                        ((RecyclerView)findCachedView(R.id.rv_karigar_report)).setVisibility(View.VISIBLE);
                        return;
                    }

                    // Show the server's error message
                    retryButton.setVisibility(View.VISIBLE);
                    errorTitleText.setText(error.getMessage());

                    errorMessageText.setText("");
                    errorLayout.setVisibility(designList.size() > 0 ? View.GONE : View.VISIBLE);

                    return;
                }

                errorLayout.setVisibility(View.GONE); retryButton.setVisibility(View.GONE);


                // Stored before parsing so the paging checks below and in onLoadMoreRequested use
                // this response's page.
                baseResponse = response;

                ArrayList<DesignModel> designs = new ArrayList<>();

                if (response != null && response.getData() != null) {
                    Logger.logInfo(""+response);
                    try {
                        // The data is serialised and reparsed as an array; if it is not an array,
                        // JSONException skips parsing and only the blank-state logic below runs.
                        JSONArray array = new JSONArray(response.getData().toString());

                        int length = array.length();
                        DesignModel designModel;
                        for (int i = 0; i < length; i++) {

                            designModel = new Gson()
                                    .fromJson(array.getJSONObject(i).toString(), DesignModel.class);

                            // A single imageName is wrapped into a one-element ImageModel list set
                            // on the model.
                            if (!StringUtils.isEmpty(designModel.getImageName())) {
                                ArrayList<ImageModel> imageModels = new ArrayList<>();
                                ImageModel imageModel = new ImageModel();
                                imageModel.setImageName(designModel.getImageName());
                                imageModels.add(imageModel);
                                designModel.setImage(imageModels);
                            }
                            designs.add(designModel);
                        }

                        if (adapter == null) {
                            // First Call
                            designList.addAll(designs);
                            // On the first success the adapter is built over designList itself.
                            adapter = new DesignSelectAdapter(DesignWiseJobtypeReportActivity.this, designList);
                            RecyclerView recyclerView = (RecyclerView)findCachedView(R.id.rv_karigar_report);recyclerView.setAdapter(adapter);

                            adapter.setShowSelection(true);


                            // Load More Assign
                            adapter.setOnLoadMoreListener(DesignWiseJobtypeReportActivity.this, ((RecyclerView)findCachedView(R.id.rv_karigar_report)));
                            // Enable Load More By Default
                            adapter.setEnableLoadMore(true);

                            if (baseResponse != null) {
                                // Without page info there is nothing further to load, so load-more
                                // is switched off right away.
                                if (baseResponse.hasPage()) {
                                    adapter.loadMoreComplete();
                                } else {
                                    // No paging, disable load more
                                    disableLoadMore();
                                }

                            } else {
                                adapter.loadMoreComplete(); // Load More End
                            }

                        } else {

                            // A fresh load clears and refills designList and hands the new rows to
                            // the adapter; a page load appends to the adapter's data.
                            if (showLoader) {
                                // Fresh load replaces the current list
                                adapter.getData().clear();
                                designList.clear();
                                designList.addAll(designs);

                                adapter.setNewData(designs);
                            } else {
                                adapter.addData((Collection<DesignModel>) designs);
                            }

                            if (baseResponse != null) {
                                if (baseResponse.hasPage()) {
                                    // nextPage 0 means the server has no further page. A nextPage
                                    // of 3, for example, keeps load-more on for
                                    // onLoadMoreRequested.
                                    if (baseResponse.getPage().getNextPage() == 0) {
                                        // Disable Load More On NextPage Zero
                                        disableLoadMore();
                                    } else {
                                        adapter.loadMoreComplete();
                                    }
                                } else {
                                    adapter.loadMoreComplete(); // Load More End
                                }
                            } else {
                                adapter.loadMoreComplete();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Load More End
                isLoading = false;

                // Sets the blank-state text, seen only when the list is empty. A trimmed query
                // longer than two characters, e.g. "abc", shows the search hint; "ab" or "" shows
                // the not-found message with retry.
                if (searchTerm.trim().length() > 2) {

                    showErrorState("", getString(R.string.search_by_jobcard_design_msg), R.drawable.ic_designwise_jobtype_report_blank_state, "");

                } else {
                    showErrorState(getString(R.string.no_designwise_report_found), "", R.drawable.ic_designwise_jobtype_report_blank_state, getString(R.string.retry));
                }


                RecyclerView recyclerView = (RecyclerView)findCachedView(R.id.rv_karigar_report);recyclerView.setVisibility(designList.size() > 0 ? View.VISIBLE : View.GONE);
                errorLayout.setVisibility(designList.size() > 0 ? View.GONE : View.VISIBLE);

            }
        });
    }

    @Override
    public void onDismiss() {
        // The search bar stays visible when the dismiss callback fires.
        searchLayout.setVisibility(View.VISIBLE);
    }


    @Override public void onRightMenuClick(View view) {
        // Swaps the toolbar for the search bar, then focuses the field and opens the keyboard so
        // typing starts immediately.
        StringUtils.hideKeyboard(this);
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);

        // focus on search field
        searchEdit.requestFocus();
        AppUtils.showKeyboard(searchEdit, this);
    }


    /**
     * Each show stores a new dialog in progressDialog, and hiding dismisses only the latest one.
     */
    private void showProgress(boolean show) {
        if (show) {
            progressDialog = StringUtils.showProgressDialog(this, false);
        } else {
            StringUtils.dismissDialog(progressDialog);
        }
    }

    @Override public void onLoadMoreRequested() {
        // Declines while a request is in flight or when there is no page info or next page, and
        // disables load-more so the adapter stops asking.
        if (isLoading || baseResponse == null || !baseResponse.hasPage() || !baseResponse.getPage().hasNextPage()) {
            // No more load more
            disableLoadMore();
            return;
        }

        // showLoader false appends the page, skips the connectivity check and shows no dialog; the
        // response's datetime is passed along with the page number.
        fetchDesigns(searchQuery.length() <= 1 ? "" : searchQuery, baseResponse.getPage().getNextPage(), baseResponse.getPage().getDatetime(), false);
    }

    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A lookup that returned null is stored, but get returns null again, so findViewById is
        // retried on the next call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }


    /**
     * Timer tasks run on the Timer's own thread, so run posts the fetch to the UI thread because
     * fetchDesigns touches views.
     */
    private class SearchTask extends TimerTask {

        private final DesignWiseJobtypeReportActivity activity;
        private final String query;

        SearchTask(DesignWiseJobtypeReportActivity activity, String query) {
            this.activity = activity;
            this.query = query;
        }

        @Override public void run() {
            activity.runOnUiThread(()->{
                activity.fetchDesigns(query, null, null, true);
            });
        }
    }


}
