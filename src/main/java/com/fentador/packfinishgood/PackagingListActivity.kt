/*
 * Shows a paged, searchable and sortable list of packaging records from the server, and opens
 * CreateMultiplePackingGoodActivity to add a record or edit a tapped one. Search text,
 * pull-to-refresh, sort choice, retry and a successful result from the create screen all lead to
 * fetchPackagingList, which enqueues a "getPackagingList" request tagged with a generation number.
 * Its callback parses the returned JSON array with Gson, then builds the adapter or replaces or
 * appends its data, and uses the response's page info to drive load-more. Typed search is
 * debounced with a Timer whose task hops back to the UI thread. onStop cancels that timer and
 * onStart reschedules any search still pending.
 */
package com.fentador.packfinishgood

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.Gravity
import android.view.MenuItem
import android.view.View

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnDismissListener
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.PackagingModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore

import com.google.gson.Gson

import java.util.ArrayList
import java.util.Objects
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_delivery_challan_list.*

import org.json.JSONArray
import org.json.JSONException

class PackagingListActivity : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener, OnDismissListener,
    BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Request code for the create/edit screen; a RESULT_OK coming back with it reloads the first
     * page. Speech search uses the literal 100 instead.
     */
    val REQUEST_CODE = 15

    /**
     * Backing list for the adapter; whether its size is above zero decides, at the end of each
     * response, if the list or the error layout is shown.
     */
    private var packagingList: ArrayList<PackagingModel>? = null

    /**
     * Filled from the "extra_id" intent extra and sent with every request; when present, the add
     * button is hidden.
     */
    private var extraId: String = ""
    private var hasExtraId: Boolean = false
    var adapter: PackagingAdapter? = null
    /**
     * Set true just before a request is enqueued and false when its response is handled, so
     * onLoadMoreRequested never starts a second page request while one is running.
     */
    private var isLoading: Boolean = false
    private var searchQuery: String = ""
    private var progressDialog: Dialog? = null
    /**
     * Most recent successful response; its page object supplies the nextPage and datetime values
     * used to ask for the following page.
     */
    private var baseResponse: BaseResponse? = null
    /**
     * Debounce delay in milliseconds; a search only runs after 1500 ms pass with no further change
     * to the text.
     */
    private val SEARCH_DELAY: Long = 1500
    private var searchTimer = Timer()
    /**
     * Query waiting on the timer, kept so onStart can reschedule it after onStop cancelled the
     * timer; cleared when the search actually runs.
     */
    private var pendingSearch: String? = null
    /**
     * Incremented once per request; a callback whose captured id no longer matches returns at
     * once. Example: searching "ab" gives id 1 and then "abc" gives id 2, so a late reply for id 1
     * is dropped.
     */
    private var fetchGeneration: Long = 0

    /**
     * Both dates are sent with every request, and 0 stands for a missing or non-positive extra.
     */
    private var extraDate: Long = 0
    private var extraBillDate: Long = 0
    /**
     * Persisted sort choice sent to the server: 2 for the A–Z menu item, 1 for Z–A, and 0 when
     * nothing has been saved.
     */
    private var sortOrder = 0


    override fun onLeftMenuClick() {
        super.onLeftMenuClick()

        onBackPressed()
    }

    /**
     * Starts the speech recognizer with request code 100; on a device with no recognizer the
     * ActivityNotFoundException is swallowed and nothing happens.
     */
    override fun onSpeechSearchClick() {
        var intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        try {
            this@PackagingListActivity.startActivityForResult(intent, 100)
        } catch (e: ActivityNotFoundException) {
        }
    }

    override fun onSearchClosed() {
        super.onSearchClosed()
        btnAdd.extend()
    }


    override fun onShareClick() {
        super.onShareClick()

        showSortMenu(imgShare)
    }

    /**
     * Asks for the next page only when no request is running and the last response reports a next
     * page; in every other case the load-more footer is closed instead.
     */
    override fun onLoadMoreRequested() {
        if (!isLoading && baseResponse != null && baseResponse!!.hasPage()
            && baseResponse!!.page.hasNextPage()
        ) {
            fetchPackagingList(
                searchQuery, baseResponse!!.page.nextPage,
                baseResponse!!.page.datetime, false
            )
        } else {
            finishLoading()
        }
    }

    /**
     * Dismisses the dialog and marks the adapter's load-more as ended, so no more page requests
     * are raised until a first-page load turns it back on.
     */
    private fun finishLoading() {
        showProgress(false)
        if (adapter != null) {
            adapter!!.loadMoreEnd()
            adapter!!.setEnableLoadMore(false)
        }
    }

    override fun onDismiss() {
        searchLayout.visibility = View.VISIBLE
    }

    /**
     * While the search bar is open, back closes the search instead of leaving the screen.
     */
    override fun onBackPressed() {
        if (searchLayout.visibility == View.VISIBLE) {
            resetSearch()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * setupViews starts the first fetch, so the error and search views must be bound before and
     * after it as ordered here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_challan_list)
        bindViews()
        setTitleText(getString(R.string.packaging_title))
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector)
        setShareIcon(R.drawable.ic_sort_white_24dp_selector)
        setShareVisible(true)
        setBackArrowIcon()
        bindErrorViews()
        setupViews()
        bindSearchViews()
    }

    /**
     * Cancels the tagged requests so their callbacks don't touch views after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        ApiClient.cancel("dashboard_data")
        ApiClient.cancel("getPackagingList")
    }

    /**
     * The retry button's text decides what it does: the "try again" label reloads the first page,
     * and any other label (the create label set on the empty state) opens the create screen,
     * unless handleExpiredUser deals with the user first.
     */
    fun onRetryClick() {
        val message = retryButton.text.toString()

        if (message.equals(getString(R.string.try_again), true)) {
            fetchPackagingList(searchQuery, null, null, true)
            return
        }

        if (!AppUtils.handleExpiredUser(this)) {
            this@PackagingListActivity.startActivityForResult(
                Intent(
                    this@PackagingListActivity,
                    CreateMultiplePackingGoodActivity::class.java
                ), REQUEST_CODE
            )
        }
    }

    /**
     * Configures the list, the refresh colors, the add button and the listeners, and starts the
     * first fetch.
     */
    private fun setupViews() {
        lnr_main.setBackgroundColor(Color.WHITE)
        cardReportFilter.visibility = View.GONE

        packagingList = ArrayList()
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.red,
            R.color.black,
            R.color.red
        )
        val layoutManager = LinearLayoutManager(this)

        rv_karigar.layoutManager = layoutManager

        // The extras are read only when "extra_id" is present; dates of 0 or below are stored as
        // 0.
        if (intent.getStringExtra("extra_id") != null) {
            hasExtraId = true
            extraId = intent.getStringExtra("extra_id")
            setTitleText(intent.getStringExtra("extra_title"))

            if (intent.getStringExtra("extra_date").toLong() > 0) {
                extraDate = intent.getStringExtra("extra_date").toLong()
            } else {
                extraDate = 0
            }

            if (intent.getStringExtra("extra_bill_date").toLong() > 0) {
                extraBillDate = intent.getStringExtra("extra_bill_date").toLong()
            } else {
                extraBillDate = 0
            }
        }

        // The persisted sort is read before the first fetch so the initial page comes back in the
        // chosen order.
        sortOrder = PrefsStore.getIntOrZero("key_sort_packaging_list")
        fetchPackagingList(searchQuery, null, null, true)

        retryButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onRetryClick()
            }

        })

        // The add button is hidden when the list is filtered by an extra id, and again further
        // down when the user lacks the packaging can_add right.
        btnAdd.visibility = if (!hasExtraId) View.VISIBLE else View.GONE
        btnAdd.setText(getString(R.string.create_package_data))
        btnAdd.setIcon(ContextCompat.getDrawable(this, R.drawable.menu_create_packaging))
        AppUtils.setMarginsCompat(btnAdd, 0, 0, 10, 16)
        btnAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!AppUtils.handleExpiredUser(this@PackagingListActivity)) {
                    val activity =
                        Intent(this@PackagingListActivity, CreateMultiplePackingGoodActivity::class.java)
                    this@PackagingListActivity.startActivityForResult(activity, REQUEST_CODE)
                }
            }

        })

        // A tapped row passes its model and ids to the create screen with REQUEST_CODE, so a saved
        // edit triggers a reload through onActivityResult.
        rv_karigar.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val intent = Intent(this@PackagingListActivity, CreateMultiplePackingGoodActivity::class.java)
                val designModel: PackagingModel? = (adapter as PackagingAdapter).getItem(position) as PackagingModel?

                intent.putExtra("extra_data", designModel)
                intent.putExtra("extra_design_id", designModel!!.designId)
                intent.putExtra("extra_master_id", designModel.packagingMasterId)
                intent.putExtra("extra_name", designModel.imageName)
                intent.putExtra("extra_design", designModel.designNumber)

                this@PackagingListActivity.startActivityForResult(intent, REQUEST_CODE)
            }

        })


        if (!AppUtils.hasUserRight("packaging", "can_add")) {
            btnAdd.visibility = View.GONE

            collapseRightMenu()
        }

        rv_karigar.setPadding(
            0,
            StringUtils.dpToPx(this, 4f).toInt(),
            0,
            StringUtils.dpToPx(this, 64f).toInt()
        )

        // Scrolling down collapses the extended add button to its icon and scrolling up expands it
        // again; dy of zero leaves it unchanged.
        rv_karigar.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Check for scroll down
                if (dy > 0) {
                    btnAdd.shrink()
                }
                // Check for scroll up
                else if (dy < 0) {
                    btnAdd.extend()
                }
            }
        })
    }

    /**
     * A cancelled Timer cannot take new tasks, which is why scheduleSearch always creates a fresh
     * one.
     */
    override fun onStop() {
        searchTimer.cancel()
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        val query = pendingSearch
        if (query != null) {
            scheduleSearch(query)
        }
    }

    /**
     * Reuses the job-slip sort menu with its third item hidden; MenuPopupHelper is used so the
     * popup can be anchored with END gravity.
     */
    private fun showSortMenu(view: View) {
        val activity = this
        val popup = PopupMenu(this, view)
        popup.menuInflater.inflate(R.menu.menu_jobslip_sort, popup.menu)
        var sortByMenu = popup.menu.getItem(2)
        sortByMenu.isVisible = false


        popup.setOnMenuItemClickListener(object :
            PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(menu_item: MenuItem): Boolean {
                when (menu_item.itemId) {
                    R.id.menu_a_z -> {
                        activity.saveSortOrder(2)
                    }
                    R.id.menu_z_a -> {
                        activity.saveSortOrder(1)
                    }
                }

                return true
            }
        })

        val menuHelper = MenuPopupHelper(this, popup.menu as MenuBuilder, view)
        menuHelper.setForceShowIcon(false)
        menuHelper.setGravity(Gravity.END)
        menuHelper.show()
    }

    /**
     * Saves the choice, then reloads from the first page, since appending pages in a new order
     * would mix orderings.
     */
    private fun saveSortOrder(sort: Int) {
        PrefsStore.setInt("key_sort_packaging_list", sort)
        sortOrder = sort
        fetchPackagingList(searchQuery, null, null, true)
    }

    /**
     * Swaps the toolbar for the search bar, focuses the field and opens the keyboard.
     */
    override fun onRightMenuClick(v: View) {
        btnAdd.shrink()
        StringUtils.hideKeyboard(this)
        toolLayout.visibility = View.GONE
        searchLayout.visibility = View.VISIBLE
        searchEdit.requestFocus()
        updateSearchClearState("")

        AppUtils.showKeyboard(searchEdit, this)
    }

    /**
     * Only RESULT_OK results are acted on; a cancelled create screen or speech prompt changes
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.REQUEST_CODE) {
                fetchPackagingList(searchQuery, null, null, true)
            } else if (requestCode == 100) {
                //GETS THE ALL RESULTED TEXTS AFTER CONVERTING SPEECH
                val thingsYouSaid =
                    data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)

                //SETS THE FIRST ONE TEXT TO EDITTEXT
                searchEdit.setText(thingsYouSaid[0])

                // Moves the cursor to the end of the recognized text.
                searchEdit.setSelection(Objects.requireNonNull(searchEdit.text).toString().length)
            }
        }
    }

    /**
     * Clears the text, hides the search bar and animates the toolbar back to action-bar height
     * over 400 ms.
     */
    private fun resetSearch() {
        searchEdit.setText("")
        btnAdd.extend()
        updateSearchClearState("")
        StringUtils.hideKeyboard(this)
        AppUtils.animateViewHeight(
            toolLayout, 400, AppUtils.getActionBarHeight(this@PackagingListActivity),
            null
        )
        searchLayout.visibility = View.GONE
        onSearchClosed()
    }

    /**
     * Restarts the debounce window on each call and hides the list right away. Example: three
     * keystrokes within 1.5 s cancel two timers and lead to a single fetch.
     */
    private fun scheduleSearch(query: String) {
        searchTimer.cancel() // Cancel previous timer.
        pendingSearch = query
        showLoading()
        searchTimer = Timer()
        searchTimer.schedule(SearchTimerTask(query), SEARCH_DELAY)
    }

    /**
     * A null page and datetime together with isFirstPage true request a fresh first page;
     * load-more passes the cursor values from baseResponse.
     */
    private fun fetchPackagingList(
        query: String,
        page: Long?,
        datetime: Long?,
        isFirstPage: Boolean
    ) {
        // The no-connectivity screen is shown only for a first page; a later page request goes
        // ahead while offline.
        if (!StringUtils.hasInternet(this)) {
            if (isFirstPage) {
                showNoConnectivity()
                return
            }
        }

        // Both branches prepare the same "no packages" error state; it stays hidden until the
        // callback sets errorLayout visible.
        if (!AppUtils.hasUserRight("packaging", "can_add")) {
            btnAdd.visibility = View.GONE
            collapseRightMenu()
            showErrorState(
                getString(R.string.no_packages_found), "",
                R.drawable.ic_packaging_blank_state, getString(R.string.try_again)
            )
        } else {
            showErrorState(
                getString(R.string.no_packages_found), "",
                R.drawable.ic_packaging_blank_state, getString(R.string.try_again)
            )
        }
        // Turns load-more off during a first-page reload so a page request cannot be answered into
        // the list that is being replaced.
        if (adapter != null && isFirstPage) {
            adapter!!.setEnableLoadMore(false)
        }
        isLoading = true

        PrefsStore.getIntOrZero("key_sort_packaging_list")
        sortOrder = PrefsStore.getIntOrZero("key_sort_packaging_list")

        // The blocking dialog is used only for a first page, and only when the inline progress bar
        // is not already showing.
        showProgress(isFirstPage && progress.visibility == View.GONE)

        val requestId = ++fetchGeneration
        ApiClient.enqueue(
            "getPackagingList",
            JobCardApplication.getApiClient().getPackagingList(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), query,
                extraId, sortOrder, extraDate, extraBillDate, page, datetime
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, data: BaseResponse?) {
                    // A newer request has started since this one, so its result is ignored.
                    if (requestId != fetchGeneration) {
                        return
                    }
                    progress.visibility = View.GONE
                    swipeLayout.isRefreshing = false
                    // On error, a list that already has items is kept as it is with no error
                    // shown; only an empty list gets the error message and retry button.
                    if (error != null) {
                        showProgress(false)
                        isLoading = false

                        if (adapter != null) {
                            adapter!!.setEnableLoadMore(false)
                        }

                        if (packagingList!!.size > 0) {
                            return
                        }

                        retryButton.visibility = View.VISIBLE
                        errorTitleText!!.text = error.message
                        errorMessageText.text = ""
                        errorLayout.visibility =
                            if (packagingList!!.size > 0) View.GONE else View.VISIBLE

                        return
                    }
                    errorLayout.visibility = View.GONE
                    retryButton.visibility = View.GONE

                    // Stored before parsing so that onLoadMoreRequested can read the page cursor
                    // from it.
                    baseResponse = data

                    val karigarList: ArrayList<PackagingModel> = ArrayList()

                    if (data != null && data.data != null) {
                        Logger.logErrorTrace(data.toString());
                        try {
                            // The data payload is turned back into a string and reparsed, and each
                            // object in the array becomes one PackagingModel.
                            val jsonArray = JSONArray(data.data.toString())
                            for (i in 0 until jsonArray.length()) {
                                val dm = Gson().fromJson(
                                    jsonArray.getJSONObject(i).toString(), PackagingModel::class.java
                                )
                                karigarList.add(dm)
                            }

                            // The first successful response creates the adapter over
                            // packagingList; a response with no page info ends load-more straight
                            // away.
                            if (adapter == null) {
                                packagingList!!.addAll(karigarList)
                                adapter = PackagingAdapter(
                                    this@PackagingListActivity,
                                    packagingList!!
                                )
                                rv_karigar.adapter = adapter
                                adapter!!.setOnLoadMoreListener(
                                    this@PackagingListActivity,
                                    rv_karigar
                                )

                                adapter!!.setEnableLoadMore(true)

                                if (baseResponse != null) {
                                    if (!baseResponse!!.hasPage()) {
                                        finishLoading()
                                    } else {
                                        adapter!!.loadMoreComplete()
                                    }
                                } else {
                                    adapter!!.loadMoreComplete()
                                }
                            } else {
                                // A first page replaces every item, while a later page is appended
                                // and packagingList is pointed at the adapter's own data.
                                if (isFirstPage) {
                                    adapter!!.data.clear()
                                    packagingList!!.clear()
                                    packagingList!!.addAll(karigarList)
                                    adapter!!.setNewData(karigarList)
                                } else {
                                    adapter!!.addData(karigarList as Collection<PackagingModel>)
                                    packagingList =
                                        adapter!!.data as ArrayList<PackagingModel>
                                }

                                if (baseResponse != null) {
                                    // A nextPage of 0 marks the last page.
                                    if (baseResponse!!.hasPage() &&
                                        baseResponse!!.page.nextPage == 0L
                                    ) {
                                        finishLoading()
                                    } else {
                                        adapter!!.loadMoreComplete()
                                    }
                                } else {
                                    adapter!!.loadMoreComplete()
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            showProgress(false)
                        }
                    }

                    showProgress(false)
                    isLoading = false

                    // Picks the empty-state text: a query longer than two non-blank characters
                    // gets the search hint, otherwise "no packages" with a button label of either
                    // "try again" or create, which onRetryClick later reads.
                    if (query.trim { it <= ' ' }.length > 2) {
                        showErrorState(
                            "",
                            getString(R.string.search_by_package_msg),
                            R.drawable.ic_packaging_blank_state, getString(R.string.try_again)
                        )
                    } else {
                        retryButton.visibility = View.VISIBLE
                        if (!AppUtils.hasUserRight("packaging", "can_add")) {
                            showErrorState(
                                getString(R.string.no_packages_found), "",
                                R.drawable.ic_packaging_blank_state, getString(R.string.try_again)
                            )
                        } else {
                            if (!hasExtraId) {
                                showErrorState(
                                    getString(R.string.no_packages_found), "",
                                    R.drawable.ic_packaging_blank_state, getString(R.string.create_package_data)
                                )
                            } else {
                                showErrorState(
                                    getString(R.string.no_packages_found), "",
                                    R.drawable.ic_packaging_blank_state, getString(R.string.try_again)
                                )
                            }
                        }

                    }
                    // Final visibility depends only on whether any items are held, so the prepared
                    // error state shows only when the list is empty.
                    rv_karigar.visibility =
                        if (packagingList!!.size > 0) View.VISIBLE else View.GONE
                    errorLayout.visibility =
                        if (packagingList!!.size > 0) View.GONE else View.VISIBLE
                }
            })
    }

    /**
     * Each true call opens a new dialog and keeps only the latest reference, which is the one a
     * false call dismisses.
     */
    private fun showProgress(show: Boolean) {
        if (show) {
            progressDialog = StringUtils.showProgressDialog(this, false)
        } else {
            StringUtils.dismissDialog(progressDialog)
        }
    }

    override fun onRefresh() {
        fetchPackagingList(searchQuery, null, null, true)
    }


    /**
     * The comparison ignores case, so a case-only change does not search again. Text of at most
     * one character schedules an empty query, which brings back the full list; e.g. "a" schedules
     * "" and "ab" schedules "ab".
     */
    override fun onSearchTextChanged(search: String): String? {
        updateSearchClearState(search)

        if (searchQuery.equals(search, true)) {
            return search
        }

        searchQuery = search

        if (StringUtils.isEmpty(searchQuery) || searchQuery.length <= 1) {
            if (searchQuery.trim { it <= ' ' }.length <= 1) {
                this@PackagingListActivity.scheduleSearch("")
            }
        } else {
            this@PackagingListActivity.scheduleSearch(searchQuery)
        }

        return searchQuery
    }

    /**
     * Hides both the list and the error layout while the debounced search waits.
     */
    fun showLoading() {
        errorLayout.visibility = View.GONE
        rv_karigar.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }

    /**
     * Runs on the Timer's background thread and posts the fetch to the UI thread, because
     * fetchPackagingList updates views; clearing pendingSearch first keeps onStart from repeating
     * a search that has already run.
     */
    private inner class SearchTimerTask(private val query: String) : TimerTask() {
        override fun run() {
            runOnUiThread(SearchRunnable())
        }

        private inner class SearchRunnable : Runnable {
            override fun run() {
                pendingSearch = null
                fetchPackagingList(query, null, null, true)
            }
        }
    }
}
