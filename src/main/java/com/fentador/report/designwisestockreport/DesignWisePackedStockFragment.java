/*
 * Shows a paged, pull-to-refresh list of packing slips for the entity and organisation passed in
 * the hosting activity's intent, and opens a slip's detail screen when it is tapped. onCreateView
 * binds the views and calls initViews, which reads the intent ids and starts the first load.
 * loadPackedStock builds the request and calls the API; its callback either fills the error panel
 * or parses the JSON array into models for the adapter. The adapter is created on the first
 * successful reply and reused after that: a swipe refresh replaces its data, while
 * onLoadMoreRequested asks for the next page using the page number and datetime kept in
 * lastResponse. The full-screen error or empty panel is shown only while packingSlips holds
 * nothing.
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
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.gson.Gson;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.adapter.PackingSlipAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.GetDesignWisePackedStockRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.PackingSlipModel;
import com.fentador.packingslip.CreateDirectPackingSlipActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class DesignWisePackedStockFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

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
     * Null until the first successful response. loadPackedStock uses that null to choose between
     * creating the adapter and updating it.
     */
    private PackingSlipAdapter adapter;

    /**
     * Handed to the adapter when it is created. Its size decides whether an error or empty result
     * is shown as a full-screen panel or ignored.
     */
    private ArrayList<PackingSlipModel> packingSlips;

    private String entityId = "";
    private String orgId = "";

    /**
     * Must run after the views are bound, since every step touches a bound field.
     */
    private void initViews() {

        lnrBtm.setVisibility(View.GONE);
        btnReadypackage.setVisibility(View.GONE);
        btnAdd.setVisibility(View.GONE);

        // Objects.requireNonNull throws if the fragment is not attached. A null or empty extra
        // leaves orgId as an empty string.
        if (!StringUtils.isEmpty(Objects.requireNonNull(getActivity()).getIntent().getStringExtra("extra_org_id"))) {
            orgId = getActivity().getIntent().getStringExtra("extra_org_id");
        } else {
            orgId = "";
        }
        // No fallback here, so a missing extra leaves entityId null in every request.
        entityId = getActivity().getIntent().getStringExtra("extra_id");

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);

        progress.setVisibility(View.VISIBLE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The top padding is 16 raw pixels, not a density-scaled value.
        mRecyclerView.setPadding(0, 16, 0, 0);

        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_packing_blank_state, 0, 0);

        packingSlips = new ArrayList<>();

        // The first load uses an empty search and no page or datetime. It is treated as a refresh,
        // so the offline check applies.
        loadPackedStock("", null, null, true);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Positions past the data list, such as the adapter's load-more row, are ignored
                // so the get and cast below cannot fail.
                if (i < baseQuickAdapter.getData().size()) {
                    Intent intent = new Intent(getActivity(), CreateDirectPackingSlipActivity.class);
                    intent.putExtra("extra_id", ((PackingSlipModel) baseQuickAdapter.getData().get(i)).getPackingslipId());
                    startActivity(intent);
                }
            }
        });
    }

    private boolean isLoadingMore;
    /**
     * Reply from the most recent successful call. Its page info drives onLoadMoreRequested and the
     * end-of-list checks.
     */
    private BaseResponse lastResponse;
    private String searchQuery = "";

    /**
     * Marks the list as complete and stops further load-more callbacks. Does nothing before the
     * adapter exists.
     */
    private void disableLoadMore() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * page and datetime are null for a first or refreshed load and come from the previous reply
     * when loading more. isSwipeToRefresh decides whether results replace the list or are appended
     * to it.
     */
    public void loadPackedStock(final String searchStr, final Long page, final Long datetime,
                                final boolean isSwipeToRefresh) {

        // Skips the call when the fragment is detached, because the views and getString need a
        // host.
        if (getActivity() == null) return;

        mSwipeRefreshLayout.setRefreshing(false);

        // Only a refresh is stopped when offline; a load-more request still goes on to the API
        // call.
        if (!StringUtils.isNetworkAvailable(getActivity()) && isSwipeToRefresh) {
            progress.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            showNoConnectivity();
            return;
        }

        // Load-more is paused during a refresh so the list cannot ask for another page while it is
        // being replaced.
        if (adapter != null && isSwipeToRefresh) {
            adapter.setEnableLoadMore(false);
        }

        progress.setVisibility(View.VISIBLE);
        lnrError.setVisibility(View.GONE);

        Logger.logErrorTrace("searchStr = " + new GetDesignWisePackedStockRequest(entityId, orgId, searchStr));

        ApiClient.enqueue("get_material_purchased", JobCardApplication.getApiClient()
                .getDesignWisePackedStockList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), new GetDesignWisePackedStockRequest(entityId, orgId, searchStr), page, datetime, PrefsStore.getIntOrZero("key_role_id")), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (getActivity() == null) return;

                mSwipeRefreshLayout.setRefreshing(false);
                mRecyclerView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);

                // If slips are already shown, an error keeps the list and nothing is announced.
                // Only an empty list shows the retry panel.
                if (errorResponse != null) {
                    isLoadingMore = false;
                    if (adapter != null)
                        adapter.setEnableLoadMore(false);
                    if (packingSlips.size() > 0) {
                        return;
                    }
                    btnRetry.setVisibility(View.VISIBLE);
                    btnRetry.setText(getString(R.string.try_again));
                    txtError.setText(errorResponse.getMessage());
                    txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_packing_blank_state, 0, 0);
                    lnrError.setVisibility(packingSlips.size() > 0 ? View.GONE : View.VISIBLE);
                    txtErrorMsg.setText("");
                } else {
                    lastResponse = baseResponse;
                    ArrayList<PackingSlipModel> list = new ArrayList<>();
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logErrorTrace(baseResponse.toString());
                        try {
                            // The data is read as a JSON array and each element is mapped to a
                            // PackingSlipModel with Gson. A JSONException skips the adapter
                            // update, so the code below shows the empty panel if nothing was
                            // loaded before.
                            JSONArray jsonArray = new JSONArray(
                                    baseResponse.getData().toString());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), PackingSlipModel.class));
                            }

                            // On the first reply the adapter is built over packingSlips and
                            // load-more is enabled, unless the reply carries no page info.
                            if (adapter == null) {
                                packingSlips.addAll(list);
                                adapter = new PackingSlipAdapter(getActivity(), packingSlips);
                                mRecyclerView.setAdapter(adapter);
                                adapter.setOnLoadMoreListener(DesignWisePackedStockFragment.this, mRecyclerView);
                                adapter.setEnableLoadMore(true);
                                if (lastResponse != null && !lastResponse.hasPage()) {
                                    disableLoadMore();
                                } else {
                                    adapter.loadMoreComplete();
                                }
                            } else {
                                // A refresh empties the old data and installs the new list, while
                                // a load-more reply is appended.
                                if (isSwipeToRefresh) {
                                    adapter.getData().clear();
                                    packingSlips.clear();
                                    packingSlips.addAll(list);
                                    adapter.setNewData(list);
                                } else {
                                    adapter.addData((Collection) list);
                                }
                                // A next page of 0 marks the last page. For example, a reply with
                                // nextPage 3 leaves load-more on, and the next scroll to the end
                                // requests page 3.
                                if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().getNextPage() == 0) {
                                    disableLoadMore();
                                } else {
                                    adapter.loadMoreComplete();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    btnRetry.setVisibility(View.GONE);
                    isLoadingMore = false;
                    txtError.setText(getString(R.string.no_packing_slip_found));
                    // With no slips, the panel shows the no-packing-slip message instead of an
                    // error.
                    lnrError.setVisibility(packingSlips.size() > 0 ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    /**
     * Only the error panel is changed here; the caller hides the progress bar itself.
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
    public void onLoadMoreRequested() {
        // More is fetched only when the last reply reported a next page and isLoadingMore is
        // false. Otherwise load-more is switched off.
        if (!isLoadingMore && lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {
            loadPackedStock(searchQuery, lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
        } else {
            disableLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        // A visible progress bar means a load is already running, so only the gesture's spinner is
        // dismissed.
        if (progress.getVisibility() == View.VISIBLE) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        // The list stays hidden until the callback makes it visible again.
        mRecyclerView.setVisibility(View.GONE);
        loadPackedStock(searchQuery, null, null, true);
    }

    public void onErrorClick(View view) {
    }

    public void onRetryClick(View view) {
        // Retry restarts from the first page with an empty search.
        loadPackedStock("", null, null, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_material, container, false);
        // Binding must come before initViews, which reads the bound fields. ButterKnife finds
        // DesignWisePackedStockFragment_ViewBinding for this class by its name.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }
}
