/*
 * Lists wallet history as a mix of date header rows and transaction rows, each kind bound to its
 * own layout. The item type each WalletModel reports picks the layout registered in init, and
 * convert branches on the holder's view type to fill it. Transaction rows show a split month and
 * day badge, the message, the time and a signed rupee amount coloured by direction.
 */
package com.fentador.wallet

import android.content.Context
import android.graphics.Typeface
import android.text.style.TypefaceSpan
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentador.R
import com.fentador.logging.Logger
import com.fentador.model.WalletModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import java.util.Locale

class WalletAdapter(mContext: Context, data: List<WalletModel>) :
    BaseMultiItemQuickAdapter<WalletModel, BaseViewHolder>(data) {
    private var regularSpan: TypefaceSpan
    private var mediumSpan: TypefaceSpan

    init {
        addItemType(typeDateTitle, R.layout.raw_wallet_date_title)
        addItemType(typeHistoryChild, R.layout.raw_wallet_history_child)
        val regular = mContext.getString(R.string.hind_vadodara_regular)
        val medium = mContext.getString(R.string.hind_vadodara_medium)
        regularSpan = CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), regular))
        mediumSpan = CustomTypefaceSpan("", Typeface.createFromAsset(mContext.getAssets(), medium))
    }

    /**
     * helper!! throws if a null holder is passed in.
     */
    override fun convert(helper: BaseViewHolder?, item: WalletModel) {
        val itemType = helper!!.getItemViewType()

        if (itemType == typeDateTitle) {
            Logger.logInfo("CREATEDATA MYSIDE " + item.created_date)
            Logger.logInfo("CREATEDATA APISIDE " + item.created_month_year)
            helper.setText(R.id.txt_date_title, item.created_date)

        } else if (itemType == typeHistoryChild) {
            val context = mContext
            // created_date is parsed as day, short month name and year, and the upper-cased month
            // is shown above the day. Locale.ROOT keeps the upper-casing the same on every device
            // language.
            helper.setText(
                R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(
                    context,
                    AppUtils.formatDate(item.created_date, "dd MMM yyyy", "MMM").uppercase(Locale.ROOT),
                    AppUtils.formatDate(item.created_date, "dd MMM yyyy", "dd"),
                    regularSpan,
                    mediumSpan
                )
            )
            helper.setText(R.id.txt_description, item.message)
            // in_out 0 is shown as a debit with a minus sign in red and 1 as a credit with a plus
            // sign in green. Any other value leaves txt_amount unchanged.
            when (item.in_out) {
                0 -> {
                    Logger.logInfo("DEDC " + "-₹" + item.amount)
                    helper.setText(R.id.txt_amount, "-₹" + item.amount + "")
                    helper.setTextColor(R.id.txt_amount, ContextCompat.getColor(mContext, R.color.red))
                }

                1 -> {
                    Logger.logInfo("DEDC " + "+₹" + item.amount)
                    helper.setText(R.id.txt_amount, "+₹" + item.amount + "")
                    helper.setTextColor(R.id.txt_amount, ContextCompat.getColor(mContext, R.color.bg_green))
                }
            }

            helper.setText(R.id.txt_time, item.created_time)

        }
    }

    companion object {

        /**
         * Exposed to Java as static fields. Each value must equal the item type a WalletModel
         * reports for that row to be bound to the matching layout.
         */
        @JvmField
        var typeDateTitle = 1
        @JvmField
        var typeHistoryChild = 2
    }
}
