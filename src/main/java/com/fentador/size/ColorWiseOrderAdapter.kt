/*
 * Binds an order's colour rows in two kinds that share one layout. A header row shows the colour's
 * total and hosts a nested SizeAdapter2 list of its sizes. A detail row has editable quantity,
 * price and packed-quantity fields. Each field's QuantityTextWatcher writes typed values into the
 * row's colour model, reports changes to the OrderTotalsListener from setEditListener and, where
 * needed, mirrors them onto the first size entry. Clicks in the nested size lists go to the
 * ItemCallback from setColorDeleteListener or to StockTransferActivity, or open an
 * AddTakaDialogFragment whose onSave writes into the size recorded by selectedPosition and
 * selectedSizePosition.
 */
package com.fentador.size

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.EditText
import com.digi.StringUtils
import com.digi.TextView
import com.google.android.material.textfield.TextInputLayout
import com.fentador.ItemCallback
import com.fentador.R
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.jobslip.preview.defaultSizeList
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.SizeModel
import com.fentador.order.OrderDesignAdapter.OrderTotalsListener
import com.fentador.stocktransfer.StockTransferActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import com.fentador.utils.PrefsStore
import java.math.BigDecimal
import java.util.Objects

/**
 * Acts as the taka dialog's save listener, so a dialog opened from a nested size row reports its
 * result back to this adapter through onSave.
 */
