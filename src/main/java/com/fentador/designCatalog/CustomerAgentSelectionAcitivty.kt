/*
 * Lets the user pick who receives something: the public option, customers or agents, each on its
 * own tab of a ViewPager. The choice goes back to the calling screen as four string extras. The
 * toolbar buttons change meaning with the selected tab: search, filter and sort act on the
 * customer or agent list, and the share slot opens wallet history on the public tab. Every handler
 * reads the shared tabPosition to choose which cached pager fragment to call, so it must match the
 * pager's current tab. Typed queries are debounced through a Timer that is recreated for each
 * query, and its task moves back to the UI thread before it touches a fragment.
 */
package com.fentador.designCatalog

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.Gravity
import android.view.MenuInflater
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.viewpager.widget.ViewPager
import com.digi.StringUtils
import com.google.android.material.tabs.TabLayout
import com.fentador.BaseToolbarActivity
import com.fentador.R
import com.fentador.logging.Logger
import com.fentador.model.AgentModel
import com.fentador.model.CityMasters
import com.fentador.model.CustomerCategoryModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.fentador.wallet.WalletHistoryActivity
import java.util.Objects
import java.util.Timer
import java.util.TimerTask

/**
 * Registers itself as the tab listener in setupTabs, so onTabSelected is what keeps tabPosition
 * and the toolbar in step with the pager.
 */
class CustomerAgentSelectionAcitivty : BaseToolbarActivity(), TabLayout.OnTabSelectedListener {
    /**
     * Created lazily by findCachedView and keyed by view id.
     */
    private var viewCache: HashMap<Int, View>? = null
    private var pagerAdapter: DesignSalesPagerAdapter? = null
    /**
     * Request code that onActivityResult matches to tell filter results apart from speech (100)
     * and the agent and customer results.
     */
    private val filterRequestCode = 19
    private val agentRequestCode = 20
    private val customerRequestCode = 21
    /**
     * Last query accepted by onSearchTextChanged. It is compared case-insensitively to skip
     * repeats, and reused when tabs change or a list reloads after a result.
     */
    private var lastSearch = ""
    /**
     * Replaced on every scheduleSearch, because a java.util.Timer cannot take new tasks once it
     * has been cancelled.
     */
    private var searchTimer = Timer()
    private val searchDelayMs = 1000L
    /**
     * Set when the search bar is closed, so the next non-public tab selection reruns lastSearch
     * once and then clears the flag.
     */
    private var searchReset = false

