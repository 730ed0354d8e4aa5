/*
 * Shows a paged list of ready-packed job slips for the id and organisation passed in the host
 * activity's intent. onCreateView binds the views and calls initViews, which reads the extras,
 * prepares the list, starts the first load and registers a row-tap handler that opens a job slip's
 * details. In the callback of the API call made by loadReadyPackedStock, the JSON data becomes
 * JobSlipModel rows. The first success creates the adapter, and later ones replace or append rows.
 * The empty or error panel appears only when no rows exist. lastResponse holds the page data that
 * onLoadMoreRequested uses to ask for the next page.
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
import java.util.Collection;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class DesignWiseReadyPackedStockFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    LinearLayout lnrError;
    RecyclerView mRecyclerView;
    RelativeLayout lnrMain;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar progress;

    TextView txtError;
    TextView txtErrorMsg;
    Button btnRetry;
    Button btnAdd;
    Button btnReadyPackage;
    LinearLayout lnrBtm;
    /**
     * Organisation id from "extra_org_id", or empty when that extra is null or empty.
     */
    private String orgId = "";

    /**
     * Id from "extra_id", sent as the first request value on every load; null if the extra is
     * absent.
     */
    private String extraId = "";
    private JobSlipAdapter adapter;
    /**
     * Last successful response; error responses leave it unchanged, so paging continues from the
     * last good page.
     */
    private BaseResponse lastResponse;
    /**
     * Rows shown so far; the first adapter is built over this list, and its size decides the empty
     * or error panel.
     */
    private ArrayList<JobSlipModel> jobSlips;

    /**
     * Checked by onLoadMoreRequested and set to false on every response.
     */
    private boolean isLoading;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_report_material, viewGroup, false);
        ButterKnife.bind(this, inflate);
        initViews();

        return inflate;
    }

    private void initViews() {

        btnAdd.setVisibility(View.GONE);
        lnrBtm.setVisibility(View.GONE);
        btnReadyPackage.setVisibility(View.GONE);

        // requireNonNull throws if the fragment is not attached to an activity at this point.
        extraId = Objects.requireNonNull(getActivity()).getIntent().getStringExtra("extra_id");

        if (!StringUtils.isEmpty(getActivity().getIntent().getStringExtra("extra_org_id"))) {
            orgId = getActivity().getIntent().getStringExtra("extra_org_id");
        } else {
            orgId = "";
        }

        /* Swipe refresh */
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);

        /* Progressbar */
        progress.setVisibility(View.VISIBLE);

        /* RecyclerView */
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setPadding(0, 16, 0, 0);
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_blank_state_jobslips, 0, 0);

        jobSlips = new ArrayList<>();

        // First load with no page key or timestamp, replacing the list.
        loadReadyPackedStock(null, null, true);

        //onClick
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseAdapter, View view, int position) {

                // The bound check ignores a tap on a position no longer in the data; the slip's
                // master id goes to JobslipDetailsActivity as "extra_master_id".
                if (position < baseAdapter.getData().size()) {
                    Intent intent = new Intent(getActivity(), JobslipDetailsActivity.class);
                    intent.putExtra("extra_master_id", ((JobSlipModel) baseAdapter.getData().get(position)).getJobslipMasterId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Ends load more in the adapter and disables further callbacks; does nothing before the
     * adapter exists.
     */
    private void hideLoadMore() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }

    public void showNoConnectivity() {
        btnRetry.setText(getString(R.string.try_again));
        txtError.setText(getString(R.string.no_connectivity));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        lnrError.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for the next page only when no load is marked in progress and the last response reports
     * a next page, passing its key and timestamp with isResetList false; otherwise load more is
     * ended.
     */
    @Override
    public void onLoadMoreRequested() {
        if (!isLoading && lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {
            loadReadyPackedStock(lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
        } else {
            hideLoadMore();
        }
    }

    /**
     * Ignored while the progress bar is visible, meaning a load is running; otherwise the list is
     * hidden and reloaded from the first page.
     */
    @Override
    public void onRefresh() {
        if (progress.getVisibility() == View.VISIBLE) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            loadReadyPackedStock(null, null, true);
        }
    }

    public void onErrorClick(View view) {

    }

    /**
     * Reloads from the first page, replacing any rows.
     */
    public void onRetryClick(View view) {
        loadReadyPackedStock(null, null, true);
    }

    /**
     * Null afterKey and nextPageRequestTime mean the first page. A missing network stops only
     * loads with isResetList true; a page load goes ahead, and a failure arrives as an error
     * response.
     */
    private void loadReadyPackedStock(Long afterKey, Long nextPageRequestTime, final boolean isResetList) {
        // Skips the load when the fragment is detached, since the views and intent are used below.
        if (getActivity() == null) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        if (!StringUtils.isNetworkAvailable(getActivity()) && isResetList) {
            progress.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            showNoConnectivity();
            return;
        }
        // Disabling load more during a reset keeps the adapter from asking for another page based
        // on the old lastResponse.
        if (adapter != null && isResetList) {
            adapter.setEnableLoadMore(false);
        }
        progress.setVisibility(View.VISIBLE);
        lnrError.setVisibility(View.GONE);

        String str = "get_ready_to_packed";

        // The request carries extraId, orgId and an empty third value; only afterKey and
        // nextPageRequestTime change between pages.
        ApiClient.enqueue(str, JobCardApplication.getApiClient().getDesignWiseReadyPackedStockList(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                new GetDesignWisePackedStockRequest(extraId, orgId, ""),
                afterKey,
                nextPageRequestTime
        ), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {

                // The response may arrive after the fragment is detached; then no view is touched.
                if (getActivity() == null) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);

                mRecyclerView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);

                if (errorResponse != null) {
                    isLoading = false;
                    if (adapter != null) {
                        adapter.setEnableLoadMore(false);
                    }
                    // With rows already shown, an error keeps them and only stops paging; the
                    // error panel with retry appears only for an empty list.
                    if (jobSlips.size() > 0) {
                        return;
                    }
                    btnRetry.setVisibility(View.VISIBLE);
                    btnRetry.setText(getString(R.string.try_again));
                    txtError.setText(errorResponse.getMessage());
                    txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_blank_state_jobslips, 0, 0);
                    lnrError.setVisibility(jobSlips.size() > 0 ? View.GONE : View.VISIBLE);
                    txtErrorMsg.setText("");
                    return;
                }
                lastResponse = baseResponse;

                ArrayList<JobSlipModel> newReadyPackedStock = new ArrayList<>();
                if (baseResponse != null && baseResponse.getData() != null) {

                    Logger.logErrorTrace(baseResponse.toString());

                    try {
                        // Each array element becomes a JobSlipModel through its JSON text; on a
                        // JSONException the adapter is left as it was, but the empty-state check
                        // below still runs.
                        JSONArray jsonArray = new JSONArray(baseResponse.getData().toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JobSlipModel jobSlipModel = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), JobSlipModel.class);
                            newReadyPackedStock.add(jobSlipModel);
                        }

                        // The first successful load creates the adapter over jobSlips and
                        // registers this fragment for load-more callbacks. With page info present,
                        // loading is marked complete; without it, load more ends at once.
                        if (adapter == null) {
                            jobSlips.addAll(newReadyPackedStock);

                            adapter = new JobSlipAdapter(getActivity(), jobSlips);
                            mRecyclerView.setAdapter(adapter);

                            adapter.setOnLoadMoreListener(DesignWiseReadyPackedStockFragment.this, mRecyclerView);
                            adapter.setEnableLoadMore(true);

                            if (lastResponse == null || lastResponse.hasPage()) {
                                adapter.loadMoreComplete();
                            } else {
                                hideLoadMore();
                            }
                        } else {
                            // A reset empties both lists and loads the new page into each;
                            // otherwise the page is appended to the adapter.
                            if (isResetList) {
                                adapter.getData().clear();
                                jobSlips.clear();

                                jobSlips.addAll(newReadyPackedStock);
                                adapter.setNewData(newReadyPackedStock);
                            } else {
                                adapter.addData((Collection<JobSlipModel>) newReadyPackedStock);
                            }
                            // A next-page key of 0 ends paging: a page with next key 0 hides load
                            // more, while key 20 leaves it open for onLoadMoreRequested.
                            if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().getNextPage() == 0) {
                                hideLoadMore();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after every successful response, even one without data; no_job_slip_found
                // shows only when no rows exist.
                btnRetry.setVisibility(View.GONE);
                isLoading = false;
                txtError.setText(getString(R.string.no_job_slip_found));
                lnrError.setVisibility(jobSlips.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }
}
