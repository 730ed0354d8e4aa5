package com.fentador.jobslip.preview

import android.content.BroadcastReceiver
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.digi.StringUtils
import com.digi.TextView
import com.google.android.material.textfield.TextInputLayout
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnItemDeleteListener
import com.fentador.OnRefreshListener
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.adapter.MaterialPhotoAdapter
import com.fentador.database.JobSlipTable
import com.fentador.fragment.AddCommonDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.fragment.JobBillDialogFragment
import com.fentador.fragment.RemidDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.LinkSalesOrderInfo
import com.fentador.model.ImageModel
import com.fentador.model.JobSlipModel
import com.fentador.events.ListenerHolder
import com.fentador.utils.AppUtils
import h.z.g_2
import m.f_2

class JobslipDetailsActivity : BaseToolbarActivity(), SwipeRefreshLayout.j_2, f_2,
    StringCallback, View.OnFocusChangeListener, ImagePickerDialogFragment.Listener,
    AddCommonDialogFragment.OnCommonDialogListener, RemidDialogFragment.DateOptionListener,
    OnSelectionListener, JobBillDialogFragment.Listener, OnItemDeleteListener, ListenerHolder.SaveCallback,
    JobslipActionListener, OnRefreshListener {

    private var jobSlip: JobSlipModel? = null
    private var jobSlipList = arrayListOf<JobSlipModel>()
    private var imageList: ArrayList<ImageModel>? = arrayListOf()
    private lateinit var adapter: MaterialPhotoAdapter
    private var editable: Boolean = true
    private var jobSlipMasterId: String? = null
    private var pendingParamThree: String? = null
    private var emptyText: String = ""
    private var billNo: String = ""
    private var billChanged = false
    private var orderCount: Int = 0
    private var addBillOpen = false
    private var billPhotoPending = false
    private var linkedOrderCount: Int = 0
    private var receiver: BroadcastReceiver? = null

    private var billNoText: TextView? = null
    private var billAmountText: TextView? = null
    private var billDateField: TextView? = null
    private var billNoField: TextView? = null
    private var billNoteField: TextView? = null


    /**
     * An expired user stops here before any dialog is shown. The same guard opens onOrderClick and
     * saveBillDetails.
     */
    private fun showDeleteBillDialog() {
        if (AppUtils.handleExpiredUser(this)) return
        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    toggleProgressDialog(false)
                    dialog.dismiss()
                }
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    toggleProgressDialog(true)
                    findViewById<EditText>(R.id.edt_bill_no).setText("")
                    findViewById<AutoCompleteTextView>(R.id.atcv_biller_name).setText("")
                    findViewById<EditText>(R.id.edt_bill_amount).setText("")
                    findViewById<EditText>(R.id.edt_job_rate_bill).setText("")
                    findViewById<EditText>(R.id.edt_bill_no).setText("")
                    findViewById<EditText>(R.id.edt_bill_date).setText("")
                    findViewById<EditText>(R.id.edt_bill_note).setText("")
                    // The cleared views are read back so the model's bill fields match the
                    // now-empty form before the row is written.
                    jobSlip!!.billNo = findViewById<EditText>(R.id.edt_bill_no).text.toString()
                    jobSlip!!.billerName = findViewById<AutoCompleteTextView>(R.id.atcv_biller_name).text.toString()
                    jobSlip!!.billAmount = findViewById<EditText>(R.id.edt_bill_amount).text.toString()
                    jobSlip!!.billJobRate = findViewById<EditText>(R.id.edt_job_rate_bill).text.toString()
                    jobSlip!!.billNote = findViewById<EditText>(R.id.edt_bill_note).text.toString()
                    jobSlip!!.billDate =
                        AppUtils.formatDateTimeDisplay(findViewById<EditText>(R.id.edt_bill_date).text.toString(), false)
                    // The bill photo is cleared directly because it has no input field to read
                    // back.
                    jobSlip!!.billPhoto = ""
                    // Only a record whose isLocal is still 0 gets referenceId set to 1; a record
                    // already marked local keeps its current referenceId.
                    if (jobSlip!!.isLocal == 0) jobSlip!!.referenceId = 1
                    jobSlip!!.isLocal = 1
                    jobSlip!!.modifiedDateTime = AppUtils.getCurrentIsoTime()
                    jobSlip!!.modifiedBy = AppUtils.getUserId()
                    setBillFieldsEditable(false)
                    findViewById<TextView>(R.id.txt_save_bill).visibility = View.GONE
                    toggleProgressDialog(false)
                    findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
                    updateBillViews()
                    if (JobCardApplication.database.updateRecord(
                            JobSlipTable.tableName, jobSlip!!.contentValue, JobSlipTable.primaryKeyColumn
                        ) > 0
                    ) {
                        setLoadingVisible(true)
                        toggleProgressDialog(false)
                        findViewById<TextView>(R.id.txt_add_bill_no).setText(R.string.add_bill_no)
                        findViewById<CardView>(R.id.lnr_add_bill_details).visibility = View.GONE
                        findViewById<TextView>(R.id.txt_delete_bill_no).visibility = View.GONE
                        // Sync starts only after the local write has changed at least one row.
                        AppUtils.startSyncData(this)
                        toggleProgressDialog(false)
                        AppUtils.showSnackbar(
                            this,
                            findViewById<RelativeLayout>(R.id.lnr_main),
                            getString(R.string.success_delete),
                            "",
                            2,
                            null,
                            false
                        )
                    } else {
                        toggleProgressDialog(false)
                        AppUtils.showSnackbar(
                            this,
                            findViewById<RelativeLayout>(R.id.lnr_main),
                            getString(R.string.error),
                            "",
                            1,
                            null,
                            false
                        )
                    }
                }
            }
        }
        // jobSlip must be set before this dialog is built, because the !! throws otherwise. The
        // message is filled with the job slip number.
        val message = String.format(getString(R.string.job_delete_bill), jobSlip!!.jobslipNo)
        AppUtils.showAlertDialog(
            this,
            message,
            "",
            getString(R.string.yes),
            getString(R.string.no),
            listener,
            true,
            true
        )
    }

    private fun onOrderClick() {
        if (AppUtils.handleExpiredUser(this)) return
        // The null check comes after the expiry check, so an expired user is handled even when no
        // job slip is loaded.
        if (jobSlip == null) return
        // A visible bill form is validated and saved before leaving. If validation fails, the
        // error is shown but the order screen still opens.
        if (addBillOpen) {
            val billPanel = findViewById<CardView>(R.id.lnr_add_bill_details)
            if (billPanel.visibility == View.VISIBLE) {
                validateAndSaveBill()
            }
        }
        val intent = Intent(this, LinkSalesOrderInfo::class.java).apply {
            putExtra("extra_job_id", jobSlip!!.jobslipMasterId)
            // collectDesignNames is called with an empty string, and its result is sent as
            // extra_design.
            putExtra("extra_design", collectDesignNames(""))
        }
        // The result returns under REQUEST_ORDER_LIST (1001).
        startActivityForResult(intent, REQUEST_ORDER_LIST)
    }

    /**
     * Every bill field is copied from the form, so a field left blank is saved as blank.
     */
    private fun saveBillDetails() {
        if (AppUtils.handleExpiredUser(this)) return
        findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
        jobSlip!!.billNo = findViewById<EditText>(R.id.edt_bill_no).text.toString()
        jobSlip!!.billerName = findViewById<AutoCompleteTextView>(R.id.atcv_biller_name).text.toString()
        jobSlip!!.billAmount = findViewById<EditText>(R.id.edt_bill_amount).text.toString()
        jobSlip!!.billJobRate = findViewById<EditText>(R.id.edt_job_rate_bill).text.toString()
        jobSlip!!.billNote = findViewById<EditText>(R.id.edt_bill_note).text.toString()
        jobSlip!!.billDate = AppUtils.formatDateTimeDisplay(findViewById<EditText>(R.id.edt_bill_date).text.toString(), false)
        if (jobSlip!!.isLocal == 0) jobSlip!!.referenceId = 1
        jobSlip!!.isLocal = 1
        // Each save stamps the current time and user, whether or not any field changed.
        jobSlip!!.modifiedDateTime = AppUtils.getCurrentIsoTime()
        jobSlip!!.modifiedBy = AppUtils.getUserId()
        // Success means updateRecord reported more than zero rows. It writes the whole
        // contentValue keyed by the table's primary key column.
        if (JobCardApplication.database.updateRecord(
                JobSlipTable.tableName,
                jobSlip!!.contentValue,
                JobSlipTable.primaryKeyColumn
            ) > 0
        ) {
            syncImages(false)
            updateBillViews()
            // imageList is null after a successful save. Later readers must handle null or assign
            // a new list.
            imageList = null
            // Sync starts only after the local write has changed at least one row.
            AppUtils.startSyncData(this)
            toggleProgressDialog(false)
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.success_save),
                "",
                2,
                null,
                false
            )
        } else {
            toggleProgressDialog(false)
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.error),
                "",
                1,
                null,
                false
            )
        }
    }

    private fun openAddBillForm() {
        val panel = findViewById<CardView>(R.id.lnr_add_bill_details)
        if (panel.visibility != View.VISIBLE) {
            expandView(
                findViewById<CardView>(R.id.lnr_add_bill_details),
                findViewById<TextView>(R.id.txt_add_bill_no)
            )
            // An earlier bill is offered only when the bill number is still empty. It is looked up
            // by karigarOrgId and jobId.
            if (StringUtils.isEmpty(findViewById<EditText>(R.id.edt_bill_no).text.toString()) && jobSlip != null) {
                val bill = JobCardApplication.database.findJobSlip(
                    jobSlip!!.karigarOrgId, jobSlip!!.jobId
                )
                if (bill != null) {
                    val ft = supportFragmentManager.beginTransaction()
                    // The tag "dialog" is the same one passed to show() below.
                    val prev = supportFragmentManager.findFragmentByTag("dialog")
                    prev?.let { ft.c(it) }
                    ft.a(null as String?)
                    val jobBillDialogFragment = JobBillDialogFragment.newInstance(bill)
                    jobBillDialogFragment.setListener(this)
                    jobBillDialogFragment.show(fragmentManager, "dialog")
                }
            }
        }
        // These steps run whether or not the panel was already open, so a second tap re-enables
        // the fields and shows the save action again.
        setBillFieldsEnabled(true)
        findViewById<EditText>(R.id.edt_bill_no).requestFocus()
        findViewById<TextView>(R.id.txt_save_bill).visibility = View.VISIBLE
        // The cursor goes to the end of the trimmed text. For "A12 ", setSelection(3) places it
        // before the trailing space.
        if (!StringUtils.isEmpty(findViewById<EditText>(R.id.edt_bill_no).text.toString().trim())) {
            findViewById<EditText>(R.id.edt_bill_no).setSelection(
                findViewById<EditText>(R.id.edt_bill_no).text.toString().trim().length
            )
        }
    }

    private fun validateAndSaveBill() {
        findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
        clearBillErrors()
        // Only the first missing field is flagged, in the order bill number then bill date.
        // clearBillErrors runs first so an error from an earlier attempt does not linger.
        if (StringUtils.isEmpty(findViewById<EditText>(R.id.edt_bill_no).text.toString())) {
            findViewById<EditText>(R.id.edt_bill_no).requestFocus()
            findViewById<TextInputLayout>(R.id.input_bill_no).isErrorEnabled = true
            findViewById<TextInputLayout>(R.id.input_bill_no).error = getString(R.string.error_bill_no)
        } else if (StringUtils.isEmpty(findViewById<EditText>(R.id.edt_bill_date).text.toString())) {
            findViewById<EditText>(R.id.edt_bill_date).requestFocus()
            findViewById<TextInputLayout>(R.id.input_bill_date).isErrorEnabled = true
            findViewById<TextInputLayout>(R.id.input_bill_date).error = getString(R.string.error_bill_date)
        } else {
            // A biller name of only "-" or "," is treated as empty
            billNo = findViewById<AutoCompleteTextView>(R.id.atcv_biller_name).text.toString().trim()
            if (StringUtils.isEmpty(billNo) || g_2.b(billNo, "-", true) || g_2.b(
                    billNo, ",", true
                )
            ) billNo = ""
            saveBillDetails()
        }
    }

    companion object {
        /**
         * Request codes must stay distinct: 1001 for the order list, 1002 for adding a bill and
         * 2001 for the call permission.
         */
        private val REQUEST_ORDER_LIST = 1001
        private val REQUEST_CODE_ADD_BILL = 1002

        /**
         * This exposes 1002 to other classes while the constant itself stays private.
         */
        fun getRequestCodeAddBill(): Int = REQUEST_CODE_ADD_BILL
        private val REQUEST_CALL_PERMISSION = 2001
    }

}
