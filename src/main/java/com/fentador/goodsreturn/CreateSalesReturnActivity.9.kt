package com.fentador.goodsreturn

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import butterknife.ButterKnife
import com.digi.CommonUtils
import com.fentador.JobCardApplication
import com.fentador.adapter.RawMaterialAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.OnItemChildClickListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnScrollStateListener
import com.fentador.OnSelectionListener
import com.fentador.OnItemDeleteListener
import com.fentador.OnRefreshListener
import com.fentador.LoadingListener
import com.fentador.StringCallback
import com.fentador.ItemCallback
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.preview.createParentWithPrice
import com.fentador.masters.AgentListActivity
import com.fentador.model.ColorExpandableItem
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.OrderModel
import com.fentador.model.SizeModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.picker.PickerLog
import com.fentador.stock.StockActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.DialogImageUtils
import com.fentador.utils.PrefsStore
import com.fentador.BaseToolbarActivity
import java.io.File
import java.io.Serializable
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_sales_goods_return.*
import org.json.JSONException
import org.json.JSONObject
import com.google.gson.Gson
import com.fentador.R

class CreateSalesReturnActivity : BaseToolbarActivity(), OnItemChildClickListener, OnRefreshListener,

    LoadingListener, StringCallback, View.OnFocusChangeListener,
    OnItemDeleteListener, JobslipActionListener,
    ImagePickerDialogFragment.Listener, OnSelectionListener,
    OnPositionChangeListener , ItemCallback, OrderDesignAdapter.OrderTotalsListener, OnScrollStateListener,
    AddTakaDialogFragment.TakaSaveListener {

    private var colorIndex: Int = 0

    var materialIndex: Int = 0
    private var isUpdated = false
    private var isProcessing: Boolean = false
    private var hasChanges: Boolean = false

    private var isEditMode: Boolean = false

    private var sizeIndex: Int = 0
    private var deleteMode: Boolean = false
    private var designIndex: Int = 0
    private var isEditAllowed: Boolean = false
    private var materialAdapter: RawMaterialAdapter? = null

    private var designAdapter: OrderDesignAdapter? = null
    private var totalQuantity: Double = 0.0
    var creditNotePath: String = ""
    private var orderModel: OrderModel? = null
    private var materialList: ArrayList<MaterialExpandableItem>? = null
    private var unitsList: ArrayList<UnitsMaster>? = null
    private var orderNumber: String? = null

    private val agentRequestCode: Int
    private val cameraRequestCode: Int
    private val stockRequestCode: Int

    private var progressDialog: Dialog? = null
    private var isColorWise = false
    private var isInitialized: Boolean = false

    fun onAgentClick() {
        val intent = Intent(this@CreateSalesReturnActivity, AgentListActivity::class.java)
        intent.putExtra("extra_show", true)
        startActivityForResult(intent, agentRequestCode)
    }

    override fun onBackPressed() {
        if (hasChanges) {
            showDiscardDialog(hasChanges, getString(R.string.sales_return))
        } else {
            finish()
        }
    }

    override fun onCameraClick() {
        // Runtime permissions exist only from API 23. Below that the camera is opened directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startCameraCapture()
        } else {
            openCamera()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_goods_return)
        ButterKnife.bind(this)
        initToolbar()
        initViews()
        initListeners()
        initAdapters()
        initPicker(lnr_main as RelativeLayout)
        // Data is loaded last, after the views and adapters it fills have been set up.
        loadData()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.dc_options_menu, menu)
        val itemDelete = menu.findItem(R.id.menu_link_order)
        itemDelete.setVisible(false)
        val itemDelete2 = menu.findItem(R.id.menu_delete)
        itemDelete2.setVisible(false)
        val item = menu.findItem(R.id.menu_web_print)
        // Web print is shown only after a packing slip has been loaded into orderModel.
        item.setVisible(orderModel != null)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Gaining or losing focus both count as a change, so the back key will then ask before
        // discarding.
        hasChanges = true
    }

    override fun onGalleryClick() {
        if (imagePicker == null) {
            return
        }
        // Picked images are limited to 1000 by 1000.
        imagePicker.setMaxSize(1000, 1000)
        imagePicker.pickImage(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = true
        // When the user has expired, the event is still reported as handled and no menu action
        // runs.
        if (!AppUtils.handleExpiredUser(this@CreateSalesReturnActivity)) {
            if (item.itemId == R.id.menu_web_print) {
                if (!AppUtils.handleExpiredUser(this@CreateSalesReturnActivity)) {
                    if (!PrefsStore.getBoolean2("key_pdf_web_print_options", false)) {
                        DialogImageUtils.showDesignationInfoDialog(this@CreateSalesReturnActivity, this@CreateSalesReturnActivity)
                    } else {
                        AppUtils.logEventWithParam(
                            this@CreateSalesReturnActivity,
                            "print_web_pdf_sales_return",
                            "Create sales return",
                            "sales return web print"
                        )
                        // The last argument is 1 for web print and 0 for the normal print. The
                        // second argument is true unless the stored print option is 1.
                        showMessage(false, PrefsStore.getIntOrZero("key_pdf_print_options") != 1, 1)
                    }
                }
            } else {
                result = super.onOptionsItemSelected(item)
            }
        }
        return result
    }

    override fun onRemovePictureClick() {
        img_credit_photo.setImageResource(R.drawable.placeholder)
        // An empty path means no credit note image is attached.
        creditNotePath = ""
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        imagePicker.onRestoreInstanceState(savedInstanceState)
        imageCropper.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Below API 23 storage permission is granted at install time. From API 23 the FentadorPdf
        // folder is deleted on every resume only if write access is already granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            AppUtils.deleteRecursively(File(Environment.getExternalStorageDirectory().toString() + "/FentadorPdf"))
        }
    }

    override fun onRightMenuClick(view: View) {
        val printOptions: Int = PrefsStore.getIntOrZero("key_pdf_options")
        // With option 1 a chooser is shown first, and the choice comes back through
        // onPrintOptionSelected.
        if (printOptions == 1) {
            AppUtils.showPdfPrintOptions(this@CreateSalesReturnActivity, this@CreateSalesReturnActivity)
            return
        }
        AppUtils.logEventWithParam(
            this@CreateSalesReturnActivity,
            "print_pdf_sales_return",
            "Create sales return",
            "sales return print"
        )
        showMessage(false, PrefsStore.getIntOrZero("key_pdf_print_options") != 1, 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (imagePicker != null) {
            imagePicker.onSaveInstanceState(outState)
        }
        if (imageCropper != null) {
            imageCropper.onSaveInstanceState(outState)
        }
    }

    fun showDeleteConfirmation() {
        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        // Confirming the delete marks the screen as changed before the supplier
                        // data is reloaded.
                        hasChanges = true
                        loadSupplierData()
                    }
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                    else -> {
                    }
                }
            }
        }
        AppUtils.showAlertDialog(this@CreateSalesReturnActivity, getString(R.string.delete), getString(R.string.delete_sales_return), getString(R.string.yes), getString(R.string.no), listener, true, true)
    }

    /** Builds the size rows with a leading header row and adds the positive quantities to the total. */
    private fun prepareSizeList(list: ArrayList<SizeModel>): ArrayList<SizeModel> {
        val sizeList = ArrayList<SizeModel>()
        val header = SizeModel()
        // Type 1 marks the single header row at index 0. Every real size row is marked type 2, so
        // a list of n sizes returns n + 1 rows.
        header.type = 1
        sizeList.add(header)
        for (index in 0 until list.size) {
            val size = list[index]
            size.type = 2
            if (CommonUtils.isEmpty(list[index].sizeId)) {
                size.sizeName = getString(R.string.default_design)
            }
            // Rate and price mirror each other when only one of them is set
            if (size.price > 0.0) {
                // For example, a price of 0.0 with a rate of 50.0 sets the price to 50.0. When
                // both are positive, the price wins.
                size.sizeRate = size.price
            } else if (size.sizeRate > 0.0) {
                size.price = size.sizeRate
            }
            // The row's detail id comes from orderReturnDetailsId.
            size.sizeDetailId = size.orderReturnDetailsId
            if (size.quantity > 0.0) {
                // totalQuantity is never reset here, so each call adds to what earlier calls left.
                // Zero and negative quantities are skipped.
                totalQuantity += size.quantity
            }
            sizeList.add(size)
        }
        return sizeList
    }

    private fun setSaveEnabled(save: Boolean) {
        // The button is both disabled and made unclickable, so no click is accepted while saving
        // is off.
        btn_save!!.isEnabled = save
        btn_save.isClickable = save
    }

    private fun loadPackingSlip(id: String) {
        if (!CommonUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this@CreateSalesReturnActivity, lnr_main as RelativeLayout, getString(R.string.error_internet), "", 1, null, false)
        } else {
            // The dialog reference is dropped before showProgress(true), so the progress indicator
            // for this request starts from a null dialog.
            progressDialog = null
            showProgress(true)
            ApiClient.enqueue("getPackingSlip", JobCardApplication.getApiClient().getPackingSlipOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), id), object : ApiCallback {
                override fun onResult(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    if (errorResponse != null) {
                        // On an error response the progress is hidden before the early return,
                        // because the showProgress(false) at the end is not reached.
                        showProgress(false)
                        AppUtils.showSnackbar(this@CreateSalesReturnActivity, lnr_main as RelativeLayout, errorResponse.message, "", 1, null, false)
                        return
                    }
                    lnrError.visibility = View.GONE
                    if (baseResponse != null && baseResponse.data != null) {
                        PickerLog.debug(baseResponse.toString())
                        try {
                            lnrError.visibility = View.GONE
                            lnr_create.visibility = View.VISIBLE
                            val jsonObjectDetail = JSONObject(baseResponse.data.toString())
                            val temp = Gson().fromJson(jsonObjectDetail.toString(), OrderModel::class.java)
                            orderModel = temp
                            // The old designs are cleared from both the list and the adapter
                            // before the response replaces them. If the response has no designs,
                            // the adapter stays empty.
                            designList!!.clear()
                            designAdapter!!.data.clear()
                            designList = temp.design
                            if (designList != null) {
                                designAdapter!!.addData(designList!!)
                                designAdapter!!.notifyDataSetChanged()
                            }
                            if (designList != null && designList!!.size > 0) {
                                rv_design.visibility = View.VISIBLE
                                card_design.visibility = View.VISIBLE
                            }
                            materialAdapter!!.notifyDataSetChanged()
                            // Once a packing slip has loaded, the screen is no longer editable.
                            isEditable = false
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    } else {
                        AppUtils.showSnackbar(this@CreateSalesReturnActivity, lnr_main as RelativeLayout, getString(R.string.something_went_wrong), "", 1, null, false)
                    }
                    // This runs after a JSONException as well, so the progress never stays visible
                    // on a bad payload.
                    showProgress(false)
                }
            })
        }
    }

    private fun openStockSelection(orderId: String) {
        val stockIntent = Intent(this@CreateSalesReturnActivity, StockActivity::class.java)
        // The id extra is sent only when an order id is present.
        if (!CommonUtils.isEmpty(orderId)) {
            stockIntent.putExtra("extra_id", orderId)
        }
        // The adapter's design list is passed as a Serializable extra.
        stockIntent.putExtra("extra_design", designAdapter!!.data as Serializable)
        stockIntent.putExtra("extra_show", true)
        stockIntent.putExtra("extra_is_order", true)
        stockIntent.putExtra("extra_is_purchase_order", true)
        stockIntent.putExtra("extra_is_job_slip", false)
        stockIntent.putExtra("extra_is_purchase_inward", false)
        stockIntent.putExtra("extra_data", materialList)
        stockIntent.putExtra("extra_is_ids", true)
        stockIntent.putExtra("extra_selection", true)
        startActivityForResult(stockIntent, stockRequestCode)
    }

    override fun onPrintOptionSelected(option: Int) {
        showMessage(false, option != 1, 0)
    }

    override fun onSaveRequested() {
        validateAndSave()
    }

    /**
     * Color-wise lists get their quantities summed from the sizes; otherwise an empty list is
     * replaced by one built from the selected design's quantity and price.
     */
    private fun prepareColorList(list: ArrayList<ColorExpandableItem>?): ArrayList<ColorExpandableItem> {
        // When the list is colour-wise it must not be null. Each colour's quantity is the sum of
        // its sizes. For example, sizes of 2.0 and 3.5 give 5.5 for both colorQuantity and
        // quantity.
        var listT: ArrayList<ColorExpandableItem> = java.util.ArrayList()
        if (isColorWise) {
            var qtyT: Double
            for (index in 0 until list!!.size) {
                list[index].color.unitName = ""
                // The sum restarts for every colour, so one colour's sizes never carry into the
                // next.
                qtyT = 0.0
                for (size in list[index].color.sizeList) {
                    qtyT += size.quantity
                }
                list[index].color.colorQuantity = qtyT
                list[index].color.quantity = qtyT
                listT.add(list[index])
            }
        } else if (list == null || list.size <= 0) {
            // This path runs only when the list is not colour-wise and is null or empty.
            // designIndex must point at an existing row of the design adapter.
            listT = designAdapter!!.data[designIndex].quantity.createParentWithPrice(designAdapter!!.data[designIndex].price)
        } else {
            // A non-empty list that is not colour-wise is returned as the same instance and left
            // unchanged.
            listT = list
        }
        return listT
    }
}
