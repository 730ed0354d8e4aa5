/*
 * Binds each PackagingModel to a packaging row that shows its design number, its total packaged
 * count and a nested list of sizes. Each holder gets its own SizeAdapter when it is created, and
 * convert reuses that adapter by swapping in the row's sizeData. The fields hold typeface spans
 * built from asset fonts, one per weight.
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
import com.fentador.model.PackagingModel
import com.fentador.utils.CustomTypefaceSpan

class PackagingAdapter(
    private val context: Context,
    data: List<PackagingModel>
) : BaseQuickAdapter<PackagingModel, BaseViewHolder>(R.layout.raw_package_daily_report, data) {

    private val regularSpan = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_regular)))
    private val boldSpan = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_bold)))
    private val mediumSpan = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_medium)))

    /**
     * Runs once per inflated holder, so the nested list's layout manager and adapter are not
     * rebuilt on every bind.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val viewHolder = super.onCreateDefViewHolder(parent, viewType)

        val listMsq = viewHolder.getView<RecyclerView>(R.id.rv_jobslip_receive)
        listMsq.layoutManager = LinearLayoutManager(mContext)
        // With nested scrolling off, the inner list scrolls with the outer list instead of
        // handling gestures itself.
        listMsq.isNestedScrollingEnabled = false

        val adapter = SizeAdapter(context, ArrayList())
        listMsq.adapter = adapter
        return viewHolder
    }

    override fun convert(holder: BaseViewHolder, packagingModel: PackagingModel) {
        holder.setText(R.id.txt_design_no, packagingModel.designNumber)
        // The total is appended as plain text after the translated "packaged" label and a colon.
        holder.setText(R.id.txt_received_count, mContext.resources
                        .getString(R.string.packaged_title) + ": " + packagingModel.totalPackagedCount.toString())
        holder.setText(R.id.txt_name_rcv, R.string.size_title)
        holder.setText(R.id.txt_top_value_rcv, R.string.quantity_title)

        // The background is set on every bind, so a recycled row keeps the green colour.
        holder.setBackgroundColor(R.id.lnr_received_main, ContextCompat.getColor(mContext, R.color.bg_green))

        // A null sizeData throws here. The model must always carry a list, which may be empty.
        val rcvList = packagingModel.sizeData!!
        // An empty size list hides the received section, but the empty list is still passed to the
        // adapter below.
        holder.setVisible(R.id.lnr_received_main, rcvList.isNotEmpty())

        val listMsq = holder.getView<RecyclerView>(R.id.rv_jobslip_receive)
        // This cast holds because onCreateDefViewHolder always installs a SizeAdapter.
        val adapter = listMsq.adapter as SizeAdapter
        // Replacing the data resets the reused adapter, so sizes from the row this holder showed
        // before do not remain.
        adapter.setNewData(packagingModel.sizeData)
    }
}
