/*
 * Supplies two report tabs to a view pager, designs at position 0 and materials at position 1, and
 * keeps weak references to the fragments it hands out so callers can reach a live page.
 * instantiateItem records whatever fragment the base class returns, new or restored, and
 * destroyItem drops it.
 */
package com.fentador.report.karigarstock;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;

public class KarigarStockPagerAdapter extends FragmentPagerAdapter {
    int mCount;
    private String[] mTitles = {"Designs", "Materials"};
    private final SparseArray<WeakReference<Fragment>> mFragmentRefs = new SparseArray<>();

    public KarigarStockPagerAdapter(FragmentManager fm, int count) {
        // Only the selected page's fragment is moved to the resumed state.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mCount = count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new KarigarStockDesignFragment();
            case 1:
                return new KarigarStockMaterialFragment();
        }
        return null;
    }

    /**
     * Returns the page's fragment while it is attached and not yet collected, otherwise null.
     */
    public Fragment getCachedFragment(int position) {
        WeakReference<Fragment> cachedItem = mFragmentRefs.get(position);
        return cachedItem != null ? cachedItem.get() : null;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class calls getItem only when it has no fragment for this position, so
        // recording here also catches restored fragments.
        Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
        mFragmentRefs.put(position, new WeakReference<>(createdFragment));
        return createdFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragmentRefs.remove(position);
        super.destroyItem(container, position, object);
    }
}
