/*
 * Binds each export module row of a draggable list, showing its display name and an editable
 * rename field whose edits go back into the adapter's data list. On each bind, convert attaches
 * one new ModuleNameTextWatcher and stamps both the field and its TextInputLayout with the row's
 * layout position. The watcher writes only while both stamps still equal the position it was built
 * with, so a recycled view cannot write into the row it showed before. selectedPosition, set from
 * outside, picks the row whose empty field takes focus, and a bind that finds that row filled
 * resets it to -1.
 */
package com.fentador.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.digi.EditText
import com.digi.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.R
import com.fentador.model.ExportExcelDetailModel

/**
 * [com.fentador.adapter.ExcelDataAdapter] Adapter listing export modules whose names can be edited
 * @param mContext [android.content.Context] Instance of Activity
 * @param data For Binding Data into adapter
 */
class ExcelDataAdapter(mContext: (Context), data: (MutableList<ExportExcelDetailModel>)) :
    BaseItemDraggableAdapter<ExportExcelDetailModel, BaseViewHolder>(R.layout.raw_excel_data, data) {
    /**
     * -1 selects no row, since layout positions are never negative.
     */
    private var selectedPosition: Int = -1

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    override fun convert(helper: BaseViewHolder, model: ExportExcelDetailModel) {
        helper.setText(R.id.txt_module_name, model.display_name)
        helper.setText(R.id.edt_module_name, model.rename)
        val inputModuleName: TextInputLayout = helper.getView(R.id.input_module_name) as TextInputLayout
        var edtModuleName = helper.getView(R.id.edt_module_name) as EditText

        if (!StringUtils.isEmpty(edtModuleName.text.toString()))
            edtModuleName.setSelection(edtModuleName.text.toString().length)

        var position: Int = helper.getLayoutPosition()
        (edtModuleName.getTag(R.id.edt_module_name) as? TextWatcher)?.let { edtModuleName.removeTextChangedListener(it) }
        // The keyed tag under R.id.edt_module_name holds this watcher so the view's next bind can
        // remove it first, leaving one watcher per field; this keyed slot is separate from the
        // plain tag set at the end of convert.
        val watcher = ModuleNameTextWatcher(inputModuleName, edtModuleName, position)
        edtModuleName.addTextChangedListener(watcher)
        edtModuleName.setTag(R.id.edt_module_name, watcher)

        helper.addOnClickListener(R.id.switch_on_off)
        helper.addOnClickListener(R.id.check_box)
        if (model.isChecked) {
            helper.setImageResource(R.id.check_box, R.drawable.ic_checkbox_active)
        } else {
            helper.setImageResource(R.id.check_box, R.drawable.ic_checkbox)
        }

        if (StringUtils.isEmpty(edtModuleName.text.toString())) {
            // Only the selected row requests focus; while selectedPosition is -1 no row does.
            if (selectedPosition >= 0 && helper.getLayoutPosition() == selectedPosition) {
                edtModuleName.requestFocus()
            }
            inputModuleName.isErrorEnabled = true
            inputModuleName.error = "Please enter module name"
        } else {
            // Binding the selected row once it is non-empty clears the selection. After that, no row
            // takes focus until setSelectedPosition is called again.
            if (helper.getLayoutPosition() == selectedPosition) {
                selectedPosition = -1
            }
            inputModuleName.isErrorEnabled = false
            inputModuleName.error = null
        }

        // The watcher compares these plain tags with its own position; rebinding this view from
        // row 2 to row 5 sets both tags to 5, so the watcher built for row 2 stops writing.
        edtModuleName.tag = helper.getLayoutPosition()
        inputModuleName.tag = helper.getLayoutPosition()
        helper.addOnClickListener(R.id.img_drag)
    }

    private inner class ModuleNameTextWatcher(
        private val textInputLayout: TextInputLayout,
        private val editText: EditText,
        private val position: Int
    ) :
        TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable) {
            val tag: Int = editText.tag as Int
            // An index past the end of data is ignored, e.g. position 3 in a list of 3 items.
            if (tag == position && position <= data.size - 1) {
                when (editText.id) {
                    R.id.edt_module_name -> {
                        // Only edits made while the field has focus reach the model, so text set
                        // while the field is unfocused is not written back.
                        if (editText.isFocused) {
                            var edittxt: String = ""
                            val enteredText: String = editText.text!!.toString()
                            // Whitespace-only input counts as empty: "   " leaves edittxt as "",
                            // so rename becomes "" and the error shows. Non-blank text is stored
                            // untrimmed, so " ab " stays " ab ".
                            val str: CharSequence = enteredText.trim { it <= ' ' }
                            if (str.isNotEmpty()) {
                                edittxt = editText.text.toString()
                            }

                            val tag1: Int = textInputLayout.tag as Int
                            if (tag1 == position) {
                                if (!StringUtils.isEmpty(edittxt)) {
                                    data[position].rename = edittxt

                                    textInputLayout.isErrorEnabled = false
                                    textInputLayout.error = null
                                } else {
                                    data[position].rename = edittxt

                                    textInputLayout.isErrorEnabled = true
                                    textInputLayout.error = "Please enter module name"
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
