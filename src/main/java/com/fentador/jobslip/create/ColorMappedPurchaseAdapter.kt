/*
 * Binds the purchase rows nested under one color: purchase number (or "No PR"), unit, an optional
 * taka line and an editable quantity. The delete and add-taka icons are registered as child
 * clicks, which ColorInfoAdapter handles. Each quantity EditText carries two tags. Its plain tag
 * holds the row position from the last bind, and the tag under R.id.edt_quantity holds the current
 * QuantityTextWatcher. Together they let a recycled view drop its previous watcher before new text
 * is set, so typed quantities reach only the item the row now shows.
 */
package com.fentador.jobslip.create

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
import com.fentador.logging.Logger
import com.fentador.model.ColorsMaster
import com.fentador.utils.Utility
import com.fentador.utils.CustomTypefaceSpan
import java.util.ArrayList

class ColorMappedPurchaseAdapter(mContext: Context, data: ArrayList<ColorsMaster>) : BaseQuickAdapter<ColorsMaster, BaseViewHolder>(R.layout.raw_color_mapped_purchase, data) {

    private val regularFontSpan: TypefaceSpan
    private val boldSpan: TypefaceSpan

    init {
        regularFontSpan = CustomTypefaceSpan("", Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_regular)))
        boldSpan = CustomTypefaceSpan("", Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_medium)))
    }

    override fun convert(helper: BaseViewHolder, item: ColorsMaster) {

        helper.addOnClickListener(R.id.img_delete)

        helper.addOnClickListener(R.id.img_add_taka)

        Logger.logErrorTrace("item.takaData - " + item.takaData)

        // The taka line and the add-taka icon both appear only when the purchase already has
        // takaData.
        helper.setGone(R.id.txt_info_taka, !StringUtils.isEmpty(item.takaData))

        helper.setGone(R.id.img_add_taka, !StringUtils.isEmpty(item.takaData))

        if (!StringUtils.isEmpty(item.takaData)) {
            val styledText = arrayOf<CharSequence>(
                    Utility.buildColoredSpan(mContext,
                            mContext.getResources().getString(R.string.taka_info) + " ",
                            R.color.colorAccent_opacity_74,
                            regularFontSpan),
                    Utility.buildColoredSpan(mContext,
                            item.takaData + " ",
                            R.color.colorAccent, boldSpan)
            )

            helper.setText(R.id.txt_info_taka, TextUtils.concat(*styledText))
        }


        // The old watcher must be removed before setText; otherwise setting this item's quantity
        // would fire the watcher bound for the view's previous row and write into that item.
        val oldWatcher = helper.getView<EditText>(R.id.edt_quantity).getTag(R.id.edt_quantity) as? TextWatcher
        if (oldWatcher != null) {
            helper.getView<EditText>(R.id.edt_quantity).removeTextChangedListener(oldWatcher)
        }
        // A quantity of 0 or less shows as an empty field, and clearing the field stores 0.0 back,
        // so the two agree.
        helper.setText(R.id.edt_quantity, if (item.quantity > 0) Utility.getDecimalString(item.quantity) else "")

        helper.setText(R.id.txt_unit, item.unitName)

        // The row position is stored as the EditText's tag so the watcher can tell recycled views apart
        helper.setTag(R.id.edt_quantity, helper.getLayoutPosition() as Any)
        helper.setText(R.id.txt_purchase_number, if (!StringUtils.isEmpty(item.purchaseNumber))
            item.purchaseNumber
        else
            "No PR")


        val edtQuantity = helper.getView<EditText>(R.id.edt_quantity)
        // color holds the layout position and becomes the watcher's index, compared later with the
        // view's plain tag.
        val color = helper.getLayoutPosition()
        val quantityWatcher = QuantityTextWatcher(helper, edtQuantity, color)
        edtQuantity.addTextChangedListener(quantityWatcher)
        // Kept under the keyed tag so the next bind of this view can find and remove it.
        edtQuantity.setTag(R.id.edt_quantity, quantityWatcher)

        // The delete icon needs the jobslips can_delete right.
        helper.setGone(R.id.img_delete, Utility.hasUserRight("jobslips", "can_delete"))


    }

    /**
     * Writes the quantity typed into a row's EditText back to the item at that row.
     */
    inner class QuantityTextWatcher(holder: BaseViewHolder, view: EditText, private var index: Int) : TextWatcher {
        private var editText = view


        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(editable: Editable) {
            var value = editText.text.toString().trim()
            // A leading "." is completed by prefixing "0", with the cursor at the end. setText runs
            // this watcher again, and the new text then parses as a number.
            if (value.startsWith(".", true)) {
                editText.setText("0" + value)

                editText.setSelection(editText.text.toString().trim().length)
            }
            val colorPos = editText.getTag() as Int
            // Writes happen only while the tag still equals the position captured at bind and that
            // position is inside data.
            if (colorPos == index && index <= data.size - 1 && editText.id == R.id.edt_quantity) {


                // The text is parsed, formatted with getDecimalString and parsed again, so the
                // stored quantity is the value of the formatted string; whitespace-only text
                // counts as empty and stores 0.0.
                value = editText.text.toString()
                if (value.trim().length > 0) {
                    val formatQuantity = editText.text.toString()
                    value = Utility.getDecimalString(formatQuantity.trim().toDouble())

                    val proposedQuantity = java.lang.Double.parseDouble(value)

                    data[index].quantity = proposedQuantity
                } else {
                    data[index].quantity = 0.0
                }
            }
        }

    }


}
