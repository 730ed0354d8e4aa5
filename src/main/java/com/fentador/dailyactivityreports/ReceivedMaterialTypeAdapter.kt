/*
 * Binds received material rows in two layouts, fixed by dataMode at construction, in the same
 * two-level way as the dress-type adapters. In header mode a row shows a caption and a horizontal
 * inner list backed by a new data-mode adapter holding only that row's item. In data mode a row
 * shows "material: quantity unit", with the divider hidden on the last row.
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
import com.fentador.R
import com.fentador.model.RecieveJobslipModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan

/**
 * There is no shorter constructor here, so every caller must choose the mode.
 */
class ReceivedMaterialTypeAdapter(context: Context, data: List<RecieveJobslipModel>, private var dataMode: Boolean) : BaseQuickAdapter<RecieveJobslipModel, BaseViewHolder>(if(dataMode) R.layout.raw_dress_type_data else R.layout.raw_dress_type_header, data) {
    private val regularSpan: TypefaceSpan = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_regular)))
    private val boldSpan: TypefaceSpan = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_bold)))
    private val mediumSpan: TypefaceSpan = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_medium)))
    /**
     * When set, the header caption is the fixed material_info string instead of "karigar - job".
     */
    private var showMaterialInfo: Boolean = false

    override fun convert(helper: BaseViewHolder, item: RecieveJobslipModel) {
        if(!dataMode) {// dress type
            val rv = helper.getView<View>(R.id.rv_dress_type) as RecyclerView
            helper.setGone(R.id.txt_pcs_details, true)
            helper.setGone(R.id.img_line_pcs, true)
            rv.visibility = View.VISIBLE
            if (showMaterialInfo)
                helper.setText(
                    R.id.txt_pcs_details,
                    mContext.getString(R.string.material_info)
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
            // Rebuilt on every bind around a single-item list, so the inner list shows exactly one
            // data row.
            rv.adapter = ReceivedMaterialTypeAdapter(
                mContext,
                listOf(item),
                true
            )
        } else {//pcs wise data
            // The divider is hidden only on the last row: for two rows, position 0 shows it and
            // position 1 hides it.
            helper.setGone(R.id.img_line, helper.getLayoutPosition() != getData().size - 1)
            helper.setGone(R.id.txt_top, true)
            helper.setText(
                R.id.txt_top,
                TextUtils.concat(
                    AppUtils.buildColoredSpan(mContext, "${item.materialName}: ", R.color.colorAccent_opacity_74, regularSpan),
                    AppUtils.buildColoredSpan(mContext, "${AppUtils.formatDecimalTwo(item.quantity)} ${item.unitname}", R.color.colorAccent, if(item.quantity == 0.0) regularSpan else mediumSpan)
                )
            )
        }
    }

    /**
     * Read only in header mode, on the next bind.
     */
    fun setShowMaterialInfo(show: Boolean) {
        showMaterialInfo = show
    }
}
