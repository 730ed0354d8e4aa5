/*
 * Shows each BillModel as one row of the raw_order layout by filling its text views with styled
 * spans. Three typeface spans are loaded from the Context's assets once, when the adapter is
 * built. BaseQuickAdapter then calls convert for every row it binds. Several view ids, such as
 * txt_design_no and txt_category, carry bill data here, namely the total and the customer name.
 */
package com.fentador.addbill

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentador.R
import com.fentador.model.BillModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan

class BillAdapter(
    mContext: Context,
    data: MutableList<BillModel>,
) : BaseQuickAdapter<BillModel, BaseViewHolder>(R.layout.raw_order, data) {

    /**
     * Each span is built once and reused for every row.
     */
    private val regular: CustomTypefaceSpan =
        CustomTypefaceSpan("", Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_regular)))
    private val medium: CustomTypefaceSpan =
        CustomTypefaceSpan(
            "",
            Typeface.createFromAsset(
                mContext.assets,
                mContext.getString(R.string.hind_vadodara_medium)
            )
        )
    private val bold: CustomTypefaceSpan =
        CustomTypefaceSpan("", Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_bold)))

    override fun convert(helper: BaseViewHolder, item: BillModel) {
        // This is set on every bind, because recycled holders keep whatever visibility an earlier
        // row left behind.
        helper.setGone(R.id.txt_expected_date, false)

        helper.setText(R.id.txt_job_no, item.billNo)
        // Each line pairs a grey label in the regular face with an accent-coloured value in the
        // medium face.
        helper.setText(
            R.id.txt_manual_no,
            TextUtils.concat(
                AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.manual_bill_no) + ": ", R.color.detail_text_color, regular),
                AppUtils.buildColoredSpan(mContext, "" + item.manualBillNumber, R.color.colorAccent, medium)
            )
        )
        helper.setText(
            R.id.txt_category,
            AppUtils.buildColoredSpan(mContext, "" + item.customerName, R.color.colorAccent, medium)
        )
        // The !! throws a NullPointerException when grandTotal is null, so every bill bound here
        // must carry a total.
        helper.setText(
            R.id.txt_design_no,
            TextUtils.concat(
                AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.total) + ": ", R.color.detail_text_color, regular),
                AppUtils.buildColoredSpan(
                    mContext,
                    "" + AppUtils.formatDecimalTwo(item.grandTotal!!),
                    R.color.colorAccent,
                    medium
                )
            )
        )

        // The billDate is parsed twice with the same input pattern, giving an upper-cased month
        // abbreviation (default locale) above a two-digit day.
        helper.setText(R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(mContext, AppUtils.formatDate(item.billDate, "yyyy-MM-dd'T'HH:mm:ss", "MMM").toUpperCase(), AppUtils.formatDate(item.billDate, "yyyy-MM-dd'T'HH:mm:ss", "dd"), regular, bold))
    }
}
