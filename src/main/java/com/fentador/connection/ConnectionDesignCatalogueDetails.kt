/*
 * Shows one shared catalogue design taken from the intent extras (images, notes, tags, price, set
 * size) and lets the user add it to or remove it from the wishlist by posting its color and size
 * quantities to the server. onCreate calls populateDesignDetails once, which reads the extras into
 * fields; for store designs it then calls fetchDesignDetails to fill in price, listType, saved
 * state and color-size data over the network. setLayoutForListType turns listType into the
 * isSizeWise and isColorSizeAll flags, which both the quantity dialog and saveOrder read.
 * saveOrder builds designParams through addSizeInfo, and results reach the caller through
 * isDataChanged and wishListCount in onBackPressed.
 */
package com.fentador.connection

import android.animation.Animator
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout

import butterknife.ButterKnife

import com.digi.StringUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.adapter.ImagePagerAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.SaveDataConnectionRequest
import com.fentador.api.request.SaveDataConnectionRequestDukan
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.ConnectionResponse
import com.fentador.model.ConnectionResponseColorSizeData
import com.fentador.model.ConnectionResponseDesignInfo
import com.fentador.model.ConnectionResponseSetting
import com.fentador.model.ImageModel
import com.fentador.model.SizeModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CircleRevealAnimator
import com.fentador.utils.DatabaseSchema
import com.fentador.utils.PrefsStore

import kotlinx.android.synthetic.main.activity_connection_catalogue_details.*

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

/**
 * SharedDesignDialog is given this activity as its ColorSizeCallback, so the edited color-size
 * list comes back through showColorSizes.
 */
class ConnectionDesignCatalogueDetails : BaseToolbarActivity(), ColorSizeCallback {
    private var isWhiteLabelApp = false
    private var categoryId = 0
    private var subCategoryId = 0
    private var wishListCount = 0
    private var profileId = 0
    private var listType = 0
    /**
     * isSizeWise and isColorSizeAll are written only by setLayoutForListType; they stay false
     * while listType is 0 or outside 1 to 4.
     */
    private var isSizeWise = false
    private var isColorSizeAll = false
    /**
     * Read from the intent and only forwarded to PreviewOrderConnectionActivity.
     */
    private var publicFlowDesign = 0
    private var hidePrice = false
    private var isFromStore = false
    private var showFlag = false
    private var hideTag = false
    private var hideNote = false
    /**
     * Assigned only when extra_data is present, and most methods dereference it with !!, so they
     * require that extra. fetchDesignDetails, showColorSizes, the removal dialog and the save
     * callback change it in place, and onBackPressed returns the whole object to the caller.
     */
    private var designInfo: ConnectionResponseDesignInfo? = null
    /**
     * Set after a successful save response or when the dialog returns a color list. onBackPressed
     * returns RESULT_OK with the design and count only when this is true.
     */
    private var isDataChanged = false
    private var isBlockedUser = false
    /**
     * Rebuilt from scratch on every saveOrder call and read with !! by both request builders, so
     * those builders must not run before saveOrder fills it.
     */
    private var designParams: JsonArray? = null
    /**
     * Holds the size entries for the color being processed. saveOrder resets it for each color,
     * and addSizeInfo appends to it.
     */
    private var sizeParams: JsonArray? = null
    private var progressDialog: Dialog? = null
    private var masterId = ""
    private var customerOrgId = ""
    private var connectedOrgId = ""
    private var agentOrgId = ""
    /**
     * Request code for the preview screen; onActivityResult only acts on results that carry it.
     */
    private val pickRequestCode = 1010
    private var storeUrl = ""
    /**
     * Evaluated once when the activity is constructed. Only the set row's visibility depends on
     * it, while onHelpClick checks guest mode again on each call.
     */
    private var isGuestApp: Boolean = AppUtils.isGuestMode()

    /**
     * Built fresh on each read, so the body of the store details request uses the ids that
     * populateDesignDetails set from the intent.
     */
    private val customerParams: JsonObject
        get() {
            val requestParams = JsonObject()
            requestParams.addProperty("customer_id", customerOrgId)
            requestParams.addProperty("agent_org_id", agentOrgId)
            return requestParams
        }

