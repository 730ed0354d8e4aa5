/*
 * Shows a store home screen with two stacked lists: a top list holding new-arrival designs and top
 * categories, and a bottom list holding designs from the first two store categories. onViewCreated
 * calls initArguments, which reads the ids and store URL from the intent or, for a white-label
 * app, from app preferences, then wires the views, builds the adapters and starts
 * loadTopCategoriesTop. A top response that has data chains into loadTopCategoriesBottom, and only
 * that callback calls rebuildItems to turn the design lists into sections. Bottom-item taps either
 * fetch product info and open SharedDesignDialog, whose showColorSizes callback marks the design
 * saved, or save and remove designs through saveDesignToCart. Those async callbacks read
 * selectedPosition and sectionType, which the tap set, so a second tap before a response changes
 * which item gets updated.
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
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.digi.Button
import com.digi.StringUtils
import com.digi.TextView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.fentador.DashBoardWhiteLabelActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.SaveDataConnectionRequestDukan
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.ConnectionResponseColorSizeData
import com.fentador.model.ConnectionResponseDesignInfo
import com.fentador.model.SizeModel
import com.fentador.model.StoreCategoryModelLatest
import com.fentador.utils.DatabaseSchema
import com.fentador.utils.Utility
import com.fentador.utils.PrefsStore
import com.fentador.utils.UtilsPref
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// Section types: 1 = new arrivals, 2 = top categories, 3 = first store category, 4 = second store category
class ConnectionYourStoreHomeFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener,
    com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener, ColorSizeCallback {

    /**
     * Read only by showTab, which passes it to updateListCount. Nothing in this class assigns it,
     * so it keeps its initial 0.
     */
    private var tabIndex: Int = 0
    /**
     * Set by initArguments from the white-label preference. It decides which activity
     * getParentActivity returns and which host receives cart-count and tab-navigation calls.
     */
    private var isWhiteLabel: Boolean = false
    /**
     * First entry of the bottom response whose design_info is non-empty. It supplies the title,
     * the design_count and the category_id for section 3, and is dereferenced with !! whenever
     * section 3 is saved or opened.
     */
    var firstCategory: StoreCategoryModelLatest? = null
    var secondCategory: StoreCategoryModelLatest? = null
    /**
     * listType of the product most recently fetched by fetchProductInfo. It drives setLayoutFlags
     * and is passed to the dialog in setOrderDetails.
     */
    private var clickedType: Int = 0
    /**
     * Set by setLayoutFlags. When true, showQuantityDialog opens the dialog in size mode rather
     * than color mode.
     */
    private var isBottomLayout: Boolean = false
    /**
     * Set by setLayoutFlags and passed to SharedDesignDialog as its thumbnail flag.
     */
    private var isTopLayout: Boolean = false
    /**
     * Section (3 or 4) of the last add-quantity tap. showColorSizes reads it to choose which
     * category list gets its item marked as saved.
     */
    private var sectionType: Int = 0
    /**
     * Starts from the extra_count intent extra and is replaced by save_design_count from the
     * server. It is forwarded to the details screen as extra_count.
     */
    private var savedCount: Int = 0
    /**
     * Read from the extra_show intent extra and only forwarded to the details screen.
     */
    private var shouldShow: Boolean = false
    /**
     * loadIfIdle refreshes only while this is null. Nothing in this class assigns it.
     */
    private var pendingRequest: com.fentador.connection.CategoryListAdapter? = null

    /**
     * Shared by the catalogue and the details launches; onActivityResult reacts only to results
     * carrying this code (1010).
     */
    private var requestCode: Int = 1010

    /**
     * Designs from the top_designs array. They become section 1 (new arrivals) in the top list.
     */
    private var topDesigns: ArrayList<ConnectionResponseDesignInfo>? = null
    /**
     * Entries from the top_categories array. They become section 2 in the top list, and a tap
     * opens the catalogue for that category.
     */
    private var topCategories: ArrayList<ConnectionResponseDesignInfo>? = null
    /**
     * Designs of the first bottom category (section 3). The field stays null until the first
     * bottom response, and every reader uses !!, so readers must run after that response.
     */
    private var firstCategoryDesigns: ArrayList<ConnectionResponseDesignInfo>? = null
    /**
     * Designs of the second bottom category (section 4). It has the same null-until-loaded rule as
     * the first category list.
     */
    private var secondCategoryDesigns: ArrayList<ConnectionResponseDesignInfo>? = null
    /**
     * Section objects for the top list. rebuildItems clears and refills it, and setupAdapters
     * hands it to the linear adapter.
     */
    private var topItems: ArrayList<ConnectionSection>? = null
    /**
     * Section objects for the bottom list. rebuildItems, showColorSizes and saveDesignToCart clear
     * and refill it before the grid adapter is recreated or notified.
     */
    private var bottomItems: ArrayList<ConnectionSection>? = null

    /**
     * Checked by loadIfIdle and reset to false after every load response. This class never sets it
     * to true.
     */
    private var isLoading: Boolean = false
    /**
     * Taken from Utility.isBlockUser when arguments load. While it is true, add-quantity and
     * wishlist taps send no request.
     */
    private var isBlocked: Boolean = false
    private var canEdit: Boolean = true
    /**
     * Stored by both loaders and reused by refresh and retry. It is not added to any request body
     * built here.
     */
    private var searchText: String = ""
    /**
     * Assigned only in white-label mode and otherwise stays empty. It is sent as extra_id and
     * passed to the dialog's order details.
     */
    private var connectedOrgId: String = ""
    /**
     * Sent as customer_id in every request body. fetchSavedCount skips its request only when both
     * this and agentOrgId are empty.
     */
    private var customerOrgId: String = ""
    private var agentOrgId: String = ""
    private var profileId: Int = 0
    /**
     * Set to true only for the synchronous onRefresh call made inside loadIfIdle. The network work
     * is async, so the flag does not cover the time until a response arrives.
     */
    private var isRefreshing: Boolean = false

    private var topAdapter: com.fentador.connection.YourStoreLinearAdapter? = null
    private var bottomAdapter: com.fentador.connection.YourStoreGridAdapter? = null

    /**
     * Every loader returns early while this is empty, and it is passed as the store address to
     * each API call.
     */
    private var storeUrl: String = ""

    /**
     * Position of the last tapped bottom item. The async callbacks in showColorSizes and
     * saveDesignToCart use it as an index into the category list.
     */
    private var selectedPosition: Int = 0
    /**
     * Dialog shown by setLoading(true) and hidden by setLoading(false).
     */
    private var progressDialog: Dialog? = null

    init {
        StringUtils.isEmpty(storeUrl)
    }

    /**
     * Asks the server for the saved-design count and pushes it to the host activity's cart badge.
     * No request is sent when storeUrl is empty or when both org ids are empty. A server error is
     * dropped with no message.
     */
    private fun fetchSavedCount() {
        val requestParams = JsonObject()
        if (StringUtils.isEmpty(this.storeUrl))
            return
        if (StringUtils.isEmpty(customerOrgId) && StringUtils.isEmpty(agentOrgId))
            return
        requestParams.addProperty("customer_id", customerOrgId)
        requestParams.addProperty("agent_org_id", agentOrgId)
        ApiClient.enqueue(
            "getTotalSavedINCartAPI",
            JobCardApplication.getApiClient().getTotalSavedINCartAPI(
                Utility.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                this.storeUrl,
                requestParams
            ), object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, responce: BaseResponse?) {
                    // The fragment may be detached by the time the response arrives. In that case
                    // the code only re-enables the white-label switch and hides the loader,
                    // because every later step needs the view or the activity.
                    if (Utility.isFragmentInvalid(this@ConnectionYourStoreHomeFragment)) {
                        showWhiteLabelLoader(true)
                        setLoading(false)
                        return
                    }
                    if (error != null) {
                        return
                    }
                    // The response data is parsed as a JSON object. A parse error is only printed,
                    // leaving savedCount and the badge unchanged.
                    if (responce != null && responce.data != null) {
                        Logger.logError("response", " = $responce")
                        try {
                            var mainObject = JSONObject(responce.data.toString())

                            if (mainObject.has("save_design_count")) {
                                savedCount = mainObject.optInt("save_design_count")

                                // A white-label host gets the count on
                                // DashBoardWhiteLabelActivity; otherwise only a
                                // ConnectionDesignSharedActivity host does. Any other host type
                                // still has savedCount updated here but gets no badge refresh.
                                if (isWhiteLabelApp) {
                                    if (getParentActivity() is DashBoardWhiteLabelActivity) {
                                        var obj=(getParentActivity() as DashBoardWhiteLabelActivity)
                                        obj.cartCount = (savedCount)
                                        obj.updateCartBadge()
                                    }
                                } else if (getParentActivity() is ConnectionDesignSharedActivity) {
                                    var obj = (getParentActivity() as ConnectionDesignSharedActivity)
                                    obj.cartCount = (savedCount)
                                    obj.updateCartBadge()
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()

                        }
                    }

                }
            })
    }

    /**
     * Resets the top design lists and both section lists, then builds fresh adapters. It leaves
     * the two category design lists untouched, so they stay null until the bottom load.
     */
    private fun initLists() {
        topDesigns = ArrayList()
        topCategories = ArrayList()
        topItems = ArrayList()
        bottomItems = ArrayList()
        setupAdapters()
    }

    /**
     * Reads the ids from the intent, with missing extras becoming empty strings or 0, and lets
     * white-label preferences override them. It then wires the views before calling initLists,
     * because setupAdapters looks up the recycler views through requireView. It must run from
     * onViewCreated or later, once the view exists and an activity is attached.
     */
    private fun initArguments() {
        isBlocked = Utility.isBlockUser()
        canEdit = true

        customerOrgId = this.activity!!.getIntent().getStringExtra(DatabaseSchema.extraCustomerOrgId) ?: ""
        agentOrgId = this.activity!!.getIntent().getStringExtra("extra_agent_id") ?: ""
        profileId = this.activity!!.getIntent().getIntExtra("extra_profile_id", 0)
        storeUrl =
            this.activity!!.getIntent().getStringExtra("extra_your_store_url") ?: ""
        shouldShow = this.activity!!.getIntent().getBooleanExtra("extra_show", false)
        savedCount = this.activity!!.getIntent().getIntExtra("extra_count", 0)
        // In white-label mode the preferences replace every id and the store URL. Only shouldShow
        // and savedCount keep their intent values, and connectedOrgId is set nowhere else.
        if (UtilsPref.getAppPrefBoolean("key_is_whitelabel_app", false)) {
            isWhiteLabel = true
            agentOrgId = UtilsPref.getAppPrefString("agent_org_id", "")
            connectedOrgId = UtilsPref.getAppPrefString("connected_org_id", "")
            customerOrgId = UtilsPref.getAppPrefString("customer_org_id", "")
            storeUrl = UtilsPref.getAppPrefString("org_url", "")
            profileId = (UtilsPref.getAppPrefInt("profile_id", 0))
            canEdit = true
        }
        Logger.logErrorTrace("connectedOrgId $connectedOrgId")


        // A swipe gesture calls onRefresh, which reloads both stages.
        val swipeLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.red, R.color.black, R.color.red)
        // The progress bar starts hidden. onRefresh later treats a visible progress bar as a load
        // already in flight.
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE

        val rv_list1 = requireView().findViewById<RecyclerView>(R.id.rv_list)

        rv_list1.setNestedScrollingEnabled(false)

        rv_list1.setLayoutManager(
            LinearLayoutManager(this.activity!!)
        )

        rv_list1.setFocusable(true)

        val rv_list12 = requireView().findViewById<RecyclerView>(R.id.rv_list_bottom)

        rv_list12.setNestedScrollingEnabled(false)

        rv_list12.setLayoutManager(
            LinearLayoutManager(this.activity!!)
        )

        // rv_list1 and rv_list refer to the same top list. Its 6 dp top padding is converted to
        // pixels for the current display.
        val rv_list = requireView().findViewById<RecyclerView>(R.id.rv_list)
        rv_list.setPadding(0, StringUtils.dpToPx(this.activity!!, 6f).toInt(), 0, 0)
        val txtError = requireView().findViewById<TextView>(R.id.txt_error)
        // The blank-state icon is the default. showNoConnection swaps it for the no-internet icon.
        txtError.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_your_store_category_blank_state, 0, 0)
        setupCardClicks()
        initLists()
        fetchSavedCount()
        // The initial load shows the progress bar, and the retry button repeats exactly the same
        // call.
        loadTopCategoriesTop(searchText, null, null, true)
        val bntTry = requireView().findViewById<Button>(R.id.btn_try)
        bntTry.setOnClickListener {
            loadTopCategoriesTop(searchText, null, null, true)
        }
    }

    /**
     * Rebuilds both section lists from the current design lists in a fixed order (1, 2 on top; 3,
     * 4 at the bottom), skipping any empty list, then recreates both adapters. For example, 5 top
     * designs, 0 top categories, 8 first-category designs and 0 second-category designs give one
     * new-arrival section with count 5 on top and one gallery section at the bottom.
     */
    private fun rebuildItems() {
        topItems!!.clear()
        bottomItems!!.clear()
        // Clears the current adapters' data as well, before setupAdapters replaces those adapters.
        topAdapter!!.getData().clear()
        bottomAdapter!!.getData().clear()

        if (topDesigns!!.size > 0) {
            topItems!!.add(
                ConnectionGridItem(
                    activity!!,
                    getString(R.string.new_arrival),
                    getString(R.string.new_arrival),
                    topDesigns!!.size,
                    topDesigns!!,
                    1
                )
            )
        }

        if (topCategories!!.size > 0) {
            topItems!!.add(
                ConnectionListItem(
                    activity!!,
                    getString(R.string.top_categories),
                    getString(R.string.top_categories),
                    topCategories!!.size,
                    topCategories!!,
                    2
                )
            )
        }

        // The count shown for section 3 is the category's design_count from the server, not the
        // list size. A non-null category with a null design_count throws here.
        if (firstCategoryDesigns!!.size > 0) {
            bottomItems!!.add(
                ConnectionGalleryItem(
                    activity!!,
                    if (firstCategory != null) firstCategory!!.category_name else "",
                    "",
                    if (firstCategory != null) firstCategory!!.design_count!! else 0,
                    firstCategoryDesigns!!,
                    3
                )
            )
        }

        if (secondCategoryDesigns!!.size > 0) {
            bottomItems!!.add(
                ConnectionPagerItem(
                    activity!!,
                    if (secondCategory != null) secondCategory!!.category_name else "",
                    "",
                    if (secondCategory != null) secondCategory!!.design_count!! else 0,
                    secondCategoryDesigns!!,
                    4
                )
            )
        }

        // The error layout becomes visible when neither top section was added, even if bottom
        // sections exist.
        val lnrError = requireView().findViewById<LinearLayout>(R.id.lnr_error)

        lnrError.visibility =
            if (topItems!!.size > 0) View.GONE else View.VISIBLE
        setupAdapters()
    }

    /**
     * Builds both adapters with their click listeners and attaches them to the two recycler views.
     * rebuildItems calls it after every refill, so each call discards the listeners and adapters
     * created before.
     */
    private fun setupAdapters() {
        topAdapter = YourStoreLinearAdapter(topItems!!, object : YourStoreLinearAdapter.LinearActionListener {
            override fun onItemClick(product: ConnectionResponseDesignInfo?, position: Int, type: Int) {

                // In the top list, a type 2 tap (a category) opens the catalogue for that
                // category, and a type 1 tap (a design) opens its details.
                when (type) {
                    2 -> {
                        Logger.logErrorTrace("call 111st api >>>>")
                        openCatalogue(product, type, true)
                    }
                    1 -> {
                        Logger.logErrorTrace("call 1st api >>>>")
                        // Copies design_name into design_number on the tapped object before the
                        // details screen receives it.
                        product!!.design_number = product.design_name
                        var imgUrl: String? = ""
                        if (!StringUtils.isEmpty(product.image))
                            imgUrl = product.image
                        openCatalogueDetails(product)
                    }
                }

            }

            override fun onViewAllClick(type: Int) {
                when (type) {
                    2 -> {

                        // View-all on top categories switches the host to tab 1. It uses the
                        // white-label activity directly; otherwise it needs a
                        // ConnectionDesignSharedActivity host and a YourStoreFragment parent, or
                        // the cast throws.
                        if (isWhiteLabelApp) {
                            (this@ConnectionYourStoreHomeFragment.activity!! as DashBoardWhiteLabelActivity).navigateToTab(
                                1
                            )
                        } else {
                            if (this@ConnectionYourStoreHomeFragment.activity!! is ConnectionDesignSharedActivity) {
                                (parentFragment as YourStoreFragment).selectTab(1)
                            }
                        }

                        Logger.logErrorTrace("call 111st api >>>>")
                    }
                    // View-all on new arrivals switches to tab 2, with the same host rules as for
                    // top categories.
                    1 -> {
                        Logger.logErrorTrace("call 1st api >>>>")
                        if (isWhiteLabelApp)
                            (getParentActivity() as DashBoardWhiteLabelActivity).navigateToTab(2)
                        else if (this@ConnectionYourStoreHomeFragment.activity!! is ConnectionDesignSharedActivity) {
                            (parentFragment as YourStoreFragment).selectTab(2)
                        }
                    }
                }
            }

        })

        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = topAdapter

        bottomAdapter = YourStoreGridAdapter(bottomItems!!, object : YourStoreGridAdapter.GridActionListener {
            override fun onViewAllClick(type: Int) {
                // With onTop false, openCatalogue uses type 3 or 4 to pick the category whose
                // catalogue to open.
                openCatalogue(null, type, false)
            }

            override fun onAddQtyClick(
                product: ConnectionResponseDesignInfo?,
                view: View,
                position: Int,
                type: Int
            ) {
                Logger.logErrorTrace("call 24nd api  >>>>")
                // Stores the tap before any request so that showColorSizes, which arrives after
                // the dialog closes, can find the same item.
                selectedPosition = position
                sectionType = type
                val products = when (type) {
                    // The position is bounds-checked against the section's list, and the section
                    // category's id is stamped on the design so the dialog receives it as
                    // product.category_id. For example, position 2 in section 3 with category id
                    // 14 sets design[2].category_id to 14.
                    3 -> if (firstCategoryDesigns!!.isNotEmpty() && position < firstCategoryDesigns!!.size) {
                        firstCategoryDesigns!![position].category_id =
                            firstCategory!!.category_id!!
                        firstCategoryDesigns!![position]
                    } else {
                        null
                    }
                    4 -> if (secondCategoryDesigns!!.isNotEmpty() && position < secondCategoryDesigns!!.size) {
                        secondCategoryDesigns!![position].category_id =
                            secondCategory!!.category_id!!
                        secondCategoryDesigns!![position]
                    } else {
                        null
                    }
                    else -> null
                }
                // Blocked users and out-of-range taps send no request.
                if (products != null && !isBlocked) {
                    fetchProductInfo(products)
                }
            }

            override fun onDetailsClick(product: ConnectionResponseDesignInfo?, type: Int) {
                Logger.logErrorTrace("call 22nd api  >>>>")
                openCatalogueDetails(product)
                Logger.logErrorTrace("btn_view_dtls -->>>")
            }

            override fun onWishlistClick(
                product: ConnectionResponseDesignInfo?,
                view: View,
                position: Int,
                type: Int
            ) {
                Logger.logErrorTrace("call 23nd api  >>>>")
                // Looks up the design the same way as add-quantity, but leaves category_id and
                // sectionType unchanged. saveDesignToCart receives the section type as a parameter
                // instead.
                val products = when (type) {
                    3 -> if (firstCategoryDesigns!!.isEmpty() || position >= firstCategoryDesigns!!.size) {
                        null
                    } else {
                        firstCategoryDesigns!![position]
                    }
                    4 -> if (secondCategoryDesigns!!.isEmpty() || position >= secondCategoryDesigns!!.size) {
                        null
                    } else {
                        secondCategoryDesigns!![position]
                    }
                    else -> null
                }
                if (products != null && !isBlocked) {
                    selectedPosition = position
                    // An unsaved design (0) is saved at once. Any other value asks for
                    // confirmation first and then removes the design.
                    if (products.is_saved_design == 0) {
                        saveDesign(view, products, type, true)
                    } else {
                        confirmRemoveFromWishlist(view, products, type, false)
                    }
                }
            }


        })
        requireView().findViewById<RecyclerView>(R.id.rv_list_bottom).adapter = bottomAdapter
    }

    /**
     * Each of the four cards forwards its own view id to onMenuItemSelected. On a host other than
     * DashBoardWhiteLabelActivity the taps do nothing.
     */
    private fun setupCardClicks() {

        requireView().findViewById<LinearLayout>(R.id.card_sales_order).setOnClickListener {
            if (activity is DashBoardWhiteLabelActivity) {
                (activity as DashBoardWhiteLabelActivity).onMenuItemSelected(
                    requireView().findViewById<LinearLayout>(R.id.card_sales_order).id
                )
            }


        }
        requireView().findViewById<LinearLayout>(R.id.card_delivery_challan).setOnClickListener {
            if (activity is DashBoardWhiteLabelActivity) {
                (activity as DashBoardWhiteLabelActivity).onMenuItemSelected(
                    requireView().findViewById<LinearLayout>(R.id.card_delivery_challan).id
                )
            }


        }
        requireView().findViewById<LinearLayout>(R.id.card_sales_return).setOnClickListener {
            if (activity is DashBoardWhiteLabelActivity) {
                (activity as DashBoardWhiteLabelActivity).onMenuItemSelected(
                    requireView().findViewById<LinearLayout>(R.id.card_sales_return).id
                )
            }

        }
        requireView().findViewById<LinearLayout>(R.id.card_contact_us).setOnClickListener {
            if (activity is DashBoardWhiteLabelActivity) {
                (activity as DashBoardWhiteLabelActivity).onMenuItemSelected(
                    requireView().findViewById<LinearLayout>(R.id.card_contact_us).id
                )
            }

        }
    }

    /**
     * Refreshes only when no guard is set. Since isRefreshing is cleared as soon as onRefresh
     * returns, it cannot block a call made while the network request is still running.
     */
    fun loadIfIdle() {
        if (!isRefreshing && pendingRequest == null && !isLoading) {
            isRefreshing = true
            onRefresh()
            isRefreshing = false
        }

    }


    /**
     * A white-label app hosts this fragment directly in its activity. Otherwise the activity is
     * taken through the parent fragment, which throws if there is no parent fragment or it is
     * detached.
     */
    fun getParentActivity(): FragmentActivity {
        return if (isWhiteLabel)
            this.activity!!
        else
            this.parentFragment!!.activity!!
    }

    /**
     * Works only in a DashBoardWhiteLabelActivity host, where it reports a count of 0 for
     * tabIndex; any other host makes the cast throw.
     */
    fun showTab() {
        (this.activity!! as DashBoardWhiteLabelActivity).updateListCount(tabIndex, 0)
    }


    val isWhiteLabelApp: Boolean
        get() {
            return isWhiteLabel
        }

    /**
     * Switches the error layout to its no-connectivity state (text, icon, retry label) and makes
     * both the layout and the retry button visible.
     */
    fun showNoConnection() {
        (requireView().findViewById<Button>(R.id.btn_try)).text = getString(R.string.try_again)
        (requireView().findViewById<TextView>(R.id.txt_error)).text = getString(R.string.no_connectivity)
        (requireView().findViewById<TextView>(R.id.txt_error)).setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.drawable.ic_no_internet,
            0,
            0
        )
        (requireView().findViewById<LinearLayout>(R.id.lnr_error)).visibility = View.VISIBLE
        (requireView().findViewById<Button>(R.id.btn_try)).visibility = View.VISIBLE
    }

    /**
     * Maps a product's listType to the dialog flags. 1 gives color mode without a thumbnail, 2
     * color mode with one, 3 size mode without one, and 4 size mode with one. Any other value
     * keeps the flags from the previous product.
     */
    private fun setLayoutFlags(type: Int) {

        when (type) {
            2 -> {
                isTopLayout = true
                isBottomLayout = false
            }
            1 -> {
                isTopLayout = false
                isBottomLayout = false
            }
            3 -> {
                isTopLayout = false
                isBottomLayout = true
            }
            4 -> {
                isTopLayout = true
                isBottomLayout = true
            }
        }

    }

    /**
     * Calls setSwitchEnabled on the white-label dashboard and does nothing elsewhere. The bottom
     * load passes false at its start and true in its callbacks, so the switch stays disabled while
     * that request runs.
     */
    private fun showWhiteLabelLoader(value: Boolean) {
        if (UtilsPref.getAppPrefBoolean("key_is_whitelabel_app", false) && this.activity is DashBoardWhiteLabelActivity) {
            ((this.activity as DashBoardWhiteLabelActivity).setSwitchEnabled(value))
        }
    }

    /**
     * A true call shows a new progress dialog and keeps it; a false call hides the kept one. Each
     * true call replaces the stored reference, so calls must alternate for hide to reach the
     * dialog on screen. Failures, and calls made with no live activity, are ignored.
     */
    fun setLoading(value: Boolean) {
        try {
            if (this.activity != null && !this.activity!!.isDestroyed) {
                if (value) {
                    progressDialog = StringUtils.showProgress(this.activity!!, false)
                } else {
                    StringUtils.hideProgress(progressDialog)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRefresh() {
        var progress = requireView().findViewById<ProgressBar>(R.id.progress)
        // A visible progress bar means a load is already running. The swipe indicator is stopped
        // and no second request is sent.
        if (progress.visibility == View.VISIBLE) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
            return
        }
        (requireView().findViewById<RecyclerView>(R.id.rv_list)).visibility = View.GONE
        (requireView().findViewById<RecyclerView>(R.id.rv_list_bottom)).visibility = View.GONE

        fetchSavedCount()
        loadTopCategoriesTop(searchText, null, null, true)
    }

    /**
     * Opens the design details screen with the full store context. The requestCode lets
     * onActivityResult refresh or share when that screen returns.
     */
    private fun openCatalogueDetails(product: ConnectionResponseDesignInfo?) {

        val intent = Intent(this.activity, ConnectionDesignCatalogueDetails::class.java)
        intent.putExtra("extra_data", product)
        intent.putExtra("extra_master_id", "")
        intent.putExtra(DatabaseSchema.extraCustomerOrgId, customerOrgId)
        intent.putExtra("extra_id", connectedOrgId)
        intent.putExtra("extra_agent_id", agentOrgId)
        intent.putExtra("extra_profile_id", profileId)
        intent.putExtra("extra_count", savedCount)
        intent.putExtra("extra_show", shouldShow)
        intent.putExtra("extra_is_from_store", true)
        intent.putExtra("extra_your_store_url", storeUrl)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Second stage of the load, started by the top stage once it has data. Index 0 of the response
     * array becomes the first category and index 1 the second; later entries are ignored. An entry
     * with empty design_info leaves its category object as it was, but its design list stays
     * empty. For example, [A with 3 designs, B with 0, C with 5] sets first to A, leaves second
     * unchanged with no designs, and ignores C.
     */
    fun loadTopCategoriesBottom(searchText: String, limit: Long?, offset: Long?, show: Boolean) {

        if (this.activity == null) {
            return
        }
        if (StringUtils.isEmpty(storeUrl)) {
            return
        }
        this.searchText = searchText
        // Without a network the no-connection state is shown and the progress bar hidden. The
        // progress bar would otherwise stay visible from the top stage.
        if (!StringUtils.isNetworkAvailable(this.activity!!)) {
            showNoConnection()
            setLoading(false)
            (requireView().findViewById<ProgressBar>(R.id.progress)).visibility = View.GONE
            return
        }

        // Disables the white-label switch until one of the callbacks re-enables it.
        showWhiteLabelLoader(false)
        val requestParams = JsonObject()
        requestParams.addProperty("customer_id", customerOrgId)
        requestParams.addProperty("agent_org_id", agentOrgId)
        ApiClient.enqueue(
            "get_order",
            JobCardApplication.getApiClient().getTopCategoryDesignsCategoryListForStoreBottom(
                Utility.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                storeUrl,
                requestParams
            ), object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, responce: BaseResponse?) {
                    // The view may already be gone, so the progress bar is reached through the
                    // nullable view here instead of requireView.
                    if (Utility.isFragmentInvalid(this@ConnectionYourStoreHomeFragment)) {
                        showWhiteLabelLoader(true)
                        setLoading(false)
                        var progress =
                            this@ConnectionYourStoreHomeFragment.view?.findViewById<ProgressBar>(R.id.progress)
                        progress?.visibility = View.GONE
                        return
                    }
                    var rv_list_bottom = requireView().findViewById<RecyclerView>(R.id.rv_list_bottom)
                    // Makes the bottom list visible again after onRefresh hid it.
                    rv_list_bottom.visibility = View.VISIBLE
                    if (error != null) {
                        showWhiteLabelLoader(true)
                        isLoading = false
                        // When no top sections are shown yet, the server message appears in the
                        // error layout. Otherwise the old sections are rebuilt, and because the
                        // category lists are replaced only after this branch, they still hold the
                        // previous response.
                        if (topItems!!.size <= 0 && topItems!!.size <= 0) {
                            requireView().findViewById<Button>(R.id.btn_try).text =
                                getString(R.string.try_again)
                            requireView().findViewById<TextView>(R.id.txt_error).text = error.message
                            requireView().findViewById<TextView>(R.id.txt_error)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    R.drawable.ic_your_store_category_blank_state,
                                    0,
                                    0
                                )
                            requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility =
                                if (topItems!!.size > 0) View.GONE else View.VISIBLE
                            requireView().findViewById<TextView>(R.id.txt_error_msg).text = ""
                            setLoading(false)
                            (requireView().findViewById<ProgressBar>(R.id.progress) as ProgressBar).visibility =
                                View.GONE
                        } else {
                            setLoading(false)
                            (requireView().findViewById<ProgressBar>(R.id.progress) as ProgressBar).visibility =
                                View.GONE
                            rebuildItems()
                        }
                        return
                    }

                    // The lists are replaced before parsing, so a parse failure leaves both bottom
                    // sections empty while the category objects keep their old values.
                    firstCategoryDesigns = ArrayList()
                    secondCategoryDesigns = ArrayList()

                    if (responce != null && responce.data != null) {
                        Logger.logErrorTrace(responce.toString())
                        try {
                            var mainArray = JSONArray(responce.data.toString())

                            for (posItem in 0 until mainArray.length()) {
                                var objParent =
                                    Gson().fromJson(
                                        mainArray.getJSONObject(posItem).toString(),
                                        StoreCategoryModelLatest::class.java
                                    )!!
                                // Only entries that actually carry designs are assigned to a slot,
                                // and the slot is chosen by array index.
                                if (objParent.design_info != null && objParent.design_info!!.isNotEmpty()) {
                                    when (posItem) {
                                        0 -> {
                                            firstCategory = objParent
                                            firstCategoryDesigns!!.addAll(objParent.design_info!!)
                                        }
                                        1 -> {
                                            secondCategory = objParent
                                            secondCategoryDesigns!!.addAll(objParent.design_info!!)
                                        }
                                        else -> {
                                        }
                                    }
                                }
                            }
                        } catch (e: JSONException) {
                            // A parse error hides the loaders, but the code falls through and
                            // still rebuilds the sections with whatever was parsed.
                            showWhiteLabelLoader(true)
                            setLoading(false)

                            e.printStackTrace()
                        }
                    }

                    setLoading(false)

                    (requireView().findViewById<ProgressBar>(R.id.progress) as ProgressBar).visibility =
                        View.GONE

                    // After a response, any empty-state text reads "no data found" and the retry
                    // button is hidden.
                    isLoading = false
                    (requireView().findViewById<TextView>(R.id.txt_error)).text =
                        getString(R.string.no_data_found)

                    (requireView().findViewById<Button>(R.id.btn_try)).visibility = View.GONE
                    showWhiteLabelLoader(true)
                    // This is the only place a successful load rebuilds the sections, so the top
                    // data stays off screen until this response arrives.
                    rebuildItems()
                }

            })
    }

    /**
     * Inflates the home layout and binds ButterKnife to it. The views are wired later, in
     * initArguments.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_connection_list_home, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    /**
     * initArguments is called here rather than in onCreateView because it reads views through
     * requireView, which needs the created view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        Logger.logErrorTrace("call >>>>")

    }


    /**
     * First stage of the load. It fetches a JSON object holding top_categories and top_designs
     * arrays, and a missing array gives an empty list. If both lists come back empty, the error
     * layout is shown and the chain stops. Otherwise it calls loadTopCategoriesBottom, which
     * rebuilds the sections. For example, 0 categories and 4 designs proceeds, while 0 and 0 stops
     * with "no data found".
     */
    fun loadTopCategoriesTop(searchText: String, limit: Long?, offset: Long?, show: Boolean) {

        if (this.activity == null) {
            return
        }
        if (StringUtils.isEmpty(storeUrl)) {
            return
        }

        this.searchText = searchText
        // The swipe indicator is stopped right away, and the progress bar, when show is true,
        // marks the load instead.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
        if (!StringUtils.isNetworkAvailable(this.activity!!)) {
            showNoConnection()
            return
        }
        if (show)
            (requireView().findViewById<ProgressBar>(R.id.progress)).visibility = View.VISIBLE

        // Hides any earlier error before the request.
        requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility = View.GONE
        val requestParams = JsonObject()
        requestParams.addProperty("agent_org_id", agentOrgId)
        requestParams.addProperty("customer_id", customerOrgId)

        ApiClient.enqueue(
            "get_order",
            JobCardApplication.getApiClient().getTopCategoryDesignsCategoryListForStoreTop(
                Utility.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                storeUrl,
                requestParams
            ), object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, responce: BaseResponse?) {
                    if (Utility.isFragmentInvalid(this@ConnectionYourStoreHomeFragment)) {
                        showWhiteLabelLoader(true)
                        setLoading(false)
                        var progress =
                            this@ConnectionYourStoreHomeFragment.view?.findViewById<ProgressBar>(R.id.progress)

                        progress?.visibility = View.GONE
                        return
                    }

                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing =
                        false

                    requireView().findViewById<RecyclerView>(R.id.rv_list).visibility =
                        View.VISIBLE
                    if (error != null) {
                        showWhiteLabelLoader(true)
                        isLoading = false
                        // On an error after sections were already shown, those sections stay and
                        // only the loaders are hidden.
                        if (topItems!!.size > 0) {
                            setLoading(false)
                            (requireView().findViewById<ProgressBar>(R.id.progress) as ProgressBar).visibility =
                                View.GONE
                            return
                        }
                        // With no sections to keep, the server message and retry label fill the
                        // error layout.
                        requireView().findViewById<Button>(R.id.btn_try).text =
                            getString(R.string.try_again)
                        requireView().findViewById<TextView>(R.id.txt_error).text =
                            error.message
                        requireView().findViewById<TextView>(R.id.txt_error)
                            .setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                R.drawable.ic_your_store_category_blank_state,
                                0,
                                0
                            )
                        requireView().findViewById<LinearLayout>(R.id.lnr_error).visibility =
                            if (topItems!!.size <= 0)
                                View.VISIBLE
                            else
                                View.GONE
                        requireView().findViewById<TextView>(R.id.txt_error_msg).text = ""
                        setLoading(false)
                        (requireView().findViewById<ProgressBar>(R.id.progress) as ProgressBar).visibility =
                            View.GONE
                        return
                    }
                    // Both lists are replaced on every successful response, so a parse failure
                    // part-way through leaves only the entries read before it.
                    topDesigns = ArrayList()
                    topCategories = ArrayList()
                    if (responce != null && responce.data != null) {
                        Logger.logErrorTrace(responce.toString())
                        try {
                            var mainObject =
                                JSONObject(responce.data.toString())
                            var mainArray = mainObject.optJSONArray("top_categories")
                            if (mainArray != null) {
                                for (posItem in 0 until mainArray.length()) {
                                    var objParent =
                                        Gson().fromJson(
                                            mainArray.getJSONObject(posItem).toString(),
                                            ConnectionResponseDesignInfo::class.java
                                        )
                                    topCategories!!.add(objParent)
                                }
                            }

                            mainArray = mainObject.optJSONArray("top_designs")
                            if (mainArray != null) {
                                for (posItem in 0 until mainArray.length()) {
                                    var objParent =
                                        Gson().fromJson(
                                            mainArray.getJSONObject(posItem).toString(),
                                            ConnectionResponseDesignInfo::class.java
                                        )
                                    topDesigns!!.add(objParent)
                                }
                            }
                        } catch (e: JSONException) {
                            // A parse failure hides the loaders, then the code continues with
                            // whatever entries were parsed.
                            showWhiteLabelLoader(true)
                            setLoading(false)
                            (requireView().findViewById<ProgressBar>(R.id.progress) as ProgressBar).visibility =
                                View.GONE
                            e.printStackTrace()
                        }
                    }

                    isLoading = false
                    (requireView().findViewById<TextView>(R.id.txt_error)).text =
                        getString(R.string.no_data_found)

                    (requireView().findViewById<Button>(R.id.btn_try)).visibility = View.GONE
                    // Re-enables the white-label switch before deciding whether the bottom stage
                    // runs.
                    showWhiteLabelLoader(true)
                    (requireView().findViewById<LinearLayout>(R.id.lnr_error)).visibility =
                        if (topDesigns!!.isNotEmpty() || topCategories!!.isNotEmpty()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    // Both lists empty: the chain stops here, and the bottom sections keep their
                    // previous content.
                    if (topDesigns!!.isEmpty() && topCategories!!.isEmpty()) {
                        setLoading(false)
                        var progress = requireView().findViewById<ProgressBar>(R.id.progress)
                        progress?.visibility = View.GONE
                        return
                    }

                    // The progress bar stays visible until the bottom callback hides it.
                    loadTopCategoriesBottom(this@ConnectionYourStoreHomeFragment.searchText, null, null, true)
                }

            })
    }

    /**
     * Called by SharedDesignDialog through setCallback once the user confirms colors and sizes. It
     * marks the selected design as saved in section 3 when sectionType is 3 and the position is in
     * range. Otherwise it marks the design in section 4 when the position fits that list. It then
     * rebuilds the bottom sections, notifies the existing adapter and always refreshes the saved
     * count.
     */
    override fun showColorSizes(colorList: java.util.ArrayList<ConnectionResponseColorSizeData>) {
        if (sectionType == 3 && bottomAdapter != null && firstCategoryDesigns!!.isNotEmpty() && selectedPosition < firstCategoryDesigns!!.size) {
            firstCategoryDesigns!![selectedPosition].is_saved_design = 1
            bottomItems!!.clear()
            if (firstCategoryDesigns!!.size > 0) {
                bottomItems!!.add(
                    ConnectionGalleryItem(
                        getParentActivity(),
                        if (firstCategory != null) firstCategory!!.category_name else "",
                        "",
                        if (firstCategory != null) firstCategory!!.design_count!! else 0,
                        firstCategoryDesigns!!,
                        3
                    )
                )
            }

            // Section 4 is added only when its list has designs; its title guard checks the list
            // rather than secondCategory.
            if (secondCategoryDesigns != null && secondCategoryDesigns!!.isNotEmpty() && secondCategoryDesigns!!.size > 0) {
                bottomItems!!.add(
                    ConnectionPagerItem(
                        getParentActivity(),
                        if (secondCategoryDesigns != null) secondCategory!!.category_name else "",
                        "",
                        if (secondCategory != null) secondCategory!!.design_count!! else 0,
                        secondCategoryDesigns!!,
                        4
                    )
                )
            }


            // The adapter is notified, not recreated, so the scroll position and the listeners are
            // kept.
            bottomAdapter!!.notifyDataSetChanged()
        } else if (bottomAdapter != null && secondCategoryDesigns!!.isNotEmpty() && selectedPosition < secondCategoryDesigns!!.size) {
            secondCategoryDesigns!![selectedPosition].is_saved_design = 1

            bottomItems!!.clear()
            if (firstCategoryDesigns != null && firstCategoryDesigns!!.isNotEmpty() && firstCategoryDesigns!!.size > 0) {
                bottomItems!!.add(
                    ConnectionGalleryItem(
                        getParentActivity(),
                        if (firstCategory != null) firstCategory!!.category_name else "",
                        "",
                        if (firstCategory != null) firstCategory!!.design_count!! else 0,
                        firstCategoryDesigns!!,
                        3
                    )
                )
            }

            if (secondCategoryDesigns!!.size > 0) {
                bottomItems!!.add(
                    ConnectionPagerItem(
                        getParentActivity(),
                        if (secondCategoryDesigns != null) secondCategory!!.category_name else "",
                        "",
                        if (secondCategory != null) secondCategory!!.design_count!! else 0,
                        secondCategoryDesigns!!,
                        4
                    )
                )
            }

            bottomAdapter!!.notifyDataSetChanged()
        }

        // Runs even when no list item was updated, so the cart badge still matches the server.
        fetchSavedCount()

    }


    /**
     * Entry point for saving (isSave true) or removing (false) a design. It returns if the
     * activity is finishing and shows a snackbar when offline. Otherwise it takes masterId from
     * the section's category id (3 or 4; any other type sends 0) and starts saveDesignToCart with
     * the loader shown.
     */
    private fun saveDesign(
        view: View,
        product: ConnectionResponseDesignInfo,
        type: Int,
        isSave: Boolean
    ) {
        if (this.activity!!.isFinishing) {
            return
        }

        val designId = product.design_id
        if (!StringUtils.isNetworkAvailable(getParentActivity())) {
            Utility.showSnackbar(
                getParentActivity(),
                requireView().findViewById<RelativeLayout>(R.id.lnr_top),
                getString(R.string.error_internet),
                getString(R.string.retry),
                1,
                null,
                false
            )
            return
        }

        var masterId = 0
        // Drops the previous dialog reference before setLoading(true) stores a new one.
        progressDialog = null
        when (type) {
            3 -> masterId =
                firstCategory!!.category_id!!
            4 -> masterId =
                secondCategory!!.category_id!!
        }
        setLoading(true)
        saveDesignToCart(view, designId, masterId, type, isSave)
    }

    /**
     * Opens the category catalogue. From the top list (onTop true) it uses the tapped entry:
     * extra_show is true when the entry has child categories (for example 2 → true), and the title
     * is design_name for type 1 and category_name otherwise. From the bottom list it uses the
     * category behind section 3 or 4.
     */
    private fun openCatalogue(
        product: ConnectionResponseDesignInfo?,
        type: Int,
        onTop: Boolean
    ) {
        val intent = Intent(
            this.activity,
            ConnectionDesignCatalogue::class.java
        )
        intent.putExtra("extra_is_from_store", true)
        intent.putExtra(DatabaseSchema.extraCustomerOrgId, customerOrgId)
        intent.putExtra("extra_profile_id", profileId)
        intent.putExtra("extra_agent_id", agentOrgId)
        intent.putExtra("extra_id", connectedOrgId)
        intent.putExtra("extra_your_store_url", storeUrl)
        val catName: String
        if (onTop) {
            if (product != null) {
                intent.putExtra("extra_show", product.child_category_count > 0)
                intent.putExtra("extra_master_id", product.category_id)
                catName =
                    (if (type == 1) product.design_name else product.category_name)!!
            } else {
                catName = ""
            }
        } else {
            when (type) {
                3 -> {
                    intent.putExtra("extra_master_id", firstCategory!!.category_id)
                    catName = firstCategory!!.category_name!!
                    intent.putExtra("extra_title", catName)
                }
                4 -> {
                    intent.putExtra("extra_master_id", secondCategory!!.category_id)
                    catName = secondCategory!!.category_name!!
                }
                else -> catName = ""
            }
        }
        // This put supplies the title for every path; for section 3 it repeats the value put
        // earlier, and an empty title is sent when no category applied.
        intent.putExtra("extra_title", catName)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Opens SharedDesignDialog for a product whose listType and colorSizeDataList were just filled
     * in by fetchProductInfo, so it must be called after that call and its setLayoutFlags. Expired
     * users get no dialog. Any earlier fragment tagged "dialog" is removed first, so only one is
     * open at a time.
     */
    private fun showQuantityDialog(product: ConnectionResponseDesignInfo) {
        if (Utility.handleExpiredUser(this.activity!!)) {
            return
        }

        Logger.logErrorTrace("onAddQuantityPressed")
        val fragmentTransaction = this.activity!!.supportFragmentManager
            .beginTransaction()
        val prev =
            this.activity!!.supportFragmentManager.findFragmentByTag("dialog")
        if (prev != null) {
            fragmentTransaction.remove(prev)
        }
        fragmentTransaction.addToBackStack(null)
        val mode =
            if (isBottomLayout) SharedDesignDialog.getModeSize() else SharedDesignDialog.getModeColor()
        val showThumbnail = isTopLayout
        val singleSelect = false
        val colorSizeList = product.colorSizeDataList
        // Sets the sale price as every size's rate on the same list that is then passed to the
        // dialog.
        applySizeRate(colorSizeList, product.listType, product.sale_price)
        val fragment = SharedDesignDialog.newInstance(
            mode,
            showThumbnail,
            singleSelect,
            colorSizeList
        )
        // The dialog reports back through this fragment's callback methods, including
        // showColorSizes.
        fragment.setCallback(this)
        fragment.setOrderDetails(
            product.design_id,
            "",
            customerOrgId,
            connectedOrgId,
            agentOrgId,
            profileId,
            clickedType,
            canEdit,
            storeUrl,
            product.category_id,
            0
        )
        fragment.show(this.activity!!.supportFragmentManager, "dialog")
    }


    /**
     * Asks for confirmation before removing a design from the wishlist. Yes calls saveDesign with
     * false whatever isSave holds; No only closes the dialog. Nothing happens while the bottom
     * adapter is null.
     */
    fun confirmRemoveFromWishlist(
        view: View,
        product: ConnectionResponseDesignInfo,
        type: Int,
        isSave: Boolean
    ) {
        if (bottomAdapter != null) {
            val listener = DialogInterface.OnClickListener { dialogInterface, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialogInterface.dismiss()
                        saveDesign(view, product, type, false)
                    }
                    DialogInterface.BUTTON_NEGATIVE -> dialogInterface.dismiss()
                }
            }
            // The prompt text is formed from the design_number of the product.
            Utility.showAlertDialogWithCancel(
                this.activity,
                "",
                java.lang.String.format(
                    resources.getString(R.string.remove_desing_from_wishlist),
                    product.design_number
                ),
                getString(R.string.yes),
                getString(R.string.no),
                listener,
                true,
                true,
                null
            )
        }
    }


    /**
     * Handles results from the catalogue and details screens launched with this fragment's
     * requestCode and RESULT_OK. A returned extra_title opens a WhatsApp share with that title in
     * a white-label app and does nothing otherwise; a result without it reloads the screen. A
     * white-label dashboard then reloads its cart count.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            Logger.logErrorTrace(" onActivityResultConnectionDesFra 1010")
            if (data != null && data.getStringExtra("extra_title") != null) {
                if (isWhiteLabel) {

                    val catName = data.getStringExtra("extra_title")!!
                    Utility.shareViaWhatsApp(
                        this.activity!!,
                        if (Utility.isBrandedApp()) "5550100000" else getString(R.string.mobile_no_isd),
                        catName,
                        false
                    )
                }
            } else {
                onRefresh()
            }
            if (isWhiteLabel) {
                if (this.activity is DashBoardWhiteLabelActivity) {
                    (this.activity as DashBoardWhiteLabelActivity).loadCartCount(storeUrl)
                }
            }
        }
    }

    /**
     * Builds the save or remove body. The flag is 1 to save and 0 to remove, masterId is the
     * section's category id, and the remaining numeric fields and the JSON array are always sent
     * as 0, 0 and empty.
     */
    private fun buildSaveRequest(
        designId: String?,
        masterId: Int,
        isSave: Boolean
    ): SaveDataConnectionRequestDukan {
        val request = SaveDataConnectionRequestDukan(
            customerOrgId,
            agentOrgId,
            if (isSave) 1 else 0,
            designId,
            0,
            0,
            masterId,
            JsonArray()
        )

        return request

    }


    /**
     * Sends the save or remove request. Errors and missing data show a snackbar. A response
     * carrying "message" shows it, sets is_saved_design on the design at selectedPosition (1 to
     * save, 0 to remove) in the section chosen by type, rebuilds the bottom sections and animates
     * the cart. A response without "message" only hides the loader.
     */
    private fun saveDesignToCart(
        view: View,
        designId: String?,
        masterId: Int,
        type: Int,
        isSave: Boolean
    ) {
        ApiClient.enqueue(
            "SaveaddOrderConnection",
            JobCardApplication.getApiClient().addSaveConnectionSalesOrderDukan(
                Utility.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                storeUrl,
                buildSaveRequest(designId, masterId, isSave)
            ), object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, responce: BaseResponse?) {
                    if (Utility.isFragmentInvalid(this@ConnectionYourStoreHomeFragment)) {
                        showWhiteLabelLoader(true)
                        setLoading(false)
                        return
                    }
                    if (error != null) {
                        setLoading(false)
                        Utility.showSnackbar(
                            getParentActivity(),
                            requireView().findViewById<RelativeLayout>(R.id.lnr_top),
                            error.message,
                            "",
                            1,
                            null,
                            false
                        )
                        return
                    }
                    if (responce != null && responce.data != null) {
                        setLoading(false)
                        Logger.logError("response", " = $responce")
                        try {
                            var mainObject =
                                JSONObject(responce.data.toString())
                            if (mainObject.has("message")) {
                                Utility.showSnackbar(
                                    getParentActivity(),
                                    requireView().findViewById<RelativeLayout>(R.id.lnr_top),
                                    mainObject.optString("message"),
                                    "",
                                    2,
                                    null,
                                    false
                                )
                                // Type 3 updates the first category's list; any other type falls
                                // to the second list when the position fits. For example, isSave
                                // false, type 4 and position 1 sets the second list's design 1 to
                                // 0.
                                if (type == 3 && bottomAdapter != null && firstCategoryDesigns!!.isNotEmpty() && selectedPosition < firstCategoryDesigns!!.size) {
                                    firstCategoryDesigns!![selectedPosition].is_saved_design =
                                        if (isSave) 1 else 0
                                    bottomItems!!.clear()
                                    if (firstCategoryDesigns!!.size > 0) {
                                        bottomItems!!.add(
                                            ConnectionGalleryItem(
                                                getParentActivity(),
                                                if (firstCategory != null) firstCategory!!.category_name else "",
                                                "",
                                                if (firstCategory != null) firstCategory!!.design_count!! else 0,
                                                firstCategoryDesigns!!,
                                                3
                                            )
                                        )
                                    }
                                    if (secondCategoryDesigns != null && secondCategoryDesigns!!.isNotEmpty() && secondCategoryDesigns!!.size > 0) {
                                        bottomItems!!.add(
                                            ConnectionPagerItem(
                                                getParentActivity(),
                                                if (secondCategoryDesigns != null) secondCategory!!.category_name else "",
                                                "",
                                                if (secondCategory != null) secondCategory!!.design_count!! else 0,
                                                secondCategoryDesigns!!,
                                                4
                                            )
                                        )
                                    }
                                    bottomAdapter!!.notifyDataSetChanged()
                                } else if (bottomAdapter != null && secondCategoryDesigns!!.isNotEmpty() && selectedPosition < secondCategoryDesigns!!.size) {
                                    secondCategoryDesigns!![selectedPosition].is_saved_design =
                                        if (isSave) 1 else 0
                                    bottomItems!!.clear()
                                    if (firstCategoryDesigns != null && firstCategoryDesigns!!.isNotEmpty() && firstCategoryDesigns!!.size > 0) {
                                        bottomItems!!.add(
                                            ConnectionGalleryItem(
                                                getParentActivity(),
                                                if (firstCategory != null) firstCategory!!.category_name else "",
                                                "",
                                                if (firstCategory != null) firstCategory!!.design_count!! else 0,
                                                firstCategoryDesigns!!,
                                                3
                                            )
                                        )
                                    }
                                    if (secondCategoryDesigns!!.size > 0) {
                                        bottomItems!!.add(
                                            ConnectionPagerItem(
                                                getParentActivity(),
                                                if (secondCategoryDesigns != null) secondCategory!!.category_name else "",
                                                "",
                                                if (secondCategory != null) secondCategory!!.design_count!! else 0,
                                                secondCategoryDesigns!!,
                                                4
                                            )
                                        )
                                    }
                                    bottomAdapter!!.notifyDataSetChanged()
                                }

                                // Runs only when the response carried a message, after the list
                                // update.
                                animateToRightMenu(view, isSave)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    } else {
                        setLoading(false)
                        Utility.showSnackbar(
                            getParentActivity(),
                            requireView().findViewById<RelativeLayout>(R.id.lnr_top),
                            getString(R.string.something_went_wrong),
                            "",
                            1,
                            null,
                            false
                        )
                    }
                }
            })
    }


    /**
     * In a ConnectionDesignSharedActivity host it animates the cart badge toward the menu and
     * refetches the saved count 500 ms later. In a white-label app it refetches at once. Other
     * hosts get neither.
     */
    fun animateToRightMenu(targetView: View, isAddToCart: Boolean) {
        if (this.getParentActivity().isFinishing) {
            return
        }
        if (this.getParentActivity() is ConnectionDesignSharedActivity) {
            (this.getParentActivity() as ConnectionDesignSharedActivity).animateCartBadge(
                targetView,
                isAddToCart
            )
            Handler().postDelayed({ fetchSavedCount() }, 500)

        } else if (isWhiteLabel) {
            fetchSavedCount()
        }
    }

    /**
     * Fetches the product's basic info before the dialog opens. It copies the sale price,
     * listType, saved flag and color-size list onto the tapped design object, sets clickedType and
     * the layout flags from listType, and calls showQuantityDialog. Offline, it shows the
     * no-connection state instead.
     */
    private fun fetchProductInfo(product: ConnectionResponseDesignInfo) {
        if (!StringUtils.isNetworkAvailable(this.activity!!)) {
            showNoConnection()
            return
        }
        setLoading(true)
        val requestParams = JsonObject()
        requestParams.addProperty("customer_id", customerOrgId)
        requestParams.addProperty("agent_org_id", agentOrgId)
        requestParams.addProperty("is_basic_info_only", 1)
        ApiClient.enqueue(
            "getConnectionOrderShareDetails",
            JobCardApplication.getApiClient().getProductInfoForStore(
                Utility.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                storeUrl,
                product.design_id,
                requestParams
            ), object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, responce: BaseResponse?) {
                    // The loader is hidden before the validity check, so it is closed even when
                    // the fragment is gone.
                    setLoading(false)
                    if (Utility.isFragmentInvalid(this@ConnectionYourStoreHomeFragment)) {
                        return
                    }
                    if (error != null) {
                        Logger.logErrorTrace("ERORORRR 123 -- >> $error")
                        Utility.showSnackbar(
                            getParentActivity(),
                            requireView().findViewById<RelativeLayout>(R.id.lnr_top),
                            error.message,
                            "",
                            1,
                            null,
                            false
                        )
                        return
                    }
                    Logger.logErrorTrace("response 212-- >> $responce")
                    if (responce != null && responce.data != null) {
                        try {
                            var objActual = JSONObject(responce.data.toString())

                            var obj1 = Gson().fromJson(
                                objActual.toString(),
                                ConnectionResponseDesignInfo::class.java
                            )


                            // Writing onto the passed object keeps the design held in the category
                            // list in step with the server.
                            product.sale_price = obj1.sale_price
                            product.listType = obj1.listType
                            product.is_saved_design = obj1.is_saved_design
                            product.colorSizeDataList = obj1.colorSizeDataList
                            clickedType = product.listType
                            setLayoutFlags(clickedType)
                            showQuantityDialog(product)

                        } catch (e: JSONException) {

                            e.printStackTrace()
                        }

                    }
                }

            })
    }

    /**
     * For listType 1 or 2 it sets every size's rate in every color to the sale price, or to 0.0
     * when the price is not positive. The list is changed in place and then returned. For example,
     * a price of 450.0 with two colors of 3 and 2 sizes sets all 5 rates to 450.0. Empty lists and
     * other listTypes are returned unchanged, and any size entry that is not a SizeModel makes the
     * cast throw.
     */
    private fun applySizeRate(
        colorSizeDataList: java.util.ArrayList<ConnectionResponseColorSizeData>?,
        listType: Int,
        sale_price: Double
    ): java.util.ArrayList<ConnectionResponseColorSizeData>? {

        if (colorSizeDataList.isNullOrEmpty() || (listType != 1 && listType != 2)) {
            return colorSizeDataList
        }
        var i = 0
        val totalColor = colorSizeDataList.size
        while (i < totalColor) {

            var j = 0
            if (!colorSizeDataList[i].sizeInfoList.isNullOrEmpty()) {
                var totalSize = colorSizeDataList[i].sizeInfoList.size
                while (j < totalSize) {
                    (colorSizeDataList[i].sizeInfoList[j] as SizeModel).sizeRate =
                        (if (sale_price > 0) sale_price else 0.0)
                    j++
                }
            }

            i++
        }

        return colorSizeDataList
    }


    /**
     * Required callback; showing a loader needs no action here.
     */
    override fun showLoading() {

    }

    /**
     * Required load-more callback; this screen does not page, so it does nothing.
     */
    override fun onLoadMoreRequested() {

    }

    /**
     * Required callback; hiding a loader needs no action here.
     */
    override fun hideLoading() {

    }


}
