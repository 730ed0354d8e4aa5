/*
 * Shows the shared history of one order, found by the "extra_master_id" intent extra, on three
 * pager tabs: customers, agents and designs. onCreate builds the pager and starts fetchHistory,
 * whose callback turns each customer and agent link list into a quoted id string, a JSON array and
 * an "active" flag, then hands them to the current page through applySearchToCurrentTab.
 * onTabSelected passes the same cached fields again whenever the user switches tabs, and the pages
 * report their selection back through updateButtons. Search typing is debounced on a
 * java.util.Timer and then runs against whichever page is showing.
 */
package com.fentador.order

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.Toast
import butterknife.ButterKnife
import com.digi.StringUtils
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.SharedOrderHistoryModel
import com.fentador.stock.DesignFragment
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import kotlinx.android.synthetic.main.activity_history_list.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Objects
import java.util.Timer
import java.util.TimerTask

class HistoryListActivity : BaseToolbarActivity(), TabLayout.OnTabSelectedListener {
    /**
     * Link array from the last history element that had customers. It is handed to
     * CustomerShareFragment on tab select and after each fetch.
     */
    private var customersJson: JSONArray? = null
    private var agentsJson: JSONArray? = null
    /**
     * Last position reported by onTabSelected, starting at 0. applySearchToCurrentTab branches on
     * this value rather than on the pager's current item.
     */
    private var selectedTab = 0
    private lateinit var pagerAdapter: OrderDetailPagerAdapter
    private var lastResponse: BaseResponse? = null
    /**
     * Becomes true once any agent link has is_expired equal to 0. It gates the agent tab's buttons
     * and multi-select mode.
     */
    private var agentActive = false
    private var customerActive = false
    /**
     * Remembered from updateButtons for tab 2, so onTabSelected can restore the design button
     * after a tab switch.
     */
    private var designActive = false
    /**
     * Quoted, comma-separated agent org ids, for example "'A', 'B'", or empty when no agent links
     * have been read.
     */
    private var agentIds: String = ""
    private var customerIds: String = ""
    /**
     * Request code shared by the speech recognizer launch and the permission result check.
     */
    private val permissionRequestCode = 100
    /**
     * Replaced on every scheduleSearch because a cancelled Timer cannot schedule new tasks.
     */
    private var timer: Timer = Timer()
    private val scheduleDelay = 1000L
    /**
     * Last query accepted by onSearchTextChanged. It is reused when a tab is selected while the
     * search bar is open.
     */
    private var searchQuery: String = ""

