/*
 * Lists delivery challans for one connection and pages through them with the adapter's load-more
 * footer, and a tapped row opens its packing slip. The profile, customer and agent ids come from
 * the host activity's intent, and they and the saved sort go into every request. loadOrders only
 * sends a request once isLoadingMore is true, which tryInitialLoad, onLoadMoreRequested or
 * setLoadingMore set. The first successful reply builds the adapter around orderList. Later
 * replies either replace the rows (refresh) or append the next page, using the page cursor kept in
 * baseResponse.
 */
package com.fentador.connection

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.ConnectionOrderModel
import com.fentador.packingslip.CreateDirectPackingSlipActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.DatabaseSchema
import com.fentador.utils.PrefsStore
import kotlinx.android.synthetic.main.fragment_connection_list.*
import org.json.JSONArray
import org.json.JSONException

class ConnectionDeliveryChallanFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Rows of the list. The adapter built on the first reply is given this list.
     */
    private var orderList: ArrayList<ConnectionOrderModel>? = null
    private var adapter: ConnectionOrderAdapter? = null
    private var isFetching: Boolean = false
    /**
     * Latest successful reply. Its page info decides whether another page can be asked for.
     */
    private var baseResponse: BaseResponse? = null
    private var profileId: Int = 0
    private var customerOrgId: String? = null
    private var agentOrgId: String? = null
    /**
     * Gate read by loadOrders: no request is sent while it is false.
     */
    @JvmField var isLoadingMore: Boolean = false
    /** The flag the activity logs when this tab is selected: whether a page is loading. */
    val dcTab: Boolean get() = isLoadingMore

    private var searchString = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_connection_list, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        // A missing extra becomes an empty string, so the request body never carries a null id.
        customerOrgId = if (activity!!.intent.getStringExtra(DatabaseSchema.extraCustomerOrgId) != null) activity!!.intent.getStringExtra(DatabaseSchema.extraCustomerOrgId) else ""
        agentOrgId = if (activity!!.intent.getStringExtra("extra_agent_id") != null) activity!!.intent.getStringExtra("extra_agent_id") else ""
        profileId = activity!!.intent.getIntExtra("extra_profile_id", 0)
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red)
        progress.visibility = View.GONE
        rv_list.layoutManager = LinearLayoutManager(activity)
        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_packing_blank_state, 0, 0)
        orderList = ArrayList<ConnectionOrderModel>()
        // This sends a request only if isLoadingMore was already set true, for example through
        // setLoadingMore before the view was made.
        loadOrders(searchString, null, null, true)
        rv_list.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Positions past the data, such as the adapter's load-more footer row, open
                // nothing.
                if (position < adapter!!.getData().size) {
                    val intent = Intent(activity, CreateDirectPackingSlipActivity::class.java)
                    intent.putExtra("extra_is_from_connection", true)
                    val item = adapter.getData()[position] as ConnectionOrderModel
                    intent.putExtra("extra_master_id", item.packingslip_id)
                    startActivity(intent)
                }
            }
        })
        btn_try.setOnClickListener { loadOrders(searchString, null, null, true) }
    }

    /**
     * Marks the list as finished and stops further load-more requests. Does nothing before the
     * adapter exists.
     */
    private fun disableLoadMore() {
        adapter?.apply {
            loadMoreEnd()
            setEnableLoadMore(false)
        }
    }

    /**
     * Loads once, when no adapter exists yet and nothing is loading. It raises the flag first so
     * loadOrders passes its guard.
     */
    fun tryInitialLoad() {
        if (!isLoadingMore && adapter == null && !isFetching) {
            isLoadingMore = true
            onRefresh()
        }
    }

    /**
     * Same value as the isLoadingMore field.
     */
    fun isLoadingMore(): Boolean {
        return isLoadingMore
    }

    fun showNoConnectivity() {
        btn_try.text = getString(R.string.try_again)
        txt_error.text = getString(R.string.no_connectivity)
        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0)
        lnr_error.visibility = View.VISIBLE
        btn_try.visibility = View.VISIBLE
    }

    /**
     * Because progress stays visible afterwards, a following onRefresh just stops the swipe
     * spinner until a reply hides it.
     */
    fun showLoading() {
        lnr_error.visibility = View.GONE
        rv_list.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }

    override fun onLoadMoreRequested() {
        // Asks for more only when the last reply had page info with a next page. It passes that
        // page's number and datetime cursor with isRefresh false, so the rows are appended.
        if (!isFetching && baseResponse != null && baseResponse!!.hasPage() && baseResponse!!.page.hasNextPage()) {
            isLoadingMore = true
            loadOrders(searchString, baseResponse!!.page.nextPage, baseResponse!!.page.datetime, false)
        } else {
            disableLoadMore()
        }
    }

    fun setLoadingMore(value: Boolean) {
        isLoadingMore = value
    }

    override fun onRefresh() {
        // A visible progress bar means a load is already running, so the swipe gesture is
        // cancelled instead of sending a second request.
        if (progress.visibility == View.VISIBLE) {
            swipeLayout.isRefreshing = false
            return
        }
        rv_list.visibility = View.GONE
        loadOrders(searchString, null, null, true)
    }

    /**
     * nextPage and dateTime are null for the first page. isRefresh chooses between replacing the
     * rows and appending them when the reply arrives.
     */
    fun loadOrders(searchString: String, nextPage: Long?, dateTime: Long?, isRefresh: Boolean) {
        if (activity == null || !isLoadingMore) {
            return
        }
        this.searchString = searchString
        swipeLayout.isRefreshing = false
        // The offline check applies to refreshes only. A page request made while offline is still
        // sent and ends in the error branch.
        if (!StringUtils.isNetworkAvailable(activity!!) && isRefresh) {
            showNoConnectivity()
            return
        }
        adapter?.apply {
            // Turning load-more off during a refresh stops the footer from asking for a page while
            // the first page reloads.
            if (isRefresh) {
                setEnableLoadMore(false)
            }
        }
        progress.visibility = View.VISIBLE
        lnr_error.visibility = View.GONE
        val jsonObject = JsonObject()
        jsonObject.addProperty("profile_id", profileId)
        jsonObject.addProperty("customer_org_id", customerOrgId)
        jsonObject.addProperty("agent_org_id", agentOrgId)
        // Saved sort choice, 2 if none was saved.
        jsonObject.addProperty("filter_type", PrefsStore.getInt("key_sort_connection_delivery_challan", 2))
        jsonObject.addProperty("search_string", searchString)
        Logger.logErrorTrace("jsonObject= $jsonObject")
        ApiClient.enqueue("get_order", JobCardApplication.getApiClient().getConnectionDeliveryChallan(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), nextPage, dateTime, jsonObject),
                object : ApiCallback {
                    override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                        // The response can arrive after the fragment is detached or has lost its
                        // view; views must not be touched then.
                        if (activity == null || view == null) {
                            return
                        }
                        swipeLayout.isRefreshing = false
                        rv_list.visibility = View.VISIBLE
                        progress.visibility = View.GONE
                        if (error == null) {
                            baseResponse = response

                            val assOrders = ArrayList<ConnectionOrderModel>()

                            if (response != null && response.data != null) {
                                Logger.logErrorTrace(response.toString())
                                try {
                                    // Data is written back to text and read as a JSON array, with
                                    // each element mapped by Gson. Data that is not an array
                                    // throws JSONException and leaves the rows unchanged.
                                    val array = JSONArray(response.data.toString())
                                    for (i in 0 until array.length()) {
                                        val orderModel = Gson().fromJson(array.getJSONObject(i).toString(), ConnectionOrderModel::class.java)
                                        assOrders.add(orderModel)
                                    }
                                    // The first reply creates the adapter and wires load-more to
                                    // this fragment. A reply with no page info ends paging at
                                    // once.
                                    if (adapter == null) {
                                        orderList!!.addAll(assOrders)
                                        adapter = ConnectionOrderAdapter(activity!!, orderList!!)
                                        // Customer column shown only for profile id 4.
                                        adapter!!.customerVisible = profileId == 4
                                        rv_list.setAdapter(adapter)
                                        adapter!!.setOnLoadMoreListener(this@ConnectionDeliveryChallanFragment, rv_list)
                                        adapter!!.setEnableLoadMore(true)
                                        if (baseResponse == null) {
                                            adapter!!.loadMoreComplete()
                                        } else if (!baseResponse!!.hasPage()) {
                                            disableLoadMore()
                                        } else {
                                            adapter!!.loadMoreComplete()
                                        }
                                    } else {
                                        // A refresh drops the old rows and shows only the new
                                        // page. Otherwise the page is added below the existing
                                        // rows.
                                        if (isRefresh) {
                                            adapter!!.getData().clear()
                                            orderList!!.clear()
                                            orderList!!.addAll(assOrders)
                                            adapter!!.setNewData(assOrders)
                                        } else {
                                            adapter!!.addData(assOrders as Collection<ConnectionOrderModel>)
                                        }
                                        if (baseResponse == null) {
                                            adapter!!.loadMoreComplete()
                                        } else if (baseResponse!!.hasPage()) {
                                            // nextPage 0 marks the last page. For example,
                                            // nextPage 3 leaves the footer active so it can ask
                                            // for page 3.
                                            if (baseResponse!!.page.nextPage == 0L) disableLoadMore() else adapter!!.loadMoreComplete()
                                        } else {
                                            adapter!!.loadMoreComplete()
                                        }
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                            }
                            this@ConnectionDeliveryChallanFragment.isFetching = false
                            // The empty-state text is set on every successful reply, but it is
                            // shown only while orderList has no rows.
                            val error = getString(R.string.no_packing_slip_found)
                            txt_error.text = error
                            btn_try.visibility = View.GONE
                            lnr_error.visibility = if (orderList!!.size > 0) View.GONE else View.VISIBLE

                        } else {
                            // After a failure, paging stops. If rows are already on screen they
                            // stay, and no error view is shown.
                            isFetching = false
                            adapter?.apply {
                                setEnableLoadMore(false)
                            }
                            if (orderList!!.size > 0) {
                                return
                            }
                            btn_try.text = getString(R.string.try_again)
                            txt_error.text = error.message
                            txt_error.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_packing_blank_state, 0, 0)
                            lnr_error.visibility = if (orderList!!.size > 0) View.GONE else View.VISIBLE
                            txt_error_msg.text = ""
                        }
                    }
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
