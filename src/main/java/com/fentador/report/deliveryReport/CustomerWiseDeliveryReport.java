/*
 * Shows a searchable, paged list of customers for a delivery report and opens a packing-slip list
 * for the customer whose row is tapped. The first load, swipe refresh, retry and debounced search
 * all call fetchReport with reset true, which replaces the rows. Load-more calls it with the next
 * page and datetime from the stored BaseResponse and appends the rows. The first successful
 * response builds the adapter over customerList, and later responses clear or extend the adapter's
 * data. Typed queries pass through a Timer that schedules a ReloadTask, which hands the fetch back
 * to the UI thread, and the loading flag holds off load-more while a request is in flight.
 */
package com.fentador.report.deliveryReport;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.digi.EditText;
import com.digi.StringUtils;
import com.google.gson.Gson;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnDismissListener;
import com.fentador.R;
import com.fentador.adapter.CustomerSelectionAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.api.response.Page;
import com.fentador.logging.Logger;
import com.fentador.model.CustomerModel;
import com.fentador.packingslip.PackingSlipListActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

public final class CustomerWiseDeliveryReport extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener, OnDismissListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Maps view ids to views for findViewCached; it is created lazily on the first lookup.
     */
    private HashMap viewCache;
    private ArrayList<CustomerModel> customerList;
    private CustomerSelectionAdapter adapter;
    /**
     * Fixed at 20; fetchReport never sends it to the API.
     */
    private final int pageSize;
    /**
     * The last successful response; its page's next page and datetime drive the next load-more
     * request.
     */
    private BaseResponse baseResponse;
    /**
     * Set true just before a request is enqueued and cleared in its callback, on both the error
     * and success paths.
     */
    private boolean loading;
    private Dialog progressDialog;
    /**
     * The last accepted query, which refresh, retry and load-more reuse; empty means the
     * unfiltered list.
     */
    private String searchText;
    /**
     * Replaced on every scheduleSearch because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    private Timer searchTimer;
    /**
     * Debounce delay in milliseconds, so a search fires 1.5 seconds after the last accepted
     * keystroke.
     */
    private final long searchDelayMs;

    public CustomerWiseDeliveryReport() {
        pageSize = 20;
        searchText = "";
        searchTimer = new Timer();
        searchDelayMs = 1500L;
    }
    /**
     * Static bridges to private members and fields; UiRunnable uses fetchReportFor to start a
     * reset fetch from outside the class.
     */
    public static final void fetchReportFor(CustomerWiseDeliveryReport report, String search, Long fromDate, Long toDate, boolean reset) {
        report.fetchReport(search, fromDate,toDate,  reset);
    }
    public static final ArrayList getCustomerList(CustomerWiseDeliveryReport report) {
        return report.customerList;}
    public static final int getPageSize(CustomerWiseDeliveryReport report) {
        return report.pageSize;
    }
    public static final void finishAdapterLoadFor(CustomerWiseDeliveryReport report) {
        report.finishAdapterLoad();
    }

    /**
     * The map is checked first, and findViewById runs only on a miss. A null result is stored too,
     * but get then returns null again, so an id missing from the layout is looked up anew on every
     * call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }


    /**
     * Showing stores a new dialog in progressDialog, and hiding dismisses whichever dialog was
     * stored last. Exceptions from either path are swallowed, so a dialog failure never breaks the
     * fetch flow that calls this.
     */
    private final void toggleProgress(boolean show) {
        try {
            if (show) {
                progressDialog = StringUtils.showProgressDialog(this,false);
            } else {
                StringUtils.dismissDialog(progressDialog);
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * Sets up swipe refresh and the list, starts the first unfiltered fetch, and wires the retry
     * button and row taps.
     */
    private final void initViews() {
        getIntent().getIntExtra("extra_design_id", 0);
        ((RelativeLayout) findViewCached(R.id.lnr_main)).setBackgroundColor(-1);
        // The list must exist before the fetch below, because the response callback reads its
        // size.
        this.customerList = new ArrayList<>();
        this.getIntent().getStringExtra("extra_date");
        this.getIntent().getStringExtra("extra_bill_date");
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) this.findViewCached(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        SwipeRefreshLayout swipeRefreshLayout2 = (SwipeRefreshLayout) findViewCached(R.id.swipeLayout);
        swipeRefreshLayout2.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.rv_karigar_report);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // The first load is a reset with no offset or datetime mark.
            fetchReport(searchText, null,null,true);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                CustomerWiseDeliveryReport.this.onRetryClick();

            }
        });

        RecyclerView recyclerView2 = (RecyclerView) findViewCached(R.id.rv_karigar_report);
        // A tap reads that row's CustomerModel from the adapter and passes its org id and name to
        // the packing-slip screen.
        recyclerView2.addOnItemTouchListener(
                new OnItemClickListener() {

                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent(CustomerWiseDeliveryReport.this, PackingSlipListActivity.class);
                        CustomerModel model = (CustomerModel) ((CustomerSelectionAdapter) adapter).getItem(position);
                        intent.putExtra("extra_id", model.getCustomerOrgId());
                        intent.putExtra("extra_name", model.getCustomerName());
                        CustomerWiseDeliveryReport report = CustomerWiseDeliveryReport.this;
                        // the page size value doubles as the request code
                        report.startActivityForResult(intent, CustomerWiseDeliveryReport.getPageSize(report));
                    }
                }
        );
    }

    /**
     * Ends load-more and turns it off so the adapter stops calling onLoadMoreRequested; before the
     * first response there is no adapter and nothing happens.
     */
    private final void finishAdapterLoad() {
        BaseQuickAdapter karigarDesignAdapter = this.adapter;
        if (karigarDesignAdapter != null) {
            karigarDesignAdapter.loadMoreEnd();
            BaseQuickAdapter karigarDesignAdapter2 = this.adapter;
            karigarDesignAdapter2.setEnableLoadMore(false);
        }
    }
    // Restarts the debounce timer so the report is fetched once typing pauses.
    private final void scheduleSearch(String searchText1) {
        // Cancelling drops any pending ReloadTask, so only the last query in a burst is fetched.
        // For example, "ab" then "abc" typed within 1.5 seconds fetches only "abc".
        Timer timer = this.searchTimer;
        timer.cancel();
        // This makes the inline bar visible now, so the reset fetch that follows skips the
        // blocking dialog.
        showLoadingState();
        this.searchTimer = new Timer();
        Timer timer2 = this.searchTimer;
        // The task fires on the timer's own background thread, not the UI thread.
        timer2.schedule(new ReloadTask(this, searchText1), this.searchDelayMs);
    }
    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        this.onBackPressed();
    }

    @Override
    public void onSpeechSearchClick() {
        // Request code 100 is matched in onActivityResult to read back the recognised speech.
        Intent intent1 = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        // If no app can handle speech recognition, the tap does nothing.
        try {
            this.startActivityForResult(intent1, 100);
        } catch (ActivityNotFoundException ignored1) {
        }
    }

    public final CustomerSelectionAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public void onLoadMoreRequested() {
        if (this.loading || this.baseResponse == null || !this.baseResponse.hasPage()
                || !this.baseResponse.getPage().hasNextPage()) {
            finishAdapterLoad();
        } else {
            fetchReport(searchText, baseResponse.getPage().getNextPage(), baseResponse.getPage().getDatetime(), false);
        }
    }

    /**
     * The values 8 and 0 are View.GONE and View.VISIBLE: the error panel and list are hidden and
     * the inline progress bar is shown.
     */
    public final void showLoadingState() {
        LinearLayout linearLayout = this.errorLayout;
        linearLayout.setVisibility(8);
        RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.rv_karigar_report);
        recyclerView.setVisibility(8);
        ProgressBar progressBar = (ProgressBar) findViewCached(R.id.progress);
        progressBar.setVisibility(0);
    }

    @Override
    public void onDismiss() {
        RelativeLayout relativeLayout = this.searchLayout;
        relativeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        if (!StringUtils.isNetworkAvailable(this)) {
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewCached(R.id.swipeLayout);
            swipeRefreshLayout.setRefreshing(false);
        } else {
            fetchReport(searchText,null,null,true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            switch (requestCode) {
                case 100:
                        ArrayList<String> stringBuilder = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                        this.searchEdit.setText(stringBuilder.get(0));
                        EditText it = this.searchEdit;
                        it.setSelection(String.valueOf(Objects.requireNonNull(it.getText())).length());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_karigar_report);
        this.bindViews();
        this.setTitleText(this.getString(R.string.customer_wise_delivery_report));
        this.setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
        this.setBackArrowIcon();
        this.bindErrorViews();
        this.initViews();
        this.bindSearchViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still queued under the tag that fetchReport uses.
        ApiClient.cancel("getCustomerOrderReport");
    }

    /**
     * Refetches only when the button caption equals the try_again string, ignoring case. The
     * captions set by the success path are the retry string.
     */
    public final void onRetryClick() {
        Button button = this.retryButton;
        if (StringsKt.equals(button.getText().toString(), this.getString(R.string.try_again), true)) {
            fetchReport(this.searchText, null, null, true);
        }

    }

    @Override
    public void onRightMenuClick(View view) {
        StringUtils.hideKeyboard(this);
        RelativeLayout relativeLayout = this.toolLayout;
        relativeLayout.setVisibility(View.GONE);
        RelativeLayout relativeLayout2 = this.searchLayout;
        relativeLayout2.setVisibility(View.VISIBLE);
        this.searchEdit.requestFocus();
        this.updateSearchClearState("");
        AppUtils.showKeyboard(this.searchEdit, this);
    }

    @Override
    protected void onStop() {
        // Cancelling here stops a pending debounced search from firing after the screen stops.
        Timer timer = this.searchTimer;
        if (timer != null) {
            timer.cancel();
        }
        super.onStop();
    }

    @Override
    public String onSearchTextChanged(String search) {
        this.updateSearchClearState(search);
        // A query equal to the current one, ignoring case, triggers nothing.
        if (StringsKt.equals(this.searchText, search, true)) {
            return search;
        } else {
            // Text of two or more characters that StringUtils.isNumeric does not flag is searched.
            // For example "ab" is scheduled, while "12" falls to the else branch, has a trimmed
            // length of 2 and is ignored, so searchText stays as it was.
            if (!StringUtils.isNumeric(search) && search.length() > 1) {
                this.searchText = search;
                this.scheduleSearch(this.searchText);
            } else {
                // a cleared or one-letter query reloads the full list
                String trimmed = search.trim();
                if (trimmed.length() <= 1) {
                    this.searchText = "";
                    this.scheduleSearch("");
                }
            }

            return search;
        }
    }

    /**
     * Accessors the response callback uses to read and update this activity's private state.
     */
    public static final BaseResponse getBaseResponse(CustomerWiseDeliveryReport report) {
        return report.baseResponse;    }

    public static final void setProgressVisible(CustomerWiseDeliveryReport report, boolean show) {
        report.toggleProgress(show);
    }
    public static final void setBaseResponse(CustomerWiseDeliveryReport report, BaseResponse response) {
        report.baseResponse = response;
    }
    public static final void setLoading(CustomerWiseDeliveryReport report, boolean isLoading) {
        report.loading = isLoading;
    }

    public final void setAdapter(CustomerSelectionAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * offset is the page to load and dateTimeMark is the page datetime from the previous response;
     * both are null on a reset. Without a network, a reset fetch shows the no-connectivity state,
     * while a load-more fetch goes ahead anyway.
     */
    private final void fetchReport(String search, Long offset,Long dateTimeMark, final boolean reset) {
        if (!StringUtils.isNetworkAvailable(this) && reset) {
            showNoConnectivity();
        } else {
            // Load-more is switched off during a reset, so scrolling cannot append rows while the
            // list is being replaced.
            if (this.adapter != null && reset) {
                BaseQuickAdapter karigarDesignAdapter = this.adapter;
                karigarDesignAdapter.setEnableLoadMore(false);
            }

            loading = true;
            // the blocking dialog is only shown when the inline progress bar is hidden
            toggleProgress(reset && ((ProgressBar) findViewCached(R.id.progress)).getVisibility() == View.GONE);
            // The request sends the device id, the stored auth token, the query, the paging values
            // and the stored role id. Its tag is what onDestroy cancels.
            ApiClient.enqueue("getCustomerOrderReport", JobCardApplication.getApiClient().getCustomerDeliveryReport(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), search, offset, dateTimeMark,PrefsStore.getIntOrZero("key_role_id")),new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse error, BaseResponse response) {
                    // Every outcome first clears all three progress indicators: the dialog, the
                    // inline bar and the swipe spinner.
                    toggleProgress(false);
                    ((ProgressBar) findViewCached(R.id.progress)).setVisibility(View.GONE);
                    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewCached(R.id.swipeLayout);
                    swipeRefreshLayout.setRefreshing(false);
                    // On error with rows already shown, the rows are kept and the method returns
                    // early, skipping the empty-state logic below. With no rows, the retry button
                    // and the error message are shown.
                    if (error != null) {
                        loading = false;
                        if (getAdapter() != null) {
                            BaseQuickAdapter karigarDesignAdapter = getAdapter();
                            karigarDesignAdapter.setEnableLoadMore(false);
                        }

                        ArrayList karigarDesignList = customerList;
                        if (karigarDesignList.size() > 0) {
                            return;
                        } else {
                            retryButton.setVisibility(View.VISIBLE);
                            TextView titleText = errorTitleText;
                            titleText.setText(error.getMessage());
                            TextView msgText = errorMessageText;
                            msgText.setText("");
                            LinearLayout errorLayout =  CustomerWiseDeliveryReport.this.errorLayout;
                            ArrayList tempList = customerList;
                            errorLayout.setVisibility(tempList.size() > 0 ? View.GONE : View.VISIBLE);
                        }
                    } else {
                        // Success hides the error views and stores the response before parsing, so
                        // the paging checks below and the next load-more read this page.
                        LinearLayout linearLayout = errorLayout;
                        linearLayout.setVisibility(View.GONE);
                        Button button = retryButton;
                        button.setVisibility(View.GONE);
                        setBaseResponse(CustomerWiseDeliveryReport.this, response);
                        ArrayList tempList = new ArrayList();
                        if (response != null && response.getData() != null) {
                            Logger.logInfo("" + response);
                            try {
                                // The data is treated as a JSON array, and each object is mapped
                                // to a CustomerModel with Gson. A JSONException is caught below,
                                // which leaves the rows as they were, but loading is still cleared
                                // afterwards.
                                String dataStr = response.getData().toString();
                                String karigarDesignJson = dataStr;
                                JSONArray jsonArray = new JSONArray(karigarDesignJson);

                                for(int iCtr = 0; iCtr < jsonArray.length(); ++iCtr) {
                                    CustomerModel model = new Gson().fromJson(jsonArray.getJSONObject(iCtr).toString(), CustomerModel.class);
                                    tempList.add(model);
                                }

                                // First response: the adapter is built over customerList itself,
                                // and load-more is attached and enabled. It then ends at once if
                                // the response has no page, or completes this round so scrolling
                                // can ask for more.
                                if (getAdapter() == null) {
                                    ArrayList karigarDesignList = customerList;
                                    karigarDesignList.addAll(tempList);

                                        CustomerWiseDeliveryReport TempContext =  CustomerWiseDeliveryReport.this;
                                        CustomerWiseDeliveryReport customerWiseDeliveryReport = CustomerWiseDeliveryReport.this;
                                        ArrayList tempList2 = customerList;
                                        TempContext.setAdapter(new CustomerDeliveryAdapter(customerWiseDeliveryReport, tempList2));
                                        RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.rv_karigar_report);
                                        recyclerView.setAdapter(CustomerWiseDeliveryReport.this.getAdapter());
                                        BaseQuickAdapter karigarDesignAdapter = getAdapter();
                                        karigarDesignAdapter.setOnLoadMoreListener(CustomerWiseDeliveryReport.this, (RecyclerView) findViewCached(R.id.rv_karigar_report));
                                        BaseQuickAdapter karigarDesignAdapter2 = getAdapter();
                                        karigarDesignAdapter2.setEnableLoadMore(true);
                                        if (CustomerWiseDeliveryReport.getBaseResponse(CustomerWiseDeliveryReport.this) != null) {
                                            BaseResponse baseResponse = CustomerWiseDeliveryReport.getBaseResponse(CustomerWiseDeliveryReport.this);
                                            if (!baseResponse.hasPage()) {
                                                finishAdapterLoadFor(CustomerWiseDeliveryReport.this);
                                            } else {
                                                BaseQuickAdapter karigarDesignAdapter3 = getAdapter();
                                                karigarDesignAdapter3.loadMoreComplete();
                                            }
                                        } else {
                                            BaseQuickAdapter karigarDesignAdapter3 = getAdapter();
                                            karigarDesignAdapter3.loadMoreComplete();
                                        }
                                } else {
                                    // A reset empties both the adapter data and customerList,
                                    // refills customerList, and hands the new rows to setNewData.
                                    if (reset) {
                                        BaseQuickAdapter karigarDesignAdapter = getAdapter();
                                        karigarDesignAdapter.getData().clear();
                                        ArrayList karigarDesignList = customerList;
                                        karigarDesignList.clear();
                                        ArrayList karigarDesignList0 = customerList;
                                        karigarDesignList0.addAll(tempList);
                                        BaseQuickAdapter karigarDesignAdapter1 = getAdapter();
                                        karigarDesignAdapter1.setNewData(tempList);
                                    } else {
                                        // Paged results are appended through the adapter.
                                        BaseQuickAdapter karigarDesignAdapter1 = getAdapter();
                                        karigarDesignAdapter1.addData(tempList);
                                    }

                                    // Without a page, or without a stored response, this round
                                    // completes and load-more stays open.
                                    if (CustomerWiseDeliveryReport.getBaseResponse(CustomerWiseDeliveryReport.this) != null) {
                                        BaseResponse baseResponse = CustomerWiseDeliveryReport.getBaseResponse(CustomerWiseDeliveryReport.this);
                                        if (!baseResponse.hasPage()) {
                                            BaseQuickAdapter karigarDesignAdapter1 = getAdapter();
                                            karigarDesignAdapter1.loadMoreComplete();
                                        } else {
                                            BaseResponse baseResponse2 = CustomerWiseDeliveryReport.getBaseResponse(CustomerWiseDeliveryReport.this);
                                            Page var2 = baseResponse2.getPage();
                                            // A next page of 0 marks the last page. For example,
                                            // with next page 3 the round completes and the next
                                            // scroll requests offset 3.
                                            if (var2.getNextPage() == 0L) {
                                                finishAdapterLoadFor(CustomerWiseDeliveryReport.this);
                                            } else {
                                                BaseQuickAdapter karigarDesignAdapter2 = getAdapter();
                                                karigarDesignAdapter2.loadMoreComplete();
                                            }
                                        }
                                    } else {
                                        BaseQuickAdapter karigarDesignAdapter1 = getAdapter();
                                        karigarDesignAdapter1.loadMoreComplete();
                                    }
                                }
                            } catch (JSONException var7) {
                                // A parse failure is only printed; no error state is shown for it.
                                var7.printStackTrace();
                            }
                        }

                        // Cleared after every success, even when parsing failed, so load-more can
                        // run again.
                        CustomerWiseDeliveryReport.setLoading( CustomerWiseDeliveryReport.this, false);
                        String trimmedSearch = search.trim();
                        // A trimmed query longer than two characters gets the search-hint state.
                        // Shorter queries get the no-report-found title with the retry button
                        // shown, so "abc" shows the hint and an empty query shows "not found".
                        if (trimmedSearch.length() > 2) {
                            showErrorState("", getString(R.string.search_by_customer_msg), R.drawable.ic_customer_wise_delivery_report_blank_state,getString(R.string.retry));
                        } else {
                            Button var17 = retryButton;
                            var17.setVisibility(View.VISIBLE);
                            showErrorState(getString(R.string.no_customer_delivery_report_found), "", R.drawable.ic_customer_wise_delivery_report_blank_state,getString(R.string.retry));
                        }

                        // Whatever showErrorState did to visibility, these lines set the list and
                        // the error panel from customerList size: the empty state appears only
                        // when customerList is empty.
                        RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.rv_karigar_report);
                        ArrayList karigarDesignList = customerList;
                        recyclerView.setVisibility(karigarDesignList.size() > 0 ? View.VISIBLE : View.GONE);
                        LinearLayout outLinearLayout = errorLayout;
                        ArrayList outlist = customerList;
                        outLinearLayout.setVisibility(outlist.size() > 0 ? View.GONE : View.VISIBLE);
                    }

                }
            });
        }
    }

}
