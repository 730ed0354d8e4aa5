/*
 * Binds each PurchaseModel into the same order row layout used for returns, with the supplier in
 * the name slot and the purchase return number in the job slot. convert fills every line on each
 * bind, and the materials and design lines are shown only for non-empty names. The recover flag is
 * read at bind time, so setting it affects only rows bound afterwards. The three font spans are
 * built once in init and reused for every row.
 */
package com.fentador.goodsreturn

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.StringUtils
import com.fentador.R
import com.fentador.model.PurchaseModel
import com.fentador.utils.CustomTypefaceSpan
import com.fentador.utils.Utility
import java.util.Locale

class PurchaseReturnAdapter(mContext: Context, data: List<PurchaseModel>) :
    BaseQuickAdapter<PurchaseModel, BaseViewHolder>(R.layout.raw_order, data) {
    /**
     * When true, each bound row shows the recover action.
     */
    private var recoverVisible = false
    fun setRecoverVisible(recoverVisible: Boolean) {
        this.recoverVisible = recoverVisible
    }

    /** setRecoverVisible under the name the report's returned-stock tab calls (a deleted list shows recover). */
    fun setDeletedList(deletedList: Boolean) = setRecoverVisible(deletedList)

    /**
     * Declared before init so init can assign them.
     */
    private val regularFont: CustomTypefaceSpan
    private val mediumFont: CustomTypefaceSpan
    private val boldFont: CustomTypefaceSpan
    override fun convert(helper: BaseViewHolder, purchaseModel: PurchaseModel) {
        // setGone shows a view only when its flag is true, so an empty material or design name
        // hides that line.
        helper.setGone(R.id.txt_expected_date, !StringUtils.isEmpty(purchaseModel!!.material_name))
        helper.setGone(R.id.txt_design_no, !StringUtils.isEmpty(purchaseModel!!.design_name))

        helper.setText(R.id.txt_job_no, purchaseModel!!.purchaseReturnNo)
        // The "" + concatenation renders a null supplier as the text null rather than failing.
        helper.setText(
            R.id.txt_customer_name, Utility.buildColoredSpan(
                mContext,
                "" + (purchaseModel!!.supplierName),
                R.color.colorAccent,
                mediumFont
            )
        )
        // Return-by line: label in the detail color and regular font, then the user in the accent
        // color and medium font.
        helper.setText(
            R.id.txt_manual_no, TextUtils.concat(
                Utility.buildColoredSpan(
                    mContext,
                    mContext.getResources().getString(R.string.return_by) + ": ",
                    R.color.detail_text_color,
                    regularFont
                ), Utility.buildColoredSpan(
                    mContext, "" + (purchaseModel!!.createdByUser), R.color.colorAccent, mediumFont
                )
            )
        )
        helper.setText(
            R.id.txt_design_no, TextUtils.concat(
                Utility.buildColoredSpan(
                    mContext,
                    mContext.getResources().getString(R.string.design) + ": ",
                    R.color.detail_text_color,
                    regularFont
                ), Utility.buildColoredSpan(
                    mContext, "" + purchaseModel!!.design_name, R.color.colorAccent, mediumFont
                )
            )
        )
        helper.setText(
            R.id.txt_expected_date, TextUtils.concat(
                Utility.buildColoredSpan(
                    mContext,
                    mContext.getResources().getString(R.string.materials) + ": ",
                    R.color.detail_text_color,
                    regularFont
                ), Utility.buildColoredSpan(
                    mContext, "" + purchaseModel!!.material_name, R.color.colorAccent, mediumFont
                )
            )
        )
        // The return date is parsed with yyyy-MM-dd'T'HH:mm:ss twice, to an upper-cased month
        // abbreviation and a two-digit day, for the two-line header.
        helper.setText(
            R.id.txt_date_hdr, Utility.buildBlueTwoLineText(
                mContext,
                Utility.changeDateformat(
                    purchaseModel!!.purchaseReturnDate,
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "MMM"
                ).uppercase(Locale.getDefault()),
                Utility.changeDateformat(
                    purchaseModel!!.purchaseReturnDate,
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "dd"
                ),
                regularFont,
                boldFont
            )
        )

        // Unlike the order adapter, no bottom line is toggled; the click is registered on every
        // bind so recover taps reach the adapter's child-click listener.
        helper.setGone(R.id.txt_recover, recoverVisible)
        helper.addOnClickListener(R.id.txt_recover)
        // Both branches set the icon and the background, so a recycled row never keeps another
        // item's selection.
        if (purchaseModel!!.isCheck) {
            helper.setGone(R.id.img_selection, true)
            helper.setBackgroundColor(
                R.id.card_order_details, androidx.core.content.ContextCompat.getColor(
                    mContext, R.color.list_selected_color
                )
            )
        } else {
            helper.setGone(R.id.img_selection, false)
            helper.setBackgroundColor(
                R.id.card_order_details, androidx.core.content.ContextCompat.getColor(
                    mContext, R.color.white
                )
            )
        }
    }

    /**
     * Fonts load from assets through the constructor's context; convert uses the base adapter's
     * mContext field instead.
     */
    init {
        val assetManager = mContext!!.assets
        regularFont = CustomTypefaceSpan(
            "",
            Typeface.createFromAsset(assetManager, mContext!!.getString(R.string.hind_vadodara_regular))
        )
        mediumFont = CustomTypefaceSpan(
            "",
            Typeface.createFromAsset(assetManager, mContext!!.getString(R.string.hind_vadodara_medium))
        )
        boldFont = CustomTypefaceSpan(
            "",
            Typeface.createFromAsset(assetManager, mContext!!.getString(R.string.hind_vadodara_bold))
        )
    }
}
