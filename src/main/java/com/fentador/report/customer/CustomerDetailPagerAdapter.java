/*
 * Supplies a two-tab pager of customer order lists, each tab a CustomerOrderFragment whose "TYPE"
 * argument ("0" or "1") selects its list. It also keeps weak references to the fragments the pager
 * currently holds, so callers can reach a live tab through getFragment without keeping it alive.
 */
package com.fentador.report.customer;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;

public class CustomerDetailPagerAdapter extends FragmentPagerAdapter {

    /**
     * Page count given by the caller; getItem and titles only cover positions 0 and 1.
     */
    int count;
    private String[] titles = {"Pending", "Completed"};
    /**
     * Filled in instantiateItem and cleared in destroyItem, keyed by page position.
     */
    private final SparseArray<WeakReference<Fragment>> fragmentRefs
            = new SparseArray<>();

    public CustomerDetailPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.count = NumOfTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment with its own Bundle; other positions get null.
        Fragment fragment = null;
        Bundle bundle = new Bundle();

        switch (position) {
            case 0:
                fragment = new CustomerOrderFragment();
                bundle.putString("TYPE", "0");
                fragment.setArguments(bundle);
                return fragment;
            case 1:
                fragment = new CustomerOrderFragment();
                bundle.putString("TYPE", "1");
                fragment.setArguments(bundle);
                return fragment;
            default:
                return null;
        }
    }


    @Override
    public int getCount() {
        return count;
    }

    /**
     * Returns null if the page was never instantiated, has been destroyed, or its fragment was
     * garbage collected.
     */
    public Fragment getFragment(int position) {
        WeakReference<Fragment> wr = fragmentRefs.get(position);

        if (wr != null) {
            return wr.get();
        } else {
            return null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment the FragmentManager already holds instead of
        // calling getItem, so the reference is stored here, where both paths meet.
        Fragment f = (Fragment) super.instantiateItem(container, position);
        fragmentRefs.put(position, new WeakReference<Fragment>(f));
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Drops the reference first so getFragment stops returning a fragment being torn down.
        fragmentRefs.remove(position);
        super.destroyItem(container, position, object);
    }
}
