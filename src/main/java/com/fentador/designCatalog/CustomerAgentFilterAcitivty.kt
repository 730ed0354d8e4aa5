/*
 * Lets the user tick filter values across several tabs and returns the picks to the calling
 * screen, both as object lists and as comma-joined id strings. Intent flags choose one of four
 * layouts: connection, tax invoice, packing, or the default city, category and agent layout. The
 * left menu lists that layout's tabs, and the right side reuses the same few RecyclerViews for
 * whichever list the tab shows. Every row carries a check flag and the selected* lists hold the
 * checked objects; the refresh* methods copy those objects back into freshly loaded adapters so
 * earlier checks show again. Search input is debounced through a Timer and ends in onRefresh,
 * Apply packs the picks into a RESULT_OK intent, and Cancel clears them all.
 */
package com.fentador.designCatalog

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.digi.Button
import com.digi.TextView
import com.digi.Utils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.adapter.AgentAdapter
import com.fentador.adapter.CitySelectionAdapter
import com.fentador.adapter.CustomerCategoryAdapter
import com.fentador.adapter.CustomerSelectionAdapter
import com.fentador.adapter.LeftSideDataAdapter
import com.fentador.adapter.StateFilterAdapter
import com.fentador.adapter.UnitFilterAdapter
import com.fentador.logging.Logger
import com.fentador.model.AgentModel
import com.fentador.model.CityMasters
import com.fentador.model.CustomerCategoryModel
import com.fentador.model.CustomerModel
import com.fentador.model.State
import com.fentador.model.UnitsMaster
import com.fentador.search.SearchBox
import com.fentador.search.SearchResult
import com.fentador.utils.AppUtils
import com.fentador.utils.DatabaseSchema
import java.util.Timer
import java.util.TimerTask

/**
 * Serves as the load-more callback for the agent and customer lists and as the pull-to-refresh
 * callback for the swipe layout; both lead into the fetch and load methods below.
 */
