/*
 * Shows sent pieces in two modes picked by isDataLayout, which sets both the row layout and the
 * branch taken in convert. A header row labels the unit and nests a horizontal list. That list
 * holds a data-mode instance of this adapter over the model's sentList. A data row shows one piece
 * as name and quantity, with a divider after every row but the last.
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

class SentJobslipPieceAdapter(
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
    private var showDesignName = false
    override fun convert(holder: BaseViewHolder, model: SentJobslipModel) {
        if (!isDataLayout) {
            val recyclerView = holder.getView<RecyclerView>(R.id.rv_dress_type);
            holder.setGone(R.id.txt_pcs_details, true)
            holder.setGone(R.id.img_line_pcs, true)
            recyclerView.visibility = View.VISIBLE
            // With showDesignName the label joins design and unit, e.g. design A and unit pcs give
            // A(pcs); otherwise the unit alone shows.
            if (showDesignName){
                holder.setText(R.id.txt_pcs_details, model.designname+ "("+model.unitname+")")
            }else {
                holder.setText(R.id.txt_pcs_details, model.unitname)
            }
            // A new horizontal layout manager on each bind lays the pieces side by side.
            recyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            // With a null sentList the child adapter is cleared, so a recycled row shows no
            // previous pieces.
            if(model.sentList!=null) {
                recyclerView.adapter = SentJobslipPieceAdapter(mContext, model.sentList!!, true);
            } else {
                recyclerView.adapter = null
            }
        } else {
            // The divider shows on every row but the last: with two pieces, position 0 shows it
            // and position 1 hides it.
            holder.setGone(R.id.img_line, holder.getLayoutPosition() != data.size - 1)
            holder.setGone(R.id.txt_top, true)
            // A zero quantity uses the regular font; any other value uses the medium font.
            holder.setText(
                R.id.txt_top, TextUtils.concat(
                    AppUtils.buildColoredSpan(mContext, model.pieceName + ": ", R.color.colorAccent_opacity_74, regularFont),
                    AppUtils.buildColoredSpan(mContext, AppUtils.formatDecimalTwo(model.quantity), R.color.colorAccent, if (model.quantity == 0.0) regularFont else mediumFont)
                )
            )
        }
    }
}
