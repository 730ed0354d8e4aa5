/*
 * Shows a paged, searchable and filterable list of business connections inside the dashboard
 * activity, and opens a connection's shared designs when a row is tapped. Setup runs from
 * onActivityCreated, and every load (first load, pull to refresh, search, sort, filter result,
 * load more) goes through fetchConnections, which is gated by the shouldCallApi and isLoading
 * flags. The response callback turns a JSON array into ConnectionModel rows by profile_id, then
 * creates the adapter, replaces its data or appends a page. The connections list is kept aligned
 * with the adapter's rows so that a tapped position maps to the right model. Filter selections
 * live in fields, are sent through buildFilterParams, come back from the filter screen in
 * onActivityResult and are cleared by onRefresh.
 */
package com.fentador.connection.list

import android.app.Activity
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
import com.fentador.DashBoardActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.connection.ConnectionAdapter
import com.fentador.connection.ConnectionDesignSharedActivity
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
import kotlinx.android.synthetic.main.activity_common_list.*
import org.json.JSONArray
import org.json.JSONException
import java.util.Timer

/**
 * The fragment is both the adapter's load-more listener and swipeLayout's refresh listener, so the
 * end-of-list and pull-down gestures call back into onLoadMoreRequested and onRefresh.
 */
class ConnectionListFragment : Fragment(), BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Views such as rv_karigar, swipeLayout and lnr_error are reached through synthetic
        // accessors, so they only work once this layout exists; setupViews is called from
        // onActivityCreated, which runs after this method.
        return inflater.inflate(R.layout.activity_common_list, container, false)
    }

    /**
     * True while a request is in flight, set in fetchConnections and cleared when the callback
     * handles the reply; onLoadMoreRequested and onResumeRefresh both check it before starting
     * another request.
     */
    private var isLoading = false
    /**
     * Gate checked first in fetchConnections, which sends nothing unless this is true. It starts
     * from the CALL_API argument, and refresh, search, sort, filter and load-more each set it to
     * true before fetching.
     */
    private var shouldCallApi = false
    /**
     * Last successful response, kept for its page block: onLoadMoreRequested reads page.nextPage
     * and page.datetime from it as the cursor for the following request.
     */
    private var baseResponse: BaseResponse? = null
    /**
     * Kept so that a later showProgressDialog(false) dismisses the same dialog instance.
     */
    private var progressDialog: Dialog? = null
    /**
     * Stays null until the first successful response. The callback uses null to decide between
     * creating the adapter and replacing or appending its data, and onResumeRefresh only loads
     * while it is null.
     */
    private var adapter: ConnectionAdapter? = null
    /**
     * Set from the "businessconnection"/"can_view" right in setupViews; when false, no first load
     * starts and the error panel carries the no-rights message.
     */
    private var canView = false
    /**
     * Profiles returned by the filter screen; openFilterScreen passes them back to it when
     * non-empty.
     */
    private var selectedProfiles: ArrayList<UnitsMaster> = arrayListOf()
    /**
     * selectedStateId, selectedCityId and selectedProfileId are sent as state_id, city_id and
     * profile_id; an empty string means that field is not filtered.
     */
    private var selectedStateId = ""
    private var selectedCityId = ""
    private var selectedProfileId = ""
    /**
     * onActivityResult only acts on results that carry this request code.
     */
    private val filterRequestCode = 19
    /**
     * Rows used by the click handler. After a fresh load it holds the same rows as the adapter in
     * a separate list; after an appended page it is reassigned to the adapter's own list.
     */
    private var connections: ArrayList<ConnectionModel> = arrayListOf()
    /**
     * Search text of the latest request: fetchConnections overwrites it on each call, and
     * buildFilterParams sends it as search_string.
     */
    private var searchString = ""
    /**
     * Cancelled and replaced on each search change, and cancelled again in onDestroy.
     */
    private var searchTimer: Timer? = Timer()


    /**
     * Reads the view right, wires pull-to-refresh and the layout manager, starts the first load
     * when allowed, fills the empty-state texts, registers the row click handler and, when rows
     * are already held, turns on the dashboard's search, sort and filter icons.
     */
    private fun setupViews() {

        canView = AppUtils.hasUserRight("businessconnection", "can_view")
        lnr_btnAdd.visibility = View.GONE
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red)

        rv_karigar.layoutManager = LinearLayoutManager(activity!!)

        if (canView) {
            // Requests the first page with an empty search and no paging cursor; it still sends
            // nothing unless CALL_API set shouldCallApi.
            fetchConnections("", null, null, true)
        } else {
            // Without the right the panel replaces the list, and the showEmptyMessage call below
            // fills it with the no-rights text.
            lnr_error.visibility = View.VISIBLE
        }
        // Fills the panel texts before any response so the panel already has a message when it
        // becomes visible; with canView false these arguments are ignored in favour of the rights
        // message.
        showEmptyMessage(
            getString(R.string.no_data_found_bussiness),
            getString(R.string.no_data_found_bussiness_mesg),
            R.drawable.bussiness_blank_stat,
            ""
        )

        // Row clicks are caught by a touch listener on the RecyclerView instead of a click
        // listener set on the adapter.
        rv_karigar.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                super.onItemChildClick(adapter, view, position)
                view.id
            }

            // Opens the shared designs of the tapped connection
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Both bounds are checked because, after a fresh load, the adapter's data and
                // connections are separate list objects, so a position valid for one is only used
                // if it is valid for the other.
                if (position < adapter.getData().size) {
                    if (connections.isNotEmpty() && position < connections.size) {
                        val intent = Intent(activity!!, ConnectionDesignSharedActivity::class.java)
                        Logger.logErrorTrace("Id" + connections[position].orgId)
                        Logger.logErrorTrace("connectedOrgId" + connections[position].connectedOrgId)

                        // The org id goes out under a key chosen by profile: profiles 1, 2 and 3
                        // use DatabaseSchema.extraCustomerOrgId and profile 4 uses extra_agent_id,
                        // while any other profile sends neither. For example, a Supplier row
                        // (profile 3) sends its supplier_org_id under the customer key.
                        when (connections[position].profileId) {
                            2, 1, 3 -> {
                                intent.putExtra(
                                    DatabaseSchema.extraCustomerOrgId,
                                    if (StringUtils.isEmpty(connections[position].orgId)
                                    ) ""
                                    else
                                        connections[position].orgId
                                )

                            }
                            4 -> {
                                intent.putExtra(
                                    "extra_agent_id",
                                    if (StringUtils.isEmpty(connections[position].orgId)
                                    ) ""
                                    else
                                        connections[position].orgId
                                )

                            }
                        }

                        // The extras below are added for every profile; an empty connected org id
                        // is sent as "".
                        intent.putExtra(
                            "extra_id",
                            if (StringUtils.isEmpty(connections[position].connectedOrgId)) "" else connections[position].connectedOrgId
                        )
                        intent.putExtra(
                            "extra_profile_id",
                            connections[position].profileId
                        )
                        intent.putExtra(
                            "extra_title",
                            connections[position].displayName
                        )
                        intent.putExtra(
                            "customer_photo",
                            connections[position].imgUrl
                        )
                        intent.putExtra(
                            "extra_your_store_url",
                            connections[position].yourStoreUrl
                        )
                        startActivity(intent)
                    }
                }
            }
        })
        // Checked once at setup. Because the first fetch is asynchronous, connections is empty
        // here on a first visit, so these icons are only turned on here when rows are already held
        // from earlier.
        if (activity != null && connections.isNotEmpty()) {
            (activity as DashBoardActivity).setSearchVisible(true)
            (activity as DashBoardActivity).setSearchIcon(R.drawable.ic_search_white_24dp_selector)

            (activity as DashBoardActivity).setSortVisible(true)
            (activity as DashBoardActivity).setSortIcon(R.drawable.ic_sort_white_24dp_selector)

            (activity as DashBoardActivity).setFilterVisible(true)
            (activity as DashBoardActivity).setFilterIcon(R.drawable.ic_filter_24dp_selector)
        }
    }


    /**
     * Builds the request body from the filter fields and search text; order_by comes from the
     * stored sort preference, 1 when none is stored, which applySortOrder writes. For example,
     * after applySortOrder(3) with no filter, the body is state_id "", city_id "", search_string
     * "", profile_id "" and order_by 3.
     */
    private fun buildFilterParams(): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("state_id", selectedStateId)
        jsonObject.addProperty("city_id", selectedCityId)
        jsonObject.addProperty("search_string", searchString)
        jsonObject.addProperty("profile_id", selectedProfileId)
        jsonObject.addProperty("order_by", PrefsStore.getInt2("key_sort_connection", 1))
        Logger.logErrorTrace("json ---> Filter" + jsonObject)
        return jsonObject
    }


    /**
     * Ends paging: loadMoreEnd shows the adapter's end state, and disabling load more stops
     * further onLoadMoreRequested calls until a later response enables it again.
     */
    private fun stopAdapterLoading() {
        adapter?.loadMoreEnd()
        adapter?.setEnableLoadMore(false)
    }

    /**
     * Shows or dismisses the loading dialog. Any exception, including the null-assertion failure
     * of activity!! when detached, is printed and swallowed so the caller carries on.
     */
    private fun showProgressDialog(shouldShow: Boolean) {
        try {
            if (shouldShow) {
                progressDialog = StringUtils.showLoadingDialog(activity!!, false)
            } else {
                StringUtils.dismissLoadingDialog(progressDialog)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        searchTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Called by the dashboard for this tab. It loads only while no adapter exists, nothing is
     * loading and shouldCallApi is still false, and it clears the search first; onRefresh then
     * sets shouldCallApi, so the fetch goes through.
     */
    fun onResumeRefresh() {
        if (canView && !shouldCallApi && adapter == null && !isLoading) {
            searchString = ""
            onRefresh()
        } else if (!canView) {
            lnr_error.visibility = View.VISIBLE
        }
        if ((activity!! as DashBoardActivity).manualOrderNo == 3) {
            clearEmptyState()
        }
    }

    /**
     * Returns the text of the latest request rather than what the user typed; sort and filter
     * loads reset it to "".
     */
    fun getSearchString(): String {
        return this.searchString
    }

    /**
     * Filter lists last returned by the filter screen; they are passed back to it when non-empty
     * and cleared by onRefresh.
     */
    private var cities: ArrayList<CityMasters> = arrayListOf()
    private var states: ArrayList<State> = arrayListOf()

    /**
     * Opens the filter screen with the current selections. Each list is added only when non-empty,
     * so the screen gets no extra at all instead of an empty list, and the result comes back to
     * onActivityResult under filterRequestCode.
     */
    fun openFilterScreen() {
        val intent = Intent(activity!!, CustomerAgentFilterAcitivty::class.java)
        intent.putExtra("is_from_connection", true)
        if (cities.isNotEmpty()) {
            intent.putExtra("extra_city", cities)
        }

        if (states.isNotEmpty()) {
            intent.putExtra("extra_state", states)
        }
        if (selectedProfiles.isNotEmpty()) {
            intent.putExtra("extra_profile", selectedProfiles)
        }
        startActivityForResult(intent, filterRequestCode)
    }

    /**
     * fetchConnections calls this instead of sending a request when offline during a fresh load;
     * page loads skip that check.
     */
    fun showNoConnectivity() {
        btn_try.text = getString(R.string.try_again)
        txt_error.text = getString(R.string.no_connectivity)
        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0)
        lnr_error.visibility = View.VISIBLE
    }

    /**
     * The sort choice is stored before fetching so that buildFilterParams picks it up. The list
     * reloads from the first page with an empty search but keeps the filter ids.
     */
    fun applySortOrder(order: Int) {
        shouldCallApi = true
        PrefsStore.setInt("key_sort_connection", order)
        fetchConnections("", null, null, true)
    }


    // Loads the next page when the list reaches its end
    override fun onLoadMoreRequested() {

        // A page block with a next page is required; the cursor sent is the last response's
        // nextPage and datetime, and passing false for shouldShowLoading makes the callback append
        // instead of replace.
        if (!isLoading && baseResponse != null && baseResponse!!.hasPage() && baseResponse!!.page.hasNextPage()) {
            shouldCallApi = true
            fetchConnections(
                searchString, baseResponse!!.page.nextPage, baseResponse!!.page.datetime, false
            )
        } else {
            // In every other case (a request in flight, no response yet, or no next page), paging
            // is ended on the adapter.
            stopAdapterLoading()
        }

    }

    /**
     * Drops all filter selections, resets the filter icon to its unselected form and reloads the
     * first page, keeping the current search text.
     */
    override fun onRefresh() {
        selectedCityId = ""
        selectedStateId = ""
        selectedProfileId = ""
        cities = arrayListOf()
        states = arrayListOf()
        selectedProfiles = arrayListOf()


        if (activity != null) {
            (activity as DashBoardActivity).setFilterIcon(R.drawable.ic_filter_24dp_selector)
        }
        shouldCallApi = true
        fetchConnections(searchString, null, null, true)

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        top.visibility = View.GONE

        // CALL_API decides whether the first load in setupViews is allowed to send a request.
        arguments?.apply {
            shouldCallApi = getBoolean("CALL_API", false)
        }
        setupViews()
    }


    /**
     * The request goes out at once with the new text. The inline progress bar is made visible, so
     * fetchConnections does not also open the dialog for this load.
     */
    fun onSearchTextChanged(strSearch: String) {
        searchTimer?.cancel()
        searchTimer = Timer()
        lnr_error.visibility = View.GONE
        rv_karigar.visibility = View.GONE
        progress.visibility = View.VISIBLE
        shouldCallApi = true
        fetchConnections(strSearch, null, null, true)
    }

    /**
     * strSearch becomes the active search, and next_page with datetime form the paging cursor
     * (null for the first page). shouldShowLoading true marks a fresh load that checks
     * connectivity, may show a dialog and replaces the list; false marks a page load that appends.
     */
    fun fetchConnections(
        strSearch: String,
        next_page: Long?,
        datetime: Long?,
        shouldShowLoading: Boolean
    ) {
        if (!shouldCallApi) return
        // Connectivity is checked only for fresh loads; page loads go ahead and report failure
        // through errorResponse.
        if (!StringUtils.isNetworkAvailable(activity!!) && shouldShowLoading) {
            showNoConnectivity()
            return
        }
        // Disables load more during a fresh load so that reaching the end of the old list cannot
        // ask for a page with the old cursor.
        if (adapter != null && shouldShowLoading) adapter?.setEnableLoadMore(false)
        isLoading = true
        // Stored before sending so the callback can tell whether its own search is still the
        // latest one.
        searchString = strSearch
        btn_try.visibility = View.VISIBLE
        // The dialog only appears when the inline progress bar is hidden: a search shows the bar,
        // while refresh, sort and filter loads show the dialog.
        val shouldShowProgress = shouldShowLoading && progress.visibility == View.GONE

        showProgressDialog(shouldShowProgress)
        ApiClient.enqueue(
            "get_connection",
            JobCardApplication.getApiClient().getConnectionList(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                next_page,
                datetime,
                buildFilterParams()
            ),
            object : ApiCallback {
                // Checks run in order: stale search, detached fragment, error, then parsing and
                // the adapter update, and finally the panel and list visibility.
                override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                    // A response for a search text that has since been replaced is ignored.
                    if (strSearch != searchString) return
                    showProgressDialog(false)
                    // The view can be gone by the time the reply arrives, and the synthetic view
                    // access below would then fail, so only the loading flag is cleared.
                    if (!this@ConnectionListFragment.isAdded || this@ConnectionListFragment.view == null) {
                        isLoading = false
                        return
                    }
                    progress.visibility = View.GONE
                    rv_karigar.visibility = View.VISIBLE
                    swipeLayout.isRefreshing = false
                    // On error with rows already shown, the list stays and no message appears;
                    // with no rows, the error text and retry label go into the panel.
                    if (errorResponse != null) {
                        isLoading = false

                        adapter?.setEnableLoadMore(false)
                        if (connections.size > 0) return
                        txt_error.text = errorResponse.message
                        btn_try.text = getString(R.string.try_again)
                        lnr_error.visibility = if (connections.size > 0) View.GONE else View.VISIBLE
                        return
                    }
                    lnr_error.visibility = View.GONE

                    // Saved before parsing so onLoadMoreRequested uses this reply's cursor even if
                    // parsing fails.
                    baseResponse = response
                    val tempConnections = arrayListOf<ConnectionModel>()
                    if (response?.data != null) {
                        Logger.logError("response", " = $response")
                        try {
                            // data is read through its toString form as a JSON array.
                            val jsonArray = JSONArray(response.data.toString())
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                // getInt throws JSONException when profile_id or a state or city
                                // id is missing. Profiles 1 to 4 map their own key prefix
                                // (karigar_, customer_, supplier_, agent_) into the same
                                // ConnectionModel fields, with a type label and a placeholder
                                // drawable; items with any other profile_id are skipped.
                                val profileId = jsonObject.getInt("profile_id")
                                if(profileId == 1) {

                                        val model = ConnectionModel(
                                            jsonObject.getInt("profile_id"),
                                            jsonObject.optString("user_id"),
                                            jsonObject.optString("connected_org_id"),
                                            jsonObject.optString("karigar_org_id"),
                                            jsonObject.optString("karigar_name"),
                                            jsonObject.optString("karigar_profile_image"),
                                            jsonObject.optString("karigar_city_name"),
                                            jsonObject.optString("karigar_state_name"),
                                            jsonObject.getInt("karigar_state_id"),
                                            jsonObject.getInt("karigar_city_id"),
                                            "Karigar",
                                            R.drawable.ic_blank_state_karigars,
                                            jsonObject.optString("org_url"),
                                            jsonObject.optString("display_connection_label"),
                                            jsonObject.optString("display_karigar_name")
                                        )
                                        tempConnections.add(model)
                                    }
                                else if(profileId == 2) {
                                        Logger.logErrorTrace("CUSTOMEROrgId ->>"+ jsonObject.optString("customer_org_id"))
                                        val model = ConnectionModel(
                                            jsonObject.getInt("profile_id"),
                                            jsonObject.optString("user_id"),
                                            jsonObject.optString("connected_org_id"),
                                            jsonObject.optString("customer_org_id"),
                                            jsonObject.optString("customer_name"),
                                            jsonObject.optString("customer_profile_image"),
                                            jsonObject.optString("customer_city_name"),
                                            jsonObject.optString("customer_state_name"),
                                            jsonObject.getInt("customer_state_id"),
                                            jsonObject.getInt("customer_city_id"),
                                            "Customer",
                                            R.drawable.ic_blank_state_customers,
                                            jsonObject.optString("org_url"),
                                            jsonObject.optString("display_connection_label"),
                                            jsonObject.optString("display_customer_name")
                                        )
                                        tempConnections.add(model)
                                    }
                                    else if(profileId == 3) {
                                            val model = ConnectionModel(
                                            jsonObject.getInt("profile_id"),
                                            jsonObject.optString("user_id"),
                                            jsonObject.optString("connected_org_id"),
                                            jsonObject.optString("supplier_org_id"),
                                            jsonObject.optString("supplier_name"),
                                            jsonObject.optString("supplier_profile_image"),
                                            jsonObject.optString("supplier_city_name"),
                                            jsonObject.optString("supplier_state_name"),
                                            jsonObject.getInt("supplier_state_id"),
                                            jsonObject.getInt("supplier_city_id"),
                                            "Supplier",
                                            R.drawable.ic_supplier_blank_state,
                                            jsonObject.optString("org_url"),
                                            jsonObject.optString("display_connection_label"),
                                            jsonObject.optString("display_supplier_name")
                                        )
                                        tempConnections.add(model)
                                }

                                else if(profileId == 4) {
                                        val model = ConnectionModel(
                                            jsonObject.getInt("profile_id"),
                                            jsonObject.optString("user_id"),
                                            jsonObject.optString("connected_org_id"),
                                            jsonObject.optString("agent_org_id"),
                                            jsonObject.optString("agent_name"),
                                            jsonObject.optString("agent_profile_image"),
                                            jsonObject.optString("agent_city_name"),
                                            jsonObject.optString("agent_state_name"),
                                            jsonObject.getInt("agent_state_id"),
                                            jsonObject.getInt("agent_city_id"),
                                            "Agent",
                                            R.drawable.ic_agents_blank_state,
                                            jsonObject.optString("org_url"),
                                            jsonObject.optString("display_connection_label"),
                                            jsonObject.optString("display_agent_name")
                                        )
                                        tempConnections.add(model)
                                }
                            }
                            // On the first data, the parsed rows go into connections, which is
                            // passed to a new adapter. Paging is ended at once when the reply has
                            // no page block.
                            if (adapter == null) {
                                connections.addAll(tempConnections)
                                adapter = ConnectionAdapter(activity!!, connections)
                                rv_karigar.adapter = adapter
                                adapter?.setOnLoadMoreListener(this@ConnectionListFragment, rv_karigar)
                                adapter?.setEnableLoadMore(true)

                                if (baseResponse != null && !baseResponse!!.hasPage()) {
                                    stopAdapterLoading()
                                } else {
                                    adapter!!.loadMoreComplete()
                                }
                            } else {
                                // A fresh load drops all earlier pages: both lists are cleared and
                                // refilled with this reply's rows.
                                if (shouldShowLoading) {
                                    adapter!!.getData().clear()
                                    connections.clear()
                                    connections.addAll(tempConnections)
                                    adapter!!.setNewData(tempConnections)
                                } else {
                                    // Appends the page instead of replacing the list
                                    adapter!!.addData(tempConnections as Collection<ConnectionModel>)
                                    // Takes the adapter's list as connections so both hold the
                                    // appended rows.
                                    connections = adapter!!.getData() as ArrayList<ConnectionModel>
                                }
                                // A nextPage of 0 marks the last page. A reply without a page
                                // block gets loadMoreComplete here, unlike the first-load branch
                                // above, which ends paging in that case.
                                if (baseResponse != null && baseResponse!!.hasPage() && baseResponse!!.page.nextPage == 0L) {
                                    stopAdapterLoading()
                                } else {
                                    adapter!!.loadMoreComplete()
                                }
                            }
                        } catch (e1: JSONException) {
                            e1.printStackTrace()
                        }
                    }
                    isLoading = false
                    btn_try.visibility = View.GONE
                    // Refills the panel so an empty result shows the no-data message, or the
                    // rights message when the view right is missing.
                    showEmptyMessage(
                        getString(R.string.no_data_found_bussiness),
                        getString(R.string.no_data_found_bussiness_mesg),
                        R.drawable.bussiness_blank_stat,
                        ""
                    )
                    // With no rows the list is hidden and the panel is shown; without the view
                    // right the panel stays visible even when rows exist.
                    rv_karigar.visibility = if (connections.size > 0) View.VISIBLE else View.GONE
                    lnr_error.visibility =
                        if (canView && connections.size > 0) View.GONE else View.VISIBLE
                    clearEmptyState()
                }
            })
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun clearEmptyState() {
    }

    /**
     * With the view right, the panel shows the given title, drawable and message; without it, a
     * fixed rights message and drawable. The retry button is hidden in both cases.
     */
    fun showEmptyMessage(
        first: String,
        second: String,
        imageRes: Int,
        buttonText: String
    ) {
        if (!canView) {
            txt_error.text = getString(R.string.you_dont_have_rights_to_access)
            txt_error_msg.text = getString(R.string.contact_your_admin)
            txt_error.setCompoundDrawablesWithIntrinsicBounds(
                0,
                R.drawable.ic_user_rights_blank_state,
                0,
                0
            )
        } else {
            txt_error.text = first
            txt_error.setCompoundDrawablesWithIntrinsicBounds(0, imageRes, 0, 0)
            txt_error_msg.text = second
        }
        btn_try.visibility = View.GONE
    }



    /**
     * Takes the filter screen's result: the city id comes from extra_bill_id, the state id from
     * extra_master_id and the profile id from extra_profile_id, and the lists come from
     * serializable extras, with missing values becoming "" or empty lists. A cancelled result
     * leaves the filters as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                filterRequestCode -> {
                    if (data != null) {
                        selectedCityId =
                            if (StringUtils.isEmpty(data.getStringExtra("extra_bill_id"))) "" else data.getStringExtra(
                                "extra_bill_id"
                            )!!
                        selectedStateId =
                            if (StringUtils.isEmpty(data.getStringExtra("extra_master_id"))) "" else data.getStringExtra(
                                "extra_master_id"
                            )!!
                        selectedProfileId =
                            if (StringUtils.isEmpty(data.getStringExtra("extra_profile_id"))) "" else data.getStringExtra(
                                "extra_profile_id"
                            )!!
                        cities =
                            if (data.getSerializableExtra("extra_city") != null) data.getSerializableExtra(
                                "extra_city"
                            ) as ArrayList<CityMasters> else arrayListOf()
                        states =
                            if (data.getSerializableExtra("extra_state") != null) data.getSerializableExtra(
                                "extra_state"
                            ) as ArrayList<State> else arrayListOf()
                        selectedProfiles =
                            if (data.getSerializableExtra("extra_profile") != null) data.getSerializableExtra(
                                "extra_profile"
                            ) as ArrayList<UnitsMaster> else arrayListOf()
                        // For example, choosing only a state leaves selectedStateId non-empty, so
                        // the icon switches to ic_filter_select; clearing all three ids restores
                        // the plain icon.
                        if (StringUtils.isEmpty(selectedCityId)
                            && StringUtils.isEmpty(selectedStateId)
                            && StringUtils.isEmpty(selectedProfileId)
                        ) {
                            if (activity != null) {
                                (activity as DashBoardActivity).setFilterIcon(R.drawable.ic_filter_24dp_selector)
                            }
                        } else {
                            if (activity != null) {
                                (activity as DashBoardActivity).setFilterIcon(R.drawable.ic_filter_select)
                            }
                        }
                        shouldCallApi = true
                        // Reloads from the first page with an empty search so the new filters
                        // apply to the whole list.
                        fetchConnections("", null, null, true)
                    }
                }
            }
        }

    }

    companion object


    /** The names DashBoardActivity (connection tab) calls: searchString, onSearchTextChanged, onResumeRefresh. */
    fun getSearchText(): String = searchString

    /**
     * Forwards to onSearchTextChanged, so a request is sent immediately for each call.
     */
    fun search(query: String) = onSearchTextChanged(query)

    /**
     * Forwards to onResumeRefresh, which only loads while no adapter exists, so a list that is
     * already shown is not reloaded.
     */
    fun reload() = onResumeRefresh()
}
