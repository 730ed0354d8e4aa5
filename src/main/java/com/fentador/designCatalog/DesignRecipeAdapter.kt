/*
 * Shows an editable list of other-cost rows for a design recipe, each with a cost-type name and a
 * rate, and writes the user's edits back into the DesignModel list. Each bind in convert fills the
 * views and replaces the text watchers. It also marks the row's views with the position they were
 * bound for, so a recycled view never writes into the wrong model. Rate edits call
 * notifyRecipeChanged, which asks the host activity to recompute the other-cost total.
 * setSelectedPosition marks one row to be checked, and that row then shows a red error on its
 * first empty field.
 */
package com.fentador.designCatalog

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.EditText
import com.digi.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.model.DesignModel
import com.fentador.utils.AppUtils

class DesignRecipeAdapter(mContext: Context, data: List<DesignModel>) :
    BaseQuickAdapter<DesignModel, BaseViewHolder>(R.layout.raw_recipe_jobtype, data) {

    /**
     * -1 means no row is selected for validation; convert compares it against each bound position.
     */
    private var selectedPosition:Int = -1
    fun setSelectedPosition(selectedPosition: Int) {
        val previousPosition = this.selectedPosition
        this.selectedPosition = selectedPosition
        // Refreshes the old row so its error is cleared, then refreshes the new row so its error
        // is drawn. Selecting the same row again refreshes it only once.
        if (previousPosition != -1 && previousPosition != selectedPosition) notifyItemChanged(previousPosition)
        notifyItemChanged(this.selectedPosition)
}



    /**
     * Needs the adapter's context to be a DesignRecipeDetailActivity; any other context makes the
     * cast throw.
     */
    fun notifyRecipeChanged() {
        (mContext as DesignRecipeDetailActivity).updateOtherCostTotal(data)
    }

    override fun convert(helper: BaseViewHolder, model: DesignModel) {
        val inputAvg = helper.getView<TextInputLayout>(R.id.input_avg)
        inputAvg!!.hint = mContext.getString(R.string.other_cost)

        // A rate of zero or less shows an empty field, so the hint shows instead of "0".
        val rate: String = if (model.rate > 0) AppUtils.formatDecimalTwo(model.rate) else ""

        helper.setText(R.id.edt_rate, rate)
        helper.setText(R.id.txt_position, (helper.layoutPosition + 1).toString())
        helper.addOnClickListener(R.id.img_delete)
        helper.setGone(R.id.lnr_avg_rate, true)
        helper.setGone(R.id.input_job, false)
        helper.setGone(R.id.lnr_supplier_rate, false)


        // Every row except the last gets an 8 bottom margin. With three rows, positions 0 and 1
        // get 8 and position 2 gets 0.
        if (data.size - 1 != helper.layoutPosition) {
            AppUtils.setMarginsCompat(helper.getView(R.id.card_order_details), 0, 0, 0, 8)
        } else {
            AppUtils.setMarginsCompat(helper.getView(R.id.card_order_details), 0, 0, 0, 0)
        }

        val database = JobCardApplication.database
        // The cost-type names are read from the database again on every bind and feed this row's
        // dropdown suggestions.
        val titleList = database.getOtherCostTypeNames()

        // This is the same input_avg layout as inputAvg, so cost-name errors appear on it.
        val inputJob = helper.getView<TextInputLayout>(R.id.input_avg)
        val jobListAdapter = ArrayAdapter(mContext, R.layout.support_simple_spinner_dropdown_item, titleList)


        val atcOtherCostName = helper.getView<AutoCompleteTextView>(R.id.atc_other_cost_name)
        // The tag holds the position bound now. The watcher writes only when this tag equals the
        // position it was built with.
        atcOtherCostName!!.tag = helper.layoutPosition
        atcOtherCostName!!.setThreshold(1)
        atcOtherCostName!!.setAdapter(jobListAdapter)
        // The previous watcher is still attached here. It sees the tag already set to the new
        // position, so it skips the write if it was built for a different row.
        atcOtherCostName!!.setText(if (StringUtils.isEmpty(model.otherCostTypeName)) "" else model.otherCostTypeName)
        (atcOtherCostName.getTag(R.id.atc_other_cost_name) as? TextWatcher)?.let { atcOtherCostName.removeTextChangedListener(it) }
        // The watcher keeps its own reference under a second tag key, so the next bind of this
        // view can find and remove it.
        val nameWatcher = CostTextWatcher(helper, null, atcOtherCostName, helper.layoutPosition, inputJob)
        atcOtherCostName.setTag(R.id.atc_other_cost_name, nameWatcher)
        atcOtherCostName.addTextChangedListener(nameWatcher)
        atcOtherCostName.setSelection(atcOtherCostName!!.text.toString().length)

        val inputRateLayout = helper.getView<TextInputLayout>(R.id.input_rate)
        val edtRate = helper.getView<EditText>(R.id.edt_rate)
        edtRate!!.tag = helper.layoutPosition
        (edtRate.getTag(R.id.edt_rate) as? TextWatcher)?.let { edtRate.removeTextChangedListener(it) }
        // Rate edits use a watcher that holds only the EditText, so afterTextChanged takes its
        // rate branch.
        val rateWatcher = CostTextWatcher(helper, edtRate, null, helper.layoutPosition, inputRateLayout)
        edtRate.setTag(R.id.edt_rate, rateWatcher)
        edtRate!!.addTextChangedListener(rateWatcher)
        edtRate.setSelection(edtRate!!.text.toString().length)

        // Highlight the invalid field of the selected row
        if (selectedPosition==helper.layoutPosition) {
            // The name is checked before the rate, so at most one error shows at a time, and a row
            // that passes both has its errors cleared.
            if (StringUtils.isEmpty(model.otherCostTypeName)) {
                atcOtherCostName!!.requestFocus()
                atcOtherCostName!!.setSelection(atcOtherCostName!!.text.toString().length)

                inputJob!!.isErrorEnabled = true
                inputJob.error = mContext.getString(R.string.error_other_cost_name_msg)
            } else  if (model.rate == 0.0) {
                edtRate!!.requestFocus()
                edtRate.setSelection(edtRate!!.text.toString().length)

                inputRateLayout!!.isErrorEnabled = true
                inputRateLayout.error = mContext.resources.getString(R.string.error_valid_rate)
            } else {
                inputJob!!.error = null
                inputJob.isErrorEnabled = false
                inputRateLayout!!.error = null
                inputRateLayout.isErrorEnabled = false
            }
        } else  {
            inputJob!!.error = null
            inputJob!!.isErrorEnabled = false
            inputRateLayout!!.error = null
            inputRateLayout.isErrorEnabled = false
        }

    }

    /**
     * Exactly one of editText and autoCompleteText is non-null, and that decides which model field
     * is written. A change is stored only when the view's tag still equals position and position
     * is inside data. The view must also be focused, so text set by convert on an unfocused view
     * changes nothing.
     */
    inner class CostTextWatcher(helper: BaseViewHolder,
                                private val editText: EditText?,
                                private val autoCompleteText: AutoCompleteTextView?,
                                private val position: Int,
                                private val inputLayout: TextInputLayout) : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun afterTextChanged(editable: Editable) {
            var rate: Double
            var edtRate: EditText? = null
            if (editText != null) {
                edtRate = editText
                // A lone decimal point is completed to "0."
                if (editText.text.toString().trim().equals(".", true)) {
                    // setText fires afterTextChanged again with "0.", which no longer equals ".",
                    // so the rewrite does not loop.
                    editText.setText("0.")
                    editText.setSelection(editText.text.toString().trim().length)
                }
                if (editText.tag as Int == position && position <= data.size - 1) {

                    if (editText.isFocused) {
                        if (edtRate!!.id == R.id.edt_rate) {
                            rate = if (edtRate.text.toString().trim().length > 0)
                                // The text is parsed, passed through AppUtils.formatDecimalTwo,
                                // then parsed again to get the stored value. Empty text stores
                                // 0.0.
                                java.lang.Double.parseDouble(AppUtils.formatDecimalTwo(java.lang.Double.parseDouble(edtRate.text.toString().trim())))
                            else
                                0.0

                            this.inputLayout.error = null
                            this.inputLayout!!.isErrorEnabled = false

                            val designModel = data[position]
                            designModel.rate = rate
                            // Only rate changes refresh the activity total; name changes below do
                            // not.
                            notifyRecipeChanged()
                        }

                    }
                }
            } else if (autoCompleteText != null) {
                val autoCompleteText = autoCompleteText
                // The "." rewrite applies only when the field's input class is numeric.
                if ((autoCompleteText.inputType and InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER &&
                    autoCompleteText.text.toString().trim().equals(".", true)) {
                    autoCompleteText.setText("0.")
                    autoCompleteText.setSelection(autoCompleteText.text.toString().trim().length)
                }
                if (autoCompleteText.tag as Int == position && position <= data.size - 1) {

                    if (autoCompleteText.isFocused) {
                        if (autoCompleteText.id == R.id.atc_other_cost_name) {
                            var titleName = ""
                            if (autoCompleteText.text.toString().trim().length > 0) {
                                titleName = autoCompleteText.text.toString().trim()
                            }
                            this.inputLayout.error = null
                            this.inputLayout.isErrorEnabled = false

                            val designModel = data[position]
                            // A blank or whitespace-only entry is stored as an empty name, which
                            // convert later reports as an error on the selected row.
                            designModel.otherCostTypeName =titleName
                        }
                    }
                }
            }

        }}

}
