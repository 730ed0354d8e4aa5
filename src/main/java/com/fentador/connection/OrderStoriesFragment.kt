/*
 * Shows one shared design as a timed story of its images, with price, size, colour, tag and note
 * labels, and lets the user save the design to an order or open the quantity dialog. onViewCreated
 * reads the arguments into fields and fills the labels; only the page whose extra_index is 0
 * starts the stories itself. Story progress is paused while an image loads and resumed by Glide's
 * ready callback. The save path builds a JSON array from the design's colour and size lists into
 * the designArray and sizeArray fields and sends it through ApiClient. Results go to the activity
 * through the static storiesListener, which the newest newInstance call replaces.
 */
package com.fentador.connection

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.digi.StringUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.SaveDataConnectionRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.ConnectionResponse
import com.fentador.model.ConnectionResponseColorSizeData
import com.fentador.model.ConnectionResponseDesignInfo
import com.fentador.model.ConnectionResponseSetting
import com.fentador.model.SizeModel
import com.fentador.utils.Constant
import com.fentador.utils.DatabaseSchema
import com.fentador.utils.PrefsStore
import com.fentador.utils.Utility
import jp.shts.android.storiesprogressview.StoriesProgressView
import kotlinx.android.synthetic.main.orderstories_fragment.*
import org.json.JSONException
import org.json.JSONObject

/**
 * Receives StoriesProgressView callbacks (onNext, onPrev, onComplete) for the image timer and
 * ColorSizeCallback callbacks from the SharedDesignDialog it opens.
 */
class OrderStoriesFragment : Fragment(), StoriesProgressView.StoriesListener, ColorSizeCallback {

    /**
     * Index of the image on screen; onNext and onPrev change it, and showStory and
     * buildCounterText read it.
     */
    private var currentIndex = 0
    /**
     * Number of progress segments: the image count, or 1 when the design has no images, so the
     * progress view always has at least one segment.
     */
    private var storiesCount = 0
    /**
     * Position of this page among its siblings; only page 0 calls startStories in onViewCreated,
     * and the value is passed back in onQuantityRequested.
     */
    private var extraIndex = 0
    /**
     * Set when Utility.isBlockUser() is true; it stops swipe-up from opening the quantity dialog.
     */
    private var blocked = false
    private var saved = false
    private var profileId = 0
    private var publicFlowDesign = 0
    private var designInfo: ConnectionResponseDesignInfo? = null
    private var sizeMode = false
    private var colorMode = false
    private var type = 0
    private var hidePrice = false
    private var designArray: JsonArray? = null
    private var sizeArray: JsonArray? = null
    /**
     * Set by markPaused and read by resumeIfElapsed; nothing in this class sets it back to false.
     */
    private var paused = false
    var lastTouchTime: Long = 0
    /**
     * Hold threshold in milliseconds that separates a tap from a press-and-hold. It is not the
     * 5000 ms each story runs for.
     */
    val storyDuration: Long = 500L

