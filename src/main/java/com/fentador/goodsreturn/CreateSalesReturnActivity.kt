/*
 * Screen for creating, reloading, updating, deleting and printing a sales goods return: header
 * fields, designs with optional colour and size rows, materials with colours and units, notes and
 * credit-note photos. An existing return is fetched by loadSalesReturnDetail, parsed in
 * OrderLoadTask and unpacked by bindOrderModel into the design and material adapters. Pickers
 * answer through onActivityResult, and adapter rows call back through the listener interfaces;
 * both edit designAdapter's data and materialList. Saving runs validateAndSave, then
 * submitsalesReturn turns designs, materials and notes into JSON, then pending images upload one
 * by one. The isColorWise and isColorWise2 settings, read in setupViews, choose the branch almost
 * everywhere.
 */
package com.fentador.goodsreturn

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.CommonUtils
import com.digi.EditText
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.ItemCallback
import com.fentador.JobCardApplication
import com.fentador.LoadingListener
import com.fentador.OnItemChildClickListener
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.OnScrollStateListener
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.adapter.MaterialPhotoAdapter3
import com.fentador.adapter.RawMaterialAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.JobCardClient
import com.fentador.api.ApiClient.enqueue
import com.fentador.api.request.AddSalesReturnRequest
import com.fentador.api.request.GetItemStockRequest
import com.fentador.api.request.ProgressRequestBody
import com.fentador.api.request.delete.AddDeleteOrderReturnRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.designCatalog.ImageSliderActivity
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.logging.Logger as logging
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.SelectColorActivity
import com.fentador.jobslip.SelectMaterialActivity
import com.fentador.jobslip.create.AddViewNoteActivity
import com.fentador.database.AppDatabase
import com.fentador.jobslip.preview.buildColorItemsWithType
import com.fentador.jobslip.preview.buildColorParents
import com.fentador.jobslip.preview.buildOrderDesignList
import com.fentador.jobslip.preview.containsMaterial
import com.fentador.jobslip.preview.createNoColorItem
import com.fentador.jobslip.preview.createParentWithPrice
import com.fentador.jobslip.preview.defaultSizeList
import com.fentador.jobslip.preview.formatColorQuantity
import com.fentador.jobslip.preview.formatColorTotal
import com.fentador.jobslip.preview.groupByColor
import com.fentador.jobslip.preview.isDateAllowed
import com.fentador.jobslip.preview.openColorSelection
import com.fentador.jobslip.preview.removeColorById
import com.fentador.jobslip.preview.setSizeTypes
import com.fentador.jobslip.preview.sumColorQuantity
import com.fentador.jobslip.preview.sumPositiveColorQuantity
import com.fentador.jobslip.preview.sumPositiveQuantity
import com.fentador.jobslip.preview.summarizeColorsByQuantity
import com.fentador.jobslip.preview.summarizeSizes
import com.fentador.jobslip.preview.toImageModels
import com.fentador.jobslip.preview.totalSize
import com.fentador.logging.ImageCropper
import com.fentador.logging.LogUtils
import com.fentador.logging.Logger
import com.fentador.masters.AgentListActivity
import com.fentador.masters.CustomerListActivity
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.model.ImageModel
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.MaterialMaster
import com.fentador.model.NotesModel
import com.fentador.model.OrderDesignModel
import com.fentador.model.OrderModel
import com.fentador.model.SizeModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.packingslip.PackingSlipListActivity

import com.fentador.size.ColorWiseOrderAdapter
import com.fentador.size.SelectSizeActivity
import com.fentador.stock.StockActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.DialogImageUtils
import com.fentador.utils.FileDownloader
import com.fentador.utils.PrefsStore
import com.fentador.utils.RequiredFieldWatcher
import com.fentador.utils.formatDate
import com.fentador.utils.formatDecimalTwo
import com.fentador.utils.formatMeterList
import com.fentador.utils.prepareDesignImages
import com.fentador.view.StickyNestedScrollView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import kotlinx.android.synthetic.main.activity_sales_goods_return.*
import org.json.JSONException
import org.json.JSONObject

class CreateSalesReturnActivity : BaseToolbarActivity(), OnItemChildClickListener,
    OnRefreshListener, LoadingListener, StringCallback, View.OnFocusChangeListener,
    OnItemDeleteListener, JobslipActionListener, ImagePickerDialogFragment.Listener,
    OnSelectionListener, OnPositionChangeListener, ItemCallback, OrderDesignAdapter.OrderTotalsListener,
    OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    /**
     * Backing store of salesReturnDetailId: the detail id of the design or material row chosen for
     * deletion. confirmDelete asks the server only when both this and billNo are non-empty,
     * otherwise the row is removed locally.
     */
    private var orderNo: kotlin.String = ""

    /**
     * Id of the saved return, empty for a new one. It comes from the OrderModel extra, the
     * extra_master_id extra or the save reply (setCustomerName), and the detail reload,
     * whole-return delete, row deletes, note screen and image uploads all send it.
     */
    private var salesReturnId: kotlin.String = ""

    /**
     * Customer id sent in the save request; set by the customer picker or bindOrderModel, and
     * passed to the packing-slip list so it shows that customer's slips.
     */
    private var customerId: kotlin.String = ""

    /**
     * Holds the design or material id of the row being deleted or given notes (set in the row
     * handlers, deleteColor and openAddNoteScreen). deleteSalesReturnDetail2 and deleteColorDetail
     * send it as the item id, and a successful detail delete resets it to empty.
     */
    private var billNo: kotlin.String = ""

    /**
     * JSON rows for the designs, built by submitsalesReturn. It stays null until designs are first
     * submitted and is set back to null when the last design is deleted; null versus empty decides
     * which "add an item" error the save shows.
     */
    private var dialogHelper: JsonArray? = null

    /**
     * Adapter of the credit-note photo strip; initPhotoRecycler replaces it each time the photo
     * list changes.
     */
    private var imageAdapter: MaterialPhotoAdapter3? = null

    private var timestamp: Long = 0

    /**
     * Images queued by a save for upload: note files (built in submitsalesReturn) or, after a
     * crop, the credit-note list itself. The save reply adds it to getUploadImageList().
     */
    private var imageList: java.util.ArrayList<com.fentador.model.ImageModel>? = null

    /**
     * Sent as is_size for size rows when colours are off. It starts at 0 and is set to 1 once a
     * row with a size id is seen; nothing sets it back, so later rows and later saves keep sending
     * 1.
     */
    private var imageRequestCode: Int = 0

    /**
     * Open progress dialog, or null. showProgress(true) only creates a dialog when this is null,
     * so callers that null it first always get a new one.
     */
    private var progressDialog: android.app.Dialog? = null

    /**
     * Material rows shown by RawMaterialAdapter; created in setupViews before either adapter, and
     * written back by the colour, unit, taka, material and note results at materialIndex.
     */
    private var materialList: java.util.ArrayList<com.fentador.model.MaterialExpandableItem>? = null

    /**
     * Design rows; after most changes it is reassigned to designAdapter.data so both names point
     * at one list, and fetchItemStock reads it by the adapter's positions.
     */
    private var designList: kotlin.collections.MutableList<com.fentador.model.OrderDesignModel> = java.util.ArrayList()

    /**
     * Unit dropdown opened from a material row; onScrollStateChanged applies the chosen unit and
     * dismisses it.
     */
    private var popupWindow: android.widget.PopupWindow? = null

    private var editPosition: Int = 0

    private var debitNo: String? = null

    private var designAdapter: OrderDesignAdapter? = null

    private var isLoading: Boolean = false

    private var isModified: Boolean = false

    private var isSubmitting: Boolean = false

    private var isRefreshing: Boolean = false

    /**
     * Shared accumulator: prepareSizeList and calculateTotalQuantity add to it and
     * updateOrderPcsTotal rebuilds it per design. Callers that need one design's total reset it to
     * 0 first, as bindOrderModel does before prepareSizes.
     */
    private var totalQuantity: Double = 0.0

    private var totalAmount: Double = 0.0

    /**
     * Rows counted after a stock reply; fetchItemStock keeps the progress open for 100 ms per row,
     * with at least one row.
     */
    private var itemCount: Int = 0

    private var isPhotoAdded: Boolean = false

    private var isLastPage: Boolean = false

    private var currentPage: Int = 0

    private var isFirstLoad: Boolean = false

    private var isEditMode: Boolean = false

    /**
     * Units from the local database shown in the unit popup; onScrollStateChanged indexes it with
     * the popup position.
     */
    private var unitsList: ArrayList<UnitsMaster>? = null

    private var imagePosition: Int = 0

    /**
     * Which date field the next picked date fills: true after a bill-date tap, false after a
     * return-date tap (onValueSelected reads it).
     */
    private var isBillDateChanged: Boolean = false

    private var materialAdapter: RawMaterialAdapter? = null

    private var agentParams: JsonArray? = null

    private var transportParams: JsonArray? = null

    /**
     * The loaded return, or null for a new one. A non-null value selects the update paths, enables
     * web print in the menu, and makes the DC field ignore taps.
     */
    private var orderModel: OrderModel? = null

    private var isCustomerSelected: Boolean = false

    private var isAgentSelected: Boolean = false

    private val customerRequestCode: Int = 12

    /**
     * The agent picker is started with this code, and REQUEST_CODE_AGENT has the same value, so
     * onActivityResult handles the reply.
     */
    private val agentRequestCode: Int = 15

    private val transportRequestCode: Int = 22

    private val billRequestCode: Int = 23

    private val takaRequestCode: Int = 43

    private val cameraRequestCode: Int = 41

    private val galleryRequestCode: Int = 42

    /**
     * confirmMaterialChange starts SelectMaterialActivity with this code;
     * REQUEST_CODE_VIEW_MATERIAL mirrors it, so the picked material replaces the row at
     * materialIndex.
     */
    private val designRequestCode: Int = 44

    private val itemRequestCode: Int = 45

    private var isFirstTime: Boolean = true

    private var customerIndex: Int = -1

    private var agentIndex: Int = -1

    /**
     * Path of the last cropped credit-note photo; empty means none picked in this session, which
     * makes openImageSlider open the picker instead for a saved return with no photos.
     */
    private var creditNotePath: String = ""

    private var selectedImages: ArrayList<ImageModel> = ArrayList()

    private var imagePaths: ArrayList<String> = ArrayList()

    /**
     * Joins design and material ids in fetchItemStock, for example "D1, D2"; the trailing copy is
     * cut off before the request.
     */
    private val separator: String = ", "

    private var agentId: String = ""

    private var transportName: String = ""

    private var lrNo: String = ""

    private var transportIndex: Int = -1

    private var unitIndex: Int = -1

    /** Time of the last accepted save tap (SystemClock.elapsedRealtime()); taps within a second of it are ignored. */
    private var lastClickTime: Long = 0L

    /** Sizes are kept per design and per colour: the size-wise setting read in setupViews. */
    private val isLoadingData: Boolean
        get() = isColorWise

    /** Designs carry a colour list: the colour setting (key_is_color) read in setupViews. */
    private val editable: Boolean
        get() = isColorWise2

    /**
     * False once a packing slip's designs fill the list (loadPackingSlip): they stay as the slip sent
     * them. isEditable() tells whether a picked design's colour list is rebuilt.
     */
    private var isEditable: Boolean = true

    /**
     * True only while no packing slip has filled the designs and the colour setting is on;
     * DesignLoadTask then rebuilds a picked design's colour sizes with updateDesign, otherwise it
     * keeps the design's plain sizes through setSizeList.
     */
    private fun isEditable(): Boolean = isEditable && isColorWise2

    /** Detail id of the saved design or material row about to be deleted; confirmDelete reads it as orderNo. */
    private var salesReturnDetailId: String?
        get() = orderNo
        set(value) {
            // A null detail id is stored as an empty string, so confirmDelete treats the row as
            // unsaved and only removes it locally.
            orderNo = value ?: ""
        }

    /** Id of the saved return (from the save reply), under which its images are uploaded. */
    private val orderReturnId: String
        get() = salesReturnId

    /** Position in creditNoteImages of the image whose upload reply is awaited. */
    private val pendingCount: Int
        get() = imageIndex

    /** Whether the bill number and the LR number are typed as text (true) or as digits. */
    private var isBillNoText: Boolean = false

    private var isLrNoText: Boolean = false



    private fun invokeDateClick() = openDatePicker()

    private fun openDatePicker() {
        // Cleared so that onValueSelected writes the picked value into the return date rather than
        // the bill date.
        this.isBillDateChanged = false

        // Falls back to the current date when the field is empty or cannot be parsed
        val date: Date
        if (StringUtils.isEmpty(this.findViewById<EditText>(R.id.edt_date).getText().toString())) {
            date = Date()
        } else {
            // Only the date part is read; a time part after it is ignored, so both forms parse.
            val inputFormat = SimpleDateFormat("dd-MMM-yyyy")
            date = try {
                inputFormat.parse(this.findViewById<EditText>(R.id.edt_date).getText().toString())
            } catch (e: ParseException) {
                e.printStackTrace()
                Date()
            }
        }
        // The picker reports back through onValueSelected, since this activity is passed as the
        // callback.
        AppUtils.showDatePicker(this, date, "dd-MMM-yyyy", this, null)
    }

    private fun resetSearchState() {
        // Outside connection mode, drops focus and the keyboard, forgets the cropped path and
        // opens the camera, gallery or remove chooser.
        if (!this.isEditMode) {
            this.findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
            StringUtils.hideKeyboard(this)
            this.creditNotePath = ""
            openImagePicker3()
        }
    }


    /** Clears the field errors before the packing-slip picker checks the dealer name again. */
    private fun callResetForm() = clearInputErrors()

    private fun clearInputErrors() {
        // Only the customer-name and bill-number errors are cleared here; the return-date error
        // validateAndSave can set is left as it is.
        this.findViewById<TextInputLayout>(R.id.input_customer_name).setError(null)
        this.findViewById<TextInputLayout>(R.id.input_customer_name).setErrorEnabled(false)
        this.findViewById<TextInputLayout>(R.id.input_bill_no).setError(null)
        this.findViewById<TextInputLayout>(R.id.input_bill_no).setErrorEnabled(false)
    }


    /** Design rows take edits only when enabled; otherwise (connection mode) the adapter shows them read-only. */
    private fun setDesignsEditable(enabled: Boolean) {
        designAdapter?.readOnly = !enabled
        designAdapter?.notifyDataSetChanged()
    }

    private fun setMaterialsEditable(enabled: Boolean) {
        // Read-only also flags the material adapter as coming from a business connection, so the
        // two flags always change together.
        materialAdapter?.readOnly = !enabled
        materialAdapter?.fromBusinessConnection = !enabled
        materialAdapter?.notifyDataSetChanged()
    }

    /** Shows or hides the credit-note photo controls and the photos' remove buttons. */
    private fun setImagesEditable(enabled: Boolean) {
        val visibility = if (enabled) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.img_photo).visibility = visibility
        findViewById<TextView>(R.id.txt_photo).visibility = visibility
        findViewById<TextView>(R.id.txt_add_credit_photo).visibility = visibility
        imageAdapter?.setRemoveMode(enabled)
        imageAdapter?.notifyDataSetChanged()
    }

    /** Hides save, the bottom bar, the add buttons and delete, as setupViews does without the rights. */
    private fun hideEditOptions() {
        findViewById<LinearLayout>(R.id.lnr_btm).visibility = View.GONE
        findViewById<Button>(R.id.btn_save).visibility = View.GONE
        findViewById<Button>(R.id.btn_add_item).visibility = View.GONE
        findViewById<FloatingActionButton>(R.id.btn_add_item_floating).visibility = View.GONE
        setDeleteVisible(false)
    }

    private fun setDatesEditable(enabled: Boolean) {
        findViewById<EditText>(R.id.edt_date).isEnabled = enabled
        findViewById<EditText>(R.id.edt_bill_date).isEnabled = enabled
    }

    private fun lockFormFields() {
        // Locks the header of a return opened from a business connection; the bill, LR and debit
        // number rows are hidden entirely rather than disabled.
        this.findViewById<EditText>(R.id.edt_customer_name).setEnabled(false)
        this.findViewById<EditText>(R.id.edt_agent_name).setEnabled(false)
        this.findViewById<EditText>(R.id.edt_dc).setEnabled(false)
        this.findViewById<EditText>(R.id.edt_bill_date).setEnabled(false)
        this.findViewById<EditText>(R.id.edt_date).setEnabled(false)
        this.findViewById<AutoCompleteTextView>(R.id.atc_transport_name).setEnabled(false)
        this.findViewById<RelativeLayout>(R.id.lnr_bill_no).setVisibility(android.view.View.GONE)
        this.findViewById<RelativeLayout>(R.id.lnr_lr_no).setVisibility(android.view.View.GONE)
        this.findViewById<RelativeLayout>(R.id.lnr_debit_no).setVisibility(android.view.View.GONE)
    }

