/*
 * Shows nine kinds of records as tabs of a ViewPager, with a toolbar search bar that filters
 * whichever tab is current. Typed text is stored in query, and scheduleSearch debounces it through
 * a Timer. After the delay, DelayedSearchTask hops to the UI thread via RefreshRunnable, which
 * calls searchCurrentTab. The fragment fields are refreshed from the pager adapter's cache only
 * when a tab is searched or selected. Every switch assumes positions 0 to 8 follow the order of
 * addTabs. Closing the search clears query and reloads the current tab unfiltered, and speech
 * recognition can fill the search text.
 */
package com.fentador.recycebin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.digi.StringUtils;
import com.google.android.material.tabs.TabLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.R;
import com.fentador.goodsreturn.SalesGoodsReturnFragment;
import com.fentador.jobslip.preview.JobSlipListFragment;
import com.fentador.order.OrderListFragment;
import com.fentador.packingslip.PackingSlipFragment;
import com.fentador.purcahseinward.InwardListFragment;
import com.fentador.purchaseorder.PurchaseOrderListFragment;
import com.fentador.report.designwisestockreport.DesignWisePurchaseReturnedStockFragment;
import com.fentador.stock.DesignFragment;
import com.fentador.stocktransfer.TransferStockFragment;
import com.fentador.utils.AppUtils;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;

