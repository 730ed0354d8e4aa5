/*
 * Supplies the pages of a recycle-bin screen built on FragmentStatePagerAdapter. Each position
 * from 0 to 8 maps to a list fragment and a tab title, and each of those fragments is created with
 * the boolean argument extra_is_deleted set to true. The pager calls getItem only when it has no
 * saved fragment for a position. instantiateItem and destroyItem keep a weak per-position cache,
 * so callers can reach the live fragment through getCachedFragment.
 */
package com.fentador.recycebin

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.fentador.goodsreturn.SalesGoodsReturnFragment
import com.fentador.jobslip.preview.JobSlipListFragment
import com.fentador.order.OrderListFragment
import com.fentador.packingslip.PackingSlipFragment
import com.fentador.purcahseinward.InwardListFragment
import com.fentador.purchaseorder.PurchaseOrderListFragment
import com.fentador.report.designwisestockreport.DesignWisePurchaseReturnedStockFragment
import com.fentador.stock.DesignFragment
import com.fentador.stocktransfer.TransferStockFragment
import java.lang.ref.WeakReference

// Behavior 1: only the current fragment is resumed
class RecycleBinPagerAdapter(fm: FragmentManager, private var pageCount: Int) : FragmentStatePagerAdapter(fm, 1) {

    /**
     * Indexed by position, so it holds titles for positions 0 to 8; getPageTitle throws for any
     * higher position, so pageCount should stay at most 9.
     */
    private val titles = arrayOf(
        "JobSlip", "Sales Order", "Delivery Challan", "Sales Return",
        "Purchase Order", "Purchase Inwards",
        "Purchase Return", "Design Catalog",
        "Stock Transfer"
    )

    // Cache for active fragments
    private val fragments = SparseArray<WeakReference<Fragment>>()

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    /**
     * Builds a fresh fragment with its own Bundle on each call; positions 1, 6 and 8 add arguments
     * beside the deleted flag, and any position outside 0 to 8 yields an empty Fragment with no
     * arguments.
     */
    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        return when (position) {
            0 -> JobSlipListFragment().apply {
                bundle.putBoolean("extra_is_deleted", true)
                setArguments(bundle)
            }
            1 -> OrderListFragment().apply {
                bundle.putBoolean("extra_is_deleted", true)
                bundle.putBoolean("CALL_API", true)
                setArguments(bundle)
            }
            2 -> PackingSlipFragment().apply {
                bundle.putBoolean("extra_is_deleted", true)
                setArguments(bundle)
            }
            3 -> SalesGoodsReturnFragment().apply {
                bundle.putBoolean("extra_is_deleted", true)
                setArguments(bundle)
            }
            4 -> PurchaseOrderListFragment().apply {
                bundle.putBoolean("extra_is_deleted", true)
                setArguments(bundle)
            }
            5 -> InwardListFragment().apply {
                bundle.putBoolean("extra_is_deleted", true)
                setArguments(bundle)
            }
            6 -> DesignWisePurchaseReturnedStockFragment().apply {
                bundle.putString("TYPE", "5")
                bundle.putBoolean("extra_is_deleted", true)
                setArguments(bundle)
            }
            7 -> DesignFragment().apply {
                bundle.putBoolean("extra_is_deleted", true)
                setArguments(bundle)
            }
            8 -> TransferStockFragment().apply {
                bundle.putBoolean("extra_is_deleted", true)
                bundle.putInt("TYPE", 1011)
                setArguments(bundle)
            }
            else -> Fragment()
        }
    }


    // Return a cached fragment if exists
    fun getCachedFragment(position: Int): Fragment? {
        // Null when the position was never instantiated, has been destroyed, or its fragment was
        // garbage-collected.
        return fragments.get(position)?.get()
    }


    override fun getCount(): Int {
        return pageCount
    }

    // Keep track of instantiated fragments
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The superclass may return a fragment restored from saved state rather than one from
        // getItem, so caching here covers both cases.
        val fragment = super.instantiateItem(container, position) as Fragment
        // A weak reference lets the cache point at the fragment without keeping it alive after the
        // fragment manager drops it.
        fragments.put(position, WeakReference(fragment))
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Dropping the entry first makes getCachedFragment return null for pages the pager has
        // torn down.
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }
}
