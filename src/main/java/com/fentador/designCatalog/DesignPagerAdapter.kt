/*
 * Supplies the pages of a share-design pager. Each page is either a ShareDesignFragment built from
 * a design list or a ShareDesignWiseSalesFragment built from design ids, and the page count is
 * fixed when the adapter is constructed. The owner must call the setters before the pager requests
 * pages, because getItem reads those fields when it builds each fragment. Fragments the pager
 * creates are tracked weakly by position, so a caller can reach a live page without keeping it
 * alive.
 */
package com.fentador.designCatalog

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fentador.model.DesignModel
import com.fentador.utils.Utility
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed, and the other pages
 * stay at most started.
 */
class DesignPagerAdapter(fm: FragmentManager?, private var tabCount: Int) : FragmentPagerAdapter(
    fm!!,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {
    private val tabTitles =
        arrayOf("Via WhatsApp", "Get Online Order")
    /**
     * Weak references let the fragment manager free a page; an entry lives from instantiateItem
     * until destroyItem.
     */
    private val fragmentRefs =
        SparseArray<WeakReference<Fragment>>()

    private var designIds: String? = ""

    private var designs: ArrayList<DesignModel>? = arrayListOf()

    private var isDesignDetail: Boolean? = false

    private var isSales: Boolean? = false

    fun setDesignIds(designIds: String?) {
        this.designIds = designIds
    }

    fun setIsSales(isSales: Boolean?) {
        this.isSales = isSales
    }

    /**
     * The position is overridden. isSales forces the sales page, and lacking the placeorderonline
     * can_add right forces the share page, so the right check wins. Example: isSales true without
     * the right gives pos 1 and then 0, which yields a ShareDesignFragment.
     */
    override fun getItem(position: Int): Fragment {
        var fragment: Fragment? = null
        var pos = position

        if (isSales!!) {
            pos = 1
        }

        if (!Utility.hasUserRight(
                "placeorderonline",
                "can_add"
            )
        ) {
            pos = 0
        }

        when (pos) {
            0 -> fragment = ShareDesignFragment.newInstance(designs!!, isDesignDetail!!)
            1 -> fragment = ShareDesignWiseSalesFragment.newInstance(designIds!!, isDesignDetail!!)
        }

        return fragment!!
    }

    fun getCachedFragment(position: Int): Fragment? {
        val ref =
            fragmentRefs[position]
        return ref?.get()
    }

    fun setDesigns(designs: ArrayList<DesignModel>?) {
        this.designs = designs
    }

    fun setIsDesignDetail(isDesignDetail: Boolean?) {
        this.isDesignDetail = isDesignDetail
    }

    /**
     * With isSales and the right, the title is picked by tabCount instead of position, so one tab
     * gives tabTitles[1], Get Online Order.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        if (isSales!! && Utility.hasUserRight(
                "placeorderonline",
                "can_add"
            )
        )
            return tabTitles[tabCount]
        else
            return tabTitles[position]
    }

    override fun getCount(): Int {
        return tabCount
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
