/*
 * Binds the rows of order designs on a packing slip, one RecyclerView row per OrderDesignModel,
 * and filters them by design number. layoutType picks the row form: a colour form with plain
 * quantity, price and packed fields, or an image form with a nested colour list or size list.
 * Typed values reach `data` through QuantityTextWatcher, which calls rowChanged and sends signed
 * deltas to totalListener. Taka edits go through AddTakaDialogFragment. The row and sub-item that
 * opened the dialog are saved in selectedIndex and selectedListPosition, and onSave writes the
 * result back to that same entry.
 */
package com.fentador.packingslip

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
import com.digi.TextView
import com.google.android.material.textfield.TextInputLayout
import com.fentador.ItemCallback
import com.fentador.OnPositionChangeListener
import com.fentador.R
import com.fentador.designCatalog.ImageSliderActivity
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.jobslip.preview.findImageIndex
import com.fentador.jobslip.preview.createNoColorItem
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ImageModel
import com.fentador.model.OrderDesignModel
import com.fentador.model.SizeModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.order.OrderDesignAdapter2
import com.fentador.size.ColorWiseOrderAdapter
import com.fentador.size.SizeAdapter3
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import com.fentador.utils.PrefsStore
import java.util.Locale
import java.util.Objects

/**
 * editable, compactLayout and readOnly are read again on every bind, so changing them through the
 * setters below only shows after a refresh. onItemDeleteClickListener gets (row position, size
 * position) when a size's delete icon is clicked.
 */
