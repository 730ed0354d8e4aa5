/*
 * Shows a paged, searchable list of designs with their order figures, filtered by office and by an
 * optional set-wise switch, under a header of pending and completed totals. onCreate binds the
 * views and calls setupViews, which reads offices from the intent, starts the first loadOrders
 * request and asks totalsPresenter for the totals. loadOrders feeds pages into
 * DesignWisePendingOrderAdapter, keeping paging data in lastResponse and using isLoading so
 * load-more requests do not overlap. Search text, office picks, the set-wise switch, retry and
 * pull-to-refresh each start a fresh first-page load. A long press enters selection mode; rows
 * checked there are kept across searches in checkedDesigns and sent as design ids when the share
 * action requests a spreadsheet export, which FileDownloader then fetches.
 */
package com.fentador.report.designwiseorder;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.fentador.JobCardApplication;
import com.fentador.BaseToolbarActivity;
import com.fentador.OnDismissListener;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.GetOrganizationOrderDesignDetailRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.callback.ApiCallbacks;
import com.fentador.callback.ApiRequestPresenter;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.designCatalog.ImagePickListener;
import com.fentador.designCatalog.ShareDesignDialog;
import com.fentador.designCatalog.DesignShareManager;
import com.fentador.jobslip.JobslipActionListener;
import com.fentador.logging.Logger;
import com.fentador.model.DesignStockModel;
import com.fentador.model.ImageModel;
import com.fentador.model.OfficeModel;
import com.fentador.order.OrderListActivity;
import com.fentador.organization.OfficeSelectionDialog;
import com.fentador.organization.ResultListener;
import com.fentador.search.SearchBox;
import com.fentador.utils.FileDownloader;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;
import com.fentador.view.EnhancedSwitch;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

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
 * Acts as the listener for refresh, load-more, office selection, image sharing, download results
 * and totals callbacks, so those components report back to this activity's fields and views.
 */
