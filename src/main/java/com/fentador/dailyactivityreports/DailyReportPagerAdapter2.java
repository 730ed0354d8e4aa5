/*
 * Supplies a ViewPager with six report pages, building each page's fragment on demand in getItem
 * and tagging it with its position as a "TYPE" string argument. FragmentStatePagerAdapter creates
 * and tears down the fragments. The overridden instantiateItem and destroyItem keep a
 * position-to-fragment map in step with that, so getExistingFragment can return the live page
 * without creating a new one.
 */
package com.fentador.dailyactivityreports;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.lang.ref.WeakReference;

public class DailyReportPagerAdapter2 extends FragmentStatePagerAdapter {
    /**
     * Weak references are keyed by page position, so this map never keeps a fragment alive; an
     * entry may still yield null once its fragment is collected.
     */
    private final SparseArray<WeakReference<Fragment>> fragmentRefs;

    /**
     * The page count comes from the caller; titles must have an entry for every position below it,
     * or getPageTitle throws ArrayIndexOutOfBoundsException.
     */
    int pageCount;

    private String[] titles = new String[]{"Jobslips"
            , "Sales & Delivery", "Purchase", "Package", "MSQ", "Bill"};

    public DailyReportPagerAdapter2(FragmentManager fm, int pageCount) {
        // With this behaviour only the visible page's fragment is resumed; off-screen pages stop
        // at the started state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        fragmentRefs = new SparseArray<>();
        this.pageCount = pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle;
        switch (position) {
            case 0:
                bundle = new Bundle();
                DailyReportTabsFragment dailyReportTabsFragment = new DailyReportTabsFragment();
                bundle.putString("TYPE", "0");
                dailyReportTabsFragment.setArguments(bundle);
                return dailyReportTabsFragment;
            case 1:
                bundle = new Bundle();
                SaleOrderTabFragment saleOrderTabFragment = new SaleOrderTabFragment();
                bundle.putString("TYPE", "1");
                saleOrderTabFragment.setArguments(bundle);
                return saleOrderTabFragment;
            case 2:
                bundle = new Bundle();
                MsqReportFragment msqReportFragment = new MsqReportFragment();
                bundle.putString("TYPE", "2");
                msqReportFragment.setArguments(bundle);
                return msqReportFragment;
            case 3:
                bundle = new Bundle();
                PackageDailyReportFragment purchaseOrderDailyReportFragment = new PackageDailyReportFragment();
                bundle.putString("TYPE", "3");
                purchaseOrderDailyReportFragment.setArguments(bundle);
                return purchaseOrderDailyReportFragment;
            case 4:
                bundle = new Bundle();
                ReportTabsFragment reportTabsFragment = new ReportTabsFragment();
                bundle.putString("TYPE", "4");
                reportTabsFragment.setArguments(bundle);
                return reportTabsFragment;
            case 5:
                bundle = new Bundle();
                BillingDailyReportFragment billingDailyReportFragment = new BillingDailyReportFragment();
                bundle.putString("TYPE", "5");
                billingDailyReportFragment.setArguments(bundle);
                return billingDailyReportFragment;
        }
        // Any position outside 0 to 5 falls through the switch and yields null.
        return null;
    }

    public Fragment getExistingFragment(int position) {
        WeakReference<Fragment> wr = fragmentRefs.get(position);
        if (wr != null) {
            // Null when the page was never instantiated, and also when its fragment has been
            // garbage-collected.
            return wr.get();
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns the fragment it already holds for this position or calls getItem
        // for a new one; both cases are recorded, so lookups also see fragments restored from
        // saved state.
        final Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the superclass tears the fragment down, so getExistingFragment stops
        // returning a page that is being destroyed.
        fragmentRefs.remove(position);
        super.destroyItem(container, position, object);
    }
}
