package com.fentador.order

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.fentador.yourappuser.YourAppUserPendingFragment
import java.lang.ref.WeakReference

/**
 * fragmentManager must be non-null; the !! throws otherwise.
 */
class OrderPagerAdapter(fragmentManager: FragmentManager?, behavior: Int) :
    FragmentStatePagerAdapter(fragmentManager!!, 1) {
    private val fragmentCache = SparseArray<WeakReference<Fragment>>()

    /**
     * The order must match getItem(): index 0 is the STATUS "1" page and index 1 the STATUS "5" page.
     */
    private val tabTitles = arrayOf("Your App", "Existing")

    override fun getPageTitle(position: Int): CharSequence? {
        // generate title based on item position
        return tabTitles[position]
    }

    // Creates the fragment shown on the given page
    override fun getItem(position: Int): Fragment {
        val basket = Bundle()
        when (position) {
            // Both pages use the same fragment class and differ only in STATUS. CALL_API is true
            // on both.
            0 -> {
                return YourAppUserPendingFragment().apply {
                    basket.putString("STATUS", "1")
                    basket.putBoolean("CALL_API", true)
                    arguments = basket
                }
            }
            1 -> {
                return YourAppUserPendingFragment().apply {
                    basket.putString("STATUS", "5")
                    basket.putBoolean("CALL_API", true)
                    arguments = basket
                }
            }

            else -> {
                // Not reached while the page count is 2.
                return Fragment()
            }
        }
    }

    /**
     * Returns null if the page was never instantiated, has been destroyed, or its fragment was
     * collected.
     */
    fun getCachedFragment(position: Int): Fragment? {
        val weakRef = fragmentCache.get(position)
        return weakRef?.get()
    }

    // Keeps a weak reference to each instantiated fragment
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentCache.put(position, WeakReference(fragment))
        return fragment
    }

    // Drops the cached reference when the page is destroyed
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        fragmentCache.remove(position)
        super.destroyItem(container, position, `object`)
    }

    // Number of pages
    override fun getCount(): Int {
        // Must equal tabTitles.size, since titles are looked up by position.
        return 2
    }
}
