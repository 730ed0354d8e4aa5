/*
 * Shows a daily sales report for a date range under three tabs: reportType 0 uses the sales-order
 * strings, 1 the packing-slip strings and 2 the sales-return strings. With the IS_CUSTOMER_VIEW
 * argument false, loadCustomerReport fetches a JSON array of customers into one list. With it
 * true, loadDesignReport fetches a JSON object holding design and material lists into two lists.
 * Each loader queues a call under the tag "get_report", and its callback passes the parsed JSON to
 * an AsyncTask that sums quantities and prices per row and across the report into the fragment's
 * count and total fields. onPostExecute then builds or updates the adapters, and updateTotals,
 * bindListeners and showEmptyState read reportType and those fields to fill the totals row and the
 * empty-state panel. Tab clicks only change reportType and redraw from the stored fields, while
 * pull-to-refresh, retry and a successful detail screen reload from the network.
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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.digi.Button;
import com.digi.TextView;
import com.digi.StringUtils;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.DailySalerOrderReportModel;
import com.fentador.model.DesignWiseSalesModel;
import com.fentador.model.MaterialWiseOrderModel;
import com.fentador.model.RecieveSalesModel;
import com.fentador.model.ReturnSalesModel;
import com.fentador.model.SentSalesModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class SaleOrderDailyReportFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Hosts only the material adapter; mRvDesign below hosts either the design adapter or the
     * customer adapter, whichever loader ran last.
     */
    @BindView(R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.rv_design)    RecyclerView mRvDesign;
    @BindView(R.id.lnr_error)    LinearLayout lnrError;
    @BindView(R.id.lnr_print_excel)   LinearLayout lnr_print_excel;
    @BindView(R.id.txt_error)    TextView txtError;
    @BindView(R.id.txt_error_msg)    TextView txtErrorMsg;
    @BindView(R.id.lnr_total_view)   LinearLayout lnr_total_view;
    @BindView(R.id.swipeRefreshLayout)  SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.progress)    ProgressBar progress;
    @BindView(R.id.btnRetry)    Button btnRetry;
    @BindView(R.id.nested_scroll_view)    NestedScrollView nestedScrollView;
    @BindView(R.id.relMain)    RelativeLayout relMain;
    @BindView(R.id.child_tab)    View child_tab;
    /**
     * The three tab labels are not bound by ButterKnife; initViews looks them up inside child_tab,
     * and bindListeners attaches their click handlers, so both must have run before a tab is
     * tapped.
     */
    TextView tabOrder;
    TextView tabPacking;
    TextView tabReturn;
    @BindView(R.id.rel_tab)    RelativeLayout rel_tab;

    /**
     * viewTotalHdr and viewTotalData contain the same child ids, so each group of four TextViews
     * is looked up inside its own parent rather than from the fragment root, where those ids would
     * be ambiguous.
     */
    @BindView(R.id.totalHdrView)
    View viewTotalHdr;
    TextView totalHdrOrder;
    TextView totalHdrItem;
    TextView totalHdrQty;
    TextView totalHdrAmt;

    @BindView(R.id.totalDataView)
    View viewTotalData;
    TextView totalDataOrder;
    TextView totalDataItem;
    TextView totalDataQty;
    TextView totalDataAmt;


    /**
     * Per-tab sums for the totals row: the Items fields hold entry counts, and the Qty and Amt
     * fields hold summed quantity and price strings parsed as doubles. The background tasks write
     * them and updateTotals reads the trio matching reportType.
     */
    double totalOrderQty = 0, totalPackingQty = 0, totalReturnQty = 0,totalPackingAmt= 0, totalReturnAmt =0 ,  totalOrderAmt =0 , totalOrderItems = 0, totalPackingItems = 0, totalReturnItems= 0 ;
     /**
      * Distinct-record counts per tab, shown in the first totals cell; a value of 0 hides the
      * whole totals row in updateTotals.
      */
     double orderTotal = 0, packingSlipTotal = 0, returnTotal= 0;

    private boolean errorHandled;

    /**
     * Only one family is live at a time: loadDesignReport clears customerAdapter and
     * loadCustomerReport clears the design and material adapters, and the tab handlers and
     * showEmptyState choose their branch by which of these is non-null.
     */
    private DesignWiseSalesAdapter designAdapter;
    private SalesOrderReportAdapter materialAdapter;
    private DailySalesReportAdapter customerAdapter;

    /**
     * DesignReportTask replaces designList and materialList with the lists from the parsed
     * response, whereas customerList is cleared by a refreshing load and then extended by
     * CustomerOrdersTask.
     */
    private List<DesignWiseSalesModel> designList = new ArrayList<>();
    private List<MaterialWiseOrderModel> materialList = new ArrayList<>();
    private List<DailySalerOrderReportModel> customerList = new ArrayList<>();
    /**
     * Stored by each loader so pull-to-refresh, retry and the detail-screen result reload with the
     * last filter.
     */
    String searchText = "";
    /**
     * Epoch-millis values kept as strings; filled from arguments or defaults in onCreateView and
     * passed both to the request and to the detail screen.
     */
    String startDate = "";
    String endDate = "";
    /**
     * Selected tab, read by updateTotals, showEmptyState, the adapters and the detail intent.
     */
    protected int reportType = 0;
    /**
     * Set from the IS_CUSTOMER_VIEW argument; false routes every load to loadCustomerReport and
     * true to loadDesignReport.
     */
    protected boolean isCustomerView;
    /**
     * Raw entry counts across all rows for each tab, zeroed by the loader before a request; a zero
     * makes the empty-state panel show for that tab even when rows exist.
     */
    protected int receiveCount = 0, packingSlipCount = 0, returnCount = 0;

    public SaleOrderDailyReportFragment() {
    }


    /**
     * Wires the views that need the inflated layout and the host activity; called once from
     * onViewCreated before the first load. The host must be a DailyReportActivity, because the
     * empty-state text reads its dateText.
     */
    private void initViews() {
        final Intent intent = Objects.requireNonNull(getActivity()).getIntent();

        intent.getBooleanExtra("extra_order_by", false);
        rel_tab.setVisibility(View.GONE);
        totalHdrOrder = viewTotalHdr.findViewById(R.id.header_total_order);
        totalHdrItem = viewTotalHdr.findViewById(R.id.txt_total_item);
        totalHdrQty = viewTotalHdr.findViewById(R.id.txt_total_qty);
        totalHdrAmt= viewTotalHdr.findViewById(R.id.txt_total_amt);

        totalDataOrder = viewTotalData.findViewById(R.id.header_total_order);
        totalDataItem = viewTotalData.findViewById(R.id.txt_total_item);
        totalDataQty = viewTotalData.findViewById(R.id.txt_total_qty);
        totalDataAmt = viewTotalData.findViewById(R.id.txt_total_amt);

        // These header labels are set once; only totalHdrOrder is later relabelled by updateTotals
        // to match the tab.
        totalHdrOrder.setText(R.string.total_order_hdr);
        totalHdrItem.setText(R.string.total_item);
        totalHdrQty.setText(R.string.total_qty);
        totalHdrAmt.setText(R.string.total_amt);



        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvDesign.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is turned off on both lists; returning to the top after a load is done
        // on nestedScrollView instead.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRvDesign.setNestedScrollingEnabled(false);
        // The spinner is visible from the start, so a pull-to-refresh before the first response is
        // ignored by onRefresh.
        progress.setVisibility(View.VISIBLE);
        // Adds 8 dp of bottom padding, converted to pixels and truncated to int.
        mRecyclerView.setPadding(0, 0, 0, (int) StringUtils.dpToPx(getActivity(), 8.0F));

        tabOrder = child_tab.findViewById(R.id.tab_order);
        tabPacking = child_tab.findViewById(R.id.tab_packing);
        tabReturn = child_tab.findViewById(R.id.tab_return);
        // Only tabReturn is forced visible here; the other two keep their layout visibility.
        tabReturn.setVisibility(View.VISIBLE);

        // Seeds the empty-state panel with the sales-order message for the host's displayed date;
        // showMessage hides the retry button even though a label is passed.
        showMessage(String.format(getString(R.string.no_sales_order_report_date),((DailyReportActivity)getActivity()).dateText.getText().toString()), "", R.drawable.ic_blank_state_sales_order, getString(R.string.try_again));
        // The print row delegates to the host activity; updateTotals shows it only on tab 1.
        lnr_print_excel.setOnClickListener(view -> ((DailyReportActivity)getActivity()).printPackingSlips());


    }
    /**
     * Zeroes the summed fields but not receiveCount, packingSlipCount or returnCount, which the
     * loaders zero separately before each request.
     */
    private void resetTotals(){
         totalOrderQty = 0; totalPackingQty = 0;  totalReturnQty = 0;totalPackingAmt= 0; totalReturnAmt =0 ; totalOrderAmt =0 ; totalOrderItems = 0; totalPackingItems= 0; totalReturnItems= 0 ;
         orderTotal = 0; packingSlipTotal = 0; returnTotal= 0;
    }

    /**
     * Copies the current tab's totals into the data row and relabels the first header cell.
     * Example: reportType 2 with returnTotal 3, totalReturnItems 5 and totalReturnQty 12.5 passes
     * 3, 5 and 12.5 through formatDecimalTwo, while returnTotal 0 hides lnr_total_view instead.
     * Any reportType other than 1 or 2 falls to the order branch.
     */
    private void updateTotals() {
        if(reportType == 2){//return
            lnr_print_excel.setVisibility(View.GONE);
            totalDataItem.setText(AppUtils.formatDecimalTwo(totalReturnItems));
            totalDataQty.setText(AppUtils.formatDecimalTwo(totalReturnQty));
            totalDataAmt.setText(AppUtils.formatDecimalTwo(totalReturnAmt));
            totalDataOrder.setText(AppUtils.formatDecimalTwo(returnTotal));
            totalHdrOrder.setText(getString(R.string.total_return_hdr));
            lnr_total_view.setVisibility(returnTotal > 0 ? View.VISIBLE: View.GONE);
        }else if (reportType == 1){
            lnr_print_excel.setVisibility(View.VISIBLE);
            totalDataItem.setText(AppUtils.formatDecimalTwo(totalPackingItems));
            totalDataQty.setText(AppUtils.formatDecimalTwo(totalPackingQty));
            totalDataAmt.setText(AppUtils.formatDecimalTwo(totalPackingAmt));
            totalDataOrder.setText(AppUtils.formatDecimalTwo(packingSlipTotal));
            totalHdrOrder.setText(getString(R.string.total_delivered_hdr));
            lnr_total_view.setVisibility(packingSlipTotal > 0 ? View.VISIBLE: View.GONE);
        }else{
            lnr_print_excel.setVisibility(View.GONE);
            totalDataItem.setText(AppUtils.formatDecimalTwo(totalOrderItems));
            totalDataQty.setText(AppUtils.formatDecimalTwo(totalOrderQty));
            totalDataAmt.setText(AppUtils.formatDecimalTwo(totalOrderAmt));
            totalDataOrder.setText(AppUtils.formatDecimalTwo(orderTotal));
            totalHdrOrder.setText(getString(R.string.total_order_hdr));
            lnr_total_view.setVisibility(orderTotal > 0 ? View.VISIBLE: View.GONE);
        }
    }

    /**
     * Reattaches click listeners and pushes the current tab and dates into whichever adapters
     * exist; called after each task finishes, so new adapters get listeners and existing ones get
     * the latest reportType. Setting a tab's listener replaces the previous one, so each tab keeps
     * one handler.
     */
    private void bindListeners() {
        if (materialAdapter != null) {
            materialAdapter.setOnItemClickListener((adapter, view, position) -> {
                // Ignores clicks whose position is past the adapter's current data, such as a
                // stale position after the data shrank.
                if (position < materialAdapter.getData().size()) {
                    Intent intent = new Intent(getActivity(), DailySalesDetailActivity.class);
                    // The detail screen gets the row id and name, extra_gen_type 2 for a material
                    // row, the date range and the current tab.
                    intent.putExtra("extra_id", materialAdapter.getData().get(position).getMaterialId());
                    intent.putExtra("extra_title", materialAdapter.getData().get(position).getMaterialName());
                    intent.putExtra("extra_gen_type", 2);
                    intent.putExtra("extra_date", startDate);
                    intent.putExtra("extra_bill_date", endDate);
                    intent.putExtra("extra_trns_type", reportType);
                    // Request code 35 is shared by all three lists; onActivityResult reloads the
                    // report when that screen returns RESULT_OK.
                    startActivityForResult(intent, 35);
                }
            });

            // Keeps the adapter's tab and dates in step with the fragment after each load.
            materialAdapter.setTabPosition(reportType);
            materialAdapter.setSelectedDate(startDate);
            materialAdapter.setEndDate(endDate);
        }

        if (designAdapter != null) {
            designAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (position < designAdapter.getData().size()) {
                    Intent intent = new Intent(getActivity(), DailySalesDetailActivity.class);
                    // A design row sends its id and name with extra_gen_type 1, distinguishing it
                    // from the material rows' 2.
                    if (isCustomerView) {
                        intent.putExtra("extra_id", designAdapter.getData().get(position).getDesignid());
                        intent.putExtra("extra_title", designAdapter.getData().get(position).getDesignname());
                        intent.putExtra("extra_gen_type", 1);
                    } else {
                        intent.putExtra("extra_id", customerAdapter.getData().get(position).getCustomerOrgId());
                        intent.putExtra("extra_title", customerAdapter.getData().get(position).getCustomerName());
                        intent.putExtra("extra_is_customer_report", true);
                    }
                    intent.putExtra("extra_date", startDate);
                    intent.putExtra("extra_bill_date", endDate);
                    intent.putExtra("extra_trns_type", reportType);
                    startActivityForResult(intent, 35);
                }
            });

            designAdapter.setTabPosition(reportType);
            designAdapter.setSelectedDate(startDate);
            designAdapter.setEndDate(endDate);
        }

        if (customerAdapter != null) {
            customerAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (position < customerAdapter.getData().size()) {
                    Intent intent = new Intent(getActivity(), DailySalesDetailActivity.class);
                    intent.putExtra("extra_id", customerAdapter.getData().get(position).getCustomerOrgId());
                    intent.putExtra("extra_title", customerAdapter.getData().get(position).getCustomerName());
                    // Customer rows send extra_is_customer_report instead of a gen type.
                    intent.putExtra("extra_is_customer_report", true);
                    intent.putExtra("extra_date", startDate);
                    intent.putExtra("extra_bill_date", endDate);
                    intent.putExtra("extra_trns_type", reportType);
                    startActivityForResult(intent, 35);
                }
            });

            // DailySalesReportAdapter takes the tab and end date through setSelectedTab and
            // setBillDate, the same values the other adapters get under other setter names.
            customerAdapter.setSelectedTab(reportType);
            customerAdapter.setSelectedDate(startDate);
            customerAdapter.setBillDate(endDate);
        }



        // Each tab handler highlights its own label, sets reportType, primes the empty-state text
        // for that tab and then asks the live adapter family to redraw. The empty panel shows only
        // when that tab's entry count is 0; if no adapter exists yet, it stays hidden.
        tabOrder.setOnClickListener(view -> {
            if (getActivity() != null) {
                tabOrder.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.dark_text_blue));
                tabPacking.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
                tabReturn.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
                tabOrder.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
                tabPacking.setTextColor(ContextCompat.getColor(getActivity(),R.color.dark_text_blue));
                tabReturn.setTextColor(ContextCompat.getColor(getActivity(),R.color.dark_text_blue));
                reportType = 0;
                showMessage(String.format(getString(R.string.no_sales_order_report_date),((DailyReportActivity)getActivity()).dateText.getText().toString()), "", R.drawable.ic_blank_state_sales_order, "");
                lnrError.setVisibility(View.GONE);
                if (customerAdapter != null) {
                    customerAdapter.setSelectedTabAndRefresh(reportType);
                    lnrError.setVisibility(receiveCount == 0 ? View.VISIBLE : View.GONE);
                } else if (designAdapter != null && materialAdapter != null) {
                    materialAdapter.setTabPositionAndRefresh(reportType);
                    designAdapter.selectTab(reportType);
                    lnrError.setVisibility(receiveCount == 0 ? View.VISIBLE : View.GONE);
                }

                // Runs after the adapters switch so the totals row, header label and print row
                // match the new tab.
                updateTotals();
            }
        });


        // Same steps as the order tab, with reportType 1, the packing-slip message and
        // packingSlipCount deciding the empty panel.
        tabPacking.setOnClickListener(view -> {
            if (getActivity() != null) {
                tabOrder.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
                tabPacking.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.dark_text_blue));
                tabReturn.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
                tabOrder.setTextColor(ContextCompat.getColor(getActivity(),R.color.dark_text_blue));
                tabPacking.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
                tabReturn.setTextColor(ContextCompat.getColor(getActivity(),R.color.dark_text_blue));
                reportType = 1;
                lnrError.setVisibility(View.GONE);
                showMessage(String.format(getString(R.string.no_packing_slip_report_date),((DailyReportActivity)getActivity()).dateText.getText().toString()), "", R.drawable.ic_packing_blank_state, "");
                if (customerAdapter != null) {
                    customerAdapter.setSelectedTabAndRefresh(reportType);
                    lnrError.setVisibility(packingSlipCount == 0 ? View.VISIBLE : View.GONE);
                } else if (designAdapter != null && materialAdapter != null) {
                    materialAdapter.setTabPositionAndRefresh(reportType);
                    designAdapter.selectTab(reportType);
                    lnrError.setVisibility(packingSlipCount == 0 ? View.VISIBLE : View.GONE);
                }
                updateTotals();
            }
        });

        // Same steps with reportType 2, the sales-return message and returnCount.
        tabReturn.setOnClickListener(view -> {
            if (getActivity() != null) {
                tabOrder.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
                tabPacking.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
                tabReturn.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.dark_text_blue));
                tabOrder.setTextColor(ContextCompat.getColor(getActivity(),R.color.dark_text_blue));
                tabPacking.setTextColor(ContextCompat.getColor(getActivity(),R.color.dark_text_blue));
                tabReturn.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
                reportType = 2;
                lnrError.setVisibility(View.GONE);
                showMessage(String.format(getString(R.string.no_sales_return_report_date),((DailyReportActivity)getActivity()).dateText.getText().toString()), "", R.drawable.ic_sales_order_return_blank_state, "");
                if (customerAdapter != null) {
                    customerAdapter.setSelectedTabAndRefresh(reportType);
                    lnrError.setVisibility(returnCount == 0 ? View.VISIBLE : View.GONE);
                } else if (designAdapter != null && materialAdapter != null) {
                    materialAdapter.setTabPositionAndRefresh(reportType);
                    designAdapter.selectTab(reportType);
                    lnrError.setVisibility(returnCount == 0 ? View.VISIBLE : View.GONE);
                }
                updateTotals();
            }
        });

    }






    /**
     * Picks the loader by isCustomerView, passing null for both Long arguments and true for
     * isRefresh, so the lists are cleared when the new data arrives.
     */
    public void reloadReport() {
        if (!isCustomerView) {
            loadCustomerReport(searchText, null, null, true);
        } else {
            loadDesignReport(searchText, null, null, true);
        }
    }

    /**
     * Replaces the empty-state content with the no-connectivity text and icon and shows the retry
     * button with the try_again label, the label onRetryClick checks before reloading.
     */
    public void showNoConnectivity() {
        btnRetry.setText(getString(R.string.try_again));
        txtError.setText(getString(R.string.no_connectivity));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        lnrError.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        btnRetry.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both lists and the empty panel and shows the spinner, the state in which onRefresh
     * ignores pulls.
     */
    public void showLoading() {
        lnrError.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mRvDesign.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // A visible spinner means a load is still pending, so the pull is cancelled rather than
        // starting a second request under the same tag.
        if (progress.getVisibility() == View.VISIBLE) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        // Both lists stay hidden until the response callback makes them visible again.
        mRecyclerView.setVisibility(View.GONE);
        mRvDesign.setVisibility(View.GONE);
        if (!isCustomerView) {
            loadCustomerReport(searchText, null, null, true);
        } else {
            loadDesignReport(searchText, null, null, true);
        }
    }

    @OnClick(R.id.btnRetry)
    public void onRetryClick(View view) {
        // Acts only when the button carries the try_again label, which showNoConnectivity and the
        // loaders' error paths set; showMessage otherwise leaves it with the label passed in,
        // usually empty.
        if (btnRetry.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            if (!isCustomerView) {
                loadCustomerReport(searchText, null, null, true);
            } else {
                loadDesignReport(searchText, null, null, true);
            }
        }
    }

    public void onErrorClick(View view) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels, through ApiClient, whatever was queued under "get_report", the tag both loaders
        // use.
        ApiClient.cancel("get_report");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind must follow inflation; every bound field is filled here.
        View view = inflater.inflate(R.layout.freg_report_list, container, false);
        ButterKnife.bind(this, view);
        // Without arguments, reportType stays 0, isCustomerView false and both dates stay empty
        // strings.
        if (getArguments() != null) {
            reportType = getArguments().getInt("TYPE");
            isCustomerView = getArguments().getBoolean("IS_CUSTOMER_VIEW", false);
            // A missing date falls back to AppUtils.getDayStartMillis with offset 0 for the start
            // and 1 for the end, kept as a decimal string.
            if(getArguments().getString("START_DATE") != null){
                startDate = getArguments().getString("START_DATE");
            }else {
                startDate = String.valueOf(AppUtils.getDayStartMillis(0));
            }

            if(getArguments().getString("END_DATE") != null){
                endDate = getArguments().getString("END_DATE");
            }else {
                endDate = String.valueOf(AppUtils.getDayStartMillis(1));
            }
        }


        return view;
    }

    /**
     * Fetches the design and material report and hands the JSON object to DesignReportTask.
     * isRefresh gates the connectivity check and the spinner and makes the response clear the
     * lists; the Long parameters go to the API unchanged.
     */
    public void loadDesignReport(final String searchText, Long startDate, Long endDate, final boolean isRefresh) {
        if (getActivity() == null) {
            return;
        }


        // Dropping the customer adapter makes the tab handlers and showEmptyState use the
        // design/material branch from now on.
        customerAdapter = null;
        this.searchText = searchText;
        mSwipeRefreshLayout.setRefreshing(false);
        mRecyclerView.setVisibility(View.GONE);
        mRvDesign.setVisibility(View.GONE);

        // Puts an existing design adapter back on mRvDesign, which the customer adapter may have
        // occupied.
        if (designAdapter != null) {
            mRvDesign.setAdapter(designAdapter);
        }
        // Connectivity is checked only for a refreshing load; a non-refreshing call goes ahead
        // without a network check.
        if (!StringUtils.isNetworkAvailable(getActivity()) && isRefresh) {
            showNoConnectivity();
            return;
        }

        if (isRefresh) {
            progress.setVisibility(View.VISIBLE);
        }
        lnrError.setVisibility(View.GONE);
        // Counts are zeroed before the request so DesignReportTask starts its entry counts from 0.
        receiveCount = 0; packingSlipCount = 0; returnCount = 0;
        showMessage(String.format(getString(R.string.no_sales_order_report_date),((DailyReportActivity)getActivity()).dateText.getText().toString()), "", R.drawable.ic_blank_state_sales_order, "");

        // the date range of the request always comes from the fragment's own dates
        final Call<JsonObject> request = JobCardApplication.getApiClient().getDailyDesignWiseSalesReport(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),Long.parseLong(this.startDate), Long.parseLong(this.endDate), searchText.trim().length() > 1 ? searchText.trim() : "", true, startDate, endDate, PrefsStore.getIntOrZero("key_role_id"));
        // The callback can arrive after the fragment has lost its activity, hence the getActivity
        // check before touching views.
        ApiClient.enqueue("get_report", request, new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                if (getActivity() == null) {
                    return;
                }
                mRecyclerView.setVisibility(View.VISIBLE);
                mRvDesign.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                if (error != null) {
                    progress.setVisibility(View.GONE);
                    errorHandled = false;
                    // On error with both lists already filled, the old rows stay and no message is
                    // shown. If only one list has rows, the error text is written but the panel
                    // stays hidden, since it shows only when both are empty.
                    if (designList.size() > 0 && materialList.size()>0) {
                        return;
                    }

                    btnRetry.setText(getString(R.string.try_again));
                    txtError.setText(error.getMessage());
                    lnrError.setVisibility(designList.size() == 0 && materialList.size()== 0 ? View.VISIBLE : View.GONE);
                    txtErrorMsg.setText("");
                    return;
                }

                if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logErrorTrace("response = " + baseResponse.toString());
                    // Only a refreshing load empties the lists before the task; DesignReportTask
                    // then replaces both references with the parsed lists.
                    if (isRefresh) {
                        designList.clear();
                        materialList.clear();
                    }
                    try {
                        // Parsing and summing run on a background task. The data here must be a
                        // JSON object. A JSONException is printed, the progress bar is hidden and
                        // the empty panel is shown.
                        new DesignReportTask().execute(new JSONObject(baseResponse.getData().toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progress.setVisibility(View.GONE);
                        lnrError.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Views are ready here, so initViews runs first and the first load follows immediately.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        reloadReport();
    }



    /**
     * Fetches the customer-wise report as a JSON array and hands it to CustomerOrdersTask; nulling
     * the design and material adapters makes later tab clicks use the customer branch.
     */
    public void loadCustomerReport(final String searchText, Long startDate, Long endDate, final boolean isRefresh) {
        if (getActivity() == null){
            return;
        }

        materialAdapter = null;
        designAdapter = null;
        this.searchText = searchText;
        mSwipeRefreshLayout.setRefreshing(false);
        mRecyclerView.setVisibility(View.GONE);
        mRvDesign.setVisibility(View.GONE);



        // Here the connectivity check comes before the adapter is reattached, so an offline
        // refresh leaves mRvDesign with whatever adapter it had.
        if (!StringUtils.isNetworkAvailable(getActivity()) && isRefresh) {
            showNoConnectivity();
            return;

        }
        // Puts an existing customer adapter back on mRvDesign, which the design adapter may have
        // occupied.
        if (customerAdapter != null) {
            mRvDesign.setAdapter(customerAdapter);
        }

        if (isRefresh) {
            progress.setVisibility(View.VISIBLE);
        }
        lnrError.setVisibility(View.GONE);
        // Primes the empty-state text for the current tab before the request; the panel stays
        // hidden until the task decides.
        if(reportType ==  1){
            showMessage(String.format(getString(R.string.no_packing_slip_report_date),((DailyReportActivity)getActivity()).dateText.getText().toString()), "", R.drawable.ic_packing_blank_state, "");
        }else if(reportType ==  2){
            showMessage(String.format(getString(R.string.no_sales_return_report_date),((DailyReportActivity)getActivity()).dateText.getText().toString()), "", R.drawable.ic_sales_order_return_blank_state, "");
        }else {
            showMessage(String.format(getString(R.string.no_sales_order_report_date),((DailyReportActivity)getActivity()).dateText.getText().toString()), "", R.drawable.ic_blank_state_sales_order, "");
        }

        // searchText is sent only when its trimmed form is longer than one character;
        // loadDesignReport uses the same rule. "a" sends an empty filter, while " ab " sends
        // "ab". this.startDate and this.endDate must hold epoch-millis strings, or Long.parseLong
        // throws NumberFormatException.
        Call<JsonObject> request = JobCardApplication.getApiClient().getDailyCustomerWiseSalesReport(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), Long.parseLong(this.startDate), Long.parseLong(this.endDate), searchText.trim().length() > 1 ? searchText.trim() : "", true, startDate, endDate,PrefsStore.getIntOrZero("key_role_id"));
        // Counts are zeroed after the call is built but before it is queued, so CustomerOrdersTask
        // accumulates onto zero counts.
        receiveCount = 0; packingSlipCount = 0;  returnCount = 0;
        ApiClient.enqueue("get_report", request, new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                if (getActivity() == null) {
                    return;
                }

                // Only mRvDesign is shown because the customer list lives there; mRecyclerView
                // stays hidden.
                mRvDesign.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                if (error != null) {
                    progress.setVisibility(View.GONE);
                    errorHandled = false;
                    // An error after an earlier successful load keeps the old customer rows and
                    // shows nothing.
                    if (customerList.size() > 0) {
                        return;
                    }

                    btnRetry.setText(getString(R.string.try_again));
                    txtError.setText(error.getMessage());
                    lnrError.setVisibility(customerList.size() == 0 ? View.VISIBLE : View.GONE);
                    txtErrorMsg.setText("");
                    return;
                }

                if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logErrorTrace("get_report  = " + baseResponse.toString());
                    if (isRefresh) {
                        customerList.clear();
                    }
                    try {
                        // Totals are cleared on the main thread here because CustomerOrdersTask
                        // only adds onto them, unlike DesignReportTask, which resets them itself.
                        resetTotals();
                        // The data must be a JSON array of customer objects; a JSONException is
                        // only printed.
                        JSONArray jsonData = new JSONArray(baseResponse.getData().toString());
                        new CustomerOrdersTask().execute(jsonData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Turns the design/material response into rows with per-row totals, fills the fragment's
     * counts and totals, then binds the results on the main thread. doInBackground writes the
     * fragment fields directly and onPostExecute reads them after it finishes.
     */
    private class DesignReportTask extends AsyncTask<JSONObject, Void, Void> {

        @Override
        protected Void doInBackground(JSONObject... jsonObject) {
            final JSONObject jObj = jsonObject[0];
            Gson gson = new Gson();
            DailySalerOrderReportModel dailySalerOrderReportModel;
            List<Object> uniquePackingIds ;
            List<Object> uniqueOrderIds ;
            List<Object> uniqueReturnIds ;
            // Summed fields restart at zero on each run; the counts were zeroed by
            // loadDesignReport.
            resetTotals();
            // These id lists are shared by the design and material loops, so an id seen in a
            // design row is not counted again for a material row. Membership uses List.contains, a
            // linear scan per entry.
            uniqueOrderIds = new ArrayList<>();
            uniquePackingIds = new ArrayList<>();
            uniqueReturnIds = new ArrayList<>();
            // Gson maps the whole object; designList and materialList then point at the model's
            // lists, replacing what the adapters held.
            dailySalerOrderReportModel =gson.fromJson(jObj.toString(), DailySalerOrderReportModel.class);
            designList = dailySalerOrderReportModel.getDesignList();

            if (designList != null) {
                for (int i = 0; i < designList.size(); i++) {
                    // Six per-row sums, reset for each design row.
                    double design_packing_qty = 0,design_packing_amt = 0, design_return_qty =0, design_return_amt = 0,design_order_qty = 0, design_order_amt = 0;
                    if(designList.get(i).getSentList() != null){
                        for (int s = 0; s < designList.get(i).getSentList().size(); s++) {
                            // Empty quantity or price strings are skipped; any non-empty one must
                            // parse as a double.
                            if (!StringUtils.isEmpty(designList.get(i).getSentList().get(s).getQuantity())) {
                                design_order_qty = design_order_qty + Double.valueOf(designList.get(i).getSentList().get(s).getQuantity());
                            }
                            if (!StringUtils.isEmpty(designList.get(i).getSentList().get(s).getPrice())) {
                                design_order_amt = design_order_amt + Double.valueOf(designList.get(i).getSentList().get(s).getPrice());
                            }
                            // Packing-slip ids from the sent lists are deduplicated for
                            // packingSlipTotal.
                            if(!uniquePackingIds.contains(designList.get(i).getSentList().get(s).getPackingSlipId())){
                              uniquePackingIds.add(designList.get(i).getSentList().get(s).getPackingSlipId());
                            }




                        }
                        // packingSlipCount counts sent entries, not distinct slips. Example: sent
                        // entries with slip ids 4, 4 and 9 add 3 here but give only 2 distinct
                        // ids.
                        packingSlipCount = packingSlipCount + designList.get(i).getSentList().size();
                    }

                    if(designList.get(i).getRecievelist() != null){
                        for (int s = 0; s < designList.get(i).getRecievelist().size(); s++) {
                            if (!StringUtils.isEmpty(designList.get(i).getRecievelist().get(s).getQuantity())) {
                                design_packing_qty = design_packing_qty + Double.valueOf(designList.get(i).getRecievelist().get(s).getQuantity());
                            }
                            if (!StringUtils.isEmpty(designList.get(i).getRecievelist().get(s).getPrice())) {
                                design_packing_amt = design_packing_amt + Double.valueOf(designList.get(i).getRecievelist().get(s).getPrice());
                            }
                            // Order ids from the receive lists are deduplicated for orderTotal.
                            if(!uniqueOrderIds.contains(designList.get(i).getRecievelist().get(s).getOrderId())){
                                uniqueOrderIds.add(designList.get(i).getRecievelist().get(s).getOrderId());
                            }
                        }
                        // receiveCount adds every receive entry, duplicates included.
                        receiveCount = receiveCount + designList.get(i).getRecievelist().size();
                    }

                    if(designList.get(i).getOrderReturnList() != null){
                        for (int s = 0; s < designList.get(i).getOrderReturnList().size(); s++) {
                            if (!StringUtils.isEmpty(designList.get(i).getOrderReturnList().get(s).getQuantity())) {
                                design_return_qty = design_return_qty + Double.valueOf(designList.get(i).getOrderReturnList().get(s).getQuantity());
                            }
                            if (!StringUtils.isEmpty(designList.get(i).getOrderReturnList().get(s).getPrice())) {
                                design_return_amt = design_return_amt + Double.valueOf(designList.get(i).getOrderReturnList().get(s).getPrice());
                            }
                            // Return entries are deduplicated by their order id.
                            if(!uniqueReturnIds.contains(designList.get(i).getOrderReturnList().get(s).getOrderId())){
                                uniqueReturnIds.add(designList.get(i).getOrderReturnList().get(s).getOrderId());
                            }
                        }
                        returnCount = returnCount + designList.get(i).getOrderReturnList().size();
                    }

                    // Each per-row sum is formatted by AppUtils.formatDecimalTwo and parsed back,
                    // so the row stores the value that text holds; the round trip needs text that
                    // Double.parseDouble accepts. Order fields take the sent-list sums and packing
                    // fields the receive-list sums.
                    designList.get(i).setTotalOrderQuantity(Double.parseDouble(AppUtils.formatDecimalTwo((design_order_qty))));
                    designList.get(i).setTotalPackingQuantity(Double.parseDouble(AppUtils.formatDecimalTwo((design_packing_qty))));
                    designList.get(i).setTotalOrderReturnQuantity(Double.parseDouble(AppUtils.formatDecimalTwo((design_return_qty))));
                    designList.get(i).setTotalOrderPrice(Double.parseDouble(AppUtils.formatDecimalTwo((design_order_amt))));
                    designList.get(i).setTotalPackingPrice(Double.parseDouble(AppUtils.formatDecimalTwo((design_packing_amt))));
                    designList.get(i).setTotalOrderReturnPrice(Double.parseDouble(AppUtils.formatDecimalTwo((design_return_amt))));

                    // The tab totals add the unrounded sums: tab 0 totals take the receive-list
                    // quantity and price, tab 1 totals the sent-list ones, and the item counts
                    // copy the running entry counts. Example: a row with receive quantities 2 and
                    // 3.5 adds 5.5 to totalOrderQty and raises totalOrderItems by 2.
                    totalOrderQty = totalOrderQty + design_packing_qty;
                    totalOrderAmt = totalOrderAmt + design_packing_amt;
                    totalPackingItems = packingSlipCount;
                    totalReturnQty = totalReturnQty + design_return_qty;
                    totalReturnAmt = totalReturnAmt + design_return_amt;
                    totalReturnItems = returnCount;
                    totalPackingQty = totalPackingQty + design_order_qty;
                    totalPackingAmt = totalPackingAmt + design_order_amt;
                    totalOrderItems = receiveCount;

                }

                // Distinct totals are the sizes of the id lists after all design rows. Example:
                // design rows with receive order ids [5, 5, 7] and [7, 9] give receiveCount 5 but
                // orderTotal 3.
                orderTotal = uniqueOrderIds.size();
                 packingSlipTotal = uniquePackingIds.size();
                 returnTotal= uniqueReturnIds.size();
            }

            // The material list goes through the same steps and continues the same counts, totals
            // and id lists.
            materialList = dailySalerOrderReportModel.getMaterialList();
            // A null or empty material list leaves the distinct totals as the design loop set
            // them.
            if (materialList != null && materialList.size()>0) {
                for (int i = 0; i < materialList.size(); i++) {
                    double material_packing_qty = 0,material_packing_amt = 0, material_return_qty =0, material_return_amt = 0,material_order_qty = 0, material_order_amt = 0;

                    if(materialList.get(i).getSentList() != null){
                        for (int s = 0; s < materialList.get(i).getSentList().size(); s++) {
                            if (!StringUtils.isEmpty(materialList.get(i).getSentList().get(s).getQuantity())) {
                                material_order_qty = material_order_qty + Double.valueOf(materialList.get(i).getSentList().get(s).getQuantity());
                            }
                            if (!StringUtils.isEmpty(materialList.get(i).getSentList().get(s).getPrice())) {
                                material_order_amt = material_order_amt + Double.valueOf(materialList.get(i).getSentList().get(s).getPrice());
                            }
                            if(!uniquePackingIds.contains(materialList.get(i).getSentList().get(s).getPackingSlipId())){
                                uniquePackingIds.add(materialList.get(i).getSentList().get(s).getPackingSlipId());
                            }
                        }
                        packingSlipCount = packingSlipCount + materialList.get(i).getSentList().size();
                    }
                    if(materialList.get(i).getRecievelist() != null){
                        for (int s = 0; s < materialList.get(i).getRecievelist().size(); s++) {
                            if (!StringUtils.isEmpty(materialList.get(i).getRecievelist().get(s).getQuantity())) {
                                material_packing_qty = material_packing_qty + Double.valueOf(materialList.get(i).getRecievelist().get(s).getQuantity());
                            }
                            if (!StringUtils.isEmpty(materialList.get(i).getRecievelist().get(s).getPrice())) {
                                material_packing_amt = material_packing_amt + Double.valueOf(materialList.get(i).getRecievelist().get(s).getPrice());
                            }
                            if(!uniqueOrderIds.contains(materialList.get(i).getRecievelist().get(s).getOrderId())){
                                uniqueOrderIds.add(materialList.get(i).getRecievelist().get(s).getOrderId());
                            }
                        }
                        receiveCount = receiveCount + materialList.get(i).getRecievelist().size();
                    }
                    if(materialList.get(i).getOrderReturnList() != null){
                        for (int s = 0; s < materialList.get(i).getOrderReturnList().size(); s++) {
                            if (!StringUtils.isEmpty(materialList.get(i).getOrderReturnList().get(s).getQuantity())) {
                                material_return_qty = material_return_qty + Double.valueOf(materialList.get(i).getOrderReturnList().get(s).getQuantity());
                            }
                            if (!StringUtils.isEmpty(materialList.get(i).getOrderReturnList().get(s).getPrice())) {
                                material_return_amt = material_return_amt + Double.valueOf(materialList.get(i).getOrderReturnList().get(s).getPrice());
                            }
                            if(!uniqueReturnIds.contains(materialList.get(i).getOrderReturnList().get(s).getOrderId())){
                                uniqueReturnIds.add(materialList.get(i).getOrderReturnList().get(s).getOrderId());
                            }
                        }
                        returnCount = returnCount + materialList.get(i).getOrderReturnList().size();
                    }
                    materialList.get(i).setTotalOrderQuantity(Double.parseDouble(AppUtils.formatDecimalTwo((material_order_qty))));
                    materialList.get(i).setTotalPackingQuantity(Double.parseDouble(AppUtils.formatDecimalTwo((material_packing_qty))));
                    materialList.get(i).setTotalReturnQuantity(Double.parseDouble(AppUtils.formatDecimalTwo((material_return_qty))));
                    materialList.get(i).setTotalOrderPrice(Double.parseDouble(AppUtils.formatDecimalTwo((material_order_amt))));
                    materialList.get(i).setTotalPackingPrice(Double.parseDouble(AppUtils.formatDecimalTwo((material_packing_amt))));
                    materialList.get(i).setTotalReturnPrice(Double.parseDouble(AppUtils.formatDecimalTwo((material_return_amt))));

                    totalOrderQty = totalOrderQty + material_packing_qty;
                    totalOrderAmt = totalOrderAmt + material_packing_amt;
                    totalPackingItems = packingSlipCount;
                    totalReturnQty = totalReturnQty + material_return_qty;
                    totalReturnAmt = totalReturnAmt + material_return_amt;
                    totalReturnItems = returnCount;
                    totalPackingQty = totalPackingQty + material_order_qty;
                    totalPackingAmt = totalPackingAmt + material_order_amt;
                    totalOrderItems = receiveCount;

                }
                // Reassigned after the material loop, so they now cover ids from both lists.
                orderTotal = uniqueOrderIds.size();
                packingSlipTotal = uniquePackingIds.size();
                returnTotal= uniqueReturnIds.size();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (getActivity() == null) {
                return;
            }

            if(isAdded()){
                // A response without either list yields empty lists here, so the adapters and size
                // checks below get a list rather than null.
                if (designList == null) {
                    designList = new ArrayList<>();
                }
                if (materialList == null) {
                    materialList = new ArrayList<>();
                }
                // The first run creates and attaches each adapter and sets its tab; later runs
                // only hand over the new list.
                if (designAdapter == null) {
                    designAdapter = new DesignWiseSalesAdapter(getActivity(), designList);
                    mRvDesign.setAdapter(designAdapter);
                    designAdapter.selectTab(reportType);
                } else {
                    designAdapter.setItems(designList);
                }

                if (materialAdapter == null) {
                    materialAdapter = new SalesOrderReportAdapter(getActivity(), materialList);
                    mRecyclerView.setAdapter(materialAdapter);
                    materialAdapter.setTabPositionAndRefresh(reportType);
                } else {
                    materialAdapter.setItems(materialList);
                }
                // The material list is hidden when empty, while mRvDesign keeps the visibility set
                // by the callback.
                mRecyclerView.setVisibility(materialList.size() > 0 ? View.VISIBLE : View.GONE);
                // updateTotals needs the counts from doInBackground, bindListeners needs the new
                // adapters, and showEmptyState then redraws the adapters for the tab.
                updateTotals();
                bindListeners();
                showEmptyState();

                // Returns the page to the top after a reload.
                nestedScrollView.fullScroll(View.FOCUS_UP);
                progress.setVisibility(View.GONE);
                // With rows present, the panel depends on the current tab's entry count, as in
                // showEmptyState; with no rows in either list, the panel is shown.
                if (designList.size() > 0 || materialList.size()>0) {
                    if(reportType == 1){
                        showMessage(String.format(getString(R.string.no_packing_slip_report_date),((DailyReportActivity)getActivity()).dateText.getText().toString()), "", R.drawable.ic_packing_blank_state, "");
                        lnrError.setVisibility( packingSlipCount == 0 ? View.VISIBLE : View.GONE);
                    }else if (reportType == 2){
                        showMessage(String.format(getString(R.string.no_sales_return_report_date),((DailyReportActivity)getActivity()).dateText.getText().toString()), "", R.drawable.ic_sales_order_return_blank_state, "");
                        lnrError.setVisibility(returnCount == 0 ? View.VISIBLE : View.GONE);
                    }else{
                        showMessage(String.format(getString(R.string.no_sales_order_report_date),((DailyReportActivity)getActivity()).dateText.getText().toString()), "", R.drawable.ic_blank_state_sales_order, "");
                        lnrError.setVisibility(receiveCount == 0 ? View.VISIBLE : View.GONE);
                    }
                } else {
                    lnrError.setVisibility(designList.size() == 0 && materialList.size() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Parses each customer object in the array, sums its order, packing-slip and return entries,
     * and collects the models in parsedList for the main thread to append to customerList.
     */
    private class CustomerOrdersTask extends AsyncTask<JSONArray, Void, Void> {
        /**
         * Built off the main thread and handed to customerList only in onPostExecute.
         */
        private final List<DailySalerOrderReportModel> parsedList = new ArrayList<>();

        @Override
        protected Void doInBackground(JSONArray... jsonDesign) {
            for (int i = 0; i < jsonDesign[0].length(); i++) {
                // A new Gson per element; the element's JSON is re-serialised to a string before
                // mapping.
                Gson gson = new Gson();
                try {

                    // getJSONObject throws JSONException for a non-object element, which the catch
                    // below turns into skipping that element.
                    DailySalerOrderReportModel  dsorm  = gson.fromJson(jsonDesign[0].getJSONObject(i).toString(), DailySalerOrderReportModel.class);
                    double placed_qty =0,return_qty =0,rec_sen_qty = 0, placed_price =0,return_price =0,rec_sen_price = 0;

                    List<RecieveSalesModel> rsm = dsorm.getOrdersList();
                    if(rsm != null){
                        for (int s = 0; s < dsorm.getOrdersList().size(); s++) {
                            if (!StringUtils.isEmpty(dsorm.getOrdersList().get(s).getQuantity())) {
                                placed_qty = placed_qty + Double.valueOf(dsorm.getOrdersList().get(s).getQuantity());
                            }
                            if (!StringUtils.isEmpty(dsorm.getOrdersList().get(s).getPrice())) {
                                placed_price =   placed_price + Double.valueOf(dsorm.getOrdersList().get(s).getPrice());
                            }
                        }

                        // receiveCount counts order entries across all customers; this path does
                        // no id deduplication.
                        receiveCount = receiveCount + dsorm.getOrdersList().size();

                        Logger.logErrorTrace("orderTotal = "+orderTotal);
                    }

                    List<SentSalesModel> sslsm = dsorm.getPackingSlipsList();
                    if(sslsm != null){
                        for (int s = 0; s < dsorm.getPackingSlipsList().size(); s++) {
                            if (!StringUtils.isEmpty(dsorm.getPackingSlipsList().get(s).getQuantity())) {
                                rec_sen_qty = rec_sen_qty + Double.valueOf(dsorm.getPackingSlipsList().get(s).getQuantity());
                            }
                            if (!StringUtils.isEmpty(dsorm.getPackingSlipsList().get(s).getPrice())) {
                                rec_sen_price = rec_sen_price + Double.valueOf(dsorm.getPackingSlipsList().get(s).getPrice());
                            }
                        }
                        packingSlipCount = packingSlipCount + dsorm.getPackingSlipsList().size();
                    }

                    List<ReturnSalesModel> rsm2 = dsorm.getReturnOrderList();
                    if(rsm2 != null){
                        for (int s = 0; s < dsorm.getReturnOrderList().size(); s++) {
                            if (!StringUtils.isEmpty(dsorm.getReturnOrderList().get(s).getQuantity())) {
                                return_qty = return_qty + Double.valueOf(dsorm.getReturnOrderList().get(s).getQuantity());
                            }
                            if (!StringUtils.isEmpty(dsorm.getReturnOrderList().get(s).getPrice())) {
                                return_price = return_price + Double.valueOf(dsorm.getReturnOrderList().get(s).getPrice());
                            }
                        }
                       returnCount = returnCount + dsorm.getReturnOrderList().size();
                    }


                    // Per-customer totals go through the same formatDecimalTwo round trip as the
                    // design rows; here order fields take the orders list and packing fields the
                    // packing-slip list.
                    dsorm.setTotalOrderQuantity(Double.parseDouble(AppUtils.formatDecimalTwo((placed_qty))));
                    dsorm.setTotalPackingQuantity(Double.parseDouble(AppUtils.formatDecimalTwo((rec_sen_qty))));
                    dsorm.setTotalReturnQuantity(Double.parseDouble(AppUtils.formatDecimalTwo((return_qty))));
                    dsorm.setTotalOrderPrice(Double.parseDouble(AppUtils.formatDecimalTwo((placed_price))));
                    dsorm.setTotalPackingPrice(Double.parseDouble(AppUtils.formatDecimalTwo((rec_sen_price))));
                    dsorm.setTotalReturnPrice(Double.parseDouble(AppUtils.formatDecimalTwo((return_price))));



                    // Only elements that mapped without a JSONException reach parsedList.
                    parsedList.add(dsorm);

                    // Fragment totals add the unrounded sums, and the item counts copy the running
                    // entry counts after each customer.
                    totalPackingQty = totalPackingQty + rec_sen_qty;
                    totalPackingAmt = totalPackingAmt + rec_sen_price;
                    totalPackingItems = packingSlipCount;
                    totalReturnQty = totalReturnQty + return_qty;
                    totalReturnAmt = totalReturnAmt + return_price;
                    totalReturnItems = returnCount;
                    totalOrderQty = totalOrderQty + placed_qty;
                    totalOrderAmt = totalOrderAmt + placed_price;
                    totalOrderItems = receiveCount;
                    // Distinct counts on this path come from each customer's own totals rather
                    // than from ids. Example: customers reporting 2 and 3 orders give orderTotal
                    // 5.
                    orderTotal = orderTotal + dsorm.getTotalOrder();
                    packingSlipTotal = packingSlipTotal + dsorm.getTotalPackingslip();
                    returnTotal= returnTotal + dsorm.getTotalReturn();

                } catch (JSONException e) {
                    // A bad element is printed and skipped; the loop goes on with the next index.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (getActivity() == null) {
                return;
            }
            if(isAdded()){
                // Appends, so a non-refreshing load would add to existing rows; every caller in
                // this class passes isRefresh true, which clears the list first.
                customerList.addAll(parsedList);
                // The first run creates and attaches the adapter with the current tab; later runs
                // pass the same list again through setItems.
                if (customerAdapter == null) {
                    customerAdapter = new DailySalesReportAdapter(getActivity(), customerList);
                    mRvDesign.setAdapter(customerAdapter);
                    customerAdapter.setSelectedTabAndRefresh(reportType);
                } else {
                    customerAdapter.setItems(customerList);
                }
                nestedScrollView.fullScroll(View.FOCUS_UP);
                progress.setVisibility(View.GONE);

                // With rows, the panel depends on the current tab's entry count; with none, it is
                // shown.
                if (customerList.size() > 0) {
                    if(reportType == 1){
                        showMessage(String.format(getString(R.string.no_packing_slip_report_date),((DailyReportActivity)getActivity()).dateText.getText().toString()), "", R.drawable.ic_packing_blank_state, "");
                        lnrError.setVisibility( packingSlipCount == 0 ? View.VISIBLE : View.GONE);
                    }else if (reportType == 2){
                        showMessage(String.format(getString(R.string.no_sales_return_report_date),((DailyReportActivity)getActivity()).dateText.getText().toString()), "", R.drawable.ic_sales_order_return_blank_state, "");
                        lnrError.setVisibility(returnCount == 0 ? View.VISIBLE : View.GONE);
                    }else{
                        showMessage(String.format(getString(R.string.no_sales_order_report_date),((DailyReportActivity)getActivity()).dateText.getText().toString()), "", R.drawable.ic_blank_state_sales_order, "");
                        lnrError.setVisibility(receiveCount == 0 ? View.VISIBLE : View.GONE);
                    }
                } else {
                    lnrError.setVisibility(View.VISIBLE);
                }
                // Runs after the adapter exists so bindListeners can attach to it.
                updateTotals();
                bindListeners();
                showEmptyState();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 35) {
                if (!isCustomerView) {
                    loadCustomerReport(searchText, null, null, true);
                } else {
                    loadDesignReport(searchText, null, null, true);
                }
            }
        }
    }

    /**
     * Fills the shared empty-state panel without changing its visibility, so callers decide
     * whether lnrError is shown. The retry button is hidden here and only gets the label, which
     * onRetryClick compares to try_again.
     */
    public void showMessage(String message, String desc, int icon, String actionTitle) {
        txtError.setText(message);
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        txtErrorMsg.setText(desc);
        btnRetry.setVisibility(View.GONE);
        btnRetry.setText(actionTitle);
    }

    /**
     * Sets the empty-state text and panel for the current tab, switches the live adapter family to
     * that tab and refreshes the totals. A reportType outside 0 to 2 changes no message but still
     * redraws.
     */
    private void showEmptyState() {
        if(getActivity() == null){
            return;
        }
        if(reportType == 0){
            showMessage(String.format(getString(R.string.no_sales_order_report_date),((DailyReportActivity)getActivity()).dateText.getText().toString()), "", R.drawable.ic_blank_state_sales_order, "");
            lnrError.setVisibility(receiveCount == 0 ? View.VISIBLE : View.GONE);
        }else if(reportType ==  1){
            // The panel is hidden before the message changes and then set by the tab's count.
            lnrError.setVisibility(View.GONE);
            showMessage(String.format(getString(R.string.no_packing_slip_report_date),((DailyReportActivity)getActivity()).dateText.getText().toString()), "", R.drawable.ic_packing_blank_state, "");
            lnrError.setVisibility(packingSlipCount == 0 ? View.VISIBLE : View.GONE);
        }else if(reportType ==  2){
            lnrError.setVisibility(View.GONE);
            showMessage(String.format(getString(R.string.no_sales_return_report_date),((DailyReportActivity)getActivity()).dateText.getText().toString()), "", R.drawable.ic_sales_order_return_blank_state, "");
            lnrError.setVisibility(returnCount == 0 ? View.VISIBLE : View.GONE); }


        // The customer adapter is used when present; the design branch needs both the design and
        // material adapters.
        if (customerAdapter != null) {
            customerAdapter.setSelectedTabAndRefresh(reportType);
        } else if (designAdapter != null && materialAdapter != null) {
            materialAdapter.setTabPositionAndRefresh(reportType);
            designAdapter.selectTab(reportType);
        }

        updateTotals();
    }
}
