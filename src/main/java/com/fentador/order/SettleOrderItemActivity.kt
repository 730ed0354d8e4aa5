package com.fentador.order

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.digi.Button
import com.digi.CheckBox
import com.digi.EditText
import com.digi.StringUtils.getCurrentFormattedDate
import com.digi.StringUtils.hideProgressDialog
import com.digi.StringUtils.isEmpty
import com.digi.StringUtils.isNetworkAvailable
import com.digi.StringUtils.showProgressDialog
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.SettleOrderItemWiseRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.jobslip.preview.filterPendingColors
import com.fentador.jobslip.preview.filterPendingSizes
import com.fentador.logging.Logger
import com.fentador.model.ColorsMaster
import com.fentador.model.MaterialMaster
import com.fentador.model.OrderDesignModel
import com.fentador.model.OrderSettleModel
import com.fentador.model.OrderModel
import com.fentador.model.SettleTypeMaster
import com.fentador.model.SizeModel
import com.fentador.utils.AppUtils
import com.fentador.utils.DatabaseSchema
import com.fentador.utils.PrefsStore

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

/**
 * Settles a sales order item by item (the sales-order counterpart of purchaseorder.SettlePurchaseOrderActivity). It either edits one existing settle entry passed in as
 * "extra_data", or loads the order and lists its pending design sizes and material colors. It
 * implements StringCallback so the date picker can write its result back through onValueSelected.
 */
class SettleOrderItemActivity : BaseToolbarActivity(), StringCallback {

    private var progressDialog: Dialog? = null
    var orderModel: OrderModel = OrderModel()
    private var orderId = "0"
    private var customerOrgId = ""
    private var sizeEnabled: Boolean = false
    private var settleDescription = ""
    private var createdDate = ""
    private var designList: ArrayList<OrderDesignModel> = ArrayList()
    private var materialList: ArrayList<MaterialMaster> = ArrayList()
    private var designAdapter: SettleOrderAdapter? = null
    private var materialAdapter: MaterialSettleAdapter? = null

