/*
 * Binds sent jobslip rows in two layouts, fixed by dataMode at construction. Header rows show a
 * caption and a horizontal inner list. That list is backed by a new data-mode adapter holding only
 * the row's item. Data rows show "piece: quantity" as two styled spans. The caption depends on two
 * flags: with showDesign it names the design by number or by name, chosen by useDesignNumber.
 * Without showDesign it reads "karigar - job".
 */
package com.fentador.dailyactivityreports

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.TypefaceSpan
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.StringHelper
import com.fentador.R
import com.fentador.model.SentJobslipModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan

class SentJobslipDressTypeAdapter(context: Context, data: List<SentJobslipModel>, private var dataMode: Boolean) : BaseQuickAdapter<SentJobslipModel, BaseViewHolder>(if(dataMode) R.layout.raw_dress_type_data else R.layout.raw_dress_type_header, data) {

    /** The nested unit lists build this adapter without a mode: they show data rows. */
    constructor(context: Context, data: List<SentJobslipModel>) : this(context, data, true)
    private val regularSpan: TypefaceSpan = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_regular)))
    private val boldSpan: TypefaceSpan = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_bold)))
    private val mediumSpan: TypefaceSpan = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_medium)))
    /**
     * Both flags are read only in header mode. useDesignNumber matters only while showDesign is
     * true.
     */
    private var showDesign: Boolean = false
    private var useDesignNumber: Boolean = false

    override fun convert(helper: BaseViewHolder, item: SentJobslipModel) {
        if(!dataMode) {// dress type
            val rv = helper.getView<View>(R.id.rv_dress_type) as RecyclerView
            helper.setGone(R.id.txt_pcs_details, true)
            helper.setGone(R.id.img_line_pcs, true)
            rv.visibility = View.VISIBLE
            // Example: with showDesign and useDesignNumber both true and designNumber 104, the
            // caption reads "Design: 104". If the chosen value is empty, the caption is blank
            // rather than a bare "Design:" label.
            if (showDesign) {
                if (useDesignNumber) {
                    helper.setText(
                        R.id.txt_pcs_details,
                        if (StringHelper.isEmpty(item.designNumber).not()) "Design: ${item.designNumber.toString()}" else ""
                    )
                } else {
                    helper.setText(
                        R.id.txt_pcs_details,
                        if (StringHelper.isEmpty(item.designname).not()) "Design: ${item.designname.toString()}" else ""
                    )
                }
            } else {
                helper.setText(
                    R.id.txt_pcs_details,
                    "${item.karigarName} - ${item.jobName}"
                )
            }
            rv.layoutManager = LinearLayoutManager(
                mContext,
                RecyclerView.HORIZONTAL,
                false
            )
            // The inner adapter is built through the three-argument constructor, so its showDesign
            // and useDesignNumber stay false. It only draws data rows anyway.
            rv.adapter = SentJobslipDressTypeAdapter(
                mContext,
                listOf(item),
                true
            )
        } else {//pcs wise data
            // The divider shows on every row except the last, comparing the layout position with
            // the data size.
            helper.setGone(R.id.img_line, helper.getLayoutPosition() != getData().size - 1)
            helper.setGone(R.id.txt_top, true)
            helper.setText(
                R.id.txt_top,
                TextUtils.concat(
                    AppUtils.buildColoredSpan(
                        mContext,
                        "${item.pieceName}: ",
                        R.color.colorAccent_opacity_74,
                        regularSpan
                    ),
                    AppUtils.buildColoredSpan(
                        mContext,
                        AppUtils.formatDecimalTwo(item.quantity),
                        R.color.colorAccent,
                        if(item.quantity == 0.0) regularSpan else mediumSpan
                    )
                )
            )
        }
    }

    /**
     * Applies to header-mode captions on the next bind.
     */
    fun setShowDesign(show: Boolean) {
        showDesign = show
    }

    /**
     * Switches the design caption from designname to designNumber. It has no effect unless
     * showDesign is also true.
     */
    fun setUseDesignNumber(useNumber: Boolean) {
        useDesignNumber = useNumber
    }
}
