/*
 * Shows a swipe-to-refresh, paged list of sales returns for the customer, agent and profile passed
 * in the host activity's intent, and opens CreateSalesReturnActivity for a tapped row. Every load
 * goes through fetchOrders, which builds a JSON body from those ids, the stored sort preference
 * and the search text, enqueues getConnectionSaleReturn and, in its callback, parses the returned
 * array with Gson into ConnectionOrderModel items. The first successful response creates the
 * adapter over the shared orders list; later responses either replace its contents (refresh,
 * retry) or append a page (load more) using the nextPage and datetime kept in lastResponse.
 * fetchOrders sends nothing until isFirstApiCall is true, so loadIfNeeded, setFirstApiCall or
 * onLoadMoreRequested must set that flag before any request goes out.
 */
package com.fentador.connection

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.digi.StringUtils
import com.digi.TextView
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiClient
import com.fentador.api.ApiCallback
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.goodsreturn.CreateSalesReturnActivity
import com.fentador.logging.Logger
import com.fentador.model.ConnectionOrderModel
import com.fentador.utils.AppUtils
import com.fentador.utils.DatabaseSchema
import com.fentador.utils.PrefsStore
import org.json.JSONArray
import org.json.JSONException

class ConnectionSalesReturnFragment : Fragment(),
    SwipeRefreshLayout.OnRefreshListener,
    com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Created only on the first successful response; while it is null, loadIfNeeded may start a
     * load and disableLoadMore does nothing.
     */
    private var adapter: ConnectionOrderAdapter2? = null
    /**
     * Backing list handed to the adapter; its size decides whether the error or empty panel is
     * shown, since any loaded item hides it.
     */
    private var orders: ArrayList<ConnectionOrderModel>? = null
    /**
     * Falls back to an empty string when the intent extra is missing, and is sent as
     * customer_org_id.
     */
    private var customerOrgId: String? = null
    private var agentOrgId: String? = null
    private var isLoading = false
    /**
     * Latest non-error response; its page supplies nextPage and datetime for load more and decides
     * when paging ends.
     */
    private var lastResponse: BaseResponse? = null
    /**
     * Read from the intent with default 0; a value of 4 makes the adapter show the customer
     * column.
     */
    private var profileId = 0
    @JvmField var isFirstApiCall = false
    /**
     * Remembered by fetchOrders so refresh, retry and load more repeat the last search; starts
     * empty.
     */
    private var searchQuery = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_connection_list, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Reads the intent extras, configures the swipe colours, list layout and empty-state icon,
     * makes the first load attempt and wires row taps and the retry button.
     */
    private fun initViews() {
        customerOrgId = if (activity!!.intent.getStringExtra(DatabaseSchema.extraCustomerOrgId) != null)
            activity!!.intent.getStringExtra(DatabaseSchema.extraCustomerOrgId)
        else
            ""
        agentOrgId = if (activity!!.intent.getStringExtra("extra_agent_id") != null)
            activity!!.intent.getStringExtra("extra_agent_id")
        else
            ""
        profileId = activity!!.intent.getIntExtra("extra_profile_id", 0)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeResources(
            R.color.colorPrimary,
            R.color.red,
            R.color.black,
            R.color.red
        )
        (requireView().findViewById<View>(R.id.progress) as ProgressBar).setVisibility(View.GONE)
        requireView().findViewById<RecyclerView>(R.id.rv_list)
            .setLayoutManager(LinearLayoutManager(activity))
        (requireView().findViewById<View>(R.id.txt_error) as AppCompatTextView).setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.drawable.ic_sales_order_return_blank_state,
            0,
            0
        )
        // Must exist before any response arrives, because the callback dereferences orders with
        // !!.
        orders = ArrayList()
        // First page with clearing; it only reaches the server if isFirstApiCall was already set.
        fetchOrders(searchQuery, null, null, true)
        requireView().findViewById<RecyclerView>(R.id.rv_list)
            .addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
                override fun onSimpleItemClick(
                    baseAdapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>?,
                    view: View?,
                    i: Int
                ) {
                    // Only positions below the size of the list from getData() open the return screen.
                    // Other positions are ignored.
                    if (i < baseAdapter!!.getData().size) {
                        val intent = Intent(
                            activity,
                            CreateSalesReturnActivity::class.java
                        )
                        intent.putExtra("extra_is_from_connection", true)
                        // The tapped row's order_return_id is passed as extra_master_id, together
                        // with extra_is_from_connection set to true.
                        intent.putExtra(
                            "extra_master_id",
                            (baseAdapter.getData().get(i) as ConnectionOrderModel).order_return_id
                        )
                        startActivity(intent)
                    }
                }
            })
        // Retry reloads the first page with the current search and clears the existing list.
        requireView().findViewById<Button>(R.id.btn_try).setOnClickListener(View.OnClickListener {
            fetchOrders(searchQuery, null, null, true)
        })
    }

    /**
     * loadMoreEnd marks that no more data exists before load more is switched off; this does
     * nothing until the adapter has been created.
     */
    private fun disableLoadMore() {
        if (adapter != null) {
            adapter!!.loadMoreEnd()
            adapter!!.setEnableLoadMore(false)
        }
    }

    /**
     * Runs only when no load was enabled yet, no adapter exists and nothing is loading; it opens
     * the fetchOrders gate and then starts a refresh.
     */
    fun loadIfNeeded() {
        if (!isFirstApiCall && adapter == null && !isLoading) {
            setFirstApiCall(true)
            onRefresh()
        }
    }

    /**
     * Turns the error panel into the no-connectivity state with the retry button visible;
     * fetchOrders calls it when a clearing load finds no network.
     */
    fun showNoInternet() {
        (requireView().findViewById<View>(R.id.btn_try) as Button).setText(getString(R.string.try_again))
        (requireView().findViewById<View>(R.id.txt_error) as TextView).setText(
            getString(R.string.no_connectivity)
        )
        (requireView().findViewById<View>(R.id.txt_error) as AppCompatTextView).setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.drawable.ic_no_internet,
            0,
            0
        )
        (requireView().findViewById<View>(R.id.lnr_error) as LinearLayout).setVisibility(View.VISIBLE)
        (requireView().findViewById<View>(R.id.btn_try) as Button).setVisibility(View.VISIBLE)
    }

    /**
     * Hides the error panel and the list and shows only the progress bar.
     */
    fun showLoading() {
        (requireView().findViewById<View>(R.id.lnr_error) as LinearLayout).setVisibility(View.GONE)
        (requireView().findViewById<View>(R.id.rv_list) as RecyclerView).setVisibility(View.GONE)
        (requireView().findViewById<View>(R.id.progress) as ProgressBar).setVisibility(View.VISIBLE)
    }

    // Loads the next page while the last response reports one, otherwise stops load-more
    override fun onLoadMoreRequested() {
        // Needs a stored response that carries page data reporting a next page; with no response
        // yet, or on the last page, load more is switched off instead.
        if (!isLoading && lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.hasNextPage()) {
            // Sets the gate so fetchOrders actually sends the page request.
            setFirstApiCall(true)
            // Passes the stored nextPage and datetime with shouldClearAdapter false, so the result
            // is appended to the list.
            fetchOrders(
                searchQuery,
                lastResponse!!.page.nextPage,
                lastResponse!!.page.datetime,
                false
            )
        } else {
            disableLoadMore()
        }
    }


    fun setFirstApiCall(firstApiCall: Boolean) {
        isFirstApiCall = firstApiCall
    }

    // Swipe down the RecyclerView and reload fresh data from the server
    override fun onRefresh() {
        // The progress bar is visible from the moment fetchOrders sends a request until its
        // callback runs, so a swipe during a load only stops the spinner and sends no second
        // request.
        if ((requireView().findViewById<View>(R.id.progress) as ProgressBar).getVisibility() == View.VISIBLE) {
            (requireView().findViewById<View>(R.id.swipeLayout) as SwipeRefreshLayout).setRefreshing(
                false
            )
        } else {
            (requireView().findViewById<View>(R.id.rv_list) as RecyclerView).setVisibility(View.GONE)
            // Hides the list and reloads the first page, replacing its contents.
            fetchOrders(searchQuery, null, null, true)
        }
    }

    /**
     * nextPage and datetime are null for the first page; shouldClearAdapter true replaces the list
     * and also enables the no-network check, while false appends the page.
     */
    fun fetchOrders(
        search: String,
        nextPage: Long?,
        datetime: Long?,
        shouldClearAdapter: Boolean
    ) {
        Logger.logErrorTrace("isFirstApiCall return= $isFirstApiCall")
        // With no attached activity nothing is sent; the network check and the adapter both need
        // it.
        if (activity == null) return
        if (isFirstApiCall) {
            // The search text is stored only when the gate is open, so a blocked call leaves the
            // previous query in place.
            searchQuery = search

            (requireView().findViewById<View>(R.id.swipeLayout) as SwipeRefreshLayout).setRefreshing(
                false
            )
            // Only clearing loads stop here; a load-more call without network still enqueues its
            // request.
            if (!StringUtils.isNetworkAvailable(activity!!) && shouldClearAdapter) {
                showNoInternet()
                return
            }
            // Switches load more off while the list is being replaced, so scrolling cannot trigger
            // a page request during a refresh.
            if (adapter != null && shouldClearAdapter) {
                adapter!!.setEnableLoadMore(false)
            }
            (requireView().findViewById<View>(R.id.progress) as ProgressBar).setVisibility(View.VISIBLE)
            (requireView().findViewById<View>(R.id.lnr_error) as LinearLayout).setVisibility(View.GONE)
            val jsonObject = com.google.gson.JsonObject()
            jsonObject.addProperty("profile_id", profileId)
            jsonObject.addProperty("customer_org_id", customerOrgId)
            jsonObject.addProperty("agent_org_id", agentOrgId)

            // Sort or filter choice read from the stored preference, defaulting to 2 when unset.
            jsonObject.addProperty(
                "filter_type",
                PrefsStore.getInt(
                    "key_sort_connection_sales_return",
                    2
                )
            )
            jsonObject.addProperty("search_string", search)
            Logger.logErrorTrace("jsonObject= $jsonObject")
            // The call is tagged "get_order" and carries the device id, the stored auth token, the
            // paging values (null for the first page) and the JSON body.
            ApiClient.enqueue(
                "get_order",
                JobCardApplication.getApiService().getConnectionSaleReturn(
                    AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty(
                        "key_auth_token"
                    ),
                    nextPage,
                    datetime,
                    jsonObject
                ),
                object : ApiCallback {
                    override fun onResponse(response: ErrorResponse?, baseResponse: BaseResponse?) {
                        var jSONData: JSONArray
                        // The callback can arrive after the fragment is detached or its view is
                        // destroyed; requireView would then throw, so it returns early.
                        if (activity == null || this@ConnectionSalesReturnFragment.view == null) return
                        (requireView().findViewById<View>(R.id.swipeLayout) as SwipeRefreshLayout).setRefreshing(
                            false
                        )
                        (requireView().findViewById<View>(R.id.rv_list) as RecyclerView).setVisibility(
                            View.VISIBLE
                        )
                        (requireView().findViewById<View>(R.id.progress) as ProgressBar).setVisibility(
                            View.GONE
                        )

                        // A non-null error response ends loading and load more; if items are
                        // already shown, for example 40 rows when a later page fails, the list
                        // stays as it is and no error panel appears.
                        if (response != null) {
                            isLoading = false
                            if (adapter != null) adapter!!.setEnableLoadMore(false)
                            if (orders!!.size > 0) return
                            (requireView().findViewById<View>(R.id.btn_try) as Button).setText(
                                getString(R.string.try_again)
                            )
                            (requireView().findViewById<View>(R.id.txt_error) as TextView).setText(
                                response.message
                            )
                            (requireView().findViewById<View>(R.id.txt_error) as AppCompatTextView).setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                R.drawable.ic_sales_order_return_blank_state,
                                0,
                                0
                            )
                            (requireView().findViewById<View>(R.id.lnr_error) as LinearLayout).setVisibility(
                                if (orders!!.size > 0) View.GONE else View.VISIBLE
                            )
                            (requireView().findViewById<View>(R.id.txt_error_msg) as TextView).setText(
                                ""
                            )
                        } else {
                            // Stored even when data is null, so the next load-more decision uses
                            // this response's page data.
                            lastResponse = baseResponse
                            var arrayList = ArrayList<ConnectionOrderModel>()
                            if (baseResponse != null && baseResponse.data != null) {
                                Logger.logErrorTrace(baseResponse.toString())
                                try {
                                    // The data is turned into a string and parsed as a JSON array;
                                    // each element is then mapped to ConnectionOrderModel with
                                    // Gson.
                                    jSONData = JSONArray(baseResponse.data.toString())
                                    run {
                                        var i = 0
                                        val length = jSONData.length()
                                        while (i < length) {
                                            val obj = jSONData.getJSONObject(i)
                                            val jsonAdapter: ConnectionOrderModel =
                                                com.google.gson.Gson().fromJson(
                                                    obj.toString(),
                                                    ConnectionOrderModel::class.java
                                                )
                                            arrayList.add(jsonAdapter)
                                            i++
                                        }
                                    }
                                    // First success: items go into orders, the adapter is built
                                    // over that list in return mode and this fragment is
                                    // registered as its load-more listener.
                                    if (adapter == null) {
                                        orders!!.addAll(arrayList)
                                        adapter = ConnectionOrderAdapter2(activity!!, orders!!)
                                        adapter!!.showCustomer = profileId == 4

                                        adapter!!.returnMode = true


                                        requireView().findViewById<RecyclerView>(R.id.rv_list)
                                            .adapter = adapter
                                        adapter!!.setOnLoadMoreListener(
                                            this@ConnectionSalesReturnFragment,
                                            requireView().findViewById<RecyclerView>(R.id.rv_list)
                                        )
                                        adapter!!.setEnableLoadMore(true)
                                        if (lastResponse != null) {
                                            // A response without page data ends load more at once;
                                            // otherwise loadMoreComplete lets the next scroll to
                                            // the bottom call onLoadMoreRequested.
                                            if (!lastResponse!!.hasPage()) disableLoadMore() else adapter!!.loadMoreComplete()
                                        } else {
                                            adapter!!.loadMoreComplete()
                                        }
                                    } else {
                                        // A clearing load empties both the adapter data and
                                        // orders, then refills orders so that its size still
                                        // matches the rows used for the empty-panel check.
                                        if (shouldClearAdapter) {
                                            adapter!!.getData().clear()
                                            orders!!.clear()
                                            orders!!.addAll(arrayList)
                                            adapter!!.returnMode = true

                                            adapter!!.setNewData(arrayList)
                                        } else {
                                            // A load-more result is appended after the existing
                                            // rows.
                                            adapter!!.addData(arrayList as Collection<ConnectionOrderModel>)
                                        }
                                        if (lastResponse != null) {
                                            // A nextPage of 0 marks the last page, so load more
                                            // ends; any other value, or a response without page
                                            // data, keeps it available.
                                            if (lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) disableLoadMore() else adapter!!.loadMoreComplete()
                                        } else {
                                            adapter!!.loadMoreComplete()
                                        }
                                    }
                                } catch (e: JSONException) {
                                    // Malformed JSON is only printed; the list keeps its previous
                                    // rows and the empty-state update below still runs.
                                    e.printStackTrace()
                                }
                            }
                            // Success path: the panel text becomes the no-sales-return message,
                            // the retry button is hidden, and the panel shows only when orders is
                            // empty.
                            isLoading = false
                            (requireView().findViewById<View>(R.id.txt_error) as TextView).setText(
                                getString(R.string.no_sales_return)
                            )
                            (requireView().findViewById<View>(R.id.btn_try) as Button).setVisibility(
                                View.GONE
                            )
                            (requireView().findViewById<View>(R.id.lnr_error) as LinearLayout).setVisibility(
                                if (orders!!.size > 0) View.GONE else View.VISIBLE
                            )
                        }
                    }
                })
        }
    }

}
