package com.fentador.invoice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import com.chad.library.a.a.c_2
import com.digi.StringUtils
import com.fentador.R
import com.fentador.fragment.InvoicePaymentFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.logging.Logger
import com.fentador.model.InvoiceItemModel
import com.fentador.model.InvoiceModel
import com.fentador.model.InvoicePaymentModel
import com.fentador.model.MenuModel
import com.fentador.model.NotesModel
import com.fentador.model.OrganizationModel
import com.fentador.utils.DialogImageUtils
import com.fentador.BaseToolbarActivity
import com.fentador.OnItemLongClickListener
import com.fentador.OnRefreshListener
import com.fentador.PackingSlipCallback
import com.fentador.StringCallback
import kotlinx.android.synthetic.main.activity_create_invoice.*
import java.util.ArrayList

// Screen for creating an invoice.
class CreateInvoiceActivity : BaseToolbarActivity(),
        OnItemLongClickListener,
        PackingSlipCallback,
        OnRefreshListener,
        StringCallback,
        c_2.i_2,
        InvoicePaymentFragment.OnSaveListener,
        JobslipActionListener {


    private var adapter: InvoiceItemAdapter? = null
    private var paymentAdapter: InvoicePaymentAdapter? = null
  private var gstTypes: ArrayList<String>? = ArrayList()

  private var invoiceItems: ArrayList<InvoiceItemModel> = ArrayList()
  private var paymentList: ArrayList<InvoicePaymentModel>? = null
  private var packingSlipIds: String? = null
  private var invoiceId: String? = null
  private var hasInvoiceConfig: Boolean? = null
  private var canEdit: Boolean? = null
  private var canShare: Boolean? = null
  private var popupWindow: PopupWindow? = null
  private var invoiceModel: InvoiceModel? = null


  private val customerRequestCode: Int
  private val stateRequestCode: Int
  private val agentRequestCode: Int
    private val REQ_CODE_TWO: Int
    private val REQ_CODE_FIVE: Int
    private val REQ_CODE_SIX: Int
    private val REQ_CODE_SEVEN: Int

  private var customerOrgId: String? = null
  private var agentId: String? = null
  private var gstTypeIndex: Int? = null
  private var organizations: ArrayList<OrganizationModel>? = null
  private var isCheckboxChecked: Boolean? = null
  private var billId: String? = null
  private var noteCount: Int? = null
  private var selectedPaymentPosition: Int? = null
    private var canAddOrEdit: Boolean? = true
    private var canEditTaxInvoice: Boolean? = null


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, so a cancelled screen leaves every field and id as it was.
        if (resultCode == Activity.RESULT_OK) {
            clearCurrentFocus()
            when (requestCode) {

                customerRequestCode -> if (data != null) {
                    // A different non-empty customer id replaces the current one, so the chosen
                    // packing slips, the DC text and the item list are reset. A first pick or the
                    // same id keeps them.
                    if (!customerOrgId.isNullOrEmpty() && !data.getStringExtra("extra_id").isNullOrEmpty() && !customerOrgId.equals(
                            data.getStringExtra(
                                "extra_id"
                            ), false
                        )
                    ) {
                        packingSlipIds = ""

                        edtEditDC.setText("")
                        if (adapter != null && !adapter?.f()!!.isNullOrEmpty()) {

                            adapter?.f()!!.clear()
                            invoiceItems = ArrayList()
                            // invoiceItems was just replaced by an empty list, so this always
                            // hides lnrData here.
                            lnrData.visibility =
                                if (invoiceItems.isNullOrEmpty()) View.GONE
                                else View.VISIBLE
                        }
                    }

                    customerOrgId = data.getStringExtra("extra_id")
                    edtEditCust.setText(data.getStringExtra("extra_title"))
                    if (edtEditCust.text.toString().isNotEmpty()) {
                        inputEditCust.error = ""
                        inputEditCust.isErrorEnabled = false
                    }



                    inputEditStateSupply.error = ""
                    inputEditStateSupply.isErrorEnabled = false
                    agentId = data.getStringExtra("extra_agent_id")
                    edtEditAgent.setText(data.getStringExtra("extra_agent_name"))
                    atcTransportName.setText(data.getStringExtra("extra_transporter_name"))
                    if (!data.getStringExtra("extra_bill_id").isNullOrEmpty())
                        billId = data.getStringExtra("extra_bill_id")

                    edtEditStateSupply.setText(data.getStringExtra("extra_state"))
                    // The extra is 1-based and 0 means no GST type. For example, 3 with four types
                    // gives index 2. A value above the list size leaves the field text unchanged
                    // and the index unshifted.
                    gstTypeIndex = data.getIntExtra("extra_gst_type_id", 0)
                    Logger.logErrorTrace("*** $gstTypeIndex")
                    if (gstTypeIndex == 0) {
                        gstTypeIndex = 0

                    } else if (gstTypeIndex!! <= gstTypes!!.size) {
                        gstTypeIndex = gstTypeIndex!! - 1
                        edtEditGstType.setText(gstTypes!![gstTypeIndex!!])

                    }


                    // State is checked before GST type. Either failure returns early, so the
                    // refetch below is skipped until both are filled.
                    if (StringUtils.isEmpty(edtEditStateSupply.text.toString())) {
                        edtEditStateSupply.requestFocus()
                        edtEditStateSupply.isFocusableInTouchMode = false
                        inputEditStateSupply.isErrorEnabled = true
                        inputEditStateSupply.error = getString(R.string.select_customer_state_error)
                        scrollView.c(View.FOCUS_UP)
                        clearCurrentFocus()
                        return
                    }
                    // Validate customer gst type.
                    if (StringUtils.isEmpty(edtEditGstType.text.toString())) {
                        edtEditGstType.requestFocus()
                        edtEditGstType.isFocusableInTouchMode = false
                        inputEditGstType.isErrorEnabled = true
                        inputEditGstType.error =
                            getString(R.string.selectt_customer_gst_type_error)
                        scrollView.c(View.FOCUS_UP)
                        return
                    }
                    // This refetches only when slips were already chosen. After a customer change
                    // packingSlipIds is "", so nothing is fetched.
                    if (!edtEditDC.text.isNullOrEmpty() && packingSlipIds!!.isNotEmpty()) {

                        fetchInvoiceData(packingSlipIds!!, false, true)
                    }

                }
                REQ_CODE_TWO -> if (data != null) {
                    if (edtEditDC.text.isNullOrEmpty()) {
                        packingSlipIds = data.getStringExtra("extra_id")
                    } else {
                        // Append the new packing slip and drop duplicate ids.
                        packingSlipIds += "," + data.getStringExtra("extra_id")
                        // For example, "12, 15" plus ",15" splits to 12, 15, 15, and distinct
                        // keeps "12, 15". joinToString uses ", " as the separator by default.
                        packingSlipIds =
                            packingSlipIds!!.split(",").map { it.trim() }.distinct().joinToString { it.trim() }
                    }
                    // Once a slip is added, each of these fields is locked if it already holds
                    // text. Empty ones stay editable so they can still be filled.
                    edtEditCust.isEnabled = edtEditCust.text.toString().isEmpty()
                    edtEditStateSupply.isEnabled = edtEditStateSupply.text.toString().isEmpty()
                    edtEditGstType.isEnabled = edtEditGstType.text.toString().isEmpty()
                    fetchInvoiceData(packingSlipIds!!, false, true)


                }
                agentRequestCode -> if (data != null) {
                    agentId = data.getStringExtra("extra_agent_id")
                    edtEditAgent.setText(data.getStringExtra("extra_agent_name"))
                }
                stateRequestCode -> if (data != null) {
                    isCheckboxChecked = true
                    // The state result puts its int id into billId as text, and a missing extra
                    // becomes "0".
                    billId = data.getIntExtra("extra_id", 0).toString()
                    edtEditStateSupply.setText(data.getStringExtra("extra_title"))
                    inputEditStateSupply.isErrorEnabled = false
                    inputEditStateSupply.error = ""
                    if (StringUtils.isEmpty(edtEditGstType.text.toString())) {
                        edtEditGstType.requestFocus()
                        edtEditGstType.isFocusableInTouchMode = false
                        inputEditGstType.isErrorEnabled = true
                        inputEditGstType.error = "Please select customer gst type."
                        scrollView.c(View.FOCUS_UP)
                        return
                    }

                    if (!edtEditDC.text.isNullOrEmpty() && packingSlipIds!!.isNotEmpty())
                        fetchInvoiceData(packingSlipIds!!, false, true)
                }

                REQ_CODE_FIVE -> {
                    if (data != null) {
                        // noteCount is stored even when no payment row is updated.
                        noteCount = data.getIntExtra("extra_count", 0)
                        val notes: ArrayList<NotesModel> =
                            if (data.getSerializableExtra("extra_data") != null)
                                data.getSerializableExtra("extra_data") as ArrayList<NotesModel>
                            else
                                ArrayList()
                        Logger.logErrorTrace("SIZE" + notes.size)
                        // Store the returned notes on the selected payment row.
                        if (paymentAdapter != null && !paymentAdapter!!.f().isNullOrEmpty()) {
                            // The notes are written only when selectedPaymentPosition is inside
                            // the adapter list. It must be set before this screen returns, since
                            // it starts null.
                            if (selectedPaymentPosition!! < paymentAdapter?.f()!!.size) {
                                paymentAdapter?.f()!![selectedPaymentPosition!!]?.noteCount = noteCount
                                paymentAdapter?.f()!![selectedPaymentPosition!!]?.taxInvoiceNotes = notes
                                paymentAdapter?.e(selectedPaymentPosition!!)
                                // The cast keeps the list f() returned, so paymentList and the
                                // adapter share the same rows.
                                paymentList = paymentAdapter?.f()!! as ArrayList<InvoicePaymentModel>
                            }
                        }
                    }
                }
                REQ_CODE_SIX -> {
                    fetchInvoiceData(packingSlipIds!!, false, true)
                }
                // With an invoice config the data reloads by invoiceId, otherwise by the packing
                // slip ids.
                REQ_CODE_SEVEN -> {
                    if (hasInvoiceConfig!!)
                        fetchInvoiceData(invoiceId!!, true, true)
                    else
                        fetchInvoiceData(packingSlipIds!!, false, true)

                }

            }

        }


    }



    override fun onBackPressed() {
        // canShare starts null and must be set before back is pressed, or the !! throws.
        confirmLeave(canShare!!, getString(R.string.create_invoice))


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_invoice)
        // Views are bound after setContentView, because the layout must be inflated first.
        bindViews()
      setTitleText(getString(R.string.create_invoice))
      setBackArrowIcon()
      bindErrorViews()
      setRightMenuIcon(R.drawable.ic_more_vert_black_24dp_selector)
      setInfoIcon(R.drawable.ic_settings_gray_24dp)
      setDeleteIcon(R.drawable.ic_print_black_24dp)
      setInfoVisible(true)
      setupViews()
    }

    override fun onRightMenuClick(view: View) {
        super.onRightMenuClick(view)
        val itemList = buildMenuItems()
        // canEdit is set to true each time the menu is opened, even when there are no items to
        // show.
        canEdit = true
        if (!itemList.isNullOrEmpty()) {
            // The popup is built and shown only when buildMenuItems returns at least one item.
            popupWindow = DialogImageUtils.createSelectionPopup(view, itemList, this, this)
            popupWindow!!.showAtLocation(view, Gravity.TOP or Gravity.END, 80, 180);
            popupWindow!!.showAsDropDown(view)
        }


    }

}
