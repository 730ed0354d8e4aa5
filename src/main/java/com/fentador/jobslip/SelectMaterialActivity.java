/*
 * Lists materials so the user can pick one or several, open stock reports, approve, or maintain
 * the master list in settings; initFromIntent reads intent flags to choose the mode. Rows come
 * either from the local database through loadMaterialList or from paged server calls through
 * loadMaterials in report and approve modes. Both paths fill allItems and feed a single
 * JobSlipAdapter that is created on the first load and refreshed or appended to after that. Row
 * checks are mirrored into selectedIds, which drive delete, print and Excel export. checkedItems
 * keeps a snapshot of checked rows that updateCheckedItems and restoreCheckedState carry across
 * reloads. Search text is debounced through a Timer, a sync broadcast reloads the local list, and
 * onContinueClick returns the result in a shape that depends on the mode.
 */
package com.fentador.jobslip;

import com.fentador.database.MaterialMasterTable;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnDismissListener;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.PrintMaterialReportRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.utils.DatabaseSchema;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.fragment.AddCommonDialogFragment;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.model.MaterialModel;
import com.fentador.model.TagModel;
import com.fentador.model.UnitsMaster;
import com.fentador.report.karigarwisejobcardreport.JobCardPrintDialog;
import com.fentador.report.rawmaterial.MaterialReportActivity;
import com.fentador.search.SearchBox;
import com.fentador.search.SearchResult;
import com.fentador.utils.AppUtils;
import com.fentador.utils.Constants;
import com.fentador.utils.FileDownloader;
import com.fentador.utils.PrefsStore;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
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
 * Besides being the screen, the activity acts as the listener for the add or edit dialog
 * (onSaved), the taka dialog (onSave), paging (onLoadMoreRequested), the print dialog
 * (onPrintRequested) and file downloads (onActionResult).
 */
