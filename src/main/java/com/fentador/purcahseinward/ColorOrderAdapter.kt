/*
 * Binds a list of colour entries in two row kinds that share one layout: header rows that show a
 * colour's name, total and a nested size list, and colour rows with editable quantity, price and
 * packed-quantity fields. Typing in a colour row goes through QuantityTextWatcher into that row's
 * ColorExpandableItem, is mirrored into the first entry of its size list by updateSizeValues, and
 * is reported to the totals and quantity listeners as a remove-old-then-add-new pair. Child clicks
 * in a header's nested list go to the ItemCallback or open AddTakaDialogFragment. The dialog's
 * onSave then writes back into the size entry picked by the row and size positions stored at click
 * time. Listeners and options should be set before rows bind, since each bind reads them.
 */
package com.fentador.purcahseinward

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.EditText
import com.digi.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.ItemCallback
import com.fentador.R
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.jobslip.preview.defaultSizeList
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.SizeModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.size.SizeAdapter2
import com.fentador.utils.AppUtils
import java.math.BigDecimal
import java.util.Objects

/**
 * Acts as the AddTakaDialogFragment save listener for itself. mContext must be an
 * AppCompatActivity, because the cast on the activity field fails for any other context.
 * isColorSizeEnabled is accepted but not read in the shown code.
 */
class ColorOrderAdapter(mContext: Context, private val orderMode: Int, data: List<ColorExpandableItem>, val isEditing: Boolean, isColorSizeEnabled: Boolean) : BaseMultiItemQuickAdapter<ColorExpandableItem, BaseViewHolder>(data), AddTakaDialogFragment.TakaSaveListener {
    /**
     * lateinit, so a delete or copy click in a nested size list throws unless
     * setColorDeleteListener was called first.
     */
    private lateinit var onItemColorDeleteClickListener: ItemCallback

    private var showQuantity: Boolean = false

    private var compactMode: Boolean = false
    private var showReturn: Boolean = false
    private var sizeIndex: Int = 0
    private var showReceived: Boolean = false
    private val sizeType = 0
    private val colorType = 1
    /**
     * Receives total-quantity deltas from colour rows. It is also passed to every SizeAdapter2
     * built in convert, but nothing shown here assigns it, so it stays null unless set elsewhere.
     */
    private var orderListener: OrderDesignAdapter.OrderTotalsListener? = null
    private var qtyListener: com.fentador.purcahseinward.OrderDesignAdapter.QuantityListener? = null
    private var copyEnabled: Boolean = false
    private var takaDialogFragment: AddTakaDialogFragment? = null
    /**
     * Its supportFragmentManager hosts the taka dialog opened from a header row.
     */
    private var activity: AppCompatActivity? = mContext as AppCompatActivity
    private var purchaseMode = true
    /**
     * Adapter row of the size entry whose taka dialog is open, set by setColorIndex on a
     * header-delete click. It stays -1 until then, and onSave indexes data with it.
     */
    private var index = -1
    private var showPackedQty: Boolean = false
    /**
     * Position inside that row's size list, paired with index for onSave.
     */
    private var listPostion = -1
    fun setColorIndex(colorIndex: Int) {
        this.index = colorIndex
    }

    fun setCopyEnabled(copyEnabled: Boolean) {
        this.copyEnabled = copyEnabled
    }

    /**
     * The name OrderDesignAdapter calls with "more than one colour": the first row's copy-to-all
     * icon is offered only then (copyEnabled), as the design lists gate their copy on size() > 1.
     */
    fun setSizeVisible(visible: Boolean) = setCopyEnabled(visible)

    fun setShowPackedQty(showPackedQty: Boolean) {
        this.showPackedQty = showPackedQty
    }


    /**
     * The listener is handed to each nested SizeAdapter2 and called from the packed-quantity
     * watcher. Set it before rows bind, because convert reads it when each row is bound.
     */
    fun setQtyListener(listener: com.fentador.purcahseinward.OrderDesignAdapter.QuantityListener?) {
        qtyListener = listener!!
    }

