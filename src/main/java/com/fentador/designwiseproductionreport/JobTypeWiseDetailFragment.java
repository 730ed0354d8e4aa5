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

import e.c.d.f_2;
import e.c.d.o;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public final class JobTypeWiseDetailFragment extends Fragment
        implements SwipeRefreshLayout.j_2, com.chad.library.a.a.c_2.i_2 {
    private HashMap viewCache;
    private BaseResponse baseResponse;
    private String jobTypeId = "";
    private String jobId = "";
    private final ArrayList<JobSlipModel> jobSlips = new ArrayList<>();
    private JobSlipReportAdapter jobSlipAdapter;
    private String extraId = "";
    private String tempKey = "";
    private String extraDate = "";
    private String extraBillDate = "";
    private boolean loading;


    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.freg_jobslip_list, container, false);

        if(L() != null){

            L().getString("TYPE");
            String fragmentViewType = L().getString("");
            jobTypeId = Objects.requireNonNull(fragmentViewType);
        }
        if (G().getIntent().getStringExtra("extra_id") != null) {
            extraId = G().getIntent().getStringExtra("extra_id");
        }
        if (G().getIntent().getStringExtra("extra_date") != null) {
            extraDate = G().getIntent().getStringExtra("extra_date");
            extraBillDate = G().getIntent().getStringExtra("extra_bill_date");
        }

        return view;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        G().getIntent().getBooleanExtra("extra_order_by", false);
        LinearLayout bottomLayout = (LinearLayout) findCachedViewById(R.id.lnr_btm);
        bottomLayout.setVisibility(View.GONE);

        ((SwipeRefreshLayout) findCachedViewById(R.id.swipeLayout)).setOnRefreshListener(this);
        ((SwipeRefreshLayout) findCachedViewById(R.id.swipeLayout)).setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        ((RecyclerView) findCachedViewById(R.id.rv_jobslip)).setLayoutManager(new LinearLayoutManager(G()));
        ((ProgressBar) findCachedViewById(R.id.progress)).setVisibility(View.VISIBLE);
        loadJobSlips(jobTypeId, null, null, true);
        ((com.digi.Button) findCachedViewById(R.id.btn_try)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                JobTypeWiseDetailFragment.this.onRetryClicked();
            }
        });

        ((RecyclerView) findCachedViewById(R.id.rv_jobslip)).a(new com.chad.library.a.a.h.a() {
            @Override
            public void e(com.chad.library.a.a.c_2<?, ?> adapter, View view, int position) {
                if (position < adapter.f().size()) {
                    Intent intent = new Intent(
                            JobTypeWiseDetailFragment.this.G(),
                            JobslipDetailsActivity.class
                    );
                    Object item = jobSlipAdapter.f().get(position);
                    intent.putExtra("extra_master_id", ((JobSlipModel) item).getJobslipMasterId());
                    JobTypeWiseDetailFragment.this.a(intent, 34);
                }
            }
        });

        String noJobSlipFound = b(R.string.no_job_slip_found);
        String tryAgain = b(R.string.try_again);
        setEmptyState(noJobSlipFound, "", R.drawable.ic_blank_state_jobslips, tryAgain);
    }

    private final void resetLoadMore() {
        if (jobSlipAdapter != null) {
            jobSlipAdapter.v();
            jobSlipAdapter.c(false);
        }
    }

    public final void loadJobSlips(String top, Long page, Long datetime, final boolean reset) {
        if (G() == null) return;
        ((SwipeRefreshLayout) findCachedViewById(R.id.swipeLayout)).setRefreshing(false);
        if (!StringUtils.isNetworkAvailable(G()) && reset) {
            showNoConnectivity();
        } else {
            if (jobSlipAdapter != null && reset) {
                jobSlipAdapter.c(false);
            }

            loading = true;
            if (reset) ((ProgressBar) findCachedViewById(R.id.progress)).setVisibility(View.VISIBLE);
            ((LinearLayout) findCachedViewById(R.id.lnr_error)).setVisibility(View.GONE);
            String emptyState = b(R.string.no_job_slip_found);
            String actionText = b(R.string.try_again);
            setEmptyState(emptyState, "", R.drawable.ic_blank_state_jobslips, actionText);
            if (StringUtils.isEmpty(extraDate)) extraDate = "";
            if (StringUtils.isEmpty(extraBillDate)) extraBillDate = "";
            Logger.logErrorTrace("jobId = " + jobId);
            Call<o> desingWiseJobtypeDetail = JobCardApplication.getApiClient().getDesingWiseJobtypeDetail(AppUtils.getApiHeader(), PrefsStore.getString("key_auth_token"), extraId, this.jobTypeId, Long.parseLong(extraDate), Long.parseLong(extraBillDate), jobId, page, datetime);
            ApiClient.enqueue("get_job_slip", desingWiseJobtypeDetail, new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse error, BaseResponse response) {
                    if (JobTypeWiseDetailFragment.this.G() == null) {
                        return;
                    }
                    ((RecyclerView) findCachedViewById(R.id.rv_jobslip)).setVisibility(View.VISIBLE);
                    ((SwipeRefreshLayout) findCachedViewById(R.id.swipeLayout)).setRefreshing(false);
                    if (error != null) {
                        ((ProgressBar) findCachedViewById(R.id.progress)).setVisibility(View.GONE);
                        loading = false;
                        if (jobSlipAdapter != null) {
                            jobSlipAdapter.c(false);
                        }
                        if (jobSlips.size() > 0) return;
                        ((com.digi.Button) findCachedViewById(R.id.btn_try)).setText(JobTypeWiseDetailFragment.this.b(R.string.try_again));
                        ((com.digi.TextView) findCachedViewById(R.id.txt_error)).setText(error.getMessage());
                        ((LinearLayout) findCachedViewById(R.id.lnr_error)).setVisibility(jobSlips.size() > 0 ? View.GONE : View.VISIBLE);
                        ((com.digi.TextView) findCachedViewById(R.id.txt_error_msg)).setText("");
                        return;
                    }
                    baseResponse = response;
                    ArrayList slips = new ArrayList();
                    if (response != null && response.getData() != null) {
                        Logger.logErrorTrace(response + "");
                        try {
                            JSONObject jsonObject = new JSONObject(response.getData().toString());
                            JSONArray slipArray = jsonObject.optJSONArray("jobslip_data");
                            int count = slipArray.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject json = slipArray.getJSONObject(i);
                                JobSlipModel jobSlip = (JobSlipModel) new f_2().a(json.toString(), JobSlipModel.class);
                                slips.add(jobSlip);
                            }
                            if (jobSlipAdapter == null) {
                                jobSlips.addAll(slips);
                                jobSlipAdapter = new JobSlipReportAdapter(JobTypeWiseDetailFragment.this.G(), jobSlips);
                                ((RecyclerView) findCachedViewById(R.id.rv_jobslip)).setAdapter(jobSlipAdapter);
                                jobSlipAdapter.c(true);
                                jobSlipAdapter.a(
                                        JobTypeWiseDetailFragment.this,
                                        ((RecyclerView) findCachedViewById(R.id.rv_jobslip))
                                );

                                if (baseResponse != null) {
                                    if (!baseResponse.hasPage()) {
                                        resetLoadMore();
                                    } else {
                                        jobSlipAdapter.u();
                                    }
                                } else {
                                    jobSlipAdapter.u();
                                }
                            } else {
                                if (reset) {
                                    jobSlipAdapter.f().clear();
                                    jobSlips.clear();
                                    jobSlips.addAll(slips);
                                    jobSlipAdapter.a(slips);
                                } else {
                                    jobSlipAdapter.a((Collection) slips);
                                }

                                if (baseResponse != null) {
                                    if (baseResponse.hasPage()) {
                                        Page responsePage = baseResponse.getPage();
                                        if (responsePage.getNextPage() == 0L) {
                                            resetLoadMore();
                                        } else {
                                            jobSlipAdapter.u();
                                        }
                                    } else {
                                        jobSlipAdapter.u();
                                    }
                                } else {
                                    jobSlipAdapter.u();
                                }
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                    loading = false;
                    if (!StringUtils.isEmpty(tempKey)) {
                        String emptyState = JobTypeWiseDetailFragment.this.b(R.string.no_job_slip_found);
                        String actionText = JobTypeWiseDetailFragment.this.b(R.string.try_again);
                        setEmptyState(emptyState, "", R.drawable.ic_blank_state_jobslips, actionText);
                    } else {
                        String emptyState = JobTypeWiseDetailFragment.this.b(R.string.no_job_slip_found);
                        String actionText = JobTypeWiseDetailFragment.this.b(R.string.try_again);
                        setEmptyState(emptyState, "", R.drawable.ic_blank_state_jobslips, actionText);

                    }

                    ((ProgressBar) findCachedViewById(R.id.progress)).setVisibility(View.GONE);
                    ((LinearLayout) findCachedViewById(R.id.lnr_error)).setVisibility(jobSlips.size() > 0 ? 8 : 0);
                }
            });
        }
    }

    public final void setEmptyState(String error, String errorMesg, int icon, String btnTitle) {
        ((com.digi.TextView) this.findCachedViewById(R.id.txt_error)).setText(error);
        ((com.digi.TextView) this.findCachedViewById(R.id.txt_error)).setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        ((com.digi.TextView) this.findCachedViewById(R.id.txt_error_msg)).setText(errorMesg);
        ((com.digi.Button) this.findCachedViewById(R.id.btn_try)).setText(btnTitle);
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        super.a(requestCode, resultCode, data);
        if (resultCode == -1 && requestCode == 34) {
            loadJobSlips(jobTypeId, null, null, true);
        }

    }

    public final void showLoadingState() {
        ((RecyclerView) findCachedViewById(R.id.rv_jobslip)).setVisibility(View.GONE);
        ((ProgressBar) findCachedViewById(R.id.progress)).setVisibility(View.GONE);
        loadJobSlips(jobTypeId, null, null, true);
    }

    public final void onRetryClicked() {
        String buttonText = ((com.digi.Button) this.findCachedViewById(R.id.btn_try)).getText().toString();
        if (h.z.g_2.b(buttonText, b(R.string.try_again), true)) {
            loadJobSlips(jobTypeId, null, null, true);
        }

    }

    public final void showNoConnectivity() {
        ((com.digi.Button) findCachedViewById(R.id.btn_try)).setText(b(R.string.try_again));
        ((com.digi.TextView) findCachedViewById(R.id.txt_error)).setText(b(R.string.no_connectivity));
        ((com.digi.TextView) findCachedViewById(R.id.txt_error)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        ((LinearLayout) findCachedViewById(R.id.lnr_error)).setVisibility(View.VISIBLE);
    }

    @Override
    public void v0() {
        super.v0();
        ApiClient.cancelRequest("get_job_slip");
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    public View findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(viewId);
        if (view == null) {
            View rootView = this.h0();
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
    public void k() {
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
    public void n() {
        if (((ProgressBar) findCachedViewById(R.id.progress)).getVisibility() == View.VISIBLE) {
            ((SwipeRefreshLayout) findCachedViewById(R.id.swipeLayout)).setRefreshing(false);
        } else {
            ((RecyclerView) findCachedViewById(R.id.rv_jobslip)).setVisibility(View.GONE);
            loadJobSlips(jobTypeId, null, null, true);
        }

    }

}
