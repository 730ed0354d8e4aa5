/*
 * Shows a paged, searchable list of designs fetched from the job card API. Toolbar search,
 * pull-to-refresh, a result from a design's detail screen and scrolling to the end all lead into
 * loadDesigns. Search input is debounced by scheduleSearch, which replaces a Timer each time and,
 * after 1500 ms, posts loadDesigns back onto the UI thread through SearchDelayTask and its
 * SearchRunnable. loadDesigns picks the search or the plain list endpoint by query length, and its
 * callback parses the JSON array into DesignModel items, creating the DesignAdapter on the first
 * success and later replacing or appending its data. The loading flag and the page info of
 * lastResponse gate load-more requests, and onStop and onStart cancel and resume a pending search.
 */
package com.fentador.report.rawmaterial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.digi.StringUtils;
import com.digi.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnDismissListener;
import com.fentador.R;
import com.fentador.adapter.DesignAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.logging.Logger;
import com.fentador.model.DesignModel;
import com.fentador.model.ImageModel;
import com.fentador.report.JobCardDesignDetail;
import com.fentador.search.SearchBox;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;

/**
 * Acts as its own refresh, load-more and dismiss listener, so the callbacks below are wired up in
 * initViews and in the adapter setup inside loadDesigns.
 */
public class DesignWiseJobCardList extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener, com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener, OnDismissListener {

