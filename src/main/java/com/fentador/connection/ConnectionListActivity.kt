/*
 * Lists the user's connections (karigars, customers, suppliers and agents) from a paged server
 * call, with debounced search, A–Z/Z–A sorting and a city, state and profile filter. Every reload
 * goes through loadConnections, which builds its request body from the current filter ids, search
 * text and saved sort order. Typing feeds onSearchTextChanged, then scheduleSearch and a
 * Timer-driven ReloadTask. The filter screen returns through onActivityResult, and sorting goes
 * through showSortMenu and saveSortOrder. Scrolling calls onLoadMoreRequested to append the next
 * page, using the paging info kept from the last response, while a request counter drops responses
 * that a newer request has replaced.
 */
package com.fentador.connection

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.designCatalog.CustomerAgentFilterAcitivty
import com.fentador.logging.Logger
import com.fentador.model.CityMasters
import com.fentador.model.ConnectionModel
import com.fentador.model.State
import com.fentador.model.UnitsMaster
import com.fentador.utils.AppUtils
import com.fentador.utils.DatabaseSchema
import com.fentador.utils.PrefsStore
import com.google.gson.JsonObject
import java.util.Objects
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_common_list.*
import org.json.JSONArray
import org.json.JSONException

/**
 * Shows list of karigar, customer, supplier and agent connections.
 */
