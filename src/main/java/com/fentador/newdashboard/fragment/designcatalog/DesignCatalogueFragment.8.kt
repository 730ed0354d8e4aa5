package com.fentador.newdashboard.fragment.designcatalog

import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.a.a.c_2
import com.digi.StringUtils
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.fentador.CatalogueCallback
import com.fentador.CatalogueListener
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.AddOrderShareRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.database.DesignCategoryMappingTable
import com.fentador.database.SyncColumns
import com.fentador.designCatalog.ShareMenuBottomSheet
import com.fentador.designCatalog.DesignShareMenuSheet
import com.fentador.designCatalog.ImagePickListener
import com.fentador.designCatalog.DesignShareDialog
import com.fentador.designCatalog.ShareDesignSalesListDialog
import com.fentador.designCatalog.DesignShareListener
import com.fentador.designCatalog.DesignSelectionDialog
import com.fentador.designCatalog.ShareDesignDialog
import com.fentador.fragment.PrintQRDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.preview.PreviewUtils
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.model.DesignCategoryMappingModel
import com.fentador.model.DesignModel
import com.fentador.model.SizeModel
import com.fentador.utils.FileDownloader
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import com.fentador.logging.Logger
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DesignCatalogueFragment : Fragment(), JobslipActionListener,
        SwipeRefreshLayout.OnRefreshListener,
        CatalogueListener, c_2.i_2, ImagePickListener, ShareDesignDialog.ResultListener, PrintQRDialogFragment.PrintCallback, ShareDesignSalesListDialog.Listener, ShareDesignSalesListDialog.Callback, DesignShareDialog.ShareListener, DesignShareListener, DesignSelectionDialog.Listener, ShareMenuBottomSheet.ShareMenuListener, CatalogueCallback, DesignShareMenuSheet.MenuItemListener {

    private var canView: Boolean = false
    private var designList: ArrayList<DesignModel>? = null
    private var selectedDesigns: java.util.ArrayList<DesignModel>? = null
    private var hasSizes = false
    private var actionDone: Boolean = false
    private val actionSheet = ShareMenuBottomSheet()
    private var selectedIndex = -1

    /* Creating the request for the order share add API */
    fun createShareRequest(designIds: String?, customerName: String?, mobileNum: String?, companyLogoUrl: String?, totalAmount: Double?, isLowPrice: Boolean): AddOrderShareRequest {
        val param = JsonArray()
        // Only designs with isCheck set go into the id array, and selectedDesigns must be non-null
        // here.
        for (i in selectedDesigns!!.indices) if (selectedDesigns!![i].isCheck) param.add(selectedDesigns!![i].designId)
        val orderTitle = PrefsStore.getString2("key_order_title", "")
        val orderDesc = PrefsStore.getString2("key_order_description", "")
        val displaySetting = JsonObject()
        // Each display flag is sent as 1 or 0 rather than a boolean, and defaults to 0 when the
        // preference is unset.
        val isPriceShow = if (PrefsStore.getBoolean2("key_order_stock_price", false)) 1 else 0
        displaySetting.addProperty("isDisplayPrice", isPriceShow)
        val isTagShow = if (PrefsStore.getBoolean2("key_order_stock_tags", false)) 1 else 0
        displaySetting.addProperty("isDisplayTag", isTagShow)
        val isNotesShow = if (PrefsStore.getBoolean2("key_order_stock_notes", false)) 1 else 0
        displaySetting.addProperty("isDisplayNotes", isNotesShow)
        val isBrandWaterMarkShow = if (PrefsStore.getBoolean2("key_order_brand_watermark", false)) 1 else 0
        displaySetting.addProperty("isIncludeWatemark", isBrandWaterMarkShow)
        val isOtpVerification = if (PrefsStore.getBoolean2("key_order_otp_verification", false)) 1 else 0
        displaySetting.addProperty("isOtpVarifacation", isOtpVerification)
        val isMultipleOrder = if (PrefsStore.getBoolean2("key_order_is_multiple", false)) 1 else 0
        displaySetting.addProperty("isMultipleOrder", isMultipleOrder)
        val isCanShareDesignImg = if (PrefsStore.getBoolean2("key_order_images", false)) 1 else 0
        displaySetting.addProperty("canShareDesignImage", isCanShareDesignImg)
        val isRestrictStock = if (PrefsStore.getBoolean2("key_stock_restrict", false)) 1 else 0
        displaySetting.addProperty("canRestrictByStock", isRestrictStock)
        val isAdvanceNote = if (PrefsStore.getBoolean2("key_advance_note", false)) 1 else 0
        displaySetting.addProperty("isDisplayAdvanceNotes", isAdvanceNote)
        val isShareImg = if (PrefsStore.getBoolean2("key_share_design", false)) 1 else 0
        displaySetting.addProperty("isShareImage", isShareImg)
        // This is typed Any so that it can hold either the Int fallback or the stored Float. The
        // two render differently: the fallback gives "7", while a stored 15f gives "15.0".
        var timeExpire: Any = 7
        // A stored value of 0 is treated like an unset one, so the expiry falls back to 7.
        timeExpire = if (PrefsStore.getFloat2("key_minutes", 7f) == 0f) 7 else PrefsStore.getFloat2(
                "key_minutes",
                7f
        )
        Logger.logErrorTrace("timeExpi = $timeExpire")
        Logger.logErrorTrace("settings = " + displaySetting.toString())
        var isFinalOrder = 0
        var finalOrderMode = 0
        // Both order fields stay 0 unless isLowPrice is set. In that case finalOrderMode is 1, and
        // isFinalOrder becomes 0 when the public flow mode is 1. Any other mode, such as 0 or 2,
        // is passed through unchanged.
        if (isLowPrice) {
            val publicFlowMode = PrefsStore.getInt2("key_is_public_flow_enabled", 0)
            isFinalOrder = if (publicFlowMode != 1) publicFlowMode else 0
            finalOrderMode = 1
        }
        val addOrderShareRequest = AddOrderShareRequest(designIds, customerName, mobileNum, companyLogoUrl, "" + timeExpire.toString(), isFinalOrder, finalOrderMode, orderTitle, orderDesc, displaySetting, param)


        return addOrderShareRequest
    }

    /* Showing design added success dialog */
    fun showDesignAddedDialog(context: Context?) {
        if (context != null) {
            val dialog = Dialog(context)
            dialog.setContentView(R.layout.design_added_success)
            // The dialog is not cancelable, so only the two buttons below can dismiss it.
            dialog.setCancelable(false)
            dialog.show()
            val btnShare = dialog.findViewById<com.digi.Button>(R.id.btn_save)
            btnShare.setOnClickListener {
                dialog.dismiss()
                AppUtils.logEventWithParam(context, "design_added", "transaction", "success")
                // The first item in the adapter list is the one that gets checked, refreshed and
                // shared.
                designAdapter!!.f()[0].setCheck(true)
                designAdapter!!.e(0)
                shareCatalog(designAdapter!!.f()[0])
                requireView().findViewById<LinearLayout>(R.id.cardShareDesign).visibility = View.VISIBLE
                requireView().findViewById<ExtendedFloatingActionButton>(R.id.fabAddDesign).visibility = View.GONE
                showMessageBottom(true)
                totalSelectedUpdate()
            }
            val btnSkip = dialog.findViewById<com.digi.Button>(R.id.btnSkip)
            btnSkip.setOnClickListener { dialog.dismiss() }
        }
    }

    override fun onOtherClick(action: Int?) {
        // The share menu is dismissed before any action runs.
        actionSheet.Q0()
        if (action == 0) {
            selectedIndex = 2
            showDesignDialog(true)
        } else if (action == 1) {
            sendAsEmail()
        } else if (action == 2) {
            // Action 2 opens the design dialog only when handleExpiredUser returns false.
            if (!AppUtils.handleExpiredUser(activity!!)) {
                selectedIndex = 4
                showDesignDialog(true)
            }
        } else if (action == 3) {
            onShareDesignVideo()
        } else if (action == 4) {
            actionDone = true
            printCatalog()
        }
        // This runs for every action, including null or unmatched values.
        actionDone = true
    }


    /* Get API to print desiagnQR*/
    private fun printDesigns(skipFrom: String, skipTo: String, hashMap: HashMap<String, String>, isWeb: Int) {
        // This works on a new list built from designList, so the caller's designList must be
        // non-null.
        var selectedDesigns: ArrayList<DesignModel>? = ArrayList()
        selectedDesigns!!.addAll(designList!!)
        var sb = StringBuilder()
        for (i in selectedDesigns.indices) {
            if (selectedDesigns[i].isCheck) {
                // A comma is skipped only after the last item of the whole list, not the last
                // checked one. For example, [A checked, B checked, C unchecked] gives "A,B,". The
                // trailing comma is trimmed below.
                if (i < selectedDesigns.size - 1) sb.append(selectedDesigns[i].designId).append(",") else sb.append(selectedDesigns[i].designId)
            }
        }
        // When nothing is checked, this returns before the progress indicator is shown.
        if (StringUtils.isEmpty(sb.toString())) {
            AppUtils.showSnackbar(activity, view?.findViewById<RelativeLayout>(R.id.relMain), getString(R.string.no_design_selected), "", 1, null, false)
            return
        }

        if (!StringUtils.isEmpty(sb.toString())) {
            if (sb.toString().endsWith(",")) {
                sb = StringBuilder(sb.substring(0, sb.length - 1))
            }
        }
        showProgress(true)

        val params = JsonObject()
        params.addProperty("design_ids", sb.toString())
        params.addProperty("is_web_print", isWeb)
        // An empty map means the QR path, where only the skip and repeat values are sent. Through
        // submitQr, its first argument ends up as repeatImg and its second as skipImg.
        if (hashMap.size == 0) {
            Logger.logErrorTrace("SIUZE")
            params.addProperty("skipImg", skipTo)
            params.addProperty("repeatImg", skipFrom)
        } else {
            params.addProperty("width", hashMap["width"])
            params.addProperty("height", hashMap["height"])
            params.addProperty("is_show_price", hashMap["is_show_price"])
            params.addProperty("is_show_note", hashMap["is_show_note"])
            params.addProperty("is_show_name", hashMap["is_show_name"])
            params.addProperty("font_size", hashMap["font_size"])
            params.addProperty("repeatImg", hashMap["repeatImg"])
            // On the label path, skipImg is always sent empty and repeatImg comes from the map.
            params.addProperty("skipImg", "")
            params.addProperty("marginLeft", hashMap["marginLeft"])
            params.addProperty("marginTop", hashMap["marginTop"])
            params.addProperty("qrSize", hashMap["qrSize"])
            params.addProperty("qrSpace", hashMap["qrSpace"])
            params.addProperty("isTwins", hashMap["isTwins"])
        }

        Logger.logErrorTrace("JJSPSSPS $params")
        ApiClient.enqueue("print-orderslip", JobCardApplication.getApiService().printDesignQRCode(AppUtils.getUserId(), PrefsStore.getStringOrEmpty("key_auth_token"), params), object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                // Progress is hidden first so that it clears on every outcome.
                showProgress(false)
                if (error != null) {
                    AppUtils.showSnackbar(activity, view?.findViewById<RelativeLayout>(R.id.relMain), error.getMessage(), "", 1, null, false)
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = $response")
                    try {
                        val jsonObject = JSONObject(response.getData().toString())
                        // For a web print, a "message" is shown as the result and nothing is
                        // downloaded. Otherwise a non-empty fileUrl is downloaded, and without one
                        // the message is shown as an error.
                        if (isWeb == 1 && jsonObject.has("message")) {
                            AppUtils.showSnackbar(activity, view?.findViewById<RelativeLayout>(R.id.relMain), " " + jsonObject.optString("message"), "", 2, null, false)
                        } else {
                            if (jsonObject.has("fileUrl") && !StringUtils.isEmpty(jsonObject.optString("fileUrl"))) {
                                FileDownloader(activity, jsonObject.optString("fileUrl"), this@DesignCatalogueFragment, false)
                            } else {
                                AppUtils.showSnackbar(activity, view?.findViewById<RelativeLayout>(R.id.relMain), jsonObject.optString("message"), "", 1, null, false)
                            }
                        }
                    } catch (e: JSONException) {
                        // Parse failures are only printed, and no message is shown.
                        e.printStackTrace()
                    }

                } else {
                    AppUtils.showSnackbar(activity, view?.findViewById<RelativeLayout>(R.id.relMain), getString(R.string.something_went_wrong), "", 1, null, false)
                }
            }
        })
    }

    override fun onActionResult(filePath: String, isFileOpen: Boolean) {
        // The success snackbar and PDF opening happen only when the download was not already
        // opened.
        if (!isFileOpen) {
            AppUtils.showSnackbar(activity, view?.findViewById<RelativeLayout>(R.id.relMain), getString(R.string.download_successfully), "", 2, null, false)
            AppUtils.openPdf(activity!!, filePath)
        }
    }


    override fun submitQr(qrCode: String, skipFrom: String) {
        printDesigns(qrCode, skipFrom, HashMap(), 0)
    }

    override fun submitLabel(hashMap: java.util.HashMap<String, String>) {

        printDesigns("", "", hashMap, 0)

    }

    fun buildColorItems(colorData: String, listSizes: ArrayList<SizeModel>?, price: Double): ArrayList<ColorExpandableItem> {
        var hashcodegen = ArrayList<ColorExpandableItem>()
        if (!StringUtils.isEmpty(colorData)) {
            try {
                val jsonArray = JSONArray(colorData)
                val stringBuilder = StringBuilder()
                for (i in 0 until jsonArray.length()) {
                    // listSizes must be non-null whenever colorData is not empty.
                    val copyOfSize = copySizeList(listSizes!!)
                    val parentSize = Gson().fromJson(jsonArray.getJSONObject(i).toString(), ColorsMaster::class.java)
                    parentSize.colorId.equals("701", true)
                    parentSize.isParent = true
                    parentSize.unitName = ""
                    parentSize.unitId = 0
                    parentSize.price = price
                    // Sizes are attached only when hasSizes is set and the copied list is not
                    // empty.
                    if (hasSizes) {
                        if (copyOfSize.size > 0) {
                            parentSize.sizeList = copyOfSize
                        }
                    }
                    hashcodegen.add(ColorExpandableItem(parentSize))
                    // This builds a quoted, comma-separated id list. For example, ids 3 and 5 give
                    // "'3', '5', ", which is trimmed to "'3', '5'".
                    stringBuilder.append("'").append(parentSize.colorId).append("'").append(", ")
                }

                var colorIds = stringBuilder.toString()
                if (colorIds.endsWith(", ")) {
                    colorIds = colorIds.substring(0, colorIds.length - 2)
                }

                if (!StringUtils.isEmpty(colorIds)) {
                    // Color details are loaded only if at least one id was collected. If the JSON
                    // is invalid, the items parsed before the error are returned without this
                    // lookup.
                    hashcodegen = JobCardApplication.database.loadColorDetails(colorIds, hashcodegen, false)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else if (listSizes != null && listSizes.size > 0) {
            hashcodegen.addAll(0, PreviewUtils.toColorItems(ArrayList(listSizes)))
        }
        return hashcodegen
    }

    private fun showSelectedDesignsDialog(designs: List<DesignModel>) {
        if (!AppUtils.isCollectionEmpty(designs) && designs.size > 0) {
            val ft = activity!!.supportFragmentManager.beginTransaction()
            // Any fragment already tagged "dialog" is removed, so at most one such dialog is meant
            // to be shown.
            val prev: Fragment? = activity!!.supportFragmentManager.findFragmentByTag("dialog")
            if (prev != null) {
                ft.remove(prev)
            }
            ft.addToBackStack(null)
            val newFragment = DesignSelectionDialog.newInstance()
            newFragment.setListener(this)
            newFragment.show(activity!!.supportFragmentManager, "dialog")
        } else {
            AppUtils.showSnackbar(activity, view?.findViewById<RelativeLayout>(R.id.relMain), getString(R.string.no_design_selected), "", 1, null, false)
        }
    }

    override fun onRateUpdate(rate: Double?, selectedEditText: Int) {
        // The chosen field position is saved before prices are changed.
        PrefsStore.setInt("key_design_discount_pos", selectedEditText)
        updatePrices(rate, selectedEditText)
    }

    private fun applyPriceDiscount(rate: Double, selectedEditText: Int, designCategoryMapping: ArrayList<DesignCategoryMappingModel>) {
        for (i in designCategoryMapping.indices) {
            val categoryMappingModel = designCategoryMapping[i]
            // A field value of 1 adds the rate and any other value subtracts it, rounding to a
            // whole number. For example, 100 with rate 12.4 gives 112 or 88. If the price or the
            // rate is not positive, the price becomes 0.0. Price must be non-null.
            if (categoryMappingModel.price!! > 0 && rate > 0) {
                if (selectedEditText == 1) {
                    categoryMappingModel.price = Math.round(categoryMappingModel.price!! + rate).toDouble()
                } else {
                    categoryMappingModel.price = Math.round(categoryMappingModel.price!! - rate).toDouble()
                }
            } else {
                categoryMappingModel.price = 0.0
            }
            Logger.logErrorTrace("rate")
            // A subtraction can go below zero, for example 100 - 150 = -50. Such a price stays on
            // the model but is not written to the database.
            if (categoryMappingModel.price!! >= 0) {
                val values = ContentValues()
                values.put(DesignCategoryMappingTable.COLUMN_PRICE, categoryMappingModel.price)
                values.put(SyncColumns.IS_MODIFIED, 1)
                values.put(SyncColumns.MODIFIED_BY, AppUtils.getUserIdAsInt())
                values.put(SyncColumns.MODIFIED_ON, AppUtils.getCurrentIsoTime())
                // IS_UPDATED is set only for rows with isLocal == 0, while IS_MODIFIED is always
                // set.
                if (categoryMappingModel.isLocal == 0)
                    values.put(SyncColumns.IS_UPDATED, 1)
                JobCardApplication.database.update(DesignCategoryMappingTable.TABLE_NAME,
                        values, DesignCategoryMappingTable.COLUMN_MAP_ID, categoryMappingModel.designCategoryMapId)
            }
        }
    }

    fun showErrorState(error: String, errorMesg: String, mDrawable: Int, btnTitle: String) {
        // Without view rights, the passed texts and drawable are ignored and a fixed rights
        // message is shown instead.
        if (!canView) {
            requireView().findViewById<TextView>(R.id.txt_error).text = getString(R.string.you_dont_have_rights_to_access)
            requireView().findViewById<TextView>(R.id.txt_error_msg).text = getString(R.string.contact_your_admin)
            requireView().findViewById<TextView>(R.id.txt_error).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_user_rights_blank_state, 0, 0)
        } else {
            requireView().findViewById<TextView>(R.id.txt_error).text = error
            requireView().findViewById<TextView>(R.id.txt_error).setCompoundDrawablesWithIntrinsicBounds(0, mDrawable, 0, 0)
            requireView().findViewById<TextView>(R.id.txt_error_msg).text = errorMesg
        }
        (requireView().findViewById<View>(R.id.btn_try) as Button).visibility = View.GONE
        (requireView().findViewById<View>(R.id.lnrAddNew) as RelativeLayout).visibility = View.GONE
        (requireView().findViewById<View>(R.id.txtAddNew) as TextView).text = btnTitle
    }


    companion object MySavedMessageQueue

    private fun buildTapTarget(view: View, title: String, desc: String, tabPos: Int): com.getkeepsafe.taptargetview.b {
        val
                tapCutTarget = com.getkeepsafe.taptargetview.b.a(view, title, desc)
        tapCutTarget.a(false)
                .b(true)
                .a(0.8f)
                .c(true)
                .d(tabPos)
                .b(R.dimen.font_18_sp)
                .a(R.color.white)
                .e(android.R.color.white)
                .f(R.dimen.font_24_sp)
                .c(1)

        return tapCutTarget

    }
}
