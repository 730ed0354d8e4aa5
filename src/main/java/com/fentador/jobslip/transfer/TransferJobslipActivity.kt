/*
 * Creates a transfer of an existing job slip to another karigar by saving a numbered child job
 * slip under the same super parent. initViews reads the parent slip and its mapped orders from the
 * intent. The user then picks a karigar, a job type and dates through pickers whose results arrive
 * in onActivityResult. Save and the material, design and notes tiles all go through
 * validateAndSave into saveTransfer, which writes the child slip, its order mappings and the
 * number master row. It then either finishes or opens the chosen detail screen. transferJobSlip is
 * created on the first save and reused afterwards, so repeated taps update one child slip instead
 * of creating new ones.
 */
package com.fentador.jobslip.transfer

import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import butterknife.ButterKnife

import com.digi.StringUtils
import com.digi.TextView
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.LoadingListener
import com.fentador.R
import com.fentador.SelectionActivity
import com.fentador.StringCallback
import com.fentador.database.BaseTable
import com.fentador.database.JobSlipTable
import com.fentador.database.JobslipNumberMasterTable
import com.fentador.database.JobslipOrderMappingTable
import com.fentador.jobslip.create.AddViewNoteActivity
import com.fentador.jobslip.preview.JobslipDetailsActivity
import com.fentador.jobslip.preview.isDateAllowed
import com.fentador.jobslip.receive.ReceiveJobslipDesignDetailActivity
import com.fentador.jobslip.receive.ReceiveJobslipMaterialDetailActivity
import com.fentador.masters.KarigarListActivity
import com.fentador.model.JobSlipModel
import com.fentador.model.NumberMasterModel
import com.fentador.model.OrderModel
import com.fentador.utils.AppUtils

