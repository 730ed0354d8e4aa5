/*
 * Binds each OrderModel into the order row layout for a BaseQuickAdapter list of returns. convert
 * picks one of two arrangements of the same views by detailMode, then fills the shared lines and
 * applies the recover toggle and selection highlight. Both flags are read during binding, so a
 * change affects only rows bound afterwards. The three font spans are built once in init and
 * shared by every row.
 */
package com.fentador.goodsreturn

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.StringUtils
import com.fentador.R
import com.fentador.model.OrderModel
import com.fentador.utils.CustomTypefaceSpan
import com.fentador.utils.Utility
import java.util.Locale

class OrderReturnAdapter(mContext: Context, data: List<OrderModel>) :
    BaseQuickAdapter<OrderModel, BaseViewHolder>(R.layout.raw_order, data) {
    /**
     * When true, each bound row shows its recover action and hides the bottom line.
     */
    private var recoverVisible = false
    /**
     * Switches convert to the detail arrangement: return number and quantity instead of job number
     * and materials.
     */
    private var detailMode = false
    fun setRecoverVisible(recoverVisible: Boolean) {
        this.recoverVisible = recoverVisible
    }

    fun setDetailMode(detailMode: Boolean) {
        this.detailMode = detailMode
    }

    private val regularFont: CustomTypefaceSpan
    private val mediumFont: CustomTypefaceSpan
    private val boldFont: CustomTypefaceSpan
    override fun convert(helper: BaseViewHolder, orderModel: OrderModel) {
        // BaseViewHolder.setGone shows the view when the flag is true, so the materials and design
        // lines appear only for non-empty names; detail mode then forces the materials slot
        // visible to hold the quantity.
        helper.setGone(R.id.txt_expected_date, !StringUtils.isEmpty(orderModel!!.material_name))
        helper.setGone(R.id.txt_design_no, !StringUtils.isEmpty(orderModel!!.design_name))

        helper.setText(R.id.txt_job_no, orderModel!!.orderReturnNumber)

        // In detail mode the job number and return-by lines are hidden, the customer-name slot
        // carries the return number and the bale slot the transport name, shown only when that
        // name is non-empty.
        if (detailMode) {
            helper.setGone(R.id.txt_job_no, false)
            helper.setGone(R.id.txt_manual_no, false)
            helper.setGone(R.id.txt_expected_date, true)
            helper.setGone(R.id.txt_bale_number, !StringUtils.isEmpty(orderModel.transportName))
            helper.setText(R.id.txt_bale_number, orderModel!!.transportName)
            helper.setText(R.id.txt_customer_name, orderModel!!.orderReturnNumber)
            // Label in the detail color and regular font, value in the accent color and medium
            // font: a quantity of 12 shows as the label, ": ", then 12.
            helper.setText(
                R.id.txt_expected_date, TextUtils.concat(
                    Utility.buildColoredSpan(
                        mContext,
                        mContext.getResources().getString(R.string.total_quantity) + ": ",
                        R.color.detail_text_color,
                        regularFont
                    ), Utility.buildColoredSpan(
                        mContext, "" + orderModel!!.orderReturnQty, R.color.light_accent_color, mediumFont
                    )
                )
            )
        } else {
            // Normal mode hides the bale line and shows job number and return-by, with the
            // customer name in the accent color.
            helper.setGone(R.id.txt_bale_number, false)
            helper.setGone(R.id.txt_job_no, true)
            helper.setGone(R.id.txt_manual_no, true)
            helper.setText(
                R.id.txt_customer_name, TextUtils.concat(
                    Utility.buildColoredSpan(
                        mContext, "" + orderModel!!.customerName, R.color.colorAccent, mediumFont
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
                        mContext, "" + orderModel!!.material_name, R.color.colorAccent, mediumFont
                    )
                )
            )
        }
        // Set in both modes even though detail mode hides this view; the "" + concatenation
        // renders a null user as the text null.
        helper.setText(
            R.id.txt_manual_no, TextUtils.concat(
                Utility.buildColoredSpan(
                    mContext,
                    mContext.getResources().getString(R.string.return_by) + ": ",
                    R.color.detail_text_color,
                    regularFont
                ), Utility.buildColoredSpan(
                    mContext, "" + orderModel!!.createdByUser, R.color.colorAccent, mediumFont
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
                    mContext, "" + orderModel!!.design_name, R.color.colorAccent, mediumFont
                )
            )
        )
        // The return date is parsed with the yyyy-MM-dd'T'HH:mm:ss pattern twice, once to the
        // month abbreviation upper-cased in the default locale and once to the two-digit day, for
        // the two-line header.
        helper.setText(
            R.id.txt_date_hdr, Utility.buildBlueTwoLineText(
                mContext,
                Utility.changeDateformat(
                    orderModel!!.orderReturnDate,
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "MMM"
                ).uppercase(Locale.getDefault()),
                Utility.changeDateformat(
                    orderModel!!.orderReturnDate,
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "dd"
                ),
                regularFont,
                boldFont
            )
        )
        // The click is registered on every bind so recover taps reach the adapter's child-click
        // listener; the bottom line shows only when recover is hidden.
        helper.setGone(R.id.txt_recover, recoverVisible)
        helper.addOnClickListener(R.id.txt_recover)
        helper.setGone(R.id.img_bottom_line, !recoverVisible)
        // Both branches set the selection icon and the card background, so a recycled row never
        // keeps the previous item's highlight.
        if (orderModel!!.isCheck) {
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
     * Fonts load from assets through the constructor's context at construction; convert instead
     * reads the base adapter's mContext field.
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
