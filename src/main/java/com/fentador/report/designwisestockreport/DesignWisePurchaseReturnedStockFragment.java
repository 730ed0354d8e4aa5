/*
 * Shows a paged list of purchase returns, or of deleted ones when the fragment argument
 * "extra_is_deleted" is true, filtered by the item and organisation ids taken from the host
 * activity's intent. onViewCreated runs setupViews, which configures the list and requests the
 * first page through loadPurchaseReturns. Swipe-to-refresh and the retry button repeat that
 * first-page request, while the adapter's load-more hook asks for the next page using the paging
 * data kept in lastResponse. Each response is parsed into PurchaseModel rows that either build the
 * adapter on first success, replace its data on refresh or are appended to it. In the deleted
 * list, a recover action asks for confirmation, calls the recover endpoint and drops the row on
 * success.
 */
package com.fentador.report.designwisestockreport;

import android.content.DialogInterface;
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
import com.fentador.api.request.AddRecoverPurchaseReturnOrderRequest;
import com.fentador.api.request.GetPurchaseReturnListRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.goodsreturn.CreatePurchaseReturnActivity;
import com.fentador.goodsreturn.PurchaseReturnAdapter;
import com.fentador.logging.Logger;
import com.fentador.model.PurchaseModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesignWisePurchaseReturnedStockFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    Button btnReadypackage, btnAdd, btnRetry;
    TextView txtError, txtErrorMsg;
    LinearLayout lnrError, lnrBtm;

    RecyclerView mRecyclerView;
    RelativeLayout lnrMain;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar progress;

    /**
     * isDeletedList is read from the arguments in onCreateView and selects the deleted-list
     * endpoint, hides retry and blocks opening rows; isLoading is checked before paging and
     * cleared after each response.
     */
    private boolean isDeletedList, isLoading;
    private PurchaseReturnAdapter adapter;
    private ArrayList<PurchaseModel> purchaseList;
    private String itemId = "", searchText = "", orgId = "";
    /**
     * Latest successful list response; its page block drives onLoadMoreRequested, and an error
     * response leaves the previous one in place.
     */
    private BaseResponse lastResponse;

    private void setupViews() {
        // Without the extra, orgId stays empty; it is only sent in the request body of the
        // non-deleted list call.
        if (!StringUtils.isEmpty(getActivity().getIntent().getStringExtra("extra_org_id"))) {
            orgId = getActivity().getIntent().getStringExtra("extra_org_id");
        } else {
            orgId = "";
        }
        lnrBtm.setVisibility(View.GONE);
        btnReadypackage.setVisibility(View.GONE);
        btnAdd.setVisibility(View.GONE);
        // May be null when the extra is missing; it is passed as the item filter to both list
        // endpoints.
        itemId = getActivity().getIntent().getStringExtra("extra_id");
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        progress.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setPadding(0, 16, 0, 0);
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_purchase_return_blank_state, 0, 0);
        // Must exist before the first load, because the response callback reads its size to decide
        // whether to show the empty panel.
        purchaseList = new ArrayList();
        // First page: null nextPage and datetime, with isRefresh true so existing rows would be
        // replaced.
        loadPurchaseReturns(searchText, null, null, true);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // Guards against a stale position after the adapter's data has shrunk.
                if (position < baseAdapter.getData().size()) {
                    // Deleted entries are not opened for editing
                    if (!isDeletedList) {
                        Intent intent = new Intent(getActivity(), CreatePurchaseReturnActivity.class);
                        intent.putExtra("extra_data", (PurchaseModel) baseAdapter.getData().get(position));
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                super.onItemChildClick(baseAdapter, view, position);
                if (view.getId() == R.id.txt_recover) {
                    // requireNonNull throws a NullPointerException if getItem returns null for
                    // this position.
                    confirmRecover(Objects.requireNonNull((PurchaseModel) baseAdapter.getItem(position)), position);
                }
            }
        });
    }

    /**
     * loadMoreEnd marks the end of the data and disabling load-more stops further
     * onLoadMoreRequested calls until a refresh re-enables it.
     */
    private void hideLoadMore() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }

    public void showNoConnectivity() {
        btnRetry.setText(getString(R.string.try_again));
        btnRetry.setVisibility(View.VISIBLE);
        txtError.setText(getString(R.string.no_connectivity));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        lnrError.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        lnrError.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMoreRequested() {
        // Only pages forward when no load is marked running and the last response has a page block
        // reporting a next page; otherwise the load-more footer is ended.
        if (!isLoading && lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {
            loadPurchaseReturns(searchText, lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
        } else {
            hideLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        // A visible progress bar means a request is already running, so only the swipe spinner is
        // stopped and no second request is sent.
        if (progress.getVisibility() == View.VISIBLE) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            loadPurchaseReturns(searchText, null, null, true);
        }
    }

    public void onRetryClick(View view) {
        loadPurchaseReturns(searchText, null, null, true);
    }

    public void onErrorClick(View view) {

    }

    private void confirmRecover(PurchaseModel purchase, int position) {
        DialogInterface.OnClickListener purchase_listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    // Re-checked because the list can change while the dialog is open.
                    if (position < adapter.getData().size()) {
                        StringUtils.hideKeyboard(Objects.requireNonNull(getActivity()));
                        recoverPurchaseReturn(purchase, position);
                    }
                    break;
            }
        };

        // The dialog message is the formatted recover text with the purchase return number filled
        // in.
        AppUtils.showAlertDialog(getActivity(), getString(R.string.recover), String.format(getString(R.string.recover_order_alert), purchase.getPurchaseReturnNo()),
                getString(R.string.yes), getString(R.string.no), purchase_listener, true, true);
    }

    /**
     * nextPage and datetime are null for the first page and come from the previous response's page
     * block for later pages; isRefresh true replaces the rows, false appends them.
     */
    public void loadPurchaseReturns(String searchText, Long nextPage, Long datetime, boolean isRefresh) {
        if (getActivity() == null)
            return;
        mSwipeRefreshLayout.setRefreshing(false);
        this.searchText = searchText;
        // Only refresh loads are stopped offline; a page load goes on to the request and ends in
        // its error path.
        if (!StringUtils.isNetworkAvailable(getActivity()) && isRefresh) {
            progress.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            showNoConnectivity();
            return;
        }
        // Load-more is disabled during a refresh so the adapter does not ask for another page
        // while its rows are being replaced.
        if (adapter != null && isRefresh) {
            adapter.setEnableLoadMore(false);
        }
        progress.setVisibility(View.VISIBLE);
        lnrError.setVisibility(View.GONE);
        // The deleted endpoint receives searchText directly, while the active endpoint gets a
        // request body built with an empty string and orgId; the remaining arguments are the same
        // fixed values in both calls.
        ApiClient.enqueue("get_stock_sales_return", isDeletedList ? JobCardApplication.getApiClient().getDeletedGoodsReturnList(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), searchText, "0", 0, 1, itemId, 0L, 0L, nextPage, datetime)
                : JobCardApplication.getApiClient().getGoodsReturnList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new GetPurchaseReturnListRequest("", orgId), "0", 0, 1, itemId, 0L, 0L, nextPage, datetime), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                // The fragment is no longer attached, so the views are not touched.
                if (getActivity() == null) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mRecyclerView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                // On error, loaded rows stay visible and the error panel with the message appears
                // only when nothing has been loaded yet.
                if (error != null) {
                    isLoading = false;
                    if (adapter != null)
                        adapter.setEnableLoadMore(false);
                    if (purchaseList.size() <= 0) {
                        btnRetry.setText(getString(R.string.try_again));
                        txtError.setText(error.getMessage());
                        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_purchase_return_blank_state, 0, 0);
                        lnrError.setVisibility(purchaseList.size() > 0 ? View.GONE : View.VISIBLE);
                        txtErrorMsg.setText("");
                    }
                    return;
                }
                // Stored before parsing so the next onLoadMoreRequested sees this response's page
                // block.
                lastResponse = response;
                ArrayList<PurchaseModel> data = new ArrayList<>();
                if (response != null) {
                    if (response.getData() != null) {
                        Logger.logErrorTrace(response.toString());
                        try {
                            // The data is turned back into text, parsed as a JSON array and each
                            // object is mapped by Gson; if it is not an array the JSONException is
                            // printed and the list is left unchanged.
                            JSONArray array = new JSONArray(response.getData().toString());
                            for (int i = 0; i < array.length(); ++i) {
                                data.add(new Gson().fromJson(array.getJSONObject(i).toString(), PurchaseModel.class));
                            }
                            // First successful response builds the adapter around purchaseList and
                            // registers this fragment as its load-more listener.
                            if (adapter == null) {
                                purchaseList.addAll(data);
                                adapter = new PurchaseReturnAdapter(getActivity(), purchaseList);
                                adapter.setDeletedList(isDeletedList);
                                mRecyclerView.setAdapter(adapter);
                                adapter.setOnLoadMoreListener(DesignWisePurchaseReturnedStockFragment.this, mRecyclerView);
                                adapter.setEnableLoadMore(true);
                                // lastResponse is non-null here, so a response with a page block
                                // completes the load-more step and one without a page block ends
                                // paging.
                                if (lastResponse == null || lastResponse.hasPage()) {
                                    adapter.loadMoreComplete();
                                } else {
                                    hideLoadMore();
                                }

                            } else {
                                if (isRefresh) {
                                    // A refresh empties both the adapter data and purchaseList,
                                    // then installs only the new page.
                                    adapter.getData().clear();
                                    purchaseList.clear();
                                    purchaseList.addAll(data);
                                    adapter.setNewData(data);
                                } else {
                                    // A next-page load appends the page to the adapter.
                                    adapter.addData(data);
                                }
                                // A nextPage of 0 marks the last page: a page block with nextPage
                                // 0 ends loading more, while any other value, or no page block,
                                // keeps load-more open.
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
                }
                isLoading = false;
                // A search is active: hint at what can be searched for
                if (!StringUtils.isEmpty(DesignWisePurchaseReturnedStockFragment.this.searchText)) {
                    txtErrorMsg.setText(getString(R.string.search_by_purchase_return_number));
                    if (isDeletedList)
                        btnRetry.setVisibility(View.GONE);
                }
                // The empty-state text depends on the list type and is shown only when
                // purchaseList is empty.
                if (isDeletedList) {
                    btnRetry.setVisibility(View.GONE);
                    txtError.setText(getString(R.string.no_deleted_purchase_return_found));
                    txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_purchase_return_blank_state, 0, 0);
                } else {
                    txtError.setText(getString(R.string.no_purchase_return));
                }
                btnRetry.setVisibility(View.GONE);
                // For a non-empty list the panel is hidden; for an empty one it shows the
                // empty-state text with the retry button hidden.
                lnrError.setVisibility(purchaseList.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_material, container, false);
        ButterKnife.bind(this, view);
        // Arguments are optional; the default false shows the active list.
        if (getArguments() != null) {
            isDeletedList = getArguments().getBoolean("extra_is_deleted", false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews needs the bound views and isDeletedList, both set in onCreateView, so it runs
        // only after that.
        setupViews();
    }

    /**
     * Sends the recover request for one deleted return; position is the adapter index captured
     * when the dialog was opened and is used to remove the row on success.
     */
    private void recoverPurchaseReturn(PurchaseModel purchase, int position) {
        if (getActivity() != null) {
            if (StringUtils.isNetworkAvailable(getActivity())) {
                progress.setVisibility(View.VISIBLE);
                // Prepares the error panel texts, which become visible if recovering removes the
                // last row.
                btnRetry.setVisibility(View.GONE);
                btnRetry.setText(getString(R.string.try_again));
                txtError.setText(getString(R.string.no_deleted_purchase_return_found));
                txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_purchase_return_blank_state, 0, 0);
                // The request carries the return's id and its purchase order number.
                ApiClient.enqueue("get_order_list", JobCardApplication.getApiClient().getDeletedPurhcaseReturnOrderRecover(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"), new AddRecoverPurchaseReturnOrderRequest(purchase.getPurchaseReturnId(), purchase.getPurchaseOrderNumber())),
                        new ApiCallback() {
                            @Override
                            public void onResponse(ErrorResponse error, BaseResponse response) {
                                if (getActivity() == null) {
                                    return;
                                }
                                progress.setVisibility(View.GONE);
                                mSwipeRefreshLayout.setRefreshing(false);
                                // On error the row stays, the retry button is shown and the server
                                // message appears in a snackbar.
                                if (error != null) {
                                    btnRetry.setVisibility(View.VISIBLE);
                                    AppUtils.showSnackbar(getActivity(), lnrMain, error.getMessage(), "", 1, null, false);
                                } else {
                                    lnrError.setVisibility(View.GONE);
                                    if (response != null && response.getData() != null) {
                                        Logger.logErrorTrace(response.toString());
                                        try {
                                            // Success data must parse as a JSON object; its
                                            // "message" field is shown and the row at the captured
                                            // position is removed.
                                            JSONObject object = new JSONObject(response.getData().toString());
                                            adapter.getData().remove(position);
                                            AppUtils.showSnackbar(getActivity(), lnrMain, " " + object.optString("message"), "", 2, null, false);
                                            adapter.notifyDataSetChanged();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        // A successful call without data only reports a generic
                                        // failure and keeps the row.
                                        AppUtils.showSnackbar(getActivity(), lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                                    }
                                    // Shows the empty panel once the last deleted entry has been
                                    // recovered.
                                    lnrError.setVisibility(adapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                                }
                            }
                        });
            } else {
                // Offline, no request is sent and only an error snackbar is shown.
                AppUtils.showSnackbar(getActivity(), lnrMain, getString(R.string.error_internet), getString(R.string.retry), 1, null, false);
            }
        }
    }
}
