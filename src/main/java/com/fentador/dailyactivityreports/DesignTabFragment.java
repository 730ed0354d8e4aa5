/*
 * Hosts a child ViewPager of design pages under a hidden tab strip and forwards screen-level
 * actions to whichever page the pager is showing. After the view is created, readIntentFlags reads
 * the launching activity's intent and then calls setupTabs. setupTabs posts a task that runs 100
 * ms later: it adds one "ALL" tab, builds a StockDesignPagerAdapter sized to the tab count, wires
 * it to the pager and the strip, and asks the current page to load designs for the stored title.
 * Until that task has run there is no adapter, so every forwarding method does nothing and the two
 * list getters return empty lists. Views are found through a per-id cache, which onDestroyView
 * empties after cancelling any setup still pending.
 */
package com.fentador.dailyactivityreports;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.model.DesignModel;
import com.fentador.model.OrderDesignModel;
import com.fentador.stock.DesignFragment;
import com.fentador.stock.StockDesignPagerAdapter;
import com.digi.StringUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DesignTabFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, TabLayout.OnTabSelectedListener {
    /**
     * Starts empty, so onTabSelected skips reloading until setTitle supplies a text. The delayed
     * setup passes whatever value this holds when it runs.
     */
    private String title = "";
    /**
     * Position of the last selected tab; onTabSelected logs the old value before overwriting it.
     */
    private int tabPosition;
    /**
     * Filled by the delayed setup only while it is still null, and never replaced once set. Unlike
     * getSelectedFragment, it does not follow later page changes.
     */
    private DesignFragment currentFragment;
    /**
     * Null until the delayed setup creates it; every page lookup depends on it.
     */
    private StockDesignPagerAdapter pagerAdapter;
    /**
     * Kept so onDestroyView can remove the posted setup task if the view goes away before the task
     * runs.
     */
    private Handler setupHandler;

    /**
     * This accessor and the other static accessors and setters let the anonymous setup task read
     * and write this fragment's private state.
     */
    public static final StockDesignPagerAdapter getPagerAdapter(DesignTabFragment tabFragment) {
        return tabFragment.pagerAdapter;
    }

    public static final DesignFragment getCurrentFragment(DesignTabFragment tabFragment) {
        return tabFragment.currentFragment;
    }

    /**
     * Returns null before the adapter exists or when the pager view cannot be found, for example
     * once the root view is gone. Otherwise it returns whatever the adapter has cached for the
     * pager's current item.
     */
    private final DesignFragment getSelectedFragment() {
        StockDesignPagerAdapter stockDesignPagerAdapter = this.pagerAdapter;
        ViewPager viewPager = (ViewPager) findViewCached(R.id.childViewpager);
        if (stockDesignPagerAdapter == null || viewPager == null) {
            return null;
        }
        return (DesignFragment) stockDesignPagerAdapter.getCachedFragment(viewPager.getCurrentItem());
    }

    public static final String getTitle(DesignTabFragment tabFragment) {
        return tabFragment.title;
    }

    // The extras are read but their values are not used.
    private final void readIntentFlags() {
        // Each checkNotNull throws if there is no activity or no intent, so this must run while
        // the fragment is attached.
        Activity activity = getActivity();
        Intent intent = null;
        Intent intent2 = activity != null ? activity.getIntent() : null;
        Intrinsics.checkNotNull(intent2);
        intent2.getBooleanExtra("extra_is_purchase_inward", false);
        Activity activity2 = getActivity();
        Intent intent3 = activity2 != null ? activity2.getIntent() : null;
        Intrinsics.checkNotNull(intent3);
        intent3.getBooleanExtra("extra_is_ids", false);
        Activity activity3 = getActivity();
        Intent intent4 = activity3 != null ? activity3.getIntent() : null;
        Intrinsics.checkNotNull(intent4);
        intent4.getBooleanExtra("extra_smart_packing_slip", false);
        Activity activity4 = getActivity();
        if (activity4 != null) {
            intent = activity4.getIntent();
        }
        Intrinsics.checkNotNull(intent);
        intent.getBooleanExtra("extra_is_design_report", false);
        // Tab setup is started from here, so it happens only after the view exists.
        setupTabs();
    }

    /**
     * Forwards to the current page's openAddDesign; does nothing while no page is available.
     */
    public final void clearSelection() {
        DesignFragment selectedFragment;
        DesignFragment selectedFragment2 = getSelectedFragment();
        if (!(selectedFragment2 == null || (selectedFragment = selectedFragment2) == null)) {
            selectedFragment.openAddDesign();
        }
    }

    /**
     * Forwards to the current page's refreshSearch; does nothing while no page is available.
     */
    public final void selectAll() {
        DesignFragment selectedFragment;
        DesignFragment selectedFragment2 = getSelectedFragment();
        if (!(selectedFragment2 == null || (selectedFragment = selectedFragment2) == null)) {
            selectedFragment.refreshSearch();
        }
    }

    /**
     * Starts with an empty list, so callers get an empty result rather than null when no page is
     * available. A null list returned by the page makes checkNotNullExpressionValue throw.
     */
    public final ArrayList<OrderDesignModel> getSelectedDesigns() {
        ArrayList<OrderDesignModel> mSelectedDesignModels = new ArrayList<>();
        DesignFragment selectedFragment = getSelectedFragment();
        if (selectedFragment != null) {
            mSelectedDesignModels = selectedFragment.getSelectedOrderDesigns();
            Intrinsics.checkNotNullExpressionValue(mSelectedDesignModels, "fragment.onDoneClick()");
        }
        Intrinsics.checkNotNull(mSelectedDesignModels);
        return mSelectedDesignModels;
    }

    /**
     * Same shape as getSelectedDesigns: empty when no page is available, and a null list from the
     * page throws.
     */
    public final ArrayList<String> getDesignIds() {
        ArrayList<String> designIds = new ArrayList<>();
        DesignFragment selectedFragment = getSelectedFragment();
        if (selectedFragment != null) {
            designIds = selectedFragment.getSelectedDesignIds();
            Intrinsics.checkNotNullExpressionValue(designIds, "fragment.designIdsList");
        }
        return designIds;
    }

    /**
     * Forwards to the current page's ensureErrorView; reloadDesigns goes through here as well.
     */
    public final void refreshDesigns() {
        DesignFragment selectedFragment;
        DesignFragment selectedFragment2 = getSelectedFragment();
        if (!(selectedFragment2 == null || (selectedFragment = selectedFragment2) == null)) {
            selectedFragment.ensureErrorView();
        }
    }

    public final void reloadDesigns() {
        refreshDesigns();
    }

    /**
     * Forwards to the current page's clearSelection when a page is available.
     */
    public final void sendToPrint() {
        DesignFragment selectedFragment;
        DesignFragment selectedFragment2 = getSelectedFragment();
        if (!(selectedFragment2 == null || (selectedFragment = selectedFragment2) == null)) {
            selectedFragment.clearSelection();
        }
    }

    /**
     * Tab gravity 0 is TabLayout.GRAVITY_FILL and visibility 8 is View.GONE, so the container is
     * hidden before any tab exists. The rest runs later through a Handler bound to the calling
     * thread's looper.
     */
    public final void setupTabs() {
        TabLayout tabLayout = (TabLayout) findViewCached(R.id.tabLayout);
        Intrinsics.checkNotNullExpressionValue(tabLayout, "tabLayout");
        tabLayout.setTabGravity(0);
        LinearLayout linearLayout = (LinearLayout) findViewCached(R.id.lnr_tabLayout);
        Intrinsics.checkNotNullExpressionValue(linearLayout, "lnr_tabLayout");
        linearLayout.setVisibility(8);
        // Builds a single hidden "ALL" tab and its pager once the views are laid out.
        setupHandler = new Handler();
        setupHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Adds the single "ALL" tab, then hides the strip with View.GONE, so pages are
                // never picked through visible tabs.
                TabLayout tabLayout = (TabLayout) DesignTabFragment.this.findViewCached(R.id.tabLayout);
                TabLayout.Tab tab = ((TabLayout) DesignTabFragment.this.findViewCached(R.id.tabLayout)).newTab();
                tab.setText("ALL");
                tabLayout.addTab(tab);
                HorizontalScrollView scrollView = (TabLayout) DesignTabFragment.this.findViewCached(R.id.tabLayout);
                Intrinsics.checkNotNullExpressionValue(scrollView, "tabLayout");
                scrollView.setVisibility(8);
                DesignTabFragment fragment = DesignTabFragment.this;
                FragmentManager fragmentManager = fragment.getChildFragmentManager();
                TabLayout tabLayout2 = (TabLayout) DesignTabFragment.this.findViewCached(R.id.tabLayout);
                Intrinsics.checkNotNullExpressionValue(tabLayout2, "tabLayout");
                // Counted after addTab, so the adapter gets at least one page. The same count
                // becomes the offscreen limit; with N pages no page is ever more than N-1 away, so
                // every page stays alive.
                int tabCount = tabLayout2.getTabCount();
                DesignTabFragment.setPagerAdapter(fragment, new StockDesignPagerAdapter(fragmentManager, tabCount));
                ViewPager viewPager = (ViewPager) DesignTabFragment.this.findViewCached(R.id.childViewpager);
                Intrinsics.checkNotNull(viewPager);
                // The adapter is attached before setupWithViewPager, which rebuilds the strip's
                // tabs from the adapter's pages and keeps the strip and the pager in step.
                viewPager.setAdapter(DesignTabFragment.getPagerAdapter(DesignTabFragment.this));
                ViewPager viewPager2 = (ViewPager) DesignTabFragment.this.findViewCached(R.id.childViewpager);
                Intrinsics.checkNotNull(viewPager2);
                TabLayout tabLayout3 = (TabLayout) DesignTabFragment.this.findViewCached(R.id.tabLayout);
                Intrinsics.checkNotNullExpressionValue(tabLayout3, "tabLayout");
                viewPager2.setOffscreenPageLimit(tabLayout3.getTabCount());
                ((TabLayout) DesignTabFragment.this.findViewCached(R.id.tabLayout)).addOnTabSelectedListener(DesignTabFragment.this);
                ((TabLayout) DesignTabFragment.this.findViewCached(R.id.tabLayout)).setupWithViewPager((ViewPager) DesignTabFragment.this.findViewCached(R.id.childViewpager));
                // If the adapter has nothing cached at the current item, currentFragment stays
                // null and no designs are loaded.
                if (DesignTabFragment.getCurrentFragment(DesignTabFragment.this) == null) {
                    DesignTabFragment fragment2 = DesignTabFragment.this;
                    StockDesignPagerAdapter adapter = DesignTabFragment.getPagerAdapter(fragment2);
                    Intrinsics.checkNotNull(adapter);
                    ViewPager viewPager3 = (ViewPager) DesignTabFragment.this.findViewCached(R.id.childViewpager);
                    Intrinsics.checkNotNull(viewPager3);
                    DesignTabFragment.setCurrentFragment(fragment2, (DesignFragment) adapter.getCachedFragment(viewPager3.getCurrentItem()));
                }
                if (DesignTabFragment.getCurrentFragment(DesignTabFragment.this) != null) {
                    DesignFragment designFragment = DesignTabFragment.getCurrentFragment(DesignTabFragment.this);
                    Intrinsics.checkNotNull(designFragment);
                    designFragment.loadDesigns(DesignTabFragment.getTitle(DesignTabFragment.this), true, true);
                }
            }
        }, 100L);
    }

    /**
     * Forwards to the current page's showLoading when a page is available.
     */
    public final void exportExcel() {
        DesignFragment selectedFragment;
        DesignFragment selectedFragment2 = getSelectedFragment();
        if (!(selectedFragment2 == null || (selectedFragment = selectedFragment2) == null)) {
            selectedFragment.showLoading();
        }
    }

    /**
     * Forwards to the current page's resetListView when a page is available.
     */
    public final void showSummary() {
        DesignFragment selectedFragment;
        DesignFragment selectedFragment2 = getSelectedFragment();
        if (!(selectedFragment2 == null || (selectedFragment = selectedFragment2) == null)) {
            selectedFragment.resetListView();
        }
    }

    /**
     * Hands the type, which may be null, unchanged to the current page's onSortChanged.
     */
    public final void setOrderType(Integer type) {
        DesignFragment selectedFragment;
        DesignFragment selectedFragment2 = getSelectedFragment();
        if (!(selectedFragment2 == null || (selectedFragment = selectedFragment2) == null)) {
            selectedFragment.onSortChanged(type);
        }
    }

    /**
     * Forwards the flag to the current page's refreshDesigns.
     */
    public final void setSelectable(boolean selectable) {
        DesignFragment selectedFragment;
        DesignFragment selectedFragment2 = getSelectedFragment();
        if (!(selectedFragment2 == null || (selectedFragment = selectedFragment2) == null)) {
            selectedFragment.refreshDesigns(selectable);
        }
    }

    public static final void setPagerAdapter(DesignTabFragment tabFragment, StockDesignPagerAdapter stockDesignPagerAdapter) {
        tabFragment.pagerAdapter = stockDesignPagerAdapter;
    }

    /**
     * Stores the new position. Then, if StringUtils.isEmpty says the title is not empty, it
     * reloads the current page for that title.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        DesignFragment selectedFragment;
        Intrinsics.checkNotNullParameter(tab, "tab");
        Logger.logErrorTrace("tab itemType" + tabPosition);
        Logger.logErrorTrace("tab tab.position  = " + tab.getPosition());
        tabPosition = tab.getPosition();
        if (!StringUtils.isEmpty(title) && (selectedFragment = getSelectedFragment()) != null) {
            selectedFragment.loadDesigns(title, true, true);
        }
    }

    public static final void setCurrentFragment(DesignTabFragment tabFragment, DesignFragment designFragment) {
        tabFragment.currentFragment = designFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflates the report layout and binds its views to this fragment with ButterKnife.
        View view = inflater.inflate(R.layout.msq_list_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Runs here because findViewCached relies on getView(), which is set once onCreateView has
        // returned.
        readIntentFlags();
    }

    /**
     * Passes the list to the current page's addCheckedDesigns. A null list throws even when no
     * page is available.
     */
    public final void setDesignList(List<DesignModel> designList) {
        Intrinsics.checkNotNullParameter(designList, "designList");
        DesignFragment selectedFragment = getSelectedFragment();
        if (selectedFragment != null) {
            selectedFragment.addCheckedDesigns(designList);
        }
    }

    /**
     * Stores the title before searching, so the delayed setup and later tab selections use it even
     * when no page exists yet to search.
     */
    public final void setTitle(String title2) {
        Intrinsics.checkNotNullParameter(title2, "title");
        title = title2;
        DesignFragment selectedFragment = getSelectedFragment();
        if (selectedFragment != null) {
            selectedFragment.searchDesigns(title2);
        }
    }

    /**
     * Passes the tag ids and the price range unchanged to the current page's applyFilter. A null
     * tagsIds throws before the page lookup.
     */
    public final void filterDesigns(String tagsIds, double minPrice, double maxPrice, boolean consider) {
        Intrinsics.checkNotNullParameter(tagsIds, "tagsIds");
        DesignFragment selectedFragment = getSelectedFragment();
        if (selectedFragment != null) {
            selectedFragment.applyFilter(tagsIds, minPrice, maxPrice, consider);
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
    public void onRefresh() {
    }

    /**
     * Cancels the pending setup so it cannot run against a destroyed view. It then empties the
     * cache, whose entries belong to the old view and would otherwise be returned after the view
     * is re-created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (setupHandler != null) {
            setupHandler.removeCallbacksAndMessages(null);
        }
        clearCache();
    }

    /**
     * Maps a view id, autoboxed as Integer, to the view found for it. It is created on first
     * lookup and emptied by clearCache.
     */
    private HashMap viewCache;

    public void clearCache() {
        HashMap cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    // Looks up a view by id in the fragment's root view and caches it.
    public View findViewCached(int i) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view1 = (View) viewCache.get(i);
        if (view1 == null) {
            View rootView = getView();
            // With no root view this returns null without caching, so a later call retries. A null
            // from findViewById is stored, but it reads as a miss and is looked up again next
            // time.
            if (rootView == null) {
                return null;
            }
            view1 = rootView.findViewById(i);
            viewCache.put(i, view1);
        }
        return view1;
    }

}
