/*
 * Builds a report screen where the user picks karigars from KarigarListActivity, a date range from
 * a range picker, pieces from OfficeSelectDialog, and sort, bill-status and job-slip-status
 * spinners, then asks the server for a report file. Printing and sharing go through
 * JobCardPrintDialog, whose columns, font and paper size arrive in onPrintRequested and open a
 * bottom sheet that picks the isAuto mode for sendReportRequest. The toolbar Excel icon skips both
 * dialogs and requests the detailed form directly. The pendingDownload and shareRequested flags
 * carry the chosen path from the click, through the network callback, to onActionResult, which
 * saves the selections to preferences and opens or shares the file.
 */
package com.fentador.report.karigarwisejobcardreport

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import butterknife.ButterKnife

import com.borax12.materialdaterangepicker.date.DatePickerDialog
import com.digi.StringUtils
import com.digi.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.adapter.KarigarChipAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.KarigarJobTypeReportRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.jobslip.JobslipActionListener
import com.fentador.logging.Logger
import com.fentador.masters.KarigarListActivity
import com.fentador.model.KarigarModel
import com.fentador.model.PieceMaster
import com.fentador.model.TagModel
import com.fentador.utils.FileDownloader
import com.fentador.utils.Utility
import com.fentador.utils.AppUtils
import com.fentador.utils.UtilsPref

import kotlinx.android.synthetic.main.karigar_jobtype_report.*

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Receives the callbacks of the date range picker, the print dialog, the piece selection dialog
 * and the file download result, so each of those flows ends back in this activity's state.
 */
