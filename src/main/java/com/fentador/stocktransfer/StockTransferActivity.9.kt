package com.fentador.stocktransfer

import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.digi.Button
import com.digi.StringUtils
import com.digi.TextView
import com.fentador.BaseToolbarActivity
import com.fentador.ItemCallback
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.callback.ApiCallbacks
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.preview.createParentWithPrice
import com.fentador.jobslip.preview.sumPositiveQuantity
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.OfficeModel
import com.fentador.model.OrderDesignModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils

class StockTransferActivity : BaseToolbarActivity(), OnRefreshListener, OnPositionChangeListener, ItemCallback,
        OrderDesignAdapter.OrderTotalsListener, OnItemDeleteListener, JobslipActionListener, StringCallback, ApiCallbacks {
    private var colorFlagC: Boolean = false
    private var colorFlagD: Boolean = false
    private var colorFlagE: Boolean = false
    private var viewCache: HashMap<Int, View>? = null
    private var canEdit: Boolean = false
    private var designAdapter: OrderDesignAdapter? = null
    private var designAdapter2: OrderDesignAdapter? = null
    private var designIndex: Int = 0

    /** True when quantities are entered per size instead of per colour. */
    private var sizeMode: Boolean = false

    private var colorId: Int = 0

    private var deleteDesSizePos: Int = 0

    private var deleteKey: String? = null

    private var buttonTextUpdate: String? = null

    /** Transfer type and mode codes. */
    inner class TransferMode {
        /**
         * Codes overlap between kinds: typeOne, cardAll and cancelledCode are all 1, and typeTwo,
         * bothType and editMode are all 2. Compare a value only with codes of the same kind.
         */
        private var typeNone: Int = 0
        private var typeOne: Int = 1
        private var typeTwo: Int = 2
        private var cardAll: Int = 1
        private var bothType: Int = 2
        private var cancelledType: Int = 3
        private var cancelledCode: Int = 1
        private var editMode: Int = 2

        fun getDesignMode(): Int = editMode

        fun getTypeNone(): Int = typeNone

        fun getCancelledCode(): Int = cancelledCode

        fun getTypeTwo(): Int = typeTwo

        fun getBothType(): Int = bothType

        fun getCardAll(): Int = cardAll

        fun getCancelledType(): Int = cancelledType

        fun getTypeOne(): Int = typeOne
    }

    /** Recomputes the total quantity of the design at the given position from its colours or sizes. */
    private fun updateDesignTotal(designPosition:Int) {
        val colorList = (designAdapter!!.data!![designPosition] as OrderDesignModel).colorList

        // A null or empty colour list resets the design total to 0.0 rather than keeping the old
        // value.
        if (colorList != null && colorList.size > 0) {
            var totalQtyofDesign = 0.0


            for (i in 0..colorList.size - 1) {
                if (sizeMode) {

                    // A colour with a null or empty size list adds nothing, and its colorTotal is
                    // left unchanged.
                    val mSize = (colorList[i] as ColorExpandableItem).color!!.sizeList
                    if (mSize != null && mSize.size > 0) {
                        for (count in 0..mSize.size - 1) {
                            // Only positive size quantities count, so sizes 2, -1 and 3 give 5.
                            // Zero and negative entries never lower the design total.
                            if (mSize.get(count).quantity > 0) {
                                totalQtyofDesign = totalQtyofDesign + (mSize.get(count).quantity);
                            }
                        }
                        (colorList.get(i) as ColorExpandableItem).color!!.colorTotal = sumPositiveQuantity(mSize)

                    }
                } else {
                    // In colour mode the same rule applies: only a positive colorQuantity is
                    // added.
                    if((colorList[i] as ColorExpandableItem).color!!.colorQuantity > 0){
                        totalQtyofDesign = totalQtyofDesign+ (colorList[i] as ColorExpandableItem).color!!.colorQuantity
                    }

                }


            }
            (designAdapter!!.data!![designPosition] as OrderDesignModel).totalSizeQuantity = totalQtyofDesign;
        }
        else{
            (designAdapter!!.data!![designPosition] as OrderDesignModel).totalSizeQuantity = 0.0;

        }

    }



    /**
     * Hides the progress and shows the no-internet message.
     */
    override fun showInternetError() {
        // The progress indicator is hidden first so it does not stay visible behind the snackbar.
        toggleProgress(false)
        AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_internet),
                getString(R.string.retry), 1, null, false)
    }

    /**
     * Marks the missing transfer side (0 from, 1 to) or clears both markers (-1).
     */
    private fun showTransferError(errorType: Int) {
        when (errorType) {
            -1 -> {
                (findViewById<TextView>(R.id.txt_transfer_from)).setError(null)
                (findViewById<TextView>(R.id.txt_transfer_to)).setError(null)
                (findViewById<AppCompatImageView>(R.id.imv_error_from)).setColorFilter(ContextCompat.getColor(this, R.color.table_header_line))
                (findViewById<AppCompatImageView>(R.id.imv_error_to)).setColorFilter(ContextCompat.getColor(this, R.color.table_header_line))
            }
            // Marking one side red resets the other side's icon, so only one side is flagged at a
            // time. Values other than -1, 0 and 1 change nothing.
            0 -> {
                (findViewById<AppCompatImageView>(R.id.imv_error_from)).setColorFilter(ContextCompat.getColor(this, R.color.red));
                (findViewById<TextView>(R.id.txt_transfer_from)).setHintTextColor(ContextCompat.getColor(this, R.color.red));
                findViewById<TextView>(R.id.txt_transfer_from).hint = getString(R.string.error_transfer_from);
                (findViewById<AppCompatImageView>(R.id.imv_error_to)).setColorFilter(ContextCompat.getColor(this, R.color.table_header_line))
            }
            1 -> {
                (findViewById<AppCompatImageView>(R.id.imv_error_to)).setColorFilter(ContextCompat.getColor(this, R.color.red));
                (findViewById<TextView>(R.id.txt_transfer_to)).setHintTextColor(ContextCompat.getColor(this, R.color.red));
                findViewById<TextView>(R.id.txt_transfer_to).hint = getString(R.string.error_transfer_to);
                (findViewById<AppCompatImageView>(R.id.imv_error_from)).setColorFilter(ContextCompat.getColor(this, R.color.table_header_line))
            }
        }
    }

    /**
     * Shows the views that belong to the given transfer type.
     */
    fun updateViewsForType(transferType: Int) {

        // Only types 1 and 2 change visibility here. Any other value leaves the views as they are,
        // but refreshTypeState still runs.
        if (transferType == TransferMode().getTypeOne()) {
            (findViewById<CardView>(R.id.card_from_design)).setVisibility(View.VISIBLE)
            (findViewById<CardView>(R.id.card_to_design)).setVisibility(View.VISIBLE)
            (findViewById<LinearLayout>(R.id.lnr_rv_design_to)).setVisibility(if (designAdapter2 != null && !designAdapter2!!.data.isNullOrEmpty()) View.VISIBLE else View.GONE)
            (findViewById<CardView>(R.id.card_to_office)).setVisibility(View.GONE)
            (findViewById<Button>(R.id.btn_add_material)).setVisibility(View.GONE)
            (findViewById<Button>(R.id.btn_save)).setVisibility(View.GONE)
            (findViewById<LinearLayout>(R.id.lnr_btm)).setVisibility(View.GONE)
        } else if (transferType == TransferMode().getTypeTwo()) {
            (findViewById<CardView>(R.id.card_from_design)).setVisibility(View.GONE)
            (findViewById<CardView>(R.id.card_to_design)).setVisibility(View.GONE)
            (findViewById<LinearLayout>(R.id.lnr_rv_design_to)).setVisibility(
                    if (if (designAdapter2 != null) designAdapter2!!.data.isNullOrEmpty() else true) View.VISIBLE else View.GONE)
            (findViewById<CardView>(R.id.card_to_office)).setVisibility(View.VISIBLE)
            (findViewById<Button>(R.id.btn_add_material)).setVisibility(View.VISIBLE)
            (findViewById<Button>(R.id.btn_save)).setVisibility(if (canEdit) View.VISIBLE else View.GONE)
            (findViewById<LinearLayout>(R.id.lnr_btm)).setVisibility(if (canEdit) View.VISIBLE else View.GONE)
        }
        refreshTypeState(transferType)
    }


    /**
     * Asks before deleting a design; a saved transfer deletes it through the API,
     * otherwise it is removed from the local list.
     */
    fun showDeleteConfirmation(position:Int){
        val onClickListener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        // These flags are set for both the API and the local delete path.
                        colorFlagE = true
                        setStatusFlag(this@StockTransferActivity, true)
                        // A non-empty transfer number means the transfer is already saved, so
                        // deletion goes through the API. The position is stored before the request
                        // is sent.
                        if(!StringUtils.isEmpty(getTransferNumber(this@StockTransferActivity))){
                            setDesignPosition(this@StockTransferActivity, position)
                            postStockTransferDelete(this@StockTransferActivity,
                                    getTransferStock(this@StockTransferActivity)!!.stock_transfer_master_id,
                                    getTransferNumber(this@StockTransferActivity)!!, 20)
                            Logger.logErrorTrace("DELETE DESIGN API ")
                        }
                        else
                        {
                            val adapter2 = readImageAdapter(this@StockTransferActivity)!!
                            adapter2.remove(position)
                            // The item is removed first and the adapter notified after, so the
                            // list redraws without the removed row.
                            readImageAdapter(this@StockTransferActivity)!!.notifyDataSetChanged()
                            var list = ArrayList<OrderDesignModel>()
                            // An unsaved type-one transfer keeps its designs in the second list.
                            // Every other case writes the first list. The stored list is then read
                            // back to decide whether anything is left to show.
                            if (getTransferStock(this@StockTransferActivity) == null && getTransferType(this@StockTransferActivity) == TransferMode().getTypeOne() ) {
                                setDesignList2(this@StockTransferActivity, readImageAdapter(this@StockTransferActivity)!!.data!!)
                                list = readDesignsTo(this@StockTransferActivity) as ArrayList<OrderDesignModel>
                            } else {
                                setDesignList(this@StockTransferActivity, readImageAdapter(this@StockTransferActivity)!!.data as ArrayList<OrderDesignModel>)
                                list = readDesignsFrom(this@StockTransferActivity) as ArrayList<OrderDesignModel>
                            }
                            // When the last design is gone, the list and its card are hidden and
                            // the data listener is dropped.
                            if (list.size == 0) {
                                (findViewById<RecyclerView>(R.id.rv_design)).setVisibility(View.GONE)
                                (findViewById<LinearLayout>(R.id.card_design)).setVisibility(View.GONE)
                                setDataListener(this@StockTransferActivity, null)
                            }
                            setDesignItems(this@StockTransferActivity, list)
                            // After a local removal the delete key is reset to an empty string.
                            setDeleteKey(this@StockTransferActivity, "")
                        }
                    }
                    DialogInterface.BUTTON_NEGATIVE -> {
                        dialog.dismiss()
                    }
                }
            }
        }
        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_trasfer_details),
                getString(R.string.yes), getString(R.string.no), onClickListener, true, true)
    }

    companion object {
        fun setSaveEnabledFromActivity(activity: StockTransferActivity, value: Boolean) { activity.setSaveEnabled(value) }
        /**
         * This setter forwards to requestItemStock rather than setting a field.
         */
        fun setSaveEnabledFlag(activity: StockTransferActivity, value: Boolean) { activity.requestItemStock(value) }
        fun filterOtherOffices(activity: StockTransferActivity, stockUnits: ArrayList<OfficeModel>, locationId: Int): ArrayList<UnitsMaster> = activity.filterOtherOffices(stockUnits, locationId)
        /**
         * Setter names do not match the fields they write: setTransferType stores into
         * deleteDesSizePos and setDesignPosition into colorId.
         */
        fun setTransferType(activity: StockTransferActivity, value: Int) { activity.deleteDesSizePos = value }
        fun setDeleteKey(activity: StockTransferActivity, value: String?) { activity.deleteKey = value }
        fun setDesignPosition(activity: StockTransferActivity, value: Int) { activity.colorId = value }
        fun setColorFlagE(activity: StockTransferActivity, value: Boolean) { activity.colorFlagE = value }
        fun setColorFlagD(activity: StockTransferActivity, value: Boolean) { activity.colorFlagD = value }
        fun setColorFlagC(activity: StockTransferActivity, value: Boolean) { activity.colorFlagC = value }
    }

    /**
     * Returns the colours of the current design with their quantities filled in.
     */
    private fun buildColorQuantities(colorList: ArrayList<ColorExpandableItem>?): ArrayList<ColorExpandableItem> {

        var selectedSizes: ArrayList<ColorExpandableItem> = ArrayList()
        // Unlike the design total, every size quantity counts here, negative ones included: sizes
        // 2, -1 and 3 give a colour quantity of 4. Both colorQuantity and quantity get that sum,
        // unitName is cleared, and colorList must not be null in size mode.
        if (sizeMode) {
            for (i in 0..colorList!!.size - 1) {
                val sizeList = colorList[i].color!!.sizeList
                colorList[i].color!!.unitName = ""
                var colorQuantity = 0.0
                for (k in 0..sizeList.size - 1) {
                    colorQuantity += sizeList[k].quantity
                }
                colorList[i].color!!.colorQuantity = colorQuantity
                colorList[i].color!!.quantity = colorQuantity
                selectedSizes.add(colorList[i])
            }
        } else {
            var colors = colorList
            if (colors == null || colors.size <= 0) {
                val designTotal = (designAdapter!!.data!![designIndex] as OrderDesignModel)
                        .quantity
                val design = (designAdapter!!.data!![designIndex] as OrderDesignModel)
                colors = createParentWithPrice(designTotal, design.getPrice())
            }
            // The list passed in is returned as it is, not copied. If it is null or empty, a list
            // is built from the quantity and price of the design at designIndex, so designIndex
            // must be a valid position in designAdapter.
            selectedSizes = colors
        }
        return selectedSizes
    }

    /**
     * Returns the colour ids of the given colours.
     */
    private fun buildColorKeys(colorList: ArrayList<ColorExpandableItem>?): ArrayList<String> {
        val mColorKey = ArrayList<String>()
        // A null or empty list gives an empty key list. Keys keep the colour order, and duplicates
        // are kept.
        if (colorList != null && !colorList.isEmpty()) {
            for (i in 0..colorList.size - 1) {
                mColorKey.add(colorList[i].color!!.colorId)
            }
        }
        return mColorKey
    }

}
