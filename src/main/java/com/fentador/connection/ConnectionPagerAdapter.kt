/*
 * Supplies three fixed pages (home, categories and product list) to a ViewPager through a
 * FragmentStatePagerAdapter in which only the current page is resumed. instantiateItem and
 * destroyItem keep a weak-reference map from position to live fragment. getExistingFragment uses
 * that map to return the instance currently attached without keeping it alive.
 */
package com.fentador.connection

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.lang.ref.WeakReference

class ConnectionPagerAdapter(fm: FragmentManager?, count: Int) : FragmentStatePagerAdapter(fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var count: Int = count
    /**
     * Titles are indexed by position, so getPageTitle needs a position below 3 whatever count is.
     */
    private val titles = arrayOf("Home", "Categories", "All Products")
    private val fragments: SparseArray<WeakReference<Fragment>> = SparseArray()

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> ConnectionYourStoreHomeFragment()
            1 -> ConnectionYourStoreCategoriesFragment()
            2 -> ConnectionYourStoreProductListFragment()
            else ->
                Fragment()
        }
    }

    fun getExistingFragment(position: Int): Fragment? {
        val weakReference = fragments.get(position)
        return if (weakReference != null) weakReference.get() else null
    }

    override fun getCount(): Int {
        return count
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Recorded after super, which may return a fragment restored from saved state rather than
        // a new one from getItem.
        var fragment = super.instantiateItem(container, position) as Fragment
        fragments.put(position, WeakReference(fragment))
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }
}
