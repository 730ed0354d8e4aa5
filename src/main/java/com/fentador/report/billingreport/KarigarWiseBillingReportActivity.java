/*
 * Shows the karigar-wise billing report as a paged list with pull-to-refresh, delayed search,
 * speech input and A-Z or Z-A sorting. Start, refresh, retry, a sort change, a return from the
 * details screen and a fired search all call loadKarigarReport, which sends the query with the
 * stored sort order and then either replaces the list or appends a page. onLoadMoreRequested asks
 * for the next page from the paging data in lastResponse, and isLoading keeps it from overlapping
 * a pending load.
 */
package com.fentador.report.billingreport;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.KarigarModel;
import com.fentador.search.SearchBox;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

public class KarigarWiseBillingReportActivity extends BaseToolbarActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    SearchBox searchbox;
    LinearLayout lnr_search;
    ProgressBar progress;

    RecyclerView mRecyclerView;
    RelativeLayout lnrMain;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private Dialog progressDialog;
    KarigarListAdapter adapter;
    private ArrayList<KarigarModel> karigarList = new ArrayList<>();
    TextView txtError;
    /**
     * True while a report request is in flight. onLoadMoreRequested() checks it so a next page is never requested on
     * top of a pending one.
     */
    private boolean isLoading;
    /**
     * Response of the latest successful load. Its page data supplies the next page number and the
     * datetime sent along with it.
     */
    private BaseResponse lastResponse;
    /**
     * A new Timer replaces this one on every search, because a cancelled Timer cannot schedule
     * again.
     */
    private Timer searchTimer = new Timer();
    private String searchText = "";

    private void setLoaderVisible(boolean enable) {
        // Shows a blocking progress dialog or dismisses the one last shown. Any failure while
        // doing so is only printed.
        try {
            if (enable) {
                progressDialog = StringUtils.showProgressDialog(this, false);

            } else {
                StringUtils.dismissProgressDialog(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        karigarList = new ArrayList<>();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadKarigarReport(searchText, null, null, true);
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseAdapter, View view, int pos) {
                // This bounds check stops a tap at or past the data size, such as on the load-more
                // footer, from indexing past the list.
                if (pos < baseAdapter.getData().size()) {
                    Intent intent = new Intent(KarigarWiseBillingReportActivity.this, KarigarWiseBillingDetailsActivity.class);
                    intent.putExtra("extra_data", (Serializable) adapter.getData().get(pos));
                    intent.putExtra("extra_id", adapter.getData().get(pos).getKarigarOrgId());
                    intent.putExtra("extra_selection", true);
                    // Request code 20 makes onActivityResult reload the report when the details
                    // screen returns RESULT_OK.
                    startActivityForResult(intent, 20);
                }
            }
        });
    }

    private void stopLoadMore() {
        if (adapter != null) {
            // Marks the end of the data, then turns load-more off so that reaching the bottom
            // sends no more requests.
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }

    private void scheduleSearch(String search) {
        // Cancelling drops any search still waiting. Each keystroke restarts the 1.5 second wait,
        // so only text left unchanged that long is loaded.
        searchTimer.cancel();
        searchTimer = new Timer();
        // The list is hidden and the inline spinner is shown at once, for the whole wait.
        showLoadingState();
        searchTimer.schedule(new SearchDelayTask(this, search), 1500 /*1.5 seconds*/);
    }

    private void saveSortOrder(int order) {
        // Order 1 is A-Z and 2 is Z-A, as set by showSortMenu. loadKarigarReport reads the order
        // back, using 1 as the default, and reloads the first page.
        PrefsStore.setInt("key_sort_karigar_billing_report", order);
        loadKarigarReport(searchText, null, null, true);
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    @Override
    public void onSpeechSearchClick() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        try {
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
            // no speech recognizer available
        }
    }

    @Override
    public void onShareClick() {
        super.onShareClick();
        // The toolbar's share slot carries the sort icon, so a tap on it opens the sort menu.
        showSortMenu(imgShare);
    }

    public void showLoadingState() {
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMoreRequested() {
        // A new page is requested only when no load is pending and the last response had page data
        // with a next page. In every other case load-more is ended.
        if (!isLoading && lastResponse != null && lastResponse.hasPage()) {
            if (lastResponse.getPage().hasNextPage()) {
                loadKarigarReport(searchText, lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
            } else {
                stopLoadMore();
            }
        } else {
            stopLoadMore();
        }
    }

    @Override
    public String onSearchTextChanged(String s) {
        updateSearchClearState(s);
        // Example: with "shirt" saved, typing "SHIRT" returns here without scheduling anything.
        if (searchText.equalsIgnoreCase(s))
            return s;

        searchText = s;
        // Text longer than one character is searched as typed. A trimmed length of one or zero
        // schedules a search for the full list.
        if (!StringUtils.isEmpty(s) && s.length() > 1) {
            scheduleSearch(s);
        } else if (s.trim().length() <= 1) {
            scheduleSearch("");
        }

        return s;
    }

    @Override
    public void onRefresh() {
        loadKarigarReport(searchText, null, null, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 20) {
                loadKarigarReport(searchText, null, null, true);
            } else if (requestCode == 100) {
                // The recognizer returns a list of candidates. The first is placed in the search
                // box and the cursor is moved to its end.
                ArrayList<String> matches = intent
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                searchEdit.setText(matches.get(0));
                searchEdit.setSelection(Objects.requireNonNull(searchEdit.getText()).toString().length());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_karigar_report);
        // Binding must follow setContentView so that the views exist. setupViews runs last because
        // it uses the bound views and starts the first load.
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.karigarwise_billing_reports));
        setBackArrowIcon();
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
        setShareIcon(R.drawable.ic_sort_white_24dp_selector);
        setShareVisible(true);
        bindErrorViews();
        bindSearchViews();
        setupViews();
    }

    public void onRetryClick(View view) {
        // Reloads only when the button shows the try-again label. Any other label leaves the click
        // with no effect.
        if (retryButton.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            loadKarigarReport(searchText, null, null, true);
        }
    }

    @Override
    public void onRightMenuClick(View view) {
        StringUtils.hideKeyboard(this);
        // Swaps the toolbar for the search bar and focuses the field, with the clear control
        // starting in its empty-text state.
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        updateSearchClearState("");
        AppUtils.showKeyboard(searchEdit, this);
    }

    @Override
    protected void onStop() {
        if (searchTimer != null){
            // A search still waiting is dropped here, so it never runs while the screen is
            // stopped.
            searchTimer.cancel();
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A search cancelled in onStop left the loading state on with no request sent; load it now.
        if (progress.getVisibility() == View.VISIBLE && !isLoading) {
            loadKarigarReport(searchText, null, null, true);
        }
    }

    /**
     * Loads the karigar-wise billing report; a first load replaces the list, otherwise the page is appended.
     */
    void loadKarigarReport(String search, Long page, Long epoch, boolean firstLoad) {
        // With no network, a first load shows the no-connectivity state and sends nothing. A
        // next-page load goes ahead regardless.
        if (!StringUtils.isNetworkAvailable(this) && firstLoad) {
            showNoConnectivity();
            return;
        }

        if (adapter != null && firstLoad) {
            // Load-more is off during a reload, so no page request can run against the list being
            // replaced.
            adapter.setEnableLoadMore(false);
        }

        isLoading = true;
        int sortOrder = PrefsStore.getInt("key_sort_karigar_billing_report", 1);
        showErrorState(getString(R.string.no_karigar_report_found), "", R.drawable.ic_karigar_billing_report_blank_state, getString(R.string.retry));
        // The dialog appears only on a first load with no inline spinner showing. A scheduled
        // search already shows the spinner, so it gets no dialog, and page loads never get one.
        setLoaderVisible(firstLoad && progress.getVisibility() == View.GONE);
        ApiClient.enqueue("billing_report", JobCardApplication.getApiClient().getKarigarWiseBillingReport(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                search.trim().length() > 2 ? search.trim() : "", sortOrder, page, epoch), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorModel, BaseResponse baseResponse) {
                setLoaderVisible(false);
                progress.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                // On error, a list that already has items stays on screen and only paging stops.
                // With nothing loaded, the error layout shows the server message and the retry
                // button.
                if (errorModel != null) {
                    isLoading = false;
                    if (adapter != null)
                        adapter.setEnableLoadMore(false);
                    if (karigarList.size() > 0) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        return;
                    }
                    retryButton.setVisibility(View.VISIBLE);
                    txtError.setText(errorModel.getMessage());
                    errorMessageText.setText("");
                    errorLayout.setVisibility(karigarList.size() > 0 ? View.GONE : View.VISIBLE);
                    return;
                }
                errorLayout.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                // Kept before parsing so onLoadMoreRequested() pages from this response.
                lastResponse = baseResponse;

                ArrayList<KarigarModel> mList = new ArrayList<>();

                // A null response or null data leaves the list as it was and falls through to the
                // final visibility checks.
                if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logErrorTrace(baseResponse.toString());
                    JSONArray jsonArray;
                    try {
                        jsonArray = new JSONArray(baseResponse.getData().toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            com.google.gson.Gson gson = new com.google.gson.Gson();
                            KarigarModel item = gson.fromJson(jsonArray.getJSONObject(i).toString(), KarigarModel.class);
                            mList.add(item);
                        }
                        // The first successful response creates the adapter over karigarList and
                        // registers this activity as its load-more listener.
                        if (adapter == null) {
                            karigarList.addAll(mList);
                            adapter = new KarigarListAdapter(KarigarWiseBillingReportActivity.this, karigarList, false);
                            mRecyclerView.setAdapter(adapter);
                            adapter.setOnLoadMoreListener(KarigarWiseBillingReportActivity.this, mRecyclerView);
                            adapter.setEnableLoadMore(true);
                            // Without page data there is nothing more to fetch, so load-more ends
                            // at once. Otherwise loadMoreComplete lets the next scroll to the end
                            // ask for another page.
                            if (lastResponse != null && !lastResponse.hasPage()) {
                                stopLoadMore();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            if (firstLoad) {
                                adapter.getData().clear();
                                karigarList.clear();
                                karigarList.addAll(mList);
                                adapter.setNewData(mList);
                            } else {
                                adapter.addData((Collection<KarigarModel>) mList);
                            }
                            // A next page of 0 marks the last page. Example: a next page of 3
                            // completes the load-more, so reaching the end requests page 3, while
                            // a next page of 0 ends paging.
                            if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().getNextPage() == 0) {
                                stopLoadMore();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed data array is only printed. Items parsed before the failure
                        // are not added, and the visibility checks below still run.
                        e.printStackTrace();
                    }
                }

                if (!StringUtils.isEmpty(search)) {//while searching, the empty state shows the search hint
                    showErrorState(getString(R.string.no_karigar_report_found), getString(R.string.search_by_karigar_msg), R.drawable.ic_karigar_billing_report_blank_state, "");
                } else {
                    showErrorState(getString(R.string.no_karigar_report_found), "", R.drawable.ic_karigar_billing_report_blank_state, getString(R.string.retry));
                }

                isLoading = false;
                // The final state follows karigarList: with items the list shows, otherwise the
                // empty state set above shows.
                errorLayout.setVisibility(karigarList.size() > 0 ? View.GONE : View.VISIBLE);
                mRecyclerView.setVisibility(karigarList.size() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void showSortMenu(View v) {
        // Reuses the job-slip sort menu: the first two items are retitled A-Z and Z-A, and the
        // third is hidden.
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_jobslip_sort, popupMenu.getMenu());
        popupMenu.getMenu().getItem(0).setTitle(getString(R.string.sort_by_a_z));
        popupMenu.getMenu().getItem(1).setTitle(getString(R.string.sort_by_z_a));
        popupMenu.getMenu().getItem(2).setVisible(false);
        popupMenu.setOnMenuItemClickListener((MenuItem item) -> {
            switch (item.getItemId()) {
                case R.id.menu_a_z:
                    saveSortOrder(1);
                    break;
                case R.id.menu_z_a:
                    saveSortOrder(2);
                    break;
            }
            return true;
        });
        // MenuPopupHelper shows the same menu anchored at the view's end edge, with icons
        // suppressed.
        MenuPopupHelper menuPopup = new MenuPopupHelper(this, (androidx.appcompat.view.menu.MenuBuilder) popupMenu.getMenu(), v);
        menuPopup.setForceShowIcon(false);
        menuPopup.setGravity(Gravity.END);
        menuPopup.show();
    }
}