    private var settleTypeId = 0
    var settleTypeName: String = ""
    private var settleTypeList: ArrayList<SettleTypeMaster> = ArrayList()
    private var orderSettleDetailId = ""
    private var designSettleList: JsonArray? = null
    private var materialSettleList: JsonArray? = null
    private var materialModel: MaterialMaster = MaterialMaster()
    private var totalSettleQuantity: Double = 0.0
    private var orderSettleModel: OrderSettleModel = OrderSettleModel()
    private var showOnly = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settle_order_item)
        bindViews()
        setTitleText(getString(R.string.settle_order))
        setBackArrowIcon()
        hideRightMenu()
        bindErrorViews()
        retryButton.setOnClickListener { onRetryClick(it) }
        initViews()
    }

    private fun deleteSettleOrderItem() {
        if (!isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), this.getString(R.string.error_internet), "", 1, null, false)
            return
        }

        showProgress(true)

        ApiClient.enqueue("delete-settle-order-item", JobCardApplication.getApiClient().deleteSettleOrderItem(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                orderId, orderSettleDetailId), object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponseData: BaseResponse?) {
                showProgress(false)
                if (errorResponse != null) {
                    AppUtils.showSnackbar(this@SettleOrderItemActivity, findViewById<RelativeLayout>(R.id.lnr_main), errorResponse.message, "", 1, null, false)
                } else if (baseResponseData != null && baseResponseData.data != null) {
                    Logger.logError("response", " = $baseResponseData")
                    try {
                        // The response body is parsed only for its message. If it is not valid
                        // JSON, the trace is printed and the screen stays open.
                        val jsonObject = JSONObject(baseResponseData.data!!.toString())
                        AppUtils.showSnackbar(this@SettleOrderItemActivity, findViewById<RelativeLayout>(R.id.lnr_main), " " + jsonObject.optString("message"), "", 2, null, false)
                        // Same pattern as a successful save: show the message, then close with
                        // RESULT_OK.
                        Handler().postDelayed({
                            setResult(Activity.RESULT_OK)
                            finish()
                        }, 500)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                } else {
                    AppUtils.showSnackbar(this@SettleOrderItemActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.something_went_wrong), "", 1, null, false)

                }
            }
        })
    }

    private fun initViews() {
        findViewById<RecyclerView>(R.id.rv_settle_list_design)?.apply {
            layoutManager = LinearLayoutManager(this@SettleOrderItemActivity)
            // Nested scrolling is disabled so both lists scroll with the enclosing layout instead
            // of on their own.
            isNestedScrollingEnabled = false
        }
        findViewById<RecyclerView>(R.id.rv_settle_list_material)?.apply {
            layoutManager = LinearLayoutManager(this@SettleOrderItemActivity)
            isNestedScrollingEnabled = false
        }
        // Hidden by default and shown only in the load-from-server mode.
        findViewById<LinearLayout>(R.id.lnr_settle).visibility = View.GONE
        val jobCardApplication = JobCardApplication.database
        sizeEnabled = jobCardApplication!!.isSizeEnabled

        orderId = intent.getStringExtra(DatabaseSchema.extraOrderId) ?: "0"
        customerOrgId = intent.getStringExtra(DatabaseSchema.extraCustomerOrgId) ?: ""

        // There are two entry modes. A serialized OrderSettleModel shows only that settled row,
        // and lnr_settle stays hidden. Otherwise the order detail is fetched and only the rows
        // still pending are shown.
        if (intent.getSerializableExtra("extra_data") != null) {
            orderSettleModel = intent.getSerializableExtra("extra_data") as OrderSettleModel
            settleTypeName = orderSettleModel.settleOrderTypeName!!
            settleDescription = orderSettleModel.settleDescription!!
            settleTypeId = orderSettleModel.settleOrderTypeId!!
            orderSettleDetailId = orderSettleModel.orderSettleDetailId!!
            createdDate = orderSettleModel.createdDate!!
            // Values are read but not kept; the item type id must not be null.
            orderSettleModel.genType.toString()
            orderSettleModel.itemTypeId!!
            bindSettleModel(orderSettleModel)
        } else {
            showOnly = intent.getBooleanExtra("extra_show", false)
            settleTypeName = intent.getStringExtra("extra_type")
            settleDescription = intent.getStringExtra("extra_bill_note")
            settleTypeId = intent.getIntExtra("extra_id", 0)
            orderSettleDetailId = intent.getStringExtra("extra_job_id")
            createdDate = orderSettleModel.createdDate!!
            loadOrderDetail(orderId)
            findViewById<LinearLayout>(R.id.lnr_settle).visibility = View.VISIBLE

            // This holds only until the detail loads. fillViews sets delete visibility again from
            // orderSettleDetailId.
            if (settleTypeId == 0) {
                setDeleteVisible(false);
            }

        }

        findViewById<Button>(R.id.btn_save)?.setOnClickListener {
            onSaveClick()
        }

        findViewById<View>(R.id.lnr_edit).findViewById<EditText>(R.id.edt_date).setOnClickListener {
            onOrderedDateClick()
        }

        findViewById<Button>(R.id.btn_cancel).setOnClickListener() {
            onBackPressed()
        }

        findViewById<View>(R.id.lnr_edit).findViewById<EditText>(R.id.edt_settle_by).isFocusable = false
        // Called on every click, whether the box ends up checked or not. Nothing here switches the
        // adapters back.
        findViewById<CheckBox>(R.id.cbox_settle_all).setOnClickListener {
            setAdaptersEditable()
        }
        findViewById<View>(R.id.lnr_edit).findViewById<TextInputLayout>(R.id.input_date)
                .hint = getString(R.string.date_time_settle)
        // Runs after settleTypeId is set from the intent, so the matching entry can be
        // preselected. When the spinner lays out, it reports its current item to onItemSelected.
        // After that, settleTypeId and settleTypeName follow the entry shown, which is the first
        // one when typeId is not in the list.
        setupSettleTypeSpinner(settleTypeId)
    }

    private fun loadOrderDetail(orderId: String) {

        if (!isNetworkAvailable(this)) {
            showNoConnectivity()
            return
        }
        showProgress(true)

        val call: Call<JsonObject> = JobCardApplication.getApiClient().getSalesOrderDetail(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                orderId)

        ApiClient.enqueue("getOrderdetail", call, object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponseData: BaseResponse?) {
                // Any load failure shows the error view. Its retry button closes the screen rather
                // than reloading (see onRetryClick).
                if (errorResponse != null) {
                    showProgress(false)
                    this@SettleOrderItemActivity.errorTitleText.text = getString(R.string.something_went_wrong)
                    this@SettleOrderItemActivity.retryButton.text = getString(R.string.try_again)
                    errorLayout.visibility = View.VISIBLE
                } else {
                    errorLayout.visibility = View.GONE
                    if (baseResponseData != null && baseResponseData.data != null) {
                        Logger.logError("response", " = $baseResponseData")
                        try {
                            showProgress(false)
                            errorLayout.visibility = View.GONE
                            val jsonObject = JSONObject(baseResponseData.data!!.toString())
                            val gson = Gson()
                            orderModel =
                                    gson.fromJson(jsonObject.toString(), OrderModel::class.java) as OrderModel

                            val sizedessData = orderModel.design
                            // In both branches a design is listed only when filterPendingSizes
                            // leaves at least one size. genType 1 marks it as a design row for the
                            // adapter.
                            for (i in sizedessData.indices) {
                                if (isSizeEnabled()) {
                                    sizedessData[i].sizeModelData = filterPendingSizes(sizedessData[i].sizeModelData)
                                    sizedessData[i].genType = 1
                                    if (sizedessData[i].sizeModelData.size > 0) {
                                        designList.add(sizedessData[i])
                                    }

                                } else run {
                                    if (sizedessData[i].sizeModelData != null) {
                                        if (sizedessData[i].sizeModelData.size > 0) {
                                            sizedessData[i].genType = 1
                                            sizedessData[i].sizeModelData = filterPendingSizes(sizedessData[i].sizeModelData)
                                            if (sizedessData[i].sizeModelData.size > 0) {
                                                designList.add(sizedessData[i])
                                            }
                                        }
                                    }
                                }
                            }
                            if (designList != null && designList.size > 0) {
                                findViewById<LinearLayout>(R.id.lnr_design).visibility = View.VISIBLE
                            } else {
                                findViewById<LinearLayout>(R.id.lnr_design).visibility = View.GONE
                            }
                            if (orderModel.materialList != null && orderModel.materialList.size > 0) {
                                val items: List<MaterialMaster> = orderModel.materialList
                                for (i in items.indices) {
                                    // Colors are narrowed to pending ones, but the material is
                                    // kept even if none remain. submitSettle then uses the
                                    // material-level settle quantity for it.
                                    orderModel.materialList[i].materialColorList = filterPendingColors(items[i].materialColorList)
                                }
                                materialList.addAll(orderModel.materialList)
                                findViewById<LinearLayout>(R.id.lnr_material).visibility = View.VISIBLE
                            } else {
                                findViewById<LinearLayout>(R.id.lnr_material).visibility = View.GONE
                            }

                            // With nothing pending, no adapters are created and both sections stay
                            // hidden.
                            if (designList.size > 0 || materialList.size > 0) {
                                fillViews()
                            }

                        } catch (e: JSONException) {
                            showProgress(false)
                            e.printStackTrace()
                        }

                    } else {
                        showProgress(false)
                        this@SettleOrderItemActivity.errorTitleText.text = getString(R.string.something_went_wrong)
                        this@SettleOrderItemActivity.retryButton.text = getString(R.string.try_again)
                        errorLayout.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    private fun fillViews() {
        if (designList.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.lnr_design)?.visibility = View.VISIBLE
            designAdapter = SettleOrderAdapter(this, designList)
            designAdapter?.setSettledHidden(showOnly)
            designAdapter?.setSizeVisible(sizeEnabled)
            findViewById<RecyclerView>(R.id.rv_settle_list_design)?.adapter = designAdapter
        }
        if (materialList.size > 0) {
            findViewById<LinearLayout>(R.id.lnr_material)?.visibility = View.VISIBLE
            materialAdapter = MaterialSettleAdapter(this, materialList)
            materialAdapter?.setReadOnly(showOnly)
            findViewById<RecyclerView>(R.id.rv_settle_list_material)?.adapter = materialAdapter
        }
        // Delete is offered only when an existing settle entry id is present.
        setDeleteVisible(!isEmpty(orderSettleDetailId))
        val lnrEditDate = findViewById<View>(R.id.lnr_edit)
        val edtDate = lnrEditDate.findViewById<EditText>(R.id.edt_date)
        // The date comes from the settle entry's createdDate if set, then the order's
        // createdDateTime, then the current time. Server values are parsed as
        // "yyyy-MM-dd'T'HH:mm:ss" and shown as "dd-MMM-yyyy HH:mm:ss", the format
        // onOrderedDateClick parses back.
        val date = if (!isEmpty(createdDate)) {
            AppUtils.formatDate(createdDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss")
        } else {
            if (isEmpty(orderModel.createdDateTime)) getCurrentFormattedDate("dd-MMM-yyyy HH:mm:ss")
            else AppUtils.formatDate(orderModel.createdDateTime, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss")
        }
        edtDate.setText(date)

        // Note and settle-by use the passed or loaded values first. Settle-by falls back to the
        // logged-in user name.
        findViewById<View>(R.id.lnr_edit).findViewById<EditText>(R.id.edt_note)
                .setText(if (!isEmpty(settleDescription)) settleDescription else orderModel.settleDescription)
        findViewById<View>(R.id.lnr_edit).findViewById<EditText>(R.id.edt_settle_by).setText(
                if (isEmpty(orderModel.settleBy)) PrefsStore.getStringOrEmpty("key_user_name") else orderModel.settleBy)

    }

    fun isSizeEnabled(): Boolean {
        return sizeEnabled
    }

    private fun setAdaptersEditable() {
        designAdapter?.setRemainingMode(true)
        materialAdapter?.setSettleMode(true)
    }

    private fun setupSettleTypeSpinner(typeId: Int) {
        settleTypeList = ArrayList()
        settleTypeList = JobCardApplication.database.getSettleTypes("", 1)
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, settleTypeList)
        adapter.setDropDownViewResource(R.layout.simple_spinner_list_custom)
        findViewById<View>(R.id.lnr_edit).findViewById<Spinner>(R.id.spnr_settle_type)?.adapter = adapter
        findViewById<View>(R.id.lnr_edit).findViewById<Spinner>(R.id.spnr_settle_type).visibility = View.VISIBLE
        findViewById<View>(R.id.lnr_edit).findViewById<Spinner>(R.id.spnr_settle_type)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                settleTypeId = settleTypeList[position].settleTypeId
                settleTypeName = settleTypeList[position].name
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
        // Preselects the entry whose id matches typeId. With no match, the spinner stays at its
        // first entry.
        for (i in settleTypeList.indices) {
            if (typeId == settleTypeList[i].settleTypeId) {
                findViewById<View>(R.id.lnr_edit).findViewById<Spinner>(R.id.spnr_settle_type)?.setSelection(i)
                break
            }
        }
    }

    /**
     * Builds the design and material arrays from the adapters' current values. Rows with a zero
     * quantity are left out. totalSettleQuantity must end up non-zero for a request to go out.
     */
    private fun submitSettle() {
        totalSettleQuantity = 0.0
        if (designAdapter != null) {
            if (designAdapter!!.data.size > 0) {
                designSettleList = JsonArray()
                val designModel = designAdapter!!.data
                for (i in designModel.indices) {
                    for (j in designModel[i].sizeModelData.indices) {
                        if (designModel[i].sizeModelData[j].totalReceivedQuantity > 0) {
                            val requestParams = JsonObject()
                            Logger.logErrorTrace("model.orderSettleDetailId!!des  " + designModel[i].orderSettleDetailsId!!)
                            // order_settle_detail_id is sent only for rows that came from an
                            // existing settle entry.
                            if (!isEmpty(designModel[i].orderSettleDetailsId)) {
                                requestParams.addProperty("order_settle_detail_id", designModel[i].orderSettleDetailsId)
                            }
                            requestParams.addProperty("design_id", designModel[i].designId)
                            requestParams.addProperty("quantity", designModel[i].sizeModelData[j].totalReceivedQuantity)
                            // With sizes disabled, size_id is sent as an empty string and is_size
                            // as 0.
                            val sizeId = if (sizeEnabled) designModel[i].sizeModelData[j].sizeId else ""
                            requestParams.addProperty("size_id", sizeId)
                            requestParams.addProperty("is_size", if (sizeEnabled) 1 else 0)
                            requestParams.addProperty("color_id", designModel[i].sizeModelData[j].colorId)
                            totalSettleQuantity += designModel[i].sizeModelData[j].totalReceivedQuantity
                            designSettleList!!.add(requestParams)
                        }
                    }
                }
                Logger.logErrorTrace(designSettleList.toString())
            }
        }
        if (materialList.size > 0) {
            materialSettleList = JsonArray()
            for (i in materialList.indices) {
                val requestParams = JsonObject()
                materialModel = materialList[i]
                if (!materialModel.materialColorList.isNullOrEmpty()) {
                    for (j in materialModel.materialColorList.indices) {
                        if (materialModel.materialColorList[j].receivedQuantity > 0) {
                            val colorParams = JsonObject()
                            if (!isEmpty(materialModel.materialColorList[j].orderSettleDetailsId)) {
                                colorParams.addProperty("order_settle_detail_id", materialModel.materialColorList[j].orderSettleDetailsId)
                            }
                            colorParams.addProperty("material_id", materialModel.materialId)
                            colorParams.addProperty("quantity", materialModel.materialColorList[j].receivedQuantity)
                            colorParams.addProperty("color_id", materialModel.materialColorList[j].colorId)
                            // A unit id of 0 is sent as 1.
                            colorParams.addProperty("unit_id", if (materialModel.materialColorList[j].unitId == 0) 1 else materialModel.materialColorList[j].unitId)
                            materialSettleList!!.add(colorParams)
                        }
                        // This sum runs for every color, including those not added to the array.
                        totalSettleQuantity += materialModel.materialColorList[j].receivedQuantity
                    }

                } else if (materialModel.getSettleQuantity() > 0) {
                    if (!isEmpty(materialModel.orderSettleDetailsId)) {
                        requestParams.addProperty("order_settle_detail_id", materialModel.orderSettleDetailsId)
                    }
                    requestParams.addProperty("material_id", materialModel.materialId)
                    requestParams.addProperty("quantity", materialModel.getSettleQuantity())
                    requestParams.addProperty("unit_id", if (materialModel.unitId == 0) 1 else materialModel.unitId)
                    totalSettleQuantity += materialModel.getSettleQuantity()
                    materialSettleList!!.add(requestParams)
                }

            }
            Logger.logError("materialArrya", "" + materialSettleList)
        }
        // No request is sent when nothing was entered.
        if (totalSettleQuantity == 0.0) {
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_quantity_settle_msg), "", 1, null, false)
            return
        }

        showProgress(true)
        // buildSettleRequest runs here, after both arrays are filled. It reads the form fields as
        // they are at the moment of saving.
        ApiClient.enqueue("settle Order", JobCardApplication.getApiClient().addSettleOrderItemWise(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),
                buildSettleRequest()), object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponseData: BaseResponse?) {
                if (errorResponse != null) {
                    showProgress(false)
                    AppUtils.showSnackbar(this@SettleOrderItemActivity, findViewById<RelativeLayout>(R.id.lnr_main), errorResponse.message, "", 1, null, false)
                } else if (baseResponseData != null && baseResponseData.data != null) {
                    Logger.logError("response", " = $baseResponseData")
                    try {
                        val jsonObject = JSONObject(baseResponseData.data!!.toString())
                        showProgress(false)
                        AppUtils.showSnackbar(this@SettleOrderItemActivity, findViewById<RelativeLayout>(R.id.lnr_main), jsonObject.optString("message"), "", 2, null, false)
                        // The short delay lets the snackbar show before the screen closes.
                        // RESULT_OK tells the caller the settlement changed.
                        Handler().postDelayed({
                            setResult(Activity.RESULT_OK)
                            finish()
                        }, 300)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                } else {
                    showProgress(false)
                    AppUtils.showSnackbar(this@SettleOrderItemActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.something_went_wrong), "", 1, null, false)

                }
            }
        })
    }

    override fun onBackClick() {
        onBackPressed()
    }

    /**
     * Both ids are needed to address the entry. Without them the click does nothing.
     */
    override fun onDeleteClick() {
        if (!isEmpty(orderId) && !isEmpty(orderSettleDetailId)) {
            confirmDelete()
        }
    }

    /**
     * Closes the screen instead of reloading the detail.
     */
    fun onRetryClick(view: View) {
        onBackPressed()
    }

    fun showProgress(visible: Boolean) {
        if (visible) progressDialog = showProgressDialog(this, false) else hideProgressDialog(progressDialog)
    }

    /**
     * The picker opens at the date in the field, parsed in the display format. Empty or
     * unparseable text falls back to now. The pattern has no explicit locale, so MMM month names
     * follow the device default.
     */
    private fun onOrderedDateClick() {
        val date = if (isEmpty(findViewById<View>(R.id.lnr_edit).findViewById<EditText>(R.id.edt_date).text.toString())) {
            Date()
        } else {
            val sdf = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
            try {
                sdf.parse(findViewById<View>(R.id.lnr_edit).findViewById<EditText>(R.id.edt_date).text.toString())
            } catch (e: ParseException) {
                e.printStackTrace()
                Date()
            }
        }
        AppUtils.showDatePicker(this, date, "dd-MMM-yyyy HH:mm:ss", this, null)
    }

    private fun onSaveClick() {
        submitSettle()
    }


    fun buildSettleRequest(): SettleOrderItemWiseRequest {

        val orderMasterId = if (isEmpty(orderModel.orderId)) orderId else orderModel.orderId
        // The form is read at send time, so a date picked after loading is the one sent.
        val date = AppUtils.formatDateTimeDisplay(findViewById<View>(R.id.lnr_edit).findViewById<EditText>(R.id.edt_date).text.toString(), true)
        val notes = findViewById<View>(R.id.lnr_edit).findViewById<EditText>(R.id.edt_note).text.toString()
        val settleTypeId = settleTypeId.toString()
        val edtSettleBy = findViewById<View>(R.id.lnr_edit).findViewById<EditText>(R.id.edt_settle_by)
        val settleByName = edtSettleBy.text.toString()

        // The customer comes from the caller; an order loaded from the server names its own.
        val customerId = if (!isEmpty(customerOrgId)) customerOrgId else orderModel.customerOrgId ?: ""

        return SettleOrderItemWiseRequest(
                orderMasterId,
                date,
                notes,
                settleTypeId,
                settleByName,
                customerId,
                designSettleList,
                materialSettleList)
    }

    fun getDesignList(): ArrayList<OrderDesignModel> {
        return designList
    }

    fun getMaterialList(): ArrayList<MaterialMaster> {
        return materialList
    }

    fun getSettleTypeList(): ArrayList<SettleTypeMaster> {
        return settleTypeList
    }

    fun confirmDelete() {
        val listener = DialogInterface.OnClickListener { dialogInterface, i ->
            when (i) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialogInterface.dismiss()
                    deleteSettleOrderItem()
                }
                DialogInterface.BUTTON_NEGATIVE -> dialogInterface.dismiss()
            }
        }

        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_settle_detail), getString(R.string.yes), getString(R.string.no), listener, true, true)
    }

    fun setSettleTypeId(settleTypeId: Int) {
        this.settleTypeId = settleTypeId
    }

    /**
     * Turns the single settle entry into either one design row with one size (genType 1) or one
     * material with one color. Every field read is force-unwrapped, so any null value in the entry
     * throws before the views are filled.
     */
    private fun bindSettleModel(orderSettleModel: OrderSettleModel) {
        if (orderSettleModel.genType != null && orderSettleModel.genType == 1) {
            val designModel = OrderDesignModel()
            designModel.genType = 1
            designModel.designNumber = orderSettleModel.itemName
            designModel.designId = orderSettleModel.itemTypeId!!
            designModel.orderSettleDetailsId = orderSettleModel.orderSettleDetailId!!
            val sizeList = ArrayList<SizeModel>()
            val size: SizeModel = SizeModel()
            size.sizeName = orderSettleModel.sizeName!!
            size.sizeId = orderSettleModel.sizeId!!
            size.itemTypeId = orderSettleModel.itemTypeId!!
            size.quantity = orderSettleModel.totalQuantity!!
            size.sizeName = orderSettleModel.sizeName!!
            size.packedQuantity = orderSettleModel.packedQuantity!!
            size.totalQuantity = orderSettleModel.totalQuantity!!
            size.setSettleQuantity(orderSettleModel.quantity!!)
            size.orderSettleDetailsId = orderSettleModel.orderSettleDetailId!!
            size.colorId = orderSettleModel.colorId!!
            size.colorName = orderSettleModel.colorName!!

            sizeList.add(size)
            designModel.sizeModelData = sizeList
            designList.add(designModel)

        } else {
            val purModel = MaterialMaster()
            purModel.itemType = 2
            // The color suffix is built but the material keeps the plain item name.
            val colorSuffix = if (!isEmpty(orderSettleModel.colorName!!)) "(" + orderSettleModel.colorName!! + ")" else ""
            purModel.materialName = orderSettleModel.itemName
            purModel.materialId = orderSettleModel.itemTypeId!!
            purModel.packedQuantity = orderSettleModel.packedQuantity!!
            purModel.setSettleQuantity(orderSettleModel.quantity!!)
            purModel.quantity = orderSettleModel.totalQuantity!!
            purModel.orderSettleDetailsId = orderSettleModel.orderSettleDetailId!!
            purModel.unitId = orderSettleModel.unitId!!.toInt()
            purModel.colorId = orderSettleModel.colorId!!

            val colorItem = ColorsMaster()
            colorItem.setSettleQuantity(orderSettleModel.quantity!!)
            colorItem.dispatchQuantity = orderSettleModel.totalQuantity!!
            // Seeds the received quantity with the settled quantity. A Save without edits sends
            // the same amount again, because submitSettle reads receivedQuantity for material
            // colors.
            colorItem.receivedQuantity = orderSettleModel.quantity!!
            colorItem.packedQuantity = orderSettleModel.packedQuantity!!
            colorItem.orderSettleDetailsId = orderSettleModel.orderSettleDetailId!!
            colorItem.colorId = orderSettleModel.colorId!!
            colorItem.colorName = orderSettleModel.colorName!!

            purModel.materialColorList.add(colorItem)
            Logger.logErrorTrace("orderSettleModel.orderSettleDetailId!!mat  " + orderSettleModel.orderSettleDetailId!!)
            materialList.add(purModel)
        }
        fillViews()

    }

    /**
     * Intermediate values are ignored. Only onValueSelected updates the form.
     */
    override fun onValueChanged(text: String?) {


    }

    /**
     * The picked date replaces the field text, and buildSettleRequest reads it from there.
     */
    override fun onValueSelected(text: String) {
        findViewById<View>(R.id.lnr_edit).findViewById<EditText>(R.id.edt_date).setText(text)
    }


}
