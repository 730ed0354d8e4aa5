/*
 * Shows sale order daily reports in a tab layout over a child view pager, and pushes the date
 * range, the customer-wise flag and the search text into the fragment on the current page. Once
 * the view exists, onViewCreated calls loadDefaultDates, which calls setupTabs. After a 500 ms
 * delay, setupTabs adds the tabs, builds the pager adapter and registers this fragment as the tab
 * listener. Each tab selection stores the new position and, when search text is set, reruns
 * updateFilter so the visible page reloads with that tab as its report type. All view lookups go
 * through findChildView's id cache, which onDestroyView clears.
 */
package com.fentador.dailyactivityreports;

import android.os.Bundle;
import android.os.Handler;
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

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.HashMap;

public final class SaleOrderTabFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, TabLayout.OnTabSelectedListener
{
    /**
     * Null until the delayed setup runnable runs; updateFilter checks for null before using it.
     */
    private DailyReportPagerAdapter pagerAdapter;
    /**
     * Filled from the adapter's cache only on the first setup whose field is still null, and then
     * reused by refreshFragment and later setups.
     */
    private SaleOrderDailyReportFragment saleOrderFragment;
    private boolean customerWiseView;
    /**
     * Last text given to updateFilter; while it is empty, tab changes do not trigger a reload.
     */
    private String searchText = "";
    /**
     * Maps view ids to views found under the root view; it is created lazily and emptied when the
     * view is destroyed.
     */
    private HashMap viewCache;
    /**
     * Index of the last selected tab, copied into the page fragment's reportType.
     */
    private int tabPosition;

    /**
     * Start and end of the range, held as strings of millisecond values from
     * AppUtils.getDayStartMillis, or as given to setupTabs.
     */
    private String endDate = "";

    private String selectedDate = "";

    public final boolean isCustomerWiseView()
    {
        return customerWiseView;
    }

    public final void setCustomerWiseView(boolean customerWiseView)
    {
        this.customerWiseView = customerWiseView;
    }

    public final int getTabPosition()
    {
        return tabPosition;
    }


