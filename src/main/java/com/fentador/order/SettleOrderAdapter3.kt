/*
 * Shows ColorsMaster items as settle-order rows, each with a colour name, a packed-plus-settled
 * over dispatched total, and an editable quantity field. convert gives each EditText one
 * QuantityTextWatcher tagged with the row's position, then fills the field. The watcher writes the
 * field's content back into that item's receivedQuantity, so the adapter's data list holds the
 * entered quantities. The two mode flags, fixed at construction, choose what the field is
 * pre-filled with.
 */
package com.fentador.order

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.TypefaceSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.EditText
import com.digi.StringUtils
import com.fentador.R
import com.fentador.model.ColorsMaster
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import java.util.ArrayList

class SettleOrderAdapter3(
    context: Context,
    data: ArrayList<ColorsMaster>,
    dispatchMode: Boolean,
    receivedMode: Boolean
) : BaseQuickAdapter<ColorsMaster, BaseViewHolder>(R.layout.raw_child_settle_order_material_item, data) {
    /**
     * When true, each bind pre-fills the field with the quantity still left to dispatch.
     */
    private var isDispatchMode: Boolean = false
    /**
     * Used only outside dispatch mode: when true, the field starts empty even if the item already
     * has a positive receivedQuantity.
     */
    private var isReceivedMode: Boolean = false
    private var hasHeader: Boolean = false
    /**
     * Medium typeface span applied to the colour name in every row.
     */
    private val mediumSpan: TypefaceSpan

    init {
        this.hasHeader = hasHeader
        isDispatchMode = dispatchMode
        isReceivedMode = receivedMode
        CustomTypefaceSpan(
            "",
            Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_regular))
        )
        CustomTypefaceSpan(
            "",
            Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_bold))
        )
        mediumSpan = CustomTypefaceSpan(
            "",
            Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_medium))
        )
        CustomTypefaceSpan(
            "",
            Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_semi_bold))
        )
    }

    override fun convert(helper: BaseViewHolder, item: ColorsMaster) {
        // A blank colorName is shown as "No Color ".
        val colorSpan = AppUtils.buildColoredSpan(
            mContext,
            if (StringUtils.isEmpty(item.colorName)) "No Color " else ("" + item.colorName),
            R.color.content_text_color,
            mediumSpan
        )
        helper.setText(
            R.id.txt_title, TextUtils.concat(
                colorSpan
            )
        )
        // Shows packed plus settled against dispatched: packed 2 and settled 1.5 with dispatch 5
        // gives 3.5 over 5, each side passed through formatDecimalTwo.
        helper.setText(
            R.id.txt_total_quantity,
            AppUtils.formatDecimalTwo(item.packedQuantity + item.settleQuantity) + "/" + AppUtils.formatDecimalTwo(
                item.dispatchQuantity
            )
        )
        val editText = helper.getView<EditText>(R.id.edt_quantity)

        // Trim leading and trailing whitespace
        val text = editText.text.toString().trim { it <= ' ' }

        // Set cursor after the trimmed text
        editText.setSelection(text.length)

        // The plain tag holds the row's current layout position and the keyed tag holds its
        // current watcher. The old watcher is removed first, because a recycled EditText would
        // otherwise keep writing into the item it showed before.
        editText.tag = helper.layoutPosition
        (editText.getTag(R.id.edt_quantity) as? QuantityTextWatcher)?.let { editText.removeTextChangedListener(it) }
        val watcher = QuantityTextWatcher(helper, editText, helper.layoutPosition)
        editText.setTag(R.id.edt_quantity, watcher)
        // The watcher is attached before the setText below, so the pre-filled value is also
        // written into the item's receivedQuantity.
        editText.addTextChangedListener(watcher)

        // In dispatch mode the field holds the remainder: dispatch 5 minus (packed 2 plus settled
        // 1.5) gives 1.5. Otherwise a positive receivedQuantity is shown unless isReceivedMode is
        // set, and an empty field leads the watcher to store 0.0.
        if (isDispatchMode)
            editText.setText(AppUtils.formatDecimalTwo(item.dispatchQuantity - (item.packedQuantity + item.settleQuantity)))
        else
            editText.setText(if (!isReceivedMode && item.receivedQuantity > 0) AppUtils.formatDecimalTwo(item.receivedQuantity) else "")
    }

    /**
     * Declared inner so it can reach the adapter's data list. position is the layout position at
     * bind time and is compared with the view tag before any write.
     */
    inner class QuantityTextWatcher(holder: BaseViewHolder, private var editText: EditText, private var position: Int) :
        TextWatcher {

        init {
            BaseViewHolder(editText)
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(editable: Editable) {

            val text = editText.text.toString().trim { it <= ' ' }

            if (text.equals(".", true)) {
                editText.setText("0.")

                // Set cursor after the trimmed text
                editText.setSelection(editText.text.toString().trim { it <= ' ' }.length)
            }

            // Minus signs are stripped, so "-3" becomes "3". This setText also re-runs the
            // watcher, and the outer call then reads the cleaned text.
            if (editText.text.toString().trim { it <= ' ' }.contains("-")) {
                editText.setText(editText.text.toString().trim { it <= ' ' }.replace("-", ""))
            }

            val tag = editText.tag as Int
            // The write happens only when the tag still equals this watcher's position and that
            // position lies inside data.
            if (tag == position && position <= data.size - 1) {
                if (editText.id == R.id.edt_quantity) {
                    // Store the entered quantity on the item, or zero when the field is blank
                    if (editText.text.toString().trim { it <= ' ' }.length > 0) {
                        // The parsed value is passed through formatDecimalTwo and parsed back to
                        // Double before it is stored.
                        data.get(position).receivedQuantity =
                            AppUtils.formatDecimalTwo(editText.text.toString().trim { it <= ' ' }.toDouble())
                                .toDouble()
                    } else {
                        data.get(position).receivedQuantity = 0.0
                    }
                }
            }
        }
    }
}
