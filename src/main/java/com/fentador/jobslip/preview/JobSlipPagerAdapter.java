package com.fentador.jobslip.preview;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;

/**
 * Pager Adapter class to register Job slip pending and Completed fragment
 */

public class JobSlipPagerAdapter extends FragmentPagerAdapter {

    // SPARSE ARRAY FOR GETTING CACHED VERSION OF FRAGMENT
    private final SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<>();
    // PAGER COUNT
    int pageCount = 0;
    // PAGER TITLES
    private String[] titles = {
            "Pending",
            "Completed"
    };

    /**
     * pageCount must not exceed 2, because titles has two entries and getItem returns null past
     * position 1.
     */
    public JobSlipPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    // PAGER TITLE
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    // GET PAGER ITEMS [FRAGMENTS]
    @Override
    public Fragment getItem(int position) {
        Bundle bundle;
        switch (position) {
            case 0:
                JobSlipListFragment jobSlipListFragment = new JobSlipListFragment();
                bundle = new Bundle();
                // TYPE "0" is the pending list and "1" below is the completed list, matching the
                // order of titles.
                bundle.putString("TYPE", "0");
                jobSlipListFragment.setArguments(bundle);
                return jobSlipListFragment;

            case 1:
                JobSlipListFragment jobSlipListCompletedFragment = new JobSlipListFragment();
                bundle = new Bundle();
                bundle.putString("TYPE", "1");
                jobSlipListCompletedFragment.setArguments(bundle);
                return jobSlipListCompletedFragment;
        }
        return null;
    }

    // GET CACHED FRAGMENT
    public Fragment getCachedFragment(int position) {
        // Returns null when the page was never instantiated, has been destroyed, or its fragment
        // has since been collected.
        WeakReference<Fragment> ref = fragmentRefs.get(position);
        if (ref != null) return ref.get();
        return null;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    // THIS IS ONLY NEEDED TO SAVE A FRAGMENT INSTANCES FOR LATER USE
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = (Fragment) super.instantiateItem(container, position);
        // Weak references let the cache hold fragments without keeping them alive once the pager
        // drops them.
        fragmentRefs.put(position, new WeakReference<>(f));
        return f;
    }

    // RELEASE REFERENCE OF CACHED ITEMS
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentRefs.remove(position);
        super.destroyItem(container, position, object);
    }

}
