/*
 * Supplies the two stock tabs, a DesignTabFragment and a MaterialFragment, to a ViewPager, and
 * reverses their order when purchaseInward is set. Each fragment is created with a TYPE argument:
 * "0" for design and "1" for material. instantiateItem records a weak reference to each fragment
 * it returns, keyed by position, and destroyItem drops it. So getFragmentAt returns the fragment
 * the pager currently holds at that position, or null.
 */
package com.fentador.stock;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fentador.dailyactivityreports.DesignTabFragment;

import java.lang.ref.WeakReference;

/**
 * stokc tabbar adapter
 */
public class StockPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * getCount returns this value. titles and getItem cover only positions 0 and 1, so count is
     * expected to be at most 2.
     */
    int count;
    boolean purchaseInward;
    private String[] titles = new String[]{"Design", "Material"};
    /**
     * Weak references keep this map from holding fragments alive after the pager's fragment
     * manager releases them.
     */
    private final SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<>();

    public StockPagerAdapter(FragmentManager fm, int count, boolean purchaseInward) {
        super(fm);
        this.count = count;
        this.purchaseInward = purchaseInward;
        // With purchaseInward, the titles follow the swapped tab order used by getItem: Material
        // first, then Design.
        if (purchaseInward) {
            titles = new String[]{"Material", "Design"};
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        if (purchaseInward) {
            switch (position) {
                case 0:
                    fragment = new MaterialFragment();
                    bundle.putString("TYPE", "1");
                    // Only the purchase-inward material tab gets this flag; in the other order the
                    // material fragment gets just TYPE.
                    bundle.putBoolean("extra_is_purchase_inward", purchaseInward);
                    fragment.setArguments(bundle);
                    return fragment;
                case 1:
                    fragment = new DesignTabFragment();
                    bundle.putString("TYPE", "0");
                    fragment.setArguments(bundle);
                    return fragment;
                default:
                    return null;
            }
        } else {
            switch (position) {
                case 0:
                    fragment = new DesignTabFragment();
                    bundle.putString("TYPE", "0");
                    fragment.setArguments(bundle);
                    return fragment;
                case 1:
                    fragment = new MaterialFragment();
                    bundle.putString("TYPE", "1");
                    fragment.setArguments(bundle);
                    return fragment;
                default:
                    return null;
            }
        }
    }

    /**
     * use to point out current fragnment
     */
    public Fragment getFragmentAt(int position) {
        WeakReference<Fragment> wr = fragmentRefs.get(position);
        if (wr != null) {
            return wr.get();
        }
        return null;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass can return a fragment restored from saved state without calling getItem.
        // That is why the reference is recorded here rather than in getItem.
        Fragment f = (Fragment) super.instantiateItem(container, position);
        fragmentRefs.put(position, new WeakReference<>(f));
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clearing the entry first means getFragmentAt returns null for this position once the
        // page is torn down.
        fragmentRefs.remove(position);
        super.destroyItem(container, position, object);
    }
}
