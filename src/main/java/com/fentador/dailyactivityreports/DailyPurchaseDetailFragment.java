/*
 * Shows a paged list of purchase records for a date range in one of three modes, chosen by the
 * TYPE argument: "1" gives purchase orders, "2" purchase returns, and anything else purchase
 * inwards. The extra_is_customer_report intent flag picks the data source and the adapter.
 * onCreateView reads the arguments and intent extras, then onViewCreated runs initViews, which
 * binds the views, works out the date range and starts the first load through loadPurchaseList
 * (customer report) or loadDailyReport (otherwise). Both loaders enqueue under the tag
 * "get_purchase" and parse the response's JSON array with Gson. They build their adapter on the
 * first success and afterwards replace or append rows, keeping baseResponse and isLoading as the
 * paging state that onLoadMoreRequested and onRefresh read. Tapping a row opens
 * CreatePurchaseOrderActivity, CreatePurchaseReturnActivity or CreatePurchaseInwardActivity with
 * that row's id, and onDestroyView cancels any pending "get_purchase" call.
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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.digi.Button;
import com.digi.TextView;
import com.digi.StringUtils;
import com.google.gson.Gson;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.GetPurchaseInwardRequest;
import com.fentador.api.request.GetPurchaseReturnListRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.api.response.Page;
import com.fentador.goodsreturn.CreatePurchaseReturnActivity;
import com.fentador.logging.Logger;
import com.fentador.model.DesignWisePurchaseModel;
import com.fentador.model.PurchaseModel;
import com.fentador.purcahseinward.CreatePurchaseInwardActivity;
import com.fentador.purcahseinward.PurchaseInwardAdapter2;
import com.fentador.purchaseorder.CreatePurchaseOrderActivity;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;

/**
 * Receives pull-to-refresh events as OnRefreshListener and end-of-list events as
 * RequestLoadMoreListener. Which of the two adapters and data lists a load uses depends on
 * isCustomerReport, which is set in onCreateView before any load starts.
 */
