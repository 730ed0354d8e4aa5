/*
 * Shows a paged, searchable list of customers with their orders, with a header row of pending and
 * completed order totals, and lets the user filter by office. Report pages come from fetchReport,
 * which enqueues a request and then either replaces the list (showList true: first load, refresh,
 * search, retry, office change) or appends to it (load-more, using the page number and datetime of
 * lastResponse). Totals come separately through the presenter and arrive in onSuccess with type 3.
 * Typed search text is debounced by a Timer whose task posts back to the UI thread, and isLoading
 * keeps load-more from firing while a request is out.
 */
package com.fentador.report.customer;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.BaseToolbarActivity;
import com.fentador.adapter.CustomerSelectionAdapter;
import com.fentador.adapter.MultiSpinner;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.callback.ApiCallbacks;
import com.fentador.callback.ApiRequestPresenter;
import com.fentador.logging.Logger;
import com.fentador.model.CustomerModel;
import com.fentador.model.OfficeModel;
import com.fentador.organization.OfficeSelectionDialog;
import com.fentador.organization.ResultListener;
import com.fentador.search.SearchBox;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomerWiseReportActivity extends BaseToolbarActivity implements ApiCallbacks, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, ResultListener {

    /**
     * Rows handed to the adapter when it is first created and replaced on each full reload.
     * Whether it is empty decides if the error layout shows after a response.
     */
    private ArrayList<CustomerModel> customers = new ArrayList<>();
    RecyclerView mRecyclerView;
    RelativeLayout lnrMain;
    SwipeRefreshLayout mSwipeRefreshLayout;
    CustomerSelectionAdapter customerAdapter;
    private ApiRequestPresenter presenter;
    /**
     * Latest successful report response. Its page info drives load-more, so no paging happens
     * until the first success.
     */
    private BaseResponse lastResponse;
    /**
     * Set when a report request is enqueued and cleared in its callback. onLoadMoreRequested and
     * onRestart do nothing while it is true.
     */
    private boolean isLoading;
    private Dialog progressDialog;
    /**
     * A cancelled Timer cannot take new tasks, so scheduleSearch replaces it on every call.
     */
    private Timer searchTimer = new Timer();
    TextView txtError;
    /**
     * Last text passed to onSearchTextChanged, compared case-insensitively to drop repeats. It is
     * also the query reused by refresh, retry, paging and office changes.
     */
    private String searchText = "";
    SearchBox searchbox;
    LinearLayout lnr_search;
    ProgressBar progress;
    CardView cardHeader;
    View viewTotalHdr;
    View viewTotalData;
    private TextView headerPendingView, headerQtyView, headerAmtView;
    private TextView dataPendingView, dataQtyView, dataAmtView;
    MultiSpinner rvOfficeList;
    /**
     * Office ids returned by the office dialog as one string, "" when none are chosen. It is sent
     * with every report and totals request.
     */
    String organizationIds = "";
    EditText edtOffice;
    RelativeLayout relOfficeFilter;
    LinearLayout imgDownArrow;
    private ArrayList<OfficeModel> offices = new ArrayList<>();
    private String[] officeNames;
    /**
     * When it has entries, setupViews pre-checks the matching offices. Otherwise edtOffice shows
     * the names OfficeSelectionDialog reports as selected.
     */
    private ArrayList<String> selectedOrgIds = new ArrayList<>();
    ImageView imgBottom;


    /**
     * Showing stores a new dialog in progressDialog so the later dismiss can reach it. Exceptions
     * from either call are printed and swallowed, so a dialog failure never stops a load.
     */
    private void toggleProgressDialog(boolean show) {
        try {
            if (show) {
                progressDialog = StringUtils.showProgressDialog(this, false);
            } else {
                StringUtils.dismissProgressDialog(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the list, the office filter, item clicks and the totals header, then starts the first
     * report load. It needs every view bound first.
     */
    private void setupViews() {

        searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

        customers = new ArrayList<>();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.red,
                R.color.black,
                R.color.red
        );
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The office list arrives as a Serializable ArrayList under "extra_data". The filter row
        // is shown only when that list has at least one entry.
        if (getIntent().getSerializableExtra("extra_data") != null && ((ArrayList<OfficeModel>) getIntent().getSerializableExtra("extra_data")).size() > 0) {
            offices.addAll((ArrayList<OfficeModel>) getIntent().getSerializableExtra("extra_data"));
            Logger.logErrorTrace("officeList = " + offices.size());
            relOfficeFilter.setVisibility(offices.size() > 0 ? View.VISIBLE : View.GONE);
        } else {
            relOfficeFilter.setVisibility(View.GONE);
        }

        Logger.logErrorTrace("officeList = " + offices.size());
        if (!AppUtils.isCollectionEmpty(offices)) {
            // Reassigns offices to the list returned with the added option. The click listeners
            // below read the field when clicked, so they see this list.
            offices = OfficeSelectionDialog.prependAllOption(offices);

            if (offices != null) {
                // Top-level organizations are shown as head offices
                for (int i = 0; i < offices.size(); i++) {
                    // The entry with id "0" is skipped. Every other entry whose isChildOrg equals
                    // 0 gets " (Head Office) " appended to its display name.
                    if (!Objects.equals(offices.get(i).getOrganization_id(), "0")) {
                        if (Objects.equals(offices.get(i).isChildOrg(), 0)) {
                            offices.get(i).setOrganization_name(offices.get(i).getOrganization_name() + " (Head Office) ");
                        }
                    }
                }

                Logger.logErrorTrace("organizationIds = " + organizationIds);

                if (selectedOrgIds != null && selectedOrgIds.size() > 0) {
                    setSelectedOffices(offices);
                } else {
                    edtOffice.setText(OfficeSelectionDialog.getSelectedOfficeNames(offices));
                }

                // The field and the arrow open the same dialog, and the choice comes back through
                // onResult.
                edtOffice.setOnClickListener(view -> OfficeSelectionDialog.showOfficeDialog(CustomerWiseReportActivity.this, CustomerWiseReportActivity.this, offices));

                imgDownArrow.setOnClickListener(view -> OfficeSelectionDialog.showOfficeDialog(CustomerWiseReportActivity.this, CustomerWiseReportActivity.this, offices));
            }

        }

        // Page and datetime are null for page one, and showList true replaces the list.
        // organizationIds is still "" at this point.
        fetchReport(searchText, null, null, true, organizationIds);

        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores a position past the end of the data, which has no CustomerModel behind
                // it.
                if (position < adapter.getData().size()) {
                    Intent i = new Intent(CustomerWiseReportActivity.this, CustomerDetailReportActivity.class);
                    // Passes the whole row model plus its customer org id and org id. Request code
                    // 20 has no case in onActivityResult, so its result is ignored.
                    i.putExtra("extra_date", (Serializable) customerAdapter.getData().get(position));
                    i.putExtra("extra_id", ((CustomerModel) customerAdapter.getData().get(position)).getCustomerOrgId());
                    Logger.logErrorTrace("getOrganizationId() = " + ((CustomerModel) customerAdapter.getData().get(position)).getOrganizationId());
                    i.putExtra("extra_org_id", ((CustomerModel) customerAdapter.getData().get(position)).getOrganizationId());
                    i.putExtra("extra_is_customer_report", true);
                    startActivityForResult(i, 20);
                }
            }
        });


        // The presenter must exist before loadTotals, which does nothing while it is null.
        presenter = new ApiRequestPresenter(this, this);

        cardHeader.setVisibility(View.VISIBLE);
        // The totals request goes out here; onSuccess fills dataPendingView and dataQtyView from
        // its answer.
        loadTotals();

        // The header and data rows contain the same ids (txt_pending, txt_total_qty,
        // txt_total_amt), so each is looked up inside its own row. The header uses the _100 colors
        // and the data row the _50 colors.
        headerPendingView = (TextView) viewTotalHdr.findViewById(R.id.txt_pending);
        headerPendingView.setBackgroundColor(getResources().getColor(R.color.orange_100));
        headerQtyView = (TextView) viewTotalHdr.findViewById(R.id.txt_total_qty);
        headerQtyView.setBackgroundColor(getResources().getColor(R.color.green_100));
        headerAmtView = (TextView) viewTotalHdr.findViewById(R.id.txt_total_amt);

        dataPendingView = (TextView) viewTotalData.findViewById(R.id.txt_pending);
        dataPendingView.setBackgroundColor(getResources().getColor(R.color.orange_50));
        dataQtyView = (TextView) viewTotalData.findViewById(R.id.txt_total_qty);
        dataQtyView.setBackgroundColor(getResources().getColor(R.color.green_50));
        dataAmtView = (TextView) viewTotalData.findViewById(R.id.txt_total_amt);

        viewTotalHdr.findViewById(R.id.img_item).setVisibility(View.GONE);
        viewTotalData.findViewById(R.id.img_item).setVisibility(View.GONE);
        viewTotalHdr.findViewById(R.id.img_total_amt).setVisibility(View.GONE);
        viewTotalData.findViewById(R.id.img_total_amt).setVisibility(View.GONE);
        imgBottom.setVisibility(View.GONE);
        headerPendingView.setText(R.string.total_pending_order);
        headerQtyView.setText(R.string.total_completed_order);
        headerAmtView.setText(R.string.total_meter_qty);

        // The amount column is hidden in both rows, leaving only the pending and completed counts.
        dataAmtView.setVisibility(View.GONE);
        headerAmtView.setVisibility(View.GONE);

        // "-" stays until onSuccess reports a count above zero.
        dataPendingView.setText("-");
        dataQtyView.setText("-");

    }


    /**
     * Tells the adapter there is nothing more to load and turns paging off. Does nothing before
     * the adapter exists.
     */
    private void stopLoadMore() {
        if (customerAdapter != null) {
            customerAdapter.loadMoreEnd();
            customerAdapter.setEnableLoadMore(false);
        }
    }

    /**
     * Debounces typing: each call drops the pending search and schedules a new one 1500 ms later,
     * so typing "abc" quickly sends one request, for "abc". The inline progress shows at once;
     * because it is visible, fetchReport then skips the modal dialog. SearchTask runs on the Timer
     * thread and reaches fetchReport through runOnUiThread.
     */
    private void scheduleSearch(String query) {
        searchTimer.cancel();
        searchTimer = new Timer();
        showLoading();
        searchTimer.schedule(new SearchTask(CustomerWiseReportActivity.this, query), 1500);
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    @Override
    public void onSpeechSearchClick() {
        // If no app handles speech recognition, the exception is swallowed and nothing happens.
        // Results return to onActivityResult under request 100.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        try {
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
        }
    }


    @Override
    public void showMessage(String message) {
        AppUtils.showSnackbar(this, lnrMain, message, "", Toast.LENGTH_LONG, null, false);
    }


    /**
     * Left empty. This screen's loading state is driven by showLoading() and fetchReport.
     */
    @Override
    public void showLoading(boolean isLoading) {

    }

    /**
     * Type 3 is the total type onSuccess handles. The request uses the same organizationIds filter
     * as the list.
     */
    public void loadTotals() {
        if (presenter != null) {
            presenter.loadOrderCount(3, organizationIds);
        }
    }

    /**
     * Loads the next page only when no request is out and the last response reports another page.
     * That page's datetime is sent back with it. Otherwise paging is switched off.
     */
    @Override
    public void onLoadMoreRequested() {
        if (!isLoading && lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {
            fetchReport(searchText, lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false, organizationIds);
        } else {
            stopLoadMore();
        }
    }

    /**
     * Hides the error and the list and shows the inline progress. The next report response hides
     * it again.
     */
    public void showLoading() {
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * Text longer than one character schedules a search for it; shorter text schedules an empty
     * query, which reloads the unfiltered list. fetchReport then sends only queries whose trimmed
     * length exceeds 2, so "ab" is scheduled but requested as "". searchText is updated before
     * scheduling, so refresh and paging use the new text even if the timer is later cancelled.
     */
    @Override
    public String onSearchTextChanged(String text) {
        updateSearchClearState(text);
        if (searchText.equalsIgnoreCase(text)) {
            return text;
        }
        searchText = text;
        if (!StringUtils.isEmpty(text) && text.length() > 1) {
            scheduleSearch(text);
        } else if (text.trim().length() <= 1) {
            scheduleSearch("");
        }
        return text;
    }


    /**
     * Pull-to-refresh reloads page one and the totals with the current search text and office
     * filter.
     */
    @Override
    public void onRefresh() {
        fetchReport(searchText, null, null, true, organizationIds);
        loadTotals();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100: {
                // Puts the first speech result into the search box and moves the cursor to its
                // end. A RESULT_OK intent is expected to carry EXTRA_RESULTS with at least one
                // entry.
                if (resultCode == RESULT_OK) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    searchEdit.setText(result.get(0));
                    searchEdit.setSelection(Objects.requireNonNull(searchEdit.getText()).toString().length());
                }
                break;
            }

        }
    }


    /**
     * setupViews runs last because it reads the views bound by the calls above.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design_wise_order_report);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.customerwise_pending_order_reports));
        setBackArrowIcon();
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
        bindErrorViews();
        retryButton.setOnClickListener(this::onRetryClick); // the failed list's retry, shown with its message
        bindSearchViews();
        setupViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels requests enqueued under "dashboard_data", the tag fetchReport uses.
        ApiClient.cancel("dashboard_data");
    }

    /**
     * Reloads page one only when the button's label equals the try-again string, ignoring case.
     * With any other label the click does nothing.
     */
    public void onRetryClick(View view) {
        if (retryButton.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            fetchReport(searchText, null, null, true, organizationIds);
        }
    }

    @Override
    public void onRightMenuClick(View view) {
        // Swaps the toolbar for the search bar, then focuses the search field and opens the
        // keyboard.
        StringUtils.hideKeyboard(this);
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        updateSearchClearState("");
        AppUtils.showKeyboard(searchEdit, this);
    }


    @Override
    protected void onStop() {
        // Cancels a pending debounced search so it does not fire while the screen is stopped;
        // onRestart sends it instead.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A search cancelled in onStop left the loading state on with no request sent; load it now.
        if (progress.getVisibility() == View.VISIBLE && !isLoading) {
            fetchReport(searchText, null, null, true, organizationIds);
        }
    }

    @Override
    public void onNoInternet() {
        AppUtils.showSnackbar(CustomerWiseReportActivity.this, lnrMain, getString(R.string.error_internet), getString(R.string.retry), Toast.LENGTH_LONG, null, false);

    }

    /**
     * For each office whose id matches a selected id (case-insensitive; empty ids skipped),
     * collects its trimmed name into officeNames and marks the entry at the same index in the
     * offices field as checked. For example, ids ["5"] with offices ids ["0","5","7"] check index
     * 1 and give one name. officeNames is left unchanged when nothing matches, and requireNonNull
     * throws if a matched office has no name.
     */
    private void setSelectedOffices(List<OfficeModel> offices1) {
        ArrayList<String> name = new ArrayList<>();

        if (offices1 != null && offices1.size() > 0 && selectedOrgIds != null && selectedOrgIds.size() > 0) {
            for (int i = 0; i < offices1.size(); i++) {
                for (int j = 0; j < selectedOrgIds.size(); j++) {
                    if (!StringUtils.isEmpty(selectedOrgIds.get(j))) {
                        if (selectedOrgIds.get(j).equalsIgnoreCase(offices1.get(i).getOrganization_id())) {
                            name.add((Objects.requireNonNull(offices1.get(i).getOrganization_name())).trim());
                            offices.get(i).setChecked(true);
                        }
                    }
                }
            }

        }
        if (name.size() > 0) {
            officeNames = new String[name.size()];
            for (int i = 0; i < name.size(); i++) {
                officeNames[i] = name.get(i);
            }
        }

    }


    /**
     * Called by the office dialog with the display text and the chosen ids. Null or empty ids
     * become "", then the list and totals reload from page one with the new filter.
     */
    @Override
    public void onResult(String strSelectedOffices, String selectOrgIds) {
        edtOffice.setText(strSelectedOffices);
        if (StringUtils.isEmpty(selectOrgIds))
            selectOrgIds = "";
        organizationIds = selectOrgIds;

        fetchReport(searchText, null, null, true, organizationIds);
        loadTotals();
    }


    /**
     * showList true loads a fresh first page that replaces the list; false appends the next page.
     * Offline with showList true, it shows the no-connection state and sends nothing; offline
     * load-more is still sent. The modal dialog appears only for full reloads while the inline
     * progress is hidden, since a debounced search already shows that progress.
     */
    final void fetchReport(String query, Long page, Long datetime, boolean showList, String organizationIds) {
        if (!StringUtils.isNetworkAvailable(this) && showList) {
            showNoConnectivity();
            return;
        }
        if (customerAdapter != null && showList) {
            customerAdapter.setEnableLoadMore(false);
        }
        isLoading = true;
        // Prepares the blank state before the request is sent. The response then decides whether
        // errorLayout is visible.
        showErrorState(getString(R.string.no_customer_report_found), "", R.drawable.ic_customer_wise_order_report_blank_state, getString(R.string.retry));
        toggleProgressDialog(showList && progress.getVisibility() == View.GONE);

        Logger.logErrorTrace("organization_ids = " + organizationIds);
        // The trimmed query is sent only when it is longer than 2 characters, otherwise "". The
        // request is tagged "dashboard_data", and page and datetime are null on a first page.
        ApiClient.enqueue("dashboard_data", JobCardApplication.getApiClient().getCustomerwiseOrderReport(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), query.trim().length() > 2 ? query.trim() : "", "1,2,3,4", organizationIds, page, datetime, PrefsStore.getIntOrZero("key_role_id")), new ApiCallback() {

            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse successResponse) {
                // All three loading indicators are cleared on every response, success or error.
                toggleProgressDialog(false);
                progress.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);

                // On error, existing rows stay on screen and the method returns early. Only an
                // empty list shows the retry button and the server message.
                if (errorResponse != null) {
                    isLoading = false;
                    if (customerAdapter != null) {
                        customerAdapter.setEnableLoadMore(false);
                    }
                    if (customers.size() > 0) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        return;
                    }
                    retryButton.setVisibility(View.VISIBLE);
                    txtError.setText(errorResponse.getMessage());
                    errorMessageText.setText("");
                    errorLayout.setVisibility(customers.size() > 0 ? View.GONE : View.VISIBLE);

                } else {

                    errorLayout.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);
                    txtError.setText("");
                    mRecyclerView.setVisibility(View.VISIBLE);

                    // Stored even when data is missing, so paging follows this response.
                    lastResponse = successResponse;

                    List<CustomerModel> orderResponse = new ArrayList<>();
                    if ((successResponse != null) && (successResponse.getData() != null)) {
                        Logger.logErrorTrace(successResponse.toString());
                        try {
                            // data is read as a JSON array, and each object is mapped to
                            // CustomerModel with Gson. A parse failure is printed, and the list
                            // keeps its previous rows.
                            JSONArray objectArr = new JSONArray(successResponse.getData().toString());

                            for (int i = 0; i < objectArr.length(); i++) {
                                orderResponse.add(new Gson().fromJson(objectArr.getJSONObject(i).toString(), CustomerModel.class));
                            }

                            // The first success creates the adapter over customers and registers
                            // this activity for load-more. A response without page info turns
                            // paging off at once.
                            if (customerAdapter == null) {
                                customers.addAll(orderResponse);
                                customerAdapter = new CustomerSelectionAdapter(CustomerWiseReportActivity.this, customers);
                                customerAdapter.setUseMobile(true);
                                mRecyclerView.setAdapter(customerAdapter);
                                customerAdapter.setOnLoadMoreListener(CustomerWiseReportActivity.this, mRecyclerView);

                                customerAdapter.setEnableLoadMore(true);
                                if (lastResponse != null && !lastResponse.hasPage()) {
                                    stopLoadMore();
                                } else {
                                    customerAdapter.loadMoreComplete();
                                }
                            } else {
                                // A full reload replaces the rows; a load-more page is appended.
                                if (showList) {
                                    customerAdapter.getData().clear();
                                    customers.clear();
                                    customers.addAll(orderResponse);
                                    customerAdapter.setNewData(orderResponse);
                                } else {
                                    customerAdapter.addData((Collection) orderResponse);
                                }
                                // A next page of 0 marks the last page and turns paging off.
                                // Otherwise the adapter's loading row is reset for the next
                                // request.
                                if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().getNextPage() == 0) {
                                    stopLoadMore();
                                } else {
                                    customerAdapter.loadMoreComplete();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                isLoading = false;

                // With no rows, the blank state prepared before the request is shown.
                errorLayout.setVisibility(customers.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Handles the totals requested by loadTotals (type 3). data is an array of objects, and each
     * count found sets its cell, with later objects overriding earlier ones. A count of 0 or less
     * shows "-": {"pending_order_count":4,"completed_order_count":0} gives "4" and "-". optInt
     * yields 0 for a value that is not numeric. Approval counts are only logged.
     */
    @Override
    public void onSuccess(BaseResponse baseResponse, int totalType) {
        if (baseResponse != null && baseResponse.getData() != null) {

            if (totalType == 3) {
                try {
                    JSONArray jsonArray = new JSONArray(baseResponse.getData().toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getJSONObject(i).has("pending_order_count")) {
                            int pendingOrderCount = jsonArray.getJSONObject(i).optInt("pending_order_count");
                            if (pendingOrderCount > 0) {
                                dataPendingView.setText("" + pendingOrderCount);
                            } else {
                                dataPendingView.setText("-");
                            }
                            Logger.logErrorTrace("pending_order_count" + pendingOrderCount);
                        }
                        if (jsonArray.getJSONObject(i).has("completed_order_count")) {
                            int completedOrderCount = jsonArray.getJSONObject(i).optInt("completed_order_count");
                            if (completedOrderCount > 0) {
                                dataQtyView.setText("" + completedOrderCount);
                            } else {
                                dataQtyView.setText("-");
                            }
                            Logger.logErrorTrace("approval_order_count" + completedOrderCount);
                        }
                        if (jsonArray.getJSONObject(i).has("approval_order_count")) {
                            int approvalOrderCount = jsonArray.getJSONObject(i).optInt("approval_order_count");
                            if (approvalOrderCount > 0) {
                                Logger.logErrorTrace("approval_order_count" + approvalOrderCount);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A failed totals request leaves the cells at their last values.
     */
    @Override
    public void onError(ErrorResponse errorResponse, int totalType) {

    }
}
