package com.fentador.invoice

import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import android.widget.ScrollView
import com.chad.library.a.a.c_2
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.OnItemLongClickListener
import com.fentador.OnRefreshListener
import com.fentador.PackingSlipCallback
import com.fentador.R
import com.fentador.SelectionActivity
import com.fentador.StringCallback
import com.fentador.fragment.InvoicePaymentFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.model.InvoiceModel
import com.fentador.packingslip.PackingSlipListActivity
import com.fentador.utils.AppUtils
import kotlinx.android.synthetic.main.activity_create_invoice.*
import java.util.Objects

class CreateInvoiceActivity : BaseToolbarActivity(), OnItemLongClickListener, StringCallback, OnRefreshListener,
    PackingSlipCallback, c_2.i_2 , InvoicePaymentFragment.OnSaveListener,JobslipActionListener {
    private var invoiceId: String? = ""
    private var billId: String? = ""
    private var customerOrgId: String? = ""
    private var canAddOrEdit: Boolean? = false
    private var invoiceModel: InvoiceModel? = null
    private var adapter: InvoiceItemAdapter? = null
    private val stateRequestCode = 0
    private val REQ_CODE_TWO = 0
    private var dueDate: String? = ""
    private var packingSlipIds: String? = ""
    private var isCheckboxChecked: Boolean? = false
    private val REQ_STRING_ONE = 0
    private var gstTypes: ArrayList<String>? = null
    private var gstTypeIndex: Int? = 0
    private var agentId: String? = ""
    private var isEditable = false
    private var canShare: Boolean = false
    private var canEdit: Boolean? = false
    private var isContactUs: Boolean = false
    private var hasInvoiceConfig: Boolean? = false
    private var popupWindow: PopupWindow? = null

    /**
     * Checks run in a fixed order and stop at the first failure: blocked action, edit permission,
     * invoice date, customer, packing slips, state of supply, network, then e-way bill length.
     * Only then is the invoice saved.
     */
    private fun onSaveClick() {
        if (!AppUtils.isActionBlocked(this)) {
            // This is checked before the done button is disabled, so returning here leaves the
            // button as it was.
            if (!canAddOrEdit!!) {
                AppUtils.showSnackbar(
                    this,
                    relMain,
                    getString(R.string.data_restricted_delete),
                    "",
                    3,
                    this,
                    false
                )
                return
            }
            // Disabling done first stops repeat taps while validating. Every failing branch below
            // turns it back on.
            setDoneEnabled(false)
            StringUtils.hideKeyboard(this)
            // Errors from the last attempt are cleared so only the field that fails now shows a
            // message.
            clearErrors()
            clearCurrentFocus()
            // The failing field gets focus and an error, and the scroll view moves up so the error
            // can be seen.
            if (StringUtils.isEmpty(Objects.requireNonNull(edtInvoiceDate.text).toString())) {
                setDoneEnabled(true)
                edtInvoiceDate.requestFocus()
                inputInvoiceDate.isErrorEnabled = true
                inputInvoiceDate.error = getString(R.string.error_select_invoice_date)
                scrollView.c(ScrollView.FOCUS_UP)
                clearCurrentFocus()
            } else if (StringUtils.isEmpty(Objects.requireNonNull(edtEditCust.text).toString())) {
                setDoneEnabled(true)
                edtEditCust.requestFocus()
                inputEditCust.isErrorEnabled = true
                inputEditCust.error = getString(R.string.error_customer_name_invoic)
                scrollView.c(ScrollView.FOCUS_UP)
                clearCurrentFocus()
            } else if (StringUtils.isEmpty(Objects.requireNonNull(edtEditDC.text).toString())) {
                setDoneEnabled(true)
                edtEditDC.requestFocus()
                inputEditDC.isErrorEnabled = true
                inputEditDC.error = getString(R.string.error_select_dc)
                scrollView.c(ScrollView.FOCUS_UP)
                clearCurrentFocus()
            } else if (StringUtils.isEmpty(Objects.requireNonNull(edtEditStateSupply.text).toString())) {
                setDoneEnabled(true)
                edtEditStateSupply.requestFocus()
                inputEditStateSupply.isErrorEnabled = true
                inputEditStateSupply.error = getString(R.string.error_state_of_supply)
                scrollView.c(ScrollView.FOCUS_UP)
                clearCurrentFocus()
            } else if (!StringUtils.isNetworkAvailable(this)) {
                setDoneEnabled(true)
                AppUtils.showSnackbar(
                    this,
                    relMain,
                    getString(R.string.error_internet),
                    getString(R.string.retry),
                    1,
                    this,
                    false
                )
                clearCurrentFocus()
            } else {
                // An e-way bill number is optional, but when given it must be exactly 12 characters.
                if (!StringUtils.isEmpty(Objects.requireNonNull(edtEditEBill.text).toString())
                    && (edtEditEBill.text.toString().length < 12 || edtEditEBill.text.toString().length > 12)
                ) {
                    setDoneEnabled(true)
                    inputEditEBill.requestFocus()
                    inputEditEBill.isErrorEnabled = true
                    inputEditEBill.error = getString(R.string.valid_eway_bill)
                    clearCurrentFocus()
                    return
                }
                // This is reached only when every required field is filled and the network is
                // available.
                saveInvoice()
            }
        }
    }


    private fun clearAdapterSelection() {
        adapter?.let {
            it.v()
            it.c(false)
        }
    }

    private fun resetForm() {
        clearCurrentFocus()
        resetFields()
        lnrCheckboxMsg.visibility = View.GONE
    }


    private fun showGstTypePopup() {
        popupWindow = AppUtils.showStringPopup(this, gstTypes, this)
        // The popup is given the field's width so it lines up under the GST type box. The -20
        // offset pulls it up over the field's lower edge.
        popupWindow!!.width = edtEditGstType!!.width
        popupWindow!!.showAsDropDown(edtEditGstType, 0, -20)
    }
    /**
     * Customer and state are required before packing slips can be picked. Each failure returns at
     * once, so at most one error shows.
     */
    private fun validateForm() {
        StringUtils.hideKeyboard(this)
        clearCurrentFocus()
        clearErrors()

        if (StringUtils.isEmpty(edtEditCust!!.text.toString())) {
            edtEditCust!!.requestFocus()
            edtEditCust!!.isFocusableInTouchMode = false
            inputEditCust!!.isErrorEnabled = true
            inputEditCust!!.error = getString(R.string.error_customer_name)

            scrollView!!.c(ScrollView.FOCUS_UP)
            return
        }
        if (StringUtils.isEmpty(edtEditStateSupply!!.text.toString())) {
            edtEditStateSupply!!.requestFocus()
            edtEditStateSupply!!.isFocusableInTouchMode = false
            inputEditStateSupply!!.isErrorEnabled = true
            inputEditStateSupply!!.error = "Please select customer state."

            scrollView!!.c(ScrollView.FOCUS_UP)
            return
        }
        // A saved tax invoice that already has packing slips loads those slips instead of opening the list.
        if ((!StringUtils.isEmpty(edtEditDC!!.text.toString()) && !invoiceModel?.taxInvoiceId.isNullOrEmpty())) {
            // Otherwise the slip list opens with the ids chosen so far.
            loadPackingSlips(packingSlipIds)

        }else{
            openPackingSlipList()
        }




    }
    private fun openStateSelection() {
        clearCurrentFocus()

        // The result returns under stateRequestCode. The bill id is passed as the extra id.
        val intent = Intent(this, SelectionActivity::class.java)
        intent.putExtra("extra_type", 1)
        intent.putExtra("extra_title", getString(R.string.select_state))
        intent.putExtra("extra_id", billId)
        startActivityForResult(intent, stateRequestCode)

    }
    private fun openPackingSlipList() {
        clearCurrentFocus()

        val intent = Intent(this, PackingSlipListActivity::class.java)
        // customerOrgId must be non-null here or this throws. The list is opened for multiple
        // selection.
        intent.putExtra("extra_id", customerOrgId!!)
        intent.putExtra("extra_multiple_selection", true)
        intent.putExtra("extra_is_ids", packingSlipIds)
        startActivityForResult(intent, REQ_CODE_TWO)
    }
    private fun clearErrors() {
        inputEditCust!!.error = null
        inputEditCust!!.isErrorEnabled = false
        inputEditDC!!.error = null
        inputEditDC!!.isErrorEnabled = false

        inputEditStateSupply!!.error = null
        inputEditStateSupply!!.isErrorEnabled = false
        inputEditGstType!!.error = null
        inputEditGstType!!.isErrorEnabled = false
        inputInvoiceDate!!.error = null
        inputInvoiceDate!!.isErrorEnabled = false
        inputEditEBill!!.error = null
        inputEditEBill!!.isErrorEnabled = false
    }
    /**
     * invoiceModel must be loaded, with gstType, paymentReminderDays, ewaybillNo and transportName
     * all set. Those fields are dereferenced with !!.
     */
    private fun populateFields() {
        edtEditDC!!.setText(invoiceModel?.mappedPackingslips)
        packingSlipIds = invoiceModel?.packingslipIds
        customerOrgId = invoiceModel?.customerOrgId
        edtEditCust?.setText(invoiceModel?.customerName)

        // A missing invoice date falls back to today. A stored "yyyy-MM-dd'T'HH:mm:ss" value is
        // shown as "dd-MMM-yyyy".
        edtInvoiceDate?.setText(
            if (invoiceModel?.invoiceDate.isNullOrEmpty()) StringUtils.getCurrentDate(
                "dd-MMM-yyyy"
            ) else AppUtils.formatDate(invoiceModel?.invoiceDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy")
        )
        edtEditStateSupply?.setText(invoiceModel?.supplyStateName)
        edtEditAgent!!.setText(invoiceModel?.agentName)
        // Fill payment reminder.
        if (StringUtils.isEmpty(edtEditBillDue!!.text.toString())) {
            // Zero or negative reminder days leave the field blank. This runs only while the field
            // is empty, so text already typed is kept.
            edtEditBillDue!!.setText(
                if (invoiceModel?.paymentReminderDays!! > 0) invoiceModel?.paymentReminderDays!!.toString() else ""
            )
        }

        // The e-way bill and transport name are also filled only when empty, which keeps what the
        // user typed.
        if (StringUtils.isEmpty(edtEditEBill!!.text.toString())) {
            edtEditEBill!!.setText(invoiceModel?.ewaybillNo!!.toString())
        }
        if (StringUtils.isEmpty(atcTransportName!!.text.toString())) {
            atcTransportName!!.setText(invoiceModel?.transportName!!.toString())
        }
        // gstType starts at 1 and the list starts at 0, so gstType 2 selects gstTypes[1].
        gstTypeIndex = invoiceModel?.gstType!! - 1
        if (gstTypes?.isNotEmpty() == true) {
            // An index below 0 or past the end of the list leaves the GST type field unchanged.
            if (gstTypeIndex!! >= 0 && gstTypes?.size!! > gstTypeIndex!!) edtEditGstType!!.setText(
                gstTypes!![gstTypeIndex!!]
            )
        }

        lnrData!!.setPadding(0, StringUtils.dpToPx(this, 4f).toInt(), 0, StringUtils.dpToPx(this, 0f).toInt())
    }

}