// bindOrderModel fills the screen from the loaded order: it copies the header fields, then
// builds the design, colour and material lists and their totals.
    private var orderNumber: String? = null

    /**
     * Listing type copied from each loaded design, but only in edit mode. In bindOrderModel, 1 and
     * 2 force the plain size path, 3 forces the header-row size path and 4 forces the
     * colour-and-size path; 0 leaves the choice to the settings.
     */
    private var listingType: Int = 0

    /**
     * Read once in setupViews from the stored size setting; true means sizes are kept per design
     * (and per colour when isColorWise2 is also on).
     */
    private var isColorWise: Boolean = false

    /**
     * Read once in setupViews from the key_is_color preference; true means designs carry a colour
     * list.
     */
    private var isColorWise2: Boolean = false

    /**
     * Total pieces shown in txt_total_order_pcs. bindOrderModel and updateOrderPcsTotal rebuild it
     * from zero; updateTotalQuantity adds the adapter's deltas to it.
     */
    private var totalOrderPcs: Double = 0.0


    /** The loaded return; edits are allowed unless the data lock (module 30) covers its date. */
    private fun setOrderModel(order: OrderModel) {
        orderModel = order
        // A missing return date is passed as an empty string rather than null.
        isEditAllowed = isDateAllowed(30, order.orderReturnDate ?: "")
    }

    /** Fills the screen from the loaded return (bindOrderModel). */
    private fun callRefreshItems() = bindOrderModel()

    private fun bindOrderModel() {
        // Precondition: OrderLoadTask has set orderModel; it only calls this when orderModel is
        // non-null.
        val order = orderModel!!
        // The customer org id is required; the later save sends it as the customer.
        customerId = order.customerOrgId!!
        edt_bill_no.setText(order.billNo.toString())
        edt_customer_name.setText(order.customerName)
        edt_credit_note.setText(order.manualCreditNoteNo)
        // the agent id may be absent
        order.agentId
        edt_agent_name.setText(order.agentName)
        edt_note.setText(order.note)
        edt_lr_no.setText(order.lrNo)
        atc_transport_name.setText(order.transportName)
        // Server dates arrive as yyyy-MM-dd'T'HH:mm:ss and are shown as dd-MMM-yyyy HH:mm:ss, the
        // pattern onBillDateClick parses back.
        edt_date.setText(
            formatDate(order.orderReturnDate, "yyyy-MM-dd'T'HH:mm:ss",
                "dd-MMM-yyyy HH:mm:ss")
        )
        edt_bill_date.setText(formatDate(order.billDate, "yyyy-MM-dd'T'HH:mm:ss",
            "dd-MMM-yyyy HH:mm:ss"))
        // Only a non-empty photo list replaces the strip; otherwise it keeps the empty list
        // initAdapters made.
        order.creditNoteImagesList?.let {
            if (it.size > 0) {
                initPhotoRecycler(it)
            }
        }
        // A saved return's packing-slip (DC) input is hidden.
        input_dc.visibility = View.GONE
        // Both totals restart because this method rebuilds them from every design, and
        // prepareSizes adds into totalQuantity.
        totalOrderPcs = 0.0
        totalQuantity = 0.0

        for (designIndex in 0 until order.design.size) {
            // listingType is only assigned here, so outside edit mode it stays 0 and every design
            // takes the branch chosen by the settings alone.
            if (isEditMode) {
                listingType = order.design[designIndex].listingType
            }
            Logger.logInfo("listingType = $listingType")
            var designTotalQty = 0.0
            // Plain size path: taken when sizes are off or the listing type is 1 or 2, but never
            // for types 3 and 4. Example: size-wise on and type 0 skips to the next test;
            // size-wise off and type 0 lands here.
            if ((!isColorWise || listingType == 2 || listingType == 1) && listingType != 3 && listingType != 4) {
                if (order.design[designIndex].sizeModelData != null) {
                    for (sizeIndex in 0 until order.design[designIndex].sizeModelData.size) {
                        // Sums every size row of the design, negatives included; totalOrderPcs
                        // gets the same sum.
                        designTotalQty += order.design[designIndex].sizeModelData[sizeIndex].quantity
                        // A row with no colour or colour "701" supplies the design's own quantity,
                        // price and detail id; when several rows match, the last one wins.
                        if (StringUtils.isEmpty(order.design[designIndex].sizeModelData[sizeIndex].colorId) ||
                            order.design[designIndex].sizeModelData[sizeIndex].colorId.equals(
                                "701", ignoreCase = true)) {
                            order.design[designIndex].quantity = order.design[designIndex].sizeModelData[sizeIndex].quantity
                            order.design[designIndex].price = order.design[designIndex].sizeModelData[sizeIndex].price
                            order.design[designIndex].orderReturnDetailsId =
                                order.design[designIndex].sizeModelData[sizeIndex].orderReturnDetailsId
                        }
                        totalOrderPcs += order.design[designIndex].sizeModelData[sizeIndex].quantity
                        // Rewritten on each pass, so it ends as the design's full row sum, for
                        // example 2 + 3 = 5.
                        order.design[designIndex].totalSizeQuantity = designTotalQty
                    }
                    // The colour list is built from the size rows when colours are on (except type
                    // 1), or always for type 2.
                    if ((isColorWise2 && listingType != 1)
                        || (listingType == 2)) {
                        order.design[designIndex].colorList = buildColorParents(order.design[designIndex].sizeModelData)
                    }
                }
            } else if ((!isColorWise2 && listingType != 4) || (listingType == 3)) {
                totalQuantity = 0.0
                // prepareSizes returns the rows behind a new header row, so the design's rows
                // start at index 1 from here on.
                order.design[designIndex].sizeModelData =
                    prepareSizes(order.design[designIndex].sizeModelData)
                // oldSizeList is the same list object as sizeModelData, header included.
                order.design[designIndex].oldSizeList =
                    order.design[designIndex].sizeModelData
                if (order.design[designIndex].sizeModelData != null &&
                    order.design[designIndex].sizeModelData.size > 0) {
                    order.design[designIndex].orderReturnDetailsId =
                        order.design[designIndex].sizeModelData.get(0).orderReturnDetailsId
                }
                // Example: rows 3, -1 and 2 give totalQuantity 5, which becomes the design total
                // and is added to totalOrderPcs.
                order.design[designIndex].totalSizeQuantity = totalQuantity
                totalOrderPcs += totalQuantity
            } else {
                // Colour-and-size path: the flat rows are regrouped into colour items; the false
                // flag is passed through to buildColorItemsWithType.
                order.design[designIndex].colorList = buildColorItemsWithType(
                    order.design[designIndex].sizeModelData, false)

                // Each colour's total counts only positive size quantities, for example 4 and -1
                // give 4.
                for (i in 0 until order.design[designIndex].colorList.size) {
                    order.design[designIndex].colorList[i].color.colorTotal =
                        sumPositiveQuantity(order.design[designIndex].colorList[i].color.sizeList).toDouble()
                }

                // Sets the design total from its colours' positive size quantities and adds it to
                // totalQuantity.
                calculateTotalQuantity(order.design[designIndex])

                // The first flat row's detail id is copied to the design before the flat rows are
                // dropped.
                if (order.design[designIndex].sizeModelData != null &&
                    order.design[designIndex].sizeModelData.size > 0) {
                    order.design[designIndex].orderReturnDetailsId =
                        order.design[designIndex].sizeModelData.get(0).orderReturnDetailsId
                }
                // The flat rows are dropped because the colour items now hold the sizes.
                order.design[designIndex].sizeModelData = ArrayList()

            }
            prepareDesignImages(order.design[designIndex])
        }
        // The adapter still holds its previous list here; OrderLoadTask swaps in order.design
        // after this method returns.
        designAdapter!!.notifyDataSetChanged()
        designList = designAdapter!!.data
        // Each material becomes either a colourless row or a row with colour children, depending
        // on its colour list.
        for (index in 0 until order.materialList.size) {
            val masterColorsItem: MaterialMaster = order.materialList.get(index)
            if (masterColorsItem.materialColorList.size > 0) {
                // A single colour with id "0" or "701" or no name is treated as no colour: its
                // quantities, unit, detail id and taka data move onto the material itself.
                if (masterColorsItem.materialColorList.size == 1 &&
                    ((masterColorsItem.materialColorList[0].colorId
                            .equals("0", ignoreCase = true)
                            || (masterColorsItem.materialColorList.get(0).colorId
                            .equals("701", ignoreCase = true))
                            || StringUtils.isEmpty(masterColorsItem.materialColorList.get(0).colorName)))
                ) {
                    // Average, total and entered quantity all take the dispatched quantity.
                    masterColorsItem.avgQuantity = masterColorsItem.materialColorList[0].dispatchQuantity
                    masterColorsItem.totalQuantity = masterColorsItem.materialColorList[0].dispatchQuantity
                    masterColorsItem.quantity = masterColorsItem.materialColorList[0].dispatchQuantity
                    masterColorsItem.unitId = masterColorsItem.materialColorList[0].unitId
                    masterColorsItem.unitName = masterColorsItem.materialColorList[0].unitName
                    masterColorsItem.orderDetailsId = masterColorsItem.materialColorList[0].orderDetailsId
                    masterColorsItem.breakQuantity = masterColorsItem.materialColorList[0].breakQuantity
                    masterColorsItem.isTakaAvailable = masterColorsItem.materialColorList[0].isTakaAvailable
                    // Taka text is rebuilt from the colour's break quantities and unit name.
                    masterColorsItem.takaData = formatMeterList(
                        masterColorsItem.materialColorList[0].breakQuantityColor,
                        masterColorsItem.materialColorList[0].unitName)
                } else {
                    // Several colours, or one named colour: each becomes a parent colour item; a
                    // nameless colour is renamed "No Color" with id "701".
                    val list: ArrayList<ColorExpandableItem> = ArrayList()
                    var materialQty = 0.0
                    for (index2 in 0 until masterColorsItem.materialColorList.size) {
                        val colorsMaster = masterColorsItem.materialColorList[index2]
                        if (StringUtils.isEmpty(colorsMaster.colorName)) {
                            colorsMaster.colorName = "No Color"
                            colorsMaster.colorId = "701"
                        }
                        // Quantity and colour quantity both start as the dispatched quantity; the
                        // break quantity becomes the colour's taka.
                        colorsMaster.quantity = colorsMaster.dispatchQuantity
                        colorsMaster.colorQuantity = colorsMaster.dispatchQuantity
                        colorsMaster.taka = colorsMaster.breakQuantityColor
                        colorsMaster.takaData = formatMeterList(
                            colorsMaster.breakQuantityColor, colorsMaster.unitName)
                        colorsMaster.isParent = true
                        list.add(ColorExpandableItem(colorsMaster))
                        // The material quantity is the sum of its colours, for example 4 + 6 = 10.
                        materialQty += colorsMaster.quantity
                    }
                    masterColorsItem.materialColorTotal =
                        formatColorTotal(list).toDouble()
                    masterColorsItem.colorList = list
                    // colorList and oldColorList are the same list object, so a later edit through
                    // either is seen by submitsalesReturn, which sends oldColorList.
                    masterColorsItem.oldColorList = list
                    masterColorsItem.quantity = materialQty
                    masterColorsItem.oldColorList = list
                    // The material shows the first colour's unit.
                    if (list.size > 0)
                        masterColorsItem.setUnitName(list[0].color.unitName)
                }
            }
            // OrderLoadTask clears materialList before calling this, so materials are not appended
            // twice on a reload.
            materialList!!.add(MaterialExpandableItem(masterColorsItem))
        }

        if (materialList!!.size > 0)
            rv_material.visibility = View.VISIBLE


        Logger.logInfo("orderPcsCount = $totalOrderPcs")
        // The total-pieces label is hidden while the total is zero.
        txt_total_order_pcs.visibility = (if (totalOrderPcs > 0) View.VISIBLE else View.GONE)
        txt_total_order_pcs.text = String.format(
            getString(R.string.total_order_pcs), formatDecimalTwo(totalOrderPcs))
        // Switches the screen to update mode; the "update" button text it sets is what later
        // decides between finishing and reloading after a save.
        setupUpdateMode()
        // Connection mode locks the header; otherwise only the customer and agent pickers are
        // re-enabled.
        if (isEditMode)
            lockFormFields()
        else {
            edt_customer_name.isEnabled = true
            edt_agent_name.isEnabled = true
        }
        // Connection mode also makes designs, materials, photos and dates read-only and hides the
        // edit controls.
        if (isEditMode) {
            setDesignsEditable(false)
            setMaterialsEditable(false)
            setImagesEditable(false)
            hideEditOptions()
            setDatesEditable(false)
        }
    }

    private var isOptionEnabled: Boolean = false

    /**
     * Also set directly by onItemChildClick, confirmMaterialChange and deleteColor before the unit
     * popup or a picker opens.
     */
    private var materialIndex: Int = 0

    /**
     * Remembers which material row a colour or material pick is for; the picked result is written
     * back into materialList at this index (RawMaterialAdapter and deleteColor set it first).
     */
    fun setItemPosition(position: Int) {
        materialIndex = position
    }

    private var orderId: Long = 0L

    // Request codes; assigned when the activity is constructed
    private val requestCode: Int = 200

    /**
     * Colour picker for a design (openColorList); REQUEST_CODE_COLOR has the same value.
     */
    private val colorRequestCode: Int = 201

    /**
     * Stock picker (openStockSelection); REQUEST_CODE_MATERIAL has the same value, so the reply
     * merges picked materials and designs.
     */
    private val stockRequestCode: Int = 202

    /**
     * Whether the data lock allows changing this return. False blocks save, add, delete and the
     * pickers with the data-restricted message. It is set from the loaded return's date, or from
     * today's date for a new return.
     */
    private var isEditAllowed: Boolean = false

    /**
     * Design row that the pending size, colour or note result belongs to.
     */
    private var designIndex = 0

    private var customerName: String? = null

    private var orderDate: String? = null

    /**
     * Trimmed transport-name text captured by validateAndSave, with "-" or "," turned into an
     * empty string; printSalesReturn() passes it to AppUtils.syncIfNeeded after a save.
     */
    private var pdfFileName: String? = null


    /** A saved return's design rows are shown in the adapter's edit mode. */
    private fun setupDesignList() {
        designAdapter?.editMode = true
        designAdapter?.notifyDataSetChanged()
    }

    /** Shows or hides the print icon (the right menu); safe to call off the main thread. */
    private fun setPrintEnabled(enabled: Boolean) {
        runOnUiThread {
            if (enabled) showRightMenu() else hideRightMenu()
        }
    }

    /**
     * Put the screen into update mode; deletion is turned off when the user
     * lacks the delete right or the return is in edit mode.
     */
    private fun setupUpdateMode() {
        val btnSave = findViewById<Button>(R.id.btn_save)!!
        // The "update" text is state as well as a label: after a save, both the save reply and
        // uploadImages3 compare against it to decide whether to finish or reload.
        btnSave.text = getString(R.string.update)
        setSaveEnabled(true)
        isSubmitting = true
        setupDesignList()
        setPrintEnabled(true)

        // The right menu shows the print icon for a saved return.
        setRightMenuIcon(R.drawable.ic_print_black_24dp)

        if (!AppUtils.hasUserRight("salesorderreturn", "can_delete") || isEditMode)
            isSubmitting = false

        // The title is the return number once known, otherwise the add-return title.
        if (StringUtils.isEmpty(orderNumber))
            setTitleText(getString(R.string.add_sales_return))
        else
            setTitleText(orderNumber)
    }


    private fun callPrint() = printSalesReturn()

    private fun printSalesReturn() {
        // Called after a successful save; the stored transport text is passed to the sync helper.
        AppUtils.syncIfNeeded(pdfFileName, this)
    }


    private fun callRefreshTotals() = refreshDesignTotal()

    /**
     * Show or hide the design count header, then refresh the totals and
     * images derived from the design list.
     */
    private fun refreshDesignTotal() {
        if (designAdapter!!.mergedList.isNotEmpty()) {
            findViewById<TextView>(R.id.txt_total_design).visibility = View.VISIBLE
            // The header reads the total-design string followed by the count, for example " 3" for
            // three designs.
            findViewById<TextView>(R.id.txt_total_design).text = getString(R.string.total_design_qty) + " " + designAdapter!!.mergedList.size.toString()
            findViewById<RelativeLayout>(R.id.lnr_total_item).visibility = View.VISIBLE
        } else if (designAdapter!!.mergedList.isEmpty()) {
            findViewById<TextView>(R.id.txt_total_design).visibility = View.GONE
        }
        // The piece total and the shared image list are recomputed from the merged design list.
        updateOrderPcsTotal(designAdapter!!.mergedList as ArrayList<OrderDesignModel>)
        updateDesignImages()
    }


    private fun invokeAddItemClick() = onAddItemClick()

    private fun onAddItemClick() {
        // Opens the stock picker with no preselected item; the data lock shows a message instead.
        if(isEditAllowed)
            openStockActivity("")
        else
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.data_restricted_delete), "", 3, null, false)
    }


    private fun invokeBillDateClick() = onBillDateClick()

    private fun onBillDateClick() {
        // Tells onValueSelected to write the picked value into the bill date.
        isBillDateChanged = true
        val currentDate = if (StringUtils.isEmpty(findViewById<EditText>(R.id.edt_bill_date)!!.text.toString()))
            Date()
        else {
            // Bill dates carry a time part, matching the pattern bindOrderModel writes; text that
            // cannot be parsed falls back to now.
            val dateTime = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
            try {
                dateTime.parse(findViewById<EditText>(R.id.edt_bill_date)!!.text.toString())
            } catch (e: ParseException) {
                val now = Date()
                e.printStackTrace()
                now
            }
        }
        AppUtils.showDatePicker(this, currentDate, "dd-MMM-yyyy HH:mm:ss", this, null)
    }


    private fun startSupplierSelection() = onSupplierClick()

    /** The chosen customer's id, which the packing-slip list filters by. */
    private fun getSupplierName(): String = customerId

    private fun onSupplierClick() {
        var intent = Intent(this, CustomerListActivity::class.java)
        intent.putExtra("extra_show", true)
        // Started with requestCode, which REQUEST_CODE_CUSTOMER mirrors; the reply fills customer,
        // agent and transport.
        startActivityForResult(intent, requestCode)
    }

    private fun openColorList() {
        var intent = Intent(this, SelectColorActivity::class.java)
        // The design's colours go through filterColors: summed from their sizes when size-wise, or
        // replaced by a default colour built from the design's quantity and price when the list is
        // empty.
        intent.putExtra("extra_data", filterColors((designAdapter!!.data[designIndex] as OrderDesignModel).colorList))
        intent.putExtra("extra_material", true)
        intent.putExtra("extra_order", true)
        intent.putExtra("extra_design_id", (designAdapter!!.data[designIndex] as OrderDesignModel).designId)
        intent.putExtra("extra_show", isColorWise)
        intent.putExtra("extra_selection", isColorWise)
        // Price passed to the picker: 0 when size-wise; otherwise the design's itemPrice when
        // positive, else 0.
        intent.putExtra("extra_design_price", if (isColorWise) 0.0 else if ((designAdapter!!.data[designIndex] as OrderDesignModel).itemPrice > 0) (designAdapter!!.data[designIndex] as OrderDesignModel).itemPrice else 0.0)
        startActivityForResult(intent, colorRequestCode)
    }

    /**
     * Built by each submitsalesReturn before buildSalesReturnRequest reads it; as a lateinit,
     * reading it before the first submit throws.
     */
    private lateinit var notesArray: JsonArray

    /**
     * Material rows for the request, built by submitsalesReturn. Null until materials are first
     * submitted, and set back to null when the last material is deleted; null or empty decides the
     * "add an item" error.
     */
    private var billDatePicker: JsonArray? = null

    /**
     * Upload queue filled after a save: material images gathered by submitsalesReturn plus the
     * credit-note photos added by getUploadImageList. uploadImages and onImagesUploaded clear it.
     */
    private var materialImageList = ArrayList<ImageModel>()


    private fun submitSalesReturn() = submitsalesReturn()

    /**
     * Collects the design, material and note entries of the return into JSON arrays,
     * then posts the sales return and handles the server response.
     */
    private fun submitsalesReturn() {
        // Nulled first so that showProgress(true) opens a new dialog instead of closing an open
        // one.
        progressDialog = null
        val notesListArray = ArrayList<NotesModel>()

        showProgress(true)
        // Without designs, dialogHelper keeps its earlier value (null before any design was
        // submitted).
        if (designAdapter!!.data.size > 0) {
            dialogHelper = JsonArray()
            val list = designAdapter!!.data
            // item_index_no counts from 0 across all designs, and only sent rows use up a number.
            var itemIndex = 0
            for (i in 0 until list.size) {
                val model = list[i]
                // Size-wise: rows are sent per size, inside each colour when colours are on.
                if (isColorWise) {
                    var hasItems: Boolean
                    // One row per colour and size; the colour's own quantity is not sent.
                    if (isColorWise2) {
                        val colorList = model.colorList
                        hasItems = false
                        for (k in 0 until colorList.size) {
                            val sizeList = colorList[k].color.sizeList
                            if (!sizeList.isEmpty()) {
                                for (j in 0 until sizeList.size) {
                                    val requestParams = JsonObject()
                                    requestParams.addProperty("design_id", model.designId)
                                    requestParams.addProperty("quantity", sizeList[j].quantity)
                                    requestParams.addProperty("price", sizeList[j].price)
                                    requestParams.addProperty("amount", AppUtils.formatDecimalTwo(sizeList[j].price * sizeList[j].quantity))
                                    requestParams.addProperty("size_id", sizeList[j].sizeId)
                                    // A colour without an id is sent as "701".
                                    val str = if (StringUtils.isEmpty(colorList[k].color.colorId)) "701" else colorList[k].color.colorId
                                    requestParams.addProperty("color_id", str)
                                    if (!StringUtils.isEmpty(sizeList[j].orderReturnDetailsId)) {
                                        requestParams.addProperty("order_return_details_id", sizeList[j].orderReturnDetailsId)
                                    }
                                    requestParams.addProperty("is_size", 1)
                                    requestParams.addProperty("item_index_no", itemIndex)
                                    // Rows already saved (they have a detail id) are sent even at
                                    // quantity 0; unsaved rows are sent only with a positive
                                    // quantity. Example: unsaved S at 0, unsaved M at 2 and saved
                                    // L at 0 send M as index 0 and L as index 1.
                                    if (!StringUtils.isEmpty(sizeList[j].orderReturnDetailsId) && sizeList[j].quantity == 0.0) {
                                        dialogHelper!!.add(requestParams)
                                        itemIndex++
                                    } else {
                                        // The negated test also skips negative quantities.
                                        if (!(sizeList[j].quantity > 0)) {
                                            continue
                                        }
                                        dialogHelper!!.add(requestParams)
                                        itemIndex++
                                    }
                                    // Marks that this design sent at least one row, so its notes
                                    // are sent too.
                                    hasItems = true
                                }
                            }
                        }
                    } else {
                        // Size-wise without colours: only oldSizeList entries with itemType 2
                        // become rows.
                        val oldSizeList = model.oldSizeList
                        if (oldSizeList != null) {
                            hasItems = false
                            for (j in 0 until oldSizeList.size) {
                                if (oldSizeList[j].itemType == 2) {
                                    val requestParams2 = JsonObject()
                                    requestParams2.addProperty("design_id", model.designId)
                                    requestParams2.addProperty("quantity", oldSizeList[j].quantity)
                                    requestParams2.addProperty("price", oldSizeList[j].price)
                                    val price = oldSizeList[j].price
                                    requestParams2.addProperty("amount", AppUtils.formatDecimalTwo(price * oldSizeList[j].quantity))
                                    requestParams2.addProperty("size_id", oldSizeList[j].sizeId)

                                    if (!StringUtils.isEmpty(oldSizeList[j].orderReturnDetailsId)) {
                                        requestParams2.addProperty("order_return_details_id", oldSizeList[j].orderReturnDetailsId)
                                    }

                                    // Once any row has a size id, is_size becomes 1 for every
                                    // later row.
                                    if (model.oldSizeList.size > 0) {
                                        if (!StringUtils.isEmpty(oldSizeList[j].sizeId)) {
                                            imageRequestCode = 1
                                        }
                                    }

                                    requestParams2.addProperty("is_size", imageRequestCode)
                                    requestParams2.addProperty("item_index_no", itemIndex)
                                    if (!StringUtils.isEmpty(oldSizeList[j].orderReturnDetailsId) && oldSizeList[j].quantity == 0.0) {
                                        dialogHelper!!.add(requestParams2)
                                        itemIndex++
                                    } else {
                                        if (!(oldSizeList[j].quantity > 0)) {
                                            continue
                                        }
                                        dialogHelper!!.add(requestParams2)
                                        itemIndex++
                                    }
                                    hasItems = true
                                }
                            }
                        } else {
                            hasItems = false
                        }
                    }
                    // A design's notes are sent only when the design sent at least one row.
                    if (hasItems) {
                        if (model.noteList.size > 0) {
                            notesListArray.addAll(model.noteList)
                        }
                    }
                } else {
                    // Colours without sizes: one row per colour, with size_id 0 and is_size 0.
                    if (isColorWise2) {
                        val colorList = model.colorList
                        if (colorList != null && colorList.size > 0) {
                            for (colorIndex in 0 until colorList.size) {
                                val requestParams3 = JsonObject()
                                if (!StringUtils.isEmpty(colorList[colorIndex].color.orderReturnDetailsId)) {
                                    requestParams3.addProperty("order_return_details_id", colorList[colorIndex].color.orderReturnDetailsId)
                                }
                                requestParams3.addProperty("design_id", model.designId)
                                requestParams3.addProperty("quantity", colorList[colorIndex].color.colorQuantity)
                                requestParams3.addProperty("price", colorList[colorIndex].color.price)
                                val price = colorList[colorIndex].color.price
                                requestParams3.addProperty("amount", AppUtils.formatDecimalTwo(price * colorList[colorIndex].color.colorQuantity))
                                requestParams3.addProperty("size_id", 0)
                                requestParams3.addProperty("is_size", 0)
                                val colorId = if (StringUtils.isEmpty(colorList[colorIndex].color.colorId)) "701" else colorList[colorIndex].color.colorId
                                requestParams3.addProperty("color_id", colorId)
                                requestParams3.addProperty("item_index_no", itemIndex)
                                // Positive quantities are sent; a quantity of 0 is sent only for a
                                // saved colour; negatives are skipped. Example: red 3, unsaved
                                // blue 0, saved green 0 and black -1 send red as index 0 and green
                                // as index 1.
                                if (colorList[colorIndex].color.colorQuantity > 0) {
                                    dialogHelper!!.add(requestParams3)
                                } else {
                                    if (colorList[colorIndex].color.colorQuantity != 0.0) {
                                        continue
                                    }
                                    if (StringUtils.isEmpty(colorList[colorIndex].color.orderReturnDetailsId)) {
                                        continue
                                    }
                                    dialogHelper!!.add(requestParams3)
                                }
                                itemIndex++
                            }
                        }
                    } else {
                        // A plain design needs a positive quantity: otherwise the row is marked,
                        // save is re-enabled, progress hidden, and nothing is sent.
                        if (model.quantity <= 0) {
                            designAdapter!!.setSelectedRow(i)
                            designAdapter!!.notifyItemChanged(i)
                            setSaveEnabled(true)
                            showProgress(false)
                            return
                        }
                        // One row per plain design, colour "701", size 0.
                        dialogHelper!!.add(createDesignItem(model, itemIndex))
                        itemIndex++
                    }
                    if (model.noteList.size > 0) {
                        notesListArray.addAll(model.noteList)
                    }
                }
            }
            Logger.debug(dialogHelper!!.toString())
        }

        // Material rows go into billDatePicker, numbered from 1.
        if (materialList!!.size > 0) {
            billDatePicker = JsonArray()
            val dataList = materialList!!
            var itemIndex = 1
            for (i in 0 until dataList.size) {
                // Material images are queued on every attempt; uploadImages later drops repeats
                // with distinct().
                if (dataList[i].material.imageList != null) {
                    if (dataList[i].material.imageList.size > 0) {
                        materialImageList.addAll(dataList[i].material.imageList)
                    }
                }
                val materialModel = dataList[i].material
                if (materialModel != null) {
                    // Materials with colours send every entry of oldColorList, which after the
                    // colour picker holds all picked colours, zero quantities included.
                    if (materialModel.oldColorList != null && materialModel.oldColorList.size > 0) {
                        for (j in 0 until materialModel.oldColorList.size) {
                            val requestParams4 = JsonObject()
                            val colorModel = materialModel.oldColorList.get(j) as ColorExpandableItem

                            requestParams4.addProperty("order_return_details_id", colorModel.color.orderReturnDetailsId)
                            requestParams4.addProperty("material_id", materialModel.materialId)
                            requestParams4.addProperty("quantity", colorModel.color.colorQuantity)
                            requestParams4.addProperty("unit_id", colorModel.color.unitId)
                            requestParams4.addProperty("rate", materialModel.price)
                            requestParams4.addProperty("item_index_no", itemIndex)
                            requestParams4.addProperty("color_id", colorModel.color.colorId)
                            requestParams4.addProperty("break_quantity", colorModel.color.breakQuantity)
                            // Amount is colour quantity times the material price, for example 3 ×
                            // 120.5 = 361.5, passed through formatDecimalTwo.
                            requestParams4.addProperty("amount", AppUtils.formatDecimalTwo(colorModel.color!!.colorQuantity * materialModel.price))

                            billDatePicker!!.add(requestParams4)
                            itemIndex++
                        }
                    } else {
                        // A colourless material without a material id, or with a total quantity
                        // that is not positive, stops the save with the row marked.
                        if (StringUtils.isEmpty(materialModel.materialId)) {
                            materialAdapter!!.setFocusedPosition(i)
                            materialAdapter!!.notifyItemChanged(i)
                            setSaveEnabled(true)
                            showProgress(false)
                            return
                        }
                        if (materialModel.totalQuantity <= 0.0) {
                            materialAdapter!!.setFocusedPosition(i)
                            materialAdapter!!.notifyItemChanged(i)
                            setSaveEnabled(true)
                            showProgress(false)
                            return
                        }
                        val requestParams5 = JsonObject()
                        requestParams5.addProperty("order_return_details_id", materialModel.orderReturnDetailsId)
                        requestParams5.addProperty("material_id", materialModel.materialId)
                        requestParams5.addProperty("quantity", materialModel.totalQuantity)
                        requestParams5.addProperty("unit_id", materialModel.unitId)
                        requestParams5.addProperty("rate", materialModel.price)
                        // Colourless materials use their position plus one, not the running
                        // counter.
                        requestParams5.addProperty("item_index_no", i + 1)
                        requestParams5.addProperty("color_id", "701")
                        requestParams5.addProperty("break_quantity", materialModel.breakQuantity)
                        // The amount is left out when avgQuantity times price is not positive.
                        if (materialModel.avgQuantity * materialModel.price > 0.0) {
                            requestParams5.addProperty("amount", AppUtils.formatDecimalTwo(materialModel.totalQuantity * materialModel.price))
                        }
                        billDatePicker!!.add(requestParams5)
                    }
                    if (materialModel.noteList.size > 0) {
                        notesListArray.addAll(materialModel.noteList)
                    }
                }
            }
        }

        // Notes are rebuilt on each submit from every design and material that contributed notes.
        notesArray = JsonArray()
        if (notesListArray.size > 0) {
            imageList = ArrayList()
            for (i in 0 until notesListArray.size) {
                val requestParams6 = JsonObject()
                val notesModel = notesListArray[i]
                // A note without an id gets one from AppUtils.buildTimestampKey plus its position,
                // so two new notes in one save get different ids.
                if (StringUtils.isEmpty(notesModel.notesDetailId)) {
                    notesModel.notesDetailId = AppUtils.buildTimestampKey(this) + i
                }
                if (!StringUtils.isEmpty(notesModel.notesDetailId)) {
                    requestParams6.addProperty("note_id", notesModel.notesDetailId)
                }
                requestParams6.addProperty("transaction_type_id", notesModel.transactionTypeID)
                requestParams6.addProperty("transaction_type", notesModel.transactionType)
                requestParams6.addProperty("note_header", notesModel.noteTitle)
                requestParams6.addProperty("note_description", notesModel.noteDescription)
                requestParams6.addProperty("note_type", notesModel.noteType)
                requestParams6.addProperty("note_file", notesModel.noteFile)
                // Attached note files other than "default" are queued in imageList so the save
                // reply uploads them.
                if (!StringUtils.isEmpty(notesModel.noteFile) && notesModel.noteFile != "default") {
                    val imageModel = ImageModel()
                    imageModel.setImageName(notesModel.noteFile)
                    imageModel.setNoteId(notesModel.notesDetailId)
                    imageModel.setTransactionTypeId(notesModel.transactionTypeID)
                    imageModel.setGenType(notesModel.transactionType!!)
                    imageList!!.add(imageModel)
                }
                notesArray.add(requestParams6)
            }
            Logger.debug("notesArray", "" + notesArray.toString())
        }

        // Both arrays null means nothing was ever built; both present and empty means nothing
        // qualified. Either case shows the add-item error without a request.
        if (billDatePicker == null && dialogHelper == null) {
            setSaveEnabled(true)
            showProgress(false)
            AppUtils.showSnackbar(
                this, lnr_main,
                getString(R.string.error_add_item), "", 1, null, false
            )
        } else if (dialogHelper != null && dialogHelper!!.size() == 0 && billDatePicker != null && billDatePicker!!.size() == 0) {
            showProgress(false)
            setSaveEnabled(true)
            AppUtils.showSnackbar(
                this, lnr_main,
                getString(R.string.error_add_item), "", 1, null, false
            )
        } else {
            ApiClient.enqueue("createPurchaseInward", JobCardApplication.getApiClient().addSalesReturn(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), buildSalesReturnRequest()
            ), object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    if (errorResponse != null) {
                        showProgress(false)
                        setSaveEnabled(true)
                        AppUtils.showSnackbar(
                            this@CreateSalesReturnActivity, lnr_main,
                            errorResponse.message, "", 1, null, false
                        )
                        return
                    }

                    // A reply with data carries the new return's number and id.
                    if (baseResponse != null && baseResponse.getData() != null) {
                        Logger.debug(baseResponse.toString())
                        try {
                            val jsonObject = JSONObject(baseResponse.getData().toString())
                            if (jsonObject.has("order_return_no")) {
                                // order_return_no becomes the title number.
                                setReturnOrderId(jsonObject.optString("order_return_no"))
                            }

                            if (jsonObject.has("order_return_id")) {
                                // order_return_id becomes salesReturnId, used by the uploads and
                                // reload that follow.
                                setCustomerName(jsonObject.optString("order_return_id"))
                            }

                            // Queued note files and crops join the upload queue.
                            if (getImageList() != null) {
                                if (getImageList()!!.size > 0) {
                                    getUploadImageList().addAll(getImageList()!!)
                                }
                            }

                            // With images to upload, uploadImages takes over and finishes or
                            // reloads when done; otherwise the success path runs here.
                            if (getUploadImageList() != null && getUploadImageList().size > 0) {
                                uploadImages(orderReturnId)
                            } else {
                                AppUtils.showSnackbar(
                                    this@CreateSalesReturnActivity, lnr_main,
                                    getScreenTitle() + " " + jsonObject.optString("message"),
                                    "", 2, null, false
                                )
                                showProgress(false)
                                callPrint()
                                // Update mode finishes with RESULT_OK after 500 ms; a newly
                                // created return is reloaded from the server so its rows get their
                                // detail ids.
                                if (btn_save!!.text.toString().equals(getString(R.string.update), true)) {
                                    Handler().postDelayed({
                                        setResult(Activity.RESULT_OK)
                                        finish()
                                    }, 500L)
                                } else {
                                    callRefreshSizes()
                                }

                                // Save stays disabled for 2000 ms after success.
                                val i = 2000
                                Handler().postDelayed({
                                    setSaveEnabled(true)
                                }, i.toLong())
                            }
                        } catch (e: JSONException) {
                            // An unreadable reply only re-enables save and hides progress; no
                            // message is shown.
                            showProgress(false)
                            setSaveEnabled(true)
                            e.printStackTrace()
                        }
                    } else {
                        showProgress(false)
                        setSaveEnabled(true)
                        AppUtils.showSnackbar(
                            this@CreateSalesReturnActivity, lnr_main,
                            getString(R.string.something_went_wrong), "", 1, null, false
                        )
                    }
                }
            })
        }
    }

    private var isProcessing = false

    /**
     * Read by OrderLoadTask: when true, the reload skips the stock request and leaves save
     * disabled.
     */
    private var isDataChanged = false

    /**
     * Picks the delete or the save message in showSuccessAndFinish.
     */
    private var deleteMode = false

    /**
     * Colour row that a pending size result belongs to; updateSizeQuantities replaces the design's
     * colours with a default one when it is -1 or out of range.
     */
    private var colorIndex = 0

    private var selectedIndex = 0


    /** Asks for the credit-note photo: camera, gallery or remove. */
    private fun openImagePicker3() = showImagePickerDialog()

    /** Below API 23 the camera needs no runtime permission: the picker opens it directly. */
    private fun openCamera() = openImagePicker()

    private fun showImagePickerDialog() {
        val newInstance: ImagePickerDialogFragment =
            ImagePickerDialogFragment.newInstance(false)
        // The chooser answers through onCameraClick, onGalleryClick and onRemovePictureClick.
        newInstance.setListener(this@CreateSalesReturnActivity)
        newInstance.show(
            supportFragmentManager,
            newInstance.getTag()
        )
    }


    /** Ends any edit in progress before a design row's control is handled. */
    private fun callShowProgress() = clearCurrentFocus()

    private fun clearCurrentFocus() {
        try {
            currentFocus?.clearFocus()
        } catch (unused: Exception) {
        }
    }


    private fun loadSupplierData() = requestDeleteSalesReturn()

    private fun requestDeleteSalesReturn() {
        // Deletes the whole return on the server; without a loaded orderModel nothing happens.
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.error_internet),
                "",
                1,
                null,
                false
            )
        } else if (orderModel != null) {
            showProgress(true)
            ApiClient.enqueue(
                "delete_order_return",
                JobCardApplication.getApiClient().deleteSalesReturn(
                    AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"), AddDeleteOrderReturnRequest(salesReturnId)
                ), object : ApiCallback {


                    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                        // Progress is hidden before any branch, so every reply closes it.
                        showProgress(false)
                        if (errorResponse != null) {
                            AppUtils.showSnackbar(
                                this@CreateSalesReturnActivity,
                                findViewById(R.id.lnr_main),
                                errorResponse.message,
                                "",
                                1,
                                null,
                                false
                            )
                        } else if (baseResponse == null || baseResponse.getData() == null) {
                            AppUtils.showSnackbar(
                                this@CreateSalesReturnActivity,
                                findViewById(R.id.lnr_main),
                                getString(
                                    R.string.something_went_wrong
                                ),
                                "",
                                1,
                                null,
                                false
                            )
                        } else {
                            Logger.logErrorTrace(baseResponse.toString())
                            try {
                                val jSONObject = JSONObject(baseResponse.getData().toString())
                                AppUtils.showSnackbar(
                                    this@CreateSalesReturnActivity,
                                    findViewById<RelativeLayout>(R.id.lnr_main),
                                    " " + jSONObject.optString("message"),
                                    "",
                                    2,
                                    null,
                                    false
                                )
                                // On success the screen finishes with RESULT_OK 300 ms after the
                                // server's message.
                                Handler().postDelayed(object : Runnable {
                                    public override fun run() {
                                        setResult(Activity.RESULT_OK)
                                        finish()
                                    }
                                }, 300)
                            } catch (e: JSONException) {
                                // A reply that is not JSON is only logged; the screen stays open.
                                e.printStackTrace()
                            }
                        }
                    }
                })
        }
    }


    /** After a new return is saved, its detail is loaded again (sizes and ids as the server holds them). */
    private fun callRefreshSizes() = loadSalesReturnDetail()

    private fun loadSalesReturnDetail() {
        // Offline shows the no-connectivity view and loads nothing.
        if (!StringUtils.isNetworkAvailable(this)) {
            showNoConnectivity()
            return
        }
        progressDialog = null
        showProgress(true)
        // Fetches the return by salesReturnId.
        ApiClient.enqueue(
            "get_order_return_details",
            JobCardApplication.getApiClient().getSalesReturnDetail(
                AppUtils.getUdid(),
                PrefsStore.getStringOrEmpty("key_auth_token"), salesReturnId
            ), object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    if (errorResponse != null) {
                        showProgress(false)
                        errorTitleText.text = getString(R.string.something_went_wrong)
                        retryButton.text = getString(R.string.try_again)
                        errorLayout.visibility = View.VISIBLE
                    } else if (baseResponse == null || baseResponse.getData() == null) {
                        // A reply without data shows the retry layout and hides progress.
                        errorLayout.visibility = View.GONE
                        errorTitleText.text = getString(R.string.something_went_wrong)
                        retryButton.text = getString(R.string.try_again)
                        errorLayout.visibility = View.VISIBLE
                        showProgress(false)
                    } else {
                        errorLayout.visibility = View.GONE
                        Logger.logErrorTrace(baseResponse.toString())
                        errorLayout.visibility = View.GONE
                        // Parsing and binding continue in OrderLoadTask; its later stock request
                        // or its own null check hides the progress.
                        OrderLoadTask().execute(baseResponse.getData().toString())
                    }
                }
            })
    }

    private fun showSuccessAndFinish() {
        showProgress(false);
        // The message depends on deleteMode; either way the screen finishes with RESULT_OK after
        // 500 ms.
        if (deleteMode) {
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnr_main),
                " " + getString(R.string.success_delete),
                "",
                2,
                null,
                false
            )
        } else {
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.success_save),
                "",
                2,
                null,
                false
            )
        }
        Handler().postDelayed(object : Runnable {
            public override fun run() {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }, 500)
    }

    /**
     * Transport names from the local database for the transport autocomplete.
     */
    private lateinit var stringList: ArrayList<String>

    private val requestCode2: Int = 203


    private fun initViews() = setupViews()

    /** The text fields not set up in setupViews also count a focus change as an edit (onFocusChange). */
    private fun initListeners() {
        findViewById<EditText>(R.id.edt_note).onFocusChangeListener = this
        findViewById<EditText>(R.id.edt_lr_no).onFocusChangeListener = this
        findViewById<EditText>(R.id.edt_credit_note).onFocusChangeListener = this
        findViewById<AutoCompleteTextView>(R.id.atc_transport_name).onFocusChangeListener = this
    }

    /** The credit-note photo strip starts with the photos held so far (none for a new return). */
    private fun initAdapters() {
        if (imageAdapter == null) {
            if (creditNoteImages == null) {
                creditNoteImages = ArrayList()
            }
            initPhotoRecycler(creditNoteImages)
        }
    }

    /**
     * Runs last in onCreate, once initPicker has made the cropper: the credit-note crop result is
     * handled from here on. A new return (nothing to load) is dated now, so edits are allowed unless
     * the data lock (module 30) covers today.
     */
    private fun loadData() {
        setupCreditNoteCropListener()
        if (orderModel == null && StringUtils.isEmpty(salesReturnId)) {
            isEditAllowed = isDateAllowed(30, StringUtils.getCurrentDate("yyyy-MM-dd'T'HH:mm:ss"))
        }
    }

    /** Request code of the packing-slip (DC) picker, whose result onActivityResult reads. */
    private fun getImageRequestCode(): Int = REQUEST_CODE_DC

    /** Whether the credit-note number is typed as text (true) or as digits. */
    private fun isPhotoUpdated(): Boolean = isPhotoUpdated

    private fun setDiscountApplied(asText: Boolean) {
        // Stores the credit-note input mode that isPhotoUpdated() returns; OrderLoadTask sets it
        // back to digits when isDataChanged is set.
        isPhotoUpdated = asText
    }

    /**
     * Bill-number input mode, read by the txt_change_input_type_bill toggle.
     */
    private fun getSaving(): Boolean = isBillNoText

    private fun setEditable(asText: Boolean) {
        isBillNoText = asText
    }

    /**
     * LR-number input mode, read by the txt_change_input_type_lr toggle.
     */
    private fun isReadOnly(): Boolean = isLrNoText

    private fun setPriceEditable(asText: Boolean) {
        isLrNoText = asText
    }

    private fun setHasChanges(changed: Boolean) {
        // hasChanges decides whether the back button asks before leaving.
        hasChanges = changed
    }

    /** The design row whose quantity is being copied. */
    private fun setPendingSizeIndex(position: Int) {
        sizeIndex = position
    }

    /** Copies the row's quantity to the other designs, after asking (onItemToggled). */
    private fun copyQuantity(position: Int, toAll: Boolean) = onItemToggled(position, toAll)

    /**
     * Opens the note screen for a design row (isDesign) or a material row (isMaterial).
     */
    private fun setColorChecked(position: Int, isMaterial: Boolean, isDesign: Boolean) =
        openAddNoteScreen(position, isMaterial, isDesign)

    private fun setupViews() {
        // Both settings are read only here, so every later branch uses the values from when the
        // screen opened.
        isColorWise = JobCardApplication.database.isColorWiseEnabled()
        isColorWise2 = PrefsStore.getBoolean2("key_is_color", false)
        // The extra_is_from_connection extra turns on connection mode (isEditMode), which makes
        // the screen read-only.
        isEditMode = intent.getBooleanExtra("extra_is_from_connection", false)
        Logger.logErrorTrace("isFromBusinessConnection = $isEditMode")
        if (isEditMode) {
            findViewById<ImageView>(R.id.img_photo).setVisibility(View.GONE)
            findViewById<TextView>(R.id.txt_photo).setVisibility(View.GONE)
        }
        // Units for the unit popup come from the local database with an empty search string.
        unitsList = JobCardApplication.database.getUnitsList("")
        var edt: EditText = findViewById<EditText>(R.id.edt_customer_name)
        edt.setOnFocusChangeListener(this)
        findViewById<RecyclerView>(R.id.rv_material).setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(R.id.rv_material).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.rv_design).setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(R.id.rv_design).setLayoutManager(LinearLayoutManager(this))
        var recyclerView: RecyclerView = findViewById<RecyclerView>(R.id.rv_photo)
        recyclerView.setLayoutManager(LinearLayoutManager(this, 0, false))
        recyclerView.setNestedScrollingEnabled(false)
        edt = findViewById<EditText>(R.id.edt_bill_date)
        // The dates, the DC field and the customer name take no typing: touch focus and cursor are
        // off and taps open pickers instead.
        edt.setFocusableInTouchMode(false)
        edt.setCursorVisible(false)
        edt = findViewById<EditText>(R.id.edt_date)
        edt.setFocusableInTouchMode(false)
        edt.setCursorVisible(false)
        edt = findViewById<EditText>(R.id.edt_dc)
        edt.setFocusableInTouchMode(false)
        edt.setCursorVisible(false)
        edt = findViewById<EditText>(R.id.edt_customer_name)
        edt.setFocusableInTouchMode(false)
        edt.setCursorVisible(false)
        // Customer, return date and bill date get a RequiredFieldWatcher each.
        edt.addTextChangedListener(RequiredFieldWatcher(edt, this))
        edt = findViewById<EditText>(R.id.edt_date)
        edt.addTextChangedListener(RequiredFieldWatcher(edt, this))
        edt = findViewById<EditText>(R.id.edt_bill_date)
        edt.addTextChangedListener(RequiredFieldWatcher(edt, this))
        edt = findViewById<EditText>(R.id.edt_bill_no)
        edt.setOnFocusChangeListener(this)
        findViewById<TextInputLayout>(R.id.input_transport_name).setVisibility(View.VISIBLE)
        // Transport suggestions appear after the first typed character (threshold 1).
        stringList = JobCardApplication.database.transportList
        val arrayAdapter = ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, stringList)
        findViewById<AutoCompleteTextView>(R.id.atc_transport_name).setAdapter(arrayAdapter)
        findViewById<AutoCompleteTextView>(R.id.atc_transport_name).setThreshold(1)
        findViewById<EditText>(R.id.edt_customer_name).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                startSupplierSelection()
            }
        })
        findViewById<EditText>(R.id.edt_bill_date).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                invokeBillDateClick()
            }
        })
        findViewById<EditText>(R.id.edt_date).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                invokeDateClick()
            }
        })
        findViewById<Button>(R.id.btn_add_item).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                invokeAddItemClick()
            }
        })
        val floatingActionButton: FloatingActionButton = findViewById<FloatingActionButton>(R.id.btn_add_item_floating)
        floatingActionButton.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                invokeAddItemClick()
            }
        })
        findViewById<EditText>(R.id.edt_agent_name).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                this@CreateSalesReturnActivity.onAgentClick()
            }
        })
        // Save is debounced by lastClickTime, checked against the data lock, then disabled until
        // validation or the request re-enables it.
        findViewById<Button>(R.id.btn_save).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                // Ignore taps that come within one second of the previous one
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
                    return
                }
                lastClickTime = SystemClock.elapsedRealtime()
                Logger.logErrorTrace("elapsedRealtime lastClickTime= " + lastClickTime)
                if (isEditAllowed) {
                    setSaveEnabled(false)
                    invokeBackAction()
                    return
                }
                AppUtils.showMessage(this@CreateSalesReturnActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
            }
        })
        findViewById<ImageView>(R.id.img_photo).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                callSaveBill()
            }
        })
        findViewById<TextView>(R.id.txt_add_credit_photo).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                callSaveBill()
            }
        })
        findViewById<TextView>(R.id.txt_change_input_type_challan).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                // Each toggle flips its flag and the field between the text form and the digit
                // form; the label then names the other keyboard (keyboard123 while text,
                // keyboardABC while digits).
                if (!isPhotoUpdated()) {
                    setDiscountApplied(true)
                    findViewById<EditText>(R.id.edt_credit_note).setInputType(16384)
                    findViewById<TextView>(R.id.txt_change_input_type_challan).setText(getString(R.string.keyboard123))
                    return
                }
                setDiscountApplied(false)
                findViewById<EditText>(R.id.edt_credit_note).setInputType(2)
                findViewById<TextView>(R.id.txt_change_input_type_challan).setText(getString(R.string.keyboardABC))
            }
        })
        findViewById<TextView>(R.id.txt_change_input_type_bill).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                if (!getSaving()) {
                    setEditable(true)
                    findViewById<EditText>(R.id.edt_bill_no).setInputType(16384)
                    findViewById<TextView>(R.id.txt_change_input_type_bill).setText(getString(R.string.keyboard123))
                    return
                }
                setEditable(false)
                findViewById<EditText>(R.id.edt_bill_no).setInputType(2)
                findViewById<TextView>(R.id.txt_change_input_type_bill).setText(getString(R.string.keyboardABC))
            }
        })
        findViewById<TextView>(R.id.txt_change_input_type_lr).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                if (!isReadOnly()) {
                    setPriceEditable(true)
                    findViewById<EditText>(R.id.edt_lr_no).setInputType(16384)
                    findViewById<TextView>(R.id.txt_change_input_type_lr).setText(getString(R.string.keyboard123))
                    return
                }
                setPriceEditable(false)
                findViewById<EditText>(R.id.edt_lr_no).setInputType(2)
                findViewById<TextView>(R.id.txt_change_input_type_lr).setText(getString(R.string.keyboardABC))
            }
        })
        // The packing-slip picker is only for a new return and needs a customer first; it lists
        // that customer's slips and replies under REQUEST_CODE_DC.
        findViewById<EditText>(R.id.edt_dc).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                StringUtils.hideKeyboard(this@CreateSalesReturnActivity)
                findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
                callResetForm()
                // A loaded return, or one already filled from a packing slip, ignores the tap.
                if (orderModel != null) {
                    return
                }
                if (StringUtils.isEmpty(findViewById<EditText>(R.id.edt_customer_name).getText().toString())) {
                    findViewById<EditText>(R.id.edt_customer_name).requestFocus()
                    findViewById<EditText>(R.id.edt_customer_name).setFocusableInTouchMode(false)
                    findViewById<TextInputLayout>(R.id.input_customer_name).setErrorEnabled(true)
                    findViewById<TextInputLayout>(R.id.input_customer_name).setError(getString(R.string.error_dealer_name))
                    findViewById<StickyNestedScrollView>(R.id.scrollView).fullScroll(33)
                    return
                }
                val intent: Intent = Intent(this@CreateSalesReturnActivity, PackingSlipListActivity::class.java)
                intent.putExtra("extra_id", getSupplierName())
                intent.putExtra("extra_show", true)
                startActivityForResult(intent, getImageRequestCode())
            }
        })
        // Created before the adapters and before any detail request, which fills it later.
        materialList = ArrayList<MaterialExpandableItem>()
        // Three entry modes: an OrderModel extra (reloaded from the server), an id extra (loaded
        // from the server), or a new return.
        if (getIntent().getSerializableExtra("extra_data") != null) {
            this.orderModel = getIntent().getSerializableExtra("extra_data") as OrderModel
            // The passed return must have a return date; the data lock is checked against it.
            this.isEditAllowed = isDateAllowed(30, this.orderModel!!.getOrderReturnDate()!!)
            this.salesReturnId = this.orderModel!!.getOrderReturnId()
            this.orderNumber = this.orderModel!!.getOrderReturnNumber()
            loadSalesReturnDetail()
        } else if (!StringUtils.isEmpty(getIntent().getStringExtra("extra_master_id"))) {
            this.salesReturnId = getIntent().getStringExtra("extra_master_id")
            loadSalesReturnDetail()
        } else {
            // A new return hides print, shows the add title and save label, and is dated now.
            hideRightMenu()
            setTitleText(getString(R.string.add_sales_return))
            findViewById<Button>(R.id.btn_save).setText(getString(R.string.save_sales_goods_return))
            findViewById<EditText>(R.id.edt_date).setText(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"))
        }
        // The remove control is shown with either the edit or the add right.
        materialAdapter = RawMaterialAdapter(this, this.materialList!!, this)
        materialAdapter!!.setPurchaseOrder(true)
        materialAdapter!!.setShowTotalStock(true)
        materialAdapter!!.setShowNotes(true)
        materialAdapter!!.setFromBusinessConnection(this.isEditMode)
        materialAdapter!!.setShowRemove(AppUtils.hasUserRight("salesorderreturn", "can_edit") || AppUtils.hasUserRight("salesorderreturn", "can_add"))
        findViewById<RecyclerView>(R.id.rv_material).setAdapter(materialAdapter)
        findViewById<RelativeLayout>(R.id.lnr_main).requestFocus()
        // View type 2 is used when size-wise, else 1.
        designAdapter = OrderDesignAdapter(this, this.designList, true, false, false, this)
        designAdapter!!.setViewType(if (this.isColorWise) 2 else 1)
        designAdapter!!.setPackedQtyVisible(AppUtils.hasUserRight("salesorderreturn", "can_edit") || AppUtils.hasUserRight("salesorderreturn", "can_add"))
        designAdapter!!.setTotalStockVisible(true)
        designAdapter!!.setPriceErrorSkipped(true)
        designAdapter!!.setImageShareEnabled(true)
        designAdapter!!.setNoteVisible(true)
        designAdapter!!.setCopyQuantityEnabled(true)
        designAdapter!!.setReadOnly(this.isEditMode)
        designAdapter!!.setTotalsListener(this)
        designAdapter!!.setActionListener(this)
        findViewById<RecyclerView>(R.id.rv_design).setAdapter(designAdapter)
        findViewById<RecyclerView>(R.id.rv_design).addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            public override fun onItemChildClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                super.onItemChildClick(adapter, view, i)
                // Focus is cleared first so an edit in progress ends before the control is
                // handled.
                callShowProgress()
                when (view!!.getId()) {
                    // This numeric view id opens the colour picker for the row; the data lock
                    // blocks it.
                    2131296510 -> {
                        if (isEditAllowed) {
                            designIndex = i
                            openColorList()
                            return
                        }
                        AppUtils.showMessage(this@CreateSalesReturnActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
                        return
                    }
                    // The numeric id and the named size controls all open the size picker with the
                    // row's sizes, under code 28, which REQUEST_CODE_EDIT_SIZE handles.
                    2131296534, R.id.btn_add_size_order, R.id.btn_edit_size, R.id.img_edit, R.id.lnr_add_size_order -> {
                        if (!isEditAllowed) {
                            AppUtils.showMessage(this@CreateSalesReturnActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
                            return
                        }
                        designIndex = i
                        val intent: Intent = Intent(this@CreateSalesReturnActivity, SelectSizeActivity::class.java)
                        intent.putExtra("extra_is_settings", false)
                        intent.putExtra("extra_is_from_design", false)
                        intent.putExtra("extra_job_rate", true)
                        intent.putExtra("extra_data", designAdapter!!.getData().get(i).getSizeModelData())
                        startActivityForResult(intent, 28)
                        return
                    }
                    // Copy asks first, then copies this row's quantity to the designs
                    // (onItemToggled with true).
                    R.id.img_copy_quantity -> {
                        if (isEditAllowed) {
                            setPendingSizeIndex(i)
                            copyQuantity(i, true)
                            return
                        }
                        AppUtils.showMessage(this@CreateSalesReturnActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
                        return
                    }
                    // The row's detail id goes to orderNo; billNo gets the design id only when
                    // genTypeId is set. confirmDelete deletes on the server only when both are
                    // set.
                    R.id.img_delete -> {
                        if (!isEditAllowed) {
                            AppUtils.showMessage(this@CreateSalesReturnActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
                            return
                        }
                        val model: OrderDesignModel = (adapter!!.getData().get(i) as OrderDesignModel)
                        salesReturnDetailId = model.orderReturnDetailsId
                        Logger.logErrorTrace("salesReturnDetailId = " + salesReturnDetailId)
                        val model2: OrderDesignModel = (adapter.getData().get(i) as OrderDesignModel)
                        val noGenType: Boolean = StringUtils.isEmpty(model2.genTypeId)
                        if (!noGenType) {
                            val model3: OrderDesignModel = adapter.getData().get(i) as OrderDesignModel
                            billNo = model3.designId
                        }
                        confirmDelete(i, false)
                        return
                    }
                    // Notes are opened for the design row (not a material).
                    R.id.img_notes -> {
                        setColorChecked(i, false, true)
                        return
                    }
                    else -> return
                }
            }

            // Any plain tap on a design row counts as a change.
            public override fun onSimpleItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>, view: View, i: Int) {
                setHasChanges(true)
            }
        })
        findViewById<RecyclerView>(R.id.rv_photo).addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            public override fun onItemChildClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                // The clip control on a photo opens the image slider.
                if (view!!.getId() == R.id.img_clip) {
                    invokeSaveAction()
                }
            }

            public override fun onSimpleItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>?, view: View?, i: Int) {}
        })
        // Without the edit right, or in connection mode, the bottom bar and save are hidden;
        // without the add right, add buttons too; without the delete right, delete.
        if (!AppUtils.hasUserRight("salesorderreturn", "can_edit") || this.isEditMode) {
            findViewById<LinearLayout>(R.id.lnr_btm).setVisibility(View.GONE)
            findViewById<Button>(R.id.btn_save).setVisibility(View.GONE)
        }
        if (!AppUtils.hasUserRight("salesorderreturn", "can_add") || this.isEditMode) {
            findViewById<Button>(R.id.btn_save).setVisibility(View.GONE)
            findViewById<Button>(R.id.btn_add_item).setVisibility(View.GONE)
            findViewById<FloatingActionButton>(R.id.btn_add_item_floating).setVisibility(View.GONE)
        }
        if (!AppUtils.hasUserRight("salesorderreturn", "can_delete") || this.isEditMode) {
            setDeleteVisible(false)
        }
        // The floating add button hides while the inline add button is on screen and shows once it
        // scrolls away, but only if the inline button is visible.
        findViewById<StickyNestedScrollView>(R.id.scrollView).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(view: NestedScrollView, i: Int, i1: Int, i2: Int, i3: Int) {
                val rect2 = Rect()
                findViewById<StickyNestedScrollView>(R.id.scrollView).getHitRect(rect2)
                if (findViewById<Button>(R.id.btn_add_item).getLocalVisibleRect(rect2)) {
                    findViewById<FloatingActionButton>(R.id.btn_add_item_floating).hide()
                } else if (findViewById<Button>(R.id.btn_add_item).getVisibility() == View.VISIBLE) {
                    findViewById<FloatingActionButton>(R.id.btn_add_item_floating).show()
                }
            }
        })
    }

    /**
     * Assigned in the init block from REQUEST_CODE_IMAGE_SLIDER.
     */
    private val imageSliderRequestCode: Int;

    private var isPhotoUpdated: Boolean = false

    /**
     * Credit-note photos; for a loaded return it is the same list as
     * orderModel.creditNoteImagesList. uploadImages replaces it with the whole upload queue, so
     * during uploads it also holds note and material images.
     */
    private var creditNoteImages: ArrayList<ImageModel>? = null;

    /**
     * Assigned in the init block from REQUEST_CODE_MATERIAL_COLOR; the material colour picker is
     * started with it.
     */
    private val requestCode3: Int;

    private val requestCode4: Int = 204

    /**
     * Set by focus changes, row taps, crops, edits and deletes; onBackPressed asks before leaving
     * while it is true.
     */
    private var hasChanges: Boolean = false


    private fun callSaveBill() = openImageSlider()

    private fun invokeSaveAction() = openImageSlider()

    private fun openImageSlider() {
        // Without a credit note photo yet, go straight to the picker instead of the slider
        if (StringUtils.isEmpty(creditNotePath)) {
            // A saved return with no photos and no new crop goes straight to the picker; a new
            // return always opens the slider, even with an empty list.
            if (orderModel != null) {
                if (orderModel!!.creditNoteImagesList.size == 0) {
                    creditNotePath = ""
                    openImagePicker3()
                    return
                }
            }
        }

        val intent = Intent(this, ImageSliderActivity::class.java)
        if (orderModel == null) {
            // A new return shows the local list; a loaded one shows the model's list, which the
            // crop listener keeps in step.
            intent.putExtra("extra_data", creditNoteImages)
        } else {
            intent.putExtra("extra_data", orderModel!!.creditNoteImagesList)
        }
        intent.putExtra("extra_is_sales_return", true)
        intent.putExtra("extra_id", salesReturnId)
        intent.putExtra("extra_edit", isEditMode)
        // The slider replies under 208 with the edited list, which replaces both lists.
        startActivityForResult(intent, imageSliderRequestCode)
    }


    private fun invokeBackAction() = validateAndSave()

    /** The retry of the offline snackbar saves again. */
    override fun onRefresh() = onSaveRequested()

    private fun validateAndSave() {
      StringUtils.hideKeyboard(this)
        findViewById<RelativeLayout>(R.id.lnr_main)!!.requestFocus()
        clearInputErrors()
        // Customer first, then return date; the first missing field stops the save, re-enables it
        // and scrolls up.
        if (StringUtils.isEmpty(findViewById<EditText>(R.id.edt_customer_name)!!.text.toString())) {
            setSaveEnabled(true)
            findViewById<EditText>(R.id.edt_customer_name)!!.requestFocus()
            findViewById<EditText>(R.id.edt_customer_name)!!.isFocusableInTouchMode = false
            findViewById<TextInputLayout>(R.id.input_customer_name)!!.isErrorEnabled = true
            findViewById<TextInputLayout>(R.id.input_customer_name)!!.error = getString(R.string.error_dealer_name)
           findViewById<StickyNestedScrollView>(R.id.scrollView)!!.fullScroll(View.FOCUS_UP)
            return
        } else if (StringUtils.isEmpty(findViewById<EditText>(R.id.edt_date)!!.text.toString())) {
            setSaveEnabled(true)
            findViewById<EditText>(R.id.edt_date)!!.requestFocus()
            findViewById<TextInputLayout>(R.id.input_date)!!.isErrorEnabled = true
            findViewById<TextInputLayout>(R.id.input_date)!!.error = getString(R.string.error_return_date)
            findViewById<StickyNestedScrollView>(R.id.scrollView)!!.fullScroll(View.FOCUS_UP)
            return
        }
        // Offline, the snackbar's retry calls onRefresh, which runs validateAndSave again.
        if (!StringUtils.isNetworkAvailable(this)) {
            setSaveEnabled(true)
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_internet), getString(R.string.retry), 1, this, false)
            return
        }
        // The analytics label depends on whether the button reads "update".
        logAnalyticsEvent("Sales_Return", if (findViewById<Button>(R.id.btn_save)!!.text.toString().equals(getString(R.string.update), ignoreCase = true)) "Update Sales Return" else "Create New")
        // Characters up to space are trimmed; "-" and "," count as empty.
        pdfFileName = findViewById<AutoCompleteTextView>(R.id.atc_transport_name).text.toString().trim({ it <= ' ' })
        if (StringUtils.isEmpty(pdfFileName) || pdfFileName.equals("-", ignoreCase = true) || pdfFileName.equals(",", ignoreCase = true)) pdfFileName = ""
        AppUtils.logEvent(this, "save_sales_return", "Create sales return", "sales_return_created")
        submitSalesReturn()
    }

    override fun onDeleteClick() {
        // The data lock blocks deleting the whole return.
        if (!isEditAllowed) {
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null, false)
        } else showDeleteConfirmation()

    }

    override fun onCloseClick() {
        super.onCloseClick()
        // Closing runs the same change check as the back button.
        onBackPressed()
    }


    /** Prints the return (printSalesReturn): share, the stored print option, web print (1) or not (0). */
    private fun loadData(share: Boolean, isSelected: Boolean, printFormat: Int) =
        printSalesReturn(share, isSelected, printFormat)

    override fun onShareClick() {
        super.onShareClick()
       // Shares the PDF with the selection flag sent as "0" and no web print.
       loadData(true, true, 0)
    }


    private fun setImagePath(path: String) {
        creditNotePath = path
    }

    private fun setupCreditNoteCropListener() {
        imageCropper.setCropCallback(object : ImageCropper.CropCallback {
            override fun onCropResult(result: ImageCropper.CropResult, inputFile: File, tempOutputFile: File, outputFile: Uri?) {
                // Only a successful crop with a non-empty output is used; both error results show
                // the same input-file message.
                if (result == ImageCropper.CropResult.success) {
                    if (outputFile != null && !StringUtils.isEmpty(outputFile.toString())) {
                       // Marks the form changed, stores the path, previews it and appends an
                       // ImageModel named by the path to the credit-note list.
                       hasChanges = true
                       setImagePath(outputFile.path!!)
                        logging.debug("creditNotePath " + getCreditNotePath())
                        AppUtils.loadImage(this@CreateSalesReturnActivity, outputFile.toString(), findViewById<ImageView>(R.id.img_credit_photo), R.drawable.ic_credit_note_default)
                        val image = ImageModel()
                        image.imageName = getCreditNotePath()
                        // For a loaded return the list is the model's list, so both names keep
                        // pointing at one list.
                        if (orderModel != null) {
                            creditNoteImages = orderModel!!.creditNoteImagesList!!
                        }
                        if (getCreditNoteImages() == null) {
                            creditNoteImages = ArrayList()
                        }
                        getCreditNoteImages()!!.add(image)
                        if (orderModel != null) {
                            orderModel!!.creditNoteImagesList = getCreditNoteImages()
                        }
                        // imageList becomes this same list, and the save reply adds it to the
                        // upload queue unless a save with notes replaces it first.
                        imageList = this@CreateSalesReturnActivity.getCreditNoteImages()

                    }
                } else if (result == ImageCropper.CropResult.error_illegal_input_file) {
                    AppUtils.showSnackbar(this@CreateSalesReturnActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.input_file_error), "", 1, null, false)
                } else if (result == ImageCropper.CropResult.error_illegal_out_file) {
                    AppUtils.showSnackbar(this@CreateSalesReturnActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.input_file_error), "", 1, null, false)
                }
            }
        })
    }

   fun updateDesignImages() {
       if (designAdapter != null) {
           // The adapter's shared image list is rebuilt from all design rows.
           designAdapter!!.setImageList(designAdapter!!.data.toImageModels())
           logging.debug(" image size > " + designAdapter!!.getImageList()!!.size)
       }
   }

    fun getCreditNotePath(): String? {
        return creditNotePath
    }

    fun getCreditNoteImages(): ArrayList<ImageModel>? {
        return creditNoteImages
    }

    fun getRequestCode(): Int {
        // The material colour picker's code, 212.
        return requestCode3
    }


    private fun buildSalesReturnRequest(): AddSalesReturnRequest = getSalesReturnRequest()

    fun getSalesReturnRequest(): AddSalesReturnRequest {
        // A new return (no orderModel) sends "0" as its id.
        val orderReturnId = if (orderModel == null) "0" else orderModel!!.orderReturnId
        val returnDate = AppUtils.formatDateTimeDisplay(findViewById<EditText>(R.id.edt_date)!!.text.toString(), true)
        val creditNote = findViewById<EditText>(R.id.edt_credit_note).text.toString()
        val billNo = findViewById<EditText>(R.id.edt_bill_no).text.toString()
        val billDate = AppUtils.formatDateTimeDisplay(findViewById<EditText>(R.id.edt_bill_date)!!.text.toString(), true)
        val note = findViewById<EditText>(R.id.edt_note)!!.text.toString()
        val lrNo = findViewById<EditText>(R.id.edt_lr_no).text.toString()
        val transportName = findViewById<AutoCompleteTextView>(R.id.atc_transport_name).text.toString()
        // dialogHelper and billDatePicker may be null when there were no designs or no materials.
        return AddSalesReturnRequest(orderReturnId, returnDate, creditNote, billNo, billDate, customerId, note, lrNo, transportName, dialogHelper, billDatePicker, notesArray)
    }

    fun getImageList(): ArrayList<ImageModel>? {
        return imageList
    }

    companion object {
        /**
         * The same value as REQ_EDIT and the literal 28 the size pickers use, so every size reply
         * lands in one branch.
         */
        private const val REQUEST_CODE_EDIT_SIZE = 28
    

        fun setOrderModel(instance: CreateSalesReturnActivity, orderModel: OrderModel) {
            with(instance) {
                this.orderModel = orderModel
            }
        }


        fun setDialogHelper(instance: CreateSalesReturnActivity, dialogHelper: JsonArray) {
            with(instance) {
                this.dialogHelper = dialogHelper
            }
        }

        /**
         * Sizes picked for one colour of a design go to the three-argument setDesignSizes.
         */
        fun updateDesignSizes(instance: CreateSalesReturnActivity, designPosition: Int, colorIndex: Int, sizeList: ArrayList<SizeModel>) {
            with(instance) {
                setDesignSizes(designPosition, colorIndex, sizeList)
            }
        }

        /**
         * Replaces a design's size rows and recomputes totals (updateDesignSizes).
         */
        fun updateSizeList(instance: CreateSalesReturnActivity, position: Int, sizeList: ArrayList<SizeModel>) {
            with(instance) {
                updateDesignSizes(position, sizeList)
            }
        }

        fun setColorChecked(instance: CreateSalesReturnActivity, position: Int, isChecked: Boolean, isAllChecked: Boolean) {
            with(instance) {
                openAddNoteScreen(position, isChecked, isAllChecked)
            }
        }

        fun setDesignList2(instance: CreateSalesReturnActivity, designList: List<OrderDesignModel>) {
            with(instance) {
                // Recomputes the total pieces for the given designs.
                updateOrderPcsTotal(designList)
            }
        }


        fun setMaterialAdapter(instance: CreateSalesReturnActivity, materialAdapter: RawMaterialAdapter) {
            with(instance) {
                this.materialAdapter = materialAdapter
            }
        }

        fun showMessage(instance: CreateSalesReturnActivity, message: String) {
            with(instance) {
                // Continues the upload chain with the next image (uploadImages3).
                uploadImages3(message)
            }
        }

        fun loadOrder(instance: CreateSalesReturnActivity, orderModel: OrderModel) {
            with(instance) {
                // Fills the screen from an order (populateOrder).
                populateOrder(orderModel)
            }
        }
    

        /** The instance form of isLoadingData, as the delete callbacks call it. */
        fun isLoadingData(instance: CreateSalesReturnActivity): Boolean = instance.isLoadingData

        /** Keeps the detail id of the saved row about to be deleted. */
        fun setSalesReturnNo(instance: CreateSalesReturnActivity, detailId: String?) {
            instance.salesReturnDetailId = detailId
        }

        /**
         * Replaces a design's colours and recomputes totals (setDesignColors).
         */
        fun updateColorList(instance: CreateSalesReturnActivity, designPosition: Int, colorIndex: Int, colorList: ArrayList<ColorExpandableItem>) {
            with(instance) {
                updateColorList(designPosition, colorIndex, colorList)
            }
        }

        /**
         * Deletes a saved material colour on the server (deleteColorDetail).
         */
        fun deleteColorDetail(instance: CreateSalesReturnActivity, position: Int, childPos: Int, colors: ArrayList<ColorExpandableItem>) {
            with(instance) {
                deleteColorDetail(position, childPos, colors)
            }
        }

        private const val REQ_EDIT = 28 //request for size order activity
    }

    private val REQUEST_CODE_MATERIAL: Int = stockRequestCode

    private val REQUEST_CODE_CUSTOMER: Int = requestCode

    private val REQUEST_CODE_AGENT: Int = agentRequestCode

    private val REQUEST_CODE_IMAGE_SLIDER: Int = 208

    private val REQUEST_CODE_COLOR: Int = colorRequestCode

    private val REQUEST_CODE_DC: Int = 210

    private val REQUEST_CODE_NOTES: Int = 214

    private val REQUEST_CODE_MATERIAL_COLOR: Int = 212

    private val REQUEST_CODE_VIEW_MATERIAL: Int = designRequestCode

    /**
     * This block must stay after REQUEST_CODE_IMAGE_SLIDER and REQUEST_CODE_MATERIAL_COLOR: Kotlin
     * runs property initialisers and init blocks in declaration order, so above them it would read
     * 0.
     */
    init {
        // The image slider and the material colour picker reply under these codes.
        imageSliderRequestCode = REQUEST_CODE_IMAGE_SLIDER
        requestCode3 = REQUEST_CODE_MATERIAL_COLOR
    }

    // The result handlers below work on the screen's own adapters and on the row and kind of the note being opened.
    private var mAdapter: RawMaterialAdapter? by this::materialAdapter

    /**
     * These aliases are delegated to the properties themselves, so assigning mAdapter or
     * mDesignAdapter replaces materialAdapter or designAdapter, and isMaterialNotes, isDesignNotes
     * and itemIndex read the note fields.
     */
    private var mDesignAdapter: OrderDesignAdapter? by this::designAdapter

    private var isMaterialNotes: Boolean by this::isMaterialNote

    private var isDesignNotes: Boolean by this::isDesignNote

    private var materialId: String = ""

    private var materialName: String = ""

    private var itemIndex: Int by this::notePosition

    private var noteCount: Int = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result other than RESULT_OK is ignored, including image picker and cropper replies.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // The slider returns the edited photo list under extra_list, which replaces the
                // model's list and the local one.
                REQUEST_CODE_IMAGE_SLIDER ->
                    data?.let {
                        isModified = true
                        val list = it.getSerializableExtra("extra_list") as ArrayList<ImageModel>
                        orderModel?.apply { this.creditNoteImagesList = list }
                        creditNoteImages = list
                        initPhotoRecycler(list)
                    }

                REQUEST_CODE_AGENT -> {
                    data?.let {
                        isModified = true
                        it.getStringExtra("extra_agent_id")
                        findViewById<EditText>(R.id.edt_agent_name)!!.setText(it.getStringExtra("extra_agent_name"))
                    }
                }

                // The picked customer also brings its agent name and transporter; an empty id
                // clears the customer name.
                REQUEST_CODE_CUSTOMER -> {
                    data?.let {
                        isModified = true
                        customerId = it.getStringExtra("extra_id")
                        if (StringUtils.isEmpty(customerId)) {
                            findViewById<EditText>(R.id.edt_customer_name)!!.setText("")
                        } else {
                            findViewById<EditText>(R.id.edt_customer_name)!!.setText(it.getStringExtra("extra_title"))
                        }
                        it.getStringExtra("extra_agent_id")
                        findViewById<EditText>(R.id.edt_agent_name)!!.setText(it.getStringExtra("extra_agent_name"))
                        findViewById<AutoCompleteTextView>(R.id.atc_transport_name)!!.setText(it.getStringExtra("extra_transporter_name"))
                        findViewById<TextInputLayout>(R.id.input_customer_name)!!.isErrorEnabled = false
                    }
                }

                // Picked materials are merged by materialId, existing rows kept; picked designs
                // are loaded by id in DesignLoadTask.
                REQUEST_CODE_MATERIAL -> {
                    data?.let {
                        isModified = true
                        findViewById<RecyclerView>(R.id.rv_material)!!.visibility = View.VISIBLE

                        if (it.getSerializableExtra("extra_data") != null) {
                            val list = it.getSerializableExtra("extra_data") as ArrayList<MaterialExpandableItem>
                            // Example: rows A and picked A and B append only B.
                            for (i in list.indices) {
                                val listSize = materialList!!.size
                                var isFound = false
                                for (j in 0 until listSize) {
                                    val material = materialList!![j]
                                    if (material.material.materialId == list[i].material.materialId) {
                                        isFound = true
                                        break
                                    }
                                }

                                if (!isFound) {
                                    materialList!!.add(list[i])
                                }
                            }


                            // The adapter normally exists from setupViews; it is only created here
                            // if missing.
                            if (mAdapter == null) {
                                mAdapter = RawMaterialAdapter(this@CreateSalesReturnActivity, materialList!!, this@CreateSalesReturnActivity)
                                mAdapter!!.apply {
                                    setPurchaseOrder(true)
                                    setShowTotalStock(true)
                                    setShowNotes(true)
                                    setFromBusinessConnection(isEditMode)
                                    setShowRemove(AppUtils.hasUserRight("salesorderreturn", "can_edit") || AppUtils.hasUserRight("salesorderreturn", "can_add"))
                                }
                                findViewById<RecyclerView>(R.id.rv_material)!!.adapter = mAdapter
                            } else {
                                mAdapter!!.notifyDataSetChanged()
                            }
                        }

                        findViewById<RecyclerView>(R.id.rv_design)!!.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.card_design)!!.visibility = View.VISIBLE

                        if (designList == null) {
                            designList = ArrayList()

                            mDesignAdapter = OrderDesignAdapter(this@CreateSalesReturnActivity, designList as ArrayList<OrderDesignModel>, true, false, false, this)
                            mDesignAdapter!!.setViewType(if (isColorWise) 2 else 1)
                            mDesignAdapter!!.setPriceErrorSkipped(true)
                            mDesignAdapter!!.setTotalStockVisible(true)
                            mDesignAdapter!!.setImageShareEnabled(true)
                            mDesignAdapter!!.setCopyQuantityEnabled(true)
                            mDesignAdapter!!.setReadOnly(isEditMode)
                            mDesignAdapter!!.setTotalsListener(this)
                            mDesignAdapter!!.setActionListener(this)
                            findViewById<RecyclerView>(R.id.rv_design)!!.adapter = mDesignAdapter
                        }
                        // Without design ids the task still runs with an empty list, so totals and
                        // stock are refreshed.
                        if (it.getSerializableExtra("extra_design") != null) {
                            DesignLoadTask().execute(it.getSerializableExtra("extra_design") as ArrayList<String>)
                        } else {
                            DesignLoadTask().execute(ArrayList<String>())
                        }
                    }
                }

                REQUEST_CODE_EDIT_SIZE -> {
                    data?.takeIf { it != null }?.run {
                        isModified = true
                        val list = getSerializableExtra("extra_data") as ArrayList<SizeModel>
                        // With colours on and a withOutOrdeColorList, the sizes merge into colour
                        // colorIndex and the total is recomputed; otherwise the sizes replace the
                        // design's rows behind a header row.
                        if (isColorWise2) {
                            if (mDesignAdapter!!.data[designIndex].withOutOrdeColorList != null) {
                                updateSizeQuantities(designIndex, list)
                                updateTotalSizeQuantity(designIndex)
                            } else {
                                setDesignSizes(designIndex, list)
                            }
                        } else {
                            setDesignSizes(designIndex, list)
                        }
                        mDesignAdapter!!.notifyItemChanged(designIndex)
                        designList = mDesignAdapter!!.data
                        // The piece total follows every size change.
                        updateOrderPcsTotal(designList!!)
                    }
                }

                REQUEST_CODE_DC -> {
                    data?.let {
                        findViewById<EditText>(R.id.edt_dc).setText(it.getStringExtra("extra_name"))
                        // The picked slip's name is shown and its designs are loaded.
                        fetchPackingSlip(it.getStringExtra("extra_id"))
                    }
                }

                // The note screen returns the count and list, written into the design or material
                // row at notePosition.
                REQUEST_CODE_NOTES -> {
                    data?.let {
                        noteCount = it.getIntExtra("extra_count", 0)
                        val lists = if (it.getSerializableExtra("extra_data") != null) it.getSerializableExtra("extra_data") as ArrayList<NotesModel> else ArrayList<NotesModel>()
                        Logger.logInfo("SIZE" + lists.size)
                        if (isDesignNotes) {
                            if (mDesignAdapter != null && mDesignAdapter!!.data.size > 0) {
                                mDesignAdapter!!.data[itemIndex].noteCount = noteCount
                                mDesignAdapter!!.data[itemIndex].noteList = lists
                                Logger.logInfo("SIZE @ " + mDesignAdapter!!.data[itemIndex].noteList.size)
                                mDesignAdapter!!.notifyDataSetChanged()
                            }
                        } else if (isMaterialNotes) {
                            materialList?.takeIf { it.size > 0 }?.run {
                                materialList!![itemIndex].material.noteCount = noteCount
                                materialList!![itemIndex].material.noteList = lists
                                mAdapter!!.notifyDataSetChanged()
                            }
                        }
                        Logger.logInfo("noteCount = $noteCount")
                    }
                }

                REQUEST_CODE_COLOR -> {
                    data?.takeIf { it.getSerializableExtra("extra_data") != null }?.run {
                        val expandableItemList = getSerializableExtra("extra_data") as ArrayList<ColorExpandableItem>

                        if (isColorWise && this@CreateSalesReturnActivity.designIndex < mDesignAdapter!!.data.size && (mDesignAdapter!!.data[this@CreateSalesReturnActivity.designIndex].colorList == null || mDesignAdapter!!.data[this@CreateSalesReturnActivity.designIndex].colorList.size <= 0)) {
                            if ((mDesignAdapter!!.data[this@CreateSalesReturnActivity.designIndex].sizeModelData != null) && (mDesignAdapter!!.data[this@CreateSalesReturnActivity.designIndex].sizeModelData.size > 0)) {
                                val sizeList = mDesignAdapter!!.data[this@CreateSalesReturnActivity.designIndex].sizeModelData
                                if (mDesignAdapter!!.data[this@CreateSalesReturnActivity.designIndex].sizeModelData.isNotEmpty())
                                    mDesignAdapter!!.data[this@CreateSalesReturnActivity.designIndex].sizeModelData.clear()
                                if (sizeList[0].type == 1) {
                                    sizeList.removeAt(0)
                                }
                                mDesignAdapter!!.data[this@CreateSalesReturnActivity.designIndex].colorList.addAll(createNoColorItem(sizeList, true))
                                updateTotalSizeQuantity(this@CreateSalesReturnActivity.designIndex)
                            }
                        }

                        // Picked colours replace the design's colours through refreshColorSizes,
                        // which keeps the sizes of colours already present.
                        if (expandableItemList.size > 0)
                            setColors(expandableItemList, this@CreateSalesReturnActivity.designIndex)
                    }
                }

                // Every picked colour is kept in oldColorList (submitsalesReturn sends all of
                // them); only colours with positive quantity are shown in colorList.
                REQUEST_CODE_MATERIAL_COLOR -> {
                    data?.takeIf { it.getSerializableExtra("extra_data") != null }?.run {
                        val list = getSerializableExtra("extra_data") as ArrayList<ColorExpandableItem>
                        if (list.size > 0) {
                            materialList!![materialIndex].material.oldColorList = (list)
                            val colorList = ArrayList<ColorExpandableItem>()
                            for (i in list.indices) {
                                val colorItem = list[i]
                                if (colorItem.color.colorQuantity > 0) {
                                    colorList.add(colorItem)
                                    colorItem.color.quantity = (colorItem.color.colorQuantity)
                                    // Colour "701" also sets the material's own total, price and
                                    // taka text.
                                    if (colorItem.color.colorId.equals("701", ignoreCase = true)) {
                                        materialList!![materialIndex].material.totalQuantity = (colorItem.color.colorQuantity)
                                        materialList!![materialIndex].material.price = (colorItem.color.price)
                                        materialList!![materialIndex].material.takaData = (colorItem.color.takaData)
                                    }
                                }
                            }

                            val material = materialList!![materialIndex]
                            // The shown total sums the kept colours, for example 2 + 5 = 7.
                            val total = formatColorTotal(colorList)
                            material.material.materialColorTotal = (total.toDouble())
                            material.material.colorList = (colorList)
                            if (colorList.size > 0)
                                material.material.unitName = (colorList[0].color.unitName)
                            materialList!![materialIndex] = (material)
                            mAdapter!!.notifyItemChanged(materialIndex)
                        }
                    }
                }

                REQUEST_CODE_VIEW_MATERIAL ->
                    data?.let {
                        // The reply is used only while materialIndex still points at a row.
                        materialIndex.takeIf { it <= materialList!!.size - 1 }?.run {
                            isModified = true
                            materialId = it.getStringExtra("extra_id")
                            materialName = it.getStringExtra("extra_material")

                            if (!StringUtils.isEmpty(materialId)) {
                                // A material already in the list is refused with a message;
                                // otherwise the row takes the new id and name.
                                if (!containsMaterial(materialId, materialList))
                                    this@CreateSalesReturnActivity.materialList!![materialIndex].material.apply {
                                        materialName = this@CreateSalesReturnActivity.materialName
                                        materialId = this@CreateSalesReturnActivity.materialId
                                    }
                                else
                                    AppUtils.showSnackbar(this@CreateSalesReturnActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.material_already_exists), "", 3, null, false)
                                mAdapter!!.notifyDataSetChanged()
                            }
                        }
                    }

                else -> {
                    // Other codes go to the image picker and then the cropper.
                    imagePicker?.apply { onActivityResult(requestCode, resultCode, data) }
                    imageCropper?.apply { onActivityResult(requestCode, resultCode, data) }
                }
            }
        }
    }

    private var isUpdated = false

    /**
     * Design row whose quantity is being copied (setPendingSizeIndex).
     */
    private var sizeIndex: Int = 0

    private var isInitialized: Boolean = false

    fun onAgentClick() {
        val intent = Intent(this@CreateSalesReturnActivity, AgentListActivity::class.java)
        intent.putExtra("extra_show", true)
        // REQUEST_CODE_AGENT has the same value, so the picked agent name fills the field.
        startActivityForResult(intent, agentRequestCode)
    }


    /** Asks before leaving the screen with changes (confirmLeave); yes returns RESULT_OK when changed. */
    private fun showDiscardDialog(changed: Boolean, screenName: String) = confirmLeave(changed, screenName)

    override fun onBackPressed() {
        // With changes the discard dialog asks first; otherwise the screen closes.
        if (hasChanges) {
            showDiscardDialog(hasChanges, getString(R.string.sales_return))
        } else {
            finish()
        }
    }

    override fun onCameraClick() {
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
        setBackArrowIcon()
        bindErrorViews()
        initViews()
        initListeners()
        initAdapters()
        initPicker(lnr_main as RelativeLayout)
        loadData()
    }

    /**
     * Link-order and the menu delete are always hidden; web print appears only for a loaded
     * return.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.dc_options_menu, menu)
        val itemDelete = menu.findItem(R.id.menu_link_order)
        itemDelete.setVisible(false)
        val itemDelete2 = menu.findItem(R.id.menu_delete)
        itemDelete2.setVisible(false)
        val item = menu.findItem(R.id.menu_web_print)
        item.setVisible(orderModel != null)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Any focus gain or loss on the watched fields counts as a change.
        hasChanges = true
    }

    override fun onGalleryClick() {
        if (imagePicker == null) {
            return
        }
        // Gallery images are limited to 1000 × 1000.
        imagePicker.setMaxSize(1000, 1000)
        imagePicker.pickImage(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = true
        // Expired users are handled first and no menu action runs.
        if (!AppUtils.handleExpiredUser(this@CreateSalesReturnActivity)) {
            if (item.itemId == R.id.menu_web_print) {
                if (!AppUtils.handleExpiredUser(this@CreateSalesReturnActivity)) {
                    // Without the stored web-print choice a dialog is shown; otherwise the return
                    // is printed with is_web_print 1.
                    if (!PrefsStore.getBoolean2("key_pdf_web_print_options", false)) {
                        DialogImageUtils.showDesignationInfoDialog(this@CreateSalesReturnActivity, this@CreateSalesReturnActivity)
                    } else {
                        AppUtils.logEventWithParam(
                            this@CreateSalesReturnActivity,
                            "print_web_pdf_sales_return",
                            "Create sales return",
                            "sales return web print"
                        )
                        // A stored print option of 1 sends the selection flag "1", anything else
                        // sends "0".
                        printSalesReturn(false, PrefsStore.getIntOrZero("key_pdf_print_options") != 1, 1)
                    }
                }
            } else {
                result = super.onOptionsItemSelected(item)
            }
        }
        return result
    }

    override fun onRemovePictureClick() {
        // Only the preview and the path are cleared; photos already in the list stay.
        img_credit_photo.setImageResource(R.drawable.placeholder)
        creditNotePath = ""
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The picker and cropper keep their state across recreation.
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
        // With print option 1 the chooser opens and answers through onItemDeleted; otherwise the
        // PDF prints at once.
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
        printSalesReturn(false, PrefsStore.getIntOrZero("key_pdf_print_options") != 1, 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Picker and cropper state is saved only when they exist.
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
                        hasChanges = true
                        // Deleting the whole return marks a change and calls
                        // requestDeleteSalesReturn.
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


    private fun prepareSizes(list: ArrayList<SizeModel>): ArrayList<SizeModel> = prepareSizeList(list)

    /** Builds the size rows with a leading header row and adds the positive quantities to the total. */
    private fun prepareSizeList(list: ArrayList<SizeModel>): ArrayList<SizeModel> {
        // Example: sizes S 2 and M -1 give header, S, M and add 2 to totalQuantity; the input
        // models are changed in place (type, name, rate, detail id).
        val sizeList = ArrayList<SizeModel>()
        val header = SizeModel()
        header.type = 1
        sizeList.add(header)
        for (index in 0 until list.size) {
            val size = list[index]
            size.type = 2
            // A row without a size id is named as the default design.
            if (CommonUtils.isEmpty(list[index].sizeId)) {
                size.sizeName = getString(R.string.default_design)
            }
            // Rate and price mirror each other when only one of them is set
            if (size.price > 0.0) {
                size.sizeRate = size.price
            } else if (size.sizeRate > 0.0) {
                size.price = size.sizeRate
            }
            // sizeDetailId takes the return detail id.
            size.sizeDetailId = size.orderReturnDetailsId
            if (size.quantity > 0.0) {
                totalQuantity += size.quantity
            }
            sizeList.add(size)
        }
        return sizeList
    }

    private fun setSaveEnabled(save: Boolean) {
        // Both enabled and clickable change together.
        btn_save!!.isEnabled = save
        btn_save.isClickable = save
    }


    private fun fetchPackingSlip(id: String?) {
        // An empty slip id is ignored.
        if (!StringUtils.isEmpty(id)) {
            loadPackingSlip(id!!)
        }
    }

    private fun loadPackingSlip(id: String) {
        // Loading a packing slip replaces the screen's designs with the slip's designs.
        if (!CommonUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this@CreateSalesReturnActivity, lnr_main as RelativeLayout, getString(R.string.error_internet), "", 1, null, false)
        } else {
            progressDialog = null
            showProgress(true)
            ApiClient.enqueue("getPackingSlip", JobCardApplication.getApiClient().getPackingSlipOrderDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), id), object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    if (errorResponse != null) {
                        showProgress(false)
                        AppUtils.showSnackbar(this@CreateSalesReturnActivity, lnr_main as RelativeLayout, errorResponse.message, "", 1, null, false)
                        return
                    }
                    lnrError.visibility = View.GONE
                    if (baseResponse != null && baseResponse.data != null) {
                        Logger.debug(baseResponse.toString())
                        try {
                            lnrError.visibility = View.GONE
                            lnr_create.visibility = View.VISIBLE
                            val jsonObjectDetail = JSONObject(baseResponse.data.toString())
                            val temp = Gson().fromJson(jsonObjectDetail.toString(), OrderModel::class.java)
                            // From here orderModel is the slip, so the DC field's tap returns
                            // early.
                            orderModel = temp
                            // designList and the adapter data may be one list; both are cleared
                            // before the slip's designs are added.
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
                            // Materials are not replaced; the material list is only redrawn.
                            materialAdapter!!.notifyDataSetChanged()
                            // Designs from a slip keep their sizes as sent when later designs are
                            // added.
                            isEditable = false
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    } else {
                        AppUtils.showSnackbar(this@CreateSalesReturnActivity, lnr_main as RelativeLayout, getString(R.string.something_went_wrong), "", 1, null, false)
                    }
                    // Progress is hidden after any reply that is not an error.
                    showProgress(false)
                }
            })
        }
    }


    private fun openStockActivity(orderId: String) = openStockSelection(orderId)

    private fun openStockSelection(orderId: String) {
        val stockIntent = Intent(this@CreateSalesReturnActivity, StockActivity::class.java)
        // A material id, when given, preselects that item in the stock picker.
        if (!CommonUtils.isEmpty(orderId)) {
            stockIntent.putExtra("extra_id", orderId)
        }
        // The current designs and materials go along so the picker knows what is already chosen.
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


    /** The print-option chooser (AppUtils.showPdfPrintOptions) answers here with the chosen option. */
    override fun onItemDeleted(position: Int) = onPrintOptionSelected(position)

    fun onPrintOptionSelected(option: Int) {
        // Option 1 sends the selection flag "1", any other option "0".
        printSalesReturn(false, option != 1, 0)
    }

    fun onSaveRequested() {
        validateAndSave()
    }


    private fun filterColors(list: ArrayList<ColorExpandableItem>?): ArrayList<ColorExpandableItem> = prepareColorList(list)

    /**
     * Color-wise lists get their quantities summed from the sizes; otherwise an empty list is
     * replaced by one built from the selected design's quantity and price.
     */
    private fun prepareColorList(list: ArrayList<ColorExpandableItem>?): ArrayList<ColorExpandableItem> {
        var listT: ArrayList<ColorExpandableItem> = java.util.ArrayList()
        // Size-wise: each colour's unit name is cleared and its quantity becomes the sum of its
        // sizes, for example 2 + 3 = 5; the list must be non-null here.
        if (isColorWise) {
            var qtyT: Double
            for (index in 0 until list!!.size) {
                list[index].color.unitName = ""
                qtyT = 0.0
                for (size in list[index].color.sizeList) {
                    qtyT += size.quantity
                }
                list[index].color.colorQuantity = qtyT
                list[index].color.quantity = qtyT
                listT.add(list[index])
            }
        } else if (list == null || list.size <= 0) {
            // Colours off and no colours: a default colour is built from the design's quantity and
            // price.
            listT = designAdapter!!.data[designIndex].quantity.createParentWithPrice(designAdapter!!.data[designIndex].price)
        } else {
            listT = list
        }
        return listT
    }

    /**
     * Position in creditNoteImages of the image being uploaded.
     */
    private var imageIndex = 0

    private var isDateSelected = false


    private fun requestItemStock(isShowProgress: Boolean) = fetchItemStock(isShowProgress)

    private fun fetchItemStock(isShowProgress: Boolean) {
        // Offline hides progress and shows the no-connectivity view.
        if (!StringUtils.isNetworkAvailable(this)) {
            showProgress(false)
            showNoConnectivity()
            return
        }

        // Design ids are joined with ", " and the trailing separator removed, for example "D1,
        // D2".
        val designsBuilder = StringBuilder()
        for (i in 0 until designAdapter!!.data.size) {
            designsBuilder.append((designAdapter!!.data[i] as OrderDesignModel).designId)
            designsBuilder.append(separator)
        }
        // Drop the trailing separator
        val designString = if (designsBuilder.toString().endsWith(separator)) {
            designsBuilder.substring(0, designsBuilder.length - separator.length)
        } else {
            designsBuilder.toString()
        }

        val materialBuilder = StringBuilder()
        for (i in 0 until materialList!!.size) {
            materialBuilder.append(materialList!![i].material.materialId)
            materialBuilder.append(separator)
        }
        val materialString = if (materialBuilder.toString().endsWith(separator)){
            materialBuilder.substring(0, materialBuilder.length - separator.length)
        }else{
            materialBuilder.toString()
        }

        // With no designs and no materials there is nothing to ask for.
        if (StringUtils.isEmpty(designString) && StringUtils.isEmpty(materialString)) {
            showProgress(false)
            return
        }

        if (isShowProgress)
            showProgress(true)
        ApiClient.enqueue("getItemStock",
            JobCardApplication.getApiClient().getItemStock(
                AppUtils.getUdid(), PrefsStore.getStringOrEmpty(
                    "key_auth_token"
                ),
                GetItemStockRequest(
                    designString,
                    materialString,
                    ""
                )
            ), object : ApiCallback {
                override fun onResponse(
                    errorResponse: ErrorResponse?,
                    response: BaseResponse?
                ) {
                    if (errorResponse != null) {
                        AppUtils.showSnackbar(
                            this@CreateSalesReturnActivity,
                            findViewById<RelativeLayout>(R.id.lnr_main),
                            errorResponse.message,
                            "",
                            1,
                            null,
                            false
                        )
                        showProgress(false)
                        return
                    } else {
                        // The row count restarts with each reply.
                        itemCount = 0
                        if (response?.data != null) {
                            LogUtils.logDebug(
                                "response",
                                " = $response"
                            )
                            try {
                                val jsonObject =
                                    JSONObject(response.data.toString())
                                val designArray =
                                    jsonObject.optJSONArray("design")
                                if (designArray != null && designArray.length() > 0) {

                                    for (i in 0 until designAdapter!!.data.size) {
                                        for (j in 0 until designArray.length()) {
                                            val itemTypeId =
                                                designArray.optJSONObject(j)
                                                    .optString("item_type_id")
                                            // Each design takes the first stock entry whose
                                            // item_type_id matches its id, ignoring case.
                                            if (!itemTypeId.equals(
                                                    (designAdapter!!.data[i] as OrderDesignModel).designId,
                                                    ignoreCase = true
                                                )
                                            ) {
                                                continue
                                            }
                                            (designAdapter!!.data[i] as OrderDesignModel).totalStock =
                                                designArray.optJSONObject(j)
                                                    .optDouble("total_stock")
                                            (designAdapter!!.data[i] as OrderDesignModel).totalPendingOrder =
                                                designArray.optJSONObject(j)
                                                    .optDouble("total_pending_order_qty")
                                            // Rows are counted only when size-wise or while
                                            // isEditable holds: size rows plus colour rows of the
                                            // matching design.
                                            if (isLoadingData || isEditable) {
                                                if (!AppUtils.isEmpty(designList!![i].sizeModelData)) {
                                                    itemCount = itemCount + designList!![i].sizeModelData.size
                                                }
                                                if (!AppUtils.isEmpty(designList!![i].colorList)) {
                                                    itemCount = itemCount + designList!![i].colorList.size
                                                }
                                            }
                                            break
                                        }
                                    }

                                    designAdapter!!.notifyDataSetChanged()
                                }

                                val materialArray =
                                    jsonObject.optJSONArray("material")
                                if (materialArray != null && materialArray.length() > 0) {

                                    // Every material's colour rows are counted, whether or not a
                                    // stock entry matches.
                                    for (i in 0 until materialList!!.size) {
                                        if (!AppUtils.isEmpty(materialList!![i].material.colorList)) {
                                            itemCount = itemCount + materialList!![i].material.colorList.size
                                        }
                                        for (j in 0 until materialArray.length()) {
                                            val itemTypeId =
                                                materialArray.optJSONObject(j)
                                                    .optString("item_type_id")
                                            if (!itemTypeId.equals(
                                                    materialList!![i].material.materialId,
                                                    ignoreCase = true
                                                )
                                            ) {
                                                continue
                                            }
                                            materialList!![i].material.totalStock =
                                                materialArray.optJSONObject(j)
                                                    .optDouble("total_stock")
                                            materialList!![i].material.totalPendingOrder =
                                                materialArray.optJSONObject(j)
                                                    .optDouble("total_pending_order_qty")
                                            break
                                        }
                                    }
                                    materialAdapter!!.notifyDataSetChanged()
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else {
                            AppUtils.showSnackbar(
                                this@CreateSalesReturnActivity,
                                findViewById<RelativeLayout>(R.id.lnr_main),
                                getString(R.string.something_went_wrong),
                                "",
                                1,
                                null,
                                false
                            )
                            showProgress(false)
                        }
                        // A count of 0 becomes 1, so the delay is at least 100 ms.
                        if (itemCount != 0) {
                            if (designList!!.size != 0) {
                                if (itemCount == 0) {
                                    if (designList!!.size > 0) {
                                        itemCount = designList!!.size
                                    }
                                }
                            } else {
                                itemCount = 1
                            }
                        } else {
                            itemCount = 1
                        }
                        // Keep the progress visible longer when there are more items to render
                        val delay: Int = itemCount * 100
                        Handler().postDelayed(Runnable {
                            LogUtils.logInfo(
                                "delay = $delay"
                            )
                            showProgress(false)
                        }, delay.toLong())
                    }

                }
            })
    }


    /** The saved return's number (order_return_no), shown as the title. */
    private fun setReturnOrderId(returnNo: String) {
        orderNumber = returnNo
    }

    /** The saved return's id (order_return_id): later saves, deletes and uploads use it. */
    private fun setCustomerName(returnId: String) {
        salesReturnId = returnId
    }

    private fun getScreenTitle(): String = getString(R.string.sales_return)

    /**
     * Images to upload once the return is saved: the credit-note photos not uploaded yet, then the
     * material images submit collected (callers add the note images).
     */
    private fun getUploadImageList(): ArrayList<ImageModel> {
        creditNoteImages?.forEach {
            // Photos whose name contains "http" are already uploaded and are skipped, as are ones
            // already queued.
            if (it.imageName?.contains("http") != true && !materialImageList.contains(it)) {
                materialImageList.add(it)
            }
        }
        return materialImageList
    }

    /** Uploads getUploadImageList() one image at a time (uploadImages3), each image once. */
    private fun uploadImages(returnId: String) {
        creditNoteImages = ArrayList(materialImageList.distinct())
        materialImageList.clear()
        imageIndex = 0
        uploadImages3(returnId)
    }

    /** The next image to upload (uploadImage's reply moves on with it). */
    private fun setPendingColorIndex(index: Int) {
        imageIndex = index
    }

    /** Continues the uploads after one image's reply. */
    private fun showMessage(returnId: String) = showMessage(this, returnId)

    /** All images are up: the queue starts empty for the next save. */
    private fun onImagesUploaded() {
        imageIndex = 0
        materialImageList.clear()
    }

    private fun uploadImages3(salesReturnId: String) {
        // Uploads one image, whose reply comes back here through showMessage; names containing
        // "http" are skipped by advancing the index and recursing.
        if (creditNoteImages != null && imageIndex < creditNoteImages!!.size) {
            if (!creditNoteImages!![imageIndex].imageName.contains("http")) {
                uploadImage(creditNoteImages!![imageIndex].imageName, salesReturnId)
            } else {
                imageIndex++
                uploadImages3(salesReturnId)
            }
        } else {
            // After the last image the queue is cleared, then update mode finishes and a new
            // return is reloaded.
            showProgress(false)
            onImagesUploaded()
            val isUpdate =
                findViewById<Button>(R.id.btn_save)!!.text.toString()
                    .equals(
                        getString(R.string.update),
                        ignoreCase = true
                    )
            if (isUpdate) {
                showSuccessAndFinish()
            } else {
                loadSalesReturnDetail()
            }
        }
    }

    private fun updateTotalSizeQuantity(position: Int) {
        val colorList = (designAdapter!!.data[position] as OrderDesignModel).colorList
        // Size-wise: positive sizes of each colour add up and set that colour's total; otherwise
        // positive colour quantities add up. Example: colours 3, 0 and -2 give 3.
        if (colorList != null && colorList.size > 0) {
            var total = 0.0
            for (colorIndex in 0 until colorList.size) {
                if (isColorWise) {
                    val sizeList =
                        (colorList[colorIndex] as ColorExpandableItem).color.sizeList
                    if (sizeList != null && sizeList.size > 0) {
                        for (sizeIndex in 0 until sizeList.size) {
                            if ((sizeList[sizeIndex] as SizeModel).quantity > 0) {
                                total += (sizeList[sizeIndex] as SizeModel).quantity
                            }
                        }
                        (colorList[colorIndex] as ColorExpandableItem).color.colorTotal =
                            sumPositiveQuantity(sizeList)
                    }
                } else {
                    if ((colorList[colorIndex] as ColorExpandableItem).color.colorQuantity > 0) {
                        total += (colorList[colorIndex] as ColorExpandableItem).color.colorQuantity
                    }
                }
            }
            (designAdapter!!.data[position] as OrderDesignModel).totalSizeQuantity =
                total
        } else {
            (designAdapter!!.data[position] as OrderDesignModel).totalSizeQuantity = 0.0
        }
    }

    override fun onCancel2() {
        AppUtils.showSnackbar(
            this, findViewById<RelativeLayout>(R.id.lnr_main),
            getString(R.string.download_error), "", 1, null, false
        )
    }

    private fun initPhotoRecycler(imageList: ArrayList<ImageModel>?) {
        // The list must be non-null; remove mode follows connection mode.
        imageAdapter = MaterialPhotoAdapter3(this, imageList!!)
        imageAdapter!!.setRemoveMode(isEditMode)
        findViewById<RecyclerView>(R.id.rv_photo).adapter = imageAdapter

    }

    fun showErrorDialog(mesg: String, goodsReturnId: String) {
        val onClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                // Try again uploads the same image; cancel jumps past the last image so the chain
                // ends as if done.
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    showProgress(true)
                    uploadImages3(goodsReturnId)
                }

                DialogInterface.BUTTON_NEGATIVE -> {
                    dialog.dismiss()
                    setPendingColorIndex(creditNoteImages?.size ?: 0)
                    uploadImages3(goodsReturnId)
                }
            }
        }
        AppUtils.showAlertDialog(
            this,
            getString(R.string.error),
            mesg,
            getString(R.string.try_again),
            getString(R.string.cancel),
            onClickListener,
            true,
            true
        )
    }

    override fun onValueSelected(date: String) {
        isDateSelected = true
        // The flag set by the tapped field decides which date field gets the text.
        if (isBillDateChanged) {
            findViewById<EditText>(R.id.edt_bill_date)!!.setText(date)
        } else {
            findViewById<EditText>(R.id.edt_date)!!.setText(date)
        }

    }

    override fun onItemSelected(position: Int) {
        // Position 90 starts web print with the stored option; any other position opens the photo
        // chooser.
        if (position == 90) {
            AppUtils.logEventWithParam(
                this,
                "print_web_pdf_sales_return",
                "Create sales return",
                "sales return web print"
            )
            if(PrefsStore.getIntOrZero(
                "key_pdf_print_options"
            ) == 1){
                printSalesReturn(false, false,1)
            }else{
                printSalesReturn(false, true,1)
            }
        } else {
            val fragment = ImagePickerDialogFragment.newInstance(
                false
            )
            fragment.setListener(this)
            fragment.show(
                supportFragmentManager,
                fragment.tag
            )
        }
    }


    fun deleteColor(position: Int, colorPosition: Int) {
        try {
            // A position beyond the material list is ignored.
            if (position >= materialAdapter!!.itemCount) {
                return
            }
            if (isEditAllowed) {
                val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            this.setItemPosition(position)
                            val color: ColorsMaster =
                                materialList!![position].material.colorList[colorPosition].color
                            // A colour not yet saved is removed locally from colorList and from
                            // oldColorList by colour id.
                            if (StringUtils.isNullOrEmpty(color.orderReturnDetailsId)) {
                                val colorID =
                                    materialList!![position].material.colorList[colorPosition].color.colorId
                                materialList!![position].material.colorList.removeAt(colorPosition)
                                removeColorById(
                                    colorID,
                                    materialList!![position].material.oldColorList
                                )

                                // One colour left with an empty id makes its quantity the material
                                // total; otherwise the total becomes 0.
                                if (materialList!![position].material.colorList.size == 1 && materialList!![position].material.colorList[0].color.colorId == "") {
                                    materialList!![position].material.totalQuantity =
                                        materialList!![position].material.colorList[0].color.colorQuantity
                                } else {
                                    materialList!![position].material.totalQuantity = 0.0
                                }

                                val colorTotal = formatColorQuantity(
                                    materialList!![position].material.colorList
                                )
                                materialList!![position].material.materialColorTotal =
                                    colorTotal.toDouble()
                                materialList!![position].material.colorList =
                                    materialList!![position].material.colorList
                                materialAdapter!!.notifyItemChanged(position)
                            } else {
                                // This color already has a return entry; hand it over to the saved-entry flow
                                billNo = materialList!![position].material.materialId
                                setSalesReturnNo(this, materialList!![position].material.orderReturnDetailsId)
                                deleteColorDetail(
                                    this,
                                    position,
                                    colorPosition,
                                    materialList!![position].material.colorList
                                )
                            }
                            dialog.dismiss()
                        }

                        DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                    }
                }
                AppUtils.showAlertDialog(
                    this@CreateSalesReturnActivity,
                    getString(R.string.delete),
                    getString(R.string.color_delete_mesg),
                    getString(R.string.yes),
                    getString(R.string.no),
                    dialogClickListener,
                    true,
                    true
                )
            } else {
                AppUtils.showSnackbar(
                    this,
                    findViewById<RelativeLayout>(R.id.lnr_main),
                    getString(R.string.data_restricted_delete),
                    "",
                    3,
                    null,
                    false
                )
            }
        } catch (e: java.lang.Exception) {
            // Any exception is logged and the dialog does nothing.
            Log.e("Exception in " + CreateSalesReturnActivity::class.java.name, e.toString())
        }
    }

    private fun getSizeList(designPosition: Int, colorPosition: Int): ArrayList<SizeModel> {
        // Returns the colour's own size list (not a copy), or an empty list when either index is
        // out of range.
        var sizeList: ArrayList<SizeModel> = ArrayList()
        if (designPosition < designAdapter!!.data.size) {
            val orderDesignModel: OrderDesignModel =
                designAdapter!!.data[designPosition] as OrderDesignModel
            if (colorPosition < orderDesignModel.colorList.size) {
                val colorExpandableItem = orderDesignModel.colorList[colorPosition]
                sizeList = colorExpandableItem.color.sizeList
            }
        }
        return sizeList
    }


    /** Sizes picked for one colour (colorIndex) of a design. */
    private fun setDesignSizes(designPosition: Int, colorIndex: Int, sizeList: ArrayList<SizeModel>?) {
        this.colorIndex = colorIndex
        updateSizeQuantities(designPosition, sizeList)
    }

    private fun setSizeList(designPosition: Int, sizeList: ArrayList<SizeModel>?) = setDesignSizes(designPosition, sizeList)

    private fun setDesignSizes(designPosition: Int, sizeList: ArrayList<SizeModel>?) {
        // The raw list becomes oldSizeList; sizeModelData gets a copy with a header row in front.
        if (sizeList != null && sizeList.size > 0) {
            (designAdapter!!.data[designPosition] as OrderDesignModel).oldSizeList = sizeList
            (designAdapter!!.data[designPosition] as OrderDesignModel).sizeModelData =
                ArrayList(prepareSizes(ArrayList(sizeList)))
        }
    }

    private fun updateSizeQuantities(
        designPosition: Int,
        sizeList: ArrayList<SizeModel>?
    ) {
        // Every picked size is marked type 2; the empty-list fallback copies all of them.
        if (sizeList != null && sizeList.size > 0) {
            val sizes = ArrayList<SizeModel>()
            for (j in sizeList.indices) {
                val dItem: SizeModel = sizeList[j]
                if (dItem.quantity > 0) {
                    dItem.quantity
                }
                sizeList[j].type = 2
                if (sizeList[j].type === 2) {
                    sizes.add(sizeList[j])
                }
            }
            if (sizes.isEmpty()) {
                sizes.addAll(sizeList)
            }
            if (designPosition < designAdapter!!.data.size) {
                val colorExpandableItemsList =
                    (designAdapter!!.data[designPosition] as OrderDesignModel).colorList
                // With a valid colour index, picked sizes merge into that colour by size id:
                // positive quantity and price overwrite, unknown sizes are appended.
                if (colorIndex != -1 && colorIndex < colorExpandableItemsList.size) {
                    val colorExpandableItem: ColorExpandableItem =
                        colorExpandableItemsList[colorIndex]
                    val colorExpandableItemData = colorExpandableItem.color
                    val sizeModels = colorExpandableItemData.sizeList
                    val missed = ArrayList<SizeModel>()
                    for (i in sizes.indices) {
                        val c = sizes[i]
                        c.type = 2
                        var found = false
                        for (j in sizeModels.indices) {
                            val t: SizeModel = sizeModels[j]
                            t.type = 2
                            if (t.sizeId.equals(sizes[i].sizeId, true)) {
                                if (sizes[i].quantity > 0) {
                                    t.quantity = sizes[i].quantity
                                }
                                if (sizes[i].price > 0) {
                                    t.price = sizes[i].price
                                    t.sizeRate = sizes[i].price
                                }
                                found = true
                                break
                            }
                        }
                        if (!found) {
                            missed.add(sizes[i])
                        }
                    }
                    sizeModels.addAll(missed)
                    // A single size with no id or id "0" marks the colour row as the default type;
                    // otherwise the next-row type.
                    val sizeDefault: Int = if (sizeModels.size == 1 &&
                        (StringUtils.isNullOrEmpty(sizeModels[0].sizeId) ||
                                sizeModels[0].sizeId.equals("0", ignoreCase = true))
                    ) {
                        ColorWiseOrderAdapter.typeDefault
                    } else {
                        ColorWiseOrderAdapter.nextRowId
                    }
                    val colorExpandableItemData1: ColorExpandableItem =
                        (designAdapter!!.data[designPosition] as OrderDesignModel).colorList[colorIndex]
                    colorExpandableItemData1.type = sizeDefault
                    val colorExpandableItemData2 = colorExpandableItemData1.color
                    colorExpandableItemData2.sizeList = sizeModels
                    val colorTotal: Double =
                        sumPositiveQuantity(colorExpandableItemData2.sizeList)
                    colorExpandableItemData2.colorTotal = colorTotal
                } else {
                    (designAdapter!!.data[designPosition] as OrderDesignModel).colorList =
                        createNoColorItem(sizes, true)
                }
            }
            // Without a valid colour index the design's colours are replaced by one no-colour item
            // holding the sizes.
            designAdapter!!.notifyItemChanged(designPosition)
        }
    }


    private fun setDesignFlag(position: Int, isMaterial: Boolean) = deleteSalesReturnDetail2(position, isMaterial)

    private fun deleteSalesReturnDetail2(position: Int, isMaterial: Boolean) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.error_internet),
                "",
                1,
                null,
                false
            )
            return
        }

        showProgress(true)
        // Type 2 deletes a material, 1 a design; billNo is the item id and no detail id is sent.
        val call = JobCardApplication.getApiClient().deleteSalesReturnDetail(
            AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"),
            salesReturnId,
            if (isMaterial) 2 else 1,
            billNo,
            null
        )
        ApiClient.enqueue("delete_order_return_detail", call, object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                showProgress(false)
                if (errorResponse != null) {
                    AppUtils.showSnackbar(
                        this@CreateSalesReturnActivity,
                        findViewById<RelativeLayout>(R.id.lnr_main),
                        errorResponse.message,
                        "",
                        1,
                        null,
                        false
                    )
                } else if (baseResponse != null && baseResponse.data != null) {
                    Logger.logError("response", " = $baseResponse")
                    try {
                        JSONObject(baseResponse.data.toString())
                        // billNo is cleared after a successful delete.
                        billNo = ""

                        if (isMaterial) {
                            // The removed material's row loses focus; with no materials left the
                            // list hides and billDatePicker becomes null.
                            materialAdapter!!.setFocusedPosition(-1)
                            if (position < materialList!!.size) {
                                materialList!!.removeAt(position)
                            }
                            materialAdapter!!.notifyDataSetChanged()
                            if (materialList!!.size == 0) {
                                val rvDesign = findViewById<RecyclerView>(R.id.rv_material)
                                rvDesign!!.visibility = View.GONE
                                billDatePicker = null
                            }
                        } else {
                            // With no designs left the design card hides and dialogHelper becomes
                            // null.
                            if (position < designAdapter!!.data.size) {
                                designAdapter!!.remove(position)
                            }
                            designAdapter!!.notifyDataSetChanged()
                            designList = designAdapter!!.data
                            if (designList!!.size == 0) {
                                val rvDesign = findViewById<RecyclerView>(R.id.rv_design)
                                rvDesign!!.visibility = View.GONE
                                val lnrDesignHeader = findViewById<LinearLayout>(R.id.card_design)
                                lnrDesignHeader!!.visibility = View.GONE
                                setDialogHelper(null)
                            }
                            callRefreshTotals()
                            setDesignList2(designAdapter!!.getMergedList() as ArrayList<OrderDesignModel>)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    AppUtils.showSnackbar(
                        this@CreateSalesReturnActivity,
                        findViewById<RelativeLayout>(R.id.lnr_main),
                        getString(R.string.something_went_wrong),
                        "",
                        1,
                        null,
                        false
                    )
                }
            }
        })
    }

    override fun onPositionChanged(position: Int, changedPosition: Int) {
        // Deleting a size row of a design (not a colour): the data lock blocks it with a message.
        if (isEditAllowed) {
            if (position >= designAdapter!!.data.size) {
                return
            }
            val detail = (designAdapter!!.data[position] as OrderDesignModel).sizeModelData
            if (changedPosition >= detail.size) return
            // An unsaved row is removed locally and totals recomputed; a saved one goes to
            // deleteSizeItem.
            if (StringUtils.isEmpty(detail[changedPosition].orderReturnDetailsId)) {
                detail.removeAt(changedPosition)
                updateDesignSizes(position, detail)
                designAdapter!!.notifyItemChanged(position)
            } else {
                if (changedPosition < detail.size) {
                    deleteSizeItem(position, changedPosition, detail)
                }
            }
        } else {
            AppUtils.showSnackbar(
                this,
                findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.data_restricted_delete),
                "",
                3,
                null,
                false
            )
        }
    }

    private fun uploadImage(path: String, type: String) {
        // Uploads one file as a multipart part under the return id passed as type.
        val body = ProgressRequestBody.createMultipartBodyPart(File(path), null)
        val call = JobCardApplication.getApiClient().uploadImages(
            AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"),
            13,
            type,
            body,
            1,
            ""
        )

        ApiClient.enqueue("upload_media", call, object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                // On error, progress hides, save is re-enabled after 2000 ms and the retry or
                // cancel dialog opens.
                if (errorResponse != null) {
                    showProgress(false)
                    Handler().postDelayed({ setSaveEnabled(true) }, 2000)
                    showErrorDialog(errorResponse.message, type)
                } else if (baseResponse != null && baseResponse.data != null) {
                    try {
                        JSONObject(baseResponse.data.toString())
                        if (creditNoteImages != null) {
                            // Progress hides when the last image replies, for example index 2 of
                            // 3.
                            if (pendingCount == creditNoteImages!!.size - 1) {
                                showProgress(false)
                                Handler().postDelayed({ setSaveEnabled(true) }, 2000)
                            }
                        }
                        // The index moves on and the chain continues with the next image.
                        setPendingColorIndex(pendingCount + 1)
                        showMessage(type)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    showProgress(false)
                    Handler().postDelayed({ setSaveEnabled(true) }, 2000)
                    showErrorDialog(getString(R.string.something_went_wrong), type)
                }
            }
        })
    }

    fun confirmMaterialChange(position: Int) {
        // Remembers the row, asks, then opens the material picker under designRequestCode.
        materialIndex = position
        val dialogClickListener: (DialogInterface, Int) -> Unit = { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    val intent = Intent(this, SelectMaterialActivity::class.java)
                    intent.putExtra("extra_order", true)
                    startActivityForResult(intent, designRequestCode) //Launch material selection
                }
            }
        }
        AppUtils.showAlertDialog(
            this,
            getString(R.string.change_material),
            getString(R.string.change_material_msg),
            getString(R.string.yes),
            getString(R.string.no),
            dialogClickListener,
            true,
            true
        )
    }


    private fun updateColorTotal(position: Int, changedPosition: Int) = copyDesignColors(position, changedPosition)

    private fun copyDesignColors(position: Int, changedPosition: Int) {
        // Copies the first quantity within one design after asking.
        StringUtils.hideKeyboard(this)
        val dialogClickListener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                when (which) {
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                    DialogInterface.BUTTON_POSITIVE -> {
                        // Colours without sizes: every colour takes the first colour's quantity.
                        if (!isLoadingData) {
                            for (i in (designAdapter!!.data[position] as OrderDesignModel).colorList.indices) {
                                (designAdapter!!.data[position] as OrderDesignModel).colorList[i].color.colorQuantity = (designAdapter!!.data[position] as OrderDesignModel).colorList[0].color.colorQuantity
                                (designAdapter!!.data[position] as OrderDesignModel).colorList[i].color.quantity = (designAdapter!!.data[position] as OrderDesignModel).colorList[0].color.colorQuantity
                            }
                            updateTotalSizeQuantity(position)
                            setDesignList2(designAdapter!!.data)
                            designAdapter!!.notifyItemChanged(position)
                        } else {
                            // Size-wise: every size of this colour takes the first size's
                            // quantity, for example 4 across three sizes gives 12.
                            val detail = (designAdapter!!.data[position] as OrderDesignModel).colorList[changedPosition].color.sizeList as ArrayList<SizeModel>
                            Logger.logErrorTrace(" >>> " + detail.size)
                            val sizeModelArrayList: ArrayList<SizeModel> = ArrayList<SizeModel>(detail)
                            if (sizeModelArrayList.size > 0) {
                                var sum = 0.0
                                val quantity = sizeModelArrayList[0].quantity
                                for (i in sizeModelArrayList.indices) {
                                    sizeModelArrayList[i].quantity = quantity
                                    sum += quantity
                                }
                                (designAdapter!!.data[position] as OrderDesignModel).colorList[changedPosition].color.colorTotal =
                                    sum
                                updateTotalSizeQuantity(position)
                                (designAdapter!!.data[position] as OrderDesignModel).colorList[changedPosition].color.sizeList =
                                    sizeModelArrayList
                                setDesignList2(designAdapter!!.data)
                            }
                            designAdapter!!.notifyItemChanged(position)
                        }
                        dialog.dismiss()
                    }
                }
            }
        }
        AppUtils.showAlertDialog(
            this,
            getString(R.string.copy_design),
            getString(R.string.copy_alert_single_card),
            getString(R.string.yes),
            getString(R.string.no),
            dialogClickListener,
            true,
            true
        )
    }

    // Common variables
    private val addNoteRequestCode: Int = 214

    private var isMaterialNote:Boolean = false

    private var isDesignNote:Boolean = false

    /**
     * Chooses whether updateOrderPcsTotal reads colour lists (true) or size rows (false).
     */
    private var useColorList:Boolean = false

    private var notePosition:Int = 0

    private fun openAddNoteScreen(position: Int, isMaterial: Boolean, isDesign: Boolean) {
        // Row and kind are stored so the notes reply knows where to write.
        designIndex = position
        isMaterialNote = isMaterial
        isDesignNote = isDesign
        notePosition = position
        val intent = Intent(this, AddViewNoteActivity::class.java)
        when {
            // Design notes use extra_type 13; a saved return passes its id so the note screen
            // loads server notes, a new return passes the local list.
            isDesignNote -> {
                intent.putExtra("extra_id", designAdapter!!.data[position].designId)
                intent.putExtra("extra_type", 13)

                billNo=designAdapter!!.data[position].designId
                if(StringUtils.isNullOrEmpty(salesReturnId) || salesReturnId==""){
                    intent.putExtra("extra_data", designAdapter!!.data[position].noteList)
                }else{
                    intent.putExtra("extra_master_id", salesReturnId)
                }

            }
            // Material notes use extra_type 14 and always pass the local list, plus the return id
            // once saved.
            isMaterialNote -> {
                intent.putExtra("extra_id", materialList!![position].material!!.materialId)
                intent.putExtra("extra_type", 14)

                billNo=materialList!![position].material!!.materialId

                if(!StringUtils.isNullOrEmpty(salesReturnId) && salesReturnId!=""){
                    intent.putExtra("extra_master_id", salesReturnId)
                }
                intent.putExtra("extra_data", materialList!![position].material!!.noteList)

            }
        }
        // The note screen learns whether the return is saved, whether changes are allowed, and
        // connection mode.
        intent.putExtra("extra_is_checked", StringUtils.isNullOrEmpty(salesReturnId).not())
        intent.putExtra("xtra_is_delete_update", isEditAllowed)
        intent.putExtra("extra_show", isEditMode)
        startActivityForResult(intent, addNoteRequestCode)
    }


    private fun calculateOrderTotal(list: MutableList<OrderDesignModel>) = updateOrderPcsTotal(list)

    /** The same totals for a read-only list (the designs themselves are updated, not the list). */
    @JvmName("updateOrderPcsTotalOfList")
    private fun updateOrderPcsTotal(list: List<OrderDesignModel>) = updateOrderPcsTotal(list.toMutableList())

    private fun setDesignList2(list: List<OrderDesignModel>) = setDesignList2(this, list)

    private fun setDesignList(list: MutableList<OrderDesignModel>) {
        designList = list
    }

    private fun updateOrderPcsTotal(list: MutableList<OrderDesignModel>) {
        // Rebuilt from zero on every call.
        totalOrderPcs = 0.0
        val size = list.size
        for (i in 0 until size) {
            run {
                if (isColorWise) {
                    if (useColorList) {
                        val size1 = list[i].colorList!!.size
                        for (j in 0 until size1) {
                            if (list[i].colorList!![j].color!!.sizeList != null && list[i].colorList!![j].color!!.sizeList!!.size > 0) {
                                // Size-wise with colours: positive sizes of every colour count.
                                totalOrderPcs += sumPositiveQuantity(list[i].colorList!![j].color!!.sizeList!!)
                            }
                        }
                    } else {
                        // Size-wise without colours: each design's positive rows set its total,
                        // for example 2, 0 and 3 give 5.
                        if (!list[i].sizeModelData.isNullOrEmpty()) {
                            totalQuantity = 0.0
                            val size1 = list[i].sizeModelData!!.size
                            for (j in 0 until size1) {
                                if (list[i].sizeModelData!![j].quantity > 0) {
                                    totalQuantity += list[i].sizeModelData!![j].quantity
                                }
                            }
                            list[i].totalSizeQuantity = totalQuantity
                            totalOrderPcs += totalQuantity
                        }
                    }
                } else {
                    if (useColorList) {
                        // A single colour with id "701" counts the design's own quantity
                        if (list[i].colorList != null && list[i].colorList!!.size == 1 && list[i].colorList!![0].color!!.colorId.equals("701", ignoreCase = true)) {
                            totalOrderPcs += list[i].quantity
                            return@run
                        }
                        totalOrderPcs += sumColorQuantity(list[i].colorList!!)
                    } else {
                        if (list[i].sizeModelData != null && list[i].sizeModelData!!.size > 0) {
                            totalQuantity = 0.0
                            // Plain designs take quantity, price and detail id from their first
                            // size row; only a positive quantity counts.
                            list[i].quantity = list[i].sizeModelData!![0].quantity
                            list[i].price = list[i].sizeModelData!![0].price
                            list[i].orderReturnDetailsId = list[i].sizeModelData!![0].orderReturnDetailsId
                            if (list[i].quantity > 0) {
                                totalOrderPcs += list[i].quantity
                            }
                        }
                    }
                }
            }
        }
        Logger.logInfo("orderPcsCount = $totalOrderPcs")
        (findViewById<View>(R.id.txt_total_order_pcs) as com.digi.TextView).visibility = if (totalOrderPcs > 0) View.VISIBLE else View.GONE
        (findViewById<View>(R.id.txt_total_order_pcs) as com.digi.TextView).text = String.format(getString(com.fentador.R.string.total_order_pcs), AppUtils.formatDecimalTwo(totalOrderPcs))
    }

    fun showProgress(show: Boolean) {
        Logger.logInfo("show = $show")
        try {
            // Showing while a dialog is already open dismisses it instead; callers that null
            // progressDialog first avoid that.
            if (show && progressDialog == null) {
                progressDialog = StringUtils.showProgressDialog(this, false)
            } else {
                StringUtils.dismissProgressDialog(progressDialog)
                progressDialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun updateSizeList(position: Int, sizeList: ArrayList<SizeModel>) = updateDesignSizes(position, sizeList)

    private fun updateDesignSizes(position: Int, sizeList: ArrayList<SizeModel>?) {

        // The list becomes both oldSizeList and sizeModelData; the total counts positives, for
        // example 2, -1 and 3 give 5.
        if (!sizeList.isNullOrEmpty()) {
            designAdapter!!.data[position].oldSizeList =sizeList
            val size = sizeList.size
            var sizeTotal = 0.0
            for (k in 0 until size) {
                if (sizeList[k].quantity > 0) {
                    sizeTotal += sizeList[k].quantity
                }
            }
            designAdapter!!.data[position].sizeModelData = sizeList
            designAdapter!!.data[position].totalSizeQuantity = sizeTotal

            updateOrderPcsTotal(designAdapter!!.data)
        }
    }

    // Applies the unit picked in the popup to the selected material and to its colours that have no order yet
    override fun onScrollStateChanged(position: Int) {

        // A different unit clears the material's taka text and break quantity.
        if(materialList!![materialIndex].material!!.unitId!=unitsList!![position].unitId){
            materialList!![materialIndex].material!!.takaData=""
            materialList!![materialIndex].material!!.breakQuantity=""
        }

        materialList!![materialIndex].material!!.unitName=unitsList!![position].unitName
        materialList!![materialIndex].material!!.unitId=unitsList!![position].unitId
        materialList!![materialIndex].material!!.takaAvailable=unitsList!![position].isTakaActive

        if (!AppUtils.isCollectionEmpty(materialList) && materialList!![materialIndex].material!!.colorList.size > 0) {
            val colorList = materialList!![materialIndex].material!!.colorList
            val size = colorList.size
            for (i in 0 until size) {
                // Colours already tied to an order keep their unit.
                if (StringUtils.isNullOrEmpty(colorList[i].color!!.orderId)) {
                    if(colorList[i].color!!.unitId!=unitsList!![position].unitId){
                        colorList[i].color!!.takaData=""
                        colorList[i].color!!.breakQuantity=""
                    }

                    colorList[i].color!!.unitId = unitsList!![position].unitId
                    colorList[i].color!!.unitName = unitsList!![position].unitName
                    colorList[i].color!!.takaAvailable=unitsList!![position].isTakaActive
                }
            }
            materialList!![materialIndex].material!!.colorList = colorList
            materialList!![materialIndex].material!!.oldColorList = colorList
        }
        materialAdapter!!.notifyItemChanged(materialIndex)
        // The popup closes after the unit is applied.
        popupWindow!!.dismiss()
    }


    override fun onItemChildClick(position: Int, view: View) {
        clearCurrentFocus()
        // The data lock blocks every material action.
        if (!isEditAllowed) {
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete),
                    "",
                    3, null, false)
            return
        }
        hasChanges = true
        when (view.id) {
            R.id.btn_change_material -> {
                if (!isEditAllowed) {
                    AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete),
                            "",
                            3, null, false)
                    return
                }
                confirmMaterialChange(position)

            }
            R.id.btn_remove -> {
                // The row's detail id goes to orderNo; billNo gets the material id only when
                // genTypeId is set.
                orderNo = materialList!![position].material.orderReturnDetailsId
                if (!StringUtils.isEmpty(materialList!![position].material.genTypeId)) {
                    billNo = materialList!![position].material.materialId
                }
                confirmDelete(position, true)
            }
            R.id.edt_quality -> {
                val materialId = materialList!![position].material.materialId
                // Tapping the quality field reopens the stock picker on that material.
                openStockActivity(materialId)
            }

            R.id.card_color -> {
                if (!isEditAllowed) {
                    AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete),
                            "",
                            3, null, false)
                    return
                }
                materialIndex = position
                if (materialList!![position].material != null) {
                    // Opens the material colour picker, which answers under requestCode3.
                    openColorSelection(materialList!![position].material, this, requestCode3)
                }
            }

            R.id.edt_unit, R.id.input_unit -> {
                if (!isEditAllowed) {
                    AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete),
                            "",
                            3, null, false)
                    return
                }
                materialIndex = position
                // The unit popup drops below the tapped view; onScrollStateChanged applies the
                // choice.
                popupWindow = AppUtils.showUnitPopup(this, unitsList, this)
                popupWindow!!.showAsDropDown(view, 0, -20)
            }

            R.id.tv_break -> {
                if (!isEditAllowed) {
                    AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete),
                            "",
                            3, null, false)
                    return
                }
                materialIndex = position
                // index tells onSave which row the taka dialog edits; an open "dialog" fragment is
                // replaced.
                index = position
                val ft = supportFragmentManager.beginTransaction()
                val prev = supportFragmentManager.findFragmentByTag("dialog")
                if (prev != null) {
                    ft.remove(prev)
                }
                ft.addToBackStack(null)
                val unit = materialList!![position].material.breakQuantity
                val unitName = materialList!![position].material.unitName

                val addTakaDialogFragment = AddTakaDialogFragment.newInstance(unit, unitName)
                addTakaDialogFragment.setSaveListener(this)
                addTakaDialogFragment.show(supportFragmentManager, "dialog")
            }

            R.id.img_notes ->

                openAddNoteScreen(position, true, false)


        }
    }


    private fun setDialogHelper(designRows: JsonArray?) {
        dialogHelper = designRows
    }

    fun confirmDelete(position: Int, isMaterialRow: Boolean) {
        //confirmation dialog to delete return details
        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    hasChanges = true
                    isSubmitting = true
                    // With both an item id and a detail id the row is deleted on the server;
                    // otherwise only locally.
                    if (!StringUtils.isEmpty(billNo) && !StringUtils.isEmpty(orderNo)) {
                        setDesignFlag(position, isMaterialRow)

                    } else {
                        if (isMaterialRow) {
                            materialAdapter!!.setFocusedPosition(-1)
                            if (position < materialList!!.size) {
                                materialList!!.removeAt(position)

                            }
                            materialAdapter!!.notifyDataSetChanged()

                            // With no materials left the list hides and billDatePicker becomes
                            // null, so a save without designs shows the add-item error.
                            if (materialList!!.size == 0) {
                                findViewById<RecyclerView>(R.id.rv_material).visibility = View.GONE
                                billDatePicker = null
                            }

                        } else {
                            if (position < designAdapter!!.getData().size) {
                                designAdapter!!.remove(position)
                            }
                            designAdapter!!.notifyDataSetChanged()
                            setDesignList(designAdapter!!.getData())
                            // With no designs left the card hides and dialogHelper becomes null.
                            if (designList!!.size == 0) {
                                findViewById<RecyclerView>(R.id.rv_design).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.card_design).visibility = View.GONE
                                setDialogHelper(null)


                            }
                            callRefreshTotals()
                        }
                    }
                }

                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            }
        }
        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_return_details),
                getString(R.string.yes),
                getString(R.string.no), listener, true, true)
    }

    override fun onItemMoved(designPosition: Int, colorPosition: Int) {
        clearCurrentFocus()

        // Remembers design and colour, then opens the size picker with that colour's sizes under
        // REQ_EDIT.
        designIndex = designPosition
        //getting color position
        colorIndex = colorPosition
        //launch size activity for color/base wise
        val intent = Intent(this, SelectSizeActivity::class.java)
        intent.putExtra("extra_is_settings", false)
        intent.putExtra("extra_is_from_design", false)
        intent.putExtra("extra_job_rate", true)
        intent.putExtra("extra_is_order", true)
        intent.putExtra("extra_design_id", designAdapter!!.getData()[designPosition].designId)
        //existing size list of the selected color
        val tempList = getSizeList(designPosition, colorPosition)
        intent.putExtra("extra_data", tempList)
        startActivityForResult(intent, REQ_EDIT)
    }

    //delete from colors expansion list of design
    override fun onItemRangeUpdated(designPosition: Int, colorPosition: Int, sizePosition: Int) {

        // The data lock blocks this silently.
        if (!isEditAllowed) {
            return
        }
        if (designPosition < designAdapter!!.getData().size) {
            val colorList = designAdapter!!.getData()[designPosition].colorList
            if (colorPosition < colorList.size) {
                // Size-wise deletes one size (or an empty colour); otherwise a whole colour. true
                // marks a row without a detail id, which is removed locally.
                if (isColorWise) {
                    if (sizePosition < colorList[colorPosition].color.sizeList.size) {
                        if (StringUtils.isEmpty(colorList[colorPosition].color.sizeList[sizePosition].orderReturnDetailsId))
                            deleteColorOrSize(designPosition, colorPosition, sizePosition, colorList, true)
                        else deleteColorOrSize(designPosition, colorPosition, sizePosition, colorList, false)

                    } else if (colorList[colorPosition].color.sizeList.isEmpty()) {
                        deleteColorOrSize(designPosition, colorPosition, -1, colorList, true)
                    }
                } else {
                    if (StringUtils.isEmpty(colorList[colorPosition].color.orderReturnDetailsId))
                        deleteColorOrSize(designPosition, colorPosition, -1, colorList, true)
                    else deleteColorOrSize(designPosition, colorPosition, -1, colorList, false)

                }
            }
        }
    }


    /** The design adapter's copy control (img_copy_size) reports here. */
    override fun onItemRangeMoved(designPosition: Int, colorPosition: Int, sizePosition: Int) =
        onSizeQuantityChanged(designPosition, colorPosition, sizePosition)

    //update color totals when the selected color or base has a quantity
    fun onSizeQuantityChanged(designPosition: Int, colorPosition: Int, sizePosition: Int) {
        if (designPosition < designAdapter!!.getData().size) {
            // Copies only when the first size (size-wise) or the first of several colours has a
            // positive quantity.
            if (isColorWise) {
                if (colorPosition < designAdapter!!.getData()[designPosition].colorList.size) {
                    if (sizePosition < designAdapter!!.getData()[designPosition].colorList[colorPosition].color.sizeList.size) {
                        if (designAdapter!!.getData()[designPosition].colorList[colorPosition].color.sizeList[0].quantity > 0) {
                            updateColorTotal(designPosition, colorPosition)
                        }
                    }
                }
            } else {
                if (designAdapter!!.getData()[designPosition].colorList != null) {
                    if (designAdapter!!.getData()[designPosition].colorList.size > 1) {
                        if (designAdapter!!.getData()[designPosition].colorList[0].color.colorQuantity > 0) {
                            updateColorTotal(designPosition, colorPosition)
                        }
                    }
                }
            }
        }
    }

    private fun deleteSizeItem(position: Int, sizePosition: Int, sizeList: ArrayList<SizeModel>) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_internet),
                    "",
                    1, null, false)
            return
        }
        showProgress(true)
        val apiClient: JobCardClient = JobCardApplication.getApiClient()
        val udid = AppUtils.getUdid()
        val authToken = PrefsStore.getStringOrEmpty("key_auth_token")
        // The design's genTypeId is sent as the item id, with the size row's detail id.
        ApiClient.enqueue("deleteSizeItem", apiClient.deleteSalesReturnDetail(udid, authToken, salesReturnId, 1,
                designAdapter!!.getData()[position].genTypeId, sizeList[sizePosition].orderReturnDetailsId),
                object : ApiCallback {
                    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                        showProgress(false)
                        if (errorResponse != null) {
                            AppUtils.showSnackbar(this@CreateSalesReturnActivity, findViewById<RelativeLayout>(R.id.lnr_main), errorResponse.message, "", 1, null, false)
                        } else if (baseResponse != null && baseResponse.data != null) {
                            Logger.logError("response", " = $baseResponse")
                            try {
                                JSONObject(baseResponse.data.toString()) //check the response data is a JSON object
                                //remove the deleted size

                                if (sizePosition < sizeList.size) {
                                    // The size is removed from the given list only after the
                                    // server confirms.
                                    sizeList.removeAt(sizePosition)
                                }
                                updateSizeList(position, sizeList)
                                designAdapter!!.notifyItemChanged(position)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else {
                            AppUtils.showSnackbar(this@CreateSalesReturnActivity, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.something_went_wrong), "", 1, null, false)
                        }
                    }
                })
    }

    private var currentIndex = 0


    private fun updateColorList(designPos: Int, colorIndex: Int, colorList: ArrayList<ColorExpandableItem>) =
        setDesignColors(designPos, colorIndex, colorList)

    private fun setDesignColors(designPos: Int, colorIndex: Int, colorList: ArrayList<ColorExpandableItem>) {
        (designAdapter!!.data[designPos] as OrderDesignModel).colorList = colorList
        if(isColorWise){
            // Size-wise: the named colour's total is recomputed from its positive sizes.
            if((designAdapter!!.data[designPos] as OrderDesignModel).colorList.isNotEmpty() && colorIndex< (designAdapter!!.data[designPos] as OrderDesignModel).colorList.size){
                ((designAdapter!!.data[designPos] as OrderDesignModel).colorList[colorIndex].getColor()).colorTotal = sumPositiveQuantity((colorList[colorIndex])
                    .getColor().sizeList)
            }
        }


        // The piece total and the design total follow the new colours.
        calculateOrderTotal(designAdapter!!.data)
        updateTotalSizeQuantity(designPos)
        designAdapter!!.notifyItemChanged(designPos)
    }


    private fun createDesignItem(model: OrderDesignModel, designPos: Int): JsonObject = buildDesignParams(model, designPos)

    private fun buildDesignParams(model: OrderDesignModel, designPos: Int): JsonObject {
        val params = JsonObject()
        // A new design sends no detail id; amount is quantity times price, for example 4 × 25 =
        // 100.
        if (!StringUtils.isEmpty(model.orderReturnDetailsId)) {
            params.addProperty("order_return_details_id", model.orderReturnDetailsId)
        }
        params.addProperty("design_id", model.designId)
        params.addProperty("quantity", model.quantity)
        params.addProperty("price", model.price)
        params.addProperty("amount", AppUtils.formatDecimalTwo(model.quantity * model.price))
        params.addProperty("size_id", 0)
        params.addProperty("is_size", 0)
        params.addProperty("color_id", "701")
        params.addProperty("item_index_no", designPos)
        return params
    }


    private fun updateDesign(designPos: Int, designModel: OrderDesignModel, cleanCopy: Boolean) =
        updateColorSizes(designPos, designModel, cleanCopy)

    private fun updateColorSizes(designPos: Int, designModel: OrderDesignModel, cleanCopy: Boolean) {
        val colors = designModel.colorList
        Logger.logErrorTrace("COLORSIZE " + designModel.designName + "-->>" + colors.size)
        if (colors.size > 0) {
            val processedData = ArrayList<ColorExpandableItem>()
            var total = 0.0
            var sizeList: ArrayList<SizeModel>
            var sizeModel: SizeModel
            // Size-wise: each colour's sizes get their types from setSizeTypes; colour "701" keeps
            // only type 2 sizes when cleanCopy is set, or all of them if none is type 2.
            if (isColorWise) {
                for (k in colors.indices) {
                    sizeList = setSizeTypes((colors[k] as ColorExpandableItem).color.sizeList)!!
                    Logger.logErrorTrace("sdhsadhs"+sizeList.size)
                    val sizeWithQty = ArrayList<SizeModel>()
                    if (colors[k].color.colorId.equals("701", ignoreCase = true)) {
                        if (sizeList.size > 0) {
                            for (i in sizeList.indices) {
                                sizeModel = sizeList[i]
                                if (sizeModel.quantity > 0) {
                                    total += sizeModel.quantity
                                }
                                if (sizeModel.type == 2 && cleanCopy) {
                                    sizeWithQty.add(sizeModel)
                                }
                            }
                            // Without any type 2 size, the color keeps all of its sizes
                            if (sizeWithQty.isEmpty()) {
                                sizeWithQty.addAll(sizeList)
                            }
                            colors[k].color.sizeList = sizeWithQty
                        }
                    } else {
                        colors[k].color.sizeList = sizeList
                    }
                    total += sumPositiveQuantity(colors[k].color.sizeList)
                    // A colour with sizes gets the next-row type, one without the default type.
                    colors[k].setType(
                        if (colors[k].color.sizeList.size > 0) ColorWiseOrderAdapter.nextRowId else ColorWiseOrderAdapter.typeDefault)
                }
            }
            if (processedData.isEmpty()) {
                processedData.addAll(colors)
            }
            (designAdapter!!.data[designPos] as OrderDesignModel).colorList = processedData
            (designAdapter!!.data[designPos] as OrderDesignModel).totalSizeQuantity = total


            designAdapter!!.notifyItemChanged(designPos)
        }
    }


    private fun setColors(colorList: ArrayList<ColorExpandableItem>?, designPosition: Int) =
        refreshColorSizes(colorList, designPosition)

    private fun refreshColorSizes(sizeList: ArrayList<ColorExpandableItem>?, designAdapterIndexPos: Int) {
        if (sizeList != null) {
            val newSizeList = ArrayList(sizeList)
            // Size-wise: a colour already on the design keeps its sizes; a new one gets the
            // design's sizes from the local database.
            for (k in sizeList.indices) {
                if (isColorWise) {
                    val existingSizeList =
                        (designAdapter!!.data[designAdapterIndexPos].colorList)
                    var existingIndex = -1
                    for (e in existingSizeList.indices) {
                        if (existingSizeList[e].color.colorId.equals(sizeList[k].color.colorId, ignoreCase = true)) {
                            existingIndex = e
                            break
                        }
                    }
                    if (existingIndex >= 0) {
                        newSizeList[k].color.sizeList.clear()
                        newSizeList[k].color.sizeList =
                            setSizeTypes(existingSizeList[existingIndex].color.sizeList)
                    } else {
                        val sizeListData = JobCardApplication.database.getSizesForDesign(
                            designAdapter!!.data[designAdapterIndexPos].designId)
                        if (sizeListData != null && sizeListData.size > 0) {
                            newSizeList[k].color.sizeList = sizeListData
                        }
                        newSizeList[k].setType(if (newSizeList[k].color.sizeList.size > 0) ColorWiseOrderAdapter.nextRowId else ColorWiseOrderAdapter.typeDefault)
                    }
                } else {
                    // Colours off: a colour without a price takes the design's price; colour "701"
                    // also sets the design's quantity and price, and stops the loop.
                    newSizeList[k].color.price = if (newSizeList[k].color.price == 0.0) designAdapter!!.data[designAdapterIndexPos].price else newSizeList[k].color.price
                    if (newSizeList[k].color.colorId.equals("701", ignoreCase = true)) {
                        designAdapter!!.data[designAdapterIndexPos].quantity =
                            newSizeList[k].color.colorQuantity
                        designAdapter!!.data[designAdapterIndexPos].price = newSizeList[k].color.price
                        break
                    }
                }
            }
            // The rebuilt list replaces the design's colours before totals are recomputed.
            designAdapter!!.data[designAdapterIndexPos].colorList = newSizeList
            updateTotalSizeQuantity(designAdapterIndexPos)
            calculateOrderTotal(designAdapter!!.data)
            designAdapter!!.notifyItemChanged(designAdapterIndexPos)
        }
    }


    private fun addDesign(designModel: OrderDesignModel) = calculateTotalQuantity(designModel)

    /**
     * Calculate Total Qty for the item and also the Order Qty
     */
    private fun calculateTotalQuantity(designModel: OrderDesignModel) {
        val list = designModel.colorList
        if (list != null && list.size > 0) {
            var total = 0.0
            val size = list.size
            var colorExpandableItem: ColorExpandableItem
            for (i in 0 until size) {
                colorExpandableItem = list[i]
                val colorSizeList = colorExpandableItem!!.color.sizeList
                if (colorSizeList != null && colorSizeList.size > 0) {
                    for (k in colorSizeList.indices) {
                        if (colorSizeList[k].quantity > 0) {
                            total += colorSizeList[k].quantity
                        }
                    }
                    list[i].color.colorTotal = sumPositiveQuantity(colorSizeList)
                }
            }
            designModel.totalSizeQuantity = total
            // The design's total is also added to the shared totalQuantity.
            totalQuantity += total
        } else {
            designModel.totalSizeQuantity = 0.0
        }
    }

    private fun printSalesReturn(share: Boolean, isSelected: Boolean, printFormat: Int) {
        // Printing needs storage permission and a connection.
        if (!checkStoragePermission()) {
            return
        }
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
            return
        }

        val params = JsonObject()
        params.addProperty("is_web_print", printFormat)
        showProgress(true)
        val apiClient = JobCardApplication.getApiClient()
        // Requires a loaded orderModel; isSelected sends "0", otherwise "1".
        val apiCall = apiClient.printSalesReturn(AppUtils.getUdid(),
            PrefsStore.getStringOrEmpty("key_auth_token"), orderModel!!.orderReturnId,
            if (isSelected) "0" else "1", params)
        enqueue("print-order-return", apiCall, object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                showProgress(false)
                if (errorResponse != null) {
                    AppUtils.showSnackbar(this@CreateSalesReturnActivity,
                        findViewById<RelativeLayout>(R.id.lnr_main),
                        errorResponse.message, "", 1, null, false)
                    return
                }
                if (baseResponse != null && baseResponse.data != null) {
                    Logger.logError("response", " = $baseResponse")
                    try {
                        val jObject = JSONObject(baseResponse.data.toString())
                        // Web print shows the server message; otherwise a fileUrl is downloaded
                        // and reported through onActionResult.
                        if (printFormat == 1 && jObject.has("message")) {
                            AppUtils.showSnackbar(this@CreateSalesReturnActivity,
                                findViewById<RelativeLayout>(R.id.lnr_main),
                                " " + jObject.optString("message"), "", 2, null, false)
                        } else if (jObject.has("fileUrl") && !StringUtils.isEmpty(
                                jObject.optString("fileUrl"))) {
                            FileDownloader(this@CreateSalesReturnActivity,
                                jObject.optString("fileUrl"),
                                this@CreateSalesReturnActivity, share)
                        } else {
                            AppUtils.showSnackbar(this@CreateSalesReturnActivity,
                                findViewById<RelativeLayout>(R.id.lnr_main),
                                getString(R.string.something_went_wrong),
                                "", 1, null, false)
                        }
                    } catch (E: JSONException) {
                        E.printStackTrace()
                    }
                } else {
                    AppUtils.showSnackbar(this@CreateSalesReturnActivity,
                        findViewById<RelativeLayout>(R.id.lnr_main),
                        getString(R.string.something_went_wrong), "", 1, null, false)
                }
            }
        })
    }

    override fun onActionResult(filePath: String, isShare: Boolean) {
        // Shared files open the share sheet; downloads are opened as PDF.
        if (isShare) {
            AppUtils.logEventWithParam(this, "share_pdf_sales_return",
                "Create sales return",
                "share sales return pdf")
            AppUtils.sharePdf(this, filePath, "Sales Return")
        } else {
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.download_successfully), "", 2, null, false)
            AppUtils.openPdf(this, filePath)
        }
    }


    private fun updateDesignSizesWithCount(designPosition: Int, colorPos: Int, colorSizePos: Int, colorList: ArrayList<ColorExpandableItem>) =
        deleteDesignSize(designPosition, colorPos, colorSizePos, colorList)

    // Deletes a size (or a whole colour) row of a design on the server, then updates the local colour list.
    private fun deleteDesignSize(designPosition: Int, colorPos: Int, colorSizePos: Int, colorList: ArrayList<ColorExpandableItem>) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, lnr_main, getString(R.string.error_internet), "", 1, null, false)
            return
        }

        progressDialog = null
        showProgress(true)
        var orderReturnDetailsId: String?
        if (isColorWise) {
            orderReturnDetailsId = colorList[colorPos].color.sizeList[colorSizePos].orderReturnDetailsId
        } else {
            orderReturnDetailsId = colorList[colorPos].color.orderReturnDetailsId
        }



        val call = JobCardApplication.getApiClient().deleteSalesReturnDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"),  salesReturnId, 1, designAdapter!!.data[designPosition].genTypeId, orderReturnDetailsId)
        ApiClient.enqueue("deleteSizeItem", call, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                if (error != null) {
                    showProgress(false)
                    AppUtils.showSnackbar(this@CreateSalesReturnActivity, lnr_main, error.message, "", 1, null, false)
                    return
                }
                if (response != null && response.data != null) {
                    Logger.logError("response", " = $response")
                    try {
                        // Parsed only to make sure the data is valid JSON
                        JSONObject(response.data.toString())
                        // Size-wise removes the size and, if it was the last, the colour;
                        // otherwise the colour is removed and a no-colour colour clears the
                        // design's quantity and price.
                        if (isLoadingData(this@CreateSalesReturnActivity)) {
                            val sizeList = colorList[colorPos].color.sizeList
                            sizeList.removeAt(colorSizePos)
                            if (sizeList.isEmpty()) {
                                colorList.removeAt(colorPos)

                            } else {
                                colorList[colorPos].color.sizeList = sizeList
                            }
                            updateColorList(this@CreateSalesReturnActivity, designPosition, colorPos, colorList)
                        } else {
                            val color = colorList[colorPos].color
                            if (StringUtils.isEmpty(color.colorId) || (colorList[colorPos].color.colorId.equals("701", ignoreCase = true))) {
                                designAdapter!!.data[designPosition].quantity = 0.0
                                designAdapter!!.data[designPosition].price = 0.0
                            }

                            colorList.removeAt(colorPos)
                            updateColorList(this@CreateSalesReturnActivity, designPosition,0, colorList)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                } else {
                    AppUtils.showSnackbar(this@CreateSalesReturnActivity, lnr_main, getString(R.string.something_went_wrong), "", 1, null, false)
                }
                showProgress(false)
            }
        })
    }

    // Loads the order's designs (grouped by colour and/or size) and its materials into the screen.
    private fun populateOrder(order: OrderModel) {
        var orderPcsCount = 0.0
        for (i in 0 until order.design.size) {
            // genTypeId is cleared, so the row-delete handler does not copy these designs' ids
            // into billNo.
            order.design[i].genTypeId = ""
            // Colours on: size-wise designs are grouped by colour with a packed total; otherwise
            // colours are summed by quantity and added to the piece count.
            if (isColorWise2) {
                val list = ArrayList(order.design[i].sizeModelData)
                order.design[i].sizeModelData.clear()
                if (isColorWise) {
                    order.design[i].colorList = list.groupByColor()
                    order.design[i].totalPackagedQuantity = order.design[i].colorList.sumPositiveColorQuantity()

                    Logger.logErrorTrace("TotalPAck")
                } else {
                    order.design[i].colorList = list.summarizeColorsByQuantity(false)
                    order.design[i].totalSizeQuantity = order.design[i].colorList.sumPositiveColorQuantity()
                    orderPcsCount += order.design[i].totalSizeQuantity
                }
            } else if (isColorWise) {
                // Size-wise only: sizes are summed and placed behind a header row.
                order.design[i].sizeModelData = prepareSizes(order.design[i].sizeModelData.summarizeSizes())
                order.design[i].oldSizeList = order.design[i].sizeModelData
            } else {
                // Neither setting: the size rows collapse into one quantity and price.
                val m = order.design[i].sizeModelData.totalSize()
                order.design[i].quantity = m.quantity
                order.design[i].price = m.price
            }
            AppUtils.prepareDesignImages(order.design[i])


        }

        designAdapter!!.notifyDataSetChanged()
        designList = designAdapter!!.data
        val it = order.materialList.iterator()
        while (it.hasNext()) {
            val m = it.next()
            // Materials build their colours from orderList; the first colour's price becomes the
            // material's price and rate.
            m.setColorList(m.orderList.summarizeColorsByQuantity(false))
            if (m.colorList != null && m.colorList.isNotEmpty()) {
                m.price = m.colorList[0].color.price
                m.rate = m.colorList[0].color.price
                // A single no-colour entry moves its quantity, unit, detail id and taka onto the
                // material.
                if (m.colorList.size == 1 && (((m.colorList[0].color.colorId.equals("0", ignoreCase = true)) || (m.colorList[0].color.colorId.equals("701", ignoreCase = true)) || StringUtils.isEmpty(m.colorList[0].color.colorName)))) {
                    m.quantity = m.colorList[0].color.colorQuantity
                    m.totalQuantity = m.colorList[0].color.colorQuantity
                    m.unitId = m.colorList[0].color.unitId
                    m.unitName = m.colorList[0].color.unitName
                    m.orderDetailsId = m.colorList[0].color.orderDetailsId
                    m.breakQuantity = m.colorList[0].color.getBreakQuantity()
                    m.isTakaAvailable = m.colorList[0].color.isTakaAvailable
                    m.takaData = AppUtils.formatMeterList(m.colorList[0].color.breakQuantityColor, m.colorList[0].color.unitName)
                } else {
                    m.materialColorTotal = m.colorList.formatColorTotal().toDouble()
                    m.oldColorList = m.colorList
                    m.unitName = m.colorList[0].color.unitName

                }
            }
            materialList!!.add(MaterialExpandableItem(m))
        }

        if (materialList!!.size > 0) rv_material.setVisibility(View.VISIBLE)
        // The piece label is only updated when colours are on.
        if (isColorWise2) {
            Logger.logErrorTrace("orderPcsCount = $orderPcsCount")
            txt_total_order_pcs.visibility = if (orderPcsCount > 0) View.VISIBLE else View.GONE
            txt_total_order_pcs.setText(String.format(getString(R.string.total_order_pcs), AppUtils.formatDecimalTwo(orderPcsCount)))
        }
    }

    /**
     * Delete color or size
     * */
    private fun deleteColorOrSize(pos: Int, position: Int, position2: Int, colorList: ArrayList<ColorExpandableItem>, isColor: Boolean) {

        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        try {

                            if (pos < designAdapter!!.data.size && position < colorList.size) {

                                dialog.dismiss()

                                // true means the row has no detail id, so it is removed locally;
                                // false sends it to the server.
                                if (isColor) {

                                    // Size-wise removes one size, or the whole colour when -1 is
                                    // given or no sizes remain.
                                    if (isLoadingData) {
                                        if (position2 == -1) {
                                            colorList.removeAt(position)
                                        } else {
                                            val sizeList = colorList[position].color.sizeList
                                            sizeList.removeAt(position2)
                                            if (sizeList.isEmpty()) {
                                                colorList.removeAt(position)
                                            } else {
                                                colorList[position].color.sizeList = sizeList
                                            }
                                        }
                                        updateColorList(pos, position, colorList)

                                    } else {

                                        // an empty color id or color "701" clears the design's quantity and price
                                        if (StringUtils.isEmpty(colorList[position].color.colorId) || colorList[position].color.colorId.equals("701", ignoreCase = true)) {
                                            designAdapter!!.data[pos].quantity = 0.0
                                            designAdapter!!.data[pos].price = 0.0
                                        }
                                        colorList.removeAt(position)
                                        updateColorList(pos, 0, colorList)
                                    }
                                } else {
                                    if (isLoadingData) {
                                        updateDesignSizesWithCount(pos, position, position2, colorList)
                                    } else {
                                        updateDesignSizesWithCount(pos, position, 0, colorList)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            Logger.logErrorTrace(e.toString())
                        }
                    }
                    DialogInterface.BUTTON_NEGATIVE -> {
                        dialog.dismiss()
                    }
                }
            }
        }

        // The message names a size when size-wise with a size index, otherwise a colour.
        AppUtils.showAlertDialog(this, getString(R.string.delete),
                getString(if (isColorWise && position2 != -1) R.string.delete_size else R.string.delete_color),
                getString(R.string.yes), getString(R.string.no), listener, true, true)
    }

    override fun onItemToggled(position: Int, checked: Boolean) {

        StringUtils.hideKeyboard(this@CreateSalesReturnActivity)
        val designModel = designAdapter!!.data[position] as OrderDesignModel
        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {

                        var qty: Double = 0.0

                        // Source quantity: colours off takes the second size row when size-wise
                        // (after the header) or the design quantity; colours on takes the first
                        // colour's first size or its quantity.
                        if (!editable) {
                            if (isLoadingData) {
                                if (designModel.sizeModelData.size > 1) qty = designModel.sizeModelData[1].quantity
                            } else {
                                qty = if (designModel.quantity > 0) designModel.quantity else 0.0
                            }
                        } else {

                            /*create and set default list*/
                            if (designModel.colorList != null && designModel.colorList.isEmpty()) {
                                val createDefaultParent = createParentWithPrice(designAdapter!!.data[position].quantity, designAdapter!!.data[position].price)
                                designModel.colorList = createDefaultParent
                            }

                            val colors = designModel.colorList
                            if (colors != null && colors.isNotEmpty()) {

                                qty = if (isLoadingData) {
                                    if (colors[0].color.sizeList != null) {
                                        if (colors[0].color.sizeList[0].quantity > 0) colors[0].color.sizeList[0].quantity else 0.0
                                    } else {
                                        0.0
                                    }
                                } else {
                                    if (colors[0].color.colorQuantity > 0) colors[0].color.colorQuantity else 0.0
                                }
                            }
                        }

                        // Size-wise copies to this design only, or to all designs when checked;
                        // non-positive quantities copy nothing.
                        if (isLoadingData) {
                            if (qty > 0) {

                                var list: MutableList<OrderDesignModel> = ArrayList()

                                list.add(designModel)
                                if (checked) {
                                    list = designAdapter!!.data
                                }
                                list.forEach { listModel ->
                                    if (!editable) {
                                        var itemTotal = 0.0
                                        for (i in 0 until listModel.sizeModelData.size) {
                                            // Example: qty 3 over S and M gives 3 each and a total
                                            // of 6.
                                            if (listModel.sizeModelData[i].type == 2) {
                                                listModel.sizeModelData[i].quantity = qty
                                                itemTotal += listModel.sizeModelData[i].quantity
                                            }
                                        }
                                        Logger.logErrorTrace("totalQuantity--> $itemTotal")
                                        listModel.totalSizeQuantity = itemTotal
                                    } else {
                                        listModel.colorList.forEachIndexed { index, colorExpandableItem ->
                                            val color = colorExpandableItem.color
                                            var colorTotal = 0.0
                                            if (!StringUtils.isEmpty(color.colorId)) {
                                                if (colorExpandableItem.color.sizeList != null && colorExpandableItem.color.sizeList.size > 0) {
                                                    val sizeModels = colorExpandableItem.color.sizeList
                                                    for (i in sizeModels.indices) {
                                                        sizeModels[i].quantity = qty
                                                        colorTotal += sizeModels[i].quantity
                                                    }
                                                } else {
                                                    // A colour without sizes gets the default size list
                                                    // with qty in its first row.
                                                    val newSizes = defaultSizeList()
                                                    newSizes[0].quantity = qty
                                                    colorExpandableItem.color.sizeList = newSizes
                                                }
                                            }
                                            colorExpandableItem.color.colorTotal = colorTotal
                                            addDesign(listModel)
                                        }
                                    }
                                }
                            }
                        } else {
                            // Not size-wise: every design gets qty whatever checked is.
                            if (qty > 0) {
                                for (i in 0 until designAdapter!!.data.size) {
                                    val orderDesignModel = designAdapter!!.data[i] as OrderDesignModel
                                    if (!editable) {
                                        orderDesignModel.quantity = qty
                                    } else {
                                        if (orderDesignModel.colorList != null && orderDesignModel.colorList.isEmpty()) {
                                            designAdapter!!.data[i].quantity = qty
                                            val createDefaultParent = createParentWithPrice(designAdapter!!.data[i].quantity, designAdapter!!.data[i].price)
                                            orderDesignModel.colorList = createDefaultParent
                                        }
                                        var total = 0.0
                                        for (index in 0 until orderDesignModel.colorList.size) {
                                            orderDesignModel.colorList[index].color.colorQuantity = qty
                                            orderDesignModel.colorList[index].color.quantity = qty
                                            // The quantity is added as it is. For example, qty 2.5
                                            // on two colors gives a total of 5.
                                            val colorQuantity = orderDesignModel.colorList[index].color.colorQuantity
                                            total += colorQuantity
                                        }
                                        orderDesignModel.totalSizeQuantity = total
                                    }
                                }
                            }
                        }
                        // Totals and the piece count are refreshed after any copy.
                        designAdapter!!.notifyDataSetChanged()
                        setDesignList2(designAdapter!!.data)
                        dialog.dismiss()
                    }
                    DialogInterface.BUTTON_NEGATIVE -> {
                        dialog.dismiss()
                    }
                }
            }
        }

        AppUtils.showAlertDialog(this, getString(R.string.copy_design), getString(R.string.copy_alert_mesg),
                getString(R.string.yes), getString(R.string.no), listener, true, true)
    }

    override fun updateTotalQuantity(qty: Double) {
        // Adds the adapter's delta to the shown total.
        totalOrderPcs += qty
        findViewById<TextView>(R.id.txt_total_order_pcs).visibility = if (totalOrderPcs > 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.txt_total_order_pcs).text = String.format(getString(R.string.total_order_pcs), AppUtils.formatDecimalTwo(totalOrderPcs))
    }

    private var isActive = false

    private var index = 0

    private fun deleteColorDetail(position: Int, childPos: Int, colors: ArrayList<ColorExpandableItem>) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main),
                    getString(R.string.error_internet), "", 1, null, false)
            return
        }
        progressDialog = null
        showProgress(true)
        val api = JobCardApplication.getApiClient()
        ApiClient.enqueue("deleteSizeItem", api.deleteSalesReturnDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), salesReturnId, 2, billNo, colors[childPos].getColor().getOrderReturnDetailsId()), object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                if (error != null) {
                    showProgress(false)
                    AppUtils.showSnackbar(this@CreateSalesReturnActivity, findViewById<RelativeLayout>(R.id.lnr_main), error.getMessage(), "", 1, null, false)
                    return
                } else if (response != null && response.getData() != null) {
                    Logger.logError("response", " = $response")
                    try {
                        val colorValues = colors[childPos].getColor()
                        val colorId = colorValues.getColorId()
                        // The colour leaves the list only after the server confirms; a single
                        // empty-id colour left carries the material's detail id and quantity.
                        if (childPos < colors.size)
                            colors.removeAt(childPos)
                        // A single colour left without an id carries the material's own detail
                        if (colors.isNotEmpty() && colors.size == 1 && colors[0].getColor().getColorId() == "") {
                            materialList!![position].material.setOrderReturnDetailsId(colors[0].getColor().getOrderReturnDetailsId())
                            materialList!![position].material.setTotalQuantity(colors[0].getColor().getColorQuantity())

                        } else
                            materialList!![position].material.setTotalQuantity(0.0)

                        // The removed colour also leaves oldColorList, so the next save does not
                        // send it.
                        removeColorById(colorId, materialList!![position].material.getOldColorList())
                        materialAdapter!!.getData()[position].material.setColorList(colors)
                        materialAdapter!!.notifyItemChanged(position)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                } else
                    AppUtils.showSnackbar(this@CreateSalesReturnActivity, findViewById<RelativeLayout>(R.id.lnr_main),
                            getString(R.string.something_went_wrong), "", 1, null, false)
                showProgress(false)
            }
        })
    }

    override fun onSave(breakQty: String?, totalQuantity: Double) {
        // The taka dialog's total becomes total, average and received quantity for the row at
        // index.
        materialList!![index].material.setTotalQuantity(totalQuantity)
        materialList!![index].material.setAvgQuantity(totalQuantity)
        materialList!![index].material.setRecievedQuantity(totalQuantity)
        materialList!![index].material.setBreakQuantity(breakQty)
        materialList!![index].material.setTakaData(AppUtils.formatBreakQuantity(materialList!![index].material))
        materialAdapter!!.notifyItemChanged(index)
    }

    override fun onItemChildLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int, childPosition: Int) {

    }

    override fun onLoadingChanged(isLoading: Boolean) {

    }

    override fun updateTotalPrice(price: Double) {

    }

    override fun onValueChanged(time: String) {

    }

    // Adds the picked designs that the design adapter does not hold yet
    inner class DesignLoadTask : AsyncTask<ArrayList<String>, String, ArrayList<OrderDesignModel>>() {

        override fun doInBackground(vararg params: ArrayList<String>): ArrayList<OrderDesignModel> {
             // Builds the picked designs from their ids off the main thread.
             return buildOrderDesignList(isLoadingData, params[0], true)

        }

        override fun onPreExecute() {
            // Nulled so a new dialog opens.
            progressDialog = null
            showProgress(true)
            super.onPreExecute()
        }

        override fun onPostExecute(result: ArrayList<OrderDesignModel>?) {
            super.onPostExecute(result)
            for (i in result!!.indices) {
                AppUtils.prepareDesignImages(result[i])
            var found = false
            // Designs already in the adapter are skipped by id.
            for(k in designAdapter!!.getData().indices){

                val obj = designAdapter!!.getData()[k] as OrderDesignModel
                if (obj.designId == result[i].designId) {
                    found = true
                }

            }
                if(!found) {
                    designAdapter!!.addData(result[i])
                // A new design with colours while isEditable holds gets its colour sizes rebuilt;
                // otherwise its sizes get a header row.
                if (isEditable() && result[i].colorList.size > 0) {

                    if (result[i].sizeModelData.isNotEmpty()) {
                        result[i].sizeModelData.clear()
                    }

                    updateDesign(designAdapter!!.getData().size - 1, result[i], false)


                } else {

                    setSizeList(designAdapter!!.getData().size - 1, result[i].sizeModelData)


                }
                }

            }
            designAdapter!!.notifyDataSetChanged()
            setDesignList(designAdapter!!.getData())
            callRefreshTotals()
            updateDesignImages()


            // Stock totals are fetched for the new list without a new dialog.
            requestItemStock(false)
        }


    }

    // Parses the order in the background, then fills the screen with it
    private inner class OrderLoadTask : AsyncTask<String, List<OrderDesignModel>, List<OrderDesignModel>>() {

        private var designs: List<OrderDesignModel> = ArrayList()

        override fun doInBackground(vararg params: String): List<OrderDesignModel> {

            try {
                val orderObj = JSONObject(params[0])


                val gson = Gson()
                // The model is set off the main thread; setPrintEnabled posts to the main thread.
                setOrderModel(gson.fromJson(orderObj.toString(), OrderModel::class.java))
                // Print is shown only when the data lock allows the return's date.
                setPrintEnabled(isDateAllowed(30, orderModel!!.orderReturnDate))


            } catch (e: JSONException) {
                e.printStackTrace()
            }


            return designs
        }


        override fun onPostExecute(result: List<OrderDesignModel>) {
            super.onPostExecute(result)
            findViewById<LinearLayout>(R.id.lnr_create).visibility = View.VISIBLE

            if (orderModel != null) {
                findViewById<TextView>(R.id.txt_created_by).setText(getString(R.string.created_by) + "\n" + if (com.digi.StringUtils.isEmpty(orderModel!!.createdByUser)) "-" else orderModel!!.createdByUser)
                findViewById<TextView>(R.id.txt_modifiy_by).setText(getString(R.string.modified_by) + "\n" + if (com.digi.StringUtils.isEmpty(orderModel!!.modifiedByUser)) "-" else orderModel!!.modifiedByUser)

                if (materialList != null && materialList!!.size > 0)
                    // Materials are cleared so bindOrderModel does not append them twice.
                    materialList!!.clear()

                callRefreshItems()

                // The old design list is cleared and the loaded designs take its place.
                designList!!.clear()
                designAdapter!!.getData().clear()

                setDesignList(orderModel!!.design)

            } else {
                showProgress(false)
            }

            runOnUiThread {
                if (designList != null) {
                    designAdapter!!.setNewData(designList!!)
                }
                if (designList != null && designList!!.size > 0) {

                    findViewById<RecyclerView>(R.id.rv_design).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.card_design).setVisibility(View.VISIBLE)
                }
                if (materialList != null) {
                    // A new material adapter is attached without the edit button; connection mode
                    // makes it read-only again.
                    materialAdapter = RawMaterialAdapter(this@CreateSalesReturnActivity, materialList!!, this@CreateSalesReturnActivity)
                    materialAdapter!!.setShowTotalStock(true)
                    materialAdapter!!.setShowEditButton(false)
                    materialAdapter!!.setShowRemove(AppUtils.hasUserRight("salesorderreturn", "can_edit") || AppUtils.hasUserRight("salesorderreturn", "can_add"))
                    materialAdapter!!.setPurchaseOrder(true)
                    materialAdapter!!.setShowNotes(true)
                    materialAdapter!!.setFromBusinessConnection(isEditMode)
                    findViewById<RecyclerView>(R.id.rv_material).setAdapter(materialAdapter)
                    if (isEditMode) setMaterialsEditable(false)
                }
                if (materialList != null && materialList!!.size > 0) {

                    findViewById<RecyclerView>(R.id.rv_material).setVisibility(View.VISIBLE)
                }
                callRefreshTotals()

                // The stock request, when made, closes the progress after its delay.
                if (!isDataChanged)
                    requestItemStock(false)
                else
                    showProgress(false)

            }
            // With isDataChanged set the credit-note input returns to digits and save stays
            // disabled.
            if (isDataChanged) {
                setDiscountApplied(false)
                isSubmitting = false
                setSaveEnabled(false)
            }
        }
    }
}

