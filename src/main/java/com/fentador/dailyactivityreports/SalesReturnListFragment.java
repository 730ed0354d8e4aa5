/*
 * Shows a paged list of sales returns from the API, with pull-to-refresh, load-more paging, an
 * empty/error panel, and a tap that opens CreateSalesReturnActivity. setupViews reads the filter
 * values (customer or report id, gen type, start and bill dates) from the host activity's intent
 * once, then starts the first load. loadSalesReturns sends one request. Its callback parses the
 * JSON array into OrderModel objects, creates the adapter on the first page that has data, and
 * later replaces or appends rows. The callback also keeps baseResponse so onLoadMoreRequested can
 * ask for the next page. isLoading stops load-more requests from overlapping, and getViewById
 * caches view lookups until the view is destroyed.
 */
package com.fentador.dailyactivityreports;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.StringUtils;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.api.response.Page;
import com.fentador.goodsreturn.CreateSalesReturnActivity;
import com.fentador.goodsreturn.OrderReturnAdapter;
import com.fentador.logging.Logger;
import com.fentador.model.OrderModel;
import com.fentador.order.OrderListActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import kotlin.jvm.internal.Intrinsics;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;

/**
 * Serves as its own refresh listener and load-more listener; both paths end in loadSalesReturns.
 */
