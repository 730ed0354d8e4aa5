/*
 * Shows a pageable series of shared designs as full-screen story pages, one fragment per design,
 * and ends with a checkout summary. setupViews reads the launch extras and calls
 * loadOrderShareDetails. The first response builds the pager, and later responses, triggered from
 * onPageSelected through loadNextPage, append pages. Each fragment reports back through the
 * StoriesListener callbacks: quantities edited in a story replace that design's color-size data,
 * and when the last story ends, onStoriesLoaded drops designs without quantities and reveals the
 * summary. openPreview then sends the filtered ConnectionResponse to
 * PreviewOrderConnectionActivity, and this screen finishes when that activity returns RESULT_OK.
 */
package com.fentador.connection

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import butterknife.ButterKnife
import com.digi.StringUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.ConnectionResponse
import com.fentador.model.ConnectionResponseColorSizeData
import com.fentador.model.ConnectionResponseDesignInfo
import com.fentador.model.SizeModel
import com.fentador.utils.Constant
import com.fentador.utils.DatabaseSchema
import com.fentador.utils.PrefsStore
import com.fentador.utils.Utility
import kotlinx.android.synthetic.main.activity_order_stories.*
import org.json.JSONException
import org.json.JSONObject

/**
 * Stories screen which loads all designs shared with the user in a stories view.
 */