    private var masterId: String = ""
    private var customerOrgId: String = ""
    private var connectedOrgId: String = ""
    private var agentOrgId: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupStories()
        // Any exception while reading arguments or filling views is only logged, and
        // bindClickListeners below still runs.
        try {
            arguments?.apply {
                extraIndex = getInt("extra_index")
                val title = getString("extra_title", "")
                masterId = getString("extra_master_id", "")
                customerOrgId = getString(DatabaseSchema.extraCustomerOrgId, "")
                connectedOrgId = getString("extra_id", "")
                agentOrgId = getString("extra_agent_id", "")
                profileId = getInt("extra_profile_id", 0)
                type = getInt("extra_type", 0)
                saved = getBoolean("extra_saved", false)
                publicFlowDesign = getInt("extra_public_flow_design", 0)
                val isHidePrice = getBoolean("extra_hide_price", false)
                val isHideTag = getBoolean("extra_hide_tag", false)
                val isHideNotes = getBoolean("extra_hide_note", false)
                hidePrice = isHidePrice
                val position = getInt("extra_extra_index", 0)
                val customerImage = getString("customer_photo", "")
                // Must run before the sizeMode and colorMode checks further down in this block.
                setModeFromType(type)
                Utility.loadImage(activity!!, if (StringUtils.isEmpty(customerImage)) "" else customerImage, img_user, R.mipmap.ic_launcher)
                if (getSerializable("extra_data") != null) {
                    designInfo = getSerializable("extra_data") as ConnectionResponseDesignInfo
                    // For types 1 and 2 (no size mode), every size entry's rate is set to the
                    // design's sale price, or to 0 when the price is hidden or not positive.
                    // Example: sale_price 120.0 with prices shown gives each SizeModel sizeRate
                    // 120.0. These are the rates that addSizeEntry later sends.
                    if (type == 1 || type == 2) {
                        designInfo?.colorSizeDataList?.let {
                            if (it.isNotEmpty()) {
                                for (i in 0 until it.size) {
                                    it[i].sizeInfoList?.let {
                                        if (it.isNotEmpty()) {
                                            for (j in 0 until it.size) {
                                                val sizeInfo = it[j] as SizeModel
                                                sizeInfo.sizeRate =
                                                    if (designInfo?.sale_price!! > 0 && isHidePrice.not()) designInfo?.sale_price!! else 0.0
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    storiesCount = if (designInfo!!.design_images.size > 0) designInfo!!.design_images.size else 1
                    if (StringUtils.isEmpty(designInfo?.title)) {
                        // When the design has no title, the page position from extra_extra_index
                        // is shown as a reference number instead.
                        txt_reference_no.text = String.format(getString(R.string.link_reference_no), position)
                    } else txt_reference_no.text = designInfo!!.title
                    txt_design_name.text = designInfo!!.design_number
                    updateSavedButton()
                    // The price is hidden when hiding was requested or the price is zero or
                    // negative. Its text is still set either way.
                    if (isHidePrice) txt_price.visibility = View.GONE
                    else if (designInfo!!.sale_price <= 0) txt_price.visibility = View.GONE
                    txt_price.text ="Price: " +designInfo!!.sale_price.toString()
                    // sizeMode is tested first, so type 4, which sets both flags, shows the
                    // available sizes and not the colours.
                    if (sizeMode) {
                        txt_size_available.text = String.format(getString(R.string.size_available_value), designInfo!!.all_sizes)
                        txt_size_available.visibility = if (StringUtils.isEmpty(designInfo!!.all_sizes)) View.GONE else View.VISIBLE
                    } else if (colorMode) {
                        txt_size_available.text  = String.format(getString(R.string.color_available_value), designInfo!!.all_colors)
                        txt_size_available.visibility = if (StringUtils.isEmpty(designInfo!!.all_colors)) View.GONE else View.VISIBLE
                    } else {
                        txt_size_available.visibility = View.GONE
                    }
                    txt_tag.visibility = if (StringUtils.isEmpty(designInfo!!.tag) || isHideTag) View.GONE else View.VISIBLE
                    txt_tag.text = String.format(getString(R.string.tag_value), designInfo!!.tag)
                    txt_note.visibility = if (StringUtils.isEmpty(designInfo!!.description) || isHideNotes) View.GONE else View.VISIBLE
                    txt_note.text = String.format(getString(R.string.note_value), designInfo!!.description)

                    // Other pages are expected to call startStories from outside when they become
                    // visible.
                    if (extraIndex == 0) {
                        startStories()
                    }
                }
                txt_name.text = title
                if (Utility.isCustomBrandApp()) {
                    img_title.visibility = View.VISIBLE
                    txt_name.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            Logger.logErrorTrace("Exception WE RCVD  " + e)
        }
        bindClickListeners()
    }

    /**
     * Maps type 1 to neither mode, 2 to colour, 3 to size and 4 to both. Any other value leaves
     * both flags at their current values, which are false on a new fragment.
     */
    private fun setModeFromType(it: Int) {
        when (it) {
            1 -> {
                colorMode = false
                sizeMode = false
            }
            2 -> {
                colorMode = true
                sizeMode = false
            }
            3 -> {
                colorMode = false
                sizeMode = true
            }
            4 -> {
                colorMode = true
                sizeMode = true
            }
        }
    }

    /**
     * Registers this fragment for progress callbacks and hides the action bar for blocked users.
     * It runs before the arguments are read.
     */
    fun setupStories() {
        storiesProgressView.setStoriesListener(this)
        if (Utility.isBlockUser()) {
            blocked = true
            lnr_action.visibility = View.GONE
        }
    }

    /**
     * Does nothing when handleExpiredUser returns true. The request is started from the activity
     * with code 1010, so the result goes to the activity's onActivityResult and not to this
     * fragment.
     */
    fun openPreview() {
        if (!Utility.handleExpiredUser(activity!!)) {
            activity!!.startActivityForResult(Intent(activity!!, PreviewOrderConnectionActivity::class.java).apply {
                // Every constructor argument is zero or empty, and only the three org ids and the
                // master id are filled in afterwards.
                val orderData = ConnectionResponse(ConnectionResponseSetting(), 0, "", "", "", "", "", "", "", "", 0, 0, "", 0.0,
                    "", ArrayList())
                orderData.customer_org_id = customerOrgId
                orderData.agent_org_id = agentOrgId
                orderData.connected_org_id = connectedOrgId
                putExtra("extra_profile_id", profileId)
                orderData.order_share_master_id = masterId
                putExtra("extra_data", orderData)
                putExtra("extra_public_flow_design",publicFlowDesign)
                putExtra("CALL_API", true)
                putExtra("extra_edit", true)
                Logger.logErrorTrace("connected_org_id ----===> $connectedOrgId")
                Logger.logErrorTrace("connected_org_id ----===> $connectedOrgId")
                Logger.logErrorTrace("isPublicDesign -------===> $publicFlowDesign")
                Logger.logErrorTrace("agentOrgId_org_id -------===> $agentOrgId")
            }, 1010)
        }
    }

    fun pauseStories() {
        storiesProgressView.pause()
    }

    fun markPaused() {
        paused = true
        lastTouchTime = System.currentTimeMillis()
        storiesProgressView.pause()
    }

    /**
     * Resumes only after markPaused has run and more than storyDuration has passed since the last
     * touch. Example: lastTouchTime 1000 and now 1600 gives 600 > 500, so it resumes; at 1400 the
     * gap is 400 and nothing happens.
     */
    fun resumeIfElapsed() {
        val duration: Long = System.currentTimeMillis()
        if (paused && storyDuration < duration - lastTouchTime) storiesProgressView.resume()
    }

    /**
     * Shared by the reverse and skip areas. Pressing pauses the timer and releasing resumes it.
     * The return value of ACTION_UP decides whether the click runs.
     */
    private val touchListener = object : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastTouchTime = System.currentTimeMillis()
                    storiesProgressView.pause()
                    // Returning false lets the view's own handling go on, so a later click can
                    // still fire.
                    return false
                }
                MotionEvent.ACTION_UP -> {
                    val duration: Long = System.currentTimeMillis()
                    storiesProgressView.resume()
                    // A hold longer than storyDuration returns true, which consumes the up event,
                    // so reverse or skip does not fire. Example: down at 0 and up at 300 returns
                    // false and the click skips; up at 800 returns true and only resumes.
                    return storyDuration < duration - lastTouchTime
                }
                else -> return false
            }
        }
    }

    private fun bindClickListeners() {
        reverse.setOnClickListener { storiesProgressView.reverse() }
        reverse.setOnTouchListener(touchListener)
        skip.setOnClickListener { storiesProgressView.skip() }
        skip.setOnTouchListener(touchListener)
        btn_save_to_order.setOnClickListener {
            if (!Utility.handleExpiredUser(activity!!)) {
                // The button's label acts as its state. Once it reads the wishlist string (set
                // after a save or after sizes were picked), a click opens the preview instead of
                // saving again.
                if (btn_save_to_order.text.toString().equals(activity!!.resources.getString(R.string.wishlist))) {
                    openPreview()
                } else {
                    onSaveToOrderPressed()
                }
            }
        }
        btn_add_quantity.setOnClickListener { onAddQuantityPressed() }
        lnr_preview.setOnClickListener { openPreview() }
        // Swipe-up opens the quantity dialog unless the user is blocked. Touching down pauses the
        // timer and lifting the finger resumes it before the base listener handles the event.
        vwSwipeUp.setOnTouchListener(object : SwipeTouchListener(activity) {
            override fun onSwipeUp() {
                if (!blocked) {
                    onAddQuantityPressed()
                    super.onSwipeUp()
                }
            }

            override fun onTouchDown() {
                lastTouchTime = System.currentTimeMillis()
                storiesProgressView.pause()
                super.onTouchDown()
            }

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event!!.action == MotionEvent.ACTION_UP) {
                    storiesProgressView.resume()
                }
                return super.onTouch(v, event)
            }
        })
    }

    /**
     * Does nothing while the activity is finishing. Without a network it resumes the stories and
     * shows a retry snackbar. Otherwise it shows the loading dialog and builds designArray from
     * the colour list. The request is sent only when the design has colour entries and the array
     * ends up non-empty.
     */
    private fun onSaveToOrderPressed() {
        if (activity!!.isFinishing) {
            return
        }
        StringUtils.hideKeyboard(activity!!)
        markPaused()
        Logger.logErrorTrace("onSaveToOrderPressed ap ")
        if (!StringUtils.isNetworkAvailable(activity!!)) {
            storiesProgressView.resume()
            Utility.showSnackbar(activity!!, rl_main, getString(R.string.error_internet), getString(R.string.retry), 1, null, false)
            return
        }
        // Clears the held dialog reference before setLoading stores a new one.
        DialogHolder.setDialog(null)
        setLoading(true)
        val colorList = designInfo!!.colorSizeDataList
        if (!colorList.isNullOrEmpty()) {
            designArray = JsonArray()
            // In size mode every size of a colour is sent. Only the first colour is used unless
            // colour mode is also on. Example: type 3 with three colours sends colour 0 and all
            // its sizes; type 4 sends all three colours.
            if (sizeMode) {
                for (i in 0 until (if (colorMode) colorList.size else 1)) {
                    designArray!!.add(JsonObject().apply {
                        addProperty("color_id", colorList[i].color_id)
                        addProperty("color_name", colorList[i].color_name)
                        // sizeArray is a shared field that addSizeEntry appends to, so it must be
                        // replaced before each colour's sizes are added.
                        sizeArray = JsonArray()
                        if (colorList[i].sizeInfoList.isNullOrEmpty().not()) {
                            for (j in 0 until colorList[i].sizeInfoList.size) {
                                val sizeInfo = colorList[i].sizeInfoList[j] as SizeModel
                                // Stamps the design and colour ids onto the SizeModel objects
                                // inside designInfo's own list, and addSizeEntry reads them back.
                                sizeInfo.designId = designInfo!!.design_id
                                sizeInfo.colorId = colorList[i].color_id
                                addSizeEntry(sizeInfo)
                            }
                        }
                        add("size_info", sizeArray)
                    })
                }
            } else {
                // Outside size mode only the first size entry of each colour is sent. With colour
                // mode off, only entries that pass isNoColor are added.
                for (i in 0 until colorList.size) {
                    // without color mode only the "No Color" entries are sent
                    val isNoColor = !colorMode && (colorList[i].color_id == "701" || colorList[i].color_name == "No Color")
                    val colorObject = JsonObject().apply {
                        addProperty("color_id", colorList[i].color_id)
                        addProperty("color_name", colorList[i].color_name)
                        sizeArray = JsonArray()
                        if (colorList[i].sizeInfoList.isNullOrEmpty().not()) {
                            val sizeInfo = colorList[i].sizeInfoList[0] as SizeModel
                            sizeInfo.designId = designInfo!!.design_id
                            sizeInfo.colorId = colorList[i].color_id
                            addSizeEntry(sizeInfo)
                        }
                        add("size_info", sizeArray)
                    }
                    if (!colorMode) {
                        if (isNoColor) designArray!!.add(colorObject)
                    } else {
                        designArray!!.add(colorObject)
                    }
                }
            }
            Logger.logErrorTrace("designArrayREQUEST = " + designArray)
            // For example, type 1 with no entry matching isNoColor leaves the array empty. The
            // loading dialog is then closed and no request is made.
            if (designArray == null || designArray!!.size() == 0) {
                setLoading(false)
                return
            }
            ApiClient.enqueue("SaveaddOrderConnection", JobCardApplication.getApiClient().addSaveConnectionSalesOrder(Utility.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), buildSaveRequest()), object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (null != error) {
                        setLoading(false)
                        storiesProgressView.resume()
                        Utility.showSnackbar(activity!!, rl_main, error.message, "", 1, null, false)
                    } else if (null != response?.data) {
                        setLoading(false)
                        Logger.logError("response", " = $response")
                        try {
                            val jsonObject = JSONObject(response.data.toString())
                            if (jsonObject.has("message")) {
                                Utility.showSnackbar(
                                        activity!!, rl_main, jsonObject.optString("message"), "", 2, null, false)
                                btn_save_to_order.text = activity!!.resources.getString(R.string.wishlist)
                                setSaved(true)
                                if (null != storiesListener) {
                                    storiesListener!!.onOrderSaved()
                                }
                            }
                            storiesProgressView.resume()
                        } catch (e1: JSONException) {
                            storiesProgressView.resume()
                            e1.printStackTrace()
                        }
                    } else {
                        setLoading(false)
                        Utility.showSnackbar(activity!!, rl_main, getString(R.string.something_went_wrong), "", 1, null, false)
                    }
                }
            })
        }
    }

    /**
     * Appends one size object to the current sizeArray, so the caller must set sizeArray first.
     * Quantities of zero or less are sent as 0, and rates of zero or less as the string "0".
     * Example: quantity -1 and sizeRate 250.0 give quantity 0 and size_rate "250.0".
     * is_stock_available is always 1, and is_size is 1 only in size mode.
     */
    private fun addSizeEntry(item: SizeModel) {
        sizeArray!!.add(JsonObject().apply {
            addProperty("design_id", item.designId)
            addProperty("color_id", item.colorId)
            addProperty("size_id", item.sizeId)
            addProperty("is_stock_available", 1)
            addProperty("size_name", item.sizeName)
            var mQuantity: Number = 0
            if (item.quantity > 0) mQuantity = item.quantity
            addProperty("quantity", mQuantity)
            addProperty("size_rate", if (item.sizeRate > 0) item.sizeRate.toString() else "0")
            addProperty("is_size", if (sizeMode) 1 else 0)
        })
    }

    /**
     * Must be called only after designArray has been built, since it is read with a non-null
     * assertion.
     */
    private fun buildSaveRequest(): SaveDataConnectionRequest {
        return SaveDataConnectionRequest(
            profileId,
            customerOrgId,
            agentOrgId,
            masterId, "1", designInfo!!.design_id, // design_id
            connectedOrgId, type, 0, designArray!!
        )
    }

    /**
     * Switches the label only when both the saved argument and the design's is_saved_design are
     * set. It never switches the label back.
     */
    private fun updateSavedButton() {
        if (saved && designInfo!!.is_saved_design == 1) btn_save_to_order.text = activity!!.resources.getString(R.string.wishlist)
    }

    fun setSaved(saved: Boolean) {
        this.saved = saved
    }

    /**
     * Gives a one-based position over the image count. Example: currentIndex 0 with four images
     * gives "1/4".
     */
    private fun buildCounterText(): String {
        return (currentIndex + 1).toString() + "/" + designInfo!!.design_images.size
    }

    /**
     * Pauses the timer and shows SharedDesignDialog under the tag "dialog", in size mode when
     * sizeMode is set and in colour mode otherwise. The dialog gets this fragment as its callback,
     * so showLoading, hideLoading and showColorSizes come back here.
     */
    private fun onAddQuantityPressed() {
        if (!Utility.handleExpiredUser(activity!!)) {
            storiesProgressView.pause()
            Logger.logErrorTrace("onAddQuantityPressed")
            val transaction = activity!!.supportFragmentManager.beginTransaction()
            val prev = activity!!.supportFragmentManager.findFragmentByTag("dialog")
            prev?.let {
                transaction.remove(prev)
            }
            transaction.addToBackStack(null)
            SharedDesignDialog.newInstance(
                    if (sizeMode) SharedDesignDialog.getModeSize() else SharedDesignDialog.getModeColor(), colorMode, hidePrice, designInfo!!.colorSizeDataList).apply {
                setCallback(this@OrderStoriesFragment)
                setOrderDetails(designInfo!!.design_id, masterId, customerOrgId, connectedOrgId, agentOrgId, profileId, type, false, "", 0, 0)
                show(activity!!.supportFragmentManager, "dialog")
            }
        }
    }

    companion object {
        /**
         * One static listener shared by every instance. Each newInstance call replaces it, so
         * callbacks from all pages go to the most recently given listener.
         */
        var storiesListener: StoriesListener? = null
        fun newInstance(args: Bundle?, storiesListener: StoriesListener): OrderStoriesFragment {
            return OrderStoriesFragment().apply {
                arguments = args
                Companion.storiesListener = storiesListener
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.orderstories_fragment, container, false)
    }

    override fun onDestroy() {
        // Clears the static listener only when the activity itself is destroyed and is that
        // listener. Destroying a single page keeps it.
        if (activity?.isDestroyed == true && storiesListener === activity) storiesListener = null
        super.onDestroy()
    }

    /**
     * Forwards this page's index and colour list only when a listener exists and the list is
     * non-empty.
     */
    private fun notifyAddQuantity() {
        if (null != storiesListener) {
            designInfo?.let {
                it.colorSizeDataList?.let {
                    if (it.isNotEmpty()) {
                        Logger.logErrorTrace("onAddQuantityPressed")
                        storiesListener!!.onQuantityRequested(extraIndex, designInfo!!.colorSizeDataList)
                    }
                }
            }
        }
    }

    /**
     * Updates the counter and loads the image at index. An empty URL loads the default design
     * drawable. Indexes past the image list, or a design with no images, change nothing further.
     */
    private fun showStory(index: Int) {
        designInfo?.let {
            if (it.design_images.size > 0) {
                progress.visibility = View.VISIBLE
                txt_img_total.text = buildCounterText()
                updateSavedButton()
                if (index < it.design_images.size) {
                    txt_img_total.visibility = View.VISIBLE
                    val url = it.design_images[index]
                    Logger.logErrorTrace("url is  $url")
                    Glide.with(activity!!).load(if (StringUtils.isEmpty(url)) R.drawable.design_new else url)
                        .apply(RequestOptions().placeholder(R.drawable.design_new).error(R.drawable.design_new).fitCenter().useAnimationPool(true))
                        .transition(DrawableTransitionOptions.withCrossFade()).listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            // The view may already be gone when Glide calls back, hence the null
                            // check. A failed load only hides the spinner.
                            if (progress != null) progress.visibility = View.GONE
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            if (progress != null) {
                                // The story timer, paused before showStory was called, runs again
                                // only once the image is on screen.
                                storiesProgressView.resume()
                                progress.visibility = View.GONE
                                Logger.logErrorTrace("ERROR IN  LOAD NO- > ")
                            }
                            return false
                        }
                    }).into(image)
                }
            }
        }
    }

    /**
     * Each story runs 5000 ms. After starting at index 0, a 100 ms delay pauses the timer and
     * loads the first image, whose ready callback resumes it. It returns early if the activity is
     * already destroyed.
     */
    fun startStories() {
        if (activity!!.isDestroyed) return
        if (storiesProgressView != null) {
            storiesProgressView.setStoriesCount(storiesCount)
            storiesProgressView.setStoryDuration(5000L)
            currentIndex = 0
            storiesProgressView.startStories(currentIndex)
            Handler().postDelayed({
                if (activity!!.isDestroyed) return@postDelayed
                if (storiesProgressView != null) {
                    storiesProgressView.pause()
                    showStory(currentIndex)
                }
            }, 100L)
        }
    }

    fun onStoryIndexChanged(stackIndex: Int) {

    }

    interface StoriesListener {
        fun onStoriesLoaded()
        fun onQuantityRequested(pos: Int, colorList: ArrayList<ConnectionResponseColorSizeData>?)
        fun onOrderSaved()
        fun onEditRequested()
    }

    /**
     * Despite its name, this forwards onEditRequested to the listener when one is set.
     */
    override fun showLoading() {
        if (null != storiesListener) {
            Logger.logErrorTrace("updateEditText")
            storiesListener!!.onEditRequested()
        }
    }

    /**
     * Shows a progress dialog and keeps it in DialogHolder, or dismisses the held one. Nothing
     * happens while the activity is finishing.
     */
    fun setLoading(loading: Boolean) {
        try {
            if (!activity!!.isFinishing) {
                if (loading) DialogHolder.setDialog(StringUtils.showProgressDialog(activity, false)) else StringUtils.dismissDialog(DialogHolder.getDialog())
            }
        } catch (e: java.lang.Exception) {
            // the loading dialog is optional, failures are ignored
        }
    }

    /**
     * Resumes the stories and reports the colour list to the listener.
     */
    override fun hideLoading() {
        storiesProgressView.resume()
        notifyAddQuantity()
    }

    /**
     * Runs after the last story ends. It frees the progress view, and only when a listener is set
     * it clears the image, reports the colour list and signals that the stories have finished.
     */
    override fun onComplete() {
        storiesProgressView.destroy()
        if (null != storiesListener) {
            Glide.with(activity!!).clear(image)
            notifyAddQuantity()
            storiesListener!!.onStoriesLoaded()
        }
    }

    /**
     * The 50 ms delay lets the progress view finish its own step before the timer is paused for
     * the next image load.
     */
    override fun onNext() {
        Handler().postDelayed({
            if (storiesProgressView == null) return@postDelayed
            storiesProgressView.pause()
            ++currentIndex
            showStory(currentIndex)
        }, 50)
    }

    override fun onPrev() {
        // Going back from the first story is ignored. Unlike onNext, the timer is not paused
        // before the image loads.
        if (currentIndex - 1 < 0) return
        --currentIndex
        showStory(currentIndex)
    }

    /**
     * A non-empty result switches the save button to the preview label and resumes the stories. An
     * empty list changes nothing.
     */
    override fun showColorSizes(colorsList: ArrayList<ConnectionResponseColorSizeData>) {
        if (!colorsList.isEmpty()) {
            btn_save_to_order.text = activity!!.resources.getString(R.string.wishlist)
            storiesProgressView.resume()
            Logger.logErrorTrace("colorList -->> " + colorsList.size)
        }
    }
}
