/*
 * Supplies the three purchase report tabs (order, inward and return) to a pager. Positions 0 to 2
 * each get a new DailyPurchaseDetailFragment that carries a string "TYPE" argument, and any other
 * position gets a plain Fragment. The page count comes from the constructor. instantiateItem and
 * destroyItem keep fragmentRefs, a weak map of the live pages keyed by position, in step with the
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

class DailyPurchasePagerAdapter(
    fm: FragmentManager,
    private var pageCount: Int
) : FragmentStatePagerAdapter(
    fm
) {

    private val tabTitles = arrayOf(
        "Purchase\nOrder",
        "Purchase\nInward",
        "Purchase\nReturn"
    )

    // To store weak references of the fragments
    private val fragmentRefs = SparseArray<WeakReference<Fragment>>()

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }

    /**
     * The TYPE value does not follow the tab index for the first two tabs. Tab 0 (Purchase Order)
     * sends "1", tab 1 (Purchase Inward) sends "0", and tab 2 (Purchase Return) sends "2".
     */
    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        when (position) {
            0 -> {
                val fragment = DailyPurchaseDetailFragment()
                bundle.putString("TYPE", "1")
                fragment.setArguments(bundle)
                return fragment
            }
            1 -> {
                val fragment = DailyPurchaseDetailFragment()
                bundle.putString("TYPE", "0")
                fragment.setArguments(bundle)
                return fragment
            }
            2 -> {
                val fragment = DailyPurchaseDetailFragment()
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

    override fun getCount(): Int {
        return pageCount
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // super returns either the page restored from saved state or one newly built by getItem.
        // Holding it only weakly lets it be collected once the pager lets go.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentRefs.put(position, WeakReference(fragment))
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The entry is dropped before the page is torn down, so the map never keeps a position
        // whose page was destroyed.
        fragmentRefs.remove(position)
        super.destroyItem(container, position, obj)
    }

}
