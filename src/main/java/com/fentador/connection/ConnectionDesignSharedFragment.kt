/*
 * Shows a connection's shared design orders in two lists: a horizontal top strip filled by
 * loadTopOrders and a vertical bottom list filled by loadBottomOrders. Identifiers come from the
 * host activity's intent, or from preferences when applySearch runs in the white-label app. They
 * are sent in each request body. A top load that gets a response and has isLoadBottom true then
 * starts a first-page bottom load, so refresh, search and returning results reload both lists.
 * Each list keeps its last paging response and a loading flag, and next pages use that response's
 * next-page and datetime values. Item clicks open catalogue, preview or stories screens under one
 * request code, and sharing goes through DesignShareManager, which reports back to
 * onImagesSelected.
 */
package com.fentador.connection

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.StringUtils
import com.fentador.DashBoardWhiteLabelActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.customerApp.ContactUsWhiteLabelActivity
import com.fentador.designCatalog.DesignShareManager
import com.fentador.designCatalog.ImagePickListener
import com.fentador.logging.Logger
import com.fentador.model.ConnectionDesignSharedModel
import com.fentador.model.ConnectionResponse
import com.fentador.model.ConnectionResponseSetting
import com.fentador.model.DesignModel
import com.fentador.model.ImageModel
import com.fentador.utils.Constant
import com.fentador.utils.DatabaseSchema
import com.fentador.utils.Utility
import com.fentador.utils.PrefsStore
import com.fentador.utils.UtilsPref
import kotlinx.android.synthetic.main.freg_connection_shared_list.*
import org.json.JSONArray
import org.json.JSONException

