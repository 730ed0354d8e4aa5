/*
 * Hosts the lock settings as tabbed pages: a data lock page always, preceded by an organisation
 * lock page when the stored role id is 5. onCreate loads the layout, then setupViewPager builds
 * the tabs, the pager adapter and one shared save button. onTabSelected records the chosen
 * position and switches the save button and help icon to suit that page. The save button hands the
 * click to the fragment the adapter holds for the current page, and finishAfterDelay closes the
 * screen with an OK result one second later.
 */
package com.fentador.newdashboard.lock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.fentador.BaseToolbarActivity;
import com.fentador.R;
import com.fentador.utils.AppUtils;
import com.fentador.utils.PrefsStore;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

public final class LockActivity extends BaseToolbarActivity implements TabLayout.OnTabSelectedListener {
    /**
     * Lazily created map from view id to looked-up view, used by _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;
    private LockPagerAdapter pagerAdapter;
    /**
     * Last position reported by onTabSelected; stays 0 until a tab is selected.
     */
    private int selectedTabPosition;
    /**
     * Filled by setupTabs in the same order as the tabs, so its size is the page count, 1 or 2.
     */
    private ArrayList<String> tabTitles = new ArrayList();

    @Override
    public void onLeftMenuClick() {
        super.onLeftMenuClick();
        // Leaves the screen as the back button does, after the base class handles the toolbar
        // click.
        onBackPressed();
    }

    public final void setSaveButtonVisible(boolean z) {
        Button button = (Button) _$_findCachedViewById(R.id.btn_add);
        Intrinsics.checkNotNullExpressionValue(button, "btn_add");
        // GONE rather than INVISIBLE, so the button also gives up its layout space.
        button.setVisibility(z ? View.VISIBLE : View.GONE);
    }

    public final ArrayList<String> getTabTitles() {
        return this.tabTitles;
    }