public class DesignWiseOrderReportListActivity extends BaseToolbarActivity
        implements SwipeRefreshLayout.OnRefreshListener, OnDismissListener, BaseQuickAdapter.RequestLoadMoreListener,
                ImagePickListener, ShareDesignDialog.ShareResultListener,
                ApiCallbacks, JobslipActionListener, ResultListener {
    /**
     * Request code for the speech recognizer; onActivityResult acts only on results that carry it.
     */
    private static final int VOICE_REQ_CODE = 100;
    CardView cardHeader;
    /**
     * True after a long press; while set, row taps toggle checks instead of opening other screens.
     * Back, refresh and a parsed export response set it to false.
     */
    private boolean selectionMode;
    /**
     * Rows handed to the adapter when it is first created; its size decides between list and empty
     * state and whether the share icon shows.
     */
    private ArrayList<DesignStockModel> designList;
    RelativeLayout lnrMain;
    SearchBox searchbox;
    DesignWisePendingOrderAdapter orderAdapter;
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private Dialog progressDialog;
    /**
     * Ids toggled by taps in selection mode, kept by updateSelectedDesigns; the export builds its
     * ids from checkedDesigns instead.
     */
    private ArrayList<String> selectedDesignIds = new ArrayList<>();
    /**
     * Set while a list request is in flight and cleared when its response is handled.
     */
    private boolean isLoading;
    /**
     * Last query accepted by onSearchTextChanged; a new query equal to it, ignoring case, is
     * skipped.
     */
    private String searchText = "";
    /**
     * Debounce timer for search. A cancelled java.util.Timer cannot take new tasks, so
     * scheduleSearch creates a new one each time.
     */
    private Timer searchTimer = new Timer();
    /**
     * Last successful list response; onLoadMoreRequested reads its page data to request the next
     * page.
     */
    private BaseResponse lastResponse;
    ProgressBar progress;
    EditText edtOffice;
    RelativeLayout relOfficeFilter;
    LinearLayout imgDownArrow;
    TextView txtError;
    /**
     * Office ids from the office dialog, sent with list, totals and export requests; empty until
     * the dialog returns ids.
     */
    private String organizationIds = "";
    private ArrayList<OfficeModel> officeList = new ArrayList<>();

    private String[] officeNames;
    private ArrayList<String> selectedOrgIds = new ArrayList<>();
    /**
     * Read once from the "key_set_wise" preference; 1 shows the set-wise switch row, and
     * confirming the switch sets it from the new state.
     */
    private int setWiseMode = PrefsStore.getBoolean2("key_set_wise", false) ? 1 : 0;
    EnhancedSwitch switchSetWise;
    LinearLayout lnrSwitchSetWise;
    /**
     * Checked rows gathered across searches and pages; syncCheckedDesigns merges adapter rows into
     * it and refreshCheckedStates writes its rows back into the adapter.
     */
    private ArrayList<DesignStockModel> checkedDesigns;
    ImageView imgBottom;
    private TextView pendingHdrText;
    private TextView completedHdrText, meterQtyHdrText, pendingCountText, completedCountText, meterQtyText;
    /**
     * Loads order counts, reporting to onSuccess with the order type passed in loadTotals.
     */
    private ApiRequestPresenter totalsPresenter;
    LinearLayout lnr_search;
    /**
     * Header row and value row of the totals card; they share child view ids, so each lookup is
     * scoped to one of them.
     */
    View viewTotalHdr;
    View viewTotalData;

    /**
     * Any exception from showing or dismissing is ignored, so a progress call never breaks its
     * caller. Each show replaces progressDialog, and a dismiss acts only on the latest dialog.
     */
    private void showProgress(boolean show) {
        try {
            if (show) {
                progressDialog = StringUtils.showProgressDialog(this, false);
            } else {
                StringUtils.dismissDialog(progressDialog);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asked each time the user flips the set-wise switch. Yes keeps the new state, stores it and
     * reloads the list and totals; No puts the switch back to the stored state.
     */
    private void confirmSetWiseSwitch(boolean isChecked) {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Both the stored preference and the request use the switch's checked state;
                    // setWiseMode is updated here to match it.
                    setWiseMode = isChecked ? 1 : 0;
                    StringUtils.hideKeyboard(this);
                    switchSetWise.setCheckedProgrammatically(isChecked);
                    AppUtils.tintSwitchBlue(switchSetWise, isChecked);
                    PrefsStore.setBoolean("key_set_wise_design_order_report", isChecked);
                    // A fresh first page is needed because loadOrders sends
                    // switchSetWise.isChecked() with every request.
                    loadOrders(searchText, null, null, true, organizationIds);
                    loadTotals();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    // Default true matches the default setupViews uses when nothing is stored yet.
                    switchSetWise.setCheckedProgrammatically(PrefsStore.getBoolean2("key_set_wise_design_order_report", true));
                    AppUtils.tintSwitchBlue(switchSetWise, PrefsStore.getBoolean2("key_set_wise_design_order_report", true));
                    dialog.dismiss();
                    break;
            }
        };

        AppUtils.showAlertDialog(this, "Set-Wise ",
                isChecked ? "Are you sure you want to show set-wise data?"
                        : "Are you sure you want to show piece-wise data?",
                getString(R.string.yes), getString(R.string.no), listener, false, true);
    }

    /**
     * Joins the ids of all checked designs, including those kept from earlier searches, with
     * commas. A comma follows every checked id except the one
     * at the last index, and one trailing comma is trimmed. Example: rows A(checked), B,
     * C(checked), D gives "A,C," and then "A,C". If nothing is checked, the result is an empty
     * string.
     */
    private String buildSelectedIds() {
        StringBuilder ids = new StringBuilder();
        // Syncing first moves rows checked on the current page into checkedDesigns, so they join
        // rows kept from earlier searches.
        syncCheckedDesigns();

        if (checkedDesigns != null && checkedDesigns.size() > 0) {
            for (int i = 0; i < checkedDesigns.size(); i++) {
                DesignStockModel item = checkedDesigns.get(i);

                if (item.isCheck()) {
                    ids.append(item.getDesignId());

                    // The comma depends on the row's position in the whole list, not on whether a
                    // later row is checked, so the string can end in a comma; the trim below
                    // removes it.
                    if (i < (checkedDesigns.size() - 1)) {
                        ids.append(",");
                    }
                }

            }
        }

        String designIds = ids.toString();
        if (!StringUtils.isEmpty(designIds) && designIds.endsWith(",")) {
            designIds = designIds.substring(0, designIds.length() - 1);
        }

        Logger.logErrorTrace("Ids " + designIds);
        return designIds;
    }

    /**
     * For each adapter row, looks up the checkedDesigns entry with the same id, ignoring case, and
     * replaces it with the adapter's object so the latest check state wins. The entry is dropped
     * if that row is now unchecked, and newly checked rows not yet held are appended. Entries for
     * rows not on screen are left alone, which is how checks survive a new search. Example:
     * checkedDesigns {A}, adapter shows A unchecked and B checked, result {B}. checkedDesigns must
     * already exist; setupViews creates it before any load.
     */
    private void syncCheckedDesigns() {
        if (orderAdapter != null && orderAdapter.getData() != null) {
            for (int i = 0; orderAdapter.getData().size() > i; i++) {
                DesignStockModel item = orderAdapter.getData().get(i);

                boolean isFound = false;
                for (int j = 0; j < checkedDesigns.size(); j++) {
                    if (checkedDesigns.get(j).getDesignId().equalsIgnoreCase(item.getDesignId())) {
                        checkedDesigns.set(j, orderAdapter.getData().get(i));

                        if (!checkedDesigns.get(j).isCheck()) {
                            checkedDesigns.remove(j);
                        }

                        // The break ends the inner loop right after any removal, so the index
                        // shift that removal causes is never used.
                        isFound = true;
                        break;
                    }
                }

                if (!isFound && item.isCheck()) {
                    checkedDesigns.add(orderAdapter.getData().get(i));
                }
            }
        }
    }

    /**
     * Order matters: the switch is set up before the first loadOrders because the request reads
     * its checked state, and designList and checkedDesigns are created before any response or sync
     * uses them.
     */
    private void setupViews() {
        designList = new ArrayList<>();
        checkedDesigns = new ArrayList<>();

        lnrSwitchSetWise.setVisibility(setWiseMode > 0 ? View.VISIBLE : View.GONE);
        // Shown checked only when the switch row is enabled and the stored choice, default true,
        // is also true.
        switchSetWise.setCheckedProgrammatically(PrefsStore.getBoolean2("key_set_wise_design_order_report", true) && setWiseMode > 0);
        AppUtils.tintSwitchBlue(switchSetWise, setWiseMode > 0 && PrefsStore.getBoolean2("key_set_wise_design_order_report", true));
        // The listener is attached after the initial state is set; user toggles then go through
        // confirmSetWiseSwitch.
        switchSetWise.setOnCheckedChangeListener((buttonView, isChecked) -> confirmSetWiseSwitch(isChecked));

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Load office data from intent extras
        if (getIntent().getSerializableExtra("extra_data") != null &&
                ((ArrayList<OfficeModel>) getIntent().getSerializableExtra("extra_data")).size() > 0) {
            officeList.addAll((ArrayList<OfficeModel>) getIntent().getSerializableExtra("extra_data"));
            Logger.logErrorTrace("officeList = " + officeList.size());
            relOfficeFilter.setVisibility(officeList.size() > 0 ? View.VISIBLE : View.GONE);
        } else {
            relOfficeFilter.setVisibility(View.GONE);
        }

        Logger.logErrorTrace("officeList = " + officeList.size());
        // Office dropdown setup
        if (!AppUtils.isCollectionEmpty(officeList)) {
            // officeList is replaced by the list prependAllOption returns. Then each entry whose
            // id is not "0" and whose isChildOrg equals 0 gets " (Head Office) " appended to its
            // name.
            officeList = OfficeSelectionDialog.prependAllOption(officeList);
            if (officeList != null) {
                for (int i = 0; i < officeList.size(); i++) {
                    if (!Objects.equals(officeList.get(i).getOrganization_id(), "0") && Objects.equals(officeList.get(i).isChildOrg(), 0)) {
                        officeList.get(i).setOrganization_name(officeList.get(i).getOrganization_name() + " (Head Office) ");
                    }
                }

                // With earlier selected ids, matching offices are marked checked; otherwise the
                // field shows the names getSelectedOfficeNames builds from the list.
                if (selectedOrgIds != null && selectedOrgIds.size() > 0) {
                    applyOfficeSelection(officeList);
                } else {
                    edtOffice.setText(OfficeSelectionDialog.getSelectedOfficeNames(officeList));
                }

                // The field and the arrow open the same dialog; its choice comes back through
                // onResult.
                edtOffice.setOnClickListener(v -> {
                    OfficeSelectionDialog.showOfficeDialog(DesignWiseOrderReportListActivity.this, DesignWiseOrderReportListActivity.this, officeList);
                });

                imgDownArrow.setOnClickListener(v -> {
                    OfficeSelectionDialog.showOfficeDialog(DesignWiseOrderReportListActivity.this, DesignWiseOrderReportListActivity.this, officeList);
                });
            }
        }

        // First page: null page and time, refresh mode, current search and office ids.
        loadOrders(searchText, null, null, true, organizationIds);

        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);

                // In selection mode a tap flips the row's check, records the id and redraws,
                // whichever child was pressed.
                if (selectionMode) {
                    if (((DesignStockModel) adapter.getData().get(position)).isCheck()) {
                        ((DesignStockModel) adapter.getData().get(position)).setCheck(false);
                    } else {
                        ((DesignStockModel) adapter.getData().get(position)).setCheck(true);
                    }
                    String designId = ((DesignStockModel) adapter.getData().get(position)).getDesignId();
                    boolean isCheck = ((DesignStockModel) adapter.getData().get(position)).isCheck();
                    updateSelectedDesigns(designId, isCheck);
                    adapter.notifyDataSetChanged();
                } else {
                    // Outside selection mode, the image opens the slider for that design, and the
                    // user-detail row opens the design's order list with the current office ids,
                    // using request code 20.
                    switch (view.getId()) {
                        case R.id.img_design:
                            DesignStockModel designStockModel = (DesignStockModel) ((DesignWisePendingOrderAdapter) adapter).getItem(position);
                            if (designStockModel != null) {
                                Intent intentA = new Intent(DesignWiseOrderReportListActivity.this, ImageSliderActivity.class);
                                intentA.putExtra("extra_data", designStockModel.getImgList());
                                intentA.putExtra("extra_job_no", true);
                                intentA.putExtra("extra_design_id", designStockModel.getDesignId());
                                intentA.putExtra("extra_is_job_slip", true);
                                startActivity(intentA);
                            }
                            break;
                        case R.id.lnr_user_detail:
                            designStockModel = (DesignStockModel) ((DesignWisePendingOrderAdapter) adapter).getItem(position);
                            if (designStockModel != null) {
                                Intent intent = new Intent(DesignWiseOrderReportListActivity.this, OrderListActivity.class);
                                intent.putExtra("extra_design_id", designStockModel.getDesignId());
                                intent.putExtra("extra_title", designStockModel.getDesignNumber());
                                intent.putExtra("extra_org_id", organizationIds);
                                intent.putExtra("extra_is_design_report", true);
                                startActivityForResult(intent, 20);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter baseQuickAdapter_, View view, int i) {
                super.onItemLongClick(baseQuickAdapter_, view, i);
                // Selection mode is switched on first, so the call to onItemChildClick(...) below takes the
                // toggle branch and the pressed row becomes selected.
                selectionMode = true;
                onItemChildClick(baseQuickAdapter_, view, i);
            }

            // Plain row clicks are left without an action.
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter_, View view, int i) {

            }
        });

        // Created before loadTotals, since loadTotals does nothing while the presenter is null.
        totalsPresenter = new ApiRequestPresenter(this, this);
        loadTotals();
        cardHeader.setVisibility(View.VISIBLE);
        // Pending cells are tinted orange and completed cells green; the meter quantity column and
        // icons are hidden below.
        pendingHdrText = viewTotalHdr.findViewById(R.id.txt_total_pending);
        pendingHdrText.setBackgroundColor(getResources().getColor(R.color.orange_100));
        completedHdrText = viewTotalHdr.findViewById(R.id.txt_total_qty);
        completedHdrText.setBackgroundColor(getResources().getColor(R.color.green_100));
        meterQtyHdrText = viewTotalHdr.findViewById(R.id.txt_total_amt);
        pendingCountText = viewTotalData.findViewById(R.id.txt_total_pending);
        pendingCountText.setBackgroundColor(getResources().getColor(R.color.orange_50));
        completedCountText = viewTotalData.findViewById(R.id.txt_total_qty);
        completedCountText.setBackgroundColor(getResources().getColor(R.color.green_50));
        meterQtyText = viewTotalData.findViewById(R.id.txt_total_amt);

        pendingHdrText.setText(R.string.total_pending);
        completedHdrText.setText(R.string.total_completed);
        meterQtyHdrText.setText(R.string.total_meter_qty);

        imgBottom.setVisibility(View.GONE);
        meterQtyText.setVisibility(View.GONE);
        meterQtyHdrText.setVisibility(View.GONE);
        viewTotalHdr.findViewById(R.id.img_item).setVisibility(View.GONE);
        viewTotalData.findViewById(R.id.img_item).setVisibility(View.GONE);
        viewTotalHdr.findViewById(R.id.img_total_amt).setVisibility(View.GONE);
        viewTotalData.findViewById(R.id.img_total_amt).setVisibility(View.GONE);

        // Dashes stay until onSuccess receives counts.
        pendingCountText.setText("-");
        completedCountText.setText("-");
    }

    /**
     * Marks paging finished and turns it off; the null check covers calls made before the first
     * page creates the adapter.
     */
    private void stopLoadMore() {
        if (orderAdapter != null) {
            orderAdapter.loadMoreEnd();
            orderAdapter.setEnableLoadMore(false);
        }
    }

    /**
     * Replaces each adapter row with the checkedDesigns object that has the same id, so rows
     * fetched again by a new search show their earlier check. Example: B checked, then searched
     * away; a later result containing B shows the stored, checked B.
     */
    private void refreshCheckedStates() {
        if (orderAdapter != null) {
            for (int i = 0; orderAdapter.getData().size() > i; i++) {
                DesignStockModel item = orderAdapter.getData().get(i);
                if (item != null && checkedDesigns != null) {
                    for (int j = 0; j < checkedDesigns.size(); j++) {
                        if (checkedDesigns.get(j).getDesignId().equalsIgnoreCase(item.getDesignId())) {
                            orderAdapter.getData().set(i, checkedDesigns.get(j));
                            break;
                        }
                    }
                }
            }
            orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unchecks rows currently held by the adapter and empties checkedDesigns.
     */
    private void clearSelection() {
        try {
            // The tap-recorded ids are cleared together with checkedDesigns so the two selection
            // lists stay in step.
            selectedDesignIds.clear();
            checkedDesigns.clear();

            if (orderAdapter != null && orderAdapter.getData().size() > 0) {
                for (int i = 0; i < orderAdapter.getData().size(); i++) {
                    DesignStockModel item = orderAdapter.getData().get(i);

                    if (item.isCheck()) {
                        item.setCheck(false);
                    }
                }

                orderAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty pick shows an error; otherwise DesignShareManager is started with the chosen images
     * and this activity as listener.
     */
    @Override
    public void onItemsSelected(ArrayList<ImageModel> selectedList) {
        if (selectedList.size() == 0) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.selected_design_image_list_error), "", 1, null, false);
        } else {
            new DesignShareManager(DesignWiseOrderReportListActivity.this, "", 0, selectedList, this);
        }
    }

    @Override
    public void onImagesSelected(String designIds, ArrayList<Uri> resultList, int fromPos) {
        // Only results reported from position 0 are shared; failures from sharing are printed and
        // ignored.
        if (fromPos == 0) {
            try {
                AppUtils.shareImagesOrPdf(this, resultList, "", false, null);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    /**
     * Debounces search by 800 ms. Each call cancels the pending search and shows the inline
     * progress, so typing "ab" and then "abc" within 800 ms sends only "abc".
     */
    private void scheduleSearch(String query) {
        searchTimer.cancel();
        showLoadingOnly();
        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so the sync, request and view updates
                // are moved to the UI thread. loadOrders returns before its response, so the
                // response handler reapplies checks again once new rows arrive.
                runOnUiThread(() -> {
                    syncCheckedDesigns();
                    loadOrders(query, null, null, true, organizationIds);
                    refreshCheckedStates();
                });
            }
        }, 800L);
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    @Override
    public void onSpeechSearchClick() {
        // If no speech recognizer activity exists, the exception is ignored and nothing happens.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        try {
            startActivityForResult(intent, VOICE_REQ_CODE);
        } catch (ActivityNotFoundException a) {
        }
    }

    @Override
    public void onShareClick() {
        super.onShareClick();

        // Ids are gathered before the permission check, so syncing checked rows happens even when
        // the export stops there.
        String designIds = buildSelectedIds();

        if (!checkStoragePermission()) {
            return;
        }

        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), "", 1, null, false);
        } else {
            // Date, print, order and grouping fields go as empty strings; only design ids, office
            // ids and the spreadsheet flag carry values.
            JsonObject requestObject = new JsonObject();

            requestObject.addProperty("end_date", "");
            requestObject.addProperty("for_direct_print", "");
            requestObject.addProperty("is_asc", "");
            requestObject.addProperty("design_ids", designIds);
            requestObject.addProperty("start_date", "");
            requestObject.addProperty("is_export_excel", "1");
            requestObject.addProperty("group_by_info", "");
            requestObject.addProperty("organization_ids", organizationIds);

            showProgress(true);

            Logger.logErrorTrace("request  json" + requestObject);
            ApiClient.enqueue("designw-order-stock-excel",
                    JobCardApplication.getApiClient().generatePendingOrderSheetApi(
                            AppUtils.getUdid(),
                            PrefsStore.getStringOrEmpty("key_auth_token"), requestObject),
                    new ApiCallback() {
                        @Override
                        public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                            showProgress(false);

                            if (errorResponse != null) {
                                AppUtils.showSnackbar(DesignWiseOrderReportListActivity.this, lnrMain, errorResponse.getMessage(), "", 1, null, false);
                            } else if (baseResponse != null && baseResponse.getData() != null) {
                                Logger.logError("response", " = " + baseResponse);

                                try {
                                    JSONObject data = new JSONObject(baseResponse.getData().toString());

                                    // A "message" field takes precedence; otherwise a non-empty
                                    // "fileUrl" is downloaded, and anything else shows a generic
                                    // error.
                                    if (data.has("message")) {
                                        AppUtils.showSnackbar(DesignWiseOrderReportListActivity.this, lnrMain, data.optString("message"), "", 3, null, false);
                                    } else if (data.has("fileUrl") && !StringUtils.isEmpty(data.optString("fileUrl"))) {
                                        new FileDownloader(DesignWiseOrderReportListActivity.this, data.optString("fileUrl"), DesignWiseOrderReportListActivity.this, true);
                                    } else {
                                        AppUtils.showSnackbar(DesignWiseOrderReportListActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                                    }

                                    // Selection ends after any parsed data response, including a
                                    // message or a missing url, but not after an error response or
                                    // a JSON failure.
                                    selectionMode = false;
                                    clearSelection();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                AppUtils.showSnackbar(DesignWiseOrderReportListActivity.this, lnrMain, getString(R.string.something_went_wrong), "", 1, null, false);
                            }
                        }
                    });
        }
    }

    public void loadTotals() {
        if (totalsPresenter != null) {
            // Order type 3 is the only type onSuccess handles.
            totalsPresenter.loadOrderCount(3, organizationIds);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The next page is requested only when no request is in flight and the last response has
        // page data with a next page; its datetime goes along with the page number. Otherwise
        // paging ends.
        if (!isLoading && lastResponse != null && lastResponse.hasPage()
                && lastResponse.getPage().hasNextPage()) {
            loadOrders(searchText, lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false, organizationIds);
        } else {
            stopLoadMore();
        }
    }

    /**
     * Hides the error and list and shows the inline progress bar; loadOrders then skips its dialog
     * because the bar is visible.
     */
    public void showLoadingOnly() {
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDismiss() {
        searchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads totals and the first page; an active selection is cleared at once, before the new
     * page arrives.
     */
    @Override
    public void onRefresh() {
        loadTotals();
        loadOrders(searchText, null, null, true, organizationIds);
        if (selectionMode) {
            selectionMode = false;
            clearSelection();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful voice result is used; its first match goes into the search box and the
        // cursor moves to the end.
        if (resultCode == RESULT_OK && requestCode == VOICE_REQ_CODE) {
            ArrayList<String> result = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            searchEdit.setText(result.get(0));
            searchEdit.setSelection(Objects.requireNonNull(searchEdit.getText()).toString().length());
        }
    }

    /**
     * Back first closes an open search, then leaves selection mode, and finishes the screen only
     * when neither applies.
     */
    @Override
    public void onBackPressed() {
        StringUtils.hideKeyboard(this);
        if (searchbox.isSearchOpen) {
            searchbox.closeSearch();
        } else if (selectionMode) {
            selectionMode = false;
            clearSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design_wise_order_report);

        // Views are bound before setupViews, which reads them and issues the first request.
        ButterKnife.bind(this);

        bindViews();

        setTitleText(getString(R.string.designwise_order_report));
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
        setShareIcon(R.drawable.ic_excel_list_print);
        imgShare.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        setBackArrowIcon();
        bindErrorViews();
        setupViews();
        bindSearchViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These tags match the ones given to enqueue in loadOrders and onShareClick.
        ApiClient.cancel("Design-Wise-Order-Report-List");
        ApiClient.cancel("designw-order-stock-excel");
    }

    public void onRetryClick(View view) {
        // Acts only when the button shows the try-again text; the retry label set by
        // showErrorState does not match it.
        if (retryButton.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            loadOrders(searchText, null, null, true, organizationIds);
            loadTotals();
        }
    }

    @Override
    public void onRightMenuClick(View view) {
        StringUtils.hideKeyboard(this);
        // Hides the toolbar in favour of the search bar, focuses it and opens the keyboard.
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        updateSearchClearState("");
        AppUtils.showKeyboard(searchEdit, this);
    }

    @Override
    protected void onStop() {
        // Stops a pending debounced search so it does not fire after the screen stops.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onStop();
    }

    @Override
    public void onNoInternet() {
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.error_internet), getString(R.string.retry), 1, null, false);
    }

    @Override
    public void showMessage(String message) {
        AppUtils.showSnackbar(this, lnrMain, message, "", 1, null, false);
    }

    @Override
    public void onCancel2() {
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_error), "", 1, null, false);
    }

    @Override
    public String onSearchTextChanged(String query) {
        updateSearchClearState(query);

        // Repeats are skipped ignoring case, so "AB" after "ab" starts no search.
        if (searchText.equalsIgnoreCase(query)) {
            return query;
        }

        searchText = query;

        // Queries longer than one character are scheduled as typed; shorter ones, including an
        // empty box, schedule an empty search. Example: "a" loads the unfiltered list, "ab" is
        // scheduled, but loadOrders sends only text longer than two trimmed characters.
        if (!StringUtils.isEmpty(searchText) && searchText.length() > 1) {
            scheduleSearch(searchText);
        } else if (searchText.trim().length() <= 1) {
            scheduleSearch("");
        }

        return searchText;
    }

    /**
     * Matches selectedOrgIds against the given offices ignoring case, collects their trimmed names
     * and marks the entry at the same index in the field officeList as checked. officeNames
     * changes only when at least one office matches.
     */
    private void applyOfficeSelection(List<OfficeModel> officeList) {

        List<String> names = new ArrayList<>();

        if (officeList != null && officeList.size() > 0) {
            if (selectedOrgIds != null && selectedOrgIds.size() > 0) {
                for (int i = 0; i < officeList.size(); i++) {
                    for (int j = 0; j < selectedOrgIds.size(); j++) {

                        if (!StringUtils.isEmpty(selectedOrgIds.get(j)) &&
                                selectedOrgIds.get(j).equalsIgnoreCase(officeList.get(i).getOrganization_id())) {

                            names.add(Objects.requireNonNull(officeList.get(i).getOrganization_name()).trim());

                            DesignWiseOrderReportListActivity.this.officeList.get(i).setChecked(true);
                        }
                    }
                }
            }
        }

        if (names.size() > 0) {
            officeNames = new String[names.size()];
            for (int i = 0; i < names.size(); i++) {
                officeNames[i] = names.get(i);
            }
        }
    }

    @Override
    public void onCancel() {
        AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_error), "", 1, null, false);
    }

    /**
     * An id not yet held is added; a held id is removed when its row is now unchecked. Example:
     * first tap on A adds it, second tap removes it.
     */
    private void updateSelectedDesigns(String designId, boolean isCheck) {
        if (selectedDesignIds.size() == 0) {
            selectedDesignIds.add(designId);
        } else if (!selectedDesignIds.contains(designId)) {
            selectedDesignIds.add(designId);
        } else {
            for (int j = 0; j < selectedDesignIds.size(); j++) {
                if (selectedDesignIds.get(j).equalsIgnoreCase(designId) && !isCheck) {
                    selectedDesignIds.remove(designId);
                    break;
                }
            }
        }
    }

    /**
     * nextPage and dateTime are null for a first page; isRefresh true replaces the rows and false
     * appends them. Offline, only a refresh stops at the no-connectivity state; a load-more call
     * still sends its request.
     */
    private void loadOrders(String searchText, Long nextPage, Long dateTime, boolean isRefresh, String organizationIds_) {
        if (!StringUtils.isNetworkAvailable(this) && isRefresh) {
            showNoConnectivity();
        } else {
            // Paging is paused during a refresh so the adapter does not ask for more rows while
            // the list is replaced.
            if (orderAdapter != null && isRefresh) {
                orderAdapter.setEnableLoadMore(false);
            }
            // isLoading blocks onLoadMoreRequested() from requesting another page until this response arrives.
            isLoading = true;

            // The dialog shows only for refreshes when the inline progress bar is hidden, so a
            // debounced search, which already shows the bar, gets no dialog.
            showProgress(isRefresh && progress.getVisibility() == View.GONE);

            Logger.logErrorTrace("organizationIds = " + organizationIds_);
            ApiClient.enqueue(
                    "Design-Wise-Order-Report-List",
                    JobCardApplication.getApiClient().getOrderDesignReportList(
                            AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                            new GetOrganizationOrderDesignDetailRequest(organizationIds_,
                                    searchText.trim().length() > 2 ? searchText : "",
                                    switchSetWise.isChecked()
                            ),
                            nextPage,
                            dateTime,
                            PrefsStore.getIntOrZero("key_role_id"),
                            PrefsStore.getInt2("key_sort_design_quantity", 1)

                    ), new ApiCallback() {
                        @Override
                        public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                            showProgress(false);
                            progress.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setRefreshing(false);
                            // On error, existing rows stay on screen and the method returns; with
                            // no rows the error layout and retry button show the server message.
                            if (errorResponse != null) {
                                isLoading = false;
                                if (orderAdapter != null) {
                                    orderAdapter.setEnableLoadMore(false);
                                }

                                if (designList.size() > 0) {
                                    return;
                                }

                                retryButton.setVisibility(View.VISIBLE);
                                txtError.setText(errorResponse.getMessage());
                                errorMessageText.setText("");
                                errorLayout.setVisibility(designList.size() > 0 ? View.GONE : View.VISIBLE);
                            } else {
                                errorLayout.setVisibility(View.GONE);
                                retryButton.setVisibility(View.GONE);
                                txtError.setText("");

                                lastResponse = baseResponse;

                                mRecyclerView.setVisibility(View.VISIBLE);
                                ArrayList<DesignStockModel> data = new ArrayList<>();

                                if (baseResponse != null && baseResponse.getData() != null) {
                                    Logger.logErrorTrace(baseResponse.toString());
                                    try {
                                        JSONArray array = new JSONArray(baseResponse.getData().toString());

                                        for (int i = 0; i < array.length(); i++) {

                                            // Each JSON row becomes a DesignStockModel; a
                                            // non-empty image name is wrapped as a one-item image
                                            // list for the slider.
                                            DesignStockModel designStockModel = new Gson().fromJson(array.getJSONObject(i).toString(), DesignStockModel.class);

                                            if (!StringUtils.isEmpty(designStockModel.getImageName())) {
                                                ArrayList<ImageModel> imageList = new ArrayList<>();
                                                ImageModel model = new ImageModel();
                                                model.setImageName(designStockModel.getImageName());
                                                imageList.add(model);
                                                designStockModel.setImgList(imageList);
                                            }

                                            data.add(designStockModel);
                                        }

                                        // The first response creates the adapter over designList
                                        // and registers load-more; a response without page data
                                        // ends paging at once.
                                        if (orderAdapter == null) {
                                            designList.addAll(data);
                                            orderAdapter = new DesignWisePendingOrderAdapter(DesignWiseOrderReportListActivity.this, designList);
                                            mRecyclerView.setAdapter(orderAdapter);
                                            orderAdapter.setOnLoadMoreListener(DesignWiseOrderReportListActivity.this, mRecyclerView);
                                            orderAdapter.setEnableLoadMore(true);

                                            if ((lastResponse != null && !lastResponse.hasPage())) {
                                                stopLoadMore();
                                            } else {
                                                orderAdapter.loadMoreComplete();
                                            }
                                        } else {
                                            // A refresh replaces the rows and keeps designList in
                                            // step, so its size tracks the new first page; a page
                                            // is appended.
                                            if (isRefresh) {
                                                orderAdapter.getData().clear();
                                                designList.clear();
                                                designList.addAll(data);
                                                orderAdapter.setNewData(data);
                                            } else {
                                                orderAdapter.addData((Collection<DesignStockModel>) data);
                                            }

                                            // A next page of 0 in the page data marks the last
                                            // page.
                                            if (((lastResponse != null && lastResponse.hasPage()) && lastResponse.getPage().getNextPage() == 0)) {
                                                stopLoadMore();
                                            } else {
                                                orderAdapter.loadMoreComplete();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                }

                                // Reached after JSON failures too, so a bad page does not block
                                // later load-more requests.
                                isLoading = false;

                                // Blank-state content is set on every success; the visibility
                                // lines below decide whether it appears. A search longer than two
                                // characters shows the search hint, otherwise the retry label.
                                if (searchText.trim().length() > 2) {
                                    showErrorState(getString(R.string.no_designwise_order_report_found),
                                            getString(R.string.search_by_jobcard_design_msg),
                                            R.drawable.ic_design_wise_stock_report_blank_state, "");
                                } else {
                                    showErrorState(
                                            getString(R.string.no_designwise_order_report_found), "",
                                            R.drawable.ic_design_wise_stock_report_blank_state,
                                            getString(R.string.retry)
                                    );
                                }

                                // The list, empty state and share icon all follow designList's
                                // size.
                                mRecyclerView.setVisibility(designList.size() > 0 ? View.VISIBLE : View.GONE);
                                errorLayout.setVisibility(designList.size() > 0 ? View.GONE : View.VISIBLE);
                                setShareVisible(designList.size() > 0);
                                // Reapplies stored checks to the rows just loaded.
                                refreshCheckedStates();
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void onResult(String orgNames, String orgIds) {
        // The names are shown even when no ids come back, but only non-empty ids replace
        // organizationIds and trigger a reload.
        edtOffice.setText(orgNames);

        if (!StringUtils.isEmpty(orgIds)) {
            organizationIds = orgIds;
            loadOrders(searchText, null, null, true, organizationIds);
            loadTotals();
        }
    }

    @Override
    public void onSuccess(BaseResponse response, int orderTypeId) {
        // Handles only order type 3, the type loadTotals requests; other types are ignored.
        if (response != null && response.getData() != null && orderTypeId == 3) {
            try {

                JSONArray _response = new JSONArray(response.getData().toString());
                // Each object is checked for each count key, so the counts may come in one object
                // or spread over several.
                for (int i = 0; i < _response.length(); i++) {
                    if (_response.getJSONObject(i).has("pending_order_count")) {
                        int totalPending = (_response.getJSONObject(i).optInt("pending_order_count"));
                        // Zero or negative counts show as a dash rather than a number.
                        if (totalPending > 0) {
                            pendingCountText.setText("" + totalPending);
                        } else {
                            pendingCountText.setText("-");
                        }
                        Logger.logErrorTrace("pending_order_count" + totalPending);
                    }
                    if (_response.getJSONObject(i).has("completed_order_count")) {
                        int completedCount = _response.getJSONObject(i).optInt("completed_order_count");
                        if (completedCount > 0) {
                            completedCountText.setText("" + completedCount);
                        } else {
                            completedCountText.setText("-");
                        }
                        Logger.logErrorTrace("approval_order_count" + completedCount);
                    }
                    // The approval count is only logged, not shown.
                    if (_response.getJSONObject(i).has("approval_order_count")) {
                        int approvalCount = (_response.getJSONObject(i).optInt("approval_order_count"));
                        if (approvalCount > 0) {
                            Logger.logErrorTrace("approval_order_count" + approvalCount);
                        }
                    }


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(ErrorResponse error, int orderTypeId) {

    }

    @Override
    public void showLoading(boolean isChecked) {

    }

    @Override
    public void onActionResult(String path, boolean shareFlag) {
        // With shareFlag the file at path is shared; otherwise a success message shows and the
        // file is opened.
        if (shareFlag) {
            AppUtils.sharePdf(this, path, "Design Wise Order Report");
        } else {
            AppUtils.showSnackbar(this, lnrMain, getString(R.string.download_successfully), "", 2, null, false);
            AppUtils.openPdf(this, path);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
