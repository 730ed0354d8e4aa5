/*
 * Hosts the trending supplier screen: a two-tab custom pager (overall and design-wise) with a
 * toolbar search that only affects the design-wise list at pager index 1. Typed text is debounced:
 * onSearchTextChanged calls scheduleFragmentRefresh, which shows loading at once and schedules a
 * RefreshTask 1500 ms later on a fresh Timer, dropping any pending one. The pendingSearch flag is
 * set when the overall tab is selected while a non-empty search is open. When the design tab is
 * selected again, the flag makes the list reload with an empty query. Views are found through
 * findCachedView, which memoises findViewById by id.
 */
package com.fentador.businessinsight.supplier;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.digi.EditText;
import com.digi.StringUtils;
import com.google.android.material.tabs.TabLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.R;
import com.fentador.utils.AppUtils;
import com.fentador.utils.CustomViewPager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;

public final class TrendingSupplierDetailsActivity extends BaseToolbarActivity implements TabLayout.OnTabSelectedListener {
    /**
     * Replaced by a new Timer on every reschedule, because a cancelled Timer cannot accept further
     * tasks.
     */
    private Timer searchTimer;
    private boolean pendingSearch;
    /**
     * Last query seen by onSearchTextChanged, used to ignore repeats that differ only in letter
     * case; reset to empty when the search is closed.
     */
    private String lastSearch;
    private TrendingSupplierPagerAdapter pagerAdapter;
    private HashMap viewCache;
    /**
     * Debounce delay: a query is only sent to the list if no other change arrives within 1500 ms.
     */
    private final long searchDelayMs;

    public TrendingSupplierDetailsActivity() {
        super();
        this.searchDelayMs = 1500L;
        this.lastSearch = "";
        this.searchTimer = new Timer();
    }

    /**
     * Static access point so RefreshRunnable can clear the flag once the delayed reload actually
     * runs.
     */
    public static final void setPendingSearch(TrendingSupplierDetailsActivity activity, boolean pending) {
        activity.pendingSearch = pending;
    }

    /**
     * Appends the overall and design-wise tabs and returns the resulting tab count, which sizes
     * the pager adapter.
     */
    private int addTabs() {
        TabLayout tabLayout = (TabLayout) this.findCachedView(R.id.tabLayout);
        TabLayout.Tab overallTab = tabLayout.newTab();
        overallTab.setText(this.getString(R.string.overall_title));
        tabLayout.addTab(overallTab);
        TabLayout tabLayout1 = (TabLayout) this.findCachedView(R.id.tabLayout);
        TabLayout.Tab designTab = tabLayout1.newTab();
        designTab.setText(this.getString(R.string.design_wise_title));
        tabLayout1.addTab(designTab);
        TabLayout tabLayout2 = (TabLayout) this.findCachedView(R.id.tabLayout);
        Intrinsics.checkNotNullExpressionValue(tabLayout2, "tabLayout");
        return tabLayout2.getTabCount();
    }

    private void setupPager() {
        Button addButton = (Button) this.findCachedView(R.id.btn_add);
        Intrinsics.checkNotNullExpressionValue(addButton, "btn_add");
        // 8 and 0 are View.GONE and View.VISIBLE: the add button and the plain pager are hidden in
        // favour of the custom pager.
        addButton.setVisibility(8);
        ViewPager oldPager = (ViewPager) this.findCachedView(R.id.viewpager);
        Intrinsics.checkNotNullExpressionValue(oldPager, "viewpager");
        oldPager.setVisibility(8);
        CustomViewPager customPager = (CustomViewPager) this.findCachedView(R.id.viewpagercustom);
        Intrinsics.checkNotNullExpressionValue(customPager, "viewpagercustom");
        customPager.setVisibility(0);
        ((CustomViewPager) this.findCachedView(R.id.viewpagercustom)).setPagingEnabled(false);
        // addTabs must run before the adapter is built, since its return value is the page count.
        this.pagerAdapter = new TrendingSupplierPagerAdapter(this.getSupportFragmentManager(), this.addTabs());
        ((CustomViewPager) this.findCachedView(R.id.viewpagercustom)).setAdapter(this.pagerAdapter);
        ((CustomViewPager) this.findCachedView(R.id.viewpagercustom)).setOffscreenPageLimit(((TabLayout) this.findCachedView(R.id.tabLayout)).getTabCount());
        ((TabLayout) this.findCachedView(R.id.tabLayout)).addOnTabSelectedListener(this);
        ((TabLayout) this.findCachedView(R.id.tabLayout)).setupWithViewPager((CustomViewPager) this.findCachedView(R.id.viewpagercustom));
        TabLayout tabLayout = (TabLayout) this.findCachedView(R.id.tabLayout);
        Intrinsics.checkNotNullExpressionValue(tabLayout, "tabLayout");
        // 0 and 1 are TabLayout's fill gravity and fixed mode, so the two tabs share the width
        // evenly.
        tabLayout.setTabGravity(0);
        ((TabLayout) this.findCachedView(R.id.tabLayout)).setTabMode(1);
        // The screen opens on the overall tab, which has no search, so the search icon starts
        // collapsed.
        this.collapseRightMenu();
    }

