/*
 * Shows one tab of a karigar's job slip report as a paged, pull-to-refresh list. onCreateView maps
 * the TYPE argument to status codes, then setupViews reads the karigar id from the host activity's
 * intent and starts the first load. loadJobSlips is the single request path: a null page with
 * showProgress true reloads from the start and replaces the rows, while onLoadMoreRequested passes
 * the next page and timestamp from lastResponse and appends. The response callback builds the
 * adapter on the first success, turns load-more on or off from the paging data, and chooses
 * between showing the list and the error or empty panel.
 */
package com.fentador.report.karigarwisependingjobslipreport;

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
import com.fentador.jobslip.preview.JobslipDetailsActivity;
import com.fentador.logging.Logger;
import com.fentador.model.JobSlipModel;
import com.fentador.report.billingreport.JobSlipAdapter;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;

public class KarigarPndJobslipDtsReportFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    RecyclerView mRecyclerView;
    RelativeLayout lnrMain;
    LinearLayout lnrError;
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView txtError;
    TextView txtErrorMsg;
    ProgressBar progress;
    Button btnRetry;
    Button btnAdd;
    Button btnReadyPackage;
    LinearLayout lnrBtm;
    private JobSlipAdapter adapter;
    private ArrayList<JobSlipModel> jobSlips;
    /**
     * Paging data of the latest successful response; onLoadMoreRequested reads its next page and
     * timestamp, and an error response leaves it unchanged.
     */
    private BaseResponse lastResponse;
    private String searchText = "";
    private boolean loadingMore;
    /**
     * Set once in onCreateView: "1,2,3" for TYPE "0", "4" otherwise. It is sent with every request
     * and also decides whether the activity is told the row count.
     */
    private String statusCodes = "";
    private String karigarId = "0";
    private boolean needsRefresh = false;

    private void setupViews() {

        lnrBtm.setVisibility(View.GONE);
        btnAdd.setVisibility(View.GONE);
        btnReadyPackage.setVisibility(View.GONE);

        // The karigar comes from the host activity's intent, so every tab in that activity queries
        // the same karigar. It is read before the load below, which sends it.
        karigarId = getActivity().getIntent().getStringExtra("extra_id");
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        progress.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_blank_state_jobslips, 0, 0);

        jobSlips = new ArrayList<JobSlipModel>();

        loadJobSlips(searchText, null, null, true);
        // Opens the details screen of the tapped job slip
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps at positions past the data rows are ignored.
                if (position < adapter.getData().size()) {
                    Intent intent = new Intent(getActivity(), JobslipDetailsActivity.class);
                    intent.putExtra("extra_master_id", ((JobSlipModel) adapter.getData().get(position)).getJobslipMasterId());
                    intent.putExtra("extra_is_karigar_report", true);
                    // Started through the activity with request code 34, so the result goes back
                    // to the activity, not to this fragment.
                    getActivity().startActivityForResult(intent, 34);
                }
            }
        });

    }

    /**
     * Marks the list as fully loaded and turns off further load-more callbacks; it does nothing
     * before the first adapter exists.
     */
    private void stopLoadMore() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * Refreshes a list that has an adapter but no rows, unless loadingMore is set; otherwise it
     * refreshes only when needsRefresh is set and then clears that flag.
     */
    public void refreshIfNeeded() {
        if (adapter != null && adapter.getData().size() == 0 && !loadingMore)
            onRefresh();
        else if (needsRefresh) {
            onRefresh();
            needsRefresh = false;
        }
    }

    // Loads the next page when the adapter asks for more items
    @Override
    public void onLoadMoreRequested() {
        // Requests more only when the last response carries paging data that reports another page.
        // For example, a last page with no next page ends load-more instead of sending a request.
        if (!loadingMore && lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().hasNextPage())
            loadJobSlips(searchText, lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
        else
            stopLoadMore();
    }

    public void showNoConnectivity() {
        btnRetry.setText(getString(R.string.try_again));
        txtError.setText(getString(R.string.no_connectivity));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        lnrError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // A visible progress bar means a load is already running, so a pull only dismisses the
        // swipe spinner instead of sending a second request.
        if (progress.getVisibility() == View.VISIBLE)
            mSwipeRefreshLayout.setRefreshing(false);
        else {
            mRecyclerView.setVisibility(View.GONE);
            loadJobSlips(searchText, null, null, true);
        }
    }

    public void showLoading() {
        lnrError.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    public void reload() {
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);

        loadJobSlips(searchText, null, null, true);
    }

    public void onErrorClick(View v) {

    }

    public void onRetryClick(View v) {
        loadJobSlips(searchText, null, null, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_report_material, container, false);
        ButterKnife.bind(this, view);

        if (getArguments() != null) {
            if (getArguments().getString("TYPE") != null) {
                // Any TYPE other than "0" (case-insensitive) gives the completed status "4"; with
                // no arguments or no TYPE, statusCodes stays empty.
                if (getArguments().getString("TYPE").equalsIgnoreCase("0")) {
                    statusCodes = "1,2,3";
                } else {
                    statusCodes = "4";
                }
            }
        }

        // Must follow the argument parsing, because setupViews starts the first load, and that
        // load sends statusCodes.
        setupViews();


        return view;
    }


    public void loadJobSlips(String text, Long page, Long datetime, final boolean showProgress) {
        // Returns early when the fragment is detached, since the calls below need the activity.
        if (getActivity() == null) {
            return;
        }
        searchText = text;
        mSwipeRefreshLayout.setRefreshing(false);

        // The offline check applies only to full reloads; a load-more request is sent without it.
        if (!StringUtils.isNetworkAvailable(getActivity()) && showProgress) {
            progress.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            showNoConnectivity();
            return;
        }

        // A full reload turns load-more off so the adapter does not ask for a next page while the
        // rows are being replaced.
        if (adapter != null && showProgress)
            adapter.setEnableLoadMore(false);

        progress.setVisibility(View.VISIBLE);
        lnrError.setVisibility(View.GONE);

        int isMonthWise = PrefsStore.getInt2("key_pending_jobslip_report", 1);
        // Search text is sent only when it has more than one character after trimming, so " a "
        // sends an empty string. The month-wise flag comes from preferences and defaults to 1.
        ApiClient.enqueue("get_jobslips", JobCardApplication.getApiClient().getKarigarWisePendingJobslipReportDetails(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), karigarId, searchText.trim().length() > 1 ? searchText.trim() : "",
                isMonthWise, page, datetime, statusCodes), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errResponse, BaseResponse baseResponse) {
                if (getActivity() == null) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);

                mRecyclerView.setVisibility(View.VISIBLE);

                progress.setVisibility(View.GONE);

                if (errResponse != null) {
                    loadingMore = false;

                    if (adapter != null)
                        adapter.setEnableLoadMore(false);

                    // The error panel appears only when no rows are loaded yet; when rows are
                    // already listed, an error just ends loading and keeps the list.
                    if (jobSlips.size() == 0) {
                        btnRetry.setText(getString(R.string.try_again));
                        txtError.setText(errResponse.getMessage());
                        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_blank_state_jobslips, 0, 0);
                        lnrError.setVisibility(jobSlips.size() > 0 ? View.GONE : View.VISIBLE);

                        txtErrorMsg.setText("");

                    }
                    return;
                }
                lastResponse = baseResponse;


                ArrayList<JobSlipModel> newData = new ArrayList<>();

                if (baseResponse != null && baseResponse.getData() != null) {

                    Logger.logErrorTrace(baseResponse.toString());
                    JSONArray jsonArray;
                    try {
                        // Each element of the data array is turned into a JobSlipModel with Gson.
                        // A JSONException stops parsing and skips the adapter update, but the
                        // empty-state handling below still runs.
                        jsonArray = new JSONArray(baseResponse.getData().toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            newData.add(new com.google.gson.Gson().fromJson(jsonArray.getJSONObject(i).toString(), JobSlipModel.class));
                        }


                        // On the first successful response the adapter wraps jobSlips and
                        // load-more is turned on, then ended at once if the response has no paging
                        // data.
                        if (adapter == null) {
                            jobSlips.addAll(newData);
                            adapter = new JobSlipAdapter(getActivity(), jobSlips);
                            mRecyclerView.setAdapter(adapter);
                            adapter.setOnLoadMoreListener(KarigarPndJobslipDtsReportFragment.this, mRecyclerView);
                            adapter.setEnableLoadMore(true);

                            if (lastResponse != null && !lastResponse.hasPage())
                                KarigarPndJobslipDtsReportFragment.this.stopLoadMore();
                            else
                                adapter.loadMoreComplete();

                        } else {
                            // A full reload replaces the rows and a load-more appends them;
                            // load-more ends when the next page number is 0.
                            if (showProgress) {
                                adapter.getData().clear();
                                jobSlips.clear();
                                jobSlips.addAll(newData);
                                adapter.setNewData(newData);
                            } else
                                adapter.addData((Collection<JobSlipModel>) newData);

                            if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().getNextPage() == 0)
                                KarigarPndJobslipDtsReportFragment.this.stopLoadMore();
                            else
                                adapter.loadMoreComplete();
                        }
                        // Only the pending tab reports its row count to the host, which must be a
                        // KarigarPendingJobslipRptDtsActivity or the cast fails.
                        if (!statusCodes.equalsIgnoreCase("4")) {
                            if (adapter != null) {
                                ((KarigarPendingJobslipRptDtsActivity) getActivity()).onPageIndexChanged(adapter.getData().size());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                loadingMore = false;

                // Sets the empty-state texts: with no search text a secondary hint is shown, and
                // with search text that line is left blank.
                if (!StringUtils.hasText(searchText))
                    showEmptyState(getString(R.string.no_serach_job_slip_found), getString(R.string.no_serach_job_slip_mesg),
                            R.drawable.ic_blank_state_jobslips, getString(R.string.try_again));
                else
                    showEmptyState(getString(R.string.no_serach_job_slip_found), "", R.drawable.ic_blank_state_jobslips, getString(R.string.try_again));

                mRecyclerView.setVisibility(jobSlips.size() > 0 ? View.VISIBLE : View.GONE);
                // Overrides the main text set just above. The list and the panel are then shown
                // one at a time, depending on whether jobSlips has rows.
                txtError.setText(getString(R.string.no_job_slip_found));
                lnrError.setVisibility(jobSlips.size() > 0 ? View.GONE : View.VISIBLE);
            }

        });

    }


    /**
     * Fills the error panel's texts, icon and button label without changing whether the panel is
     * visible.
     */
    public void showEmptyState(String str, String secondary, int drawablbe, String buttonText) {
        txtError.setText(str);
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, drawablbe, 0, 0);
        txtErrorMsg.setText(secondary);

        btnRetry.setText(buttonText);
    }


}
