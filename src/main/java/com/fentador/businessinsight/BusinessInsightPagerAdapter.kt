/*
 * Supplies the tab pages of a pager: position 0 is a BusinessInsightFragment, position 1 is a
 * BusinessInsightShowMeFragment with a TYPE argument, and any other position gets an empty
 * Fragment. The page count comes from the constructor, while titles come from a fixed three-entry
 * array indexed by position. Live pages are tracked so callers can reach the fragment currently
 * shown at a position.
 */
package com.fentador.businessinsight

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.fentador.businessinsight.showme.BusinessInsightShowMeFragment
import java.lang.ref.WeakReference

class BusinessInsightPagerAdapter(fm: FragmentManager, private var pageCount: Int) : FragmentStatePagerAdapter(fm) {


    private val titles = arrayOf("Reports", "Show me","Graph")


    /**
     * Weak references keyed by position, filled in instantiateItem and cleared in destroyItem, so
     * a lookup yields null once a page is destroyed or garbage-collected.
     */
    private val fragmentRefs = SparseArray<WeakReference<Fragment>>()


    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]


    }


    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        return when (position) {
            0 -> {
                BusinessInsightFragment()
            }
            1 -> {
                val fragment = BusinessInsightShowMeFragment()
                bundle.putString("TYPE","0")
                fragment.arguments = bundle
                fragment
            }

            else -> Fragment()
        }


    }

    fun getCachedFragment(position: Int): Fragment? {
        val ref = fragmentRefs.get(position)

        return ref?.get()


    }

    override fun getCount(): Int {
        return pageCount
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
