/*
 * Renders a slideshow video from image names through FilterController, lets the user pick a filter
 * from a menu, and shares the exported file. onCreate attaches the controller, gives it the image
 * names and a bundled default soundtrack, and sets it as the filter menu's callback. The toolbar
 * share action asks whether to include a public link, sets that choice on the controller and
 * starts the export. requestPublicShare asks the server for a share URL and stores a formatted
 * message in publicLink. Each of its outcomes ends in deliverFile, which passes the message and
 * file to the controller and then clears publicLink.
 */
package com.fentador

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.RelativeLayout
import com.digi.StringUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.hw.photomovie.render.GLTextureView
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.AddOrderShareRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.logging.Logger
import com.fentador.model.ImageModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import movie.FilterController
import movie.FilterListener
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import videoencoding.widget.FilterItem
import videoencoding.widget.MovieFilterView
import videoencoding.widget.MovieItem

class VideoActivity : BaseToolbarActivity(), FilterListener {
    /**
     * Filled only through the setFilterItems callback and passed to the filter menu in onCreate.
     */
    private var filterItems: List<FilterItem?>? = null
    /**
     * Replaced in onCreate from the "extra_list_data" intent extra; only each item's image name is
     * used.
     */
    private var imageList: ArrayList<ImageModel?> = ArrayList<ImageModel?>()
    /**
     * String values from the optional "extra_data" extra, sent as the JSON array in
     * buildShareRequest; empty when the extra is absent.
     */
    private var extraList: ArrayList<String?> = ArrayList<String?>()
    private lateinit var filterView: MovieFilterView
    private val filterController: FilterController? = FilterController()
    /**
     * Last dialog created by showProgress(true), the one that showProgress(false) dismisses.
     */
    private var progressDialog: Dialog? = null
    /**
     * Share message built after a successful link request; deliverFile reads it and resets it to
     * empty after each share.
     */
    private var publicLink: String = ""

    /**
     * Request code checked in onActivityResult, where a matching OK result supplies a new music
     * URI.
     */
    private val shareRequestCode = 234

