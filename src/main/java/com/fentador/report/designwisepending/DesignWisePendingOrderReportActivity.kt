/*
 * Lets the user choose a date range, a set of designs, a sort order, a pending status and a
 * grouping, then asks the server for a design-wise pending order report. The report can be
 * downloaded as a file, shared, sent to web print, or exported as an excel sheet. The spinners,
 * the date picker and the design picker only store their choices in fields. buildRequestParams
 * reads all of those fields at the moment a request is built. Designs come back from
 * StockActivity, are looked up in the local database on a background task, and are shown in a grid
 * whose delete buttons keep the id list in step. Every network path checks storage permission and
 * connectivity before enqueuing, and FileDownloader reports back through onActionResult or
 * onCancel2.
 */
package com.fentador.report.designwisepending

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.GridLayoutManager

import butterknife.ButterKnife

import com.borax12.materialdaterangepicker.date.DatePickerDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.digi.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonObject
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.jobslip.JobslipActionListener
import com.fentador.logging.Logger
import com.fentador.model.DesignModel
import com.fentador.stock.DesignCatalogAdapter
import com.fentador.stock.StockActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.FileDownloader
import com.fentador.utils.PrefsStore

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.designwise_pending_report.*

import org.json.JSONException
import org.json.JSONObject

class DesignWisePendingOrderReportActivity : BaseToolbarActivity(),
    DatePickerDialog.OnDateSetListener, JobslipActionListener {

    /**
     * Design ids chosen in StockActivity. The list is sent back to the picker as its preselection
     * and is the source of designIds; grid deletions remove entries from it by value.
     */
    private var selectedDesigns = ArrayList<String>()
    /**
     * Grid adapter over the shown designs. validateInputs treats an empty adapter as "no design
     * chosen", and the delete handler and DesignListTask use its size to swap edt_design and
     * lnr_add_karigar.
     */
    private var designAdapter: DesignCatalogAdapter? = null
    /**
     * DesignListTask replaces this list wholesale. For that reason onPostExecute hands the new
     * list to the adapter with setNewData instead of relying on the reference given in
     * setupDesignList.
     */
    private var designModelList = ArrayList<DesignModel>()
    /**
     * Shared display format for startDate, endDate and the edt_date_range text.
     * AppUtils.formatDateToMillis is always called with the same pattern string, so parsing and
     * formatting stay in step.
     */
    private val dateFormat = SimpleDateFormat("dd MMM, yyyy")
    /**
     * Normally holds a date in dateFormat's form. showDateRangePicker briefly turns it into a
     * millisecond string and then formats it back before returning.
     */
    private var endDate = ""
    private var startDate = ""
    private var progressDialog: Dialog? = null
    /**
     * Raw position of the sorting spinner, sent unchanged as is_asc.
     */
    private var sortOrder = 0
    /**
     * Ids joined with ", " and no quotes, for example ["12","15"] gives "12, 15". It is sent as
     * design_ids and rebuilt whenever selectedDesigns changes.
     */
    private var designIds = ""
    /**
     * Tags the StockActivity launch. The onActivityResult parameter has the same name, so the
     * comparison there has to use this.requestCode.
     */
    private val requestCode = 16
    /**
     * Zero-based spinner position. buildRequestParams sends it plus one, so position 0 becomes
     * status 1 and position 2 becomes status 3.
     */
    private var pendingStatus = 0
    /**
     * Number of selected designs beyond the first 300, which are not loaded into the grid. For
     * example, 350 selected gives 50. The value is printed in txt_more_design.
     */
    private var moreDesignCount = 0
    /**
     * Set to true when an excel response arrives and to false when a report response arrives.
     */
    private var excelPending = false
    /**
     * Grouping code sent as group_by_info. It stays 0 until the group-by listener fires and is
     * then always 1 or 2.
     */
    private var groupBy = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before ButterKnife and the synthetic view accessors bind. Only
        // after that can setupViews attach listeners to the views.
        setContentView(R.layout.designwise_pending_report)
        ButterKnife.bind(this)
        bindViews()
        setToolbarTitle(getString(R.string.design_wise_pending_order_report))
        setBackArrowIcon()
        hideRightMenu()
        bindErrorViews()
        setupViews()
        // The toolbar share icon is reused as the excel export button, and its taps arrive in
        // onShareClick. It is tinted white so it reads against the toolbar.
        setShareIcon(R.drawable.ic_excel_list_print)
        setShareVisible(true)
        imgShare.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
    }

    override fun onResume() {
        super.onResume()
        try {
            // Below Android M the storage permission is granted at install, so no check is made.
            // Without the grant the method returns early and the folder is left untouched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val result = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

                if (result != PackageManager.PERMISSION_GRANTED) {
                    return
                }
            }
            // The FentadorPdf folder under external storage is cleared on every resume whenever
            // permission allows.
            val file = File(Environment.getExternalStorageDirectory().toString() + "/FentadorPdf")
            AppUtils.deleteRecursively(file)
        } catch (e: Exception) {
            // A failure while clearing the folder is only printed, so resuming the screen goes on
            // normally.
            e.printStackTrace()
        }

    }

    private fun setupViews() {
        setupDesignList()
        // The default range is the last 30 days: the start is the day-start 30 days back and the
        // end is the start of today, both in dateFormat form. edt_date_range is not filled here,
        // so validateInputs still rejects the form until the user picks a range.
        startDate = dateFormat.format(java.lang.Long.parseLong(AppUtils.getDayStartMillis(-30).toString()))
        endDate = dateFormat.format(java.lang.Long.parseLong(AppUtils.getDayStartMillis(0).toString()))
        // Users without the view right for design sharing lose the share button; print and excel
        // export stay available.
        if (!AppUtils.hasUserRight("designSharing", "can_view")) {
            btn_share.visibility = View.GONE
        }

        edt_date_range.setOnClickListener { showDateRangePicker() }
        btn_share.setOnClickListener {
            onShareClicked()
        }
        btn_print.setOnClickListener { onPrintClicked() }
        // Both the empty design field and the add button in lnr_add_karigar open the same picker.
        // This lets the user change the selection after the grid has appeared.
        edt_design.setOnClickListener { openDesignPicker() }

        btn_karigar.setOnClickListener { openDesignPicker() }

        setupSortingSpinner()
        setupPendingSpinner()
        setupGroupBySpinner()
    }

    private fun onPrintClicked() {
        // Validation runs first, so the bottom sheet only opens when a date range and at least one
        // design are set.
        if (validateInputs()) {
            showPrintSheet()
        }
    }

    private fun onShareClicked() {
        if (validateInputs()) {
            // Share requests a direct-print file with excel and web print off. isDirectPrint=true
            // is also the last argument FileDownloader receives.
            requestReport(true, false, 0);
        }
    }

    private fun setupDesignList() {
        // Nested scrolling is off so the grid scrolls with the surrounding page, and the grid has
        // three columns.
        rvSelectedDesign.isNestedScrollingEnabled = false
        rvSelectedDesign.visibility = View.VISIBLE
        rvSelectedDesign.layoutManager = GridLayoutManager(this, 3)
        designAdapter = DesignCatalogAdapter(this, designModelList, true)
        rvSelectedDesign.adapter = designAdapter
        designAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                if (view.id == R.id.img_delete) {
                    // The id is read from the row before removeAt, because the row at that
                    // position is gone after removal. remove by value drops only the first
                    // matching id.
                    selectedDesigns.remove(designModelList.get(position).designId)
                    designIds = joinDesignIds(selectedDesigns, false)
                    designModelList.removeAt(position)
                    designAdapter!!.notifyItemRemoved(position)

                    // When the last row is deleted, the empty design field returns so the user can
                    // pick again.
                    if (designAdapter!!.data.size == 0) {
                        edt_design.visibility = View.VISIBLE
                        lnr_add_karigar.visibility = View.GONE
                    }
                }
            }
        })
    }

    private fun setupGroupBySpinner() {
        sp_group_by.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Spinner position 0 maps to group code 1 and position 1 to 2. Any other position
                // also falls back to 1, so the server never receives 0 once a choice has been
                // made.
                when (position) {
                    0 ->
                        groupBy = 1
                    1 ->
                        groupBy = 2
                    else ->
                        groupBy = 1
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
    }

    private fun setupSortingSpinner() {
        sp_sorting.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The position is stored as is, so the spinner's item order decides the is_asc
                // values.
                sortOrder = position
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
    }

    private fun setupPendingSpinner() {
        sp_pending.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Stored zero-based; the +1 shift happens only in buildRequestParams.
                pendingStatus = position
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
    }

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        // The left toolbar button behaves exactly like the system back action.
        onBackPressed()
    }

    override fun onShareClick() {
        super.onShareClick()
        // The toolbar icon starts the excel export, not the share flow bound to btn_share.
        exportExcel()

    }

    private fun exportExcel() {
        // Unlike print and share, this path does not call validateInputs. With no range picked it
        // sends empty dates, and designIds may be empty.
        if (!checkStoragePermission()) {
            return
        }
        if (StringUtils.isInternetAvailable(this)) {
            setProgressVisible(true)
            // The parameters ask for a direct-print excel file (isDirectPrint true, isExcel 1,
            // webPrint 0). The first argument is a label for the call.
            ApiClient.enqueue(
                "designw-order-stock-excel",
                JobCardApplication.getApiClient().generatePendingOrderSheetApi(
                    AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"),
                    buildRequestParams(true, 1, 0)
                ), object : ApiCallback {
                    override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                        // The progress dialog is hidden first so it closes on every outcome:
                        // error, message, file or parse failure.
                        setProgressVisible(false)

                        if (error != null)
                            AppUtils.showSnackbar(
                                this@DesignWisePendingOrderReportActivity,
                                lnr_main,
                                error.message,
                                "",
                                1,
                                null,
                                false
                            )
                        else {
                            if (response != null && response.getData() != null) {
                                Logger.logError("response", " = $response")

                                try {
                                    excelPending = true
                                    val object2 = JSONObject(response.getData().toString())
                                    // A "message" key wins over fileUrl. A missing or empty
                                    // fileUrl falls through to the generic error snackbar, while a
                                    // JSONException is only printed and shows nothing.
                                    if (object2.has("message")) {

                                        AppUtils.showSnackbar(
                                            this@DesignWisePendingOrderReportActivity,
                                            lnr_main,
                                            object2.optString("message"),
                                            "",
                                            3,
                                            null,
                                            false
                                        )
                                    } else if (object2.has("fileUrl") && !StringUtils.isEmpty(object2.optString("fileUrl"))) {

                                        // The activity is passed both as context and as listener.
                                        // The download result returns through onActionResult or
                                        // onCancel2, and the trailing true is passed as the flag
                                        // for direct printing.
                                        FileDownloader(
                                            this@DesignWisePendingOrderReportActivity,
                                            object2.optString("fileUrl"),
                                            this@DesignWisePendingOrderReportActivity,
                                            true
                                        )

                                    } else {
                                        AppUtils.showSnackbar(
                                            this@DesignWisePendingOrderReportActivity,
                                            lnr_main,
                                            getString(R.string.something_went_wrong),
                                            "",
                                            1,
                                            null,
                                            false
                                        )
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                            } else
                                AppUtils.showSnackbar(
                                    this@DesignWisePendingOrderReportActivity,
                                    lnr_main,
                                    getString(R.string.something_went_wrong),
                                    "",
                                    1,
                                    null,
                                    false
                                )


                        }
                    }
                })
        } else
            AppUtils.showSnackbar(
                this,
                lnr_main,
                getString(R.string.error_internet),
                "",
                1,
                null,
                false
            )

    }

    /**
     * JobslipActionListener callback that shows the download error snackbar; nothing else is
     * reset.
     */
    override fun onCancel2() {
        AppUtils.showSnackbar(
            this,
            lnr_main,
            getString(R.string.download_error),
            "",
            1,
            null,
            false
        )
    }

    /**
     * Each true call creates a new dialog and overwrites progressDialog, while false dismisses
     * only the latest one, so calls must be paired one to one. Any exception is swallowed so UI
     * teardown never stops a callback.
     */
    fun setProgressVisible(value: Boolean) {
        try {
            if (value) {
                progressDialog = StringUtils.showProgress(this, false)
            } else {
                StringUtils.dismissProgress(progressDialog)
            }
        } catch (e: Exception) {

        }

    }

    private fun openDesignPicker() {
        val i = Intent(this, StockActivity::class.java)
        i.putExtra("extra_show", true)
        i.putExtra("extra_is_order", true)
        i.putExtra("extra_is_settings", true)
        // The current selection goes to the picker so it can preselect those designs. The result
        // returns to onActivityResult under requestCode 16.
        i.putExtra("extra_design", selectedDesigns)
        i.putExtra("extra_is_design_report", true)
        startActivityForResult(i, requestCode)
    }

    /**
     * startDate and endDate arrive as display strings. Each one is turned into a millisecond
     * string and then into a Date through a format-and-parse round trip; if parsing fails, the
     * calendar keeps the current time. The !! requires formatDateToMillis to return a value for
     * the stored text.
     */
    fun showDateRangePicker() {
        val calendarFrom = Calendar.getInstance()
        if (!StringUtils.isEmpty(startDate)) {

            startDate =
                AppUtils.formatDateToMillis("dd MMM, yyyy", startDate)!!
            var fromDate = Date()
            try {
                fromDate = dateFormat.parse(dateFormat.format(java.lang.Long.parseLong(startDate)))
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            calendarFrom.time = fromDate

        }
        val calendarTo = Calendar.getInstance()

        if (!StringUtils.isEmpty(endDate)) {

            endDate =
                AppUtils.formatDateToMillis("dd MMM, yyyy", endDate)!!
            var toDate = Date()
            try {
                toDate = dateFormat.parse(dateFormat.format(java.lang.Long.parseLong(endDate)))
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            calendarTo.time = toDate
        }
        // Calendar.MONTH is zero-based, which is why onDateSet adds one before building its
        // day-month-year strings.
        val dpd = DatePickerDialog.newInstance(
            this,
            calendarFrom.get(Calendar.YEAR),
            calendarFrom.get(Calendar.MONTH),
            calendarFrom.get(Calendar.DAY_OF_MONTH),
            calendarTo.get(Calendar.YEAR),
            calendarTo.get(Calendar.MONTH),
            calendarTo.get(Calendar.DAY_OF_MONTH)
        )

        dpd.show(supportFragmentManager, "Datepickerdialog")
        // show() returns at once, so both fields are formatted back to display strings here,
        // before onDateSet can ever run. This keeps startDate and endDate in dateFormat form for
        // buildRequestParams.
        startDate = dateFormat.format(java.lang.Long.parseLong(startDate))
        endDate = dateFormat.format(java.lang.Long.parseLong(endDate))


    }

    fun showPrintSheet() {

        val dialog = BottomSheetDialog(this)
        val view =
            layoutInflater.inflate(R.layout.print_bottom_sheet, null)
        // Despite its name, this option is the plain print option. It downloads the report without
        // direct print, with webPrint 0.
        val share = view.findViewById(R.id.txt_print) as TextView
        val webPrint = view.findViewById(R.id.txt_web_print) as TextView

        dialog.setContentView(view)

        share.setOnClickListener {
            dialog.dismiss()
            requestReport(false, false, 0)
        }

        // Web print sends webPrint 1. The response then only shows the server message and
        // downloads nothing.
        webPrint.setOnClickListener {
            dialog.dismiss()
            requestReport(false, false, 1)
        }

        dialog.show()
    }

    fun validateInputs(): Boolean {
        // Old errors are cleared first, and the method returns at the first failure, so at most
        // one field shows an error at a time.
        clearInputErrors()

        // The range is checked by the field text, not by startDate. The text is only set in
        // onDateSet, so the 30-day default alone does not pass.
        if (StringUtils.isEmpty(edt_date_range.text.toString())) {
            edt_date_range.requestFocus()
            input_date_range.isErrorEnabled = true
            input_date_range.error = getString(R.string.error_date_range_report)
            return false
        }
        // Design presence is judged by the adapter's rows, so a selection still loading in
        // DesignListTask counts as empty.
        if (designAdapter!!.data.size == 0) {
            edt_design.requestFocus()
            input_design.isErrorEnabled = true
            input_design.error = getString(R.string.error_add_design)
            AppUtils.showSnackbar(
                this,
                lnr_main,
                getString(R.string.error_select_design),
                "",
                1,
                null,
                false
            )
            return false
        }
        return true
    }

    private fun clearInputErrors() {
        input_design.error = null
        input_design.isErrorEnabled = false

        input_date_range.error = null
        input_date_range.isErrorEnabled = false

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is used only for the picker's request code, a successful result and a
        // non-null intent.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode && data != null) {
            // Progress is shown here. It is hidden either by loadDesignList when nothing needs
            // loading or by DesignListTask.onPostExecute.
            designModelList = ArrayList()
            input_design.error = null
            setProgressVisible(true)
            input_design.isErrorEnabled = false
            moreDesignCount = 0
            // The picker must return the extra_design list. It replaces the whole selection rather
            // than merging with what was shown.
            selectedDesigns = data.getSerializableExtra("extra_design") as ArrayList<String>
            designIds = joinDesignIds(selectedDesigns, false)
            loadDesignList(selectedDesigns)
        }
    }

    private fun loadDesignList(designs: ArrayList<String>?) {
        val list = ArrayList<String>()
        if (designs != null && designs.isNotEmpty()) {
            // Only the first 300 designs are loaded; the rest are shown as a count
            if (designs.size > 300) {
                lnr_more_design.visibility = View.VISIBLE
                for (i in 0 until 300) {
                    list.add(designs[i])
                }
                // The count is taken from selectedDesigns rather than the parameter. Both are the
                // same list for the call in onActivityResult; for example, 350 gives 50.
                moreDesignCount = selectedDesigns.size - 300
            } else {
                list.addAll(designs)
                lnr_more_design.visibility = View.GONE
            }
        }
        // With no ids, no task runs and only the progress dialog is hidden.
        if (!list.isEmpty()) {
            DesignListTask().execute(list)
        } else {
            setProgressVisible(false)
        }
    }


    /**
     * Loads DesignModel rows for up to 300 ids off the main thread. The String result carries
     * nothing; the data travels through the designModelList field and is read back in
     * onPostExecute on the UI thread.
     */
    inner class DesignListTask : AsyncTask<ArrayList<String>, String, String>() {

        override fun doInBackground(vararg params: ArrayList<String>): String? {
            // The ids are quoted for the database query, for example ["12","15"] becomes "'12',
            // '15'". If nothing is left after skipping empty ids, designModelList keeps the empty
            // list set in onActivityResult.
            val ids = joinDesignIds(params[0], true)
            if (!StringUtils.isEmpty(ids)) {
                designModelList = JobCardApplication.database.getDesigns("", -1, 0, ids, "", 0, 0.0, 0.0, false, false, false)
            }
            return ""
        }

        override fun onPreExecute() {
            super.onPreExecute()

        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)

            // setNewData points the adapter at the list the task produced; notifyDataSetChanged
            // then redraws the whole grid.
            designAdapter!!.setNewData(designModelList)
            designAdapter!!.notifyDataSetChanged()
            if (designAdapter!!.data.size == 0) {
                edt_design.visibility = View.VISIBLE
                lnr_add_karigar.visibility = View.GONE
            } else {
                edt_design.visibility = View.GONE
                lnr_add_karigar.visibility = View.VISIBLE

            }

            // The text is set even when the count is 0. Whether it is seen depends on
            // lnr_more_design, which loadDesignList toggles.
            txt_more_design.text = "$moreDesignCount more design added in the card."
            setProgressVisible(false)

        }

    }

    override fun onDateSet(
        view: DatePickerDialog?,
        yearStart: Int,
        monthStart: Int,
        dayStart: Int,
        yearEnd: Int,
        monthEnd: Int,
        dayEnd: Int
    ) {
        // The picker's month is zero-based, hence +1. Each date is built as day-month-year,
        // converted to dateFormat form and then to epoch millis, so both ends can be compared as
        // numbers.
        val start = AppUtils.formatDateToMillis(
            "dd MMM, yyyy",
            StringUtils.convertDate(
                "$dayStart-${monthStart + 1}-$yearStart",
                "dd-MM-yyyy",
                "dd MMM, yyyy"
            )
        )
        val end = AppUtils.formatDateToMillis(
            "dd MMM, yyyy",
            StringUtils.convertDate(
                "$dayEnd-${monthEnd + 1}-$yearEnd",
                "dd-MM-yyyy",
                "dd MMM, yyyy"
            )
        )
        // If the end falls before the start, the previous range is kept and nothing is changed. A
        // start equal to the end is accepted as a one-day range.
        if (java.lang.Long.parseLong(start) > java.lang.Long.parseLong(end)) {
            AppUtils.showSnackbar(
                this,
                lnr_main,
                getString(R.string.error_date_range),
                "",
                3,
                null,
                false
            )
            return
        }
        // Both fields are stored back in display form, the form that buildRequestParams and
        // showDateRangePicker expect.
        startDate = dateFormat.format(java.lang.Long.parseLong(start))
        endDate = dateFormat.format(java.lang.Long.parseLong(end))
        edt_date_range.setText("$startDate - $endDate")
        input_date_range.error = null
        input_date_range.isErrorEnabled = false

    }

    private fun requestReport(isDirectPrint: Boolean, isWebPrintInfo: Boolean, webPrint: Int) {
        // Storage permission is required even for web print, which downloads nothing.
        if (!checkStoragePermission()) {
            return
        }
        if (StringUtils.isInternetAvailable(this)) {
            setProgressVisible(true)
            // The role id is sent as a separate argument next to the request body. The body uses
            // excel 0 together with the caller's direct-print and web-print flags.
            ApiClient.enqueue(
                "print- design wise- pending report",
                JobCardApplication.getApiClient()
                    .getDesignWisePendingOrderReport(
                        AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        buildRequestParams(isDirectPrint, 0, webPrint),
                        PrefsStore.getIntOrZero("key_role_id")
                    ), object : ApiCallback {
                    override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                        setProgressVisible(false)

                        if (error != null)
                            AppUtils.showSnackbar(
                                this@DesignWisePendingOrderReportActivity,
                                lnr_main,
                                error.message,
                                "",
                                1,
                                null,
                                false
                            )
                        else {
                            if (response != null && response.getData() != null) {
                                Logger.logError("response", " = $response")
                                // Set to false on any report response body, before the JSON is
                                // parsed.
                                excelPending = false
                                try {
                                    val `object` = JSONObject(response.getData().toString())
                                    // For web print, only a server message is shown, as snackbar
                                    // type 2. If there is no message, the user sees nothing beyond
                                    // the progress dialog closing.
                                    if (webPrint == 1) {
                                        if (`object`.has("message")) {

                                            AppUtils.showSnackbar(
                                                this@DesignWisePendingOrderReportActivity,
                                                lnr_main,
                                                `object`.optString("message"),
                                                "",
                                                2,
                                                null,
                                                false
                                            )

                                        }
                                    } else {
                                        if (`object`.has("message")) {

                                            AppUtils.showSnackbar(
                                                this@DesignWisePendingOrderReportActivity,
                                                lnr_main,
                                                `object`.optString("message"),
                                                "",
                                                3,
                                                null,
                                                false
                                            )
                                        } else if (`object`.has("fileUrl") && !StringUtils.isEmpty(
                                                `object`.optString("fileUrl")
                                            )
                                        ) {

                                            // Plain print passes false and share passes true here.
                                            // onActionResult later gets the share flag that
                                            // decides between sharing the file and opening it.
                                            FileDownloader(
                                                this@DesignWisePendingOrderReportActivity,
                                                `object`.optString("fileUrl"),
                                                this@DesignWisePendingOrderReportActivity,
                                                isDirectPrint
                                            )

                                        } else {
                                            AppUtils.showSnackbar(
                                                this@DesignWisePendingOrderReportActivity,
                                                lnr_main,
                                                getString(R.string.something_went_wrong),
                                                "",
                                                1,
                                                null,
                                                false
                                            )
                                        }
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                            } else
                                AppUtils.showSnackbar(
                                    this@DesignWisePendingOrderReportActivity,
                                    lnr_main,
                                    getString(R.string.something_went_wrong),
                                    "",
                                    1,
                                    null,
                                    false
                                )


                        }
                    }
                })
        } else
            AppUtils.showSnackbar(
                this,
                lnr_main,
                getString(R.string.error_internet),
                "",
                1,
                null,
                false
            )

    }

    /**
     * Reads the current screen state rather than taking values as arguments. Dates become
     * epoch-millisecond strings, and the flags become integers the server reads.
     */
    private fun buildRequestParams(
        isDirectPrint: Boolean,
        isExcel: Int,
        isWebPrint: Int
    ): JsonObject {
        val requestParams = JsonObject()
        // When no range has been picked, both dates are sent as empty strings; the excel path can
        // reach this case.
        if (StringUtils.isEmpty(edt_date_range.text.toString().trim())) {
            requestParams.addProperty("end_date", "")
            requestParams.addProperty("start_date", "")
        } else {
            // End date is sent one day later so the whole selected day is covered
            val end = AppUtils.formatDateToMillis("dd MMM, yyyy", endDate)
            // 24 * 3600 * 1000 is 86,400,000 ms, which fits in an Int. For example, an end
            // day-start of 1,000,000 ms is sent as "87400000", the start of the next day.
            requestParams.addProperty("end_date", (java.lang.Long.parseLong(end) + 24 * 3600 * 1000).toString())
            // The start stays at its day-start millis with no shift, so the range runs from the
            // start of the first day to the start of the day after the last.
            requestParams.addProperty(
                "start_date",
                AppUtils.formatDateToMillis("dd MMM, yyyy", startDate)
            )
        }

        requestParams.addProperty("for_direct_print", if (isDirectPrint) 1 else 0)
        requestParams.addProperty("is_asc", sortOrder)
        // Shifts the zero-based spinner position up by one, so position 0 is sent as status 1.
        requestParams.addProperty("status", pendingStatus + 1)
        requestParams.addProperty("design_ids", designIds)
        requestParams.addProperty("is_export_excel", isExcel)
        requestParams.addProperty("group_by_info", groupBy)
        requestParams.addProperty("is_web_print", isWebPrint)

        Logger.logErrorTrace("request  json" + requestParams)
        return requestParams
    }

    /**
     * When share is true the file goes to a share sheet; otherwise a success snackbar shows and
     * the file opens locally.
     */
    override fun onActionResult(path: String, share: Boolean) {
        if (share) {
            AppUtils.sharePdf(this, path, "Design Wise Pending Order Report");
        } else {
            AppUtils.showSnackbar(
                this,
                lnr_main,
                getString(R.string.download_successfully),
                "",
                2,
                null,
                false
            )
            AppUtils.openPdf(this, path)
        }

    }

    /**
     * Joins non-empty ids with ", ", optionally wrapping each in single quotes. For example,
     * ["12","","15"] with quotes gives "'12', '15'". The last ", " is trimmed, and a null or empty
     * list gives "".
     */
    fun joinDesignIds(designIdList: ArrayList<String>?, appendQuotes: Boolean): String {
        val builder = StringBuilder()
        var data = ""
        if (designIdList != null && designIdList.size > 0) {
            val size = designIdList.size
            for (i in 0 until size) {
                if (!StringUtils.isEmpty(designIdList[i])) {
                    var value = designIdList[i]
                    if (appendQuotes)
                        value = "'$value'"
                    builder.append(value).append(", ")
                }
            }
            data = builder.toString()
            if (data.endsWith(", ")) {
                data = data.substring(0, data.length - 2)
            }
        }

        return data
    }
}
