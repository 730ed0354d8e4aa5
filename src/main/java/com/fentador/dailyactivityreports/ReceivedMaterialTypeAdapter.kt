package com.fentador.dailyactivityreports

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.TypefaceSpan
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.a.a.c_2
import com.chad.library.a.a.d_2
import com.fentador.R
import com.fentador.model.RecieveJobslipModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan

/**
 * This works like ReceivedJobslipDressTypeAdapter, but it is for materials. Data rows read
 * "material: quantity unit".
 */
class ReceivedMaterialTypeAdapter(context: Context, data: List<RecieveJobslipModel>, private var dataMode: Boolean) : c_2<RecieveJobslipModel, d_2>(if(dataMode) R.layout.raw_dress_type_data else R.layout.raw_dress_type_header, data) {
    private val regularSpan: TypefaceSpan = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_regular)))
    private val boldSpan: TypefaceSpan = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_bold)))
    private val mediumSpan: TypefaceSpan = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_medium)))
    private var showMaterialInfo: Boolean = false

    override fun a(helper: d_2, item: RecieveJobslipModel) {
        if(!dataMode) {// dress type
            val rv = helper.d<View>(R.id.rv_dress_type) as RecyclerView
            helper.c(R.id.txt_pcs_details, true)
            helper.c(R.id.img_line_pcs, true)
            rv.visibility = View.VISIBLE
            // With showMaterialInfo on, every header row shows the same material_info string and
            // ignores the item's fields. Otherwise the label is "karigar - job".
            if (showMaterialInfo)
                helper.a(
                    R.id.txt_pcs_details,
                    C.getString(R.string.material_info)
                )
            else
                helper.a(
                    R.id.txt_pcs_details,
                    "${item.karigarName} - ${item.jobName}"
                )
            rv.layoutManager = LinearLayoutManager(
                C,
                RecyclerView.HORIZONTAL,
                false
            )
            // The nested data-mode adapter gets only this item. showMaterialInfo is left at its
            // default, and data mode never reads it.
            rv.adapter = ReceivedMaterialTypeAdapter(
                C,
                listOf(item),
                true
            )
        } else {//pcs wise data
            // The flag is false only for the last entry, which is always the case in the
            // single-item list from the header.
            helper.c(R.id.img_line, helper.i() != f().size - 1)
            helper.c(R.id.txt_top, true)
            // The quantity label is medium weight unless the quantity is exactly 0.0, so zero
            // amounts look muted.
            helper.a(
                R.id.txt_top,
                TextUtils.concat(
                    AppUtils.buildColoredSpan(C, "${item.materialName}: ", R.color.colorAccent_opacity_74, regularSpan),
                    AppUtils.buildColoredSpan(C, "${AppUtils.formatDecimalTwo(item.quantity)} ${item.unitname}", R.color.colorAccent, if(item.quantity == 0.0) regularSpan else mediumSpan)
                )
            )
        }
    }

    fun setShowMaterialInfo(show: Boolean) {
        showMaterialInfo = show
    }
}
