/*
 * Hosts a two-tab TabLayout (design and material) over a ViewPager of DailyMsqHistoryFragment
 * pages, using a day range kept as strings of millis. onViewCreated only sets the default range.
 * setupTabs is not called in this class and must be called from outside once the view exists. It
 * builds the tabs and pager 500 ms later, parses the range to longs and loads the page that was
 * found. onTabSelected only records a type of 1 or 2. onDestroyView clears both the per-id view
 * cache and pending handler posts.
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

import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Objects;

public final class ReportTabsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, TabLayout.OnTabSelectedListener {
    /**
     * setupTabs parses non-empty values with Long.parseLong, so they must be decimal longs, or a
     * NumberFormatException is thrown inside the posted runnable.
     */
    private String startDate = "";
    private String endDate = "";
    private DesignMaterialPagerAdapter pagerAdapter;

    /**
     * Starts at 0 and becomes 1 or 2 when a tab is selected. The page receives it only when
     * setupTabs runs.
     */
    private int itemType;

    /**
     * Found through getFragmentAt on the first set-up and reused by later set-ups.
     */
    @Nullable
    private DailyMsqHistoryFragment childFragment;
    private HashMap viewCache;
    // Its delayed tab set-up is dropped when the view goes, as it finds no views then.
    private final Handler handler = new Handler(android.os.Looper.getMainLooper());
    /**
     * Not reassigned in this class, so loadData always receives its initial value.
     */
    @NotNull
    private String selectedDate = "";

    /**
     * Sets offsets 0 and 1 from AppUtils.getDayStartMillis but builds no tabs.
     */
    private void setupDefaultDates() {
        startDate = String.valueOf(AppUtils.getDayStartMillis(0));
        endDate = String.valueOf(AppUtils.getDayStartMillis(1));
    }

    /**
     * Position 0 maps to type 1 and any other position to type 2, so the material tab at position
     * 1 gives 2. No page is reloaded here.
     */
    @Override
    public void onTabSelected(@NotNull TabLayout.Tab tab) {
        Logger.logErrorTrace("tab itemType" + itemType);
        Logger.logErrorTrace("tab tab.position  = " + tab.getPosition());
        if (tab.getPosition() == 0) {
            itemType = 1;
        } else {
            itemType = 2;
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
                TabLayout.Tab designTab = ((TabLayout) findViewCached(R.id.tabLayout)).newTab();
                designTab.setText(ReportTabsFragment.this.getString(R.string.design));
                ((TabLayout) findViewCached(R.id.tabLayout)).addTab(designTab);
                TabLayout.Tab materialTab = ((TabLayout) findViewCached(R.id.tabLayout)).newTab();
                materialTab.setText(ReportTabsFragment.this.getString(R.string.material_hdr));
                ((TabLayout) findViewCached(R.id.tabLayout)).addTab(materialTab);
                FragmentManager fragmentManager = getChildFragmentManager();
                // Both tabs are added first, so one call passes a count of 2. Each further call
                // adds two more tabs.
                ReportTabsFragment.this.pagerAdapter = new DesignMaterialPagerAdapter(fragmentManager, ((TabLayout) findViewCached(R.id.tabLayout)).getTabCount());
                DesignMaterialPagerAdapter adapter = pagerAdapter;
                // An empty string falls back to AppUtils.getDayStartMillis, and anything else goes
                // through Long.parseLong; for example, "86400000" gives 86400000L.
                adapter.setStartDate(!StringUtils.isEmpty(startDate) ? Long.parseLong(startDate) : AppUtils.getDayStartMillis(0));
                adapter = pagerAdapter;
                adapter.setEndDate(!StringUtils.isEmpty(endDate) ? Long.parseLong(endDate) : AppUtils.getDayStartMillis(1));

                ViewPager viewPager = (ViewPager) findViewCached(R.id.childViewpager);
                viewPager.setAdapter(pagerAdapter);
                viewPager = (ViewPager) findViewCached(R.id.childViewpager);
                // An off-screen limit equal to the tab count keeps every page alive alongside the
                // current one.
                viewPager.setOffscreenPageLimit(((TabLayout) findViewCached(R.id.tabLayout)).getTabCount());

                ((TabLayout) findViewCached(R.id.tabLayout)).addOnTabSelectedListener(ReportTabsFragment.this);
                ((TabLayout) findViewCached(R.id.tabLayout)).setupWithViewPager((ViewPager) findViewCached(R.id.childViewpager));
                if (childFragment == null) {
                    ViewPager currentPager = (ViewPager) findViewCached(R.id.childViewpager);
                    // The page at the pager's current item is looked up once and cached for later
                    // calls.
                    childFragment = (DailyMsqHistoryFragment) pagerAdapter.getFragmentAt(currentPager.getCurrentItem());
                }

                // getFragmentAt must have returned a page, because childFragment is used below
                // without a null check.
                DailyMsqHistoryFragment fragment = childFragment;
                fragment.setItemType(itemType);
                Logger.logErrorTrace("selectDate = " + startDate);
                Logger.logErrorTrace("endDate = " + endDate);
                fragment = childFragment;
                // The dates are parsed again in the same way as for the adapter, so the page and
                // the adapter get the same longs.
                fragment.setStartDate(!StringUtils.isEmpty(startDate) ? Long.parseLong(startDate) : AppUtils.getDayStartMillis(0));
                fragment = childFragment;
                fragment.setEndDate(!StringUtils.isEmpty(endDate) ? Long.parseLong(endDate) : AppUtils.getDayStartMillis(1));
                fragment = childFragment;
                // Loads with the stored search date, null bounds and true.
                fragment.loadData(selectedDate,null,null,true);
            }
        }), 500L);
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
        setupDefaultDates();
    }

    /**
     * Returns true when either argument differs from the stored range, compared ignoring case.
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
     * A null token removes every callback posted on this handler, and clearing the cache stops old
     * views from being reused.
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
     * Checks the cache, then getView(), and returns null without caching while there is no view.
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
