/*
 * Shows material quantities for sent jobslips in two modes picked by isDataLayout, which chooses
 * both the row layout and the branch taken in convert. A header row labels the material section
 * and nests a horizontal list. That list holds a data-mode instance of this adapter over just that
 * one model. A data row prints the material name, the quantity and its unit.
 */
package com.fentador.dailyactivityreports

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentador.R
import com.fentador.model.SentJobslipModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan

class SentJobslipMaterialAdapter(
    context: Context,
    data: List<SentJobslipModel>,
    isDataLayout : Boolean,
) : BaseQuickAdapter<SentJobslipModel, BaseViewHolder>(if(isDataLayout)R.layout.raw_dress_type_data else R.layout.raw_dress_type_header , data) {
    private val regularFont = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_regular)))
    private val boldFont = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_bold)))
    private val mediumFont = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_medium)))
    /**
     * Must agree with the layout from the super call, since each branch uses views that only that
     * layout contains.
     */
    private val isDataLayout = isDataLayout
    /**
     * Set by the parent detail adapter through setShowMaterialInfo before binding.
     */
    private var showMaterialInfo = false

    fun setShowMaterialInfo(showMaterialInfo: Boolean) {
        this.showMaterialInfo = showMaterialInfo
    }

    // Accepts the stock-date flag but does not use it.
    fun setHeaderFlag(useStockDate: Boolean) {

    }

    override fun convert(holder: BaseViewHolder, model: SentJobslipModel) {
        if (!isDataLayout) {
            val recyclerView = holder.getView<RecyclerView>(R.id.rv_dress_type);
            holder.setGone(R.id.txt_pcs_details, true)
            holder.setGone(R.id.img_line_pcs, true)
            recyclerView.visibility = View.VISIBLE
            // With showMaterialInfo the label is the fixed material-info string; otherwise it
            // reads karigarName - jobName.
            if (showMaterialInfo){
                holder.setText(R.id.txt_pcs_details, mContext.getString(R.string.material_info))
            }else {
                holder.setText(R.id.txt_pcs_details, model.karigarName + " - " + model.jobName)
            }
            recyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            // The child list holds only this model, so each header row shows exactly one data row.
            recyclerView.adapter =
                SentJobslipMaterialAdapter(mContext, listOf(model), true)
        } else {
            // In the single-item child list the only position is 0 and data.size - 1 is also 0, so
            // the divider is hidden.
            holder.setGone(R.id.img_line, holder.getLayoutPosition() != data.size - 1)
            holder.setGone(R.id.txt_top, true)
            // Quantity and unit share one span, e.g. unit m prints as the formatted quantity, a
            // space, then m; a zero quantity uses the regular font.
            holder.setText(
                R.id.txt_top, TextUtils.concat(
                    AppUtils.buildColoredSpan(mContext,  model.materialName + ": ", R.color.colorAccent_opacity_74, regularFont),
                    AppUtils.buildColoredSpan(mContext, AppUtils.formatDecimalTwo(model.quantity) + " " + model.unitname, R.color.colorAccent, if (model.quantity == 0.0) regularFont else mediumFont)
                )
            )
        }
    }
}
