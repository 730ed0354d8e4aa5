/*
 * Binds a list of materials into editable rows, each showing quality, quantity, unit, rate,
 * photos, taka details and an optional nested color list, and copies what the user types back into
 * the same model objects. The display flags are read only while a row is bound, so they must be
 * set before binding or be followed by one of the refresh calls. Each row holder owns one
 * MaterialInputWatcher per field; onBindViewHolder tags the fields with the row position and
 * rebinds the watchers, which write to data only when tag and bound position agree. Taps go to the
 * OnItemChildClickListener with the tag as position, while color delete and edit go straight to
 * the hosting activity, the edit path starting SelectColorActivity for a result.
 */
package com.fentador.adapter

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.EditText
import com.digi.StringUtils
import com.digi.TextView
import com.google.android.material.textfield.TextInputLayout
import com.fentador.OnItemChildClickListener
import com.fentador.R
import com.fentador.goodsreturn.CreateSalesReturnActivity
import com.fentador.jobslip.SelectColorActivity
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.MaterialMaster
import com.fentador.order.AddOrderActivity
import com.fentador.packingslip.CreatePackingSlipActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import java.util.ArrayList

/**
 * Rows map one-to-one onto data, and every row is drawn from data[position].material. The list
 * itself is never resized here, but its MaterialMaster objects are changed in place by the
 * watchers and by the inward branch of onBindViewHolder. The host must keep the same list instance
 * and notify the adapter itself when it adds or removes entries.
 */
