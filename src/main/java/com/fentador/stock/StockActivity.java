/*
 * Hosts the stock screen, where a tabbed ViewPager shows a design page and a material page.
 * mapPagePosition turns a pager index into a logical page, with 0 meaning design and 1 meaning
 * material. Intent extras read in setupTabs pick a mode, and the mode decides which buttons show
 * and what doneClick returns. Toolbar actions feed the fragment on the current page: search text
 * is debounced through a Timer, and scan, filter and speech results come back through
 * onActivityResult by request code. doneClick gathers the selections from both fragments and
 * finishes with RESULT_OK.
 */
package com.fentador.stock;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.digi.Button;
import com.digi.StringUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.OnDismissListener;
import com.fentador.R;
import com.fentador.businessinsight.BusinessInsightListActivity;
import com.fentador.dailyactivityreports.DesignTabFragment;
import com.fentador.designCatalog.DesignWiseFilterActivity;
import com.fentador.kotlinUtilsExtension.SortBottomSheet;
import com.fentador.logging.Logger;
import com.fentador.model.MaterialModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.model.TagModel;
import com.fentador.utils.AppUtils;
import com.fentador.utils.DialogImageUtils;
import com.fentador.utils.PrefsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public class StockActivity extends BaseToolbarActivity implements TabLayout.OnTabSelectedListener, OnDismissListener, SortBottomSheet.SortListener {
    TabLayout tabLayout;
    ViewPager mViewPager;
    AppBarLayout appbar;
    ExtendedFloatingActionButton btnAdd;
    Button btnDone;
    Button btnSelect;
    RelativeLayout relMain;
    CardView cardReportFilter;
    LinearLayout lnrReportInsights;
    LinearLayout lnrFilter;

    private StockPagerAdapter pagerAdapter;
    /**
     * A cancelled Timer cannot schedule again, so scheduleSearch replaces this with a new instance
     * each time.
     */
    private Timer searchTimer = new Timer();
    /**
     * The last text acted on; onSearchTextChanged compares new text against it, ignoring case, to
     * skip repeats.
     */
    private String searchQuery = "";
    /**
     * Created empty in setupTabs and handed to the material page on request 16; nothing in this
     * class adds to it.
     */
    private ArrayList<MaterialModel> materialList;
    private boolean showFilter = false;
    /**
     * Together with selectedTags, minPrice, maxPrice and isUnspecific, holds the filter state sent
     * to the filter screen and replaced by its result (request 21), so the screen reopens with the
     * last choice.
     */
    private String filterId = "";
    /**
     * Raw tab position from onTabSelected, not mapped through mapPagePosition; it picks the sort
     * preference key and the fragment in onSortSelected.
     */
    private int currentTab = 0;
    private SortBottomSheet sortSheet = new SortBottomSheet();
    private boolean isStockMode;
    private boolean isIdsMode;
    private ArrayList<TagModel> selectedTags = new ArrayList<>();
    private boolean isUnspecific = false;
    private boolean isPurchaseInward;
    /**
     * Read only when choosing which filter icon to show.
     */
    private boolean isChecked = false;
    private double minPrice = 0;
    private double maxPrice = 0;
    private boolean isSmartPackingSlip, isDesignReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_list);
        ButterKnife.bind(this);
        // Runs after ButterKnife.bind so that the fields setupTabs uses are already filled.
        bindViews();
        setTitleText(getString(R.string.stock_title_main));
        setBackArrowIcon();
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
        setDeleteIcon(R.drawable.ic_qrcodepng);
        imgDelete.setColorFilter(ContextCompat.getColor(this, R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP);
        setInfoIcon(R.drawable.ic_filter_24dp_selector);
        bindSearchViews();
        setupTabs();

    }

    private void setupTabs() {
        materialList = new ArrayList<>();
        // The first tab is always added. A second tab is added only outside settings mode, so the
        // adapter receives a count of 1 or 2.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.pending)));

        if (!getIntent().getBooleanExtra("extra_is_settings", false)) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.completed)));
        } else {
            tabLayout.setVisibility(GONE);
            imgDelete.setVisibility(GONE);
            setTitleText("Select Design");
        }

        isPurchaseInward = getIntent().getBooleanExtra("extra_is_purchase_inward", false);
        isIdsMode = getIntent().getBooleanExtra("extra_is_ids", false);
        // Built after the tabs are added because it receives the tab count.
        pagerAdapter = new StockPagerAdapter(
                getSupportFragmentManager(), tabLayout.getTabCount(), isPurchaseInward);

        isStockMode = getIntent().getBooleanExtra("extra_is_stock", false);
        showFilter = getIntent().getBooleanExtra("extra_show", false);
        isDesignReport = getIntent().getBooleanExtra("extra_is_design_report", false);
        isSmartPackingSlip = getIntent().getBooleanExtra("extra_smart_packing_slip", false);

        setDeleteVisible(showFilter);

        mViewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 2 keeps both fragments alive, so getFragmentAt can reach the
        // page not being shown.
        mViewPager.setOffscreenPageLimit(2);


        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(mViewPager);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Stock mode is browse-only: the done and select buttons are hidden and the report card is
        // shown.
        if (isStockMode) {
            btnDone.setVisibility(GONE);
            btnSelect.setVisibility(GONE);
            cardReportFilter.setVisibility(VISIBLE);
        } else {
            cardReportFilter.setVisibility(GONE);
        }

        if (isSmartPackingSlip || isDesignReport)
            btnAdd.setVisibility(GONE);

        btnSelect.setOnClickListener(_view -> toggleSelectAll());

        lnrReportInsights.setOnClickListener(v -> {
            Intent intent = new Intent(this, BusinessInsightListActivity.class);
            intent.putExtra("extra_type", 3);
            startActivity(intent);
        });

        lnrFilter.setOnClickListener(v -> {
            // The isAdded check stops a second tap from showing the sheet while it is already
            // open.
            if (sortSheet != null && !sortSheet.isAdded()) {
                // Ids pair with the names by index, so A–Z has id 1, Z–A has id 0 and Latest has
                // id 2.
                Integer[] idArray = new Integer[]{1, 0, 2};
                String[] nameArray = new String[]{getString(R.string.sort_by_a_z),
                        getString(R.string.sort_by_z_a),
                        getString(R.string.latest)
                };
                int sortOption = PrefsStore.getInt2(currentTab == 1 ? "key_sort_materialwise_report" : "key_sort_design",
                        1);
                // Map the stored sort preference to the option selected in the sheet.
                int sortType = 0;
                // Converts the stored id into its position in idArray. For example, the default 1
                // (A–Z) becomes 0, stored 0 (Z–A) becomes 1, and 2 stays 2; any other value leaves
                // 0.
                switch (sortOption) {
                    case 0:
                        sortType = 1;
                        break;
                    case 1:
                        sortType = 0;
                        break;
                    case 2:
                        sortType = 2;
                        break;
                }
                sortSheet.setSelectedId(sortType);
                sortSheet.setOptions(nameArray, idArray);
                sortSheet.setSortListener(this);
                sortSheet.show(getSupportFragmentManager(), "BottomSheet");
            }
        });
    }

    private void toggleSelectAll() {
        // Acts only when the current page maps to the design page; on the material page frag is
        // null and nothing happens.
        DesignTabFragment frag = mapPagePosition(mViewPager.getCurrentItem()) == 0 ? (DesignTabFragment) pagerAdapter.getFragmentAt(mViewPager.getCurrentItem()) : null;
        if (frag != null) {
            frag.reloadDesigns();
            if (isDesignReport) {
                btnSelect.setVisibility(VISIBLE);
                // In design report mode the label toggles. The select-all label turns on
                // selection; the other label restores select-all and sends the selection to print.
                if (btnSelect.getText().toString().equalsIgnoreCase(getString(R.string.select_all))) {
                    frag.setSelectable(true);
                    btnSelect.setText("Deselect All");
                } else {
                    btnSelect.setText(getString(R.string.select_all));
                    frag.sendToPrint();
                }
            } else {
                frag.clearSelection();
            }
        }
    }

    /**
     * Returns true only if the permission is already granted. Otherwise it asks with code 225 and
     * returns false, and onRequestPermissionsResult repeats onDeleteClick once the permission is
     * granted.
     */
    private boolean checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 225);
            return false;
        }
    }

    @Override
    protected void onStop() {
        // Stops a pending debounced search from firing after the activity stops; scheduleSearch
        // creates a fresh Timer, so search still works on return.
        if (searchTimer != null)
            searchTimer.cancel();
        super.onStop();
    }

    private void scheduleSearch(String query) {
        // Cancelling drops any task still waiting, so only the last query typed within 800 ms
        // runs.
        searchTimer.cancel();
        searchTimer = new Timer();

        // The immediate step runs before the delay: exportExcel on the design page, or the loading
        // state on the material page.
        if (mapPagePosition(mViewPager.getCurrentItem()) == 0) {
            DesignTabFragment frag = (DesignTabFragment) pagerAdapter.getFragmentAt(mViewPager.getCurrentItem());
            if (frag != null) {
                frag.exportExcel();
            }
        } else {
            MaterialFragment materialFragment = (MaterialFragment) pagerAdapter.getFragmentAt(mViewPager.getCurrentItem());
            if (materialFragment != null) {
                materialFragment.showLoading();
            }
        }

        // Debounce the search so it runs once typing pauses.
        searchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so fragment and view work is
                // posted to the UI thread.
                runOnUiThread(() -> {
                    // The page is checked again when the task fires, so a query typed just before
                    // a tab switch goes to the page showing at that moment. For example, typing
                    // "ab" and then "abc" within 800 ms applies only "abc".
                    if (mapPagePosition(mViewPager.getCurrentItem()) == 0) {
                        DesignTabFragment frag = (DesignTabFragment) pagerAdapter.getFragmentAt(mViewPager.getCurrentItem());
                        if (frag != null) {
                            frag.exportExcel();
                            frag.setTitle(query);
                        }
                    } else {
                        MaterialFragment materialFragment = (MaterialFragment) pagerAdapter.getFragmentAt(mViewPager.getCurrentItem());
                        if (materialFragment != null) {
                            materialFragment.showLoading();
                            materialFragment.applySearch(query);
                        }
                    }
                });

            }
        }, 800);
    }

    // In purchase inward mode the design and material pages are swapped.
    private int mapPagePosition(int curPageIndex) {
        // Only indices 0 and 1 swap, and only in purchase inward mode: pager index 0 then maps to
        // the material page. Every other case returns the index unchanged.
        if (isPurchaseInward && curPageIndex == 0) {
            curPageIndex = 1;
        } else if (isPurchaseInward && curPageIndex == 1) {
            curPageIndex = 0;
        }
        return curPageIndex;
    }

    @Override
    public void onDeleteClick() {
        super.onDeleteClick();
        // The scanner starts only if the permission is already held; otherwise it starts later
        // from the permission callback.
        if (checkCameraPermission()) {
            com.google.zxing.integration.android.IntentIntegrator integrator = new com.google.zxing.integration.android.IntentIntegrator(this);
            integrator.setOrientationLocked(false);
            integrator.setCaptureActivity(CustomScannerActivity.class);
            // Matches case 65535 in onActivityResult, where the scanned codes are read.
            integrator.setRequestCode(65535);
            integrator.initiateScan();
        }
    }

    @Override
    public void onInfoClick() {
        super.onInfoClick();
        Intent i = new Intent(this, DesignWiseFilterActivity.class);
        // Sends the current filter state so the filter screen opens pre-filled; its result arrives
        // as request 21.
        i.putExtra("extra_data", selectedTags);
        i.putExtra("extra_id", filterId);
        i.putExtra("extra_min", minPrice);
        i.putExtra("extra_max", maxPrice);
        i.putExtra("extra_is_unspecific", isUnspecific);
        startActivityForResult(i, 21);
    }

    @Override
    public void onBackArrowClick() {
        super.onBackArrowClick();
        onBackPressed();
    }

    @Override
    public void onSpeechSearchClick() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // On a device with no speech recognizer the exception is swallowed and nothing happens.
        try {
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException ignored) {

        }
    }

    @Override
    public void onSearchClosed() {
        super.onSearchClosed();
        // Undoes the shrink done in onRightMenuClick when search opened.
        btnAdd.extend();
        if (mapPagePosition(mViewPager.getCurrentItem()) == 0) {
            DesignTabFragment frag = (DesignTabFragment) pagerAdapter.getFragmentAt(mViewPager.getCurrentItem());
            if (frag != null) {
                // searchQuery is reset only when the page's fragment exists; an empty query
                // restores the unfiltered list.
                searchQuery = "";
                frag.exportExcel();
                frag.setTitle(searchQuery);
            }
        } else {
            MaterialFragment materialFragment = (MaterialFragment) pagerAdapter.getFragmentAt(mViewPager.getCurrentItem());
            if (materialFragment != null) {
                searchQuery = "";
                materialFragment.showLoading();
                materialFragment.applySearch(searchQuery);
            }
        }
    }

    private void clearSearch() {
        searchEdit.setText("");
        updateSearchClearState("");
        StringUtils.hideKeyboard(this);
        // Animates the toolbar back to action bar height over 400 ms; onSearchClosed then resets
        // the page's results.
        AppUtils.animateViewHeight(toolLayout, 400, AppUtils.getActionBarHeight(this),
                null);
        searchLayout.setVisibility(View.GONE);
        onSearchClosed();
    }

    /**
     * Wired to the floating add button. On the design page it clears the selection; on the
     * material page it passes the click to the fragment.
     */
    public void addClick(View v) {
        if (mapPagePosition(mViewPager.getCurrentItem()) == 0) {
            DesignTabFragment frag = (DesignTabFragment) pagerAdapter.getFragmentAt(mViewPager.getCurrentItem());
            if (frag != null) {
                frag.clearSelection();
            }
        } else {
            MaterialFragment materialFragment = (MaterialFragment) pagerAdapter.getFragmentAt(mViewPager.getCurrentItem());
            if (materialFragment != null) {
                materialFragment.onAddClick();
            }
        }
    }

    public void doneClick(View v) {
        runOnUiThread(() -> {
            ArrayList<OrderDesignModel> selectedDesign = new ArrayList<>();
            ArrayList<String> selectedDesignIds = new ArrayList<>();


            ArrayList<MultiItemEntity> selectedItem = new ArrayList<>();
            DesignTabFragment designTabFragment = (DesignTabFragment) pagerAdapter.getFragmentAt(mapPagePosition(0));
            if (designTabFragment != null) {
                // Plain mode returns OrderDesignModel objects. Ids, report and packing-slip modes
                // return id strings under the same "extra_design" key, so the receiver must read
                // it to match the mode.
                if (!isIdsMode && !isDesignReport && !isSmartPackingSlip)
                    selectedDesign = designTabFragment.getSelectedDesigns();
                else
                    selectedDesignIds = designTabFragment.getDesignIds();
            }

            MaterialFragment materialFragment = (MaterialFragment) pagerAdapter.getFragmentAt(mapPagePosition(1));
            if (materialFragment != null)
                selectedItem = materialFragment.getSelectedItems();

            Intent returnIntent = new Intent();
            if (!isIdsMode && !isDesignReport && !isSmartPackingSlip)
                returnIntent.putExtra("extra_design", selectedDesign);
            else
                returnIntent.putExtra("extra_design", selectedDesignIds);
            // If the material fragment does not exist, an empty list is returned here.
            returnIntent.putExtra("extra_data", selectedItem);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        });
    }

    /**
     * Scrolling down calls shrink() on the add button and scrolling up calls extend(); a dy of 0 changes
     * nothing.
     */
    public void onScrolled(int dx, int dy) {
        if (dy > 0) {
            btnAdd.shrink();
        } else if (dy < 0) {
            btnAdd.extend();
        }
    }

    protected void animateFilterVisibility(boolean isShown) {
        // Ignored unless the tab recorded by onTabSelected is still the selected one.
        if (currentTab == tabLayout.getSelectedTabPosition()) {
            DialogImageUtils.setViewEnabled(lnrFilter, isShown);
        }
    }

    @Override
    public void onDismiss() {
        searchLayout.setVisibility(VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK are handled; cancelled screens change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // The first recognized phrase goes into the search box, and the cursor is then
                    // moved to its end.
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    searchEdit.setText(result.get(0));
                    searchEdit.setSelection(Objects.requireNonNull(searchEdit.getText()).toString().length());
                    break;
                case 65535: {
                    Logger.log("got result");
                    if (data == null)
                        return;
                    if (data.getSerializableExtra("extra_data") == null)
                        return;
                    List scannedCodes = (List) data.getSerializableExtra("extra_data");
                    // Reversed in place, so the last code scanned comes first in the design list.
                    Collections.reverse(scannedCodes);
                    DesignTabFragment frag = (DesignTabFragment) pagerAdapter.getFragmentAt(mViewPager.getCurrentItem());
                    if (frag != null) {
                        frag.setDesignList(scannedCodes);
                    }
                    break;
                }
                case 15: {
                    DesignTabFragment frag = (DesignTabFragment) pagerAdapter.getFragmentAt(mViewPager.getCurrentItem());
                    if (frag != null) {
                        frag.refreshDesigns();
                    }
                    break;
                }
                case 16: {
                    MaterialFragment materialFragment = (MaterialFragment) pagerAdapter.getFragmentAt(mViewPager.getCurrentItem());
                    if (materialFragment != null) {
                        // materialList is the list created in setupTabs.
                        materialFragment.onItemsUpdated(materialList);
                    }
                    break;
                }
                case 21:
                    if (data != null) {
                        DesignTabFragment frag = (DesignTabFragment) pagerAdapter.getFragmentAt(mViewPager.getCurrentItem());
                        // If the tag extra is missing, an empty list is stored instead of null.
                        selectedTags = data.getSerializableExtra("extra_data") != null ?
                                (ArrayList<TagModel>) data.getSerializableExtra("extra_data") : new ArrayList<>();
                        filterId = data.getStringExtra("extra_id");
                        minPrice = data.getDoubleExtra("extra_min", 0);
                        maxPrice = data.getDoubleExtra("extra_max", 0);
                        isUnspecific = data.getBooleanExtra("extra_is_unspecific", false);
                        isChecked = data.getBooleanExtra("extra_is_checked", false);

                        // The plain icon shows only when no filter id is set and both flags are
                        // false. For example, an empty id with isChecked true still shows the
                        // selected icon.
                        if (StringUtils.isEmpty(filterId) && !isUnspecific && !isChecked) {
                            setInfoIcon(R.drawable.ic_filter_24dp_selector);
                        } else {
                            setInfoIcon(R.drawable.ic_filter_select);
                        }
                        if (frag != null)
                            frag.filterDesigns(filterId, minPrice, maxPrice, isUnspecific);
                    }

                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open search; the next one asks before leaving.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            clearSearch();
        } else {
            confirmLeave(false, "Stock");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
        switch (requestCode) {
            case 225: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0]
                        == PERMISSION_GRANTED) {
                    // Calling onDeleteClick again now passes the permission check and starts the
                    // scanner.
                    onDeleteClick();
                } else {
                    AppUtils.showSnackbar(this, relMain, this.getString(R.string.camera_permission),
                            "", 1, null, false);
                }
            }
        }
    }

    @Override
    public void onRightMenuClick(View v) {
        StringUtils.hideKeyboard(this);
        // The button stays shrunk while search is open; onSearchClosed extends it again.
        btnAdd.shrink();
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        updateSearchClearState("");
        AppUtils.showKeyboard(searchEdit, this);
    }

    @Override
    public String onSearchTextChanged(String text) {
        updateSearchClearState(text);
        // Repeats that differ only in case return early, so changing "Ab" to "AB" schedules
        // nothing.
        if (searchQuery.equalsIgnoreCase(text)) return text;
        searchQuery = text;
        // Text of 0 or 1 characters schedules an empty search, which clears the results. For
        // example, "a" searches "" and "ab" searches "ab".
        if (StringUtils.isEmpty(text) || text.length() <= 1) {
            if (text.trim().length() <= 1)
                scheduleSearch("");
        } else {
            scheduleSearch(text);
        }
        return text;
    }

    @Override
    public void onSortSelected(Integer sortType) {
        // Uses the raw tab position, matching the preference key chosen when the sheet opened; tab
        // 1 saves a material sort order, and any other tab sets the design order.
        if (currentTab == 1) {
            MaterialFragment frag = (MaterialFragment) pagerAdapter.getFragmentAt(mViewPager.getCurrentItem());
            if (frag != null) {
                frag.saveSortOrder(sortType);
            }
        } else {
            DesignTabFragment frag = (DesignTabFragment) pagerAdapter.getFragmentAt(mViewPager.getCurrentItem());
            if (frag != null) {
                frag.setOrderType(sortType);
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        StringUtils.hideKeyboard(this);
        currentTab = tab.getPosition();
        // The open sort sheet belongs to the previous tab, so it is closed.
        if (sortSheet != null && sortSheet.isAdded()) sortSheet.dismiss();
        // Clearing the search here also resets the previous page's results through onSearchClosed.
        if (searchLayout != null && searchLayout.getVisibility() == View.VISIBLE)
            clearSearch();
        if (mapPagePosition(tab.getPosition()) == 0) {
            setDeleteVisible(showFilter);
            setInfoVisible(showFilter);
            if (isDesignReport) {
                btnSelect.setVisibility(VISIBLE);
                btnSelect.setText(getString(R.string.select_all));
            } else {
                btnAdd.setIcon(ContextCompat.getDrawable(this, R.drawable.menu_add_design_selector));
                btnAdd.setText(getString(R.string.add_new_design));
            }
            DesignTabFragment frag = (DesignTabFragment) pagerAdapter.getFragmentAt(tab.getPosition());
            if (frag != null) {
                // The design page is switched to selectAll before its list is refreshed or
                // searched.
                frag.selectAll();
                if (searchLayout.getVisibility() == View.VISIBLE) {
                    scheduleSearch(searchQuery);
                } else {
                    frag.refreshDesigns();

                }
            }
        } else {
            setDeleteVisible(false);
            setInfoVisible(false);
            btnAdd.setText(getString(R.string.add_new_material));
            btnAdd.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_add_material));
            MaterialFragment frag = (MaterialFragment) pagerAdapter.getFragmentAt(tab.getPosition());
            if (frag != null) {
                frag.refreshIfEmpty();
                if (searchLayout.getVisibility() == View.VISIBLE) {
                    scheduleSearch(searchQuery);
                } else {
                    frag.checkErrorView();
                }
            }
        }
    }

    public void onPageSelected(int position, boolean isLoaded) {
        // Applies only when the reported logical page is the one now showing, so an event for an
        // off-screen page changes no buttons.
        if (position == mapPagePosition(mViewPager.getCurrentItem())) {
            // Adding is allowed only outside packing-slip and report modes, and only with the
            // can_add right for that page. For example, the design page needs designcatalog
            // can_add.
            boolean canAdd = !isSmartPackingSlip && !isDesignReport &&
                    ((position == 0 && AppUtils.hasUserRight("designcatalog", "can_add")) ||
                            (position == 1 && AppUtils.hasUserRight("material", "can_add")));

            btnAdd.setVisibility(canAdd ? VISIBLE : GONE);
            btnSelect.setVisibility(isDesignReport ? VISIBLE : GONE);
            // The done button shows in every mode except stock mode.
            btnDone.setVisibility(isStockMode ? GONE : VISIBLE);
        }

    }

    /**
     * Tab changes are handled entirely in onTabSelected, so reselecting or leaving a tab needs no
     * work.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

}
