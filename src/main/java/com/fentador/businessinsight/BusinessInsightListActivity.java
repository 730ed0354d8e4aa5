/*
 * Hosts the business insight screen: a tab strip tied to a view pager whose page count comes from
 * the tabs added at startup. onCreate binds the views and then calls setupViewPager, which builds
 * the tabs, the adapter and the tab listener in that order. Selecting the second tab asks its
 * cached fragment to reload when empty. Selecting the third tab opens the graph screen for a
 * result, and a successful return moves the pager back to the first page. View lookups go through
 * a per-activity cache.
 */
package com.fentador.businessinsight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.digi.Button;
import com.google.android.material.tabs.TabLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.R;
import com.fentador.businessinsight.graph.BusinessInsightGraphActivity;
import com.fentador.businessinsight.showme.BusinessInsightShowMeFragment;
import com.fentador.utils.AppUtils;

import kotlin.jvm.internal.Intrinsics;
import java.util.HashMap;

public final class BusinessInsightListActivity extends BaseToolbarActivity implements TabLayout.OnTabSelectedListener {

    /**
     * Read from the extra_type intent extra in setupViewPager; it is -1 when the extra is absent.
     */
    private Integer itemType = -1;
    private BusinessInsightPagerAdapter pagerAdapter;

    @Override
    public void onBackArrowClick() {
        super.onBackArrowClick();
        // Sends the toolbar arrow down the same path as the system back key.
        onBackPressed();
    }

    /**
     * Always adds the report tab. The show-me and graph tabs are added only with the
     * businessInsights can_view permission, so the returned count is 1 or 3, and that count sizes
     * the pager adapter.
     */
    private int addTabs() {
        ((TabLayout) findCachedView(R.id.tabLayout)).addTab(((TabLayout) findCachedView(R.id.tabLayout)).newTab().setText(getString(R.string.report)));

        if (AppUtils.hasPermission("businessInsights", "can_view")) {
            ((TabLayout) findCachedView(R.id.tabLayout)).addTab(((TabLayout) findCachedView(R.id.tabLayout)).newTab().setText(getString(R.string.show_me_title)));
            ((TabLayout) findCachedView(R.id.tabLayout)).addTab(((TabLayout) findCachedView(R.id.tabLayout)).newTab().setText(getString(R.string.graph)));
        }

        TabLayout tabLayout = (TabLayout) findCachedView(R.id.tabLayout);
        return tabLayout.getTabCount();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 matches the one used to start the graph screen in onTabSelected. Any
            // other request or result code leaves the pager where it is.
            if (requestCode == 1) {
                ((ViewPager) findCachedView(R.id.viewpager)).postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        ViewPager viewPager = (ViewPager) findCachedView(R.id.viewpager);
                        Intrinsics.checkNotNullExpressionValue(viewPager, "viewpager");
                        // Runs 50 ms later and moves off the graph page, so the graph tab can be
                        // selected again to reopen that screen.
                        viewPager.setCurrentItem(0);
                    }
                }, 50);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobslip_list);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.bussiness_insight_title));
        setBackArrowIcon();
        setupViewPager();
        hideRightMenu();
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        ViewPager viewPager = (ViewPager) findCachedView(R.id.viewpager);
        Intrinsics.checkNotNullExpressionValue(viewPager, "viewpager");
        // Index 1 is the show-me page, which exists only when addTabs added all three tabs.
        if (viewPager.getCurrentItem() == 1) {
            // getCachedFragment can return null, hence the check. The offscreen limit set in
            // setupViewPager keeps every page retained.
            BusinessInsightShowMeFragment fragment = (BusinessInsightShowMeFragment) pagerAdapter.getCachedFragment(((ViewPager) findCachedView(R.id.viewpager)).getCurrentItem());
            if (fragment != null) {
                fragment.reloadIfEmpty();
            }
        } else {
            viewPager = (ViewPager) findCachedView(R.id.viewpager);
            Intrinsics.checkNotNullExpressionValue(viewPager, "viewpager");
            // Index 2 starts the graph screen after a 100 ms delay with request code 1, the code
            // onActivityResult checks.
            if (viewPager.getCurrentItem() == 2) {
                Intent graphIntent = new Intent(this, BusinessInsightGraphActivity.class);
                ((ViewPager) findCachedView(R.id.viewpager)).postDelayed((Runnable) (new Runnable() {
                    @Override
                    public final void run() {
                        startActivityForResult(graphIntent, 1);
                    }
                }), 100);
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
    }

    private void setupViewPager() {
        itemType = getIntent().getIntExtra("extra_type", -1);

        ((Button) findCachedView(R.id.btn_add)).setVisibility(View.GONE);


        // addTabs must run before this line, because the adapter is built with its tab count.
        pagerAdapter = new BusinessInsightPagerAdapter(this.getSupportFragmentManager(), addTabs());
        ((ViewPager) findCachedView(R.id.viewpager)).setAdapter(pagerAdapter);

        ViewPager viewPager = (ViewPager) findCachedView(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findCachedView(R.id.tabLayout);
        Intrinsics.checkNotNullExpressionValue(tabLayout, "tabLayout");
        // The limit equals the tab count, so no page is destroyed while switching tabs.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());

        ((TabLayout) findCachedView(R.id.tabLayout)).addOnTabSelectedListener(this);

        ((TabLayout) findCachedView(R.id.tabLayout)).setupWithViewPager((ViewPager) findCachedView(R.id.viewpager));

        // Gravity 0 is TabLayout's fill gravity and mode 1 is its fixed mode, so the tabs share
        // the strip width without scrolling.
        tabLayout = (TabLayout) findCachedView(R.id.tabLayout);
        Intrinsics.checkNotNullExpressionValue(tabLayout, "tabLayout");
        tabLayout.setTabGravity(0);

        ((TabLayout) findCachedView(R.id.tabLayout)).setTabMode(1);


    }

    /**
     * Maps view ids to views that have already been looked up, and lives as long as the activity.
     */
    private HashMap viewCache;

    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }

        // A lookup that finds nothing stores null, so that id is searched again on the next call.
        View result = (View) viewCache.get(id);
        if (result == null) {
            result = findViewById(id);
            viewCache.put(id, result);
        }

        return result;
    }

}
