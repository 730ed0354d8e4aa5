/*
 * Binds tax slab rows, each with a read-only minimum, an editable maximum and a GST percentage,
 * and writes typed values back into the adapter's data list. convert fills each row, shows
 * validation errors once setFocusedPosition has been given a non-negative row, and attaches a
 * fresh AmountTextWatcher to each editable field. The watcher stores the maximum or percentage in
 * the model, sets the next slab's minimum to this maximum plus one, and cuts the list short when a
 * maximum is cleared. Values that reach past the last row are reported through
 * OnValueChangeListener, together with the adapter's tag.
 */
package com.fentador.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.EditText
import com.google.android.material.textfield.TextInputLayout
import com.fentador.R
import com.fentador.model.TaxSlabDetailsModel
import com.fentador.utils.Utility

class TaxSlabAdapter(
    mContext: Context,
    data: ArrayList<TaxSlabDetailsModel>,
    tag: Int?,
    onValueChangeListener: OnValueChangeListener?
) :  BaseQuickAdapter<TaxSlabDetailsModel, BaseViewHolder>(
    R.layout.raw_tax_slab, data) {

    /**
     * At -1, convert shows no empty-field or ordering errors. Any value of 0 or more turns
     * validation on for every row that is bound.
     */
    private var focusedPosition = -1

    var listener: OnValueChangeListener?
        private set
    var tagPosition: Int?
        private set

    init {
        tagPosition = tag
        // The !! makes a listener mandatory: passing null throws here, even though both the
        // parameter and the property are nullable.
        listener = onValueChangeListener!!
    }

    fun setFocusedPosition(position: Int) {
        focusedPosition = position
    }

    override fun convert(helper: BaseViewHolder, item: TaxSlabDetailsModel) {

        // min, max and percentage must be non-null. Values of 0 or less are shown as blank, so a
        // first slab with min 0.0 shows an empty minimum.
        helper.setText(
            R.id.txtMin,
            if (item.min!! > 0.0) Utility.getDecimalString(item.min!!) else ""
        )

        helper.setText(
            R.id.edtMax,
            if (item.max!! > 0.0) Utility.getDecimalString(item.max!!) else ""
        )

        helper.setText(
            R.id.edtGST,
            if (item.percentage!! > 0.0) Utility.getDecimalString(item.percentage!!) else ""
        )

        val textInputMax = helper.getView<TextInputLayout>(R.id.inputMax)
        val editTextMax = helper.getView<EditText>(R.id.edtMax)
        // The field's tag holds the adapter position. The watcher acts only while this tag still
        // equals the layout position the watcher captured.
        editTextMax.tag = helper.getAdapterPosition()

        // When validation is on, every row with an empty field gets an error and requests focus.
        if (focusedPosition >= 0) {
            if (editTextMax.text.toString().isEmpty()) {
                textInputMax.error = "Please enter valid value."
                textInputMax.isErrorEnabled = true
                editTextMax.requestFocus()
            }
        }

        (editTextMax.getTag(R.id.edtMax) as? TextWatcher)?.let { editTextMax.removeTextChangedListener(it) }
        // The previous watcher, kept under the R.id.edtMax tag key, is removed just above, so a
        // recycled row does not go on writing into the row it showed before.
        val watcherMax = AmountTextWatcher(
            helper,
            editTextMax,
            helper.getLayoutPosition(),
            textInputMax
        )
        editTextMax.setTag(R.id.edtMax, watcherMax)
        editTextMax.addTextChangedListener(watcherMax)

        val textInputGST = helper.getView<TextInputLayout>(R.id.inputGST)
        val editTextGST = helper.getView<EditText>(R.id.edtGST)
        editTextGST.tag = helper.getAdapterPosition()

        if (focusedPosition >= 0) {
            if (editTextGST.text.toString().isEmpty()) {
                textInputGST.error = "Please enter valid value."
                textInputGST.isErrorEnabled = true
                editTextGST.requestFocus()
            }
        }

        // Only the focused row is checked for a maximum above its minimum. Other rows have their
        // max error cleared, including the empty-value error set above, so on those rows only the
        // GST error stays.
        if (focusedPosition >= 0) {
            if (focusedPosition == helper.getLayoutPosition()) {
                if (item.max!! <= item.min!!) {
                    textInputMax.error = "Should be more than ${item.min!!}"
                    textInputMax.isErrorEnabled = true
                    editTextMax.requestFocus()
                } else {
                    textInputMax.error = ""
                    textInputMax.isErrorEnabled = false
                }
            } else {
                textInputMax.error = ""
                textInputMax.isErrorEnabled = false
            }
        }

        (editTextGST.getTag(R.id.edtGST) as? TextWatcher)?.let { editTextGST.removeTextChangedListener(it) }
        val watcherGST = AmountTextWatcher(
            helper,
            editTextGST,
            helper.getLayoutPosition(),
            textInputGST
        )
        editTextGST.setTag(R.id.edtGST, watcherGST)
        editTextGST.addTextChangedListener(watcherGST)
    }

    /**
     * Receives the adapter's tag and either the next slab's starting minimum or 0.0 when slabs
     * were removed.
     */
    interface OnValueChangeListener {
        fun onValueChanged(tag: Int?, value: Double?)
    }

    inner class AmountTextWatcher(
        helper: BaseViewHolder,
        view: EditText,
        position: Int,
        inputLayout: TextInputLayout?
    ) : TextWatcher {

        private val editText: EditText = view
        private val layout: TextInputLayout? = inputLayout
        private val position: Int = position

        init {
            BaseViewHolder(view)
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable) {
            // A lone "." becomes "0."
            if (editText.text.toString().trim { it <= ' ' }.equals(".", true)) {
                // setText runs this watcher again. The nested pass sees "0." and does nothing, and
                // the caret is then moved to the end.
                editText.setText("0.")
                editText.setSelection(editText.text.toString().trim { it <= ' ' }.length)
            }

            if (editText.text.toString().trim { it <= ' ' }.contains("-")) {
                // Minus signs are stripped so amounts stay non-negative. This setText also
                // re-enters the watcher, which then finds no "-".
                editText.setText(editText.text.toString().trim { it <= ' ' }.replace("-", ""))
            }

            // Only a watcher whose captured position equals the field's current tag, and which
            // still falls inside getData(), may update the model. Edits while the field is unfocused or
            // has no visible cursor are ignored.
            if ((editText.tag as Int) == position && position <= getData().size - 1) {
                // In convert, setText runs before the old watcher is removed, so binding fires
                // watchers too. Requiring focus and a visible cursor limits model writes to the
                // user's own typing.
                if (editText.isFocused && editText.isCursorVisible) {
                    if (editText.id == R.id.edtMax) {

                        val item = getData()!![position]!!

                        if (editText.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                            // The typed number is passed through Utility.getDecimalString and
                            // parsed back before it is stored.
                            item?.max = Utility.getDecimalString(
                                editText.text.toString().trim { it <= ' ' }.toDouble()
                            ).toDouble()

                            if (item?.max!! <= item?.min!!) {
                                layout!!.error = "Should be more than ${item?.min!!}"
                                layout!!.isErrorEnabled = true
                                // isErrorVisible keeps the row's error state in the model as well
                                // as on screen.
                                getData()!![position]!!.isErrorVisible = true
                            } else {
                                layout!!.error = ""
                                layout!!.isErrorEnabled = false
                                getData()!![position]!!.isErrorVisible = false
                            }

                            // The next slab starts right above this one's maximum
                            if (position + 1 <= getData().size - 1) {
                                // For example, typing 500 in row 0 sets row 1's min to 501.0 and
                                // rebinds row 1 to show it.
                                getData()[position + 1].min = item?.max!! + 1.0
                                notifyItemChanged(position + 1)
                            } else {
                                // On the last row there is no next slab, so the next minimum (for
                                // example 501.0) goes to the listener with this adapter's
                                // tagPosition.
                                listener!!.onValueChanged(tagPosition, item?.max!! + 1.0)
                            }
                        } else {

                            // An empty maximum drops this slab and all following ones
                            val temp = ArrayList<TaxSlabDetailsModel>()
                            // subList is a view backed by the same list, so it is copied before
                            // clear(). For example, clearing row 2 of 4 keeps rows 0 and 1.
                            temp.addAll(getData().subList(0, position))

                            getData().clear()
                            getData().addAll(temp)
                            notifyDataSetChanged()
                            // Reports 0.0 in place of a next minimum, since no slab now follows.
                            listener!!.onValueChanged(tagPosition, 0.0)
                        }

                    } else if (editText.id == R.id.edtGST) {

                        if (editText.text.toString().trim { it <= ' ' }.isNotEmpty()) {

                            // Any non-empty percentage clears the error; no range check is
                            // applied.
                            layout!!.error = ""
                            layout!!.isErrorEnabled = false

                            val item = getData()!![position]!!
                            item.percentage = Utility.getDecimalString(
                                editText.text.toString().trim { it <= ' ' }.toDouble()
                            ).toDouble()

                        } else {
                            val item = getData()!![position]!!
                            // An emptied percentage is stored as 0.0, which convert shows as
                            // blank.
                            item.percentage = 0.0
                        }
                    }
                }
            }
        }
    }
}
