/*
 * Supplies the pages of a two-title tab pager, where each page is a DesignWiseProductionFragment
 * whose arguments carry a TYPE string and a CALL_API flag. The page count comes from the
 * constructor, while the titles are fixed. instantiateItem records each attached fragment in a
 * sparse array of weak references keyed by position, and destroyItem removes that entry. As a
 * result, getCachedFragment returns the live fragment for a page, or null once it is detached or
 * collected.
 */
package com.fentador.designwiseproductionreport

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.lang.ref.WeakReference

/**
 * Pager adapter for the design-wise production tabs.
 * Creates a DesignWiseProductionFragment per tab with the matching type argument.
 */
class DesignWiseProductionPagerAdapter(
    fragment: FragmentManager?,
    private val pageCount: Int
) : FragmentPagerAdapter(fragment!!) {

    /**
     * Indexed directly by page position, so only positions 0 and 1 have a title.
     */
    private val titles = arrayOf("In Production", "Not in Production")
    /**
     * Weak references leave ownership with the FragmentManager, so a cached entry reads null once
     * its fragment has been collected.
     */
    private val cachedFragments = SparseArray<WeakReference<Fragment>>()

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    override fun getItem(position: Int): Fragment {
        var fragment: Fragment? = null
        val bundle = Bundle()

        // The two pages differ only in their arguments: position 0 gets TYPE "0" with CALL_API
        // true, and position 1 gets TYPE "1" with CALL_API false.
        when (position) {
            0 -> {
                // In Production - Type 0
                fragment = DesignWiseProductionFragment()
                bundle.putString("TYPE", "0")
                bundle.putBoolean("CALL_API", true)
                fragment.arguments = bundle
            }

            1 -> {
                // Not in Production - Type 1
                fragment = DesignWiseProductionFragment()
                bundle.putString("TYPE", "1")
                bundle.putBoolean("CALL_API", false)
                fragment.arguments = bundle
            }
        }

        return fragment!!
    }

    /**
     * Get cached fragment at position
     */
    fun getCachedFragment(position: Int): Fragment? {
        val ref = cachedFragments.get(position)
        return ref?.get()
    }

    override fun getCount(): Int = pageCount

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // FragmentPagerAdapter reuses a fragment already held by the FragmentManager for this
        // position and calls getItem only when there is none, so the cache always points at the
        // attached instance.
        val fragment = super.instantiateItem(container, position) as Fragment
        cachedFragments.put(position, WeakReference(fragment))
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Removing the entry before detaching means getCachedFragment stops returning a fragment
        // that the pager is tearing down.
        cachedFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }
}
