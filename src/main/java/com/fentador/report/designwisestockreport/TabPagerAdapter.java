/*
 * Supplies the report's pages to a ViewPager, choosing each page's fragment by the id of the
 * setting at that position and using that setting's title as the tab text. It also keeps weak
 * references to the pages the pager currently has instantiated, so other code can reach a live
 * page by position through getExistingFragment without keeping it in memory.
 */
package com.fentador.report.designwisestockreport;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fentador.model.SettingModel;
import com.fentador.report.rawmaterial.BilledFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * This is the page count returned by getCount; it is not derived from settings, so it must not
     * exceed settings.size(), or getPageTitle and getItem throw IndexOutOfBoundsException.
     */
    int count;
    private ArrayList<SettingModel> settings;
    // Pages currently instantiated by the pager, keyed by position
    private final SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<>();

    public TabPagerAdapter(FragmentManager fm, int count, ArrayList<SettingModel> settings) {
        super(fm);
        this.count = count;
        this.settings = settings;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return settings.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle extra = new Bundle();

        // The setting's id, not the position, picks the page, so reordering settings reorders the
        // tabs; an id with no matching case returns null.
        switch (settings.get(position).getId()) {

            case 1:
                fragment = new DesignWisePurchaseStockFragment();
                fragment.setArguments(extra);
                break;

            case 5:
                fragment = new DesignWisePackedStockFragment();
                extra.putString("TYPE", "3");
                fragment.setArguments(extra);
                break;

            case 4:
                // This page gets no arguments, unlike every other case.
                fragment = new DesignWiseReadyPackedStockFragment();
                break;

            case 3:
                fragment = new DesignWiseGeneratedStockFragment();
                extra.putString("TYPE", "0");
                fragment.setArguments(extra);
                break;

            case 2:
                fragment = new DesignWisePackagedStockFragment();
                extra.putString("TYPE", "2");
                fragment.setArguments(extra);
                break;

            case 0:
                fragment = new DesignWisePendingOrderFragment();
                extra.putString("TYPE", "0");
                fragment.setArguments(extra);
                break;

            case 6:
                fragment = new DesignWiseSalesReturnedStockFragment();
                fragment.setArguments(extra);
                break;

            case 7:
                fragment = new DesignWisePurchaseReturnedStockFragment();
                fragment.setArguments(extra);
                break;


            case 9:
                fragment = new BilledFragment();
                // This case stores TYPE as an int, while the other cases use strings.
                extra.putInt("TYPE", 1);
                fragment.setArguments(extra);
                break;

            case 8:
                fragment = new StockReportTabsFragment();
                fragment.setArguments(extra);
                break;
        }
        return fragment;
    }

    public Fragment getExistingFragment(int position) {
        Fragment existingFragment = null;

        // Returns null when the page was never instantiated, has been destroyed, or its fragment
        // has been garbage collected.
        WeakReference<Fragment> fragmentWeakReference = fragmentRefs.get(position);

        if (fragmentWeakReference != null) {
            existingFragment = fragmentWeakReference.get();
        }

        return existingFragment;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // FragmentPagerAdapter also runs instantiateItem when it re-attaches an existing fragment,
        // so the reference is refreshed each time a page becomes active.
        fragmentRefs.put(position, new WeakReference<>(fragment));
        return fragment;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the entry first keeps getExistingFragment from returning a page the pager has
        // released.
        fragmentRefs.remove(position);
        super.destroyItem(container, position, object);
    }
}
