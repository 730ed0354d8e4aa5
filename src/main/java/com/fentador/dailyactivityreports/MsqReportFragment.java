/*
 * Hosts a nested tab strip and ViewPager of purchase-order report pages and keeps the date range,
 * report type and supplier flag in step with the visible page. Once the view exists, onViewCreated
 * sets the default range. loadReports then posts a 500 ms task that adds three tabs, builds the
 * PurchaseOrderDailyPagerAdapter, links pager and tabs, and asks the current page to load. Later
 * tab selections store the tab position as the report type and, once currentTab is set, push the
 * fields to the current page through updateChildFragment.
 */
package com.fentador.dailyactivityreports;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.digi.StringUtils;
import com.google.android.material.tabs.TabLayout;
import com.fentador.R;
import com.fentador.logging.Logger;
import com.fentador.utils.AppUtils;

import kotlin.text.StringsKt;
import java.util.HashMap;

public final class MsqReportFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, TabLayout.OnTabSelectedListener {
    /**
     * Start and end of the range as strings, set by loadReports and read by isDateChanged and
     * updateChildFragment.
     */
    private String selectedDate = "";
    private PurchaseOrderDailyPagerAdapter pagerAdapter;
    private String endDate = "";
    /**
     * Set only by updateChildFragment from its search text; while it is empty, tab selections do
     * not reload the current page.
     */
    private String currentTab = "";
    private int itemType;

    /**
     * Taken from the pager's current page on the first delayed set-up, then reused by later
     * set-ups and by refreshFragment.
     */
    private PurchaseOrderDailyReportFragment purchaseOrderFragment;
    private boolean flagEnabled;
    /**
     * Raw map from view id to the View found for it, filled lazily by getChildView.
     */
    private HashMap viewCache;
    // Its delayed tab set-up is dropped when the view goes, as it finds no views then.
    private final Handler handler = new Handler(android.os.Looper.getMainLooper());

    public MsqReportFragment() {
        super();
    }

    private void setDefaultDates() {
        // The range runs from getDayStartMillis(0) to getDayStartMillis(1); loadReports stores
        // both again.
        selectedDate = String.valueOf(AppUtils.getDayStartMillis(0));

        endDate = String.valueOf(AppUtils.getDayStartMillis(1));
        loadReports(selectedDate, endDate);
    }

    public int getItemType() {
        return itemType;
    }

    public boolean getFlagEnabled() {
        return flagEnabled;
    }

    public void refreshFragment() {
        // Does nothing until the delayed set-up has cached a page fragment.
        if (purchaseOrderFragment != null) {
            purchaseOrderFragment.showLoading();
        }
    }

