/*
 * Shows one editable row for each MaterialMaster and keeps each row's quantity, rate and
 * grandTotal in step with what the user types. convert fills the fields and loads the image, then
 * tags each EditText with its position. It replaces that field's MaterialTextWatcher and shows
 * errors only on the row equal to selectedPosition. A quantity or rate edit recomputes grandTotal
 * as quantity times rate and sends the list to DesignRecipeDetailActivity.updateMaterialTotal.
 */
package com.fentador.designCatalog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.EditText
import com.digi.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.R
import com.fentador.model.MaterialMaster
import com.fentador.utils.Utility

class MaterialRecipeAdapter(mContext: Context, data: List<MaterialMaster>) :
    BaseQuickAdapter<MaterialMaster, BaseViewHolder>(R.layout.raw_recipe_material, data) {
    /**
     * Row whose next bind shows its first validation error; -1 means no row is marked.
     */
    private var selectedPosition = -1

    /**
     * Rebinds the old and the new row, so the previous row's errors clear and the new row shows
     * its own.
     */
    fun setSelectedPosition(position: Int) {
        val previousPosition = selectedPosition
        selectedPosition = position
        if (previousPosition != -1 && previousPosition != position) notifyItemChanged(previousPosition)
        notifyItemChanged(selectedPosition)
    }

    override fun convert(helper: BaseViewHolder, materialModel: MaterialMaster) {
        helper.setText(R.id.edt_material, if (!StringUtils.isEmpty(materialModel.materialName)) materialModel.materialName else "")
        // Zero rate and zero quantity show as empty fields.
        helper.setText(R.id.edt_rate, if (materialModel.rate > 0) Utility.getDecimalString(materialModel.rate) else "")
        helper.setText(R.id.edt_avg, if (materialModel.quantity > 0) Utility.getDecimalString(materialModel.quantity) else "")
        helper.setText(R.id.edt_supplier_name, if (!StringUtils.isEmpty(materialModel.supplierName)) materialModel.supplierName else "")
        // Loads the material image into the row, passing ic_material_report as the drawable
        // argument.
        Utility.loadImage(mContext, materialModel.imageName, helper.getView<ImageView>(R.id.img_material) as ImageView, R.drawable.ic_material_report)

        // Every card but the last gets an 8 bottom margin.
        if (data.size - 1 != helper.layoutPosition) {
            Utility.setMarginsCompat(helper.getView(R.id.card_order_details),0,0,0,8)
        } else {
            Utility.setMarginsCompat(helper.getView(R.id.card_order_details),0,0,0,0)
        }

        // These child views are reported through the adapter's item-child click callback.
        helper.addOnClickListener(R.id.input_material)
        helper.addOnClickListener(R.id.input_supplier)
        helper.addOnClickListener(R.id.img_material)
        helper.addOnClickListener(R.id.img_delete)

        val inputAvg = helper.getView<TextInputLayout>(R.id.input_avg) as TextInputLayout
        val edtAvg = helper.getView<EditText>(R.id.edt_avg) as EditText
        // The tag is reset on every bind, while each watcher keeps the value it was created with.
        // The watcher from an earlier bind of this view is removed before the new one is added.
        edtAvg.setTag(helper.layoutPosition)
        replaceWatcher(edtAvg, MaterialTextWatcher(helper, edtAvg, helper.layoutPosition, inputAvg))
        edtAvg.setSelection(edtAvg.text.toString().length)

        val inputRate = helper.getView<TextInputLayout>(R.id.input_rate) as TextInputLayout
        val edtRate = helper.getView<EditText>(R.id.edt_rate) as EditText
        edtRate.setTag(helper.layoutPosition)
        replaceWatcher(edtRate, MaterialTextWatcher(helper, edtRate, helper.layoutPosition, inputRate))
        edtRate.setSelection(edtRate.text.toString().length)

        val inputMaterial = helper.getView<TextInputLayout>(R.id.input_material) as TextInputLayout
        val edtName = helper.getView<EditText>(R.id.edt_material) as EditText
        edtName.setTag(helper.layoutPosition)
        // No update branch in the watcher handles edt_material, so typing here changes no model
        // value.
        replaceWatcher(edtName, MaterialTextWatcher(helper, edtName, helper.layoutPosition, inputMaterial))
        edtName.setSelection(edtName.text.toString().length)

        // Show the first validation error on the row marked as selected
        if (selectedPosition == helper.layoutPosition) {
            // The order differs from the job rows: name, then quantity, then rate, and only the
            // first failure is flagged and focused.
            if (StringUtils.isEmpty(materialModel.materialName)) {
                edtName.requestFocus()
                inputMaterial.isErrorEnabled = true
                inputMaterial.error = mContext.resources.getString(R.string.error_select_material)
            } else if (materialModel.quantity == 0.0) {
                edtAvg.requestFocus()
                edtAvg.setSelection(edtAvg.text.toString().length)
                inputAvg.isErrorEnabled = true
                inputAvg.error = mContext.getString(R.string.error_avg_msg)
            } else if (materialModel.rate == 0.0) {
                edtRate.requestFocus()
                edtRate.setSelection(edtRate.text.toString().length)
                inputRate.isErrorEnabled = true
                inputRate.error = mContext.resources.getString(R.string.error_valid_rate)
            } else {
                inputMaterial.error = null
                inputMaterial.isErrorEnabled = false

                inputAvg.error = null
                inputAvg.isErrorEnabled = false

                inputRate.error = null
                inputRate.isErrorEnabled = false
            }
        } else {
            // A recycled view would otherwise keep errors from the row it showed before.
            inputMaterial.error = null
            inputMaterial.isErrorEnabled = false

            inputAvg.error = null
            inputAvg.isErrorEnabled = false

            inputRate.error = null
            inputRate.isErrorEnabled = false
        }

        if (!StringUtils.isEmpty(edtName.text.toString())) {
            inputMaterial.error = null
            inputMaterial.isErrorEnabled = false
        }
    }

    /**
     * The captured position is compared with the field's current tag to ignore edits after the
     * view has been rebound.
     */
    inner class MaterialTextWatcher constructor(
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
                // Running setText triggers this method once more, and "0." then passes the check.
                editText.setText("0.")
                editText.setSelection(editText.text.toString().trim().length)
            }
            // Only the focused field still bound to this row updates the model
            if (editText.getTag() as Int == index && index <= data.size - 1 && editText.isFocused) {
                if (editText.id == R.id.edt_avg) {
                    val avg = if (editText.text.toString().trim().isNotEmpty()) Utility.getDecimalString(
                        editText.text.toString().trim().toDouble()).toDouble() else 0.0
                    data[index].quantity = avg
                    // For example, quantity 2.5 with rate 40.0 stores a grandTotal of 100.0.
                    data[index].grandTotal = avg * data[index].rate

                    inputLayout.error = null
                    inputLayout.isErrorEnabled = false

                    sendMaterialsToActivity()

                } else if (editText.id == R.id.edt_rate) {
                    val rate = if (editText.text.toString().trim().isNotEmpty()) Utility.getDecimalString(
                        editText.text.toString().trim()
                            .toDouble()).toDouble() else 0.0
                    data[index].rate = rate
                    // Recomputed from the stored quantity, so a rate of 12.0 on quantity 3.0 gives
                    // 36.0; an empty field gives rate 0.0 and a total of 0.0.
                    data[index].grandTotal = rate * data[index].quantity

                    inputLayout.error = null
                    inputLayout.isErrorEnabled = false

                    sendMaterialsToActivity()

                }
            }
        }

    }

    /**
     * The context must be a DesignRecipeDetailActivity, or the cast throws ClassCastException.
     */
    fun sendMaterialsToActivity() {
        (mContext as DesignRecipeDetailActivity).updateMaterialTotal(data)
    }

    /**
     * Keeps the current watcher in a keyed tag under the field's own id, separate from the
     * position tag set with setTag(Object), so the two values never overwrite each other.
     */
    private fun replaceWatcher(editText: EditText, watcher: TextWatcher) {
        (editText.getTag(editText.id) as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        editText.setTag(editText.id, watcher)
        editText.addTextChangedListener(watcher)
    }
}
