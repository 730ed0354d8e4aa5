/*
 * Shows a paged, pull-to-refresh list of purchases or purchase returns for the supplier whose id
 * arrives as the host activity's "extra_id" extra. onCreateView reads the fragment arguments and
 * that id. onViewCreated then calls setupViews, which wires the list and issues the first loadData
 * call. loadData picks the inward or return endpoint, and its callback either fills the adapter or
 * shows the error or empty block. The last BaseResponse and the isLoading flag are shared between
 * that callback and onLoadMoreRequested, which uses the stored page info to fetch the next page.
 */
package com.fentador.report.supplierwisepurchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.StringUtils;
import com.google.gson.Gson;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.api.response.Page;
import com.fentador.goodsreturn.CreatePurchaseReturnActivity;
import com.fentador.logging.Logger;
import com.fentador.model.PurchaseModel;
import com.fentador.purcahseinward.CreatePurchaseInwardActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;

/**
 * Implements the adapter's load-more callback and the swipe layout's refresh callback, so one
 * instance drives both paging and full reloads.
 */
public final class SupplierWisePurchaseFragment extends Fragment
        implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private Dialog progressDialog;
    /**
     * Rows loaded so far. On first load the adapter is built over this list, and its size decides
     * whether the empty block or the list is shown.
     */
    private ArrayList<PurchaseModel> purchaseList = new ArrayList();
    private SupplierPurchaseAdapter adapter;
    /**
     * Last successful response, null until the first one arrives; onLoadMoreRequested reads its
     * page info to build the next request.
     */
    private BaseResponse baseResponse;
    private boolean isLoading;
    private Timer timer = new Timer();
    /**
     * Search text sent with each inward request; loadData overwrites it with whatever query it is
     * given.
     */
    private String searchQuery = "";
    /**
     * Supplier id taken from the host activity's "extra_id" intent extra and sent with both
     * endpoints.
     */
    private String extraId = "";
    /**
     * True when the "TYPE" argument equals "1" ignoring case; it selects the return endpoint, the
     * return edit screen and the adapter's return mode.
     */
    private boolean isReturnType;
    /**
     * Value of the "TYPE_CHILD" argument, sent only with the inward request.
     */
    private String typeChild = "";
    /**
     * Also passed as the request code when a purchase or return screen is opened from a row.
     */
    private static final int PAGE_SIZE = 20;

    public static final int getPageSize() {
        return PAGE_SIZE;
    }

    /**
     * Must run after the view exists, because every lookup goes through _$_findCachedViewById,
     * which returns null while getView() is null. Resets purchaseList, hides the bottom bar (8 is
     * View.GONE), wires refresh and the list, then starts the first full load.
     */
    private final void setupViews() {
        this.purchaseList = new ArrayList();
        LinearLayout bottomLayout = (LinearLayout) this._$_findCachedViewById(R.id.lnr_btm);
        bottomLayout.setVisibility(8);
        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) this._$_findCachedViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        SwipeRefreshLayout colorSwipeLayout = (SwipeRefreshLayout) this._$_findCachedViewById(R.id.swipeLayout);
        colorSwipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        RecyclerView recyclerView = (RecyclerView) this._$_findCachedViewById(R.id.rv_color);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        // First load uses a null page and datetime with refresh true, so the blocking dialog
        // appears if the inline progress bar is hidden.
        this.loadData(this.searchQuery, (Long) null, (Long) null, true);
        Button retryButton = (Button) this._$_findCachedViewById(R.id.btn_try);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SupplierWisePurchaseFragment.this.onRetryClicked();
            }
        });
        this._$_findCachedViewById(R.id.btn_retry).setVisibility(8); // the error block's retry here is btn_try
        RecyclerView listView = (RecyclerView) this._$_findCachedViewById(R.id.rv_color);
        // Only child clicks on the lnr_purchase_detail view open a screen; plain item taps are
        // ignored.
        listView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            // Opens the tapped purchase (or purchase return) for editing.
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (view.getId() == R.id.lnr_purchase_detail) {
                    Intent intent;
                    // Return rows are opened by their purchase return id under the
                    // DatabaseSchema.extraOrderId key, while inward rows use the purchase master
                    // id under "extra_id".
                    if (SupplierWisePurchaseFragment.this.isReturnType) {
                        intent = new Intent(SupplierWisePurchaseFragment.this.getActivity(), CreatePurchaseReturnActivity.class);
                        String returnIdKey = DatabaseSchema.extraOrderId;
                        // The row is read from the adapter's data at the clicked position, not
                        // from purchaseList.
                        adapter = SupplierWisePurchaseFragment.this.getAdapter();
                        Object item = adapter.getData().get(position);
                        intent.putExtra(returnIdKey, ((PurchaseModel) item).getPurchaseReturnId());
                        SupplierWisePurchaseFragment.this.startActivityForResult(intent, SupplierWisePurchaseFragment.getPageSize());
                    } else {
                        intent = new Intent(SupplierWisePurchaseFragment.this.getActivity(), CreatePurchaseInwardActivity.class);
                        adapter = SupplierWisePurchaseFragment.this.getAdapter();
                        Object item = adapter.getData().get(position);
                        intent.putExtra("extra_id", ((PurchaseModel) item).getPurchaseMasterId());
                        SupplierWisePurchaseFragment.this.startActivityForResult(intent, SupplierWisePurchaseFragment.getPageSize());
                    }

                }

            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    /**
     * Sends one page request and renders its result. page and datetime are null for a full reload
     * and come from the stored Page for load-more. refresh true replaces the rows, false appends
     * them. Nothing happens once getActivity() is null.
     */
    private final void loadData(String query, Long page, Long datetime, final boolean refresh) {
        if (this.getActivity() != null) {
            SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) this._$_findCachedViewById(R.id.swipeLayout);
            // The swipe spinner is stopped at once; any progress shown comes from the dialog or
            // the inline bar instead.
            swipeLayout.setRefreshing(false);
            // Turning load-more off during a refresh keeps the adapter from asking for another
            // page while the list is being replaced.
            if (this.adapter != null && refresh) {
                SupplierPurchaseAdapter currentAdapter = this.adapter;
                currentAdapter.setEnableLoadMore(false);
            }

            // Stored so later refreshes and load-more requests repeat the same search.
            this.searchQuery = query;
            // Blocks onLoadMoreRequested() from starting another page request until this response arrives.
            this.isLoading = true;
            Logger.debug("statusMapOrUnMapInwardFrag" + this.typeChild);
            // The dialog is only shown on a refresh while the inline progress bar is hidden.
            boolean isProgressVisible = refresh && ((ProgressBar) this._$_findCachedViewById(R.id.progress)).getVisibility() == 8;
            this.showProgress(isProgressVisible);
            Call call;
            // The return endpoint takes neither the search text nor the TYPE_CHILD value; the
            // inward endpoint takes both.
            if (this.isReturnType) {
                call = JobCardApplication.getApiClient().getSupplierWisePurchaseReturnDetail(AppUtils.getUdid(), PrefsStore.getString("key_auth_token"), this.extraId, page, datetime);
            } else {
                call = JobCardApplication.getApiClient().getSupplierWisePurchaseDetail(AppUtils.getUdid(), PrefsStore.getString("key_auth_token"), this.extraId, this.searchQuery, this.typeChild, page, datetime);
            }

            // The callback runs later, so it checks getActivity() again before touching any view.
            ApiClient.enqueue("supplierwise-purchase", call, new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse erroResponse, BaseResponse baseResponse) {
                    if (SupplierWisePurchaseFragment.this.getActivity() != null) {
                        SupplierWisePurchaseFragment.this.showProgress(false);
                        ProgressBar progressBar = (ProgressBar) SupplierWisePurchaseFragment.this._$_findCachedViewById(R.id.progress);
                        progressBar.setVisibility(8);
                        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) SupplierWisePurchaseFragment.this._$_findCachedViewById(R.id.swipeLayout);
                        refreshLayout.setRefreshing(false);
                        // Error path: clearing the flag lets a later load-more go through again,
                        // and load-more is disabled on the adapter.
                        if (erroResponse != null) {
                            SupplierWisePurchaseFragment.this.isLoading = false;
                            if (SupplierWisePurchaseFragment.this.getAdapter() != null) {
                                SupplierPurchaseAdapter currentAdapter = SupplierWisePurchaseFragment.this.getAdapter();
                                currentAdapter.setEnableLoadMore(false);
                            }

                            // If rows are already on screen, the error is dropped and the existing
                            // list stays visible.
                            if (SupplierWisePurchaseFragment.this.purchaseList.size() > 0) {
                                return;
                            }

                            // With an empty list, the error block shows the server message, a
                            // blank detail line and the retry button.
                            Button retryButton = (Button) SupplierWisePurchaseFragment.this._$_findCachedViewById(R.id.btn_try);
                            retryButton.setVisibility(0);
                            TextView errorText = (TextView) SupplierWisePurchaseFragment.this._$_findCachedViewById(R.id.txt_error);
                            errorText.setText(erroResponse.getMessage());
                            TextView errorMessageText = (TextView) SupplierWisePurchaseFragment.this._$_findCachedViewById(R.id.txt_error_msg);
                            errorMessageText.setText("");
                            ((TextView) SupplierWisePurchaseFragment.this._$_findCachedViewById(R.id.txt_error)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_supplier_blank_state, 0, 0);
                            LinearLayout errorLayout = (LinearLayout) SupplierWisePurchaseFragment.this._$_findCachedViewById(R.id.lnr_error);
                            errorLayout.setVisibility(SupplierWisePurchaseFragment.this.purchaseList.size() > 0 ? 8 : 0);
                        } else {
                            LinearLayout errorLayout = (LinearLayout) SupplierWisePurchaseFragment.this._$_findCachedViewById(R.id.lnr_error);
                            errorLayout.setVisibility(8);
                            Button retryButton = (Button) SupplierWisePurchaseFragment.this._$_findCachedViewById(R.id.btn_try);
                            retryButton.setVisibility(8);
                            RecyclerView recyclerView = (RecyclerView) SupplierWisePurchaseFragment.this._$_findCachedViewById(R.id.rv_color);
                            recyclerView.setVisibility(0);
                            // Kept so that onLoadMoreRequested() can read the page info for the next request.
                            SupplierWisePurchaseFragment.this.baseResponse = baseResponse;
                            ArrayList result = new ArrayList();
                            // A null response or null data skips the list update but still reaches
                            // the empty-state check below.
                            if (baseResponse != null && baseResponse.getData() != null) {
                                Logger.debug(baseResponse.toString());

                                // Each element of the data array is turned back into JSON text and
                                // parsed by Gson into a PurchaseModel. A JSONException skips the
                                // adapter update entirely and only prints the trace.
                                try {
                                    String response = baseResponse.getData().toString();
                                    JSONArray objJson = new JSONArray(response);
                                    int i = 0;

                                    for (int n = objJson.length(); i < n; ++i) {
                                        Gson gson = new Gson();
                                        String temp = objJson.getJSONObject(i).toString();
                                        Object o = gson.fromJson(temp, PurchaseModel.class);
                                        result.add((PurchaseModel) o);
                                    }

                                    // First successful load: builds the adapter over purchaseList,
                                    // attaches it to the RecyclerView and registers this fragment
                                    // as its load-more listener.
                                    if (SupplierWisePurchaseFragment.this.getAdapter() == null) {
                                        SupplierWisePurchaseFragment.this.purchaseList.addAll((Collection) result);
                                        SupplierWisePurchaseFragment fragment = SupplierWisePurchaseFragment.this;
                                        FragmentActivity activity = SupplierWisePurchaseFragment.this.getActivity();
                                        ArrayList items = SupplierWisePurchaseFragment.this.purchaseList;
                                        fragment.setAdapter(new SupplierPurchaseAdapter(activity, items));
                                        SupplierPurchaseAdapter newAdapter = SupplierWisePurchaseFragment.this.getAdapter();
                                        newAdapter.setReturnType(SupplierWisePurchaseFragment.this.isReturnType);
                                        RecyclerView listView = (RecyclerView) SupplierWisePurchaseFragment.this._$_findCachedViewById(R.id.rv_color);
                                        listView.setAdapter(SupplierWisePurchaseFragment.this.getAdapter());
                                        SupplierPurchaseAdapter loadMoreAdapter = SupplierWisePurchaseFragment.this.getAdapter();
                                        loadMoreAdapter.setOnLoadMoreListener(SupplierWisePurchaseFragment.this, (RecyclerView) SupplierWisePurchaseFragment.this._$_findCachedViewById(R.id.rv_color));
                                        SupplierPurchaseAdapter enabledAdapter = SupplierWisePurchaseFragment.this.getAdapter();
                                        enabledAdapter.setEnableLoadMore(true);
                                        SupplierPurchaseAdapter pagedAdapter;
                                        // Only the presence of page info is checked here, not
                                        // nextPage. onLoadMoreRequested() still checks hasNextPage before any
                                        // further request. With no page info, load-more is turned
                                        // off.
                                        if (SupplierWisePurchaseFragment.this.baseResponse != null) {
                                            BaseResponse currentResponse = SupplierWisePurchaseFragment.this.baseResponse;
                                            if (!currentResponse.hasPage()) {
                                                SupplierWisePurchaseFragment.this.hideLoadMore();
                                            } else {
                                                pagedAdapter = SupplierWisePurchaseFragment.this.getAdapter();
                                                pagedAdapter.loadMoreComplete();
                                            }
                                        } else {
                                            pagedAdapter = SupplierWisePurchaseFragment.this.getAdapter();
                                            pagedAdapter.loadMoreComplete();
                                        }
                                    } else {
                                        SupplierPurchaseAdapter currentAdapter;
                                        // A refresh replaces both the adapter data and
                                        // purchaseList with this page; an append adds the page to
                                        // the adapter only.
                                        if (refresh) {
                                            currentAdapter = SupplierWisePurchaseFragment.this.getAdapter();
                                            currentAdapter.getData().clear();
                                            SupplierWisePurchaseFragment.this.purchaseList.clear();
                                            SupplierWisePurchaseFragment.this.purchaseList.addAll((Collection) result);
                                            currentAdapter = SupplierWisePurchaseFragment.this.getAdapter();
                                            currentAdapter.setNewData(result);
                                        } else {
                                            currentAdapter = SupplierWisePurchaseFragment.this.getAdapter();
                                            currentAdapter.addData((Collection) result);
                                        }

                                        if (SupplierWisePurchaseFragment.this.baseResponse != null) {
                                            BaseResponse currentResponse = SupplierWisePurchaseFragment.this.baseResponse;
                                            if (currentResponse.hasPage()) {
                                                currentResponse = SupplierWisePurchaseFragment.this.baseResponse;
                                                Page currentPage = currentResponse.getPage();
                                                // A nextPage of 0 marks the last page. For example,
                                                // a response with nextPage 3 keeps load-more on, and
                                                // a later one with nextPage 0 ends it.
                                                if (currentPage.getNextPage() == 0L) {
                                                    SupplierWisePurchaseFragment.this.hideLoadMore();
                                                } else {
                                                    currentAdapter = SupplierWisePurchaseFragment.this.getAdapter();
                                                    currentAdapter.loadMoreComplete();
                                                }
                                            } else {
                                                currentAdapter = SupplierWisePurchaseFragment.this.getAdapter();
                                                currentAdapter.loadMoreComplete();
                                            }
                                        } else {
                                            currentAdapter = SupplierWisePurchaseFragment.this.getAdapter();
                                            currentAdapter.loadMoreComplete();
                                        }
                                    }
                                } catch (JSONException exception) {
                                    exception.printStackTrace();
                                }
                            }

                            // Runs after both success and parse failure. The flag is cleared;
                            // then, only when purchaseList is empty, the block with the no-report
                            // text is shown and the list is hidden.
                            SupplierWisePurchaseFragment.this.isLoading = false;
                            TextView errorText = (TextView) SupplierWisePurchaseFragment.this._$_findCachedViewById(R.id.txt_error);
                            errorText.setText(SupplierWisePurchaseFragment.this.getString(R.string.no_supplier_report_found));
                            LinearLayout emptyLayout = (LinearLayout) SupplierWisePurchaseFragment.this._$_findCachedViewById(R.id.lnr_error);
                            emptyLayout.setVisibility(SupplierWisePurchaseFragment.this.purchaseList.size() > 0 ? 8 : 0);
                            RecyclerView listView = (RecyclerView) SupplierWisePurchaseFragment.this._$_findCachedViewById(R.id.rv_color);
                            listView.setVisibility(SupplierWisePurchaseFragment.this.purchaseList.size() > 0 ? 0 : 8);
                            ((TextView) SupplierWisePurchaseFragment.this._$_findCachedViewById(R.id.txt_error)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_supplier_blank_state, 0, 0);
                        }
                    }

                }
            });
        }

    }

    /**
     * Reloads from the first page only when the retry button's label matches the try_again string,
     * ignoring case.
     */
    public final void onRetryClicked() {
        Button retryButton = (Button) this._$_findCachedViewById(R.id.btn_try);
        if (StringsKt.equals(retryButton.getText().toString(), this.getString(R.string.try_again), true)) {
            this.loadData(this.searchQuery, (Long) null, (Long) null, true);
        }

    }

    // Called by the adapter when the list needs its next page.
    @Override
    public void onLoadMoreRequested() {
        // Fetches the next page only when no request is in flight and the stored response has page
        // info with a next page. For example, a stored Page with nextPage 2 calls
        // loadData(searchQuery, 2, datetime, false). Every other case ends load-more.
        if (!this.isLoading && this.baseResponse != null) {
            BaseResponse response = this.baseResponse;
            if (response.hasPage()) {
                response = this.baseResponse;
                if (response.getPage().hasNextPage()) {
                    String query = this.searchQuery;
                    BaseResponse current = this.baseResponse;
                    Page currentPage = current.getPage();
                    Long nextPage = currentPage.getNextPage();
                    current = this.baseResponse;
                    currentPage = current.getPage();
                    this.loadData(query, nextPage, currentPage.getDatetime(), false);
                    return;
                }
            }
        }

        this.hideLoadMore();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from the first page with the current search text.
        this.loadData(this.searchQuery, (Long) null, (Long) null, true);
    }

    /**
     * Marks the end of data and disables load-more; it does nothing before the adapter exists.
     */
    private final void hideLoadMore() {
        if (this.adapter != null) {
            SupplierPurchaseAdapter currentAdapter = this.adapter;
            currentAdapter.loadMoreEnd();
            currentAdapter = this.adapter;
            currentAdapter.setEnableLoadMore(false);
        }

    }

    /**
     * A dialog that is showing is dismissed first, so a new one never stacks on an old one. show
     * true then opens a new dialog and keeps it in progressDialog.
     */
    private final void showProgress(boolean show) {
        if (this.progressDialog != null) {
            Dialog dialog = this.progressDialog;
            if (dialog.isShowing()) {
                StringUtils.dismissDialog(this.progressDialog);
            }
        }

        if (show) {
            this.progressDialog = StringUtils.showProgressDialog(this.getActivity(), false);
        } else {
            StringUtils.dismissDialog(this.progressDialog);
        }

    }

    @Override
    public void onDestroy() {
        // Timer.cancel stops the timer's thread before the fragment is destroyed.
        if (this.timer != null) {
            Timer currentTimer = this.timer;
            currentTimer.cancel();
        }

        super.onDestroy();
    }

    public final SupplierPurchaseAdapter getAdapter() {
        return this.adapter;
    }

    public final void setAdapter(SupplierPurchaseAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments and intent extras are read here, before onViewCreated triggers the first load
        // that uses them.
        View view = inflater.inflate(R.layout.fragment_report_material, container, false);
        if (this.getArguments() != null) {
            Bundle arguments = this.getArguments();
            if (arguments.getString("TYPE") != null) {
                arguments = this.getArguments();
                String type = arguments.getString("TYPE");
                // Any TYPE other than "1", ignoring case, leaves the fragment in inward mode.
                this.isReturnType = StringsKt.equals(type, "1", true);
            }

            arguments = this.getArguments();
            if (arguments.getString("TYPE_CHILD") != null) {
                arguments = this.getArguments();
                String child = arguments.getString("TYPE_CHILD");
                this.typeChild = child;
            }
        }

        Activity activity = this.getActivity();
        // extraId becomes null when the host intent has no "extra_id" extra.
        this.extraId = activity.getIntent().getStringExtra("extra_id");
        activity = this.getActivity();
        activity.getIntent().getStringExtra("extra_name");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setupViews();
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    /**
     * Finds each view once per id and reuses it. Returns null before the view exists or after it
     * is destroyed. A lookup that finds nothing stores null, which counts as a miss, so the next
     * call looks again.
     */
    public View _$_findCachedViewById(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View cachedView = (View) this._$_findViewCache.get(viewId);
        if (cachedView == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            cachedView = rootView.findViewById(viewId);
            this._$_findViewCache.put(viewId, cachedView);
        }

        return cachedView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache drops views of the destroyed tree, so a recreated view is looked up
        // afresh.
        this._$_clearFindViewByIdCache();
    }

    /**
     * Maps view id to found view; created on the first lookup.
     */
    private HashMap _$_findViewCache;
}
