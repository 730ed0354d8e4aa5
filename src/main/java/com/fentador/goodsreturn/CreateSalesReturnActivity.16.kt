package com.fentador.goodsreturn

import android.app.Dialog
import android.view.View
import com.digi.StringUtils
import com.fentador.JobCardApplication
import com.fentador.LoadingListener
import com.fentador.OnItemChildClickListener
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.OnScrollStateListener
import com.fentador.OnSelectionListener
import com.fentador.ItemCallback
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.preview.formatColorTotal
import com.fentador.jobslip.preview.groupByColor
import com.fentador.jobslip.preview.sumPositiveColorQuantity
import com.fentador.jobslip.preview.summarizeColorsByQuantity
import com.fentador.jobslip.preview.summarizeSizes
import com.fentador.jobslip.preview.totalSize
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.OrderDesignModel
import com.fentador.model.OrderModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.BaseToolbarActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_create_sales_return.*
import org.json.JSONException
import org.json.JSONObject

class CreateSalesReturnActivity : BaseToolbarActivity(), OnItemChildClickListener, OnRefreshListener, LoadingListener, StringCallback, View.OnFocusChangeListener, OnItemDeleteListener, JobslipActionListener, ImagePickerDialogFragment.Listener, OnSelectionListener, OnPositionChangeListener, ItemCallback, OrderDesignAdapter.OrderTotalsListener,
    OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {


    private var designAdapter: OrderDesignAdapter? = null
    private var isColorWise = false
    private var isColorWise2 = false
    private var unitsList: ArrayList<UnitsMaster>? = null
    private var materialList: ArrayList<MaterialExpandableItem>? = null
    private var progressDialog: Dialog? = null
    private var salesReturnId: String? = null
    private var designList: MutableList<OrderDesignModel>? = null


    // Deletes a size (or a whole colour) row of a design on the server, then updates the local colour list.
    private fun deleteDesignSize(designPosition: Int, colorPos: Int, colorSizePos: Int, colorList: ArrayList<ColorExpandableItem>) {
        // The network check runs before the progress dialog is shown, so an offline tap returns
        // without leaving a dialog open.
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnr_main, getString(R.string.error_internet), "", 1, null, false)
            return
        }

        progressDialog = null
        showProgress(true)
        var orderReturnDetailsId: String?
        if (isColorWise) {
            orderReturnDetailsId = colorList[colorPos].color.sizeList[colorSizePos].orderReturnDetailsId
        } else {
            orderReturnDetailsId = colorList[colorPos].color.orderReturnDetailsId
        }



        // The design's genTypeId is sent here, and populateOrder sets it to "" for every loaded
        // design.
        val call = JobCardApplication.getApiClient().deleteSalesReturnDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),  salesReturnId, 1, designAdapter!!.data[designPosition].genTypeId, orderReturnDetailsId)
        ApiClient.enqueue("deleteSizeItem", call, object : ApiCallback {
            override fun onResult(error: ErrorResponse?, response: BaseResponse?) {
                if (error != null) {
                    showProgress(false)
                    AppUtils.showSnackbar(this@CreateSalesReturnActivity, lnr_main, error.message, "", 1, null, false)
                    return
                }
                if (response != null && response.data != null) {
                    Logger.logError("response", " = $response")
                    try {
                        // Parsed only to make sure the data is valid JSON
                        JSONObject(response.data.toString())
                        // Local rows are removed only after the server confirms. The positions are
                        // the ones captured at tap time, so the list must not change while the
                        // call is pending.
                        if (isLoadingData(this@CreateSalesReturnActivity)) {
                            val sizeList = colorList[colorPos].color.sizeList
                            sizeList.removeAt(colorSizePos)
                            // A colour is dropped with its last size, so no colour row stays with
                            // an empty size list.
                            if (sizeList.isEmpty()) {
                                colorList.removeAt(colorPos)

                            } else {
                                colorList[colorPos].color.sizeList = sizeList
                            }
                            updateColorList(this@CreateSalesReturnActivity, designPosition, colorPos, colorList)
                        } else {
                            val color = colorList[colorPos].color
                            // Removing a colour whose id is empty or "701" also resets the
                            // design's quantity and price to 0.
                            if (StringUtils.isEmpty(color.colorId) || (colorList[colorPos].color.colorId.equals("701", ignoreCase = true))) {
                                designAdapter!!.data[designPosition].quantity = 0.0
                                designAdapter!!.data[designPosition].price = 0.0
                            }

                            colorList.removeAt(colorPos)
                            // Position 0 is passed because colorPos may no longer exist after the
                            // removal.
                            updateColorList(this@CreateSalesReturnActivity, designPosition,0, colorList)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                } else {
                    AppUtils.showSnackbar(this@CreateSalesReturnActivity, lnr_main, getString(R.string.something_went_wrong), "", 1, null, false)
                }
                // This covers both the success and the empty-response paths. The error path hides
                // the dialog itself and returns.
                showProgress(false)
            }
        })
    }

    // Loads the order's designs (grouped by colour and/or size) and its materials into the screen.
    private fun populateOrder(order: OrderModel) {
        var orderPcsCount = 0.0
        for (i in 0 until order.design.size) {
            order.design[i].genTypeId = ""
            if (isColorWise2) {
                // The sizes are copied before clearing, so the grouping reads the copy. The
                // per-size data then lives only in colorList.
                val list = ArrayList(order.design[i].sizeModelData)
                order.design[i].sizeModelData.clear()
                if (isColorWise) {
                    order.design[i].colorList = list.groupByColor()
                    order.design[i].totalPackagedQuantity = order.design[i].colorList.sumPositiveColorQuantity()

                    Logger.logErrorTrace("TotalPAck")
                } else {
                    order.design[i].colorList = list.summarizeColorsByQuantity(false)
                    // Only this branch adds to orderPcsCount. When both flags are set the total
                    // stays 0 and its label is hidden.
                    order.design[i].totalSizeQuantity = order.design[i].colorList.sumPositiveColorQuantity()
                    orderPcsCount += order.design[i].totalSizeQuantity
                }
            } else if (isColorWise) {
                order.design[i].sizeModelData = prepareSizes(order.design[i].sizeModelData.summarizeSizes())
                // oldSizeList points to the same list object as sizeModelData, not to a copy.
                order.design[i].oldSizeList = order.design[i].sizeModelData
            } else {
                // Without grouping, the design's quantity and price come from the totals of all
                // its sizes.
                val m = order.design[i].sizeModelData.totalSize()
                order.design[i].quantity = m.quantity
                order.design[i].price = m.price
            }
            AppUtils.prepareDesignImages(order.design[i])


        }

        designAdapter!!.notifyDataSetChanged()
        // designList refers to the adapter's own data list.
        designList = designAdapter!!.data
        val it = order.materialList.iterator()
        while (it.hasNext()) {
            val m = it.next()
            m.setColorList(m.orderList.summarizeColorsByQuantity(false))
            if (m.colorList != null && m.colorList.isNotEmpty()) {
                // Price and rate are always taken from the first colour.
                m.price = m.colorList[0].color.price
                m.rate = m.colorList[0].color.price
                // A single colour with id "0" or "701", or with no name, has its quantity, unit
                // and taka data copied straight onto the material.
                if (m.colorList.size == 1 && (((m.colorList[0].color.colorId.equals("0", ignoreCase = true)) || (m.colorList[0].color.colorId.equals("701", ignoreCase = true)) || StringUtils.isEmpty(m.colorList[0].color.colorName)))) {
                    m.quantity = m.colorList[0].color.colorQuantity
                    m.totalQuantity = m.colorList[0].color.colorQuantity
                    m.unitId = m.colorList[0].color.unitId
                    m.unitName = m.colorList[0].color.unitName
                    m.orderDetailsId = m.colorList[0].color.orderDetailsId
                    m.breakQuantity = m.colorList[0].color.getBreakQuantity()
                    m.isTakaAvailable = m.colorList[0].color.isTakaAvailable
                    m.takaData = AppUtils.formatMeterList(m.colorList[0].color.breakQuantityColor, m.colorList[0].color.unitName)
                } else {
                    m.materialColorTotal = m.colorList.formatColorTotal().toDouble()
                    // oldColorList points to the same list as colorList.
                    m.oldColorList = m.colorList
                    m.unitName = m.colorList[0].color.unitName

                }
            }
            // Every material is added, even one with no colours.
            materialList!!.add(MaterialExpandableItem(m))
        }

        // This only shows the list; nothing here hides it when materialList is empty.
        if (materialList!!.size > 0) rv_material.setVisibility(View.VISIBLE)
        if (isColorWise2) {
            Logger.logErrorTrace("orderPcsCount = $orderPcsCount")
            // The text is set even when the label is hidden.
            txt_total_order_pcs.visibility = if (orderPcsCount > 0) View.VISIBLE else View.GONE
            txt_total_order_pcs.setText(String.format(getString(R.string.total_order_pcs), AppUtils.formatDecimalTwo(orderPcsCount)))
        }
    }
}
