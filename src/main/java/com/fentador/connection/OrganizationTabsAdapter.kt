/*
 * Maps pager positions to the organization billing page and the profile editing page, creating
 * each with an empty argument bundle. Live pages are tracked by position through weak references,
 * added in instantiateItem and dropped in destroyItem, so getCachedFragment reaches a page only
 * while the pager holds it.
 */
package com.fentador.connection

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.lang.ref.WeakReference

/**
 * Simple two-tab pager for organization info and personal info.
 */
class OrganizationTabsAdapter(
    context: Context,
    fm: FragmentManager?,
    private var count: Int
) : FragmentStatePagerAdapter(fm!!, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Only two titles exist, so a count above 2 makes getPageTitle throw for the extra positions.
     */
    private val titles = arrayOf("Organization Info", "Personal Info")
    private val fragmentRefs = SparseArray<WeakReference<Fragment>>()

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    /**
     * Positions other than 0 and 1 yield an empty Fragment.
     */
    override fun getItem(position: Int): Fragment {
        val args = Bundle()
        return when (position) {
            0 -> OrganizationBillingFragment().apply { setArguments(args) }
            1 -> EditProfileFragment().apply { setArguments(args) }
            else -> Fragment()
        }
    }

    fun getCachedFragment(position: Int): Fragment? = fragmentRefs[position]?.get()

    override fun getCount(): Int = count

    /**
     * Also records fragments that super restores from saved state, not just those created by
     * getItem.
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
