/*
 * Shows a searchable list of order designs, each row holding a nested list of that design's sizes
 * drawn by SettleSizeAdapter. tempData keeps the list passed in, and the Filter narrows it by
 * design number, then swaps the result into the adapter. The three mode flags are copied into each
 * child adapter when a row is bound, so a change reaches the size rows only after the rows are
 * bound again.
 */
package com.fentador.order

import android.content.Context
import android.graphics.Typeface
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentador.R
import com.fentador.model.OrderDesignModel
import com.fentador.utils.CustomTypefaceSpan
import java.util.Locale

class SettleOrderAdapter(
    context: Context,
    dataList: List<OrderDesignModel>?
) : BaseQuickAdapter<OrderDesignModel, BaseViewHolder>(
    R.layout.raw_settle_sales_order_item,
    dataList
), Filterable {
    private var isRemainOrder = false
    private var isSizeVisible = false
    private var isHidePendingOrder = false

    /**
     * The unfiltered list. Every search filters this list, not the currently shown one, so
     * clearing the search brings back all rows.
     */
    private val tempData: List<OrderDesignModel?>? = dataList
    private var filter: String? = null

    private val normalFont =
        CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_regular)))
    private val boldFont =
        CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_bold)))
    private val mediumFont =
        CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_medium)))

    override fun convert(helper: BaseViewHolder, item: OrderDesignModel) {
        helper.setText(R.id.txt_design_no, item.designNumber)

        val recyclerView = helper.getView<RecyclerView>(R.id.rv_settle)
        recyclerView.isNestedScrollingEnabled = false
        // A new layout manager and child adapter are built on every bind, so the size rows always
        // get the flag values current at bind time.
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = SettleSizeAdapter(mContext, item.sizeModelData, isRemainOrder , isHidePendingOrder, isSizeVisible)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * An empty constraint restores the full list and clears the stored filter text. Any
             * other text is lowercased before matching.
             */
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val tList: List<OrderDesignModel?>?
                if (constraint.isEmpty()) {
                    tList = tempData
                    filter = null
                } else {
                    tList = filterByDesignNumber(constraint.toString().lowercase(Locale.getDefault()))
                }

                val results = FilterResults()
                results.values = tList
                return results
            }

            override fun publishResults(
                constraint: CharSequence,
                results: FilterResults
            ) {
                // Android runs this on the main thread after performFiltering. setNewData replaces
                // the shown rows with the filtered list.
                setNewData(results.values as List<OrderDesignModel>)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Filtering runs asynchronously through the Filter, so the shown rows change after this call
     * returns.
     */
    fun search(filter: String) {
        this.filter = filter
        getFilter().filter(this.filter)
    }

    /**
     * Case-insensitive substring match on designNumber that skips null entries. For example, "a12"
     * matches "DA12-X" because "da12-x" contains it.
     */
    private fun filterByDesignNumber(filter: String): List<OrderDesignModel> {
        val tList: MutableList<OrderDesignModel> = ArrayList()
        for (normalQuality in tempData!!) {
            if (normalQuality != null) {
                if (normalQuality.designNumber.lowercase(Locale.getDefault())
                        .contains(filter)
                ) {
                    tList.add(normalQuality)
                }
            }
        }
        return tList
    }

    fun setSizeVisible(sizeVisible: Boolean) {
        // Unlike setRemainingMode, this does not call notifyDataSetChanged(), so it takes effect only when rows are
        // next bound.
        isSizeVisible = sizeVisible
    }

    fun setRemainingMode(remainOrder: Boolean) {
        // notifyDataSetChanged rebinds every row, so each nested size list is rebuilt with the new
        // mode.
        isRemainOrder = remainOrder
        notifyDataSetChanged()
    }

    /**
     * Like setSizeVisible, this does not rebind, so it takes effect only when rows are next bound.
     */
    fun setSettledHidden(hidePendingOrder: Boolean) {
        isHidePendingOrder = hidePendingOrder
    }

}
