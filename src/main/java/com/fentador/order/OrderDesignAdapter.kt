/*
 * Binds a list of order designs into rows, each with a colored status header, a design image that
 * opens a slider screen, and a body that holds a color-wise list, a size list or plain quantity,
 * price, packed-quantity, tax and dealer-code inputs. The adapter keeps two lists: dataList is the
 * full list given at construction, and data is what the rows show. The Filter replaces data with
 * design-number matches, and getMergedList folds the displayed rows back into full-list order.
 * Text typed into row inputs flows through OrderFieldWatcher into the models, is mirrored into a
 * no-color entry by updateColorQuantity, and is reported to OrderTotalsListener as signed deltas.
 * The taka dialog path stores selectedPosition and selectedSizePosition when the dialog opens, and
 * onSave reads them back.
 */
package com.fentador.order

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.EditText
import com.digi.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.ItemCallback
import com.fentador.OnPositionChangeListener
import com.fentador.R
import com.fentador.designCatalog.ImageSliderActivity
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.jobslip.preview.createNoColorItem
import com.fentador.jobslip.preview.findImageIndex
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ImageModel
import com.fentador.model.OrderDesignModel
import com.fentador.model.SizeModel
import com.fentador.size.ColorWiseOrderAdapter
import com.fentador.size.SizeAdapter3
import com.fentador.stocktransfer.StockTransferActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import com.fentador.utils.PrefsStore
import java.io.Serializable
import java.util.Locale
import java.util.Objects

/**
 * Takes its list, mode flags and size-delete listener through the constructor. It acts as its own
 * TakaSaveListener, so the taka dialog it opens reports back to onSave.
 */
