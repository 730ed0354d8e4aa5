/*
 * Shows the materials of one job as expandable rows, each a parent material followed by one child
 * row, and lets the user edit them before writing them to the local database. Rows are built from
 * the database merged with earlier selections passed in the intent. Click handlers, the unit
 * popup, the calculator dialog and the taka dialog treat the clicked position as the child row and
 * the row just above it as its parent, and they share that position through selectedPosition. A
 * debounced search rebuilds the list; edited parents are kept in filteredItems across searches by
 * merging them before each reload and copying them back after it. Done keeps the parents that
 * carry quantities, checks that their quantities agree, then writes material-mapping rows,
 * design-colour rows and per-size quantities, and finishes with RESULT_OK.
 */
package com.fentador.jobslip.create;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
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
import com.fentador.BaseToolbarActivity;
import com.fentador.JobCardApplication;
import com.fentador.OnDismissListener;
import com.fentador.R;
import com.fentador.api.ApiClient;
import com.fentador.database.BaseTable;
import com.fentador.database.JobSlipReceiveReturnDesignTransactionTable;
import com.fentador.database.JobslipDesignColorInfoTable;
import com.fentador.database.JobslipDesignMaterialMappingTable;
import com.fentador.designCatalog.ImageSliderActivity;
import com.fentador.fragment.AddTakaDialogFragment;
import com.fentador.jobslip.UnitsMasterAdapter;
import com.fentador.jobslip.preview.JobSlipPreviewKt;
import com.fentador.logging.Logger;
import com.fentador.model.ColorExpandableItem;
import com.fentador.model.ColorsMaster;
import com.fentador.model.ImageModel;
import com.fentador.model.MaterialExpandableItem;
import com.fentador.model.MaterialMaster;
import com.fentador.model.MaterialModel;
import com.fentador.model.SizeModel;
import com.fentador.model.UnitsMaster;
import com.fentador.search.SearchBox;
import com.fentador.search.SearchResult;
import com.fentador.utils.AppUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for pull-to-refresh, load-more, search-box dismissal, the taka dialog's
 * save and the calculator dialog's result, so those dialogs report back into the row that
 * selectedPosition points at.
 */
