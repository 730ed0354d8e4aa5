/*
 * Shows the job slips of one design as a paged list fetched from the "design_jobcard" API, with
 * swipe-to-refresh, load-more, printing and sharing. onCreate binds the views, then setupViews
 * reads the design id from the intent and starts the first load. loadDesignData is the one fetch
 * path: with isRetty true it shows a progress dialog and replaces the list, with false it appends
 * the next page. lastResponse keeps the paging info that onLoadMoreRequested reads, and isLoading
 * stops a second page request while one is pending. printReport asks the server for a PDF of the
 * same design and passes its URL to FileDownloader with this activity as listener, and
 * onActionResult then shares or opens the saved file.
 */
package com.fentador.report;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.adapter.JobSlipAdapter2;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobslipDetailsActivity;
import com.fentador.logging.Logger;
import com.fentador.model.JobSlipModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.FileDownloader;
import com.fentador.utils.PrefsStore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Job Card Detail Report Screen (Design Wise)
 */

public class JobCardDesignDetail extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,JobslipActionListener {

    /**
     * Filled in by JobCardDesignDetail_ViewBinding when ButterKnife.bind runs in onCreate, and set
     * back to null by its unbind.
     */
    RecyclerView mRecyclerView;
    RelativeLayout lnrMain;
    SwipeRefreshLayout mSwipeRefreshLayout;

    TextView txtError;
    ProgressBar progress;

    /**
     * Null until the first successful load creates it, which is why hideLoadMore and
     * loadDesignData check it before use.
     */
    private JobSlipAdapter2 jobSlipAdapter;
    /**
     * Backs the empty-state and error checks in the response handler; it is filled on the first
     * load and replaced on each full reload, but appended pages go through adapter.addData and are
     * not added to it here.
     */
    private ArrayList<JobSlipModel> jobSlipList;
    /**
     * Stays 0 when the intent carries no id in either form.
     */
    private int designId = 0;
    private String designName = "";
    /**
     * Latest successful response; its page info decides whether load-more fetches another page or
     * is switched off. A null response also lands here, and then load-more just hides.
     */
    private BaseResponse lastResponse;
    /**
     * Sent unchanged with both the list request and the print request.
     */
    private String designIds = "";
    /**
     * Set by toggleProgress(true) and dismissed by toggleProgress(false).
     */
    private Dialog progressDialog;
    private String downloadedFilePath = "";
    /**
     * True from the start of a request until its response is handled, including after a JSON parse
     * failure, so onLoadMoreRequested never starts an overlapping page load.
     */
    private boolean isLoading;

