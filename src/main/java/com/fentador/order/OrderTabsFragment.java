/*
 * Shows order lists on two ViewPager pages linked to a TabLayout, and passes searches, refreshes
 * and tab changes on to those list pages. onViewCreated calls setupTabs, which creates the
 * OrderStatusPagerAdapter and stores it in pagerAdapter. Every other method that reads
 * pagerAdapter therefore needs the view to have been created first. Each action asks the adapter
 * for the page already built at index 0, index 1 or the current item, and does nothing for a page
 * it reports as null. Views are found through findCachedViewById, and its map is emptied in
 * onDestroyView.
 */
package com.fentador.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.fentador.R;
import com.fentador.logging.Logger;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class OrderTabsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, TabLayout.OnTabSelectedListener {

    /**
     * Copied into each page's extraFilter before a search, a refresh or a tab selection reaches
     * that page.
     */
    public String filterText = "";
    private OrderStatusPagerAdapter pagerAdapter;
    /**
     * Maps a view id, boxed as an Integer, to the View found for it in the current root view; it
     * is created lazily by findCachedViewById.
     */
    private HashMap viewCache;

    /**
     * The two tabs are added by hand before the adapter exists, so getTabCount returns 2 and the
     * adapter is sized from that. setupWithViewPager runs last so tab clicks and page swipes stay
     * in step.
     */
    private final void setupTabs() {
        ((TabLayout) findCachedViewById(R.id.tabLayout)).
                addTab(((TabLayout) findCachedViewById(R.id.tabLayout)).newTab().setText(getString(R.string.pending)));
        ((TabLayout) findCachedViewById(R.id.tabLayout)).
                addTab(((TabLayout) findCachedViewById(R.id.tabLayout)).newTab()
                        .setText(getString(R.string.rejected)));
        FragmentManager fragmentManager = getChildFragmentManager();
        TabLayout tabLayout = (TabLayout) findCachedViewById(R.id.tabLayout);
        int tabCount = tabLayout.getTabCount();
        this.pagerAdapter = new OrderStatusPagerAdapter(fragmentManager, tabCount);
        ViewPager viewPager = (ViewPager) findCachedViewById(R.id.childViewpager);
        // Throws if getView() is still null or the layout has no childViewpager, rather than
        // attaching the adapter to nothing.
        Intrinsics.checkNotNull(viewPager);
        viewPager.setAdapter(this.pagerAdapter);
        ((TabLayout) findCachedViewById(R.id.tabLayout)).addOnTabSelectedListener((TabLayout.OnTabSelectedListener) this);
        ((TabLayout) findCachedViewById(R.id.tabLayout))
                .setupWithViewPager((ViewPager) findCachedViewById(R.id.childViewpager));
    }

    /**
     * Returns getCheckedOrderIds from the first page only. It throws through checkNotNull when
     * page 0 has not been created yet, or when that page returns null.
     */
    public final String getCurrentSearchText() {
        OrderStatusPagerAdapter orderStatusPagerAdapter = this.pagerAdapter;
        Intrinsics.checkNotNull(orderStatusPagerAdapter);
        OrderListFragment orderListFragment = (OrderListFragment) orderStatusPagerAdapter
                .getExistingFragment(0);
        String checkedOrderIds;
        if (orderListFragment != null) {
            checkedOrderIds = orderListFragment.getCheckedOrderIds();
        } else {
            checkedOrderIds = null;
        }
        Intrinsics.checkNotNull(checkedOrderIds);
        return checkedOrderIds;
    }

    /**
     * Only page 0 has its selection cleared, and nothing happens if that page has not been
     * created.
     */
    public final void refreshFirstTab() {
        OrderStatusPagerAdapter orderStatusPagerAdapter = this.pagerAdapter;
        Intrinsics.checkNotNull(orderStatusPagerAdapter);
        OrderListFragment orderListFragment = (OrderListFragment) orderStatusPagerAdapter
                .getExistingFragment(0);
        if (orderListFragment != null) {
            orderListFragment.clearSelection();
        }
    }

    /**
     * Each page is handled on its own, so one page that has not been created does not stop the
     * other from showing its loading state.
     */
    public final void refreshBothTabs() {
        OrderStatusPagerAdapter orderStatusPagerAdapter = this.pagerAdapter;
        Intrinsics.checkNotNull(orderStatusPagerAdapter);
        OrderListFragment orderListFragment = (OrderListFragment) orderStatusPagerAdapter
                .getExistingFragment(0);
        if (orderListFragment != null) {
            orderListFragment.showLoading();
        }
        OrderStatusPagerAdapter orderStatusPagerAdapter2 = this.pagerAdapter;
        Intrinsics.checkNotNull(orderStatusPagerAdapter2);
        OrderListFragment orderListFragment2 = (OrderListFragment) orderStatusPagerAdapter2
                .getExistingFragment(1);
        if (orderListFragment2 != null) {
            orderListFragment2.showLoading();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle bundle) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view
        // itself. Tab setup waits for onViewCreated because findCachedViewById needs getView() to
        // be non-null.
        View inflate =
                layoutInflater.inflate(R.layout.msq_list_fragment, viewGroup, false);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    /**
     * The same query goes to both pages. Each page gets the current filterText as extraFilter
     * before loadOrders is called, so a page that reads extraFilter while loading sees the current
     * value.
     */
    public final void searchOrders(String str) {
        OrderStatusPagerAdapter orderStatusPagerAdapter = this.pagerAdapter;
        Intrinsics.checkNotNull(orderStatusPagerAdapter);
        OrderListFragment orderListFragment = (OrderListFragment) orderStatusPagerAdapter
                .getExistingFragment(0);
        if (orderListFragment != null) {
            orderListFragment.extraFilter = this.filterText;
            orderListFragment.loadOrders(str, null, null, true);
        }

        OrderStatusPagerAdapter orderStatusPagerAdapter2 = this.pagerAdapter;
        Intrinsics.checkNotNull(orderStatusPagerAdapter2);
        OrderListFragment orderListFragment2 = (OrderListFragment) orderStatusPagerAdapter2
                .getExistingFragment(1);
        if (orderListFragment2 != null) {
            orderListFragment2.extraFilter = this.filterText;
            orderListFragment2.loadOrders(str, null, null, true);
        }
    }

    @Override
    public void onRefresh() {
        // Only the page at the ViewPager's current item is refreshed; any other page is left as it
        // was.
        OrderStatusPagerAdapter orderStatusPagerAdapter = this.pagerAdapter;
        Intrinsics.checkNotNull(orderStatusPagerAdapter);
        ViewPager viewPager = (ViewPager) findCachedViewById(R.id.childViewpager);
        OrderListFragment orderListFragment = (OrderListFragment) orderStatusPagerAdapter
                .getExistingFragment(viewPager.getCurrentItem());
        if (orderListFragment != null) {
            orderListFragment.updateTabState();
            orderListFragment.extraFilter = this.filterText;
            orderListFragment.checkEmptyState();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupTabs();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        tab.select();
        // The page is picked by the tab's position. viewPager2 is read only for the log line.
        OrderStatusPagerAdapter orderStatusPagerAdapter = this.pagerAdapter;
        Intrinsics.checkNotNull(orderStatusPagerAdapter);
        ViewPager viewPager = (ViewPager) findCachedViewById(R.id.childViewpager);
        OrderListFragment orderListFragment = (OrderListFragment) orderStatusPagerAdapter
                .getExistingFragment(tab.getPosition());
        ViewPager viewPager2 = (ViewPager) findCachedViewById(R.id.childViewpager);
        Logger.logErrorTrace(
                "tab-->> " + viewPager2.getCurrentItem());
        if (orderListFragment != null) {
            orderListFragment.updateTabState();
            orderListFragment.extraFilter = this.filterText;
            // Setting callApi to true just before checkEmptyState marks the newly selected page as
            // one that should reach the server.
            orderListFragment.callApi = true;
            orderListFragment.checkEmptyState();
        }
    }


    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Looks up each id at most once while a view exists. On the first call for an id it searches
     * the root view and stores the result, and later calls read the map. It returns null while
     * getView() is null, before onCreateView returns or after the view is destroyed. A lookup that
     * found null is stored as null, so it is searched again next time.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the map after the view is gone, so a later view hierarchy never gets View
        // objects from the old one.
        clearViewCache();
    }

}
