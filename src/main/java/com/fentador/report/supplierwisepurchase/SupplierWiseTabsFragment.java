/*
 * Hosts two tabs over a ViewPager whose pages come from SupplierPurchasePagerAdapter, built on the
 * child fragment manager so the page fragments live inside this one. onViewCreated calls setupTabs
 * once the view exists. The tab selection callbacks are registered but do nothing.
 */
package com.fentador.report.supplierwisepurchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fentador.R;

import java.util.HashMap;

public final class SupplierWiseTabsFragment extends Fragment
        implements TabLayout.OnTabSelectedListener {
    /**
     * Two tabs are added and their count (2) sizes the pager adapter. setupWithViewPager later
     * rebuilds the tabs from that adapter's page titles, replacing these.
     */
    private void setupTabs() {
        TabLayout tabLayout = (TabLayout) this._$_findCachedViewById(R.id.tabLayout);
        TabLayout.Tab tab = ((TabLayout) this._$_findCachedViewById(R.id.tabLayout)).newTab();
        tab.setText(this.getString(R.string.unused));
        tabLayout.addTab(tab);
        tabLayout = (TabLayout) this._$_findCachedViewById(R.id.tabLayout);
        tab = ((TabLayout) this._$_findCachedViewById(R.id.tabLayout)).newTab();
        tab.setText(this.getString(R.string.used_tab));
        tabLayout.addTab(tab);

        FragmentManager childFragmentManager = this.getChildFragmentManager();

        TabLayout countedTabLayout = (TabLayout) this._$_findCachedViewById(R.id.tabLayout);
        int tabCount = countedTabLayout.getTabCount();

        SupplierPurchasePagerAdapter pagerAdapter = new SupplierPurchasePagerAdapter(childFragmentManager, tabCount);
        ViewPager viewPager = (ViewPager) this._$_findCachedViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);

        ViewPager limitedViewPager = (ViewPager) this._$_findCachedViewById(R.id.viewpager);
        // With two pages, a limit of 2 keeps both page fragments alive while switching tabs.
        limitedViewPager.setOffscreenPageLimit(2);
        ((TabLayout) this._$_findCachedViewById(R.id.tabLayout)).addOnTabSelectedListener(this);
        ((TabLayout) this._$_findCachedViewById(R.id.tabLayout)).setupWithViewPager((ViewPager) this._$_findCachedViewById(R.id.viewpager));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_supplier_inward, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setupTabs();
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    /**
     * Finds each view once per id and reuses it. Returns null while getView() is null, and a null
     * result is looked up again on the next call.
     */
    public View _$_findCachedViewById(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View cachedView = (View) this._$_findViewCache.get(viewId);
        if (cachedView == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            cachedView = rootView.findViewById(viewId);
            this._$_findViewCache.put(viewId, cachedView);
        }

        return cachedView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache drops views of the destroyed tree, so a recreated view is looked up
        // afresh.
        this._$_clearFindViewByIdCache();
    }

    private HashMap _$_findViewCache;
}
