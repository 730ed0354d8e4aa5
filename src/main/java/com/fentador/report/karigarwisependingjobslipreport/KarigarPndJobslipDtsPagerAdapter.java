/*
 * Supplies a two-tab pager whose pages are both KarigarPndJobslipDtsReportFragment instances, told
 * apart only by a TYPE argument of "0" or "1". Each fragment the pager instantiates is remembered
 * by position through a weak reference. A host can then reach the live page with getCachedFragment
 * without keeping it alive, and destroyItem drops the entry so a destroyed page is not handed out.
 */
package com.fentador.report.karigarwisependingjobslipreport;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;

public class KarigarPndJobslipDtsPagerAdapter extends FragmentPagerAdapter {


    /**
     * Position-to-fragment map, filled in instantiateItem and cleared in destroyItem; weak
     * references let a page be collected while it is still listed.
     */
    private final SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<>();
    int count;

    public KarigarPndJobslipDtsPagerAdapter(FragmentManager fragmentManager,
                                    int count) {
        super(fragmentManager);
        this.count = count;
    }

    /**
     * Indexed by position, so each title lines up with the TYPE value getItem gives that position.
     */
    private String[] titles = new String[]{"Pending", "Completed"};

    // Page title
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    // Creates the page fragment for the given position
    @Override
    public Fragment getItem(int position) {
        Bundle arg;
        switch (position) {
            case 0:
                arg = new Bundle();

                Fragment fragment = new KarigarPndJobslipDtsReportFragment();
                arg.putString("TYPE", "0");
                fragment.setArguments(arg);
                return fragment;
            case 1:
                arg = new Bundle();
                Fragment fragment2 = new KarigarPndJobslipDtsReportFragment();
                arg.putString("TYPE", "1");
                fragment2.setArguments(arg);
                return fragment2;
        }
        return null;
    }

    /**
     * Returns null when the position was never instantiated, was destroyed, or its fragment was
     * already collected.
     */
    public Fragment getCachedFragment(int position) {
        WeakReference<Fragment> ref = fragmentRefs.get(position);
        if (ref == null) {
            return null;
        }
        return ref.get();
    }

    // Page count
    @Override
    public int getCount() {
        return count;
    }

    // Instantiates a page and remembers its fragment
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment it already holds instead of calling getItem, so the
        // reference is stored here, where both cases pass.
        Fragment obj = (Fragment) super.instantiateItem(container, position);
        fragmentRefs.put(position, new WeakReference<>(obj));
        return obj;
    }

    // Destroys a page and forgets its fragment
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentRefs.remove(position);
        super.destroyItem(container, position, object);
    }
}
