/*
 * Renders one row per DailyReportBillModel: the item name, its bill count and column captions
 * chosen by item type, with a nested list of its bill details shown through BillAdapter. The
 * nested adapter is created once per view holder in onCreateDefViewHolder, and convert only swaps
 * its data, so a recycled row reuses the inner RecyclerView setup.
 */
package com.fentador.dailyactivityreports

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentador.R
import com.fentador.model.BillModel
import com.fentador.model.DailyReportBillModel
import com.fentador.utils.CustomTypefaceSpan

class DailyReportBillAdapter(private val context: Context, data: List<DailyReportBillModel>) :
    BaseQuickAdapter<DailyReportBillModel, BaseViewHolder>(R.layout.raw_sales_daily_report, data) {

    init {
        CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_regular)))
        CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_bold)))
        CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_medium)))
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val holder = super.onCreateDefViewHolder(parent, viewType)
        holder.getView<RecyclerView>(R.id.rv_bill).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = BillAdapter(this@DailyReportBillAdapter.context, arrayListOf<BillModel>())
        }
        return holder
    }

    override fun convert(h: BaseViewHolder, item: DailyReportBillModel) {
        h.setText(R.id.txt_design_no, item.itemName)
        // totalCount is force-unwrapped, so a row whose count is null throws here.
        h.setText(R.id.txt_job_no, "${mContext.resources.getString(R.string.bill)}: ${item.totalCount!!}")

        // An itemType of 1 shows the size caption; null or any other value shows the unit caption.
        h.setText(R.id.txt_jobtype, if (item.itemType != null && item.itemType == 1) R.string.size_title else R.string.unit)
        h.setText(R.id.txt_quantity, R.string.quantity_title)
        h.setText(R.id.txt_bottom_value, R.string.rate)
        h.setBackgroundColor(R.id.lnr_sent_main, ContextCompat.getColor(mContext, R.color.bg_orange))
        h.setBackgroundColor(R.id.lnr_received_main, ContextCompat.getColor(mContext, R.color.bg_green))
        // With this library's setGone, true makes the view visible, so the sent section shows only
        // when billDetails has entries, and the received section is always hidden.
        h.setGone(R.id.lnr_sent_main, item.billDetails!!.isNotEmpty())
        h.setGone(R.id.lnr_received_main, false)
        (h.getView<RecyclerView>(R.id.rv_bill).adapter as BillAdapter).setNewData(item.billDetails)
    }
}
