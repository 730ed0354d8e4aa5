/*
 * Binds each packaging record into an order-style row with the package number, design numbers,
 * user name, packaged quantity and a two-line month/day date badge. Each label and value pair is
 * joined from two colored spans built with AppUtils.buildColoredSpan and the typefaces loaded in
 * the same bind.
 */
package com.fentador.packfinishgood

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentador.R
import com.fentador.model.PackagingModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import java.util.Locale

class PackagingAdapter(mContext: Context, data: List<PackagingModel>) :
    BaseQuickAdapter<PackagingModel, BaseViewHolder>(R.layout.raw_order, data) {
    override fun convert(helper: BaseViewHolder, _data: PackagingModel) {
        // The three typefaces are loaded from assets on every bind, with file names taken from
        // string resources; regular is used for labels, medium for values and bold for the day
        // line.
        val robotoRegular: Typeface = Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_regular))
        val mTypefaceSpanBoldMedium = CustomTypefaceSpan("", robotoRegular)
        val robotoMedium: Typeface = Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_medium))
        val mTypefaceMedium = CustomTypefaceSpan("", robotoMedium)
        val robotoBold: Typeface = Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_bold))
        val mTypefaceBold = CustomTypefaceSpan("", robotoBold)
        // setGone with false hides the expected-date view.
        helper.setGone(R.id.txt_expected_date,false)
        helper.setText(R.id.txt_job_no, _data.packageNo)
        if (_data.designNumberArray!=null) {
            var designNo = _data.designNumberArray.toString()
            // Every square bracket is removed from the string form, so a list printing as [D1, D2]
            // shows as D1, D2, and an empty result is shown as "-".
            designNo = designNo.replace("[\\[\\]]".toRegex(), "")
            val lspanOrderNo = TextUtils.concat(
                AppUtils.buildColoredSpan(
                    mContext,
                    mContext.resources.getString(R.string.design_no).toString() + ": ",
                    R.color.detail_text_color,
                    mTypefaceSpanBoldMedium
                ),
                AppUtils.buildColoredSpan(
                    mContext, if (designNo.isEmpty()) "-" else designNo,
                    R.color.colorAccent, mTypefaceMedium
                )
            )
            helper.setText(R.id.txt_manual_no, lspanOrderNo)
        } else {
            // Clearing the text stops a recycled row from showing the previous item's design
            // numbers.
            helper.setText(R.id.txt_manual_no, "")
        }
        val span = TextUtils.concat(
            AppUtils.buildColoredSpan(
                mContext, "" + _data.userName,
                R.color.colorAccent, mTypefaceMedium
            )
        )
        helper.setText(R.id.txt_buyer, span)
        val lspan = TextUtils.concat(
            AppUtils.buildColoredSpan(
                mContext,
                mContext.resources.getString(R.string.quantity_title) + ": ",
                R.color.detail_text_color,
                mTypefaceSpanBoldMedium
            ),
            AppUtils.buildColoredSpan(
                mContext,
                "" + AppUtils.formatDecimalTwo(_data.packagedQuantity),
                R.color.colorAccent, mTypefaceMedium
            )
        )
        helper.setText(R.id.txt_design_no, lspan)
        // packageDate is parsed with the pattern below; the month abbreviation is upper-cased in
        // the default locale and the day uses two digits.
        val df = AppUtils.formatDate(_data.packageDate,
            "yyyy-MM-dd'T'HH:mm:ss",
            "MMM").uppercase(Locale.getDefault())
        val day = AppUtils.formatDate(_data.packageDate,
            "yyyy-MM-dd'T'HH:mm:ss",
            "dd")
        helper.setText(
            R.id.txt_date_hdr,
            AppUtils.buildBlueTwoLineText(mContext, df, day, mTypefaceSpanBoldMedium, mTypefaceBold)
        )
    }
}
