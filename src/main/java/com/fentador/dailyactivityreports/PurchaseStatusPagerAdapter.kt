/*
 * Supplies the Received, Packed and Returned tabs to a pager. Each tab uses a different fragment
 * class: PackingSlipFragment2, PackingSlipListFragment and SalesReturnListFragment. Each gets a
 * string TYPE equal to its position. The page count comes from the constructor. instantiateItem
 * and destroyItem keep fragmentRefs, a weak map of live pages keyed by position, in step with the
 * pager.
 */
package com.fentador.dailyactivityreports

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.lang.ref.WeakReference

class PurchaseStatusPagerAdapter(
    fm: FragmentManager,
    private var pageCount: Int
) : FragmentStatePagerAdapter(
    fm
) {

    private val tabTitles = arrayOf(
        "Received",
        "Packed",
        "Returned"
    )

    // To store weak references of the fragments
    private val fragmentRefs = SparseArray<WeakReference<Fragment>>()

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }

    /**
     * A new fragment is built on each call. Its only argument is TYPE, so "0" goes to Received,
     * "1" to Packed and "2" to Returned.
     */
    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        when (position) {
            0 -> {
                val fragment = PackingSlipFragment2()
                bundle.putString("TYPE", "0")
                fragment.setArguments(bundle)
                return fragment
            }

            1 -> {
                val fragment = PackingSlipListFragment()
                bundle.putString("TYPE", "1")
                fragment.setArguments(bundle)
                return fragment
            }

            2 -> {
                val fragment = SalesReturnListFragment()
                bundle.putString("TYPE", "2")
                fragment.setArguments(bundle)
                return fragment
            }

            else -> {
                // Fallback page for any position outside 0 to 2. It has no arguments.
                return Fragment()
            }
        }
    }

    override fun getCount(): Int{
        return pageCount
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // super returns the restored or newly built page. The weak reference lets it be collected
        // once the pager lets go.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentRefs.put(position, WeakReference(fragment))
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The entry is removed before super tears the page down, so the map never keeps a
        // destroyed position.
        fragmentRefs.remove(position)
        super.destroyItem(container, position, obj)
    }

}
