/*
 * Shows a paged list of purchase inward records for the id and organisation passed in the host
 * activity's intent. onCreateView binds the views and calls initViews, which reads the intent
 * extras, sets up swipe refresh and the list, and starts the first load. In the callback of the
 * API call made by loadPurchaseInwards, the JSON data becomes PurchaseModel rows. The first
 * successful response creates the adapter, and later ones replace or append rows. An empty or
 * error panel appears only when no rows exist. Paging state lives in lastResponse, and
 * onLoadMoreRequested reads the next key and timestamp from it.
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
import com.fentador.api.request.GetPurchaseInwardRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.PurchaseModel;
import com.fentador.purcahseinward.CreatePurchaseInwardActivity;
import com.fentador.purcahseinward.PurchaseInwardAdapter2;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class DesignWisePurchaseStockFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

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
     * Id from the intent extra "extra_id", sent with every load; null if the extra is absent.
     */
    private String extraId = "";
    private PurchaseInwardAdapter2 purchaseAdapter;
    /**
     * Rows shown so far; the first adapter is built over this list, and its size decides whether
     * the empty or error panel appears.
     */
    private ArrayList<PurchaseModel> purchases;
    /**
     * Most recent successful response; its page data drives onLoadMoreRequested and the load-more
     * state after each response, and error responses leave it unchanged.
     */
    private BaseResponse lastResponse;
    /**
     * Read by onLoadMoreRequested to skip page requests; set to false whenever a response arrives.
     */
    private boolean isLoading;
    /**
     * Organisation id from "extra_org_id", or empty when that extra is null or empty.
     */
    private String orgId = "";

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
        if (!StringUtils.isEmpty(Objects.requireNonNull(getActivity()).getIntent().getStringExtra("extra_org_id"))) {
            orgId = getActivity().getIntent().getStringExtra("extra_org_id");
        } else {
            orgId = "";
        }

        extraId = getActivity().getIntent().getStringExtra("extra_id");

        /* Swipe refresh */
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);

        /* Progressbar */
        progress.setVisibility(View.VISIBLE);

        /* RecyclerView */
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mRecyclerView.setPadding(0, 16, 0, 0);

        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_blank_state_purchase_inward, 0, 0);

        purchases = new ArrayList<>();

        // First load: no page key or timestamp, and isResetList true so the list is replaced.
        loadPurchaseInwards(null, null, true);
    }

    /**
     * afterKey and nextPageRequestTime are null for a first or reset load and come from the
     * previous page otherwise; isResetList true replaces the rows, false appends them.
     */
    private void loadPurchaseInwards(Long afterKey, Long nextPageRequestTime, final boolean isResetList) {
        // Skips the load when the fragment is detached, since the views and intent are used below.
        if (getActivity() == null) {
            return;
        }
        // The swipe spinner is turned off because the progress bar is shown instead.
        mSwipeRefreshLayout.setRefreshing(false);

        // Only reset loads stop when offline; a page load still goes to the API, and a failure
        // comes back as an error response.
        if (!StringUtils.isNetworkAvailable(getActivity()) && isResetList) {
            progress.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            showNoConnectivity();
            return;
        }

        // Disabling load more while the list is being replaced keeps the adapter from asking for
        // another page based on the old lastResponse.
        if (purchaseAdapter != null && isResetList) {
            purchaseAdapter.setEnableLoadMore(false);
        }
        progress.setVisibility(View.VISIBLE);
        lnrError.setVisibility(View.GONE);

        String str = "get_order";

        // Tagged "get_order" for ApiClient.enqueue; afterKey and nextPageRequestTime are the only
        // arguments that change between pages.
        ApiClient.enqueue(str, JobCardApplication.getApiClient().getPurchaseInwardsList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new GetPurchaseInwardRequest("", orgId), "", extraId, 1, afterKey, nextPageRequestTime, "0", 0L, 0L, ""), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {

                // The response can arrive after the fragment is detached; then no view is touched.
                if (getActivity() == null) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);

                mRecyclerView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);

                if (errorResponse != null) {
                    isLoading = false;
                    if (purchaseAdapter != null) {
                        purchaseAdapter.setEnableLoadMore(false);
                    }
                    // When rows are already shown, an error leaves them in place and only stops
                    // paging; the error panel with retry is used only for an empty list.
                    if (purchases.size() > 0) {
                        return;
                    }

                    btnRetry.setVisibility(View.VISIBLE);
                    btnRetry.setText(getString(R.string.try_again));
                    txtError.setText(errorResponse.getMessage());
                    txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_blank_state_purchase_inward, 0, 0);
                    lnrError.setVisibility(purchases.size() > 0 ? View.GONE : View.VISIBLE);
                    txtErrorMsg.setText("");
                    return;
                }
                // Stored only for successful responses, so the next page request uses the last
                // good page data.
                lastResponse = baseResponse;

                ArrayList<PurchaseModel> newPurchaseInwards = new ArrayList<>();
                if (baseResponse != null && baseResponse.getData() != null) {

                    Logger.logErrorTrace(baseResponse.toString());

                    try {
                        // Each array element is converted to a PurchaseModel through its JSON
                        // text; on a JSONException the adapter is not updated, but the empty-state
                        // check below still runs.
                        JSONArray jsonArray = new JSONArray(baseResponse.getData().toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PurchaseModel purchaseModel = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), PurchaseModel.class);
                            newPurchaseInwards.add(purchaseModel);
                        }

                        // First successful load: the adapter wraps the purchases list and
                        // registers this fragment for load-more callbacks.
                        if (purchaseAdapter == null) {
                            purchases.addAll(newPurchaseInwards);

                            purchaseAdapter = new PurchaseInwardAdapter2(getActivity(), purchases, "4");
                            mRecyclerView.setAdapter(purchaseAdapter);

                            purchaseAdapter.setOnLoadMoreListener(DesignWisePurchaseStockFragment.this, mRecyclerView);
                            purchaseAdapter.setEnableLoadMore(true);

                            // With page info present, loading is marked complete so the next
                            // scroll can ask for more; without it, load more ends at once.
                            if (lastResponse == null || lastResponse.hasPage()) {
                                purchaseAdapter.loadMoreComplete();
                            } else {
                                hideLoadMore();
                            }
                            // Item clicks are wired only when the first page has at least one row.
                            if (purchaseAdapter != null && purchaseAdapter.getData().size() > 0) {

                                setItemClickListener();
                            }
                        } else {
                            // A reset empties both lists, refills purchases with the new rows and
                            // gives the same rows to the adapter, so a refresh shows only the
                            // first page.
                            if (isResetList) {
                                purchaseAdapter.getData().clear();
                                purchases.clear();

                                purchases.addAll(newPurchaseInwards);
                                purchaseAdapter.setNewData(newPurchaseInwards);
                            } else {

                                purchaseAdapter.addData((Collection<PurchaseModel>) newPurchaseInwards);
                            }
                            // A next-page key of 0 ends paging: a page reporting next key 0 hides
                            // load more, while key 20 keeps it open for onLoadMoreRequested.
                            if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().getNextPage() == 0) {
                                hideLoadMore();
                            } else {
                                purchaseAdapter.loadMoreComplete();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached after any successful response, even one without data; no_inward_found
                // shows only when no rows exist.
                isLoading = false;
                txtError.setText(getString(R.string.no_inward_found));
                btnRetry.setVisibility(View.GONE);
                lnrError.setVisibility(purchases.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void setItemClickListener() {
        // Only taps on the child view lnr_order_details open a record; the position check ignores
        // a tap on a row no longer in the data.
        purchaseAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, position) -> {
            if (view.getId() == R.id.lnr_order_details && position < adapter.getData().size()) {
                Intent intent = new Intent(getActivity(), CreatePurchaseInwardActivity.class);
                // The detail screen gets the row's purchase master id under "extra_id".
                intent.putExtra("extra_id", ((PurchaseModel) adapter.getData().get(position)).getPurchaseMasterId());
                startActivity(intent);
            }
        });
    }

    /**
     * loadMoreEnd marks the end of data in the adapter, and disabling stops further load-more
     * callbacks; does nothing before the adapter exists.
     */
    private void hideLoadMore() {
        if (purchaseAdapter != null) {
            purchaseAdapter.loadMoreEnd();
            purchaseAdapter.setEnableLoadMore(false);
        }
    }

    /**
     * Shows the no-connection panel; it changes the retry text but not the button's visibility.
     */
    public void showNoConnectivity() {
        btnRetry.setText(getString(R.string.try_again));
        txtError.setText(getString(R.string.no_connectivity));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        lnrError.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the next page only when no load is marked in progress and the last response reports
     * a next page, passing its key and timestamp with isResetList false; otherwise load more is
     * ended.
     */
    @Override
    public void onLoadMoreRequested() {
        if (!isLoading && lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {
            loadPurchaseInwards(lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
        } else {
            hideLoadMore();
        }
    }

    /**
     * A pull is ignored while the progress bar is visible, which means a load is running;
     * otherwise the list is hidden and reloaded from the first page.
     */
    @Override
    public void onRefresh() {
        if (progress.getVisibility() == View.VISIBLE) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            loadPurchaseInwards(null, null, true);
        }
    }

    public void onErrorClick(View view) {

    }


    /**
     * Reloads from the first page, replacing any rows.
     */
    public void onRetryClick(View view) {
        loadPurchaseInwards(null, null, true);
    }
}
