/*
 * Binds each design entry of a job slip to a card that shows its image, totals, piece, units, job
 * rate and three nested lists for materials, colors and ratio or size entries. Most fields are
 * read-only; taps on them are registered as child clicks, and taps inside the nested lists are
 * sent either to the hosting AddDesignInfoActivity or to selection screens opened with
 * startActivityForResult. The outer activity configures the adapter through the setters, and those
 * values steer later binds. JobSlipTextWatcher writes typed totals and job rates straight back
 * into the bound DesignInfoModel, guarded by the row position kept in each field's tag. In this
 * library's holder, setGone shows the view when the flag is true and hides it when the flag is
 * false.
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
import com.digi.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.R
import com.fentador.jobslip.ColorAdditionDetailsActivity
import com.fentador.jobslip.DesignInfoModel
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.UnitsMaster
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import java.math.BigDecimal

class JobSlipDesignAdapter(val activity: AppCompatActivity, data: List<DesignInfoModel>) : BaseQuickAdapter<DesignInfoModel, BaseViewHolder>(R.layout.raw_add_design_jobslip, data) {

    /**
     * When true, the ratio and size buttons and sections can be shown, color details are visible,
     * and an empty total is flagged as an error on the selected row.
     */
    private var ratioMode = false
    /**
     * Only checked for being loaded and non-empty, which decides whether a row without a job unit
     * gets the default unit id 2, "Pcs".
     */
    private var unitList: ArrayList<UnitsMaster>? = null
    /**
     * Sent as "extra_job_id" to every selection screen this adapter opens.
     */
    private var jobSlipMasterId = ""
    /**
     * Only the row at this layout position shows validation errors. The default -1 matches no
     * position, so no row is flagged until it is set.
     */
    private var selectedIndex = -1
    /**
     * Bold font loaded once from assets and used for the "Job Rates: " label on every row.
     */
    private val boldSpan: TypefaceSpan = CustomTypefaceSpan("",Typeface.createFromAsset(activity.assets,activity.getString(R.string.hind_vadodara_bold)))

    fun setUnitList(unitList: ArrayList<UnitsMaster>){
        this.unitList = unitList
    }

    fun setJobSlipMasterId(jobSlipMasterId: String){
        this.jobSlipMasterId = jobSlipMasterId
    }

    fun setRatioMode(enable: Boolean){
        this.ratioMode = enable
    }

    fun setSelectedIndex(position : Int){
        Logger.logErrorTrace("index index "+position)
        this.selectedIndex = position
    }

    override fun convert(holder: BaseViewHolder, designInfoModel: DesignInfoModel) {
        AppUtils.loadImage(mContext,
                designInfoModel.imageName,
                holder.getView(R.id.img_design_pic),
                R.drawable.design_new)
        // The total is passed through BigDecimal.valueOf(...).toPlainString() before formatting,
        // so 12.5 becomes "12.5" and then 12.5 again, not scientific notation. The unit is fixed
        // to "Meters".
        holder.setText(R.id.txt_material_count, String.format(mContext.getString(R.string.total_s_jobslip),
                AppUtils.formatDecimalThree(BigDecimal.valueOf(designInfoModel.totalMaterial).toPlainString().toDouble()), "Meters"))
        // The color unit comes from the first color entry. With no colors it falls back to
        // "Pieces".
        holder.setText(R.id.txt_color_count, String.format(mContext.getString(R.string.total_s_s_jobslip),
                AppUtils.formatDecimalThree(BigDecimal.valueOf(designInfoModel.totalColor).toPlainString().toDouble()),
                (if (designInfoModel.colorList != null && designInfoModel.colorList.size > 0) designInfoModel.colorList[0].color.unitName else "Pieces")))

        // The piece card shows once a piece is chosen. The select-material card shows only when a
        // piece is chosen and no materials exist yet. The material section shows whenever
        // materials exist.
        holder.setGone(R.id.card_piece_selection, !StringUtils.isEmpty(designInfoModel.pieceId))
        holder.setGone(R.id.card_select_material_opt, designInfoModel.materialList.size == 0 && !StringUtils.isEmpty(designInfoModel.pieceId))
        holder.setGone(R.id.lnr_material_info, designInfoModel.materialList.size > 0)
        holder.setText(R.id.txt_old_jobrate, TextUtils.concat(AppUtils.buildColoredSpan(activity,"Job Rates: ",R.color.colorAccent,boldSpan), "" + designInfoModel.oldJobRates))

        Logger.logErrorTrace("size color " + designInfoModel.colorList.size)
        // A row holding exactly one non-primary color with id "701" (matched ignoring case) gets
        // its total copied from that color's quantity, so edt_total shows it and the
        // add-more-color button stays hidden.
        if (designInfoModel.colorList.size == 1 && designInfoModel.colorList[0].color.colorId.equals("701",true) && !designInfoModel.colorList[0].color.isPrimaryColor) {
            designInfoModel.totalColorValue = designInfoModel.colorList[0].color.colorQuantity
            holder.setGone(R.id.lnr_total, designInfoModel.sizeWiseList.size == 0)
            holder.setGone(R.id.btn_add_color_default, !StringUtils.isEmpty(designInfoModel.pieceId))
            holder.setGone(R.id.btn_add_more_color, false)
        } else {
            // With real colors present, the total is reset to 0.0, so edt_total binds blank. With
            // no colors, the color unit defaults to id 2, "Pcs", which the text watcher later
            // copies into a new color entry.
            if (designInfoModel.colorList.size > 0) {
                designInfoModel.totalColorValue = 0.0
            } else {
                designInfoModel.colorUnitId = 2
                designInfoModel.colorUnitName = "Pcs"
            }

            holder.setGone(R.id.btn_add_more_color, designInfoModel.colorList.size > 0)
            holder.setGone(R.id.lnr_total, designInfoModel.sizeWiseList.size == 0 && designInfoModel.colorList.size == 0 && !StringUtils.isEmpty(designInfoModel.pieceId))
            if (designInfoModel.colorList.size == 0) {
                StringUtils.isEmpty(designInfoModel.pieceId)
            }
            holder.setGone(R.id.btn_add_color_default, designInfoModel.colorList.size == 0 && !StringUtils.isEmpty(designInfoModel.pieceId))
        }


        holder.setText(R.id.edt_design, designInfoModel.designName)
        holder.setText(R.id.edt_piece, designInfoModel.pieceName)
        holder.setText(R.id.edt_color_unit, designInfoModel.colorUnitName)
        holder.addOnClickListener(R.id.img_design_pic)
        // A stored job unit name wins. Otherwise unit id 2, "Pcs", is set, but only once unitList
        // is loaded and non-empty. With a null or empty list, edt_unit keeps whatever text the
        // recycled view held.
        if (!StringUtils.isEmpty(designInfoModel.jobUnitName)) {
            holder.setText(R.id.edt_unit, designInfoModel.jobUnitName)
        } else {
            if (unitList != null) {
                if (unitList!!.size > 0) {
                    designInfoModel.jobUnitId = 2
                    holder.setText(R.id.edt_unit, "Pcs")
                }
            }
        }
        // The design field and the other pickers below are made non-focusable and cursor-less, so
        // a tap never opens the keyboard. It only fires the child click registered for that id.
        val edtUnit: com.digi.EditText = holder.getView(R.id.edt_design)
        edtUnit.isFocusableInTouchMode = false
        edtUnit.isCursorVisible = false
        holder.addOnClickListener(R.id.edt_design)

        val edtSelectUnit: com.digi.EditText = holder.getView(R.id.edt_unit)
        edtSelectUnit.isFocusableInTouchMode = false
        edtSelectUnit.isCursorVisible = false
        holder.addOnClickListener(R.id.edt_unit)
        holder.addOnClickListener(R.id.card_select_material_opt)
        holder.addOnClickListener(R.id.btn_add_more_material)
        holder.addOnClickListener(R.id.btn_fetch_job_rate)

        val inputPiece: TextInputLayout = holder.getView(R.id.input_piece)
        val edtPiece: com.digi.EditText = holder.getView(R.id.edt_piece)
        edtPiece.isFocusableInTouchMode = false
        edtPiece.isCursorVisible = false

        val edtColorUnit: com.digi.EditText = holder.getView(R.id.edt_color_unit)
        edtColorUnit.isFocusableInTouchMode = false
        edtColorUnit.isCursorVisible = false
        holder.addOnClickListener(R.id.edt_color_unit)

        holder.addOnClickListener(R.id.edt_piece)
        holder.addOnClickListener(R.id.btn_add_color_default)
        holder.addOnClickListener(R.id.btn_add_more_color)
        holder.addOnClickListener(R.id.txt_delete)
        holder.addOnClickListener(R.id.card_piece_selection)
        holder.addOnClickListener(R.id.btn_add_piece)

        // The delete link appears only when the user has the "can_delete" right on "jobslips".
        holder.setGone(R.id.txt_delete, AppUtils.hasUserRight("jobslips", "can_delete"))

        val edtQuantity: com.digi.EditText = holder.getView(R.id.edt_ratio)
        edtQuantity.isFocusableInTouchMode = false
        edtQuantity.isCursorVisible = false
        holder.addOnClickListener(R.id.edt_ratio)

        // In ratio mode, the first add-ratio button appears only for a row with a piece and no
        // ratios. The second one replaces it once ratios exist, and the ratio list appears with
        // it.
        holder.setGone(R.id.btn_add_ratio, ratioMode && designInfoModel.ratioList.size <= 0 && !StringUtils.isEmpty(designInfoModel.pieceId))
        holder.setGone(R.id.btn_add_ratio_second, ratioMode && designInfoModel.ratioList.size > 0)
        holder.addOnClickListener(R.id.btn_add_ratio)
        holder.addOnClickListener(R.id.btn_add_ratio_second)
        holder.setGone(R.id.lnr_ratio_wise_info, ratioMode && designInfoModel.ratioList.size > 0)

        // Same pattern for sizes: the first button needs a piece and no size entries, and the
        // second one shows once sizes exist.
        holder.setGone(R.id.btn_add_size, ratioMode && designInfoModel.sizeWiseList.size <= 0 && !StringUtils.isEmpty(designInfoModel.pieceId))
        holder.setGone(R.id.btn_add_size_second, ratioMode && designInfoModel.sizeWiseList.size > 0)
        holder.addOnClickListener(R.id.btn_add_size)
        holder.addOnClickListener(R.id.btn_add_size_second)

        val inputTotalQuantity: TextInputLayout = holder.getView(R.id.input_total)
        val edtTotalQuantity: com.digi.EditText = holder.getView(R.id.edt_total)
        // The tag and the watcher's index come from the same call at bind time. Each bind
        // replaces the previous watcher, and the tag is -1 while the text is set, so the
        // watcher does nothing then.
        (edtTotalQuantity.getTag(R.id.edt_total) as? TextWatcher)?.let { edtTotalQuantity.removeTextChangedListener(it) }
        edtTotalQuantity.tag = -1
        // A total of 0 or less binds an empty field instead of "0". For example, totalColorValue
        // 0.0 shows "", while 4.0 shows its formatted value.
        holder.setText(R.id.edt_total, if (designInfoModel.totalColorValue > 0) AppUtils.formatDecimalThree(designInfoModel.totalColorValue) else "")
        edtTotalQuantity.tag = holder.getLayoutPosition()
        val totalWatcher = JobSlipTextWatcher(holder,edtTotalQuantity,holder.getLayoutPosition())
        edtTotalQuantity.setTag(R.id.edt_total, totalWatcher)
        edtTotalQuantity.addTextChangedListener(totalWatcher)


        // Errors are set only on the selected row. Every other row clears both errors explicitly,
        // because recycled views would otherwise keep an error from an earlier bind.
        if (selectedIndex == holder.getLayoutPosition()) {
            if (StringUtils.isEmpty(designInfoModel.pieceId)) {
                inputPiece.isErrorEnabled = true
                inputPiece.error = mContext.resources.getString(R.string.error_select_piece_name)
            } else {
                inputPiece.error = null
                inputPiece.isErrorEnabled = false
            }
            // In ratio mode, a total of 0.0 or less on the selected row raises the total-quantity
            // error. Outside ratio mode the total is never flagged.
            if ((StringUtils.isEmpty(designInfoModel.totalColorValue.toString()) ||
                    designInfoModel.totalColorValue <= 0.0) && ratioMode) {
                inputTotalQuantity.isErrorEnabled = true
                inputTotalQuantity.error = mContext.resources.getString(R.string.error_total_quantity)
            } else {
                inputTotalQuantity.error = null
                inputTotalQuantity.isErrorEnabled = false
            }
        }
        else{
            inputPiece.error = null
            inputPiece.isErrorEnabled = false
            inputTotalQuantity.error = null
            inputTotalQuantity.isErrorEnabled = false
        }

        // The nested adapters are rebuilt on every bind over the model's own lists, so changes the
        // activity makes to those lists appear once this row is bound again.
        val rvRatioWiseInfo: RecyclerView = holder.getView(R.id.rv_ratio_wise_info)
        rvRatioWiseInfo.isNestedScrollingEnabled = false
        rvRatioWiseInfo.layoutManager = LinearLayoutManager(mContext)
        val ratioInfoAdapter = RatioInfoAdapter(mContext, designInfoModel.ratioList, true)
        ratioInfoAdapter.setEditable(true)
        rvRatioWiseInfo.adapter = ratioInfoAdapter
        ratioInfoAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // The click handlers look up the row through holder.getLayoutPosition() at click
                // time, not through the model captured at bind, so they follow the row's current
                // position.
                val ratios = data[holder.getLayoutPosition()].ratioList
                when (view!!.id) {
                    // Ratio deletions pass type 0 to deleteRatioEntry. The size list below passes
                    // 1 for the same call.
                    R.id.btn_delete -> {
                        if (activity is AddDesignInfoActivity) {
                            activity.deleteRatioEntry(holder.getLayoutPosition(), position,0)
                        }
                    }
                    // Editing a ratio records the row, then reopens size selection with that
                    // ratio's sizeId and the flag true.
                    R.id.btn_edit -> {
                        if (activity is AddDesignInfoActivity) {
                            activity.setListPos(holder.getLayoutPosition())
                            val id = ratios[position].sizeId
                            activity.openSizeSelection(holder.getLayoutPosition(), id,true)
                        }
                    }
                }
            }
        })

        val rvSizeWiseInfo: RecyclerView = holder.getView(R.id.rv_size_wise_info)
        rvSizeWiseInfo.isNestedScrollingEnabled = false
        rvSizeWiseInfo.layoutManager = LinearLayoutManager(mContext)
        val sizeInfoAdapter = RatioInfoAdapter(mContext, designInfoModel.sizeWiseList, false)
        // Size entries can only be edited when the row also has ratio entries.
        sizeInfoAdapter.setEditable(designInfoModel.ratioList.size > 0)
        // The size list shows the first color's unit name, or "Pieces" when there are no colors,
        // matching the color total label.
        val unitName = if(designInfoModel.colorList.size>0) designInfoModel.colorList.get(0).color.unitName else "Pieces"
        sizeInfoAdapter.setUnitName(unitName)
        rvSizeWiseInfo.adapter = sizeInfoAdapter
        sizeInfoAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val sizeList = data[holder.getLayoutPosition()].sizeWiseList
                adapter as RatioInfoAdapter
                when (view!!.id) {
                    R.id.btn_delete -> {
                        if (activity is AddDesignInfoActivity) {
                            activity.deleteRatioEntry(holder.getLayoutPosition(), position,1)
                        }
                    }
                    // Editing a size entry records the row, then passes that entry's sizeId to the
                    // activity's deleteSizeAt.
                    R.id.btn_edit -> {
                        if (activity is AddDesignInfoActivity) {
                            activity.setListPos(holder.getLayoutPosition())
                            val id = sizeList[position].sizeId
                            activity.deleteSizeAt(holder.getLayoutPosition(), id)
                        }
                    }
                }
            }
        })

        //Size wise info
        val display = ratioMode && designInfoModel.sizeWiseList.size > 0 && designInfoModel.colorList.size == 1 && designInfoModel.colorList.get(0).color.colorId.equals("701") && designInfoModel.materialList.size == 0
        // The size section shows only in ratio mode, when size entries exist, the only color is
        // one with id "701", and there are no materials.
        holder.setGone(R.id.lnr_size_wise_info,display)

        //Material
        val rvMaterial: RecyclerView = holder.getView(R.id.rv_material)
        rvMaterial.isNestedScrollingEnabled = false
        rvMaterial.layoutManager = LinearLayoutManager(mContext)
        val materialAdapter = MaterialInfoAdapter2(mContext, designInfoModel.materialList)
        rvMaterial.adapter = materialAdapter
        materialAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val design = data[holder.getLayoutPosition()]
                val materialList = design.materialList
                val mAdapter = adapter as MaterialInfoAdapter2
                when (view!!.id) {
                    // Deleting a material records the row, then leaves confirmation and removal to
                    // the activity.
                    R.id.btn_delete -> {
                        if (activity is AddDesignInfoActivity) {
                            activity.setListPos(holder.getLayoutPosition())
                            activity.confirmDeleteMaterial(holder.getLayoutPosition(), position)
                        }
                    }
                    // Editing a material opens material selection preselected on the tapped
                    // material. The row is recorded first so the result can be applied to it.
                    R.id.btn_edit -> {
                        if (activity is AddDesignInfoActivity) {
                            activity.setListPos(holder.getLayoutPosition())
                        }
                        val materialId = mAdapter.data!![position].material.materialId
                        openDesignMaterialSelect(materialList, materialId, design.designInfoId)
                    }
                }
            }
        })

        //color
        val rvColor: RecyclerView = holder.getView(R.id.rv_color)
        rvColor.isNestedScrollingEnabled = false
        rvColor.layoutManager = LinearLayoutManager(mContext)
        val colorAdapter = ColorInfoAdapter2(mContext, designInfoModel.colorList)
        colorAdapter.setDetailVisible(ratioMode)
        rvColor.adapter = colorAdapter
        colorAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val design = data[holder.getLayoutPosition()]
                val colorList = design.colorList
                val cAdapter = adapter as ColorInfoAdapter2
                when (view!!.id) {

                    // Deleting a primary color does not remove it here. It opens material
                    // selection for that color's material instead. Only non-primary colors go to
                    // the activity's delete confirmation.
                    R.id.btn_delete -> {
                        if (cAdapter.data!![position].color.isPrimaryColor) {
                            if (activity is AddDesignInfoActivity) {
                                activity.setListPos(holder.getLayoutPosition())
                            }
                            openDesignMaterialSelect(design.materialList, cAdapter.data!![position].color.materialId, design.designInfoId)
                        } else {
                            if (activity is AddDesignInfoActivity) {
                                activity.setListPos(holder.getLayoutPosition())
                                activity.confirmDeleteColor(holder.getLayoutPosition(), position)
                            }
                        }
                    }
                    // Size selection for a color is keyed by colorTransId when present, else by
                    // jobslipDesColorID. Both the row and the color index are stored on the
                    // activity beforehand.
                    R.id.btn_add_color_size -> {
                        if (activity is AddDesignInfoActivity) {
                            activity.setTempPos(position)
                            activity.setListPos(holder.getLayoutPosition())
                            if (StringUtils.isEmpty(cAdapter.data!![position].color.colorTransId)) {
                                activity.openColorSizeSelection(holder.getLayoutPosition(), position, cAdapter.data!![position].color.jobslipDesColorID)
                            } else {
                                activity.openColorSizeSelection(holder.getLayoutPosition(), position, cAdapter.data!![position].color.colorTransId)
                            }
                        }
                    }
                    // Editing routes three ways: a primary color opens material selection, a color
                    // with a dresstypeDetailId opens addition details for that id, and any other
                    // color opens color selection.
                    R.id.btn_edit -> {
                        if (cAdapter.data!![position].color.isPrimaryColor) {
                            if (activity is AddDesignInfoActivity) {
                                activity.setListPos(holder.getLayoutPosition())
                            }
                            openDesignMaterialSelect(design.materialList, cAdapter.data!![position].color.materialId, design.designInfoId)
                        } else {
                            if (!StringUtils.isEmpty(cAdapter.data!![position].color.dresstypeDetailId)) {
                                if (activity is AddDesignInfoActivity) {
                                    activity.setListPos(holder.getLayoutPosition())
                                }
                                openColorAdditionDetails(colorList, cAdapter.data!![position].color.colorId,
                                        design.designInfoId, cAdapter.data!![position].color.dresstypeDetailId)
                            } else {
                                if (activity is AddDesignInfoActivity) {
                                    activity.setListPos(holder.getLayoutPosition())
                                }
                                openMaterialColorSelect(colorList, cAdapter.data!![position].color.colorId, design.designInfoId)
                            }
                        }

                    }
                    // Additional details for a color open with an empty addition id.
                    R.id.txt_additional_detail -> {
                        if (activity is AddDesignInfoActivity) {
                            activity.setListPos(holder.getLayoutPosition())
                        }
                        val colorId = cAdapter.data!![position].color.colorId
                        openColorAdditionDetails(colorList, colorId, design.designInfoId, "")
                    }
                }
            }
        })

        val btnFetchJobRate: com.digi.TextView = holder.getView(R.id.btn_fetch_job_rate)
        val edtJobRate: com.digi.EditText = holder.getView(R.id.edt_job_rate)
        // Unlike the total field, this field's tag is set to the row position before its text is
        // filled in. The setText below therefore runs the new watcher, which writes the shown rate
        // back into jobRate.
        edtJobRate.tag = holder.getLayoutPosition()
        (edtJobRate.getTag(R.id.edt_job_rate) as? TextWatcher)?.let { edtJobRate.removeTextChangedListener(it) }
        val jobRateWatcher = JobSlipTextWatcher(holder,edtJobRate,holder.getLayoutPosition())
        edtJobRate.setTag(R.id.edt_job_rate, jobRateWatcher)
        edtJobRate.addTextChangedListener(jobRateWatcher)

        var rate = ""
        // Rate shown by priority: jobRate if above 0, else previousJobRate if above 0, else blank.
        // For example, jobRate 0 and previousJobRate 45 shows 45 formatted.
        if(designInfoModel.jobRate>0){
            rate = AppUtils.formatDecimalThree(designInfoModel.jobRate)
        }else if(designInfoModel.previousJobRate>0){
            rate = AppUtils.formatDecimalThree(designInfoModel.previousJobRate).toString()
        }
        holder.setText(R.id.edt_job_rate, rate)

        // With both the view and add rights, the fetch button shows only when both the design and
        // the piece are set, and past rates show only when present. Without them, the rate input,
        // past rates and fetch button are all hidden.
        if (AppUtils.hasUserRight("jobslipjobrate", "can_view") && AppUtils.hasUserRight("jobslipjobrate", "can_add")) {
            holder.setGone(R.id.btn_fetch_job_rate, !StringUtils.isEmpty(designInfoModel.designId) && !StringUtils.isEmpty(designInfoModel.pieceId))
            holder.setGone(R.id.txt_old_jobrate, !StringUtils.isEmpty(designInfoModel.oldJobRates))
        } else {
            holder.setGone(R.id.input_job_rate, false)
            holder.setGone(R.id.txt_old_jobrate, false)
            holder.setGone(R.id.btn_fetch_job_rate, false)
        }
        // Without the edit right, the rate field cannot take focus and the fetch button ignores
        // taps, even when it is visible.
        if (!AppUtils.hasUserRight("jobslipjobrate", "can_edit")) {
            edtJobRate.isFocusable = false
            edtJobRate.isCursorVisible = false
            btnFetchJobRate.isClickable = false
        } else {
            btnFetchJobRate.isClickable = true
        }
        // The button label follows the text just bound at 367: "change" when a rate is shown,
        // "fetch" when it is blank.
        val text = if(!StringUtils.isEmpty(edtJobRate.getText().toString())) R.string.change_job_rate else R.string.fetch_job_rate
        holder.setText(R.id.btn_fetch_job_rate, mContext.getString(text))
    }

    /**
     * Opens material selection for a design with request code 13, so the result is delivered to
     * the activity's onActivityResult under that code. The full material list is passed, with the
     * id to preselect and the design info id as the master id.
     */
    private fun openDesignMaterialSelect(list: ArrayList<MaterialExpandableItem>, id:String?,masterId:String?) {
        val intent = Intent(activity, SelectDesignMaterialActivity::class.java)
        intent.putExtra("extra_data", list)
        intent.putExtra("extra_job_id", jobSlipMasterId)
        intent.putExtra("extra_is_job_slip", true)
        intent.putExtra("extra_material", id)
        intent.putExtra("extra_master_id", masterId)
        intent.putExtra("extra_title", activity.getString(R.string.select_material))
        intent.putExtra("extra_calculator", true)
        activity.startActivityForResult(intent, 13)
    }

    /**
     * Passes only the entries of the given color that carry a non-empty dresstypeDetailId. For
     * example, if color "12" has three entries and two have detail ids, two are sent. The design
     * info id goes under both master-id keys, with request code 15.
     */
    private fun openColorAdditionDetails(list: ArrayList<ColorExpandableItem>, id:String,masterId:String?,additionId : String?) {
        val newList = ArrayList<ColorExpandableItem>()
        for (i in 0 until list.size) {
            if (id == list[i].color.colorId) {
                if (!StringUtils.isEmpty(list[i].color.dresstypeDetailId)) {
                    newList.add(list[i])
                }
            }
        }

        val intent = Intent(activity, ColorAdditionDetailsActivity::class.java)
        intent.putExtra("extra_list_data", newList)
        intent.putExtra("extra_job_id", jobSlipMasterId)
        intent.putExtra("extra_color", id)
        intent.putExtra("extra_id", additionId)
        intent.putExtra("extra_master_id", masterId)
        intent.putExtra("extra_design_info_id", masterId)
        intent.putExtra("extra_type", 2)
        activity.startActivityForResult(intent, 15)
    }

    /**
     * Opens color selection with request code 15. "extra_color" carries the primary color ids,
     * each quoted and comma-separated.
     */
    private fun openMaterialColorSelect(list: ArrayList<ColorExpandableItem>, id:String,masterId:String?){

        val mainColorList: StringBuilder = StringBuilder()
        for (j in list.indices) {
            if (list[j].color.isPrimaryColor) {
                mainColorList.append("'" + list[j].color.colorId + "'")
                mainColorList.append(",")
            }
        }
        // The trailing comma is cut off. For example, primary ids 5 and 9 build "'5','9'," and
        // send "'5','9'". With no primary colors, an empty string is sent.
        val colorIds = if (mainColorList.length > 0) mainColorList.substring(0, mainColorList.length - 1) else ""

        val intent = Intent(activity, SelectMaterialColorActivity::class.java)
        intent.putExtra("extra_data", list)
        // The same list is also sent as "extra_trns_data", but only when it is exactly one
        // non-primary "701" entry, the case edt_total maintains.
        if(list.size == 1 && list.get(0).color.colorId.equals("701",true) && !list.get(0).color.isPrimaryColor)
        {
            intent.putExtra("extra_trns_data",list)
        }
        intent.putExtra("extra_is_job_slip", true)
        intent.putExtra("extra_job_id", jobSlipMasterId)
        intent.putExtra("extra_id", id)
        intent.putExtra("extra_color", colorIds)
        intent.putExtra("extra_master_id", masterId)
        intent.putExtra("extra_design_info_id", masterId)
        intent.putExtra("extra_type", 2)
        activity.startActivityForResult(intent, 15)
    }

    /**
     * Writes edits back into data[index] for either the job rate field or the total field. A write
     * happens only while the field's tag equals the index captured at bind and that index is still
     * inside data, so binds in progress and removed rows are skipped.
     */
    inner class JobSlipTextWatcher(holder: BaseViewHolder,private val editText: com.digi.EditText, private val index: Int) : TextWatcher{
        override fun afterTextChanged(s: Editable) {
            var currentText = editText.text.toString()
            val trimmed = currentText.trim().toString()
            if(trimmed.equals(".",true)){
                editText.setText("0.")
                currentText = editText.text.toString()
                editText.setSelection(currentText.trim().length)
            }
            val tag = editText.tag as Int
            if(tag == index && index<=data.size-1) {
                if (editText.id == R.id.edt_job_rate) {
                    // Blank text counts as 0.0. fetchedJobRate must be non-null here, or the !!
                    // throws. If the typed rate differs from it, the stored recipe mapping id is
                    // cleared. For example, fetched 120.0 and typed 125 clears the id and stores
                    // 125.0.
                    val old = if (currentText.trim().length > 0) currentText.trim().toDouble() else 0.0
                    if(data[index].fetchedJobRate!! != old){
                        data[index].setDesignRecipeJobMappingId("")
                    }
                    data[index].jobRate = old
                }
                else if (editText.id == R.id.edt_total) {
                    // The typed total is formatted and parsed again before storing, so the model
                    // keeps the formatted value, not the raw text.
                    val total = if (currentText.trim().length > 0) AppUtils.formatDecimalThree(currentText.trim().toDouble()).toDouble() else 0.0
                    data[index].totalColorValue = total
                    val list = data[index].colorList
                    // The total is mirrored into colors only when the row has no colors or exactly
                    // one non-primary "701" color. Rows with other colors keep only
                    // totalColorValue.
                    if ((list.size == 1 && list[0].color.colorId.equals("701",true) && !list[0].color.isPrimaryColor) || (list.size == 0)) {
                        // With no colors, a new parent color with id "701" is added, carrying the
                        // total and colorUnitId. colorUnitId must be non-null, which binding with
                        // an empty list ensures by setting it to 2. Otherwise the existing entry
                        // is updated in place.
                        if (data[index].colorList.size == 0) {
                            val newColor = ColorsMaster()
                            newColor.colorQuantity = total
                            newColor.unitId = data[index].colorUnitId!!
                            newColor.colorId = "701"
                            newColor.isParent = true
                            val colorExpandableItem = ColorExpandableItem(newColor)
                            data[index].colorList.add(colorExpandableItem)
                        } else {
                            data[index].colorList.get(0).color.colorQuantity = total
                            data[index].colorList.get(0).color.unitId = data[index].colorUnitId!!
                            data[index].colorList.get(0).color.colorId = "701"
                            data[index].colorList.get(0).color.colorName = "No Color"
                            data[index].colorList.get(0).color.isParent = true
                        }
                    }
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

}
