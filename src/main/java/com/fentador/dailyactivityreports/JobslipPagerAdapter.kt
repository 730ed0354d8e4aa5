/*
 * Supplies a three-tab pager of JobslipDailyReportFragment pages that differ only by the TYPE
 * argument (0, 1 or 2, matching the tab position and title). The date range and karigar flag are
 * copied into a page's arguments when getItem creates it, so the setters must run before pages are
 * created to reach them. instantiateItem and destroyItem keep a weak per-position cache so the
 * host can reach live pages through getExistingFragment.
 */
package com.fentador.dailyactivityreports

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.lang.ref.WeakReference

// Behavior 1: only the current fragment is resumed
class JobslipPagerAdapter(fragmentManager: FragmentManager, tabCount: Int) : FragmentStatePagerAdapter(fragmentManager, 1) {
    /**
     * Fixes the page count at three; getPageTitle indexes this array, so a position outside 0..2
     * throws.
     */
    private val titles: Array<String> = arrayOf("CREATED", "RECEIVED", "STOCK ADDED")
    private var startDate = ""
    private var endDate = ""
    private var isKarigarView = false

    // SparseArray to store WeakReferences to fragments
    private val fragmentRefs = SparseArray<WeakReference<Fragment>>()

    override fun getCount(): Int {
        return titles.size
    }

    fun setStartDate(startDate: String) {
        this.startDate = startDate
    }

    fun setEndDate(endDate: String) {
        this.endDate = endDate
    }

    fun setKarigarView(isKarigarView: Boolean) {
        this.isKarigarView = isKarigarView
    }


    /**
     * A fresh Bundle per call keeps one page's TYPE out of another's arguments. The else branch
     * returns a blank Fragment, which getCount never lets the pager request.
     */
    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        bundle.putString("START_DATE", startDate)
        bundle.putString("END_DATE", endDate)
        bundle.putBoolean("IS_KARIGAR_VIEW", isKarigarView)

        when (position) {
            0 -> {
                val createdFrag = JobslipDailyReportFragment()
                bundle.putInt("TYPE", 0)

                createdFrag.arguments = bundle

                return createdFrag
            }
            1 -> {
                val receivedFrag = JobslipDailyReportFragment()
                bundle.putInt("TYPE", 1)

                receivedFrag.arguments = bundle

                return receivedFrag
            }
            2 -> {
                val stockAddedFrag = JobslipDailyReportFragment()
                bundle.putInt("TYPE", 2)

                stockAddedFrag.arguments = bundle

                return stockAddedFrag
            }
            else -> {
                return Fragment()
            }
        }
    }

    // Expose the stored fragments to be accessed cleanly
    fun getExistingFragment(position: Int): Fragment? {
        // Returns null when the position was never instantiated, was destroyed, or its fragment
        // has been collected.
        return fragmentRefs[position]?.get()
    }

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    /**
     * Override instantiateItem to cache the running fragments in our SparseArray.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // super may return a fragment restored by the FragmentManager instead of calling getItem,
        // so caching here records whichever instance is actually attached.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentRefs.put(position, WeakReference(fragment)) // Store it as a WeakReference
        return fragment
    }

    /**
     * Override destroyItem to cleanly remove the reference when Fragment is destroyed by ViewPager.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removing the entry before super destroys the fragment stops getExistingFragment from
        // handing out a page that is being torn down.
        fragmentRefs.remove(position)
        super.destroyItem(container, position, obj)
    }
}
