/*
 * Shows a daily purchase report as a paged, pull-to-refresh list whose three tabs switch between
 * order, inward and return figures drawn from the same rows. loadReport builds a Retrofit call for
 * the date range taken from the arguments, enqueues it under the tag "get_purchase_list", and on
 * success hands the response's data array to ReportLoadTask. That task parses each row into a
 * DesignWisePurchaseModel on a background thread and writes per-tab counts, quantities and amounts
 * into the fragment's fields. Its onPostExecute then creates or refreshes the adapter and calls
 * updateEmptyState and updateTotals. Tab clicks only change reportType and re-read those fields,
 * so they show whatever the last finished load produced. The single lnrError panel serves as blank
 * state, offline notice and server error display.
 */
package com.fentador.dailyactivityreports;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.gson.Gson;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.DesignWisePurchaseModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;

/**
 * Acts as both the swipe-refresh listener and the adapter's load-more listener, so both gestures
 * end up in loadReport: a refresh with reset true, a load-more with the next page of lastResponse.
 */
public class PurchaseOrderDailyReportFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(2131296457)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(2131298124)
    RecyclerView mRecyclerView;
    @BindView(2131296488)
    LinearLayout lnrError;
    @BindView(2131296489)
    RelativeLayout relMain;
    @BindView(2131296956)
    LinearLayout lnr_total_view;
    @BindView(2131298403)
    ProgressBar progress;

    @BindView(2131296357)
    Button btnRetry;
    @BindView(2131296590)
    View viewTotalHdr;
    @BindView(2131296588)
    View viewTotalData;
    @BindView(2131299854)
    TextView txtError;
    @BindView(2131299923)
    TextView txtErrorMsg;
    /**
     * These TextViews are not bound by ButterKnife; setupViews finds them inside viewTotalHdr,
     * viewTotalData and child_tab, so they stay null until setupViews has run.
     */
    TextView orderTotalHeader;
    TextView orderTotalItemHeader;
    TextView orderTotalQtyHeader;
    TextView orderTotalAmtHeader;
    TextView orderTabView;
    TextView inwardTabView;
    TextView returnTabView;
    TextView dataTotalCount;
    TextView dataTotalItems;
    TextView dataTotalQty;
    TextView dataTotalAmt;
    @BindView(2131298101)
    RelativeLayout rel_tab;
    @BindView(2131296591)
    View child_tab;


    /**
     * Created lazily by the first onPostExecute and reused afterwards, so it is null until a load
     * has succeeded; that is why most callers check it first.
     */
    private DailyPurchaseReportAdapter adapter;
    /**
     * Backing list handed to the adapter both at construction and through setNewData. It is
     * cleared only when a reset load succeeds, so later pages append to it.
     */
    private List<DesignWisePurchaseModel> purchaseModels = new ArrayList<>();
    private boolean isSupplierView;
    /**
     * True from the moment a request starts until it fails or ReportLoadTask finishes;
     * onLoadMoreRequested checks it so that two page requests cannot overlap.
     */
    private boolean isLoading;
    /**
     * Last successful response, stored even when its data is null; its page info supplies the next
     * page number and datetime for load-more.
     */
    private BaseResponse lastResponse;

    /**
     * Last text passed to loadReport. It is trimmed and sent to the server only when it is longer
     * than one character.
     */
    protected String searchText = "";

    /**
     * Filled by ReportLoadTask and read by updateTotals. The Count totals are distinct voucher
     * ids, Qty and Amt are sums over entries, and the Items totals depend on isSupplierView.
     */
    double totalOrderQty = 0,totalInwardQty=0,totalReturnQty=0,totalInwardAmt=0,totalReturnAmt=0,totalOrderAmt = 0,totalOrderItems=0,totalInwardItems=0,totalReturnItems=0,totalOrderCount=0,totalInwardCount=0,totalReturnCount=0;
    /**
     * Millisecond timestamps kept as strings. loadReport parses them with Long.parseLong, so they
     * must hold digits when a request is built.
     */
    protected String startDate = "",endDate="";
    /**
     * Selected tab, set by the tab listeners and read by showEmptyMessage, updateTotals and the
     * adapter. The listeners use 0 for orders, 1 for inward and 2 for returns.
     */
    protected int reportType = 0;
    /**
     * Raw entry counts for each tab, summed over all rows rather than deduplicated. loadReport
     * zeroes them before each request, and they decide whether a tab shows its blank state while
     * other tabs have rows.
     */
    private int orderCount = 0,inwardCount=0,returnCount=0;


    /**
     * onCreateView overwrites this value from the "IS_SUPPLIER_VIEW" argument, which defaults to
     * false, whenever arguments are present.
     */
    public void setSupplierView(boolean isSupplierView) {
        this.isSupplierView = isSupplierView;
    }

    @Override
    public void onRefresh() {
        // A visible progress bar means a load is already in flight, so the gesture only stops the
        // swipe spinner instead of starting a second request.
        if (progress.getVisibility() == View.VISIBLE) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            // Hides the list while the first page reloads; the response callback makes it visible
            // again.
            mRecyclerView.setVisibility(View.GONE);
            loadReport(searchText, null, null, true);
        }
    }

    /**
     * Retries only when the button reads try_again, the text set by showNoConnectivity and by the
     * error branch of loadReport. showErrorState sets the text to its btnTitle, which is empty in
     * every call here.
     */
    @OnClick(R.id.btn_retry)
    public void onRetryClick(View view) {
        if (btnRetry.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            loadReport(searchText, null, null, true);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the next page only when no request is running and the last response reports a
        // further page. The server's page datetime is passed back with the page number. In every
        // other case load-more is ended.
        if (!isLoading && lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {
            loadReport(searchText, lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
        } else {
            resetAdapter();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tag is the same one passed to ApiClient.enqueue in loadReport.
        ApiClient.cancel("get_purchase_list");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.freg_report_list, container, false);
        ButterKnife.bind(this, view);
        // Get the arguments bundle
        if (getArguments() != null) {
            // "TYPE" chooses the opening tab. When a date argument is missing, the range falls
            // back to AppUtils.getDayStartMillis(0) through AppUtils.getDayStartMillis(1).
            reportType = getArguments().getInt("TYPE");
            isSupplierView = getArguments().getBoolean("IS_SUPPLIER_VIEW", false);
            if (getArguments().getString("START_DATE") != null)
                startDate = getArguments().getString("START_DATE");
            else
                startDate = String.valueOf(AppUtils.getDayStartMillis(0));

            if (getArguments().getString("END_DATE") != null)
                endDate = getArguments().getString("END_DATE");
            else
                endDate = String.valueOf(AppUtils.getDayStartMillis(1));
        }

        if (Objects.requireNonNull(getActivity()).getIntent().getStringExtra("extra_id") != null) {
            String selectedOrderType = getActivity().getIntent().getStringExtra("extra_id");
            String selectedItem = getActivity().getIntent().getStringExtra("extra_design_id");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after ButterKnife has bound the views in onCreateView, which setupViews depends on.
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }


    /**
     * Called only from onPostExecute after the adapter exists. It picks the current tab's
     * blank-state text and icon, then shows lnrError when the list has rows but that tab has no
     * entries, or when the list is empty.
     */
    private void updateEmptyState() {
        if (getActivity() == null) return;
        if (reportType == 0) {
            lnrError.setVisibility(View.GONE);
            // The message is formatted with the host's dateText, so the host activity must be a
            // DailyReportActivity or the cast throws ClassCastException.
            showErrorState(String.format(getString(R.string.no_purchase_order_report_date), ((DailyReportActivity) getActivity()).dateText.getText().toString()), "", R.drawable.ic_purchase_order_blank_state, "");
            if (adapter != null && adapter.getData().size() > 0) {
                lnrError.setVisibility(orderCount == 0 ? View.VISIBLE : View.GONE);
            } else {
                lnrError.setVisibility(adapter.getData().size() == 0 && reportType == 0 ? View.VISIBLE : View.GONE);
            }
        } else if (reportType == 1) {
            lnrError.setVisibility(View.GONE);
            showErrorState(String.format(getString(R.string.no_purchase_inward_report_date), ((DailyReportActivity) getActivity()).dateText.getText().toString()), "", R.drawable.ic_blank_state_purchase_inward, "");
            if (adapter != null && adapter.getData().size() > 0) {
                lnrError.setVisibility(inwardCount == 0 ? View.VISIBLE : View.GONE);
            } else {
                lnrError.setVisibility(adapter.getData().size() == 0 && reportType == 1 ? View.VISIBLE : View.GONE);
            }
        } else if (reportType == 3) {
            lnrError.setVisibility(View.GONE);
            showErrorState(String.format(getString(R.string.no_purchase_return_report_date), ((DailyReportActivity) getActivity()).dateText.getText().toString()), "", R.drawable.ic_purchase_return_blank_state, "");
            if (adapter != null) {
                if (adapter != null && adapter.getData().size() > 0) {
                    lnrError.setVisibility(returnCount == 0 ? View.VISIBLE : View.GONE);
                } else {
                    if (adapter != null) {
                        lnrError.setVisibility(adapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
        // Keeps the adapter's tab in step with reportType before the totals row is redrawn.
        if (adapter != null) {
            adapter.setReportType(reportType);
        }
        updateTotals();

    }

    public void onErrorClick(View view) {
    }

    /**
     * The total-row TextViews are found before the first loadReport because onPostExecute later
     * writes into them through updateTotals. The tab TextViews are found after it, which is early
     * enough because the response arrives asynchronously.
     */
    private void setupViews() {
        boolean isInvoiceOrder = Objects.requireNonNull(getActivity()).getIntent().getBooleanExtra("extra_order_by", false);

        // The tab bar and the totals row start hidden; updateTotals shows the totals row once the
        // current tab has at least one voucher.
        rel_tab.setVisibility(View.GONE);
        orderTotalHeader = viewTotalHdr.findViewById(R.id.txt_cell1);
        orderTotalItemHeader = viewTotalHdr.findViewById(R.id.txt_total_item);
        orderTotalQtyHeader = viewTotalHdr.findViewById(R.id.txt_total_qty);
        orderTotalAmtHeader = viewTotalHdr.findViewById(R.id.txt_total_amt);


        dataTotalCount = viewTotalData.findViewById(R.id.txt_cell1);
        dataTotalItems = viewTotalData.findViewById(R.id.txt_total_item);
        dataTotalQty = viewTotalData.findViewById(R.id.txt_total_qty);
        dataTotalAmt = viewTotalData.findViewById(R.id.txt_total_amt);

        lnr_total_view.setVisibility(View.GONE);
        orderTotalHeader.setText(R.string.total_order_hdr);
        orderTotalItemHeader.setText(R.string.total_item);
        orderTotalQtyHeader.setText(R.string.total_qty);
        orderTotalAmtHeader.setText(R.string.total_amt);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Bottom padding is converted from 8 dp to pixels so that the last row is not flush
        // against the screen edge.
        mRecyclerView.setPadding(0, 0, 0, (int) StringUtils.dpToPx(getActivity(), 8));

        progress.setVisibility(View.VISIBLE);

        loadReport(searchText, null, null, true);

        orderTabView = child_tab.findViewById(R.id.txtview_tab1);
        inwardTabView = child_tab.findViewById(R.id.txtview_tab2);
        returnTabView = child_tab.findViewById(R.id.txtview_tab3);

        orderTabView.setText(getString(R.string.order_tab_title));
        inwardTabView.setText(getString(R.string.inward_title));
        returnTabView.setText(getString(R.string.return_title));
        returnTabView.setVisibility(View.VISIBLE);
        // Sets the blank-state text for the starting tab; lnrError itself stays hidden until a
        // load decides otherwise.
        showEmptyMessage();
        setupTabListeners();

    }


    /**
     * Zeroes all twelve totals. ReportLoadTask calls it before it sums the array it was given.
     */
    private void resetTotals() {
        totalOrderQty = 0;
        totalInwardQty = 0;
        totalReturnQty = 0;
        totalInwardAmt = 0;
        totalReturnAmt = 0;
        totalOrderAmt = 0;
        totalOrderItems = 0;
        totalInwardItems = 0;
        totalReturnItems = 0;
        totalOrderCount = 0;
        totalInwardCount = 0;
        totalReturnCount = 0;
    }

    /**
     * Used when no further page exists: it marks load-more as ended and disables it, so the
     * adapter stops asking.
     */
    private void resetAdapter() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * Each listener highlights its own tab and sets reportType, then shows that tab's blank
     * message. lnrError becomes visible if the list has rows but the tab has no entries, or if the
     * list is empty. Finally it redraws totals. No request is made, so the figures come from the
     * last load.
     */
    private void setupTabListeners() {
        orderTabView.setOnClickListener(view -> {
            if (getActivity() != null) {
                orderTabView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_text_blue));
                inwardTabView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                returnTabView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));

                orderTabView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                inwardTabView.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_text_blue));
                returnTabView.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_text_blue));

                reportType = 0;
                showErrorState(String.format(getString(R.string.no_purchase_order_report_date), ((DailyReportActivity) getActivity()).dateText.getText().toString()), "", R.drawable.ic_purchase_order_blank_state, "");
                lnrError.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.setReportType(reportType);
                    if (adapter.getData().size() > 0) {
                        lnrError.setVisibility(orderCount == 0 ? View.VISIBLE : View.GONE);
                    } else {
                        lnrError.setVisibility(adapter.getData().size() == 0 && reportType == 0 ? View.VISIBLE : View.GONE);
                    }
                }

                updateTotals();
            }

        });
        inwardTabView.setOnClickListener(view -> {
            if (getActivity() != null) {
                orderTabView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                inwardTabView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_text_blue));
                returnTabView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));

                orderTabView.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_text_blue));
                inwardTabView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                returnTabView.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_text_blue));
                reportType = 1;
                lnrError.setVisibility(View.GONE);
                showErrorState(String.format(getString(R.string.no_purchase_inward_report_date), ((DailyReportActivity) getActivity()).dateText.getText().toString()), "", R.drawable.ic_blank_state_purchase_inward, "");
                if (adapter != null) {
                    adapter.setReportType(reportType);

                    if (adapter.getData().size() > 0) {
                        lnrError.setVisibility(inwardCount == 0 ? View.VISIBLE : View.GONE);
                    } else {
                        lnrError.setVisibility(adapter.getData().size() == 0 && reportType == 1 ? View.VISIBLE : View.GONE);
                    }
                }
                updateTotals();
            }

        });
        returnTabView.setOnClickListener(view -> {
            if (getActivity() != null) {
                orderTabView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                inwardTabView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                returnTabView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dark_text_blue));

                orderTabView.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_text_blue));
                inwardTabView.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_text_blue));
                returnTabView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                // Returns use 2 here, which is the value updateTotals, showEmptyMessage and
                // onPostExecute treat as the return tab.
                reportType = 2;
                lnrError.setVisibility(View.GONE);
                showErrorState(String.format(getString(R.string.no_purchase_return_report_date), ((DailyReportActivity) getActivity()).dateText.getText().toString()), "", R.drawable.ic_purchase_return_blank_state, "");
                if (adapter != null) {
                    adapter.setReportType(reportType);
                    if (adapter != null && adapter.getData().size() > 0) {
                        lnrError.setVisibility(returnCount == 0 ? View.VISIBLE : View.GONE);
                    } else {
                        if (adapter != null) {
                            lnrError.setVisibility(adapter.getData().size() == 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                }
                updateTotals();
            }

        });
    }

    /**
     * Any reportType other than 1 or 2 falls through to the order message, so 0 and unknown values
     * look the same.
     */
    private void showEmptyMessage() {
        if (reportType == 1) {
            showErrorState(String.format(getString(R.string.no_purchase_inward_report_date), ((DailyReportActivity) getActivity()).dateText.getText().toString()), "", R.drawable.ic_blank_state_purchase_inward, "");
        } else if (reportType == 2) {
            showErrorState(String.format(getString(R.string.no_purchase_return_report_date), ((DailyReportActivity) getActivity()).dateText.getText().toString()), "", R.drawable.ic_purchase_return_blank_state, "");
        } else {
            showErrorState(String.format(getString(R.string.no_purchase_order_report_date), ((DailyReportActivity) getActivity()).dateText.getText().toString()), "", R.drawable.ic_purchase_order_blank_state, "");

        }
    }

    /**
     * Writes the selected tab's four totals and shows the totals row only when that tab has at
     * least one distinct voucher. As in showEmptyMessage, any value other than 1 or 2 shows order
     * totals.
     */
    private void updateTotals() {
        if (reportType == 2) {
            dataTotalItems.setText(AppUtils.formatNumber(totalReturnItems));
            dataTotalQty.setText(AppUtils.formatNumber(totalReturnQty));
            dataTotalAmt.setText(AppUtils.formatNumber(totalReturnAmt));
            dataTotalCount.setText(AppUtils.formatNumber(totalReturnCount));
            orderTotalHeader.setText(getString(R.string.total_return_hdr));
            lnr_total_view.setVisibility(totalReturnCount > 0 ? View.VISIBLE : View.GONE);

        } else if (reportType == 1) {
            dataTotalItems.setText(AppUtils.formatNumber(totalInwardItems));
            dataTotalQty.setText(AppUtils.formatNumber(totalInwardQty));
            dataTotalAmt.setText(AppUtils.formatNumber(totalInwardAmt));
            dataTotalCount.setText(AppUtils.formatNumber(totalInwardCount));
            orderTotalHeader.setText(getString(R.string.total_inward_hdr));
            lnr_total_view.setVisibility(totalInwardCount > 0 ? View.VISIBLE : View.GONE);

        } else {
            dataTotalItems.setText(AppUtils.formatNumber(totalOrderItems));
            dataTotalQty.setText(AppUtils.formatNumber(totalOrderQty));
            dataTotalAmt.setText(AppUtils.formatNumber(totalOrderAmt));
            dataTotalCount.setText(AppUtils.formatNumber(totalOrderCount));
            orderTotalHeader.setText(getString(R.string.total_order_hdr));
            lnr_total_view.setVisibility(totalOrderCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the title, a top icon and an empty message line, then hides the retry button with
     * btnTitle as its text. It never changes lnrError's visibility; callers decide that.
     */
    public void showErrorState(String errorTitle, String errorMsg, int errordrawable, String btnTitle) {

        txtError.setText(errorTitle);
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, errordrawable, 0, 0);
        txtErrorMsg.setText("");

        btnRetry.setVisibility(View.GONE);
        btnRetry.setText(btnTitle);
    }

    public void showNoConnectivity() {
        // The try_again text is what onRetryClick checks before it reloads.
        btnRetry.setText(getString(R.string.try_again));
        txtError.setText(getString(R.string.no_connectivity));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        lnrError.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    public void showLoading() {
        lnrError.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * nextPage and datetime are null for the first page. With reset true the spinner shows,
     * load-more is paused and purchaseModels is cleared on success. The offline check applies only
     * to reset loads.
     */
    public void loadReport(final String searchText, Long nextPage, Long datetime, final boolean reset) {
        if (getActivity() == null) return;
        this.searchText = searchText;
        // Any swipe spinner is stopped at once; progress shows loading state instead.
        mSwipeRefreshLayout.setRefreshing(false);
        if (!StringUtils.isNetworkAvailable(getActivity()) && reset) {
            showNoConnectivity();
            return;
        }

        // Pausing load-more during a reset keeps the adapter from asking for a page of the
        // previous result while the new first page loads.
        if (adapter != null && reset) adapter.setEnableLoadMore(false);
        isLoading = true;
        if (reset)
            progress.setVisibility(View.VISIBLE);
        showEmptyMessage();
        lnrError.setVisibility(View.GONE);


        Call<JsonObject> call = null;
        // isSupplierView selects between the two report endpoints; both get the same arguments.
        // Search text is sent only when trimmed longer than one character: "a" sends "", while "
        // ab " sends "ab".
        if (isSupplierView) {
            call = JobCardApplication.getApiClient()
                    .getDailyDesignWisePurchaseReport(
                            AppUtils.getUdid(),
                            PrefsStore.getString("key_auth_token"),
                            Long.parseLong(startDate),
                            Long.parseLong(endDate),
                            this.searchText.trim().length() > 1 ? this.searchText.trim() : "",
                            true,
                            nextPage,
                            datetime);
        } else {
            call = JobCardApplication.getApiClient()
                    .getDailySupplierWisePurchaseReport(
                            AppUtils.getUdid(),
                            PrefsStore.getString("key_auth_token"),
                            Long.parseLong(startDate),
                            Long.parseLong(endDate),
                            this.searchText.trim().length() > 1 ? this.searchText.trim() : "",
                            true,
                            nextPage,
                            datetime);
        }
        // Zeroed before the request so that ReportLoadTask's additions start fresh for this
        // response.
        orderCount = 0;
        inwardCount = 0;
        returnCount = 0;
        ApiClient.enqueue("get_purchase_list",
                call, new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                        // The callback can arrive after the fragment has left its activity;
                        // returning early avoids touching views and resources then.
                        if (getActivity() == null) return;
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setRefreshing(false);


                        // On error with rows already listed, for example a failed next page, the
                        // rows stay and no message is shown. Only an empty list gets the error
                        // text and a try_again button.
                        if (errorResponse != null) {
                            progress.setVisibility(View.GONE);
                            isLoading = false;
                            if (adapter != null)
                                adapter.setEnableLoadMore(false);
                            if (purchaseModels.size() > 0) {
                                return;
                            }
                            btnRetry.setText(getString(R.string.try_again));
                            txtError.setText(errorResponse.getMessage());
                            lnrError.setVisibility(purchaseModels.size() > 0 ? View.GONE : View.VISIBLE);
                            txtErrorMsg.setText("");
                        } else {
                            lastResponse = baseResponse;
                            if (baseResponse != null && baseResponse.getData() != null) {

                                Logger.logErrorTrace(baseResponse.toString());

                                // Only a reset clears the list, so the rows of a next page are
                                // appended after the existing ones.
                                if (reset)
                                    purchaseModels.clear();
                                try {
                                    // The data is re-serialized and parsed as a JSONArray. If it
                                    // is not an array, the JSONException is only printed and the
                                    // task never runs.
                                    new ReportLoadTask().execute(new JSONArray(baseResponse.getData().toString()));

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 35 is the request code used when a row opens DailyPurchaseDetailActivity, so a
            // RESULT_OK return from it reloads the first page.
            if (requestCode == 35) {
                loadReport(searchText, null, null, true);
            }
        }
    }

    /**
     * Parses and sums off the main thread and writes its results straight into the fragment's
     * fields. onPostExecute then applies them to the views on the main thread.
     */
    private class ReportLoadTask extends AsyncTask<JSONArray, Void, Void> {

        @Override
        protected Void doInBackground(JSONArray... params) {
            JSONArray voucherArray = params[0];
            resetTotals();
            // Distinct voucher ids across every row of this array, one list per tab. Their sizes
            // become the Count totals.
            List<String> allComaIds = new ArrayList<>();
            List<String> allSaleIds = new ArrayList<>();
            List<String> allPurchaseIds = new ArrayList<>();

            // Accumulates order, inward and return totals over all rows
            for (int i = 0; i < voucherArray.length(); i++) {
                DesignWisePurchaseModel model;
                try {
                    // Each array element is converted back to a string and mapped by Gson onto the
                    // model.
                    Gson gson = new Gson();
                    model = gson.fromJson(voucherArray.getJSONObject(i).toString(), DesignWisePurchaseModel.class);

                    // A row is listed only if at least one of its three lists has entries, yet
                    // every row still adds to the totals below.
                    if ((model.getDesignWiseInwardList() != null && model.getDesignWiseInwardList().size() > 0) || (model.getDesignWiseListOrder() != null && model.getDesignWiseListOrder().size() > 0) ||
                            (model.getDesignWiseReturnList() != null && model.getDesignWiseReturnList().size() > 0))
                        purchaseModels.add(model);

                    // These per-row distinct id lists give the model its own voucher counts
                    // through setCountPurchaseOrder, setCountPurchaseInward and
                    // setCountPurchaseReturn.
                    List<String> currentComptIds = new ArrayList<>();
                    List<String> currentSaleIds = new ArrayList<>();
                    List<String> currentPurchaseIds = new ArrayList<>();
                    double totalModelInwardQty = 0, totalModelReturnQty = 0, totalOrderModelQty = 0;
                    double totalModelInwardAmt = 0, totalModelReturnAmt = 0, totalModelOrderAmt = 0;
                    // Counts entries, not distinct ids: two lines on one order add 2 here but 1 to
                    // the distinct count.
                    orderCount = orderCount + model.getDesignWiseListOrder().size();
                    for (int j = 0; j < model.getDesignWiseListOrder().size(); j++) {
                        if (!currentComptIds.contains(model.getDesignWiseListOrder().get(j).getPurchaseOrderMasterId()))
                            currentComptIds.add(model.getDesignWiseListOrder().get(j).getPurchaseOrderMasterId());

                        if (!allComaIds.contains(model.getDesignWiseListOrder().get(j).getPurchaseOrderMasterId()))
                            allComaIds.add(model.getDesignWiseListOrder().get(j).getPurchaseOrderMasterId());


                        // Quantity is added when non-empty, and amount adds rate times quantity
                        // when rate is non-empty. For entries (qty "2", rate "50") and (qty "3",
                        // rate "") the sums are qty 5 and amount 100.
                        if (!StringUtils.isEmpty(model.getDesignWiseListOrder().get(j).getQuantity())) {
                            totalOrderModelQty = totalOrderModelQty + Double.valueOf(model.getDesignWiseListOrder().get(j).getQuantity());
                        }
                        if (!StringUtils.isEmpty(model.getDesignWiseListOrder().get(j).getRate())) {
                            totalModelOrderAmt = totalModelOrderAmt + (Double.valueOf(model.getDesignWiseListOrder().get(j).getRate()) * Double.valueOf(model.getDesignWiseListOrder().get(j).getQuantity()));
                        }
                    }
                    // For example, order entries with ids A, A, B give this row a count of 2.
                    model.setCountPurchaseOrder(currentComptIds.size());

                    inwardCount = inwardCount + model.getDesignWiseInwardList().size();
                    for (int j = 0; j < model.getDesignWiseInwardList().size(); j++) {
                        if (!currentSaleIds.contains(model.getDesignWiseInwardList().get(j).getPurchaseMasterId()))
                            currentSaleIds.add(model.getDesignWiseInwardList().get(j).getPurchaseMasterId());

                        if (!allSaleIds.contains(model.getDesignWiseInwardList().get(j).getPurchaseMasterId()))
                            allSaleIds.add(model.getDesignWiseInwardList().get(j).getPurchaseMasterId());


                        if (!StringUtils.isEmpty(model.getDesignWiseInwardList().get(j).getQuantity())) {
                            totalModelInwardQty = totalModelInwardQty + Double.valueOf(model.getDesignWiseInwardList().get(j).getQuantity());
                        }
                        if (!StringUtils.isEmpty(model.getDesignWiseInwardList().get(j).getRate())) {
                            totalModelInwardAmt = totalModelInwardAmt + (Double.valueOf(model.getDesignWiseInwardList().get(j).getRate()) * Double.valueOf(model.getDesignWiseInwardList().get(j).getQuantity()));
                        }
                    }
                    model.setCountPurchaseInward(currentSaleIds.size());

                    returnCount = returnCount + model.getDesignWiseReturnList().size();
                    for (int j = 0; j < model.getDesignWiseReturnList().size(); j++) {
                        if (!currentPurchaseIds.contains(model.getDesignWiseReturnList().get(j).getPurchaseReturnId()))
                            currentPurchaseIds.add(model.getDesignWiseReturnList().get(j).getPurchaseReturnId());

                        if (!allPurchaseIds.contains(model.getDesignWiseReturnList().get(j).getPurchaseReturnId()))
                            allPurchaseIds.add(model.getDesignWiseReturnList().get(j).getPurchaseReturnId());


                        if (!StringUtils.isEmpty(model.getDesignWiseReturnList().get(j).getQuantity())) {
                            totalModelReturnQty = totalModelReturnQty + Double.valueOf(model.getDesignWiseReturnList().get(j).getQuantity());
                        }
                        if (!StringUtils.isEmpty(model.getDesignWiseReturnList().get(j).getRate())) {
                            totalModelReturnAmt = totalModelReturnAmt + (Double.valueOf(model.getDesignWiseReturnList().get(j).getRate()) * Double.valueOf(model.getDesignWiseReturnList().get(j).getQuantity()));
                        }
                    }
                    model.setCountPurchaseReturn(currentPurchaseIds.size());
                    // Adds this row's sums to the running totals for the whole array.
                    totalInwardQty = totalInwardQty + totalModelInwardQty;
                    totalInwardAmt = totalInwardAmt + totalModelInwardAmt;
                    totalReturnQty = totalReturnQty + totalModelReturnQty;
                    totalReturnAmt = totalReturnAmt + totalModelReturnAmt;
                    totalOrderQty = totalOrderQty + totalOrderModelQty;
                    totalOrderAmt = totalOrderAmt + totalModelOrderAmt;

                    // In supplier view the Items totals add up each row's distinct voucher counts.
                    // Otherwise they are assigned, not added, from the row's server totals, so
                    // after the loop they hold the last row's values.
                    if (isSupplierView) {
                        totalReturnItems = totalReturnItems + model.getCountPurchaseReturn();
                        totalInwardItems = totalInwardItems + model.getCountPurchaseInward();
                        totalOrderItems = totalOrderItems + model.getCountPurchaseOrder();
                    } else {
                        totalReturnItems = model.getTotalPurchaseReturn();
                        totalInwardItems = model.getTotalPurchaseInward();
                        totalOrderItems = model.getTotalPurchaseOrder();
                    }

                    Logger.logErrorTrace("isSupplierWiseView = " + isSupplierView);

                    // Distinct across rows: ids A and B in one row and B and C in another give a
                    // count of 3.
                    totalOrderCount = allComaIds.size();
                    totalInwardCount = allSaleIds.size();
                    totalReturnCount = allPurchaseIds.size();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (getActivity() == null) return;

            // The first result creates the adapter, sets its report flag and click handler and
            // attaches it to the list. Later results only swap in the updated list.
            if (adapter == null) {
                adapter = new DailyPurchaseReportAdapter(Objects.requireNonNull(getActivity()), purchaseModels);
                adapter.setCustomerReport(!isSupplierView);
                mRecyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener((clickedAdapter, view, position) -> {
                    // The guard skips positions past the data, such as the load-more footer.
                    if (position < clickedAdapter.getData().size()) {
                        Intent intent = new Intent(getActivity(), DailyPurchaseDetailActivity.class);


                        // Supplier view opens the detail screen for an item; the other view opens
                        // it for a supplier. Both also pass the date range and the current tab,
                        // and request code 35 makes a RESULT_OK return reload the list.
                        if (isSupplierView) {
                            intent.putExtra("extra_title", adapter.getData().get(position).getItemname());
                            intent.putExtra("extra_id", adapter.getData().get(position).getItemtypeid());
                            intent.putExtra("extra_index", "" + adapter.getData().get(position).getItemtype());
                            intent.putExtra("extra_is_customer_report", false);

                        } else {
                            intent.putExtra("extra_title", adapter.getData().get(position).getSupplierName());
                            intent.putExtra("extra_id", adapter.getData().get(position).getSupplierId());
                            intent.putExtra("extra_is_customer_report", true);
                        }
                        intent.putExtra("extra_date", startDate);
                        intent.putExtra("extra_bill_date", endDate);
                        intent.putExtra("extra_trns_type", reportType);
                        startActivityForResult(intent, 35);
                    }
                });
            } else
                adapter.setNewData(purchaseModels);

            adapter.setReportType(reportType);
            adapter.setStartDate(startDate);

            adapter.setEndDate(endDate);

            // updateEmptyState already redraws the totals; the second updateTotals call repeats
            // the same step.
            updateEmptyState();
            updateTotals();

            // Clears the loading guard and spinner only now that the adapter and totals reflect
            // the new data.
            isLoading = false;
            progress.setVisibility(View.GONE);

            // Re-checks the blank state for the current tab with a condition on reportType. If no
            // row was kept at all, the panel is shown with whatever message was set last.
            if (purchaseModels.size() > 0) {
                if (reportType == 1) {
                    showErrorState(String.format(getString(R.string.no_purchase_inward_report_date), ((DailyReportActivity) getActivity()).dateText.getText().toString()), "", R.drawable.ic_blank_state_purchase_inward, "");
                    lnrError.setVisibility(inwardCount == 0 && reportType == 1 ? View.VISIBLE : View.GONE);

                } else if (reportType == 2) {
                    showErrorState(String.format(getString(R.string.no_purchase_return_report_date), ((DailyReportActivity) getActivity()).dateText.getText().toString()), "", R.drawable.ic_purchase_return_blank_state, "");
                    lnrError.setVisibility(returnCount == 0 && reportType == 2 ? View.VISIBLE : View.GONE);
                } else {
                    showErrorState(String.format(getString(R.string.no_purchase_order_report_date), ((DailyReportActivity) getActivity()).dateText.getText().toString()), "", R.drawable.ic_purchase_order_blank_state, "");
                    lnrError.setVisibility(orderCount == 0 && reportType == 0 ? View.VISIBLE : View.GONE);
                }
            } else {
                lnrError.setVisibility(purchaseModels.size() > 0 ? View.GONE : View.VISIBLE);
            }
        }
    }



}