    /**
     * Asks whether the video should be shared using a public link
     */
    private fun showShareDialog() {
        // Both buttons dismiss the dialog and export; they differ only in the public-link flag,
        // which is set on the controller before exportVideo is called.
        AppUtils.showAlertDialog(
            this@VideoActivity,
            "Share Public Link",
            "Do you want to Share this Design Video using Public Link?",
            getString(R.string.yes),
            getString(R.string.no),
            DialogInterface.OnClickListener { dialog, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss()
                    filterController?.setPublicLinkEnabled(true)
                    filterController?.exportVideo()
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss()
                    filterController?.setPublicLinkEnabled(false)
                    filterController?.exportVideo()
                }
            },
            false, true
        )
    }


    /**
     * Shows the progress loader
     *
     * @param show boolean show
     */
    private fun showProgress(show: Boolean) {
        // Failures while creating or dismissing the dialog are printed and swallowed, so a loader
        // problem does not interrupt the caller.
        try {
            if (show) {
                progressDialog = StringUtils.showProgressDialog(this@VideoActivity, false)
            } else {
                StringUtils.dismissProgressDialog(progressDialog)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onBackArrowClick() {
        super.onBackArrowClick()
        onBackPressed()
    }

    /**
     * The toolbar share action opens the public-link question instead of sharing at once.
     */
    override fun onShareClick() {
        super.onShareClick()
        showShareDialog()
    }

    override fun setFilterItems(list: List<FilterItem?>?) {
        filterItems = list
    }

    override fun getGlTextureView(): GLTextureView {
        // Looked up on each call; the !! throws if the layout has no gl_texture view.
        return findViewById<GLTextureView>(R.id.gl_texture)!!
    }

    override fun getActivity(): Activity {
        return this@VideoActivity
    }

    override fun setMovieItems(list: List<MovieItem?>?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the result code and the request code must match; data and its URI are
        // force-unwrapped, so an OK result without data throws.
        if (resultCode == Activity.RESULT_OK && requestCode == shareRequestCode) {
            val uri: Uri = data!!.data!!
            filterController?.setMusic(uri)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views are bound before the controller is attached and before any findViewById lookups
        // below.
        setContentView(R.layout.video_screen)
        bindViews()
        setTitleText("Share Video")
        // The controller is attached before it is given music and images below.
        filterController?.attach(this, this)
        // The cast fails if "extra_list_data" is absent; "extra_data" is optional and falls back
        // to an empty list.
        imageList = intent.getSerializableExtra("extra_list_data") as ArrayList<ImageModel?>
        extraList =
            if (intent.getSerializableExtra("extra_data") != null) intent.getSerializableExtra("extra_data") as ArrayList<String?> else ArrayList<String?>()
        setShareVisible(true)
        setBackArrowIcon()
        hideRightMenu()
        val stringList = ArrayList<String>()
        // Example: images named a.jpg and b.jpg give stringList [a.jpg, b.jpg], passed to
        // setImages in the same order.
        for (index in 0 until imageList!!.size) {
            stringList.add(imageList!![index]!!.getImageName())
        }
        val soundUri =
            Uri.parse("android.resource://" + packageName + "/raw/design_sound")
        filterController?.setMusic(soundUri)
        filterController?.setImages(stringList)

        filterView = findViewById<MovieFilterView>(R.id.filterMenu)!!
        // The menu gets whatever setFilterItems has stored by now, possibly null, and sends filter
        // choices to the controller.
        filterView.setItemList(filterItems)
        filterView.setFilterCallback(filterController)
        filterView.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The controller is released after the base class teardown.
        filterController?.destroy()
    }

    override fun onPause() {
        super.onPause()
        filterController?.pause()
        // Runs after the controller is paused, mirroring onResume, where the view's onResume() follows the resume.
        findViewById<GLTextureView>(R.id.gl_texture)!!.onPause()
    }

    override fun onResume() {
        super.onResume()
        filterController?.resume()
        findViewById<GLTextureView>(R.id.gl_texture)!!.onResume()
    }

    fun setPublicLink(publicLink: String) {
        this.publicLink = publicLink
    }

    /**
     * Sends the current publicLink as the share message, or an empty message when none is set,
     * then shares the file. publicLink is reset afterwards, so a later share without a fresh link
     * does not reuse an old message.
     */
    private fun deliverFile(file: File) {
        if (filterController != null) {
            if(!StringUtils.isEmpty(publicLink)){
                filterController?.setShareMessage(publicLink)
                filterController?.shareVideo(file)
            } else{
                filterController.setShareMessage("")
                filterController?.shareVideo(file)
            }

        }
        publicLink = ""
    }

    /**
     * Every branch below ends in deliverFile: no network, API error, missing url, JSON failure and
     * empty response. The video is therefore still shared when no link is obtained. c must be
     * non-null, or the !! throws.
     */
    fun requestPublicShare(c: File?) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.error_internet),
                "",
                1,
                null,
                false
            )
            deliverFile(c!!)
            return
        }
        // The loader stays up until onResponse, which hides it first on every path.
        showProgress(true)
        // Requests a public order share URL. The body has empty customer and agent ids and
        // isPublic true, so the public-flow settings in buildShareRequest apply.
        ApiClient.enqueue(
            "fentadorWeb Response",
            JobCardApplication.getApiClient().createOrderShareUrlApi(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                buildShareRequest("", "", "", "", 0.0, true)
            ), object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
                    showProgress(false)
                    if (error != null) {
                        AppUtils.showSnackbar(
                            this@VideoActivity,
                            findViewById<RelativeLayout>(R.id.lnr_main),
                            error.getMessage(),
                            "",
                            1,
                            null,
                            false
                        )
                        deliverFile(c!!)
                    } else if (baseResponse != null && baseResponse.data != null) {
                        Logger.logError("response", " = $baseResponse")
                        try {
                            val jsonObject: JSONObject = JSONObject(baseResponse.data.toString())
                            // A url key that is present but empty counts as missing; the else
                            // branch then shows the order-link dialog with an empty message.
                            if (jsonObject.has("url") && !StringUtils.isEmpty(jsonObject.optString("url"))) {
                                val shareLink = jsonObject.optString("url")
                                com.fentador.logging.Logger.logErrorTrace("fentadorWebAPI $shareLink")
                                AppUtils.logShareEvent(
                                    this@VideoActivity,
                                    "Design_Catalog",
                                    "Share Web Order URL"
                                )
                                val uriList: ArrayList<Uri> = ArrayList()
                                uriList.add(Uri.parse(PrefsStore.getStringOrEmpty("key_public_share_image")))
                                // The format string gets the organization name, link, mobile
                                // number and organization name again, in that order. The result
                                // becomes publicLink just before deliverFile reads it.
                                val mesg = String.format(
                                    getString(R.string.public_share_mesg),
                                    PrefsStore.getStringOrEmpty("organization_name"),
                                    shareLink,
                                    PrefsStore.getStringOrEmpty("key_mobile"),
                                    PrefsStore.getStringOrEmpty("organization_name")
                                )
                                setPublicLink(mesg)
                                deliverFile(c!!)
                            } else {
                                AppUtils.showOrderLinkSuccessDialog(
                                    this@VideoActivity,
                                    ""
                                )
                                deliverFile(c!!)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            // A response that cannot be parsed still leads to a share, without a
                            // link.
                            deliverFile(c!!)
                        }
                    } else {
                        showProgress(false)
                        AppUtils.showSnackbar(
                            this@VideoActivity,
                            findViewById<RelativeLayout>(R.id.lnr_main),
                            getString(R.string.something_went_wrong),
                            "",
                            1,
                            null,
                            false
                        )
                        deliverFile(c!!)
                    }
                }
            })

    }


    /**
     * Builds the share request body from stored preferences. Ten boolean preferences become 0/1
     * flags in one JSON object, extraList becomes a JSON array, and the caller's id strings pass
     * through unchanged.
     */
    fun buildShareRequest(
        customerID: String,
        deselectedCustomerID: String,
        agentIds: String,
        deselectedAgentIds: String,
        minutes: Double?,
        isPublic: Boolean
    ): AddOrderShareRequest {
        // Copies extraList in order; Gson adds any null entry as a JSON null.
        var jsonArray: JsonArray = JsonArray()
        for (index in 0 until extraList!!.size) {
            jsonArray.add(extraList!![index])
        }
        com.fentador.logging.Logger.logErrorTrace("jsonArray = $jsonArray")
        // Title and description come from preferences and are empty when unset.
        val orderTitle: String =
            PrefsStore.getString2("key_order_title", "")
        val orderDescription: String? =
            PrefsStore.getString2(
                "key_order_description",
                ""
            )
        // Each flag is 1 when its preference is true and 0 otherwise; unset preferences default to
        // false and send 0.
        val priceJsonObject = JsonObject()
        priceJsonObject.addProperty(
            "isDisplayPrice",
            if (PrefsStore.getBoolean2(
                    "key_order_stock_price",
                    false
                )
            ) 1 else 0
        )
        priceJsonObject.addProperty(
            "isDisplayTag",
            if (PrefsStore.getBoolean2(
                    "key_order_stock_tags",
                    false
                )
            ) 1 else 0
        )
        priceJsonObject.addProperty(
            "isDisplayNotes",
            if (PrefsStore.getBoolean2(
                    "key_order_stock_notes",
                    false
                )
            ) 1 else 0
        )
        priceJsonObject.addProperty(
            "isIncludeWatemark",
            if (PrefsStore.getBoolean2(
                    "key_order_brand_watermark",
                    false
                )
            ) 1 else 0
        )
        priceJsonObject.addProperty(
            "isOtpVarifacation",
            if (PrefsStore.getBoolean2(
                    "key_order_otp_verification",
                    false
                )
            ) 1 else 0
        )
        priceJsonObject.addProperty(
            "isMultipleOrder",
            if (PrefsStore.getBoolean2(
                    "key_order_is_multiple",
                    false
                )
            ) 1 else 0
        )
        priceJsonObject.addProperty(
            "canShareDesignImage",
            if (PrefsStore.getBoolean2(
                    "key_order_images",
                    false
                )
            ) 1 else 0
        )
        priceJsonObject.addProperty(
            "canRestrictByStock",
            if (PrefsStore.getBoolean2(
                    "key_stock_restrict",
                    false
                )
            ) 1 else 0
        )
        priceJsonObject.addProperty(
            "isDisplayAdvanceNotes",
            if (PrefsStore.getBoolean2(
                    "key_advance_note",
                    false
                )
            ) 1 else 0
        )
        priceJsonObject.addProperty(
            "isShareImage",
            if (PrefsStore.getBoolean2(
                    "key_share_design",
                    false
                )
            ) 1 else 0
        )
        var isPublicFlowEnabled: Int = 0
        var publicOrderSettingApplied: Int = 0
        // A stored 0 falls back to the Int 7, which is sent as "7"; any other stored float is
        // kept, so 15f is sent as "15.0".
        val validationCondition: Number =
            if (PrefsStore.getFloat2("key_minutes", 7f) == 0f) 7 else PrefsStore.getFloat2(
                "key_minutes",
                7f
            )

        // A non-public request sends 0 for both fields.
        if (isPublic) {
            publicOrderSettingApplied = 1

            isPublicFlowEnabled = PrefsStore.getInt2(
                "key_is_public_flow_enabled",
                0
            )
            // The stored flag is read, but a stored 1 is sent as 0. Example: stored 1 gives 0 and
            // stored 0 gives 0, so only some other stored value passes through.
            if (isPublicFlowEnabled == 1) {
                isPublicFlowEnabled = 0
            }
        }
        return AddOrderShareRequest(
            customerID,
            deselectedCustomerID,
            agentIds,
            deselectedAgentIds,
            validationCondition.toString(),
            isPublicFlowEnabled,
            publicOrderSettingApplied,
            orderTitle,
            orderDescription,
            priceJsonObject,
            jsonArray
        )
    }
}
