/*
 * Lists the designs held in stock for one karigar, fetched page by page from the API, and lets the
 * user open a design's images, open its job slips, or share one or several designs. Refresh,
 * retry, load-more and the job-slip result all go through loadDesigns. Its callback either
 * replaces the rows or appends to them, and stores lastResponse so onLoadMoreRequested can ask for
 * the next page. A long press turns on multi-select, where taps toggle a check flag on up to 10
 * items. onShareClick then looks up the checked designs in the local database and opens
 * ShareDesignDialog, whose choices come back through onItemsSelected and onImagesSelected.
 */
package com.fentador.report.karigarstock;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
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
import com.fentador.adapter.KarigarDesignStockAdapter;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.designCatalog.DesignShareManager;
import com.fentador.designCatalog.ImagePickListener;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.designCatalog.ShareDesignDialog;
import com.fentador.jobslip.preview.JobSlipListActivity;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.DesignModel;
import com.fentador.model.ImageModel;
import com.fentador.model.KarigarModel;
import com.fentador.model.StockDesignModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class KarigarStockDesignFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, ImagePickListener, ShareDesignDialog.ResultListener {
    Button btnAdd;
    Button btnReadypackage;
    Button btnRetry;
    Button btnShare;
    /**
     * Set when a single design is shared and read later in onImagesSelected for the log line;
     * salePrice below follows the same path.
     */
    private String designNumber;
    LinearLayout lnrBtm;
    LinearLayout lnrError;
    RelativeLayout lnrMain;
    LinearLayout lnrShare;
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ProgressBar progress;
    /**
     * Joins design ids in buildDesignIdsString, and is stripped again from the end of the joined
     * string.
     */
    String separator = ",";

    TextView txtError;
    TextView txtErrorMsg;
    /**
     * Updated by syncSelectedDesigns from the adapter rows; entries are matched by design id,
     * ignoring case.
     */
    private ArrayList<StockDesignModel> selectedDesigns = new ArrayList<>();
    /**
     * True from the moment a request is enqueued until its callback finishes; onLoadMoreRequested
     * starts no new page while it is set.
     */
    private boolean isRequestInProgress;
    /**
     * The latest non-error response; its page info supplies the next page number and datetime for
     * load-more.
     */
    private BaseResponse lastResponse;
    private KarigarDesignStockAdapter adapter;
    private KarigarModel karigarModel;
    /**
     * Handed to the adapter when the adapter is first created. It is cleared and refilled only
     * when a load replaces the list, and its size decides whether the empty-state panel shows.
     */
    private ArrayList<StockDesignModel> designList;
    /**
     * The last keyword passed to loadDesigns, reused by refresh, retry, load-more and the job-slip
     * result.
     */
    String searchKeyword = "";
    private String salePrice = "";

    /**
     * Set by a long press and cleared by setAllChecked and onRefresh; decides whether a tap
     * toggles the check flag or opens the tapped target.
     */
    public boolean isMultiSelectMode = false;
    /**
     * Number of items checked through onItemClick, capped at 10 there; setAllChecked and onRefresh
     * reset it to 0.
     */
    private int selectedCount = 0;

    /**
     * For each adapter row, looks for the entry with the same design id in selectedDesigns. A
     * match is replaced by the row's object and removed if no longer checked; a checked row with
     * no match is added. Example: selected [A], rows [A unchecked, B checked] gives [B].
     */
    private void syncSelectedDesigns() {
        for (int i = 0; i < this.adapter.getData().size(); i++) {
            boolean isDesignPresent = false;
            for (int j = 0; j < selectedDesigns.size(); j++) {
                if (selectedDesigns.get(j).getDesignId().equalsIgnoreCase(this.adapter.getData().get(i).getDesignId())) {
                    // The removal is followed at once by break, so the index shift it causes never
                    // affects the inner loop.
                    selectedDesigns.set(j, this.adapter.getData().get(i));
                    if (!selectedDesigns.get(j).isCheck()) {
                        selectedDesigns.remove(j);
                    }
                    isDesignPresent = true;
                    break;
                }
            }
            if (!isDesignPresent && this.adapter.getData().get(i).isCheck()) {
                this.selectedDesigns.add(this.adapter.getData().get(i));
            }
        }
    }

    /**
     * Hides the bottom buttons, reads the karigar from the intent, sets up swipe refresh and the
     * list, presets the empty-state text, and starts the first load from page one.
     */
    private void setupViews() {
        designList = new ArrayList<>();
        lnrBtm.setVisibility(View.GONE);
        btnReadypackage.setVisibility(View.GONE);
        btnAdd.setVisibility(View.GONE);

        // loadDesigns reads getKarigarOrgId from this model, so the hosting intent must carry it
        // under this key; requireNonNull throws if the fragment has no activity yet.
        karigarModel = (KarigarModel) Objects.requireNonNull(getActivity()).getIntent().getSerializableExtra("extra_date");

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red);
        progress.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_blank_state_design_catalog, 0, 0);
        // Only fills the error texts and hides retry; lnrError visibility is unchanged, so the
        // text appears only when a later path shows the panel.
        showError(getString(R.string.no_design_available), "", R.drawable.ic_blank_state_design_catalog, "");
        loadDesigns(searchKeyword, null, null, true);

        // The top padding is 16 raw pixels; the bottom padding is 48dp converted to pixels for the
        // screen's density.
        mRecyclerView.setPadding(0, 16, 0, (int) StringUtils.dpToPx(getActivity(), 48.0F));
        // Simple taps do nothing; taps on child views go to onItemClick; a long press first turns
        // on multi-select, so the pressed item is toggled as a selection.
        this.mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            // Long press switches the list into multi-select mode
            @Override
            public void onItemLongClick(BaseQuickAdapter quickAdapter, View view, int i) {
                super.onItemLongClick(quickAdapter, view, i);
                isMultiSelectMode = true;
                KarigarStockDesignFragment.this.onItemClick(quickAdapter, view, i);

                // After 300 ms the host is cast to KarigarStockDetailActivity to collapse its app
                // bar, so this fragment must live in that activity. requireNonNull throws if the
                // fragment is detached by then.
                new Handler().postDelayed(() -> ((KarigarStockDetailActivity) Objects.requireNonNull(getActivity())).collapseAppBar(), 300);
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter quickAdapter, View view, int i) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int i) {
                super.onItemChildClick(quickAdapter, view, i);
                KarigarStockDesignFragment.this.onItemClick(quickAdapter, view, i);
            }
        });
    }

    /**
     * Marks load-more as ended and turns it off; does nothing before the first response has
     * created the adapter.
     */
    private void hideLoadMore() {
        BaseQuickAdapter quickAdapter = this.adapter;
        if (quickAdapter != null) {
            quickAdapter.loadMoreEnd();
            this.adapter.setEnableLoadMore(false);
        }
    }

    /**
     * On API 23 and up, when the permission is not yet granted, this asks for it with request code
     * 25 and returns false. The caller then drops the action, so the user must tap again after
     * granting it. Below API 23 it always returns true.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 25);
            return false;
        }
        return true;
    }

    /**
     * Hides the spinner and shows the error panel with the no-connectivity text, its icon and a
     * visible retry button.
     */
    public void showNoConnectivity() {
        this.progress.setVisibility(View.GONE);
        this.btnRetry.setText(getString(R.string.try_again));
        this.btnRetry.setVisibility(View.VISIBLE);
        this.txtError.setText(getString(R.string.no_connectivity));
        this.txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0);
        this.lnrError.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        this.lnrError.setVisibility(View.GONE);
        this.mRecyclerView.setVisibility(View.GONE);
        this.progress.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the download-error snackbar on lnrMain.
     */
    @Override
    public void onCancel() {
        AppUtils.showSnackbar(getActivity(), this.lnrMain, getString(R.string.download_error), "", 1, null, false);
    }

    public void onErrorClick(View view) {

    }

    /**
     * Asks for the next page only when no request is running and the last response reports a page
     * with a next page. Any other case, including a request still in flight, ends load-more.
     * Example: page nextPage 3 with datetime T calls loadDesigns(keyword, 3, T, false), which
     * appends.
     */
    @Override
    public void onLoadMoreRequested() {
        if (!this.isRequestInProgress) {
            BaseResponse baseResponse = this.lastResponse;
            if (baseResponse != null && baseResponse.hasPage() && this.lastResponse.getPage().hasNextPage()) {
                loadDesigns(this.searchKeyword, Long.valueOf(this.lastResponse.getPage().getNextPage()), Long.valueOf(this.lastResponse.getPage().getDatetime()), false);
                return;
            }
        }
        hideLoadMore();
    }

    /**
     * Sets the check flag on every loaded row, resets the count and multi-select mode, shows the
     * per-row share icons again and hides the share bar. Nothing happens before the adapter
     * exists.
     */
    void setAllChecked(boolean z) {
        BaseQuickAdapter quickAdapter = this.adapter;
        if (quickAdapter != null && quickAdapter.getData() != null) {
            for (int i = 0; i < this.adapter.getData().size(); i++) {
                this.adapter.getData().get(i).setCheck(z);
            }
            this.selectedCount = 0;
            this.isMultiSelectMode = false;
            this.adapter.setShareHidden(false);
            this.lnrShare.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // A visible spinner means a load is already running, so the swipe only stops its own
        // indicator.
        if (this.progress.getVisibility() == View.VISIBLE) {
            this.mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Leaves multi-select, hides the share bar, shows the search bar again and reloads from
        // page one with the current keyword.
        this.isMultiSelectMode = false;
        this.selectedCount = 0;
        this.progress.setVisibility(View.VISIBLE);
        this.mRecyclerView.setVisibility(View.GONE);
        this.lnrShare.setVisibility(View.GONE);
        ((KarigarStockDetailActivity) Objects.requireNonNull(getActivity())).showSearchBar(true);
        if (this.adapter != null) {
            this.adapter.setShareHidden(false);
        }
        ((KarigarStockDetailActivity) Objects.requireNonNull(getActivity())).showSearchBar(true);
        loadDesigns(this.searchKeyword, null, null, true);
    }

    /**
     * Reloads from page one with the current keyword, replacing any loaded rows.
     */
    public void onRetryClick(View view) {
        loadDesigns(this.searchKeyword, null, null, true);
    }

    /**
     * Joins the ids of checked rows that have a non-empty id. When z is true, sqlEscapeString
     * wraps each id in single quotes and doubles any inner quote. Example: checked A, unchecked B,
     * checked C with z true gives 'A','C'. A null list, an empty list or no checked rows gives an
     * empty string.
     */
    private String buildDesignIdsString(ArrayList<StockDesignModel> designModels, boolean z) {
        StringBuilder builder = new StringBuilder();
        if (designModels != null && designModels.size() > 0) {
            for (int i = 0; i < designModels.size(); i++) {
                if (!designModels.get(i).isCheck()) {
                    continue;
                }
                if (!StringUtils.isEmpty(designModels.get(i).getDesignId())) {
                    String designId = designModels.get(i).getDesignId();
                    if (z) {
                        builder.append(DatabaseUtils.sqlEscapeString(designId));
                    } else {
                        builder.append(designId);
                    }
                    builder.append(separator);
                }
            }
            String sb = builder.toString();
            // Each kept id is followed by the separator, so the last one is cut off here.
            if (sb.endsWith(separator)) {
                sb = sb.substring(0, sb.length() - separator.length());
            }
            return sb;
        }
        return "";
    }


    /**
     * Needs WhatsApp or WhatsApp Business installed, else shows a snackbar. Requires at least one
     * checked row, looks up the checked designs in the local database and opens ShareDesignDialog
     * with false as its second argument, where single share passes true.
     */
    public void onShareClick(View view) {
        if (AppUtils.isWhatsAppOrBusinessInstalled(Objects.requireNonNull(getActivity()))) {
            ArrayList<StockDesignModel> arrayList = new ArrayList<>();
            syncSelectedDesigns();
            // Holds every loaded row, checked or not; the check test below and
            // buildDesignIdsString both filter on the check flag.
            arrayList.addAll(adapter.getData());
            Logger.logErrorTrace("multiple share size  " + arrayList.size());

            boolean isAnyChecked = false;
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i).isCheck()) {
                    isAnyChecked = true;
                    break;
                }
            }
            if (!isAnyChecked) {
                AppUtils.showSnackbar(getActivity(), lnrMain, getString(R.string.no_design_selected), "", 1, null, false);
                return;
            }

            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment previousDialog = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
            if (previousDialog != null) {
                transaction.remove(previousDialog);
            }
            transaction.addToBackStack(null);
            // The id list is built with z true, so the database query gets quoted ids.
            ArrayList<DesignModel> designModels = JobCardApplication.database.getDesigns("", -1, 0, buildDesignIdsString(arrayList, true), "", 0, 0, 0, false, false, false);
            ShareDesignDialog dialog = ShareDesignDialog.FACTORY.newInstance(designModels, false);
            dialog.setListener(this);
            dialog.show(getActivity().getSupportFragmentManager(), "dialog");
            return;
        }
        AppUtils.showSnackbar(getActivity(), lnrMain, getString(R.string.whatsapp_error), "", 1, null, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still queued under the tag that loadDesigns uses, so a late response
        // does not arrive here.
        ApiClient.cancel("karigar_stock_detail");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_report_material, viewGroup, false);
        // Binding must come before setupViews, which uses the bound views straight away.
        ButterKnife.bind(this, inflate);
        setupViews();
        return inflate;
    }

    private void onItemClick(BaseQuickAdapter clickedAdapter, View view, int i) {
        // Positions past the end of the data are ignored.
        if (i < clickedAdapter.getData().size()) {
            // In multi-select a tap toggles the row's check flag, hides the search bar, shows the
            // share bar, hides the per-row share icons and redraws only that row.
            if (this.isMultiSelectMode) {
                if (((StockDesignModel) clickedAdapter.getData().get(i)).isCheck()) {
                    ((StockDesignModel) clickedAdapter.getData().get(i)).setCheck(false);
                    selectedCount--;
                } else {
                    // Example: with 10 checked, tapping an unchecked row shows the limit message
                    // and leaves it unchecked, while tapping a checked row still unchecks it and
                    // brings the count to 9.
                    if (selectedCount == 10) {
                        AppUtils.showSnackbar(getActivity(), lnrMain, getString(R.string.maximum_design_limit), "", 3, null, false);
                        return;
                    }
                    ((StockDesignModel) clickedAdapter.getData().get(i)).setCheck(true);
                    selectedCount++;
                }
                ((KarigarStockDetailActivity) Objects.requireNonNull(getActivity())).showSearchBar(false);
                lnrShare.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.setShareHidden(true);
                    adapter.notifyItemChanged(i);
                }
            } else {
                // Outside multi-select the clicked child view decides the action; other ids do
                // nothing.
                switch (view.getId()) {
                    // Opens ImageSliderActivity with the row's image list and design id.
                    case R.id.img_design:
                        KarigarDesignStockAdapter karigarJobAdapter = (KarigarDesignStockAdapter) clickedAdapter;
                        StockDesignModel design = karigarJobAdapter.getItem(i);
                        if (design != null) {
                            Intent intent2 = new Intent(getActivity(), ImageSliderActivity.class);
                            intent2.putExtra("extra_data", design.getImgList());
                            intent2.putExtra("extra_job_no", true);
                            intent2.putExtra("extra_design_id", design.getDesignId());
                            intent2.putExtra("extra_is_job_slip", true);
                            startActivity(intent2);
                            return;
                        }
                        return;
                    // Single share needs storage permission. It records the number and price for
                    // onImagesSelected, then queries the database for this one quoted id. It shows
                    // a snackbar when nothing matches, or opens the share dialog with true.
                    case R.id.img_share:
                        ArrayList<StockDesignModel> models = new ArrayList<>();
                        new ArrayList<>();

                        if (checkStoragePermission()) {
                            KarigarDesignStockAdapter karigarJobAdapter1 = (KarigarDesignStockAdapter) clickedAdapter;

                            designNumber = Objects.requireNonNull(karigarJobAdapter1.getItem(i)).getDesignNumber();
                            salePrice = Objects.requireNonNull(karigarJobAdapter1.getItem(i)).getSalePrice();
                            String designId = Objects.requireNonNull(karigarJobAdapter1.getItem(i)).getDesignId();
                            Logger.logErrorTrace("DesignNumber  -- " + designNumber + " -- SalesPrice " + salePrice + "  DesignId - " + designId);

                            models.add(karigarJobAdapter1.getItem(i));
                            Logger.logErrorTrace("single list sharing size " + models.size());

                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            Fragment previousDialog = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
                            if (previousDialog != null) {
                                transaction.remove(previousDialog);
                            }
                            transaction.addToBackStack(null);
                            ArrayList<DesignModel> designs = JobCardApplication.database.getDesigns("", -1, 0, DatabaseUtils.sqlEscapeString(karigarJobAdapter1.getItem(i).getDesignId()), "", 0, 0, 0, false, false, false);
                            if (designs.size() == 0) {
                                AppUtils.showSnackbar(getActivity(), lnrMain, getString(R.string.no_design_image), "", 1, null, false);
                                return;
                            }
                            ShareDesignDialog dialog = ShareDesignDialog.FACTORY.newInstance(designs, true);
                            dialog.setListener(this);
                            dialog.show(getActivity().getSupportFragmentManager(), "dialog");
                            return;
                        }
                        return;
                    // Opens the job slips for this karigar and design with request code 21, so an
                    // OK result reloads the list in onActivityResult.
                    case R.id.lnr_dtls:
                    case R.id.txt_view_details:
                        Intent intent3 = new Intent(getActivity(), JobSlipListActivity.class);
                        intent3.putExtra("extra_id", karigarModel.getKarigarOrgId());
                        intent3.putExtra("extra_item_type_id", 0);
                        intent3.putExtra("extra_design_id", ((StockDesignModel) clickedAdapter.getData().get(i)).getDesignId());
                        intent3.putExtra("extra_title", ((StockDesignModel) clickedAdapter.getData().get(i)).getDesignNumber());
                        startActivityForResult(intent3, 21);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK, and 21 is the code used when opening the job slips.
        if (resultCode == -1 && requestCode == 21) {
            loadDesigns(this.searchKeyword, null, null, true);
        }
    }

    /**
     * Fetches one page for the karigar. Null nextPage and datetime ask for the first page, and
     * clearExisting decides whether the result replaces the rows or is appended. A detached
     * fragment returns without doing anything.
     */
    public void loadDesigns(String keyword, final Long nextPage, Long datetime, final boolean clearExisting) {
        if (getActivity() == null) {
            return;
        }
        this.searchKeyword = keyword;
        // With no network the refresh indicator stops, the no-connectivity panel shows, and no
        // request is sent.
        if (!StringUtils.isNetworkAvailable(getActivity())) {
            this.mSwipeRefreshLayout.setRefreshing(false);
            this.mRecyclerView.setVisibility(View.VISIBLE);
            showNoConnectivity();
            return;
        }
        BaseQuickAdapter quickAdapter = this.adapter;
        // Load-more is turned off during a full reload so a scroll cannot ask for a page of the
        // old list.
        if (quickAdapter != null && clearExisting) {
            quickAdapter.setEnableLoadMore(false);
        }
        this.isRequestInProgress = true;
        // The tag lets onDestroy cancel this call. The request carries the device id, the stored
        // auth token, the karigar's org id, the keyword, and the page and datetime.
        ApiClient.enqueue("karigar_stock_detail", JobCardApplication.getApiClient().getKarigarStockDetail(AppUtils.getUdid(), PrefsStore.getString("key_auth_token"), karigarModel.getKarigarOrgId(), keyword, nextPage, datetime), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse response) {
                // The response may arrive after the fragment has left its activity, so the UI is
                // not touched then.
                if (getActivity() == null) return;
                mSwipeRefreshLayout.setRefreshing(false);
                progress.setVisibility(View.GONE);
                // On an error the rows already loaded stay visible. With none loaded, the error
                // panel shows with a retry button.
                if (errorResponse != null) {
                    isRequestInProgress = false;
                    if (adapter != null) adapter.setEnableLoadMore(false);
                    if (designList.size() > 0) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        return;
                    }

                    txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_blank_state_design_catalog, 0, 0);
                    btnRetry.setText(getString(R.string.try_again));
                    btnRetry.setVisibility(View.VISIBLE);
                    lnrError.setVisibility(View.VISIBLE);
                    return;
                }

                mRecyclerView.setVisibility(View.VISIBLE);
                lnrError.setVisibility(View.GONE);
                // Resets the error texts to the empty-state message and hides retry, so any panel
                // shown later in this callback shows that text.
                showError(getString(R.string.no_design_available), "", R.drawable.ic_blank_state_design_catalog, "");
                lastResponse = response;
                ArrayList<StockDesignModel> arrayList = new ArrayList<>();

                // Without data the panel shows the empty-state text; retry stays hidden because
                // showError just hid it.
                if (response == null || response.getData() == null) {
                    txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_blank_state_design_catalog, 0, 0);
                    btnRetry.setText(getString(R.string.try_again));
                    lnrError.setVisibility(View.VISIBLE);
                    isRequestInProgress = false;
                    return;
                }

                Logger.logErrorTrace(response.toString());
                if (getActivity() == null) return;

                try {
                    // The data is written back out as a JSON array and each element is turned into
                    // a StockDesignModel with Gson.
                    JSONArray jsonArray = new JSONArray(response.getData().toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StockDesignModel stockDesignModel = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), StockDesignModel.class);

                        // A single image name is wrapped in a one-item image list, the list that
                        // the image slider receives; rows without a name keep whatever image list
                        // Gson gave them.
                        if (!StringUtils.isEmpty(stockDesignModel.getImageName())) {
                            ArrayList<ImageModel> imageList = new ArrayList<>();
                            ImageModel imageModel = new ImageModel();
                            imageModel.setImageName(stockDesignModel.getImageName());
                            imageList.add(imageModel);
                            stockDesignModel.setImgList(imageList);
                        }

                        stockDesignModel.setMaterialDataModels(JobSlipPreviewKt.normalizeMaterials(stockDesignModel.getMaterialDataModels()));

                        arrayList.add(stockDesignModel);
                    }

                    // On the first successful load the adapter is created around designList with
                    // load-more on. It is ended at once if the response carries no page info at
                    // all.
                    if (adapter == null) {
                        designList.addAll(arrayList);
                        adapter = new KarigarDesignStockAdapter(getActivity(), designList);
                        mRecyclerView.setAdapter(adapter);
                        adapter.setOnLoadMoreListener(KarigarStockDesignFragment.this, mRecyclerView);
                        adapter.setEnableLoadMore(true);

                        if (lastResponse != null && !lastResponse.hasPage()) {
                            hideLoadMore();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    } else {
                        // A full reload clears both lists and gives the adapter the new rows;
                        // otherwise the page is appended through addData, and designList is not
                        // updated directly in that branch.
                        if (clearExisting) {
                            adapter.getData().clear();
                            designList.clear();
                            designList.addAll(arrayList);
                            adapter.setNewData(arrayList);
                        } else {
                            adapter.addData((Collection) arrayList);
                        }

                        // A paged response whose next page is 0 ends load-more; otherwise
                        // loadMoreComplete lets the next scroll call onLoadMoreRequested.
                        if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().getNextPage() == 0L) {
                            hideLoadMore();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    // The empty-state panel shows only when designList holds no rows.
                    lnrError.setVisibility(designList.size() > 0 ? View.GONE : View.VISIBLE);

                } catch (JSONException e) {
                    // A parse failure is only printed; the rows stay as they were and the flag
                    // below is still cleared.
                    e.printStackTrace();
                }

                // Cleared at the end of the success path so the next load-more can start.
                isRequestInProgress = false;
            }
        });
    }

    /**
     * Sets the heading, top icon and message and hides retry; it never changes the panel's
     * visibility, and actionText is not read.
     */
    public void showError(String heading, String message, int drawableRes, String actionText) {
        txtError.setText(heading);
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        txtErrorMsg.setText(message);
        btnRetry.setVisibility(View.GONE);
    }

    @Override
    public void onImagesSelected(String str, ArrayList<Uri> arrayList, int i) {
        // Only a value of 0 for i shares the chosen URIs through AppUtils.shareImagesOrPdf; any
        // exception is printed, not thrown.
        if (i == 0) {
            try {
                Logger.logErrorTrace(" Desc -- " + designNumber + (!StringUtils.isEmpty(salePrice) ? "\nSales Price: " + salePrice : ""));
                AppUtils.shareImagesOrPdf(getActivity(), arrayList, "", false, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemsSelected(ArrayList<ImageModel> list) {
        // An empty selection shows a snackbar; otherwise a DesignShareManager is created with the
        // list and this fragment as its listener.
        if (list.size() == 0)
            AppUtils.showSnackbar(getActivity(), this.lnrMain, getString(R.string.selected_design_image_list_error), "", 1, null, false);
        else
            new DesignShareManager(getActivity(), "", 0, list, this);
    }

}
