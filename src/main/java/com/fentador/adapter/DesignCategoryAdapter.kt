/*
 * Binds each DesignCategoryMappingModel to a row that shows its category name as a colored span
 * and its price in an editable field. One shared selected flag switches every row between two
 * modes. When it is set, the name uses the regular span, the delete button is hidden and relMain
 * has no margins. When it is clear, the name uses the medium span, delete shows and relMain gets
 * 1-pixel margins. Each bind attaches a fresh PriceTextWatcher that writes typed prices back into
 * items at the row's position.
 */
package com.fentador.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.text.style.TypefaceSpan
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.EditText
import com.fentador.R
import com.fentador.model.DesignCategoryMappingModel
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import java.util.Objects

class DesignCategoryAdapter(context: Context?, data: List<DesignCategoryMappingModel>) :
    BaseQuickAdapter<DesignCategoryMappingModel, BaseViewHolder>(
        R.layout.raw_size_category,
        data
    ) {
    private var selected = false
    private val regularSpan: TypefaceSpan
    private val mediumSpan: TypefaceSpan

    /**
     * Holds the same list passed to the base adapter, so the price writes from the watcher change
     * the models that the adapter displays.
     */
    private var items: List<DesignCategoryMappingModel>

    init {
        items = data
        regularSpan = CustomTypefaceSpan(
            "",
            Typeface.createFromAsset(context!!.assets, context.getString(R.string.hind_vadodara_regular))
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

    /**
     * This only stores the flag and triggers no refresh, so rows change mode the next time they
     * are bound.
     */
    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    override fun convert(helper: BaseViewHolder, model: DesignCategoryMappingModel?) {
        helper.setText(
            R.id.txt_category_name, AppUtils.buildColoredSpan(
                mContext,
                model!!.categoryName, R.color.colorAccent,
                if (selected) regularSpan else mediumSpan
            )
        )
        // A price above zero is shown with two decimals; zero or below shows an empty field. For
        // example, 0.0 displays as "", and leaving the field empty stores 0.0 again.
        helper.setText(
            R.id.edt_discount_price,
            if (model.price!! > 0) model.price?.let { AppUtils.formatDecimalTwo(it) } else ""
        )
        helper.setVisible(R.id.btn_delete, !selected)
        helper.addOnClickListener(R.id.btn_delete)
        helper.setVisible(R.id.img_copy, false)

        val relMain = helper.getView<RelativeLayout>(2131298739)
        // The margins are raw pixel values, not dp.
        if (selected) {
            setViewMargins(relMain, 0, 0, 0, 0)
        } else {
            setViewMargins(relMain, 1, 0, 1, 1)
        }

        helper.getView<AppCompatImageView>(R.id.img_copy)
            .setColorFilter(
                ContextCompat.getColor(mContext, R.color.label_text_color),
                PorterDuff.Mode.SRC_ATOP
            )
        helper.addOnClickListener(R.id.img_copy)
        helper.setBackgroundColor(R.id.rel_top_main, ContextCompat.getColor(mContext, R.color.table_header_line))

        val edtPrice = helper.getView<EditText>(R.id.edt_discount_price)
        // The plain tag records the position this bind belongs to, and the keyed tag keeps the
        // attached watcher. A recycled row's old watcher is removed first; otherwise it would keep
        // writing into the item that row showed before.
        edtPrice.tag = helper.getLayoutPosition()
        (edtPrice.getTag(R.id.edt_discount_price) as? TextWatcher)?.let { edtPrice.removeTextChangedListener(it) }
        val priceWatcher = PriceTextWatcher(edtPrice, helper.getLayoutPosition())
        edtPrice.addTextChangedListener(priceWatcher)
        edtPrice.setTag(R.id.edt_discount_price, priceWatcher)
    }

    /**
     * Margins change only when the view's layoutParams are MarginLayoutParams; any other params
     * type leaves the view untouched.
     */
    private fun setViewMargins(v: View, left: Int, top: Int, right: Int, bottom: Int) {
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = v.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(left, top, right, bottom)
            v.requestLayout()
        }
    }

    // Writes the edited price back into the item the field was bound to.
    private inner class PriceTextWatcher internal constructor(
        private val mView: EditText,
        private val position: Int
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            if (mView == null) return
            // A lone decimal point becomes "0."
            if (Objects.requireNonNull(mView.text).toString().trim { it <= ' ' }.equals(".", true)) {
                mView.setText("0.")
                mView.setSelection(mView.text!!.toString().trim { it <= ' ' }.length)
            }
            val pos = mView.tag as Int

            // The write happens only while the field is still tagged with this watcher's position
            // and that position lies inside data. This keeps a watcher that outlived its row from
            // updating the wrong item.
            if (pos == position && position <= data.size - 1) {
                when (mView.id) {
                    // Only edits made while the field has focus are stored, so the setText in
                    // convert does not write back into the model.
                    R.id.edt_discount_price -> if (mView.isFocused) {
                        if (mView.text!!.toString().trim { it <= ' ' }.isNotEmpty()) {
                            items[position].price =
                                mView.text!!.toString().trim { it <= ' ' }.toDouble()
                        } else {
                            items[position].price = 0.0
                        }
                    }
                }
            }
        }

    }
}
