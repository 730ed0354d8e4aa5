/*
 * Supplies two ViewPager pages, Pending and Completed, each a SupplierWiseOrderReportFragment
 * given a "TYPE" argument of "0" or "1". instantiateItem stores each page's fragment under its
 * position as a weak reference, and destroyItem removes it. This lets the host reach a live page
 * through getCachedFragment without keeping it alive.
 */
package com.fentador.report.supplierwiseorderreport

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.lang.ref.WeakReference

class OrderPagerAdapter(
        fm: FragmentManager,
        private var pageCount: Int) : FragmentPagerAdapter(fm, 1) {
    /**
     * Indexed directly by position, so pageCount must not exceed two.
     */
    private val pageTitles = arrayOf("Pending", "Completed")

    private val fragmentRefs: SparseArray<WeakReference<Fragment>> =
            SparseArray()

    override fun getPageTitle(position: Int): CharSequence? {
        return pageTitles[position]
    }

    /**
     * The library calls this only when the FragmentManager holds no fragment for the position yet;
     * positions past 1 get an empty Fragment.
     */
    override fun getItem(position: Int): Fragment {
        val args = Bundle()
        return when (position) {
            0 -> {
                val justify = SupplierWiseOrderReportFragment()
                args.putString("TYPE", "0")
                justify.arguments = args
                justify
            }
            1 -> {
                val attribute = SupplierWiseOrderReportFragment()
                args.putString("TYPE", "1")
                attribute.arguments = args
                attribute
            }
            else -> Fragment()
        }
    }

    /**
     * Null when the page was never built, has been destroyed, or its fragment was
     * garbage-collected.
     */
    fun getCachedFragment(position: Int): Fragment? {
        val wr = fragmentRefs[position]
        return wr?.get()
    }

    override fun getCount(): Int {
        return pageCount
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val obj = super.instantiateItem(container, position) as Fragment
        fragmentRefs.put(position, WeakReference(obj))

        return obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        fragmentRefs.remove(position)
        super.destroyItem(container, position, obj)
    }
}
