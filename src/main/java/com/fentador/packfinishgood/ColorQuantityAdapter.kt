/*
 * Binds each color row of a packaging list: the color name, an editable quantity, and below it
 * either a nested size list or a grid of dress types. Quantity edits go from a per-row
 * QuantityTextWatcher straight into the shared data items, and can also seed or update the first
 * size entry. editPosition and errorPosition are read on the next bind to move focus or show a
 * validation error, and editPosition is also advanced by the keyboard's Next action. Size-row
 * delete clicks are passed to listener along with the value given to updateParentPosition, so that
 * call should come first.
 */
package com.fentador.packfinishgood

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.EditText
import com.digi.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.OnItemMoveListener
import com.fentador.R
import com.fentador.jobslip.preview.defaultSizeList
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore

class ColorQuantityAdapter(
    private val mContext: Context,
    data: ArrayList<ColorExpandableItem>
) : BaseQuickAdapter<ColorExpandableItem, BaseViewHolder>(R.layout.raw_packaging, data) {
    /**
     * Row whose quantity is shown as invalid when it is bound; -1 means no row.
     */
    private var errorPosition = -1
    /**
     * Row that should take focus and put its cursor at the end on its next bind; -1 means none.
     */
    var editPosition = -1
    /**
     * When true, the add-size control is shown, and typing a positive quantity also writes into
     * the first size entry.
     */
    var addSizeVisible = false
    /**
     * Position of this list inside an outer list, sent as the first argument of onItemMoved.
     */
    private var parentPosition = -1
    var listener: OnItemMoveListener? = null

    fun updateParentPosition(position: Int) {
        parentPosition = position
    }

    override fun convert(helper: BaseViewHolder, colorExpandableItem: ColorExpandableItem) {
        // An empty color name falls back to the default design label.
        if (StringUtils.isEmpty(colorExpandableItem.color.colorName)) helper.setText(
            R.id.txt_size,
            mContext.getString(R.string.default_design)
        ) else helper.setText(
            R.id.txt_size,
            colorExpandableItem.color.colorName
        )
        val txtQTY = helper.getView<EditText>(R.id.edt_qty)
        val txtLayoutQTY = helper.getView<TextInputLayout>(R.id.il_qty)
        // The watcher from the previous bind is removed before a new one is added. The tag is reset
        // to the current value so that only the watcher created with a matching position writes back.
        txtQTY.tag = helper.getLayoutPosition()
        (txtQTY.getTag(R.id.edt_qty) as? TextWatcher)?.let { txtQTY.removeTextChangedListener(it) }
        val quantityWatcher = QuantityTextWatcher(
                txtQTY,
                txtLayoutQTY,
                helper.getLayoutPosition()
            )
        txtQTY.setTag(R.id.edt_qty, quantityWatcher)
        txtQTY.addTextChangedListener(quantityWatcher)

        Logger.logInfo("colorExpandableItem.color.quantity = " + colorExpandableItem.color.quantity)
        Logger.logInfo("colorExpandableItem.color.colorQuantity = " + colorExpandableItem.color.colorQuantity)
        var qty = ""
        // quantity takes precedence over colorQuantity, and if neither is above zero the field
        // stays blank; for example quantity 0 and colorQuantity 5 shows the two-decimal form of
        // 5.0.
        if (colorExpandableItem.color.quantity > 0) qty =
            AppUtils.formatDecimalTwo(colorExpandableItem.color.quantity) else if (colorExpandableItem.color.colorQuantity > 0) qty =
            AppUtils.formatDecimalTwo(colorExpandableItem.color.colorQuantity)
        // This setText also fires the watcher. It only stores a value when the field is focused
        // with a visible cursor, which keeps most bind-time text from being written back.
        txtQTY.setText(qty)
        helper.addOnClickListener(R.id.btn_edit_size)
        // The row delete button is shown only for users with the packaging can_delete right.
        helper.setGone(
            R.id.btn_delete,
            AppUtils.hasUserRight("packaging", "can_delete")
        )
        helper.addOnClickListener(R.id.btn_delete)
        helper.addOnClickListener(R.id.lnr_add_size)
        helper.setGone(R.id.lnr_add_size, addSizeVisible)
        val list = helper.getView<RecyclerView>(R.id.rv_dress_detail)
        // Visibility is reset on every bind because recycled rows keep whatever the previous item
        // set.
        txtLayoutQTY.visibility = View.VISIBLE
        list.visibility = View.GONE
        // A row with sizes keeps the quantity field's space but hides it (INVISIBLE), hides the
        // row delete button and shows a nested SizeQuantityAdapter instead.
        if (colorExpandableItem.color.sizeList != null && colorExpandableItem.color.sizeList.isNotEmpty()) {
            list.layoutManager = LinearLayoutManager(mContext)
            txtLayoutQTY.visibility = View.INVISIBLE
            helper.setGone(R.id.btn_delete, false)
            list.isNestedScrollingEnabled = false
            val sizeAdapter =
                SizeQuantityAdapter(mContext, colorExpandableItem.color.sizeList)
            sizeAdapter.onSelectionChanged(
                AppUtils.hasUserRight(
                    "packaging", "can_delete"
                )
            )
            list.setAdapter(sizeAdapter)
            list.setVisibility(if (colorExpandableItem.color.sizeList.size > 0) View.VISIBLE else View.GONE)
            sizeAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    when (view.id) {
                        R.id.btn_delete -> {
                            // A size delete is reported through onItemMoved as (parentPosition,
                            // this row, size index).
                            listener?.onItemMoved(
                                parentPosition,
                                helper.getLayoutPosition(),
                                position
                            )
                        }
                    }
                }
            })
        } else if (colorExpandableItem.color.dressTypeList != null && colorExpandableItem.color.dressTypeList.size > 0 && PrefsStore.getInt2(
                "is_piece_stock",
                0
            ) == 1
        ) {
            // The dress-type grid has three columns and appears only when there are no sizes,
            // there are dress types, and the is_piece_stock preference is 1.
            list.layoutManager = GridLayoutManager(mContext, 3)
            val typeAdapter =
                PackingDressTypeAdapter(mContext, colorExpandableItem.color.dressTypeList!!, true)
            list.adapter = typeAdapter
            list.visibility = View.VISIBLE
            typeAdapter.setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.check_complete) {
                    val item = data[helper.getLayoutPosition()]
                    // The bounds check skips clicks whose index is beyond the list; a valid click
                    // flips isChecked directly on the shared model without rebinding the row.
                    if (data[helper.getLayoutPosition()].color.dressTypeList != null &&
                        data[helper.getLayoutPosition()].color.dressTypeList.size > 0 &&
                        data[helper.getLayoutPosition()].color.dressTypeList.size > position
                    ) {
                        data[helper.getLayoutPosition()].color.dressTypeList[position].isChecked =
                            !data[helper.getLayoutPosition()].color.dressTypeList[position].isChecked
                    }
                }
            }
        }
        // Next moves editPosition to the following row and rebinds it, so that row's bind requests
        // focus; with 4 rows, Next on row 1 sets editPosition to 2, while on row 3 it hides the
        // keyboard. Returning false keeps the default IME handling.
        txtQTY.setOnEditorActionListener { _: TextView?, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                editPosition = txtQTY.tag as Int
                if (actionId == EditorInfo.IME_ACTION_NEXT && editPosition < data.size - 1) {
                    editPosition += 1
                    notifyItemChanged(editPosition)
                } else if (editPosition == data.size - 1) StringUtils.hideKeyboard(mContext as Activity)
            }
            false
        }
        if (editPosition == helper.getLayoutPosition()) {
            txtQTY.requestFocus()
            val text = txtQTY.text
            // The cursor goes to the end of the trimmed text.
            txtQTY.setSelection(text!!.trim().length)
        }
        // The error appears only while the stored quantity is still zero or less.
        if (errorPosition == helper.getLayoutPosition() && colorExpandableItem.color.quantity <= 0) {
            txtQTY.requestFocus()
            txtLayoutQTY.error = mContext.getString(R.string.error_valid_quantity)
            txtLayoutQTY.isErrorEnabled = true
        }
    }

    fun setPlaceholderVisible(placeholderVisible: Boolean) {
    }

    /**
     * Writes the typed quantity into the item at the position captured when the row was bound, but
     * only when the guards below pass.
     */
    private inner class QuantityTextWatcher(
        private val editText: EditText,
        private val inputLayout: TextInputLayout,
        private val position: Int
    ) :
        TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        }

        override fun afterTextChanged(editable: Editable) {
            if (editText.text!!.toString().trim { it <= ' ' }
                    .equals(".", ignoreCase = true)) {
                editText.setText("0.")
                editText.setSelection(editText.text!!.length)
            }
            val tag = editText.tag
            if (tag is Int) {
                // The size check stops a stale watcher from indexing past the end of data.
                if (tag == position && position <= data.size - 1) {
                    if (editText.id == R.id.edt_qty && editText.isCursorVisible && editText.isFocused) {
                        // Empty text is stored as 0.0.
                        var qty = 0.0
                        if (editText.text!!.toString().trim { it <= ' ' }.isNotEmpty()) qty =
                            editText.text!!.toString().trim { it <= ' ' }.toDouble()
                        // Both fields get the same value, so the next bind shows it whichever
                        // field it reads.
                        data[position].color.quantity = qty
                        data[position].color.colorQuantity = qty
                        Logger.logInfo("qty = $qty")
                        // When sizes are enabled and none exist yet, a default size list is
                        // created with the typed value in its first entry, sharing this color's
                        // dressTypeList, and the method returns after clearing the error; typing
                        // 12 gives sizeList[0].quantity = 12.
                        if (qty > 0 && addSizeVisible) {
                            if (data[position].color.sizeList.isNullOrEmpty()) {
                                Logger.logInfo("qty = $qty")
                                val list = defaultSizeList()
                                list[0].quantity = qty
                                list[0].dressTypeList =
                                    data[position].color.dressTypeList
                                data[position].color.sizeList = list
                                inputLayout.isErrorEnabled = false
                                inputLayout.error = null
                                return
                            }
                        }
                        // Otherwise an existing first size entry follows the typed value.
                        if (addSizeVisible && qty > 0 && data[position].color.sizeList.isNotEmpty()) {
                            Logger.logInfo("color = $qty")
                            data[position].color.sizeList[0].quantity = qty
                        }
                        inputLayout.isErrorEnabled = false
                        inputLayout.error = null
                    }
                }
            }
        }
    }
}
