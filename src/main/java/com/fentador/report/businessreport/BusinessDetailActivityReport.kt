/*
 * Shows a paged, searchable list of per-design business rows for a date range, fetched from the
 * API and kept only where a row has ready or total orders. Date changes (picker, next or previous
 * day, range dialog), pull-to-refresh, retry and debounced search all go through loadData as fresh
 * loads that replace the list, while onLoadMoreRequested passes the next page to the same method
 * to append. startDate and endDate are millisecond strings, and endDate is exclusive, one day past
 * the last day shown. A generation counter and the isLoading flag keep stale page responses and
 * overlapping page requests out of the list, and the last successful response holds the paging
 * cursor.
 */
package com.fentador.report.businessreport

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.borax12.materialdaterangepicker.date.DatePickerDialog
import com.digi.StringUtils
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.OnDismissListener
import com.fentador.BaseToolbarActivity
import com.fentador.StringCallback
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.designCatalog.ImageSliderActivity
import com.fentador.designwiseproductionreport.JobtypeWiseDetailReportActivity
import com.fentador.model.BusinessModel
import com.fentador.model.ImageModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.fentador.logging.Logger

import com.google.gson.Gson

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import org.json.JSONArray
import org.json.JSONException

class BusinessDetailActivityReport : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener,
        OnDismissListener, com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener, StringCallback, DatePickerDialog.OnDateSetListener {
    /**
     * Rows currently shown. It becomes the adapter's backing list on the first response, is
     * cleared and refilled on fresh loads, and is pointed at the adapter's data after appends; its
     * size decides between the list and the blank state.
     */
    private var businessList: ArrayList<BusinessModel>? = null
    /**
     * Null until the first successful response; that null check is how onResponse tells the first
     * load, which creates the adapter, from later ones, which replace or append.
     */
    private var adapter: BusinessDetailAdapter? = null
    /**
     * Public entry for a new range. Both arguments are millisecond strings, endDat is already
     * exclusive, and the load is a fresh one that replaces the list with page one.
     */
    fun setDateRangeAndLoad(strSelectedDate: String, endDat: String) {
        startDate = strSelectedDate
        endDate = endDat
        Logger.log("EndDate" + dateFormat.format(endDate.toLong()))
        loadData(searchText, null, null, true, startDate, endDate)
    }

    /**
     * Last successful response; its page info supplies the next page number and datetime cursor
     * for onLoadMoreRequested and tells whether more pages exist.
     */
    private var baseResponse: BaseResponse? = null
    private var progressDialog: Dialog? = null
    /**
     * True from request start until a response is handled; onLoadMoreRequested will not start a
     * page while it is set, so two page requests never overlap.
     */
    private var isLoading: Boolean = false
    /**
     * Bumped by each fresh load and each scheduled search. A page request remembers the value it
     * started with, and its response is dropped if the value has moved: a page starts at 3, the
     * user types a query (now 4), and that page's rows for the old query are discarded.
     */
    private var loadGeneration: Int = 0
    /**
     * Query sent with every load, including refresh and paging; kept empty for queries of one
     * character or less.
     */
    private var searchText: String = ""
    /**
     * Debounce timer for search; it is replaced rather than reused because a cancelled
     * java.util.Timer cannot schedule again.
     */
    private var timer: Timer? = Timer()
    /**
     * Search waits 1500 ms after the last change before calling the API.
     */
    private val delayMs: Long = 1500
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_karigar_report)
        bindViews()
        showDateView()
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector)
        setBackArrowIcon()
        bindErrorViews()
        setShareVisible(true)
        setShareIcon(R.drawable.ic_remindme_active)
        setupViews()
        bindSearchViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels requests enqueued under the tag that every load in this screen uses.
        ApiClient.cancel("dashboard_data")
    }

    override fun onStop() {
        // Drops a pending debounced search; the loading view it already showed stays visible for
        // onRestart to notice.
        timer?.let { it.cancel() }
        super.onStop()
    }

    override fun onRestart() {
        super.onRestart()
        // A search cancelled in onStop left the loading state on with no request sent; load it now.
        if (findViewById<View>(R.id.progress).visibility == View.VISIBLE && !isLoading) {
            loadData(searchText, null, null, true, startDate, endDate)
        }
    }

    private fun setupViews() {
        findViewById<View>(R.id.lnr_main).setBackgroundColor(Color.WHITE)
        businessList = ArrayList()
        // With a date in the extras, both extras are millisecond strings and the label shows the
        // start day. Otherwise the range comes from AppUtils.getDayStartMillis with offsets -30
        // and 0, and the label shows the calendar field, set when the activity was created.
        if (!StringUtils.isEmpty(intent.getStringExtra("extra_date"))) {
            startDate = intent.getStringExtra("extra_date")!!
            endDate = intent.getStringExtra("extra_bill_date")!!
            val dateFormat = SimpleDateFormat("dd-MMM-yyyy")
            var date = intent.getStringExtra("extra_date")!!.toLong()
            setDateText(dateFormat.format(Date(date)))
        } else {
            startDate = AppUtils.getDayStartMillis(-30).toString()
            endDate = AppUtils.getDayStartMillis(0).toString()
            setDateText(dateFormat.format(calendar.time))
        }
        // Title shows the inclusive range, formatted before endDate is pushed one day forward
        // below.
        setTitleText(dateFormat.format((startDate.toLong())) + " to " + dateFormat.format((endDate.toLong())))

        val swipeRefreshLayout = findViewById<View>(R.id.swipeLayout) as SwipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener(this)
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.red, R.color.black,
                R.color.red)
        val rvKarigarReport = findViewById<View>(R.id.rv_karigar_report) as RecyclerView
        rvKarigarReport.layoutManager = LinearLayoutManager(this)
        // Adds one day (86,400,000 ms) so the request covers the whole last day: with the end at
        // day start T, the request runs to T + 86,400,000. Every later range keeps this exclusive
        // end.
        endDate = (endDate.toLong() + (1 * 24 * 60 * 60 * 1000)).toString()
        loadData(searchText, null, null, true, startDate, endDate)
        retryButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onRetryClick()
            }
        })
        // Child clicks open drill-downs for the tapped row and pass along the current range,
        // exclusive end included.
        rvKarigarReport.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                when (view!!.id) {
                    R.id.txt_design -> {
                        val designDetailIntent = Intent(this@BusinessDetailActivityReport, JobtypeWiseDetailReportActivity::class.java)
                        val item = (adapter as BusinessDetailAdapter).getItem(position) as BusinessModel
                        designDetailIntent.putExtra("extra_id", item.designId)
                        designDetailIntent.putExtra("extra_date", startDate)
                        designDetailIntent.putExtra("extra_bill_date", endDate)
                        designDetailIntent.putExtra("extra_design", item.designNumber)
                        startActivity(designDetailIntent)
                    }
                    R.id.txt_customer -> {
                        val businessDetailIntent = Intent(this@BusinessDetailActivityReport, CustomerOrderActivityReport::class.java)
                        val item = (adapter as BusinessDetailAdapter).getItem(position) as BusinessModel
                        // This screen takes the design id as an Int, while the design-wise screen
                        // gets it unconverted.
                        businessDetailIntent.putExtra("extra_design_id", item.designId.toInt())
                        businessDetailIntent.putExtra("extra_date", startDate)
                        businessDetailIntent.putExtra("extra_bill_date", endDate)
                        businessDetailIntent.putExtra("extra_design", item.designNumber)
                        startActivity(businessDetailIntent)
                    }
                    // Shows the one-item image list built from imageName in onResponse.
                    R.id.img_design -> {
                        var imageDetailIntent = Intent(this@BusinessDetailActivityReport, ImageSliderActivity::class.java)
                        val item = (adapter as BusinessDetailAdapter).getItem(position)
                        imageDetailIntent.putExtra("extra_data", (item as BusinessModel).imageList)
                        imageDetailIntent.putExtra("extra_job_no", true)
                        startActivity(imageDetailIntent)
                    }
                }
            }

            override fun onSimpleItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, position: Int) {
            }
        })
    }

    private fun loadData(searchText: String, pageNumber: Long?, dateTime: Long?, showProgress: Boolean, strSelectedDate: String, endDat: String) {
        // An offline fresh load stops here and shows the no-connectivity state; an offline page
        // load still goes ahead.
        if (!StringUtils.isNetworkAvailable(this) && showProgress) {
            showNoConnectivity()
            return
        }
        // Paging is switched off during a fresh load so the list cannot request the next page of
        // the old data meanwhile.
        if (adapter != null && showProgress) {
            adapter!!.setEnableLoadMore(false)
        }
        isLoading = true
        if (showProgress) loadGeneration++
        val generation = loadGeneration
        // The dialog is skipped when the inline progress view is already showing, as it is after
        // scheduleSearch, so a search shows one spinner.
        val showProgressBar = showProgress && findViewById<View>(R.id.progress).visibility == View.GONE
        showProgress(showProgressBar
        )
        val call = JobCardApplication.getApiService().getBusinessActivtiyDesigwiseDetail(AppUtils.getUdid(), PrefsStore.getString("key_auth_token"), searchText, pageNumber, dateTime, strSelectedDate.toLong(), endDat.toLong())
        ApiClient.enqueue("dashboard_data", call, object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                // Only page loads are dropped when stale; a fresh load's response is always
                // applied, and because each fresh load bumps the counter, any older page still in
                // flight is discarded.
                if (!showProgress && generation != loadGeneration) return
                findViewById<View>(R.id.progress).visibility = View.GONE
                findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)
                // If error response available
                if (errorResponse != null) {
                    showProgress(false)
                    isLoading = false
                    if (adapter != null) {
                        adapter!!.setEnableLoadMore(false)
                    }
                    // If list is empty, show error state, or else if records already loaded / existing, do nothing
                    if (businessList!!.size > 0) {
                        findViewById<RecyclerView>(R.id.rv_karigar_report).visibility = View.VISIBLE
                        return
                    }

                    // This label is what makes onRetryClick actually reload.
                    retryButton.visibility = View.VISIBLE
                    retryButton.text = getString(R.string.try_again)
                    errorTitleText.text = errorResponse.message
                    errorMessageText.text = ""
                    errorLayout.visibility = if (businessList!!.size > 0) View.GONE else View.VISIBLE
                } else {
                    // On success initially hide error state
                    errorLayout.visibility = View.GONE
                    retryButton.visibility = View.GONE

                    // Stored before parsing, so paging reads the cursor of this response even if
                    // parsing fails.
                    this@BusinessDetailActivityReport.baseResponse = baseResponse
                    val karigarReports = ArrayList<BusinessModel>()
                    if (baseResponse != null && baseResponse.data != null) {
                        Logger.log("" + baseResponse)
                        try {
                            val jsonArray = JSONArray(baseResponse.data.toString())
                            val length = jsonArray.length()
                            for (i in 0 until length) {
                                //Appending data to the list
                                val businessBean = Gson().fromJson(jsonArray.getJSONObject(i).toString(), BusinessModel::class.java)
                                // Rows with zero ready and zero total orders are dropped, so a
                                // page can add fewer rows than it returned, or none.
                                if (businessBean.totalReadyOrder > 0 || businessBean.totalOrder > 0) {
                                    // The slider screen takes a list, so a single image name is
                                    // wrapped as a one-item list.
                                    if (!StringUtils.isEmpty(businessBean.imageName)) {
                                        val images = ArrayList<ImageModel>()
                                        val imageBean = ImageModel()
                                        imageBean.setImageName(businessBean.imageName)
                                        images.add(imageBean)
                                        businessBean.imageList = images
                                    }
                                    karigarReports.add(businessBean)
                                }
                            }

                            // First successful load: the adapter is built on businessList itself,
                            // so both refer to one list until a later fresh load.
                            if (adapter == null) {
                                businessList!!.addAll(karigarReports)
                                setAdapter(BusinessDetailAdapter(this@BusinessDetailActivityReport, businessList!!))
                                findViewById<RecyclerView>(R.id.rv_karigar_report).adapter = adapter
                                adapter!!.setOnLoadMoreListener(this@BusinessDetailActivityReport, findViewById<RecyclerView>(R.id.rv_karigar_report))
                                adapter!!.setEnableLoadMore(true)

                                //If there is no more data to be loaded and loader is set to gone at last
                                if (this@BusinessDetailActivityReport.baseResponse == null || this@BusinessDetailActivityReport.baseResponse!!.hasPage()) {
                                    adapter!!.loadMoreComplete()
                                } else {
                                    hideLoadingState()
                                }
                            } else {
                                // showProgress is true for a fresh load (refresh, search, date
                                // change), which replaces the rows. It is false only for a
                                // next-page load from onLoadMoreRequested(), which appends.
                                if (showProgress) {
                                    // The adapter's rows and businessList are both emptied; after
                                    // setNewData the adapter holds karigarReports, while
                                    // businessList is a separate list with the same rows.
                                    adapter!!.data.clear()
                                    businessList!!.clear()
                                    businessList!!.addAll(karigarReports)
                                    adapter!!.setNewData(karigarReports)
                                } else {
                                    // Appended rows go into the adapter, and businessList then
                                    // points at the adapter's data, so the size checks below count
                                    // every loaded page.
                                    adapter!!.addData(karigarReports as Collection<BusinessModel>)
                                    businessList = adapter!!.data as ArrayList<BusinessModel>
                                }
                                //If there is no more data to be loaded
                                if (this@BusinessDetailActivityReport.baseResponse != null && this@BusinessDetailActivityReport.baseResponse!!.hasPage()) {
                                    // A next page of 0 marks the last page, so load-more is ended
                                    // and disabled; any other value keeps the footer ready.
                                    if (this@BusinessDetailActivityReport.baseResponse!!.getPage()!!.getNextPage() != 0L) {
                                        adapter!!.loadMoreComplete()
                                    } else {
                                        hideLoadingState()
                                    }
                                } else {
                                    // Responses without page info just finish the load-more
                                    // spinner here.
                                    adapter!!.loadMoreComplete()
                                }
                            }
                            // Cleared before the check below, because onLoadMoreRequested will not
                            // start a page while isLoading is true.
                            isLoading = false
                            // Fetches the next page at once while the list holds 10 rows or fewer,
                            // since filtering can leave a page too short to scroll and trigger
                            // paging. For example, page 1 returns 15 rows and 12 have no orders,
                            // so 3 remain and page 2 is requested right away; this repeats until
                            // more than 10 rows or the last page.
                            if (this@BusinessDetailActivityReport.baseResponse != null && this@BusinessDetailActivityReport.baseResponse!!.hasPage() && this@BusinessDetailActivityReport.baseResponse!!.getPage()!!.getNextPage() > 0 && adapter!!.data.size <= 10) {
                                onLoadMoreRequested()
                            }
                        } catch (ex: JSONException) {
                            ex.printStackTrace()
                            // A parse failure keeps the rows already shown; only the dialog is
                            // dismissed.
                            showProgress(false)
                        }

                    } else {
                        showProgress(false)
                        isLoading = false
                    }

                    // The blank state content is set on every success but only becomes visible
                    // below when businessList is empty. Queries longer than two trimmed characters
                    // get the search hint; others get the no-report message with a retry label.
                    if (searchText.trim { it <= ' ' }.length > 2) {
                        showErrorState("", getString(R.string.search_by_jobcard_design_msg), R.drawable.ic_business_activity_report_blank_state, "")
                    } else {
                        retryButton.visibility = View.VISIBLE
                        showErrorState(getString(R.string.no_designwise_report_found), "", R.drawable.ic_business_activity_report_blank_state, getString(R.string.retry))
                    }
                    findViewById<RecyclerView>(R.id.rv_karigar_report).visibility = if (businessList!!.size > 0) View.VISIBLE else View.GONE
                    errorLayout.visibility = if (businessList!!.size > 0) View.GONE else View.VISIBLE
                    if (businessList!!.size == 0) {
                        showProgress(false)
                    }
                }

            }
        })
    }

    /**
     * Ends paging: dismisses the dialog, shows the adapter's end-of-list footer and stops further
     * load-more callbacks.
     */
    private fun hideLoadingState() {
        showProgress(false)
        if (adapter != null) {
            adapter!!.loadMoreEnd()
            adapter!!.setEnableLoadMore(false)
        }
    }

    override fun onLoadMoreRequested() {
        // Needs an idle state and a previous response whose page says more exist. The next page
        // number and datetime cursor come from that response, the current range and query are
        // reused, and false marks it as an append; anything else ends paging.
        if (!isLoading && baseResponse != null && baseResponse!!.hasPage() && baseResponse!!.getPage()!!.hasNextPage()) {
            loadData(searchText, baseResponse!!.getPage()!!.getNextPage(), baseResponse!!.getPage()!!.getDatetime(), false, startDate, endDate)
        } else {
            hideLoadingState()
        }
    }

    fun getAdapter(): BusinessDetailAdapter? {
        return adapter
    }

    fun setAdapter(productionAdapter: BusinessDetailAdapter?) {
        this.adapter = productionAdapter
    }

    /**
     * Pull-to-refresh reloads page one of the current range and query, replacing the list.
     */
    override fun onRefresh() {
        loadData(searchText, null, null, true, startDate, endDate)
    }

    private fun showProgress(show: Boolean) {
        if (show)
            progressDialog = StringUtils.showProgressDialog(this@BusinessDetailActivityReport, false)
        else
            StringUtils.dismissDialog(progressDialog)
    }

    /**
     * Range bounds as epoch-millisecond strings. endDate is exclusive, one day after the last day
     * shown, and both are read with toLong, so they hold digits from setupViews on.
     */
    private var startDate: String = ""
    private var endDate: String = ""

    override fun onDismiss() {
        searchLayout.visibility = View.VISIBLE
    }

    /**
     * Swaps the toolbar for the search field and focuses it with the keyboard shown.
     */
    override fun onRightMenuClick(view: View) {
        StringUtils.hideKeyboard(this)
        toolLayout.visibility = View.GONE
        searchLayout.visibility = View.VISIBLE
        searchEdit.requestFocus()
        AppUtils.showKeyboard(searchEdit, this@BusinessDetailActivityReport)
    }

    /**
     * Shared formatter for the title, the date label and the picker presets; SimpleDateFormat
     * formats in the device's default time zone.
     */
    private var dateFormat = SimpleDateFormat("dd-MMM-yyyy")
    /**
     * A single picked day becomes a one-day range: startDate is that day in millis, and
     * reloadDateRange sets endDate to the next midnight. Days after now are refused with a
     * snackbar.
     */
    override fun onValueSelected(date: String?) {
        val timeStamp = AppUtils.parseDateToMillis("dd-MMM-yyyy", date)
        if (timeStamp.toLong() > System.currentTimeMillis()) {
            AppUtils.showSnackbar(this@BusinessDetailActivityReport, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_date_report),
                    "", 3, null, false)
            return
        }
        setDateText(date)
        startDate = timeStamp
        calendar.setTimeInMillis(startDate.toLong())
        reloadDateRange()
    }

    override fun onValueChanged(text: String?) {

    }

    /**
     * Tracks the day in the date label; next and previous reset it from startDate before moving
     * it.
     */
    private var calendar = Calendar.getInstance()

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    /**
     * Moves a one-day range forward to the next day's midnight, refused if that lies after now.
     * With startDate at today's midnight, tomorrow's midnight is in the future, so the calendar
     * steps back and nothing reloads.
     */
    override fun onNextClick() {
        super.onNextClick()
        calendar.timeInMillis = startDate.toLong()
        calendar.add(Calendar.DATE, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)

        if (calendar.timeInMillis > System.currentTimeMillis()) {
            calendar.add(Calendar.DATE, -1)
            return
        }
        setDateText(dateFormat.format(calendar.time))
        startDate = calendar.timeInMillis.toString()
        reloadDateRange()
    }

    /**
     * Moves a one-day range back a day; past days are always allowed, so there is no check here.
     */
    override fun onPreviousClick() {
        super.onPreviousClick()
        calendar.timeInMillis = startDate.toLong()
        calendar.add(Calendar.DATE, -1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        setDateText(dateFormat.format(calendar.time))
        startDate = calendar.timeInMillis.toString()
        reloadDateRange()
    }

    override fun onDateClick() {
        super.onDateClick()
        onExpectedDateClick()
    }

    fun onDateRangeClick() {
        super.onDateClick()
        onExpectedDateClick()

    }

    /**
     * Opens the range picker preset to the current range. Formatting and then parsing with
     * dateFormat cuts each millisecond value to its calendar day, and an empty bound leaves today.
     */
    fun onExpectedDateClick() {
        val calDatePickerStart = Calendar.getInstance()
        if (!StringUtils.isEmpty(startDate)) {
            var date: Date
            try {
                date = dateFormat.parse(dateFormat.format(startDate.toLong())) as Date
            } catch (e: ParseException) {
                date = Date()
                e.printStackTrace()
            }
            calDatePickerStart.setTime(date)
        }
        val calDatePickerEnd = Calendar.getInstance()
        if (!StringUtils.isEmpty(endDate)) {
            var date: Date
            try {
                date = dateFormat.parse(dateFormat.format(endDate.toLong())) as Date
            } catch (e: ParseException) {
                date = Date()
                e.printStackTrace()
            }
            calDatePickerEnd.setTime(date)
        }
        val dpd = DatePickerDialog.newInstance(this@BusinessDetailActivityReport, calDatePickerStart.get(Calendar.YEAR), calDatePickerStart.get(Calendar.MONTH), calDatePickerStart.get(Calendar.DATE),
                calDatePickerEnd.get(Calendar.YEAR), calDatePickerEnd.get(Calendar.MONTH), calDatePickerEnd.get(Calendar.DATE))
        dpd.show(supportFragmentManager, "Datepickerdialog")
    }

    /**
     * Reloads only when the button carries the try_again label set by the error branch; with the
     * other label it does nothing here.
     */
    fun onRetryClick() {
        if (retryButton.text.toString().equals(getString(R.string.try_again), true)) {
            loadData(searchText, null, null, true, startDate, endDate)
        }
    }

    /**
     * Inline loading state for search: hides the list and error and shows the progress view, which
     * also stops loadData from opening a dialog and lets onRestart detect a search cancelled in
     * onStop.
     */
    fun showLoadingView() {
        errorLayout.visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_karigar_report).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
    }


    /**
     * Debounces typing. Text equal to the current query, ignoring case, changes nothing; one
     * character or less reloads unfiltered and clears searchText; anything longer is scheduled as
     * the query. Returns the query now in effect, so "a" returns "" and "ab" returns "ab".
     */
    override fun onSearchTextChanged(newText: String): String {
        if (searchText.equals(newText, true))
            return newText
        searchText = newText
        if (StringUtils.isEmpty(searchText) || searchText.length <= 1) {
            if (searchText.trim { it <= ' ' }.length <= 1)
                scheduleSearch("")
            // The list is reloaded unfiltered, so refresh and paging send no filter either.
            searchText = ""
        } else
            scheduleSearch(searchText)
        return searchText
    }

    /**
     * Picker months are zero-based, hence the +1. Each bound is turned into dd-MMM-yyyy and then
     * into millis, and a start after the end is refused with a snackbar.
     */
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int, yearEnd: Int, monthOfYearEnd: Int, dayOfMonthEnd: Int) {
        val startDate = dayOfMonth.toString() + "-" + (monthOfYear + 1) + "-" + year
        val endDate = dayOfMonthEnd.toString() + "-" + (monthOfYearEnd + 1) + "-" + yearEnd
        val startDateString = AppUtils.parseDateToMillis("dd-MMM-yyyy", StringUtils.convertDateFormat(startDate, "dd-MM-yyyy", "dd-MMM-yyyy"))
        val endDateString = AppUtils.parseDateToMillis("dd-MMM-yyyy", StringUtils.convertDateFormat(endDate, "dd-MM-yyyy", "dd-MMM-yyyy"))
        if (startDateString.toLong() > endDateString.toLong()) {
            AppUtils.showSnackbar(this@BusinessDetailActivityReport, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_date_range),
                    "", 3, null, false)
            return
        }
        // The load gets the end pushed one day forward to stay exclusive, while the title shows
        // the inclusive end.
        setDateRangeAndLoad(startDateString, (endDateString.toLong() + (1 * 24 * 60 * 60 * 1000)).toString())
        setTitleText(dateFormat.format((startDateString.toLong())) + " to " + dateFormat.format((endDateString.toLong())))
    }

    /**
     * Cancels any pending search and bumps the generation so page responses for the old query are
     * dropped. The reload fires delayMs later, using the range current at that moment.
     */
    private fun scheduleSearch(search: String) {
        timer!!.cancel()
        loadGeneration++
        showLoadingView()
        timer = Timer()
        timer!!.schedule(ReloadTask(this, search), delayMs)
    }

    /**
     * The TimerTask runs on the timer's background thread, so it hands the load to the UI thread,
     * where loadData touches views.
     */
    class ReloadTask(private val report: BusinessDetailActivityReport, private val query: String) : TimerTask() {

        override fun run() {
            report.runOnUiThread(ReloadRunnable(this))
        }

        class ReloadRunnable(private val task: ReloadTask) : Runnable {

            override fun run() {
                task.report.loadData(task.query, null, null, true, task.report.startDate, task.report.endDate)
            }
        }
    }

    /**
     * Turns startDate into a one-day range: endDate becomes midnight of the next day, so a start
     * at day D 00:00 gives an end at D+1 00:00, and page one is reloaded.
     */
    private fun reloadDateRange() {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = startDate.toLong()
        calendar.add(Calendar.DATE, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        endDate = calendar.timeInMillis.toString()
        if (!StringUtils.isEmpty(startDate) && !StringUtils.isEmpty(endDate))
            setDateRangeAndLoad(startDate, endDate)
    }
}