    /**
     * Only compactMode, sizeIndex, showReturn, showReceived and showQuantity are kept. They are
     * used when each header row builds its SizeAdapter2, so they affect only rows bound after this
     * call.
     */
    fun setSizeOptions(isCompactMode: Boolean, sizePosition: Int, isPrice: Boolean, showReturn: Boolean, showReceivedQty: Boolean, noteLength: Int, hasColorSizeOption: Boolean, showQuantity: Boolean) {
        compactMode = isCompactMode
        sizeIndex = sizePosition
        this.showReturn = showReturn
        this.showReceived = showReceivedQty
        this.showQuantity =showQuantity
    }


    fun setColorDeleteListener(onItemColorDeleteClickListener: ItemCallback) {
        this.onItemColorDeleteClickListener = onItemColorDeleteClickListener
    }

    /**
     * Recycled EditTexts keep their old listeners, so the previous watcher is kept under the keyed
     * tag R.id.input_qty and removed before the new one is added. The keyed slot is separate from
     * the plain tag, which holds the row position.
     */
    private fun replaceWatcher(view: EditText, watcher: TextWatcher) {
        (view.getTag(R.id.input_qty) as? TextWatcher)?.let { view.removeTextChangedListener(it) }
        view.addTextChangedListener(watcher)
        view.setTag(R.id.input_qty, watcher)
    }

    /**
     * Both row kinds inflate the same layout, and convert shows or hides sections by item.type.
     */
    init {
        addItemType(sizeType, R.layout.raw_color_wise_order)
        addItemType(colorType, R.layout.raw_color_wise_order)
    }