    /**
     * Must run after setContentView and bindViews because it touches the layout's views. If
     * extra_data is missing, only the blocked-user visibility changes happen: no text is set and
     * no click listeners are attached. It also reads isWhiteLabelApp, which onCreate uses
     * afterwards for the help button.
     */
    private fun populateDesignDetails() {
        isWhiteLabelApp = PrefsStore.getBoolean2("key_is_whitelabel_app", false)
        isBlockedUser = AppUtils.isWhitelabelUnverified()
        // Unverified white-label users lose the cart menu, the save button and the wishlist heart,
        // so none of the order actions below can be reached from the UI.
        if (isBlockedUser) {
            setRightMenuVisible(false)
            collapseRightMenu()
            (findViewById<View>(R.id.rel_right_menu) as RelativeLayout).visibility = View.GONE
        }

        btn_save.visibility = if (isBlockedUser) View.GONE else View.VISIBLE
        imv_add_to_wishlist.visibility = if (isBlockedUser) View.GONE else View.VISIBLE

        if (intent.getSerializableExtra("extra_data") != null) {
            designInfo = intent.getSerializableExtra("extra_data") as ConnectionResponseDesignInfo
            setTitleText(designInfo!!.design_number)

            txt_dname.text = designInfo!!.design_number
            txt_name.text = designInfo!!.title
            txt_name.visibility = if (designInfo!!.title.isNullOrEmpty()) View.GONE else View.VISIBLE

            // A missing extra becomes an empty string, which hides the description row. Any other
            // note is shown trimmed.
            val billNote = intent.getStringExtra("extra_bill_note") ?: ""
            txt_order_description.text = if (!billNote.isNullOrEmpty()) billNote.trim() else ""
            txt_order_description.visibility = if (!billNote.isNullOrEmpty()) View.VISIBLE else View.GONE

            hidePrice = intent.getBooleanExtra("extra_hide_price", false)
            isFromStore = intent.getBooleanExtra("extra_is_from_store", false)
            showFlag = intent.getBooleanExtra("extra_show", false)
            storeUrl = intent.getStringExtra("extra_your_store_url") ?: ""
            masterId = intent.getStringExtra("extra_master_id") ?: ""
            customerOrgId = intent.getStringExtra(DatabaseSchema.extraCustomerOrgId) ?: ""
            connectedOrgId = intent.getStringExtra("extra_id") ?: ""
            agentOrgId = intent.getStringExtra("extra_agent_id") ?: ""
            profileId = intent.getIntExtra("extra_profile_id", 0)
            wishListCount = intent.getIntExtra("extra_count", 0)
            hideNote = intent.getBooleanExtra("extra_hide_note", false)
            hideTag = intent.getBooleanExtra("extra_hide_tag", false)
            publicFlowDesign = intent.getIntExtra("extra_public_flow_design", 0)

            note.visibility = if (hideNote) View.GONE else View.VISIBLE
            lnr_notes.visibility = if (hideNote) View.GONE else View.VISIBLE
            lnr_set.visibility = if (isGuestApp) View.GONE else View.VISIBLE
            lnr_tag.visibility = if (hideTag) View.GONE else View.VISIBLE
            txt_price.visibility = if (hidePrice) View.GONE else View.VISIBLE

            Logger.logErrorTrace(" list_type ${designInfo!!.listType}")
            Logger.logErrorTrace(" sale_price${designInfo!!.sale_price}")

            // Store designs take notes, tags and design_price from the extra and keep listType at
            // 0 until fetchDesignDetails answers. Other designs take description, tag, sale_price
            // and listType directly from the extra and set the layout flags at once.
            if (isFromStore) {
                categoryId = intent.getIntExtra("extra_category_id", 0)
                subCategoryId = intent.getIntExtra("extra_sub_category_id", 0)
                txt_notes.text = designInfo!!.design_notes
                txt_tag.text = designInfo!!.design_tags

                // A positive design_price is shown as the price_title string, a colon and the
                // two-decimal value. A price of zero or less shows " - " after the colon.
                val dukanPrice = "${getString(R.string.price_title)}:${
                    if (designInfo!!.design_price > 0) AppUtils.formatDecimalTwo(designInfo!!.design_price) else " - "
                }"

                txt_price.text = dukanPrice
                fetchDesignDetails(true)
            } else {
                txt_notes.text = designInfo!!.description

                // A positive set_value shows the formatted value followed by the pcs header.
                // Otherwise a single space keeps the view non-empty.
                txt_set.text = if (designInfo!!.set_value > 0) "${AppUtils.formatDecimalTwo(designInfo!!.set_value)} ${getString(R.string.pcs_hdr)}" else " "
                txt_tag.text = designInfo!!.tag

                val price = "${getString(R.string.price_title)}:${
                    if (designInfo!!.sale_price > 0) AppUtils.formatDecimalTwo(designInfo!!.sale_price) else " - "
                }"

                txt_price.text = price

                listType = designInfo!!.listType
                setLayoutForListType(listType)
            }
            // Needs designInfo already assigned because it reads is_saved_design for the heart
            // icon.
            updateWishlistState()
            val imageList = ArrayList<ImageModel>()

