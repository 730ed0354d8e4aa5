/*
 * Shows a selectable list of job rates for one design, piece and karigar, fetched page by page
 * from the API, and returns the picked rate and its mapping id to the caller as the activity
 * result. onCreate binds the toolbar, search and error views, and then setupViews reads the intent
 * extras and starts the first fetch. Refresh, retry and debounced search call fetchJobRates with
 * the reset flag set, which replaces the list. Load-more requests the next page named by the last
 * stored response and appends to the list. The callback shares state with the rest of the class:
 * the stored response, the item list backing the adapter, the in-flight flag and the selected
 * index.
 */
package com.fentador.jobslip.create;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.StringUtils;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnDismissListener;
import com.fentador.R;
import com.fentador.adapter.JobRateAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.api.response.Page;
import com.fentador.logging.Logger;
import com.fentador.model.DesignRecipeJobRateModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves as its own listener for search dismissal, adapter load-more and swipe-to-refresh, so
 * these callbacks all feed into fetchJobRates.
 */
public final class SelectJobRateActivity extends BaseToolbarActivity implements
        OnDismissListener, BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Stays null until the first successful response creates it, which is why several methods
     * check it for null before use.
     */
    private JobRateAdapter adapter;
    /**
     * Response from the most recent successful fetch. onLoadMoreRequested reads its page info to
     * pick the next page and its datetime.
     */
    private BaseResponse baseResponse;
    /**
     * The same list instance is passed to the adapter, and a reset clears and refills it in place.
     */
    private ArrayList<DesignRecipeJobRateModel> designRecipeJobRates = new ArrayList<>();
    private Dialog progressDialog;
    /**
     * Set before each request and cleared in both branches of the callback, so load-more does
     * nothing while a fetch is pending.
     */
    private boolean requestInFlight;
    /**
     * -1 means no row is chosen. A reset puts it back to -1, and tapping a row or matching jobId
     * sets it.
     */
    private int selectedIndex = -1;
    private String searchText = "";
    /**
     * Replaced after every cancel, because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private Timer searchTimer = new Timer();
    private long debounceDelayMs = 300;
    /**
     * These extras fall back to an empty string when missing. The first three go into every
     * request body, designName is stamped on each item, and jobId picks the row to preselect.
     */
    private String pieceId = "";
    private String designId = "";
    private String designName = "";
    private String karigarId = "";
    private String jobId = "";
    private HashMap _$_findViewCache;

    // Restarts the debounce timer for a search query.
    private void scheduleSearch(final String search) {
        // Cancelling first means only the last query typed within debounceDelayMs reaches the
        // server. The loading state is shown at once, not after the delay.
        searchTimer.cancel();
        showLoadingState();
        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's background thread, so the fetch, which touches
                // views, is posted to the UI thread. It always runs as a reset from the first
                // page.
                runOnUiThread(() -> fetchJobRates(search, null, null, true));
            }
        }, debounceDelayMs);
    }

    /**
     * Selects the first row whose mapping id equals id and shows the bottom bar. If nothing
     * matches, the current selection stays as it is.
     */
    private void selectItemById(String id) {
        int i = 0;
        for (int searchSize = this.designRecipeJobRates.size(); i < searchSize; i++) {
            if (Intrinsics.areEqual(this.designRecipeJobRates.get(i).getDesign_recipeJob_types_mapping_id(), id)) {
                this.selectedIndex = i;
                setBottomBarVisible(true);
                this.adapter.setSelectedPosition(this.selectedIndex);
                this.adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    private void setBottomBarVisible(boolean z) {
        LinearLayout lnr_btm = (LinearLayout) _$_findCachedViewById(R.id.lnr_btm);
        lnr_btm.setVisibility(z ? View.VISIBLE : View.GONE);
    }

    /**
     * A true value shows a new dialog and false dismisses the last one stored. Any exception is
     * printed and ignored, so dialog trouble does not stop the fetch flow.
     */
    private void toggleProgressDialog(boolean z) {
        try {
            if (z) {
                progressDialog = StringUtils.showProgressDialog(this, false);
            } else {
                StringUtils.dismissDialog(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {
        String str = "";

        designId = getIntent().getStringExtra("extra_design_id") != null ? getIntent().getStringExtra("extra_design_id") : str;
        karigarId = getIntent().getStringExtra("extra_karigar") != null ? getIntent().getStringExtra("extra_karigar") : str;
        pieceId = getIntent().getStringExtra("extra_id") != null ? getIntent().getStringExtra("extra_id") : str;
        designName = getIntent().getStringExtra("extra_design") != null ? getIntent().getStringExtra("extra_design") : str;
        if (getIntent().getStringExtra("extra_job_id") != null) {
            str = getIntent().getStringExtra("extra_job_id");
        }
        jobId = str;
        LinearLayout lnr_btm = (LinearLayout) _$_findCachedViewById(R.id.lnr_btm);
        // The bottom bar stays hidden until a row is selected, so returnSelectedRate is not
        // reachable with selectedIndex at -1 through this bar.
        lnr_btm.setVisibility(View.GONE);
        ((SwipeRefreshLayout) _$_findCachedViewById(R.id.swipeLayout)).setOnRefreshListener(this);
        ((SwipeRefreshLayout) _$_findCachedViewById(R.id.swipeLayout)).setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        ((RecyclerView) _$_findCachedViewById(R.id.rvList)).setLayoutManager(new LinearLayoutManager(this));
        ProgressBar progress = (ProgressBar) _$_findCachedViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        // The first fetch uses the empty search text, and the adapter does not exist yet. The
        // callback creates it and wires load-more.
        fetchJobRates(searchText, null, null, true);
        ((RecyclerView) _$_findCachedViewById(R.id.rvList)).addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Taps at positions at or beyond the data size are ignored, so selectedIndex
                // always indexes the list.
                if (position < quickAdapter.getData().size()) {
                    selectedIndex = position;
                    setBottomBarVisible(true);
                    adapter.setSelectedPosition(selectedIndex);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        ((Button) _$_findCachedViewById(R.id.btn_done)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                returnSelectedRate();
            }
        });
        ((Button) _$_findCachedViewById(R.id.btn_try)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onRetryClick();
            }
        });
    }

    /**
     * Expects selectedIndex to be a valid index into designRecipeJobRates. With -1, get throws
     * IndexOutOfBoundsException.
     */
    private void returnSelectedRate() {
        Intent intent = new Intent();
        intent.putExtra("extra_job_rate", this.designRecipeJobRates.get(this.selectedIndex).getRate());
        intent.putExtra("extra_id", this.designRecipeJobRates.get(this.selectedIndex).getDesign_recipeJob_types_mapping_id());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * loadMoreEnd marks the end of the data, and disabling load-more keeps the adapter from asking
     * again.
     */
    private void stopLoadMore() {
        if (this.adapter != null) {
            this.adapter.loadMoreEnd();
            this.adapter.setEnableLoadMore(false);
        }
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    /**
     * Hides the error panel and the list and shows the inline spinner. The fetch callback hides
     * the spinner, and the visibility of the list and error panel is decided again at the end of
     * the callback.
     */
    public final void showLoadingState() {
        LinearLayout lnr_error = this.errorLayout;
        lnr_error.setVisibility(View.GONE);
        RecyclerView rvList = (RecyclerView) _$_findCachedViewById(R.id.rvList);
        rvList.setVisibility(View.GONE);
        ProgressBar progress = (ProgressBar) _$_findCachedViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMoreRequested() {
        // Fetching the next page needs four things: no request in flight, a stored response, page
        // info and a next page. Otherwise paging is ended. The page's datetime is passed along,
        // and reset is false, so the results are appended.
        if (!this.requestInFlight && this.baseResponse != null) {
            BaseResponse baseResponse = this.baseResponse;
            if (baseResponse.hasPage()) {
                BaseResponse baseResponse2 = this.baseResponse;
                if (baseResponse2.getPage().hasNextPage()) {
                    String str = this.searchText;
                    BaseResponse baseResponse3 = this.baseResponse;
                    Page page = baseResponse3.getPage();
                    Long nextPage = page.getNextPage();
                    BaseResponse baseResponse4 = this.baseResponse;
                    Page page2 = baseResponse4.getPage();
                    fetchJobRates(str, nextPage, Long.valueOf(page2.getDatetime()), false);
                    return;
                }
            }
        }
        stopLoadMore();
    }

    @Override
    public void onDismiss() {
        RelativeLayout relSearch = this.searchLayout;
        relSearch.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from the first page with the current search text and drops the
        // current selection.
        fetchJobRates(this.searchText, null, null, true);
    }

    @Override
    public void onBackPressed() {
        AppCompatTextView txtTitle = this.titleText;
        // Back navigation, from the key or the toolbar arrow, goes through confirmLeave in the
        // base class instead of finishing directly.
        confirmLeave(false, txtTitle.getText().toString());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_job_rate_list);
        // The binding calls must come before setupViews, because its first fetch uses retryButton
        // and the error views.
        bindViews();
        bindSearchViews();
        setTitleText(getString(R.string.select_job_rate));
        setInfoVisible(false);
        collapseRightMenu();
        setBackArrowIcon();
        bindErrorViews();
        setupViews();
    }

    public final void onRetryClick() {
        android.widget.Button btnRetry = this.retryButton;
        // The retry button only refetches when its text is the try-again string, which the error
        // branch of the fetch callback sets.
        if (btnRetry.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            fetchJobRates(this.searchText, null, null, true);
        }
    }

    @Override
    public void onRightMenuClick(View v) {
        // Switches the toolbar into search mode: it hides the tool bar, shows and focuses the
        // search field, and opens the keyboard.
        StringUtils.hideKeyboard(this);
        RelativeLayout relTool = this.toolLayout;
        relTool.setVisibility(View.GONE);
        RelativeLayout relSearch = this.searchLayout;
        relSearch.setVisibility(View.VISIBLE);
        this.searchEdit.requestFocus();
        updateSearchClearState("");
        AppUtils.showKeyboard(this.searchEdit, this);
    }

    @Override
    protected void onStop() {
        // Cancels any pending debounced search, so it cannot fire after the activity has stopped.
        if (this.searchTimer != null) {
            this.searchTimer.cancel();
        }
        super.onStop();
    }

    /**
     * The flag z means reset: fetch from the first page and replace the list. When false, the
     * results are appended. Only a reset fetch is stopped when offline, so a load-more while
     * offline still sends its request.
     */
    private final void fetchJobRates(String searchText2, Long nextPage, Long lastDatetime, final boolean z) {
        if (!StringUtils.isNetworkAvailable(this) && z) {
            showNoConnectivity();
            return;
        }
        // Disables load-more during a reset, so a page request cannot overlap the reload. The
        // callback enables it again through the adapter calls.
        if (this.adapter != null && z) {
            this.adapter.setEnableLoadMore(false);
        }
        this.requestInFlight = true;
        android.widget.Button btnRetry = this.retryButton;
        btnRetry.setVisibility(View.VISIBLE);
        // The blocking progress dialog is shown only for reset fetches, not for load-more.
        toggleProgressDialog(z);
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("design_id", designId);
        requestParams.addProperty("piece_id", pieceId);
        requestParams.addProperty("karigar_org_id", karigarId);
        requestParams.addProperty("search_string", searchText2);
        String udid = AppUtils.getUdid();

        // Sends the auth token stored in preferences, or an empty string if none is stored.
        String stringOrEmpty = PrefsStore.getStringOrEmpty("key_auth_token");

        ApiClient.enqueue("get_design_recipe_job_rate", JobCardApplication.getApiClient().getJobrateList(udid, stringOrEmpty, requestParams, nextPage, lastDatetime), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // All three loading indicators are cleared before the result is checked, so none
                // of them stays up on either outcome.
                SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) _$_findCachedViewById(R.id.swipeLayout);
                swipeLayout.setRefreshing(false);
                toggleProgressDialog(false);
                ProgressBar progress = (ProgressBar) _$_findCachedViewById(R.id.progress);
                progress.setVisibility(View.GONE);
                if (errorResponse != null) {
                    requestInFlight = false;
                    if (adapter != null) {
                        adapter.setEnableLoadMore(false);
                    }
                    if (designRecipeJobRates.size() > 0) {
                        return;
                    }
                    TextView txtError = errorTitleText;
                    txtError.setText(errorResponse.getMessage());
                    android.widget.Button btnRetry = retryButton;
                    btnRetry.setText(getString(R.string.try_again));
                    LinearLayout lnrError = errorLayout;
                    lnrError.setVisibility(designRecipeJobRates.size() > 0 ? 8 : 0);
                    return;
                }
                LinearLayout lnrError2 = errorLayout;
                lnrError2.setVisibility(View.GONE);
                // The response is stored before parsing, so later load-more requests use its page
                // info even if parsing fails.
                SelectJobRateActivity.this.baseResponse = baseResponse;
                ArrayList<DesignRecipeJobRateModel> arrayList = new ArrayList<>();
                if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logError("response", " = " + baseResponse);
                    try {
                        // The data is read back from its string form into a JSONArray, and each
                        // element is mapped with Gson. An empty karigar name becomes "-", and
                        // every item gets the design name from the intent.
                        JSONArray jSONArray = new JSONArray(baseResponse.getData().toString());
                        int i = 0;
                        int length = jSONArray.length();
                        while (i < length) {
                            DesignRecipeJobRateModel designRecipeJobRateModel = new Gson().fromJson(jSONArray.getJSONObject(i).toString(), DesignRecipeJobRateModel.class);
                            if (StringUtils.isEmpty(designRecipeJobRateModel.getKarigar_name())) {
                                designRecipeJobRateModel.setKarigar_name("-");
                            }
                            designRecipeJobRateModel.setDesign_name(designName);
                            arrayList.add(designRecipeJobRateModel);
                            i++;
                        }
                        // The first successful response builds the adapter around the shared list.
                        // Here paging stops only when page info is missing. A last page is caught
                        // later by onLoadMoreRequested through hasNextPage.
                        if (adapter == null) {
                            designRecipeJobRates.addAll(arrayList);
                            adapter = new JobRateAdapter(SelectJobRateActivity.this, designRecipeJobRates);
                            RecyclerView rvList = (RecyclerView) _$_findCachedViewById(R.id.rvList);
                            rvList.setAdapter(adapter);
                            adapter.setOnLoadMoreListener(SelectJobRateActivity.this, (RecyclerView) _$_findCachedViewById(R.id.rvList));
                            adapter.setEnableLoadMore(true);
                            BaseResponse baseResponse2 = baseResponse;
                            if (baseResponse2 != null) {
                                if (!baseResponse2.hasPage()) {
                                    stopLoadMore();
                                } else {
                                    adapter.loadMoreComplete();
                                }
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            // A reset clears the selection, hides the bottom bar and replaces the
                            // list contents. A load-more page is added to the adapter's data.
                            if (z) {
                                selectedIndex = -1;
                                setBottomBarVisible(false);
                                adapter.setSelectedPosition(selectedIndex);
                                adapter.getData().clear();
                                designRecipeJobRates.clear();
                                designRecipeJobRates.addAll(arrayList);
                                adapter.setNewData(designRecipeJobRates);
                            } else {
                                adapter.addData((Collection) arrayList);
                            }
                            BaseResponse baseResponse3 = baseResponse;
                            if (baseResponse3 != null) {
                                if (baseResponse3.hasPage()) {
                                    BaseResponse baseResponse4 = baseResponse;
                                    Page page = baseResponse4.getPage();
                                    // A next page of 0 marks the last page, so paging is ended.
                                    if (page.getNextPage() == 0L) {
                                        stopLoadMore();
                                    } else {
                                        adapter.loadMoreComplete();
                                    }
                                } else {
                                    adapter.loadMoreComplete();
                                }
                            } else {
                                adapter.loadMoreComplete();
                            }
                        }
                        // Preselect the job that was passed in, if it is in the list.
                        if (!StringUtils.isEmpty(jobId) && adapter != null) {
                            Collection collection = designRecipeJobRates;
                            boolean isEmpty = collection == null || collection.isEmpty();
                            if (!isEmpty) {
                                SelectJobRateActivity selectJobRateActivity = SelectJobRateActivity.this;
                                String str = jobId;
                                // Runs after every successful parse, including load-more pages and
                                // resets. A reset clears the selection first, so the row for jobId
                                // is selected again if it is still in the list.
                                selectJobRateActivity.selectItemById(str);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached after any non-error response. The empty-state message is prepared, and
                // then list size alone decides what is visible: with 0 items the list is GONE and
                // the panel VISIBLE, and with 1 or more it is the other way round.
                requestInFlight = false;
                android.widget.Button btnRetry2 = retryButton;
                btnRetry2.setVisibility(8);
                showErrorState(getString(R.string.no_jobrate_found_error), "", R.drawable.ic_jobtype_blank_stat, "");
                RecyclerView rvList2 = (RecyclerView) _$_findCachedViewById(R.id.rvList);
                rvList2.setVisibility(designRecipeJobRates.size() > 0 ? 0 : 8);
                LinearLayout lnrError3 = errorLayout;
                lnrError3.setVisibility(designRecipeJobRates.size() > 0 ? 8 : 0);
            }
        });
    }

    @Override
    public String onSearchTextChanged(String search) {
        updateSearchClearState(search);
        if (searchText.equalsIgnoreCase(search)) {
            return search;
        }
        searchText = search;
        // Queries of two or more characters are searched exactly as typed, without trimming.
        // Shorter ones are trimmed, and since their trimmed length is always at most 1, they
        // schedule an empty search, which reloads the full list. For example, "a" becomes a search
        // for "".
        if (StringUtils.isEmpty(searchText) || searchText.length() <= 1) {
            // Trim surrounding whitespace before checking the query length.
            String charSequence = searchText;
            // Two-pointer trim: i moves forward past leading characters at or below a space, and
            // once a visible character is found, length moves back past trailing ones. For " ", i
            // becomes 1 and length stays 0, so the result is "".
            int length = charSequence.length() - 1;
            int i = 0;
            boolean z = false;
            while (i <= length) {
                boolean z2 = Intrinsics.compare(charSequence.charAt(!z ? i : length), 32) <= 0;
                if (!z) {
                    if (!z2) {
                        z = true;
                    } else {
                        i++;
                    }
                } else if (!z2) {
                    break;
                } else {
                    length--;
                }
            }
            if (charSequence.subSequence(i, length + 1).toString().length() <= 1) {
                scheduleSearch("");
            }
        } else {
            scheduleSearch(searchText);
        }
        return searchText;
    }

    /**
     * Each id is looked up with findViewById once and then served from the map. A null result is
     * stored too, and on the next call it is looked up again.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this._$_findViewCache.put(id, view);
        }
        return view;
    }
}
