/*
 * Hosts a two-tab TabLayout ("Created" and received orders) over a ViewPager of
 * JobslipDailyReportFragment pages, using a day range kept as strings of millis. onViewCreated
 * sets the default range and calls setupTabs, which builds the tabs and pager on the main looper
 * 600 ms later and then pushes type, dates and the karigar flag into the current page before
 * loading it. Later, refreshCurrentFragment and onTabSelected reload the page with a search date,
 * choosing between filterSearch and loadDesignReport by itemType. onDestroyView clears views
 * looked up through a per-id cache, along with pending posts.
 */
package com.fentador.dailyactivityreports;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.digi.StringUtils;
import com.google.android.material.tabs.TabLayout;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.utils.AppUtils;

import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Objects;

public final class DailyReportTabsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, TabLayout.OnTabSelectedListener {
    /**
     * The range is held as strings of AppUtils.getDayStartMillis for offsets 0 and 1 by default.
     * isDateChanged compares against these values ignoring case.
     */
    private String startDate = "";
    private String endDate = "";
    private JobslipPagerAdapter pagerAdapter;

    /**
     * Set to the selected tab's position by onTabSelected and passed to pages as their report
     * type.
     */
    private int itemType;

    /**
     * Karigar flag, read through getShouldFilter when tabs are built and directly in
     * refreshCurrentFragment. Changing it after set-up affects only later refreshes.
     */
    private boolean shouldFilter;
    /**
     * Resolved from the pager's current item on the first set-up and kept afterwards.
     * reloadChildFragment does nothing while this is null.
     */
    @Nullable
    private JobslipDailyReportFragment childFragment;
    private HashMap viewCache;
    /**
     * Posting through the main looper runs the delayed set-up on the UI thread, and onDestroyView
     * drops anything still queued.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the search date last given to refreshCurrentFragment. onTabSelected skips reloading
     * while StringUtils.isEmpty reports it empty.
     */
    @NotNull
    private String selectedDate = "";

    /**
     * Fills the range from AppUtils.getDayStartMillis with offsets 0 and 1, then starts the
     * delayed tab set-up with it.
     */
    private void initDefaultDates() {
        startDate = String.valueOf(AppUtils.getDayStartMillis(0));
        endDate = String.valueOf(AppUtils.getDayStartMillis(1));
        setupTabs(startDate,endDate);
    }

    public final int getItemType() {
        return this.itemType;
    }

    public final boolean getShouldFilter() {
        return this.shouldFilter;
    }

    public final void setShouldFilter(boolean shouldFilter) {
        this.shouldFilter = shouldFilter;
    }

    /**
     * Logs the old itemType before overwriting it with the tab position. It then reloads that page
     * only when a search date is set and a page is found.
     */
    @Override
    public void onTabSelected(@NotNull TabLayout.Tab tab) {
        Logger.logErrorTrace("tab itemType" + itemType);
        Logger.logErrorTrace("tab tab.position  = " + tab.getPosition());
        this.itemType= tab.getPosition();
        // This is null both before the posted runnable has built the adapter and when the adapter
        // returns no page; either case skips the reload.
        JobslipDailyReportFragment selectedFragment = pagerAdapter != null ? (JobslipDailyReportFragment) pagerAdapter.getExistingFragment(itemType) : null;
        if (!StringUtils.isEmpty(selectedDate) && selectedFragment != null) {
            if (itemType == 2) {
                selectedFragment.filterSearch(selectedDate);
            } else {
                selectedFragment.loadDesignReport(selectedDate,null,null,true);
            }
        }
    }

