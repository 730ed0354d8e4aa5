/*
 * Shows a searchable, paged list of suppliers and their purchase orders, with pending and
 * completed order totals above it, optionally filtered by offices passed in the launching intent.
 * setupViews requests the totals (request id 30, answered in onSuccess) and the first page through
 * loadSupplierWiseOrders. The list callback creates or refills the adapter and keeps the response
 * for paging. Typed searches, refresh, retry, office picks and load-more all end in
 * loadSupplierWiseOrders; typed searches first wait in a Timer whose SearchTask returns to the UI
 * thread. searchText, organizationIds, hasError and baseResponse are shared by these callbacks.
 */
package com.fentador.report.supplierwiseorderreport

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.digi.TextView
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.callback.ApiCallbacks
import com.fentador.callback.ApiRequestPresenter
import com.fentador.logging.Logger
import com.fentador.model.OfficeModel
import com.fentador.model.SupplierModel
import com.fentador.organization.OfficeSelectionDialog
import com.fentador.organization.ResultListener
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.google.gson.Gson
import java.io.Serializable
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_karigar_report.*
import org.json.JSONArray
import org.json.JSONException

class SupplierWiseOrderReportListActitvity : BaseToolbarActivity(),
    ApiCallbacks,
    ResultListener,
    SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Blocking dialog shown only for full reloads while the inline progress view is hidden;
     * toggleProgress(false) dismisses whichever dialog was stored last.
     */
    private var progressDialog: Dialog? = null
    /**
     * Last successful list response; onLoadMoreRequested reads its page info (nextPage, datetime)
     * to ask for the next page, and while it is null no paging happens.
     */
    private var baseResponse: BaseResponse? = null
    private var apiRequestPresenter: ApiRequestPresenter? = null

    /**
     * Assigned in setupViews before the count request is sent, so onSuccess always finds these
     * set.
     */
    private lateinit var pendingCountText: TextView
    private lateinit var completedCountText: TextView

    /**
     * Rows shown so far; its size decides whether an error or empty state replaces the list or the
     * existing rows stay visible.
     */
    private var supplierList: ArrayList<SupplierModel> = ArrayList()

    /**
     * Filter sent with every reload and page request; it is compared case-insensitively so
     * repeated text triggers nothing.
     */
    private var searchText = ""
    /**
     * Replaced on each scheduled search, because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    private var searchTimer = Timer()
    private val searchDelayMillis = 1500L
    /**
     * True from the moment a list request is sent until its callback runs; load-more refuses to
     * page while it is set, and onRestart reloads only when it is clear.
     */
    private var hasError = false

    var supplierAdapter: SupplierWiseOrderAdapter? = null
    /**
     * Comma-free string of selected office ids from onResult; empty means no office filter, and it
     * is sent with both the count and list requests.
     */
    private var organizationIds = ""

    private var officeList: ArrayList<OfficeModel> = ArrayList()

    /**
     * setupViews runs last because it fires the first count and list requests once the screen has
     * been built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_karigar_report)
        bindViews()
        setTitleText(getString(R.string.supplierwise_order_report))
        setBackArrowIcon()
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector)
        bindErrorViews()
        bindSearchViews()
        setupViews()
    }

    /**
     * Passing true creates a new dialog each time; passing false dismisses the one stored by the
     * last true call.
     */
    private fun toggleProgress(show: Boolean) {
        if (show) {
            progressDialog = StringUtils.showProgressDialog(this, false)
        } else {
            StringUtils.dismissProgressDialog(progressDialog)
        }
    }

    private fun setupViews() {
        edtSearch.imeOptions = EditorInfo.IME_ACTION_DONE
        supplierList = ArrayList()
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.red,
            R.color.black,
            R.color.red
        )
        rv_karigar_report.setLayoutManager(LinearLayoutManager(this))

        // Offices come from the "extra_data" extra; the filter row is shown only for a non-empty
        // list, and a missing or empty extra hides it.
        if (intent.getSerializableExtra("extra_data") != null) {
            if ((intent.getSerializableExtra("extra_data") as ArrayList<*>).size > 0) {
                officeList.addAll(intent.getSerializableExtra("extra_data") as ArrayList<OfficeModel>)
                Logger.logErrorTrace("officeList = " + officeList.size)
                rel_office_filter.visibility = if (officeList.size > 0) View.VISIBLE else View.GONE
            } else {
                rel_office_filter.visibility = View.GONE
            }
        } else {
            rel_office_filter.visibility = View.GONE
        }
        Logger.logErrorTrace("officeList = " + officeList.size)
        // After the all option is prepended, entries with a non-empty organization_id and
        // isChildOrg == 0 get a suffix, so an office named North shows as "North (Head Office) ".
        // Entries with an empty id are left as they are.
        if (!AppUtils.isCollectionEmpty(officeList)) {
            officeList = OfficeSelectionDialog.prependAllOption(officeList)!!

            if (officeList.isNotEmpty()) {
                for (i in officeList.indices) {
                    if ("" != officeList[i].organization_id) {
                        val isChildOrg = officeList[i].isChildOrg
                        if (isChildOrg != null && isChildOrg == 0) {
                            officeList[i].organization_name =
                                officeList[i].organization_name!! + " (Head Office) "
                        }
                    }
                }

                Logger.logErrorTrace("organizationIds = $organizationIds")
                // The field shows the current selection; tapping it or the arrow opens the dialog,
                // whose choice comes back through onResult.
                edt_office.setText(OfficeSelectionDialog.getSelectedOfficeNames(officeList))

                edt_office.setOnClickListener {
                    OfficeSelectionDialog.showOfficeDialog(this, this, officeList)
                }

                lnr_down_arrow.setOnClickListener {
                    OfficeSelectionDialog.showOfficeDialog(this, this, officeList)
                }
            }
        }

        // The totals header reuses a three-column layout: the first two columns become pending and
        // completed, the amount column is hidden, and the data cells show "-" until onSuccess
        // fills them.
        card_hdr.visibility = View.VISIBLE
        (view_total_hdr.findViewById<TextView>(R.id.txt_total_order)).apply {
            setBackgroundColor(ContextCompat.getColor(this@SupplierWiseOrderReportListActitvity, R.color.orange_100))
            setText(R.string.total_pending_order)
        }
        (view_total_hdr.findViewById<TextView>(R.id.txt_total_qty)).apply {
            setBackgroundColor(ContextCompat.getColor(this@SupplierWiseOrderReportListActitvity, R.color.green_100))
            setText(R.string.total_completed_order)
        }
        (view_total_hdr.findViewById<TextView>(R.id.txt_total_amt)).visibility = View.GONE

        (view_total_data.findViewById<TextView>(R.id.txt_total_order)).apply {
            pendingCountText = this
            setBackgroundColor(ContextCompat.getColor(this@SupplierWiseOrderReportListActitvity, R.color.orange_50))
            setText("-")
        }
        (view_total_data.findViewById<TextView>(R.id.txt_total_qty)).apply {
            completedCountText = this
            setBackgroundColor(ContextCompat.getColor(this@SupplierWiseOrderReportListActitvity, R.color.green_50))
            setText("-")
        }
        (view_total_data.findViewById<TextView>(R.id.txt_total_amt)).visibility = View.GONE
        view_total_hdr.findViewById<View>(R.id.img_item).visibility = View.GONE
        view_total_hdr.findViewById<View>(R.id.img_item).visibility = View.GONE
        view_total_data.findViewById<View>(R.id.img_total_amt).visibility = View.GONE
        view_total_data.findViewById<View>(R.id.img_total_amt).visibility = View.GONE
        img_btm.visibility = View.GONE

        // Request id 30 matches the only branch handled in onSuccess; organizationIds is still
        // empty here, so the first totals and list are unfiltered.
        apiRequestPresenter = ApiRequestPresenter(this, this)
        apiRequestPresenter!!.loadPurchaseOrderCount(30, organizationIds, 0)
        loadSupplierWiseOrders(searchText, null, null, true)

        // Taps at positions at or beyond the data size, such as an added footer, are ignored;
        // otherwise the detail screen gets the supplier under "extra_date" and its supplierOrgId
        // under "extra_id".
        rv_karigar_report.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (position < adapter.data.size) {
                    val intent = Intent(this@SupplierWiseOrderReportListActitvity, SupplierWiseOrderDetailActivity::class.java)
                    intent.putExtra("extra_date", supplierAdapter!!.data[position] as Serializable)
                    intent.putExtra("extra_id", (supplierAdapter!!.data[position] as SupplierModel).supplierOrgId)
                    startActivityForResult(intent, REQUEST_CODE_DETAIL)
                }
            }
        })

        btn_try.setOnClickListener { onRetryClick() }
    }

    /**
     * Marks the end of paging and switches load-more off, so the adapter stops calling
     * onLoadMoreRequested.
     */
    private fun resetAdapterState() {
        supplierAdapter?.loadMoreEnd()
        supplierAdapter?.setEnableLoadMore(false)
    }

    /**
     * Each call cancels the pending search, shows the loading state at once and sends the request
     * 1.5 s later; typing "ab" then "abc" within that time sends one request, for "abc".
     */
    private fun scheduleSearch(search: String) {
        searchTimer.cancel()
        searchTimer = Timer()
        showLoadingState()
        val searchTask = SearchTask(this, search)
        searchTimer.schedule(searchTask, searchDelayMillis)
    }

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    /**
     * Pages only when no list request is outstanding, a response is stored, and it has page info
     * reporting a next page. fromGetList is false, so the result is appended and no offline screen
     * is shown; in every other case paging is ended.
     */
    override fun onLoadMoreRequested() {
        var hasMore = !hasError && baseResponse != null
        if (hasMore && baseResponse != null) {
            hasMore = baseResponse!!.hasPage() && baseResponse!!.page.hasNextPage()
        }
        if (hasMore) {
            loadSupplierWiseOrders(
                searchText,
                baseResponse!!.page.nextPage,
                baseResponse!!.page.datetime,
                false
            )
        } else {
            resetAdapterState()
        }
    }

    /**
     * Hides both the error view and the list so only the spinner shows while a debounced search
     * waits.
     */
    fun showLoadingState() {
        lnrError.visibility = View.GONE
        rv_karigar_report.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }

    /**
     * Returns search unchanged in every branch. Text equal to the current filter ignoring case
     * ("A" after "a") does nothing. Empty or one-character text clears the filter and schedules an
     * unfiltered reload. Longer text, for example "ab", is scheduled as the new filter.
     */
    override fun onSearchTextChanged(search: String): String {
        if (searchText.equals(search, ignoreCase = true))
            return search
        searchText = search
        if (StringUtils.isEmptyText(search) || search.length <= 1) {
            if (search.trim { it <= ' ' }.length <= 1) {
                // The list is reloaded unfiltered, so refresh and paging send no filter either.
                searchText = ""
                scheduleSearch("")
            }
            return search
        }
        scheduleSearch(search)
        return search
    }

    /**
     * Offline, only the pull spinner is stopped; online, the list reloads from the first page with
     * the current filter.
     */
    override fun onRefresh() {
        if (!StringUtils.isNetworkAvailable(this)) {
            swipeLayout.isRefreshing = false
        } else {
            loadSupplierWiseOrders(searchText, null, null, true)
        }
    }

    /**
     * Cancels requests under "dashboard_data", the tag every list request here is enqueued under.
     */
    override fun onDestroy() {
        super.onDestroy()
        ApiClient.cancel("dashboard_data")
    }

    /**
     * Reloads only when the button's label matches the try_again string, ignoring case.
     */
    fun onRetryClick() {
        if (btn_try.text.toString().equals(getString(R.string.try_again), ignoreCase = true)) {
            loadSupplierWiseOrders(searchText, null, null, true)
        }
    }

    /**
     * Swaps the toolbar for the search bar and gives it focus with the keyboard open.
     */
    override fun onRightMenuClick(view: View) {
        StringUtils.hideKeyboard(this)
        toolLayout.visibility = View.GONE
        searchLayout.visibility = View.VISIBLE
        searchEdit.requestFocus()

        AppUtils.showKeyboard(searchEdit, this)
    }

    /**
     * Stops a pending debounced search while the screen is not visible; onRestart makes up for it.
     */
    override fun onStop() {
        searchTimer.cancel()
        super.onStop()
    }

    override fun onRestart() {
        super.onRestart()
        // A search cancelled in onStop left the loading state on with no request sent; load it now.
        if (progress.visibility == View.VISIBLE && !hasError) {
            loadSupplierWiseOrders(searchText, null, null, true)
        }
    }

    /**
     * A non-empty id becomes the new filter and both totals and list reload. An empty id clears a
     * previous filter and reloads. An empty id with no filter set only changes the field text.
     */
    override fun onResult(strTitle: String?, strOrgId: String?) {
        edt_office.setText(strTitle)
        if (!StringUtils.isEmptyText(strOrgId)) {
            organizationIds = strOrgId!!
            apiRequestPresenter!!.loadPurchaseOrderCount(30, organizationIds, 0)
            loadSupplierWiseOrders(searchText, null, null, true)
        } else if (organizationIds.isNotEmpty()) {
            // No office picked: the old filter is dropped, as the field shows.
            organizationIds = ""
            apiRequestPresenter!!.loadPurchaseOrderCount(30, organizationIds, 0)
            loadSupplierWiseOrders(searchText, null, null, true)
        }
    }

    /**
     * Only request id 30 is handled. Each array element may carry either count, and later elements
     * overwrite earlier ones. Values of zero or below, including missing numbers that optInt turns
     * into 0, show "-". For
     * [{"pending_purchase_order_count":5,"completed_purchase_order_count":0}] the cells read "5"
     * and "-". A parse failure leaves the previous text.
     */
    override fun onSuccess(baseResponse: BaseResponse?, requestId: Int) {
        if (baseResponse != null && baseResponse.data != null) {
            when (requestId) {
                30 -> {
                    try {
                        val jsonArray = JSONArray(baseResponse.data.toString())
                        for (i in 0 until jsonArray.length()) {
                            if (jsonArray.getJSONObject(i).has("pending_purchase_order_count")) {
                                val pendingPurchaseOrderCount =
                                    jsonArray.getJSONObject(i).optInt("pending_purchase_order_count")
                                if (pendingPurchaseOrderCount > 0) {
                                    pendingCountText.setText("" + pendingPurchaseOrderCount)
                                } else {
                                    pendingCountText.setText("-")
                                }
                                Logger.logErrorTrace("pending_order_count" + pendingPurchaseOrderCount)
                            }

                            if (jsonArray.getJSONObject(i).has("completed_purchase_order_count")) {
                                val completedPurchaseOrderCount =
                                    jsonArray.getJSONObject(i).optInt("completed_purchase_order_count")
                                if (completedPurchaseOrderCount > 0) {
                                    completedCountText.setText("" + completedPurchaseOrderCount)
                                } else {
                                    completedCountText.setText("-")
                                }
                                Logger.logErrorTrace("completed_purchase_order_count" + completedPurchaseOrderCount)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * fromGetList true means a full reload: first page, list replaced, offline screen when there
     * is no network. false means the next page is appended, with pageNumber and datetime taken
     * from the last response.
     */
    private fun loadSupplierWiseOrders(
        search: String,
        pageNumber: Long?,
        datetime: Long?,
        fromGetList: Boolean
    ) {
        swipeLayout.isRefreshing = false
        if (!StringUtils.isNetworkAvailable(this) && fromGetList) {
            showNoConnectivity()
            return
        }

        // Load-more is switched off during a full reload, so a page request cannot run alongside
        // it.
        if (supplierAdapter != null && fromGetList) {
            supplierAdapter!!.setEnableLoadMore(false)
        }
        // Flags the request as outstanding and prepares the empty-state text, image and button
        // label before the response decides what is shown.
        hasError = true
        showErrorState(getString(R.string.no_supplier_wise_order_report), "", R.drawable.ic_purchase_order_blank_state, getString(R.string.retry))
        // The dialog appears only for full reloads when the inline spinner is hidden, so a
        // debounced search, which already shows the spinner, gets no second indicator.
        toggleProgress(fromGetList && progress.visibility == View.GONE)

        Logger.logErrorTrace("organizationIds  = $organizationIds")

        // The status string "1,2,3,4" is sent unchanged; pageNumber and datetime are null for a
        // first page.
        val request = JobCardApplication.getApiClient().getSupplierWiseOrderList(
            AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"),
            search,
            "1,2,3,4",
            pageNumber,/*page number*/
            datetime,/*Time*/
            organizationIds
        )

        ApiClient.enqueue(
            "dashboard_data",
            request,
            object : ApiCallback {
                override fun onResponse(
                    errorResponse: ErrorResponse?,
                    baseResponse: BaseResponse?
                ) {
                    // All progress indicators are cleared before either outcome is handled.
                    toggleProgress(false)
                    progress.visibility = View.GONE
                    swipeLayout.isRefreshing = false

                    // On error, paging stops. If rows are already shown they stay, with no
                    // message; otherwise the server message is shown with the retry button.
                    if (errorResponse != null) {
                        hasError = false
                        if (supplierAdapter != null) {
                            supplierAdapter!!.setEnableLoadMore(false)
                        }
                        if (supplierList.size > 0) {
                            rv_karigar_report.visibility = View.VISIBLE
                            return
                        }
                        btn_try.visibility = View.VISIBLE
                        txt_error.text = errorResponse.message
                        txt_error_msg.text = ""
                        lnrError.visibility = if (supplierList.size > 0) View.GONE else View.VISIBLE

                        return
                    }

                    lnrError.visibility = View.GONE
                    btn_try.visibility = View.GONE
                    rv_karigar_report.visibility = View.VISIBLE

                    // Kept so onLoadMoreRequested can ask for the following page.
                    this@SupplierWiseOrderReportListActitvity.baseResponse = baseResponse
                    val karigardata = ArrayList<SupplierModel>()

                    // Each array element is mapped to a SupplierModel with Gson; a JSONException
                    // stops parsing and leaves the adapter as it was.
                    if (baseResponse != null && baseResponse.data != null) {
                        Logger.logErrorTrace(baseResponse.toString())
                        try {
                            val jsonArray = JSONArray(baseResponse.data.toString())
                            for (i in 0 until jsonArray.length()) {
                                val karigarDetail = Gson()
                                    .fromJson(jsonArray.getJSONObject(i).toString(), SupplierModel::class.java)
                                karigardata.add(karigarDetail)
                            }

                            // First success: the adapter is built over supplierList and load-more
                            // is wired. A response without page info ends paging at once.
                            if (supplierAdapter == null) {
                                supplierList.addAll(karigardata)
                                supplierAdapter = SupplierWiseOrderAdapter(this@SupplierWiseOrderReportListActitvity, supplierList)
                                supplierAdapter!!.setPendingMode(true)
                                rv_karigar_report.setAdapter(supplierAdapter)
                                supplierAdapter!!.setOnLoadMoreListener(
                                    this@SupplierWiseOrderReportListActitvity,
                                    rv_karigar_report
                                )
                                supplierAdapter!!.setEnableLoadMore(true)
                                if (baseResponse != null) {
                                    if (!baseResponse.hasPage()) {
                                        resetAdapterState()
                                    } else {
                                        supplierAdapter!!.loadMoreComplete()
                                    }
                                } else {
                                    supplierAdapter!!.loadMoreComplete()
                                }
                            } else {
                                // Later responses replace the rows on a full reload and append
                                // them when paging. A nextPage of 0 is taken as the last page, and
                                // a response without page info just completes the current load.
                                if (fromGetList) {
                                    supplierAdapter!!.data.clear()
                                    supplierList.clear()
                                    supplierList.addAll(karigardata)
                                    supplierAdapter!!.setNewData(karigardata)
                                } else {
                                    supplierAdapter!!.addData(karigardata as Collection<SupplierModel>)
                                }
                                if (baseResponse != null) {
                                    if (!baseResponse.hasPage()) {
                                        supplierAdapter!!.loadMoreComplete()
                                    } else if (baseResponse.page.nextPage == 0L) {
                                        resetAdapterState()
                                    } else {
                                        supplierAdapter!!.loadMoreComplete()
                                    }
                                } else {
                                    supplierAdapter!!.loadMoreComplete()
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    // Clears the outstanding flag whether or not parsing succeeded; the empty
                    // state is shown when supplierList holds no rows.
                    hasError = false
                    lnrError.visibility =
                        if (supplierList.size > 0) View.GONE else View.VISIBLE
                }
            }
        )
    }

    /**
     * Errors from the count request are ignored, so the totals keep their previous text.
     */
    override fun onError(errorResponse: ErrorResponse?, requestId: Int) {
    }

    override fun showLoading(show: Boolean) {}

    override fun showMessage(message: String) {}

    override fun onFinished() {}

    /**
     * TimerTask.run executes on the timer's own thread, so the reload is posted to the UI thread.
     * It uses the search string captured when the task was made.
     */
    class SearchTask(
        private val activity: SupplierWiseOrderReportListActitvity,
        private val search: String
    ) : TimerTask() {
        override fun run() {
            activity.runOnUiThread(SearchRunnable(this))
        }

        internal class SearchRunnable(private val searchTask: SearchTask) : Runnable {
            override fun run() {
                searchTask.activity.loadSupplierWiseOrders(searchTask.search, null, null, true)
            }
        }
    }

    companion object {
        /**
         * Request code used when opening the supplier detail screen.
         */
        private val REQUEST_CODE_DETAIL = 20
    }
}