class OrderStoriesActivity : BaseToolbarActivity(), ViewPager.OnPageChangeListener,
        OrderStoriesFragment.StoriesListener {

    /**
     * Set by onQuantityRequested. onStoriesLoaded builds the checkout summary only once this is
     * true, so a user who edits nothing sees no summary when the last story ends.
     */
    private var isDesignsUpdated: Boolean = false
    private var pagerAdapter: FragmentsPagerAdapter? = null
    /**
     * Pages in pager order. Page callbacks cast each entry to OrderStoriesFragment and index it by
     * the pager's current item.
     */
    private var fragments = arrayListOf<Fragment>()
    /**
     * Starts true only when the "extra_saved" extra equals 1, and becomes true through
     * onOrderSaved. Each newly selected page receives the current value.
     */
    private var saved: Boolean = false
    /**
     * Holds the first response plus every appended design. The hide settings for all pages,
     * including appended ones, are read from it.
     */
    private var connectionResponse: ConnectionResponse? = null

    private var customerOrgId: String? = ""
    private var connectedOrgId: String? = ""
    private var orderShareMasterId: String? = ""
    private var agentOrgId: String? = ""
    private var customerPhoto: String? = ""
    private var profileId: Int = 0
    private var publicFlowDesign: Int = 0
    private var title: String? = ""
    /**
     * Last response received, kept so loadNextPage can read its page info (hasNextPage, nextPage,
     * datetime). Every response without an error overwrites it.
     */
    private var baseResponse: BaseResponse? = null
    /**
     * True while a request is in flight. loadNextPage checks it, so repeated page selections near
     * the end do not start overlapping page requests.
     */
    private var isLoading: Boolean = false
    /**
     * First design index that createFragments builds a page for. loadNextPage sets it to the
     * position that triggered paging.
     */
    private var startIndex: Int = 0
    private var isWhitelabel: Boolean = false

    /**
     * Set by onEditRequested. Once true, back no longer finishes directly; it pauses the current
     * story and calls confirmLeave instead.
     */
    private var isBackPending: Boolean = false
    /**
     * Together with isColorWise, set by updateListFlags from one design's listType and read by
     * filterColorSizes. Both therefore describe only the design most recently processed.
     */
    private var isSizeWise: Boolean = false
    private var isColorWise: Boolean = false
    /**
     * Kept so onDestroy can remove the dots runnable, which reposts itself and would otherwise
     * keep running after the screen is gone.
     */
    private var dotsHandler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // block screenshots unless showing is allowed
        if (!intent.getBooleanExtra("extra_show", false)) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
            )
        }
        setContentView(R.layout.activity_order_stories)
        ButterKnife.bind(this)
        bindViews()
        setTitleText(getString(R.string.connection_menu_title))

        hideRightMenu()
        setBackArrowIcon()
        bindErrorViews()
        // Runs last because it uses the views bound above and starts the first request.
        setupViews()
    }

    private fun setupViews() {
        isWhitelabel =
                PrefsStore.getBoolean(
                        "key_is_whitelabel_app",
                        false
                )
        if (isWhitelabel && "0".equals("1", true)) {
            rel_anim.setBackgroundResource(R.drawable.splash_bg)
            lnr_main_checkout.setBackgroundResource(R.drawable.splash_bg)
        } else {
            rel_anim.setBackgroundColor(
                    ContextCompat.getColor(
                            this,
                            R.color.checkout_background_color
                    )
            )
            lnr_main_checkout.setBackgroundColor(
                    ContextCompat.getColor(
                            this,
                            R.color.checkout_background_color
                    )
            )
        }
        // The preview is hidden and fully transparent so the summary can fade in from alpha 0 in
        // onStoriesLoaded.
        preview.visibility = View.GONE
        preview.animate().alpha(0f)
        // Blinks the loading dot with a 600 ms fade-in that reverses and repeats forever, so one
        // full blink takes 1.2 s. It stops when the first response resets it.
        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.duration = 600
        anim.startOffset = 20
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = Animation.INFINITE
        img_dot_anim.startAnimation(anim)
        val handler = Handler()
        dotsHandler = handler
        // Cycles the text through ".", "..", "...". On the third step i returns to 0, so the next
        // run shows "." again. The first run comes after 1 s, then one every 2 s, each run
        // reposting itself until onDestroy clears the handler.
        val run = object : Runnable {
            internal var i = 0

            override fun run() {
                i++
                if (i == 1) {
                    txtDots.text = "."
                } else if (i == 2) {
                    txtDots.text = ".."
                } else if (i == 3) {
                    txtDots.text = "..."
                }
                if (i == 3) {
                    i = 0
                }
                handler.postDelayed(this, 2000)
            }
        }
        // Checkout stays disabled until onStoriesLoaded shows the summary.
        checkoutButton.isEnabled = false
        handler.postDelayed(run, 1000)
        // These ids are later dereferenced with !! in buildRequestJson and openPreview, so the
        // launching intent must supply all four string extras.
        connectedOrgId = intent.getStringExtra(Constant.EXTRA_ID)
        orderShareMasterId = intent.getStringExtra(Constant.EXTRA_MASTER_ID)
        customerOrgId = intent.getStringExtra(DatabaseSchema.extraCustomerOrgId)
        agentOrgId = intent.getStringExtra(Constant.EXTRA_AGENT_ID)
        profileId = intent.getIntExtra("extra_profile_id", 0)
        title = intent.getStringExtra(Constant.EXTRA_TITLE)
        // A missing photo extra becomes an empty string rather than null.
        customerPhoto =
                if (intent.getStringExtra(Constant.CUSTOMER_PHOTO) != null)
                    intent.getStringExtra(Constant.CUSTOMER_PHOTO)
                else
                    ""
        // "extra_saved" is an int extra where 1 means saved. Any other value, including a missing
        // extra, gives false.
        saved = intent.getIntExtra("extra_saved", 0) == 1
        publicFlowDesign = intent.getIntExtra("extra_public_flow_design", 0)
        // The first load passes no page number or datetime. With isFirst true, the response
        // replaces connectionResponse and builds the pager.
        loadOrderShareDetails(null, null, true)
        checkoutButton.setOnClickListener { openPreview() }

    }

    private fun setupViewPager() {
        // Does nothing when the first response did not parse into a ConnectionResponse, which
        // leaves the pager without an adapter.
        if (connectionResponse != null) {
            fragments = createFragments()
            this.pagerAdapter = FragmentsPagerAdapter(
                    this, supportFragmentManager,
                    fragments
            )
            // Keeps up to 20 pages on each side of the current one alive, so nearby stories keep
            // their state while the user swipes.
            viewPager.offscreenPageLimit = 20
            viewPager.adapter = this.pagerAdapter
            viewPager.addOnPageChangeListener(this)
            viewPager.currentItem = 0

            // Passing true makes the pager draw pages from last to first, which lets
            // CardPageTransformer layer them.
            viewPager.setPageTransformer(true, CardPageTransformer())
        }
    }

    /**
     * Builds one OrderStoriesFragment per design, from startIndex to the end of designInfoList.
     * Returns an empty list if the response or its design list is missing or empty.
     */
    private fun createFragments(): ArrayList<Fragment> {
        val result = arrayListOf<Fragment>()
        if (connectionResponse != null
                && connectionResponse?.designInfoList != null
                && connectionResponse!!.designInfoList!!.isNotEmpty()
        ) {
            val connectionResponse = connectionResponse
            if (connectionResponse!!.designInfoList!!.size > 0) {
                for (index in startIndex until connectionResponse.designInfoList!!.size) {
                    val bundle = Bundle()
                    bundle.putInt("extra_index", index)
                    // index_no belongs to the whole response, so every page built from one
                    // response gets the same value.
                    bundle.putInt("extra_extra_index", connectionResponse.index_no)
                    bundle.putString(Constant.EXTRA_TITLE, title)
                    bundle.putString(Constant.EXTRA_MASTER_ID, orderShareMasterId)
                    bundle.putString(DatabaseSchema.extraCustomerOrgId, customerOrgId)
                    bundle.putString(Constant.EXTRA_ID, connectedOrgId)
                    bundle.putString(Constant.EXTRA_AGENT_ID, agentOrgId)
                    bundle.putString(Constant.CUSTOMER_PHOTO, customerPhoto)
                    bundle.putInt("extra_profile_id", profileId)
                    bundle.putBoolean("extra_saved", saved)
                    // Each hide flag is true when its settings value is 0. Any other value shows
                    // the price, tag or notes.
                    bundle.putBoolean(
                            "extra_hide_price",
                            connectionResponse.settings.isDisplayPrice == 0
                    )
                    bundle.putBoolean(
                            "extra_hide_tag",
                            connectionResponse.settings.isDisplayTag == 0
                    )
                    bundle.putBoolean(
                            "extra_hide_note",
                            connectionResponse.settings.isDisplayNotes == 0
                    )
                    bundle.putInt(
                            "extra_public_flow_design",
                            publicFlowDesign
                    )

                    bundle.putInt("extra_type", connectionResponse.designInfoList!![index].listType)
                    // The flags must match this design before filterColorSizes reads them.
                    updateListFlags(connectionResponse.designInfoList!![index].listType)
                    var designInfo = connectionResponse.designInfoList!![index]
                    // filterColorSizes changes the design object in place and returns that same
                    // object, so connectionResponse's list also holds the filtered sizes.
                    designInfo = filterColorSizes(designInfo)
                    bundle.putSerializable(
                            "extra_data",
                            designInfo
                    )
                    Logger.logErrorTrace("listType-->>" + connectionResponse.designInfoList!![index].listType)
                    Logger.logErrorTrace("listType-->>" + index + "isColorWise -->> " + isColorWise + "isSizeWise -->> " + isSizeWise)
                    result.add(OrderStoriesFragment.newInstance(bundle, this))
                }
            }
        }
        return result
    }

    // Unless size-wise, keeps only default sizes: of every color when color-wise, else of the "no color" entry only
    private fun filterColorSizes(designInfo: ConnectionResponseDesignInfo): ConnectionResponseDesignInfo {
        // Size-wise designs (listType 3 or 4) pass through unchanged.
        if (!isSizeWise) {
            if (designInfo.colorSizeDataList != null
                    && designInfo.colorSizeDataList.isNotEmpty()
            ) {

                val colorSizeModelInfos = ArrayList<ConnectionResponseColorSizeData>()

                // Color-wise example: Red with sizes [S, Default] and Blue with [M] become Red
                // [Default] and Blue []. Every color is kept, even one left with no sizes. Without
                // color-wise, only an entry with color_id "701" or color_name "No Color" survives,
                // so a design without such an entry ends with an empty list.
                for (j in designInfo.colorSizeDataList.indices) {
                    if (isColorWise) {
                        val sizeModels = ArrayList<SizeModel>()
                        for (k in designInfo.colorSizeDataList[j].sizeInfoList.indices) {
                            // A size is kept when its sizeId is "0" or its sizeName is "Default";
                            // either match is enough.
                            if (designInfo.colorSizeDataList[j].sizeInfoList[k].sizeId != "0" && designInfo.colorSizeDataList[j].sizeInfoList[k].sizeName != "Default") {
                                continue
                            }
                            sizeModels.add(designInfo.colorSizeDataList[j].sizeInfoList[k])
                        }
                        designInfo.colorSizeDataList[j].sizeInfoList = sizeModels
                        colorSizeModelInfos.add(designInfo.colorSizeDataList[j])
                    } else if (designInfo.colorSizeDataList[j].color_id == "701" || designInfo.colorSizeDataList[j].color_name == "No Color") {
                        if (designInfo.colorSizeDataList[j].sizeInfoList != null
                                && designInfo.colorSizeDataList[j].sizeInfoList.isNotEmpty()
                        ) {
                            val sizeModels = ArrayList<SizeModel>()
                            for (k in designInfo.colorSizeDataList[j].sizeInfoList.indices) {
                                if (designInfo.colorSizeDataList[j].sizeInfoList[k].sizeId != "0" && designInfo.colorSizeDataList[j].sizeInfoList[k].sizeName != "Default") {
                                    continue
                                }
                                sizeModels.add(designInfo.colorSizeDataList[j].sizeInfoList[k])
                            }
                            designInfo.colorSizeDataList[j].sizeInfoList = sizeModels
                        }
                        colorSizeModelInfos.add(designInfo.colorSizeDataList[j])
                    }
                }
                designInfo.colorSizeDataList = colorSizeModelInfos
            }
        }
        return designInfo
    }

    /**
     * Routes the toolbar arrow through onBackPressed, so it follows the same pending-edit rule as
     * the system back key.
     */
    override fun onToolbarBackPressed() {
        super.onToolbarBackPressed()
        onBackPressed()
    }

    /**
     * Runs only when Utility.handleExpiredUser returns false and the first response has arrived.
     * It writes the launch ids into the response, then sends it as "extra_data" with request code
     * 1010.
     */
    fun openPreview() {
        if (!Utility.handleExpiredUser(this@OrderStoriesActivity)) {
            if (connectionResponse != null) {
                val intent = Intent(this, PreviewOrderConnectionActivity::class.java)
                connectionResponse!!.connected_org_id = connectedOrgId!!
                connectionResponse!!.customer_org_id = customerOrgId!!
                connectionResponse!!.agent_org_id = agentOrgId!!
                connectionResponse!!.order_share_master_id = orderShareMasterId!!
                intent.putExtra("extra_data", connectionResponse)
                intent.putExtra("extra_profile_id", profileId)
                intent.putExtra("extra_edit", true)
                intent.putExtra("extra_public_flow_design", publicFlowDesign)
                startActivityForResult(intent, 1010)
            }
        }
    }

    /**
     * Handles only a RESULT_OK from the 1010 preview. Its title extra, if present, is forwarded to
     * this screen's caller, and this screen also finishes with RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK && requestCode == 1010) {
            Logger.logErrorTrace(" onActivityResultOrderStories 1010")

            val returnIntent = Intent()
            if (data != null && data.getStringExtra(Constant.EXTRA_TITLE) != null) {
                returnIntent.putExtra(
                        Constant.EXTRA_TITLE,
                        if (data.getStringExtra(Constant.EXTRA_TITLE) != null)
                            data.getStringExtra(Constant.EXTRA_TITLE)
                        else
                            ""
                )
            }
            setResult(RESULT_OK, returnIntent)
            finish()
        }

    }

    /**
     * Maps listType onto the two flags: 1 sets neither, 2 color-wise, 3 size-wise, 4 both. Any
     * other value leaves the flags as the previous design set them.
     */
    private fun updateListFlags(listType: Int) {
        when (listType) {
            1 -> {
                isColorWise = false
                isSizeWise = false
            }
            2 -> {
                isColorWise = true
                isSizeWise = false
            }
            3 -> {
                isColorWise = false
                isSizeWise = true
            }
            4 -> {
                isColorWise = true
                isSizeWise = true
            }
        }
    }

    /**
     * Without a pending edit, back finishes with RESULT_OK. With one, the current story is paused
     * first so it does not advance while confirmLeave runs.
     */
    override fun onBackPressed() {
        if (isBackPending) {
            // The bounds check covers an empty pager or a current index beyond the fragment list.
            if (viewPager != null
                    && fragments.isNotEmpty() && viewPager.currentItem < fragments.size
            ) {
                val fragment =
                        fragments[viewPager.currentItem] as OrderStoriesFragment?
                fragment?.pauseStories()
            }
            confirmLeave(true, "this")
        } else {
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * Only the page currently shown is told to pause.
     */
    override fun onPause() {
        super.onPause()
        if (fragments.isNotEmpty() && viewPager.currentItem < fragments.size) {
            (fragments[viewPager.currentItem] as OrderStoriesFragment).markPaused()
        }
    }

    /**
     * Mirrors onPause: resumeIfElapsed is called on the current page only.
     */
    override fun onResume() {
        super.onResume()
        if (fragments.isNotEmpty() && viewPager.currentItem < fragments.size) {
            (fragments[viewPager.currentItem] as OrderStoriesFragment).resumeIfElapsed()
        }
    }

    override fun onStop() {
        super.onStop()
        // Uses the same tag that loadOrderShareDetails passes to ApiClient.enqueue, so the details
        // request is the one cancelled.
        ApiClient.cancel("getConnectionOrderShareDetails")
    }

    override fun onDestroy() {
        // Removing all callbacks stops the dots runnable, which reposts itself every 2 s.
        dotsHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
    ) {
    }

    /**
     * Each newly selected page gets the current saved flag and its index before its stories start.
     * An order saved on an earlier page therefore reaches later ones.
     */
    override fun onPageSelected(position: Int) {
        if (fragments.isNotEmpty() && viewPager.currentItem < fragments.size) {
            val fragment =
                    fragments[viewPager.currentItem] as OrderStoriesFragment?
            fragment?.setSaved(saved)
            fragment?.onStoryIndexChanged(viewPager.currentItem)
            fragment?.startStories()
            // load the next page when five pages are left
            if (position >= fragments.size - 1 - 5) {
                loadNextPage(position)
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Called by a fragment when its stories finish. On any page but the last, it advances the
     * pager by one. On the last page, it finishes when Utility.isBlockUser() is true in the
     * whitelabel app; otherwise it shows the summary if quantities were edited.
     */
    override fun onStoriesLoaded() {

        if (viewPager.currentItem == this.pagerAdapter!!.count - 1) {
            val showProfile: Boolean = Utility.isBlockUser()
            if (showProfile && isWhitelabel) {
                setResult(RESULT_OK)
                finish()
                return
            }
            // When nothing was edited, the last story ends with no further action.
            if (isDesignsUpdated) {
                // The filtered list replaces designInfoList, so openPreview later sends only
                // designs with quantities.
                connectionResponse!!.designInfoList = filterByQuantity(connectionResponse!!.designInfoList)
                if (connectionResponse!!.designInfoList!!.size > 0) {
                    // The pager fades out over 200 ms. Only when that fade ends is the summary
                    // shown and checkout enabled, with the remaining count filled in; for example,
                    // 3 designs give "3 Designs" in the circle.
                    viewPager.animate().alpha(0f).setDuration(200.toLong()).setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            preview.animate().alpha(1f)
                            preview.visibility = View.VISIBLE
                            checkoutButton.isEnabled = true
                            txtDesignCount.text = String.format(
                                    this@OrderStoriesActivity.getString(R.string.you_have_selected_designs),
                                    connectionResponse!!.designInfoList!!.size.toString()
                            )
                            txtDesignDetail.text = String.format(
                                    this@OrderStoriesActivity.getString(
                                            R.string.you_selected_designs_desc
                                    ), connectionResponse!!.designInfoList!!.size.toString()
                            )
                            txtDesignCircleCount.text = connectionResponse!!.designInfoList!!.size.toString() + " Designs"
                        }
                    })
                } else {
                    // No design had a quantity, so there is nothing to check out and the screen
                    // closes directly.
                    finish()
                }
            }

        } else {
            viewPager.currentItem = viewPager.currentItem + 1
        }
    }

    // Keeps only the designs that have at least one size with a quantity
    private fun filterByQuantity(designInfo: ArrayList<ConnectionResponseDesignInfo>?): ArrayList<ConnectionResponseDesignInfo> {
        // A design survives if any size of any of its colors has a quantity above 0, and then all
        // its colors are kept with their full size lists. For example, colors A (0, 0) and B (2,
        // 0) keep both A and B unchanged. A design with only zeros, or with a null or empty color
        // list, is dropped.
        val colorSizeModelInfos1 = arrayListOf<ConnectionResponseDesignInfo>()
        if (designInfo != null && designInfo.isNotEmpty()) {

            for (j in designInfo.indices) {
                val colorSizeModels = ArrayList<ConnectionResponseColorSizeData>()
                var isColor = false
                if (designInfo[j].colorSizeDataList != null
                        && designInfo[j].colorSizeDataList.isNotEmpty()
                ) {
                    for (k in designInfo[j].colorSizeDataList.indices) {
                        var isSizeDataPresent = false

                        val sizeModels = ArrayList<SizeModel>()
                        if (designInfo[j].colorSizeDataList[k].sizeInfoList != null
                                && designInfo[j].colorSizeDataList[k].sizeInfoList.isNotEmpty()
                        ) {
                            for (l in designInfo[j].colorSizeDataList[k].sizeInfoList.indices) {
                                val sizeInfo: SizeModel =
                                        designInfo[j].colorSizeDataList[k].sizeInfoList[l]
                                if (sizeInfo.quantity > 0) {
                                    isSizeDataPresent = true
                                    isColor = true
                                }
                            }

                            // The size list is copied and reassigned only when a quantity was
                            // found; otherwise the color keeps its original list. Either way, no
                            // single size is removed.
                            if (isSizeDataPresent) {
                                sizeModels.addAll(designInfo[j].colorSizeDataList[k].sizeInfoList)
                            }

                            if (sizeModels.isNotEmpty()) {
                                designInfo[j].colorSizeDataList[k].sizeInfoList = sizeModels
                            }
                        }
                    }

                    if (isColor) {
                        colorSizeModels.addAll(designInfo[j].colorSizeDataList)
                    }

                    if (colorSizeModels.isNotEmpty()) {
                        designInfo[j].colorSizeDataList = colorSizeModels
                        colorSizeModelInfos1.add(designInfo[j])
                    }
                }
            }
        }
        return colorSizeModelInfos1
    }

    /**
     * Pages selected later, and pages appended by paging, receive saved = true.
     */
    override fun onOrderSaved() {
        saved = true
    }

    /**
     * Makes the next back press go through confirmLeave instead of finishing.
     */
    override fun onEditRequested() {
        isBackPending = true
    }

    /**
     * Requests the page after the last response, passing its nextPage and datetime. This happens
     * only when no request is loading and that response reports a next page.
     */
    fun loadNextPage(position: Int) {

        if (!isLoading && baseResponse != null && baseResponse!!.hasPage() && baseResponse!!.page.hasNextPage()) {
            loadOrderShareDetails(
                    baseResponse!!.page.nextPage,
                    baseResponse!!.page.datetime,
                    false
            )
            startIndex = position
        }
    }

    /**
     * Replaces the color-size data of the design at position with the list edited in the fragment.
     * A null list becomes an empty one, which filterByQuantity later drops. Positions outside the
     * list are ignored and do not set isDesignsUpdated.
     */
    override fun onQuantityRequested(position: Int, connectionResponseDesignInfo: ArrayList<ConnectionResponseColorSizeData>?) {
        if (connectionResponse != null
                && connectionResponse!!.designInfoList != null
                && !connectionResponse!!.designInfoList.isNullOrEmpty()
        ) {
            Logger.logErrorTrace("onUpdateDesignData")
            Logger.logErrorTrace("onUpdateDesignDataPosition-->>$position")
            if (position < connectionResponse!!.designInfoList!!.size) {
                isDesignsUpdated = true
                Logger.logErrorTrace("onUpdateDesignData inseide " + connectionResponse!!.designInfoList!![position].design_number)
                connectionResponse!!.designInfoList!![position].colorSizeDataList = connectionResponseDesignInfo ?: ArrayList()
            }
        }
    }

    /**
     * With isFirst, the network check runs and the response replaces the data. Paging calls skip
     * the check and append instead. startPage and datetime are null on the first call and come
     * from the previous response's page info afterwards.
     */
    fun loadOrderShareDetails(startPage: Long?, datetime: Long?, isFirst: Boolean) {
        // When offline on the first load, the no-connectivity state is shown, the loader hidden,
        // and no request made, so isLoading stays false.
        if (!StringUtils.isNetworkAvailable(this) && isFirst) {
            showNoConnectivity()
            rel_anim.visibility = View.GONE
            return
        }
        lnr_error.visibility = View.GONE

        // Set before enqueueing so loadNextPage cannot start a second request. The callback clears
        // it on both the error and the success path.
        isLoading = true
        showErrorState(getString(R.string.no_data_found), "", R.drawable.ic_blank_state_design_catalog, "")
        ApiClient.enqueue(
                "getConnectionOrderShareDetails",
                JobCardApplication.getApiClient().getConnectionOrderShareDetails(
                        Utility.getUdid(),
                        PrefsStore.getStringOrEmpty("key_auth_token"),
                        startPage,
                        datetime,
                        buildRequestJson()
                ),
                object : ApiCallback {
                    override fun onResponse(
                            errorResponse: ErrorResponse?,
                            baseResponse: BaseResponse?
                    ) {
                        // Every response, error or not, stops the blinking dot and fades the
                        // loading layer out over 400 ms before hiding it.
                        if (img_dot_anim != null) {
                            if (img_dot_anim.animation != null) {
                                img_dot_anim.animation.reset()
                            }
                            img_dot_anim.visibility = View.GONE
                        }
                        if (rel_anim != null) {
                            rel_anim.animate().alpha(0f).setDuration(400.toLong())
                                    .setListener(object : AnimatorListenerAdapter() {
                                        override fun onAnimationEnd(animation: Animator) {
                                            rel_anim.visibility = View.GONE
                                        }
                                    })
                        }
                        // An error makes the error view visible only while no page has been built.
                        // If stories are already showing, a failed page load leaves them as they
                        // are.
                        if (errorResponse != null) {
                            Logger.logErrorTrace("ERORORRR 123 -- >> $errorResponse")
                            txt_error.text = errorResponse.message
                            btn_try.text = getString(R.string.try_again)
                            lnr_error.visibility =
                                    if (pagerAdapter != null && pagerAdapter!!.count > 0) View.GONE else View.VISIBLE
                            txt_error_msg.text = ""
                            isLoading = false
                            return
                        }
                        lnr_error.visibility = View.GONE
                        Logger.logErrorTrace("response 212-- >> $baseResponse")
                        // Stored before the data check, so even a response without data replaces
                        // the paging info.
                        this@OrderStoriesActivity.baseResponse = baseResponse
                        if (baseResponse != null && baseResponse.data != null) {
                            try {
                                // The data goes through toString into a JSONObject and back to a
                                // string. Malformed data throws JSONException, which is only
                                // printed and leaves the current pages unchanged.
                                val responseJSON = JSONObject(baseResponse.data!!.toString())
                                val gson = Gson()
                                if (isFirst) {
                                    connectionResponse = gson.fromJson(
                                            responseJSON.toString(),
                                            ConnectionResponse::class.java
                                    )
                                    setupViewPager()
                                } else {
                                    val data =
                                            gson.fromJson(responseJSON.toString(), ConnectionResponse::class.java)
                                    // Paged responses append: each new design gets a fragment and
                                    // is added to connectionResponse's list. The hide flags below
                                    // use the first response's settings, not this response's.
                                    if (data != null && data.designInfoList != null && !data.designInfoList.isNullOrEmpty()) {
                                        Logger.logErrorTrace("before ******** " + connectionResponse!!.designInfoList)
                                        for (i in 0 until data.designInfoList!!.size) {
                                            Logger.logErrorTrace("size ******** $i")
                                            var model = data.designInfoList!![i]
                                            val bundle = Bundle()
                                            // The index is the list size before this design is
                                            // added, which is its own position. With 10 designs
                                            // held, the new one gets 10 and the list grows to 11.
                                            bundle.putInt("extra_index", connectionResponse!!.designInfoList!!.size)
                                            bundle.putInt("extra_extra_index", data.index_no)
                                            bundle.putString(Constant.EXTRA_TITLE, title)
                                            bundle.putString(Constant.EXTRA_MASTER_ID, orderShareMasterId)
                                            bundle.putString(
                                                    DatabaseSchema.extraCustomerOrgId,
                                                    customerOrgId
                                            )
                                            bundle.putString(Constant.EXTRA_ID, connectedOrgId)
                                            bundle.putString(Constant.EXTRA_AGENT_ID, agentOrgId)
                                            bundle.putString(Constant.CUSTOMER_PHOTO, customerPhoto)
                                            bundle.putInt("extra_profile_id", profileId)
                                            bundle.putBoolean("extra_saved", saved)
                                            bundle.putBoolean(
                                                    "extra_hide_price",
                                                    connectionResponse!!.settings.isDisplayPrice == 0
                                            )
                                            bundle.putBoolean(
                                                    "extra_hide_tag",
                                                    connectionResponse!!.settings.isDisplayTag == 0
                                            )
                                            bundle.putBoolean(
                                                    "extra_hide_note",
                                                    connectionResponse!!.settings.isDisplayNotes == 0
                                            )
                                            bundle.putInt(
                                                    "extra_public_flow_design",
                                                    publicFlowDesign
                                            )
                                            // The list flags are set for this design before the
                                            // filter reads isColorWise and isSizeWise.
                                            updateListFlags(data.designInfoList!![i].listType)
                                            // As in createFragments, filtering changes the object
                                            // in place, so the design added to connectionResponse
                                            // below is already filtered.
                                            model = filterColorSizes(model)
                                            bundle.putSerializable(
                                                    "extra_data",
                                                    model
                                            )
                                            bundle.putInt(
                                                    "extra_type",
                                                    data.designInfoList!![i].listType
                                            )

                                            // The fragment and its design are appended in the same
                                            // order, so each new page lines up with the design
                                            // added alongside it.
                                            fragments.add(
                                                    OrderStoriesFragment.newInstance(
                                                            bundle,
                                                            this@OrderStoriesActivity
                                                    )
                                            )
                                            connectionResponse!!.designInfoList!!.add(data.designInfoList!![i] as ConnectionResponseDesignInfo)
                                        }
                                        Logger.logErrorTrace("after ******** " + connectionResponse!!.designInfoList)
                                        // Notifying the adapter makes the pager pick up the
                                        // appended pages.
                                        pagerAdapter!!.notifyDataSetChanged()
                                        Logger.logErrorTrace("size ******** " + pagerAdapter!!.fragments!!.size)
                                    }
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        }
                        // Reached by every response without an error, with or without data.
                        isLoading = false
                    }
                }
        )
    }

    /**
     * Builds the request body for both first and paged loads. The four ids use !!, so the
     * launching intent must have supplied each one. profile_id is sent as a string, while
     * is_public is sent as a number.
     */
    private fun buildRequestJson(): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("customer_org_id", customerOrgId!!)
        jsonObject.addProperty("agent_org_id", agentOrgId!!)
        jsonObject.addProperty("connected_org_id", connectedOrgId!!)
        jsonObject.addProperty("order_share_master_id", orderShareMasterId!!)
        jsonObject.addProperty("profile_id", "" + profileId)
        jsonObject.addProperty("is_public", publicFlowDesign)
        Logger.logErrorTrace("jsonObject $jsonObject")
        return jsonObject
    }
}