    private final void setupViewPager() {
        Button button = (Button) _$_findCachedViewById(R.id.btn_add);
        Intrinsics.checkNotNullExpressionValue(button, "btn_add");
        button.setText(getString(R.string.save));
        // setupTabs runs here as the constructor argument, so the tabs and tabTitles already exist
        // when the titles are handed to the adapter below.
        this.pagerAdapter = new LockPagerAdapter(getSupportFragmentManager(), setupTabs());
        LockPagerAdapter lockPagerAdapter = this.pagerAdapter;
        Intrinsics.checkNotNull(lockPagerAdapter);
        lockPagerAdapter.setTabTitles(this.tabTitles);
        ViewPager viewPager = (ViewPager) _$_findCachedViewById(R.id.viewpager);
        Intrinsics.checkNotNull(viewPager);
        viewPager.setAdapter(this.pagerAdapter);
        ViewPager viewPager2 = (ViewPager) _$_findCachedViewById(R.id.viewpager);
        Intrinsics.checkNotNull(viewPager2);
        TabLayout tabLayout = (TabLayout) _$_findCachedViewById(R.id.tabLayout);
        Intrinsics.checkNotNullExpressionValue(tabLayout, "tabLayout");
        // With at most two pages, a limit equal to the tab count keeps every page's fragment
        // alive, so the one the save button looks up isn't dropped when the user switches tabs.
        viewPager2.setOffscreenPageLimit(tabLayout.getTabCount());
        TabLayout tabLayout2 = (TabLayout) _$_findCachedViewById(R.id.tabLayout);
        Intrinsics.checkNotNull(tabLayout2);
        // Registered before the pager is linked, so tab changes made by the pager also reach
        // onTabSelected.
        tabLayout2.addOnTabSelectedListener(this);
        TabLayout tabLayout3 = (TabLayout) _$_findCachedViewById(R.id.tabLayout);
        Intrinsics.checkNotNull(tabLayout3);
        tabLayout3.setupWithViewPager((ViewPager) _$_findCachedViewById(R.id.viewpager));
        ((Button) _$_findCachedViewById(R.id.btn_add)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // With two tabs, page 0 is the organisation lock and page 1 the data lock
                if (getTabTitles().size() > 1) {
                    // The fragment type is chosen by the recorded tab position, while the fragment
                    // itself comes from the pager's current page.
                    if (selectedTabPosition == 0) {
                        LockPagerAdapter adapter = pagerAdapter;
                        Intrinsics.checkNotNull(adapter);
                        ViewPager viewPager = (ViewPager) _$_findCachedViewById(R.id.viewpager);
                        Intrinsics.checkNotNullExpressionValue(viewPager, "viewpager");
                        LockScreenFragment fragment = (LockScreenFragment) adapter.getCachedFragment(viewPager.getCurrentItem());
                        // A page whose fragment the adapter doesn't hold makes the click do
                        // nothing.
                        if (fragment != null) {
                            fragment.onSaveClick();
                        }
                    } else if (selectedTabPosition == 1) {
                        LockPagerAdapter adapter = pagerAdapter;
                        Intrinsics.checkNotNull(adapter);
                        ViewPager viewPager = (ViewPager) _$_findCachedViewById(R.id.viewpager);
                        Intrinsics.checkNotNullExpressionValue(viewPager, "viewpager");
                        LockDataFragment fragment = (LockDataFragment) adapter.getCachedFragment(viewPager.getCurrentItem());
                        if (fragment != null) {
                            fragment.onSaveClick();
                        }
                    }
                } else {
                    // With one tab the only page is the data lock, so the recorded position isn't
                    // consulted.
                    LockPagerAdapter adapter = pagerAdapter;
                    Intrinsics.checkNotNull(adapter);
                    ViewPager viewPager = (ViewPager) _$_findCachedViewById(R.id.viewpager);
                    Intrinsics.checkNotNullExpressionValue(viewPager, "viewpager");
                    LockDataFragment fragment = (LockDataFragment) adapter.getCachedFragment(viewPager.getCurrentItem());
                    if (fragment != null) {
                        fragment.onSaveClick();
                    }
                }
            }
        });
    }

    public final void showHintPopup() {
        // The empty text is given for the second button, and DismissClickListener closes the
        // dialog when OK is pressed.
        AppUtils.showAlertDialog(this, getString(R.string.data_lock_title), getString(R.string.hint_popup), getString(R.string.ok), "", DismissClickListener.INSTANCE, false, true);
    }

    @Override
    protected void onActivityResult(int i2, int i3, Intent intent) {
        super.onActivityResult(i2, i3, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before ButterKnife binding and setupViewPager, since both look up views in
        // this layout.
        setContentView((int) R.layout.activity_jobslip_list);
        ButterKnife.bind(this);
        bindViews();
        setTitleText(getString(R.string.lock));
        setBackArrowIcon();
        setupViewPager();
        setShareVisible(false);
        collapseRightMenu();
        // The help icon starts collapsed; onTabSelected shows it only for the data lock page of a
        // two-tab screen.
        setRightMenuIcon(R.drawable.ic_help);
    }

    @Override
    public void onRightMenuClick(View view) {
        showHintPopup();
    }

    public final void finishAfterDelay(final int i2) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Only the value 1 shows the saved notice; any other value still closes the
                // screen.
                if (i2 == 1) {
                    AppUtils.notifySaved(LockActivity.this);
                }
                // -1 is Activity.RESULT_OK, returned to the screen that started this one.
                LockActivity.this.setResult(-1);
                LockActivity.this.finish();
            }
        }, 1000);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
        this.selectedTabPosition = tab.getPosition();
        // Page 1 exists only with two tabs, so this branch covers the organisation lock page and
        // the single-page case. There the save button follows the cached fragment's
        // getLockEnabled, and stays as it was when the fragment is absent.
        if (this.tabTitles.size() <= 1 || ((ViewPager) _$_findCachedViewById(R.id.viewpager)).getCurrentItem() != 1) {
            collapseRightMenu();
            LockPagerAdapter lockPagerAdapter = this.pagerAdapter;
            Intrinsics.checkNotNull(lockPagerAdapter);
            LockScreenFragment cachedFragment = (LockScreenFragment) lockPagerAdapter.getCachedFragment(((ViewPager) _$_findCachedViewById(R.id.viewpager)).getCurrentItem());
            if (cachedFragment != null) {
                setSaveButtonVisible(cachedFragment.getLockEnabled());
            }
            return;
        }
        // The data lock page of a two-tab screen always shows the save button and the help icon.
        setSaveButtonVisible(true);
        showRightMenu();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
    }

    private final int setupTabs() {
        // Role 5 also gets the organisation lock tab
        if (PrefsStore.getIntOrZero("key_role_id") == 5) {
            TabLayout tabLayout = (TabLayout) _$_findCachedViewById(R.id.tabLayout);
            TabLayout.Tab orgTab = ((TabLayout) _$_findCachedViewById(R.id.tabLayout)).newTab();
            orgTab.setText((CharSequence) getString(R.string.org_lock_title));
            tabLayout.addTab(orgTab);
            this.tabTitles.add(getString(R.string.org_lock_title));
        }
        TabLayout tabLayout2 = (TabLayout) _$_findCachedViewById(R.id.tabLayout);
        TabLayout.Tab dataTab = ((TabLayout) _$_findCachedViewById(R.id.tabLayout)).newTab();
        dataTab.setText((CharSequence) getString(R.string.data_lock_title));
        tabLayout2.addTab(dataTab);
        this.tabTitles.add(getString(R.string.data_lock_title));
        TabLayout tabLayout3 = (TabLayout) _$_findCachedViewById(R.id.tabLayout);
        Intrinsics.checkNotNullExpressionValue(tabLayout3, "tabLayout");
        // A lone tab has nothing to switch to, so the strip is hidden; for example role 5 gives 2
        // tabs and a visible strip, any other role gives 1 and a hidden one.
        tabLayout3.setVisibility(this.tabTitles.size() > 1 ? View.VISIBLE : View.GONE);
        TabLayout tabLayout4 = (TabLayout) _$_findCachedViewById(R.id.tabLayout);
        Intrinsics.checkNotNullExpressionValue(tabLayout4, "tabLayout");
        // This count becomes the adapter's page count.
        return tabLayout4.getTabCount();
    }

    public View _$_findCachedViewById(int i2) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i2));
        // A null result is stored in the map but reads back as null, so a missing view is looked
        // up again with findViewById on every call.
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i2);
        this._$_findViewCache.put(Integer.valueOf(i2), findViewById);
        return findViewById;
    }
}
