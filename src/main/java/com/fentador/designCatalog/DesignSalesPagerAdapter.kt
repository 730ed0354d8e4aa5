/*
 * Builds the three fixed pager pages and titles them from a matching array, giving each page a
 * "TYPE" argument equal to its position. The base state adapter calls getItem only when it has no
 * saved fragment for a position. instantiateItem and destroyItem keep a weak map from position to
 * fragment, so getCachedFragment returns the page that is attached now, or null once it has been
 * destroyed or collected.
 */
package com.fentador.designCatalog

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import java.lang.ref.WeakReference

/**
 * fm is forced non-null with !!, so passing a null manager throws while the adapter is being
 * built.
 */
class DesignSalesPagerAdapter(fm: FragmentManager?, behavior: Int): FragmentStatePagerAdapter(fm!!, behavior){
    private val pageTitles = arrayOf("public", "Customers","Agents")

    // Weak refs to the live page fragments, keyed by position
    private val fragmentRefs = SparseArray<WeakReference<Fragment>>()

    public override fun getPageTitle(position: Int): CharSequence {
        return pageTitles[position]
    }

    /**
     * getCount limits positions to 0..2, so the empty Fragment branch is not reached through the
     * pager.
     */
    override fun getItem(position: Int): Fragment {
        val args = Bundle()
        return when(position){
            0 -> {
                val fragment = PublicFlowFragment()
                args.putString("TYPE", "0")
                fragment.arguments = args
                fragment

            }
            1 -> {

                val fragment = CustomerListFragment()
                args.putString("TYPE", "1")
                fragment.arguments = args
                fragment
            }
            2 -> {
                val fragment = AgentListFragment()
                args.putString("TYPE", "2")
                fragment.arguments = args
                fragment
            }
            else -> Fragment()
        }
    }

    fun getCachedFragment(position: Int): Fragment? {
        return fragmentRefs[position]?.get()
    }

    // Store the strong reference returned by instantiateItem in our map (weakly)
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The base call may hand back a fragment restored from saved state rather than one from
        // getItem, and caching it here covers both cases.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentRefs.put(position, WeakReference(fragment))
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        fragmentRefs.remove(position)
        super.destroyItem(container, position, obj)
    }

    override fun getCount(): Int {
        return 3
    }
}
