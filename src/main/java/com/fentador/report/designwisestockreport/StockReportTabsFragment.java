/*
 * Hosts a tab strip over a child ViewPager for stock transfers and builds one to three tabs from
 * the office settings once the view exists. onViewCreated calls setupTabs, which adds the tabs,
 * sizes the pager adapter to the tab count, links tabs and pager, and after a short delay asks the
 * current page to load its list. Views are looked up through an id-keyed cache that is cleared
 * when the view is destroyed, so lookups against a newly created view find the new views. The tab
 * listener callbacks only record the selected position.
 */
package com.fentador.report.designwisestockreport;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.stocktransfer.TransferStockFragment;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import java.util.HashMap;

public final class StockReportTabsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, TabLayout.OnTabSelectedListener {

    /**
     * Maps a view id to the view found under getView(); findCachedView creates it on first use.
     */
    private HashMap viewCache;
    /**
     * The page fragment that received the initial load; once it is set, the delayed load is not
     * repeated.
     */
    private TransferStockFragment transferFragment;
    private ReportPagerAdapter pagerAdapter;
    private int selectedTabPosition;

    /**
     * Any exception during setup is caught and logged, and whatever tabs were already added stay
     * in place.
     */
    private final void setupTabs() {
        try {
            Handler handler = new Handler();
            // The tab layout lookup returns null when the fragment has no view yet, and in that
            // case nothing is set up.
            if ((TabLayout) findCachedView(R.id.tabLayout) != null) {
                Activity activity = this.getActivity();
                if (!activity.isFinishing()) {
                    Boolean isOfficeAvailable = PrefsStore.getBoolean2("key_is_office_available", false);

                    // Received/sent tabs only make sense when offices are in use; "sent" needs more than one office
                    if (isOfficeAvailable) {
                        ((TabLayout) this.findCachedView(R.id.tabLayout)).addTab(((TabLayout) this.findCachedView(R.id.tabLayout)).newTab().setText(this.getString(R.string.stock_received_tab)));
                        // The sent tab is added whenever the office list size is not exactly one,
                        // so three offices give three tabs, while a single office gives only the
                        // received and stock-to-design tabs.
                        if (AppUtils.loadOfficeList().size() != 1) {
                            ((TabLayout) this.findCachedView(R.id.tabLayout)).addTab(((TabLayout) this.findCachedView(R.id.tabLayout)).newTab().setText(this.getString(R.string.stock_sent_tab)));
                        }
                    }

                    ((TabLayout) this.findCachedView(R.id.tabLayout)).addTab(((TabLayout) this.findCachedView(R.id.tabLayout)).newTab().setText(this.getString(R.string.stock_to_design_tab)));

                    FragmentManager fragmentManager = this.getChildFragmentManager();
                    TabLayout tabLayout = (TabLayout) this.findCachedView(R.id.tabLayout);
                    int tabCount = tabLayout.getTabCount();
                    // The pager adapter is sized from the tabs added above, so this must run after
                    // every addTab call.
                    this.pagerAdapter = new ReportPagerAdapter(fragmentManager, tabCount);
                    ViewPager viewPager = (ViewPager) this.findCachedView(R.id.childViewpager);
                    viewPager.setAdapter(this.pagerAdapter);
                    viewPager = (ViewPager) this.findCachedView(R.id.childViewpager);
                    tabLayout = (TabLayout) this.findCachedView(R.id.tabLayout);
                    // An offscreen limit equal to the tab count keeps every page alive, so
                    // switching tabs does not recreate pages or rerun their loads.
                    viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
                    HorizontalScrollView tabScrollView = (TabLayout) this.findCachedView(R.id.tabLayout);
                    tabLayout = (TabLayout) this.findCachedView(R.id.tabLayout);
                    byte visibility;
                    // 8 and 0 are View.GONE and View.VISIBLE; when only the stock-to-design tab
                    // exists the strip is hidden, since a single tab has nothing to switch.
                    if (tabLayout.getTabCount() <= 1) {
                        visibility = 8;
                    } else {
                        visibility = 0;
                    }

                    tabScrollView.setVisibility(visibility);

                    ((TabLayout) this.findCachedView(R.id.tabLayout)).addOnTabSelectedListener(this);
                    ((TabLayout) this.findCachedView(R.id.tabLayout)).setupWithViewPager((ViewPager) this.findCachedView(R.id.childViewpager));
                    // Wait for the pager to attach its current page before loading the list
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {

                            // getView() is checked because the fragment may have lost its view
                            // during the 500 ms wait; the cast expects the current page to be a
                            // TransferStockFragment.
                            if (transferFragment == null && getView() != null) {

                                transferFragment = (TransferStockFragment) pagerAdapter.getExistingFragment(((ViewPager) findCachedView(R.id.childViewpager)).getCurrentItem());
                                if (transferFragment != null) {
                                    transferFragment.loadStockList("", null, null, true);
                                }
                            }
                        }
                    }, 500L);

                }

            }
        } catch (Exception e) {
            Logger.logErrorTrace("e  = " + e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.msq_list_fragment, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setupTabs();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed view hierarchy; clearing them makes the next
        // findCachedView search the new root.
        this.clearViewCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.clearViewCache();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        Logger.logErrorTrace("tab itemType" + this.selectedTabPosition);
        Logger.logErrorTrace("tab tab.position  = " + tab.getPosition());
        // This stores the position of the tab being left, and onTabSelected then overwrites it
        // with the new tab's position.
        this.selectedTabPosition = tab.getPosition();

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        this.selectedTabPosition = tab.getPosition();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    // Looks views up once in the fragment's root and caches them by id
    public View findCachedView(int viewId) {
        // While the fragment has no view this returns null and caches nothing; an id not found
        // under the root is cached as null and is looked up again on the next call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

}
