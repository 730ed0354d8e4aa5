/*
 * Lets the user pick colours, with quantities, units and taka breakdowns, for the calling screen,
 * and returns them as the "extra_data" result; in settings mode it lists colours for renaming,
 * sorting and deleting instead. onCreate binds the views, then readExtras reads the intent flags
 * and picks a source. The source is either the local colour table through loadLocalColors, or, for
 * material screens, a server stock request (fetchColorStock) whose saved list is re-read into
 * apiColors and shown 30 rows at a time through populateColorPage and onLoadMoreRequested. Rows
 * passed in by the caller (existingItems) and earlier picks (pendingSelection) replace freshly
 * built rows with the same colour id, so their quantities survive each reload. Before a search or
 * sync-broadcast rebuild, syncSelectedItems copies edited rows into filteredItems, and
 * restoreSelectedItems puts them back into the adapter afterwards.
 */
package com.fentador.jobslip;

import com.fentador.database.BaseTable;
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
import android.view.MenuItem;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.digi.Button;
import com.digi.EditText;
import com.digi.StringUtils;
import com.digi.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnDismissListener;
import com.fentador.R;
import com.fentador.api.ApiCallback;
import com.fentador.api.ApiClient;
import com.fentador.api.request.GetItemWiseStockRequest;
import com.fentador.api.response.BaseResponse;
import com.fentador.api.response.ErrorResponse;
import com.fentador.database.ColorMasterListTable;
import com.fentador.database.ColorMasterTable;
import com.fentador.fragment.AddCommonDialogFragment;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorQuantityModel;
import com.fentador.model.ColorsMaster;
import com.fentador.model.UnitsMaster;
import com.fentador.search.SearchBox;
import com.fentador.search.SearchResult;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DatabaseSchema;
import com.fentador.utils.PrefsStore;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the toolbar screen, it takes the add/edit colour dialog result in onSaved and the taka
 * dialog result in onSave, handles onDismiss by re-pinning the list while search is open, and
 * pages the list through onLoadMoreRequested.
 */
