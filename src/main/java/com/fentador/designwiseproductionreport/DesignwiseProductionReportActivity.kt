/*
 * Shows a design-wise production report in two tabs, pending and completed, with a search field in
 * the toolbar that waits for typing to pause before reloading. On create, the views and pager are
 * set up, and after a short delay the report is requested from the API. The returned design ids
 * are quoted and joined into a comma list, which is handed to the current page's fragment and kept
 * for later tab switches. Typed text goes through a Timer whose task runs on the UI thread and
 * asks the page fragment to fetch designs. Speech input fills the same field through an activity
 * result.
 */
package com.fentador.designwiseproductionreport

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.database.DatabaseUtils
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import butterknife.ButterKnife
import com.digi.StringUtils
import com.google.android.material.tabs.TabLayout
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import kotlinx.android.synthetic.main.activity_jobslip_list.*
import org.json.JSONArray
import org.json.JSONException
import java.util.Objects
import java.util.Timer
import java.util.TimerTask

class DesignwiseProductionReportActivity : BaseToolbarActivity(), TabLayout.OnTabSelectedListener {

    /**
     * Last search text acted on; onSearchTextChanged compares against it, ignoring case, to skip
     * repeated searches.
     */
    private var searchText: String = ""
    private val searchDelayMs = 1000L
    /**
     * Replaced on every scheduleSearch, because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    private var searchTimer: Timer = Timer()
    private var progressDialog: Dialog? = null
    private var pagerAdapter: DesignWiseProductionPagerAdapter? = null
    /**
     * Comma-joined, SQL-quoted design ids from the last report response, passed to applyFilters
     * whenever a tab is selected; empty until a response arrives.
     */
    private var designIdList: String = ""

    private fun getCurrentFragment(): DesignWiseProductionFragment? {
        return pagerAdapter!!.getCachedFragment(findViewById<ViewPager>(R.id.viewpager).currentItem) as DesignWiseProductionFragment?
    }

    private fun setupViews() {
        findViewById<Button>(R.id.btn_add).visibility = View.GONE
        searchEdit.imeOptions = EditorInfo.IME_ACTION_DONE
        tabLayout.addTab(tabLayout.newTab().also { it.text = getString(R.string.pending) })
        tabLayout.addTab(tabLayout.newTab().also { it.text = getString(R.string.completed) })

        pagerAdapter = DesignWiseProductionPagerAdapter(supportFragmentManager, tabLayout.tabCount)
        viewpager.adapter = pagerAdapter
        // With two tabs, a limit of 2 keeps both pages retained when switching.
        viewpager.offscreenPageLimit = 2
        tabLayout.addOnTabSelectedListener(this)
        tabLayout.setupWithViewPager(viewpager)
        this.toggleProgress(true)
        // The first report load runs 700 ms later with no date range and offline set to true, so
        // an unavailable network shows the offline state instead of calling the API.
        Handler().postDelayed(
                { this.loadDesignWiseReport(searchText, null, null, true) }, 700)
    }

    // Debounces the search so the current page reloads only after typing pauses
    private fun scheduleSearch(s: String) {
        // Cancelling drops any pending search, so only the last text typed within the delay
        // reaches the fragment.
        searchTimer.cancel()
        searchTimer = Timer()
        // The fragment is captured now, so the delayed task targets the page shown while typing
        // even if the tab changes before it fires.
        val fragment = pagerAdapter!!.getCachedFragment(viewpager.currentItem) as DesignWiseProductionFragment?
        fragment?.showLoadingState()
        searchTimer.schedule(ScheduledSearchTask(this, fragment, s), searchDelayMs)
    }

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    override fun onDestroy() {
        searchTimer.cancel()
        super.onDestroy()
    }

