/*
 * Shows the server's paged list of shared-order records, lets the user refresh or page through it,
 * open a share's designs in HistoryListActivity, and deactivate a share link after confirming.
 * setupViews starts the first loadHistory with isClear true. Each response is parsed into
 * SharedOrderHistoryModel rows, its first one or two recipients are resolved from the local
 * database, the rows are grouped by created date, and then they either seed a new adapter or
 * replace or extend its data. The last response is kept so onLoadMoreRequested can ask for the
 * next page, and isLoading stops a second page request while one is in flight. Deactivation calls
 * the link-status API and, on success, reloads from the first page.
 */
package com.fentador.order

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.model.CustomerModel
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.jobslip.preview.groupHistoryByCreatedDate
import com.fentador.logging.Logger
import com.fentador.model.SharedOrderHistoryModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import org.json.JSONArray
import org.json.JSONException

class ShareOrderHistoryActivity : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private var progressDialog: Dialog? = null
    /**
     * Latest successful history response; its page info drives onLoadMoreRequested. Inside
     * loadHistory's callback a parameter of the same name shadows it, so the assignment there is
     * qualified.
     */
    private var baseResponse: BaseResponse? = null
    private var adapter: SharedOrderHistoryAdapter? = null
    /**
     * Set when a request starts and cleared at the end of its callback; only onLoadMoreRequested
     * reads it.
     */
    private var isLoading: Boolean = false
    /**
     * The one list the adapter is built on and the click handlers index into, so loads clear and
     * refill it rather than replace it.
     */
    private val orderHistoryList = ArrayList<SharedOrderHistoryModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_list)
        ButterKnife.bind(this)
        bindViews()
        setTitleText(getString(R.string.shared_history_title))
        collapseRightMenu()
        setBackArrowIcon()
        bindErrorViews()
        // Runs last because it starts the first load, whose callback writes the retry button and
        // error views.
        setupViews()
    }

    override fun onBackArrowClick() {
        super.onBackArrowClick()
        onBackPressed()
    }

    private fun setupViews() {
        // Hides the add-button row; this screen only lists and deactivates shares.
        findViewById<LinearLayout>(R.id.lnr_btnAdd).visibility = View.GONE
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red)
        findViewById<RecyclerView>(R.id.rv_karigar).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_karigar).isNestedScrollingEnabled = false
        // First load: null page and datetime, with isClear true so an offline start shows the
        // no-connectivity state instead of sending a request.
        loadHistory(null, null, true)
        retryButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onRetryClick()
            }
        })
        // Pull-to-refresh is enabled only while the first row is visible, so pulling down mid-list
        // scrolls the list instead of reloading page one.
        findViewById<RecyclerView>(R.id.rv_karigar).addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                val firstVisibleItemPosition = (recyclerView.layoutManager as androidx.recyclerview.widget.LinearLayoutManager)
                        .findFirstVisibleItemPosition()
                if (firstVisibleItemPosition == 0) {
                    findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isEnabled = (true)
                } else {
                    findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isEnabled = (false)
                }
            }

            override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {

            }
        })
    }

    private fun setupAdapterListeners() {
        adapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The bounds check keeps a tap from indexing past the list after a reload has
                // shortened it.
                if (orderHistoryList.isNotEmpty() && position < orderHistoryList.size) {
                    if (orderHistoryList[position].type == SharedOrderHistoryAdapter.TYPE_SHARE) {
                        val intent = Intent(this@ShareOrderHistoryActivity, HistoryListActivity::class.java)
                        // designList is the quoted, comma-separated id string built in
                        // loadHistory, for example 'a', 'b'.
                        intent.putExtra("extra_design_ids", orderHistoryList[position].designList)
                        intent.putExtra("extra_master_id", orderHistoryList[position].orderShareMasterId)
                        intent.putExtra("extra_history", true)
                        startActivity(intent)
                    }
                }
            }
        })
        // Only taps on the deactivate view of a share row lead to the confirmation dialog.
        adapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.txt_deactivate -> {
                        if (orderHistoryList.isNotEmpty() && position < orderHistoryList.size) {
                            if (orderHistoryList[position].type == SharedOrderHistoryAdapter.TYPE_SHARE) {
                                Logger.logErrorTrace("Deactivate Link")
                                val orderShareMasterId= orderHistoryList[position].orderShareMasterId!!
                                Logger.logErrorTrace("orderShareMasterId  = $orderShareMasterId")
                                showDeactivateConfirmation(orderHistoryList[position].orderShareMasterId!!)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Marks load-more as finished and then switches it off, so the adapter stops calling
     * onLoadMoreRequested.
     */
    private fun disableAdapterLoadMore() {
        adapter?.let {
            it.loadMoreEnd()
            it.setEnableLoadMore(false)
        }
    }

    /**
     * Needs network first; otherwise it shows a snackbar and sends nothing.
     */
    private fun deactivateOrderLink(orderShareMasterId:String) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
            return
        }
        showProgressDialog(true)
        val jsonObject = JsonObject()
        jsonObject.addProperty("customer_org_id", "")
        jsonObject.addProperty("order_share_master_id", orderShareMasterId)
        // Sends is_expired as "1" for the given share id, with both org ids empty.
        jsonObject.addProperty("is_expired", "1")
        jsonObject.addProperty("agent_org_id", "")
        Logger.logErrorTrace("orderShareMasterId jsonObject = $jsonObject")

        ApiClient.enqueue("shareHistory", JobCardApplication.getApiClient().changeOrderLinkStatusApi(AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"), jsonObject), object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                showProgressDialog(false)
                if (errorResponse != null) {
                    AppUtils.showSnackbar(this@ShareOrderHistoryActivity, findViewById<RelativeLayout>(R.id.lnr_main), errorResponse.message, "", 1, null, false)
                } else if (baseResponse?.data != null) {
                    Logger.logErrorTrace("response >> " + baseResponse.data.toString())
                    AppUtils.showSnackbar(this@ShareOrderHistoryActivity, findViewById<RelativeLayout>(R.id.lnr_main),
                        getString(R.string.order_link_deactivated_success_msg), "", 2, null, false)
                    // On success it reloads page one; because the adapter already exists and
                    // isClear is true, the list is replaced, not appended to.
                    loadHistory(null, null, true)
                }
            }
        })

    }

    private fun showDeactivateConfirmation(orderShareMasterId:String) {
        // Yes dismisses the dialog and then deactivates; No only dismisses.
        val alertClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    deactivateOrderLink(orderShareMasterId)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    dialog.dismiss()
                }
            }
        }
        AppUtils.showAlertDialog(this, getString(R.string.deactivate_link), getString(R.string.deactivate_link_msg), getString(R.string.yes), getString(R.string.no), alertClickListener, true, true)
    }

    /**
     * Doubles each single quote so the value can sit inside a single-quoted list entry, for
     * example O'Neil becomes O''Neil.
     */
    private fun escapeSqlLiteral(value: String): String = value.replace("'", "''")

    /**
     * The agents whose organization ids are in idList (comma separated, quoted or not), as rows of
     * the shared-with list: name, photo and city, as the customer rows show them.
     */
    private fun getAgentsByOrgIds(idList: String): ArrayList<CustomerModel> {
        // Undoes that quoting: it splits on commas, trims spaces and outer quotes, then restores
        // doubled quotes. For example 'a1', 'b''2' gives a1 and b'2, and empty pieces are dropped.
        val ids = idList.split(",").map { it.trim().trim('\'').replace("''", "'") }.filter { it.isNotEmpty() }
        val rows = ArrayList<CustomerModel>()
        // Scans every agent getAgents returns and keeps those whose agentOrgId is in ids, so the
        // result follows the database order, not the order of idList.
        for (agent in JobCardApplication.database.getAgents("", -1)) {
            if (ids.contains(agent.agentOrgId)) {
                val row = CustomerModel()
                row.customerOrgId = agent.agentOrgId
                row.customerName = agent.agentName
                // A null photo becomes an empty string.
                row.photo = agent.photo ?: ""
                row.cityName = agent.cityName
                rows.add(row)
            }
        }
        return rows
    }

    /**
     * Each show creates a new dialog and overwrites the reference, so a later hide dismisses only
     * the most recent one.
     */
    fun showProgressDialog(shouldShow: Boolean) {
        if (shouldShow) {
            progressDialog = StringUtils.showProgress(this, false)
        } else {
            StringUtils.dismissProgress(progressDialog)
        }
    }

    override fun onLoadMoreRequested() {
        // Asks for the next page only when no request is running, a prior response exists, and it
        // reports a next page. Any other case, including a request still in flight, ends
        // load-more.
        if (!isLoading && baseResponse != null && baseResponse!!.hasPage() && baseResponse!!.page.hasNextPage()) {
            loadHistory(baseResponse!!.page.nextPage, baseResponse!!.page.datetime, false)
        } else {
            disableAdapterLoadMore()
        }
    }

    override fun onRefresh() {
        // When offline, a refresh only stops the spinner and keeps the current rows.
        if (!StringUtils.isNetworkAvailable(this)) {
            findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
            return
        }
        loadHistory(null, null, true)
    }

    fun onRetryClick() {
        // Acts only when the button reads try_again (ignoring case), the label the error states
        // set in loadHistory.
        if (retryButton.text.toString().equals(getString(R.string.try_again), true)) {
            loadHistory(null, null, true)
        }
    }

    private fun loadHistory(pageNo: Long?, lastPageDateTime: Long?, isClear: Boolean) {
        // The connectivity check covers only clearing loads; a page request goes out anyway and
        // any failure comes back through the callback.
        if (!StringUtils.isNetworkAvailable(this) && isClear) {
            showNoConnectivity()
            return
        }
        showProgressDialog(true)
        this.isLoading = true
        ApiClient.enqueue("getHistory", JobCardApplication.getApiClient().getSharedHistory(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), "", pageNo, lastPageDateTime), object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                // The refresh spinner stops on every outcome.
                findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
                if (errorResponse != null) {
                    isLoading = false
                    showProgressDialog(false)
                    // A failure disables load-more. If rows are already shown, they stay and no
                    // error view appears.
                    adapter?.setEnableLoadMore(false)
                    if (orderHistoryList.size > 0) {
                        return
                    }
                    retryButton.visibility = View.VISIBLE
                    errorTitleText.text = (errorResponse.message)
                    errorMessageText.text = ("")
                    errorLayout.visibility = if (orderHistoryList.size > 0) View.GONE else View.VISIBLE
                    showErrorState(getString(R.string.no_design_order_history), "", R.drawable.ic_blank_state_design_catalog, getString(R.string.try_again))
                    return
                } else if (baseResponse?.data != null) {
                    // Qualified because the callback parameter shadows the field.
                    this@ShareOrderHistoryActivity.baseResponse = baseResponse
                    Logger.logErrorTrace(baseResponse.toString())
                    try {
                        val items = ArrayList<SharedOrderHistoryModel>()
                        val array = JSONArray(baseResponse.data.toString())
                        var idList: String
                        for (i in 0 until array.length()) {
                            val model = Gson().fromJson(array.getJSONObject(i).toString(), SharedOrderHistoryModel::class.java)
                            // Reformats createdDateTime from the server's date-time pattern into a
                            // day, short month, year label.
                            model.createdDate = (AppUtils.formatDate(array.getJSONObject(i).getString("createdDateTime"), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy"))
                            // Singular only below two, so 3 gives "3 Designs Shared" and both 1
                            // and 0 give "... Design Shared".
                            if(model.designs!!.size() > 1)
                            {
                                model.designCount = (model.designs!!.size().toString() + " Designs Shared")
                            }
                            else
                            {
                                model.designCount = (model.designs!!.size().toString() + " Design Shared")
                            }
                            // Customers take precedence over agents, and only the first two
                            // recipients are looked up. Customer ids are quoted and escaped, for
                            // example 'c1', 'c2', and custType is 0. A record with neither keeps
                            // the model's defaults.
                            if (model.customers!!.size() >= 1) {
                                idList = "'" + escapeSqlLiteral(model.customers!![0].asJsonObject.get("customer_org_id").asString) +
                                        "'" + if (model.customers!!.size() >= 2) ", '" + escapeSqlLiteral(model.customers!![1].asJsonObject.get("customer_org_id").asString) + "'" else ""
                                model.customerList = JobCardApplication.database.getCustomersByIds(idList)
                                model.custType = 0
                            } else if (model.agents!!.size() >= 1) {
                                // Agent ids go through getAgentsByOrgIds, which strips spaces and
                                // surrounding quotes before matching, and custType is 1.
                                idList = "" + escapeSqlLiteral(model.agents!![0].asJsonObject.get("agent_org_id").asString) +
                                        "'" + if (model.agents!!.size() >= 2) ", '" + escapeSqlLiteral(model.agents!![1].asJsonObject.get("agent_org_id").asString) + "'" else ""
                                model.customerList = getAgentsByOrgIds(idList)
                                model.custType = 1
                            }
                            model.type = SharedOrderHistoryAdapter.TYPE_SHARE
                            // Every design id is quoted, escaped and joined with ", ", then the
                            // trailing separator is cut, so a and b give 'a', 'b'. With no
                            // designs, designList stays unset.
                            if(model.designs!!.size() > 0)
                            {
                                val builder = StringBuilder()
                                for (i in 0 until model.designs!!.size()) {
                                    builder.append("'" + escapeSqlLiteral(model.designs!![i]!!.asString) + "'")
                                    builder.append(", ")
                                }
                                idList = builder.toString()
                                if (idList.endsWith(", ")) {
                                    idList = idList.substring(0, idList.length - 2)
                                }
                                model.designList = idList
                            }
                            items.add(model)
                        }

                        val historyList = groupHistoryByCreatedDate(items)!!
                        // The first successful load creates the adapter over orderHistoryList and
                        // registers the load-more and click listeners once; later loads reuse it.
                        if (adapter == null) {
                            orderHistoryList.addAll(historyList)
                            adapter = SharedOrderHistoryAdapter(this@ShareOrderHistoryActivity, orderHistoryList)
                            findViewById<RecyclerView>(R.id.rv_karigar).adapter = adapter
                            adapter!!.setOnLoadMoreListener(this@ShareOrderHistoryActivity, findViewById<RecyclerView>(R.id.rv_karigar))
                            adapter!!.setEnableLoadMore(true)
                            if (baseResponse != null) {
                                // A response without page info turns paging off at once.
                                if (!baseResponse!!.hasPage()) {
                                    disableAdapterLoadMore()
                                } else {
                                    adapter!!.loadMoreComplete()
                                }
                            } else {
                                adapter!!.loadMoreComplete()
                            }
                            setupAdapterListeners()
                        } else {
                            if (isClear) {
                                // Clears both the adapter data and the backing list, refills the
                                // list, and passes that same list object back to the adapter.
                                adapter!!.data.clear()
                                orderHistoryList.clear()
                                orderHistoryList.addAll(historyList)
                                adapter!!.setNewData(orderHistoryList)
                            } else {
                                // A page request appends the grouped rows after the existing ones.
                                adapter!!.addData(historyList)
                            }
                            if (baseResponse != null) {
                                if (baseResponse!!.hasPage()) {
                                    // A nextPage of 0 marks the last page, so load-more ends;
                                    // otherwise the adapter is told this page is done.
                                    if (baseResponse!!.page.nextPage == 0L) {
                                        disableAdapterLoadMore()
                                    } else {
                                        adapter!!.loadMoreComplete()
                                    }
                                } else {
                                    adapter!!.loadMoreComplete()
                                }
                            } else {
                                adapter!!.loadMoreComplete()
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    showProgressDialog(false)
                } else {
                    // A response with neither an error nor data shows a generic snackbar.
                    showProgressDialog(false)
                    AppUtils.showSnackbar(this@ShareOrderHistoryActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.something_went_wrong), "", 1, null, false)
                }
                // After a success or an empty response, the empty-state view is prepared and shown
                // only while the list has no rows. isLoading is cleared last, so paging can
                // resume.
                showErrorState(getString(R.string.no_design_order_history), "", R.drawable.ic_blank_state_design_catalog, getString(R.string.try_again))
                errorLayout.visibility = if (orderHistoryList.size > 0) View.GONE else View.VISIBLE
                isLoading = false
            }
        })
    }
}
