/*
 * Maps pager positions to stock-transfer list pages of three kinds: received, sent and to design.
 * tabMode is the number of visible tabs and decides which kind each position shows. Mode 1 shows
 * only the to-design kind, mode 2 skips the sent kind, and any other mode maps positions directly.
 * getPageTitle and getItem apply the same mapping, so each title stays paired with its fragment.
 * Instantiated fragments are tracked weakly by position so the activity can reach the live page.
 */
package com.fentador.stocktransfer

import android.os.Bundle
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.lang.ref.WeakReference

class StockTransferPagerAdapter(
    fm: FragmentManager,
    private var tabMode: Int
) : FragmentPagerAdapter(fm) {

    private val titles = arrayOf<String>(
        "Stock received",
        "stock sent",
        "to design",
    )

    private val fragments = SparseArray<WeakReference<Fragment>>()

    override fun getPageTitle(position: Int): CharSequence? {
        if (tabMode == 1) {
            return titles[2]
        }
        if (tabMode == 2) {
            // Mode 2 example: position 0 gives "Stock received", and position 1 is shifted to
            // index 2, "to design".
            return if (position == 0) titles[position] else titles[position + 1]
        }
        return titles[position]
    }

    override fun getItem(position: Int): Fragment {
        var tabPos = position
        if (tabMode == 2) {
            if (tabPos != 0) {
                tabPos += 1
            }
        } else if (tabMode == 1) {
            tabPos = 2
        }

        val bundle = Bundle()
        // Only kind 0 sets CALL_API to true, and any tabPos outside 0..2 falls through to a plain
        // Fragment.
        when (tabPos) {
            0 -> {
                val itemTransferStockFragment = TransferStockFragment()
                bundle.putInt("TYPE", 0)
                bundle.putBoolean("CALL_API", true)
                itemTransferStockFragment.arguments = bundle
                return itemTransferStockFragment
            }
            1 -> {
                val itemTransferStockFragment = TransferStockFragment()
                bundle.putInt("TYPE", 1)
                bundle.putBoolean("CALL_API", false)
                itemTransferStockFragment.arguments = bundle
                return itemTransferStockFragment
            }
            2 -> {
                val itemTransferStockFragment = TransferStockFragment()
                bundle.putInt("TYPE", 2)
                bundle.putBoolean("CALL_API", false)
                itemTransferStockFragment.arguments = bundle
                return itemTransferStockFragment
            }
            else -> {}
        }
        return Fragment()
    }

    /**
     * The count equals tabMode, the number of tabs built by the activity. It must stay between 1
     * and 3, because position count-1 is used directly as a title index in the default mode.
     */
    override fun getCount(): Int = tabMode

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