// The adapters' Kotlin properties and the preview helpers under the names this screen calls them by.

private fun OrderDesignAdapter.setViewType(type: Int) {
    viewType = type
}

private fun OrderDesignAdapter.setPackedQtyVisible(visible: Boolean) {
    packedQtyVisible = visible
}

private fun OrderDesignAdapter.setTotalStockVisible(visible: Boolean) {
    totalStockVisible = visible
}

private fun OrderDesignAdapter.setPriceErrorSkipped(skipped: Boolean) {
    priceErrorSkipped = skipped
}

private fun OrderDesignAdapter.setImageShareEnabled(enabled: Boolean) {
    imageShareEnabled = enabled
}

private fun OrderDesignAdapter.setNoteVisible(visible: Boolean) {
    noteVisible = visible
}

private fun OrderDesignAdapter.setCopyQuantityEnabled(enabled: Boolean) {
    copyQuantityEnabled = enabled
}

private fun OrderDesignAdapter.setReadOnly(value: Boolean) {
    readOnly = value
}

private fun OrderDesignAdapter.setTotalsListener(listener: OrderDesignAdapter.OrderTotalsListener?) {
    totalsListener = listener
}

private fun OrderDesignAdapter.setActionListener(listener: ItemCallback?) {
    actionListener = listener
}

