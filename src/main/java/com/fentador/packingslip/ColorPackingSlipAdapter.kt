/*
 * Binds a two-type list of color rows for a packing slip, with both types inflating the same
 * layout and convert switching views on or off. Header rows show the color name, its total and a
 * nested SizeAdapter for the color's sizes. Item rows show editable packed-quantity and price
 * fields. QtyTextWatcher writes edits back into the ColorExpandableItem data and reports quantity
 * differences to the QuantityListener. A taka click opens AddTakaDialogFragment, and onSave writes
 * its result to the size entry recorded when the dialog opened. Flags such as locked, slipMode,
 * splitAllowed and fabricMode are read only during binding, so they must be set before the rows
 * are bound or rebound.
 */
package com.fentador.packingslip

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.digi.EditText
import com.digi.StringUtils
import com.google.android.material.textfield.TextInputLayout
import com.fentador.R
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.jobslip.preview.defaultSizeList
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.SizeModel
import com.fentador.order.OrderDesignAdapter2
import com.fentador.size.SizeAdapter
import com.fentador.size.SizeAdapter2
import com.fentador.utils.AppUtils
import com.fentador.utils.CustomTypefaceSpan
import com.fentador.utils.PrefsStore
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Objects

/**
 * The constructor context is cast to AppCompatActivity in init, so passing any other Context
 * throws ClassCastException when the adapter is built.
 */
class ColorPackingSlipAdapter(mContext: Context, private var slipId: Int, data: List<ColorExpandableItem>, detailed: Boolean, private var takaEnabled: Boolean) : BaseMultiItemQuickAdapter<ColorExpandableItem, BaseViewHolder>(data), SizeAdapter2.SizeListener, AddTakaDialogFragment.TakaSaveListener {

	/**
	 * Header binding compares this value with 1, 2 and 4. Modes 1 and 2 remove the add-size area
	 * when the adapter is locked or split is allowed, and mode 4 shows the color_size label.
	 */
	private var slipMode: Int = 0
	/**
	 * When true, this hides the delete and taka controls, disables the quantity and price fields,
	 * makes the nested size adapter read-only and makes taka clicks return early.
	 */
	var locked: Boolean = false
		private set
	private var settled: Boolean = false
	private var activity: AppCompatActivity? = null
	private val headerType = 0
	private val itemType = 1
	private val mediumFont: CustomTypefaceSpan
	private val regularFont: CustomTypefaceSpan
	private var copyAllowed: Boolean = false
	/**
	 * When true, this hides the delete icon and the header add area. When locked is also true, it
	 * decides whether the copy icon is shown.
	 */
	private var splitAllowed: Boolean? = false
	private var editListener: OrderDesignAdapter2.QuantityListener? = null
	private var takaDialog: AddTakaDialogFragment? = null
	/**
	 * colorPosition, unitName and colorSizePosition are recorded when the taka dialog opens and
	 * read by onSave; both positions stay at -1 until the first opening.
	 */
	private var colorPosition: Int = -1
	var unitName: String = ""
	private var colorSizePosition = -1
	/**
	 * Set to true on a taka click and never reset in this class, so onSave writes into data only
	 * after at least one dialog has been opened.
	 */
	private var hasBreakData = false
	private var fabricMode: Boolean = false
	var detailed: Boolean = detailed
		private set

	/**
	 * Both view types register the same layout, so every difference between header and item rows
	 * comes from the visibility calls in convert.
	 */
	init {
		activity = mContext as AppCompatActivity
		addItemType(headerType, R.layout.raw_color_wise_order_packing_slip)
		addItemType(itemType, R.layout.raw_color_wise_order_packing_slip)

		// Typefaces load from assets, using file names kept in string resources, and are wrapped
		// as spans for styledText.
		mediumFont = CustomTypefaceSpan("", Typeface.createFromAsset(mContext.assets,
				mContext.getString(R.string.hind_vadodara_medium)))
		regularFont = CustomTypefaceSpan("", Typeface.createFromAsset(mContext.assets,
				mContext.getString(R.string.hind_vadodara_regular)))
	}

