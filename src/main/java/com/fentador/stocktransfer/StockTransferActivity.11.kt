package com.fentador.stocktransfer

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.digi.Button
import com.digi.StringUtils
import com.digi.TextView
import com.fentador.BaseToolbarActivity
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.ItemCallback
import com.fentador.api.request.GetItemStockRequest
import com.fentador.callback.ApiCallbacks
import com.fentador.callback.ApiRequestPresenter
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.UnitsMasterAdapter
import com.fentador.logging.Logger
import com.fentador.model.OrderDesignModel
import com.fentador.model.SizeModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils

class StockTransferActivity : BaseToolbarActivity(), OnRefreshListener, OnPositionChangeListener, ItemCallback, OrderDesignAdapter.OrderTotalsListener, OnItemDeleteListener, JobslipActionListener, StringCallback, ApiCallbacks {

    private var unitPopup: PopupWindow? = null

    private var imageAdapter: OrderDesignAdapter? = null

    private var bottomAdapter: OrderDesignAdapter? = null

    private var designItemList: List<OrderDesignModel>? = null

    private var selectedId: Long = 0

    private lateinit var service: ApiRequestPresenter

    /**
     * Width of the unit popup.
     */
    private var pageIndex: Int = 0

    /**
     * Trailing separator removed from the joined design ids.
     */
    private val separator: String = ","

    private var orgId: String? = null

