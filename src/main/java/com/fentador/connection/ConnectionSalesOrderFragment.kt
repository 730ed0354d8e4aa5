/*
 * Shows a connection's sales orders in a paged list that refreshes on swipe and loads more on
 * scroll. Setup in initViews reads the customer org, agent org and profile id from the host
 * activity's intent. loadOrders then posts them to getConnectionSaleOrder together with the search
 * string, the status list and the saved sort. The callback parses the data array into
 * ConnectionOrderModel items. On the first success it builds the adapter over the orders list;
 * after that it replaces or appends rows. Paging state is kept in baseResponse, which
 * onLoadMoreRequested reads to ask for the next page. No request is sent while callApi is false;
 * its value comes from the CALL_API argument, or loadIfIdle and onLoadMoreRequested set it.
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
import com.chad.library.adapter.base.listener.OnItemClickListener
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
import com.fentador.order.AddOrderActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.DatabaseSchema
import com.fentador.utils.PrefsStore
import kotlinx.android.synthetic.main.fragment_connection_list.view.*
import org.json.JSONArray
import org.json.JSONException

class ConnectionSalesOrderFragment : Fragment(),
    SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Stays null until the first successful response, so loadIfIdle and the callback both read
     * null as "nothing loaded yet".
     */
    private var orderAdapter: ConnectionOrderAdapter2? = null
    /**
     * The same list is handed to the adapter's constructor, and its size decides whether the error
     * layout is shown.
     */
    private var orders: ArrayList<ConnectionOrderModel>? = null
    private var customerOrgId: String? = null
    private var agentOrgId: String? = null
    private var loading: Boolean = false
    /**
     * Holds the last successful response so that onLoadMoreRequested can read its page cursor,
     * nextPage and datetime.
     */
    private var baseResponse: BaseResponse? = null
    private var profileId: Int = 0
    /**
     * Gate for every request: loadOrders does nothing while this is false.
     */
    @JvmField var callApi: Boolean = false
    /**
     * Sent unchanged as the "status" field of every request.
     */
    private val statusFilter: String = "1,2,3,4"
    private var searchString: String = ""

    private fun initViews() {
        // A missing extra becomes an empty string, so the request always carries a string for this
        // field.
        customerOrgId =
                if (activity!!.intent.getStringExtra(DatabaseSchema.extraCustomerOrgId) != null) {
                    activity!!.intent.getStringExtra(DatabaseSchema.extraCustomerOrgId)
                } else {
                    ""
                }
        agentOrgId =
                if (activity!!.intent.getStringExtra("extra_agent_id") != null) {
                    activity!!.intent.getStringExtra("extra_agent_id")
                } else {
                    ""
                }
        profileId =
                activity!!.intent.getIntExtra("extra_profile_id", 0)
        profileId =
                activity!!.intent.getIntExtra("extra_profile_id", 0)
        // The view must exist here, which is why this runs from onViewCreated and not from
        // onCreateView.
        requireView().swipeLayout.setOnRefreshListener(this)
        requireView().swipeLayout.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.red, R.color.black, R.color.red)
        requireView().progress.visibility = View.VISIBLE

        requireView().rv_list.layoutManager = LinearLayoutManager(activity)

        requireView().txt_error.setCompoundDrawablesWithIntrinsicBounds(0,
            R.drawable.ic_material_blank_state, 0, 0)

        // Created before the first load, because the response callback dereferences it with !!.
        orders = ArrayList()
        // This only sends a request if callApi was already true from the fragment arguments;
        // otherwise the progress bar stays visible until loadIfIdle runs.
        loadOrders(searchString, null, null, true)
        requireView().rv_list.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                // Guards against a tap on a row index past the adapter's data, for example on the
                // load-more footer.
                if (i < adapter!!.data.size) {
                    val intent = Intent(activity, AddOrderActivity::class.java)
                    intent.putExtra(DatabaseSchema.extraOrderId,
                        (adapter.data[i] as ConnectionOrderModel).order_id)
                    intent.putExtra("extra_is_from_connection", true)
                    startActivity(intent)
                }
            }
        })

        // Retries as a fresh first-page load with the current search string.
        requireView().btn_try.setOnClickListener { loadOrders(searchString, null, null, true) }
    }

    /**
     * Marks the list as fully loaded and then switches paging off. It does nothing before the
     * adapter exists.
     */
    private fun stopLoadMore() {
        if (orderAdapter != null) {
            orderAdapter!!.loadMoreEnd()
            orderAdapter!!.setEnableLoadMore(false)
        }
    }

    /**
     * Starts the first load only when no request has been allowed yet, no adapter was built and
     * loading is false, so calling it again after a success does nothing.
     */
    fun loadIfIdle() {
        if (!callApi && orderAdapter == null && !loading) {
            callApi = true
            // No load ran while callApi was false, so the progress bar left by initViews is stale.
            requireView().rv_list.visibility = View.GONE
            loadOrders(searchString, null, null, true)
        }
    }

    fun showNoConnectivity() {
        requireView().btn_try.text = getString(R.string.try_again)
        requireView().txt_error.text = getString(R.string.no_connectivity)
        requireView().txt_error.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet,
            0, 0)
        requireView().lnr_error.visibility = View.VISIBLE
        requireView().btn_try.visibility = View.VISIBLE
    }

    fun showLoading() {
        requireView().lnr_error.visibility = View.GONE
        requireView().rv_list.visibility = View.GONE
        requireView().progress.visibility = View.VISIBLE
    }

    /**
     * Continues paging only when the last response has page info with a next page. In that case it
     * passes that page's nextPage and datetime as an append request; in every other case it ends
     * paging.
     */
    override fun onLoadMoreRequested() {
        if (!loading && baseResponse != null && (baseResponse!!.hasPage() && baseResponse!!.page.hasNextPage())) {
            callApi = true
            loadOrders(searchString,
                baseResponse!!.page.nextPage,
                baseResponse!!.page.datetime, false)
        } else {
            stopLoadMore()
        }
    }

    /**
     * Same effect as assigning the public callApi field directly.
     */
    fun setCallApi(callApi: Boolean) {
        this.callApi = callApi
    }

    override fun onRefresh() {
        // A visible progress bar means a load is already shown, so the swipe spinner is cancelled
        // instead of sending a second request.
        if (requireView().progress.visibility == View.VISIBLE) {
            requireView().swipeLayout.isRefreshing = false
        } else {
            requireView().rv_list.visibility = View.GONE
            loadOrders(searchString, null, null, true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_connection_list,
            container,
            false)
        if (arguments != null) {
            // A missing argument leaves callApi false, so the list waits for loadIfIdle.
            callApi = arguments!!.getBoolean("CALL_API", false)
        }
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }


    /**
     * isOnlyForTopOrders true means a first-page load or refresh with null cursors that replaces
     * the list; false means an append that uses the cursor from the previous page.
     */
    fun loadOrders(search: String, nextPage: Long?, datetime: Long?, isOnlyForTopOrders: Boolean) {
        // Does nothing once the fragment is detached or while callApi is false.
        if(activity!=null) {
            if (callApi) {
                searchString = search
                requireView().swipeLayout.isRefreshing = false
                // Being offline blocks only first-page loads; a load-more request is still sent.
                if (!StringUtils.isNetworkAvailable(activity!!) && isOnlyForTopOrders) {
                    showNoConnectivity()
                    return
                }

                // Turns off paging during a refresh so the footer cannot ask for a page while the
                // list is being replaced.
                if (orderAdapter != null && isOnlyForTopOrders) {
                    orderAdapter!!.setEnableLoadMore(false)
                }
                requireView().progress.visibility = View.VISIBLE
                requireView().lnr_error.visibility = View.GONE
                val reqParam = JsonObject()
                reqParam.addProperty("profile_id", profileId)
                reqParam.addProperty("customer_org_id", customerOrgId)
                reqParam.addProperty("agent_org_id", agentOrgId)
                reqParam.addProperty("status", statusFilter)
                // The sort choice comes from preferences, with 2 when nothing is stored.
                reqParam.addProperty("filter_type",
                    PrefsStore.getInt2("key_sort_connection_sales_order", 2))
                reqParam.addProperty("search_string", search)
                Logger.logErrorTrace("jsonObject= $reqParam")
                // The device id and the stored auth token go with the page cursor. Both cursors
                // are null for a refresh.
                val call = JobCardApplication.getApiClient().getConnectionSaleOrder(
                    AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                    nextPage, datetime, reqParam)
                ApiClient.enqueue(
                    "get_order",
                    call,
                    object : ApiCallback {
                        // A non-null ErrorResponse means the request failed; otherwise response1
                        // holds the result.
                        override fun onResponse(response: ErrorResponse?, response1: BaseResponse?) {
                            // The response can arrive after the fragment has left its activity or
                            // lost its view. Touching the view then would throw.
                            if (activity == null || view == null) return
                            requireView().swipeLayout.isRefreshing = false
                            requireView().rv_list.visibility = View.VISIBLE
                            requireView().progress.visibility = View.GONE
                            if (response != null) {
                                loading = false
                                if (orderAdapter != null) {
                                    orderAdapter!!.setEnableLoadMore(false)
                                }
                                // When rows are already listed, a failed request keeps them and
                                // shows no error.
                                if (orders!!.size > 0) {
                                    return
                                }
                                // The error text comes from the server message. The button reads
                                // "try again" but stays hidden unless showNoConnectivity made it
                                // visible earlier.
                                requireView().btn_try.text = getString(R.string.try_again)
                                requireView().txt_error.text = response.getMessage()

                                requireView().txt_error.setCompoundDrawablesWithIntrinsicBounds(
                                    0, R.drawable.ic_blank_state_sales_order, 0,
                                    0)
                                requireView().lnr_error.visibility =
                                        if (orders!!.size <= 0) View.VISIBLE else View.GONE
                                requireView().txt_error_msg.text = ""
                                return
                            }
                            // Saved before parsing, so the page cursor moves forward even if the
                            // data array is missing or cannot be parsed.
                            baseResponse = response1
                            val presentOrders =
                                ArrayList<ConnectionOrderModel>()

                            if (response1 != null && response1.getData() != null) {
                                Logger.logErrorTrace(response1.toString())
                                try {
                                    val dataArray = JSONArray(
                                        response1.getData()
                                            .toString())
                                    // Each array element is turned back into a string and mapped
                                    // by Gson; one malformed element ends the whole loop through
                                    // the JSONException catch.
                                    for (i in 0 until dataArray.length()) {
                                        val tempOrder = Gson().fromJson<ConnectionOrderModel>(
                                            dataArray.getJSONObject(i)
                                                .toString(),
                                            ConnectionOrderModel::class.java)
                                        presentOrders.add(tempOrder)
                                    }

                                    // First success: the adapter is built over orders, and
                                    // load-more is wired to this fragment and the RecyclerView.
                                    if (orderAdapter == null) {
                                        orders!!.addAll(presentOrders)
                                        orderAdapter = ConnectionOrderAdapter2(activity!!, orders!!)
                                        // Customer details are shown only when the profile id from
                                        // the intent equals 4.
                                        orderAdapter!!.showCustomer = profileId == 4

                                        requireView().rv_list.adapter = orderAdapter

                                        orderAdapter!!.setOnLoadMoreListener(this@ConnectionSalesOrderFragment,
                                            requireView().rv_list)
                                        orderAdapter!!.setEnableLoadMore(true)
                                        if (baseResponse != null) {
                                            // With no page info there is nothing more to fetch, so
                                            // paging ends right away.
                                            if (!baseResponse!!.hasPage()) {
                                                stopLoadMore()
                                            } else {
                                                orderAdapter!!.loadMoreComplete()
                                            }
                                        } else {
                                            orderAdapter!!.loadMoreComplete()
                                        }
                                    } else {
                                        // A refresh drops the old rows and shows only this page. A
                                        // load-more appends, for example page 2 after page 1.
                                        if (isOnlyForTopOrders) {
                                            orderAdapter!!.data.clear()
                                            orders!!.clear()
                                            orders!!.addAll(presentOrders)
                                            orderAdapter!!.setNewData(presentOrders)
                                        } else {
                                            orderAdapter!!.addData(presentOrders)
                                        }

                                        if (baseResponse != null) {
                                            if (baseResponse!!.hasPage()) {
                                                // a next page of 0 means the last page was loaded
                                                if (baseResponse!!.page.nextPage == 0L) {
                                                    stopLoadMore()
                                                } else {
                                                    orderAdapter!!.loadMoreComplete()
                                                }

                                            } else {
                                                orderAdapter!!.loadMoreComplete()
                                            }


                                        } else {
                                            orderAdapter!!.loadMoreComplete()
                                        }
                                    }

                                } catch (e: JSONException) {
                                    e.printStackTrace()

                                }

                            }


                            loading = false

                            // Runs after every successful response. The no-orders message is
                            // visible only when orders is still empty, so an empty first page
                            // shows it and hides the retry button.
                            requireView().txt_error.text = getString(R.string.no_order_data)
                            requireView().btn_try.visibility = View.GONE
                            requireView().lnr_error.visibility =
                                    if (orders!!.size <= 0) View.VISIBLE else View.GONE
                        }
                    })
            }
        }
    }

    /**
     * Only calls through to the base class; nothing else is released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }



}
