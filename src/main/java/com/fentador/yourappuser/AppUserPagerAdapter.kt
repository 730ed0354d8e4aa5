/*
 * Builds the three status tabs of a ViewPager. getItem creates each page's fragment with a status
 * code and an API flag in its arguments, and getPageTitle labels the page from a fixed list.
 * instantiateItem keeps a weak reference to every fragment the pager adds or restores, keyed by
 * position, and destroyItem drops it, so getCachedFragment can reach the live page without keeping
 * it alive.
 */
package com.fentador.yourappuser

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.lang.ref.WeakReference

// Tabs ka pager adapter; bane hue fragments ke weak refs rakhta hai
class AppUserPagerAdapter(
    fm: FragmentManager?,
    private var count: Int
) : FragmentStatePagerAdapter(fm!!, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Indexed directly by position, so titles exist only for positions 0 to 2 and count has to
     * stay within that range.
     */
    private val titles = arrayOf("Pending", "Approved", "Rejected")

    /**
     * Weak references let a fragment be collected without this map holding it; get() then returns
     * null.
     */
    private val fragmentRefs =
        SparseArray<WeakReference<Fragment>>()

    override fun getPageTitle(position: Int): CharSequence =
        titles[position]

    override fun getItem(position: Int): Fragment {

        val bundle = Bundle()

        // Each branch fills a fresh Bundle with a STATUS string and a CALL_API flag. Positions 0
        // and 2 use the same fragment class and differ only in those values, and any other
        // position gets a bare Fragment.
        return when (position) {

            0 -> { // PENDING
                YourAppUserPendingFragment().apply {
                    bundle.putString("STATUS", "0")
                    bundle.putBoolean("CALL_API", true)
                    setArguments(bundle)
                }
            }

            1 -> { // APPROVED
                YourAppUserTabFragment().apply {
                    bundle.putString("STATUS", "1")
                    bundle.putBoolean("CALL_API", true)
                    setArguments(bundle)
                }
            }

            2 -> { // REJECTED
                YourAppUserPendingFragment().apply {
                    bundle.putString("STATUS", "-1")
                    bundle.putBoolean("CALL_API", false)
                    setArguments(bundle)
                }
            }

            else -> Fragment()
        }
    }

    fun getCachedFragment(position: Int): Fragment? =
     fragmentRefs[position]?.get()

    override fun getCount(): Int = count

    // ðŸ”¥ FRAGMENT KO SAVE KARO
    override fun instantiateItem(
        container: ViewGroup,
        position: Int
    ): Any {

        // super returns either the fragment restored from saved state or a new one from getItem,
        // so the stored reference is refreshed on every attach.
        val fragment =
            super.instantiateItem(container, position) as Fragment

        fragmentRefs.put(position, WeakReference(fragment))
        return fragment
    }

    // ðŸ”¥ MEMORY CLEAN
    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        `object`: Any
    ) {
        // Removed before super, so getCachedFragment returns null for a page the pager is tearing
        // down.
        fragmentRefs.remove(position)
        super.destroyItem(container, position, `object`)
    }
}
