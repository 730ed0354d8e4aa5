/*
 * Supplies the two purchase order tabs, each a PurchaseOrderListFragment whose TYPE argument tells
 * it which list to show. It also tracks the fragments currently alive so callers can reach them.
 */
package com.fentador.purchaseorder;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import java.lang.ref.WeakReference;

public class PurchaseOrderPagerAdapter extends FragmentStatePagerAdapter {

    private String[] titles = {"Pending", "Completed"};
    /**
     * Set by the caller and should not exceed 2, since titles and getItem cover only positions 0
     * and 1.
     */
    int pageCount;
    // Weak references to the fragments currently instantiated, by position
    private final SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<>();

    public PurchaseOrderPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.pageCount = count;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f;
        Bundle bundle = new Bundle();
        // Position 0, titled Pending, gets TYPE "0"; position 1, titled Completed, gets "1"; any
        // other position returns null.
        switch (position) {
            case 0:

                f = new PurchaseOrderListFragment();
                bundle.putString("TYPE", "0");
                f.setArguments(bundle);
                return f;
            case 1:

                f = new PurchaseOrderListFragment();
                bundle.putString("TYPE", "1");
                f.setArguments(bundle);
                return f;

        }

        return null;
    }

    /**
     * Returns null when the page is not instantiated or its fragment has been garbage-collected,
     * so callers must check the result.
     */
    public Fragment getCachedFragment(int position) {
        WeakReference<Fragment> ref = fragmentRefs.get(position);
        return (ref == null) ? null : ref.get();
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Holding the reference weakly means the map never keeps a fragment alive after the pager
        // releases it. super.instantiateItem may hand back a fragment that already exists, and
        // that one is recorded too.
        fragmentRefs.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentRefs.remove(position);
        super.destroyItem(container, position, object);
    }
}
