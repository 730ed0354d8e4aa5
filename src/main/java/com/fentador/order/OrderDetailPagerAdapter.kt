/*
 * Supplies the three tabs of an order-detail ViewPager: Customer, Agent and Design, each given an
 * integer TYPE argument of 0, 1 or 2. The page count comes from the caller, while the titles are
 * fixed. Live fragments are tracked by position as weak references, added in instantiateItem and
 * dropped in destroyItem. getExistingFragment therefore returns null for a page that is not
 * instantiated or whose fragment has been collected.
 */
package com.fentador.order

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fentador.stock.DesignFragment
import java.lang.ref.WeakReference

class OrderDetailPagerAdapter(fm: FragmentManager?, private var count: Int) : FragmentPagerAdapter(fm!!) {
    private val titles = arrayOf("Customer", "Agent", "Design")
    private val fragmentRefs = SparseArray<WeakReference<Fragment>>()

    fun onVisibilityChanged(visible: Boolean, selected: Boolean) {}

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    /**
     * FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
     * position. Only the Customer page also gets CALL_API set to true.
     */
    override fun getItem(position: Int): Fragment {
        val args = Bundle()
        return when (position) {
            0 -> {
                val fragment = CustomerShareFragment()
                args.putInt("TYPE", 0)
                args.putBoolean("CALL_API", true)
                fragment.arguments = args
                fragment
            }
            1 -> {
                val fragment = AgentShareFragment()
                args.putInt("TYPE", 1)
                fragment.arguments = args
                fragment
            }
            2 -> {
                val fragment = DesignFragment()
                args.putInt("TYPE", 2)
                fragment.arguments = args
                fragment
            }
            else -> Fragment()
        }
    }

    fun getExistingFragment(position: Int): Fragment? = fragmentRefs.get(position)?.get()

    override fun getCount(): Int = count

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // super may return a fragment the manager restored instead of one from getItem, so
        // recording the reference here covers both cases.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentRefs.put(position, WeakReference(fragment))
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The entry is removed before super detaches the fragment, so lookups stop returning it.
        fragmentRefs.remove(position)
        super.destroyItem(container, position, `object`)
    }
}
