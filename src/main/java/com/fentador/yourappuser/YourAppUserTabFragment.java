/*
 * Hosts a two-tab pager of YourAppUserPendingFragment pages and forwards search, refresh and
 * tab-change events to those pages. onViewCreated calls setupTabs, which creates pagerAdapter.
 * search, refreshPages, onRefresh and onTabSelected all need that adapter and fail on their
 * not-null check if they are called earlier. Pages are reached through getCachedFragment and
 * skipped when it returns null, so only pages that already exist are acted on. Views come from a
 * per-view cache that is cleared in onDestroyView.
 */
package com.fentador.yourappuser;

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
import com.fentador.order.OrderPagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class YourAppUserTabFragment extends Fragment implements TabLayout.OnTabSelectedListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Overwritten from the STATUS argument in onCreateView; it stays "0" when there are no
     * arguments or no such key.
     */
    private String status = "0";

    private OrderPagerAdapter pagerAdapter;
    private HashMap viewCache;

    /**
     * The two tabs are added before getTabCount is read, so the adapter is built for 2 pages. It
     * uses the child fragment manager, so its pages belong to this fragment and not to the
     * activity.
     */
    private void setupTabs() {
        TabLayout tabLayout = (TabLayout) this.findCachedView(R.id.tabLayout);
        TabLayout tabLayouts = (TabLayout) this.findCachedView(R.id.tabLayout);
        TabLayout.Tab tab = tabLayouts.newTab();

        tab.setText("Your App");
        TabLayout tabLayouts1 = (TabLayout) this.findCachedView(R.id.tabLayout);
        TabLayout.Tab tab1 = tabLayouts1.newTab();

        tab1.setText("Existing");

        tabLayout.addTab(tab);
        tabLayout.addTab(tab1);

        FragmentManager fragmentManager = this.getChildFragmentManager();
        TabLayout countTabLayout = (TabLayout) this.findCachedView(R.id.tabLayout);
        Intrinsics.checkExpressionValueIsNotNull(countTabLayout, "tabLayout");
        int tabCount = countTabLayout.getTabCount();
        pagerAdapter = new OrderPagerAdapter(fragmentManager, tabCount);
        ViewPager childViewpager = (ViewPager) this.findCachedView(R.id.childViewpager);
        Intrinsics.checkNotNull(childViewpager);
        childViewpager.setAdapter(pagerAdapter);
        ((TabLayout) this.findCachedView(R.id.tabLayout)).addOnTabSelectedListener(this);
        TabLayout pagerTabLayout = (TabLayout) this.findCachedView(R.id.tabLayout);
        ViewPager pager = (ViewPager) this.findCachedView(R.id.childViewpager);
        // Links the tab strip and the pager, so taps and swipes move both together.
        pagerTabLayout.setupWithViewPager(pager);
    }

    /**
     * Clears the error state on both pages. Positions 0 and 1 match the two tabs built in
     * setupTabs, and a page that has not been created yet is skipped.
     */
    public final void refreshPages() {

        OrderPagerAdapter pagerAdapter = this.pagerAdapter;
        Intrinsics.checkNotNull(pagerAdapter);

        YourAppUserPendingFragment tab = (YourAppUserPendingFragment) pagerAdapter.getCachedFragment(0);
        if (tab != null) {

            tab.hideErrorState();
        }

        OrderPagerAdapter pagerAdapters = this.pagerAdapter;
        Intrinsics.checkNotNull(pagerAdapters);

        YourAppUserPendingFragment tabs = (YourAppUserPendingFragment) pagerAdapters.getCachedFragment(1);
        if (tabs != null) {
            tabs.hideErrorState();
        }

    }

    @NotNull
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable
    ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View view = inflater.inflate(R.layout.msq_list_fragment, container, false);
        // Arguments are optional; without them, status keeps its default of "0".
        if (this.getArguments() != null) {
            Bundle arguments = this.getArguments();
            Intrinsics.checkNotNull(arguments);
            arguments.getBoolean("CALL_API", false);

            Bundle arguments21 = this.getArguments();
            Intrinsics.checkNotNull(arguments21);
            String statuss = arguments21.getString("STATUS", "0");
            Intrinsics.checkExpressionValueIsNotNull(statuss, "arguments!!.getString(\"STATUS\", \"0\")");
            this.status = statuss;

            Logger.logErrorTrace("statusstatus-->>" + status);

        }

        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Sends the same search to both pages so either tab shows filtered results. A page that has
     * not been created yet does not receive it.
     */
    public final void search(@NotNull String strSearch) {
        Intrinsics.checkParameterIsNotNull(strSearch, "strSearch");
        OrderPagerAdapter pagerAdapter = this.pagerAdapter;
        Intrinsics.checkNotNull(pagerAdapter);
        YourAppUserPendingFragment tab = (YourAppUserPendingFragment) pagerAdapter.getCachedFragment(0);
        if (tab != null) {
            tab.loadUsers(strSearch, null, null, true);
        }
        OrderPagerAdapter pagerAdapters = this.pagerAdapter;
        Intrinsics.checkNotNull(pagerAdapters);
        YourAppUserPendingFragment tabs = (YourAppUserPendingFragment) pagerAdapters.getCachedFragment(1);

        if (tabs != null) {
            tabs.loadUsers(strSearch, null, null, true);
        }

    }

    @Override
    public void onRefresh() {
        OrderPagerAdapter pagerAdapter = this.pagerAdapter;
        Intrinsics.checkNotNull(pagerAdapter);
        ViewPager childViewpager = (ViewPager) this.findCachedView(R.id.childViewpager);
        Intrinsics.checkExpressionValueIsNotNull(childViewpager, "childViewpager");
        // Only the page now shown in the pager is reloaded, chosen by getCurrentItem and not by a
        // stored index.
        YourAppUserPendingFragment tab = (YourAppUserPendingFragment) pagerAdapter.getCachedFragment(childViewpager.getCurrentItem());
        if (tab != null) {
            tab.loadDataIfNeeded();
        }
    }

    public final void setUserVisible(boolean visible) {
    }

    @Override
    public void onTabSelected(@Nullable TabLayout.Tab tab) {
        Intrinsics.checkNotNull(tab);
        tab.select();
        OrderPagerAdapter pagerAdapter = this.pagerAdapter;
        Intrinsics.checkNotNull(pagerAdapter);
        ViewPager childViewpager = (ViewPager) this.findCachedView(R.id.childViewpager);
        Intrinsics.checkExpressionValueIsNotNull(childViewpager, "childViewpager");
        // The page is taken from the pager's current item, not from the tab argument passed in.
        YourAppUserPendingFragment tabs = (YourAppUserPendingFragment) pagerAdapter.getCachedFragment(childViewpager.getCurrentItem());
        ViewPager childViewpagerLog = (ViewPager) this.findCachedView(R.id.childViewpager);
        Intrinsics.checkExpressionValueIsNotNull(childViewpagerLog, "childViewpager");
        String message = "tab-->> " + childViewpagerLog.getCurrentItem();
        Logger.logErrorTrace(message);
        if (tabs != null) {
            // The call-API flag is set before loadDataIfNeeded runs, so the page already has the
            // flag on when it is asked to load.
            tabs.setShouldCallApi(true);
            tabs.loadDataIfNeeded();
        }
    }

    @Override
    public void onTabUnselected(@Nullable TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(@Nullable TabLayout.Tab tab) {
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Tabs and the adapter are built here, after the view exists, because setupTabs finds its
        // views through getView().
        setupTabs();
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Uses the same cached lookup as RateUsDialog. It returns null before the view exists or after
     * it is destroyed, and a null result is looked up again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Emptying the cache after the view is destroyed keeps later lookups from returning views
        // of the old hierarchy.
        super.onDestroyView();
        this.clearViewCache();
    }

}
