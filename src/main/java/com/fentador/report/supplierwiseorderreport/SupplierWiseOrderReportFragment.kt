/*
 * Shows a paged, pull-to-refresh list of purchase orders for one order id from the server, and
 * opens the order in CreatePurchaseOrderActivity when a row is tapped. initViews reads the id from
 * the host activity's intent and starts the first load. loadOrders serves first load, refresh,
 * retry and next-page fetches alike. Its callback parses the JSON array into PurchaseModel items
 * with joined design and material labels, then creates the adapter or replaces or appends its
 * data. The last response is kept in baseResponse so onLoadMoreRequested can read the page cursor,
 * and purchaseList decides whether the error or empty block shows.
 */
package com.fentador.report.supplierwiseorderreport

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
import com.google.gson.Gson
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.MaterialMaster
import com.fentador.model.OrderDesignModel
import com.fentador.model.PurchaseModel
import com.fentador.purchaseorder.CreatePurchaseOrderActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import kotlinx.android.synthetic.main.fragment_report_material.*
import org.json.JSONArray
import org.json.JSONException

class SupplierWiseOrderReportFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    companion object {
        /**
         * Joins design and material names into one label; the trailing separator is trimmed off,
         * so names A and B give "A, B".
         */
        val SEPARATOR = ", "
    }

    private var adapter: PurchaseOrderAdapter? = null
    private var purchaseList: ArrayList<PurchaseModel>? = null
    /**
     * Checked by onLoadMoreRequested before it asks for a page, and reset to false after every
     * response.
     */
    private var loading: Boolean = false
    /**
     * The latest response, stored even when null, which makes the next load-more request stop
     * instead of fetching.
     */
    private var baseResponse: BaseResponse? = null
    /**
     * Comma list sent with every request; it stays null when no TYPE argument is given.
     */
    private var typeIds: String? = null
    /**
     * Sent with every request to pick whose orders are listed.
     */
    private var orderId: String = ""
    /**
     * Last search text, reused by retry, refresh and load-more so every page matches the same
     * query.
     */
    private var searchText = ""

    private fun initViews() {
        lnr_btm!!.visibility = View.GONE
        btn_add!!.visibility = View.GONE
        btn_readypackage!!.visibility = View.GONE
        // The !! throws if the host activity's intent has no "extra_id" string, so that extra is a
        // precondition.
        orderId = activity!!.intent.getStringExtra("extra_id")!!

        swipeLayout!!.setOnRefreshListener(this)
        swipeLayout!!.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red)
        progress!!.visibility = View.VISIBLE
        rv_color!!.layoutManager = LinearLayoutManager(activity)
        txt_error!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_supplier_wise_purchase_order_report_blank_state, 0, 0)
        purchaseList = ArrayList()
        // First load: no page cursor and isRefresh true, so being offline shows the connectivity
        // error instead of requesting.
        loadOrders(searchText, null, null, true)

        rv_color!!.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only positions inside adapter.data open an order; other taps are ignored.
                if (position < adapter.data.size) {
                    val intent = Intent(activity, CreatePurchaseOrderActivity::class.java)
                    // Hands the tapped order to the editor screen as an intent extra.
                    intent.putExtra("extra_data", adapter.data[position] as PurchaseModel)
                    startActivity(intent)
                }
            }
        })
        btn_try.setOnClickListener { view -> retry() }
        btn_retry.visibility = View.GONE // the error block's retry here is btn_try
    }

    /**
     * Marks the list end and stops further load-more callbacks; before the adapter exists both
     * calls do nothing.
     */
    private fun stopLoadMore() {
        adapter?.loadMoreEnd()
        adapter?.setEnableLoadMore(false)
    }

    /**
     * Starts over from the first page with the current search.
     */
    fun retry() {
        loadOrders(searchText, null, null, true)
    }

    /**
     * Used when a refresh-type load finds no network; btn_try then reruns retry.
     */
    fun showNoConnectivity() {
        btn_try!!.text = getString(R.string.try_again)
        btn_try.visibility = View.VISIBLE
        txt_error!!.text = getString(R.string.no_connectivity)
        txt_error!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0)
        lnr_error!!.visibility = View.VISIBLE
    }

    /**
     * Hides the error block and the list while the progress bar is shown.
     */
    fun showLoading() {
        lnr_error.visibility = View.GONE
        rv_color.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }

    override fun onLoadMoreRequested() {
        // Fetches the next page only when a previous response carried page data with a next page;
        // otherwise the footer is ended so it stops spinning.
        if (!loading && baseResponse != null && baseResponse!!.hasPage() && baseResponse!!.page.hasNextPage())
            loadOrders(searchText, baseResponse!!.page.nextPage, baseResponse!!.page.datetime, false)
        else
            stopLoadMore()
    }

    override fun onRefresh() {
        // A visible progress bar means a load is already running, so the swipe spinner is
        // cancelled rather than starting a second request.
        if (progress!!.visibility == View.VISIBLE) {
            swipeLayout!!.isRefreshing = false
            return
        }
        rv_color!!.visibility = View.GONE
        loadOrders(searchText, null, null, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_report_material, container, false)
        if (arguments != null && arguments!!.getString("TYPE") != null) {
            val type = arguments!!.getString("TYPE")!!
            // The prefix test ignores case: "0" or "01" gives "1,2,3", and any other value, such
            // as "5", gives "4".
            typeIds = if (type.startsWith("0", true)) "1,2,3" else "4"
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews uses synthetic view references, which resolve only after onCreateView has
        // returned the inflated view.
        initViews()
    }

    fun loadOrders(search: String, nextPage: Long?, datetime: Long?, isRefresh: Boolean) {
        // A detached fragment has no views to update, so the call is dropped.
        if (activity == null)
            return
        swipeLayout!!.isRefreshing = false
        // Only refresh loads stop early when offline; a load-more request is still sent and any
        // failure arrives in the callback.
        if (!StringUtils.isNetworkAvailable(activity!!) && isRefresh) {
            progress!!.visibility = View.GONE
            showNoConnectivity()
            return
        }
        searchText = search
        // Turning off load-more during a refresh keeps the footer from firing a page fetch that
        // would append to rows about to be replaced.
        if (adapter != null && isRefresh)
            adapter!!.setEnableLoadMore(false)
        progress!!.visibility = View.VISIBLE
        lnr_error!!.visibility = View.GONE
        // nextPage and datetime are null for a first page and come from the previous response's
        // page for later pages.
        ApiClient.enqueue("get_order",
                JobCardApplication.getApiClient().getSupplierWiseOrderDetail(AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"), orderId, searchText, typeIds,
                        nextPage, datetime), object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                // The reply can arrive after the fragment is detached, when the view references
                // and getString would fail.
                if (activity == null)
                    return
                swipeLayout!!.isRefreshing = false
                rv_color!!.visibility = View.VISIBLE
                progress!!.visibility = View.GONE
                if (error != null) {
                    loading = false
                    adapter?.setEnableLoadMore(false)
                    // If rows are already shown, an error leaves them in place and shows no error
                    // block.
                    if (purchaseList!!.size > 0)
                        return
                    btn_try!!.text = getString(R.string.try_again)
                    btn_try.visibility = View.VISIBLE
                    txt_error!!.text = error.message
                    txt_error!!.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_supplier_wise_purchase_order_report_blank_state, 0, 0)
                    lnr_error!!.visibility = if (purchaseList!!.size > 0) View.GONE else View.VISIBLE
                    txt_error_msg!!.text = ""
                    return
                }
                // Saved before parsing so onLoadMoreRequested sees this response's page cursor.
                baseResponse = response
                val list = ArrayList<PurchaseModel>()
                if (response != null && response.data != null) {
                    Logger.logErrorTrace(response.toString())
                    try {
                        val string = response.data.toString()
                        // response.data is turned back into text and parsed as an array; anything
                        // that is not an array throws JSONException, caught below.
                        val jsonArray = JSONArray(string)
                        val length = jsonArray.length()
                        for (count in 0 until length) {
                            val `object` = jsonArray.getJSONObject(count)
                            val model = Gson().fromJson(`object`.toString(), PurchaseModel::class.java)
                            val strBuffer = StringBuilder()
                            var str = ""
                            // The trailing separator is cut after each append; for Rose and Lily,
                            // "Rose, " becomes "Rose", then "Rose, Lily, " becomes "Rose, Lily".
                            // An empty design list leaves "".
                            for (designCount in 0 until model.design.size) {
                                // The cast throws ClassCastException for other element types,
                                // which the JSONException handler does not catch.
                                val codeData = model.design[designCount] as OrderDesignModel
                                strBuffer.append(codeData.designName)
                                strBuffer.append(SEPARATOR)
                                str = strBuffer.toString()
                                if (str.contains(SEPARATOR)) {
                                    val indexOf = str.length - SEPARATOR.length
                                    str = str.substring(0, indexOf)
                                }
                            }
                            model.designData = str
                            val strMaterialBuffer = StringBuilder()
                            var strMaterial = ""
                            // Builds the material label the same way as the design label above.
                            for (designCount in 0 until model.material.size) {
                                val materialData = model.material[designCount] as MaterialMaster
                                strMaterialBuffer.append(materialData.materialName)
                                strMaterialBuffer.append(SEPARATOR)
                                strMaterial = strMaterialBuffer.toString()
                                if (strMaterial.contains(SEPARATOR)) {
                                    val indexOf = strMaterial.length - SEPARATOR.length
                                    strMaterial = strMaterial.substring(0, indexOf)
                                }
                            }
                            model.materialData = strMaterial
                            list.add(model)
                        }
                        // The first successful response creates the adapter on purchaseList and
                        // attaches this fragment as its load-more listener.
                        if (adapter == null) {
                            purchaseList!!.addAll(list)
                            adapter = PurchaseOrderAdapter(activity!!, purchaseList!!)
                            rv_color!!.adapter = adapter
                            adapter!!.setOnLoadMoreListener(this@SupplierWiseOrderReportFragment, rv_color)
                            adapter!!.setEnableLoadMore(true)
                            // A response without page data is treated as the only page, so
                            // load-more is ended.
                            if (baseResponse != null && !baseResponse!!.hasPage())
                                stopLoadMore()
                            else
                                adapter!!.loadMoreComplete()
                        } else {
                            // A refresh replaces the shown rows and purchaseList; a page fetch
                            // appends to the adapter's data only.
                            if (isRefresh) {
                                adapter!!.data.clear()
                                purchaseList!!.clear()
                                purchaseList!!.addAll(list)
                                adapter!!.setNewData(list)
                            } else
                                adapter!!.addData(list as Collection<PurchaseModel>)
                            if (baseResponse != null && baseResponse!!.hasPage()) {
                                // A nextPage of 0 marks the last page.
                                if (baseResponse!!.page.nextPage == 0L)
                                    stopLoadMore()
                                else
                                    adapter!!.loadMoreComplete()
                            } else
                                adapter!!.loadMoreComplete()
                        }
                    } catch (e: JSONException) {
                        // A parse failure is only printed; the code below still clears loading and
                        // updates the empty state.
                        e.printStackTrace()
                    }

                }
                loading = false
                // Sets the empty-state text, which is visible only while purchaseList has no
                // items.
                txt_error!!.text = getString(R.string.no_purchased_data)
                lnr_error!!.visibility = if (purchaseList!!.size > 0) View.GONE else View.VISIBLE
            }
        })
    }
}
