/*
 * Shows a two-column grid of store categories fetched from the server, with pull-to-refresh and
 * page-by-page loading. initViews reads the org identifiers and store address from the launching
 * intent, or from preferences in white-label mode, wires the listeners and starts the first load.
 * loadCategories builds a JSON filter and enqueues the request. Its callback parses the rows,
 * creates the adapter on the first success or else replaces or appends its data, and keeps the
 * response whose page block drives onLoadMoreRequested. Tapping a category opens
 * ConnectionDesignCatalogue for a result, which onActivityResult may share over WhatsApp and
 * follow with a cart-count refresh.
 */
package com.fentador.connection

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.DigiStringUtils
import com.fentador.DashBoardWhiteLabelActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.StoreCategoryModel
import com.fentador.utils.AppUtils
import com.fentador.utils.DatabaseSchema
import com.fentador.utils.PrefsStore
import kotlinx.android.synthetic.main.fragment_connection_list.*
import org.json.JSONArray
import org.json.JSONException

/**
 * The fragment registers itself as both the swipe-refresh listener and the adapter's load-more
 * listener, so onRefresh and onLoadMoreRequested are its only entry points for reloads and paging.
 */
class ConnectionYourStoreCategoriesFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private var adapter: CategoryListAdapter? = null
    /**
     * Backing list handed to the adapter when it is created. It is null until initViews runs, and
     * the response callback dereferences it with !!. Its size decides whether the blank-state
     * panel is shown.
     */
    private var categories: ArrayList<StoreCategoryModel>? = null
    /**
     * Checked by onLoadMoreRequested and reset to false when each response is handled.
     */
    private var isLoading = false
    /**
     * Last successful response. Its page block supplies the nextPage and datetime cursor for the
     * next request.
     */
    private var baseResponse: BaseResponse? = null
    private var profileId = 0
    /**
     * Set when a page fetch starts, and cleared when the response arrives or when a full reload
     * finds no network.
     */
    private var isPaging = false
    private var progressDialog: Dialog? = null
    /**
     * Filled from the first row's total_categories on a full reload, and reported to the dashboard
     * by openCategoryTab.
     */
    private var totalCategories = 0
    private var isWhiteLabel = false

    /**
     * Tags the catalogue launch. onActivityResult acts only on results carrying this code.
     */
    private var requestCode = 1010

    /**
     * Last search passed to loadCategories. Refresh, retry and paging reuse it.
     */
    private var searchString = ""

    private var connectedOrgId = ""
    private var customerOrgId = ""
    private var agentOrgId = ""
    /**
     * While this is empty, loadCategories returns at once and onErrorRetry does nothing, so no
     * request is ever sent.
     */
    private var orgUrl = ""

    init {
        DigiStringUtils.isEmpty(orgUrl)
    }


    private fun initViews() {
        // Intent values are read first. The white-label block below overwrites all of them, and
        // connectedOrgId is only ever set from preferences.
        customerOrgId = activity!!.intent.getStringExtra(DatabaseSchema.extraCustomerOrgId)
            ?: ""
        agentOrgId = activity!!.intent.getStringExtra("extra_agent_id") ?: ""
        profileId =
            activity!!.intent.getIntExtra("extra_profile_id", 0)
        orgUrl = activity!!.intent.getStringExtra("extra_your_store_url") ?: ""

        if (PrefsStore.getBoolean2("key_is_whitelabel_app", false)) {
            isWhiteLabel = true
            agentOrgId = PrefsStore.getString2("agent_org_id", "")
            connectedOrgId = PrefsStore.getString2("connected_org_id", "")
            customerOrgId = PrefsStore.getString2("customer_org_id", "")
            orgUrl = PrefsStore.getString2("org_url", "")
            profileId = PrefsStore.getInt2("profile_id", 0)
        }

        Logger.logErrorTrace("connectedOrgId $connectedOrgId")
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.red,
            R.color.black,
            R.color.red
        )

        progress.visibility = View.GONE
        rv_list.layoutManager = GridLayoutManager(activity, 2)
        txt_error.setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.drawable.ic_your_store_category_blank_state,
            0,
            0
        )

        // Created before the first load because the response callback dereferences it.
        categories = ArrayList()

        //route dashboard card clicks to the white-label activity
        setCardClickListeners()

        // loading = true with no page token or limit: a first-page load that shows the progress
        // bar and replaces any data.
        loadCategories(searchString, null, null, true)

        rv_list.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {

            override fun onSimpleItemClick(baseAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Rows at or beyond the data size, such as a load-more footer, are ignored.
                if (position < baseAdapter!!.getData().size) {
                    val intent = Intent(activity, ConnectionDesignCatalogue::class.java)
                    intent.putExtra("extra_is_from_store", true)
                    intent.putExtra("extra_is_from_store", true)
                    // True when the tapped category has child categories. A null
                    // child_category_count throws here.
                    intent.putExtra("extra_show", (baseAdapter.getData()[position] as StoreCategoryModel).child_category_count!! > 0)
                    intent.putExtra(DatabaseSchema.extraCustomerOrgId, customerOrgId)
                    intent.putExtra("extra_profile_id", profileId)
                    intent.putExtra("extra_agent_id", agentOrgId)
                    intent.putExtra("extra_id", connectedOrgId)
                    intent.putExtra("extra_master_id", (baseAdapter.getData()[position] as StoreCategoryModel).category_id)


                    // A null or empty category name becomes an empty title rather than null.
                    val title = if ((baseAdapter.getData()[position] as StoreCategoryModel).category_name.isNullOrEmpty()) {
                        ""
                    } else {
                        (baseAdapter.getData()[position] as StoreCategoryModel).category_name
                    }

                    intent.putExtra("extra_your_store_url", orgUrl)
                    intent.putExtra("extra_title", title)

                    // The outcome returns through onActivityResult, matched by requestCode.
                    startActivityForResult(intent, requestCode)
                }
            }
        })

        btn_try.setOnClickListener { loadCategories(searchString, null, null, true) }
    }

    /**
     * Marks the list as ended and disables further load-more callbacks. It does nothing before the
     * adapter exists.
     */
    private fun stopLoadMore() {
        if (adapter != null) {
            adapter!!.loadMoreEnd()
            adapter!!.setEnableLoadMore(false)
        }
    }

    /**
     * Each card forwards its own view id to the dashboard activity. Under any other host activity
     * the taps do nothing.
     */
    private fun setCardClickListeners() {
        card_sales_order.setOnClickListener {
            if (activity is DashBoardWhiteLabelActivity) {
                (activity as DashBoardWhiteLabelActivity).onMenuItemSelected(card_sales_order.id)
            }
        }

        card_delivery_challan.setOnClickListener {
            if (activity is DashBoardWhiteLabelActivity) {
                (activity as DashBoardWhiteLabelActivity).onMenuItemSelected(card_delivery_challan.id)
            }
        }

        card_sales_return.setOnClickListener {
            if (activity is DashBoardWhiteLabelActivity) {
                (activity as DashBoardWhiteLabelActivity).onMenuItemSelected(card_sales_return.id)
            }
        }

        card_contact_us.setOnClickListener {
            if (activity is DashBoardWhiteLabelActivity) {
                (activity as DashBoardWhiteLabelActivity).onMenuItemSelected(card_contact_us.id)
            }
        }
    }

    /**
     * Called with false when a load starts and with true once a response is handled. It toggles
     * the dashboard switch only in white-label mode, hosted by DashBoardWhiteLabelActivity.
     */
    private fun updateActivityLoading(isStart: Boolean) {
        if (PrefsStore.getBoolean2("key_is_whitelabel_app", false)) {
            if (activity is DashBoardWhiteLabelActivity) {
                (activity as DashBoardWhiteLabelActivity).setSwitchEnabled(isStart)
            }
        }
    }

    /**
     * Creates the dialog only when show is true and none exists. Every other call, including show
     * = true with a dialog already present, dismisses the current one.
     */
    private fun showProgressDialog(show: Boolean) {
        if (show && progressDialog == null) {
            progressDialog = DigiStringUtils.showProgressDialog(activity!!, false)

        } else {
            DigiStringUtils.dismissDialog(progressDialog)
        }
    }

    /**
     * Starts a full reload only while no adapter exists and no load or page fetch is running.
     */
    fun loadMoreIfIdle() {
        if (!isPaging && adapter == null && !isLoading) {
            isPaging = true
            onRefresh()
        }
    }

    /**
     * Requires the host to be DashBoardWhiteLabelActivity; the cast throws for any other activity.
     */
    fun openCategoryTab() {
        val myActivity = activity as DashBoardWhiteLabelActivity
        myActivity.updateListCount(totalCategories, 1)
    }

    /**
     * Switches the error panel to the no-connectivity text, icon and retry button.
     */
    fun showNoConnectivity() {
        btn_try.text = getString(R.string.try_again)
        txt_error.text = getString(R.string.no_connectivity)
        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0)
        lnr_error.visibility = View.VISIBLE
        btn_try.visibility = View.VISIBLE
    }

    fun showLoading() {
        lnr_error.visibility = View.GONE
        rv_list.visibility = View.GONE
        progress.visibility = View.VISIBLE

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Defines the xml file for the fragment
        val v = inflater.inflate(R.layout.fragment_connection_list, container, false)
        // Views are reached through the synthetic properties of fragment_connection_list, so
        // initViews must wait until this view is attached.
        ButterKnife.bind(this, v)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in onCreateView because initViews touches the synthetic views,
        // which resolve only once the fragment's view exists.
        initViews()

        Logger.logErrorTrace("call >>>>")
    }


    fun onErrorRetry() {
        Logger.logErrorTrace("erooorrrr")
        if (!DigiStringUtils.isEmpty(orgUrl)) {
            onRefresh()
        }
    }

    override fun onRefresh() {
        // A visible progress bar means a full load is already under way. The request only stops
        // the swipe spinner, so loads are not duplicated.
        if (progress.visibility == View.VISIBLE) {
            swipeLayout.isRefreshing = false
            return
        }
        rv_list.visibility = View.GONE
        loadCategories(searchString, null, null, true)
    }

    fun setTotalCategories(totalCategories: Int) {
        this.totalCategories = totalCategories
    }

    /**
     * Stops paging when a load is running, when nothing has loaded yet, or when the last response
     * has no page block or no next page. Otherwise it requests the next page with the stored
     * cursor and loading = false.
     */
    override fun onLoadMoreRequested() {
        if (isLoading || baseResponse == null || !baseResponse!!.hasPage() || !baseResponse!!.page.hasNextPage()) {
            stopLoadMore()
            return
        }
        isPaging = true
        loadCategories(
            searchString,
            baseResponse!!.page.nextPage,
            baseResponse!!.page.datetime,
            false
        )
    }

    /**
     * loading = true means a full reload: it shows the progress bar, checks the network, records
     * the total and replaces the data. False appends a page. pageToken and pageLimit are passed
     * through as the cursor; both are null for the first page.
     */
    fun loadCategories(search: String, pageToken: Long?, pageLimit: Long?, loading: Boolean) {
        // These early returns skip the request entirely, so the callback never runs and
        // updateActivityLoading(true) is never called for them.
        if (activity == null) return
        if (DigiStringUtils.isEmpty(orgUrl)) return
        updateActivityLoading(false)
        searchString = search

        swipeLayout.isRefreshing = false

        // The network check applies only to full reloads; page requests go ahead regardless.
        if (!DigiStringUtils.isNetworkAvailable(activity!!) && loading) {
            isPaging = false
            showNoConnectivity()
            showProgressDialog(false)
            return
        }
        // Load-more is turned off during a full reload so the footer cannot start a page request
        // mid-reload.
        if (adapter != null && loading) adapter!!.setEnableLoadMore(false)
        if (loading) {
            progress.visibility = View.VISIBLE
        }
        lnr_error.visibility = View.GONE

        // The sort mode saved in preferences, defaulting to 0.
        val sortBy = PrefsStore.getInt2("key_sort_your_store_category", 0)

        val jsonObject = com.google.gson.JsonObject()
        jsonObject.addProperty("sort_by", sortBy)
        jsonObject.addProperty("category_id", 0)
        jsonObject.addProperty("customer_id", customerOrgId)
        jsonObject.addProperty("agent_org_id", agentOrgId)
        jsonObject.addProperty("search_string", searchString)
        Logger.logErrorTrace("jsonObject = $jsonObject")

        ApiClient.enqueue("get_order",
            JobCardApplication.getApiClient().getAllCategoryListForStore(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                orgUrl,
                "0",
                pageToken,
                pageLimit,
                jsonObject
            ),
            object : ApiCallback {
                override fun onResponse(
                    errorResponse: ErrorResponse?,
                    baseResponse: BaseResponse?
                ) {
                    // Cleared before the validity check so that even a response arriving after the
                    // fragment is gone still resets the flag.
                    isPaging = false
                    // The fragment is no longer usable. The callback restores the switch and hides
                    // the indicators, using a safe call on progress, and skips all other view
                    // work.
                    if (AppUtils.isFragmentInvalid(this@ConnectionYourStoreCategoriesFragment)) {
                        updateActivityLoading(true)
                        showProgressDialog(false)
                        progress?.visibility = View.GONE
                        return
                    }
                    swipeLayout.isRefreshing = false
                    rv_list.visibility = View.VISIBLE
                    progress.visibility = View.GONE

                    if (errorResponse != null) {
                        updateActivityLoading(true)

                        isLoading = false
                        adapter?.setEnableLoadMore(false)
                        // On error, rows already shown stay visible and nothing else changes. The
                        // blank-state panel with the server's message appears only when nothing
                        // has loaded.
                        if (categories?.isNotEmpty()!!) {
                            return
                        }
                        btn_try.text = getString(R.string.try_again)
                        txt_error.text = errorResponse.message
                        txt_error.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            R.drawable.ic_your_store_category_blank_state,
                            0,
                            0
                        )
                        lnr_error.visibility = if (categories!!.size > 0) View.GONE else View.VISIBLE
                        txt_error_msg.text = ""
                        showProgressDialog(false)
                        progress.visibility = View.GONE

                        return
                    }

                    // This is stored before parsing, so onLoadMoreRequested() pages from this response even when
                    // parsing later fails.
                    this@ConnectionYourStoreCategoriesFragment.baseResponse = baseResponse

                    val list = ArrayList<StoreCategoryModel>()

                    if (baseResponse != null && baseResponse.data != null) {

                        Logger.logErrorTrace(baseResponse.toString())

                        try {
                            // The data is re-serialised to text, parsed as an array, and each
                            // element is converted to a StoreCategoryModel through Gson.
                            val jar = JSONArray(baseResponse.data.toString())

                            for (i in 0 until jar.length()) {
                                val jo = jar.getJSONObject(i)
                                val joStr = jo.toString()
                                val model: StoreCategoryModel =
                                    com.google.gson.Gson().fromJson(joStr, StoreCategoryModel::class.java)

                                list.add(model)
                                // Only the first row of a full reload sets the total. For example,
                                // a first page whose first row has total_categories 37 makes
                                // totalCategories 37, and later pages leave it unchanged.
                                if (loading && i == 0) {
                                    setTotalCategories(model.total_categories!!)
                                }

                            }

                            // First success: the adapter wraps categories and load-more is
                            // enabled. A response without a page block ends paging at once;
                            // otherwise this load is marked complete.
                            if (adapter == null) {
                                categories!!.addAll(list)
                                adapter = CategoryListAdapter(activity!!, categories!!)
                                rv_list.adapter = adapter
                                adapter!!.setOnLoadMoreListener(this@ConnectionYourStoreCategoriesFragment, rv_list)
                                adapter!!.setEnableLoadMore(true)
                                if (this@ConnectionYourStoreCategoriesFragment.baseResponse != null && !this@ConnectionYourStoreCategoriesFragment.baseResponse!!.hasPage()) {
                                    stopLoadMore()
                                } else {
                                    adapter!!.loadMoreComplete()
                                }

                            } else {
                                // Full reload: both the adapter data and categories are cleared
                                // and refilled with the new rows, so the blank-state check below
                                // sees the fresh count.
                                if (loading) {
                                    adapter!!.getData().clear()
                                    categories!!.clear()
                                    categories!!.addAll(list)
                                    adapter!!.setNewData(list)

                                } else {
                                    adapter!!.addData(list as Collection<StoreCategoryModel>)
                                }
                                // A nextPage of 0 marks the last page. For example, a page block
                                // with nextPage 0 calls stopLoadMore, while nextPage 2 only marks
                                // this load complete.
                                if (this@ConnectionYourStoreCategoriesFragment.baseResponse != null && this@ConnectionYourStoreCategoriesFragment.baseResponse!!.hasPage() && this@ConnectionYourStoreCategoriesFragment.baseResponse!!.page.nextPage == 0L) {
                                    stopLoadMore()
                                } else {
                                    adapter!!.loadMoreComplete()
                                }
                            }
                            showProgressDialog(false)
                            progress.visibility = View.GONE
                        } catch (e: JSONException) {
                            updateActivityLoading(true)
                            progress.visibility = View.GONE
                            e.printStackTrace()
                        }

                    }

                    // The common tail runs after success, after a parse failure, and when the
                    // response has no data.
                    showProgressDialog(false)
                    progress.visibility = View.GONE

                    isLoading = false
                    // The no-category text and the hidden retry button take effect only if
                    // categories is still empty and the panel becomes visible.
                    txt_error.text = getString(R.string.no_category_found)
                    btn_try.visibility = View.GONE
                    lnr_error.visibility = if (categories!!.size > 0) View.GONE else View.VISIBLE

                    // In white-label mode every handled response also refreshes the dashboard's
                    // cart count for this store.
                    if (PrefsStore.getBoolean2("key_is_whitelabel_app", false)) {
                        if (activity is DashBoardWhiteLabelActivity) {
                            val myActivity = activity as DashBoardWhiteLabelActivity
                            myActivity.loadCartCount(orgUrl)
                        }
                    }

                    updateActivityLoading(true)

                }
            })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results from the catalogue launched by this fragment are handled.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            Logger.logErrorTrace(" onActivityResultConnectionDesFra 1010")

            if (data != null) {
                if (data.getStringExtra("extra_title") != null) {

                    // In white-label mode the returned title is shared over WhatsApp. Guest mode
                    // uses a fixed number; otherwise the number comes from a string resource.
                    if (isWhiteLabel) {
                        val msg = data.getStringExtra("extra_title")!!
                        val phoneNo =
                            if (AppUtils.isGuestMode()) "5550123456" else getString(R.string.mobile_no_isd)

                        AppUtils.shareViaWhatsApp(activity!!, phoneNo, msg, false)
                    }
                }
            }

            // The cart count is refreshed after any OK catalogue result in white-label mode, even
            // when no title came back.
            if (isWhiteLabel && activity is DashBoardWhiteLabelActivity) {

                (activity as DashBoardWhiteLabelActivity).loadCartCount(orgUrl)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
