/*
 * Shows a paged, pull-to-refresh list of packing slips for a date range, fetched from one of two
 * API endpoints depending on a customer-report flag in the host activity's intent. initialize
 * reads the intent extras, wires the list and starts the first load. loadPackingSlips enqueues a
 * call tagged "get_packing_slip", and its callback parses the JSON array into models. On the first
 * success the callback builds the adapter; later it replaces or appends data and sets the
 * load-more state from the response's page info. onLoadMoreRequested feeds the stored response's
 * next page and datetime back into loadPackingSlips, and onStop cancels the tagged call.
 */
package com.fentador.dailyactivityreports

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.adapter.PackingSlipAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.model.PackingSlipModel
import com.fentador.packingslip.CreateDirectPackingSlipActivity
import com.fentador.logging.Logger
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.freg_jobslip_list.*
import org.json.JSONArray
import org.json.JSONException
import retrofit2.Call

/**
 * Registers itself as the swipe refresh listener in initialize, and as the load-more listener once
 * the first successful response creates the adapter.
 */
class PackingSlipListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private var packingSlipAdapter: PackingSlipAdapter? = null
    private var progressDialog: Dialog? = null
    /**
     * Set true before each request and false in the callback; only onLoadMoreRequested checks it,
     * so refreshes are not blocked by it.
     */
    private var isLoading = false
    /**
     * The last non-error response; its page info drives pagination, and error responses leave it
     * unchanged.
     */
    private var baseResponse: BaseResponse? = null
    /**
     * Millisecond bounds sent with every request, taken from the intent or from AppUtils day
     * starts.
     */
    private var startDate: Long = 0
    private var endDate: Long = 0
    /**
     * Read from extra_gen_type (default 0) and sent only to the daily design-wise endpoint.
     */
    private var reportType = 0
    /**
     * Selects both the endpoint and which id field receives extra_id.
     */
    private var isCustomerReport = false

    /**
     * Handed to the adapter when it is created; its size decides between showing the list and the
     * blank-state panel.
     */
    private val packingSlipList = ArrayList<PackingSlipModel>()
    private var query = ""
    /**
     * Only one of jobId and customerId is filled from extra_id; the other stays empty.
     */
    private var jobId = ""
    private var customerId = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.freg_jobslip_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialize()
    }

    private fun initialize() {
        lnr_btm.visibility = View.GONE
        isCustomerReport = activity!!.intent.getBooleanExtra("extra_is_customer_report", false)
        if (isCustomerReport && activity!!.intent.getStringExtra("extra_id") != null) {
            customerId = activity!!.intent.getStringExtra("extra_id")!!
        } else if (activity!!.intent.getStringExtra("extra_id") != null) {
            jobId = activity!!.intent.getStringExtra("extra_id")!!
        }
        reportType = activity!!.intent.getIntExtra("extra_gen_type", 0)

        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red)

        rv_jobslip.layoutManager = LinearLayoutManager(activity)

        // The intent must carry extra_date as a numeric string. A value of 0 or less, for example
        // "0", falls back to AppUtils.getDayStartMillis(0).
        startDate = if (activity!!.intent.getStringExtra("extra_date")!!.toLong() > 0) {
            activity!!.intent.getStringExtra("extra_date")!!.toLong()
        } else {
            AppUtils.getDayStartMillis(0)
        }
        // Same rule for extra_bill_date, with AppUtils.getDayStartMillis(1) as the fallback.
        endDate = if (activity!!.intent.getStringExtra("extra_bill_date")!!.toLong() > 0) {
            activity!!.intent.getStringExtra("extra_bill_date")!!.toLong()
        } else {
            AppUtils.getDayStartMillis(1)
        }


        // A fresh load passes null page and datetime; the blank-state text set next is what
        // lnr_error shows if no slips arrive.
        loadPackingSlips(query, null, null, true)

        showErrorState(
            getString(R.string.no_packing_slip_found),
            "",
            R.drawable.ic_packing_blank_state,
            getString(R.string.try_again)
        )

        // Users without the packingslip can_add right get no add button.
        if (!AppUtils.hasUserRight("packingslip", "can_add")) {
            btn_add.visibility = View.GONE
        }

        btn_try.setOnClickListener { retry() }

        // Opens the tapped packing slip
        rv_jobslip.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Ignores taps on positions past the data, such as an extra row after the last
                // item.
                if (i >= packingSlipAdapter!!.getData().size) {
                    return
                }

                val intent = Intent(activity, CreateDirectPackingSlipActivity::class.java)
                intent.putExtra("extra_id", (packingSlipAdapter!!.getData()[i] as PackingSlipModel).packingslipId)
                startActivity(intent)
            }
        })
    }

    /**
     * A null page and datetime request the first page. isRefresh decides whether results replace
     * the list or are appended, and whether the offline check and the blocking dialog apply.
     */
    private fun loadPackingSlips(query: String, page: Long?, datetime: Long?, isRefresh: Boolean) {
        if (activity == null) return

        // The offline check applies only to refreshes; a load-more request goes ahead regardless.
        if (!StringUtils.isNetworkAvailable(activity) && isRefresh) {
            swipeLayout.isRefreshing = false
            showNoConnectivityError()
            return
        }
        // Turns load-more off during a refresh so scrolling cannot request a page while the list
        // is being replaced.
        if (packingSlipAdapter != null && isRefresh) {
            packingSlipAdapter!!.setEnableLoadMore(false)
        }
        isLoading = true

        // The blocking dialog appears only for refreshes, and only while the inline progress view
        // is hidden.
        updateProgressDialog(isRefresh && progress.visibility == View.GONE)

        // Without the customer flag, the design-wise report is filtered by jobId and reportType.
        // With it, the packing slip list is filtered by customerId and the stored role id, with
        // the sort preference defaulting to 1.
        val call: Call<JsonObject> = if (!isCustomerReport)
            JobCardApplication.getApiClient()
                .getDailyDesignWiseRecievedSalesReport(
                    AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"),
                    jobId,
                    reportType,
                    startDate,
                    endDate,
                    page,
                    datetime
                )
        else
            JobCardApplication.getApiClient()
                .getPackingSlipsList(
                    AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"),
                    "0",
                    "",
                    page,
                    datetime,
                    customerId,
                    startDate,
                    endDate,
                    PrefsStore.getIntOrZero("key_role_id"),
                    "",
                    PrefsStore.getInt2("key_sort_delivery_challan", 1),
                    "",
                    ""
                )

        // onStop cancels by this same tag.
        ApiClient.enqueue(
            "get_packing_slip",
            call,
            object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                    // Skips all view work once the fragment is detached.
                    if (activity == null) return

                    updateProgressDialog(false)
                    progress.visibility = View.GONE
                    swipeLayout.isRefreshing = false
                    // On error, load-more is turned off; if slips are already shown they stay, and
                    // the error panel only appears when the list is empty.
                    if (errorResponse != null) { /* Error */
                        isLoading = false
                        packingSlipAdapter?.setEnableLoadMore(false)
                        if (packingSlipList.size > 0) return

                        txt_error.text = errorResponse.message
                        btn_try.text = getString(R.string.try_again)
                        lnr_error.visibility = if (packingSlipList.size <= 0) View.VISIBLE else View.GONE
                        return
                    }
                    lnr_error.visibility = View.GONE
                    // Stored before parsing, so the page info updates even when data is null or
                    // unparsable.
                    baseResponse = response
                    val temp: ArrayList<PackingSlipModel> = ArrayList()
                    if (response != null && response.data != null) {
                        Logger.logErrorTrace(response.toString())
                        try {
                            // The data is re-serialized and read as a JSON array, and each element
                            // is mapped to PackingSlipModel with Gson. A JSONException skips every
                            // adapter update below.
                            val jsonArray = JSONArray(response.data!!.toString())
                            for (i in 0 until jsonArray.length()) {
                                temp.add(
                                    Gson().fromJson(
                                        jsonArray.getJSONObject(i).toString(),
                                        PackingSlipModel::class.java
                                    )
                                )
                            }

                            // First success: the adapter wraps packingSlipList and registers this
                            // fragment for load-more.
                            if (packingSlipAdapter == null) {
                                packingSlipList.addAll(temp)
                                packingSlipAdapter = PackingSlipAdapter(activity, packingSlipList)
                                rv_jobslip.adapter = packingSlipAdapter
                                packingSlipAdapter!!.setOnLoadMoreListener(this@PackingSlipListFragment, rv_jobslip)
                                packingSlipAdapter!!.setEnableLoadMore(true)
                                if (baseResponse != null) {
                                    if (!baseResponse!!.hasPage()) {
                                        finishLoadMore()
                                    } else {
                                        // This is called even when the page reports no next page;
                                        // onLoadMoreRequested then checks hasNextPage and ends
                                        // loading.
                                        packingSlipAdapter!!.loadMoreComplete()
                                    }
                                } else {
                                    packingSlipAdapter!!.loadMoreComplete()
                                }
                            } else {
                                // Refresh clears the adapter's data and packingSlipList, then
                                // refills the list and gives the adapter the new batch.
                                if (isRefresh) {
                                    packingSlipAdapter!!.getData().clear()
                                    packingSlipList.clear()
                                    packingSlipList.addAll(temp)
                                    packingSlipAdapter!!.setNewData(temp)
                                } else {
                                    // Appends the next page to the adapter's data
                                    packingSlipAdapter!!.addData(temp as Collection<PackingSlipModel>)
                                }
                                if (baseResponse != null) {
                                    if (baseResponse!!.hasPage()) {
                                        // A nextPage of 0 marks the last page, so load-more ends;
                                        // any other value lets the adapter ask for more.
                                        if (baseResponse!!.page.nextPage == 0L) {
                                            finishLoadMore()
                                        } else {
                                            packingSlipAdapter!!.loadMoreComplete()
                                        }
                                    } else {
                                        packingSlipAdapter!!.loadMoreComplete()
                                    }
                                } else {
                                    packingSlipAdapter!!.loadMoreComplete()
                                }
                            }

                        } catch (e: JSONException) {
                            // The error is only printed; the flag and visibility resets below
                            // still run.
                            e.printStackTrace()
                        }
                    }
                    // Clearing the flag here lets the next load-more request through.
                    isLoading = false
                    btn_try.text = getString(R.string.retry)
                    if (query.trim().length > 2) {
                        showErrorState(
                            getString(R.string.no_packing_slip_found),
                            "",
                            R.drawable.ic_packing_blank_state,
                            getString(R.string.try_again)
                        )
                    } else {
                        showErrorState(
                            getString(R.string.no_packing_slip_found),
                            "",
                            R.drawable.ic_packing_blank_state,
                            getString(R.string.try_again)
                        )
                    }
                    // An empty list hides the recycler and shows the blank-state panel set by
                    // showErrorState.
                    rv_jobslip.visibility = if (packingSlipList.size > 0) View.VISIBLE else View.GONE
                    lnr_error.visibility = if (packingSlipList.size > 0) View.GONE else View.VISIBLE
                }
            })
    }

    /**
     * Showing keeps a reference to the new dialog, and hiding dismisses the most recently shown
     * one.
     */
    private fun updateProgressDialog(show: Boolean) {
        if (show) progressDialog = StringUtils.showProgressDialog(activity, false)
        else StringUtils.dismissProgressDialog(progressDialog)
    }

    fun retry() {
        // Reloads only while the button label matches try_again, ignoring case; with any other
        // label the tap does nothing.
        if (btn_try.text.toString().equals(getString(R.string.try_again), ignoreCase = true)) {
            loadPackingSlips(query, null, null, true)
        }
    }

    /**
     * Shows the no-connectivity icon and text on the error panel; the recycler's visibility is
     * left as it is.
     */
    fun showNoConnectivityError() {
        btn_try.text = getString(R.string.try_again)
        txt_error.text = (this.getString(R.string.no_connectivity))
        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0)
        lnr_error.visibility = View.VISIBLE
    }

    // Loads the next page when the list reaches its end
    override fun onLoadMoreRequested() {
        // Requests the next page only if no request is pending and the last response has page info
        // with a next page. It passes that page's nextPage and datetime as the cursor.
        if (!isLoading && baseResponse != null && baseResponse!!.hasPage() && baseResponse!!.page.hasNextPage()) {
            loadPackingSlips(
                query,
                baseResponse!!.page.nextPage,
                baseResponse!!.page.datetime,
                false
            )
        } else {
            // Any unmet condition ends load-more on the adapter.
            finishLoadMore()
        }
    }

    /**
     * A swipe reloads from the first page and replaces the list.
     */
    override fun onRefresh() {
        loadPackingSlips(query, null, null, true)
    }

    /**
     * Marks the end of the list and stops further load-more requests; does nothing before the
     * adapter exists.
     */
    private fun finishLoadMore() {
        packingSlipAdapter?.let {
            it.loadMoreEnd()
            it.setEnableLoadMore(false)
        }
    }

    override fun onStop() {
        super.onStop()
        // Cancels the pending request when the fragment stops.
        ApiClient.cancel("get_packing_slip")
    }

    /**
     * Sets the error title, its top drawable, the message and the button label; visibility is left
     * to the caller.
     */
    fun showErrorState(error: String, errorMesg: String, i: Int, btnTitle: String) {
        txt_error.text = (error)
        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, i, 0, 0)
        txt_error_msg.text = (errorMesg)
        btn_try.text = (btnTitle)
    }
}
