package com.fentador.stocktransfer

import android.content.DialogInterface
import android.widget.RelativeLayout
import com.fentador.BaseToolbarActivity
import com.fentador.ItemCallback
import com.fentador.JobCardApplication
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.callback.ApiCallbacks
import com.fentador.jobslip.JobslipActionListener
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.OrderDesignModel
import com.fentador.model.SizeModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.size.ColorWiseOrderAdapter
import com.fentador.utils.AppUtils
import com.digi.StringUtils
import e.c.d.o

class StockTransferActivity : BaseToolbarActivity(), OnRefreshListener, OnPositionChangeListener, ItemCallback, OrderDesignAdapter.OrderTotalsListener, OnItemDeleteListener, JobslipActionListener, StringCallback, ApiCallbacks {

    private var sizeMode = false

    private val designRequestCode = 0

    private var colorWise = false

    private var canDelete2 = false

    private var designAdapter: OrderDesignAdapter? = null

    private var officeId: String? = null

    private var notes: String? = null

    inner class TransferMode {
        /**
         * Several values coincide: typeTwo and bothType are both 2, and cardAll and cancelledCode
         * are both 1.
         */
        val typeNone = 0
        val typeOne = 1
        val typeTwo = 2
        val bothType = 2
        val cancelledType = 3
        val cardAll = 1
        val cancelledCode = 1
        val designMode = 2
    }

    private fun refreshColorItems(list: ArrayList<ColorExpandableItem>?, designPosition: Int) {
        if (list == null) {
            return
        }
        val dm = ArrayList<ColorExpandableItem>(list)

        var total = 0
        // The index is tracked by hand in total, so dm[total] and list[total] always refer to the
        // same element, since dm is a fresh list holding the same objects.
        dm.forEachIndexed { _,_: ColorExpandableItem ->
            if(sizeMode) {
                var gotMatched = false
                // Reuse the sizes of the first matching colour already on the design
                for (colorItem in designAdapter!!.data[designPosition].colorList) {
                    // Colour ids match case-insensitively. The first match wins and its size list
                    // is copied, so later edits to this row do not change the design's existing
                    // colour.
                    if (colorItem.color.colorId.equals(list[total].color.colorId, true)) {
                        gotMatched = true
                        dm[total].color.sizeList.clear()
                        dm[total].color.sizeList = ArrayList(colorItem.color.sizeList)
                        break
                    }
                }
                if (!gotMatched) {
                    if(sizeMode) {
                        val jcDb = JobCardApplication.database
                        val lsSize = jcDb.getSizesForDesign(designAdapter!!.data[designPosition].designId)
                        // The row keeps its current sizes when the database returns null or no
                        // sizes for the design.
                        if (lsSize != null && lsSize.size > 0) {
                            dm[total].color.sizeList = lsSize
                        }
                    }
                    dm[total].type = if (dm[total].color.sizeList.size > 0) ColorWiseOrderAdapter.nextRowId else ColorWiseOrderAdapter.typeDefault
                }
            } else {
                // A price of exactly 0.0 means unset and falls back to the design's item price.
                dm[total].color.price = if (dm[total].color.price == 0.0) designAdapter!!.data[designPosition].itemPrice else dm[total].color.price
                // "701" is the no-colour entry
                if (dm[total].color.colorId.equals("701", true)) {
                    designAdapter!!.data[designPosition].quantity = dm[total].color.colorQuantity
                    designAdapter!!.data[designPosition].price = dm[total].color.price
                }
            }
            total++
        }
        // The colour list is replaced before the totals are recomputed. The design total comes
        // first and the all-design totals second, so the latter include this design's new figure.
        designAdapter!!.data[designPosition].colorList = dm
        updateDesignTotal(designPosition)
        calculateDesignTotals(designAdapter!!.data as ArrayList<OrderDesignModel?>)
        designAdapter!!.e(designPosition)
    }

    override fun updateTotalPrice(position: Double) {
        Logger.logErrorTrace("Not yet implemented")
    }

    /**
     * Type 0 drops entries whose orgId equals notes, and type 1 drops those matching officeId. Any
     * other type, or a null or empty list, returns an empty list.
     */
    private fun filterOtherOffices(list: ArrayList<UnitsMaster>?, type: Int): ArrayList<UnitsMaster> {
        val tmpList = ArrayList<UnitsMaster>()
        if (list != null && !list.isEmpty()) {
            for (i in list.indices) {
                if (type == 0) {
                    if (notes == list[i].orgId) {
                        Logger.logErrorTrace("Dont do anything")
                    } else {
                        tmpList.add(list[i])
                    }
                }
                if (type == 1) {
                    if (officeId == list[i].orgId) {
                        Logger.logErrorTrace("Dont do anything here also")
                    } else {
                        tmpList.add(list[i])
                    }
                }
            }
        }
        return tmpList
    }

