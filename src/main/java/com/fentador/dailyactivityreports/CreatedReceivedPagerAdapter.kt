/*
 * Provides the two-tab pager behind a Created/Received screen, building one
 * DailyJobslipDetailFragment per tab and telling it which tab it is through a "TYPE" argument. The
 * pager calls instantiateItem and destroyItem as pages come and go, and these keep fragmentRefs in
 * step with the fragments that are alive.
 */
package com.fentador.dailyactivityreports

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.lang.ref.WeakReference

/**
 * The count passed in is what the pager sees as its page total, but titles and the typed fragments
 * cover only positions 0 and 1.
 */
class CreatedReceivedPagerAdapter(fm: FragmentManager, private val count: Int) : FragmentPagerAdapter(fm) {
    private val titles = arrayOf("Created", "Received")
    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
    /**
     * Positions 0 and 1 give the same fragment class, with "TYPE" set to "0" or "1". Any other
     * position gets a bare Fragment with no arguments.
     */
    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        return when (position) {
            0 -> {
                val fragment = DailyJobslipDetailFragment()
                bundle.putString("TYPE", "0")
                fragment.arguments = bundle
                fragment
            }
            1 -> {
                val fragment = DailyJobslipDetailFragment()
                bundle.putString("TYPE", "1")
                fragment.arguments = bundle
                fragment
            }
            else -> Fragment()
        }
    }

    override fun getCount(): Int {
        return count
    }
    /**
     * Holds weak references, so a fragment the FragmentManager has released can still be collected
     * while it is listed here.
     */
    private val fragmentRefs: SparseArray<WeakReference<Fragment>> =
        SparseArray()

    override fun instantiateItem(
        container: ViewGroup,
        position: Int,
    ): Any {
        // The base class returns either the fragment it already holds for this position or a new
        // one from getItem, so the map always points at the instance actually shown.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentRefs.put(position, WeakReference(fragment))
        return fragment
    }
    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        obj: Any,
    ) {
        // The entry is dropped before the base class detaches the fragment.
        fragmentRefs.remove(position)
        super.destroyItem(container, position, obj)
    }

}
