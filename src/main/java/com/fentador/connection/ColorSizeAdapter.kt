/*
 * Binds a list of color entries into rows of raw_color_size_data and picks one of two layouts per
 * the current viewType: a single stock field per color, or a nested SizeAdapter list of that
 * color's sizes. The setters choose the view type, pick updatedSizeInfoList or sizeInfoList as the
 * data source and attach listeners; convert reads them on every bind, so they take effect on rows
 * bound afterwards. In the single-field layout a TextWatcher writes typed quantities back into the
 * first size entry and the color itself. In the nested layout, delete clicks go to the delete
 * listener and copy clicks run copyColorSizes.
 */
package com.fentador.connection

import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.EditText
import com.google.android.material.textfield.TextInputLayout
import com.fentador.R
import com.fentador.logging.Logger
import com.fentador.model.ConnectionResponseColorSizeData
import com.fentador.utils.AppUtils
import java.util.Objects

/**
 * The constructor's mContext is only a parameter, so the methods below use the mContext field
 * inherited from BaseQuickAdapter; colorPosition is handed unchanged to every listener call and to
 * each SizeAdapter.
 */
class ColorSizeAdapter(mContext: Context, colorPosition: Int, data: List<ConnectionResponseColorSizeData>, showColorInfo: Boolean, hideRate: Boolean, showDelete: Boolean) :
        BaseQuickAdapter<ConnectionResponseColorSizeData, BaseViewHolder>(R.layout.raw_color_size_data, data) {

    companion object {
        /**
         * JvmField exposes these as plain static fields to Java callers, with no getters or
         * setters.
         */
        @JvmField
        var instanceCount = 0
        @JvmField
        var defaultMode = 1
    }

    /**
     * Starts at 0, equal to onlyColorViewType, so rows use the single stock-field layout until
     * setViewType changes it; a value other than 0 or 1 leaves convert binding nothing.
     */
    private var viewType: Int = 0
    private val sizeColorViewType: Int = 1
    private var onlyColorViewType: Int = 0
    private var colorPosition: Int = 0
    private var showColorInfo: Boolean = false
    private var showDelete: Boolean = false
    private var hideRate: Boolean = false
    private var copyListener: ColorSizeCallback? = null
    private var deleteListener: ItemChangeCallback? = null
    /**
     * Selects updatedSizeInfoList instead of sizeInfoList in convert, in the stock watcher and in
     * copyColorSizes.
     */
    private var useUpdatedSizes = false
    private var quantityListener: DesignConnectionAdapter.QuantityChangeListener? = null

    init {
        // Throws ClassCastException unless the context is an AppCompatActivity. The cast result is not kept.
        mContext as AppCompatActivity
        this.colorPosition = colorPosition
        this.showColorInfo = showColorInfo
        this.showDelete = showDelete
        this.hideRate = hideRate
    }

    /**
     * Does not notify the adapter, so rows already on screen keep their layout until they are
     * bound again.
     */
    fun setViewType(type : Int){
        this.viewType = type
    }

    fun setUseUpdatedSizes(useUpdatedSizes : Boolean){
        this.useUpdatedSizes = useUpdatedSizes
    }

    fun setDeleteListener(listener: ItemChangeCallback) {
        this.deleteListener = listener
    }

    fun setCopyListener(listener: ColorSizeCallback?) {
        this.copyListener = listener
    }

    fun setQuantityListener(listener : DesignConnectionAdapter.QuantityChangeListener?){
        this.quantityListener = listener
    }

    override fun convert(helper: BaseViewHolder, data: ConnectionResponseColorSizeData?) {
        if(viewType == onlyColorViewType){
            helper?.setGone(R.id.lnr_only_color_size, true)
            helper?.setGone(R.id.lnr_size_color, false)
            Logger.logInfo("ONLYCOLOR")
            helper?.setVisible(R.id.img_delete, showDelete)

            // The copy icon shows only on the first row, and only when there are at least two
            // colors.
            helper?.setVisible(R.id.img_copy_size, helper.getLayoutPosition() == 0 && getData().size > 1)

            helper?.addOnClickListener(R.id.img_copy_size)
            helper?.addOnClickListener(R.id.img_delete)
            helper.setText(R.id.txt_only_color, data!!.color_name)
            val inputLayout = helper.getView(R.id.input_layout_stock) as TextInputLayout
            // A recycled EditText keeps the watcher from its previous row as a tag under
            // R.id.et_stock; it is removed first so the setText calls below don't fire it and
            // write into another color's data.
            val etStock = helper.getView(R.id.et_stock) as EditText
            (etStock.getTag(R.id.et_stock) as? TextWatcher)?.let { etStock.removeTextChangedListener(it) }

            if(useUpdatedSizes){
                val updatedSizeInfoList = data?.updatedSizeInfoList
                if(!updatedSizeInfoList.isNullOrEmpty()) {
                    // Rate is blank when it is zero or negative, or when hideRate is set.
                    val rate = if(updatedSizeInfoList[0].sizeRate > 0 && !hideRate) AppUtils.formatDecimalTwo(updatedSizeInfoList[0].sizeRate) else ""
                    helper.setText(R.id.et_rate, rate)
                    
                    // A zero quantity shows an empty field instead of a formatted zero.
                    val etStocktext = if(updatedSizeInfoList[0].quantity > 0) AppUtils.formatDecimalTwo(updatedSizeInfoList[0].quantity) else ""
                    helper.setText(R.id.et_stock, etStocktext)
                    // isStockAvailable of 0 marks the size out of stock: error text, no touch
                    // focus, hidden cursor and a half-faded row. The hidden cursor also makes the
                    // watcher ignore edits.
                    if (updatedSizeInfoList[0].isStockAvailable == 0) {
                        inputLayout?.error = mContext.getString(R.string.error_out_of_stock)
                        etStock?.isFocusableInTouchMode = false
                        etStock?.isCursorVisible = false
                        etStock?.isCursorVisible = false
                        helper.setAlpha(R.id.lnr_only_color_size, 0.5f)
                    } else {
                        // Every state set in the out-of-stock branch is reset, since a recycled
                        // row may still carry it from another color.
                        inputLayout?.error = ""
                        etStock?.isFocusableInTouchMode = true
                        etStock?.isCursorVisible = true
                        etStock?.isCursorVisible = true
                        helper.setAlpha(R.id.lnr_only_color_size, 1f)
                    }
                }
            }else{
                val sizeInfoList = data?.sizeInfoList
                // With a null or empty list, the rate and stock texts and the stock state are not
                // set and keep what an earlier bind left.
                if(!sizeInfoList.isNullOrEmpty()) {
                    val rate = if(sizeInfoList[0].sizeRate > 0 && !hideRate) AppUtils.formatDecimalTwo(sizeInfoList[0].sizeRate) else ""
                    helper.setText(R.id.et_rate, rate)

                    val etStocktext = if(sizeInfoList[0].quantity > 0) AppUtils.formatDecimalTwo(sizeInfoList[0].quantity) else ""
                    helper.setText(R.id.et_stock, etStocktext)
                    if (sizeInfoList[0].isStockAvailable == 0) {
                        inputLayout?.error = mContext.getString(R.string.error_out_of_stock)
                        etStock?.isFocusableInTouchMode = false
                        etStock?.isCursorVisible = false
                        etStock?.isCursorVisible = false
                        helper.setAlpha(R.id.lnr_only_color_size, 0.5f)
                    } else {
                        inputLayout?.error = ""
                        etStock?.isFocusableInTouchMode = true
                        etStock?.isCursorVisible = true
                        etStock?.isCursorVisible = true
                        helper.setAlpha(R.id.lnr_only_color_size, 1f)
                    }
                }
            }

            // The rate field is always read-only here; a null keyListener stops typing even if it
            // gets focus.
            val etRate = helper.getView(R.id.et_rate) as EditText
            etRate?.isFocusableInTouchMode = false
            etRate?.isCursorVisible = false
            etRate?.isClickable = false
            etRate?.keyListener = null

            etStock?.setSelection(etStock?.text.toString().trim().length)
            // The plain tag holds the bind position, separate from the keyed tag that holds the
            // watcher.
            etStock?.tag = helper?.getLayoutPosition()
            // Position of the row at bind time; the watcher only reacts while the tag still matches it
            val index = helper.getLayoutPosition()
            val stockWatcher = object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                }

                override fun afterTextChanged(editable: Editable) {
                    val text = Objects.requireNonNull(etStock.text).toString().trim()
                    // A lone "." becomes "0."; a number ending in "." is kept as typed.
                    if(text == "."){
                        etStock?.setText("0.")
                        etStock?.setSelection(etStock?.text.toString().trim().length)
                    }
                    var quantity = 0.0
                    val tag = etStock?.tag as Int
                    // Skips edits when the view was rebound to another row or the row index is
                    // past the end of the data.
                    if (tag == index && index <= getData().size - 1) {
                        if (etStock?.id == R.id.et_stock) {
                            // Cursor visibility doubles as the in-stock flag set during bind, so
                            // out-of-stock rows never change data.
                            if (etStock?.isCursorVisible!!) {
                                if(useUpdatedSizes) {
                                    if (quantityListener != null && etStock?.isCursorVisible!!) {
                                        val updatedSizeInfoList = getData()[index].updatedSizeInfoList
                                        if(!updatedSizeInfoList.isNullOrEmpty()) {
                                            // The old quantity is reported negated before the new
                                            // one, so the listener can subtract then add: old 3,
                                            // typed 5 gives -3 then 5, a net change of 2.
                                            quantityListener?.onQuantityChanged(-updatedSizeInfoList[0].quantity, colorPosition)
                                        }
                                    }
                                }
                                // Empty text counts as 0.0; "0." produced above parses as 0.0.
                                if (etStock.text!!.toString().trim().isNotEmpty()) {
                                    quantity = etStock.text!!.toString().trim().toDouble()
                                }
                                if(useUpdatedSizes){
                                    val updatedSizeInfoList = getData()[index].updatedSizeInfoList
                                    if(!updatedSizeInfoList.isNullOrEmpty()) {
                                        updatedSizeInfoList[0].quantity = quantity
                                    }
                                    if (quantityListener != null && etStock?.isCursorVisible!!) {
                                        quantityListener?.onQuantityChanged(quantity , colorPosition)
                                    }
                                }else {
                                    // Without updated sizes the first size entry is changed and
                                    // copyListener.showLoading is called, but the quantity
                                    // listener is not told.
                                    val sizeInfoList = getData()[index].sizeInfoList
                                    if(!sizeInfoList.isNullOrEmpty()) {
                                        sizeInfoList[0].quantity = quantity
                                        if (copyListener != null) {
                                            copyListener?.showLoading()
                                        }
                                    }
                                }
                                Logger.logInfo("quantity is-->>$quantity")
                                // The color's own quantity is updated in both paths, alongside its
                                // first size entry.
                                getData()[index].quantity = quantity
                            }
                        }
                    }
                }
            }
            etStock?.addTextChangedListener(stockWatcher)
            // Stored on the view so the next bind of this EditText can remove it.
            etStock?.setTag(R.id.et_stock, stockWatcher)
        }else if(viewType == sizeColorViewType){
            Logger.logInfo("SIZEWITCOLOR"+showColorInfo)
            helper?.setGone(R.id.lnr_only_color_size, false)
            helper?.setGone(R.id.lnr_size_color, true)
            helper.setText(R.id.txt_color_name, data!!.color_name)

            // In this adapter library setGone's flag means visible, so the total row shows only
            // when the total is above zero.
            helper?.setGone(R.id.txt_total_qty, data.totalSizeQuantity > 0 )
            // Label text from R.string.total, a colon, then the two-decimal total with padding
            // spaces.
            val totalQuantity = if (data.totalSizeQuantity > 0) {
                "${mContext.resources.getString(R.string.total)}:  ${AppUtils.formatDecimalTwo(data.totalSizeQuantity)}  "
            }else {
                ""
            }
            helper.setText(R.id.txt_total_qty, totalQuantity)
            val recyclerviewSizes = helper.getView(R.id.rv_sizes) as RecyclerView
            // A new layout manager and a new SizeAdapter are created on every bind of the row.
            recyclerviewSizes?.layoutManager = LinearLayoutManager(mContext)
            val sizeInfoList = if(useUpdatedSizes) data.updatedSizeInfoList else data.sizeInfoList
            if (!sizeInfoList.isNullOrEmpty()) {
                if (sizeInfoList.isEmpty()) {
                    recyclerviewSizes?.visibility = View.GONE
                } else {
                    recyclerviewSizes?.visibility = View.VISIBLE
                }

                val sizeAdapter = SizeAdapter(mContext, colorPosition,sizeInfoList, hideRate , showDelete)
                // copyListener becomes the nested adapter's changeListener; hideRate and
                // showDelete pass through unchanged.
                sizeAdapter.changeListener = copyListener
                if(quantityListener != null) {
                    // qtyListener is assigned only when set here, so otherwise SizeAdapter keeps
                    // its own value.
                    sizeAdapter.qtyListener = quantityListener!!
                }
                recyclerviewSizes?.adapter = sizeAdapter

                sizeAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                        when (view.id) {
                            R.id.img_delete -> {
                                if (deleteListener != null) {
                                    Logger.logInfo("img_delete clicked ->> COLORPOS->>"+helper.getLayoutPosition()+"COLORSIZEPOS->>"+position)
                                    // The listener gets the outer colorPosition, this color row's
                                    // position and the tapped size's position.
                                    deleteListener?.onColorSizeSelected(colorPosition,helper.getLayoutPosition(),position)
                                }
                            }

                            R.id.img_copy_size -> {
                                Logger.logInfo("img_copy_size clicked ->> COLORPOS->>"+helper.getLayoutPosition()+"COLORSIZEPOS->>"+position)
                                // showDelete decides whether copyColorSizes asks for confirmation
                                // first.
                                copyColorSizes(helper.getLayoutPosition(),position,sizeAdapter,showDelete)
                            }
                        }
                    }
                })
            } else {
                // A null or empty size list hides the nested list.
                recyclerviewSizes?.visibility = View.GONE
            }
        }
    }

    // Copies the quantity of the chosen size to every size of the color that is in stock
    private fun copyColorSizes(colorIndex: Int, colorSizePosition: Int, sizeAdapter: SizeAdapter,showDelete: Boolean) {
        // An out-of-range color index does nothing, not even a refresh.
        if (colorIndex < getData().size) {
            val sizeList = if(useUpdatedSizes) getData()[colorIndex].updatedSizeInfoList else getData()[colorIndex].sizeInfoList

            if (!sizeList.isNullOrEmpty() && colorSizePosition < sizeList.size) {
                Logger.logInfo("InsideonColorCopySizeWise")
                val quantity = sizeList[colorSizePosition].quantity
                // A zero quantity copies nothing, but the nested list is still refreshed below.
                if (quantity > 0) {
                    // With showDelete the copy waits for a Yes in a dialog; otherwise it happens
                    // at once.
                    if (showDelete) {
                        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                            when (which) {
                                DialogInterface.BUTTON_POSITIVE -> {
                                    Logger.logInfo("InsideonColorCopySizeWisePopup")
                                    // Total is quantity times the number of in-stock sizes:
                                    // quantity 4, three sizes with two in stock gives both 4 and a
                                    // total of 8. Out-of-stock sizes keep their value and are left
                                    // out of the total.
                                    var totalQuantity = 0.0
                                    val size = sizeList.size
                                    for (i in 0 until size) {
                                        if (sizeList[i].isStockAvailable > 0) {
                                            Logger.logInfo("InsideonColorCopySizeWise")
                                            totalQuantity += quantity
                                            sizeList[i].setQuantity(quantity)
                                        }
                                    }
                                    // totalSizeQuantity is rewritten only on this confirmed path;
                                    // the silent copy below leaves it as it was.
                                    getData()[colorIndex].totalSizeQuantity = totalQuantity

                                    sizeAdapter.notifyDataSetChanged()
                                    // Rebinding the outer rows rebuilds the total label from the
                                    // new totalSizeQuantity.
                                    notifyDataSetChanged()
                                    dialog.dismiss()
                                }

                                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                            }
                        }
                        // The dialog does not block, so the refresh at the end of the method runs
                        // before the user answers; Yes triggers its own refresh.
                        AppUtils.showAlertDialog(mContext, mContext.getString(R.string.copy_design), mContext.getString(R.string.copy_alert_single_color),
                                mContext.getString(R.string.yes), mContext.getString(R.string.no), dialogClickListener, true, true)
                    }else{
                        // Silent copy: same rule for in-stock sizes, but no total update and no
                        // outer refresh.
                        Logger.logInfo("InsideonColorCopySizeWise")
                        val size = sizeList.size
                        for (i in 0 until size) {
                            if (sizeList[i].isStockAvailable > 0) {
                                Logger.logInfo("InsideonColorCopySizeWise")
                                sizeList[i].setQuantity(quantity)
                            }
                        }
                    }
                }
                // Runs for any valid size position, whether or not anything was copied.
                sizeAdapter.notifyDataSetChanged()
            }
        }
    }

}
