package com.fentador.stocktransfer

import android.content.DialogInterface
import com.digi.StringUtils
import com.fentador.BaseActivity
import com.fentador.R
import com.fentador.callback.ApiCallbacks
import com.fentador.ItemActionListener
import com.fentador.ColorSelectionListener
import com.fentador.jobslip.preview.defaultSizeList
import com.fentador.jobslip.preview.sumPositiveQuantity
import com.fentador.jobslip.JobSlipCallback
import com.fentador.QuantityChangeListener
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.OrderDesignModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils
import com.fentador.SizeSelectionListener
import com.fentador.PopupActionListener
import java.util.ArrayList

class StockTransferActivity : BaseActivity(), ItemActionListener, ColorSelectionListener, SizeSelectionListener, OrderDesignAdapter.OrderTotalsListener, QuantityChangeListener, JobSlipCallback, PopupActionListener, ApiCallbacks {

  inner class TransferMode {
    var typeNone = 0
      private set
    var cardAll = 1
      private set
    var typeTwo = 2
      private set
    var typeOne = 1
      private set
    var bothType = 2
      private set
    var cancelledType = 3
      private set
    var cancelledCode = 1
      private set
    var designMode = 2
      private set
  }

  private var designAdapter: OrderDesignAdapter? = null

  private var currentText: String? = null

  private var sizeMode = false
  private var colorWise = false
  private  var totalQuantity : Double = 0.0

  private fun updateColorList(
    position: Int,
    colorPosition: Int,
    colorList: ArrayList<ColorExpandableItem>
  ) {
    // Throws if the adapter has not been set, so this must only run after the design list is
    // bound.
    val adapter = designAdapter!!
    adapter.data[position].colorList = colorList
    // Clean up model
    if (colorList.isEmpty()) {
      adapter.data[position].quantity = 0.0
    }
    if (sizeMode) {
      if (adapter.data[position].colorList.isNotEmpty()) {
        // Guards the index before writing; colorList is the same list just assigned above, so the
        // bound also holds for the read from it.
        if (colorPosition < adapter.data[position].colorList.size) {
          adapter.data[position].colorList[colorPosition].color.colorTotal =
            sumPositiveQuantity(colorList[colorPosition].color.sizeList)
        }
      }
    }
    // Order matters: the list is pushed back first, then that row's total is recomputed, and only
    // then is the row redrawn.
    updateDesignList(adapter.data as ArrayList<OrderDesignModel?>)
    updateDesignTotal(position)
    adapter.notifyItemChanged(position)
  }

