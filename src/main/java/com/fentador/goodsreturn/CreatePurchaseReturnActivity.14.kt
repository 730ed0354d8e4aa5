package com.fentador.goodsreturn

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import com.digi.CommonUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnItemChildClickListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnItemDeleteListener
import com.fentador.OnRefreshListener
import com.fentador.OnScrollStateListener
import com.fentador.OnSelectionListener
import com.fentador.LoadingListener
import com.fentador.StringCallback
import com.fentador.ItemCallback
import com.fentador.R
import com.fentador.adapter.MaterialOrderAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.PurchaseModel
import com.fentador.model.SizeModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils
import com.fentador.utils.FileDownloader
import com.fentador.utils.PrefsStore
import e.c.d.o
import org.json.JSONException
import org.json.JSONObject

class CreatePurchaseReturnActivity : BaseToolbarActivity(), OnItemChildClickListener, OnRefreshListener, LoadingListener,
    StringCallback, View.OnFocusChangeListener, OnItemDeleteListener, JobslipActionListener, ImagePickerDialogFragment.Listener,
    OnPositionChangeListener, OnScrollStateListener, OnSelectionListener, AddTakaDialogFragment.TakaSaveListener, ItemCallback,
    OrderDesignAdapter.OnTotalsListener {

    private var purchaseModel: PurchaseModel? = null
    private var materialList: ArrayList<MaterialExpandableItem>? = null
    private var listPosition: Int? = null
    private var materialAdapter: MaterialOrderAdapter? = null
    private var dialog: Dialog? = null
    private var designAdapter: OrderDesignAdapter? = null
    private var hasColorSizes: Boolean = false

    private fun printPurchaseReturn(isShare: Boolean, isPdf: Boolean, webPrint: Int) {
        // Storage permission is checked first because a successful reply ends in a file download.
        if (!checkStoragePermission()) {
            return
        }
        if (!CommonUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
            return
        }
        setProgressVisible(true)
        val requestParams = o()
        requestParams.a("is_web_print", webPrint)
        // The fourth argument is "0" when a PDF is wanted and "1" otherwise. The return id must
        // already be set on purchaseModel.
        val apiCall = JobCardApplication.getApiClient().printGoodsReturn(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), purchaseModel!!.purchaseReturnId, if (isPdf) "0" else "1", requestParams)
        ApiClient.execute("print-purchasereturn", apiCall, object : ApiCallback() {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                setProgressVisible(false)
                if (errorResponse != null) {
                    AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById(R.id.lnr_main), errorResponse.message, "", 1, null, false)
                } else if (baseResponse?.data != null) {
                    Logger.debug("response", " = $baseResponse")
                    try {
                        val jsonObject = JSONObject(baseResponse.data.toString())
                        // With webPrint == 1, a "message" in the reply is shown as a success
                        // snackbar and no file is fetched. Otherwise a missing or blank fileUrl is
                        // treated as a failure.
                        if (webPrint == 1 && jsonObject.has("message")) {
                            AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById(R.id.lnr_main), " " + jsonObject.optString("message"), "", 2, null, false)
                        } else if (!jsonObject.has("fileUrl") || CommonUtils.isEmpty(jsonObject.optString("fileUrl"))) {
                            AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById(R.id.lnr_main), getString(R.string.something_went_wrong), "", 1, null, false)
                        } else {
                            // This activity is passed as the callback, so onActionResult receives
                            // the downloaded path with the same isShare flag.
                            FileDownloader(this@CreatePurchaseReturnActivity, jsonObject.optString("fileUrl"), this@CreatePurchaseReturnActivity, isShare)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById(R.id.lnr_main), getString(R.string.something_went_wrong), "", 1, null, false)
                }
            }
        })
    }

    /**
     * The downloaded file is either shared or opened, depending on the flag chosen when printing
     * started.
     */
    override fun onActionResult(filePath: String, isShare: Boolean) {
        if (isShare) {
            AppUtils.logEventWithParam(this, "share_pdf_purchase_return", "Create purchase return", "share PR pdf")
            AppUtils.sharePdf(this, filePath, "Purchase Return")
        } else {
            AppUtils.showSnackbar(this, findViewById(R.id.lnr_main), getString(R.string.download_successfully), "", 2, null, false)
            AppUtils.openPdf(this, filePath)
        }
    }

    private fun deleteSizeEntry(index: Int, pos: Int, sizeItem: ArrayList<SizeModel>) {
        if (AppUtils.handleExpiredUser(this)) {
            return
        }
        if (!CommonUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
            return
        }
        setProgressVisible(true)
        // The detail id comes from the size at pos, and the design's genTypeId from the row at
        // index. Both must still be in range when this is called.
        val apiCall = JobCardApplication.getApiClient().deleteGoodsReturnDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), purchaseModel!!.purchaseReturnId, 1, designAdapter!!.data[index].genTypeId, sizeItem[pos].purchaseReturnDetailsId)
        ApiClient.execute("deleteSizeItem", apiCall, object : ApiCallback() {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                setProgressVisible(false)
                if (errorResponse != null) {
                    AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById(R.id.lnr_main), errorResponse.message, "", 1, null, false)
                } else if (baseResponse?.data != null) {
                    Logger.debug("response", " = $baseResponse")
                    try {
                        // The JSONObject is built only to confirm that the reply parses. If it
                        // throws, the local size list and the adapter are left as they were.
                        JSONObject(baseResponse.data.toString())
                        // The entry is removed before refreshSizes, the row redraw and
                        // applyOrderDesigns, so the rebuilt sizes and totals no longer count it.
                        sizeItem.removeAt(pos)
                        refreshSizes(index, sizeItem)
                        designAdapter!!.notifyItemChanged(index)
                        applyOrderDesigns(designAdapter!!.data)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById(R.id.lnr_main), getString(R.string.something_went_wrong), "", 1, null, false)
                }
            }
        })
    }

    private fun removeColorById(colorId: String, colorList: ArrayList<ColorExpandableItem?>) {
        for (i in 0 until colorList.size) {
            if (colorId == colorList.get(i)!!.color.colorId) {
                // Only the first matching color is removed. The break also stops the loop from
                // indexing past the end of the shortened list.
                colorList.removeAt(i)
                break
            }
        }
    }

    /**
     * This is called by AddTakaDialogFragment. listPosition must already point at the material
     * being edited. avgQuantity is set to the same total as totalQuantity.
     */
    override fun onSave(breakQty: String, totalQty: Double) {
        val materialItem = materialList!!.get(listPosition!!)
        materialItem.material.totalQuantity = totalQty
        materialItem.material.avgQuantity = totalQty
        materialItem.material.breakQuantity = breakQty
        // takaData is formatted after breakQuantity is assigned, so it reflects the new break
        // values.
        materialItem.material.takaData = formatBreakQuantity(materialItem.material)
        materialAdapter!!.notifyItemChanged(listPosition!!)
    }

    private fun confirmDeleteItem(index: Int, pos: Int, pos2: Int, colorList: ArrayList<ColorExpandableItem?>, isDetail: Boolean) {
        if (AppUtils.handleExpiredUser(this)) {
            return
        }
        val onClickListener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, id: Int) {
                // The negative button only dismisses. The positive button edits the lists locally
                // without calling the server. Any other button id leaves the dialog open.
                if (id != DialogInterface.BUTTON_NEGATIVE) {
                    if (id == DialogInterface.BUTTON_POSITIVE) {
                        try {
                            // If the indices no longer fit the current lists, the click returns
                            // without dismissing the dialog or changing any data.
                            if (index >= designAdapter!!.data.size || pos >= colorList.size) {
                                return
                            }
                            dialog.dismiss()
                            if (isDetail) {
                                if (isSelectionEnabled(this@CreatePurchaseReturnActivity)) {
                                    // When pos2 is -1 the whole color goes. Otherwise one size
                                    // goes, and the color goes too once its last size is removed.
                                    if (pos2 == -1) {
                                        colorList.removeAt(pos)
                                    } else {
                                        val sizeItems = colorList[pos]!!.color.sizeList
                                        sizeItems.removeAt(pos2)
                                        if (sizeItems.isEmpty()) {
                                            colorList.removeAt(pos)
                                        } else {
                                            colorList[pos]!!.color.sizeList = sizeItems
                                        }
                                    }
                                    applyItemSizes(index, pos, colorList)
                                } else {
                                    // An empty color id, or "701" in any letter case, zeroes the
                                    // design's quantity and price before the color is removed.
                                    if (CommonUtils.isEmpty(colorList[pos]!!.color.colorId) || colorList[pos]!!.color.colorId.equals("701", true)) {
                                        designAdapter!!.data[index].quantity = 0.0
                                        designAdapter!!.data[index].price = 0.0
                                    }
                                    colorList.removeAt(pos)
                                    // Outside selection mode the row is re-applied from position
                                    // 0, not from the removed color's index.
                                    applyItemSizes(index, 0, colorList)
                                }
                            } else if (isSelectionEnabled(this@CreatePurchaseReturnActivity)) {
                                // When isDetail is false, nothing is deleted here; the lists are
                                // handed to addMaterialColors instead.
                                addMaterialColors(index, pos, pos2, colorList)
                            } else {
                                addMaterialColors(index, pos, 0, colorList)
                            }
                        } catch (e: Exception) {
                            Logger.error("$e")
                        }
                    }
                } else {
                    dialog.dismiss()
                }
            }
        }
        // The size wording is used only when colors carry sizes and a size index was given.
        AppUtils.showAlertDialog(this, getString(R.string.delete),
            getString(if (hasColorSizes && pos2 != -1) R.string.delete_size else R.string.delete_color),
            getString(R.string.yes),
            getString(R.string.no),
            onClickListener,
            true, true)
    }

    private fun deleteColorOrSize(index: Int, pos: Int, pos2: Int, colorList: ArrayList<ColorExpandableItem?>) {
        if (!CommonUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
            return
        }
        if (AppUtils.handleExpiredUser(this)) {
            return
        }
        dialog = null
        setProgressVisible(true)
        // With sizes enabled the detail id comes from the chosen size, otherwise from the color
        val id = if (hasColorSizes) colorList[pos]!!.color.sizeList[pos2].purchaseReturnDetailsId else colorList[pos]!!.color.purchaseReturnDetailsId
        val apiCall = JobCardApplication.getApiClient().deleteGoodsReturnDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), purchaseModel!!.purchaseReturnId, 1, designAdapter!!.data[index].genTypeId, id)
        ApiClient.execute("deleteSizeItem", apiCall, object : ApiCallback() {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                // The error path hides the progress itself and returns. Every other path falls
                // through to the final setProgressVisible(false).
                if (errorResponse != null) {
                    setProgressVisible(false)
                    AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById(R.id.lnr_main), errorResponse.message, "", 1, null, false)
                    return
                } else if (baseResponse?.data != null) {
                    Logger.debug("response", " = $baseResponse")
                    try {
                        JSONObject(baseResponse.data.toString())
                        if (isSelectionEnabled(this@CreatePurchaseReturnActivity)) {
                            val sizeItems = colorList[pos]!!.color.sizeList
                            sizeItems.removeAt(pos2)
                            if (sizeItems.isEmpty()) {
                                colorList.removeAt(pos)
                            } else {
                                colorList[pos]!!.color.sizeList = sizeItems
                            }
                            applyItemSizes(index, pos, colorList)
                        } else {
                            if (CommonUtils.isEmpty(colorList[pos]!!.color.colorId) || colorList[pos]!!.color.colorId.equals("701", true)) {
                                designAdapter!!.data[index].quantity = 0.0
                                designAdapter!!.data[index].price = 0.0
                            }
                            colorList.removeAt(pos)
                            applyItemSizes(index, 0, colorList)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById(R.id.lnr_main), getString(R.string.something_went_wrong), "", 1, null, false)
                }
                // Progress is hidden only after the local lists are updated, and also after a
                // parse failure or an empty reply.
                setProgressVisible(false)
            }
        })
    }
}
