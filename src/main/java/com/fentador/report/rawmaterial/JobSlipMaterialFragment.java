/*
 * Shows a paged list of material-used entries for one job slip inside its host activity, using a
 * parent id read from the activity's intent. The first page loads when the view is created, and
 * pull-to-refresh, the retry handler and a RESULT_OK with request code 26 load it again. The
 * adapter's load-more callback requests later pages with the page id and datetime from
 * lastResponse. loadMaterials sends each request, and its callback parses the JSON array into
 * MaterialUsedModel items, creating JobMaterialUsedAdapter on the first success and later
 * replacing or appending data. Tapping an entry opens its job slip details.
 */
package com.fentador.report.rawmaterial;

import android.app.Activity;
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

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.fentador.jobslip.preview.JobslipDetailsActivity;
import com.fentador.logging.Logger;
import com.fentador.model.MaterialUsedModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;

public class JobSlipMaterialFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.rv_following)
    RecyclerView mRecyclerView;
    @BindView(R.id.lnr_main)
    RelativeLayout lnrMain;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.lnr_bottom)
    LinearLayout lnrBtm;
    @BindView(R.id.btn_ready_package)
    Button btnReadypackage;
    @BindView(R.id.btn_try_again)
    Button btnRetry;
    @BindView(R.id.lnr_error)
    LinearLayout lnrError;
    @BindView(R.id.txt_error)
    TextView txtError;
    @BindView(R.id.txt_msg)
    TextView txtErrorMsg;
    @BindView(R.id.btn_add_item)
    Button btnAdd;
    /**
     * Cleared after each response and checked by onLoadMoreRequested before a page request.
     */
    private boolean loading;
    /**
     * Latest successful response; its page info feeds the next load-more request.
     */
    private BaseResponse lastResponse;
    /**
     * Backing list given to the adapter; its size decides whether the error layout shows.
     */
    private ArrayList<MaterialUsedModel> materials;
    private JobMaterialUsedAdapter adapter;
    /**
     * Parent id sent with every request, read in initViews from the host activity's intent.
     */
    private String parentId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before initViews, which starts the first request.
        View view = inflater.inflate(R.layout.fragment_report_material, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        // The layout's bottom bar and its buttons are hidden, so this screen only lists entries.
        lnrBtm.setVisibility(View.GONE);
        btnReadypackage.setVisibility(View.GONE);
        btnAdd.setVisibility(View.GONE);
        // getStringExtra returns null when the extra is absent, leaving parentId null.
        parentId = getActivity().getIntent().getStringExtra("extra_id");
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        // The progress bar is shown before the first load, which also makes onRefresh ignore pulls
        // until the first response arrives.
        progress.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Sets the blank-state icon shown above the empty or error text.
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_material_blank_state, 0, 0);
        materials = new ArrayList<>();
        loadMaterials(null, null, true);
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // Positions past the data, such as the load-more footer, are ignored.
                if (position < adapter.getData().size()) {
                    Intent i = new Intent(getActivity(), JobslipDetailsActivity.class);
                    // Only the entry's job slip master id is passed to the details screen.
                    i.putExtra("extra_master_id", ((MaterialUsedModel) adapter.getData().get(position)).getJobslipMasterId());
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Reloads the first page; the View parameter is not used.
     */
    public void onRetryClick(View view) {
        loadMaterials(null, null, true);
    }

    /**
     * Switches the error layout to the offline message and icon with a try-again label.
     */
    public void showConnectivityError() {
        btnRetry.setText(getString(R.string.try_again));
        txtError.setText(getString(R.string.no_connectivity));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        lnrError.setVisibility(View.VISIBLE);
    }

    public void onErrorClick(View view) {
    }

    @Override
    public void onLoadMoreRequested() {
        if (!loading && lastResponse != null) {
            if (lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {
                loadMaterials(lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
                return;
            }
        }
        endLoadMore();
    }

    @Override
    public void onRefresh() {
        // Pulls during a load shown by the progress bar are cancelled so first-page loads don't
        // overlap.
        if (progress.getVisibility() == View.VISIBLE) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        mRecyclerView.setVisibility(View.GONE);
        loadMaterials(null, null, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A RESULT_OK for request code 26 hides the list and reloads the first page.
            if (requestCode == 26) {
                mRecyclerView.setVisibility(View.GONE);
                loadMaterials(null, null, true);
            }
        }
    }

    private void endLoadMore() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }

    private void loadMaterials(final Long nextId, final Long time, boolean isRefresh) {
        // Does nothing when getActivity() returns null. The callback repeats this check because the response
        // can arrive later.
        if (getActivity() == null) return;
        // The pull indicator is stopped at once; the progress bar set below shows the load
        // instead.
        mSwipeRefreshLayout.setRefreshing(false);
        // Only a first-page load is stopped when offline; a page request still goes out.
        if (!StringUtils.isNetworkAvailable(getActivity()) && isRefresh) {
            progress.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            showConnectivityError();
            return;
        }
        // Load-more is disabled during a refresh so no old page is requested while the data is
        // replaced.
        if (adapter != null && isRefresh) {
            adapter.setEnableLoadMore(false);
        }
        progress.setVisibility(View.VISIBLE);
        lnrError.setVisibility(View.GONE);
        // Sends the parent id with the page id and datetime, both null for the first page.
        ApiClient.enqueue("get_material_purchased", JobCardApplication.getApiClient().getMaterialGeneratedJobslipReport(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), parentId, nextId, time), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                if (getActivity() == null) return;
                // Every response shows the list and hides both loading indicators before the
                // result is handled.
                mSwipeRefreshLayout.setRefreshing(false);
                mRecyclerView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                if (error != null) {
                    loading = false;
                    if (adapter != null) {
                        adapter.setEnableLoadMore(false);
                    }
                    // With entries already shown, an error leaves them in place and shows no error
                    // layout.
                    if (materials.size() > 0)
                        return;
                    btnRetry.setText(getString(R.string.try_again));
                    txtError.setText(error.getMessage());
                    txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_material_blank_state, 0, 0);
                    lnrError.setVisibility(materials.size() > 0 ? View.GONE : View.VISIBLE);
                    txtErrorMsg.setText("");
                    return;
                }
                lastResponse = baseResponse;
                ArrayList<MaterialUsedModel> newMaterials = new ArrayList<>();

                if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logErrorTrace(baseResponse.toString());
                    try {
                        // The data is reparsed as a JSON array, and each element becomes a
                        // MaterialUsedModel through Gson.
                        JSONArray array = new JSONArray(baseResponse.getData().toString());
                        for (int i = 0; i < array.length(); i++) {
                            Gson gson = new Gson();
                            MaterialUsedModel materialUsed = gson.fromJson(array.getJSONObject(i).toString(), MaterialUsedModel.class);
                            newMaterials.add(materialUsed);
                        }
                        // The first successful response creates the adapter over materials and
                        // registers this fragment for load-more; load-more stays open unless the
                        // response lacks page info.
                        if (adapter == null) {
                            materials.addAll(newMaterials);
                            adapter = new JobMaterialUsedAdapter(getActivity(), materials);
                            mRecyclerView.setAdapter(adapter);
                            adapter.setOnLoadMoreListener(JobSlipMaterialFragment.this, mRecyclerView);
                            adapter.setEnableLoadMore(true);
                            if (lastResponse == null || lastResponse.hasPage()) {
                                adapter.loadMoreComplete();
                            } else {
                                endLoadMore();
                            }
                        } else {
                            // A refresh replaces the data; a later page is appended.
                            if (isRefresh) {
                                adapter.getData().clear();
                                materials.clear();
                                materials.addAll(newMaterials);
                                adapter.setNewData(newMaterials);
                            } else {
                                adapter.addData((Collection<MaterialUsedModel>) newMaterials);
                            }
                            // Paging ends only when the response has page info whose next page is
                            // 0.
                            if (lastResponse == null || !lastResponse.hasPage() || lastResponse.getPage().getNextPage() != 0) {
                                adapter.loadMoreComplete();
                            } else {
                                endLoadMore();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                loading = false;
                // The empty message is set after every successful response, but the error layout
                // shows it only when materials is empty.
                txtError.setText(getString(R.string.no_material_report_found));
                lnrError.setVisibility(materials.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }
}