    /**
     * Any exception from showing or dismissing the dialog is printed and swallowed, so a dialog
     * problem never stops a load or a print.
     */
    private void toggleProgress(boolean isProgress) {
        try {
            if (isProgress) {
                progressDialog = StringUtils.showProgressDialog(JobCardDesignDetail.this, false);
            } else {
                StringUtils.dismissProgressDialog(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after the views are bound, since it uses mSwipeRefreshLayout and mRecyclerView and
     * starts the first load.
     */
    private void setupViews() {
        jobSlipList = new ArrayList<>();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        jobSlipList = new ArrayList<>();
        designId = getIntent().getIntExtra("extra_design_id", 0);
        // Integer.parseInt throws NumberFormatException for text that is not a whole number, and
        // nothing here catches it.
        if (getIntent().getStringExtra("extra_design_id") != null) designId = Integer.parseInt(getIntent().getStringExtra("extra_design_id")); // its callers hand the id as text
        designName = getIntent().getStringExtra("extra_design");
        // Replaces the generic title set in onCreate with the design's name.
        setTitleText(designName);
        mRecyclerView.setNestedScrollingEnabled(false);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,R.color.red,R.color.black,R.color.red);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        designIds = "1,2,3,4";
        // A full load: it checks the network, shows the progress dialog and treats the result as
        // the whole list.
        loadDesignData(null,null,true);
        // Only taps on txt_job_no react. Position i indexes the list returned by
        // jobSlipAdapter.getData(). Request code 35 is matched in onActivityResult.
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                super.onItemChildClick(adapter,view,i);
                switch (view.getId()){
                    case R.id.txt_job_no:
                        Intent intent = new Intent(JobCardDesignDetail.this, JobslipDetailsActivity.class);
                        intent.putExtra("extra_master_id", jobSlipAdapter.getData().get(i).getJobslipMasterId());
                        startActivityForResult(intent, 35);
                        break;
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int i) {

            }
        });
    }

    /**
     * Marks load-more as finished and switches it off; it does nothing before the adapter exists.
     */
    private void hideLoadMore() {
        if (jobSlipAdapter != null) {
            jobSlipAdapter.loadMoreEnd();
            jobSlipAdapter.setEnableLoadMore(false);
        }
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    /**
     * Shares straight away as an app print (type 0), without the print options sheet.
     */
    @Override
    public void onShareClick() {
        super.onShareClick();
        printReport(true,0);
    }

    /**
     * Shows the download error snackbar when the download is cancelled.
     */
    @Override
    public void onCancel2() {
        AppUtils.showSnackbar(JobCardDesignDetail.this, lnrMain, getString(R.string.download_error),
                "", 1, null, false);
    }

    /**
     * The sheet's print entry maps to type 0 and web print to type 1, and both pass isShare on
     * unchanged; the toolbar print icon opens it with isShare false.
     */
    void showPrintOptions(final boolean isShare){
        final BottomSheetDialog metrialDialog  = new BottomSheetDialog(this);
        View view2 = JobCardDesignDetail.this.getLayoutInflater().inflate(R.layout.print_bottom_sheet, null);
        TextView txt_print_ = (TextView) view2.findViewById(R.id.txt_print);
        TextView txt_web_print_ = (TextView) view2.findViewById(R.id.txt_web_print);
        metrialDialog.setContentView((View)view2);
        txt_print_.setOnClickListener(view -> {
            metrialDialog.dismiss();
            printReport(isShare, 0);
        });
        txt_web_print_.setOnClickListener(view -> {
            metrialDialog.dismiss();
            printReport(isShare, 1);
        });
        metrialDialog.show();
    }

    /**
     * Fetches only when no load is pending and the last page reports a next page. For example, if
     * lastResponse says next page 3, page 3 is requested with that page's datetime and appended;
     * otherwise load-more is ended.
     */
    @Override
    public void onLoadMoreRequested() {
        if (!isLoading && lastResponse != null && lastResponse.hasPage() &&
                lastResponse.getPage().hasNextPage()) {
            loadDesignData(lastResponse.getPage().getNextPage(),lastResponse.getPage().getDatetime(),false);
        } else {
            hideLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        // While the ProgressBar is visible the pull gesture is cancelled; otherwise the list is
        // hidden and fully reloaded.
        if (progress.getVisibility() == View.VISIBLE) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            loadDesignData(null,null,true);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a detail screen opened with code 35 that returns RESULT_OK triggers a full reload;
        // other results leave the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 35:
                    loadDesignData(null,null,true);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design_wise_stock_report);
        // Binding comes before everything else because the later setup calls and the first load
        // use the bound fields.
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.designwise_jobcard));
        setBackArrowIcon();
        setRightMenuIcon(R.drawable.ic_print_black_24dp);
        // Share starts visible and is hidden in the response handler when a load leaves the list
        // empty.
        setShareVisible(true);
        bindErrorViews();
        setupViews();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 25 is handled; a grant does nothing more, so the user taps print
        // again, and a denial only shows a snackbar.
        if (requestCode == 25) {
            if ((grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // All permissions granted.
            } else {
                AppUtils.showSnackbar(JobCardDesignDetail.this, lnrMain, getString(R.string.storage_permission), "", 1, null, false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Below API 23, or once write permission is held, the FentadorPdf folder under external
        // storage is deleted on every resume.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        File file = new File(Environment.getExternalStorageDirectory() + "/FentadorPdf");
        AppUtils.deleteRecursively(file);
    }

    /**
     * Opens the print options for printing, not sharing.
     */
    @Override
    public void onRightMenuClick(View view) {
        showPrintOptions(false);
    }

    /**
     * isRetty true means a full load that replaces the rows, false means the next page appended to
     * them; nextpage and datetime are null for a full load and come from lastResponse's page for a
     * page load.
     */
    private void loadDesignData(Long nextpage,Long datetime,boolean isRetty) {
        // Only full loads need a network check; a page load goes ahead regardless and reports any
        // failure through the error branch below.
        if (StringUtils.isNetworkAvailable(this) || !isRetty) {
            if (jobSlipAdapter != null && isRetty)
                jobSlipAdapter.setEnableLoadMore(false);
            isLoading = true;
            // Prepares the design-report empty state and retry label before the request, while
            // errorLayout's visibility is settled only once the response arrives.
            showErrorState(getString(R.string.no_report_found_for_design),"",R.drawable.ic_design_wise_jobcard_report_blank_state,getString(R.string.retry));
            // The dialog shows only for full loads; page loads rely on the adapter's own load-more
            // indicator.
            toggleProgress(isRetty);
            ApiClient.enqueue("design_jobcard", JobCardApplication.getApiClient().getDesignWiseStockDetail(AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"),
                    designId, designIds,nextpage,datetime), new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse e, BaseResponse response) {
                    // Every response, failed or not, closes the dialog and stops the refresh
                    // spinner.
                    toggleProgress(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (e != null) {
                        isLoading = false;
                        if (jobSlipAdapter != null)
                            jobSlipAdapter.setEnableLoadMore(false);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // When rows are already on screen, a failure keeps them and shows no error
                        // state.
                        if(jobSlipList.size()>0)
                            return;
                        retryButton.setVisibility(View.VISIBLE);
                        txtError.setText(e.getMessage());
                        errorMessageText.setText("");
                        // The early return above means the list is empty here, so the error layout
                        // is always shown.
                        errorLayout.setVisibility(jobSlipList.size() > 0 ? View.GONE : View.VISIBLE);
                    } else {
                        errorLayout.setVisibility(View.GONE);
                        retryButton.setVisibility(View.GONE);
                        lastResponse = response;
                        mRecyclerView.setVisibility(View.VISIBLE);
                        ArrayList<JobSlipModel> list = new ArrayList<>();
                        if (response != null && response.getData() != null) {
                            Logger.logInfo(response.toString());
                            try {
                                // The data is parsed again from its string form as a JSON array
                                // and each element is mapped to a JobSlipModel with Gson. Data
                                // that is not an array throws JSONException, which is caught
                                // below, and the rows stay as they were.
                                JSONArray mData = new JSONArray(response.getData().toString());
                                for (int i = 0; i < mData.length(); i++) {
                                    JobSlipModel item = new Gson().fromJson(mData.getJSONObject(i).toString(), JobSlipModel.class);
                                    list.add(item);
                                }
                                // On the first success the adapter is built on jobSlipList and
                                // registered for load-more. A response with no page info counts as
                                // a single page, so load-more ends at once.
                                if (jobSlipAdapter == null) {
                                    jobSlipList.addAll(list);
                                    jobSlipAdapter = new JobSlipAdapter2(JobCardDesignDetail.this, jobSlipList);
                                    mRecyclerView.setAdapter(jobSlipAdapter);
                                    jobSlipAdapter.setOnLoadMoreListener(JobCardDesignDetail.this, mRecyclerView);
                                    jobSlipAdapter.setEnableLoadMore(true);
                                    if (lastResponse != null && !lastResponse.hasPage()) {
                                        hideLoadMore();
                                    } else {
                                        jobSlipAdapter.loadMoreComplete();
                                    }
                                } else {
                                    // A full reload empties both the adapter data and jobSlipList
                                    // before showing the new rows, while a page load only appends.
                                    if (isRetty) {
                                        jobSlipAdapter.getData().clear();
                                        jobSlipList.clear();
                                        jobSlipList.addAll(list);
                                        jobSlipAdapter.setNewData(list);
                                    } else {
                                        jobSlipAdapter.addData((Collection<JobSlipModel>) list);
                                    }
                                    // Here the end is marked by page info whose next page is 0.
                                    // For example, nextPage 0 ends load-more, while nextPage 4
                                    // calls loadMoreComplete so the next scroll to the bottom asks
                                    // for page 4.
                                    if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().getNextPage() == 0) {
                                        hideLoadMore();
                                    } else {
                                        jobSlipAdapter.loadMoreComplete();
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                        isLoading = false;

                        // An empty result collapses the right menu and hides share, since there is
                        // nothing to print or share.
                        if (jobSlipList.size() == 0) {
                            collapseRightMenu();
                            setShareVisible(false);
                        }
                        errorLayout.setVisibility(jobSlipList.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                }
            });
        } else {
            // With no network, a full load shows the no-connectivity state in place of a request.
            mRecyclerView.setVisibility(View.VISIBLE);
            showNoConnectivity();
        }
    }

    private void printReport(final boolean share,final int type) {
        // If checkStoragePermission returns false, nothing else happens in this call.
        if (checkStoragePermission()) {
            if (StringUtils.isNetworkAvailable(JobCardDesignDetail.this)) {
                toggleProgress(true);
                JsonObject params = new JsonObject();
                // type 0 asks for an app print and type 1 for a web print. The next argument is
                // "0" when sharing and "1" when printing, so the toolbar share sends type 0 with
                // "0".
                params.addProperty("is_web_print", type);
                ApiClient.enqueue("print-jobcard", JobCardApplication.getApiClient().printDesingWiseJobcard(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        designId, designIds, share ? "0" : "1",params), new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse e, BaseResponse response) {
                        toggleProgress(false);
                        if (e != null) {
                            AppUtils.showSnackbar(JobCardDesignDetail.this, lnrMain, e.getMessage(), "", 1, null, false);
                        } else {
                            if (response != null && response.getData() != null) {
                                Logger.logInfo(response.toString());
                                try {
                                    JSONObject mRoot = new JSONObject(response.getData().toString());
                                    // A web print that answers with a message shows it as a
                                    // success snackbar and downloads nothing. Otherwise a
                                    // non-empty fileUrl is downloaded, and any other reply shows
                                    // the generic error.
                                    if (type == 1 && mRoot.has("message")) {
                                        AppUtils.showSnackbar(JobCardDesignDetail.this, lnrMain," "+ mRoot.optString("message"), "", 2, null, false);
                                    } else if (mRoot.has("fileUrl") && !StringUtils.isEmpty(mRoot.optString("fileUrl"))) {
                                        new FileDownloader(JobCardDesignDetail.this,
                                                mRoot.optString("fileUrl"), JobCardDesignDetail.this, share);
                                    } else {
                                        AppUtils.showSnackbar(JobCardDesignDetail.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                AppUtils.showSnackbar(JobCardDesignDetail.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                            }
                        }
                    }
                });
            } else {
                AppUtils.showSnackbar(JobCardDesignDetail.this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            }
        }
    }

    @Override
    public void onActionResult(String mResponse, boolean isShare) {
        // Keeps the saved PDF's path, then shares it when the download was for sharing, or
        // confirms and opens it when it was for printing.
        downloadedFilePath = mResponse;
        if (isShare) {
            AppUtils.sharePdf(JobCardDesignDetail.this, downloadedFilePath, "Design-Wise Jobcard Report");
        } else {
            AppUtils.showSnackbar(JobCardDesignDetail.this, lnrMain, getString(R.string.download_successfully),
                    "", 2, null, false);
            AppUtils.openPdf(JobCardDesignDetail.this, mResponse);
        }
    }
}
