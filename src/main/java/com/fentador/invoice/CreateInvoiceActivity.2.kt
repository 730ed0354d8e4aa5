package com.fentador.invoice

import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.digi.CommonUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnItemLongClickListener
import com.fentador.OnRefreshListener
import com.fentador.PackingSlipCallback
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.fragment.InvoicePaymentFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.masters.AgentListActivity
import com.fentador.masters.CustomerListActivity
import com.fentador.model.InvoicePaymentModel
import com.fentador.model.OrganizationModel
import com.fentador.model.PackingSlipModel
import com.fentador.utils.AppUtils
import com.fentador.utils.DatabaseSchema
import com.fentador.utils.PrefsStore
import kotlinx.android.synthetic.main.activity_create_invoice.*

class CreateInvoiceActivity : BaseToolbarActivity(), OnItemLongClickListener,
    StringCallback, OnRefreshListener, PackingSlipCallback, com.chad.library.a.a.c_2.i_2,
    InvoicePaymentFragment.OnSaveListener, JobslipActionListener {
    private var errorCode: Int? = null
    private var canShare: Boolean? = null
    private var isFromIds: Boolean? = null
    private var invoiceId: String? = null
    private var agentId: String? = null
    private var packingSlipIds: String? = null
    private var customerOrgId: String? = null
    private var hasInvoiceConfig: Boolean? = null
    private var canAddOrEdit: Boolean? = null
    private val agentRequestCode: Int
    private var isColor: Boolean = false
    private val customerRequestCode: Int
    private var organizations: ArrayList<OrganizationModel>? = null

    private fun setupViews() {
        collapseRightMenu()
        initFlags()

        recyclerview.layoutManager = LinearLayoutManager(this)
        rvPaymentList.layoutManager = LinearLayoutManager(this)
        rvtaxBreakup.layoutManager = LinearLayoutManager(this)
        // The padding is 4dp on top and 120dp at the bottom, converted to pixels for the screen
        // density.
        rvPaymentList.setPadding(0, CommonUtils.dpToPx(this, 4.0f).toInt(), 0, CommonUtils.dpToPx(this, 120.0f).toInt())

        // Handle intents
        canShare = intent.getBooleanExtra("extra_is_from_dc", false)
        // Any message setting above 1 gives an error code of 1, and 1 or below gives 0.
        errorCode = if (JobCardApplication.database.getMessageSetting() > 1) 1 else 0

        // A packing slip passed as "extra_data" wins over "extra_id" and "extra_is_ids", so an
        // intent carrying several extras is handled by the first matching branch only.
        val packingSlip = if (intent.getSerializableExtra("extra_data") != null)
            intent.getSerializableExtra("extra_data") as PackingSlipModel else null
        when {
            packingSlip != null -> {
                hasInvoiceConfig = false
                customerOrgId = packingSlip.customerOrgId
                packingSlipIds = packingSlip.packingslipId

                // An empty or "0" agent id means no agent
                agentId = packingSlip.agentOrgId?.takeIf { it.isNotEmpty() && it != "0" } ?: ""

                edtEditCust.setText(packingSlip.customerName)
                edtEditAgent.setText(packingSlip.agentName)
                atcTransportName.setText(packingSlip.transportName)

                // The second argument is true only when an existing invoice id is loaded. Packing
                // slip ids pass false.
                fetchInvoiceData(packingSlipIds!!, false, true)
            }
            !intent.getStringExtra("extra_id").isNullOrEmpty() -> {
                hasInvoiceConfig = true
                setDeleteVisible(true)
                setShareVisible(true)
                invoiceId = intent.getStringExtra("extra_id")
                fetchInvoiceData(invoiceId!!, true, true)
            }
            !intent.getStringExtra("extra_is_ids").isNullOrEmpty() -> {
                hasInvoiceConfig = false
                isFromIds = true
                packingSlipIds = intent.getStringExtra("extra_is_ids")
                // A missing customer org id or customer name becomes an empty string, not null.
                customerOrgId = intent.getStringExtra(DatabaseSchema.extraCustomerOrgId) ?: ""
                edtEditCust.setText(intent.getStringExtra("extra_customer_data") ?: "")
                fetchInvoiceData(packingSlipIds!!, false, true)
            }
            else -> {
                hasInvoiceConfig = false
                edtInvoiceDate.setText(CommonUtils.getCurrentDate("dd-MMM-yyyy"))
                invalidateOptionsMenu()
                // A blank invoice asks for a profile update when no organization state is stored.
                if (CommonUtils.isEmpty(PrefsStore.getStringOrEmpty("key_org_state"))) showUpdateProfileDialog()
            }
        }

        // --- SCROLL TO TOP LOGIC ---
        txtScrollToTop.setOnClickListener {
            txtScrollToTop.visibility = View.GONE
            scrollView.b(0, 0)
        }

        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            updateScrollButton(oldScrollY, scrollY)
        })

        val transportList = JobCardApplication.database.getTransportNames()
        val transportAdapter = ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, transportList)
        atcTransportName.setAdapter(transportAdapter)
        // Transport name suggestions appear after one typed character.
        atcTransportName.threshold = 1

        // This must run after the branches above, because every branch sets hasInvoiceConfig and
        // the !! depends on that. An opened invoice hides Done and the bottom bar, while a new one
        // shows both.
        bntDone.visibility = if (hasInvoiceConfig!!) View.GONE else View.VISIBLE
        lnrBtm.visibility = if (!hasInvoiceConfig!!) View.VISIBLE else View.GONE

        // Each editing control checks isEditAllowed first and shows the restricted snackbar
        // instead of acting. Done is the exception and never checks it.
        edtInvoiceDate.setOnClickListener {
            clearActivityFocus(this)
            if (!isEditAllowed(this)!!)
                AppUtils.showSnackbar(this, relMain, getString(R.string.data_restricted_delete), "", 3, this, false)
            else pickDate(this, edtInvoiceDate)
        }
        edtEditCust.setOnClickListener {
            clearActivityFocus(this)
            if (!isEditAllowed(this)!!)
                AppUtils.showSnackbar(this, relMain, getString(R.string.data_restricted_delete), "", 3, this, false)
            else invokeOnCustomerClick(this)
        }
        edtEditDC.setOnClickListener {
            clearActivityFocus(this)
            if (!isEditAllowed(this)!!)
                AppUtils.showSnackbar(this, relMain, getString(R.string.data_restricted_delete), "", 3, this, false)
            else invokeValidateForm(this)
        }
        edtEditStateSupply.setOnClickListener {
            clearActivityFocus(this)
            if (!isEditAllowed(this)!!)
                AppUtils.showSnackbar(this, relMain, getString(R.string.data_restricted_delete), "", 3, this, false)
            else {
                // The state of supply can only be picked after a customer name is entered.
                // Otherwise the customer field gets the error and the view scrolls up.
                if (CommonUtils.isEmpty(edtEditCust.text!!.toString())) {
                    setProgress(this, true)
                    edtEditCust.requestFocus()
                    inputEditCust.isErrorEnabled = true
                    inputEditCust.error = this.getString(R.string.error_customer_name_invoic)
                    scrollView.c(View.FOCUS_UP)
                }
                else invokeOpenStateSelection(this)
            }
        }
        edtEditAgent.setOnClickListener {
            clearActivityFocus(this)
            if (!isEditAllowed(this)!!)
                AppUtils.showSnackbar(this, relMain, getString(R.string.data_restricted_delete), "", 3, this, false)
            else onAgentClickRelay(this)
        }
        edtEditGstType.setOnClickListener {
            clearActivityFocus(this)
            if (!isEditAllowed(this)!!)
                AppUtils.showSnackbar(this, relMain, getString(R.string.data_restricted_delete), "", 3, this, false)
            else {
                setCanEdit(this, false)
                invokeShowGstTypePopup(this)
            }
        }
        bntEdit.setOnClickListener {
            clearActivityFocus(this)
            if (!isEditAllowed(this)!!) AppUtils.showSnackbar(this, relMain, getString(R.string.data_restricted_delete), "", 3, this, false)
            else invokeHideCheckboxMsg(this)
        }
        bntDone.setOnClickListener {
            clearActivityFocus(this)
            invokeOnSaveClick(this)
        }

        btnAddPayment.setOnClickListener {
            clearActivityFocus(this)
            if (!isEditAllowed(this)!!)
                AppUtils.showSnackbar(this, relMain, getString(R.string.data_restricted_delete), "", 3, this, false)
            else applyPayment(this, InvoicePaymentModel())
        }

        checkboxMsg.setOnClickListener {
            clearActivityFocus(this)
            // Selected position 0 switches to 1. Any other value switches back to 0, and the icon
            // follows.
            if (getSelectedPosition(this) == 0) {
                setSelectedPosition(this, 1)
                checkboxMsg.setImageResource(R.drawable.ic_checkbox_active)
            } else {
                setSelectedPosition(this, 0)
                checkboxMsg.setImageResource(R.drawable.ic_checkbox)
            }
        }

        // Focus moves to the root layout and is then cleared, so no input field holds it when
        // setup ends.
        relMain.requestFocus()
        clearCurrentFocus()
    }

    private fun onAgentClick() {
        clearCurrentFocus()
        // Nothing opens while clicks are blocked. The picked agent comes back under
        // agentRequestCode.
        if (!AppUtils.isClickBlocked(this)) {
            val intent = Intent(this, AgentListActivity::class.java)
            intent.putExtra("extra_show", true)
            startActivityForResult(intent, agentRequestCode)
        }
    }

    private fun onCustomerClick() {
        clearCurrentFocus()
        // The picked customer comes back under customerRequestCode.
        if (!AppUtils.isClickBlocked(this)) {
            val intent = Intent(this, CustomerListActivity::class.java)
            intent.putExtra("extra_show", true)
            startActivityForResult(intent, customerRequestCode)
        }
    }

}
