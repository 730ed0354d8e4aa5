/*
 * Runs the two-tab pager of the supplier-wise purchase screen, with the tabs titled "Unused" and
 * "Used". Both pages are SupplierWisePurchaseFragment instances with TYPE "0"; they differ only in
 * TYPE_CHILD, which is "1" or "2". The page count comes from the constructor, not from the titles.
 * A weak map keyed by position tracks the fragments that are live.
 */
package com.fentador.report.supplierwisepurchase

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.lang.ref.WeakReference

class SupplierPurchasePagerAdapter constructor(
    fm: FragmentManager?,
    private var pageCount: Int
) : FragmentPagerAdapter(fm!!) {

    private val registeredFragments = SparseArray<WeakReference<Fragment>>()
    /**
     * There are only two titles, so a page count above 2 throws in getPageTitle for position 2 and
     * beyond.
     */
    private val titles = arrayOf("Unused", "Used")

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    override fun getItem(position: Int): Fragment {

        // Every call builds a new Bundle, so no two pages share the same arguments object.
        val bundle = Bundle()

        when (position) {
            0 -> {
                val unusedMaterialsFragment = SupplierWisePurchaseFragment()

                bundle.putString("TYPE", "0")
                bundle.putString("TYPE_CHILD", "1")

                unusedMaterialsFragment.setArguments(bundle)

                return unusedMaterialsFragment
            }

            1 -> {
                val unusedMaterialsFragment = SupplierWisePurchaseFragment()

                bundle.putString("TYPE", "0")
                bundle.putString("TYPE_CHILD", "2")

                unusedMaterialsFragment.setArguments(bundle)

                return unusedMaterialsFragment
            }

        }

        // Positions other than 0 and 1 get an empty Fragment with no arguments.
        return Fragment()
    }

    override fun getCount(): Int {
        return pageCount
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // The entry is added after super returns and is removed in destroyItem before super runs.
        registeredFragments.put(position, WeakReference<Fragment>(fragment))
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        registeredFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }
}