class CustomerAgentFilterAcitivty : BaseToolbarActivity(), BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Joined unit ids of the pending-LR picks, set on each left-menu tap in the packing layout and
     * cleared by Cancel.
     */
    private var agentFilterText: String? = null
    /**
     * Joined invoice-status ids of the packing layout, set alongside agentFilterText on each
     * left-menu tap.
     */
    private var categoryFilterText: String? = null
    /**
     * Adapter for rv_category in the default layout; loadCategoryList replaces it on every call,
     * so rows and their check flags come fresh from the database each time.
     */
    private var categoryAdapter: CustomerCategoryAdapter? = null
    /**
     * Adapter for rv_agent; the first fetchAgents call creates it, and later calls replace or
     * append its rows instead of building a new one.
     */
    private var agentAdapter: AgentAdapter? = null
    /**
     * Adapter for the customer list, which also lives in rv_category (tax-invoice layout); created
     * once by the first fetchCustomers call.
     */
    private var customerAdapter: CustomerSelectionAdapter? = null
    /**
     * Quoted, comma-joined unit ids of the e-way bill picks, set on each left-menu tap in the
     * tax-invoice layout.
     */
    private var profileFilterText: String? = null
    /**
     * Dialog shown by setProgressVisible; null whenever no dialog is up, which is how
     * setProgressVisible decides whether to show one.
     */
    private var progressDialog: Dialog? = null
    /**
     * True while fetchAgents or fetchCustomers runs; onLoadMoreRequested ends paging instead of
     * fetching another page while it is set.
     */
    private var isLoading: Boolean = false
    /**
     * Adapter for the fixed profile-type options in rv_profile.
     */
    private var profileAdapter: UnitFilterAdapter? = null
    /**
     * Layout flags read from the intent in initViews. initViews, the left-menu click, Apply and
     * Cancel test them in the order fromConnection, taxInvoiceCreated, packing, so if more than
     * one is true the earlier one decides.
     */
    private var fromConnection: Boolean = false
    private var taxInvoiceCreated: Boolean = false
    private var packing: Boolean = false
    /**
     * Read from the extra_data extra. When not 0, buildLeftMenu keeps only its first entry,
     * initViews skips reading the category and agent picks, and Apply skips re-joining their id
     * strings.
     */
    private var extraMode: Int = 0
    /**
     * Left-menu adapter. Each entry is a UnitsMaster whose unit id holds the number of picks made
     * under that tab, which is what the menu displays, not a real id.
     */
    private var leftMenuAdapter: LeftSideDataAdapter? = null
    /**
     * Adapter for the city list in rv_city; rebuilt by every loadCityList call.
     */
    private var cityAdapter: CitySelectionAdapter? = null
    /**
     * Adapter for the two fixed e-way bill options, shown in rv_city in the tax-invoice layout.
     */
    private var ewayBillAdapter: UnitFilterAdapter? = null
    /**
     * Adapter for the state list in rv_state; rebuilt by every loadStateList call.
     */
    private var stateAdapter: StateFilterAdapter? = null
    /**
     * Adapter for the two fixed pending-LR options, shown in rv_city in the packing layout.
     */
    private var pendingLrAdapter: UnitFilterAdapter? = null
    /**
     * Adapter for the two fixed invoice-status options, shown in rv_state in the packing layout.
     */
    private var invoiceStatusAdapter: UnitFilterAdapter? = null
    /**
     * Paging offsets passed to the database lookups; a fresh fetch resets them to 0 and each
     * load-more request raises them by 10.
     */
    private var agentOffset: Int = 0
    private var customerOffset: Int = 0
    /**
     * Last search term seen. onSearchTermChanged compares new input with it, ignoring case, to
     * skip repeats, and onRefresh passes it to the lookups.
     */
    private var searchText: String = ""
    /**
     * Replaced on every scheduleSearch, because a cancelled java.util.Timer cannot schedule
     * further tasks.
     */
    private var searchTimer: Timer = Timer()
    /**
     * Pause after the last keystroke before the debounced search runs.
     */
    private val searchDelayMs: Long = 400L
    /**
     * Left-menu position of the tab whose list is on screen; onRefresh, showLoadingState and
     * Cancel read it to choose which list to reload.
     */
    private var filterType: Int = 0
    /**
     * Pick counts copied into the left-menu entries. Which field stands for which tab depends on
     * the layout: invoiceFilterId holds the category count in the default layout but the customer
     * count in the tax-invoice layout.
     */
    private var firstFilterId: Int = 0
    private var ewayBillFilterId: Int = 0
    private var thirdFilterId: Int = 0
    private var invoiceFilterId: Int = 0
    /**
     * Last left-menu position tapped. It starts at 0, so a first tap on the first entry is
     * ignored. In the tax-invoice layout position 2 is the customer tab, which finishLoading and
     * onLoadMoreRequested check for.
     */
    private var customerViewMode: Int = 0
    private var statusFilterId: Int = 0
    private var customerFilterId: Int = 0
    private var pendingLrFilterId: Int = 0
    private var challanFilterId: Int = 0
    /**
     * Set only by Cancel; passed to confirmLeave, so leaving after a Cancel reports RESULT_OK to
     * the caller.
     */
    private var filtering: Boolean = false
    /**
     * Rows of the last city lookup, in the same order as cityAdapter's data, which
     * markSelectedCities relies on.
     */
    private var cityList: ArrayList<CityMasters> = ArrayList<CityMasters>()
    private var stateList: ArrayList<State> = ArrayList<State>()
    /**
     * The selected* lists hold the checked row objects themselves; Apply returns them, and the
     * refresh* methods copy them into reloaded adapters by id.
     */
    private var selectedCityList: ArrayList<CityMasters> = ArrayList<CityMasters>()
    private var selectedStateList: ArrayList<State> = ArrayList<State>()
    private var selectedProfileList: ArrayList<UnitsMaster> = ArrayList<UnitsMaster>()
    private var selectedStatusList: ArrayList<UnitsMaster> = ArrayList<UnitsMaster>()
    /**
     * Rebuilt by every loadEwayBillList call, so its objects carry no checks until
     * refreshEwayBillAdapter swaps in the picked ones.
     */
    private var ewayBillList: ArrayList<UnitsMaster> = ArrayList<UnitsMaster>()
    private var profileList: ArrayList<UnitsMaster> = ArrayList<UnitsMaster>()
    /**
     * Built on first use and then reused while non-empty, so check flags set on these objects
     * persist across tab switches.
     */
    private var lrAvailabilityList: ArrayList<UnitsMaster> = ArrayList<UnitsMaster>()
    /**
     * Built on first use and reused like lrAvailabilityList, so its check flags also persist.
     */
    private var invoiceCreatedList: ArrayList<UnitsMaster> = ArrayList<UnitsMaster>()
    /**
     * Comma-joined id strings rebuilt from the selected lists on each left-menu tap and on Apply;
     * they feed the lookups (stateIds goes to getCities) and the result extras.
     */
    private var cityIds: String = ""
    private var stateIds: String = ""
    private var profileIds: String = ""
    private var categoryList: ArrayList<CustomerCategoryModel> = ArrayList<CustomerCategoryModel>()
    private var selectedCategoryList: ArrayList<CustomerCategoryModel> = ArrayList<CustomerCategoryModel>()
    private var selectedPendingLrList: ArrayList<UnitsMaster> = ArrayList<UnitsMaster>()
    private var selectedInvoiceStatusList: ArrayList<UnitsMaster> = ArrayList<UnitsMaster>()
    private var categoryIds: String = ""
    /**
     * After an appended page this points at the agent adapter's own data list, so its size counts
     * every loaded row, which the paging checks compare with agentOffset.
     */
    private var agentList: ArrayList<AgentModel> = ArrayList<AgentModel>()
    private var selectedAgentList: ArrayList<AgentModel> = ArrayList<AgentModel>()
    private var agentIds: String = ""
    /**
     * Same role as agentList for customers; compared with customerOffset to decide when paging
     * stops.
     */
    private var customerList: ArrayList<CustomerModel> = ArrayList<CustomerModel>()
    private var selectedCustomerList: ArrayList<CustomerModel> = ArrayList<CustomerModel>()
    /**
     * Quoted, comma-joined customer org ids in the tax-invoice layout, passed on to fetchAgents.
     */
    private var jobCardIds: String = ""

    /**
     * Builds the two fixed pending-LR options with ids 1 and 2; Apply returns the ids of the
     * picked ones through joinUnitIds.
     */
    private fun buildLrAvailabilityList(): ArrayList<UnitsMaster> {
        val arrayList = ArrayList<UnitsMaster>()
        val unitsMaster = UnitsMaster()
        unitsMaster.setUnitId(1)
        unitsMaster.setUnitName("LR Available")
        arrayList.add(unitsMaster)
        val unitsMaster2 = UnitsMaster()
        unitsMaster2.setUnitId(2)
        unitsMaster2.setUnitName("LR not available")
        arrayList.add(unitsMaster2)
        return arrayList
    }

    /**
     * Builds the two fixed e-way bill options with ids 1 and 2; Apply quotes and joins the picked
     * ids into extra_size_ids.
     */
    private fun buildEwayBillList(): ArrayList<UnitsMaster> {
        val arrayList = ArrayList<UnitsMaster>()
        val unitsMaster = UnitsMaster()
        unitsMaster.setUnitId(1)
        unitsMaster.setUnitName("E-way Bill Provided")
        arrayList.add(unitsMaster)
        val unitsMaster2 = UnitsMaster()
        unitsMaster2.setUnitId(2)
        unitsMaster2.setUnitName("E-way Bill Not Provided")
        arrayList.add(unitsMaster2)
        return arrayList
    }

    /**
     * Reads the layout flags and preselected picks from the intent, builds the left menu with
     * their counts, shows the first tab, then wires the click listeners of every list and of the
     * Apply and Cancel buttons. Must run after setContentView, since every step looks views up by
     * id.
     */
    private fun initViews() {
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red)
        findViewById<RecyclerView>(R.id.rv_left_menu).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.rv_left_menu).setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(R.id.rv_city).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.rv_category).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.rv_agent).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.rv_state).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.rv_profile).setLayoutManager(LinearLayoutManager(this))
        // A missing extra_data gives 0, the full menu.
        extraMode = intent.getIntExtra("extra_data", 0)
        fromConnection = intent.getBooleanExtra("is_from_connection", false)
        taxInvoiceCreated = intent.getBooleanExtra("extra_tax_invoice_created", false)
        packing = intent.getBooleanExtra("extra_is_packing", false)
        // Each preselected list comes from a Serializable extra; a missing extra gives an empty
        // list instead of null, so later size and loop calls need no null checks.
        selectedCityList = intent.getSerializableExtra("extra_city") as ArrayList<CityMasters>? ?: ArrayList<CityMasters>()
        // Which extras are read depends on the layout; Apply writes the picks back under the same
        // keys for that layout.
        if (fromConnection) {
            selectedStateList = intent.getSerializableExtra("extra_state") as ArrayList<State>? ?: ArrayList<State>()
            selectedProfileList = intent.getSerializableExtra("extra_profile") as ArrayList<UnitsMaster>? ?: ArrayList<UnitsMaster>()
        } else if (taxInvoiceCreated) {
            selectedStatusList = intent.getSerializableExtra("extra_status") as ArrayList<UnitsMaster>? ?: ArrayList<UnitsMaster>()
            selectedStateList = intent.getSerializableExtra("extra_state") as ArrayList<State>? ?: ArrayList<State>()
            selectedCustomerList = intent.getSerializableExtra("extra_customer_data") as ArrayList<CustomerModel>? ?: ArrayList<CustomerModel>()
            selectedAgentList = intent.getSerializableExtra("extra_agent_id") as ArrayList<AgentModel>? ?: ArrayList<AgentModel>()
        } else if (packing) {
            // In the packing layout the pending-LR picks travel under extra_pcs and the
            // invoice-status picks under extra_job_no, matching what Apply writes.
            selectedPendingLrList = intent.getSerializableExtra("extra_pcs") as ArrayList<UnitsMaster>? ?: ArrayList<UnitsMaster>()
            selectedInvoiceStatusList = intent.getSerializableExtra("extra_job_no") as ArrayList<UnitsMaster>? ?: ArrayList<UnitsMaster>()
        }
        // The category and agent picks are read only in the full menu; with extraMode not 0 they
        // stay empty.
        if (this.extraMode == 0) {
            selectedCategoryList = intent.getSerializableExtra("extra_id") as ArrayList<CustomerCategoryModel>? ?: ArrayList<CustomerCategoryModel>()
            selectedAgentList = intent.getSerializableExtra("extra_agent_id") as ArrayList<AgentModel>? ?: ArrayList<AgentModel>()
        }
        // The first two menu counts depend on the layout. In the tax-invoice layout with 1 e-way
        // bill pick and 3 customer picks, buildLeftMenu shows 1 on the E-way Bill entry and 3 on
        // the Customer entry.
        val extra_city_count = (if (taxInvoiceCreated) selectedStatusList else if (packing) selectedPendingLrList else selectedCityList).size
        val extra_category_count = (if (taxInvoiceCreated) selectedCustomerList else if (packing) selectedInvoiceStatusList else selectedCategoryList).size
        buildLeftMenu(extra_city_count, extra_category_count, selectedAgentList.size, selectedStateList.size, selectedProfileList.size)
        // Opens on the first tab of the layout. For the connection and default layouts,
        // markSelectedCities then ticks the preselected cities in the freshly loaded list.
        if (taxInvoiceCreated) {
            showEwayBillList()
            refreshEwayBillAdapter()
        } else if (packing) {
            showPendingLrList()
            refreshPendingLrAdapter()
        } else {
            loadCitiesWithProgress()
            markSelectedCities()
        }
        // Tab switch: ignores a tap on the current position, clears the search when the tab
        // changes, refreshes the pick count of each entry, re-joins the id strings so the next
        // lookup sees the latest picks, then loads the tab's list and re-applies the checks.
        findViewById<RecyclerView>(R.id.rv_left_menu).addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                if (i == customerViewMode) {
                    return
                }
                // Updated before the bounds check below, so a tap past the end of the menu still
                // counts as the current position.
                customerViewMode = i
                if (leftMenuAdapter != null) {
                    val mList = baseQuickAdapter?.data
                    // mList!! throws if the adapter passes no data; positions past the end of the
                    // menu are ignored.
                    if (i < mList!!.size) {
                        if (filterType != i) {
                            // A search typed on one tab is cleared, so the new tab starts
                            // unfiltered.
                            if (!Utils.isEmptyString(findViewById<SearchBox>(R.id.searchbox).edtSearch.getText().toString())) {
                                searchText = ""
                                findViewById<SearchBox>(R.id.searchbox).clearSearchText()
                            }
                            filterType = i
                        }
                        // Entry 0 first gets the city count; the tax-invoice and packing branches
                        // below overwrite it with their own first count.
                        firstFilterId = selectedCityList.size
                        if (firstFilterId > 0) {
                            (leftMenuAdapter!!.data.get(0) as UnitsMaster).setUnitId(firstFilterId)
                        } else {
                            (leftMenuAdapter!!.data.get(0) as UnitsMaster).setUnitId(0)
                        }
                        // The connection menu has only city and state entries; search is hidden
                        // when filterType is 2 and entry 1 shows the state count.
                        if (fromConnection) {
                            findViewById<LinearLayout>(R.id.lnr_search).setVisibility(if (filterType == 2) View.GONE else View.VISIBLE)
                            (leftMenuAdapter!!.data.get(1) as UnitsMaster).setUnitId(if (selectedStateList.size > 0) selectedStateList.size else 0)
                        } else if (taxInvoiceCreated) {
                            // With extraMode not 0 the menu has a single entry, so entries 1 to 3
                            // would not exist; that is why the counts are only set for extraMode
                            // 0. The order matches buildLeftMenu's tax-invoice menu: e-way bill,
                            // state, customer, agent.
                            if (extraMode == 0) {
                                firstFilterId = selectedStatusList.size
                                ewayBillFilterId = firstFilterId
                                invoiceFilterId = selectedCustomerList.size
                                customerFilterId = invoiceFilterId
                                statusFilterId = selectedAgentList.size
                                thirdFilterId = selectedStateList.size
                                if (ewayBillFilterId > 0) {
                                    (leftMenuAdapter!!.data.get(0) as UnitsMaster).setUnitId(ewayBillFilterId)
                                } else {
                                    (leftMenuAdapter!!.data.get(0) as UnitsMaster).setUnitId(0)
                                }
                                if (thirdFilterId > 0) {
                                    (leftMenuAdapter!!.data.get(1) as UnitsMaster).setUnitId(thirdFilterId)
                                } else {
                                    (leftMenuAdapter!!.data.get(1) as UnitsMaster).setUnitId(0)
                                }
                                if (customerFilterId > 0) {
                                    (leftMenuAdapter!!.data.get(2) as UnitsMaster).setUnitId(customerFilterId)
                                } else {
                                    (leftMenuAdapter!!.data.get(2) as UnitsMaster).setUnitId(0)
                                }
                                if (statusFilterId > 0) {
                                    (leftMenuAdapter!!.data.get(3) as UnitsMaster).setUnitId(statusFilterId)
                                } else {
                                    (leftMenuAdapter!!.data.get(3) as UnitsMaster).setUnitId(0)
                                }
                            }
                        } else if (packing) {
                            // Packing menu order: pending LR at 0, invoice challan at 1; again
                            // only for the full menu.
                            if (extraMode == 0) {
                                firstFilterId = selectedPendingLrList.size
                                pendingLrFilterId = firstFilterId
                                thirdFilterId = selectedInvoiceStatusList.size
                                challanFilterId = thirdFilterId
                                if (pendingLrFilterId > 0) {
                                    (leftMenuAdapter!!.data.get(0) as UnitsMaster).setUnitId(pendingLrFilterId)
                                } else {
                                    (leftMenuAdapter!!.data.get(0) as UnitsMaster).setUnitId(0)
                                }
                                if (challanFilterId > 0) {
                                    (leftMenuAdapter!!.data.get(1) as UnitsMaster).setUnitId(challanFilterId)
                                } else {
                                    (leftMenuAdapter!!.data.get(1) as UnitsMaster).setUnitId(0)
                                }
                            }
                        } else if (extraMode == 0) {
                            // Default menu order: city at 0, category at 1, agent at 2; entry 0
                            // was set above.
                            invoiceFilterId = selectedCategoryList.size
                            statusFilterId = selectedAgentList.size
                            if (invoiceFilterId > 0) {
                                (leftMenuAdapter!!.data.get(1) as UnitsMaster).setUnitId(invoiceFilterId)
                            } else {
                                (leftMenuAdapter!!.data.get(1) as UnitsMaster).setUnitId(0)
                            }
                            if (statusFilterId > 0) {
                                (leftMenuAdapter!!.data.get(2) as UnitsMaster).setUnitId(statusFilterId)
                            } else {
                                (leftMenuAdapter!!.data.get(2) as UnitsMaster).setUnitId(0)
                            }
                        }
                        // Marks the tapped entry as selected in the menu.
                        leftMenuAdapter!!.setSelectedPosition(i)
                        // Re-joined on every tab switch so lookups and paging on the new tab use
                        // the picks made so far. State ids are quoted here but unquoted in Apply:
                        // states 4 and 9 give "'4','9'" here and "4,9" in the result.
                        cityIds = joinCityIds(selectedCityList)
                        categoryIds = joinQuotedCategoryIds(selectedCategoryList)
                        agentIds = joinAgentOrgIds(selectedAgentList)
                        stateIds = joinStateIds(selectedStateList, true)
                        profileIds = joinProfileTypeIds(selectedProfileList)
                        // Strings used only by the tax-invoice layout.
                        if (taxInvoiceCreated) {
                            profileFilterText = joinQuotedStatusIds(selectedStatusList)
                            jobCardIds = joinCustomerOrgIds(selectedCustomerList)
                        }
                        if (packing) {
                            categoryFilterText = joinStatusIds(selectedInvoiceStatusList)
                            agentFilterText = joinUnitIds(selectedPendingLrList)
                        }
                        // Each branch loads the tab's list first and then calls the matching
                        // refresh method, which puts the picked objects into the new rows so
                        // earlier checks show again.
                        if (fromConnection) {
                            when (i) {
                                0 -> {
                                    loadCitiesWithProgress()
                                    refreshCityAdapter()
                                }

                                1 -> {
                                    loadStatesWithProgress()
                                    refreshStateAdapter()
                                }
                            }
                        } else if (taxInvoiceCreated) {
                            // Position 0 shows the fixed e-way bill options, which have no search,
                            // so the search bar is hidden there and shown on the state, customer
                            // and agent tabs.
                            when (i) {
                                0 -> {
                                    findViewById<LinearLayout>(R.id.lnr_search).setVisibility(View.GONE)
                                    showEwayBillList()
                                    refreshEwayBillAdapter()
                                }

                                1 -> {
                                    findViewById<LinearLayout>(R.id.lnr_search).setVisibility(View.VISIBLE)
                                    loadStatesWithProgress()
                                    refreshStateAdapter()
                                }

                                2 -> {
                                    findViewById<LinearLayout>(R.id.lnr_search).setVisibility(View.VISIBLE)
                                    loadCustomersWithProgress()
                                    refreshCustomerAdapter()
                                }

                                3 -> {
                                    findViewById<LinearLayout>(R.id.lnr_search).setVisibility(View.VISIBLE)
                                    loadAgentsWithProgress()
                                    refreshAgentAdapter()
                                }
                            }
                        } else if (packing) {
                            // Packing tabs: position 1 shows the invoice-status options in
                            // rv_state; any other position shows the pending-LR options in
                            // rv_city. Search stays hidden on both.
                            when (i) {
                                1 -> {
                                    findViewById<LinearLayout>(R.id.lnr_search).setVisibility(View.GONE)
                                    showInvoiceCreatedList()
                                    refreshInvoiceCreatedAdapter()
                                }

                                else -> {
                                    findViewById<LinearLayout>(R.id.lnr_search).setVisibility(View.GONE)
                                    showPendingLrList()
                                    refreshPendingLrAdapter()
                                }
                            }
                        } else {
                            // Default tabs: 1 categories, 2 agents, anything else cities.
                            when (i) {
                                1 -> {
                                    loadCategoriesWithProgress()
                                    refreshCategoryAdapter()
                                }

                                2 -> {
                                    loadAgentsWithProgress()
                                    refreshAgentAdapter()
                                }

                                else -> {
                                    loadCitiesWithProgress()
                                    refreshCityAdapter()
                                }
                            }
                        }
                    }
                }
            }
        })
        // rv_city hosts one of three lists, so the click branches on layout: e-way bill options
        // (tax invoice), pending-LR options (packing), or cities. Each branch flips the row's
        // check flag, adds the row object to the matching selected list or removes its id from it,
        // and redraws that one row.
        findViewById<RecyclerView>(R.id.rv_city).addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View, i: Int) {
                if (taxInvoiceCreated && ewayBillAdapter != null) {
                    if (ewayBillAdapter != null) {
                        if (ewayBillAdapter!!.data.get(i)!!.isCheck) {
                            ewayBillAdapter!!.data.get(i)!!.isCheck = false
                            // Unchecking removes by id and stops at the first match.
                            removeStatusById(ewayBillAdapter!!.data.get(i)!!.getUnitId())
                        } else {
                            ewayBillAdapter!!.data.get(i)!!.isCheck = true
                            selectedStatusList.add(ewayBillAdapter!!.data.get(i)!!)
                        }
                        ewayBillAdapter!!.notifyItemChanged(i)
                    }
                } else if (packing && pendingLrAdapter != null) {
                    if (pendingLrAdapter!!.data.get(i)!!.isCheck) {
                        pendingLrAdapter!!.data.get(i)!!.isCheck = false
                        removeSelectedPendingLr(pendingLrAdapter!!.data.get(i)!!.getUnitId())
                    } else {
                        pendingLrAdapter!!.data.get(i)!!.isCheck = true
                        selectedPendingLrList.add(pendingLrAdapter!!.data.get(i)!!)
                    }
                    pendingLrAdapter!!.notifyItemChanged(i)
                } else if (cityAdapter != null) {
                    if (cityAdapter!!.data.get(i).isCheck()) {
                        cityAdapter!!.data.get(i).setCheck(false)
                        removeCityById(cityAdapter!!.data.get(i).getCityId())
                    } else {
                        cityAdapter!!.data.get(i).setCheck(true)
                        // Checking appends the row object without a duplicate test, so the list
                        // grows by one per check.
                        selectedCityList.add(cityAdapter!!.data.get(i))
                    }
                    cityAdapter!!.notifyItemChanged(i)
                }
            }
        })
        // rv_state shows the invoice-status options in the packing layout and states otherwise;
        // same toggle pattern as rv_city.
        findViewById<RecyclerView>(R.id.rv_state).addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View, i: Int) {
                if (packing && invoiceStatusAdapter != null) {
                    if (invoiceStatusAdapter!!.data.get(i)!!.isCheck) {
                        invoiceStatusAdapter!!.data.get(i)!!.isCheck = false
                        removeInvoiceStatusById(invoiceStatusAdapter!!.data.get(i)!!.getUnitId())
                    } else {
                        invoiceStatusAdapter!!.data.get(i)!!.isCheck = true
                        selectedInvoiceStatusList.add(invoiceStatusAdapter!!.data.get(i)!!)
                    }
                    invoiceStatusAdapter!!.notifyItemChanged(i)
                } else if (stateAdapter != null) {
                    if (stateAdapter!!.data.get(i).isCheck()) {
                        stateAdapter!!.data.get(i).setCheck(false)
                        removeStateById(stateAdapter!!.data.get(i).getStateId())
                    } else {
                        stateAdapter!!.data.get(i).setCheck(true)
                        selectedStateList.add(stateAdapter!!.data.get(i))
                    }
                    stateAdapter!!.notifyItemChanged(i)
                }
            }
        })
        // rv_profile shows the fixed profile types; same toggle pattern, kept in
        // selectedProfileList.
        findViewById<RecyclerView>(R.id.rv_profile).addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View, i: Int) {
                if (profileAdapter != null) {
                    if (profileAdapter!!.data.get(i)!!.isCheck) {
                        profileAdapter!!.data.get(i)!!.isCheck = false
                        removeProfileById(profileAdapter!!.data.get(i)!!.getUnitId())
                    } else {
                        profileAdapter!!.data.get(i)!!.isCheck = true
                        selectedProfileList.add(profileAdapter!!.data.get(i)!!)
                    }
                    profileAdapter!!.notifyItemChanged(i)
                }
            }
        })
        // rv_category shows customers in the tax-invoice layout and categories otherwise.
        // Customers are removed by org id, categories by master id.
        findViewById<RecyclerView>(R.id.rv_category).addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View, i: Int) {
                if (taxInvoiceCreated) {
                    if (customerAdapter != null) {
                        if (customerAdapter!!.data.get(i).isCheck()) {
                            customerAdapter!!.data.get(i).setCheck(false)
                            removeCustomerByOrgId(customerAdapter!!.data.get(i).getCustomerOrgId()!!)
                        } else {
                            customerAdapter!!.data.get(i).setCheck(true)
                            selectedCustomerList.add(customerAdapter!!.data.get(i))
                        }
                        customerAdapter!!.notifyItemChanged(i)
                    }
                } else if (categoryAdapter != null) {
                    if (categoryAdapter!!.data.get(i).isChecked) {
                        categoryAdapter!!.data.get(i).isChecked = false
                        removeCategoryByMasterId(categoryAdapter!!.data.get(i).categoryMasterId!!)
                    } else {
                        categoryAdapter!!.data.get(i).isChecked = true
                        selectedCategoryList.add(categoryAdapter!!.data.get(i))
                    }
                    categoryAdapter!!.notifyItemChanged(i)
                }
            }
        })
        // Agent rows toggle in and out of selectedAgentList; removal matches the org id, ignoring
        // case.
        findViewById<RecyclerView>(R.id.rv_agent).addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                if (agentAdapter != null) {
                    if (agentAdapter!!.data.get(i).isCheck()) {
                        agentAdapter!!.data.get(i).setCheck(false)
                        removeAgentByOrgId(agentAdapter!!.data.get(i).getAgentOrgId()!!)
                    } else {
                        agentAdapter!!.data.get(i).setCheck(true)
                        selectedAgentList.add(agentAdapter!!.data.get(i))
                    }
                    agentAdapter!!.notifyItemChanged(i)
                }
            }
        })
        // Apply: re-joins the city ids, plus the category and agent ids for the full menu, packs
        // the current layout's picks into a result intent as both object lists and joined id
        // strings, and returns with result code -1, which is Activity.RESULT_OK.
        findViewById<Button>(R.id.btn_apply).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View?) {
                Utils.hideKeyboard(this@CustomerAgentFilterAcitivty)
                cityIds = joinCityIds(selectedCityList)
                if (extraMode == 0) {
                    categoryIds = joinQuotedCategoryIds(selectedCategoryList)
                    agentIds = joinAgentOrgIds(selectedAgentList)
                }
                val intent = Intent()
                // The tax-invoice layout returns no city extras.
                if (!taxInvoiceCreated) {
                    intent.putExtra("extra_city", selectedCityList)
                    intent.putExtra("extra_bill_id", cityIds)
                }
                if (fromConnection) {
                    // State ids go out unquoted here, unlike the quoted string used for lookups.
                    intent.putExtra("extra_master_id", joinStateIds(selectedStateList, false))
                    intent.putExtra("extra_state", selectedStateList)
                    intent.putExtra("extra_profile", selectedProfileList)
                    profileIds = joinProfileTypeIds(selectedProfileList).toString()
                    intent.putExtra("extra_profile_id", profileIds)
                } else if (taxInvoiceCreated) {
                    intent.putExtra("extra_size_ids", joinQuotedStatusIds(selectedStatusList))
                    intent.putExtra("extra_status", selectedStatusList)
                    intent.putExtra("extra_master_id", joinStateIds(selectedStateList, false))
                    intent.putExtra("extra_state", selectedStateList)
                    intent.putExtra("extra_customer_data", selectedCustomerList)
                    intent.putExtra("extra_agent_id", selectedAgentList)
                    // extra_job_id carries agentIds, which this click re-joined only when
                    // extraMode is 0; otherwise it still holds the value from the last tab switch.
                    intent.putExtra(DatabaseSchema.extraCustomerOrgId, joinCustomerOrgIds(selectedCustomerList))
                    intent.putExtra("extra_job_id", agentIds)
                } else if (packing) {
                    // Packing picks reuse keys that other layouts give other meanings: pending-LR
                    // ids go under extra_org_id and invoice-status ids under extra_job_id.
                    intent.putExtra("extra_org_id", joinUnitIds(selectedPendingLrList))
                    intent.putExtra("extra_pcs", selectedPendingLrList)
                    intent.putExtra("extra_job_id", joinStatusIds(selectedInvoiceStatusList))
                    intent.putExtra("extra_job_no", selectedInvoiceStatusList)
                } else if (extraMode == 0) {
                    intent.putExtra("extra_id", selectedCategoryList)
                    intent.putExtra("extra_agent_id", selectedAgentList)
                    intent.putExtra("extra_is_ids", categoryIds)
                    intent.putExtra("extra_job_id", agentIds)
                }
                setResult(-1, intent)
                finish()
            }
        })
        // Cancel: clears every pick, joined string and search term, rebuilds the menu with zero
        // counts and reloads the current tab, but keeps the screen open. Setting filtering makes a
        // later leave through confirmLeave report RESULT_OK.
        findViewById<Button>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View?) {
                Utils.hideKeyboard(this@CustomerAgentFilterAcitivty)
                filtering = true
                cityIds = ""
                stateIds = ""
                profileIds = ""
                categoryIds = ""
                jobCardIds = ""
                profileFilterText = ""
                agentIds = ""
                agentFilterText = ""
                categoryFilterText = ""
                searchText = ""
                if (!Utils.isEmptyString(findViewById<SearchBox>(R.id.searchbox).edtSearch.getText().toString())) {
                    searchText = ""
                    findViewById<SearchBox>(R.id.searchbox).clearSearchText()
                }
                // New empty lists replace the old ones; the row objects already in the adapters
                // keep whatever check flags they had until their list is reloaded.
                selectedCityList = ArrayList<CityMasters>()
                selectedCategoryList = ArrayList<CustomerCategoryModel>()
                selectedAgentList = ArrayList<AgentModel>()
                selectedProfileList = ArrayList<UnitsMaster>()
                selectedStateList = ArrayList<State>()
                selectedCustomerList = ArrayList<CustomerModel>()
                selectedStatusList = ArrayList<UnitsMaster>()
                selectedPendingLrList = ArrayList<UnitsMaster>()
                selectedInvoiceStatusList = ArrayList<UnitsMaster>()
                // Zero counts on every entry; buildLeftMenu marks position 0 as selected.
                buildLeftMenu(0, 0, 0, 0, 0)
                // Reloads the list for filterType; no refresh call follows, since there are no
                // picks left to restore.
                if (fromConnection) {
                    when (filterType) {
                        0 -> {
                            loadCitiesWithProgress()
                        }

                        1 -> {
                            loadStatesWithProgress()
                        }
                    }
                } else if (taxInvoiceCreated) {
                    when (filterType) {
                        1 -> {
                            loadStatesWithProgress()
                        }

                        2 -> {
                            loadCustomersWithProgress()
                        }

                        3 -> {
                            loadAgentsWithProgress()
                        }

                        else -> {
                            showEwayBillList()
                        }
                    }
                } else if (packing) {
                    when (filterType) {
                        1 -> {
                            showInvoiceCreatedList()
                        } else -> {
                            showPendingLrList()
                        }
                    }
                } else {
                    when (filterType) {
                        1 -> {
                            loadCategoriesWithProgress()
                        }

                        2 -> {
                            loadAgentsWithProgress()
                        }

                        else -> {
                            loadCitiesWithProgress()
                        }
                    }
                }
            }
        })
    }

    /**
     * For each loaded customer row, looks for a picked customer with the same customer id,
     * ignoring case, and puts that picked object in the row's place so its check shows; rows
     * without a match stay as loaded. The cost is rows times picks: 50 rows and 3 picks mean up to
     * 150 comparisons.
     */
    fun refreshCustomerAdapter() {
        if (customerAdapter == null) {
            return
        }

        var i = 0
        while (true) {
            if (customerAdapter!!.data.size <= i) {
                break
            }

            val mModel = customerAdapter!!.data.get(i)
            val size = selectedCustomerList.size
            for (i2 in 0..<size) {
                if (selectedCustomerList.get(i2).getCustomerId().equals(mModel.getCustomerId(), ignoreCase = true)) {
                    customerAdapter!!.data.set(i, selectedCustomerList.get(i2))
                    break
                }
            }
            i++
        }

        customerAdapter!!.notifyDataSetChanged()
    }

    /**
     * Turns off load-more on the list that is paging: the customer adapter when the tax-invoice
     * customer tab has rows, otherwise the agent adapter. With neither adapter built it does
     * nothing.
     */
    private fun finishLoading() {
        if (taxInvoiceCreated && customerViewMode == 2 && customerList.isNotEmpty()) {
            if (customerAdapter != null) {
                customerAdapter!!.loadMoreEnd()
                customerAdapter!!.setEnableLoadMore(false)
            }
        } else if (agentAdapter != null) {
            agentAdapter!!.loadMoreEnd()
            agentAdapter!!.setEnableLoadMore(false)
        }
    }

    /**
     * Fixed profile-type options for the connection layout, labelled from string resources; Apply
     * returns the picked unit ids as extra_profile_id.
     */
    private fun buildProfileList(): ArrayList<UnitsMaster> {
        val arrayList = ArrayList<UnitsMaster>()
        val unitsMaster = UnitsMaster()
        unitsMaster.setUnitId(2)
        unitsMaster.setUnitName(getString(R.string.customer))
        arrayList.add(unitsMaster)
        val unitsMaster2 = UnitsMaster()
        unitsMaster2.setUnitId(4)
        unitsMaster2.setUnitName(getString(R.string.agent))
        arrayList.add(unitsMaster2)
        val unitsMaster3 = UnitsMaster()
        unitsMaster3.setUnitId(3)
        unitsMaster3.setUnitName(getString(R.string.supplier))
        arrayList.add(unitsMaster3)
        val unitsMaster4 = UnitsMaster()
        unitsMaster4.setUnitId(1)
        unitsMaster4.setUnitName(getString(R.string.karigar))
        arrayList.add(unitsMaster4)
        return arrayList
    }

    /**
     * Hides the other lists and starts a fresh agent lookup from offset 0; fetchAgents decides
     * whether rv_agent or the error text shows. The lookup returns its rows directly, so the
     * progress bar is hidden again before this method returns.
     */
    private fun loadAgentsWithProgress() {
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.VISIBLE)
        findViewById<RecyclerView>(R.id.rv_city).setVisibility(View.GONE)
        findViewById<RecyclerView>(R.id.rv_category).setVisibility(View.GONE)
        findViewById<RecyclerView>(R.id.rv_state).setVisibility(View.GONE)
        fetchAgents("", true, stateIds, cityIds, categoryIds, jobCardIds)
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
    }

    /**
     * Ticks the rows of cityList whose id is among the picked cities. It indexes cityAdapter's
     * data with cityList positions, which lines up because loadCityList builds the adapter from
     * that same list. An empty pick list skips the loops.
     */
    private fun markSelectedCities() {
        if (selectedCityList.isNotEmpty()) {
            val size = cityList.size
            for (i in 0..<size) {
                val masters = cityList.get(i)
                val size1 = selectedCityList.size
                for (i2 in 0..<size1) {
                    if ((selectedCityList.get(i2).getCityId() == masters.getCityId())) {
                        if (cityAdapter != null) {
                            cityAdapter!!.data.get(i).setCheck(true)
                            cityAdapter!!.notifyItemChanged(i)
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the other lists and loads all cities; loadCityList decides whether rv_city or the
     * error text shows.
     */
    private fun loadCitiesWithProgress() {
        findViewById<RecyclerView>(R.id.rv_category).setVisibility(View.GONE)
        findViewById<RecyclerView>(R.id.rv_state).setVisibility(View.GONE)
        findViewById<RecyclerView>(R.id.rv_agent).setVisibility(View.GONE)
        findViewById<RecyclerView>(R.id.rv_profile).setVisibility(View.GONE)
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.VISIBLE)
        loadCityList("")
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
    }

    /**
     * Customers live in rv_category, so that view is left for fetchCustomers to show or hide while
     * the other lists are hidden.
     */
    private fun loadCustomersWithProgress() {
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.VISIBLE)
        findViewById<RecyclerView>(R.id.rv_city).setVisibility(View.GONE)
        findViewById<RecyclerView>(R.id.rv_agent).setVisibility(View.GONE)
        findViewById<RecyclerView>(R.id.rv_state).setVisibility(View.GONE)
        fetchCustomers("", true, stateIds, agentIds)
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
    }

    /**
     * Loads all categories with an empty search; loadCategoryList sets rv_category's visibility.
     */
    private fun loadCategoriesWithProgress() {
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.VISIBLE)
        findViewById<RecyclerView>(R.id.rv_city).setVisibility(View.GONE)
        findViewById<RecyclerView>(R.id.rv_agent).setVisibility(View.GONE)
        loadCategoryList("")
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
    }

    /**
     * Shows rv_state with the invoice-status options and hides the other lists and the search bar.
     */
    private fun showInvoiceCreatedList() {
        findViewById<RecyclerView>(R.id.rv_city).setVisibility(View.GONE)
        findViewById<RecyclerView>(R.id.rv_state).setVisibility(View.VISIBLE)
        findViewById<RecyclerView>(R.id.rv_profile).setVisibility(View.GONE)
        findViewById<RecyclerView>(R.id.rv_category).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.lnr_search).setVisibility(View.GONE)
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
        loadInvoiceCreatedList()
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
    }

    /**
     * Joins state ids with commas, each wrapped in single quotes when z is true: ids 4 and 9 give
     * "'4','9'" with z true and "4,9" with z false. A null or empty list gives an empty string.
     */
    private fun joinStateIds(list: ArrayList<State>?, z: Boolean): String {
        if (list == null || list.isEmpty()) {
            return ""
        }

        // Index of the last element; a comma follows every element before it.
        val size = list.size - 1
        val sb = StringBuilder()

        for (i in list.indices) {
            sb.append(if (!z) list[i].getStateId() else "'" + list[i].getStateId() + "'")
            if (i < size) {
                sb.append(",")
            }
        }

        return sb.toString()
    }

    /**
     * Builds the two invoice-status options only on first use and reuses the same objects later,
     * then attaches a new adapter over them to rv_state.
     */
    private fun loadInvoiceCreatedList() {
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)
        setProgressVisible(true)
        invoiceCreatedList = if (invoiceCreatedList.isEmpty()) buildInvoiceCreatedList() else invoiceCreatedList
        setProgressVisible(false)
        this.invoiceStatusAdapter = UnitFilterAdapter(this, invoiceCreatedList)
        findViewById<RecyclerView>(R.id.rv_state).setAdapter(invoiceStatusAdapter)
        findViewById<RecyclerView>(R.id.rv_state).setVisibility(if (invoiceCreatedList.isNotEmpty()) View.VISIBLE else View.GONE)
        findViewById<TextView>(R.id.txt_error).setVisibility(if (invoiceCreatedList.isNotEmpty()) View.GONE else View.VISIBLE)
        findViewById<TextView>(R.id.txt_error).setText("No Data Found")
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
    }

    /**
     * Shows rv_city with the pending-LR options and hides the other lists and the search bar.
     */
    private fun showPendingLrList() {
        findViewById<RecyclerView>(R.id.rv_city).setVisibility(View.VISIBLE)
        findViewById<RecyclerView>(R.id.rv_state).setVisibility(View.GONE)
        findViewById<RecyclerView>(R.id.rv_profile).setVisibility(View.GONE)
        findViewById<RecyclerView>(R.id.rv_category).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.lnr_search).setVisibility(View.GONE)
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
        loadPendingLrList()
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
    }

    /**
     * Builds the two pending-LR options only on first use and reuses the same objects later, then
     * attaches a new adapter over them to rv_city.
     */
    private fun loadPendingLrList() {
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)
        setProgressVisible(true)
        lrAvailabilityList = if (lrAvailabilityList.isEmpty()) buildLrAvailabilityList() else lrAvailabilityList
        setProgressVisible(false)
        this.pendingLrAdapter = UnitFilterAdapter(this, lrAvailabilityList)
        findViewById<RecyclerView>(R.id.rv_city).setAdapter(pendingLrAdapter)
        findViewById<RecyclerView>(R.id.rv_city).setVisibility(if (lrAvailabilityList.isNotEmpty()) View.VISIBLE else View.GONE)
        findViewById<TextView>(R.id.txt_error).setVisibility(if (lrAvailabilityList.isNotEmpty()) View.GONE else View.VISIBLE)
        findViewById<TextView>(R.id.txt_error).setText("No Data Found")
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
    }

    /**
     * Wires the search box: stored history becomes suggestions, and typed, spoken and picked terms
     * end in scheduleSearch. It reads fromConnection and filterType, which initViews sets, so it
     * runs after initViews.
     */
    private fun initSearchBox() {
        findViewById<LinearLayout>(R.id.lnr_search).setVisibility(View.VISIBLE)
        if (fromConnection) {
            findViewById<LinearLayout>(R.id.lnr_search).setVisibility(if (filterType == 2) View.GONE else View.VISIBLE)
            Logger.logInfo("setSearchView!!-- " + filterType)
        }
        findViewById<SearchBox>(R.id.searchbox).setSearchables(JobCardApplication.database.getSearchHistory())
        findViewById<SearchBox>(R.id.searchbox).setSearchListener(object : SearchBox.SearchListener {
            public override fun onSearchOpened() {
                findViewById<SearchBox>(R.id.searchbox).setSearchBySpeechVisibility("")
                // 0 is a fully transparent colour, so the bar background is cleared while search
                // is open.
                findViewById<LinearLayout>(R.id.lnr_search).setBackgroundColor(0)
            }

            public override fun onSearch(searchTerm: String) {
                // Saves the term to the database history only when addSearchable returns true.
                if (findViewById<SearchBox>(R.id.searchbox).addSearchable(SearchResult(searchTerm))) {
                    JobCardApplication.database.saveSearchHistory(searchTerm)
                }
            }

            public override fun onSpeechClick() {
                // Starts the platform speech recognizer with request code 100, which
                // onActivityResult checks. A device without a recognizer throws
                // ActivityNotFoundException, which is caught and ignored, so the tap has no effect
                // there.
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                try {
                    startActivityForResult(intent, 100)
                } catch (ae: ActivityNotFoundException) {
                }
            }

            // Skips input equal to the last term, ignoring case. Terms of two or more characters
            // search on their trimmed form; shorter ones schedule an empty search, which reloads
            // the unfiltered list. Length is tested before trimming, so "a " passes the test and
            // searches for "a".
            public override fun onSearchTermChanged(searchStr: String) {
                findViewById<SearchBox>(R.id.searchbox).setSearchBySpeechVisibility(searchText)
                if (searchText.equals(searchStr, ignoreCase = true)) {
                    return
                }
                searchText = searchStr
                if (!Utils.isEmptyString(searchText) && searchText.length >= 2) {
                    scheduleSearch(searchText.trim { it <= ' ' })
                    return
                }
                // Search terms shorter than two characters clear the filter
                if (searchText.trim { it <= ' ' }.length < 2) {
                    scheduleSearch("")
                }
            }

            // A picked suggestion becomes the search text and runs through the same debounce
            // unless it already matches the current term.
            public override fun onResultClick(result: SearchResult) {
                if (!searchText.equals(result.getTitle(), ignoreCase = true)) {
                    updateSearchText(result.getTitle())
                    scheduleSearch(result.getTitle().trim { it <= ' ' })
                }
            }

            // No action; the list stays as last loaded.
            public override fun onSearchCleared() {
            }

            public override fun onSearchClosed() {
            }
        })
    }

    /**
     * Hides the other lists and loads all states; loadStateList sets rv_state's visibility.
     */
    private fun loadStatesWithProgress() {
        findViewById<RecyclerView>(R.id.rv_city).setVisibility(View.GONE)
        findViewById<RecyclerView>(R.id.rv_category).setVisibility(View.GONE)
        findViewById<RecyclerView>(R.id.rv_agent).setVisibility(View.GONE)
        findViewById<RecyclerView>(R.id.rv_profile).setVisibility(View.GONE)
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.VISIBLE)
        loadStateList("")
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
    }

    /**
     * Builds the two fixed invoice-status options with ids 1 and 2; Apply joins the picked ids
     * into extra_job_id.
     */
    private fun buildInvoiceCreatedList(): ArrayList<UnitsMaster> {
        val arrayList = ArrayList<UnitsMaster>()
        val unitsMaster = UnitsMaster()
        unitsMaster.setUnitId(1)
        unitsMaster.setUnitName("Invoice Created")
        arrayList.add(unitsMaster)
        val unitsMaster2 = UnitsMaster()
        unitsMaster2.setUnitId(2)
        unitsMaster2.setUnitName("Invoice Not Created")
        arrayList.add(unitsMaster2)
        return arrayList
    }

    /**
     * Reconciles selectedAgentList with the check flags of the loaded agent rows, matching by
     * agent org id. A matched pick is replaced by the row object and dropped if unchecked; an
     * unmatched checked row is added. Picks {A} with rows A unchecked and B checked become {B}.
     * Picks whose rows are not loaded stay as they are.
     */
    fun syncAgentSelection() {
        if (agentAdapter == null) {
            return
        }

        var i = 0
        while (true) {
            if (agentAdapter!!.data.size <= i) {
                return
            }

            val agentModel = agentAdapter!!.data.get(i)
            var found = false

            for (i2 in selectedAgentList.indices) {
                if ((selectedAgentList.get(i2).getAgentOrgId() == agentModel.getAgentOrgId())) {
                    // Each removeAt is followed by break, so the inner loop never continues over
                    // shifted indexes.
                    selectedAgentList.set(i2, agentAdapter!!.data.get(i))
                    if (!selectedAgentList.get(i2).isCheck()) {
                        selectedAgentList.removeAt(i2)
                    }
                    found = true
                    break
                }
            }

            if (!found && agentModel.isCheck()) {
                selectedAgentList.add(agentAdapter!!.data.get(i))
            }

            Logger.logInfo("selectedAgentList!!-- " + selectedAgentList.size)
            i++
        }
    }

    /**
     * Same reconciliation for categories, matched by categoryMasterId with exact equality, unlike
     * the case-insensitive match in refreshCategoryAdapter.
     */
    fun syncCategorySelection() {
        if (categoryAdapter == null) {
            return
        }

        var i = 0
        while (true) {
            if (categoryAdapter!!.data.size <= i) {
                return
            }

            val mModel = categoryAdapter!!.data.get(i)
            var found = false

            for (i2 in selectedCategoryList.indices) {
                if ((selectedCategoryList.get(i2).categoryMasterId == mModel.categoryMasterId)) {
                    selectedCategoryList.set(i2, categoryAdapter!!.data.get(i))
                    if (!selectedCategoryList.get(i2).isChecked) {
                        selectedCategoryList.removeAt(i2)
                    }
                    found = true
                    break
                }
            }

            if (!found && mModel.isChecked) {
                selectedCategoryList.add(categoryAdapter!!.data.get(i))
            }

            Logger.logInfo("selectedAgentList!!-- " + selectedCategoryList.size)
            i++
        }
    }

    /**
     * Same reconciliation for cities, matched by city id.
     */
    fun syncCitySelection() {
        if (cityAdapter == null) {
            return
        }

        var i = 0
        while (true) {
            if (cityAdapter!!.data.size <= i) {
                return
            }

            val masters = cityAdapter!!.data.get(i)
            var found = false

            for (i2 in selectedCityList.indices) {
                if ((selectedCityList.get(i2).getCityId() == masters.getCityId())) {
                    selectedCityList.set(i2, cityAdapter!!.data.get(i))
                    if (!selectedCityList.get(i2).isCheck()) {
                        selectedCityList.removeAt(i2)
                    }
                    found = true
                    break
                }
            }

            if (!found && masters.isCheck()) {
                selectedCityList.add(cityAdapter!!.data.get(i))
            }

            Logger.logInfo("selectedAgentList!!-- " + selectedCityList.size)
            i++
        }
    }

    /**
     * Same reconciliation for customers, matched by customer id with exact equality.
     */
    fun syncCustomerSelection() {
        if (customerAdapter == null) {
            return
        }

        var i = 0
        while (true) {
            if (customerAdapter!!.data.size <= i) {
                return
            }

            val mModel = customerAdapter!!.data.get(i)
            var found = false

            for (i2 in selectedCustomerList.indices) {
                if ((selectedCustomerList.get(i2).getCustomerId() == mModel.getCustomerId())) {
                    selectedCustomerList.set(i2, customerAdapter!!.data.get(i))
                    if (!selectedCustomerList.get(i2).isCheck()) {
                        selectedCustomerList.removeAt(i2)
                    }
                    found = true
                    break
                }
            }

            if (!found && mModel.isCheck()) {
                selectedCustomerList.add(customerAdapter!!.data.get(i))
            }

            Logger.logInfo("selectedAgentList!!-- " + selectedCustomerList.size)
            i++
        }
    }

    /**
     * Same reconciliation as syncAgentSelection without the per-row log; onLoadMoreRequested calls
     * it before appending the next page, so checks on the rows already loaded are recorded first.
     */
    fun collectAgentSelection() {
        if (agentAdapter == null) {
            return
        }

        var i = 0
        while (true) {
            if (agentAdapter!!.data.size <= i) {
                return
            }

            val agentModel = agentAdapter!!.data.get(i)
            var found = false

            for (i2 in selectedAgentList.indices) {
                if ((selectedAgentList.get(i2).getAgentOrgId() == agentModel.getAgentOrgId())) {
                    selectedAgentList.set(i2, agentAdapter!!.data.get(i))
                    if (!selectedAgentList.get(i2).isCheck()) {
                        selectedAgentList.removeAt(i2)
                    }
                    found = true
                    break
                }
            }

            if (!found && agentModel.isCheck()) {
                selectedAgentList.add(agentAdapter!!.data.get(i))
            }

            i++
        }
    }

    /**
     * Puts each picked agent object into the row with the same agent id, ignoring case, so its
     * check shows; fetchAgents calls it after every load.
     */
    fun refreshAgentAdapter() {
        if (agentAdapter == null) {
            return
        }

        var i = 0
        while (true) {
            if (agentAdapter!!.data.size <= i) {
                break
            }

            val agentModel = agentAdapter!!.data.get(i)
            val size = selectedAgentList.size
            for (i2 in 0..<size) {
                if (selectedAgentList.get(i2).getAgentId().equals(agentModel.getAgentId(), ignoreCase = true)) {
                    agentAdapter!!.data.set(i, selectedAgentList.get(i2))
                    break
                }
            }
            i++
        }

        agentAdapter!!.notifyDataSetChanged()
    }

    /**
     * Receives the speech recognizer's result.
     */
    protected override fun onActivityResult(i: Int, i2: Int, intent: Intent?) {
        super.onActivityResult(i, i2, intent)
        // -1 is Activity.RESULT_OK and 100 is the request code from onSpeechClick; other results
        // are ignored.
        if (i2 == -1 && i == 100) {
            val stringArrayListExtra = intent!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            // Puts the first recognized phrase into the search field and moves the cursor to its
            // end.
            findViewById<SearchBox>(R.id.searchbox).edtSearch.setText(stringArrayListExtra!!.get(0))
            findViewById<SearchBox>(R.id.searchbox).edtSearch.setSelection(findViewById<SearchBox>(R.id.searchbox).edtSearch.getText()!!.toString().length)
        }
    }

    /**
     * Back asks for confirmation through confirmLeave instead of leaving at once.
     */
    public override fun onBackPressed() {
        Utils.hideKeyboard(this)
        confirmLeave(filtering, getString(R.string.filter))
    }

    /**
     * The layout must be set before bindViews and the view lookups in initViews, and initViews
     * must run before initSearchBox, which reads the flags and filterType it sets.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_customer_agent_filter)
        bindViews()
        setTitleText(getString(R.string.filter))
        setBackArrowIcon()
        bindViews()
        this.initViews()
        this.initSearchBox()
    }

    /**
     * Cancels any pending debounced search so it cannot run against the views after the screen
     * stops.
     */
    protected override fun onStop() {
        searchTimer.cancel()
        super.onStop()
    }

    /**
     * Joins agent org ids with commas, each in single quotes: "A1" and "B2" give "'A1','B2'". A
     * null or empty list gives an empty string.
     */
    private fun joinAgentOrgIds(list: ArrayList<AgentModel>?): String {
        if (list == null || list.isEmpty()) {
            return ""
        }

        val size = list.size - 1
        val sb = StringBuilder()

        for (i in list.indices) {
            sb.append("'" + list.get(i).getAgentOrgId() + "'")
            if (i < size) {
                sb.append(",")
            }
        }

        return sb.toString()
    }

    /**
     * Puts each picked category object into the row with the same categoryMasterId, ignoring case,
     * so its check shows.
     */
    fun refreshCategoryAdapter() {
        if (categoryAdapter == null) {
            return
        }

        var i = 0
        while (true) {
            if (categoryAdapter!!.data.size <= i) {
                break
            }

            val mModel = categoryAdapter!!.data.get(i)
            val size = selectedCategoryList.size
            for (i2 in 0..<size) {
                if (selectedCategoryList.get(i2).categoryMasterId.equals(mModel.categoryMasterId, ignoreCase = true)) {
                    categoryAdapter!!.data.set(i, selectedCategoryList.get(i2))
                    break
                }
            }

            i++
        }

        categoryAdapter!!.notifyDataSetChanged()
    }

    /**
     * Puts each picked city object into the row with the same city id so its check shows.
     */
    fun refreshCityAdapter() {
        if (cityAdapter == null) {
            return
        }

        var i = 0
        while (true) {
            if (cityAdapter!!.data.size <= i) {
                break
            }

            val masters = cityAdapter!!.data.get(i)
            val size = selectedCityList.size
            for (i2 in 0..<size) {
                if ((selectedCityList.get(i2).getCityId() == masters.getCityId())) {
                    cityAdapter!!.data.set(i, selectedCityList.get(i2))
                    break
                }
            }

            i++
        }

        cityAdapter!!.notifyDataSetChanged()
    }

    /**
     * Joins city ids with commas and no quotes: ids 3 and 8 give "3,8". A null or empty list gives
     * an empty string.
     */
    private fun joinCityIds(list: ArrayList<CityMasters>?): String {
        if (list == null || list.isEmpty()) {
            return ""
        }

        val size = list.size - 1
        val sb = StringBuilder()

        for (i in list.indices) {
            sb.append(list.get(i).getCityId())
            if (i < size) {
                sb.append(",")
            }
        }

        return sb.toString()
    }

    /**
     * Joins customer org ids with commas, each in single quotes; a null or empty list gives an
     * empty string.
     */
    private fun joinCustomerOrgIds(list: ArrayList<CustomerModel>?): String {
        if (list == null || list.isEmpty()) {
            return ""
        }

        val size = list.size - 1
        val sb = StringBuilder()

        for (i in list.indices) {
            sb.append("'" + list.get(i).getCustomerOrgId() + "'")
            if (i < size) {
                sb.append(",")
            }
        }

        return sb.toString()
    }

    /**
     * Joins unit ids with commas and no quotes: picks 1 and 2 give "1,2". Used for the packing
     * invoice-status picks.
     */
    private fun joinStatusIds(list: ArrayList<UnitsMaster>?): String {
        if (list == null || list.isEmpty()) {
            return ""
        }

        val size = list.size - 1
        val sb = StringBuilder()

        for (i in list.indices) {
            sb.append(list.get(i).getUnitId())
            if (i < size) {
                sb.append(",")
            }
        }

        return sb.toString()
    }

    /**
     * Same unquoted join; used for the pending-LR picks.
     */
    private fun joinUnitIds(list: ArrayList<UnitsMaster>?): String {
        if (list == null || list.isEmpty()) {
            return ""
        }

        val size = list.size - 1
        val sb = StringBuilder()

        for (i in list.indices) {
            sb.append(list.get(i).getUnitId())
            if (i < size) {
                sb.append(",")
            }
        }

        return sb.toString()
    }

    /**
     * Same unquoted join; used for the profile-type picks.
     */
    private fun joinProfileTypeIds(list: ArrayList<UnitsMaster>?): String {
        if (list == null || list.isEmpty()) {
            return ""
        }

        val size = list.size - 1
        val sb = StringBuilder()

        for (i in list.indices) {
            sb.append(list.get(i).getUnitId())
            if (i < size) {
                sb.append(",")
            }
        }

        return sb.toString()
    }

    /**
     * Puts each picked invoice-status object into the row with the same unit id. The rows are
     * reused objects, so in most cases this swaps a row for itself.
     */
    fun refreshInvoiceCreatedAdapter() {
        if (invoiceStatusAdapter == null) {
            return
        }

        var i = 0
        while (true) {
            if (invoiceStatusAdapter!!.data.size <= i) {
                break
            }

            val unitsMaster = invoiceStatusAdapter!!.data.get(i)!!
            val size = selectedInvoiceStatusList.size
            for (i2 in 0..<size) {
                if ((selectedInvoiceStatusList.get(i2).getUnitId() == unitsMaster.getUnitId())) {
                    invoiceStatusAdapter!!.data.set(i, selectedInvoiceStatusList.get(i2))
                    break
                }
            }
            i++
        }
        invoiceStatusAdapter!!.notifyDataSetChanged()
    }

    /**
     * Puts each picked pending-LR object into the row with the same unit id, then redraws the
     * list.
     */
    fun refreshPendingLrAdapter() {
        if (pendingLrAdapter == null) {
            return
        }

        var i = 0
        while (true) {
            if (pendingLrAdapter!!.data.size <= i) {
                break
            }

            val unitsMaster = pendingLrAdapter!!.data.get(i)!!

            val size = selectedPendingLrList.size
            for (i2 in 0..<size) {
                if ((selectedPendingLrList.get(i2).getUnitId() == unitsMaster.getUnitId())) {
                    pendingLrAdapter!!.data.set(i, selectedPendingLrList.get(i2))
                    break
                }
            }
            i++
        }

        pendingLrAdapter!!.notifyDataSetChanged()
    }

    /**
     * Reconciles selectedStateList with the check flags of the loaded state rows, matching by
     * state id, in the same way as syncAgentSelection.
     */
    fun syncStateSelection() {
        if (stateAdapter == null) {
            return
        }

        var i = 0
        while (true) {
            if (stateAdapter!!.data.size <= i) {
                return
            }

            val state = stateAdapter!!.data.get(i)
            var found = false

            for (i2 in selectedStateList.indices) {
                if ((selectedStateList.get(i2).getStateId() == state.getStateId())) {
                    selectedStateList.set(i2, stateAdapter!!.data.get(i))
                    if (!selectedStateList.get(i2).isCheck()) {
                        selectedStateList.removeAt(i2)
                    }
                    found = true
                    break
                }
            }

            if (!found && state.isCheck()) {
                selectedStateList.add(stateAdapter!!.data.get(i))
            }

            Logger.logInfo("selectedStateList!!-- " + selectedStateList.size)
            i++
        }
    }

    /**
     * Puts each picked state object into the row with the same state id so its check shows.
     */
    fun refreshStateAdapter() {
        if (stateAdapter == null) {
            return
        }

        var i = 0
        while (true) {
            if (stateAdapter!!.data.size <= i) {
                break
            }

            val state = stateAdapter!!.data.get(i)
            val size = selectedStateList.size
            for (i2 in 0..<size) {
                if ((selectedStateList.get(i2).getStateId() == state.getStateId())) {
                    stateAdapter!!.data.set(i, selectedStateList.get(i2))
                    break
                }
            }
            i++
        }
        stateAdapter!!.notifyDataSetChanged()
    }

    /**
     * Reconciles selectedStatusList with the check flags of the e-way bill rows, matching by unit
     * id.
     */
    fun syncStatusSelection() {
        if (ewayBillAdapter == null) {
            return
        }

        var i = 0
        while (true) {
            if (ewayBillAdapter!!.data.size <= i) {
                return
            }

            val mModel = ewayBillAdapter!!.data.get(i)!!
            var found = false

            val size = selectedStatusList.size
            for (i2 in 0..<size) {
                if ((selectedStatusList.get(i2).getUnitId() == mModel.getUnitId())) {
                    selectedStatusList.set(i2, ewayBillAdapter!!.data.get(i)!!)
                    if (!selectedStatusList.get(i2).isCheck) {
                        selectedStatusList.removeAt(i2)
                    }
                    found = true
                    break
                }
            }

            if (!found && mModel.isCheck) {
                selectedStatusList.add(ewayBillAdapter!!.data.get(i)!!)
            }

            Logger.logInfo("selectedStateList!!-- " + selectedStatusList.size)
            i++
        }
    }

    /**
     * Joins category master ids with commas, each in single quotes; a null or empty list gives an
     * empty string.
     */
    private fun joinQuotedCategoryIds(list: ArrayList<CustomerCategoryModel>?): String {
        if (list == null || list.isEmpty()) {
            return ""
        }

        val size = list.size - 1
        val sb = StringBuilder()

        for (i in list.indices) {
            sb.append("'" + list.get(i).categoryMasterId + "'")
            if (i < size) {
                sb.append(",")
            }
        }

        return sb.toString()
    }

    /**
     * Joins unit ids with commas, each in single quotes: picks 1 and 2 give "'1','2'".
     */
    private fun joinQuotedStatusIds(list: ArrayList<UnitsMaster>?): String {
        if (list == null || list.isEmpty()) {
            return ""
        }

        val size = list.size - 1
        val sb = StringBuilder()

        for (i in list.indices) {
            sb.append("'" + list.get(i).getUnitId() + "'")
            if (i < size) {
                sb.append(",")
            }
        }

        return sb.toString()
    }

    /**
     * Needed after every loadEwayBillList, which rebuilds the options as new objects; without it
     * the picked options would show unchecked.
     */
    fun refreshEwayBillAdapter() {
        if (ewayBillAdapter == null) {
            return
        }

        var i = 0
        while (true) {
            if (ewayBillAdapter!!.data.size <= i) {
                break
            }

            val unitsMaster = ewayBillAdapter!!.data.get(i)!!
            val size = selectedStatusList.size
            for (i2 in 0..<size) {
                if ((selectedStatusList.get(i2).getUnitId() == unitsMaster.getUnitId())) {
                    ewayBillAdapter!!.data.set(i, selectedStatusList.get(i2))
                    break
                }
            }
            i++
        }
        ewayBillAdapter!!.notifyDataSetChanged()
    }

    /**
     * Shows rv_city with the e-way bill options and hides the other lists and the search bar.
     */
    private fun showEwayBillList() {
        findViewById<RecyclerView>(R.id.rv_city).setVisibility(View.VISIBLE)
        findViewById<RecyclerView>(R.id.rv_state).setVisibility(View.GONE)
        findViewById<RecyclerView>(R.id.rv_agent).setVisibility(View.GONE)
        findViewById<RecyclerView>(R.id.rv_profile).setVisibility(View.GONE)
        findViewById<RecyclerView>(R.id.rv_category).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.lnr_search).setVisibility(View.GONE)
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
        loadEwayBillList()
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
    }

    /**
     * Rebuilds the two e-way bill options on every call and attaches a new adapter over them to
     * rv_city.
     */
    private fun loadEwayBillList() {
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)
        setProgressVisible(true)
        this.ewayBillList = buildEwayBillList()
        setProgressVisible(false)
        this.ewayBillAdapter = UnitFilterAdapter(this, ewayBillList)
        findViewById<RecyclerView>(R.id.rv_city).setAdapter(ewayBillAdapter)
        findViewById<RecyclerView>(R.id.rv_city).setVisibility(if (ewayBillList.isNotEmpty()) View.VISIBLE else View.GONE)
        findViewById<TextView>(R.id.txt_error).setVisibility(if (ewayBillList.isNotEmpty()) View.GONE else View.VISIBLE)
        findViewById<TextView>(R.id.txt_error).setText("No Data Found")
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
    }

    /**
     * Called by scheduleSearch before the delay: shows the progress bar and dialog and hides the
     * error text and the current tab's list until onRefresh reloads it. Position 1 maps to
     * rv_state in the connection layout and to rv_category otherwise, 2 to rv_agent, anything else
     * to rv_city.
     */
    fun showLoadingState() {
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.txt_error).setVisibility(View.GONE)
        when (filterType) {
            1 -> {
                if (fromConnection) {
                    findViewById<RecyclerView>(R.id.rv_state).setVisibility(View.GONE)
                } else {
                    findViewById<RecyclerView>(R.id.rv_category).setVisibility(View.GONE)
                }
            }

            2 -> {
                findViewById<RecyclerView>(R.id.rv_agent).setVisibility(View.GONE)
            }

            else -> {
                findViewById<RecyclerView>(R.id.rv_city).setVisibility(View.GONE)
            }
        }
        setProgressVisible(true)
    }

    /**
     * Drops the first pick whose org id matches, ignoring case; an empty id changes nothing.
     */
    private fun removeAgentByOrgId(str: String) {
        if (Utils.isEmptyString(str)) {
            return
        }

        var i = 0
        while (true) {
            if (i >= selectedAgentList.size) {
                break
            }

            val agentModel = selectedAgentList.get(i)
            if (agentModel.getAgentOrgId().equals(str, ignoreCase = true)) {
                selectedAgentList.removeAt(i)
                break
            } else {
                i++
            }
        }
    }

    /**
     * Drops the first category pick whose master id matches, ignoring case; an empty id changes
     * nothing.
     */
    private fun removeCategoryByMasterId(str: String) {
        if (Utils.isEmptyString(str)) {
            return
        }

        var i = 0
        while (true) {
            if (i >= selectedCategoryList.size) {
                break
            }

            if (selectedCategoryList.get(i).categoryMasterId.equals(str, ignoreCase = true)) {
                selectedCategoryList.removeAt(i)
                break
            } else {
                i++
            }
        }
    }

    /**
     * Drops the first profile pick with this unit id; no match leaves the list unchanged.
     */
    private fun removeProfileById(id: Int) {
        var i = 0
        while (true) {
            if (i >= selectedProfileList.size) {
                break
            }

            if (selectedProfileList.get(i).getUnitId() == id) {
                selectedProfileList.removeAt(i)
                break
            } else {
                i++
            }
        }
    }

    /**
     * Drops the first city pick with this id.
     */
    private fun removeCityById(id: Int) {
        var i = 0
        while (true) {
            if (i >= selectedCityList.size) {
                break
            }

            if (selectedCityList.get(i).getCityId() == id) {
                selectedCityList.removeAt(i)
                break
            } else {
                i++
            }
        }
    }

    /**
     * Drops the first invoice-status pick with this unit id.
     */
    private fun removeInvoiceStatusById(id: Int) {
        var i = 0
        while (true) {
            if (i >= selectedInvoiceStatusList.size) {
                break
            }

            if (selectedInvoiceStatusList.get(i).getUnitId() == id) {
                selectedInvoiceStatusList.removeAt(i)
                break
            } else {
                i++
            }
        }
    }

    /**
     * Loads cities matching the search into a new multi-select adapter and shows the list or the
     * no-city text, depending on whether any rows came back.
     */
    private fun loadCityList(search: String?) {
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)
        setProgressVisible(true)
        // search!! throws on null; callers pass "" or searchText. getCities also receives the
        // quoted state-id string last joined on a tab switch, or empty after Cancel.
        cityList = JobCardApplication.database.getCities(search!!, stateIds)!!
        setProgressVisible(false)
        cityAdapter = CitySelectionAdapter(this, cityList)
        cityAdapter!!.multiSelect = true
        findViewById<RecyclerView>(R.id.rv_city).setAdapter(cityAdapter)
        findViewById<RecyclerView>(R.id.rv_city).setVisibility(if (cityList.isNotEmpty()) View.VISIBLE else View.GONE)
        findViewById<TextView>(R.id.txt_error).setVisibility(if (cityList.isNotEmpty()) View.GONE else View.VISIBLE)
        findViewById<TextView>(R.id.txt_error).setText(getString(R.string.no_city_found))
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
    }

    /**
     * Drops the first state pick with this id.
     */
    private fun removeStateById(id: Int) {
        var i = 0
        while (true) {
            if (i >= selectedStateList.size) {
                break
            }

            if (selectedStateList.get(i).getStateId() == id) {
                selectedStateList.removeAt(i)
                break
            } else {
                i++
            }
        }
    }

    /**
     * Drops the first e-way bill pick with this unit id.
     */
    private fun removeStatusById(id: Int) {
        var i = 0
        while (true) {
            if (i >= selectedStatusList.size) {
                break
            }

            if (selectedStatusList.get(i)!!.getUnitId() == id) {
                selectedStatusList.removeAt(i)
                break
            } else {
                i++
            }
        }
    }

    /**
     * Loads states matching the search into a new adapter and shows the list or the no-state text.
     */
    private fun loadStateList(search: String?) {
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)
        setProgressVisible(true)
        stateList = JobCardApplication.database.getStates(search)
        setProgressVisible(false)
        stateAdapter = StateFilterAdapter(this, stateList)
        findViewById<RecyclerView>(R.id.rv_state).setAdapter(stateAdapter)
        findViewById<RecyclerView>(R.id.rv_state).setVisibility(if (stateList.isNotEmpty()) View.VISIBLE else View.GONE)
        findViewById<TextView>(R.id.txt_error).setVisibility(if (stateList.isNotEmpty()) View.GONE else View.VISIBLE)
        findViewById<TextView>(R.id.txt_error).setText(getString(R.string.no_state_found))
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
    }

    /**
     * The toolbar back arrow goes through the same confirmation as the back key.
     */
    public override fun onLeftMenuClick() {
        super.onLeftMenuClick()
        onBackPressed()
    }

    /**
     * Reloads the current tab with searchText: position 1 loads states in the connection and
     * tax-invoice layouts, categories otherwise; 2 loads profiles, customers or agents by layout;
     * 3 loads agents in the tax-invoice layout; anything else loads the first tab's list. Agent
     * and customer fetches start again from offset 0.
     */
    public override fun onRefresh() {
        when (filterType) {
            1 -> {
                if (fromConnection || taxInvoiceCreated) {
                    loadStateList(searchText)
                } else {
                    loadCategoryList(searchText)
                }
            }

            2 -> {
                if (fromConnection) {
                    loadProfileList(searchText)
                } else if (taxInvoiceCreated) {
                    fetchCustomers(searchText, true, stateIds, agentIds)
                } else {
                    fetchAgents(searchText, true, stateIds, cityIds, categoryIds, jobCardIds)
                }
            }

            3 -> {
                if (taxInvoiceCreated) {
                    fetchAgents(searchText, true, stateIds, cityIds, categoryIds, jobCardIds)
                }
            }

            else -> {
                if (taxInvoiceCreated) {
                    loadEwayBillList()
                } else if (packing) {
                    // The pending-LR rows are reused objects, and the refresh also swaps in picked
                    // objects by id.
                    loadPendingLrList()
                    refreshPendingLrAdapter()
                } else {
                    loadCityList(searchText)
                }
            }
        }
    }

    /**
     * Drops the first customer pick whose org id matches, ignoring case; an empty id changes
     * nothing.
     */
    private fun removeCustomerByOrgId(str: String) {
        if (Utils.isEmptyString(str)) {
            return
        }

        var i = 0
        while (true) {
            if (i >= selectedCustomerList.size) {
                break
            }

            val mModel = selectedCustomerList.get(i)
            if (mModel.getCustomerOrgId().equals(str, ignoreCase = true)) {
                selectedCustomerList.removeAt(i)
                break
            } else {
                i++
            }
        }
    }

    /**
     * Keeps searchText in step with the box, so the duplicate check in onSearchTermChanged sees
     * the picked suggestion.
     */
    override fun updateSearchText(str: String) {
        super.updateSearchText(str)
        searchText = str
    }

    /**
     * Loads categories matching str into a new adapter with checkboxes shown; str!! throws on
     * null.
     */
    private fun loadCategoryList(str: String?) {
        setProgressVisible(true)
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)

        categoryList = JobCardApplication.database
            .getCategories(
                str!!
            )
        setProgressVisible(false)
        this.categoryAdapter = CustomerCategoryAdapter(this, categoryList)
        categoryAdapter!!.setShowCheckbox(true)
        findViewById<RecyclerView>(R.id.rv_category).setAdapter(categoryAdapter)
        findViewById<RecyclerView>(R.id.rv_category).setVisibility(if (categoryList.isNotEmpty()) View.VISIBLE else View.GONE)
        findViewById<TextView>(R.id.txt_error).setVisibility(if (categoryList.isNotEmpty()) View.GONE else View.VISIBLE)
        findViewById<TextView>(R.id.txt_error).setText(getString(R.string.no_category_data_found))
        Logger.logInfo("rv_category.visibility = " + findViewById<RecyclerView>(R.id.rv_category).getVisibility())
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
    }

    /**
     * Rebuilds the fixed profile options on every call; str plays no part.
     */
    private fun loadProfileList(str: String?) {
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)
        setProgressVisible(true)
        this.profileList = this.buildProfileList()
        setProgressVisible(false)
        this.profileAdapter = UnitFilterAdapter(this, profileList)
        findViewById<RecyclerView>(R.id.rv_profile).setAdapter(profileAdapter)
        findViewById<RecyclerView>(R.id.rv_profile).setVisibility(if (profileList.isNotEmpty()) View.VISIBLE else View.GONE)
        findViewById<TextView>(R.id.txt_error).setVisibility(if (profileList.isNotEmpty()) View.GONE else View.VISIBLE)
        findViewById<TextView>(R.id.txt_error).setText(getString(R.string.no_search_data))
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
    }

    /**
     * Debounce: each call cancels the pending task, so only the last term typed within 400 ms
     * runs. Keystrokes at 0, 150 and 300 ms give one search at 700 ms. The task fires on the
     * timer's thread and moves to the UI thread before it touches searchText or views.
     */
    private fun scheduleSearch(str: String) {
        searchTimer.cancel()
        showLoadingState()

        // Debounce typing: run the search after a short pause
        searchTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    this@CustomerAgentFilterAcitivty.runOnUiThread {
                        searchText = str
                        onRefresh()
                    }
                }
            }, searchDelayMs)
        }
    }

    /**
     * Load-more: pages customers when the tax-invoice customer tab has rows, otherwise agents.
     * Before fetching, it records the checks on the rows already loaded, then raises the offset by
     * 10 and appends the next page.
     */
    public override fun onLoadMoreRequested() {
        if (taxInvoiceCreated && this.customerViewMode == 2 && customerList.isNotEmpty()) {
            // An offset past the row count means the last page came back short. If the first
            // lookup gives 10 rows and the next 4, the offset reaches 10 with 14 rows and paging
            // continues; the next request sets 20 and, with no more rows, fetchCustomers sees 20 >
            // 14 and ends it.
            if (isLoading || this.customerOffset > customerList.size) {
                finishLoading()
                return
            }
            customerOffset += 10
            syncCustomerSelection()
            fetchCustomers(searchText, false, stateIds, agentIds)
        } else if (isLoading || agentOffset > agentList.size) {
            finishLoading()
        } else {
            this.agentOffset += 10
            collectAgentSelection()
            fetchAgents(searchText, false, stateIds, cityIds, categoryIds, jobCardIds)
        }
    }

    /**
     * Builds the left-menu entries for the layout, with each entry's unit id holding its pick
     * count. Default: city, category, agent; connection: city, state; tax invoice: e-way bill,
     * state, customer, agent; packing: pending LR, invoice challan. With extraMode not 0 only the
     * first entry remains. A default call with counts 2, 1, 0 shows City 2, Category 1, Agent 0.
     */
    private fun buildLeftMenu(extra_city_count: Int, extra_category_count: Int, extra_Agent_count: Int, extraStateCount: Int, extraProfileCount: Int) {
        val dataList = ArrayList<UnitsMaster>()
        val unitsMaster = UnitsMaster()
        unitsMaster.setUnitName(getString(R.string.city_title))
        unitsMaster.setUnitId(extra_city_count)
        dataList.add(unitsMaster)
        if (extraMode == 0) {
            val unitsMaster2 = UnitsMaster()
            unitsMaster2.setUnitName(getString(R.string.customer_category_title))
            unitsMaster2.setUnitId(extra_category_count)
            // The connection layout leaves out the category and agent entries and adds state
            // instead.
            if (!fromConnection) {
                dataList.add(unitsMaster2)
            }
            val unitsMaster3 = UnitsMaster()
            unitsMaster3.setUnitName(getString(R.string.menu_agent))
            unitsMaster3.setUnitId(extra_Agent_count)
            if (!fromConnection) {
                dataList.add(unitsMaster3)
            }
            if (fromConnection) {
                val unitsMaster5 = UnitsMaster()
                unitsMaster5.setUnitName(getString(R.string.state))
                unitsMaster5.setUnitId(extraStateCount)
                dataList.add(unitsMaster5)
            } else if (taxInvoiceCreated) {
                // The tax-invoice and packing layouts drop the entries built above and start over.
                dataList.clear()
                val unitsMaster6 = UnitsMaster()
                unitsMaster6.setUnitName("E-way Bill")
                ewayBillFilterId = extra_city_count
                unitsMaster6.setUnitId(ewayBillFilterId)
                dataList.add(unitsMaster6)
                val unitsMaster7 = UnitsMaster()
                unitsMaster7.setUnitName(getString(R.string.state))
                unitsMaster7.setUnitId(extraStateCount)
                dataList.add(unitsMaster7)
                val unitsMaster8 = UnitsMaster()
                unitsMaster8.setUnitName(getString(R.string.customer))
                customerFilterId = extra_category_count
                unitsMaster8.setUnitId(customerFilterId)
                dataList.add(unitsMaster8)
                val unitsMaster9 = UnitsMaster()
                unitsMaster9.setUnitName(getString(R.string.menu_agent))
                unitsMaster9.setUnitId(extra_Agent_count)
                dataList.add(unitsMaster9)
            } else if (packing) {
                dataList.clear()
                val unitsMaster10 = UnitsMaster()
                unitsMaster10.setUnitName("Pending LR")
                pendingLrFilterId = extra_city_count
                unitsMaster10.setUnitId(pendingLrFilterId)
                dataList.add(unitsMaster10)
                val unitsMaster11 = UnitsMaster()
                unitsMaster11.setUnitName("Invoice Challan")
                challanFilterId = extra_category_count
                unitsMaster11.setUnitId(challanFilterId)
                dataList.add(unitsMaster11)
            }
        }
        // A new adapter on every call, with position 0 selected.
        leftMenuAdapter = LeftSideDataAdapter(this, dataList)
        leftMenuAdapter!!.setSelectedPosition(0)
        findViewById<RecyclerView>(R.id.rv_left_menu).setAdapter(leftMenuAdapter)
    }

    private fun removeSelectedPendingLr(id: Int) {
        var i = 0
        while (true) {
            if (i >= selectedPendingLrList.size) {
                break
            }

            if (selectedPendingLrList.get(i).getUnitId() == id) {
                selectedPendingLrList.removeAt(i)
                break
            } else {
                i++
            }
        }
    }

    /**
     * Loads a page of agents. finished true starts over from offset 0 and replaces the rows; false
     * appends the page at the current offset. The first call builds the adapter and registers this
     * activity for load-more on rv_agent.
     */
    private fun fetchAgents(search: String?, finished: Boolean, stateIds: String?, cityIds: String?, categoryIds: String?, jobCardIds: String?) {
        if (finished) agentOffset = 0
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)
        isLoading = true
        setProgressVisible(finished)

        val tmpList = JobCardApplication.database.getAgents(search, agentOffset)

        if (agentAdapter == null) {
            agentList.addAll(tmpList!!)
            agentAdapter = AgentAdapter(this, agentList)
            agentAdapter!!.selectionEnabled = true

            findViewById<RecyclerView>(R.id.rv_agent).setAdapter(this.agentAdapter)

            agentAdapter!!.setOnLoadMoreListener(this, findViewById<RecyclerView>(R.id.rv_agent))
            agentAdapter!!.setEnableLoadMore(true)
        } else if (finished) {
            // Clears the adapter's single selection before the new rows arrive.
            agentAdapter!!.setSelectedPosition(-1)
            agentAdapter!!.data.clear()
            agentList.clear()
            agentList.addAll(tmpList!!)
            agentAdapter!!.setNewData(tmpList)
        } else {
            agentAdapter!!.addData(tmpList!! as Collection<AgentModel>)
            // agentList now points at the adapter's own data, so its size counts every loaded
            // page.
            agentList = agentAdapter!!.data as ArrayList<AgentModel>
        }

        // Ends paging once the offset passes the loaded row count; otherwise marks this page done
        // so the adapter can ask for the next one.
        if (agentOffset > agentList.size) {
            finishLoading()
        } else {
            agentAdapter!!.loadMoreComplete()
        }

        isLoading = false
        setProgressVisible(false)
        findViewById<RecyclerView>(R.id.rv_agent).setVisibility(if (agentList.isEmpty()) View.GONE else View.VISIBLE)
        findViewById<TextView>(R.id.txt_error).setVisibility(if (agentList.isEmpty()) View.VISIBLE else View.GONE)
        findViewById<TextView>(R.id.txt_error).setText(getString(R.string.error_no_agent_found))
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
        Logger.logInfo("rv_agent.visibility = " + findViewById<RecyclerView>(R.id.rv_agent).getVisibility())
        // Re-applies the picked agents' checks to the loaded rows.
        refreshAgentAdapter()
    }

    /**
     * Asks before leaving: the message names fromScreen, or the title when fromScreen is empty.
     * Yes closes the screen, first setting RESULT_OK without data when fromFilter is true; No only
     * closes the dialog.
     */
    override fun confirmLeave(fromFilter: Boolean, fromScreen: String?) {
        val msg = if (Utils.isEmptyString(fromScreen)) {
            titleText.text.toString()
        } else {
            String.format(this.resources.getString(R.string.leave_from_screen), fromScreen)
        }
        val dialogClickListener: DialogInterface.OnClickListener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        if (fromFilter) {
                            setResult(Activity.RESULT_OK)
                        }
                        finish()
                    }
                    DialogInterface.BUTTON_NEGATIVE -> {
                        dialog.dismiss()
                    }
                }
            }
        }
        AppUtils.showAlertDialogWithCancel(this, "", msg, getString(R.string.yes), getString(R.string.no), dialogClickListener, true, true, null)
    }

    /**
     * Customer counterpart of fetchAgents: pages from customerOffset into rv_category, with the
     * same three paths for first, fresh and appended loads.
     */
    private fun fetchCustomers(search: String?, finished: Boolean, stateIds: String?, agentIds: String?) {
        if (finished) {
            customerOffset = 0
        }
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)
        isLoading = true
        setProgressVisible(finished)

        val tmpList = JobCardApplication
            .database
            .getCustomers(search, customerOffset)

        if (customerAdapter == null) {
            customerList.addAll(tmpList!!)
            customerAdapter = CustomerSelectionAdapter(this, customerList)
            customerAdapter!!.setCheckVisible(true)

            findViewById<RecyclerView>(R.id.rv_category).setAdapter(customerAdapter)

            customerAdapter!!.setOnLoadMoreListener(this, findViewById<RecyclerView>(R.id.rv_category))
            customerAdapter!!.setEnableLoadMore(true)
        } else if (finished) {
            customerAdapter!!.setSelectedPosition(-1)
            customerAdapter!!.data.clear()
            customerList.clear()
            customerAdapter!!.setCheckVisible(true)
            customerList.addAll(tmpList!!)
            customerAdapter!!.setNewData(tmpList)
        } else {
            customerAdapter!!.addData(tmpList!! as Collection<CustomerModel>)
            // customerList now points at the adapter's own data, so its size counts every loaded
            // page.
            customerList = customerAdapter!!.data as ArrayList<CustomerModel>
        }

        // Same end test as for agents, against the customer offset and row count.
        if (customerOffset > customerList.size) {
            finishLoading()
        } else {
            customerAdapter!!.loadMoreComplete()
        }

        isLoading = false
        setProgressVisible(false)
        findViewById<RecyclerView>(R.id.rv_category).setVisibility(if (customerList.isEmpty()) View.GONE else View.VISIBLE)
        findViewById<TextView>(R.id.txt_error).setVisibility(if (customerList.isEmpty()) View.VISIBLE else View.GONE)
        findViewById<TextView>(R.id.txt_error).setText(getString(R.string.no_customer_found))
        findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
        refreshCustomerAdapter()
    }

    /**
     * true shows a dialog only when none is up; any other call, including true while one is
     * showing, dismisses the current dialog and clears the field. Exceptions are caught and
     * ignored, so a failed call leaves the field as it stood before the throw.
     */
    fun setProgressVisible(z: Boolean) {
        try {
            if (z && progressDialog == null) {
                progressDialog = Utils.showProgressDialog(this, false)
            } else {
                Utils.dismissProgressDialog(progressDialog)
                progressDialog = null
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Timer task that reloads the current tab with its query on the UI thread. It first records
     * the checks from the adapter on screen, then reloads, then re-applies the picks to the new
     * rows, so checks made before the search carry over. Positions map as in onRefresh, except
     * that 2 loads agents outside the tax-invoice layout.
     */
    inner class FilterTimerTask(private val query: String) : TimerTask() {
        override fun run() {
            runOnUiThread {
                when (filterType) {

                    1 -> {
                        if (fromConnection || taxInvoiceCreated) {
                            syncStateSelection()
                            loadStateList(query)
                            refreshStateAdapter()
                        } else {
                            syncCategorySelection()
                            loadCategoryList(query)
                            refreshCategoryAdapter()
                        }
                    }

                    2 -> {
                        if (taxInvoiceCreated) {
                            syncCustomerSelection()
                            fetchCustomers(query, true, stateIds, agentIds)
                            refreshCustomerAdapter()
                        } else {
                            syncAgentSelection()
                            fetchAgents(query, true, stateIds, cityIds, agentIds, jobCardIds)
                            refreshAgentAdapter()
                        }
                    }

                    3 -> {
                        if (taxInvoiceCreated) {
                            syncAgentSelection()
                            fetchAgents(query, true, stateIds, cityIds, agentIds, jobCardIds)
                            refreshAgentAdapter()
                        }
                    }

                    else -> {
                        if (taxInvoiceCreated) {

                            syncStatusSelection()
                            // The e-way bill options have no search, so the query plays no part
                            // here.
                            loadEwayBillList(
                            )
                            refreshEwayBillAdapter()

                        } else {
                            syncCitySelection()
                            loadCityList(query)
                            refreshCityAdapter()
                        }
                    }
                }
            }
        }
    }
}