            // The pager is built only when the extra carries images. For store designs without
            // images, fetchDesignDetails builds it later from the response.
            if (!designInfo!!.design_images.isNullOrEmpty()) {
                Logger.logErrorTrace("design_images ${designInfo!!.design_images.toString()}")
                for (i in 0 until designInfo!!.design_images.size) {
                    val imageModel = ImageModel()
                    imageModel.imageName = designInfo!!.design_images[i]
                    imageModel.designName = designInfo!!.design_number
                    imageList.add(imageModel)
                }
                val adapter = ImagePagerAdapter(this, imageList, AppUtils.getActionBarHeight(this))
                adapter.setEditMode(true)
                adapter.setShowFlag(!showFlag)
                viewpager.adapter = adapter
                adapter.notifyDataSetChanged()
                // Setting the offscreen limit to the image count keeps every page alive, so
                // swiping does not reload images.
                viewpager.offscreenPageLimit = imageList.size
                indicator.setViewPager(viewpager)
            }

            // Any fragment already tagged "dialog" is removed before the new one is shown, so only
            // one quantity dialog is open at a time. The transaction is added to the back stack,
            // and AppUtils.handleExpiredUser can block the whole action.
            btn_save.setOnClickListener {
                if (!AppUtils.handleExpiredUser(this)) {
                    Logger.logErrorTrace("onAddQuantityPressed")
                    val ft = supportFragmentManager.beginTransaction()
                    val prev = supportFragmentManager.findFragmentByTag("dialog")
                    if (prev != null) {
                        ft.remove(prev)
                    }
                    ft.addToBackStack(null)
                    // The dialog mode follows isSizeWise. For store designs this is only correct
                    // once fetchDesignDetails has set listType.
                    val mode = if (isSizeWise) SharedDesignDialog.getModeSize() else SharedDesignDialog.getModeColor()
                    val dialogFragmen = SharedDesignDialog.newInstance(mode,
                            isColorSizeAll,
                            hidePrice,
                            applySalePriceToSizes(designInfo!!.colorSizeDataList, designInfo!!.listType)
                    )
                    dialogFragmen.setCallback(this)
                    dialogFragmen.setOrderDetails(designInfo!!.design_id,
                            masterId,
                            customerOrgId,
                            connectedOrgId,
                            agentOrgId,
                            profileId,
                            listType,
                            isFromStore,
                            storeUrl,
                            categoryId,
                            subCategoryId)

                    dialogFragmen.show(supportFragmentManager, "dialog")
                }
            }

