/*
 * Binds each DesignInfoModel row of the receive screen: the design image, the total piece count,
 * read-only design, piece and unit fields, a nested list of color entries and an editable
 * quantity. Taps on the read-only fields and on the add, delete and add-color buttons are only
 * registered here as child clicks, so whichever item-child listener is set on this adapter handles
 * them. Edit and delete taps inside the nested color list are handled here instead. Edit opens
 * SelectMaterialColorActivity through the host activity, and delete goes to
 * ReceivedOtherDesignActivity when that is the host. Typed quantities are written straight back
 * into the bound model by a per-row text watcher.
 */
package com.fentador.jobslip.receive

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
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
import com.fentador.jobslip.DesignInfoModel
import com.fentador.jobslip.create.ColorInfoAdapter
import com.fentador.jobslip.create.SelectMaterialColorActivity
import com.fentador.model.ColorExpandableItem
import com.fentador.utils.Utility

class ReceiveOtherDesignAdapter(val activity: AppCompatActivity, data: List<DesignInfoModel>) :
    BaseQuickAdapter<DesignInfoModel, BaseViewHolder>(R.layout.raw_receive_other_design, data) {

    /**
     * Set through setJobSlipMasterId and sent as "extra_job_id" when the color selector opens, so
     * it must be set before any edit tap.
     */
    private var jobSlipMasterId = ""
    /**
     * Row whose piece field may show the "select piece" error; -1 matches no row.
     */
    private var selectedPosition = -1

    override fun convert(helper: BaseViewHolder, item: DesignInfoModel) {

        Utility.loadImage(
            mContext,
            item.imageName,
            helper.getView(R.id.img_design_pic),
            R.drawable.ic_design_catalog_default
        )
        helper.setText(
            R.id.txt_color_count,
            String.format(mContext.getString(R.string.total_s_s_jobslip), item.totalColor, "Pieces")
        )
        // A row with colors shows the quantity section and hides the bottom layout, and a row
        // without colors does the reverse.
        helper.setVisible(R.id.ll_color_qty, item.colorList.size > 0)
        helper.setVisible(R.id.ll_bottom_layout, item.colorList.size == 0)
        // The add-new-design icon appears only when the row has no colors and both pieceId and
        // designId are set.
        helper.setVisible(
            R.id.imgAddNewDesign,
            item.colorList.size == 0 && !StringUtils.isEmpty(
                item.pieceId
            ) && !StringUtils.isEmpty(item.designId)
        )
        helper.setText(R.id.edt_design, item.designName)
        helper.setText(R.id.edt_piece, item.pieceName)
        helper.setText(R.id.edt_unit, item.jobUnitName)
        Utility.loadImageFromUrl(
            mContext,
            item.imageName,
            helper.getView(R.id.img_design_pic),
            R.drawable.ic_design_catalog_default
        )

        var editTextDesign = helper.getView<View>(R.id.edt_design) as EditText
        // The design, unit and piece fields cannot be typed into; a tap on them reaches the
        // adapter's item-child click listener through addOnClickListener.
        editTextDesign.setFocusableInTouchMode(false)
        editTextDesign.setCursorVisible(false)
        helper.addOnClickListener(R.id.edt_design)

        var editTextUnit = helper.getView<View>(R.id.edt_unit) as EditText
        editTextUnit.setFocusableInTouchMode(false)
        editTextUnit.setCursorVisible(false)
        helper.addOnClickListener(R.id.edt_unit)

        var inputPiece = helper.getView<View>(R.id.input_piece) as TextInputLayout
        // The variable is reused here for the piece field.
        editTextDesign = helper.getView<View>(R.id.edt_piece) as EditText
        editTextDesign.setFocusableInTouchMode(false)
        editTextDesign.setCursorVisible(false)
        helper.addOnClickListener(R.id.edt_piece)
        helper.addOnClickListener(R.id.imgAddNewDesign)
        helper.addOnClickListener(R.id.btn_add_more_color)
        helper.addOnClickListener(R.id.imgDeleteDesign)

        // Rows other than the selected one clear the error, so a recycled view does not carry an
        // error left from another row.
        if (selectedPosition == helper.layoutPosition) {
            if (StringUtils.isEmpty(item.pieceId)) {
                inputPiece.setErrorEnabled(true)
                inputPiece.setError(mContext.resources.getString(R.string.error_select_piece_name))
            } else {
                inputPiece.setError(null)
                inputPiece.setErrorEnabled(false)
            }
        } else {
            inputPiece.setError(null)
            inputPiece.setErrorEnabled(false)
        }

        val rvColorBifurcated = helper.getView<RecyclerView>(R.id.rv_color_bifurcated)
        // Each bind builds a new layout manager and ColorInfoAdapter for the nested list over this
        // item's colorList.
        rvColorBifurcated.layoutManager = LinearLayoutManager(mContext)
        val colorList = item.colorList
        val mRvAdapter = ColorInfoAdapter(mContext, colorList)
        rvColorBifurcated.adapter = mRvAdapter
        mRvAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = data.get(helper.layoutPosition)
            val colorList = item.colorList
            val cAdapter = adapter as ColorInfoAdapter
            when (view!!.id) {
                R.id.btn_edit -> {
                    val materialColorItem = cAdapter.data.get(position)
                    val color = (materialColorItem as ColorExpandableItem).color
                    // The tapped color's colorId is passed as colorId, and the design's
                    // designInfoId is passed as colorMasterId.
                    val pos = color.colorId
                    openMaterialColorSelector(colorList, pos, item.designInfoId)
                }
                R.id.btn_delete -> {
                    // Deletion is handed to the activity with both the design row position and the
                    // color position, and nothing happens with any other host.
                    if (activity is ReceivedOtherDesignActivity) {
                        (activity as ReceivedOtherDesignActivity).confirmDeleteColor(
                            helper.layoutPosition,
                            position
                        )
                    }
                }
            }
        }

        var editTextQuantity = helper.getView<View>(R.id.edt_qty) as EditText
        // Each bind replaces the previous watcher on this recycled field. The tag holds the latest
        // position, so a watcher whose position does not match skips writing.
        editTextQuantity.setTag(helper.layoutPosition)
        // The watcher is kept under the keyed tag R.id.edt_qty, separate from the plain tag that
        // holds the position.
        val oldWatcher = editTextQuantity.getTag(R.id.edt_qty) as? TextWatcher
        if (oldWatcher != null) {
            editTextQuantity.removeTextChangedListener(oldWatcher)
        }
        val quantityWatcher = QuantityTextWatcher(
            helper, editTextQuantity,
            helper.layoutPosition
        )
        editTextQuantity.addTextChangedListener(quantityWatcher)
        editTextQuantity.setTag(R.id.edt_qty, quantityWatcher)
        // Setting the text after the new watcher is attached runs afterTextChanged once, and it
        // writes the same value back; an empty field stores 0.0.
        helper.setText(
            R.id.edt_qty,
            if (item.quantity > 0) Utility.getDecimalString(item.quantity) else ""
        )

    }

    /**
     * Inner so the watcher can read and write the adapter's data list.
     */
    inner class QuantityTextWatcher(
        helper: BaseViewHolder,
        private val editText: EditText,
        private val position: Int
    ) : TextWatcher {

        override fun beforeTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) {
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun afterTextChanged(editable: Editable) {
            val partsEdit = editText.text.toString()
            // Text starting with "." gets a leading "0", for example ".5" becomes "0.5". The new
            // text re-enters this method, and the second pass no longer starts with ".".
            if (partsEdit.trim().startsWith(".", true)) {
                editText.setText("0" + partsEdit.trim())
                editText.setSelection(editText.text.toString().trim().length)
            }
            // Reads the position stored in the plain tag at the latest bind.
            val pos = editText.tag as Int
            // The check also keeps the write inside the data list's range.
            if (pos == position && position <= data.size - 1) {
                when (editText
                    .id) {
                    R.id.edt_qty -> {
                        var qty = 0.0
                        if (editText.text.toString().trim().length > 0) {
                            // The stored quantity is the parsed text passed through
                            // Utility.getDecimalString and parsed again. An empty field stores
                            // 0.0.
                            qty = Utility.getDecimalString(
                                editText.text.toString().trim().toDouble()
                            ).toDouble()
                        }
                        data.get(position).setQuantity(qty)
                    }
                }
            }
        }
    }

    fun setJobSlipMasterId(jobSlipMasterId: String) {
        this.jobSlipMasterId = jobSlipMasterId
    }

    /**
     * Started through the host activity with request code 37, so the result arrives in that
     * activity's onActivityResult, not in this adapter.
     */
    private fun openMaterialColorSelector(
        designDataList: ArrayList<ColorExpandableItem>,
        colorId: String,
        colorMasterId: String
    ) {
        val intent = Intent(activity, SelectMaterialColorActivity::class.java)
        intent.putExtra("extra_data", designDataList)
        intent.putExtra("extra_job_id", jobSlipMasterId)
        intent.putExtra("extra_id", colorId)
        intent.putExtra("extra_master_id", colorMasterId)
        intent.putExtra("extra_type", 3)
        activity.startActivityForResult(intent, 37)
    }

}
