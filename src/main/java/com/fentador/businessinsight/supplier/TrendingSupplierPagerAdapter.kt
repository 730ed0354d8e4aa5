/*
 * Supplies the pages of a view pager: the overall chart fragment at position 0 and the design-wise
 * list fragment at position 1. The page count comes from the constructor. instantiateItem records
 * a weak reference to each live page fragment, and destroyItem removes it. This lets
 * getCachedFragment return a page that is on screen without keeping it alive.
 */
package com.fentador.businessinsight.supplier

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.lang.ref.WeakReference

class TrendingSupplierPagerAdapter(fm: FragmentManager, private var pageCount: Int) : FragmentStatePagerAdapter(fm) {
    /**
     * Indexed by position, so only positions 0 and 1 have titles.
     */
    private val titles = arrayOf("Overall", "Design wise")
    /**
     * Weak references let a fragment be collected even while it is still listed here.
     */
    private val fragmentCache = SparseArray<WeakReference<Fragment>>()
    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    /**
     * Positions other than 0 and 1 get a blank Fragment.
     */
    override fun getItem(position: Int): Fragment {
        val bundle: Bundle = Bundle()
        when (position) {
            0 -> {
                val fragment = TrendingSupplierOverallChartFragment()
                fragment.arguments = bundle
                return fragment
            }
            1 -> {
                val fragment = TrendingSupplierListFragment()
                fragment.arguments = bundle
                return fragment
            }
            else -> return Fragment()
        }
    }

    fun getCachedFragment(position: Int): Fragment? {
        val ref = fragmentCache.get(position)
        // Returns null for a position that was never created, was destroyed, or whose fragment has
        // been collected.
        return ref?.get()
    }

    override fun getCount(): Int {
        return pageCount
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Super may hand back a fragment restored from saved state rather than a new one from
        // getItem, so the cache stores whatever super returns.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentCache.put(position, WeakReference(fragment))
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        fragmentCache.remove(position)
        super.destroyItem(container, position, `object`)
    }
}
