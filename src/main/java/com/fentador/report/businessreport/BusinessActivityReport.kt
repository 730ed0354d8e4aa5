/*
 * Shows a business activity report for a date range: totals for received, ready, packed and
 * settled orders, and a list of in-process orders. The start and end of the range are kept as
 * epoch-millisecond strings. The initial load, the range picker, previous/next day, a typed date,
 * pull-to-refresh and retry all lead to loadBusinessReport. That call requests the range from the
 * start up to 86400000 ms past the stored end. Its callback fills the totals, rebuilds the list
 * adapter and switches between the list and the error or blank view.
 */
package com.fentador.report.businessreport

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.borax12.materialdaterangepicker.date.DatePickerDialog
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.BusinessModel
import com.fentador.model.InprocessOrderModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.google.gson.Gson
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.activity_business_report.*
import kotlinx.android.synthetic.main.activity_business_report.view.*
import org.json.JSONException
import org.json.JSONObject

class BusinessActivityReport : BaseToolbarActivity(),
    SwipeRefreshLayout.OnRefreshListener,
    StringCallback,
    DatePickerDialog.OnDateSetListener {
    /**
     * Backs the list adapter. It is cleared and refilled on each successful parse, and its size
     * decides whether the list or the error layout is visible.
     */
    private lateinit var orderList: ArrayList<InprocessOrderModel>
    var adapter: BusinessReceivedAdapter? = null
    /**
     * Both hold epoch milliseconds as strings. They stay empty until initViews runs, and several
     * handlers call toLong on them, so initViews must set them first.
     */
    private var startDate = ""
    private var endDate = ""
    private var progressDialog: Dialog? = null
    /**
     * Used for display and in onExpectedDateClick to cut a timestamp down to its day.
     */
    private val dateFormat = SimpleDateFormat("dd-MMM-yyyy")
    private var response: BaseResponse? = null
    /**
     * Day cursor moved by previous/next. It starts at the current time and is moved to the typed
     * date in onValueSelected.
     */
    private val calendar: Calendar = Calendar.getInstance()

    override fun onRefresh() {
        // Adds 24 hours to the stored end so the whole last day is queried. An end at a day's
        // midnight becomes the next midnight, provided that day is 24 hours long.
        loadBusinessReport(true, startDate, (endDate.toLong() + 86400000L).toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_report)
        bindViews()
        showDateView()
        collapseRightMenu()
        hideRightMenu()
        setBackArrowIcon()
        bindErrorViews()
        setShareVisible(true)
        setShareIcon(R.drawable.ic_remindme_active)

        initViews()
    }

    private fun updateReportRange() {
        // Range covers the selected day only: up to the start of the next day
        val calendar = Calendar.getInstance()
        // startDate must be a numeric string here. A start of 14:30 on one day yields 00:00 of the
        // following day.
        calendar.timeInMillis = startDate.toLong()
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)

        endDate = calendar.timeInMillis.toString()
        if (!StringUtils.isEmpty(startDate) && !StringUtils.isEmpty(endDate)) {
            // The stored end stays the chosen day's start (as initViews and onDateSet store it); the
            // next day's start held in endDate here is only the query bound.
            applyDateRange(startDate, startDate, endDate)
        }
    }

    private fun initViews() {
        orderList = ArrayList()
        // Uses the start saved by onDateSet if there is one, otherwise
        // AppUtils.getDayStartMillis(-30). The end always comes from getDayStartMillis(0), so a
        // saved end is never restored.
        startDate = if (!StringUtils.isEmpty(PrefsStore.getStringOrEmpty("key_business_date"))) {
            PrefsStore.getStringOrEmpty("key_business_date")
        } else {
            AppUtils.getDayStartMillis(-30).toString()
        }
        endDate = AppUtils.getDayStartMillis(0).toString()

        setToolbarTitle(
            dateFormat.format(startDate.toLong()) + " to " + dateFormat.format(
                endDate.toLong()
            )
        )
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red)
        rv_karigar_report.layoutManager = LinearLayoutManager(this)
        // Passes withNewData true, so the network check and the progress dialog apply.
        loadBusinessReport(
            true, startDate,
            (endDate.toLong() + 86400000L).toString()
        )
        btn_add.text = getString(R.string.show_more_details)
        // The detail screen receives the currently stored start and end as millisecond strings.
        btn_add.setOnClickListener {
            val intent = Intent(this, BusinessDetailActivityReport::class.java)
            intent.putExtra("extra_date", startDate)
            intent.putExtra("extra_bill_date", endDate)
            startActivity(intent)

        }

        retryButton.setOnClickListener { onRetryClick() }
    }

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    override fun onNextClick() {
        super.onNextClick()
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        // Stepping past the present is undone. For example, at 10:00 today, stepping gives
        // tomorrow 00:00, which is in the future, so the cursor goes back to today 00:00 and
        // nothing reloads.
        if (calendar.timeInMillis > System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, -1)
            return
        }

        setDateText(dateFormat.format(calendar.time))
        // The cursor now sits at a midnight, so startDate is that day's start, and
        // updateReportRange narrows the range to this single day.
        startDate = calendar.timeInMillis.toString()

        updateReportRange()
    }

    override fun onPreviousClick() {
        super.onPreviousClick()
        // Unlike next, stepping back has no lower limit.
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        setDateText(dateFormat.format(calendar.time))
        startDate = calendar.timeInMillis.toString()

        updateReportRange()
    }

    override fun onShareClick() {
        super.onShareClick()
        // The share icon, set to a reminder drawable in onCreate, opens the same range picker as
        // the date view.
        onExpectedDateClick()
    }

    private fun loadBusinessReport(withNewData: Boolean, startDate: String, endDate: String) {
        // Calls from applyDateRange pass false. They skip this network check and the progress
        // dialog and send the request directly.
        if (!StringUtils.isNetworkAvailable(
                this
            ) && withNewData
        ) {
            showNoConnectivity()
            return
        }
        if (adapter != null && withNewData) {
            adapter?.setEnableLoadMore(false)
        }
        // The dialog is shown only when the inline progress view is hidden, so both never appear
        // together.
        val showProgressDialog = progress.visibility == View.GONE && withNewData
        showProgressDialog(showProgressDialog)
        // endDate here is the exclusive-looking upper bound computed by the caller, not the stored
        // end field.
        val call = JobCardApplication.getApiClient().getBusinessActivityReportList(
            AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"), startDate.toLong(), endDate.toLong()
        )
        // The tag must match the one cancelled in onDestroy so a pending call stops when the
        // screen closes.
        ApiClient.enqueue(
            "dashboard_data",
            call,
            object : ApiCallback {
                override fun onResponse(errorData: ErrorResponse?, successData: BaseResponse?) {
                    showProgressDialog(false)
                    progress.visibility = View.GONE
                    swipeLayout.isRefreshing = false
                    // Setting the button text to try_again is what lets onRetryClick reload. Rows
                    // from an earlier load stay visible, with the error layout hidden.
                    if (errorData != null) {
                        retryButton.visibility = View.VISIBLE
                        retryButton.text = getString(R.string.try_again)
                        errorTitleText.text = errorData.message
                        errorMessageText.text = ""
                        errorLayout.visibility = if (orderList.size > 0) View.GONE else View.VISIBLE
                        return
                    }

                    response = successData
                    val businessmodel: BusinessModel

                    if (successData != null && successData.data != null) {
                        Logger.logInfo("" + successData)
                        try {
                            // data is turned back into text and parsed twice: once as a JSONObject
                            // for the totals and once by Gson for the list. A JSONException leaves
                            // the previous list untouched and still falls through to the state
                            // handling below.
                            val jsonObject = JSONObject(successData.data.toString())
                            businessmodel = Gson().fromJson(
                                jsonObject.toString(),
                                BusinessModel::class.java
                            )

                            txt_ordertitle.text = getString(R.string.total_received_sales)
                            // optDouble gives NaN when a key is missing, and that NaN is passed on
                            // to formatDecimalTwo.
                            txt_ordertotal.text =
                                AppUtils.formatDecimalTwo(jsonObject.optDouble("total_order"))
                                    .toString()
                            txt_title_ready.text = getString(R.string.total_ready_order)
                            txt_total_ready.text =
                                AppUtils.formatDecimalTwo(jsonObject.optDouble("total_ready_order"))
                                    .toString()
                            txt_title_order.text = getString(R.string.total_packed_order)
                            txt_total_order.text =
                                AppUtils.formatDecimalTwo(jsonObject.optDouble("total_packed_order"))
                                    .toString()
                            vw_settle.txt_title_order.text = getString(R.string.settle_order)
                            vw_settle.txt_total_order.text =
                                AppUtils.formatDecimalTwo(jsonObject.optDouble("total_settle_order"))
                                    .toString()
                            // A fresh adapter is attached on every load rather than notifying the
                            // existing one.
                            orderList.clear()
                            orderList.addAll(businessmodel.inprocessOrderData!!)
                            adapter = BusinessReceivedAdapter(this@BusinessActivityReport, orderList)
                            rv_karigar_report.adapter = adapter
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                    // The blank state is always set with an empty button title. This hides retry
                    // and clears its text, so onRetryClick does nothing after a successful
                    // response. Whether the blank state is actually visible depends on the list
                    // size below.
                    showErrorState(
                        getString(R.string.no_business_activity_report_found),
                        "",
                        R.drawable.ic_business_activity_report_blank_state,
                        ""
                    )
                    rv_karigar_report.visibility = if (orderList.size > 0) View.VISIBLE else View.GONE
                    errorLayout.visibility = if (orderList.size > 0) View.GONE else View.VISIBLE
                }
            }
        )
    }

    /**
     * Stores start and end, which the toolbar, picker and detail screen read, but queries with
     * dueDate as the upper bound. It passes false, so there is no network check and no dialog.
     */
    private fun applyDateRange(startDate: String, endDate: String, dueDate: String) {
        this@BusinessActivityReport.startDate = startDate
        this@BusinessActivityReport.endDate = endDate
        Logger.logInfo("EndDate" + dateFormat.format(this@BusinessActivityReport.endDate.toLong()))
        loadBusinessReport(false, this@BusinessActivityReport.startDate, dueDate)
    }

    override fun onDateSet(
        view: DatePickerDialog,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int,
        yearEnd: Int,
        monthOfYearEnd: Int,
        dayOfMonthEnd: Int
    ) {
        // The picker's months are zero-based, so monthOfYear 2 is sent as 3, meaning March. The
        // string is reformatted to dd-MMM-yyyy and then turned into milliseconds.
        val startDate =
            StringUtils.convertDate(
                "$dayOfMonth-${monthOfYear +
                        1}-$year", "dd-MM-yyyy", "dd-MMM-yyyy"
            )
        val fromDate = AppUtils.formatDateToMillis(
            "dd-MMM-yyyy",
            startDate
        )

        val endDate =
            StringUtils.convertDate(
                "$dayOfMonthEnd-${monthOfYearEnd +
                        1}-$yearEnd", "dd-MM-yyyy", "dd-MMM-yyyy"
            )
        val toDate = AppUtils.formatDateToMillis(
            "dd-MMM-yyyy",
            endDate
        )

        // Only a start after the end is rejected. A single-day range with equal dates is accepted.
        if (fromDate.toLong() > toDate.toLong()) {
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
        val selectedToDate = toDate.toLong() + 86400000L
        // Only the start is persisted. The end is recomputed as today in initViews on the next
        // launch.
        PrefsStore.setString("key_business_date", fromDate)
        applyDateRange(fromDate, toDate, selectedToDate.toString())

        Logger.logInfo("EndDate" + dateFormat.format(toDate.toLong()))
        setToolbarTitle(
            dateFormat.format(fromDate.toLong()) + " to " + dateFormat.format(
                toDate.toLong()
            )
        )
    }

    override fun onDateClick() {
        super.onDateClick()
        onExpectedDateClick()
    }

    /**
     * Stops any in-flight report request so its callback does not touch this activity's views
     * after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        ApiClient.cancel("dashboard_data")
    }

    /**
     * An empty btnTitle hides the retry button. Its text is still set, which onRetryClick later
     * compares.
     */
    override fun showErrorState(
        error: String,
        errorMesg: String,
        errorDrawable: Int,
        btnTitle: String
    ) {
        errorTitleText.text = error
        errorTitleText.setCompoundDrawablesWithIntrinsicBounds(
            0, errorDrawable, 0, 0
        )
        errorMessageText.text = errorMesg
        if (StringUtils.isEmpty(btnTitle)) {
            retryButton.visibility = View.GONE
        } else {
            retryButton.visibility = View.VISIBLE
        }
        retryButton.text = btnTitle
    }

    fun onExpectedDateClick() {
        val calendar = Calendar.getInstance()
        if (!StringUtils.isEmpty(startDate)) {
            var start: Date = Date()
            try {
                // Formatting then parsing drops the time of day. If parsing fails, the picker
                // opens at the current date instead.
                start = dateFormat.parse(dateFormat.format(startDate.toLong()))
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            calendar.time = start
        }
        val calendarEnd = Calendar.getInstance()
        if (!StringUtils.isEmpty(endDate)) {
            var end: Date = Date()
            try {
                end = dateFormat.parse(dateFormat.format(endDate.toLong()))
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            calendarEnd.time = end
        }

        // Preselects the stored start and end. After previous/next or a typed date they are the
        // same day, because updateReportRange stores the start as the end.
        val datePickerDialog: DatePickerDialog =
            DatePickerDialog.newInstance(
                this, calendar.get(Calendar.YEAR), calendar.get(
                    Calendar.MONTH
                ), calendar.get(Calendar.DAY_OF_MONTH),
                calendarEnd.get(Calendar.YEAR), calendarEnd.get(
                    Calendar.MONTH
                ), calendarEnd.get(Calendar.DAY_OF_MONTH)
            )
        datePickerDialog.show(supportFragmentManager, "Datepickerdialog")
    }

    /**
     * Dismissing acts on the last dialog stored. A second show before a dismiss replaces that
     * reference.
     */
    private fun showProgressDialog(showProgress: Boolean) {
        if (showProgress) {
            progressDialog = StringUtils.showProgressDialog(this, false)
        } else {
            StringUtils.dismissDialog(progressDialog)
        }
    }

    fun onRetryClick() {
        // Reloads only when the error callback has set the try_again text. A blank-state empty
        // title makes this a no-op.
        if (retryButton.text.toString().equals(getString(R.string.try_again), ignoreCase = true)) {
            loadBusinessReport(true, startDate, (endDate.toLong() + 86400000L).toString())
        }
    }

    override fun onValueSelected(date: String) {
        // The typed date becomes milliseconds. A date later than now is rejected with a snackbar
        // and nothing changes.
        val currentDate = AppUtils.formatDateToMillis("dd-MMM-yyyy", date)

        if (currentDate.toLong() > System.currentTimeMillis()) {
            AppUtils.showSnackbar(
                this, lnr_main,
                getString(R.string.error_date_report), "",
                3, null, false
            )
            return
        }

        setDateText(date)
        startDate=currentDate

        // Syncs the day cursor so the next previous/next step starts from the typed date.
        calendar.timeInMillis = startDate.toLong()
        updateReportRange()
    }

    override fun onValueChanged(changedText: String) {
        // Do nothing
    }
}