    override fun onSpeechSearchClick() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        try {
            startActivityForResult(intent, 100)
        } catch (e: ActivityNotFoundException) {

        }
    }

    /**
     * Clears searchText so the next typed value is never treated as a repeat, then reloads the
     * current page with no search term.
     */
    override fun onSearchClosed() {
        super.onSearchClosed()
        // Resets the cached fragment of the page that is currently shown.
        val fragment = pagerAdapter!!.getCachedFragment(viewpager.currentItem) as DesignWiseProductionFragment?
        if (fragment != null) {
            searchText = ""
            fragment.showLoadingState()
            fragment.fetchDesigns("", refresh = false, isTypeEmpty = true)
        }
    }

    /**
     * Keeps the shown dialog so a later call with false can dismiss it; any exception from showing
     * or dismissing is printed and otherwise ignored.
     */
    fun toggleProgress(start: Boolean) {
        try {
            if (start) {
                progressDialog = StringUtils.showProgressDialog(this, false)
            } else {
                StringUtils.dismissProgressDialog(progressDialog)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSearchTextChanged(search: String): String {
        this.updateSearchClearState(search)
        // Example: the stored text is "Red" and the new value is "red"; the method returns without
        // scheduling a search.
        if (this.searchText.equals(search, ignoreCase = true)) {
            return search
        }
        this.searchText = search
        // Any value of length 0 or 1 trims to length 1 or less, so it schedules an empty search;
        // "ab" and longer schedule the text itself.
        if ((StringUtils.isEmpty(search) || search.length <= 1)) {
            if (search.trim { it <= ' ' }.length <= 1) {
                this.scheduleSearch("")
            }
        } else {
            this.scheduleSearch(search)
        }
        return search
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 matches the speech intent started in onSpeechSearchClick; the first
        // recognised phrase goes into the field with the cursor at its end.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            val results = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            searchEdit.setText(results[0])
            searchEdit.setSelection(Objects.requireNonNull(searchEdit.text).toString().length)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jobslip_list)
        ButterKnife.bind(this)
        this.bindViews()
        setTitleText(getString(R.string.design_wise_production_report))
        this.bindSearchViews()
        this.setBackArrowIcon()
        this.hideRightMenu()
        this.setRightMenuVisible(true)
        this.setRightMenuIcon(R.drawable.ic_search_white_24dp_selector)
        this.setupViews()
    }

    /**
     * Swaps the toolbar for the search layout; onTabSelected later checks that layout's visibility
     * to decide whether to rerun the search.
     */
    override fun onRightMenuClick(v: View) {
        StringUtils.hideKeyboard(this)
        this.toolLayout.visibility = View.GONE
        this.searchLayout.visibility = View.VISIBLE
        this.searchEdit.requestFocus()
        this.updateSearchClearState("")
        AppUtils.showKeyboard(this.searchEdit, this)
    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    /**
     * When offline, only the offline state is shown and filters are not applied. With search open,
     * a delayed search is queued as well as the immediate applyFilters call.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        val fragment = pagerAdapter!!.getCachedFragment(viewpager.currentItem) as DesignWiseProductionFragment?
        if (fragment != null) {
            if (!StringUtils.isNetworkAvailable(this)) {
                fragment.showOfflineState()
                return
            }
            if (searchLayout.visibility == View.VISIBLE) {
                fragment.shouldCallApi = true
                this.scheduleSearch(searchText)
            }
            fragment.applyFilters(searchText, designIdList)
        }
    }

    /**
     * The fragment is looked up once before the request; the success path reports to that
     * instance, while the error path looks up the current fragment again.
     */
    fun loadDesignWiseReport(
        search: String,
        fromDate: Long?,
        toDate: Long?,
        offline: Boolean
    ) {
        this.searchText = search
        val fragment = getCurrentFragment()
        if (!StringUtils.isNetworkAvailable(this) && offline) {
            this.toggleProgress(false)
            fragment?.showOfflineState()
            return
        }

        fragment?.stopRefreshAndShowProgress()
        // The device id, stored auth token and optional date bounds are sent; the callback runs
        // when the call returns.
        ApiClient.enqueue("get_design_wise_production_report",
                JobCardApplication.getApiClient().getDesignwiseProductionReport(
                        AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        fromDate, toDate),
                object : ApiCallback {
                    override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                        if (error != null) {
                            this@DesignwiseProductionReportActivity.toggleProgress(false)
                            this@DesignwiseProductionReportActivity.getCurrentFragment()?.showEmptyState()
                        } else {
                            if (response != null && response.data != null) {
                                Logger.logErrorTrace(response.toString())
                                try {
                                    // Example: data ["D1","O'K"] becomes "'D1', 'O''K', " because
                                    // sqlEscapeString wraps each value in single quotes and
                                    // doubles inner quotes; the trailing ", " is then cut to give
                                    // "'D1', 'O''K'".
                                    val orderNumberJsonArray =
                                            JSONArray(response.data.toString())
                                    val orderNumberStringBuilder = java.lang.StringBuilder()
                                    for (i in 0 until orderNumberJsonArray.length()) {
                                        orderNumberStringBuilder.append(DatabaseUtils.sqlEscapeString(orderNumberJsonArray.get(i).toString()))
                                        orderNumberStringBuilder.append(", ")
                                    }
                                    this@DesignwiseProductionReportActivity.designIdList =
                                            orderNumberStringBuilder.toString()
                                    // An empty array leaves the builder empty with no separator,
                                    // so nothing is cut and the progress dialog is simply
                                    // dismissed below.
                                    if (designIdList.contains(", "))
                                        this@DesignwiseProductionReportActivity.designIdList =
                                                designIdList.substring(
                                                    0,
                                                    designIdList.length - 2
                                                )
                                    if (!StringUtils.isEmpty(this@DesignwiseProductionReportActivity.designIdList)) {
                                        // The progress dialog is not dismissed on this branch.
                                        fragment?.searchByDesignIds(this@DesignwiseProductionReportActivity.designIdList)
                                    } else {
                                        this@DesignwiseProductionReportActivity.toggleProgress(false)
                                    }

                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    this@DesignwiseProductionReportActivity.toggleProgress(false)
                                }
                            } else {
                                this@DesignwiseProductionReportActivity.toggleProgress(false)
                            }
                            // Runs after every non-error response, including right after
                            // searchByDesignIds was called.
                            fragment?.showEmptyState()
                        }
                    }
                })
    }

    /**
     * Runs on the Timer's background thread, so the fragment calls are posted to the UI thread; a
     * null fragment makes the task do nothing.
     */
    class ScheduledSearchTask(
            private val activity: DesignwiseProductionReportActivity,
            private val fragment: DesignWiseProductionFragment?,
            private val s: String
    ) : TimerTask() {

        override fun run() {
            activity.runOnUiThread {
                fragment?.shouldCallApi = true
                fragment?.fetchDesigns(s, refresh = true, isTypeEmpty = true)
            }
        }
    }
}
