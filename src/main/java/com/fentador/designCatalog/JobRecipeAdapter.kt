/*
 * Shows one editable row for each KarigarModel and writes edits to the rate, average days and sort
 * index back into the adapter's list. On each bind, convert fills the fields from the model and
 * tags each EditText with the row position. It then attaches a fresh JobTextWatcher and shows
 * validation errors only when the row matches selectedPosition. Watchers update the model only
 * while their field has focus and still carries their position. Rate edits also push the whole
 * list to DesignRecipeDetailActivity through updateJobTotal.
 */
package com.fentador.designCatalog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.EditText
import com.digi.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.R
import com.fentador.model.KarigarModel
import com.fentador.utils.Utility

class JobRecipeAdapter(mContext: Context, data: List<KarigarModel>) :
    BaseQuickAdapter<KarigarModel, BaseViewHolder>(R.layout.raw_recipe_jobtype, data) {
    /**
     * Row whose next bind shows its first validation error; -1 means no row is marked.
     */
    private var selectedPosition = -1

    /**
     * Maps each EditText to the watcher last attached to it, so a recycled view is never left
     * running watchers from earlier rows.
     */
    private val fieldWatchers = HashMap<EditText, TextWatcher>()

    /**
     * Without the removal, every keystroke in a recycled view would also run watchers created for
     * positions it showed before.
     */
    private fun attachWatcher(editText: EditText, watcher: TextWatcher) {
        fieldWatchers[editText]?.let { editText.removeTextChangedListener(it) }
        fieldWatchers[editText] = watcher
        editText.addTextChangedListener(watcher)
    }

    /**
     * Rebinds both the old and the new row: marking 5 after 2 clears row 2's errors and shows row
     * 5's. Marking the same row twice sends only one notify.
     */
    fun setSelectedPosition(position: Int) {
        val previousPosition = selectedPosition
        selectedPosition = position
        if (previousPosition != -1 && previousPosition != position) notifyItemChanged(previousPosition)
        notifyItemChanged(selectedPosition)
    }

    override fun convert(helper: BaseViewHolder, karigarModel: KarigarModel) {
        helper.setText(R.id.txt_karigar_name, if (!StringUtils.isEmpty(karigarModel.karigarName)) karigarModel.karigarName else "")
        // Zero rate and zero days show as empty fields rather than "0".
        helper.setText(R.id.edt_job_rate, if (karigarModel.rate > 0) Utility.getDecimalString(karigarModel.rate) else "")
        helper.setText(R.id.edt_job, if (!StringUtils.isEmpty(karigarModel.jobName)) karigarModel.jobName else "")
        helper.setText(R.id.edt_avg_days, if (karigarModel.avgDays > 0) karigarModel.avgDays.toString() + "" else "")
        // An unset sort index shows the 1-based position, so layoutPosition 3 shows "4"; the model
        // keeps 0 unless this field is edited.
        helper.setText(R.id.edt_index, if (karigarModel.sortIndex > 0) karigarModel.sortIndex.toString() + "" else (helper.layoutPosition + 1).toString() + "")
        helper.setText(R.id.txt_position, (helper.layoutPosition + 1).toString())

        // These child views are reported through the adapter's item-child click callback.
        helper.addOnClickListener(2131297744)
        helper.addOnClickListener(R.id.input_job)
        helper.addOnClickListener(R.id.img_delete)

        // Every card but the last gets an 8 bottom margin; the last gets 0, so no gap is left
        // under the list.
        if (data.size - 1 != helper.layoutPosition) {
            Utility.setMarginsCompat(helper.getView(R.id.card_order_details),0,0,0,8)
        } else {
            Utility.setMarginsCompat(helper.getView(R.id.card_order_details),0,0,0,0)
        }

        val inputJobType = helper.getView<TextInputLayout>(R.id.input_job) as TextInputLayout
        val edtJob = helper.getView<EditText>(R.id.edt_job) as EditText
        // The tag is reset on every bind, while each watcher keeps the value it was created with.
        // The watcher from an earlier bind of this view is removed before the new one is added.
        edtJob.setTag(helper.layoutPosition)
        // The watcher's update branches cover rate, days and index only, so typing in this field
        // changes no model value.
        attachWatcher(edtJob, JobTextWatcher(helper, edtJob, helper.layoutPosition, inputJobType))
        // Places the cursor at the end of the bound text.
        edtJob.setSelection(edtJob.text.toString().length)

        val inputJobRate = helper.getView<TextInputLayout>(R.id.input_job_rate) as TextInputLayout
        val edtJobRate = helper.getView<EditText>(R.id.edt_job_rate) as EditText
        edtJobRate.setTag(helper.layoutPosition)
        attachWatcher(edtJobRate, JobTextWatcher(helper, edtJobRate, helper.layoutPosition, inputJobRate))
        edtJobRate.setSelection(edtJobRate.text.toString().length)

        val inputAvgDays = helper.getView<TextInputLayout>(R.id.input_avg_days) as TextInputLayout
        val edtAvgDays = helper.getView<EditText>(R.id.edt_avg_days) as EditText
        edtAvgDays.setTag(helper.layoutPosition)
        attachWatcher(edtAvgDays, JobTextWatcher(helper, edtAvgDays, helper.layoutPosition, inputAvgDays))
        edtAvgDays.setSelection(edtAvgDays.text.toString().length)

        val inputIndex = helper.getView<TextInputLayout>(R.id.input_index) as TextInputLayout
        val edtIndex = helper.getView<EditText>(R.id.edt_index) as EditText
        edtIndex.setTag(helper.layoutPosition)
        attachWatcher(edtIndex, JobTextWatcher(helper, edtIndex, helper.layoutPosition, inputIndex))
        edtIndex.setSelection(edtIndex.text.toString().length)

        // Show the first validation error on the row marked as selected
        if (selectedPosition == helper.layoutPosition) {
            // Checks run in a fixed order (job name, rate, then days), and only the first failure
            // gets focus and an error. With a name set but rate and days both 0, only the rate is
            // flagged.
            if (StringUtils.isEmpty(karigarModel.jobName)) {
                edtJob.requestFocus()
                inputJobType.isErrorEnabled = true
                inputJobType.error = mContext.resources.getString(R.string.error_job_type)
            } else if (karigarModel.rate == 0.0) {
                edtJobRate.requestFocus()
                edtJobRate.setSelection(edtJobRate.text.toString().length)
                inputJobRate.isErrorEnabled = true
                inputJobRate.error = mContext.resources.getString(R.string.error_valid_rate)
            } else if (karigarModel.avgDays == 0) {
                edtAvgDays.requestFocus()
                edtAvgDays.setSelection(edtAvgDays.text.toString().length)
                inputAvgDays.isErrorEnabled = true
                inputAvgDays.error = mContext.getString(R.string.error_process_days)
            } else {
                // Errors are cleared explicitly because a recycled view keeps the error state of
                // the row it showed before.
                inputJobType.error = null
                inputJobType.isErrorEnabled = false

                inputAvgDays.error = null
                inputAvgDays.isErrorEnabled = false

                inputJobRate.error = null
                inputJobRate.isErrorEnabled = false
            }
        } else {
            inputJobType.error = null
            inputJobType.isErrorEnabled = false

            inputAvgDays.error = null
            inputAvgDays.isErrorEnabled = false

            inputJobRate.error = null
            inputJobRate.isErrorEnabled = false
        }

        // A filled job field always ends with its error cleared.
        if (!StringUtils.isEmpty(edtJob.text.toString())) {
            inputJobType.error = null
            inputJobType.isErrorEnabled = false
        }
    }

    /**
     * Each instance captures the position it was created for; the field's tag is compared with it
     * to tell whether the view has been rebound.
     */
    inner class JobTextWatcher constructor(
        holder: BaseViewHolder,
        private val editText: EditText,
        private val index: Int,
        private val inputLayout: TextInputLayout
    ) : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(editable: Editable) {
            // A leading "." becomes "0."
            if (editText.text.toString().trim().startsWith(".", ignoreCase = true)) {
                // setText runs this method again, but "0." no longer starts with ".", so it
                // recurses only once.
                editText.setText("0.")
                editText.setSelection(editText.text.toString().trim().length)
            }
            // Only the focused field still bound to this row updates the model
            if (editText.getTag() as Int == index && index <= data.size - 1 && editText.isFocused) {
                if (editText.id == R.id.edt_job_rate) {
                    // An empty field stores 0.0; otherwise the text goes through
                    // Utility.getDecimalString and back to a Double before being stored.
                    val rate = if (editText.text.toString().trim().isNotEmpty()) Utility.getDecimalString(
                        editText.text.toString().trim().toDouble()
                    ).toDouble() else 0.0
                    inputLayout.error = null
                    inputLayout.isErrorEnabled = false
                    data[index].rate = rate
                    // Only rate edits notify the activity; days and index edits change only the
                    // model.
                    sendRatesToActivity()
                } else if (editText.id == R.id.edt_avg_days) {
                    // Parsed as a Double and then truncated, so "2.7" stores 2.
                    val days = if (editText.text.toString().trim().isNotEmpty()) editText.text.toString().trim().toDouble().toInt() else 0
                    inputLayout.error = null
                    inputLayout.isErrorEnabled = false
                    data[index].avgDays = days
                }
                else if (editText.id == R.id.edt_index) {
                    val sortIndex = if (editText.text.toString().trim().isNotEmpty()) editText.text.toString().trim().toDouble().toInt() else 0
                    inputLayout.error = null
                    inputLayout.isErrorEnabled = false
                    data[index].sortIndex = sortIndex
                }
            }
        }

    }
    /**
     * The context must be a DesignRecipeDetailActivity; any other context makes this cast throw
     * ClassCastException.
     */
    fun sendRatesToActivity() {
        (mContext as DesignRecipeDetailActivity).updateJobTotal(data)


    }
}
