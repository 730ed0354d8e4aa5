/*
 * Supplies a view pager with two pages. Each page is a KarigarBillReportFragment whose "TYPE"
 * argument is "0" for position 0 and "1" for position 1, with titles taken from a fixed two-entry
 * array. instantiateItem keeps a weak reference to each fragment the pager hands out, and
 * destroyItem drops it, so getExistingFragment can return the live fragment for a position, or
 * null. The caller passes count, but titles and getItem cover only positions 0 and 1.
 */
package com.fentador.report.billingreport;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.lang.ref.WeakReference;

class BillReportPagerAdapter extends FragmentStatePagerAdapter {

     int count;
    private String[] titles = {"Pending","Paid"};
    /**
     * Keyed by pager position. The references are weak, so this map alone does not keep a
     * torn-down fragment from being collected.
     */
    private final SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<>();

    public BillReportPagerAdapter(FragmentManager fm, int count) {
        // With this behaviour only the page on screen reaches the resumed state, and its
        // neighbours stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.count = count;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment. For any position other than 0 or 1 it returns null.
        Fragment fragment = null;
        Bundle args = new Bundle();
        switch (position) {
            case 0:
                fragment = new KarigarBillReportFragment();
                args.putString("TYPE", "0");
                fragment.setArguments(args);
                return fragment;

            case 1:
                fragment = new KarigarBillReportFragment();
                args.putString("TYPE", "1");
                fragment.setArguments(args);
                return fragment;

        }

        return null;
    }

    public Fragment getExistingFragment(int position) {
        WeakReference<Fragment> wr = fragmentRefs.get(position);
        return wr != null ? wr.get() : null;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a fragment restored from saved state instead of one from
        // getItem, so the reference is recorded here, where both cases pass.
        Fragment f = (Fragment) super.instantiateItem(container, position);
        fragmentRefs.put(position, new WeakReference<>(f));
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropped first so getExistingFragment gives null for a page the pager has removed.
        fragmentRefs.remove(position);
        super.destroyItem(container, position, object);
    }
}
