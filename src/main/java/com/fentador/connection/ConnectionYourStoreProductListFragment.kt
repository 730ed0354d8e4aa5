/*
 * Shows one store's products in a two-column grid, loaded page by page from the store's product
 * endpoint, and lets the user open a product, add it to or remove it from the saved list, or pick
 * quantities in a dialog. setupViews reads ids from the host intent, or from preferences in
 * white-label mode, and then calls loadProducts. loadProducts' callback creates the adapter on the
 * first result and afterwards replaces or appends rows, then calls fetchSavedDesignCount to
 * refresh the cart badge on the host activity. isLoaded gates every list load, isFetching stops
 * overlapping list requests, and baseResponse holds the paging data for onLoadMoreRequested.
 * clickedPosition and pendingIndex are set by the item click handlers and read later by the save,
 * color/size and activity-result callbacks.
 */
package com.fentador.connection

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.Button
import com.digi.StringUtils
import com.digi.TextView
import com.fentador.DashBoardWhiteLabelActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.SaveDataConnectionRequestDukan
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.customerApp.ContactUsWhiteLabelActivity
import com.fentador.logging.Logger
import com.fentador.model.ConnectionResponseColorSizeData
import com.fentador.model.ConnectionResponseDesignInfo
import com.fentador.model.SizeModel
import com.fentador.utils.AppUtils
import com.fentador.utils.DatabaseSchema
import com.fentador.utils.PrefsStore
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.Serializable
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ConnectionYourStoreProductListFragment : Fragment(), ColorSizeCallback,
    SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Backing list for the adapter when it is first created; it is cleared and refilled on each
     * first-page load, and its size decides whether the empty or error panel is shown.
     */
    private var designList: ArrayList<ConnectionResponseDesignInfo> = ArrayList()
    /**
     * Read from AppUtils in setupViews. When true, the adapter hides the wishlist control and the
     * wishlist and quantity clicks do nothing.
     */
    var isBlockUser: Boolean = false
        private set
    /**
     * Set only from the white-label preference. It decides which activity hosts the fragment and
     * where the cart count is sent.
     */
    var isWhiteLabel: Boolean = false
        private set
    /**
     * Sent in every request body. fetchSavedDesignCount skips its call only when both this and
     * agentOrgId are empty, while buildSaveRequest and showAddQuantityDialog assert that both are
     * non-null.
     */
    private var customerId: String? = ""
    private var agentOrgId: String? = ""
    /**
     * List type copied from the last product-details response; it feeds setViewMode and the order
     * details given to the quantity dialog.
     */
    private var listType: Int = 0
    private var publicFlowDesign: Int = 0
    private var profileId: Int = 0
    private var catalogId: String = ""
    /**
     * loadProducts returns at once while this is false. Only white-label setup, loadIfNeeded and
     * onLoadMoreRequested set it.
     */
    private var isLoaded: Boolean = false
    /**
     * Set together with isLargeView by setViewMode; compact selects the size mode of the quantity
     * dialog instead of the color mode.
     */
    private var isCompactView: Boolean = false
    private var isLargeView: Boolean = false
    private var hideTag: Boolean = false
    private var showPrice: Boolean = false
    private var billNote: String = ""
    private var hidePrice: Boolean = false
    private var isSaved: Boolean = false
    private var hideNote: Boolean = false
    private var showDialogFlag: Boolean = false
    /**
     * Cart count: it starts from the intent extra, is overwritten by save_design_count in
     * fetchSavedDesignCount, and is passed on to the details screen.
     */
    private var count: Int = 0

    /**
     * Row index of the last tapped item. The save, color/size and details callbacks use it, after
     * a bounds check, to update that row.
     */
    private var clickedPosition: Int = 0
    /**
     * Request code for the details screen; onActivityResult acts only on results carrying this
     * value.
     */
    private val requestCode = 1010
    /**
     * Last successful list response; its page data gives the next page number and datetime for
     * load-more.
     */
    private var baseResponse: BaseResponse? = null
    private var searchText: String = ""

    private var progressDialog: Dialog? = null
    /**
     * The tapped item's category_id, sent as index_color_size by buildSaveRequest.
     */
    private var pendingIndex: Int = 0
    private var adapter: DukanCatalogueAdapter? = null
    private var masterId: String = ""
    /**
     * Taken from total_products of the first item of a first-page load and reported by selectTab.
     */
    private var totalProductCount: Int = 0
    private var saleType: Int = 0
    /**
     * Store address passed to every API call. loadProducts and fetchSavedDesignCount return
     * without a request when it is empty.
     */
    private var storeUrl: String = ""
    /**
     * True from the moment a list request is enqueued until its callback finishes, so loadIfNeeded
     * and onLoadMoreRequested do not start a second one.
     */
    private var isFetching: Boolean = false


    /**
     * Asks the server for the number of saved designs, stores it in count and pushes it to the
     * host's cart badge. For example, data {"save_design_count": 3} sets count to 3 and updates
     * the badge.
     */
    private fun fetchSavedDesignCount() {
        val jsonObject = JsonObject()
        if (StringUtils.isEmpty(storeUrl))
            return

        // Only when both ids are empty is the call skipped; with one id empty the request still
        // goes out with an empty value.
        if (StringUtils.isEmpty(customerId) && StringUtils.isEmpty(agentOrgId)) return
        jsonObject.addProperty("customer_id", customerId)
        jsonObject.addProperty("agent_org_id", agentOrgId)

        val call = JobCardApplication.getApiClient()
            .getTotalSavedINCartAPI(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), storeUrl, jsonObject)
        ApiClient.enqueue("getTotalSavedINCartAPI", call, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, jsonResponse: BaseResponse?) {
                // Errors are dropped without any message, so the badge keeps its previous value.
                if (error != null) {
                    return
                }
                if (jsonResponse != null && jsonResponse.getData() != null) {
                    Logger.logError("response", " = $jsonResponse")
                    try {
                        // The data is parsed as a JSON object. If the count key is missing, count
                        // stays as it was.
                        val jsonObject = JSONObject(jsonResponse.getData().toString())
                        if (jsonObject.has("save_design_count")) {
                            count = jsonObject.optInt("save_design_count")
                            // In white-label mode the count goes to the dashboard only if this
                            // activity is one. Otherwise the parent fragment's activity is taken
                            // to be a ConnectionDesignSharedActivity.
                            if (isWhiteLabel) {
                                if (activity is DashBoardWhiteLabelActivity) {
                                    (activity as DashBoardWhiteLabelActivity).setCartCount(
                                        count
                                    )
                                    (activity as DashBoardWhiteLabelActivity).updateCartBadge()
                                }
                            } else {
                                val activity = parentFragment?.activity
                                // The non-null assertion requires this fragment to sit inside a
                                // parent fragment that is attached to an activity.
                                if (!activity!!.isFinishing) {
                                    (parentFragment?.activity as ConnectionDesignSharedActivity).cartCount = (
                                        count
                                    )
                                    (parentFragment?.activity as ConnectionDesignSharedActivity).updateCartBadge()
                                }
                            }

                        }
                    } catch (ex: JSONException) {
                        ex.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Runs once the view exists. It reads the context from intent extras, lets white-label
     * preferences replace them, wires the swipe layout, grid, error panel and click listeners, and
     * starts the first load.
     */
    private fun setupViews() {
        val topParent: RelativeLayout? = view?.findViewById(R.id.lnr_top)
        topParent!!.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
        // Missing string extras become empty strings, missing booleans false and missing ints 0.
        customerId = requireActivity().intent.getStringExtra(DatabaseSchema.extraCustomerOrgId) ?: ""
        agentOrgId = requireActivity().intent.getStringExtra("extra_agent_id") ?: ""
        storeUrl = requireActivity().intent.getStringExtra("extra_your_store_url") ?: ""
        isBlockUser = AppUtils.isBlockUser()

        // These extras are only passed on to the details screen and to the quantity dialog.
        showDialogFlag = activity?.intent!!.getBooleanExtra("extra_show", false)
        catalogId = activity?.intent!!.getStringExtra("extra_id") ?: ""
        profileId = activity?.intent!!.getIntExtra("extra_profile_id", 0)
        count = activity?.intent!!.getIntExtra("extra_count", 0)
        hideNote = activity?.intent!!.getBooleanExtra("extra_hide_note", false)
        hideTag = activity?.intent!!.getBooleanExtra("extra_hide_tag", false)
        publicFlowDesign = activity?.intent!!.getIntExtra("extra_public_flow_design", 0)
        billNote = activity?.intent!!.getStringExtra("extra_bill_note") ?: ""
        showPrice = true

        // White-label mode reads the ids from preferences instead of the intent and sets isLoaded,
        // so the load at the end of setup runs at once.
        if (PrefsStore.getBoolean2("key_is_whitelabel_app", false)) {
            isLoaded = true
            isWhiteLabel = true
            showPrice = true

            agentOrgId = PrefsStore.getString2("agent_org_id", "")
            catalogId = PrefsStore.getString2("connected_org_id", "")
            storeUrl = PrefsStore.getString2("org_url", "")
            profileId = PrefsStore.getInt2("profile_id", 0)
            customerId = PrefsStore.getString2("customer_org_id", "")
        }

        view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setOnRefreshListener(this)
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)!!.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.red,
            R.color.black,
            R.color.red
        )
        view?.findViewById<ProgressBar>(R.id.progress)!!.visibility = View.GONE

        // Two columns. The same RecyclerView is hidden while a refresh is in progress and shown
        // again by the load callback.
        view?.findViewById<RecyclerView>(R.id.rv_list)!!.layoutManager = GridLayoutManager(activity, 2)
        view?.findViewById<TextView>(R.id.txt_error)!!.setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.drawable.ic_blank_state_design_catalog,
            0,
            0
        )

        // A fresh list means the empty or error checks start from zero items.
        designList = ArrayList()
        // Outside white-label mode isLoaded is still false here, so this returns at once and the
        // list waits for loadIfNeeded.
        loadProducts(searchText, null, null, true)

        view?.findViewById<RecyclerView>(R.id.rv_list)!!
            .addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {

                // Handles taps on buttons inside a card. position is the adapter index and is
                // checked against the adapter data before use.
                override fun onItemChildClick(c: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    super.onItemChildClick(c, view, position)

                    when (view!!.id) {
                        // The contact button does something only in white-label mode, where it
                        // opens the contact screen.
                        R.id.btn_contact -> {
                            if (isWhiteLabel) {
                                val jobCard = Intent(requireActivity(), ContactUsWhiteLabelActivity::class.java)
                                startActivity(jobCard)
                            }
                        }
                        R.id.btn_view_dtls -> {
                            openDesignDetails(position)
                        }
                        // Toggles the saved state. It stores the position and the item's
                        // category_id for the request, then either saves straight away when
                        // is_saved_design is 0 or asks for confirmation before removing.
                        R.id.imv_add_to_wishlist,
                        R.id.lnr_add_to_wishlist -> {
                            Logger.logErrorTrace("imv_add_to_wishlist---->")
                            if (!getHostActivity().isFinishing && !AppUtils.isActionRestricted(getHostActivity())) {
                                // Blocked users and indexes past the end of the current data are
                                // ignored.
                                if (position < adapter!!.getData().size && !isBlockUser) {

                                    clickedPosition = position
                                    pendingIndex = (adapter!!.getData()[position] as ConnectionResponseDesignInfo).category_id
                                    saleType = (adapter!!.getData()[position] as ConnectionResponseDesignInfo).child_category_id
                                    //check whether item is already added to cart or not
                                    if ((adapter!!.getData()[position] as ConnectionResponseDesignInfo).is_saved_design == 0) {
                                        saveDesignToOrder(view,
                                            adapter!!.getData()[position] as ConnectionResponseDesignInfo, true)
                                    } else {
                                        clickedPosition = position
                                        showRemoveFromWishlistDialog(view, clickedPosition)
                                    }
                                }
                            }
                        }

                        // Quantity entry first fetches fresh product details; the dialog opens
                        // from that fetch's callback.
                        R.id.lnr_btn_add_qty -> {
                            Logger.logErrorTrace("lnr_btn_add_qty_to_wishlist---->")
                            if (!getHostActivity().isFinishing) {
                                if (position < adapter!!.getData().size && !isBlockUser) {
                                    if (!AppUtils.isActionRestricted(getHostActivity())) {
                                        clickedPosition = position
                                        // Clearing the stored dialog lets showProgressDialog(true)
                                        // in fetchProductDetails create a new spinner.
                                        progressDialog = null
                                        fetchProductDetails(adapter!!.getData()[position] as ConnectionResponseDesignInfo)
                                    }
                                }
                            }
                        }


                    }
                }

                // A tap anywhere else on a card opens the details screen, just like the details
                // button.
                override fun onSimpleItemClick(c: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    if (position < c!!.getData().size) {
                        openDesignDetails(position)
                    }
                }
            })

        // Retry reloads the first page with the current search text and is still subject to the
        // isLoaded gate.
        view?.findViewById<Button>(R.id.btn_try)!!.setOnClickListener {
            loadProducts(searchText, null, null, true)
        }
    }

    // Marks the end of paging and disables further load-more requests
    private fun emptyViews() {
        if (null != adapter) {
            adapter!!.loadMoreEnd()
            adapter!!.setEnableLoadMore(false)
        }
    }

    /**
     * Opens the details screen for the row at position with the item and all of this fragment's
     * context. The result comes back to onActivityResult through requestCode.
     */
    private fun openDesignDetails(position: Int) {
        Logger.logErrorTrace("btn_view_dtls---->")
        if (position < adapter!!.getData().size) {
            clickedPosition = position
            val i = Intent(requireActivity(), ConnectionDesignCatalogueDetails::class.java)
            // The item is cast to Serializable before it goes into the intent.
            i.putExtra("extra_data", adapter!!.getData()[position] as Serializable)
            i.putExtra("extra_master_id", masterId)
            i.putExtra(DatabaseSchema.extraCustomerOrgId, customerId)
            i.putExtra("extra_id", catalogId)
            i.putExtra("extra_agent_id", agentOrgId)
            i.putExtra("extra_profile_id", profileId)
            i.putExtra("extra_saved", isSaved)
            i.putExtra("extra_hide_price", hidePrice)
            i.putExtra("extra_hide_tag", hideTag)
            i.putExtra("extra_hide_note", hideNote)
            i.putExtra("extra_public_flow_design", publicFlowDesign)
            i.putExtra("extra_count", count)
            i.putExtra("extra_show", showDialogFlag)
            i.putExtra("extra_bill_note", billNote)
            i.putExtra("extra_is_from_store", true)
            i.putExtra("extra_your_store_url", storeUrl)

            startActivityForResult(i, requestCode)

            Logger.logErrorTrace("btn_view_dtls -->>>")
        }
    }

    /**
     * Passes the flag straight to the dashboard's setSwitchEnabled. loadProducts calls it with
     * false when a fetch starts and with true when it ends, so the switch is disabled while the
     * list loads.
     */
    private fun setActivityLoading(loading: Boolean) {
        if (isWhiteLabel) {
            if (activity is DashBoardWhiteLabelActivity) {
                (activity as DashBoardWhiteLabelActivity).setSwitchEnabled(loading)
            }
        }
    }

    /**
     * A true call creates a dialog only when none is stored; any false call, or a true call while
     * one is stored, dismisses the stored dialog. The reference is not cleared on dismiss, so
     * callers set progressDialog to null before asking for a new spinner.
     */
    private fun showProgressDialog(isTrue: Boolean) {
        if (isTrue && progressDialog == null) {
            progressDialog = StringUtils.showLoadingDialog(requireActivity(), false)
        } else {
            StringUtils.dismissDialog(progressDialog)
        }
    }

    /**
     * Starts the first load once: only when nothing has loaded, no adapter exists and no fetch is
     * running. isLoaded is set first so that the loadProducts gate passes.
     */
    fun loadIfNeeded() {
        if (!isLoaded && adapter == null && !isFetching) {
            isLoaded = true
            onRefresh()
        }
    }

    /**
     * White-label mode uses this fragment's own activity. Otherwise it uses the parent fragment's
     * activity, which needs a parent fragment.
     */
    fun getHostActivity(): FragmentActivity {
        return if (isWhiteLabel)
            requireActivity()
        else
            parentFragment!!.requireActivity()
    }

    /**
     * Reports the stored product total, together with the value 2, to the dashboard; the cast
     * expects the activity to be a DashBoardWhiteLabelActivity.
     */
    fun selectTab() {
        if (isWhiteLabel) {
            (activity as DashBoardWhiteLabelActivity).updateListCount(
                totalProductCount, 2
            )

        }
    }

    fun setTotalProductCount(totalProductCount: Int) {
        this.totalProductCount = totalProductCount
    }

    /**
     * Turns the error panel into the no-internet state with a retry button. It does not hide the
     * list or the progress bar.
     */
    fun showNoConnectivity() {
        view?.findViewById<Button>(R.id.btn_try)!!.text = getString(R.string.try_again)
        view!!.findViewById<TextView>(R.id.txt_error)!!.text = getString(R.string.no_connectivity)
        view!!.findViewById<TextView>(R.id.txt_error)!!.setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.drawable.ic_no_internet,
            0,
            0
        )
        view?.findViewById<LinearLayout>(R.id.lnr_error)!!.visibility =
            View.VISIBLE
        view?.findViewById<Button>(R.id.btn_try)!!.visibility = View.VISIBLE
    }

    /**
     * Shows only the progress bar. While it is visible, onRefresh returns without loading.
     */
    fun showLoadingState() {
        view?.findViewById<LinearLayout>(R.id.lnr_error)!!.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.rv_list)!!.visibility = View.GONE
        view?.findViewById<ProgressBar>(R.id.progress)!!.visibility = View.VISIBLE
    }

    fun reload() {
        onRefresh()
    }

    /**
     * load next page function for the adapter
     */
    override fun onLoadMoreRequested() {
        // The next page is requested only when no fetch is running and the last response reports a
        // next page; its number and datetime are passed on, and loading is false so the rows are
        // appended. In every other case paging is ended.
        if (!isFetching && baseResponse != null && baseResponse!!.hasPage() && baseResponse!!.getPage().hasNextPage()) {
            isLoaded = true
            loadProducts(searchText,
                baseResponse!!.getPage().getNextPage(),
                baseResponse!!.getPage().getDatetime(),
                false)
        } else {
            emptyViews()
        }
    }

    /**
     * refresh design catalog Details
     */
    override fun onRefresh() {
        // A visible progress bar means a load is already running, so the swipe indicator is
        // stopped and no second request is made.
        val progress = view?.findViewById<ProgressBar>(com.fentador.R.id.progress)
        if (progress!!.visibility == View.VISIBLE) {
            view?.findViewById<SwipeRefreshLayout>(com.fentador.R.id.swipeLayout)!!.isRefreshing = false
            return
        }

        // Outside white-label mode the host badge is reset to 0. fetchSavedDesignCount sets the
        // real count after the reload succeeds.
        if (!isWhiteLabel) {
            if (parentFragment != null) {
                if (parentFragment?.activity != null) {
                    if (!parentFragment?.activity!!.isFinishing) {
                        (parentFragment?.activity as ConnectionDesignSharedActivity).cartCount = (0)
                        (parentFragment?.activity as ConnectionDesignSharedActivity).updateCartBadge()
                    }
                }
            }
        }
        // The list stays hidden until the callback shows it again.
        view?.findViewById<RecyclerView>(com.fentador.R.id.rv_list)!!.visibility = View.GONE
        loadProducts(searchText, null, null, true)
    }


    /**
     * Fetches one page of store products. With loading true it is a first-page load that shows the
     * spinner, handles being offline and replaces the rows; with loading false it appends the page
     * given by nextPage and date, which are null for the first page.
     */
    fun loadProducts(
        search: String, nextPage: Long?, date: Long?, loading: Boolean
    ) {
        // No request is made while detached or before isLoaded is set.
        if (activity == null || !isLoaded) return
        this.searchText = search
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
        // The offline check applies only to first-page loads; a load-more request is enqueued even
        // without a network connection.
        if (!StringUtils.isNetworkConnected(requireActivity()) && loading) {
            showNoConnectivity()
            return
        }
        if (StringUtils.isEmpty(storeUrl))
            return
        setActivityLoading(false)
        isFetching = true
        // Load-more stays off while the first page is fetched; the callback turns it back on.
        if (adapter != null && loading) {
            adapter!!.setEnableLoadMore(false)
        }
        if (loading) view!!.findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.lnr_error).visibility = View.GONE
        // The sort order comes from preferences, and category filters are always 0 here.
        val sortRate = PrefsStore.getInt2("key_sort_your_store_category", 0)
        val catId = 0
        val childCatId = 0

        val jsonObject = JsonObject()
        jsonObject.addProperty("sort_by", sortRate)
        jsonObject.addProperty("category_id", catId)
        jsonObject.addProperty("child_category_id", childCatId)
        jsonObject.addProperty("customer_id", customerId)
        jsonObject.addProperty("agent_org_id", agentOrgId)
        jsonObject.addProperty("search_string", searchText)

        Logger.logErrorTrace("jsonObject = $jsonObject")

        val call = JobCardApplication.getApiClient()
            .getAllProductListForStore(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                storeUrl, jsonObject, nextPage, date)

        ApiClient.enqueue("get_order", call, object : ApiCallback {

            override fun onResponse(error: ErrorResponse?, jsonResponse: BaseResponse?) {
                // If the fragment is no longer usable, only the loading state is reset and the
                // response is dropped.
                if (AppUtils.isFragmentInvalid(this@ConnectionYourStoreProductListFragment)) {
                    setActivityLoading(true)
                    showProgressDialog(false)
                    isFetching = false
                    view?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    return
                }

                view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
                view!!.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                // On error, rows already shown are kept and the callback stops. With an empty list
                // the error panel shows the server message and a retry button.
                if (null != error) {
                    setActivityLoading(true)
                    view!!.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    isFetching = false
                    if (adapter != null) adapter!!.setEnableLoadMore(false)
                    if (designList.size > 0) {
                        // This early return skips the progress-dialog dismissal at the end of the
                        // branch.
                        return
                    } else {
                        view?.findViewById<Button>(R.id.btn_try)!!.text =
                            getString(R.string.try_again)
                        view?.findViewById<TextView>(R.id.txt_error)!!.text = error.getMessage()
                        view!!.findViewById<TextView>(R.id.txt_error)!!.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            R.drawable.ic_blank_state_design_catalog,
                            0,
                            0
                        )
                        view?.findViewById<LinearLayout>(R.id.lnr_error)!!.visibility =
                            if (designList.size > 0) View.GONE else View.VISIBLE
                        view!!.findViewById<TextView>(R.id.txt_error_msg)!!.text = ""

                    }
                    showProgressDialog(false)
                    return
                }
                view!!.findViewById<RecyclerView>(R.id.rv_list).visibility = View.VISIBLE
                // Stored before parsing so that load-more reads this response's paging data.
                baseResponse = jsonResponse
                val sizeList = ArrayList<ConnectionResponseDesignInfo>()
                if (jsonResponse != null && jsonResponse.getData() != null) {
                    Logger.logErrorTrace(jsonResponse.toString())
                    try {
                        val sStoreData = jsonResponse.getData().toString()
                        val array = JSONArray(sStoreData)
                        val size = array.length()
                        // Each element is parsed with Gson. Only a first-page load takes the
                        // total: for example, a first page whose first item has total_products 57
                        // sets totalProductCount to 57.
                        for (i in 0 until size) {
                            val obj = array.getJSONObject(i)
                            val item = Gson().fromJson(obj.toString(), ConnectionResponseDesignInfo::class.java)
                            sizeList.add(item)
                            if (loading && i == 0) setTotalProductCount(item.total_products)
                        }
                        // The first successful response creates the adapter around designList,
                        // attaches load-more to the grid and ends paging if the response has no
                        // page data.
                        if (adapter == null) {
                            designList.addAll(sizeList)

                            adapter = DukanCatalogueAdapter(requireActivity(), designList)
                            adapter!!.setWishlistHidden(isBlockUser)
                            view!!.findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
                            adapter!!.setOnLoadMoreListener(this@ConnectionYourStoreProductListFragment, view?.findViewById<RecyclerView>(R.id.rv_list))
                            adapter!!.setEnableLoadMore(true)

                            if (null != baseResponse) {
                                if (!baseResponse!!.hasPage()) {
                                    emptyViews()
                                } else {
                                    adapter!!.loadMoreComplete()
                                }
                            } else {
                                adapter!!.loadMoreComplete()
                            }
                        } else {
                            // A first-page load clears both lists and hands the new page to the
                            // adapter; a later page is appended to the adapter only.
                            if (loading) {
                                adapter!!.getData().clear()
                                designList.clear()
                                designList.addAll(sizeList)
                                adapter!!.setNewData(sizeList)
                            } else {
                                adapter!!.addData(sizeList as Collection<ConnectionResponseDesignInfo>)
                            }
                            if (null != baseResponse) {
                                if (baseResponse!!.hasPage()) {
                                    // A nextPage of 0 means the server has no more pages, so
                                    // load-more is switched off.
                                    if (baseResponse!!.page.nextPage == 0L) {
                                        emptyViews()
                                    } else {
                                        adapter!!.loadMoreComplete()
                                    }
                                } else {
                                    adapter!!.loadMoreComplete()
                                }

                            } else {
                                adapter!!.loadMoreComplete()
                            }
                        }
                        showProgressDialog(false)
                        view!!.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        // Every successfully parsed page also refreshes the cart count.
                        fetchSavedDesignCount()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        view!!.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    }
                }
                // Runs after every non-error response. It clears the loading state and prepares
                // the no-products message, which is shown only while designList is empty, with the
                // retry button hidden.
                showProgressDialog(false)
                view!!.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                isFetching = false
                view?.findViewById<TextView>(R.id.txt_error)!!.text =
                    getString(R.string.no_products_found)
                view?.findViewById<Button>(R.id.btn_try)!!.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.lnr_error)!!.visibility =
                    if (designList.size > 0) View.GONE else View.VISIBLE
                setActivityLoading(true)
            }
        })
    }


    /**
     * Asks for confirmation with the item's design number in the message. On yes it removes the
     * item from the saved list, reading the row at position at the moment the user answers.
     */
    fun showRemoveFromWishlistDialog(view: View, position: Int) {
        if (null != adapter && position < adapter!!.getData().size) {
            if (adapter!!.getData().size > 0) {
                val sDesignNumber = (adapter!!.getData()[position] as ConnectionResponseDesignInfo).design_number
                val sMessage = String.format(
                    resources.getString(R.string.remove_desing_from_wishlist),
                    sDesignNumber
                )
                val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            dialog.dismiss()
                            saveDesignToOrder(view,
                                adapter!!.getData()[position] as ConnectionResponseDesignInfo, false)
                        }
                        DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                    }
                }
                AppUtils.showAlertDialogWithCancel(
                    activity, "", sMessage,
                    getString(R.string.yes), getString(R.string.no), dialogClickListener, true, true, null
                )
            }
        }

    }

    /**
     * Only successful results from the details screen are handled, and each one refreshes the cart
     * count.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this@ConnectionYourStoreProductListFragment.requestCode) {
                Logger.logErrorTrace("closeAPp ----===> ")
                if (data != null) {
                    fetchSavedDesignCount()
                    // A returned title is shared through WhatsApp in white-label mode, using a
                    // fixed number in guest mode and a string resource otherwise.
                    if (data.getStringExtra("extra_title") != null) {
                        if (isWhiteLabel) {
                            val shareMessage = data.getStringExtra("extra_title")!!
                            val shareNumber =
                                if (AppUtils.isGuestMode()) "5550100100" else getString(R.string.mobile_no_isd)
                            AppUtils.shareViaWhatsApp(requireActivity(), shareNumber, shareMessage, false)
                        }
                    } else if (!data.getBooleanExtra(DatabaseSchema.extraCloseCatalog, false)) {
                        onRefresh()
                    }

                } else {
                    fetchSavedDesignCount()
                }
            }
        }
    }


    /**
     * Both loading callbacks of ColorSizeCallback do nothing; the fragment's own progress dialog
     * covers the detail fetch.
     */
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    /**
     * Called by the quantity dialog. The row at clickedPosition is marked saved whatever colorList
     * holds, and the cart count is fetched again.
     */
    override fun showColorSizes(colorList: ArrayList<ConnectionResponseColorSizeData>) {
        if (null != adapter && clickedPosition < adapter!!.getData().size) {
            (adapter!!.getData()[clickedPosition] as ConnectionResponseDesignInfo).is_saved_design = (1)
            adapter!!.notifyItemChanged(clickedPosition)
        }
        fetchSavedDesignCount()
    }

    /**
     * Adds the design to the saved list when isAddToSaveDesign is true and removes it when false.
     * When the response carries a message, the row at clickedPosition gets the new flag and the
     * badge is updated on the host.
     */
    private fun saveDesignToOrder(d: View, bean: ConnectionResponseDesignInfo, isAddToSaveDesign: Boolean) {
        if (!requireActivity().isFinishing) {
            val design_id = bean.design_id
            Logger.logErrorTrace("onSaveToOrderPressed ap")
            if (StringUtils.isNetworkConnected(getHostActivity())) {
                // Clearing the reference makes showProgressDialog(true) create a new spinner even
                // if an earlier one is still stored.
                progressDialog = null
                showProgressDialog(true)
                Logger.logErrorTrace("onSaveToOrderPressed ap = $customerId")

                val call = JobCardApplication.getApiClient()
                    .addSaveConnectionSalesOrderDukan(
                        AppUtils.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        storeUrl,
                        buildSaveRequest(design_id, isAddToSaveDesign)
                    )
                ApiClient.enqueue("SaveaddOrderConnection", call, object : ApiCallback {
                    override fun onResponse(
                        error: ErrorResponse?,
                        jsonResponse: BaseResponse?
                    ) {
                        // Server errors are shown as a snackbar with the server's message, and the
                        // row is left unchanged.
                        if (null != error) {
                            showProgressDialog(false)
                            if (getHostActivity().isFinishing)
                                return
                            AppUtils.showSnackbar(
                                getHostActivity(),
                                    view?.findViewById<RelativeLayout>(com.fentador.R.id.lnr_top),
                                error.getMessage(),
                                "",
                                1,
                                null,
                                false
                            )
                            return
                        }
                        if (jsonResponse != null && jsonResponse.getData() != null) {
                            showProgressDialog(false)
                            Logger.logError("response", " = $jsonResponse")
                            try {
                                val jsonObject = JSONObject(jsonResponse.getData().toString())
                                // Only a response with a message key updates the row; any other
                                // data leaves it untouched.
                                if (jsonObject.has("message")) {
                                    if (!getHostActivity().isFinishing)
                                        AppUtils.showSnackbar(
                                            getHostActivity(),
                                                view?.findViewById<RelativeLayout>(com.fentador.R.id.lnr_top),
                                            jsonObject.optString("message"),
                                            "",
                                            2,
                                            null,
                                            false
                                        )
                                    if (null != adapter && clickedPosition < adapter!!.getData().size) {
                                        (adapter!!.getData()[clickedPosition] as ConnectionResponseDesignInfo).is_saved_design = (
                                            if (isAddToSaveDesign) 1 else 0
                                        )
                                        adapter!!.notifyItemChanged(clickedPosition)

                                        if (getHostActivity().isFinishing)
                                            return
                                        if (getHostActivity() is ConnectionDesignSharedActivity) {
                                            (getHostActivity() as ConnectionDesignSharedActivity).animateCartBadge(
                                                d, isAddToSaveDesign
                                            )
                                            // With the shared-design host the badge is animated
                                            // first and the count is fetched half a second later.
                                            // White-label mode fetches it at once.
                                            Handler().postDelayed(
                                                { fetchSavedDesignCount() },
                                                500
                                            )
                                        } else if (isWhiteLabel) {
                                            fetchSavedDesignCount()
                                        }
                                    }
                                }
                            } catch (ex: JSONException) {
                                ex.printStackTrace()
                            }
                        } else {
                            // A response with no data gets the generic error snackbar.
                            showProgressDialog(false)
                            if (getHostActivity().isFinishing)
                                return
                            AppUtils.showSnackbar(
                                getHostActivity(),
                                    view?.findViewById<RelativeLayout>(com.fentador.R.id.lnr_top),
                                getString(R.string.something_went_wrong),
                                "",
                                1,
                                null,
                                false
                            )
                        }
                    }
                })
            } else {
                // When offline, no request is sent and a snackbar with a retry label is shown.
                AppUtils.showSnackbar(
                    getHostActivity(),
                        view?.findViewById<RelativeLayout>(com.fentador.R.id.lnr_top),
                    getString(R.string.error_internet),
                    getString(R.string.retry),
                    1,
                    null,
                    false
                )
            }
        }
    }


    /**
     * Loads the basic details of one product and copies its price, list type, saved flag and
     * color/size data onto the tapped row's object. It then sets the view mode and opens the
     * quantity dialog.
     */
    private fun fetchProductDetails(bean: ConnectionResponseDesignInfo) {
        if (!StringUtils.isNetworkConnected(requireActivity())) {
            showNoConnectivity()
            return
        }
        showProgressDialog(true)


        val jsonObject = JsonObject()
        jsonObject.addProperty("customer_id", customerId)
        jsonObject.addProperty("agent_org_id", agentOrgId)
        // Asks only for basic product information.
        jsonObject.addProperty("is_basic_info_only", 1)

        val call = JobCardApplication.getApiClient().getProductInfoForStore(
            AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"), storeUrl, bean.design_id, jsonObject)

        ApiClient.enqueue("getConnectionOrderShareDetails", call, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, jsonResponse: BaseResponse?) {
                showProgressDialog(false)
                // Errors are only logged; the spinner is dismissed and no dialog opens.
                if (error != null) {
                    Logger.logErrorTrace("ERORORRR 123 -- >> $error")
                    return
                }
                Logger.logErrorTrace("response 212-- >> $jsonResponse")
                if (jsonResponse?.getData() != null) {
                    try {
                        val jsonObject = JSONObject(jsonResponse!!.getData().toString())
                        val item = Gson().fromJson(jsonObject.toString(), ConnectionResponseDesignInfo::class.java)
                        bean.sale_price = item.sale_price
                        bean.listType = item.listType
                        bean.is_saved_design = item.is_saved_design
                        bean.colorSizeDataList = item.colorSizeDataList
                        // The stored listType is what showAddQuantityDialog later passes into the
                        // order details.
                        listType = bean.listType
                        setViewMode(listType)
                        showAddQuantityDialog(bean)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }
        })
    }

    // Uses the sale price as the rate of every size when the list type is 1 or 2
    private fun applySaleRate(sizeList: ArrayList< ConnectionResponseColorSizeData>?, listType: Int, sale_price: Double): ArrayList< ConnectionResponseColorSizeData>? {
        // The list is changed in place and returned. For example, with listType 1 and sale_price
        // 450.0 every size rate becomes 450.0; a price of 0 or less gives 0.0; listType 3 leaves
        // the rates untouched; a null or empty list comes back as it is.
        if (!(null == sizeList || sizeList.isEmpty() || listType != 1&&listType != 2)) {
            for (i in 0 until  sizeList!!.size) {
                // Entries without size info are skipped.
                if (null == sizeList[i].sizeInfoList || sizeList[i].sizeInfoList.isEmpty())
                    continue
                for (j in 0 until  sizeList[i].sizeInfoList.size) {
                    ( sizeList[i].sizeInfoList[j] as SizeModel).setSizeRate(   if(sale_price > 0) sale_price else 0.0 )
                }
            }
        }
        return sizeList
    }

    /**
     * b true builds an add request (is_saved_design 1) and false a remove request (0). Both
     * category ids are 0, index_color_size comes from pendingIndex set by the last click, and the
     * order fields array is empty.
     */
    private fun buildSaveRequest(s: String, b: Boolean): SaveDataConnectionRequestDukan {
        val customer_id= customerId;
        val agent_id= agentOrgId;
        val is_saved_design= if(b) 1 else 0;
        val design_id= s;
        val  category_id= 0;
        val child_category_id= 0;
        val index_color_size= pendingIndex;
            val orderFields = JsonArray()
        // The non-null assertions require customerId and agentOrgId to be set.
        return SaveDataConnectionRequestDukan(customer_id!!, agent_id!!, is_saved_design, design_id, category_id, child_category_id, index_color_size, orderFields)
    }

    /**
     * Maps the list type to view flags: 1 is normal, 2 large, 3 compact, 4 large and compact. Any
     * other value keeps the previous flags.
     */
    private fun setViewMode(position: Int) {
        when (position) {

            1 -> {
                isLargeView = false;
                isCompactView = false;
            }
            2 -> {
                isLargeView = true
                isCompactView = false
            }

            3 -> {
                isLargeView = false
                isCompactView = true
            }

            4 -> {
                isLargeView = true
                isCompactView = true
            }

        }
    }

    /**
     * Opens the quantity dialog unless the action is restricted. Compact view selects the size
     * mode and any other view the color mode, and this fragment is set as the callback so that
     * showColorSizes runs afterwards.
     */
    private fun showAddQuantityDialog(c: ConnectionResponseDesignInfo) {
        if (!AppUtils.isActionRestricted(requireActivity())) {
            Logger.logErrorTrace("onAddQuantityPressed")
            val ft = requireActivity().supportFragmentManager.beginTransaction()
            val prev = requireActivity().supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            val dialogFragment = SharedDesignDialog
            val mode = if (isCompactView) dialogFragment.getModeSize() else dialogFragment.getModeColor()
            val largeView = isLargeView
            val color = c.colorSizeDataList;

            // Sizes get the sale price as their rate for list types 1 and 2 before the dialog sees
            // them; a null list becomes an empty one.
            val colorSizeData = applySaleRate(color, c.listType, c.sale_price)

            val designOrderDialog = dialogFragment.newInstance(mode, largeView, false, colorSizeData ?: ArrayList())
            designOrderDialog.setCallback(this)
            // Passes the product, store and account context along with the current listType and
            // showPrice, which is always true here.
            designOrderDialog.setOrderDetails(
                c.design_id,
                "",
                customerId!!,
                catalogId,
                agentOrgId!!,
                profileId,
                listType,
                showPrice,
                    storeUrl,
                c.category_id,
                0
            )
            designOrderDialog.show(requireActivity().supportFragmentManager, "dialog")

        }
    }

    /**
     * Inflates the shared list layout and binds it with ButterKnife; all further view setup waits
     * for onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                       savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(
            R.layout.fragment_connection_list, container, false
        )
        ButterKnife.bind(this, rootView)
        if (null != arguments) arguments!!.getString("DATA")!!
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews looks up views through this fragment's view, so it must run only after the
        // view has been created.
        setupViews()
    }
}