    override fun onItemToggled(position: Int, isSelectedAll: Boolean) {
        StringUtils.hideKeyboard(this)
        val adapter = designAdapter!!

        val data = adapter.data[position]
        var selectedQuantity = 0.0

        if (!colorWise) {
            // Size only
            if (sizeMode) {
                // With more than one size entry, the quantity at index 1 is offered, not the
                // design quantity.
                selectedQuantity = if (data.sizeModelData.size > 1) data.sizeModelData[1].quantity else if (data.quantity > 0) data.quantity else 0.0
            } else {
                selectedQuantity = if (data.quantity > 0) data.quantity else 0.0
            }
        } else {
            // Color Wise
            val list = data.colorList
            // Only the first color is read. In size mode, a missing or non-positive first size
            // quantity gives 0.0 even if colorQuantity is set.
            selectedQuantity = if (list != null && list.size > 0) {
                if (sizeMode && list[0].color.sizeList != null && list[0].color.sizeList.size > 0 && list[0].color.sizeList[0].quantity > 0) {
                    list[0].color.sizeList[0].quantity
                } else {
                    if (!sizeMode) if (list[0].color.colorQuantity > 0) list[0].color.colorQuantity else 0.0 else 0.0
                }
            } else {
                0.0
            }
        }
        // A zero quantity means there is nothing to copy, so no dialog is shown.
        if (selectedQuantity == 0.0) {
            return
        }
        val finalSelectedQuantity = selectedQuantity
        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, buttonId: Int) {
                when (buttonId) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        // This is reset on each confirm and rebuilt only from the designs handled
                        // below.
                        totalQuantity = 0.0
                        val copyList: MutableList<OrderDesignModel> = ArrayList()

                        if (readPendingSave()) {
                            copyList.add(data)
                            // Select-all replaces the tapped row with every row of the adapter.
                            if (isSelectedAll) {
                                copyList.clear()
                                copyList+= designAdapter!!.data
                            }
                            copyList.forEach {
                                if (!isColorWise()) {
                                    var size_qty: Double = 0.0
                                    for (i in 0 until it.sizeModelData.size) {
                                        // Only entries of type 2 get the quantity and are counted.
                                        // For example, three such entries at 5.0 give size_qty
                                        // 15.0.
                                        if (it.sizeModelData[i].type == 2) {
                                            it.sizeModelData[i].quantity = finalSelectedQuantity
                                            size_qty += it.sizeModelData[i].quantity
                                        }
                                    }
                                    totalQuantity += size_qty
                                    Logger.logErrorTrace("totalQuantity--> $size_qty")
                                    it.totalSizeQuantity = size_qty
                                } else {
                                    for (i in 0 until it.colorList.size) {
                                        var item_qty: Double = 0.0
                                        val colorModel = it.colorList[i]
                                        // Colors with an empty id get no quantity, and their
                                        // colorTotal is set to 0.0.
                                        if (!StringUtils.isNullOrEmpty(colorModel.color.colorId)) {
                                            if (colorModel.color.sizeList != null && colorModel.color.sizeList.size > 0) {
                                                val list = colorModel.color.sizeList
                                                for (j in list.indices) {
                                                    list[j].quantity = finalSelectedQuantity
                                                    item_qty += list[j].quantity
                                                }
                                            } else {
                                                // Here item_qty stays 0.0, so this color's quantity
                                                // is added to the total directly instead.
                                                val sizeList = defaultSizeList
                                                sizeList[0].quantity = finalSelectedQuantity
                                                colorModel.color.sizeList = sizeList
                                                totalQuantity += finalSelectedQuantity
                                            }
                                        }

                                        totalQuantity += item_qty

                                        colorModel.color.colorTotal = item_qty
                                        calculateDesignTotal(it)
                                    }
                                }
                            }
                        } else {
                            // Without a pending save, every design is overwritten whether or not
                            // select-all was chosen.
                            for (model in designAdapter!!.data) {
                                if (!isColorWise()) {
                                    totalQuantity += finalSelectedQuantity
                                    model.quantity = finalSelectedQuantity
                                } else {
                                    var quantity: Int = 0
                                    for (i in 0 until model.colorList.size) {
                                        model.colorList[i].color.colorQuantity =
                                            finalSelectedQuantity
                                        model.colorList[i].color.quantity =
                                            finalSelectedQuantity
                                        // Each color quantity is cut to a whole number before
                                        // summing. For example, 2.5 on three colors gives 6, not
                                        // 7.5.
                                        quantity += model.colorList[i].color.colorQuantity.toInt()
                                    }
                                    totalQuantity += quantity
                                    model.quantity = finalSelectedQuantity
                                    model.totalSizeQuantity = quantity.toDouble()
                                }
                            }
                        }
                        // A full refresh is used because any number of rows may have changed.
                        designAdapter!!.notifyDataSetChanged()
                        dialog.dismiss()
                    }

                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                }
            }
        }
        AppUtils.showAlertDialog(
            this, getString(R.string.copy_design), getString(
                R.string.copy_alert_mesg
            ), getString(R.string.yes), getString(R.string.no), listener, true, true
        )
    }

  /**
   * Sums only positive size quantities across all colors. For example, 3, -1 and 2 give 5. The sum
   * is stored on the design and added to the running totalQuantity, which callers reset. A null or
   * empty color list gives 0.0 and leaves totalQuantity unchanged.
   */
  private fun calculateDesignTotal(designModel: OrderDesignModel) {
    val colorList = designModel.colorList
    if (colorList.isNullOrEmpty()) {
      designModel.totalSizeQuantity = 0.0
      return
    }
    var totalQty = 0.0
    for (i in colorList.indices) {
      val color = colorList[i].color
      val sizeList = color.sizeList
      if (!sizeList.isNullOrEmpty()) {
        for (j in sizeList.indices) {
          if (sizeList[j].quantity > 0) totalQty += sizeList[j].quantity
        }
        colorList[i].color.colorTotal = sumPositiveQuantity(sizeList)

      }
    }
    designModel.totalSizeQuantity = totalQty
    totalQuantity += totalQty
  }

  /**
   * The passed value is ignored, and the totalQuantity field is not updated here.
   */
  override fun updateTotalQuantity(totalQuantity: Double) {
    Logger.logErrorTrace("Not yet implemented")
  }
}
