/*
 * Supplies two tabs of order lists, Pending and Rejected, to a ViewPager. Both are
 * OrderListFragment instances that differ only in their TYPE string, "2" or "3", and both get
 * CALL_API set to true. Only the visible page is resumed, because of the resume-only-current
 * behavior flag. Weak references keyed by position let getExistingFragment reach a live page, and
 * it returns null otherwise.
 */
package com.fentador.order

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.lang.ref.WeakReference

class OrderStatusPagerAdapter(fm: FragmentManager?, behavior: Int) :
    FragmentPagerAdapter(fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val titles = arrayOf("Pending", "Rejected")
    private val fragmentRefs = SparseArray<WeakReference<Fragment>>()

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    override fun getItem(position: Int): Fragment {
        val args = Bundle()
        return when (position) {
            0 -> {
                val fragment = OrderListFragment()
                args.putString("TYPE", "2")
                args.putBoolean("CALL_API", true)
                fragment.arguments = args
                fragment
            }
            1 -> {
                val fragment = OrderListFragment()
                args.putString("TYPE", "3")
                args.putBoolean("CALL_API", true)
                fragment.arguments = args
                fragment
            }
            else -> Fragment()
        }
    }

    fun getExistingFragment(position: Int): Fragment? = fragmentRefs.get(position)?.get()

    /**
     * Matches the two titles, so getPageTitle stays within the array.
     */
    override fun getCount(): Int = 2

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Recorded after super, which can hand back a fragment restored by the manager rather than
        // a new one from getItem.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentRefs.put(position, WeakReference(fragment))
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        fragmentRefs.remove(position)
        super.destroyItem(container, position, `object`)
    }
}
