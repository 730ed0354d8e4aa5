/*
 * Binds each received jobslip into a report card row. The row holds the jobslip number, an
 * expected-date line, a two-line month and day header, and two vertical nested lists, one for
 * designs and one for materials. Date strings are parsed with the pattern yyyy-MM-dd'T'HH:mm:ss.
 * The nested flag is set through setNested before rows bind, and it is handed to each child
 * adapter to choose how much that adapter shows. In this view holder, setGone shows a view when
 * its flag is true and hides it as GONE when false.
 */
package com.fentador.dailyactivityreports

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.StringUtils
import com.fentador.R
import com.fentador.model.RecieveJobslipModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import java.util.Locale

class ReceivedJobslipDetailAdapter(
    context: Context,
    data: List<RecieveJobslipModel>,
) : BaseQuickAdapter<RecieveJobslipModel, BaseViewHolder>(R.layout.raw_daily_jobslip_detail_report, data) {
    /**
     * Each adapter instance loads the three typefaces from assets once, using file names held in
     * string resources, and reuses the spans on every bind.
     */
    private val regularFont = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_regular)))
    private val boldFont = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_bold)))
    private val mediumFont = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_medium)))
    /**
     * Read only inside convert, so a change reaches rows as they are bound again, not rows already
     * on screen.
     */
    private var isNested = false

    fun setNested(nested: Boolean) {
        isNested = nested
    }

    override fun convert(holder: BaseViewHolder, model: RecieveJobslipModel) {
        holder.setText(R.id.txt_jobslip_no, model.jobslipNo)
        holder.setGone(R.id.txt_jobslip_no, true)
        holder.setGone(R.id.txt_expected_date, true)
        // Registers the goods-name view for child clicks, which reach the item-child click
        // listener set on this adapter.
        holder.addOnClickListener(R.id.txt_goods_name)
        // An empty expectedDate prints "-"; otherwise the timestamp is reprinted as day, short
        // month and year, so day 7 shows as 07.
        holder.setText(R.id.txt_expected_date, TextUtils.concat(
                AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.expected_date) + ": ", R.color.content_text_color, regularFont),
                AppUtils.buildColoredSpan(mContext, if (StringUtils.isEmpty(model.expectedDate)) "-" else AppUtils.formatDate(model.expectedDate, "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy"), R.color.colorAccent, mediumFont)
            )
        )

        // The header gets the short month, upper-cased in the default locale, over the two-digit
        // day, in regular and bold spans.
        holder.setText(
            R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(
                mContext,
                AppUtils.formatDate(model.jobslipDate, "yyyy-MM-dd'T'HH:mm:ss", "MMM").uppercase(
                    Locale.getDefault()
                ),
                AppUtils.formatDate(model.jobslipDate, "yyyy-MM-dd'T'HH:mm:ss", "dd"),
                regularFont,
                boldFont
            )
        )
        val recyclerView = holder.getView<RecyclerView>(R.id.rv_received_jobslip)
        val list = model.designList
        val matList = model.materialList
        // Elvis binds tighter than >, so this reads (size ?: 0) > 0: a null list gives 0 > 0,
        // which is false, and hides the line, as does an empty list.
        holder.setGone(R.id.img_btm_line, model.designList?.size ?:0>0)
        holder.setGone(R.id.img_btm_material, model.materialList?.size ?:0>0)
        holder.setGone(R.id.rv_received_jobslip, model.designList?.size ?:0>0)
        // A fresh vertical layout manager and child adapter are made on every bind, so a recycled
        // holder takes this model's lists.
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // A null design list sets no adapter; the list view was already hidden by the setGone
        // above.
        if (list != null) {
            val adapter =
                ReceivedJobslipDressTypeAdapter(mContext, list,false)
            // The child adapter is built in header mode (false) and gets the nested flag before it
            // is attached.
            adapter.setShowDesignName(isNested)
            recyclerView.adapter = adapter
        }

        val rvMaterial = holder.getView<RecyclerView>(R.id.rv_material_name_received)
        rvMaterial.layoutManager = LinearLayoutManager(mContext)
        holder.setGone(R.id.rv_material_name_received, matList != null && matList.size>0)
        if (matList != null) {
            val adapter =
                ReceivedMaterialTypeAdapter(mContext, matList,false)
            adapter.setShowMaterialInfo(isNested)
            rvMaterial.adapter = adapter
        }
    }
}
