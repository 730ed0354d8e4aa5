package com.fentador.goodsreturn

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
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
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.preview.createParentWithPrice
import com.fentador.jobslip.preview.defaultSizeList
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.OrderDesignModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils

internal class CreateSalesReturnActivity : BaseToolbarActivity(),
    OnItemChildClickListener, OnRefreshListener, LoadingListener,
    StringCallback, View.OnFocusChangeListener, OnItemDeleteListener, JobslipActionListener,
    ImagePickerDialogFragment.Listener, OnSelectionListener,
    OnPositionChangeListener, ItemCallback, OrderDesignAdapter.OrderTotalsListener,
    OnScrollStateListener,
    AddTakaDialogFragment.TakaSaveListener {


    private var designAdapter: OrderDesignAdapter? = null

    private var unitsList: ArrayList<UnitsMaster>? = null

    private var isEditMode = false

    private var isColorWise = false

    private var totalOrderPcs = 0.0

    /**
     * Delete color or size
     * */
    private fun deleteColorOrSize(pos: Int, position: Int, position2: Int, colorList: ArrayList<ColorExpandableItem>, isColor: Boolean) {

        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        try {

                            // Both indexes are checked when the user confirms; if either is out of
                            // range, nothing is removed and the dialog is not dismissed here.
                            if (pos < designAdapter!!.data.size && position < colorList.size) {

                                dialog.dismiss()

                                if (isColor) {

                                    if (isLoadingData) {
                                        // A position2 of -1 removes the whole color; any other
                                        // value removes only that size from the color.
                                        if (position2 == -1) {
                                            colorList.removeAt(position)
                                        } else {
                                            val sizeList = colorList[position].color.sizeList
                                            sizeList.removeAt(position2)
                                            // A color left with no sizes is removed, not kept as
                                            // an empty entry.
                                            if (sizeList.isEmpty()) {
                                                colorList.removeAt(position)
                                            } else {
                                                colorList[position].color.sizeList = sizeList
                                            }
                                        }
                                        updateColorList(pos, position, colorList)

                                    } else {

                                        // an empty color id or color "701" clears the design's quantity and price
                                        if (StringUtils.isEmpty(colorList[position].color.colorId) || colorList[position].color.colorId.equals("701", ignoreCase = true)) {
                                            designAdapter!!.data[pos].quantity = 0.0
                                            designAdapter!!.data[pos].price = 0.0
                                        }
                                        colorList.removeAt(position)
                                        // This path always passes 0 as the position to
                                        // updateColorList.
                                        updateColorList(pos, 0, colorList)
                                    }
                                } else {
                                    if (isLoadingData) {
                                        updateDesignSizesWithCount(pos, position, position2, colorList)
                                    } else {
                                        // Outside loading mode the size index is always passed as
                                        // 0.
                                        updateDesignSizesWithCount(pos, position, 0, colorList)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            Logger.logErrorTrace(e.toString())
                        }
                    }
                    DialogInterface.BUTTON_NEGATIVE -> {
                        dialog.dismiss()
                    }
                }
            }
        }

        // The message says "delete size" only in color-wise mode with a size index; every other
        // case shows "delete color".
        AppUtils.showAlertDialog(this, getString(R.string.delete),
                getString(if (isColorWise && position2 != -1) R.string.delete_size else R.string.delete_color),
                getString(R.string.yes), getString(R.string.no), listener, horizontalLayout = true, cancellable = true)
    }

    override fun onItemToggled(position: Int, checked: Boolean) {

        StringUtils.hideKeyboard(this@CreateSalesReturnActivity)
        // The design at this position is the source whose quantity is copied after the user
        // confirms.
        val designModel = designAdapter!!.data[position] as OrderDesignModel
        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {

                        var qty: Double = 0.0

                        // Pick the source quantity. Zero or negative values become 0, and a 0
                        // means nothing is copied below.
                        if (!editable) {
                            if (isLoadingData) {
                                if (designModel.sizeModelData.size > 0) qty = designModel.sizeModelData[1].quantity
                            } else {
                                qty = if (designModel.quantity > 0) designModel.quantity else 0.0
                            }
                        } else {

                            /*create and set default list*/
                            if (designModel.colorList != null && designModel.colorList.isEmpty()) {
                                val createDefaultParent = createParentWithPrice(designAdapter!!.data[position].quantity, designAdapter!!.data[position].price)
                                designModel.colorList = createDefaultParent
                            }

                            val colors = designModel.colorList
                            if (colors != null && colors.isNotEmpty()) {

                                qty = if (isLoadingData) {
                                    if (colors[0].color.sizeList != null) {
                                        if (colors[0].color.sizeList[0].quantity > 0) colors[0].color.sizeList[0].quantity else 0.0
                                    } else {
                                        0.0
                                    }
                                } else {
                                    if (colors[0].color.colorQuantity > 0) colors[0].color.colorQuantity else 0.0
                                }
                            }
                        }

                        // In loading mode, an unchecked toggle copies only onto this design; a
                        // checked toggle copies onto every design in the adapter.
                        if (isLoadingData) {
                            if (qty > 0) {

                                var list: MutableList<OrderDesignModel> = ArrayList()

                                list.add(designModel)
                                if (checked) {
                                    // The adapter's own list replaces the single-item list, so
                                    // every design is overwritten in place.
                                    list = designAdapter!!.data
                                }
                                list.forEach { listModel ->
                                    if (!editable) {
                                        var itemTotal = 0.0
                                        for (i in 0 until listModel.sizeModelData.size) {
                                            // Only size rows of type 2 take the quantity and count
                                            // towards the total. For example, three type-2 rows
                                            // with qty 5 give a totalSizeQuantity of 15.
                                            if (listModel.sizeModelData[i].type == 2) {
                                                listModel.sizeModelData[i].quantity = qty
                                                itemTotal += listModel.sizeModelData[i].quantity
                                            }
                                        }
                                        Logger.logErrorTrace("totalQuantity--> $itemTotal")
                                        listModel.totalSizeQuantity = itemTotal
                                    } else {
                                        listModel.colorList.forEachIndexed { index, colorExpandableItem ->
                                            val color = colorExpandableItem.color
                                            var colorTotal = 0.0
                                            // A color with an empty id keeps its sizes, and its
                                            // colorTotal is set to 0.
                                            if (!StringUtils.isEmpty(color.colorId)) {
                                                if (colorExpandableItem.color.sizeList != null && colorExpandableItem.color.sizeList.size > 0) {
                                                    val sizeModels = colorExpandableItem.color.sizeList
                                                    for (i in sizeModels.indices) {
                                                        sizeModels[i].quantity = qty
                                                        colorTotal += sizeModels[i].quantity
                                                    }
                                                } else {
                                                    // A color with no sizes gets a default list with
                                                    // only the first entry set; its colorTotal stays 0.
                                                    val newSizes = defaultSizeList()
                                                    newSizes[0].quantity = qty
                                                    colorExpandableItem.color.sizeList = newSizes
                                                }
                                            }
                                            colorExpandableItem.color.colorTotal = colorTotal
                                            addDesign(listModel)
                                        }
                                    }
                                }
                            }
                        } else {
                            // Outside loading mode the quantity goes to every design, whatever the
                            // value of checked.
                            if (qty > 0) {
                                for (i in 0 until designAdapter!!.data.size) {
                                    val orderDesignModel = designAdapter!!.data[i] as OrderDesignModel
                                    if (!editable) {
                                        orderDesignModel.quantity = qty
                                    } else {
                                        // Designs with an empty color list get the copied quantity
                                        // and a default parent built from it, so the loop below
                                        // has colors to fill.
                                        if (orderDesignModel.colorList != null && orderDesignModel.colorList.isEmpty()) {
                                            designAdapter!!.data[i].quantity = qty
                                            val createDefaultParent = createParentWithPrice(designAdapter!!.data[i].quantity, designAdapter!!.data[i].price)
                                            orderDesignModel.colorList = createDefaultParent
                                        }
                                        var total = 0.0
                                        for (index in 0 until orderDesignModel.colorList.size) {
                                            orderDesignModel.colorList[index].color.colorQuantity = qty
                                            orderDesignModel.colorList[index].color.quantity = qty
                                            // The quantity is truncated to a whole number before
                                            // it is added. For example, qty 2.5 on two colors
                                            // gives a total of 4.
                                            val colorQuantity = orderDesignModel.colorList[index].color.colorQuantity.toInt()
                                            total += colorQuantity
                                        }
                                        orderDesignModel.totalSizeQuantity = total
                                    }
                                }
                            }
                        }
                        // The list is refreshed and passed on even when qty was 0 and nothing
                        // changed.
                        designAdapter!!.notifyDataSetChanged()
                        setDesignList2(designAdapter!!.data)
                        dialog.dismiss()
                    }
                    DialogInterface.BUTTON_NEGATIVE -> {
                        dialog.dismiss()
                    }
                }
            }
        }

        AppUtils.showAlertDialog(this, getString(R.string.copy_design), getString(R.string.copy_alert_mesg),
                getString(R.string.yes), getString(R.string.no), listener, horizontalLayout = true, cancellable = true)
    }

    /**
     * qty is a change added to the running total, not a new total. For example, +10 and then -10
     * returns the total to 0 and hides the label.
     */
    override fun updateTotalQuantity(qty: Double) {
        totalOrderPcs += qty
        findViewById<TextView>(R.id.txt_total_order_pcs).visibility = if (totalOrderPcs > 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.txt_total_order_pcs).text = String.format(getString(R.string.total_order_pcs), AppUtils.formatDecimalTwo(totalOrderPcs))
    }

}
