package com.fentador.invoice

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.chad.library.a.a.c_2
import com.chad.library.a.a.d_2
import com.digi.TextView
import com.fentador.R
import com.fentador.model.InvoiceListModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import java.util.Locale

class InvoiceListAdapter(
    mContext: Context,
    data: List<InvoiceListModel>
) : c_2<InvoiceListModel, d_2>(R.layout.raw_order, data) {

    /**
     * Created once per adapter and shared by the spans of every bound row.
     */
    private val regularFont: CustomTypefaceSpan =
        CustomTypefaceSpan("", Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_regular)))
    private val mediumFont: CustomTypefaceSpan =
        CustomTypefaceSpan("", Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_medium)))
    private val boldFont: CustomTypefaceSpan =
        CustomTypefaceSpan("", Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_bold)))
    private var selectedPosition = -1

    /**
     * The header shows the uppercased short month above the two-digit day, both parsed from
     * invoiceDate in the yyyy-MM-dd'T'HH:mm:ss pattern.
     */
    override fun a(helper: d_2, invoiceListModel: InvoiceListModel): Unit = with(helper) {
        this.a(
            R.id.txt_date_hdr, AppUtils.buildBlueTwoLineText(
                C,
                AppUtils.formatDate(invoiceListModel.invoiceDate, "yyyy-MM-dd'T'HH:mm:ss", "MMM").uppercase(Locale.getDefault()),
                AppUtils.formatDate(invoiceListModel.invoiceDate, "yyyy-MM-dd'T'HH:mm:ss", "dd"),
                regularFont,
                boldFont
            )
        )

        // Concatenating "" with a null value yields the text "null", so these rows print "null"
        // when the field is missing.
        this.a(R.id.txt_job_no, TextUtils.concat(AppUtils.buildColoredSpan(C, "" + invoiceListModel.invoiceNumber, R.color.colorAccent, mediumFont)))
        this.a(R.id.txt_bill_no, TextUtils.concat(AppUtils.buildColoredSpan(C, "" + invoiceListModel.customerName, R.color.colorAccent, mediumFont)))
        this.a(
            R.id.txt_manual_no, TextUtils.concat(
                AppUtils.buildColoredSpan(C, C.resources.getString(R.string.packingslip_pdf_hdr) + ": ", R.color.detail_text_color, regularFont),
                AppUtils.buildColoredSpan(C, "" + if (invoiceListModel.mappedPackingslips.isNullOrEmpty()) "-" else invoiceListModel.mappedPackingslips, R.color.colorAccent, mediumFont)
            )
        )

        this.a(
            R.id.txt_design_no, TextUtils.concat(
                AppUtils.buildColoredSpan(C, C.resources.getString(R.string.total_qty) + ": ", R.color.detail_text_color, regularFont),
                AppUtils.buildColoredSpan(C, "" + if (invoiceListModel.totalQty!! <= 0.0) "-" else AppUtils.formatDecimalTwo(invoiceListModel.totalQty!!), R.color.colorAccent, mediumFont)
            )
        )

        this.a(
            R.id.txt_expected_date, TextUtils.concat(
                AppUtils.buildColoredSpan(C, C.resources.getString(R.string.total_amount) + ": ", R.color.detail_text_color, regularFont),
                AppUtils.buildColoredSpan(C, "" + if (invoiceListModel.grandTotal!! <= 0.0) "-" else AppUtils.formatDecimalTwo(invoiceListModel.grandTotal!!), R.color.colorAccent, mediumFont)
            )
        )

        this.a(
            R.id.txt_bale_number, TextUtils.concat(
                AppUtils.buildColoredSpan(C, C.resources.getString(R.string.e_way_bill_no) + ": ", R.color.detail_text_color, regularFont),
                AppUtils.buildColoredSpan(C, "" + invoiceListModel.ewaybillNo, R.color.colorAccent, mediumFont)
            )
        )

        this.a(
            R.id.txt_lr_no, TextUtils.concat(
                AppUtils.buildColoredSpan(C, C.resources.getString(R.string.bill_due_days) + ": ", R.color.detail_text_color, regularFont),
                AppUtils.buildColoredSpan(C, "" + invoiceListModel.paymentReminderDate, R.color.colorAccent, mediumFont)
            )
        )

        this.a(
            R.id.txt_invoice_no, TextUtils.concat(
                AppUtils.buildColoredSpan(C, C.resources.getString(R.string.payment_due) + ": ", R.color.red, regularFont),
                AppUtils.buildColoredSpan(C, "" + AppUtils.formatDecimalTwo(invoiceListModel.dueAmount!!), R.color.red, mediumFont)
            )
        )

        // These rows are built unconditionally above and receive true only when their source text
        // is non-empty.
        this.c(R.id.txt_bale_number, invoiceListModel.ewaybillNo.isNullOrEmpty().not())
        this.c(R.id.txt_lr_no, invoiceListModel.paymentReminderDate.isNullOrEmpty().not())

        this.c(R.id.raw_call_bottom, invoiceListModel.invoiceStatus == 1)
        // The due-amount row needs status 1 and a positive due amount, so a fully paid invoice
        // with status 1 gets false.
        this.c(R.id.txt_invoice_no, invoiceListModel.invoiceStatus == 1 && invoiceListModel.dueAmount!! > 0)

        this.a(R.id.txt_confirm, C.getString(R.string.send_reminder))
        this.a(R.id.txt_remind, C.getString(R.string.add_payment_in))

        this.a(R.id.txt_confirm, Typeface.createFromAsset(C.assets, C.getString(R.string.hind_vadodara_regular)))
        this.a(R.id.txt_remind, Typeface.createFromAsset(C.assets, C.getString(R.string.hind_vadodara_regular)))

        (this.d(R.id.txt_confirm) as TextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_whatsapp_list, 0, 0, 0)
        (this.d(R.id.txt_remind) as TextView).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_payment_in, 0, 0, 0)
        this.f(R.id.txt_confirm, ContextCompat.getColor(C, R.color.colorAccent))
        this.f(R.id.txt_remind, ContextCompat.getColor(C, R.color.blue_color))
        this.c(R.id.lnr_call)
        this.c(R.id.lnr_remind)
        // selectedPosition starts at -1. While it differs from helper.i(), only isCheck decides
        // between the selected and plain look.
        if (!invoiceListModel.isCheck!! && selectedPosition != helper.i()) {
            helper.c(R.id.img_selection, false)
            helper.b(R.id.card_order_details, ContextCompat.getColor(C, R.color.white))
        } else {
            helper.c(R.id.img_selection, true)
            helper.b(R.id.card_order_details, ContextCompat.getColor(C, R.color.list_selected_color))
        }
    }

    fun setSelectionEnabled(isEnabled: Boolean) {

    }
}
