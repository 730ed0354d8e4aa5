/*
 * Shows a paged list of packing slips, either the normal list or, when the argument
 * "extra_is_deleted" is true, deleted slips that can be recovered. onCreateView binds the views
 * and reads that flag, then setupViews wires refresh and row taps and starts the first load
 * through loadPackingSlips. Each load enqueues a list request. Its callback parses the JSON array
 * into PackingSlipModel objects, creates the adapter on the first successful response, and after
 * that either replaces or appends rows. lastPageResponse holds the paging data that
 * onLoadMoreRequested uses for the next page, and isLoadingMore keeps page requests from
 * overlapping. A recover runs from confirmRecover's dialog into recoverPackingSlip, which removes
 * the tapped row on success.
 */
package com.fentador.packingslip;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.TextView;
import com.digi.StringUtils;
import com.fentador.JobCardApplication;
import com.fentador.OnDismissListener;
import com.fentador.R;
import com.fentador.adapter.PackingSlipAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.AddRecoverPackingSlipRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.PackingSlipModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the refresh, dismiss and load-more callbacks so the fragment can register itself on
 * the swipe layout and on the adapter.
 */
public class PackingSlipFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnDismissListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.lnrError)
    LinearLayout lnrError;
    @BindView(R.id.rel_main)
    RelativeLayout relMain;
    @BindView(R.id.rv_order)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_orders)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.btnRetry)
    Button btnRetry;
    @BindView(R.id.txtError)
    TextView txtError;
    @BindView(R.id.txtErrorMsg)
    TextView txtErrorMsg;
    @BindView(R.id.lnrBtm)
    LinearLayout lnrBtm;
    @BindView(R.id.btnAdd)
    Button btnAdd;

    private Timer timer = new Timer();
    /**
     * Handed to the adapter when it is created, then cleared and refilled on each first-page load.
     * Appended pages go only to the adapter, so after each load this list's size, not the
     * adapter's, decides whether the list or the error panel is shown.
     */
    private List<PackingSlipModel> packingSlips = new ArrayList<>();
    /**
     * True from the moment a request is enqueued until its callback runs. While it is true,
     * onLoadMoreRequested sends no request and turns load-more off instead.
     */
    private boolean isLoadingMore;
    /**
     * Set by a long press and cleared by a refresh. While it is set, a tap toggles the row's check
     * instead of opening the editor.
     */
    private boolean isSelectionMode;
    /**
     * The last successful list response. Its page data (hasPage, next page and datetime) feeds the
     * next page request.
     */
    private BaseResponse lastPageResponse;
    /**
     * Sent as the office filter. It stays "0" because nothing in this class changes it.
     */
    private String officeId = "0";
    /**
     * Sent only while isFilterApplied is true. Otherwise "0" is sent in its place.
     */
    private String filterValue = "";
    /**
     * Passed to every load. A trimmed query of one character or fewer is sent as an empty search.
     */
    private String searchQuery = "";
    private boolean isFilterApplied = false;
    /**
     * Read from preferences in setupViews. It is forwarded to the editor intent, and it leaves the
     * empty-state button text blank.
     */
    private boolean isWhiteLabelApp = false;
    /**
     * Null until the first successful response, which is why the methods here check it before use.
     */
    private PackingSlipAdapter adapter;
    /**
     * Set when showProgressDialog(true) shows a dialog, and dismissed when it is called with
     * false.
     */
    private Dialog progressDialog = null;
    /**
     * Read from the fragment arguments. It selects the deleted-list endpoint and makes the adapter
     * offer recovery.
     */
    private boolean isDeletedMode = false;

    /**
     * The framework recreates fragments through a public no-argument constructor, so one must
     * exist.
     */
    public PackingSlipFragment() {
    }

    /**
     * Uses the bound views, so it has to run after ButterKnife.bind. The first load it starts
     * needs isDeletedMode to be already set.
     */
    private void setupViews() {
        // Read before the first load so that the load's empty-state choice and any row tap see the
        // right value.
        isWhiteLabelApp = PrefsStore.getBoolean2("key_is_whitelabel_app", false);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.red, R.color.black, R.color.red);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // First load: no page and no timestamp, and isFirst is true, so any existing rows are
        // replaced.
        loadPackingSlips(searchQuery, null, null, true);
        // The first callback opens the recover dialog only for taps on txt_recover. A long press
        // turns on selection mode. A plain tap is passed on only while its position is below the
        // size of adapter.getData().
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // Calls the library's default handling before checking for the recover view.
                super.onItemChildClick(adapter, view, i);
                if (view.getId() == R.id.txt_recover)
                    confirmRecover((PackingSlipModel) Objects.requireNonNull(adapter.getItem(i)), i);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int i) {
                // A long press only sets the flag. The row itself is toggled by the next plain tap
                // through handleItemClick.
                isSelectionMode = true;
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int i) {
                if (i < adapter.getData().size())
                    handleItemClick(adapter, view, i);
            }
        });
        // Users without the packingslip can_add permission do not see the add button.
        if (!AppUtils.hasPermission("packingslip","can_add")) {
            btnAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the end of the list and stops further page requests. It does nothing before the
     * adapter exists.
     */
    private void disableLoadMore() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Used when a first load finds no network. Setting the Retry text to try_again is what lets
     * onRetryClick accept the next click.
     */
    public void showNoConnection() {
        btnRetry.setVisibility(View.VISIBLE);
        btnRetry.setText(getString(R.string.try_again));
        txtError.setText(getString(R.string.no_connectivity));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        lnrError.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the list and the error panel and shows only the inline progress bar.
     */
    public void showLoading() {
        lnrError.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for the next page only when no request is running and the last response carried page
     * data with a next page. For example, a response whose page has no next page turns load-more
     * off here instead.
     */
    @Override
    public void onLoadMoreRequested() {
        if (!isLoadingMore && lastPageResponse != null && lastPageResponse.hasPage() && lastPageResponse.getPage().hasNextPage()) {
            // Sends the page's own datetime back as the timestamp, together with the next page
            // number from the same response.
            loadPackingSlips(searchQuery, lastPageResponse.getPage().getNextPage(), lastPageResponse.getPage().getDatetime(), false);
        } else {
            disableLoadMore();
        }
    }

    /**
     * Any exception thrown while showing or dismissing the dialog is printed and swallowed, so a
     * dialog problem never stops a load.
     */
    public void showProgressDialog(boolean isShow) {
        try {
            if (isShow)
                progressDialog = StringUtils.showProgress(getActivity(), false);
            else
                StringUtils.dismissProgress(progressDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves selection mode and reloads from the first page, replacing the current rows.
     */
    @Override
    public void onRefresh() {
        isSelectionMode = false;
        loadPackingSlips(searchQuery, null, null, true);
    }

    /**
     * Reloads only when the Retry text equals try_again, ignoring case. When showEmptyState has
     * put other text on the button, such as create_packing_slip, the click does nothing.
     */
    public void onRetryClick(View view) {
        if (btnRetry.getText().toString().equalsIgnoreCase(getString(R.string.try_again)))
            loadPackingSlips(searchQuery, null, null, true);
    }

    /**
     * Sends a recover request with the slip's id and number. On success it removes the row at pos,
     * the position from the tap, from the adapter data and shows the server's message.
     */
    private void recoverPackingSlip(PackingSlipModel packingSlipModel, int pos) {
        if (getActivity() != null) {
            // Without a network it shows a snackbar and sends no request.
            if (!StringUtils.isNetworkAvailable(getActivity())) {
                AppUtils.showSnackbar(getActivity(), relMain, getString(R.string.error_internet), getString(R.string.retry),
                        1, null, false);
            } else {
                progress.setVisibility(View.VISIBLE);
                // Sets the deleted-list empty-state text before the request, so it is already in
                // place if the last row is removed.
                showEmptyState(getString(R.string.try_again), getString(R.string.no_deleted_packing_slip_found),
                        R.drawable.ic_packing_blank_state, "");
                ApiClient.enqueue("recover-packing_slip_order",
                        JobCardApplication.getApiClient().getDeletedPackingSlipOrderRecover(AppUtils.getUdid(),
                                PrefsStore.getStringOrEmpty("key_auth_token")
                                , new AddRecoverPackingSlipRequest(packingSlipModel.getPackingslipId(), packingSlipModel.getPackingslipNumber())),
                        new ApiCallback() {
                            @Override
                            public void onResponse(@Nullable ErrorResponse something, @Nullable BaseResponse baseResponse) {
                                // If the fragment is no longer attached, the response is ignored
                                // and no view is touched.
                                if (getActivity() == null)
                                    return;
                                progress.setVisibility(View.GONE);
                                mSwipeRefreshLayout.setRefreshing(false);
                                // On an error response it shows the message and leaves the rows
                                // unchanged.
                                if (something != null) {
                                    AppUtils.showSnackbar(getActivity(), relMain,
                                            something.getMessage(), "",
                                            1, null, false);
                                } else {
                                    lnrError.setVisibility(View.GONE);
                                    if (baseResponse != null && baseResponse.getData() != null) {
                                        Logger.logErrorTrace(baseResponse.toString());
                                        try {
                                            // The data is parsed only to read its message. A parse
                                            // failure skips both the removal and the snackbar.
                                            JSONObject jsonObject = new JSONObject(baseResponse.getData().toString());
                                            // The row is removed from the adapter data only.
                                            // packingSlips is not changed.
                                            adapter.getData().remove(pos);
                                            AppUtils.showSnackbar(getActivity(), relMain, " " + jsonObject.optString("message"), "",
                                                    2, null, false);
                                            adapter.notifyDataSetChanged();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        AppUtils.showSnackbar(getActivity(), relMain, getString(R.string.something_went_wrong), "",
                                                1, null, false);
                                    }

                                    // The error panel appears once the adapter is empty, for
                                    // example after the last remaining slip is recovered.
                                    lnrError.setVisibility(adapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Binds the views, then reads isDeletedMode before setupViews, because the first load picks
     * its endpoint from that flag.
     */
    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.freg_jobslip_list, container, false);
        ButterKnife.bind(this, rootView);
        if (getArguments() != null) {
            // Defaults to the normal list when the argument is absent.
            isDeletedMode = getArguments().getBoolean("extra_is_deleted", false);
        }
        setupViews();
        return rootView;
    }

    /**
     * Yes dismisses the dialog and recovers only if pos is still inside the adapter data, so a
     * position past the end of a list that has since shrunk is not used. No only dismisses.
     */
    private void confirmRecover(PackingSlipModel packingSlipModel, int pos) {
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();

                    if (pos < adapter.getData().size()) {
                        // Throws if the fragment has lost its activity by the time Yes is tapped.
                        StringUtils.hideKeyboard(Objects.requireNonNull(getActivity()));
                        recoverPackingSlip(packingSlipModel, pos);
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        AppUtils.showAlertDialog(getActivity(), getString(R.string.recover), String.format(getString(R.string.recover_order_alert),
                packingSlipModel.getPackingslipNumber()), getString(R.string.yes), getString(R.string.no),
                onClickListener, true, true);
    }

    /**
     * In selection mode it flips the row's isCheck flag, hides lnrBtm and redraws the list.
     * Otherwise it opens CreateDirectPackingSlipActivity with the tapped slip's id and the
     * white-label flag.
     */
    private void handleItemClick(BaseQuickAdapter adapter, View view, int pos) {

        if (pos < adapter.getData().size() && isSelectionMode) {
            if (((PackingSlipModel) adapter.getData().get(pos)).isCheck()) {
                ((PackingSlipModel) adapter.getData().get(pos)).setCheck(false);
            } else {
                ((PackingSlipModel) adapter.getData().get(pos)).setCheck(true);
            }
            lnrBtm.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {

            Intent intent = new Intent(getActivity(), CreateDirectPackingSlipActivity.class);
            intent.putExtra("extra_is_from_connection", isWhiteLabelApp);
            intent.putExtra("extra_id", ((PackingSlipModel) adapter.getData().get(pos)).getPackingslipId());
            startActivity(intent);
        }
    }

    /**
     * page and timestamp are null for the first page. isFirst true replaces the rows and false
     * appends them. The network check applies only to first loads. Later pages are requested
     * without it.
     */
    public void loadPackingSlips(String search, Long page, Long timestamp, boolean isFirst) {
        if (StringUtils.isNetworkAvailable(Objects.requireNonNull(getActivity())) || !isFirst) {
            // Prepares the empty-state text before the request. The order is: no add permission,
            // then deleted mode, then the default create prompt.
            if (!AppUtils.hasPermission("packingslip","can_add")) {
                btnAdd.setVisibility(View.GONE);
                showEmptyState(getString(R.string.no_packing_slip_found), "",
                        R.drawable.ic_packing_blank_state, getString(R.string.try_again));
            } else if (isDeletedMode) {
                showEmptyState(getString(R.string.try_again), getString(R.string.no_deleted_packing_slip_found),
                        R.drawable.ic_packing_blank_state, "");
            } else {
                showEmptyState(getString(R.string.no_packing_slip_found), "",
                        R.drawable.ic_packing_blank_state, getString(R.string.create_packing_slip));
            }
            mSwipeRefreshLayout.setRefreshing(false);
            // Turns load-more off during a first load so a scroll to the end cannot request a page
            // while the rows are being replaced.
            if (adapter != null && isFirst)
                adapter.setEnableLoadMore(false);

            // Shows the dialog only for a first load while the inline progress bar is hidden, so
            // the two are not shown together.
            showProgressDialog(isFirst && progress.getVisibility() == View.GONE);

            // Set before enqueueing so onLoadMoreRequested will not start a second request.
            isLoadingMore = true;
            // The deleted list sends no search or sort. The normal list sends the trimmed search
            // only when it is longer than one character: "a" goes as "" and " ab " goes as "ab".
            // Its sort comes from key_sort_delivery_challan, default 1. Both send filterValue only
            // when a filter is applied.
            ApiClient.enqueue("get_packing_slip",
                    isDeletedMode ? JobCardApplication.getApiClient().getDeletedPackingSlipsList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token")
                            , officeId, page, timestamp, isFilterApplied ? filterValue : "0", 0L, 0L,
                            PrefsStore.getIntOrZero("key_role_id"))
                            : JobCardApplication.getApiClient().getPackingSlipsList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token")
                            , officeId, search.trim().length() > 1 ? search.trim() : "", page, timestamp, isFilterApplied ? filterValue : "0", 0L, 0L,
                            PrefsStore.getIntOrZero("key_role_id"), "",PrefsStore.getInt2("key_sort_delivery_challan", 1),"",""),
                    new ApiCallback() {
                        @Override
                        public void onResponse(@Nullable ErrorResponse somethings, @Nullable BaseResponse baseResponse) {
                            // Responses that arrive after the fragment has detached are dropped.
                            if (getActivity() == null)
                                return;
                            showProgressDialog(false);
                            progress.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setRefreshing(false);
                            // On error, load-more stops. If rows are already shown they stay and
                            // no error appears. Otherwise the error panel shows the message with a
                            // try_again button.
                            if (somethings != null) {

                                isLoadingMore = false;
                                if (adapter != null) {
                                    adapter.setEnableLoadMore(false);
                                }
                                if (packingSlips.size() > 0) {
                                    return;
                                }
                                txtError.setText(somethings.getMessage());
                                btnRetry.setText(getString(R.string.try_again));
                                lnrError.setVisibility(packingSlips.size() > 0
                                        ? View.GONE : View.VISIBLE);
                            } else {
                                lnrError.setVisibility(View.GONE);
                                // Stored even when the data is null, so the next page request
                                // reads this response's page data.
                                lastPageResponse = baseResponse;
                                List<PackingSlipModel> quotationModels = new ArrayList<>();
                                if (baseResponse != null && baseResponse.getData() != null) {
                                    Logger.logErrorTrace(baseResponse.toString());
                                    try {

                                        JSONArray jsonArray = new JSONArray(baseResponse.getData().toString());
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            // Each array element is mapped with Gson into a
                                            // PackingSlipModel.
                                            PackingSlipModel book = new com.google.gson.Gson().fromJson(object.toString(), PackingSlipModel.class);
                                            quotationModels.add(book);
                                        }

                                        // The first successful response creates the adapter from
                                        // packingSlips and registers this fragment as its
                                        // load-more listener on the RecyclerView.
                                        if (adapter == null) {
                                            packingSlips.addAll(quotationModels);
                                            adapter = new PackingSlipAdapter(Objects.requireNonNull(getActivity()), packingSlips);
                                            adapter.setRecoverable(isDeletedMode);
                                            mRecyclerView.setAdapter(adapter);
                                            // set a listener for the end of the list
                                            adapter.setOnLoadMoreListener(PackingSlipFragment.this, mRecyclerView);

                                            // enable the loading more feature
                                            adapter.setEnableLoadMore(true);
                                            // A response without page data counts as a single
                                            // page, so load-more ends at once.
                                            if (lastPageResponse != null && !lastPageResponse.hasPage()) {
                                                disableLoadMore();
                                            } else
                                                adapter.loadMoreComplete();
                                        } else {
                                            // A first load replaces both adapter.getData() and
                                            // packingSlips. A later page goes only through
                                            // adapter.a.
                                            if (isFirst) {
                                                adapter.getData().clear();
                                                packingSlips.clear();
                                                packingSlips.addAll(quotationModels);
                                                adapter.setNewData(quotationModels);
                                            } else {
                                                adapter.addData((Collection<PackingSlipModel>) quotationModels);
                                            }
                                            // A next page of 0 is treated as the last page.
                                            if (lastPageResponse != null && lastPageResponse.hasPage() && lastPageResponse.getPage().getNextPage() == 0) {
                                                disableLoadMore();
                                            } else
                                                adapter.loadMoreComplete();
                                        }
                                    } catch (JSONException e) {
                                        // On a JSON parse failure nothing is added, and the
                                        // loading flag is still cleared below.
                                        e.printStackTrace();
                                    }
                                }
                                // Cleared on every success path so the next scroll to the end can
                                // request a page.
                                isLoadingMore = false;
                                // Empty-state text for searches longer than one character, checked
                                // in this order: no permission, deleted mode, white-label,
                                // default. White-label passes no button text, which hides Retry.
                                if (search.trim().length() > 1) {
                                    if (!AppUtils.hasPermission("packingslip","can_add")) {
                                        showEmptyState(getString(R.string.no_packing_slip_found), getString(R.string.search_by_packing_slip),
                                                R.drawable.ic_packing_blank_state, getString(R.string.try_again));
                                    } else  if (isDeletedMode) {
                                        showEmptyState(getString(R.string.try_again), getString(R.string.no_packing_slip_found),
                                                R.drawable.ic_packing_blank_state, getString(R.string.search_by_packing_slip));
                                        // In a deleted-mode search the Retry button is hidden even
                                        // though its text was just set.
                                        btnRetry.setVisibility(View.GONE);
                                    } else if (isWhiteLabelApp) {
                                        showEmptyState(getString(R.string.no_packing_slip_found), getString(R.string.search_by_packing_slip),
                                                R.drawable.ic_packing_blank_state, "");
                                    } else {
                                        showEmptyState(getString(R.string.no_packing_slip_found), getString(R.string.search_by_packing_slip),
                                                R.drawable.ic_packing_blank_state, getString(R.string.create_packing_slip));
                                    }
                                } else {
                                    if (!AppUtils.hasPermission("packingslip","can_add")) {
                                        showEmptyState(getString(R.string.no_packing_slip_found), "",
                                                R.drawable.ic_packing_blank_state, getString(R.string.try_again));
                                    } else if (isDeletedMode) {
                                        showEmptyState(getString(R.string.try_again), getString(R.string.no_deleted_packing_slip_found),
                                                R.drawable.ic_packing_blank_state, "");
                                    } else if (isWhiteLabelApp) {
                                        showEmptyState(getString(R.string.no_packing_slip_found), "",
                                                R.drawable.ic_packing_blank_state, "");
                                    } else {
                                        showEmptyState(getString(R.string.no_packing_slip_found), "",
                                                R.drawable.ic_packing_blank_state, getString(R.string.create_packing_slip));
                                    }
                                }

                                // Visibility follows packingSlips, which holds the rows from the
                                // last first-page load.
                                mRecyclerView.setVisibility(packingSlips.size() > 0
                                        ? View.VISIBLE : View.GONE);
                                lnrError.setVisibility(packingSlips.size() > 0
                                        ? View.GONE : View.VISIBLE);
                            }
                        }
                    });
        } else
            showNoConnection();
    }

    /**
     * msg goes to txtError with the drawable res above it, and btnTxt goes to both txtErrorMsg and
     * Retry. An empty btnTxt hides Retry. Non-empty text does not make Retry visible again; in
     * this class only showNoConnection does that.
     */
    private void showEmptyState(String title, String msg, int res, String btnTxt) {
        txtError.setText(msg);
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
        txtErrorMsg.setText(btnTxt);
        if (StringUtils.isEmpty(btnTxt))
            btnRetry.setVisibility(View.GONE);
        else {
            btnRetry.setText(btnTxt);
        }
    }

}
