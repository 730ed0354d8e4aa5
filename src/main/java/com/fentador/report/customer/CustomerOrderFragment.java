/*
 * Shows one customer's orders in a paged list fetched from the API, with pull-to-refresh, endless
 * scrolling and a panel for errors or an empty result. onCreateView picks the order types from the
 * TYPE argument, then setupViews reads the customer and organization ids from the host activity's
 * intent and starts the first load. Every load, whether first, refresh, retry or next page, goes
 * through loadOrders. Its callback parses the response into OrderModel objects, creates the
 * adapter on the first success and later replaces or appends rows. lastResponse holds the paging
 * data that onLoadMoreRequested uses to ask for the next page.
 */
package com.fentador.report.customer;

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
import com.google.gson.Gson;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.OrderModel;
import com.fentador.order.AddOrderActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomerOrderFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * The view fields are package-visible because CustomerOrderFragment_ViewBinding assigns them
     * when onCreateView calls ButterKnife.bind, so they are null before that call.
     */
    RecyclerView mRecyclerView;
    RelativeLayout lnrMain;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar progress;
    TextView txtError;
    TextView txtErrorMsg;
    LinearLayout lnrError;
    Button btnRetry;
    Button btnAdd;
    Button btnReadyPackage;
    LinearLayout lnrBtm;

    /**
     * Stays null until the first successful response, and whether it exists decides if the
     * callback builds a new adapter or updates the current one.
     */
    private CustomerOrderAdapter adapter;
    /**
     * Rows currently shown, and what the adapter is built from; when it is empty after a response,
     * the error/empty panel is made visible.
     */
    private ArrayList<OrderModel> orders;
    private boolean isLoading;
    private String customerId = "";
    private String organizationId = "";
    /**
     * Latest successful response, kept only for its paging data.
     */
    private BaseResponse lastResponse;
    /**
     * loadOrders stores the filter it was given here, so refresh, retry and next-page loads repeat
     * the same query.
     */
    private String filter = "";
    /**
     * Stays null when no TYPE argument is supplied.
     */
    private String orderTypes;

    private void setupViews() {
        btnAdd.setVisibility(View.GONE);
        lnrBtm.setVisibility(View.GONE);
        btnReadyPackage.setVisibility(View.GONE);
        // requireNonNull throws if the fragment has no activity, and customerId becomes null if
        // the intent has no "extra_id".
        customerId = Objects.requireNonNull(getActivity()).getIntent().getStringExtra("extra_id");
        // An absent or zero organization id becomes an empty string, for example extra 12 gives
        // "12" and a missing extra reads the default 0 and gives "".
        organizationId = getActivity().getIntent().getIntExtra("extra_org_id", 0) == 0 ? "" : String.valueOf(getActivity().getIntent().getIntExtra("extra_org_id", 0));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        progress.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_material_blank_state, 0, 0);
        orders = new ArrayList<>();
        // The first load is a new query with no page number or datetime.
        loadOrders(filter, null, null, true);

        // Opens the tapped order for viewing/editing
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions outside the adapter's data are ignored, so only real order rows open
                // AddOrderActivity.
                if (position < adapter.getData().size()) {
                    Intent intent = new Intent(getActivity(), AddOrderActivity.class);
                    intent.putExtra("extra_data", ((OrderModel) adapter.getData().get(position)));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Marks the end of the list on the adapter and then turns load-more off so scrolling stops
     * asking for pages.
     */
    private void disableLoadMore() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }

    public void showError() {
        btnRetry.setText(getString(R.string.try_again));
        txtError.setText(getString(R.string.no_connectivity));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        lnrError.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        lnrError.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMoreRequested() {
        // A next page is requested only when the last response has page data that reports one,
        // passing its next page number and datetime; every other case ends load-more.
        if (!isLoading && lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {
            loadOrders(filter, lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
            return;
        }
        disableLoadMore();
    }

    @Override
    public void onRefresh() {
        // A visible progress bar means a load is already running, so the swipe is cancelled
        // instead of starting a second request.
        if (progress.getVisibility() != View.VISIBLE) {
            mRecyclerView.setVisibility(View.GONE);
            loadOrders(filter, null, null, true);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    public void onRetryClick(View view) {
        loadOrders(filter, null, null, true);
    }

    public void onErrorClick(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_material, container, false);
        ButterKnife.bind(this, view);
        // TYPE "0" lists order types 1, 2 and 3; any other value lists type 4
        if (getArguments() != null && getArguments().getString("TYPE") != null) {
            if (getArguments().getString("TYPE").equalsIgnoreCase("0")) {
                orderTypes = "1,2,3";
            } else {
                orderTypes = "4";
            }

        }
        setupViews();
        return view;
    }

    /**
     * nextPage and datetime are null for a new query, and isNewQuery chooses between replacing the
     * list and appending to it.
     */
    protected void loadOrders(String filter, Long nextPage, Long datetime, final boolean isNewQuery) {
        // The fragment may already be detached, and every step below needs the activity.
        if (getActivity() == null) {
            return;
        }
        this.filter = filter;
        mSwipeRefreshLayout.setRefreshing(false);
        // Only new queries check connectivity; a page load while offline goes ahead and is handled
        // in the error branch of the callback.
        if (!StringUtils.isOnline(getActivity()) && isNewQuery) {
            progress.setVisibility(View.GONE);
            showError();
            return;
        }
        // Load-more is switched off while a new query runs so a scroll cannot request a page of
        // the old result.
        if (adapter != null && isNewQuery)
            adapter.setEnableLoadMore(false);
        progress.setVisibility(View.VISIBLE);
        lnrError.setVisibility(View.GONE);
        Logger.logInfo("organizationId = " + organizationId);
        ApiClient.enqueue("get_order", JobCardApplication.getApiClient().getCustomerwiseOrderReportDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), customerId, this.filter, orderTypes, organizationId, nextPage, datetime), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                if (getActivity() == null) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mRecyclerView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                // On error the rows already shown are kept and the server message is shown only
                // when the list is empty.
                if (error != null) {
                    isLoading = false;
                    if (adapter != null) {
                        adapter.setEnableLoadMore(false);
                    }
                    if (orders.size() > 0)
                        return;
                    btnRetry.setText(getString(R.string.try_again));
                    txtError.setText(error.getMessage());
                    txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_customer_wise_order_report_blank_state, 0, 0);
                    lnrError.setVisibility(orders.size() > 0 ? View.GONE : View.VISIBLE);
                    txtErrorMsg.setText("");
                } else {
                    // lastResponse is replaced even when the data is null, so paging follows the
                    // latest reply.
                    lastResponse = response;
                    ArrayList<OrderModel> newOrders = new ArrayList<>();
                    if (response != null && response.getData() != null) {
                        Logger.logInfo(response.toString());
                        try {
                            // The data is turned into text, parsed as a JSON array, and each
                            // element is mapped to an OrderModel with Gson.
                            JSONArray jsonArray = new JSONArray(response.getData().toString());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                OrderModel order = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), OrderModel.class);
                                newOrders.add(order);
                            }
                            if (adapter == null) {
                                orders.addAll(newOrders);
                                adapter = new CustomerOrderAdapter(getActivity(), orders);
                                mRecyclerView.setAdapter(adapter);
                                adapter.setOnLoadMoreListener(CustomerOrderFragment.this, mRecyclerView);
                                adapter.setEnableLoadMore(true);
                                // A response without page data is treated as a single complete
                                // page.
                                if (lastResponse != null && !lastResponse.hasPage()) {
                                    disableLoadMore();
                                } else {
                                    adapter.loadMoreComplete();
                                }
                            } else {
                                // A new query clears the adapter's data and orders before showing
                                // the fresh rows, and a page load appends.
                                if (isNewQuery) {
                                    adapter.getData().clear();
                                    orders.clear();
                                    orders.addAll(newOrders);
                                    adapter.setNewData(newOrders);
                                } else {
                                    adapter.addData((Collection) newOrders);
                                }
                                // In this update path, a next page of 0 marks the last page.
                                if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().getNextPage() == 0) {
                                    disableLoadMore();
                                } else {
                                    adapter.loadMoreComplete();
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure leaves the list as it was and falls through to the
                            // empty-state handling below.
                            e.printStackTrace();
                        }
                    }
                    isLoading = false;
                    // The no-data text is always set, but the panel is visible only when no orders
                    // are loaded, and the retry button is hidden.
                    txtError.setText(getString(R.string.no_order_data));
                    btnRetry.setVisibility(View.GONE);
                    lnrError.setVisibility(orders.size() > 0 ? View.GONE : View.VISIBLE);
                }
            }
        });
    }
}