    /**
     * Before the first setup has cached a page fragment, this does nothing.
     */
    public final void refreshFragment()
    {
        if (saleOrderFragment != null)
        {
            saleOrderFragment.showLoading();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        Intrinsics.checkNotNullParameter(tab, "tab");
        Logger.logErrorTrace("tab itemType" + tabPosition);
        Logger.logErrorTrace("tab tab.position  = " + tab.getPosition());
        // The position must be stored before updateFilter runs, because updateFilter copies
        // tabPosition into reportType.
        tabPosition = tab.getPosition();
        if (!StringUtils.isEmpty(searchText))
        {
            this.updateFilter(searchText, null, null, true);
        }
    }

    public final void setupTabs(String selectedDate, String endDat)
    {
        Intrinsics.checkNotNullParameter(selectedDate, "selectedDate");
        Intrinsics.checkNotNullParameter(endDat, "endDat");
        this.selectedDate = selectedDate;
        this.endDate = endDat;
        // findChildView returns null while the fragment has no root view, so setup is skipped
        // before the view exists.
        if ((TabLayout) findChildView(R.id.tabLayout) != null)
        {
            try
            {
                (new Handler()).postDelayed((Runnable) (new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        // Checked again because the view may have been destroyed during the 500 ms
                        // delay.
                        if ((TabLayout) findChildView(R.id.tabLayout) != null)
                        {
                            TabLayout tabLayout = (TabLayout) findChildView(R.id.tabLayout);
                            TabLayout.Tab tab = ((TabLayout) findChildView(R.id.tabLayout)).newTab();
                            tab.setText(getString(R.string.sales_order_title));
                            tabLayout.addTab(tab);
                            tabLayout = (TabLayout) findChildView(R.id.tabLayout);
                            tab = ((TabLayout) findChildView(R.id.tabLayout)).newTab();
                            tab.setText(getString(R.string.delivered_title));
                            tabLayout.addTab(tab);
                            tabLayout = (TabLayout) findChildView(R.id.tabLayout);
                            tab = ((TabLayout) findChildView(R.id.tabLayout)).newTab();
                            tab.setText(getString(R.string.sales_return));
                            tabLayout.addTab(tab);
                            SaleOrderTabFragment owner = SaleOrderTabFragment.this;
                            FragmentManager fragmentManager = owner.getChildFragmentManager();
                            tabLayout = (TabLayout) findChildView(R.id.tabLayout);
                            Intrinsics.checkNotNullExpressionValue(tabLayout, "tabLayout");
                            // The page count is the number of tabs at this point, which is 3 on a
                            // fragment whose layout started with no tabs.
                            owner.pagerAdapter = new DailyReportPagerAdapter(fragmentManager, tabLayout.getTabCount());
                            DailyReportPagerAdapter adapter = owner.pagerAdapter;
                            Intrinsics.checkNotNull(adapter);
                            // An empty date falls back to the AppUtils.getDayStartMillis value for
                            // 0 (start) or 1 (end). The fragment fields set below receive the
                            // stored strings without this fallback.
                            adapter.setStartDate(!StringUtils.isEmpty(selectedDate) ? selectedDate : String.valueOf(AppUtils.getDayStartMillis(0)));
                            adapter = owner.pagerAdapter;
                            Intrinsics.checkNotNull(adapter);
                            adapter.setEndDate(!StringUtils.isEmpty(endDat) ? endDat : String.valueOf(AppUtils.getDayStartMillis(1)));
                            adapter = owner.pagerAdapter;
                            Intrinsics.checkNotNull(adapter);
                            adapter.setCustomerView(isCustomerWiseView());
                            ViewPager pager = (ViewPager) findChildView(R.id.childViewpager);
                            Intrinsics.checkNotNull(pager);
                            pager.setAdapter(pagerAdapter);
                            pager = (ViewPager) findChildView(R.id.childViewpager);
                            Intrinsics.checkNotNull(pager);
                            tabLayout = (TabLayout) findChildView(R.id.tabLayout);
                            Intrinsics.checkNotNullExpressionValue(tabLayout, "tabLayout");
                            // The offscreen limit equals the tab count, so the pager keeps every
                            // page alive instead of destroying pages as the user swipes.
                            pager.setOffscreenPageLimit(tabLayout.getTabCount());
                            ((TabLayout) findChildView(R.id.tabLayout)).addOnTabSelectedListener((TabLayout.OnTabSelectedListener) SaleOrderTabFragment.this);
                            ((TabLayout) findChildView(R.id.tabLayout)).setupWithViewPager((ViewPager) findChildView(R.id.childViewpager));
                            // Only the first successful setup looks up the page fragment; later
                            // calls keep updating that same instance.
                            if (saleOrderFragment == null)
                            {
                                adapter = pagerAdapter;
                                Intrinsics.checkNotNull(adapter);
                                pager = (ViewPager) findChildView(R.id.childViewpager);
                                Intrinsics.checkNotNull(pager);
                                // Takes the fragment for the pager's current item from the
                                // adapter. If none is cached yet, the checkNotNull below throws
                                // NullPointerException inside this runnable.
                                saleOrderFragment = (SaleOrderDailyReportFragment) adapter.getCachedFragment(pager.getCurrentItem());
                            }

                            SaleOrderDailyReportFragment fragment = saleOrderFragment;
                            Intrinsics.checkNotNull(fragment);
                            fragment.reportType = getTabPosition();
                            fragment = saleOrderFragment;
                            Intrinsics.checkNotNull(fragment);
                            fragment.startDate = SaleOrderTabFragment.this.selectedDate;
                            fragment = saleOrderFragment;
                            Intrinsics.checkNotNull(fragment);
                            fragment.endDate = endDate;
                            fragment = saleOrderFragment;
                            Intrinsics.checkNotNull(fragment);
                            fragment.isCustomerView = isCustomerWiseView();
                            Logger.logErrorTrace("saleOrderDailyReportFragment isCustomerWiseView = " + isCustomerWiseView());
                        }

                    }
                }), 500L);
            } catch (Exception e)
            {
            }

        }
    }

    /**
     * Inflates the shared list layout and binds ButterKnife fields; the tab layout and pager
     * inside it are reached later through findChildView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.msq_list_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Must run after super so that getView returns the root and setupTabs can find the tab
        // layout.
        this.loadDefaultDates();
    }

    /**
     * startValue and endValue are passed straight through and may be null, as onTabSelected passes
     * them. The search text is stored even when nothing is set up yet, so a later tab selection
     * reloads with it.
     */
    public final void updateFilter(String searchText, Long startValue, Long endValue, boolean refresh)
    {
        // A null searchText throws NullPointerException here, before any state changes.
        Intrinsics.checkNotNull(searchText);
        this.searchText = searchText;
        if (this.pagerAdapter != null && (ViewPager) findChildView(R.id.childViewpager) != null)
        {
            DailyReportPagerAdapter adapter = this.pagerAdapter;
            Intrinsics.checkNotNull(adapter);
            // The adapter receives the current range and mode first, so pages it creates later
            // match the visible one.
            adapter.setStartDate(selectedDate);
            adapter = this.pagerAdapter;
            Intrinsics.checkNotNull(adapter);
            adapter.setEndDate(endDate);
            adapter = this.pagerAdapter;
            Intrinsics.checkNotNull(adapter);
            adapter.setCustomerView(customerWiseView);
            adapter = this.pagerAdapter;
            Intrinsics.checkNotNull(adapter);
            ViewPager pager = (ViewPager) findChildView(R.id.childViewpager);
            Intrinsics.checkNotNullExpressionValue(pager, "childViewpager");
            // Only the current page is reloaded; if the adapter has no fragment cached for it, the
            // method ends without loading.
            Object cachedFragment = adapter.getCachedFragment(pager.getCurrentItem());
            SaleOrderDailyReportFragment fragment = (SaleOrderDailyReportFragment) cachedFragment;
            if (fragment != null)
            {
                fragment.reportType = tabPosition;
                fragment.startDate = selectedDate;
                fragment.isCustomerView = customerWiseView;
                fragment.endDate = endDate;
                fragment.searchText = searchText;
                // As in SaleOrderDailyReportFragment.reloadReport, false loads the customer-wise
                // report and true the design-wise one; both get the search text and range.
                if (!customerWiseView)
                {
                    fragment.loadCustomerReport(searchText, startValue, endValue, refresh);
                } else
                {
                    fragment.loadDesignReport(searchText, startValue, endValue, refresh);
                }
            }
        }
    }

    /**
     * Always resets the range to the AppUtils.getDayStartMillis values for 0 and 1, overwriting
     * earlier dates, and then rebuilds the tabs.
     */
    private final void loadDefaultDates()
    {
        selectedDate = String.valueOf(AppUtils.getDayStartMillis(0));
        endDate = String.valueOf(AppUtils.getDayStartMillis(1));
        setupTabs(selectedDate, endDate);
    }

    /**
     * Compares each bound ignoring case; for example, the same start with a different end returns
     * true.
     */
    public final boolean isDateChanged(String selectedDate, String endDate)
    {
        Intrinsics.checkNotNullParameter(selectedDate, "selectedDate");
        Intrinsics.checkNotNullParameter(endDate, "endDate");
        return !StringsKt.equals(selectedDate, this.selectedDate, true) || !StringsKt.equals(endDate, this.endDate, true);
    }

    /**
     * Reselecting a tab does nothing; only onTabSelected updates the position and reloads.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {
        Intrinsics.checkNotNullParameter(tab, "tab");
    }

    @Override
    public void onRefresh()
    {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {
        Intrinsics.checkNotNullParameter(tab, "tab");
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The cache must be cleared so that a recreated view does not get views from the destroyed
        // layout.
        this.clearViewCache();
    }

    public void clearViewCache()
    {
        HashMap cache = this.viewCache;
        if (cache != null)
        {
            cache.clear();
        }

    }

    // Looks up a child view of the fragment's root view, caching it by id
    public View findChildView(int id)
    {
        // Keys are boxed Integer ids.
        if (viewCache == null)
        {
            viewCache = new HashMap();
        }

        // A missing view is stored as null, so get returns null again next time and the lookup is
        // retried.
        View view = (View) viewCache.get(id);
        if (view == null)
        {
            View root = this.getView();
            if (root == null)
            {
                // With no root view there is nothing to search, and nothing is cached.
                return null;
            }

            view = root.findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }
}
