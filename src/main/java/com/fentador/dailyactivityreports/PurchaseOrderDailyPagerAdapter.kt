/*
 * Builds the ORDERS, INWARDS and RETURNS pages, each a PurchaseOrderDailyReportFragment. Each page
 * receives the current start date, end date and supplier-view flag, plus an integer TYPE equal to
 * its position. getItem copies these values into the page arguments when the page is created, so
 * the setters must run before the pager builds its pages. Pages already built keep their old
 * values. instantiateItem and destroyItem keep weak references so getFragment can hand back the
 * live page for a tab.
 */
package com.fentador.dailyactivityreports

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.lang.ref.WeakReference

/**
 * fm must not be null, because the !! in the superclass call throws if it is.
 */
class PurchaseOrderDailyPagerAdapter(
    fm: FragmentManager?,
    pageCount: Int
) : FragmentStatePagerAdapter(
    fm!!
) {

    private var startDate: String = ""
    private var endDate: String = ""
    private var isSupplierView: Boolean = false

    private val tabTitles = arrayOf(
        "ORDERS",
        "INWARDS",
        "RETURNS"
    )

    // To store weak references of the fragments
    private val fragmentRefs = SparseArray<WeakReference<Fragment>>()

    fun setStartDate(startDate: String) {
        this.startDate = startDate
    }

    fun setEndDate(endDate: String) {
        this.endDate = endDate
    }

    fun setSupplierView(isSupplierView: Boolean) {
        this.isSupplierView = isSupplierView
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabTitles[position]
    }

    /**
     * All three settings go into every page's arguments. Unlike the other pagers, TYPE here is an
     * Int equal to the position: 0 orders, 1 inwards, 2 returns.
     */
    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        bundle.putString("START_DATE", startDate)
        bundle.putString("END_DATE", endDate)
        bundle.putBoolean("IS_SUPPLIER_VIEW", isSupplierView)
        when (position) {
            0 -> {
                val fragment = PurchaseOrderDailyReportFragment()
                bundle.putInt("TYPE", 0)
                fragment.setArguments(bundle)
                return fragment
            }
            1 -> {
                val fragment = PurchaseOrderDailyReportFragment()
                bundle.putInt("TYPE", 1)
                fragment.setArguments(bundle)
                return fragment
            }
            2 -> {
                val fragment = PurchaseOrderDailyReportFragment()
                bundle.putInt("TYPE", 2)
                fragment.setArguments(bundle)
                return fragment
            }
            else -> {
                return Fragment()
            }
        }
    }

    override fun getCount(): Int{
        // Fixed at three, matching the three titles, whatever count the constructor receives.
        return 3
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentRefs.put(position, WeakReference(fragment))
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        fragmentRefs.remove(position)
        super.destroyItem(container, position, obj)
    }

    /**
     * Returns null if the page was never built, has been destroyed, or has been garbage collected,
     * so callers must check before using it.
     */
    fun getFragment(position: Int): Fragment? {
        val ref = fragmentRefs[position]
        return ref?.get()
    }
}
