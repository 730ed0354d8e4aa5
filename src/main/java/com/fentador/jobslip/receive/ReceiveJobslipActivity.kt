/*
 * Records that a job slip's goods came back. The job slip arrives as the extra_data intent extra,
 * and the screen fills a receive form from it. It writes a receive-return row to the local
 * database, plus the job slip's sample-received flag. Opening the material, design or notes
 * section first saves the receive row, so the child screen gets a stored jobslip master id and
 * receive id. Results from request codes 16 and 17 refresh the counts from the database and set
 * dataChanged, so that going back reports RESULT_OK to the caller.
 */
package com.fentador.jobslip.receive

import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import butterknife.ButterKnife
import com.digi.StringUtils
import com.digi.TextView
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.LoadingListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.database.BaseTable
import com.fentador.database.JobSlipReceiveReturnTable
import com.fentador.database.JobSlipTable
import com.fentador.jobslip.preview.JobslipDetailsActivity
import com.fentador.jobslip.preview.ReceivedHistoryActivity
import com.fentador.logging.Logger
import com.fentador.model.JobSlipModel
import com.fentador.model.ReceivedReturnModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import kotlinx.android.synthetic.main.activity_recieve_jobslip.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The picked date comes back as a string through onValueSelected, which writes it into the date
 * field; onFocusChange, onValueChanged and onLoadingChanged have empty bodies here.
 */