public class SelectMaterialActivity extends BaseToolbarActivity implements OnDismissListener, SwipeRefreshLayout.OnRefreshListener,
        AddCommonDialogFragment.OnCommonDialogListener, AddTakaDialogFragment.TakaSaveListener, BaseQuickAdapter.RequestLoadMoreListener, JobCardPrintDialog.PrintListener, JobslipActionListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.btn_continue)
    Button btnDone;

    @BindView(R.id.main_rel)
    RelativeLayout mainRel;

    @BindView(R.id.progress)
    ProgressBar progress;

    @BindView(R.id.lnr_search)
    LinearLayout lnr_search;

    @BindView(R.id.searchbox)
    SearchBox searchbox;

    @BindView(R.id.txt_error)
    TextView txtError;

    @BindView(R.id.btn_add)
    Button btnAdd;

    /**
     * Null until the first load builds it. onRightMenuClick sets it back to null so that the next
     * local load builds a fresh adapter.
     */
    private JobSlipAdapter adapter;
    /**
     * Mode flags read once from intent extras. Nearly every branch in this class checks them, so
     * they must be set before the first load runs.
     */
    private boolean isMaterialReport, isUnspecific, isPurchaseInward, isApprove, isPurchaseOrder;
    /**
     * Rows passed in through "extra_data". loadMaterialList reuses each one whose material id
     * matches a database row, so earlier quantities, units and taka data are kept.
     */
    private ArrayList<MaterialExpandableItem> materialItems;
    /**
     * The list handed to the adapter. Its size decides whether the list or the empty state is
     * shown, and focusedIndex is an index into it.
     */
    private ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> allItems;
    /**
     * A snapshot of checked or quantified parent rows, kept by material id. It is saved before
     * reloads and restored after them, so selections outlive search filtering.
     */
    private ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> checkedItems;
    private Dialog progressDialog;
    /**
     * Material id from "extra_id". loadMaterialList expands the matching row, and excludeIds
     * focuses it for single selection.
     */
    private String initialId = "";
    /**
     * Divisor in onSave when the average per taka is derived. It is 1.0 unless some code changes
     * it.
     */
    private double conversionFactor = 1.0;
    private ArrayList<UnitsMaster> units;
    private String selectedMaterialId;
    /**
     * Adapter position of the row whose unit or taka control was tapped. The unit popup and onSave
     * treat position - 1 as the parent row and this position as the child row.
     */
    private int selectedPosition;
    /**
     * Index of the initialId row in the loaded list, or -1 when there is none. It is used to
     * expand that row when the adapter is first built.
     */
    private int selectedIndex = -1;
    private PopupWindow unitPopup;
    /**
     * The latest server page. onLoadMoreRequested reads its page info to decide whether another
     * page exists.
     */
    private BaseResponse lastResponse;
    private boolean isLoadingMore;
    private boolean isJobSlip;
    /**
     * Replaced by each scheduleSearch call and cancelled in onStop. A cancelled Timer cannot
     * schedule again, which is why scheduleSearch always creates a new one.
     */
    private Timer timer = new Timer();
    /**
     * Debounce delay for search. It is 200 ms for local filtering and is raised to 1000 ms
     * whenever a server load is triggered.
     */
    private long searchDelayMs = 200;
    /**
     * True when there are unsaved edits; onBackPressed then asks before leaving. It is set when
     * the unit popup opens and recomputed by updateFilterFlag.
     */
    public boolean isFilterActive = false;
    /**
     * Passed to every adapter created here. onSave recomputes the child quantity only when it is 1
     * or 2.
     */
    private int viewType = 4;
    private SyncReceiver syncReceiver;
    private String selectedImageName = "";
    private String selectedHsnCode = "";
    /**
     * These three are captured in setupSearchBox and changed in place by the search open and close
     * callbacks and by onDismiss. They must be captured before any search callback runs.
     */
    private RelativeLayout.LayoutParams contentLayoutParams;
    private RelativeLayout.LayoutParams recyclerLayoutParams;
    private RelativeLayout.LayoutParams searchLayoutParams;
    /**
     * Index in allItems of the row picked in single-select mode, or -1. The continue button
     * returns it, and a new search resets it.
     */
    private int focusedIndex = -1;
    private ArrayList<TagModel> printTags; //For RawMaterial Report
    private boolean isSelection;
    private boolean isSettings;
    /**
     * 1 is A to Z, 2 is Z to A and 3 is latest, as mapped in showSortMenu. It is stored in prefs
     * and re-read by loadMaterials on each request.
     */
    private int sortOrder = 1;
    /**
     * True while long-press multi-select is active in settings or report mode. Back and refresh
     * leave this mode before doing anything else.
     */
    private boolean isDeleteMode = false;
    private AddTakaDialogFragment takaDialog;

    /**
     * Recomputes the flag only from adapter edits and a saved taka dialog. This replaces any
     * earlier value, including the true set when the unit popup opened.
     */
    private void updateFilterFlag() {
        isFilterActive = (adapter != null && adapter.edited) || (takaDialog != null && takaDialog.saved);
    }
    private String searchQuery = "";
    /**
     * Ids from "extra_list_data". They are removed from the list in unspecific mode (local loads)
     * and in approve mode (server loads).
     */
    private ArrayList<String> preselectedIds = new ArrayList<>();
    /**
     * Ids of the checked rows, in the order they were checked. They decide share-icon visibility
     * and form the CSV sent by the export and print calls.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();

    @Override
    public void onCancel2() { AppUtils.showSnackbar(this, mainRel, getString(R.string.download_error), "", 1, null, false); }

    @Override
    public void onLoadMoreRequested() {
        // Asks for another page only when a page object exists and reports a next page. Otherwise
        // load-more is ended, so the adapter stops asking.
        if (!isLoadingMore && lastResponse != null && lastResponse.hasPage() &&
                lastResponse.getPage().hasNextPage()) {
            // Passes the page's next cursor and datetime with isRefresh false, so the new rows are
            // appended rather than replacing the list.
            loadMaterials(searchQuery, lastResponse.getPage().getNextPage(),
                    lastResponse.getPage().getDatetime(), false);
        } else {
            finishLoading();
        }
    }

    @Override
    public void onDismiss() {

        // Acts only while search is open. It puts the list back below the toolbar with 48 dp top
        // and bottom padding, places the search bar above the continue button, then resets the
        // search.
        if (searchbox.isOpen) {
            recyclerLayoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
            recyclerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mRecyclerView.setLayoutParams(recyclerLayoutParams);
            mRecyclerView.setPadding(0, (int) StringUtils.dpToPx(this, 48), 0, (int) StringUtils.dpToPx(this, 48));

            searchLayoutParams.addRule(RelativeLayout.ABOVE, R.id.btn_continue);
            lnr_search.setLayoutParams(searchLayoutParams);

            searchbox.resetSearch();
        }
    }

    @Override
    public void onRefresh() {
        // Leaves delete mode first, so a refresh never keeps stale checks or a visible share icon.
        if (isDeleteMode) {
            resetSelection();
        }

        // Report and approve rows come from the server with a 1 s debounce. The other modes
        // re-query the local database.
        if (isMaterialReport || isApprove) {
            searchDelayMs = 1000;
            loadMaterials(searchQuery, null, null, true);
        } else {
            loadMaterialList(searchQuery, true);
        }
    }

    /**
     * Null-safe. It marks the end of paging and disables load-more, so no further page requests
     * are made.
     */
    private void finishLoading() {

        if (adapter != null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * Builds a new popup on each call and stores it in unitPopup, so dismissUnitPopup closes the
     * latest one. Picking unit k writes its name, id and taka flag to the parent row just above
     * selectedPosition when that row is type 0, and to the tapped row when it is type 1. For
     * example, a tap on the unit at position 5 updates the parent at 4 and the child at 5.
     */
    private PopupWindow createUnitPopup() {

        unitPopup = new PopupWindow(this);

        final UnitsMasterAdapter unitsAdapter = new UnitsMasterAdapter(this, units);

        ListView listViewSort = new ListView(this);
        listViewSort.setDividerHeight(0);
        listViewSort.setAdapter(unitsAdapter);

        listViewSort.setOnItemClickListener((parent, view, position, id) -> {

            // Each of the two rows is checked by item type before casting, so only rows of the
            // right kind are updated.
            if (adapter.getData().get(selectedPosition  - 1).getItemType() == 0) {

                MaterialExpandableItem prod = (MaterialExpandableItem) adapter.getData().get(selectedPosition - 1);
                prod.getMaterial().setUnitName(units.get(position).getUnitName());
                prod.getMaterial().setUnitId(units.get(position).getUnitId());
                prod.getMaterial().setTakaAvailable(units.get(position).isTakaActive());
            }
            if (adapter.getData().get(selectedPosition).getItemType() == 1) {
                MaterialModel model = (MaterialModel) adapter.getData().get(selectedPosition);
                model.setUnit(units.get(position).getUnitName());
                model.setUnitID(units.get(position).getUnitId());
                model.setTakaAvailable(units.get(position).isTakaActive());
            }
            dismissUnitPopup();
            adapter.notifyDataSetChanged();
        });

        unitPopup.setFocusable(true);
        // The width is in raw pixels, not dp.
        unitPopup.setWidth((int) 300);
        unitPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        unitPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        unitPopup.setContentView(listViewSort);

        return unitPopup;
    }

    private void dismissUnitPopup() {
        if (unitPopup != null)
            unitPopup.dismiss();
    }

    /**
     * Reacts only to the sync action. It snapshots the checks, reloads the local list with
     * isRefresh false and restores the checks. When the adapter is null, as after
     * onRightMenuClick, this builds a new adapter; otherwise the rows are appended.
     */
    public class SyncReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action != null && action.equals("com.fentador.SYNC_INTENT")) {

                if (!isSettings)
                    updateCheckedItems();

                loadMaterialList(searchQuery, false);

                if (!isSettings)
                    restoreCheckedState();
            }

            // Runs for any delivered intent and closes the progress dialog that onRightMenuClick
            // opened before starting the pull.
            setLoading(false);
        }
    }

    /**
     * Brings the checkedItems snapshot up to date from the current rows. Matches use material id,
     * ignoring case. A row that is already known replaces its older copy. In settings, approve or
     * unspecific mode it is dropped once unchecked. Outside those modes it is dropped when its total
     * is 0 and it has no job-slip material id. An unknown row is added when it is checked (in
     * those three modes) or when its total is above 0 (outside settings).
     */
    private void updateCheckedItems() {

        if (adapter == null)
            return;

        // Only parent rows (type 0) take part; child rows are skipped.
        for (int j = 0; adapter.getData().size() > j; j++) {

            if (adapter.getData().get(j).getItemType() == 0) {

                boolean isExist = false;

                MaterialExpandableItem materialExpandableItem = (MaterialExpandableItem) adapter.getData().get(j);

                for (int i = 0; i < checkedItems.size(); i++) {

                    if (checkedItems.get(i).getItemType() == 0 &&
                            ((MaterialExpandableItem) checkedItems.get(i)).getMaterial().getMaterialId().equalsIgnoreCase(((MaterialExpandableItem) materialExpandableItem).getMaterial().getMaterialId())) {
                        isExist = true;
                        // The live row object replaces the old snapshot entry, so
                        // restoreCheckedState later puts back this same instance with its current
                        // edits.
                        checkedItems.set(i, adapter.getData().get(j));

                        if (!((MaterialExpandableItem) checkedItems.get(i)).getMaterial().isCheck() && (isSettings || isApprove || isUnspecific)) {
                            checkedItems.remove(i);
                        } else if (((MaterialExpandableItem) checkedItems.get(i)).getMaterial().getTotalQuantity() == 0
                                && StringUtils.isEmpty(((MaterialExpandableItem) checkedItems.get(i)).getMaterial().getJobslipMaterialId()) && !(isSettings || isApprove || isUnspecific)) {
                            checkedItems.remove(i);
                        }
                        // Stops at the first id match, so only one snapshot entry per material is
                        // updated or removed.
                        break;
                    }
                }

                if (!isExist && ((MaterialExpandableItem) materialExpandableItem).getMaterial().isCheck() && (isSettings || isApprove || isUnspecific)) {
                    checkedItems.add(adapter.getData().get(j));
                } else if (!isExist && ((MaterialExpandableItem) materialExpandableItem).getMaterial().getTotalQuantity() > 0 && !isSettings) {
                    checkedItems.add(adapter.getData().get(j));
                }
            }
        }
    }

    /**
     * Casts every adapter row to MaterialExpandableItem and keeps those that are checked. It
     * returns an empty list when there is no adapter or no data. Multi delete uses it.
     */
    private ArrayList<MaterialExpandableItem> getCheckedItems() {

        ArrayList<MaterialExpandableItem> checked = new ArrayList<>();

        if (adapter != null && adapter.getData().size() > 0) {

            for (int j = 0; j < adapter.getData().size(); j++) {

                MaterialExpandableItem prod = (MaterialExpandableItem) adapter.getData().get(j);

                if (prod.getMaterial().isCheck()) {
                    checked.add(prod);
                }
            }
        }
        return checked;
    }

    /**
     * Puts each snapshot entry back into the adapter list at the index of the row with the same
     * material id, ignoring case. This restores checks and quantities after a reload has built new
     * row objects, then redraws the list.
     */
    private void restoreCheckedState() {

        if (adapter == null)
            return;

        for (int j = 0; adapter.getData().size() > j; j++) {

            if (adapter.getData().get(j).getItemType() == 0) {

                MaterialExpandableItem materialExpandableItem = (MaterialExpandableItem) adapter.getData().get(j);

                for (int i = 0; i < checkedItems.size(); i++) {

                    if (checkedItems.get(i).getItemType() == 0 &&
                            ((MaterialExpandableItem) checkedItems.get(i)).getMaterial().getMaterialId().equalsIgnoreCase(((MaterialExpandableItem) materialExpandableItem).getMaterial().getMaterialId())) {

                        adapter.getData().set(j, checkedItems.get(i));
                        break;
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the intent flags, sets the toolbar icons for the mode, starts the first load, builds
     * the print tags and installs row handlers. materialItems, units, allItems and checkedItems
     * are set before the load call because loadMaterialList reads them.
     */
    private void initFromIntent() {

        btnAdd.setText(getString(R.string.add_new_material));
        btnAdd.setVisibility(View.VISIBLE);

        getIntent().getIntExtra("extra_config_type", 0);
        getIntent().getIntExtra(Constants.extraOrderId, 0);
        isJobSlip = getIntent().getBooleanExtra("extra_is_job_slip", false);

        // Without this extra, preselectedIds stays an empty list, so excludeIds removes nothing.
        if (getIntent().getSerializableExtra("extra_list_data") != null)
            preselectedIds = (ArrayList<String>) getIntent().getSerializableExtra("extra_list_data");

        isMaterialReport = getIntent().getBooleanExtra("extra_is_material_report", false);
        isApprove = getIntent().getBooleanExtra("extra_is_approve", false);
        isUnspecific = getIntent().getBooleanExtra("extra_is_unspecific", false);
        isSelection = getIntent().getBooleanExtra("extra_selection", false);
        isSettings = getIntent().getBooleanExtra("extra_is_settings", false);

        // In settings and unspecific modes, the info button becomes sort and the share button
        // becomes delete. onShareClick then runs a multi delete when in settings.
        if (isSettings || isUnspecific) {
            setInfoVisible(true);
            setInfoIcon(R.drawable.ic_sort_white_24dp_selector);
            setShareIcon(R.drawable.ic_delete_white_24dp);
        }

        isPurchaseInward = getIntent().getBooleanExtra("extra_is_purchase_inward", false);
        isPurchaseOrder = getIntent().getBooleanExtra("extra_is_purchase_order", false);

        getIntent().getBooleanExtra("extra_material", false);

        if (getIntent().getStringExtra("extra_id") != null) {
            initialId = getIntent().getStringExtra("extra_id");
        }

        getIntent().getIntExtra("extra_is_checked", 0);
        getIntent().getIntExtra("extra_is_receive", 0);

        btnAdd.setText(getString(R.string.add_new_material));
        // Falls back to an empty list, so the merge loop in loadMaterialList runs zero times.
        materialItems = (ArrayList<MaterialExpandableItem>) getIntent().getSerializableExtra("extra_data");
        if (materialItems == null)
            materialItems = new ArrayList<>();

        btnDone.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        progress.setVisibility(View.GONE);
        // Units are loaded once with an empty filter and feed every unit popup.
        units = JobCardApplication.getInstance().database.getUnits("");
        allItems = new ArrayList<>();
        checkedItems = new ArrayList<>();

        if (isMaterialReport || isSettings || isPurchaseInward || isUnspecific) {

            if (isUnspecific) {
                collapseRightMenu();
            }

            setupSelectionTitle();
        }

        // Without the add right, the add button stays hidden in every mode.
        if (!AppUtils.hasUserRight("material", "can_add")) {
            btnAdd.setVisibility(View.GONE);
        }

        if (isMaterialReport || isApprove) {
            setInfoVisible(true);
            setInfoIcon(R.drawable.ic_sort_white_24dp_selector);
            searchDelayMs = 1000;
            loadMaterials(searchQuery, null, null, true);
        } else {
            loadMaterialList(searchQuery, true);
        }

        // In report mode, the delete icon becomes Excel export (onDeleteClick) and the share icon
        // becomes print. Print tags are paired by index from two string arrays, so the key array
        // must be at least as long as the name array.
        if (isMaterialReport) {
            setDeleteVisible(isMaterialReport);
            setShareIcon(R.drawable.ic_print_black_24dp);
            setDeleteIcon(R.drawable.ic_excel_list_print);
            String[] name = getResources().getStringArray(R.array.material_print);
            String[] key = getResources().getStringArray(R.array.material_key_print);

            this.printTags = new ArrayList<>();

            for (int k = 0; k < name.length; k++) {

                TagModel t = new TagModel();
                t.setKeyName(key[k]);
                t.setTagName(name[k]);
                t.setChecked(false);
                printTags.add(t);
            }
        }
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, final int position) {

                // What a tap does depends on the mode; see toggleItemSelection.
                toggleItemSelection(adapter, view, position);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

                // In settings with the delete right, a long press enters multi-select delete mode,
                // hides the info and add buttons, then checks the pressed row as the first
                // selection. In report mode it turns on delete mode, so later taps check rows
                // instead of opening the report.
                if (isSettings && AppUtils.hasUserRight("material", "can_delete")) {
                    isDeleteMode = true;
                    setInfoVisible(false);
                    btnAdd.setVisibility(View.GONE);

                    if (SelectMaterialActivity.this.adapter != null) {
                        SelectMaterialActivity.this.adapter.setMultiSelect(isDeleteMode);
                    }
                    toggleItemSelection(adapter, view, position);
                } else if (isMaterialReport) {
                    isDeleteMode = true;
                    toggleItemSelection(adapter, view, position);
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {

                super.onItemChildClick(adapter, view, position);
                ArrayList<ImageModel> imagesList = new ArrayList<>();

                switch (view.getId()) {

                    // Opens the shared add or edit dialog as type 7, filled with the row's name,
                    // image, HSN code, minimum stock and local flag. The saved result comes back
                    // through onSaved.
                    case R.id.btn_edit: {

                        StringUtils.hideKeyboard(SelectMaterialActivity.this);
                        selectedMaterialId = ((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().getMaterialId();
                        selectedImageName = ((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().getImageName();
                        double minimumStockQty = ((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().getMinimumStockQuantity();
                        selectedHsnCode = StringUtils.isEmpty(((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().getHsnCode()) ? "" : ((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().getHsnCode();

                        Logger.logErrorTrace("minimumStockQty = " + minimumStockQty);

                        AppUtils.showAddCommonDialog(SelectMaterialActivity.this, 7, ((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().getMaterialName(),
                                selectedImageName, selectedHsnCode, minimumStockQty,
                                selectedMaterialId, "", ((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().getIsLocal(), SelectMaterialActivity.this);
                        break;
                    }

                    // Stores the id first, because deleteMaterial reads selectedMaterialId for a
                    // single delete.
                    case R.id.img_delete: {
                        StringUtils.hideKeyboard(SelectMaterialActivity.this);
                        selectedMaterialId = ((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().getMaterialId();
                        confirmDelete(position, ((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().getIsLocal(), false);
                        break;
                    }

                    // Records the row for the popup's click handler and marks the screen as
                    // edited. The popup opens under the tapped view, shifted up 20 px.
                    case R.id.txt_material_unit: {

                        selectedPosition = position;
                        isFilterActive = true;

                        StringUtils.hideKeyboard(SelectMaterialActivity.this);
                        createUnitPopup().showAsDropDown(view, 0, -20);
                        break;
                    }

                    // Opens a full-screen viewer with the row's one image. This happens only in
                    // report, approve and unspecific modes.
                    case R.id.img_material_image: {

                        if (isMaterialReport || isApprove || isUnspecific) {
                            StringUtils.hideKeyboard(SelectMaterialActivity.this);
                            selectedMaterialId = ((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().getMaterialId();
                            ImageModel imgModel = new ImageModel();
                            imgModel.setImageName(((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().getImageName());
                            imagesList.add(imgModel);

                            Intent intent = new Intent(SelectMaterialActivity.this, ImageSliderActivity.class);
                            intent.putExtra("extra_data", imagesList);
                            intent.putExtra("extra_job_no", true);
                            startActivity(intent);
                        }
                        break;
                    }

                    // Any fragment tagged "dialog" is removed first, so only one such dialog is
                    // shown. The row is cast to MaterialModel, which means the taka icon is on a
                    // child row. onSave writes the result back at selectedPosition.
                    case R.id.img_taka: {

                        StringUtils.hideKeyboard(SelectMaterialActivity.this);
                        selectedPosition = position;

                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");

                        if (prev != null) {
                            transaction.remove(prev);
                        }

                        transaction.addToBackStack((String) null);
                        takaDialog = AddTakaDialogFragment.newInstance(((MaterialModel) adapter.getData().get(position)).getBreakQuantity(), ((MaterialModel) adapter.getData().get(position)).getUnit());
                        takaDialog.setSaveListener(SelectMaterialActivity.this);
                        takaDialog.show(getSupportFragmentManager(), "dialog");
                        break;
                    }
                }
            }

        });
    }

    /**
     * Hides the error and list views and shows the inline spinner. Each load path hides the
     * spinner again when it finishes.
     */
    public void showProgress() {
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDeleteClick() {
        // In report mode the delete icon was changed to the Excel icon, so this starts the Excel
        // export.
        super.onDeleteClick();
        printExcelReport();
    }

    @Override
    public void onInfoClick() {
        super.onInfoClick();
        showSortMenu(imgInfoRightMenu);
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    @Override
    public void onShareClick() {
        super.onShareClick();

        // Nothing happens without at least one selected id. In settings it asks to delete every
        // checked row (position and isLocal are not used on that path); otherwise it opens the
        // print options dialog.
        boolean flag = selectedIds != null && selectedIds.size() > 0;

        if (!flag) {
            AppUtils.showSnackbar(this, mainRel, "Please select atleast any one material.", "", 1, null, false);
        } else if (isSettings) {
            confirmDelete(-1, -1, true);
        } else {
            showKarigarReportDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 33 reloads the list in the way the current mode needs. Request 100 is the speech
        // search started in onSpeechClick.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 33) {

                if (isMaterialReport || isApprove) {
                    searchDelayMs = 1000;
                    loadMaterials(searchQuery, null, null, true);
                } else {
                    loadMaterialList(searchQuery, true);
                }
            } else if (requestCode == 100) {

                // The first recognised phrase becomes the search text, and the cursor is moved to
                // its end.
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                if (searchbox != null) {
                    searchbox.searchEditText.setText(result.get(0));
                    searchbox.searchEditText.setSelection((Objects.requireNonNull(searchbox.searchEditText.getText()).toString().length()));
                }
            }
        }
    }

    @OnClick(R.id.btn_add)
    public void onAddClick() {
        StringUtils.hideKeyboard(SelectMaterialActivity.this);
        // Pre-fills the new material name with the search text only when the trimmed text is
        // longer than 2 characters: "ab" gives an empty name, "abc" fills it in. The isLocal
        // argument is 1.
        AppUtils.showAddCommonDialog(SelectMaterialActivity.this, 7, searchQuery.trim().length() > 2 ? searchQuery : "", "", "", 0, "", "",
                1, SelectMaterialActivity.this);
    }

    @Override
    public void onBackPressed() {
        // Steps are checked in order: leave delete mode, then close an open search, then confirm
        // leaving if there are unsaved edits, and only then go back.
        if (isDeleteMode) {
            resetSelection();
        } else {
            updateFilterFlag();
            if (searchbox.isOpen) {
                searchbox.closeSearch();
            } else if (isFilterActive) {
                confirmLeave(false, getString(R.string.select_material));
            } else {
                super.onBackPressed();
            }
        }
    }

    @OnClick(R.id.btn_continue)
    public void onContinueClick() {

        StringUtils.hideKeyboard(SelectMaterialActivity.this);
        // Single-select result. Without a valid focusedIndex the tap does nothing, for example
        // when focusedIndex is -1 or points past allItems after a reload.
        if (isPurchaseInward || isSelection) {

            if (focusedIndex == -1 || !(focusedIndex < allItems.size())) {
                return;
            }

            Intent data = new Intent();

            // A non-parent row still returns RESULT_OK, but without the id, name and image extras.
            if (allItems != null && allItems.get(focusedIndex) instanceof MaterialExpandableItem) {
                MaterialExpandableItem materialExpandableItem = (MaterialExpandableItem) allItems.get(focusedIndex);
                data.putExtra("extra_id", (!StringUtils.isEmpty(materialExpandableItem.getMaterial().getMaterialId()) ? materialExpandableItem.getMaterial().getMaterialId()
                        : ""));

                data.putExtra("extra_material", (!StringUtils.isEmpty(materialExpandableItem.getMaterial().getMaterialName()) ? materialExpandableItem.getMaterial().getMaterialName()
                        : ""));

                data.putExtra("extra_data", (!StringUtils.isEmpty(materialExpandableItem.getMaterial().getImageName()) ? materialExpandableItem.getMaterial().getImageName()
                        : ""));
                data.putExtra("extra_type", 7);
            }

            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (isUnspecific || isApprove) {

            // Multi-select result built from the checkedItems snapshot rather than the visible
            // rows. Checked materials hidden by the current search are still returned, as a
            // MaterialMaster list.
            ArrayList<MaterialMaster> items = new ArrayList<>();
            List<com.chad.library.adapter.base.entity.MultiItemEntity> checkedItems = this.checkedItems;

            for (int position = 0; position < checkedItems.size(); position++) {

                if (checkedItems.get(position) instanceof MaterialExpandableItem) {
                    MaterialExpandableItem subItem = (MaterialExpandableItem) checkedItems.get(position);

                    if (subItem.getMaterial().isCheck()) {
                        items.add(subItem.getMaterial());
                    }
                }
            }

            Intent data = new Intent();
            data.putExtra("extra_type", 7);
            data.putExtra("extra_data", items);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {

            // Default result: visible parent rows whose average quantity is above 0, returned as
            // MaterialExpandableItem rows with their sub items.
            List<com.chad.library.adapter.base.entity.MultiItemEntity> filterItems = adapter.getData();
            ArrayList<MaterialExpandableItem> items = new ArrayList<>();

            for (int position = 0; position < filterItems.size(); position++) {

                if (filterItems.get(position) instanceof MaterialExpandableItem) {
                    MaterialExpandableItem subItem = (MaterialExpandableItem) filterItems.get(position);

                    if (subItem.getMaterial().getAvgQuantity() > 0) {
                        items.add(subItem);
                    }
                }
            }

            Intent data = new Intent();
            data.putExtra("extra_type", 7);
            data.putExtra("extra_data", items);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initFromIntent, which uses them. setupSearchBox runs after it
        // to capture the layout params. initFromIntent may override the title and back icon set
        // here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        ButterKnife.bind(SelectMaterialActivity.this);
        bindViews();
        setTitleText(getString(R.string.select_material));
        setBackIcon(R.drawable.ic_error_outline_black_24dp);
        setShareIcon(R.drawable.ic_sort_white_24dp_selector);
        bindErrorViews();
        initFromIntent();
        setupSearchBox();
        setRightMenuIcon(R.drawable.ic_refresh_24dp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request queued under the tag that loadMaterials uses.
        ApiClient.cancel("get_material_list");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (syncReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.fentador.SYNC_INTENT");
            syncReceiver = new SyncReceiver();
            // A receiver is registered on resume unless one is already active, and released in
            // onStop, so it is active only while the screen is in the foreground.
            registerReceiver(syncReceiver, filter);
        }
    }

    @OnClick(R.id.btn_error)
    public void onRetryClick(View v) {

        // The button's label decides the action. Unless it reads "try again" (compared ignoring
        // case), it opens the add dialog; otherwise it reloads the list in the way the current
        // mode needs.
        if (!retryButton.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            onAddClick();
        } else {
            if (isMaterialReport || isApprove) {
                searchDelayMs = 1000;
                loadMaterials(searchQuery, null, null, true);
            } else {
                loadMaterialList(searchQuery, true);
            }
        }
    }

    @Override
    public void onRightMenuClick(View view) {
        super.onRightMenuClick(view);

        StringUtils.hideKeyboard(SelectMaterialActivity.this);

        // Ignored while the progress dialog is showing. Otherwise it clears the selection and
        // shows the spinner before reloading.
        if (progressDialog != null && progressDialog.isShowing()) {
            Logger.logErrorTrace("close");
        } else {
            resetSelection();
            showProgress();
            if (isMaterialReport || isApprove) {
                searchDelayMs = 1000;
                loadMaterials(searchQuery, null, null, true);
            } else {
                // The local path empties the list and, when the adapter had rows, drops it, so the
                // load triggered by the sync broadcast builds a new adapter. The progress dialog
                // opened here is closed by SyncReceiver.
                allItems.clear();
                if (adapter != null && adapter.getData().size() > 0) {
                    adapter = null;
                }
                setLoading(true);
                AppUtils.startPullData(this);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops a pending debounced search. scheduleSearch creates a new Timer, so searching still
        // works after the screen returns.
        if (timer != null)
            timer.cancel();

        // Unregistering a receiver that is not registered throws, so it is wrapped. The field is
        // then cleared so onResume registers a new receiver.
        try {

            if (syncReceiver != null)
                unregisterReceiver(syncReceiver);

        } catch (Exception e) {
            e.printStackTrace();
        }
        syncReceiver = null;
    }

    /**
     * true opens a new progress dialog and keeps it in progressDialog; false dismisses the kept
     * one. Exceptions are printed and not thrown.
     */
    private void setLoading(boolean flag) {

        try {

            if (flag)
                progressDialog = StringUtils.showProgressDialog(this, false);
            else
                StringUtils.dismissDialog(progressDialog);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the text; no load is started.
     */
    private void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    /**
     * Debounces search: each call cancels the pending task and schedules a new one, so typing "bo"
     * then "bol" within the delay runs only one load. The task runs on a timer thread and switches
     * to the UI thread, where it loads with the searchQuery field as it stands when the delay
     * ends.
     */
    private void scheduleSearch(String query) {

        timer.cancel();
        showProgress();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(() -> {

                    focusedIndex = -1;

                    if (isMaterialReport || isApprove) {
                        searchDelayMs = 1000;
                        loadMaterials(searchQuery, null, null, true);
                    } else {
                        // The checks are saved before the local reload and put back after it, so
                        // they survive rows disappearing from and returning to the filter.
                        updateCheckedItems();
                        loadMaterialList(searchQuery, true);
                        restoreCheckedState();
                    }

                    // Outside settings, the checks are restored once more after either load path.
                    if (!isSettings)
                        restoreCheckedState();
                });
            }
        }, searchDelayMs);

    }

    /**
     * Needs storage permission and a network connection. It posts the selected ids as one
     * comma-separated value, and on success downloads the returned fileUrl. FileDownloader gets
     * false here and true in printMaterialReport2; onActionResult shares Excel or opens a PDF
     * depending on its flag.
     */
    private void printExcelReport() {

        if (!checkStoragePermission())
            return;

        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(SelectMaterialActivity.this, mainRel, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        setLoading(true);

        final JsonObject params = new JsonObject();
        params.addProperty("material_ids", getSelectedIdsCsv());

        Logger.logErrorTrace("jsonObject - " + params.toString());

        ApiClient.enqueue("printMaterialReport", JobCardApplication.getApiClient().printExcelMaterialReport(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                params), new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse errorResponse, BaseResponse response) {

                    setLoading(false);

                    // An error response shows the server's message; a response without data shows
                    // a generic error. In both cases the selection is kept.
                    if (errorResponse != null) {
                        AppUtils.showSnackbar(SelectMaterialActivity.this, mainRel, errorResponse.getMessage(), "", 1, null, false);
                        return;
                    }

                    if (response == null || response.getData() == null) {
                        AppUtils.showSnackbar(SelectMaterialActivity.this, mainRel, getString(R.string.something_went_wrong), "", 1, null, false);
                        return;
                    }

                    Logger.logError("response", " = " + response);

                    // The selection is cleared as soon as data arrives, before the body is parsed.
                    resetSelection();

                    JSONObject object = null;
                    try {
                        object = new JSONObject(response.getData().toString());

                        // Only a non-empty fileUrl starts a download; any other body shows the
                        // generic error.
                        if (object.has("fileUrl") && !StringUtils.isEmpty(object.optString("fileUrl"))) {
                            new FileDownloader(SelectMaterialActivity.this, object.optString("fileUrl"), SelectMaterialActivity.this, false);
                            return;
                        } else {
                            AppUtils.showSnackbar(SelectMaterialActivity.this, mainRel, getString(R.string.something_went_wrong), "", 1, null, false);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * Used by list-style modes: the title becomes "materials", a back arrow is shown, and the
     * continue button is hidden until a selection makes it visible. Inward and report modes also
     * hide the add button.
     */
    private void setupSelectionTitle() {

        setTitleText(getString(R.string.materials));
        setBackIcon(R.drawable.ic_arrow_back_black_24dp);
        btnDone.setVisibility(View.GONE);
        selectedIndex = -1;

        if (isPurchaseInward || isMaterialReport) {
            btnAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Captures the layout params that the search callbacks change later, loads the saved search
     * history into the box, then sets up the callbacks.
     */
    private void setupSearchBox() {

        lnr_search.setVisibility(View.VISIBLE);
        contentLayoutParams = (RelativeLayout.LayoutParams) errorLayout.getLayoutParams();
        recyclerLayoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        searchLayoutParams = (RelativeLayout.LayoutParams) lnr_search.getLayoutParams();

        searchbox.setSearchHistory(JobCardApplication.getInstance().database.getSearchHistory());
        searchbox.setSearchListener(new SearchBox.SearchListener() {

            @Override
            public void onSearchCleared() {
            }

            @Override
            public void onSearchOpened() {

                // Opening search collapses the toolbar to height 0, moves the error view down 48
                // dp, and makes the search bar flat and transparent.
                slideSearchView(View.GONE);
                searchbox.setSearchBySpeechVisibility("");
                contentLayoutParams.topMargin = (int) StringUtils.dpToPx(SelectMaterialActivity.this, 48);
                errorLayout.setLayoutParams(contentLayoutParams);
                lnr_search.setPadding(0, 0, 0, 0);
                lnr_search.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onSearchClosed() {

                // Closing search restores the bar's 8 dp padding and primary colour. After 50 ms
                // it brings back the toolbar height, places the list below the toolbar, removes
                // the align-top and above rules (a value of 0 removes a rule), and sets a 64 dp
                // top margin on the error view.
                lnr_search.setPadding(getPaddingPx(), getPaddingPx(), getPaddingPx(), getPaddingPx());
                lnr_search.setBackgroundColor(androidx.core.content.ContextCompat.getColor(SelectMaterialActivity.this, R.color.colorPrimary));
                new Handler().postDelayed(() -> {
                    slideSearchView(View.VISIBLE);
                    recyclerLayoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
                    recyclerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    mRecyclerView.setLayoutParams(recyclerLayoutParams);
                    mRecyclerView.setPadding(0, 0, 0, (int) StringUtils.dpToPx(SelectMaterialActivity.this, 48));
                    searchLayoutParams.addRule(RelativeLayout.ABOVE, 0);
                    lnr_search.setLayoutParams(searchLayoutParams);

                    contentLayoutParams.topMargin = (int) StringUtils.dpToPx(SelectMaterialActivity.this, 64);
                    errorLayout.setLayoutParams(contentLayoutParams);
                }, 50);
            }

            @Override
            public void onSpeechClick() {
                // The result arrives in onActivityResult as request 100. When no speech recogniser
                // is installed, the tap does nothing.
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                try {
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException ignored) {

                }
            }

            @Override
            public void onSearch(String result) {
                // History is saved to the database only when the box accepts the search as a new
                // result.
                if (searchbox.addSearchResult(new SearchResult(result)))
                    JobCardApplication.database.saveSearchHistory(result);
            }

            @Override
            public void onSearchTermChanged(String text) {

                searchbox.setSearchBySpeechVisibility(text);

                // A change that differs only in case, such as "Silk" to "silk", does not reload.
                if (searchQuery.equalsIgnoreCase(text))
                    return;

                searchQuery = text;

                // Searches when the text has two or more characters, and reloads the full list
                // when the trimmed text is empty. A single character, such as "a", starts no
                // search.
                if (!StringUtils.isEmpty(text) && text.length() > 1)
                    scheduleSearch(text.trim());
                else if (text.trim().length() < 1) {
                    scheduleSearch("");
                }
            }

            @Override
            public void onResultClick(SearchResult result) {

                // Only stores the picked title; no search is scheduled here.
                if (!searchQuery.equalsIgnoreCase(result.getTitle())) {
                    setSearchQuery(result.getTitle());
                }
            }
        });
    }

    /**
     * Animates the toolbar over 500 ms to the action bar height when visible, or to 0 otherwise.
     */
    public void slideSearchView(int visibility) {
        int height = visibility == View.VISIBLE ? AppUtils.getActionBarHeight(this) : 0;
        AppUtils.animateHeight(toolbar, 500, height, this);
    }

    private int getPaddingPx() {
        return (int) StringUtils.dpToPx(this, 8);
    }

    /**
     * Clears the selected ids, leaves delete mode, hides share and unchecks every row. In settings
     * it also brings back the add button and turns off multi-select. Any exception, such as a row
     * that is not a parent, is printed and not thrown.
     */
    private void resetSelection() {

        try {
            selectedIds.clear();
            isDeleteMode = false;
            setShareVisible(false);
            setInfoVisible(true);

            if (adapter != null && adapter.getData().size() > 0) {
                for (int i = 0; i < adapter.getData().size(); i++) {
                    MaterialExpandableItem prod = (MaterialExpandableItem) adapter.getData().get(i);

                    if (prod.getMaterial().isCheck()) {
                        prod.getMaterial().setCheck(false);
                    }

                }

                if (isSettings) {
                    setInfoVisible(true);
                    btnAdd.setVisibility(View.VISIBLE);
                    adapter.setMultiSelect(isDeleteMode);
                }

                adapter.notifyDataSetChanged();
            } else if (adapter != null && adapter.getData().size() == 0 && isSettings) {
                btnAdd.setVisibility(View.VISIBLE);
                adapter.setMultiSelect(false);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the order under the key that loadMaterials reads on each request, then reloads.
     * loadMaterialList does not read the order.
     */
    private void setSortOrder(int sortOrder) {

        this.sortOrder = sortOrder;
        PrefsStore.setInt("key_sort_materialwise_report", sortOrder);

        if (isMaterialReport || isApprove) {
            loadMaterials(searchQuery, null, null, true);
        } else {
            loadMaterialList(searchQuery, true);

        }
    }

    /**
     * flag is the row's new check state. An id not yet in the list is added whatever the flag. An
     * id already in the list is removed only when flag is false. For example, with [A, B],
     * unchecking B leaves [A] and keeps share visible; then unchecking A empties the list and
     * hides share.
     */
    private void toggleSelectedId(final String id, boolean flag) {

        if (selectedIds.size() == 0) {
            selectedIds.add(id);
            return;
        }

        if (!selectedIds.contains(id)) {
            selectedIds.add(id);
            return;
        }

        for (int i = 0; i < selectedIds.size(); i++) {

            if (selectedIds.get(i).equalsIgnoreCase(id) && !flag) {
                selectedIds.remove(id);
                break;
            }
        }

        boolean isPositive = selectedIds.size() > 0;
        setShareVisible(isPositive);
    }

    /**
     * Loads synchronously from the local database with the query as filter. A database row with a
     * matching passed-in item reuses that item and gives it one child carrying its unit, averages,
     * taka data and quantity; other rows get a new item with an empty child. The first call builds
     * the adapter; later calls replace the rows when refreshing and append them otherwise.
     */
    private void loadMaterialList(String query, boolean isRefresh) {

        // The dialog is shown only on a refresh while the inline spinner is hidden, so the two are
        // never shown together.
        setLoading(isRefresh && progress.getVisibility() == View.GONE);

        ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> data = new ArrayList<>();
        ArrayList<MaterialMaster> masterList = JobCardApplication.database.getMaterials(query);
        progress.setVisibility(View.GONE);

        for (int i = 0; i < masterList.size(); i++) {

            MaterialExpandableItem prod = null;

            for (int j = 0; j < materialItems.size(); j++) {

                if (materialItems.get(j).getMaterial().getMaterialId().equalsIgnoreCase(masterList.get(i).getMaterialId())) {

                    prod = materialItems.get(j);

                    // The old child is removed before a new one is added, so repeated loads do not
                    // pile up children on a reused item.
                    if (prod.hasSubItem())
                        prod.removeSubItem(0);

                    if (!masterList.get(i).getImageList().isEmpty())
                        prod.getMaterial().setImageName(masterList.get(i).getImageList().get(0).getImageName());
                    //This is next assign value of material quantity as selected one into subItem
                    MaterialModel model = new MaterialModel(materialItems.get(j).getMaterial().getUnitName(), materialItems.get(j).getMaterial().getAvgQuantity(), materialItems.get(j).getMaterial().getUnitId(), materialItems.get(j).getMaterial().getBreakQuantity(), materialItems.get(j).getMaterial().getTotalQuantity());
                    model.setQuantity(materialItems.get(j).getMaterial().getQuantity());
                    prod.addSubItem(model);
                }
            }

            if (prod == null) {
                prod = new MaterialExpandableItem(masterList.get(i));
                prod.addSubItem(new MaterialModel());
            }

            // selectedIndex is the row's index in database order, before any ids are excluded.
            // Unspecific mode never sets it.
            if (!StringUtils.isEmpty(initialId) && initialId.equalsIgnoreCase(prod.getMaterial().getMaterialId()) && !isUnspecific) {
                selectedIndex = i;

            }
            data.add(prod);
        }

        if (adapter == null) {

            // In unspecific mode, materials whose ids were passed as already chosen are left out.
            if (isUnspecific && preselectedIds != null) {
                allItems.addAll(excludeIds(preselectedIds, data));
            } else {
                allItems.addAll(data);
            }

            adapter = new JobSlipAdapter(this, allItems, conversionFactor, isJobSlip, isMaterialReport, isSettings, viewType);
            adapter.setTakaHidden(isPurchaseOrder);
            adapter.setSingleSelect(isPurchaseInward || isSelection);
            adapter.setHeaderVisible(isUnspecific);
            adapter.setHideTotals(isApprove);
            // && binds tighter than ||: multi-select is on in settings, or in approve or
            // unspecific mode when single selection is not requested.
            adapter.setMultiSelect((isSettings || (isApprove || isUnspecific) && !isSelection));


            // The initial material's row starts expanded.
            if (selectedIndex != -1) {
                adapter.expand(selectedIndex);
                adapter.setExpandedPosition(selectedIndex);
            }
            mRecyclerView.setAdapter(adapter);
            // The adapter gets the continue button so it can change its visibility.
            adapter.setDoneButton(btnDone);
            adapter.setSelectedPosition(focusedIndex);
        } else {

            // A refresh replaces all rows; a non-refresh load, as from SyncReceiver, appends them.
            if (isRefresh) {

                adapter.getData().clear();
                allItems.clear();

                if (isUnspecific && preselectedIds != null) {
                    allItems.addAll(excludeIds(preselectedIds, data));
                } else {
                    allItems.addAll(data);
                }

                adapter.setNewData(allItems);
                adapter.setSelectedPosition(focusedIndex);
            } else {
                adapter.addData((Collection<com.chad.library.adapter.base.entity.MultiItemEntity>) data);
            }
        }

        setLoading(false);
        progress.setVisibility(View.GONE);
        isLoadingMore = false;
        // Shows the list when there are rows and the "no material" state otherwise.
        mRecyclerView.setVisibility(allItems.size() > 0 ? View.VISIBLE : View.GONE);
        txtError.setText(getString(R.string.no_material_found));
        txtError.setVisibility(allItems.size() > 0 ? View.GONE : View.VISIBLE);
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_material_blank_state, 0, 0);

        // Without the add right, the error button is labelled as retry, so onRetryClick does not
        // open the add dialog.
        if (!AppUtils.hasUserRight("material", "can_add")) {
            if (isApprove || isUnspecific)
                retryButton.setText(getString(R.string.try_again));
            else
                retryButton.setText(getString(R.string.try_again));
        } else {
            retryButton.setText(getString(R.string.add_new_material));
        }

        errorLayout.setVisibility(allItems.size() > 0 ? View.GONE : View.VISIBLE);
        // Runs after every local load, so snapshot rows replace the newly built objects with the
        // same id.
        restoreCheckedState();
    }

    /**
     * Pages server stock rows, with both cursors null for the first page. Approve mode uses the
     * job-slip stock call, other modes the material stock call. The sort order is re-read from
     * prefs on each request. Parsed rows get a colour stock summary in report mode and are
     * re-checked from selectedIds, so a selection survives paging and searching.
     */
    private void loadMaterials(String query, Long nextPageItem, Long nextPageDate, boolean isRefresh) {

        sortOrder = PrefsStore.getInt("key_sort_materialwise_report", 1);

        setLoading(isRefresh && progress.getVisibility() == View.GONE);

        ApiClient.enqueue("get_material_list", (isApprove ? JobCardApplication.getApiClient().getJobslipMaterialStockList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                query, sortOrder, nextPageItem, nextPageDate) : JobCardApplication.getApiClient().getMaterialStockList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                query, sortOrder, nextPageItem, nextPageDate)), new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse errorResponse, BaseResponse response) {

                    setLoading(false);
                    progress.setVisibility(View.GONE);
                    if (errorResponse != null) {

                        isLoadingMore = false;

                        if (adapter != null) {
                            adapter.setEnableLoadMore(false);
                        }

                        // On error, rows already shown are kept and the empty state is left alone;
                        // the error text appears only when the list is empty.
                        if (allItems.size() > 0)
                            return;

                        txtError.setText(errorResponse.getMessage());
                        retryButton.setText(getString(R.string.try_again));
                        errorLayout.setVisibility(allItems.size() > 0 ? View.GONE : View.VISIBLE);
                        return;
                    }

                    errorLayout.setVisibility(View.GONE);

                    // Stored even when null; onLoadMoreRequested then finishes paging.
                    lastResponse = response;
                    ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> data = new ArrayList<>();

                    if (response != null && response.getData() != null) {

                        Logger.logError("response", " = " + response);
                        try {

                            JSONArray jsonArray = new JSONArray(response.getData().toString());

                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                MaterialMaster master = gson.fromJson(jsonArray.getJSONObject(i).toString(), MaterialMaster.class);

                                // image_name is copied from the raw JSON into the parsed object.
                                master.setImageName(jsonArray.getJSONObject(i).optString("image_name"));

                                if (isMaterialReport || isApprove) {
                                    if (isMaterialReport && master.getStockInfoList() != null && master.getStockInfoList().size() > 0) {
                                        String strColorName = "";
                                        StringBuilder builder2 = new StringBuilder();

                                        // A single "No Color" entry gives an empty summary.
                                        if (master.getStockInfoList().size() == 1 && master.getStockInfoList().get(0) != null &&
                                                master.getStockInfoList().get(0).getColorName().equalsIgnoreCase("No Color")) {
                                            strColorName = "";
                                            master.setStrColorStock(strColorName);
                                        } else {
                                            // Builds "colour(u):stock" entries joined by " | ".
                                            // The unit initial is added only when hasMultipleUnits
                                            // is true and the unit name is longer than 1
                                            // character. For example, Red in meters and Blue in kg
                                            // give "Red(m):stock | Blue(k):stock", with each stock
                                            // formatted by formatDecimalTwo. An entry with an
                                            // empty unit name adds only its colour name, with no
                                            // stock or separator.
                                            boolean isAvailable = JobSlipPreviewKt.hasMultipleUnits(master.getStockInfoList());
                                            for (int j = 0; j < master.getStockInfoList().size(); j++) {
                                                builder2.append(master.getStockInfoList().get(j).getColorName());

                                                if (!StringUtils.isEmpty(master.getStockInfoList().get(j).getUnitName())) {
                                                    if (isAvailable && master.getStockInfoList().get(j).getUnitName().trim().length() > 1) {
                                                        builder2.append("(");
                                                        builder2.append(master.getStockInfoList().get(j).getUnitName().substring(0, 1).toLowerCase());
                                                        builder2.append(")");
                                                    }

                                                    builder2.append(":");
                                                    builder2.append(AppUtils.formatDecimalTwo(master.getStockInfoList().get(j).getStock()));

                                                    if (!StringUtils.isEmpty(builder2.toString())) {

                                                        // The last entry gets no trailing separator.
                                                        if (j >= master.getStockInfoList().size() - 1) {
                                                            continue;
                                                        }

                                                        builder2.append(" | ");
                                                    }
                                                }
                                            }

                                            strColorName = builder2.toString();
                                            master.setStrColorStock(strColorName);
                                        }
                                    }

                                    // A material whose id is in selectedIds comes back checked, so
                                    // checks survive reloads and new pages.
                                    for (int j = 0; j < selectedIds.size(); j++) {
                                        if (selectedIds.get(j).equalsIgnoreCase(master.getMaterialId())) {
                                            master.setCheck(true);
                                            break;
                                        }
                                    }
                                }

                                MaterialExpandableItem materialItem = new MaterialExpandableItem(master);
                                materialItem.addSubItem(new MaterialModel());
                                data.add(materialItem);
                            }

                            // The first page builds the adapter, leaving out preselected ids in
                            // approve mode, and turns on load-more. Paging is ended right away
                            // only when a response exists but has no page info.
                            if (adapter == null) {

                                if (isApprove && preselectedIds != null) {
                                    allItems.addAll(excludeIds(preselectedIds, data));
                                } else {
                                    allItems.addAll(data);
                                }

                                adapter = new JobSlipAdapter(SelectMaterialActivity.this, allItems, conversionFactor, isJobSlip, isMaterialReport || isApprove, isSettings, viewType);
                                adapter.setTakaHidden(isPurchaseOrder);
                                adapter.setSelectedPosition(focusedIndex);
                                adapter.setSingleSelect(isPurchaseInward || isSelection);
                                // Report mode always allows multi-select here, unlike the local
                                // path.
                                adapter.setMultiSelect(isMaterialReport || ((isApprove || isUnspecific) && !isSelection));
                                mRecyclerView.setAdapter(adapter);
                                adapter.setOnLoadMoreListener(SelectMaterialActivity.this, mRecyclerView);
                                adapter.setEnableLoadMore(true);
                                if (lastResponse == null || lastResponse.hasPage()) {
                                    adapter.loadMoreComplete();
                                } else {
                                    finishLoading();
                                }
                            } else {

                                if (isRefresh) {

                                    adapter.getData().clear();
                                    allItems.clear();

                                    if (isApprove && preselectedIds != null) {
                                        allItems.addAll(excludeIds(preselectedIds, data));
                                    } else {
                                        allItems.addAll(data);
                                    }

                                    adapter.setNewData(allItems);
                                    adapter.setSelectedPosition(focusedIndex);
                                } else {
                                    // Appended pages are filtered by preselectedIds in every mode.
                                    adapter.addData((Collection<com.chad.library.adapter.base.entity.MultiItemEntity>) excludeIds(preselectedIds, data));
                                }

                                // A next page of 0 marks the last page.
                                if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().getNextPage() == 0)
                                    finishLoading();
                                else
                                    adapter.loadMoreComplete();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    setLoading(false);
                    progress.setVisibility(View.GONE);
                    isLoadingMore = false;
                    mRecyclerView.setVisibility(allItems.size() > 0 ? View.VISIBLE : View.GONE);
                    txtError.setText(getString(R.string.no_material_found));

                    txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_material_blank_state, 0, 0);

                    txtError.setVisibility(allItems.size() > 0 ? View.GONE : View.VISIBLE);


                    // With the add right, approve and unspecific modes label the button as add, so
                    // onRetryClick opens the add dialog; other modes, or missing rights, label it
                    // as retry.
                    if (AppUtils.hasUserRight("material", "can_add")) {
                        if (isApprove || isUnspecific)
                            retryButton.setText(getString(R.string.add_new_material));
                        else
                            retryButton.setText(getString(R.string.try_again));
                    } else {
                        retryButton.setText(getString(R.string.try_again));
                    }

                    errorLayout.setVisibility(allItems.size() > 0 ? View.GONE : View.VISIBLE);
                }
            });
    }

    /**
     * Chooses by mode. Selectable modes toggle the row's check and its id. Report mode, outside
     * delete mode, opens the material's report. Inward and selection modes focus one row for the
     * continue button.
     */
    private void toggleItemSelection(BaseQuickAdapter adapter, View view, final int position) {

        // The position is checked against the data size before the row is read.
        if (position < adapter.getData().size() && ((isDeleteMode && isMaterialReport) || (isSettings) || ((isUnspecific || isApprove) && !isSelection))) {

            // Share is shown for report delete mode and settings, where it starts print or delete.
            setShareVisible((isDeleteMode && isMaterialReport) || isSettings);

            if (((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().isCheck()) {
                ((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().setCheck(false);
            } else {
                ((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().setCheck(true);
            }

            if (selectedIds != null) {

                toggleSelectedId(((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().getMaterialId(),
                        ((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().isCheck());

                adapter.notifyDataSetChanged();

                // In approve and unspecific modes the snapshot is updated right away, so a check
                // survives the next search.
                if ((isUnspecific || isApprove) && !isSelection)
                    updateCheckedItems();

                // The continue button stays visible only for approve and unspecific modes, where
                // it returns the checked rows.
                btnDone.setVisibility((isUnspecific || isApprove) ? View.VISIBLE : View.GONE);
            }
        } else if (isMaterialReport) {
            Intent intent = new Intent(SelectMaterialActivity.this, MaterialReportActivity.class);
            intent.putExtra("extra_id", ((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().getMaterialId());
            intent.putExtra("extra_title", ((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().getMaterialName());
            startActivity(intent);
        } else if (isPurchaseInward || isSelection) {
            // Single-select: only the focused index changes; no check state is kept.
            focusedIndex = position;
            SelectMaterialActivity.this.adapter.setSelectedPosition(focusedIndex);
            btnDone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Yes passes the captured arguments to deleteMaterial; No only closes the dialog.
     */
    public void confirmDelete(int position, int isLocal, boolean isMultiDelete) {

        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    deleteMaterial(position, isLocal, isMultiDelete);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_material), getString(R.string.yes), getString(R.string.no), listener, true, true);
    }

    /**
     * Multi delete removes each checked material from the local table by id and local flag. The
     * first failure shows an error and stops, leaving earlier deletions in place. A single delete
     * uses selectedMaterialId. Both paths then update the empty state, confirm success and start a
     * data sync.
     */
    private void deleteMaterial(int position, int isLocal, boolean multiDelete) {

        if (multiDelete) {

            ArrayList<MaterialExpandableItem> checkedItems = getCheckedItems();

            if (checkedItems != null) {

                for (int i = 0; i < checkedItems.size(); i++) {

                    long rc = JobCardApplication.database.deleteRecord(MaterialMasterTable.tableName, MaterialMasterTable.primaryKey, checkedItems.get(i).getMaterial().getMaterialId(),
                            checkedItems.get(i).getMaterial().getIsLocal());

                    if (rc <= 0) {
                        AppUtils.showSnackbar(SelectMaterialActivity.this, mainRel, getString(R.string.error), "", 1, null, false);
                        return;
                    }

                    // The row leaves the list right after its database delete succeeds, so a later
                    // failure still leaves the list matching the database.
                    adapter.getData().remove(checkedItems.get(i));
                }
                resetSelection();
                setShareVisible(false);

            }
        } else {

            // A result of 0 or less means nothing was deleted; the row then stays.
            long rc = JobCardApplication.database.deleteRecord(MaterialMasterTable.tableName, MaterialMasterTable.primaryKey, selectedMaterialId, isLocal);

            if (rc <= 0) {
                AppUtils.showSnackbar(SelectMaterialActivity.this, mainRel, getString(R.string.error), "", 1, null, false);
                return;
            }
            adapter.remove(position);
            adapter.notifyItemChanged(position);
        }

        btnAdd.setText(allItems.size() > 0 ? getString(R.string.add_material) : getString(R.string.add_material));
        txtError.setText(getString(R.string.no_material_found));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_material_blank_state, 0, 0);
        txtError.setVisibility(allItems.size() > 0 ? View.GONE : View.VISIBLE);
        errorLayout.setVisibility(allItems.size() > 0 ? View.GONE : View.VISIBLE);
        AppUtils.showSnackbar(SelectMaterialActivity.this, mainRel, getString(R.string.success_delete), "", 2, null, false);
        AppUtils.startSyncData(this);
    }

    @Override
    public void onSaved(String name, String id, Object obj) {

        if (!isSettings)
            updateCheckedItems();

        if (isMaterialReport || isApprove) {
            List<com.chad.library.adapter.base.entity.MultiItemEntity> subItems = new ArrayList<>();
            MaterialMaster master = new MaterialMaster();
            master.setMaterialId(id);
            master.setMaterialName(name);
            subItems.add(new MaterialExpandableItem(master));

            if (adapter != null) {
                adapter.addData((Collection<com.chad.library.adapter.base.entity.MultiItemEntity>) subItems);
                adapter.setEditLocked(isDeleteMode && isSettings);
                adapter.notifyDataSetChanged();
            } else {
                adapter = new JobSlipAdapter(SelectMaterialActivity.this, subItems, conversionFactor, isJobSlip, isMaterialReport, isSettings, viewType);
                adapter.setEditLocked(isDeleteMode && isSettings);
                mRecyclerView.setAdapter(adapter);
            }
            // subItems always holds the one new row here, so the list is shown and the error view
            // hidden.
            mRecyclerView.setVisibility(subItems.size() > 0 ? View.VISIBLE : View.GONE);
            errorLayout.setVisibility(subItems.size() > 0 ? View.GONE : View.VISIBLE);
        } else {
            updateCheckedItems();
            loadMaterialList(searchQuery, true);
            restoreCheckedState();
        }

        // Outside settings, the checks are restored once more after either path.
        if (!isSettings)
            restoreCheckedState();
    }

    @Override
    public void onSave(String data, double takaQty) {

        double avg = takaQty / conversionFactor;

        avg = Double.parseDouble(AppUtils.formatDecimalTwo(avg)) == takaQty ? 1 : Double.parseDouble(AppUtils.formatDecimalTwo(avg));

        // The parent row just above the tapped child gets the total, the raw break data and a
        // readable taka summary.
        if (adapter.getData().get(selectedPosition - 1).getItemType() == 0) {
            MaterialExpandableItem prod = (MaterialExpandableItem) adapter.getData().get(selectedPosition - 1);
            prod.getMaterial().setTotalQuantity(takaQty);
            prod.getMaterial().setBreakQuantity(data);
            prod.getMaterial().setTakaData(buildTakaSummary(prod.getMaterial()));

            if (prod.getMaterial().getAvgQuantity() == 0) {
                prod.getMaterial().setAvgQuantity(avg == 0 ? 0.01 : avg);
            }

            adapter.notifyItemChanged(selectedPosition - 1);
        }

        // The child row gets the same total and break data.
        if (adapter.getData().get(selectedPosition).getItemType() == 1) {
            MaterialModel model = (MaterialModel) adapter.getData().get(selectedPosition);
            model.setTotal(takaQty);
            model.setBreakQuantity(data);

            if (model.getAvgQuantity() == 0) {
                model.setAvgQuantity(avg == 0 ? 0.01 : avg);
            }

            // For viewType 2 the quantity is total / avg, for 1 it is total × avg, both rounded to
            // two decimals. For example, total 25 with avg 12.5 and viewType 2 gives 2. Other view
            // types keep the quantity.
            if (viewType == 2)
                model.setQuantity(Double.parseDouble(AppUtils.formatDecimalTwo(takaQty / model.getAvgQuantity())));

            if (viewType == 1)
                model.setQuantity(Double.parseDouble(AppUtils.formatDecimalTwo(takaQty * model.getAvgQuantity())));

            adapter.notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Reads the break data as a JSON array of {meter, count}. Each entry is written as plain
     * meters, the unit's first letter and the count, joined by ", ". With unit "Meter", [{5.5, 2},
     * {3, 1}] gives "5.5m(2), 3.0m(1)". The unit name must not be empty. Malformed JSON keeps
     * whatever text was built before the error.
     */
    private String buildTakaSummary(MaterialMaster mMaterial) {
        StringBuilder builder = new StringBuilder();
        String unit = mMaterial.getUnitName().toLowerCase().substring(0, 1);

        if (!StringUtils.isEmpty(mMaterial.getBreakQuantity())) {
            try {
                JSONArray breakArray = new JSONArray(mMaterial.getBreakQuantity());
                for (int i = 0; i < breakArray.length(); i++) {
                    JSONObject breakObject = breakArray.getJSONObject(i);

                    builder.append(BigDecimal.valueOf(breakObject.getDouble("meter")).toPlainString() + unit + "(" + breakObject.getInt("count") + ")");
                    if (i != breakArray.length() - 1) {
                        builder.append(", ");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    /**
     * Keeps parent rows whose id is not in the given list, ignoring case; child rows are dropped.
     * It also sets focusedIndex to initialId's index in the kept list and shows continue. For
     * example, [A, B, C] without [b] gives [A, C], and initialId C gives focusedIndex 1.
     */
    private List<com.chad.library.adapter.base.entity.MultiItemEntity> excludeIds(ArrayList<String> upAllItems, List<com.chad.library.adapter.base.entity.MultiItemEntity> masterList) {

        List<com.chad.library.adapter.base.entity.MultiItemEntity> data = new ArrayList<>();

        for (int i = 0; i < masterList.size(); i++) {

            if (masterList.get(i).getItemType() == 0) {

                MaterialExpandableItem obj1 = (MaterialExpandableItem) masterList.get(i);
                boolean isExist = false;

                for (int j = 0; j < upAllItems.size(); j++) {
                    if (obj1.getMaterial().getMaterialId().equalsIgnoreCase(upAllItems.get(j))) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    data.add(masterList.get(i));
                }
            }
        }

        if (data.size() > 0 && !StringUtils.isEmpty(initialId)) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getItemType() == 0) {
                    if (((MaterialExpandableItem) data.get(i)).getMaterial().getMaterialId().equalsIgnoreCase(initialId)) {
                        focusedIndex = i;
                        btnDone.setVisibility(View.VISIBLE);
                        return data;
                    }
                }
            }
        }

        return data;
    }

    /**
     * The menu's third item is renamed "latest" and shown. Z to A, A to Z and follow-time map to
     * sort orders 2, 1 and 3. The popup opens aligned to the end of the anchor view.
     */
    private void showSortMenu(View view) {

        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_design_sort, popupMenu.getMenu());
        popupMenu.getMenu().getItem(2).setTitle(R.string.latest);
        popupMenu.getMenu().getItem(2).setVisible(true);

        popupMenu.setOnMenuItemClickListener(item -> {

            switch (item.getItemId()) {

                case R.id.menu_z_a:
                    setSortOrder(2);
                    break;

                case R.id.menu_a_z:
                    setSortOrder(1);
                    break;

                case R.id.menu_follow_time:
                    setSortOrder(3);
                    break;
            }
            return true;
        });

        MenuPopupHelper menuPopupHelper = new MenuPopupHelper(this, (MenuBuilder) popupMenu.getMenu(), view);
        menuPopupHelper.setForceShowIcon(false);
        menuPopupHelper.setGravity(Gravity.END);
        menuPopupHelper.show();
    }

    /**
     * Each chosen label from the print dialog is compared with the string resources and becomes a
     * "1" flag; the others stay "0". Nothing happens when no ids are selected.
     */
    @Override
    public void onPrintRequested(JsonArray printRange, String fromDate, String toDate,
                                 String karigarName, String purchaseName) {

        if (getSelectedIdsCsv().length() > 0) {

            String karigarReturn = "0", salesReturn = "0", purchaseReturn = "0", packedMaterial = "0";

            for (int i = 0; i < printRange.size(); i++) {
                String data = printRange.get(i).getAsString();

                if (data.equals(getString(R.string.material_print_karigar_return))) {
                    karigarReturn = "1";
                } else if (data.equals(getString(R.string.material_print_sales_return))) {
                    salesReturn = "1";
                } else if (data.equals(getString(R.string.material_print_purchase_return))) {
                    purchaseReturn = "1";
                } else if (data.equals(getString(R.string.material_print_packed_material))) {
                    packedMaterial = "1";
                }
            }
            showPrintSheet(karigarReturn, salesReturn, purchaseReturn, packedMaterial);
        }
    }

    /**
     * Type 0 is the print option and type 1 the web print option from the bottom sheet. Both need
     * storage permission and a network connection, and both send the selected ids with the four
     * return flags.
     */
    private void printMaterialReport2(String karigarReturn, String salesReturn, String purchaseReturn,
                                      String packedMaterial, int type) {

        if (!checkStoragePermission())
            return;

        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(SelectMaterialActivity.this, mainRel, getString(R.string.error_internet), "", 1, null, false);
            return;
        }

        setLoading(true);

        ApiClient.enqueue("printMaterialReport", JobCardApplication.getApiClient().printMaterialReport(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                new PrintMaterialReportRequest(getSelectedIdsCsv(), karigarReturn, salesReturn, purchaseReturn, packedMaterial, type)), new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse errorResponse, BaseResponse response) {

                    setLoading(false);

                    if (errorResponse != null) {
                        AppUtils.showSnackbar(SelectMaterialActivity.this, mainRel, errorResponse.getMessage(), "", 1, null, false);
                        return;
                    }

                    if (response == null || response.getData() == null) {
                        AppUtils.showSnackbar(SelectMaterialActivity.this, mainRel, getString(R.string.something_went_wrong), "", 1, null, false);
                        return;
                    }

                    Logger.logError("response", " = " + response);

                    resetSelection();

                    try {
                        JSONObject object = new JSONObject(response.getData().toString());
                        // For web print, a returned message is shown as success; otherwise a
                        // fileUrl starts the download.
                        if (type == 1 && object.has("message")) {
                            AppUtils.showSnackbar(SelectMaterialActivity.this, mainRel, object.optString("message"), "", 2, null, false);
                        } else if (object.has("fileUrl") && !StringUtils.isEmpty(object.optString("fileUrl"))) {
                            new FileDownloader(SelectMaterialActivity.this, object.optString("fileUrl"),
                                    SelectMaterialActivity.this, true);
                            return;
                        } else {
                            AppUtils.showSnackbar(SelectMaterialActivity.this, mainRel, getString(R.string.something_went_wrong), "", 1, null, false);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * Any fragment tagged "dialog" is replaced. The print dialog is opened in material report mode
     * with printTags, and the user's choice comes back through onPrintRequested.
     */
    private void showKarigarReportDialog() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");

        if (prev != null) {
            transaction.remove(prev);
        }

        transaction.addToBackStack((String) null);
        JobCardPrintDialog newFragment = JobCardPrintDialog.newInstance(printTags, 0);
        newFragment.setMaterialReport(true);
        newFragment.setListener(this);
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Joins the ids with commas, for example [A, B, C] gives "A,B,C"; no selection gives an empty
     * string.
     */
    private String getSelectedIdsCsv() {
        StringBuilder imageIds = new StringBuilder();
        if (selectedIds != null && selectedIds.size() > 0) {
            for (int i = 0; i < selectedIds.size(); i++) {
                imageIds.append(selectedIds.get(i));
                if (i < (selectedIds.size() - 1)) {
                    imageIds.append(",");
                }
            }
        }

        String data = imageIds.toString();

        if (!StringUtils.isEmpty(data) && data.endsWith(",")) {
            data = data.substring(0, data.length() - 1);
        }
        Logger.logErrorTrace("Ids " + data);
        return data;
    }

    @Override
    public void onActionResult(String path, boolean openPdf) {
        AppUtils.showSnackbar(SelectMaterialActivity.this, mainRel, getString(R.string.download_successfully), "", 2, null, false);
        if (openPdf) {
            AppUtils.openPdf(SelectMaterialActivity.this, path);
        } else {
            AppUtils.shareExcel(SelectMaterialActivity.this, path, "Design Wise Stock Report");
        }
    }

    /**
     * A bottom sheet with two options. Each closes the sheet and calls printMaterialReport2 with
     * type 0 for print or type 1 for web print.
     */
    void showPrintSheet(String karigarReturn, String salesReturn, String purchaseReturn, String packedMaterial) {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.print_bottom_sheet, null);
        TextView txtPrint = sheetView.findViewById(R.id.txt_print);
        TextView txtWebPrint = sheetView.findViewById(R.id.txt_web_print);
        dialog.setContentView(sheetView);

        txtPrint.setOnClickListener(v -> {
            dialog.dismiss();
            printMaterialReport2(karigarReturn, salesReturn, purchaseReturn, packedMaterial, 0);
        });

        txtWebPrint.setOnClickListener(v -> {
            dialog.dismiss();
            printMaterialReport2(karigarReturn, salesReturn, purchaseReturn, packedMaterial, 1);
        });

        dialog.show();

    }
}
