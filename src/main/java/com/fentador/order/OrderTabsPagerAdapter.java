/*
 * Supplies the order pages for a ViewPager through a FragmentStatePagerAdapter. The page count is
 * fixed by the constructor, and the titles come from a three-entry array. In approval mode the
 * third page becomes a plain order list with its own title. instantiateItem and destroyItem keep a
 * weak reference to each page that is alive, so getCachedFragment can reach a page without
 * creating it.
 */
package com.fentador.order;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import java.lang.ref.WeakReference;

public class OrderTabsPagerAdapter extends FragmentStatePagerAdapter {

    int tabCount;
    boolean approvalMode;
    /**
     * Position to page, held weakly. An entry is added when a page is instantiated and removed
     * when it is destroyed.
     */
    private final SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<>();

    /**
     * getPageTitle indexes this array directly, so tabCount must not exceed 3.
     */
    private String[] tabTitles = new String[]{"Pending", "Completed", "Approval"};

    public OrderTabsPagerAdapter(FragmentManager fm, int tabCount, boolean approvalMode) {
        super(fm);
        this.tabCount = tabCount;
        this.approvalMode = approvalMode;
        if (approvalMode) {
            tabTitles = new String[]{"Pending", "Completed", "UnApproved"};
        }
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        Fragment fragment = null;
        // In approval mode position 2 is sent to case 3: it gets an OrderListFragment with TYPE
        // "2" and CALL_API true, instead of the nested OrderTabsFragment.
        if (approvalMode && position == 2) {
            position = 3;
        }
        switch (position) {
            case 0:
                fragment = new OrderListFragment();
                args.putString("TYPE", "0");
                args.putBoolean("CALL_API", true);
                ((OrderListFragment) fragment).setArguments(args);
                return fragment;
            case 1:
                fragment = new OrderListFragment();
                args.putString("TYPE", "1");
                // Only the second page starts with CALL_API false; pages 0 and 3 start with true.
                args.putBoolean("CALL_API", false);
                ((OrderListFragment) fragment).setArguments(args);
                return fragment;
            case 2:
                fragment = new OrderTabsFragment();
                args.putString("TYPE", "2");
                ((OrderTabsFragment) fragment).setArguments(args);
                return fragment;
            case 3:
                fragment = new OrderListFragment();
                args.putString("TYPE", "2");
                args.putBoolean("CALL_API", true);
                ((OrderListFragment) fragment).setArguments(args);
                return fragment;
        }
        // Any position that no case handles returns null.
        return null;
    }

    /**
     * Returns null if the page was never instantiated, has been destroyed, or its fragment has
     * already been collected.
     */
    public Fragment getCachedFragment(int position) {
        WeakReference<Fragment> ref = fragmentRefs.get(position);
        return ref != null ? ref.get() : null;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The fragment returned by the superclass, which may be restored from saved state rather
        // than newly created, is the one recorded.
        Fragment frag = (Fragment) super.instantiateItem(container, position);
        fragmentRefs.put(position, new WeakReference<>(frag));
        return frag;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentRefs.remove(position);
        super.destroyItem(container, position, object);
    }
}