    // Restarts the debounce timer and reloads the design-wise list after the delay.
    private void scheduleFragmentRefresh(String search) {
        Timer timer = this.searchTimer;
        Intrinsics.checkNotNull(timer);
        // Cancelling drops any task still waiting, so only the last keystroke within the delay
        // reaches the list.
        timer.cancel();
        this.searchTimer = new Timer();
        CustomViewPager customPager = (CustomViewPager) this.findCachedView(R.id.viewpagercustom);
        Intrinsics.checkNotNullExpressionValue(customPager, "viewpagercustom");
        // Only the design-wise page (index 1) is searchable; on other pages the new timer is left
        // empty.
        if (customPager.getCurrentItem() == 1) {
            TrendingSupplierPagerAdapter adapter = this.pagerAdapter;
            Intrinsics.checkNotNull(adapter);
            CustomViewPager customPager1 = (CustomViewPager) this.findCachedView(R.id.viewpagercustom);
            Intrinsics.checkNotNullExpressionValue(customPager1, "viewpagercustom");
            Object cachedFragment = adapter.getCachedFragment(customPager1.getCurrentItem());
            TrendingSupplierListFragment listFragment = (TrendingSupplierListFragment) cachedFragment;
            if (listFragment != null) {
                // Loading is shown immediately, although the reload itself waits for the delay.
                listFragment.showLoading();
            }

            Timer newTimer = this.searchTimer;
            Intrinsics.checkNotNull(newTimer);
            // A null fragment is still passed along; RefreshRunnable skips the reload in that
            // case.
            newTimer.schedule(new RefreshTask(this, listFragment, search), this.searchDelayMs);
        }
    }

    @Override
    public void onBackArrowClick() {
        super.onBackArrowClick();
        this.onBackPressed();
    }