    /**
     * Both flags are passed to the adapter once in setupViews and never change afterwards.
     */
    private var showCustomers = true
    private var showAgents = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_list)
        ButterKnife.bind(this)
        bindViews()
        setTitleText(getString(R.string.shared_history_title_detail))
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector)
        setBackArrowIcon()
        setupViews()
        bindSearchViews()
    }

    fun isAgentActive(): Boolean {
        return agentActive
    }

    fun setAgentActive(agentActive: Boolean) {
        this.agentActive = agentActive
    }

    fun getAgentIds(): String {
        return agentIds
    }

    fun setAgentIds(agentIds: String) {
        this.agentIds = agentIds
    }

    fun getCustomerIds(): String {
        return customerIds
    }

    fun setCustomerIds(customerIds: String) {
        this.customerIds = customerIds
    }

    fun isCustomerActive(): Boolean {
        return customerActive
    }

    /**
     * Together with setAgentActive, this is cleared by reloadAfterDelay. fetchHistory only sets
     * these flags while they are false, so the reset lets a fresh response recompute them.
     */
    fun setCustomerActive(customerActive: Boolean) {
        this.customerActive = customerActive
    }

    private fun setupViews() {
        val btnDone = findViewById<Button>(R.id.btn_add)
        btnDone.text = getString(R.string.deactivate_link)

        val btnShare = findViewById<Button>(R.id.btn_done)
        btnShare.text = getString(R.string.share_details)
        // The non-null assertion makes the activity fail at startup if it is launched without this
        // extra.
        val masterId = intent.getStringExtra("extra_master_id")!!
        // The fetch callback ends in applySearchToCurrentTab, which reads pagerAdapter, and
        // pagerAdapter is assigned just below.
        fetchHistory(masterId)
        // setupTabs adds three tabs and returns their count, 3, which becomes the adapter's page
        // count.
        pagerAdapter = OrderDetailPagerAdapter(supportFragmentManager, setupTabs())

        pagerAdapter.onVisibilityChanged(showCustomers, showAgents)
        viewpager.adapter = pagerAdapter
        // With a limit of 3, every page stays alive once it is created, so getExistingFragment can
        // reach pages other than the visible one.
        viewpager.offscreenPageLimit = tabLayout.tabCount
        tabLayout.setupWithViewPager(viewpager)
        tabLayout.addOnTabSelectedListener(this)
        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        tabLayout.tabMode = TabLayout.MODE_FIXED

        btnShare.visibility = GONE
        btnDone.setOnClickListener {

            // Pages map to 0 customers, 1 agents and 2 designs. The same index mapping is used in
            // every branch of this class.
            if (viewpager.currentItem == 0) {
                val f = pagerAdapter.getExistingFragment(viewpager.currentItem) as CustomerShareFragment?
                if (!StringUtils.isEmpty(f?.getActiveCustomerIds().toString())) {
                    Logger.logErrorTrace("onShareClicked")
                } else {
                    AppUtils.showSnackbar(this, rel_main, getString(R.string.no_customer_selected), "", 1, null, false)
                }
            } else if (viewpager.currentItem == 1) {

                val f = pagerAdapter.getExistingFragment(viewpager.currentItem) as AgentShareFragment?
                if (!StringUtils.isEmpty(f?.getCheckedActiveAgentIds().toString())) {
                    Logger.logErrorTrace("onShareClicked")
                } else {
                    AppUtils.showSnackbar(this, rel_main, getString(R.string.no_agent_selected), "", 1, null, false)
                }

            } else if (viewpager.currentItem == 2) {
                // On the design page this button re-runs the design fragment's selection reload
                // instead of checking ids.
                val f = pagerAdapter.getExistingFragment(viewpager.currentItem) as DesignFragment?
                f?.reloadSelectedDesigns()
            }
        }
        btnShare.setOnClickListener {
            if (viewpager.currentItem == 0) {
                val f = pagerAdapter.getExistingFragment(viewpager.currentItem) as CustomerShareFragment?
                if (!StringUtils.isEmpty(f?.getSelectedIds())) {
                    Logger.logErrorTrace("onShareClicked")
                } else {
                    AppUtils.showSnackbar(this, rel_main, getString(R.string.no_customer_selected), "", 1, null, false)
                }
            } else if (viewpager.currentItem == 1) {

                val f = pagerAdapter.getExistingFragment(viewpager.currentItem) as AgentShareFragment?
                if (!StringUtils.isEmpty(f?.shareWithSelectedAgents())) {
                    Logger.logErrorTrace("onShareClicked")
                } else {
                    AppUtils.showSnackbar(this, rel_main, getString(R.string.no_agent_selected), "", 1, null, false)
                }

            } else if (viewpager.currentItem == 2) {

            }
        }
    }

    private fun setupTabs(): Int {
        val tabLayout: TabLayout = findViewById(R.id.tabLayout)
        val tabSetting: TabLayout.Tab = tabLayout.newTab()
        tabSetting.text = getString(R.string.customer)
        tabLayout.addTab(tabSetting)
        val tabSecurity: TabLayout.Tab = tabLayout.newTab()
        tabSecurity.text = getString(R.string.agent)
        tabLayout.addTab(tabSecurity)
        val tabDesign: TabLayout.Tab = tabLayout.newTab()
        tabDesign.text = getString(R.string.design)
        tabLayout.addTab(tabDesign)

        return tabLayout.tabCount
    }

    /**
     * Pushes the cached ids, active flags and link arrays into the newly shown page. It then
     * derives both buttons from the page's own selection state. If the search bar is open, the
     * page reloads with the current query. Nothing happens while the pager has not yet created
     * that page's fragment.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        selectedTab = tab.position
        val f = pagerAdapter.getExistingFragment(tab.position)
        if (f != null) {
            val btnDone = findViewById<Button>(R.id.btn_add)

            val btnShare = findViewById<Button>(R.id.btn_done)
            when (tab.position) {
                0 -> {
                    val tF = f as CustomerShareFragment
                    tF.setCustOrgIds(customerIds)
                    tF.setMultiSelect(customerActive)

                    if (customersJson != null) {
                        tF.setShareLinks(customersJson)
                    }
                    // Both buttons follow the fragment's selection mode, for example, both are
                    // hidden when it is not selecting.
                    btnDone.visibility = if (tF.isSelectionMode()) VISIBLE else GONE
                    btnShare.visibility = if (tF.isSelectionMode()) VISIBLE else GONE
                    btnShare.text = getString(R.string.share_details)
                    if (searchLayout != null && searchLayout.visibility == VISIBLE) {
                        tF.loadCustomers(searchQuery, true)
                    }
                }
                1 -> {
                    val tF = f as AgentShareFragment
                    tF.agentOrgIds = agentIds
                    tF.setMultiSelectable(agentActive)

                    if (agentsJson != null) {
                        tF.agentLinks = agentsJson
                    }
                    btnDone.visibility = if (tF.isSelectionEnabled()) VISIBLE else GONE
                    btnShare.visibility = if (tF.isSelectionEnabled()) VISIBLE else GONE
                    btnShare.text = getString(R.string.share_details)
                    if (searchLayout != null && searchLayout.visibility == VISIBLE) {
                        tF.loadAgents(searchQuery, true)
                        // Returns so the agent list is not loaded a second time below.
                        return
                    } else if (StringUtils.isEmpty(agentIds)) return

                    tF.loadAgents(searchQuery, true)
                }
                2 -> {
                    btnShare.visibility = GONE
                    // Only the design button is used on this page, and it appears when the design
                    // fragment last reported a selection.
                    btnDone.visibility = if (designActive) VISIBLE else GONE
                    btnDone.text = getString(R.string.share_designs)

                    val dF = f as DesignFragment
                    if (searchLayout != null && searchLayout.visibility == VISIBLE) {
                        dF.searchDesigns(searchQuery)
                    }
                }
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onBackClick() {
        super.onBackClick()
        onBackPressed()
    }

    fun setLoading(loading: Boolean) {

    }

    /** The name stock/DesignFragment uses: the tab's selection changed (updateButtons). */
    fun setTabHasSelection(tab: Int, hasSelection: Boolean) = updateButtons(tab, hasSelection)

    /**
     * Called by the pages when their selection changes. For tabs 0 and 1, both buttons show only
     * if the page has a selection and the history holds an unexpired link of that kind. For
     * example, on tab 1 a selection with agentActive false hides both. Any other tab stores the
     * flag in designActive and shows only the design button.
     */
    fun updateButtons(tab: Int, isDesignActive: Boolean) {
        val btnDone = findViewById<Button>(R.id.btn_add)
        val btnAdd = findViewById<Button>(R.id.btn_done)

        when (tab) {
            0 -> {
                btnDone.visibility = if (isDesignActive && customerActive) VISIBLE else GONE
                btnAdd.visibility = if (isDesignActive && customerActive) VISIBLE else GONE

                btnDone.text = getString(R.string.deactivate_link)
            }
            1 -> {
                btnDone.visibility = if (isDesignActive && agentActive) VISIBLE else GONE
                btnAdd.visibility = if (isDesignActive && agentActive) VISIBLE else GONE

                btnDone.text = getString(R.string.deactivate_link)
            }
            else -> {
                designActive = isDesignActive
                btnDone.text = getString(R.string.share_designs)
                btnDone.visibility = if (isDesignActive) VISIBLE else GONE
            }
        }
    }

    /**
     * Updates the clear icon first, then ignores text equal to the last query while ignoring case,
     * so "Ring" after "ring" triggers nothing.
     */
    override fun onSearchTextChanged(search: String): String {
        updateSearchClearState(search)
        if (searchQuery.equals(search, true)) return search
        searchQuery = search

        // Text of 0 or 1 characters schedules an empty search, which reloads the full list. For
        // example, "a" searches "" while "ab" searches "ab".
        if (StringUtils.isEmpty(search) || search.length <= 1) {
            val trimmed = search.trim { it <= ' ' }
            if (trimmed.length <= 1) scheduleSearch("")
            return search
        }
        scheduleSearch(search)
        return search
    }

    /**
     * Debounces searches: cancelling the old timer drops any pending task, so only the last
     * keystroke within 1000 ms runs. The page shows its loader immediately. Each task keeps the
     * fragment found at scheduling time and skips the load if that fragment was null.
     */
    private fun scheduleSearch(trim: String) {
        timer.cancel()
        timer = Timer()
        val pagerAdapter = pagerAdapter
        if (viewpager.currentItem == 0) {
            val f = pagerAdapter.getExistingFragment(viewpager.currentItem) as CustomerShareFragment?
            if (f != null) {
                f.showLoading()
            }
            timer.schedule(CustomerRefreshTask(f, trim), scheduleDelay)

        } else if (viewpager.currentItem == 1) {
            val f = pagerAdapter.getExistingFragment(viewpager.currentItem) as AgentShareFragment?
            if (f != null) {
                f.showLoading()
            }
            timer.schedule(AgentRefreshTask(f, trim), scheduleDelay)

        } else
            if (viewpager.currentItem == 2) {
                // Both action buttons are hidden while a design search runs.
                btn_add.visibility = GONE
                btn_done.visibility = GONE

                val f = pagerAdapter.getExistingFragment(viewpager.currentItem) as DesignFragment?
                if (f != null) {
                    f.showLoading()
                }
                timer.schedule(DesignRefreshTask(f, trim), scheduleDelay)
            }
    }

    /**
     * TimerTask.run executes on the timer's background thread, so the fragment call is posted to
     * the UI thread. The same holds for the two tasks below.
     */
    inner class AgentRefreshTask(
        private val f: AgentShareFragment?,
        private val trim: String
    ) : TimerTask() {

        override fun run() {
            runOnUiThread {
                if (f != null) {
                    f.loadAgents(trim, true)
                }
            }
        }
    }

    inner class CustomerRefreshTask(
        private val f: CustomerShareFragment?,
        private val trim: String
    ) : TimerTask() {

        override fun run() {
            runOnUiThread {
                if (f != null) {
                    f.loadCustomers(trim, true)
                }
            }
        }
    }

    inner class DesignRefreshTask(private val f: DesignFragment?, private val trim: String) :
        TimerTask() {

        override fun run() {
            runOnUiThread {
                if (f != null) {
                    f.searchDesigns(trim)
                }
            }
        }
    }

    /**
     * Swaps the toolbar for the search bar and opens the keyboard on the search field.
     */
    override fun onRightMenuClick(v: View?) {
        toolLayout.visibility = GONE
        searchLayout.visibility = VISIBLE
        searchEdit.requestFocus()
        updateSearchClearState("")
        AppUtils.showKeyboard(searchEdit, this)
    }

    /**
     * Clears the query and reloads the visible page unfiltered. The query is only cleared when
     * that page's fragment exists.
     */
    override fun onSearchClosed() {
        super.onSearchClosed()
        if (viewpager.currentItem == 0) {
            val f = pagerAdapter.getExistingFragment(viewpager.currentItem) as CustomerShareFragment?
            if (f != null) {
                searchQuery = ""
                f.loadCustomers(searchQuery, true)
            }
        } else if (viewpager.currentItem == 1) {
            val f = pagerAdapter.getExistingFragment(viewpager.currentItem) as AgentShareFragment?
            if (f != null) {
                searchQuery = ""
                f.loadAgents(searchQuery, true)
            }
        } else
            if (viewpager.currentItem == 2) {
                btn_add.visibility = GONE
                btn_done.visibility = GONE
                val f = pagerAdapter.getExistingFragment(viewpager.currentItem) as DesignFragment?
                if (f != null) {
                    searchQuery = ""
                    f.searchDesigns(searchQuery)
                }
            }
    }

    /**
     * Starts the system speech recognizer. On devices without one, the ActivityNotFoundException
     * is caught and nothing happens.
     */
    override fun onSpeechSearchClick() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        try {
            startActivityForResult(intent, permissionRequestCode)

        } catch (e: ActivityNotFoundException) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 100 is handled. The first recognized phrase is
        // put into the search field with the cursor at its end.
        if (resultCode == Activity.RESULT_OK && requestCode == permissionRequestCode) {
            val result = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            searchEdit!!.setText(result[0])
            searchEdit.setSelection(Objects.requireNonNull(searchEdit.text).toString().length)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // Counts as granted only when exactly one result is returned and it is
            // PERMISSION_GRANTED.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(applicationContext, "SMS sent.", Toast.LENGTH_LONG).show()
            } else {
                AppUtils.showSnackbar(this, rel_main, getString(R.string.message_permission), "", 1, null, false)
            }
        }
    }

    /**
     * Cancels any pending debounced search so it cannot touch the pages after the activity stops.
     */
    override fun onStop() {
        timer.cancel()
        super.onStop()
    }

    /**
     * After 300 ms, clears both active flags so the next response can recompute them, then fetches
     * the history again.
     */
    fun reloadAfterDelay() {
        Handler().postDelayed(Runnable {
            setCustomerActive(false)
            setAgentActive(false)
            val masterId = intent.getStringExtra("extra_master_id")!!
            fetchHistory(masterId)
        }, 300)
    }

    /**
     * Stops with the no-connectivity view when offline. Otherwise it sends the device id, the
     * stored auth token and the master id, with the two remaining arguments passed as null.
     */
    private fun fetchHistory(masterId: String) {
        if (!StringUtils.isNetworkAvailable(this)) {
            showNoConnectivity()
            return
        }
        setLoading(true)
        ApiClient.enqueue(
            "getHistory", JobCardApplication.getApiClient().getSharedHistory(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                masterId,
                null,
                null
            ), object : ApiCallback {
                override fun onResponse(e: ErrorResponse?, response: BaseResponse?) {
                    // An error response only ends loading. A missing body or missing data also
                    // shows a generic snackbar.
                    if (e != null) {
                        setLoading(false)
                        return
                    } else
                        if (response == null || response.data == null) {
                            setLoading(false)
                            AppUtils.showSnackbar(
                                this@HistoryListActivity, rel_main,
                                getString(R.string.something_went_wrong), "", 1, null, false
                            )
                            return
                        }

                    lastResponse = response
                    Logger.logErrorTrace(response.toString())
                    val jsonArray: JSONArray
                    try {
                        // data is expected to serialize to a JSON array of history elements. Each
                        // element is parsed into SharedOrderHistoryModel through Gson.
                        jsonArray = JSONArray(response.data!!.toString())
                        var ob: JSONObject
                        for (i in 0 until jsonArray.length()) {
                            ob = jsonArray.getJSONObject(i)

                            /*
                            * this model used for deserialising the object
                            * */
                            val st: SharedOrderHistoryModel = Gson().fromJson(
                                ob.toString(),
                                SharedOrderHistoryModel::class.java
                            )

                            // Each element with customers overwrites customerIds and
                            // customersJson, so the last such element wins. customerActive, by
                            // contrast, stays true once any link in any element was unexpired.
                            if (st.customers!!.size() > 0) {
                                val linkJson = JSONArray(st.customers.toString())
                                val build = StringBuilder()
                                for (j in 0 until linkJson.length()) {
                                    ob = linkJson.getJSONObject(j)
                                    val customreId: String = ob.getString("customer_org_id")
                                    // The expiry check stops after the first unexpired link,
                                    // because the flag is already true.
                                    if (!isCustomerActive()) {
                                        val expired = ob.getInt("is_expired")
                                        setCustomerActive(expired == 0)
                                    }
                                    // Every id is quoted and followed by ", ". For ids A and B
                                    // this builds "'A', 'B', ", which is trimmed to "'A', 'B'"
                                    // below.
                                    build.append("'$customreId'")
                                    build.append(", ") // add separator
                                }
                                Logger.logErrorTrace("CustomreId $build")
                                setCustomerIds(build.toString())
                                // Removes the two-character trailing separator left by the loop.
                                if (getCustomerIds().endsWith(", ")) {
                                    setCustomerIds(
                                        getCustomerIds()
                                            .substring(0, getCustomerIds().length - 2)
                                    )
                                }
                                customersJson = linkJson
                            }
                            // The same steps as for customers, applied to agent links with
                            // agent_org_id.
                            if (st.agents!!.size() > 0) {
                                val linkJson = JSONArray(st.agents.toString())
                                val build = StringBuilder()
                                for (j in 0 until linkJson.length()) {
                                    ob = linkJson.getJSONObject(j)
                                    val agentId: String = ob.getString("agent_org_id")

                                    if (!isAgentActive()) {
                                        val expired = linkJson.getJSONObject(j).getInt("is_expired")
                                        setAgentActive(expired == 0)
                                    }
                                    build.append("'$agentId'")
                                    build.append(", ") // add separator
                                }
                                Logger.logErrorTrace("agent_org_id $build")
                                setAgentIds(build.toString())
                                if (getAgentIds().endsWith(", ")) {
                                    setAgentIds(
                                        getAgentIds()
                                            .substring(0, getAgentIds().length - 2)
                                    )
                                }
                                agentsJson = linkJson
                            }
                        }
                        // Runs only after every element parsed. A JSONException skips it, though
                        // loading still ends.
                        applySearchToCurrentTab()

                    } catch (ex: JSONException) {
                        ex.printStackTrace()
                    }

                    setLoading(false)
                }
            })
    }

    /**
     * Hands the freshly parsed ids and links to the visible customer or agent page and reloads it
     * unfiltered. Nothing is pushed when that kind of id string is empty. The design page gets no
     * data here and is not retried.
     */
    private fun applySearchToCurrentTab() {
        val adapter = pagerAdapter
        val f = adapter.getExistingFragment(viewpager.currentItem)
        // An answer read before the pager made the page's fragment is handed over once the fragment exists.
        if (f == null && selectedTab < 2 && !isFinishing) { viewpager.post { applySearchToCurrentTab() }; return }
        if (selectedTab == 0) {
            if (f != null) {
                val tF = f as CustomerShareFragment
                if (!StringUtils.isEmpty(customerIds)) {
                    tF.setCustOrgIds(customerIds)
                    tF.setMultiSelect(customerActive)

                    if (customersJson != null) {
                        tF.setShareLinks(customersJson)
                    }
                    // Reloads with an empty query, not searchQuery, so the list after a fetch is
                    // unfiltered.
                    tF.loadCustomers("", true)
                }
            }
        } else if (selectedTab == 1) {
            if (f != null) {
                val aF = f as AgentShareFragment
                if (!StringUtils.isEmpty(agentIds)) {
                    if (agentsJson != null) {
                        // agentOrgIds is only updated when a link array exists, while agentLinks
                        // below is assigned even when agentsJson is null.
                        aF.agentOrgIds = agentIds
                    }
                    aF.setMultiSelectable(agentActive)
                    aF.agentLinks = agentsJson

                    aF.loadAgents("", true)
                }
            }
        }
    }

    /**
     * Back presses go through a leave confirmation instead of closing directly. onBackClick
     * reaches the same confirmation through this method.
     */
    override fun onBackPressed() {
        confirmLeave(true, "History")
    }
}
