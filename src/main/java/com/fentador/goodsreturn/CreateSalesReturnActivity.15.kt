package com.fentador.goodsreturn

import android.view.View
import android.widget.RelativeLayout
import com.digi.StringUtils
import com.google.gson.JsonObject
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.api.ApiCallback
import com.fentador.api.enqueue
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.OnItemChildClickListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnSelectionListener
import com.fentador.OnScrollStateListener
import com.fentador.OnRefreshListener
import com.fentador.LoadingListener
import com.fentador.StringCallback
import com.fentador.ItemCallback
import com.fentador.OnItemDeleteListener
import com.fentador.BaseToolbarActivity
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.preview.setSizeTypes
import com.fentador.jobslip.preview.sumPositiveQuantity
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.OrderDesignModel
import com.fentador.model.OrderModel
import com.fentador.model.SizeModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.size.ColorWiseOrderAdapter
import com.fentador.utils.AppUtils
import com.fentador.utils.FileDownloader
import com.fentador.utils.PrefsStore
import org.json.JSONException
import org.json.JSONObject

class CreateSalesReturnActivity : BaseToolbarActivity(), OnItemChildClickListener, OnRefreshListener,
    LoadingListener, StringCallback, View.OnFocusChangeListener, OnItemDeleteListener,
    JobslipActionListener, ImagePickerDialogFragment.Listener, OnSelectionListener,
    OnPositionChangeListener, ItemCallback, OrderDesignAdapter.OrderTotalsListener,
    OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    private var orderModel: OrderModel? = null
    private var isColorWise = false
    private var isEditMode = false
    private val imageSliderRequestCode = 112

    private var unitsList: ArrayList<UnitsMaster>? = null
    private var designAdapter: OrderDesignAdapter? = null
    private var currentIndex = 0
    private var totalQuantity = 0.0

    /**
     * Replaces the design's color list, then, in color-wise mode only, recomputes the total of the
     * color at colorIndex. An index outside the list skips that step but the order totals still
     * refresh.
     */
    private fun setDesignColors(designPos: Int, colorIndex: Int, colorList: ArrayList<ColorExpandableItem>) {
        (designAdapter!!.data[designPos] as OrderDesignModel).colorList = colorList
        if(isColorWise){
            if((designAdapter!!.data[designPos] as OrderDesignModel).colorList.isNotEmpty() && colorIndex< (designAdapter!!.data[designPos] as OrderDesignModel).colorList.size){
                ((designAdapter!!.data[designPos] as OrderDesignModel).colorList[colorIndex].getColor()).colorTotal = sumPositiveQuantity((colorList[colorIndex])
                    .getColor().sizeList)
            }
        }


        calculateOrderTotal(designAdapter!!.data)
        updateTotalSizeQuantity(designPos)
        designAdapter!!.notifyItemChanged(designPos)
    }

    /**
     * Builds the request body for one design line. The size, size flag and color id are fixed
     * values here, not read from the model.
     */
    private fun buildDesignParams(model: OrderDesignModel, designPos: Int): JsonObject {
        val params = JsonObject()
        // The return-details id is sent only when the model has one; otherwise the key is left out
        // of the body.
        if (!StringUtils.isEmpty(model.orderReturnDetailsId)) {
            params.addProperty("order_return_details_id", model.orderReturnDetailsId)
        }
        params.addProperty("design_id", model.designId)
        params.addProperty("quantity", model.quantity)
        params.addProperty("price", model.price)
        // Amount is quantity times price, formatted to two decimals. For example, quantity 3 at
        // price 12.5 gives 37.5 before formatting.
        params.addProperty("amount", AppUtils.formatDecimalTwo(model.quantity * model.price))
        params.addProperty("size_id", 0)
        params.addProperty("is_size", 0)
        params.addProperty("color_id", "701")
        // The line index is the design's position in the adapter, so it changes if rows are
        // reordered.
        params.addProperty("item_index_no", designPos)
        return params
    }

    /**
     * An empty color list leaves the design and its row untouched.
     */
    private fun updateColorSizes(designPos: Int, designModel: OrderDesignModel, cleanCopy: Boolean) {
        val colors = designModel.colorList
        Logger.logErrorTrace("COLORSIZE " + designModel.designName + "-->>" + colors.size)
        if (colors.size > 0) {
            val processedData = ArrayList<ColorExpandableItem>()
            var total = 0.0
            var sizeList: ArrayList<SizeModel>
            var sizeModel: SizeModel
            if (isColorWise) {
                for (k in colors.indices) {
                    sizeList = setSizeTypes((colors[k] as ColorExpandableItem).color.sizeList)!!
                    Logger.logErrorTrace("sdhsadhs"+sizeList.size)
                    val sizeWithQty = ArrayList<SizeModel>()
                    // For color "701", a clean copy keeps only the type 2 sizes. Other colors keep
                    // all sizes after setSizeTypes.
                    if (colors[k].color.colorId.equals("701", ignoreCase = true)) {
                        if (sizeList.size > 0) {
                            for (i in sizeList.indices) {
                                sizeModel = sizeList[i]
                                if (sizeModel.quantity > 0) {
                                    total += sizeModel.quantity
                                }
                                if (sizeModel.type == 2 && cleanCopy) {
                                    sizeWithQty.add(sizeModel)
                                }
                            }
                            // Without any type 2 size, the color keeps all of its sizes
                            if (sizeWithQty.isEmpty()) {
                                sizeWithQty.addAll(sizeList)
                            }
                            colors[k].color.sizeList = sizeWithQty
                        }
                    } else {
                        colors[k].color.sizeList = sizeList
                    }
                    total += sumPositiveQuantity(colors[k].color.sizeList)
                    // Rows that still have sizes get nextRowId; rows with no sizes get
                    // typeDefault.
                    colors[k].setType(
                        if (colors[k].color.sizeList.size > 0) ColorWiseOrderAdapter.nextRowId else ColorWiseOrderAdapter.typeDefault)
                }
            }
            // processedData is never filled above, so the design gets a new list holding the same
            // color items.
            if (processedData.isEmpty()) {
                processedData.addAll(colors)
            }
            (designAdapter!!.data[designPos] as OrderDesignModel).colorList = processedData
            (designAdapter!!.data[designPos] as OrderDesignModel).totalSizeQuantity = total


            designAdapter!!.notifyItemChanged(designPos)
        }
    }

    /**
     * A null list changes nothing. The copy is shallow, so size lists changed here are also
     * changed on the caller's items.
     */
    private fun refreshColorSizes(sizeList: ArrayList<ColorExpandableItem>?, designAdapterIndexPos: Int) {
        if (sizeList != null) {
            val newSizeList = ArrayList(sizeList)
            for (k in sizeList.indices) {
                if (isColorWise) {
                    val existingSizeList =
                        (designAdapter!!.data[designAdapterIndexPos].colorList)
                    var existingIndex = -1
                    for (e in existingSizeList.indices) {
                        // Colors match by id, ignoring case, and the first match wins.
                        if (existingSizeList[e].color.colorId.equals(sizeList[k].color.colorId, ignoreCase = true)) {
                            existingIndex = e
                            break
                        }
                    }
                    if (existingIndex >= 0) {
                        // This clears the old size list object in place before replacing it, so
                        // anything else holding that list sees it empty.
                        newSizeList[k].color.sizeList.clear()
                        newSizeList[k].color.sizeList =
                            setSizeTypes(existingSizeList[existingIndex].color.sizeList)
                    } else {
                        // A color not yet on the design loads the design's sizes from the local
                        // database. An empty or null result keeps the color's own sizes.
                        val sizeListData = JobCardApplication.database.getSizesForDesign(
                            designAdapter!!.data[designAdapterIndexPos].designId)
                        if (sizeListData != null && sizeListData.size > 0) {
                            newSizeList[k].color.sizeList = sizeListData
                        }
                        newSizeList[k].setType(if (newSizeList[k].color.sizeList.size > 0) ColorWiseOrderAdapter.nextRowId else ColorWiseOrderAdapter.typeDefault)
                    }
                } else {
                    // A color price of 0.0 falls back to the design price.
                    newSizeList[k].color.price = if (newSizeList[k].color.price == 0.0) designAdapter!!.data[designAdapterIndexPos].price else newSizeList[k].color.price
                    // Only the first "701" color copies its quantity and price onto the design.
                    // The loop stops there, so later colors keep their prices unchanged.
                    if (newSizeList[k].color.colorId.equals("701", ignoreCase = true)) {
                        designAdapter!!.data[designAdapterIndexPos].quantity =
                            newSizeList[k].color.colorQuantity
                        designAdapter!!.data[designAdapterIndexPos].price = newSizeList[k].color.price
                        break
                    }
                }
            }
            designAdapter!!.data[designAdapterIndexPos].colorList = newSizeList
            updateTotalSizeQuantity(designAdapterIndexPos)
            calculateOrderTotal(designAdapter!!.data)
            designAdapter!!.notifyItemChanged(designAdapterIndexPos)
        }
    }

    /**
     * Calculate Total Qty for the item and also the Order Qty
     */
    private fun calculateTotalQuantity(designModel: OrderDesignModel) {
        val list = designModel.colorList
        if (list != null && list.size > 0) {
            var total = 0.0
            val size = list.size
            var colorExpandableItem: ColorExpandableItem
            for (i in 0 until size) {
                colorExpandableItem = list[i]
                val colorSizeList = colorExpandableItem!!.color.sizeList
                if (colorSizeList != null && colorSizeList.size > 0) {
                    for (k in colorSizeList.indices) {
                        if (colorSizeList[k].quantity > 0) {
                            total += colorSizeList[k].quantity
                        }
                    }
                    list[i].color.colorTotal = sumPositiveQuantity(colorSizeList)
                }
            }
            designModel.totalSizeQuantity = total
            totalQuantity += total
        } else {
            designModel.totalSizeQuantity = 0.0
        }
    }

    /**
     * Stops quietly without storage permission, and shows a snackbar without network.
     */
    private fun printSalesReturn(share: Boolean, isSelected: Boolean, printFormat: Int) {
        if (!checkStoragePermission()) {
            return
        }
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
            return
        }

        val params = JsonObject()
        params.addProperty("is_web_print", printFormat)
        showProgress(true)
        val apiClient = JobCardApplication.getApiClient()
        val apiCall = apiClient.printSalesReturn(AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"), orderModel!!.orderReturnId,
            if (isSelected) "0" else "1", params)
        enqueue("print-order-return", apiCall, object : ApiCallback {
            override fun onResult(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                // The progress indicator is hidden before any branch, so every result clears it.
                showProgress(false)
                if (errorResponse != null) {
                    AppUtils.showSnackbar(this@CreateSalesReturnActivity,
                        findViewById<RelativeLayout>(R.id.lnr_main),
                        errorResponse.message, "", 1, null, false)
                    return
                }
                if (baseResponse != null && baseResponse.data != null) {
                    Logger.logError("response", " = $baseResponse")
                    try {
                        val jObject = JSONObject(baseResponse.data.toString())
                        // With print format 1, a server message is shown and no file is
                        // downloaded.
                        if (printFormat == 1 && jObject.has("message")) {
                            AppUtils.showSnackbar(this@CreateSalesReturnActivity,
                                findViewById<RelativeLayout>(R.id.lnr_main),
                                " " + jObject.optString("message"), "", 2, null, false)
                        } else if (jObject.has("fileUrl") && !StringUtils.isEmpty(
                                jObject.optString("fileUrl"))) {
                            FileDownloader(this@CreateSalesReturnActivity,
                                jObject.optString("fileUrl"),
                                this@CreateSalesReturnActivity, share)
                        } else {
                            AppUtils.showSnackbar(this@CreateSalesReturnActivity,
                                findViewById<RelativeLayout>(R.id.lnr_main),
                                getString(R.string.something_went_wrong),
                                "", 1, null, false)
                        }
                    } catch (E: JSONException) {
                        // A malformed body is only logged and shows no message to the user.
                        E.printStackTrace()
                    }
                } else {
                    AppUtils.showSnackbar(this@CreateSalesReturnActivity,
                        findViewById<RelativeLayout>(R.id.lnr_main),
                        getString(R.string.something_went_wrong), "", 1, null, false)
                }
            }
        })
    }

    /**
     * Sharing also logs an analytics event; otherwise the PDF is opened after a success snackbar.
     */
    override fun onActionResult(filePath: String, isShare: Boolean) {
        if (isShare) {
            AppUtils.logEventWithParam(this, "share_pdf_sales_return",
                "Create sales return",
                "share sales return pdf")
            AppUtils.sharePdf(this, filePath, "Sales Return")
        } else {
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.download_successfully), "", 2, null, false)
            AppUtils.openPdf(this, filePath)
        }
    }


}