class OrderDesignAdapter(
    mContext: Context,
    list: List<OrderDesignModel>?,
    editable: Boolean,
    compactMode: Boolean,
    viewOnly: Boolean,
    onItemDeleteClickListener: OnPositionChangeListener
) : BaseQuickAdapter<OrderDesignModel, BaseViewHolder>(
    R.layout.raw_order_design, list
), Filterable, AddTakaDialogFragment.TakaSaveListener {
    /**
     * Set from the cast of mContext in init, which throws for any other context, so it is non-null
     * once construction succeeds. The taka dialog uses its supportFragmentManager.
     */
    private val activity: AppCompatActivity?
    var totalsListener: OrderTotalsListener? = null

    /**
     * The full list passed in. Searching always runs over it, an empty query restores it, and
     * getMergedList and designIds read it. A null list makes searching and merging throw.
     */
    private val dataList: List<OrderDesignModel>?
    var selectedPosition = -1
    /**
     * Index, inside the selected row's sizeModelData, of the size whose taka dialog is open;
     * onSave reads it.
     */
    private var selectedSizePosition = -1
    var actionListener: ItemCallback? = null

    /**
     * When true, the header is tinted by settle and packing state; when false, it is white with
     * blue and detail-colored texts.
     */
    var compactMode: Boolean
    private var takaDialog: AddTakaDialogFragment? = null
    /**
     * Order-entry mode. Quantity and price are edited and validated against zero; when false,
     * validation compares quantities with stock and packed amounts instead.
     */
    private val editable: Boolean
    private val viewOnly: Boolean
    var dealerCodeEnabled: Boolean = false
    /**
     * Selects the row body in convert: 1 for the color-wise or plain-input layout and 2 for the
     * size layout; any other value skips both. In readOnly mode convert overwrites it for each row
     * from listingType.
     */
    var viewType: Int = 0
    /**
     * Assigned from the bound model only while readOnly; otherwise it keeps its last value, which
     * is 0 at start. It also steers the total-line and header visibility rules later in convert.
     */
    private var listingType: Int = 0
    var editMode: Boolean = false
    /**
     * settleMode is read only by the header visibility rules, while settleActive locks child
     * inputs and shows the transfer and get-quantity controls. setSettleMode always sets both
     * together.
     */
    private var settleMode: Boolean = false
    private var settleActive: Boolean = false
    var priceHidden: Boolean = false
    var lineTransferVisible: Boolean = false
    var getQtyEnabled: Boolean = false

    var showSizeDetails: Boolean = false
    var dealerTermVisible: Boolean = false
    var totalStockVisible: Boolean = false
    private val sizeTaxVisible: Boolean = false
    var packedQtyVisible: Boolean = false
    /**
     * Span fonts for the label part and the value part of the stock and in-production texts.
     */
    private val regularFont: CustomTypefaceSpan
    private val semiBoldFont: CustomTypefaceSpan
    /**
     * Receives size-row deletes from the size list as (row index, size index).
     */
    private val deleteListener: OnPositionChangeListener
    var noteVisible: Boolean = false
    var priceErrorSkipped: Boolean = false
    /**
     * Read once at construction, so a later change to the stored preference has no effect on this
     * adapter.
     */
    private val colorMode: Boolean = PrefsStore.getBoolean("key_is_color", false)
    var copyQuantityEnabled: Boolean = false
    var copyLayoutMode: Int = 0
    /**
     * Last filter query; performFiltering clears it when the query is null or empty.
     */
    private var filterText: String? = null
    private var orderNoteVisible: Boolean = false
    /**
     * Shared image list that is sent to the slider when imageShareEnabled is on; findImageIndex
     * locates the bound design in it.
     */
    var imageList: ArrayList<ImageModel>? = ArrayList<ImageModel>()
    var imageShareEnabled: Boolean = false
    var pendingOrderVisible: Boolean = false
    var readOnly: Boolean = false
    var stockTransferHidden: Boolean = false

    init {
        this.dataList = list
        this.mContext = mContext
        // The constructor throws ClassCastException unless mContext is an AppCompatActivity.
        this.activity = mContext as AppCompatActivity
        this.editable = editable
        this.compactMode = compactMode
        this.viewOnly = viewOnly
        this.deleteListener = onItemDeleteClickListener

        AppUtils.hasUserRight("salesorder", "can_edit")
        CustomTypefaceSpan(
            "",
            Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_medium))
        )
        this.regularFont = CustomTypefaceSpan(
            "",
            Typeface.createFromAsset(mContext.assets, mContext.getString(R.string.hind_vadodara_regular))
        )
        this.semiBoldFont = CustomTypefaceSpan(
            "",
            Typeface.createFromAsset(
                mContext.assets,
                mContext.getString(R.string.hind_vadodara_semi_bold)
            )
        )
    }

    /**
     * Returns a new Filter on each call. Filtering reads dataList and never data, so each query
     * narrows the full list rather than the previous result.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val list: List<OrderDesignModel?>?
                if (constraint.isNullOrEmpty()) {
                    list = dataList
                    filterText = null
                } else {
                    list = searchByDesignNumber(constraint.toString().lowercase(Locale.getDefault()))
                }
                val results = FilterResults()
                results.values = list
                return results
            }

            /**
             * Replaces the displayed rows. After a filter, the row positions used by convert, the
             * watchers and onSave index the filtered list, not dataList.
             */
            override fun publishResults(constraint: CharSequence?, filterResults: FilterResults) {
                setNewData(filterResults.values as List<OrderDesignModel>)
            }
        }
    }

    /**
     * Output follows dataList: each entry is replaced by the first row in data with the same
     * designNumber, ignoring case, or kept as is. The result always has dataList's size. Example:
     * dataList [A, B, C] and data [b'] give [A, b', C]. A null dataList throws.
     */
    fun getMergedList(): MutableList<OrderDesignModel?> {
        val mergedList: MutableList<OrderDesignModel?> = ArrayList()
        for (mainModel in this.dataList!!) {
            var isMatched = false

            for (subModel in data) {
                if (mainModel != null && subModel != null
                    && mainModel.designNumber.equals(subModel.designNumber, ignoreCase = true)
                ) {
                    mergedList.add(subModel)
                    isMatched = true
                    break
                }
            }

            if (!isMatched) {
                mergedList.add(mainModel)
            }
        }
        return mergedList
    }

    /**
     * Collects designId from every entry of dataList in order, whatever the filter shows; a null
     * or empty list yields an empty result.
     */
    val designIds: ArrayList<String>
        get() {
            val designIdList = ArrayList<String>()
            if (this.dataList != null && this.dataList.isNotEmpty()) {
                for (i in dataList.indices) {
                    designIdList.add(dataList.get(i).designId)
                }
            }
            return designIdList
        }

    /**
     * Substring match: the query "12" keeps design numbers "A120" and "b12" but not "1-2". The
     * caller has already lowercased the query, so the match ignores case. Null entries are
     * skipped, and a null dataList throws.
     */
    private fun searchByDesignNumber(query: String): List<OrderDesignModel?> {
        val filteredList = ArrayList<OrderDesignModel?>()
        for (item in this.dataList!!) {
            if (item != null && item.designNumber.lowercase(Locale.getDefault()).contains(query, ignoreCase = false)) {
                filteredList.add(item)
            }
        }
        return filteredList
    }

    /**
     * Passing null or an empty string shows the whole list again. Filtering is asynchronous, so
     * the rows change when publishResults runs, not when this method returns.
     */
    fun applyFilter(query: String?) {
        // Set the current filter text
        filterText = query
        // Perform the filter
        filter.filter(filterText)
    }

    fun setSettleMode(active: Boolean) {
        this.settleMode = active
        this.settleActive = active
    }

    /**
     * Binds one row in a fixed order: header texts and click targets, header colors, the image, a
     * body chosen by viewType, and finally the visibility of the header color block and the settle
     * controls. Later steps override visibility set earlier for the same view, such as the header
     * color block and the copy-quantity icon.
     */
    override fun convert(helper: BaseViewHolder, designModel: OrderDesignModel) {
        helper.setText(R.id.txt_design_no, designModel.designNumber)
        helper.setText(R.id.txt_notif_count, "" + designModel.noteCount)
        // With this adapter's setGone, true keeps a view VISIBLE and false makes it GONE. The
        // badge therefore shows only when noteCount is non-zero and noteVisible is on.
        helper.setGone(R.id.txt_notif_count, designModel.noteCount != 0 && this.noteVisible)
        // Registered child views report taps, with the row position, to the host's item-child
        // click listener; the host decides what delete, edit, copy and the other buttons do.
        helper.addOnClickListener(R.id.img_delete)
        helper.addOnClickListener(R.id.ll_header_color_raw)
        helper.addOnClickListener(R.id.btn_add_color)
        helper.addOnClickListener(R.id.img_edit)
        helper.addOnClickListener(R.id.img_copy_quantity)
        helper.addOnClickListener(R.id.img_copy_size)
        helper.addOnClickListener(R.id.btn_piece_edit_size)
        helper.addOnClickListener(R.id.btn_piece_edit_size_data)
        helper.addOnClickListener(R.id.txt_ordernote)
        helper.addOnClickListener(R.id.btn_get_qty)
        helper.addOnClickListener(R.id.txt_in_production_count)
        helper.addOnClickListener(R.id.btn_chnage_design)
        helper.setText(
            R.id.txt_ordernote, mContext!!.getString(R.string.order_note) + ": " + designModel.orderNoteCount
        )

        helper.setGone(R.id.txt_ordernote, orderNoteVisible && designModel.orderNoteCount > 0)
        helper.setGone(R.id.txt_pending_order, this.pendingOrderVisible)
        helper.setText(
            R.id.txt_pending_order,
            mContext!!.getString(R.string.pending_order) + " " + AppUtils.formatDecimalTwo(designModel.totalPendingOrder)
        )

        // The delete icon shows only when packedQtyVisible is on and neither readOnly nor viewOnly
        // is.
        if (readOnly || viewOnly || !packedQtyVisible) {
            helper.setGone(R.id.img_delete, false)
        } else {
            helper.setGone(R.id.img_delete, true)
        }
        // The in-production line also needs a positive in-production quantity.
        helper.setGone(R.id.txt_total_stock, totalStockVisible && !readOnly)
        helper.setGone(
            R.id.txt_in_production_count, totalStockVisible && !readOnly && designModel.totalInProductionQty > 0
        )
        helper.addOnClickListener(R.id.txt_in_production_count)

        val delete = helper.getView(R.id.img_delete) as AppCompatImageView
        val edit = helper.getView(R.id.img_edit) as AppCompatImageView
        val menu = helper.getView(R.id.img_notes) as AppCompatImageView
        val copyQuantity = helper.getView(R.id.img_copy_quantity) as AppCompatImageView
        val addTakaBtn = helper.getView(R.id.img_add_taka) as AppCompatImageView
        val llRaw = helper.getView(R.id.ll_header_raw) as LinearLayout
        helper.setGone(R.id.rel_right_menu, this.noteVisible)
        // INVISIBLE here keeps the icon's space; the showCopy check further down decides its final
        // state.
        copyQuantity.visibility = if (readOnly) View.INVISIBLE else View.VISIBLE

        // Default tint for the notes icon; each compact-mode branch below retints it.
        menu.setColorFilter(
            ContextCompat.getColor(mContext!!, R.color.setting_icon_color), PorterDuff.Mode.SRC_ATOP
        )

        helper.addOnClickListener(R.id.img_notes)
        helper.addOnClickListener(R.id.img_add_taka)
        helper.addOnClickListener(R.id.btn_add_taka)
        // Default in-production text in the detail color; every branch of the header coloring
        // below rewrites it in that branch's color.
        helper.setText(
            R.id.txt_in_production_count,
            TextUtils.concat(
                AppUtils.buildColoredSpan(
                    mContext, mContext!!.getString(R.string.in_production) + ": ", R.color.detail_text_color,
                    this.regularFont
                ),
                AppUtils.buildColoredSpan(
                    mContext, AppUtils.formatDecimalTwo(designModel.totalInProductionQty),
                    R.color.detail_text_color, this.semiBoldFont
                )
            )
        )
        // Compact header color is cream when any quantity is settled, else green when the packed
        // quantity covers the ordered one, else red. For example, quantity 10 with packed 10 is
        // green and with packed 4 is red. Quantity 0 with packed 0 is also red, because packed
        // must be above zero.
        if (compactMode) {
            if (designModel.settleQuantity > 0) {
                llRaw.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.light_hdr_cream))
                helper.setTextColor(R.id.txt_design_no, ContextCompat.getColor(mContext!!, R.color.dark_text_cream))

                helper.setTextColor(R.id.txt_total_stock, ContextCompat.getColor(mContext!!, R.color.dark_text_cream))
                helper.setText(
                    R.id.txt_in_production_count,
                    TextUtils.concat(
                        AppUtils.buildColoredSpan(
                            mContext, mContext!!.getString(R.string.in_production) + ": ", R.color.dark_text_cream,
                            this.regularFont
                        ),
                        AppUtils.buildColoredSpan(
                            mContext, AppUtils.formatDecimalTwo(designModel.totalInProductionQty),
                            R.color.dark_text_cream, this.semiBoldFont
                        )
                    )
                )

                helper.setText(
                    R.id.txt_total_stock,
                    TextUtils.concat(
                        AppUtils.buildColoredSpan(
                            mContext, mContext!!.getString(R.string.total_stock) + " ", R.color.dark_text_cream,
                            this.regularFont
                        ),
                        AppUtils.buildColoredSpan(
                            mContext, AppUtils.formatDecimalTwo(designModel.totalStock),
                            R.color.dark_text_cream, this.semiBoldFont
                        )
                    )
                )

                helper.setTextColor(R.id.txt_pending_order, ContextCompat.getColor(mContext!!, R.color.dark_text_cream))

                delete.setColorFilter(
                    ContextCompat.getColor(mContext!!, R.color.dark_text_cream), PorterDuff.Mode.SRC_ATOP
                )
                edit.setColorFilter(
                    ContextCompat.getColor(mContext!!, R.color.dark_text_cream), PorterDuff.Mode.SRC_ATOP
                )
                menu.setColorFilter(
                    ContextCompat.getColor(mContext!!, R.color.dark_text_cream), PorterDuff.Mode.SRC_ATOP
                )
                copyQuantity.setColorFilter(
                    ContextCompat.getColor(mContext!!, R.color.dark_text_cream), PorterDuff.Mode.SRC_ATOP
                )
                addTakaBtn.setColorFilter(
                    ContextCompat.getColor(mContext!!, R.color.dark_text_cream), PorterDuff.Mode.SRC_ATOP
                )
            } else {
                if (designModel.packedQuantity >= designModel.quantity && designModel.packedQuantity > 0) {
                    llRaw.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.light_hdr_green))
                    helper.setTextColor(R.id.txt_design_no, ContextCompat.getColor(mContext!!, R.color.dark_text_green))
                    helper.setTextColor(R.id.txt_total_stock, ContextCompat.getColor(mContext!!, R.color.dark_text_green))
                    helper.setText(
                        R.id.txt_in_production_count,
                        TextUtils.concat(
                            AppUtils.buildColoredSpan(
                                mContext, mContext!!.getString(R.string.in_production) + ": ", R.color.dark_text_green,
                                this.regularFont
                            ),
                            AppUtils.buildColoredSpan(
                                mContext, AppUtils.formatDecimalTwo(designModel.totalInProductionQty),
                                R.color.dark_text_green, this.semiBoldFont
                            )
                        )
                    )
                    helper.setTextColor(R.id.txt_pending_order, ContextCompat.getColor(mContext!!, R.color.dark_text_green))
                    helper.setText(
                        R.id.txt_total_stock,
                        TextUtils.concat(
                            AppUtils.buildColoredSpan(
                                mContext, mContext!!.getString(R.string.total_stock) + " ", R.color.dark_text_green,
                                this.regularFont
                            ),
                            AppUtils.buildColoredSpan(
                                mContext, AppUtils.formatDecimalTwo(designModel.totalStock),
                                R.color.dark_text_green, this.semiBoldFont
                            )
                        )
                    )

                    delete.setColorFilter(
                        ContextCompat.getColor(mContext!!, R.color.dark_text_green),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    edit.setColorFilter(
                        ContextCompat.getColor(mContext!!, R.color.dark_text_green),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    menu.setColorFilter(
                        ContextCompat.getColor(mContext!!, R.color.dark_text_green), PorterDuff.Mode.SRC_ATOP
                    )
                    copyQuantity.setColorFilter(
                        ContextCompat.getColor(mContext!!, R.color.dark_text_green),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    addTakaBtn.setColorFilter(
                        ContextCompat.getColor(mContext!!, R.color.dark_text_green),
                        PorterDuff.Mode.SRC_ATOP
                    )
                } else {
                    llRaw.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.order_light_hdr_red))
                    helper.setTextColor(R.id.txt_design_no, ContextCompat.getColor(mContext!!, R.color.order_dark_text_red))
                    helper.setTextColor(R.id.txt_total_stock, ContextCompat.getColor(mContext!!, R.color.order_dark_text_red))
                    helper.setText(
                        R.id.txt_in_production_count,
                        TextUtils.concat(
                            AppUtils.buildColoredSpan(
                                mContext, mContext!!.getString(R.string.in_production) + ": ", R.color.order_dark_text_red,
                                this.regularFont
                            ),
                            AppUtils.buildColoredSpan(
                                mContext, AppUtils.formatDecimalTwo(designModel.totalInProductionQty),
                                R.color.order_dark_text_red, this.semiBoldFont
                            )
                        )
                    )
                    helper.setText(
                        R.id.txt_total_stock,
                        TextUtils.concat(
                            AppUtils.buildColoredSpan(
                                mContext, mContext!!.getString(R.string.total_stock) + " ", R.color.order_dark_text_red,
                                this.regularFont
                            ),
                            AppUtils.buildColoredSpan(
                                mContext, AppUtils.formatDecimalTwo(designModel.totalStock),
                                R.color.order_dark_text_red, this.semiBoldFont
                            )
                        )
                    )
                    helper.setTextColor(R.id.txt_pending_order, ContextCompat.getColor(mContext!!, R.color.order_dark_text_red))

                    delete.setColorFilter(
                        ContextCompat.getColor(mContext!!, R.color.order_dark_text_red),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    edit.setColorFilter(
                        ContextCompat.getColor(mContext!!, R.color.order_dark_text_red),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    menu.setColorFilter(
                        ContextCompat.getColor(mContext!!, R.color.order_dark_text_red),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    copyQuantity.setColorFilter(
                        ContextCompat.getColor(mContext!!, R.color.order_dark_text_red),
                        PorterDuff.Mode.SRC_ATOP
                    )
                    addTakaBtn.setColorFilter(
                        ContextCompat.getColor(mContext!!, R.color.order_dark_text_red),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
            }
        } else {
            // Non-compact rows get a white header, with blue pending and in-production texts and a
            // detail-colored stock text.
            llRaw.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.white))
            helper.setTextColor(R.id.txt_pending_order, ContextCompat.getColor(mContext!!, R.color.dark_text_blue))
            helper.setText(
                R.id.txt_in_production_count,
                TextUtils.concat(
                    AppUtils.buildColoredSpan(
                        mContext, mContext!!.getString(R.string.in_production) + ": ", R.color.dark_text_blue,
                        this.regularFont
                    ),
                    AppUtils.buildColoredSpan(
                        mContext, AppUtils.formatDecimalTwo(designModel.totalInProductionQty),
                        R.color.dark_text_blue, this.semiBoldFont
                    )
                )
            )
            helper.setText(
                R.id.txt_total_stock,
                TextUtils.concat(
                    AppUtils.buildColoredSpan(
                        mContext, mContext!!.getString(R.string.total_stock) + " ", R.color.detail_text_color,
                        this.regularFont
                    ),
                    AppUtils.buildColoredSpan(
                        mContext, AppUtils.formatDecimalTwo(designModel.totalStock),
                        R.color.detail_text_color, this.semiBoldFont
                    )
                )
            )
        }

        // The copy-quantity icon appears only when helper.layoutPosition is 0 and data holds more than one
        // row.
        val showCopy = (helper.layoutPosition == 0 && copyQuantityEnabled && !readOnly && !viewOnly) && data.size > 1
        helper.setGone(R.id.img_copy_quantity, showCopy)

        val imgDesign = helper.getView(R.id.img_design_size) as ImageView

        // An empty imgUrl is replaced by a fixed non-empty string before loading, and
        // ic_design_catalog_default is passed as the default-image argument.
        AppUtils.loadImage(
            this.mContext, if (StringUtils.isEmpty(designModel.imgUrl)) "http" else designModel.imgUrl,
            imgDesign, R.drawable.ic_design_catalog_default
        )

        // Initial state only; the header visibility rules after the viewType body set this view
        // again for every row.
        helper.setGone(R.id.ll_header_color_raw, colorMode)

        val headerColorSize: View = helper.getView(R.id.header_color_size)
        val txtName: TextView = headerColorSize.findViewById<View>(R.id.txt_name) as com.digi.TextView
        val txtFrom: TextView = headerColorSize.findViewById<View>(R.id.txt_from) as com.digi.TextView
        val txtPrice = headerColorSize.findViewById<View>(R.id.txt_price) as com.digi.TextView
        // INVISIBLE keeps the price column's space when prices are hidden.
        txtPrice.visibility = if (!priceHidden) View.VISIBLE else View.INVISIBLE
        // Empty when totalSizeQuantity is zero or less. Otherwise it is the localized total label,
        // two spaces, the two-decimal total and two trailing spaces.
        val totalQuantity = if (designModel.totalSizeQuantity > 0) (this.mContext!!.resources.getString(
            R.string.total
        ) + ":  " + AppUtils.formatDecimalTwo(designModel.totalSizeQuantity) + "  ") else ""

        helper.setText(R.id.txt_total_color_size, totalQuantity)

        txtFrom.visibility = if (showSizeDetails && dealerTermVisible) View.VISIBLE else View.GONE

        // In readOnly mode each row picks its own body: listingType 1 or 2 gives viewType 1, and
        // any other value gives 2. Both are adapter fields, so the values stay set for the later
        // steps of this bind and for later rows until the next readOnly bind.
        if (readOnly) {
            listingType = designModel.listingType
            viewType = if ((listingType == 1 || listingType == 2)) 1 else 2
        }

        when (viewType) {
            // Color-wise or plain-input body. A ColorWiseOrderAdapter is built on every bind but
            // attached to the list only in the multi-color case; the plain inputs below are bound
            // in every case.
            1 -> {
                txtName.text = mContext!!.getString(R.string.color)
                val imgDesigns = helper.getView(R.id.img_design) as ImageView
                val listColor = helper.getView(R.id.rv_order_listing_without_size) as RecyclerView
                listColor.layoutManager = LinearLayoutManager(mContext)
                listColor.isNestedScrollingEnabled = false
                val colorAdapter = ColorWiseOrderAdapter(
                    mContext, helper.layoutPosition, designModel.colorList, false,
                    false
                )
                // totalsListener must be set before a viewType 1 row binds, or this !! throws.
                colorAdapter.setEditListener(totalsListener!!)
                colorAdapter.isEditDisabled = this.readOnly
                helper.setGone(R.id.img_line_transfer, this.lineTransferVisible)
                // Entered in colorMode, or for listingType 2, when the design has at least one
                // color entry.
                if ((this.colorMode || this.listingType == 2) && designModel.colorList.isNotEmpty() && designModel.colorList.size > 0) {
                    // A single entry whose colorId equals NO_COLOR_ID is treated as no color: the
                    // plain inputs show, and the entry's quantity and price are copied into the
                    // design on each bind. For example, an entry with quantity 5 and price 100
                    // sets the design to 5 and 100 before the inputs are filled.
                    // updateColorQuantity writes edits back the other way.
                    if (designModel.colorList.size == 1 && designModel.colorList[0].color.colorId.equals(NO_COLOR_ID, ignoreCase = true)) {
                        imgDesign.visibility = View.GONE
                        imgDesigns.visibility = View.VISIBLE
                        helper.setGone(R.id.rv_order_listing_without_size, false)
                        helper.setGone(R.id.ll_design_without_no_color, true)
                        helper.setGone(R.id.header_color_size, false)
                        designModel.quantity = designModel.colorList[0].color.colorQuantity
                        designModel.price = designModel.colorList[0].color.price
                        AppUtils.setMarginsCompat(helper.getView(R.id.ll_header_color_raw), 10, 10, 0, 20)
                    } else {
                        // Real colors: the color list replaces the plain inputs, and the color
                        // adapter takes this adapter's flags, with copy enabled only for two or
                        // more colors.
                        AppUtils.setMarginsCompat(helper.getView(R.id.ll_header_color_raw), 20, 10, 0, 20)
                        imgDesigns.visibility = View.GONE
                        imgDesign.visibility = View.VISIBLE
                        helper.setGone(R.id.rv_order_listing_without_size, true)
                        helper.setGone(R.id.ll_design_without_no_color, false)
                        helper.setGone(R.id.header_color_size, true)
                        listColor.visibility = View.VISIBLE
                        helper.setGone(
                            R.id.txt_total_color_size,
                            (this.colorMode || this.listingType == 2) && editable && designModel.totalSizeQuantity > 0 && designModel.colorList.size >= 1
                        )
                        colorAdapter.isArrowVisible = showSizeDetails
                        colorAdapter.isFromColorEnabled = dealerTermVisible
                        colorAdapter.isCopyEnabled = designModel.colorList.size > 1
                        colorAdapter.isPriceHidden = priceHidden
                        colorAdapter.isInputLocked = settleActive
                        colorAdapter.isCompleted = viewOnly
                        listColor.adapter = colorAdapter
                    }
                } else {
                    // No color entries, or neither colorMode nor listingType 2: only the plain
                    // inputs show.
                    AppUtils.setMarginsCompat(helper.getView(R.id.ll_header_color_raw), 10, 10, 0, 20)

                    imgDesign.visibility = View.GONE
                    imgDesigns.visibility = View.VISIBLE
                    helper.setGone(R.id.rv_order_listing_without_size, false)
                    helper.setGone(R.id.ll_design_without_no_color, true)
                    helper.setGone(R.id.header_color_size, false)

                    // In settle mode, the plain inputs and the small image show only when
                    // getQtyEnabled is on.
                    if (settleActive) {
                        imgDesigns.visibility = if (getQtyEnabled) View.VISIBLE else View.GONE
                        helper.setGone(R.id.ll_design_without_no_color, getQtyEnabled)
                    }
                }
                // Color-row taps are forwarded with this row's position. Copy goes to
                // onItemRangeMoved(row, 0, 0) and delete to onItemRangeUpdated(row, colorIndex,
                // 0). Name taps open color selection only inside StockTransferActivity.
                // actionListener must be set before these taps.
                colorAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                        when (view.id) {
                            R.id.img_copy_size -> actionListener!!.onItemRangeMoved(helper.layoutPosition, 0, 0)
                            R.id.img_delete -> actionListener!!.onItemRangeUpdated(helper.layoutPosition, position, 0)
                            R.id.txt_color_name, R.id.txt_name -> if (mContext is StockTransferActivity) (mContext as StockTransferActivity).openColorSelection(
                                helper.layoutPosition, position
                            )
                        }
                    }
                })

                AppUtils.loadImage(
                    this.mContext, if (StringUtils.isEmpty(designModel.imgUrl)) "http" else designModel.imgUrl,
                    imgDesigns, R.drawable.ic_design_catalog_default
                )

                // Gallery extras are added only when image sharing is on and imageList is not
                // empty. extra_design_info_id needs data to be Serializable, or the cast throws.
                imgDesign.setOnClickListener { view: View? ->
                    val intent = Intent(mContext, ImageSliderActivity::class.java)
                    // findImageIndex receives the bound designId so that the slider can start at
                    // this design's image.
                    if (imageShareEnabled && imageList != null && imageList!!.size > 0) {
                        intent.putExtra("extra_index", findImageIndex(imageList, designModel.designId))
                        intent.putExtra("extra_name", designModel.designName)
                        intent.putExtra("extra_data", imageList)
                    }
                    intent.putExtra("extra_design_info_id", data as Serializable)
                    intent.putExtra("extra_job_no", true)
                    intent.putExtra("extra_is_image_share", !readOnly)
                    intent.putExtra("extra_design_id", designModel.designId)
                    intent.putExtra("extra_order", editable)
                    mContext!!.startActivity(intent)
                }

                // The small image opens the slider with the same extras; which of the two images
                // is visible was decided above.
                imgDesigns.setOnClickListener { v: View? ->
                    val intent = Intent(mContext, ImageSliderActivity::class.java)
                    if (imageShareEnabled && imageList != null && imageList!!.size > 0) {
                        intent.putExtra("extra_index", findImageIndex(imageList, designModel.designId))
                        intent.putExtra("extra_name", designModel.designName)
                        intent.putExtra("extra_data", imageList)
                    }
                    intent.putExtra("extra_design_info_id", data as Serializable)
                    intent.putExtra("extra_job_no", true)
                    intent.putExtra("extra_is_image_share", !readOnly)
                    intent.putExtra("extra_design_id", designModel.designId)
                    intent.putExtra("extra_order", editable)
                    mContext!!.startActivity(intent)
                }

                // Tags hold this row's position, and OrderFieldWatcher compares them to its own
                // position. Watchers added on earlier binds of a recycled view stay attached; the
                // tag check makes those created for other positions ignore both the text set here
                // and later edits.
                helper.setTag(R.id.edt_qty_color, helper.layoutPosition as Any)
                helper.setTag(R.id.edt_price, helper.layoutPosition as Any)
                // Quantity text is set only in editable mode, and a value of zero or less shows as
                // empty. setText triggers afterTextChanged in every attached watcher, and those
                // whose position matches the tag write the value back.
                if (editable) helper.setText(
                    R.id.edt_qty_color,
                    (if (designModel.quantity > 0) AppUtils.formatDecimalTwo(designModel.quantity) else "")
                )
                val edt_qty_color = helper.getView(R.id.edt_qty_color) as EditText
                edt_qty_color.isFocusableInTouchMode = editable
                edt_qty_color.setCursorVisible(editable)
                edt_qty_color.tag = helper.layoutPosition
                // A new watcher is added on every bind of this view.
                edt_qty_color.addTextChangedListener(OrderFieldWatcher(edt_qty_color, helper.layoutPosition))
                val packedQtys = helper.getView(R.id.edt_packed_qty) as EditText
                packedQtys.tag = helper.layoutPosition
                packedQtys.addTextChangedListener(OrderFieldWatcher(packedQtys, helper.layoutPosition))
                val inputLayouts = helper.getView(R.id.input_packed_qty) as TextInputLayout
                val txt_price = helper.getView(R.id.edt_price) as EditText
                txt_price.tag = helper.layoutPosition
                val inputPrice = helper.getView(R.id.input_price) as TextInputLayout
                inputPrice.hint = mContext!!.resources.getString(R.string.price_title)
                helper.setText(
                    R.id.edt_price,
                    if (designModel.price > 0) AppUtils.formatDecimalTwo(designModel.price) else ""
                )
                // Hidden prices remove the price input with GONE.
                inputPrice.visibility = if (priceHidden) View.GONE else View.VISIBLE
                //Dealer Code
                helper.setGone(R.id.input_dealer_code, dealerCodeEnabled)
                // The dealer-code field gets a watcher and the model's dealerTerm, shown empty
                // when dealerTerm is empty.
                if (dealerCodeEnabled) {
                    val edt_dealer_code = helper.getView(R.id.edt_dealer_code) as EditText
                    edt_dealer_code.tag = helper.layoutPosition
                    edt_dealer_code.addTextChangedListener(
                        OrderFieldWatcher(
                            edt_dealer_code,
                            helper.layoutPosition
                        )
                    )

                    helper.setText(
                        R.id.edt_dealer_code,
                        if (!StringUtils.isEmpty(designModel.dealerTerm)) designModel.dealerTerm else ""
                    )
                }
                // In editable mode the price field shows a Done key and the packed-quantity input
                // is removed; otherwise this step leaves its visibility unchanged.
                if (editable) {
                    txt_price.imeOptions = EditorInfo.IME_ACTION_DONE
                    inputLayouts.visibility = View.GONE
                }
                txt_price.tag = helper.layoutPosition
                txt_price.addTextChangedListener(OrderFieldWatcher(txt_price, helper.layoutPosition))

                // readOnly or viewOnly disables the price and quantity fields; the packed-quantity
                // field is not changed here.
                if (readOnly || viewOnly) {
                    txt_price.isEnabled = false
                    edt_qty_color.isEnabled = false
                } else {
                    txt_price.isEnabled = true
                    edt_qty_color.isEnabled = true
                }
                val txt_qty_color = helper.getView(R.id.txt_qty_color) as TextInputLayout
                // DC designs hide the quantity input.
                txt_qty_color.visibility = if (designModel.isDC) View.GONE else View.VISIBLE

                // Validation runs only for the selected row, and only the first failing case
                // applies. When editable, a quantity at or below zero (unless isFromOrder) takes
                // precedence over a missing price, and priceErrorSkipped can suppress the price
                // error. When not editable, a quantity or return quantity above stock only moves
                // focus. A return quantity above the unpacked remainder (when either detail id is
                // empty), or above the ordered quantity, sets the packed error. For example,
                // quantity 10 with packed 6 leaves a remainder of 4, so a return of 5 fails.
                if (selectedPosition == helper.layoutPosition) {
                    if (editable && (designModel.quantity <= 0) && !designModel.isFromOrder) {
                        edt_qty_color.requestFocus()
                        edt_qty_color.setSelection(edt_qty_color.text.toString().length)
                        txt_qty_color.isErrorEnabled = true
                        txt_qty_color.error = mContext!!.resources.getString(R.string.error_valid_quantity)
                    } else if (!priceErrorSkipped && editable && (designModel.price <= 0)) {
                        txt_price.requestFocus()
                        txt_price.setSelection(txt_price.text.toString().length)
                        inputPrice.isErrorEnabled = true
                        inputPrice.error = mContext!!.resources.getString(R.string.error_design_price)
                    } else if (!editable && designModel.quantity > 0 && (designModel.quantity > designModel.totalStock)) {
                        edt_qty_color.requestFocus()
                        edt_qty_color.setSelection(edt_qty_color.text.toString().length)
                    } else if (!editable && designModel.returnQuantity > 0
                        && designModel.returnQuantity > designModel.totalStock
                    ) {
                        packedQtys.requestFocus()
                        packedQtys.setSelection(packedQtys.text.toString().length)
                    } else if (!editable && (StringUtils.isEmpty(designModel.packingSlipDetailId)
                                || StringUtils.isEmpty(designModel.purchaseOrderDetailId)) && designModel.returnQuantity > (designModel.quantity - designModel.packedQuantity)
                    ) {
                        packedQtys.requestFocus()
                        packedQtys.setSelection(packedQtys.text.toString().length)
                        inputLayouts.isErrorEnabled = true
                        inputLayouts.error = mContext!!.resources.getString(R.string.error_valid_packed_quantity)
                    } else if (!editable && designModel.returnQuantity > designModel.quantity) {
                        packedQtys.requestFocus()
                        packedQtys.setSelection(packedQtys.text.toString().length)
                        inputLayouts.isErrorEnabled = true
                        inputLayouts.error = mContext!!.resources.getString(R.string.error_valid_packed_quantity)
                    } else {
                        // Only this fallthrough and the unselected-row branch clear all three
                        // errors.
                        txt_qty_color.error = null
                        txt_qty_color.isErrorEnabled = false
                        inputPrice.error = null
                        inputPrice.isErrorEnabled = false
                        inputLayouts.error = null
                        inputLayouts.isErrorEnabled = false
                    }
                } else {
                    // Rows other than selectedPosition always lose any error.
                    txt_qty_color.error = null
                    txt_qty_color.isErrorEnabled = false
                    inputPrice.error = null
                    inputPrice.isErrorEnabled = false
                    inputLayouts.error = null
                    inputLayouts.isErrorEnabled = false
                }
            }

            // Size body: a size list through bindSizeList or a color-wise list, plus tax and
            // dealer-code fields.
            2 -> {
                imgDesign.visibility = View.VISIBLE
                AppUtils.loadImage(
                    this.mContext, if (StringUtils.isEmpty(designModel.imgUrl)) "http" else designModel.imgUrl,
                    imgDesign, R.drawable.ic_design_catalog_default
                )
                // With image sharing on, the shared imageList is sent and the name is
                // designNumber; otherwise the design's own imgList is sent.
                imgDesign.setOnClickListener { view: View? ->
                    val intent = Intent(mContext, ImageSliderActivity::class.java)
                    if (imageShareEnabled) {
                        intent.putExtra("extra_index", findImageIndex(imageList, designModel.designId))
                        intent.putExtra("extra_name", designModel.designNumber)
                        intent.putExtra("extra_data", imageList)
                    } else {
                        intent.putExtra("extra_data", designModel.imgList)
                    }
                    intent.putExtra("extra_design_info_id", data as Serializable)
                    intent.putExtra("extra_order", editable)
                    intent.putExtra("extra_job_no", true)
                    intent.putExtra("extra_is_image_share", !readOnly)
                    intent.putExtra("extra_design_id", designModel.designId)
                    mContext!!.startActivity(intent)
                }
                helper.setGone(R.id.ll_design_size, true)
                // The tax field shows the SGST percent, empty when it is zero; its watcher writes
                // the typed value to both SGST and CGST.
                helper.setTag(R.id.edt_tax, helper.layoutPosition as Any)
                helper.setText(
                    R.id.edt_tax,
                    if (designModel.getSGSTPer() > 0) "" + designModel.getSGSTPer().toString() else ""
                )
                val edtSizeTax = helper.getView(R.id.edt_tax) as EditText
                edtSizeTax.tag = helper.layoutPosition
                edtSizeTax.addTextChangedListener(OrderFieldWatcher(edtSizeTax, helper.layoutPosition))
                val rvSize = helper.getView(R.id.rv_size) as RecyclerView
                rvSize.isNestedScrollingEnabled = false
                rvSize.layoutManager = LinearLayoutManager(mContext)
                // When the row is editable with a positive total, exactly one of the two total
                // lines shows: txt_total_qnty when colorMode is off or listingType is 3, and
                // txt_total_color_size otherwise.
                helper.setGone(
                    R.id.txt_total_qnty,
                    editable && (!colorMode || listingType == 3) && designModel.totalSizeQuantity > 0
                )
                helper.setGone(
                    R.id.txt_total_color_size,
                    colorMode && listingType != 3 && editable && designModel.totalSizeQuantity > 0
                )
                helper.setText(
                    R.id.txt_total_qnty,
                    if (designModel.totalSizeQuantity > 0) mContext!!.resources.getString(R.string.total) + ":  " +
                            AppUtils.formatDecimalTwo(designModel.totalSizeQuantity) + "  " else ""
                )
                // Both dealer-code fields are filled from dealerTerm, but only the size variant
                // gets a watcher here.
                helper.setGone(R.id.input_dealer_code_size, dealerCodeEnabled)
                if (dealerCodeEnabled) {
                    val edtDealer = helper.getView(R.id.edt_dealer_code_size) as EditText
                    edtDealer.tag = helper.layoutPosition
                    edtDealer.addTextChangedListener(OrderFieldWatcher(edtDealer, helper.layoutPosition))
                    helper.setText(
                        R.id.edt_dealer_code,
                        if (StringUtils.isEmpty(designModel.dealerTerm)) "" else designModel.dealerTerm
                    )
                    helper.setText(
                        R.id.edt_dealer_code_size,
                        if (!StringUtils.isEmpty(designModel.dealerTerm)) designModel.dealerTerm else ""
                    )
                }
                // && binds tighter than ||. The size list is used when colorMode is off and
                // listingType is not 4, or when the design has no colors. For example, colorMode
                // on with two colors uses the color list, and so does colorMode off with
                // listingType 4 and colors present.
                if (!colorMode && listingType != 4 || designModel.colorList == null || designModel.colorList.size <= 0) {
                    bindSizeList(helper, designModel, rvSize)
                    if (compactMode) {
                        AppUtils.setMarginsCompat(helper.getView(R.id.txt_total_qnty), 16, 12, 0, 0)
                    }
                } else {
                    // The color list receives the row position and this adapter's flags through
                    // setters and configure.
                    val colorAdapter: ColorWiseOrderAdapter
                    if (designModel.colorList != null && designModel.colorList.size > 0) {
                        colorAdapter = ColorWiseOrderAdapter(mContext, helper.layoutPosition, designModel.colorList, true, false)
                        colorAdapter.setEditListener(totalsListener!!)
                        colorAdapter.isPriceHidden = priceHidden
                        colorAdapter.isInputLocked = settleActive
                        colorAdapter.isEditDisabled = readOnly
                        colorAdapter.isArrowVisible = showSizeDetails
                        colorAdapter.isFromColorEnabled = dealerTermVisible
                        colorAdapter.configure(
                            false, copyLayoutMode, false, packedQtyVisible, viewOnly,
                            helper.layoutPosition, editable, imageShareEnabled
                        )
                    } else {
                        colorAdapter = ColorWiseOrderAdapter(
                            mContext, helper.layoutPosition, ArrayList<ColorExpandableItem>(), true, false
                        )
                        colorAdapter.setEditListener(totalsListener!!)
                        colorAdapter.isPriceHidden = priceHidden
                        colorAdapter.isArrowVisible = showSizeDetails
                        colorAdapter.isEditDisabled = readOnly
                        colorAdapter.isInputLocked = settleActive
                        colorAdapter.isFromColorEnabled = dealerTermVisible
                        colorAdapter.configure(
                            false, copyLayoutMode, false, packedQtyVisible, viewOnly,
                            helper.layoutPosition, editable, imageShareEnabled
                        )
                    }
                    // actionListener must be non-null here, or the !! throws.
                    colorAdapter.setColorDeleteListener(actionListener!!)
                    rvSize.adapter = colorAdapter
                    // Color-row taps map to actionListener calls with this row's position. Copy
                    // header goes to onItemToggled(row, false), delete to onItemRangeUpdated(row,
                    // index, index), and add size to onItemMoved(row, index).
                    colorAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                            when (view.id) {
                                R.id.img_copy_header -> actionListener!!.onItemToggled(helper.layoutPosition, false)
                                R.id.img_delete -> actionListener!!.onItemRangeUpdated(helper.layoutPosition, position, position)
                                R.id.lnr_add_size -> actionListener!!.onItemMoved(helper.layoutPosition, position)
                                R.id.txt_color_name -> if (mContext is StockTransferActivity) (mContext as StockTransferActivity).openColorSelection(
                                    helper.layoutPosition, position
                                )
                            }
                        }
                    })
                    // The list shows only when colors exist, and the design-level add-size button
                    // is removed.
                    rvSize.visibility = if (designModel.colorList.size > 0) View.VISIBLE else View.GONE
                    helper.setGone(R.id.btn_add_size_order, false)
                    AppUtils.setMarginsCompat(helper.getView(R.id.txt_total_qnty), 200, 12, 0, 0)
                }
            }
        }

        // Final visibility of the header color block, overriding the earlier colorMode-only
        // setting. setVisible hides with INVISIBLE and keeps the space, while setGone removes the
        // view. In editMode with colorMode the block shows unless viewOnly or readOnly is on; in
        // settle mode without get-quantity, a hidden block is GONE rather than INVISIBLE.
        if (editMode && colorMode) {
            if (settleMode && !getQtyEnabled) helper.setGone(R.id.ll_header_color_raw, !viewOnly && !readOnly)
            else helper.setVisible(R.id.ll_header_color_raw, !viewOnly && !readOnly)
        } else if (colorMode || (listingType == 2) || (listingType == 4)) {
            // For readOnly rows, the mix of colorMode and listingType picks INVISIBLE or GONE;
            // without readOnly, the block shows unless viewOnly is on. Rows outside colorMode and
            // listingType 2 or 4 never show it.
            if (colorMode && readOnly && (listingType == 2 || listingType == 4)) helper.setVisible(R.id.ll_header_color_raw, false)
            else if (colorMode && readOnly) helper.setGone(R.id.ll_header_color_raw, false)
            else if (!colorMode && readOnly) {
                if (listingType == 2 || listingType == 3) helper.setVisible(R.id.ll_header_color_raw, false)
                else helper.setGone(R.id.ll_header_color_raw, !viewOnly && !readOnly)
            } else helper.setGone(R.id.ll_header_color_raw, !viewOnly && !readOnly)
        } else {
            helper.setGone(R.id.ll_header_color_raw, false)
        }

        // Transfer options are set only in settle mode, where they show unless stockTransferHidden
        // is on; outside settle mode they keep their previous state.
        if (settleActive) {
            helper.setGone(R.id.lnr_transfer_stock_option, !stockTransferHidden)
        }
        // The get-quantity button needs settleActive and stock transfer not hidden.
        helper.setGone(R.id.btn_get_qty, (this.settleActive && !stockTransferHidden))
        helper.setGone(R.id.img_line_get_qty, this.settleActive)
    }

    /**
     * Attaches a SizeAdapter3 for the design's sizes to the given list, wires its child taps, and
     * sets the add-size button for the current mode.
     */
    private fun bindSizeList(helper: BaseViewHolder, designModel: OrderDesignModel, listColor: RecyclerView) {
        if (designModel.sizeModelData != null && designModel.sizeModelData.size > 0) {
            // The list shows only for two or more sizes. For example, one size with editable false
            // gives a hidden list and a visible edit icon.
            listColor.visibility = if ((designModel.sizeModelData.size > 1)) View.VISIBLE else View.GONE
            helper.setGone(R.id.img_edit, !editable)
        } else {
            listColor.visibility = View.GONE
            helper.setGone(R.id.img_edit, false)
        }
        helper.addOnClickListener(R.id.btn_add_size_order)

        val sizeAdapter: SizeAdapter3

        // Both cases set the same flags; a null sizeModelData is given an empty list.
        if (designModel.sizeModelData != null) {
            sizeAdapter = SizeAdapter3(
                mContext, designModel.sizeModelData, false,
                this.sizeTaxVisible, copyLayoutMode, false, packedQtyVisible, viewOnly,
                totalsListener
            )
            sizeAdapter.setSelectedPosition(helper.layoutPosition)
            sizeAdapter.setHighlighted(editable)
            sizeAdapter.setHideDetails(priceHidden)
            sizeAdapter.setCopyEnabled(imageShareEnabled)
            sizeAdapter.setHasSubSizes(showSizeDetails)
            sizeAdapter.showFromSize = dealerTermVisible
            sizeAdapter.setReadOnly(readOnly)
            sizeAdapter.setLockFocus(settleActive)
        } else {
            sizeAdapter = SizeAdapter3(
                mContext,
                ArrayList<SizeModel>(),
                false,
                this.sizeTaxVisible,
                selectedPosition,
                false,
                packedQtyVisible,
                viewOnly,
                totalsListener
            )
            sizeAdapter.setSelectedPosition(helper.layoutPosition)
            sizeAdapter.setHighlighted(editable)
            sizeAdapter.setHideDetails(priceHidden)
            sizeAdapter.setCopyEnabled(imageShareEnabled)
            sizeAdapter.setReadOnly(readOnly)
            sizeAdapter.setHasSubSizes(showSizeDetails)
            sizeAdapter.showFromSize = dealerTermVisible
            sizeAdapter.setLockFocus(settleActive)
        }
        listColor.adapter = sizeAdapter

        sizeAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                when (view.id) {
                    // Opens the taka dialog for one size. The row and size indices are stored
                    // first, because onSave receives only the taka text and the packed quantity.
                    // Any fragment tagged dialog is removed in the same transaction, which is
                    // added to the back stack before the new dialog is shown with this adapter as
                    // its save listener.
                    R.id.btn_add_taka -> {
                        val manager = if (activity != null) activity.supportFragmentManager else null
                        selectedPosition = helper.layoutPosition
                        StringUtils.hideKeyboard(mContext as Activity)
                        val sizeModel = designModel.sizeModelData[position]
                        selectedSizePosition = position
                        var ft: FragmentTransaction? = null
                        var prev: Fragment? = null
                        // manager is non-null whenever activity is, and the cast in init sets
                        // activity, so the transaction exists when show runs.
                        if (manager != null) {
                            ft = activity!!.supportFragmentManager.beginTransaction()
                            prev = activity.supportFragmentManager.findFragmentByTag("dialog")
                        }
                        if (prev != null) {
                            ft!!.remove(prev)
                        }
                        ft?.addToBackStack(null as String?)
                        // Create and show the dialog.
                        takaDialog = AddTakaDialogFragment.newInstance(sizeModel.taka, sizeModel.unitName)
                        takaDialog!!.setSaveListener(this@OrderDesignAdapter)
                        takaDialog!!.show(ft!!, "dialog")
                    }

                    // Copying starts only when the design has sizes and the tapped size has a
                    // positive quantity.
                    R.id.img_copy_size ->
                        if (designModel.sizeModelData.size > 0) if (designModel.sizeModelData[position].quantity > 0) confirmCopySize(
                            helper.layoutPosition,
                            designModel, designModel.sizeModelData[position]
                        )

                    // Size deletes go to the constructor's listener as (row, size index).
                    R.id.img_delete -> deleteListener.onPositionChanged(helper.layoutPosition, position)
                    R.id.txt_name -> if (mContext is StockTransferActivity) (mContext as StockTransferActivity).openSizeSelect(
                        helper.layoutPosition,
                        -1, position
                    )
                }
            }
        })

        // In editMode, only settle mode changes the add-size button: it becomes INVISIBLE when
        // get-quantity is on and otherwise shows unless viewOnly is on. readOnly colorMode rows
        // outside listingType 3 lose the button. Other rows show it unless readOnly or viewOnly is
        // on, and hide it with INVISIBLE.
        if (editMode) {
            if (settleActive) {
                if (getQtyEnabled) {
                    helper.setVisible(R.id.btn_add_size_order, false)
                } else helper.setGone(R.id.btn_add_size_order, !viewOnly)
            }
        } else if (this.readOnly && this.colorMode && (listingType != 3)) {
            helper.setGone(R.id.btn_add_size_order, false)
        } else {
            helper.setVisible(R.id.btn_add_size_order, (!this.readOnly && !this.viewOnly))
        }
    }

    /**
     * Stores the dialog results in the size chosen when the dialog opened, found through
     * selectedPosition and selectedSizePosition in data. Empty takaData changes nothing. The raw
     * text becomes breakQuantity and taka, the meter list formatted with that size's unitName
     * becomes takaData, and the packed quantity is stored as returnQuantity. The local SizeModel
     * only carries values, and notifyItemChanged rebinds the row.
     */
    override fun onSave(takaData: String, packedQuantity: Double) {
        if (!StringUtils.isEmpty(takaData)) {
            val sizeModel = SizeModel()
            sizeModel.taka = takaData
            sizeModel.takaData = AppUtils.formatMeterList(
                takaData,
                data.get(selectedPosition).getSizeModelData().get(selectedSizePosition).unitName
            )
            sizeModel.packedQuantity = packedQuantity
            data.get(
                selectedPosition
            ).getSizeModelData().get(selectedSizePosition).takaData = sizeModel.takaData
            data.get(
                selectedPosition
            ).getSizeModelData().get(selectedSizePosition).breakQuantity = takaData
            data.get(
                selectedPosition
            ).getSizeModelData().get(selectedSizePosition).taka = sizeModel.taka
            data.get(
                selectedPosition
            ).getSizeModelData().get(selectedSizePosition).returnQuantity = packedQuantity

            notifyItemChanged(selectedPosition)
        }
    }

    /**
     * Writes one input's text back into the model of its row. Each instance remembers the position
     * it was created for and acts only while the view's tag still equals that position, the
     * position lies inside data, and readOnly is off.
     */
    private inner class OrderFieldWatcher(private val editText: EditText, private val position: Int) :
        TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            val value = Objects.requireNonNull(editText.text).toString().trim { it <= ' ' }
            if (value.equals(".", ignoreCase = true)) {
                editText.setText("0.")
                editText.setSelection(editText.text.toString().trim { it <= ' ' }.length)
            }
            if ((editText.tag as Int == position) && position <= data.size - 1 && !readOnly) {
                // Quantity changes reach the totals as two deltas, minus the old value and then
                // plus the new one, and only while the cursor is visible. For example, an old
                // value of 4 and a typed 7 send -4 and then 7, a net change of 3. Empty text
                // stores 0, and the new value is also mirrored into a no-color entry.
                if (editText.id == R.id.edt_qty_color && editable) {
                    if (totalsListener != null && editText.isCursorVisible) {
                        val oldQty = -data.get(position).quantity
                        totalsListener!!.updateTotalQuantity(oldQty)
                    }
                    if (editText.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                        val str = editText.text.toString().trim { it <= ' ' }
                        val quantity = str.toDouble()
                        data.get(position).quantity = quantity
                        updateColorQuantity(
                            position,
                            true,
                            quantity,
                            false,
                            data.get(position).price
                        )
                    } else {
                        data.get(position).quantity = 0.0
                        updateColorQuantity(position, true, 0.0, false, data.get(position).price)
                    }
                    if (totalsListener != null && editText.isCursorVisible) {
                        totalsListener!!.updateTotalQuantity((data.get(position).quantity))
                    }
                } else if (editText.id == R.id.edt_price) {
                    if (totalsListener != null && editText.isCursorVisible) {
                        totalsListener!!.updateTotalPrice(-(data.get(position).price))
                    }
                    var price = 0.0
                    if (editText.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                        price = editText.text.toString().trim { it <= ' ' }
                            .toDouble()
                    }
                    data.get(position).price = price
                    updateColorQuantity(position, false, data.get(position).quantity, true, price)

                    if (totalsListener != null && editText.isCursorVisible) {
                        totalsListener!!.updateTotalPrice((data.get(position).price))
                    }
                } else if (editText.id == R.id.edt_packed_qty) {
                    val pack_qty = if (editText.text.toString().trim { it <= ' ' }.isNotEmpty()) editText.text.toString()
                        .trim { it <= ' ' }.toDouble()
                    else 0.0
                    data.get(position).returnQuantity = pack_qty
                } else if (editText.id == R.id.edt_tax) {
                    val tax = if (editText.text.toString().trim { it <= ' ' }
                            .isNotEmpty()) editText.text.toString().trim { it <= ' ' }
                        .toDouble() else 0.0
                    data.get(position).setSGSTPer(tax)
                    data.get(position).setCGSTPer(tax)
                } else if (editText.id == R.id.edt_dealer_code) {
                    val code = if (editText.text.toString().trim { it <= ' ' }
                            .isNotEmpty()) editText.text.toString().trim { it <= ' ' } else ""
                    data.get(position).dealerTerm = code
                } else if (editText.id == R.id.edt_dealer_code_size) {
                    val code = if (editText.text.toString().trim { it <= ' ' }
                            .isNotEmpty()) editText.text.toString().trim { it <= ' ' } else ""
                    data.get(position).dealerTerm = code
                }
            }
        }
    }

    // Mirrors quantity and price into the single no-color entry of a design in color mode.
    private fun updateColorQuantity(
        position: Int,
        updateQuantity: Boolean,
        quantity: Double,
        updatePrice: Boolean,
        price: Double
    ) {
        // Acts only in colorMode and for an index inside data. A null or empty colorList gets a
        // fresh entry from createNoColorItem. A single NO_COLOR_ID entry is updated in place. Any
        // real color list leaves subList empty, so nothing is written.
        if (position != -1 && position <= data.size - 1 && colorMode) {
            var subList = ArrayList<ColorExpandableItem>()
            if (data.get(position).colorList == null || data.get(position).colorList.isEmpty()) {
                val sizeModels = ArrayList<SizeModel>()
                subList = createNoColorItem(sizeModels, false)
            } else if (data.get(position).colorList != null && data.get(position).colorList.size == 1 && data.get(
                    position
                ).colorList
                    .get(0).color.colorId.equals(NO_COLOR_ID, ignoreCase = true)
            ) {
                subList = data.get(position).colorList
            }
            // For example, a single NO_COLOR_ID entry with a typed quantity of 3 and a price of 50
            // ends with quantity and colorQuantity 3 and price 50.
            if (subList != null && subList.isNotEmpty()) {
                subList[0].color.colorQuantity = quantity
                subList[0].color.quantity = quantity
                subList[0].color.price = price
                if (quantity > 0) {
                    subList[0].color.colorQuantity = quantity
                    subList[0].color.quantity = quantity
                } else {
                    subList[0].color.quantity = quantity
                    subList[0].color.colorQuantity = quantity
                }
                // Assigning the list back keeps an entry built by createNoColorItem, which would
                // otherwise be discarded.
                data.get(position).colorList = subList
            }
        }
    }

    // Copies the given size's quantity to every named size of the design after confirmation.
    fun confirmCopySize(position: Int, orderDesignModel: OrderDesignModel, sizeModel: SizeModel) {
        StringUtils.hideKeyboard(mContext as Activity)
        val yesListener = DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
            when (which) {
                // On Yes, the totals are moved by removing the old named sizes and adding the new
                // ones; unnamed sizes are neither copied nor counted. For example, take S at
                // quantity 2 and price 100, M at 0 and 100, and an unnamed size at 3, and copy S.
                // The first pass removes 2 and 200. Then S and M both become 2, and the second
                // pass adds 4 and 200, so the quantity total rises by 2 and the price total is
                // unchanged.
                DialogInterface.BUTTON_POSITIVE -> {
                    var totalQty = 0.0
                    var totalPrice = 0.0
                    for (size in orderDesignModel.sizeModelData) {
                        if (sizeModel.quantity > 0) {
                            if (!StringUtils.isEmpty(size.sizeName)) {
                                totalQty += if (size.quantity > 0) size.quantity else 0.0
                                totalPrice += size.price
                            }
                        }
                    }
                    if (this.totalsListener != null) {
                        totalsListener!!.updateTotalQuantity(-totalQty)
                        totalsListener!!.updateTotalPrice((-totalPrice))
                    }
                    totalQty = 0.0
                    totalPrice = 0.0
                    for (size in orderDesignModel.sizeModelData) {
                        if (sizeModel.quantity > 0) {
                            if (!StringUtils.isEmpty(size.sizeName)) {
                                size.quantity = sizeModel.quantity
                                totalQty += size.quantity
                                totalPrice += size.price
                            }
                        }
                    }
                    // The row total becomes the sum over named sizes only, and
                    // notifyDataSetChanged rebinds every row.
                    data.get(position).totalSizeQuantity = totalQty
                    if (totalsListener != null) {
                        totalsListener!!.updateTotalQuantity(totalQty)
                        totalsListener!!.updateTotalPrice(totalPrice)
                    }

                    notifyDataSetChanged()
                    dialog.dismiss()
                }

                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            }
        }
        // The dialog needs mContext to be an Activity. yesListener handles both buttons, and No
        // only dismisses.
        AppUtils.showAlertDialog(
            mContext, (mContext as Activity).getString(R.string.copy_design),
            (mContext as Activity).getString(R.string.copy_alert_mesg),
            (mContext as Activity).getString(R.string.yes),
            (mContext as Activity).getString(R.string.no),
            yesListener, true,
            true
        )
    }

    /**
     * Receives signed changes rather than new totals: a negative value removes an old amount
     * before the new one is added.
     */
    interface OrderTotalsListener {
        fun updateTotalQuantity(quantity: Double)
        fun updateTotalPrice(price: Double)
    }

    companion object {
        /**
         * Compared with colorId, ignoring case, to recognize the single no-color entry of a
         * design.
         */
        private const val NO_COLOR_ID: String = "701"
    }
}
