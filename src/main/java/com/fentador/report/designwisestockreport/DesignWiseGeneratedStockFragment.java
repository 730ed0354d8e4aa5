/*
 * Shows a paged, pull-to-refresh list of job slips for one design, and opens a details screen when
 * one is tapped. onCreateView binds the views and calls initViews, which reads the design and
 * organisation ids from the host activity's intent and starts the first load. loadStock sends the
 * request, and its callback parses the JSON data array into JobSlipModel items. It creates the
 * adapter on the first success, and after that it either replaces the items or appends a page.
 * onLoadMoreRequested fetches the next page using the page number and datetime kept in
 * lastResponse, while onRefresh and onRetryClick start again from the first page.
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
import com.digi.TextView;
import com.digi.StringUtils;
import com.google.gson.Gson;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.GetDesignWisePackedStockRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.jobslip.preview.JobslipDetailsActivity;
import com.fentador.logging.Logger;
import com.fentador.model.JobSlipModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesignWiseGeneratedStockFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * These package-private view fields are assigned by the view binding from the inflated layout.
     * They are null before ButterKnife.bind runs in onCreateView and again after unbind.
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
     * Both ids go into the request body. orgId falls back to an empty string when its extra is
     * missing or empty, while designId takes its extra as is and can be null.
     */
    private String designId = "";
    private String orgId = "";
    /**
     * Holds the latest successful response. Its page data decides whether a next page is fetched
     * and how load-more is left after each load.
     */
    private BaseResponse lastResponse;

    /**
     * onLoadMoreRequested checks this flag before fetching a further page, and every response
     * resets it to false.
     */
    private boolean isLoading;

    private JobSlipAdapter adapter;
    /**
     * Backing list given to the adapter when it is created. Whether it is empty decides if the
     * empty or error panel is shown.
     */
    private ArrayList<JobSlipModel> jobSlips;

    /**
     * Needs the views to be bound and the fragment to be attached, because getActivity() is used
     * here without a null check.
     */
    private void initViews() {
        btnAdd.setVisibility(View.GONE);
        lnrBtm.setVisibility(View.GONE);
        btnReadyPackage.setVisibility(View.GONE);
        designId = getActivity().getIntent().getStringExtra("extra_id");

        mSwipeRefreshLayout.setOnRefreshListener(this);
        if (!StringUtils.isEmpty(getActivity().getIntent().getStringExtra("extra_org_id"))) {
            orgId = getActivity().getIntent().getStringExtra("extra_org_id");
        } else {
            orgId = "";
        }
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);

        progress.setVisibility(View.VISIBLE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setPadding(0, 16, 0, 0);

        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_blank_state_jobslips, 0, 0);

        jobSlips = new ArrayList<>();

        // The first load is a refresh with a null page and datetime, which asks for the first
        // page.
        loadStock(null, null, true);

        // The listener is attached to the RecyclerView itself, so it works with whatever adapter
        // is set later. The bounds check ignores positions that have no data item behind them.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position < adapter.getData().size()) {
                    Intent intent = new Intent(getActivity(), JobslipDetailsActivity.class);
                    // Only the job slip master id is passed on, under the extra_master_id key.
                    intent.putExtra("extra_master_id", ((JobSlipModel) adapter.getData().get(position)).getJobslipMasterId());
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Marks the end of the list and turns load-more off so the adapter stops asking for pages. It
     * does nothing until the first successful load has created the adapter.
     */
    private void finishLoadMore() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * Switches the shared error panel to the offline text and icon. The retry button's text is
     * set, but its visibility is left unchanged.
     */
    public void showNoConnectivity() {
        btnRetry.setText(getString(R.string.try_again));
        txtError.setText(getString(R.string.no_connectivity));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        lnrError.setVisibility(View.VISIBLE);
    }

    /**
     * A next page is requested only when the flag is clear, a previous response exists, and that
     * response has page data with a next page. Every other case ends load-more. The next request
     * reuses the page's datetime together with the next page number.
     */
    @Override
    public void onLoadMoreRequested() {
        if (!isLoading && lastResponse != null && lastResponse.hasPage()) {
            if (lastResponse.getPage().hasNextPage()) {
                loadStock(lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
            } else {
                finishLoadMore();
            }
        } else {
            finishLoadMore();
        }
    }

    /**
     * A visible progress bar means a load is running, so the swipe indicator is simply stopped and
     * no second request starts.
     */
    @Override
    public void onRefresh() {
        if (progress.getVisibility() == View.VISIBLE) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            // The list stays hidden until onResponse, or the offline return in loadStock, makes it
            // visible again.
            mRecyclerView.setVisibility(View.GONE);
            loadStock(null, null, true);
        }
    }

    /**
     * Retry reloads from the first page as a refresh.
     */
    public void onRetryClick(View view) {
        loadStock(null, null, true);
    }

    public void onErrorClick(View view) {
    }

    /**
     * Binding must come before initViews, because initViews uses the bound views straight away.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_material, container, false);
        ButterKnife.bind(this, view);

        if (getArguments() != null && getArguments().getString("TYPE") != null && getArguments().getString("TYPE").equalsIgnoreCase("0")) {
            // The "TYPE" argument is checked but does not change anything here.
        }
        initViews();

        return view;
    }

    /**
     * page and datetime are null for the first page. isRefresh marks a load that replaces the list
     * instead of extending it. Nothing happens once the fragment is detached.
     */
    private void loadStock(Long page, Long datetime, final boolean isRefresh) {
        if (getActivity() == null)
            return;

        mSwipeRefreshLayout.setRefreshing(false);
        // The offline check applies only to refreshes. A next-page request is sent even without a
        // connection.
        if (!StringUtils.isNetworkAvailable(getActivity()) && isRefresh) {
            progress.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            showNoConnectivity();
            return;
        }

        // Load-more is paused during a refresh so the adapter cannot ask for a next page while the
        // first page is being fetched again.
        if (adapter != null && isRefresh)
            adapter.setEnableLoadMore(false);

        progress.setVisibility(View.VISIBLE);

        lnrError.setVisibility(View.GONE);

        // The request carries the device id, the stored auth token, a body holding the design id,
        // the organisation id and an empty third value, and then the page and datetime.
        ApiClient.enqueue("get_order", JobCardApplication.getApiClient().getDesignWiseGeneratedStockList(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), new GetDesignWisePackedStockRequest(designId, orgId, "")
                , page,
                datetime), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // The callback can arrive after the fragment is detached, and in that case it
                // leaves the views alone.
                if (getActivity() == null)
                    return;

                mSwipeRefreshLayout.setRefreshing(false);
                mRecyclerView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);

                // After an error, load-more stays off. The message replaces the list only when no
                // items were loaded before, so a failed next page keeps the current rows on
                // screen.
                if (errorResponse != null) {
                    isLoading = false;
                    if (adapter != null) {
                        adapter.setEnableLoadMore(false);
                    }

                    if (jobSlips.size() > 0) {
                        // Keep showing the items that are already loaded.
                    } else {
                        btnRetry.setVisibility(View.VISIBLE);
                        btnRetry.setText(getString(R.string.try_again));
                        txtError.setText(errorResponse.getMessage());
                        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_blank_state_jobslips, 0, 0);
                        lnrError.setVisibility(jobSlips.size() > 0 ? View.GONE : View.VISIBLE);
                        txtErrorMsg.setText("");
                    }
                } else {
                    // The response is stored before parsing, so its page data is kept even if
                    // parsing fails.
                    lastResponse = baseResponse;

                    ArrayList<JobSlipModel> jobSlipModels = new ArrayList<>();

                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logErrorTrace(baseResponse.toString());
                        try {
                            // The data is turned back into text, reparsed as a JSON array, and
                            // each element is mapped to a JobSlipModel by Gson. If this throws
                            // JSONException, the exception is only printed, and the list is not
                            // changed because items are added only after the loop ends.
                            JSONArray jsonArray = new JSONArray(baseResponse.getData().toString());

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                JobSlipModel jobSlipModel = new Gson().fromJson(jsonObject.toString(), JobSlipModel.class);
                                jobSlipModels.add(jobSlipModel);

                            }

                            // On the first success the adapter is built around jobSlips and
                            // registers this fragment as its load-more listener.
                            if (adapter == null) {
                                jobSlips.addAll(jobSlipModels);
                                adapter = new JobSlipAdapter(getActivity(), jobSlips);
                                mRecyclerView.setAdapter(adapter);

                                adapter.setOnLoadMoreListener(DesignWiseGeneratedStockFragment.this, mRecyclerView);
                                adapter.setEnableLoadMore(true);
                                // Load-more stays on when the response is null or has page data,
                                // and ends at once when it has none.
                                if (lastResponse == null || lastResponse.hasPage()) {
                                    adapter.loadMoreComplete();
                                } else {
                                    finishLoadMore();
                                }
                            } else {
                                // On refresh, both the adapter's data and jobSlips are cleared
                                // before the new page is set, so no old rows remain.
                                if (isRefresh) {
                                    adapter.getData().clear();
                                    jobSlips.clear();
                                    jobSlips.addAll(jobSlipModels);
                                    adapter.setNewData(jobSlipModels);
                                } else {
                                    adapter.addData(jobSlipModels);
                                }
                                // After later loads, load-more ends only when the response has
                                // page data whose next page is 0. For example, nextPage 3 keeps it
                                // going, while nextPage 0 ends it.
                                if (lastResponse == null || !lastResponse.hasPage() || lastResponse.getPage().getNextPage() != 0) {
                                    adapter.loadMoreComplete();
                                } else {
                                    finishLoadMore();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // On success the retry button is hidden and the empty text is prepared. The
                    // panel shows only when jobSlips is empty, for example when the first page
                    // comes back with no items.
                    btnRetry.setVisibility(View.GONE);
                    isLoading = false;
                    txtError.setText(getString(R.string.no_job_slip_found));
                    lnrError.setVisibility(jobSlips.size() > 0 ? View.GONE : View.VISIBLE);
                }
            }
        });
    }
}
