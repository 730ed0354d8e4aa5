/*
 * Shows a paged list of orders for a report screen, read from the API into a RecyclerView with
 * pull-to-refresh and load-more. Intent extras choose between a customer sales-order request and a
 * design-wise report request, and also set the date range sent with it. Every load goes through
 * loadOrders: showLoader true replaces the list, while false appends the next page. The stored
 * baseResponse carries the page data that onLoadMoreRequested reads, and isLoading stops page
 * requests from overlapping. An error panel and the list are shown one at a time, and the panel
 * button's label decides what a tap does.
 */
package com.fentador.dailyactivityreports;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.StringUtils;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.adapter.OrderAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.api.response.Page;
import com.fentador.logging.Logger;
import com.fentador.model.OrderModel;
import com.fentador.order.AddOrderActivity;
import com.fentador.order.OrderListActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import kotlin.text.StringsKt;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public final class PackingSlipFragment2 extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Holds the dialog from the last showProgress(true), so that showProgress(false) dismisses
     * that same dialog.
     */
    private Dialog progressDialog;
    /**
     * Backing list given to OrderAdapter when the adapter is first built; its size decides whether
     * the list or the error panel is visible after each response.
     */
    private final ArrayList<OrderModel> orders = new ArrayList<>();
    private OrderAdapter adapter;
    /**
     * Last successful response; onLoadMoreRequested reads its page number and datetime to build
     * the following request.
     */
    private BaseResponse baseResponse;
    /**
     * Set when a request starts and cleared in every outcome of the callback, including the path
     * where the view is already gone.
     */
    private boolean isLoading;
    /**
     * startDate and endDate are set once in initViews and sent unchanged with every request, first
     * page and later pages alike.
     */
    private long startDate;
    private long endDate;
    /**
     * Sent only with the design-wise report request, never with the customer request.
     */
    private int genType;
    private String searchText = "";
    /**
     * Only one of reportId and customerId receives extra_id, depending on isCustomerReport; the
     * other keeps "" and is still passed to its request.
     */
    private String reportId = "";
    private String customerId = "";
    private boolean isCustomerReport;
    /**
     * Views keyed by layout id, filled by findCachedViewById and emptied in onDestroyView.
     */
    private HashMap viewCache;

    /**
     * Opens a dialog only when asked to; closing passes the stored reference, so a second show
     * before a dismiss leaves only the newest dialog reachable.
     */
    private void showProgress(boolean show) {
        if (show) {
            progressDialog = StringUtils.showProgressDialog(this.getActivity(), false);
        } else {
            StringUtils.dismissDialog(progressDialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return (inflater.inflate(R.layout.freg_jobslip_list, container, false));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs here because its lookups go through getView(), which returns null until
        // onCreateView has returned.
        initViews();
    }

    private void initViews() {
        LinearLayout lnrBtm = (LinearLayout) this.findCachedViewById(R.id.lnr_btm);
        // 8 is View.GONE, so the bottom bar stays hidden on this screen.
        lnrBtm.setVisibility(8);
        // A customer report puts extra_id into customerId; any other screen puts it into reportId.
        isCustomerReport = getActivity().getIntent().getBooleanExtra("extra_is_customer_report", false);
        if (isCustomerReport && getActivity().getIntent().getStringExtra("extra_id") != null) {
            String stringExtra = getActivity().getIntent().getStringExtra("extra_id");
            customerId = stringExtra;
        } else if (getActivity().getIntent().getStringExtra("extra_id") != null) {
            String stringExtra2 = getActivity().getIntent().getStringExtra("extra_id");
            reportId = stringExtra2;
        }
        // Falls back to 0 when the intent carries no extra_gen_type.
        genType = getActivity().getIntent().getIntExtra("extra_gen_type", 0);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) this.findCachedViewById(R.id.swipeLayout);
        // A pull gesture calls onRefresh, which reloads the first page with the loader and
        // replaces the list.
        swipeRefreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) this);
        swipeRefreshLayout = (SwipeRefreshLayout) this.findCachedViewById(R.id.swipeLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        RecyclerView recyclerView = (RecyclerView) this.findCachedViewById(R.id.rv_jobslip);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        // A positive extra is used as is; zero or a negative value falls back, e.g. extra_date "0"
        // gives startDate = AppUtils.getDayStartMillis(0).
        if (Long.parseLong(getActivity().getIntent().getStringExtra("extra_date")) > 0L) {
            startDate = Long.parseLong(getActivity().getIntent().getStringExtra("extra_date"));
        } else {
            startDate = (AppUtils.getDayStartMillis(0));
        }
        // The same rule applies to the end of the range, with AppUtils.getDayStartMillis(1) as the
        // fallback.
        if (Long.parseLong(getActivity().getIntent().getStringExtra("extra_bill_date")) > 0L) {
            endDate = (Long.parseLong(getActivity().getIntent().getStringExtra("extra_bill_date")));
        } else {
            endDate = (AppUtils.getDayStartMillis(1));
        }
        // The empty-state texts are set before the request, so the offline view or the result
        // can replace them.
        String noOrderFound = this.getString(R.string.no_order_found);
        String tryAgain = this.getString(R.string.try_again);
        this.showError(noOrderFound, "", R.drawable.ic_blank_state_sales_order, tryAgain);
        // First request: page number and offset are null and showLoader is true, so the result
        // fills an empty list.
        loadOrders(searchText, null, null, true);
        Button button = (com.digi.Button) this.findCachedViewById(R.id.btn_try);
        // The tap is routed through onRetryClick, which reloads or opens another screen depending
        // on the button label.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PackingSlipFragment2.this.onRetryClick();
            }
        });
        recyclerView = (RecyclerView) this.findCachedViewById(R.id.rv_jobslip);
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                BaseQuickAdapter adapter = PackingSlipFragment2.this.adapter;
                // Positions at or past the data size, such as a footer row, open nothing.
                if (position < adapter.getData().size()) {
                    Intent intent = new Intent(PackingSlipFragment2.this.getActivity(), AddOrderActivity.class);
                    String extraOrderId = DatabaseSchema.extraOrderId;
                    BaseQuickAdapter adapter2 = PackingSlipFragment2.this.adapter;
                    Object order = adapter2.getData().get(position);
                    // The order id is sent under the DatabaseSchema.extraOrderId key, so
                    // AddOrderActivity receives the tapped order.
                    intent.putExtra(extraOrderId, ((OrderModel) order).getOrderId());
                    PackingSlipFragment2.this.startActivity(intent);
                }

            }
        });
    }


    /**
     * pageNo and offsetDataTime are null for the first page and come from the stored Page for
     * later ones; showLoader true means a full reload that replaces the list, false means a page
     * that is appended.
     */
    private void loadOrders(String searchText, Long pageNo, Long offsetDataTime, boolean showLoader) {
        // Every step below needs getActivity() for the network check, the dialog and the views, so nothing
        // runs while it is null.
        if (this.getActivity() == null) {
            return;
        }

        // Being offline only blocks full reloads, which show the no-connectivity panel and send
        // nothing; a load-more call with showLoader false still sends its request.
        if (!StringUtils.isNetworkAvailable(this.getActivity()) && showLoader) {
            showNoConnectivity();
        } else {
            // Load-more is turned off during a full reload, so reaching the list's end cannot
            // start a page request for data about to be replaced.
            if (adapter != null && showLoader) {
                adapter.setEnableLoadMore(false);
            }
            // While this is true, onLoadMoreRequested() will not start another page request. Both callback branches
            // clear it.
            isLoading = true;
            // The dialog is only needed while the inline progress bar is hidden
            showProgress(showLoader && ((ProgressBar) findCachedViewById(R.id.progress)).getVisibility() == View.GONE);

            Call<JsonObject> ordersCall;


            // Both requests take the same date range, page number and offset; they differ in the
            // id and the other filters they carry.
            if (!isCustomerReport) {
                ordersCall = JobCardApplication.getApiClient().getDailyDesignWiseCreatedSalesReport(AppUtils.getUdid(), PrefsStore.getString("key_auth_token"),
                        reportId,
                        genType,
                        startDate,
                        endDate,
                        pageNo,
                        offsetDataTime);

            } else {
                // This request carries searchText and customerId; the remaining string and number
                // arguments are passed exactly as written here.
                ordersCall = JobCardApplication.getApiClient().getSalesOrderList(AppUtils.getUdid(), PrefsStore.getString("key_auth_token"),
                        searchText, "1,2,3,4", pageNo,
                        offsetDataTime,
                        true,
                        customerId,
                        "",
                        "",
                        1,
                        startDate,
                        endDate, PrefsStore.getInt("key_role_id"), "");

            }

            // The tag matches the one cancelled in onDestroy(), so a request still pending at that point
            // is dropped.
            ApiClient.enqueue("get_packing_slip", ordersCall, new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse errorResponse, BaseResponse response) {

                    // The callback can arrive after getActivity() has become null. In that case it returns
                    // before any view is touched.
                    if (PackingSlipFragment2.this.getActivity() == null) {
                        return;
                    }

                    // The dialog is dismissed before the view check, so it is not left open when
                    // the view has already been destroyed.
                    showProgress(false);
                    // Without a view there is nothing to update, but isLoading must still be
                    // cleared so that a later load can start.
                    if (PackingSlipFragment2.this.getView() == null) {
                        isLoading = false;
                        return;
                    }
                    ProgressBar progressBar = (ProgressBar) PackingSlipFragment2.this.findCachedViewById(R.id.progress);
                    // Both outcomes hide the inline progress bar and stop the refresh spinner.
                    progressBar.setVisibility(8);
                    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) PackingSlipFragment2.this.findCachedViewById(R.id.swipeLayout);
                    swipeRefreshLayout.setRefreshing(false);
                    // On failure load-more is switched off, and an empty screen shows the error
                    // panel with the try_again label.
                    if (errorResponse != null) {

                        isLoading = false;
                        if (adapter != null) {
                            adapter.setEnableLoadMore(false);
                        }
                        // If items are already shown, they stay on screen and no panel appears.
                        if (orders.size() > 0) {
                            return;
                        }
                        Button button = (com.digi.Button) PackingSlipFragment2.this.findCachedViewById(R.id.btn_try);
                        button.setText(PackingSlipFragment2.this.getString(R.string.try_again));
                        LinearLayout errorView = (LinearLayout) PackingSlipFragment2.this.findCachedViewById(R.id.lnr_error);
                        errorView.setVisibility(orders.size() > 0 ? 8 : 0);
                    }
                    else
                    {
                        LinearLayout errorView = (LinearLayout) PackingSlipFragment2.this.findCachedViewById(R.id.lnr_error);
                        errorView.setVisibility(View.GONE);
                        // The response is stored before parsing so that onLoadMoreRequested() reads its page info
                        // for the next request.
                        PackingSlipFragment2.this.baseResponse = response;
                        ArrayList<OrderModel> orderList = new ArrayList<>();
                        if (response != null && response.getData() != null) {
                            Logger.log(response.toString());

                            try {
                                // The data is turned back into a string, read as a JSON array and
                                // converted element by element through Gson; if it is not an
                                // array, the JSONException is caught and the list stays as it was.
                                JSONArray jsonArray = new JSONArray(response.getData().toString());
                                int length = jsonArray.length();

                                for (int i = 0; i < length; ++i) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    orderList.add((OrderModel) new Gson().fromJson(jsonObject.toString(), OrderModel.class));
                                }

                                // The first successful response builds the adapter around orders
                                // and enables load-more; later responses reuse that adapter.
                                if (adapter == null) {
                                    orders.addAll(orderList);
                                    adapter = new OrderAdapter(PackingSlipFragment2.this.getActivity(), orders, "", true);
                                    RecyclerView recyclerView = (RecyclerView) PackingSlipFragment2.this.findCachedViewById(R.id.rv_jobslip);
                                    recyclerView.setAdapter(adapter);
                                    // This fragment becomes the load-more listener, so reaching
                                    // the end of the RecyclerView calls onLoadMoreRequested.
                                    adapter.setOnLoadMoreListener(PackingSlipFragment2.this, (RecyclerView) PackingSlipFragment2.this.findCachedViewById(R.id.rv_jobslip));
                                    adapter.setEnableLoadMore(true);
                                    BaseResponse currentResponse;
                                    // adapter.loadMoreComplete() runs when a page is present or when no response
                                    // was stored. Only an explicit "no page" response calls
                                    // stopLoadMore.
                                    if (PackingSlipFragment2.this.baseResponse != null) {
                                        currentResponse = PackingSlipFragment2.this.baseResponse;
                                        if (!currentResponse.hasPage()) {
                                            stopLoadMore();
                                        } else {
                                            BaseQuickAdapter adapter = PackingSlipFragment2.this.adapter;
                                            adapter.loadMoreComplete();
                                        }
                                    } else {
                                        BaseQuickAdapter adapter = PackingSlipFragment2.this.adapter;
                                        adapter.loadMoreComplete();
                                    }
                                } else {

                                    // A full reload clears the old rows and installs the new page;
                                    // a load-more response appends its page to the adapter's data.
                                    if (showLoader) {
                                        BaseQuickAdapter adapter = PackingSlipFragment2.this.adapter;
                                        adapter.getData().clear();
                                        orders.clear();
                                        orders.addAll(orderList);
                                        adapter.setNewData(orderList);
                                    } else {

                                        BaseQuickAdapter adapter = PackingSlipFragment2.this.adapter;
                                        adapter.addData((Collection) orderList);


                                    }
                                    BaseResponse currentResponse;
                                    if (PackingSlipFragment2.this.baseResponse != null) {
                                        currentResponse = PackingSlipFragment2.this.baseResponse;
                                        // A page with nextPage 0 ends paging through stopLoadMore;
                                        // with nextPage 3, loadMoreComplete lets the next scroll
                                        // to the end request page 3.
                                        if (currentResponse.hasPage()) {
                                            currentResponse = PackingSlipFragment2.this.baseResponse;
                                            Page page = currentResponse.getPage();
                                            if (page.getNextPage() == 0L) {
                                                stopLoadMore();
                                            } else {
                                                BaseQuickAdapter adapter = PackingSlipFragment2.this.adapter;
                                                adapter.loadMoreComplete();
                                            }
                                        } else {
                                            BaseQuickAdapter adapter = PackingSlipFragment2.this.adapter;
                                            adapter.loadMoreComplete();
                                        }
                                    } else {
                                        BaseQuickAdapter adapter = PackingSlipFragment2.this.adapter;
                                        adapter.loadMoreComplete();
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        // Cleared only after the rows are in place, so a load-more triggered by
                        // the new rows finds the data it pages from.
                        isLoading = false;
                        Button button = (com.digi.Button) PackingSlipFragment2.this.findCachedViewById(R.id.btn_try);
                        // "retry" reads as try_again does; showError below sets the word the
                        // empty state shows.
                        button.setText(PackingSlipFragment2.this.getString(R.string.retry));
                        // searchText is trimmed of characters at or below 32: "  ab " becomes "ab"
                        // (length 2), and "" skips the loop, leaving endIndex at -1, so
                        // subSequence(0, 0) gives "".
                        CharSequence query = searchText;
                        int startIndex = 0;
                        int endIndex = query.length() - 1;
                        boolean startFound = false;

                        // Trims characters up to and including the space from both ends
                        while (startIndex <= endIndex) {
                            int index = startFound ? endIndex : startIndex;
                            boolean isBlank = query.charAt(index) <= 32;
                            if (!startFound) {
                                if (!isBlank) {
                                    startFound = true;
                                } else {
                                    ++startIndex;
                                }
                            } else {
                                if (!isBlank) {
                                    break;
                                }

                                --endIndex;
                            }
                        }

                        String trimmedQuery = query.subSequence(startIndex, endIndex + 1).toString();
                        // Both branches set the same empty-state text, icon and try_again label.
                        if (trimmedQuery.length() > 2) {
                            String noOrderFound = PackingSlipFragment2.this.getString(R.string.no_order_found);
                            String tryAgain = PackingSlipFragment2.this.getString(R.string.try_again);
                            showError(noOrderFound, "", R.drawable.ic_blank_state_sales_order, tryAgain);
                        } else {

                            String noOrderFound = PackingSlipFragment2.this.getString(R.string.no_order_found);
                            String tryAgain = PackingSlipFragment2.this.getString(R.string.try_again);
                            showError(noOrderFound, "", R.drawable.ic_blank_state_sales_order, tryAgain);
                        }

                        RecyclerView recyclerView = (RecyclerView) PackingSlipFragment2.this.findCachedViewById(R.id.rv_jobslip);
                        // 0 is View.VISIBLE and 8 is View.GONE, so either the list or the error
                        // panel is shown, based on the size of orders.
                        recyclerView.setVisibility(orders.size() > 0 ? 0 : 8);

                        errorView = (LinearLayout) PackingSlipFragment2.this.findCachedViewById(R.id.lnr_error);
                        errorView.setVisibility(orders.size() > 0 ? 8 : 0);
                    }
                }
            });
        }
    }

    /**
     * loadMoreEnd marks the end of the data and disabling load-more stops further callbacks; with
     * no adapter yet, nothing happens.
     */
    private void stopLoadMore() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the destroyed layout, so without this a recreated view would
        // be handed stale views.
        this.clearViewCache();
    }

    // Looks up a view of the fragment's layout once and keeps it by id
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onLoadMoreRequested() {
        // A page request starts only when none is running and the last response reports a next
        // page; in any other case paging is ended.
        if (!isLoading && baseResponse != null && baseResponse.hasPage() && baseResponse.getPage().hasNextPage()) {
            String query = searchText;
            Page page = baseResponse.getPage();
            Long nextPage = page.getNextPage();
            page = baseResponse.getPage();
            long dateTime = page.getDatetime();
            // The page datetime is passed as the offset, and showLoader is false, so the result is
            // appended without a dialog or offline check.
            loadOrders(query, nextPage, dateTime, false);
        } else {
            stopLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh drops the paging position by passing null page and offset, and replaces the
        // list.
        loadOrders(searchText, null, null, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs in onDestroy, not onDestroyView, so a response arriving between the two still
        // reaches the getView() null check in onResponse.
        ApiClient.cancel("get_packing_slip");
    }

    public final void onRetryClick() {
        Button button = (com.digi.Button) findCachedViewById(R.id.btn_try);
        // The label is compared with try_again ignoring case; a match reloads the first page, and
        // any other label opens OrderListActivity with request code 34.
        if (StringsKt.equals(button.getText().toString(), getString(R.string.try_again), true)) {
            loadOrders(searchText, null, null, true);
        } else {
            Intent intent = new Intent(getActivity(), OrderListActivity.class);
            startActivityForResult(intent, 34);
        }
    }

    public final void showNoConnectivity() {
        Button button = (com.digi.Button) findCachedViewById(R.id.btn_try);
        // The try_again label makes a tap on the button reload the first page.
        button.setText(getString(R.string.try_again));
        TextView textView = (com.digi.TextView) findCachedViewById(R.id.txt_error);
        textView.setText(getString(R.string.no_connectivity));
        textView = (com.digi.TextView) findCachedViewById(R.id.txt_error);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        LinearLayout linearLayout = (LinearLayout) findCachedViewById(R.id.lnr_error);
        // The panel is made visible, but the list's visibility is left as it is.
        linearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the panel's title, top icon, message and button label; the callers decide whether
     * lnr_error is visible.
     */
    public final void showError(String error, String errorMesg, int errorIconRes, String btnTitle) {
        TextView textViewError = (com.digi.TextView) findCachedViewById(R.id.txt_error);
        textViewError.setText(error);
        textViewError = (com.digi.TextView) findCachedViewById(R.id.txt_error);
        textViewError.setCompoundDrawablesWithIntrinsicBounds(0, errorIconRes, 0, 0);
        TextView textViewErrorMessage = (com.digi.TextView) findCachedViewById(R.id.txt_error_msg);
        textViewErrorMessage.setText(errorMesg);
        Button button = (com.digi.Button) findCachedViewById(R.id.btn_try);
        button.setText(btnTitle);
    }

}
