/*
 * Shows a paged list of sales order returns from the API, in either the normal or the deleted
 * mode, and lets the user recover a deleted return. loadOrderReturns() sends the list request and,
 * in its callback, parses the response data as a JSON array of OrderModel rows. The first
 * successful response creates the adapter; after that, full reloads replace its rows and page
 * loads append to them. The saved response supplies the next page cursor, and the isRefreshing
 * flag keeps page requests from overlapping. The recover flow confirms with a dialog, calls the
 * API, and removes the recovered row by its id.
 */
package com.fentador.goodsreturn

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.Button
import com.digi.StringUtils
import com.fentador.JobCardApplication
import com.fentador.OnDismissListener
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.AddRecoverOrderReturnRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.importsharedimages.ImportImagesActivity
import com.fentador.logging.Logger
import com.fentador.model.OrderModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import java.util.ArrayList

/**
 * Lists sales order returns, or deleted ones when the "extra_is_deleted" argument is true. Deleted
 * rows offer a recover action. Data loads on first view, on swipe refresh, on retry and page by
 * page through onLoadMoreRequested().
 */
class SalesGoodsReturnFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, OnDismissListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Progress dialog from the most recent showProgress(true) call; showProgress(false) and
     * onPause() dismiss it.
     */
    private var progressDialog: Dialog? = null
    /**
     * Rows currently on screen. Its size decides whether the list or the error container is
     * visible, and an empty list lets the error path show its message.
     */
    private var orderList: ArrayList<OrderModel>? = null
    /**
     * Null until the first successful list response. loadOrderReturns() checks for null to choose
     * between building a new adapter and updating the existing one.
     */
    private var adapter: OrderReturnAdapter? = null
    /**
     * True while a list request is in flight. onLoadMoreRequested() checks it so a page request never starts on top
     * of a running one. Both the error and success paths clear it.
     */
    private var isRefreshing = false
    /**
     * Holds the last successful list response. Its page info (next page and datetime) is the
     * cursor for the next onLoadMoreRequested() request. Each success replaces it.
     */
    private var baseResponse: BaseResponse? = null
    /**
     * Cached from the can_add right each time loadOrderReturns() runs, and read in its callback
     * when choosing empty-state text.
     */
    private var canAddSalesReturn = false
    /**
     * Read from the "extra_is_deleted" argument. It selects the deleted-list endpoint, shows the
     * recover action on rows, and changes the empty-state texts.
     */
    private var isDeleted = false
    /**
     * The shown code uses this value, 15, only as the activity request code for opening a return.
     * onActivityResult() matches on the same value.
     */
    private val pageSize: Int = 15
    /**
     * Search text sent with every list request from this fragment. The shown code never reassigns
     * it, so it stays at its initial value.
     */
    private var searchQuery: String = ""
    /**
     * Sort order sent to the API. loadOrderReturns() reloads it from preferences on every call,
     * falling back to 1.
     */
    private var sortOrder: Int = 1

    fun getPageSize(): Int {
        return pageSize
    }

    fun setAdapter(adapter: OrderReturnAdapter?) {
        this.adapter = adapter
    }

    fun getAdapter(): OrderReturnAdapter? {
        return adapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Binds ButterKnife to the inflated view and reads the mode flag before onViewCreated()
        // runs setupViews(), so the first request already uses the right endpoint.
        val view: View = inflater.inflate(R.layout.freg_jobslip_list, container, false)
        ButterKnife.bind(this, view)
        if (getArguments() != null) {
            // A missing key leaves the fragment in the normal, non-deleted mode.
            isDeleted = getArguments()!!.getBoolean("extra_is_deleted", false)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        // A new empty list on each view creation. The first successful response fills it.
        orderList = ArrayList()
        // A swipe gesture calls onRefresh(), which does a full reload from the first page.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
            .setColorSchemeResources(
                R.color.colorPrimary,
                R.color.red,
                R.color.black,
                R.color.red
            )
        // A vertical linear layout. The adapter is attached later, when the first successful
        // response arrives.
        requireView().findViewById<RecyclerView>(R.id.rv_jobslip).setLayoutManager(
            LinearLayoutManager(
                getActivity()
            )
        )
        requireActivity().intent.getStringExtra("extra_id")
        // Initial full load: no page cursor, and isEnableState true, so the network check and the
        // empty-state setup both apply.
        loadOrderReturns(searchQuery, null, null, true)
        // Routes the error container's button to onRetryClick(), which acts only when the button
        // text is the try-again label.
        requireView().findViewById<Button>(R.id.btn_try).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onRetryClick(requireView().findViewById<Button>(R.id.btn_try))
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_jobslip).addOnItemTouchListener(object :
            com.chad.library.adapter.base.listener.OnItemClickListener() {
            // Tapping a row opens CreateSalesReturnActivity with that row's OrderModel under
            // "extra_data".
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val intent = Intent(getActivity(), CreateSalesReturnActivity::class.java)
                intent.putExtra("extra_data", (adapter as OrderReturnAdapter).getItem(position) as OrderModel?)
                // The request code is 15, from getPageSize(). The matching result in
                // onActivityResult() triggers a full reload.
                startActivityForResult(intent, getPageSize())
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                when (view!!.getId()) {
                    // Only the recover label inside a row is handled. It asks for confirmation
                    // before any request is sent.
                    R.id.txt_recover -> confirmRecover(adapter!!.getItem(position) as OrderModel, position)
                }
            }
        })
    }

    override fun onRefresh() {
        loadOrderReturns(searchQuery, null, null, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads from the first page whenever the return activity finishes, whatever the result
        // code, so edits made there show up in the list.
        if (requestCode == getPageSize()) {
            loadOrderReturns(searchQuery, null, null, true)
        }
    }

    /**
     * Ends the adapter's load-more footer and turns paging off, so scrolling no longer calls
     * onLoadMoreRequested(). Without an adapter it does nothing.
     */
    private fun hideLoadMore() {
        if (getAdapter() != null) {
            getAdapter()!!.loadMoreEnd()
            getAdapter()!!.setEnableLoadMore(false)
        }
    }

    override fun onDismiss() {}

    // Requests the next page while one is reported and no load is running; otherwise ends paging.
    override fun onLoadMoreRequested() {
        // For example, after a response whose page reports a next page, the next scroll to the end
        // sends that page number and datetime with isEnableState false, which appends rows instead
        // of replacing them.
        if (!isRefreshing && baseResponse != null && baseResponse!!.hasPage() && baseResponse!!.getPage()
                .hasNextPage()
        ) {
            loadOrderReturns(
                searchQuery,
                baseResponse!!.getPage().getNextPage(),
                baseResponse!!.getPage().getDatetime(),
                false
            )
            return
        }
        hideLoadMore()
    }

    /**
     * Hides the error container and the list, and shows the inline spinner.
     */
    fun showLoading() {
        requireView().findViewById<View>(R.id.lnr_error).setVisibility(View.GONE)
        requireView().findViewById<View>(R.id.rv_jobslip).setVisibility(View.GONE)
        requireView().findViewById<View>(R.id.progress).setVisibility(View.VISIBLE)
    }

    fun onRetryClick(view: View) {
        val btnTryText: String = requireView().findViewById<Button>(R.id.btn_try).getText().toString()
        // The button is reused with other labels, such as the add-sales-return text. With any
        // label other than the try-again text, a tap does nothing here.
        if (btnTryText.equals(getString(R.string.try_again), ignoreCase = true)) {
            loadOrderReturns(searchQuery, null, null, true)
        }
    }

    /**
     * nextPageSN and datetime are null for a full reload and come from the saved response for a
     * page load. isEnableState true means a full reload: it checks the network, pauses paging, may
     * show the dialog, and replaces the rows on success.
     */
    fun loadOrderReturns(strSearch: String, nextPageSN: Long?, datetime: Long?, isEnableState: Boolean) {
        // Only full reloads stop for a missing network. Page loads go straight to the request, and
        // any failure comes back through the error path.
        if (!StringUtils.isNetworkAvailable(getActivity()) && isEnableState) {
            showNoConnectivity()
            return
        }
        // Prepares the empty-state texts before the request is sent. showEmptyState() takes the
        // button text first, so in the deleted case the empty first argument hides the button, the
        // title is empty and the subtitle is the no-deleted message.
        if (!AppUtils.hasUserRight(
                "salesorderreturn",
                "can_add"
            ) && isDeleted == false
        ) {
            showEmptyState(
                getString(R.string.no_sales_return),
                "",
                R.drawable.ic_sales_order_return_blank_state,
                getString(R.string.try_again)
            )
        } else if (isDeleted) {
            showEmptyState(
                "",
                getString(R.string.no_deleted_sales_retun_found),
                R.drawable.ic_sales_order_return_blank_state,
                ""
            )
        } else {
            showEmptyState(
                getString(R.string.no_sales_return),
                "",
                R.drawable.ic_sales_order_return_blank_state,
                getString(R.string.try_again)
            )
        }
        // Stored for the callback, which runs later and branches on it again when it picks the
        // final empty-state text.
        canAddSalesReturn = AppUtils.hasUserRight("salesorderreturn", "can_add")
        sortOrder = PrefsStore.getInt2(
            "key_sort_sales_return",
            1
        )
        // Turns paging off while the rows are being replaced, so a scroll during a reload cannot
        // ask for a page from the old cursor.
        if (getAdapter() != null && isEnableState) {
            getAdapter()!!.setEnableLoadMore(false)
        }
        // The dialog appears only for a full reload while the inline spinner is hidden. Page loads
        // never show it.
        showProgress(
            (isEnableState && View.GONE == requireView().findViewById<View>(R.id.progress)
                .getVisibility())
        )
        // Set before enqueueing so scroll-triggered onLoadMoreRequested() calls are ignored until the callback runs.
        isRefreshing = true
        val call: Call<JsonObject>
        if (isDeleted) {
            // Both endpoints get the same arguments: search text, sort order, page cursor and role
            // id. The normal list call takes one more trailing empty string.
            call = JobCardApplication.getApiClient().getDeletedSalesReturnList(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                strSearch,
                0,
                "",
                "0",
                sortOrder,
                0,
                0,
                nextPageSN,
                datetime,
                PrefsStore.getIntOrZero("key_role_id")
            )
        } else {
            call = JobCardApplication.getApiClient().getSalesReturnList(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                strSearch,
                0,
                "",
                "0",
                sortOrder,
                0,
                0,
                nextPageSN,
                datetime,
                PrefsStore.getIntOrZero("key_role_id"),
                ""
            )
        }
        // The "order-return-list" tag is the one onPause() cancels.
        ApiClient.enqueue("order-return-list", call, object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                // If the fragment has no activity any more, the callback returns before it touches
                // any views.
                if (getActivity() == null) return
                requireView().findViewById<ProgressBar>(R.id.progress).setVisibility(View.GONE)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)
                // Error path: clears the flags and turns paging off. Existing rows stay on screen,
                // and the server message is shown only when nothing has loaded yet.
                if (errorResponse != null) {
                    showProgress(false)
                    isRefreshing = false
                    if (getAdapter() != null)
                        getAdapter()!!.setEnableLoadMore(false)
                    if (orderList!!.size <= 0) {
                        requireView().findViewById<View>(R.id.btn_try).setVisibility(View.VISIBLE)
                        (requireView().findViewById<View>(R.id.txt_error) as TextView).setText(errorResponse.getMessage())
                        (requireView().findViewById<View>(R.id.txt_error_msg) as TextView).setText("")
                        // Inside this branch the list is empty, so this always evaluates to
                        // VISIBLE.
                        requireView().findViewById<View>(R.id.lnr_error)
                            .setVisibility(if (orderList!!.size <= 0) View.VISIBLE else View.GONE)
                    }
                } else {
                    requireView().findViewById<View>(R.id.lnr_error).setVisibility(View.GONE)
                    requireView().findViewById<View>(R.id.btn_try).setVisibility(View.GONE)
                    // Saved even when its data is null, so the page info from the latest response
                    // always drives the next onLoadMoreRequested().
                    this@SalesGoodsReturnFragment.baseResponse = baseResponse
                    val list: ArrayList<OrderModel> = ArrayList<OrderModel>()
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logDebugTrace("" + baseResponse)
                        try {
                            // The data is converted to a string, read as a JSONArray, and each
                            // element is re-serialized and mapped to OrderModel with Gson. Data
                            // that is not an array throws JSONException and leaves the adapter
                            // untouched.
                            val data: String = baseResponse.getData().toString()
                            val jsonArray = JSONArray(data)
                            val count = jsonArray.length()
                            for (i in 0 until count) {
                                val jsonEntity: JSONObject = jsonArray.getJSONObject(i)
                                val orderModel: OrderModel = Gson().fromJson(
                                    jsonEntity.toString(),
                                    OrderModel::class.java
                                )
                                list.add(orderModel)
                            }
                            // The first successful response builds the adapter even from an empty
                            // page. It is then attached, given the recover flag, and registered
                            // for load-more.
                            if (getAdapter() == null) {
                                orderList!!.addAll(list)
                                setAdapter(
                                    OrderReturnAdapter(
                                        getActivity()!!,
                                        orderList!!
                                    )
                                )
                                getAdapter()!!.setRecoverVisible(isDeleted)
                                requireView().findViewById<RecyclerView>(R.id.rv_jobslip)
                                    .setAdapter(getAdapter())
                                // After this call, scrolling near the end of the RecyclerView
                                // calls onLoadMoreRequested() on this fragment.
                                getAdapter()!!.setOnLoadMoreListener(
                                    this@SalesGoodsReturnFragment,
                                    requireView().findViewById<RecyclerView>(R.id.rv_jobslip)
                                )
                                getAdapter()!!.setEnableLoadMore(true)
                                // On the first load, a missing page block ends paging. Any page
                                // block re-enables the footer, and onLoadMoreRequested() then
                                // checks hasNextPage() before it asks for more.
                                if (this@SalesGoodsReturnFragment.baseResponse != null) {
                                    if (!this@SalesGoodsReturnFragment.baseResponse!!.hasPage()) {
                                        hideLoadMore()
                                    } else {
                                        getAdapter()!!.loadMoreComplete()
                                    }
                                } else {
                                    getAdapter()!!.loadMoreComplete()
                                }
                            } else {
                                // A full reload clears both the adapter data and orderList and
                                // then sets the new page. A page load appends to the adapter's
                                // data.
                                if (isEnableState) {
                                    getAdapter()!!.getData().clear()
                                    orderList!!.clear()
                                    orderList!!.addAll(list)
                                    getAdapter()!!.setNewData(list)
                                } else {
                                    getAdapter()!!.addData(list as Collection<OrderModel>)
                                    // Points orderList at the adapter's own data, so the size
                                    // checks at the end count every loaded row, not just the
                                    // latest page.
                                    orderList = getAdapter()!!.getData() as ArrayList<OrderModel>
                                }
                                if (this@SalesGoodsReturnFragment.baseResponse != null) {
                                    if (this@SalesGoodsReturnFragment.baseResponse!!.hasPage()) {
                                        // A next page of 0 means nothing follows. For example, if
                                        // page 3 reports 0, paging is switched off and no further
                                        // page request is made.
                                        if (this@SalesGoodsReturnFragment.baseResponse!!.getPage().getNextPage() == 0L) {
                                            hideLoadMore()
                                        } else {
                                            getAdapter()!!.loadMoreComplete()
                                        }
                                    } else {
                                        getAdapter()!!.loadMoreComplete()
                                    }
                                } else {
                                    getAdapter()!!.loadMoreComplete()
                                }
                            }
                        } catch (e: JSONException) {
                            // A parse failure is only logged and closes the dialog. The code below
                            // still clears isRefreshing and updates visibility from the unchanged
                            // orderList.
                            e.printStackTrace()
                            showProgress(false)
                        }
                    }
                    showProgress(false)
                    isRefreshing = false
                    // Only a trimmed search longer than one character counts as a search. For
                    // example, " a " trims to "a", length 1, and gets the plain empty-state text.
                    val searchQuery: String = strSearch.trim { it <= ' ' }
                    if (searchQuery.length > 1) {
                        if (isDeleted) {
                            // btn_try is hidden first. showEmptyState() with non-empty button text
                            // only changes the label and never makes the button visible, so it
                            // stays hidden.
                            requireView().findViewById<View>(R.id.btn_try)
                                .setVisibility(View.GONE)
                            showEmptyState(
                                getString(R.string.try_again),
                                getString(R.string.no_sales_return),
                                R.drawable.ic_sales_order_return_blank_state,
                                getString(R.string.search_by_sales_return_number)
                            )
                        } else {
                            showEmptyState(
                                "",
                                getString(R.string.search_by_sales_return_number),
                                R.drawable.ic_sales_order_return_blank_state,
                                getString(R.string.try_again)
                            )
                        }
                    } else {
                        // Makes the button visible before the texts are chosen. The deleted branch
                        // below passes an empty button text, which hides it again.
                        requireView().findViewById<View>(R.id.btn_try)
                            .setVisibility(View.VISIBLE)
                        if (!AppUtils.hasUserRight(
                                "salesorderreturn",
                                "can_add"
                            ) && isDeleted == false
                        ) {
                            showEmptyState(
                                getString(R.string.no_sales_return),
                                "",
                                R.drawable.ic_sales_order_return_blank_state,
                                getString(R.string.try_again)
                            )
                        } else if (isDeleted) {
                            showEmptyState(
                                "",
                                getString(R.string.no_deleted_sales_retun_found),
                                R.drawable.ic_sales_order_return_blank_state,
                                ""
                            )
                        } else if (!canAddSalesReturn) {
                            showEmptyState(
                                getString(R.string.no_sales_return),
                                "",
                                R.drawable.ic_sales_order_return_blank_state,
                                getString(R.string.add_sales_return)
                            )
                        } else {
                            showEmptyState(
                                getString(R.string.no_sales_return),
                                "",
                                R.drawable.ic_sales_order_return_blank_state,
                                getString(R.string.try_again)
                            )
                        }
                    }
                    // The list and the error container are toggled against each other: with at
                    // least one row the list shows, and with none the empty-state texts chosen
                    // above show.
                    requireView().findViewById<View>(R.id.rv_jobslip)
                        .setVisibility(if (orderList!!.size > 0) View.VISIBLE else View.GONE)
                    requireView().findViewById<View>(R.id.lnr_error)
                        .setVisibility(if (orderList!!.size <= 0) View.VISIBLE else View.GONE)
                }
            }
        })
    }

    /**
     * Shows a yes/no dialog titled with the recover label, whose message includes the return
     * number. Only the positive button goes on to recoverOrderReturn().
     */
    private fun confirmRecover(orderModel: OrderModel, positon: Int) {
        val listener: DialogInterface.OnClickListener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        // The dialog is dismissed before the request starts, so the progress state
                        // of the list screen is the only feedback while the call runs.
                        dialog.dismiss()
                        recoverOrderReturn(orderModel, positon)
                    }
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                }
            }
        }
        AppUtils.showAlertDialog(
            getActivity(),
            getString(R.string.recover),
            String.format(
                getString(R.string.recover_order_alert),
                orderModel.getOrderReturnNumber()
            ),
            getString(R.string.yes),
            getString(R.string.no),
            listener,
            true,
            true
        )
    }

    /**
     * Offline, it shows a snackbar with a retry label and no action listener, and returns without
     * sending anything.
     */
    private fun recoverOrderReturn(orderModel: OrderModel, posotin: Int) {
        if (getActivity() == null) return
        if (!StringUtils.isNetworkAvailable(getActivity()!!)) {
            AppUtils.showSnackbar(
                getActivity(),
                requireView().findViewById<RelativeLayout>(R.id.rel_main),
                getString(R.string.error_internet),
                getString(R.string.retry),
                1,
                null,
                false
            )
            return
        }
        // Prepares the texts the list screen falls back to in case this recovery removes the last
        // row: no button, an empty title, and the no-deleted message as subtitle.
        requireView().findViewById<View>(R.id.progress).setVisibility(View.VISIBLE)
        showEmptyState(
            "", "",
            R.drawable.ic_sales_order_return_blank_state, getString(R.string.no_deleted_sales_retun_found)
        )
        // The request identifies the return by both its id and its number, taken from the row the
        // user confirmed.
        val call: Call<JsonObject> = JobCardApplication.getApiClient()
            .getDeletedSalesRetutnOrderRecover(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                AddRecoverOrderReturnRequest(
                    orderModel.getOrderReturnId(),
                    orderModel.getOrderReturnNumber()
                )
            )
        // Runs under its own tag. onPause() cancels only the list tag, so this callback can still
        // arrive after the fragment pauses.
        ApiClient.enqueue("recover-order-return", call, object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                // Checks the view as well as the activity, because every step below looks views up
                // through requireView().
                if (getActivity() == null || getView() == null) return
                requireView().findViewById<View>(R.id.progress).setVisibility(View.GONE)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setRefreshing(false)
                if (errorResponse != null) {
                    AppUtils.showSnackbar(
                        getActivity(),
                        requireView().findViewById<RelativeLayout>(R.id.rel_main),
                        errorResponse.getMessage(),
                        "",
                        1,
                        null,
                        false
                    )
                } else {
                    requireView().findViewById<View>(R.id.lnr_error).setVisibility(View.GONE)
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.logDebugTrace(baseResponse.toString())
                        try {
                            // The data must parse as a JSON object. Its "message" field becomes
                            // the snackbar text, with optString() giving an empty string when the
                            // field is absent.
                            val objs = JSONObject(baseResponse.getData().toString())
                            // Removes the row with the recovered return id. The row is removed only
                            // when the data parses as a JSON object.
                            getAdapter()!!.getData().removeAll { it.getOrderReturnId() == orderModel.getOrderReturnId() }
                            AppUtils.showSnackbar(
                                getActivity(),
                                requireView().findViewById<RelativeLayout>(R.id.rel_main),
                                " " + objs.optString("message"),
                                "",
                                2,
                                null,
                                false
                            )
                            // removeAll() changes the adapter's list directly, so the adapter has
                            // to be told to redraw.
                            getAdapter()!!.notifyDataSetChanged()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        // A success without data shows a generic error snackbar and leaves the row
                        // in place.
                        AppUtils.showSnackbar(
                            getActivity(),
                            requireView().findViewById<RelativeLayout>(R.id.rel_main),
                            getString(R.string.something_went_wrong),
                            "",
                            1,
                            null,
                            false
                        )
                    }
                    // Recovery starts only from a row click, so the adapter already exists here.
                    // If the last row was removed, the empty-state texts prepared before the
                    // request become visible.
                    requireView().findViewById<View>(R.id.lnr_error).setVisibility(
                        if (getAdapter()!!
                                .getData().size > 0
                        ) View.GONE else View.VISIBLE
                    )
                }
            }
        })
    }

    /**
     * Showing creates a new dialog and stores it. Hiding dismisses whichever dialog was stored
     * last.
     */
    fun showProgress(show: Boolean) {
        if (show) progressDialog = StringUtils.showProgressDialog(
            getActivity(),
            false
        ) else StringUtils.dismissDialog(progressDialog)
    }

    /**
     * An empty buttonText hides btn_try; otherwise only the label changes. The icon is drawn above
     * the title, and this method never changes the error container's visibility.
     */
    private fun showEmptyState(buttonText: String, title: String, iconId: Int, subtitle: String) {
        if (StringUtils.isEmpty(buttonText)) requireView().findViewById<View>(R.id.btn_try)
            .setVisibility(View.GONE) else (requireView().findViewById<View>(R.id.btn_try) as Button).setText(
            buttonText
        )
        (requireView().findViewById<View>(R.id.btn_try) as Button).setText(buttonText)
        (requireView().findViewById<View>(R.id.txt_error) as TextView).setText(title)
        (requireView().findViewById<View>(R.id.txt_error) as TextView).setCompoundDrawablesWithIntrinsicBounds(
            0,
            iconId,
            0,
            0
        )
        (requireView().findViewById<View>(R.id.txt_error_msg) as TextView).setText(subtitle)
    }

    /**
     * Sets the button label to the try-again text, which onRetryClick() requires before it will
     * reload. It shows the error container but leaves the list's visibility and the subtitle as
     * they were.
     */
    fun showNoConnectivity() {
        requireView().findViewById<View>(R.id.btn_try).setVisibility(View.VISIBLE)
        (requireView().findViewById<View>(R.id.btn_try) as Button).setText(getString(R.string.try_again))
        (requireView().findViewById<View>(R.id.txt_error) as TextView).setText(getString(R.string.no_connectivity))
        (requireView().findViewById<View>(R.id.txt_error) as TextView).setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.drawable.ic_no_internet,
            0,
            0
        )
        requireView().findViewById<View>(R.id.lnr_error).setVisibility(View.VISIBLE)
    }

    /**
     * Closes the dialog and cancels the list request enqueued under "order-return-list" whenever
     * the fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        showProgress(false)
        ApiClient.cancel("order-return-list")
    }
}
