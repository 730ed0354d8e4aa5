/*
 * Shows one supplier's purchase inward records as a paged, searchable list. onCreate binds the
 * views, and setupViews reads the supplier from the intent and starts the first fetchPurchases
 * call. Swipe refresh, the debounced search, closing search and a RESULT_OK return from the detail
 * screen each fetch again from the first page, while onLoadMoreRequested asks for the next page.
 * The callback of fetchPurchases either replaces the list, appends to it or shows the error panel.
 * The state these paths share is purchaseList, adapter, baseResponse (whose page info drives
 * paging) and searchText, which every fetch overwrites with the query it sends.
 */
package com.fentador.report.supplierwisedeliveryreport

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.google.gson.Gson
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.GetPurchaseInwardRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.PurchaseModel
import com.fentador.model.SupplierModel
import com.fentador.purcahseinward.CreatePurchaseInwardActivity
import com.fentador.purcahseinward.PurchaseInwardAdapter2
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import org.json.JSONArray
import org.json.JSONException
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as its own swipe-refresh listener and as the adapter's load-more listener, so both gestures
 * route back into fetchPurchases.
 */
class SupplierWiseDeliveryListDetailActivity() : BaseToolbarActivity(),
    SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Holds the most recent dialog from toggleProgress, so that a later toggleProgress(false) can
     * dismiss it.
     */
    private var progressDialog: Dialog? = null
    /**
     * Stays null until the first successful response, and fetchPurchases uses that null check to
     * decide between building the adapter and updating it.
     */
    private var adapter: PurchaseInwardAdapter2? = null
    /**
     * Mirrors the rows currently loaded, and its size decides whether the list or the error panel
     * is visible.
     */
    private var purchaseList: ArrayList<PurchaseModel> = ArrayList()
    /**
     * Keeps the last successful response, whose page block supplies nextPage and datetime for the
     * next load-more request.
     */
    private var baseResponse: BaseResponse? = null
    /**
     * Sent as the supplier filter in every request, and stays "0" if the intent carries no
     * SupplierModel.
     */
    private var supplierOrgId = "0"

    // Search
    private var searchTimer = Timer()
    /**
     * Debounce window in milliseconds: a keystroke that arrives within it cancels the pending
     * search.
     */
    private val SEARCH_DELAY = 1000L
    private var searchText: String = ""

    // Pagination
    private var isLoading = false

    // ---------------- Lifecycle ----------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_list)
        ButterKnife.bind(this)

        // The toolbar title set here is replaced by the supplier name in setupViews when
        // extra_data is present.
        bindViews()
        setTitleText(getString(R.string.purchase_inward))
        setInfoIcon(R.drawable.ic_search_white_24dp)
        setInfoVisible(true)
        setBackArrowIcon()

        bindErrorViews()
        bindSearchViews()
        setupViews()
        hideRightMenu()
    }

    // ---------------- UI SETUP ----------------

    private fun setupViews() {
        purchaseList = ArrayList<PurchaseModel>()
        // The extra is read twice, and the cast runs only after the null check.
        if (intent.getSerializableExtra("extra_data") != null){
            val data = intent.getSerializableExtra("extra_data") as SupplierModel
            supplierOrgId=data.supplierOrgId
            setTitleText(data.supplierName)
        }

        // Hide add button
        val buttonAdd = findViewById<LinearLayout>(R.id.lnr_btnAdd)
        buttonAdd.visibility = View.GONE

        // -------- Swipe Layout --------
        val swipeLayout = findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.red,
            R.color.black,
            R.color.red
        )

        // -------- RecyclerView --------
        val rvPurchases = findViewById<RecyclerView>(R.id.rv_karigar)
        // The layout manager is set before the first fetch so that the adapter attached in the
        // callback can lay out rows at once.
        rvPurchases.layoutManager = LinearLayoutManager(this)

        // Initial load
        fetchPurchases(searchText, null, null, true)

        // Row click
        rvPurchases.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(
                baseAdapter: BaseQuickAdapter<*, *>?,
                view: View,
                i: Int
            ) {
                super.onItemChildClick(baseAdapter, view, i)
                val view_id = view.id
                if (view_id == R.id.lnr_order_details) {
                    // Guards against a stale position once a refresh has shrunk the adapter's
                    // data.
                    if (i < baseAdapter!!.data.size) {
                        val intent = Intent(this@SupplierWiseDeliveryListDetailActivity, CreatePurchaseInwardActivity::class.java)
                        // Item is read from the adapter held by the listener itself
                        val purchaseModel = baseQuickAdapter.data[i]
                        intent.putExtra("extra_id", (purchaseModel as PurchaseModel).purchaseMasterId)
                        // Request code 13 is matched in onActivityResult, which reloads the list
                        // when the detail screen returns RESULT_OK.
                        startActivityForResult(intent, 13)
                    }

                }
            }
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {

            }
        })
    }

    // ---------------- LOADING ----------------

    private fun toggleProgress(show: Boolean) {
        // Exceptions from showing or dismissing the dialog are caught and printed, so a failed
        // dialog call cannot crash the fetch path.
        try {
            if (show) {
                progressDialog = StringUtils.showProgressDialog(this, false)
            } else {
                StringUtils.dismissDialog(progressDialog)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Marks the end of the list and also disables load-more, so onLoadMoreRequested is not called
     * again until a refresh re-enables it.
     */
    private fun endLoadMore() {
        adapter?.let {
            it.loadMoreEnd()
            it.setEnableLoadMore(false)
        }
    }

    // ---------------- SEARCH ----------------

    private fun scheduleSearch(query: String) {
        // A cancelled java.util.Timer cannot schedule new tasks, so a fresh Timer is created each
        // time. Typing "a", "ab", "abc" within 1000 ms therefore leaves only the "abc" search
        // running.
        searchTimer.cancel()
        searchTimer = Timer()
        searchTimer.schedule(SearchTask(query), SEARCH_DELAY)
    }

    override fun onInfoClick() {
        // Hides the toolbar, shows the search bar with focus and an empty clear state, and opens
        // the keyboard.
        super.onViewInfoClick()
        toolLayout.visibility = View.GONE
       searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();

        updateSearchClearState("")

        AppUtils.showKeyboard(searchEdit, this@SupplierWiseDeliveryListDetailActivity);



    }

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    override fun onSpeechSearchClick() {
        // If no app on the device handles speech recognition, the ActivityNotFoundException is
        // swallowed and nothing happens.
        val speakIntent = Intent("android.speech.action.RECOGNIZE_SPEECH")
        try {
            startActivityForResult(speakIntent, 100)
        } catch (ignored: ActivityNotFoundException) {
        }

    }



    override fun onSearchClosed() {
        super.onSearchClosed()
        // Clearing searchText before fetching returns the list to all of this supplier's records.
        searchText = ""
        fetchPurchases(searchText, null, null, true)

    }

    override fun onSearchTextChanged(search: String): String {

        updateSearchClearState(search)
        // The comparison ignores case, so changing "ab" to "AB" starts no new search.
        if (searchText.equals(search, true)) return search
        searchText = search
        // Queries of one character or fewer are sent as an empty search. For example, "a" fetches
        // the unfiltered list after the delay, while "ab" searches for "ab". The fetch then resets
        // searchText to the query it actually sent.
        if (StringUtils.isBlank(search) || search.length <= 1) {
            if (search.trim { it <= ' ' }.length <= 1) {
                scheduleSearch("")
            }
        }else {
            scheduleSearch(search)
        }
        return search
    }

    override fun onRefresh() {
        fetchPurchases(searchText, null, null, true)

    }

    override fun onBackPressed() {
        // While search is open, back closes the search and reloads the list instead of leaving the
        // screen.
        if (searchLayout.visibility == View.VISIBLE) {
            closeSearch()
        } else {
           super.onBackPressed()

        }
    }

    private fun closeSearch() {
        searchEdit.setText("")
        updateSearchClearState("")

        StringUtils.hideKeyboard(this)

        // Restores the toolbar to the action bar height, with 400 as the duration argument, before
        // the search bar is hidden.
        AppUtils.animateViewHeight(
            toolLayout,
            400, AppUtils.getActionBarHeight(this), null
        )

        searchLayout.visibility = View.GONE
        // Calling onSearchClosed here reloads the list with an empty query.
        onSearchClosed()
    }

    // ---------------- NETWORK ----------------

    private fun fetchPurchases(
       query:String,
        nextPage: Long?,
        nextPageDate: Long?,
        isRefresh: Boolean
    ) {
        // Only a refresh stops when offline; a load-more call still goes on to the request.
        if (!StringUtils.isNetworkConnected(this) && isRefresh) {
            showNoConnectivity()
            return
        }
        // Disables load-more during a refresh so that scrolling cannot request a page while the
        // first page is being replaced.
        if (adapter != null && isRefresh) {
            adapter!!.setEnableLoadMore(false)
        }

        searchText=query
        retryButton.visibility=View.VISIBLE

        // A dialog is shown only for a refresh while the inline progress bar is hidden. For
        // example, a load-more call passes false and only dismisses any earlier dialog.
        toggleProgress(isRefresh && findViewById<ProgressBar>(R.id.progress).visibility == View.GONE)

        // Passing null for nextPage and nextPageDate asks for the first page, and load-more passes
        // the page values from baseResponse.
        ApiClient.enqueue(
            "get_connection",
            JobCardApplication.getApiClient().getPurchaseInwardsList(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                GetPurchaseInwardRequest(searchText, ""),
                "",
                "",
                2,
                nextPage,
                nextPageDate,
                supplierOrgId,
                0,
                0,
                ""
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, res: BaseResponse?) {
                    // Every response, failed or not, hides the progress indicators and ends the
                    // swipe animation first.
                    toggleProgress(false)
                    findViewById<ProgressBar>(R.id.progress).visibility=View.GONE
                    findViewById<RecyclerView>(R.id.rv_karigar).visibility = View.VISIBLE
                    findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
                    if (error != null) {
                        isLoading = false
                        if (adapter != null) adapter!!.setEnableLoadMore(false)
                        // If rows are already loaded, a failed request leaves them on screen and
                        // shows no error panel.
                        if(purchaseList.size >0 ) return

                        errorTitleText.text=error.getMessage()
                        retryButton.text=getString(R.string.try_again)
                        val lnr_error = findViewById<LinearLayout>(R.id.lnr_error)
                        lnr_error.visibility = if (purchaseList.size > 0) View.GONE else View.VISIBLE
                    } else {

                        findViewById<LinearLayout>(R.id.lnr_error).visibility=View.GONE
                        // The response is stored before the paging checks below, which read its
                        // page info.
                        baseResponse=res
                        val prodArray = ArrayList<PurchaseModel>()

                        if (res?.data != null) {
                            Logger.logErrorTrace(res.toString())
                            try {
                                // data is parsed as a JSON array and each element is mapped to a
                                // PurchaseModel with Gson. A JSONException skips the list update
                                // but still reaches the empty-state handling below.
                                val jsonNotiArrayNew = JSONArray(res.data.toString())

                                for (i in 0 until jsonNotiArrayNew.length()) {
                                    prodArray.add(
                                        Gson().fromJson(
                                            jsonNotiArrayNew.getJSONObject(i).toString(),
                                            PurchaseModel::class.java
                                        )
                                    )
                                }

                                // ---------- First Load ----------
                                if (adapter == null) {
                                    // On the first load, purchaseList is filled and handed to a
                                    // new adapter that hides the supplier column, and load-more is
                                    // attached to the same RecyclerView.
                                    purchaseList.addAll(prodArray)
                                    adapter = PurchaseInwardAdapter2(
                                        this@SupplierWiseDeliveryListDetailActivity,
                                        purchaseList ,""
                                    )
                                    (adapter as PurchaseInwardAdapter2).setSupplierHidden(true)
                                    findViewById<RecyclerView>(R.id.rv_karigar).adapter = adapter
                                    (adapter as PurchaseInwardAdapter2).setOnLoadMoreListener(
                                        this@SupplierWiseDeliveryListDetailActivity,
                                        findViewById<RecyclerView>(R.id.rv_karigar)
                                    )
                                    (adapter as PurchaseInwardAdapter2).setEnableLoadMore(true)

                                    // A first response without page info ends load-more
                                    // immediately; otherwise the adapter waits for the next scroll
                                    // to the end.
                                    if (baseResponse != null && !baseResponse!!.hasPage()) {
                                        endLoadMore()
                                    } else {
                                        (adapter as PurchaseInwardAdapter2).loadMoreComplete()
                                    }

                                } else {

                                    // A refresh replaces everything with this page, while a
                                    // load-more call appends the page to the adapter.
                                    when (isRefresh) {
                                        true -> {

                                            // The adapter's list is cleared and purchaseList is
                                            // rebuilt from this page before setNewData, so the
                                            // size checks below see only the fresh rows.
                                            adapter!!.data.clear()
                                            purchaseList.clear()
                                            purchaseList.addAll(prodArray)
                                            adapter!!.setNewData(prodArray)
                                        }

                                        false -> {
                                            adapter!!.addData(prodArray as Collection<PurchaseModel>)
                                        }
                                    }

                                    // Here a response without page info takes the loadMoreComplete() branch, and
                                    // only an explicit nextPage of 0 ends load-more.
                                    if (baseResponse == null || !baseResponse!!.hasPage()) {
                                        adapter!!.loadMoreComplete()
                                    } else {
                                        if (baseResponse!!.page.nextPage == 0L) {
                                            endLoadMore()
                                        } else {
                                            adapter!!.loadMoreComplete()
                                        }
                                    }
                                }

                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        // Load-more is marked idle again, and the empty-state text is prepared.
                        // Whether the list or that panel shows depends only on purchaseList being
                        // empty.
                        isLoading = false
                        retryButton.visibility = View.GONE
                        showErrorState(getString(R.string.no_data_found), getString(R.string.no_data_found_bussiness_mesg), R.drawable.ic_supplier_blank_state,"")
                        findViewById<RecyclerView>(R.id.rv_karigar).visibility=if (purchaseList.size > 0)View.VISIBLE else View.GONE
                        findViewById<LinearLayout>(R.id.lnr_error).visibility=if (purchaseList.size > 0) View.GONE else  View.VISIBLE
                    }
                }
            }
        )
    }

    override fun onLoadMoreRequested() {
        // Load-more runs only when no fetch is marked in progress and the last response reports a
        // next page. Otherwise load-more is ended so the footer stops asking.
        if (!isLoading && baseResponse != null && baseResponse!!.hasPage() &&
            baseResponse!!.page.hasNextPage()
        ) {
            // Reuses the current searchText so that the extra pages match the filter of the rows
            // already shown.
            fetchPurchases(
                searchText,
                baseResponse!!.page.nextPage,
                baseResponse!!.page.datetime,
                false
            )
        } else {
            endLoadMore()
        }
    }

    // ---------------- INNER CLASS ----------------

    inner class SearchTask(private val query: String) : TimerTask() {
        override fun run() {
            // TimerTask runs on the timer's background thread, so the fetch is posted to the UI
            // thread, where fetchPurchases touches views.
            runOnUiThread(SearchRunnable())
        }

        private inner class SearchRunnable : Runnable {
            override fun run() {
                fetchPurchases(query, null, null, true)
            }
        }
    }

    // ---------------- RESULT ----------------

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 13 from the row click triggers a reload, and it keeps the current
        // search text.
        if (resultCode == RESULT_OK && requestCode == 13) {
            fetchPurchases(searchText, null, null, true)
        }
    }

    override fun onDestroy() {
        // Cancels any pending debounced search so that it cannot run fetchPurchases after the
        // activity is destroyed.
        searchTimer.cancel()
        super.onDestroy()
    }

    companion object
}