    /**
     * Flattens the designs into one list of SizeModel entries, keeping only positive quantities.
     * For example, designs with quantities 3 and 0 in the no-colour path give a single entry of 3.
     */
    fun buildSizeDesign(listOrderModel: List<OrderDesignModel>): OrderDesignModel {
        val lsSize = ArrayList<SizeModel>()
        for (i in listOrderModel.indices) {
            if (sizeMode) {
                if (colorWise) {
                    val lc = listOrderModel[i].colorList
                    for (j in lc.indices) {
                        // The from* fields are written into the input models in place, marking the
                        // current colour and size as the transfer source.
                        lc[j].color.fromColorName = lc[j].color.colorName
                        lc[j].color.fromColorID = lc[j].color.colorId
                        val sm = lc[j].color.sizeList
                        for (k in sm.indices) {
                            sm[k].colorId = lc[j].color.colorId
                            sm[k].fromColorId = lc[j].color.colorId
                            sm[k].fromColorName = lc[j].color.colorName
                            sm[k].fromSizeId = sm[k].sizeId
                            sm[k].fromSizeQuantity = sm[k].quantity
                            sm[k].fromSizeName = sm[k].sizeName
                            sm[k].colorName = lc[j].color.colorName
                            if (sm[k].quantity > 0) {
                                lsSize.add(sm[k])
                            }
                        }
                    }
                } else {
                    val sm = listOrderModel[i].oldSizeList
                    if (sm != null && !sm.isEmpty()) {
                        for (j in sm.indices) {
                            sm[j].fromSizeId = sm[j].sizeId
                            sm[j].fromSizeQuantity = sm[j].quantity
                            sm[j].fromSizeName = sm[j].sizeName
                            if (sm[j].quantity > 0) {
                                lsSize.add(sm[j])
                            }
                        }
                    }
                }
            } else {
                val cm = listOrderModel[i].colorList
                // With colorWise set but a null or empty colour list, this falls through to the
                // design-level quantity below.
                if (colorWise && cm != null && cm.size > 0) {
                    for (j in cm.indices) {
                        val color = cm[j].color
                        if (color.colorQuantity > 0) {
                            val sm = SizeModel()
                            sm.colorId = color.colorId
                            sm.colorName = color.colorName
                            sm.quantity = color.colorQuantity
                            sm.fromSizeQuantity = color.colorQuantity
                            sm.fromColorName = color.colorName
                            sm.fromColorId = color.colorId
                            lsSize.add(sm)
                        }
                    }
                } else {
                    // Designs at an index beyond the adapter's data are skipped.
                    if (i < designAdapter!!.data.size) {
                        if (listOrderModel[i].quantity > 0) {
                            val sm = SizeModel()
                            sm.colorId = "701"
                            sm.colorName = "No Color"
                            sm.quantity = listOrderModel[i].quantity
                            lsSize.add(sm)
                        }
                    }
                }
            }
        }
        return buildDesignModel(lsSize)
    }

    override fun onItemDeleted(designPosition: Int) {
        if (!AppUtils.handleExpiredUser(this)) {
            // This does nothing for an expired user. The second flag is false only when
            // designPosition is 1.
            requestPrint(false, designPosition != 1, 0, 0)
        }
    }

    override fun showMessage(message: String) {
        // The lnr_main view must be a RelativeLayout, or this cast throws.
        val rl = findViewById(R.id.lnr_main) as RelativeLayout
        AppUtils.showSnackbar(this, rl, message, "", 1, null, false)
    }

    private fun showStatusConfirm(requestId: Int, type: Int, header: String) {
        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    val params = o()
                    // Sent only on the positive button, together with request code 23. The
                    // negative button just sets the cancelled flag.
                    params.a("stock_transfer_master_id", requestId)
                    params.a("transfer_status", type)
                    getFentadorController(this@StockTransferActivity).executeStockTransferAction(params, 23)
                    dialog.dismiss()
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    setCancelledFlag(this@StockTransferActivity, true)
                    dialog.dismiss()
                }
            }
        }

        val msg = String.format(getString(R.string.ransfer_msg_alert), header)
        AppUtils.showAlertDialog(this, header, msg, getString(R.string.yes), getString(R.string.no), listener, true, true)
    }

    fun showStockRestriction(designName: String, dbStock: Double, transferStock: Double) {
        // The keyboard is hidden before the dialog opens. Both stock figures are shown to two
        // decimals.
        StringUtils.hideKeyboard(this)
        val dismissListener = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
        }
        AppUtils.showAlertDialog(this, getString(R.string.restrict_if_stock_is_less), String.format(getString(R.string.restrict_stock_msg), designName, AppUtils.formatDecimalTwo(dbStock), AppUtils.formatDecimalTwo(transferStock)), getString(R.string.ok), "", dismissListener, true, true)
    }
}