public final class RecyclebinListActivity extends BaseToolbarActivity implements
        TabLayout.OnTabSelectedListener {

    /**
     * Supplies each tab's fragment by position through getCachedFragment. That lookup can give
     * null for a page the adapter has not created yet.
     */
    private RecycleBinPagerAdapter pagerAdapter;
    /**
     * Each of these fields holds one tab's fragment. They stay null until searchCurrentTab or
     * onTabSelected copies the fragment from the adapter, which is why every use checks for null
     * first.
     */
    private JobSlipListFragment jobSlipFragment;
    private OrderListFragment orderFragment;
    private PackingSlipFragment packingSlipFragment;
    private SalesGoodsReturnFragment salesReturnFragment;
    private PurchaseOrderListFragment purchaseOrderFragment;
    private InwardListFragment inwardFragment;
    private DesignWisePurchaseReturnedStockFragment designWiseReturnFragment;
    private DesignFragment designFragment;
    private TransferStockFragment transferFragment;
    /**
     * A raw map from a boxed view id to the View found for it, filled lazily by
     * findCachedViewById.
     */
    private HashMap viewCache;

    /**
     * The last search text accepted. It is compared case-insensitively to skip repeat searches,
     * rerun when the user switches tabs, and cleared when the search closes.
     */
    private String query = "";
    /**
     * This timer is replaced on every schedule, because a cancelled Timer cannot accept new tasks.
     */
    private Timer searchTimer = new Timer();
    /**
     * The debounce delay that Timer.schedule reads as milliseconds, so a search runs one second
     * after the last change.
     */
    private final long searchDelay = 1000L;

    /**
     * The tab index passed in the intent; the value -1 keeps the default first tab.
     */
    private Integer initialTabType = -1;

    /**
     * Clears query and reloads the current tab with empty text, using the fragment references
     * stored earlier. If that tab's fragment was never captured, nothing reloads.
     */
    private void resetCurrentTabSearch() {
        query = "";
        ViewPager viewpager = (ViewPager) findCachedViewById(R.id.viewpager);
        // The case numbers must match the tab order in addTabs and the adapter's positions.
        switch (viewpager.getCurrentItem()) {
            case 0: {
                if (jobSlipFragment != null) {
                    jobSlipFragment.fetchJobSlips(query, null, null,
                            true);
                }
                break;
            }
            case 1: {
                if (orderFragment != null) {
                    orderFragment.loadOrders(query, null, null, true);
                }
                break;
            }
            case 2: {
                if (packingSlipFragment != null) {
                    packingSlipFragment.loadPackingSlips(query,
                            null, null, true);
                }
                break;
            }
            case 3: {
                if (salesReturnFragment != null) {
                    salesReturnFragment.loadOrderReturns(query, null,
                            null, true);
                }
                break;
            }
            case 4: {
                if (purchaseOrderFragment != null) {
                    purchaseOrderFragment.loadPurchaseOrders(query, null, null, true);
                }
                break;
            }
            case 5: {
                if (inwardFragment != null) {
                    inwardFragment.loadInwardList(query, null, null, true);
                }
                break;
            }
            case 6: {
                if (designWiseReturnFragment != null) {
                    designWiseReturnFragment.loadPurchaseReturns(query, null, null,
                            true);
                }
                break;
            }
            case 7: {
                if (designFragment != null) {
                    // The design tab's search takes only the text, not the extra arguments the
                    // other tabs receive.
                    designFragment.searchDesigns(query);
                }
                break;
            }
            case 8: {
                if (transferFragment != null) {
                    transferFragment.loadStockList(query, null, null, true);
                }
                break;
            }
        }
    }

    /**
     * Adds nine tabs in a fixed order, and that order defines the positions 0 to 8 used by every
     * switch in this class. It returns the tab count, 9, which sizes the pager adapter.
     */
    private int addTabs() {
        TabLayout tabLayout = (TabLayout) findCachedViewById(R.id.tabLayout);
        TabLayout.Tab jobSlipTab = tabLayout.newTab();
        jobSlipTab.setText(getString(R.string.job_slip));
        tabLayout.addTab(jobSlipTab);
        TabLayout.Tab salesOrderTab = tabLayout.newTab();
        salesOrderTab.setText(getString(R.string.sales_ord));
        tabLayout.addTab(salesOrderTab);
        TabLayout.Tab packingSlipTab = tabLayout.newTab();
        packingSlipTab.setText(getString(R.string.menu_packingslip));
        tabLayout.addTab(packingSlipTab);
        TabLayout.Tab salesReturnTab = tabLayout.newTab();
        salesReturnTab.setText(getString(R.string.sales_return));
        tabLayout.addTab(salesReturnTab);
        TabLayout.Tab purchaseOrderTab = tabLayout.newTab();
        purchaseOrderTab.setText(getString(R.string.menu_purchase_order));
        tabLayout.addTab(purchaseOrderTab);
        TabLayout.Tab purchaseInwardTab = tabLayout.newTab();
        purchaseInwardTab.setText(getString(R.string.purchase_inw));
        tabLayout.addTab(purchaseInwardTab);
        TabLayout.Tab purchaseReturnTab = tabLayout.newTab();
        purchaseReturnTab.setText(getString(R.string.purchase_retrn));
        tabLayout.addTab(purchaseReturnTab);
        TabLayout.Tab designTab = tabLayout.newTab();
        designTab.setText(getString(R.string.design_catalog));
        tabLayout.addTab(designTab);
        TabLayout.Tab transferTab = tabLayout.newTab();
        transferTab.setText(getString(R.string.transfer_stock_title));
        tabLayout.addTab(transferTab);
        return tabLayout.getTabCount();
    }

    private void setupPager() {
        findCachedViewById(R.id.btn_add).setVisibility(View.GONE);
        setTitleText(getString(R.string.recycebin));
        // Reads the requested tab before the pager exists; the intent's default of -1 means no tab
        // was requested.
        initialTabType = getIntent().getIntExtra("extra_type", -1);

        TabLayout tabLayout = (TabLayout) findCachedViewById(R.id.tabLayout);
        ViewPager viewpager = (ViewPager) findCachedViewById(R.id.viewpager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tabs are added before the adapter is built, because the adapter needs the tab count.
        int tabCount = addTabs();
        pagerAdapter = new RecycleBinPagerAdapter(fragmentManager, tabCount);
        // Keeps up to two pages on each side of the current one alive. This lets neighbouring
        // fragments stay in the adapter's cache while the user switches tabs.
        viewpager.setOffscreenPageLimit(2);
        viewpager.setAdapter(pagerAdapter);
        // Registers this activity, so that onTabSelected can capture the fragment and rerun an
        // open search on every tab change.
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(viewpager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // An extra of 3, for example, selects the fourth tab. An index with no tab makes getTabAt
        // return null, so requireNonNull throws.
        if (initialTabType == null || initialTabType != -1) {
            TabLayout.Tab tab = Objects.requireNonNull(tabLayout.getTabAt(initialTabType));
            if (tab != null) {
                tab.select();
            }
        }
    }

    /**
     * Puts the current tab's fragment into its loading state as soon as a search is scheduled, so
     * loading shows during the one-second wait. It only uses the stored fields, so a tab whose
     * fragment was never captured shows nothing.
     */
    private void notifySearchStart() {
        ViewPager viewpager = (ViewPager) findCachedViewById(R.id.viewpager);
        switch (viewpager.getCurrentItem()) {
            case 0: {
                if (jobSlipFragment != null) {
                    jobSlipFragment.onSearchStart();
                }
                break;
            }
            case 1: {
                if (orderFragment != null) {
                    orderFragment.showLoading();
                }
                break;
            }
            case 2: {
                if (packingSlipFragment != null) {
                    packingSlipFragment.showLoading();
                }
                break;
            }
            case 3: {
                if (salesReturnFragment != null) {
                    salesReturnFragment.showLoading();
                }
                break;
            }
            case 4: {
                if (purchaseOrderFragment != null) {
                    purchaseOrderFragment.showLoadingState();
                }
                break;
            }
            case 5: {
                if (inwardFragment != null) {
                    inwardFragment.showLoading();
                }
                break;
            }
            case 6: {
                if (designWiseReturnFragment != null) {
                    designWiseReturnFragment.showLoading();
                }
                break;
            }
            case 7: {
                if (designFragment != null) {
                    designFragment.showLoading();
                }
                break;
            }
            case 8: {
                if (transferFragment != null) {
                    transferFragment.showLoading();
                }
                break;
            }
        }
    }

    // Debounces searches: a pending search is cancelled when a new one is scheduled.
    private void scheduleSearch(final String query) {
        // Cancelling drops any task still pending, and the new Timer is needed because scheduling
        // on a cancelled one throws IllegalStateException.
        searchTimer.cancel();
        searchTimer = new Timer();
        // Loading is shown before the delay starts, not when the search actually runs.
        notifySearchStart();
        // The task runs on this Timer's own thread once searchDelay has passed, unless a later
        // call cancels it first.
        searchTimer.schedule(new DelayedSearchTask(this, query),
                searchDelay);
    }

    /**
     * Runs on the UI thread when a delayed search fires. On each call it reads the current tab's
     * fragment again from the adapter, so the stored field tracks the latest instance, and then
     * loads that tab with the given text.
     */
    public final void searchCurrentTab(final String search, final boolean refresh) {
        ViewPager viewpager = (ViewPager) findCachedViewById(R.id.viewpager);
        switch (viewpager.getCurrentItem()) {
            case 0: {
                jobSlipFragment = (JobSlipListFragment) pagerAdapter.getCachedFragment(
                        viewpager.getCurrentItem());
                if (jobSlipFragment != null) {
                    jobSlipFragment.fetchJobSlips(search, null, null, true);
                }
                break;
            }
            case 1: {
                orderFragment = (OrderListFragment) pagerAdapter.getCachedFragment(
                        viewpager.getCurrentItem());
                if (orderFragment != null) {
                    orderFragment.loadOrders(search, null, null, true);
                }
                break;
            }
            case 2: {
                packingSlipFragment = (PackingSlipFragment) pagerAdapter.getCachedFragment(viewpager.getCurrentItem());
                if (packingSlipFragment != null) {
                    packingSlipFragment.loadPackingSlips(search, null,
                            null, true);
                }
                break;
            }
            case 3: {
                salesReturnFragment = (SalesGoodsReturnFragment) pagerAdapter.getCachedFragment(
                        viewpager.getCurrentItem());
                if (salesReturnFragment != null) {
                    salesReturnFragment.loadOrderReturns(search, null,
                            null, true);
                }
                break;
            }
            case 4: {
                purchaseOrderFragment = (PurchaseOrderListFragment) pagerAdapter.getCachedFragment(viewpager.getCurrentItem());
                if (purchaseOrderFragment != null) {
                    purchaseOrderFragment.loadPurchaseOrders(search, null, null,
                            true);
                }
                break;
            }
            case 5: {
                inwardFragment = (InwardListFragment) pagerAdapter.getCachedFragment(
                        viewpager.getCurrentItem());
                if (inwardFragment != null) {
                    inwardFragment.loadInwardList(search, null, null, true);
                }
                break;
            }
            case 6: {
                designWiseReturnFragment = (DesignWisePurchaseReturnedStockFragment) pagerAdapter.getCachedFragment(viewpager.getCurrentItem());
                if (designWiseReturnFragment != null) {
                    designWiseReturnFragment.loadPurchaseReturns(search,
                            null, null, true);
                }
                break;
            }
            case 7: {
                designFragment = (DesignFragment) pagerAdapter.getCachedFragment(
                        viewpager.getCurrentItem());
                if (designFragment != null) {
                    designFragment.searchDesigns(search);
                }
                break;
            }
            case 8: {
                transferFragment = (TransferStockFragment) pagerAdapter.getCachedFragment(
                        viewpager.getCurrentItem());
                if (transferFragment != null) {
                    transferFragment.loadStockList(search, null, null, true);
                }
                break;
            }
        }
    }

    @Override
    public void onSpeechSearchClick() {
        // Starts system speech recognition. The request code 100 must match the check in
        // onActivityResult.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        try {
            // If no app can handle speech recognition, the exception is swallowed and the tap does
            // nothing.
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    public void onRightMenuClick(View v) {
        // Swaps the toolbar for the search bar, focuses the input, resets the clear-button state
        // for empty text and opens the keyboard.
        toolLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        updateSearchClearState("");
        AppUtils.showKeyboard(searchEdit, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the speech request started in onSpeechSearchClick are handled here.
        if (resultCode == RESULT_OK && requestCode == 100) {
            ArrayList<String> results = Objects.requireNonNull(data).getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            // Takes the first recognition result from the list and places it in the search field.
            String speachText = results.get(0);
            searchEdit.setText(speachText);
            // Moves the cursor to the end of the inserted text.
            searchEdit.setSelection(String.valueOf(Objects.requireNonNull(searchEdit.getText())).length());
        }
    }

    @Override
    public String onSearchTextChanged(String search) {
        updateSearchClearState(search);
        // The comparison ignores case, so going from "Shirt" to "shirt" keeps the old results and
        // schedules nothing.
        if (StringsKt.equals(query, search, true)) {
            return search;
        }

        // The new text is stored before scheduling, so a later tab switch reruns exactly this
        // text.
        query = search;
        // "abc" schedules a search for "abc", while "a" or "" falls through to an unfiltered
        // reload, so every accepted change schedules exactly one search.
        if (!StringUtils.isEmpty(search) && search.length() > 1) {
            scheduleSearch(search);
        } else if (search.trim().length() <= 1) {
            // Too short to search: reload the unfiltered list
            scheduleSearch("");
        }

        return search;
    }

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        // Sends the toolbar back arrow through onBackPressed, so it closes an open search before
        // leaving the screen.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Pressing back while searching closes the search instead of leaving the activity.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchEdit.setText("");
            StringUtils.hideKeyboard(this);
            // Animates the toolbar back to the action bar height as the search bar hides.
            AppUtils.animateViewHeight(toolLayout, 400,
                    AppUtils.getActionBarHeight(this), null);
            searchLayout.setVisibility(View.GONE);
            // Through the override below, this resets query and reloads the current tab without a
            // filter.
            onSearchClosed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because setupPager and the search views look up views
        // inside it.
        setContentView(R.layout.activity_jobslip_list);
        initToolbar();
        setBackArrowIcon();
        bindSearchViews();
        // Builds the tabs and pager, and may select the tab requested by the intent.
        setupPager();
        showRightMenu();
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
    }

    @Override
    public void onSearchClosed() {
        super.onSearchClosed();
        // After the base close handling, the current tab is reloaded with empty text.
        resetCurrentTabSearch();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Captures the newly shown tab's fragment from the adapter. If the search bar is open, it
        // reruns the stored query there through scheduleSearch, so the delay and loading state
        // apply. If the adapter has not created that fragment yet, no search is scheduled.
        ViewPager viewpager = (ViewPager) findCachedViewById(R.id.viewpager);
        switch (viewpager.getCurrentItem()) {
            case 0: {
                jobSlipFragment = (JobSlipListFragment) pagerAdapter.getCachedFragment(
                        viewpager.getCurrentItem());
                if (jobSlipFragment != null && searchLayout.getVisibility() == View.VISIBLE) {
                    scheduleSearch(query);
                }
                break;
            }
            case 1: {
                orderFragment = (OrderListFragment) pagerAdapter.getCachedFragment(viewpager.getCurrentItem());
                if (orderFragment != null && searchLayout.getVisibility() == View.VISIBLE) {
                    scheduleSearch(query);
                }
                break;
            }
            case 2: {
                packingSlipFragment = (PackingSlipFragment) pagerAdapter.getCachedFragment(viewpager.getCurrentItem());
                if (packingSlipFragment != null && searchLayout.getVisibility() == View.VISIBLE) {
                    scheduleSearch(query);
                }
                break;
            }
            case 3: {
                salesReturnFragment = (SalesGoodsReturnFragment) pagerAdapter.getCachedFragment(viewpager.getCurrentItem());
                if (salesReturnFragment != null && searchLayout.getVisibility() == View.VISIBLE) {
                    scheduleSearch(query);
                }
                break;
            }
            case 4: {
                purchaseOrderFragment = (PurchaseOrderListFragment) pagerAdapter.getCachedFragment(viewpager.getCurrentItem());
                if (purchaseOrderFragment != null && searchLayout.getVisibility() == View.VISIBLE) {
                    scheduleSearch(query);
                }
                break;
            }
            case 5: {
                inwardFragment = (InwardListFragment) pagerAdapter.getCachedFragment(viewpager.getCurrentItem());
                if (inwardFragment != null && searchLayout.getVisibility() == View.VISIBLE) {
                    scheduleSearch(query);
                }
                break;
            }
            case 6: {
                designWiseReturnFragment = (DesignWisePurchaseReturnedStockFragment) pagerAdapter.getCachedFragment(viewpager.getCurrentItem());
                if (designWiseReturnFragment != null && searchLayout.getVisibility() == View.VISIBLE) {
                    scheduleSearch(query);
                }
                break;
            }
            case 7: {
                designFragment = (DesignFragment) pagerAdapter.getCachedFragment(viewpager.getCurrentItem());
                if (designFragment != null && searchLayout.getVisibility() == View.VISIBLE) {
                    scheduleSearch(query);
                }
                break;
            }
            case 8: {
                transferFragment = (TransferStockFragment) pagerAdapter.getCachedFragment(viewpager.getCurrentItem());
                if (transferFragment != null && searchLayout.getVisibility() == View.VISIBLE) {
                    scheduleSearch(query);
                }
                break;
            }
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onStop() {
        // Cancels any pending search so it cannot fire after the screen stops. A later
        // scheduleSearch still works because it installs a fresh Timer.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onStop();
    }

    // Looks up views by id, caching the results.
    public View findCachedViewById(int id) {
        // The map is created on first use.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        // A missing id yields null, which reads the same as an absent entry, so it is looked up
        // again on every call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
