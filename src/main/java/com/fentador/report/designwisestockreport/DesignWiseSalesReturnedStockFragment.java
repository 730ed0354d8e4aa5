/*
 * Shows a paged list of sales-return orders for one stock entry named in the hosting activity's
 * intent, and opens CreateSalesReturnActivity for a tapped row. onCreateView binds the views and
 * calls setupViews, which reads the ids, configures the list and starts the first load.
 * Swipe-to-refresh, the retry button and the adapter's load-more callback all lead into loadData.
 * Its request callback parses the JSON data array into OrderModel rows, builds the adapter on the
 * first successful page and later replaces or appends rows. lastResponse carries the paging state
 * from one call to the next.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.gson.Gson;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.GetDesignWiseSalesReturnStockRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.goodsreturn.CreateSalesReturnActivity;
import com.fentador.goodsreturn.OrderReturnAdapter;
import com.fentador.logging.Logger;
import com.fentador.model.OrderModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DesignWiseSalesReturnedStockFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    RecyclerView mRecyclerView;

    RelativeLayout lnrMain;

    SwipeRefreshLayout mSwipeRefreshLayout;

    ProgressBar progress;

    TextView txtError;

    TextView txtErrorMsg;

    LinearLayout lnrError;

    Button btnRetry;

    Button btnAdd;

    Button btnReadypackage;

    LinearLayout lnrBtm;

    /**
     * This is set on every response without an error, even a null one, and its page info decides
     * whether onLoadMoreRequested fetches another page.
     */
    private BaseResponse lastResponse;
    /**
     * onLoadMoreRequested checks this flag, and it is reset to false after each response.
     */
    private boolean isLoading;

    private OrderReturnAdapter salesReturnAdapter;
    /**
     * The rows the adapter is built on; after each response its size decides whether the
     * empty-state panel is shown.
     */
    private ArrayList<OrderModel> orderList;
    /**
     * Both ids go into every request built by loadData.
     */
    private String stockId = "", orgId = "";

    public void onErrorClick(final View view) {

    }


    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        final View rootView = inflater.inflate
                (R.layout.fragment_report_material, container, false);
        // Binding must come before setupViews, which uses the bound fields straight away.
        ButterKnife.bind(this, rootView);

        setupViews();
        return rootView;
    }

    private void setupViews() {

        // If extra_org_id is missing or empty, orgId becomes the empty string rather than null.
        if (!StringUtils.isEmpty(getActivity().getIntent().getStringExtra("extra_org_id"))) {
            orgId = getActivity().getIntent().getStringExtra("extra_org_id");
        } else {
            orgId = "";
        }

        // This screen hides the bottom bar and both of its buttons from the layout.
        lnrBtm.setVisibility(View.GONE);
        btnReadypackage.setVisibility(View.GONE);
        btnAdd.setVisibility(View.GONE);

        // Unlike orgId, stockId is taken as it is and is null if the extra is absent.
        stockId = getActivity().getIntent().getStringExtra("extra_id");

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);

        // The progress bar is shown before the first load; onRefresh reads its visibility to
        // ignore a pull while a load is running.
        progress.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The padding is in raw pixels: 16 at the top and none elsewhere.
        mRecyclerView.setPadding(0, 16, 0, 0);
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_sales_order_return_blank_state, 0, 0);

        orderList = new ArrayList<>();

        // A null page and a null datetime ask for the first page, and isRefresh true marks it as a
        // full reload.
        loadData(null, null, true);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(@NonNull final BaseQuickAdapter adapter, @NonNull final View view, final int position) {
                // The bounds check skips taps on positions beyond the data, such as a footer row.
                if (position < adapter.getData().size()) {
                    final Intent intent = new Intent(getActivity(), CreateSalesReturnActivity.class);
                    intent.putExtra("extra_data", (OrderModel) adapter.getData().get(position));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Ends paging and turns load-more off so the adapter stops calling onLoadMoreRequested; before
     * the adapter exists it does nothing.
     */
    private void stopLoadMore() {
        if (salesReturnAdapter != null) {
            salesReturnAdapter.loadMoreEnd();
            salesReturnAdapter.setEnableLoadMore(false);
        }
    }

    /**
     * Switches the error panel to the offline message. The retry button keeps whatever visibility
     * it already had.
     */
    public void showNoInternet() {

        btnRetry.setText(getString(R.string.try_again));
        txtError.setText(getString(R.string.no_connectivity));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        lnrError.setVisibility(View.VISIBLE);
    }


    @Override
    public void onLoadMoreRequested() {

        // A next page is fetched only when the last response had page data that reports another
        // page. Otherwise, including before any response and after a response without page data,
        // load-more is switched off. The page number and the datetime sent both come from that
        // last page.
        if ((!isLoading) && lastResponse != null && lastResponse.hasPage()
                && lastResponse.getPage().hasNextPage()) {

            loadData(lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
        } else {
            stopLoadMore();
        }

    }

    @Override
    public void onRefresh() {

        // A visible progress bar means a load is already under way, so the pull is cancelled
        // instead of starting a second request.
        if (progress.getVisibility() == View.VISIBLE) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        // The list stays hidden until the callback, or the offline branch, makes it visible again.
        mRecyclerView.setVisibility(View.GONE);
        loadData(null, null, true);
    }

    public void onRetryClick(final View view) {
        loadData(null, null, true);
    }

    /**
     * Requests one page of sales returns: page and dateTime are null for the first page, isRefresh
     * true replaces the rows and false appends them. The rows and the adapter change only in the
     * asynchronous callback.
     */
    private void loadData(final Long page, final Long dateTime, final boolean isRefresh) {

        // Returns when the fragment is detached, because the steps below need an activity context.
        if (getActivity() == null) {
            return;
        }

        mSwipeRefreshLayout.setRefreshing(false);
        // The offline check applies only to refreshes; a load-more while offline still sends the
        // request.
        if ((!StringUtils.isNetworkAvailable(getActivity())) && isRefresh) {
            progress.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            showNoInternet();
            return;
        }

        // Load-more is paused during a refresh so that no next-page request starts while the first
        // page reloads.
        if (salesReturnAdapter != null && isRefresh) {
            salesReturnAdapter.setEnableLoadMore(false);
        }

        progress.setVisibility(View.VISIBLE);
        lnrError.setVisibility(View.GONE);

        // The request body carries stockId, the constant 1 and orgId. The auth token and role id
        // are read from PrefsStore, which falls back to an empty string and to 0.
        ApiClient.enqueue("get_stock_sales_return", JobCardApplication.getApiClient().
                getDesignWiseSalesReturntockList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token")
                        , new GetDesignWiseSalesReturnStockRequest(stockId, 1, orgId), page,
                        dateTime, PrefsStore.getIntOrZero("key_role_id")), new ApiCallback() {

            @Override
            public void onResponse(@Nullable final ErrorResponse error, @Nullable final BaseResponse response) {

                // The callback can arrive after the fragment has detached, so it returns before
                // touching any views.
                if (getActivity() == null) {
                    return;
                }

                mSwipeRefreshLayout.setRefreshing(false);
                mRecyclerView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);

                // On an error, load-more is turned off. Rows already on screen stay and the error
                // is not shown; with no rows, the panel shows the server's message and a retry
                // button.
                if (error != null) {

                    isLoading = false;

                    if (salesReturnAdapter != null) {
                        salesReturnAdapter.setEnableLoadMore(false);
                    }

                    if (orderList.size() > 0) {
                        return;
                    }

                    btnRetry.setVisibility(View.VISIBLE);
                    btnRetry.setText(getString(R.string.try_again));
                    txtError.setText(error.getMessage());
                    txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_sales_order_return_blank_state, 0, 0);
                    lnrError.setVisibility(orderList.size() > 0 ? View.GONE : View.VISIBLE);
                    txtErrorMsg.setText("");
                    return;
                }

                // This is stored before parsing, so paging follows this response even if parsing
                // fails.
                lastResponse = response;
                final ArrayList<OrderModel> listChunk = new ArrayList<>();

                if (response != null && response.getData() != null) {

                    Logger.logErrorTrace(response.toString());
                    try {

                        // The data is turned back into a string and parsed as an array. A payload
                        // that is not an array throws JSONException, which is only printed, and
                        // the rows and adapter are left unchanged.
                        final JSONArray dataArray = new JSONArray(response.getData().toString());

                        for (int i = 0; i < dataArray.length(); i++) {
                            // Each element is converted to an OrderModel through its JSON string,
                            // using a new Gson every time.
                            listChunk.add(new Gson().fromJson(dataArray.getJSONObject(i).toString(), OrderModel.class));
                        }

                        // On the first successful page the adapter is built on orderList and
                        // load-more is hooked to this fragment.
                        if (salesReturnAdapter == null) {

                            orderList.addAll(listChunk);
                            salesReturnAdapter = new OrderReturnAdapter(getActivity(), orderList);

                            mRecyclerView.setAdapter(salesReturnAdapter);
                            salesReturnAdapter.setOnLoadMoreListener(DesignWiseSalesReturnedStockFragment.this, mRecyclerView);
                            salesReturnAdapter.setEnableLoadMore(true);

                            // Here paging continues when the response has page data; without page
                            // data, load-more ends at once.
                            if (lastResponse == null || lastResponse.hasPage()) {
                                salesReturnAdapter.loadMoreComplete();
                            } else {
                                stopLoadMore();
                            }

                        } else {

                            // A refresh replaces every row with the new chunk and refills
                            // orderList to match, so the empty-state check below sees the new
                            // count; a load-more only appends to the adapter.
                            if (isRefresh) {
                                salesReturnAdapter.getData().clear();
                                orderList.clear();
                                orderList.addAll(listChunk);
                                salesReturnAdapter.setNewData(listChunk);
                            } else {
                                salesReturnAdapter.addData(listChunk);
                            }

                            // A nextPage of 0 ends paging. Otherwise, including when the response
                            // has no page data, the footer is reset for another request.
                            if (lastResponse != null && lastResponse.hasPage()
                                    && lastResponse.getPage().getNextPage() == 0) {
                                stopLoadMore();
                            } else {
                                salesReturnAdapter.loadMoreComplete();
                            }
                        }

                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }
                }

                // This runs after every response without an error, including a null body or a
                // failed parse. For example, a first page with zero items leaves orderList empty,
                // so the panel shows the no_sales_return text and the retry button is hidden.
                isLoading = false;
                btnRetry.setVisibility(View.GONE);
                txtError.setText(getString(R.string.no_sales_return));
                lnrError.setVisibility(orderList.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }
}
