/*
 * Shows a paged, searchable list of bills from the server; the add button and taps on a row open
 * AddBillActivity, and the list reloads when that screen returns RESULT_OK. Every fetch goes
 * through loadBills, which sets isLoading, calls the bill list API under the tag "getbillList",
 * parses the returned JSON array into BillModel items, and then either replaces the list or
 * appends to it depending on its pagination flag. baseResponse keeps the last successful response,
 * and onLoadMoreRequested reads its page info to ask for the next page. Typing in search is
 * debounced by a Timer whose SearchTask posts loadBills back to the UI thread; onStop cancels a
 * pending search and onRestart reruns the load if the progress bar was left showing. An
 * "extra_design_id" extra puts the screen into a filtered mode that hides the add button and sends
 * the filter values with every request.
 */
package com.fentador.addbill

import android.app.Activity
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.Button
import com.digi.StringUtils
import com.google.gson.Gson
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnDismissListener
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.BillModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import org.json.JSONArray
import org.json.JSONException
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as its own pull-to-refresh, search-dismiss and load-more listener, so all three events lead
 * back into loadBills or the adapter's load-more state.
 */
class BillListActivity : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener, OnDismissListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Once the adapter exists it shares this list; after an append it is pointed at adapter.data,
     * so its size always gives the number of rows shown.
     */
    private lateinit var billList: ArrayList<BillModel>
    var adapter: BillAdapter? = null
    private var progressDialog: Dialog? = null
    /**
     * Set true just before each request and false when a response arrives; onLoadMoreRequested and
     * onRestart check it so a second fetch does not start while one is running.
     */
    private var isLoading = false
    /**
     * Holds the last successful response, even a null one; its page supplies nextPage and datetime
     * for the following append.
     */
    private var baseResponse: BaseResponse? = null
    /**
     * fromDate and billDate stay 0 unless the filter extras carry a positive value, and both are
     * passed to every request.
     */
    private var fromDate: Long = 0
    private var billDate: Long = 0
    private var designId = 0
    private var isDesignFilter = false
    private var recordId: String = ""
    /**
     * Used for both the add and the edit launches; onActivityResult reloads only for this code
     * together with RESULT_OK.
     */
    val requestCode: Int = 15
    private var searchQuery = ""
    /**
     * Created up front so scheduleSearch can cancel it without a null check on the first
     * keystroke.
     */
    private var searchTimer: Timer? = Timer()
    /**
     * Milliseconds that typing must pause before the search request is sent.
     */
    private val searchDelay: Long = 1500
    /**
     * true stores a newly shown dialog in progressDialog; false dismisses whichever dialog was
     * stored last.
     */
    private fun showProgressDialog(show: Boolean) {
        if (show) {
            progressDialog = StringUtils.showProgress(this, false)
        } else {
            StringUtils.dismissDialog(progressDialog)
        }
    }

    private fun initViews() {
        findViewById<RelativeLayout>(R.id.lnr_main).setBackgroundColor(Color.WHITE)
        billList = ArrayList<BillModel>()
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeResources(R.color.colorPrimary,
                R.color.red,
                R.color.black,
                R.color.red)
        findViewById<RecyclerView>(R.id.rv_karigar_report).layoutManager = LinearLayoutManager(this)
        // Any design id extra switches to filter mode, and the id, record id, title and dates are
        // then read from the same intent.
        if (intent.getStringExtra("extra_design_id") != null) {
            isDesignFilter = true
            designId = intent.getStringExtra("extra_design_id").toInt()
            recordId = intent.getStringExtra("extra_id")
            setTitleText(intent.getStringExtra("extra_title"))
            // A value of zero or below is sent as 0, for example "-5" becomes 0L.
            fromDate = if (intent.getStringExtra("extra_date").toLong() > 0) {
                intent.getStringExtra("extra_date").toLong()
            } else {
                0L
            }
            billDate = if (intent.getStringExtra("extra_bill_date").toLong() > 0) {
                intent.getStringExtra("extra_bill_date").toLong()
            } else {
                0L
            }
        }
        // The first page is requested with the current (initially empty) query before the click
        // listeners are attached.
        loadBills(searchQuery)


        retryButton.setOnClickListener { onRetryClick() }

        // In filter mode the add button is hidden, so this screen only lists bills.
        findViewById<Button>(R.id.btn_save).visibility = if (isDesignFilter) View.GONE else View.VISIBLE
        findViewById<Button>(R.id.btn_save).text = getString(R.string.add_bill)
        findViewById<Button>(R.id.btn_save)
                .setOnClickListener {
                    var intent = Intent(this, AddBillActivity::class.java)
                    startActivityForResult(intent, requestCode)
                }

        // Tapping a row opens the editor with both the whole model and its bill id, using the same
        // request code, so a saved edit reloads the list.
        findViewById<RecyclerView>(R.id.rv_karigar_report).addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                var intent = Intent(this@BillListActivity, AddBillActivity::class.java)
                val model = (adapter as BillAdapter).getItem(position) as BillModel?
                intent.putExtra("extra_data", model)
                intent.putExtra("extra_bill_id", model!!.billId)
                startActivityForResult(intent, requestCode)
            }
        })

        // Users without the bill "can_add" right lose the add button and the right menu, whatever
        // mode the screen is in.
        if (!AppUtils.hasUserRight("bill", "can_add")) {
            findViewById<Button>(R.id.btn_save).visibility = View.GONE
            collapseRightMenu()
        }
    }


    /**
     * Used when no further page exists: it ends the load-more footer and turns load-more off, so
     * scrolling to the bottom requests nothing more.
     */
    private fun dismissLoading() {
        showProgressDialog(false)
        if (adapter != null) {
            adapter!!.loadMoreEnd()
            adapter!!.setEnableLoadMore(false)
        }
    }

    /**
     * Restarts the delay timer so that the search only runs once typing has paused.
     */
    private fun scheduleSearch(query: String) {
        // A cancelled Timer cannot schedule again, so the pending search is dropped here and a new
        // Timer is created below for this query.
        searchTimer!!.cancel()
        // Shows the loading state at once, so the list is hidden for the 1.5 s delay and stays
        // hidden until the response arrives.
        showLoadingState()
        searchTimer = Timer()
        searchTimer!!.schedule(SearchTask(query), searchDelay)
    }

    override fun onBackClick() {
        super.onBackClick()
        onBackPressed()
    }

    /**
     * For example, with a page whose nextPage is 2 and hasNextPage true, this calls
     * loadBills(searchQuery, 2, datetime, false), which appends; in every other case load-more is
     * closed.
     */
    override fun onLoadMoreRequested() {
        if (!isLoading && baseResponse != null && baseResponse!!.hasPage()) {
            if (baseResponse!!.page!!.hasNextPage()) {
                loadBills(
                    searchQuery,
                    baseResponse!!.page!!.nextPage,
                    baseResponse!!.page!!.datetime,
                    false
                )
            } else {
                dismissLoading()
            }
        } else {
            dismissLoading()
        }
    }

    /**
     * Hides both the list and the error view and leaves only the inline progress bar, which
     * loadBills later hides in its callback.
     */
    fun showLoadingState() {
        errorLayout.visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_karigar_report).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
    }

    /**
     * Brings the search bar back when a dismissable view closes.
     */
    override fun onDismiss() {
        searchLayout.visibility = View.VISIBLE
    }

    override fun onRefresh() {
        loadBills(searchQuery)
    }

    /**
     * Only an OK result from the add or edit screen started here causes a fresh first-page load.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.requestCode) {
                loadBills(searchQuery)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_karigar_report)
        bindViews()
        setTitleText(getString(R.string.bill_list_title))
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector)
        setBackArrowIcon()
        bindErrorViews()
        initViews()
        bindSearchViews()
    }

    /**
     * Cancels any request still in flight under these tags when the screen goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        ApiClient.cancel("dashboard_data")
        ApiClient.cancel("getbillList")
    }

    /**
     * The button's label decides its action: "try again" reloads, and any other label (the
     * add_bill label from the empty state) opens the add screen.
     */
    fun onRetryClick() {
        if (retryButton.text.toString().equals(getString(R.string.try_again), ignoreCase = true)) {
            loadBills(searchQuery)
        } else {
            var intent = Intent(this, AddBillActivity::class.java)
            startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Swaps the toolbar for the search bar and moves focus and the keyboard to the search field.
     */
    override fun onRightMenuClick(v: View) {
        StringUtils.hideKeyboard(this)
        toolLayout.visibility = View.GONE
        searchLayout.visibility = View.VISIBLE
        searchEdit.requestFocus()
        AppUtils.showKeyboard(searchEdit, this)
    }

    /**
     * Drops a pending debounced search; onRestart picks it up again through the still-visible
     * progress bar.
     */
    override fun onStop() {
        searchTimer?.cancel()
        super.onStop()
    }

    override fun onRestart() {
        super.onRestart()
        // A search dropped in onStop leaves the loading state shown, so it is run again here.
        if (!isLoading && findViewById<ProgressBar>(R.id.progress).visibility == View.VISIBLE) {
            loadBills(searchQuery)
        }
    }

    /**
     * If called when search text occurred (type, remove etc.)
     */
    override fun onSearchTextChanged(str: String): String? {
        // A change only in letter case, such as "ab" to "AB", keeps the current results and starts
        // no request.
        if (searchQuery.equals(str, ignoreCase = true)) {
            return str
        } else {
            searchQuery = str
            // Empty or one-character input, for example "a", resets the query to "" and schedules
            // a search for all bills; input of two or more characters is searched as typed.
            if (StringUtils.isEmptyString(searchQuery) || searchQuery.length <= 1) {
                if (searchQuery.trim { it <= ' ' }.length <= 1) {
                    searchQuery = ""
                    scheduleSearch("")
                }
            } else {
                scheduleSearch(searchQuery)
            }
        }
        return str
    }

    /**
     * The Timer runs this on its own background thread, so the load is posted to the UI thread
     * because loadBills touches views.
     */
    inner class SearchTask(private val query : String) : TimerTask() {
        inner class SearchRunnable : Runnable {
            override fun run() {
                loadBills(query)
            }
        }

        override fun run() {
            runOnUiThread(SearchRunnable())
        }
    }

    /**
     * [pagination] is true for a fresh load of the first page and false when the next page is appended.
     */
    private fun loadBills(query: String,  nextPage : Long? = null, datetime: Long? = null, pagination: Boolean = true) {
        // When offline, only first-page loads show the no-connectivity state; page appends still
        // go ahead with the request.
        var isNetworkAvail = StringUtils.isNetworkAvailable(this@BillListActivity)
        if(!isNetworkAvail && pagination){
            showNoConnectivity()
        }else {
            // The empty "no bill found" state with a try-again button is prepared before the
            // request; the callback later decides whether errorLayout is shown.
            if (!AppUtils.hasUserRight("bill", "can_add")) {
                findViewById<Button>(R.id.btn_save).visibility = View.GONE
                collapseRightMenu()
                showErrorState(
                        getString(R.string.no_bill_found), "",
                        R.drawable.ic_bill_icons_blank_state, getString(R.string.try_again)
                )
            } else {
                showErrorState(
                        getString(R.string.no_bill_found), "",
                        R.drawable.ic_bill_icons_blank_state, getString(R.string.try_again)
                )
            }
            // Load-more is switched off during a fresh load so that a scroll to the bottom cannot
            // start an append at the same time.
            if (adapter != null && pagination)
                adapter!!.setEnableLoadMore(false)
            isLoading = true
            // The dialog appears only for a fresh load while the inline progress bar is hidden,
            // such as a pull refresh or a reload on return; appends never show it.
            showProgressDialog(
                    if (pagination) findViewById<ProgressBar>(R.id.progress).visibility == View.GONE else false)
            ApiClient.enqueue(
                    "getbillList", JobCardApplication.getApiClient().getBillListApi(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                    query, designId, recordId, fromDate, billDate, nextPage, datetime, PrefsStore.getIntOrZero("key_role_id")),
                    object : ApiCallback {
                        // A non-null ErrorResponse marks a failed call; otherwise the bills are
                        // read from baseResponseX.
                        override fun onResponse(response: ErrorResponse?, baseResponseX: BaseResponse?) {
                            findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                            findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
                            if (response != null) {
                                showProgressDialog(false)
                                isLoading = false
                                if (adapter != null) {
                                    adapter!!.setEnableLoadMore(false)
                                }
                                // The error message is shown only when no bills are listed; rows
                                // already on screen stay visible after a failed refresh or append.
                                if (billList.size <= 0) {
                                    retryButton.visibility = View.VISIBLE
                                    errorTitleText.text = response.message
                                    errorMessageText.text = ""
                                    errorLayout.visibility = if (billList.size <= 0) View.VISIBLE else View.GONE
                                }
                                findViewById<RecyclerView>(R.id.rv_karigar_report).visibility = if (billList.size > 0) View.VISIBLE else View.GONE
                            } else {
                                errorLayout.visibility = View.GONE
                                retryButton.visibility = View.GONE
                                baseResponse = baseResponseX
                                val constructionList = ArrayList<BillModel>()
                                if (baseResponseX != null) {
                                    if (baseResponseX.data != null) {
                                        Logger.logErrorTrace("" + baseResponseX)
                                        try {
                                            // The data field is turned into a string, parsed as a
                                            // JSON array, and each element is deserialized by Gson
                                            // into a BillModel.
                                            val customerData = baseResponseX.data.toString()
                                            val jsonObject = JSONArray(customerData)
                                            val count = jsonObject.length()
                                            for (i in 0 until count) {
                                                val jsonObj = jsonObject.getJSONObject(i).toString()
                                                val constructionModel = Gson().fromJson(jsonObj, BillModel::class.java)
                                                constructionList.add(constructionModel)
                                            }
                                            // The first successful load creates the adapter over
                                            // billList itself and registers this activity for
                                            // load-more; a response without page info closes
                                            // load-more at once.
                                            if (adapter == null) {
                                                billList.addAll(constructionList)
                                                adapter = BillAdapter(this@BillListActivity, billList)
                                                findViewById<RecyclerView>(R.id.rv_karigar_report).adapter = adapter
                                                adapter!!.setOnLoadMoreListener(this@BillListActivity, findViewById(R.id.rv_karigar_report))
                                                adapter!!.setEnableLoadMore(true)
                                                if (baseResponse != null) {
                                                    if (!baseResponse!!.hasPage()) {
                                                        dismissLoading()
                                                    } else {
                                                        adapter!!.loadMoreComplete()
                                                    }
                                                } else {
                                                    adapter!!.loadMoreComplete()
                                                }
                                            } else {
                                                // A fresh load replaces both lists with the new
                                                // page; an append adds to the adapter and re-points
                                                // billList at the adapter's data.
                                                if (pagination) {
                                                    adapter!!.data.clear()
                                                    billList.clear()
                                                    billList.addAll(constructionList)
                                                    adapter!!.setNewData(constructionList)
                                                } else {
                                                    adapter!!.addData(constructionList as Collection<BillModel>)
                                                    billList = adapter!!.data as ArrayList<BillModel>
                                                }

                                                if (baseResponse != null) {
                                                    if (baseResponse!!.hasPage()) {
                                                        // A nextPage of 0 marks the last page, so load-more
                                                        // is closed instead of reset.
                                                        if (baseResponse!!.page!!.nextPage == 0L) {
                                                            dismissLoading()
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
                                            showProgressDialog(false)
                                        }

                                    }
                                }
                                showProgressDialog(false)
                                isLoading = false
                                // Queries longer than two trimmed characters get the search hint
                                // as the empty state; shorter ones get "no bill found", with the
                                // add_bill button label only for users with the add right outside
                                // filter mode.
                                if (query.trim { it <= ' ' }.length > 2) {
                                    showErrorState(
                                            "", getString(R.string.search_by_bill_msg),
                                            R.drawable.ic_bill_icons_blank_state, getString(R.string.try_again)
                                    )
                                } else {
                                    retryButton.visibility = View.VISIBLE
                                    if (!AppUtils.hasUserRight("bill", "can_add")) {
                                        showErrorState(
                                                getString(R.string.no_bill_found), "",
                                                R.drawable.ic_bill_icons_blank_state, getString(R.string.try_again)
                                        )
                                    } else if (!isDesignFilter) {
                                        showErrorState(
                                                getString(R.string.no_bill_found), "",
                                                R.drawable.ic_bill_icons_blank_state, getString(R.string.add_bill)
                                        )
                                    } else {
                                        showErrorState(
                                                getString(R.string.no_bill_found), "",
                                                R.drawable.ic_bill_icons_blank_state, getString(R.string.try_again)
                                        )
                                    }
                                }
                                // Whichever empty state was prepared, list size alone decides
                                // whether the rows or the error view is shown.
                                findViewById<RecyclerView>(R.id.rv_karigar_report).visibility = if (billList.size > 0) View.VISIBLE else View.GONE
                                errorLayout.visibility = if (billList.size <= 0) View.VISIBLE else View.GONE
                            }
                        }
                    })
        }
    }
}
