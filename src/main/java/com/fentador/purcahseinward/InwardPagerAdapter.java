/*
 * Supplies a ViewPager with one InwardListFragment per tab, passing "0" or "1" as its "TYPE"
 * argument by position. instantiateItem and destroyItem are overridden to keep weak references to
 * the fragments currently attached, so getCachedFragment can reach a live page without keeping it
 * alive after the pager drops it.
 */
package com.fentador.purcahseinward;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import java.lang.ref.WeakReference;

/**
 * Two-tab pager. pageCount must not exceed 2, because titles and getItem() cover only positions 0 and 1.
 */
public class InwardPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * getCount returns this as is. It has package access, so classes in this package can read or
     * change it.
     */
    int pageCount;
    private String[] titles = {"Pending", "Completed"};

    /**
     * Keyed by page position. Weak references let a fragment be collected even while its entry is
     * still here.
     */
    private final SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<>();

    public InwardPagerAdapter(FragmentManager fragmentManager, int pageCount) {
        super(fragmentManager);
        this.pageCount = pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // The superclass calls this only when it holds no fragment for the position, and then
        // applies any saved state to the new fragment.
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                Fragment fragment1 = new InwardListFragment();
                bundle.putString("TYPE", "0");
                fragment1.setArguments(bundle);
                return fragment1;
            case 1:
                Fragment fragment2 = new InwardListFragment();
                bundle.putString("TYPE", "1");
                fragment2.setArguments(bundle);
                return fragment2;
            default:
                return null;
        }
    }

    /**
     * Returns null when the page was never instantiated, has been destroyed, or its fragment has
     * been collected.
     */
    public Fragment getCachedFragment(int position) {
        WeakReference<Fragment> ref = fragmentRefs.get(position);
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns the fragment it already holds or makes one through getItem.
        // Either way the cached reference is refreshed.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentRefs.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the superclass detaches the fragment, so getCachedFragment
        // stops returning it from this point.
        fragmentRefs.remove(position);
        super.destroyItem(container, position, object);
    }
}