class RawMaterialAdapter(
    val context: Context,
    val data: List<MaterialExpandableItem>,
    val clickListener: OnItemChildClickListener
) : RecyclerView.Adapter<RawMaterialAdapter.RawMaterialViewHolder>() {

    /**
     * Both spans are built once in init and reused for every row's taka label, so binding never
     * reloads a font asset.
     */
    private val mediumFontSpan: CustomTypefaceSpan

    private val regularFontSpan: CustomTypefaceSpan

    init {
        val typefaceRegular =
            Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_regular))
        val typefaceBold =
            Typeface.createFromAsset(context.assets, context.getString(R.string.hind_vadodara_medium))
        mediumFontSpan = CustomTypefaceSpan("", typefaceBold)
        regularFontSpan = CustomTypefaceSpan("", typefaceRegular)
    }

    /**
     * When true, the edit label is shown and gets the click listener. When false, the label is
     * hidden and the remove button gets the listener instead, so only one of the two is wired on a
     * given bind.
     */
    var showEditButton: Boolean = false

    /**
     * Read only by the focused-row check, where it makes a received quantity of zero or less the
     * second error in priority.
     */
    private var receivingEnabled: Boolean = false

    /**
     * The remove button shows only when this is true, readOnly is false and fromBusinessConnection
     * is false. The value is also passed to each nested ColorInfoAdapter.
     */
    var showRemove: Boolean = false

    /**
     * Read only in the remove button's visibility test; setEditable(false) sets it.
     */
    var readOnly: Boolean = false

    /**
     * Chooses between prImageList and imageList for the photo strip in purchase-order mode. While
     * it is false, the order card is also tinted by packing status.
     */
    private var usePackedImages = false

    /**
     * Controls the notes icon and the note-count badge. The badge also needs a noteCount other
     * than zero.
     */
    var showNotes: Boolean = false

    var showTotalStock: Boolean = false

    /**
     * Selects the first layout branch and takes priority over inwardMode when both are true. It
     * also enables the quantity check for the focused row.
     */
    var purchaseOrder: Boolean = false

    /**
     * Selects the inward layout when purchaseOrder is false, and is copied into
     * ColorInfoAdapter.packedQtyVisible for nested color rows.
     */
    var inwardMode: Boolean = false

    /**
     * Overwritten in the color edit handler just before startColorSelect, so the host activity
     * sees this code in its result callback.
     */
    var requestCode = 0

    /**
     * Set to the material's unitId right before the color picker starts, and sent as the
     * "extra_color" extra.
     */
    var extraColor = 0

    /**
     * When true, the rows become view-only: the quantity, packed, quality, rate and unit fields
     * are disabled, and the right menu, total stock and remove button are hidden. The add-color
     * button is made invisible, and the flag is passed to nested color adapters.
     */
    var fromBusinessConnection: Boolean = false

    /**
     * Index of the row whose validation error is shown; -1 matches no row. All other rows have
     * every error cleared on bind.
     */
    var focusedPosition = -1

    override fun getItemCount(): Int = data.size

    /**
     * Fills the shared header, then runs one of three branches: purchaseOrder, inwardMode, or
     * neither. Each branch sets field texts and visibility. After that it rebinds the rate and
     * packed watchers, wires the click listeners, applies fromBusinessConnection and shows or
     * clears errors. Fields are tagged before their text is set, so a watcher still holding an
     * older binding sees a tag mismatch and writes nothing.
     */
    override fun onBindViewHolder(helper: RawMaterialViewHolder, position: Int) {
        val item = data[position].material
        // BaseViewHolder.setGone shows the view when the flag is true and removes it from layout
        // when false. The same convention applies to every setGone call below.
        helper.setText(R.id.txt_notif_count, "" + item.noteCount)
        helper.setGone(R.id.txt_notif_count,item.noteCount != 0 && showNotes)
        helper.setGone(R.id.rel_image,false)
        // The label is 1-based: position 0 shows "Material-1".
        helper.materialText.setText("Material-" + (position + 1))
        helper.setText(R.id.txt_color_count, String.format(context.getString(R.string.total_s_s_jobslip), "" + AppUtils.formatDecimalTwo(item.materialColorTotal),item.unitName))
        // Every click listener reads view.tag as Int for the position, so each clickable view is
        // re-tagged on every bind. Otherwise a recycled row would report its old index.
        helper.removeButton.tag = helper.getAdapterPosition()
        helper.addOnClickListener(R.id.btn_add_taka)
        helper.editLabel.tag = helper.getAdapterPosition()
        // Concatenates two spans: the taka caption in the faded accent color with the regular
        // font, then item.takaData in the full accent color with the medium font.
        helper.setText(R.id.txt_taka, TextUtils.concat(AppUtils.buildColoredSpan(
            context,
            context.resources.getString(R.string.taka_info) + " ",
            R.color.colorAccent_opacity_74,
            regularFontSpan
        ), AppUtils.buildColoredSpan(context, item.takaData, R.color.colorAccent, mediumFontSpan)))

        // The quality field is shown as text but cannot be typed into. A tap goes through the
        // click listener set near the end of this method.
        helper.qualityEdit.setFocusableInTouchMode(false);
        helper.qualityEdit.setCursorVisible(false);
        helper.qualityEdit.tag = helper.getAdapterPosition()
        helper.qualityEdit.setText(item.materialName)
        // Binding after setText matters. The text set just above fired the watcher under its
        // previous binding, and for a freshly created holder boundEdit is still null, so no stale
        // write happens.
        helper.qualityWatcher.bind(helper, helper.qualityEdit, helper.getAdapterPosition())

        helper.qtyEdit.tag = helper.getAdapterPosition()
        helper.qtyInwEdit.tag = helper.getAdapterPosition()
        // A quantity of zero or less shows as blank, and the watcher turns blank text back into
        // 0.0. A value of 0 therefore round-trips as 0.0.
        helper.qtyEdit.setText(if (item.totalQuantity > 0) AppUtils.formatDecimalTwo(item.totalQuantity) else "")
        helper.qtyWatcher.bind(helper, helper.qtyEdit, helper.getAdapterPosition())
        helper.qtyInwWatcher.bind(helper, helper.qtyInwEdit, helper.getAdapterPosition())


        // Total stock shows only when showTotalStock is on and the row is not from a business
        // connection.
        helper.setGone(R.id.txt_total_stock, showTotalStock && !fromBusinessConnection);
        helper.setText(R.id.txt_total_stock,
            context.resources.getString(R.string.total_stock) + " " + AppUtils.formatDecimalTwo(item.totalStock))
        helper.setGone(R.id.img_notes, showNotes)
        Logger.debug("isFromBusinessConnection img_notes = "+fromBusinessConnection)
        helper.setGone(R.id.rel_right_menu, !fromBusinessConnection)
        // setVisible hides with INVISIBLE rather than GONE, so the add-color button keeps its
        // space in the layout.
        helper.setVisible(
            R.id.btn_add_color,
            !fromBusinessConnection
        )
        // The notes icon is the same view as notesIcon. The explicit setOnClickListener further
        // down replaces any listener set here, since a view holds a single click listener.
        helper.addOnClickListener(R.id.img_notes)
        (helper.getView(R.id.img_notes) as AppCompatImageView).setColorFilter(
            ContextCompat.getColor(context, R.color.setting_icon_color),
            PorterDuff.Mode.SRC_ATOP
        )
        helper.notesIcon.tag = helper.getAdapterPosition()
        helper.rateEdit.tag = helper.getAdapterPosition()
        helper.rateInwEdit.tag = helper.getAdapterPosition()

        // Unit views are tagged with the layout position, while most other fields use the adapter
        // position. The unit click handlers read whichever tag is set here.
        helper.setTag(R.id.edt_unit, helper.getLayoutPosition())
        helper.setTag(R.id.input_unit, helper.getLayoutPosition())
        if (purchaseOrder) {
            helper.purchaseOrderLayout.setVisibility(View.VISIBLE)
            helper.purchaseInwardLayout.setVisibility(View.GONE)
            // The unit field cannot be typed into; tapping it or its layout goes through the click
            // listener.
            helper.unitEdit.setFocusableInTouchMode(false)
            helper.unitEdit.setCursorVisible(false)

            helper.unitLayout.setOnClickListener { view -> clickListener.onItemChildClick(view.tag as Int, view) }
            helper.unitEdit.setOnClickListener { view -> clickListener.onItemChildClick(view.tag as Int, view) }
            helper.setTag(R.id.edt_unit, helper.getLayoutPosition())
            helper.setTag(R.id.input_unit, helper.getLayoutPosition())
            helper.unitEdit.setText(item.unitName)
            helper.unitWatcher.bind(helper, helper.unitEdit, helper.getAdapterPosition())
            // Rate is shown from item.price without formatting: 12.5 shows as "12.5", and zero or
            // less shows blank.
            helper.rateEdit.setText(if (item.price > 0) "" + item.price else "")
            // A new horizontal layout manager is set on every bind because the same photo list is
            // reused across rows.
            helper.photoList.setLayoutManager(
                LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            )
            helper.photoImage.tag = helper.getAdapterPosition()
            helper.photoImage.setOnClickListener { view -> clickListener.onItemChildClick(view.tag as Int, view) }
            helper.changeMaterialButton.tag = helper.getAdapterPosition()
            helper.changeMaterialButton.setOnClickListener { view -> clickListener.onItemChildClick(view.tag as Int, view) }
            helper.addColorButton.tag = helper.getAdapterPosition()
            helper.addColorButton.setOnClickListener { view -> clickListener.onItemChildClick(view.tag as Int, view) }
            helper.addTakaButton.tag = helper.getAdapterPosition()
            helper.addTakaButton.setOnClickListener { view -> clickListener.onItemChildClick(view.tag as Int, view) }



            // There are three cases. With no colors, the material-level quantity and unit are
            // shown. A single color whose colorId is "701" is treated like no colors. Any other
            // list hides the material quantity and shows the nested color rows.
            if (item.colorList != null && item.colorList.isNotEmpty()) {
                if (item.colorList.size == 1 && item.colorList[0].color.colorId == "701") {
                    helper.colorInfoLayout.setVisibility(View.GONE)
                    helper.qtyLayout.setVisibility(View.VISIBLE)
                } else {
                    helper.colorInfoLayout.setVisibility(if (item.colorList.size > 0) View.VISIBLE else View.GONE)
                    helper.colorInfoLayout.setVisibility(View.VISIBLE)
                    helper.qtyLayout.setVisibility(View.GONE)
                    bindColorList(helper, item)
                }
            } else {
                helper.qtyLayout.setVisibility(View.VISIBLE)
                helper.unitLayout.setVisibility(View.VISIBLE)
                helper.colorRecycler.setVisibility(View.GONE)
                helper.colorInfoLayout.setVisibility(View.GONE)
            }

            // With usePackedImages false the photo strip uses imageList, and with it true it uses
            // prImageList. If the chosen list is null, the adapter is cleared.
            if (item.imageList != null && !usePackedImages)
                helper.photoList.setAdapter(MaterialPhotoAdapter(context, item.imageList, true))
            else if (item.prImageList != null && usePackedImages)
                helper.photoList.setAdapter(MaterialPhotoAdapter(context, item.prImageList, true))
            else
                helper.photoList.setAdapter(null) // else the previous material's photos would stay

            helper.packedQtyLayout.setHint(context.getString(R.string.packed_qty_mend))
            // The card tint follows an ordered test. A settled quantity above 0 gives cream.
            // Otherwise packed at least equal to ordered, and above 0, gives green. Anything else
            // gives red. For example, quantity 10, packed 10, settle 0 gives green; quantity 0,
            // packed 0 gives red.
            if (!usePackedImages) {
                if(item.settleQuantity > 0){
                    helper.orderCard.setCardBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.dark_text_cream
                        )
                    )
                }else if(item.packedQuantity >= item.quantity && item.packedQuantity > 0){
                    helper.orderCard.setCardBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.dark_text_green
                        )
                    )
                }else{
                    helper.orderCard.setCardBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.order_dark_text_red
                        )
                    )
                }

                // The order details block gets a white background with a small margin and padding
                // inside the tinted card, so the status color shows as a border.
                helper.setBackgroundColor(
                    R.id.lnr_order_details,
                    ContextCompat.getColor(context, R.color.white)
                )
                AppUtils.setMarginsCompat(
                    helper.getView(R.id.lnr_order_details),
                    2,
                    2,
                    2,
                    2
                )

                AppUtils.setPaddingCompat(
                    helper.getView(R.id.lnr_order_details),
                    1,
                    1,
                    1,
                    1
                )
            }
            // Meter is matched case-insensitively by lowercasing, or accepted when the material
            // has taka data available.
            val isMeters: Boolean =
                item.unitName.lowercase() == "meter" || item.isTakaAvailable
            // The taka node and the add-taka button share the same rule: a meter-type material
            // with no colors, or with only the single "701" color. For example, unit "Meter" with
            // two colors hides both.
            val showTakaNode =
                isMeters && (item.colorList.size == 0
                        || item.colorList.size == 1 && item.colorList[0].color.colorId == "701")
            helper.setGone(R.id.lnr_taka_node, showTakaNode)

            val isMeters_1: Boolean =
                item.unitName.lowercase() == "meter" || item.isTakaAvailable
            val showTakaButton =
                isMeters_1 && (item.colorList.size == 0
                        || item.colorList.size == 1 && item.colorList[0].color.colorId == "701")
            helper.setGone(R.id.btn_add_taka, showTakaButton)

            // The taka summary needs non-empty takaData and the same color condition, but does not
            // depend on the unit.
            val showTaka = (!StringUtils.isEmpty(item.takaData) &&
                (item.colorList.size == 0
                        || item.colorList.size == 1 && item.colorList[0].color.colorId == "701"))
            helper.setGone(R.id.lnr_taka, showTaka)
        } else if (inwardMode) {
            helper.purchaseOrderLayout.setVisibility(View.GONE)
            helper.purchaseInwardLayout.setVisibility(View.VISIBLE)
            helper.addTakaInwButton.setVisibility(if (item.unitName.equals(
                    "Meter",
                    true
                )
            ) View.VISIBLE else View.GONE)

            helper.unitEdit.setFocusableInTouchMode(false)
            helper.unitEdit.setCursorVisible(false)
            helper.unitEdit.setText(item.unitName)

            helper.unitInwEdit.setFocusableInTouchMode(false)
            helper.unitInwEdit.setCursorVisible(false)
            helper.unitInwEdit.setText(item.unitName)

            helper.packedInwEdit.tag = helper.getAdapterPosition()
            helper.unitInwLayout.setOnClickListener { view -> clickListener.onItemChildClick(view.tag as Int, view) }
            helper.unitInwEdit.setOnClickListener { view -> clickListener.onItemChildClick(view.tag as Int, view) }
            helper.setTag(R.id.edt_unit_inw, helper.getLayoutPosition())
            helper.setTag(R.id.input_unit_inw, helper.getLayoutPosition())

            // This changes the model during binding. When no ordered quantity is set, the packed
            // quantity stands in for it. For example, quantity 0 with packed 8 becomes quantity 8,
            // and the field then shows the received amount over 8.
            if (item.quantity <= 0.0) {
                item.quantity = item.packedQuantity
            }

            // The received/ordered field appears only when an ordered quantity above zero exists
            // after the fallback above.
            helper.qtyInwLayout.setVisibility(if (item.quantity > 0) View.VISIBLE else View.GONE)

            // Received and ordered amounts are joined by a slash. The field is disabled, so this
            // text is display-only.
            helper.qtyInwEdit.setText(if (item.quantity > 0) ("" + AppUtils.formatDecimalTwo(item.recievedQuantity) + "/" + AppUtils.formatDecimalTwo(
                item.quantity
            )) else "")
            helper.qtyInwEdit.setEnabled(false)

            helper.packedQtyLayout.setHint(context.getString(R.string.packed_qty_mend))
            // Packed quantity of zero or less shows blank, and its watcher maps blank back to 0.0.
            helper.packedInwEdit.setText(if (item.packedQuantity > 0) AppUtils.formatDecimalTwo(
                item.packedQuantity
            ) else "")

            val showTaka = (!StringUtils.isEmpty(item.takaData) &&
                (item.colorList.size == 0
                        || item.colorList.size == 1 && item.colorList[0].color.colorId == "701"))
            helper.setGone(R.id.lnr_taka, showTaka)

            val isMeters_1: Boolean =
                item.unitName.lowercase() == "meter" || item.isTakaAvailable
            val showTakaButtonInw =
                isMeters_1 && (item.colorList.size == 0
                        || item.colorList.size == 1 && item.colorList[0].color.colorId == "701")
            helper.setGone(R.id.btn_add_taka_inw, showTakaButtonInw)

            // Inward mode shows item.rate, while purchase-order mode shows item.price. The rate
            // watchers write the same value to both, so after any edit the two agree.
            helper.rateInwEdit.setText(if (item.rate > 0) "" + item.rate else "")
            helper.photoList
                .setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
            // Inward mode uses imageList only. When usePackedImages is true, or the list is null,
            // the strip is cleared.
            if (item.imageList != null && !usePackedImages)
                helper.photoList.setAdapter(MaterialPhotoAdapter(context, item.imageList, true))
            else
                helper.photoList.setAdapter(null)
            helper.photoImage.tag = helper.getAdapterPosition()
            helper.photoImage.setOnClickListener { view -> clickListener.onItemChildClick(view.tag as Int, view) }
            helper.changeMaterialButton.tag = helper.getAdapterPosition()
            helper.changeMaterialButton.setOnClickListener { view -> clickListener.onItemChildClick(view.tag as Int, view) }
            helper.addTakaInwButton.tag = helper.getAdapterPosition()
            helper.addTakaInwButton.setOnClickListener { view -> clickListener.onItemChildClick(view.tag as Int, view) }
            helper.addColorButton.tag = helper.getAdapterPosition()
            helper.addColorButton.setOnClickListener { view -> clickListener.onItemChildClick(view.tag as Int, view) }
            // Re-tags the inward unit field with the adapter position, overriding the
            // layout-position tag set just above. The listener is also set again; the last
            // assignment is the one in force.
            helper.unitInwEdit.tag = helper.getAdapterPosition()
            helper.setTag(R.id.edt_rate_inw, helper.getAdapterPosition())
            helper.unitInwEdit.setOnClickListener { view -> clickListener.onItemChildClick(view.tag as Int, view) }
            // Same three color cases as purchase-order mode. Here they also toggle the inward
            // quantity, packed quantity, unit and add-taka views, so these settings win over the
            // earlier ones on this bind.
            if (item.colorList != null && item.colorList.isNotEmpty()) {
                if (item.colorList.size == 1 && item.colorList[0].color.colorId == "701") {
                    helper.colorInfoLayout.setVisibility(View.GONE)
                    helper.qtyLayout.setVisibility(View.VISIBLE)
                    helper.qtyInwLayout.setVisibility(View.VISIBLE)
                    helper.packedQtyLayout.setVisibility(View.VISIBLE)
                    helper.unitLayout.setVisibility(View.VISIBLE)
                    helper.addTakaInwButton.setVisibility(View.VISIBLE)
                } else {
                    helper.colorInfoLayout.setVisibility(if (item.colorList.size > 0) View.VISIBLE else View.GONE)
                    helper.colorInfoLayout.setVisibility(View.VISIBLE)
                    helper.qtyLayout.setVisibility(View.GONE)
                    helper.qtyInwLayout.setVisibility(View.GONE)
                    helper.packedQtyLayout.setVisibility(View.GONE)
                    helper.unitLayout.setVisibility(View.GONE)
                    helper.addTakaInwButton.setVisibility(View.GONE)
                    bindColorList(helper, item)
                }
            } else {
                helper.qtyLayout.setVisibility(View.VISIBLE)
                helper.unitLayout.setVisibility(View.VISIBLE)
                helper.packedQtyLayout.setVisibility(View.VISIBLE)
                helper.colorRecycler.setVisibility(View.GONE)
                helper.colorInfoLayout.setVisibility(View.GONE)
            }
        } else {
            helper.unitEdit.setText(item.unitName)
            helper.unitInwEdit.setText(item.unitName)
            helper.rateEdit.setText(if (item.price > 0) "" + item.price else "")
            helper.packedQtyLayout.setHint(context.getString(R.string.packed_qty_mend))
        }

        // These three watchers are bound only after every branch has set its text. Each setText
        // above therefore ran under the previous binding and was blocked by the tag check.
        helper.rateWatcher.bind(helper, helper.rateEdit, helper.getAdapterPosition())
        helper.rateInwWatcher.bind(helper, helper.rateInwEdit, helper.getAdapterPosition())
        helper.packedWatcher.bind(helper, helper.packedInwEdit, helper.getAdapterPosition())


        // Quality taps go to the listener; the host decides what happens, since the field cannot
        // be typed into.
        helper.qualityEdit.setOnClickListener { view -> clickListener.onItemChildClick(view.tag as Int, view) }
        helper.notesIcon.setOnClickListener { view -> clickListener.onItemChildClick(view.tag as Int, view) }
        // The edit label and the remove button exclude each other here. Only the one matching
        // showEditButton gets a listener on this bind.
        if (showEditButton) {
            helper.editLabel.setVisibility(View.VISIBLE)
            helper.editLabel.setOnClickListener { view -> clickListener.onItemChildClick(view.tag as Int, view) }
        } else {
            helper.editLabel.setVisibility(View.GONE)
            helper.removeButton.setOnClickListener { view -> clickListener.onItemChildClick(view.tag as Int, view) }
        }

        // Only these five fields are disabled for business-connection rows. The inward unit and
        // inward rate fields keep their enabled state.
        helper.qtyEdit.isEnabled = ! fromBusinessConnection
        helper.packedInwEdit.isEnabled = ! fromBusinessConnection
        helper.qualityEdit.isEnabled = ! fromBusinessConnection
        helper.rateEdit.isEnabled = ! fromBusinessConnection
        helper.unitEdit.isEnabled = ! fromBusinessConnection
        // Remove needs all three conditions: showRemove on, not readOnly, and not from a business
        // connection.
        helper.removeButton.setVisibility(if (showRemove && !readOnly && ! fromBusinessConnection) View.VISIBLE else View.GONE)
        helper.notesIcon.setVisibility(if (showNotes) View.VISIBLE else View.GONE)

        // Check for error and set it to represent for user
        if (focusedPosition == position) {
            // Checks run in priority order, and only the first failure is shown: missing material,
            // received quantity (only when receivingEnabled), quantity (only for purchaseOrder),
            // then rate. For example, a purchase order with a material set, quantity 0 and price 0
            // shows only the quantity error.
            if (StringUtils.isEmpty(item.materialId)) {
                helper.qualityEdit.requestFocus()
                helper.qualityEdit.setSelection(helper.qualityEdit.text.toString().length)
                helper.qualityLayout.setErrorEnabled(true)
                helper.qualityLayout.setError(context.resources.getString(R.string.error_quality))
            } else if (receivingEnabled && item.recievedQuantity <= 0) {
                helper.packedInwEdit.requestFocus()
                helper.packedInwEdit.setSelection(helper.packedInwEdit.text.toString().length)
                helper.packedQtyLayout.setErrorEnabled(true)
                helper.packedQtyLayout
                    .setError(context.resources.getString(R.string.error_valid_received_quantity))
            } else if (purchaseOrder && item.totalQuantity <= 0) {
                // Both the normal and inward quantity fields get focus and the error, so the
                // message appears in whichever layout is visible.
                helper.qtyEdit.requestFocus()
                helper.qtyEdit.setSelection(helper.qtyEdit.text.toString().length)
                helper.qtyInwEdit.requestFocus()
                helper.qtyInwEdit.setSelection(helper.qtyInwEdit.text.toString().length)
                helper.qtyLayout.setErrorEnabled(true)
                helper.qtyLayout.setError(context.resources.getString(R.string.error_quantity))
                helper.qtyInwLayout.setErrorEnabled(true)
                helper.qtyInwLayout.setError(context.resources.getString(R.string.error_quantity))
            } else if (item.price <= 0) {
                // The rate error is checked against item.price in every mode. Both rate layouts
                // show it.
                helper.rateEdit.requestFocus()
                helper.rateEdit.setSelection(helper.rateEdit.text!!.toString().length)
                helper.rateLayout.setErrorEnabled(true)
                helper.rateLayout.setError(context.resources.getString(R.string.error_valid_rate))
                helper.rateInwLayout.setErrorEnabled(true)
                helper.rateInwLayout.setError(context.resources.getString(R.string.error_valid_rate))
            } else {
                // The focused row passed every check, so all error states on it are cleared.
                helper.qualityLayout.setError(null)
                helper.qualityLayout.setErrorEnabled(false)
                helper.qtyLayout.setError(null)
                helper.qtyLayout.setErrorEnabled(false)
                helper.qtyInwLayout.setError(null)
                helper.qtyInwLayout.setErrorEnabled(false)

                helper.unitLayout.setError(null)
                helper.unitLayout.setErrorEnabled(false)
                helper.unitInwLayout.setError(null)
                helper.unitInwLayout.setErrorEnabled(false)

                helper.rateLayout.setError(null)
                helper.rateLayout.setErrorEnabled(false)
                helper.rateInwLayout.setError(null)
                helper.rateInwLayout.setErrorEnabled(false)
                helper.packedQtyLayout.setError(null)
                helper.packedQtyLayout.setErrorEnabled(false)
            }
        } else {
            // Every row other than the focused one clears all errors. A recycled view therefore
            // cannot carry a message left from the row it last showed.
            helper.qualityLayout.setError(null)
            helper.qualityLayout.setErrorEnabled(false)
            helper.qtyLayout.setError(null)
            helper.qtyLayout.setErrorEnabled(false)
            helper.qtyInwLayout.setError(null)
            helper.qtyInwLayout.setErrorEnabled(false)

            helper.unitLayout.setError(null)
            helper.unitLayout.setErrorEnabled(false)

            helper.unitInwLayout.setError(null)
            helper.unitInwLayout.setErrorEnabled(false)

            helper.rateLayout.setError(null)
            helper.rateLayout.setErrorEnabled(false)

            helper.rateInwLayout.setError(null)
            helper.rateInwLayout.setErrorEnabled(false)

            helper.packedQtyLayout.setError(null)
            helper.packedQtyLayout.setErrorEnabled(false)
        }
    }

    /**
     * Inflates one layout for every row and creates a separate watcher per field. The watchers
     * stay with the holder and are only rebound, never recreated, on later binds.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RawMaterialViewHolder {
        val layout: Int = R.layout.raw_material_sales_packing
        val view: View = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)
        val textWatcherQality = MaterialInputWatcher()
        val textWatcherQty = MaterialInputWatcher()
        val textWatcherQtyInward = MaterialInputWatcher()
        val textWatcherUnit = MaterialInputWatcher()
        val textWatcherRate = MaterialInputWatcher()
        val textWatcherRateInward = MaterialInputWatcher()
        val textWatcherLNo = MaterialInputWatcher()
        val textWatcherPacked = MaterialInputWatcher()

        return RawMaterialViewHolder(
            view,
            textWatcherQality,
            textWatcherQty,
            textWatcherQtyInward,
            textWatcherUnit,
            textWatcherRate,
            textWatcherRateInward,
            textWatcherLNo,
            textWatcherPacked
        )
    }

    /**
     * Creates a new ColorInfoAdapter on each bind and loads item.colorList into it. Delete and
     * edit taps on a color are routed to the hosting activity by its type. The click handler reads
     * the row from helper's layout position when tapped, not from the position at bind time.
     */
    private fun bindColorList(helper: RawMaterialViewHolder, item: MaterialMaster) {
        helper.colorRecycler.setVisibility(View.VISIBLE)
        helper.colorRecycler.setLayoutManager(LinearLayoutManager(context))

        var coloAdapter = ColorInfoAdapter(context, ArrayList(), showRemove)
        coloAdapter.packedQtyVisible = inwardMode
        helper.colorRecycler.adapter = coloAdapter

        coloAdapter.setNewData(item.colorList)
        coloAdapter.setAdditionalDetailEnabled(false)
        Logger.debug("isFromBusinessConnection setRefreshedColorAdapter = "+fromBusinessConnection)
        coloAdapter.fromBusinessConnection = fromBusinessConnection
        coloAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Looks the row up when the tap happens, so a row that has moved since binding
                // still resolves to its current entry.
                val materialExpandableItem: MaterialExpandableItem = data[helper.getLayoutPosition()]
                val id: Int = view.id
                if (id == R.id.btn_delete) {
                    // Guards against a tap whose index is past the current color list. Colors with
                    // an empty colorId are not offered for deletion.
                    if (position < item.colorList.size) {
                        val color: ColorsMaster = item.colorList[position].color
                        if (!StringUtils.isEmpty(color.colorId)) {
                            // Each of the three host activities gets the row and color index
                            // through its own method. Any other context ignores the delete.
                            if (context is AddOrderActivity) {
                                (context as AddOrderActivity).confirmDeleteColor(
                                    helper.getLayoutPosition(),
                                    position
                                )
                            } else if (context is CreateSalesReturnActivity) {
                                (context as CreateSalesReturnActivity).deleteColor(
                                    helper.getLayoutPosition(),
                                    position
                                )
                            } else if (context is CreatePackingSlipActivity) {
                                (context as CreatePackingSlipActivity).confirmColorDelete(
                                    helper.getLayoutPosition(),
                                    position
                                )
                            }
                        }
                    }
                } else if (id == R.id.btn_edit) {
                    // The order and packing-slip hosts both use requestCode 42, while sales return
                    // takes its own code from the activity. Each host also records which material
                    // row is being edited, so it can find it when the result returns.
                    if (context is AddOrderActivity) {
                        requestCode = 42
                        (context as AddOrderActivity).selectedIndex = helper.getLayoutPosition()
                    } else if (context is CreateSalesReturnActivity) {
                        requestCode = (context as CreateSalesReturnActivity).getRequestCode()
                        (context as CreateSalesReturnActivity).setItemPosition(helper.getLayoutPosition())
                    } else if (context is CreatePackingSlipActivity) {
                        // For packing slips, the color's packed amount is copied into
                        // colorQuantity before the picker opens.
                        item.colorList[position].color
                            .colorQuantity = item.colorList[position].color.packedQuantity
                        item.colorList[position].color
                            .quantity = item.colorList[position].color.quantity
                        requestCode = 42
                        (context as CreatePackingSlipActivity).pendingMaterialIndex = helper.getLayoutPosition()
                    }
                    // extraColor and requestCode must be set before startColorSelect, because it
                    // reads both fields when building the intent.
                    extraColor = materialExpandableItem.material.unitId
                    startColorSelect(
                        materialExpandableItem.material.oldColorList,
                        item.colorList[position].color.colorId, item.materialId
                    )
                }
            }
        });
    }

    /**
     * Starts SelectColorActivity for a result. The extras carry the chosen color id, the material
     * id, extraColor and the material's previous color list, sent as a Serializable ArrayList. The
     * context must be an AppCompatActivity, otherwise the cast throws.
     */
    private fun startColorSelect(
        list: ArrayList<ColorExpandableItem>, id: String,
        materialTransId: String
    ) {
        val intent = Intent(context, SelectColorActivity::class.java)
        intent.putExtra("extra_id", id)
        intent.putExtra("extra_material_trans_id", materialTransId)
        intent.putExtra("extra_color", extraColor)
        intent.putExtra("extra_material", true)
        intent.putExtra("extra_is_purchase_order", true)
        intent.putExtra("extra_data", list)
        (context as AppCompatActivity).startActivityForResult(intent, requestCode)
    }

    // Has no effect.
    fun setReservedFlag(enabled: Boolean) {}

    // Has no effect.
    fun setReservedOption(enabled: Boolean) {}

    // ---- the names packingslip/CreatePackingSlipActivity calls for the members above (added by dispatch)

    fun refresh() = notifyDataSetChanged()

    /**
     * Like refresh, this rebinds every row, so flag changes made through the setters below take
     * effect.
     */
    fun refreshAll() = notifyDataSetChanged()

    /**
     * Rebinds one row, re-running its watcher binding and error check. Useful after
     * focusedPosition changes.
     */
    fun refreshItem(position: Int) = notifyItemChanged(position)

    fun notifyMaterialChanged(position: Int) = notifyItemChanged(position)

    /**
     * Takes effect on the next bind; call a refresh afterward.
     */
    fun setShowStock(show: Boolean) {
        showTotalStock = show
    }

    /**
     * Inverts into readOnly, which only affects the remove button's visibility.
     */
    fun setEditable(editable: Boolean) {
        readOnly = !editable
    }

    /** Packing: the packed quantity fields (inward layout) are shown. */
    fun setPackingMode(packing: Boolean) {
        // Has no effect while purchaseOrder is true, because that branch is checked first.
        inwardMode = packing
    }

    /**
     * Same effect as setPackingMode.
     */
    fun setShowPackedQuantity(show: Boolean) = setPackingMode(show)

    /** The colour edit button. */
    fun setSelectable(selectable: Boolean) {
        // Switches each row between the edit label and the remove button's click listener.
        showEditButton = selectable
    }

    /**
     * Same effect as setSelectable.
     */
    fun setExpandedMode(expanded: Boolean) = setSelectable(expanded)

    /**
     * Looks up every view once, when the holder is created, and attaches the watchers passed in.
     * This holder is inner, so it can reach the adapter's data.
     */
    inner class RawMaterialViewHolder(
        v: View, qualityWatcher: MaterialInputWatcher,
        qtyWatcher: MaterialInputWatcher, qtyInwWatcher: MaterialInputWatcher,
        unitWatcher: MaterialInputWatcher, rateWatcher: MaterialInputWatcher,
        rateInwWatcher: MaterialInputWatcher, lnNoInwWatcher: MaterialInputWatcher,
        packedWatcher: MaterialInputWatcher
    ) :
        BaseViewHolder(v) {
        // Keeps the inflated row view.
        private val rootView: View
        val qualityWatcher: MaterialInputWatcher
        val qtyWatcher: MaterialInputWatcher
        val qtyInwWatcher: MaterialInputWatcher
        val unitWatcher: MaterialInputWatcher
        val rateWatcher: MaterialInputWatcher
        val rateInwWatcher: MaterialInputWatcher
        val packedWatcher: MaterialInputWatcher
        val photoList: RecyclerView
        val colorRecycler: RecyclerView
        val photoImage: ImageView
        val removeButton: AppCompatImageView
        val colorInfoLayout: LinearLayout
        val purchaseOrderLayout: LinearLayout
        val purchaseInwardLayout: LinearLayout
        val materialText: TextView
        val addTakaButton: TextView
        val addTakaInwButton: TextView
        val editLabel: TextView
        val notesIcon: AppCompatImageView
        val qualityLayout: TextInputLayout
        val qtyLayout: TextInputLayout
        val packedQtyLayout: TextInputLayout
        val qtyInwLayout: TextInputLayout
        val unitLayout: TextInputLayout
        val unitInwLayout: TextInputLayout
        val rateLayout: TextInputLayout
        val rateInwLayout: TextInputLayout
        val qualityEdit: EditText
        val addColorButton: TextView
        val qtyEdit: EditText
        val qtyInwEdit: EditText
        val unitEdit: EditText
        val unitInwEdit: EditText
        val rateEdit: EditText
        val rateInwEdit: EditText
        val packedInwEdit: EditText
        val changeMaterialButton: Button
        val orderCard: CardView

        init {
            rootView = v
            photoList = v.findViewById(R.id.rv_photo) as RecyclerView
            colorRecycler = v.findViewById(R.id.rv_color) as RecyclerView
            val relImageLayout = v.findViewById(R.id.rel_image) as RelativeLayout
            photoImage = v.findViewById(R.id.img_photo) as ImageView
            removeButton =
                v.findViewById(R.id.btn_remove) as AppCompatImageView
            val takaLayout = v.findViewById(R.id.lnr_taka) as LinearLayout
            colorInfoLayout = v.findViewById(R.id.lnr_color_info) as LinearLayout
            purchaseOrderLayout = v.findViewById(R.id.lnr_purchase_order) as LinearLayout
            purchaseInwardLayout = v.findViewById(R.id.lnr_purchase_inward) as LinearLayout
            materialText = v.findViewById(R.id.txt_material) as TextView
            val colorCountText = v.findViewById(R.id.txt_color_count) as TextView
            addTakaButton = v.findViewById(R.id.btn_add_taka) as TextView
            addTakaInwButton = v.findViewById(R.id.btn_add_taka_inw) as TextView
            val takaText = v.findViewById(R.id.txt_taka) as TextView
            editLabel = v.findViewById(R.id.txt_edit) as TextView
            notesIcon =
                v.findViewById(R.id.img_notes) as AppCompatImageView
            qualityLayout = v.findViewById(R.id.input_quality) as TextInputLayout
            qtyLayout = v.findViewById(R.id.input_qty) as TextInputLayout
            packedQtyLayout = v.findViewById(R.id.input_pckd_qty_inw) as TextInputLayout
            qtyInwLayout = v.findViewById(R.id.input_qty_inw) as TextInputLayout
            unitLayout = v.findViewById(R.id.input_unit) as TextInputLayout
            unitInwLayout = v.findViewById(R.id.input_unit_inw) as TextInputLayout
            rateLayout = v.findViewById(R.id.input_rate) as TextInputLayout
            rateInwLayout = v.findViewById(R.id.input_rate_inw) as TextInputLayout
            qualityEdit = v.findViewById(R.id.edt_quality) as EditText
            addColorButton = v.findViewById(R.id.btn_add_color) as TextView
            qtyEdit = v.findViewById(R.id.edt_qty) as EditText
            qtyInwEdit = v.findViewById(R.id.edt_qty_inw) as EditText
            unitEdit = v.findViewById(R.id.edt_unit) as EditText
            unitInwEdit = v.findViewById(R.id.edt_unit_inw) as EditText
            rateEdit = v.findViewById(R.id.edt_rate) as EditText
            rateInwEdit = v.findViewById(R.id.edt_rate_inw) as EditText
            packedInwEdit = v.findViewById(R.id.edt_pckd_inw) as EditText
            changeMaterialButton = v.findViewById(R.id.btn_change_material) as Button
            orderCard = v.findViewById(R.id.card_order_details) as CardView

            // Watchers are attached once and never removed. onBindViewHolder changes only which
            // field and position each watcher tracks.
            qualityWatcher.let { qualityEdit.addTextChangedListener(it) }
            qtyWatcher.let { qtyEdit.addTextChangedListener(it) }
            qtyInwWatcher.let { qtyInwEdit.addTextChangedListener(it) }
            unitWatcher.let { unitEdit.addTextChangedListener(it) }
            // One unit watcher listens on both unit fields. It always reads its bound field, which
            // onBindViewHolder sets to unitEdit, whichever field fired.
            unitWatcher.let { unitInwEdit.addTextChangedListener(it) }
            rateWatcher.let { rateEdit.addTextChangedListener(it) }
            rateInwWatcher.let { rateInwEdit.addTextChangedListener(it) }
            packedWatcher.let { packedInwEdit.addTextChangedListener(it) }
            this.qualityWatcher = qualityWatcher
            this.qtyWatcher = qtyWatcher
            this.qtyInwWatcher = qtyInwWatcher
            this.unitWatcher = unitWatcher
            this.rateWatcher = rateWatcher
            this.rateInwWatcher = rateInwWatcher
            this.packedWatcher = packedWatcher
        }
    }

    /*
   * entries data from edit box to list
   * */
    inner class MaterialInputWatcher : TextWatcher {
        /**
         * Stays null until the first bind, and onTextChanged returns early while it is null. This
         * keeps setText calls on a freshly created holder from writing to data.
         */
        private var boundEdit: EditText? = null

        /**
         * The position from the last bind. Compared with the field's current tag before any write.
         */
        private var boundPosition = 0

        /**
         * Records the field and position only. The holder argument is not stored.
         */
        fun bind(holder: RawMaterialViewHolder, editText: EditText, position: Int) {
            boundEdit = editText
            boundPosition = position
        }

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}

        /**
         * Ignores charSequence and re-reads boundEdit's text, so the value written is whatever the
         * bound field holds after the change.
         */
        override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
            if (boundEdit == null) return
            if (boundEdit!!.text.toString().trim { it <= ' ' }.equals(
                    ".", true
                )
            ) {
                boundEdit!!.setText("0.")
                // Puts the cursor after the inserted "0." so typing continues after it.
                boundEdit!!.setSelection(boundEdit!!.text.toString().trim { it <= ' ' }.length)
            }
            // A write goes through only when the field's tag equals the value this watcher was
            // last bound with, and that value is still an index into data. Both come from
            // helper.getAdapterPosition() in onBindViewHolder. If a recycled row has been re-tagged but not yet
            // rebound (old binding 3, tag now 5), the two differ and nothing is written, so one
            // row's text never lands in another row's model.
            if (((boundEdit!!.tag as Int) == boundPosition && boundPosition <= data.size - 1)) {
                // Only the quantity, packed, rate and inward rate ids write to the model. Other
                // bound fields, such as quality, unit and inward quantity, pass the checks above
                // but change nothing.
                if (boundEdit!!.id == R.id.edt_qty) {
                    if (boundEdit!!.text.toString().trim { it <= ' ' }.length > 0) {
                        data[boundPosition].material
                            .totalQuantity = boundEdit!!.text.toString()
                            .trim { it <= ' ' }.toDouble()
                    } else {
                        data[boundPosition].material
                            .totalQuantity = 0.0
                    }
                } else if (boundEdit!!.id == R.id.edt_pckd_inw) {
                    // Packed quantity follows the same rule: a trimmed number is parsed, and blank
                    // stores 0.0.
                    if (boundEdit!!.text.toString().trim { it <= ' ' }.length > 0) {
                        data[boundPosition].material
                            .packedQuantity = boundEdit!!.text.toString()
                            .trim { it <= ' ' }.toDouble()
                    } else {
                        data[boundPosition].material
                            .packedQuantity = 0.0
                    }
                } else if (boundEdit!!.id == R.id.edt_rate) {
                    // A rate entry writes the same number to both rate and price. For example,
                    // "45" sets both to 45.0, so purchase-order mode (which shows price) and
                    // inward mode (which shows rate) display the same value.
                    if (boundEdit!!.text.toString().trim { it <= ' ' }.length > 0) {
                        data[boundPosition].material
                            .rate = boundEdit!!.text.toString()
                            .trim { it <= ' ' }.toDouble()
                        data[boundPosition].material
                            .price = boundEdit!!.text.toString()
                            .trim { it <= ' ' }.toDouble()
                    } else {
                        data[boundPosition].material
                            .rate = 0.0
                        data[boundPosition].material
                            .price = 0.0
                    }
                } else if (boundEdit!!.id == R.id.edt_rate_inw) {
                    // The inward rate field writes to the same two model fields as the normal rate
                    // field.
                    if (boundEdit!!.text.toString().trim { it <= ' ' }.length > 0) {
                        data[boundPosition].material
                            .rate = boundEdit!!.text.toString()
                            .trim { it <= ' ' }.toDouble()
                        data[boundPosition].material
                            .price = boundEdit!!.text.toString()
                            .trim { it <= ' ' }.toDouble()
                    } else {
                        data[boundPosition].material
                            .rate = 0.0
                        data[boundPosition].material
                            .price = 0.0
                    }
                }
            }
        }

        /**
         * Nothing happens here; all handling is done in onTextChanged.
         */
        override fun afterTextChanged(editable: Editable) {}
    }


}
