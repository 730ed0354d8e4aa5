/*
 * Supplies the dashboard ViewPager's pages and titles. The titles array sets how many pages exist,
 * and getItem maps each position to a new fragment. instantiateItem and destroyItem keep a weak
 * map from position to the live fragment, so getFragment can return the page that is made now. The
 * superclass decides when pages are created and destroyed; this class only records them.
 */
package com.fentador;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fentador.connection.YourStoreFragment;
import com.fentador.connection.list.ConnectionListFragment;
import com.fentador.dashboard.DashboardFragment;
import com.fentador.newdashboard.fragment.designcatalog.DesignCatalogueFragment;
import com.fentador.newdashboard.fragment.teammember.TeamMemberFragment;

import java.lang.ref.WeakReference;

/**
 * The dashboard's bottom tabs, in order: dashboard, design catalogue, store, connections and team
 * (titled "Report" without a premium plan). Keeps the pages the pager has made so the dashboard can
 * reach the one on screen.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;
    private final String[] titles;
    /**
     * Weak references, so this map never keeps a fragment alive after the fragment manager drops
     * it; getFragment then yields null.
     */
    private final SparseArray<WeakReference<Fragment>> pages = new SparseArray<>();

    public TabPagerAdapter(Context context, FragmentManager fm, String[] titles) {
        // Only the page on screen is moved to resumed; its neighbours stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        // A null array is treated as no titles, which gives zero pages.
        this.titles = titles == null ? new String[0] : titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new DashboardFragment();
            case 1:
                return new DesignCatalogueFragment();
            case 2:
                return new YourStoreFragment();
            case 3:
                return new ConnectionListFragment();
            // Position 4 and any higher one land here; with five titles, the last tab is the team
            // page.
            default:
                return new TeamMemberFragment();
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.length ? titles[position] : "";
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            // Records whichever fragment the superclass returns, whether it was new or kept from
            // before.
            pages.put(position, new WeakReference<>((Fragment) item));
        }
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removed before the superclass drops the fragment, so getFragment stops returning a page
        // the pager no longer holds.
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The page made for that position, or null when the pager has none there now. */
    public Fragment getFragment(int position) {
        WeakReference<Fragment> ref = pages.get(position);
        return ref == null ? null : ref.get();
    }
}