class KarigarJobTypeReportActivity : BaseToolbarActivity(), DatePickerDialog.OnDateSetListener, JobslipActionListener,
    JobCardPrintDialog.PrintListener, ValueListener {
    /**
     * Sort spinner index, kept 0-based and sent to the server unchanged; saved under
     * key_sort_by_pos only after a file result arrives.
     */
    private var sortPos: Int = 0
    /**
     * Held 1-based (spinner index plus one). For example, index 0 is stored and sent as 1.
     */
    private var dataSortPos: Int = 0
    /**
     * Both bill status indexes are 0-based here, but sendReportRequest sends each of them plus
     * one.
     */
    private var billStatusPos: Int = 0
    private var jobslipBillStatusPos: Int = 0
    /**
     * Holds the dialog from the latest showProgress(true); hiding dismisses only this instance.
     */
    private var progressDialog: Dialog? = null
    private lateinit var karigarAdapter: KarigarChipAdapter
    /**
     * True when the toolbar Excel icon started the request. It makes the request detailed and
     * makes onActionResult share the file as Excel. Every terminal branch resets it to false.
     */
    private var pendingDownload: Boolean = false
    /**
     * Must match the check in onActivityResult, or the picked karigars are ignored.
     */
    private val karigarRequestCode = 15
    /**
     * Both dates are held as "dd MMM, yyyy" text between calls. They hold a millisecond string
     * only briefly inside showDateRangePicker.
     */
    private var endDate: String = ""
    private var startDate: String = ""
    /**
     * Copies of the range saved in preferences, used in setupViews only when both are present.
     */
    private var savedStartDate: String = ""
    private var savedEndDate: String = ""
    private val df = SimpleDateFormat("dd MMM, yyyy")
    private var paperSize: String = ""
    private var fontSize: String = "14"
    /**
     * Piece ids from the piece dialog, sent as given. An empty value from the dialog leaves the
     * previous ids in place.
     */
    private var selectedPieceIds: String = ""

    private val karigarList = ArrayList<KarigarModel>()
    private val tagList = ArrayList<TagModel>()
    private val sortOptions = ArrayList<String>()
    private val billStatusOptions = ArrayList<String>()
    private val jobStatusOptions = ArrayList<String>()
    private val dataSortOptions = ArrayList<String>()
    private var pieceList = ArrayList<PieceMaster>()
    /**
     * Columns chosen in the print dialog; null until onPrintRequested, and then an empty array is
     * sent instead.
     */
    private var reportJsonArray: JsonArray? = null
    /**
     * Set by the share button and cleared by print. It is passed as isPrint so the server and the
     * downloader can treat a share differently.
     */
    private var shareRequested: Boolean = false

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    /**
     * A failed download also resets the Excel flag, so the next Print click takes the normal PDF
     * path.
     */
    override fun onCancel2() {
        pendingDownload = false
        AppUtils.showSnackbar(
            this, lnr_main, getString(R.string.download_error), "", 1, null, false
        )
    }

    /**
     * Exceptions from showing or dismissing are swallowed, so a callback that arrives after the
     * screen closes does not crash here.
     */
    fun showProgress(show: Boolean) {
        try {
            if (show) {
                progressDialog = StringUtils.showProgressDialog(this, false)
            } else {
                StringUtils.dismissProgressDialog(progressDialog)
            }
        } catch (ex: Exception) {
            // ignored
        }
    }

    /**
     * Seeds the picker with the current range. Each text date is turned into millis, and the
     * Calendar is set from it; an empty date falls back to today.
     */
    fun showDateRangePicker() {
        val now = Calendar.getInstance()
        if (!StringUtils.isEmpty(startDate)) {
            startDate = AppUtils.getDateInLong("dd MMM, yyyy", startDate)
            var sd: Date
            try {
                // Formatting and re-parsing with df drops the time of day. For example, 14:30 on a
                // date becomes midnight of that date. A ParseException falls back to now.
                sd = df.parse(df.format(startDate.toLong()))
            } catch (e: ParseException) {
                sd = Date()
                e.printStackTrace()
            }

            now.setTime(sd)
        }
        val now2 = Calendar.getInstance()
        if (!StringUtils.isEmpty(endDate)) {
            endDate = AppUtils.getDateInLong("dd MMM, yyyy", endDate)
            var sd2: Date
            try {
                sd2 = df.parse(df.format(endDate.toLong()))
            } catch (e: ParseException) {
                sd2 = Date()
                e.printStackTrace()
            }

            now2.setTime(sd2)
        }
        val dpd = DatePickerDialog.newInstance(
            this,
            now.get(Calendar.YEAR), now.get(Calendar.MONTH),
            now.get(Calendar.DAY_OF_MONTH),
            now2.get(Calendar.YEAR), now2.get(Calendar.MONTH),
            now2.get(Calendar.DAY_OF_MONTH)
        )
        dpd.show(supportFragmentManager, "Datepickerdialog")
        // Puts both fields back into "dd MMM, yyyy" text, because the rest of the class expects
        // text and not the millis left by the steps above.
        startDate = df.format(startDate.toLong())
        endDate = df.format(endDate.toLong())
    }

    /**
     * Sends the current chips so the list can show them as checked. The returned selection
     * replaces them in onActivityResult.
     */
    fun openKarigarPicker() {
        val intent2 = Intent(this, KarigarListActivity::class.java)
        intent2.putExtra("extra_show", false)
        intent2.putExtra("extra_is_checked", true)
        intent2.putExtra("extra_data", karigarAdapter.data as ArrayList<KarigarModel>)
        startActivityForResult(intent2, karigarRequestCode)
    }

    /**
     * Final step of the print and share flow. "Print" sends isAuto 0 and "Web print" sends isAuto
     * 1. shareRequested becomes the isPrint argument.
     */
    fun showPrintOptions() {
        val mBottomSheetDialog = BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(R.layout.print_bottom_sheet, null)
        val txtPrint = sheetView.findViewById<TextView>(R.id.txt_print)
        val txtWebPrint = sheetView.findViewById<TextView>(R.id.txt_web_print)
        mBottomSheetDialog.setContentView(sheetView)
        txtPrint.setOnClickListener {
            mBottomSheetDialog.dismiss()
            sendReportRequest(shareRequested, 0)
        }
        txtWebPrint.setOnClickListener {
            mBottomSheetDialog.dismiss()
            sendReportRequest(shareRequested, 1)
        }
        mBottomSheetDialog.show()
    }

    /**
     * Clears old errors first, then checks karigars before the date range, so only the first
     * problem is shown. Only the karigar error also shows a snackbar.
     */
    fun validateInputs(): Boolean {
        clearInputErrors()
        if (karigarAdapter.data.size == 0) {
            edt_karigar.requestFocus()
            input_karigar.isErrorEnabled = true
            input_karigar!!.error = getString(R.string.error_select_karigar)
            AppUtils.showSnackbar(
                this@KarigarJobTypeReportActivity, lnr_main,
                getString(R.string.error_select_karigar), "", 1, null, false
            )
            return false
        } else if (StringUtils.isEmpty(edt_date_range.text.toString())) {
            edt_date_range.requestFocus()
            input_date_range.isErrorEnabled = true
            input_date_range!!.error = getString(R.string.error_date_range_report)
            return false
        }

        return true
    }

    /**
     * Fetches the column tags offered in the print dialog. A server error is ignored silently,
     * which leaves tagList empty.
     */
    private fun loadTagList() {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(
                this@KarigarJobTypeReportActivity, lnr_main, getString(R.string.error_internet), "",
                1, null, false
            )
            return
        }
        showProgress(true)
        val params = JsonObject()
        // Tells the print-list endpoint which report's tag set to return.
        params.addProperty("type", "KARIGAR_WISE_JOB_CARD_REPORT")
        val call = JobCardApplication.getApiClient().getJobCardPrintList(
            AppUtils.getUdid(),
            UtilsPref.getAppPrefString("key_auth_token"), params
        )
        ApiClient.enqueue("print-jobcard", call, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                showProgress(false)
                if (error != null) {
                    return
                }
                if (response != null && response.getData() != null) {
                    Logger.logError("response", " = $response")
                    try {
                        val jsonArray = JSONArray(response.getData().toString())
                        var jsonObj: JSONObject
                        var tag: String
                        var tagModel: TagModel
                        for (i in 0 until jsonArray.length()) {
                            jsonObj = jsonArray.get(i) as JSONObject
                            // Each element is an object whose first key is the tag key and whose
                            // value under that key is the label. For example,
                            // {"name":"Name","is_check":1} gives key "name", label "Name",
                            // checked.
                            tag = jsonObj.keys().next()
                            tagModel = TagModel()
                            tagModel.keyName = tag
                            tagModel.tagName = jsonObj.optString(tag)
                            tagModel.isChecked = jsonObj.optInt("is_check") == 1
                            // Tags are appended without clearing, which relies on this method
                            // running once from setupViews.
                            tagList.add(tagModel)
                        }
                    } catch (ex: JSONException) {
                        ex.printStackTrace()
                    }

                } else {
                    AppUtils.showSnackbar(
                        this@KarigarJobTypeReportActivity, lnr_main,
                        getString(R.string.something_went_wrong), "", 1, null, false
                    )
                }
            }
        })
    }

    /**
     * Wires every control. The date range comes from saved preferences when both ends exist;
     * otherwise it defaults to 30 days ago through today, and the field text is left empty.
     */
    private fun setupViews() {
        val mLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rv_karigar.layoutManager = mLayoutManager
        rv_karigar.isNestedScrollingEnabled = false
        karigarAdapter = KarigarChipAdapter(this, karigarList)
        rv_karigar.adapter = karigarAdapter
        pieceList = JobCardApplication.database.getPieces("")
        savedStartDate =
            if (!StringUtils.isEmpty(UtilsPref.getAppPrefString(UtilsPref.KEY_SELECTED_START_DATE))) {
                UtilsPref.getAppPrefString(UtilsPref.KEY_SELECTED_START_DATE)
            } else {
                ""
            }
        savedEndDate = if (!StringUtils.isEmpty(UtilsPref.getAppPrefString(UtilsPref.KEY_SELECTED_END_DATE))) {
            UtilsPref.getAppPrefString(UtilsPref.KEY_SELECTED_END_DATE)
        } else {
            ""
        }
        // The field text is filled only for a restored range. With the default range,
        // validateInputs still asks the user to pick dates.
        if (!StringUtils.isEmpty(savedEndDate) && !StringUtils.isEmpty(savedStartDate)) {
            endDate = savedEndDate
            startDate = savedStartDate
            edt_date_range.setText("$savedStartDate - $savedEndDate")
        } else {
            startDate = df.format(AppUtils.getDayStartMillis(-30))
            endDate = df.format(AppUtils.getDayStartMillis(0))
        }
        edt_date_range.setOnClickListener { showDateRangePicker() }
        btn_share.setOnClickListener { onShareRequested() }
        btn_print.setOnClickListener {
            pendingDownload = false
            onPrintClicked()
        }
        imgShare.setOnClickListener {
            pendingDownload = true
            onPrintClicked()
        }
        edt_karigar.setOnClickListener { openKarigarPicker() }
        btn_karigar.setOnClickListener { openKarigarPicker() }
        lnr_add_karigar.setOnClickListener { openKarigarPicker() }
        // With no pieces in the local database, the whole piece filter is hidden and
        // selectedPieceIds stays empty.
        rel_piece_filter.visibility = if (pieceList.size > 0) View.VISIBLE else View.GONE
        if (!AppUtils.isCollectionEmpty(pieceList)) {
            // Replaces the field with the list returned by withAllOption, so the dialog and the
            // header text work on that list.
            this.pieceList = OfficeSelectDialog.withAllOption(pieceList)
            val size = this.pieceList.size
            for (i in 0 until size) {
                // Pre-checks every entry with a non-empty pieceId. selectedPieceIds is still empty
                // until the dialog reports back.
                if (pieceList.get(i).pieceId != "") pieceList.get(i).isChecked = true
            }
            edtPiece.setText(OfficeSelectDialog.getPieceNameHeader(pieceList))
            edtPiece.setOnClickListener {
                OfficeSelectDialog.showOfficeDialog(
                    this@KarigarJobTypeReportActivity,
                    this@KarigarJobTypeReportActivity, pieceList
                )
            }
            lnr_down_arrow.setOnClickListener {
                OfficeSelectDialog.showOfficeDialog(
                    this@KarigarJobTypeReportActivity,
                    this@KarigarJobTypeReportActivity, pieceList
                )
            }
        }
        setupSortAndBillSpinners()
        setupDataSortSpinner()
        setupJobStatusSpinner()
        // Removing the last chip swaps the empty karigar field back in, so the user has a visible
        // place to pick again.
        karigarAdapter.setOnItemChildClickListener { _, _, position ->
            karigarAdapter.data.removeAt(position)
            karigarAdapter.notifyItemRemoved(position)
            if (karigarAdapter.data.size == 0) {
                edt_karigar.visibility = View.VISIBLE
                lnr_add_karigar.visibility = View.GONE
            }
        }
        // Runs last, after the adapter and spinners exist, because its callback only fills tagList
        // and shows snackbars on lnr_main.
        loadTagList()
    }

    /**
     * Shared by the print button (pendingDownload false) and the Excel icon (true). Only the
     * non-Excel path opens the tag dialog.
     */
    private fun onPrintClicked() {
        if (!validateInputs()) return
        shareRequested = false
        // The Excel path sends immediately with isPrint false and isAuto 0, using whatever paper
        // size, font and columns are stored, which may be empty.
        if (pendingDownload) sendReportRequest(false, 0) else showTagDialog()
    }

    /**
     * Follows the same dialog chain as print, but the flag set here later reaches
     * sendReportRequest as isPrint = 1.
     */
    private fun onShareRequested() {
        if (!validateInputs()) return
        shareRequested = true
        showTagDialog()
    }

    private fun clearInputErrors() {
        input_karigar.error = null
        input_karigar.isErrorEnabled = false
        input_date_range.error = null
        input_date_range.isErrorEnabled = false
    }

    private fun setupJobStatusSpinner() {
        jobStatusOptions.addAll(resources.getStringArray(R.array.jobslip_status))
        val adapter = ArrayAdapter<String>(
            this, R.layout.support_simple_spinner_dropdown_item, jobStatusOptions
        )
        sp_status.adapter = adapter
        // Restores the last saved index, defaulting to 0.
        jobslipBillStatusPos = UtilsPref.getIntOrZero("key_jobslip_bill_status_by_pos")
        sp_status.setSelection(jobslipBillStatusPos)
        sp_status.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                jobslipBillStatusPos = position
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    private fun setupDataSortSpinner() {
        dataSortOptions.addAll(resources.getStringArray(R.array.jobslip_data_sort))
        val adapter = ArrayAdapter<String>(
            this, R.layout.support_simple_spinner_dropdown_item, dataSortOptions
        )
        sp_data_by_date.adapter = adapter
        // The stored value is 1-based. For example, a saved 3 selects index 2, and the default 0
        // gives -1, which is clamped to the first item.
        dataSortPos = UtilsPref.getIntOrZero("key_jobslip_data_sort_by_pos")
        val `val` = dataSortPos - 1
        sp_data_by_date.setSelection(if (`val` < 0) 0 else `val`)
        sp_data_by_date.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Stored back as index plus one to match the saved and sent form.
                dataSortPos = position + 1
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    private fun setupSortAndBillSpinners() {
        sortOptions.add(getString(R.string.new_to_old))
        sortOptions.add(getString(R.string.old_to_new))
        sortOptions.add(getString(R.string.follow_up_time))
        val adapter = ArrayAdapter<String>(
            this, R.layout.support_simple_spinner_dropdown_item, sortOptions
        )
        sp_sorting.adapter = adapter
        sortPos = UtilsPref.getIntOrZero("key_sort_by_pos")
        sp_sorting.setSelection(sortPos)
        sp_sorting.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                sortPos = position
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        billStatusOptions.addAll(resources.getStringArray(R.array.bill_status))
        val mAdapter = ArrayAdapter<String>(
            this, R.layout.support_simple_spinner_dropdown_item, billStatusOptions
        )
        sp_bill.adapter = mAdapter
        billStatusPos = UtilsPref.getIntOrZero("key_bill_status_by_pos")
        sp_bill.setSelection(billStatusPos)
        sp_bill.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                billStatusPos = position
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    /**
     * Removes any earlier "dialog" fragment before showing a new one, so two print dialogs do not
     * stack. The choices come back through onPrintRequested.
     */
    private fun showTagDialog() {
        val ft = supportFragmentManager.beginTransaction()
        val prev = supportFragmentManager.findFragmentByTag("dialog")
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)

        // Create and show the dialog.
        var newFragment: DialogFragment = JobCardPrintDialog.newInstance(tagList, 5)
        (newFragment as JobCardPrintDialog).setListener(this)
        newFragment.show(supportFragmentManager, "dialog")
    }

    /**
     * Requires the storage permission and a network connection. It then builds the request from
     * every selection and handles the reply in one of three ways: show a message, download a
     * fileUrl, or report a failure.
     */
    private fun sendReportRequest(isPrint: Boolean, isAuto: Int) {
        if (!checkStoragePermission()) {
            return
        }
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(
                this@KarigarJobTypeReportActivity, lnr_main, getString(R.string.error_internet),
                "", 1, null, false
            )
            return
        }
        showProgress(true)
        var selectedKarigarId = ""
        // Joins the karigar org ids with ", " and no trailing separator. For example, ids 7 and 9
        // give "7, 9".
        for (i in 0 until karigarAdapter.data.size) {
            selectedKarigarId += if (i == karigarAdapter.data.size - 1) {
                karigarAdapter.data.get(i).karigarOrgId
            } else {
                karigarAdapter.data.get(i).karigarOrgId + ", "
            }
        }
        Logger.logErrorTrace("selectedPieceIds = $selectedPieceIds")

        // Both dates are parsed from text to millis, and 86,400,000 ms (one day) is added to each
        // before sending.
        val start_date = (AppUtils.getDateInLong("dd MMM, yyyy", startDate).toLong() + 86400000).toString()
        val end_date = (AppUtils.getDateInLong("dd MMM, yyyy", endDate).toLong() + 86400000).toString()
        // Only the Excel icon path asks for the detailed report.
        val detailed = if (pendingDownload) 1 else 0
        // Sort is sent 0-based, while both bill statuses are sent 1-based. dataSortPos is already
        // 1-based.
        val request = KarigarJobTypeReportRequest(
            start_date, end_date, selectedKarigarId, sortPos,
            jobslipBillStatusPos + 1, if (isPrint) 1 else 0,
            detailed, paperSize, fontSize,
            billStatusPos + 1, selectedPieceIds,
            reportJsonArray ?: JsonArray(), isAuto, dataSortPos
        )
        val call = JobCardApplication.getApiClient().printKarigarJobTypeReport(
            AppUtils.getUdid(),
            UtilsPref.getAppPrefString("key_auth_token"), request
        )
        ApiClient.enqueue("print-report", call, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                showProgress(false)
                if (error != null) {
                    AppUtils.showSnackbar(
                        this@KarigarJobTypeReportActivity, lnr_main, error.message,
                        "", 1, null, false
                    )
                    return
                }
                if (response != null && response.getData() != null) {
                    Logger.logError("response", " = $response")
                    try {
                        val jsonObject = JSONObject(response.getData().toString())
                        // For isAuto 1, a message is the only expected outcome, and
                        // pendingDownload is left unchanged on this branch.
                        if (isAuto == 1) {
                            if (jsonObject.has("message")) {
                                AppUtils.showSnackbar(
                                    this@KarigarJobTypeReportActivity, lnr_main,
                                    jsonObject.optString("message"), "", 2, null, false
                                )
                            }
                        } else if (jsonObject.has("message")) {
                            pendingDownload = false
                            AppUtils.showSnackbar(
                                this@KarigarJobTypeReportActivity, lnr_main,
                                jsonObject.optString("message"), "", 3, null, false
                            )
                        } else if (jsonObject.has("fileUrl") && !StringUtils.isEmpty(
                                jsonObject.optString("fileUrl")
                            )
                        ) {
                            // Downloads the returned file, with this activity as the listener and
                            // isPrint passed through, so the result returns through the listener
                            // callbacks.
                            FileDownloader(
                                this@KarigarJobTypeReportActivity,
                                jsonObject.optString("fileUrl"),
                                this@KarigarJobTypeReportActivity, isPrint
                            )
                        } else {
                            pendingDownload = false
                            AppUtils.showSnackbar(
                                this@KarigarJobTypeReportActivity, lnr_main,
                                getString(R.string.something_went_wrong), "", 1, null, false
                            )
                        }
                    } catch (ex: JSONException) {
                        ex.printStackTrace()
                    }

                } else {
                    pendingDownload = false
                    AppUtils.showSnackbar(
                        this@KarigarJobTypeReportActivity, lnr_main,
                        getString(R.string.something_went_wrong), "", 1, null, false
                    )
                }
            }
        })
    }

    /**
     * Selections and dates are saved only here, after a file arrives, so cancelled or failed
     * requests leave the stored choices as before.
     */
    override fun onActionResult(filePath: String, isShare: Boolean) {
        UtilsPref.setInt("key_sort_by_pos", sortPos)
        UtilsPref.setInt("key_bill_status_by_pos", billStatusPos)
        UtilsPref.setInt("key_jobslip_bill_status_by_pos", jobslipBillStatusPos)
        UtilsPref.setInt("key_jobslip_data_sort_by_pos", dataSortPos)
        UtilsPref.setString(UtilsPref.KEY_SELECTED_START_DATE, startDate)
        UtilsPref.setString(UtilsPref.KEY_SELECTED_END_DATE, endDate)
        // The order matters: a share wins over the Excel flag, and only when neither is set is the
        // PDF opened locally.
        if (isShare) {
            pendingDownload = false
            AppUtils.sharePdf(this, filePath, "Karigar JobType Report")
        } else if (pendingDownload) {
            pendingDownload = false
            AppUtils.shareExcel(this, filePath, "Karigar JobType Report")
        } else {
            pendingDownload = false
            AppUtils.showSnackbar(
                this, lnr_main, getString(R.string.download_successfully),
                "", 2, null, false
            )
            AppUtils.openPdf(this, filePath)
        }
    }

    /**
     * The header text is always updated, but empty ids keep the previous selection.
     */
    override fun onValueChanged(officeName: String?, pieceIds: String?) {
        edtPiece.setText(officeName)
        if (!StringUtils.isEmpty(pieceIds)) selectedPieceIds = pieceIds!!
    }

    /**
     * The picker gives 0-based months, hence +1. Each end is turned into "dd MMM, yyyy" text and
     * then into millis so the two can be compared.
     */
    override fun onDateSet(
        view: DatePickerDialog?,
        yearStart: Int, monthStart: Int, dayStart: Int,
        yearEnd: Int, monthEnd: Int, dayEnd: Int
    ) {
        val longStartDate = AppUtils.getDateInLong(
            "dd MMM, yyyy",
            StringUtils.changeDateFormat(
                "$dayStart-${monthStart + 1}-$yearStart",
                "dd-MM-yyyy", "dd MMM, yyyy"
            )
        )
        val longEndDate = AppUtils.getDateInLong(
            "dd MMM, yyyy",
            StringUtils.changeDateFormat(
                "$dayEnd-${monthEnd + 1}-$yearEnd",
                "dd-MM-yyyy", "dd MMM, yyyy"
            )
        )
        // A start after the end is rejected and the old range is kept. A start equal to the end is
        // allowed.
        if (longStartDate.toLong() > longEndDate.toLong()) {
            AppUtils.showSnackbar(
                this@KarigarJobTypeReportActivity, lnr_main, getString(R.string.error_date_range),
                "", 3, null, false
            )
            return
        }
        startDate = df.format(longStartDate.toLong())
        endDate = df.format(longEndDate.toLong())
        edt_date_range.setText("$startDate - $endDate")
    }

    /**
     * Stores the print dialog's choices for sendReportRequest. The dialog's own date arguments are
     * not used.
     */
    override fun onPrintRequested(
        jsonArray: JsonArray, fontSize: String,
        paperSize: String, start_date: String, end_date: String
    ) {
        this.paperSize = paperSize
        this.reportJsonArray = jsonArray
        this.fontSize = fontSize
        showPrintOptions()
    }

    override fun onCreate(instance: Bundle?) {
        super.onCreate(instance)
        setContentView(R.layout.karigar_jobtype_report)
        ButterKnife.bind(this)
        bindViews()
        setTitleText(getString(R.string.karigar_jobtype_report))
        setShareVisible(true)
        setShareIcon(R.drawable.ic_excel_list_print)
        setBackArrowIcon()
        hideRightMenu()
        bindErrorViews()
        setupViews()
    }

    /**
     * On each resume, it deletes the FentadorPdf folder on external storage. Before API 23, or
     * once the write permission is granted, this happens; otherwise nothing is done.
     */
    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
            return
        } else {
            val dir = File(Environment.getExternalStorageDirectory().toString() + "/FentadorPdf")
            AppUtils.deleteRecursively(dir)
        }
    }

    /**
     * Replaces the chip list with the returned selection and clears field errors. The empty field
     * or the chip area is shown depending on whether anything was picked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == karigarRequestCode && data != null) {
            this.karigarAdapter.getData().clear()
            karigarAdapter.addData(data.getSerializableExtra("extra_data") as ArrayList<KarigarModel>)
            clearInputErrors()
            if (karigarAdapter.data.size == 0) {
                edt_karigar.visibility = View.VISIBLE
                lnr_add_karigar.visibility = View.GONE
            } else {
                edt_karigar.visibility = View.GONE
                lnr_add_karigar.visibility = View.VISIBLE
            }
        }
    }
}
