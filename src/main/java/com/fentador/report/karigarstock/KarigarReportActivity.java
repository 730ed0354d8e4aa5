/*
 * Shows each karigar's current stock as a paged, searchable list, with an overall stock summary
 * above it, and lets the user select karigars, print or download a stock report, and call a
 * karigar. Loading is chained: loadOverallStock fetches and binds the summary, and only on success
 * starts loadKarigarStock for the first page. Search input and load-more requests both feed
 * loadKarigarStock. Search goes through a 600 ms timer, and load-more passes the next page number
 * and datetime from lastResponse. Selected models live in selectedKarigars and are written back
 * into each freshly loaded page, so the checks survive refresh, search and paging. printReport
 * sends the selected ids, or none when printing all, and then downloads the returned file or shows
 * the server's message.
 */
package com.fentador.report.karigarstock;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.TextView;
import com.digi.StringUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fentador.JobCardApplication;
import com.fentador.R;
import com.fentador.BaseToolbarActivity;
import com.fentador.OnDismissListener;
import com.fentador.OnItemDeleteListener;
import com.fentador.OnSelectionListener;
import com.fentador.adapter.KarigarAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.KarigarJobTypeReportRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.KarigarModel;
import com.fentador.model.MaterialDataModel;
import com.fentador.search.SearchBox;
import com.fentador.utils.AppUtils;
import com.fentador.utils.FileDownloader;
import com.fentador.utils.PrefsStore;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for pull-to-refresh, load-more, print option selection, download
 * results and the permission dialog callback, so most of the flow is driven through the overridden
 * callbacks below.
 */
