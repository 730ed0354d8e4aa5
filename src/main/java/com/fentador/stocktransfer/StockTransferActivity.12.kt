package com.fentador.stocktransfer

import android.content.DialogInterface
import android.content.Intent
import com.digi.StringUtils
import com.digi.TextView
import com.fentador.BaseToolbarActivity
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.ItemCallback
import com.fentador.OnItemDeleteListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.callback.ApiCallbacks
import com.fentador.callback.ApiRequestPresenter
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.SelectColorActivity
import com.fentador.jobslip.preview.buildColorItemsWithType
import com.fentador.jobslip.preview.buildColorParents
import com.fentador.jobslip.preview.copySizeList
import com.fentador.jobslip.preview.copySizesClearingIds
import com.fentador.jobslip.preview.sumPositiveQuantity
import com.fentador.jobslip.preview.sumSettleQuantity
import com.fentador.jobslip.preview.sumSizePackedQuantity
import com.fentador.logging.Logger
import com.fentador.model.OrderDesignModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils
import e.c.d.o

class StockTransferActivity : BaseToolbarActivity(), OnRefreshListener, OnPositionChangeListener, ItemCallback,
    OrderDesignAdapter.OrderTotalsListener, OnItemDeleteListener, JobslipActionListener, StringCallback,
    ApiCallbacks {

    private lateinit var fentadorController: ApiRequestPresenter
    private var sizeMode =false
    private var colorWise =false
    private var viewCache = HashMap<Any?,Any?>()

    private var totalQuantity = 0.0
    private var grandTotalQuantity = 0.0

    private var designAdapter2: OrderDesignAdapter? = null
    private var designPos = -1
    private var colorPos = -1
    private val maxColorCount: Int = 0
    private var officeList = ArrayList<UnitsMaster>()
    private var officeList2 = ArrayList<UnitsMaster>()
    private var transferMode = 0
    private var officeId: String? = null
    private var currentStatus = 0
    private var buttonTextUpdate: String? = null
    private var godownTransfer = false

    fun openColorSelection(designPosition:Int,colorPosition:Int){
        // An expired user returns here before designPos and colorPos are written, so both keep
        // their previous values.
        if (AppUtils.handleExpiredUser(this))return
        // Both positions stay in fields so they are still available when the color selection
        // result comes back.
        designPos = designPosition
        colorPos = colorPosition
        val intent = Intent(this, SelectColorActivity::class.java)
        intent.putExtra("extra_list",buildColorKeys(designAdapter2!!.data[designPosition].colorList))
        intent.putExtra("extra_design_id", designAdapter2!!.data[designPosition].designId)
        Logger.logErrorTrace("colorIds wrre"+buildColorKeys(designAdapter2!!.data[designPosition].colorList).toString())
        intent.putExtra("extra_show", true)
        intent.putExtra("extra_order", true)
        intent.putExtra("extra_match_design", godownTransfer)
        intent.putExtra("extra_material", true)
        intent.putExtra("extra_office_id", officeId)
        intent.putExtra("extra_selection", true)
        intent.putExtra("extra_is_ids", true)
        // The request code is maxColorCount, a val fixed at 0, so the selection result arrives
        // with request code 0.
        startActivityForResult(intent, maxColorCount)
    }

    /**
     * Several names share a value: cardAll, typeOne and cancelledCode are 1, while designMode,
     * bothType and typeTwo are 2. Each check builds a fresh instance to read one of them.
     */
    inner class TransferMode {
        var cardAll=1
        var designMode = 2
        var bothType=2
        var typeNone = 0
        var typeOne = 1
        var cancelledCode = 1
        var typeTwo = 2
        var cancelledType = 3
    }

    private fun setOfficeNames(fromOrg: String?, toOrg: String?) {
        // Office names are filled in only when currentStatus equals 1.
        if (currentStatus == TransferMode().cancelledCode) {
            if (officeList.isNotEmpty()) {
                // The loop does not stop at the first match, so if several offices share an orgId
                // the last one wins. With no match, the label keeps its current text.
                for (i in officeList.indices) {
                    if (fromOrg == officeList[i].orgId) {
                        (getCachedView(R.id.txt_transfer_from) as TextView).text = officeList[i].unitName
                        Logger.logErrorTrace("FromOffice " + officeList[i].unitName + " FromServerorgId "+fromOrg+ " localFromOrg "+ officeList[i].orgId)
                    }
                }
            }

            if (officeList2.isNotEmpty()) {
                for (i in officeList2.indices) {
                    if (toOrg == officeList2[i].orgId) {
                        (getCachedView(R.id.txt_transfer_to) as TextView).text = officeList2[i].unitName
                        Logger.logErrorTrace("ToOffice " + officeList2[i].unitName + " ToServerorgId "+toOrg+ " localToOrg "+officeList2[i].orgId)
                    }
                }
            }
        }

    }

    fun showErrorDialog(message:String?,errorCode:String?){

        val clickListener = DialogInterface.OnClickListener { dialog, which ->

            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    // Positive retries the print refresh with progress shown. Negative refreshes
                    // the status instead.
                    toggleProgress(true)
                    triggerPrintRefresh()
                }
                DialogInterface.BUTTON_NEGATIVE ->{
                    dialog.dismiss()
                    triggerStatusRefresh()
                }
            }
        }

        AppUtils.showAlertDialog(
            this@StockTransferActivity, getString(R.string.error),
            message, getString(R.string.try_again), getString(R.string.cancel), clickListener, true, true
        )

    }

    private fun submitTransfer(stockTransferMasterId: Int, transferType: String) {
        updateViewsForType(transferMode)
        (getCachedView(R.id.header_only_design_trasfer) as TextView).setText(getString(if (transferMode == TransferMode().typeTwo) R.string.to_godown_office else R.string.to_any_design))
        val params = o()
        params.a("stock_transfer_master_id", stockTransferMasterId)
        params.a("transfer_type", transferType)
        // The action is sent with request code 17.
        fentadorController.executeStockTransferAction(params, 17)
    }

    private fun calculateDesignTotals(designList: ArrayList<OrderDesignModel>): ArrayList<OrderDesignModel> {
        for (i in designList.indices) {
            if (sizeMode){
                totalQuantity = 0.0
                if (colorWise){
                    designList[i].packedQuantity=designList[i].sizeModelData.sumSizePackedQuantity()
                    designList[i].quantity=designList[i].sizeModelData.sumPositiveQuantity()
                    designList[i].colorList=designList[i].sizeModelData.buildColorItemsWithType(false)

                    for (k in designList[i].colorList.indices){
                        designList[i].colorList[k].color.colorTotal =designList[i].colorList[k].color.sizeList.sumPositiveQuantity()
                    }
                    calculateDesignTotal(designList[i])
                    // The size rows are cleared only after colorList and the totals have been
                    // built from them. Moving this earlier would leave those values empty.
                    designList[i].sizeModelData=ArrayList()
                }else{
                    //it is not colorwise in size mode
                    designList[i].sizeModelData=prepareSizeModels(false,true, designList[i],designList[i].sizeModelData.copySizesClearingIds(false))
                    designList[i].oldSizeList =designList[i].sizeModelData
                    designList[i].totalSizeQuantity = totalQuantity
                }
                grandTotalQuantity += totalQuantity
            }else{
                // A null or empty size list leaves the design's fields untouched.
                if(designList[i].sizeModelData!=null){
                    if(designList[i].sizeModelData.size>0){
                        designList[i].sizeModelData=designList[i].sizeModelData.copySizeList(false)
                        totalQuantity = 0.0
                        designList[i].fromOrder = false
                        for(k in designList[i].sizeModelData.indices){
                            // A row with no color or the "701" color id (case-insensitive)
                            // supplies the design-level quantity, price and detail id. If several
                            // rows match, the last one wins.
                            if(StringUtils.isEmpty(designList[i].sizeModelData[k].colorId)||
                                designList[i].sizeModelData[k].colorId.equals("701",true)
                            ) {
                                designList[i].quantity = designList[i].sizeModelData[k].quantity
                                designList[i].price = designList[i].sizeModelData[k].price
                                designList[i].stockTransferDetailsId = designList[i].sizeModelData[k].stockTransferDetailsId
                            }
                            // This is the raw sum of every row's quantity. The design's quantity
                            // is overwritten just below by sumPositiveQuantity, so the two can
                            // differ.
                            totalQuantity += designList[i].sizeModelData[k].quantity
                            grandTotalQuantity += designList[i].sizeModelData[k].quantity
                        }
                        designList[i].settleQuantity=designList[i].sizeModelData.sumSettleQuantity()
                        designList[i].packedQuantity=designList[i].sizeModelData.sumSizePackedQuantity()
                        designList[i].quantity=designList[i].sizeModelData.sumPositiveQuantity()

                        if (colorWise){
                            designList[i].colorList=designList[i].sizeModelData.buildColorParents()
                        }
                        designList[i].totalSizeQuantity = totalQuantity
                    }
                }

            }
        }
        // The same list is returned, with its items changed in place.
        return designList
    }


}