import kotlinx.android.synthetic.main.activity_transfer_jobslip.*

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class TransferJobslipActivity : BaseToolbarActivity(), LoadingListener, StringCallback, View.OnFocusChangeListener {
    /**
     * Chooses which field the shared date picker fills: true means edt_date, false means
     * edt_transfer_date. Each date field's click listener sets it before calling onDateClick, and
     * onValueSelected reads it.
     */
    private var isJobDateTarget = false
    private var progressDialog: Dialog? = null
    /**
     * Parent slip passed as "extra_data". When it is absent, saveTransfer refuses to save and
     * shows an error.
     */
    private var jobSlip: JobSlipModel? = null
    /**
     * Stays null until the first saveTransfer call and keeps its jobslipMasterId afterwards. Later
     * saves and the detail screens therefore all refer to the same child record.
     */
    private var transferJobSlip: JobSlipModel? = null
    /**
     * Set when a picker or child screen returns data; onBackPressed reports RESULT_OK only when
     * this is true.
     */
    private var hasChanges = false
    private var materialTitle: TextView? = null
    private var designTitle: TextView? = null
    private var notesTitle: TextView? = null
    private var materialCount: TextView? = null
    private var designCount: TextView? = null
    private var materialDone: AppCompatImageView? = null
    private var designDone: AppCompatImageView? = null
    /**
     * karigarId and jobId come from the karigar picker (request 18) or the job type picker
     * (request 14). An empty jobId blocks saving.
     */
    private var karigarId: String? = ""
    private var jobId: String? = ""
    /**
     * Read from "extra_id". It keys the order mapping lookup, the number master row and the
     * child's superParentJobslipID.
     */
    private var superParentJobslipId: String? = ""
    /**
     * Id returned by the material or design receive screens, sent back to them as "extra_trans_id"
     * on later openings.
     */
    private var transferId: String? = ""
    /**
     * Orders mapped to the super parent; saveOrders re-points copies of them at the child slip.
     */
    private var orderList = ArrayList<OrderModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_jobslip)
        ButterKnife.bind(this)
        bindViews()
        setTitleText(getString(R.string.transfer_jobslip))
        setBackArrowIcon()
        hideRightMenu()
        collapseRightMenu()
        // Must run after setContentView, because the synthetic view properties used there resolve
        // against the inflated layout.
        initViews()
    }

    private fun initViews() {
        // These fields are not focusable, so a tap fires the click listeners below and opens a
        // picker instead of the keyboard.
        edt_date.setFocusable(false)
        edt_job_type.setFocusable(false)
        edt_transfer_by.setFocusable(false)
        edt_transfer_to.setFocusable(false)
        edt_transfer_date.setFocusable(false)
        // The three tiles reuse one layout with txt_title, txt_count and img_done, so each child
        // view is looked up inside its own container.
        materialTitle = container_material.findViewById(R.id.txt_title)
        materialCount = container_material.findViewById(R.id.txt_count)
        materialTitle!!.setText(getString(R.string.transfer_material))
        designTitle = container_design.findViewById(R.id.txt_title)
        designCount = container_design.findViewById(R.id.txt_count)
        designTitle!!.setText(getString(R.string.transfer_design))
        notesTitle = container_notes.findViewById(R.id.txt_title)
        val notesCount = container_notes.findViewById<TextView>(R.id.txt_count)
        notesTitle!!.setText(getString(R.string.view_add_notes_title))
        val imgDoneNote = container_notes.findViewById<AppCompatImageView>(R.id.img_done)
        materialDone = container_material.findViewById(R.id.img_done)
        designDone = container_design.findViewById(R.id.img_done)
        // With a parent slip the transfer date starts empty, and validateAndSave rejects it until
        // the user picks one. Without one, both dates default to now in the display pattern.
        if (intent.getSerializableExtra("extra_data") != null) {
            jobSlip = intent.getSerializableExtra("extra_data") as JobSlipModel
            superParentJobslipId = intent.getStringExtra("extra_id")
            edt_transfer_date.setText("")
            val dueDate: String = jobSlip!!.jobslipDate
            if (isDateAllowed(1, dueDate)) {
                AppUtils.isCurrentOrganization(jobSlip!!.organizationID.toString())
            }
            // These orders are written against the child slip during saveTransfer.
            orderList = JobCardApplication.database.getOrdersMapped(superParentJobslipId)
            populateFromExtras()
        } else {
            edt_transfer_date.setText(StringUtils.formatCurrentDateTime("dd-MMM-yyyy HH:mm:ss"))
            edt_date.setText(StringUtils.formatCurrentDateTime("dd-MMM-yyyy HH:mm:ss"))
        }
        // The option number flows into saveTransfer's when: 0 saves and finishes, 1 opens
        // material, 2 opens design, 3 opens notes. Every tile saves first, so the opened screen
        // always receives a stored child slip id.
        btn_save.setOnClickListener { validateAndSave(0) }
        btn_cancel.setOnClickListener { onBackPressed() }
        container_material.setOnClickListener { validateAndSave(1) }
        container_design.setOnClickListener { validateAndSave(2) }
        container_notes.setOnClickListener { validateAndSave(3) }
        // The flag is set before onDateClick so that both the picker setup and onValueSelected
        // target the right field.
        edt_date.setOnClickListener {
            isJobDateTarget = true
            onDateClick()
        }
        edt_transfer_date.setOnClickListener {
            isJobDateTarget = false
            onDateClick()
        }
        edt_job_type.setOnClickListener { onJobTypeClick() }
        edt_transfer_to.setOnClickListener { onSelectKarigarClick() }
    }

    /**
     * The parent id goes as extra_job_id and the child id as extra_id. The result returns as
     * request 17. A blank job rate is sent as "0", and transferId is added only after an earlier
     * receive has returned one.
     */
    private fun openDesignReceive() {
        val intent = Intent(this, ReceiveJobslipDesignDetailActivity::class.java)
        intent.putExtra("extra_job_id", transferJobSlip!!.parentJobslipID)
        intent.putExtra("extra_id", transferJobSlip!!.jobslipMasterId)
        intent.putExtra("extra_from_transfer", true)
        intent.putExtra("extra_type", 1)
        intent.putExtra("extra_date", transferJobSlip!!.jobslipDate)
        if (!StringUtils.isEmpty(edt_job_rate.text.toString())) intent.putExtra("extra_job_rate", edt_job_rate.text.toString()) else intent.putExtra("extra_job_rate", "0")
        if (!StringUtils.isEmpty(transferId)) intent.putExtra("extra_trans_id", transferId)
        startActivityForResult(intent, 17)
    }

    /**
     * Same hand-off as the design screen but without date or rate; the result returns as request
     * 16.
     */
    private fun openMaterialReceive() {
        val intent = Intent(this, ReceiveJobslipMaterialDetailActivity::class.java)
        intent.putExtra("extra_job_id", transferJobSlip!!.parentJobslipID)
        intent.putExtra("extra_id", transferJobSlip!!.jobslipMasterId)
        intent.putExtra("extra_from_transfer", true)
        intent.putExtra("extra_type", 1)
        if (!StringUtils.isEmpty(transferId)) intent.putExtra("extra_trans_id", transferId)
        startActivityForResult(intent, 16)
    }

    /**
     * Opens notes for the child slip, passing the super parent id as the parent reference.
     */
    private fun openNoteView() {
        if (transferJobSlip == null) return
        val intent = Intent(this@TransferJobslipActivity, AddViewNoteActivity::class.java)
        intent.putExtra("extra_master_id", transferJobSlip!!.jobslipMasterId)
        intent.putExtra("extra_parent_jobslip_id", transferJobSlip!!.superParentJobslipID)
        intent.putExtra("extra_id", transferJobSlip!!.jobslipMasterId)
        intent.putExtra("extra_type", 5)
        startActivityForResult(intent, 26346)
    }

    /**
     * The first loop deletes the existing mappings for the child master id and blanks each mapping
     * id. The second loop then inserts every order as a new mapping for the child. Repeated saves
     * therefore replace the rows rather than adding duplicates. The loop stops at the first failed
     * insert; rows inserted before it stay in place.
     */
    private fun saveOrders() {
        if (transferJobSlip == null) return
        if (orderList.size > 0) {
            for (i in orderList.indices) {
                val mappingModel = orderList[i]
                // Blanking the id makes the next loop's empty-id branch assign a fresh key and
                // creation fields to every order.
                mappingModel.jobSlipOrderMappingId = ""
                // The delete is keyed by the child's jobslipMasterId, so it removes mappings
                // written by an earlier save of this same transfer.
                JobCardApplication.database.deleteRecord(JobslipOrderMappingTable.tableName,
                        JobslipOrderMappingTable.jobSlipMasterKey,
                        transferJobSlip!!.jobslipMasterId, mappingModel.isLocal)
            }
            for (i in orderList.indices) {
                val mappingModel = orderList[i]
                mappingModel.jobslipMasterId = transferJobSlip!!.jobslipMasterId
                mappingModel.salesOrderId = orderList[i].orderId.toString()
                mappingModel.orderNumber = orderList[i].orderNumber
                if (StringUtils.isEmpty(mappingModel.jobSlipOrderMappingId)) {
                    mappingModel.jobSlipOrderMappingId = AppUtils.buildTimestampKey(this)
                    mappingModel.createdDateTime = AppUtils.getCurrentIsoTime()
                    mappingModel.createdBy = AppUtils.getUserId()
                    mappingModel.referenceId = 0
                    mappingModel.recordStatus = 1
                }
                mappingModel.createdDateTime = AppUtils.getCurrentIsoTime()
                mappingModel.isLocal = 1
                mappingModel.modifiedDateTime = AppUtils.getCurrentIsoTime()
                mappingModel.modifiedBy = AppUtils.getUserId()
                // A returned row id of zero or less is treated as a failed insert.
                val id: Long = JobCardApplication.database.insertRecord(JobslipOrderMappingTable.tableName, mappingModel.contentValue, JobslipOrderMappingTable.primaryKey)
                if (id <= 0) {
                    AppUtils.showSnackbar(this, lnr_main, getString(R.string.error),
                            "", 1, null, false)
                    return
                }
            }
        }
    }

    private fun clearErrors() {
        input_transfer_to.setError(null)
        input_transfer_to.setErrorEnabled(false)
        input_job_type.setError(null)
        input_job_type.setErrorEnabled(false)
    }

    private fun onJobTypeClick() {
        lnr_main.requestFocus()
        val intent = Intent(this, SelectionActivity::class.java)
        intent.putExtra("extra_type", 2)
        intent.putExtra("extra_title", getString(R.string.job_type))
        startActivityForResult(intent, 14)
    }

    /**
     * Fills "transfer by" with the parent slip's karigar name.
     */
    private fun populateFromExtras() {
        showProgress(true)
        edt_transfer_by.setText(jobSlip!!.karigarName)
        jobSlip!!.karigarOrgId
        lnr_main.requestFocus()
        showProgress(false)
    }

    private fun saveTransfer(option: Int) {
        var numberMaster: NumberMasterModel? = null
        // The increment added to the stored slip number on a first save. It stays 1 when the super
        // parent has no number master row yet.
        var jobNo: Long = 1
        // A child slip cannot be numbered or linked without the parent, so the method stops here.
        if (jobSlip == null) {
            AppUtils.showSnackbar(this, lnr_main, getString(R.string.error),
                    "", 1, null, false)
            return
        }
        // First save: build the child slip with the next free number under the super parent.
        // Example: parent number "105.2" with a stored jobSlipNumber of 3 gives base "105" and
        // child "105.4".
        if (transferJobSlip == null) {
            numberMaster = JobCardApplication.database.getNumberMaster(superParentJobslipId!!)
            if (numberMaster != null) jobNo = numberMaster.jobSlipNumber + jobNo
            transferJobSlip = JobSlipModel()
            transferJobSlip!!.jobslipMasterId = AppUtils.buildTimestampKey(this)
            var masterJobCode: String = jobSlip!!.jobslipNo
            // Child slips are numbered from the base part of the parent's number
            if (masterJobCode.contains(".")) {
                // Each dot-separated part is trimmed and the first one is kept, so "105 . 2"
                // yields the base "105".
                val array = masterJobCode.split(".").toTypedArray()
                val elements: MutableList<String> = ArrayList()
                for (s in array) {
                    elements.add(s.trim { it <= ' ' })
                }
                if (!elements.isEmpty()) masterJobCode = elements[0]
            }
            transferJobSlip!!.jobSlipNoLocal = masterJobCode + "." + jobNo
            transferJobSlip!!.jobslipNo = masterJobCode + "." + jobNo
            transferJobSlip!!.createdDateTime = AppUtils.getCurrentIsoTime()
            transferJobSlip!!.createdBy = AppUtils.getUserId()
            transferJobSlip!!.referenceId = 0
            transferJobSlip!!.recordStatus = 1
            transferJobSlip!!.status = "1"
            transferJobSlip!!.isChildJobSlip = 1
            transferJobSlip!!.superParentJobslipID = superParentJobslipId
            transferJobSlip!!.parentJobslipID = jobSlip!!.jobslipMasterId
            transferJobSlip!!.fyYear = JobCardApplication.database.financialYear
        } else {
            // Later saves consume no new number. A slip with isLocal 0 gets referenceId 1 and
            // jobNo 0; otherwise the stored number is re-read and written back unchanged.
            if (transferJobSlip!!.isLocal == 0) {
                transferJobSlip!!.referenceId = 1
                jobNo = 0
            } else {
                numberMaster = JobCardApplication.database.getNumberMaster(superParentJobslipId!!)
                jobNo = numberMaster!!.jobSlipNumber
            }
        }
        // The fields from here down are copied from the form on every save, so edits made between
        // saves reach the stored slip.
        transferJobSlip!!.isManuallComplete = 0
        transferJobSlip!!.manualslipNo = edt_challan_no.text.toString()
        transferJobSlip!!.jobslipDate = AppUtils.formatDateTimeDisplay(edt_transfer_date.text.toString(), true)
        transferJobSlip!!.expectedReceiveDate = AppUtils.formatDateTimeDisplay(edt_date.text.toString(), true)
        transferJobSlip!!.organizationID = AppUtils.getOrganizationId()
        transferJobSlip!!.jobRate = edt_job_rate.text.toString().trim { it <= ' ' }
        transferJobSlip!!.karigarName = edt_transfer_to.text.toString().trim { it <= ' ' }
        transferJobSlip!!.jobRatePerUnit = ""
        transferJobSlip!!.karigarId = karigarId
        transferJobSlip!!.jobId = jobId
        transferJobSlip!!.jobRateUnitName = ""
        transferJobSlip!!.jobName = edt_job_type.text.toString().trim { it <= ' ' }
        transferJobSlip!!.isSampleGiven = jobSlip!!.isSampleGiven
        transferJobSlip!!.isSampleReceive = 0
        // Every save sets isLocal to 1, so a later save of this slip takes the re-read branch
        // above.
        transferJobSlip!!.isLocal = 1
        transferJobSlip!!.modifiedDateTime = AppUtils.getCurrentIsoTime()
        transferJobSlip!!.modifiedBy = AppUtils.getUserId()
        // saveOrders reports its own failure but returns nothing, so the slip insert below runs
        // even when an order insert failed.
        if (orderList.isNotEmpty()) {
            saveOrders()
        }
        // The first save and every later save write the same jobslipMasterId through this call.
        val jobId: Long = JobCardApplication.database.insertRecord(JobSlipTable.tableName,
                transferJobSlip!!.contentValue, JobSlipTable.primaryKeyColumn)
        if (jobId <= 0) {
            AppUtils.showSnackbar(this, lnr_main, getString(R.string.error),
                    "", 1, null, false)
        } else {
            val cv = ContentValues()
            // With no number master row, a new one is keyed by a fresh timestamp key for the super
            // parent. Otherwise the existing row's key is reused, so that row is rewritten with
            // jobNo.
            if (numberMaster == null) {
                cv.put(JobslipNumberMasterTable.primaryKey, AppUtils.buildTimestampKey(this))
                cv.put(BaseTable.createdBy, AppUtils.getUserId())
                cv.put(BaseTable.createdDateTime, AppUtils.getCurrentIsoTime())
                cv.put(BaseTable.fkOrganizationId, AppUtils.getOrganizationId())
                cv.put(JobslipNumberMasterTable.jobSlipMasterKey, superParentJobslipId)
                cv.put(BaseTable.referenceId, 0)
                cv.put(BaseTable.financialYear, JobCardApplication.database.financialYear)
            } else {
                cv.put(JobslipNumberMasterTable.primaryKey, numberMaster.pkNumberId)
                cv.put(BaseTable.financialYear, numberMaster.fyYear)
                // An existing row with isLocal 0 gets referenceId 1; otherwise its current
                // referenceId is kept.
                if (numberMaster.isLocal == 0) cv.put(BaseTable.referenceId, 1) else cv.put(BaseTable.referenceId, numberMaster.referenceId)
            }
            cv.put(JobslipNumberMasterTable.jobSlipNumber, jobNo)
            cv.put(BaseTable.modifiedBy, AppUtils.getUserId())
            cv.put(BaseTable.modifiedDateTime, AppUtils.getCurrentIsoTime())
            cv.put(BaseTable.isLocal, 1)
            JobCardApplication.database.insertRecord(JobslipNumberMasterTable.tableName, cv, JobslipNumberMasterTable.primaryKey)
            when (option) {
                0 -> {
                    // Sync, the success snackbar, the result and finish run after a 500 ms delay.
                    val handler = Handler()
                    handler.postDelayed({
                        AppUtils.startSyncData(this@TransferJobslipActivity)
                        AppUtils.showSnackbar(this@TransferJobslipActivity, lnr_main, getString(R.string.success_save),
                                "", 2, null, false)
                        setResult(RESULT_OK)
                        finish()
                    }, 500)
                }
                1 -> openMaterialReceive()
                2 -> openDesignReceive()
                3 -> openNoteView()
            }
        }
    }

    /**
     * The checks run in order (karigar, then job type, then transfer date), and the first failure
     * returns before anything is saved.
     */
    private fun validateAndSave(option: Int) {
        lnr_main.requestFocus()
        clearErrors()
        if (StringUtils.isEmpty(edt_transfer_to.text.toString())) {
            edt_transfer_to.requestFocus()
            input_transfer_to.setErrorEnabled(true)
            input_transfer_to.error = getString(R.string.error_select_karigar)
            return
        }
        // jobId may be set by the job type picker or by the karigar picker's extra_job_id. Its
        // error is shown as a snackbar, not on the field.
        if (StringUtils.isEmpty(jobId)) {
            AppUtils.showSnackbar(this, lnr_main, getString(R.string.error_job_type), "", 1, null, false)
            return
        }
        if (StringUtils.isEmpty(edt_transfer_date.text.toString())) {
            edt_transfer_date.requestFocus()
            input_transfer_date.setErrorEnabled(true)
            input_transfer_date.error = getString(R.string.error_date_msg)
            return
        }
        saveTransfer(option)
    }

    /**
     * This only ever shows the label. Callers hide it themselves when the count is zero.
     */
    private fun updateDesignCount(count: Int) {
        designCount!!.text = java.lang.String.format(getString(R.string.jobslip_design_receive_count), count.toString())
        if (count > 0) designCount!!.visibility = View.VISIBLE
    }

    private fun updateMaterialCount(count: Int) {
        materialCount!!.text = java.lang.String.format(getString(R.string.jobslip_material_receive_count), count.toString())
        if (count > 0) materialCount!!.visibility = View.VISIBLE
    }

    /**
     * Without changes no result is set, so the caller gets Android's default RESULT_CANCELED.
     */
    override fun onBackPressed() {
        if (hasChanges) setResult(RESULT_OK)
        finish()
    }

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    /**
     * The picker's initial date comes from the target field in the display pattern, falling back
     * to now when the field is empty or unparsable. The last argument is jobDate, which stays now
     * for the expected date.
     */
    override fun onDateClick() {
        lnr_main.requestFocus()
        StringUtils.hideKeyboard(this)
        var jobDate = Date()
        var selectedDate: Date
        selectedDate = if (isJobDateTarget) {
            if (StringUtils.isEmpty(edt_date.text.toString())) {
                Date()
            } else {
                val simpleDateFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
                try {
                    simpleDateFormat.parse(edt_date.text.toString())
                } catch (e: ParseException) {
                    e.printStackTrace()
                    Date()
                }
            }
        } else {
            // The transfer date may not be earlier than the parent job slip's date
            val jobDateFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
            try {
                jobDate = jobDateFormat.parse(AppUtils.formatDate(jobSlip!!.jobslipDate,
                        "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"))
            } catch (e: ParseException) {
                jobDate = Date()
                e.printStackTrace()
            }
            if (StringUtils.isEmpty(edt_transfer_date.text.toString())) {
                Date()
            } else {
                val simpleDateFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
                try {
                    simpleDateFormat.parse(edt_transfer_date.text.toString())
                } catch (e: ParseException) {
                    e.printStackTrace()
                    Date()
                }
            }
        }
        AppUtils.showDatePicker(this, selectedDate, "dd-MMM-yyyy HH:mm:ss", this, jobDate)
    }

    fun onSelectKarigarClick() {
        lnr_main.requestFocus()
        val karigarListIntent = Intent(this, KarigarListActivity::class.java)
        karigarListIntent.putExtra("extra_show", false)
        startActivityForResult(karigarListIntent, 18)
    }

    /**
     * Writes the picked string into whichever field isJobDateTarget names.
     */
    override fun onValueSelected(date: String) {
        if (isJobDateTarget) edt_date.setText(date) else edt_transfer_date.setText(date)
    }

    /**
     * These callbacks are required by the implemented interfaces and do nothing here.
     */
    override fun onValueChanged(time: String) {}

    override fun onLoadingChanged(isLoading: Boolean) {}

    override fun onFocusChange(v: View, hasFocus: Boolean) {}

    /**
     * Dismissal acts on the last dialog shown, so calls should come in show and hide pairs, as in
     * populateFromExtras.
     */
    fun showProgress(show: Boolean) {
        if (show) progressDialog = StringUtils.showProgressDialog(this, false) else StringUtils.dismissDialog(progressDialog)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled; cancelled pickers and screens leave the form
        // unchanged.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Design receive
                17 -> {
                    lnr_main.requestFocus()
                    if (data != null && data.getStringExtra("extra_id") != null) {
                        hasChanges = true
                        transferId = data.getStringExtra("extra_id")
                    }
                    // The count is queried with the parent slip's jobslipMasterId, not the
                    // child's. A count of zero hides both the count and the done icon.
                    val quantity: Int = JobCardApplication.database.getDesignReceiveCount(jobSlip!!.jobslipMasterId)
                    if (quantity > 0) updateDesignCount(quantity) else {
                        designCount!!.visibility = View.GONE
                        designDone!!.visibility = View.GONE
                    }
                    hasChanges = true
                }
                // Job type picker: stores the chosen id and shows its title.
                14 -> if (data != null) {
                    clearErrors()
                    hasChanges = true
                    jobId = data.getStringExtra("extra_id")
                    edt_job_type.setText(data.getStringExtra("extra_title"))
                    input_job_type.setError(null)
                    input_job_type.setErrorEnabled(false)
                }
                // With data, opens the details of the returned job id and waits on request 15
                // again. Without data, it ends this screen with RESULT_OK.
                15 -> {
                    if (data != null) {
                        val bundle = Intent(this, JobslipDetailsActivity::class.java)
                        bundle.putExtra("extra_master_id", data.getStringExtra("extra_job_id"))
                        startActivityForResult(bundle, 15)
                    } else {
                        setResult(RESULT_OK)
                        finish()
                    }
                }
                // Material receive
                16 -> {
                    lnr_main.requestFocus()
                    if (data != null && data.getStringExtra("extra_id") != null) {
                        hasChanges = true
                        transferId = data.getStringExtra("extra_id")
                    }
                    StringUtils.hideKeyboard(this)
                    val quantity: Int = JobCardApplication.database.getMaterialReceiveCount(jobSlip!!.jobslipMasterId)
                    if (quantity > 0) updateMaterialCount(quantity) else {
                        materialCount!!.visibility = View.GONE
                        materialDone!!.visibility = View.GONE
                    }
                    hasChanges = true
                }
                // The karigar picker also supplies that karigar's job id and name, filling the job
                // type so it need not be picked separately.
                18 -> if (data != null) {
                    hasChanges = true
                    clearErrors()
                    karigarId = data.getStringExtra("extra_id")
                    edt_transfer_to.setText(data.getStringExtra("extra_title"))
                    jobId = data.getStringExtra("extra_job_id")
                    edt_job_type.setText(data.getStringExtra("extra_job_name"))
                    input_job_type.setError(null)
                    input_job_type.setErrorEnabled(false)
                }
            }
        }
    }
}
