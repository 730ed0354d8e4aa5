/*
 * Pager adapter that supplies the lock screens and tracks the live fragment at each position.
 * getItem picks the fragment type from the position, shifting it by one when only one tab title is
 * set, so setTabTitles must be called before pages or titles are requested. instantiateItem and
 * destroyItem keep a weak cache by position, which getCachedFragment reads.
 */
package com.fentador.newdashboard.lock

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.lang.ref.WeakReference

class LockPagerAdapter(fm: FragmentManager?, private var pageCount: Int) : FragmentStatePagerAdapter(fm!!, 1) {
    private var tabTitles: ArrayList<String> = ArrayList()
    
    // Cache to store fragments by position
    private val cachedFragments = SparseArray<WeakReference<Fragment>>()
    
    override fun getPageTitle(position: Int): CharSequence {
        return tabTitles[position]
    }

    override fun getItem(position: Int): Fragment {
        // With one title, position 0 becomes 1 and yields LockDataFragment; with two titles,
        // positions 0 and 1 map directly.
        val pos = if (tabTitles.size == 1) position + 1 else position
        return when (pos) {
            0 -> LockScreenFragment()
            1 -> LockDataFragment()
            else -> Fragment()
        }
    }
    
    // Get the fragment from cache, or null if not present
    fun getCachedFragment(position: Int): Fragment? {
        val weakRef = cachedFragments.get(position)
        return weakRef?.get()
    }

    override fun getCount(): Int {
        return pageCount
    }
    
    // Store fragment reference in cache
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // Weak references let removed fragments be garbage-collected; destroyItem also drops the
        // entry.
        cachedFragments.put(position, WeakReference(fragment))
        return fragment
    }
    
    // Remove fragment from cache
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        cachedFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    fun setTabTitles(tabTitles: ArrayList<String>) {
        this.tabTitles = tabTitles
    }
}
