/*
 * Binds one row per size: a label, an editable quantity that writes back into that row's SizeModel
 * as the user types, edit and delete buttons, and, when piece stock is on, a 3-column grid of
 * dress types whose tick state is toggled on the model. Each quantity field carries its layout
 * position as its tag and its current QuantityWatcher under the R.id.edt_qty tag key, so a
 * recycled view drops the old row's watcher before it is rebound. The IME Next action and
 * selectedPosition work together: Next moves selectedPosition forward and rebinds that row, and
 * that bind gives its field focus.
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
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.EditText
import com.digi.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.R
import com.fentador.model.SizeModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore

class SizeQuantityAdapter(mContext: Context, data: List<SizeModel>) :
    BaseQuickAdapter<SizeModel, BaseViewHolder>(R.layout.raw_packaging, data) {
    /**
     * Row whose quantity field takes focus, with the cursor at the end, the next time that row is
     * bound; -1 means none.
     */
    private var selectedPosition = -1
    private var errorPosition = -1
    private val context : Context
    fun setSelectedPosition(pos: Int) {
        selectedPosition = pos
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    /** When false the delete button stays hidden, whatever the user's packaging rights. */
    private var canDelete = true
    fun setCanDelete(canDelete: Boolean) {
        this.canDelete = canDelete
    }

    fun onSelectionChanged(isSelected: Boolean) {}
    override fun convert(helper: BaseViewHolder, sizeModel: SizeModel) {
        if (StringUtils.isEmpty(sizeModel.getSizeName())) helper.setText(
            R.id.txt_size,
            mContext.getString(R.string.default_design)
        ) else helper.setText(R.id.txt_size, sizeModel.getSizeName())
        val edtQty = helper.getView<EditText>(R.id.edt_qty)
        val inputQty = helper.getView<TextInputLayout>(R.id.il_qty)
        // The tag records which row this view now shows; QuantityWatcher and the IME handler both
        // read it back.
        edtQty.tag = helper.getLayoutPosition()
        (edtQty.getTag(R.id.edt_qty) as? TextWatcher)?.let { edtQty.removeTextChangedListener(it) }
        val quantityWatcher = QuantityWatcher(
                edtQty,
                inputQty,
                helper.getLayoutPosition()
            )
        edtQty.setTag(R.id.edt_qty, quantityWatcher)
        edtQty.addTextChangedListener(quantityWatcher)
        // Filling the field already runs the new watcher; a quantity of 0 or less shows as empty,
        // others go through AppUtils.formatDecimalTwo.
        edtQty.setText(if (sizeModel.getQuantity() > 0) AppUtils.formatDecimalTwo(sizeModel.getQuantity()) else "")
        helper.addOnClickListener(R.id.btn_edit_size)
        // Visible only when canDelete is true and the user holds the packaging can_delete right;
        // otherwise the button is gone.
        helper.setGone(
            R.id.btn_delete,
            canDelete && AppUtils.hasUserRight("packaging", "can_delete")
        )
        helper.addOnClickListener(R.id.btn_delete)

        //Adapter for dress detail recycler view
        val rvDressDetail = helper.getView<RecyclerView>(R.id.rv_dress_detail)
        rvDressDetail.setLayoutManager(GridLayoutManager(context, 3))

        //Set adapter
        if (sizeModel.getDressTypeList() != null && sizeModel.getDressTypeList().size > 0 && PrefsStore.getInt("is_piece_stock", 0) == 1) {
            // The grid appears only when the row has dress types and the is_piece_stock preference
            // is 1; in every other case it is hidden.
            val dressTypeAdapter = PackingDressTypeAdapter(context, sizeModel.getDressTypeList()!!, true)
            rvDressDetail.setAdapter(dressTypeAdapter)
            rvDressDetail.setVisibility(View.VISIBLE)
            dressTypeAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, dressIndex: Int) {
                    if (view!!.id == R.id.check_complete) {
                        // The model is looked up again by the holder's current layout position,
                        // and the index is range-checked before the tick flag is flipped.
                        val model = data[helper.getLayoutPosition()]
                        if (model.getDressTypeList() != null && model.getDressTypeList().size > 0 && model.getDressTypeList().size > dressIndex) {
                            model.getDressTypeList()[dressIndex].isChecked = !model.getDressTypeList()[dressIndex].isChecked
                        }
                    }
                }
            })
        } else rvDressDetail.setVisibility(View.GONE)

        // On IME "next" move focus to the following row, or hide the keyboard on the last row.
        edtQty.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, pos: Int, event: KeyEvent?): Boolean {
                if (pos == EditorInfo.IME_ACTION_NEXT) {
                    // Example with 3 rows: Next on row 1 sets selectedPosition to 2 and rebinds
                    // row 2, which then takes focus; Next on row 2, the last, hides the keyboard
                    // instead.
                    selectedPosition = edtQty.tag as Int
                    if (pos == EditorInfo.IME_ACTION_NEXT && selectedPosition < data.size - 1) {
                        selectedPosition = selectedPosition + 1
                        notifyItemChanged(selectedPosition)
                    } else if (selectedPosition == data.size - 1) {
                        StringUtils.hideKeyboard(context as Activity?)
                    }
                }
                // Returning false leaves the default IME handling in place.
                return false
            }
        })

        //Show keypad when cursor set to this position.
        if (selectedPosition == helper.getLayoutPosition()) {
            edtQty.requestFocus()
            edtQty.setSelection(edtQty.getText()!!.trim().length)
        }
        if (errorPosition == helper.getLayoutPosition() && data[errorPosition].getQuantity() <= 0) {
            edtQty.requestFocus()
            inputQty.setError(context.getString(R.string.error_valid_quantity))
            inputQty.setErrorEnabled(true)
        }
    }

    /**
     * Watches one quantity field for the row index it was created with and copies the parsed value
     * into data[index].
     */
    private inner class QuantityWatcher(
        private val editText: EditText,
        private val inputLayout: TextInputLayout,
        private val index: Int
    ) : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(editable: Editable) {
            // A lone "." becomes "0." with the cursor at the end; setting the text re-enters this
            // method, which then sees "0." and goes on.
            if (editText.getText()!!.toString().trim { it <= ' ' }.equals(".", ignoreCase = true)) {
                editText.setText("0.")
                editText.setSelection(editText.getText()!!.length)
            }
            // Skips the write when the view has since been rebound to another row or the index is
            // past the end of data.
            if (editText.getTag() !is Int || (editText.getTag() as Int) != index || index > data.size - 1) return
            if (editText.getId() == R.id.edt_qty && editText.isCursorVisible()) {
                var quantity = 0.0
                // Empty text stores 0.0; otherwise the trimmed text is parsed, so "12.5" stores
                // 12.5.
                if (editText.getText()!!.toString().trim { it <= ' ' }.length > 0) {
                    quantity =
                        editText.getText()!!.toString().trim { it <= ' ' }.toDouble()
                }
                data.get(index).setQuantity(quantity)
                // Any earlier quantity error on the field is cleared once a value is written.
                inputLayout.setErrorEnabled(false)
                inputLayout.setError(null)
            }
        }
    }

    init {
        context = mContext
    }
}
