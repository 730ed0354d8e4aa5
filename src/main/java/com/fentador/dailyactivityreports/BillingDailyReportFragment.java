/*
 * Shows the bills of one report day as a paged, pull-to-refresh list inside a DailyReportActivity,
 * and opens BillListActivity for a tapped row. Every request goes through loadBills().
 * setupViews(), setDates(), onRefresh(), onRetryClick() and onActivityResult() request page one,
 * while onLoadMoreRequested() asks for the next page using the page info kept in lastResponse. The
 * async callback parses the reply into DailyReportBillModel rows, fills billList and the adapter,
 * and switches the progress bar, error panel and load-more state. isLoading, lastResponse and
 * searchQuery are shared between each request and its callback.
 */
package com.fentador.dailyactivityreports;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.addbill.BillListActivity;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.DailyReportBillModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of daily bill report items for the current reportDate and billDate. It handles
 * pull-to-refresh through onRefresh() and load-more through onLoadMoreRequested().
 */
public class BillingDailyReportFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Filled by BillingDailyReportFragment_ViewBinding when onCreateView calls ButterKnife.bind;
     * they are null before that, so every method that touches them needs the view created.
     */
    RelativeLayout relMain;
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar progress;
    TextView txtError;
    TextView txtErrorMsg;
    LinearLayout lnrError;
    Button btnRetry;
    LinearLayout lnrBtm;
    Button btnAdd;
    /**
     * Created on the first successful reply, wrapping billList; null until then, which
     * resetAdapter and loadBills check before use.
     */
    private DailyReportBillAdapter adapter;
    /**
     * Rows kept by the callback; its size decides whether the error panel shows and whether a
     * failed request keeps the current rows instead of showing its error.
     */
    private List<DailyReportBillModel> billList = new ArrayList<>();
    /**
     * Latest successful reply, read by onLoadMoreRequested for hasPage, getNextPage and
     * getDatetime; null until the first success.
     */
    private BaseResponse lastResponse;
    /**
     * True from enqueue until the callback runs, so a load-more request arriving meanwhile ends
     * load-more through resetAdapter() instead of sending a second request.
     */
    private boolean isLoading;
    /**
     * Last query passed to loadBills; each caller in this class passes it back unchanged, so it
     * changes only when loadBills is called with other text.
     */
    private String searchQuery = "";
    /**
     * Day values as decimal strings; setDates replaces them and isDateChanged compares against
     * them.
     */
    private String reportDate = "",billDate="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding right after inflation wires the view fields and the retry and error click
        // handlers before onViewCreated runs setupViews.
        View view = inflater.inflate(R.layout.freg_jobslip_list, container, false);
        ButterKnife.bind(this, view);
        if (Objects.requireNonNull(getActivity()).getIntent().getStringExtra("extra_id") != null) {
            getActivity().getIntent().getStringExtra("extra_id");
            getActivity().getIntent().getStringExtra("extra_design_id");
        }
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        Objects.requireNonNull(getActivity()).getIntent().getBooleanExtra("extra_order_by", false);
        // The bottom bar holding btnAdd is hidden on this page.
        lnrBtm.setVisibility(View.GONE);
        getView().findViewById(R.id.btn_try).setVisibility(View.GONE); // the other pages' try again: this one retries with btn_retry
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setPadding(0, 0, 0, (int) StringUtils.dpToPx(getActivity(), 8.0F));
        // Shown before the first request; onRefresh treats a visible spinner as a load still
        // running and ignores the swipe.
        progress.setVisibility(View.VISIBLE);
        // getDayStartMillis(0) and (1) supply the report and bill days, kept as strings and parsed
        // back to long in loadBills.
        reportDate=String.valueOf( AppUtils.getDayStartMillis(0));
        billDate=String.valueOf( AppUtils.getDayStartMillis(1));
        // First-page load with no page or datetime; its callback arrives later, after the
        // empty-state text below is set.
        loadBills(searchQuery, null, null, true);
        // Row taps open BillListActivity with the row's name, type id and type as string extras
        // plus both dates; request code 35 lets onActivityResult reload page one when the screen
        // returns RESULT_OK.
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter clickedAdapter, View view, int position) {
                // Positions at or past the data size, such as a load-more footer row, are ignored.
                if (position < clickedAdapter.getData().size()) {
                    Intent intent = new Intent(BillingDailyReportFragment.this.getActivity(), BillListActivity.class);
                    intent.putExtra("extra_title", ((DailyReportBillModel) adapter.getData().get(position)).getItemName());
                    intent.putExtra("extra_id", ""+((DailyReportBillModel) adapter.getData().get(position)).getItemTypeId());
                    intent.putExtra("extra_design_id", ""+((DailyReportBillModel) adapter.getData().get(position)).getItemType());
                    intent.putExtra("extra_date",reportDate);
                    intent.putExtra("extra_bill_date",billDate);
                    BillingDailyReportFragment.this.startActivityForResult(intent, 35);
                }
            }
        });
        // The cast requires the host from getActivity() to be a DailyReportActivity, or it throws
        // ClassCastException. The text embeds the date shown there.
        showEmptyState(String.format(getString(R.string.no_bill_for_report_date), ((DailyReportActivity) getActivity()).dateText.getText().toString()), "", R.drawable.ic_bill_icons_blank_state, getString(R.string.try_again));
    }

    /**
     * True when either stored date differs from the given one, ignoring case; with stored "100"
     * and "200", isDateChanged("100", "201") is true and isDateChanged("100", "200") is false.
     */
    public boolean isDateChanged(String reportDate1,String billDate1){
        return !reportDate.equalsIgnoreCase(reportDate1) || !billDate.equalsIgnoreCase(billDate1);
    }

    /**
     * Replaces both dates and reloads page one at once with the current search text.
     */
    public void setDates(String reportDate,String billDate){
        this.reportDate=reportDate;
        this.billDate=billDate;
        loadBills(searchQuery, null, null, true);
    }

    /**
     * Tells the adapter no more pages follow and turns load-more off; does nothing before the
     * adapter exists.
     */
    private void resetAdapter() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * Sets the retry text to the string onRetryClick checks, so a tap on btnRetry then reloads
     * page one.
     */
    public void showNoConnectivity() {
        btnRetry.setText(getString(R.string.try_again));
        txtError.setText(getString(R.string.no_connectivity));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        lnrError.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        lnrError.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Asks ApiClient to cancel the call under the same tag loadBills enqueues with, as the
        // views are going away.
        ApiClient.cancel("get_bill_list");
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the next page only when no request is in flight and the last reply reports a
        // further page. Otherwise load-more is ended, for example before the first reply while
        // lastResponse is still null.
        if (!isLoading && lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {
            loadBills(searchQuery, lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
        } else {
            resetAdapter();
        }
    }

    @Override
    public void onRefresh() {
        // A visible spinner means a first-page load has not finished, so the swipe is stopped
        // without a second request.
        if (progress.getVisibility() == View.VISIBLE) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        } else {
            mRecyclerView.setVisibility(View.GONE);
            loadBills(searchQuery, null, null, true);
        }
    }

    public void onRetryClick(View view) {
        // Reloads only when the button text equals try_again, ignoring case; the success path sets
        // the text to empty through showEmptyState, so after a success the button does nothing
        // until an error or offline state sets try_again again.
        if (btnRetry.getText().toString().equalsIgnoreCase((getString(R.string.try_again)))) {
            loadBills(searchQuery, null, null, true);
        }
    }

    public void onErrorClick(View view) {
    }

    /**
     * Requests one page of bills. Null page and datetime with isFirstPage true start over, while
     * values taken from lastResponse fetch the next page. The callback replaces the rows for a
     * first page and appends them otherwise.
     */
    public void loadBills(final String query, Long page, Long datetime, final boolean isFirstPage) {

        // Nothing is done once the fragment is detached, since getActivity() is needed for the
        // network check and the cast below.
        if (getActivity() == null) return;
        searchQuery = query;
        mSwipeRefreshLayout.setRefreshing(false);
        // The connectivity check applies only to first pages; a load-more request is enqueued even
        // when offline and its failure arrives through the callback.
        if (!StringUtils.isNetworkAvailable(getActivity()) && isFirstPage) {
            progress.setVisibility(View.GONE);
            showNoConnectivity();
            return;
        }
        // Load-more is switched off while page one reloads, so the list cannot ask for the next
        // page of the old data.
        if (adapter != null && isFirstPage) adapter.setEnableLoadMore(false);
        // Set before enqueuing so onLoadMoreRequested() won't start an overlapping page request.
        isLoading = true;
        if (isFirstPage) progress.setVisibility(View.VISIBLE);
        lnrError.setVisibility(View.GONE);
        showEmptyState(String.format(getString(R.string.no_bill_for_report_date), ((DailyReportActivity) getActivity()).dateText.getText().toString()), "", R.drawable.ic_bill_icons_blank_state, getString(R.string.try_again));
        // reportDate and billDate must hold numeric strings, or Long.parseLong throws. Search text
        // of one trimmed character or fewer is sent as empty, so "a" returns the unfiltered list
        // and "ab" filters it.
        ApiClient.enqueue("get_bill_list", JobCardApplication.getApiClient()
                .getDailyBillReport(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                        Long.parseLong(reportDate),
                     Long.parseLong(billDate),
                        searchQuery.trim().length() > 1 ? searchQuery.trim() : "", page, datetime), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // A reply arriving after detach is dropped.
                if (getActivity() == null) return;
                mRecyclerView.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                // On failure with rows already listed, the rows stay and no error is shown; with
                // an empty list the server message is shown with try_again, so onRetryClick can
                // reload.
                if (errorResponse != null) {
                    progress.setVisibility(View.GONE);
                    isLoading = false;
                    if (adapter != null) adapter.setEnableLoadMore(false);
                    if (billList.size() > 0) {
                        return;
                    }
                    btnRetry.setText(getString(R.string.try_again));
                    txtError.setText(errorResponse.getMessage());
                    lnrError.setVisibility(billList.size() > 0 ? View.GONE : View.VISIBLE);
                    txtErrorMsg.setText("");
                } else {
                    // Stored even when data is missing; onLoadMoreRequested() reads its page info for the next
                    // request.
                    lastResponse = baseResponse;
                    List<DailyReportBillModel> bills = new ArrayList<>();
                    // Each item of the data array is parsed with Gson, and only items whose bill
                    // details list is non-null and non-empty are kept.
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logErrorTrace(baseResponse.toString());
                        try {
                            JSONArray array = new JSONArray(baseResponse.getData().toString());
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                DailyReportBillModel order = new Gson().fromJson(object.toString(), DailyReportBillModel.class);
                                if ((order.getBillDetails() != null && order.getBillDetails().size()>0)  || (order.getBillDetails() != null && order.getBillDetails().size()>0)) {
                                    bills.add(order);
                                }
                            }
                            // The first success creates the adapter over billList whatever
                            // isFirstPage says; load-more is ended at once when the reply has no
                            // page info.
                            if (adapter == null) {
                                billList.addAll(bills);
                                adapter = new DailyReportBillAdapter(getActivity(),billList);
                                mRecyclerView.setAdapter(adapter);
                                adapter.setEnableLoadMore(true);
                                adapter.setOnLoadMoreListener(BillingDailyReportFragment.this, mRecyclerView);
                                if (lastResponse != null && !lastResponse.hasPage()) {
                                    resetAdapter();
                                } else adapter.loadMoreComplete();
                            } else {
                                // Page one replaces the rows in billList and in the adapter; later
                                // pages are appended to the adapter only.
                                if (isFirstPage) {
                                    adapter.getData().clear();
                                    billList.clear();
                                    billList.addAll(bills);
                                    adapter.setNewData(bills);
                                } else {
                                    adapter.addData((Collection) bills);
                                }
                                // A next-page number of 0 marks the last page and ends load-more;
                                // otherwise the footer is reset so the next request can run.
                                if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().getNextPage() == 0) {
                                    resetAdapter();
                                } else {
                                    adapter.loadMoreComplete();
                                }
                            }
                        } catch (JSONException e1) {
                            // On a JSON error the adapter is left as it was, and the steps below
                            // still clear isLoading and hide the spinner.
                            e1.printStackTrace();
                        }
                    }
                    isLoading = false;
                    // With search text set, the empty state carries the search hint, otherwise
                    // none; both pass an empty retry text.
                    if (!StringUtils.isEmpty(searchQuery)) {
                        showEmptyState(String.format(getString(R.string.no_bill_for_report_date), ((DailyReportActivity) getActivity()).dateText.getText().toString()), getString(R.string.search_by_bill_msg),  R.drawable.ic_bill_icons_blank_state, "");
                    } else showEmptyState(String.format(getString(R.string.no_bill_for_report_date), ((DailyReportActivity) getActivity()).dateText.getText().toString()), "", R.drawable.ic_bill_icons_blank_state, "");
                    progress.setVisibility(View.GONE);
                    // The error panel, now holding the empty-state text, shows only when billList
                    // has no rows.
                    lnrError.setVisibility(billList.size() > 0 ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 35 is the request code used when opening BillListActivity from a row; a RESULT_OK return
        // reloads page one.
        if (resultCode == Activity.RESULT_OK && requestCode == 35) {
            loadBills(searchQuery, null, null, true);
        }
    }

    /**
     * Sets the panel text and top icon, clears the detail line and hides btnRetry; the retry text
     * given here is what onRetryClick later compares with try_again.
     */
    public void showEmptyState(String errorText, String errorMsg, int errorIcon, String retry) {
        txtError.setText(errorText);
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, errorIcon, 0, 0);
        txtErrorMsg.setText("");
        btnRetry.setVisibility(View.GONE);
        btnRetry.setText(retry);
    }
}