public class KarigarReportActivity extends BaseToolbarActivity implements SwipeRefreshLayout.OnRefreshListener, JobslipActionListener, OnDismissListener, OnItemDeleteListener, BaseQuickAdapter.RequestLoadMoreListener, OnSelectionListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.txt_error)
    TextView txtError;
    @BindView(R.id.rv_material_data)
    RecyclerView rvMaterialData;
    @BindView(R.id.rv_pcs_data)
    RecyclerView rvPcsData;
    @BindView(R.id.txt_pcs_values)
    TextView txtPcsValues;
    @BindView(R.id.txt_material_divider)
    TextView txtMaterialDivider;
    @BindView(R.id.txt_material_values)
    TextView txtMaterialValues;
    @BindView(R.id.txt_pcs_divider)
    TextView txtPcsDivider;
    @BindView(R.id.lnr_material)
    LinearLayout lnrMaterial;
    @BindView(R.id.lnr_pcs)
    LinearLayout lnrPcs;
    @BindView(R.id.lnr_overall_stock)
    LinearLayout lnrOverallStock;
    @BindView(R.id.txt_overall_stock)
    TextView txtOverallStock;

    @BindView(R.id.btn_print_all)
    Button btnPrintAll;
    @BindView(R.id.search_box)
    SearchBox searchbox;
    @BindView(R.id.txt_lnr_search)
    LinearLayout lnr_search;
    @BindView(R.id.img_stock_line)
    AppCompatImageView imgStockLine;
    @BindView(R.id.lnr_main)
    RelativeLayout lnrMain;
    /**
     * Last search term seen by onSearchTextChanged, compared case-insensitively to skip repeated
     * input; it is also the term used for refreshes and load-more pages.
     */
    private String searchQuery = "";
    /**
     * Replaced by a new Timer on every scheduleSearch, because a cancelled java.util.Timer cannot
     * accept new tasks.
     */
    private Timer searchTimer = new Timer();
    /**
     * Holds the query while it waits in the timer and is set back to null when the task runs.
     * onStart reschedules it if onStop cancelled the timer first.
     */
    private String pendingSearch;
    KarigarAdapter adapter;
    /**
     * Backing list of the loaded karigars; it is the list handed to the adapter and is used for
     * the empty-state checks and for call positions.
     */
    private ArrayList<KarigarModel> karigarList;
    /**
     * Latest successful list response; its page info decides whether load-more continues and
     * supplies the next page number and datetime.
     */
    private BaseResponse lastResponse;
    /**
     * True from the moment a list request is sent until its callback finishes, so overlapping
     * load-more pages are not requested.
     */
    private boolean isLoading;
    private Dialog progressDialog;

    /**
     * Turned on by a long press and off by back, refresh or clearSelection. While it is on, a tap
     * toggles an item's check instead of opening details.
     */
    private boolean isSelectionMode = false;
    /**
     * Checked models in the order they were checked, matched to list items by karigar org id
     * ignoring case; printReport reads it to build the id list.
     */
    private List<KarigarModel> selectedKarigars = new ArrayList<>();
    /**
     * Adapter position of the last tapped phone icon, kept so the call can be placed once
     * CALL_PHONE is granted; -1 means none.
     */
    private int selectedPosition = -1;

    /**
     * Shows a blocking progress dialog or dismisses the one stored in progressDialog. Any
     * exception thrown while doing so is caught and ignored.
     */
    private void showProgress(boolean loading) {
        try {
            if (loading) {
                progressDialog = StringUtils.showProgressDialog(KarigarReportActivity.this, false);
            } else {
                StringUtils.dismissProgressDialog(progressDialog);
            }
        } catch (Exception err) {
        }
    }

    /**
     * Fills the overall summary from one model by building HTML strings of the form "name: value |
     * name: value", using piece names for pieces and unit names for materials. A value that
     * formats to empty prints as "-". For example, two pieces A=3 and B=0.5 give "A: 3.00 | B:
     * 0.50", assuming formatDecimalTwo pads to two places.
     */
    private void bindStockValues(KarigarModel model) {
        StringBuilder builder;
        builder = new StringBuilder();
        // The separator is added after every entry except the last, so three entries produce
        // exactly two " | " marks.
        for (int i = 0; i < model.getPcsList().size(); i++) {
            MaterialDataModel materialDataModel = model.getPcsList().get(i);
            builder.append("<font color='#707a85'>" + materialDataModel.getPieceName() + ": </font>");
            builder.append("<font color='#112134'> <b>" + (StringUtils.isEmpty(AppUtils.formatDecimalTwo(materialDataModel.getCurrentStock())) ? "-" : AppUtils.formatDecimalTwo(materialDataModel.getCurrentStock())) + "</b> </font>");
            if (model.getPcsList().size() != (i + 1)) {
                builder.append("<font color='#707a85'> |  </font>");
            }
        }
        // A section with no entries is hidden together with its container row.
        txtPcsValues.setVisibility(model.getPcsList().size() > 0 ? View.VISIBLE : View.GONE);
        lnrPcs.setVisibility(model.getPcsList().size() > 0 ? View.VISIBLE : View.GONE);
        txtPcsValues.setText(Html.fromHtml(builder.toString()));

        builder = new StringBuilder();
        for (int i = 0; i < model.getMaterialList().size(); i++) {
            MaterialDataModel materialDataModel = model.getMaterialList().get(i);
            builder.append("<font color='#707a85'>" + materialDataModel.getUnitName() + ": </font>");
            builder.append("<font color='#112134'> <b>" + (StringUtils.isEmpty(AppUtils.formatDecimalTwo(materialDataModel.getCurrentStock())) ? "-" : AppUtils.formatDecimalTwo(materialDataModel.getCurrentStock())) + "</b> </font>");
            if (model.getMaterialList().size() != (i + 1)) {
                builder.append("<font color='#707a85'> |  </font>");
            }
        }
        txtMaterialValues.setVisibility(model.getMaterialList().size() > 0 ? View.VISIBLE : View.GONE);
        lnrMaterial.setVisibility(model.getMaterialList().size() > 0 ? View.VISIBLE : View.GONE);
        txtMaterialValues.setText(Html.fromHtml(builder.toString()));

        // The overall title and row stay visible only while at least one of the two sections is
        // visible, so a model with no pieces and no materials hides the whole summary.
        txtOverallStock.setVisibility((lnrPcs.getVisibility() == View.VISIBLE || lnrMaterial.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
        lnrOverallStock.setVisibility((lnrPcs.getVisibility() == View.VISIBLE || lnrMaterial.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
    }

    /**
     * Views must be bound by ButterKnife and the base class helpers before initViews runs, because
     * initViews uses the bound RecyclerView, SwipeRefreshLayout and button, and starts the first
     * network load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_karigar_wise_report);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.karigar_wise_stock_report));
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
        setBackArrowIcon();
        bindErrorViews();
        initViews();
        bindSearchViews();
        setShareIcon(R.drawable.ic_print_black_24dp);
        setShareVisible(true);
    }

    private void initViews() {

        karigarList = new ArrayList<>();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Starts the chained summary-then-list load. The adapter is created later, in the first
        // successful list response.
        loadOverallStock();

        // Tapping the phone icon remembers the position so the call can be placed after the
        // permission result. Handler onItemLongClick turns selection mode on before handling the click; onSimpleItemClick
        // handles it in the current mode.
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter itemAdapter, View view, int position) {
                super.onItemChildClick(itemAdapter, view, position);
                if (view.getId() == R.id.img_karigar_phone) {
                    selectedPosition = position;
                    checkCallPermission(position);
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter itemAdapter, View view, int position) {
                isSelectionMode = true;
                handleItemClick(itemAdapter, view, position);
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter itemAdapter, View view, int position) {
                handleItemClick(itemAdapter, view, position);
            }
        });
        // Print All and the toolbar print icon both check key_pdf_options: a value of 1 opens the
        // paper-setup chooser, and any other value opens the bottom sheet, with prices shown
        // unless key_pdf_print_options is 1.
        btnPrintAll.setVisibility(View.VISIBLE);
        btnPrintAll.setText(getString(R.string.print_all));
        btnPrintAll.setOnClickListener((v) -> {
            if (PrefsStore.getIntOrZero("key_pdf_options") == 1) {
                AppUtils.showPdfPrintOptions(this, this);
            } else
                showPrintOptions(PrefsStore.getIntOrZero("key_pdf_print_options") != 1, true);
        });
    }


    /**
     * Needs a network connection up front. Without one, showNoConnectivity is called and neither
     * the summary nor the list is requested.
     */
    private void loadOverallStock() {
        if (!StringUtils.isNetworkAvailable(this)) {
            showNoConnectivity();
            return;
        }
        // On error this clears the progress dialog and refresh spinner and shows the error, and the
        // list is not requested. On success
        // the list load follows even when the summary fails to parse.
        ApiClient.enqueue("get-home-karigarwise-material-over-all-stock", JobCardApplication.getApiClient().getKarigarWiseOverallStock(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token")), new ApiCallback() {

            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                if (error != null) {
                    showProgress(false);
                    mSwipeRefreshLayout.setRefreshing(false);
                    AppUtils.showSnackbar(KarigarReportActivity.this, lnrMain, error.getMessage(), "", 1, null, false);
                } else {
                    if (response != null && response.getData() != null) {
                        Logger.logError("response", " == " + response);
                        try {
                            // The summary data is a single object parsed into a KarigarModel,
                            // whose pcs and material lists feed bindStockValues.
                            txtOverallStock.setText(getString(R.string.overall_design));
                            JSONObject jobj = new JSONObject(response.getData().toString());
                            KarigarModel model = new Gson().fromJson(jobj.toString(), KarigarModel.class);
                            bindStockValues(model);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    progressDialog = null;
                    loadKarigarStock(searchQuery, null, null, true);
                }
            }
        });
    }

    /**
     * After a load, swaps each list item whose org id matches a selected karigar, ignoring case,
     * for the selected instance itself, so the check state carries over. For example, if "K7" was
     * checked and a new page contains "k7", the row shows the checked object. Only the first match
     * per row is used.
     */
    public void syncSelectedKarigars() {
        if (adapter == null)
            return;

        for (int i = 0; adapter.getData().size() > i; i++) {
            KarigarModel model = adapter.getData().get(i);
            for (int j = 0; j < selectedKarigars.size(); j++) {
                if (selectedKarigars.get(j).getKarigarOrgId().equalsIgnoreCase(model.getKarigarOrgId())) {
                    adapter.getData().set(i, selectedKarigars.get(j));
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads one page of karigars. With pageNumber and timeStamp null it asks for the first page.
     * showLoaderMsg true means a fresh load that replaces the list, and false means a load-more
     * page that is appended. The network check applies only to fresh loads.
     */
    private void loadKarigarStock(String searchValue, Long pageNumber, Long timeStamp, boolean showLoaderMsg) {
        if (!StringUtils.isNetworkAvailable(this) && showLoaderMsg) {
            showNoConnectivity();
            return;
        }

        // A fresh load turns load-more off until its response decides whether paging can go on.
        if (adapter != null && showLoaderMsg) {
            adapter.setEnableLoadMore(false);
        }
        // isLoading stops onLoadMoreRequested() from asking for another page while this request is open.
        isLoading = true;
        // The blocking dialog is used only when the inline progress bar is not already showing, as
        // it is during a debounced search.
        showProgress(showLoaderMsg && progress.getVisibility() == View.GONE);
        // The term is sent trimmed and only when it has at least two characters; shorter input
        // asks for the unfiltered list, so "a" and "" fetch the same data.
        ApiClient.enqueue("dashboard_data", JobCardApplication.getApiClient().getDashboardkarigarWiseStockList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), searchValue.trim().length() >= 2 ? searchValue.trim() : "", pageNumber, timeStamp), new ApiCallback() {

            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                // Every response, error or success, clears all three loading indicators first.
                showProgress(false);
                progress.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                // On error the current rows stay visible. The retry button and message appear only
                // when nothing has been loaded yet.
                if (error != null) {
                    isLoading = false;
                    if (adapter != null) {
                        adapter.setEnableLoadMore(false);
                    }
                    mRecyclerView.setVisibility(karigarList.size() > 0 ? View.VISIBLE : View.GONE);
                    if (!(karigarList.size() > 0)) {
                        retryButton.setVisibility(View.VISIBLE);

                        txtError.setText(error.getMessage());
                        errorMessageText.setText("");

                        errorLayout.setVisibility(karigarList.size() > 0 ? View.GONE : View.VISIBLE);
                    }

                } else {
                    errorLayout.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);

                    // Stored before parsing so onLoadMoreRequested can read the page info even if
                    // the data turns out empty.
                    lastResponse = response;
                    ArrayList<KarigarModel> list = new ArrayList<>();
                    if (response != null && response.getData() != null) {
                        Logger.logErrorTrace(response.toString());
                        try {
                            JSONArray jArray = new JSONArray(response.getData().toString());
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jobj = jArray.getJSONObject(i);

                                KarigarModel model = new Gson().fromJson(jobj.toString(), KarigarModel.class);
                                // Each karigar's material entries are regrouped by unit name. When
                                // the separate material list is not empty, one extra group named
                                // "Material", flagged as material, is appended with that list as
                                // its children.
                                ArrayList<MaterialDataModel> groups = JobSlipPreviewKt.groupMaterialsByUnitName(model.getMaterialDataModels());
                                if (model.getMaterialList().size() > 0) {
                                    MaterialDataModel materialDataModel = new MaterialDataModel();
                                    materialDataModel.setUnitName("Material");
                                    materialDataModel.setIsMaterial(materialDataModel.getUnitName().equalsIgnoreCase("Material"));
                                    materialDataModel.setMaterialDataModels(model.getMaterialList());
                                    groups.add(materialDataModel);
                                }
                                model.setMaterialDataModels(groups);
                                list.add(model);
                            }

                            // The first successful page creates the adapter over karigarList, with
                            // selection enabled and this activity as the load-more listener.
                            // Paging stops at once if the response carries no page info.
                            if (adapter == null) {
                                karigarList.addAll(list);

                                adapter = new KarigarAdapter(KarigarReportActivity.this, karigarList, false);
                                adapter.setSelectionMode(true);
                                mRecyclerView.setAdapter(adapter);
                                adapter.setOnLoadMoreListener(KarigarReportActivity.this, mRecyclerView);
                                adapter.setEnableLoadMore(true);
                                if (lastResponse != null && !lastResponse.hasPage()) {
                                    stopLoadMore();
                                } else {
                                    adapter.loadMoreComplete();
                                }
                            } else {

                                // A fresh load (refresh or search) replaces all rows, while a
                                // load-more page is appended. Paging ends when the response
                                // reports a next page of 0.
                                if (showLoaderMsg) {
                                    adapter.getData().clear();
                                    karigarList.clear();
                                    karigarList.addAll(list);
                                    adapter.setNewData(karigarList);
                                } else
                                    adapter.addData((Collection) list);
                                if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().getNextPage() == 0) {
                                    stopLoadMore();
                                } else
                                    adapter.loadMoreComplete();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reset only after parsing, so a load-more triggered by setNewData or addData
                    // above is still blocked by isLoading.
                    isLoading = false;
                    // Chooses the empty-state text. A term longer than two characters gets the
                    // search hint, and anything shorter gets the retry label. Whether the empty
                    // state is shown is decided by the list size just below.
                    if (searchValue.trim().length() > 2)
                        showErrorState(getString(R.string.no_karigar_report_found), getString(R.string.search_by_karigar_msg), R.drawable.ic_karigar_report_blank_state, "");
                    else
                        showErrorState(getString(R.string.no_karigar_report_found), "", R.drawable.ic_karigar_report_blank_state, getString(R.string.retry));

                    mRecyclerView.setVisibility(karigarList.size() > 0 ? View.VISIBLE : View.GONE);
                    errorLayout.setVisibility(karigarList.size() > 0 ? View.GONE : View.VISIBLE);
                    // Runs after every successful load so that rows reloaded by refresh, search or
                    // paging keep the user's checks.
                    syncSelectedKarigars();
                }

            }
        });
    }


    /**
     * Marks the adapter as having no more pages and disables further load-more callbacks; it does
     * nothing before the adapter exists.
     */
    private void stopLoadMore() {
        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * Runs after a successful print response. It unchecks every loaded row and resets the
     * selection, but only when the adapter holds at least one row.
     */
    private void clearSelection() {
        try {
            if (adapter != null && adapter.getData().size() > 0) {

                for (int i = 0; i < adapter.getData().size(); i++) {
                    KarigarModel model = adapter.getData().get(i);
                    if (model.isCheck())
                        model.setCheck(false);

                }
                selectedKarigars = new ArrayList<>();
                showSearchBar(false);
                isSelectionMode = false;
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reloads the summary and the list only when the retry button's label matches the try-again
     * string; any other label makes the tap do nothing.
     */
    public void onRetryClick(View v) {
        if (retryButton.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            loadOverallStock();
        }
    }

    /**
     * Toolbar print path. Unlike Print All, the bottom-sheet route here passes isAll false, so
     * only the selected karigars are sent.
     */
    @Override
    public void onShareClick() {
        super.onShareClick();
        int paperSetupOption = PrefsStore.getIntOrZero("key_pdf_options");
        if (paperSetupOption == 1) {
            AppUtils.showPdfPrintOptions(this, this);
            return;

        }

        showPrintOptions(PrefsStore.getIntOrZero("key_pdf_print_options") != 1, false);
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    /**
     * Speech search uses request code 100, which onActivityResult handles. When no app can handle
     * the intent, the tap silently does nothing.
     */
    @Override
    public void onSpeechSearchClick() {
        Intent intent
                = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        try {
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> result
                            = data.getStringArrayListExtra(
                            RecognizerIntent.EXTRA_RESULTS);
                    // Only the top recognition result is used, and the cursor is moved to the end
                    // of the inserted text.
                    searchEdit.setText(result.get(0));
                    searchEdit.setSelection(Objects.requireNonNull(searchEdit.getText()).toString().length());
                }
                break;
        }
    }

    /**
     * Pull-to-refresh drops the selection and reloads the summary and then the list. The fresh
     * list replaces all rows, so stale checks are not kept.
     */
    @Override
    public void onRefresh() {
        isSelectionMode = false;
        selectedKarigars = new ArrayList<>();

        showSearchBar(false);
        loadOverallStock();
    }

    /**
     * Inline loading state used while a search waits in its timer: the list and the error layout
     * are hidden behind the progress bar, which also stops loadKarigarStock from opening a second,
     * blocking progress dialog.
     */
    public void showLoading() {
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the toolbar for the search layout and focuses the field with the keyboard open,
     * starting from a cleared search state.
     */
    @Override
    public void onRightMenuClick(View view) {
        StringUtils.hideKeyboard(this);
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        updateSearchClearState("");
        AppUtils.showKeyboard(searchEdit, this);
    }

    @Override
    public void onDismiss() {
        searchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns early when the term equals the last one, ignoring case. A term longer than one
     * character schedules that search, and a trimmed length of one or less schedules an empty
     * query, which reloads the full list. For example, "ab" searches "ab", and deleting down to
     * "a" reloads everything.
     */
    @Override
    public String onSearchTextChanged(String term) {
        updateSearchClearState(term);
        if (searchQuery.equalsIgnoreCase(term)) {
            return term;
        }
        searchQuery = term;
        if (!StringUtils.isEmpty(searchQuery) && searchQuery.length() > 1) {
            scheduleSearch(searchQuery);
        } else if (searchQuery.trim().length() <= 1) {
            scheduleSearch("");
        }
        return searchQuery;
    }

    /**
     * Asks for the next page only when no request is open and the last response reports a next
     * page, passing that page number and its datetime; otherwise paging is ended.
     */
    @Override
    public void onLoadMoreRequested() {
        if (!isLoading && lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {
            loadKarigarStock(searchQuery, lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
        } else
            stopLoadMore();
    }

    /**
     * In selection mode a tap on a valid position flips that row's check and records the change.
     * In all other cases the tap opens the detail screen with the tapped model under "extra_date"
     * and request code 20.
     */
    private void handleItemClick(BaseQuickAdapter itemAdapter, View view, int position) {
        if (position < itemAdapter.getData().size() && isSelectionMode) {
            showSearchBar(true);
            if (((KarigarModel) (itemAdapter.getData().get(position))).isCheck()) {
                ((KarigarModel) (itemAdapter.getData().get(position))).setCheck(false);
            } else ((KarigarModel) (itemAdapter.getData().get(position))).setCheck(true);

            itemAdapter.notifyDataSetChanged();
            updateSelection(((KarigarModel) (itemAdapter.getData().get(position))));

        } else {
            Intent intent = new Intent(this, KarigarStockDetailActivity.class);
            intent.putExtra("extra_date", (KarigarModel) ((KarigarAdapter) itemAdapter).getItem(position));
            startActivityForResult(intent, 20);
        }
    }

    /**
     * Positions are read from karigarList, which is the adapter's list. AppUtils.callNumber
     * returning false leads to the permission explanation dialog, and after that the call is
     * placed from onRequestPermissionsResult using selectedPosition.
     */
    private void checkCallPermission(int position) {
        if (karigarList == null) return;
        if (position < karigarList.size()) {
            if (!AppUtils.callNumber(this, karigarList.get(position).getMobile()))
                AppUtils.showPermissionDialog(this, getString(R.string.call_permission_title), getString(R.string.call_permission_desc), 0, this);
        }
    }

    /**
     * An unchecked model removes the first selected entry with the same org id, ignoring case. A
     * checked model is appended. When the selection becomes empty, showSearchBar(false) is called,
     * but selection mode itself stays on.
     */
    private void updateSelection(KarigarModel karigarModel) {
        if (adapter == null)
            return;
        if (!karigarModel.isCheck()) {
            for (int i = 0; selectedKarigars.size() > i; i++) {
                if (karigarModel.getKarigarOrgId().equalsIgnoreCase(selectedKarigars.get(i).getKarigarOrgId())) {
                    selectedKarigars.remove(i);
                    break;
                }
            }

        } else selectedKarigars.add(karigarModel);

        if (selectedKarigars.size() == 0)
            showSearchBar(false);
    }


    /**
     * Back first leaves selection mode, unchecking every loaded row, and only a second back while
     * not selecting closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (isSelectionMode && adapter != null) {
            isSelectionMode = false;
            selectedKarigars = new ArrayList<>();
            showSearchBar(false);
            for (int i = 0; i < adapter.getData().size(); i++) {
                adapter.getData().get(i).setCheck(false);
            }
            adapter.notifyDataSetChanged();
        } else
            super.onBackPressed();
    }

    // Debounces search input before querying the list
    private void scheduleSearch(String query) {
        // Cancelling the previous timer is what debounces input: only a term left unchanged for
        // 600 ms reaches the server.
        searchTimer.cancel();
        showLoading();
        searchTimer = new Timer();
        pendingSearch = query;
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    // Runs on the UI thread because the load touches views. Clearing pendingSearch
                    // first means onStart will not repeat a search that already ran.
                    pendingSearch = null;
                    loadKarigarStock(query, null, null, true);
                });

            }
        }, 600);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The summary, list and print requests are cancelled by their tags.
        ApiClient.cancel("get-home-karigarwise-material-over-all-stock");
        ApiClient.cancel("dashboard_data");
        ApiClient.cancel("print-orderslip");
    }

    /**
     * Re-runs a search that onStop cancelled while it was still waiting, which also shows the
     * inline loading state again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (pendingSearch != null) {
            scheduleSearch(pendingSearch);
        }
    }

    @Override
    protected void onStop() {
        // A search still waiting in the timer is dropped when the screen stops, and onStart
        // schedules it again.
        if (searchTimer != null)
            searchTimer.cancel();
        super.onStop();
    }

    /**
     * Shown when the report file could not be downloaded.
     */
    @Override
    public void onCancel2() {
        AppUtils.showSnackbar(KarigarReportActivity.this, lnrMain, getString(R.string.download_error), "", 1, null, false);
    }

    /**
     * Callback from the paper-setup chooser. Mode 1 prints without prices and any other mode with
     * prices, always for the selected karigars and with print type 0.
     */
    @Override
    public void onItemSelected(int mode) {
        printReport(mode != 1, false, 0);
    }

    /**
     * Bottom sheet with two options: txt_print requests print type 0 and txt_web_print requests
     * print type 1. Either one dismisses the sheet before starting printReport with the given
     * price and all-karigars flags.
     */
    void showPrintOptions(boolean isPriceShow, boolean isAll) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.print_bottom_sheet, null);
        TextView cancelOption = view.findViewById(R.id.txt_print);
        TextView deliveryOption = view.findViewById(R.id.txt_web_print);
        bottomSheetDialog.setContentView(view);
        cancelOption.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            printReport(isPriceShow, isAll, 0);
        });

        deliveryOption.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            printReport(isPriceShow, isAll, 1);
        });
        bottomSheetDialog.show();

    }

    /**
     * Storage permission is checked first, then the network; either failing stops the print before
     * any request is sent.
     */
    private void printReport(Boolean showPrice, Boolean isPrintAll, int printType) {
        if (!checkStoragePermission())
            return;

        if (!StringUtils.isNetworkAvailable(KarigarReportActivity.this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        showProgress(true);
        // An empty id string is sent when printing all, otherwise the comma-joined selected ids.
        // The price flag is inverted, so 1 means prices are hidden. Only the ids, the price flag
        // and printType vary between calls.
        KarigarJobTypeReportRequest karigarJobTypeReportRequest = new KarigarJobTypeReportRequest("", "", isPrintAll ? "" : getSelectedKarigarIds(), 0, 1, !showPrice ? 1 : 0, 0, "", "", 0, "", new com.google.gson.JsonArray(), printType, 0);
        ApiClient.enqueue("print-orderslip", JobCardApplication.getApiClient().printKarigarJobTypeReport(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), karigarJobTypeReportRequest), new ApiCallback() {

            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                showProgress(false);
                if (error != null) {
                    AppUtils.showSnackbar(KarigarReportActivity.this, lnrMain, error.getMessage(), "", 1, null, false);

                } else {
                    if (response != null && response.getData() != null) {
                        Logger.logError("response", " = " + response);
                        try {
                            // The selection is cleared as soon as a print response with data
                            // arrives, before the result is checked.
                            clearSelection();
                            JSONObject jsonObject = new JSONObject(response.getData().toString());
                            // For print type 1, a message in the response is shown as the result
                            // and nothing is downloaded.
                            if (printType == 1 && jsonObject.has("message")) {
                                AppUtils.showSnackbar(KarigarReportActivity.this, lnrMain, jsonObject.optString("message"), "", 2, null, false);
                                return;
                            }
                            // A non-empty fileUrl is handed to FileDownloader with this activity
                            // as context and listener; a missing or empty URL shows the generic
                            // error.
                            if (jsonObject.has("fileUrl") && !StringUtils.isEmpty(jsonObject.optString("fileUrl"))) {
                                new FileDownloader(KarigarReportActivity.this, jsonObject.optString("fileUrl"), KarigarReportActivity.this, false);
                            } else
                                AppUtils.showSnackbar(KarigarReportActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else
                        AppUtils.showSnackbar(KarigarReportActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                }
            }
        });
    }

    /**
     * Joins the org ids of the selected models that are still checked, separated by commas. A
     * comma is added after every entry except the last in the list, so an unchecked last entry can
     * leave a trailing comma, which is trimmed. For example, A checked and B unchecked gives "A,"
     * and then "A".
     */
    private String getSelectedKarigarIds() {
        StringBuilder karigarIds = new StringBuilder();

        if (selectedKarigars != null && selectedKarigars.size() > 0) {
            for (int i = 0; i < selectedKarigars.size(); i++) {
                KarigarModel karigar = selectedKarigars.get(i);
                if (karigar.isCheck()) {
                    karigarIds.append(karigar.getKarigarOrgId());
                    if (i < selectedKarigars.size() - 1)
                        karigarIds.append(",");
                }
            }
        }

        String ids = karigarIds.toString();
        if (!StringUtils.isEmpty(ids) && ids.endsWith(","))
            ids = ids.substring(0, ids.length() - 1);

        Logger.logErrorTrace("Ids " + ids);
        return ids;
    }

    /**
     * Requests CALL_PHONE under code 33, which onRequestPermissionsResult handles.
     */
    public void requestCallPermission() {
        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 33);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 33) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The stored position is checked against the current list size, because the list
                // may have been reloaded while the permission prompt was open.
                if (selectedPosition != -1 && selectedPosition < karigarList.size()) {
                    AppUtils.callNumber(this, karigarList.get(selectedPosition).getMobile());
                }
            } else {
                AppUtils.showSnackbar(this, lnrMain, getString(R.string.call_permission), "", 1, null, false);
            }
        }
    }

    /**
     * Used as the callback given to the permission dialog shown by checkCallPermission; it
     * requests the call permission.
     */
    @Override
    public void onItemDeleted(int position) {
        requestCallPermission();
    }

    /**
     * Shows a success message and then opens the downloaded PDF from the path it receives.
     */
    @Override
    public void onActionResult(String path, boolean isPrintable) {
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_successfully), "", 2, null, false);
        AppUtils.openPdf(this, path);
    }
}