    inner class TransferMode {
        val typeNone: Int = 0
        val typeOne: Int = 1

        val typeTwo: Int = 2

        var designMode: Int = 2

        val cardAll: Int = 1

        val bothType: Int = 2
        val cancelledType: Int = 3

        val cancelledCode: Int = 1


    }
    /**
     * Builds the popup listing the units a transfer can go to.
     */
    private fun createUnitPopup(context: Context, unitList: ArrayList<UnitsMaster>): PopupWindow {
        StringUtils.hideKeyboard(this)
        // The arrow turns from 0 to 180 while the popup is open, and the dismiss listener below
        // turns it back.
        AppUtils.rotateArrow(findViewById<AppCompatImageView>(R.id.img_to), 200, 0, 180)
        val popup = PopupWindow(context)
        val customAdapter = UnitsMasterAdapter(context, unitList)
        val listView = ListView(context)
        listView.dividerHeight = 0
        listView.adapter = customAdapter

        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Picking a unit shows its name, sets the transfer type from its orgId, resets the
                // error icon tint, and closes the popup returned by getPopupTo().
                findViewById<TextView>(R.id.txt_transfer_to).setText(unitList.get(position).unitName)

                setTransferType(unitList.get(position).orgId)
                findViewById<AppCompatImageView>(R.id.imv_error_to).setColorFilter(ContextCompat.getColor(this@StockTransferActivity, R.color.table_header_line))
                getPopupTo()!!.dismiss()
            }

        }

        // A focusable popup with a background closes on a touch outside it, which also runs the
        // dismiss listener.
        popup.isFocusable = true
        popup.width = pageIndex
        // Elevation is only set from API 21, where PopupWindow supports it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.elevation = 8f
        }
        popup.setBackgroundDrawable(ColorDrawable(Color.WHITE))

        popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popup.contentView = listView
        popup.setOnDismissListener {
            AppUtils.rotateArrow(findViewById<AppCompatImageView>(R.id.img_to), 200, 180, 0)
        }


        return popup

    }
    /**
     * Shows the progress dialog when none is shown yet, otherwise dismisses it.
     */
    fun toggleProgress(show: Boolean) {
        try {
            when {
                // If a dialog is already held, a request to show it dismisses it instead of
                // opening a second one.
                show && progressDialog == null -> progressDialog = StringUtils.showProgressDialog(this, false)
                else -> StringUtils.dismissDialog(progressDialog)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var sizeCopy: Boolean = false

    /**
     * Asks whether the first quantity of a design (or of a color's sizes) should be copied to the rest.
     */
    private fun confirmCopyDesign(position: Int, colorPos: Int) {
        StringUtils.hideKeyboard(this)
        val dialogClickListener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                val adapter = imageAdapter
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        // Card mode copies the first color's colorQuantity into both colorQuantity
                        // and quantity of every color of the design.
                        if (!sizeCopy) {
                            for (j in 0 until adapter!!.data[position].colorList.size) {
                                adapter!!.data[position].colorList[j].color.colorQuantity = adapter!!.data[position].colorList[0].color.colorQuantity
                                adapter!!.data[position].colorList[j].color.quantity = adapter!!.data[position].colorList[0].color.colorQuantity
                            }
                            markDesignChanged(position)
                            updateDesignList(adapter!!.data as ArrayList<OrderDesignModel>)
                            adapter!!.notifyItemChanged(position)
                        } else {
                            var total = 0.0
                            val sizeList = adapter!!.data[position].colorList[colorPos].color.sizeList
                            Logger.logErrorTrace(" >>> " + sizeList.size)
                            // The copy holds the same SizeModel objects, so setting quantities on
                            // it also changes them in the original sizeList.
                            val cloneList = ArrayList<SizeModel>(sizeList)
                            // With no sizes, nothing is copied and only the row is refreshed.
                            if (cloneList.size > 0) {
                                val price = cloneList.get(0).quantity
                                for (i in cloneList.indices) {
                                    cloneList.get(i).quantity = price
                                    // colorTotal becomes the first quantity times the number of
                                    // sizes. For example, 3 sizes with a first quantity of 4 give
                                    // 4 each and a total of 12.
                                    total += price
                                }
                                adapter!!.data[position].colorList[colorPos].color.colorTotal = total
                                markDesignChanged(position)
                                adapter!!.data[position].colorList[colorPos].color.sizeList = cloneList
                                updateDesignList(adapter!!.data as ArrayList<OrderDesignModel>)
                            }

                            // The row is refreshed even when the size list was empty.
                            adapter!!.notifyItemChanged(position)
                        }

                        dialog.dismiss()
                    }

                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                }
            }
        }
        val message = when {
            sizeCopy -> getString(R.string.copy_alert_single_color)
            else -> getString(R.string.copy_alert_single_card)
        }

        AppUtils.showAlertDialog(context = this, title = getString(R.string.copy_design), message = message,
            positive = getString(R.string.yes), negative = getString(R.string.no), listener = dialogClickListener, cancelable = true, showIcon = true)
    }

    /**
     * Offers to copy quantities when the first entry of the design or color already has one.
     */
    override fun onItemRangeMoved(from: Int, to: Int, range: Int) {
        // Nothing happens when handleExpiredUser returns true.
        if (AppUtils.handleExpiredUser(this)) return

        when {
            // Here from is a design position, to is a color position and range is a size position.
            // Each is checked against its list before use.
            from < imageAdapter!!.data.size -> {
                when {
                    sizeCopy -> {
                        when {
                            to < imageAdapter!!.data[from].colorList.size -> when {
                                range < imageAdapter!!.data[from].colorList[to].color.sizeList.size -> {
                                    when {
                                        // The copy is offered only when the color's first size
                                        // already has a quantity.
                                        imageAdapter!!.data[from].colorList[to].color.sizeList[0].quantity > 0 -> {
                                            confirmCopyDesign(from, to)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        when {
                            imageAdapter!!.data[from].colorList != null -> when {
                                // The copy is offered only when the design has more than one color
                                // and the first color already has a quantity.
                                imageAdapter!!.data[from].colorList.size > 1 -> {
                                    when {
                                        imageAdapter!!.data[from].colorList[0].color.colorQuantity > 0 -> {
                                            confirmCopyDesign(from, to)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private var totalQuantity: Double = 0.0

    private var progressDialog: Dialog? = null

    companion object {

        /**
         * Passes [model] to the activity's design total calculation.
         */
        fun addDesignModel(activity: StockTransferActivity, model: OrderDesignModel) {
            activity.calculateDesignTotal(model)
        }

        /**
         * Sets the [designItemList].
         */
        fun setDesignList(activity: StockTransferActivity, data: List<OrderDesignModel>) {
            activity.designItemList = data
        }

        /**
         * Passes the size list of the item at [index] to the activity.
         */
        fun applyDesignSizes(activity: StockTransferActivity, index: Int, sizeList: kotlin.collections.ArrayList<SizeModel>, forceSave: Boolean, refresh: Boolean) {
            activity.applySizeList(index, sizeList, forceSave, refresh)
        }

        /**
         * Sets the progress Dialog.
         */
        fun setProgressDialog(activity: StockTransferActivity, dialog: Dialog) {
            activity.progressDialog = dialog
        }

        /**
         * Sets the [selectedId].
         */
        fun setSelectedId(activity: StockTransferActivity, id: Long) {
            activity.selectedId = id
        }

        /**
         * Sets the [totalQuantity].
         */
        fun setTotalQuantity(activity: StockTransferActivity, quantity: Double) {
            activity.totalQuantity=quantity
        }

        /**
         * Sets the [unitPopup].
         */
        fun setUnitPopup(activity: StockTransferActivity, unitPopup:PopupWindow?) {
            activity.unitPopup=unitPopup
        }

        /**
         * Sets the [orgId].
         */
        fun setOrgId(activity: StockTransferActivity, orgId: String?) {
            activity.orgId=orgId
        }

        /**
         * Passes [designItems] to the activity's design list update.
         */
        fun setDesignItems(activity: StockTransferActivity, designItems: ArrayList<OrderDesignModel>?) {
            activity.updateDesignList(designItems)
        }
    }

    /**
     * Requests the stock of every design shown in both design lists.
     */
    private fun requestItemStock(showProgress: Boolean) {
        // Design ids from both lists are joined with commas and the trailing comma is cut off. For
        // example, ids 5 and 9 give "5,9," and then "5,9".
        val desIds = StringBuilder()
        var currentIds = ""

        for (pos in 0 until imageAdapter!!.data.size) {
            desIds.append(imageAdapter!!.data[pos].designId)
            desIds.append(",")
            currentIds = desIds.toString()
        }

        for (pos in 0 until bottomAdapter!!.data.size) {
            desIds.append(bottomAdapter!!.data[pos].designId)
            desIds.append(",")
            currentIds = desIds.toString()
        }

        // When both lists are empty, currentIds stays "" and no stock request is sent.
        if (currentIds.endsWith(separator)) {
            val lastIndex = currentIds.length - separator.length
            currentIds = currentIds.substring(0, lastIndex)
        }
        Logger.logErrorTrace("DesigndIds $currentIds")

        if (!StringUtils.isEmpty(currentIds)) {
            this.service.loadItemStock(GetItemStockRequest(register_id = currentIds, print_lan = "", org_id = orgId), 14)
        }
    }

    private fun setSaveEnabled(enable: Boolean) {
        // Enabled and clickable are always set together so the button's look and its clicks stay
        // in step.
        findViewById<Button>(R.id.btn_save).isEnabled = enable
        findViewById<Button>(R.id.btn_save).isClickable = enable
    }

    /**
     * Returns the sizes of a color, or an empty list when the positions are out of range.
     */
    private fun getColorSizes(designPos: Int, colorPos: Int): ArrayList<SizeModel> {
        // When a position is out of range, a new empty list is returned. Otherwise the color's own
        // sizeList is returned, so changes to it reach the adapter's data.
        var list: ArrayList<SizeModel> = ArrayList<SizeModel>()
        when {
            designPos < imageAdapter!!.data.size -> when {
                colorPos < imageAdapter!!.data[designPos].colorList.size -> {
                    list = imageAdapter!!.data[designPos].colorList[colorPos].color.sizeList
                }
            }
        }
        return list
    }
}
