/*
 * Renders one packing-slip row: a two-line date badge, the slip number, and labelled lines for
 * design, transport, quantity and optionally customer. Three typefaces are loaded once per adapter
 * from asset paths held in string resources. They are wrapped in spans and reused on every bind:
 * regular for labels, medium for values, and bold for the day. Each labelled line joins a grey
 * label span and an accent-coloured value span. It collapses when its value is absent, so the "-"
 * fallback text only exists on hidden views.
 */
package com.fentador.connection

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.TypefaceSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.StringUtils
import com.fentador.R
import com.fentador.model.ConnectionOrderModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan

class ConnectionOrderAdapter(
    mContext: Context,
    list: List<ConnectionOrderModel>?
) : BaseQuickAdapter<ConnectionOrderModel, BaseViewHolder>(
    R.layout.raw_connection_order,
    list
) {
    /**
     * Read only inside convert, so changing it, directly or through setCustomerVisible, affects
     * rows only when they are bound again.
     */
    @JvmField var customerVisible = false


    private val regularSpan: TypefaceSpan
    private val boldSpan: TypefaceSpan
    private val mediumSpan: TypefaceSpan


    /**
     * The asset file paths come from string resources; createFromAsset throws if an asset is
     * missing, failing adapter construction.
     */
    init {
        val regularTypeface =
            Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_regular))
        val boldTypeface =
            Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_bold))
        val mediumTypeface =
            Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_medium))

        regularSpan = CustomTypefaceSpan("", regularTypeface)
        boldSpan = CustomTypefaceSpan("", boldTypeface)
        mediumSpan = CustomTypefaceSpan("", mediumTypeface)

    }

    fun setCustomerVisible(visible: Boolean) {
        customerVisible = visible
    }


    /**
     * model is assumed non-null; the !! throws on a null item. packingslip_date must match
     * yyyy-MM-dd'T'HH:mm:ss. It is formatted twice, into an upper-cased month abbreviation and a
     * two-digit day, which buildBlueTwoLineText stacks with the regular and bold spans.
     */
    override fun convert(helper: BaseViewHolder, model: ConnectionOrderModel?) {
       helper.setText(R.id.txt_date_hdr,AppUtils.buildBlueTwoLineText(mContext,
            AppUtils.formatDate(
                model!!.packingslip_date,
                "yyyy-MM-dd'T'HH:mm:ss",
                "MMM"
            ).toUpperCase(),
            AppUtils.formatDate(
                model.packingslip_date,
                "yyyy-MM-dd'T'HH:mm:ss",
                "dd"
            ),regularSpan,boldSpan))

        helper.setText(R.id.txt_order_no,model.packingslip_number)
        // Despite the id, this view holds the design line; it shows only when design is non-empty.
        helper.setGone(R.id.txt_qty,!StringUtils.isEmpty(model.design))
        helper.setText(R.id.txt_qty,TextUtils.concat(AppUtils.buildColoredSpan( mContext,mContext.resources.getString(R.string.design) + ": "
            , R.color.detail_text_color,regularSpan),
            AppUtils.buildColoredSpan( mContext,if (StringUtils.isEmpty(model.design)) "-" else model.design,R.color.colorAccent,mediumSpan)))

        // Despite the id, this view holds the transport name.
        helper.setGone(R.id.txt_design_no,!StringUtils.isEmpty(model.transport_name))
        helper.setText(R.id.txt_design_no,TextUtils.concat(AppUtils.buildColoredSpan( mContext,mContext.resources.getString(R.string.transport_name) + ": "
            , R.color.detail_text_color,regularSpan),
            AppUtils.buildColoredSpan( mContext,if (StringUtils.isEmpty(model.transport_name)) "-" else model.transport_name,R.color.colorAccent,mediumSpan)))

        // packed_qty must be non-null or the !! throws. The line shows only for a positive
        // quantity, formatted by formatDecimalTwo.
        helper.setGone(R.id.txt_material, model.packed_qty!! > 0)
        helper.setText(R.id.txt_material,TextUtils.concat(AppUtils.buildColoredSpan( mContext,mContext.resources.getString(R.string.total_quantity) + ": "
            , R.color.detail_text_color,regularSpan),
            AppUtils.buildColoredSpan( mContext,
            if (model.packed_qty!! <= 0)
                "-"
            else AppUtils.formatDecimalTwo(model.packed_qty!!),R.color.colorAccent,mediumSpan)))


        // The customer line needs both the customerVisible flag and a non-empty customer_name.
        helper.setGone(R.id.txt_customer_name, customerVisible && !StringUtils.isEmpty(model.customer_name))
        helper.setText(R.id.txt_customer_name,TextUtils.concat(AppUtils.buildColoredSpan( mContext,mContext.resources.getString(R.string.customer) + ": "
            , R.color.detail_text_color,regularSpan),
            AppUtils.buildColoredSpan( mContext,
           if (StringUtils.isEmpty(model.customer_name))
               "-"
           else model.customer_name,R.color.colorAccent,mediumSpan)))
    }


}
