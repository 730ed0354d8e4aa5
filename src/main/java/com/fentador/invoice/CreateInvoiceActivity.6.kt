package com.fentador.invoice

import android.app.Dialog
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import com.chad.library.a.a.c_2
import com.digi.StringUtils
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.fentador.JobCardApplication
import com.fentador.OnItemLongClickListener
import com.fentador.OnRefreshListener
import com.fentador.BaseToolbarActivity
import com.fentador.PackingSlipCallback
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.JobCardClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.fragment.InvoicePaymentFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.logging.Logger
import com.fentador.model.IGSTTaxBreakupModel
import com.fentador.model.InvoiceItemModel
import com.fentador.model.InvoiceModel
import com.fentador.model.InvoicePaymentModel
import com.fentador.model.OrganizationModel
import com.fentador.model.PackingSlipModel
import com.fentador.utils.AppUtils
import com.fentador.utils.DialogImageUtils
import com.fentador.utils.FileDownloader
import com.fentador.utils.PrefsStore
import e.c.d.f_2
import e.c.d.i_2
import e.c.d.o
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CreateInvoiceActivity : BaseToolbarActivity(), OnItemLongClickListener, StringCallback,
		OnRefreshListener, PackingSlipCallback, c_2.i_2,
		InvoicePaymentFragment.OnSaveListener, JobslipActionListener {

	private var progressDialog: Dialog? = null
	private var adapter: InvoiceItemAdapter? = null
	private var invoiceModel: InvoiceModel? = null
	private var invoicePaymentModel: InvoicePaymentModel? = null
	private var otherOrgId: String? = null
	private var invoiceId: String? = null
	private var invoiceItems: ArrayList<InvoiceItemModel>? = null
	private var currentItems: ArrayList<InvoiceItemModel>? = null

	/**
	 * Builds the JSON array of item parameters sent with the invoice request.
	 */
	private fun buildItemParams(invoiceItems: ArrayList<InvoiceItemModel>?): i_2 {
		val paramsList = i_2()

		if (invoiceItems == null || invoiceItems.isEmpty())
			return paramsList

		for (i in 0 until invoiceItems.size) {
			val jsonObject = o()
			val invoiceItem = invoiceItems[i]

			run {
				val type = invoiceItem.itemType
				// Only itemType 1 is sent with design_* keys; a null or any other type falls back
				// to the material_* keys. Both branches send item_type and set_value.
				if (type == null || type != 1) {
					jsonObject.a("material_id", invoiceItem.materialId)
					jsonObject.a("item_type", invoiceItem.itemType)
					jsonObject.a("material_name", invoiceItem.materialName)
					jsonObject.a("material_HSNcode", invoiceItem.materialHSNcode)
					jsonObject.a("material_CGST", invoiceItem.CGSTPercent)
					jsonObject.a("material_SGST", invoiceItem.SGSTPercent)
					jsonObject.a("set_value", invoiceItem.setValue)
				} else {
					jsonObject.a("design_id", invoiceItem.designId)
					jsonObject.a("item_type", invoiceItem.itemType)
					jsonObject.a("design_number", invoiceItem.designNumber)
					jsonObject.a("design_HSNcode", invoiceItem.designHSNcode)
					jsonObject.a("design_CGST", invoiceItem.CGSTPercent)
					jsonObject.a("design_SGST", invoiceItem.SGSTPercent)
					jsonObject.a("set_value", invoiceItem.setValue)
				}
			}

			// These keys are shared by both item kinds. color_data is sent as an empty string for
			// every item.
			jsonObject.a("image_name", invoiceItem.imageName)
			jsonObject.a("discount", invoiceItem.discount)
			jsonObject.a("color_data", "")
			jsonObject.a("quantity", invoiceItem.totalQuantity)
			jsonObject.a("taxable_amount", invoiceItem.taxableAmount)
			jsonObject.a("discount_amount", invoiceItem.discountAmount)
			// Each breakup list goes through buildTaxParams, so a null list still sends the key,
			// with an empty value.
			jsonObject.a("IGST_breakup", buildTaxParams(invoiceItem.IGSTBreakup))
			jsonObject.a("SGST_breakup", buildTaxParams(invoiceItem.SGSTBreakup))
			jsonObject.a("CGST_breakup", buildTaxParams(invoiceItem.CGSTBreakup))

			jsonObject.a("sgst_amt", invoiceItem.SGSTAmt)
			jsonObject.a("cgst_amt", invoiceItem.CGSTAmt)
			jsonObject.a("igst_amt", invoiceItem.IGSTAmt)
			jsonObject.a("net_amt", invoiceItem.totalNetAmount)

			paramsList.a(jsonObject)
		}
		return paramsList
	}

	private fun buildTaxParams(breakUpsArray: ArrayList<IGSTTaxBreakupModel>?): i_2 {
		val breakUpArray = i_2()

		// A null list gives the same empty result as an empty list.
		if (breakUpsArray == null)
			return breakUpArray

		for (item in 0 until breakUpsArray.size) {
			val breakUp = o()
			val model = breakUpsArray[item]
			breakUp.a("percentage", model.percentage)
			breakUp.a("amount", model.amount)
			breakUpArray.a(breakUp)
		}
		return breakUpArray
	}

	/**
	 * Returns the packing slip ids joined by commas, not JSON. For example, ids 12 and 15 give
	 * "12,15", and a null or empty list gives "".
	 */
	private fun getPackingSlipListAsJson(arrPackingSlip: ArrayList<PackingSlipModel>?): String {
		var ids = StringBuilder()
		var packingslipNumber = StringBuilder()
		if (arrPackingSlip != null && arrPackingSlip.size > 0) {
			for (i in 0 until arrPackingSlip.size) {
				val model: PackingSlipModel = arrPackingSlip[i]
				ids.append(model.packingslipId)
				packingslipNumber.append(model.packingslipNumber)
				if (i < arrPackingSlip.size - 1) {
					ids.append(",")
					packingslipNumber.append(",")
				}
			}
		}

		var idStr = ids.toString()
		// Commas go only between entries, so this trims a trailing comma only when the last id
		// itself ends with one.
		if (!StringUtils.isEmpty(idStr) && idStr.endsWith(",")) {
			idStr = idStr.substring(0, idStr.length - 1)
		}
		Logger.logErrorTrace("Ids $idStr")

		return idStr
	}

	/**
	 * Returns whether all the breakups in the list have the same percentage.
	 */
	private fun hasUniformTaxRate(invoiceItems: ArrayList<IGSTTaxBreakupModel>): Boolean {
		// An empty list counts as uniform and returns true. For example, 5, 5, 5 gives true and 5,
		// 12 gives false.
		if (invoiceItems.size > 0) {
			val firstPercentage = invoiceItems[0].percentage
			for (item in 0 until invoiceItems.size) {
				if (firstPercentage != invoiceItems[item].percentage) {
					return false
				}
			}
		}
		return true
	}

	/** Load Packing Slip list to select and add to the invoice*/
	private fun loadPackingSlips(dcIds: String?) {
		// The network check runs before the progress dialog opens, so this early return leaves no
		// dialog on screen.
		if (!StringUtils.isNetworkAvailable(this)) {
			AppUtils.showSnackbar(this, findViewById(R.id.relMain), getString(R.string.error_internet), "", 1, null, false)
			return
		}
		Logger.logErrorTrace("*** $dcIds")

		progressDialog = null
		showProgress(true)

		val apiInterface: JobCardClient = JobCardApplication.getApiClient()
		// The customer org comes from the current invoice. If invoiceModel is null, null is
		// passed.
		val response = apiInterface.getPackingSlipsList(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), "0", "", null, null, invoiceModel?.customerOrgId, 0L, 0L, PrefsStore.getIntOrZero("key_role_id"), "",
				PrefsStore.getInt2("key_sort_delivery_challan", 2), "", dcIds)
		ApiClient.execute("getPackingSlip", response, object : ApiCallback {
			override fun onResponse(apiErrorModel: ErrorResponse?, response: BaseResponse?) {
				// The error path hides progress itself because it returns before the shared hide
				// at the end.
				if (apiErrorModel != null) {
					showProgress(false)
					AppUtils.showSnackbar(this@CreateInvoiceActivity, findViewById(R.id.relMain), apiErrorModel.message, "", 1, null, false)
					return
				}
				if (response != null && response.data != null) {
					Logger.logErrorTrace(response.toString())
					try {
						val packingSlipModels = ArrayList<PackingSlipModel>()
						val jsonArray = JSONArray(response.data.toString())
						for (i1 in 0 until jsonArray.length()) {
							val packingSlipModel = f_2().a(jsonArray.getJSONObject(i1).toString(), PackingSlipModel::class.java)
							packingSlipModels.add(packingSlipModel)
						}
						// The selection dialog opens only when at least one slip was parsed. An
						// empty array shows nothing.
						if (!packingSlipModels.isEmpty()) {
							DialogImageUtils.showSelectedDcDialog(this@CreateInvoiceActivity, this@CreateInvoiceActivity, packingSlipModels)
						}
					} catch (e: JSONException) {
						// The parse failure is caught inside the callback, so the progress hide
						// below still runs.
						e.printStackTrace()
					}
				} else {
					AppUtils.showSnackbar(this@CreateInvoiceActivity, findViewById(R.id.relMain), getString(R.string.something_went_wrong), "", 1, null, false)
				}
				showProgress(false)

			}
		})
	}

	private fun printPaymentInvoice(invoicePaymentTransId: String) {
		// Permission, expired user and network are all checked before progress is shown, so each
		// early return leaves no dialog up.
		if (!checkStoragePermission())
			return

		if (AppUtils.handleExpiredUser(this@CreateInvoiceActivity)) {
			return
		}
		if (!StringUtils.isNetworkAvailable(this)) {
			AppUtils.showSnackbar(this, findViewById(R.id.relMain), getString(R.string.error_internet), "", 1, null, false)
			return
		}
		progressDialog = null
		showProgress(true)

		var jsonObjectNew = o()
		jsonObjectNew.a("tax_invoice_id", invoiceId)
		jsonObjectNew.a("tax_invoice_trans_id", invoicePaymentTransId)
		jsonObjectNew.a("for_direct_print", "0")
		Logger.logError("jsonObjectjsonObject", " = " + jsonObjectNew.toString())

		val response = JobCardApplication.getApiClient().printInvoicePayment(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
				jsonObjectNew)
		ApiClient.execute("print-paymentinvoice", response, object : ApiCallback {
			override fun onResponse(apiErrorModel: ErrorResponse?, baseResponse: BaseResponse?) {
				// Progress is hidden first, so it closes for every outcome below.
				showProgress(false)
				if (apiErrorModel != null) {
					AppUtils.showSnackbar(this@CreateInvoiceActivity, findViewById(R.id.relMain), apiErrorModel.message, "", 1, null, false)
					return
				}
				if (baseResponse != null && baseResponse.data != null) {
					Logger.logError("response", " = " + baseResponse)
					try {
						val obj = JSONObject(baseResponse.data.toString())
						// The download starts only when fileUrl is present and non-empty.
						// Otherwise a generic error is shown.
						if (obj.has("fileUrl") && !StringUtils.isEmpty(obj.optString("fileUrl"))) {
							FileDownloader(this@CreateInvoiceActivity, obj.optString("fileUrl"), this@CreateInvoiceActivity, true)
						} else {
							AppUtils.showSnackbar(this@CreateInvoiceActivity, findViewById(R.id.relMain), getString(R.string.something_went_wrong), "", 1, null, false)
						}
					} catch (e: JSONException) {
						e.printStackTrace()
					}
				} else {
					AppUtils.showSnackbar(this@CreateInvoiceActivity, findViewById(R.id.relMain), getString(R.string.something_went_wrong), "", 1, null, false)
				}
			}
		})
	}

	/**
	 * Enabled and clickable are always set together, so the button state stays consistent.
	 */
	private fun setDoneEnabled(isEnable: Boolean) {
		findViewById<Button>(R.id.bntDone).isEnabled = isEnable
		findViewById<Button>(R.id.bntDone).isClickable = isEnable
	}

	// spinner organization
	private var organizations: ArrayList<OrganizationModel>? = null
	private fun setupOrgSpinner(orgDefaultPosition: Int) {

		findViewById<CardView>(R.id.cardSpinnerOrg).visibility = if (organizations?.size == 0) View.GONE else View.VISIBLE
		findViewById<CardView>(R.id.cardSpinnerOrg).visibility = View.GONE
		// organizations must be set before this call, because the !! throws when it is null.
		val arrayAdapter = ArrayAdapter<OrganizationModel>(this@CreateInvoiceActivity, android.R.layout.simple_spinner_item, organizations!!)
		arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_list_custom)

		findViewById<AppCompatSpinner>(R.id.spinnerOrg).adapter = arrayAdapter

		findViewById<AppCompatSpinner>(R.id.spinnerOrg).setSelection(orgDefaultPosition)

		findViewById<Spinner>(R.id.spinnerOrg).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

			override fun onNothingSelected(adapterView: AdapterView<*>) {}

			override fun onItemSelected(adapterView: AdapterView<*>, view: View, index: Int, id: Long) {
				// Choosing an org updates both otherOrgId and taxInvoiceNo from the same entry.
				if (organizations != null && organizations?.size!! > 0) {
					otherOrgId = organizations?.get(index)?.otherOrgId
					taxInvoiceNo = organizations?.get(index)?.name
				}

			}
		}

	}

	// Shrinks the payment button and shows scroll-to-top while scrolling down, and the reverse while scrolling up.
	fun updateScrollButton(previousY: Int, currentY: Int) {
		// The branch order matters. A scroll up to 0 from a positive Y takes the second branch, so
		// the third branch runs only when both values are 0.
		when {
			currentY > previousY -> {
				findViewById<ExtendedFloatingActionButton>(R.id.btnAddPayment).c()

				// Scroll-to-top is shown only while layoutInvoiceCreate is visible.
				findViewById<AppCompatTextView>(R.id.txtScrollToTop).visibility = if (findViewById<View>(R.id.layoutInvoiceCreate).visibility == View.VISIBLE) View.VISIBLE else View.GONE
			}
			currentY < previousY -> {
				findViewById<ExtendedFloatingActionButton>(R.id.btnAddPayment).b()
				findViewById<AppCompatTextView>(R.id.txtScrollToTop).visibility = View.GONE
			}
			currentY == 0 -> {
				findViewById<AppCompatTextView>(R.id.txtScrollToTop).visibility = View.GONE
			}
		}
	}

	override fun onDoneClicked() {
		// The selection is cleared when r() is true or currentItems has no more entries than
		// invoiceItems. The adapter and both lists must be non-null here, or the !! throws.
		if (adapter!!.r() || currentItems!!.size <= invoiceItems!!.size) {
			clearAdapterSelection()
		}
	}

	/**
	 * A refresh is handled by saving through onSaveClick.
	 */
	override fun onRefresh() {
		onSaveClick()
	}
}
