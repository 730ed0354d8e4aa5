/*
 * Feeds a ViewPager one JobTypeWiseDetailFragment per piece, titled with the piece name, and keeps
 * weak references to live pages so callers can reach a page by position. instantiateItem fills the
 * reference map and destroyItem empties it, so getCachedFragment returns null for any position
 * without a live page.
 */
package com.fentador.designwiseproductionreport

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.fentador.model.PieceMaster
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * pageCount is used as given, while getPageTitle and getItem index pieceList directly, so it must
 * not exceed the list size.
 */
class PieceFragmentPagerAdapter(
    fm: FragmentManager,
    private var pageCount: Int,
    private var pieceList: ArrayList<PieceMaster>
) : FragmentPagerAdapter(fm) {

    /**
     * Weak, so this lookup never keeps a fragment alive once the FragmentManager lets it go.
     */
    private val fragmentRefs = SparseArray<WeakReference<Fragment>>()

    // Page title: the piece name
    override fun getPageTitle(position: Int): CharSequence {
        return pieceList[position].pieceName
    }


    // Page fragment for the piece at this position
    override fun getItem(position: Int): Fragment {
        val b = Bundle()
        val fragment: Fragment = JobTypeWiseDetailFragment()
        b.putString("TYPE", pieceList[position].pieceId)
        b.putString("ID", pieceList[position].pieceId)
        fragment.arguments = b

        return fragment
    }

    fun getCachedFragment(position: Int): Fragment? {
        val ref = fragmentRefs[position]
        return ref?.get()
    }

    // Page count
    override fun getCount(): Int = pageCount

    // Keeps a weak reference to every created page fragment
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentRefs.put(position, WeakReference(fragment))
        return fragment
    }

    // Drops the cached reference when the page goes away
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        fragmentRefs.remove(position)
        super.destroyItem(container, position, `object`)
    }


}
