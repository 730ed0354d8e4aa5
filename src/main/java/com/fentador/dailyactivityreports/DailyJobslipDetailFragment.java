/*
 * Shows one day's design-wise job slips as a paged list, drawn from the received report when the
 * TYPE argument is "1" and from the created report otherwise. onCreateView reads that argument,
 * then onViewCreated calls initialize, which reads the dates and ids from the host activity's
 * intent, binds the views, wires the listeners and starts the first load. loadJobslips enqueues
 * the request under the "get_job_slip" tag, and its callback parses the data array into models. It
 * then builds the adapter, replaces its data on a full reload, or appends a page. The list, the
 * adapter, the last response (the paging cursor) and the loading flag are shared by every load
 * path.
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
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.jobslip.preview.JobslipDetailsActivity;
import com.fentador.logging.Logger;
import com.fentador.model.DesignWiseJobslipModel;
import com.fentador.model.RecieveJobslipModel;
import com.fentador.model.SentJobslipModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * The type Daily jobslip detail fragment.
 */
public final class DailyJobslipDetailFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Backing list given to the adapter when it is first built; after each successful load, an
     * empty list means the error layout is shown as the empty state.
     */
    private final ArrayList<DesignWiseJobslipModel> jobslipList = new ArrayList<>();
    /**
     * Built on the first successful response, so null means nothing has loaded yet; stopLoadMore
     * does nothing until then.
     */
    private DesignWiseJobslipAdapter2 adapter;
    /**
     * Day and bill date in millis, sent as report parameters on every request; set once in
     * initialize.
     */
    private long date;
    private long billDate;
    /**
     * Last successful response; onLoadMoreRequested reads its page info for the next page number
     * and datetime cursor.
     */
    private BaseResponse baseResponse;
    /**
     * True while a request is in flight, which makes onLoadMoreRequested stop instead of sending a
     * second page request.
     */
    private boolean loading;


    /**
     * Sent as the design filter; becomes "0" when only a karigar id is supplied.
     */
    private String designId = "";

    /**
     * Gets retry button.
     *
     * @return the retry button
     */
    public final Button getRetryButton() {
        return btnRetry;
    }

    /**
     * Gets error layout.
     *
     * @return the error layout
     */
    public final LinearLayout getErrorLayout() {
        return lnrError;
    }

    /**
     * Gets recycler view.
     *
     * @return the recycler view
     */
    public final RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Gets swipe refresh.
     *
     * @return the swipe refresh
     */
    public final SwipeRefreshLayout getSwipeRefresh() {
        return mSwipeRefreshLayout;
    }

    /**
     * Gets progress bar.
     *
     * @return the progress bar
     */
    public final ProgressBar getProgressBar() {
        return progress;
    }

    /**
     * Gets error text.
     *
     * @return the error text
     */
    public final TextView getErrorText() {
        return txtError;
    }

    /**
     * Gets error message text.
     *
     * @return the error message text
     */
    public final TextView getErrorMessageText() {
        return txtErrorMsg;
    }

    /**
     * Is received boolean.
     *
     * @return the boolean
     */
    public final boolean isReceived() {
        return received;
    }

    /**
     * Last search passed to loadJobslips; reused by retry, refresh, load-more and the reload after
     * the details screen returns.
     */
    private String searchText = "";
    private String type = "";
    /**
     * True only when the TYPE argument equals "1", ignoring case; it picks the report endpoint and
     * is passed to the adapter.
     */
    private boolean received;
    private String karigarId = "";


    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mRecyclerView;

    private LinearLayout lnrError;
    private Button btnRetry;
    private TextView txtError;
    private TextView txtErrorMsg;

    private ProgressBar progress;

    /**
     * Instantiates a new Daily jobslip detail fragment.
     */
    public DailyJobslipDetailFragment() {
    }

    /**
     * Must run after the view exists, since every lookup goes through getView(), and while
     * attached to an activity, whose intent supplies all the extras.
     */
    private void initialize() {
        getActivity().getIntent().getBooleanExtra("extra_order_by", false);
        // extra_date must be present and numeric, or parseLong throws. A value of 0 or less falls
        // back to AppUtils.getDayStartMillis(0).
        if (Long.parseLong(getActivity().getIntent().getStringExtra("extra_date")) > 0) {
            date = Long.parseLong(getActivity().getIntent().getStringExtra("extra_date"));
        } else {
            date = AppUtils.getDayStartMillis(0);
        }
        // The same rule applies to the bill date, whose fallback is AppUtils.getDayStartMillis(1).
        if (Long.parseLong(getActivity().getIntent().getStringExtra("extra_bill_date")) > 0) {
            billDate = Long.parseLong(getActivity().getIntent().getStringExtra("extra_bill_date"));
        } else {
            billDate = AppUtils.getDayStartMillis(1);
        }

        // A karigar id sets designId to "0", and a later extra_design_id overrides that; for
        // example, extra_id "12" alone gives karigarId "12" and designId "0".
        if (!StringUtils.isEmpty(getActivity().getIntent().getStringExtra("extra_id")) && getActivity().getIntent().getStringExtra("extra_id") != null) {
            karigarId = getActivity().getIntent().getStringExtra("extra_id");
            designId = "0";
        }

        if (!StringUtils.isEmpty(getActivity().getIntent().getStringExtra("extra_design_id")) && getActivity().getIntent().getStringExtra("extra_design_id") != null) {
            designId = getActivity().getIntent().getStringExtra("extra_design_id");
        }

        View lnrBtm = getView().findViewById(R.id.lnr_btm);
        lnrBtm.setVisibility(View.GONE);
        //swipe refresh
        mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);

        lnrError = (LinearLayout) getView().findViewById(R.id.lnr_error);
        btnRetry = (Button) getView().findViewById(R.id.btn_retry);
        txtError = (TextView) getView().findViewById(R.id.txt_error);
        txtErrorMsg = (TextView) getView().findViewById(R.id.txt_error_msg);
        RelativeLayout rlt_progress = (RelativeLayout) getView().findViewById(R.id.rlt_progress);
        progress = (ProgressBar) getView().findViewById(R.id.progress);
        Button btnNewOrders = (Button) getView().findViewById(R.id.btn_new_orders);
        btnRetry.setVisibility(View.VISIBLE); // the shared page hides it for the screens that retry with another
        getView().findViewById(R.id.btn_try).setVisibility(View.GONE); // the other pages' try again

        // A pull calls onRefresh, which reloads from the first page.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Showing progress before the first load makes onRefresh ignore pulls until that load
        // finishes.
        progress.setVisibility(View.VISIBLE);

        // Both the retry button and the whole error layout go through retryLoad, which checks the
        // button text first.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });

        lnrError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLoad();
            }
        });

        // First load: no page or cursor, and showProgressView true so the result replaces any
        // data.
        loadJobslips(searchText, null, null, true);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The guard skips positions past the data, such as the load-more footer; request
                // code 34 is matched in onActivityResult.
                if (position < adapter.getData().size()) {
                    Intent intent = new Intent(getActivity(), JobslipDetailsActivity.class);
                    intent.putExtra("extra_master_id", ((DesignWiseJobslipModel) DailyJobslipDetailFragment.this.adapter.getData().get(position)).getJobslipMasterId());
                    startActivityForResult(intent, 34);
                }
            }
        });

        String noResultsString = getString(R.string.no_job_slip_found);
        String noResultsDescString = "";
        String retryString = getString(R.string.try_again);
        // If the synchronous part of the load above went down the offline path, the error layout
        // is already visible with the no-connectivity message, and this check keeps it from being
        // overwritten.
        if (lnrError.getVisibility() != View.VISIBLE) {
            showEmptyState(noResultsString, noResultsDescString, R.drawable.ic_blank_state_jobslips, retryString);
        }
    }

    /**
     * Marks the end of paging and turns off further load-more callbacks from the adapter.
     */
    private void stopLoadMore() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * Within this class the button text is only ever set to the try_again string, so any tap
     * reloads from the first page with the current search.
     */
    public final void retryLoad() {
        if (btnRetry.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            loadJobslips(searchText, null, null, true);
        }
    }

    /**
     * Reuses the shared error layout with the no-internet icon; the caller has already hidden the
     * progress bar.
     */
    public final void showNoConnectivity() {
        btnRetry.setText(getString(R.string.try_again));
        txtError.setText(getString(R.string.no_connectivity));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        lnrError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMoreRequested() {
        // Stops paging when a request is running, nothing has loaded, the response has no page
        // info, or no next page exists.
        if (loading || baseResponse == null || !baseResponse.hasPage() || !baseResponse.getPage().hasNextPage()) {
            stopLoadMore();
            return;
        }

        // The next page and its datetime cursor come from the last response, and showProgressView
        // false makes the callback append rather than replace.
        loadJobslips(searchText, baseResponse.getPage().getNextPage(), baseResponse.getPage().getDatetime(), false);
    }

    @Override
    public void onRefresh() {
        // A full load is already running while the progress bar shows, so the pull is dropped and
        // its spinner cleared.
        if (progress.getVisibility() == View.VISIBLE) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        // The list stays hidden until the response callback makes it visible again.
        mRecyclerView.setVisibility(View.GONE);
        loadJobslips(searchText, null, null, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same tag that loadJobslips enqueues under, and clears cached views that belong
        // to the destroyed hierarchy.
        ApiClient.cancel("get_job_slip");
        clearViewCache();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.freg_jobslip_list, container, false);
        ButterKnife.bind(this, rootView);
        // Without arguments, type stays "" and received stays false, so the created report is
        // loaded.
        if (getArguments() != null) {
            type = getArguments().getString("TYPE");
            received = type.equalsIgnoreCase("1");
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialize runs here because it needs getView() to return the inflated layout.
        initialize();
    }

    /**
     * Load jobslips.
     *
     * @param search           the search
     * @param nextPage         the next page
     * @param datetime         the datetime
     * @param showProgressView the show progress view
     */
    public final void loadJobslips(final String search, final Long nextPage, final Long datetime, final boolean showProgressView) {
        // A load requested while detached is ignored, since the intent and strings come from the
        // activity.
        if (getActivity() == null) return;

        searchText = search;
        mSwipeRefreshLayout.setRefreshing(false);
        // Only a full load is stopped when offline; a page request still goes out, and its failure
        // arrives through the callback.
        if (!StringUtils.isNetworkAvailable(getActivity()) && showProgressView) {
            progress.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            showNoConnectivity();
            return;
        }

        // Load-more is turned off during a full reload so that a page request does not run
        // alongside it; a successful response turns it back on with loadMoreComplete.
        if (adapter != null && showProgressView) {
            adapter.setEnableLoadMore(false);
        }
        loading = true;
        if (showProgressView) {
            progress.setVisibility(View.VISIBLE);
        }
        lnrError.setVisibility(View.GONE);

        String noResultsString = getString(R.string.no_job_slip_found);
        String noResultsDescString = "";
        String retryString = getString(R.string.try_again);
        // Resets the error layout's texts to the empty-state message before the request, so the
        // layout shows it if the result is empty.
        showEmptyState(noResultsString, noResultsDescString, R.drawable.ic_blank_state_jobslips, retryString);

        Call<JsonObject> getJobslipReq;
        // Both endpoints take the same arguments; nextPage and datetime are null for a first-page
        // load.
        if (received) {
            getJobslipReq = JobCardApplication.getApiClient().getDailyDesignWiseRecievedJobslipReport(AppUtils.getUdid(),
                    PrefsStore.getString("key_auth_token"), designId, date, billDate, nextPage, datetime, karigarId);
        } else
            getJobslipReq = JobCardApplication.getApiClient().getDailyDesignWiseCreatedJobslipReport(AppUtils.getUdid(),
                    PrefsStore.getString("key_auth_token"), designId, date, billDate, nextPage, datetime, karigarId);

        ApiClient.enqueue("get_job_slip", getJobslipReq, new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                // The callback can arrive after the fragment detaches, and getString would then
                // fail, so it returns early.
                if (getActivity() == null) return;

                DailyJobslipDetailFragment.this.mRecyclerView.setVisibility(View.VISIBLE);
                DailyJobslipDetailFragment.this.mSwipeRefreshLayout.setRefreshing(false);
                // On failure with rows already shown, the list is kept and only paging is stopped;
                // with no rows, the error layout shows the server message and a try-again button.
                if (error != null) {
                    progress.setVisibility(View.GONE);
                    loading = false;
                    if (adapter != null) {
                        adapter.setEnableLoadMore(false);
                    }
                    if (jobslipList.size() > 0) return;

                    btnRetry.setText(getString(R.string.try_again));
                    txtError.setText(error.getMessage());
                    lnrError.setVisibility(jobslipList.size() > 0 ? View.GONE : View.VISIBLE);
                    txtErrorMsg.setText("");
                } else {
                    // Each success replaces the paging cursor, so the next load-more follows the
                    // newest page.
                    baseResponse = response;
                    ArrayList<DesignWiseJobslipModel> productPendingDataModelArrayList = new ArrayList<>();
                    if (response != null && response.getData() != null) {
                        Logger.logErrorTrace(response.toString());

                        // The data is converted to text and parsed as a JSON array, and each
                        // element becomes a model through Gson; if the data is not an array, the
                        // JSONException is caught, no rows are added, and the code below still
                        // clears loading.
                        String data = response.getData().toString();
                        JSONArray jsonArray = null;
                        Gson gson = null;
                        try {
                            jsonArray = new JSONArray(data);
                            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                                gson = new Gson();
                                JSONObject objectInArray = jsonArray.getJSONObject(i);
                                DesignWiseJobslipModel designWiseJobslipModel = gson.fromJson(objectInArray.toString(), DesignWiseJobslipModel.class);
                                // The receive and sent lists are replaced by the results of
                                // prepareRecieveList and prepareSentList before the model is
                                // added.
                                if (designWiseJobslipModel.getRecievelist() != null) {
                                    ArrayList<RecieveJobslipModel> recieveJobslipModels = JobSlipPreviewKt.prepareRecieveList(designWiseJobslipModel.getRecievelist());
                                    designWiseJobslipModel.setRecievelist(recieveJobslipModels);
                                }
                                if (designWiseJobslipModel.getSentList() != null) {
                                    ArrayList<SentJobslipModel> sentJobslipModels = JobSlipPreviewKt.prepareSentList(designWiseJobslipModel.getSentList());
                                    designWiseJobslipModel.setSentList(sentJobslipModels);
                                }
                                productPendingDataModelArrayList.add(designWiseJobslipModel);
                            }

                            // First success: the adapter wraps jobslipList itself and registers
                            // this fragment for load-more; a response without page info ends
                            // paging at once.
                            if (adapter == null) {
                                jobslipList.addAll(productPendingDataModelArrayList);
                                adapter = new DesignWiseJobslipAdapter2(getActivity(), jobslipList, isReceived());
                                mRecyclerView.setAdapter(adapter);
                                adapter.setEnableLoadMore(true);
                                adapter.setOnLoadMoreListener(DailyJobslipDetailFragment.this, mRecyclerView);
                                if (DailyJobslipDetailFragment.this.baseResponse != null && !DailyJobslipDetailFragment.this.baseResponse.hasPage()) {
                                    stopLoadMore();
                                } else {
                                    adapter.loadMoreComplete();
                                }
                            } else {
                                // A full load replaces both the adapter data and jobslipList; a
                                // page load only appends through addData.
                                if (showProgressView) {
                                    adapter.getData().clear();
                                    jobslipList.clear();
                                    jobslipList.addAll(productPendingDataModelArrayList);
                                    adapter.setNewData(productPendingDataModelArrayList);
                                } else {
                                    adapter.addData((Collection) productPendingDataModelArrayList);
                                }
                                // A next page of 0 marks the last page; for example, a second page
                                // that reports nextPage 0 calls stopLoadMore, and later scrolling
                                // requests nothing.
                                if (DailyJobslipDetailFragment.this.baseResponse != null && DailyJobslipDetailFragment.this.baseResponse.hasPage() && DailyJobslipDetailFragment.this.baseResponse.getPage().getNextPage() == 0) {
                                    stopLoadMore();
                                } else {
                                    adapter.loadMoreComplete();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Cleared after parsing, even when parsing failed, so later load-more requests
                    // are not blocked.
                    loading = false;

                    if (!StringUtils.isEmpty(DailyJobslipDetailFragment.this.searchText)) {
                        String noResultsString = getString(R.string.no_job_slip_found);
                        String noResultsDescString = "";
                        String retryString = getString(R.string.try_again);
                        showEmptyState(noResultsString, noResultsDescString, R.drawable.ic_blank_state_jobslips, retryString);
                    } else {
                        String noResultsString = getString(R.string.no_job_slip_found);
                        String noResultsDescString = "";
                        String retryString = getString(R.string.try_again);
                        showEmptyState(noResultsString, noResultsDescString, R.drawable.ic_blank_state_jobslips, retryString);
                    }
                    progress.setVisibility(View.GONE);

                    // An empty result, for example zero rows on the first load, shows the layout
                    // with the no_job_slip_found text set earlier.
                    lnrError.setVisibility(jobslipList.size() > 0 ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 34 comes from the item click; an OK result means the details screen asks for a full
        // reload with the same search.
        if (resultCode == Activity.RESULT_OK && requestCode == 34) {
            loadJobslips(searchText, null, null, true);
        }
    }

    /**
     * Show empty state.
     *
     * @param error       the error
     * @param errorMesg   the error mesg
     * @param icon        the icon
     * @param buttonTitle the button title
     */
    public final void showEmptyState(String error, String errorMesg, int icon, String buttonTitle) {
        // Sets only the texts, icon and button title; the callers decide whether the layout is
        // visible.
        txtError.setText(error);
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        txtErrorMsg.setText(errorMesg);
        btnRetry.setText(buttonTitle);
    }

    /**
     * Maps view ids to views found under getView(); onDestroyView clears it so that views from an
     * old hierarchy are not returned.
     */
    private HashMap viewCache;

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Returns the cached view or looks it up under getView(); returns null when there is no view,
     * and an id that was not found is looked up again on the next call.
     */
    public View findCachedViewById(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(i);
        if (view == null) {
            view = getView();
            if (view == null) return null;
            view = view.findViewById(i);
            viewCache.put(i, view);
        }

        return view;
    }

}
