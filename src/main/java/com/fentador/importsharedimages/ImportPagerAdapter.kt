/*
 * Supplies the pages for the import screen's ViewPager: position 0 is the pending-selection
 * fragment and position 1 the imported list, each given a TYPE argument of "0".
 * FragmentStatePagerAdapter creates and destroys fragments itself. The adapter therefore keeps
 * weak references to the live instances, recorded in instantiateItem and dropped in destroyItem,
 * so getExistingFragment returns the fragment on screen or null.
 */
package com.fentador.importsharedimages

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.lang.ref.WeakReference

/**
 * Pager adapter for the pending and imported tabs
 */
class ImportPagerAdapter(fm: FragmentManager, private val pageCount: Int) :
    FragmentStatePagerAdapter(fm) {
    /**
     * Indexed by page position, and only positions 0 and 1 have a title, so a pageCount above 2
     * would make getPageTitle throw.
     */
    private val pageTitles = arrayOf("Pending design", "Imported design")
    private val fragmentRefs = SparseArray<WeakReference<Fragment?>>()

    override fun getPageTitle(position: Int): CharSequence {
        return pageTitles[position]
    }

    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        when (position) {
            0 -> {
                val fragment = ImportSharedImagesFragment()
                bundle.putString("TYPE", "0")
                fragment.setArguments(bundle)
                return fragment
            }

            1 -> {
                val fragment = PendingImagesFragment()
                bundle.putString("TYPE", "0")
                fragment.setArguments(bundle)
                return fragment
            }
        }
        // Positions other than 0 and 1 get an empty Fragment.
        return Fragment()
    }


    /**
     * Get existing fragment
     */
    fun getExistingFragment(position: Int): Fragment? {
        // Returns null when the page has not been instantiated yet, has been destroyed, or its
        // fragment has been garbage-collected.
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

    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        item: Any
    ) {
        fragmentRefs.remove(position)
        super.destroyItem(container, position, item)
    }
}