	override fun convert(helper: BaseViewHolder, item: ColorExpandableItem?) {
		// Child click listeners are registered on every bind, for both row types, before the type
		// check.
		helper.addOnClickListener(R.id.lnr_add_size)
		helper.addOnClickListener(R.id.img_copy_header)
		helper.addOnClickListener(R.id.img_copy_no_order)
		if (item!!.type == headerType) {
			if (detailed || slipMode == 4) {
				helper.setText(R.id.txt_color_size, mContext.getString(R.string.color_size))
			}

			helper.setGone(R.id.lnr_main_content, false)
			helper.setText(R.id.txt_color_name, item.color.colorName)
			helper.setVisible(R.id.txt_color_name, true)
			helper.setGone(R.id.lnr_add_size, detailed) /*add button and value in header*/
			// In modes 1 and 2 the add area is removed from the layout; in other modes it is only
			// made invisible and still takes up space.
			if (locked || splitAllowed!!) {
				if (slipMode == 2 || slipMode == 1)
					helper.setGone(R.id.lnr_add_size, false)
				else
					helper.setVisible(R.id.lnr_add_size, false)
			}
			// The copy-without-order icon needs more than one size; when locked, it also needs
			// splitAllowed.
			helper.setVisible(R.id.img_copy_no_order, (item.color.sizeList.size > 1 && if (locked) splitAllowed!! else true))

			helper.setGone(R.id.txt_total_qty, item.color.colorTotal > 0)
			Logger.logErrorTrace("item.color.colorTotal = " + item.color.colorTotal)
			val strTotal: String
			// A total of zero or less gives empty text, and the line above removes the view in
			// that case.
			if (item.color.colorTotal > 0) {
				strTotal = mContext.resources.getString(R.string.total) + ":  " +
						AppUtils.formatNumber(BigDecimal.valueOf(item.color.colorTotal).toPlainString().toDouble())
			} else {
				strTotal = ""
			}
			helper.setText(R.id.txt_total_qty, strTotal)


			// A new layout manager and SizeAdapter are created on every bind, so changes to this
			// color's sizes appear only after the header row is notified. Nested scrolling is off
			// so that the outer list does the scrolling.
			val rvSize = helper.getView(R.id.rv_size) as RecyclerView
			rvSize.isNestedScrollingEnabled = false
			rvSize.layoutManager = LinearLayoutManager(mContext)
			rvSize.visibility = if (item.color.sizeList.size > 0) View.VISIBLE else View.GONE
			var sizeAdapter: SizeAdapter
			if (item.color.sizeList != null) {
				sizeAdapter = SizeAdapter(mContext, item.color.sizeList, helper.getLayoutPosition(),
						takaEnabled,
						settled, false, editListener)
			} else {
				sizeAdapter = SizeAdapter(mContext, ArrayList<SizeModel>(), slipId, takaEnabled,
						settled, false, editListener)
			}
			// These flags are copied into the nested adapter only at bind time.
			sizeAdapter.setPackingStatus(slipMode)
			sizeAdapter.setReadOnly(locked)
			sizeAdapter.setShowSettle(detailed)
			sizeAdapter.isTaxInvoiceCreated = splitAllowed!!
			sizeAdapter.showColor = fabricMode
			rvSize.adapter = sizeAdapter

			// Here i is the index inside this color's sizeList, while helper.getLayoutPosition()
			// is read at click time to give the outer row.
			sizeAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
				override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, i: Int) {
					when (view.id) {
						R.id.img_delete -> {
							// Delete and size-name clicks are forwarded only when the host is
							// CreateDirectPackingSlipActivity; under any other host they do
							// nothing.
							if (mContext is CreateDirectPackingSlipActivity) {
								if (isFabricMode()) {
									(mContext as CreateDirectPackingSlipActivity).onDeleteMaterial(helper.getLayoutPosition(), slipId, i,
											(mContext as CreateDirectPackingSlipActivity).getString(R.string.materials), item.color.sizeList[i].orderNumber)
								} else {
									(mContext as CreateDirectPackingSlipActivity).onDeleteSize(slipId, helper.getLayoutPosition(), i, 1)
								}
							}
						}
						R.id.txt_size -> {
							if (mContext is CreateDirectPackingSlipActivity) {
								(mContext as CreateDirectPackingSlipActivity).onSizeSelected(slipId, helper.getLayoutPosition(), i,
										(mContext as CreateDirectPackingSlipActivity).getString(R.string.design))
							}
						}
						R.id.frm_taka -> {
							if (locked) {
								return
							}
							val fm: FragmentManager?
							if (mContext != null) {
								fm = activity!!.supportFragmentManager
							} else {
								fm = null
							}
							// These positions and the unit are kept in fields because onSave
							// arrives later through the listener and has no other way to find the
							// size entry.
							colorPosition = helper.getLayoutPosition()
							hasBreakData = true
							StringUtils.hideKeyboard(mContext as Activity)
							val takaData = item.color.sizeList[i]
							unitName = takaData.unitName
							colorSizePosition = i
							var ft: FragmentTransaction? = null
							var prev: Fragment? = null
							if (fm != null) {
								ft = activity!!.supportFragmentManager.beginTransaction()
								prev = activity!!.supportFragmentManager.findFragmentByTag("dialog")
							}
							if (prev != null) {
								ft!!.remove(prev)
							}
							ft?.addToBackStack(null)
							// The dialog starts with the size's current taka text and unit, and
							// shows under the "dialog" tag with this adapter as its save listener.
							takaDialog = AddTakaDialogFragment.newInstance(takaData.taka, unitName)
							takaDialog!!.setSaveListener(this@ColorPackingSlipAdapter)
							takaDialog!!.show(fm!!, "dialog")
						}
					}
				}
			})

			// A color without an order number shows the without_order label, in the same accent
			// color and medium font.
			if (!StringUtils.isEmpty(item.color.orderNumber)) {
				helper.setText(R.id.txt_size, TextUtils.concat(
						AppUtils.styledText(mContext, item.color.orderNumber, R.color
								.colorAccent_opacity_74, mediumFont)))
			} else {
				helper.setText(R.id.txt_size, TextUtils.concat(
						AppUtils.styledText(mContext, mContext.resources.getString(R.string
								.without_order), R.color
								.colorAccent_opacity_74, mediumFont)))
			}
		} else if (item.type == itemType) {
			/*Color-wise quantity and price inputs*/
			val edtPackedQty = helper.getView(R.id.edt_packed_qty) as EditText
			val edtPrice = helper.getView(R.id.edt_price) as EditText
			val txtSize = helper.getView(R.id.txt_size) as com.digi.TextView
			val inputPackedQty = helper.getView(R.id.input_packed_qty) as TextInputLayout
			val inputPrice = helper.getView(R.id.input_price) as TextInputLayout
			val edtSettle = helper.getView(R.id.edt_settle) as EditText
			(edtPackedQty.getTag(R.id.edt_packed_qty) as? TextWatcher)?.let { edtPackedQty.removeTextChangedListener(it) }
			(edtPrice.getTag(R.id.edt_price) as? TextWatcher)?.let { edtPrice.removeTextChangedListener(it) }
			Logger.logErrorTrace("item.color.orderNumber = " + item.color.orderNumber)

			if (detailed) {
				/*Several sizes: edit the color's own quantity and price; otherwise show the first size.*/
				if ((item.color.sizeList == null || item.color.sizeList.size != 0) && item.color
								.sizeList.size != 1) {
					helper.setGone(R.id.lnr_header_top, false)
					helper.setGone(R.id.lnr_add_size, false)
					// A quantity or price of zero or less shows an empty field instead of 0.
					val qty = if (item.color.colorQuantity > 0)
						AppUtils.formatNumber(item.color.colorQuantity)
					else
						""

					edtPackedQty.setText(qty)

					val price = if (item.color.price > 0)
						AppUtils.formatNumber(item.color.price)
					else
						""

					edtPrice.setText(price)
				} else {
					helper.setText(R.id.txt_color_size, mContext.getString(R.string.color_size))
					helper.setGone(R.id.lnr_header_top, detailed && item.color.sizeList.size > 1)
					helper.setGone(R.id.lnr_add_size, true)
					helper.setVisible(R.id.lnr_add_size, !locked)

					edtSettle.isEnabled = false
					edtSettle.isFocusable = false
					helper.setText(R.id.txt_qty, "N/A")
					helper.setText(R.id.edt_settle, "N/A")
					edtSettle.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
					// Only the first size is shown. Price uses sizeRate, falls back to price, and
					// is left empty when both are zero or less; for example, sizeRate 0 and price
					// 120 gives the formatted 120.
					if (item.color.sizeList.size > 0) {
						val qty = if (item.color.sizeList[0].quantity > 0)
							AppUtils.formatNumber(item.color.sizeList[0].quantity)
						else
							""
						edtPackedQty.setText(qty)

						if (item.color.sizeList[0].sizeRate > 0) {
							edtPrice.setText(AppUtils.formatNumber(item.color.sizeList[0].sizeRate))
						} else {
							if (item.color.sizeList[0].price>0){
								edtPrice.setText(AppUtils.formatNumber(item.color.sizeList[0].price))
							}else{
								edtPrice.setText("")
							}
						}
					}
					txtSize.gravity = Gravity.START
					txtSize.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
				}
			} else {
				val layoutSettle = helper.getView(R.id.input_settle_by) as TextInputLayout
				helper.setText(R.id.txt_qty, "N/A")
				helper.setText(R.id.edt_settle, "N/A")
				helper.setVisible(R.id.edt_price, true)
				helper.setVisible(R.id.edt_settle, true)

				edtSettle.isEnabled = false
				edtSettle.isFocusable = false
				// This moves the settle field 8 from the left; the field shows N/A and cannot take
				// focus.
				AppUtils.setMargins(layoutSettle, 8, 0, 0, 0)
				edtSettle.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
				helper.setGone(R.id.lnr_add_size, false)

				val qty = if (item.color.colorQuantity > 0)
					AppUtils.formatNumber(item.color.colorQuantity)
				else
					""
				edtPackedQty.setText(qty)

				val price = if (item.color.price > 0)
					AppUtils.formatNumber(item.color.price)
				else
					""
				edtPrice.setText(price)
			}
			helper.setVisible(R.id.img_delete, if (locked || splitAllowed!!) false else true)
			helper.setVisible(R.id.frm_taka, !locked)
			inputPackedQty.visibility = View.VISIBLE
			inputPrice.visibility = View.VISIBLE

			// Both selection calls place the cursor at the end of the text that was just set.
			edtPackedQty.setSelection(edtPackedQty.text.toString().trim({ it <= ' ' }).length)
			// The plain tag holds the current position, which each watcher compares with its own
			// index. The keyed tags hold the watcher itself so that the next bind can remove it.
			edtPackedQty.tag = helper.getLayoutPosition()
			val qtyWatcher = QtyTextWatcher(edtPackedQty, helper.getLayoutPosition())
			edtPackedQty.setTag(R.id.edt_packed_qty, qtyWatcher)
			edtPackedQty.addTextChangedListener(qtyWatcher)

			edtPrice.setSelection(edtPrice.text.toString().trim({ it <= ' ' }).length)
			edtPrice.tag = helper.getLayoutPosition()
			val priceWatcher = QtyTextWatcher(edtPrice, helper.getLayoutPosition())
			edtPrice.setTag(R.id.edt_price, priceWatcher)
			edtPrice.addTextChangedListener(priceWatcher)

			edtPackedQty.isEnabled = !locked
			edtPrice.isEnabled = !locked

			// Both an empty color id and the id "701", compared case-insensitively, show the
			// no_color_title label instead of a name.
			if (StringUtils.isEmpty(item.color.colorId) || item.color.colorId.equals("701", true
			)) {
				helper.setText(R.id.txt_size, mContext.getString(R.string.no_color_title))
			} else {
				helper.setText(R.id.txt_size, item.color.colorName)
			}
			/*Taka row is shown for fabric users, for metre units in fabric mode, or when the
			color has taka.*/
			val isTaka = if (!detailed && !fabricMode && PrefsStore.getBoolean(
							"key_is_fabric_user", false)) {
				true
			} else if (fabricMode && item.color.unitName.equals("Meter", true)) {
				true
			} else {
				item.color.isTakaAvailable
			}
			helper.setGone(R.id.rel_taka, isTaka)

			// The regular-font label and the medium-font takaData are joined into one styled text;
			// the next line removes it when takaData is empty.
			helper.setText(R.id.txt_taka_information, TextUtils.concat(AppUtils.styledText(mContext, mContext.resources
					.getString(R.string.taka_info) + " ", R.color.detail_text_color, regularFont),
					AppUtils.styledText(mContext, item.color.takaData, R.color.detail_text_color, mediumFont)))
			helper.setGone(R.id.txt_taka_information, !StringUtils.isEmpty(item.color.takaData))
			helper.addOnClickListener(R.id.frm_taka)
			helper.setGone(R.id.tv_unit, false)
			helper.setVisible(R.id.img_delete, if (locked || splitAllowed!!) false else true)
			// The copy icon appears only on the row at layout position 0, and only when
			// copyAllowed is true.
			helper.setGone(R.id.img_copy_size, copyAllowed && helper.getLayoutPosition() == 0)/*shows copy button
			 at first position*/
			helper.addOnClickListener(R.id.img_delete)
			helper.addOnClickListener(R.id.img_copy_size)
		}
	}

	/**
	 * Empty qty is ignored entirely. Otherwise the previous packedQuantity is subtracted and
	 * qtyForQB added, so the listener gets the net change; for example, 10 replaced by 14 sends
	 * -10 then +14, a net +4.
	 */
	override fun onSave(qty: String?, qtyForQB: Double) {
		if (!StringUtils.isEmpty(qty)) {
			val formatTaka = AppUtils.formatMeterList(qty, unitName)

			if (hasBreakData) {
				if (editListener != null) {
					val prevQty = data[colorPosition].color.sizeList[colorSizePosition].packedQuantity
					editListener?.updateTotalQuantity(-prevQty)
				}

				data[colorPosition].color.sizeList[colorSizePosition].takaData = formatTaka
				data[colorPosition].color.sizeList[colorSizePosition].taka = qty
				data[colorPosition].color.sizeList[colorSizePosition].packedQuantity = qtyForQB
				data[colorPosition].color.sizeList[colorSizePosition].breakQuantity = qty
			}

			if (fabricMode)
				// Notifying the header row rebuilds its nested SizeAdapter, so the new taka text
				// and quantity appear.
				notifyItemChanged(colorPosition)
			else
				notifyItemChanged(colorPosition)

			if (editListener != null) {
				editListener?.updateTotalQuantity(qtyForQB)
			}
		}
	}

	/**
	 * The index is the layout position captured at bind time, and afterTextChanged compares it
	 * with the EditText's plain tag.
	 */
	private inner class QtyTextWatcher(view: EditText, private val index: Int) : TextWatcher {

		private val editText: EditText = view

		override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

		}

		override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

		}

		override fun afterTextChanged(editable: Editable) {
			var `val` = 0.0
			val text = Objects.requireNonNull(editText.text).toString()
			if (text.trim({ it <= ' ' }).equals(".", ignoreCase = true)) {
				editText.setText("0.")
				editText.setSelection(editText.text.toString().trim({ it <= ' ' }).length)
			}
			// Each bind replaces the previous watcher, and the tag is reset to the current position
			// each time. A watcher whose index differs from the tag does nothing. The size check
			// keeps a stale index from going past
			// the end of the list.
			if (editText.tag as Int == index &&
					index <= data.size - 1) {

				if (editText.id == R.id.edt_packed_qty && editText.isCursorVisible) {
					if (editText.text!!.toString().trim({ it <= ' ' }).length > 0) {
						`val` = editText.text!!.toString().trim({ it <= ' ' }).toDouble()
					}
					// An empty field stores 0.0. The listener receives the difference from the
					// previous value on each edit.
					val prevQty = data[index].color.colorQuantity
					// For example, typing 12 over 5 stores 12 and sends +7; clearing the field
					// stores 0.0 and sends -12.
					data[index].color.colorQuantity = `val`
					if (editListener != null) {
						editListener?.updateTotalQuantity(`val` - prevQty)
					}
					applyChange(true, `val`, false, 0.0)
				} else if (editText.id == R.id.edt_price && editText.isCursorVisible) {
					// An empty price is stored as 0.0 and passed on to applyChange; no listener is
					// told about price changes.
					val price: Double = if (editText.text!!.toString().trim({ it <= ' ' }).length > 0)
						editText.text!!.toString().trim({ it <= ' ' }).toDouble()
					else
						0.0

					data[index].color.price = price
					applyChange(false, 0.0, true, price)
				} else if (editText.id == R.id.edt_settle) {
					if (editText.text.toString().trim({ it <= ' ' }).length > 0) {
						`val` = editText.text.toString().trim({ it <= ' ' }).toDouble()
					}
					data[index].color.settleQuantity = `val`
				}
			}
		}

		/**
		 * This runs only when detailed is true and the key_is_color preference is set. An empty
		 * sizeList is replaced by defaultSizeList() with its first entry filled in; otherwise the
		 * existing first entry is overwritten. For example, typing 8 sets both quantity and
		 * packedQuantity of entry 0 to 8.
		 */
		private fun applyChange(isQuantity: Boolean, quantity: Double, isRate: Boolean, rate: Double) {
			if (detailed && PrefsStore.getBoolean("key_is_color", false)) {
				/*Keep the first size entry in step with the color's quantity or rate.*/
				if (isQuantity) {
					if (data[index].color.sizeList.isEmpty()) {
						val sizeList = defaultSizeList()
						sizeList[0].quantity = quantity
						sizeList[0].packedQuantity = quantity
						data[index].color.sizeList = sizeList
					} else if (!data[index].color.sizeList.isEmpty()) {
						data[index].color.sizeList[0].packedQuantity = quantity
						data[index].color.sizeList[0].quantity = quantity
					}
				} else if (isRate) {
					if (data[index].color.sizeList.isEmpty()) {
						val sizeList = defaultSizeList()
						sizeList[0].sizeRate = rate
						sizeList[0].price = rate
						data[index].color.sizeList = sizeList
					} else if (!data[index].color.sizeList.isEmpty()) {
						data[index].color.sizeList[0].sizeRate = rate
						data[index].color.sizeList[0].price = rate
					}
				}
			}
		}

	}

	/**
	 * The listener is also passed into each nested SizeAdapter at bind time, so it should be set
	 * before the rows are bound.
	 */
	fun setOnSizeQuantityListener(editListener: OrderDesignAdapter2.QuantityListener) {
		this.editListener = editListener
	}

	/**
	 * This and setReadOnly both set locked; the rows show the change only after they are rebound.
	 */
	fun setAccessForChild(temp: Boolean) {
		this.locked = temp
	}

	/**
	 * The mode is read by header binding and passed to the nested size adapter through
	 * setPackingStatus.
	 */
	fun setSlipMode(slipMode: Int) {
		this.slipMode = slipMode
	}

	fun setReadOnly(temp: Boolean) {
		locked = temp
	}

	fun setSplitState(splitAllowed: Boolean) {
		this.splitAllowed = splitAllowed
	}

	// The names order's DesignOrderAdapter and RawMaterialPackingSlipAdapter call (added by order).
	fun setLocked(locked: Boolean) = setReadOnly(locked)

	fun setSplitAllowed(splitAllowed: Boolean) = setSplitState(splitAllowed)

	fun setEditListener(editListener: OrderDesignAdapter2.QuantityListener) = setOnSizeQuantityListener(editListener)

	/**
	 * Fabric mode chooses onDeleteMaterial over onDeleteSize and affects when the taka row is
	 * shown.
	 */
	fun isFabricMode(): Boolean {
		return fabricMode
	}

	fun setFabricMode(fabricMode: Boolean) {
		this.fabricMode = fabricMode
	}

	companion object {
		@JvmField
		var sLastPackedCount = 0
		@JvmField
		var sDefaultType = 1
	}
}
