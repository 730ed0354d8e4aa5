/*
 * Serves a fixed three-tab pager where every page is a SaleOrderDailyReportFragment, told apart
 * only by a TYPE argument equal to its tab position. getItem copies the current dates and
 * customer-view flag into each new fragment's arguments. The setters must therefore run before a
 * page is created, and pages already made keep their old values. instantiateItem and destroyItem
 * keep a weak reference per live page, so getCachedFragment can reach it without keeping it alive.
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
 * A null fm throws here through !!.
 */
class DailyReportPagerAdapter (fm: FragmentManager?, behavior: Int) : FragmentStatePagerAdapter(fm!!) {

    private val tabTitles = arrayOf("SALES ORDER", "DELIVERED", "SALES RETURN")
    private var customerView: Boolean = false

    private var startDate=""
    private var endDate=""

    fun setEndDate(endDate: String) {
        this.endDate = endDate
    }

    fun setStartDate(startDate: String) {
        this.startDate = startDate
    }

    private val fragmentRefs = SparseArray<WeakReference<Fragment>>()

    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        bundle.putString("START_DATE", startDate)
        bundle.putString("END_DATE", endDate)
        bundle.putBoolean("IS_CUSTOMER_VIEW", customerView)

        val fragment = SaleOrderDailyReportFragment()
        // TYPE is the tab index: 0 for SALES ORDER, 1 for DELIVERED and 2 for SALES RETURN.
        bundle.putInt("TYPE",position)
        fragment.setArguments(bundle)
        return fragment
    }

    /**
     * Returns null when the page was never instantiated, has been destroyed or has been garbage
     * collected.
     */
    fun getCachedFragment(position: Int): Fragment? {
        val fragmentRef = fragmentRefs.get(position)
        return fragmentRef?.get()
    }

    override fun getCount(): Int {
        return 3
    }

    fun setCustomerView(customerView: Boolean) {
        this.customerView = customerView
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Title for the tab at this position
        return tabTitles[position]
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
}