    @BindView(R.id.rv_following)
    RecyclerView mRecyclerView;
    @BindView(R.id.lnr_main)
    RelativeLayout lnrMain;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.txt_error)
    TextView txtError;

    /**
     * Stays null until the first successful response, and its presence decides whether a response
     * builds a new adapter or updates the existing one.
     */
    private DesignAdapter adapter;

    @BindView(R.id.searchbox)
    SearchBox searchbox;
    @BindView(R.id.lnr_search)
    LinearLayout lnr_search;
    @BindView(R.id.progress)
    ProgressBar progress;
    /**
     * Backing list handed to the adapter when it is created; its size decides whether the list or
     * the error layout is shown after each response.
     */
    private ArrayList<DesignModel> designs;
    /**
     * Set while a request is in flight so that onLoadMoreRequested does not start a second page
     * request on top of it.
     */
    private boolean loading;
    /**
     * Latest successful response; its page info supplies the next page id and datetime for
     * load-more.
     */
    private BaseResponse lastResponse;
    /**
     * Current query, overwritten by loadDesigns with the keyword it loads; an empty string loads
     * the unfiltered list.
     */
    private String searchText = "";
    /**
     * Replaced rather than reused in scheduleSearch, because a cancelled Timer rejects new tasks.
     */
    private Timer searchTimer = new Timer();
    /**
     * Query whose delayed load has not run yet; it is cleared when the task fires and scheduled
     * again in onStart if onStop cancelled the timer first.
     */
    private String pendingSearch;
    private Dialog progressDialog;


    /**
     * Shows a blocking progress dialog or dismisses the last one shown; any exception from either
     * call is printed and ignored so the load itself carries on.
     */
    private void showLoadingDialog(boolean loading) {
        try {
            if (loading) {
                progressDialog = StringUtils.showProgressDialog(DesignWiseJobCardList.this, false);
            } else {
                StringUtils.dismissProgressDialog(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_karigar_report);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.designwise_jobcard));
        setBackArrowIcon();
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
        bindErrorViews();

        bindSearchViews();
        initViews();

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (pendingSearch != null) {
            scheduleSearch(pendingSearch);
        }
    }

    @Override
    protected void onStop() {
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onStop();
    }

    @Override
    public String onSearchTextChanged(String type) {
        if (searchText.equalsIgnoreCase(type)) {
            return type;
        }
        searchText = type;
        if (!StringUtils.isEmpty(searchText) && searchText.length() > 1) {
            scheduleSearch(searchText);
        } else if (searchText.trim().length() <= 1) {
            scheduleSearch("");
        }
        return searchText;
    }

    @Override
    public void onRightMenuClick(View view) {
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

    private void initViews() {
        // Created before the first load so the response callback can read its size.
        designs = new ArrayList<>();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The first load runs in refresh mode, so no page id or datetime is sent.
        loadDesigns(searchText, null, null, true);
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                // The tapped child view decides the action: the design image opens the image
                // slider with the design's images, and the details area opens the design's job
                // card detail for a result.
                int i = view.getId();
                if (i == R.id.img_design) {
                    Intent pushView = new Intent(DesignWiseJobCardList.this, ImageSliderActivity.class);
                    pushView.putExtra("extra_data", ((DesignModel) ((DesignAdapter) adapter).getItem(position)).getImage());
                    pushView.putExtra("extra_job_no", true);
                    DesignWiseJobCardList.this.startActivity(pushView);
                } else if (i == R.id.lnr_dtls) {
                    Intent intent = new Intent(DesignWiseJobCardList.this, JobCardDesignDetail.class);
                    DesignModel currentModel = (DesignModel) ((DesignAdapter) adapter).getItem(position);
                    intent.putExtra("extra_design", currentModel.getDesignNumber());
                    intent.putExtra("extra_design_id", currentModel.getDesignId());
                    // Request code 20 is the one onActivityResult checks before reloading the
                    // first page.
                    startActivityForResult(intent, 20);
                }
            }

            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * Marks the end of data and turns load-more off so the adapter stops asking for pages.
     */
    private void endLoadMore() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (!loading && lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {
            loadDesigns(searchText, lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
        } else {
            endLoadMore();
        }
    }

    @Override
    public void onDismiss() {
        searchLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        if (progress.getVisibility() == View.VISIBLE) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        mRecyclerView.setVisibility(View.GONE);
        loadDesigns(searchText, null, null, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only results for request code 20 reload the list from the first page.
            if (requestCode == 20) {
                loadDesigns(searchText, null, null, true);
            }
        }
    }

    /**
     * nextId and time are null for a first-page load and come from lastResponse's page for later
     * pages; isRefresh tells the callback to replace rather than append the data.
     */
    private void loadDesigns(final String keyword, final Long nextId, final Long time, final boolean isRefresh) {
        searchText = keyword;
        // Only a first-page load is stopped when offline; a load-more request still goes out and
        // ends in the error branch.
        if (!StringUtils.isNetworkAvailable(DesignWiseJobCardList.this) && isRefresh) {
            progress.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            showNoConnectivity();
            return;
        }
        // Load-more is disabled during a refresh so a scroll cannot request an old page while the
        // list is being replaced.
        if (adapter != null && isRefresh) {
            adapter.setEnableLoadMore(false);
        }
        loading = true;
        // The dialog appears only for a refresh with the progress bar hidden, such as
        // pull-to-refresh; when scheduleSearch has already shown the progress bar, no dialog is
        // added.
        showLoadingDialog(isRefresh && progress.getVisibility() == View.GONE);
        // Search endpoint only once the query is longer than two characters
        Call<JsonObject> res;
        if (searchText.trim().length() > 2) {
            res = JobCardApplication.getApiClient().searchDesignWiseJobcardListReport(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), searchText, nextId, time);
        } else {
            res = JobCardApplication.getApiClient().getDesignWiseStockList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), nextId, time);
        }
        ApiClient.enqueue("dashboard_data", res, new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                // Every response first clears all three loading indicators.
                showLoadingDialog(false);
                progress.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                if (error != null) {
                    loading = false;
                    if (adapter != null) {
                        adapter.setEnableLoadMore(false);
                    }
                    // If items are already shown, a failed request keeps them on screen instead of
                    // showing the error layout.
                    if (designs.size() > 0) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        return;
                    }
                    retryButton.setVisibility(View.VISIBLE);
                    txtError.setText(error.getMessage());
                    errorMessageText.setText("");
                    errorLayout.setVisibility(designs.size() > 0 ? View.GONE : View.VISIBLE);
                    return;
                }
                errorLayout.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                lastResponse = baseResponse;
                mRecyclerView.setVisibility(View.VISIBLE);
                ArrayList<DesignModel> newDesigns = new ArrayList<>();

                if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logErrorTrace(baseResponse.toString());
                    try {
                        // The data is reparsed as a JSON array, and each element is converted to a
                        // DesignModel with Gson.
                        JSONArray array = new JSONArray(baseResponse.getData().toString());
                        for (int i = 0; i < array.length(); i++) {
                            Gson gson = new Gson();
                            DesignModel design = gson.fromJson(array.getJSONObject(i).toString(), DesignModel.class);
                            // A single image name is wrapped in a one-item image list, the form
                            // the image slider receives through getImage().
                            if (!StringUtils.isEmpty(design.getImageName())) {
                                ArrayList<ImageModel> imageModels = new ArrayList<>();
                                ImageModel model = new ImageModel();
                                model.setImageName(design.getImageName());
                                imageModels.add(model);
                                design.setImage(imageModels);
                            }
                            newDesigns.add(design);
                        }
                        // The first successful response creates the adapter over the designs list
                        // and registers this activity for load-more.
                        if (adapter == null) {
                            designs.addAll(newDesigns);
                            adapter = new DesignAdapter(DesignWiseJobCardList.this, designs, true);
                            mRecyclerView.setAdapter(adapter);
                            adapter.setOnLoadMoreListener(DesignWiseJobCardList.this, mRecyclerView);
                            adapter.setEnableLoadMore(true);
                            // On this first page, load-more stays open unless the response carries
                            // no page info.
                            if (lastResponse == null || lastResponse.hasPage()) {
                                adapter.loadMoreComplete();
                            } else {
                                endLoadMore();
                            }
                        } else {
                            // A refresh replaces the shown data with the new page; a later page is
                            // appended.
                            if (isRefresh) {
                                adapter.getData().clear();
                                designs.clear();
                                designs.addAll(newDesigns);
                                adapter.setNewData(newDesigns);
                            } else {
                                adapter.addData((Collection<DesignModel>) newDesigns);
                            }
                            // Load-more stays open unless the response has page info whose next
                            // page is 0, which ends paging.
                            if (lastResponse == null || !lastResponse.hasPage() || lastResponse.getPage().getNextPage() != 0) {
                                adapter.loadMoreComplete();
                            } else {
                                endLoadMore();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                loading = false;
                // The blank-state texts differ for a search longer than two characters; the last
                // two lines then show either the list or the error layout by list size.
                if (searchText.trim().length() > 2) {
                    showErrorState(getString(R.string.no_design_found), getString(R.string.search_by_jobcard_design_msg), R.drawable.ic_design_wise_jobcard_report_blank_state, "");
                } else {
                    showErrorState(getString(R.string.no_design_found), "", R.drawable.ic_design_wise_jobcard_report_blank_state, "");
                }
                mRecyclerView.setVisibility(designs.size() > 0 ? View.VISIBLE : View.GONE);
                errorLayout.setVisibility(designs.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Hides the list and the error layout and shows the progress bar while a search waits out its
     * delay.
     */
    public void showLoadingState() {
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    // Restarts the delay so that only the last typed query is loaded
    private void scheduleSearch(String searchText) {
        searchTimer.cancel();
        showLoadingState();
        searchTimer = new Timer();
        pendingSearch = searchText;
        // The query is stored in pendingSearch before the 1500 ms task is scheduled, so onStart
        // can restart it if onStop cancels the timer.
        searchTimer.schedule(new SearchDelayTask(this, searchText), 1500);
    }

    /**
     * Runs on the Timer's background thread, so it only hands the load over to the UI thread,
     * where views may be touched.
     */
    class SearchDelayTask extends TimerTask {
        final DesignWiseJobCardList activity;
        final String searchText;

        SearchDelayTask(DesignWiseJobCardList activity, String searchText) {
            this.activity = activity;
            this.searchText = searchText;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new SearchRunnable(this));
        }

        class SearchRunnable implements Runnable {
            final SearchDelayTask delayTask;

            SearchRunnable(SearchDelayTask delayTask) {
                this.delayTask = delayTask;
            }

            @Override
            public void run() {
                // Clearing pendingSearch here, on the UI thread, marks the delayed search as done
                // before the first page of its query is loaded.
                pendingSearch = null;
                DesignWiseJobCardList.this.loadDesigns(delayTask.searchText, null, null, true);
            }
        }
    }
}
