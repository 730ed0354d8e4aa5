/*
 * Shows a daily, design-wise packaging report in a paged list with a totals row, and reloads it on
 * swipe, retry, date change or return from the detail screen. Every load goes through
 * loadPackages, which sends one tagged request and handles the reply in its callback. The callback
 * maps the JSON array to PackagingModel rows and sums their size quantities, then creates the
 * adapter or replaces or appends its data. lastResponse carries the page cursor that
 * onLoadMoreRequested sends back, and isLoading keeps load-more from overlapping a request.
 * ButterKnife fills the view fields in onCreateView, before setupViews runs from onViewCreated.
 */
package com.fentador.dailyactivityreports;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.PackagingModel;
import com.fentador.packfinishgood.PackagingListActivity;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageDailyReportFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * PackageDailyReportFragment_ViewBinding assigns these view fields and lnr_total_view,
     * viewTotalHdr and viewTotalData when onCreateView binds. They are null before that, and
     * unbind sets them back to null.
     */
    RelativeLayout relMain;
    RelativeLayout rel_hdr_view;
    RecyclerView mRecyclerView;

    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar progress;

    LinearLayout lnrError;

    TextView txtError;

    TextView txtErrorMsg;

    Button btnRetry;

    LinearLayout lnr_total_view;
     /**
      * ButterKnife does not bind the totals views below. setupViews looks them up inside
      * viewTotalHdr for the labels and viewTotalData for the values.
      */
     TextView totalHeaderItemText;
     TextView totalHeaderQty;
     TextView totalHeaderAmount;
     TextView totalDataItemCount;
     TextView totalDataQty;
     TextView totalDataAmount;
     AppCompatImageView totalHeaderAmountIcon;
     AppCompatImageView totalDataAmountIcon;
     View viewTotalHdr;
     View viewTotalData;

    /**
     * The adapter is created on the first successful reply, not in setupViews, so every method
     * that touches it checks for null first.
     */
    private PackagingAdapter adapter;

    /**
     * These are the rows kept beside the adapter's data. Their count decides whether the error or
     * empty block covers the list.
     */
    private List<PackagingModel> packages = new ArrayList<>();
    /**
     * Holds the reply to the latest request that passed the error check. Its page gives the
     * next-page value and datetime that onLoadMoreRequested passes back as lastId and timestamp.
     */
    private BaseResponse lastResponse;
    /**
     * Set true before every request and false once the callback runs. While it is true, onLoadMoreRequested() starts
     * no further page.
     */
    private boolean isLoading;
    private String searchText = "";
    /**
     * Both dates are decimal strings of millisecond values, parsed with Long.parseLong when a
     * request is built, so any value given to setDates must parse as a long.
     */
    private String reportDate = "";
    private String billDate = "";
    /**
     * Both totals are reset for each reply and summed over that reply's rows only, so after a
     * further page loads the totals row shows that page alone.
     */
    private int itemCount;
    private double totalQuantity;

    public PackageDailyReportFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain every id the binding class requires, or the bind on the
        // next line fails.
        View view = inflater.inflate(R.layout.freg_report_list, container, false);
        // ButterKnife locates the generated PackageDailyReportFragment_ViewBinding and fills the
        // view fields, and setupViews depends on this having run.
        ButterKnife.bind(this, view);

        if (getActivity().getIntent().getStringExtra("extra_id") != null) {
            getActivity().getIntent().getStringExtra("extra_id");
            String id = getActivity().getIntent().getStringExtra("extra_design_id");
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        // The header row and the data row reuse the same child ids, so each lookup is scoped to
        // its own row view and not to the fragment root.
        totalHeaderItemText = viewTotalHdr.findViewById(R.id.txt_total_id);

        TextView totalHeaderItem = (TextView) viewTotalHdr.findViewById(R.id.txt_total_item);
        totalHeaderQty = (TextView) viewTotalHdr.findViewById(R.id.txt_total_qty);
        totalHeaderAmount = (TextView) viewTotalHdr.findViewById(R.id.txt_total_amt);
        totalHeaderAmountIcon = (AppCompatImageView) viewTotalHdr.findViewById(R.id.img_total_amt);


        totalDataItemCount = (TextView) viewTotalData.findViewById(R.id.txt_total_id);
        totalDataQty = (TextView) viewTotalData.findViewById(R.id.txt_total_item);
        totalDataQty = (TextView) viewTotalData.findViewById(R.id.txt_total_qty);
        totalDataAmount = (TextView) viewTotalData.findViewById(R.id.txt_total_amt);
        totalDataAmountIcon = (AppCompatImageView) viewTotalData.findViewById(R.id.img_total_amt);

        // Only the header row gets fixed labels. The data row's texts are set from each reply.
        totalHeaderItemText.setText(R.string.total_packaged_hdr);
        totalHeaderQty.setText(R.string.total_qty);


        // The amount text and icon are hidden in both rows, which leaves only the item count and
        // quantity columns.
        totalHeaderAmount.setVisibility(View.GONE);
        totalHeaderAmountIcon.setVisibility(View.GONE);
        totalDataAmountIcon.setVisibility(View.GONE);
        totalDataAmount.setVisibility(View.GONE);
        boolean isPackReport = Objects.requireNonNull(getActivity()).getIntent().getBooleanExtra("extra_order_by", false);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.red,
                R.color.black,
                R.color.red);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setPadding(0, 0, 0, (int) StringUtils.dpToPx(getActivity(), 8));

        // The progress bar is shown before the first request, and onRefresh treats a visible
        // progress bar as a full load already in flight.
        progress.setVisibility(View.VISIBLE);

        // The first dates come from AppUtils.getDayStartMillis with arguments 0 and 1; setDates
        // replaces them later.
        reportDate = String.valueOf(AppUtils.getDayStartMillis(0));
        billDate = String.valueOf(AppUtils.getDayStartMillis(1));
        // Loads the first page: no cursor, clearAdapter true, progress shown and the offline check
        // applied.
        loadPackages(searchText, null, null, true);


        // The position is checked against the size of adapter.getData() before indexing, so a tap past
        // the data rows does nothing.
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position < adapter.getData().size()) {
                    // Request code 35 here is matched in onActivityResult, which reloads the first
                    // page when this screen returns RESULT_OK.
                    Intent packagingListIntent = new Intent(PackageDailyReportFragment.this.getActivity(), PackagingListActivity.class);
                    packagingListIntent.putExtra("extra_title",
                            ((PackagingModel) PackageDailyReportFragment.this.adapter.getData().get(position)).getDesignNumber());
                    // Concatenating with an empty string sends the design id as a String extra.
                    packagingListIntent.putExtra("extra_id",
                            "" + ((PackagingModel) PackageDailyReportFragment.this.adapter.getData().get(position)).getDesignId());
                    packagingListIntent.putExtra("extra_date", reportDate);
                    packagingListIntent.putExtra("extra_bill_date", billDate);
                            PackageDailyReportFragment.this.startActivityForResult(packagingListIntent, 35);
                }
            }
        });

        // The host activity is cast to DailyReportActivity to read its date text, so any other
        // host throws ClassCastException here.
        showEmptyState(String.format(getString(R.string.no_purchase_order_report_date), ((DailyReportActivity) getActivity()).dateText.getText().toString()),
                "", R.drawable.ic_purchase_order_blank_state, getString(R.string.try_again));

    }

    /**
     * loadMoreEnd marks the list as having no more pages, then load-more is switched off.
     * setEnableLoadMore(true) is called only where the adapter is first created, so nothing in
     * this class turns paging back on afterwards.
     */
    private void disableLoadMore() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * Sets the retry text to try_again, which is the value onRetryClick checks before it reloads.
     * It also hides the progress bar so the error block replaces the spinner.
     */
    public void showConnectivityError() {
        btnRetry.setText(getString(R.string.try_again));
        txtError.setText(getString(R.string.no_connectivity));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        lnrError.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    public void showLoading() {
        lnrError.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMoreRequested() {
        // If a request is in flight, this branch calls disableLoadMore, so a load-more arriving
        // during a request switches paging off instead of waiting for it.
        if (!isLoading) {
            // Example: if hasNextPage() is true, getNextPage() returns 40 and getDatetime()
            // returns T, the call is loadPackages(searchText, 40L, T, false), which appends to the
            // list.
            if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {
                loadPackages(searchText, lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
            } else {
                disableLoadMore();
            }
        } else
            disableLoadMore();
    }

    @Override
    public void onRefresh() {
        // A visible progress bar means a full load is running, so the pull only stops the spinner
        // and sends no second request.
        if (progress.getVisibility() == View.VISIBLE)
            mSwipeRefreshLayout.setRefreshing(false);
        else {
            mRecyclerView.setVisibility(View.GONE);
            loadPackages(searchText, null, null, true);
        }
    }

    public void onRetryClick(View v) {
        // Reloads only while the button text equals try_again, ignoring case. After a successful
        // reply the callback sets this text to an empty string, so a tap then does nothing.
        if (btnRetry.getText().toString().equalsIgnoreCase(getString(R.string.try_again)))
            loadPackages(searchText, null, null, true);
    }

    public void onErrorClick(View v) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels by the same tag that loadPackages enqueues under.
        ApiClient.cancel("get_package_list");
    }

    public boolean isDateChanged(String date, String billDate) {
        // Returns true when either date differs, compared ignoring case. With stored "100" and
        // "200", the call ("100", "200") gives false and ("100", "300") gives true.
        return !(reportDate.equalsIgnoreCase(date) && this.billDate.equalsIgnoreCase(billDate));
    }

    public void setDates(String date, String billDate) {
        reportDate = date;
        this.billDate = billDate;
        // Always restarts from the first page with clearAdapter true, even when the dates are
        // unchanged; isDateChanged can be checked first.
        loadPackages(searchText, null, null, true);
    }

    public void loadPackages(final String searchText, Long lastId, Long timestamp, final boolean clearAdapter) {
        // Returns silently when detached, because the offline check, the resource strings and the
        // DailyReportActivity cast below all need the host activity.
        if(getActivity() == null)
            return;
        // The search text is stored before the request, so later refresh, retry and load-more
        // calls reuse it.
        this.searchText = searchText;
        mSwipeRefreshLayout.setRefreshing(false);

        // Only a full reload stops here when there is no network. A next-page call goes ahead and
        // relies on the error reply.
        if (!StringUtils.isNetworkAvailable(getActivity()) && clearAdapter) {
            showConnectivityError();
            return;
        }

        // Stops the adapter from firing load-more while the list is about to be replaced.
        if (adapter != null && clearAdapter)
            adapter.setEnableLoadMore(false);

        // isLoading is set only after the offline check, so an offline full reload leaves it
        // unchanged.
        isLoading = true;
        // The progress bar is shown only for full reloads; a next-page load relies on the
        // adapter's own load-more indicator.
        if (clearAdapter)
            progress.setVisibility(View.VISIBLE);
        lnrError.setVisibility(View.GONE);
        showEmptyState(String.format(getString(R.string.no_package_report_for_date),
                ((DailyReportActivity) getActivity()).dateText.getText().toString()), "", R.drawable.ic_packaging_blank_state, getString(R.string.try_again));

        // Search text is sent only when its trimmed length exceeds 1: "a" sends "", while " ab "
        // sends "ab".
        ApiClient.enqueue("get_package_list",
                JobCardApplication.getApiClient().getDailyDesignWisePackageReport(
                        AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        Long.parseLong(reportDate),
                        Long.parseLong(billDate),
                        this.searchText.trim().length() > 1 ? this.searchText.trim() : "",
                        true,
                        lastId, timestamp), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                // The reply can arrive after getActivity() returns null; leave before touching any view.
                if(getActivity() == null)
                    return;
                mRecyclerView.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
                // On error, a list that already has rows stays as it is, and only an empty list is
                // replaced by the error message.
                if (error != null) {
                    progress.setVisibility(View.GONE);
                    // isLoading is cleared here as well, because this branch returns before the
                    // shared reset further down.
                    isLoading = false;
                    if (adapter != null)
                        adapter.setEnableLoadMore(false);


                    if (packages.size() > 0) {
                        return;
                    }

                    btnRetry.setText(getString(R.string.try_again));
                    txtError.setText(error.getMessage());
                    // packages is empty at this point, so this line always shows the error block.
                    lnrError.setVisibility(packages.size() > 0 ? View.GONE : View.VISIBLE);
                    txtErrorMsg.setText("");
                    return;
                }
                // Stored even when the data is null, so the paging checks use this reply's page.
                lastResponse = response;
                List<PackagingModel> packagesTemp = new ArrayList<>();
                if (response != null && response.getData() != null) {
                    Logger.logErrorTrace(response.toString());
                    try {
                                itemCount=0;
                                totalQuantity=0;

                                // The data is serialised with toString and parsed as a JSON array.
                                // A value that is not an array throws JSONException, which skips
                                // the list and totals update for this reply.
                                JSONArray packageArray = new JSONArray(response.getData().toString());

                                for (int i = 0; i < packageArray.length(); i++) {
                                    JSONObject packageObject = packageArray.getJSONObject(i);

                                    Gson gson = new Gson();
                                    // Gson maps each element to a PackagingModel from that
                                    // element's JSON text; a new Gson instance is made for every
                                    // row.
                                    PackagingModel packagingModel = gson.fromJson(packageObject.toString(), PackagingModel.class);
                                    packagesTemp.add(packagingModel);
                                    // Rows without size data add nothing. Example: two rows whose
                                    // sizes sum to 12 and 8 give a totalQuantity of 20.0, shown as
                                    // "20.0" because it is a double.
                                    if (packagingModel.getSizeData() != null)
                                        totalQuantity += (JobSlipPreviewKt.sumSizeQuantity(packagingModel.getSizeData()));

                                }
                                itemCount = packagesTemp.size();
                        // The first successful reply builds the adapter over packages, enables
                        // paging and registers this fragment as the load-more listener.
                        if (adapter == null) {
                            packages.addAll(packagesTemp);
                            adapter = new PackagingAdapter(getActivity(), packages);
                            mRecyclerView.setAdapter(adapter);
                            adapter.setEnableLoadMore(true);
                            adapter.setOnLoadMoreListener(PackageDailyReportFragment.this, mRecyclerView);

                            // Right after the adapter is created, paging ends only when the reply
                            // has no page object at all.
                            if (lastResponse != null && !lastResponse.hasPage())
                            {
                                disableLoadMore();
                            }
                            else
                            {
                                adapter.loadMoreComplete();
                            }

                        } else {
                            // A full reload clears both lists and hands the adapter the new rows,
                            // while a page reply is only appended to the adapter's data.
                            if (clearAdapter)
                            {
                                adapter.getData().clear();
                                packages.clear();
                                packages.addAll(packagesTemp);
                                adapter.setNewData(packagesTemp);
                            }
                            else {adapter.addData((Collection<PackagingModel>) packagesTemp);}
                            // On later replies, paging ends when the page reports 0 as the next
                            // page. A reply with no page object falls through to loadMoreComplete.
                            if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().getNextPage() == 0) {
                                disableLoadMore();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        }

                                // The totals row shows only when this reply had rows, with 10dp
                                // margins on every side. Otherwise the header's left, top and
                                // right margins and its bottom margin are set to 0.
                                lnr_total_view.setVisibility(itemCount > 0 ? View.VISIBLE : View.GONE);
                                if (lnr_total_view.getVisibility() == View.VISIBLE) {
                                    setViewMargins(lnr_total_view,
                                            (int) StringUtils.dpToPx(getActivity(), 10),
                                            (int) StringUtils.dpToPx(getActivity(), 10),
                                            (int) StringUtils.dpToPx(getActivity(), 10),
                                            (int) StringUtils.dpToPx(getActivity(), 10));

                                } else {
                                    setViewMargins(rel_hdr_view,
                                            (int) StringUtils.dpToPx(getActivity(), 0),
                                            (int) StringUtils.dpToPx(getActivity(), 0),
                                            (int) StringUtils.dpToPx(getActivity(), 0),
                                            0);
                                }

                                totalDataItemCount.setText(String.valueOf((itemCount)));
                                totalDataQty.setText(String.valueOf(totalQuantity));



                    } catch (JSONException e) {
                        // A parse failure only prints the stack trace. The isLoading reset and the
                        // empty-state handling below still run.
                        e.printStackTrace();
                    }
                }

                // Reached by every reply that passed the error check, including null data and
                // parse failures.
                isLoading = false;


                // Both branches pass an empty button text, so after a successful reply
                // onRetryClick ignores taps.
                if (!StringUtils.isEmpty(PackageDailyReportFragment.this.searchText)) {
                    showEmptyState(String.format(getString(R.string.no_package_report_for_date),
                            ((DailyReportActivity) getActivity()).dateText.getText().toString()), getString(R.string.search_by_package_msg), R.drawable.ic_packaging_blank_state, "");
                } else {
                    showEmptyState(String.format(getString(R.string.no_package_report_for_date),
                            ((DailyReportActivity) getActivity()).dateText.getText().toString()), "", R.drawable.ic_packaging_blank_state, "");
                }

                progress.setVisibility(View.GONE);
                // The error or empty block shows only when packages holds no rows.
                lnrError.setVisibility(packages.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 35) {
                loadPackages(searchText, null, null, true);
            }
        }
    }


    /**
     * Sets the shared error block's message and top icon, clears its detail text, hides the retry
     * button and stores buttonText on it for onRetryClick to compare. Whether the block itself is
     * visible is left to the caller.
     */
    public void showEmptyState(String message, String desc, int res, String buttonText) {
        txtError.setText(message);
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
        txtErrorMsg.setText("");
        btnRetry.setVisibility(View.GONE);
        btnRetry.setText(buttonText);
    }

    /**
     * Does nothing when the view's layout params carry no margins. requestLayout makes the new
     * margins take effect.
     */
    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
