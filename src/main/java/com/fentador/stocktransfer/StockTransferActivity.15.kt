package com.fentador.stocktransfer

import android.content.DialogInterface
import com.digi.StringUtils
import com.google.gson.JsonObject
import com.fentador.BaseToolbarActivity
import com.fentador.ItemCallback
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.callback.ApiCallbacks
import com.fentador.callback.ApiRequestPresenter
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.preview.sumPositiveQuantity
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.OrderDesignModel
import com.fentador.model.SizeModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.size.ColorWiseOrderAdapter
import com.fentador.utils.AppUtils

// Colour and size list handling, the delete dialogs and the posting of stock transfer deletes.
// Members used here and declared elsewhere in this class:
//   isPendingSave, transferStock, transferType, designsFrom, designsTo,
//   designPositionWise, pendingPosition, setDesignItems(list), updateOfficeList(position, list),
//   loadTransferList(designPosition, colorPosition, list)
class StockTransferActivity : BaseToolbarActivity(),
    OnRefreshListener,
    OnPositionChangeListener,
    ItemCallback,
    OrderDesignAdapter.OrderTotalsListener,
    OnItemDeleteListener,
    JobslipActionListener,
    StringCallback,
    ApiCallbacks {
    private var sizeMode: Boolean = false
    private var colorFlagC: Boolean = false
    private var totalQuantity: Double = 0.0
    private lateinit var fentadorController: ApiRequestPresenter
    private var designAdapter: OrderDesignAdapter? = null
    private var designList: MutableList<OrderDesignModel> = ArrayList()
    private val designRequestCode: Int = 0
    private var currentDesignId: String? = null

    // Fixed codes; typeOne is compared with transferType when a size is removed.
    class TransferMode {
        var typeNone: Int = 0
            private set
        var typeOne: Int = 1
            private set
        var typeTwo: Int = 2
            private set
        var stepOne: Int = 1
            private set
        var stepTwo: Int = 2
            private set
        var stepThree: Int = 3
            private set
        var modeOne: Int = 1
            private set
        var modeTwo: Int = 2
            private set
    }


    private fun applyColors(position: Int, model: OrderDesignModel, showColorsOnly: Boolean) {
        val colorItems = model.colorList
        if (colorItems.size > 0) {

            var colorsList = ArrayList<ColorExpandableItem>()

            // This local shadows the class field totalQuantity, so only the design row receives
            // this sum.
            var totalQuantity: Double = 0.0
            if (sizeMode) {
                for (ii in colorItems.indices) {
                    var totalColorQt: Double
                    var sizeArray = colorItems[ii].color.sizeList
                    var tempSizes = ArrayList<SizeModel>()
                    // Every colour other than "701" (case-insensitive) keeps its size list
                    // unchanged.
                    if (!(colorItems[ii].color.colorId.equals("701", true))) {
                        colorItems[ii].color.sizeList = sizeArray
                    } else {
                        if (sizeArray != null && sizeArray.size > 0) {
                            for (rad in sizeArray.indices) {
                                // Sizes of colour "701" are forced to type 2 and kept in the
                                // filter only when showColorsOnly is true.
                                sizeArray[rad].type = 2
                                if (sizeArray[rad].quantity > 0)
                                    totalQuantity += sizeArray[rad].quantity
                                if (sizeArray[rad].type == 2)
                                    if (showColorsOnly)
                                        tempSizes.add(sizeArray[rad])
                            }

                            if (tempSizes.isEmpty())
                                tempSizes.addAll(sizeArray)
                            colorItems[ii].color.sizeList = tempSizes
                        }
                    }
                    totalColorQt = sumPositiveQuantity(colorItems[ii].color.sizeList)
                    totalQuantity += totalColorQt

                    // Colours with sizes get the nextRowId row type; empty ones get typeDefault.
                    colorItems[ii].type = if (colorItems[ii].color.sizeList.size > 0) ColorWiseOrderAdapter.nextRowId
                    else ColorWiseOrderAdapter.typeDefault
                }
            }
            // colorsList is still empty at this point, so the design always gets every entry of
            // colorItems.
            if (colorsList.isEmpty())
                colorsList.addAll(colorItems)
            designList[position].colorList = colorsList
            designList[position].totalSizeQuantity = totalQuantity
        }
    }

    private fun applySizeList(position: Int, sizeList: java.util.ArrayList<SizeModel>?, showSpace: Boolean, addExtra: Boolean) {
        if (sizeList != null && sizeList.size > 0) {
            designList[position].oldSizeList = sizeList
            var tempSize = java.util.ArrayList<SizeModel>()
            var sizeModels = sizeList.size
            var allQuantities: Double = 0.0
            // Only positive quantities count toward the total. For example, quantities 3, -1 and 2
            // give 5.
            for (yaa in 0 until sizeModels) {
                if (sizeList[yaa].quantity > 0)
                    allQuantities += sizeList[yaa].quantity

                // This checks the incoming type, before prepareSizeModels forces every size to
                // type 2. If nothing passes the filter, the whole list is used instead.
                if (sizeList[yaa].type == 2)
                    if (showSpace)
                        tempSize.add(sizeList[yaa])
            }

            if (tempSize.isEmpty())
                tempSize.addAll(sizeList)

            // Assumes designAdapter is set and that its data lines up index for index with
            // designList. The adapter's item at this position receives the quantity totals.
            designAdapter!!.data.let {
                designList[position].sizeModelData = prepareSizeModels(false, addExtra, it[position], tempSize)
            }
            designList[position].totalSizeQuantity = allQuantities
        }
    }

    private fun prepareSizeModels(
        skipQuantityLimit: Boolean,
        isChild: Boolean,
        item: OrderDesignModel,
        sizeList: java.util.ArrayList<SizeModel>
    ): java.util.ArrayList<SizeModel> {
        val sizeModels = java.util.ArrayList<SizeModel>()
        val temp = SizeModel()
        temp.type = 1
        temp.quantity = 0.0
        temp.receivedQuantity = 0.0
        // A child list starts with a type-1 row holding zero quantities, placed ahead of the
        // type-2 sizes.
        if (isChild)
            sizeModels.add(temp)
        Logger.logErrorTrace("sizelistData = ${sizeList.size}")
        var quantity: Double = 0.0
        var packedQuantity: Double = 0.0
        var settledQuantity: Double = 0.0
        for (iz in sizeList.indices) {
            sizeList[iz].type = 2
            // A blank or "0" sizeId is normalised to id "0" with the default design name.
            if (!((StringUtils.isEmpty(sizeList[iz].sizeId)) || (sizeList[iz].sizeId.toString().equals("0", true)))) {

            } else {
                sizeList[iz].sizeName = getString(R.string.default_design)
                sizeList[iz].sizeId = "0"
            }

            quantity += sizeList[iz].quantity
            packedQuantity += sizeList[iz].packedQuantity
            settledQuantity += sizeList[iz].settleQuantity

            sizeList[iz].stockTransferDetailsId = sizeList[iz].stockTransferDetailsId

            // receivedQuantity mirrors packedQuantity, and sizeDetailId takes the transfer detail
            // id.
            sizeList[iz].receivedQuantity = sizeList[iz].packedQuantity
            sizeList[iz].sizeDetailId = sizeList[iz].stockTransferDetailsId
            // Price precedence: a zero itemPrice takes sizeRate first. Then, unless colorFlagC is
            // set, a positive itemPrice overwrites both sizeRate and price; otherwise a positive
            // price sets sizeRate, else a positive sizeRate sets price. Example: itemPrice 0,
            // sizeRate 120, price 0, colorFlagC false gives 120 for all three.
            if (sizeList[iz].itemPrice == 0.0) {
                sizeList[iz].itemPrice = sizeList[iz].sizeRate
            }
            if (!(colorFlagC) && (sizeList[iz].itemPrice > 0)) {
                sizeList[iz].sizeRate = sizeList[iz].itemPrice
                sizeList[iz].price = sizeList[iz].itemPrice
            } else if (sizeList[iz].price > 0.0) {
                sizeList[iz].sizeRate = sizeList[iz].price
            } else if (sizeList[iz].sizeRate > 0.0) {
                sizeList[iz].price = sizeList[iz].sizeRate
            }

            // This adds to the class-level totalQuantity, not the local sum, and nothing here
            // resets it, so it keeps growing across calls.
            totalQuantity += sizeList[iz].quantity
            sizeModels.add(sizeList[iz])
        }

        item.quantity = quantity
        item.packedQuantity = packedQuantity
        item.settleQuantity = settledQuantity

        // The item totals above are set even when the empty list is returned. applySizeList passes
        // false, so that path always gets the full list.
        return if ((skipQuantityLimit) && quantity < packedQuantity) ArrayList()
        else sizeModels
    }


    private fun showDeleteSizeDialog(
        designPosition: Int,
        sizePosition: Int,
        sizeModels: ArrayList<SizeModel>,
        serverDelete: Boolean
    ) {
        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                when (i) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialogInterface.dismiss()
                        try {
                            if (serverDelete) {
                                designPositionWise = designPosition
                                // The positions are stored in shared fields before the request,
                                // because the request itself carries only ids.
                                transferType = sizePosition
                                postStockTransferDelete(
                                    transferStock!!.stock_transfer_master_id,
                                    sizeModels[sizePosition].stockTransferDetailsId!!,
                                    19
                                )

                                Logger.logErrorTrace("ItemDelete10")
                            } else {
                                // An out-of-range position skips the removal, but the lists below
                                // are still rebuilt.
                                if (sizePosition < sizeModels.size)
                                    sizeModels.removeAt(sizePosition)

                                // designsTo is used only when no transferStock is loaded and
                                // transferType equals 1. Every other case uses designsFrom.
                                if (transferStock == null && transferType == TransferMode().typeOne) {
                                    setDesignItems(designsTo as ArrayList<OrderDesignModel?>)
                                } else {
                                    setDesignItems(designsFrom as ArrayList<OrderDesignModel?>)
                                }
                                updateOfficeList(designPosition, sizeModels)
                                designAdapter!!.notifyItemRemoved(designPosition)
                                Logger.logErrorTrace("ItemDelete11")
                            }

                        } catch (e: Exception) {
                            Logger.logErrorTrace(e.toString())
                        }
                    }
                    DialogInterface.BUTTON_NEGATIVE -> dialogInterface.dismiss()

                }
            }
        }

        AppUtils.showAlertDialog(
            this@StockTransferActivity,
            getString(R.string.delete),
            getString(R.string.delete_size),
            getString(R.string.yes),
            getString(R.string.no),
            listener,
            true,
            true
        )
    }


    /**
     * Both keys are always sent, and the unused one is an empty string. For example, (15, "42",
     * 19) sends item_type_id "" and stock_transfer_details_id "42". apiCode is also passed on to
     * deleteStockTransfer.
     */
    private fun postStockTransferDelete(stockTransferMasterId: Int, id: String, apiCode: Int) {
        val params = JsonObject()
        params.addProperty("stock_transfer_master_id", stockTransferMasterId)

        // code 20 deletes by item type, any other code by transfer detail
        params.addProperty("item_type_id", if (apiCode == 20) id else "")
        params.addProperty("stock_transfer_details_id", if (apiCode != 20) id else "")

        fentadorController.deleteStockTransfer(params, apiCode)
    }

    private fun showDeleteColorDialog(
        designPosition: Int,
        colorPosition: Int,
        sizePosition: Int,
        colors: ArrayList<ColorExpandableItem>,
        showOnlyWithColors: Boolean
    ) {
        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                when (i) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialogInterface.dismiss()
                        try {
                            // If either index is out of range, confirming does nothing.
                            if (designPosition < designAdapter!!.data.size && colorPosition < colors.size) {
                                if (showOnlyWithColors) {
                                    when (isPendingSave) {
                                        true -> {
                                            // A sizePosition of -1 means the whole colour is
                                            // removed.
                                            if (sizePosition == -1) {
                                                colors.removeAt(colorPosition)
                                            } else {
                                                val sizeList = colors[colorPosition].color.sizeList
                                                sizeList.removeAt(sizePosition)
                                                // Removing the last size of a colour removes the
                                                // colour as well.
                                                if (sizeList.isEmpty())
                                                    colors.removeAt(colorPosition)
                                                else
                                                    colors[colorPosition].color.sizeList = sizeList
                                            }
                                            loadTransferList(designPosition, colorPosition, colors)
                                        }
                                        else -> {

                                            designPositionWise = designPosition
                                            pendingPosition = colorPosition
                                            // A blank colorId or "701" zeroes the design's
                                            // quantity and price before the colour is dropped.
                                            if (StringUtils.isEmpty(colors[colorPosition].color.colorId)
                                                || colors[colorPosition].color.colorId.equals("701", true)
                                            ) {
                                                designAdapter!!.data.get(designPosition).quantity = 0.0
                                                designAdapter!!.data.get(designPosition).price = 0.0
                                            }
                                            colors.removeAt(colorPosition)
                                            // The reload starts at colour 0, since colorPosition
                                            // may be past the end after the removal.
                                            loadTransferList(designPosition, 0, colors)
                                        }
                                    }
                                } else {
                                    designPositionWise = designPosition
                                    pendingPosition = colorPosition
                                    transferType = sizePosition

                                    // In this branch sizePosition must be a valid index into the
                                    // colour's sizes. Otherwise the colour's own detail id is
                                    // posted.
                                    if (isPendingSave) {
                                        postStockTransferDelete(
                                            transferStock!!.stock_transfer_master_id,
                                            colors[colorPosition].color.sizeList!![sizePosition].stockTransferDetailsId!!,
                                            19
                                        )
                                        Logger.logErrorTrace("ItemDelete8")

                                    } else {
                                        postStockTransferDelete(
                                            transferStock!!.stock_transfer_master_id,
                                            colors[colorPosition].color.stockTransferDetailsId!!,
                                            19
                                        )
                                        Logger.logErrorTrace("ItemDelete9")

                                    }
                                }


                            }
                        } catch (e: Exception) {
                            Logger.logErrorTrace(e.toString())
                        }

                    }
                    DialogInterface.BUTTON_NEGATIVE -> dialogInterface.dismiss()
                }
            }
        }
        // The size wording is used only in sizeMode with a real sizePosition; every other case
        // asks about the colour.
        var message = "${
            (if (sizeMode) {
                if (sizePosition == -1) getString(R.string.delete_color) else getString(R.string.delete_size)
            } else getString(R.string.delete_color))
        }"
        AppUtils.showAlertDialog(
            this@StockTransferActivity,
            getString(R.string.delete),
            message,
            getString(R.string.yes),
            getString(R.string.no),
            listener,
            true,
            true
        )
    }

    private var buttonTextUpdate: String? = ""

}
