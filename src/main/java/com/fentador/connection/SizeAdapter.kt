/*
 * Binds each SizeModel to a row with an editable quantity field and a display-only rate field, and
 * writes typed quantities back into the list. The sizes field and the adapter's data are the same
 * ArrayList, so a watcher's write changes the adapter's data directly. Each bind removes the
 * field's previous QuantityTextWatcher, kept in the view's tag under R.id.qty, before attaching a
 * new one, so a recycled field feeds only one row. On an edit, qtyListener receives the old
 * quantity negated and then the new one, each with sizeIndex.
 */
package com.fentador.connection

import android.content.Context
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.EditText
import com.digi.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.R
import com.fentador.logging.Logger
import com.fentador.model.SizeModel
import com.fentador.utils.AppUtils
import java.util.ArrayList

class SizeAdapter(mContext: Context, private var sizeIndex: Int, data: ArrayList<SizeModel>, readOnly: Boolean, showDelete: Boolean) : BaseQuickAdapter<SizeModel, BaseViewHolder>(R.layout.raw_color_size_data, data) {
    init {
        this.mContext = mContext
    }
    private var showDelete: Boolean = showDelete
    private var readOnly: Boolean = readOnly
    private var sizes: ArrayList<SizeModel> = data
    /**
     * Receives quantity deltas; while it is null, edits are stored but not reported.
     */
    var qtyListener: DesignConnectionAdapter.QuantityChangeListener? = null
    var changeListener: ColorSizeCallback? = null

    override fun convert(helper: BaseViewHolder, model: SizeModel?) {
        helper.setGone(R.id.lnr_size_color, false)
        helper.setGone(R.id.lnr_only_color_size, true)
        helper.setVisible(R.id.img_delete, showDelete)
        helper.addOnClickListener(R.id.img_delete)
        helper.addOnClickListener(R.id.img_copy_size)
        val imgCopy = helper.getView(R.id.img_copy_size) as AppCompatImageView
        Logger.logErrorTrace("SizeListSize" + sizes.size)
        // The copy icon appears only on the first row, and only when there is more than one size.
        helper.setVisible(R.id.img_copy_size, helper.getLayoutPosition() == 0 && sizes.size > 1)
        imgCopy.setColorFilter(ContextCompat.getColor(mContext, R.color.label_text_color), PorterDuff.Mode.SRC_ATOP)
        // An empty sizeId or "0" shows the default-design label instead of sizeName.
        if (StringUtils.isEmpty(model!!.sizeId) || model.sizeId.equals("0", ignoreCase = true)) {
            helper.setText(R.id.txt_size, mContext.resources.getString(R.string.default_design))
        } else {
            helper.setText(R.id.txt_size, model.sizeName.toString())
        }

        val edt_quantity = helper.getView(R.id.qty) as EditText
        val edt_quantity_lyt = helper.getView(R.id.qty_lyt) as TextInputLayout
        when {
            // Out-of-stock rows block touch focus and hide the cursor; the hidden cursor also
            // stops the watcher from reporting to qtyListener, since it checks isCursorVisible.
            model.isStockAvailable == 0 -> {
                edt_quantity_lyt.error = mContext.getString(R.string.error_out_of_stock)
                edt_quantity.isFocusableInTouchMode = false
                edt_quantity.isCursorVisible = false
                edt_quantity.isCursorVisible = false
                helper.setAlpha(R.id.lnr_only_color_size, 0.5f)
            }
            else -> {
                edt_quantity_lyt.error = ""
                edt_quantity.isFocusableInTouchMode = true
                edt_quantity.isCursorVisible = true
                edt_quantity.isCursorVisible = true
                helper.setAlpha(R.id.lnr_only_color_size, 1f)
            }
        }
        val edt_rate = helper.getView(R.id.edt_rate) as EditText
        edt_rate.isFocusableInTouchMode = false
        edt_rate.isCursorVisible = false
        edt_rate.isClickable = false
        // With no key listener the rate field cannot be typed into, so it only displays the value
        // set below.
        edt_rate.keyListener = null
        // A zero quantity shows an empty field. The previous watcher is still attached here, but
        // it writes only when the field is focused.
        edt_quantity.setText(if (model.quantity > 0) AppUtils.formatDecimalTwo(model.quantity) else "")
        // Rate is left blank in read-only mode or when it is not positive.
        edt_rate.setText(if (model.sizeRate > 0 && !readOnly) AppUtils.formatDecimalTwo(model.sizeRate) else "")
        edt_quantity.setSelection(edt_quantity.text.toString().trim { it <= ' ' }.length)
        // The tag is the row position that the watcher compares against its own index.
        edt_quantity.tag = helper.getLayoutPosition()
        (edt_quantity.getTag(R.id.qty) as? TextWatcher)?.let { edt_quantity.removeTextChangedListener(it) }
        val quantityWatcher = QuantityTextWatcher(edt_quantity, helper.getLayoutPosition())
        edt_quantity.addTextChangedListener(quantityWatcher)
        // Stored so the next bind of this recycled view can remove it; otherwise watchers would
        // pile up and write into earlier rows.
        edt_quantity.setTag(R.id.qty, quantityWatcher)
    }

    private inner class QuantityTextWatcher(private var editText: EditText, private var index: Int) : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        }

        override fun afterTextChanged(editable: Editable) {
            // A lone "." becomes "0." so that the parse below succeeds; the setText re-enters this
            // method with "0.", which parses as 0.0.
            if (editText.text!!.toString().trim { it <= ' ' }.equals(".", ignoreCase = true)) {
                editText.setText("0.")
                editText.setSelection(editText.text.toString().trim { it <= ' ' }.length)
            }
            // Only a watcher whose index matches the field's current row reacts.
            if (editText.tag as Int == index && index <= data.size - 1) {
                // Only a focused quantity field writes, so text set while binding an unfocused
                // field changes nothing.
                if (editText.id == R.id.qty && editText.isFocused) {
                    if (qtyListener != null && editText.isCursorVisible) {
                        // Removes the old amount first: with 3 stored and 5 typed, the listener
                        // gets -3 and then 5, a net change of +2.
                        qtyListener!!.onQuantityChanged(-sizes[index].quantity, sizeIndex)
                    }
                    // Empty text counts as zero.
                    val extraQty: Double = if (editText.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                        editText.text.toString().trim { it <= ' ' }.toDouble()
                    } else {
                        0.0
                    }
                    if (changeListener != null) {
                        // showLoading is called on every stored edit; nothing in this adapter
                        // hides it.
                        changeListener!!.showLoading()
                    }
                    sizes[index].quantity = extraQty

                    if (qtyListener != null && editText.isCursorVisible) {
                        qtyListener!!.onQuantityChanged(sizes[index].quantity, sizeIndex)
                    }

                }
            }
        }


    }
}