    public void setFlagEnabled(boolean flagEnabled) {
        this.flagEnabled = flagEnabled;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Logger.logErrorTrace("tab itemType" + itemType);

        Logger.logErrorTrace("tab tab.position  = " + tab.getPosition());
        // The tab position becomes the report type passed to pages, so tab 0 gives type 0.
        itemType = tab.getPosition();


        if (!StringUtils.isEmpty(currentTab)) {
            // Passes null bounds and isHistory true, reloading with the stored dates.
            updateChildFragment(currentTab, null, null, true);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so getView is set and loadReports can find the tab strip.
        setDefaultDates();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msq_list_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public boolean isDateChanged(String selectedDate, String endDate) {
        // Both comparisons ignore case; the result is false only when start and end both match the
        // stored ones, e.g. "100" and "200" against stored "100" and "200".
        if (StringsKt.equals(selectedDate, this.selectedDate, true) &&
                StringsKt.equals(endDate, this.endDate, true)) {
            return false;

        } else {
            return true;
        }
    }

    public void updateChildFragment(final String searchText, Long from, Long to, boolean isHistory) {
        // Stored before the adapter check, so the text is kept even when no pager exists yet, and
        // later tab selections reuse it.
        this.currentTab = searchText;
        if (pagerAdapter != null) {
            pagerAdapter.setStartDate(selectedDate);
            pagerAdapter.setEndDate(endDate);
            // Only the page currently shown receives the new type, dates, supplier flag and search
            // text.
            PurchaseOrderDailyReportFragment fragment = (PurchaseOrderDailyReportFragment) pagerAdapter.getFragment(((ViewPager) getChildView(R.id.childViewpager)).getCurrentItem());
            if (fragment != null) {
                fragment.reportType = itemType;
                fragment.startDate = selectedDate;
                fragment.setSupplierView(flagEnabled);
                fragment.endDate = endDate;
                fragment.searchText = searchText;
                fragment.loadReport(currentTab, from, to, isHistory);
            }
        }
    }


    public void loadReports(String selectedDate, String endDate) {
        // Skip only when the activity is both destroyed and finishing
        if (getActivity() != null && (!getActivity().isDestroyed() || !getActivity().isFinishing())) {

            // Returns before storing the dates when the view or tab strip cannot be found.
            if (getChildView(R.id.tabLayout) == null) {
                return;
            }
            try {
                this.selectedDate = selectedDate;
                this.endDate = endDate;
                // Runs 500 ms later on the main thread unless the view goes. An exception inside
                // run() is not caught by this try, which covers only storing the dates and
                // posting.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((TabLayout) getChildView(R.id.tabLayout)).addTab(((TabLayout) getChildView(R.id.tabLayout)).newTab().setText("orders"));
                        ((TabLayout) getChildView(R.id.tabLayout)).addTab(((TabLayout) getChildView(R.id.tabLayout)).newTab().setText("inwards"));
                        ((TabLayout) getChildView(R.id.tabLayout)).addTab(((TabLayout) getChildView(R.id.tabLayout)).newTab().setText(getString(R.string.return_title)));
                        pagerAdapter = new PurchaseOrderDailyPagerAdapter(getChildFragmentManager(), ((TabLayout) getChildView(R.id.tabLayout)).getTabCount());
                        // The adapter gets the parameters, with the default range as fallback when
                        // they are empty, whereas the page fragment below gets the stored fields.
                        pagerAdapter.setStartDate(!StringUtils.isEmpty(selectedDate) ? selectedDate : String.valueOf(AppUtils.getDayStartMillis(0)));
                        pagerAdapter.setEndDate(!StringUtils.isEmpty(endDate) ? endDate : String.valueOf(AppUtils.getDayStartMillis(1)));
                        pagerAdapter.setSupplierView(flagEnabled);
                        ((ViewPager) getChildView(R.id.childViewpager)).setAdapter(pagerAdapter);

                        ((ViewPager) getChildView(R.id.childViewpager)).setOffscreenPageLimit(((TabLayout) getChildView(R.id.tabLayout)).getTabCount());
                        ((TabLayout) getChildView(R.id.tabLayout)).addOnTabSelectedListener(MsqReportFragment.this);
                        ((TabLayout) getChildView(R.id.tabLayout)).setupWithViewPager((ViewPager) getChildView(R.id.childViewpager));
                        if (purchaseOrderFragment == null) {
                            purchaseOrderFragment = (PurchaseOrderDailyReportFragment) pagerAdapter.getFragment(((ViewPager) getChildView(R.id.childViewpager)).getCurrentItem());
                        }

                        purchaseOrderFragment.reportType = getItemType();
                        purchaseOrderFragment.startDate = MsqReportFragment.this.selectedDate;
                        purchaseOrderFragment.endDate = MsqReportFragment.this.endDate;
                        purchaseOrderFragment.setSupplierView(flagEnabled);
                        purchaseOrderFragment.loadReport(currentTab, null, null, true);
                    }
                }, 500);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public View getChildView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // A cached null counts as a miss, so an id not found earlier is looked up again.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View v = getView();

            if (v == null) {
                // Nothing is cached while there is no view, so a call made after the view exists
                // still finds it.
                return null;
            }

            view = v.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        // The cached views belong to the destroyed hierarchy; without clearing, a recreated view
        // would be served those stale views.
        clearViewCache();
    }

    public void clearViewCache() {
        if (this.viewCache != null)
            viewCache.clear();
    }

}