public class SelectDesignMaterialActivity extends BaseToolbarActivity implements OnDismissListener,
        SwipeRefreshLayout.OnRefreshListener, AddTakaDialogFragment.TakaSaveListener, BaseQuickAdapter.RequestLoadMoreListener,
        CalculateTotalDialog.CalculateListener {

    RelativeLayout mainRel;
    RecyclerView mRecyclerView;
    Button btnAdd;
    Button btnDone;
    ProgressBar progress;
    TextView txtError;
    LinearLayout lnr_search;
    SearchBox searchbox;
    /**
     * Current search term as typed, without trimming; loadMaterials filters by it. Once it is
     * longer than 2 characters after trimming, saving and adding read rows from filteredItems
     * instead of the adapter.
     */
    private String searchText = "";
    /**
     * Loading dialog from showLoading; each show replaces the reference, and onRightMenuClick
     * checks it to skip a refresh while it is up.
     */
    private Dialog loadingDialog;
    private MaterialAdapter materialAdapter;
    /**
     * Job-slip design key from the intent; it goes into mapping rows and colour rows, and it
     * selects the design sizes whose quantities are spread over each colour.
     */
    private String masterId;
    /**
     * Index, in the list built by loadMaterials, of the material whose id matches materialIdExtra;
     * it is expanded and selected only when the adapter is first created.
     */
    private int primaryIndex = -1;
    private String materialIdExtra = "";
    private String jobId = "";
    private String designId = "";
    /**
     * Units from the database that back the unit popup; the popup's clicked position indexes
     * straight into this list.
     */
    private ArrayList<UnitsMaster> units;
    /**
     * Parent items chosen earlier, taken from the intent and rebuilt after adding a material;
     * loadMaterials reuses these objects so their quantities, averages and colours survive a
     * reload.
     */
    private ArrayList<MaterialExpandableItem> expandableItems;
    /**
     * List handed to the adapter when it is created and replaced on each full reload; its size
     * decides between the list and the empty state.
     */
    private ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> materialItems;
    /**
     * Parent rows carried across searches: edited parents are merged into it before a reload and
     * copied back into the new rows after it.
     */
    private ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> filteredItems;
    private PopupWindow unitPopup;
    /**
     * Adapter position of the last clicked row, taken as the child; the parent is expected at
     * selectedPosition - 1.
     */
    private int selectedPosition;
    /**
     * Debounce timer for search; scheduleSearch replaces it on each call, because a cancelled
     * Timer cannot schedule again.
     */
    private Timer searchTimer = new Timer();
    private long searchDelay = 200;
    /**
     * Layout params taken once in setupSearch and then mutated in place when the search box opens,
     * closes or is dismissed.
     */
    private RelativeLayout.LayoutParams sViewLayoutParams, recyclerLayoutParams, searchLayoutParams;
    private AddTakaDialogFragment takaDialog;
    /**
     * Passed to the adapter as its expand switch when the adapter is created.
     */
    private boolean isJobSlip;
    /**
     * Set by row clicks and updateChangedFlag; when true, back asks before leaving.
     */
    public boolean hasChanges = false;
    /**
     * onSave only scales the child quantity when this is 2 (divide) or 1 (multiply).
     */
    private int calcMode = 4;

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        onBackPressed();
    }

    @Override
    public void onShareClick() {
        super.onShareClick();
        showColorDialog(0, 0.0, 0.0, new ArrayList<ColorExpandableItem>(), false);
    }

    /**
     * Adapter edits take precedence, then taka dialog edits. The result replaces hasChanges
     * only when it is true: a true value set earlier by a row click stays.
     */
    private void updateChangedFlag() {
        if (materialAdapter != null && materialAdapter.edited) {
            hasChanges = true;
        } else {
            // && binds tighter than ||, so this reads hasChanges || (takaDialog != null &&
            // takaDialog.saved); a missing dialog leaves the flag as it was.
            hasChanges = hasChanges || takaDialog != null && takaDialog.saved;
        }
    }

    /**
     * Makes the selected child and its parent the primary material. When another parent is already
     * primary it asks first, and on yes it clears that parent and its primary children; when none
     * is primary the flags are set without asking.
     */
    public void showPrimaryDialog() {
        List<com.chad.library.adapter.base.entity.MultiItemEntity> items = materialAdapter.getData();
        boolean hasPrimary = false;
        int index = -1;
        // Scans adapter rows in order and stops at the first parent whose material is primary, so
        // only that row is rebound and remembered as indexPrimary.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemType() == 0) {
                if (((MaterialExpandableItem) items.get(i)).getMaterial().isPrimary()) {
                    hasPrimary = true;
                    index = i;
                }
            }
            if (hasPrimary) {
                materialAdapter.notifyItemChanged(i);
                break;
            }
        }

        if (hasPrimary) {

            final int indexPrimary = index;
            // On yes, the selected parent and child have their flags flipped rather than set. If
            // the selected parent is itself the current primary, it is switched off and the reset
            // below finds nothing left to clear.
            DialogInterface.OnClickListener listener = (d, w) -> {
                switch (w) {
                    case DialogInterface.BUTTON_POSITIVE:
                        d.dismiss();

                        if (((com.chad.library.adapter.base.entity.MultiItemEntity) materialAdapter.getData().get(selectedPosition - 1)).getItemType() == 0) {
                            MaterialExpandableItem object = (MaterialExpandableItem) materialAdapter.getData().get(selectedPosition - 1);
                            object.getMaterial().setPrimary(!object.getMaterial().isPrimary());
                            materialAdapter.notifyItemChanged(selectedPosition - 1);
                        }

                        if (((com.chad.library.adapter.base.entity.MultiItemEntity) materialAdapter.getData().get(selectedPosition)).getItemType() == 1) {
                            MaterialModel object = (MaterialModel) materialAdapter.getData().get(selectedPosition);
                            object.setPrimary(!object.isPrimary());
                            materialAdapter.notifyItemChanged(selectedPosition);
                        }
                        if (((com.chad.library.adapter.base.entity.MultiItemEntity) materialAdapter.getData().get(indexPrimary)).getItemType() == 0) {
                            MaterialExpandableItem object = (MaterialExpandableItem) materialAdapter.getData().get(indexPrimary);
                            if (object.getMaterial().isPrimary()) {
                                object.getMaterial().setPrimary(false);                  // Primary children are reset as well
                                if (object.hasSubItem()) {
                                    List<MaterialModel> childItems = object.getSubItems();
                                    for (int i = 0; i < childItems.size(); i++) {
                                        MaterialModel objects1 = childItems.get(i);
                                        if (objects1.isPrimary())
                                            objects1.setPrimary(false);
                                    }
                                }
                            }
                            materialAdapter.notifyItemChanged(indexPrimary);
                        }
                        break;
                    // On no, nothing changes in the models; rebinding both rows brings the
                    // checkbox back to the stored flag.
                    case DialogInterface.BUTTON_NEGATIVE:
                        d.dismiss();
                        materialAdapter.notifyItemChanged(selectedPosition - 1);
                        materialAdapter.notifyItemChanged(selectedPosition);
                        break;
                }
            };

            AppUtils.showAlertDialog(this, getString(R.string.primary_material_title), getString(R.string.primary_material_alert), getString(R.string.yes),
                    getString(R.string.no), listener, false, true);

        } else {
            // With no primary anywhere the selected pair is marked directly; each half is touched
            // only when its row type matches (0 parent, 1 child).
            if (((com.chad.library.adapter.base.entity.MultiItemEntity) items.get(selectedPosition - 1)).getItemType() == 0) {
                ((MaterialExpandableItem) items.get(selectedPosition - 1)).getMaterial().setPrimary(true);
                materialAdapter.notifyItemChanged(selectedPosition - 1);
            }

            if (((com.chad.library.adapter.base.entity.MultiItemEntity) items.get(selectedPosition)).getItemType() == 1) {
                ((MaterialModel) items.get(selectedPosition)).setPrimary(true);
                materialAdapter.notifyItemChanged(selectedPosition);
            }
        }
    }

    public void showProgress() {
        // Hides the list and the empty state and shows the spinner; loadMaterials hides the
        // spinner again when it finishes.
        errorLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDismiss() {
        // Only an open search box is undone: the list goes back under the top bar with 48dp
        // padding at top and bottom, and the search bar is anchored above the save button again
        // before it collapses.
        if (searchbox.isOpen) {
            recyclerLayoutParams.addRule(RelativeLayout.BELOW, R.id.lnr_above);
            recyclerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mRecyclerView.setLayoutParams(recyclerLayoutParams);
            mRecyclerView.setPadding(0, (int) StringUtils.dpToPx(this, 48), 0, (int) StringUtils.dpToPx(this, 48));

            searchLayoutParams.addRule(RelativeLayout.ABOVE, R.id.txt_save);
            lnr_search.setLayoutParams(searchLayoutParams);
            searchbox.collapse();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh rebuilds every row for the current term, replacing the adapter data.
        loadMaterials(searchText, true);
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Keeps edits across the reload: merge into filteredItems, rebuild, then copy the
                // merged parents back into the new rows.
                case 33:
                    mergeSelectedMaterials();
                    loadMaterials(searchText, true);
                    syncAdapterFromFiltered();
                    break;
                // Result from the add screen started in onAddClick. The current parents become
                // expandableItems, so the full reload keeps their entered values next to the newly
                // added material.
                case 34:
                    showProgress();
                    List<com.chad.library.adapter.base.entity.MultiItemEntity> itemsList = new ArrayList<>();

                    mergeSelectedMaterials();

                    // A term of 3 or more characters (after trim) means the adapter shows a
                    // filtered subset, so filteredItems is used; for example "ab" still reads the
                    // adapter data.
                    if (searchText.trim().length() > 2) {
                        itemsList.addAll(filteredItems);
                    } else {
                        itemsList.addAll(materialAdapter.getData());
                    }

                    expandableItems = new ArrayList<>();
                    for (int i = 0; i < itemsList.size(); i++) {
                        if (itemsList.get(i) instanceof MaterialExpandableItem)
                            expandableItems.add((MaterialExpandableItem) itemsList.get(i));
                    }
                    loadMaterials(searchText, true);
                    break;
                // Speech result started from onSpeechClick: the first recognised phrase fills the
                // search field and the cursor moves to its end.
                case 100:
                    ArrayList<String> searchResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    if (searchbox != null) {
                        searchbox.searchEdit.setText(searchResults.get(0));
                        searchbox.searchEdit.setSelection(searchbox.searchEdit.getText().toString().length());
                    }
                    break;
            }
        }
    }

    /**
     * Opens the add-material screen for this job; its OK result returns as request 34 in
     * onActivityResult.
     */
    public void onAddClick() {
        StringUtils.hideKeyboard(this);
        Intent intent = new Intent(this, AddMaterialInfoActivity.class);
        intent.putExtra("extra_job_id", jobId);
        intent.putExtra("extra_show", true);
        startActivityForResult(intent, 34);
    }

    @Override
    public void onBackPressed() {
        // The flag is refreshed before deciding, so dialog and adapter edits count. An open search
        // box is closed first, and only a later back press asks to leave or leaves.
        updateChangedFlag();
        StringUtils.hideKeyboard(this);
        if (searchbox.isOpen) {
            searchbox.close();
        } else if (hasChanges) {
            confirmLeave(false, getString(R.string.select_material));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Collects the parent rows to save and sets the first kept one as primary when no parent is
     * primary. It saves and finishes when all kept quantities agree, and asks first when they
     * differ.
     */
    public void onContinueClick() {
        StringUtils.hideKeyboard(this);
        showLoading(true);
        List<com.chad.library.adapter.base.entity.MultiItemEntity> itemsList = new ArrayList<>();
        mergeSelectedMaterials();

        // Same source rule as request 34: a trimmed term longer than 2 characters reads
        // filteredItems.
        if (searchText.trim().length() > 2) {
            itemsList.addAll(filteredItems);
        } else {
            itemsList.addAll(materialAdapter.getData());
        }

        ArrayList<MaterialExpandableItem> data = new ArrayList<>();
        double previousQty = 0.0;
        boolean primaryExists = false;
        boolean isContinue = false;
        for (int i = 0; i < itemsList.size(); i++) {
            if (itemsList.get(i) instanceof MaterialExpandableItem) {
                MaterialExpandableItem item = ((MaterialExpandableItem) itemsList.get(i));
                // A parent is kept if it already has a mapping id or has both quantity and average
                // above zero; a new parent with quantity 5 and average 0 is dropped.
                if (!StringUtils.isEmpty(item.getMaterial().getJobslipDesMatMappingID()) || (item.getMaterial().getMaterialQuantity() > 0
                        && item.getMaterial().getMaterialAvg() > 0)) {
                    data.add(item);
                    // Compares each kept quantity with the one before it once that one is
                    // positive: quantities 10, 10, 12 flag a mismatch at the third. A first
                    // quantity of 0 is never compared, while 10 followed by a kept 0 does flag
                    // one.
                    if (previousQty > 0 && previousQty != item.getMaterial().getMaterialQuantity()) {
                        isContinue = true;
                    }
                    previousQty = item.getMaterial().getMaterialQuantity();
                }
                // Looks at every parent, kept or not, so a primary flag on a dropped parent still
                // stops the first kept parent from being promoted below.
                if (item.getMaterial().isPrimary() && !primaryExists) {
                    primaryExists = true;
                }

            }
        }
        if (!primaryExists && data.size() > 0) {
            data.get(0).getMaterial().setPrimary(true);
        }

        // Both branches close the loading dialog from the start of this method; the screen
        // finishes only when saveMaterials returns true.
        if (isContinue) {
            showLoading(false);
            confirmQuantityMismatch(data);
        } else {
            showLoading(false);
            if (saveMaterials(data)) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design_material_selection);
        // Views must be bound before readIntentExtras, because it fills the adapter and toggles
        // buttons and the error views during its first loadMaterials.
        ButterKnife.bind(this);
        bindViews();

        setTitleText(getString(R.string.select_material));
        setBackIcon(R.drawable.ic_error_outline_black_24dp);

        bindErrorViews();

        readIntentExtras();
        // Runs after the first load, taking the layout params of the error layout, list and search
        // bar that the search listener later changes.
        setupSearch();
        // The right menu icon is refresh (onRightMenuClick); the share icon opens the calculator
        // (onShareClick).
        setRightMenuIcon(R.drawable.ic_refresh_24dp);
        setShareIcon(R.drawable.ic_calc);
        setShareVisible(true);
    }

    /**
     * Shows the search bar, loads saved search history into it and attaches a listener that
     * reshapes the layout on open and close and debounces typing into scheduleSearch.
     */
    public void setupSearch() {
        lnr_search.setVisibility(View.VISIBLE);

        sViewLayoutParams = (RelativeLayout.LayoutParams) errorLayout.getLayoutParams();
        recyclerLayoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        searchLayoutParams = (RelativeLayout.LayoutParams) lnr_search.getLayoutParams();

        searchbox.setSearchHistory(JobCardApplication.database.getSearchHistory());

        searchbox.setSearchListener(new SearchBox.SearchListener() {

            @Override
            public void onSearchOpened() {

                // While open, the search bar gets 8dp padding on all sides and the primary colour;
                // onSearchClosed resets both to 0.
                lnr_search.setPadding(getSearchPadding(), getSearchPadding(),
                        getSearchPadding(), getSearchPadding());
                lnr_search.setBackgroundColor(ContextCompat.getColor(SelectDesignMaterialActivity.this, R.color.colorPrimary));

                // The layout change runs 50ms after opening. The toolbar is animated to action-bar
                // height, the list is placed under the top bar with only bottom padding, the
                // search bar loses its anchor above the save button, and the empty state moves to
                // a 64dp top margin.
                new Handler().postDelayed(() -> {
                    animateLayoutTop(View.VISIBLE);
                    recyclerLayoutParams.addRule(RelativeLayout.BELOW, R.id.lnr_above);
                    recyclerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    mRecyclerView.setLayoutParams(recyclerLayoutParams);
                    mRecyclerView.setPadding(0, 0, 0, (int) StringUtils.dpToPx(SelectDesignMaterialActivity.this, 48));
                    // A rule value of 0 removes the ABOVE anchor that onDismiss sets.
                    searchLayoutParams.addRule(RelativeLayout.ABOVE, 0);
                    lnr_search.setLayoutParams(searchLayoutParams);
                    sViewLayoutParams.topMargin = (int) StringUtils.dpToPx(SelectDesignMaterialActivity.this, 64);
                    errorLayout.setLayoutParams(sViewLayoutParams);
                }, 50);
            }

            @Override
            public void onSearchClosed() {
                // Closing animates the toolbar height to 0 and puts the empty state back at a 48dp
                // top margin.
                animateLayoutTop(View.GONE);
                searchbox.setSearchBySpeechVisibility("");
                sViewLayoutParams.topMargin = (int) StringUtils.dpToPx(SelectDesignMaterialActivity.this, 48);
                errorLayout.setLayoutParams(sViewLayoutParams);
                lnr_search.setPadding(0, 0, 0, 0);
                lnr_search.setBackgroundColor(0);
            }

            @Override
            public void onSearch(String searchTerm) {
                // The term goes into stored history only when the search box accepts it as a new
                // result.
                if (searchbox.addSearchResult(new SearchResult(searchTerm))) {
                    JobCardApplication.database.saveSearchHistory(searchTerm);
                }
            }

            @Override
            public void onResultClick(SearchResult result) {
                // A history pick only stores the term; this handler schedules no reload itself.
                if (!searchText.equalsIgnoreCase(result.getTitle())) {
                    setSearchText(result.getTitle());
                }
            }

            @Override
            public void onSearchTermChanged(String text) {
                searchbox.setSearchBySpeechVisibility(text);

                // An unchanged term (ignoring case) is ignored. Otherwise 2 or more characters
                // schedule a search of the trimmed text, blank text schedules a search for
                // everything, and a single character only updates searchText: "a" loads nothing
                // new, while " " reloads all.
                if (searchText.equalsIgnoreCase(text)) {
                    return;
                }
                searchText = text;
                if (!StringUtils.isEmpty(text) && text.length() > 1) {
                    scheduleSearch(text.trim());
                } else if (text.trim().length() < 1) {
                    scheduleSearch("");
                }
            }

            @Override
            public void onSearchCleared() {

            }

            @Override
            public void onSpeechClick() {
                // Starts the platform speech recogniser; its text comes back as request 100.
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                try {
                    // With no activity able to recognise speech, the exception is swallowed and
                    // nothing happens.
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException a) {
                }
            }
        });
    }

    private int getSearchPadding() {
        return (int) StringUtils.dpToPx(this, 8);
    }

    /**
     * VISIBLE animates the toolbar to the action-bar height over 500ms; any other value animates
     * it to 0.
     */
    public void animateLayoutTop(int viewVisibility) {
        int actionBarHeight = 0;
        if (viewVisibility == View.VISIBLE) {
            actionBarHeight = AppUtils.getActionBarHeight(this);
        }

        AppUtils.animateViewHeight(toolbar, 500, actionBarHeight, this);
    }

    private void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    /**
     * Debounces typing: each call cancels the pending run and schedules a new one 200ms later, so
     * only the last term typed within that gap triggers a reload.
     */
    private void scheduleSearch(String search) {
        searchTimer.cancel();
        showProgress();
        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run off the main thread, so the adapter and view work is posted back
                // to the UI thread.
                runOnUiThread(() -> {
                    mergeSelectedMaterials();
                    // Reloads with the searchText field as it stands when the timer fires, not
                    // with the trimmed argument passed to scheduleSearch.
                    loadMaterials(searchText, true);
                    syncAdapterFromFiltered();
                });
            }
        }, searchDelay);
    }

    /**
     * Folds the adapter's parents into filteredItems by material id, ignoring case. A matching
     * entry is replaced by the adapter's object, and dropped again when its total quantity is 0
     * and it has no job-slip material id. A parent with no match is appended only when its total
     * quantity is above 0.
     */
    private void mergeSelectedMaterials() {

        // Nothing to merge before the first load creates the adapter.
        if (materialAdapter == null) {
            return;
        }

        for (int i = 0; materialAdapter.getData().size() > i; i++) {
            if (materialAdapter.getData().get(i).getItemType() == 0) {
                boolean mergeSuccess = false;
                MaterialExpandableItem objects = (MaterialExpandableItem) materialAdapter.getData().get(i);

                for (int j = 0; j < filteredItems.size(); j++) {
                    if (filteredItems.get(j).getItemType() == 0 && ((MaterialExpandableItem) filteredItems.get(j)).getMaterial().getMaterialId().equalsIgnoreCase(objects.getMaterial().getMaterialId())) {
                        filteredItems.set(j, materialAdapter.getData().get(i));    // Matching filtered item is replaced by the adapter item

                        if (((MaterialExpandableItem) filteredItems.get(j)).getMaterial().getTotalQuantity() == 0 && StringUtils.isEmpty(((MaterialExpandableItem) filteredItems.get(j)).getMaterial().getJobslipMaterialId())) {
                            // Removing at j is followed by the break, so the loop never continues
                            // over the shifted index.
                            filteredItems.remove(j);
                        }

                        mergeSuccess = true;
                        break;
                    }
                }

                if (!mergeSuccess && objects.getMaterial().getTotalQuantity() > 0) {
                    filteredItems.add(materialAdapter.getData().get(i));        // No match found, so the item is added to the filtered list
                }
            }
        }
    }

    /**
     * Reverse of mergeSelectedMaterials: every adapter parent whose material id matches a stored
     * filtered parent is replaced by that stored object, so edits made under an earlier search
     * show in the new rows. Child rows are left as built.
     */
    private void syncAdapterFromFiltered() {
        if (materialAdapter == null) {
            return;
        }

        for (int i = 0; materialAdapter.getData().size() > i; i++) {

            if (materialAdapter.getData().get(i).getItemType() == 0) {
                MaterialExpandableItem objects = (MaterialExpandableItem) materialAdapter.getData().get(i);

                for (int j = 0; j < filteredItems.size(); j++) {

                    if (filteredItems.get(j).getItemType() == 0 && ((MaterialExpandableItem) filteredItems.get(j)).getMaterial().getMaterialId().equalsIgnoreCase(objects.getMaterial().getMaterialId())) {
                        materialAdapter.getData().set(i, filteredItems.get(j));    // Matching adapter item is replaced by the filtered item
                        break;
                    }
                }
            }
        }
        materialAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels a pending debounced search so it cannot reload the list after the screen stops.
        if (searchTimer != null)
            searchTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the network calls tagged "get_material" when the screen is destroyed.
        ApiClient.cancel("get_material");
    }

    public void onRetryClick(View view) {
        // loadMaterials sets this label to "try again" only for users without the material add
        // right; for others the same button opens the add screen.
        if (retryButton.getText().toString().equalsIgnoreCase(getString(R.string.try_again))) {
            loadMaterials(searchText, true);
        } else {
            onAddClick();
        }
    }

    @Override
    public void onRightMenuClick(View view) {
        super.onRightMenuClick(view);
        StringUtils.hideKeyboard(this);
        // While the loading dialog is showing, a refresh tap is only logged; otherwise the spinner
        // is shown and the list reloaded.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            Logger.logErrorTrace("close");
        } else {
            showProgress();
            onRefresh();
        }
    }

    /**
     * Reads the intent, sets up the list and its sources, runs the first load, and attaches the
     * row click handlers that work on a child row and the parent above it.
     */
    private void readIntentExtras() {
        btnAdd.setText(getIntent().getStringExtra("extra_title"));
        btnAdd.setVisibility(View.VISIBLE);
        isJobSlip = getIntent().getBooleanExtra("extra_is_job_slip", false);
        getIntent().getBooleanExtra("extra_calculator", false);

        masterId = getIntent().getStringExtra("extra_master_id");
        designId = getIntent().getStringExtra("extra_design_id");
        jobId = getIntent().getStringExtra("extra_job_id");
        materialIdExtra = getIntent().getStringExtra("extra_material");

        // Earlier selections arrive as a serialized list; without the extra the screen starts with
        // none.
        expandableItems = (ArrayList<MaterialExpandableItem>) getIntent().getSerializableExtra("extra_data");
        if (expandableItems == null) {
            expandableItems = new ArrayList<>();
        }

        btnDone.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        progress.setVisibility(View.GONE);

        // An empty filter is passed to load the units for the unit popup.
        units = JobCardApplication.database.getUnits("");
        materialItems = new ArrayList<>();
        filteredItems = new ArrayList<>();
        setRefreshEnabled(true);
        if (!AppUtils.hasUserRight("material", "can_add")) {
            btnAdd.setVisibility(View.GONE);
        }

        loadMaterials(searchText, true);
        // Child views are told apart by id. Most handlers store the position in selectedPosition
        // first, because popups and dialogs report back later through it.
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);

                switch (view.getId()) {
                    // The unit popup opens under the tapped unit label, raised 20px.
                    case R.id.txt_material_unit:
                        selectedPosition = position;
                        hasChanges = true;
                        StringUtils.hideKeyboard(SelectDesignMaterialActivity.this);
                        PopupWindow popupWindow = createUnitPopup();
                        popupWindow.showAsDropDown(view, 0, -20);

                        break;
                    case R.id.check_primary:
                        selectedPosition = position;
                        hasChanges = true;
                        StringUtils.hideKeyboard(SelectDesignMaterialActivity.this);
                        showPrimaryDialog();
                        break;

                    // Adds up the child's colour totals and quantities, with a colour's quantity
                    // falling back to its colour quantity when it is 0. Colours (quantity 0,
                    // colour quantity 5, total 50) and (quantity 3, total 30) give quantity 8 and
                    // total 80. Both sums go to the child and parent and seed the calculator; a
                    // non-child row leaves both at 0.
                    case R.id.txt_calculate:
                        selectedPosition = position;
                        hasChanges = true;
                        double material_Quantity = 0.0;
                        double material_Total = 0.0;
                        ArrayList<ColorExpandableItem> itemList = new ArrayList<>();

                        if (selectedPosition < materialAdapter.getData().size() && materialAdapter.getData().get(selectedPosition).getItemType() == 1) {
                            MaterialModel expandableItem = (MaterialModel) materialAdapter.getData().get(selectedPosition);
                            itemList.addAll(expandableItem.getColorList());

                            for (int i = 0; i < expandableItem.getColorList().size(); i++) {
                                material_Total = material_Total + expandableItem.getColorList().get(i).getColor().getColorTotal();
                                material_Quantity = material_Quantity + ((expandableItem.getColorList().get(i).getColor().getQuantity() == 0) ? expandableItem.getColorList().get(i).getColor().getColorQuantity() : expandableItem.getColorList().get(i).getColor().getQuantity());
                            }

                            expandableItem.setMaterialQuantity(material_Quantity);
                            expandableItem.setMaterialTotal(material_Total);
                        }
                        if ((selectedPosition - 1) < materialAdapter.getData().size()
                                && materialAdapter.getData().get(selectedPosition - 1).getItemType() == 0) {
                            MaterialExpandableItem expandableItem = (MaterialExpandableItem) materialAdapter.getData().get((selectedPosition - 1));
                            expandableItem.getMaterial().setMaterialTotal(material_Total);
                            expandableItem.getMaterial().setMaterialQuantity(material_Quantity);
                        }
                        showColorDialog(position, material_Quantity, material_Total, itemList, true);
                        break;

                    // Opens the taka dialog with the child's break quantity and unit; its save
                    // arrives in onSave, which updates this child and its parent.
                    case R.id.img_taka:
                        StringUtils.hideKeyboard(SelectDesignMaterialActivity.this);
                        selectedPosition = position;
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack((String) null);

                        takaDialog = AddTakaDialogFragment.newInstance(((MaterialModel) adapter.getData().get(position)).getBreakQuantity(), ((MaterialModel) adapter.getData().get(position)).getUnit());
                        takaDialog.setSaveListener(SelectDesignMaterialActivity.this);
                        takaDialog.show(getSupportFragmentManager(), "dialog");
                        break;

                    // Zeroes average and quantity on the parent and child; totals and colour
                    // values stay as they are.
                    case R.id.txt_clear:
                        selectedPosition = position;

                        if (materialAdapter.getData().get(selectedPosition - 1).getItemType() == 0) {

                            MaterialExpandableItem objects = ((MaterialExpandableItem) materialAdapter.getData().get(selectedPosition - 1));
                            objects.getMaterial().setMaterialAvg(0.0);
                            objects.getMaterial().setMaterialQuantity(0.0);
                            materialAdapter.notifyItemChanged(selectedPosition - 1);
                        }
                        if (materialAdapter.getData().get(selectedPosition).getItemType() == 1) {
                            MaterialModel materialObjects = ((MaterialModel) materialAdapter.getData().get(selectedPosition));
                            materialObjects.setMaterialQuantity(0.0);
                            materialObjects.setMaterialAvg(0.0);
                            materialAdapter.notifyItemChanged(selectedPosition);
                        }

                        break;
                    // The tapped row is read as a parent; its one image opens in the slider
                    // screen.
                    case R.id.img_preview:
                        StringUtils.hideKeyboard(SelectDesignMaterialActivity.this);

                        ImageModel imageModel = new ImageModel();
                        imageModel.setImageName(((MaterialExpandableItem) adapter.getData().get(position)).getMaterial().getImageName());

                        ArrayList<ImageModel> images = new ArrayList<>();
                        images.add(imageModel);

                        Intent slideIntent = new Intent(SelectDesignMaterialActivity.this, ImageSliderActivity.class);
                        slideIntent.putExtra("extra_data", images);
                        slideIntent.putExtra("extra_job_no", true);
                        startActivity(slideIntent);
                        break;
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    private PopupWindow createUnitPopup() {
        /* Builds the unit dropdown that sets the selected unit on the clicked material row */
        unitPopup = new PopupWindow(this);
        /* Set Adapter*/
        UnitsMasterAdapter adapter = new UnitsMasterAdapter(this, units);

        ListView listViewSort = new ListView(this);
        listViewSort.setDividerHeight(0);
        listViewSort.setAdapter(adapter);

        /* Set Item Click Listener*/
        listViewSort.setOnItemClickListener((parent, view, position, id) ->
        {
            // The popup position indexes units. The parent takes unit name, id and taka flag
            // through setUnitName and setUnitId, the child through setUnit and setUnitID; then the
            // popup closes and all rows rebind.
            if (materialAdapter.getData().get(selectedPosition - 1).getItemType() == 0) {

                MaterialExpandableItem objects = ((MaterialExpandableItem) materialAdapter.getData().get(selectedPosition - 1));
                objects.getMaterial().setUnitName(units.get(position).getUnitName());   /*Selected name of the UnitMaster*/
                objects.getMaterial().setUnitId(units.get(position).getUnitId());   /*Selected id of the UnitMaster*/
                objects.getMaterial().setTakaAvailable(units.get(position).isTakaActive());
            }
            if (materialAdapter.getData().get(selectedPosition).getItemType() == 1) {

                MaterialModel materialObjects = ((MaterialModel) materialAdapter.getData().get(selectedPosition));
                materialObjects.setUnit(units.get(position).getUnitName());   /*Selected name of the UnitMaster*/
                materialObjects.setUnitID(units.get(position).getUnitId());   /*Selected id of the UnitMaster*/
                materialObjects.setTakaAvailable(units.get(position).isTakaActive());
            }
            dismissUnitPopup();
            materialAdapter.notifyDataSetChanged();
        });

        unitPopup.setFocusable(true);
        // Width is a fixed 300 pixels and height wraps the list; focusable lets the popup take
        // input while it is shown.
        unitPopup.setWidth(300);
        unitPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        unitPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        unitPopup.setContentView(listViewSort);

        return unitPopup;
    }

    private void dismissUnitPopup() {
        if (unitPopup != null) {
            unitPopup.dismiss();
        }
    }

    /**
     * Rebuilds the rows from the database for the job and term. A material that matches an earlier
     * selection reuses that parent object, and its child is rebuilt from the parent's stored
     * values plus the database unit and grand total. Other materials get a new parent whose child
     * carries the database grand total and colours. It ends by choosing between the list and the
     * empty state.
     */
    private void loadMaterials(String searchText, boolean requestServer) {
        // The loading dialog only appears when the spinner is hidden, so callers that called
        // showProgress first get the spinner alone.
        showLoading(requestServer && progress.getVisibility() == View.GONE);
        ArrayList<com.chad.library.adapter.base.entity.MultiItemEntity> itemsList = new ArrayList<>();
        ArrayList<MaterialMaster> itemList = JobCardApplication.database.getMaterialsByJob(searchText, jobId);

        progress.setVisibility(View.GONE);

        for (int i = 0; i < itemList.size(); i++) {
            MaterialExpandableItem expandableItem = null;

            // Every earlier selection is compared; when several share an id, the last match
            // becomes the row.
            for (int j = 0; j < expandableItems.size(); j++) {
                if (expandableItems.get(j).getMaterial().getMaterialId().equalsIgnoreCase(itemList.get(i).getMaterialId())) {
                    expandableItems.get(j).getMaterial().setImageName(itemList.get(i).getImageName());
                    expandableItem = expandableItems.get(j);
                    // The parent's first child is dropped before the rebuilt one is added, so a
                    // reused parent with a single child still has exactly one after reloads.
                    if (expandableItem.hasSubItem())
                        expandableItem.removeSubItem(0);

                    MaterialModel itemModel = new MaterialModel();
                    itemModel.setBreakQuantity(expandableItems.get(j).getMaterial().getBreakQuantity());
                    itemModel.setUnitName(itemList.get(i).getUnitName());
                    itemModel.setUnitID(itemList.get(i).getUnitId());
                    itemModel.setMaterialAvg(expandableItems.get(j).getMaterial().getMaterialAvg());
                    itemModel.setMaterialColorTotal(itemList.get(i).getGrandTotal());
                    itemModel.setMaterialTotal(expandableItems.get(j).getMaterial().getMaterialTotal());
                    itemModel.setMaterialQuantity(expandableItems.get(j).getMaterial().getMaterialQuantity());
                    itemModel.setColorList(expandableItems.get(j).getMaterial().getColorList());
                    itemModel.setPrimary(expandableItems.get(j).getMaterial().isPrimary());
                    itemModel.setImageName(expandableItems.get(j).getMaterial().getImageName());
                    expandableItem.addSubItem(itemModel);
                }
            }

            if (expandableItem == null) {
                expandableItem = new MaterialExpandableItem(itemList.get(i));
                MaterialModel expandableItemModel = new MaterialModel();
                expandableItemModel.setMaterialTotal(itemList.get(i).getGrandTotal());
                expandableItemModel.setColorList(itemList.get(i).getColorList());
                expandableItem.addSubItem(expandableItemModel);
            }
            // Records the position of the material named by the extra; only the first adapter
            // creation expands and selects it.
            if (!StringUtils.isEmpty(materialIdExtra) && materialIdExtra
                    .equalsIgnoreCase((expandableItem.getMaterial().getMaterialId()))) {
                primaryIndex = i;
            }
            itemsList.add(expandableItem);
        }

        // The first load creates the adapter over materialItems. Later loads either replace
        // everything (requestServer) or append the new rows.
        if (materialAdapter == null) {
            materialItems.addAll(itemsList);
            materialAdapter = new MaterialAdapter(this, materialItems);
            if (primaryIndex != -1) {
                materialAdapter.expand(primaryIndex);
                materialAdapter.setSelectedPosition(primaryIndex);
            }
            materialAdapter.setExpandEnabled(isJobSlip);
            mRecyclerView.setAdapter(materialAdapter);
        } else {
            if (requestServer) {
                materialAdapter.getData().clear();
                materialItems.clear();
                materialItems.addAll(itemsList);
                materialAdapter.setNewData(itemsList);
            } else {
                materialAdapter.addData((Collection<com.chad.library.adapter.base.entity.MultiItemEntity>) itemsList);
            }
        }

        showLoading(false);
        progress.setVisibility(View.GONE);
        // Empty results show the no-material message and hide Done; any rows show the list and
        // Done.
        mRecyclerView.setVisibility(materialItems.size() > 0 ? View.VISIBLE : View.GONE);

        txtError.setText(getString(R.string.no_material_found));
        txtError.setVisibility(materialItems.size() > 0 ? View.GONE : View.VISIBLE);
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_material_blank_state, 0, 0);
        // The label also decides what onRetryClick does: reload for users who cannot add
        // materials, open the add screen for those who can.
        if (!AppUtils.hasUserRight("material", "can_add")) {
            retryButton.setText(getString(R.string.try_again));
        } else {
            retryButton.setText(getString(R.string.add_new_material));
        }

        errorLayout.setVisibility(materialItems.size() > 0 ? View.GONE : View.VISIBLE);
        btnDone.setVisibility(materialItems.size() > 0 ? View.VISIBLE : View.GONE);
        btnAdd.setVisibility(View.VISIBLE);
        // The retry/add button shows only while a search term is set, so an empty search result
        // offers it and an empty job list does not.
        retryButton.setVisibility(!StringUtils.isEmpty(this.searchText) ? View.VISIBLE : View.GONE);
    }

    /**
     * Every show builds a new dialog and replaces the reference; an exception from creating or
     * dismissing it is caught and ignored.
     */
    private void showLoading(boolean show) {
        try {
            if (show)
                loadingDialog = StringUtils.createDialog(this, false);
            else
                StringUtils.dismissDialog(loadingDialog);
        } catch (Exception e) {
        }
    }

    /**
     * Writes each colour of each kept material and returns false at the first failed mapping or
     * colour insert, after showing an error; rows written before that stay written. Primary
     * materials also write design-colour rows. Every colour with stored sizes gets its quantity
     * spread over those sizes, and a failed size save shows an error without stopping.
     */
    private boolean saveMaterials(ArrayList<MaterialExpandableItem> data) {
        // Design-colour rows already stored for this job, design and master; a new primary colour
        // reuses the id of a stored row with the same colour id.
        ArrayList<ColorExpandableItem> jobslipColors = JobCardApplication.database
                .getColorList(jobId, masterId, designId);

        for (int i = 0; i < data.size(); i++) {
            MaterialMaster material = data.get(i).getMaterial();

            for (int j = 0; j < material.getColorList().size(); j++) {
                ColorsMaster color = material.getColorList().get(j).getColor();

                // A colour without a mapping id gets a new timestamp key and creation fields only
                // when its quantity is above 0. A colour with neither is not inserted.
                if (StringUtils.isEmpty(color.getJobslipDesMatMappingID())
                        && color.getColorQuantity() > 0) {
                    //Save material color information
                    color.setJobslipDesMatMappingID(AppUtils
                            .buildTimestampKey(this));
                    color.setCreatedDateTime(AppUtils.getCurrentIsoTime());
                    color.setCreatedBy(AppUtils.getUserId());
                    color.setReferenceId(0);
                    color.setRecordStatus(1);
                } else if (!StringUtils.isEmpty(color.getJobslipDesMatMappingID())
                        && (color.getColorQuantity() == 0 || color.getIsLocal() == 0)) {
                    if (color.getColorQuantity() == 0) {
                        color.setRecordStatus(0);
                    }
                    if (color.getIsLocal() == 0) {
                        color.setReferenceId(1);
                    }
                }

                color.setIsLocal(1);
                color.setModifiedDateTime(AppUtils.getCurrentIsoTime());
                color.setModifiedBy(AppUtils.getUserId());
                color.setUnitId(material.getUnitId());

                if (!StringUtils.isEmpty(color.getJobslipDesMatMappingID()) && JobCardApplication.database.insertRecord(JobslipDesignMaterialMappingTable.tableName,
                        buildColorMaterialValues(color, material), JobslipDesignMaterialMappingTable.primaryKey) <= 0) {
                    AppUtils.showSnackbar(this, mainRel, getString(R.string.error), "",
                            1, null, false);
                    return false;
                }

                // Only primary materials write design-colour rows, so their colours also drive the
                // design's colour order.
                if (material.isPrimary()) {
                    if (StringUtils.isEmpty(color.getJobslipDesColorID())
                            && color.getColorQuantity() > 0) {
                        boolean alreadyExists = false;

                        if (jobslipColors != null && jobslipColors.size() > 0) {
                            for (int k = 0; k < jobslipColors.size(); k++) {
                                ColorsMaster colorMaster = jobslipColors.get(k).getColor();
                                if (colorMaster.getColorId().equalsIgnoreCase(color.getColorId())) {
                                    //Same design, same color found... Update record..
                                    alreadyExists = true;
                                    color.setJobslipDesColorID(colorMaster.getJobslipDesColorID());
                                    break;
                                }
                            }
                        }

                        if (!alreadyExists) {
                            color.setJobslipDesColorID(AppUtils.buildTimestampKey(this));
                        }

                        color.setCreatedDateTime(AppUtils.getCurrentIsoTime());
                        color.setCreatedBy(AppUtils.getUserId());
                        color.setReferenceId(0);
                        color.setRecordStatus(1);
                    } else if (color.getColorQuantity() == 0 || color.getIsLocal() == 0) {
                        if (color.getColorQuantity() == 0) {
                            color.setRecordStatus(0);
                        }
                        if (color.getIsLocal() == 0) {
                            color.setReferenceId(1);
                        }
                    }

                    if (!StringUtils.isEmpty(color.getJobslipDesColorID())) {
                        if (JobCardApplication.database.insertRecord(JobslipDesignColorInfoTable.tableName,
                                buildColorValues(color),
                                JobslipDesignColorInfoTable.primaryKey) <= 0) {
                            AppUtils.showSnackbar(this, mainRel, getString(R.string.error), "", 1, null, false);
                            return false;
                        }
                    }

                    // A colour set to status 0 also deletes its receive/return transactions. When
                    // it has no dress-type detail, its design-colour rows for this design are
                    // updated or removed through updateRecordWhere.
                    if (color.getRecordStatus() == 0 && !StringUtils.isEmpty(color.getJobslipDesColorID())) {
                        JobCardApplication.database.deleteRecord(JobSlipReceiveReturnDesignTransactionTable.tableName,
                                JobSlipReceiveReturnDesignTransactionTable.jobslipDesColorKey,
                                color.getJobslipDesColorID(), 0);

                        if (StringUtils.isEmpty(color.getDresstypeDetailId())) {
                            updateRecordWhere(JobslipDesignColorInfoTable.tableName,
                                    JobslipDesignColorInfoTable.colorKey
                                            + "=='" + color.getColorId()
                                            + "' AND " + JobslipDesignColorInfoTable.jobslipDesignKey
                                            + "=='" + masterId + "' ", color.getReferenceId(), 0);
                        }
                    }
                }

                double colorQuantity = color.getColorQuantity();
                // Sizes are keyed by the design-colour id when set, otherwise by the colour's
                // trans id.
                String colorId = StringUtils.isEmpty(color.getJobslipDesColorID()) ?
                        color.getColorTransId() : color.getJobslipDesColorID();

                ArrayList<SizeModel> itemSizesInNumbers = JobCardApplication.database.getSizes(masterId);
                ArrayList<SizeModel> itemSizes = JobCardApplication.database.getSizeList("", "", colorId, "");

                // Only colours that already have stored sizes are redistributed and saved.
                if (itemSizes.size() > 0) {
                    double itemSizeTotal = 0.0;
                    // Adds the design's size quantity once for every size that the colour also
                    // has; a total of 0 leaves the stored quantities unchanged before saving.
                    for (int k = 0; k < itemSizesInNumbers.size(); k++) {
                        for (int l = 0; l < itemSizes.size(); l++) {
                            if (itemSizesInNumbers.get(k).getSizeId().equals(itemSizes.get(l).getSizeId())) {
                                itemSizeTotal += itemSizesInNumbers.get(k).getQuantity();
                            }
                        }
                    }

                    if (itemSizeTotal > 0) {
                        // Spreads the colour quantity in proportion to the design sizes. Quantity
                        // 30 with design sizes S=2 and M=4 gives ratio 5, so S=10 and M=20.
                        // Math.round can make the parts differ from the whole: 10 over three sizes
                        // of 1 gives 3, 3, 3.
                        double ratio = colorQuantity / itemSizeTotal;
                        for (int k = 0; k < itemSizes.size(); k++) {
                            for (int l = 0; l < itemSizesInNumbers.size(); l++) {
                                if (itemSizes.get(k).getSizeId().equals(itemSizesInNumbers.get(l).getSizeId())) {
                                    itemSizes.get(k).setQuantity(Math.round(itemSizesInNumbers.get(l).getQuantity() * ratio));
                                }
                            }
                        }
                    }

                    long result = JobSlipPreviewKt.saveSizes(colorId, itemSizes, this);
                    if (result <= 0) {
                        AppUtils.showSnackbar(this, mainRel, getString(R.string.error), "", 1, null, false);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Mapping row for one colour of a material: the unit comes from the colour, which
     * saveMaterials set from the material, the average from the material, and isPrimary is stored
     * as 1 or 0.
     */
    private ContentValues buildColorMaterialValues(ColorsMaster master, MaterialMaster material) {
        ContentValues cv = new ContentValues();
        cv.put(JobslipDesignMaterialMappingTable.primaryKey, master.getJobslipDesMatMappingID());
        cv.put(JobslipDesignMaterialMappingTable.jobSlipMatColorKey, master.getJobslipMatColorID());
        cv.put(JobslipDesignMaterialMappingTable.unitKey, master.getUnitId());
        cv.put(JobslipDesignMaterialMappingTable.jobslipDesignKey, masterId);
        cv.put(JobslipDesignMaterialMappingTable.orderQuantity, master.getColorQuantity());
        cv.put(JobslipDesignMaterialMappingTable.avgQuantity, material.getMaterialAvg());
        cv.put(JobslipDesignMaterialMappingTable.totalQuantity, master.getColorTotal());
        cv.put(JobslipDesignMaterialMappingTable.isPrimary, (material.isPrimary()) ? 1 : 0);
        cv.put(BaseTable.referenceId, master.getReferenceId());
        cv.put(BaseTable.recordStatus, master.getRecordStatus());
        cv.put(BaseTable.modifiedDateTime, master.getModifiedDateTime());
        cv.put(BaseTable.modifiedBy, master.getModifiedBy());
        cv.put(BaseTable.isLocal, master.getIsLocal());
        cv.put(BaseTable.createdDateTime, master.getCreatedDateTime());
        cv.put(BaseTable.createdBy, master.getCreatedBy());
        return cv;
    }

    /**
     * Design-colour row for one colour, tied to masterId, with the colour's order quantity and
     * dress-type detail plus the shared record fields.
     */
    private ContentValues buildColorValues(ColorsMaster master) {
        ContentValues cv = new ContentValues();
        cv.put(JobslipDesignColorInfoTable.primaryKey, master.getJobslipDesColorID());
        cv.put(JobslipDesignColorInfoTable.jobslipDesignKey, masterId);
        cv.put(JobslipDesignColorInfoTable.colorKey, master.getColorId());
        cv.put(JobslipDesignColorInfoTable.orderQuantity, master.getColorQuantity());
        Logger.logErrorTrace("---->>>>>>>>>>" + master.getColorQuantity());
        cv.put(JobslipDesignColorInfoTable.unitKey, 2);
        cv.put(JobslipDesignColorInfoTable.dressTypeDetailKey, master.getDresstypeDetailId());
        cv.put(BaseTable.referenceId, master.getReferenceId());
        cv.put(BaseTable.recordStatus, master.getRecordStatus());
        cv.put(BaseTable.modifiedDateTime, master.getModifiedDateTime());
        cv.put(BaseTable.modifiedBy, master.getModifiedBy());
        cv.put(BaseTable.isLocal, master.getIsLocal());
        cv.put(BaseTable.createdDateTime, master.getCreatedDateTime());
        cv.put(BaseTable.createdBy, master.getCreatedBy());
        return cv;
    }

    /**
     * Asked when kept materials have different quantities: yes saves and finishes on success, no
     * leaves the screen open with the edits kept.
     */
    private void confirmQuantityMismatch(final ArrayList<MaterialExpandableItem> data) {
        DialogInterface.OnClickListener listener = (d, w) -> {
            switch (w) {
                case DialogInterface.BUTTON_POSITIVE:
                    d.dismiss();
                    if (saveMaterials(data)) {
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    d.dismiss();
                    break;
            }
        };

        AppUtils.showAlertDialog(this, getString(R.string.alert), getString(R.string.show_alert_quantity_mismatch), getString(R.string.yes), getString(R.string.no), listener, true, true);
    }

    /**
     * Maps the calculator's three values to quantity, total and average by mode. Mode 0 takes the
     * first string as quantity and the second as total; mode 1 swaps those two; in modes 0 and 1
     * the type string is the average. Mode 2 takes the type as quantity, the first string as total
     * and the second as average. Any other mode leaves all three at 0. Both quantity strings must
     * be non-empty and above zero.
     */
    @Override
    public void onCalculate(String strCalculateType, String str1Qty, String str2Qty, int calculationMode) {
        double actualQuantity = 0.0;
        double materialTotal = 0.0;
        double materialAvg = 0.0;
        if (!StringUtils.isEmpty(strCalculateType) && !StringUtils.isEmpty(str1Qty) &&
                !StringUtils.isEmpty(str2Qty) && Double.parseDouble(str1Qty) > 0 && Double.parseDouble(str2Qty) > 0
                && materialAdapter != null) {

            switch (calculationMode) {
                case 0:
                    actualQuantity = Double.parseDouble(str1Qty);
                    materialTotal = Double.parseDouble(str2Qty);
                    materialAvg = Double.parseDouble(strCalculateType);
                    break;
                case 1:
                    actualQuantity = Double.parseDouble(str2Qty);
                    materialTotal = Double.parseDouble(str1Qty);
                    materialAvg = Double.parseDouble(strCalculateType);
                    break;
                case 2:
                    actualQuantity = Double.parseDouble(strCalculateType);
                    materialTotal = Double.parseDouble(str1Qty);
                    materialAvg = Double.parseDouble(str2Qty);
                    break;
            }

            if (materialAdapter.getData().get(selectedPosition).getItemType() == 1) {

                MaterialModel expendableObject = ((MaterialModel) materialAdapter.getData().get(selectedPosition));
                /* Do not allow to enter more material quantity than the actual one */
                double oldTotalAvg = expendableObject.getMaterialTotal();
                String format = "0.00";
                // US symbols: a locale's decimal comma would make parseDouble throw.
                DecimalFormat df = new DecimalFormat(format, DecimalFormatSymbols.getInstance(Locale.US));
                // The old total is rounded to two decimals with US symbols before the comparison,
                // so 100.004 counts as 100.00 and a new total of 100.005 is rejected.
                oldTotalAvg = Double.parseDouble(df.format(oldTotalAvg));

                // The average is stored before the total check, so it stays changed even when the
                // total is rejected.
                expendableObject.setMaterialAvg(materialAvg);

                if (materialTotal > oldTotalAvg) {
                    AppUtils.showSnackbar(this, mainRel, getString(R.string.error_material_quantity_greather_than_actual), "", 1,
                            null, false);
                    return;
                }
                expendableObject.setMaterialTotal(materialTotal);

                // A single colour takes the entered quantity and total as they are.
                if (expendableObject.getColorList().size() == 1) {
                    expendableObject.getColorList().get(0).getColor().setColorQuantity(actualQuantity);
                    expendableObject.getColorList().get(0).getColor().setQuantity(actualQuantity);
                    expendableObject.getColorList().get(0).getColor().setColorTotal(materialTotal);
                    expendableObject.setMaterialQuantity(actualQuantity);
                } else {
                    // Each color total is scaled to the new material total, then its quantity is derived from the average
                    double percentageOfTotal = 0.0;
                    // Example: old total 200 and new 150 give 75 percent; colour totals 120 and 80
                    // become 90 and 60, and with average 2.5 the quantities become 36 and 24, so
                    // the child gets total 150 and quantity 60. An unchanged total gives 0
                    // percent, so totals stay and only the quantities are recomputed.
                    if (oldTotalAvg != materialTotal && oldTotalAvg > 0) {
                        percentageOfTotal = ((materialTotal * 100) / oldTotalAvg);
                    }

                    double materialQuantity = 0;
                    actualQuantity = 0;

                    for (int j = 0; j < expendableObject.getColorList().size(); j++) {
                        if (percentageOfTotal > 0) {
                            expendableObject.getColorList().get(j).getColor().setColorTotal(Math.round((expendableObject.getColorList().get(j).getColor().getColorTotal() * percentageOfTotal) / 100));
                        }

                        materialQuantity = materialQuantity + expendableObject.getColorList().get(j).getColor().getColorTotal();

                        // A colour with total 0, or an average of 0, keeps its old quantity and is
                        // left out of the summed quantity.
                        if (expendableObject.getColorList().get(j).getColor().getColorTotal() > 0 && materialAvg > 0) {
                            expendableObject.getColorList().get(j).getColor().setColorQuantity(Double.parseDouble(AppUtils.formatDecimalTwo((expendableObject.getColorList().get(j).getColor().getColorTotal() / materialAvg))));
                            expendableObject.getColorList().get(j).getColor().setQuantity(Double.parseDouble(AppUtils.formatDecimalTwo((expendableObject.getColorList().get(j).getColor().getColorTotal() / materialAvg))));

                            actualQuantity = actualQuantity + (expendableObject.getColorList().get(j).getColor().getColorQuantity());
                        }
                    }

                    expendableObject.setMaterialTotal(materialQuantity);
                    expendableObject.setMaterialQuantity(actualQuantity);
                }

                materialAdapter.notifyItemChanged(selectedPosition);
            } else {
                // When the selected row is not a child, the parent below still gets the average,
                // but its quantity is set to 0.
                actualQuantity = 0.0;
            }
            // The parent copies the average and the quantity worked out for the child.
            if (materialAdapter.getData().get(selectedPosition - 1).getItemType() == 0) {

                MaterialExpandableItem objects = ((MaterialExpandableItem) materialAdapter.getData().get(selectedPosition - 1));
                objects.getMaterial().setMaterialAvg(materialAvg);
                objects.getMaterial().setMaterialQuantity(actualQuantity);
                materialAdapter.notifyItemChanged(selectedPosition - 1);
            }
        }
    }

    /**
     * Applies the taka dialog's result. The parent gets the total, the raw break-quantity JSON and
     * a readable summary; the child gets the total and JSON. Each defaults an average of 0 to 1.0.
     */
    @Override
    public void onSave(String strTaka, double totalTaka) {
        int comparision = Double.compare(1.00, totalTaka);
        if (materialAdapter.getData().get(selectedPosition - 1).getItemType() == 0) {

            MaterialExpandableItem object = ((MaterialExpandableItem) materialAdapter.getData().get(selectedPosition - 1));
            object.getMaterial().setMaterialTotal(totalTaka);
            object.getMaterial().setBreakQuantity(strTaka);
            object.getMaterial().setTakaData(buildTakaSummary(object.getMaterial()));
            if (object.getMaterial().getMaterialAvg() == 0.0) {
                object.getMaterial().setMaterialAvg(1.0);
            }
            materialAdapter.notifyItemChanged(selectedPosition - 1);
        }
        if (materialAdapter.getData().get(selectedPosition).getItemType() == 1) {

            MaterialModel object = ((MaterialModel) materialAdapter.getData().get(selectedPosition));
            object.setMaterialTotal(totalTaka);
            object.setBreakQuantity(strTaka);
            if (object.getMaterialAvg() == 0.0) {
                object.setMaterialAvg(1.0);
            }
            if (calcMode == 2) {
                // Mode 2 divides the taka total by the current quantity; total 50 with quantity 4
                // gives 12.5. Mode 1 multiplies them instead, giving 200.
                double qty = Double.parseDouble(AppUtils.formatDecimalTwo((totalTaka / object.getMaterialQuantity())));
                object.setMaterialQuantity(qty);
            }
            if (calcMode == 1) {
                object.setMaterialQuantity(Double.parseDouble(AppUtils.formatDecimalTwo((totalTaka * object.getMaterialQuantity()))));
            }

            materialAdapter.notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Opens the calculator seeded with quantity, total and colours; its result comes back to
     * onCalculate for the row stored here. Copy is enabled only when the call comes from a row.
     * The "dialog" tag is shared with the taka dialog.
     */
    private void showColorDialog(int position, double materialQuantity, double totalQuantity, ArrayList<ColorExpandableItem> colors, boolean isNA) {
        StringUtils.hideKeyboard(SelectDesignMaterialActivity.this);
        selectedPosition = position;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack((String) null);

        CalculateTotalDialog dialog = CalculateTotalDialog.Companion.newInstance("", materialQuantity, totalQuantity, colors);
        dialog.setListener(this);
        dialog.setCopyEnabled(isNA);
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Turns the break-quantity JSON, an array of objects with "meter" and "count", into text using
     * the unit's first letter in lower case. For unit "Meter",
     * [{"meter":2.5,"count":3},{"meter":10,"count":1}] gives "2.5m(3), 10.0m(1)". Malformed JSON
     * prints a stack trace and returns whatever was built so far.
     */
    private String buildTakaSummary(MaterialMaster material) {
        StringBuilder summary = new StringBuilder();
        String unit = material.getUnitName().toLowerCase().substring(0, 1);
        if (!StringUtils.isEmpty(material.getBreakQuantity())) {
            try {
                JSONArray jArray = new JSONArray(material.getBreakQuantity());
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject object = jArray.getJSONObject(i);
                    summary.append(BigDecimal.valueOf(object.getDouble("meter")).toPlainString() + unit + "(" + object.getInt("count") + ")");
                    if (i != jArray.length() - 1) {
                        summary.append(", ");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return summary.toString();
    }

    /**
     * Whether the list may ask for more rows (the materials come from the device in one page, so
     * a request for more answers nothing).
     */
    private boolean refreshEnabled;

    /**
     * Stores the flag and passes it to the adapter's load-more switch; before the first load no
     * adapter exists, so only the field is set.
     */
    private void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        if (materialAdapter != null) {
            materialAdapter.setEnableLoadMore(enabled);
        }
    }

    /**
     * Sets recordStatus of the rows of table that match where (a deleted colour's design-colour
     * rows) and marks them changed on the device; a row the server does not know yet
     * (referenceId 0) is removed instead.
     */
    private void updateRecordWhere(String table, String where, int referenceId, int recordStatus) {
        // The where clause is passed as built by the caller, with no bound arguments; runtime
        // exceptions are printed and ignored.
        try {
            // Status 0 on a row with referenceId 0 deletes the matching rows. Any other pair
            // updates their status, sets isLocal to 1 and stamps the modified time.
            if (referenceId == 0 && recordStatus == 0) {
                JobCardApplication.database.getDatabase().delete(table, where, null);
                return;
            }
            android.content.ContentValues values = new android.content.ContentValues();
            values.put(BaseTable.recordStatus, recordStatus);
            values.put(BaseTable.isLocal, 1);
            values.put(BaseTable.modifiedDateTime, AppUtils.getCurrentIsoTime());
            JobCardApplication.database.getDatabase().update(table, values, where, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