public final class DailyPurchaseDetailFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Upper bound of the report range. initViews sets it from extra_bill_date when that parses to
     * a value above zero, and otherwise from AppUtils.getDayStartMillis(1). It is passed to every
     * list request in both modes.
     */
    private long endDate;
    private Button btnRetry;
    private LinearLayout lnrError;
    private RecyclerView mRecyclerView;
    private ProgressBar progress;
    private TextView txtError;
    private TextView txtErrorMsg;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Adapter for customer-report mode, built by the first successful loadPurchaseList response
     * and attached to mRecyclerView there. While it is null, the next response is treated as the
     * first load and creates it; once set, later responses either replace its rows or append to
     * them.
     */
    private PurchaseInwardAdapter2 purchaseAdapter;
    /**
     * Adapter for the daily report, built by the first successful loadDailyReport response. While
     * it is null, the next response is treated as the first load and creates it over
     * dailyDataList; after that, responses replace or append rows.
     */
    private DesignWisePurchaseAdapter dailyAdapter;
    /**
     * Request code passed to startActivityForResult by every row click handler. The anonymous
     * listeners read it through the static getRequestCode.
     */
    private final int requestCode = 26;
    /**
     * True when the TYPE argument equals "1", ignoring case. It selects the purchase-order
     * endpoint, empty-state text and icon, and CreatePurchaseOrderActivity as the row target.
     */
    private boolean isPurchaseOrderMode;
    /**
     * True when TYPE equals "2", ignoring case; it selects the purchase-return endpoint, texts and
     * screen. When both flags are false, every branch falls through to purchase inwards.
     */
    private boolean isPurchaseReturnMode;
    /**
     * Set when a request is enqueued and cleared in its callback. onLoadMoreRequested() and onRefresh read it so
     * they do not start a second load over one in flight.
     */
    private boolean isLoading;
    /**
     * Rows backing the daily adapter at creation and after a refresh. After each daily response,
     * its size decides the error panel: 0 rows shows lnrError, any rows hide it. After an
     * ErrorResponse, a size of 0 is also what lets the server message replace the list.
     */
    private final java.util.ArrayList<DesignWisePurchaseModel> dailyDataList = new java.util.ArrayList<>();
    /**
     * The last successful response. onLoadMoreRequested() takes the next page cursor (nextPage plus datetime) from
     * it, and null means no page has loaded yet, so no more pages are requested.
     */
    private BaseResponse baseResponse;
    /**
     * Last search text given to a loader. onRetryClick, onRefresh and onLoadMoreRequested pass it
     * back, so one value runs through all reloads and pages.
     */
    private String searchText = "";
    /**
     * Read from extra_is_customer_report in onCreateView. True routes initial loads, retries,
     * refreshes and paging to loadPurchaseList and purchaseAdapter; false routes them to
     * loadDailyReport and dailyAdapter.
     */
    private boolean isCustomerReport;
    /**
     * Filled from extra_id only outside customer-report mode and sent to each of the three daily
     * report endpoints. It stays empty in customer-report mode.
     */
    private String orderId = "";
    /**
     * Raw TYPE argument; both mode flags are derived from it once in onCreateView.
     */
    private String type = "";
    /**
     * Sent as the customer filter to each customer-report endpoint. It is "0" unless extra_id is
     * present in customer-report mode.
     */
    private String customerId = "0";
    /**
     * Lower bound of the report range. initViews sets it from extra_date when that parses above
     * zero, else from AppUtils.getDayStartMillis(0). It is sent to every request alongside
     * endDate.
     */
    private long startDate;
    /**
     * Empty unless extra_org_id is non-empty. Only the purchase-inward customer request uses it,
     * inside GetPurchaseInwardRequest.
     */
    private String orgId = "";
    /**
     * Parsed from extra_index in daily mode and sent unchanged with every daily report request,
     * including paged ones. The position within the results comes from the nextPage and datetime
     * cursor, not from this value.
     */
    private int page;
    /**
     * Rows backing purchaseAdapter at creation and after a refresh. Its size decides whether
     * lnrError shows after a customer-report response.
     */
    private final java.util.ArrayList<PurchaseModel> purchaseDataList = new java.util.ArrayList<>();
    /**
     * Map emptied by clearCache when the view is destroyed. While it is null, clearCache has
     * nothing to clear.
     */
    private HashMap cache;

    /**
     * Runs from onViewCreated, so getView() already returns the inflated layout. It binds views by
     * id, wires refresh and retry, works out the date range and starts the first load. The date
     * extras must be present and numeric: Long.parseLong throws NumberFormatException on a null or
     * non-numeric string before any request is made.
     */
    private final void initViews() {
        Activity activity = getActivity();
        activity.getIntent().getBooleanExtra("extra_order_by", false);

        ((LinearLayout) this.getView().findViewById(2131297974)).setVisibility(8);
        mSwipeRefreshLayout = this.getView().findViewById(2131299065);
        mRecyclerView = this.getView().findViewById(2131298867);
        lnrError = this.getView().findViewById(2131298028);
        btnRetry = this.getView().findViewById(2131296632);
        txtError = this.getView().findViewById(2131299497);
        txtErrorMsg = this.getView().findViewById(2131299498);
        RelativeLayout rlPlaceOrder = this.getView().findViewById(2131298739);
        progress = this.getView().findViewById(2131298599);
        Button btnApply = this.getView().findViewById(2131296509);
        // The fragment itself handles the swipe, so each pull runs onRefresh.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Spinner colours cycle through these four resources in order.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Made visible before the first request. The loader callbacks hide it again, and while it
        // is visible onRefresh treats a full load as still running and ignores the swipe.
        progress.setVisibility(View.VISIBLE);

        // A positive extra_date is used as the start. For example, "5000" gives startDate 5000,
        // while "0" or a negative value falls back to getDayStartMillis(0).
        String dateExtra = getActivity().getIntent().getStringExtra("extra_date");
        startDate = Long.parseLong(dateExtra) > 0L ? Long.parseLong(getActivity().getIntent().getStringExtra("extra_date")) : com.fentador.utils.AppUtils.getDayStartMillis(0);
        String billDateExtra = getActivity().getIntent().getStringExtra("extra_bill_date");
        // Same rule for the end of the range: a positive extra_bill_date is used as is, otherwise
        // getDayStartMillis(1).
        endDate = Long.parseLong(billDateExtra) > 0L ? Long.parseLong(getActivity().getIntent().getStringExtra("extra_bill_date")) : com.fentador.utils.AppUtils.getDayStartMillis(1);
        // Retry goes through onRetryClick, which reloads only when the button label matches
        // try_again.
        this.btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                DailyPurchaseDetailFragment.this.onRetryClick();
            }
        });
        // First load: a null page and null datetime request the first page, and refresh true means
        // a missing network shows the no-connectivity panel instead of sending a request.
        if (isCustomerReport) {
            this.loadPurchaseList(this.searchText, null, null, true);
        } else {
            this.loadDailyReport(this.searchText, null, null, true);
        }

        String noOrderText = this.getString(R.string.no_purchase_order_found);
        String retryText = this.getString(R.string.try_again);
        // Fills the empty-state texts with the purchase-order defaults and hides the retry button.
        // Whether lnrError is visible is decided by the callbacks, not here.
        this.showEmptyState(noOrderText, "", R.drawable.ic_purchase_order_blank_state, retryText);
    }

    /**
     * Ends paging on the adapter that matches the current mode. loadMoreEnd marks the list as
     * finished and setEnableLoadMore(false) turns load-more off. If that adapter has not been
     * built yet, nothing happens.
     */
    private final void stopLoadMore() {
        if (this.isCustomerReport) {
            if (this.purchaseAdapter != null) {
                purchaseAdapter.loadMoreEnd();
                purchaseAdapter.setEnableLoadMore(false);
            }
        } else if (this.dailyAdapter != null) {
            dailyAdapter.loadMoreEnd();
            dailyAdapter.setEnableLoadMore(false);
        }

    }

    /**
     * Adds a click handler to the daily adapter for the child view card_order_details. The mode
     * flags choose the target: purchase order master id or purchase return id under
     * DatabaseSchema.extraOrderId, or purchase master id under "extra_id". It expects dailyAdapter
     * to be non-null; the daily callback calls it only right after building the adapter.
     */
    private final void setupOrderClick() {
        dailyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.card_order_details) {
                    // Positions at or past the end of the adapter data are ignored, so the
                    // get(position) calls below cannot go out of range.
                    if (position < adapter.getData().size()) {
                        Intent intent;
                        // The order flag is checked first, then the return flag, and inward is the
                        // fallback. TYPE gives at most one of the two flags, so each row opens
                        // exactly one screen.
                        if (DailyPurchaseDetailFragment.this.isPurchaseOrder()) {
                            intent = new Intent(DailyPurchaseDetailFragment.this.getActivity(), CreatePurchaseOrderActivity.class);
                            intent.putExtra(com.fentador.utils.DatabaseSchema.extraOrderId, ((DesignWisePurchaseModel) DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this).getData().get(position)).getPurchaseOrderMasterid());
                            DailyPurchaseDetailFragment.this.startActivityForResult(intent, DailyPurchaseDetailFragment.getRequestCode(DailyPurchaseDetailFragment.this));
                        } else if (DailyPurchaseDetailFragment.this.isPurchaseReturn()) {
                            intent = new Intent(DailyPurchaseDetailFragment.this.getActivity(), CreatePurchaseReturnActivity.class);
                            intent.putExtra(com.fentador.utils.DatabaseSchema.extraOrderId, ((DesignWisePurchaseModel) DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this).getData().get(position)).getPurchaseReturnId());
                            DailyPurchaseDetailFragment.this.startActivityForResult(intent, DailyPurchaseDetailFragment.getRequestCode(DailyPurchaseDetailFragment.this));
                        } else {
                            intent = new Intent(DailyPurchaseDetailFragment.this.getActivity(), CreatePurchaseInwardActivity.class);
                            intent.putExtra("extra_id", ((DesignWisePurchaseModel) DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this).getData().get(position)).getPurchaseMasterId());
                            DailyPurchaseDetailFragment.this.startActivityForResult(intent, DailyPurchaseDetailFragment.getRequestCode(DailyPurchaseDetailFragment.this));
                        }
                    }
                }
            }
        });
    }

    /**
     * Same handler as setupOrderClick, but on purchaseAdapter with PurchaseModel rows, whose order
     * id getter is getPurchaseOrderMasterId. The customer callback calls it only after building
     * purchaseAdapter.
     */
    private final void setupPurchaseClick() {
        purchaseAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.card_order_details) {
                    // Ignores positions beyond the adapter data before indexing into it.
                    if (position < adapter.getData().size()) {
                        Intent intent;
                        if (DailyPurchaseDetailFragment.this.isPurchaseOrder()) {
                            intent = new Intent(DailyPurchaseDetailFragment.this.getActivity(), CreatePurchaseOrderActivity.class);
                            intent.putExtra(com.fentador.utils.DatabaseSchema.extraOrderId, ((PurchaseModel) DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this).getData().get(position)).getPurchaseOrderMasterId());
                            DailyPurchaseDetailFragment.this.startActivityForResult(intent, DailyPurchaseDetailFragment.getRequestCode(DailyPurchaseDetailFragment.this));
                        } else if (DailyPurchaseDetailFragment.this.isPurchaseReturn()) {
                            intent = new Intent(DailyPurchaseDetailFragment.this.getActivity(), CreatePurchaseReturnActivity.class);
                            intent.putExtra(com.fentador.utils.DatabaseSchema.extraOrderId, ((PurchaseModel) DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this).getData().get(position)).getPurchaseReturnId());
                            DailyPurchaseDetailFragment.this.startActivityForResult(intent, DailyPurchaseDetailFragment.getRequestCode(DailyPurchaseDetailFragment.this));
                        } else {
                            intent = new Intent(DailyPurchaseDetailFragment.this.getActivity(), CreatePurchaseInwardActivity.class);
                            intent.putExtra("extra_id", ((PurchaseModel) DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this).getData().get(position)).getPurchaseMasterId());
                            DailyPurchaseDetailFragment.this.startActivityForResult(intent, DailyPurchaseDetailFragment.getRequestCode(DailyPurchaseDetailFragment.this));
                        }
                    }
                }
            }
        });
    }

    /**
     * Accessors that the anonymous callbacks use to reach views and mode flags from outside the
     * fragment's own methods.
     */
    public final Button getBtnRetry() {
        return this.btnRetry;
    }

    public final LinearLayout getLnrError() {
        return this.lnrError;
    }

    public final RecyclerView getRecyclerView() {
        return this.mRecyclerView;
    }

    public final SwipeRefreshLayout getSwipeRefreshLayout() {
        return this.mSwipeRefreshLayout;
    }

    public final ProgressBar getProgress() {
        return this.progress;
    }

    public final TextView getTxtError() {
        return this.txtError;
    }

    public final TextView getTxtErrorMsg() {
        return this.txtErrorMsg;
    }

    public final boolean isPurchaseOrder() {
        return this.isPurchaseOrderMode;
    }

    public final boolean isPurchaseReturn() {
        return this.isPurchaseReturnMode;
    }

    public final boolean isCustomerReportMode() {
        return this.isCustomerReport;
    }

    /**
     * Reloads the first page only when the retry button currently reads the try_again string,
     * compared ignoring case; any other label makes the click do nothing. In the shown code, every
     * label set by showEmptyState, showNoConnectivity and the error paths is try_again.
     */
    public final void onRetryClick() {
        if (kotlin.text.StringsKt.equals(this.btnRetry.getText().toString(), this.getString(R.string.try_again), true)) {
            if (this.isCustomerReport) {
                this.loadPurchaseList(this.searchText, null, null, true);
            } else {
                this.loadDailyReport(this.searchText, null, null, true);
            }
        }

    }

    /**
     * Used when a refresh is requested without network. It replaces the panel title and icon with
     * the no-connectivity ones and makes lnrError visible. The list, the adapter and isLoading are
     * left as they were.
     */
    public final void showNoConnectivity() {
        this.btnRetry.setText(this.getString(R.string.try_again));
        this.txtError.setText(this.getString(R.string.no_connectivity));
        this.txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        this.lnrError.setVisibility(View.VISIBLE);
    }

    // Requests the next page when the list reaches its end.
    @Override
    public void onLoadMoreRequested() {
        // Pages only when no request is in flight and the last response carries a Page that
        // reports a next page. The cursor is that page's nextPage together with its datetime, and
        // refresh is false so the loader appends rows and skips the network check. Every other
        // case, including no successful response yet or a response without Page info, ends paging
        // through stopLoadMore.
        if (!this.isLoading && this.baseResponse != null) {
            if (this.baseResponse.hasPage()) {
                if (this.baseResponse.getPage().hasNextPage()) {
                    Long nextPage;
                    // Customer-report mode pages through loadPurchaseList; the daily report uses
                    // the same cursor with loadDailyReport.
                    if (this.isCustomerReport) {
                        nextPage = this.baseResponse.getPage().getNextPage();
                        this.loadPurchaseList(this.searchText, nextPage, this.baseResponse.getPage().getDatetime(), false);
                        return;
                    }

                    nextPage = this.baseResponse.getPage().getNextPage();
                    this.loadDailyReport(this.searchText, nextPage, this.baseResponse.getPage().getDatetime(), false);
                    return;
                }
            }
        }

        this.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // 0 is View.VISIBLE. A visible progress bar means a full load is already running, so the
        // swipe spinner is dismissed and no second request starts.
        if (this.progress.getVisibility() == 0) {
            this.mSwipeRefreshLayout.setRefreshing(false);
        } else {
            // Hides the list (8 is View.GONE) until the callback sets it visible again. An error
            // response makes it visible as well.
            this.mRecyclerView.setVisibility(8);
            if (this.isCustomerReport) {
                // refresh is true, so a successful response replaces the rows instead of appending
                // them.
                this.loadPurchaseList(this.searchText, null, null, true);
            } else {
                this.loadDailyReport(this.searchText, null, null, true);
            }
        }

    }

    @Override
    public void onDestroyView() {
        // Cancels pending requests under "get_purchase", the tag both loaders enqueue with, before
        // clearing the cache.
        super.onDestroyView();
        ApiClient.cancel("get_purchase");
        this.clearCache();
    }

    /**
     * Loads one page of the daily report. nextPage and dateTime are the paging cursor (both null
     * for the first page), and refresh decides whether the response replaces the rows or is
     * appended. Nothing happens when the fragment is detached. The network is checked only when
     * refresh is true, so a page request is always enqueued, while a refresh without network goes
     * to showNoConnectivity and sends nothing.
     */
    public final void loadDailyReport(String search, Long nextPage, Long dateTime, final boolean refresh) {
        Call call;
        if (this.getActivity() != null) {
            this.searchText = search;
            // Clears any swipe spinner at once; progress is the only indicator for a full reload.
            this.mSwipeRefreshLayout.setRefreshing(false);
            if (StringUtils.isNetworkAvailable(this.getActivity()) || !refresh) {
                // Turns load-more off during a refresh so that no page request can start while the
                // rows are being replaced.
                if (this.dailyAdapter != null && refresh) {
                    this.dailyAdapter.setEnableLoadMore(false);
                }

                // Marks a request as in flight. Both callback paths clear it again, including when
                // the JSON parse fails.
                this.isLoading = true;
                // Only full reloads show the progress bar; page loads leave it hidden.
                if (refresh) {
                    this.progress.setVisibility(View.VISIBLE);
                }

                // Hides the error panel and resets it to the purchase-order texts. The success
                // callback then sets the texts that match the mode.
                this.lnrError.setVisibility(8);
                String noOrderText = this.getString(R.string.no_purchase_order_found);
                String retryText = this.getString(R.string.try_again);
                this.showEmptyState(noOrderText, "", R.drawable.ic_purchase_order_blank_state, retryText);
                // The mode picks the endpoint. All three take the device id, the stored
                // key_auth_token value, page, orderId, the date range and the nextPage/dateTime
                // cursor, in that order.
                if (this.isPurchaseOrderMode) {
                    call = JobCardApplication.getApiClient().getDailyMaterialWisePurchaseOrderReport(com.fentador.utils.AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), this.page, this.orderId, this.startDate, this.endDate, nextPage, dateTime);
                } else if (this.isPurchaseReturnMode) {
                    call = JobCardApplication.getApiClient().getDailyMaterialWisePurchaseReturnReport(com.fentador.utils.AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), this.page, this.orderId, Long.valueOf(this.startDate), Long.valueOf(this.endDate), nextPage, dateTime);
                } else {
                    call = JobCardApplication.getApiClient().getDailyMaterialWisePurchaseInwardReport(com.fentador.utils.AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), this.page, this.orderId, Long.valueOf(this.startDate), Long.valueOf(this.endDate), nextPage, dateTime);
                }

                // Enqueued under "get_purchase" so that onDestroyView can cancel it. The callback
                // treats a non-null ErrorResponse as a failure and otherwise reads dataResponse.
                ApiClient.enqueue("get_purchase", call, new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse response, BaseResponse dataResponse) {
                        // Everything is skipped once the fragment is detached, because getString
                        // and the view updates need an attached fragment.
                        if (DailyPurchaseDetailFragment.this.getActivity() != null) {
                            // Makes the list visible again after onRefresh hid it, on both the
                            // error and the success path.
                            DailyPurchaseDetailFragment.this.getRecyclerView().setVisibility(0);
                            DailyPurchaseDetailFragment.this.getSwipeRefreshLayout().setRefreshing(false);
                            // Error path: hides progress, clears isLoading and turns load-more
                            // off, so reaching the end of the list does not retry. A swipe or the
                            // retry button has to start the next load.
                            if (response != null) {
                                DailyPurchaseDetailFragment.this.getProgress().setVisibility(8);
                                DailyPurchaseDetailFragment.this.isLoading = false;
                                if (DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this) != null) {
                                    DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this).setEnableLoadMore(false);
                                }

                                // The server message replaces the list only when no daily rows
                                // have loaded. With rows on screen, they stay and the error is not
                                // shown.
                                if (DailyPurchaseDetailFragment.getDailyDataList(DailyPurchaseDetailFragment.this).size() <= 0) {
                                    DailyPurchaseDetailFragment.this.getBtnRetry().setText(DailyPurchaseDetailFragment.this.getString(R.string.try_again));
                                    DailyPurchaseDetailFragment.this.getTxtError().setText(response.getMessage());
                                    DailyPurchaseDetailFragment.this.getLnrError().setVisibility(DailyPurchaseDetailFragment.getDailyDataList(DailyPurchaseDetailFragment.this).size() > 0 ? 8 : 0);
                                    DailyPurchaseDetailFragment.this.getTxtErrorMsg().setText("");
                                }
                            } else {
                                // Stored before parsing so the next onLoadMoreRequested() call sees this response's
                                // page info, even if parsing below fails.
                                DailyPurchaseDetailFragment.this.baseResponse = dataResponse;
                                // A fresh list for this response only. Depending on refresh and
                                // whether the adapter exists, it is either copied into
                                // dailyDataList or handed to the adapter.
                                ArrayList<DesignWisePurchaseModel> list = new ArrayList<>();
                                // A null dataResponse or null data skips parsing, but the code
                                // after the try still clears isLoading, hides progress and shows
                                // the empty state when no rows exist.
                                if (dataResponse != null && dataResponse.getData() != null) {
                                    Logger.logErrorTrace(dataResponse.toString());

                                    try {
                                        // getData() is turned into text with String.valueOf,
                                        // parsed as a JSON array, and each element is mapped to
                                        // DesignWisePurchaseModel with Gson. If the text is not an
                                        // array or an element is not an object, JSONException
                                        // skips the rest of the block and the adapter is left
                                        // untouched.
                                        JSONArray array = new JSONArray(String.valueOf(dataResponse.getData()));
                                        int length = array.length();

                                        for (int index = 0; index < length; ++index) {
                                            list.add(new Gson().fromJson(array.getJSONObject(index).toString(), DesignWisePurchaseModel.class));
                                        }

                                        DesignWisePurchaseAdapter reportAdapter;
                                        // No adapter yet means this is the first successful load.
                                        // The rows are added to dailyDataList and the adapter is
                                        // built over that list with the two mode flags.
                                        if (DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this) == null) {
                                            DailyPurchaseDetailFragment.getDailyDataList(DailyPurchaseDetailFragment.this).addAll(list);
                                            DailyPurchaseDetailFragment dailyPurchaseDetailFragment = DailyPurchaseDetailFragment.this;
                                            FragmentActivity activity = DailyPurchaseDetailFragment.this.getActivity();
                                            ArrayList<DesignWisePurchaseModel> dataList = DailyPurchaseDetailFragment.getDailyDataList(DailyPurchaseDetailFragment.this);
                                            boolean purchaseOrder = DailyPurchaseDetailFragment.this.isPurchaseOrder();
                                            boolean purchaseReturn = DailyPurchaseDetailFragment.this.isPurchaseReturn();
                                            dailyPurchaseDetailFragment.dailyAdapter = new DesignWisePurchaseAdapter(activity, dataList, purchaseOrder, purchaseReturn);
                                            DailyPurchaseDetailFragment.this.getRecyclerView().setAdapter(DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this));
                                            reportAdapter = DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this);
                                            // Turns paging on and registers the fragment as the
                                            // load-more listener on the RecyclerView, so
                                            // onLoadMoreRequested runs when the end of the list is
                                            // reached.
                                            reportAdapter.setEnableLoadMore(true);
                                            // The card_order_details handler is added only when
                                            // the first page had rows. The lnr_order_details
                                            // handler set further down is installed either way.
                                            if (DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this) != null) {
                                                reportAdapter = DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this);
                                                if (reportAdapter.getData().size() > 0) {
                                                    DailyPurchaseDetailFragment.setupOrderClickListener(DailyPurchaseDetailFragment.this);
                                                }
                                            }

                                            reportAdapter = DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this);
                                            reportAdapter.setOnLoadMoreListener(DailyPurchaseDetailFragment.this, DailyPurchaseDetailFragment.this.getRecyclerView());
                                            // On creation, a response without Page info ends
                                            // paging at once through onLoadComplete. With Page
                                            // info, the current load is marked complete and
                                            // onLoadMoreRequested later checks hasNextPage, so a
                                            // first page whose nextPage is 0 stops on the first
                                            // scroll to the end.
                                            if (DailyPurchaseDetailFragment.getBaseResponse(DailyPurchaseDetailFragment.this) != null) {
                                                BaseResponse currentResponse = DailyPurchaseDetailFragment.getBaseResponse(DailyPurchaseDetailFragment.this);
                                                if (!currentResponse.hasPage()) {
                                                    DailyPurchaseDetailFragment.onLoadComplete(DailyPurchaseDetailFragment.this);
                                                } else {
                                                    reportAdapter = DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this);
                                                    reportAdapter.loadMoreComplete();
                                                }
                                            } else {
                                                reportAdapter = DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this);
                                                reportAdapter.loadMoreComplete();
                                            }

                                            reportAdapter = DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this);
                                            // Row handler for the child view lnr_order_details. In
                                            // customer-report mode it reads rows from
                                            // purchaseAdapter, otherwise from dailyAdapter. In
                                            // both cases the mode flags pick the screen and which
                                            // id is sent, with the same key rules as
                                            // setupOrderClick.
                                            reportAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                                @Override
                                                public final void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                                    if (view.getId() == R.id.lnr_order_details) {
                                                        // Positions beyond the adapter data are ignored
                                                        // before any get(position).
                                                        if (position < adapter.getData().size()) {
                                                            Intent intent;
                                                            if (DailyPurchaseDetailFragment.this.isCustomerReportMode()) {
                                                                if (DailyPurchaseDetailFragment.this.isPurchaseOrder()) {
                                                                    intent = new Intent(DailyPurchaseDetailFragment.this.getActivity(), CreatePurchaseOrderActivity.class);
                                                                    intent.putExtra(com.fentador.utils.DatabaseSchema.extraOrderId, ((PurchaseModel) DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this).getData().get(position)).getPurchaseOrderMasterId());
                                                                    DailyPurchaseDetailFragment.this.startActivityForResult(intent, DailyPurchaseDetailFragment.getRequestCode(DailyPurchaseDetailFragment.this));
                                                                } else if (DailyPurchaseDetailFragment.this.isPurchaseReturn()) {
                                                                    intent = new Intent(DailyPurchaseDetailFragment.this.getActivity(), CreatePurchaseReturnActivity.class);
                                                                    intent.putExtra(com.fentador.utils.DatabaseSchema.extraOrderId, ((PurchaseModel) DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this).getData().get(position)).getPurchaseReturnId());
                                                                    DailyPurchaseDetailFragment.this.startActivityForResult(intent, DailyPurchaseDetailFragment.getRequestCode(DailyPurchaseDetailFragment.this));
                                                                } else {
                                                                    intent = new Intent(DailyPurchaseDetailFragment.this.getActivity(), CreatePurchaseInwardActivity.class);
                                                                    intent.putExtra("extra_id", ((PurchaseModel) DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this).getData().get(position)).getPurchaseMasterId());
                                                                    DailyPurchaseDetailFragment.this.startActivityForResult(intent, DailyPurchaseDetailFragment.getRequestCode(DailyPurchaseDetailFragment.this));
                                                                }
                                                            } else if (DailyPurchaseDetailFragment.this.isPurchaseOrder()) {
                                                                intent = new Intent(DailyPurchaseDetailFragment.this.getActivity(), CreatePurchaseOrderActivity.class);
                                                                intent.putExtra(com.fentador.utils.DatabaseSchema.extraOrderId, ((DesignWisePurchaseModel) DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this).getData().get(position)).getPurchaseOrderMasterid());
                                                                DailyPurchaseDetailFragment.this.startActivityForResult(intent, DailyPurchaseDetailFragment.getRequestCode(DailyPurchaseDetailFragment.this));
                                                            } else if (DailyPurchaseDetailFragment.this.isPurchaseReturn()) {
                                                                intent = new Intent(DailyPurchaseDetailFragment.this.getActivity(), CreatePurchaseReturnActivity.class);
                                                                intent.putExtra(com.fentador.utils.DatabaseSchema.extraOrderId, ((DesignWisePurchaseModel) DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this).getData().get(position)).getPurchaseReturnId());
                                                                DailyPurchaseDetailFragment.this.startActivityForResult(intent, DailyPurchaseDetailFragment.getRequestCode(DailyPurchaseDetailFragment.this));
                                                            } else {
                                                                intent = new Intent(DailyPurchaseDetailFragment.this.getActivity(), CreatePurchaseInwardActivity.class);
                                                                intent.putExtra("extra_id", ((DesignWisePurchaseModel) DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this).getData().get(position)).getPurchaseMasterId());
                                                                DailyPurchaseDetailFragment.this.startActivityForResult(intent, DailyPurchaseDetailFragment.getRequestCode(DailyPurchaseDetailFragment.this));
                                                            }
                                                        }
                                                    }

                                                }
                                            });
                                        } else {
                                            Page currentPage;
                                            // Later responses: a refresh clears the adapter data
                                            // and dailyDataList, refills dailyDataList with this
                                            // page and passes the page to setNewData. A page load
                                            // appends it with addData.
                                            if (refresh) {
                                                reportAdapter = DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this);
                                                reportAdapter.getData().clear();
                                                DailyPurchaseDetailFragment.getDailyDataList(DailyPurchaseDetailFragment.this).clear();
                                                DailyPurchaseDetailFragment.getDailyDataList(DailyPurchaseDetailFragment.this).addAll(list);
                                                reportAdapter = DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this);
                                                reportAdapter.setNewData(list);
                                            } else {
                                                reportAdapter = DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this);
                                                reportAdapter.addData((Collection) list);
                                            }

                                            // Paging stops when the cursor's nextPage is 0. For
                                            // example, nextPage 0 calls onLoadComplete, which ends
                                            // load-more, while nextPage 3 calls loadMoreComplete
                                            // so the next scroll to the end asks
                                            // onLoadMoreRequested for page 3. A response without
                                            // Page info only completes the current load.
                                            if (DailyPurchaseDetailFragment.getBaseResponse(DailyPurchaseDetailFragment.this) != null) {
                                                BaseResponse currentResponse = DailyPurchaseDetailFragment.getBaseResponse(DailyPurchaseDetailFragment.this);
                                                if (currentResponse.hasPage()) {
                                                    currentResponse = DailyPurchaseDetailFragment.getBaseResponse(DailyPurchaseDetailFragment.this);
                                                    currentPage = currentResponse.getPage();
                                                    if (currentPage.getNextPage() == 0L) {
                                                        DailyPurchaseDetailFragment.onLoadComplete(DailyPurchaseDetailFragment.this);
                                                    } else {
                                                        reportAdapter = DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this);
                                                        reportAdapter.loadMoreComplete();
                                                    }
                                                } else {
                                                    reportAdapter = DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this);
                                                    reportAdapter.loadMoreComplete();
                                                }
                                            } else {
                                                reportAdapter = DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this);
                                                reportAdapter.loadMoreComplete();
                                            }
                                        }
                                    } catch (JSONException exception) {
                                        exception.printStackTrace();
                                    }
                                }

                                // Cleared on every successful response, whether or not parsing
                                // worked, so the next refresh or page request is not blocked.
                                DailyPurchaseDetailFragment.this.isLoading = false;
                                DailyPurchaseDetailFragment fragment;
                                String emptyText;
                                String retryText;
                                // Empty-state text and icon follow the mode, checked in the same
                                // order as the endpoint choice: purchase order, purchase return,
                                // then inward.
                                if (DailyPurchaseDetailFragment.this.isPurchaseOrder()) {
                                    fragment = DailyPurchaseDetailFragment.this;
                                    emptyText = DailyPurchaseDetailFragment.this.getString(R.string.no_purchase_order_found);
                                    retryText = DailyPurchaseDetailFragment.this.getString(R.string.try_again);
                                    fragment.showEmptyState(emptyText, "", R.drawable.ic_purchase_order_blank_state, retryText);
                                } else if (DailyPurchaseDetailFragment.this.isPurchaseReturn()) {
                                    fragment = DailyPurchaseDetailFragment.this;
                                    emptyText = DailyPurchaseDetailFragment.this.getString(R.string.no_purchase_return);
                                    retryText = DailyPurchaseDetailFragment.this.getString(R.string.try_again);
                                    fragment.showEmptyState(emptyText, "", R.drawable.ic_purchase_return_blank_state, retryText);
                                } else {
                                    fragment = DailyPurchaseDetailFragment.this;
                                    emptyText = DailyPurchaseDetailFragment.this.getString(R.string.no_inward_found);
                                    retryText = DailyPurchaseDetailFragment.this.getString(R.string.try_again);
                                    fragment.showEmptyState(emptyText, "", R.drawable.ic_blank_state_purchase_inward, retryText);
                                }

                                // Hides progress and shows the panel only when dailyDataList is
                                // empty. For example, an empty first page leaves size 0, so
                                // lnrError appears with the mode's empty text, while a first page
                                // of 5 rows hides it.
                                DailyPurchaseDetailFragment.this.getProgress().setVisibility(8);
                                DailyPurchaseDetailFragment.this.getLnrError().setVisibility(DailyPurchaseDetailFragment.getDailyDataList(DailyPurchaseDetailFragment.this).size() > 0 ? 8 : 0);
                            }
                        }
                    }
                });
            } else {
                // A refresh without network makes no request and shows the no-connectivity panel.
                // isLoading is not set, so paging is not blocked.
                this.showNoConnectivity();
            }
        }
    }

    /**
     * Empties the cache map if one exists; called from onDestroyView after the pending request is
     * cancelled.
     */
    public void clearCache() {
        HashMap viewCache = this.cache;
        if (viewCache != null) {
            viewCache.clear();
        }

    }

    /**
     * Inflates freg_jobslip_list and reads the mode, ids and flags before initViews uses them.
     * onViewCreated runs only after this returns, so these fields are set before the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.freg_jobslip_list, container, false);
        ButterKnife.bind(this, view);
        // Without arguments, both mode flags stay false, which means purchase-inward mode.
        if (this.getArguments() != null) {
            Bundle arguments = this.getArguments();
            this.type = arguments.getString("TYPE");
            // Case-insensitive match on the raw TYPE. For example, "1" sets the order flag, "2"
            // sets the return flag, and "3" or a missing value sets neither.
            this.isPurchaseOrderMode = kotlin.text.StringsKt.equals(this.type, "1", true);
            this.isPurchaseReturnMode = kotlin.text.StringsKt.equals(this.type, "2", true);
        }

        Activity activity = this.getActivity();
        // An empty or missing extra_org_id leaves orgId as the empty string.
        if (!StringUtils.isEmpty(activity.getIntent().getStringExtra("extra_org_id"))) {
            this.orgId = this.getActivity().getIntent().getStringExtra("extra_org_id");
        } else {
            this.orgId = "";
        }

        this.isCustomerReport = this.getActivity().getIntent().getBooleanExtra("extra_is_customer_report", false);
        // extra_id is the customer id in customer-report mode and the order id otherwise. In the
        // daily case extra_index must also be present and numeric, because Integer.parseInt throws
        // NumberFormatException on null or non-digits.
        if (this.getActivity().getIntent().getStringExtra("extra_id") != null) {
            if (this.isCustomerReport) {
                this.customerId = this.getActivity().getIntent().getStringExtra("extra_id");
            } else {
                this.orderId = this.getActivity().getIntent().getStringExtra("extra_id");
                String index = this.getActivity().getIntent().getStringExtra("extra_index");
                this.page = Integer.parseInt(index);
            }
        }

        return view;
    }

    /**
     * initViews runs here because it finds every view through getView(), which returns the layout
     * only after onCreateView has returned it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews();
    }

    /**
     * Customer-report counterpart of loadDailyReport. It follows the same detach check, network
     * rule, isLoading handling, paging cursor and refresh-or-append logic, but uses PurchaseModel
     * rows, purchaseDataList and purchaseAdapter. Requests are scoped by customerId and the date
     * range rather than by orderId and page.
     */
    public final void loadPurchaseList(String search, Long nextPage, Long dateTime, final boolean refresh) {
        Call call;
        if (this.getActivity() != null) {
            this.searchText = search;
            this.mSwipeRefreshLayout.setRefreshing(false);
            // Only refreshes check the network; page requests go out regardless.
            if (StringUtils.isNetworkAvailable(this.getActivity()) || !refresh) {
                if (this.purchaseAdapter != null && refresh) {
                    this.purchaseAdapter.setEnableLoadMore(false);
                }

                // Set before enqueuing so onLoadMoreRequested and further page requests wait for
                // this callback.
                this.isLoading = true;
                if (refresh) {
                    this.progress.setVisibility(View.VISIBLE);
                }

                // Hides the panel and resets it to the purchase-order defaults until the callback
                // sets the mode's texts.
                this.lnrError.setVisibility(8);
                String noOrderText = this.getString(R.string.no_purchase_order_found);
                String retryText = this.getString(R.string.try_again);
                this.showEmptyState(noOrderText, "", R.drawable.ic_purchase_order_blank_state, retryText);
                // The literal filters ("1,2,3,4", 0 and the empty strings) and the request objects
                // are sent exactly as written. Each endpoint takes the cursor, customerId and the
                // date range at different argument positions.
                if (this.isPurchaseOrderMode) {
                    call = JobCardApplication.getApiClient().getPurchaseOrderList(com.fentador.utils.AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), "", "1,2,3,4", nextPage, dateTime, this.customerId, 0, this.startDate, this.endDate);
                } else if (this.isPurchaseReturnMode) {
                    call = JobCardApplication.getApiClient().getGoodsReturnList(com.fentador.utils.AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), new GetPurchaseReturnListRequest("", ""), this.customerId, 0, 0, "", this.startDate, this.endDate, nextPage, dateTime);
                } else {
                    call = JobCardApplication.getApiClient().getPurchaseInwardsList(com.fentador.utils.AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), new GetPurchaseInwardRequest("", this.orgId), "", "", 1, nextPage, dateTime, this.customerId, this.startDate, this.endDate, "");
                }

                // Shares the "get_purchase" tag with the daily loader, so onDestroyView cancels
                // either one.
                ApiClient.enqueue("get_purchase", call, new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse response, BaseResponse dataResponse) {
                        // Returns without changes once the fragment has been detached.
                        if (DailyPurchaseDetailFragment.this.getActivity() != null) {
                            DailyPurchaseDetailFragment.this.getRecyclerView().setVisibility(0);
                            DailyPurchaseDetailFragment.this.getSwipeRefreshLayout().setRefreshing(false);
                            // Error path: clears isLoading, turns load-more off and shows the
                            // server message only when purchaseDataList is still empty.
                            if (response != null) {
                                DailyPurchaseDetailFragment.this.getProgress().setVisibility(8);
                                DailyPurchaseDetailFragment.this.isLoading = false;
                                if (DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this) != null) {
                                    DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this).setEnableLoadMore(false);
                                }

                                if (DailyPurchaseDetailFragment.getPurchaseDataList(DailyPurchaseDetailFragment.this).size() <= 0) {
                                    DailyPurchaseDetailFragment.this.getBtnRetry().setText(DailyPurchaseDetailFragment.this.getString(R.string.try_again));
                                    DailyPurchaseDetailFragment.this.getTxtError().setText(response.getMessage());
                                    DailyPurchaseDetailFragment.this.getLnrError().setVisibility(DailyPurchaseDetailFragment.getPurchaseDataList(DailyPurchaseDetailFragment.this).size() > 0 ? 8 : 0);
                                    DailyPurchaseDetailFragment.this.getTxtErrorMsg().setText("");
                                }
                            } else {
                                // Stored before parsing so onLoadMoreRequested() reads this response's page info.
                                DailyPurchaseDetailFragment.this.baseResponse = dataResponse;
                                ArrayList<PurchaseModel> list = new ArrayList<>();
                                // Null data skips parsing; isLoading and the panel are still
                                // updated afterwards.
                                if (dataResponse != null && dataResponse.getData() != null) {
                                    Logger.logErrorTrace(dataResponse.toString());

                                    try {
                                        // Parses the data text as a JSON array and maps each
                                        // element to PurchaseModel with Gson. A JSONException
                                        // leaves the rows and the adapter unchanged.
                                        JSONArray array = new JSONArray(String.valueOf(dataResponse.getData()));
                                        int length = array.length();

                                        for (int index = 0; index < length; ++index) {
                                            list.add(new Gson().fromJson(array.getJSONObject(index).toString(), PurchaseModel.class));
                                        }

                                        PurchaseInwardAdapter2 listAdapter;
                                        // First successful load: the rows fill purchaseDataList
                                        // and the adapter is built over it with "4", then given
                                        // the order and return flags before being attached to the
                                        // list.
                                        if (DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this) == null) {
                                            DailyPurchaseDetailFragment.getPurchaseDataList(DailyPurchaseDetailFragment.this).addAll(list);
                                            DailyPurchaseDetailFragment dailyPurchaseDetailFragment = DailyPurchaseDetailFragment.this;
                                            FragmentActivity activity = DailyPurchaseDetailFragment.this.getActivity();
                                            ArrayList<PurchaseModel> dataList = DailyPurchaseDetailFragment.getPurchaseDataList(DailyPurchaseDetailFragment.this);
                                            dailyPurchaseDetailFragment.purchaseAdapter = new PurchaseInwardAdapter2(activity, dataList, "4");
                                            listAdapter = DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this);
                                            listAdapter.setOrderMode(DailyPurchaseDetailFragment.this.isPurchaseOrder());
                                            listAdapter = DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this);
                                            listAdapter.setReturnMode(DailyPurchaseDetailFragment.this.isPurchaseReturn());
                                            DailyPurchaseDetailFragment.this.getRecyclerView().setAdapter(DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this));
                                            // The card_order_details handler is added only when
                                            // the first page had rows.
                                            if (DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this) != null) {
                                                listAdapter = DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this);
                                                if (listAdapter.getData().size() > 0) {
                                                    DailyPurchaseDetailFragment.setupPurchaseClickListener(DailyPurchaseDetailFragment.this);
                                                }
                                            }

                                            listAdapter = DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this);
                                            // Turns paging on and registers the fragment, so
                                            // reaching the end of the list calls
                                            // onLoadMoreRequested.
                                            listAdapter.setEnableLoadMore(true);
                                            listAdapter = DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this);
                                            listAdapter.setOnLoadMoreListener(DailyPurchaseDetailFragment.this, DailyPurchaseDetailFragment.this.getRecyclerView());
                                            // On creation, a missing Page ends paging at once,
                                            // while a present Page only completes the current load
                                            // and leaves the hasNextPage check to
                                            // onLoadMoreRequested.
                                            if (DailyPurchaseDetailFragment.getBaseResponse(DailyPurchaseDetailFragment.this) != null) {
                                                BaseResponse currentResponse = DailyPurchaseDetailFragment.getBaseResponse(DailyPurchaseDetailFragment.this);
                                                if (!currentResponse.hasPage()) {
                                                    DailyPurchaseDetailFragment.onLoadComplete(DailyPurchaseDetailFragment.this);
                                                } else {
                                                    listAdapter = DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this);
                                                    listAdapter.loadMoreComplete();
                                                }
                                            } else {
                                                listAdapter = DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this);
                                                listAdapter.loadMoreComplete();
                                            }

                                            listAdapter = DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this);
                                            // lnr_order_details handler. In customer-report mode
                                            // it reads PurchaseModel rows from purchaseAdapter;
                                            // otherwise it reads DesignWisePurchaseModel rows from
                                            // dailyAdapter. The mode flags then pick the screen
                                            // and id.
                                            listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                                @Override
                                                public final void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                                    if (view.getId() == R.id.lnr_order_details) {
                                                        // Ignores positions past the end of the adapter
                                                        // data.
                                                        if (position < adapter.getData().size()) {
                                                            Intent intent;
                                                            if (DailyPurchaseDetailFragment.this.isCustomerReportMode()) {
                                                                if (DailyPurchaseDetailFragment.this.isPurchaseOrder()) {
                                                                    intent = new Intent(DailyPurchaseDetailFragment.this.getActivity(), CreatePurchaseOrderActivity.class);
                                                                    intent.putExtra(com.fentador.utils.DatabaseSchema.extraOrderId, ((PurchaseModel) DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this).getData().get(position)).getPurchaseOrderMasterId());
                                                                    DailyPurchaseDetailFragment.this.startActivityForResult(intent, DailyPurchaseDetailFragment.getRequestCode(DailyPurchaseDetailFragment.this));
                                                                } else if (DailyPurchaseDetailFragment.this.isPurchaseReturn()) {
                                                                    intent = new Intent(DailyPurchaseDetailFragment.this.getActivity(), CreatePurchaseReturnActivity.class);
                                                                    intent.putExtra(com.fentador.utils.DatabaseSchema.extraOrderId, ((PurchaseModel) DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this).getData().get(position)).getPurchaseReturnId());
                                                                    DailyPurchaseDetailFragment.this.startActivityForResult(intent, DailyPurchaseDetailFragment.getRequestCode(DailyPurchaseDetailFragment.this));
                                                                } else {
                                                                    intent = new Intent(DailyPurchaseDetailFragment.this.getActivity(), CreatePurchaseInwardActivity.class);
                                                                    intent.putExtra("extra_id", ((PurchaseModel) DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this).getData().get(position)).getPurchaseMasterId());
                                                                    DailyPurchaseDetailFragment.this.startActivityForResult(intent, DailyPurchaseDetailFragment.getRequestCode(DailyPurchaseDetailFragment.this));
                                                                }
                                                            } else if (DailyPurchaseDetailFragment.this.isPurchaseOrder()) {
                                                                intent = new Intent(DailyPurchaseDetailFragment.this.getActivity(), CreatePurchaseOrderActivity.class);
                                                                intent.putExtra(com.fentador.utils.DatabaseSchema.extraOrderId, ((DesignWisePurchaseModel) DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this).getData().get(position)).getPurchaseOrderMasterid());
                                                                DailyPurchaseDetailFragment.this.startActivityForResult(intent, DailyPurchaseDetailFragment.getRequestCode(DailyPurchaseDetailFragment.this));
                                                            } else if (DailyPurchaseDetailFragment.this.isPurchaseReturn()) {
                                                                intent = new Intent(DailyPurchaseDetailFragment.this.getActivity(), CreatePurchaseReturnActivity.class);
                                                                intent.putExtra(com.fentador.utils.DatabaseSchema.extraOrderId, ((DesignWisePurchaseModel) DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this).getData().get(position)).getPurchaseReturnId());
                                                                DailyPurchaseDetailFragment.this.startActivityForResult(intent, DailyPurchaseDetailFragment.getRequestCode(DailyPurchaseDetailFragment.this));
                                                            } else {
                                                                intent = new Intent(DailyPurchaseDetailFragment.this.getActivity(), CreatePurchaseInwardActivity.class);
                                                                intent.putExtra("extra_id", ((DesignWisePurchaseModel) DailyPurchaseDetailFragment.getDailyAdapter(DailyPurchaseDetailFragment.this).getData().get(position)).getPurchaseMasterId());
                                                                DailyPurchaseDetailFragment.this.startActivityForResult(intent, DailyPurchaseDetailFragment.getRequestCode(DailyPurchaseDetailFragment.this));
                                                            }
                                                        }
                                                    }

                                                }
                                            });
                                        } else {
                                            Page currentPage;
                                            // A refresh clears and refills purchaseDataList and
                                            // hands the page to setNewData; a page load appends it
                                            // with addData.
                                            if (refresh) {
                                                listAdapter = DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this);
                                                listAdapter.getData().clear();
                                                DailyPurchaseDetailFragment.getPurchaseDataList(DailyPurchaseDetailFragment.this).clear();
                                                DailyPurchaseDetailFragment.getPurchaseDataList(DailyPurchaseDetailFragment.this).addAll(list);
                                                listAdapter = DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this);
                                                listAdapter.setNewData(list);
                                            } else {
                                                listAdapter = DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this);
                                                listAdapter.addData((Collection) list);
                                            }

                                            // Same stop rule as the daily loader: nextPage 0 ends
                                            // paging, while any other value, such as 2, completes
                                            // this load and waits for the next end-of-list event.
                                            if (DailyPurchaseDetailFragment.getBaseResponse(DailyPurchaseDetailFragment.this) != null) {
                                                BaseResponse currentResponse = DailyPurchaseDetailFragment.getBaseResponse(DailyPurchaseDetailFragment.this);
                                                if (currentResponse.hasPage()) {
                                                    currentResponse = DailyPurchaseDetailFragment.getBaseResponse(DailyPurchaseDetailFragment.this);
                                                    currentPage = currentResponse.getPage();
                                                    if (currentPage.getNextPage() == 0L) {
                                                        DailyPurchaseDetailFragment.onLoadComplete(DailyPurchaseDetailFragment.this);
                                                    } else {
                                                        listAdapter = DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this);
                                                        listAdapter.loadMoreComplete();
                                                    }
                                                } else {
                                                    listAdapter = DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this);
                                                    listAdapter.loadMoreComplete();
                                                }
                                            } else {
                                                listAdapter = DailyPurchaseDetailFragment.getPurchaseAdapter(DailyPurchaseDetailFragment.this);
                                                listAdapter.loadMoreComplete();
                                            }
                                        }
                                    } catch (JSONException exception) {
                                        exception.printStackTrace();
                                    }
                                }

                                // Cleared after any successful response so the next page or
                                // refresh can start.
                                DailyPurchaseDetailFragment.this.isLoading = false;
                                DailyPurchaseDetailFragment fragment;
                                String emptyText;
                                String retryText;
                                // Mode-specific empty text and icon, in the same order as the
                                // endpoint choice.
                                if (DailyPurchaseDetailFragment.this.isPurchaseOrder()) {
                                    fragment = DailyPurchaseDetailFragment.this;
                                    emptyText = DailyPurchaseDetailFragment.this.getString(R.string.no_purchase_order_found);
                                    retryText = DailyPurchaseDetailFragment.this.getString(R.string.try_again);
                                    fragment.showEmptyState(emptyText, "", R.drawable.ic_purchase_order_blank_state, retryText);
                                } else if (DailyPurchaseDetailFragment.this.isPurchaseReturn()) {
                                    fragment = DailyPurchaseDetailFragment.this;
                                    emptyText = DailyPurchaseDetailFragment.this.getString(R.string.no_purchase_return);
                                    retryText = DailyPurchaseDetailFragment.this.getString(R.string.try_again);
                                    fragment.showEmptyState(emptyText, "", R.drawable.ic_purchase_return_blank_state, retryText);
                                } else {
                                    fragment = DailyPurchaseDetailFragment.this;
                                    emptyText = DailyPurchaseDetailFragment.this.getString(R.string.no_inward_found);
                                    retryText = DailyPurchaseDetailFragment.this.getString(R.string.try_again);
                                    fragment.showEmptyState(emptyText, "", R.drawable.ic_blank_state_purchase_inward, retryText);
                                }

                                // Hides progress and shows lnrError only when purchaseDataList has
                                // no rows.
                                DailyPurchaseDetailFragment.this.getProgress().setVisibility(8);
                                DailyPurchaseDetailFragment.this.getLnrError().setVisibility(DailyPurchaseDetailFragment.getPurchaseDataList(DailyPurchaseDetailFragment.this).size() > 0 ? 8 : 0);
                            }
                        }
                    }
                });
            } else {
                // A refresh without network sends nothing and shows the no-connectivity panel.
                this.showNoConnectivity();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. A result with that code and request code 34 reloads the daily
        // report from the first page with refresh true, replacing its rows; any other result
        // leaves the list unchanged.
        if (resultCode == -1 && requestCode == 34) {
            this.loadDailyReport(this.searchText, null, null, true);
        }

    }

    /**
     * Fills the error panel's title, top icon, message and button label, and hides the retry
     * button (8 is View.GONE). Callers decide whether lnrError itself is visible.
     */
    public final void showEmptyState(String error, String errorMesg, int icon, String btnTitle) {
        this.txtError.setText(error);
        this.txtError.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        this.txtErrorMsg.setText(errorMesg);
        this.btnRetry.setText(btnTitle);
        this.btnRetry.setVisibility(8);
    }

    /**
     * Static bridge that lets the anonymous callbacks end paging through the private stopLoadMore.
     */
    public static final void onLoadComplete(DailyPurchaseDetailFragment fragment) {
        fragment.stopLoadMore();
    }

    /**
     * Static accessors let the anonymous callbacks read private fields. Each returns the live
     * field, so a null adapter here means that mode has not loaded yet.
     */
    public static final DesignWisePurchaseAdapter getDailyAdapter(DailyPurchaseDetailFragment fragment) {
        return fragment.dailyAdapter;
    }

    public static final java.util.ArrayList getDailyDataList(DailyPurchaseDetailFragment fragment) {
        return fragment.dailyDataList;
    }

    public static final PurchaseInwardAdapter2 getPurchaseAdapter(DailyPurchaseDetailFragment fragment) {
        return fragment.purchaseAdapter;
    }

    /**
     * Returns the fixed request code that the row handlers pass to startActivityForResult.
     */
    public static final int getRequestCode(DailyPurchaseDetailFragment fragment) {
        return fragment.requestCode;
    }

    public static final java.util.ArrayList getPurchaseDataList(DailyPurchaseDetailFragment fragment) {
        return fragment.purchaseDataList;
    }

    /**
     * Returns the last successful response, or null before the first one. The callbacks read it
     * right after storing it to decide whether paging continues.
     */
    public static final BaseResponse getBaseResponse(DailyPurchaseDetailFragment fragment) {
        return fragment.baseResponse;
    }

    /**
     * Static bridge that lets the daily callback install the card_order_details handler.
     */
    public static final void setupOrderClickListener(DailyPurchaseDetailFragment fragment) {
        fragment.setupOrderClick();
    }

    /**
     * Static bridge that lets the customer callback install the card_order_details handler on
     * purchaseAdapter.
     */
    public static final void setupPurchaseClickListener(DailyPurchaseDetailFragment fragment) {
        fragment.setupPurchaseClick();
    }
}
