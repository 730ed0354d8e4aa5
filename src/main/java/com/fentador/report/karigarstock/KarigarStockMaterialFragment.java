/*
 * Shows one karigar's stock of materials as a paged, searchable list with pull-to-refresh.
 * onCreateView binds the views and calls initViews, which reads the KarigarModel from the host
 * activity's intent and starts the first load. Every load goes through loadMaterialDetail: it
 * queues a tagged API call, and its callback parses the JSON rows into StockDesignModel objects
 * and then builds the adapter, replaces its rows or appends a page. mLastResponse carries the
 * paging cursor for the next onLoadMoreRequested, and mIsLoading stops a page request from
 * starting while another is in flight. Taps on a row open either the job slip list or an image
 * slider.
 */
package com.fentador.report.karigarstock;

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
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.jobslip.preview.JobSlipListActivity;
import com.fentador.logging.Logger;
import com.fentador.model.ImageModel;
import com.fentador.model.KarigarModel;
import com.fentador.model.StockDesignModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;

public class KarigarStockMaterialFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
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
     * Created on the first successful response and reused afterwards; it stays null until then,
     * which the load paths check.
     */
    private StockDesignAdapter mAdapter;
    /**
     * Query sent with every request; loadMaterialDetail overwrites it, and refresh, retry and
     * paging reuse it.
     */
    String mSearchText = "";
    /**
     * Latest successful response; its page data supplies the next page number and the timestamp
     * sent along with it.
     */
    private BaseResponse mLastResponse;
    /**
     * True from the moment a request is queued until its callback finishes, on the error path as
     * well.
     */
    private boolean mIsLoading;
    /**
     * Rows received so far; its size decides whether a failed request keeps the list on screen or
     * shows the error panel.
     */
    private ArrayList<StockDesignModel> mStockDesigns;
    /**
     * Read from the host activity's intent in initViews; its org id goes with each request and
     * with the job slip list intent.
     */
    private KarigarModel mKarigar;

    /**
     * Must run after the views are bound, as onCreateView does, because every view field it
     * touches is set by the binding.
     */
    private void initViews() {
        mStockDesigns = new ArrayList<>();
        lnrBtm.setVisibility(View.GONE);
        btnReadypackage.setVisibility(View.GONE);
        btnAdd.setVisibility(View.GONE);
        // The KarigarModel arrives under the key extra_date, and later requests read its org id
        // directly, so the host activity has to supply it.
        mKarigar = (KarigarModel) getActivity().getIntent().getSerializableExtra("extra_date");

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);

        // The spinner shows at once because the first load starts at the end of this method;
        // onRefresh also reads this visibility to tell that a load is running.
        progress.setVisibility(View.VISIBLE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_material_blank_state, 0, 0);
        // Only the error panel's text, icon and retry button are prepared here; the panel's
        // visibility is decided once a response arrives.
        showErrorState(getString(R.string.no_material_found), "", R.drawable.ic_material_blank_state, "");

        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                switch (view.getId()) {
                    case R.id.lnr_dtls:
                    case R.id.txt_dtls:
                        Intent intent = new Intent(getActivity(), JobSlipListActivity.class);
                        intent.putExtra("extra_id", mKarigar.getKarigarOrgId());
                        intent.putExtra("extra_item_type_id", 1);
                        intent.putExtra("extra_design_id", ((StockDesignModel) adapter.getData().get(position)).getMaterialId());
                        intent.putExtra("extra_title", ((StockDesignModel) adapter.getData().get(position)).getMaterialName());
                        startActivityForResult(intent, 21);
                        break;
                    case R.id.img_design:
                        Intent intentImgPreview = new Intent(getActivity(), ImageSliderActivity.class);
                        intentImgPreview.putExtra("extra_data", ((StockDesignModel) adapter.getData().get(position)).getImgList());
                        intentImgPreview.putExtra("extra_job_no", true);
                        startActivity(intentImgPreview);
                        break;
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        // First page: no page number or timestamp, and true marks the result as a full replacement
        // of the list.
        loadMaterialDetail(mSearchText, null, null, true);
    }

    /**
     * Tells the adapter there is nothing more to load and turns paging off, so the list stops
     * asking; before the adapter exists it does nothing.
     */
    private void disableLoadMore() {
        if (mAdapter != null) {
            mAdapter.loadMoreEnd();
            mAdapter.setEnableLoadMore(false);
        }
    }

    /**
     * Shows the no-connectivity message with a retry button; the list underneath is left as it is.
     */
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
        // Fetches the next page only when no request is running and the last response says another
        // page exists. The stored datetime is sent again together with the next page number.
        if (!mIsLoading && mLastResponse != null && mLastResponse.hasPage() && mLastResponse.getPage().hasNextPage()) {
            loadMaterialDetail(mSearchText, mLastResponse.getPage().getNextPage(), mLastResponse.getPage().getDatetime(), false);
        } else {
            // Otherwise paging is shut off, which also covers a load-more call that arrives before
            // any response has been stored.
            disableLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        // A visible spinner means a load is already running, so the swipe is cancelled instead of
        // starting a second request.
        if (progress.getVisibility() == View.VISIBLE) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        progress.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        loadMaterialDetail(mSearchText, null, null, true);
    }

    /**
     * Bound to the retry button; restarts from the first page with the current query.
     */
    public void onRetryClick(View view) {
        loadMaterialDetail(mSearchText, null, null, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tag must match the one used in loadMaterialDetail for this cancel to reach that
        // request.
        ApiClient.cancel("karigar_stock_material_detail");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_material, container, false);
        ButterKnife.bind(this, view);


        initViews();


        return view;
    }

    /**
     * Starts one request for the given query and page. page and dateTime are null for the first
     * page, and b set to true means the result replaces the list instead of being appended.
     */
    public void loadMaterialDetail(String qeury, Long page, Long dateTime, boolean b) {
        // A detached fragment has no activity to check connectivity against or to start the call
        // with, so the call is dropped.
        if (getActivity() == null) {
            return;
        }
        mSearchText = qeury;

        // Offline: stops both spinners, keeps the list visible and shows the no-connectivity panel
        // without sending anything; mIsLoading is left unchanged.
        if (!StringUtils.isNetworkAvailable(getActivity())) {
            mSwipeRefreshLayout.setRefreshing(false);
            progress.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            showNoConnectivity();
            return;
        }

        // During a full reload, paging is switched off so that a scroll cannot ask for the next
        // page of the old result.
        if (mAdapter != null && b)
            mAdapter.setEnableLoadMore(false);
        mIsLoading = true;
        ApiClient.enqueue("karigar_stock_material_detail", JobCardApplication.getApiClient().getKarigarStockMaterialDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), mKarigar.getKarigarOrgId(), qeury, page, dateTime), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse e, BaseResponse response) {
                // The response may land after the fragment is detached, and then nothing is
                // touched.
                if (getActivity() == null) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                progress.setVisibility(View.GONE);

                // On failure, existing rows stay visible and paging stays off; with no rows, the
                // blank-state icon and a retry button are shown.
                if (e != null) {
                    mIsLoading = false;


                    if (mAdapter != null) {
                        mAdapter.setEnableLoadMore(false);
                    }
                    if (mStockDesigns.size() > 0) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        return;
                    }
                    txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_material_blank_state, 0, 0);
                    btnRetry.setText(getString(R.string.try_again));
                    btnRetry.setVisibility(View.VISIBLE);
                    lnrError.setVisibility(View.VISIBLE);

                    return;
                }
                mRecyclerView.setVisibility(View.VISIBLE);
                lnrError.setVisibility(View.GONE);
                // Resets the error texts and hides the retry button before the outcome below
                // decides whether the panel shows.
                showErrorState(getString(R.string.no_material_found), "", R.drawable.ic_material_blank_state, "");
                // Stored before parsing so that the paging decisions below, and the next
                // onLoadMoreRequested, use this response.
                mLastResponse = response;
                ArrayList<StockDesignModel> stockDesignList = new ArrayList<>();
                if (response != null && response.getData() != null) {
                    Logger.logErrorTrace(response.toString());
                    try {
                        // The data is serialised back to text, parsed as a JSON array, and each
                        // element is mapped to a StockDesignModel by Gson.
                        JSONArray jsonArray = new JSONArray(response.getData().toString());
                        for (int index = 0; index < jsonArray.length(); index++) {
                            Gson gson = new Gson();
                            StockDesignModel stockDesignModel = gson.fromJson(jsonArray.getJSONObject(index).toString(), StockDesignModel.class);
                            // A row with an image name gets a one-item image list, which the
                            // img_design click passes to the slider.
                            if (!StringUtils.isEmpty(stockDesignModel.getImageName())) {
                                ArrayList<ImageModel> arrayList = new ArrayList<>();
                                ImageModel model = new ImageModel();
                                model.setImageName(stockDesignModel.getImageName());
                                arrayList.add(model);
                                stockDesignModel.setImgList(arrayList);

                            }
                            stockDesignList.add(stockDesignModel);
                        }
                        // First result: the adapter is created over mStockDesigns and hooked up
                        // for paging, and a response without page info ends paging at once.
                        if (mAdapter == null) {
                            mStockDesigns.addAll(stockDesignList);
                            mAdapter = new StockDesignAdapter(getActivity(), mStockDesigns);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.setOnLoadMoreListener(KarigarStockMaterialFragment.this, mRecyclerView);
                            mAdapter.setEnableLoadMore(true);
                            if (mLastResponse == null || !mLastResponse.hasPage()) {
                                disableLoadMore();
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                        } else {
                            // Later results: b set to true replaces the rows with this page, and b
                            // set to false appends the page to what the adapter holds.
                            if (b) {
                                mAdapter.getData().clear();
                                mStockDesigns.clear();
                                mStockDesigns.addAll(stockDesignList);
                                mAdapter.setNewData(stockDesignList);

                            } else {
                                // appends the next page
                                mAdapter.addData((Collection<StockDesignModel>) stockDesignList);
                            }
                            // Paging stays open when there is no page info or the next page number
                            // is non-zero, and a next page of 0 ends it. For example, nextPage 3
                            // calls loadMoreComplete, while nextPage 0 calls disableLoadMore.
                            if (mLastResponse == null || !mLastResponse.hasPage() || mLastResponse.getPage().getNextPage() != 0) {
                                mAdapter.loadMoreComplete();
                            } else {
                                disableLoadMore();
                            }
                        }
                        // The panel shows only when mStockDesigns is empty after this response.
                        lnrError.setVisibility(mStockDesigns.size() > 0 ? View.GONE : View.VISIBLE);
                    } catch (JSONException error) {
                        // Bad JSON leaves the list unchanged, and execution still reaches the
                        // reset of mIsLoading below.
                        error.printStackTrace();
                    }
                } else {
                    // A response with no data shows the blank-state panel.
                    txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_material_blank_state, 0, 0);
                    btnRetry.setText(getString(R.string.try_again));
                    lnrError.setVisibility(View.VISIBLE);
                }
                // Cleared last on each success path so that onLoadMoreRequested can fetch the next
                // page.
                mIsLoading = false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return from the job slip list, request code 21, reloads the first page
        // with the current query.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 21:
                    loadMaterialDetail(mSearchText, null, null, true);
                    break;
            }
        }
    }

    public void onErrorClick(View v) {

    }

    /**
     * Fills in the panel's message, its description and the icon above the text, and hides the
     * retry button. The panel's own visibility is left to the caller.
     */
    public void showErrorState(String errorMessage, String desc, final int icon, String buttonText) {
        txtError.setText(errorMessage);
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        txtErrorMsg.setText(desc);
        btnRetry.setVisibility(View.GONE);


    }
}
