package com.fentador.stocktransfer

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.digi.EditText
import com.digi.StringUtils
import com.digi.TextView
import com.fentador.BaseToolbarActivity
import com.fentador.ItemCallback
import com.fentador.JobCardApplication
import com.fentador.OnDateSelectedListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.ProgressRequestBody
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.callback.ApiCallbacks
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.UnitsMasterAdapter
import com.fentador.jobslip.preview.createNoColorItem
import com.fentador.jobslip.preview.sumPositiveQuantity
import com.fentador.logging.Logger
import com.fentador.model.OrderDesignModel
import com.fentador.model.SizeModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.size.ColorWiseOrderAdapter
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import java.io.File
import java.util.ArrayList
import java.util.HashMap

class StockTransferActivity : BaseToolbarActivity(), OnRefreshListener, OnPositionChangeListener, ItemCallback,
    OrderDesignAdapter.OnItemDeleteListener, StringCallback,
    JobslipActionListener,
    OnDateSelectedListener, ApiCallbacks
{
    private var viewCache = HashMap<Int, View>()

	private  var pageIndex = 0
	private var designAdapter: OrderDesignAdapter? = null
	private var designAdapter2: OrderDesignAdapter? = null

	private val designRequestCode = 0


	private var canDelete = false
	private var countRemaining=0

	private var transferMode = 0
	private var packColorPosition=0
	private var sizeMode = false
	// Several of these fields share a value (typeOne, cardAll and cancelledCode are all 1), so the
	// name read decides the meaning.
	inner class TransferMode {
		var typeNone: Int = 0
		var typeOne  = 1
		var typeTwo:Int  = 2
		var cardAll: Int = 1
		var bothType: Int = 2
		var cancelledType:Int = 3
		var cancelledCode: Int = 1
		var designMode: Int = 2
	}

	private fun buildUnitsPopup(context: Context, unitList: ArrayList<UnitsMaster>): PopupWindow {
		StringUtils.hideKeyboard(this)
		// Turns the arrow from 0 to 180 on open; the dismiss listener turns it from 180 back to 0.
		AppUtils.rotateArrow(findViewById<AppCompatImageView>(R.id.img_from), 200, 0, 180)
		val popZoom = PopupWindow(context)
		val adapter = UnitsMasterAdapter(context, unitList)

		val listViewSort = ListView(context)
		listViewSort.dividerHeight = 0

		listViewSort.adapter = adapter

		listViewSort.setOnItemClickListener { parent, view, position, id ->
			val transferFromText = findViewById<TextView>(R.id.txt_transfer_from)
			transferFromText.text = unitList[position].unitName
			selectedId = unitList[position].orgId
			findViewById<AppCompatImageView>(R.id.imv_error_from).setColorFilter(ContextCompat.getColor(this, R.color.table_header_line))

			popupFrom!!.dismiss()
		}

		// A focusable popup takes key input, so Back closes it and fires the dismiss listener
		// below.
		popZoom.isFocusable = true
		// The popup width is taken from pageIndex, so it has to be set before the popup is shown.
		popZoom.width = pageIndex
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			popZoom.elevation = 8.0f
		}
		// Setting a background drawable lets a tap outside the popup close it.
		popZoom.setBackgroundDrawable(ColorDrawable(Color.WHITE))
		popZoom.height = ViewGroup.LayoutParams.WRAP_CONTENT
		popZoom.contentView = listViewSort
		popZoom.setOnDismissListener {
			AppUtils.rotateArrow(findViewById<AppCompatImageView>(R.id.img_from), 200, 180, 0)
		}

		return popZoom
	}

	private fun updateDesignSizes(
		position: Int,
		newSize: ArrayList<SizeModel>,
	) {
		// The old and the current size list both point at the same newSize list. All design totals
		// are recomputed after the row total changes.
		designAdapter!!.getData()[position].oldSizeList = newSize
		designAdapter!!.getData()[position].sizeModelData = newSize
		designAdapter!!.getData()[position].totalSizeQuantity = sumPositiveQuantity(newSize)
		updateDesignTotals(designAdapter!!.getData() as ArrayList<OrderDesignModel>)
	}
	// Deletion order: the expired-user check runs first, then the delete permission, then bounds
	// checks. Out-of-range positions do nothing, with no message.
	override fun onItemRangeUpdated(designPosition: Int, colorPosition: Int, sizePosition: Int) {

		if (AppUtils.handleExpiredUser(this)) return
		if (!canDelete) {
			AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
			return
		}
		if (designPosition < designAdapter!!.getData().size) {
			val colorList = designAdapter!!.getData()[designPosition].colorList
			if (colorPosition < colorList.size) {
				if (sizeMode) {
					if (sizePosition < colorList[colorPosition].color.sizeList.size) {
						// The last argument is true when the row has no stockTransferDetailsId and
						// false when it has one.
						if (StringUtils.isEmpty(colorList[colorPosition].color.sizeList[sizePosition].stockTransferDetailsId)) {
							showDeleteColorDialog(designPosition, colorPosition, sizePosition, colorList, true)
							Logger.logErrorTrace("ItemDelete3")
						} else {
							showDeleteColorDialog(designPosition, colorPosition, sizePosition, colorList, false)
							Logger.logErrorTrace("ItemDelete4")
						}
					} else {
						// An out-of-range size position is acted on only when the color has no
						// sizes left; it is then passed as -1.
						if (colorList[colorPosition].color.sizeList.isEmpty()) {
							showDeleteColorDialog(designPosition, colorPosition, -1, colorList, true)
							Logger.logErrorTrace("ItemDelete5")
						}
					}
				} else {
					if (StringUtils.isEmpty(colorList[colorPosition].color.stockTransferDetailsId)) {
						showDeleteColorDialog(designPosition, colorPosition, -1, colorList, true)
						Logger.logErrorTrace("ItemDelete6")
					} else {
						showDeleteColorDialog(designPosition, colorPosition, -1, colorList, false)
						Logger.logErrorTrace("ItemDelete7")
					}
				}
			}
		}

	}

	// This does nothing when the view's layout params carry no margins.
	fun setViewMargins(v: View, left: Int, top: Int, right: Int, bottom: Int) {
		if (v.layoutParams is ViewGroup.MarginLayoutParams) {
			val p = v.layoutParams as ViewGroup.MarginLayoutParams
			p.setMargins(left, top, right, bottom)
			v.requestLayout()
		}
	}

	private fun setupDesignRecycler(designs: List<OrderDesignModel>, showSizeDetails: Boolean) {
		// Nested scrolling is off, so this list scrolls with its parent rather than on its own.
		findViewById<RecyclerView>(R.id.rv_to_design).isNestedScrollingEnabled = false
		findViewById<RecyclerView>(R.id.rv_to_design).layoutManager = LinearLayoutManager(this)
		designAdapter2 = OrderDesignAdapter(this, designs,
			true,
			false, true, this)
		// View type 2 is used in size mode and 1 otherwise.
		designAdapter2!!.setViewType(if (sizeMode) 2 else 1)
		designAdapter2!!.setTotalStockVisible(true)
		designAdapter2!!.setShowSizeDetails(showSizeDetails)
		designAdapter2!!.setCopyQuantityEnabled(false)
		designAdapter2!!.setLineTransferVisible(true)
		designAdapter2!!.setEditMode(true)
		designAdapter2!!.setPriceHidden(true)
		designAdapter2!!.setSettleMode(true)
		designAdapter2!!.setImageShareEnabled(true)
		designAdapter2!!.setActionListener(this)
		designAdapter2!!.setPackedQtyVisible(false)
		designAdapter2!!.setPendingOrderVisible(false)
		designAdapter2!!.setTotalsListener(this)
		findViewById<RecyclerView>(R.id.rv_to_design).adapter = designAdapter2
	}

	private fun uploadMediaFile(filePath: String, medName: String, position: Int, customer: String) {
		val fileBody = ProgressRequestBody.createMultipartBodyPart(File(filePath), null)

		// countRemaining is sent as text. Only failures are handled here, by hiding progress and
		// showing an error that names medName.
		ApiClient.enqueue("upload_media", JobCardApplication.getApiClient().uploadNotesImages(AppUtils.getUdid(), PrefsStore.getStringOrEmpty(
			"key_auth_token"),  position, medName, fileBody, 1,countRemaining.toString(), customer, ""), object : ApiCallback {
			override fun onError(error: ErrorResponse, baseResponse: BaseResponse) {
				toggleProgress(false)
				showErrorDialog(error.message, medName)
			}
		})
	}

	override fun onProgressChanged(show: Boolean) {
		toggleProgress(show)
	}

	override fun onValueSelected(value: String) {
		// Each check builds a new TransferMode. Mode 2 fills the godown date, mode 1 the design
		// date, and any other mode ignores the value.
		if (transferMode == TransferMode().typeTwo) {
			findViewById<EditText>(R.id.edt_transfer_date_godown).setText(value)
		} else if (transferMode == TransferMode().typeOne) {
			findViewById<EditText>(R.id.edt_transfer_date_d_design).setText(value)
		}
	}

	private fun applySizeSelection(position: Int, selectedHashMap: ArrayList<SizeModel>, expand: Boolean) {

		// An empty selection leaves the design data untouched and refreshes nothing.
		if (selectedHashMap.size > 0) {
			val transferList = ArrayList<SizeModel>()
			for (index in selectedHashMap.indices) {
				var quantity = 0
				if (selectedHashMap[index].quantity > 0) {
					quantity = selectedHashMap[index].quantity
				}

				selectedHashMap[index].type = 2
				if (selectedHashMap[index].type == 2) {
					transferList.add(selectedHashMap[index])

				}
			}

			if (transferList.isEmpty()) {
				transferList.addAll(selectedHashMap)
			}
			if (position < designAdapter!!.getData().size) {
				val colorList = designAdapter!!.getData()[position].colorList
				// A packColorPosition of -1, or one past the end of colorList, replaces the whole
				// color list with a single no-color item.
				if (packColorPosition != -1 && packColorPosition < colorList.size) {
					// Works on a copy, so later changes to transferList do not reach the color's
					// size list.
					val filteredSize = ArrayList(transferList)
					// A single size without a real size id is shown as a plain color row
					if (filteredSize.size == 1 && (StringUtils.isEmpty(filteredSize[0].sizeId) || filteredSize[0].sizeId.equals("0", true))) {
						designAdapter!!.getData()[position].colorList[packColorPosition].type = ColorWiseOrderAdapter.typeDefault
					} else {
						designAdapter!!.getData()[position].colorList[packColorPosition].type = ColorWiseOrderAdapter.nextRowId
					}
					designAdapter!!.getData()[position].colorList[packColorPosition].color.sizeList = filteredSize
					designAdapter!!.getData()[position].colorList[packColorPosition].color.colorTotal = sumPositiveQuantity(
						designAdapter!!.getData()[position].colorList[packColorPosition].color.sizeList)
				} else {
					designAdapter!!.getData()[position].colorList = createNoColorItem(transferList, true)
				}
			}

			// Only this row is redrawn; design totals are not recomputed here.
			designAdapter!!.notifyItemChanged(position);


		}
	}

}
