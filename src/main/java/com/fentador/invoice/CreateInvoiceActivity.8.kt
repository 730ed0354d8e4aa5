package com.fentador.invoice

import android.view.View
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.OnItemLongClickListener
import com.fentador.OnRefreshListener
import com.fentador.PackingSlipCallback
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.fragment.InvoicePaymentFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.model.InvoiceModel
import com.fentador.model.InvoiceTaxBreakupModel
import com.fentador.utils.AppUtils
import e.c.d.o
import kotlinx.android.synthetic.main.activity_create_invoice.*
import java.util.ArrayList

class CreateInvoiceActivity : BaseToolbarActivity(), OnItemLongClickListener, StringCallback, OnRefreshListener, PackingSlipCallback, com.chad.library.a.a.c_2.i_2,
    InvoicePaymentFragment.OnSaveListener,
    JobslipActionListener {

    private var gstTypes: ArrayList<String>? = null
    private var invoiceModel: InvoiceModel? = null
    private var popupWindow: PopupWindow? = null
    private var packingSlipIds: String? = null
    private var gstTypeIndex: Int? = null
    private var canAddOrEdit  : Boolean? = null
    private var canEdit: Boolean? = null

    private fun showInvoiceView(invoiceModel: InvoiceModel?) {
        // Forces the options menu to be rebuilt for view mode.
        invalidateOptionsMenu()

        layoutInvoiceCreate.visibility = View.GONE
        lnrCheckboxMsg.visibility = View.GONE
        layoutInvoiceView.visibility = View.VISIBLE

        lnrBtm.visibility = View.GONE

        // Payment can be added only with permission and when invoiceStatus is 1. canAddOrEdit must
        // be set before this view is shown.
        btnAddPayment.visibility = if (canAddOrEdit!! && invoiceModel?.invoiceStatus == 1) View.VISIBLE else View.GONE
        btnAddPayment.icon = ContextCompat.getDrawable(this@CreateInvoiceActivity, R.drawable.ic_add_payment_in)

        edtViewInvoiceNumber.setText(invoiceModel?.invoiceNumber)
        edtViewInvoiceDate.setText(AppUtils.formatDate(invoiceModel?.invoiceDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy"))
        edtDeliveryChallan.setText(invoiceModel?.mappedPackingslips)
        edtCustomer.setText(invoiceModel?.customerName)
        edtState.setText(invoiceModel?.supplyStateName)
        edtAgent.setText(if (!StringUtils.isNullOrEmpty(invoiceModel?.agentName)) invoiceModel?.agentName else "-")
        // A zero or negative reminder period shows "-". A null one throws.
        edtDueDays.setText(if (invoiceModel?.paymentReminderDays!! > 0) invoiceModel!!.paymentReminderDays.toString() else "-")
        edtEwayBill.setText(if (!StringUtils.isNullOrEmpty(invoiceModel!!.ewaybillNo)
        ) invoiceModel.ewaybillNo else "-")

        edtTransport.setText(if (!StringUtils.isNullOrEmpty(invoiceModel.transportName)) invoiceModel.transportName else "-")


        // gstType starts at 1, the gstTypes list index at 0
        gstTypeIndex = invoiceModel.gstType!! - 1

        // Guard against an empty list and an out-of-range index. A gstType of 0 gives -1, so the
        // GST field keeps its old text.
        if (!(gstTypes == null || gstTypes!!.isEmpty()) && gstTypeIndex?:0 >= 0 && gstTypes?.size?:0 > gstTypeIndex!!) {
            edtGST.setText(gstTypes?.get(gstTypeIndex!!))
        }



        bindInvoice(invoiceModel)

    }

    override fun onItemLongClick(type: Int) {
        // The meaning of type depends on canEdit. When true, 1 resets the form and 2 updates the
        // status. Otherwise type is a 0-based position in gstTypes.
        if (canEdit!!) {
            popupWindow?.dismiss()
            when (type) {
                1 -> {
                    resetForm()
                }
                2 -> {
                    if (!AppUtils.handleExpiredUser(this)) {
                        if(invoiceModel != null) {
                            updateInvoiceStatus2(invoiceModel!!)
                        } else AppUtils.showSnackbar(this, relMain, "No Invoice Data found", "", 1, null, false)

                    }
                }
            }
        } else {
            popupWindow!!.dismiss()
            // Stored 0-based with no offset. The view path instead derives it as gstType - 1.
            gstTypeIndex = type
            StringUtils.hideSoftKeypad(this)
            edtEditGstType.setText(gstTypes!![type])
            inputEditGstType.isErrorEnabled = false
            inputEditGstType.error = ""

            // A GST type cannot take effect without a supply state. Return before refetching so no
            // figures are recalculated against a missing state.
            if (StringUtils.isNullOrEmpty(edtEditStateSupply.text.toString())) {
                edtEditStateSupply.requestFocus()
                edtEditStateSupply.isFocusableInTouchMode = false
                inputEditStateSupply.isErrorEnabled = true
                inputEditStateSupply.error = "Please select customer state."
                scrollView.c(33)
                return
            }

            // Refetch only when both the DC field text and packingSlipIds are non-empty.
            // packingSlipIds must be non-null once the field has text.
            if (edtEditDC.text != null && edtEditDC.length() != 0 && packingSlipIds!!.isNotEmpty()) {
                fetchInvoiceData(packingSlipIds!!, false, true)
            }
        }
    }

    private fun buildTaxBreakupParams(taxBreakup: InvoiceTaxBreakupModel?): o {
        val params = o()

        // A missing breakup still yields an empty params object, never null.
        if (taxBreakup == null) return params

        params.a("total_quantity", taxBreakup.totalQuantity)
        params.a("total_taxable_amt", taxBreakup.totalTaxableAmount)
        params.a("total_discount", taxBreakup.totalDiscountAmount)
        params.a("total_inv_amt", taxBreakup.overallGrandTotal)

        params.a("total_igst_amt", taxBreakup.totalIgstAmt)
        params.a("total_cgst_amt", taxBreakup.totalCgstAmt)
        params.a("total_sgst_amt", taxBreakup.totalSgstAmt)

        params.a("IGST_breakup", buildTaxParams(taxBreakup.overallIgstBreakup))
        params.a("SGST_breakup", buildTaxParams(taxBreakup.overallSgstBreakup))
        params.a("CGST_breakup", buildTaxParams(taxBreakup.overallCgstBreakup))

        return params
    }


}