    @Override
    public void onSpeechSearchClick() {
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        // If no installed activity handles speech recognition, the exception is swallowed and the
        // tap does nothing.
        try {
            this.startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public void onSearchClosed() {
        super.onSearchClosed();
        CustomViewPager customPager = (CustomViewPager) this.findCachedView(R.id.viewpagercustom);
        Intrinsics.checkNotNullExpressionValue(customPager, "viewpagercustom");
        // Closing the search reloads the design-wise list at once with an empty query, with no
        // debounce, and clears lastSearch so the next typed text counts as a change.
        if (customPager.getCurrentItem() == 1) {
            TrendingSupplierPagerAdapter adapter = this.pagerAdapter;
            Intrinsics.checkNotNull(adapter);
            CustomViewPager customPager1 = (CustomViewPager) this.findCachedView(R.id.viewpagercustom);
            Intrinsics.checkNotNullExpressionValue(customPager1, "viewpagercustom");
            Object cachedFragment = adapter.getCachedFragment(customPager1.getCurrentItem());
            TrendingSupplierListFragment listFragment = (TrendingSupplierListFragment) cachedFragment;
            if (listFragment != null) {
                this.lastSearch = "";
                listFragment.showLoading();
                listFragment.loadData("", null, null, true);
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        CustomViewPager customPager = (CustomViewPager) this.findCachedView(R.id.viewpagercustom);
        Intrinsics.checkNotNullExpressionValue(customPager, "viewpagercustom");
        RelativeLayout searchLayout;
        // The pager's current item is checked rather than the tab argument, because
        // setupWithViewPager keeps the two in step.
        if (customPager.getCurrentItem() == 0) {
            searchLayout = this.searchLayout;
            Intrinsics.checkNotNullExpressionValue(searchLayout, "relSearch");
            if (searchLayout.getVisibility() == 0) {
                // Remembers that the design list is still filtered, so it can be reset to the full
                // list when the user returns to that tab.
                if (!StringUtils.isEmpty(this.lastSearch)) {
                    this.pendingSearch = true;
                }
                // Passes the back-arrow view to onClick while the search bar is visible on the
                // overall tab.
                this.onClick((AppCompatImageView) this.findCachedView(R.id.menu_back));
            }

            this.collapseRightMenu();
        } else {
            CustomViewPager customPager1 = (CustomViewPager) this.findCachedView(R.id.viewpagercustom);
            Intrinsics.checkNotNullExpressionValue(customPager1, "viewpagercustom");
            if (customPager1.getCurrentItem() == 1) {
                this.showRightMenu();
                // Example: search "abc", switch to overall, then back; pendingSearch is true, so a
                // debounced reload with "" is scheduled and the flag is cleared.
                if (this.pendingSearch) {
                    this.scheduleFragmentRefresh("");
                    this.pendingSearch = false;
                }

                TrendingSupplierPagerAdapter adapter = this.pagerAdapter;
                Intrinsics.checkNotNull(adapter);
                CustomViewPager customPager2 = (CustomViewPager) this.findCachedView(R.id.viewpagercustom);
                Intrinsics.checkNotNullExpressionValue(customPager2, "viewpagercustom");
                Object cachedFragment = adapter.getCachedFragment(customPager2.getCurrentItem());
                TrendingSupplierListFragment listFragment = (TrendingSupplierListFragment) cachedFragment;
                if (listFragment != null) {
                    // Gives the design list a chance to reload if it currently holds no data.
                    listFragment.retryIfEmpty();
                }
            }
        }

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
    }

    @Override
    public String onSearchTextChanged(String search) {
        Intrinsics.checkNotNullParameter(search, "search");
        this.updateSearchClearState(search);
        // Case-insensitive match: going from "Abc" to "abc" leaves lastSearch unchanged and
        // schedules nothing.
        if (StringsKt.equals(this.lastSearch, search, true)) {
            return search;
        } else {
            this.lastSearch = search;
            // Queries of two or more characters are debounced and sent as typed, untrimmed.
            if (!StringUtils.isEmpty(search) && search.length() > 1) {
                this.scheduleFragmentRefresh(search);
                return search;
            } else {
                // Trim surrounding whitespace to check the effective query length
                int endIndex = search.length() - 1;
                int startIndex = 0;

                boolean startFound;
                for (startFound = false; startIndex <= endIndex; ) {
                    boolean match = Intrinsics.compare(search.charAt(!startFound ? startIndex : endIndex), 32) <= 0;
                    if (!startFound) {
                        if (!match) {
                            startFound = true;
                        } else {
                            ++startIndex;
                        }
                    } else {
                        if (!match) {
                            break;
                        }
                        --endIndex;
                    }
                }

                // Example: "a" gives startIndex 0 and endIndex 0, so the trimmed text "a" has
                // length 1 ≤ 1; "" gives endIndex -1 and length 0. Both reset the list with an
                // empty query.
                if (search.subSequence(startIndex, endIndex + 1).toString().length() <= 1) {
                    this.scheduleFragmentRefresh("");
                }

                return search;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the speech intent, and -1 is RESULT_OK; a cancelled recognition
        // is ignored.
        if (resultCode == -1 && requestCode == 100) {
            Intrinsics.checkNotNull(data);
            ArrayList<String> matches = data.getStringArrayListExtra("android.speech.extra.RESULTS");
            // The first recognition match becomes the search text.
            this.searchEdit.setText(matches.get(0));
            EditText searchText = this.searchEdit;
            Intrinsics.checkNotNullExpressionValue(searchText, "edtSearch");
            int pos = String.valueOf(Objects.requireNonNull(searchText.getText())).length();
            // The cursor goes to the end of the recognised text.
            searchText.setSelection(pos);
        }

    }

    @Override
    public void onBackPressed() {
        // Back presses go through confirmLeave instead of closing the screen directly.
        this.confirmLeave(true, this.getString(R.string.trending_supplier_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_jobslip_list);
        ButterKnife.bind(this);
        this.bindViews();
        this.setTitleText("Trending Supplier");
        this.setRightMenuIcon(R.drawable.ic_search_white_24dp_selector);
        this.setBackArrowIcon();
        this.bindSearchViews();
        // setupPager runs last because it depends on the views bound by ButterKnife and the search
        // views bound above.
        this.setupPager();
    }

    @Override
    public void onRightMenuClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        StringUtils.hideKeyboard(this);
        RelativeLayout toolLayout = this.toolLayout;
        Intrinsics.checkNotNullExpressionValue(toolLayout, "relTool");
        toolLayout.setVisibility(8);
        RelativeLayout searchLayout = this.searchLayout;
        Intrinsics.checkNotNullExpressionValue(searchLayout, "relSearch");
        searchLayout.setVisibility(0);
        this.searchEdit.requestFocus();
        // The clear-state update is given an empty string as the search bar opens.
        this.updateSearchClearState("");
        AppUtils.showKeyboard(this.searchEdit, this);
    }

    @Override
    protected void onStop() {
        if (this.searchTimer != null) {
            Timer timer = this.searchTimer;
            Intrinsics.checkNotNull(timer);
            // Stopping the screen cancels any pending delayed reload. Later searches still work
            // because scheduleFragmentRefresh always creates a new Timer before scheduling.
            timer.cancel();
        }

        super.onStop();
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A missing view is stored as null and therefore looked up again on the next call with
        // that id.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
