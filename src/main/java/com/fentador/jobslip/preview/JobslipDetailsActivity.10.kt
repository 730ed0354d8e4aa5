package com.fentador.jobslip.preview

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnItemDeleteListener
import com.fentador.OnRefreshListener
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.AddCostingModuleRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.printing.SaveCallback
import com.fentador.database.BaseTable
import com.fentador.database.JobSlipTable
import com.fentador.database.JobslipOrderMappingTable
import com.fentador.database.NumberTable
import com.fentador.database.TableModules
import com.fentador.fragment.AddCommonDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.fragment.JobBillDialogFragment
import com.fentador.fragment.RemidDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.create.AddJobSlipActivity
import com.fentador.logging.Logger
import com.fentador.model.JobSlipModel
import com.fentador.utils.AppUtils
import com.fentador.utils.FileDownloader
import com.fentador.utils.PrefsStore
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call

class JobslipDetailsActivity : BaseToolbarActivity(),
        SwipeRefreshLayout.OnRefreshListener,
        m.f,
        StringCallback,
        JobslipActionListener,
        View.OnFocusChangeListener,
        OnRefreshListener,
        ImagePickerDialogFragment.Listener,
        AddCommonDialogFragment.ResultListener,
        RemidDialogFragment.DateOptionListener,
        OnSelectionListener,
        JobBillDialogFragment.Listener,
        OnItemDeleteListener,
        SaveCallback {

    private var mStrJobSlipMasterId: String? = null
    private var mBolBillUpdated: Boolean = false
    private var mBolIsTabBill: Boolean = false
    private var mStrParamFour: String? = null
    private var mStrParamThree: String? = null
    private var mStrJobSlipTitle: String? = null
    private var mStrCostingType: String? = null
    private var mBolPrintOption: Boolean = false
    private var mBolIsEditable: Boolean = false
    private var mProgressDialog: Dialog? = null

    /**
     * Maps the caller's type code to the server print type: 80 gives 0, 90 gives 1, and any other
     * value falls back to 0. Every nullable argument is force-unwrapped, so a null throws
     * NullPointerException before any request is sent.
     */
    override fun onSave(costingModuleID: Int, costingTypeId: String?, param3: String?, param4: String?, boolIsOpenPdf: Boolean?, printOption: Boolean?, jobSlipTitle: String?, type: Int) {
        val printType: Int
        if (type == 80) {
            printType = 0
        } else if (type == 90) {
            printType = 1
        } else {
            printType = 0
        }

        pdfPrint(costingModuleID, costingTypeId!!, param3!!,
                param4!!, boolIsOpenPdf!!, printOption!!, jobSlipTitle!!, printType)
    }

    /**
     * Send request to server for generate pdf and get the link for download
     */
    private fun pdfPrint(costingModuleId: Int, costingTypeId: String,
                         param3: String, param4: String, boolIsOpenPdf: Boolean,
                         printOptions: Boolean, jobSlipTitle: String, printType: Int) {

        if (!checkStoragePermission()) {
            return
        }
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById<View>(R.id.lnr_main) as RelativeLayout,
                    getString(R.string.error_internet), "", 1, null, false)
            return
        }

        // The print-options dialog is a two-pass flow. On the first pass the arguments are stored
        // and the dialog is shown, and mBolIsTabBill is set to true. The next call sees the flag,
        // clears the stored values and goes on to the request. Because the flag is reset, the call
        // after that shows the dialog again.
        if (printOptions) {
            val isPrint = PrefsStore.getIntOrZero("key_pdf_options")
            if (isPrint == 1 && !mBolIsTabBill) {
                mBolIsTabBill = true
                mStrCostingType = costingTypeId
                mStrJobSlipTitle = jobSlipTitle
                mStrParamThree = param3
                mStrParamFour = param4
                mBolBillUpdated = false
                mBolPrintOption = true
                AppUtils.showPdfPrintOptions(this, this)
                return
            } else {
                // Clears the stored arguments so no values from the dialog pass are left over once
                // the request goes out.
                mBolIsTabBill = false
                mStrCostingType = ""
                mStrJobSlipTitle = ""
                mStrParamThree = ""
                mStrParamFour = ""
                mBolBillUpdated = false
                mBolPrintOption = true

            }
        }

        // mStrJobSlipMasterId must be set before printing; a null value throws here.
        val strSlipId = mStrJobSlipMasterId!!
        // This is a different preference from "key_pdf_options" above. It is sent to the server as
        // "1" or "0".
        val isPrint = PrefsStore.getIntOrZero("key_pdf_print_options")
        val boolPrint = isPrint == 1

        val strIsPrintOption: String
        if (boolPrint) {
            strIsPrintOption = "1"
        } else {
            strIsPrintOption = "0"
        }
        var strOpenPdf = "0"
        if (boolIsOpenPdf) {
            strOpenPdf = "1"
        }
        val request = AddCostingModuleRequest(strSlipId, costingTypeId, param3, param4, strIsPrintOption, strOpenPdf, jobSlipTitle, printType)
        var apiCallback: Call<e.c.d.o> = JobCardApplication.getApiClient().getJobSlipCostingModule(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), request)

        toggleProgressDialog(true)
        // The request runs on the "costing-queue" queue. The progress dialog is closed first,
        // whatever the result.
        ApiClient.enqueue("costing-queue", apiCallback, object : ApiCallback {
            override fun onResult(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                toggleProgressDialog(false)
                if (errorResponse != null) {
                    AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout, errorResponse.message, "", 1, null, false)
                } else if (baseResponse != null && baseResponse.data != null) {
                    Logger.logError("response", " = $baseResponse")
                    val objData: JSONObject
                    try {
                        objData = JSONObject(baseResponse.data.toString())
                        // With print type 1, a "message" in the response is shown as a success
                        // snackbar and nothing is downloaded. Otherwise a non-empty "fileUrl"
                        // starts the download, and boolIsOpenPdf decides whether it is opened
                        // afterwards.
                        if (printType == 1 && objData.has("message")) {
                            AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout, objData.optString("message"), "", 2, null, false)
                        } else if (objData.has("fileUrl") && !StringUtils.isEmpty(objData.optString("fileUrl"))) {
                            FileDownloader(this@JobslipDetailsActivity, objData.optString("fileUrl"), this@JobslipDetailsActivity, boolIsOpenPdf)
                        } else {
                            // Neither outcome applied, so the server message is shown as an error.
                            // optString returns an empty string when the key is absent.
                            AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout, objData.optString("message"), "", 1, null, false)
                        }
                    } catch (e: JSONException) {
                        // A malformed payload is only logged, and the user gets no snackbar.
                        e.printStackTrace()
                    }

                } else {
                    AppUtils.showSnackbar(this@JobslipDetailsActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout, getString(R.string.something_went_wrong), "", 1, null, false)

                }
            }
        })
    }

    override fun onCancel() {
    }

    /**
     * Loads the jobslip and the data of its child tables from the database.
     */
    inner class LoadDetailsTask : AsyncTask<String, String, String>() {
        override fun onPreExecute() {
            super.onPreExecute()
            toggleProgressDialog(true)
        }

        /**
         * strings[0] is the jobslip master id. A null id loads nothing, and onPostExecute then
         * shows whatever jobSlipModel already holds. Exceptions are swallowed, so child lists set
         * before a failure stay set.
         */
        override fun doInBackground(vararg strings: String?): String? {
            try {
                if (strings[0] != null) {
                    val slip = JobCardApplication.database.getJobSlipById(strings[0]!!)
                    jobSlipModel = slip
                    // The slip is editable only if its date passes isDateAllowed and it belongs to
                    // the current organization.
                    if (isDateAllowed(1, jobSlipModel!!.jobslipDate)) {
                        setEditable2(AppUtils.isCurrentOrganization(jobSlipModel!!.organizationID.toString()))
                    } else {
                        setEditable2(false)
                    }

                    if (jobSlipModel != null) {
                        setMaterialList(JobCardApplication.database.getMaterialList(jobSlipModel!!.jobslipMasterId, true, false))
                        setColorList(JobCardApplication.database.getColorList(jobSlipModel!!.jobslipMasterId))
                        setPieceList(JobCardApplication.database.getPieceList(jobSlipModel!!.jobslipMasterId))
                        setItemList(JobCardApplication.database.getItemList(jobSlipModel!!.jobslipMasterId, jobSlipModel!!.karigarOrgId))
                        setJobSlipList(JobCardApplication.database.getJobSlipList("", 0, "1,2,3,4", 0, jobSlipModel!!.jobslipMasterId, "", false, 100))
                        setOrderList(JobCardApplication.database.getOrderList(jobSlipModel!!.jobslipMasterId))
                    }
                }
            } catch (e: Exception) {
            }

            // The return value is ignored; onPostExecute reads jobSlipModel instead.
            return ""
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            showJobslip(jobSlipModel)
            toggleProgressDialog(false)
        }
    }

    /**
     * Saves the jobslip under the next jobslip number and opens it for editing.
     */
    inner class CreateJobSlipTask : AsyncTask<String, String, String>() {
        override fun onPreExecute() {
            super.onPreExecute()
            toggleProgressDialog(true)
        }

        /**
         * Saves a copy of the current slip under a new id and the next number. Returns that id, or
         * "" when the insert fails or anything throws.
         */
        override fun doInBackground(vararg strings: String): String? {
            var strReturn: String? = ""
            try {
                val database = JobCardApplication.database
                val numberMaster = database.getNumberMaster()!!
                // The next number is the stored jobSlipNumber plus one. For example, prefix "JS"
                // with stored number 41 gives "JS-42" for both the local and the displayed number.
                val generateNo = numberMaster.jobSlipNumber + 1L

                // The cast does not copy, so the activity's own jobSlipModel is overwritten with
                // the new id, number and dates.
                val jobslipModelData = jobSlipModel as JobSlipModel
                jobslipModelData.jobslipMasterId = AppUtils.buildTimestampKey(this@JobslipDetailsActivity)
                jobslipModelData.jobSlipNoLocal = numberMaster.jobSlipPrefix + "-" + generateNo
                jobslipModelData.jobslipNo = numberMaster.jobSlipPrefix + "-" + generateNo
                jobslipModelData.jobslipDate = AppUtils.getCurrentIsoTime()
                jobslipModelData.createdDateTime = AppUtils.getCurrentIsoTime()
                jobslipModelData.createdBy = AppUtils.getUserId()
                jobslipModelData.referenceId = 0
                jobslipModelData.recordStatus = 1
                jobslipModelData.status = "1"
                jobslipModelData.isChildJobSlip = 0
                jobslipModelData.fyYear = database.getFyYear()
                jobslipModelData.modifiedDateTime = AppUtils.getCurrentIsoTime()
                jobslipModelData.modifiedBy = AppUtils.getUserId()

                // Bill fields are cleared so the new slip starts with no bill data.
                jobslipModelData.billNo = ""
                jobslipModelData.billerName = ""
                jobslipModelData.billAmount = ""
                jobslipModelData.billJobRate = ""
                jobslipModelData.billNote = ""
                jobslipModelData.billDate = ""


                val insertedStatus = database.insertOrUpdate(JobSlipTable.TABLE_NAME, jobslipModelData.contentValue, JobSlipTable.PK_JOBSLIPMASTERID)
                // On a failed insert, the method returns before the number master is written, so
                // no number is consumed.
                if (insertedStatus <= 0L) {
                    AppUtils.showSnackbar(this@JobslipDetailsActivity,
                            findViewById<View>(R.id.lnr_main) as RelativeLayout,
                            getString(R.string.error), "", 1, null, false)
                    return strReturn
                }
                strReturn = jobslipModelData.jobslipMasterId

                // The counter is advanced only after the slip row is stored, keeping the stored
                // number equal to the last number issued.
                val contentValue = ContentValues()
                contentValue.put(NumberTable.PK_NUMBERID, numberMaster.pkNumberId)
                contentValue.put(NumberTable.JOBSLIP_PREFIX, numberMaster.jobSlipPrefix)
                contentValue.put(NumberTable.JOBSLIP_NUMBER, generateNo)
                contentValue.put(BaseTable.IS_LOCAL, 1)
                contentValue.put(BaseTable.REFERENCE_ID, 1)
                JobCardApplication.database.insertOrUpdate(NumberTable.TABLE_NAME, contentValue, NumberTable.PK_NUMBERID)
                applyJobslipId(jobslipModelData.jobslipMasterId)
                loadJobslip(jobslipModelData.jobslipMasterId)
            } catch (e: Exception) {
            }

            return strReturn
        }

        override fun onPostExecute(masterId: String?) {
            super.onPostExecute(masterId)
            toggleProgressDialog(false)
            AppUtils.startSyncData(this@JobslipDetailsActivity)
            AppUtils.showSnackbar(this@JobslipDetailsActivity,
                    findViewById<View>(R.id.lnr_main) as RelativeLayout,
                    getString(R.string.success_save), "", 2, null, false)
            // The 500 ms delay leaves the success snackbar visible before AddJobSlipActivity opens
            // with the new id as "extra_id".
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    val detailsIntent = Intent(this@JobslipDetailsActivity, AddJobSlipActivity::class.java)
                    detailsIntent.putExtra("extra_id", masterId)
                    startActivityForResult(detailsIntent, REQUEST_ADD_BILL)
                }
            }, 500L)

        }
    }


    /**
     * Deletes the jobslip and its child records from the database.
     */
    inner class DeleteJobSlipTask : AsyncTask<String, String, String>() {
        override fun onPreExecute() {
            toggleProgressDialog(true)
            super.onPreExecute()
        }

        /**
         * Deletes the master row first, then the design, material and receive/return rows. The
         * first step that reports zero or fewer rows returns "0", and the later tables are left
         * untouched.
         */
        override fun doInBackground(vararg strings: String): String {
            try {
                if (jobSlipModel != null) {
                    val isJobslipPresent = JobCardApplication.database.deleteRecord(JobSlipTable.TABLE_NAME,
                            JobSlipTable.PK_JOBSLIPMASTERID,
                            jobSlipModel!!.jobslipMasterId, jobSlipModel!!.isLocal)
                    if (isJobslipPresent <= 0L) {
                        return "0"
                    }
                    val isDesignPresent = deleteChildRecords(1, TableModules.JobslipDesignInfo.TABLE_NAME,
                            TableModules.JobslipDesignInfo.PK_JOBSLIPDESINFOID,
                            TableModules.JobslipDesignInfo.FK_JOBSLIPMASTERID, jobSlipModel!!.jobslipMasterId, 0)
                    if (isDesignPresent <= 0L) {
                        return "0"
                    }
                    val isMaterialPresent = deleteChildRecords(2, TableModules.JobSlipMaterialInfo.TABLE_NAME,
                            TableModules.JobSlipMaterialInfo.PK_JOBSLIPMATINFOID, TableModules.JobSlipMaterialInfo.FK_JOBSLIPMASTERID,
                            jobSlipModel!!.jobslipMasterId, 0)
                    if (isMaterialPresent <= 0L) {
                        return "0"
                    }
                    val isReceivedPresent = deleteChildRecords(3, TableModules.JobslipReceiveReturnMaster.TABLE_NAME,
                            TableModules.JobslipReceiveReturnMaster.PK_JOBSLIPRECEIVERETURNID,
                            TableModules.JobslipReceiveReturnMaster.FK_JOBSLIPMASTERID, jobSlipModel!!.jobslipMasterId, 0)
                    if (isReceivedPresent <= 0L) {
                        return "0"
                    }
                    // The result of deleting the order mappings is not checked, so it never turns
                    // the outcome into "0".
                    JobCardApplication.database.deleteRecord(JobslipOrderMappingTable.TABLE_NAME,
                            JobslipOrderMappingTable.FK_JOBSLIPMASTERID,
                            jobSlipModel!!.jobslipMasterId, 1)

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return "1"
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            toggleProgressDialog(false)
            // Only "0" counts as failure; "1" and null both take the success path.
            if (result.equals("0")) {
                AppUtils.showSnackbar(this@JobslipDetailsActivity,
                        findViewById<View>(R.id.lnr_main) as RelativeLayout,
                        getString(R.string.error), "", 1, null, false)
            } else {
                AppUtils.showSnackbar(this@JobslipDetailsActivity,
                        findViewById<View>(R.id.lnr_main) as RelativeLayout,
                        getString(R.string.success_delete), "", 2, null, false)
                AppUtils.startSyncData(this@JobslipDetailsActivity)
                // Waits 300 ms so the snackbar shows, then returns RESULT_OK to the caller and
                // closes the screen.
                Handler().postDelayed({
                    setResult(RESULT_OK)
                    finish()
                }, 300L)

            }


        }
    }


    companion object {
        private val REQUEST_ADD_BILL: Int = 0
        private val REQUEST_CALL_PERMISSION: Int = 0
    }

    /**
     * Every broadcast closes the progress dialog, whatever its action. A successful
     * "com.fentador.SYNC_INTENT" reloads the details using getFilterText() as the id. A failed one
     * shows an error. "com.fentador.SYNC_DATA_INTENT" resets the selection to position 0.
     */
    inner class SyncBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            toggleProgressDialog(false)
            if (action != null && action == "com.fentador.SYNC_INTENT") {
                val isSuccess = intent.getBooleanExtra("extra_status", false)
                Logger.logErrorTrace("isSuccess : $isSuccess")
                if (isSuccess) {
                    LoadDetailsTask().execute(getFilterText())
                } else {
                    AppUtils.showSnackbar(this@JobslipDetailsActivity,
                            findViewById<View>(R.id.lnr_main) as RelativeLayout,
                            getString(R.string.something_went_wrong), "", 1, null, false)
                }
            } else if (action != null && action == "com.fentador.SYNC_DATA_INTENT") {
                setSelectedPosition(0)

            }
        }
    }

}