    /**
     * Customer filter ids returned by the filter screen. An empty string means no filter.
     */
    private var billId = ""
    /**
     * Agent filter value from the filter screen's extra_bill_id, passed to the agent fragment's
     * setCityIds.
     */
    private var agentBillId = ""
    private var stateIds = ""
    private var jobIds = ""
    /**
     * Previous filter selections, kept only so openFilter can hand them back and the filter screen
     * reopens with them.
     */
    private var customerCities: ArrayList<CityMasters> = ArrayList()
    private var agentCities: ArrayList<CityMasters> = ArrayList()
    private var customerCategories: ArrayList<CustomerCategoryModel> = ArrayList()
    private var selectedAgents: ArrayList<AgentModel> = ArrayList()
    /**
     * Starts at 1 and is updated from onTabSelected. It is nullable because Tab.position is read
     * through a safe call, and the many !! reads would throw if it became null.
     */
    private var tabPosition: Int? = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_agent_selection)
        // Must run before the toolbar setters and the findCachedView lookups below.
        bindViews()
        setTitleText(getString(R.string.select_receiver))
        setBackArrowIcon()
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector)
        setInfoIcon(R.drawable.ic_filter_24dp_selector)
        setShareIcon(R.drawable.ic_wallet)
        setShareVisible(true)
        setInfoVisible(true)

        bindSearchViews()
        setupTabs()
    }

    private fun setupTabs() {
        (findCachedView(R.id.tabLayout) as TabLayout).addTab((findCachedView(R.id.tabLayout) as TabLayout).newTab().apply {
            text = getString(R.string.public_title)
        })

        (findCachedView(R.id.tabLayout) as TabLayout).addTab((findCachedView(R.id.tabLayout) as TabLayout).newTab().apply {
            text = getString(R.string.customers)
        })

        (findCachedView(R.id.tabLayout) as TabLayout).addTab((findCachedView(R.id.tabLayout) as TabLayout).newTab().apply {
            text = getString(R.string.agent)
        })

        (findCachedView(R.id.btn_done) as Button).text = getString(R.string.send_title)
        (findCachedView(R.id.btn_add) as Button).visibility = View.VISIBLE

        // The three tabs added above give tabCount 3. That sizes the adapter, and the matching
        // offscreen limit keeps all three pages attached, which the done button relies on when it
        // reads fragments 1 and 2 together.
        pagerAdapter = DesignSalesPagerAdapter(
            supportFragmentManager,
            (findCachedView(R.id.tabLayout) as TabLayout).tabCount
        )
        (findCachedView(R.id.viewpager) as ViewPager).adapter = pagerAdapter
        (findCachedView(R.id.viewpager) as ViewPager).offscreenPageLimit =
            (findCachedView(R.id.tabLayout) as TabLayout).tabCount
        (findCachedView(R.id.tabLayout) as TabLayout).addOnTabSelectedListener(this)
        (findCachedView(R.id.tabLayout) as TabLayout).setupWithViewPager(findCachedView(R.id.viewpager) as ViewPager)

        (findCachedView(R.id.btn_done) as Button).setOnClickListener {
            // Public tab: the selection is sent only if the public fragment reports isEnabled and
            // isAmountAboveThreshold. Otherwise a snackbar explains which check failed.
            if (tabPosition == 0) {
                val p = pagerAdapter?.getCachedFragment(0) as PublicFlowFragment?
                if (p != null && p.isEnabled) {
                    if (p.isAmountAboveThreshold) {
                        // The public flow returns four empty strings, which tells the caller that
                        // nobody specific was chosen.
                        finishWithSelection("", "", "", "")
                    } else {
                        AppUtils.showSnackbar(
                            this, findCachedView(R.id.rel_main) as RelativeLayout?,
                            getString(R.string.insufficent_balnace_wallet), "", 1, null, false
                        )
                    }
                } else {
                    AppUtils.showSnackbar(
                        this, findCachedView(R.id.rel_main) as RelativeLayout?,
                        getString(R.string.please_accept_terms_condition), "", 1, null, false
                    )
                }
            } else {
                // Any other tab reads both the agent and the customer fragments, whichever is
                // visible. Index 0 holds ids and index 1 holds bill ids, and the !! throws if
                // either fragment or array is missing.
                val af =
                    pagerAdapter?.getCachedFragment(2) as AgentListFragment?
                val selectedAgents = af?.getAgentIdsParam()
                val selectedAgentIds = selectedAgents!![0]
                val selectedAgentBillIds = selectedAgents[1]
                val cf =
                    pagerAdapter?.getCachedFragment(1) as CustomerListFragment?
                val values = cf?.buildIdsParam()
                val selectedDesignIds = values!![0]
                val selectedBillIds = values[1]
                // One non-empty side is enough. For example, customers picked with no agents
                // finishes with empty agent strings.
                if (!StringUtils.isEmpty(selectedDesignIds) || !StringUtils.isEmpty(
                        selectedAgentIds
                    )
                ) {
                    finishWithSelection(
                        selectedDesignIds,
                        selectedBillIds,
                        selectedAgentIds,
                        selectedAgentBillIds
                    )
                } else {
                    // The empty-selection message depends on the visible tab only.
                    if (tabPosition!! == 2) {
                        AppUtils.showSnackbar(
                            this, findCachedView(R.id.rel_main) as RelativeLayout?,
                            getString(R.string.no_agent_selected), "", 1, null, false
                        )
                    } else if (tabPosition!! == 1) {
                        AppUtils.showSnackbar(
                            this, findCachedView(R.id.rel_main) as RelativeLayout?,
                            getString(R.string.no_customer_selected), "", 1, null, false
                        )
                    }
                }
            }
        }

        (findCachedView(R.id.btn_add) as Button).setOnClickListener {
            // Forwards to the visible list's add screen. The public tab hides this button in
            // onTabSelected.
            if (tabPosition!! == 2) {
                val p =
                    pagerAdapter?.getCachedFragment(tabPosition!!) as AgentListFragment?
                p!!.openAddAgent()
            } else if (tabPosition!! == 1) {
                val p =
                    pagerAdapter?.getCachedFragment(tabPosition!!) as CustomerListFragment?
                p!!.openAddCustomer()
            }
        }
    }

    override fun onBackPressed() {
        // Back closes an open search bar first and only asks to leave when no search is showing.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            StringUtils.hideKeyboard(this@CustomerAgentSelectionAcitivty)
            toolLayout.visibility = View.VISIBLE
            searchLayout.visibility = View.GONE
            searchEdit.setText("")
            // Makes the next tab switch rerun the search.
            searchReset = true
        } else {
            confirmLeave(true, getString(R.string.select_receiver))
        }
    }

    override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    override fun onInfoClick() {
        super.onInfoClick()
        openFilter()
    }

    private fun openFilter() {
        val intent = Intent(this, CustomerAgentFilterAcitivty::class.java)
        // extra_data is first set to the raw tab and then overwritten per tab. Tab 1 sends 0, tab
        // 2 sends 2, and tab 0 keeps 0.
        intent.putExtra("extra_data", this!!.tabPosition!!)
        if (tabPosition == 1) {
            intent.putExtra("extra_data", this!!.tabPosition!! - 1)
            // Lists are attached only when non-empty, so the filter screen sees a missing extra
            // rather than an empty list.
            if (customerCities.isNotEmpty()) {
                intent.putExtra("extra_city", customerCities)
            }
            if (customerCategories.isNotEmpty()) {
                intent.putExtra("extra_id", customerCategories)
            }
            if (selectedAgents.isNotEmpty()) {
                intent.putExtra("extra_agent_id", selectedAgents)
            }
        } else if (tabPosition == 2) {
            intent.putExtra("extra_data", this!!.tabPosition!!)
            if (agentCities.isNotEmpty()) {
                intent.putExtra("extra_city", agentCities)
            }
        }
        startActivityForResult(intent, filterRequestCode)
    }

    override fun onSpeechSearchClick() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        try {
            // Request code 100 is matched in onActivityResult. If no recognizer activity exists,
            // the exception is swallowed and nothing happens.
            startActivityForResult(intent, 100)
        } catch (a: ActivityNotFoundException) {
        }
    }

    override fun onSearchTextChanged(text: String): String {
        updateSearchClearState(text)
        // A repeat that differs only in case, such as "Ram" after "ram", returns early without a
        // new search.
        if (lastSearch.equals(text, ignoreCase = true)) return text
        lastSearch = text
        if (StringUtils.isEmpty(text) || text.length <= 1) {
            // Trim surrounding whitespace; a query of at most one character clears the search
            val workingText = text
            // Scans forward past characters with code ≤ 32, then backward from the end. For
            // example, " a" gives startPos 1 and endPos 1, which yields "a".
            var startPos = 0
            var endPos = workingText.length - 1
            var requiredStartFound = false

            while (startPos <= endPos) {
                val char = workingText[if (!requiredStartFound) startPos else endPos]
                if (!requiredStartFound) {
                    if (char.code <= 32) {
                        startPos++
                    } else {
                        requiredStartFound = true
                    }
                } else {
                    if (char.code <= 32) {
                        endPos--
                    } else {
                        break
                    }
                }
            }
            // Shadows the parameter. Only the trimmed copy is checked here, and the method still
            // returns the original text.
            val text = workingText.subSequence(startPos, endPos + 1).toString()
            if (text.length <= 1) {
                scheduleSearch("")
            }
        } else {
            // Queries longer than one character are scheduled exactly as typed, with no trimming.
            scheduleSearch(text)
        }
        return text
    }

    override fun onRightMenuClick(view: View?) {
        toolLayout.visibility = View.GONE
        // On the public tab the toolbar is hidden but no search bar is shown. onTabSelected hides
        // this menu icon there.
        searchLayout.visibility = if (tabPosition == 0) View.GONE else View.VISIBLE
        searchEdit.requestFocus()
        updateSearchClearState("")
        AppUtils.showKeyboard(searchEdit, this)
    }

    override fun onShareClick() {
        super.onShareClick()
        // The share slot shows the wallet icon on tab 0 and the sort icon elsewhere, which is set
        // in onTabSelected.
        if (tabPosition == 0) {
            startActivity(Intent(this, WalletHistoryActivity::class.java))
        } else {
            showSortMenu(imgShare)
        }
    }

    override fun onSearchClosed() {
        super.onSearchClosed()
        searchEdit.setText("")
        searchReset = true

        // Closing the search reloads the current list with no text and clears lastSearch, so the
        // same query typed again is not skipped.
        if (tabPosition!! == 2) {
            val p =
                pagerAdapter?.getCachedFragment(tabPosition!!) as AgentListFragment?
            p?.let {
                lastSearch = ""
                it.showLoading()
                it.loadAgents("", true)
            }
        } else if (tabPosition!! == 1) {
            val p =
                pagerAdapter?.getCachedFragment(tabPosition!!) as CustomerListFragment?
            p?.let {
                lastSearch = ""
                it.showLoading()
                it.loadCustomers("", true)
            }
        }
    }

    /**
     * sortType 1 is A–Z and 2 is Z–A, from showSortMenu. It is stored under a per-list preference
     * key, passed to the fragment, and the list is then reloaded with no query.
     */
    private fun sortList(sortType: Int) {
        if (tabPosition!! == 2) {
            val p = pagerAdapter?.getCachedFragment(tabPosition!!) as AgentListFragment?
            p?.let {
                lastSearch = ""
                PrefsStore.setInt("key_sort_agent_frag_list", sortType)
                it.onEmptyAction(sortType)
                it.loadAgents("", true)
            }
        } else if (tabPosition!! == 1) {
            val p =
                pagerAdapter?.getCachedFragment(tabPosition!!) as CustomerListFragment?
            p?.let {
                lastSearch = ""
                PrefsStore.setInt("key_sort_customer_frag_list", sortType)
                it.onPositionChanged(sortType)
                it.loadCustomers("", true)
            }
        }
    }

    override fun onStop() {
        // Drops any pending debounced search so it cannot run after the activity stops.
        // scheduleSearch builds a fresh Timer, so later searches still work.
        searchTimer?.cancel()
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, so a cancelled filter screen leaves the
        // filters unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                // Puts the first recognized phrase into the search box and moves the cursor to its
                // end.
                val result = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                searchEdit.setText(result!![0])
                searchEdit.setSelection(Objects.requireNonNull(searchEdit.getText()).toString().length)
            } else if (requestCode == agentRequestCode) {
                // Reloads the current list with the last query. The cast assumes the visible tab
                // matches the request.
                val p =
                    pagerAdapter?.getCachedFragment(tabPosition!!) as AgentListFragment?
                p!!.loadAgents(lastSearch, true)
            } else if (requestCode == customerRequestCode) {
                val p =
                    pagerAdapter?.getCachedFragment(tabPosition!!) as CustomerListFragment?
                p!!.loadCustomers(lastSearch, true)
            } else if (requestCode == filterRequestCode) {
                if (data != null) {
                    // Customer tab: the filter extras are stored in fields, with missing strings
                    // stored as "" and missing lists as empty lists.
                    if (tabPosition == 1) {
                        billId = if (!StringUtils.isEmpty(data.getStringExtra("extra_bill_id"))) data.getStringExtra("extra_bill_id")!! else ""
                        customerCities =
                            (data.getSerializableExtra("extra_city") ?: ArrayList<CityMasters>()) as ArrayList<CityMasters>
                        customerCategories =
                            (data.getSerializableExtra("extra_id") ?: ArrayList<CustomerCategoryModel>()) as ArrayList<CustomerCategoryModel>
                        selectedAgents =
                            (data.getSerializableExtra("extra_agent_id") ?: ArrayList<AgentModel>()) as ArrayList<AgentModel>
                        stateIds = if (!StringUtils.isEmpty(data.getStringExtra("extra_is_ids"))) data.getStringExtra("extra_is_ids")!! else ""
                        jobIds = if (!StringUtils.isEmpty(data.getStringExtra("extra_job_id"))) data.getStringExtra("extra_job_id")!! else ""

                        // Only the three id strings decide the state. Cities, categories or agents
                        // alone do not switch to the highlighted filter icon.
                        if (StringUtils.isEmpty(billId) && StringUtils.isEmpty(stateIds) && StringUtils.isEmpty(
                                jobIds
                            )
                        ) {
                            setInfoIcon(R.drawable.ic_filter_24dp_selector)
                            val p =
                                pagerAdapter?.getCachedFragment(tabPosition!!) as CustomerListFragment?
                            p!!.setInverseSelection(false)
                            p.setFilters("", "", "")
                        } else {
                            setInfoIcon(R.drawable.ic_filter_select)

                            val p =
                                pagerAdapter?.getCachedFragment(tabPosition!!) as CustomerListFragment?
                            p!!.setInverseSelection(true)
                            p.setFilters(billId, stateIds, jobIds)
                        }

                    } else if (tabPosition == 2) {
                        // Agent tab: only extra_bill_id decides whether the filter is active.
                        agentBillId = if (!StringUtils.isEmpty(data.getStringExtra("extra_bill_id"))) data.getStringExtra("extra_bill_id")!! else ""
                        agentCities =
                            (data.getSerializableExtra("extra_city") ?: ArrayList<CityMasters>()) as ArrayList<CityMasters>
                        if (!StringUtils.isEmpty(agentBillId)) {
                            setInfoIcon(R.drawable.ic_filter_select)

                            val p =
                                pagerAdapter?.getCachedFragment(tabPosition!!) as AgentListFragment?
                            p!!.setFilterDisabled(true)
                            p.setCityIds(agentBillId)
                        } else {
                            setInfoIcon(R.drawable.ic_filter_24dp_selector)

                            val p =
                                pagerAdapter?.getCachedFragment(tabPosition!!) as AgentListFragment?
                            p!!.setFilterDisabled(false)
                            p.setCityIds("")
                        }
                    }
                } else {
                    // RESULT_OK without data is treated as clearing every filter for both tabs.
                    billId = ""
                    stateIds = ""
                    jobIds = ""
                    agentBillId = ""
                    customerCities = ArrayList<CityMasters>()
                    agentCities = ArrayList<CityMasters>()
                    customerCategories = ArrayList<CustomerCategoryModel>()
                    selectedAgents = ArrayList<AgentModel>()
                    setInfoIcon(R.drawable.ic_filter_24dp_selector)
                    if (tabPosition == 2) {
                        val p =
                            pagerAdapter?.getCachedFragment(tabPosition!!) as AgentListFragment?
                        p!!.setFilterDisabled(false)
                        // billId was just cleared, so this passes an empty value.
                        p.setCityIds(billId)
                    } else if (tabPosition == 1) {
                        val p =
                            pagerAdapter?.getCachedFragment(tabPosition!!) as CustomerListFragment?
                        p!!.setInverseSelection(false)
                        p.setFilters(billId, stateIds, jobIds)
                    }
                }
            }
        }
    }

    private fun showSortMenu(imgShare: View) {
        val popupMenu = PopupMenu(this, imgShare)
        val inflater: MenuInflater = popupMenu.menuInflater
        inflater.inflate(R.menu.menu_design_sort, popupMenu.menu)
        // Hides the menu's third item, so only the two sort orders handled below can be picked.
        popupMenu.menu.getItem(2).isVisible = false
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.menu_a_z -> {
                    sortList(1)
                }

                R.id.menu_z_a -> {
                    sortList(2)
                }
            }
            // Returning true marks every click as handled, including ids not listed.
            true
        }
        // Shown through MenuPopupHelper so the popup can be aligned to the end edge of the share
        // icon.
        val menuHelper = MenuPopupHelper(this, popupMenu.menu as MenuBuilder, imgShare)
        menuHelper.setForceShowIcon(false)
        menuHelper.gravity = Gravity.END
        menuHelper.show()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Becomes null if the listener receives a null tab.
        tabPosition = tab?.position
        Logger.logErrorTrace("tabpos = " + tabPosition)
        // The public tab has no add button, filter or search, and the share slot becomes the
        // wallet.
        if (tabPosition == 0) {
            (findCachedView(R.id.btn_add) as Button).visibility = View.GONE
            (findCachedView(R.id.btn_done) as Button).text = getString(R.string.share_now)
            setShareIcon(R.drawable.ic_wallet)
            setInfoVisible(false)
            setRightMenuVisible(false)
        } else {
            setShareIcon(R.drawable.ic_sort_white_24dp_selector)
            setInfoVisible(true)
            (findCachedView(R.id.btn_add) as Button).visibility = View.VISIBLE
            (findCachedView(R.id.btn_done) as Button).text = getString(R.string.send_title)
            setRightMenuVisible(true)

            (findCachedView(R.id.btn_add) as Button).text = if (tabPosition == 1) {
                getString(R.string.add_customer)
            } else {
                getString(R.string.add_agent)
            }
            // Reruns the last query on the newly shown list if search is open or was just closed,
            // so the list matches the search state.
            if (searchLayout.getVisibility() == View.VISIBLE || searchReset) {
                scheduleSearch(lastSearch)
                searchReset = false
            }
        }
    }

    fun finishWithSelection(
        ids: String?,
        billIds: String?,
        agentIds: String?,
        agentbillIds: String?
    ) {
        // Logs the analytics event before the result is set.
        AppUtils.logEventWithParam(this, "send_order", "Select receiver", "order_created")
        val result = Intent()
        // Extra keys: ids go to extra_id, billIds to extra_design_id, agentIds to extra_agent_id
        // and agentbillIds to extra_bill_id. A null argument throws at its !!.
        result.putExtra("extra_id", ids!!)
        result.putExtra("extra_design_id", billIds!!)
        result.putExtra("extra_agent_id", agentIds!!)
        result.putExtra("extra_bill_id", agentbillIds!!)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    /**
     * Debounces search. Typing "ab" and then "abc" 300 ms later cancels the first task, and "abc"
     * runs 1000 ms after the last change.
     */
    private fun scheduleSearch(text: String) {
        searchTimer?.cancel()
        searchTimer = Timer()
        // On tab 0 no task is scheduled, but any pending one is still cancelled.
        if (tabPosition!! == 2) {
            val p =
                pagerAdapter?.getCachedFragment(tabPosition!!) as AgentListFragment?
            p?.showLoading()
            searchTimer?.schedule(PageSearchTask(this, p, text), searchDelayMs)
        } else if (tabPosition!! == 1) {
            val p =
                pagerAdapter?.getCachedFragment(tabPosition!!) as CustomerListFragment?
            p?.showLoading()
            searchTimer?.schedule(CustomerSearchTask(this, p, text), searchDelayMs)
        }
    }

    /**
     * Holds the activity, the customer fragment and the query captured when the search was
     * scheduled.
     */
    class CustomerSearchTask(
        private val activity: CustomerAgentSelectionAcitivty,
        private val fragment: CustomerListFragment?,
        private val searchText: String
    ) : TimerTask() {
        /**
         * Runs on the Timer's background thread, so the fragment work is posted to the UI thread.
         */
        override fun run() {
            activity.runOnUiThread(CustomerSearchRunnable(this))
        }

        class CustomerSearchRunnable(private val task: CustomerSearchTask) : Runnable {
            override fun run() {
                // A fragment that was null at scheduling time makes this a no-op. The three calls
                // run in this fixed order around the reload.
                task.fragment?.let {
                    it.syncSelection()
                    it.loadCustomers(task.searchText, true)
                    it.refreshSelection()
                }
            }
        }
    }

    /**
     * Agent-list counterpart of CustomerSearchTask, with the same capture and UI-thread hand-off.
     */
    class PageSearchTask(
        private val activity: CustomerAgentSelectionAcitivty,
        private val fragment: AgentListFragment?,
        private val searchText: String
    ) : TimerTask() {
        override fun run() {
            activity.runOnUiThread(PageSearchRunnable(this))
        }

        class PageSearchRunnable(private val task: PageSearchTask) : Runnable {
            override fun run() {
                // Skipped when no agent fragment was cached at scheduling time.
                task.fragment?.let {
                    it.syncSelectedAgents()
                    it.loadAgents(task.searchText, true)
                    it.refreshSelections()
                }
            }
        }
    }

    /**
     * Looks a view up once and serves later calls from the map.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A null lookup is stored as null, so missing ids are searched again on each call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