public final class SalesReturnListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Maps view ids to found views. getViewById fills it lazily and onDestroyView empties it.
     */
    private HashMap viewCache;
    /**
     * Stays null until the first response whose data parses. Code outside the item-click listeners
     * checks for null before using it.
     */
    private OrderReturnAdapter adapter;
    /**
     * The last successful response. Its page info drives onLoadMoreRequested and decides whether
     * load-more stays on after a page.
     */
    private BaseResponse baseResponse;
    /**
     * End of the date range sent to the API. setupViews sets it from extra_bill_date, or from
     * AppUtils.getDayStartMillis(1) when that value is not positive.
     */
    private long billDate;
    /**
     * Picks which id is sent. Customer reports send gen type 0, an empty report id and
     * customerReportId; other reports send genType, reportId and "0".
     */
    private boolean isCustomerReport;
    /**
     * True from the moment a request is sent until its callback finishes. While set,
     * onLoadMoreRequested ends paging instead of sending another request.
     */
    private boolean isLoading;
    private Dialog progressDialog;
    /**
     * Start of the date range sent to the API. It comes from extra_date, or from
     * AppUtils.getDayStartMillis(0) when that value is not positive.
     */
    private long startDate;
    /**
     * Passed to the adapter constructor when the adapter is created. Its size decides whether the
     * list or the empty panel is shown.
     */
    private final ArrayList<OrderModel> orders = new ArrayList<>();
    /**
     * Passed to each load, where only its trimmed length is checked after a response. Nothing in
     * this class assigns it, so it stays empty.
     */
    private String query = "";
    private String reportId = "";
    private String customerReportId = "";
    private int genType;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.freg_jobslip_list, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Runs after the view exists, because getViewById looks views up in getView() and returns
        // null before that.
        setupViews();
    }

    /**
     * Reads the intent extras, wires the refresh, retry and item-click listeners, and starts the
     * first load. The customer path runs only when extra_is_customer_report is true and extra_id
     * is present. Both paths need extra_date and extra_bill_date as numeric strings: a missing one
     * fails the not-null check and a non-number throws NumberFormatException.
     */
    private final void setupViews() {
        long j3;
        LinearLayout linearLayout = (LinearLayout) getViewById(R.id.lnr_btm);
        Intrinsics.checkNotNullExpressionValue(linearLayout, "lnr_btm");
        // 8 is View.GONE, so the bottom bar of the shared layout stays hidden on this screen.
        linearLayout.setVisibility(8);
        FragmentActivity activity = getActivity();
        Intrinsics.checkNotNull(activity);
        Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
        this.isCustomerReport = activity.getIntent().getBooleanExtra("extra_is_customer_report", false);
        if (this.isCustomerReport) {
            FragmentActivity activity2 = getActivity();
            Intrinsics.checkNotNull(activity2);
            Intrinsics.checkNotNullExpressionValue(activity2, "activity!!");
            // If this is null, control falls through to the general path with isCustomerReport
            // still true, so loads send an empty customerReportId.
            if (activity2.getIntent().getStringExtra("extra_id") != null) {
                FragmentActivity activity3 = getActivity();
                Intrinsics.checkNotNull(activity3);
                Intrinsics.checkNotNullExpressionValue(activity3, "activity!!");
                String stringExtra = activity3.getIntent().getStringExtra("extra_id");
                Intrinsics.checkNotNullExpressionValue(stringExtra, "activity!!.intent.getStr\u2026gExtra(Constant.EXTRA_ID)");
                this.customerReportId = stringExtra;
                FragmentActivity activity4 = getActivity();
                Intrinsics.checkNotNull(activity4);
                Intrinsics.checkNotNullExpressionValue(activity4, "activity!!");
                this.genType = activity4.getIntent().getIntExtra("extra_gen_type", 0);
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) getViewById(R.id.swipeLayout);
                Intrinsics.checkNotNull(swipeRefreshLayout);
                swipeRefreshLayout.setOnRefreshListener(this);
                SwipeRefreshLayout swipeRefreshLayout2 = (SwipeRefreshLayout) getViewById(R.id.swipeLayout);
                Intrinsics.checkNotNull(swipeRefreshLayout2);
                // Sets the colors the refresh spinner cycles through.
                swipeRefreshLayout2.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
                RecyclerView recyclerView = (RecyclerView) getViewById(R.id.rv_jobslip);
                Intrinsics.checkNotNull(recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                FragmentActivity activity5 = getActivity();
                Intrinsics.checkNotNull(activity5);
                Intrinsics.checkNotNullExpressionValue(activity5, "activity!!");
                String stringExtra2 = activity5.getIntent().getStringExtra("extra_date");
                Intrinsics.checkNotNullExpressionValue(stringExtra2, "activity!!.intent.getStr\u2026xtra(Constant.EXTRA_DATE)");
                // A positive value is used as is. For example, "0" falls back to the start-of-day
                // value from AppUtils.getDayStartMillis(0).
                this.startDate = Long.parseLong(stringExtra2) > 0 ? Long.parseLong(stringExtra2) : AppUtils.getDayStartMillis(0);
                FragmentActivity activity6 = getActivity();
                Intrinsics.checkNotNull(activity6);
                Intrinsics.checkNotNullExpressionValue(activity6, "activity!!");
                String stringExtra3 = activity6.getIntent().getStringExtra("extra_bill_date");
                Intrinsics.checkNotNullExpressionValue(stringExtra3, "activity!!.intent.getStr\u2026Constant.EXTRA_BILL_DATE)");
                // The same rule as startDate, but the fallback is AppUtils.getDayStartMillis(1).
                if (Long.parseLong(stringExtra3) > 0) {
                    FragmentActivity activity7 = getActivity();
                    Intrinsics.checkNotNull(activity7);
                    Intrinsics.checkNotNullExpressionValue(activity7, "activity!!");
                    String stringExtra4 = activity7.getIntent().getStringExtra("extra_bill_date");
                    Intrinsics.checkNotNullExpressionValue(stringExtra4, "activity!!.intent.getStr\u2026Constant.EXTRA_BILL_DATE)");
                    j3 = Long.parseLong(stringExtra4);
                } else {
                    j3 = AppUtils.getDayStartMillis(1);
                }
                this.billDate = j3;
                // Loads the first page as a refresh (z true), so with no network the
                // no-connectivity panel is shown and no request is sent.
                loadSalesReturns(this.query, null, null, true);
                String string = getString(R.string.no_sales_return);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.no_sales_return)");
                String string2 = getString(R.string.try_again);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.try_again)");
                // Sets the empty-state text in advance and labels the button try_again, which
                // makes onRetryClicked reload. showError leaves the panel's visibility unchanged.
                showError(string, "", R.drawable.ic_sales_order_return_blank_state, string2);
                com.digi.Button button = (com.digi.Button) getViewById(R.id.btn_try);
                Intrinsics.checkNotNull(button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        SalesReturnListFragment.this.onRetryClicked();
                    }
                });
                ((RecyclerView) getViewById(R.id.rv_jobslip)).addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                        Intrinsics.checkNotNullParameter(baseQuickAdapter, "baseQuickAdapter");
                        Intrinsics.checkNotNullParameter(view, "view");
                        OrderReturnAdapter orderReturnAdapter = SalesReturnListFragment.this.adapter;
                        Intrinsics.checkNotNull(orderReturnAdapter);
                        // Positions at or past the data size are ignored, which keeps
                        // getData().get(i) in range.
                        if (i < orderReturnAdapter.getData().size()) {
                            Intent intent = new Intent(SalesReturnListFragment.this.getActivity(), CreateSalesReturnActivity.class);
                            OrderReturnAdapter orderReturnAdapter2 = SalesReturnListFragment.this.adapter;
                            Intrinsics.checkNotNull(orderReturnAdapter2);
                            // The tapped OrderModel is passed as a Serializable extra; the cast
                            // fails if the model does not implement Serializable.
                            intent.putExtra("extra_data", (Serializable) orderReturnAdapter2.getData().get(i));
                            SalesReturnListFragment.this.startActivity(intent);
                        }
                    }
                });
                return;
            }
        }
        // General path. It is also reached when the customer flag is set but extra_id is missing.
        FragmentActivity activity8 = getActivity();
        Intrinsics.checkNotNull(activity8);
        Intrinsics.checkNotNullExpressionValue(activity8, "activity!!");
        // reportId stays "" when extra_id is absent, and that empty string is sent with every
        // load.
        if (activity8.getIntent().getStringExtra("extra_id") != null) {
            FragmentActivity activity9 = getActivity();
            Intrinsics.checkNotNull(activity9);
            Intrinsics.checkNotNullExpressionValue(activity9, "activity!!");
            String stringExtra5 = activity9.getIntent().getStringExtra("extra_id");
            Intrinsics.checkNotNullExpressionValue(stringExtra5, "activity!!.intent.getStr\u2026gExtra(Constant.EXTRA_ID)");
            this.reportId = stringExtra5;
        }
        FragmentActivity activity42 = getActivity();
        Intrinsics.checkNotNull(activity42);
        Intrinsics.checkNotNullExpressionValue(activity42, "activity!!");
        this.genType = activity42.getIntent().getIntExtra("extra_gen_type", 0);
        SwipeRefreshLayout swipeRefreshLayout3 = (SwipeRefreshLayout) getViewById(R.id.swipeLayout);
        Intrinsics.checkNotNull(swipeRefreshLayout3);
        swipeRefreshLayout3.setOnRefreshListener(this);
        SwipeRefreshLayout swipeRefreshLayout22 = (SwipeRefreshLayout) getViewById(R.id.swipeLayout);
        Intrinsics.checkNotNull(swipeRefreshLayout22);
        swipeRefreshLayout22.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        RecyclerView recyclerView2 = (RecyclerView) getViewById(R.id.rv_jobslip);
        Intrinsics.checkNotNull(recyclerView2);
        recyclerView2.setLayoutManager(new LinearLayoutManager(getActivity()));
        FragmentActivity activity52 = getActivity();
        Intrinsics.checkNotNull(activity52);
        Intrinsics.checkNotNullExpressionValue(activity52, "activity!!");
        String stringExtra22 = activity52.getIntent().getStringExtra("extra_date");
        Intrinsics.checkNotNullExpressionValue(stringExtra22, "activity!!.intent.getStr\u2026xtra(Constant.EXTRA_DATE)");
        this.startDate = Long.parseLong(stringExtra22) > 0 ? Long.parseLong(stringExtra22) : AppUtils.getDayStartMillis(0);
        FragmentActivity activity62 = getActivity();
        Intrinsics.checkNotNull(activity62);
        Intrinsics.checkNotNullExpressionValue(activity62, "activity!!");
        String stringExtra32 = activity62.getIntent().getStringExtra("extra_bill_date");
        Intrinsics.checkNotNullExpressionValue(stringExtra32, "activity!!.intent.getStr\u2026Constant.EXTRA_BILL_DATE)");
        if (Long.parseLong(stringExtra32) > 0) {
            FragmentActivity activity72 = getActivity();
            Intrinsics.checkNotNull(activity72);
            Intrinsics.checkNotNullExpressionValue(activity72, "activity!!");
            String stringExtra42 = activity72.getIntent().getStringExtra("extra_bill_date");
            Intrinsics.checkNotNullExpressionValue(stringExtra42, "activity!!.intent.getStr\u2026Constant.EXTRA_BILL_DATE)");
            j3 = Long.parseLong(stringExtra42);
        } else {
            j3 = AppUtils.getDayStartMillis(1);
        }
        this.billDate = j3;
        loadSalesReturns(this.query, null, null, true);
        String string3 = getString(R.string.no_sales_return);
        Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.no_sales_return)");
        String string22 = getString(R.string.try_again);
        Intrinsics.checkNotNullExpressionValue(string22, "getString(R.string.try_again)");
        showError(string3, "", R.drawable.ic_sales_order_return_blank_state, string22);
        com.digi.Button button2 = (com.digi.Button) getViewById(R.id.btn_try);
        Intrinsics.checkNotNull(button2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SalesReturnListFragment.this.onRetryClicked();
            }
        });
        ((RecyclerView) getViewById(R.id.rv_jobslip)).addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intrinsics.checkNotNullParameter(baseQuickAdapter, "baseQuickAdapter");
                Intrinsics.checkNotNullParameter(view, "view");
                OrderReturnAdapter orderReturnAdapter = SalesReturnListFragment.this.adapter;
                Intrinsics.checkNotNull(orderReturnAdapter);
                if (i < orderReturnAdapter.getData().size()) {
                    Intent intent = new Intent(SalesReturnListFragment.this.getActivity(), CreateSalesReturnActivity.class);
                    OrderReturnAdapter orderReturnAdapter2 = SalesReturnListFragment.this.adapter;
                    Intrinsics.checkNotNull(orderReturnAdapter2);
                    intent.putExtra("extra_data", (Serializable) orderReturnAdapter2.getData().get(i));
                    SalesReturnListFragment.this.startActivity(intent);
                }
            }
        });
    }

    /**
     * Each show replaces progressDialog, so a hide dismisses only the most recently shown dialog.
     */
    private final void toggleProgress(boolean showProgess) {
        if (showProgess) {
            this.progressDialog = StringUtils.showProgressDialog(getActivity(), false);
        } else {
            StringUtils.dismissProgressDialog(this.progressDialog);
        }
    }

    public final void onRetryClicked() {
        com.digi.Button button = (com.digi.Button) getViewById(R.id.btn_try);
        Intrinsics.checkNotNullExpressionValue(button, "btn_try");
        // The button's label chooses the action. A case-insensitive match with try_again reloads
        // the first page; any other label opens OrderListActivity for a result with request code
        // 34.
        if (kotlin.text.StringsKt.equals(button.getText().toString(), getString(R.string.try_again), true)) {
            loadSalesReturns(this.query, null, null, true);
        } else {
            startActivityForResult(new Intent(getActivity(), OrderListActivity.class), 34);
        }
    }

    /**
     * Fills the empty-state panel: title str with drawable i above it, message str2 and button
     * label str3. The label also decides what onRetryClicked does. lnr_error's visibility is set
     * elsewhere.
     */
    public final void showError(String str, String str2, int i, String str3) {
        Intrinsics.checkNotNullParameter(str, "error");
        Intrinsics.checkNotNullParameter(str2, "errorMesg");
        Intrinsics.checkNotNullParameter(str3, "btnTitle");
        com.digi.TextView textView = (com.digi.TextView) getViewById(R.id.txt_error);
        Intrinsics.checkNotNull(textView);
        textView.setText(str);
        AppCompatTextView appCompatTextView = (com.digi.TextView) getViewById(R.id.txt_error);
        Intrinsics.checkNotNull(appCompatTextView);
        // Only the top drawable is set; 0 for the other sides clears them.
        appCompatTextView.setCompoundDrawablesWithIntrinsicBounds(0, i, 0, 0);
        com.digi.TextView textView2 = (com.digi.TextView) getViewById(R.id.txt_error_msg);
        Intrinsics.checkNotNull(textView2);
        textView2.setText(str2);
        com.digi.Button button = (com.digi.Button) getViewById(R.id.btn_try);
        Intrinsics.checkNotNull(button);
        button.setText(str3);
    }

    /**
     * Unlike showError, this also makes lnr_error visible (0 is View.VISIBLE). Its try_again label
     * makes the retry button reload.
     */
    public final void showNoConnectivity() {
        com.digi.Button button = (com.digi.Button) getViewById(R.id.btn_try);
        Intrinsics.checkNotNull(button);
        button.setText(getString(R.string.try_again));
        com.digi.TextView textView = (com.digi.TextView) getViewById(R.id.txt_error);
        Intrinsics.checkNotNull(textView);
        textView.setText(getString(R.string.no_connectivity));
        AppCompatTextView appCompatTextView = (com.digi.TextView) getViewById(R.id.txt_error);
        Intrinsics.checkNotNull(appCompatTextView);
        appCompatTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        LinearLayout linearLayout = (LinearLayout) getViewById(R.id.lnr_error);
        Intrinsics.checkNotNull(linearLayout);
        linearLayout.setVisibility(0);
    }

    /**
     * Marks the list as fully loaded and turns load-more off. It does nothing before the adapter
     * exists.
     */
    private final void finishLoadMore() {
        OrderReturnAdapter orderReturnAdapter = this.adapter;
        if (orderReturnAdapter != null) {
            Intrinsics.checkNotNull(orderReturnAdapter);
            orderReturnAdapter.loadMoreEnd();
            OrderReturnAdapter orderReturnAdapter2 = this.adapter;
            Intrinsics.checkNotNull(orderReturnAdapter2);
            orderReturnAdapter2.setEnableLoadMore(false);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the next page only when no load is running and the last response has page info
        // with a next page. In every other case, including while a load is running, it ends
        // load-more.
        if (!this.isLoading) {
            if (this.baseResponse != null) {
                BaseResponse baseResponse2 = this.baseResponse;
                Intrinsics.checkNotNull(baseResponse2);
                if (baseResponse2.hasPage()) {
                    BaseResponse baseResponse3 = this.baseResponse;
                    Intrinsics.checkNotNull(baseResponse3);
                    if (baseResponse3.getPage().hasNextPage()) {
                        String str = this.query;
                        BaseResponse baseResponse4 = this.baseResponse;
                        Intrinsics.checkNotNull(baseResponse4);
                        Page page = baseResponse4.getPage();
                        Intrinsics.checkNotNullExpressionValue(page, "baseResponse!!.page");
                        Long nextPage = page.getNextPage();
                        BaseResponse baseResponse5 = this.baseResponse;
                        Intrinsics.checkNotNull(baseResponse5);
                        Page page2 = baseResponse5.getPage();
                        Intrinsics.checkNotNullExpressionValue(page2, "baseResponse!!.page");
                        // z false: the network check and progress dialog are skipped and the
                        // results are appended. nextPage and the page's datetime become the two
                        // paging arguments.
                        loadSalesReturns(str, nextPage, Long.valueOf(page2.getDatetime()), false);
                        return;
                    }
                }
            }
        }
        finishLoadMore();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the first page with null paging arguments and replaces the
        // current rows.
        loadSalesReturns(this.query, null, null, true);
    }

    /**
     * Sends one request. l and l2 are the next-page and page-datetime arguments, both null for the
     * first page. z marks a first-page load: it needs network, turns load-more off while running,
     * may show a dialog and replaces the rows on success. Does nothing while detached.
     */
    private final void loadSalesReturns(String str, final Long l, Long l2, final boolean z) {
        if (getActivity() != null) {
            // The network check applies only to first-page loads. Paging requests are sent anyway,
            // and a failure comes back as errorResponse.
            if (StringUtils.isNetworkAvailable(getActivity()) || !z) {
                // Turns off load-more during a refresh so the footer cannot start a page request
                // based on stale page info.
                if (this.adapter != null && z) {
                    OrderReturnAdapter orderReturnAdapter = this.adapter;
                    Intrinsics.checkNotNull(orderReturnAdapter);
                    orderReturnAdapter.setEnableLoadMore(false);
                }
                this.isLoading = true;
                boolean z2 = true;
                if (z) {
                    ProgressBar progressBar = (ProgressBar) getViewById(R.id.progress);
                    Intrinsics.checkNotNull(progressBar);
                    // The dialog is shown only when the inline progress bar is GONE, so the two
                    // are never shown together.
                    z2 = progressBar.getVisibility() == 8;
                } else {
                    z2 = false;
                }
                toggleProgress(z2);
                // Sends the device id, stored auth token, date range, paging values and stored
                // role id. str itself is not sent.
                Call<JsonObject> salesReturnList = JobCardApplication.getApiClient().getSalesReturnList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), "", this.isCustomerReport ? 0 : this.genType, this.isCustomerReport ? "" : this.reportId, this.isCustomerReport ? this.customerReportId : "0", 0, this.startDate, this.billDate, l, l2, PrefsStore.getIntOrZero("key_role_id"), "");
                Intrinsics.checkNotNullExpressionValue(salesReturnList, "JobCardApplication.getAp\u2026pPrefInt(KEY_ROLE_ID),\"\")");
                // Tagged "get_sales_return" so onDestroy can cancel it.
                ApiClient.enqueue("get_sales_return", salesReturnList, new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                        // A response that arrives after detach is dropped, because view lookups
                        // and getString need an attached fragment. After the view is destroyed,
                        // only the dialog and the loading flag are reset.
                        if (SalesReturnListFragment.this.getActivity() != null) {
                            SalesReturnListFragment.this.toggleProgress(false);
                            if (SalesReturnListFragment.this.getView() == null) {
                                SalesReturnListFragment.this.isLoading = false;
                                return;
                            }
                            ProgressBar progressBar = (ProgressBar) SalesReturnListFragment.this.getViewById(R.id.progress);
                            Intrinsics.checkNotNull(progressBar);
                            // Any response hides the inline bar and stops the refresh spinner
                            // before the result is checked.
                            progressBar.setVisibility(8);
                            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) SalesReturnListFragment.this.getViewById(R.id.swipeLayout);
                            Intrinsics.checkNotNull(swipeRefreshLayout);
                            swipeRefreshLayout.setRefreshing(false);
                            // On error, load-more is turned off. Rows already in orders stay on
                            // screen; if there are none, the error panel appears with try_again so
                            // the retry button reloads.
                            if (errorResponse != null) {
                                SalesReturnListFragment.this.isLoading = false;
                                if (SalesReturnListFragment.this.adapter != null) {
                                    OrderReturnAdapter orderReturnAdapter = SalesReturnListFragment.this.adapter;
                                    Intrinsics.checkNotNull(orderReturnAdapter);
                                    orderReturnAdapter.setEnableLoadMore(false);
                                }
                                if (SalesReturnListFragment.this.orders.size() > 0) {
                                    return;
                                }
                                com.digi.Button button = (com.digi.Button) SalesReturnListFragment.this.getViewById(R.id.btn_try);
                                Intrinsics.checkNotNullExpressionValue(button, "btn_try");
                                button.setText(SalesReturnListFragment.this.getString(R.string.try_again));
                                LinearLayout linearLayout = (LinearLayout) SalesReturnListFragment.this.getViewById(R.id.lnr_error);
                                Intrinsics.checkNotNullExpressionValue(linearLayout, "lnr_error");
                                linearLayout.setVisibility(SalesReturnListFragment.this.orders.size() <= 0 ? 0 : 8);
                                return;
                            }
                            LinearLayout linearLayout2 = (LinearLayout) SalesReturnListFragment.this.getViewById(R.id.lnr_error);
                            Intrinsics.checkNotNullExpressionValue(linearLayout2, "lnr_error");
                            linearLayout2.setVisibility(8);
                            // Stored even when it carries no data, so the next onLoadMoreRequested
                            // uses this response's page info.
                            SalesReturnListFragment.this.baseResponse = baseResponse;
                            ArrayList arrayList = new ArrayList();
                            // A null response or null data skips parsing. The rows stay as they
                            // were, and the steps below still clear isLoading and update the
                            // panels.
                            if (!(baseResponse == null || baseResponse.getData() == null)) {
                                Logger.logErrorTrace(baseResponse.toString());
                                try {
                                    Object data = baseResponse.getData();
                                    // The data is turned back into text and parsed as a JSON
                                    // array, and each element is mapped to OrderModel with Gson. A
                                    // non-array value throws JSONException, which is caught below,
                                    // and the adapter is left unchanged.
                                    String obj = data.toString();
                                    JSONArray jSONArray = new JSONArray(obj);
                                    int length = jSONArray.length();
                                    for (int i = 0; i < length; i++) {
                                        Gson gson = new Gson();
                                        arrayList.add((OrderModel) gson.fromJson(jSONArray.getJSONObject(i).toString(), OrderModel.class));
                                    }
                                    // First page with data: the rows go into orders, and an
                                    // adapter is built on that list, attached and given this
                                    // fragment as its load-more listener. Paging ends at once if
                                    // the response has no page info.
                                    if (SalesReturnListFragment.this.adapter == null) {
                                        SalesReturnListFragment.this.orders.addAll(arrayList);
                                        FragmentActivity activity = SalesReturnListFragment.this.getActivity();
                                        Intrinsics.checkNotNull(activity);
                                        Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
                                        SalesReturnListFragment.this.adapter = new OrderReturnAdapter(activity, SalesReturnListFragment.this.orders);
                                        RecyclerView recyclerView = (RecyclerView) SalesReturnListFragment.this.getViewById(R.id.rv_jobslip);
                                        Intrinsics.checkNotNull(recyclerView);
                                        recyclerView.setAdapter(SalesReturnListFragment.this.adapter);
                                        OrderReturnAdapter orderReturnAdapter2 = SalesReturnListFragment.this.adapter;
                                        Intrinsics.checkNotNull(orderReturnAdapter2);
                                        orderReturnAdapter2.setOnLoadMoreListener(SalesReturnListFragment.this, (RecyclerView) SalesReturnListFragment.this.getViewById(R.id.rv_jobslip));
                                        OrderReturnAdapter orderReturnAdapter3 = SalesReturnListFragment.this.adapter;
                                        Intrinsics.checkNotNull(orderReturnAdapter3);
                                        orderReturnAdapter3.setEnableLoadMore(true);
                                        if (SalesReturnListFragment.this.baseResponse != null) {
                                            BaseResponse baseResponse1 = SalesReturnListFragment.this.baseResponse;
                                            Intrinsics.checkNotNull(baseResponse1);
                                            if (!baseResponse1.hasPage()) {
                                                SalesReturnListFragment.this.finishLoadMore();
                                            } else {
                                                OrderReturnAdapter orderReturnAdapter4 = SalesReturnListFragment.this.adapter;
                                                Intrinsics.checkNotNull(orderReturnAdapter4);
                                                // Returns the load-more footer to idle so scrolling
                                                // to the end can request the next page.
                                                orderReturnAdapter4.loadMoreComplete();
                                            }
                                        } else {
                                            OrderReturnAdapter orderReturnAdapter5 = SalesReturnListFragment.this.adapter;
                                            Intrinsics.checkNotNull(orderReturnAdapter5);
                                            orderReturnAdapter5.loadMoreComplete();
                                        }
                                    } else {
                                        // A refresh clears the old rows and replaces them with the
                                        // new page. Load-more pages are appended instead.
                                        if (z) {
                                            OrderReturnAdapter orderReturnAdapter6 = SalesReturnListFragment.this.adapter;
                                            Intrinsics.checkNotNull(orderReturnAdapter6);
                                            orderReturnAdapter6.getData().clear();
                                            SalesReturnListFragment.this.orders.clear();
                                            SalesReturnListFragment.this.orders.addAll(arrayList);
                                            OrderReturnAdapter orderReturnAdapter7 = SalesReturnListFragment.this.adapter;
                                            Intrinsics.checkNotNull(orderReturnAdapter7);
                                            orderReturnAdapter7.setNewData(arrayList);
                                        } else {
                                            OrderReturnAdapter orderReturnAdapter8 = SalesReturnListFragment.this.adapter;
                                            Intrinsics.checkNotNull(orderReturnAdapter8);
                                            orderReturnAdapter8.addData((Collection) arrayList);
                                        }
                                        if (SalesReturnListFragment.this.baseResponse != null) {
                                            BaseResponse baseResponse2 = SalesReturnListFragment.this.baseResponse;
                                            Intrinsics.checkNotNull(baseResponse2);
                                            if (baseResponse2.hasPage()) {
                                                BaseResponse baseResponse3 = SalesReturnListFragment.this.baseResponse;
                                                Intrinsics.checkNotNull(baseResponse3);
                                                Page page = baseResponse3.getPage();
                                                Intrinsics.checkNotNullExpressionValue(page, "baseResponse!!.page");
                                                // A nextPage of 0 ends paging here. Any other value
                                                // leaves load-more ready for the next request.
                                                if (page.getNextPage() == 0) {
                                                    SalesReturnListFragment.this.finishLoadMore();
                                                } else {
                                                    OrderReturnAdapter orderReturnAdapter9 = SalesReturnListFragment.this.adapter;
                                                    Intrinsics.checkNotNull(orderReturnAdapter9);
                                                    orderReturnAdapter9.loadMoreComplete();
                                                }
                                            } else {
                                                OrderReturnAdapter orderReturnAdapter10 = SalesReturnListFragment.this.adapter;
                                                Intrinsics.checkNotNull(orderReturnAdapter10);
                                                orderReturnAdapter10.loadMoreComplete();
                                            }
                                        } else {
                                            OrderReturnAdapter orderReturnAdapter11 = SalesReturnListFragment.this.adapter;
                                            Intrinsics.checkNotNull(orderReturnAdapter11);
                                            orderReturnAdapter11.loadMoreComplete();
                                        }
                                    }
                                } catch (JSONException e) {
                                    // Only JSON errors are caught. Rows parsed before the error
                                    // are discarded, because arrayList is handed to the adapter
                                    // only after the loop finishes.
                                    e.printStackTrace();
                                }
                            }
                            // Cleared after both success and parse failure, which lets the next
                            // load-more request go out.
                            SalesReturnListFragment.this.isLoading = false;
                            com.digi.Button button2 = (com.digi.Button) SalesReturnListFragment.this.getViewById(R.id.btn_try);
                            Intrinsics.checkNotNullExpressionValue(button2, "btn_try");
                            // showError below replaces this label with try_again, so after a
                            // response the retry button reloads.
                            button2.setText(SalesReturnListFragment.this.getString(R.string.retry));
                            // Length of the query with surrounding whitespace trimmed
                            CharSequence charSequence = str;
                            int length2 = charSequence.length() - 1;
                            int i2 = 0;
                            boolean z = false;
                            while (i2 <= length2) {
                                // Characters with code 32 or less count as whitespace. i2 moves
                                // past leading ones, then length2 moves back past trailing ones.
                                // For example, "  ab " ends with i2 at 2 and length2 at 3, which
                                // gives "ab".
                                boolean z2 = Intrinsics.compare((int) charSequence.charAt(!z ? i2 : length2), 32) <= 0;
                                if (!z) {
                                    if (!z2) {
                                        z = true;
                                    } else {
                                        i2++;
                                    }
                                } else if (!z2) {
                                    break;
                                } else {
                                    length2--;
                                }
                            }
                            // In both branches the panel gets no_sales_return with the blank-state
                            // drawable and a try_again button.
                            if (charSequence.subSequence(i2, length2 + 1).toString().length() > 2) {
                                String string = SalesReturnListFragment.this.getString(R.string.no_sales_return);
                                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.no_sales_return)");
                                String string2 = SalesReturnListFragment.this.getString(R.string.try_again);
                                Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.try_again)");
                                SalesReturnListFragment.this.showError(string, "", R.drawable.ic_sales_order_return_blank_state, string2);
                            } else {
                                String string3 = SalesReturnListFragment.this.getString(R.string.no_sales_return);
                                Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.no_sales_return)");
                                String string4 = SalesReturnListFragment.this.getString(R.string.try_again);
                                Intrinsics.checkNotNullExpressionValue(string4, "getString(R.string.try_again)");
                                SalesReturnListFragment.this.showError(string3, "", R.drawable.ic_sales_order_return_blank_state, string4);
                            }
                            RecyclerView recyclerView2 = (RecyclerView) SalesReturnListFragment.this.getViewById(R.id.rv_jobslip);
                            Intrinsics.checkNotNull(recyclerView2);
                            // orders.size() decides what is shown: with rows the list is visible
                            // and the panel hidden; with none it is the other way round.
                            recyclerView2.setVisibility(SalesReturnListFragment.this.orders.size() > 0 ? 0 : 8);
                            LinearLayout linearLayout3 = (LinearLayout) SalesReturnListFragment.this.getViewById(R.id.lnr_error);
                            Intrinsics.checkNotNullExpressionValue(linearLayout3, "lnr_error");
                            linearLayout3.setVisibility(SalesReturnListFragment.this.orders.size() > 0 ? 8 : 0);
                        }
                    }
                });
                return;
            }
            showNoConnectivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged get_sales_return. Callbacks that still arrive are handled by the
        // getActivity and getView checks.
        ApiClient.cancel("get_sales_return");
    }

    /**
     * Returns the view with id i, looking it up once in the current root view. It returns null
     * before the view exists or after it is destroyed. A missing id is cached as null, so it is
     * looked up again next time.
     */
    public View getViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View findViewById = (View) this.viewCache.get(i);
        if (findViewById == null) {
            View view = getView();
            if (view == null) {
                return null;
            }
            findViewById = view.findViewById(i);
            this.viewCache.put(i, findViewById);
        }
        return findViewById;
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed view tree. Emptying the cache keeps a recreated
        // view from being served old views.
        clearViewCache();
    }
}
