/*
 * Shows a paged, pull-to-refresh list of bills for the id in the host activity's "extra_id" intent
 * extra, fetched from the material-wise bill report endpoint using the bill type from the fragment
 * arguments. loadBills handles every fetch. The first load, swipe refresh and retry call it with
 * no page and reset set, while onLoadMoreRequested passes the next page and datetime saved in
 * lastResponse. Each response is parsed into BillModel objects, which then create the adapter,
 * replace its rows or append a page. The bills list kept here must stay aligned with the adapter
 * rows because item clicks index into it. The progress bar doubles as an in-flight flag for
 * refresh, and the error panel shows whenever bills ends up empty.
 */
package com.fentador.report.rawmaterial;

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
import com.fentador.addbill.AddBillActivity;
import com.fentador.addbill.BillAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.logging.Logger;
import com.fentador.model.BillModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements both listener interfaces so that one instance drives the swipe-refresh gesture and
 * the adapter's load-more callbacks.
 */
public class BilledFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * View fields are package-private so BilledFragment_ViewBinding, in the same package, can
     * assign them directly when ButterKnife.bind runs in onCreateView; they are null before that.
     */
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
     * Read by onLoadMoreRequested as a guard before asking for another page; every response path
     * sets it back to false.
     */
    private boolean isLoading;

    /**
     * Read from the "TYPE" argument and sent unchanged with every page request; it stays 0 when
     * the fragment has no arguments.
     */
    private int billType;

    private BillAdapter billAdapter;

    /**
     * Latest successful response; its page info supplies the next page number and datetime for
     * load-more and decides when paging stops. Errors do not replace it, so the previous cursor
     * stays in place.
     */
    private BaseResponse lastResponse;
    /**
     * Backing list handed to BillAdapter; item clicks read from it by position, so it must hold
     * the same rows in the same order as the adapter.
     */
    private ArrayList<BillModel> bills;
    /**
     * Overwritten in setupViews with the activity's "extra_id" extra, which is null if the intent
     * lacks that extra.
     */
    private String extraId = "";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View mView = inflater.inflate(R.layout.fragment_report_material,
                container, false);
        // Binding must come before setupViews, which dereferences every bound view.
        ButterKnife.bind(this, mView);

        if (getArguments() != null) {
            billType = getArguments().getInt("TYPE");
        }

        setupViews();
        return mView;
    }

    private void setupViews() {
        // The add button, bottom bar and ready-package button are hidden on this screen.
        btnAdd.setVisibility(View.GONE);
        lnrBtm.setVisibility(View.GONE);
        btnReadypackage.setVisibility(View.GONE);
        extraId = getActivity().getIntent().getStringExtra("extra_id");

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.red, R.color.black, R.color.red);

        progress.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // setPadding takes raw pixels, so the 16 px top gap is not scaled by screen density.
        mRecyclerView.setPadding(0, 16, 0, 0);

        txtError.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.ic_add_bill_blank_state, 0, 0);

        bills = new ArrayList<>();
        // First page: no page number, no datetime, reset true.
        loadBills(null, null, true);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions at or past the data size, such as the load-more footer row, are
                // ignored so bills.get cannot go out of range.
                if (position < adapter.getData().size()) {
                    Intent intent = new Intent(getActivity(), AddBillActivity.class);
                    intent.putExtra("extra_bill_id", bills.get(position).getBillId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Marks the end of the list and switches paging off so no further load-more callbacks arrive;
     * it does nothing before the first page has created the adapter.
     */
    private void stopLoadMore() {
        if (billAdapter != null) {
            billAdapter.loadMoreEnd();
            billAdapter.setEnableLoadMore(false);
        }
    }

    /**
     * Reuses the error panel with a no-internet icon and text; a later error response puts the
     * blank-state icon back.
     */
    public void showNoConnectivity() {
        btnRetry.setText(getString(R.string.try_again));
        txtError.setText(getString(R.string.no_connectivity));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.ic_no_internet, 0, 0);
        lnrError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: if the last page info reports next page 3 with datetime T, this calls
        // loadBills(3, T, false) and the results are appended. With no saved response, no page
        // info or no next page, paging is shut off instead.
        if (!isLoading && lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {
            loadBills(lastResponse.getPage().getNextPage(),
                    lastResponse.getPage().getDatetime(), false);
        } else {
            stopLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        // A visible progress bar means a load is still running (it is also shown from setupViews
        // until the first response), so the pull is cancelled rather than starting a second
        // request.
        if (progress.getVisibility() == View.VISIBLE) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        // The list stays hidden until the response arrives, so the old rows are not shown during
        // the reload.
        mRecyclerView.setVisibility(View.GONE);
        loadBills(null, null, true);
    }

    /**
     * Wired to the retry button by the view binding; it always reloads from the first page.
     */
    public void onRetryClick(View view) {
        loadBills(null, null, true);
    }

    public void onErrorClick(View view) {
    }

    /**
     * Fetches one page and merges it into bills and the adapter. nextPage and datetime are null
     * for a first page, and reset true means the result replaces the list instead of extending it.
     */
    private void loadBills(Long nextPage, Long datetime, final boolean reset) {
        // The fragment may be detached when refresh or paging fires; without an activity there is
        // no context for the connectivity check or the request.
        if (getActivity() == null) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);

        // Only reset loads stop here when offline; a paging load is still enqueued.
        if (!StringUtils.isConnected(getActivity()) && reset) {
            progress.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            showNoConnectivity();
            return;
        }

        // Paging is switched off during a reset so a scroll cannot request the next page of the
        // old list while the first page is fetched again.
        if (billAdapter != null && reset) {
            billAdapter.setEnableLoadMore(false);
        }

        progress.setVisibility(View.VISIBLE);
        lnrError.setVisibility(View.GONE);

        // The request carries the device id, the stored auth token, billType, extraId and the
        // paging cursor. The callback can arrive after detachment, which is why it checks for an
        // activity first.
        ApiClient.enqueue(
                "get_material_used",
                JobCardApplication.getApiClient().getMaterialWiseBillReport(
                        AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        billType,
                        extraId,
                        nextPage, datetime),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse error, BaseResponse response) {
                        if (getActivity() == null) {
                            return;
                        }

                        mSwipeRefreshLayout.setRefreshing(false);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);

                        // On failure the existing rows are kept. If any bills are already shown
                        // the method returns silently; only an empty list gets the error panel
                        // with the server message and a retry button.
                        if (error != null) {
                            isLoading = false;
                            if (billAdapter != null) {
                                billAdapter.setEnableLoadMore(false);
                            }

                            if (bills.size() > 0) {
                                return;
                            }

                            btnRetry.setVisibility(View.VISIBLE);
                            btnRetry.setText(getString(R.string.try_again));
                            txtError.setText(error.getMessage());
                            txtError.setCompoundDrawablesWithIntrinsicBounds(0,
                                    R.drawable.ic_add_bill_blank_state, 0, 0);
                            lnrError.setVisibility(bills.size() > 0 ?
                                    View.GONE : View.VISIBLE);
                            txtErrorMsg.setText("");
                            return;
                        }

                        // Saved before parsing so the paging decisions below, and later
                        // onLoadMoreRequested calls, use this response's page info.
                        lastResponse = response;

                        ArrayList<BillModel> currBills = new ArrayList<>();
                        if (response != null && response.getData() != null) {
                            Logger.logErrorTrace(response.toString());
                            JSONArray arr = null;
                            try {
                                // The data is turned into a string, parsed as a JSONArray, and
                                // each element is mapped to a BillModel with Gson. A JSONException
                                // drops the whole page and falls through to the empty-state check
                                // below.
                                arr = new JSONArray(response.getData().toString());
                                for (int i = 0; i < arr.length(); i++) {
                                    currBills.add(new Gson().fromJson(arr.getJSONObject(i).toString(),
                                            BillModel.class));
                                }

                                // The first successful load creates the adapter over bills and
                                // registers this fragment for load-more. If the response has no
                                // page info at all, paging stops at once; otherwise the footer is
                                // reset so the next scroll can ask for more.
                                if (billAdapter == null) {
                                    bills.addAll(currBills);
                                    billAdapter = new BillAdapter(getActivity(), bills);
                                    mRecyclerView.setAdapter(billAdapter);
                                    billAdapter.setOnLoadMoreListener(BilledFragment.this, mRecyclerView);
                                    billAdapter.setEnableLoadMore(true);

                                    if (lastResponse != null && !lastResponse.hasPage()) {
                                        stopLoadMore();
                                    } else {
                                        billAdapter.loadMoreComplete();
                                    }
                                } else {
                                    // A reset empties the adapter data and bills, refills bills
                                    // with the new page and passes it to setNewData, so old rows
                                    // never mix with the new first page; otherwise the page is
                                    // appended.
                                    if (reset) {
                                        billAdapter.getData().clear();
                                        bills.clear();
                                        bills.addAll(currBills);
                                        billAdapter.setNewData(bills);
                                    } else {
                                        billAdapter.addData((Collection<BillModel>) currBills);
                                    }
                                    // A next page of 0 marks the last page. For example, next page
                                    // 0 ends paging, while next page 4 just completes this load
                                    // and waits for the next scroll.
                                    if (lastResponse != null &&
                                            lastResponse.hasPage() &&
                                            lastResponse.getPage().getNextPage() == 0) {
                                        stopLoadMore();
                                    } else {
                                        billAdapter.loadMoreComplete();
                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                        // Reached after any success, including null data or a parse error. The
                        // retry button is hidden and the empty-state text is set, but the panel
                        // only shows while bills is empty.
                        btnRetry.setVisibility(View.GONE);
                        isLoading = false;
                        txtError.setText(getString(R.string.no_bill_data));
                        lnrError.setVisibility(bills.size() > 0 ?
                                View.GONE : View.VISIBLE);
                    }
                });
    }
}
