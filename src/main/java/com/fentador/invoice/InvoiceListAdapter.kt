/*
 * Binds each InvoiceListModel into a raw_order row. convert fills the header date, invoice number,
 * customer and label-value lines from AppUtils span builders, using three font spans made once per
 * adapter. It then shows or hides lines and the bottom action bar according to the model's fields.
 * The two action buttons are registered as child clicks, so the hosting screen handles them by
 * view id. Each bind ends by choosing the selected or plain card look from isCheck and
 * selectedPosition.
 */
package com.fentador.invoice

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.TextView
import com.fentador.R
import com.fentador.model.InvoiceListModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import java.util.Locale

class InvoiceListAdapter(
    mContext: Context,
    data: List<InvoiceListModel>
) : BaseQuickAdapter<InvoiceListModel, BaseViewHolder>(R.layout.raw_order, data) {

    /**
     * Built once per adapter from font asset paths held in string resources, and shared by every
     * row bound afterwards.
     */
    private val regularFont: CustomTypefaceSpan =
        CustomTypefaceSpan("", Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_regular)))
    private val mediumFont: CustomTypefaceSpan =
        CustomTypefaceSpan("", Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_medium)))
    private val boldFont: CustomTypefaceSpan =
        CustomTypefaceSpan("", Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_bold)))
    /**
     * Compared with the holder's layout position in convert; a match forces the selected look even
     * when isCheck is false.
     */
    private var selectedPosition = -1

    /**
     * Runs for each bind, with this as the holder. invoiceDate must match yyyy-MM-dd'T'HH:mm:ss,
     * and the header stacks its month abbreviation, upper-cased in the default locale, over its
     * two-digit day.
     */
    override fun convert(helper: BaseViewHolder, invoiceListModel: InvoiceListModel): Unit = with(helper) {
        this.setText(
            R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(
                mContext,
                AppUtils.formatDate(invoiceListModel.invoiceDate, "yyyy-MM-dd'T'HH:mm:ss", "MMM").uppercase(Locale.getDefault()),
                AppUtils.formatDate(invoiceListModel.invoiceDate, "yyyy-MM-dd'T'HH:mm:ss", "dd"),
                regularFont,
                boldFont
            )
        )

        this.setText(R.id.txt_job_no, TextUtils.concat(AppUtils.buildColoredSpan(mContext, "" + invoiceListModel.invoiceNumber, R.color.colorAccent, mediumFont)))
        this.setText(R.id.txt_bill_no, TextUtils.concat(AppUtils.buildColoredSpan(mContext, "" + invoiceListModel.customerName, R.color.colorAccent, mediumFont)))
        // A null or empty mappedPackingslips shows as a dash.
        this.setText(
            R.id.txt_manual_no, TextUtils.concat(
                AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.packingslip_pdf_hdr) + ": ", R.color.detail_text_color, regularFont),
                AppUtils.buildColoredSpan(mContext, "" + if (invoiceListModel.mappedPackingslips.isNullOrEmpty()) "-" else invoiceListModel.mappedPackingslips, R.color.colorAccent, mediumFont)
            )
        )

        // totalQty must be non-null or !! throws. Zero or a negative value shows as a dash, and
        // any positive value goes through formatDecimalTwo. grandTotal below follows the same
        // rule.
        this.setText(
            R.id.txt_design_no, TextUtils.concat(
                AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.total_qty) + ": ", R.color.detail_text_color, regularFont),
                AppUtils.buildColoredSpan(mContext, "" + if (invoiceListModel.totalQty!! <= 0.0) "-" else AppUtils.formatDecimalTwo(invoiceListModel.totalQty!!), R.color.colorAccent, mediumFont)
            )
        )

        this.setText(
            R.id.txt_expected_date, TextUtils.concat(
                AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.total_amount) + ": ", R.color.detail_text_color, regularFont),
                AppUtils.buildColoredSpan(mContext, "" + if (invoiceListModel.grandTotal!! <= 0.0) "-" else AppUtils.formatDecimalTwo(invoiceListModel.grandTotal!!), R.color.colorAccent, mediumFont)
            )
        )

        this.setText(
            R.id.txt_bale_number, TextUtils.concat(
                AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.e_way_bill_no) + ": ", R.color.detail_text_color, regularFont),
                AppUtils.buildColoredSpan(mContext, "" + invoiceListModel.ewaybillNo, R.color.colorAccent, mediumFont)
            )
        )

        this.setText(
            R.id.txt_lr_no, TextUtils.concat(
                AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.bill_due_days) + ": ", R.color.detail_text_color, regularFont),
                AppUtils.buildColoredSpan(mContext, "" + invoiceListModel.paymentReminderDate, R.color.colorAccent, mediumFont)
            )
        )

        // Label and value are both red, and dueAmount must be non-null here whatever the status.
        this.setText(
            R.id.txt_invoice_no, TextUtils.concat(
                AppUtils.buildColoredSpan(mContext, mContext.resources.getString(R.string.payment_due) + ": ", R.color.red, regularFont),
                AppUtils.buildColoredSpan(mContext, "" + AppUtils.formatDecimalTwo(invoiceListModel.dueAmount!!), R.color.red, mediumFont)
            )
        )

        // The flag passed to setGone means visible, so each of these lines shows only when its
        // text is non-empty.
        this.setGone(R.id.txt_bale_number, invoiceListModel.ewaybillNo.isNullOrEmpty().not())
        this.setGone(R.id.txt_lr_no, invoiceListModel.paymentReminderDate.isNullOrEmpty().not())

        // The action bar shows only for invoiceStatus 1, and the due line also needs a positive
        // dueAmount.
        this.setGone(R.id.raw_call_bottom, invoiceListModel.invoiceStatus == 1)
        this.setGone(R.id.txt_invoice_no, invoiceListModel.invoiceStatus == 1 && invoiceListModel.dueAmount!! > 0)

        this.setText(R.id.txt_confirm, mContext.getString(R.string.send_reminder))
        this.setText(R.id.txt_remind, mContext.getString(R.string.add_payment_in))

        // Unlike the span fonts, these typefaces are loaded from assets again on every bind.
        this.setTypeface(R.id.txt_confirm, Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_regular)))
        this.setTypeface(R.id.txt_remind, Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_regular)))

        (this.getView(R.id.txt_confirm) as TextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_whatsapp_list, 0, 0, 0)
        (this.getView(R.id.txt_remind) as TextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_payment_in, 0, 0, 0)
        this.setTextColor(R.id.txt_confirm, ContextCompat.getColor(mContext, R.color.colorAccent))
        this.setTextColor(R.id.txt_remind, ContextCompat.getColor(mContext, R.color.blue_color))
        // Clicks on these containers reach the adapter's item-child click listener, where the
        // handler tells them apart by view id.
        this.addOnClickListener(R.id.lnr_call)
        this.addOnClickListener(R.id.lnr_remind)
        // selectedPosition starts at -1. While it differs from helper.getLayoutPosition(), only isCheck decides
        // between the selected and plain look.
        if (!invoiceListModel.isCheck!! && selectedPosition != helper.getLayoutPosition()) {
            // Plain look: the selection mark is hidden and the card is white. isCheck must be
            // non-null.
            helper.setGone(R.id.img_selection, false)
            helper.setBackgroundColor(R.id.card_order_details, ContextCompat.getColor(mContext, R.color.white))
        } else {
            // Selected look: the selection mark is shown and the card is tinted with
            // list_selected_color.
            helper.setGone(R.id.img_selection, true)
            helper.setBackgroundColor(R.id.card_order_details, ContextCompat.getColor(mContext, R.color.list_selected_color))
        }
    }

    fun setSelectionEnabled(isEnabled: Boolean) {

    }
}
