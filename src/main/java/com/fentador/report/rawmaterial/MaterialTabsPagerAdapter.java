/*
 * Supplies the fragments for the raw-material report tabs to a ViewPager. Each position is looked
 * up in the tabs list: the tab's title names the page, and the tab's id chooses the fragment.
 * Three ids share two fragment classes and are told apart by a "TYPE" argument. The page count is
 * passed in separately from the list, so it must not exceed tabs.size(), or the title and item
 * lookups go out of range. Created fragments are tracked by position through weak references,
 * which are added when a page is instantiated and removed when it is destroyed.
 */
package com.fentador.report.rawmaterial;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fentador.model.SettingModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MaterialTabsPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<SettingModel> tabs;
    int count;
    /**
     * Weak references let this map point at page fragments without keeping them alive after the
     * FragmentManager lets them go.
     */
    private final SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<>();

    public MaterialTabsPagerAdapter(FragmentManager fm, int count, ArrayList<SettingModel> tabs) {
        super(fm);
        this.count = count;
        this.tabs = tabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment is chosen by the tab's id, not by its position
        switch (tabs.get(position).getId()) {
            // Ids 0 and 4 both produce a MaterialPurchasedFragment, with TYPE 0 and 1
            // respectively. For example, a tab with id 4 at position 2 gets the TYPE 1 fragment.
            case 0:
                MaterialPurchasedFragment materialPurchasedFragment = new MaterialPurchasedFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("TYPE", 0);
                materialPurchasedFragment.setArguments(bundle);
                return materialPurchasedFragment;
            case 4:
                MaterialPurchasedFragment materialPurchasedFragment1 = new MaterialPurchasedFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putInt("TYPE", 1);
                materialPurchasedFragment1.setArguments(bundle1);
                return materialPurchasedFragment1;
            // Id 6 is the only id that gives BilledFragment, and it passes TYPE 2.
            case 6:
                BilledFragment billedFragment = new BilledFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putInt("TYPE", 2);
                billedFragment.setArguments(bundle2);
                return billedFragment;
            // Ids 5, 1, 2 and 3 map to fragments created without arguments.
            case 5:
                return new MaterialWiseSalesReturnedStockFragment();
            case 1:
                return new MaterialUsedFragment();
            case 2:
                return new DeliveredMaterialFragment();
            case 3:
                return new JobSlipMaterialFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass can return a fragment that the FragmentManager already holds instead of
        // calling getItem. Recording the fragment here therefore covers both newly created and
        // reused fragments.
        Fragment result = (Fragment) super.instantiateItem(container, position);
        fragmentRefs.put(position, new WeakReference<Fragment>(result));
        return result;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // The entry is dropped before the superclass detaches the fragment, so the map holds no
        // entry for a page that is being torn down.
        fragmentRefs.remove(position);
        super.destroyItem(container, position, object);
    }

}