class ColorWiseOrderAdapter(
    mContext: Context,
    private var orderType: Int,
    data: List<ColorExpandableItem>,
    private var isColorSizeMode: Boolean,
    isKnitJob: Boolean
) : BaseMultiItemQuickAdapter<ColorExpandableItem, BaseViewHolder>(data), AddTakaDialogFragment.TakaSaveListener {
    /**
     * Row kinds matched against ColorExpandableItem.type in convert: 0 binds a header row and 1
     * binds a detail row, the same values as typeHeader and typeDefault in the companion.
     */
    private var typeColorHeader = 0
    private val typeColorDetail = 1

    /**
     * When true, detail rows show packed against total quantity, take return quantity as input and
     * copy returnQuantity into colorQuantity on every bind.
     */
    var isPacked = false
    private var showSizeDetails = false
    var isArrowVisible = false
    private var isSizeLocked = false
    var isReadOnlyQty = false
    private var adapterMode = 0
    var isCompleted = false
    /**
     * Adapter position of the header row whose taka cell was last clicked, and below it the size
     * index within that colour; both are -1 until the first click and are read by onSave.
     */
    var selectedPosition = -1
    var selectedSizePosition = -1
    var isCopyEnabled = false
    var isPriceHidden = false
    var isFromColorEnabled = false
    var isInputLocked = false
    var isEditDisabled = false
    private var activity: AppCompatActivity? = null
    private var takaDialog: AddTakaDialogFragment? = null
    private var sizeEditListener: OrderTotalsListener? = null

    init {
        // The context must be an AppCompatActivity. Any other context throws ClassCastException at construction.
        activity = mContext as AppCompatActivity

        // Both kinds inflate the same layout, and convert shows or hides its sections by kind, so
        // every section must exist in that one layout.
        addItemType(typeColorHeader, R.layout.raw_color_wise_order)
        addItemType(typeColorDetail, R.layout.raw_color_wise_order)
    }

    /**
     * Runs on every bind and recycle, so each visibility, text and listener is set again here
     * rather than kept from an earlier row.
     */
    override fun convert(helper: BaseViewHolder, item: ColorExpandableItem?) {
        helper.addOnClickListener(R.id.lnr_add_size)
        helper.addOnClickListener(R.id.img_copy_header)
        // A null item throws here, before any view is touched.
        val color = item!!.color
        when (item.type) {
            typeColorHeader -> {
                val textView = helper.getView(R.id.txt_color_name) as TextView
                // In arrow mode the colour name gets a right arrow and becomes clickable. With
                // isFromColorEnabled it also shows the source colour and shifts two header columns
                // by 20 to make room.
                if (isArrowVisible) {
                    helper.setGone(R.id.imv_txt_name, true)
                    textView
                        .setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.drawable.ic_arrow_right, 0
                        )
                    helper.addOnClickListener(R.id.txt_color_name)
                    if (isFromColorEnabled) {
                        Logger.logErrorTrace("fromColorName" + color.fromColorName)
                        helper.setText(R.id.txt_from_color, color.fromColorName)
                        helper.setGone(R.id.txt_from_color, true)
                        helper.setGone(R.id.txt_from_hdr, true)
                        AppUtils.setMarginsCompat(helper.getView(2131299880), 20, 0, 0, 0)
                        AppUtils.setMarginsCompat(helper.getView(R.id.txt_qty_hdr), 20, 0, 0, 0)
                    }
                }

                if (isColorSizeMode) {
                    helper.setText(
                        2131299880,
                        mContext.getString(R.string.color_size)
                    )
                }
                helper.setVisible(R.id.lnr_header_top, true)
                helper.setGone(R.id.lnr_main_content, false)
                if (isPriceHidden) helper.setVisible(R.id.txt_price_hdr, false)
                helper.setText(R.id.txt_color_name, color.colorName)

                helper.setVisible(R.id.txt_color_name, true)
                helper.setVisible(
                    R.id.lnr_add_size,
                    !isCompleted && !isEditDisabled
                )
                // The total line appears only for a positive colorTotal; zero or negative leaves
                // it hidden and its text empty.
                helper.setVisible(R.id.txt_total_qty, color.colorTotal > 0)
                var qtyStr = ""
                if (color.colorTotal > 0.0) {
                    qtyStr = (mContext.getResources().getString(R.string.total) + ":  "
                            + AppUtils.formatDecimalTwo(java.lang.Double.parseDouble(BigDecimal.valueOf(color.colorTotal).toPlainString())))
                }
                helper.setText(R.id.txt_total_qty, qtyStr)


                // The nested list is not scrolled on its own, so the outer list does all
                // scrolling, and it is hidden when the colour has no sizes.
                val recyclerView = helper.getView(R.id.recycler_view) as RecyclerView?
                recyclerView!!.isNestedScrollingEnabled = false
                helper.setGone(
                    R.id.txt_packed_qty_hdr,
                    isPacked
                )
                recyclerView.layoutManager =
                    LinearLayoutManager(mContext)
                recyclerView.visibility =
                    if (color.sizeList.size > 0) View.VISIBLE else View.GONE
                // A new SizeAdapter2 is built on every bind from the current flags, so a change to
                // any flag shows in the nested list only after this row is bound again.
                val adapter =
                    SizeAdapter2(
                        mContext,
                        color.sizeList,
                        showSizeDetails,
                        isPacked,
                        isSizeLocked,
                        adapterMode,
                        false,
                        isReadOnlyQty,
                        isCompleted,
                        sizeEditListener
                    )

                // Passes true only when the colour holds more than one size; for one or none it
                // passes false.
                adapter.onCheckChanged(color.sizeList.size > 1)
                adapter.setPriceHidden(isPriceHidden)
                adapter.setShowFromSize(isArrowVisible)
                adapter.setInputLocked(isInputLocked)
                adapter.setShowFrom(isFromColorEnabled)
                adapter.setDisabled(isEditDisabled)
                recyclerView.adapter = adapter
                adapter
                    .setOnItemChildClickListener(object :
                        BaseQuickAdapter.OnItemChildClickListener {
                        override fun onItemChildClick(
                            adapter: BaseQuickAdapter<*, *>?,
                            view: View,
                            position: Int
                        ) {
                            // Clicks on nested size rows are dispatched by view id. The position
                            // argument is the size index inside this colour, while
                            // helper.getLayoutPosition() gives the colour row.
                            when (view.id) {
                                R.id.txt_name -> {
                                    Logger
                                        .logErrorTrace(" txt_name $position")
                                    // The size picker opens only when the adapter sits in a
                                    // StockTransferActivity; from any other screen a click on the
                                    // name does nothing.
                                    if (mContext is StockTransferActivity) {
                                        (mContext as StockTransferActivity)
                                            .openSizeSelect(
                                                orderType,
                                                helper.getLayoutPosition(),
                                                position
                                            )
                                    }
                                }
                                // taka cell of a size row: open the taka entry dialog
                                2131296540 -> {
                                    val fragmentManager: FragmentManager? =
                                        if (activity != null) activity!!.supportFragmentManager else null
                                    // Both positions are recorded before the dialog opens because
                                    // onSave, called later by the dialog, has no other way to know
                                    // which size to update.
                                    selectedPosition = helper.getLayoutPosition()
                                    StringUtils.hideKeyboard(mContext as Activity)
                                    val sizeModel = item.color.sizeList[position]
                                    selectedSizePosition = position
                                    var ft: FragmentTransaction? = null
                                    var prev: Fragment? = null
                                    if (fragmentManager != null) {
                                        ft = activity!!
                                            .supportFragmentManager
                                            .beginTransaction()
                                        prev = activity!!.supportFragmentManager.findFragmentByTag("dialog")
                                    }
                                    // Any fragment already shown under the "dialog" tag is removed
                                    // in the same transaction, so only one taka dialog is on
                                    // screen at a time.
                                    if (prev != null) {
                                        ft!!.remove(prev)
                                    }
                                    ft?.addToBackStack(null as String?)
                                    // The dialog starts from the size's current taka text and unit
                                    // name, so reopening it shows what was saved before.
                                    val newFragment =
                                        AddTakaDialogFragment.newInstance(
                                            sizeModel.taka,
                                            sizeModel.unitName
                                        )
                                    takaDialog = newFragment
                                    takaDialog!!.setSaveListener(this@ColorWiseOrderAdapter)
                                    newFragment.show(
                                        ft!!,
                                        "dialog"
                                    )
                                }
                                // Delete and copy on a size row go to the ItemCallback as
                                // (orderType, colour row, size index). If setColorDeleteListener
                                // was not called first, the lateinit callback throws here.
                                R.id.img_delete -> {
                                    onItemColorDeleteClickListener
                                        .onItemRangeUpdated(
                                            orderType,
                                            helper.getLayoutPosition(),
                                            position
                                        )
                                }
                                R.id.img_copy_size -> {
                                    onItemColorDeleteClickListener
                                        .onItemRangeMoved(
                                            orderType,
                                            helper.getLayoutPosition(),
                                            position
                                        )
                                }
                            }
                        }
                    })

            }

            // A detail row is one colour line with quantity, price and packed-quantity fields.
            typeColorDetail -> {

                val quantity = helper.getView(R.id.edt_qty) as EditText?
                val edtQtyPacked = helper.getView(R.id.edt_packed_qty) as EditText?
                val mEdit = helper.getView(R.id.edt_price) as EditText?
                quantity!!.isEnabled = !isEditDisabled
                edtQtyPacked!!.isEnabled = !isEditDisabled
                mEdit!!.isEnabled = !isEditDisabled
                // Old watchers are removed before any setText below. Otherwise a recycled view
                // would fire a watcher built for its previous position while it is being filled
                // for this one.
                clearWatcher(quantity)
                clearWatcher(edtQtyPacked)
                clearWatcher(mEdit)
                if (isArrowVisible) {
                    helper.setGone(R.id.imv_color_name, true)
                    val textView = helper.getView(R.id.txt_name) as TextView
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.ic_arrow_right, 0
                    )
                    helper.addOnClickListener(R.id.txt_name)
                    if (isFromColorEnabled) {
                        helper.setText(R.id.txt_from, color.fromColorName)
                        helper.setGone(R.id.txt_from, true)
                    }

                }
                // With input locked, the quantity field cannot be focused by touch and hides its
                // cursor. The watcher only writes when the cursor is visible, so text set
                // programmatically is not written back.
                if (isInputLocked) {
                    quantity.isFocusableInTouchMode =
                        false
                    quantity.isCursorVisible = false
                }
                if (isPriceHidden) mEdit.visibility = View.INVISIBLE
                val txtColorName =
                    helper.getView(
                        R.id.txt_name
                    ) as TextView
                // In packed mode the editable quantity is the return quantity, so colorQuantity is
                // overwritten from returnQuantity before the fields are filled.
                if (isPacked) {
                    color.colorQuantity = color.returnQuantity
                }
                // The taka section shows only in packed mode and only when the stored
                // key_is_fabric_user preference is true.
                helper.setGone(R.id.rel_taka, isPacked && PrefsStore.getBoolean("key_is_fabric_user", false))

                // The taka line is two spans: a label in the regular face and the colour's taka
                // data in the medium face, both in the detail text colour.
                val colorTextInfo = mContext.getResources().getString(R.string.taka_info) + " "
                val tpFace2 =
                    Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_regular))
                val segment1 = AppUtils.buildColoredSpan(
                    mContext,
                    colorTextInfo,
                    R.color.detail_text_color,
                    CustomTypefaceSpan("", tpFace2)
                )
                val takaDisplayText = color.takaData

                val tpFaceColorName =
                    Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.hind_vadodara_medium))
                val segment2 = AppUtils.buildColoredSpan(
                    mContext,
                    takaDisplayText,
                    R.color.detail_text_color,
                    CustomTypefaceSpan("", tpFaceColorName)
                )
                helper.setText(R.id.txt_taka, TextUtils.concat(segment1, segment2))

                helper.setGone(R.id.txt_taka, !StringUtils.isNullOrWhiteSpace(color.takaData))
                // Parsed as isColorSizeMode && ((list non-null and empty) || exactly one size). In
                // colour-size mode, a colour with zero or one size shows as a single line with its
                // own header, and its values come from the first size.
                if (isColorSizeMode && (color.sizeList != null && color.sizeList.size == 0 || color.sizeList.size == 1)) {

                    helper.setText(
                        2131299880,
                        mContext.getString(R.string.color_size)
                    )

                    helper.setGone(R.id.lnr_header_top, true)
                    helper.setGone(R.id.lnr_add_size, !isEditDisabled)
                    if (isPriceHidden) helper.setVisible(R.id.txt_price_hdr, false)
                    var quantityStr = ""
                    var priceStr = ""
                    // With an empty size list the fields are not set in this branch.
                    if (color.sizeList.size > 0) {
                        val sizeModel = color.sizeList[0]
                        // Zero values show as an empty field rather than 0, so the user sees a
                        // blank to type into; negative values show the same way.
                        if (sizeModel.quantity > 0) quantityStr = AppUtils.formatDecimalTwo(sizeModel.quantity)
                        if (sizeModel.sizeRate > 0.0) priceStr = AppUtils.formatDecimalTwo(sizeModel.sizeRate)
                        quantity.setText(quantityStr)
                        mEdit.setText(priceStr)
                    }
                    txtColorName.gravity = Gravity.START
                    txtColorName.setTextColor(
                        ContextCompat.getColor(mContext, R.color.colorAccent)
                    )
                    txtColorName
                        .setPadding(
                            StringUtils.dpToPx(
                                mContext,
                                13f
                            ).toInt(), StringUtils.dpToPx(
                                mContext,
                                8f
                            ).toInt(),
                            0, StringUtils.dpToPx(mContext, 8f).toInt()
                        )
                } else {
                    // In every other case the fields show the colour's own colorQuantity and
                    // price, again blank when not positive.
                    helper.setGone(R.id.lnr_header_top, false)
                    helper.setGone(R.id.lnr_add_size, false)
                    var quantityStr = ""
                    var priceStr = ""
                    if (color.colorQuantity > 0) quantityStr = AppUtils.formatDecimalTwo(color.colorQuantity)
                    if (color.price > 0.0) priceStr = AppUtils.formatDecimalTwo(color.price)
                    quantity.setText(quantityStr)
                    mEdit.setText(priceStr)
                }

                helper.setVisible(
                    R.id.img_delete,
                    !isCompleted && !isEditDisabled
                )

                val taskCostLayout =
                    helper.getView(
                        R.id.input_qty
                    ) as TextInputLayout
                val priceLayout =
                    helper.getView(
                        R.id.input_price
                    ) as TextInputLayout
                taskCostLayout.visibility = View.VISIBLE
                priceLayout.visibility = View.VISIBLE

                // The cursor is moved to the end of the existing text so typing appends to it.
                quantity.setSelection(quantity.text.toString().trim { it <= ' ' }.length)
                // The plain tag holds the layout position at bind time. The watcher compares it
                // with its own captured position and ignores edits when they differ.
                quantity.tag = helper.getLayoutPosition()
                attachWatcher(quantity, helper.getLayoutPosition())

                mEdit.setSelection(mEdit.text.toString().trim { it <= ' ' }.length)
                mEdit.tag = helper.getLayoutPosition()
                attachWatcher(mEdit, helper.getLayoutPosition())


                // A blank colour id, or the id "701" compared without case, shows the no-colour
                // title instead of the colour name.
                if (StringUtils.isNullOrWhiteSpace(color.colorId)) {
                    txtColorName.text = mContext.getString(R.string.no_color_title)
                } else {
                    if (!color.colorId
                            .equals("701", ignoreCase = true)
                        ) helper.setText(
                        R.id.txt_name,
                        color.colorName
                            .toString()
                    ) else txtColorName.text = mContext.getString(R.string.no_color_title)
                }
                // Packed mode hides the quantity input and shows "available/total", where
                // available is packedQuantity + settleQuantity. For example, packed 3, settled 2
                // and ordered 10 show the formatted 5 over 10.
                if (isPacked) {
                    taskCostLayout.visibility = View.GONE
                    helper.setGone(R.id.input_packed_qty, true)

                    val availableStr = AppUtils.formatDecimalTwo(color.packedQuantity + color.settleQuantity)
                    val totalStr = AppUtils.formatDecimalTwo(color.quantity)
                    val display = "$availableStr/$totalStr"
                    helper.setText(R.id.txt_qty, display)
                    var quantityStr = ""
                    if (color.returnQuantity > 0) quantityStr = AppUtils.formatDecimalTwo(color.returnQuantity)
                    edtQtyPacked.setText(quantityStr)
                } else {
                    helper.setGone(R.id.txt_qty, false)
                }
                // The packed-quantity field gets its watcher in every mode, even when it is
                // hidden.
                edtQtyPacked.setSelection(edtQtyPacked.text.toString().trim { it <= ' ' }.length)
                edtQtyPacked.tag = helper.getLayoutPosition()
                attachWatcher(edtQtyPacked, helper.getLayoutPosition())


                helper.setGone(2131299748, false)
                helper.setVisible(
                    R.id.img_delete,
                    !isCompleted && !isEditDisabled
                )

                // The copy icon appears only on the row where helper.getLayoutPosition() is 0, and only while
                // editing is allowed and copying is enabled.
                helper.setVisible(
                    R.id.img_copy_size,
                    !isCompleted && !isEditDisabled && isCopyEnabled && helper.getLayoutPosition() == 0
                )

                // These child clicks are delivered to whatever item-child click listener is set on
                // this adapter, not to the nested listener set in the header branch.
                helper.addOnClickListener(R.id.img_delete)
                helper.addOnClickListener(R.id.img_copy_size)
                helper.addOnClickListener(2131296540)
            }
        }
    }

    /**
     * Must be set through setColorDeleteListener before any delete or copy click in a nested size
     * list.
     */
    private lateinit var onItemColorDeleteClickListener: ItemCallback
    /**
     * The listener reaches nested size lists only when it is passed into SizeAdapter2 on bind, so
     * it should be set before the list is first shown. The watchers read it at each edit.
     */
    fun setEditListener(editListener: OrderTotalsListener) {
        sizeEditListener = editListener
    }

    fun notifyPosition(pos: Int) {
    }

    fun setColorDeleteListener(onItemColorDeleteClickListener: ItemCallback) {
        this.onItemColorDeleteClickListener = onItemColorDeleteClickListener
    }

    /**
     * Watchers are stored under the R.id.edt_qty tag key on each of the three fields. That keeps
     * them apart from the plain tag, which holds the row position.
     */
    private fun clearWatcher(editText: EditText) {
        (editText.getTag(R.id.edt_qty) as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        editText.setTag(R.id.edt_qty, null)
    }

    /**
     * A new watcher is created on each bind, bound to this position. clearWatcher on the next bind
     * removes it again, so each field has at most one watcher from this adapter.
     */
    private fun attachWatcher(editText: EditText, position: Int) {
        val watcher = QuantityTextWatcher(editText, position)
        editText.setTag(R.id.edt_qty, watcher)
        editText.addTextChangedListener(watcher)
    }

    fun getIsColorSizeMode(): Boolean {
        return isColorSizeMode
    }

    /**
     * Only adapterMode, isReadOnlyQty, isCompleted and showSizeDetails are set from these
     * arguments. They reach the screen when rows are next bound.
     */
    fun configure(packed: Boolean, type: Int, sizeLocked: Boolean, qtyRead: Boolean, completed: Boolean, roleId: Int, hideSize: Boolean, showSizeDetails: Boolean) {
        adapterMode = type
        isReadOnlyQty = qtyRead
        isCompleted = completed
        this.showSizeDetails = showSizeDetails
    }

    /**
     * Shared row-type numbers: typeHeader is 0 and typeDefault is 1. The vals copy them once when
     * the companion is initialised, so TYPE_WITH_SIZES and typeSizeWise are 0 and the other three
     * are 1.
     */
    companion object {
        @JvmField
        public var typeHeader: Int = 0

        @JvmField
        public var typeDefault: Int = 1

        /**
         * Row type of a colour that carries a size list (shown with its header), as typeHeader.
         */
        @JvmField
        public var nextRowId: Int = typeHeader

        /** The names the order screens use for the same two row types (a colour with sizes / without). */
        @JvmField
        val TYPE_WITH_SIZES: Int = nextRowId

        @JvmField
        val typeSizeWise: Int = nextRowId

        @JvmField
        val TYPE_WITHOUT_SIZES: Int = typeDefault

        @JvmField
        val TYPE_DEFAULT_SIZE: Int = typeDefault

        @JvmField
        val TYPE_DEFAULT: Int = typeDefault
    }

    /**
     * Writes each edit into the data item at position, according to which field (quantity, price
     * or packed quantity) the watcher is attached to.
     */
    private inner class QuantityTextWatcher(private val editText: EditText, private val position: Int) : TextWatcher {


        override fun beforeTextChanged(charSequence: CharSequence,
                                       start: Int, count: Int, after: Int) {
        }

        @SuppressLint("SetTextI18n")
        override
        fun afterTextChanged(editable: Editable) {
            val value = Objects.requireNonNull(editText.text).toString()
            // A lone "." is replaced with "0.". That setText fires this method once more with
            // "0.", which parses to 0.0.
            if (value.trim { it <= ' ' }.equals(".", ignoreCase = true)) {
                editText.setText("0.")
                editText.setSelection(editText.text.toString().trim { it <= ' ' }.length)
            }
            Logger
                .logErrorTrace("isFromBusinessConnection = $isEditDisabled")

            // A recycled view whose tag no longer equals this watcher's position is ignored, as is
            // a position beyond the end of the data.
            val value2: Int = editText.tag as Int
            if (value2 == position && (position <= getData()!!
                    .size - 1)) {
                val editListener = sizeEditListener
                // Totals are kept by difference: the old quantity is subtracted, then the new one
                // is added. For example, 4 changed to 7 sends -4 then +7, a net +3. Nothing is
                // sent while the cursor is hidden.
                if (editText.id == R.id.edt_qty && editText.isCursorVisible) {
                    if (editListener != null && editText.isCursorVisible && getData()[position].color.colorQuantity >= 0) editListener.updateTotalQuantity(
                        -getData()[position].color.colorQuantity
                    )
                    val totalQty = editText.text!!.toString().trim { it <= ' ' }
                    var qtyValue = 0.0
                    if (totalQty.length > 0) qtyValue =
                        totalQty.toDouble()
                    getData()[position].color.colorQuantity = qtyValue
                    if (editListener != null && editText.isCursorVisible) editListener.updateTotalQuantity(
                        qtyValue
                    )
                    applyQuantityChange(true, qtyValue, false, 0.0, false, 0.0)
                } else if (editText.id == R.id.edt_price && editText.isCursorVisible) {
                    if (editListener != null && editText.isCursorVisible && getData()[position].color.price >= 0) editListener.updateTotalPrice(
                        -getData()[position].color.price
                    )
                    val unitPrice = editText.text!!.toString().trim { it <= ' ' }
                    var priceVal = 0.0
                    if (unitPrice.length > 0) priceVal =
                        unitPrice.toDouble()
                    getData()[position].color.price = priceVal
                    if (editListener != null && editText.isCursorVisible) editListener.updateTotalPrice(priceVal)
                    applyQuantityChange(false, 0.0, true, priceVal, false, 0.0)
                } else if (editText.id == R.id.edt_packed_qty && editText.isCursorVisible) {
                    val packedQty = editText.text!!.toString().trim { it <= ' ' }
                    var returnQty = 0.0
                    if (packedQty.length > 0) returnQty =
                        packedQty.toDouble()
                    getData()[position].color.returnQuantity = returnQty
                    getData()[position].color.colorQuantity = returnQty
                    applyQuantityChange(false, 0.0, false, 0.0, true, returnQty)
                }
            }
        }

        override
        fun onTextChanged(charSequence: CharSequence,
                          start: Int, before: Int, count: Int) {
        }

        // Copies the edited value onto the first size of the row's colour,
        // creating a default size list where the colour has none.
        private fun applyQuantityChange(isQuantityChanged: Boolean, quantity: Double, isPriceChanged: Boolean,
                                        price: Double, isReturnQuantityChanged: Boolean,
                                        returnQuantity: Double) {
            // In colour-size mode the first size entry carries the row's quantity, price and
            // return quantity. Outside it, only the return quantity is mirrored.
            if (getIsColorSizeMode()) {
                if (isQuantityChanged) {
                    val color = getData()[position].color
                    if (color.sizeList.isEmpty()) {
                        // When the colour has no sizes, a list from defaultSizeList() replaces it
                        // with the value written into its first entry, so that list is relied on
                        // to hold at least one element.
                        val listSize = defaultSizeList()
                        listSize[0].quantity = quantity
                        getData()[position].color.sizeList =
                            listSize
                    } else {
                        getData()[position].color.sizeList[0].quantity =
                            quantity
                    }
                }
                if (isPriceChanged) {
                    val color = getData()[position].color
                    if (color.sizeList.isEmpty()) {
                        val sizeList = defaultSizeList()
                        sizeList[0].sizeRate = price
                        // Both sizeRate and price of the first size take the typed price, keeping
                        // the two equal for single-size colours.
                        sizeList[0].price = price
                        getData()[position].color.sizeList =
                            sizeList
                    } else {
                        getData()[position].color.sizeList[0].sizeRate =
                            price
                        getData()[position].color.sizeList[0].price =
                            price
                    }
                }
                if (isReturnQuantityChanged) {
                    val color = getData()[position].color
                    if (color.sizeList.isEmpty()) {
                        val sizeList = defaultSizeList()
                        sizeList[0].returnQuantity =
                            returnQuantity
                        // Return quantity also becomes the first size's quantity, matching how the
                        // row itself copies it into colorQuantity.
                        sizeList[0].quantity = returnQuantity
                        getData()[position].color.sizeList =
                            sizeList
                    } else {
                        getData()[position].color.sizeList[0].returnQuantity =
                            returnQuantity
                        getData()[position].color.sizeList[0].quantity = returnQuantity
                    }
                }
            } else {
                // Outside colour-size mode only a return-quantity edit touches sizes: it creates a
                // default list when the colour has none, otherwise it updates the first entry.
                if (isReturnQuantityChanged && getData()[position].color.sizeList.isEmpty()) {
                    val sizeList = defaultSizeList()
                    sizeList[0].returnQuantity = returnQuantity
                    sizeList[0].quantity = returnQuantity

                    getData()[position].color.sizeList = sizeList
                } else if (isReturnQuantityChanged) {
                    if (!getData()[position].color.sizeList.isEmpty()) {
                        getData()[position].color.sizeList[0].returnQuantity = returnQuantity
                        getData()[position].color.sizeList[0].quantity = returnQuantity
                    }
                }
            }
        }
    }

    /**
     * A blank takaData is ignored. Otherwise a new SizeModel formats the taka text with its own
     * unitName, not the target size's. The target size gets that formatted text, the raw text as
     * both breakQuantity and taka, and the packed quantity as returnQuantity. Only the header row
     * at selectedPosition is rebound.
     */
    override fun onSave(takaData: String, pachedQty: Double) {
        if (!StringUtils.isNullOrWhiteSpace(takaData)) {
            val sizeModel = SizeModel()
            sizeModel.taka = takaData
            sizeModel.takaData =
                AppUtils.formatMeterList(takaData, sizeModel.unitName)
            sizeModel.packedQuantity = pachedQty
            getData()[selectedPosition].color.sizeList[selectedSizePosition].takaData =
                sizeModel.takaData
            getData()[selectedPosition].color.sizeList[selectedSizePosition].breakQuantity =
                takaData
            getData()[selectedPosition].color.sizeList[selectedSizePosition].taka =
                sizeModel.taka
            getData()[selectedPosition].color.sizeList[selectedSizePosition].returnQuantity =
                pachedQty
            notifyItemChanged(selectedPosition)
        }
    }
}
