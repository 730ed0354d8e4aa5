/*
 * Binds the size rows of one design, each with a label, a progress figure and an editable
 * quantity. Text typed into the quantity field is written back to that row's
 * SizeModel.totalReceivedQuantity by a SizeQuantityWatcher. Each EditText keeps exactly one
 * watcher, which is swapped on every bind, and its tag holds the row position so that only the
 * matching watcher writes. Setting the field's text during bind also passes through the watcher,
 * so the prefilled value is stored in the model at once.
 */
package com.fentador.order

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.EditText
import com.digi.StringUtils
import com.fentador.R
import com.fentador.model.SizeModel
import com.fentador.utils.CustomTypefaceSpan
import com.fentador.utils.PrefsStore
import com.fentador.utils.Utility
import java.util.WeakHashMap

class SettleSizeAdapter(
    context: Context,
    dataList: List<SizeModel>?,
    private var isRemainOrder: Boolean,
    private var isHidePendingOrder: Boolean,
    private var isSizeVisible: Boolean
) : BaseQuickAdapter<SizeModel, BaseViewHolder>(R.layout.raw_child_settle_order_material_item, dataList) {

    private val normalFont =
        CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_regular)))
    private val boldFont =
        CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_bold)))
    private val mediumFont =
        CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_medium)))
    private val semibold =
        CustomTypefaceSpan("", Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_semi_bold)))

    /**
     * Read once when the adapter is built. The parent builds a new adapter on every bind, so the
     * preference is read again then.
     */
    private var isShowColor : Boolean = PrefsStore.getBoolean2("key_is_color", false)

    /**
     * Tracks the watcher attached to each recycled EditText so that it can be removed on rebind.
     * Weak keys let an entry vanish once its view is collected.
     */
    private val quantityWatchers = WeakHashMap<EditText, SizeQuantityWatcher>()

    override fun convert(helper: BaseViewHolder, item: SizeModel) {
        // With color and size both shown, colorName "Red" and sizeName "M" give "Red(M) ", and an
        // empty color gives "No Color (M) ".
        if(isShowColor && isSizeVisible){
            helper.setText(
                R.id.txt_size_name,
                TextUtils.concat(
                    Utility.buildColoredSpan(
                        mContext,
                        if (StringUtils.isEmpty(item.colorName)) "No Color " else "" + item.colorName,
                        R.color.content_text_color,
                        mediumFont
                    ),
                    Utility.buildColoredSpan(
                        mContext,
                        if (StringUtils.isEmpty(item.sizeName)) "(Default)" else "(" + item.sizeName + ") ",
                        R.color.content_text_color,
                        semibold
                    )
                )
            )
        }else if(!isShowColor && isSizeVisible){
            helper.setText(
                R.id.txt_size_name,
                TextUtils.concat(
                    Utility.buildColoredSpan(
                        mContext,
                        if (StringUtils.isEmpty(item.sizeName)) "Default" else item.sizeName,
                        R.color.content_text_color,
                        semibold
                    )
                )
            )
        } else if(isShowColor && !isSizeVisible){
            // Whenever sizes are hidden, the color label is shown whether or not the color
            // preference is on.
            helper.setText(
                R.id.txt_size_name,
                TextUtils.concat(
                    Utility.buildColoredSpan(
                        mContext,
                        if (StringUtils.isEmpty(item.colorName)) "No Color " else "" + item.colorName,
                        R.color.content_text_color,
                        mediumFont
                    )
                )
            )
        } else {
            helper.setText(
                R.id.txt_size_name,
                TextUtils.concat(
                    Utility.buildColoredSpan(
                        mContext,
                        if (StringUtils.isEmpty(item.colorName)) "No Color " else "" + item.colorName,
                        R.color.content_text_color,
                        mediumFont
                    )
                )
            )
        }

        // For example, packed 2 and settled 3 of 10 ordered shows the sum 5 formatted by
        // getDecimalString, a slash, then the ordered quantity.
        helper.setText(
            R.id.txt_total_quantity,
            Utility.getDecimalString(item.packedQuantity + item.settleQuantity) + "/" + item.quantity
        )

        val edtQuantity = helper.getView<EditText>(R.id.edt_quantity)
        edtQuantity.setSelection(edtQuantity.text.toString().trim().length)
        // Records the position this view is bound to, so that the watcher can compare it with the
        // position it was made for.
        edtQuantity.tag = helper.layoutPosition
        // A recycled view still carries the watcher from its previous row. Removing it stops that
        // watcher from writing edits into the wrong row.
        quantityWatchers[edtQuantity]?.let { edtQuantity.removeTextChangedListener(it) }
        val quantityWatcher = SizeQuantityWatcher(helper, edtQuantity, helper.layoutPosition)
        quantityWatchers[edtQuantity] = quantityWatcher
        edtQuantity.addTextChangedListener(quantityWatcher)


        // This setText runs after the watcher is attached, so the prefilled text is also stored as
        // totalReceivedQuantity. For example, quantity 10 with packed 2 and settled 3 stores 5.
        if (isRemainOrder) {
            edtQuantity.setText(
                Utility.getDecimalString(item.quantity - (item.packedQuantity + item.settleQuantity))
            )
        } else {
            // When pending orders are hidden or nothing is settled, the field is left empty, which
            // the watcher stores as 0.0.
            edtQuantity.setText(
                if (!isHidePendingOrder && item.settleQuantity > 0) Utility.getDecimalString(
                    item.settleQuantity
                ) else ""
            )
        }

    }

    inner class SizeQuantityWatcher(
        holder: BaseViewHolder,
        private var editText: EditText,
        private var position: Int
    ) :
        TextWatcher {
        private val viewHolder = BaseViewHolder(editText)

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            // A leading decimal point is prefixed with "0"
            if (editText.text.toString().trim().startsWith(".", true)) {
                // setText runs this method again. The new text starts with "0", so that nested
                // pass does nothing more.
                editText.setText("0" + editText.text.toString().trim())
                editText.setSelection(editText.text.toString().trim().length)
            }
            // Strips minus signs, so "-5" becomes "5". The setText runs this method again, with
            // text that no longer contains "-".
            if (editText.text.toString().trim().contains("-")) {
                editText.setText(editText.text.toString().trim().replace("-", ""))
            }

            // Only the watcher bound to the view's current position updates the model
            if (editText.tag as Int == position) {
                // Guards against a position that is no longer in the list after the data has
                // shrunk.
                if (position <= data.size - 1) {
                    when (editText.id) {
                        R.id.edt_quantity -> {
                            if (editText.text.toString().trim().isNotEmpty()) {
                                // The typed value is passed through getDecimalString and parsed
                                // again before it is stored, so the model holds the formatted
                                // value.
                                data[position].totalReceivedQuantity =
                                    Utility.getDecimalString(editText.text.toString().trim().toDouble()).toDouble()
                            } else {
                                data[position].totalReceivedQuantity = 0.0
                            }
                        }
                    }
                }
            }
        }


    }
}
