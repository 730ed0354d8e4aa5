/*
 * Binds each sent jobslip into the same report card layout the received report uses: jobslip
 * number, expected-date line, a two-line month and day header, and nested design and material
 * lists. The useStockDate flag switches the header to the stock date and is passed on to both
 * child adapters. The isNested flag chooses how much the child adapters show. Both flags must be
 * set before rows bind. setGone shows a view when its flag is true and hides it as GONE when
 * false.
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
import com.fentador.model.SentJobslipModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import java.util.Locale

class SentJobslipDetailAdapter(
    context: Context,
    data: List<SentJobslipModel>,
) : BaseQuickAdapter<SentJobslipModel, BaseViewHolder>(R.layout.raw_daily_jobslip_detail_report, data) {
    private val regularFont = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_regular)))
    private val boldFont = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_bold)))
    private val mediumFont = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_medium)))
    private var isNested = false
    /**
     * When true, this also asks the design child adapter to use design numbers and hands the flag
     * to the material adapter.
     */
    private var useStockDate = false

    fun setUseStockDate(useStockDate: Boolean) {
        this.useStockDate = useStockDate
    }
    fun setNested(nested: Boolean) {
        isNested = nested
    }

    override fun convert(holder: BaseViewHolder, model: SentJobslipModel) {
        // Show the stock date in place of the jobslip date.
        val headerDate = if (useStockDate) model.jobSlipDateStock else model.jobslipDate
        holder.setText(R.id.txt_jobslip_no, model.jobslipNo)
        holder.setGone(R.id.txt_jobslip_no, true)
        // The expected-date line shows only when the model has an expected date.
        holder.setGone(R.id.txt_expected_date, !StringUtils.isEmpty(model.expectedDate))
        holder.addOnClickListener(R.id.txt_goods_name)
        // Timestamps are parsed as yyyy-MM-dd'T'HH:mm:ss and reprinted as day, short month and
        // year.
        holder.setText(R.id.txt_expected_date, TextUtils.concat(
                AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.expected_date) + ": ", R.color.content_text_color, regularFont),
                AppUtils.buildColoredSpan(mContext, if (StringUtils.isEmpty(model.expectedDate)) "-" else AppUtils.formatDate(model.expectedDate, "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy"), R.color.colorAccent, mediumFont)
            )
        )

        // headerDate feeds both parts: the short month, upper-cased in the default locale, over
        // the two-digit day, in regular and bold spans.
        holder.setText(
            R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(
                mContext,
                AppUtils.formatDate(headerDate, "yyyy-MM-dd'T'HH:mm:ss", "MMM").uppercase(
                    Locale.getDefault()
                ),
                AppUtils.formatDate(headerDate, "yyyy-MM-dd'T'HH:mm:ss", "dd"),
                regularFont,
                boldFont
            )
        )
        val list = model.designList
        val matList = model.materialList
        // A null or empty list hides its divider and its list view, so no empty section is left on
        // the card.
        holder.setGone(R.id.img_btm_line, list!=null && list.size>0)
        holder.setGone(R.id.img_btm_material, matList!=null && matList.size>0)
        val recyclerView = holder.getView<RecyclerView>(R.id.rv_received_jobslip)
        holder.setGone(R.id.rv_received_jobslip, list!=null && list.size>0)
        // A new layout manager and a new adapter on every bind replace what a recycled holder
        // held; a null list stays hidden and gets no adapter.
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // With nested scrolling off, the inner lists do not scroll on their own inside the outer
        // list.
        recyclerView.isNestedScrollingEnabled = false
        if (list != null) {
            val adapter =
                SentJobslipDressTypeAdapter(mContext, list,false)
            // The child adapter is built in header mode (false) and receives both flags before it
            // is attached.
            adapter.setShowDesign(isNested)
            adapter.setUseDesignNumber(useStockDate)
            recyclerView.adapter = adapter
        }

        val rvMaterial = holder.getView<RecyclerView>(R.id.rv_material_name_received)
        rvMaterial.layoutManager = LinearLayoutManager(mContext)
        rvMaterial.isNestedScrollingEnabled = false
        holder.setGone(R.id.rv_material_name_received, matList!=null && matList.size>0)
        if (matList != null) {
            val adapter =
                SentJobslipMaterialAdapter(mContext, matList,false)
            adapter.setShowMaterialInfo(isNested)
            adapter.setHeaderFlag(useStockDate)
            rvMaterial.adapter = adapter
        }
    }
}
