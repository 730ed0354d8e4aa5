/*
 * Supplies a one-page pager whose only tab, titled "All", holds a DesignFragment created with TYPE
 * "0" and TAB set to the page position. Each page the base adapter instantiates is kept as a weak
 * reference under its position and removed when destroyed. As a result, getCachedFragment returns
 * the live fragment, or null once it is destroyed or collected.
 */
package com.fentador.stock

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.lang.ref.WeakReference

class StockDesignPagerAdapter(
    fm: FragmentManager,
    behavior: Int
) : FragmentPagerAdapter(fm) {

    private val titles = arrayOf(
        "All"
    )

    private val fragments = SparseArray<WeakReference<Fragment>>()

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        val designFragment = DesignFragment()
        // TYPE is stored as a String here, so a reader must fetch it with getString.
        bundle.putString("TYPE", "0")
        bundle.putInt("TAB", position)
        designFragment.arguments = bundle
        return designFragment
    }

    /**
     * Kept at 1 to match the single title, since a larger count would make getPageTitle index past
     * the titles array.
     */
    override fun getCount(): Int = 1

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments.put(position, WeakReference(fragment))
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, item)
    }

    fun getCachedFragment(position: Int): Fragment? {
        return fragments[position]?.get()
    }
}
