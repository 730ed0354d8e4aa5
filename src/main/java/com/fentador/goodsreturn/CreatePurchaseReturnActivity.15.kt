package com.fentador.goodsreturn

import android.content.DialogInterface
import android.view.View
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
import com.fentador.model.OrderDesignModel
import com.fentador.model.SizeModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils

class CreatePurchaseReturnActivity :
    BaseToolbarActivity(),
    OnItemChildClickListener,
    OnRefreshListener,
    LoadingListener,
    StringCallback,
    OnItemDeleteListener,
    JobslipActionListener,
    ImagePickerDialogFragment.Listener,
    OnPositionChangeListener,
    OnScrollStateListener,
    OnSelectionListener,
    AddTakaDialogFragment.TakaSaveListener,
    ItemCallback,
    View.OnFocusChangeListener,
    OrderDesignAdapter.OrderTotalsListener {
    private var designAdapter: OrderDesignAdapter? = null

    fun confirmCopyDesignSizes(design: OrderDesignModel) {
        // An expired user gets no dialog and no copy.
        if (AppUtils.handleExpiredUser(this)) return
        StringUtils.hideKeyboard(this)

        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                DialogInterface.BUTTON_POSITIVE -> {
                    // Copy all data to all the designs
                    if (isSelectionEnabled(this) && design.sizeModelData.size > 0) {
                        // Post the single hor values
                        val horizontalSizeModel = design.sizeModelData[1]
                        val adapterDesignList = designAdapter!!.data
                        // With a source quantity of 5 and three named sizes, a design's
                        // totalSizeQuantity becomes 15.0.
                        for (adapterDesigns in adapterDesignList) {
                            var totalQuantity = 0.0
                            for (i in adapterDesigns.sizeModelData.indices) {
                                if (horizontalSizeModel.quantity > 0) {
                                    // Sizes with a blank name are neither overwritten nor added to
                                    // the total.
                                    if (!StringUtils.isBlank(adapterDesigns.sizeModelData[i].sizeName)) {
                                        adapterDesigns.sizeModelData[i].quantity = horizontalSizeModel.quantity
                                        totalQuantity += adapterDesigns.sizeModelData[i].quantity
                                    }
                                }
                            }
                            adapterDesigns.totalSizeQuantity = totalQuantity
                        }
                    } else {
                        // Post the entire no of pcs if not selection mode
                        val g = designAdapter!!.data
                        for (adapterDesigns in g) {
                            // A source quantity of zero or less leaves every design unchanged.
                            if (design.quantity > 0) {
                                adapterDesigns.quantity = design.quantity
                            }
                        }
                    }

                    // The list is redrawn and then passed on whole, so both the screen and the
                    // stored designs show the copied values.
                    designAdapter!!.notifyDataSetChanged()
                    applyOrderDesigns(this, designAdapter!!.data)
                    dialog.dismiss()
                }
                else -> {}
            }
        }

        // Data changes only on the positive button; the negative button just closes the dialog.
        AppUtils.showAlertDialog(
            this,
            getString(R.string.copy_design),
            getString(R.string.copy_alert_mesg),
            getString(R.string.yes),
            getString(R.string.no),
            listener,
            true,
            true,
        )
    }

    /* After confirmation, copies the first quantity of the design at position to that design or to all designs */
    override fun onItemToggled(
        position: Int,
        isMoveCursorDown: Boolean,
    ) {
        if (AppUtils.handleExpiredUser(this)) return
        StringUtils.hideKeyboard(this)
        // The design is read when the dialog opens, so the values copied are those in place at
        // that moment.
        val design = designAdapter!!.data[position]
        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                DialogInterface.BUTTON_POSITIVE -> {
                    // The source value depends on the mode. When not editable it is index 1 of
                    // sizeModelData in selection mode, or the design quantity otherwise. When
                    // editable it is the first color's first size in selection mode, or the first
                    // color's colorQuantity otherwise. A value of 0 means nothing is copied.
                    val qty =
                        if (!isEditable(this)) {
                            if (isSelectionEnabled(this)) {
                                if (design.sizeModelData.size > 0) {
                                    design.sizeModelData[1].quantity
                                } else {
                                    0.0
                                }
                            } else if (design.quantity > 0) {
                                design.quantity
                            } else {
                                0.0
                            }
                        } else {
                            // Build the color list if it is empty
                            if (design.colorList != null) {
                                if (design.colorList.isEmpty()) {
                                    design.colorList = createParentWithPrice(
                                        designAdapter!!.data[position].quantity,
                                        designAdapter!!.data[position].price,
                                    )
                                }
                            }

                            val itemSizeColorList = design.colorList
                            if (itemSizeColorList != null && itemSizeColorList.size > 0) {
                                if (isSelectionEnabled(this) &&
                                    itemSizeColorList[0].color.sizeList != null &&
                                    itemSizeColorList[0].color.sizeList[0].quantity > 0
                                ) {
                                    itemSizeColorList[0].color.sizeList[0].quantity
                                } else if (!isSelectionEnabled(this) && itemSizeColorList[0].color.colorQuantity > 0) {
                                    itemSizeColorList[0].color.colorQuantity
                                } else {
                                    0.0
                                }
                            } else {
                                0.0
                            }
                        }

                    // Without a wider target, only the toggled design is updated.
                    var copyItems: MutableList<OrderDesignModel> = arrayListOf()
                    copyItems.add(design)

                    if (isSelectionEnabled(this)) {
                        if (qty > 0) {
                            // Moving the cursor down widens the copy from the toggled design to
                            // every design in the adapter.
                            if (isMoveCursorDown) {
                                copyItems = designAdapter!!.data
                            }

                            for (i in copyItems.indices) {
                                if (!isEditable(this)) {
                                    var totalQty = 0.0

                                    for (j in copyItems[i].sizeModelData.indices) {
                                        // Only entries of type 2 receive qty and count toward the
                                        // total. With qty 3 and four such entries,
                                        // totalSizeQuantity becomes 12.0.
                                        if (copyItems[i].sizeModelData[j].type == 2) {
                                            copyItems[i].sizeModelData[j].quantity = qty
                                            totalQty += copyItems[i].sizeModelData[j].quantity
                                        }
                                    }
                                    Logger.logErrorTrace("totalQuantity--> $totalQty")

                                    copyItems[i].totalSizeQuantity = totalQty
                                } else {
                                    for (k in copyItems[i].colorList.indices) {
                                        // set first child value to all
                                        val colorItem = copyItems[i].colorList[k]
                                        // A color with a blank colorId keeps its sizes and gets a
                                        // total of 0.
                                        val colorTotal = if (!StringUtils.isBlank(colorItem.color.colorId)) {
                                            if (colorItem.color.sizeList != null &&
                                                colorItem.color.sizeList.size > 0
                                            ) {
                                                var totalColorQty = 0.0
                                                val sizeList = colorItem.color.sizeList
                                                for (sz in sizeList.indices) {
                                                    sizeList[sz].quantity = qty
                                                    totalColorQty += sizeList[sz].quantity
                                                }
                                                totalColorQty
                                            } else {
                                                // Set the default values
                                                val defaultList: ArrayList<SizeModel> = defaultSizeList()
                                                // A color that has no sizes gets the default size
                                                // list with qty in its first entry only, and its
                                                // colorTotal stays 0 rather than counting that
                                                // entry.
                                                defaultList[0].quantity = qty
                                                colorItem.color.sizeList = defaultList

                                                0.0
                                            }
                                        } else {
                                            0.0
                                        }
                                        // Set the color total in color model
                                        colorItem.color.colorTotal = colorTotal

                                        // Update the list
                                        addOrderDesign(this, copyItems[i])
                                    }
                                }
                            }
                        }
                    } else {
                        if (qty > 0) {
                            // Outside selection mode, isMoveCursorDown is not consulted: every
                            // design receives qty.
                            for (i in 0 until designAdapter!!.data.size) {
                                val design = designAdapter!!.data[i]

                                if (!isEditable(this)) {
                                    design.quantity = qty
                                } else {
                                    // An empty color list is rebuilt after quantity is set to qty,
                                    // so the new list is derived from qty and the design's price.
                                    if (design.colorList != null && design.colorList.isEmpty()) {
                                        designAdapter!!.data[i].quantity = qty
                                        design.colorList =
                                            createParentWithPrice(designAdapter!!.data[i].quantity, designAdapter!!.data[i].price)
                                    }

                                    val itemSizeColorList = design.colorList

                                    var itemTotalQty = 0.0
                                    for (j in itemSizeColorList.indices) {
                                        itemSizeColorList[j].color.colorQuantity = qty
                                        itemSizeColorList[j].color.quantity = qty
                                        // toInt drops the fractional part of each color quantity,
                                        // so qty 2.5 over three colors gives a total of 6.0, not
                                        // 7.5.
                                        itemTotalQty += itemSizeColorList[j].color.colorQuantity.toInt()
                                    }

                                    // For the total quantity
                                    design.totalSizeQuantity = itemTotalQty
                                }
                            }
                        }
                    }
                    designAdapter!!.notifyDataSetChanged()
                    applyOrderDesigns(this, designAdapter!!.data)
                    dialog.dismiss()
                }
                else -> {}
            }
        }

        AppUtils.showAlertDialog(
            this,
            getString(R.string.copy_design),
            getString(R.string.copy_alert_mesg),
            getString(R.string.yes),
            getString(R.string.no),
            listener,
            true,
            true,
        )
    }

}
