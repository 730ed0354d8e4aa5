package com.fentador.goodsreturn

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.digi.EditText
import com.digi.StringUtils
import com.fentador.ItemCallback
import com.fentador.LoadingListener
import com.fentador.OnItemChildClickListener
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.OnScrollStateListener
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.BaseToolbarActivity
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.preview.buildColorItemsWithType
import com.fentador.jobslip.preview.buildColorParents
import com.fentador.jobslip.preview.sumPositiveColorQuantity
import com.fentador.jobslip.preview.sumPositiveQuantity
import com.fentador.model.ColorExpandableItem
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.OrderDesignModel
import com.fentador.model.PurchaseModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils
import java.util.ArrayList

class CreatePurchaseReturnActivity : BaseToolbarActivity()
    , OnItemChildClickListener
    , OnRefreshListener
    , LoadingListener
    , StringCallback
    , View.OnFocusChangeListener
    , OnItemDeleteListener
    , JobslipActionListener
    , ImagePickerDialogFragment.Listener
    , OnPositionChangeListener
    , OnScrollStateListener
    , OnSelectionListener
    , AddTakaDialogFragment.TakaSaveListener
    , ItemCallback
    , OrderDesignAdapter.OrderTotalsListener {
    private var purchaseModel: PurchaseModel? = null

    private var materialList: ArrayList<MaterialExpandableItem>? = null

    private var customerName = ""
    private var billNo = ""
    private var agentId = ""
    private var brandName: String = ""
    private var isColorWise = false
    private var hasColorSizes = false

    private var orderDesigns: List<OrderDesignModel> = ArrayList()
    private var designAdapter: OrderDesignAdapter? = null

    private var totalAmount = 0.0


    // Fills the form from the loaded purchase return, then prepares the design and material lists.
    private fun bindPurchaseReturn() {
        // purchaseModel must be loaded and supplierOrgId non-null before this runs, or the !!
        // throws.
        customerName = purchaseModel?.supplierOrgId!!
        customerName = purchaseModel?.supplierOrgId!!
        (getViewById(R.id.edt_bill_no) as EditText).setText(purchaseModel!!.billNo.toString())
        (getViewById(R.id.edt_supplier_name) as EditText).setText(purchaseModel!!.supplierName)
        (getViewById(R.id.edt_debit_no) as EditText).setText(purchaseModel!!.debitNoteNo)
        // agentId must be non-null, or the !! throws.
        agentId = purchaseModel!!.agentId!!
        (getViewById(R.id.edt_agent_name) as EditText).setText(purchaseModel!!.agentName)
        (getViewById(R.id.edt_note) as EditText).setText(purchaseModel!!.note)
        (getViewById(R.id.edt_date) as EditText).setText(AppUtils.formatDate(purchaseModel!!.purchaseReturnDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"))
        (getViewById(R.id.edt_bill_date) as EditText).setText(AppUtils.formatDate(purchaseModel!!.billDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"))

        for (i in 0 until purchaseModel?.design?.size!!) {
            totalAmount = 0.0
            //Set Design and Size
            if (hasColorSizes) {
                // Designs take one of three paths: color-wise with sizes, sizes only, or no sizes,
                // where the design falls back to its first entry and optionally gets color
                // parents.
                if (isColorWise) {
                    purchaseModel?.design!![i].colorList = buildColorItemsWithType(purchaseModel?.design!![i].sizeModelData, false)
                    for (j in 0 until purchaseModel!!.design[i].colorList.size) {
                        purchaseModel?.design!![i].colorList[j].color.colorTotal = sumPositiveQuantity(purchaseModel?.design!![i].colorList[j].color.sizeList)
                    }
                    computeTotalSizeQuantity(purchaseModel?.design!![i])
                    // The color list is built from sizeModelData and its totals are computed
                    // before sizeModelData is emptied, so this clear must stay last in the
                    // color-wise branch.
                    purchaseModel?.design!![i].sizeModelData = ArrayList()
                } else {
                    // sizeModelData must hold at least one entry here, or reading index 0 throws.
                    purchaseModel?.design!![i].purchaseReturnDetailsId = purchaseModel?.design!![i].sizeModelData[0].purchaseReturnDetailsId
                    purchaseModel?.design!![i].sizeModelData = prepareSizeList(purchaseModel?.design!![i].sizeModelData)
                    // The prepared size list also becomes oldSizeList. Both fields hold the same
                    // list.
                    purchaseModel?.design!![i].oldSizeList = purchaseModel?.design!![i].sizeModelData
                    purchaseModel?.design!![i].totalSizeQuantity = totalAmount
                }
            } else {
                if (purchaseModel?.design!![i].sizeModelData != null) {
                    if (purchaseModel?.design!![i].sizeModelData.size > 0) {
                        for (k in 0 until purchaseModel?.design!![i].sizeModelData.size) {
                            // If any size entry has an empty color id or "701", the design's
                            // quantity, price and return id are copied from the first entry, index
                            // 0, not from entry k.
                            if (StringUtils.isEmpty(purchaseModel?.design!![i].sizeModelData[k].colorId) || purchaseModel?.design!![i].sizeModelData[k].colorId.equals("701", ignoreCase = true)) {
                                purchaseModel?.design!![i].quantity = purchaseModel?.design!![i].sizeModelData[0].quantity
                                purchaseModel?.design!![i].price = purchaseModel?.design!![i].sizeModelData[0].price
                                purchaseModel?.design!![i].purchaseReturnDetailsId = purchaseModel?.design!![i].sizeModelData[0].purchaseReturnDetailsId
                            }
                        }
                        if (isColorWise) {
                            purchaseModel?.design!![i].colorList = buildColorParents(purchaseModel?.design!![i].sizeModelData)
                            purchaseModel?.design!![i].totalSizeQuantity = sumPositiveColorQuantity(purchaseModel?.design!![i].colorList)
                        }
                    }
                }
            }

            //Prepare Item List
            AppUtils.prepareDesignImages(purchaseModel?.design!![i])
        }

        // orderDesigns is read after the adapter is notified, so it holds the adapter's current
        // data.
        designAdapter!!.notifyDataSetChanged()
        orderDesigns = designAdapter!!.data

        for (i in 0 until purchaseModel?.material!!.size) {
            // Both quantities default to the material's own quantity. The single uncolored case
            // below replaces them with its dispatch quantity.
            purchaseModel?.material!![i].avgQuantity = purchaseModel?.material!![i].quantity
            purchaseModel?.material!![i].totalQuantity = purchaseModel?.material!![i].quantity

            if (purchaseModel?.material!![i].materialColorList.size > 0) {
                // A lone color entry with id "0" or "701", or with no name, is treated as
                // uncolored. Its values go straight onto the material and no color list is built.
                if (purchaseModel?.material!![i].materialColorList.size == 1 && (purchaseModel?.material!![i].materialColorList[0].colorId.equals("0", ignoreCase = true) || purchaseModel?.material!![i].materialColorList[0].colorId.equals("701", ignoreCase = true) || StringUtils.isEmpty(purchaseModel?.material!![i].materialColorList[0].colorName))) {
                    purchaseModel?.material!![i].avgQuantity = purchaseModel?.material!![i].materialColorList[0].dispatchQuantity
                    purchaseModel?.material!![i].totalQuantity = purchaseModel?.material!![i].materialColorList[0].dispatchQuantity
                    purchaseModel?.material!![i].unitId = purchaseModel?.material!![i].materialColorList[0].unitId
                    purchaseModel?.material!![i].unitName = purchaseModel?.material!![i].materialColorList[0].unitName
                    purchaseModel?.material!![i].packedQuantity = purchaseModel?.material!![i].materialColorList[0].packedQuantity
                    purchaseModel?.material!![i].settleQuantity = purchaseModel?.material!![i].materialColorList[0].settleQuantity
                    // purchaseDetailsId takes the activity's billNo field, not
                    // purchaseModel.billNo.
                    purchaseModel?.material!![i].purchaseDetailsId = billNo
                    purchaseModel?.material!![i].purchaseReturnDetailsId = purchaseModel?.material!![i].materialColorList[0].purchaseReturnDetailsId
                    purchaseModel?.material!![i].breakQuantity = purchaseModel?.material!![i].materialColorList[0].breakQuantityColor
                    purchaseModel?.material!![i].takaData = formatBreakQuantity(purchaseModel?.material!![i])
                    purchaseModel?.material!![i].takaAvailable = purchaseModel?.material!![i].materialColorList[0].isTakaAvailable
                } else {
                    //Prepare Color Data
                    val colorList = ArrayList<ColorExpandableItem>()

                    for (j in 0 until purchaseModel?.material!![i].materialColorList.size) {
                        //Set Taka data

                        val color = purchaseModel?.material!![i].materialColorList[j]
                        // An unnamed color gets the id "701", the same id that marks an uncolored
                        // entry in the single-entry check above.
                        if (StringUtils.isEmpty(color.colorName)) {
                            color.colorName = "No Color"
                            color.colorId = "701"
                        }
                        color.purchaseReturnDetailsId = color.purchaseReturnDetailsId
                        color.quantity = color.dispatchQuantity
                        color.colorQuantity = color.dispatchQuantity
                        color.isTakaAvailable = color.isTakaAvailable
                        color.taka = color.breakQuantityColor
                        color.breakQuantity = color.breakQuantityColor
                        color.takaData = AppUtils.formatMeterList(color.breakQuantityColor, color.unitName)
                        color.parent = true
                        colorList.add(ColorExpandableItem(color))
                    }

                    //Add ColorTotal
                    purchaseModel?.material!![i].materialColorTotal = java.lang.Double.parseDouble(formatColorTotal(colorList))
                    purchaseModel?.material!![i].purchaseDetailsId = billNo
                    //Set Color List
                    purchaseModel?.material!![i].colorList = colorList
                    // oldColorList and colorList point to the same list, so later edits through
                    // either one show in both.
                    purchaseModel?.material!![i].oldColorList = colorList

                    // The material's unit comes from its first color. A material with no colors
                    // keeps its existing unit.
                    if (colorList.size > 0) {
                        purchaseModel?.material!![i].unitName = colorList[0].color.unitName
                        purchaseModel?.material!![i].unitId = colorList[0].color.unitId
                    }
                }
            }
            // Every material is added whether or not it has colors, and materialList must already
            // exist.
            materialList!!.add(MaterialExpandableItem(purchaseModel?.material!![i]!!))
        }
        // The list is only made visible here and never hidden, so an empty result leaves its
        // earlier visibility unchanged.
        if (materialList!!.size > 0) {
            (getViewById(R.id.rv_material) as RecyclerView).visibility = View.VISIBLE
        }
        // Edit mode is set up last, after the design and material lists are fully prepared.
        setupEditMode()
    }
}
