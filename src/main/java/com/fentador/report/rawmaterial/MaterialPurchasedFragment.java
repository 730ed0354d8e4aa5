/*
 * Shows a paged list of material purchase records, or purchase returns when the TYPE argument is
 * 1, fetched for the id in the host activity's extra_id extra. onCreateView binds the views and
 * calls setupViews, which starts the first load. loadData enqueues the report request, and its
 * callback does one of three things: it creates the adapter on the first success, it replaces or
 * appends rows on later successes, or it shows the error panel. Swipe-to-refresh, the retry button
 * and a RESULT_OK return from a detail screen all reload from the first page. The adapter's
 * load-more callback fetches the next page with the page number and datetime kept from the last
 * response.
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
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.goodsreturn.CreatePurchaseReturnActivity;
import com.fentador.logging.Logger;
import com.fentador.model.MaterialPurchasedModel;
import com.fentador.purcahseinward.CreatePurchaseInwardActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;

public class MaterialPurchasedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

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
     * Last successful response, or null before the first one; its page info decides whether
     * onLoadMoreRequested fetches another page.
     */
    private BaseResponse lastResponse;
    /**
     * Checked before asking for another page and cleared after every response, whether it
     * succeeded or failed.
     */
    private boolean isLoadingMore;
    private boolean isPurchaseReturn;
    /**
     * Stays 0 when the fragment has no arguments, which selects purchased mode rather than
     * returns.
     */
    private int type;

    /**
     * Passed to the adapter when it is created, and checked after each response to decide whether
     * the empty or error panel shows.
     */
    private ArrayList<MaterialPurchasedModel> materialList;
    private MaterialPurchasedAdapter adapter;
    /**
     * Overwritten in setupViews by the activity extra, which is null when the extra is absent.
     */
    private String extraId = "";

    /**
     * Must run after ButterKnife.bind, because it touches bound views. It hides the bottom action
     * bar and buttons, configures refresh and the list, starts the first load and installs item
     * taps.
     */
    private void setupViews() {

        lnrBtm.setVisibility(View.GONE);
        btnReadypackage.setVisibility(View.GONE);
        btnAdd.setVisibility(View.GONE);

        // Reads from the host activity's intent rather than fragment arguments, so the fragment
        // must be attached here.
        extraId = getActivity().getIntent().getStringExtra("extra_id");
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        progress.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_material_blank_state, 0, 0);
        materialList = new ArrayList<>();
        // First page with no page or datetime, sent as a refresh so that a missing network shows
        // the no-connectivity panel.
        loadData(null, null, true);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions at or past the data size belong to non-data rows such as the load-more
                // footer, so taps on them are ignored.
                if (position < adapter.getData().size()) {
                    if (isPurchaseReturn) {
                        Intent intent = new Intent(getActivity(), CreatePurchaseReturnActivity.class);
                        // Return mode opens the return screen with the purchase-return id under
                        // extraOrderId; otherwise the inward screen gets the purchase master id
                        // under extra_id.
                        intent.putExtra(DatabaseSchema.extraOrderId, ((MaterialPurchasedModel) adapter.getData().get(position)).getPurchaseReturnId());
                        // Request code 26 is matched in onActivityResult to reload the list when
                        // the opened screen finishes with RESULT_OK.
                        startActivityForResult(intent, 26);
                    } else {

                        Intent intent = new Intent(getActivity(), CreatePurchaseInwardActivity.class);
                        intent.putExtra("extra_id", ((MaterialPurchasedModel) adapter.getData().get(position)).getPurchaseMasterId());
                        startActivityForResult(intent, 26);
                    }
                }
            }
        });

    }


    /**
     * Marks the list as fully loaded and turns off further load-more callbacks; does nothing
     * before the first success creates the adapter.
     */
    private void stopLoadMore() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }

    }

    /**
     * Reuses the shared error panel with the offline icon and text; txtErrorMsg keeps whatever it
     * last showed.
     */
    public void showNoConnectivity() {
        btnRetry.setText(getString(R.string.try_again));
        txtError.setText(getString(R.string.no_connectivity));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        lnrError.setVisibility(View.VISIBLE);
    }


    /**
     * Fetches the next page only if an earlier response carried page info with a next page; every
     * other case, including no response yet, ends paging. Example: page info whose next page is 2
     * leads to loadData(2, datetime, false), which appends rows instead of replacing them.
     */
    @Override
    public void onLoadMoreRequested() {
        if (!isLoadingMore && lastResponse != null && lastResponse.hasPage()) {
            if (lastResponse.getPage().hasNextPage()) {
                loadData(lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
            } else {

                stopLoadMore();
            }
        } else {
            stopLoadMore();
        }
    }

    public void onErrorClick(View view) {
    }


    /**
     * While the progress bar shows a load is already running, so the pull is dropped and its
     * spinner cleared to keep it from spinning forever.
     */
    @Override
    public void onRefresh() {

        if (progress.getVisibility() == View.VISIBLE) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        // The list is hidden until the callback shows it again with the refreshed rows.
        mRecyclerView.setVisibility(View.GONE);
        loadData(null, null, true);
    }

    public void onRetryClick(View view) {
        loadData(null, null, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_material, container, false);

        ButterKnife.bind(this, view);

        if (getArguments() != null) {
            type = getArguments().getInt("TYPE");
        }
        // Any TYPE other than 1, including a missing argument, means purchased mode.
        isPurchaseReturn = type == 1;
        setupViews();


        return view;
    }

    /**
     * next_page and datetime come from the previous response's page info and are null for the
     * first page. isRefresh means the result replaces the list instead of being appended.
     */
    private void loadData(final Long next_page, final Long datetime, final boolean isRefresh) {
        if (getActivity() == null) return;
        mSwipeRefreshLayout.setRefreshing(false);
        // The offline check applies only to refreshes. A load-more while offline still enqueues
        // the request and fails through the callback.
        if (!StringUtils.isNetworkAvailable(getActivity()) && isRefresh) {
            progress.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            showNoConnectivity();
            return;
        }
        // Load-more is switched off during a refresh, so the adapter does not ask for another page
        // while its data is being replaced.
        if (adapter != null && isRefresh) {
            adapter.setEnableLoadMore(false);
        }
        progress.setVisibility(View.VISIBLE);
        lnrError.setVisibility(View.GONE);

        // This local hides the int field type inside loadData; it is only the first argument to
        // ApiClient.enqueue.
        String type = "get_material_purchased";
        // isPurchaseReturn picks the return report or the purchased-stock report. Both receive
        // AppUtils.getUdid(), the stored auth token, extraId and the paging values.
        ApiClient.enqueue(type, isPurchaseReturn ? JobCardApplication.getApiClient().getMaterialWiseReturnReport(
                        AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), extraId, next_page, datetime) :
                JobCardApplication.getApiClient().getMaterialwisePurchasedStockReport(
                        AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), extraId, next_page, datetime),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse response) {
                        // The callback can arrive after the fragment has detached; it then returns
                        // without touching any views.
                        if (getActivity() == null) return;
                        mSwipeRefreshLayout.setRefreshing(false);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        if (error != null) {
                            isLoadingMore = false;
                            if (adapter != null) {
                                adapter.setEnableLoadMore(false);
                            }
                            // If rows are already on screen, an error leaves them in place and
                            // shows no panel; only an empty list gets the error message.
                            if(materialList.size() > 0) return;
                            btnRetry.setText(getString(R.string.try_again));
                            txtError.setText(error.getMessage());
                            txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_material_blank_state, 0, 0);
                            lnrError.setVisibility(materialList.size() > 0 ? View.GONE : View.VISIBLE);
                            txtErrorMsg.setText("");
                        } else {

                            // Stored before parsing, so the next load-more uses this page's info
                            // even if the data cannot be parsed.
                            lastResponse = response;

                            ArrayList<MaterialPurchasedModel> tempMaterialList = new ArrayList<>();
                            if (response != null && response.getData() != null) {
                                Logger.logErrorTrace(response.toString());
                                try {
                                    // The data is serialized again, parsed as a JSONArray, and
                                    // each element is mapped with Gson. A JSONException skips the
                                    // adapter update, but the empty-state handling below still
                                    // runs.
                                    JSONArray jsonArray = new JSONArray(response.getData().toString());
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        tempMaterialList.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), MaterialPurchasedModel.class));
                                    }

                                    // The first success creates the adapter over materialList and
                                    // registers this fragment for load-more.
                                    if (adapter == null) {
                                        materialList.addAll(tempMaterialList);
                                        adapter = new MaterialPurchasedAdapter(getActivity(), materialList);
                                        adapter.setReturnMode(isPurchaseReturn);
                                        mRecyclerView.setAdapter(adapter);
                                        adapter.setOnLoadMoreListener(MaterialPurchasedFragment.this, mRecyclerView);
                                        adapter.setEnableLoadMore(true);
                                        // On this first page, paging stays open when the response
                                        // has page info; without page info it ends at once.
                                        if (lastResponse == null || lastResponse.hasPage()) {
                                            adapter.loadMoreComplete();
                                        } else {
                                            stopLoadMore();
                                        }
                                    } else {
                                        if (isRefresh) {
                                            // Both the adapter's data and materialList are emptied
                                            // before the new rows go in, so the emptiness check
                                            // below sees only the refreshed rows.
                                            adapter.getData().clear();
                                            materialList.clear();
                                            materialList.addAll(tempMaterialList);
                                            adapter.setNewData(tempMaterialList);
                                        } else {
                                            adapter.addData((Collection) tempMaterialList);
                                        }
                                        // Paging ends only when page info exists and its next page
                                        // is 0. Example: next page 0 calls stopLoadMore, while
                                        // next page 3, or no page info at all, keeps load-more
                                        // open.
                                        if (lastResponse == null || !lastResponse.hasPage() || lastResponse.getPage().getNextPage() != 0) {
                                            adapter.loadMoreComplete();
                                        } else {
                                            stopLoadMore();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            isLoadingMore = false;
                            // The empty-state text is set on every success but only appears when
                            // the list is empty.
                            if (isPurchaseReturn) {

                                txtError.setText(getString(R.string.no_purchase_return));
                            } else {
                                txtError.setText(getString(R.string.no_purchased_data));
                            }
                            lnrError.setVisibility(materialList.size() > 0 ? View.GONE : View.VISIBLE);
                        }
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return keeps the current list; only RESULT_OK from the screen opened with
        // code 26 reloads from the first page.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 26) {
                // Hiding the list first matches onRefresh; the callback shows it again.
                mRecyclerView.setVisibility(View.GONE);
                loadData(null, null, true);
            }
        }
    }


}
