/*
 * Binds each design row of a connection list: design number, note badge, size total, a tapped
 * image that opens a full-screen slider, and a quantity section picked by the row's list type.
 * Default and color rows show either one quantity field or a nested color list; size and
 * color-size rows always show a nested size or color-size list. A typed quantity is written back
 * into the first size of the row's first color, and the change is sent to the
 * QuantityChangeListener as a subtraction of the old value followed by an addition of the new one.
 * Row buttons report through the ItemChangeCallback. setQuantityChangeListener and setDesignImages
 * have to be called before rows are bound or tapped, because both values are read at those
 * moments.
 */
package com.fentador.connection

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.EditText
import com.digi.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.R
import com.fentador.designCatalog.ImageSliderActivity
import com.fentador.jobslip.preview.findImageIndex
import com.fentador.logging.Logger
import com.fentador.model.ConnectionResponseColorSizeData
import com.fentador.model.ConnectionResponseDesignInfo
import com.fentador.model.ImageModel
import com.fentador.model.SizeModel
import com.fentador.utils.AppUtils
import java.util.Objects

/**
 * A BaseQuickAdapter over ConnectionResponseDesignInfo rows using the raw_connection_design
 * layout; readOnly is passed to every nested color or size adapter.
 */
class DesignConnectionAdapter(
    mContext: Context,
    private val actionListener: ItemChangeCallback,
    data: List<ConnectionResponseDesignInfo>,
    private val readOnly: Boolean
) : BaseQuickAdapter<ConnectionResponseDesignInfo, BaseViewHolder>(
    R.layout.raw_connection_design,
    data
) {
    /**
     * listType values read in convert. DEFAULT and COLOR use the single-field or color layout.
     * SIZE and COLOR_SIZE always use a nested list.
     */
    companion object {
        var LIST_TYPE_DEFAULT = 1
        var LIST_TYPE_COLOR = 2
        var LIST_TYPE_SIZE = 3
        var LIST_TYPE_COLOR_SIZE = 4
    }

    /**
     * The cast throws ClassCastException for any context that is not an AppCompatActivity, so
     * construction fails early instead of at bind time. The parameter is not kept as a property,
     * so mContext inside convert is the one inherited from the base adapter.
     */
    init {
        // the adapter is only used from an activity
        mContext as AppCompatActivity
    }

    /**
     * Read at bind time when nested adapters are built, and on every text change. Setting it after
     * binding reaches the watchers but not nested adapters that already exist, until their rows
     * are rebound.
     */
    private var quantityChangeListener: QuantityChangeListener? = null
    /**
     * Passed whole to the slider; it must be filled through setDesignImages before an image tap,
     * or the slider gets no images.
     */
    private var designImages: ArrayList<ImageModel>? = ArrayList()

    /**
     * Scratch flags rewritten at the start of each list-type branch in convert. They describe only
     * the row being bound, not the adapter as a whole.
     */
    private var isSizeMode = false
    private var isColorList = false
    /**
     * Controls only whether the edit icon is visible; it takes effect on rows bound after the
     * change.
     */
    private var editEnabled = false

    fun setEditEnabled(editEnabled: Boolean) {
        this.editEnabled = editEnabled
    }


    /**
     * Every row binding runs through here, so all per-row view state is reset here. That includes
     * the watcher added to the quantity field on each bind.
     */
    override fun convert(
        helper: BaseViewHolder,
        item: ConnectionResponseDesignInfo
    ) {
        helper.setText(R.id.txt_design_no, item.design_number)
        helper.addOnClickListener(R.id.imv_edit_connection)
        helper.addOnClickListener(R.id.img_delete)
        helper.addOnClickListener(R.id.img_notes)
        helper.addOnClickListener(R.id.img_copy_quantity)
        val imgCopyQuantity = helper.getView<AppCompatImageView>(R.id.img_copy_quantity)
        // The copy icon appears only on the first row, and only when there is something to copy
        // to. For example, with 3 designs, row 0 shows it and rows 1 and 2 hide it; with 1 design,
        // none show it.
        imgCopyQuantity.visibility =
            if (helper.getLayoutPosition() == 0 && data.size > 1) View.VISIBLE else View.GONE
        helper.setText(R.id.txt_notif_count,item.noteCount.toString())
        // A zero note count hides the badge instead of showing 0.
        helper.setVisible(R.id.txt_notif_count, item.noteCount != 0)

        helper.setVisible(R.id.txt_size_total, item.totalSizeQuantity > 0)
        helper.setVisible(R.id.imv_edit_connection, editEnabled)
        // The total label is blanked as well as hidden when the sum is zero or negative.
        helper.setText(
            R.id.txt_size_total,
            if (item.totalSizeQuantity > 0) "${mContext.resources.getString(R.string.total)}:  ${AppUtils.formatDecimalTwo(
                item.totalSizeQuantity
            )}  " else ""
        )
        //make the price field read-only
        val editTextSize = helper.getView<EditText>(R.id.edit_size_qty)
        // With a null keyListener the keyboard cannot change this field. Its text comes only from
        // bindSizeFields.
        editTextSize.run {
            isFocusableInTouchMode = false
            isCursorVisible = false
            isClickable = false
            keyListener = null
        }

        val imgDesign = helper.getView<ImageView>(R.id.img_design)
        val imgDesignSize = helper.getView<ImageView>(R.id.img_design_size)
        // Both image views open the same slider, positioned at this row's design id.
        imgDesignSize.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startImageSlider(item.design_id, item.design_number)
            }
        })

        imgDesign.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startImageSlider(item.design_id, item.design_number)
            }
        })
        // A single design_image takes priority over the first entry of design_images. When both
        // are empty, no image load is started for this bind.
        when {
            !StringUtils.isEmpty(item.design_image) -> {
                AppUtils.loadImage(
                    mContext,
                    if (StringUtils.isEmpty(item.design_image)) "http" else item.design_image,
                    imgDesignSize,
                    R.drawable.design_new
                )
                AppUtils.loadImage(
                    mContext,
                    if (StringUtils.isEmpty(item.design_image)) "http" else item.design_image,
                    imgDesign,
                    R.drawable.design_new
                )
            }

            // Only the first element is used, and it is cast to String.
            !item.design_images.isNullOrEmpty() -> {
                AppUtils.loadImage(
                    mContext,
                    if (StringUtils.isEmpty(item.design_images!![0] as String)) "http" else item.design_images!![0] as String,
                    imgDesignSize,
                    R.drawable.design_new
                )
                AppUtils.loadImage(
                    mContext,
                    if (StringUtils.isEmpty(item.design_images!![0] as String)) "http" else item.design_images!![0] as String,
                    imgDesign,
                    R.drawable.design_new
                )
            }
        }
        //get view according to the list type
        val editTextTypeOne = helper.getView<EditText>(R.id.edit_qty)
        val recyclerView = helper.getView<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.isNestedScrollingEnabled = false
        val listType = item.listType
        // The flags come out as: DEFAULT gives size off and color off; COLOR gives size off and
        // color on; SIZE gives size on and color off; COLOR_SIZE gives size on and color on.
        when (listType) {
            LIST_TYPE_DEFAULT, LIST_TYPE_COLOR -> {
                isColorList = when {
                    item.listType == LIST_TYPE_DEFAULT -> {
                        isSizeMode = false
                        false
                    }
                    item.listType == LIST_TYPE_COLOR -> {
                        isSizeMode = false
                        true
                    }
                    else -> false
                }
                // The tag always holds the row's latest bound position. A watcher added during an
                // earlier bind of this recycled view then fails its tag check and does nothing.
                editTextTypeOne.tag = helper.getLayoutPosition()
                editTextTypeOne.addTextChangedListener(
                    QuantityTextWatcher(
                        editTextTypeOne,
                        helper.getLayoutPosition()
                    )
                )
                if (isColorList) {
                    helper.setText(R.id.txt_list_title, mContext.getString(R.string.color))

                    when {
                        !item.updatedColorList.isNullOrEmpty() -> {
                            // A lone color entry with an empty color_id is treated as having no
                            // real color. The row shows the single quantity field bound from that
                            // entry instead of a nested list.
                            if (item.updatedColorList!!.size == 1 && item.updatedColorList!![0].color_id == "") {
                                setSectionVisibility(true, false, false, helper)
                                bindSizeFields(item.updatedColorList, helper)
                            } else {
                                setSectionVisibility(false, true, true, helper)
                                val colorSizeAdapter = ColorSizeAdapter(
                                    mContext!!,
                                    helper.getLayoutPosition(),
                                    item.updatedColorList,
                                    isSizeMode,
                                    readOnly,
                                    true
                                )
                                colorSizeAdapter.setViewType(ColorSizeAdapter.instanceCount)
                                // The nested list is told to read the updated size data, the same
                                // data the single-field path edits.
                                colorSizeAdapter.setUseUpdatedSizes(true)
                                if (quantityChangeListener != null) {
                                    colorSizeAdapter.setQuantityListener(quantityChangeListener!!)
                                }
                                recyclerView.adapter = colorSizeAdapter
                                colorSizeAdapter.setOnItemChildClickListener(object :
                                    BaseQuickAdapter.OnItemChildClickListener {
                                    override fun onItemChildClick(
                                        adapter: BaseQuickAdapter<*, *>?,
                                        view: View,
                                        position: Int
                                    ) {
                                        when (view.id) {
                                            R.id.img_copy_size -> {
                                                Logger.logErrorTrace("img_copy_size clicked")
                                                // actionListener is a non-null constructor
                                                // parameter, so this block always runs.
                                                actionListener?.also {
                                                    Logger.logErrorTrace("img_copy_size mListener")
                                                    actionListener.onQuantityChanged(
                                                        helper.getLayoutPosition()
                                                    )
                                                }
                                            }
                                            R.id.img_delete -> {
                                                Logger.logErrorTrace("img_delete clicked")
                                                actionListener?.also {
                                                    Logger.logErrorTrace("img_delete mListener")
                                                    // From the color list the second and third arguments
                                                    // are the clicked color position and -1. The size
                                                    // list passes 0 and the clicked size position
                                                    // instead.
                                                    actionListener.onColorSizeSelected(
                                                        helper.getLayoutPosition(),
                                                        position,
                                                        -1
                                                    )
                                                }
                                            }
                                        }
                                    }
                                })
                            }
                        }
                    }
                } else {
                    // show the single quantity field
                    setSectionVisibility(true, false, false, helper)
                    // A DEFAULT row takes this path too, even though it never sets the list title.
                    bindSizeFields(item.updatedColorList, helper)
                }
            }
            LIST_TYPE_SIZE, LIST_TYPE_COLOR_SIZE -> {
                isColorList = when {
                    item.listType == LIST_TYPE_SIZE -> {
                        isSizeMode = true
                        false
                    }
                    item.listType == LIST_TYPE_COLOR_SIZE -> {
                        isSizeMode = true
                        true
                    }
                    else -> false
                }
                // Size-based rows never show the single quantity field, whatever their data holds.
                setSectionVisibility(false, true, true, helper)
                if (isColorList) {
                    helper.setText(R.id.txt_list_title, mContext.getString(R.string.color_size))
                    val colorSizeAdapter = ColorSizeAdapter(
                        mContext!!,
                        helper.getLayoutPosition(),
                        item.updatedColorList,
                        isSizeMode,
                        readOnly,
                        true
                    )
                    colorSizeAdapter.setViewType(ColorSizeAdapter.defaultMode)
                    colorSizeAdapter.setUseUpdatedSizes(true)
                    // This branch reports deletes through setDeleteListener on the nested adapter
                    // instead of a child click listener.
                    colorSizeAdapter.setDeleteListener(actionListener)
                    if (quantityChangeListener != null) {
                        colorSizeAdapter.setQuantityListener(quantityChangeListener!!)
                    }
                    recyclerView.adapter = colorSizeAdapter
                } else {
                    helper.setText(R.id.txt_list_title, mContext.getString(R.string.size_title))
                    // Size-only rows list the sizes of the first color entry. If that entry or its
                    // size list is empty, no adapter is set, and the recycler keeps whatever it
                    // had before.
                    if (!item.updatedColorList.isNullOrEmpty()) {
                        if (!item.updatedColorList!![0].updatedSizeInfoList.isNullOrEmpty()) {
                            val sizeList = item.updatedColorList!![0].updatedSizeInfoList
                            Logger.logErrorTrace("sizeList is ->> " + sizeList.size)
                            val sizeAdapter = SizeAdapter(
                                mContext!!,
                                helper.getLayoutPosition(),
                                sizeList,
                                readOnly,
                                true
                            )
                            if (quantityChangeListener != null) {
                                sizeAdapter.qtyListener = quantityChangeListener!!
                            }
                            recyclerView.adapter = sizeAdapter
                            sizeAdapter.setOnItemChildClickListener(object :
                                BaseQuickAdapter.OnItemChildClickListener {
                                override fun onItemChildClick(
                                    adapter: BaseQuickAdapter<*, *>?,
                                    view: View,
                                    position: Int
                                ) {
                                    when (view.id) {
                                        R.id.img_copy_size -> {
                                            if (actionListener != null) {
                                                Logger.logErrorTrace("img_copy_size clicked ->> $position")
                                                actionListener!!.onQuantityChanged(
                                                    helper.getLayoutPosition()
                                                )
                                            }
                                        }
                                        R.id.img_delete -> {
                                            if (actionListener != null) {
                                                Logger.logErrorTrace("img_delete clicked ->> $position")
                                                actionListener!!.onColorSizeSelected(
                                                    helper.getLayoutPosition(),
                                                    0,
                                                    position
                                                )
                                            }
                                        }
                                    }
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    /**
     * items is the design id; findImageIndex looks it up in designImages, with an empty string
     * standing in for a null id. If designImages is null or empty, the index, name and image list
     * are left out, and only the flags and the design id are sent.
     */
    private fun startImageSlider(items: String?, imageName: String?) {
        val intent = Intent(mContext, ImageSliderActivity::class.java)
        designImages?.run {
            if (size > 0) {
                intent.putExtra("extra_index", findImageIndex(designImages, items ?: ""))
                intent.putExtra("extra_name", imageName)
                intent.putExtra("extra_data", designImages)
            }
        }
        intent.putExtra("extra_job_no", true)
        intent.putExtra("extra_is_image_share", true)
        intent.putExtra("extra_design_id", items)
        mContext.startActivity(intent)
    }

    /**
     * Fills the single-field layout from the first size of the first color. Nothing is touched
     * when either list is null or empty.
     */
    private fun bindSizeFields(
        updatedColorList: ArrayList<ConnectionResponseColorSizeData>?,
        helper: BaseViewHolder
    ) {
        when {
            !updatedColorList.isNullOrEmpty() -> {
                when {
                    !updatedColorList[0].updatedSizeInfoList.isNullOrEmpty() -> {
                        val quantity = (updatedColorList[0].updatedSizeInfoList[0] as SizeModel).quantity
                        val rate = (updatedColorList[0].updatedSizeInfoList[0] as SizeModel).sizeRate
                        val editTextType = helper.getView<EditText>(R.id.edit_qty)
                        val totalQty = helper.getView<EditText>(R.id.edit_size_qty)
                        val inputRate = helper.getView<LinearLayout>(R.id.input_price) as TextInputLayout
                        val inputStock = helper.getView<LinearLayout>(R.id.input_total_qty) as TextInputLayout
                        // An isStockAvailable of 0 turns off focus and cursor. QuantityTextWatcher
                        // checks cursor visibility, so edits on an out-of-stock row neither update
                        // the model nor reach the listener.
                        if ((updatedColorList[0].updatedSizeInfoList[0] as SizeModel).isStockAvailable == 0) {
                            inputStock.error =
                                mContext.getString(R.string.error_out_of_stock)
                            editTextType.run {
                                isFocusableInTouchMode = false
                                isCursorVisible = false
                                isCursorVisible = false
                            }
                        } else {
                            inputStock.error = ""
                            editTextType.run {
                                isFocusableInTouchMode = true
                                isCursorVisible = true
                                isCursorVisible = true
                            }
                        }
                        // This programmatic setText also fires the watcher added in convert. That
                        // watcher writes back the parsed text and reports it as a subtraction
                        // followed by an addition.
                        helper.setText(
                            R.id.edit_qty,
                            if (quantity > 0) AppUtils.formatDecimalTwo(quantity) else ""
                        )
                        helper.setText(
                            R.id.edit_size_qty,
                            if (rate > 0) AppUtils.formatDecimalTwo(rate) else ""
                        )
                        // A rate of 0 or less hides the rate field and its layout. A quantity of 0
                        // or less leaves the quantity field blank rather than showing 0.
                        totalQty.visibility = if (rate > 0) View.VISIBLE else View.GONE
                        inputRate.visibility = if (rate > 0) View.VISIBLE else View.GONE
                    }
                }
            }
        }
    }

    /**
     * The three flags switch the single quantity block, the side design image and the nested list.
     * Callers pass either one quantity block or side image plus list.
     */
    private fun setSectionVisibility(
        showTypeOne: Boolean,
        showDesignSize: Boolean,
        showList: Boolean,
        helper: BaseViewHolder
    ) {
        helper.setVisible(R.id.img_design_size, showDesignSize)
        helper.setVisible(R.id.lnr_rv, showList)
        helper.setVisible(R.id.rel_type_one, showTypeOne)
    }

    /**
     * The list is kept as given and read when an image is tapped.
     */
    fun setDesignImages(designImages: ArrayList<ImageModel>?) {
        this.designImages = designImages
    }

    fun setQuantityChangeListener(quantityChangeListener: QuantityChangeListener?) {
        this.quantityChangeListener = quantityChangeListener
    }

    /**
     * Keeps the first size quantity of the bound row in step with the quantity field. The listener
     * sees each edit as two calls.
     */
    private inner class QuantityTextWatcher(
        private val editText: EditText,
        private val position: Int
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            val actualNumber = Objects.requireNonNull(editText.text).toString().trim { it <= ' ' }
            // A leading dot is replaced by "0.". The setText re-enters this method; "0." no longer
            // starts with a dot, so the nested call parses it to 0.0 and stops there.
            if (actualNumber.startsWith(".", true)) {
                editText.setText("0.")
                editText.setSelection(editText.text.toString().trim { it <= ' ' }.length)
            }

            // The update runs only when all of these hold: the field is still bound to this
            // watcher's position, the position is inside the data, the view is the quantity field,
            // and the cursor is enabled (not out of stock).
            if (editText.tag as Int == position && position <= data.size - 1 && editText.id == R.id.edit_qty && editText.isCursorVisible) {
                if (quantityChangeListener != null && editText.isCursorVisible) {
                    if (!data[position].updatedColorList.isNullOrEmpty()) {
                        if (!data[position].updatedColorList!![0]!!.updatedSizeInfoList.isNullOrEmpty()) {
                            // First the old quantity is subtracted. For example, changing 3 to 5
                            // sends -3.0 and then 5.0, for a net change of +2.
                            quantityChangeListener!!.onQuantityChanged(-((data[position].updatedColorList!![0]!!.updatedSizeInfoList[0] as SizeModel).quantity), position)
                        }
                    }
                }
                // Empty text counts as 0.0, so clearing the field sends the negative of the old
                // quantity and then 0.0.
                val qty =
                    if (editText.text!!.toString().trim { it <= ' ' }.isNotEmpty()) editText.text!!.toString()
                        .trim { it <= ' ' }.toDouble() else 0.0
                Logger.logErrorTrace("quantity is-->>$qty")
                if (!data[position].updatedColorList.isNullOrEmpty()) {
                    if (!data[position].updatedColorList!![0]!!.updatedSizeInfoList.isNullOrEmpty()) {
                        (data[position].updatedColorList!![0]!!.updatedSizeInfoList[0] as SizeModel).quantity =
                            qty
                    }
                }
                if (quantityChangeListener != null && editText.isCursorVisible) {
                    if (!data[position].updatedColorList.isNullOrEmpty()) {
                        if (!data[position].updatedColorList!![0]!!.updatedSizeInfoList.isNullOrEmpty()) {
                            quantityChangeListener!!.onQuantityChanged(((data[position].updatedColorList!![0]!!.updatedSizeInfoList[0] as SizeModel).quantity), position)
                        }
                    }
                }
            }
        }

    }

    /**
     * Receives signed changes rather than totals. A listener keeping a running sum should add each
     * sizeQtyDiff as it arrives.
     */
    interface QuantityChangeListener {
        fun onQuantityChanged(sizeQtyDiff: Double, position: Int)
    }

}
