package com.fentador.goodsreturn

import android.view.View
import com.digi.StringUtils
import com.digi.TextView
import com.fentador.BaseToolbarActivity
import com.fentador.ItemCallback
import com.fentador.JobCardApplication
import com.fentador.LoadingListener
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
import com.fentador.jobslip.preview.setSizeTypes
import com.fentador.jobslip.preview.sumColorQuantity
import com.fentador.jobslip.preview.sumPositiveQuantity
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.model.OrderDesignModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.size.ColorWiseOrderAdapter
import com.fentador.utils.formatDecimalTwo

class CreatePurchaseReturnActivity : BaseToolbarActivity(),
    OnItemChildClickListener,
    OnRefreshListener,
    LoadingListener,
    StringCallback,
    View.OnFocusChangeListener,
    OnItemDeleteListener,
    JobslipActionListener,
    ImagePickerDialogFragment.Listener,
    OnPositionChangeListener,
    OnScrollStateListener,
    OnSelectionListener,
    AddTakaDialogFragment.TakaSaveListener,
    ItemCallback,
    OrderDesignAdapter.OrderTotalsListener {

    private var designAdapter: OrderDesignAdapter? = null
    private var hasColorSizes = false
    private var orderPcsCount = 0.0
    private var isColorWise = false
    private var canDelete = true
    private var defaultText = ""


    /**
     * Acts only while canDelete is set and every index is in range; an out-of-range position is
     * ignored rather than raising an error.
     */
    override fun onItemRangeUpdated(designPosition: Int, colorPosition: Int, sizeColorPosition: Int) {
        if (canDelete && designPosition < designAdapter!!.getData().size) {
            val designItem = designAdapter!!.getData()[designPosition]
            val colorList = designItem.getColorList()
            if (colorPosition < colorList.size) {
                if (hasColorSizes) {
                    if (sizeColorPosition < colorList[colorPosition].getColor().getSizeList()
                            .size
                    ) {

                        // check for delete condition
                        val sizeItem = colorList[colorPosition].getColor()
                            .getSizeList()[sizeColorPosition]
                        // The last flag passed to confirmDeleteItem is true only when the size row
                        // already carries a purchase return details id.
                        if (StringUtils.hasValue(
                                sizeItem.getPurchaseReturnDetailsId()
                            )
                        ) {
                            confirmDeleteItem(
                                designPosition, colorPosition,
                                sizeColorPosition, colorList, true
                            )
                        } else {
                            confirmDeleteItem(
                                designPosition, colorPosition,
                                sizeColorPosition, colorList, false
                            )
                        }
                    } else {
                        // A size index past the end is treated as deleting the whole colour (size
                        // index -1), but only when that colour has no sizes at all.
                        if (colorList[colorPosition].getColor().getSizeList().isEmpty()) {
                            // check for delete condition
                            confirmDeleteItem(
                                designPosition, colorPosition,
                                -1, colorList, true
                            )
                        }
                    }
                } else {
                    // check for delete condition
                    val colorItem: ColorsMaster = colorList[colorPosition].getColor()
                    // Without sizes the flag depends on the colour's own purchase return details
                    // id instead of a size row's.
                    if (StringUtils.hasValue(
                            colorItem.getPurchaseReturnDetailsId()
                        )
                    ) {
                        confirmDeleteItem(
                            designPosition, colorPosition, -1,
                            colorList, true
                        )
                    } else {
                        confirmDeleteItem(
                            designPosition, colorPosition, -1,
                            colorList, false
                        )
                    }
                }
            }
        }
    }




    /**
     * A null list leaves the design untouched. Otherwise the design's colour list is replaced by a
     * copy of the incoming list, and the totals are then recomputed.
     */
    private fun applyColorListToDesign(list: ArrayList<ColorExpandableItem>?, designPosition: Int) {
        if (null != list) {
            val mList = ArrayList(list)
            for (j in 0 until mList.size) {
                if (hasColorSizes) {
                    val colorList = (designAdapter!!.getData()[designPosition]).getColorList()
                    var isColorFound = false
                    for (i in colorList.indices) {
                        if (colorList[i].getColor().getColorId()
                                .equals(list[j].getColor().getColorId(), ignoreCase = true)
                        ) {
                            isColorFound = true
                            // A colour already on the design keeps its existing size rows (passed
                            // through setSizeTypes) in place of the incoming ones.
                            mList[j].getColor().getSizeList().clear()
                            // keep the sizes already entered for this colour
                            mList[j].getColor()
                                .setSizeList(setSizeTypes(colorList[i].getColor().getSizeList()!!))
                            break
                        }
                    }
                    if (!isColorFound) {
                        // A colour new to the design is seeded with the design's sizes from the
                        // database. Its row type is nextRowId if it ended up with sizes, otherwise
                        // typeDefault.
                        val sizeList = JobCardApplication.db.getSizesByDesignId(designAdapter!!.getData()[designPosition].getDesignId())
                        if (sizeList != null && sizeList.size > 0) {
                            mList[j].getColor().setSizeList(sizeList)
                        }
                        mList[j].setType(
                            if (mList[j].getColor().getSizeList().size > 0) ColorWiseOrderAdapter.nextRowId else ColorWiseOrderAdapter.typeDefault
                        )
                    }
                } else {
                    // A colour priced 0.0 inherits the design's price. For example, a design at
                    // 120.0 gives an unpriced colour 120.0.
                    mList[j].getColor().setPrice(
                        if (list[j].getColor().getPrice() == 0.0) (designAdapter!!.getData()[designPosition]).getPrice() else list[j].getColor().getPrice()
                    )

                    // colour id 701 carries the design's own quantity and price
                    if (list[j].getColor().getColorId().equals("701", ignoreCase = true)) {
                        (designAdapter!!.getData()[designPosition]).setQuantity(
                            list[j].getColor().getColorQuantity()
                        )
                        (designAdapter!!.getData()[designPosition]).setPrice(
                            list[j].getColor().getPrice()
                        )
                        // Stops the loop at colour 701, so colours after it in the list keep their
                        // incoming price.
                        break
                    }
                }
            }

            (designAdapter!!.getData()[designPosition]).setColorList(mList)
            // The design quantity is recomputed only after setColorList, so it reads the new
            // colours.
            updateDesignQuantity(designPosition)
            designAdapter!!.notifyItemChanged(designPosition)
            updateTotalDesignView()
            updateTotalOrderPcs(designAdapter!!.getData())
        }
    }



    private fun updateTotalOrderPcs(data: List<OrderDesignModel>?) {
        // Logs the previous total before it is reset and rebuilt from scratch.
        Logger.logErrorTrace("orderPcsCount = $orderPcsCount")
        orderPcsCount = 0.0
        if (hasColorSizes) {
            // In the sized case data must be non-null, because `!!` throws on null. The unsized
            // branch below tolerates null or empty data.
            for (designIndex in data!!.indices) {
                // When the order is not colour-wise, sizes are taken from the design's size model
                // data rather than from each colour.
                if (!isColorWise) {
                    orderPcsCount += sumPositiveQuantity(
                        data[designIndex].getSizeModelData()!!
                    )
                } else {
                    for (colorIndex in data[designIndex].getColorList()
                        .indices) {
                        // Colours with no size rows add nothing to the total.
                        if (data[designIndex].getColorList()[colorIndex]
                                .getColor().getSizeList() != null &&
                            data[designIndex].getColorList()[colorIndex].getColor()
                                .getSizeList().size > 0
                        ) {
                            orderPcsCount += sumPositiveQuantity(
                                data[designIndex]
                                    .getColorList()[colorIndex].getColor().getSizeList()
                            )
                        }
                    }
                }
            }
        } else {
            if (data != null && !data.isEmpty()) {
                for (designIndex in data.indices) {
                    orderPcsCount += if (isColorWise) {
                        // The 701 rule applies only when it is the design's single colour. Mixed
                        // with other colours, 701 is summed like any other.
                        if (data[designIndex].getColorList() != null && data[designIndex].getColorList().size == 1 && data[designIndex].getColorList()[0].getColor()
                                .getColorId()
                                .equals("701", ignoreCase = true)
                        ) {
                            // a lone colour 701 counts by its own quantity
                            data[designIndex].getColorList()[0].getColor().getColorQuantity()
                        } else {
                            sumColorQuantity(data[designIndex].getColorList())
                        }
                    } else data[designIndex].getQuantity()
                }
            }
        }
        Logger.logErrorTrace("orderPcsCount 2= $orderPcsCount")
        // The label is hidden when the total is zero or negative, but its text is still updated.
        findViewById<TextView>(R.id.txt_total_order_pcs).setVisibility(if (orderPcsCount <= 0) View.GONE else View.VISIBLE)
        findViewById<TextView>(R.id.txt_total_order_pcs).setText(
            String.format(
                getString(R.string.total_quantity_pcs),
                formatDecimalTwo(orderPcsCount)
            )
        )
    }



    private fun updateDesignColorList(
        designPosition: Int,
        colorPosition: Int,
        list: ArrayList<ColorExpandableItem>
    ) {
        designAdapter!!.getData()[designPosition].setColorList(list)
        if (hasColorSizes && !(designAdapter!!.getData()[designPosition]).getColorList()
                .isEmpty()
        ) {
            // Only the colour at colorPosition gets its total refreshed, and only if that index
            // exists in the new list.
            if (colorPosition < (designAdapter!!.getData()[designPosition]).getColorList()
                    .size
            ) {
                (designAdapter!!.getData()[designPosition]).getColorList()[colorPosition]
                    .getColor()
                    .setColorTotal(
                        sumPositiveQuantity(
                            list[colorPosition].getColor().getSizeList()
                        )
                    )
            }
        }
        updateDesignQuantity(designPosition)
        designAdapter!!.notifyItemChanged(designPosition)
        updateTotalOrderPcs(designAdapter!!.getData())
    }



    /**
     * Sums only positive size quantities across all colours. For example, sizes 5, -2 and 3 give
     * 8. A null or empty colour list sets 0.0.
     */
    private fun computeTotalSizeQuantity(model: OrderDesignModel) {
        val colorModels = model.getColorList()
        if (null != colorModels && colorModels.size > 0) {
            var sum = 0.0
            for (i in colorModels.indices) {
                val sizeList = colorModels[i].getColor().getSizeList()
                if (null != sizeList && sizeList.size > 0) {
                    for (j in sizeList.indices) {
                        if (sizeList[j].getQuantity() > 0) {
                            sum += sizeList[j].getQuantity()
                        }
                    }
                    // A colour without sizes keeps its previous colour total.
                    colorModels[i].getColor()
                        .setColorTotal(sumPositiveQuantity(sizeList))
                }
            }
            model.setTotalSizeQuantity(sum)
        } else model.setTotalSizeQuantity(0.0)
    }
}
