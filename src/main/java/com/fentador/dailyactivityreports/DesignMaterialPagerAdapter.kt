/*
 * Provides the two-tab pager for Design and Material history, building one DailyMsqHistoryFragment
 * per tab. Each fragment gets the adapter's start and end dates and a "TYPE" argument. The caller
 * sets the dates with setStartDate and setEndDate before the pages are built. instantiateItem and
 * destroyItem keep fragmentRefs in step with the live pages, so getFragmentAt can hand the current
 * fragment back to the caller.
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
 * A null FragmentManager throws at construction because of !!. The behavior argument is accepted
 * but not passed to the base class.
 */
class DesignMaterialPagerAdapter(fm: FragmentManager?, behavior: Int) : FragmentPagerAdapter(fm!!) {
    /**
     * The date is copied into the arguments only when getItem runs, so a later change does not
     * reach a fragment that has already been built.
     */
    private var startDate: Long = 0
    fun setEndDate(date: Long) {
        endDate = date
    }

    fun setStartDate(date: Long) {
        startDate = date
    }

    /**
     * Position 1 gives "TYPE" "2" (Material). Every other index gives "TYPE" "1" (Design). Both
     * carry START_DATE and END_DATE, which are 0 if never set.
     */
    override fun getItem(i: Int): Fragment {
        val bundle = Bundle()
        bundle.putLong("START_DATE", startDate)
        bundle.putLong("END_DATE", endDate)
        return if (i == 1) {
            val materialfragment = DailyMsqHistoryFragment()
            bundle.putString("TYPE", "2")
            materialfragment.arguments = bundle
            materialfragment
        } else {
            val designfragment = DailyMsqHistoryFragment()
            bundle.putString("TYPE", "1")
            designfragment.arguments = bundle
            designfragment
        }
    }
    /**
     * Returns null when that position has not been instantiated, has been destroyed, or its
     * fragment has been garbage-collected.
     */
    fun getFragmentAt(position: Int): Fragment? {
        val ref = fragmentRefs.get(position)
        return ref?.get()
    }
    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    private var endDate: Long = 0
    private val titles = arrayOf("Design", "Material")
    override fun getCount(): Int {
        return 2
    }

    override fun instantiateItem(
        container: ViewGroup,
        position: Int,
    ): Any {
        // Records whichever instance the base class settles on, whether it was reused or newly
        // created by getItem.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentRefs.put(position, WeakReference(fragment))
        return fragment
    }
    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        obj: Any,
    ) {
        // The entry is cleared first, so getFragmentAt returns null for this position once
        // destruction starts.
        fragmentRefs.remove(position)
        super.destroyItem(container, position, obj)
    }


    private val fragmentRefs: SparseArray<WeakReference<Fragment>> =
        SparseArray()
}
