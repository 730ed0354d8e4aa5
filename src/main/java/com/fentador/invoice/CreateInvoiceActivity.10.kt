package com.fentador.invoice

import android.view.View
import com.fentador.OnItemLongClickListener
import com.fentador.OnRefreshListener
import com.fentador.BaseToolbarActivity
import com.fentador.PackingSlipCallback
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.fragment.InvoicePaymentFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.logging.Logger
import com.fentador.model.InvoiceItemModel
import com.fentador.model.InvoiceModel
import com.fentador.model.UnitsMaster
import com.fentador.utils.AppUtils
import kotlinx.android.synthetic.main.activity_create_invoice.*
import java.util.ArrayList

class CreateInvoiceActivity : BaseToolbarActivity(),
    OnItemLongClickListener, StringCallback, OnRefreshListener, PackingSlipCallback,
    com.chad.library.a.a.c_2.i_2,
    InvoicePaymentFragment.OnSaveListener, JobslipActionListener {

    private var adapter: InvoiceItemAdapter? = null
    private var listAdapter: TaxBreakupAdapter? = null
    private var customerOrgId: String? = null
    private var errorCode: Int? = null
    private var packingSlipIds: String? = null
    private var gstTypeIndex: Int? = null
    private var isColor: Boolean = false
    private var isNetworkEnabled: Boolean = false
    private var hasInvoiceConfig: Boolean? = null
    private var invoiceItems: ArrayList<InvoiceItemModel>? = null
    private var currentItems: ArrayList<InvoiceItemModel>? = null
    private var selectedPosition: Int? = null

    /**
     * Fills the whole screen from one invoice. hasInvoiceConfig and errorCode must be set first,
     * or the !! on them throws. controlData is nullable, but a null value throws at its first !!
     * dereference.
     */
    private fun bindInvoice(controlData: InvoiceModel?) {

        clearErrors()

        txtTotalItem.text = "${getString(R.string.total_item)}: ${controlData?.totalItem}"
        edtEditStateSupply.setText(controlData?.supplyStateName)
        // With no invoice config, the message checkbox defaults to active (1).
        selectedPosition = if (hasInvoiceConfig!!) controlData?.invoiceConfigModel?.sendTransMsgActive!! else 1
        checkboxMsg.setImageResource(if (selectedPosition!! == 1) R.drawable.ic_checkbox_active else R.drawable.ic_checkbox)
        packingSlipIds = controlData?.packingslipIds
        customerOrgId = controlData?.customerOrgId
        invoiceItems = ArrayList()
        // Designs are added before materials, which fixes the row order in the adapter.
        if (!controlData?.designList.isNullOrEmpty()) invoiceItems?.addAll(controlData?.designList!!)
        if (!controlData?.materialList.isNullOrEmpty()) invoiceItems?.addAll(controlData?.materialList!!)
        // This shares the same list object as invoiceItems rather than copying it, so changes
        // through either reference are seen by both.
        currentItems = invoiceItems

        adapter = InvoiceItemAdapter(this, invoiceItems!!)
        adapter?.setViewType(errorCode!!)
        adapter?.configure(isColor, isNetworkEnabled, controlData?.interstateSupplies!!)
        recyclerview.adapter = adapter
        // An empty item list hides both the list and the data section.
        recyclerview.visibility = if (invoiceItems.isNullOrEmpty()) View.GONE else View.VISIBLE
        lnrData.visibility = if (invoiceItems.isNullOrEmpty()) View.GONE else View.VISIBLE


        // A zero or negative total shows a plain "0" instead of a formatted amount.
        txtTotalAmountValue.text = if(controlData?.grandTotal!! > 0) AppUtils.formatDecimalTwo(controlData?.grandTotal!!) else "0"
        txtReceivedValue.text = if (controlData?.depositAmount!! > 0) AppUtils.formatDecimalTwo(controlData?.depositAmount!!) else "0"
        // If dueAmount is null, the text is set to null, and the field shows nothing.
        txtDueAmountValue.text = controlData?.dueAmount?.let { AppUtils.formatDecimalTwo(it.toDouble()) }

        cardPaymentStatus.visibility = if(controlData?.grandTotal!! > 0) View.VISIBLE else View.GONE

        // This is the amount before discount. For example, taxable 900 plus discount 100 shows
        // 1000.
        val totalAmountWithoutTax =
            controlData?.overallTaxBreakupModel?.totalTaxableAmount!!.toDouble()+
                    controlData?.overallTaxBreakupModel?.totalDiscountAmount!!.toDouble()
        txtTotalQuantity.text = "${getString(R.string.rupee_icon)} ${
            AppUtils.formatDecimalTwo(
                totalAmountWithoutTax)}"
        txtDiscount.text = "${getString(R.string.rupee_icon)} ${
            AppUtils.formatDecimalTwo(
                controlData?.overallTaxBreakupModel?.totalDiscountAmount!!.toDouble())}"
        txtSubTotal.text = "${getString(R.string.rupee_icon)} ${
            AppUtils.formatDecimalTwo(
                controlData?.overallTaxBreakupModel?.totalTaxableAmount!!.toDouble())}"

        val list = ArrayList<UnitsMaster>()

        // When interstateSupplies is true, the breakup shows CGST and SGST rows; otherwise it
        // shows IGST rows.
        if (controlData?.interstateSupplies!!) {
            // An empty breakup list adds no rows and leaves rvtaxBreakup visibility as it was.
            if (controlData?.overallTaxBreakupModel?.overallCgstBreakup!!.size > 0) {
                // When the rates are not uniform, there is one row per entry; otherwise a single
                // row is built from the first entry.
                if (!hasUniformTaxRate(controlData?.overallTaxBreakupModel?.overallCgstBreakup!!)) {
                    rvtaxBreakup.visibility = View.VISIBLE
                    // Each entry adds two rows, so three rates give six rows.
                    for (i in 0 until controlData?.overallTaxBreakupModel?.overallCgstBreakup!!.size) {
                        val cgst = UnitsMaster()
                        cgst.shortName =
                            "${getString(R.string.cgst)}@${controlData?.overallTaxBreakupModel?.overallCgstBreakup!![i]?.percentage!!}%"
                        cgst.unitName = "${getString(R.string.rupee_icon)} ${
                            AppUtils.formatDecimalTwo(
                                controlData?.overallTaxBreakupModel?.overallCgstBreakup!![i]?.amount!!)
                        }"
                        list.add(cgst)
                        // The SGST row takes the rate and amount of the matching CGST entry
                        val sgst = UnitsMaster()
                        sgst.shortName =
                            "${getString(R.string.sgst)}@${controlData?.overallTaxBreakupModel?.overallCgstBreakup!![i]?.percentage!!}%"
                        sgst.unitName = "${getString(R.string.rupee_icon)} ${
                            AppUtils.formatDecimalTwo(
                                controlData?.overallTaxBreakupModel?.overallCgstBreakup!![i]?.amount!!)
                        }"
                        list.add(sgst)
                    }
                } else {
                    rvtaxBreakup.visibility = View.VISIBLE
                    val cgst = UnitsMaster()
                    val sgst = UnitsMaster()
                    cgst.shortName =
                        "${getString(R.string.cgst)}@${
                            controlData?.overallTaxBreakupModel?.overallCgstBreakup?.get(0)?.percentage!!
                        }%"
                    cgst.unitName = "${getString(R.string.rupee_icon)} ${AppUtils.formatDecimalTwo(
                        controlData?.overallTaxBreakupModel?.overallCgstBreakup?.get(0)?.amount!!)}"
                    list.add(cgst)
                    // In this branch the SGST row reads the first overallSgstBreakup entry, so
                    // that list must be non-empty as well.
                    sgst.shortName =
                        "${getString(R.string.sgst)}@${controlData?.overallTaxBreakupModel?.overallSgstBreakup?.get(0)?.percentage!!}%"
                    sgst.unitName = "${getString(R.string.rupee_icon)} ${AppUtils.formatDecimalTwo(
                        controlData?.overallTaxBreakupModel?.overallSgstBreakup?.get(0)?.amount!!)}"
                    list.add(sgst)
                }
            }
        } else {
            if (controlData?.overallTaxBreakupModel?.overallIgstBreakup!!.size > 0) {
                if (!hasUniformTaxRate(controlData?.overallTaxBreakupModel?.overallIgstBreakup!!)) {
                    rvtaxBreakup.visibility = View.VISIBLE
                    for (i in 0 until controlData?.overallTaxBreakupModel?.overallIgstBreakup!!.size) {
                        val qtyModel = UnitsMaster()
                        qtyModel.shortName =
                            "${getString(R.string.igst)}@${controlData?.overallTaxBreakupModel?.overallIgstBreakup!![i]?.percentage!!}%"
                        qtyModel.unitName = "${getString(R.string.rupee_icon)} ${AppUtils.formatDecimalTwo(controlData?.overallTaxBreakupModel?.overallIgstBreakup!![i]?.amount!!)}"
                        list.add(qtyModel)
                    }
                } else {
                    rvtaxBreakup.visibility = View.VISIBLE
                    val qtyModel = UnitsMaster()
                    qtyModel.shortName = "${getString(R.string.igst)}@${controlData?.overallTaxBreakupModel?.overallIgstBreakup?.get(0)?.percentage!!}%"
                    // The single IGST row shows totalIgstAmt rather than the first entry's amount.
                    qtyModel.unitName = "${getString(R.string.rupee_icon)} ${
                        AppUtils.formatDecimalTwo(controlData?.overallTaxBreakupModel?.totalIgstAmt!!.toDouble())}"
                    list.add(qtyModel)
                }
            }
        }
        // A new adapter is built on every bind, so earlier rows never carry over.
        listAdapter = TaxBreakupAdapter(this, list)
        rvtaxBreakup.adapter = listAdapter
        Logger.logErrorTrace("before*** " + list.size)
        txtGrandTotal.text = "${getString(R.string.rupee_icon)} ${AppUtils.formatDecimalTwo(controlData?.overallTaxBreakupModel?.overallGrandTotal!!)}"
    }

}
