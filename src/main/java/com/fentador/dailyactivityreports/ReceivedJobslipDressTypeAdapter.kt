/*
 * Binds received jobslip rows in one of two layouts, fixed by dataMode at construction. In header
 * mode each row shows a caption and a horizontal inner list. That list is driven by a new
 * data-mode adapter holding only that row's item. In data mode each row shows "piece: quantity" as
 * two styled spans, with the divider hidden on the last row. The two modes nest: a header row's
 * inner list is one data row.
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
import com.fentador.model.RecieveJobslipModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan

/**
 * dataMode picks the row layout passed to the base adapter, so the mode cannot change after
 * construction.
 */
class ReceivedJobslipDressTypeAdapter(context: Context,data: List<RecieveJobslipModel>, private var dataMode: Boolean) : BaseQuickAdapter<RecieveJobslipModel, BaseViewHolder>(if(dataMode) R.layout.raw_dress_type_data else R.layout.raw_dress_type_header, data) {

    /** The nested unit lists build this adapter without a mode: they show data rows. */
    constructor(context: Context, data: List<RecieveJobslipModel>) : this(context, data, true)
    private val regularSpan: TypefaceSpan = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_regular)))
    private val boldSpan: TypefaceSpan = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_bold)))
    private val mediumSpan: TypefaceSpan = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_medium)))
    /**
     * Only read in header mode, and takes effect on the next bind.
     */
    private var showDesignName: Boolean = false

    override fun convert(helper: BaseViewHolder, item: RecieveJobslipModel) {
        if(!dataMode) {// dress type
            val rv = helper.getView<View>(R.id.rv_dress_type) as RecyclerView
            helper.setGone(R.id.txt_pcs_details, true)
            helper.setGone(R.id.img_line_pcs, true)
            rv.visibility = View.VISIBLE
            // With showDesignName set, an empty design name gives a blank caption. Otherwise the
            // caption is "karigar - job", for example "Ravi - Cutting".
            if (showDesignName)
                helper.setText(
                    R.id.txt_pcs_details,
                    if (StringHelper.isEmpty(item.designname)) "" else item.designname
                )
            else
                helper.setText(
                    R.id.txt_pcs_details,
                    "${item.karigarName} - ${item.jobName}"
                )
            rv.layoutManager = LinearLayoutManager(
                mContext,
                RecyclerView.HORIZONTAL,
                false
            )
            // A fresh inner adapter is built on every bind, wrapping listOf(item) so the inner
            // list always has exactly one data row.
            rv.adapter = ReceivedJobslipDressTypeAdapter(
                mContext,
                listOf(item),
                true
            )
        } else {//pcs wise data
            // The divider shows on every row except the last: with three rows, positions 0 and 1
            // show it and position 2 hides it.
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
     * Affects header-mode captions only.
     */
    fun setShowDesignName(show: Boolean) {
        showDesignName = show
    }
}