class PackingSlipDesignAdapter(mContext: Context, data: MutableList<OrderDesignModel>,
    private var editable: Boolean, private var compactLayout: Boolean, private val readOnly: Boolean, private val onItemDeleteClickListener: OnPositionChangeListener): BaseQuickAdapter<OrderDesignModel, BaseViewHolder>(R.layout.raw_order_design, data), Filterable,
  AddTakaDialogFragment.TakaSaveListener {

  /**
   * Holds the list passed to the constructor. publishResults replaces `data` through setNewData
   * but never reassigns this val, so filtering, getMergedDesigns and getDesignIds start from this
   * list each time.
   */
  private val designs: List<OrderDesignModel>? = data
  /**
   * The unchecked cast means the adapter can only be built with an AppCompatActivity context; any
   * other Context throws ClassCastException here. The taka dialogs use its supportFragmentManager.
   */
  private val activity: AppCompatActivity? = mContext as AppCompatActivity

  init {
    // Stores the context in the base adapter's mContext, which every bind below uses for
    // resources, image loading and starting activities.
    this.mContext = mContext
    AppUtils.hasUserRight("salesorder", "can_edit")
  }

  /**
   * The three Hind Vadodara typefaces are loaded from assets once per adapter. They are used as
   * spans in the total-stock and taka labels, with regular for the caption and medium or semi-bold
   * for the value.
   */
  private val mediumFont = CustomTypefaceSpan("", Typeface.createFromAsset(mContext.assets,  mContext.getString(R.string.hind_vadodara_medium)))
  private val regularFont = CustomTypefaceSpan("", Typeface.createFromAsset(mContext.assets,  mContext.getString(R.string.hind_vadodara_regular)))
  private val semiBoldFont = CustomTypefaceSpan("", Typeface.createFromAsset(mContext.assets,  mContext.getString(R.string.hind_vadodara_semi_bold)))

  /**
   * 1 selects the colour form and 2 the image form in convert. Any other value binds only the
   * header views common to every row.
   */
  var layoutType = 0
  var showTotalStock: Boolean = false
  private val showSizeActions: Boolean = false
  var showDelete: Boolean = false
  var showNotes: Boolean = false
  var showPriceTitle: Boolean = false
  var showCopyQuantity: Boolean = false
  /**
   * Passed to every SizeAdapter3 built in bindSizeList.
   */
  var quantityMode: Int = 0
  /**
   * Refreshed from the "key_is_color" preference at the start of each convert, so a change to that
   * setting takes effect on the next rebind.
   */
  private var isColorMode: Boolean = false
  /**
   * Set by search and cleared when a filter runs with an empty constraint.
   */
  private var searchText: String? = null
  var adapterListener: ItemCallback? = null
  var showOrderNote: Boolean = false
  /**
   * The list shared by all rows; a design photo opens it when useImageList is set.
   */
  val imageList = ArrayList<ImageModel>()
  private var useImageList = false
  private val showPendingOrder = false
  /**
   * The most recent taka dialog; its save listener is this adapter.
   */
  private var takaDialog: AddTakaDialogFragment? = null
  var totalListener : TotalChangeListener? = null
  /**
   * Chooses where onSave writes: true for a colour entry (colorList), false for a size entry
   * (sizeModelData). It is set by whichever taka click opened the dialog.
   */
  var isEditingTaka : Boolean = false
  /**
   * Nullable, but convert dereferences it with !! several times, so it must be non-null before any
   * row binds.
   */
  var packedVisible: Boolean? = false
  /**
   * Layout position of the row whose taka dialog was last opened, or the row set by
   * setSelectedPosition. In the colour form only this row gets validation focus and errors. onSave
   * uses it as an index into `data`.
   */
  private var selectedIndex = -1
  /**
   * Index into that row's colorList or sizeModelData for the entry being edited in the taka
   * dialog.
   */
  private var selectedListPosition = -1

  /**
   * A new Filter is built on every call. Work happens in performFiltering on the Filter's worker
   * thread, and the result is applied on the UI thread in publishResults.
   */
  override fun getFilter(): Filter {
    return object : Filter() {
      override fun performFiltering(constraint: CharSequence): FilterResults {
        val list: List<OrderDesignModel>?
        if (constraint.isEmpty()) {
          list = designs
          searchText = null
        } else {
          // The query is lower-cased with the default locale, matching how filterByDesignNumber
          // lower-cases each design number.
          list = filterByDesignNumber(constraint.toString().lowercase(Locale.getDefault()))
        }
        val results = FilterResults()
        results.values = list
        return results
      }

      @Suppress("UNCHECKED_CAST")
      override fun publishResults(constraint: CharSequence, results: FilterResults) {
        // Swaps `data` for the result list; `designs` keeps the full list so the next search still
        // filters from all rows.
        setNewData(results.values as List<OrderDesignModel>)
        notifyDataSetChanged()
      }
    }
  }

  /**
   * Returns the full design list, taking the edited row from the current (filtered) data where the design number matches.
   */
  fun getMergedDesigns(): List<OrderDesignModel> {
    // For each original design in order, takes the first row in `data` whose designNumber equals
    // it ignoring case, or else the original. Example: designs [A1, B2] with data filtered to [b2
    // edited] gives [A1, b2 edited]. The result has one entry per design, in the original order.
    val list = ArrayList<OrderDesignModel>()
    for (item in designs!!) {
      var found = false
      for (current in data) {
        if (item != null && current != null && item.designNumber.equals(current.designNumber, ignoreCase = true)) {
          list.add(current)
          found = true
          break
        }
      }
      if (!found) {
        list.add(item)
      }
    }
    return list
  }

  /**
   * Reads `designs`, not `data`, so the ids of rows hidden by a search are included too, in
   * original order. A null or empty list gives an empty result.
   */
  fun getDesignIds(): ArrayList<String> {
    val list = ArrayList<String>()
    if (designs != null && designs.size > 0) {
      for (i in 0 until designs.size) {
        list.add(designs[i].designId)
      }
    }
    return list
  }

  /**
   * Case-insensitive substring match. Example: query "ab" keeps "D-AB12" and "xab" and drops
   * "A-B". Null entries are skipped.
   */
  private fun filterByDesignNumber(query: String): List<OrderDesignModel> {
    val result = ArrayList<OrderDesignModel>()
    for (item in designs!!) {
      if (item != null) {
        if (item.designNumber.lowercase(Locale.getDefault()).contains(query)) {
          result.add(item)
        }
      }
    }
    return result
  }

  override fun convert(helper: BaseViewHolder, design: OrderDesignModel) {
    // Preference read per bind, so every row in one refresh sees the same colour-mode setting.
    isColorMode = PrefsStore.getBoolean("key_is_color", false)
      helper.setText(R.id.txt_design_no, design.designNumber)
      var totalQty = ""
      helper.setText(R.id.txt_notif_count, "" + design.noteCount)
      // BaseViewHolder.setGone shows the view when the flag is true and sets it GONE when false.
      // The note count badge appears only when notes are enabled and the count is not zero.
      helper.setGone(R.id.txt_notif_count, design.noteCount != 0 && showNotes)
      helper.addOnClickListener(R.id.img_delete)
      helper.addOnClickListener(2131296510)
      helper.addOnClickListener(2131296534)
      helper.addOnClickListener(R.id.img_edit)
      helper.addOnClickListener(R.id.img_copy_quantity)
      helper.addOnClickListener(R.id.img_copy_size)
      helper.addOnClickListener(R.id.btn_piece_edit_size)
      helper.addOnClickListener(R.id.btn_piece_edit_size_data)
      helper.addOnClickListener(R.id.txt_ordernote)
      // The order-note label shows the count and is visible only when showOrderNote is set and the
      // count is above zero.
      helper.setText(R.id.txt_ordernote, mContext.getString(R.string.order_note)+": "+design.orderNoteCount)
      helper.setGone(R.id.txt_ordernote, showOrderNote && design.orderNoteCount > 0)
      // showPendingOrder is a constant false, so the pending-order text is set but kept hidden.
      helper.setGone(R.id.txt_pending_order, showPendingOrder)
      helper.setText(R.id.txt_pending_order, mContext.getString(R.string.pending_order)+" "+AppUtils.formatDecimalTwo(design.totalPendingOrder))

      //Read Only Mode & row is visible
      if (!readOnly && showDelete) {
          helper.setGone(R.id.img_delete, true)
      } else {
          helper.setGone(R.id.img_delete, false)
      }
      // The total-stock line is built below from two spans: a regular-weight caption and a
      // semi-bold formatted value.
      helper.setGone(R.id.txt_total_stock, showTotalStock)
    val imgNotes = helper.getView<AppCompatImageView>(R.id.img_notes)
    val headerLayoutColorSize = helper.getView<LinearLayout>(2131298046)
      helper.setGone(R.id.img_notes, showNotes)
     // The notes icon is tinted with setting_icon_color using SRC_ATOP, so only its drawn pixels
     // take the colour.
     imgNotes.setColorFilter(
      ContextCompat.getColor(mContext, R.color.setting_icon_color),
      PorterDuff.Mode.SRC_ATOP
    )
      helper.addOnClickListener(R.id.img_notes)
      helper.addOnClickListener(R.id.img_add_taka)
      helper.addOnClickListener(2131296540)
      headerLayoutColorSize.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
      helper.setTextColor(R.id.txt_pending_order, ContextCompat.getColor(mContext, R.color.dark_text_blue))
      helper.setText(R.id.txt_total_stock, TextUtils.concat(AppUtils.buildColoredSpan(
      mContext,
      mContext.getString(R.string.total_stock) + " ",
      R.color.detail_text_color,
      regularFont),AppUtils.buildColoredSpan(mContext,
          AppUtils.formatDecimalTwo(design.totalStock),
          R.color.detail_text_color,
          semiBoldFont)))

      // The copy-quantity icon appears only on the row at layout position 0, when showCopyQuantity
      // is set and there are at least two rows. With one row there is nothing to copy to.
      if (helper.getLayoutPosition() == 0 && showCopyQuantity && data.size > 1) {
          helper.setGone(R.id.img_copy_quantity, true)
    } else {
          helper.setGone(R.id.img_copy_quantity, false)
    }

    val imgDesign = helper.getView<ImageView>(R.id.img_design_size)
      // An empty imgUrl is swapped for a fixed string before loading, and
      // ic_design_catalog_default is the placeholder drawable.
      AppUtils.loadImage(mContext, if (StringUtils.isEmpty(design.imgUrl)) "http" else design.imgUrl, imgDesign, R.drawable.ic_design_catalog_default)
      // The view with id 2131296510 is visible only in colour mode; the colour form below retitles
      // it and sets its margins.
      helper.setGone(2131296510, isColorMode)
    // txt_name is looked up inside the header_color_size include, so it is the header's own label.
    val txtName = helper.getView<View>(R.id.header_color_size).findViewById<TextView>(R.id.txt_name)

      when (layoutType) {
          // color layout
          1 -> {
              // Colour form: the header caption reads "Color", and the colours are listed in
              // rv_order_listing_without_size.
              txtName.text = mContext.getString(R.string.color)
              val imgPic = helper.getView<ImageView>(R.id.img_design)
              val rvColorList = helper.getView<RecyclerView>(R.id.rv_order_listing_without_size)
              rvColorList.layoutManager = LinearLayoutManager(mContext)
              rvColorList.isNestedScrollingEnabled = false
              val ilPackedQty = helper.getView<TextInputLayout>(R.id.input_packed_qty)
              // A fresh ColorWiseOrderAdapter is built on every bind, over the row's own
              // colorList, so colour edits write straight into this design's items.
              val colorAdapter = ColorWiseOrderAdapter(
                      mContext,
                      helper.getLayoutPosition(),
                      design.colorList,
                      false,
                      packedVisible!!
              )
              // When delete is shown the colour quantities are read-only.
              colorAdapter.isReadOnlyQty = showDelete
              // The combined colour total appears only in editable mode, with a positive total and
              // more than one colour.
              helper.setGone(R.id.txt_total_color_size, editable && (design.totalSizeQuantity > 0 && design.colorList.size > 1))
              helper.addOnClickListener(R.id.img_add_taka)
              helper.addOnClickListener(2131296540)
              helper.addOnClickListener(2131299861)
              helper.setGone(R.id.txt_taka_title, !StringUtils.isEmpty(design.takaData))

              if (isColorMode && design.colorList.isNotEmpty() && design.colorList.size > 0) {
                  // A single color with id "701" is shown as a plain quantity row
                  if (design.colorList.size == 1 && design.colorList[0].color.colorId.equals("701", ignoreCase = true)) {
                      // The single-colour case hides the colour list and header and uses the row's
                      // own fields as if the design had no colours.
                      imgDesign.visibility = View.GONE
                      imgPic.visibility = View.VISIBLE
                      ilPackedQty.visibility = if (packedVisible!!) View.VISIBLE else View.GONE
                      helper.setGone(R.id.rv_order_listing_without_size, false)
                      helper.setGone(2131298189, true)
                      helper.setGone(R.id.header_color_size, false)
                      // The colour's values are copied onto the design before the packed-quantity
                      // and taka fields below are filled, so those fields show the colour's
                      // numbers.
                      design.quantity = design.colorList[0].color.quantity
                      design.returnQuantity = design.colorList[0].color.returnQuantity
                      design.breakQuantity = design.colorList[0].color.breakQuantity
                      design.takaData = design.colorList[0].color.takaData
                      design.unitName = design.colorList[0].color.unitName
                      // The taka block shows when packing for a user with "key_is_fabric_user"
                      // set, or whenever breakQuantity is non-empty.
                      helper.setGone(R.id.lnr_taka,
                              packedVisible!! && PrefsStore.getBoolean("key_is_fabric_user", false)
                                      || !StringUtils.isEmpty(design.breakQuantity))
                      helper.setText(R.id.txt_taka_title, TextUtils.concat(
                              AppUtils.buildColoredSpan(mContext,
                                      mContext.resources.getString(R.string.taka_info) + " ",
                                      R.color.detail_text_color, regularFont),
                              AppUtils.buildColoredSpan(mContext, design.takaData, R.color.detail_text_color, mediumFont)))
                      helper.setGone(R.id.txt_taka_title, !StringUtils.isEmpty(design.takaData))
                      AppUtils.setMarginsCompat(helper.getView(2131296510), 10, 10, 0, 20)
                  } else {
                      // Several colours: the view with id 2131296510 is relabelled "Add color",
                      // and the nested colour list replaces the single-row fields.
                      helper.setText(2131296510, mContext.getString(R.string.add_color))
                      AppUtils.setMarginsCompat(helper.getView(2131296510), 20, 10, 0, 20)
                      imgPic.visibility = View.GONE
                      imgDesign.visibility = View.VISIBLE
                      helper.setGone(R.id.txt_packed_qty, packedVisible!!)
                      helper.setGone(R.id.rv_order_listing_without_size, true)
                      helper.setGone(2131298189, false)
                      helper.setGone(R.id.header_color_size, true)
                      helper.setGone(R.id.lnr_taka, false)
                      rvColorList.visibility = View.VISIBLE
                      colorAdapter.isPacked = packedVisible!!
                      // Copying between colours is enabled only when there is more than one colour
                      // to copy to.
                      colorAdapter.isCopyEnabled = design.colorList.size > 1
                      // totalListener is dereferenced with !!, so it must be set before binding a
                      // multi-colour row in this form.
                      colorAdapter.setEditListener(totalListener!!)
                      rvColorList.adapter = colorAdapter
                  }
              } else {
                  // Not colour mode, or no colours: the design photo and plain fields are shown
                  // and the colour list is hidden.
                  AppUtils.setMarginsCompat(helper.getView(2131296510), 10, 10, 0, 20)
                  imgDesign.visibility = View.GONE
                  imgPic.visibility = View.VISIBLE
                  helper.setGone(R.id.input_packed_qty, packedVisible!!)
                  helper.setGone(R.id.rv_order_listing_without_size, false)
                  helper.setGone(2131298189, true)
                  helper.setGone(R.id.header_color_size, false)
              }

              // The position tag is set before setText so that the watcher left on a recycled
              // field compares this tag with its own old index. It then skips the programmatic
              // text instead of writing it into another row.
              helper.setTag(R.id.edt_packed_qty, helper.getLayoutPosition())
              helper.setTag(R.id.edt_price, helper.getLayoutPosition())
              // Packed quantity is stored in returnQuantity; zero or less shows as an empty field.
              helper.setText(R.id.edt_packed_qty, if (design.returnQuantity > 0) AppUtils.formatDecimalTwo(design.returnQuantity) else "")

              // Child clicks inside the colour list. `position` is the colour index, and
              // helper.getLayoutPosition() is the design row.
              colorAdapter.setOnItemChildClickListener { _, view, position ->
                  when (view.id) {
                      // The child with id 2131296540 opens the taka dialog for that colour.
                      // isEditingTaka=true sends the saved result to the colour entry in onSave.
                      2131296540 -> {
                          isEditingTaka = true

                          // show dialog box
                          val fm = activity?.supportFragmentManager

                          // Saved before the dialog shows, because onSave reads it later to find
                          // the row.
                          selectedIndex = helper.getLayoutPosition()

                          // The keyboard is hidden first so the dialog is not covered by it.
                          StringUtils.hideKeyboard(mContext as Activity)

                          val colorMaster = design.colorList[position]
                          selectedListPosition = position

                          var ft: FragmentTransaction? = null
                          var prev: Fragment? = null
                          if (fm != null) {
                              ft = activity!!.supportFragmentManager.beginTransaction()
                              prev = activity.supportFragmentManager.findFragmentByTag("dialog")
                          }
                          if (prev != null) {
                              ft!!.remove(prev)
                          }
                          ft?.addToBackStack(null)

                          // Create and show the dialog.
                          takaDialog = AddTakaDialogFragment.newInstance(
                                  colorMaster.color.taka, colorMaster.color.unitName
                          )

                          takaDialog!!.setSaveListener(this)
                          // show() with the tag "dialog" is the same tag looked up just above for
                          // an earlier dialog.
                          takaDialog!!.show(fm!!, "dialog")
                      }
                      // Forwarded only when the host is CreatePackingSlipActivity; any other host
                      // ignores the click.
                      R.id.img_copy_size -> {
                          if (mContext is CreatePackingSlipActivity) {
                              (mContext as CreatePackingSlipActivity).onItemRangeMoved(helper.getLayoutPosition(), 0, 0)
                          }
                      }
                      R.id.img_delete -> {
                          // adapterListener is dereferenced with !!, so it must be set before this
                          // delete is clicked; it gets (row, colour index, 0).
                          adapterListener!!.onItemRangeUpdated(helper.getLayoutPosition(), position, 0)
                      }
                  }
              }

              AppUtils.loadImage(mContext, if (StringUtils.isEmpty(design.imgUrl)) "http" else design.imgUrl, imgPic, R.drawable.ic_design_catalog_default)

              // One listener is used for both the photo and the small design image. The shared
              // imageList is used only when useImageList is set and the list is non-empty;
              // extra_index is then this design's place in it. Otherwise only the design's own
              // imgList is sent.
              val openImages = View.OnClickListener {
                  val intent = Intent(mContext, ImageSliderActivity::class.java)
                  if (useImageList && imageList.size > 0) {
                      intent.putExtra("extra_index", findImageIndex(imageList, design.designId))
                      intent.putExtra("extra_name", design.designName)
                      intent.putExtra("extra_data", imageList)
                  } else {
                      intent.putExtra("extra_data", design.imgList)
                  }
                  intent.putExtra("extra_order", editable)
                  intent.putExtra("extra_job_no", true)
                  intent.putExtra("extra_is_image_share", true)
                  intent.putExtra("extra_design_id", design.designId)
                  mContext.startActivity(intent)
              }
              imgPic.setOnClickListener(openImages)
              imgDesign.setOnClickListener(openImages)

              var totalColorSize = ""
              // The total label stays empty unless totalSizeQuantity is positive.
              if (design.totalSizeQuantity > 0) {
                  totalColorSize = mContext.resources.getString(R.string.total)+":  " + AppUtils.formatDecimalTwo(design.totalSizeQuantity)+"  "
              }
              helper.setText(R.id.txt_total_color_size, totalColorSize)
              helper.setTag(2131297130, helper.getLayoutPosition())
              // Shows progress as "(packed + settled)/ordered". Example: packed 3, settled 2,
              // quantity 10 gives "5/10", with each number passed through formatDecimalTwo. It
              // stays empty when quantity is zero or less.
              helper.setText(2131297130,
                      if (design.quantity > 0)
                          AppUtils.formatDecimalTwo(design.packedQuantity + design.settleQuantity) + "/" + AppUtils.formatDecimalTwo(design.quantity)
                      else "")

              val edtQty = helper.getView<EditText>(2131297130)
              // Outside editable mode this field cannot take focus by touch and shows no cursor.
              edtQty.isFocusableInTouchMode = editable
              edtQty.isCursorVisible = editable
              edtQty.tag = helper.getLayoutPosition()
              // Its id matches none of the watcher's branches, so typing here changes no model
              // field; the watcher only applies the "." fix.
              replaceWatcher(edtQty, helper.getLayoutPosition())

              val edtPackedQty = helper.getView<EditText>(R.id.edt_packed_qty)
              edtPackedQty.tag = helper.getLayoutPosition()
              edtPackedQty.visibility = View.VISIBLE
              replaceWatcher(edtPackedQty, helper.getLayoutPosition())

              val edtPrice = helper.getView<EditText>(R.id.edt_price)
              edtPrice.tag = helper.getLayoutPosition()
              val ilPrice = helper.getView<TextInputLayout>(R.id.input_price)
              // The hint switches between the price-title and plain price strings.
              ilPrice.hint = mContext.resources.getString(if (showPriceTitle) R.string.price_title else R.string.price)
              helper.setText(R.id.edt_price, if (design.price > 0) AppUtils.formatDecimalTwo(design.price) else "")
              // Editable mode hides the packed field here, but the packedVisible check below shows
              // it again while packing.
              if (editable) {
                  edtPrice.imeOptions = EditorInfo.IME_ACTION_DONE
                  ilPackedQty.visibility = View.GONE
              }
              // The line's price and, while packing, its packed quantity (the field the challan takes) are shown:
              // raw_order_design starts both fields hidden.
              ilPrice.visibility = View.VISIBLE
              if (packedVisible!!) ilPackedQty.visibility = View.VISIBLE
              edtPrice.tag = helper.getLayoutPosition()
              replaceWatcher(edtPrice, helper.getLayoutPosition())
              // readOnly disables price and quantity entry, overriding the editable state set
              // above.
              if (readOnly) {
                  edtPrice.isEnabled = false
                  edtQty.isEnabled = false
              } else {
                  edtPrice.isEnabled = true
                  edtQty.isEnabled = true
              }

              val ilQuantity = helper.getView<TextInputLayout>(2131297802)
              // isDC rows hide the quantity input entirely.
              ilQuantity.visibility = if (!design.isDC) View.VISIBLE else View.GONE

              // Only the selected row is validated. Checks run in order and the first hit gets
              // focus with the cursor at the end: missing quantity (unless from an order), missing
              // price (editable, plain price title), quantity over stock, packed over stock,
              // packed over what remains unpacked, then packed over ordered. Example: quantity 10,
              // packed 6, returnQuantity 5 with an empty detail id gives 5 > 4, so the packed
              // error shows.
              if (selectedIndex == helper.getLayoutPosition()) {
                  if (design.quantity <= 0 && !design.isFromOrder) {
                      edtQty.requestFocus()
                      edtQty.setSelection(edtQty.text.toString().length)
                      ilQuantity.isErrorEnabled = true
                      ilQuantity.error = mContext.resources.getString(R.string.error_valid_quantity)
                  } else if (!showPriceTitle && editable && design.price <= 0) {
                      edtPrice.requestFocus()
                      edtPrice.setSelection(edtPrice.text.toString().length)
                      ilPrice.isErrorEnabled = true
                      ilPrice.error = mContext.resources.getString(R.string.error_design_price)
                  } else if (!editable && design.quantity > 0 && design.quantity > design.totalStock) {
                      edtQty.requestFocus()
                      edtQty.setSelection(edtQty.text.toString().length)
                  } else if (!editable && design.returnQuantity > 0 && design.returnQuantity > design.totalStock) {
                      edtPackedQty.requestFocus()
                      edtPackedQty.setSelection(edtPackedQty.text.toString().length)
                  } else if (!editable
                          && (StringUtils.isEmpty(design.packingSlipDetailId) || StringUtils.isEmpty(design.purchaseOrderDetailId))
                          && design.returnQuantity > design.quantity - design.packedQuantity) {
                      edtPackedQty.requestFocus()
                      edtPackedQty.setSelection(edtPackedQty.text.toString().length)
                      ilPackedQty.isErrorEnabled = true
                      ilPackedQty.error = mContext.resources.getString(R.string.error_valid_packed_quantity)
                  } else if (!editable && design.returnQuantity > design.quantity) {
                      edtPackedQty.requestFocus()
                      edtPackedQty.setSelection(edtPackedQty.text.toString().length)
                      ilPackedQty.isErrorEnabled = true
                      ilPackedQty.error = mContext.resources.getString(R.string.error_valid_packed_quantity)
                  } else {
                      ilQuantity.error = null
                      ilQuantity.isErrorEnabled = false
                      ilPrice.error = null
                      ilPrice.isErrorEnabled = false
                      ilPackedQty.error = null
                      ilPackedQty.isErrorEnabled = false
                  }
              } else {
                  // Unselected rows have every error cleared so a recycled view does not keep
                  // another row's message.
                  ilQuantity.error = null
                  ilQuantity.isErrorEnabled = false
                  ilPrice.error = null
                  ilPrice.isErrorEnabled = false
                  ilPackedQty.error = null
                  ilPackedQty.isErrorEnabled = false
              }
          }
          // image layout
          2 -> {
              // Image form: the design image is always shown and opens the image slider.
              imgDesign.visibility = View.VISIBLE

        AppUtils.loadImage(
          mContext,
          if (StringUtils.isEmpty(design.imgUrl)) "http" else design.imgUrl,
          imgDesign,
          R.drawable.ic_design_catalog_default
        )

        imgDesign.setOnClickListener {
          val intent = Intent(mContext, ImageSliderActivity::class.java)
          // Unlike the colour form, this path uses imageList whenever useImageList is set, even if
          // it is empty, and sends designNumber as the name.
          if (useImageList) {
            intent.putExtra("extra_index", findImageIndex(imageList, design.designId))
            intent.putExtra("extra_name", design.designNumber)
            intent.putExtra("extra_data", imageList)
          } else {
            intent.putExtra("extra_data", design.imgList)
          }
          intent.putExtra("extra_order", editable)
          intent.putExtra("extra_job_no", true)
          intent.putExtra("extra_is_image_share", true)
          intent.putExtra("extra_design_id", design.designId)
          mContext.startActivity(intent)
        }

      helper.setGone(R.id.lnr_dealer, true)
      helper.setTag(R.id.edt_tax, helper.getLayoutPosition())
      // The tax field shows sgstPer only when it is positive; its watcher writes the typed value
      // to both SGST and CGST.
      helper.setText(R.id.edt_tax, if (design.sgstPer > 0) ("" + design.sgstPer.toString()) else "")
    val editQNTaxDealer = helper.getView<EditText>(R.id.edt_tax)
      editQNTaxDealer.tag = helper.getLayoutPosition()
      replaceWatcher(editQNTaxDealer, helper.getLayoutPosition())

    // The same RecyclerView holds the colour list in colour mode and the size list otherwise.
    val rvTakaData: RecyclerView = helper.getView<RecyclerView>(R.id.rv_size_list)
      rvTakaData.isNestedScrollingEnabled = false
      rvTakaData.layoutManager = LinearLayoutManager(mContext)
      Logger.logErrorTrace("DESIGN NAME${design.designName} LISTSIZE ${design.colorList.size}")
      // The size total shows only in editable mode with a positive total.
      helper.setGone(R.id.txt_total_qnty, editable && design.totalSizeQuantity > 0)
      helper.setGone(R.id.txt_packed_qty, packedVisible!!)

      if (design.totalSizeQuantity > 0) {
          totalQty = mContext.resources.getString(R.string.total)+":  " + AppUtils.formatDecimalTwo(design.totalSizeQuantity)+"  "
    }
      helper.setText(R.id.txt_total_qnty, totalQty)

      // Colour mode with colours: the nested list shows colours in packed form. Otherwise
      // bindSizeList shows sizes.
      if (isColorMode && (design.colorList != null && design.colorList.size > 0)) {
          val colorAdapter = if (design.colorList != null && design.colorList.size > 0) {
              ColorWiseOrderAdapter(
                      mContext,
                      helper.getLayoutPosition(),
                      design.colorList,
                      true,
                      false
              ).apply {
                  isPacked = true
                  // Tells the colour adapter which design row it belongs to, and makes quantities
                  // read-only when delete is shown.
                  notifyPosition(helper.getLayoutPosition())
                  this.isReadOnlyQty = showDelete
              }
          } else {
              ColorWiseOrderAdapter(
                      mContext,
                      helper.getLayoutPosition(),
                      ArrayList(),
                      true,
                      false
              ).apply {
                  isPacked = true
                  notifyPosition(helper.getLayoutPosition())
                  this.isReadOnlyQty = showDelete
              }
          }

          // Set the adapter to the RecyclerView
          rvTakaData.adapter = colorAdapter
          // adapterListener is dereferenced with !!, so it must be set before a colour-mode row
          // binds in this form.
          colorAdapter.setColorDeleteListener(adapterListener!!)

          // Add child click listener
          colorAdapter.setOnItemChildClickListener { _, view, position ->
              when (view.id) {
                  2131296540 -> {
                      // Handle add taka action
                      isEditingTaka = true

                      // show dialog box
                      val fm = activity?.supportFragmentManager

                      selectedIndex = helper.getLayoutPosition()

                      StringUtils.hideKeyboard(mContext as Activity)

                      val model = design.colorList[position].color
                      selectedListPosition = position

                      var ft: FragmentTransaction? = null
                      var prev: Fragment? = null
                      if (fm != null) {
                          ft = activity!!.supportFragmentManager.beginTransaction()
                          prev = activity.supportFragmentManager.findFragmentByTag("dialog")
                      }
                      if (prev != null) {
                          ft!!.remove(prev!!)
                      }
                      ft?.addToBackStack(null)

                      // Create and show the dialog.
                      takaDialog = AddTakaDialogFragment.newInstance(
                              model.taka, model.unitName
                      )

                      takaDialog!!.setSaveListener(this)
                      takaDialog!!.show(fm!!, "dialog")
                  }
                  R.id.img_copy_header -> {
                      // Handle copy header action
                      if (mContext is CreatePackingSlipActivity) {
                          (mContext as CreatePackingSlipActivity).onItemToggled(helper.getLayoutPosition(), false)
                      }
                  }
                  R.id.img_delete -> {
                      // Handle delete action
                      if (mContext is CreatePackingSlipActivity) {
                          (mContext as CreatePackingSlipActivity).onItemRangeUpdated(helper.getLayoutPosition(), position, position)
                      }
                  }
                  R.id.lnr_add_size -> {
                      // Handle add size action
                      if (mContext is CreatePackingSlipActivity) {
                          (mContext as CreatePackingSlipActivity).onItemMoved(helper.getLayoutPosition(), position)
                      }
                  }
              }
          }
          rvTakaData.visibility = if (design.colorList.size > 0) View.VISIBLE else View.GONE
          helper.setGone(R.id.btn_add_size_order, false)
          // Margins are passed as left, top, right, bottom: a wide left margin here, and a narrow
          // one in the compact size layout below.
          AppUtils.setMarginsCompat(helper.getView(R.id.txt_total_qnty), 200, 12, 0, 0)
      } else {
          bindSizeList(helper, design, rvTakaData)
          if (compactLayout) {
              AppUtils.setMarginsCompat(helper.getView(R.id.txt_total_qnty), 16, 12, 0, 0)
          }
      }
      }
      }
  }

  /**
   * Shows the size list only when it has more than one size, attaches a new SizeAdapter3 over the
   * row's sizeModelData, and routes its child clicks. img_edit ends up hidden whichever branch
   * runs first.
   */
  private fun bindSizeList(helper: BaseViewHolder, design: OrderDesignModel, rvTakaData: RecyclerView) {
    if (design.sizeModelData != null && design.sizeModelData.size > 0) {
      rvTakaData.visibility = if (design.sizeModelData.size > 1) View.VISIBLE else View.GONE
      helper.setGone(R.id.img_edit, !editable)
      helper.setGone(R.id.btn_add_size_order, true)
    } else {
      helper.setGone(R.id.btn_add_size_order, true)
      rvTakaData.visibility = View.GONE
      helper.setGone(R.id.img_edit, false)
    }
    helper.setGone(R.id.img_edit, false)
    helper.addOnClickListener(R.id.btn_add_size_order)

    // A null sizeModelData gets an empty list, so the adapter can still be attached.
    val sizeAdapter = if (design.sizeModelData != null) {
      SizeAdapter3(
        mContext,
        design.sizeModelData,
        false,
        showSizeActions,
        quantityMode,
        false,
        showDelete,readOnly,
        totalListener
      )
    } else {
      SizeAdapter3(
        mContext,
            ArrayList(),
        false,
        showSizeActions,
        quantityMode,
        false,
        showDelete,readOnly,
        totalListener
      )
    }
    // Tells the size adapter which design row it belongs to.
    sizeAdapter.selectedPosition = helper.getLayoutPosition()
    sizeAdapter.setQuantityMode(true)
    rvTakaData.adapter = sizeAdapter
    sizeAdapter.setOnItemChildClickListener { _, view, position ->
      when (view.id) {
        2131296540 -> {
          // isEditingTaka=false sends the dialog result to the size entry at selectedListPosition.
          isEditingTaka = false
          // show dialog box
          val fm = activity?.supportFragmentManager

          selectedIndex = helper.getLayoutPosition()

          StringUtils.hideKeyboard(mContext as Activity)

          val sizeModel = design.sizeModelData[position]
          selectedListPosition = position

          var ft: FragmentTransaction? = null
          var prev: Fragment? = null
          if (fm != null) {
            ft = activity!!.supportFragmentManager.beginTransaction()
            prev = activity.supportFragmentManager.findFragmentByTag("dialog")
          }
          if (prev != null) {
            ft!!.remove(prev)
          }
          ft?.addToBackStack(null)

          // Create and show the dialog.
          takaDialog = AddTakaDialogFragment.newInstance(
            sizeModel.taka,
            sizeModel.unitName
          )

          takaDialog!!.setSaveListener(this)
          takaDialog!!.show(fm!!, "dialog")
        }
        R.id.img_copy_size -> {
          // The copy prompt opens only when there are at least two sizes and the second one
          // already has a quantity above zero.
          if (design.sizeModelData?.isNotEmpty() == true) {
            if (design.sizeModelData.size > 1 && design.sizeModelData[1].quantity > 0) {
              confirmCopySize(helper.getLayoutPosition(), design, design.sizeModelData[position])
            }
          }
        }
        R.id.img_delete -> {
          // Reports (design row, size index) to the listener given to the constructor.
          onItemDeleteClickListener.onPositionChanged(helper.getLayoutPosition(), position)
        }
      }
    }
  }

  /**
   * Empty taka data is ignored, with no write and no refresh. Otherwise the entry chosen by
   * selectedIndex and selectedListPosition gets the formatted taka text, the raw taka as
   * breakQuantity and taka, and the dialog quantity as returnQuantity. Then only that row is
   * rebound.
   */
  override fun onSave(takaData: String, quantity: Double) {
    if (!StringUtils.isEmpty(takaData)) {
      if (isEditingTaka) {
        val color = data[selectedIndex].colorList[selectedListPosition].color
        // A colour entry is formatted with the design row's unitName; a size entry below uses that
        // size's own unitName.
        color.takaData = AppUtils.formatTakaData(takaData, data[selectedIndex].unitName)
        color.breakQuantity = takaData
        color.taka = takaData
        color.returnQuantity = quantity
      } else {
        // The temporary SizeModel only holds the formatted values, which are then copied onto the
        // existing size entry.
        val sizeModel = SizeModel()
        sizeModel.taka = takaData
        sizeModel.takaData = AppUtils.formatTakaData(takaData, data[selectedIndex].sizeModelData[selectedListPosition].unitName)
        sizeModel.packedQuantity = quantity
        Logger.logErrorTrace(" index $selectedIndex")
        Logger.logErrorTrace(" sizeModel.getTakaData() " + sizeModel.takaData)
        val target = data[selectedIndex].sizeModelData[selectedListPosition]
        target.takaData = sizeModel.takaData
        target.breakQuantity = takaData
        target.taka = sizeModel.taka
        target.returnQuantity = quantity
      }
      notifyItemChanged(selectedIndex)
    }
  }

  /**
   * Keeps the single colour entry in step with the row's plain fields. A row with no colours gets
   * a new no-colour item from createNoColorItem, and a row whose only colour has id "701" reuses
   * it. A row with several colours is left unchanged. Index -1 or past the end is ignored.
   */
  fun rowChanged(index: Int, quantity: Double, price: Double, returnQuantity: Double) {
    if (index != -1) {
      if (index <= data.size - 1) {
        var colorList: ArrayList<ColorExpandableItem>? = ArrayList()
        if (data[index].colorList.isNullOrEmpty()) {
          colorList = createNoColorItem(ArrayList<SizeModel>(), false)
        } else if (data[index].colorList != null && data[index].colorList.size == 1
            && data[index].colorList[0].color.colorId.equals("701", ignoreCase = true)) {
          colorList = data[index].colorList
        }
        if (!colorList.isNullOrEmpty()) {
          val color = colorList[0].color
          color.packedQuantity = returnQuantity
          color.returnQuantity = returnQuantity
          color.price = price
          color.totalStock = data[index].totalStock
          // A positive ordered quantity is kept. Otherwise the packed amount becomes the quantity.
          // Example: quantity 0 and returnQuantity 5 set both colour quantities to 5.
          if (quantity > 0) {
            color.colorQuantity = quantity
            color.quantity = quantity
          } else {
            color.quantity = returnQuantity
            color.colorQuantity = returnQuantity
          }
          // Written back, so a row that had no colours now holds the created item.
          data[index].colorList = colorList
        }
      }
    }
  }

  fun search(text: String?) {
    searchText = text
    // Filter.filter runs asynchronously; the rows change later, when publishResults runs.
    filter.filter(searchText)
  }

  /**
   * Asks for confirmation, then copies the clicked size's packed quantity (returnQuantity) to
   * every named size of the design. Sizes with an empty name are left out. Example: named sizes at
   * 2, 3 and 0 with a clicked value of 2 send -5 and then +6 to totalListener, and set
   * totalSizeQuantity to 6.
   */
  fun confirmCopySize(position: Int, orderDesignModel: OrderDesignModel, model: SizeModel) {
    StringUtils.hideKeyboard(mContext as Activity)
    val listener = DialogInterface.OnClickListener { dialog, which ->
      when (which) {
        DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
        DialogInterface.BUTTON_POSITIVE -> {
          var total = 0.0
          var previousTotal = 0.0
          for (sizeModel in orderDesignModel.sizeModelData) {
            if (model.quantity > 0) {
              if (!StringUtils.isEmpty(sizeModel.sizeName)) {
                previousTotal += sizeModel.returnQuantity
              }
            }
          }
          // The old total is removed before the new one is added, so listeners that keep a running
          // sum stay correct.
          totalListener?.updateTotalQuantity(-previousTotal)
          for (sizeModel in orderDesignModel.sizeModelData) {
            if (model.quantity > 0) {
              if (!StringUtils.isEmpty(sizeModel.sizeName)) {
                sizeModel.returnQuantity = model.returnQuantity
                total += sizeModel.returnQuantity
              }
            }
          }
          data[position].totalSizeQuantity = total
          totalListener?.updateTotalQuantity(total)
          notifyDataSetChanged()
          dialog.dismiss()
        }
      }
    }
    AppUtils.showConfirmDialog(
      mContext,
      (mContext as Activity).getString(R.string.copy_design),
      (mContext as Activity).getString(R.string.copy_alert_mesg),
      (mContext as Activity).getString(R.string.yes),
      (mContext as Activity).getString(R.string.no),
      listener,
      true,
      true
    )
  }

  // Intentionally does nothing.
  fun setShowViewQty(show: Boolean) {}

  // ---- the names the packing-slip screen (Java) calls for the members above (one member per thing)

  /** The rows shown (the filtered list while a search is applied). */
  fun getItems(): MutableList<OrderDesignModel> = data

  /**
   * Like getItems and getMatchedItems, this returns the current, possibly filtered, rows rather
   * than the full `designs` list.
   */
  fun getDesignList(): MutableList<OrderDesignModel> = data

  fun getMatchedItems(): MutableList<OrderDesignModel> = data

  /**
   * Replaces the shown rows only; the list the filter starts from is unchanged.
   */
  fun setItems(list: MutableList<OrderDesignModel>) = setNewData(list)

  /**
   * Appends to the currently shown list.
   */
  fun addDesign(design: OrderDesignModel) = addData(design)

  fun removeItem(position: Int) = remove(position)

  fun refresh() = notifyDataSetChanged()

  fun refreshData() = notifyDataSetChanged()

  /**
   * Rebinds one row, which rebuilds its nested adapters and reruns validation.
   */
  fun refreshItem(position: Int) = notifyItemChanged(position)

  fun notifyDesignChanged(position: Int) = notifyItemChanged(position)

  fun filter(text: String?) = search(text)

  /** Packing: the packed quantity fields are shown. */
  fun setPackingMode(packing: Boolean?) {
    // Passing null makes the next bind throw at the !! dereferences in convert. Like the other
    // setters here, it does not refresh; call refresh afterwards.
    packedVisible = packing
  }

  fun setEditable(isEditable: Boolean) {
    editable = isEditable
  }

  fun setEditableFlag(isEditable: Boolean) = setEditable(isEditable)

  /** Rows show their full colour/size lists (not the compact one). */
  fun setExpandable(expandable: Boolean) {
    // Stored inverted. Only the compact flag is read, to choose the narrow total margin in the
    // size layout.
    compactLayout = !expandable
  }

  /** The design photo opens the images of the list (imageList). */
  fun setShowImages(show: Boolean) {
    useImageList = show
  }

  fun setShowDesignImage(show: Boolean) = setShowImages(show)

  fun setShowTotals(show: Boolean) {
    showTotalStock = show
  }

  fun setShowPrice(show: Boolean) {
    showPriceTitle = show
  }

  /** The row whose taka/quantity was last opened (-1: none). */
  fun setSelectedPosition(position: Int) {
    // Takes effect on the next bind of that row, where the colour form focuses it and shows its
    // validation error.
    selectedIndex = position
  }

  fun setItemCallback(callback: ItemCallback?) {
    adapterListener = callback
  }

  /** Attaches a new watcher, removing the one this adapter attached to the field before. */
  private fun replaceWatcher(editText: EditText, index: Int) {
    (editText.getTag(R.id.edt_tax) as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
    // The watcher is stored on the field under the key R.id.edt_tax, so each field carries at most
    // one watcher from this adapter. Without the removal, recycled fields would pile up watchers
    // still writing to their old rows.
    val watcher = QuantityTextWatcher(editText, index)
    editText.setTag(R.id.edt_tax, watcher)
    editText.addTextChangedListener(watcher)
  }

  /**
   * Writes a field's text back into data[index]; which model field is written depends on the
   * EditText's id.
   */
  private inner class QuantityTextWatcher(private val editText: EditText, private val index: Int) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    /**
     * A lone "." becomes "0." with the cursor at the end. The model update runs only when the
     * field's tag still equals this watcher's index and that index is inside data. Fields whose id
     * matches no branch change nothing.
     */
    override fun afterTextChanged(s: Editable) {

      if (Objects.requireNonNull(editText.text).toString().trim { it <= ' ' }.equals(".", ignoreCase = true)) {
        editText.setText("0.")
        editText.setSelection(editText.text.toString().trim { it <= ' ' }.length)
      }

      if (editText.tag as Int == index && index <= data.size - 1) {
        // Price and packed quantity are written only while the field shows a cursor, and each
        // write also refreshes the single colour entry through rowChanged.
        if (editText.id == R.id.edt_price && editText.isCursorVisible) {
          val price = parseTrimmed(editText)
          data[index].price = price
          rowChanged(index, data[index].quantity, data[index].price, data[index].returnQuantity)
        } else if (editText.id == R.id.edt_packed_qty && editText.isCursorVisible) {
          if (totalListener != null && editText.isCursorVisible) {
            // The total gets a signed delta: the old packed amount is subtracted, then the new one
            // added. Example: 4 changed to 6 sends -4 and then +6.
            totalListener!!.updateTotalQuantity(-data[index].returnQuantity)
          }
          val packQty = parseTrimmed(editText)
          data[index].returnQuantity = packQty
          rowChanged(index, data[index].quantity, data[index].price, data[index].returnQuantity)
          if (totalListener != null && editText.isCursorVisible) {
            totalListener!!.updateTotalQuantity(data[index].returnQuantity)
          }
        }
        else if (editText.id == R.id.edt_tax) {
          // One tax value fills both SGST and CGST. Example: typing 9 sets both to 9.
          val taxd = parseTrimmed(editText)
          data[index].sgstPer = taxd
          data[index].cgstPer = taxd
        }
          else if (editText.id == R.id.edt_dealer_code) {
            // Both dealer fields write the same dealerTerm; an empty or blank field stores "".
            val dealerCode = parseTrimmedString(editText)
            data[index].dealerTerm = dealerCode
        }
          else if (editText.id == R.id.edt_dealer_code_size) {
            val dealerCode = parseTrimmedString(editText)
            data[index].dealerTerm = dealerCode
        }
      }
    }

    private fun parseTrimmed(et: EditText): Double {
      var value = 0.0
      val pqty = et.text.toString().trim { it <= ' ' }
      if (pqty.length > 0) {
        value = et.text.toString().trim { it <= ' ' }.toDouble()
      }

      return value
    }

      /**
       * Returns the trimmed text, or "" when it is blank.
       */
      private fun parseTrimmedString(et: EditText): String {
          var value = ""
          val pqty = et.text.toString().trim { it <= ' ' }
          if (pqty.length > 0) {
              value = et.text.toString().trim { it <= ' ' }
          }

          return value
      }
  }

    /**
     * One listener type that satisfies both order adapters' listener interfaces.
     * updateTotalQuantity receives signed changes to add to a running total, not a new absolute
     * total.
     */
    interface TotalChangeListener : OrderDesignAdapter.OrderTotalsListener, OrderDesignAdapter2.QuantityListener {
        override fun updateTotalQuantity(quantity: Double)
    }
}
