/*
 * Binds each PurchaseModel into a purchase-order row with the order number, an expected-date line,
 * a two-line month/day header, total and packaged quantities, and an optional materials line. The
 * three typeface spans are built once in init from font assets named in string resources and
 * reused for every row. convert runs for each bound row and builds its styled text through
 * AppUtils.
 */
package com.fentador.report.supplierwiseorderreport

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.text.style.TypefaceSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.StringUtils
import com.fentador.R
import com.fentador.model.PurchaseModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan

class PurchaseOrderAdapter(mContext: Context, data: List<PurchaseModel>) : BaseQuickAdapter<PurchaseModel, BaseViewHolder>(R.layout.raw_customer_report, data) {
    private val regularSpan: TypefaceSpan
    private val boldSpan: TypefaceSpan
    private val mediumSpan: TypefaceSpan

    init {
        val regularTypeface = Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_regular))
        val boldTypeface = Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_bold))
        regularSpan = CustomTypefaceSpan("", regularTypeface)
        boldSpan = CustomTypefaceSpan("", boldTypeface)
        mediumSpan = CustomTypefaceSpan("", Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_medium)))
    }

    override fun convert(helper: BaseViewHolder, item: PurchaseModel) {
        helper.setText(R.id.txt_billno, item.purchaseOrderNumber)
        helper.setText(R.id.txt_title_total, mContext.resources.getString(R.string.inward_quantity_title))

        // In this adapter library setGone shows the view when passed true and hides it when passed
        // false, so the quantity view is always hidden.
        helper.setGone(R.id.txt_qty, false)
        // An empty delivery date shows "-"; otherwise the timestamp is parsed with the ISO-style
        // pattern and reformatted to day, abbreviated month and year.
        helper.setText(R.id.txt_design_no, TextUtils.concat(
                AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.expected_date) + ": ",
                        R.color.content_text_color, regularSpan),
                AppUtils.buildColoredSpan(mContext,
                        if (StringUtils.isEmpty(item.delivery_date)) "-" else
                            AppUtils.formatDate(item.delivery_date, "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy")
                        , R.color.colorAccent, mediumSpan)))

        // The order date is parsed twice with the same pattern: once for the month abbreviation,
        // upper-cased for the first header row, and once for the two-digit day.
        val monthStr = AppUtils.formatDate(item.purchaseOrderDate, "yyyy-MM-dd'T'HH:mm:ss", "MMM")
        val firstRow = monthStr.toUpperCase()
        val secondRow = AppUtils.formatDate(item.purchaseOrderDate, "yyyy-MM-dd'T'HH:mm:ss", "dd")

        helper.setText(R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(mContext, firstRow, secondRow,
                regularSpan, boldSpan))
        // Total quantity goes through two-decimal formatting, while packaged quantity is shown as
        // stored.
        helper.setText(R.id.txt_temp_no, AppUtils.formatDecimalTwo(item.totalQuantity))
        helper.setText(R.id.txt_mat_total, item.packagedQuantity)


        // Visible only when materialData is non-empty.
        helper.setGone(R.id.txt_material, !StringUtils.isEmpty(item.materialData))

        helper.setText(R.id.txt_material, TextUtils.concat(AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.materials) + ": ",
                        R.color.detail_text_color, regularSpan),
                        AppUtils.buildColoredSpan(mContext, if (!StringUtils.isEmpty(item.materialData)) item.materialData else "-"
                                , R.color.colorAccent, mediumSpan)))
    }
}
