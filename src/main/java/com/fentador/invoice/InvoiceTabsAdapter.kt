/*
 * Supplies the pager's pages, each a new TaxInvoiceListFragment whose arguments carry its tab
 * position and CALL_API set to true. instantiateItem records a weak reference to every fragment
 * the pager attaches, keyed by position, and destroyItem drops it. getCachedFragment therefore
 * returns the live page, or null once that page is destroyed or collected.
 */
package com.fentador.invoice

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.lang.ref.WeakReference

class InvoiceTabsAdapter(
    context: Context,
    fm: FragmentManager?,
    tabCount: Int?
) : FragmentPagerAdapter(fm!!, 1) {
    /**
     * getPageTitle indexes this array directly, so positions must stay below two.
     */
    private val titles = arrayOf("Unpaid", "Paid")

    private val fragmentRefs = SparseArray<WeakReference<Fragment>>()

    /**
     * A null count throws here, at construction.
     */
    private val tabCount: Int = tabCount!!

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    override fun getItem(position: Int): Fragment {
        fragmentRefs[position]?.get()?.let { return it } // the page already shown, not a new one
        val fragment = TaxInvoiceListFragment()
        val bundle = Bundle()
        bundle.putInt("TAB_POSITION", position)
        bundle.putBoolean("CALL_API", true)
        fragment.setArguments(bundle)
        return fragment
    }

    fun getCachedFragment(position: Int): Fragment? = fragmentRefs[position]?.get()

    override fun getCount(): Int = tabCount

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
