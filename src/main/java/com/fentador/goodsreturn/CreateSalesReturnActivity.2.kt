package com.fentador.goodsreturn

import android.view.View
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.LoadingListener
import com.fentador.ItemCallback
import com.fentador.OnItemChildClickListener
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.OnScrollStateListener
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.preview.buildColorItemsWithType
import com.fentador.jobslip.preview.buildColorParents
import com.fentador.jobslip.preview.formatColorTotal
import com.fentador.jobslip.preview.sumPositiveQuantity
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.MaterialMaster
import com.fentador.model.OrderDesignModel
import com.fentador.model.OrderModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.formatDate
import com.fentador.utils.formatDecimalTwo
import com.fentador.utils.formatMeterList
import com.fentador.utils.prepareDesignImages
import kotlinx.android.synthetic.main.activity_create_sales_return.*

// bindOrderModel fills the screen from the loaded order: it copies the header fields, then
// builds the design, colour and material lists and their totals.
class CreateSalesReturnActivity :
    BaseToolbarActivity(),
    OnItemChildClickListener,
    OnRefreshListener,
    LoadingListener,
    StringCallback,
    View.OnFocusChangeListener,
    OnItemDeleteListener,
    JobslipActionListener,
    ImagePickerDialogFragment.Listener,
    OnSelectionListener,
    OnPositionChangeListener,
    ItemCallback,
    OrderDesignAdapter.OrderTotalsListener,
    OnScrollStateListener,
    AddTakaDialogFragment.TakaSaveListener {
    private var orderNumber: String? = null
    private var isEditMode = false
    private var customerId: String? = null
    private var materialList: ArrayList<MaterialExpandableItem>? = null
    private var designList: List<OrderDesignModel>? = null
    private var listingType: Int = 0
    private var orderModel: OrderModel? = null
    private var isColorWise: Boolean = false
    private var isColorWise2: Boolean = false
    private var totalQuantity: Double = 0.0
    private var totalOrderPcs: Double = 0.0
    private var designAdapter: OrderDesignAdapter? = null

    private fun bindOrderModel() {
        // These !! calls throw a NullPointerException if the order, or its customer id, is
        // missing, so the screen cannot bind without them.
        val order = orderModel!!
        customerId = order.customerOrgId!!
        edt_bill_no.setText(order.billNo.toString())
        edt_customer_name.setText(order.customerName)
        edt_credit_note.setText(order.manualCreditNoteNo)
        // the agent id must be present
        order.agentId!!
        edt_agent_name.setText(order.agentName)
        edt_note.setText(order.note)
        edt_lr_no.setText(order.lrNo)
        atc_transport_name.setText(order.transportName)
        edt_date.setText(
            formatDate(order.orderReturnDate, "yyyy-MM-dd'T'HH:mm:ss",
                "dd-MMM-yyyy HH:mm:ss")
        )
        edt_bill_date.setText(formatDate(order.billDate, "yyyy-MM-dd'T'HH:mm:ss",
            "dd-MMM-yyyy HH:mm:ss"))
        order.creditNoteImagesList?.let {
            if (it.size > 0) {
                initPhotoRecycler(it)
            }
        }
        input_dc.visibility = View.GONE
        totalOrderPcs = 0.0
        totalQuantity = 0.0

        for (designIndex in 0 until order.design.size) {
            // In edit mode each design brings its own listingType. Otherwise the activity-wide
            // value applies to every design.
            if (isEditMode) {
                listingType = order.design[designIndex].listingType
            }
            Logger.logInfo("listingType = $listingType")
            var designTotalQty = 0.0
            // Only listing types other than 3 and 4 take this size-row path, and only when the
            // screen is not colour-wise or the type is 1 or 2.
            if ((!isColorWise || listingType == 2 || listingType == 1) && listingType != 3 && listingType != 4) {
                if (order.design[designIndex].sizeModelData != null) {
                    for (sizeIndex in 0 until order.design[designIndex].sizeModelData.size) {
                        designTotalQty += order.design[designIndex].sizeModelData[sizeIndex].quantity
                        // A size row with an empty colour id or id "701" supplies the design's own
                        // quantity, price and detail id. If several rows match, the last one wins.
                        if (StringUtils.isEmpty(order.design[designIndex].sizeModelData[sizeIndex].colorId) ||
                            order.design[designIndex].sizeModelData[sizeIndex].colorId.equals(
                                "701", ignoreCase = true)) {
                            order.design[designIndex].quantity = order.design[designIndex].sizeModelData[sizeIndex].quantity
                            order.design[designIndex].price = order.design[designIndex].sizeModelData[sizeIndex].price
                            order.design[designIndex].orderReturnDetailsId =
                                order.design[designIndex].sizeModelData[sizeIndex].orderReturnDetailsId
                        }
                        totalOrderPcs += order.design[designIndex].sizeModelData[sizeIndex].quantity
                        // This is set on every pass, so after the loop it holds the full sum. For
                        // sizes 10 and 5 it ends at 15, and totalOrderPcs grows by 15.
                        order.design[designIndex].totalSizeQuantity = designTotalQty
                    }
                    if ((isColorWise2 && listingType != 1)
                        || (listingType == 2)) {
                        // Colour parents are built for type 2, or for colour-wise2 screens of any
                        // type but 1.
                        order.design[designIndex].colorList = buildColorParents(order.design[designIndex].sizeModelData)
                    }
                }
            } else if ((!isColorWise2 && listingType != 4) || (listingType == 3)) {
                totalQuantity = 0.0
                order.design[designIndex].sizeModelData =
                    prepareSizes(order.design[designIndex].sizeModelData)
                // Both fields now point at the same list object.
                order.design[designIndex].oldSizeList =
                    order.design[designIndex].sizeModelData
                if (order.design[designIndex].sizeModelData != null &&
                    order.design[designIndex].sizeModelData.size > 0) {
                    // The design takes its detail id from the first size row.
                    order.design[designIndex].orderReturnDetailsId =
                        order.design[designIndex].sizeModelData.get(0).orderReturnDetailsId
                }
                order.design[designIndex].totalSizeQuantity = totalQuantity
                totalOrderPcs += totalQuantity
            } else {
                order.design[designIndex].colorList = buildColorItemsWithType(
                    order.design[designIndex].sizeModelData, false)

                // Each colour's total is sumPositiveQuantity of its own size list.
                for (i in 0 until order.design[designIndex].colorList.size) {
                    order.design[designIndex].colorList[i].color.colorTotal =
                        sumPositiveQuantity(order.design[designIndex].colorList[i].color.sizeList).toDouble()
                }

                calculateTotalQuantity(order.design[designIndex])

                if (order.design[designIndex].sizeModelData != null &&
                    order.design[designIndex].sizeModelData.size > 0) {
                    // The detail id must be read before sizeModelData is replaced with an empty
                    // list below.
                    order.design[designIndex].orderReturnDetailsId =
                        order.design[designIndex].sizeModelData.get(0).orderReturnDetailsId
                }
                order.design[designIndex].sizeModelData = ArrayList()

            }
            prepareDesignImages(order.design[designIndex])
        }
        // designList is read from the adapter only after the designs have been rewritten above.
        designAdapter!!.notifyDataSetChanged()
        designList = designAdapter!!.data
        for (index in 0 until order.materialList.size) {
            val masterColorsItem: MaterialMaster = order.materialList.get(index)
            if (masterColorsItem.materialColorList.size > 0) {
                // A single colour with id "0" or "701", or with no name, is treated as an
                // uncoloured material. Its figures are lifted onto the material itself, and no
                // colour list is built.
                if (masterColorsItem.materialColorList.size == 1 &&
                    ((masterColorsItem.materialColorList[0].colorId
                            .equals("0", ignoreCase = true)
                            || (masterColorsItem.materialColorList.get(0).colorId
                            .equals("701", ignoreCase = true))
                            || StringUtils.isEmpty(masterColorsItem.materialColorList.get(0).colorName)))
                ) {
                    masterColorsItem.avgQuantity = masterColorsItem.materialColorList[0].dispatchQuantity
                    masterColorsItem.totalQuantity = masterColorsItem.materialColorList[0].dispatchQuantity
                    masterColorsItem.quantity = masterColorsItem.materialColorList[0].dispatchQuantity
                    masterColorsItem.unitId = masterColorsItem.materialColorList[0].unitId
                    masterColorsItem.unitName = masterColorsItem.materialColorList[0].unitName
                    masterColorsItem.orderDetailsId = masterColorsItem.materialColorList[0].orderDetailsId
                    masterColorsItem.breakQuantity = masterColorsItem.materialColorList[0].breakQuantity
                    masterColorsItem.isTakaAvailable = masterColorsItem.materialColorList[0].isTakaAvailable
                    masterColorsItem.takaData = formatMeterList(
                        masterColorsItem.materialColorList[0].breakQuantityColor,
                        masterColorsItem.materialColorList[0].unitName)
                } else {
                    val list: ArrayList<ColorExpandableItem> = ArrayList()
                    var materialQty = 0.0
                    for (index2 in 0 until masterColorsItem.materialColorList.size) {
                        val colorsMaster = masterColorsItem.materialColorList[index2]
                        // An unnamed colour gets the same "No Color" name and "701" id that the
                        // single-colour check above looks for.
                        if (StringUtils.isEmpty(colorsMaster.colorName)) {
                            colorsMaster.colorName = "No Color"
                            colorsMaster.colorId = "701"
                        }
                        colorsMaster.quantity = colorsMaster.dispatchQuantity
                        colorsMaster.colorQuantity = colorsMaster.dispatchQuantity
                        colorsMaster.taka = colorsMaster.breakQuantityColor
                        colorsMaster.takaData = formatMeterList(
                            colorsMaster.breakQuantityColor, colorsMaster.unitName)
                        colorsMaster.isParent = true
                        list.add(ColorExpandableItem(colorsMaster))
                        materialQty += colorsMaster.quantity
                    }
                    masterColorsItem.materialColorTotal =
                        formatColorTotal(list).toDouble()
                    masterColorsItem.colorList = list
                    masterColorsItem.oldColorList = list
                    // The quantity is the raw sum of dispatch quantities. For colours of 12.5 and
                    // 7.5 it is 20.0, while materialColorTotal comes from formatColorTotal.
                    masterColorsItem.quantity = materialQty
                    masterColorsItem.oldColorList = list
                    if (list.size > 0)
                        // The unit name is taken from the first colour only.
                        masterColorsItem.setUnitName(list[0].color.unitName)
                }
            }
            // Every material is added, even one with no colours. materialList must already exist,
            // or this throws.
            materialList!!.add(MaterialExpandableItem(masterColorsItem))
        }

        if (materialList!!.size > 0)
            rv_material.visibility = View.VISIBLE


        Logger.logInfo("orderPcsCount = $totalOrderPcs")
        // The pieces total is hidden when it is zero.
        txt_total_order_pcs.visibility = (if (totalOrderPcs > 0) View.VISIBLE else View.GONE)
        txt_total_order_pcs.text = String.format(
            getString(R.string.total_order_pcs), formatDecimalTwo(totalOrderPcs))
        setupUpdateMode()
        if (isEditMode)
            lockFormFields()
        else {
            edt_customer_name.isEnabled = true
            edt_agent_name.isEnabled = true
        }
        // Edit mode also freezes the designs, materials, images and dates, and hides the edit
        // options.
        if (isEditMode) {
            setDesignsEditable(false)
            setMaterialsEditable(false)
            setImagesEditable(false)
            hideEditOptions()
            setDatesEditable(false)
        }
    }
}
