/*
 * Shows one day's job-slip report as a paged list with a totals row, in one of two modes fixed by
 * the TYPE argument. When TYPE equals JOBSLIP_DESIGN_REPORT, loadJobslips fetches the stock-added
 * report, builds a row per stock child and feeds searchAdapter through stockAddedList. Otherwise
 * loadDesignReport fetches the karigar-wise or design-wise report, and DesignLoadTask parses it in
 * the background, adding to the shared totals and counters before filling sentAdapter. Both paths
 * store the last response in baseResponse, whose page data lets onLoadMoreRequested ask for the
 * next page with isRefresh false, while isLoading keeps load-more from starting a second request.
 * onCreateView must read the arguments before onViewCreated calls initViews, which starts the
 * first load, and onDestroyView cancels both tagged requests.
 */
package com.fentador.dailyactivityreports

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.Button
import com.digi.TextView
import com.digi.Utils
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.DesignWiseJobslipModel
import com.fentador.utils.PrefsStore
import com.fentador.utils.Utility
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import java.util.Objects

/**
 * Listens for swipe refresh and, as the load-more listener of whichever adapter the mode uses,
 * serves both list modes through onRefresh and onLoadMoreRequested.
 */
class JobslipDailyReportFragment  : Fragment(), SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * The header row and the data row of the totals panel use the same child ids, txt_label,
     * txt_total_qty and txt_total_amt, inside view_total_hdr and view_total_data, so each lookup
     * first picks the row.
     */
    private var headerLabelView: TextView?=null
    private var headerQtyView: TextView?=null
    private var headerAmountView: TextView?=null
    /**
     * The data row is written only by refreshTotals, which uses !! on these fields, so it may run
     * only after initViews has assigned them.
     */
    private var dataLabelView: TextView?=null
    private var dataQtyView: TextView?=null
    private var dataAmountView: TextView?=null
    /**
     * Running totals of the totals panel: DesignLoadTask zeroes them on a refresh and adds each
     * later page to them, while loadJobslips replaces totalCreatedQty with the figure from each
     * response.
     */
    var totalCreatedQty = 0.0
    var totalCreatedAmount = 0.0
    /**
     * The received totals appear only when reportType is 1 outside JOBSLIP_DESIGN_REPORT mode, and
     * come only from recievelist items.
     */
    var totalReceivedQty = 0.0
    var totalReceivedAmount = 0.0
    /**
     * Adapter of the loadDesignReport path: made from the first parsed page, then fed by
     * setNewData on a refresh and by addData on a next page.
     */
    private var sentAdapter: JobslipDesignWiseAdapter? = null
    /**
     * Adapter of the stock-added path over stockAddedList; filterSearch filters only this
     * adapter's loaded rows.
     */
    private var searchAdapter: DesignWiseJobslipAdapter? = null
    /**
     * Set true when a request is queued and false again on an error or once rows are applied;
     * while it is true, onLoadMoreRequested ends load-more instead of queueing another page.
     */
    private var isLoading: Boolean=false

    /**
     * The last response that came back without an error from either load path; its page data
     * decides whether more pages exist and what the next request sends.
     */
    private var baseResponse: BaseResponse? = null
    /**
     * Picks the request endpoint or body type, what a row click passes to the detail screen, and
     * whether the counts come from server totals or from distinct slip ids.
     */
    var isKarigarView: Boolean = false
    /** The tabs fragment's second name for isKarigarView's setter. */
    fun setKarigarViewFlag(flag: Boolean) { isKarigarView = flag }
    /**
     * Collapsed from TYPE in onCreateView: 0 stays 0 and any other value becomes 1; 1 selects the
     * received counts and totals, 0 the created ones.
     */
    var reportType: Int = 0
    /**
     * Counts of recievelist and sentList entries in the rows parsed since the latest
     * loadDesignReport call, which sets both to 0 before queueing its request.
     */
    var receivedSize: Int = 0
    var sentSize: Int = 0
    /**
     * The raw TYPE argument; equal to JOBSLIP_DESIGN_REPORT (2) it sends the first load,
     * onRefresh, onLoadMoreRequested and stopAdapterLoading to the stock-added path.
     */
    private var reportMode: Int = 0
    /**
     * The received slip count that refreshTotals shows for reportType 1; the totals panel is
     * hidden while it is 0.
     */
    private var receivedTotal: Int = 0
    /**
     * The list sentAdapter is built over; only the branch of onPostExecute that creates the
     * adapter adds to it, and its size decides whether a failed request keeps the list in place.
     */
    private var jobslipList=ArrayList<DesignWiseJobslipModel>()
    /**
     * Rows behind searchAdapter; cleared on a refresh, and its size decides whether the list or
     * the error panel shows after each stock response.
     */
    private val stockAddedList = ArrayList<DesignWiseJobslipModel?>()
    /**
     * The last search given to a load, reused by onRefresh, onLoadMoreRequested and
     * onActivityResult so that later pages keep the same filter.
     */
    var searchText = ""

    /**
     * Binds the totals views, sets up swipe refresh and the list, then starts the first load of
     * the current mode; the host must be a DailyReportActivity, because the empty-state title is
     * built from its dateText.
     */
    private fun initViews() {
        Objects.requireNonNull(activity)!!.intent.getBooleanExtra("extra_order_by", false)

        headerLabelView=requireView().findViewById<View>(R.id.view_total_hdr).findViewById(R.id.txt_label)
        headerQtyView=requireView().findViewById<View>(R.id.view_total_hdr).findViewById(R.id.txt_total_qty)
        headerAmountView=requireView().findViewById<View>(R.id.view_total_hdr).findViewById(R.id.txt_total_amt)
        dataLabelView=requireView().findViewById<View>(R.id.view_total_data).findViewById(R.id.txt_label)
        dataQtyView=requireView().findViewById<View>(R.id.view_total_data).findViewById(R.id.txt_total_qty)
        dataAmountView=requireView().findViewById<View>(R.id.view_total_data).findViewById(R.id.txt_total_amt)

        // These header texts only hold until the first refreshTotals, which sets the label to the
        // created or received header.
        headerLabelView!!.setText(R.string.total_order_hdr)
        headerQtyView!!.setText(R.string.total_pcs_qty)
        headerAmountView!!.setText(R.string.total_meter_qty)

        // The fragment itself is the listener, so a swipe runs onRefresh.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeResources(
            R.color.colorPrimary,
            R.color.red, R.color.black, R.color.red
        )

        requireView().findViewById<RecyclerView>(R.id.rv_jobslip).setLayoutManager(
            LinearLayoutManager(activity)
        )
        // The 8dp bottom padding is turned into pixels for the current screen through
        // Utils.dpToPx.
        requireView().findViewById<RecyclerView>(R.id.rv_jobslip).setPadding(
            0, 0, 0, Utils.dpToPx(requireActivity(), 8f)
                .toInt()
        )
        // The progress bar goes up before the load starts; onRefresh ignores swipes while it is
        // visible.
        requireView().findViewById<ProgressBar>(R.id.progress).setVisibility(View.VISIBLE)
        // Null page and datetime with isRefresh true ask for the first page.
        if (reportMode == JOBSLIP_DESIGN_REPORT)
            loadJobslips(searchText, null, null, true)
        else
            loadDesignReport(searchText, null, null, true)

        // The two buttons get their texts here but are then hidden together with btn_return.
        requireView().findViewById<TextView>(R.id.btn_order).setText(getString(R.string.total_sent_jobslips))
        requireView().findViewById<TextView>(R.id.btn_packing).setText(getString(R.string.title_received))

        requireView().findViewById<TextView>(R.id.btn_return).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.btn_order).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.btn_packing).setVisibility(View.GONE)

        // Fills the error panel with the no-job-slip title for the chosen date; showError leaves
        // the panel's visibility as it is, so nothing appears yet.
        showError(String.format(getString(R.string.no_job_slip_report_date),(requireActivity() as DailyReportActivity).dateText.getText().toString()),
            "",
            R.drawable.ic_blank_state_jobslips,
            getString(R.string.try_again)
        )
    }

    /**
     * Marks load-more finished and switches it off on the current mode's adapter; an adapter not
     * yet made is skipped.
     */
    private fun stopAdapterLoading() {
        if (reportMode == JOBSLIP_DESIGN_REPORT) {
            searchAdapter?.let {
                it.loadMoreEnd()
                it.setEnableLoadMore(false)
            }
        } else {
            sentAdapter?.let {
                it.loadMoreEnd()
                it.setEnableLoadMore(false)
            }
        }
    }

    /**
     * Copies the running totals into the data row and shows the totals panel only when the shown
     * count is above 0; a quantity or amount of 0 or less prints as "-". For example,
     * totalCreatedQty 12.5 with createdCount 0 still fills the quantity but leaves the panel GONE.
     */
    private fun refreshTotals() {
        if (reportMode == JOBSLIP_DESIGN_REPORT) {

            dataQtyView!!.text = if (totalCreatedQty > 0) Utility.getDecimalString(totalCreatedQty) else "-"
            dataAmountView!!.text = if (totalCreatedAmount >0) Utility.getDecimalString(totalCreatedAmount) else "-"
            // The count is formatted through getDecimalString after widening to Double, like the
            // quantities.
            dataLabelView!!.text = Utility.getDecimalString(createdCount.toDouble())

            headerLabelView!!.setText(getString(R.string.total_created_hdr))
            requireView().findViewById<LinearLayout>(R.id.lnr_total_view).setVisibility(
                if (createdCount > 0)
                    View.VISIBLE
                else
                    View.GONE
            )
        }
        else{

            // Only reportType 1 shows the received figures; the stock-added mode above always
            // shows the created ones.
            if(reportType==1){

                dataQtyView!!.text = if (totalReceivedQty > 0) Utility.getDecimalString(totalReceivedQty) else "-"
                dataAmountView!!.text = if (totalReceivedAmount >0) Utility.getDecimalString(totalReceivedAmount) else "-"
                dataLabelView!!.text = Utility.getDecimalString(receivedTotal.toDouble())

                headerLabelView!!.setText(getString(R.string.total_received_hdr))

                requireView().findViewById<LinearLayout>(R.id.lnr_total_view).setVisibility(
                    if (receivedTotal > 0)
                        View.VISIBLE
                    else
                        View.GONE
                )
            }
            else{

                dataQtyView!!.text = if (totalCreatedQty > 0) Utility.getDecimalString(totalCreatedQty) else "-"
                dataAmountView!!.text = if (totalCreatedAmount >0) Utility.getDecimalString(totalCreatedAmount) else "-"
                dataLabelView!!.text = Utility.getDecimalString(createdCount.toDouble())

                headerLabelView!!.setText(getString(R.string.total_created_hdr))

                requireView().findViewById<LinearLayout>(R.id.lnr_total_view).setVisibility(
                    if (createdCount > 0)
                        View.VISIBLE
                    else
                        View.GONE
                )
            }
        }

    }


    /**
     * Sets the row click on sentAdapter to open DailyJobslipReportDetailActivity for a result; it
     * runs after every parsed page and does nothing while sentAdapter is null.
     */
    private fun attachItemClick() {
        sentAdapter?.let { jobSlipAdapter ->
            Logger.logErrorTrace("jobSlipAdapter ")

            jobSlipAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {

                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                    // The row is read from the adapter's data by position at click time, so it
                    // matches whatever setNewData or addData last put there.
                    val intent = Intent(
                        activity,
                        DailyJobslipReportDetailActivity::class.java
                    )
                    Logger.logErrorTrace("view ")
                    // extra_show is true only on the received report, false on the created one.
                    if (reportType == 1) {
                        intent.putExtra("extra_show", true)
                    } else {

                        intent.putExtra("extra_show", false)
                    }
                    // Outside the karigar view a row stands for a karigar and passes karigarId and
                    // karigarName; inside it, a row passes designid and designname.
                    if (!isKarigarView) {

                        intent.putExtra("extra_id", sentAdapter!!.getData()[position].karigarId.toString()) // the day list reads its ids as text
                        intent.putExtra("extra_title", sentAdapter!!.getData()[position].karigarName)
                    } else {
                        intent.putExtra("extra_design_id", sentAdapter!!.getData()[position].designid.toString())
                        intent.putExtra("extra_title", sentAdapter!!.getData()[position].designname)
                    }

                    // The detail screen gets the same millisecond strings the requests used; its
                    // RESULT_OK comes back to onActivityResult under ACTIVITY_CODE.
                    intent.putExtra("extra_date", startDate)
                    intent.putExtra("extra_bill_date", endDate)

                    startActivityForResult(intent, ACTIVITY_CODE)
                }
            })


        }
    }


    /**
     * Resets the error panel to the no-job-slip text and decides its visibility, then refreshes
     * the totals; it returns at once when detached. The counter checked is sentSize for reportType
     * 0 and receivedSize for reportType 1, so, for example, with 3 rows in the adapter and
     * sentSize 0, reportType 0 still shows the panel.
     */
    fun updateEmptyState() {
        if (activity == null) return

        if (reportType == 0) {
            requireView().findViewById<LinearLayout>(R.id.lnr_error).setVisibility(View.GONE)
            showError(
                String.format(
                    getString(R.string.no_job_slip_report_date),
                    (requireActivity() as DailyReportActivity).dateText
                        .getText().toString()
                ),
                "",
                R.drawable.ic_blank_state_jobslips,
                ""
            )
            requireView().findViewById<LinearLayout>(R.id.lnr_error).setVisibility(View.GONE)
            // The tab index goes to the adapter before the visibility check.
            sentAdapter?.let { sentAdapter ->
                sentAdapter.setTabPosition(reportType)


                val errorView = requireView().findViewById<LinearLayout>(R.id.lnr_error)
                if (sentAdapter.getData().size > 0) {

                    errorView.setVisibility(
                        if (sentSize != 0)
                            View.GONE
                        else
                            View.VISIBLE
                    )
                } else {

                    // Within this branch reportType is 0, so an empty adapter always shows the
                    // panel.
                    errorView.setVisibility(
                        if (sentAdapter.getData().size == 0 && reportType == 0)
                            View.VISIBLE
                        else
                            View.GONE
                    )
                }
            }


            // Totals refresh even when sentAdapter is null and the panel was left hidden.
            refreshTotals()



        } else {

            requireView().findViewById<LinearLayout>(R.id.lnr_error).setVisibility(View.GONE)

            showError(
                String.format(
                    getString(R.string.no_job_slip_report_date),
                    (requireActivity() as DailyReportActivity).dateText
                        .getText().toString()
                ),
                "",
                R.drawable.ic_blank_state_jobslips,
                ""
            )

            sentAdapter?.let { sentAdapter ->
                sentAdapter.setTabPosition(reportType)

                val errorView = requireView().findViewById<LinearLayout>(R.id.lnr_error)
                if (sentAdapter.getData().size > 0) {

                    errorView.setVisibility(
                        if (receivedSize != 0)
                            View.GONE
                        else
                            View.VISIBLE
                    )
                } else {

                    errorView.setVisibility(
                        if (sentAdapter.getData().size == 0 && reportType == 1)
                            View.VISIBLE
                        else
                            View.GONE
                    )
                }
            }

            refreshTotals()

        }
    }

    /**
     * Turns the error panel into the no-internet message and icon and hides the progress bar;
     * btn_try gets its text, but its visibility is not changed here.
     */
    fun showNoConnectivity() {
        requireView().findViewById<Button>(R.id.btn_try).setText(getString(R.string.try_again))
        requireView().findViewById<TextView>(R.id.txt_error).setText(getString(R.string.no_connectivity))
        requireView().findViewById<TextView>(R.id.txt_error)
            .setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0)
        requireView().findViewById<LinearLayout>(R.id.lnr_error).setVisibility(View.VISIBLE)
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE

    }

    /**
     * A swipe while the progress bar is visible only ends the refresh spinner, so it never starts
     * a second load on top of a running first load or refresh; otherwise the list is hidden and
     * the first page of the current mode is reloaded.
     */
    override fun onRefresh() {
        if (requireView().findViewById<ProgressBar>(R.id.progress).visibility == View.VISIBLE) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)
            return
        }

        requireView().findViewById<RecyclerView>(R.id.rv_jobslip).visibility = View.GONE
        if (reportMode == JOBSLIP_DESIGN_REPORT)
            loadJobslips(searchText, null, null, true)
        else
            loadDesignReport(searchText, null, null, true)
    }

    /**
     * Cancels both tagged requests; the callbacks also return early when activity is null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ApiClient.cancel(GET_JOB_SLIP)
        ApiClient.cancel(GET_REPORT)
    }

    /**
     * Filters only the rows searchAdapter already holds; no request is made, and nothing happens
     * before the stock-added adapter exists or while it is empty. Text shorter than two
     * characters, or empty by Utils.isEmptyString, clears the filter, and longer text goes to
     * search untrimmed; any exception is printed and swallowed.
     */
    fun filterSearch(search: String) {
        try {
            searchAdapter?.let { adapter ->
                if (!adapter.getData().isNullOrEmpty()) {
                    if (Utils.isEmptyString(search) || search.length <= 1) {
                        if (search.trim { it <= ' ' }.length <= 1) {
                            adapter.search("")
                        }
                    }
                    else {
                        adapter.search(search)
                    }


                    // After filtering, the list shows only if getAllItems has entries, and the
                    // error panel takes its place otherwise.
                    requireView().findViewById<RecyclerView>(R.id.rv_jobslip).visibility =
                        if (adapter.getAllItems()!!.size > 0)
                            View.VISIBLE
                        else
                            View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility =
                        if (adapter.getAllItems()!!.size > 0) View.GONE else View.VISIBLE
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Load-more callback of the adapter: requests the next page while one is available
    override fun onLoadMoreRequested() {
        // A next page is requested only when no request is running and baseResponse reports a page
        // with a next page; in every other case, a null baseResponse included, load-more ends on
        // the current adapter.
        if (!isLoading) {
            baseResponse?.let { response ->
                if (response.hasPage()) {
                    // nextPage and the page's datetime from the last response are sent back as
                    // they are.
                    if (response.page.hasNextPage()) {
                        if (reportMode == JOBSLIP_DESIGN_REPORT) {
                            loadJobslips(
                                searchText, response.page.nextPage,
                                response.page.datetime, false
                            )
                        } else
                            loadDesignReport(
                                searchText, response.page.nextPage,
                                response.page.datetime, false
                            )
                        // Returning here keeps load-more on while the next page loads.
                        return
                    }
                }
            }
        }

        stopAdapterLoading()
    }

    /**
     * Range bounds as strings of milliseconds; each request parses them with toLong, so they must
     * hold whole numbers.
     */
    var startDate = ""
    var endDate = ""

    /**
     * Created slip count for the totals: summed from totalCreatedJobslips, set to createdList's
     * size, or replaced with totalJobSlips, depending on the path and view.
     */
    private var createdCount =0
    // the slips counted in the design view's totals, over the pages loaded
    val receivedList = ArrayList<Int>()
    /**
     * Distinct jobslipMasterId values of sentList entries since the last refresh; in the karigar
     * view its size becomes createdCount.
     */
    val createdList = ArrayList<Int>()

    /**
     * Inflates the list layout and reads the arguments; without arguments the mode, type and dates
     * keep their defaults of 0, false and empty strings.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.freg_report_list, container, false)
        ButterKnife.bind(this, view)

        val args = arguments
        if (args != null) {
            reportMode = args.getInt(TYPE)
            // For example TYPE 2 gives reportMode 2 and reportType 1, and TYPE 0 gives 0 for both.
            reportType = if (args.getInt(TYPE) == 0) 0 else 1
            isKarigarView = args.getBoolean(IS_KARIGAR_VIEW, false)
            // Missing dates fall back to Utility.getDayStartMillis with 0 and 1, as strings.
            startDate = args.getString(START_DATE)?:Utility.getDayStartMillis(0).toString()
            endDate = args.getString(END_DATE)?:Utility.getDayStartMillis(1).toString()
        }
        Objects.requireNonNull(activity)!!.intent.getIntExtra("extra_id", 0)


        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btn_retry).visibility = View.GONE // the package page's retry: this page has none
        // initViews runs only now, after onCreateView has read the mode and dates it needs.
        initViews()
    }



    /**
     * Requests one page of the karigar-wise or design-wise report and passes the returned JSON
     * array to DesignLoadTask. A refresh sends null page and datetime; load-more sends the values
     * from baseResponse with isRefresh false. Being offline stops only a refresh; a load-more call
     * still queues its request.
     */
    fun loadDesignReport(search: String, page: Long?, datetime: Long?, isRefresh: Boolean) {
        if (activity == null) return
        Logger.logErrorTrace("STARTDATE "+ startDate)
        Logger.logErrorTrace("ENDDATEDATE "+ endDate)
        // Stored before any check, so refreshes and later pages reuse this search.
        searchText = search


        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)

        // An offline refresh shows the no-connectivity panel and returns before isLoading is set.
        if (!Utils.isNetworkAvailable(requireActivity()) && isRefresh) {
            showNoConnectivity()
            return
        }

        // Load-more stays off during a refresh so the adapter does not ask for a next page while
        // the first one is reloading.
        sentAdapter?.let { if (isRefresh) it.setEnableLoadMore(false)}
        isLoading = true


        if (isRefresh)
            requireView().findViewById<ProgressBar>(R.id.progress).setVisibility(View.VISIBLE)

        requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility = View.GONE
        showError(String.format(getString(R.string.no_job_slip_report_date),(requireActivity() as DailyReportActivity).dateText.getText().toString()),
            "",
            R.drawable.ic_blank_state_jobslips,
            getString(R.string.try_again)
        )

        // The trimmed text shadows the parameter and, below, a local searchText shadows the field.
        val search = search.trim { it <= ' ' }

        var reqParam: Call<JsonObject>
        // Only text of two or more characters is sent; for example "a" or "  " is sent as an empty
        // search.
        val searchText = if (search.length > 1) search else ""
        if (!isKarigarView) { // while from karigar report shows design summery
            // Outside the karigar view the karigar-wise endpoint is called; in the karigar view
            // the design-wise one, with an extra true argument.
            reqParam = JobCardApplication.getApiClient().getDailyKarigarWiseJobslipReport(
                Utility.getUDID(),
                PrefsStore.getStringOrEmpty(KEY_AUTH_TOKEN),
                startDate.toLong(),
                endDate.toLong(),
                searchText,
                page,
                datetime
            )


        } else {
            reqParam = JobCardApplication.getApiClient().getDailyDesignWiseJobslipReport(
                Utility.getUDID(),
                PrefsStore.getStringOrEmpty(KEY_AUTH_TOKEN),
                startDate.toLong(),
                endDate.toLong(),
                searchText,
                true, page, datetime

            )
        }

        // Reset before every request, load-more included, so after a next page these count only
        // that page's entries: for example, 4 sent entries on page 1, then 2 on page 2, leave
        // sentSize at 2.
        sentSize = 0
        receivedSize = sentSize


        // The response is dropped when the fragment is detached; an error clears isLoading and
        // turns off load-more.
        ApiClient.enqueue(GET_JOB_SLIP, reqParam, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                if (activity == null) return
                requireView().findViewById<RecyclerView>(R.id.rv_jobslip).visibility = View.VISIBLE
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)
                if (error != null) {
                    requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    isLoading = false
                    sentAdapter?.setEnableLoadMore(false)
                    // With rows already listed, an error leaves them and the panel as they are;
                    // only an empty list shows the error message.
                    if (jobslipList.size > 0)
                        return

                    requireView().findViewById<Button>(R.id.btn_try).text = getString(R.string.try_again)
                    requireView().findViewById<TextView>(R.id.txt_error).text = error.message
                    requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility = if (jobslipList.size > 0) View.GONE else View.VISIBLE
                    requireView().findViewById<TextView>(R.id.txt_error_msg).text = ""


                } else {
                    // Stored before the data check, so a response without data still updates the
                    // paging that onLoadMoreRequested reads.
                    baseResponse = response
                    if (response != null && response.data != null) {

                        Logger.logErrorTrace("response jobscard =  $response")

                        try {
                            // This parse only checks that data is a JSON array: anything else
                            // throws JSONException, which is caught below, and no task runs.
                            JSONArray(response.data.toString())


                            try {

                                // The array is parsed again for the task; isLoading stays true
                                // until the task's onPostExecute clears it.
                                DesignLoadTask(isRefresh).execute(JSONArray(response.data.toString()))
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }


                        } catch (jsonException: JSONException) {
                            jsonException.printStackTrace()
                        }

                    }
                }
            }

        })
    }


    /**
     * A RESULT_OK from the detail screen reloads the first page through loadDesignReport with the
     * current search.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == ACTIVITY_CODE) {

            loadDesignReport(searchText, null, null, true)
        }

    }


    /**
     * Turns one page of report rows into models off the main thread, adding to the fragment's
     * totals, counters and id lists as it goes, then applies the rows to sentAdapter and refreshes
     * the screen in onPostExecute. As an inner class it writes the fragment's fields directly.
     */
    inner class DesignLoadTask(private val isRefresh: Boolean) : AsyncTask<JSONArray, Void, Void>() {

        /**
         * Rows of this page only; onPostExecute hands them to the adapter.
         */
        private var parsedDesigns = ArrayList<DesignWiseJobslipModel>();

        override fun doInBackground(vararg params: JSONArray): Void? {

            if (isRefresh) { // a next page adds to the totals (and slips counted) of the pages before it
                receivedList.clear()
                createdList.clear()
                receivedTotal = 0
                totalReceivedAmount = 0.0
                totalReceivedQty = 0.0
                createdCount=0
                totalCreatedAmount = 0.0
                totalCreatedQty = 0.0
            }
            // Each element goes through Gson into a DesignWiseJobslipModel; a JSONException while
            // reading one element skips only that element.
            for (index in 0 until params[0].length()) {
                try {
                    val jobSlipModel = Gson().fromJson(
                        params[0].getJSONObject(index).toString(),
                        DesignWiseJobslipModel::class.java
                    )



                    // Adds this row's sent entries to the counter that updateEmptyState and
                    // onPostExecute check for reportType 0.
                    sentSize += jobSlipModel.sentList.size
                    var sentNames = ""
                    val sentSb = StringBuilder()
                    // The job names are joined with ", ", and sentJobtype ends as the last sent
                    // entry's jobName.
                    for (i in jobSlipModel.sentList.indices) {
                        sentSb.append(jobSlipModel.sentList[i].jobName)
                        sentSb.append(", ")
                        sentNames = sentSb.toString()
                        jobSlipModel.sentJobtype = jobSlipModel.sentList[i].jobName
                    }
                    if (sentNames.endsWith(", "))
                        sentNames.substring(0, sentNames.length - 2)

                    // Each sent slip gets fresh material and design lists, filled by sorting its
                    // items on materialId.
                    for(i in jobSlipModel.sentList.indices){
                        val sentJobslip =jobSlipModel.sentList[i]
                        (jobSlipModel.sentList[i]).materialList = ArrayList()
                        jobSlipModel.sentList[i].designList = ArrayList()

                        for (j in jobSlipModel.sentList[i].itemList!!.indices) {
                            Logger.logErrorTrace( "jobSlipModel.getSentList() = "+
                                    jobSlipModel.sentList[i].itemList!!.size
                            )

                            sentJobslip.itemList!![j]?.let {item->
                                if (!Utils.isEmptyString((item).materialId)) {
                                    sentJobslip.materialList!!.add(item)




                                    // A material item with an empty unitname adds its quantity to
                                    // totalCreatedQty, any other material item to
                                    // totalCreatedAmount; a design item always adds to
                                    // totalCreatedQty. For example, a material item of quantity 3
                                    // with a non-empty unitname raises totalCreatedAmount by 3.
                                    if(item.unitname ==""){
                                        totalCreatedQty+=item.quantity

                                    }
                                    else{
                                        totalCreatedAmount+=item.quantity
                                    }
                                } else {
                                    sentJobslip.designList!!.add(item)
                                    totalCreatedQty+=item.quantity
                                }
                            }



                        }


                        // The contains check keeps each master id once across pages until a
                        // refresh clears the list.
                        if(!createdList.contains(sentJobslip.jobslipMasterId))
                            createdList.add(sentJobslip.jobslipMasterId)

                    }

                    var name = ""
                    var receivedNames = ""
                    val jobSlipSb = StringBuilder()

                    // Adds this row's received entries to the counter checked for reportType 1.
                    receivedSize+=jobSlipModel.recievelist.size
                    // sentJobtype is written here as well, so a row with any received entries ends
                    // with the last received jobName in it.
                    for (i in jobSlipModel.recievelist.indices) {
                        name = jobSlipModel.recievelist[i].jobName
                        jobSlipModel.sentJobtype = jobSlipModel.recievelist[i].jobName
                        jobSlipSb.append(name)
                        jobSlipSb.append(", ")
                        receivedNames = jobSlipSb.toString()
                    }
                    if (receivedNames.endsWith(", "))
                        receivedNames.substring(0, receivedNames.length - 2)

                    for (i in jobSlipModel.recievelist.indices) {
                        jobSlipModel.recievelist[i].materialList = ArrayList()
                        jobSlipModel.recievelist[i].designList = ArrayList()
                        // Received items split the same way: a non-empty materialId adds to
                        // totalReceivedAmount, otherwise to totalReceivedQty; null items are
                        // skipped.
                        for (j in jobSlipModel.recievelist[i].itemList.indices) {
                            if(jobSlipModel.recievelist[i].itemList[j]!=null){
                                val item = jobSlipModel.recievelist[i].itemList[j]
                                if (!Utils.isEmptyString(item.materialId)) {
                                    jobSlipModel.recievelist[i].materialList.add(item)
                                    totalReceivedAmount+=item.quantity

                                } else {
                                    jobSlipModel.recievelist[i].designList.add(item)
                                    totalReceivedQty+=item.quantity
                                }
                            }

                        }

                        // Each received master id is kept once, for the karigar view's received
                        // count.
                        if(!receivedList.contains(jobSlipModel.recievelist[i].jobslipMasterId))
                            receivedList.add(jobSlipModel.recievelist[i].jobslipMasterId)
                    }

                    parsedDesigns.add(jobSlipModel)
                    // Outside the karigar view the counts add up the server's per-row totals, an
                    // empty value adding 0: for example, rows with totalCreatedJobslips "3" and
                    // "2" raise createdCount by 5.
                    if (!isKarigarView) {
                        receivedTotal +=
                            if (!Utils.isEmptyString(jobSlipModel.totalRecievedJobslips))
                                jobSlipModel.totalRecievedJobslips.toInt()
                            else
                                0

                        createdCount += if(!Utils.isEmptyString(jobSlipModel.totalCreatedJobslips))jobSlipModel.totalCreatedJobslips.toInt() else 0

                    }
                    else{
                        // In the karigar view the counts are the number of distinct slip ids
                        // collected since the last refresh.
                        receivedTotal =receivedList.size
                        createdCount=createdList.size

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }


            return null
        }

        /**
         * Runs on the main thread: creates sentAdapter on the first page or feeds the existing
         * one, then refreshes totals, empty state and row click, clears isLoading and hides the
         * progress bar.
         */
        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            if (activity == null) return
            // Only this first-page branch puts rows into jobslipList before the adapter is built
            // over it.
            if (sentAdapter == null) {
                jobslipList.addAll(parsedDesigns)
                sentAdapter = JobslipDesignWiseAdapter(
                    requireActivity(), jobslipList
                )

                sentAdapter?.let {adapter->

                    adapter.setKarigarMode(!isKarigarView)
                    requireView().findViewById<RecyclerView>(R.id.rv_jobslip).adapter = adapter
                    adapter.setEnableLoadMore(true)
                    // The fragment is the load-more listener, so the list's end runs
                    // onLoadMoreRequested.
                    adapter.setOnLoadMoreListener(
                        this@JobslipDailyReportFragment, requireView().findViewById<RecyclerView>(R.id.rv_jobslip)
                    )

                    // A response without a page object means there is nothing more, so load-more
                    // ends at once.
                    if (baseResponse != null && !baseResponse!!.hasPage()) {
                        stopAdapterLoading()
                    } else
                        adapter.loadMoreComplete()
                }
            } else {
                sentAdapter?.let {adapter->
                    if (isRefresh)
                        adapter.setNewData(parsedDesigns)
                    else { // a next page goes under the rows already listed
                        adapter.addData(parsedDesigns)
                        adapter.loadMoreComplete()
                    }
                    adapter.setKarigarMode(!isKarigarView)
                }
            }

            // Totals refresh here and again inside updateEmptyState.
            refreshTotals()



            updateEmptyState()
            attachItemClick()
            // Cleared only now, so onLoadMoreRequested cannot queue a next page while this one is
            // being applied.
            isLoading = false
            requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE


            // With rows on this page, the panel follows the counter of the current reportType: for
            // example, reportType 1 with receivedSize 0 shows the panel even though rows were
            // added.
            if(parsedDesigns.size>0){

                showError(
                    String.format(
                        getString(R.string.no_job_slip_report_date),
                        (requireActivity() as DailyReportActivity).dateText
                            .getText().toString()
                    ),
                    "",
                    R.drawable.ic_blank_state_jobslips,
                    ""
                )


                val errorView = requireView().findViewById<LinearLayout>(R.id.lnr_error)

                if (reportType == 1) {

                    errorView.setVisibility(
                        if (receivedSize != 0)
                            View.GONE
                        else
                            View.VISIBLE
                    )
                } else {
                    errorView.setVisibility(
                        if (sentSize != 0)
                            View.GONE
                        else
                            View.VISIBLE
                    )
                }

            }
            else{
               // An empty page shows the panel only if jobslipList is empty too.
               val  errorView = requireView().findViewById<LinearLayout>(R.id.lnr_error)
                if (jobslipList.size > 0)
                    errorView.setVisibility(View.GONE)
                else
                    errorView.setVisibility(View.VISIBLE)
            }





        }
    }


    /**
     * Sets the error panel's title, the icon above it and the message, hides btn_try and sets its
     * text; callers show or hide lnr_error themselves.
     */
    fun showError(title: String?, message: String?, iconRes: Int, buttonText: String?) {
        requireView().findViewById<TextView>(R.id.txt_error).setText(title)
        requireView().findViewById<TextView>(R.id.txt_error).setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0)
        requireView().findViewById<TextView>(R.id.txt_error_msg).setText(message)
        requireView().findViewById<Button>(R.id.btn_try).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btn_try).setText(buttonText)
    }

    fun onEmptyStub() {

    }


    /**
     * Requests one page of the stock-added report and makes one row for each stock child entry,
     * feeding searchAdapter. The search text is stored but not sent; the body carries start_date,
     * end_date and type, 2 in the karigar view and 1 otherwise. Being offline stops only a
     * refresh.
     */
    fun loadJobslips(search: String, page: Long?, datetime: Long?, isRefresh: Boolean) {

        if (activity == null) return

         this.searchText = search


         requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)
         // The list stays hidden until the response decides its visibility.
         requireView().findViewById<RecyclerView>(R.id.rv_jobslip).visibility = View.GONE


        // Puts searchAdapter back on the list, once it exists, before the new request.
        searchAdapter?.let {searchAdapter ->
            requireView().findViewById<RecyclerView>(R.id.rv_jobslip).adapter = searchAdapter
        }
        if (!Utils.isNetworkAvailable(requireActivity()) && isRefresh) {
            showNoConnectivity()
            return
        }
        isLoading = true
        if (isRefresh)
            requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE

        requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility = View.GONE
        showError(
            String.format(
                getString(R.string.no_job_slip_report_date),
                (requireActivity() as DailyReportActivity).dateText
                    .getText().toString()
            ),
            "",
            R.drawable.ic_blank_state_jobslips,
            getString(R.string.try_again)
        )


        // Rows built from this response only.
        val designs = ArrayList<DesignWiseJobslipModel?>()
        val jsonObject = JsonObject()
        jsonObject.addProperty("start_date", startDate.toLong())
        jsonObject.addProperty("end_date", endDate.toLong())
        jsonObject.addProperty("type", if (isKarigarView) 2 else 1)
        Logger.logErrorTrace( "jsonObject = " + jsonObject.toString())

        ApiClient.enqueue(
            GET_REPORT,
            JobCardApplication.getApiClient().getDailyJobslipStockAddedReport(
                Utility.getUDID(),
                PrefsStore.getStringOrEmpty(KEY_AUTH_TOKEN), jsonObject, page, datetime
            ),
            object : ApiCallback {
                // A detached fragment drops the response; an error clears isLoading and hides the
                // progress bar.
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (activity == null) return
                    requireView().findViewById<RecyclerView>(R.id.rv_jobslip).visibility = View.VISIBLE
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)

                    if (error != null) {

                        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        isLoading= false;
                        // With rows already listed, an error leaves the list as it is.
                        if (stockAddedList.size > 0) {
                            return
                        }
                        requireView().findViewById<Button>(R.id.btn_try).text = getString(R.string.try_again)
                        requireView().findViewById<TextView>(R.id.txt_error).text = error.message
                        requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility = if (stockAddedList.size == 0) View.VISIBLE else View.GONE
                        requireView().findViewById<TextView>(R.id.txt_error_msg).text = ""
                        return

                    } else if (response != null && response.data != null) {
                        Logger.logErrorTrace( "response = $response")
                        // Paging data is stored and isLoading cleared before parsing, so a parse
                        // failure still leaves load-more possible.
                        baseResponse = response
                        isLoading = false
                        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        // A refresh drops the old rows before this response is parsed.
                        if (isRefresh)
                            stockAddedList.clear()


                        try {
                            val addedStockListResponse =
                                response.data.toString()
                            val designWiseJobslipLitResponse =
                                JSONObject(addedStockListResponse)



                                // The whole data object is read as one model; its totals replace
                                // createdCount and totalCreatedQty instead of adding to them, so
                                // after a next page they hold that response's figures.
                                val jobsSlipModel = Gson().fromJson(
                                    designWiseJobslipLitResponse.toString(),
                                    DesignWiseJobslipModel::class.java
                                )

                                createdCount=jobsSlipModel.totalJobSlips
                                totalCreatedQty=jobsSlipModel.grandTotalDesignQuantity
                                // Each stock child becomes a new row model that copies its design,
                                // material, karigar, job and slip fields, with totalPcsJobslips
                                // formatted through getDecimalString.
                                jobsSlipModel.stockChildDataList?.let { stockChildList ->
                                    if (!stockChildList.isNullOrEmpty()) {
                                        for (j in stockChildList.indices) {
                                            val childJobslipModel = DesignWiseJobslipModel()
                                            childJobslipModel.designname =
                                                stockChildList[j].designNumber.orEmpty()
                                            childJobslipModel.materialName =
                                                stockChildList[j].materialName
                                            childJobslipModel.itemType =
                                                stockChildList[j].itemType
                                            childJobslipModel.karigarName =
                                                stockChildList[j].karigarName
                                            childJobslipModel.sentJobtype =
                                                stockChildList[j].jobName
                                            childJobslipModel.jobslipMasterId =
                                                stockChildList[j].jobslipMasterId.toString()
                                            childJobslipModel.jobslipNo =
                                                stockChildList[j].jobslipNo
                                            childJobslipModel.jobslipDate =
                                                stockChildList[j].jobSlipDateStock
                                            childJobslipModel.totalPcsJobslips =
                                                Utility.getDecimalString(
                                                    stockChildList[j].totalDesignQuantity
                                                )

                                            val stockChild = stockChildList[j]
                                            val itemList = stockChildList[j].itemList

                                            // An item with itemType 2, or any item of a child with
                                            // itemType 2 in the karigar view, takes
                                            // materialQuantity and goes to materialList; every
                                            // other item takes designQuantity and goes to
                                            // designList. For example, item itemType 1 under a
                                            // child of itemType 2 outside the karigar view takes
                                            // designQuantity.
                                            if (!itemList.isNullOrEmpty()) {
                                                stockChildList[j].materialList = ArrayList()
                                                stockChildList[j].designList = ArrayList()
                                                for (k in itemList.indices) {
                                                    val item =
                                                        itemList[k]

                                                    if ((item.itemType > 0
                                                                && item.itemType == 2) || (stockChild.itemType == 2 && isKarigarView)
                                                    ) {
                                                        item.quantity =
                                                            item.materialQuantity
                                                        stockChild.materialList!!.add(item)
                                                    } else {
                                                        item.quantity =
                                                            item.designQuantity
                                                        stockChild.designList!!.add(item)
                                                    }
                                                }
                                            }
                                            // The !! requires a new DesignWiseJobslipModel to come
                                            // with its stockChildDataList already set.
                                            childJobslipModel.stockChildDataList!!.add(
                                                stockChildList[j]
                                            )
                                            designs.add(childJobslipModel)

                                        }
                                    }
                                }


                            // The first response builds the adapter over stockAddedList, so that
                            // list and the adapter start with the same rows.
                            if (searchAdapter == null) {
                                stockAddedList.addAll(designs)
                                
                                searchAdapter = DesignWiseJobslipAdapter(requireActivity(),stockAddedList)

                                searchAdapter?.let {searchAdapter->
                                    requireView().findViewById<RecyclerView>(R.id.rv_jobslip).adapter =searchAdapter
                                    searchAdapter.setCustomerView(!isKarigarView)
                                    searchAdapter.setOnLoadMoreListener(
                                        this@JobslipDailyReportFragment, requireView().findViewById<RecyclerView>(R.id.rv_jobslip)
                                    )
                                    searchAdapter.setEnableLoadMore(true)
                                    // A response without a page object ends load-more right away.
                                    if (baseResponse != null && !baseResponse!!.hasPage()) {
                                        stopAdapterLoading()
                                    } else
                                        searchAdapter.loadMoreComplete()
                                }
                            } else {

                                // A refresh empties both the adapter's data and stockAddedList
                                // before both get this page's rows.
                                searchAdapter?.let {searchAdapter->
                                    if (isRefresh) {
                                        searchAdapter.getData().clear()
                                        stockAddedList.clear()
                                        stockAddedList.addAll(designs)
                                        searchAdapter.setNewData(
                                            designs
                                        )
                                    } else {
                                        // A next page is appended through the adapter.
                                        searchAdapter.addData(designs as Collection<DesignWiseJobslipModel>)
                                    }

                                    // A nextPage of 0 ends load-more; otherwise, or without a page
                                    // object, the load is only marked complete.
                                    if (baseResponse != null && baseResponse!!.hasPage()) {
                                        if (baseResponse!!.page.nextPage == 0L) {
                                            stopAdapterLoading()
                                        } else
                                            searchAdapter.loadMoreComplete()
                                    } else
                                        searchAdapter.loadMoreComplete()
                                }
                            }

                                // Totals refresh after every parsed response, the created figures
                                // included.
                                refreshTotals()



                        } catch (jsonException: JSONException) {
                            jsonException.printStackTrace()
                        }
                    }
                    // Reached after a response without data as well as after parsing;
                    // stockAddedList's size decides whether the list or the error panel shows.
                    Logger.logErrorTrace("stockAddedList - size = " + stockAddedList.size)
                    requireView().findViewById<RecyclerView>(R.id.rv_jobslip).setVisibility(
                        if (stockAddedList.size > 0)
                            View.VISIBLE
                        else
                            View.GONE
                    )
                    requireView().findViewById<LinearLayout>(R.id.lnr_error).setVisibility(
                        if (stockAddedList.size > 0)
                            View.GONE
                        else
                            View.VISIBLE
                    )
                }

            })
    }

    /**
     * Request tags for ApiClient.enqueue and cancel, the preference key of the auth token,
     * argument keys, the stock-added mode value and the detail screen's request code.
     */
    companion object {


        /**
         * Tag of loadDesignReport's request, cancelled in onDestroyView.
         */
        private val GET_JOB_SLIP = "get_job_slip"
        private val GET_REPORT = "get_jobslip_stock_report" // not "get_report": the sales page's calls go under that tag
        /**
         * Key read from PrefsStore for every request; a missing value is sent as an empty string.
         */
        private val KEY_AUTH_TOKEN = "key_auth_token"
        /**
         * Argument keys read in onCreateView; START_DATE and END_DATE hold millisecond strings.
         */
        private val TYPE = "TYPE"
        private val IS_KARIGAR_VIEW = "IS_KARIGAR_VIEW"
        private val START_DATE = "START_DATE"
        private val END_DATE = "END_DATE"
        /**
         * TYPE value that selects the stock-added mode.
         */
        private val JOBSLIP_DESIGN_REPORT = 2
        /**
         * Request code for the detail screen, matched in onActivityResult.
         */
        private val ACTIVITY_CODE = 35
    }
}
