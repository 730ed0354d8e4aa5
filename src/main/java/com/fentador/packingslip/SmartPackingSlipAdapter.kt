/*
 * Binds one row per customer: name, photo and a nested vertical list of that customer's suggested
 * slip cards shown by SmartPackingSlipDcAdapter. The two flags, set by the activity before the
 * adapter is attached, reach every card adapter through setDisplayFlags. A tap on a card's
 * create-challan control is handed to SmartPackingSlipActivity.uploadSuggestion with the row
 * position, the card position and the card model.
 */
package com.fentador.packingslip

import android.content.Context
import android.graphics.Typeface
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentador.R
import com.fentador.model.SmartPackingSlipSuggestedModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan

class SmartPackingSlipAdapter(private val context : Context,
                              data : List<com.fentador.model.SmartPackingSlipModel>) : BaseQuickAdapter<com.fentador.model.SmartPackingSlipModel, BaseViewHolder>(R.layout.raw_smart_packing_slip, data)  {
    private var flagOne = false
    private var flagTwo = false

    /**
     * flagOne must not be null; the activity passes its size setting and colour setting here.
     */
    fun setFlags(flagOne: Boolean?, flagTwo: Boolean) {
        this.flagOne = flagOne!!
        this.flagTwo = flagTwo
    }

    fun getContext(): Context {
        return context
    }
    init {
        val boldTypeface = Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_regular))
        val boldSpan = CustomTypefaceSpan("", boldTypeface)
        val normalTypeface = Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_bold))
        val normalSpan = CustomTypefaceSpan("", normalTypeface)
        val mediumTypeface = Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_medium))
        val mediumSpan = CustomTypefaceSpan("", mediumTypeface)
    }
    override fun convert(holder: BaseViewHolder, data: com.fentador.model.SmartPackingSlipModel) {
        holder.setText(R.id.txt_customer_name, data.customerName)
        AppUtils.loadImage(mContext, data.photo, holder.getView(R.id.img_profile),R.drawable.ic_blank_state_customers)
        val packingSlipView = holder.getView<View>(R.id.rv_packing_slip) as RecyclerView
        packingSlipView.visibility = View.VISIBLE
        packingSlipView.setLayoutManager(LinearLayoutManager(mContext))
        // A new card adapter is built on every bind, and dcSuggestionList must be non-null for
        // each row.
        val adapter = SmartPackingSlipDcAdapter(mContext,data.dcSuggestionList!!)
        adapter.setDisplayFlags(flagOne,flagTwo)
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.rel_create_challan -> {
                        // The adapter's context must be a SmartPackingSlipActivity; any other
                        // context fails this cast.
                        val activity = getContext() as SmartPackingSlipActivity
                       activity.uploadSuggestion(holder.getLayoutPosition(),
                                position,
                                adapter.data[position] as SmartPackingSlipSuggestedModel)
                    }
                }
            }
        })
        packingSlipView.setAdapter(adapter)
    }

}
