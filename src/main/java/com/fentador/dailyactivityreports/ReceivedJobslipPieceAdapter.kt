/*
 * Shows received pieces in two modes picked by the isDataLayout flag, which chooses both the row
 * layout and the branch taken in convert. A header row labels the unit and nests a horizontal
 * list. That list is another instance of this adapter in data mode over the model's recievelist. A
 * data row shows one piece as name and quantity, with a divider after every row except the last.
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
import com.fentador.model.RecieveJobslipModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan

class ReceivedJobslipPieceAdapter(
    context: Context,
    data: List<RecieveJobslipModel>,
    isDataLayout : Boolean,
) : BaseQuickAdapter<RecieveJobslipModel, BaseViewHolder>(if(isDataLayout)R.layout.raw_dress_type_data else R.layout.raw_dress_type_header , data) {
    /**
     * Typefaces are loaded per instance, so each nested data-mode adapter loads its own copies.
     */
    private val regularFont = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_regular)))
    private val boldFont = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_bold)))
    private val mediumFont = CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_medium)))
    /**
     * Must match the layout chosen in the super call, since each branch of convert uses views that
     * only its own layout has.
     */
    private val isDataLayout = isDataLayout
    private var showDesignName = false
    override fun convert(holder: BaseViewHolder, model: RecieveJobslipModel) {
        if (!isDataLayout) {
            val recyclerView = holder.getView<RecyclerView>(R.id.rv_dress_type);
            holder.setGone(R.id.txt_pcs_details, true)
            holder.setGone(R.id.img_line_pcs, true)
            recyclerView.visibility = View.VISIBLE
            // With showDesignName the label joins design and unit, e.g. design A and unit pcs give
            // A(pcs); otherwise only the unit shows.
            if (showDesignName){
                holder.setText(R.id.txt_pcs_details, model.designname+ "("+model.unitname+")")
            }else {
                holder.setText(R.id.txt_pcs_details, model.unitname)
            }
            // A new horizontal layout manager on each bind lays the pieces side by side.
            recyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            // With a null recievelist the child adapter is cleared, so a recycled row does not
            // keep the pieces from its previous bind.
            if(model.recievelist!=null) {
                recyclerView.adapter =
                    ReceivedJobslipPieceAdapter(mContext, model.recievelist!!, true);
            } else {
                recyclerView.adapter = null
            }
        } else {
            // The divider shows on every row but the last: with three pieces, positions 0 and 1
            // show it and position 2 hides it.
            holder.setGone(R.id.img_line, holder.getLayoutPosition() != data.size - 1)
            holder.setGone(R.id.txt_top, true)
            holder.setText(
                R.id.txt_top, TextUtils.concat(
                    AppUtils.buildColoredSpan(mContext, model.pieceName + ": ", R.color.colorAccent_opacity_74, regularFont),
                    AppUtils.buildColoredSpan(mContext, AppUtils.formatDecimalTwo(model.quantity), R.color.colorAccent, if (model.quantity == 0.0) regularFont else mediumFont)
                )
            )
        }
    }
}
