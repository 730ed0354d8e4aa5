package com.fentador.stocktransfer

import android.content.Intent
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.digi.StringUtils
import com.fentador.R
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.ItemCallback
import com.fentador.callback.ApiCallbacks
import com.fentador.jobslip.JobslipActionListener
import com.fentador.StringCallback
import com.fentador.OnItemDeleteListener
import com.fentador.jobslip.preview.copySizeList
import com.fentador.jobslip.preview.groupSizesByColorSimple
import com.fentador.jobslip.preview.groupSizesByColorWithSizes
import com.fentador.jobslip.preview.sumPositiveQuantity
import com.fentador.jobslip.preview.summarizeSizeQuantities
import com.fentador.logging.Logger
import com.fentador.model.OrderDesignModel
import com.fentador.model.SizeModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.size.SelectSizeActivity
import com.fentador.utils.AppUtils
import com.fentador.BaseToolbarActivity
import e.c.d.i

class StockTransferActivity : BaseToolbarActivity(), OnRefreshListener, OnPositionChangeListener,
    ApiCallbacks, OrderDesignAdapter.OrderTotalsListener,
    JobslipActionListener, OnItemDeleteListener, ItemCallback,
    StringCallback {

    private var designPos = -1
    private var itemPosition = -1
    private var colorPos = -1

    private var designAdapter: OrderDesignAdapter? = null
    private var designAdapter2: OrderDesignAdapter? = null

    private lateinit var designList2: MutableList<OrderDesignModel>
    private var dataListener: i? = null
    private val updateDesc = 0
    private val finishWithResult = 0
    private var colorPosition = 0

    private var officeId: String? = null
    private var noteDescription: String? = null
    private var godownTransfer: Boolean = false
    private var sizeMode: Boolean = false
    private var colorWise: Boolean = false
    private var popupTo: PopupWindow? = null

    // Fixed mode values exposed to the rest of the screen
    inner class TransferMode {
        val pairFirst = 1
        val pairSecond = 2
        val tripleFirst = 1
        val tripleSecond = 2
        val tripleThird = 3
        val indexFirst = 0
        val indexSecond = 1
        val indexThird = 2
    }

    /**
     * Does nothing for an expired user or when pos is outside the second adapter's list.
     */
    fun openSizeSelect(pos: Int, delPos: Int, chidPos: Int) {
        if (AppUtils.handleExpiredUser(this)) return
        val designList = designAdapter2
        if (designList != null && pos < designList.data.size) {
            // The design, colour and size positions are stored before launching, so they are still
            // known when the selection result comes back.
            designPos = pos
            colorPos = delPos
            itemPosition = chidPos
            val intent = Intent(this, SelectSizeActivity::class.java)
            intent.putExtra("extra_is_order", true)
            intent.putExtra("extra_selection", true)
            intent.putExtra("extra_match_design", godownTransfer)
            intent.putExtra("extra_office_id", officeId)
            intent.putExtra("extra_is_ids", true)
            intent.putExtra("extra_design_id", designList.data[pos].designId)
            // Passes the size ids already present at this position; this list is empty when the
            // position does not resolve.
            intent.putExtra("extra_list", getSizeId(pos, delPos, chidPos))
            startActivityForResult(intent, finishWithResult)
        }
    }

    private var canDelete = false

    override fun onPositionChanged(position: Int, childPos: Int) {
        if (AppUtils.handleExpiredUser(this)) return
        // canDelete starts false, so a snackbar is shown unless it has been set elsewhere.
        if (canDelete) {
            // Out-of-range positions return without any message.
            if (position >= designAdapter!!.getData().size) return
            val data = designAdapter!!.getData()[position]
            val sizeList = data.sizeModelData
            if (childPos >= sizeList.size) return
            val sizeModel = sizeList[childPos]

            // A size with no orderDetailsId opens the dialog with false; one that has an id opens
            // it with true.
            if (StringUtils.isEmpty(sizeModel.orderDetailsId)) {
                Logger.logErrorTrace("ItemDelete1")
                showDeleteSizeDialog(position, childPos, sizeList, false)
            } else {
                Logger.logErrorTrace("ItemDelete2")
                showDeleteSizeDialog(position, childPos, sizeList, true)
            }
        } else {
            AppUtils.showSnackbar(
                this, findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.data_restricted_delete),
                "", 3, null, false
            )
        }
    }

    private var jobslipNumber: String? = null

    // Collects the size ids of a design, or of one of its colours when colour-wise
    private fun getSizeId(stockPos: Int, delPos: Int, sizePos: Int): ArrayList<String> {
        val sizeList = ArrayList<String>()

        if (designAdapter2 != null && !designAdapter2!!.data.isNullOrEmpty() && stockPos < designAdapter2!!.data.size) {
            if (colorWise) {
                if (!designAdapter2!!.data[stockPos].colorList.isNullOrEmpty() && delPos < designAdapter2!!.data[stockPos].colorList.size) {
                    val models = designAdapter2!!.data[stockPos].colorList[delPos].color
                    // This throws if the colour entry has no colour model.
                    if (!models!!.sizeList.isNullOrEmpty()) {
                        Logger.logErrorTrace(" ins12ede size-->>")
                        if (sizePos < designAdapter2!!.data[stockPos].colorList[delPos].color!!.sizeList.size) {
                            for (pos in designAdapter2!!.data[stockPos].colorList[delPos].color!!.sizeList.indices) sizeList.add(
                                designAdapter2!!.data[stockPos].colorList[delPos].color!!.sizeList[pos].sizeId
                            )
                        }
                    }
                }
            } else {
                if (!designAdapter2!!.data[stockPos].sizeModelData.isNullOrEmpty()) for (pos in designAdapter2!!.data[stockPos].sizeModelData.indices) sizeList.add(
                    designAdapter2!!.data[stockPos].sizeModelData[pos].sizeId
                )
            }
        }
        Logger.logErrorTrace(" sizeIds-->>>$sizeList")
        return sizeList
    }

    private var designIndex = 0
    private var packColorPosition = 0

    /**
     * The position is not range-checked here. The colour id is added only when childPos is inside
     * the design's colour list.
     */
    override fun onItemMoved(position: Int, childPos: Int) {
        if (AppUtils.handleExpiredUser(this)) return
        designIndex = position
        packColorPosition = childPos

        var intent2 = Intent(this, SelectSizeActivity::class.java)
        intent2.putExtra("extra_is_order", true)
        intent2.putExtra("extra_hide_price", true)
        intent2.putExtra("extra_is_packing", true)
        intent2.putExtra("extra_office_id", officeId)
        intent2.putExtra("extra_is_packing", true)
        val designList = designAdapter!!
        intent2.putExtra("extra_design_id", designList.data[position].designId)
        if (designList.data[position].colorList != null) {
            if (childPos < designList.data[position].colorList.size) {
                intent2.putExtra(
                    "extra_jobslip_des_color_id",
                    designList.data[position].colorList[childPos].color!!.colorId
                )
            }
        }
        intent2.putExtra("extra_data", getColorSizes(position, childPos))
        startActivityForResult(intent2, updateDesc)
    }

    override fun onCancel2() {
        AppUtils.showSnackbar(
            this, findViewById<RelativeLayout>(R.id.lnr_main),
            getString(R.string.download_error),
            "", 1, null, false
        )
    }

    /**
     * Returns a new empty model when listModel or the second adapter's list is empty. Otherwise it
     * changes the adapter's first design in place and returns that same object.
     */
    private fun buildDesignModel(listModel: ArrayList<SizeModel>): OrderDesignModel {
        var designModel = OrderDesignModel()
        if (listModel.size > 0 && designAdapter2 != null && designAdapter2!!.data.size > 0) {
            designModel = designAdapter2!!.data[0]
            var sizeQty = 0.0
            if (sizeMode) {
                // Colour-wise totals come from the per-colour totals, and sizeModelData is cleared
                // so the rows live only in colorList.
                if (colorWise) {
                    designModel.colorList = (groupSizesByColorWithSizes(listModel))
                    for (pos in designModel.colorList.indices) {
                        designModel.colorList[pos].color!!.colorTotal =
                            (sumPositiveQuantity(designModel.colorList[pos].color!!.sizeList))
                        sizeQty += designModel.colorList[pos].color!!.colorTotal
                    }
                    designModel.totalSizeQuantity = (sizeQty)
                    designModel.sizeModelData = ArrayList<SizeModel>()
                } else {
                    designModel.sizeModelData = (summarizeSizeQuantities(listModel))
                    designModel.sizeModelData = prepareSizeModels(false, true, designModel, designModel.sizeModelData)
                    // The incoming list is kept unchanged in oldSizeList, next to the summarised
                    // rows.
                    designModel.oldSizeList = listModel
                    designModel.totalSizeQuantity = (sumPositiveQuantity(listModel))
                }
            } else {
                if (listModel.size > 0) {
                    designModel.sizeModelData = (copySizeList(listModel, false))
                    designModel.setFromOrder(false)
                    for (pos in listModel.indices) {
                        if (StringUtils.isEmpty(listModel[pos].colorId)) designModel.quantity = listModel[pos].quantity
                        else if (listModel[pos].colorId.equals("701", ignoreCase = true)) designModel.quantity = listModel[pos].quantity
                        // totalSizeQuantity is the plain sum of every row's quantity. For example,
                        // quantities 3, -1 and 2 give 4.
                        sizeQty += listModel[pos].quantity
                    }
                    // quantity is set here from sumPositiveQuantity over the same rows, after the
                    // loop above.
                    designModel.quantity = (sumPositiveQuantity(listModel))
                    if (colorWise) designModel.colorList = (groupSizesByColorSimple(listModel))
                    designModel.totalSizeQuantity = (sizeQty)
                }
            }
            // The identity and display fields always come from the first design of the second
            // adapter.
            designModel.designId = (designAdapter2!!.data[0].designId)
            designModel.genTypeId = (designAdapter2!!.data[0].genTypeId)
            designModel.genType = (designAdapter2!!.data[0].genType)
            designModel.imgUrl = (designAdapter2!!.data[0].imgUrl)
            designModel.designName = (designAdapter2!!.data[0].designName)
            designModel.totalStock = (designAdapter2!!.data[0].totalStock)
            designModel.designNumber = (designAdapter2!!.data[0].designNumber)
            designModel.setIsNew(true)
        }
        return designModel
    }
}
