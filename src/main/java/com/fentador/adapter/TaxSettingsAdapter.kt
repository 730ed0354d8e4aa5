/*
 * Binds each tax setting row to an editable form: an HSN code, a total GST that is stored split
 * evenly into SGST and CGST, and an optional slab made of a below band, a nested list of
 * in-between slabs and an above band. convert fills the fields from the model, gives each field
 * one SlabTextWatcher, and marks empty fields while errorPosition is set. Each watcher writes
 * typed values straight back into data, but only while its field is focused with a visible cursor.
 * A new below value moves the start of the next band, and onValueChanged, called back by the
 * nested TaxSlabAdapter, resets the above band's max and shows it in the row. The setters take
 * effect on the next bind, since convert reads their fields every time.
 */
package com.fentador.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.EditText
import com.google.android.material.textfield.TextInputLayout
import com.fentador.R
import com.fentador.model.TaxSettingsModel
import com.fentador.model.TaxSlabDetailsModel
import com.fentador.utils.AppUtils

/**
 * isDialog only picks the row layout; convert looks up the same view ids in either layout.
 */
class TaxSettingsAdapter(mContext: Context, data: ArrayList<TaxSettingsModel>, isDialog: Boolean) :
        BaseQuickAdapter<TaxSettingsModel, BaseViewHolder>(if (isDialog) R.layout.raw_tax_settings_dialog else R.layout.raw_tax_settings, data), TaxSlabAdapter.OnValueChangeListener {

    /**
     * Holds the holder last passed to convert; onValueChanged uses it to reach the list and find
     * the holder of the row whose value changed.
     */
    private var currentHolder: BaseViewHolder? = null
    /**
     * Read in convert to decide the visibility of imgDelete.
     */
    private var deleteEnabled: Boolean = false
    /**
     * -1 turns validation display off. Any value of 0 or more marks empty HSN or GST fields on the
     * matching row and clears those errors on other rows. Below and above fields are checked on
     * every row that shows them.
     */
    private var errorPosition: Int = -1
    /**
     * Passed to each new TaxSlabAdapter through setFocusedPosition when the in-between list is
     * built.
     */
    private var slabPosition: Int = -1

    fun setDeleteEnabled(enabled: Boolean) {
        deleteEnabled = enabled
    }

    fun setSlabPosition(position: Int) {
        slabPosition = position
    }

    fun setErrorPosition(position: Int) {
        errorPosition = position
    }

    /**
     * The watcher is kept in a tag keyed by the view's own id, so a recycled EditText carries one
     * watcher. Without the removal, each rebind would stack another watcher still bound to an
     * older position.
     */
    private fun attachWatcher(editText: EditText, watcher: TextWatcher) {
        (editText.getTag(editText.id) as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        editText.addTextChangedListener(watcher)
        editText.setTag(editText.id, watcher)
    }

    override fun convert(helper: BaseViewHolder, model: TaxSettingsModel) {

        currentHolder = helper

        // A null hsncode throws here.
        helper.setText(R.id.edtHSNCode, model.hsncode!!)

        // Example: SGST 9 and CGST 9 show the sum 18 through getDecimalString; an SGST of 0 leaves
        // the field empty.
        helper.setText(R.id.edtGST, if (model.SGST!! > 0) AppUtils.getDecimalString(model.SGST!! + model.CGST!!) else "")

        val inputHsnCode = helper.getView<TextInputLayout>(R.id.inputHsnCode)
        val edtHsnCode = helper.getView<EditText>(R.id.edtHSNCode)
        edtHsnCode.isFocusableInTouchMode = true
        edtHsnCode.isCursorVisible = true
        // The tag holds the adapter position while the watcher keeps the layout position.
        // afterTextChanged writes to data only when the two match.
        edtHsnCode.tag = helper.getAdapterPosition()
        // attachWatcher replaces the watcher added on an earlier bind of this view. The tag, focus
        // and cursor checks in afterTextChanged decide whether it writes to data.
        attachWatcher(edtHsnCode, SlabTextWatcher(helper, edtHsnCode, helper.getLayoutPosition(), inputHsnCode))

        val inputGst = helper.getView<TextInputLayout>(R.id.inputGST)
        val edtGst = helper.getView<EditText>(R.id.edtGST)
        edtGst.tag = helper.getAdapterPosition()
        attachWatcher(edtGst, SlabTextWatcher(helper, edtGst, helper.getLayoutPosition(), inputGst))

        // On the error row, only the first empty field is flagged: HSN first, otherwise GST.
        if (errorPosition >= 0) {
            if (errorPosition == helper.getLayoutPosition()) {
                if (edtHsnCode.text.toString().isEmpty()) {
                    inputHsnCode.error = "Please enter HSN code."
                    inputHsnCode.isErrorEnabled = true
                    edtHsnCode.requestFocus()
                } else if (edtGst.text.toString().isEmpty()) {
                    inputGst.error = "Please enter GST."
                    inputGst.isErrorEnabled = true
                }
            } else {
                // Errors are cleared but isErrorEnabled stays true on the other rows.
                inputHsnCode.error = null
                inputHsnCode.isErrorEnabled = true
                inputGst.error = null
                inputGst.isErrorEnabled = true
            }
        }

        val inputBelowGst = helper.getView<TextInputLayout>(R.id.inputBelowGST)
        val edtBelowGst = helper.getView<EditText>(R.id.edtBelowGST)
        edtBelowGst.tag = helper.getAdapterPosition()
        attachWatcher(edtBelowGst, SlabTextWatcher(helper, edtBelowGst, helper.getLayoutPosition(), inputBelowGst))

        val inputAbovePrice = helper.getView<TextInputLayout>(R.id.inputAboveGST)
        val edtAbovePrice = helper.getView<EditText>(R.id.edtAboveGST)
        edtAbovePrice.tag = helper.getAdapterPosition()
        attachWatcher(edtAbovePrice, SlabTextWatcher(helper, edtAbovePrice, helper.getLayoutPosition(), inputAbovePrice))

        helper.addOnClickListener(R.id.btnAddTaxSlab)
        helper.addOnClickListener(R.id.imgDelete)
        // The second argument is the visibility flag. The icon shows only when isDefaultTax is 0
        // and deleteEnabled is false.
        helper.setGone(R.id.imgDelete, model.isDefaultTax != null && model.isDefaultTax == 0 && !deleteEnabled)

        //Below
        if (model.taxSlabModel != null && model.taxSlabModel?.below != null && (model.taxSlabModel?.below?.min!! > 0 || model.taxSlabModel?.below?.isAdded!!)) {
            helper.setGone(R.id.lnrBelow, true)
            val inputBelow = helper.getView<TextInputLayout>(R.id.inputBelow)
            val edtBelowPrice = helper.getView<EditText>(R.id.edtBelow)
            // edtBelow gets a tag and watcher only while the block is shown, so its watcher never
            // runs with a missing tag.
            edtBelowPrice.tag = helper.getAdapterPosition()
            attachWatcher(edtBelowPrice, SlabTextWatcher(helper, edtBelowPrice, helper.getLayoutPosition(), inputBelow))
            // These setText calls fire the watchers, but the focus and cursor checks keep them
            // from writing back.
            helper.setText(R.id.edtBelow, if (model.taxSlabModel?.below?.min!! > 0) AppUtils.getDecimalString(model.taxSlabModel?.below?.min!!) else "")
            helper.setText(R.id.edtBelowGST, if (model.taxSlabModel?.below?.percentage!! > 0) AppUtils.getDecimalString(model.taxSlabModel?.below?.percentage!!) else "")

            // Unlike the HSN check, this is not limited to the errorPosition row.
            if (errorPosition >= 0 && edtBelowPrice.text.toString().isEmpty()) {
                inputBelow.error = "Please enter below value."
                inputBelow.isErrorEnabled = true
                edtBelowPrice.requestFocus()
            } else if (errorPosition >= 0 && edtBelowGst.text.toString().isEmpty()) {
                inputBelowGst.error = "Please enter GST."
                inputBelowGst.isErrorEnabled = true
                edtBelowGst.requestFocus()
            }
        } else {
            helper.setGone(R.id.lnrBelow, false)
        }

        //Above
        if (model.taxSlabModel != null && (model.taxSlabModel?.above?.max!! > 0 || model.taxSlabModel?.above?.isAdded!!)) {
            helper.setGone(R.id.lnrAbove, true)
            // The edtAbovePrice view has no watcher; only code sets it, here, from edtBelow's
            // watcher and from onValueChanged. The local edtAbovePrice variable holds the
            // edtAboveGST view.
            helper.setText(R.id.edtAbovePrice, if (model.taxSlabModel?.above?.max!! > 0) AppUtils.getDecimalString(model.taxSlabModel?.above?.max!!) else "")
            helper.setText(R.id.edtAboveGST, if (model.taxSlabModel?.above?.percentage!! > 0) AppUtils.getDecimalString(model.taxSlabModel?.above?.percentage!!) else "")

            // The check runs on the edtAboveGST field, so the message is about GST.
            if (errorPosition >= 0 && edtAbovePrice.text.toString().isEmpty()) {
                inputAbovePrice.error = "Please enter GST."
                inputAbovePrice.isErrorEnabled = true
                edtAbovePrice.requestFocus()
            }
        } else {
            helper.setGone(R.id.lnrAbove, false)
        }

        //Inbetween
        if (model.taxSlabModel != null && model.taxSlabModel?.inbetween != null && !model.taxSlabModel?.inbetween!!.isEmpty()) {
            helper.setGone(R.id.rv_slabs, true)
            val recyclerView = helper.getView<View>(R.id.rv_slabs) as RecyclerView
            // A new layout manager and, in bindInbetweenList, a new TaxSlabAdapter are created on
            // every bind of the row.
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            bindInbetweenList(helper, model.taxSlabModel?.inbetween)
        } else {
            helper.setGone(R.id.rv_slabs, false)
        }
    }

    /**
     * A null list throws. The inner adapter gets the outer row's layout position and this adapter
     * as its change listener. An empty list hides rv_slabs.
     */
    private fun bindInbetweenList(holder: BaseViewHolder, list: ArrayList<TaxSlabDetailsModel>?) {
        if (list?.size!! > 0) {
            val adapter = TaxSlabAdapter(mContext, list!!, holder.getLayoutPosition(), this)
            adapter.setFocusedPosition(slabPosition)
            val recyclerView = holder.getView<View>(R.id.rv_slabs) as RecyclerView
            recyclerView.adapter = adapter
        } else
            holder.setGone(R.id.rv_slabs, false)
    }

    /**
     * A null position throws. A null max is stored and then throws at the comparison whenever
     * currentHolder is set.
     */
    override fun onValueChanged(currentSlabPosition: Int?, max: Double?) {

        // Only the upper bound is checked; a negative position would fail on the list lookup.
        if (currentSlabPosition!! <= (data.size - 1)) {
            val model = data[currentSlabPosition]
            val taxSlabModel = model?.taxSlabModel!!
            taxSlabModel.above?.max = max
            // The row holder is found through the RecyclerView holding the last bound holder. It
            // is null when the row is not laid out, and then only the model changes.
            val rowHolder = (currentHolder?.itemView?.parent as? RecyclerView)?.findViewHolderForLayoutPosition(currentSlabPosition) as? BaseViewHolder
            if (currentHolder != null)
                // A positive max is shown as it is. Otherwise the above band starts one past the
                // last in-between max, for example 5000 gives 5001. With no in-between slabs, it
                // starts one past the below min, for example 1000 gives 1001.
                if (taxSlabModel.above?.max!! > 0)
                    rowHolder?.setText(R.id.edtAbovePrice, AppUtils.getDecimalString(taxSlabModel.above?.max!!))
                else
                    if (taxSlabModel.inbetween!!.isNotEmpty() && taxSlabModel.inbetween!!.size > 0) {
                        val aboveMax = taxSlabModel.inbetween!![taxSlabModel.inbetween!!.size - 1].max!! + 1
                        taxSlabModel.above?.max = aboveMax
                        rowHolder?.setText(R.id.edtAbovePrice, AppUtils.getDecimalString(aboveMax))
                    } else {
                        val aboveMax = taxSlabModel.below?.min!! + 1
                        taxSlabModel.above?.max = aboveMax
                        rowHolder?.setText(R.id.edtAbovePrice, AppUtils.getDecimalString(aboveMax))
                    }
        }
    }

    /**
     * One instance per field per bind. It sanitises the text, then maps the field's id to the
     * model value it updates in data.
     */
    inner class SlabTextWatcher : TextWatcher {

        private var editText: EditText? = null
        private var layout: TextInputLayout? = null
        private var holder: BaseViewHolder
        private var position: Int = 0

        constructor(holder: BaseViewHolder, editText: EditText, position: Int, layout: TextInputLayout?) {
            this.holder = BaseViewHolder(editText)
            this.editText = editText
            this.position = position
            this.layout = layout
            // The row holder is the one kept. afterTextChanged uses it to update edtAbovePrice and
            // rebuild the in-between list.
            this.holder = holder
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {

            // A lone decimal point becomes "0."
            if (editText!!.text.toString().trim { it <= ' ' }.equals(".", true)) {
                // setText re-enters afterTextChanged with "0.", so the rest of this method runs on
                // the corrected text.
                editText!!.setText("0.")
                editText!!.setSelection(editText!!.text.toString().trim { it <= ' ' }.length)
            }

            // Minus signs are stripped, for example "-5" becomes "5". The setText call re-enters
            // this method the same way.
            if (editText!!.text.toString().trim { it <= ' ' }.contains("-")) {
                val text = editText!!.text.toString().trim { it <= ' ' }.replace("-", "")
                editText!!.setText(text)
            }

            // Only react to the field of the row this watcher belongs to while the user is editing it
            if (editText!!.tag as Int == position && position <= (data.size - 1) && editText!!.isFocused && editText!!.isCursorVisible) {

                if (editText!!.id == R.id.edtHSNCode) {
                    if (editText!!.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                        // The untrimmed text is stored, while only the trimmed text decides
                        // emptiness.
                        data[position].hsncode = editText!!.text.toString()
                        layout!!.error = ""
                        layout!!.isErrorEnabled = false
                    } else {
                        data[position].hsncode = ""
                    }
                } else if (editText!!.id == R.id.edtGST) {
                    if (editText!!.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                        // The total is split evenly, for example 18 stores SGST 9 and CGST 9. Text
                        // that does not parse as a number throws.
                        val value = AppUtils.getDecimalString(editText!!.text.toString().trim { it <= ' ' }.toDouble()).toDouble()
                        data[position].SGST = value / 2
                        data[position].CGST = value / 2
                        layout!!.error = ""
                        layout!!.isErrorEnabled = false
                    } else {
                        data[position].SGST = 0.0
                        data[position].CGST = 0.0
                    }

                } else if (editText!!.id == R.id.edtBelow) {
                    // below is forced non-null here, so the later null checks on taxSlabBelow
                    // always pass.
                    val taxSlabBelow = data[position]?.taxSlabModel!!.below!!
                    if (editText!!.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                        if (taxSlabBelow != null) {
                            val value = AppUtils.getDecimalString(editText!!.text.toString().trim { it <= ' ' }.toDouble()).toDouble()
                            taxSlabBelow.min = value
                        }
                        layout!!.error = ""
                        layout!!.isErrorEnabled = false

                        if (data[position].taxSlabModel?.inbetween!!.isEmpty()) {

                            // With no in-between slabs, the above band starts right after the
                            // below value, for example 500 gives 501.
                            data[position].taxSlabModel?.above?.max = taxSlabBelow?.min!! + 1

                            holder.setText(R.id.edtAbovePrice, if (data[position].taxSlabModel?.above?.max!! > 0) AppUtils.getDecimalString(data[position].taxSlabModel?.above?.max!!) else "")

                        } else {
                            // Otherwise the first in-between slab starts one past the below value,
                            // and the inner list is rebuilt to show it.
                            data[position].taxSlabModel?.inbetween!![0].min = taxSlabBelow?.min!! + 1
                            bindInbetweenList(holder, data[position].taxSlabModel?.inbetween!!)
                        }

                    } else {
                        if (taxSlabBelow != null)
                            taxSlabBelow.min = 0.0
                        if (data[position].taxSlabModel?.inbetween!!.isEmpty()) {
                            data[position].taxSlabModel?.above?.max = 0.0
                            // isAdded keeps the above block visible in convert even though its max
                            // is now 0.
                            data[position].taxSlabModel?.above?.isAdded = true
                            holder.setText(R.id.edtAbovePrice, if (data[position].taxSlabModel?.above?.max!! > 0) AppUtils.getDecimalString(data[position].taxSlabModel?.above?.max!!) else "")

                        } else {
                            data[position].taxSlabModel?.inbetween!![0].min = 0.0
                            // Clearing the slabs and setting below.isAdded keeps the below block
                            // visible. The rebuild with the empty list hides rv_slabs.
                            data[position].taxSlabModel?.inbetween!!.clear()
                            data[position].taxSlabModel?.above?.max = 0.0
                            data[position].taxSlabModel?.below?.isAdded = true
                            bindInbetweenList(holder, data[position].taxSlabModel?.inbetween!!)
                        }
                        // Only a cleared below value rebinds the whole row through convert.
                        notifyItemChanged(position)
                    }
                } else if (editText!!.id == R.id.edtBelowGST) {
                    if (editText!!.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                        if (data[position].taxSlabModel != null && data[position].taxSlabModel?.below != null) {
                            val value = AppUtils.getDecimalString(editText!!.text.toString().trim { it <= ' ' }.toDouble()).toDouble()
                            // The error is cleared even when the row has no below band to store
                            // the percentage in.
                            data[position].taxSlabModel?.below?.percentage = value
                        }
                        layout!!.error = ""
                        layout!!.isErrorEnabled = false
                    } else
                        if (data[position].taxSlabModel != null && data[position].taxSlabModel?.below != null)
                            data[position].taxSlabModel?.below?.percentage = 0.0
                } else if (editText!!.id == R.id.edtAboveGST) {
                    if (editText!!.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                        if (data[position].taxSlabModel != null && data[position].taxSlabModel?.above != null) {
                            val value = AppUtils.getDecimalString(editText!!.text.toString().trim { it <= ' ' }.toDouble()).toDouble()
                            // Same pattern for the above band's percentage; clearing the field
                            // stores 0.0.
                            data[position].taxSlabModel?.above?.percentage = value
                        }
                        layout!!.error = ""
                        layout!!.isErrorEnabled = false
                    } else
                        if (data[position].taxSlabModel != null && data[position].taxSlabModel?.above != null)
                            data[position].taxSlabModel?.above?.percentage = 0.0
                }
            }
        }
    }
}
