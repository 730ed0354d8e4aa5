/*
 * Lists the sales returns recorded against one material, taken from the host activity's extra_id
 * intent extra, and opens CreateSalesReturnActivity for a tapped row. setupViews, swipe-to-refresh
 * and the retry button load from the first page. The adapter's load-more callback requests the
 * next page using paging data from the last response. Every load goes through loadSalesReturns,
 * whose callback parses JSON rows into OrderModel objects, creates the OrderReturnAdapter on the
 * first result and afterwards replaces or appends rows. The progress bar, error panel and
 * load-more state are shared across these paths.
 */
package com.fentador.report.rawmaterial;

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
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.goodsreturn.CreateSalesReturnActivity;
import com.fentador.goodsreturn.OrderReturnAdapter;
import com.fentador.logging.Logger;
import com.fentador.model.OrderModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class MaterialWiseSalesReturnedStockFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Package-visible so MaterialWiseSalesReturnedStockFragment_ViewBinding can assign them; they
     * stay null until ButterKnife.bind runs in onCreateView.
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
    Button btnReadypackage;
    LinearLayout lnrBtm;
    /**
     * Checked by onLoadMoreRequested to refuse paging; the callback sets it back to false after
     * each response.
     */
    private boolean isLoading;
    /**
     * Sent with every request. setupViews replaces it with the intent extra, which is null if that
     * extra is absent.
     */
    private String materialId = "";
    private OrderReturnAdapter adapter;
    /**
     * Backs the adapter created on the first response. Its size decides whether the empty or error
     * panel is shown.
     */
    private ArrayList<OrderModel> orderList;
    /**
     * Holds the last successful response, whose page block decides whether load-more asks for
     * another page and which page and datetime it sends. While it is null, load-more stops.
     */
    private BaseResponse lastResponse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_material, container, false);
        // Binding must come before setupViews, because every view field is null until
        // ButterKnife.bind fills it.
        ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    private void setupViews() {
        this.btnAdd.setVisibility(View.GONE);
        this.btnReadypackage.setVisibility(View.GONE);
        this.lnrBtm.setVisibility(View.GONE);
        // Objects.requireNonNull throws a NullPointerException here if getActivity() is null, rather than
        // failing later.
        this.materialId = Objects.requireNonNull(getActivity()).getIntent().getStringExtra("extra_id");
        this.mSwipeRefreshLayout.setOnRefreshListener(this);
        this.mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        this.progress.setVisibility(View.VISIBLE);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_sales_order_return_blank_state, 0, 0);
        this.orderList = new ArrayList();
        // A null page and datetime with reset true requests the first page and lets the result
        // replace any rows.
        loadSalesReturns(null, null, true);
        this.mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions past the data, such as the load-more footer row, are ignored, so only
                // real orders open. The tapped OrderModel goes to CreateSalesReturnActivity as
                // extra_data.
                if (position < adapter.getData().size()) {
                    Intent intent = new Intent(MaterialWiseSalesReturnedStockFragment.this.getActivity(), CreateSalesReturnActivity.class);
                    intent.putExtra("extra_data", (OrderModel) adapter.getData().get(position));
                    MaterialWiseSalesReturnedStockFragment.this.startActivity(intent);
                }
            }
        });
    }

    /**
     * The adapter is null until the first response, so calls made before then do nothing.
     * Otherwise loadMoreEnd marks the list finished and load-more is switched off.
     */
    private void disableLoadMore() {
        if (this.adapter != null) {
            this.adapter.loadMoreEnd();
            this.adapter.setEnableLoadMore(false);
        }
    }

    /**
     * Used when a first-page load is attempted offline; it swaps the error panel to the
     * no-connectivity text and icon.
     */
    public void showNoConnectivity() {
        this.btnRetry.setText(getString(R.string.try_again));
        this.txtError.setText(getString(R.string.no_connectivity));
        this.txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        this.lnrError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMoreRequested() {
        // Paging stops while a load is marked as running, before any response, or when the
        // response has no page block or no next page. Otherwise the next page number and the
        // page's datetime go out as a non-reset load. For example, a page block with next page 3
        // requests page 3 and appends its rows.
        if (this.isLoading || this.lastResponse == null || !this.lastResponse.hasPage() || !this.lastResponse.getPage().hasNextPage()) {
            disableLoadMore();
        } else {
            loadSalesReturns(Long.valueOf(this.lastResponse.getPage().getNextPage()), Long.valueOf(this.lastResponse.getPage().getDatetime()), false);
        }
    }

    @Override
    public void onRefresh() {
        // A visible progress bar means a load is already running, so the swipe indicator is
        // cleared and no second request starts.
        if (this.progress.getVisibility() == View.VISIBLE) {
            this.mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        this.mRecyclerView.setVisibility(View.GONE);
        loadSalesReturns(null, null, true);
    }

    public void onErrorClick(View view) {
    }

    public void onRetryClick(View view) {
        // Retry always starts over from the first page.
        loadSalesReturns(null, null, true);
    }

    /**
     * page and lastSyncDateTime are null for first-page loads and come from the last response's
     * page block for load-more. reset true means the result replaces the list; false means it is
     * appended.
     */
    private void loadSalesReturns(Long page, Long lastSyncDateTime, boolean reset) {
        // With getActivity() null nothing is requested. The callback checks the same condition before it
        // touches any view.
        if (getActivity() == null) {
            return;
        }
        this.mSwipeRefreshLayout.setRefreshing(false);
        // Network availability is checked only for reset loads. A load-more call goes ahead even
        // offline, and a failure then comes back through the callback's error branch.
        if (StringUtils.isNetworkAvailable(getActivity()) || !reset) {
            // This reads as adapter != null and reset: during a full reload the existing adapter
            // stops offering load-more until the response settles it.
            if (!(this.adapter == null || !reset)) {
                this.adapter.setEnableLoadMore(false);
            }
            this.progress.setVisibility(View.VISIBLE);
            this.lnrError.setVisibility(View.GONE);
            // The request is tagged get_stock_sales_return. It carries AppUtils.getUdid(), the
            // stored auth token, materialId, the paging values and the stored role id; the
            // remaining arguments are fixed literals.
            ApiClient.enqueue("get_stock_sales_return", JobCardApplication.getApiClient().getSalesReturnList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), "", 2, this.materialId, "0", 0,0L,0L, page,lastSyncDateTime, PrefsStore.getIntOrZero("key_role_id"), ""),
                    new ApiCallback() {
                        @Override
                        public void onResponse(ErrorResponse error, BaseResponse response) {
                            if (MaterialWiseSalesReturnedStockFragment.this.getActivity() != null) {
                                MaterialWiseSalesReturnedStockFragment.this.mSwipeRefreshLayout.setRefreshing(false);
                                MaterialWiseSalesReturnedStockFragment.this.mRecyclerView.setVisibility(View.VISIBLE);
                                MaterialWiseSalesReturnedStockFragment.this.progress.setVisibility(View.GONE);
                                if (error != null) {
                                    MaterialWiseSalesReturnedStockFragment.this.isLoading = false;
                                    if (MaterialWiseSalesReturnedStockFragment.this.adapter != null) {
                                        MaterialWiseSalesReturnedStockFragment.this.adapter.setEnableLoadMore(false);
                                    }
                                    // If rows are already on screen, a failed load leaves them
                                    // visible with load-more off and shows no error panel.
                                    if (MaterialWiseSalesReturnedStockFragment.this.orderList.size() > 0) {
                                        return;
                                    }
                                    MaterialWiseSalesReturnedStockFragment.this.btnRetry.setText(MaterialWiseSalesReturnedStockFragment.this.getString(R.string.try_again));
                                    MaterialWiseSalesReturnedStockFragment.this.txtError.setText(error.getMessage());
                                    MaterialWiseSalesReturnedStockFragment.this.txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_sales_order_return_blank_state, 0, 0);
                                    LinearLayout errorLayout = MaterialWiseSalesReturnedStockFragment.this.lnrError;
                                    // The return above means orderList is empty here, so the value
                                    // is 0, which is View.VISIBLE; 8 is View.GONE.
                                    int visibility = (MaterialWiseSalesReturnedStockFragment.this.orderList.size() <= 0) ? 0 : 8;
                                    errorLayout.setVisibility(visibility);
                                    MaterialWiseSalesReturnedStockFragment.this.txtErrorMsg.setText("");
                                    return;
                                }
                                // Saved before parsing, so paging decisions follow this response
                                // even if parsing fails.
                                MaterialWiseSalesReturnedStockFragment.this.lastResponse = response;
                                ArrayList<OrderModel> _list = new ArrayList<>();
                                JSONArray jsonArray;
                                if (response != null && response.getData() != null) {
                                    Logger.logErrorTrace(response.toString());
                                    try {
                                        // data is turned back into text with toString and parsed
                                        // as a JSON array. Gson then converts each element to an
                                        // OrderModel.
                                        jsonArray = new JSONArray(response.getData().toString());
                                        for (int iCount = 0; iCount < jsonArray.length(); iCount++) {
                                            _list.add(new Gson().fromJson(jsonArray.getJSONObject(iCount).toString(), OrderModel.class));
                                        }

                                        // On the first successful response the adapter is built on
                                        // orderList itself and load-more is hooked to this
                                        // fragment. Load-more stays on if the response has a page
                                        // block; otherwise it is ended at once.
                                        if (MaterialWiseSalesReturnedStockFragment.this.adapter == null) {
                                            MaterialWiseSalesReturnedStockFragment.this.orderList.addAll(_list);
                                            MaterialWiseSalesReturnedStockFragment.this.adapter = new OrderReturnAdapter(MaterialWiseSalesReturnedStockFragment.this.getActivity(), MaterialWiseSalesReturnedStockFragment.this.orderList);
                                            MaterialWiseSalesReturnedStockFragment.this.mRecyclerView.setAdapter(MaterialWiseSalesReturnedStockFragment.this.adapter);
                                            MaterialWiseSalesReturnedStockFragment.this.adapter.setOnLoadMoreListener(MaterialWiseSalesReturnedStockFragment.this, MaterialWiseSalesReturnedStockFragment.this.mRecyclerView);
                                            MaterialWiseSalesReturnedStockFragment.this.adapter.setEnableLoadMore(true);
                                            if (MaterialWiseSalesReturnedStockFragment.this.lastResponse == null || MaterialWiseSalesReturnedStockFragment.this.lastResponse.hasPage()) {
                                                MaterialWiseSalesReturnedStockFragment.this.adapter.loadMoreComplete();
                                            } else {
                                                MaterialWiseSalesReturnedStockFragment.this.disableLoadMore();
                                            }
                                        } else {
                                            if (reset) {
                                                // A reset load clears both lists, then passes the
                                                // new rows to setNewData so the adapter shows only
                                                // this response.
                                                MaterialWiseSalesReturnedStockFragment.this.adapter.getData().clear();
                                                MaterialWiseSalesReturnedStockFragment.this.orderList.clear();
                                                MaterialWiseSalesReturnedStockFragment.this.orderList.addAll(_list);
                                                MaterialWiseSalesReturnedStockFragment.this.adapter.setNewData(_list);
                                            } else {
                                                // Load-more results are appended after the rows
                                                // already shown.
                                                MaterialWiseSalesReturnedStockFragment.this.adapter.addData((Collection<OrderModel>) _list);
                                            }
                                            // Load-more stays available unless a page block
                                            // reports next page 0. For example, next page 4 keeps
                                            // it on, next page 0 ends it, and a response without a
                                            // page block also keeps it on.
                                            if (MaterialWiseSalesReturnedStockFragment.this.lastResponse == null || !MaterialWiseSalesReturnedStockFragment.this.lastResponse.hasPage() || MaterialWiseSalesReturnedStockFragment.this.lastResponse.getPage().getNextPage() != 0) {
                                                MaterialWiseSalesReturnedStockFragment.this.adapter.loadMoreComplete();
                                            } else {
                                                MaterialWiseSalesReturnedStockFragment.this.disableLoadMore();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // A malformed data array only prints the stack trace. The
                                        // steps below still run and show the empty panel if there
                                        // are no rows.
                                        e.printStackTrace();
                                    }
                                }
                                MaterialWiseSalesReturnedStockFragment.this.isLoading = false;
                                // After any success the error text becomes the no-sales-return
                                // message. The panel shows only when orderList is empty, so an
                                // empty first page ends on this state.
                                MaterialWiseSalesReturnedStockFragment.this.txtError.setText(MaterialWiseSalesReturnedStockFragment.this.getString(R.string.no_sales_return));
                                MaterialWiseSalesReturnedStockFragment.this.lnrError.setVisibility(MaterialWiseSalesReturnedStockFragment.this.orderList.size() > 0 ? View.GONE : View.VISIBLE);
                            }
                        }
                    });
            return;
        }
        // Reached only for a reset load while offline: no request is sent, and the no-connectivity
        // panel replaces the loading state.
        this.progress.setVisibility(View.GONE);
        this.mRecyclerView.setVisibility(View.VISIBLE);
        showNoConnectivity();
    }
}
