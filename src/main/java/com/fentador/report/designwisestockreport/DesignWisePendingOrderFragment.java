/*
 * Shows a paged list of orders for the design and organization whose ids come from the hosting
 * activity's intent extras, fetched through the app's API client. setupViews reads those ids and
 * starts the first load. loadOrders handles the first load, pull-to-refresh, retry and next-page
 * requests, and is_refresh decides whether results replace the list or are appended to it. The
 * response callback stores lastResponse, whose page data onLoadMoreRequested reads to ask for the
 * next page. It also fills orders, the list passed to the adapter when it is built, whose size
 * decides whether the empty/error panel shows.
 */
package com.fentador.report.designwisestockreport;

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
import com.fentador.adapter.OrderAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.DesignWisePendingOrderRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.OrderModel;
import com.fentador.order.AddOrderActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements both the swipe-refresh and the adapter's load-more listener, so both gestures lead
 * into loadOrders.
 */
public class DesignWisePendingOrderFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * These view fields are assigned by the binding class during ButterKnife.bind in onCreateView
     * and set back to null on unbind, so they are only usable between those calls.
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
     * Replaced in setupViews by the "extra_id" intent extra, which is null when the extra is
     * absent.
     */
    private String designId = "";

    private String orgId = "";

    private OrderAdapter adapter;
    /**
     * Starts empty in setupViews, gains each parsed batch on first load, and is cleared and
     * refilled on refresh.
     */
    public List<OrderModel> orders;

    /**
     * Checked before another page is requested and set back to false when a response arrives.
     */
    private boolean isLoading;
    /**
     * Set only by responses without an error; its page data drives onLoadMoreRequested and the
     * end-of-list checks.
     */
    private BaseResponse lastResponse;
    /**
     * Sent as a request argument and also given to the adapter when it is created.
     */
    private String orderStatus = "1";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_report_material, container, false);
        // Binding must come before setupViews, which dereferences the bound view fields.
        ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    private void setupViews() {
        // The inflated report layout carries add and packaging controls that this screen hides.
        btnAdd.setVisibility(View.GONE);
        lnrBtm.setVisibility(View.GONE);
        btnReadyPackage.setVisibility(View.GONE);

        // requireNonNull throws if the fragment is not attached to an activity.
        designId = Objects.requireNonNull(getActivity()).getIntent().getStringExtra("extra_id");
        orgId = Objects.requireNonNull(getActivity()).getIntent().getStringExtra("extra_org_id");

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        // The spinner stays visible until the first response arrives, and onRefresh reads this
        // visibility to tell whether a load is running.
        progress.setVisibility(View.VISIBLE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The padding values are in pixels, so the 16 is not scaled for screen density.
        mRecyclerView.setPadding(0, 16, 0, 0);
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_blank_state_sales_order, 0, 0);
        orders = new ArrayList<>();
        // A null page and a null datetime request the first page, and true marks it as a refresh.
        loadOrders(null, null, true);
    }

    /**
     * Marks the list as fully loaded and stops further load-more calls; it does nothing before the
     * adapter exists.
     */
    private void hideLoadMore() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }
    private void setItemClickListener() {
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (baseAdapter, view, position) -> {
            // The bounds check ignores positions past the loaded data, so only real rows open the
            // order screen.
            if (position < baseAdapter.getData().size()) {
                Intent intent = new Intent(getActivity(), AddOrderActivity.class);
                intent.putExtra("extra_is_order", true);
                intent.putExtra("extra_data", (OrderModel) baseAdapter.getData().get(position));
                intent.putExtra("extra_id", ((OrderModel) baseAdapter.getData().get(position)).getOrderId());
                startActivity(intent);
            }

        });
    }

    public void onErrorClick(View view) {
        // Clicks on the error view are ignored.
    }

    /**
     * Reuses the error panel with the no-connectivity text and icon and a visible retry button.
     */
    public void showConnectivityError() {
        btnRetry.setText(getString(R.string.try_again));
        btnRetry.setVisibility(View.VISIBLE);
        txtError.setText(getString(R.string.no_connectivity));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        lnrError.setVisibility(View.VISIBLE);
    }
    public void onRetryClick(View view) {
        // A retry always starts again from the first page.
        loadOrders(null, null, true);
    }
    @Override
    public void onLoadMoreRequested() {
        // A next page is requested only when no load is running and the last successful response
        // reported a next page; its page number and datetime are passed on, and otherwise the
        // load-more footer is ended.
        if (!isLoading && lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {

            loadOrders(lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
        } else
            hideLoadMore();
    }


    @Override
    public void onRefresh() {
        // A visible spinner means a load is already running, so the swipe only cancels its own
        // indicator instead of starting a second request.
        if (progress.getVisibility() == View.VISIBLE) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            loadOrders(null, null, true);
        }
    }

    /**
     * nxt_page and datetime are null for the first page, and is_refresh chooses between replacing
     * and appending rows.
     */
    private void loadOrders(final Long nxt_page, Long datetime, final boolean is_refresh) {
        // Responses can arrive after the fragment is detached, so there is no activity to work
        // with.
        if (getActivity() == null) {
            return;
        }

        mSwipeRefreshLayout.setRefreshing(false);

        // Only refreshes stop when offline, while a load-more request still goes on to the API
        // call.
        if (!StringUtils.isNetworkAvailable(getActivity()) && is_refresh) {
            progress.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            showConnectivityError();
            return;
        }

        // Turning off load-more during a refresh keeps scrolling from requesting a page of the
        // list being replaced.
        if (adapter != null && is_refresh)
            adapter.setEnableLoadMore(false);
        progress.setVisibility(View.VISIBLE);
        lnrError.setVisibility(View.GONE);

        Logger.logErrorTrace("designID = "+designId);

        // The auth token and role id come from preferences; designId and orgId go in the request
        // body, and the page and datetime are passed through unchanged.
        ApiClient.enqueue(
            "get_order",
            JobCardApplication.getApiClient().designwiseOrderList(
                AppUtils.getRequestHeader(),
                PrefsStore.getString("key_auth_token"),
                new DesignWisePendingOrderRequest(designId, 1, orgId, ""),
                true,
                orderStatus,
                nxt_page,
                datetime,
                0,PrefsStore.getInt("key_role_id")
            ), new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse exception,
                                       BaseResponse response) {
                    if (getActivity() == null) {
                        return;
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);

                    // On an error, rows that are already shown are kept; for example, a failed
                    // page 2 after 20 loaded rows returns quietly, and the error panel only shows
                    // when nothing has loaded.
                    if (exception != null) {
                        isLoading = false;
                        if (adapter != null)
                            adapter.setEnableLoadMore(false);

                        if (orders.size() > 0)
                            return;

                        btnRetry.setText(getString(R.string.try_again));
                        btnRetry.setVisibility(View.VISIBLE);
                        txtError.setText(exception.getMessage());
                        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_blank_state_sales_order, 0, 0);
                        lnrError.setVisibility(orders.size() > 0 ? View.GONE : View.VISIBLE);
                        txtErrorMsg.setText("");
                        return;
                    }

                    lastResponse = response;
                    List<OrderModel> temp = new ArrayList<>();

                    if (response != null && response.getData() != null) {

                        Logger.logErrorTrace(response.toString());
                        JSONArray jsonArray;
                        try {
                            // The data is turned into text and parsed as a JSON array, and each
                            // element is mapped to an OrderModel by Gson; a JSONException discards
                            // the batch, since temp is added only after the loop.
                            jsonArray = new JSONArray(response.getData().toString());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                temp.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), OrderModel.class));

                            }

                            // The first successful response builds the adapter around orders, and
                            // later responses update the data through the adapter.
                            if (adapter == null) {
                                orders.addAll(temp);
                                adapter = new OrderAdapter(getActivity(), orders, orderStatus, true);
                                adapter.setShowNoteCount(true);
                                mRecyclerView.setAdapter(adapter);
                                adapter.setOnLoadMoreListener(DesignWisePendingOrderFragment.this, mRecyclerView);
                                adapter.setEnableLoadMore(true);

                                // A response with no page data means everything is loaded;
                                // otherwise the footer is reset so scrolling can request more.
                                if (lastResponse != null && !lastResponse.hasPage())
                                    hideLoadMore();
                                else
                                    adapter.loadMoreComplete();
                                // The click listener is attached when the adapter is built.
                                if (adapter != null)
                                    setItemClickListener();
                            } else {

                                // A refresh empties both the adapter data and orders, then loads
                                // the new batch into each.
                                if (is_refresh) {
                                    adapter.getData().clear();
                                    orders.clear();
                                    orders.addAll(temp);
                                    adapter.setNewData(temp);
                                } else {
                                    adapter.addData((Collection<OrderModel>) temp);
                                }


                                // A next page of 0 means no further page, so the footer is ended.
                                if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().getNextPage() == 0)
                                    hideLoadMore();
                                else {
                                    adapter.loadMoreComplete();
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    isLoading = false;
                    // Sets the empty-state text in case the list is empty; the panel itself shows
                    // only when orders has no rows.
                    txtError.setText(getString(R.string.no_order_found));
                    btnRetry.setVisibility(View.GONE);
                    lnrError.setVisibility(orders.size() > 0 ? View.GONE : View.VISIBLE);

                }
            });
    }

}