    /**
     * Objects.requireNonNull throws NullPointerException for a null date before anything is
     * posted.
     */
    public final void setupTabs(String startDate, String endDate) {
        this.startDate = Objects.requireNonNull(startDate);
        this.endDate = Objects.requireNonNull(endDate);
        // The tabs and the pager are built after a short delay.
        handler.postDelayed((Runnable) (new Runnable() {
            public final void run() {
                // Each call adds two more tabs to the same TabLayout, so calling setupTabs twice
                // leaves four.
                TabLayout.Tab createdTab = ((TabLayout) findViewCached(R.id.tabLayout)).newTab();
                createdTab.setText("Created");
                ((TabLayout) findViewCached(R.id.tabLayout)).addTab(createdTab);
                TabLayout.Tab receivedTab = ((TabLayout) findViewCached(R.id.tabLayout)).newTab();
                receivedTab.setText(DailyReportTabsFragment.this.getString(R.string.received_order_title));
                ((TabLayout) findViewCached(R.id.tabLayout)).addTab(receivedTab);
                FragmentManager fragmentManager = getChildFragmentManager();
                // The page count is read after both tabs are added, so one call gives the adapter
                // a count of 2.
                DailyReportTabsFragment.this.pagerAdapter = new JobslipPagerAdapter(fragmentManager, ((TabLayout) DailyReportTabsFragment.this.findViewCached(R.id.tabLayout)).getTabCount());
                JobslipPagerAdapter adapter = pagerAdapter;
                // An empty date falls back to the default day start, passed on as a string.
                adapter.setStartDate(!StringUtils.isEmpty(startDate) ? startDate : String.valueOf(AppUtils.getDayStartMillis(0)));
                adapter = pagerAdapter;
                adapter.setEndDate(!StringUtils.isEmpty(endDate) ? endDate : String.valueOf(AppUtils.getDayStartMillis(1)));
                adapter = pagerAdapter;
                adapter.setKarigarView(DailyReportTabsFragment.this.getShouldFilter());

                ViewPager viewPager = (ViewPager) findViewCached(R.id.childViewpager);
                viewPager.setAdapter(pagerAdapter);
                viewPager = (ViewPager) findViewCached(R.id.childViewpager);
                // An off-screen limit equal to the tab count keeps every page alive, so
                // getExistingFragment can still find pages that are not shown.
                viewPager.setOffscreenPageLimit(((TabLayout) findViewCached(R.id.tabLayout)).getTabCount());

                ((TabLayout) findViewCached(R.id.tabLayout)).addOnTabSelectedListener(DailyReportTabsFragment.this);
                ((TabLayout) findViewCached(R.id.tabLayout)).setupWithViewPager((ViewPager) findViewCached(R.id.childViewpager));
                // The page is looked up only once. Later set-ups reuse it even if another tab is
                // now current.
                if (childFragment == null) {
                    ViewPager currentPager = (ViewPager) findViewCached(R.id.childViewpager);
                    childFragment = (JobslipDailyReportFragment) pagerAdapter.getExistingFragment(currentPager.getCurrentItem());
                }

                // When no page was found, the set-up ends without loading anything.
                if (childFragment != null) {
                    JobslipDailyReportFragment fragment = childFragment;
                    fragment.setReportType(DailyReportTabsFragment.this.getItemType());
                    fragment.setStartDate(DailyReportTabsFragment.this.startDate);
                    fragment.setEndDate(DailyReportTabsFragment.this.endDate);
                    fragment.setKarigarView(DailyReportTabsFragment.this.getShouldFilter());
                    fragment.setKarigarViewFlag(DailyReportTabsFragment.this.getShouldFilter());
                    // Type 2 calls loadJobslips and any other type calls loadDesignReport, both
                    // with the stored search date, null bounds and true.
                    if (getItemType() == 2) {
                        fragment.loadJobslips(selectedDate,null,null,true);
                    } else{
                        fragment.loadDesignReport(selectedDate,null,null,true);
                    }
                }

            }
        }), 600L);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msq_list_fragment, container, false);
        ButterKnife.bind( this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDefaultDates();
    }

    /**
     * Always records the search date. Before the delayed set-up has built the adapter, nothing
     * else happens, and onTabSelected and setupTabs read the date later.
     */
    public final void refreshCurrentFragment(String selectedDate, Long startMillis, Long endMillis, boolean needRefresh) {
        this.selectedDate = Objects.requireNonNull(selectedDate);
        JobslipPagerAdapter pagerAdapter = this.pagerAdapter;
        if (pagerAdapter != null) {
            // The adapter and page get the stored startDate and endDate strings, while startMillis
            // and endMillis reach only loadDesignReport.
            pagerAdapter.setStartDate(startDate);
            pagerAdapter.setEndDate(endDate);
            // Uses the page now shown, found through the pager's current item, not the cached
            // childFragment.
            JobslipDailyReportFragment fragment = (JobslipDailyReportFragment) pagerAdapter.getExistingFragment(((ViewPager) this.findViewCached(R.id.childViewpager)).getCurrentItem());
            if (fragment != null) {
                fragment.setSearchText(selectedDate);
                fragment.setReportType(itemType);
                fragment.setStartDate(startDate);
                fragment.setEndDate(endDate);
                fragment.setKarigarView(shouldFilter);
                fragment.setKarigarViewFlag(shouldFilter);
                if (itemType == 2) {
                    fragment.filterSearch(selectedDate);
                } else{
                    fragment.loadDesignReport(selectedDate,startMillis,endMillis,needRefresh);
                }
            }
        }

    }

    /**
     * Acts on the page cached during set-up, which may differ from the page shown now.
     */
    public final void reloadChildFragment() {
        if (childFragment != null) {
            childFragment.onEmptyStub();
        }

    }

    /**
     * Returns true when either argument differs from the stored range, compared ignoring case. For
     * example, stored "100"/"200" against "100"/"200" gives false, and against "100"/"300" gives
     * true.
     */
    public final boolean isDateChanged(@NotNull String selectedDate, @NotNull String endDate) {
        return !StringsKt.equals(selectedDate, startDate, true) || !StringsKt.equals(endDate, this.endDate, true);
    }


    @Override
    public void onRefresh() {
    }

    @Override
    public void onTabReselected(@NotNull TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(@NotNull TabLayout.Tab tab) {
    }

    /**
     * A null token removes every callback posted on this handler, so a pending set-up cannot run
     * once the view is gone. Clearing the cache then stops old views from being reused when a new
     * view is created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        clearViewCache();
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }

    }

    /**
     * Checks the cache first and then getView(). While the fragment has no view it returns null
     * without caching anything. A null lookup that is stored is tried again on the next call,
     * because get yields null.
     */
    public View findViewCached(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            if (getView() == null) {
                return null;
            }

            view = getView().findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }


}
