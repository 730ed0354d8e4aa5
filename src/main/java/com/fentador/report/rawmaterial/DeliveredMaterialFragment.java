/*
 * Shows a paged, pull-to-refresh list of delivered material records for the id in the host
 * activity's "extra_id" intent extra, fetched from the material-wise delivered-stock report
 * endpoint. The request body is a JSON object carrying that id and the stored role id, and the
 * page number and datetime are sent alongside it. loadMaterials handles every fetch. The first
 * load, swipe refresh, retry and an OK result for request code 26 start from the first page with
 * reset set, while onLoadMoreRequested continues from the cursor kept in lastResponse. Parsed
 * MaterialDeliveredModel rows fill the adapter, and tapping a row opens
 * CreateDirectPackingSlipActivity with that record's packing slip id.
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

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.MaterialDeliveredModel;
import com.fentador.packingslip.CreateDirectPackingSlipActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;

public class DeliveredMaterialFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * View fields are package-private so DeliveredMaterialFragment_ViewBinding can assign them in
     * onCreateView and null them again in unbind.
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
     * Read by onLoadMoreRequested as a guard before asking for another page; every response path
     * sets it back to false.
     */
    private boolean isLoading;

    /**
     * Created on the first successful response and reused after that; stopLoadMore and the reset
     * path check it for null because it does not exist before then.
     */
    private RawMaterialPurchasedAdapter materialAdapter;

    /**
     * Latest successful response; its page info gives the next page and datetime for load-more.
     * Errors leave it unchanged.
     */
    private BaseResponse lastResponse;
    /**
     * The list the adapter is built over on the first load; the empty-state checks count its size.
     */
    private ArrayList<MaterialDeliveredModel> materials;
    /**
     * Replaced in setupViews by the activity's "extra_id" extra (null if the extra is missing) and
     * sent as material_id in the request body.
     */
    private String extraId = "";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        final View mView = inflater.inflate(R.layout.fragment_report_material,
                container, false);
        // Binding must come before setupViews, which dereferences every bound view.
        ButterKnife.bind(this, mView);

        setupViews();
        return mView;
    }

    private void setupViews() {
        lnrBtm.setVisibility(View.GONE);
        btnReadypackage.setVisibility(View.GONE);
        btnAdd.setVisibility(View.GONE);
        extraId = getActivity().getIntent().getStringExtra("extra_id");

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.red, R.color.black, R.color.red);

        progress.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The blank-state icon is set up front so an empty result shows it without any further
        // change.
        txtError.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.ic_material_blank_state, 0, 0);

        materials = new ArrayList<>();
        // First page: no page number, no datetime, reset true.
        loadMaterials(null, null, true);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The record is read from the adapter's own data, and positions at or past its
                // size, such as the load-more footer, are ignored.
                if (position < adapter.getData().size()) {
                    Intent intent = new Intent(getActivity(), CreateDirectPackingSlipActivity.class);
                    intent.putExtra("extra_id", ((MaterialDeliveredModel) adapter.getData().get(position)).
                            getPackingslip_id());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Marks the end of the list and switches paging off; it does nothing before the adapter
     * exists.
     */
    private void stopLoadMore() {
        if (materialAdapter != null) {
            materialAdapter.loadMoreEnd();
            materialAdapter.setEnableLoadMore(false);
        }
    }

    /**
     * Reuses the error panel with a no-internet icon; a later error response puts the blank-state
     * icon back.
     */
    public void showNoConnectivity() {
        btnRetry.setText(getString(R.string.try_again));
        txtError.setText(getString(R.string.no_connectivity));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.ic_no_internet, 0, 0);
        lnrError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: page info with next page 2 and datetime T leads to loadMaterials(2, T, false),
        // which appends. Otherwise paging is shut off.
        if (!isLoading && lastResponse != null && lastResponse.hasPage() &&
                lastResponse.getPage().hasNextPage()) {
            loadMaterials(lastResponse.getPage().getNextPage(),
                    lastResponse.getPage().getDatetime(), false);
        } else {
            stopLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        // A visible progress bar means a load is running (it is also shown from setupViews until
        // the first response), so the pull is cancelled instead of starting a second request.
        if (progress.getVisibility() == View.VISIBLE) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        mRecyclerView.setVisibility(View.GONE);
        loadMaterials(null, null, true);
    }

    /**
     * Wired to the retry button by the view binding; it always reloads from the first page.
     */
    public void onRetryClick(View view) {
        loadMaterials(null, null, true);
    }

    public void onErrorClick(View view) {
    }

    /**
     * Fetches one page and merges it into the list. nextPage and datetime are null for a first
     * page, and reset true replaces the rows instead of appending.
     */
    private void loadMaterials(Long nextPage, Long datetime, final boolean reset) {
        // A detached fragment has no context for the connectivity check or the request, so nothing
        // is done.
        if (getActivity() == null) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);

        // Only reset loads stop here when offline; a paging load is still enqueued.
        if (!StringUtils.isConnected(getActivity()) && reset) {
            progress.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            showNoConnectivity();
            return;
        }

        // Paging is switched off during a reset so a scroll cannot ask for a page of the old list
        // while the first page is fetched again.
        if (materialAdapter != null && reset) {
            materialAdapter.setEnableLoadMore(false);
        }

        progress.setVisibility(View.VISIBLE);
        lnrError.setVisibility(View.GONE);

        // Both body fields are the same on every page, so paging changes only nextPage and
        // datetime.
        JsonObject params = new JsonObject();
        params.addProperty("material_id", extraId);
        params.addProperty("role_id", PrefsStore.getIntOrZero("key_role_id"));

        ApiClient.enqueue(
                "get_material_purchased",
                JobCardApplication.getApiClient().getMaterialWiseDeliveredStockReport(
                        AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        params,
                        nextPage, datetime),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse response) {
                        if (getActivity() == null) {
                            return;
                        }

                        mSwipeRefreshLayout.setRefreshing(false);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);

                        // On failure the shown rows are kept. The method returns silently if
                        // materials is non-empty, and only an empty list gets the error panel with
                        // the server message.
                        if (error != null) {
                            isLoading = false;
                            if (materialAdapter != null) {
                                materialAdapter.setEnableLoadMore(false);
                            }

                            if (materials.size() > 0) {
                                return;
                            }

                            btnRetry.setText(getString(R.string.try_again));
                            txtError.setText(error.getMessage());
                            txtError.setCompoundDrawablesWithIntrinsicBounds(0,
                                    R.drawable.ic_material_blank_state, 0, 0);
                            lnrError.setVisibility(materials.size() > 0 ?
                                    View.GONE : View.VISIBLE);
                            txtErrorMsg.setText("");
                            return;
                        }

                        // Saved before parsing so the paging checks below, and later
                        // onLoadMoreRequested calls, read this response's page info.
                        lastResponse = response;

                        ArrayList<MaterialDeliveredModel> currMaterials = new ArrayList<>();
                        if (response != null && response.getData() != null) {
                            Logger.logErrorTrace(response.toString());
                            JSONArray arr = null;
                            try {
                                // Each array element is mapped to a MaterialDeliveredModel with
                                // Gson. A JSONException drops the whole page and falls through to
                                // the empty-state check below.
                                arr = new JSONArray(response.getData().toString());
                                for (int i = 0; i < arr.length(); i++) {
                                    currMaterials.add(new Gson().fromJson(arr.getJSONObject(i).toString(),
                                            MaterialDeliveredModel.class));
                                }

                                // The first successful load builds the adapter over materials and
                                // registers this fragment for load-more. Without any page info
                                // paging stops at once; otherwise the footer is reset for the next
                                // scroll.
                                if (materialAdapter == null) {
                                    materials.addAll(currMaterials);
                                    materialAdapter = new RawMaterialPurchasedAdapter(getActivity(), materials);
                                    mRecyclerView.setAdapter(materialAdapter);
                                    materialAdapter.setOnLoadMoreListener(DeliveredMaterialFragment.this, mRecyclerView);
                                    materialAdapter.setEnableLoadMore(true);

                                    if (lastResponse != null && !lastResponse.hasPage()) {
                                        stopLoadMore();
                                    } else {
                                        materialAdapter.loadMoreComplete();
                                    }
                                } else {
                                    // A reset clears the adapter data and materials, refills
                                    // materials with the new page and gives the adapter the new
                                    // page list; a paging load appends to the adapter instead.
                                    if (reset) {
                                        materialAdapter.getData().clear();
                                        materials.clear();
                                        materials.addAll(currMaterials);
                                        materialAdapter.setNewData(currMaterials);
                                    } else {
                                        materialAdapter.addData((Collection<MaterialDeliveredModel>) currMaterials);
                                    }
                                    // A next page of 0 marks the last page. For example, next page
                                    // 0 ends paging, while next page 5 just completes this load.
                                    if (lastResponse != null &&
                                            lastResponse.hasPage() &&
                                            lastResponse.getPage().getNextPage() == 0) {
                                        stopLoadMore();
                                    } else {
                                        materialAdapter.loadMoreComplete();
                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Reached after any success, including null data or a parse error. The
                        // empty-state text is set, and the panel only shows while materials is
                        // empty.
                        isLoading = false;
                        txtError.setText(getString(R.string.no_material_report_found));
                        lnrError.setVisibility(materials.size() > 0 ?
                                View.GONE : View.VISIBLE);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 26 triggers a reload, which hides the list and
        // fetches again from the first page.
        if (resultCode == Activity.RESULT_OK && requestCode == 26) {
            mRecyclerView.setVisibility(View.GONE);
            loadMaterials(null, null, true);
        }
    }
}