    /**
     * Runs on every bind and recycle. The header branch rebuilds its nested adapter each time. The
     * colour branch refills the fields and swaps their watchers so that edits land on the current
     * row.
     */
    override fun convert(helper: BaseViewHolder, item: ColorExpandableItem?) {
        helper.addOnClickListener(R.id.lnr_add_size)
        helper.addOnClickListener(R.id.img_copy_header)
        var packedQty = false
        if (purchaseMode && item!!.color.isFromOrder) {
            packedQty = true
        }
        helper.setGone(R.id.txt_packed_qty_hdr,packedQty)
        // A header row shows the colour name, the total if it is above zero, and a nested
        // RecyclerView with one line per size.
        if (item!!.type == sizeType) {
            Logger.logErrorTrace("ISSIZE" + isEditing)
            if (isEditing) {
                helper.setText(2131299880, mContext.getString(R.string.color_size))
            }
            helper.setVisible(R.id.lnr_header_top, true)
            helper.setGone(R.id.lnr_main_content, false)
            helper.setText(R.id.txt_color_name, item.color.colorName)
            helper.setVisible(R.id.txt_color_name, true)
            helper.setVisible(R.id.lnr_add_size, true)
            helper.setVisible(R.id.txt_total_qty, item.color.colorTotal > 0)
            packedQty = if (purchaseMode){
                isEditing && item.color.isFromOrder
            }else{
                false
            }
            helper.setGone(R.id.txt_packed_qty_hdr, packedQty)
           // Header caption: while editing, an order-sourced colour shows the quantity title and
           // any other colour shows the received-quantity title. When not editing, the quantity
           // title is always shown.
           if (purchaseMode){
               helper.setText(R.id.txt_packed_qty_hdr,mContext.getString(R.string.received_qty))
               val qtyValueHeader: Int = if (isEditing) {
                   if (item.color.isFromOrder){
                       R.string.quantity_title
                   }else{
                       R.string.received_qty
                   }
               } else {
                   R.string.quantity_title
               }
               helper.setText(R.id.txt_qty_hdr,mContext.getString(qtyValueHeader))
           }
            // The Double total goes through BigDecimal.toPlainString and back to Double before
            // two-decimal formatting. A total of 12.5 becomes the total label plus ":  " plus the
            // formatted 12.5. A total of 0 or less gives an empty string.
            val totalText = if (item.color.colorTotal > 0) {
                mContext.resources.getString(R.string.total) + ":  " + AppUtils.formatDecimalTwo(BigDecimal.valueOf(item.color.colorTotal).toPlainString().toDouble())
            } else ""
            helper.setText(R.id.txt_total_qty, totalText)
            val rvSize = helper.getView<RecyclerView>(R.id.rv_sizes)
            rvSize.setNestedScrollingEnabled(false)
            rvSize.layoutManager = LinearLayoutManager(mContext)
            rvSize.visibility = if (item.color.sizeList.size > 0) View.VISIBLE else View.GONE
            // A new nested adapter over the same sizeList each bind, so edits in the size rows
            // write straight into the item's model.
            val colorSizeAdapter = SizeAdapter2(mContext, item.color.sizeList, showQuantity, false, compactMode, sizeIndex, false, showReturn, showReceived, orderListener)
            // Passes true only when the colour has more than one size.
            colorSizeAdapter.onCheckChanged(item.color.sizeList.size > 1)
            colorSizeAdapter.setPurchaseMode(purchaseMode)
            colorSizeAdapter.setQuantityListener(qtyListener)
            // Quantity editing in the size rows is enabled only for colours that came from an
            // order.
            colorSizeAdapter.setQtyEnabled(item.color.isFromOrder)
            rvSize.adapter = colorSizeAdapter
            colorSizeAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                    when (view.id) {
                        // The ItemCallback's range methods are used as click callbacks: a delete
                        // passes orderMode, the header's adapter position and the size position,
                        // and a copy passes the same three values.
                        R.id.img_delete -> onItemColorDeleteClickListener.onItemRangeUpdated(orderMode, helper.adapterPosition, position)
                        R.id.img_copy_size -> onItemColorDeleteClickListener.onItemRangeMoved(orderMode, helper.adapterPosition, position)
                        // Opens the taka dialog for one size. The row and size positions are
                        // stored first so that onSave later knows which entry to update.
                        R.id.img_delete_header -> {
                            val fm = activity?.supportFragmentManager
                            setColorIndex(helper.adapterPosition)
                            StringUtils.hideKeyboard(mContext as Activity)
                            val sizeModel = item.color.sizeList.get(position)
                            listPostion = position
                            var ft: FragmentTransaction? = null
                            var prev: Fragment? = null
                            if (fm != null) {
                                ft = activity!!.supportFragmentManager.beginTransaction()
                                prev = activity!!.supportFragmentManager.findFragmentByTag("dialog")
                            }
                            if (prev != null) {
                                ft!!.remove(prev)
                            }
                            ft?.addToBackStack(null)
                            // Seeds the dialog with that size's current taka text and unit name.
                            takaDialogFragment = AddTakaDialogFragment.newInstance(sizeModel.taka, sizeModel.unitName)
                            takaDialogFragment!!.setSaveListener(this@ColorOrderAdapter)
                            takaDialogFragment!!.show(fm!!, "dialog")
                        }
                    }
                }
            }
        } else if (item.type == colorType) {
            // Colour row: editable quantity, packed quantity and price, with delete and copy
            // icons.
            val edtQty = helper.getView<EditText>(R.id.edt_color_qty)
            val edtPackedQty = helper.getView<EditText>(R.id.edt_packed_qty)
            val edtPrice = helper.getView<EditText>(R.id.edt_color_price)
            val colorName: TextView = helper.getView<com.digi.TextView>(R.id.txt_colour_title1)
            if (isEditing) {
                // Reads as (non-null and empty) or exactly one size. In either case the colour is
                // shown as a single line whose packed quantity and price come from the first size
                // entry when it exists.
                if (item.color.sizeList != null && item.color.sizeList.size == 0 || item.color.sizeList.size == 1) {
                    helper.setText(2131299880, mContext.getString(R.string.color_size))
                    helper.setGone(R.id.lnr_header_top, true)
                    helper.setGone(R.id.lnr_add_size, true)
                    if (item.color.sizeList.size > 0) {
                        // Values of 0 or less show as blank fields rather than "0.00".
                        edtPackedQty.setText(if (item.color.sizeList[0].quantity > 0) AppUtils.formatDecimalTwo((item.color.sizeList[0].quantity)) else "")
                        edtPrice.setText(if (item.color.sizeList[0].sizeRate > 0) AppUtils.formatDecimalTwo((item.color.sizeList[0].sizeRate)) else "")
                    }
                    // Left-aligned, accent-coloured title with 13dp start padding and 8dp top and
                    // bottom padding, converted to pixels.
                    colorName.gravity = Gravity.START
                    colorName.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                    colorName.setPadding(StringUtils.dpToPx(mContext, 13.0f).toInt(), StringUtils.dpToPx(mContext, 8.0f).toInt(), 0, StringUtils.dpToPx(mContext, 8.0f).toInt())
                } else {
                    helper.setGone(R.id.lnr_header_top, false)
                    helper.setGone(R.id.lnr_add_size, false)
                    // With several sizes, or when not editing, the fields show the colour-level
                    // quantity and price instead of the first size's.
                    edtPackedQty.setText(if (item.color.colorQuantity > 0) AppUtils.formatDecimalTwo((item.color.colorQuantity)) else "")
                    edtPrice.setText(if (item.color.price > 0) AppUtils.formatDecimalTwo((item.color.price)) else "")
                }
            } else {
                helper.setGone(R.id.lnr_header_top, false)
                helper.setGone(R.id.lnr_add_size, false)
                edtPackedQty.setText(if (item.color.colorQuantity > 0) AppUtils.formatDecimalTwo((item.color.colorQuantity)) else "")
                edtPrice.setText(if (item.color.price > 0) AppUtils.formatDecimalTwo((item.color.price)) else "")
            }
            helper.setVisible(R.id.img_delete, true)
            val inputQty = helper.getView<TextInputLayout>(R.id.input_qty)
            val inputPrice = helper.getView<TextInputLayout>(R.id.input_price)
            inputQty.setVisibility(View.VISIBLE)
            inputPrice.setVisibility(View.VISIBLE)
            // Puts the cursor after the trimmed text length, for example 4 for "2.50".
            edtQty.setSelection(edtQty.text.toString().trim { it <= ' ' }.length)
            // Each bind replaces the watcher left on a recycled field by the previous bind. The
            // tag holds the current position, and each watcher compares it with its own captured
            // position, so only the watcher from the latest bind acts.
            edtQty.tag = helper.adapterPosition
            replaceWatcher(edtQty, QuantityTextWatcher(edtQty, helper.adapterPosition))
            edtPrice.setSelection(edtPrice.text.toString().trim { it <= ' ' }.length)
            edtPrice.tag = helper.adapterPosition
            replaceWatcher(edtPrice, QuantityTextWatcher(edtPrice, helper.adapterPosition))

            // An empty colorId, or one equal to "701" ignoring case, shows the no-colour title
            // instead of the colour name.
            if (!StringUtils.isEmpty(item.color.colorId) && !"701".equals(item.color.colorId, ignoreCase = true)) helper.setText(R.id.txt_colour_title1, item.color.colorName.toString()) else colorName.text = mContext.getString(R.string.no_color_title)

            // purchaseMode is true from construction and the shown code never changes it. The
            // plain quantity field is hidden, and quantity is entered in the packed-quantity
            // field.
            if (purchaseMode) {
                inputQty.setVisibility(View.GONE)
                helper.setGone(R.id.input_packed_qty, true)
                helper.setText(R.id.edt_packed_qty, if (item.color.colorQuantity > 0) AppUtils.formatDecimalTwo((item.color.colorQuantity)) else "")
                helper.setGone(R.id.txt_qty, showPackedQty)
                // When showPackedQty is set, shows packed over ordered quantity, for example
                // "3.00/10.00" when packedQuantity is 3 and quantity is 10.
                helper.setText(R.id.txt_qty, if (showPackedQty) AppUtils.formatDecimalTwo(item.color.packedQuantity) + "/" + AppUtils.formatDecimalTwo(item.color.quantity) else "")
            }
            edtPackedQty.setSelection(edtPackedQty.text.toString().trim { it <= ' ' }.length)
            edtPackedQty.tag = helper.adapterPosition
            // The packed-quantity field follows the same position-tag and watcher-swap scheme as
            // the quantity and price fields above.
            replaceWatcher(edtPackedQty, QuantityTextWatcher(edtPackedQty, helper.adapterPosition))
            helper.setGone(R.id.txt_color_total, false)
            helper.setVisible(R.id.img_delete, true)
            // The copy icon is offered only on the first row, and only when copying is enabled.
            helper.setVisible(R.id.img_copy_size, copyEnabled && helper.adapterPosition == 0)
            helper.addOnClickListener(R.id.img_delete)
            helper.addOnClickListener(R.id.img_copy_size)
            helper.addOnClickListener(R.id.img_delete_header)
        }
    }

    /**
     * Called by AddTakaDialogFragment on save. It writes into the size entry stored by the last
     * header-delete click, data[index].color.sizeList[listPostion], so both positions must still
     * be valid.
     */
    override fun onSave(takaData: String, quantity: Double) {
        // An empty taka string changes nothing.
        if (!StringUtils.isEmpty(takaData)) {
            val sizeModel = SizeModel()
            sizeModel.setTaka(takaData)
            // A throwaway SizeModel converts the raw taka text into the formatted meter list,
            // using that size's unit.
            sizeModel.setTakaData(AppUtils.formatMeterList(takaData, data[index].color.sizeList[listPostion].unitName))
            sizeModel.packedQuantity = quantity
            data[index].color.sizeList[listPostion].takaData = sizeModel.takaData
            // breakQuantity keeps the raw taka text, and returnQuantity takes the quantity from
            // the dialog.
            data[index].color.sizeList[listPostion].breakQuantity = takaData
            data[index].color.sizeList[listPostion].taka = sizeModel.taka
            data[index].color.sizeList[listPostion].returnQuantity = quantity
            // Rebinds the whole colour row so its nested size list is rebuilt with the new values.
            notifyItemChanged(index)
        }
    }

    /**
     * The constructor's index is the row this watcher was bound for. Inside this class it shadows
     * the adapter's index field, so every data[index] below refers to the watcher's own row.
     */
    private inner class QuantityTextWatcher internal constructor(private val view: EditText, private val index: Int) : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int,
                                       count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int,
                                   count: Int) {
        }

        override fun afterTextChanged(editable: Editable) {
            // A lone "." is replaced with "0.". Calling setText re-enters this method with "0.",
            // which parses to 0.0.
            if (Objects.requireNonNull(view.text).toString().trim { it <= ' ' }.equals(".", ignoreCase = true)) {
                view.setText("0.")
                view.setSelection(view.text.toString().trim { it <= ' ' }.length)
            }
            val pos = view.tag as Int
            // Acts only if the field still carries this watcher's row position and that row still
            // exists. A recycled field whose tag now holds another position is ignored.
            if (pos == index && index <= data.size - 1) {

                // Each branch runs only while the field reports a visible cursor.
                if (view.id == R.id.edt_color_qty && view.isCursorVisible) {
                    // Totals change by a remove-then-add pair. If the old quantity is 5 and the
                    // user types 8, the listener gets -5 and then +8, a net change of +3.
                    if (orderListener != null && view.isCursorVisible) {
                        if (data[index].color.colorQuantity >=0) {
                            orderListener!!.updateTotalQuantity(-data[index].color.colorQuantity)
                        }
                    }
                    // Blank text counts as 0.0. Any text that parseDouble rejects, such as
                    // "1.2.3", throws.
                    val qty: Double = if (view.text!!.toString().trim { it <= ' ' }.length > 0) {
                        java.lang.Double.parseDouble(view.text!!.toString().trim { it <= ' ' })
                    } else {
                        0.0
                    }
                    data[index].getColor().colorQuantity = qty
                    if (orderListener != null && view.isCursorVisible) {
                        orderListener!!.updateTotalQuantity(qty)
                    }
                    // Mirrors the new quantity into the first size entry, which happens only while
                    // editing.
                    updateSizeValues(true, qty, false, 0.0,false,0.0)
                } else if (view.id == R.id.edt_color_price && view.isCursorVisible) {
                    // Price changes are stored and mirrored into the first size, but no total
                    // listener is told about them.
                    val price: Double = if (view.text!!.toString().trim { it <= ' ' }.length > 0) {
                        java.lang.Double.parseDouble(view.text!!.toString().trim { it <= ' ' })
                    } else {
                        0.0
                    }
                    data[index].getColor().price = price
                    updateSizeValues(false, 0.0, true, price,false,0.0)
                } else if (view.id == R.id.edt_packed_qty && view.isCursorVisible) {
                    // Both the totals listener and the quantity listener receive the old quantity
                    // removed and then the new one added.
                    if (orderListener != null && view.isCursorVisible) {
                        if (data[index].color.colorQuantity >= 0) {
                            orderListener!!.updateTotalQuantity(-data[index].color.colorQuantity)
                        }
                    }
                    if (qtyListener != null && view.isCursorVisible){
                        qtyListener!!.onQuantityChanged(-data[index].color.colorQuantity)
                    }
                    val qty: Double = if (view.text!!.toString().trim { it <= ' ' }.length > 0) {
                        java.lang.Double.parseDouble(view.text!!.toString().trim { it <= ' ' })
                    } else {
                        0.0
                    }
                    // The packed field sets both receivedQuantity and colorQuantity, so the next
                    // edit removes this value from the totals.
                    data[index].getColor().receivedQuantity = qty
                    data[index].getColor().colorQuantity = qty
                    updateSizeValues(false, 0.0, false, 0.0, true, qty)
                    if (orderListener != null && view.isCursorVisible) {
                        orderListener!!.updateTotalQuantity(data[index].color.colorQuantity)
                    }
                    if (qtyListener != null && view.isCursorVisible){
                        qtyListener!!.onQuantityChanged(data[index].color.colorQuantity)
                    }
                }
            }
        }

        /**
         * Keeps the first size entry in step with colour-level edits. When the list is empty,
         * defaultSizeList() supplies one, which must contain at least one entry because index 0 is
         * written right away. While editing, quantity, price and packed quantity are all mirrored.
         * Otherwise only packed quantity is mirrored.
         */
        private fun updateSizeValues(isColorQty: Boolean, colorQty: Double, isPrice: Boolean, price: Double, isPackQty: Boolean, packQty: Double) {
            if (isEditing) {
                if (isColorQty) {
                    if (data[index].color.sizeList.isEmpty()) {
                        val sizeList: ArrayList<SizeModel> = defaultSizeList()
                        sizeList[0].quantity = colorQty
                        data[index].getColor().sizeList = sizeList
                    }
                }
                // Runs after the creation step above, so a list that was just made gets the same
                // value written again. That is harmless.
                if (isColorQty) {
                    if (data[index].color.sizeList.isNotEmpty()) {
                        data[index].color.sizeList[0].quantity = colorQty
                    }
                }
                // The price is written to both the rate and the price fields of the first size.
                if (isPrice) {
                    if (data[index].color.sizeList.isEmpty()) {
                        val sizeList: ArrayList<SizeModel> = defaultSizeList()
                        sizeList[0].setSizeRate(price)
                        sizeList[0].price = price
                        data[index].getColor().sizeList = sizeList
                    }
                }
                if (isPrice) {
                    if (data[index].color.sizeList.isNotEmpty()) {
                        data[index].color.sizeList[0].setSizeRate(price)
                        data[index].color.sizeList[0].price = price
                    }
                }
                // While editing, packed quantity goes into returnQuantity and quantity.
                if (isPackQty) {
                    if (data[index].color.sizeList.isEmpty()) {
                        val sizeList: ArrayList<SizeModel> = defaultSizeList()
                        sizeList[0].returnQuantity = packQty
                        sizeList[0].quantity = packQty
                        data[index].getColor().sizeList = sizeList
                    }
                }
                if (isPackQty) {
                    if (data[index].color.sizeList.isNotEmpty()) {
                        data[index].color.sizeList[0].returnQuantity = packQty
                        data[index].color.sizeList[0].quantity = packQty
                    }
                }
            }else{
                // When not editing, packed quantity goes into receivedQuantity and quantity
                // instead.
                if (isPackQty && data[index].color.sizeList.isEmpty()) {
                    val sizeList: ArrayList<SizeModel> = defaultSizeList()
                    sizeList[0].receivedQuantity = packQty
                    sizeList[0].quantity = packQty
                    data[index].getColor().sizeList = sizeList
                }
                if (isPackQty) {
                    if (data[index].color.sizeList.isNotEmpty()) {
                        data[index].color.sizeList[0].receivedQuantity = packQty
                        data[index].color.sizeList[0].quantity = packQty
                    }
                }
            }
        }
    }
}
