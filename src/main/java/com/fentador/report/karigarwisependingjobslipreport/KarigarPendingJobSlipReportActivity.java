/*
 * Shows a paged list of karigars from the pending job slip report API, with pull-to-refresh,
 * load-more paging, a debounced text search and speech input. onCreate binds the views and then
 * calls setupViews, which makes the first request; refresh, retry, load-more and search all go
 * through loadReport. A first-page call replaces the list, a later page appends to it, and
 * lastResponse keeps the paging data that onLoadMoreRequested reads. isLoading, karigarList,
 * lastResponse and pendingSearch are shared between the network callback, the search timer and the
 * lifecycle methods. Tapping a row opens a details screen for that karigar.
 */
package com.fentador.report.karigarwisependingjobslipreport;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.gson.Gson;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.KarigarModel;
import com.fentador.report.billingreport.KarigarListAdapter;
import com.fentador.search.SearchBox;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class KarigarPendingJobSlipReportActivity extends BaseToolbarActivity implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created on the first successful response and null until then, which is why callers check it
     * before use.
     */
    KarigarListAdapter adapter;
    RecyclerView mRecyclerView;
    RelativeLayout lnrMain;
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView txtError;
    SearchBox searchbox;
    LinearLayout lnr_search;
    ProgressBar progress;
    /**
     * Set when a request starts and cleared when its response arrives; while it is set,
     * onLoadMoreRequested ends paging instead of requesting another page.
     */
    private boolean isLoading;
    private Dialog progressDialog;
    /**
     * Handed to the adapter when the adapter is created; after each response its size decides
     * whether the list or the empty state is shown.
     */
    private ArrayList<KarigarModel> karigarList = new ArrayList<>();
    /**
     * Replaced on every schedule because a cancelled java.util.Timer cannot accept new tasks.
     */
    private Timer searchTimer = new Timer();
    /**
     * Most recent successful response; its page data supplies the next page number and datetime
     * for load-more.
     */
    private BaseResponse lastResponse;
    /**
     * Last search text seen; it is compared case-insensitively so repeated text does not trigger a
     * search.
     */
    private String searchText = "";
    /**
     * Text of a scheduled search that has not run yet; onStart reschedules it after onStop
     * cancelled the timer.
     */
    private String pendingSearch;

    /**
     * true stores the dialog that is shown so a later false call can dismiss it; any exception is
     * printed and swallowed, so loading carries on.
     */
    private void toggleProgressDialog(boolean z) {
        try {
            if (z) {
                this.progressDialog = StringUtils.showProgressDialog(this, false);
            } else {
                StringUtils.dismissProgressDialog(this.progressDialog);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void setupViews() {
        // 6 is EditorInfo.IME_ACTION_DONE.
        this.searchEdit.setImeOptions(6);
        this.karigarList = new ArrayList<>();
        this.mSwipeRefreshLayout.setOnRefreshListener(this);
        this.mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // searchText is still empty here, so the first request asks for the unfiltered report.
        loadReport(this.searchText, null, null, true);
        this.mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i2) {
                // Positions past the data, such as the load-more footer, are ignored.
                if (i2 < baseQuickAdapter.getData().size()) {
                    Intent intent = new Intent(KarigarPendingJobSlipReportActivity.this, KarigarPendingJobslipRptDtsActivity.class);
                    intent.putExtra("extra_data", (Serializable) KarigarPendingJobSlipReportActivity.this.adapter.getData().get(i2));
                    intent.putExtra("extra_id", ((KarigarModel) KarigarPendingJobSlipReportActivity.this.adapter.getData().get(i2)).getKarigarOrgId());
                    // Request code 20; the row's model and its karigar org id are passed as
                    // extras.
                    KarigarPendingJobSlipReportActivity.this.startActivityForResult(intent, 20);
                }
            }
        });
    }

    /**
     * No-op before the adapter exists; otherwise it marks the end of the data and turns paging
     * off.
     */
    private void finishLoadMore() {
        KarigarListAdapter karigarListAdapter = this.adapter;
        if (karigarListAdapter != null) {
            karigarListAdapter.loadMoreEnd();
            this.adapter.setEnableLoadMore(false);
        }
    }

    // Debounces typing: the report is reloaded 800 ms after the last change.
    private void scheduleSearch(final String str) {
        // Cancelling first means only the latest text runs: typing "ab" and then "abc" within 800
        // ms loads only "abc".
        this.searchTimer.cancel();
        this.searchTimer = new Timer();
        this.pendingSearch = str;
        // The list is hidden and the progress bar shown at once, while the request waits for the
        // delay.
        showLoading();
        this.searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's background thread, so the views are touched
                // only through runOnUiThread.
                KarigarPendingJobSlipReportActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before loading so onStart does not repeat a search that has
                        // already run.
                        KarigarPendingJobSlipReportActivity.this.pendingSearch = null;
                        KarigarPendingJobSlipReportActivity.this.loadReport(str, null, null, true);
                    }
                });
            }
        }, 800);
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    @Override
    public void onSpeechSearchClick() {
        // Request code 100 is matched in onActivityResult; when no speech recognizer is installed
        // the exception is ignored and nothing happens.
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        try {
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException unused) {
        }
    }

    public void showLoading() {
        // 8 is View.GONE and 0 is View.VISIBLE.
        this.errorLayout.setVisibility(8);
        this.mRecyclerView.setVisibility(8);
        this.progress.setVisibility(0);
    }

    @Override
    public void onLoadMoreRequested() {
        // A next page is requested only when no load is running and the last response reports one,
        // using its next page number and datetime in append mode; otherwise paging ends.
        if (!this.isLoading) {
            BaseResponse baseResponse = this.lastResponse;
            if (baseResponse != null && baseResponse.hasPage() && this.lastResponse.getPage().hasNextPage()) {
                loadReport(this.searchText, Long.valueOf(this.lastResponse.getPage().getNextPage()), Long.valueOf(this.lastResponse.getPage().getDatetime()), false);
                return;
            }
        }
        finishLoadMore();
    }

    @Override
    public String onSearchTextChanged(String str) {
        updateSearchClearState(str);
        // For example, after "ab", typing "AB" returns without scheduling anything.
        if (this.searchText.equalsIgnoreCase(str)) {
            return str;
        }
        this.searchText = str;
        // Trace: "a" schedules "" (the full list), "ab" schedules "ab", and "  " schedules "  ",
        // which loadReport trims to "".
        if (!StringUtils.isEmpty(str) && str.length() > 1) {
            scheduleSearch(str);
        } else if (str.trim().length() <= 1) {
            scheduleSearch("");
        }
        return str;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the first page with the current search text.
        loadReport(this.searchText, null, null, true);
    }

    @Override
    protected void onActivityResult(int i2, int i3, Intent intent) {
        super.onActivityResult(i2, i3, intent);
        // Puts the first speech recognition result into the search box.
        if (i3 == -1 && i2 == 100) {
            ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("android.speech.extra.RESULTS");
            this.searchEdit.setText(stringArrayListExtra.get(0));
            EditText editText = this.searchEdit;
            // Places the cursor after the recognized text.
            editText.setSelection(Objects.requireNonNull(editText.getText()).toString().length());
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // setupViews runs last because it uses the bound views and starts the first request.
        super.onCreate(bundle);
        setContentView(R.layout.activity_karigar_report);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.karigarwise_pending_jobslip_reports));
        setBackArrowIcon();
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
        bindErrorViews();
        bindSearchViews();
        setupViews();
    }

    public void onRetryClick(View view) {
        // Reloads the first page only when the button shows the try-again label.
        if (this.retryButton.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            loadReport(this.searchText, null, null, true);
        }
    }

    @Override
    public void onRightMenuClick(View view) {
        // Swaps the toolbar for the search bar, focuses the field with the keyboard shown, and
        // resets the clear control for empty text.
        StringUtils.hideKeyboard(this);
        this.toolLayout.setVisibility(8);
        this.searchLayout.setVisibility(0);
        this.searchEdit.requestFocus();
        updateSearchClearState("");
        AppUtils.showKeyboard(this.searchEdit, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // pendingSearch is still non-null only when a scheduled search never ran.
        if (this.pendingSearch != null) {
            scheduleSearch(this.pendingSearch);
        }
    }

    @Override
    protected void onStop() {
        // Cancelling here stops a queued search from running while the activity is stopped.
        // onStart reschedules it when the activity starts again.
        Timer timer = this.searchTimer;
        if (timer != null) {
            timer.cancel();
        }
        super.onStop();
    }

    // Loads one page of the report; a null page and datetime request the first page.
    private void loadReport(String str, Long l2, Long l3, final boolean z) {
        // Final copy of the search text, read later by the callback to choose the empty-state
        // message.
        final String str2 = str;
        // The offline check applies only to first-page loads; a page request goes ahead and any
        // failure comes back through the callback.
        if (!StringUtils.isNetworkAvailable(this) && z) {
            this.progress.setVisibility(8);
            showNoConnectivity();
            return;
        }
        KarigarListAdapter karigarListAdapter = this.adapter;
        // Paging is switched off during a first-page reload so the footer cannot ask for more
        // while the list is replaced.
        if (karigarListAdapter != null && z) {
            karigarListAdapter.setEnableLoadMore(false);
        }
        this.isLoading = true;
        // The empty state is prepared with the retry label now; whether the error layout is shown
        // is decided in the callback.
        showErrorState(getString(R.string.no_karigar_report_found), "", R.drawable.ic_karigarwise_pending_jobslip_blank_state, getString(R.string.retry));
        // The dialog appears only for a first-page load while the inline progress bar is gone, for
        // example a retry; a debounced search has just made the bar visible, so it gets no dialog.
        if (!z || this.progress.getVisibility() != 8) {
            toggleProgressDialog(false);
        } else {
            toggleProgressDialog(true);
        }
        // The query is sent only when its trimmed length is at least 2, so "a " is sent as "".
        ApiClient.enqueue("billing_report", JobCardApplication.getApiClient().getKarigarWisePendingJobslipReport(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), str.trim().length() >= 2 ? str.trim() : "", l2, l3), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // Every response first clears the dialog, the progress bar and the swipe spinner.
                KarigarPendingJobSlipReportActivity.this.toggleProgressDialog(false);
                KarigarPendingJobSlipReportActivity.this.progress.setVisibility(8);
                KarigarPendingJobSlipReportActivity.this.mSwipeRefreshLayout.setRefreshing(false);
                if (errorResponse != null) {
                    KarigarPendingJobSlipReportActivity.this.isLoading = false;
                    if (KarigarPendingJobSlipReportActivity.this.adapter != null) {
                        KarigarPendingJobSlipReportActivity.this.adapter.setEnableLoadMore(false);
                    }
                    // On error with rows already shown, the list stays visible; otherwise the
                    // error message and retry button are shown.
                    if (KarigarPendingJobSlipReportActivity.this.karigarList.size() > 0) {
                        KarigarPendingJobSlipReportActivity.this.mRecyclerView.setVisibility(0);
                        return;
                    }
                    KarigarPendingJobSlipReportActivity.this.retryButton.setVisibility(0);
                    KarigarPendingJobSlipReportActivity.this.txtError.setText(errorResponse.getMessage());
                    KarigarPendingJobSlipReportActivity.this.errorMessageText.setText("");
                    KarigarPendingJobSlipReportActivity.this.errorLayout.setVisibility(KarigarPendingJobSlipReportActivity.this.karigarList.size() > 0 ? 8 : 0);
                    return;
                }
                KarigarPendingJobSlipReportActivity.this.errorLayout.setVisibility(8);
                KarigarPendingJobSlipReportActivity.this.retryButton.setVisibility(8);
                KarigarPendingJobSlipReportActivity.this.mRecyclerView.setVisibility(0);
                // Saved before parsing, so paging uses the newest page data even when parsing
                // fails.
                KarigarPendingJobSlipReportActivity.this.lastResponse = baseResponse;
                ArrayList<KarigarModel> arrayList = new ArrayList<>();
                if (!(baseResponse == null || baseResponse.getData() == null)) {
                    Logger.logErrorTrace(baseResponse.toString());
                    try {
                        // The data is turned back into JSON text and each element is parsed with
                        // Gson into a KarigarModel.
                        JSONArray jSONArray = new JSONArray(baseResponse.getData().toString());
                        for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                            arrayList.add(new Gson().fromJson(jSONArray.getJSONObject(i2).toString(), KarigarModel.class));
                        }
                        if (KarigarPendingJobSlipReportActivity.this.adapter == null) {
                            KarigarPendingJobSlipReportActivity.this.karigarList.addAll(arrayList);
                            KarigarPendingJobSlipReportActivity karigarPendingJobSlipReportActivity = KarigarPendingJobSlipReportActivity.this;
                            // On the first success the adapter is built over karigarList and
                            // registered for load-more on this RecyclerView.
                            karigarPendingJobSlipReportActivity.adapter = new KarigarListAdapter(karigarPendingJobSlipReportActivity, karigarPendingJobSlipReportActivity.karigarList, true);
                            KarigarPendingJobSlipReportActivity.this.mRecyclerView.setAdapter(KarigarPendingJobSlipReportActivity.this.adapter);
                            KarigarPendingJobSlipReportActivity.this.adapter.setOnLoadMoreListener(KarigarPendingJobSlipReportActivity.this, KarigarPendingJobSlipReportActivity.this.mRecyclerView);
                            KarigarPendingJobSlipReportActivity.this.adapter.setEnableLoadMore(true);
                            // Paging stays open when the response carries page data and ends when
                            // it does not.
                            if (KarigarPendingJobSlipReportActivity.this.lastResponse == null || KarigarPendingJobSlipReportActivity.this.lastResponse.hasPage()) {
                                KarigarPendingJobSlipReportActivity.this.adapter.loadMoreComplete();
                            } else {
                                KarigarPendingJobSlipReportActivity.this.finishLoadMore();
                            }
                        } else if (z) {
                            // A first-page reload replaces both the adapter data and karigarList
                            // with the new page.
                            KarigarPendingJobSlipReportActivity.this.adapter.getData().clear();
                            KarigarPendingJobSlipReportActivity.this.karigarList.clear();
                            KarigarPendingJobSlipReportActivity.this.karigarList.addAll(arrayList);
                            KarigarPendingJobSlipReportActivity.this.adapter.setNewData(arrayList);
                            // Paging ends only when the response has page data whose next page is
                            // 0; next page 3, or no page data at all, keeps it open.
                            if (KarigarPendingJobSlipReportActivity.this.lastResponse == null || !KarigarPendingJobSlipReportActivity.this.lastResponse.hasPage() || KarigarPendingJobSlipReportActivity.this.lastResponse.getPage().getNextPage() != 0) {
                                KarigarPendingJobSlipReportActivity.this.adapter.loadMoreComplete();
                            } else {
                                KarigarPendingJobSlipReportActivity.this.finishLoadMore();
                            }
                        } else {
                            // A later page is appended to the adapter.
                            KarigarPendingJobSlipReportActivity.this.adapter.addData((Collection) arrayList);
                            if (KarigarPendingJobSlipReportActivity.this.lastResponse == null || !KarigarPendingJobSlipReportActivity.this.lastResponse.hasPage() || KarigarPendingJobSlipReportActivity.this.lastResponse.getPage().getNextPage() != 0) {
                                KarigarPendingJobSlipReportActivity.this.adapter.loadMoreComplete();
                            } else {
                                KarigarPendingJobSlipReportActivity.this.finishLoadMore();
                            }
                        }
                    } catch (JSONException e2) {
                        // On a parse failure the list stays as it was, but the state and
                        // visibility updates below still run.
                        e2.printStackTrace();
                    }
                }
                // With search text the empty state shows a search hint and no button label;
                // without it the retry label is shown.
                if (!StringUtils.isEmpty(str2)) {
                    KarigarPendingJobSlipReportActivity karigarPendingJobSlipReportActivity2 = KarigarPendingJobSlipReportActivity.this;
                    karigarPendingJobSlipReportActivity2.showErrorState(karigarPendingJobSlipReportActivity2.getString(R.string.no_karigar_report_found), KarigarPendingJobSlipReportActivity.this.getString(R.string.search_by_karigar_msg), R.drawable.ic_karigarwise_pending_jobslip_blank_state, "");
                } else {
                    KarigarPendingJobSlipReportActivity karigarPendingJobSlipReportActivity3 = KarigarPendingJobSlipReportActivity.this;
                    karigarPendingJobSlipReportActivity3.showErrorState(karigarPendingJobSlipReportActivity3.getString(R.string.no_karigar_report_found), "", R.drawable.ic_karigarwise_pending_jobslip_blank_state, KarigarPendingJobSlipReportActivity.this.getString(R.string.retry));
                }
                KarigarPendingJobSlipReportActivity.this.isLoading = false;
                // The final visibility depends only on whether karigarList holds any rows.
                KarigarPendingJobSlipReportActivity.this.errorLayout.setVisibility(KarigarPendingJobSlipReportActivity.this.karigarList.size() > 0 ? 8 : 0);
                KarigarPendingJobSlipReportActivity.this.mRecyclerView.setVisibility(KarigarPendingJobSlipReportActivity.this.karigarList.size() > 0 ? 0 : 8);
            }
        });
    }
}