/** The row whose validation error is shown (the adapter's selectedPosition). */
private fun OrderDesignAdapter.setSelectedRow(position: Int) {
    selectedPosition = position
}

private fun OrderDesignAdapter.setImageList(images: ArrayList<ImageModel>?) {
    imageList = images
}

private fun OrderDesignAdapter.getImageList(): ArrayList<ImageModel>? = imageList

private val OrderDesignAdapter.mergedList: MutableList<OrderDesignModel?>
    get() = getMergedList()

private fun RawMaterialAdapter.setPurchaseOrder(value: Boolean) {
    purchaseOrder = value
}

private fun RawMaterialAdapter.setShowTotalStock(show: Boolean) {
    showTotalStock = show
}

private fun RawMaterialAdapter.setShowNotes(show: Boolean) {
    showNotes = show
}

private fun RawMaterialAdapter.setFromBusinessConnection(value: Boolean) {
    fromBusinessConnection = value
}

private fun RawMaterialAdapter.setShowRemove(show: Boolean) {
    showRemove = show
}

private fun RawMaterialAdapter.setShowEditButton(show: Boolean) {
    showEditButton = show
}

private fun RawMaterialAdapter.setFocusedPosition(position: Int) {
    focusedPosition = position
}

private fun RawMaterialAdapter.getData(): List<MaterialExpandableItem> = data

