package com.fentador.invoice

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.digi.EditText
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.fentador.BaseToolbarActivity
import com.fentador.OnItemLongClickListener
import com.fentador.OnRefreshListener
import com.fentador.PackingSlipCallback
import com.fentador.PullDataIntentService
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.fragment.InvoicePaymentFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.model.InvoiceModel
import com.fentador.setting.TaxSettingsActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore

class CreateInvoiceActivity : BaseToolbarActivity(), OnItemLongClickListener, StringCallback, OnRefreshListener, PackingSlipCallback, com.chad.library.a.a.c_2.i_2, InvoicePaymentFragment.OnSaveListener, JobslipActionListener {
    private var invoiceModel: InvoiceModel? = null
    private val taxSettingsRequestCode: Int
    private var canAddOrEdit: Boolean? = false
    private var isCheckboxChecked: Boolean? = false
    private var hasInvoiceConfig: Boolean? = false
    private var isFromIds: Boolean? = false
    private var canEdit: Boolean? = false
    private var gstTypes: ArrayList<String>? = ArrayList()

    // Switches the screen from the invoice view to the edit form.
    private fun setupViews() {
        setViewMode(false)

        findViewById<View>(R.id.layoutInvoiceCreate).setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.lnrCheckboxMsg).setVisibility(View.VISIBLE)
        findViewById<View>(R.id.layoutInvoiceView).setVisibility(View.GONE)
        findViewById<CardView>(R.id.cardPaymentStatus).setVisibility(View.GONE)
        findViewById<RecyclerView>(R.id.rvPaymentList).setVisibility(View.GONE)
        findViewById<ExtendedFloatingActionButton>(R.id.btnAddPayment).setVisibility(View.GONE)
        findViewById<com.digi.Button>(R.id.bntEdit).setVisibility(View.GONE)
        findViewById<com.digi.Button>(R.id.bntDone).setVisibility(View.VISIBLE)
        findViewById<com.digi.Button>(R.id.bntDone).setText(getString(R.string.update))
        findViewById<LinearLayout>(R.id.lnrBtm).setVisibility(View.VISIBLE)
        // Customer, agent, state of supply and GST type stay locked while an existing invoice is
        // edited.
        findViewById<EditText>(R.id.edtEditCust).isEnabled = false
        findViewById<EditText>(R.id.edtEditStateSupply).isEnabled = false
        findViewById<EditText>(R.id.edtEditAgent).isEnabled = false
        findViewById<EditText>(R.id.edtEditStateSupply).isEnabled = false
        findViewById<EditText>(R.id.edtEditGstType).isEnabled = false
        findViewById<EditText>(R.id.edtInvoiceNumber).setText(invoiceModel?.invoiceNumber)
        // Puts the caret after the last character of the invoice number; the !! throws if the
        // field's text is null.
        findViewById<EditText>(R.id.edtInvoiceNumber).setSelection(findViewById<EditText>(R.id.edtInvoiceNumber).text!!.length)
        clearCurrentFocus()
        populateFields()
    }

    private fun loadGstTypes() {
        // Appends without clearing, so each call adds the array's entries again.
        if (gstTypes != null) gstTypes?.addAll(resources.getStringArray(R.array.customer_gstType_array))
    }

    private fun startPullSync() {
        if (PullDataIntentService.isSyncIdle)
            PullDataIntentService.isSyncIdle = false
        val intent_sync = Intent(Intent.ACTION_SYNC, null, applicationContext, PullDataIntentService::class.java)
        // The flag ends up true before startSync runs, whatever its earlier value.
        PullDataIntentService.isSyncIdle = true
        intent_sync.putExtra("SYNC", true)
        PullDataIntentService.startSync(this@CreateInvoiceActivity, intent_sync)
    }

    override fun onDeleteClick() {
        super.onDeleteClick()
        // The second argument is false only when the stored key_pdf_print_options equals 1.
        // Nothing is generated when handleExpiredUser returns true.
        if (!AppUtils.handleExpiredUser(this)) generatePdf(false, !(PrefsStore.getIntOrZero("key_pdf_print_options") == 1), 0)
    }

    override fun onInfoClick() {
        super.onInfoClick()
        clearCurrentFocus()
        // The result comes back tagged with taxSettingsRequestCode, so that value must stay
        // distinct from the screen's other request codes.
        if (!AppUtils.handleExpiredUser(this)) startActivityForResult(Intent(this, TaxSettingsActivity::class.java), taxSettingsRequestCode)
    }

    override fun onBackClick() {
        super.onBackClick()
        onBackPressed()
    }

    override fun onShareClick() {
        super.onShareClick()
        // Sharing always passes true for both flags, unlike onDeleteClick, which reads the stored
        // print option.
        if (!AppUtils.handleExpiredUser(this)) generatePdf(true, true, 0)
    }
}
