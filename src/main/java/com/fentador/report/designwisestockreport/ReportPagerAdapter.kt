/*
 * Supplies a pager with transfer-stock report fragments, where tabMode sets the page count and
 * which of three report types appear. A mode of 2 shows types 0 and 2, a mode of 1 shows only type
 * 2, and any other value uses the position as the type. getPageTitle and getItem map positions
 * with the same rule, so titles and fragments stay aligned. instantiateItem and destroyItem keep
 * weak references to live fragments by position, and getExistingFragment reads them back.
 */
package com.fentador.report.designwisestockreport

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fentador.stocktransfer.TransferStockFragment
import java.lang.ref.WeakReference

class ReportPagerAdapter(fragmentManager: FragmentManager, private var tabMode: Int) : FragmentPagerAdapter(fragmentManager) {
    private val tabTitles = arrayOf("Stock received",
            "stock sent",
            "to design")

    override fun getPageTitle(position: Int): CharSequence {
        // With two tabs the second title is skipped
        return if (tabMode == 2) tabTitles[(if (position == 0) position else position + 1)] else if (tabMode == 1) tabTitles[2] else tabTitles[position]
    }

    override fun getItem(position: Int): Fragment {
        // Two tabs skip the second type, a single tab only shows the design type
        when (if (tabMode == 2) if (position == 0) position else position + 1 else if (tabMode == 1) 2 else position) {
            0 -> return TransferStockFragment().apply {
                val b = Bundle()
                b.putInt("TYPE", 0)
                b.putInt("extra_design_id", 1)
                b.putBoolean("extra_is_design_report", true)
                arguments = b
            }
            1 -> return TransferStockFragment().apply {
                val b = Bundle()
                b.putInt("TYPE", 1)
                b.putBoolean("extra_is_design_report", true)
                arguments = b
            }
            2 -> return TransferStockFragment().apply {
                val b = Bundle()
                b.putInt("TYPE", 2)
                b.putInt("extra_design_id", 1)
                b.putBoolean("extra_is_design_report", true)
                arguments = b
            }
        }
        // A position that maps past type 2, such as position 3 with tabMode 4, gets an empty
        // fragment.
        return Fragment()
    }
    fun getExistingFragment(position: Int): Fragment? {
        val ref = fragmentRefs.get(position)
        // Returns null when no page has been instantiated at that position, the page was
        // destroyed, or the fragment was garbage-collected.
        return ref?.get()
    }

    override fun getCount(): Int {
        return tabMode
    }
    /**
     * Weak references keep this map from holding fragments in memory after the pager has let them
     * go.
     */
    private val fragmentRefs = SparseArray<WeakReference<Fragment>>()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The superclass may return a fragment that the FragmentManager already holds, so
        // recording here covers both new and reused fragments.
        val fragment = super.instantiateItem(container, position) as Fragment

        fragmentRefs.put(position, WeakReference<Fragment>(fragment))

        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Removed before the superclass detaches the fragment, so getExistingFragment stops
        // returning a page that is being destroyed.
        fragmentRefs.remove(position)

        super.destroyItem(container, position, `object`)
    }

}
