/*
 * Shows a paged, pull-to-refresh list of job slips for one job type, fetched from the design-wise
 * job type detail endpoint. The job type comes from the fragment's "TYPE" argument, and the filter
 * id and dates come from the host activity's intent; setJobId can supply a job id before the first
 * request. onViewCreated wires the swipe layout, the list and the retry button, then starts the
 * first load. loadJobSlips parses the "jobslip_data" array and does one of three things: it builds
 * the adapter, replaces the adapter's data on a reset, or appends a page. The last response is
 * kept so onLoadMoreRequested can ask for the next page, and the loading flag stops load-more
 * requests from overlapping.
 */
package com.fentador.designwiseproductionreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.digi.StringUtils;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.api.response.Page;
import com.fentador.jobslip.preview.JobslipDetailsActivity;
import com.fentador.logging.Logger;
import com.fentador.model.JobSlipModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public final class JobTypeWiseDetailFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Maps a view id to the View found under getView(); findCachedViewById fills it lazily and
     * onDestroy empties it.
     */
    private HashMap viewCache;
    /**
     * Holds the last successful response; its page data decides whether load more stays enabled
     * and which page onLoadMoreRequested asks for next.
     */
    private BaseResponse baseResponse;
    /**
     * Set from the "TYPE" argument and sent as the job type on every request; stays empty when the
     * fragment has no arguments.
     */
    private String jobTypeId = "";
    private String jobId = "";
    /**
     * Handed to the adapter when the adapter is first built; its size then decides whether the
     * error panel is shown after a response.
     */
    private final ArrayList<JobSlipModel> jobSlips = new ArrayList<>();
    private JobSlipReportAdapter jobSlipAdapter;
    private String extraId = "";
    private String tempKey = "";
    /**
     * Date filters read from the intent; loadJobSlips turns empty values into "0" before parsing
     * them as longs.
     */
    private String extraDate = "";
    private String extraBillDate = "";
    /**
     * Set when a request is built and cleared in its callback; while it is set,
     * onLoadMoreRequested only ends load more.
     */
    private boolean loading;


    /**
     * Can be called before the first load; the value is sent as-is on each request and is empty by
     * default.
     */
    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.freg_jobslip_list, container, false);

        if(getArguments() != null){

            getArguments().getString("TYPE");
            String fragmentViewType = getArguments().getString("TYPE");
            // requireNonNull throws if arguments exist but hold no "TYPE", so a missing key fails
            // here instead of sending an empty type.
            jobTypeId = Objects.requireNonNull(fragmentViewType);
        }
        if (getActivity().getIntent().getStringExtra("extra_id") != null) {
            extraId = getActivity().getIntent().getStringExtra("extra_id");
        }
        if (getActivity().getIntent().getStringExtra("extra_date") != null) {
            extraDate = getActivity().getIntent().getStringExtra("extra_date");
            // The bill date is read only when extra_date is present; otherwise it stays empty and
            // is later sent as 0.
            extraBillDate = getActivity().getIntent().getStringExtra("extra_bill_date");
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews relies on findCachedViewById, which needs getView(), so it can only run once
        // onCreateView has returned the view.
        setupViews();
    }

    private void setupViews() {
        getActivity().getIntent().getBooleanExtra("extra_order_by", false);
        LinearLayout bottomLayout = (LinearLayout) findCachedViewById(R.id.lnr_btm);
        bottomLayout.setVisibility(View.GONE);

        ((SwipeRefreshLayout) findCachedViewById(R.id.swipeLayout)).setOnRefreshListener(this);
        ((SwipeRefreshLayout) findCachedViewById(R.id.swipeLayout)).setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        ((RecyclerView) findCachedViewById(R.id.rv_jobslip)).setLayoutManager(new LinearLayoutManager(getActivity()));
        ((ProgressBar) findCachedViewById(R.id.progress)).setVisibility(View.VISIBLE);
        // First load: reset is true and page and datetime are null, so the first page is requested
        // and the progress bar stays visible until the callback.
        loadJobSlips(jobTypeId, null, null, true);
        ((com.digi.Button) findCachedViewById(R.id.btn_try)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                JobTypeWiseDetailFragment.this.onRetryClicked();
            }
        });

        ((RecyclerView) findCachedViewById(R.id.rv_jobslip)).addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps on positions at or past the end of the data, so only rows backed by
                // a JobSlipModel open the details screen.
                if (position < adapter.getData().size()) {
                    Intent intent = new Intent(
                            JobTypeWiseDetailFragment.this.getActivity(),
                            JobslipDetailsActivity.class
                    );
                    Object item = jobSlipAdapter.getData().get(position);
                    intent.putExtra("extra_master_id", ((JobSlipModel) item).getJobslipMasterId());
                    // onActivityResult matches request code 34 to reload the list when the details
                    // screen returns RESULT_OK.
                    JobTypeWiseDetailFragment.this.startActivityForResult(intent, 34);
                }
            }
        });

        String noJobSlipFound = getString(R.string.no_job_slip_found);
        String tryAgain = getString(R.string.try_again);
        // Fills the empty panel's text and icon ahead of any response; its visibility is set
        // elsewhere.
        setEmptyState(noJobSlipFound, "", R.drawable.ic_blank_state_jobslips, tryAgain);
    }

    /**
     * Ends load more for good by marking the end and disabling it; does nothing before the first
     * response has built the adapter.
     */
    private final void resetLoadMore() {
        if (jobSlipAdapter != null) {
            jobSlipAdapter.loadMoreEnd();
            jobSlipAdapter.setEnableLoadMore(false);
        }
    }

    /**
     * page and datetime are null for the first page. With reset true the list is replaced and the
     * progress bar is shown; with reset false the results are appended.
     */
    public final void loadJobSlips(String top, Long page, Long datetime, final boolean reset) {
        if (getActivity() == null) return;
        ((SwipeRefreshLayout) findCachedViewById(R.id.swipeLayout)).setRefreshing(false);
        // Only a reset is blocked when offline; a load-more call still sends its request and a
        // failure reaches the error branch of the callback.
        if (!StringUtils.isNetworkAvailable(getActivity()) && reset) {
            showNoConnectivity();
        } else {
            // Disables load more during a reset so scrolling cannot request a page of a list that
            // is about to be replaced.
            if (jobSlipAdapter != null && reset) {
                jobSlipAdapter.setEnableLoadMore(false);
            }

            loading = true;
            if (reset) ((ProgressBar) findCachedViewById(R.id.progress)).setVisibility(View.VISIBLE);
            ((LinearLayout) findCachedViewById(R.id.lnr_error)).setVisibility(View.GONE);
            String emptyState = getString(R.string.no_job_slip_found);
            String actionText = getString(R.string.try_again);
            setEmptyState(emptyState, "", R.drawable.ic_blank_state_jobslips, actionText);
            // Example: no extra_date in the intent gives "", which becomes "0", which
            // Long.parseLong reads as 0. A non-numeric value would throw NumberFormatException
            // here.
            if (StringUtils.isEmpty(extraDate)) extraDate = "0";
            if (StringUtils.isEmpty(extraBillDate)) extraBillDate = "0";
            Logger.logErrorTrace("jobId = " + jobId);
            Call<JsonObject> desingWiseJobtypeDetail = JobCardApplication.getApiClient().getDesingWiseJobtypeDetail(AppUtils.getApiHeader(), PrefsStore.getString("key_auth_token"), extraId, this.jobTypeId, Long.parseLong(extraDate), Long.parseLong(extraBillDate), jobId, page, datetime);
            // The "get_job_slip" tag is the one onDestroy cancels.
            ApiClient.enqueue("get_job_slip", desingWiseJobtypeDetail, new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse error, BaseResponse response) {
                    // The callback can arrive after the fragment has left its activity; its views
                    // are then unavailable, so it returns at once.
                    if (JobTypeWiseDetailFragment.this.getActivity() == null) {
                        return;
                    }
                    ((RecyclerView) findCachedViewById(R.id.rv_jobslip)).setVisibility(View.VISIBLE);
                    ((SwipeRefreshLayout) findCachedViewById(R.id.swipeLayout)).setRefreshing(false);
                    if (error != null) {
                        ((ProgressBar) findCachedViewById(R.id.progress)).setVisibility(View.GONE);
                        loading = false;
                        if (jobSlipAdapter != null) {
                            jobSlipAdapter.setEnableLoadMore(false);
                        }
                        // On an error with items already shown, the list is kept and no error
                        // panel appears; only an empty list shows the server message with a retry
                        // button.
                        if (jobSlips.size() > 0) return;
                        ((com.digi.Button) findCachedViewById(R.id.btn_try)).setText(JobTypeWiseDetailFragment.this.getString(R.string.try_again));
                        ((com.digi.TextView) findCachedViewById(R.id.txt_error)).setText(error.getMessage());
                        ((LinearLayout) findCachedViewById(R.id.lnr_error)).setVisibility(jobSlips.size() > 0 ? View.GONE : View.VISIBLE);
                        ((com.digi.TextView) findCachedViewById(R.id.txt_error_msg)).setText("");
                        return;
                    }
                    // Stored before parsing, so later page checks use this response even if its
                    // data is null or fails to parse.
                    baseResponse = response;
                    ArrayList slips = new ArrayList();
                    if (response != null && response.getData() != null) {
                        Logger.logErrorTrace(response + "");
                        try {
                            JSONObject jsonObject = new JSONObject(response.getData().toString());
                            JSONArray slipArray = jsonObject.optJSONArray("jobslip_data");
                            // A missing array counts as zero items, so an empty page goes through
                            // the same path as a full one.
                            int count = slipArray == null ? 0 : slipArray.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject json = slipArray.getJSONObject(i);
                                JobSlipModel jobSlip = (JobSlipModel) new Gson().fromJson(json.toString(), JobSlipModel.class);
                                slips.add(jobSlip);
                            }
                            // The first successful response builds the adapter and registers this
                            // fragment as its load-more listener; later responses reuse that
                            // adapter.
                            if (jobSlipAdapter == null) {
                                jobSlips.addAll(slips);
                                jobSlipAdapter = new JobSlipReportAdapter(JobTypeWiseDetailFragment.this.getActivity(), jobSlips);
                                ((RecyclerView) findCachedViewById(R.id.rv_jobslip)).setAdapter(jobSlipAdapter);
                                jobSlipAdapter.setEnableLoadMore(true);
                                jobSlipAdapter.setOnLoadMoreListener(
                                        JobTypeWiseDetailFragment.this,
                                        ((RecyclerView) findCachedViewById(R.id.rv_jobslip))
                                );

                                if (baseResponse != null) {
                                    // First page: a response without page info means nothing more
                                    // can be fetched, so load more ends; otherwise it stays
                                    // enabled.
                                    if (!baseResponse.hasPage()) {
                                        resetLoadMore();
                                    } else {
                                        jobSlipAdapter.loadMoreComplete();
                                    }
                                } else {
                                    jobSlipAdapter.loadMoreComplete();
                                }
                            } else {
                                // A reset clears both the adapter data and the backing list before
                                // setting the new slips; a page load appends to the adapter
                                // instead.
                                if (reset) {
                                    jobSlipAdapter.getData().clear();
                                    jobSlips.clear();
                                    jobSlips.addAll(slips);
                                    jobSlipAdapter.setNewData(slips);
                                } else {
                                    jobSlipAdapter.addData((Collection) slips);
                                }

                                if (baseResponse != null) {
                                    if (baseResponse.hasPage()) {
                                        Page responsePage = baseResponse.getPage();
                                        // A next page of 0 marks the last page. For example, a
                                        // page reporting next page 0 ends load more, while next
                                        // page 3 leaves it enabled for onLoadMoreRequested.
                                        if (responsePage.getNextPage() == 0L) {
                                            resetLoadMore();
                                        } else {
                                            jobSlipAdapter.loadMoreComplete();
                                        }
                                    } else {
                                        jobSlipAdapter.loadMoreComplete();
                                    }
                                } else {
                                    jobSlipAdapter.loadMoreComplete();
                                }
                            }
                        } catch (JSONException ex) {
                            // A parse failure is only printed; the code below still clears loading
                            // and hides the progress bar.
                            ex.printStackTrace();
                        }
                    }
                    loading = false;
                    if (!StringUtils.isEmpty(tempKey)) {
                        String emptyState = JobTypeWiseDetailFragment.this.getString(R.string.no_job_slip_found);
                        String actionText = JobTypeWiseDetailFragment.this.getString(R.string.try_again);
                        setEmptyState(emptyState, "", R.drawable.ic_blank_state_jobslips, actionText);
                    } else {
                        String emptyState = JobTypeWiseDetailFragment.this.getString(R.string.no_job_slip_found);
                        String actionText = JobTypeWiseDetailFragment.this.getString(R.string.try_again);
                        setEmptyState(emptyState, "", R.drawable.ic_blank_state_jobslips, actionText);

                    }

                    ((ProgressBar) findCachedViewById(R.id.progress)).setVisibility(View.GONE);
                    ((LinearLayout) findCachedViewById(R.id.lnr_error)).setVisibility(jobSlips.size() > 0 ? 8 : 0);
                }
            });
        }
    }

    /**
     * Sets only the panel's title, top icon, message and button label; callers decide whether the
     * panel is visible.
     */
    public final void setEmptyState(String error, String errorMesg, int icon, String btnTitle) {
        ((com.digi.TextView) this.findCachedViewById(R.id.txt_error)).setText(error);
        ((com.digi.TextView) this.findCachedViewById(R.id.txt_error)).setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        ((com.digi.TextView) this.findCachedViewById(R.id.txt_error_msg)).setText(errorMesg);
        ((com.digi.Button) this.findCachedViewById(R.id.btn_try)).setText(btnTitle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; 34 matches the request code used when a row opens the details
        // screen.
        if (resultCode == -1 && requestCode == 34) {
            loadJobSlips(jobTypeId, null, null, true);
        }

    }

    /**
     * Hides the list and the progress bar, then runs a reset load, which shows the progress bar
     * again if the device is online.
     */
    public final void showLoadingState() {
        ((RecyclerView) findCachedViewById(R.id.rv_jobslip)).setVisibility(View.GONE);
        ((ProgressBar) findCachedViewById(R.id.progress)).setVisibility(View.GONE);
        loadJobSlips(jobTypeId, null, null, true);
    }

    public final void onRetryClicked() {
        String buttonText = ((com.digi.Button) this.findCachedViewById(R.id.btn_try)).getText().toString();
        // Reloads only when the button reads the try-again text, compared without case; every
        // label this class sets on the button is that text.
        if (kotlin.text.StringsKt.equals(buttonText, getString(R.string.try_again), true)) {
            loadJobSlips(jobTypeId, null, null, true);
        }

    }

    /**
     * Changes only the error panel; the list and the progress bar keep their state, and the retry
     * button leads back through onRetryClicked.
     */
    public final void showNoConnectivity() {
        ((com.digi.Button) findCachedViewById(R.id.btn_try)).setText(getString(R.string.try_again));
        ((com.digi.TextView) findCachedViewById(R.id.txt_error)).setText(getString(R.string.no_connectivity));
        ((com.digi.TextView) findCachedViewById(R.id.txt_error)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        ((LinearLayout) findCachedViewById(R.id.lnr_error)).setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending request by the same tag used to enqueue it, then empties the view
        // cache so no stale views stay referenced.
        ApiClient.cancel("get_job_slip");
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Returns null when the fragment has no view yet. A null result is stored but reads as a miss,
     * so an id that is not in the layout is looked up again on each call. Callers cast and use the
     * result directly, so they must run while the view exists.
     */
    public View findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(viewId);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    // Load-more callback from the adapter.
    @Override
    public void onLoadMoreRequested() {
        // Requests the next page only when no load is running, a response exists and its page
        // reports a next page; that page's datetime is passed along. Every other case ends load
        // more.
        if (!loading && this.baseResponse != null) {
            if (baseResponse.hasPage()) {
                if (baseResponse.getPage().hasNextPage()) {
                    String typeId = jobTypeId;
                    Page responsePage = baseResponse.getPage();
                    Long nextPage = responsePage.getNextPage();
                    responsePage = baseResponse.getPage();
                    loadJobSlips(typeId, nextPage, responsePage.getDatetime(), false);
                    return;
                }
            }
        }

        resetLoadMore();
    }

    // Swipe-to-refresh callback.
    @Override
    public void onRefresh() {
        // A visible progress bar means a load is already running, so a swipe only stops the
        // spinner instead of starting a second request.
        if (((ProgressBar) findCachedViewById(R.id.progress)).getVisibility() == View.VISIBLE) {
            ((SwipeRefreshLayout) findCachedViewById(R.id.swipeLayout)).setRefreshing(false);
        } else {
            ((RecyclerView) findCachedViewById(R.id.rv_jobslip)).setVisibility(View.GONE);
            loadJobSlips(jobTypeId, null, null, true);
        }

    }

}