class ReceiveJobslipActivity : BaseToolbarActivity(), LoadingListener, StringCallback, View.OnFocusChangeListener {
    /**
     * Created on the first saveReceivedReturn call and reused after that. While uninitialized,
     * populateFields shows defaults: the user name from prefs and the current time.
     */
    private lateinit var receivedReturn: ReceivedReturnModel
    private lateinit var materialTitleView: TextView
    private lateinit var materialCountView: TextView
    private lateinit var designTitleView: TextView
    private lateinit var designCountView: TextView
    private lateinit var notesTitleView: TextView
    private lateinit var designDoneIcon: AppCompatImageView
    private lateinit var materialDoneIcon: AppCompatImageView
    /**
     * Assigned only when the extra_data extra is present; populateFields, saveReceivedReturn,
     * openHistory and onActivityResult all read it.
     */
    private lateinit var jobSlipModel: JobSlipModel
    private var progressDialog: Dialog? = null
    /**
     * The job slip's date in display form, "dd-MMM-yyyy HH:mm:ss"; it stays empty when no job slip
     * was passed, and then the date picker falls back to now.
     */
    private var jobslipDate = ""
    /**
     * Read from extra_type with a default of 1 and forwarded unchanged to the material and design
     * detail screens.
     */
    private var receiveType = 1
    /**
     * False means the challan field uses the numeric keyboard; each tap on the toggle flips it.
     */
    private var challanTextMode = false
    /**
     * Set only when a material or design screen returns RESULT_OK; onBackPressed turns it into
     * this screen's own RESULT_OK.
     */
    private var dataChanged = false

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recieve_jobslip)
        ButterKnife.bind(this)
        bindViews()
        setTitleText(getString(R.string.recieve_jobslip_title))
        setBackArrowIcon()
        hideRightMenu()
        setRightMenuIcon(R.drawable.ic_print_black_24dp)
        setShareVisible(false)
        // Runs after bindViews, because it reads the synthetic view properties and the containers'
        // child views.
        initViews()
    }

    private fun initViews() {
        receiveType = intent.getIntExtra("extra_type", 1)
        edt_received_by.isFocusable = false
        edt_received_by.isClickable = false
        // The material, design and notes containers each hold views with the same ids, so each
        // lookup is scoped to its container to get that section's title, count and done icon.
        materialTitleView = container_material.findViewById(R.id.txt_title)
        materialCountView = container_material.findViewById(R.id.txt_count)
        materialTitleView.text = getString(R.string.recieve_material_title)
        designTitleView = container_design.findViewById(R.id.txt_title)
        designCountView = container_design.findViewById(R.id.txt_count)
        designTitleView.text = getString(R.string.recieve_design_title)
        notesTitleView = container_notes.findViewById(R.id.txt_title)
        val noteCountView = container_notes.findViewById<TextView>(R.id.txt_count)
        notesTitleView.text = getString(R.string.view_add_notes_title)
        materialDoneIcon = container_material.findViewById(R.id.img_done)
        designDoneIcon = container_design.findViewById(R.id.img_done)
        val noteDoneIcon = container_notes.findViewById<AppCompatImageView>(R.id.img_done)
        if (intent.getSerializableExtra("extra_data") != null) {
            jobSlipModel = intent.getSerializableExtra("extra_data") as JobSlipModel
            setTitleText(getString(R.string.receive_hdr) + " " + jobSlipModel.jobslipNo)
            // The checkbox shows only when a sample was given, and saveReceivedReturn writes the
            // sample flag only while it is visible.
            check_received.visibility = if (jobSlipModel.isSampleGiven == 1) View.VISIBLE else View.GONE
            check_received.isChecked = jobSlipModel.isSampleReceive == 1
            check_received.text = getString(R.string.sample_receive)
            // Converts the stored "yyyy-MM-dd'T'HH:mm:ss" form to the display form the date picker
            // parses in onDateClick.
            jobslipDate = AppUtils.formatDate(jobSlipModel.jobslipDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss")
            populateFields()
        } else {
            // Without a job slip only the date is filled; populateFields is not called on this
            // path.
            edt_date.setText(StringUtils.currentDateString("dd-MMM-yyyy HH:mm:ss"))
        }
        txt_change_input_type_challan.setOnClickListener {
            if (!challanTextMode) {
                challanTextMode = true
                edt_recieved_challan.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                // The label names the keyboard the next tap switches to, so text mode shows the
                // 123 label and numeric mode shows ABC.
                txt_change_input_type_challan.text = getString(R.string.keyboard123)
            } else {
                challanTextMode = false
                edt_recieved_challan.inputType = InputType.TYPE_CLASS_NUMBER
                txt_change_input_type_challan.text = getString(R.string.keyboardABC)
            }
        }
        if (!AppUtils.hasUserRight("jobslips", "can_add")) {
            btn_save.visibility = View.GONE
        }
        btn_save.setOnClickListener { onSaveClick() }
        btn_cancel.setOnClickListener { onBackPressed() }
        // Each section saves the receive record before it opens, so only a user with the add right
        // gets them.
        if (AppUtils.hasUserRight("jobslips", "can_add")) {
            container_material.setOnClickListener { openMaterialDetail() }
            container_design.setOnClickListener { openDesignDetail() }
            container_notes.setOnClickListener { openNotes() }
        }
        edt_date.setOnClickListener { onDateClick() }
    }

    /**
     * On first call this builds a new model with a timestamp key, creation fields, referenceId 0
     * and the current financial year. Every call then copies the form into the model and writes
     * it, so the id fixed on the first call is the key for later writes from this screen.
     */
    private fun saveReceivedReturn() {
        if (!::receivedReturn.isInitialized) {
            receivedReturn = ReceivedReturnModel()
            if (StringUtils.isEmpty(receivedReturn.jobSlipReceiveReturnId)) {
                receivedReturn.jobSlipReceiveReturnId = AppUtils.buildTimestampKey(this)
                receivedReturn.createdDateTime = AppUtils.getCurrentIsoTime()
                receivedReturn.createdBy = AppUtils.getUserId()
                receivedReturn.referenceId = 0
                receivedReturn.recordStatus = 1
                receivedReturn.fyYear = JobCardApplication.database.financialYear
            }
        } else {
            if (receivedReturn.isLocal == 0) {
                receivedReturn.referenceId = 1
            }
        }
        receivedReturn.jobslipMasterId = jobSlipModel.jobslipMasterId
        // The receiver is taken from prefs, not from edt_received_by, which initViews makes
        // non-focusable and non-clickable.
        receivedReturn.receivedBy = PrefsStore.getString2("key_user_name", "")
        receivedReturn.challanNumber = edt_recieved_challan.text.toString()
        // Converts the displayed "dd-MMM-yyyy HH:mm:ss" text back for storage; populateFields
        // later reads processedDate as "yyyy-MM-dd'T'HH:mm:ss".
        receivedReturn.processedDate = AppUtils.formatDateTimeDisplay(edt_date.text.toString(), true)
        receivedReturn.isLocal = 1
        receivedReturn.modifiedDateTime = AppUtils.getCurrentIsoTime()
        receivedReturn.modifiedBy = AppUtils.getUserId()
        JobCardApplication.database.insertRecord(JobSlipReceiveReturnTable.tableName, receivedReturn.contentValue, JobSlipReceiveReturnTable.primaryKey)
        // Writes a small row with only the job slip key, isLocal 1 and the checkbox state (1 or
        // 0), keyed on the job slip primary key column.
        if (check_received.visibility == View.VISIBLE && ::jobSlipModel.isInitialized) {
            val values = ContentValues()
            values.put(JobSlipTable.primaryKeyColumn, jobSlipModel.jobslipMasterId)
            values.put(BaseTable.isLocal, 1)
            values.put(JobSlipTable.isSampleReceiveColumn, (if (check_received.isChecked) 1 else 0))
            JobCardApplication.database.insertRecord(JobSlipTable.tableName, values, JobSlipTable.primaryKeyColumn)
        }
        // Because receivedReturn is now initialized, this refills the form from the saved model,
        // so the date shown is the round-tripped stored value.
        populateFields()
    }

    private fun openDesignDetail() {
        saveReceivedReturn()
        val intent = Intent(this, ReceiveJobslipDesignDetailActivity::class.java)
        intent.putExtra("extra_job_id", receivedReturn.jobslipMasterId)
        intent.putExtra("extra_id", receivedReturn.jobSlipReceiveReturnId)
        intent.putExtra("extra_type", receiveType)
        // Request code 17 is matched in onActivityResult to refresh the design count.
        startActivityForResult(intent, 17)
    }

    private fun openMaterialDetail() {
        saveReceivedReturn()
        val intent = Intent(this, ReceiveJobslipMaterialDetailActivity::class.java)
        intent.putExtra("extra_job_id", receivedReturn.jobslipMasterId)
        intent.putExtra("extra_id", receivedReturn.jobSlipReceiveReturnId)
        intent.putExtra("extra_type", receiveType)
        // Request code 16 is matched in onActivityResult to refresh the material count.
        startActivityForResult(intent, 16)
    }

    private fun openNotes() {
        saveReceivedReturn()
        if (::receivedReturn.isInitialized) {
            // The note is tied to both the job slip and this receive record; 3 is passed as the
            // third argument.
            AppUtils.openAddNote(
                    this, receivedReturn.jobslipMasterId,
                    receivedReturn.jobSlipReceiveReturnId,
                    3)
        }
    }

    private fun onSaveClick() {
        if (StringUtils.isEmpty(edt_date.text.toString())) {
            AppUtils.showSnackbar(this, lnr_main,
                    "Please select Date", "", 1, null, false)
            return
        }
        // Saving from the button uses the same path as opening a section, then returns RESULT_OK
        // regardless of dataChanged.
        saveReceivedReturn()
        setResult(RESULT_OK)
        finish()
    }

    private fun populateFields() {
        showProgress(true)

        if (::receivedReturn.isInitialized) {
            edt_received_by.setText(receivedReturn.receivedBy)
            edt_recieved_challan.setText(receivedReturn.challanNumber)
            edt_date.setText(
                    AppUtils.formatDate(receivedReturn.processedDate, "yyyy-MM-dd'T'HH:mm:ss",
                            "dd-MMM-yyyy HH:mm:ss"))
        } else {
            edt_received_by.setText(PrefsStore.getString2("key_user_name", ""))
            edt_date.setText(StringUtils.currentDateString("dd-MMM-yyyy HH:mm:ss"))
        }
        // Both counts are looked up by the job slip master id, not the receive id, so they cover
        // every receive record of this job slip.
        showMaterialCount(JobCardApplication.database.getMaterialReceiveCount(jobSlipModel.jobslipMasterId))
        showDesignCount(JobCardApplication.database.getDesignReceiveCount(jobSlipModel.jobslipMasterId))
        lnr_main.requestFocus()
        showProgress(false)
    }

    private fun showDesignCount(designCount: Int) {
        designCountView.text = String.format(getString(R.string.jobslip_design_receive_count),
                designCount.toString())
        // This method only ever makes the count visible. For a count of 0 the text is still set
        // but visibility is left unchanged, which is why onActivityResult hides the view
        // explicitly.
        if (designCount > 0) {
            designCountView.visibility = View.VISIBLE
        }
    }

    private fun showMaterialCount(materialCount: Int) {
        materialCountView.text = String.format(getString(R.string.jobslip_material_receive_count),
                materialCount.toString())
        if (materialCount > 0) {
            materialCountView.visibility = View.VISIBLE
        }
    }

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {

    }

    /**
     * Builds two dates for the picker. The first is the job slip date, or now if it is empty or
     * unparsable. The second is the current field value, or now. For example, with a job slip date
     * of 05-Mar-2020 10:00:00 and an empty field, the first argument is 5 March and maxDate is the
     * current time.
     */
    override fun onDateClick() {
        lnr_main.requestFocus()
        var date: Date = Date()
        Logger.logErrorTrace("jobslipDate = $jobslipDate")
        if (!StringUtils.isEmpty(jobslipDate)) {
            // SimpleDateFormat uses the device's default locale here, so the MMM month names must
            // match that locale's abbreviations to parse.
            val inputFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
            try {
                date = inputFormat.parse(jobslipDate)
            } catch (e: ParseException) {
                date = Date()
                e.printStackTrace()
            }

        }
        val maxDate: Date = if (StringUtils.isEmpty(edt_date.text.toString())) {
            Date()
        } else {
            val inputFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
            val datee: Date = try {
                inputFormat.parse(edt_date.text.toString())
            } catch (e: ParseException) {
                e.printStackTrace()
                Date()
            }
            datee
        }
        // The format string is passed along with the dates so the picker can return the same
        // display form that onValueSelected writes into the field.
        AppUtils.showDatePicker(this, maxDate, "dd-MMM-yyyy HH:mm:ss", this, date)
    }

    override fun onValueChanged(time: String) {}

    override fun onLoadingChanged(isLoading: Boolean) {}

    override fun onValueSelected(value: String) {
        edt_date.setText(value)
    }

    fun showProgress(show: Boolean) {
        // The dialog calls are wrapped so that a failure to show or dismiss the dialog is only
        // printed, not thrown.
        try {
            if (show) {
                progressDialog = StringUtils.showProgressDialog(this, false)
            } else {
                StringUtils.dismissDialog(progressDialog)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun openHistory() {
        val intent = Intent(this, ReceivedHistoryActivity::class.java)
        intent.putExtra("extra_job_id", jobSlipModel.jobslipMasterId)
        intent.putExtra("extra_title", jobSlipModel.jobslipNo)
        intent.putExtra("extra_date", jobSlipModel.createdDateTime)
        startActivity(intent)
        // Finishes this screen, so the history screen takes its place in the back stack.
        finish()
    }

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A sync starts on every result, including cancelled ones, before the result code is
        // checked.
        AppUtils.startSyncData(this)


        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // With data, this opens the details screen for the returned job id and waits again
                // on code 15; without data, it closes this screen with RESULT_OK.
                15 -> {
                    if (data != null) {
                        val intent1 = Intent(this, JobslipDetailsActivity::class.java)
                        intent1.putExtra("extra_master_id",
                                data.getStringExtra("extra_job_id"))
                        startActivityForResult(intent1, 15)
                    } else {
                        setResult(RESULT_OK)
                        finish()
                    }
                }
                16 -> {
                    lnr_main.requestFocus()
                    // When the child asks for history, openHistory finishes this screen, but the
                    // count refresh below still runs on it.
                    if (data != null && data.getBooleanExtra("extra_show", false)) {
                        Logger.logErrorTrace("data = $data")
                        openHistory()
                    }
                    StringUtils.hideKeyboard(this)
                    val count = JobCardApplication.database
                            .getMaterialReceiveCount(jobSlipModel.jobslipMasterId)
                    if (count > 0) {
                        showMaterialCount(count)
                    } else {
                        // Hides both the count and the done icon when no material is received,
                        // since showMaterialCount never hides them itself.
                        materialCountView.visibility = View.GONE
                        materialDoneIcon.visibility = View.GONE
                    }
                    Logger.logErrorTrace("count = $count")

                    dataChanged = true
                }
                17 -> {
                    lnr_main.requestFocus()
                    if (data != null && data.getBooleanExtra("extra_show", false)) {
                        openHistory()
                    }
                    val designCount = JobCardApplication.database
                            .getDesignReceiveCount(jobSlipModel.jobslipMasterId)
                    if (designCount > 0) {
                        showDesignCount(designCount)
                    } else {
                        designCountView.visibility = View.GONE
                        // Hides both the count and the done icon when no design is received,
                        // mirroring the material case.
                        designDoneIcon.visibility = View.GONE
                    }

                    dataChanged = true
                }
            }
        }
    }

    override fun onBackPressed() {
        // Without a change from a detail screen no result is set, so the caller gets Android's
        // default RESULT_CANCELED.
        if (dataChanged) {
            setResult(RESULT_OK)
        }
        finish()
    }
}
