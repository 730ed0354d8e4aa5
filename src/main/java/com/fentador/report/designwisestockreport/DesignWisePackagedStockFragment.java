/*
 * Lists the packaged stock of one design as pages of PackagingModel items, with pull-to-refresh
 * and load-more, and opens the packing screen for a tapped item. onCreateView binds the views and
 * runs initViews, which takes the organisation and design ids from the host activity's intent and
 * starts the first load. loadStock sends the packaged stock request. Its callback turns the JSON
 * data array into models, builds the PackagingAdapter on the first success, and later replaces the
 * items on refresh or appends a page. lastResponse holds the paging state, and its next page
 * number and datetime feed the following request.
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
import com.fentador.api.request.GetDesignWisePackagedStockRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.PackagingModel;
import com.fentador.packfinishgood.CreateMultiplePackingGoodActivity;
import com.fentador.packfinishgood.PackagingAdapter;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesignWisePackagedStockFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * These view fields are filled by the view binding during onCreateView and are null before
     * that and after unbind.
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
     * Holds the latest successful response. onLoadMoreRequested reads its page data to decide
     * whether another page exists.
     */
    private BaseResponse lastResponse;

    /**
     * Checked before a next page is fetched, and reset to false by every response.
     */
    private boolean isLoading;
    /**
     * orgId becomes an empty string when its extra is absent or empty. designId is copied from its
     * extra unchecked and can be null. Both go into the request body.
     */
    private String orgId = "";
    private String designId = "";

    private PackagingAdapter adapter;
    /**
     * Backing list given to the adapter at creation. Its size decides whether the empty or error
     * panel is visible.
     */
    private ArrayList<PackagingModel> packagings;

    /**
     * Runs only from onCreateView after binding. It uses getActivity() without a null check, so
     * the fragment must be attached.
     */
    private void initViews() {

        btnAdd.setVisibility(View.GONE);
        lnrBtm.setVisibility(View.GONE);
        btnReadyPackage.setVisibility(View.GONE);

        if (!StringUtils.isEmpty(getActivity().getIntent().getStringExtra("extra_org_id"))) {
            orgId = getActivity().getIntent().getStringExtra("extra_org_id");
        } else {
            orgId = "";
        }

        designId = getActivity().getIntent().getStringExtra("extra_id");

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black,
                R.color.red);

        progress.setVisibility(View.VISIBLE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setPadding(0, 16, 0, 0);

        // The packaging empty-state icon is set up front. showNoConnectivity swaps it for the
        // offline icon, and an error with no items sets it back.
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_packaging_blank_state, 0, 0);

        packagings = new ArrayList<>();

        // The first request is a refresh with no page or datetime, so it returns the first page.
        loadStock(null, null, true);
        // The listener sits on the RecyclerView, so it keeps working after the adapter is created.
        // Positions without a data item are ignored.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position < adapter.getData().size()) {
                    Intent intent = new Intent(getActivity(), CreateMultiplePackingGoodActivity.class);
                    // The whole model is put into the intent. This compiles only because
                    // PackagingModel is Parcelable or Serializable, which are the types putExtra
                    // accepts for objects.
                    intent.putExtra("extra_data",
                            (PackagingModel) adapter.getItem(position));

                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Ends paging: tells the adapter there are no more items and disables load-more. It has no
     * effect before the adapter exists.
     */
    private void finishLoadMore() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * Reuses the error panel for the offline state. The retry button's text changes, but its
     * visibility does not.
     */
    public void showNoConnectivity() {
        btnRetry.setText(getString(R.string.try_again));
        txtError.setText(getString(R.string.no_connectivity));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        lnrError.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the next page only if the flag is clear and the last response reports a next page. A
     * missing response, missing page data or no next page all end load-more.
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
     * When the progress bar is visible a request is already running, so the swipe only stops its
     * indicator. Otherwise the list is hidden and reloaded from the first page until the callback
     * or the offline branch shows it again.
     */
    @Override
    public void onRefresh() {
        if (progress.getVisibility() == View.VISIBLE)
            mSwipeRefreshLayout.setRefreshing(false);
        else {
            mRecyclerView.setVisibility(View.GONE);
            loadStock(null, null, true);
        }
    }

    /**
     * Retry behaves like a refresh from the first page.
     */
    public void onRetryClick(View view) {
        loadStock(null, null, true);
    }

    public void onErrorClick(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views must be bound before initViews, which reads them immediately.
        View view = inflater.inflate(R.layout.fragment_report_material, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    /**
     * Null page and datetime request the first page. isRefresh decides whether the result replaces
     * the list or is appended to it. A detached fragment makes this a no-op.
     */
    private void loadStock(Long page, Long datetime, final boolean isRefresh) {
        if (getActivity() == null)
            return;

        mSwipeRefreshLayout.setRefreshing(false);
        // Only refreshes stop when offline. A next-page load is still sent.
        if (!StringUtils.isNetworkAvailable(getActivity()) && isRefresh) {
            progress.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            showNoConnectivity();
            return;
        }

        // Disabling load-more during a refresh stops the adapter from asking for a next page while
        // the first page is reloading.
        if (adapter != null && isRefresh)
            adapter.setEnableLoadMore(false);

        progress.setVisibility(View.VISIBLE);

        lnrError.setVisibility(View.GONE);

        // The request sends the device id, the stored auth token, a body with the design and
        // organisation ids, and the page and datetime.
        ApiClient.enqueue("get_order",
                JobCardApplication.getApiClient().getDesignWisePackagedStockList(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token")

                        , new GetDesignWisePackagedStockRequest(designId, orgId),

                        page,
                        datetime), new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                        // The callback may run after the fragment is detached, and then nothing is
                        // updated.
                        if (getActivity() == null)
                            return;

                        mSwipeRefreshLayout.setRefreshing(false);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);

                        // On error, load-more is left disabled. If items are already shown they
                        // stay. Otherwise the server's message and a retry button appear.
                        if (errorResponse != null) {
                            isLoading = false;
                            if (adapter != null) {
                                adapter.setEnableLoadMore(false);
                            }

                            if (packagings.size() > 0) {
                                // Keep showing the items that are already loaded.
                            } else {
                                btnRetry.setVisibility(View.VISIBLE);
                                btnRetry.setText(getString(R.string.try_again));
                                txtError.setText(errorResponse.getMessage());
                                txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_packaging_blank_state, 0, 0);
                                lnrError.setVisibility(packagings.size() > 0 ? View.GONE : View.VISIBLE);
                                txtErrorMsg.setText("");
                            }
                        } else {
                            // Saved before parsing, so the paging state updates even if the data
                            // cannot be read.
                            lastResponse = baseResponse;

                            ArrayList<PackagingModel> packagingModels = new ArrayList<>();

                            if (baseResponse != null && baseResponse.getData() != null) {
                                Logger.logErrorTrace(baseResponse.toString());
                                try {
                                    // The data is reparsed as a JSON array and each element is
                                    // mapped to a PackagingModel by Gson. A JSONException is only
                                    // printed, and no items are added because they join the list
                                    // only after the loop ends.
                                    JSONArray jsonArray = new JSONArray(baseResponse.getData().toString());

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        PackagingModel packagingModel = new Gson().fromJson(jsonObject.toString(), PackagingModel.class);
                                        packagingModels.add(packagingModel);

                                    }

                                    // On the first success the adapter is created around
                                    // packagings, and this fragment becomes its load-more
                                    // listener.
                                    if (adapter == null) {
                                        packagings.addAll(packagingModels);
                                        adapter = new PackagingAdapter(getActivity(), packagings);
                                        mRecyclerView.setAdapter(adapter);

                                        adapter.setOnLoadMoreListener(DesignWisePackagedStockFragment.this, mRecyclerView);
                                        adapter.setEnableLoadMore(true);
                                        // With page data or a null response, load-more stays on
                                        // for the next scroll. A response without page data ends
                                        // it at once.
                                        if (lastResponse == null || lastResponse.hasPage()) {
                                            adapter.loadMoreComplete();
                                        } else {
                                            finishLoadMore();
                                        }
                                    } else {
                                        // A refresh clears the adapter's data and packagings
                                        // before setting the new page, so rows from the previous
                                        // load disappear.
                                        if (isRefresh) {
                                            adapter.getData().clear();
                                            packagings.clear();
                                            packagings.addAll(packagingModels);
                                            adapter.setNewData(packagingModels);
                                        } else {
                                            adapter.addData(packagingModels);
                                        }
                                        // Load-more ends only when page data exists and its next
                                        // page is 0. For example, a response with nextPage 2 keeps
                                        // loading enabled, while nextPage 0 ends it.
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

                            // After any successful response the retry button is hidden and the
                            // empty text is set. The panel appears only if packagings is empty,
                            // for example when the first page has no items.
                            btnRetry.setVisibility(View.GONE);
                            isLoading = false;
                            txtError.setText(getString(R.string.no_packages_found));
                            lnrError.setVisibility(packagings.size() > 0 ? View.GONE : View.VISIBLE);
                        }
                    }
                });
    }

}