/** Size-wise entry (sizes per design): the stored size setting. */
private fun AppDatabase.isColorWiseEnabled(): Boolean = isSizeEnabled()

private fun AppDatabase.getUnitsList(search: String): ArrayList<UnitsMaster> = getUnits(search)

private val AppDatabase.transportList: ArrayList<String>
    get() = getTransportNames()

private fun AppDatabase.getSizesForDesign(designId: String): ArrayList<SizeModel> = getDesignSizes(designId)

/**
 * Receiver forms of the imported preview helpers; each passes its receiver as the helper's
 * argument.
 */
private fun List<OrderDesignModel>.toImageModels(): ArrayList<ImageModel> = toImageModels(this)

private fun ArrayList<SizeModel>.groupByColor(): ArrayList<ColorExpandableItem> = groupByColor(this)

private fun ArrayList<SizeModel>.summarizeColorsByQuantity(isSetColor: Boolean): ArrayList<ColorExpandableItem> =
    summarizeColorsByQuantity(this, isSetColor)

private fun ArrayList<SizeModel>.summarizeSizes(): ArrayList<SizeModel> = summarizeSizes(this)

private fun ArrayList<SizeModel>.totalSize(): SizeModel = totalSize(this)

private fun ArrayList<ColorExpandableItem>.sumPositiveColorQuantity(): Double = sumPositiveColorQuantity(this)

private fun ArrayList<ColorExpandableItem>.formatColorTotal(): String = formatColorTotal(this)

/** A default colour parent holding this quantity at the given price. */
private fun Double.createParentWithPrice(price: Double): ArrayList<ColorExpandableItem> = createParentWithPrice(this, price)