public class SelectColorActivity extends BaseToolbarActivity implements OnDismissListener,
        AddCommonDialogFragment.OnCommonDialogListener,
        AddTakaDialogFragment.TakaSaveListener,
        BaseQuickAdapter.RequestLoadMoreListener {


    /**
     * Layout params of the error layout; the search callbacks set its top margin to 48 dp when
     * search opens and back to 64 dp after it closes.
     */
    private RelativeLayout.LayoutParams progressLayoutParams;
    /**
     * A new receiver is created and registered in each onResume and unregistered in onPause, so it
     * only listens while the screen is in front.
     */
    private SyncReceiver syncReceiver;
    private BaseResponse lastResponse;
    /**
     * Material transaction id from the intent, or empty; when set without a design id it makes
     * filterMode 2 and is sent as the filter id in the stock request.
     */
    private String materialTransId = "";
    /**
     * Picked rows gathered by getSelectedItems and returned by onContinueClick; while a page is
     * built, a row here with the same colour id replaces the freshly built row.
     */
    public ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> pendingSelection = new ArrayList<>();
    /**
     * Name of the unit whose id equals colorFilterId; when non-empty it is passed to the adapter's
     * setUnit instead of the current unit, so per-row unit changes are not applied on load.
     */
    private String unitNameFilter = "";
    /**
     * True after a long press in settings mode; taps then toggle rows into selectedIds instead of
     * their normal action, and the back key leaves the mode.
     */
    private boolean isDeleteMode;
    private boolean hidePrice;
    /**
     * Price from the intent; when above zero it is preset on every newly created row and on
     * colours added through the dialog.
     */
    private double designPrice = 0.0;
    private RelativeLayout.LayoutParams recyclerLayoutParams;
    private RelativeLayout.LayoutParams linearSearchLayoutParams;
    private boolean isOrder;
    private boolean isPacking;
    /**
     * Stock screen flag; it joins order and purchase order in choosing adapter mode 1 and keeps
     * the original quantity of matched caller rows.
     */
    private boolean isStock = false;
    RecyclerView mRecyclerView;
    /**
     * Colour id from "extra_id"; the position of its row becomes matchIndex, so the adapter
     * expands it or, when a dress is given, opens its details.
     */
    private String initialColorId = "";
    private Dialog loadingDialog;
    ProgressBar progress;
    /**
     * Position of the initial colour in the list being built; -1 means it is not there.
     */
    private int matchIndex = -1;
    /**
     * Rows handed to the adapter when it is created; cleared and refilled on each fresh load and
     * extended by onSaved when a colour is added.
     */
    private ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> displayItems = new ArrayList<>();
    /**
     * Rows the user has touched, one per colour id; they outlive adapter rebuilds and are the
     * result source while search text is present.
     */
    private ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> filteredItems = new ArrayList<>();
    /**
     * Exclusive end index of the rows shown from apiColors, stepped by 30 and capped at the list
     * size; with 75 rows it goes 30, 60, 75.
     */
    private long pageSize = 30L;
    /**
     * Set to the length of the last stock response and written to the log with the paging values.
     */
    private long totalCount = 0L;
    /**
     * Index where the next page starts; set to pageSize after each page, so pages follow each
     * other without overlap.
     */
    private long pageOffset = 0L;
    /**
     * When the intent sets extra_is_ids, matchColorIds is read from extra_list.
     */
    private boolean isIdsOnly = false;
    /**
     * The list paging reads from: the whole saved colour list after a stock response, or the
     * search result taken from it.
     */
    private ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> apiColors = new ArrayList<>();
    /**
     * Same list object as apiColors after a stock response; loadSearchResults falls back to it
     * when the search text is empty.
     */
    public ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> allColors = new ArrayList<>();
    /**
     * Set when a unit is changed or the details screen returns; onBackPressed then asks for
     * confirmation before leaving.
     */
    private boolean isUnitEditing;
    /**
     * From extra_selection: hides the refresh menu, checks rows matched from existingItems, and
     * makes getSelectedItems include filteredItems.
     */
    private boolean isSelectionMode;
    LinearLayout lnr_search;
    /**
     * Created by the first load and reused after that; most handlers assume a load has already run
     * and it exists.
     */
    private ColorSelectAdapter colorAdapter;
    /**
     * Adapter index of the parent row whose taka dialog or details screen is open; onSave and the
     * request-35 result read it.
     */
    private int clickedPosition;
    /**
     * Next index to give a row; starts after the caller rows and rises by one on each delete-mode
     * tap.
     */
    private int nextIndex = 1;
    private int filterMode = 0;
    private boolean isPurchaseInward;
    private boolean isPurchaseOrder;
    private boolean isPurchaseInwardDesignColor;
    private boolean isSettings;
    /**
     * Current unit applied to rows; starts as Meter with id 1 and is replaced by the unit of the
     * last matched caller row or a popup choice.
     */
    private String unitName = "Meter";
    private int unitId = 1;
    private String designId = "";
    private int dressId = 0;
    private String officeId = "";
    /**
     * Units read from the local database, shared by the unit popup and the unitNameFilter lookup.
     */
    private ArrayList<UnitsMaster> unitList;
    /**
     * Colour ids marked for deletion in delete mode; onDeleteClick sends them to deleteColors
     * joined by commas.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();
    private PopupWindow unitPopup;
    /**
     * Set to false after each server response; onLoadMoreRequested ends paging instead of loading
     * while it is true.
     */
    private boolean isLoading = false;
    /**
     * From extra_show: rows are read only, a tap toggles the check, and checked rows are returned
     * even with no quantity.
     */
    private boolean isShowMode;
    private boolean isMatchDesign = false;
    /**
     * Colour ids that are left out of the paged list when isMatchDesign is set; null unless
     * isIdsOnly read them.
     */
    private ArrayList<String> matchColorIds;
    /**
     * scheduleSearch replaces it with a new Timer on each call, because a cancelled Timer can not
     * schedule again.
     */
    private Timer searchTimer = new Timer();
    /**
     * Kept so loadLocalColors can remove the previous touch listener before adding a new one.
     */
    private com.chad.library.adapter.base.listener.OnItemClickListener itemTouchListener;
    private String editColorId;
    /**
     * Unit id from the int extra "extra_color"; it selects unitNameFilter and takaActive.
     */
    private int colorFilterId = 0;
    SearchBox searchbox;
    /**
     * Taka flag of the filter unit, passed with unitNameFilter to the adapter.
     */
    private boolean takaActive = false;
    /**
     * Taka flag of the current unit, taken from the last matched caller row.
     */
    private boolean takaAvailable = false;
    private boolean isMaterial;
    private AddTakaDialogFragment takaDialog;

    RelativeLayout mainRel;

    Button btnAdd;

    TextView txtError;

    Button btnDone;

    /**
     * Rows the caller passes in "extra_data"; an empty list when absent, numbered from 1 in
     * readExtras.
     */
    ArrayList<ColorExpandableItem> existingItems;
    /**
     * Last search text seen; duplicate terms are ignored, and non-blank text makes
     * finishWithSelection read filteredItems.
     */
    private String searchText = "";

    /**
     * Closes the popup last made by createUnitPopup; does nothing before any popup exists.
     */
    private void dismissUnitPopup() {
        if (unitPopup != null) {
            unitPopup.dismiss();
        }
    }

    /**
     * 8 dp in pixels, used on all four sides of the search bar after it closes.
     */
    private int getSearchPadding() {
        return (int) StringUtils.dpToPx(this, 8.0f);
    }

    /**
     * Restarts paging at row 0 with a page of up to 30; with 12 rows in apiColors pageSize becomes
     * 12 and the only page covers rows 0 to 11. An empty apiColors makes pageSize 0, so
     * populateColorPage builds nothing and shows the error layout.
     */
    private void loadFirstPage() {
        pageSize = 30;
        pageOffset = 0;
        if (pageSize > apiColors.size()) {
            pageSize = apiColors.size();
        }
        populateColorPage(true);
    }

    private void finishWithSelection() {

        ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> selectedColorList = new ArrayList<>();

        // Syncing first makes filteredItems hold the latest edits, including rows the current
        // search hides.
        syncSelectedItems();

        // With search text the adapter shows only matches, so the gathered filteredItems is used;
        // without it the adapter holds the full list.
        if (searchText.trim().length() > 0) {
            selectedColorList.addAll(filteredItems);
        } else {
            selectedColorList.addAll(colorAdapter.getData());
        }

        // Outside material and show mode the method only syncs and the screen stays open.
        if (isMaterial || isShowMode) {

            ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> list = new ArrayList<>();
            for (int i = 0; i < selectedColorList.size(); i++) {
                if (selectedColorList.get(i) instanceof ColorExpandableItem) {

                    ColorExpandableItem item = (ColorExpandableItem) selectedColorList.get(i);
                    // When taka is off and no taka string exists, the taka summary is cleared too,
                    // so a row without taka carries no summary text.
                    if (!item.getColor().isTakaAvailable() && StringUtils.isEmpty(item.getColor().getTaka())) {
                        item.getColor().setTaka("");
                        item.getColor().setTakaData("");
                    }
                    // The first matching branch decides each row. Purchase order keeps rows with
                    // quantity or an existing order line id; a zero quantity is swapped for the
                    // old quantity, so an existing line is not returned as zero.
                    if (isPurchaseOrder && (item.getColor().getColorQuantity() > 0 || !StringUtils.isEmpty(item.getColor().getPurchaseOrderDetailsId()) || !StringUtils.isEmpty(item.getColor().getOrderDetailsId()))) {

                        if (item.getColor().getColorQuantity() == 0) {
                            item.getColor().setColorQuantity(item.getColor().getOldColorQuantity());
                        }
                        list.add(item);

                    } else if ((isPurchaseInward || isStock) && (item.getColor().getColorQuantity() > 0 || !StringUtils.isEmpty(item.getColor().getPurchaseDetailsId()))) {

                        // Purchase inward and stock keep rows with quantity or a purchase line id,
                        // again restoring the old quantity when it was cleared.
                        if (item.getColor().getColorQuantity() == 0) {
                            item.getColor().setColorQuantity(item.getColor().getOldColorQuantity());
                        }
                        list.add(item);

                    } else if (item.getColor().getColorQuantity() > 0 || isOrder && (!StringUtils.isEmpty(item.getColor().getStockId()) || !StringUtils.isEmpty(item.getColor().getOrderDetailsId())) || isPacking && !StringUtils.isEmpty(item.getColor().getPackingSlipDetailID())) {

                        // Other screens keep rows with quantity; since && binds tighter than ||,
                        // order screens also keep rows with a stock or order line id and packing
                        // keeps rows with a packing line id.
                        if (item.getColor().getColorQuantity() == 0) {
                            item.getColor().setColorQuantity(item.getColor().getOldColorQuantity());
                        }
                        list.add(item);
                    } else if (isShowMode && item.getColor().isChecked()) {
                        // Show mode returns checked rows even at zero quantity, flagged as parent.
                        item.getColor().setParent(true);
                        list.add(item);
                    }
                }
            }
            Intent mainIntent = new Intent();
            Logger.logErrorTrace("selectedColorList = " + list.size());

            // Order results are sorted by row index before they are returned.
            if (isOrder && list.size() > 0) {
                JobSlipPreviewKt.sortColorItemsByIndex((ArrayList) list);
            }

            mainIntent.putExtra("extra_data", list);
            setResult(RESULT_OK, mainIntent);
            finish();

        }
    }

    /**
     * Copies the adapter state into the filtered list so that edits survive a new search.
     */
    private void syncSelectedItems() {
        // No adapter yet means nothing has been shown or edited.
        if (colorAdapter == null) return;

        // Only parent rows (type 0) are matched, by colour id ignoring case; sub rows are skipped.
        for (int i = 0; i < colorAdapter.getData().size(); i++) {
            if (((com.chad.library.adapter.base.entity.MultiItemEntity) colorAdapter.getData().get(i)).getItemType() == 0) {
                ColorExpandableItem item = (ColorExpandableItem) colorAdapter.getData().get(i);

                boolean found = false;
                for (int j = 0; j < filteredItems.size(); j++) {
                    if (filteredItems.get(j).getItemType() == 0 && ((ColorExpandableItem) filteredItems.get(j)).getColor().getColorId().equalsIgnoreCase(item.getColor().getColorId())) {
                        // The adapter's object replaces the stored one, then the rules below drop
                        // rows that no longer count as picked.
                        filteredItems.set(j, (com.chad.library.adapter.base.entity.MultiItemEntity) colorAdapter.getData().get(i));

                        // In design-colour inward and settings modes, unchecking a row drops it.
                        if (!((ColorExpandableItem) filteredItems.get(j)).getColor().isChecked() && (isPurchaseInwardDesignColor || isSettings)) {
                            filteredItems.remove(j);
                        } else if (((ColorExpandableItem) filteredItems.get(j)).getColor().getColorQuantity() == 0 && StringUtils.isEmpty(((ColorExpandableItem) filteredItems.get(j)).getColor().getJobSlipColorId()) && !isSettings && !isShowMode) {
                            // Outside settings and show mode, a zero-quantity row without a job
                            // slip colour id is dropped.
                            filteredItems.remove(j);
                        } else if (((ColorExpandableItem) filteredItems.get(j)).getColor().getColorQuantity() == 0 && isPurchaseInward) {
                            // In purchase inward any zero-quantity row is dropped.
                            filteredItems.remove(j);
                        }
                        found = true;
                        // The search stops at the first stored row with the id; because break
                        // follows any removal, no index is skipped.
                        break;
                    }
                }

                // A row not yet stored is added when checked, when it has quantity, or when it is
                // a non-parent row with dress types outside settings.
                if (!found && item.getColor().isChecked()) {
                    filteredItems.add((com.chad.library.adapter.base.entity.MultiItemEntity) colorAdapter.getData().get(i));
                } else if (!found && (item.getColor().getColorQuantity() > 0 || !item.getColor().isParent() && item.getDressTypeList().size() > 0 && !isSettings)) {
                    {
                        filteredItems.add((com.chad.library.adapter.base.entity.MultiItemEntity) colorAdapter.getData().get(i));

                        if (isPurchaseInward && colorAdapter.getData().get(i) instanceof ColorQuantityModel) {
                            ColorQuantityModel model = (ColorQuantityModel) colorAdapter.getData().get(i);

                            model.setColorQuantity(item.getColor().getColorQuantity());
                            model.setTaka(item.getColor().getTaka());
                            model.setBreakQuantity(item.getColor().getTaka());
                            model.setTakaData(item.getColor().getTakaData());
                            model.setTakaAvailable(item.getColor().isTakaAvailable());
                        }
                    }
                }
            }
        }
    }

    /**
     * Joins the ids of checked rows with commas; checked ids 3 and 7 give "3,7", and no checked
     * rows give an empty string.
     */
    private String getSelectedColorIds() {
        StringBuilder idBuilder = new StringBuilder();
        if (colorAdapter != null && colorAdapter.getData().size() > 0) {
            for (int i = 0; i < colorAdapter.getData().size(); i++) {
                ColorExpandableItem item = (ColorExpandableItem) colorAdapter.getData().get(i);
                if (item.getColor().isChecked()) {

                    idBuilder.append(item.getColor().getColorId());
                    idBuilder.append(",");
                }
            }
        }

        String colorIds = idBuilder.toString();
        if (!StringUtils.isEmpty(colorIds) && colorIds.endsWith(",")) {
            colorIds = colorIds.substring(0, colorIds.length() - 1);
        }
        return colorIds;
    }

    /**
     * Reads the intent extras into the member variables and loads the colour list.
     */

    private void readExtras() {

        // Here "extra_color" is an int unit id, used below to find unitNameFilter.
        colorFilterId = getIntent().getIntExtra("extra_color", 0);

        dressId = getIntent().getIntExtra("extra_dress_id", 0);
        isIdsOnly = getIntent().getBooleanExtra("extra_is_ids", false);
        isMatchDesign = getIntent().getBooleanExtra("extra_match_design", false);

        // matchColorIds is read only in ids mode; otherwise it stays null and the match filter
        // keeps every row.
        if (isIdsOnly) {
            displayItems = new ArrayList<>();
            if (getIntent().getSerializableExtra("extra_list") != null) {
                matchColorIds = (ArrayList<String>) getIntent().getSerializableExtra("extra_list");
            }
        }
        designPrice = getIntent().getDoubleExtra("extra_design_price", 0.0);
        int configType = getIntent().getIntExtra("extra_config_type", 0);
        int orderId = getIntent().getIntExtra(DatabaseSchema.extraOrderId, 0);
        hidePrice = getIntent().getBooleanExtra("extra_hide_price", false);
        isOrder = getIntent().getBooleanExtra("extra_order", false);
        isPacking = getIntent().getBooleanExtra("extra_is_packing", false);
        int jobId = getIntent().getIntExtra("extra_job_id", 0);
        // A null or empty extra becomes "", so later isEmpty and equalsIgnoreCase calls get a
        // string.
        officeId = !StringUtils.isEmpty(getIntent().getStringExtra("extra_office_id")) ? getIntent().getStringExtra("extra_office_id") : "";
        designId = getIntent().getStringExtra("extra_design_id");
        int colorTransId = getIntent().getIntExtra("extra_color_trans_id", 0);
        materialTransId = !StringUtils.isEmpty(getIntent().getStringExtra("extra_material_trans_id")) ? getIntent().getStringExtra("extra_material_trans_id") : "";
        isSettings = getIntent().getBooleanExtra("extra_is_settings", false);
        isPurchaseOrder = getIntent().getBooleanExtra("extra_is_purchase_order", false);
        isPurchaseInward = getIntent().getBooleanExtra("extra_is_purchase_inward", false);
        isPurchaseInwardDesignColor = getIntent().getBooleanExtra("extra_is_purchase_inward_design_color", false);
        isStock = getIntent().getBooleanExtra("extra_is_stock", false);
        isMaterial = getIntent().getBooleanExtra("extra_material", false);
        isShowMode = getIntent().getBooleanExtra("extra_show", false);
        isSelectionMode = getIntent().getBooleanExtra("extra_selection", false);
        btnAdd.setText(getString(R.string.add_new_color));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        int isColorChecked = getIntent().getIntExtra("extra_is_checked", 0);
        int isColorReceive = getIntent().getIntExtra("extra_is_receive", 0);

        btnAdd.setVisibility(View.VISIBLE);

        // Users without the colour add right do not see the add button.
        if (!AppUtils.hasUserRight("color", "can_add")) {
            btnAdd.setVisibility(View.GONE);
        }

        progress.setVisibility(View.GONE);
        existingItems = (ArrayList<ColorExpandableItem>) getIntent().getSerializableExtra("extra_data");
        if (existingItems == null) {
            existingItems = new ArrayList<>();
        }
        if (existingItems.size() > 0) {
            // Caller rows are numbered 1..n in order and nextIndex continues after them; for 3
            // rows the indexes are 1, 2, 3 and nextIndex is 4.
            for (int i = 0; i < existingItems.size(); i++) {
                existingItems.get(i).setIndex(i + 1);
            }
            nextIndex = existingItems.size() + 1;
        }

        btnDone.setVisibility(View.VISIBLE);
        int defaultJobId = getIntent().getIntExtra("extra_job_id", -1);
        initialColorId = getIntent().getStringExtra("extra_id");
        // The unit list is read once, with an empty argument, and shared by the popup and the
        // filter lookup.
        unitList = JobCardApplication.database.getUnits("");

        // 0: no filter, 1: filter by design id, 2: filter by material transaction id
        if (StringUtils.isEmpty(designId) && StringUtils.isEmpty(materialTransId))
            filterMode = 0;
        else
            filterMode = !StringUtils.isEmpty(designId) ? 1 : 2;

        // The first unit whose id equals colorFilterId gives the filter name and its taka flag;
        // with no match both keep their defaults.
        for (int i = 0; i < unitList.size(); i++) {
            if (unitList.get(i).getUnitId() == colorFilterId) {
                unitNameFilter = unitList.get(i).getUnitName();
                takaActive = unitList.get(i).isTakaActive();
                break;
            }
        }

        // Material screens of these kinds load from the server; every other case reads the local
        // colour table.
        if (isMaterial && (isPurchaseInward || isPurchaseOrder || isOrder || isPacking || isStock)) {
            fetchColorStock(searchText, null, null, true);
        } else {
            loadLocalColors(initialColorId, searchText);
        }

        // Settings mode shows the sort icon in the info slot, a delete icon, and a plain toolbar
        // without Done.
        if (isSettings) {
            setInfoVisible(true);
            setSingleIconCompat(R.drawable.ic_sort_white_24dp_selector);
            setupSettingsToolbar();
            setDeleteIcon(R.drawable.ic_delete_white_24dp);
        }
        txtError.setText(getString(R.string.no_color_found));
        errorMessageText.setText(getString(R.string.no_color_mesg));
        // Without the add right the button is labelled as retry, so onRetryClick does not open the
        // add dialog.
        retryButton.setText(getString(AppUtils.hasUserRight("color", "can_add") ? R.string.add_new_color : R.string.try_again));
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_color_blank_stat, 0, 0);

        // Selection mode hides the refresh menu.
        if (isSelectionMode) {
            setRightMenuVisibility(false);
        }
    }


    /**
     * Marks the end of paging and turns load-more off, so the adapter stops calling
     * onLoadMoreRequested.
     */
    private void resetAdapterSelection() {
        if (colorAdapter != null) {
            colorAdapter.loadMoreEnd();
            colorAdapter.setEnableLoadMore(false);
        }
    }

    /**
     * Builds a fresh popup on each call and stores it in unitPopup, so a pick can dismiss it; its
     * width is 300 pixels.
     */
    private PopupWindow createUnitPopup() {
        unitPopup = new PopupWindow(this);
        UnitsMasterAdapter adapter = new UnitsMasterAdapter(this, unitList);
        ListView listViewSort = new ListView(this);
        listViewSort.setDividerHeight(0);
        listViewSort.setAdapter(adapter);
        // A pick becomes the screen's current unit and is written to every row, not only the
        // tapped one, clearing taka data on rows whose unit changes.
        listViewSort.setOnItemClickListener((parent, view, position, id) -> {
            unitId = unitList.get(position).getUnitId();
            unitName = unitList.get(position).getUnitName();
            applyUnitToItems(unitList.get(position).getUnitName(), unitList.get(position).getUnitId(), unitList.get(position).isTakaActive());
            colorAdapter.notifyDataSetChanged();

            dismissUnitPopup();
        });
        unitPopup.setFocusable(true);
        unitPopup.setWidth(300);
        unitPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        unitPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        unitPopup.setContentView(listViewSort);

        return unitPopup;
    }

    /**
     * Settings mode has no Done button; matchIndex is cleared.
     */
    private void setupSettingsToolbar() {
        setTitleText(getString(R.string.colors));
        setBackIcon(R.drawable.ic_arrow_back_black_24dp);
        btnDone.setVisibility(View.GONE);
        matchIndex = -1;
    }

    /**
     * Attaches row and child click handlers to the current adapter; called after each adapter
     * creation and on each local load.
     */
    private void setupItemListeners() {
        colorAdapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter, view, position) -> {
            if (((com.chad.library.adapter.base.entity.MultiItemEntity) colorAdapter.getData().get(position)).getItemType() == 0) {
                ColorExpandableItem item = (ColorExpandableItem) colorAdapter.getData().get(position);
                // In show mode a tap only flips the row's check.
                if (isShowMode) {
                    if (item.getColor().isChecked()) {
                        item.getColor().setChecked(false);
                    } else {
                        item.getColor().setChecked(true);
                    }
                    colorAdapter.notifyDataSetChanged();
                } else if (item.getDressTypeList().size() > 0) {
                    // Rows with dress types open the details screen for request 35 with an empty
                    // quantity model; the result replaces the row in onActivityResult.
                    clickedPosition = position;
                    StringUtils.hideKeyboard(SelectColorActivity.this);
                    if (((com.chad.library.adapter.base.entity.MultiItemEntity) colorAdapter.getData().get(clickedPosition)).getItemType() == 0) {
                        Intent intent = new Intent(SelectColorActivity.this, ColorAdditionDetailsActivity.class);
                        intent.putExtra("extra_data", item);
                        intent.putExtra("extra_list", new ColorQuantityModel());
                        intent.putExtra("extra_color", item.getColor().getColorId());
                        intent.putExtra("extra_list_data", item.getDressTypeList());
                        startActivityForResult(intent, 35);
                    }
                }
            }
        });
        colorAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, position) -> {
            switch (view.getId()) {

                case R.id.btn_more:
                    // The more button sits on the sub row, so the parent is the row before it; the
                    // taka dialog's result comes back through onSave using this position.
                    clickedPosition = position - 1;
                    StringUtils.hideKeyboard(SelectColorActivity.this);
                    if (((com.chad.library.adapter.base.entity.MultiItemEntity) colorAdapter.getData().get(clickedPosition)).getItemType() == 0) {
                        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        // Any dialog still tagged "dialog" is removed first, so only one taka
                        // dialog is shown.
                        Fragment prevInstance = getSupportFragmentManager().findFragmentByTag("dialog");
                        if (prevInstance != null) {
                            ft.remove(prevInstance);
                        }
                        ft.addToBackStack((String) null);

                        takaDialog = AddTakaDialogFragment.newInstance(((ColorExpandableItem) adapter.getData().get(clickedPosition)).getColor().getBreakQuantity(), ((ColorExpandableItem) adapter.getData().get(clickedPosition)).getColor().getUnitName());
                        takaDialog.setSaveListener(this);
                        takaDialog.show(getSupportFragmentManager(), "dialog");
                    }
                    break;

                case R.id.btn_edit:
                    StringUtils.hideKeyboard(this);
                    // The edit dialog is type 5 with the row's name, id and local flag; its result
                    // arrives in onSaved with this id, which renames the row.
                    editColorId = ((ColorExpandableItem) adapter.getData().get(position)).getColor().getColorId();
                    AppUtils.showAddCommonDialog(SelectColorActivity.this, 5, ((ColorExpandableItem) adapter.getData().get(position)).getColor().getColorName(), "", "", 0.0, editColorId, "", ((ColorExpandableItem) adapter.getData().get(position)).getColor().getIsLocal(), this);
                    break;

                case R.id.edt_unit:
                    clickedPosition = position;
                    // Marks unsaved changes for onBackPressed; the popup opens under the unit
                    // field.
                    isUnitEditing = true;
                    StringUtils.hideKeyboard(SelectColorActivity.this);
                    createUnitPopup().showAsDropDown(view, 0, -20);
                    break;

                case R.id.img_delete:
                    StringUtils.hideKeyboard(this);
                    // The id is kept and passed to confirmDelete, which deletes only this colour
                    // if confirmed.
                    editColorId = ((ColorExpandableItem) adapter.getData().get(position)).getColor().getColorId();
                    confirmDelete(position, ((ColorExpandableItem) adapter.getData().get(position)).getColor().getColorId());
                    break;

                case R.id.txt_more:
                    // Opens the details screen for the parent before this sub row, passing the sub
                    // row itself as the quantity model, then collapses the parent.
                    clickedPosition = position - 1;
                    StringUtils.hideKeyboard(SelectColorActivity.this);
                    if (((com.chad.library.adapter.base.entity.MultiItemEntity) colorAdapter.getData().get(clickedPosition)).getItemType() == 0) {
                        ColorExpandableItem item = (ColorExpandableItem) colorAdapter.getData().get(clickedPosition);
                        Intent intent = new Intent(SelectColorActivity.this, ColorAdditionDetailsActivity.class);
                        intent.putExtra("extra_data", item);
                        intent.putExtra("extra_list", (ColorQuantityModel) colorAdapter.getData().get(position));
                        intent.putExtra("extra_color", item.getColor().getColorId());
                        intent.putExtra("extra_list_data", item.getDressTypeList());
                        startActivityForResult(intent, 35);
                        colorAdapter.resetExpansion(clickedPosition);
                    }
                    break;

                default:
                    break;
            }
        });
    }

    private void setupSearchBox() {
        // The layout params are kept so the search callbacks and onDismiss can move the list, the
        // search bar and the error layout.
        progressLayoutParams = (RelativeLayout.LayoutParams) errorLayout.getLayoutParams();
        recyclerLayoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        linearSearchLayoutParams = (RelativeLayout.LayoutParams) lnr_search.getLayoutParams();

        // Past searches come from the local database; onSearch stores new ones.
        searchbox.setSearchHistory(JobCardApplication.getInstance().database.getSearchHistory());

        searchbox.setSearchListener(new SearchBox.SearchListener() {

            @Override
            public void onSearchOpened() {
                // Any value other than 0 animates the toolbar height to 0, leaving the top of the
                // screen to the search bar.
                scrollRecyclerTo(8);
                searchbox.setSearchBySpeechVisibility("");
                progressLayoutParams.topMargin = (int) StringUtils.dpToPx(SelectColorActivity.this, 48.0f);
                errorLayout.setLayoutParams(progressLayoutParams);
                lnr_search.setPadding(0, 0, 0, 0);
                lnr_search.setBackgroundColor(Color.TRANSPARENT);

            }

            @Override
            public void onSearchClosed() {
                lnr_search.setPadding(getSearchPadding(), getSearchPadding(), getSearchPadding(), getSearchPadding());
                lnr_search.setBackgroundColor(ContextCompat.getColor(SelectColorActivity.this, R.color.colorPrimary));


                // The layout change runs 50 ms later: it restores the toolbar height, puts the
                // list below the toolbar with 48 dp bottom padding and moves the error layout down
                // to 64 dp.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollRecyclerTo(0);
                        recyclerLayoutParams.addRule(RelativeLayout.BELOW, R.id.included);
                        recyclerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                        mRecyclerView.setLayoutParams(recyclerLayoutParams);
                        mRecyclerView.setPadding(0, 0, 0, (int) StringUtils.dpToPx(SelectColorActivity.this, 48.0f));

                        linearSearchLayoutParams.addRule(RelativeLayout.ABOVE, 0);
                        lnr_search.setLayoutParams(linearSearchLayoutParams);

                        progressLayoutParams.topMargin = (int) StringUtils.dpToPx(SelectColorActivity.this, 64.0f);
                        errorLayout.setLayoutParams(progressLayoutParams);

                    }
                }, 50);
            }

            @Override
            public void onSearchCleared() {

            }

            @Override
            public void onSpeechClick() {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                try {
                    // Speech results return to onActivityResult with request 100; a device without
                    // a recogniser is ignored.
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException a) {

                }
            }

            @Override
            public void onSearch(String searchTerm) {
                // The term is saved to the history table only when addSearch returns true.
                boolean isAdded = searchbox.addSearch(new SearchResult(searchTerm));

                if (isAdded) {
                    JobCardApplication.getInstance().database.saveSearchHistory(searchTerm);
                }
            }

            @Override
            public void onSearchTermChanged(String text) {
                searchbox.setSearchBySpeechVisibility(text);
                // Text equal to the current search, ignoring case, does nothing, so repeated
                // callbacks do not restart the timer.
                if (searchText.equalsIgnoreCase(text)) return;

                searchText = text;

                // Text of one character searches as empty and lists all colours; "r" shows all,
                // "re" filters.
                if (text.length() > 1) {
                    scheduleSearch(text);
                } else {
                    scheduleSearch("");
                }
            }

            @Override
            public void onResultClick(SearchResult query) {
                // Picking a history entry searches for its title unless it is already the current
                // text.
                if (searchText.equalsIgnoreCase(query.getTitle())) return;

                scheduleSearch(query.getTitle());
            }
        });
    }

    @Override
    public void onInfoClick() {
        super.onInfoClick();

        // In settings the info icon shows the sort icon, so a tap opens the sort menu.
        showSortMenu(imgShare);
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    /**
     * Reverse of syncSelectedItems: each parent row whose colour id is stored in filteredItems is
     * replaced by the stored object, so quantities typed before a reload reappear.
     */
    private void restoreSelectedItems() {
        if (colorAdapter == null) return;

        for (int i = 0; i < colorAdapter.getData().size(); i++) {
            if (((com.chad.library.adapter.base.entity.MultiItemEntity) colorAdapter.getData().get(i)).getItemType() == 0) {
                ColorExpandableItem apiItem = (ColorExpandableItem) colorAdapter.getData().get(i);

                for (int j = 0; j < filteredItems.size(); j++) {
                    if (filteredItems.get(j).getItemType() == 0 && ((ColorExpandableItem) filteredItems.get(j)).getColor().getColorId().equalsIgnoreCase(apiItem.getColor().getColorId())) {
                        colorAdapter.getData().set(i, filteredItems.get(j));
                        break;
                    }
                }
            }
        }
        colorAdapter.notifyDataSetChanged();
    }

    /**
     * Adds to pendingSelection rather than rebuilding it, then removes duplicates with
     * distinctColorItems; with no adapter or apiColors the list is returned unchanged.
     */
    public ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> getSelectedItems() {

        if (colorAdapter == null || apiColors == null) {
            return pendingSelection;
        }

        if (isSelectionMode) {
            // Selection mode brings in every row touched so far, including ones hidden by the
            // current search.
            syncSelectedItems();
            pendingSelection.addAll(filteredItems);
        }

        if (!AppUtils.isCollectionEmpty(existingItems)) {
            for (int i = 0; i < existingItems.size(); i++) {
                // Caller rows with quantity or a check are added as new wrappers around the same
                // colour object.
                if (existingItems.get(i).getColor().getColorQuantity() > 0 || existingItems.get(i).getColor().isChecked()) {
                    pendingSelection.add(new ColorExpandableItem(existingItems.get(i).getColor()));
                }
            }
        }

        pendingSelection = JobSlipPreviewKt.distinctColorItems(pendingSelection);


        Logger.logErrorTrace("selectedColorListData = " + pendingSelection.size());

        return pendingSelection;
    }

    /**
     * Leaves delete mode: empties selectedIds, unchecks every row and, in settings, shows the add
     * button and hides the delete icon. Failures are logged, not thrown.
     */
    private void clearSelectionState() {

        try {
            selectedIds.clear();
            isDeleteMode = false;
            setInfoVisible(isSettings);

            if (colorAdapter != null && colorAdapter.getData().size() > 0) {
                for (int i = 0; i < colorAdapter.getData().size(); i++) {
                    ColorExpandableItem item = (ColorExpandableItem) colorAdapter.getData().get(i);
                    if (item.getColor().isChecked()) {
                        item.getColor().setChecked(false);
                    }
                }
                if (isSettings) {
                    btnAdd.setVisibility(View.VISIBLE);
                    setDeleteVisible(false);
                    colorAdapter.setClearable(isDeleteMode);
                }
                colorAdapter.notifyDataSetChanged();

            } else if (colorAdapter != null && colorAdapter.getData().size() == 0 && isSettings) {
                btnAdd.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the list and error views behind the inline progress bar until a load shows them again.
     */
    public void showLoading() {
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            // 35: colour details screen, 100: speech recognition
            switch (requestCode) {

                case 35:

                    // Nothing changes unless the row at clickedPosition is a parent; the returned
                    // item then replaces every parent row with the same colour id.
                    if (((com.chad.library.adapter.base.entity.MultiItemEntity) colorAdapter.getData().get(clickedPosition)).getItemType() == 0) {

                        ColorExpandableItem item = (ColorExpandableItem) data.getSerializableExtra("extra_data");
                        isUnitEditing = true;

                        for (int i = 0; colorAdapter.getData().size() > i; i++) {
                            if (((com.chad.library.adapter.base.entity.MultiItemEntity) colorAdapter.getData().get(i)).getItemType() == 0 &&
                                    item.getColor().getColorId().
                                            equalsIgnoreCase(((ColorExpandableItem) colorAdapter.getData().get(i)).getColor().getColorId())) {

                                // The returned item's first sub item is swapped for a quantity
                                // model built from its own colour fields.
                                if (item.hasSubItem()) {
                                    item.removeSubItem(0);
                                }
                                item.addSubItem(new ColorQuantityModel(item.getColor().getColorQuantity(), item.getColor().getUnitName(), item.getColor().getUnitId(), item.getColor().getTaka(), item.getColor().getTakaData()));
                                colorAdapter.getData().set(i, item);
                                colorAdapter.notifyItemChanged(i);
                            }
                        }
                    }

                    break;
                case 100:
                    // The first speech match becomes the search text, with the cursor moved to its
                    // end.
                    ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    if (searchbox != null) {
                        searchbox.searchEdit.setText(matches.get(0));
                        EditText searchEdit = searchbox.searchEdit;
                        searchEdit.setSelection(Objects.requireNonNull(searchEdit.getText()).toString().length());
                    }
                    break;
            }

        }
    }

    /**
     * The new colour's name is prefilled with the search text only when it is longer than two
     * characters after trimming; the result comes back through onSaved with an empty id.
     */
    public void onAddClick() {
        AppUtils.showAddCommonDialog(SelectColorActivity.this, 5,
                (searchText.trim().length() > 2 ? searchText : ""), "", "", 0.0, "", "", 1, this);
    }


    @Override
    public void onBackPressed() {
        // Each press undoes one level: open search, then delete mode, then unsaved edits ask for
        // confirmation; only after that does the screen close.
        if (searchbox.isExpanded) {
            searchbox.collapse();
            return;
        }

        if (isDeleteMode) {
            clearSelectionState();
            return;
        }

        if (isUnitEditing || (colorAdapter != null && colorAdapter.textEdited))
            confirmLeave(false, getString(R.string.select_colours));
        else
            super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        ButterKnife.bind(this);

        // readExtras needs these bound views and the error views, and setupSearchBox reads layout
        // params of views bound before it, so this order is needed.
        bindViews();
        setTitleText(getString(R.string.select_colours));
        setBackIcon(R.drawable.ic_error_outline_black_24dp);
        setRightMenuIcon(R.drawable.ic_refresh_24dp);

        bindErrorViews();
        readExtras();
        setupSearchBox();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Unregistering a receiver that was never registered throws, so failures here are
            // logged.
            if (syncReceiver != null) {
                unregisterReceiver(syncReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fentador.SYNC_INTENT");
        syncReceiver = new SyncReceiver();
        registerReceiver(syncReceiver, filter);
    }

    /**
     * Reloads the list when the sync broadcast arrives, keeping edits across the reload through
     * sync and restore, then hides both progress indicators and shows the list.
     */
    public class SyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action != null && action.equals("com.fentador.SYNC_INTENT")) {
                syncSelectedItems();
                // Only material inward and purchase order screens reload from the server here;
                // others read the local table.
                if (isMaterial && (isPurchaseInward || isPurchaseOrder)) {
                    fetchColorStock(searchText, null, null, true);
                } else {
                    loadLocalColors("", searchText);
                }
                restoreSelectedItems();
            }
            showProgress(false);
            progress.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }


    public void onRetryClick(View view) {
        // The button's label decides: "try again" reloads from the same source readExtras used,
        // any other label opens the add dialog.
        if (retryButton.getText().equals(getString(R.string.try_again))) {

            if (isMaterial && (isPurchaseInward || isPurchaseOrder || isOrder || isPacking || isStock)) {
                fetchColorStock(searchText, null, null, true);
            } else {
                loadLocalColors(initialColorId, searchText);
            }

        } else {
            onAddClick();
        }
    }

    @Override
    public void onRightMenuClick(View view) {
        super.onRightMenuClick(view);
        StringUtils.hideKeyboard(this);

        // A pending search is cancelled so it can not rebuild the list during the refresh.
        if (searchTimer != null) {
            searchTimer.cancel();
        }


        // While a loading dialog is showing, the tap is only logged.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            Logger.logErrorTrace("close");
        } else {
            clearSelectionState();
            showLoading();
            showProgress(true);

            if (isMaterial && (isPurchaseInward || isPurchaseOrder || isOrder || isPacking || isStock)) {
                fetchColorStock(searchText, null, null, true);
            } else {
                // Non-material screens start a data pull; SyncReceiver reloads the list and hides
                // the progress when the sync broadcast arrives.
                AppUtils.startPullData(this);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (searchTimer != null) {
            searchTimer.cancel();
        }
    }

    /**
     * Builds the whole list, without paging, from the local colour table filtered by searchText.
     * Each colour becomes a fresh row unless a caller row matches it; the adapter is created on
     * the first call and refilled after that.
     */
    private void loadLocalColors(String initialColorId, String searchText) {

        matchIndex = -1;
        displayItems = new ArrayList<>();
        progress.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        PrefsStore.getInt("key_sort_color_list", 1);

        ArrayList<ColorsMaster> masterList = JobCardApplication.database.getColors(searchText);
        ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> items = new ArrayList<>();

        for (int i = 0; masterList.size() > i; i++) {

            ColorExpandableItem expandableItem = null;

            for (int k = 0; k < existingItems.size(); k++) {
                // A caller row is reused only when it is not a primary colour, has the same id
                // ignoring case, and is a parent or has dress types; it is then checked.
                if (!existingItems.get(k).getColor().isPrimaryColor() && existingItems.get(k).getColor().getColorId().equalsIgnoreCase(masterList.get(i).getColorId()) && (existingItems.get(k).getColor().isParent() || existingItems.get(k).getDressTypeList().size() > 0)) {
                    expandableItem = existingItems.get(k);
                    expandableItem.getColor().setChecked(true);
                    if (expandableItem.hasSubItem()) {
                        expandableItem.removeSubItem(0);
                    }
                    // Rows with a dress-type detail id get no quantity sub row; the others get one
                    // from their own quantity, price, unit and taka.
                    if (StringUtils.isEmpty(existingItems.get(k).getColor().getDresstypeDetailId())) {
                        ColorQuantityModel model = new ColorQuantityModel();

                        model.setColorQuantity(existingItems.get(k).getColor().getColorQuantity());
                        model.setColorPrice(existingItems.get(k).getColor().getPrice());
                        model.setOldColorQuantity(existingItems.get(k).getColor().getColorQuantity());
                        model.setUnit(existingItems.get(k).getColor().getUnitName());
                        model.setUnitID(existingItems.get(k).getColor().getUnitId());
                        model.setTakaAvailable(existingItems.get(k).getColor().isTakaAvailable());
                        model.setTaka(existingItems.get(k).getColor().getTaka());
                        model.setTakaData(existingItems.get(k).getColor().getTakaData());
                        // Packing, order and stock screens keep the original quantity, which
                        // finishWithSelection restores when the user clears the quantity.
                        if (isPacking || isOrder || isStock) {
                            expandableItem.getColor().setOldColorQuantity(existingItems.get(k).getColor().getColorQuantity());
                        }
                        expandableItem.addSubItem(model);
                    }
                    // The last matched caller row sets unitName and unitId, which are then applied
                    // to every row unless unitNameFilter is set.
                    unitId = existingItems.get(k).getColor().getUnitId();
                    unitName = existingItems.get(k).getColor().getUnitName();
                    takaAvailable = existingItems.get(k).getColor().isTakaAvailable();
                    break;
                }
            }

            if (expandableItem == null) {
                expandableItem = new ColorExpandableItem(masterList.get(i));
                ColorQuantityModel quantityModel = new ColorQuantityModel();
                expandableItem.addSubItem(quantityModel);
            }
            // matchIndex is the colour's position in masterList.
            if (!StringUtils.isEmpty(initialColorId) && initialColorId.equalsIgnoreCase(expandableItem.getColor().getColorId())) {
                matchIndex = i;
            }
            items.add(expandableItem);
        }

        if (colorAdapter == null) {
            displayItems.addAll(items);
            // The last argument is 1 for order, purchase order and stock screens and 0 otherwise;
            // the settings below are only made here, when the adapter is first created.
            colorAdapter = new ColorSelectAdapter(this, displayItems, isSettings, isOrder || isPurchaseOrder || isStock ? 1 : 0);
            colorAdapter.orderEnabled = isPurchaseOrder;
            colorAdapter.setTakaMode(isPurchaseInward);
            colorAdapter.setStockMode(isStock);
            colorAdapter.setReadOnly(isShowMode);
            colorAdapter.isPacking = isPacking;
            colorAdapter.setClearable(isDeleteMode && isSettings);
            colorAdapter.setOrderMode(isOrder);
            colorAdapter.setPriceHidden(hidePrice);
            colorAdapter.setIndexCounter(nextIndex);
            // Without a dress the matched colour is shown expanded.
            if (dressId == 0 && matchIndex != -1) {
                colorAdapter.expand(matchIndex);
                colorAdapter.setExpandedPosition(matchIndex);
            }
            colorAdapter.setDoneButton(btnDone);
            mRecyclerView.setAdapter(colorAdapter);
        } else {
            colorAdapter.getData().clear();
            displayItems.clear();
            displayItems.addAll(items);

            colorAdapter.setNewData(items);
        }

        // With a filter unit only the adapter's unit is set; otherwise the current unit is also
        // written into every row.
        if (!StringUtils.isEmpty(unitNameFilter))
            colorAdapter.setUnit(unitNameFilter, colorFilterId, takaActive);
        else {
            colorAdapter.setUnit(unitName, unitId, takaAvailable);
            applyUnitToItems(unitName, unitId, takaAvailable);
            colorAdapter.notifyDataSetChanged();
        }

        errorLayout.setVisibility(displayItems.size() > 0 ? View.GONE : View.VISIBLE);
        setupItemListeners();
        // Opened for a specific dress: go straight to the details of the preselected colour
        if (dressId > 0 && matchIndex != -1) {
            clickedPosition = matchIndex;
            if (((com.chad.library.adapter.base.entity.MultiItemEntity) colorAdapter.getData().get(clickedPosition)).getItemType() == 0) {
                ColorExpandableItem item = (ColorExpandableItem) colorAdapter.getData().get(clickedPosition);

                Intent intent = new Intent(this, ColorAdditionDetailsActivity.class);
                intent.putExtra("extra_data", item);
                if (item.hasSubItem()) {
                    // The quantity row is taken from the parent's own sub items.
                    intent.putExtra("extra_list", (ColorQuantityModel) item.getSubItems().get(0));
                } else {
                    intent.putExtra("extra_list", new ColorQuantityModel());
                }
                intent.putExtra("extra_color", item.getColor().getColorId());
                intent.putExtra("extra_list_data", item.getDressTypeList());
                startActivityForResult(intent, 35);
            }
        }

        // The previous touch listener is removed first; without this each load would add another,
        // and a tap would be handled once per load.
        if (itemTouchListener != null) {
            mRecyclerView.removeOnItemTouchListener(itemTouchListener);
        }
        mRecyclerView.addOnItemTouchListener(itemTouchListener = new com.chad.library.adapter.base.listener.OnItemClickListener() {

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position1) {
                // A long press enters delete mode only in settings with the delete right, and the
                // pressed row is handled as a tap straight away.
                if (isSettings && AppUtils.hasUserRight("color", "can_delete")) {
                    isDeleteMode = true;
                    setInfoVisible(false);
                    btnAdd.setVisibility(View.GONE);
                    if (colorAdapter != null)
                        colorAdapter.setClearable(isDeleteMode);

                    handleItemClick(adapter, view, position1);
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                handleItemClick(adapter, view, position);
            }
        });
    }

    /**
     * Appends the rows of apiColors from pageOffset up to pageSize, or replaces all rows when
     * isFresh, merging caller and pending rows as fetchColorStock does. Nothing is built when
     * apiColors is empty or pageSize is past its end, and the list and error views then follow the
     * size of apiColors.
     */
    private void populateColorPage(boolean isFresh) {
        showProgress(isFresh);
        progress.setVisibility(View.GONE);
        ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> items = new ArrayList<>();
        Logger.logErrorTrace("pageCount = " + pageSize);
        Logger.logErrorTrace("pageLimit = " + totalCount);
        Logger.logErrorTrace("lastPageCount = " + pageOffset);
        Logger.logErrorTrace("apiDataList = " + apiColors.size());
        int count = 0;
        if (!AppUtils.isCollectionEmpty(apiColors) && pageSize <= apiColors.size()) {

            // With 75 rows the second call runs i from 30 to 59 and the third from 60 to 74.
            for (int i = (int) pageOffset; i < pageSize; i++) {

                ColorsMaster masterColor = ((ColorExpandableItem) apiColors.get(i)).getColor();
                // A colour with an empty id or the id "701" is shown with the no-colour label.
                if ((StringUtils.isEmpty(masterColor.getColorId()) || masterColor.getColorId().equalsIgnoreCase("701"))) {
                    masterColor.setColorName(getString(R.string.no_color));
                }

                ColorExpandableItem expandableItem = null;
                if (existingItems != null) {
                    // Every matching caller row is merged, as the loop does not break; it takes
                    // the stock totals of the fresh colour and, in purchase inward, its packed
                    // quantity as its quantity.
                    for (int k = 0; k < existingItems.size(); k++) {
                        if (existingItems.get(k).getColor().getColorId().equalsIgnoreCase(masterColor.getColorId())) {
                            ColorsMaster existingColor = existingItems.get(k).getColor();
                            existingColor.setIndex(existingItems.get(k).getColor().getIndex());
                            existingColor.setTotalStock(masterColor.getTotalStock());
                            existingColor.setTotalPendingOrderQty(masterColor.getTotalPendingOrderQty());
                            existingColor.setTotalInProductionQty(masterColor.getTotalInProductionQty());

                            if (isPurchaseInward && existingItems.get(k).getColor().getPackedQuantity() > 0) {
                                existingColor.setColorQuantity(existingItems.get(k).getColor().getPackedQuantity());
                            }
                            expandableItem = existingItems.get(k);
                            // Matched caller rows start checked only in selection mode.
                            expandableItem.getColor().setChecked(isSelectionMode);
                            if (expandableItem.hasSubItem()) {
                                expandableItem.removeSubItem(0);
                            }
                            if (StringUtils.isEmpty(existingItems.get(k).getColor().getDresstypeDetailId())) {
                                ColorQuantityModel model = new ColorQuantityModel();
                                // Purchase inward seeds the quantity row with the packed quantity;
                                // other screens use the colour quantity.
                                if (isPurchaseInward) {
                                    model.setColorQuantity(existingItems.get(k).getColor().getPackedQuantity());
                                    model.setQuantity(existingItems.get(k).getColor().getPackedQuantity());
                                    model.setOldColorQuantity(existingItems.get(k).getColor().getPackedQuantity());
                                } else {
                                    model.setColorQuantity(existingItems.get(k).getColor().getColorQuantity());
                                    model.setQuantity(existingItems.get(k).getColor().getColorQuantity());
                                    model.setOldColorQuantity(existingItems.get(k).getColor().getColorQuantity());
                                }
                                model.setColorPrice(existingItems.get(k).getColor().getPrice());
                                model.setUnit(existingItems.get(k).getColor().getUnitName());
                                model.setUnitID(existingItems.get(k).getColor().getUnitId());
                                model.setTaka(existingItems.get(k).getColor().getTaka());
                                model.setTakaData(existingItems.get(k).getColor().getTakaData());
                                if (isPacking || isOrder || isStock) {
                                    expandableItem.getColor().setOldColorQuantity(existingItems.get(k).getColor().getColorQuantity());
                                }
                                // count rises once per merged caller row, pending match or new
                                // row, and is used as the row's index.
                                expandableItem.setIndex(count);
                                expandableItem.addSubItem(model);
                            }

                            unitId = existingItems.get(k).getColor().getUnitId();
                            unitName = existingItems.get(k).getColor().getUnitName();
                            count += 1;
                        }
                    }
                }
                if (pendingSelection != null && !pendingSelection.isEmpty()) {
                    // The pending list is copied with copyItemList on each row before being
                    // searched; a match replaces the row built so far.
                    pendingSelection = JobSlipPreviewKt.copyItemList(pendingSelection);
                    for (int j = 0; j < pendingSelection.size(); j++) {
                        if (((ColorExpandableItem) pendingSelection.get(j)).getColor().getColorId().equalsIgnoreCase(masterColor.getColorId())) {
                            expandableItem = (ColorExpandableItem) pendingSelection.get(j);
                            count += 1;
                        }
                    }
                }
                boolean check = true;
                // In match-design mode, colours listed in matchColorIds are left out of the page.
                if (isMatchDesign) {
                    Logger.logErrorTrace("response isMatch");
                    if (matchColorIds != null && matchColorIds.size() > 0) {


                        Logger.logErrorTrace("response isMatch" + matchColorIds.size());
                        Logger.logErrorTrace("response isMatch color ids" + matchColorIds.toString());


                        for (int j = 0; j < matchColorIds.size(); j++) {
                            if (matchColorIds.get(j).equalsIgnoreCase(masterColor.getColorId())) {
                                check = false;
                            }
                        }
                    }
                }
                if (expandableItem == null) {
                    expandableItem = new ColorExpandableItem(masterColor);
                    ColorQuantityModel quantityModel = new ColorQuantityModel();

                    // New rows get the design price when it is above zero.
                    if (designPrice > 0) {
                        quantityModel.setColorPrice(designPrice);
                        expandableItem.getColor().setPrice(designPrice);
                    }
                    expandableItem.setIndex(count);
                    expandableItem.addSubItem(quantityModel);
                    count += 1;
                }
                if (!StringUtils.isEmpty(initialColorId) && initialColorId.equalsIgnoreCase(expandableItem.getColor().getColorId())) {
                    matchIndex = i;
                }

                if (check)
                    items.add(expandableItem);

            }
            // The next page starts where this one ended.
            pageOffset = pageSize;

            if (colorAdapter == null) {
                displayItems.addAll(items);
                // Purchase order counts toward the adapter's mode argument only without a material
                // transaction id.
                colorAdapter = new ColorSelectAdapter(this, displayItems, isSettings, (isOrder || (isPurchaseOrder && StringUtils.isEmpty(materialTransId)) || isStock) ? 1 : 0);
                if (dressId == 0 && matchIndex != -1) {
                    colorAdapter.expand(matchIndex);
                    colorAdapter.setExpandedPosition(matchIndex);
                }
                colorAdapter.setIndexCounter(nextIndex);
                colorAdapter.setOnLoadMoreListener(this, mRecyclerView);
                colorAdapter.setEnableLoadMore(true);
                colorAdapter.orderEnabled = isPurchaseOrder;
                colorAdapter.setTakaMode(isPurchaseInward);
                colorAdapter.setOrderMode(isOrder);
                colorAdapter.setIndexCounter(nextIndex);
                colorAdapter.setPriceHidden(hidePrice);
                colorAdapter.setReadOnly(isShowMode);
                mRecyclerView.setAdapter(colorAdapter);

                // When this page reaches the end of apiColors, load-more is switched off;
                // otherwise the adapter is told the page finished so it can ask for more.
                if (pageSize >= apiColors.size()) {
                    resetAdapterSelection();
                } else {
                    colorAdapter.loadMoreComplete();
                }
                if (!StringUtils.isEmpty(unitNameFilter)) {
                    colorAdapter.setUnit(unitNameFilter, colorFilterId, takaActive);
                } else {
                    applyUnitToItems(unitName, unitId, takaAvailable);
                    colorAdapter.notifyDataSetChanged();
                }
                setupItemListeners();
            } else {
                if (isFresh) {
                    colorAdapter.getData().clear();
                    displayItems.clear();
                    displayItems.addAll(items);

                    colorAdapter.setNewData(items);
                    colorAdapter.orderEnabled = isPurchaseOrder;
                    colorAdapter.setTakaMode(isPurchaseInward);
                } else {
                    colorAdapter.addData((Collection) items);
                }
                if (!StringUtils.isEmpty(unitNameFilter)) {
                    colorAdapter.setUnit(unitNameFilter, colorFilterId, takaActive);
                } else {
                    applyUnitToItems(unitName, unitId, takaAvailable);
                    colorAdapter.notifyDataSetChanged();
                }

                if (pageSize >= apiColors.size()) {
                    resetAdapterSelection();
                } else {
                    colorAdapter.loadMoreComplete();
                }
            }
        }

        // The list and error views follow apiColors, not the rows shown.
        mRecyclerView.setVisibility(apiColors.size() > 0 ? View.VISIBLE : View.GONE);
        txtError.setText("No color found");
        showProgress(false);
        txtError.setVisibility(apiColors.size() > 0 ? View.GONE : View.VISIBLE);

        if (!AppUtils.hasUserRight("color", "can_add")) {
            retryButton.setText(getString(R.string.try_again));
        } else {
            retryButton.setText(getString(R.string.try_again));
        }
        errorLayout.setVisibility(apiColors.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoadMoreRequested() {
        Logger.logErrorTrace("pageCount = " + pageSize);
        Logger.logErrorTrace("pageLimit = " + totalCount);

        // Grows the window by 30, capped at the size of apiColors: from 30 with 45 rows, pageSize
        // becomes 45 and rows 30 to 44 are added. Because of the cap, the else branch runs only
        // while isLoading is true.
        pageSize = pageSize + 30;
        if (pageSize > apiColors.size()) {
            pageSize = apiColors.size();
        }
        if (!isLoading && pageSize <= apiColors.size()) {
            populateColorPage(false);
        } else {
            resetAdapterSelection();
        }
    }

    @Override
    public void onDismiss() {

        // While search is open, the list is pinned below the toolbar with 48 dp padding at top and
        // bottom and the search bar is placed above the details bar.
        if (searchbox.isExpanded) {

            recyclerLayoutParams.addRule(RelativeLayout.BELOW, R.id.included);
            recyclerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mRecyclerView.setLayoutParams(recyclerLayoutParams);
            mRecyclerView.setPadding(0, (int) StringUtils.dpToPx(this, 48.0f), 0, (int) StringUtils.dpToPx(this, 48.0f));

            linearSearchLayoutParams.addRule(RelativeLayout.ABOVE, R.id.lnr_details);
            lnr_search.setLayoutParams(linearSearchLayoutParams);
            searchbox.resetLayout();
        }
    }

    private void handleItemClick(BaseQuickAdapter adapter, View view, int position) {

        // In delete mode, outside match design, a tap flips the row's check, gives it the next
        // index and updates selectedIds; the delete icon shows while any id is selected.
        if (position < adapter.getData().size() && isDeleteMode && !isMatchDesign) {
            nextIndex += 1;
            ((ColorExpandableItem) adapter.getData().get(position)).getColor().setIndex(nextIndex);
            if (((ColorExpandableItem) adapter.getData().get(position)).getColor().isChecked()) {
                ((ColorExpandableItem) adapter.getData().get(position)).getColor().setChecked(false);
            } else {
                ((ColorExpandableItem) adapter.getData().get(position)).getColor().setChecked(true);
            }
            if (selectedIds != null) {
                updateSelectedIds(((ColorExpandableItem) adapter.getData().get(position)).getColor().getColorId(), ((ColorExpandableItem) adapter.getData().get(position)).getColor().isChecked());
                Logger.logErrorTrace("selectedList = " + selectedIds.size());
                setDeleteVisible(selectedIds.size() > 0);
            }
            adapter.notifyDataSetChanged();
        } else if (isMatchDesign) {
            // In match-design mode a tap makes this row the only checked one.
            setSingleChecked(position);
            colorAdapter.notifyDataSetChanged();
        }
    }

    public void scrollRecyclerTo(int visibility) {
        // A value of 0 grows the toolbar back to the action bar height over 400; any other value
        // shrinks it to 0.
        AppUtils.animateViewHeight(toolbar, 400, visibility == 0 ? AppUtils.getActionBarHeight((Context) SelectColorActivity.this) : 0, SelectColorActivity.this);
    }

    /**
     * Turns taka JSON into text; with unit "Meter" and
     * [{"meter":5.5,"count":2},{"meter":10,"count":1}] it gives "5.5m(2), 10.0m(1)". Empty data
     * gives "".
     */
    private String buildMeterSummary(String data) {
        StringBuilder builder = new StringBuilder();
        String subUnit = unitName.toLowerCase();
        // The suffix is the first letter of the lowercased unit name, or nothing when the name is
        // empty.
        subUnit = StringUtils.isEmpty(subUnit) ? "" : subUnit.substring(0, 1);
        if (!StringUtils.isEmpty(data)) {
            try {
                JSONArray jsonArray = new JSONArray(data);

                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(j);

                    // BigDecimal.valueOf avoids scientific notation but keeps the trailing ".0",
                    // so 10 becomes "10.0".
                    builder.append(BigDecimal.valueOf(jsonObject.getDouble("meter")).toPlainString());
                    builder.append(subUnit);
                    builder.append("(");
                    builder.append(jsonObject.getInt("count"));
                    builder.append(")");

                    if (j != jsonArray.length() - 1) {
                        builder.append(", ");
                    }
                }
            } catch (JSONException e) {
                // On a parse error the text built so far is returned.
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    /**
     * Sets one unit on every parent and sub row; rows whose unit id differs lose their taka, taka
     * text and break quantity, so no taka from the old unit is kept. colorAdapter must already
     * exist.
     */
    private void applyUnitToItems(String name, int unitId, boolean takaAvailable) {
        Logger.logErrorTrace(" >>> " + takaAvailable);
        for (int i = 0; i < colorAdapter.getData().size(); i++) {
            if (((com.chad.library.adapter.base.entity.MultiItemEntity) colorAdapter.getData().get(i)).getItemType() == 0) {
                ColorExpandableItem parentColor = (ColorExpandableItem) colorAdapter.getData().get(i);
                if (parentColor.getColor().getUnitId() != unitId) {
                    parentColor.getColor().setTakaData("");
                    parentColor.getColor().setTaka("");
                    parentColor.getColor().setBreakQuantity("");
                }
                parentColor.getColor().setUnitName(name);
                parentColor.getColor().setUnitId(unitId);
                parentColor.getColor().setTakaAvailable(takaAvailable);
            }
            if (((com.chad.library.adapter.base.entity.MultiItemEntity) colorAdapter.getData().get(i)).getItemType() == 1) {
                ColorQuantityModel subColor = (ColorQuantityModel) colorAdapter.getData().get(i);
                if (subColor.getUnitID() != unitId) {
                    subColor.setTakaData("");
                    subColor.setTaka("");
                    subColor.setBreakQuantity("");
                }
                subColor.setUnit(name);
                subColor.setUnitID(unitId);
                subColor.setTakaAvailable(takaAvailable);
                // setUnit is called once per sub row, leaving the adapter on this unit.
                colorAdapter.setUnit(name, unitId, takaAvailable);
            }
        }
    }

    /**
     * Keeps selectedIds in step with the checks: an absent id is added, and a present id is
     * removed once its row is unchecked. Tapping colour 4 twice adds it, then removes it.
     */
    private void updateSelectedIds(String color_id, boolean isChecked) {
        if (selectedIds.size() == 0) {
            selectedIds.add(color_id);
        } else {

            if (!selectedIds.contains(color_id)) {
                selectedIds.add(color_id);
            } else {
                for (int i = 0; i < selectedIds.size(); i++) {
                    if (selectedIds.get(i).equalsIgnoreCase(color_id) && !isChecked) {
                        selectedIds.remove(color_id);
                        break;
                    }
                }
            }
        }
    }

    private void deleteColors(int position, String ids) {
        // Without a network nothing is sent, and a snackbar reports the error.
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, mainRel, getString(R.string.error_internet), "", 1, null, false);

        } else {
            showProgress(true);
            JsonObject jsonObject = new JsonObject();
            // The body is {"color_ids": ids}, with one id or a comma-joined list.
            jsonObject.addProperty("color_ids", ids);
            Logger.logErrorTrace("jsonObject = " + jsonObject.toString());

            ApiClient.enqueue("delete_color", JobCardApplication.getApiClient().deleteColorApi(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), jsonObject), new ApiCallback() {

                @Override
                public void onResponse(ErrorResponse error, BaseResponse response) {
                    // On an error response the progress is hidden and the server's message is
                    // shown.
                    if (error != null) {
                        showProgress(false);
                        AppUtils.showSnackbar(SelectColorActivity.this, mainRel, error.getMessage(), "", 1, null, false);

                    } else if (response != null && response.getData() != null) {

                        Logger.logErrorTrace(response.toString());

                        try {


                            // A position of 0 or more means a single-row delete of ids; -1 means
                            // the batch in selectedIds. The local rows are not removed but get
                            // record status 0.
                            if (position >= 0) {
                                JobCardApplication.database.updateColumn(ColorMasterTable.tableName, ColorMasterTable.primaryKey, ids, BaseTable.recordStatus, 0);
                            } else {
                                if (selectedIds.size() > 0) {
                                    for (int i = 0; i < selectedIds.size(); i++) {
                                        JobCardApplication.database.updateColumn(ColorMasterTable.tableName, ColorMasterTable.primaryKey, selectedIds.get(i), BaseTable.recordStatus, 0);
                                    }
                                }
                            }
                            // After delete mode is cleared, the local list is rebuilt so the
                            // deleted colours disappear.
                            clearSelectionState();

                            AppUtils.showSnackbar(SelectColorActivity.this, mainRel, getString(R.string.success_delete), "", 2, null, false);
                            loadLocalColors(initialColorId, searchText);
                            showProgress(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showProgress(false);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onSave(String takaData, double breakQuantity) {

        // Handles the taka dialog for the parent at clickedPosition: the raw taka JSON is stored
        // as taka and break quantity, its readable summary as taka data, and the dialog total as
        // quantity, packed and received quantity.
        String meterData = buildMeterSummary(takaData);
        //Update Parent
        if (clickedPosition < colorAdapter.getData().size() && ((com.chad.library.adapter.base.entity.MultiItemEntity) colorAdapter.getData().get(clickedPosition)).getItemType() == 0) {
            ColorExpandableItem items = (ColorExpandableItem) colorAdapter.getData().get(clickedPosition);
            items.getColor().setTaka(takaData);
            items.getColor().setTakaData(meterData);
            items.getColor().setBreakQuantity(takaData);
            items.getColor().setColorQuantity(breakQuantity);
            items.getColor().setPackedQuantity(breakQuantity);
            items.getColor().setReceivedQuantity(breakQuantity);
            items.getColor().setParent(true);
            colorAdapter.notifyItemChanged(clickedPosition);
        }
        //Update Sub item
        if (clickedPosition + 1 < colorAdapter.getData().size() && ((com.chad.library.adapter.base.entity.MultiItemEntity) colorAdapter.getData().get(clickedPosition + 1)).getItemType() == 1) {
            // The sub row right after the parent gets the same values, so both rows agree.
            ColorQuantityModel model = (ColorQuantityModel) colorAdapter.getData().get(clickedPosition + 1);
            model.setTaka(takaData);
            model.setBreakQuantity(takaData);
            model.setTakaData(meterData);
            model.setColorQuantity(breakQuantity);
            colorAdapter.notifyItemChanged(clickedPosition + 1);
        }
    }

    @Override
    public void onDeleteClick() {
        super.onDeleteClick();
        // The server receives the ids held in selectedIds, joined by commas.
        if (!(selectedIds != null && selectedIds.size() > 0)) {
            AppUtils.showSnackbar(this, mainRel, "Please select atleast any one color.", "", 1, null, false);
        } else {
            // A position of -1 tells deleteColors to mark each id in selectedIds as deleted
            // locally.
            deleteColors(-1, android.text.TextUtils.join(",", selectedIds));
        }
    }

    public void onContinueClick() {
        StringUtils.hideKeyboard(this);

        // Needs a network. Inward, purchase order, order and packing screens return
        // getSelectedItems when it has rows; getSelectedItems only runs for these screens, because
        // && stops first. Other screens, or an empty selection, go through finishWithSelection.
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, mainRel, getString(R.string.error_internet), getString(R.string.retry), 1, null, false);
        } else if ((isPurchaseInward || isPurchaseOrder || isOrder || isPacking) && !AppUtils.isCollectionEmpty(getSelectedItems())) {
            Intent intent = new Intent();
            Logger.logErrorTrace("selectedColorList = " + pendingSelection.size());
            intent.putExtra("extra_data", pendingSelection);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            mainRel.requestFocus();
            finishWithSelection();
        }
    }

    public void showProgress(boolean isProgresstrue) {
        // true opens a new loading dialog and keeps it in loadingDialog; false dismisses the one
        // held. Exceptions are logged.
        try {
            if (isProgresstrue) {
                loadingDialog = StringUtils.showLoadingDialog(this, false);
            } else {
                StringUtils.dismissDialog(loadingDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaved(String result, String id, Object data) {

        // A non-empty id is an edit: the first parent row with that id takes the new name. An
        // empty id is an add: data holds the new ColorsMaster, which becomes a row with the design
        // price and the current unit, appended and scrolled to.
        if (!StringUtils.isEmpty(id)) {
            for (int i = 0; colorAdapter.getData().size() > i; i++) {
                if (((com.chad.library.adapter.base.entity.MultiItemEntity) colorAdapter.getData().get(i)).getItemType() == 0 && id.equalsIgnoreCase(((ColorExpandableItem) colorAdapter.getData().get(i)).getColor().getColorId())) {
                    ((ColorExpandableItem) colorAdapter.getData().get(i)).getColor().setColorName(result);
                    colorAdapter.notifyItemChanged(i);
                    break;
                }
            }
        } else {
            ColorExpandableItem item = new ColorExpandableItem((ColorsMaster) data);
            ColorQuantityModel quantityModel = new ColorQuantityModel();
            if (designPrice > 0) {
                quantityModel.setColorPrice(designPrice);
                item.getColor().setPrice(designPrice);
            }
            item.addSubItem(quantityModel);
            item.getColor().setUnitId(unitId);
            item.getColor().setUnitName(unitName);
            displayItems.add(item);

            if (displayItems != null && colorAdapter != null) {
                colorAdapter.setClearable(isDeleteMode && isSettings);
                colorAdapter.setNewData(displayItems);
            }

            mRecyclerView.scrollToPosition(displayItems.size() - 1);
        }
        errorLayout.setVisibility(View.GONE);
        Logger.logErrorTrace("colorList = " + displayItems.size());

        mRecyclerView.setVisibility(displayItems.size() > 0 ? View.VISIBLE : View.GONE);
        errorLayout.setVisibility(displayItems.size() > 0 ? View.GONE : View.VISIBLE);
    }

    public void confirmDelete(int position, String colorId) {
        // Only the positive button deletes; the negative button just closes the dialog.
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    deleteColors(position, colorId);

                    break;
            }
        };

        AppUtils.showAlertDialog(this,
                getString(R.string.delete),
                getString(R.string.delete_color),
                getString(R.string.yes),
                getString(R.string.no), listener, true, true);
    }

    private void showSortMenu(View customView) {

        // Menu item 2 is retitled "latest" and made visible; the menu opens without icons at the
        // end edge of the anchor.
        PopupMenu popupMenu = new PopupMenu(this, customView);
        popupMenu.getMenuInflater().inflate(R.menu.menu_design_sort, popupMenu.getMenu());
        popupMenu.getMenu().getItem(2).setTitle(R.string.latest);
        popupMenu.getMenu().getItem(2).setVisible(true);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Sort types: 1 = A-Z, 0 = Z-A, 2 = latest
                switch (item.getItemId()) {
                    case R.id.menu_a_z:
                        setSortOrder(1);
                        break;

                    case R.id.menu_z_a:
                        setSortOrder(0);
                        break;

                    case R.id.menu_follow_time:
                        setSortOrder(2);
                        break;
                }
                return true;
            }
        });

        MenuPopupHelper menuHelper = new MenuPopupHelper(this, (MenuBuilder) popupMenu.getMenu(), customView);
        menuHelper.setForceShowIcon(false);
        menuHelper.setGravity(Gravity.END);
        menuHelper.show();
    }

    private void setSortOrder(int type) {
        // Stores the sort type, then reloads from the server for material inward or purchase order
        // screens and from the local table otherwise.
        PrefsStore.setInt("key_sort_color_list", type);
        if (isMaterial && (isPurchaseInward || isPurchaseOrder)) {

            fetchColorStock(searchText, null, null, true);
        } else {

            loadLocalColors("", searchText);
        }
    }

    private void setSingleChecked(int position) {
        // An index past the end changes nothing.
        if (colorAdapter != null && position < colorAdapter.getData().size()) {
            for (int i = 0; i < colorAdapter.getData().size(); i++) {
                if (colorAdapter.getData().get(i) instanceof ColorExpandableItem) {
                    ((ColorExpandableItem) colorAdapter.getData().get(i)).getColor().setChecked(i == position);
                }
            }
        }
    }

    /**
     * Requests per-colour stock for the search text; pageSize and pageOffset are sent as given and
     * shadow the paging fields, so the callback reaches those fields through
     * SelectColorActivity.this.
     */
    private void fetchColorStock(String searchText, Long pageSize, Long pageOffset, boolean isFresh) {
        // The dialog is shown only for a fresh load while the inline progress bar is hidden.
        showProgress(isFresh && progress.getVisibility() == View.GONE);
        // The filter id is the material transaction id in mode 2 and the design id otherwise.
        ApiClient.enqueue("get_color", JobCardApplication.getApiClient().getColorWiseStockDetails(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), new GetItemWiseStockRequest(searchText, filterMode == 2 ? materialTransId : designId, Integer.valueOf(filterMode), officeId), pageSize, pageOffset), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                showProgress(false);
                progress.setVisibility(View.GONE);
                // On error load-more stops; rows already shown stay, the error view appears only
                // for an empty list, and the rest of the method is skipped.
                if (error != null) {
                    isLoading = false;

                    if (colorAdapter != null) {
                        colorAdapter.setEnableLoadMore(false);
                    }
                    if (displayItems.size() > 0) {
                        return;
                    }

                    txtError.setText(error.getMessage());
                    retryButton.setText(getString(R.string.try_again));
                    errorLayout.setVisibility(displayItems.size() > 0 ? View.GONE : View.VISIBLE);
                    return;

                } else {

                    errorLayout.setVisibility(View.GONE);
                    lastResponse = response;
                    ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> items = new ArrayList<>();
                    if (response != null && response.getData() != null) {
                        Logger.logError("response", " = " + response);
                        try {

                            JSONArray response1 = new JSONArray(response.getData().toString());
                            // The local colour list table is cleared and the response is passed to
                            // saveJsonArray; searchColors later reads that table for paging and
                            // search.
                            JobCardApplication.database.clearTable(ColorMasterListTable.tableName);
                            JobSlipPreviewKt.saveJsonArray(response1);
                            Gson gson = new Gson();


                            totalCount = response1.length();
                            SelectColorActivity.this.pageSize = 30;
                            // The first page holds at most 30 rows of the response; 12 rows give a
                            // pageSize of 12 and no further page.
                            if (SelectColorActivity.this.pageSize > response1.length()) {
                                SelectColorActivity.this.pageSize = response1.length();
                            }

                            int count = 0;
                            for (int i = 0; i < SelectColorActivity.this.pageSize; i++) {
                                ColorsMaster masterColor = gson.fromJson(response1.getJSONObject(i).toString(), ColorsMaster.class);
                                if ((StringUtils.isEmpty(masterColor.getColorId()) || masterColor.getColorId().equalsIgnoreCase("701"))) {
                                    masterColor.setColorName(getString(R.string.no_color));
                                }

                                ColorExpandableItem expandableItem = null;
                                if (existingItems != null) {
                                    for (int k = 0; k < existingItems.size(); k++) {
                                        // Caller rows are merged as in populateColorPage, taking
                                        // the fresh stock totals.
                                        if (existingItems.get(k).getColor().getColorId().equalsIgnoreCase(masterColor.getColorId())) {
                                            ColorsMaster existingColor = existingItems.get(k).getColor();
                                            existingColor.setIndex(existingItems.get(k).getColor().getIndex());
                                            existingColor.setTotalStock(masterColor.getTotalStock());
                                            existingColor.setTotalPendingOrderQty(masterColor.getTotalPendingOrderQty());
                                            existingColor.setTotalInProductionQty(masterColor.getTotalInProductionQty());

                                            if (isPurchaseInward && existingItems.get(k).getColor().getPackedQuantity() > 0) {
                                                existingColor.setColorQuantity(existingItems.get(k).getColor().getPackedQuantity());
                                            }
                                            expandableItem = existingItems.get(k);
                                            expandableItem.getColor().setChecked(isSelectionMode);
                                            if (expandableItem.hasSubItem()) {
                                                expandableItem.removeSubItem(0);
                                            }
                                            if (StringUtils.isEmpty(existingItems.get(k).getColor().getDresstypeDetailId())) {
                                                ColorQuantityModel model = new ColorQuantityModel();
                                                if (isPurchaseInward) {
                                                    model.setColorQuantity(existingItems.get(k).getColor().getPackedQuantity());
                                                    model.setQuantity(existingItems.get(k).getColor().getPackedQuantity());
                                                    model.setOldColorQuantity(existingItems.get(k).getColor().getPackedQuantity());
                                                } else {
                                                    model.setColorQuantity(existingItems.get(k).getColor().getColorQuantity());
                                                    model.setQuantity(existingItems.get(k).getColor().getColorQuantity());
                                                    model.setOldColorQuantity(existingItems.get(k).getColor().getColorQuantity());
                                                }
                                                model.setColorPrice(existingItems.get(k).getColor().getPrice());
                                                model.setUnit(existingItems.get(k).getColor().getUnitName());
                                                model.setUnitID(existingItems.get(k).getColor().getUnitId());
                                                model.setTaka(existingItems.get(k).getColor().getTaka());
                                                model.setTakaData(existingItems.get(k).getColor().getTakaData());
                                                if (isPacking || isOrder || isStock) {
                                                    expandableItem.getColor().setOldColorQuantity(existingItems.get(k).getColor().getColorQuantity());
                                                }
                                                expandableItem.setIndex(count);
                                                expandableItem.addSubItem(model);
                                            }

                                            unitId = existingItems.get(k).getColor().getUnitId();
                                            unitName = existingItems.get(k).getColor().getUnitName();
                                            count += 1;
                                        }
                                    }
                                }
                                if (pendingSelection != null && !pendingSelection.isEmpty()) {
                                    pendingSelection = JobSlipPreviewKt.copyItemList(pendingSelection);
                                    for (int j = 0; j < pendingSelection.size(); j++) {
                                        if (((ColorExpandableItem) pendingSelection.get(j)).getColor().getColorId().equalsIgnoreCase(masterColor.getColorId())) {
                                            expandableItem = (ColorExpandableItem) pendingSelection.get(j);
                                            count += 1;
                                        }
                                    }
                                }
                                boolean check = true;
                                if (isMatchDesign) {
                                    Logger.logErrorTrace("response isMatch");
                                    if (matchColorIds != null && matchColorIds.size() > 0) {


                                        Logger.logErrorTrace("response isMatch" + matchColorIds.size());
                                        Logger.logErrorTrace("response isMatch color ids" + matchColorIds.toString());


                                        for (int j = 0; j < matchColorIds.size(); j++) {
                                            if (matchColorIds.get(j).equalsIgnoreCase(masterColor.getColorId())) {
                                                // Here the id search stops at the first hit.
                                                check = false;
                                                break;

                                            }
                                        }
                                    }
                                }
                                if (expandableItem == null) {
                                    expandableItem = new ColorExpandableItem(masterColor);
                                    ColorQuantityModel quantityModel = new ColorQuantityModel();

                                    if (designPrice > 0) {
                                        quantityModel.setColorPrice(designPrice);
                                        expandableItem.getColor().setPrice(designPrice);
                                    }
                                    expandableItem.setIndex(count);
                                    expandableItem.addSubItem(quantityModel);
                                    count += 1;
                                }
                                if (!StringUtils.isEmpty(initialColorId) && initialColorId.equalsIgnoreCase(expandableItem.getColor().getColorId())) {
                                    matchIndex = i;
                                }

                                if (check)
                                    items.add(expandableItem);
                            }
                            // The next page, from populateColorPage, starts after this one.
                            SelectColorActivity.this.pageOffset = SelectColorActivity.this.pageSize;
                            if (colorAdapter == null) {
                                displayItems.addAll(items);
                                colorAdapter = new ColorSelectAdapter(SelectColorActivity.this, displayItems, isSettings, (isOrder || (isPurchaseOrder && StringUtils.isEmpty(materialTransId)) || isStock) ? 1 : 0);
                                if (dressId == 0 && matchIndex != -1) {
                                    colorAdapter.expand(matchIndex);
                                    colorAdapter.setExpandedPosition(matchIndex);
                                }
                                colorAdapter.setIndexCounter(nextIndex);
                                colorAdapter.setOnLoadMoreListener(SelectColorActivity.this, mRecyclerView);
                                colorAdapter.setEnableLoadMore(true);
                                colorAdapter.orderEnabled = isPurchaseOrder;
                                colorAdapter.setTakaMode(isPurchaseInward);
                                colorAdapter.setOrderMode(isOrder);
                                colorAdapter.setIndexCounter(nextIndex);
                                colorAdapter.setPriceHidden(hidePrice);
                                colorAdapter.setReadOnly(isShowMode);
                                mRecyclerView.setAdapter(colorAdapter);

                                // When the first page already holds every row, for example 12 of
                                // 12, resetAdapterSelection runs instead of loadMoreComplete().
                                if (SelectColorActivity.this.pageSize >= response1.length()) {
                                    resetAdapterSelection();
                                } else {
                                    colorAdapter.loadMoreComplete();
                                }
                                if (!StringUtils.isEmpty(unitNameFilter)) {
                                    colorAdapter.setUnit(unitNameFilter, colorFilterId, takaActive);
                                } else {
                                    applyUnitToItems(unitName, unitId, takaAvailable);
                                    colorAdapter.notifyDataSetChanged();
                                }
                                setupItemListeners();
                            } else {
                                if (isFresh) {
                                    colorAdapter.getData().clear();
                                    displayItems.clear();
                                    displayItems.addAll(items);

                                    colorAdapter.setNewData(items);
                                    colorAdapter.orderEnabled = isPurchaseOrder;
                                    colorAdapter.setTakaMode(isPurchaseInward);
                                } else {
                                    colorAdapter.addData((Collection) items);
                                }
                                if (!StringUtils.isEmpty(unitNameFilter)) {
                                    colorAdapter.setUnit(unitNameFilter, colorFilterId, takaActive);
                                } else {
                                    applyUnitToItems(unitName, unitId, takaAvailable);
                                    colorAdapter.notifyDataSetChanged();
                                }

                                if (SelectColorActivity.this.pageSize >= response1.length()) {
                                    resetAdapterSelection();
                                } else {
                                    colorAdapter.loadMoreComplete();
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Runs after every successful response, even one without data or with a JSON
                // error: edits are restored and apiColors is reloaded from the saved list for
                // later pages and searches.
                restoreSelectedItems();
                showProgress(false);
                progress.setVisibility(View.GONE);
                isLoading = false;
                apiColors = searchColors("");
                // allColors is the same list object, so clearing the search text brings back the
                // full list.
                allColors = apiColors;
                mRecyclerView.setVisibility(displayItems.size() > 0 ? View.VISIBLE : View.GONE);
                txtError.setText("No color found");
                txtError.setVisibility(displayItems.size() > 0 ? View.GONE : View.VISIBLE);

                if (!AppUtils.hasUserRight("color", "can_add")) {
                    retryButton.setText(getString(R.string.try_again));
                } else {
                    retryButton.setText(getString(R.string.try_again));
                }
                errorLayout.setVisibility(displayItems.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void scheduleSearch(final String text) {
        // Debounces typing: each call cancels the pending search and schedules a new one 200 ms
        // later, so only the last call in a burst runs. Timer tasks run on a background thread, so
        // the work is posted to the UI thread.
        searchTimer.cancel();
        showLoading();
        searchTimer = new Timer();
        searchTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {

                        runOnUiThread(() -> {
                            syncSelectedItems();
                            // Material screens page the saved list from row 0; others reload the
                            // local table and then put edited rows back.
                            if (isMaterial && (isPurchaseInward || isPurchaseOrder || isOrder || isPacking)) {
                                pageSize = 30;
                                pageOffset = 0;
                                loadSearchResults(text);
                            } else {
                                loadLocalColors("", text);
                                restoreSelectedItems();
                            }
                        });
                    }

                },
                200);
    }

    private void loadSearchResults(String text) {
        // Non-empty text searches the saved list by name; empty text goes back to the full list;
        // either way paging restarts at row 0.
        if (!StringUtils.isEmpty(text)) {
            apiColors = searchColors(text);
        } else {
            apiColors = allColors;
        }

        loadFirstPage();
    }

    /** The toolbar's single icon (the info slot) shows resId. */
    private void setSingleIconCompat(int resId) {
        setInfoIcon(resId);
    }

    private void setRightMenuVisibility(boolean visible) {
        setRightMenuVisible(visible);
    }

    /**
     * The colours of the local colour list table (the stock figures fetchColorStock saved) whose
     * name contains text (all when empty), in their saved order, each as a list row.
     */
    private ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> searchColors(String text) {
        ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> list = new ArrayList<>();
        // Without the table, for example before any stock response, an empty list is returned.
        if (!JobCardApplication.database.tableExists(ColorMasterListTable.tableName)) {
            return list;
        }
        String sql = "SELECT * FROM " + ColorMasterListTable.tableName
                + (StringUtils.isEmpty(text) ? "" : " WHERE " + ColorMasterListTable.colorName + " LIKE ?") + " ORDER BY rowid";
        // The trimmed text is a bound LIKE argument, so quotes in it need no escaping; "%" in the
        // text still acts as a wildcard.
        String[] args = StringUtils.isEmpty(text) ? null : new String[]{"%" + text.trim() + "%"};
        // The cursor is closed by try-with-resources; a query error is logged and the rows read so
        // far are returned.
        try (android.database.Cursor cursor = JobCardApplication.database.getDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                list.add(new ColorExpandableItem(new ColorsMaster(cursor, 1)));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return list;
    }
}