class ConnectionListActivity : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Last successful response, kept so that onLoadMoreRequested can read its page info (next page
     * number and datetime) when asking for the following page.
     */
    private var baseResponse: BaseResponse? = null
    private var progressDialog: Dialog? = null
    private var adapter: ConnectionAdapter? = null

    /**
     * True while a request is in flight; onLoadMoreRequested checks it so that a second page
     * request is not started on top of a running one.
     */
    private var isLoading = false

    /**
     * Profile, city and state lists last returned by the filter screen; openFilter sends them back
     * so that earlier choices are shown again, and onRefresh empties them.
     */
    private var profiles: ArrayList<UnitsMaster> = ArrayList()
    private var stateId = ""
    private var cityId = ""
    private var profileId = ""
    /**
     * Request code that onActivityResult matches to recognise a result from the filter screen.
     */
    private val filterRequestCode = 19

    /**
     * Rows shown in the list; the item click handler indexes into it by adapter position, so it
     * must stay in step with the adapter's data after every load or append.
     */
    private var connections: ArrayList<ConnectionModel> = ArrayList()
    private var searchString: String = ""
    /**
     * Replaced on each scheduleSearch, because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    private var timer = Timer()
    /**
     * Query waiting for its debounce delay; it stays non-null until ReloadTask runs, so a search
     * cancelled by onStop can be scheduled again in onStart.
     */
    private var pendingSearch: String? = null
    /**
     * Incremented on each loadConnections call; a response is applied only if its captured id
     * still equals this value.
     */
    private var requestSeq = 0
    private val debounceDelay: Long = 1000 // 1000ms debounce delay

    private var cities: ArrayList<CityMasters> = ArrayList()
    private var states: ArrayList<State> = ArrayList()


    /**
     * Shows a blocking progress dialog or hides the one currently held; any exception from showing
     * or hiding is printed and ignored, so a failure here never stops a load.
     */
    private fun toggleProgress(show: Boolean) {
        try {
            if (show) {
                progressDialog = StringUtils.showProgress(this, false)
            } else {
                StringUtils.hideProgress(progressDialog)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupViews() {

        // Right menu is the search button, share slot is reused for sorting and info slot for the
        // filter; their click handlers are onRightMenuClick, onShareClick and onInfoClick.
        setRightMenuVisible(true)
        setRightMenuIcon(R.drawable.ic_search_white_24dp_selector)


        setShareVisible(true)
        setShareIcon(R.drawable.ic_sort_white_24dp_selector)

        setInfoVisible(true)
        setInfoIcon(R.drawable.ic_filter_24dp_selector)


        lnr_btnAdd.visibility = View.GONE
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.red,
            R.color.black,
            R.color.red
        )

        rv_karigar.layoutManager = LinearLayoutManager(this)

        // First load: empty search, no page or datetime, full-screen progress.
        loadConnections("",null,null,true)

        rv_karigar.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(base_adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                super.onItemChildClick(base_adapter, view, position)
                // Child views of a row have no click actions at present.
                when (view.id) {/*Empty*/
                }
            }

            override fun onSimpleItemClick(base_adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Checks the position against both the adapter data and connections, so a click
                // arriving while the list is being replaced does not index past the end.
                if (position < base_adapter.data.size) {
                    if (connections.isNullOrEmpty() || position >= connections.size) {
                        return
                    }
                    val design = Intent(
                        this@ConnectionListActivity,
                        ConnectionDesignSharedActivity::class.java
                    )
                    Logger.logErrorTrace("Id" + connections[position].orgId)

                    Logger.logErrorTrace("connectedOrgId" + connections[position].connectedOrgId)

                    // For profile 4 (agent) the row's orgId goes under "extra_agent_id"; for
                    // profiles 1 to 3 it goes under DatabaseSchema.extraCustomerOrgId. An empty
                    // orgId is passed as "".
                    if (connections[position].profileId == 4) {
                        design.putExtra(
                            "extra_agent_id",
                            if (StringUtils.isEmpty(connections.get(position).orgId)) "" else connections.get(
                                position
                            ).orgId
                        )
                    } else if (connections[position].profileId == 1 ||
                        connections[position].profileId == 2 ||
                        connections[position].profileId == 3
                    ) {
                        design.putExtra(
                            DatabaseSchema.extraCustomerOrgId,
                            if (StringUtils.isEmpty(connections.get(position).orgId)) "" else connections.get(
                                position
                            ).orgId
                        )
                    }

                    // connectedOrgId, profile id, display name, image and store URL are passed to
                    // ConnectionDesignSharedActivity for every profile.
                    design.putExtra(
                        "extra_id",
                        if (StringUtils.isEmpty(connections.get(position).connectedOrgId)) "" else connections.get(
                            position
                        ).connectedOrgId
                    )
                    design.putExtra("extra_profile_id", connections.get(position).profileId)
                    design.putExtra("extra_title", connections.get(position).displayName)
                    design.putExtra("customer_photo", connections.get(position).imgUrl)
                    design.putExtra(
                        "extra_your_store_url",
                        connections.get(position).yourStoreUrl
                    )
                    startActivity(design)
                }
            }
        })
    }

    /**
     * Request body for the list call, built from the current filter ids and search text. Empty
     * strings mean no filter. order_by is the saved sort choice, default 1; showSortMenu stores 1
     * for A–Z and 2 for Z–A.
     */
    private fun buildFilterParams(): JsonObject {
        val paramsObject = JsonObject()

        paramsObject.addProperty("state_id", stateId)
        paramsObject.addProperty("city_id", cityId)
        paramsObject.addProperty("search_string", searchString)
        paramsObject.addProperty("profile_id", profileId)
        paramsObject.addProperty("order_by",PrefsStore.getInt("key_sort_connection", 1))


        Logger.logErrorTrace("json ---> Filter" + paramsObject)
        return paramsObject
    }

    /**
     * Tells the adapter there are no more pages and turns load-more off, so scrolling to the
     * bottom stops calling onLoadMoreRequested; does nothing before the first successful load has
     * created the adapter.
     */
    private fun endLoadMore() {
        if (null != adapter) {
            adapter!!.loadMoreEnd()
            adapter!!.setEnableLoadMore(false)
        }
    }

    /**
     * Opens the filter screen in connection mode and passes back any city, state and profile lists
     * it returned before; the result comes back through onActivityResult with filterRequestCode.
     */
    private fun openFilter() {
        val filter_intent = Intent(this, CustomerAgentFilterAcitivty::class.java)
        filter_intent.putExtra("is_from_connection", true)
        if (!cities.isNullOrEmpty()) {
            filter_intent.putExtra("extra_city", cities)
        }
        if (!states.isNullOrEmpty()) {
            filter_intent.putExtra("extra_state", states)
        }
        if (!profiles.isNullOrEmpty()) {
            filter_intent.putExtra("extra_profile", profiles)
        }
        startActivityForResult(filter_intent, filterRequestCode)
    }

    /**
     * Debounces search: each call cancels the pending timer, hides the list and error views and
     * shows the inline spinner, then runs the query after debounceDelay. Example: typing "ab" then
     * "abc" within one second cancels the "ab" task, so only "abc" is requested.
     */
    private fun scheduleSearch(query: String) {
        pendingSearch = query
        timer.cancel()
        timer = Timer()
        lnr_error.visibility = View.GONE
        rv_karigar.visibility = View.GONE
        progress.visibility = View.VISIBLE
        timer.schedule(ReloadTask(query), debounceDelay)
    }

    /**
     * Runs on the Timer's background thread, so it posts the reload to the UI thread, where views
     * may be touched and loadConnections may run.
     */
    private inner class ReloadTask(private val query: String) : TimerTask() {
        override fun run() {
            runOnUiThread(ReloadRunnable())
        }
        private inner class ReloadRunnable : Runnable {
            override fun run() {
                // Cleared before loading so that onStart does not run this search a second time.
                pendingSearch = null
                loadConnections(query,null,null,true)
            }
        }
    }

    /**
     * Saves the sort choice and reloads from the first page with an empty search.
     */
    private fun saveSortOrder(sortType: Int) {
        PrefsStore.setInt("key_sort_connection", sortType)
        loadConnections("", null, null, true)
    }

    override fun onInfoClick() {
        super.onInfoClick()
        openFilter()
    }

    override fun onBackArrowClick() {
        super.onBackArrowClick()
        onBackPressed()
    }

    override fun onShareClick() {
        super.onShareClick()
        showSortMenu(imgShare)
    }

    /**
     * MenuPopupHelper and MenuBuilder are restricted AppCompat classes, which is why the lint
     * check is suppressed. The helper is used to anchor the sort popup to the end of the share
     * icon.
     */
    @SuppressLint("RestrictedApi")
    private fun showSortMenu(v: View) {
        val popup = PopupMenu(this, v)
        popup.menuInflater.inflate(R.menu.menu_design_sort, popup.menu)
        popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(menu_item: MenuItem): Boolean {
                when (menu_item.itemId) {
                    R.id.menu_a_z -> saveSortOrder(1)
                    R.id.menu_z_a -> saveSortOrder(2)
                }
                return true
            }
        })

        val menuHelper = MenuPopupHelper(this, popup.menu as MenuBuilder, v)
        menuHelper.setForceShowIcon(false)
        menuHelper.setGravity(Gravity.END)
        menuHelper.show()
    }


    /**
     * Asks for the next page only when no request is running and the last response reports a next
     * page; otherwise closes load-more. The current searchString is reused so that appended rows
     * match the list already shown.
     */
    override fun onLoadMoreRequested() {
        if (!isLoading && (baseResponse != null && baseResponse!!.hasPage() && baseResponse!!.page.hasNextPage())) {
            val page_info = baseResponse!!.page
            loadConnections(searchString,page_info.nextPage,page_info.datetime,false)
        } else {
            endLoadMore()
        }
    }

    /**
     * A change in case alone does not reload, so "Ram" to "ram" returns early. Text of one
     * character or less schedules an empty search, which reloads the unfiltered list; for example,
     * deleting "ab" down to "a" shows all connections again.
     */
    override fun onSearchTextChanged(wValue: String): String {
        updateSearchClearState(wValue)
        if (searchString.equals(wValue, ignoreCase = true)) {
            return wValue
        }
        searchString = wValue

        if (StringUtils.isEmpty(wValue) || wValue.length <= 1) {
            if (searchString.trim { it <= ' ' }.length <= 1) {
                scheduleSearch("")
            }
            return wValue
        }
        scheduleSearch(wValue)
        return wValue
    }


    /**
     * Pull to refresh clears every filter and resets the filter icon, but keeps the current search
     * text.
     */
    override fun onRefresh() {
        cityId = ""
        stateId = ""
        profileId = ""
        cities = ArrayList()
        states = ArrayList()
        profiles = ArrayList()
        setInfoIcon(R.drawable.ic_filter_24dp_selector)

        loadConnections(searchString,null,null,true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Speech recogniser result: the first candidate from RecognizerIntent.EXTRA_RESULTS is
            // put into the search box and the cursor is moved to its end.
            if (requestCode == 100) {
                val results = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                searchEdit.setText(results!![0])
                searchEdit.setSelection(Objects.requireNonNull(searchEdit.text).toString().length)
            }


            else if (requestCode == filterRequestCode && data != null) {
                // Reads the chosen city, state and profile ids under these extra keys; a missing
                // extra becomes "".
                cityId = data.getStringExtra("extra_bill_id") ?: ""
                if (StringUtils.isEmpty(cityId))
                    cityId = ""

                stateId = data.getStringExtra("extra_master_id") ?: ""
                if (StringUtils.isEmpty(stateId))
                    stateId = ""
                profileId = data.getStringExtra("extra_profile_id") ?: ""
                if (StringUtils.isEmpty(profileId))
                    profileId = ""

                // Stores the selected lists so that openFilter can show them again next time; a
                // missing extra becomes an empty list.
                cities =
                    (data.getSerializableExtra("extra_city")
                        ?: ArrayList<CityMasters>()) as ArrayList<CityMasters>
                states =
                    (data.getSerializableExtra("extra_state")
                        ?: ArrayList<State>()) as ArrayList<State>
                profiles =
                    (data.getSerializableExtra("extra_profile")
                        ?: ArrayList<UnitsMaster>()) as ArrayList<UnitsMaster>
                // The filter icon shows the selected form when at least one of the three ids is
                // set.
                if (StringUtils.isEmpty(cityId) && StringUtils.isEmpty(stateId) && StringUtils.isEmpty(
                        profileId
                    )
                ) {
                    setInfoIcon(R.drawable.ic_filter_24dp_selector)
                } else {
                    setInfoIcon(R.drawable.ic_filter_select)
                }

                // Reloads from the first page with an empty search; loadConnections also sets
                // searchString to "", so any earlier search text is no longer sent.
                loadConnections("",null,null,true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_list)
        ButterKnife.bind(this)
        bindViews()
        setTitleText(getString(R.string.connection_menu_title))
        hideRightMenu()
        setBackArrowIcon()
        bindErrorViews()
        bindSearchViews()
        setupViews()
    }

    override fun onRightMenuClick(v: View) {
        super.onRightMenuClick(v)
        // Replaces the toolbar with the search bar and opens the keyboard on the search field.
        toolLayout.visibility = View.GONE
        searchLayout.visibility = View.VISIBLE
        searchEdit.requestFocus()
        updateSearchClearState("")
        AppUtils.showKeyboard(searchEdit, this)
    }

    override fun onStop() {
        // Stops a pending debounced search while the screen is not visible; pendingSearch is kept
        // so that onStart can schedule it again.
        timer.cancel()
        super.onStop()
    }

    /**
     * Schedules again a debounced search that was cancelled when the screen was stopped.
     */
    override fun onStart() {
        super.onStart()
        pendingSearch?.let { scheduleSearch(it) }
    }

    /**
     * Loads one page of connections. page and date are null for a fresh load; isShowProgress true
     * means the list is replaced and the progress UI is shown, while false means the page is
     * appended, as onLoadMoreRequested does.
     */
    private fun loadConnections(search_name: String,
                                page: Long?, date: Long?,
                                isShowProgress: Boolean) {

        // The offline screen is shown only for fresh loads; load-more requests are sent even
        // without a connection.
        if (!StringUtils.isConnected(this) && isShowProgress) {
            showNoConnectivity()
            return
        }

        if (isShowProgress) {
            // Stops load-more during a fresh load, so a page request cannot arrive while the list
            // is being replaced.
            if (null != adapter) adapter!!.setEnableLoadMore(false)
        }
        isLoading = true
        // Captures this request's id. Example: a search sends request 3, then a refresh sends 4;
        // if 3 answers last, its id 3 is no longer equal to requestSeq 4, so its data is dropped.
        val requestId = ++requestSeq
        searchString = search_name
        btnRetry.visibility = View.VISIBLE
        var show_load_progress = false

        // The progress dialog appears only when the inline spinner is hidden; after scheduleSearch
        // has shown the spinner, no dialog is added.
        if (isShowProgress && progress.visibility == View.GONE) {
            show_load_progress = true
        }
        toggleProgress(show_load_progress)
        val api = JobCardApplication.getApiClient().getConnectionList(
            AppUtils.getUdid(), PrefsStore.getStringOrEmpty(
                "key_auth_token"
            ), page,
            date,buildFilterParams()
        )

        ApiClient.enqueue("get_connection", api, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                // Ignores responses of replaced requests before any view or state is changed.
                if (requestId != requestSeq) return

                toggleProgress(false)
                progress.visibility = View.GONE
                rv_karigar.visibility = View.VISIBLE
                swipeLayout.isRefreshing = false
                if (error != null) {
                    isLoading = false
                    if (null != adapter)
                        adapter!!.setEnableLoadMore(false)
                    // On error, a list that already has rows stays on screen; the error panel with
                    // a retry label appears only when there is nothing to show.
                    if (connections.size > 0) {//check for local data
                        return
                    }
                    txtError.text = error.message
                    btnRetry.text = getString(R.string.try_again)
                    lnr_error.visibility = if (connections.size > 0) View.GONE else View.VISIBLE
                    return
                }
                lnr_error.visibility = View.GONE
                baseResponse = response
                val newKarigarList = ArrayList<ConnectionModel>()
                if (null != baseResponse && null != baseResponse!!.data) {
                    Logger.logError("response", " = $response")
                    val Cat_Array: JSONArray
                    try {
                        // Each item in data is turned into a row according to its profile_id: 1
                        // Karigar, 2 Customer, 3 Supplier, 4 Agent. Each profile reads its own
                        // prefixed keys (karigar_, customer_, supplier_, agent_), and any other
                        // profile_id adds no row.
                        Cat_Array = JSONArray(baseResponse!!.data.toString())
                        for (i in 0 until Cat_Array.length()) {
                            val karigarObj = Cat_Array.getJSONObject(i)
                            when (karigarObj.getInt("profile_id")) {
                                1 -> {
                                    val newKarigar = ConnectionModel(
                                        karigarObj.getInt("profile_id"),
                                        karigarObj.optString("user_id"),
                                        karigarObj.optString("connected_org_id"),
                                        karigarObj.optString("karigar_org_id"),
                                        karigarObj.optString("karigar_name"),
                                        karigarObj.optString("karigar_profile_image"),
                                        karigarObj.optString("karigar_city_name"),
                                        karigarObj.optString("karigar_state_name"),
                                        karigarObj.getInt("karigar_state_id"),
                                        karigarObj.getInt("karigar_city_id"),
                                        "Karigar",
                                        R.drawable.ic_blank_state_karigars,
                                        karigarObj.optString("org_url"),
                                        karigarObj.optString("display_connection_label"),
                                        karigarObj.optString("display_karigar_name"),


                                    )
                                    newKarigarList.add(newKarigar)
                                }
                                2 -> {
                                    Logger.logErrorTrace("CUSTOMEROrgId ->>" + karigarObj.optString("customer_org_id"))
                                    val newCustomer = ConnectionModel(
                                        karigarObj.getInt("profile_id"),
                                        karigarObj.optString("user_id"),
                                        karigarObj.optString("connected_org_id"),
                                        karigarObj.optString("customer_org_id"),
                                        karigarObj.optString("customer_name"),
                                        karigarObj.optString("customer_profile_image"),
                                        karigarObj.optString("customer_city_name"),
                                        karigarObj.optString("customer_state_name"),
                                        karigarObj.getInt("customer_state_id"),
                                        karigarObj.getInt("customer_city_id"),
                                        "Customer",
                                        R.drawable.ic_blank_state_customers,
                                        karigarObj.optString("org_url"),
                                        karigarObj.optString("display_connection_label"),

                                        karigarObj.optString("display_customer_name")
                                    )
                                    newKarigarList.add(newCustomer)
                                }


                                3 -> {
                                    val newSupplier = ConnectionModel(
                                        karigarObj.getInt("profile_id"),
                                        karigarObj.optString("user_id"),
                                        karigarObj.optString("connected_org_id"),
                                        karigarObj.optString("supplier_org_id"),
                                        karigarObj.optString("supplier_name"),
                                        karigarObj.optString("supplier_profile_image"),
                                        karigarObj.optString("supplier_city_name"),
                                        karigarObj.optString("supplier_state_name"),
                                        karigarObj.getInt("supplier_state_id"),
                                        karigarObj.getInt("supplier_city_id"),
                                        "Supplier",
                                        R.drawable.ic_supplier_blank_state,
                                        karigarObj.optString("org_url"),
                                        karigarObj.optString("display_connection_label"),

                                        karigarObj.optString("display_supplier_name")
                                    )
                                    newKarigarList.add(newSupplier)
                                }

                                4 -> {
                                    val newagent = ConnectionModel(

                                        karigarObj.getInt("profile_id"),
                                        karigarObj.optString("user_id"),
                                        karigarObj.optString("connected_org_id"),
                                        karigarObj.optString("agent_org_id"),
                                        karigarObj.optString("agent_name"),
                                        karigarObj.optString("agent_profile_image"),
                                        karigarObj.optString("agent_city_name"),
                                        karigarObj.optString("agent_state_name"),
                                        karigarObj.getInt("agent_state_id"),
                                        karigarObj.getInt("agent_city_id"),
                                        "Agent",
                                        R.drawable.ic_agents_blank_state,
                                        karigarObj.optString("org_url"),
                                        karigarObj.optString("display_connection_label"),

                                        karigarObj.optString("display_agent_name")
                                    )
                                    newKarigarList.add(newagent)
                                }

                            }
                        }


                        // The first successful load creates the adapter on connections and turns
                        // load-more on; load-more is closed at once when the response carries no
                        // page info.
                        if (null == adapter) {
                            connections!!.addAll(newKarigarList)
                            adapter =
                                com.fentador.connection.ConnectionAdapter(this@ConnectionListActivity, connections!!)
                            rv_karigar.adapter = adapter
                            adapter!!.setOnLoadMoreListener(this@ConnectionListActivity, rv_karigar)
                            adapter!!.setEnableLoadMore(true)
                            if (null != baseResponse && !baseResponse!!.hasPage()) {
                                endLoadMore()
                            } else {
                                adapter!!.loadMoreComplete()
                            }
                        } else {
                            // A fresh load replaces both the adapter data and connections with the
                            // new rows; an appended page is added to the adapter, and connections
                            // is pointed at the adapter's data so click positions match the longer
                            // list.
                            if (isShowProgress) {
                                adapter!!.data.clear()
                                connections.clear()
                                connections.addAll(newKarigarList)
                                adapter!!.setNewData(newKarigarList)
                            } else {
                                adapter!!.addData(newKarigarList)
                                connections = adapter!!.data as java.util.ArrayList<ConnectionModel>
                            }

                            // A next page of 0 means the last page was reached, so load-more ends;
                            // otherwise the adapter is told this page finished and may ask again.
                            if (null != baseResponse && baseResponse!!.hasPage() && baseResponse!!.page.nextPage == 0L) {
                                endLoadMore()
                            } else {
                                adapter!!.loadMoreComplete()
                            }

                        }


                    } catch (e: JSONException) {
                        e.printStackTrace()
                        // After a parse failure the adapter's loading footer is released so that
                        // the list does not stay stuck loading.
                        adapter?.loadMoreComplete()
                    }
                }

                isLoading = false

                // Prepares the empty-state panel with the no-business message; it is visible only
                // when connections is empty, and the list only when it is not.
                btnRetry.visibility = View.GONE
                showErrorState(
                    getString(R.string.no_data_found_bussiness),
                    getString(R.string.no_data_found_bussiness_mesg),
                    R.drawable.bussiness_blank_stat, ""
                )
                rv_karigar.visibility = if (connections.size > 0) View.VISIBLE else View.GONE
                lnr_error.visibility = if (connections.size > 0) View.GONE else View.VISIBLE
            }
        })
    }

}
