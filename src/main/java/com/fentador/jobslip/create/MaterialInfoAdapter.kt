/*
 * Binds each material row of a job slip list: its name, unit, purchase numbers, taka info, total
 * field and a nested colour list. It also shows validation errors for the row marked by
 * selectedPosition. Taps on row fields are registered as child clicks for the hosting screen to
 * handle. A colour edit opens SelectMaterialColorActivity with request code 37, using ids stored
 * through setMaterialAndJobIds just before the launch. Each bound total field gets a fresh
 * TotalTextWatcher that writes typed totals back into the model, and the watcher from the previous
 * binding is found through a keyed view tag and removed.
 */
package com.fentador.jobslip.create

import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.TypefaceSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.EditText
import com.digi.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.R
import com.fentador.jobslip.MaterialInfoModel
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.utils.CustomTypefaceSpan
import com.fentador.utils.Utility

/**
 * Each material row nests its own ColorInfoAdapter for the row's colours. Totals and colour edits
 * are written back into the row's MaterialInfoModel.
 */
class MaterialInfoAdapter(private val activity: AppCompatActivity, data: List<MaterialInfoModel>) :
        BaseQuickAdapter<MaterialInfoModel, BaseViewHolder>(R.layout.add_material_jobslip, data) {
    /**
     * Row whose validation errors are shown; at -1 no layout position matches, so every row clears
     * its errors and keeps its total editable.
     */
    var selectedPosition: Int = -1
    private var regularFontSpan: TypefaceSpan
    private var materialTranId = ""
    private var jobSlipMasterId = ""
    private val mediumFontSpan: TypefaceSpan

    /**
     * Both fonts are loaded from assets once per adapter and reused by the taka label spans on
     * every bind.
     */
    init {
        val tfRegular = Typeface.createFromAsset(activity.assets, activity.getString(R.string.hind_vadodara_regular))
        val tfMedium = Typeface.createFromAsset(activity.assets, activity.getString(R.string.hind_vadodara_medium))
        regularFontSpan = CustomTypefaceSpan("", tfRegular)
        mediumFontSpan = CustomTypefaceSpan("", tfMedium)
    }

    /**
     * The Kotlin property already generates a JVM setter named setSelectedPosition, so this
     * function needs a different JVM name to avoid a signature clash.
     */
    @JvmName("selectPosition")
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun convert(helper: BaseViewHolder, item: MaterialInfoModel) {
        // Numbering is taken from the layout position plus one, so the first row reads
        // "Material-1".
        helper.setText(R.id.txt_material, "Material-" + (helper.getLayoutPosition() + 1))
        val totalValue = String.format(mContext.getString(R.string.total_s_s_jobslip), item.colorTotal, item.colorUnit)
        helper.setText(R.id.txtTotal, totalValue)
        helper.setText(R.id.edt_material, item.materialName)
        helper.setText(R.id.edt_material_unit, item.unitName)
        helper.setGone(R.id.imgViewTaka, !StringUtils.isEmpty(item.takaData))
        // The label is drawn in the 74% opacity accent colour with the regular font, followed by
        // takaData in full accent colour with the medium font.
        val stringBuilder = TextUtils.concat(Utility.buildColoredSpan(mContext, mContext.resources.getString(R.string.taka_info) + " ", R.color.colorAccent_opacity_74, regularFontSpan),
                Utility.buildColoredSpan(mContext, item.takaData, R.color.colorAccent, mediumFontSpan))
        helper.setText(R.id.txt_taka_info, stringBuilder)

        val inputMaterial = helper.getView<TextInputLayout>(R.id.input_material)
        val editMaterial = helper.getView<EditText>(R.id.edt_material)
        // These fields are not editable by touch; taps reach the host as child clicks through
        // addOnClickListener.
        editMaterial.setFocusableInTouchMode(false)
        editMaterial.setCursorVisible(false)
        helper.addOnClickListener(R.id.edt_material)
        val inputUnit = helper.getView<TextInputLayout>(R.id.input_unit)
        val editMaterialUnit = helper.getView<EditText>(R.id.edt_material_unit)
        editMaterialUnit.setFocusableInTouchMode(false)
        editMaterialUnit.setCursorVisible(false)
        helper.addOnClickListener(R.id.edt_material_unit)
        val editPI = helper.getView<EditText>(R.id.edt_PI)
        editPI.setFocusableInTouchMode(false)
        editPI.setCursorVisible(false)
        Logger.logInfo("isTakaAvailable = " + item.isTakaAvailable)
        helper.setText(R.id.edt_PI, item.purchaseNumbers)
        helper.addOnClickListener(R.id.edt_PI)
        // The purchase section and the material picker area are shown only once a materialId is
        // set.
        helper.setGone(R.id.lnt_pi, !StringUtils.isEmpty(item.materialId))
        helper.setGone(R.id.relative_material, !StringUtils.isEmpty(item.materialId))
        // This second call sets the final visibility of imgViewTaka, replacing the takaData-based
        // result above.
        helper.setGone(R.id.imgViewTaka, item.isTakaAvailable)
        helper.setGone(R.id.txt_taka_info, !StringUtils.isEmpty(item.takaData) && item.isTakaAvailable)
        helper.setGone(R.id.img_clear, !StringUtils.isEmpty(item.purchaseIds))
        val inputTotal = helper.getView<TextInputLayout>(R.id.input_total)
        val edtTotal = helper.getView<EditText>(R.id.edt_total)
        // The plain tag holds the position this field is now bound to; TotalTextWatcher compares
        // it with its own position before saving.
        edtTotal.setTag(helper.getLayoutPosition())
        (edtTotal.getTag(R.id.edt_total) as? TextWatcher)?.let { edtTotal.removeTextChangedListener(it) }
        val totalWatcher = TotalTextWatcher(helper, edtTotal, helper.getLayoutPosition())
        edtTotal.setTag(R.id.edt_total, totalWatcher)
        edtTotal.addTextChangedListener(totalWatcher)
        // The new watcher fires on this setText and stores the parsed value back. For example, a
        // total of -3 is shown as "" and saved as 0.0.
        helper.setText(R.id.edt_total, if (item.total > 0.0) Utility.getDecimalString(item.total) else "")
        val value = edtTotal.text.toString()
        // Puts the caret after the trimmed text so typing continues at the end.
        edtTotal.setSelection(value.trim().length)

        // When the row has colours, the colour title is shown and the manual total layout is
        // hidden; otherwise only the total layout shows.
        if (item.colorList.size > 0) {
            helper.setGone(R.id.colorViewTitle, true)
            helper.setGone(R.id.layoutTotal, false)
        } else {
            helper.setGone(R.id.layoutTotal, true)
            helper.setGone(R.id.colorViewTitle, false)
        }

        val colorInfoRecyclerView = helper.getView<RecyclerView>(R.id.colorInfoRecyclerView)
        // A new layout manager and ColorInfoAdapter are created on every bind, so the nested list
        // always reflects the model's current colorList.
        colorInfoRecyclerView.setLayoutManager(LinearLayoutManager(mContext))
        val colorData = item.colorList
        val colorInfoAdapter = ColorInfoAdapter(mContext, colorData)
        colorInfoAdapter.setLoading(false)
        colorInfoAdapter.savedPosition = helper.getLayoutPosition()
        colorInfoRecyclerView.setAdapter(colorInfoAdapter)

        colorInfoAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // The row is looked up by its layout position at click time, not by the position
                // at bind time.
                val model = data[helper.getLayoutPosition()] as MaterialInfoModel
                val colorList = model.colorList
                val colorInfo = colorInfoRecyclerView.getAdapter() as ColorInfoAdapter

                when (view!!.id) {
                    R.id.btn_edit -> {
                        if (activity is AddMaterialInfoActivity) {
                            activity.selectedPosition = helper.getLayoutPosition()
                        }
                        // The non-null assertion throws if the row has no materialTransId; the ids
                        // must be stored before openMaterialColorSelect reads them.
                        setMaterialAndJobIds(model.materialTransId!!, model.jobslipId)
                        val color = (colorInfo.data[position] as ColorExpandableItem).color
                        val id = color.colorId
                        openMaterialColorSelect(colorList, id)
                    }

                    R.id.btn_delete -> {
                        val colorExpandableItem = colorList[position]
                        val color = colorExpandableItem.color
                        // Saved colours are deleted through the activity, unsaved ones only locally
                        if (!StringUtils.isEmpty(color.colorTransId) && activity is AddMaterialInfoActivity) {
                            activity.deleteColor(helper.getLayoutPosition(), position)
                        } else {
                            // For a local removal, the model's colour list is replaced with the
                            // adapter's data and colorTotal is recomputed. The outer list is then
                            // refreshed so the row's total text is bound again.
                            colorInfoAdapter.data.removeAt(position)
                            colorInfoAdapter.notifyDataSetChanged()
                            model.colorList = colorInfoAdapter.data as ArrayList<ColorExpandableItem>
                            model.colorTotal = formatColorQuantityTotal(colorInfoAdapter.data as ArrayList<ColorExpandableItem>)
                            this@MaterialInfoAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        })

        // For the selected row the checks run in order: missing material, then missing total (no
        // colours and total ≤ 0), then missing unit. Only the first failing check shows its error.
        // For example, a row with a material, no colours, total 0 and no unit shows only the total
        // error.
        if (selectedPosition == helper.getLayoutPosition()) {
            if (StringUtils.isEmpty(item.materialId)) {
                inputMaterial.setErrorEnabled(true)
                inputMaterial.setError(mContext.getResources().getString(R.string.error_select_material))
                // The total cannot take focus until a material is chosen.
                edtTotal.setFocusable(false)
            } else if (!StringUtils.isEmpty(item.materialId) && item.colorList.size == 0 && item.total <= 0) {
                inputTotal.setErrorEnabled(true)
                inputTotal.setError(mContext.getResources().getString(R.string.error_total_material))
                edtTotal.setFocusable(true)
                edtTotal.setFocusableInTouchMode(true)
                edtTotal.requestFocus()
            } else if (!StringUtils.isEmpty(item.materialId) && item.colorList.size == 0 && StringUtils.isEmpty(item.unitId)) {
                inputUnit.setErrorEnabled(true)
                inputUnit.setError(mContext.getResources().getString(R.string.error_unit_material))
                inputTotal.setError(null)
                inputTotal.setErrorEnabled(false)
                edtTotal.setFocusable(false)
            } else {
                inputMaterial.setError(null)
                inputMaterial.setErrorEnabled(false)
                inputTotal.setError(null)
                inputTotal.setErrorEnabled(false)
                inputUnit.setError(null)
                inputUnit.setErrorEnabled(false)
                edtTotal.setFocusable(false)
            }
        } else {
            inputMaterial.setError(null)
            inputMaterial.setErrorEnabled(false)
            inputTotal.setError(null)
            inputTotal.setErrorEnabled(false)
            inputUnit.setError(null)
            inputUnit.setErrorEnabled(false)
            edtTotal.setFocusable(true)
            edtTotal.setFocusableInTouchMode(true)
        }
        helper.addOnClickListener(R.id.add_material_layout)
        helper.addOnClickListener(R.id.imgViewTaka)
        helper.addOnClickListener(R.id.img_clear)
        helper.addOnClickListener(R.id.relative_material)
        helper.addOnClickListener(R.id.txt_delete)
        // The delete option is visible only when the user has the jobslips can_delete right.
        helper.setGone(R.id.txt_delete, Utility.hasUserRight("jobslips", "can_delete"))
    }

    /**
     * Adds up colorQuantity over the list and formats the sum with getDecimalString; for example,
     * 2.5 and 3 give the formatted form of 5.5, and an empty list gives that of 0.0.
     */
    private fun formatColorQuantityTotal(colorList: ArrayList<ColorExpandableItem>): String {
        var total = 0.0
        for (i in 0 until colorList.size) {
            total += colorList[i].color.colorQuantity
        }
        return Utility.getDecimalString(total)
    }

    /**
     * These ids are held in adapter fields and read by openMaterialColorSelect, so each edit must
     * set them first for its own row.
     */
    fun setMaterialAndJobIds(materialTranId: String, jobSlipMasterId: String) {
        this.materialTranId = materialTranId
        this.jobSlipMasterId = jobSlipMasterId
    }

    /**
     * Passes the colour id, material transaction id, full colour list, job id and type 1. The
     * result returns to the hosting activity's onActivityResult with request code 37.
     */
    private fun openMaterialColorSelect(colorList: ArrayList<ColorExpandableItem>, colorId: String) {
        val intent = Intent(mContext, SelectMaterialColorActivity::class.java)
        intent.putExtra("extra_id", colorId)
        intent.putExtra("extra_material_trans_id", materialTranId)
        intent.putExtra("extra_data", colorList)
        intent.putExtra("extra_job_id", jobSlipMasterId)
        intent.putExtra("extra_type", 1)
        activity.startActivityForResult(intent, 37)
    }

    inner class TotalTextWatcher(holder: BaseViewHolder, private var editText: EditText, private var position: Int) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        /**
         * Reads the field's current text rather than s, so it sees any rewrite made below.
         */
        override fun afterTextChanged(s: Editable?) {
            val value = editText.text.toString()
            // A leading decimal point is completed by prefixing "0"
            if (value.trim().startsWith(".", true)) {
                // This setText re-enters the watcher; the text then starts with "0", so it is not
                // rewritten again. For example, ".5" becomes "0.5".
                editText.setText("0" + value.trim())
                val inputVal = editText.text.toString()
                editText.setSelection(inputVal.trim().length)
            }

            // Only the watcher bound to the row shown by this field stores the total
            if (editText.tag as Int == position && position <= data.size - 1) {
                when (editText.getId()) {
                    R.id.edt_total -> {

                        // A blank field stores 0.0; otherwise the text is formatted with
                        // getDecimalString and parsed back before it is stored.
                        val total = if (editText.text.toString().trim().length > 0) Utility.getDecimalString(editText.text.toString().trim().toDouble()).toDouble() else 0.0
                        (data[position] as MaterialInfoModel).total = total
                    }
                }
            }
        }

    }
}
