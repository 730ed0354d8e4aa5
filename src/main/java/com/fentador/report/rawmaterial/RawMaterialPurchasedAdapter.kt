/*
 * Binds each MaterialDeliveredModel to a raw_material_purchased list row. The init block loads
 * three font assets once, and convert reuses those spans for every row. convert sets which views
 * show, the slip number, a "label: value" customer line, a two-line month and day date header, and
 * a "label: value" quantity line.
 */
package com.fentador.report.rawmaterial

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.TypefaceSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.StringUtils
import com.fentador.R
import com.fentador.model.MaterialDeliveredModel
import com.fentador.utils.CustomTypefaceSpan
import com.fentador.utils.Utility
import com.fentador.utils.AppUtils

class RawMaterialPurchasedAdapter(mContext: Context,
                                  data: List<MaterialDeliveredModel>) :
        BaseQuickAdapter<MaterialDeliveredModel, BaseViewHolder>(R.layout.raw_material_purchased,
                data) {


    /**
     * Built once in init and shared by every row, so convert never reloads font assets.
     */
    private val boldSpan: TypefaceSpan
    private val regularSpan: TypefaceSpan
    private val mediumSpan: TypefaceSpan

    init {
        // boldTF holds the regular font and lightTF the bold one, so regularSpan gets the regular
        // face and boldSpan the bold face.
        val boldTF = Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_regular))
        val lightTF = Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_bold))
        regularSpan = CustomTypefaceSpan("", boldTF)
        boldSpan = CustomTypefaceSpan("", lightTF)
        mediumSpan = CustomTypefaceSpan("", Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_medium)))
    }

    override fun convert(helper: BaseViewHolder, item: MaterialDeliveredModel) {
        // Visibility is set again on each bind because the holder's views are recycled across
        // rows.
        helper.setGone(R.id.txt_customer_name, true)

        helper.setGone(R.id.txt_rate, false)
        helper.setGone(R.id.txt_product, false)
        helper.setGone(R.id.txt_unit, false)
        helper.setGone(R.id.txt_recover, false)

        helper.setText(R.id.txt_slip_no, item.packingslip_number)

        // A null or empty customer name shows as "-".
        helper.setText(R.id.txt_customer_name, TextUtils.concat(
                AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.customers_name) + ": ", R.color.detail_text_color, regularSpan),
                AppUtils.buildColoredSpan(mContext, if (StringUtils.isEmpty(item.customer_name)) "-" else item.customer_name, R.color.colorAccent, mediumSpan)
        )
        )

        // Parses packingSlipDate as "dd MMM, yyyy" twice. For example, "05 Mar, 2021" gives "MAR"
        // on the first line and "05" on the second.
        helper.setText(R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(mContext, AppUtils.changeDateformat(item.packingSlipDate, "dd MMM, yyyy", "MMM").toUpperCase(), AppUtils.changeDateformat(item.packingSlipDate, "dd MMM, yyyy", "dd"), regularSpan, boldSpan))


        helper.setText(R.id.txt_qty, TextUtils.concat(
                AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.qty) + ": ", R.color.detail_text_color, regularSpan),
                AppUtils.buildColoredSpan(mContext, if (item.quantity!! <= 0.0) "-" else AppUtils.formatDecimalTwo(item.quantity!!) + " " + item.material_unit_name, R.color.colorAccent, mediumSpan)
        )
        )

    }
}
