/*
 * Binds each design row of a packing screen: design number, total stock and image, then one of
 * several entry layouts picked on every bind from the size-mode flag, the "key_is_color" and
 * "is_piece_stock" preferences and the design's color and size lists. The layouts are a plain
 * quantity field with an optional three-column piece grid, a nested SizeQuantityAdapter list, or a
 * nested ColorQuantityAdapter list. Typed quantities go through QuantityWatcher into the bound
 * design and then through applyQuantity, which keeps a lone no-color entry of colorDataList in
 * step. Delete taps in nested lists reach deleteListener as (row, child) positions. IME Next moves
 * selectedPosition to the next row and rebinds it so that row takes focus. setHostActivity has to
 * run before rows are bound, or each color list gets a null listener.
 */
package com.fentador.packfinishgood

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.EditText
import com.digi.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.OnItemMoveListener
import com.fentador.OnPositionChangeListener
import com.fentador.R
import com.fentador.jobslip.preview.createNoColorItem
import com.fentador.model.DesignModel
import com.fentador.model.SizeModel
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore

class PackingGoodAdapter(
    mContext: Context,
    data: List<DesignModel>,
    private val isSizeMode: Boolean,
    onItemDeleteClickListener: OnPositionChangeListener
) : BaseQuickAdapter<DesignModel, BaseViewHolder>(R.layout.raw_create_packaing_good, data) {
    /**
     * Kept for the string lookup and for hiding the keyboard, where it is cast to Activity, so the
     * adapter expects to be built with an Activity.
     */
    private val context: Context = mContext
    /**
     * Called with the outer row's layout position and the tapped child's position when a nested
     * size or color row's btn_delete is pressed.
     */
    private val deleteListener: OnPositionChangeListener = onItemDeleteClickListener
    // the screen's design list (BaseQuickAdapter has a getRecyclerView() of its own: other JVM names)
    @get:JvmName("getDesignRecyclerView")
    @set:JvmName("setDesignRecyclerView")
    var recyclerView: RecyclerView? = null
    /**
     * Row whose quantity field should take focus when it is next bound. -1 means none. The IME
     * Next handler sets it and convert reads it.
     */
    var selectedPosition = -1
    /**
     * Re-read from preferences at the start of every bind, so a changed setting takes effect on
     * the next rebind.
     */
    private var isColorMode = false

    /**
     * One id per row, in data order, nulls included. The list is empty when data is null or empty.
     */
    val designIds: ArrayList<String?>
        get() {
            val ids = ArrayList<String?>()
            if (data != null && data.size > 0) {
                for (model in data) {
                    ids.add(model.designId)
                }
            }
            return ids
        }

    /**
     * Passed to every ColorQuantityAdapter built in convert. It stays null until setHostActivity
     * is called.
     */
    var sizeListener: OnItemMoveListener?=null

    /** The screen whose rows these are: it takes the size-row gestures. */
    fun setHostActivity(activity: CreateMultiplePackingGoodActivity) {
        // The activity is stored as an OnItemMoveListener, which the assignment requires it to be.
        sizeListener = activity
    }

    /**
     * Branch order: color mode with no colors or only the "701" entry (size list or quantity
     * field, then return), then color mode with real colors (color list, then return), then size
     * mode with sizes, then the plain quantity field.
     */
    override fun convert(helper: BaseViewHolder, item: DesignModel) {

        isColorMode = PrefsStore.getBoolean("key_is_color", false)

        var imageUrl = ""
        helper.setText(
            R.id.txt_design,
            item.designNumber
        )
        helper.setText(
            R.id.txt_stock,
            context.getString(R.string.total_stock) + " " + AppUtils.formatDecimalTwo(item.totalStock)
        )
        // imgUrl is preferred. The fallback is imageName, and the empty string when both are
        // missing.
        if (!StringUtils.isEmpty(
                item.imgUrl
            )
        ) {
            imageUrl = item.imgUrl
        } else {
            imageUrl = item.imageName ?: ""
        }


        // Taps on the image reach the host through the adapter's child-click listener.
        helper.addOnClickListener(R.id.img_design)
        AppUtils.loadImage(
            mContext,
            imageUrl,
            helper.getView<ImageView>(R.id.img_design),
            R.drawable.ic_design_catalog_default
        )

        // BaseViewHolder.setGone(id, true) shows the view and false sets it GONE. So the size list
        // shows only in size mode, the quantity field only outside it, and the piece grid only
        // outside size mode when "is_piece_stock" is 1.
        helper.setGone(R.id.recycl_size_list, isSizeMode)
        helper.setGone(R.id.input_qty, !isSizeMode)
        helper.setGone(
            R.id.recycl_piece_list,
            !isSizeMode && PrefsStore.getInt("is_piece_stock", 0) == 1
        )
        helper.setGone(R.id.linearLayout, true)

        val textView = helper.getView<TextInputLayout>(R.id.input_qty)
        val editText = helper.getView<EditText>(R.id.edt_qty)
        // The field is tagged with helper.getLayoutPosition() so a watcher left over from an earlier bind of this
        // recycled view can tell that it no longer owns the field.
        editText.setTag(helper.getLayoutPosition())
        // The watcher from the previous bind is removed before a new one is added. Only the watcher whose
        // position matches the tag writes to data.
        (editText.getTag(R.id.edt_qty) as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        val quantityWatcher = QuantityWatcher(

                editText,
                textView, helper.getLayoutPosition()
            )
        editText.setTag(R.id.edt_qty, quantityWatcher)
        editText.addTextChangedListener(quantityWatcher)

        // This setText runs the watcher attached above, so the guards in QuantityWatcher decide
        // whether the value is written back.
        editText.setText(if (item.quantity > 0) AppUtils.formatDecimalTwo(item.quantity) else "")
        // The color button shows only when the same color preference that drives isColorMode is
        // on.
        helper.setGone(R.id.img_color, PrefsStore.getBoolean("key_is_color", false))
        helper.addOnClickListener(R.id.img_color)

        if (isColorMode) {
            // No colors yet, or only the single "701" entry
            var flag = item.colorDataList.isEmpty()
            // Example: a single entry whose colorId is "701" in any letter case sets flag, while a
            // single entry with another id leaves it false and falls through to the color-list
            // branch below.
            if (item.colorDataList.size==1){
                val colorData = item.colorDataList[0]
                if (colorData.color.colorId.equals("701", ignoreCase = true)){
                    flag = true
                }
            }
            if (flag) {

                // In size mode btn_size shows so sizes can be added. Outside size mode it is
                // hidden.
                helper.setGone(R.id.btn_size, isSizeMode)
                if (isSizeMode) {
                    val recyclerView = helper.getView<RecyclerView>(R.id.recycl_size_list)
                    recyclerView.setLayoutManager(LinearLayoutManager(mContext))
                    recyclerView.setNestedScrollingEnabled(false)

                    // The first color entry's sizes replace the design's own sizeDataModelList,
                    // which changes the model itself, not just the view.
                    if (!item.colorDataList.isNullOrEmpty()) {
                        val colorData = item.colorDataList[0]
                        if (!colorData.color.sizeList.isNullOrEmpty()) {
                            if (colorData.color.sizeList.size > 0) {
                                item.sizeDataModelList = colorData.color.sizeList
                            }
                        }
                    }

                    // A new nested adapter is built on every bind, so the nested list always
                    // reflects the design's current size list.
                    val sizeAdapter = SizeQuantityAdapter(mContext, item.sizeDataModelList)
                    // The argument is whether the user holds the packaging "can_delete" right.
                    sizeAdapter.onSelectionChanged(AppUtils.hasUserRight("packaging", "can_delete"))


                    recyclerView.setAdapter(sizeAdapter)
                    // With zero sizes the nested list is hidden and only btn_size remains.
                    recyclerView.setVisibility(if (item.sizeDataModelList.size > 0) View.VISIBLE else View.GONE)
                    sizeAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
                        override fun onItemChildClick(
                            adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                            view: View, position: Int
                        ) {
                            when (view.getId()) {
                                // Reports the design row and the size row. Removal is left to
                                // whoever owns deleteListener.
                                R.id.btn_delete -> deleteListener.onPositionChanged(
                                    helper.getLayoutPosition(), position
                                )
                            }
                        }
                    })

                    helper.addOnClickListener(R.id.linearLayout)
                    helper.addOnClickListener(R.id.btn_size)
                    helper.addOnClickListener(R.id.img_delete)
                } else {
                    // When colors exist, the first entry's quantity replaces the value set above.
                    // Example: an entry quantity of 0 leaves the field blank even if item.quantity
                    // is 5.
                    var quantity = ""
                    if (!item.colorDataList.isNullOrEmpty()) {
                        val colorData = item.colorDataList[0]
                        if (colorData.color.quantity > 0) {
                            quantity = AppUtils.formatDecimalTwo(colorData.color.quantity)
                        }
                        editText.setText(quantity)
                    } else {
                        editText.setText(if (item.quantity > 0) AppUtils.formatDecimalTwo(item.quantity) else "")
                    }

                    val piece = helper.getView<RecyclerView>(R.id.recycl_piece_list)
                    // The piece grid needs a non-empty dressTypeList and the "is_piece_stock"
                    // preference equal to 1. Otherwise it is hidden.
                    if (item.dressTypeList != null && item.dressTypeList.size > 0 && PrefsStore.getInt(
                            "is_piece_stock", 0
                        ) == 1
                    ) {

                        val pieceAdapter = PackingDressTypeAdapter(mContext, item.dressTypeList, isSizeMode)
                        piece.setLayoutManager(GridLayoutManager(mContext, 3))
                        piece.setAdapter(pieceAdapter)
                        piece.setVisibility(View.VISIBLE)
                        piece.setNestedScrollingEnabled(false)

                        pieceAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
                            override fun onItemChildClick(
                                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                                view: View, position: Int
                            ) {
                                when (view.getId()) {
                                    // Flips the checked state of the tapped piece on the design at
                                    // the row's current layout position. The size check skips taps
                                    // whose position is past the end of the list.
                                    R.id.check_complete -> {
                                        val model =
                                            data.get(helper.getLayoutPosition())
                                        if (model.dressTypeList != null && model.dressTypeList.size > 0 && model.dressTypeList.size > position) {
                                            model.dressTypeList.get(position)
                                                .setChecked(!model.dressTypeList.get(position).isChecked)
                                        }
                                    }
                                }
                            }
                        })
                    } else {
                        piece.setVisibility(View.GONE)
                    }

                    // On Next, the row position is read from the field's tag. Example with 5 rows:
                    // Next on row 2 sets selectedPosition to 3 and rebinds row 3, while Next on
                    // row 4 hides the keyboard. Nothing happens while recyclerView is null.
                    // Returning false leaves the editor action to its default handling.
                    editText.setOnEditorActionListener(TextView.OnEditorActionListener { textView, i, keyEvent ->
                        if (i == EditorInfo.IME_ACTION_NEXT && recyclerView != null) {
                            selectedPosition = editText.getTag() as Int
                            if (i == EditorInfo.IME_ACTION_NEXT && selectedPosition < data.size - 1) {
                                selectedPosition = selectedPosition + 1
                                notifyItemChanged(selectedPosition)
                            } else if (selectedPosition == data.size - 1) {
                                StringUtils.hideKeyboard(context as Activity?)
                            }
                        }
                        false
                    })
                    // Only the row named by selectedPosition grabs focus when it is rebound. The
                    // cursor goes after the trimmed text, e.g. position 5 for "12.50".
                    if (selectedPosition == helper.getLayoutPosition()) {
                        editText.requestFocus()
                        editText.setSelection(editText.getText()!!.trim().length)
                    }
                    helper.addOnClickListener(R.id.linearLayout)
                    helper.addOnClickListener(R.id.btn_size)
                    helper.addOnClickListener(R.id.img_delete)
                }
                // Returning here skips the later branches and the final click registration, which
                // both sub-branches above already did.
                return
            }

        }


        // Reached in color mode only with a color list that is neither empty nor the single "701"
        // entry.
        if (isColorMode) {
            if (item.colorDataList.isNotEmpty()) {
                // Quantities are entered per color in the nested list, so the row's own field and
                // piece grid are hidden.
                textView.setVisibility(View.GONE)
                helper.setGone(R.id.recycl_piece_list, false)

                val recyclerView = helper.getView<RecyclerView>(R.id.recycl_size_list)
                recyclerView.setLayoutManager(LinearLayoutManager(mContext))
                recyclerView.setNestedScrollingEnabled(false)

                val sizeAdapter = ColorQuantityAdapter(mContext, item.colorDataList)
                sizeAdapter.setPlaceholderVisible(
                    AppUtils.hasUserRight("packaging", "can_delete")
                )
                // The nested adapter is given this row's position, whether it may offer adding
                // sizes, and the host's move listener.
                sizeAdapter.updateParentPosition(helper.getLayoutPosition())
                sizeAdapter.addSizeVisible = isSizeMode
                sizeAdapter.listener = sizeListener

                helper
                    .setGone(
                        R.id.btn_size,
                        isSizeMode && item.colorDataList.size == 0
                    )

                val colorData = item.colorDataList[0]
                if (colorData.color.sizeList!=null && colorData.color.sizeList.isNotEmpty()){
                    sizeAdapter.addSizeVisible = isSizeMode
                }

                // Like the size list, this adapter is replaced on every bind.
                recyclerView.setAdapter(sizeAdapter)

                recyclerView.setVisibility(if (item.colorDataList.size > 0) View.VISIBLE else View.GONE)
                sizeAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
                    override fun onItemChildClick(
                        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                        view: View, position: Int
                    ) {
                        when (view.getId()) {
                            R.id.btn_delete -> deleteListener.onPositionChanged(
                                helper.getLayoutPosition(), position
                            )

                            // Opens size selection on the host for this row and the tapped color.
                            // The cast requires the adapter's context to be
                            // CreateMultiplePackingGoodActivity.
                            R.id.lnr_add_size -> if (mContext != null) {
                                (mContext as CreateMultiplePackingGoodActivity).openSizeSelection(helper.getLayoutPosition(), position)
                            }
                        }
                    }
                })

                helper.addOnClickListener(R.id.linearLayout)
                helper.addOnClickListener(R.id.btn_size)
                helper.addOnClickListener(R.id.img_delete)
                return
            }
        }

        // Size mode with sizes shows only the nested size list. This path sets no editor action
        // and no focus handling.
        if (isSizeMode && item.sizeDataModelList.size > 0) {

            helper.setGone(R.id.btn_size, isSizeMode)

            val recyclerView = helper.getView<RecyclerView>(R.id.recycl_size_list)
            recyclerView.setLayoutManager(LinearLayoutManager(mContext))
            recyclerView.setNestedScrollingEnabled(false)

            val sizeAdapter = SizeQuantityAdapter(mContext, item.sizeDataModelList)
            sizeAdapter.onSelectionChanged(AppUtils.hasUserRight("packaging", "can_delete"))


            recyclerView.setAdapter(sizeAdapter)
            recyclerView.setVisibility(if (item.sizeDataModelList.size > 0) View.VISIBLE else View.GONE)
            sizeAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View, position: Int
                ) {
                    when (view.id) {
                        R.id.btn_delete ->
                            deleteListener.onPositionChanged(
                                helper.getLayoutPosition(), position
                            )
                    }
                }
            })

        } else {
            // Also reached in size mode with no sizes, in which case btn_size shows and the empty
            // size list is hidden, so sizes can be added.
            helper.setGone(R.id.btn_size, isSizeMode)
            helper.setGone(R.id.recycl_size_list, false)

            val piece = helper.getView<RecyclerView>(R.id.recycl_piece_list)
            if (item.dressTypeList != null && item.dressTypeList.size > 0 && PrefsStore.getInt("is_piece_stock", 0) == 1) {

                val pieceAdapter = PackingDressTypeAdapter(mContext, item.dressTypeList, isSizeMode)
                piece.setLayoutManager(GridLayoutManager(mContext, 3))
                piece.setAdapter(pieceAdapter)
                piece.setVisibility(View.VISIBLE)
                piece.setNestedScrollingEnabled(false)

                pieceAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
                    override fun onItemChildClick(
                        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                        view: View, position: Int
                    ) {
                        when (view.getId()) {
                            R.id.check_complete -> {
                                val model =
                                    data.get(helper.getLayoutPosition())
                                if (model.dressTypeList != null && model.dressTypeList.size > 0 && model.dressTypeList.size > position) {
                                    model.dressTypeList.get(position)
                                        .setChecked(!model.dressTypeList.get(position).isChecked)
                                }
                            }
                        }
                    }
                })
            } else {
                piece.setVisibility(View.GONE)
            }

            // Same Next handling as in the color-mode quantity path: move focus to the next row,
            // or hide the keyboard on the last row.
            editText.setOnEditorActionListener(TextView.OnEditorActionListener { textView, i, keyEvent ->
                if (i == EditorInfo.IME_ACTION_NEXT && recyclerView != null) {
                    selectedPosition = editText.getTag() as Int
                    if (i == EditorInfo.IME_ACTION_NEXT && selectedPosition < data.size - 1) {
                        selectedPosition = selectedPosition + 1
                        notifyItemChanged(selectedPosition)
                    } else if (selectedPosition == data.size - 1) {
                        StringUtils.hideKeyboard(context as Activity?)
                    }
                }
                false
            })
            if (selectedPosition == helper.getLayoutPosition()) {
                editText.requestFocus()
                editText.setSelection(editText.getText()!!.trim().length)
            }
        }
        // Registered for the last two branches, since both earlier branches return after their own
        // registration.
        helper.addOnClickListener(R.id.linearLayout)
        helper.addOnClickListener(R.id.btn_size)
        helper.addOnClickListener(R.id.img_delete)
    }

    // Keeps the design's no-color entry in step with the typed quantity
    private fun applyQuantity(position: Int, qty: Double) {
        // Skips -1, RecyclerView's no-position value, and positions past the end, so a stale or
        // unbound watcher cannot index out of range.
        if (position == -1 || position > data.size - 1) return

        // The new entry shares the design's dressTypeList rather than building its own.
        if (qty > 0 && data[position].colorDataList!=null && data[position].colorDataList.isEmpty()){
            val colorDataList = createNoColorItem(ArrayList<SizeModel>(), false)
            colorDataList[0].color.setQuantity(qty)
            colorDataList[0].color.setColorQuantity(qty)
            colorDataList[0].color.setDressTypeList(data[position].dressTypeList)
            data[position].colorDataList = colorDataList
            return
        }

        if (data[position].colorDataList!=null && data[position].colorDataList.size==1){
            val colorData = data[position].colorDataList[0]
            if (colorData.color.colorId.equals("701", ignoreCase = true)){
                colorData.color.setQuantity(qty)
                colorData.color.setColorQuantity(qty)
                colorData.color.setDressTypeList(data[position].dressTypeList)
            }
        }
    }

    // Writes the typed quantity back to the design at the bound position
    private inner class QuantityWatcher(
        private val editText: EditText,
        private val inputLayout: TextInputLayout,
        private val position: Int
    ) : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

        /**
         * A lone "." is rewritten to "0.", which fires this method again, and "0." parses to 0.0.
         * The write-back needs four things: the field's tag equals this watcher's position (so a
         * stale watcher from a recycled view is ignored), the position is in range, the view is
         * edt_qty, and its cursor is visible. Empty text counts as 0.
         */
        override fun afterTextChanged(editable: Editable) {
            var qty: Double
            if (editText.getText()!!.toString().trim { it <= ' ' }
                    .equals(".", ignoreCase = true)) editText.setText("0.")

            if ((editText.getTag() as? Int) == position && position <= data.size - 1 && editText.getId() == R.id.edt_qty && editText.isCursorVisible()) {

                if (editText.getText()!!.toString().trim { it <= ' ' }
                        .isNotEmpty()
                ) {
                    qty = editText.getText()!!.toString().trim { it <= ' ' }
                        .toDouble()
                } else {
                    qty = 0.0
                }
                // The parsed value goes to the design, any error on the input layout is cleared,
                // and applyQuantity then mirrors the value into the color entry.
                data[position].quantity = qty
                inputLayout.setErrorEnabled(false)
                inputLayout.setError(null)
                applyQuantity(position, qty)
            }
        }
    }
}
