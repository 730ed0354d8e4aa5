/*
 * Shows a list of colors read from the local database for one design and lets the user set a
 * quantity and unit for each, then saves those rows and returns them to the caller. Rows passed in
 * through the intent (dataList) are reused in place of fresh ones, so earlier quantities and units
 * reappear. A search box reloads the list after a debounce. syncSelectedItems copies edited rows
 * into selectedItems before each reload, and restoreSelectedItems puts them back afterwards.
 * submitSelection writes each edited row to JobslipDesignColorInfoTable and returns the rows with
 * a positive quantity as the activity result.
 */
package com.fentador.jobslip;

import com.chad.library.adapter.base.BaseQuickAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.digi.Button;
import com.digi.TextView;
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnDismissListener;
import com.fentador.R;
import com.fentador.adapter.ColorSelectAdapter;
import com.fentador.database.JobslipDesignColorInfoTable;
import com.fentador.fragment.AddCommonDialogFragment;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorQuantityModel;
import com.fentador.model.ColorsMaster;
import com.fentador.model.UnitsMaster;
import com.fentador.search.SearchBox;
import com.fentador.search.SearchResult;
import com.fentador.utils.AppUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the listener for the add-color dialog (onSaved) and for dismiss callbacks (onDismiss),
 * which switch the layout while the search box is open.
 */
public class ColorAdditionDetailsActivity extends BaseToolbarActivity implements OnDismissListener, AddCommonDialogFragment.OnCommonDialogListener {

