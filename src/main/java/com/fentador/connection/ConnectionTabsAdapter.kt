/*
 * Supplies the pages of the connection screen's tab pager. Each page is chosen by matching its
 * title text against known titles. The fragment for each position is created on demand with its
 * arguments, and a weak reference to it is kept while the pager holds it, so callers can reach the
 * live page without keeping it alive. When isSalesOnly is false, positions are shifted by two into
 * the title list. The count passed in must therefore fit within the titles left after that offset.
 */
package com.fentador.connection

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.fentador.R
import java.lang.ref.WeakReference

/**
 * fm must be non-null; the !! throws otherwise.
 */
class ConnectionTabsAdapter(
    private val context: Context,
    fm: FragmentManager?,
    private var count: Int,
    private var isSalesOnly: Boolean, tabTitlesList: Array<String>
) : FragmentStatePagerAdapter(
    fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {
    /**
     * An empty title array falls back to five built-in titles, so callers may pass an empty array.
     */
    private val tabTitles = if (tabTitlesList.isEmpty())
        arrayOf("Online Store", "Design Shared", "Sales Order", "Delivery Challan", "Sales Return")
    else
        tabTitlesList
    private val fragmentRefs = SparseArray<WeakReference<Fragment>>()

    /**
     * When isSalesOnly is false, position 0 maps to title index 2; with the five default titles,
     * count may then be at most 3.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return if (isSalesOnly) {
            tabTitles[position]
        } else tabTitles[position+2]

    }

    /**
     * The page type is chosen by comparing the title with string resources and one literal. A
     * title matching none of them yields an empty Fragment. Only the first three cases attach
     * arguments, and each call builds a fresh Bundle.
     */
    override fun getItem(i: Int): Fragment {

        val b = Bundle()
        val selectedTitle = if (isSalesOnly) {
            tabTitles[i]
        } else tabTitles[i+2]

        return when {
            selectedTitle == context.getString(R.string.online_store) -> {
                YourStoreFragment().apply {
                    b.putInt("TYPE", 0)
                    setArguments(b)
                }
            }
            selectedTitle == "Design Shared" -> {
                ConnectionDesignSharedFragment().apply {
                    b.putInt("TYPE", 0)
                    setArguments(b)
                }
            }
            selectedTitle == context.getString(R.string.sales_ord) -> {
                ConnectionSalesOrderFragment().apply {
                    b.putBoolean("CALL_API", true)
                    setArguments(b)
                }
            }
            selectedTitle == context.getString(R.string.menu_packingslip) -> {

                ConnectionDeliveryChallanFragment()
            }
            selectedTitle == context.getString(R.string.sales_return) -> {

                ConnectionSalesReturnFragment()
            }
            else -> Fragment()
        }

    }

    /**
     * Returns null when the page has not been instantiated, has been destroyed, or its fragment
     * has been garbage collected.
     */
    fun getCachedFragment(position: Int): Fragment? = fragmentRefs[position]?.get()

    override fun getCount(): Int {
        return count
    }

    /**
     * super may return a fragment restored from saved state rather than one from getItem.
     * Recording here covers both cases.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentRefs.put(position, WeakReference(fragment))
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        fragmentRefs.remove(position)
        super.destroyItem(container, position, `object`)
    }
}
