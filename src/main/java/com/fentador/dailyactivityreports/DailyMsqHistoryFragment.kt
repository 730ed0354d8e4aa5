/*
 * Shows a pageable list of stock items for the date range and item type passed in the fragment
 * arguments, loaded from the daily MSQ history endpoint. onCreateView reads the arguments, and
 * setupViews wires swipe-to-refresh, the retry button and row clicks, then starts the first load.
 * loadData posts a JSON body with an optional page/datetime cursor, and its callback parses the
 * returned array into MinimumStockQuantityModel rows. The adapter is created on the first
 * successful response and reused after that: a refresh replaces its data and load-more appends to
 * it. isLoading and lastResponse are shared between onLoadMoreRequested and the callback, and
 * together they decide whether another page may be fetched.
 */
package com.fentador.dailyactivityreports

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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
import com.fentador.designCatalog.ImageSliderActivity
import com.fentador.designwiseproductionreport.JobtypeWiseDetailReportActivity
import com.fentador.logging.Logger
import com.fentador.model.ImageModel
import com.fentador.model.MaterialMaster
import com.fentador.model.MinimumStockQuantityModel
import com.fentador.minimumstock.MSQListActivity
import com.fentador.purchaseorder.CreatePurchaseOrderActivity
import com.fentador.report.designwisestockreport.DesignWiseStockDetailActivity
import com.fentador.report.rawmaterial.MaterialReportActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import org.json.JSONArray
import org.json.JSONException

/**
 * The fragment is its own refresh and load-more listener, so it passes itself to the
 * SwipeRefreshLayout and to the adapter.
 */
class DailyMsqHistoryFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Stays null until the first successful response, and the callback uses that null check to
     * choose between building the adapter and updating it.
     */
    private var adapter: MinimumStockAdapter? = null
    private var progressDialog: Dialog? = null
    /**
     * Set just before a request is enqueued and cleared in the callback; while it is true,
     * onLoadMoreRequested stops paging instead of fetching again.
     */
    private var isLoading: Boolean = false
    /**
     * Holds the last successful response, whose page info supplies the nextPage and datetime
     * cursor for the next load-more.
     */
    private var lastResponse: BaseResponse? = null
    var startDate: Long = 0
    var endDate: Long = 0
    /**
     * Sent as item_type; a value of 1 selects the design icon and design screens, and any other
     * value selects the material ones.
     */
    var itemType: Int = 0

    /**
     * Backs the adapter when it is created; its size decides whether the list or the empty panel
     * is shown.
     */
    private var stockItems = ArrayList<MinimumStockQuantityModel>()
    private var searchText = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.freg_jobslip_list, container, false)
        val args = arguments
        if (args != null) {
            if (args.getString("TYPE") != null) {
                // An empty TYPE gives 2 and any other string gives 1 (for example "abc" gives 1);
                // with no TYPE key itemType stays 0.
                itemType = if (args.getString("TYPE") == "") 2 else 1
            }
            args?.getLong("START_DATE")
            // Bundle.getLong returns 0 for a missing key, so an absent date is sent as 0.
            startDate = args.getLong("START_DATE")
            args?.getLong("END_DATE")
            endDate = args.getLong("END_DATE")
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        requireView().findViewById<LinearLayout>(R.id.lnr_btm).visibility = View.GONE

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeResources(
            R.color.colorPrimary,
            R.color.red,
            R.color.black,
            R.color.red
        )
        requireView().findViewById<RecyclerView>(R.id.rv_jobslip).apply {
            layoutManager = LinearLayoutManager(activity)
        }
        // Starts from an empty list before the first request.
        stockItems = ArrayList<MinimumStockQuantityModel>()
        // The first load is treated as a refresh: it has no page cursor, it checks connectivity,
        // and it may show the progress dialog.
        loadData(searchText, null, null, true)

        // Fills in the empty-state text before data arrives; showEmptyState also hides the retry
        // button.
        showEmptyState(
            getString(R.string.no_item_found_below_minimum_stock), "",
            if (itemType == 1) R.drawable.ic_blank_state_design_catalog else R.drawable.ic_material_blank_state,
            ""
        )
        // Goes through onRetryClick, so a tap only reloads when the button reads "try again".
        requireView().findViewById<Button>(R.id.btn_try).setOnClickListener { view -> onRetryClick() }
        requireView().findViewById<RecyclerView>(R.id.rv_jobslip).addOnItemTouchListener(object :
            com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Ignores positions past the data, such as the load-more footer.
                if (position < adapter!!.data.size)
                    when (view!!.id) {
                        R.id.txt_created_from -> {
                            val minimumStockQuantityModel: MinimumStockQuantityModel =
                                adapter.getItem(position) as MinimumStockQuantityModel
                            // Design rows open the job-type report for that design; other rows
                            // open purchase order creation prefilled with the material.
                            if (minimumStockQuantityModel.itemType == 1) {
                                val intent = Intent(activity, JobtypeWiseDetailReportActivity::class.java)
                                intent.putExtra("extra_design", minimumStockQuantityModel.itemTypeName)
                                intent.putExtra("extra_id", minimumStockQuantityModel.itemTypeId)
                                startActivity(intent)
                            } else {
                                val intent = Intent(activity, CreatePurchaseOrderActivity::class.java)
                                val materialMaster = MaterialMaster()
                                materialMaster.materialId = minimumStockQuantityModel.itemTypeId
                                materialMaster.materialName = minimumStockQuantityModel.itemTypeName
                                materialMaster.imageName = minimumStockQuantityModel.imageName
                                materialMaster.totalStock = minimumStockQuantityModel.stock
                                intent.putExtra("extra_material", materialMaster)
                                startActivity(intent)
                            }

                        }
                        R.id.img_item -> {
                            val minimumStockQuantityModel: MinimumStockQuantityModel =
                                adapter.getItem(position) as MinimumStockQuantityModel
                            // A row without an image opens nothing.
                            if (StringUtils.isEmpty(minimumStockQuantityModel.imageName)) {
                                return
                            }
                            // Wraps the single image in a list because the slider takes a list of
                            // images.
                            val imageModel = ImageModel()
                            val arrayList = ArrayList<ImageModel>()
                            imageModel.imageName = minimumStockQuantityModel.imageName
                            arrayList.add(imageModel)
                            val intent = Intent(activity, ImageSliderActivity::class.java)
                            intent.putExtra("extra_data", arrayList)
                            intent.putExtra("extra_job_no", true)
                            startActivity(intent)
                        }
                        R.id.txt_design_production_report -> {
                            val minimumStockQuantityModel: MinimumStockQuantityModel =
                                adapter.getItem(position) as MinimumStockQuantityModel
                            // Design rows go to the design stock detail screen with extra_show
                            // set, and other rows go to the material report; both screens receive
                            // the item id and title.
                            val intent = if (minimumStockQuantityModel.itemType == 1) Intent(
                                activity,
                                DesignWiseStockDetailActivity::class.java
                            ).also {
                                it.putExtra("extra_show", true)
                            } else Intent(
                                activity,
                                MaterialReportActivity::class.java
                            )
                            intent.putExtra(
                                "extra_id",
                                minimumStockQuantityModel.itemTypeId
                            )
                            intent.putExtra(
                                "extra_title",
                                minimumStockQuantityModel.itemTypeName
                            )

                            startActivity(intent)
                        }
                    }
            }

            // A tap on a row body opens the MSQ list screen whatever the position.
            override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                startActivity(Intent(activity, MSQListActivity::class.java))
            }

        })
    }

    /**
     * loadMoreEnd shows the adapter's end-of-list state, and then load-more is switched off so no
     * further requests fire.
     */
    private fun disableLoadMore() {
        adapter?.loadMoreEnd()
        adapter?.setEnableLoadMore(false)
    }

    /**
     * Showing stores the new dialog in progressDialog, and hiding dismisses that stored dialog.
     */
    private fun toggleProgress(show: Boolean) {
        if (show) {
            progressDialog = StringUtils.showProgressDialog(activity, false)
        } else {
            StringUtils.dismissProgressDialog(progressDialog)
        }
    }

    fun onRetryClick() {
        // The comparison ignores case; only showNoConnectivity and the error path set this text to
        // "try again", so at other times a tap does nothing.
        if (requireView().findViewById<Button>(R.id.btn_try).text.toString().equals(getString(R.string.try_again), true)) {
            loadData(searchText, null, null, true)
        }
    }

    /**
     * Reached only from loadData when a refresh is attempted without network.
     */
    fun showNoConnectivity() {
        requireView().findViewById<Button>(R.id.btn_try).text = getString(R.string.try_again)
        requireView().findViewById<TextView>(R.id.txt_error).text = getString(R.string.no_connectivity)
        requireView().findViewById<AppCompatTextView>(R.id.txt_error)
            .setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0)
        requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility = View.VISIBLE
    }

    override fun onLoadMoreRequested() {
        // Fetches the next page only when no request is in flight and the last response reports a
        // next page; otherwise paging is closed.
        if (!isLoading && lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.hasNextPage()) {
            loadData(searchText, lastResponse!!.page.nextPage, lastResponse!!.page.datetime, false)
        } else {
            disableLoadMore()
        }
    }

    /**
     * A swipe reloads from the first page.
     */
    override fun onRefresh() {
        loadData(searchText, null, null, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        ApiClient.cancel("get_sales_return")
    }

    /**
     * A null page and datetime request the first page. isRefresh decides whether results replace
     * or extend the list, and whether being offline stops the call.
     */
    fun loadData(strSearch: String, page: Long?, datetime: Long?, isRefresh: Boolean) {
        // Does nothing once the fragment is detached from its activity.
        if (activity == null) return
        // The offline check applies only to refreshes; a load-more request is still sent when
        // offline.
        if (!StringUtils.isNetworkAvailable(activity) && isRefresh) {
            showNoConnectivity()
            return
        }
        // Load-more is switched off during a refresh so scrolling cannot start a page fetch at the
        // same time.
        if (adapter != null && isRefresh)
            adapter!!.setEnableLoadMore(false)
        isLoading = true
        val jsonObject = JsonObject()
        jsonObject.addProperty("item_type", itemType)
        jsonObject.addProperty("start_date", startDate)
        jsonObject.addProperty("end_date", endDate)

        Logger.logErrorTrace("jsonObject = $jsonObject")
        // The dialog appears only for a refresh while the inline ProgressBar is gone, so the two
        // loading indicators are not shown together.
        toggleProgress(isRefresh && requireView().findViewById<ProgressBar>(R.id.progress).visibility == View.GONE)
        val call = JobCardApplication.getApiClient().getDailyMSQHistoryList(
            AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"),
            jsonObject,
            page,
            datetime
        )

        ApiClient.enqueue("get_daily_msq_history", call, object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                // Ignores a response that arrives after the fragment has been detached.
                if (activity == null) return
                Logger.logErrorTrace("response = $response")
                // The loading indicators are cleared before the error and success paths split, so
                // both paths end in the same idle state.
                requireView().findViewById<RecyclerView>(R.id.rv_jobslip).visibility = View.VISIBLE
                toggleProgress(false)
                requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
                // On error, paging stops; a list that already has items is kept as it is, and
                // otherwise the error panel with "try again" is shown.
                if (errorResponse != null) {
                    isLoading = false
                    adapter?.setEnableLoadMore(false)
                    if (stockItems.size > 0) return
                    requireView().findViewById<Button>(R.id.btn_try).text = getString(R.string.try_again)
                    requireView().findViewById<LinearLayout>(R.id.lnr_error)
                        .visibility = if (stockItems.size > 0) View.GONE else View.VISIBLE
                    return
                }
                requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility = View.GONE

                // Only a successful response replaces the paging cursor.
                lastResponse = response

                val orders = ArrayList<MinimumStockQuantityModel>()
                // With null data the parsing is skipped, but the flags and the empty state below
                // are still updated.
                response?.data?.let {
                    Logger.logErrorTrace(response.toString())

                    try {
                        // The data is serialised to a string and parsed back as a JSONArray; if it
                        // is not an array, the JSONException is caught and the list stays
                        // unchanged.
                        val jsonArray = JSONArray(response.data.toString())
                        val len = jsonArray.length()

                        for (i in 0 until len) {
                            // Gson maps the flat fields, and the nested last_recieve values are
                            // then copied onto the model by hand.
                            val orderBaseResponse = Gson().fromJson(
                                jsonArray.getJSONObject(i).toString(),
                                MinimumStockQuantityModel::class.java
                            )
                            if (jsonArray.getJSONObject(i).optJSONObject("last_recieve") != null) { // an item never received has none
                                orderBaseResponse.lastRecieveId = jsonArray.getJSONObject(i).optJSONObject("last_recieve")
                                    .optString("").toString()
                                orderBaseResponse.lastRecieveName = jsonArray.getJSONObject(i).optJSONObject("last_recieve")
                                    .optString("name").toString()
                                orderBaseResponse.lastRecieveLastDate =
                                    jsonArray.getJSONObject(i).optJSONObject("last_recieve")
                                        .optString("last_date").toString()
                                orderBaseResponse.lastSuppliedRate =
                                    if (jsonArray.getJSONObject(i).optJSONObject("last_recieve")
                                            .optString("rate") != null
                                    ) jsonArray.getJSONObject(i).optJSONObject("last_recieve")
                                        .optDouble("rate").toDouble() else 0.0
                            }
                            orders.add(orderBaseResponse)
                        }

                        // On the first success, stockItems is filled, the adapter is built on it,
                        // and the load-more listener is registered. A response without page info
                        // closes paging at once.
                        if (adapter == null) {
                                stockItems.addAll(orders)
                            adapter = MinimumStockAdapter(activity!!, stockItems)
                            requireView().findViewById<RecyclerView>(R.id.rv_jobslip).adapter = adapter
                            adapter?.setOnLoadMoreListener(
                                this@DailyMsqHistoryFragment,
                                requireView().findViewById<RecyclerView>(R.id.rv_jobslip)
                            )

                            adapter?.setEnableLoadMore(true)
                            if (lastResponse != null) {
                                if (!lastResponse!!.hasPage()) {
                                    disableLoadMore()
                                } else {
                                    adapter?.loadMoreComplete()

                                }
                            } else {
                                adapter?.loadMoreComplete()
                            }
                        } else {
                            // A refresh clears both stockItems and the adapter data and loads the
                            // new page; a load-more appends it to the adapter.
                            if (isRefresh) {
                                adapter?.data?.clear()
                                    stockItems.clear()
                                    stockItems.addAll(orders)
                                adapter?.setNewData(orders)
                            } else {
                                adapter?.addData(orders)
                            }
                            if (lastResponse != null) {
                                if (lastResponse!!.hasPage()) {
                                    // A nextPage of 0 means there are no more pages, so paging
                                    // ends; any other value re-arms load-more.
                                    if (lastResponse!!.page.nextPage == 0L)
                                        disableLoadMore()
                                    else
                                        adapter?.loadMoreComplete()
                                } else {
                                    adapter?.loadMoreComplete()
                                }
                            } else {
                                adapter?.loadMoreComplete()
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                isLoading = false
                requireView().findViewById<Button>(R.id.btn_try).text = getString(R.string.retry)
                showEmptyState(
                    getString(R.string.no_item_found_below_minimum_stock), "",
                    if (itemType == 1) R.drawable.ic_blank_state_design_catalog else R.drawable.ic_material_blank_state,
                    ""
                )
                // Shows either the list or the empty panel, never both, based on whether
                // stockItems has any items.
                requireView().findViewById<RecyclerView>(R.id.rv_jobslip).visibility =
                    if (stockItems.size > 0) View.VISIBLE else View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility =
                    if (stockItems.size > 0) View.GONE else View.VISIBLE
            }
        })
    }


    /**
     * Fills the shared error panel with a title, message and top icon; the button text is set but
     * the button is always hidden.
     */
    fun showEmptyState(error: String, errorMesg: String, iconRes: Int, btnTitle: String) {
        requireView().findViewById<TextView>(R.id.txt_error).text = error
        requireView().findViewById<AppCompatTextView>(R.id.txt_error)
            .setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0)
        requireView().findViewById<TextView>(R.id.txt_error_msg).text = errorMesg
        requireView().findViewById<Button>(R.id.btn_try).text = btnTitle
        requireView().findViewById<Button>(R.id.btn_try).visibility = View.GONE
    }
}