    RecyclerView mRecyclerView;
    ProgressBar progress;
    /**
     * Taken once in initSearchBox and then changed in place by the search open and close callbacks
     * and by onDismiss, so every layout change works on these same objects.
     */
    private RelativeLayout.LayoutParams emptyLayoutParams, searchLayoutParams, recyclerLayoutParams;
    SearchBox searchbox;
    LinearLayout lnr_search;
    Button btnAdd, btnDone;
    private PopupWindow popupWindow;
    RelativeLayout mainRel;
    private String designInfoId;
    private String materialTransId;
    /**
     * Read from the "extra_color" intent extra and stamped onto every row written in
     * submitSelection.
     */
    private String colorId;
    /**
     * Rows handed in through "extra_list_data". loadColors reuses these objects for matching
     * database colors, and applyUnitToAll uses contains() on this list to skip them.
     */
    private ArrayList<ColorExpandableItem> dataList;
    private ColorSelectAdapter colorAdapter;
    private ArrayList<UnitsMaster> units;
    /**
     * Default unit for new rows. loadColors overwrites it with the unit of the last matching
     * stored row, and submitSelection returns it as "extra_title".
     */
    private String unitName = "Pcs";
    private int unitId = 2;
    TextView txtError;
    /**
     * Last term from the search box. A repeated term is ignored, and its length decides which list
     * submitSelection saves.
     */
    private String searchQuery = "";
    private SyncReceiver syncReceiver;
    /**
     * Replaced with a new Timer on every schedule, because a cancelled Timer cannot take new
     * tasks.
     */
    private Timer searchTimer = new Timer();
    private Dialog progressDialog;
    /**
     * selectedIndex is the row loadColors expands, or -1 for none. clickedPosition is the adapter
     * position of the tapped child view; the color row is expected one position before it.
     */
    private int selectedIndex, clickedPosition;
    /**
     * Backing list for the current adapter. It is rebuilt by each loadColors call and appended to
     * by onSaved.
     */
    private ArrayList<MultiItemEntity> displayItems;
    /**
     * Color rows kept across searches, matched by dress type detail id, so edits survive a reload
     * that filters them out.
     */
    private ArrayList<MultiItemEntity> selectedItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind and bindViews come before initViews and initSearchBox, which use the
        // bound views and their layout params.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.dress_detail));
        setBackIcon(R.drawable.ic_error_outline_black_24dp);
        setRightMenuIcon(R.drawable.ic_refresh_24dp);
        bindErrorViews();
        initViews();
        initSearchBox();
    }

    /**
     * Collects candidate rows, skips new rows that have no quantity, stamps ids, audit fields and
     * the design info id on the rest, inserts each row, and returns the positive-quantity rows to
     * the caller. It stops at the first failed insert.
     */
    private void submitSelection() {

        ArrayList<MultiItemEntity> items = new ArrayList<>();
        ArrayList<ColorExpandableItem> selected = new ArrayList<>();

        // Syncs first so that edits made in the current filtered view are part of selectedItems
        // before it is read.
        syncSelectedItems();

        // A query of two or more characters leaves the adapter holding only matching rows, so
        // the selection kept across searches is saved instead; otherwise every loaded row is
        // walked.
        if (searchQuery.length() > 1) {
            items.addAll(selectedItems);
        } else {
            items.addAll(colorAdapter.getData());
        }

        for (int i = 0; i < items.size(); i++) {
            // Quantity sub-rows are also in the adapter data; only color rows are saved.
            if (items.get(i) instanceof ColorExpandableItem) {
                ColorExpandableItem item = (ColorExpandableItem) items.get(i);

                // New rows without a quantity are not saved
                if (com.digi.StringUtils.isEmpty(item.getColor().getColorTransId()) && item.getColor().getColorQuantity() <= 0.0) {
                    continue;
                }

                item.getColor().setMaterialTransId(materialTransId);

                // A stored row cleared to zero is not skipped. It gets record status 0 and is
                // still inserted, so the cleared state is saved. For example, trans id "x" with
                // quantity 0 passes the first check and is written with status 0.
                if (!com.digi.StringUtils.isEmpty(item.getColor().getColorTransId()) && item.getColor().getColorQuantity() == 0.0) {
                    item.getColor().setRecordStatus(0);
                }

                if (com.digi.StringUtils.isEmpty(item.getColor().getColorTransId())) {
                    // A new row gets a timestamp key, creation time and user, reference 0 and
                    // status 1.
                    item.getColor().setColorTransId(AppUtils.buildTimestampKey(this));
                    item.getColor().setCreatedDateTime(AppUtils.getCurrentIsoTime());
                    item.getColor().setCreatedBy(AppUtils.getUserId());
                    item.getColor().setReferenceId(0);
                    item.getColor().setRecordStatus(1);
                } else {
                    // isLocal is checked here, before it is set to 1 below. A row that came in
                    // with isLocal 0 is marked with reference 1. Reading isLocal after the
                    // assignment would always find 1.
                    if (item.getColor().getIsLocal() == 0) {
                        item.getColor().setReferenceId(1);
                    }
                }

                item.getColor().setJobslipDesColorID(item.getColor().getColorTransId());
                item.getColor().setJobslipDesInfoID(designInfoId);

                item.getColor().setIsLocal(1);
                item.getColor().setColorId(colorId);
                item.getColor().setModifiedDateTime(AppUtils.getCurrentIsoTime());
                item.getColor().setModifiedBy(AppUtils.getUserId());

                // Zero-quantity rows are still inserted below but are not sent back to the caller.
                if (item.getColor().getColorQuantity() > 0) {
                    selected.add(item);
                }

                long result = JobCardApplication.database.insertRecord(JobslipDesignColorInfoTable.tableName, item.getColor().getDesignColorContentValues(), JobslipDesignColorInfoTable.primaryKey);
                // On a failed insert the snackbar shows and the activity stays open; rows earlier
                // in the loop have already been passed to insertRecord.
                if (result <= 0) {
                    AppUtils.showSnackbar(this, mainRel, getString(R.string.error), "", 1, null, false);
                    return;
                }
            }
        }

        Intent data = new Intent();
        // The whole list of positive-quantity rows goes back under "extra_data", with the default
        // unit name under "extra_title".
        data.putExtra("extra_data", selected);
        data.putExtra("extra_title", unitName);

        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private int getPopupPaddingPx() {
        // 8 dp in pixels, used for all four sides of the search bar padding when search closes.
        return (int) com.digi.StringUtils.dpToPx(this, 8);
    }

    // Copies the adapter's color rows (item type 0) into the selection kept across searches
    final void syncSelectedItems() {
        if (colorAdapter == null) return;

        for (int i = 0; colorAdapter.getData().size() > i; i++) {
            if (colorAdapter.getData().get(i).getItemType() == 0) {

                boolean isExisit = false;
                ColorExpandableItem colorItem = (ColorExpandableItem) colorAdapter.getData().get(i);
                for (int j = 0; selectedItems.size() > j; j++) {
                    // Rows match on dress type detail id, ignoring case. The kept copy is replaced
                    // by the adapter's row, then dropped again if its quantity is 0 and it has no
                    // job slip color id. The break right after a removal keeps the shifted index
                    // from being used.
                    if (selectedItems.get(j).getItemType() == 0 && ((ColorExpandableItem) selectedItems.get(j)).getColor().getDresstypeDetailId().equalsIgnoreCase(colorItem.getColor().getDresstypeDetailId())) {
                        selectedItems.set(j, colorAdapter.getData().get(i));
                        if (((ColorExpandableItem) selectedItems.get(j)).getColor().getColorQuantity() == 0 && com.digi.StringUtils.isEmpty(((ColorExpandableItem) selectedItems.get(j)).getColor().getJobSlipColorId())) {
                            selectedItems.remove(j);
                        }
                        isExisit = true;
                        break;
                    }
                }

                // A row not yet kept is added when it has a positive quantity or when it is not a
                // parent and has dress types.
                if (!isExisit && (colorItem.getColor().getColorQuantity() > 0 || (!colorItem.getColor().isParent() && colorItem.getDressTypeList().size() > 0))) {
                    selectedItems.add(colorAdapter.getData().get(i));
                }
            }
        }
    }

    private void initViews() {
        // Intent extras: "extra_color" is stamped on saved rows, "extra_design_info_id" is the
        // parent record, "extra_list_data" holds the stored rows, and "extra_id" picks the row to
        // expand.
        colorId = getIntent().getStringExtra("extra_color");
        designInfoId = getIntent().getStringExtra("extra_design_info_id");

        btnAdd.setText(getString(R.string.add_dress_detail_type));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        btnAdd.setVisibility(View.VISIBLE);

        // The add button is hidden when the user lacks the color "can_add" right.
        if (!AppUtils.hasUserRight("color", "can_add")) {
            btnAdd.setVisibility(View.GONE);
        }

        // Unchecked cast of the serialized extra. A missing extra becomes an empty list, so
        // loadColors can loop over dataList safely.
        dataList = (ArrayList<ColorExpandableItem>) getIntent().getSerializableExtra("extra_list_data");
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        progress.setVisibility(View.GONE);
        btnDone.setVisibility(View.VISIBLE);
        // Loads with the current search query, which is empty at this point, and expands the row
        // whose id equals "extra_id".
        loadColors(getIntent().getStringExtra("extra_id"), searchQuery);

        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {


            }

            @Override
            public void onItemChildClick(final com.chad.library.adapter.base.BaseQuickAdapter adapter, final View view, int position) {
                // Child clicks come from quantity rows. The code treats position - 1 as that row's
                // color row and position as the quantity row, and checks each one's item type
                // before casting.
                switch (view.getId()) {
                    case R.id.txt_clear:
                        clickedPosition = position;
                        com.digi.StringUtils.hideKeyboard(ColorAdditionDetailsActivity.this);
                        // Clearing sets the quantity to 0 on both the color row and the quantity
                        // row, so the two stay in step. submitSelection then skips the row if it
                        // is new, or saves it with status 0 if it is stored.
                        if (colorAdapter.getData().get(clickedPosition - 1).getItemType() == 0) {
                            ((ColorExpandableItem) colorAdapter.getData().get(clickedPosition - 1)).getColor().setColorQuantity(0);
                            colorAdapter.notifyItemChanged(clickedPosition - 1);
                        }

                        if (colorAdapter.getData().get(clickedPosition).getItemType() == 1) {
                            ((ColorQuantityModel) colorAdapter.getData().get(clickedPosition)).setColorQuantity(0);
                            colorAdapter.notifyItemChanged(clickedPosition);
                        }

                        break;
                    case R.id.edt_unit:
                        clickedPosition = position;
                        com.digi.StringUtils.hideKeyboard(ColorAdditionDetailsActivity.this);
                        // Shows the unit list under the tapped unit field, 20 px higher than the
                        // field's bottom edge.
                        createUnitPopup().showAsDropDown(view, 0, -20);
                        break;
                }
            }
        });

        txtError.setText(getString(R.string.no_dress_detail_found));
        errorMessageText.setText(getString(R.string.no_dress_color_mesg));
        retryButton.setText(getString(R.string.add_dress_detail_type));
        // All units, loaded with an empty filter. Used by every unit popup.
        units = JobCardApplication.database.getUnits("");
    }

    /**
     * Builds a new popup on each unit tap and stores it in popupWindow, so dismissPopup closes the
     * latest one.
     */
    private PopupWindow createUnitPopup() {

        popupWindow = new PopupWindow(this);
        UnitsMasterAdapter adapter = new UnitsMasterAdapter(ColorAdditionDetailsActivity.this, units);
        ListView listView = new ListView(this);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The picked unit's name, id and taka flag are written to both the color row and the
            // quantity row, as with clearing.
            if (colorAdapter.getData().get(clickedPosition - 1).getItemType() == 0) {
                ((ColorExpandableItem) colorAdapter.getData().get(clickedPosition - 1)).getColor().setUnitName(units.get(position).getUnitName());
                ((ColorExpandableItem) colorAdapter.getData().get(clickedPosition - 1)).getColor().setUnitId(units.get(position).getUnitId());
                ((ColorExpandableItem) colorAdapter.getData().get(clickedPosition - 1)).getColor().setTakaAvailable(units.get(position).isTakaActive());
            }

            if (colorAdapter.getData().get(clickedPosition).getItemType() == 1) {
                ((ColorQuantityModel) colorAdapter.getData().get(clickedPosition)).setUnit(units.get(position).getUnitName());
                ((ColorQuantityModel) colorAdapter.getData().get(clickedPosition)).setUnitID(units.get(position).getUnitId());
                ((ColorQuantityModel) colorAdapter.getData().get(clickedPosition)).setTakaAvailable(units.get(position).isTakaActive());
            }

            // Only the clicked rows take the picked unit.
            colorAdapter.notifyDataSetChanged();
            dismissPopup();
        });
        // A focusable popup with a background drawable closes on outside touches. The width is a
        // fixed 300 px, and the height fits the list.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(300);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listView);

        return popupWindow;
    }


    private void initSearchBox() {
        // Params are captured once here; the callbacks below change them and reapply them.
        emptyLayoutParams = (RelativeLayout.LayoutParams) errorLayout.getLayoutParams();
        recyclerLayoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        searchLayoutParams = (RelativeLayout.LayoutParams) lnr_search.getLayoutParams();

        // Past searches from the database seed the suggestions.
        searchbox.setSearchables(JobCardApplication.database.getSearchHistory());

        searchbox.setSearchListener(new SearchBox.SearchListener() {
            @Override
            public void onSearchOpened() {
                // On open, the toolbar collapses to zero height and the empty view moves up to a
                // 48 dp top margin.
                animateSearchBar(View.GONE);
                searchbox.setSearchBySpeechVisibility("");
                emptyLayoutParams.topMargin = (int) com.digi.StringUtils.dpToPx(ColorAdditionDetailsActivity.this, 48);
                errorLayout.setLayoutParams(emptyLayoutParams);
                lnr_search.setPadding(0, 0, 0, 0);
                lnr_search.setBackgroundColor(0);
            }

            @Override
            public void onSearchClosed() {
                // On close, the padding and primary color return at once. The toolbar and layout
                // rules are restored 50 ms later.
                lnr_search.setPadding(getPopupPaddingPx(), getPopupPaddingPx(), getPopupPaddingPx(), getPopupPaddingPx());
                lnr_search.setBackgroundColor(androidx.core.content.ContextCompat.getColor(ColorAdditionDetailsActivity.this, R.color.colorPrimary));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateSearchBar(View.VISIBLE);
                        // addRule with 0 as the subject clears a rule, so these lines undo
                        // ALIGN_PARENT_TOP and ABOVE set in onDismiss.
                        recyclerLayoutParams.addRule(RelativeLayout.BELOW, R.id.cont_search);
                        recyclerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                        mRecyclerView.setLayoutParams(recyclerLayoutParams);
                        mRecyclerView.setPadding(0, 0, 0, (int) com.digi.StringUtils.dpToPx(ColorAdditionDetailsActivity.this, 48));
                        searchLayoutParams.addRule(RelativeLayout.ABOVE, 0);
                        lnr_search.setLayoutParams(searchLayoutParams);
                        emptyLayoutParams.topMargin = (int) com.digi.StringUtils.dpToPx(ColorAdditionDetailsActivity.this, 64);
                        errorLayout.setLayoutParams(emptyLayoutParams);
                    }
                }, 50);
            }

            @Override
            public void onSpeechClick() {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                try {
                    // Request code 100. If no speech recognizer is installed, the exception is
                    // swallowed and nothing happens.
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                }
            }

            @Override
            public void onSearch(String result) {
                // A term is saved to history only when the search box accepts it as a new
                // suggestion.
                if (searchbox.addSearchable(new SearchResult(result))) {
                    JobCardApplication.database.saveSearchHistory(result);
                }
            }

            @Override
            public void onSearchTermChanged(String searchSpeech) {
                searchbox.setSearchBySpeechVisibility(searchSpeech);
                // A term equal to the last one, ignoring case, does nothing. Terms shorter than
                // two characters reload the full list: typing "r" schedules "", and typing "re"
                // schedules "re".
                if (searchQuery.equalsIgnoreCase(searchSpeech)) {
                    return;
                }
                searchQuery = searchSpeech;

                if (searchSpeech.length() > 1) {
                    scheduleSearch(searchSpeech);
                } else {
                    scheduleSearch("");
                }
            }

            @Override
            public void onResultClick(SearchResult result) {
                // A picked suggestion reloads with its title, but searchQuery is not updated here.
                if (!searchQuery.equalsIgnoreCase(result.getTitle())) {
                    scheduleSearch(result.getTitle());
                }
            }

            @Override
            public void onSearchCleared() {
            }
        });
    }

    // Debounces search input: reloads the list 200 ms after the last change
    private void scheduleSearch(String searchQuery) {
        // Cancelling drops any pending reload. showLoading hides the list right away, until the
        // task runs and loadColors shows it again.
        searchTimer.cancel();
        showLoading();
        searchTimer = new Timer();
        searchTimer.schedule(new RefreshTask(ColorAdditionDetailsActivity.this, searchQuery), 200);
    }

    /**
     * Runs on the Timer's own thread, so it only posts the reload to the UI thread. It holds a
     * strong reference to the activity.
     */
    static class RefreshTask extends TimerTask {
        final ColorAdditionDetailsActivity activity;
        final String searchText;

        RefreshTask(ColorAdditionDetailsActivity activity, String searchText) {
            this.activity = activity;
            this.searchText = searchText;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new RefreshRunnable(this));
        }

        static class RefreshRunnable implements Runnable {
            final RefreshTask refreshTask;

            RefreshRunnable(RefreshTask refreshTask) {
                this.refreshTask = refreshTask;
            }

            @Override
            public void run() {
                // The order matters. Sync saves edits from the old adapter, loadColors builds a
                // new adapter with no row expanded, and restore swaps the kept rows into it.
                refreshTask.activity.syncSelectedItems();
                refreshTask.activity.loadColors("", refreshTask.searchText);
                refreshTask.activity.restoreSelectedItems();
            }
        }
    }

    // Puts the kept selection back into the freshly loaded adapter rows
    final void restoreSelectedItems() {
        if (colorAdapter == null) return;

        for (int i = 0; colorAdapter.getData().size() > i; i++) {
            if (colorAdapter.getData().get(i).getItemType() == 0) {

                ColorExpandableItem colorItem = (ColorExpandableItem) colorAdapter.getData().get(i);
                for (int j = 0; selectedItems.size() > j; j++) {
                    // The kept object itself replaces the fresh color row, so its quantity and
                    // unit carry over; the quantity sub-rows in the data list are not swapped.
                    if (selectedItems.get(j).getItemType() == 0 && ((ColorExpandableItem) selectedItems.get(j)).getColor().getDresstypeDetailId().equalsIgnoreCase(colorItem.getColor().getDresstypeDetailId())) {
                        colorAdapter.getData().set(i, selectedItems.get(j));
                        break;
                    }
                }
            }
        }
        colorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    public void showLoading() {
        // Hides the list and empty view until loadColors or SyncReceiver shows them again.
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDismiss() {
        // While search is open, the list is pinned to the top with 48 dp padding above and below,
        // and the search bar is laid above it. onSearchClosed clears these rules again.
        if (searchbox.searchOpen) {
            recyclerLayoutParams.addRule(RelativeLayout.BELOW, R.id.cont_search);
            recyclerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mRecyclerView.setLayoutParams(recyclerLayoutParams);
            mRecyclerView.setPadding(0, (int) com.digi.StringUtils.dpToPx(this, 48), 0, (int) com.digi.StringUtils.dpToPx(this, 48));
            searchLayoutParams.addRule(RelativeLayout.ABOVE, R.id.mRecyclerView);
            lnr_search.setLayoutParams(searchLayoutParams);
            this.searchbox.refreshState();
        }
    }

    public void onAddClick() {
        // Opens the shared add dialog for type 8. The saved color comes back through onSaved.
        AppUtils.showAddCommonDialog(this, 8, "", "", "", 0D, "", "", 1, this);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open search before leaving the screen.
        if (searchbox.searchOpen) {
            searchbox.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    public void onContinueClick() {
        com.digi.StringUtils.hideKeyboard(ColorAdditionDetailsActivity.this);
        submitSelection();
    }

    public class SyncReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action != null && action.equals("com.fentador.SYNC_INTENT")) {
                syncSelectedItems();
                loadColors("", searchQuery);
                restoreSelectedItems();
            }

            showProgress(false);
            progress.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        // The receiver is registered in onResume and unregistered here, so sync broadcasts are
        // handled only while the screen is in the foreground. An unregister error is only printed.
        super.onPause();

        try {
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

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fentador.SYNC_INTENT");
        syncReceiver = new SyncReceiver();
        // A new receiver on each resume replaces the reference unregistered in onPause.
        registerReceiver(syncReceiver, intentFilter);
    }

    public void onRetryClick(View view) {
        // The retry button carries the add label set in initViews and opens the add dialog under
        // the same right check as btnAdd.
        if (AppUtils.hasUserRight("color", "can_add")) {
            onAddClick();
        }
    }

    @Override
    public void onRightMenuClick(View view) {
        super.onRightMenuClick(view);
        com.digi.StringUtils.hideKeyboard(this);

        // A pending search reload is cancelled so it cannot replace the list during the pull.
        if (searchTimer != null) {
            searchTimer.cancel();
        }

        // While the progress dialog is open, another tap only logs. Otherwise the data pull
        // starts, and SyncReceiver later closes the dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            Logger.logErrorTrace("close");
        } else {
            showLoading();
            showProgress(true);
            AppUtils.startPullData(this);
        }
    }

    @Override
    protected void onStop() {
        // Cancelled on stop so no reload task runs after the screen is gone. scheduleSearch
        // creates a new Timer before any later use.
        if (searchTimer != null) {
            searchTimer.cancel();
        }

        super.onStop();
    }

    public void animateSearchBar(int visibility) {
        // Animates the toolbar over 400 ms to the action bar height when shown, or to 0 when
        // hidden.
        int endHeight = visibility == View.VISIBLE ? AppUtils.getActionBarHeight(this) : 0;
        AppUtils.animateViewHeight(toolbar, 400, endHeight, this);
    }

    final void loadColors(String colorId, String searchQuery) {

        selectedIndex = -1;
        displayItems = new ArrayList<>();

        progress.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

        ArrayList<ColorsMaster> items = JobCardApplication.database.getColors(searchQuery);
        for (int i = 0; items.size() > i; i++) {
            ColorExpandableItem expandableItem = null;
            for (int j = 0; j < dataList.size(); j++) {
                if (dataList.get(j).getColor().getDresstypeDetailId().equalsIgnoreCase(items.get(i).getDresstypeDetailId())) {

                    expandableItem = dataList.get(j);
                    // Removes the sub-row added by an earlier load, so repeated loads do not stack
                    // quantity rows. Only the first sub-item is removed.
                    if (expandableItem.hasSubItem()) {
                        expandableItem.removeSubItem(0);
                    }

                    ColorQuantityModel model = new ColorQuantityModel();
                    model.setColorQuantity(dataList.get(j).getColor().getColorQuantity());
                    model.setUnit(dataList.get(j).getColor().getUnitName());
                    model.setUnitID(dataList.get(j).getColor().getUnitId());
                    model.setTaka(dataList.get(j).getColor().getTaka());
                    model.setTakaData(dataList.get(j).getColor().getTakaData());
                    expandableItem.addSubItem(model);

                    // The unit of the last matching stored row wins as the default, and
                    // applyUnitToAll below stamps it onto rows not taken from the stored list;
                    // stored rows keep their own units.
                    unitId = dataList.get(j).getColor().getUnitId();
                    unitName = dataList.get(j).getColor().getUnitName();
                }
            }

            if (expandableItem == null) {
                // A color with no stored match gets a fresh row with an empty quantity model.
                expandableItem = new ColorExpandableItem(items.get(i));
                expandableItem.addSubItem(new ColorQuantityModel());
            }

            // Expands the row whose id matches colorId. For example, colorId "D5" on the fourth
            // color gives selectedIndex 3. Reloads from search pass "" and expand nothing.
            if (!com.digi.StringUtils.isEmpty(colorId) && colorId.equalsIgnoreCase(expandableItem.getColor().getDresstypeDetailId())) {
                selectedIndex = i;
            }
            displayItems.add(expandableItem);
        }

        // A new adapter on every load, so the positions used by click handlers refer to this data.
        colorAdapter = new ColorSelectAdapter(this, displayItems, false);
        if (selectedIndex != -1) {
            colorAdapter.expand(selectedIndex);
            colorAdapter.setExpandedPosition(selectedIndex);
        }
        applyUnitToAll(unitName, unitId);
        mRecyclerView.setAdapter(colorAdapter);

        // The empty view shows only when no colors match.
        errorLayout.setVisibility(displayItems.size() <= 0 ? View.VISIBLE : View.GONE);
    }

    public void showProgress(boolean load) {
        try {
            if (load) {
                // The dialog is kept so onRightMenuClick can tell whether a pull is still running;
                // errors are only printed.
                progressDialog = com.digi.StringUtils.showProgressDialog(this, false);
            } else {
                com.digi.StringUtils.dismissDialog(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaved(String designId, String name, Object jobDressType) {
        // A newly added color is appended with a zero quantity in the current default unit. It is
        // written to the database only by submitSelection.
        ColorExpandableItem expandableItem = new ColorExpandableItem((ColorsMaster) jobDressType);
        expandableItem.addSubItem(new ColorQuantityModel(0, unitName, unitId, "", ""));
        expandableItem.getColor().setUnitId(unitId);
        expandableItem.getColor().setUnitName(unitName);
        displayItems.add(expandableItem);
        colorAdapter.notifyDataSetChanged();
        errorLayout.setVisibility(View.GONE);
    }


    /**
     * takaWeight is stored as the unit ID on color and quantity rows not taken from the stored list.
     */
    private void applyUnitToAll(String unitName, int takaWeight) {
        // stored keeps its value from the last color row seen, so the quantity rows that follow a
        // stored color row are skipped as well.
        boolean stored = false;
        for (int i = 0; i < colorAdapter.getData().size(); i++) {
            if (colorAdapter.getData().get(i).getItemType() == 0) {

                stored = dataList.contains(colorAdapter.getData().get(i));
                if (!stored) {
                    ((ColorExpandableItem) colorAdapter.getData().get(i)).getColor().setUnitName(unitName);
                    ((ColorExpandableItem) colorAdapter.getData().get(i)).getColor().setUnitId(takaWeight);
                    for (ColorQuantityModel model : ((ColorExpandableItem) colorAdapter.getData().get(i)).getSubItems()) {
                        model.setUnit(unitName);
                        model.setUnitID(takaWeight);
                    }
                }
            }

            // Quantity rows that appear as separate adapter entries take the default unit unless
            // their color row came from the stored list.
            if (colorAdapter.getData().get(i).getItemType() == 1 && !stored) {

                ((ColorQuantityModel) colorAdapter.getData().get(i)).setUnit(unitName);
                ((ColorQuantityModel) colorAdapter.getData().get(i)).setUnitID(takaWeight);
            }
        }
    }

}
