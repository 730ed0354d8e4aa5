/*
 * Runs the dashboard's tab pager, where each tab is a page fragment and its title.
 * populateFragments fills the page list, and getCount and getItem read from that list. Tab titles
 * come from the constructor array, or from five built-in names when that array is empty. The list
 * starts empty, so populateFragments must run before the pager asks for pages. instantiateItem and
 * destroyItem keep a weak map from position to fragment, which lets getRegisteredFragment reach a
 * live page without keeping it in memory.
 */
package com.fentador.dashboard.tabs

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.fentador.connection.YourStoreFragment
import com.fentador.connection.list.ConnectionListFragment
import com.fentador.dashboard.DashboardFragment
import com.fentador.newdashboard.fragment.designcatalog.DesignCatalogueFragment
import com.fentador.newdashboard.fragment.teammember.TeamMemberFragment
import java.lang.ref.WeakReference

class DashboardPagerAdapter(private val context: Context, fm: FragmentManager?, tabTitlesList: Array<String>) : FragmentStatePagerAdapter(fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Weak references let a destroyed or collected page drop out of memory even though its
     * position is still in the map.
     */
    private val registeredFragments = SparseArray<WeakReference<Fragment>>()
    private val fragments: MutableList<Fragment>
    private val titles: Array<String>

    /**
     * Titles are read by position, so a custom titles array shorter than the page list throws for
     * the later positions.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    override fun getItem(position: Int): Fragment {
        // Position 1 always gets a new DesignCatalogueFragment with CALL_API set to true, not the
        // instance stored in the list; every other position returns the stored instance.
        if (position == 1) {
            val designCatalogueFragment = DesignCatalogueFragment()
            val bundle = Bundle()
            bundle.putBoolean("CALL_API", true)
            designCatalogueFragment.setArguments(bundle)
            return designCatalogueFragment
        }
        return fragments[position]
    }

    /**
     * Each call appends five more pages. The order of the adds sets the tab order: 0 dashboard, 1
     * catalogue, 2 store, 3 connection, 4 team.
     */
    fun populateFragments() {
        val bundle = Bundle()

        val dashboardFragment = DashboardFragment()
        dashboardFragment.onAttach(context)
        dashboardFragment.setArguments(bundle)
        fragments.add(dashboardFragment)
        fragments.add(DesignCatalogueFragment())
        fragments.add(YourStoreFragment())
        fragments.add(ConnectionListFragment())
        fragments.add(TeamMemberFragment())
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // super either returns the fragment the manager already has or builds one through getItem,
        // so the cast holds.
        val fragment = super.instantiateItem(container, position) as Fragment
        registeredFragments.put(position, WeakReference(fragment))
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        registeredFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    /**
     * Returns null when the position was never instantiated, has been destroyed, or its fragment
     * has been collected.
     */
    fun getRegisteredFragment(position: Int): Fragment? {
        val weakReference = registeredFragments[position]
        return weakReference?.get()
    }

    init {
        // An empty array falls back to the five default names; a non-empty one is used as it is.
        titles = if (tabTitlesList.isEmpty()) arrayOf("Dashboard", "Catalog", "Your Store", "Connection", "Team") else tabTitlesList
        fragments = ArrayList()
    }
}
