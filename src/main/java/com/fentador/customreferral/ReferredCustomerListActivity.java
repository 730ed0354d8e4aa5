/*
 * Lists the customers the user has referred, loading them page by page from the referral list API
 * into a ReferredCustomerAdapter. loadReferrals is the single entry point. The first call and
 * every refresh pass no page cursor and replace the list, while load-more passes the next page and
 * datetime from the last stored BaseResponse and appends. The adapter is created on the first
 * successful response, and the shared isLoading flag keeps load-more from overlapping a running
 * request. The referral form is opened for a result, a successful return triggers a refresh, and
 * the error and blank views show whenever the list is empty.
 */
package com.fentador.customreferral;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.StringUtils;
import com.google.gson.Gson;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnItemChildClickListener;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.ReferredCustomerModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public final class ReferredCustomerListActivity extends BaseToolbarActivity implements
        SwipeRefreshLayout.OnRefreshListener, OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Tags launches of ReferAnOrganizationActivity so onActivityResult can recognise their
     * results.
     */
    private final int requestCode = 126;
    /**
     * Handed to the adapter when it is first created; its size decides whether the error and blank
     * views show.
     */
    private final ArrayList<ReferredCustomerModel> referredCustomers = new ArrayList<>();
    /**
     * Last response received, kept for its page cursor; onLoadMoreRequested reads the next page
     * and datetime from it.
     */
    private BaseResponse baseResponse;
    private ReferredCustomerAdapter adapter;
    /**
     * True from the moment a request is enqueued until its callback has finished handling the
     * response.
     */
    private boolean isLoading;
    private Dialog progressDialog;
    private boolean isApproved;
    /**
     * Created lazily by findCachedViewById.
     */
    private HashMap<Integer, View> viewCache;
    /* BaseToolbarActivity's error views under the names this screen uses (set by bindErrorViews). */
    private com.digi.TextView txtError;
    private android.widget.Button btnRetry;
    private android.widget.LinearLayout lnrError;

    /**
     * Aliases the base class error views after the base class binds them. It must run before any
     * load callback writes to txtError, btnRetry or lnrError.
     */
    @Override
    public void bindErrorViews() {
        super.bindErrorViews();
        txtError = errorTitleText;
        btnRetry = retryButton;
        lnrError = errorLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_list);

        // Order matters here. The layout must be set before views are bound, and bindErrorViews
        // must precede setupViews, because setupViews starts the first load whose callback writes
        // to the error views.
        bindViews();
        setBackArrowIcon();
        setTitleText(getString(R.string.referred_cust_list));
        collapseRightMenu();
        bindErrorViews();
        setupViews();
    }

    public final ReferredCustomerAdapter getAdapter() {
        return adapter;
    }

    public final void setAdapter(ReferredCustomerAdapter adapter) {
        this.adapter = adapter;
    }

    public final ArrayList<ReferredCustomerModel> getReferredCustomers() {
        return referredCustomers;
    }

    private void setupViews() {
        ((SwipeRefreshLayout) findCachedViewById(R.id.swipeLayout)).setOnRefreshListener(this);
        ((SwipeRefreshLayout) findCachedViewById(R.id.swipeLayout)).setColorSchemeResources(
                R.color.colorPrimary,
                R.color.red,
                R.color.black,
                R.color.red);
        ((SwipeRefreshLayout) findCachedViewById(R.id.swipeLayout)).setRefreshing(true);
        // The empty state is set up front with the give-referral action, so a first load that
        // returns nothing already invites a referral.
        showErrorState(getString(R.string.referral_error), "",
                R.drawable.ic_referral_blank_state, getString(R.string.give_referral));
        // Initial load with no page cursor and isSwipe true, so an offline device gets the
        // no-connectivity state instead of an API call.
        this.loadReferrals(null, null, true);

        ((Button) findCachedViewById(R.id.btn_add)).setText(getString(R.string.give_referral));
        findCachedViewById(R.id.btn_add).setOnClickListener(view -> {
            Intent intent = new Intent(ReferredCustomerListActivity.this, ReferAnOrganizationActivity.class);
            intent.putExtra("extra_is_approve", true);
            startActivityForResult(intent, requestCode);
        });

        // The button's role is chosen by its current label: when it reads give_referral it opens
        // the form, and any other label, such as the try-again text set after a failed load,
        // triggers a reload.
        findCachedViewById(R.id.btn_try).setOnClickListener(view -> {
            Button tryButton = (Button) findCachedViewById(R.id.btn_try);
            if (tryButton.getText().toString().equals(getString(R.string.give_referral))) {
                openReferralForm();
            } else {
                onRefresh();
            }
        });
        findCachedViewById(R.id.btn_add_referral).setOnClickListener(view -> openReferralForm());
    }

    /**
     * Each show replaces the stored dialog reference, so shows and hides must alternate.
     * loadReferrals shows the dialog on enqueue, and the callback hides it first thing.
     */
    private void setProgressVisible(boolean isVisible) {
        if (isVisible) {
            progressDialog = StringUtils.showProgressDialog(this, false);
        } else {
            StringUtils.dismissProgressDialog(progressDialog);
        }
    }

    /**
     * Marks load-more as finished and turns it off; does nothing before the first successful load
     * has created the adapter.
     */
    private void disableLoadMore() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * AppUtils.shouldBlockReferral decides whether the form may open; when it returns true,
     * nothing happens.
     */
    private void openReferralForm() {
        if (!AppUtils.shouldBlockReferral(this)) {
            Intent intent = new Intent(ReferredCustomerListActivity.this, ReferAnOrganizationActivity.class);
            intent.putExtra("extra_is_approve", true);
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onToolbarBackPressed() {
        super.onToolbarBackPressed();
        this.onBackPressed();
    }

    /**
     * The next page is requested only when the last response carries page info that reports a next
     * page. For example, if that page names page 3, page 3 is loaded with the response's datetime.
     * Any other case ends paging.
     */
    @Override
    public void onLoadMoreRequested() {
        // While a request is running, load-more is ended instead of requesting the next page
        if (!isLoading && baseResponse != null && baseResponse.hasPage()
                && baseResponse.getPage().hasNextPage()) {
            this.loadReferrals(baseResponse.getPage().getNextPage(),
                    Long.valueOf(baseResponse.getPage().getDatetime()), false);
        } else {
            disableLoadMore();
        }
    }

    @Override
    public void onItemChildLongClick(BaseQuickAdapter quickAdapter, View view, int i, int i1) {
    }

    @Override
    public void onItemChildClick(int i, View view) {
    }

    /**
     * Entry point for pull-to-refresh, retry and return from the form: reloads from the first page
     * and replaces the list.
     */
    @Override
    public void onRefresh() {
        ((SwipeRefreshLayout) findCachedViewById(R.id.swipeLayout)).setRefreshing(false);
        this.loadReferrals(null, null, true);
    }

    /**
     * nextPage and dateTime are null for a first-page load, and isSwipe true means the result
     * replaces the list rather than being appended.
     */
    private void loadReferrals(Long nextPage, Long dateTime, boolean isSwipe) {
        ((SwipeRefreshLayout) findCachedViewById(R.id.swipeLayout)).setRefreshing(false);
        // Only full reloads check connectivity; a load-more proceeds offline and any failure
        // arrives through the error branch of the callback.
        if (!StringUtils.isNetworkAvailable(this) && isSwipe) {
            showNoConnectivity();
            return;
        }
        ((SwipeRefreshLayout) findCachedViewById(R.id.swipeLayout)).setRefreshing(false);
        // The layout manager is attached once, on the first load.
        if (((RecyclerView) findCachedViewById(R.id.rv_karigar)).getLayoutManager() == null) {
            ((RecyclerView) findCachedViewById(R.id.rv_karigar)).setLayoutManager(new LinearLayoutManager(this));
        }
        isLoading = true;
        setProgressVisible(true);
        ApiClient.enqueue("getReferralListApi", JobCardApplication.getApiClient().getReferralListApi(AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), nextPage, dateTime), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                setProgressVisible(false);
                // On error, load-more is switched off and any existing rows stay as they are. Only
                // an empty list gets the error message and a try-again label on the retry button.
                if (error != null) {
                    isLoading = false;
                    if (getAdapter() != null) {
                        getAdapter().setEnableLoadMore(false);
                    }
                    if (getReferredCustomers().size() > 0) {
                        return;
                    }
                    txtError.setText(error.getMessage());
                    btnRetry.setText(getString(R.string.try_again));
                    lnrError.setVisibility(getReferredCustomers().size() > 0 ? View.GONE : View.VISIBLE);
                    return;
                }

                ArrayList<ReferredCustomerModel> karigarList = new ArrayList<>();
                // Stored before parsing, even when data is null, so paging decisions always follow
                // the most recent response.
                ReferredCustomerListActivity.this.baseResponse = baseResponse;
                if (baseResponse != null && baseResponse.getData() != null) {
                    Logger.logErrorTrace(baseResponse.toString());
                    try {
                        // The data payload is read back as text into a JSONArray, and each element
                        // is mapped to a model with Gson. Rows are collected before the list is
                        // touched, so a JSONException partway through leaves the displayed list
                        // unchanged.
                        JSONArray jsonObject = new JSONArray(baseResponse.getData().toString());
                        int length = jsonObject.length();
                        for (int i = 0; i < length; i++) {
                            karigarList.add(new Gson().fromJson(jsonObject.getJSONObject(i).toString(),
                                    ReferredCustomerModel.class));
                        }
                        // On the first successful load, the adapter is built around
                        // referredCustomers and load-more listening is attached to the
                        // RecyclerView.
                        if (getAdapter() == null) {
                            getReferredCustomers().addAll(karigarList);
                            setAdapter(new ReferredCustomerAdapter(ReferredCustomerListActivity.this,
                                    getReferredCustomers()));
                            ((RecyclerView) findCachedViewById(R.id.rv_karigar)).setAdapter(getAdapter());
                            getAdapter().setOnLoadMoreListener(ReferredCustomerListActivity.this,
                                    (RecyclerView) findCachedViewById(R.id.rv_karigar));
                            getAdapter().setEnableLoadMore(true);
                            if (ReferredCustomerListActivity.this.baseResponse != null) {
                                // A first response without page info means there is a single page,
                                // so load-more is shut off immediately.
                                if (!ReferredCustomerListActivity.this.baseResponse.hasPage()) {
                                    disableLoadMore();
                                } else {
                                    getAdapter().loadMoreComplete();
                                }
                            } else {
                                getAdapter().loadMoreComplete();
                            }
                        } else {
                            // A refresh clears the old rows and installs the new page, while a
                            // load-more appends to what is shown.
                            if (isSwipe) {
                                getAdapter().getData().clear();
                                getReferredCustomers().clear();
                                getReferredCustomers().addAll(karigarList);
                                getAdapter().setNewData(karigarList);
                            } else {
                                getAdapter().addData(karigarList);
                            }
                            if (ReferredCustomerListActivity.this.baseResponse != null) {
                                if (ReferredCustomerListActivity.this.baseResponse.hasPage()) {
                                    // On later loads, a next page of 0 marks the last page.
                                    if (ReferredCustomerListActivity.this.baseResponse.getPage().getNextPage() == 0L) {
                                        disableLoadMore();
                                    } else {
                                        getAdapter().loadMoreComplete();
                                    }
                                } else {
                                    getAdapter().loadMoreComplete();
                                }
                            } else {
                                getAdapter().loadMoreComplete();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Both the error layout and the blank layout follow the list size, so any
                // non-empty result hides them.
                isLoading = false;
                lnrError.setVisibility(getReferredCustomers().size() > 0 ? View.GONE : View.VISIBLE);
                ((LinearLayout) findCachedViewById(R.id.lnr_blank))
                        .setVisibility(getReferredCustomers().size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The field is compared through this because the parameter of the same name shadows it.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            // isApproved changes only when the extra is present and true; a missing or false extra
            // leaves the previous value.
            if (data != null && data.getBooleanExtra("extra_is_approve", false)) {
                isApproved = data.getBooleanExtra("extra_is_approve", false);
            }
            onRefresh();
        }
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the caller on every back press.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Looks a view up once and serves later requests from the map. A null lookup is stored but
     * reads as a miss, so it is retried on the next call.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