class ConnectionDesignSharedFragment : Fragment()
        , SwipeRefreshLayout.OnRefreshListener
        , BaseQuickAdapter.RequestLoadMoreListener
        , ImagePickListener {

    // Read from preferences in onViewCreated and set to true again in applySearch when that
    // preference is on. It gates the progress dialog, the contact and help actions, the
    // blank-state handling and the calls into DashBoardWhiteLabelActivity.
    private var whiteLabel = false
    // Sent as profile_id. It defaults to 1 when read from the intent, but to 0 when applySearch
    // reads it from preferences.
    private var profileId = 0

    // Both lists stay null until setupTopList and setupBottomList create them. The many `!!` reads
    // below therefore need onViewCreated to have run first.
    private var topList: MutableList<ConnectionDesignSharedModel>? = null
    private var bottomList: MutableList<ConnectionDesignSharedModel>? = null

    // Each adapter is created only on the first successful response for its list, so a null
    // adapter means nothing has been shown yet.
    private var topAdapter: SharedTopAdapter? = null
    private var bottomAdapter: ConnectionDesignSharedAdapter? = null
    // Set before each request and cleared when its response has been handled. The scroll listener
    // and loadNextTopPage check it so that only one top page request runs at a time.
    private var topLoading = false
    private var bottomLoading = false
    // Holds the last top response, including a null result. loadNextTopPage reads its page info to
    // request the next page.
    private var topResponse: BaseResponse? = null
    private var bottomResponse: BaseResponse? = null

    private var progressDialog: Dialog? = null
    // Used for the catalogue, preview and stories screens alike. An OK result from any of them
    // reloads both lists in onActivityResult.
    private var orderRequestCode = 1010

    // These identifiers and the title are forwarded unchanged into every request body and every
    // launched screen's extras.
    private var agentOrgId = ""
    private var connectedOrgId = ""
    private var customerOrgId = ""
    private var title = ""
    private var customerPhoto = ""
    private var searchText = ""
    // Set when the share button is tapped. It becomes part of the caption in onImagesSelected, so
    // it must be set before DesignShareManager reports back.
    private var linkReference = ""

    // Touches synthetic views, so it may only run once the view exists; onViewCreated calls it
    // after reading whiteLabel. It reads the ids from the hosting activity's intent, configures
    // swipe-to-refresh, then builds both lists and the dashboard card clicks.
    private fun initIntentData() {
        if (Utility.isTwoLogoApp()){
            imv_logo_second.visibility= View.VISIBLE
        }

        Logger.logErrorTrace("ConnectionDesignSharedFragment SAVED PREVIOUS DATA")
        // A missing string extra becomes an empty string rather than null. A missing profile id
        // becomes 1.
        agentOrgId = requireActivity().intent.getStringExtra("extra_agent_id")
            ?: ""
        connectedOrgId = requireActivity().intent.getStringExtra("extra_id")
            ?: ""
        profileId = requireActivity().intent.getIntExtra("extra_profile_id", 1)
        customerOrgId = requireActivity().intent.getStringExtra(DatabaseSchema.extraCustomerOrgId)
            ?: ""
        title = requireActivity().intent.getStringExtra("extra_title") ?: ""
        // The photo extra is read twice. A null value leaves customerPhoto empty.
        customerPhoto = if (requireActivity().intent.getStringExtra("customer_photo") != null) {
            requireActivity().intent.getStringExtra("customer_photo") ?: ""
        } else ""
        Logger.logErrorTrace("customerPic->> $customerPhoto")

        Logger.logErrorTrace("agentOrgId->> $agentOrgId")
        Logger.logErrorTrace("connectedOrgId ->> $connectedOrgId")
        Logger.logErrorTrace("customerOrgId->> $customerOrgId")

        //SWIPE TO REFRESH
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(R.color.colorPrimary,R.color.red,R.color.black,R.color.red)
        progress.visibility = View.GONE
        // The flag is a constant true, so only whiteLabel decides here. The dialog is dismissed by
        // a bottom-list response, a top-list error or showNoConnectivity.
        val isProgressBarCanShow = true
        if (isProgressBarCanShow && whiteLabel) {
            showProgressDialog(true)
        }
        // setupTopList can start a request whose callback chains into loadBottomOrders. That
        // callback reads bottomList, which setupBottomList creates on the next line.
        setupTopList()
        setupBottomList()
        setupCardClicks()
    }

    // Called when the bottom list has no further page. It ends the load-more footer and turns
    // load-more off, so onLoadMoreRequested stops firing until a first load turns it back on.
    private fun resetBottomAdapter() {
        bottomAdapter?.let {
            it.loadMoreEnd()
            it.setEnableLoadMore(false)
        }
    }

    // Only ends the footer. Top-strip paging is driven by the scroll listener in setupTopList, not
    // by the adapter's load-more callback.
    private fun resetTopAdapter() {
        topAdapter?.let {
            it.loadMoreEnd()
        }
    }

    // Sets up the vertical list and its click routing. The adapter itself is attached later, on
    // the first successful response in loadBottomOrders.
    private fun setupBottomList() {
        rv_design.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        bottomList = mutableListOf()
        // One listener for the whole list. Child clicks are routed by the clicked view's id, and
        // plain item clicks do nothing.
        rv_design.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                super.onItemChildClick(adapter, view, position)
                // Each branch that reads an item first checks the position against the adapter's
                // current data size, because the data can be replaced while a click is pending.
                when (view.id) {
                    // contact entry of a list item, only handled in the white-label app
                    2131296556 -> {
                        if (whiteLabel) {
                            startActivity(Intent(requireActivity(), ContactUsWhiteLabelActivity::class.java))
                        }
                    }
                    // All five of these views open the same catalogue screen for the tapped item.
                    R.id.btn_order_now, R.id.card_first, R.id.card_img_two, R.id.lnr_card_img_two_three,
                    R.id.card_img_three -> {
                        openCatalogue(position)
                    }
                    R.id.lnr_help -> {
                        // The log is guarded by its own bounds check, apart from the send below.
                        if (bottomAdapter != null && position < bottomAdapter!!.getData().size) Logger.logErrorTrace(" lnr_help clicked" + bottomAdapter!!.getData()[position].contact_number)
                        // Help runs only when handleExpiredUser returns false, the app is
                        // white-label and the adapter has data.
                        if (!Utility.handleExpiredUser(requireActivity()) && whiteLabel
                                && bottomAdapter != null && !bottomAdapter!!.getData().isNullOrEmpty()) {

                            if (position < bottomAdapter!!.getData().size){
                                // Fills the help_mesg_connection template with the
                                // link_reference_no text for the item's index_no. For example,
                                // index_no 42 yields that template holding reference 42.
                                val msg = String.format((requireActivity().getString(R.string.help_mesg_connection))
                                    , String.format(getString(R.string.link_reference_no), bottomAdapter!!.getData()[position].index_no))

                                Logger.logErrorTrace("lnr_help clicked$msg")

                                // Nothing is sent unless WhatsApp or its business variant is
                                // installed. The partner app uses its fixed number, and every
                                // other app uses the item's contact_number.
                                if (Utility.isWhatsAppOrBusinessInstalled(requireActivity())) {
                                    Utility.sendWhatsAppMessage(requireActivity(),
                                        if (Utility.isPartnerApp()) "5550100100" else bottomAdapter!!.getData()[position].contact_number,
                                        String.format((requireActivity().getString(R.string.help_mesg_connection)),
                                            String.format(getString(R.string.link_reference_no), bottomAdapter!!.getData()[position].index_no))
                                        , false)
                                }
                            }
                        }
                    }
                    R.id.txt_preview -> {
                      openPreview(position)
                    }

                    // Sharing needs handleExpiredUser to return false and the item's isShareImage
                    // to be non-zero. Other items ignore the tap.
                    R.id.btn_share_now -> {
                        if (!Utility.handleExpiredUser(requireActivity())
                                && bottomAdapter != null) {
                            if (position < bottomAdapter!!.getData().size){
                                // Records the item's index_no for the caption before handing the
                                // images to DesignShareManager.
                                if (bottomAdapter!!.getData()[position].isShareImage != 0) {
                                    linkReference = bottomAdapter!!.getData()[position].index_no.toString()
                                    val mImagesList = ArrayList<ImageModel>()
                                    // designInfoList is asserted non-null. Each entry's design
                                    // image name becomes one ImageModel, in list order.
                                    for (i in 0 until bottomAdapter!!.getData()[position].designInfoList!!.size) {
                                        val mEachImageModel = ImageModel()
                                        mEachImageModel.setImageName(bottomAdapter!!.getData()[position].designInfoList!![i].getDesignImage())
                                        mImagesList.add(mEachImageModel)
                                    }
                                    // Passes this fragment as the ImagePickListener, so the chosen
                                    // images come back through onImagesSelected.
                                    DesignShareManager(activity, "", 0,
                                        mImagesList,this@ConnectionDesignSharedFragment)

                                }
                            }
                        }
                    }
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

            }
        })
    }

    // Returns the field itself, which is null before setupTopList. The scroll listener relies on
    // it being set.
    fun getTopList(): MutableList<ConnectionDesignSharedModel>? {
        return topList
    }

    fun getBottomList(): MutableList<ConnectionDesignSharedModel>? {
        return bottomList
    }

    // Each card passes its own view id to the dashboard's onMenuItemSelected. In any other host
    // activity the taps do nothing.
    private fun setupCardClicks() {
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

    // The horizontal strip gets an empty list and a scroll-based pager. Only a host that is not
    // white-label starts loading here; otherwise the first load comes from applySearch or
    // onRefresh.
    private fun setupTopList() {
        rv_design_top.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        topList = mutableListOf()
        // This first load also chains into the bottom list, because isLoadBottom is true.
        if (!whiteLabel) {
            loadTopOrders(null, null, true, true)
        }
        // Paging for the strip happens on scroll. When the last item becomes visible, the next
        // page is requested.
        rv_design_top.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val linearLayoutManager = rv_design_top.layoutManager as LinearLayoutManager
                if (!topLoading) {
                    Logger.logErrorTrace("linearLayoutManager.findLastVisibleItemPosition() -->>" + linearLayoutManager.findLastVisibleItemPosition())
                    // For example, with 10 items loaded, a last visible position of 9 triggers the
                    // request.
                    if (linearLayoutManager.findLastVisibleItemPosition() == getTopList()!!.size - 1) {
                        Logger.logErrorTrace("EQUALS ->>" + getTopList()!!.size)
                        loadNextTopPage()
                        // Set only after loadNextTopPage, because that method refuses to load
                        // while topLoading is true. If no next page exists, the flag stays true
                        // until the next loadTopOrders response clears it, so further scrolling
                        // does nothing until then.
                        topLoading = true
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }
        })

        // Only the circle view of a top item reacts, opening that item's stories screen.
        rv_design_top.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View,
                                          position: Int) {
                super.onItemChildClick(adapter, view, position)
                when (view.id) {
                    R.id.rl_circle -> {
                        openOrderStories(position,true)
                    }
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            }
        })
    }

    // Opens the order preview, but only for a user for whom handleExpiredUser returns false and an
    // item whose can_order is non-zero.
    private fun openPreview(position: Int) {
        if (!Utility.handleExpiredUser(requireActivity())
                && bottomAdapter != null && !bottomAdapter!!.getData().isNullOrEmpty()) {

            if (position < bottomAdapter!!.getData().size) {
                // A can_order of 0 leaves the tap without effect.
                if (bottomAdapter!!.getData()[position].can_order != 0) {
                    val intent = Intent(requireActivity(), PreviewOrderConnectionActivity::class.java)
                    // The response object starts from default and empty values. Only the three org
                    // ids and order_share_master_id are filled in, and CALL_API is passed as true.
                    val response = ConnectionResponse(ConnectionResponseSetting(), 0, "", "", "", "", "",
                        "", "", "", 0, 0, "", 0.0, "", ArrayList(), null, "", "", "", "")
                    response.customer_org_id = customerOrgId
                    response.agent_org_id = agentOrgId
                    response.connected_org_id = connectedOrgId
                    intent.putExtra("extra_profile_id", profileId)
                    response.order_share_master_id = bottomAdapter!!.getData()[position].order_share_master_id
                    intent.putExtra("extra_data", response)
                    intent.putExtra("extra_public_flow_design",bottomAdapter!!.getData()[position].is_public)
                    intent.putExtra("CALL_API", true)

                    Logger.logErrorTrace("isPublicDesign -------===> "+  bottomAdapter!!.getData()[position].is_public)
                    Logger.logErrorTrace("connected_org_id ----===> "+  connectedOrgId)
                    Logger.logErrorTrace("connected_org_id -------===> "+  response.connected_org_id)
                    startActivityForResult(intent, orderRequestCode)
                }
            }
        }
    }

    // Passes show straight to the dashboard's setSwitchEnabled. False is passed before a search
    // load and true after each response or error.
    private fun updateActivityLoading(show: Boolean) {
        if (whiteLabel && activity is DashBoardWhiteLabelActivity) {
            (activity as DashBoardWhiteLabelActivity).setSwitchEnabled(show)
        }
    }

    // Loads only when no top request is running and the last response reports a next page. It
    // reuses that page's next-page number and datetime. Otherwise it ends the footer.
    fun loadNextTopPage() {
        if (!topLoading && topResponse != null && topResponse!!.hasPage() && topResponse!!.getPage().hasNextPage()) {
            loadTopOrders(topResponse!!.getPage().getNextPage(), topResponse!!.getPage().getDatetime(), false, true)
        } else {
            resetTopAdapter()
        }
    }

    // Shows the no-internet message, icon and retry button, and dismisses the white-label progress
    // dialog.
    fun showNoConnectivity() {
        btn_try.text = getString(R.string.try_again)
        txt_error.text = getString(R.string.no_connectivity)
        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_no_internet, 0, 0)

        lnr_error.visibility = View.VISIBLE
        btn_try.visibility = View.VISIBLE
        txt_error_msg.visibility = View.VISIBLE

        if (whiteLabel) {
            showProgressDialog(false)
        }

    }

    // Swaps the error panel for the blank-state panel without touching either list.
    fun showBlankState() {
        lnr_error.visibility = View.GONE
        lnr_blank.visibility = View.VISIBLE
    }

    // Hides the error panel and the bottom list and shows the spinner. onRefresh and applySearch
    // do nothing while that spinner is visible.
    fun showLoadingState() {
        lnr_error.visibility = View.GONE
        rv_design.visibility = View.GONE
        progress.visibility = View.VISIBLE
    }

    // Called by the bottom adapter once loadBottomOrders has registered this fragment. The current
    // searchText is passed on, so later pages keep the same query.
    override fun onLoadMoreRequested() {
        Logger.logErrorTrace("onLoadMoreRequested")
        if (!bottomLoading && bottomResponse != null && bottomResponse!!.hasPage() && bottomResponse!!.getPage().hasNextPage()) {
            loadBottomOrders(searchText, bottomResponse!!.getPage().getNextPage(), bottomResponse!!.getPage().getDatetime(), false)
        } else {
            resetBottomAdapter()
        }
    }

    // Does nothing when detached. Only the last dialog created is kept, and that one is dismissed
    // when show is false.
    fun showProgressDialog(show: Boolean) {
        if (activity == null) {
            return
        }
        if (show) {
            progressDialog = StringUtils.showProgressDialog(activity, false)
        } else {
            StringUtils.dismissDialog(progressDialog)
        }
    }

    // Ignored while the spinner is visible, since a first load is already running.
    override fun onRefresh() {
        if (progress.visibility == View.VISIBLE) {
            swipeLayout.isRefreshing = false
            return
        }
        // Both lists are hidden until the new responses make them visible again.
        lnr_rv_design_top.visibility = View.GONE
        rv_design.visibility = View.GONE
        // A dashboard host reloads through loadDashboard for its selected tab. Any other host
        // reloads the top strip, which then reloads the bottom list.
        if (activity is DashBoardWhiteLabelActivity) {
            (activity as DashBoardWhiteLabelActivity).loadDashboard(false, (activity as DashBoardWhiteLabelActivity).selectedTab)
        } else {
            loadTopOrders(null, null, true, true)
        }
    }

    // Cancels requests under the get_order_list tag, which loadTopOrders uses.
    override fun onDestroyView() {
        super.onDestroyView()
        ApiClient.cancel("get_order_list")
    }

    // Opens the catalogue for a bottom item whose can_order is non-zero, passing the ids, the
    // item's flags and a display title.
    private fun openCatalogue(position: Int) {
        if (bottomAdapter != null && !bottomAdapter!!.getData().isNullOrEmpty()) {

            if (position< bottomAdapter!!.getData().size){
                if  (bottomAdapter!!.getData()[position].can_order!=0) {
                    val intent = Intent(requireActivity(), ConnectionDesignCatalogue::class.java)
                    intent.putExtra("extra_id", connectedOrgId)
                    // extra_saved is true only when is_saved_design is exactly 1. The stories
                    // screen receives the raw value instead.
                    intent.putExtra("extra_saved", bottomAdapter!!.getData()[position].is_saved_design == 1)
                    intent.putExtra("extra_master_id", bottomAdapter!!.getData()[position].order_share_master_id)

                    intent.putExtra("extra_agent_id", agentOrgId)
                    intent.putExtra("extra_profile_id", profileId)
                    intent.putExtra(DatabaseSchema.extraCustomerOrgId, customerOrgId)
                    // When the item has no title, the link_reference_no text with its index_no is
                    // used. For example, index_no 7 gives that text holding reference 7.
                    if (!StringUtils.isEmpty(bottomAdapter!!.getData()[position].title)) {
                        intent.putExtra("extra_title", bottomAdapter!!.getData()[position].title)
                    } else {
                        intent.putExtra("extra_title", String.format(getString(R.string.link_reference_no), bottomAdapter!!.getData()[position].index_no))
                    }
                    intent.putExtra("customer_photo", customerPhoto)
                    intent.putExtra("extra_show", bottomAdapter!!.getData()[position].isShareImage == 1)
                    intent.putExtra("extra_public_flow_design", bottomAdapter!!.getData()[position].is_public)
                    intent.putExtra("extra_is_from_connection", true)
                    startActivityForResult(intent, orderRequestCode)
                    Logger.logErrorTrace(" btn_order_now clicked")
                }
            }
        }
    }

    // Stores the query first, so any later load uses it even when this call returns early.
    fun applySearch(query: String) {
        searchText = query
        // In the white-label app, the ids and title are replaced from preferences. Here profile_id
        // falls back to 0, not 1.
        if (PrefsStore.getBoolean2("key_is_whitelabel_app",false)){
            agentOrgId = PrefsStore.getString2("agent_org_id","")
            connectedOrgId = PrefsStore.getString2("connected_org_id","")
            profileId = PrefsStore.getInt2("profile_id",0)
            customerOrgId = PrefsStore.getString2("customer_org_id","")
            title = PrefsStore.getString2("app_title","")
            whiteLabel = true
        }
        // While the spinner is visible, only the swipe indicator is stopped and no reload happens.
        if (progress.visibility == View.VISIBLE) {
            swipeLayout.isRefreshing = false
            return
        }
        lnr_rv_design_top.visibility = View.GONE
        rv_design.visibility = View.GONE
        // Disables the dashboard switch until a response re-enables it. Then both lists reload
        // from the first page.
        updateActivityLoading(false)
        loadTopOrders(null, null, true, true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.freg_connection_shared_list, container, false)
    }

    // whiteLabel must be read before initIntentData, because setupTopList uses it to decide
    // whether to start loading.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read before initIntentData, since setupTopList decides from this flag whether to start
        // loading.
        whiteLabel = PrefsStore.getBoolean2("key_is_whitelabel_app",false)
        initIntentData()
    }

    // Opens the stories screen for a top item whose can_order is non-zero. It uses the same
    // request code as the other screens.
    private fun openOrderStories(position: Int, ishow : Boolean) {
        if (topAdapter != null) {

            if (position< topAdapter!!.getData().size){
                if  (topAdapter!!.getData()[position].can_order!=0) {
                    val intent = Intent(requireActivity(), OrderStoriesActivity::class.java)
                    intent.putExtra("extra_id", connectedOrgId)
                    // Passes is_saved_design as it is, not as a boolean.
                    intent.putExtra("extra_saved", topAdapter!!.getData()[position].is_saved_design)
                    intent.putExtra("extra_master_id", topAdapter!!.getData()[position].order_share_master_id)
                    intent.putExtra("extra_agent_id", agentOrgId)
                    intent.putExtra("extra_profile_id", profileId)
                    intent.putExtra(DatabaseSchema.extraCustomerOrgId, customerOrgId)
                    // Uses the fragment's own title rather than the item's title.
                    intent.putExtra("extra_title", title)
                    intent.putExtra("customer_photo", customerPhoto)
                    intent.putExtra("extra_show", topAdapter!!.getData()[position].isShareImage == 1)
                    intent.putExtra("extra_public_flow_design", topAdapter!!.getData()[position].is_public)
                    startActivityForResult(intent, orderRequestCode)
                    Logger.logErrorTrace(" btn_order_now clicked")
                }
            }
        }
    }

    // Fetches one page of active shared orders. Null nextPage and datetime request the first page.
    // isFirstLoad replaces the list instead of appending, and isLoadBottom starts a first-page
    // bottom load once the response has been handled.
    fun loadTopOrders(nextPage: Long?, datetime: Long?, isFirstLoad: Boolean, isLoadBottom: Boolean) {
        // Load-more is turned off during a first load. The response handler decides later whether
        // paging continues.
        if (topAdapter != null && isFirstLoad) {
            topAdapter!!.setEnableLoadMore(false)
        }
        topLoading = true
        // The full-screen spinner appears only for a first load outside the white-label app. The
        // white-label app uses the progress dialog instead.
        if (isFirstLoad && !whiteLabel) {
            progress.visibility = View.VISIBLE
        }

        val jsonMap = com.google.gson.JsonObject()

        jsonMap.addProperty("customer_org_id", customerOrgId)
        jsonMap.addProperty("agent_org_id", agentOrgId)
        jsonMap.addProperty("connected_org_id", connectedOrgId)
        jsonMap.addProperty("profile_id", profileId)
        // The device id and stored auth token go with the paging values, and the ids go in the
        // JSON body.
        val call = JobCardApplication.getApiClient().getActiveSharedOrderList(Utility.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                if (nextPage != null) nextPage.toLong() else null,
                if (datetime != null) datetime.toLong() else null, jsonMap)
        // The tag is get_order_list, which onDestroyView cancels.
        ApiClient.enqueue("get_order_list", call, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, result: BaseResponse?) {
                 if (Utility.isFragmentInvalid(this@ConnectionDesignSharedFragment)){
                     return
                 }
                // Every response, error or not, clears the spinner and the swipe indicator.
                progress.visibility = View.GONE
                swipeLayout.isRefreshing = false
                // On error, the dashboard switch is re-enabled, the loading flag is cleared and
                // load-more is turned off. The bottom list is not loaded after an error.
                if (error != null) {
                    updateActivityLoading(true)
                    Logger.logErrorTrace("ERORORRR  -- >> $error")
                    topLoading = false
                    if (topAdapter != null) {
                        topAdapter!!.setEnableLoadMore(false)
                    }
                    // Items already shown are kept, and no error message appears over them.
                    if (topList!!.size > 0) return
                    txt_error.text = error.getMessage()
                    btn_try.text = getString(R.string.try_again)
                    // Only an empty list gets past the return above, so this always shows the
                    // error panel.
                    lnr_error.visibility = if (topList!!.size > 0) View.GONE else View.VISIBLE
                    txt_error_msg.text = ""
                    if (whiteLabel) {
                        showProgressDialog(false)
                    }
                    return
                }
                // Saved even when result is null, so the next page check then fails and paging
                // ends.
                topResponse = result

                val mDataList = ArrayList<ConnectionDesignSharedModel>()
                if (result!= null && result.getData() != null) {
                    Logger.logErrorTrace(" response top-- >> $result")
                    // The data is turned to text, parsed as a JSON array, and each element is
                    // mapped to the model with Gson. A JSONException re-enables the switch and
                    // leaves the adapter unchanged for this response.
                    try {
                        val responseJson = result.getData().toString()
                        val data = JSONArray(responseJson)
                        for (i in 0 until data.length()) {
                            val connectionDesignSharedModel = com.google.gson.Gson().fromJson(data.getJSONObject(i).toString(), ConnectionDesignSharedModel::class.java) as ConnectionDesignSharedModel
                            mDataList.add(connectionDesignSharedModel)

                        }

                        // On the first success, the adapter is built over topList. A response
                        // without page info ends paging; otherwise the footer is marked complete.
                        if (topAdapter == null) {
                            topList!!.addAll(mDataList)
                            topAdapter = SharedTopAdapter(requireActivity(), topList!!)

                            rv_design_top.adapter = topAdapter
                            Logger.logErrorTrace("baseResponseOfTop!!.hasPage()-- >>" + topResponse!!.hasPage())
                            if (topResponse!!.getPage() != null) {
                                Logger.logErrorTrace("Page()-- >>" + topResponse!!.getPage().toString())
                            }
                            // Without page info, there is nothing more to request.
                            if (topResponse != null && !topResponse!!.hasPage()) {
                                resetTopAdapter()
                            } else {
                                topAdapter!!.loadMoreComplete()
                            }
                        } else {
                            // A first load replaces all items, while a later page appends. A next
                            // page of 0 means the server has no more pages.
                            if (isFirstLoad) {
                                topAdapter!!.getData().clear()
                                topList!!.clear()
                                topList!!.addAll(mDataList)
                                topAdapter!!.setNewData(topList!!)
                            } else {
                                topAdapter!!.addData(mDataList as Collection<ConnectionDesignSharedModel>)
                            }
                            // For example, a page whose next page is 0 ends the strip, and any
                            // other value leaves it ready for the next scroll.
                            if (topResponse != null && topResponse!!.hasPage() && topResponse!!.getPage().getNextPage() == 0L) {
                                resetTopAdapter()
                            } else {
                                topAdapter!!.loadMoreComplete()
                            }
                        }

                    } catch (e: JSONException) {
                        updateActivityLoading(true)
                        e.printStackTrace()
                    }

                }

                topLoading = false
                // The strip shows only when it has items, or when its list is still null.
                lnr_rv_design_top.visibility = if (topList == null || topList!!.size != 0) View.VISIBLE else View.GONE
                // The bottom load always starts from its first page with the current search text.
                if (isLoadBottom) loadBottomOrders(searchText, null, null, true)
            }
        })
    }


    // Fetches one page of shared order history. If the fragment is no longer valid it returns at
    // once. A first load with no network shows the no-connectivity state and sends nothing. Later
    // pages skip the network check.
    fun loadBottomOrders(query: String, nextPage: Long?, datetime: Long?, isFirstLoad: Boolean) {
        if (Utility.isFragmentInvalid(this)){
            return
        }
        searchText = query
        swipeLayout.isRefreshing = false
        // The swipe indicator was already stopped above, so this early return leaves no spinner
        // behind.
        if (!StringUtils.isNetworkAvailable(activity) && isFirstLoad) {
            showNoConnectivity()
            return
        }
        // Load-more is turned off during a first load until the response decides whether to turn
        // it back on.
        if (bottomAdapter != null && isFirstLoad) {
            bottomAdapter!!.setEnableLoadMore(false)
        }
        bottomLoading = true
        if (isFirstLoad && !whiteLabel) {
            progress.visibility = View.VISIBLE
        }
        // Fills in the blank-state text and icon in advance. An empty result then only has to show
        // the error panel.
        lnr_error.visibility = View.GONE
        // An empty button title hides the retry button here. showNoConnectivity makes it visible
        // again.
        showError(getString(R.string.no_data_found), "",
                R.drawable.ic_blank_state_design_catalog, "")
        val jsonMap = com.google.gson.JsonObject()
        jsonMap.addProperty("customer_org_id", customerOrgId)
        jsonMap.addProperty("agent_org_id", agentOrgId)
        jsonMap.addProperty("connected_org_id", connectedOrgId)
        jsonMap.addProperty("search_string", searchText)
        jsonMap.addProperty("profile_id", profileId)
        // The sort choice comes from preferences under the short_by key, with 1 as the default.
        jsonMap.addProperty("short_by", PrefsStore.getInt2("key_sort_connection_design_shared",1))
        Logger.logErrorTrace("json-->$jsonMap")
        val call = JobCardApplication.getApiClient().getSharedOrderHistoryList(Utility.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                if (nextPage != null) nextPage.toLong() else null,
                if (datetime != null) datetime.toLong() else null, jsonMap)
        // This request uses its own tag, different from the top list's.
        ApiClient.enqueue("getSharedOrderHistoryLAist", call, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, result: BaseResponse?) {
                if (Utility.isFragmentInvalid(this@ConnectionDesignSharedFragment)){
                    return
                }

                // Every bottom response dismisses the white-label progress dialog, including
                // errors.
                if (whiteLabel) {
                    showProgressDialog(false)
                }
                rv_design.visibility = View.VISIBLE
                progress.visibility = View.GONE
                swipeLayout.isRefreshing = false
                // Errors keep the existing items. The message shows only when the list is empty,
                // and load-more stays off.
                if (error != null) {
                    updateActivityLoading(true)
                    Logger.logErrorTrace("ERORORRR 123 -- >> $error")
                    bottomLoading = false
                    if (bottomAdapter != null) {
                        bottomAdapter!!.setEnableLoadMore(false)
                    }
                    // Items already shown are kept, and the error panel stays hidden over them.
                    if (bottomList!!.size > 0) return
                    progress.visibility = View.GONE
                    txt_error.text = error.getMessage()
                    btn_try.text = getString(R.string.try_again)
                    lnr_error.visibility = if (bottomList!!.size > 0) View.GONE else View.VISIBLE
                    txt_error_msg.text = ""
                    return
                }
                // A successful response hides any earlier error before the data is applied.
                lnr_error.visibility = View.GONE
                // Saved for onLoadMoreRequested, which reads its page info.
                bottomResponse = result

                Logger.logErrorTrace(" response 212-- >> $result")

                // The dashboard switch is re-enabled for every successful response, before any
                // parsing.
                updateActivityLoading(true)

                val mDataList = ArrayList<ConnectionDesignSharedModel>()
                if (result!= null && result.getData() != null) {

                    try {
                        val responseJson = result.getData().toString()
                        val data = JSONArray(responseJson)
                        for (i in 0 until data.length()) {
                            val orderDetail = com.google.gson.Gson().fromJson(data.getJSONObject(i).toString(), ConnectionDesignSharedModel::class.java) as ConnectionDesignSharedModel
                            mDataList.add(orderDetail)
                        }

                        // The first adapter is built over bottomList, with this fragment as its
                        // load-more listener on rv_design. It ends at once if the response has no
                        // page info.
                        if (bottomAdapter == null) {
                            bottomList!!.addAll(mDataList)
                            // The adapter's white-label flag is read from preferences directly,
                            // not from the whiteLabel field.
                            bottomAdapter = ConnectionDesignSharedAdapter(requireActivity(), bottomList!!, PrefsStore.getBoolean2("key_is_whitelabel_app",false))

                            rv_design.adapter = bottomAdapter
                            // After this, the adapter calls onLoadMoreRequested when the list is
                            // scrolled to its end.
                            bottomAdapter!!.setOnLoadMoreListener(this@ConnectionDesignSharedFragment, rv_design)
                            bottomAdapter!!.setEnableLoadMore(true)
                            if (bottomResponse != null && !bottomResponse!!.hasPage()) {
                                resetBottomAdapter()
                            } else {
                                bottomAdapter!!.loadMoreComplete()
                            }
                        } else {
                            // A first load clears and refills the list, while later pages are
                            // appended.
                            if (isFirstLoad) {
                                bottomAdapter!!.getData().clear()
                                bottomList!!.clear()
                                bottomList!!.addAll(mDataList)
                                bottomAdapter!!.setNewData(mDataList)
                            } else {
                                bottomAdapter!!.addData(mDataList as Collection<ConnectionDesignSharedModel>)
                            }

                            if (bottomResponse!!.getPage() != null) {
                                Logger.logErrorTrace("Page() 123 -- >>" + bottomResponse!!.getPage().toString())
                                Logger.logErrorTrace("Page() 12345 -- >>" + bottomResponse!!.getPage().getNextPage())
                            }
                            // A next page of 0 ends paging. Any other value lets the next scroll
                            // request more.
                            if (bottomResponse != null && bottomResponse!!.hasPage() && bottomResponse!!.getPage().getNextPage() == 0L) {
                                resetBottomAdapter()
                            } else {
                                bottomAdapter!!.loadMoreComplete()
                            }
                        }

                    } catch (e: JSONException) {
                        updateActivityLoading(true)
                        e.printStackTrace()
                    }

                }

                // Items present: the error panel hides, and the white-label dashboard shows its
                // bottom bar and share action. No items: the error panel shows the pre-filled
                // blank-state text.
                if (bottomList!!.size > 0) {
                    lnr_error.visibility = View.GONE
                    if (whiteLabel) {
                        lnr_blank.visibility = View.GONE
                        if (activity is DashBoardWhiteLabelActivity) {
                            (activity as DashBoardWhiteLabelActivity).setBottomBarVisible(true)
                            (activity as DashBoardWhiteLabelActivity).setShareVisible(true)
                        }
                    }
                } else {
                    lnr_error.visibility = View.VISIBLE
                    // In the white-label app with an empty query, the blank-state panel with the
                    // feed message replaces the error panel. The dashboard then hides its bottom
                    // bar and share action and shows its info action. A non-empty query keeps the
                    // no-data error panel.
                    if (whiteLabel && StringUtils.isEmpty(query)) {
                        lnr_error.visibility = View.GONE
                        lnr_blank.visibility = View.VISIBLE
                        txt_mesg.text = requireActivity().getString(R.string.blank_state_feed_msg)
                        if (activity is DashBoardWhiteLabelActivity) {
                            (activity as DashBoardWhiteLabelActivity).setBottomBarVisible(false)
                            (activity as DashBoardWhiteLabelActivity).setInfoVisible(true)
                            (activity as DashBoardWhiteLabelActivity).setShareVisible(false)
                        }
                    }
                }

                bottomLoading = false

            }
        })
    }

    // An OK result from any screen opened with orderRequestCode reloads both lists from the first
    // page.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == orderRequestCode) {
            Logger.logErrorTrace(" onActivityResultConnectionDesFra 1010")
            loadTopOrders(null, null, true, true)
            // A returned title is sent over WhatsApp as the text. The partner app uses its fixed
            // number, and other apps use the number from mobile_no_isd.
            if (data != null && data.getStringExtra("extra_title") != null ) {
                val title = data.getStringExtra("extra_title")!!
                Utility.shareViaWhatsApp(requireActivity(), if (Utility.isPartnerApp()) "5550100100" else (getString(R.string.mobile_no_isd)), title, false)
            }
        }
    }

    // Fills the error panel's title, icon and description without changing whether the panel is
    // shown.
    fun showError(title: String, desc: String, icon: Int, btnTitle: String) {
        txt_error.text = title
        txt_error.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
        txt_error_msg.text = desc
        // An empty button title hides the retry button. Otherwise the text is set, but the
        // button's visibility is left as it was.
        if (StringUtils.isEmpty(btnTitle)) {
            btn_try.visibility = View.GONE
        } else {
            btn_try.text = btnTitle
        }
    }

    // Called by DesignShareManager with the images picked for sharing. An empty selection shows
    // the download_error snackbar instead of sharing.
    override fun onImagesSelected(caption: String?, mCheckedImagesList: ArrayList<Uri>?, imagesCount: Int) {
        if (mCheckedImagesList!!.size == 0) {
            Utility.showSnackbar(activity, rel_main, getString(R.string.download_error), "", 1, null, false)
        } else {
            // The caption carries the reference saved from the tapped item. For example, a
            // linkReference of 17 gives "Link Reference No- 17".
            Utility.shareImagesOrPdf(activity, mCheckedImagesList, "Link Reference No- $linkReference", false, null)
        }
    }

    // Cancelling the image pick leaves the fragment unchanged.
    override fun onCancel() {
    }
}