            // An unsaved design is saved at once with its current color list. A saved design asks
            // for confirmation first and is then removed through the dialog's positive button.
            imv_add_to_wishlist.setOnClickListener {
                if (!AppUtils.handleExpiredUser(this)) {
                    if (!isBlockedUser) {
                        if (designInfo!!.is_saved_design == 0) {
                            saveOrder(designInfo!!.colorSizeDataList, true)
                        } else {
                            showRemoveFromWishlistDialog()
                        }
                    }
                }
            }
        }
    }

    /**
     * listType 1 clears both flags, 2 sets only isColorSizeAll, 3 sets only isSizeWise and 4 sets
     * both. Any other value leaves both flags unchanged.
     */
    private fun setLayoutForListType(listType: Int) {
        when (listType) {
            1 -> {
                isColorSizeAll = false
                isSizeWise = false
            }
            3 -> {
                isColorSizeAll = false
                isSizeWise = true
            }
            2 -> {
                isColorSizeAll = true
                isSizeWise = false
            }
            4 -> {
                isColorSizeAll = true
                isSizeWise = true
            }
        }
    }

    override fun onHelpClick() {
        super.onHelpClick()
        // Guest mode uses the fixed number in the code, and other users use the mobile_no_isd
        // string resource.
        val number = if (AppUtils.isGuestMode()) "5550100100" else getString(R.string.mobile_no_isd)
        AppUtils.shareViaWhatsApp(this, number, getString(R.string.help_mesg_wishlist), false)
    }

    /**
     * Goes through onBackPressed so that a changed design is still returned to the caller.
     */
    override fun onBackArrowClick() {
        super.onBackArrowClick()
        onBackPressed()
    }

    /**
     * A positive answer sets every size quantity of every color to 0.0 and then saves with isSave
     * false, so the server receives zero quantities. If colorSizeDataList is empty, nothing is
     * sent and the design stays marked as saved.
     */
    fun showRemoveFromWishlistDialog() {
        val title = ""
        val message = String.format(resources.getString(R.string.remove_desing_from_wishlist), designInfo!!.design_number)
        val yesButtonId = getString(R.string.yes)
        val noButtonId = getString(R.string.no)
        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                when (i) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialogInterface.dismiss()
                        if (!designInfo!!.colorSizeDataList.isNullOrEmpty()) {
                            for (j in 0 until designInfo!!.colorSizeDataList.size) {
                                if (!designInfo!!.colorSizeDataList[j].sizeInfoList.isNullOrEmpty()) {
                                    for (k in 0 until designInfo!!.colorSizeDataList[j].sizeInfoList.size) {
                                        (designInfo!!.colorSizeDataList[j].sizeInfoList[k] as SizeModel).setQuantity(0.0)
                                    }
                                }
                            }
                            saveOrder(designInfo!!.colorSizeDataList, false)
                        }
                    }
                    DialogInterface.BUTTON_NEGATIVE -> dialogInterface.dismiss()
                }
            }
        }
        val isDismissable = true
        val isCancelable = true
        AppUtils.showAlertDialogWithCancel(this, title, message, yesButtonId, noButtonId, listener, isDismissable, isCancelable, null)
    }

    /**
     * Does nothing for blocked users. Otherwise the cart menu and badge appear only when
     * wishListCount is above zero; for example, a count of 3 shows the badge "3", and a count of 0
     * hides both. The heart icon is active only when is_saved_design is 1.
     */
    fun updateWishlistState() {
        if (!isBlockedUser) {
            setRightMenuVisible(!(wishListCount <= 0))
            (findViewById<View>(R.id.rel_right_menu) as RelativeLayout).visibility = if (wishListCount <= 0) View.GONE else View.VISIBLE
            notifCountText.visibility = if (wishListCount <= 0) View.GONE else View.VISIBLE
            notifCountText.text = wishListCount.toString()
            imv_add_to_wishlist.setImageResource(if (designInfo!!.is_saved_design == 1) R.drawable.ic_heart_active else R.drawable.ic_heart_inactive)
        }
    }

    /**
     * When the preview screen finishes with RESULT_OK, this activity also finishes. It passes on
     * extra_title if present and sets extraCloseCatalog to true so that the caller can close its
     * catalogue as well.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == pickRequestCode) {
            Logger.logErrorTrace("closeAPp ----===> $isDataChanged")
            val intentData = Intent()
            if (data != null && data.getStringExtra("extra_title") != null) {
                intentData.putExtra("extra_title", data.getStringExtra("extra_title")?:"")
            }
            intentData.putExtra(DatabaseSchema.extraCloseCatalog, true)
            setResult(RESULT_OK, intentData)
            finish()
        }
    }

    /**
     * Without changes, no result is set, so the caller receives Android's default RESULT_CANCELED.
     */
    override fun onBackPressed() {
        if (isDataChanged) {
            val intent = Intent()
            designInfo?.let {
                intent.putExtra("extra_data", it)
                intent.putExtra("extra_count", wishListCount)
                Logger.logErrorTrace("totalWishListItem ----===> $wishListCount")
            }
            setResult(RESULT_OK, intent)
        }
        finish()
    }

    /**
     * Order matters here: FLAG_SECURE is set before the content view, and populateDesignDetails
     * must run before setHelpVisible because it sets isWhiteLabelApp.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Unless extra_show is true, FLAG_SECURE stops screenshots and stops the window from
        // appearing on non-secure displays.
        val flag = intent.getBooleanExtra("extra_show", false)
        if (!flag) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }

        setContentView(R.layout.activity_connection_catalogue_details)
        ButterKnife.bind(this)
        bindViews()
        setBackArrowIcon()
        populateDesignDetails()
        setRightMenuIcon(R.drawable.ic_cart)
        setHelpVisible(isWhiteLabelApp)
    }

    /**
     * Opens the order preview with an empty ConnectionResponse that carries only the org ids and
     * the master id; the flag sent with "CALL_API" is true. The result comes back to
     * onActivityResult through pickRequestCode.
     */
    override fun onRightMenuClick(menuView: View) {
        super.onRightMenuClick(menuView)
        if (!AppUtils.handleExpiredUser(this)) {
            if (!isBlockedUser) {
                val intent = Intent(this, PreviewOrderConnectionActivity::class.java)
                val orderInfo = ConnectionResponse(ConnectionResponseSetting(), 0, "", "", "", "", "", "", "", "", 0, 0, "", 0.0, "", ArrayList())
                orderInfo.customer_org_id = customerOrgId
                orderInfo.agent_org_id = agentOrgId
                orderInfo.connected_org_id = connectedOrgId
                intent.putExtra("extra_profile_id", profileId)
                orderInfo.order_share_master_id = masterId
                intent.putExtra("extra_data", orderInfo)
                intent.putExtra("extra_public_flow_design", publicFlowDesign)
                intent.putExtra("extra_is_from_store", isFromStore)
                intent.putExtra("extra_profile_id", profileId)
                intent.putExtra("extra_your_store_url", storeUrl)
                intent.putExtra("CALL_API", true)
                Logger.logErrorTrace("connected_org_id ----===> $connectedOrgId")
                Logger.logErrorTrace("connected_org_id -------===> ${orderInfo.connected_org_id}")
                Logger.logErrorTrace("agent_org_id -------===> ${orderInfo.agent_org_id}")
                startActivityForResult(intent, pickRequestCode)
            }
        }
    }

    /**
     * Copies selected fields from the store response into the existing designInfo instead of
     * replacing it. This keeps design_number and design_id from the intent. Errors are logged and
     * shown, and JSON failures are only logged, after the progress dialog has been dismissed.
     */
    private fun fetchDesignDetails(isRefreshRequired: Boolean) {
        // With no network, only an error is shown and designInfo keeps the values from the intent.
        if (!StringUtils.isNetworkAvailable(this)) {
            showError(getString(R.string.error_internet))
        } else {
            setProgressVisible(true)
            val request = JobCardApplication.getApiClient()
                    .getProductInfoForStore(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), storeUrl, designInfo!!.design_id, customerParams)
            ApiClient.enqueue("getConnectionOrderShareDetails", request, object : ApiCallback {
                // Created fresh for each request, so images from an earlier call are never mixed
                // in.
                private val imageList = ArrayList<ImageModel>()

                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    setProgressVisible(false)
                    if (error != null) {
                        Logger.logErrorTrace("ERORORRR 123 -- >> $error")
                        showError(error.message)
                    } else {
                        Logger.logErrorTrace("response 212-- >> $response")
                        if (response?.data != null) {
                            try {
                                val jsonObject = JSONObject(response.data.toString())
                                val dataObject = Gson().fromJson(jsonObject.toString(), ConnectionResponseDesignInfo::class.java)
                                // These fields from the response overwrite designInfo, while
                                // design_number and design_id keep their intent values.
                                designInfo!!.sale_price = dataObject.sale_price
                                designInfo!!.listType = dataObject.listType
                                designInfo!!.is_saved_design = dataObject.is_saved_design
                                designInfo!!.set_value = dataObject.set_value
                                designInfo!!.categories = dataObject.categories
                                designInfo!!.is_saved_design = dataObject.is_saved_design
                                imv_add_to_wishlist.setImageResource(if (designInfo!!.is_saved_design == 1) R.drawable.ic_heart_active else R.drawable.ic_heart_inactive)

                                // Replaces the color list that the save button and wishlist toggle
                                // later send, so quantities held in the old list are dropped.
                                designInfo!!.colorSizeDataList = dataObject.colorSizeDataList
                                // Notes, tags, price and images are taken from the response only
                                // when the intent carried no images. Otherwise the text from
                                // populateDesignDetails stays. The price shown here comes from
                                // sale_price, not design_price.
                                if (designInfo!!.design_images.isNullOrEmpty()) {
                                    txt_notes.text = dataObject.design_notes
                                    txt_tag.text = dataObject.design_tags
                                    val price = "${getString(R.string.price_title)}:${if (designInfo!!.sale_price > 0) AppUtils.formatDecimalTwo(designInfo!!.sale_price) else " - "}"
                                    txt_price.text = price

                                    designInfo!!.design_images = dataObject.design_images
                                    if (!designInfo!!.design_images.isNullOrEmpty()) {
                                        Logger.logErrorTrace("design_images ${designInfo!!.design_images.toString()}")
                                        for (i in 0 until designInfo!!.design_images.size) {
                                            val imageModel = ImageModel()
                                            imageModel.imageName = designInfo!!.design_images[i]
                                            imageModel.designName = designInfo!!.design_number
                                            imageList.add(imageModel)
                                        }
                                        if (imageList.isNotEmpty()) {
                                            val adapter = ImagePagerAdapter(this@ConnectionDesignCatalogueDetails, imageList, AppUtils.getActionBarHeight(this@ConnectionDesignCatalogueDetails))
                                            adapter.setEditMode(true)
                                            adapter.setShowFlag(!showFlag)
                                            viewpager.adapter = adapter
                                            adapter.notifyDataSetChanged()
                                            viewpager.offscreenPageLimit = imageList.size
                                            indicator.setViewPager(viewpager)
                                        }
                                    }
                                }

                                // After this point the layout flags match the server's listType.
                                // Before it, a store design still uses the default flags.
                                listType = designInfo!!.listType
                                setLayoutForListType(listType)
                                txt_set.text = if (designInfo!!.set_value > 0) designInfo!!.set_value.toString() + " " + getString(R.string.pcs_hdr) else " "
                                txt_catagory.text = if (!StringUtils.isEmpty(designInfo!!.categories)) designInfo!!.categories else ""
                                // The category row is shown after any successful parse, even when
                                // categories is empty.
                                lnr_catagory.visibility = View.VISIBLE
                                imv_line.visibility = View.VISIBLE
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * isSave is sent as the string "1" or "0". designParams must already have been built by
     * saveOrder.
     */
    private fun buildSaveRequest(isSave: Boolean): SaveDataConnectionRequest {
        val isSaved = if (isSave) "1" else "0"
        return SaveDataConnectionRequest(profileId, customerOrgId, agentOrgId, masterId, isSaved, designInfo!!.design_id, connectedOrgId, listType, 0, designParams!!)
    }

    /**
     * Each call with true replaces the stored dialog reference, and a call with false dismisses
     * only the latest one.
     */
    private fun setProgressVisible(isVisible: Boolean) {
        if (isVisible) {
            progressDialog = StringUtils.showProgressDialog(this, false)
        } else {
            StringUtils.dismissDialog(progressDialog)
        }
    }

    /**
     * Moves a view from viewPlacholder to the cart menu over 500 ms. The count changes by one only
     * in onAnimationEnd (up when flag is true, down otherwise), and the badge is then refreshed.
     */
    fun animateWishlistCount(flag: Boolean) {
        val targetView = findViewById<View>(R.id.rel_right_menu) as RelativeLayout
        val helper = CircleRevealAnimator()
        helper.setActivity(this)
        helper.setSourceView(findViewById(R.id.viewPlacholder))
        helper.setMoveDuration(500)
        helper.setTargetView(targetView)
        helper.setAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(arg0: Animator) {}
            override fun onAnimationRepeat(arg0: Animator) {}
            override fun onAnimationEnd(arg0: Animator) {
                if (flag) {
                    wishListCount += 1
                } else {
                    wishListCount -= 1
                }
                updateWishlistState()
            }

            override fun onAnimationCancel(arg0: Animator) {}
        })
        helper.start()
    }

    /**
     * Stores the list returned by the dialog. Only the first save of an unsaved design marks it
     * saved and animates the count up by one, so editing an already saved design does not change
     * the count.
     */
    override fun showColorSizes(productColorInfoList: ArrayList<ConnectionResponseColorSizeData>) {
        designInfo!!.colorSizeDataList = productColorInfoList

        if (designInfo!!.is_saved_design == 0) {
            designInfo!!.is_saved_design = 1
            animateWishlistCount(true)
        }

        updateWishlistState()
        isDataChanged = true
    }

    /**
     * Unlike the connection request, this one sends isSave as the integer 1 or 0, includes
     * categoryId and leaves out the profile id and master id.
     */
    private fun buildSaveDukanRequest(designId: String, isSave: Boolean): SaveDataConnectionRequestDukan {
        val isSaved = if (isSave) 1 else 0
        return SaveDataConnectionRequestDukan(customerOrgId, agentOrgId, isSaved, designId, listType, 0, categoryId, designParams!!)
    }

    /**
     * Only for listType 1 or 2, every SizeModel rate is set in place to sale_price, or to 0.0 when
     * the price is hidden or not positive. For example, sale_price 120 gives every size a rate of
     * 120, and with hidePrice it gives 0. The same list object is returned.
     */
    private fun applySalePriceToSizes(productColorInfoList: ArrayList<ConnectionResponseColorSizeData>, listType: Int): ArrayList<ConnectionResponseColorSizeData> {
        if (!productColorInfoList.isNullOrEmpty()) {
            when (listType) {
                1, 2 -> {
                    for (i in 0 until productColorInfoList.size) {
                        if (!productColorInfoList[i].sizeInfoList.isNullOrEmpty()) {
                            for (j in 0 until productColorInfoList[i].sizeInfoList.size) {
                                (productColorInfoList[i].sizeInfoList[j] as SizeModel).sizeRate = if (designInfo!!.sale_price > 0 && !hidePrice) designInfo!!.sale_price else 0.0
                            }
                        }
                    }
                }
                else -> {
                }
            }
        }
        return productColorInfoList
    }

    /**
     * Stops silently if the activity is finishing, the user is blocked or the list is empty.
     * Without a network it only shows an error.
     */
    fun saveOrder(productColorInfoList: ArrayList<ConnectionResponseColorSizeData>, isSave: Boolean) {
        if (!isFinishing) {
            if (!isBlockedUser) {
                StringUtils.hideKeyboard(this)
                Logger.logErrorTrace("onSaveToOrderPressed ap")
                if (!StringUtils.isNetworkAvailable(this)) {
                    showError(getString(R.string.error_internet))
                } else {
                    progressDialog = null
                    var call: Call<JsonObject>
                    if (productColorInfoList.isNotEmpty()) {
                        setProgressVisible(true)
                        designParams = JsonArray()
                        // Size-wise: every color is sent when isColorSizeAll is true, otherwise
                        // only the first color, and each sent color carries all its sizes. For
                        // example, with 3 colors of 4 sizes each, listType 4 sends 3 entries of 4
                        // sizes, while listType 3 sends 1 entry of 4 sizes.
                        if (isSizeWise) {
                            val size = if (isColorSizeAll) productColorInfoList.size else 1
                            for (l in 0 until size) {
                                val obj1 = JsonObject()
                                obj1.addProperty("color_id", productColorInfoList[l].color_id)
                                obj1.addProperty("color_name", productColorInfoList[l].color_name)
                                sizeParams = JsonArray()
                                if (!productColorInfoList[l].sizeInfoList.isNullOrEmpty()) {
                                    for (m in 0 until productColorInfoList[l].sizeInfoList.size) {
                                        val sizeModel = productColorInfoList[l].sizeInfoList[m] as SizeModel
                                        // The design id and color id are written onto the
                                        // SizeModel in place, because addSizeInfo reads them from
                                        // the model.
                                        sizeModel.designId = designInfo!!.design_id
                                        sizeModel.colorId = productColorInfoList[l].color_id
                                        addSizeInfo(sizeModel)
                                    }
                                }
                                obj1.add("size_info", sizeParams)
                                designParams!!.add(obj1)
                            }
                        } else {

                            // Color-wise: each color contributes only its first size. A color is
                            // added only when isColorSizeAll is true or it matches the color_id or
                            // color_name checked on the next line. With listType 1, a list of two
                            // colors where one matches sends just that matching entry.
                            for (k in 0 until productColorInfoList.size) {
                                val isNoColor = productColorInfoList[k].color_id == "701" || productColorInfoList[k].color_name == "No Color"
                                val obj1 = JsonObject()
                                obj1.addProperty("color_id", productColorInfoList[k].color_id)
                                obj1.addProperty("color_name", productColorInfoList[k].color_name)
                                sizeParams = JsonArray()

                                if (!productColorInfoList[k].sizeInfoList.isNullOrEmpty()) {
                                    val sizeModel = productColorInfoList[k].sizeInfoList[0] as SizeModel
                                    sizeModel.designId = designInfo!!.design_id
                                    sizeModel.colorId = productColorInfoList[k].color_id
                                    addSizeInfo(sizeModel)
                                }
                                obj1.add("size_info", sizeParams)

                                if (isColorSizeAll || isNoColor) {
                                    designParams!!.add(obj1)
                                }
                            }
                        }
                        Logger.logErrorTrace("designArrayREQUEST = $designParams")
                        if (designParams == null) {
                            setProgressVisible(false)
                            return
                        }
                        // If no color qualified, the progress dialog is closed and no request is
                        // sent, so the saved state stays unchanged.
                        if (designParams!!.size() == 0) {
                            setProgressVisible(false)
                            return
                        }
                        // Store designs go to the store endpoint with storeUrl; all others use the
                        // connection endpoint.
                        call = if (isFromStore) {
                            JobCardApplication.getApiClient().addSaveConnectionSalesOrderDukan(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), storeUrl, buildSaveDukanRequest(designInfo!!.design_id, isSave))
                        } else {
                            JobCardApplication.getApiClient().addSaveConnectionSalesOrder(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), buildSaveRequest(isSave))
                        }
                        // isDataChanged is set on any parsed success. The saved flag, heart, count
                        // and animation change only when the response has a "message".
                        ApiClient.enqueue("SaveaddOrderConnection", call, object : ApiCallback {
                            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                                if (error != null) {
                                    setProgressVisible(false)
                                    showError(error.message)
                                } else if (response?.data != null) {
                                    setProgressVisible(false)
                                    Logger.logError("response", " = $response")
                                    try {
                                        isDataChanged = true
                                        val objectJson = JSONObject(response.data.toString())
                                        if (objectJson.has("message")) {
                                            AppUtils.showSnackbar(this@ConnectionDesignCatalogueDetails, lnr_main, objectJson.optString("message"), "", 2, null, false)
                                            designInfo!!.is_saved_design = if (isSave) 1 else 0
                                            updateWishlistState()
                                            animateWishlistCount(isSave)
                                        }
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }

                                } else {
                                    setProgressVisible(false)
                                    showError(getString(R.string.something_went_wrong))
                                }

                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Adds one size entry of a design color to the current size array.
     */
    private fun addSizeInfo(sizeModel: SizeModel) {
        // Requires sizeParams to be non-null, which saveOrder guarantees by resetting it per
        // color. A quantity of zero or less is sent as 0. size_rate is sent as a string, with "0"
        // when the rate is not positive. is_stock_available is always 1, and is_size follows
        // isSizeWise.
        val obj1 = JsonObject()
        obj1.addProperty("design_id", sizeModel.designId)
        obj1.addProperty("color_id", sizeModel.colorId)
        obj1.addProperty("size_id", sizeModel.sizeId)
        obj1.addProperty("is_stock_available", 1)
        obj1.addProperty("size_name", sizeModel.sizeName)
        obj1.addProperty("quantity", if (sizeModel.quantity > 0) sizeModel.quantity else 0)
        obj1.addProperty("size_rate", if (sizeModel.sizeRate > 0) sizeModel.sizeRate.toString() else "0")
        obj1.addProperty("is_size", if (isSizeWise) 1 else 0)
        sizeParams!!.add(obj1)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    private fun showError(message: String) {
        AppUtils.showSnackbar(this, lnr_main, message, "", 1, null, false)
    }
}
