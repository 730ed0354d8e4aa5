/*
 * Drives a screen that creates, edits, prints and deletes one purchase return made of design
 * lines, optionally split by colour and size, and material lines. setupViews reads the intent;
 * given an id, loadPurchaseReturnDetails fetches the return and bindPurchaseReturn reshapes it
 * into the lists shared with designAdapter and materialAdapter. Pickers and adapter callbacks edit
 * those lists in place, and totals are then recomputed. Saving runs validateAndSave, then
 * submitPurchaseReturn to build the designItems and designCallback arrays, then buildRequest, then
 * one photo upload at a time. The flags hasColorSizes and isColorWise, read once in setupViews,
 * choose the line layout everywhere, and canDelete gates edits.
 */
package com.fentador.goodsreturn

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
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
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.CommonUtils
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
import com.fentador.adapter.MaterialOrderAdapter
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.AddPurchaseReturnRequest
import com.fentador.api.request.ProgressRequestBody
import com.fentador.api.request.delete.AddDeletePurchaseReturnRequest
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.database.AppDatabase
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.SelectColorActivity
import com.fentador.jobslip.SelectMaterialActivity
import com.fentador.jobslip.preview.buildColorItemsWithType
import com.fentador.jobslip.preview.buildColorParents
import com.fentador.jobslip.preview.buildOrderDesignList
import com.fentador.jobslip.preview.createNoColorItem
import com.fentador.jobslip.preview.createParentWithPrice
import com.fentador.jobslip.preview.defaultSizeList
import com.fentador.jobslip.preview.isDateAllowed
import com.fentador.jobslip.preview.setSizeTypes
import com.fentador.jobslip.preview.sumColorQuantity
import com.fentador.jobslip.preview.sumPositiveColorQuantity
import com.fentador.jobslip.preview.sumPositiveQuantity
import com.fentador.jobslip.preview.toImageModels
import com.fentador.logging.ImageCropper
import com.fentador.logging.ImagePicker
import com.fentador.logging.Logger
import com.fentador.masters.AgentListActivity
import com.fentador.masters.SupplierListActivity
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.model.ImageModel
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.MaterialMaster
import com.fentador.model.OrderDesignModel
import com.fentador.model.PurchaseModel
import com.fentador.model.SizeModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.size.ColorWiseOrderAdapter
import com.fentador.size.SelectSizeActivity
import com.fentador.stock.StockActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.DatabaseSchema
import com.fentador.utils.DialogImageUtils
import com.fentador.utils.FileDownloader
import com.fentador.utils.PrefsStore
import com.fentador.utils.RequiredFieldWatcher
import com.fentador.utils.formatDecimalTwo
import com.fentador.view.StickyNestedScrollView
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.activity_goods_return.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The activity implements the listener interfaces of its adapters, dialogs, pickers and file
 * downloader itself, so each of them reports straight back here and works on the fields below.
 * Most of the state is plain mutable fields, shared by the click handlers, the onActivityResult
 * branches and the asynchronous API callbacks. Nothing in this class guards them against two of
 * those paths overlapping.
 */
class CreatePurchaseReturnActivity : BaseToolbarActivity(), OnItemChildClickListener, OnRefreshListener, LoadingListener,
        StringCallback, View.OnFocusChangeListener, OnItemDeleteListener, JobslipActionListener,
        ImagePickerDialogFragment.Listener, OnPositionChangeListener, OnScrollStateListener, OnSelectionListener,
        AddTakaDialogFragment.TakaSaveListener, ItemCallback, OrderDesignAdapter.OrderTotalsListener {

    /**
     * Request code for the StockActivity item picker. stockRequestCode copies this value and
     * openStockActivity starts the picker with it. In onActivityResult the branch that compares
     * against this.requestCode merges the returned materials into materialList and loads the
     * returned design ids.
     */
    private val requestCode = 12

    /**
     * Request code for the supplier picker that onSupplierClick starts. Its result sets
     * customerName from extra_id and fills the supplier and agent fields.
     */
    private val requestCodeTwo = 15

    /**
     * Request code for the agent picker that onAgentClick starts. Its result sets agentId and the
     * agent name field; an empty id clears the name.
     */
    private val requestAgent = 22

    /**
     * When a RESULT_OK arrives for this request code, onActivityResult reloads the whole return
     * from the server through loadPurchaseReturnDetails.
     */
    private val requestCodeFour = 23

    /**
     * Request code for SelectMaterialActivity, which the change-material dialog starts through
     * getRequestCode(). Its result writes the new material id and name into the row at
     * materialPosition.
     */
    private val requestCode2 = 16

    /**
     * Index into materialList that two things use: the crop callback appends the cropped photo to
     * this row, and the change-material result rewrites this row.
     */
    private var materialPosition: Int = 0

    /**
     * Request code whose result writes the returned unit id and unit title into the material row
     * at changeMaterialPosition.
     */
    private val requestCodeSix = 19

    /**
     * Running sum that prepareSizeList adds every size quantity into. bindPurchaseReturn sets it
     * back to 0.0 before each design, so after prepareSizeList it holds that one design's
     * quantity, which is then copied into totalSizeQuantity.
     */
    private var totalAmount: Double = 0.0

    /**
     * Request code for the material image editor. Its result carries the row index in
     * extra_master_id and the new image list in extra_list.
     */
    private val requestCodeSeven = 32

    /**
     * The human-facing return number. setupEditMode uses it as the toolbar title, and a new return
     * shows the add title instead.
     */
    private var purchaseReturnNo: String? = null

    /** The return's number (purchaseReturnNo) once the return is saved or loaded. */
    private var selectedDetailId: String?
        get() = purchaseReturnNo
        @JvmName("putSelectedDetailId")
        set(value) {
            purchaseReturnNo = value
        }

    /**
     * Called from the save response with purchase_return_no. It has the same effect as assigning
     * selectedDetailId.
     */
    private fun setSelectedDetailId(returnNo: String?) {
        purchaseReturnNo = returnNo
    }

    /**
     * Request code for SelectColorActivity when it is opened for a material row by
     * openColorSelection. Its result rebuilds that row's colour lists at listPosition.
     */
    private val requestCode3 = 37

    /**
     * Request code for SelectColorActivity when it is opened for the design at designIndex by
     * openColorList. Its result is applied by applyColorListToDesign.
     */
    private val colorRequestCode = 38

    /**
     * Created in setupViews. Any access before that throws UninitializedPropertyAccessException,
     * so every path that reads it must run after onCreate has finished.
     */
    private lateinit var designAdapter: OrderDesignAdapter

    /**
     * True when the database reports sizes as enabled, through the hasColorSizes extension at the
     * end of the file. It switches every builder, totaller and serializer to the size-based layout
     * of designs.
     */
    private var hasColorSizes: Boolean = false

    /**
     * Backing flag for isLoading. The debit-note keyboard toggle in setupViews flips it.
     */
    private var isUpdating: Boolean = false

    /** Whether the debit-note field takes text (true) or numbers. */
    private val isLoading: Boolean
        get() = isUpdating

    /**
     * Only the debit-note keyboard toggle calls this, with true for text input and false for
     * numeric input.
     */
    private fun setLoading(textInput: Boolean) {
        isUpdating = textInput
    }

    /**
     * Backing flag for isSubmitting. The bill-number keyboard toggle in setupViews flips it.
     */
    private var isDirty: Boolean = false

    /** Whether the bill-no field takes text (true) or numbers. */
    private val isSubmitting: Boolean
        get() = isDirty

    /**
     * Only the bill-number keyboard toggle calls this, with true for text input and false for
     * numeric input.
     */
    private fun setDirty(textInput: Boolean) {
        isDirty = textInput
    }

    /**
     * The unit drop-down opened by an edt_unit click on a material row. onScrollStateChanged
     * dismisses it after it has applied the chosen unit.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * All units loaded from the local database in setupViews. The index that the unit popup
     * reports in onScrollStateChanged points into this list.
     */
    private var unitsList: ArrayList<UnitsMaster>? = null

    /**
     * The break-quantity dialog for one material row. Its onSave callback writes back into the row
     * at listPosition.
     */
    private var addTakaDialog: AddTakaDialogFragment? = null

    /**
     * Total pieces shown in txt_total_order_pcs. updateTotalOrderPcs rebuilds it from scratch,
     * while updateTotalQuantity only adds the adapter's deltas, so a delta applied after a rebuild
     * changes the rebuilt figure.
     */
    private var orderPcsCount: Double = 0.0

    /**
     * Selects the field that onValueSelected fills. onBillDateClick sets it to true for the bill
     * date, and showDatePicker sets it to false for the return date.
     */
    private var billDateClicked: Boolean = false

    /**
     * Created in setupViews before either adapter exists. The same list instance is handed to
     * MaterialOrderAdapter, so every add or remove here must be followed by a notify on that
     * adapter.
     */
    private var materialList: ArrayList<MaterialExpandableItem>? = null

    private val materialItems: ArrayList<MaterialExpandableItem>?
        get() = materialList

    /**
     * Assigned in setupViews and assigned again with a fresh instance around the same materialList
     * whenever the stock picker returns.
     */
    private lateinit var materialAdapter: MaterialOrderAdapter

    /**
     * Handle of the progress dialog that setProgressVisible(true) shows. Showing it twice replaces
     * the handle, so the later dismiss only closes the newer dialog.
     */
    private var dialog: Dialog? = null

    /**
     * Set to 0.0 at the start of every submit. Each material without a colour list then adds its
     * avgQuantity times its rate.
     */
    private var totalAmount2: Double = 0.0

    /**
     * Despite its name, this holds the material rows of the request. submitPurchaseReturn rebuilds
     * it only while materialList has rows; null means no material array is sent.
     */
    private var designCallback: JsonArray? = null

    /** Sets the material rows sent with the return (null when there are none). */
    private fun setDesignCallback(materials: JsonArray?) {
        designCallback = materials
    }

    /**
     * The design rows of the request, rebuilt by submitPurchaseReturn only while the design
     * adapter has data. Deleting the last design sets it to null.
     */
    private var designItems: JsonArray? = null

    /** Sets the design rows sent with the return (null when there are none). */
    private fun setListCallback(designs: JsonArray?) {
        designItems = designs
    }

    /**
     * Null for a brand-new return. buildRequest then sends the id "0", while printPurchaseReturn,
     * deleteSizeEntry and deleteColorOrSize dereference it with !!, so those paths need a loaded
     * return.
     */
    private var purchaseModel: PurchaseModel? = null

    /**
     * When true, onBackPressed asks for confirmation before it leaves the screen. Pickers,
     * deletes, date changes and any focus change on the listened fields set it.
     */
    private var isDataChanged: Boolean = false

    /**
     * The row-delete confirmation calls this with true so that leaving the screen afterwards asks
     * for confirmation.
     */
    private fun setEditEnabled(changed: Boolean) {
        isDataChanged = changed
    }

    /**
     * Read once in setupViews from the key_is_color preference. When true, designs carry colour
     * lists, and the isEditable() functions below return this flag.
     */
    private var isColorWise: Boolean = false

    /**
     * This field is a different thing from the isEditable() functions, which return isColorWise. A
     * simple tap on a design row or a confirmed delete sets it to true, and the copy-quantity
     * click then runs onItemToggled for all designs instead of confirmCopyDesignSizes.
     */
    private var isEditable: Boolean = false

    private fun setEditable(editable: Boolean) {
        isEditable = editable
    }

    /** Whether designs are entered colour by colour (their colour lists) rather than as one line. */
    private fun isEditable(): Boolean = isColorWise

    /**
     * The form that takes an activity argument lets the dialog lambdas in onItemToggled read
     * isColorWise through an explicit receiver.
     */
    private fun isEditable(activity: CreatePurchaseReturnActivity): Boolean = activity.isColorWise

    /** Whether designs are entered size-wise (the sizes of the design). */
    private fun isSelectionEnabled(): Boolean = hasColorSizes

    /**
     * Scratch reference to the material being serialized in submitPurchaseReturn, or the one whose
     * colours are being picked.
     */
    private var currentMaterial: MaterialMaster? = null

    /**
     * Position in imageList of the next photo to upload. submitPurchaseReturn sets it to 0, and
     * uploadIndex is another name for it.
     */
    private var imageIndex: Int = 0

    /**
     * Sent as is_size for size-only design rows. It starts at 0 and the only assignment sets it to
     * 1, when a type-2 size with a size id is serialized, so it stays 1 for every later row in the
     * activity's life.
     */
    private var colorPosition: Int = 0

    /**
     * Set to the material row position when the upload control of that row is tapped.
     */
    private var rollCount: Int = 0

    /**
     * Row whose unit the unit-picker result changes. showChangeMaterialDialog sets it; until then
     * it is -1.
     */
    private var changeMaterialPosition: Int = -1

    /**
     * When false the return can no longer be changed. Save, add, row edits and deletes all show
     * the data_restricted_delete message instead. It becomes the result of isDateAllowed(29,
     * return date) once a return is loaded, and stays true for a new return.
     */
    private var canDelete = true

    /** Whether this return may still be changed (see canDelete). */
    private val isEditable2: Boolean
        get() = canDelete

    private var partyId: String = ""

    private var selectedUnitPosition: Int = -1

    /**
     * Backing store of searchText. btn_remove puts the row's purchaseReturnId here and a design
     * delete puts the detail id here. confirmDeleteDetail treats an empty value as a row that
     * exists only on this device.
     */
    private var billNo: String = ""

    /** The saved id of the row picked for deletion (empty for a row not saved yet). */
    private var searchText: String?
        get() = billNo
        set(value) {
            billNo = value ?: ""
        }

    private var billDate: String = ""

    private var remarks: String = ""

    private var materialId: String = ""

    private var editPosition: Int = -1

    private var unitName: String = ""

    private var designName: String = ""

    /**
     * Starts as the list handed to OrderDesignAdapter. The code later reassigns it to
     * designAdapter.data after changes, so both names refer to the rows on screen.
     */
    private var orderDesigns: MutableList<OrderDesignModel> = ArrayList()

    /**
     * Rebuilt on every submit from the prImageList of each material in list order. The upload
     * steps walk it by imageIndex.
     */
    private var imageList: ArrayList<ImageModel> = ArrayList()

    private var selectedImagePosition: Int? = 0

    /**
     * Only the supplier and bill-number errors are reset here. The date error that validateAndSave
     * can set is not cleared by this method.
     */
    private fun clearInputErrors() {
        findViewById<TextInputLayout>(R.id.input_customer_name)!!.error = null
        findViewById<TextInputLayout>(R.id.input_customer_name)!!.isErrorEnabled = false

        findViewById<TextInputLayout>(R.id.input_bill_no)!!.error = null
        findViewById<TextInputLayout>(R.id.input_bill_no)!!.isErrorEnabled = false
    }

    /**
     * Despite its name, this holds the supplier's id: supplierOrgId when a return is loaded, or
     * extra_id from the supplier picker. buildRequest sends it as the supplier field.
     */
    private var customerName = ""

    /**
     * Agent id from the loaded return or from a picker. The supplier picker overwrites it with
     * that supplier's agent.
     */
    private var agentId = ""

    private var brandName: String = ""

    // Fills the form from the loaded purchase return, then prepares the design and material lists.
    private fun bindPurchaseReturn() {
        // supplierOrgId must be non-null on the loaded model, or the !! throws a
        // NullPointerException before any field is filled.
        customerName = purchaseModel?.supplierOrgId!!
        customerName = purchaseModel?.supplierOrgId!!
        (findViewById<View>(R.id.edt_bill_no) as EditText).setText(purchaseModel!!.billNo.toString())
        (findViewById<View>(R.id.edt_supplier_name) as EditText).setText(purchaseModel!!.supplierName)
        (findViewById<View>(R.id.edt_debit_no) as EditText).setText(purchaseModel!!.debitNoteNo)
        // The loaded return must also carry a non-null agent id, or this !! throws.
        agentId = purchaseModel!!.agentId!!
        (findViewById<View>(R.id.edt_agent_name) as EditText).setText(purchaseModel!!.agentName)
        (findViewById<View>(R.id.edt_note) as EditText).setText(purchaseModel!!.note)
        (findViewById<View>(R.id.edt_date) as EditText).setText(AppUtils.formatDate(purchaseModel!!.purchaseReturnDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"))
        (findViewById<View>(R.id.edt_bill_date) as EditText).setText(AppUtils.formatDate(purchaseModel!!.billDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yyyy HH:mm:ss"))

        // Each design is reshaped in place. totalAmount goes back to 0.0 first so that
        // prepareSizeList sums only this design's sizes.
        for (i in 0 until purchaseModel?.design?.size!!) {
            totalAmount = 0.0
            //Set Design and Size
            if (hasColorSizes) {
                if (isColorWise) {
                    // The flat size rows are grouped into colour items, each colour's total is set
                    // to the sum of its positive size quantities, and the design total is
                    // computed. sizeModelData is then emptied because the data now lives under the
                    // colours.
                    purchaseModel?.design!![i].colorList = buildColorItemsWithType(purchaseModel?.design!![i].sizeModelData, false)
                    for (j in 0 until purchaseModel!!.design[i].colorList.size) {
                        purchaseModel?.design!![i].colorList[j].color.colorTotal = sumPositiveQuantity(purchaseModel?.design!![i].colorList[j].color.sizeList)
                    }
                    computeTotalSizeQuantity(purchaseModel?.design!![i])
                    purchaseModel?.design!![i].sizeModelData = ArrayList()
                } else {
                    // The design-level detail id comes from the first size row, so this path
                    // expects sizeModelData to be non-empty; an empty list throws on [0].
                    purchaseModel?.design!![i].purchaseReturnDetailsId = purchaseModel?.design!![i].sizeModelData[0].purchaseReturnDetailsId
                    // prepareSizeList puts a type-1 header row at index 0 and marks the real sizes
                    // as type 2. oldSizeList then points at that same prepared list.
                    purchaseModel?.design!![i].sizeModelData = prepareSizeList(purchaseModel?.design!![i].sizeModelData)
                    purchaseModel?.design!![i].oldSizeList = purchaseModel?.design!![i].sizeModelData
                    purchaseModel?.design!![i].totalSizeQuantity = totalAmount
                }
            } else {
                if (purchaseModel?.design!![i].sizeModelData != null) {
                    if (purchaseModel?.design!![i].sizeModelData.size > 0) {
                        for (k in 0 until purchaseModel?.design!![i].sizeModelData.size) {
                            // For each row with a blank colour or colour 701, quantity, price and
                            // detail id are copied from row 0, not from row k. A design whose only
                            // row is a no-colour row therefore takes that row's values.
                            if (StringUtils.isEmpty(purchaseModel?.design!![i].sizeModelData[k].colorId) || purchaseModel?.design!![i].sizeModelData[k].colorId.equals("701", ignoreCase = true)) {
                                purchaseModel?.design!![i].quantity = purchaseModel?.design!![i].sizeModelData[0].quantity
                                purchaseModel?.design!![i].price = purchaseModel?.design!![i].sizeModelData[0].price
                                purchaseModel?.design!![i].purchaseReturnDetailsId = purchaseModel?.design!![i].sizeModelData[0].purchaseReturnDetailsId
                            }
                        }
                        if (isColorWise) {
                            // In colour-wise mode the rows also become parent colour items, and
                            // the design total is the sum of their positive quantities.
                            purchaseModel?.design!![i].colorList = buildColorParents(purchaseModel?.design!![i].sizeModelData)
                            purchaseModel?.design!![i].totalSizeQuantity = sumPositiveColorQuantity(purchaseModel?.design!![i].colorList)
                        }
                    }
                }
            }

            //Prepare Item List
            AppUtils.prepareDesignImages(purchaseModel?.design!![i])
        }

        // orderDesigns is pointed at the adapter's list again so later code changes the rows that
        // are on screen.
        designAdapter!!.notifyDataSetChanged()
        orderDesigns = designAdapter!!.data

        for (i in 0 until purchaseModel?.material!!.size) {
            // avgQuantity and totalQuantity start from the material's own quantity. The single-row
            // case below replaces both.
            purchaseModel?.material!![i].avgQuantity = purchaseModel?.material!![i].quantity
            purchaseModel?.material!![i].totalQuantity = purchaseModel?.material!![i].quantity

            if (purchaseModel?.material!![i].materialColorList.size > 0) {
                // A lone colour row that really means "no colour" (id "0", id "701" or a blank
                // name) is folded into the material itself. For example, one row with colour id
                // "0" and dispatchQuantity 12 gives totalQuantity 12 and leaves colorList unset.
                if (purchaseModel?.material!![i].materialColorList.size == 1 && (purchaseModel?.material!![i].materialColorList[0].colorId.equals("0", ignoreCase = true) || purchaseModel?.material!![i].materialColorList[0].colorId.equals("701", ignoreCase = true) || StringUtils.isEmpty(purchaseModel?.material!![i].materialColorList[0].colorName))) {
                    purchaseModel?.material!![i].avgQuantity = purchaseModel?.material!![i].materialColorList[0].dispatchQuantity
                    purchaseModel?.material!![i].totalQuantity = purchaseModel?.material!![i].materialColorList[0].dispatchQuantity
                    purchaseModel?.material!![i].unitId = purchaseModel?.material!![i].materialColorList[0].unitId
                    purchaseModel?.material!![i].unitName = purchaseModel?.material!![i].materialColorList[0].unitName
                    purchaseModel?.material!![i].packedQuantity = purchaseModel?.material!![i].materialColorList[0].packedQuantity
                    purchaseModel?.material!![i].settleQuantity = purchaseModel?.material!![i].materialColorList[0].settleQuantity
                    // purchaseDetailsId takes whatever billNo holds at this moment. Both branches
                    // do this.
                    purchaseModel?.material!![i].purchaseDetailsId = billNo
                    purchaseModel?.material!![i].purchaseReturnDetailsId = purchaseModel?.material!![i].materialColorList[0].purchaseReturnDetailsId
                    purchaseModel?.material!![i].breakQuantity = purchaseModel?.material!![i].materialColorList[0].breakQuantityColor
                    // takaData is the readable break list, built by formatBreakQuantity from the
                    // breakQuantity and unitName that were just copied.
                    purchaseModel?.material!![i].takaData = formatBreakQuantity(purchaseModel?.material!![i])
                    purchaseModel?.material!![i].takaAvailable = purchaseModel?.material!![i].materialColorList[0].isTakaAvailable
                } else {
                    //Prepare Color Data
                    val colorList = ArrayList<ColorExpandableItem>()

                    for (j in 0 until purchaseModel?.material!![i].materialColorList.size) {
                        //Set Taka data

                        val color = purchaseModel?.material!![i].materialColorList[j]
                        // A blank colour name is turned into the same "No Color" / 701 pair that
                        // buildColorList uses for materials without colours.
                        if (StringUtils.isEmpty(color.colorName)) {
                            color.colorName = "No Color"
                            color.colorId = "701"
                        }
                        color.purchaseReturnDetailsId = color.purchaseReturnDetailsId
                        color.quantity = color.dispatchQuantity
                        color.colorQuantity = color.dispatchQuantity
                        color.isTakaAvailable = color.isTakaAvailable
                        color.taka = color.breakQuantityColor
                        color.breakQuantity = color.breakQuantityColor
                        color.takaData = AppUtils.formatMeterList(color.breakQuantityColor, color.unitName)
                        color.parent = true
                        colorList.add(ColorExpandableItem(color))
                    }

                    //Add ColorTotal
                    purchaseModel?.material!![i].materialColorTotal = java.lang.Double.parseDouble(formatColorTotal(colorList))
                    purchaseModel?.material!![i].purchaseDetailsId = billNo
                    //Set Color List
                    purchaseModel?.material!![i].colorList = colorList
                    // colorList and oldColorList point at the same list object here. Removing an
                    // entry through one name also removes it from the other until a picker result
                    // replaces one of them.
                    purchaseModel?.material!![i].oldColorList = colorList

                    // A colour-split material takes its unit from its first colour.
                    if (colorList.size > 0) {
                        purchaseModel?.material!![i].unitName = colorList[0].color.unitName
                        purchaseModel?.material!![i].unitId = colorList[0].color.unitId
                    }
                }
            }
            // Rows are only appended. loadPurchaseReturnDetails clears materialList before it
            // calls this method, which keeps a reload from doubling the rows.
            materialList!!.add(MaterialExpandableItem(purchaseModel?.material!![i]!!))
        }
        if (materialList!!.size > 0) {
            (findViewById<View>(R.id.rv_material) as RecyclerView).visibility = View.VISIBLE
        }
        // A loaded return always ends in edit mode.
        setupEditMode()
    }

    private var defaultText: String = ""

    private var designIndex: Int = -1

    private var filterText: String = ""

    private var selectedMaterialId: String = ""

    private fun setSelectedMaterialId(materialId: String) {
        selectedMaterialId = materialId
    }

    /**
     * Switches the form to edit mode. The save button text becomes update, and uploadImages2 later
     * compares against that text to choose between closing the screen and reloading. Share, delete
     * and the print icon are shown, and delete is hidden again without the can_delete right.
     */
    private fun setupEditMode() {
        val button: Button? = findViewById<View>(R.id.btn_save) as com.digi.Button?
        button!!.setText(getString(R.string.update))
        setShareVisible(true)
        setDeleteVisible(true)
        showRightMenu();
        setRightMenuVisible(true)
        setRightMenuIcon(R.drawable.ic_print_black_24dp)
        if (!AppUtils.hasUserRight("purchasereturn", "can_delete")) {
            setDeleteVisible(false)
        }
        if (StringUtils.isEmpty(purchaseReturnNo)) {
            setTitleText(getString(R.string.add_purchase_return))
        } else {
            setTitleText(purchaseReturnNo)
        }
    }

    private fun onDesignListChanged() = updateTotalDesignView()

    private fun refreshDesignState() = updateTotalDesignView()

    /**
     * The count shown is the size of the adapter's merged list. When that list is not empty, the
     * adapter's image list is also rebuilt from the designs through updateDesignList.
     */
    private fun updateTotalDesignView() {
        if (!designAdapter!!.getMergedList().isEmpty()) {
            val view: TextView =
                findViewById<View>(R.id.txt_total_design) as com.digi.TextView
            view.setVisibility(View.VISIBLE)
            // The label, OnItemClickListener space, then the merged list size. With three merged entries this shows
            // the label followed by " 3".
            view.setText(
                getString(R.string.total_design_qty) + " " + designAdapter!!.getMergedList().size
            )
            (findViewById<View>(R.id.lnr_total_item) as RelativeLayout).setVisibility(
                View.VISIBLE
            )
            updateDesignList();
        } else if (designAdapter!!.getMergedList().isEmpty()) {
            (findViewById<View>(R.id.txt_total_design) as com.digi.TextView).setVisibility(View.GONE)
        }
    }

/**
 * Validates the design and material rows, collects them into item arrays and
 * submits the purchase return.
 */
private fun submitPurchaseReturn() {
    // The progress dialog is shown first. Every early return below hides it again and re-enables
    // the save button, which the save click had disabled.
    setProgressVisible(true)
    var i: Int
    var sizeListTemp2: ArrayList<SizeModel>?
    var colorListTemp2: ArrayList<ColorExpandableItem>
    var listItem: JsonObject?
    imageIndex = 0
    totalAmount2 = 0.0

    // designItems is rebuilt only while designs exist. With no designs it keeps whatever it held
    // before, which can be null or an earlier array.
    if (designAdapter!!.data.size > 0) {
        designItems = JsonArray()
        var sequentialId = 1
        for ((designPos, designModel) in designAdapter!!.data.withIndex()) {

            // The same four layouts as in bindPurchaseReturn. Each layout produces its own JSON
            // row shape with design_id, quantity, price, amount, size_id, color_id, is_size, the
            // detail id and item_index_no.
            if (hasColorSizes) {

                if (isColorWise) {

                    // Colour and size layout: one row for each size of each colour, sent with
                    // is_size 1.
                    val colorListItem = designModel.colorList
                    val colorListItemSize = colorListItem.size

                    i = 0
                    while (i < colorListItemSize) {

                        sizeListTemp2 = colorListItem[i].color.sizeList

                        if (!sizeListTemp2!!.isEmpty()) {

                            for (j in sizeListTemp2.indices) {

                                listItem = JsonObject()

                                listItem.addProperty("design_id", designModel.designId)

                                listItem.addProperty("quantity", sizeListTemp2[j].quantity)

                                listItem.addProperty("dealer_term", designModel.dealerTerm)

                                listItem.addProperty("price", sizeListTemp2[j].price)

                                // amount is price times quantity rounded to two decimals. For
                                // example, price 12.5 and quantity 4 give an amount from 50.0.
                                listItem.addProperty("amount",
                                        AppUtils.formatDecimalTwo(sizeListTemp2[j].price * sizeListTemp2[j].quantity))

                                listItem.addProperty("size_id", sizeListTemp2[j].sizeId)

                                // A colour without an id is sent with an empty color_id rather
                                // than being skipped.
                                listItem.addProperty("color_id",
                                        if (StringUtils.isEmpty(colorListItem[i].color.colorId))
                                            ""
                                        else
                                            colorListItem[i].color.colorId)

                                // An empty detail id marks a row the server has not stored yet; a
                                // non-empty one updates the stored row.
                                if (!StringUtils.isEmpty(sizeListTemp2[j].purchaseReturnDetailsId)) {
                                    listItem.addProperty("purchase_return_details_id",
                                            sizeListTemp2[j].purchaseReturnDetailsId)
                                } else {
                                    listItem.addProperty("purchase_return_details_id", "")
                                }
                                listItem.addProperty("is_size", 1)
                                listItem.addProperty("item_index_no", sequentialId++)
                                // Row filter: a row with quantity 0 that already has a detail id
                                // is always sent, so the server can set it to zero. Every other
                                // row is sent only when its quantity is above 0. For example, a
                                // saved row at 0 is kept, while a new row at 0 or any row at -1 is
                                // dropped.
                                if (StringUtils.isEmpty(sizeListTemp2[j].purchaseReturnDetailsId)
                                        || sizeListTemp2[j].quantity != 0.0) {
                                    if (sizeListTemp2[j].quantity > 0) {
                                        designItems!!.add(listItem)
                                        sequentialId++
                                    }
                                } else {
                                    designItems!!.add(listItem)
                                    sequentialId++
                                }


                            }

                        }
                        i++
                    }
                } else {
                    // Size-only layout: oldSizeList is walked and only type-2 rows are sent, which
                    // skips the header row that prepareSizeList adds.
                    if (designModel.oldSizeList != null) {
                        val oldsizeList = designModel.oldSizeList
                        val oldsizeListSize = oldsizeList.size
                        i = 0
                        while (i < oldsizeListSize) {
                            if (oldsizeList[i].itemType == 2) {
                                listItem = JsonObject()

                                listItem.addProperty("design_id", designModel.designId)

                                listItem.addProperty("quantity", oldsizeList[i].quantity)

                                listItem.addProperty("price", oldsizeList[i].price)

                                listItem.addProperty("amount",
                                        AppUtils.formatDecimalTwo(
                                                oldsizeList[i].price
                                                        * oldsizeList[i].quantity))

                                listItem.addProperty("size_id", oldsizeList[i].sizeId)

                                // Size-only rows are always sent with the no-colour id 701.
                                listItem.addProperty("color_id", "701")

                                if (!StringUtils.isEmpty(oldsizeList[i].purchaseReturnDetailsId)) {
                                    listItem.addProperty("purchase_return_details_id",
                                            oldsizeList[i].purchaseReturnDetailsId)
                                } else {
                                    listItem.addProperty("purchase_return_details_id", "")
                                }
                                if (designModel.oldSizeList.size > 0) {
                                    if (!StringUtils.isEmpty(oldsizeList[i].sizeId)) {
                                        colorPosition = 1
                                    }
                                }
                                listItem.addProperty("is_size", colorPosition)
                                listItem.addProperty("dealer_term", designModel.dealerTerm)

                                listItem.addProperty("item_index_no", sequentialId)
                                // Same filter as above: a saved row at quantity 0 is kept. The i++
                                // before continue is required because this while loop only
                                // advances at its bottom, and without it the same index would be
                                // visited forever.
                                if (!StringUtils.isEmpty(oldsizeList[i].purchaseReturnDetailsId)) {
                                    if (oldsizeList[i].quantity == 0.0) {
                                        designItems!!.add(listItem)
                                        sequentialId++
                                        i++
                                        continue
                                    }
                                }
                                if (oldsizeList[i].quantity > 0) {
                                    designItems!!.add(listItem)
                                    sequentialId++
                                }

                            }
                            i++
                        }
                    }
                }

            } else {
                // Colour-only layout: one row per colour with size_id 0 and is_size 0. A colour is
                // sent when its quantity is above 0, or when it is exactly 0 and has a detail id.
                if (isColorWise) {
                    if (designModel.colorList != null && designModel.colorList.size > 0) {
                        colorListTemp2 = designModel.colorList
                        val size = colorListTemp2.size
                        for (k in 0 until size) {
                            listItem = JsonObject()

                            if (!StringUtils.isEmpty(colorListTemp2[k].color.purchaseReturnDetailsId)) {
                                listItem.addProperty("purchase_return_details_id",
                                        colorListTemp2[k].color.purchaseReturnDetailsId)
                            } else {
                                listItem.addProperty("purchase_return_details_id", "")
                            }

                            listItem.addProperty("design_id", designModel.designId)

                            listItem.addProperty("quantity", colorListTemp2[k].color.colorQuantity)

                            listItem.addProperty("price", colorListTemp2[k].color.price)

                            listItem.addProperty("amount",
                                    AppUtils.formatDecimalTwo(
                                            colorListTemp2[k].color.price * colorListTemp2[k].color.colorQuantity))

                            listItem.addProperty("size_id", 0)

                            listItem.addProperty("dealer_term", designModel.dealerTerm)

                            listItem.addProperty("is_size", 0)

                            listItem.addProperty("color_id", if (StringUtils.isEmpty(colorListTemp2[k].color.colorId))
                                "" else colorListTemp2[k].color.colorId)

                            listItem.addProperty("item_index_no", sequentialId)

                            if (colorListTemp2[k].color.colorQuantity > 0) {
                                designItems!!.add(listItem)
                                sequentialId++
                            } else if (colorListTemp2[k].color.colorQuantity == 0.0 && !StringUtils.isEmpty(colorListTemp2[k].color.purchaseReturnDetailsId)) {
                                designItems!!.add(listItem)
                                sequentialId++
                            }

                        }
                    }
                } else {
                    // Plain layout: the design's own quantity and price must both be above 0.
                    // Otherwise the row is highlighted, save is re-enabled and the whole submit
                    // stops without a message. For example, quantity 3 with price 0 selects the
                    // row and sends nothing.
                    listItem = JsonObject()

                    if (designModel.quantity <= 0.0) {
                        setSaveButtonEnabled(true)
                        designAdapter!!.setSelectedRow(designPos)
                        designAdapter!!.notifyItemChanged(designPos)
                        setProgressVisible(false)
                        return
                    } else if (designModel.price <= 0.0) {
                        setSaveButtonEnabled(true)
                        designAdapter!!.setSelectedRow(designPos)
                        designAdapter!!.notifyItemChanged(designPos)
                        setProgressVisible(false)
                        return
                    }

                    if (!StringUtils.isEmpty(designModel.purchaseReturnDetailsId)) {
                        listItem.addProperty("purchase_return_details_id",
                                designModel.purchaseReturnDetailsId)
                    } else {
                        listItem.addProperty("purchase_return_details_id", "")
                    }

                    listItem.addProperty("design_id", designModel.designId)

                    listItem.addProperty("quantity", designModel.quantity)

                    listItem.addProperty("price", designModel.price)

                    listItem.addProperty("dealer_term", designModel.dealerTerm)

                    listItem.addProperty("amount", AppUtils.formatDecimalTwo(designModel.price * designModel.quantity))

                    listItem.addProperty("size_id", 0)

                    listItem.addProperty("is_size", 0)

                    // Plain rows are numbered by adapter position plus one instead of by the
                    // running sequentialId.
                    listItem.addProperty("item_index_no", designPos + 1)

                    designItems!!.add(listItem)
                }
            }
        }
        Logger.logErrorTrace(designItems!!.toString())
    }

    // Material rows. The local materialList shadows the nullable field so the loop can index it
    // without repeating !!.
    if (materialList!!.size > 0) {
        designCallback = JsonArray()

        val materialList = this.materialList

        // Pending photos are collected from every material in list order. That order is the upload
        // order once the save succeeds.
        imageList = ArrayList()

        var materialId = ""
        var sequentialId = 1

        for (materialPos in materialList!!.indices) {
            if (materialList[materialPos].material.prImageList != null && materialList[materialPos].material.prImageList.size > 0) {
                imageList!!.addAll(materialList[materialPos].material.prImageList)
            }

            listItem = JsonObject()

            currentMaterial = materialList[materialPos].material
            // A material with stored colours produces one row for each entry of oldColorList,
            // which is the full picked list including colours at 0. colorList keeps only the
            // positive ones.
            if (currentMaterial!!.oldColorList != null && currentMaterial!!.oldColorList.size > 0) {
                // Colour rows of one material are de-duplicated by material id + colour id
                var colorKey = ""
                for (colorIndex in currentMaterial!!.oldColorList.indices) {

                    val colorListItem2 = JsonObject()

                    val colorItem = currentMaterial!!.oldColorList[colorIndex] as ColorExpandableItem

                    colorListItem2.addProperty("purchase_return_details_id", colorItem.color.purchaseReturnDetailsId)

                    colorListItem2.addProperty("material_id", currentMaterial!!.materialId)

                    colorListItem2.addProperty("color_id", colorItem.color.colorId)

                    colorListItem2.addProperty("quantity", colorItem.color.colorQuantity)

                    // A unit id of 0 is sent as 1, both here and for materials without colours.
                    colorListItem2.addProperty("unit_id",
                            if (colorItem.color.unitId == 0) 1 else colorItem.color.unitId)

                    colorListItem2.addProperty("rate", currentMaterial!!.rate)

                    colorListItem2.addProperty("dealer_term", currentMaterial!!.dealerTerm)

                    colorListItem2.addProperty("", currentMaterial!!.getlNo())

                    colorListItem2.addProperty("break_quantity", currentMaterial!!.breakQuantity)

                    colorListItem2.addProperty("amount", AppUtils.formatDecimalTwo(colorItem.color.colorQuantity * currentMaterial!!.rate))

                    colorListItem2.addProperty("item_index_no", sequentialId)

                    // A colour row is sent when its quantity is above 0. A saved row at 0 or below
                    // is sent only when the key of material id plus colour id differs from the
                    // previous row's key. For example, material "M1" with colour "5" gives the key
                    // "M15", and a second saved zero row right after it with the same key is
                    // dropped.
                    if (colorItem.color.colorQuantity > 0 || (!StringUtils.isEmpty(colorItem.color.purchaseReturnDetailsId) && (StringUtils.isEmpty(colorKey) || !colorKey.equals(currentMaterial?.materialId + colorItem.color.colorId, true)))) {
                        if (designCallback != null) {
                            designCallback!!.add(colorListItem2)
                        }
                        // sequentialId advances only for rows that were kept, so item_index_no has
                        // no gaps among the colour rows.
                        sequentialId++
                    }

                    // The key is updated after every row, kept or not, so it always holds the key
                    // of the row just before.
                    colorKey = currentMaterial?.materialId + colorItem.color.colorId

                }
            } else {

                // A material without colours must have a material id and a total quantity above 0.
                // Otherwise its row is highlighted and the submit stops, as for plain designs.
                if (StringUtils.isEmpty(currentMaterial!!.materialId)) {
                    setSaveButtonEnabled(true)
                    materialAdapter!!.setSelectedPosition(materialPos)
                    materialAdapter!!.notifyItemChanged(materialPos)
                    setProgressVisible(false)
                    return
                } else if (currentMaterial!!.totalQuantity <= 0.0) {
                    setSaveButtonEnabled(true)
                    materialAdapter!!.setSelectedPosition(materialPos)
                    materialAdapter!!.notifyItemChanged(materialPos)
                    setProgressVisible(false)
                    return
                }

                listItem.addProperty("purchase_return_details_id", currentMaterial!!.purchaseReturnDetailsId)

                listItem.addProperty("material_id", currentMaterial!!.materialId)

                listItem.addProperty("quantity", currentMaterial!!.totalQuantity)

                listItem.addProperty("unit_id", if (currentMaterial!!.unitId == 0) 1 else currentMaterial!!.unitId)

                listItem.addProperty("rate", currentMaterial!!.rate)

                totalAmount2 += currentMaterial!!.avgQuantity * currentMaterial!!.rate

                listItem.addProperty("amount", AppUtils.formatDecimalTwo(currentMaterial!!.totalQuantity * currentMaterial!!.rate))

                listItem.addProperty("", currentMaterial!!.getlNo())

                listItem.addProperty("dealer_term", currentMaterial!!.dealerTerm)

                listItem.addProperty("break_quantity", currentMaterial!!.breakQuantity)

                // item_index_no here is the material's position plus one, not sequentialId.
                listItem.addProperty("item_index_no", materialPos + 1)

                listItem.addProperty("color_id", "701")

                // The same keep rule, keyed by material id alone. Rows with totalQuantity of 0 or
                // below have already returned at the check above, so every row that reaches this
                // test has a positive quantity.
                if (currentMaterial?.totalQuantity!! > 0 || (!StringUtils.isEmpty(currentMaterial?.purchaseReturnDetailsId) && (StringUtils.isEmpty(materialId) || !materialId.equals(currentMaterial?.materialId,
                                true)))) {
                    if (designCallback != null) {
                        designCallback!!.add(listItem)
                    }
                }
                // The key is updated after every material without colours.
                materialId = currentMaterial?.materialId!!
            }
        }
    }

    Logger.logErrorTrace(" material $designCallback")

    // Three ways to send nothing, each with the error_add_item message: both arrays still null, an
    // empty design array, or an empty material array. For example, designs that are all new and at
    // quantity 0 leave designItems empty and block the save even when materials exist.
    if (designCallback == null && designItems == null) {

        setSaveButtonEnabled(true)
        setProgressVisible(false)
        AppUtils.showSnackbar(this@CreatePurchaseReturnActivity,
                findViewById<View>(R.id.lnr_main) as RelativeLayout, getString(R.string.error_add_item), "",
                1, null, false)
        return
    } else if (designItems != null && designItems!!.size() == 0) {

        setSaveButtonEnabled(true)
        setProgressVisible(false)
        AppUtils.showSnackbar(this@CreatePurchaseReturnActivity,
                findViewById<View>(R.id.lnr_main) as RelativeLayout, getString(R.string.error_add_item), "",
                1, null, false)
        return
    } else if (designCallback != null && designCallback!!.size() == 0) {
        setSaveButtonEnabled(true)
        setProgressVisible(false)
        AppUtils.showSnackbar(this@CreatePurchaseReturnActivity,
                findViewById<View>(R.id.lnr_main) as RelativeLayout, getString(R.string.error_add_item), "",
                1, null, false)
        return
    }


    // buildRequest reads the form fields at this moment, together with the two arrays built above.
    val request = buildRequest()

    ApiClient.enqueue("createPurchaseInward",

            JobCardApplication.getApiClient().createGoodsReturn(AppUtils.getUdid(),
                    PrefsStore.getStringOrEmpty("key_auth_token"), request), object : ApiCallback {
        override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {

            // On an error reply the save button is enabled again so the user can retry; the arrays
            // are rebuilt on that retry.
            if (errorResponse != null) {
                setSaveButtonEnabled(true)
                setProgressVisible(false)
                AppUtils.showSnackbar(this@CreatePurchaseReturnActivity,
                        findViewById<View>(R.id.lnr_main) as RelativeLayout,
                        errorResponse.message, "", 1, null,
                        false)
            } else if (response != null && response.data != null) {
                Logger.logErrorTrace(response.toString())
                try {
                    // On success the returned number becomes the title value and the returned id
                    // becomes both the upload key and filterText. Photo uploading then starts, and
                    // the progress dialog and the disabled save button stay until it ends.
                    val jsonObject = JSONObject(response.data.toString())

                    if (jsonObject.has("purchase_return_no")) {

                        setSelectedDetailId(jsonObject.optString("purchase_return_no"))
                    }
                    if (jsonObject.has("purchase_return_id")) {
                        val purchaseReturnId = jsonObject.optString("purchase_return_id")
                        setUploadKey(purchaseReturnId)
                    }
                    onPurchaseReturnCreated()
                } catch (e: JSONException) {
                    e.printStackTrace()
                    setSaveButtonEnabled(true)
                    setProgressVisible(false)
                }

            } else {
                setSaveButtonEnabled(true)
                setProgressVisible(false)
                AppUtils.showSnackbar(this@CreatePurchaseReturnActivity,
                        findViewById<View>(R.id.lnr_main) as RelativeLayout,
                        getString(R.string.something_went_wrong), "", 1, null,
                        false)
            }
        }
    })
}

    /**
     * Shows the restriction message when [canDelete] is off; otherwise opens
     * the item picker.
     */
    private fun onAddItemClick() {
        // Adding items is refused once the return is locked by canDelete.
        if (!canDelete) {
            val mainLayout = findViewById<RelativeLayout>(R.id.lnr_main)
            AppUtils.showSnackbar(this, mainLayout, getString(R.string.data_restricted_delete), "", 3, null, false)
            return
        }
        openStockActivity("")
    }

    private fun addItem() = onAddItemClick()

    private fun pickBillDate() = onBillDateClick()

    /** Opens a date/time picker for the bill date, seeded with the current value. */
    private fun onBillDateClick() {
        billDateClicked = true
        val displayFormat = "dd-MMM-yyyy HH:mm:ss"
        val seed: Date = if (StringUtils.isEmpty(findViewById<EditText>(R.id.edt_bill_date).text.toString())) {
            Date()
        } else {
            val sdf = SimpleDateFormat(displayFormat)
            try {
                sdf.parse(findViewById<EditText>(R.id.edt_bill_date).text.toString())
            } catch (e: ParseException) {
                e.printStackTrace()
                Date()
            }
        }
        // The bill date picker returns date and time in the full pattern, while the return-date
        // picker in showDatePicker uses dd-MMM-yyyy.
        AppUtils.showDatePicker(this, seed, displayFormat, this@CreatePurchaseReturnActivity, null)
    }

    private fun selectSupplier() = onSupplierClick()

    /** Opens the supplier picker unless [AppUtils.handleExpiredUser] reports the user as handled. */
    private fun onSupplierClick() {
        if (!AppUtils.handleExpiredUser(this)) {
            val intent = Intent(this, SupplierListActivity::class.java)
            intent.putExtra("extra_show", true)
            // extra_show is set to true for the picker, and the result arrives under
            // requestCodeTwo.
            startActivityForResult(intent, requestCodeTwo)
        }
    }

    private fun callOpenColorList() = openColorList()

    /**
     * designIndex must already point at a valid design; the img_color_add click sets it. The
     * design's price is passed only when sizes are off and itemPrice is above 0, and is 0.0
     * otherwise.
     */
    private fun openColorList() {
        if (!AppUtils.handleExpiredUser(this)) {
            val intent = Intent(this, SelectColorActivity::class.java)
            // prepareColorList changes the design's colour items in place before they are sent,
            // for example by zeroing their unit name when sizes are on.
            intent.putExtra("extra_data", prepareColorList(designAdapter!!.data[designIndex].colorList))
            intent.putExtra("extra_material", true)
            intent.putExtra("extra_is_purchase_order", true)
            intent.putExtra("extra_design_id", designAdapter!!.data[designIndex].designId)
            intent.putExtra("extra_show", hasColorSizes)
            intent.putExtra("extra_selection", hasColorSizes)
            intent.putExtra("extra_design_price",
                if (!hasColorSizes && designAdapter!!.data[designIndex].itemPrice > 0)
                    designAdapter!!.data[designIndex].itemPrice else 0.0)
            startActivityForResult(intent, colorRequestCode)
        }
    }

    /**
     * The dialog reports the chosen source back through onCameraClick or onGalleryClick on this
     * activity.
     */
    private fun showImagePicker() {
        val imagePickerDialogFragment = ImagePickerDialogFragment.newInstance(false)
        imagePickerDialogFragment.setListener(this@CreatePurchaseReturnActivity)
        imagePickerDialogFragment.show(supportFragmentManager, imagePickerDialogFragment.getTag())
    }

    private fun beforeDesignChildClick() = clearFocus()

    /** Clears focus from whichever field currently holds it; a no-op when nothing is focused. */
    private fun clearFocus() {
        try {
            currentFocus?.clearFocus()
        } catch (ignore: Exception) {
        }
    }

    /** Deletes the purchase return and closes the screen on success. */
    private fun deletePurchaseReturn() {
        // The check order is network first, then a loaded model. The server is asked to delete by
        // filterText, the id that the load or the save set.
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
            return
        }
        if (purchaseModel == null) {
            return
        }
        setProgressVisible(true)
        val addDeletePurchaseReturnRequest = AddDeletePurchaseReturnRequest(filterText)
        ApiClient.enqueue("delete_purchase",
            JobCardApplication.getApiClient().deleteGoodsReturn(
                AppUtils.getUDID(),
                PrefsStore.getStringOrEmpty("key_auth_token"),
                addDeletePurchaseReturnRequest
            ), object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, result: BaseResponse?) {
                    setProgressVisible(false)
                    when {
                        error != null -> AppUtils.showSnackbar(
                            this@CreatePurchaseReturnActivity, findViewById(R.id.lnr_main),
                            error.message, "", 1, null,
                            false
                        )
                        result != null && result.data != null -> {
                            Logger.logErrorTrace(result.toString())
                            try {
                                val jsonObject = JSONObject(result.data.toString())
                                AppUtils.showSnackbar(
                                    this@CreatePurchaseReturnActivity,
                                    findViewById(R.id.lnr_main),
                                    " " + jsonObject.optString("message"),
                                    "",
                                    2,
                                    null,
                                    false
                                )
                                // The screen closes with RESULT_OK 300 ms after the message is
                                // posted, so the message can appear before the screen goes.
                                Handler().postDelayed({
                                    setResult(RESULT_OK)
                                    finish()
                                }, 300)
                            } catch (e: JSONException) {
                                // A reply that does not parse as JSON shows nothing and leaves the
                                // screen open.
                                e.printStackTrace()
                            }

                        }
                        else -> AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById(R.id.lnr_main), getString(R.string.something_went_wrong), "", 1, null, false)
                    }
                }
            })
    }

    /**
     * Loads the purchase return identified by `filterText` and rebuilds the
     * form from it.
     */
    private fun loadPurchaseReturnDetails() {
        // When offline, the no-connectivity view is shown and the form is left as it was.
        if (!StringUtils.isNetworkAvailable(this@CreatePurchaseReturnActivity)) {
            showNoConnectivity()
            return
        }
        setProgressVisible(true)
        // The save button is enabled at the start of each load, so a reload after a save makes the
        // button usable again.
        setSaveButtonEnabled(true)
        ApiClient.enqueue("getGoodsReturnDetails", JobCardApplication.getApiClient().getGoodsReturnDetail(AppUtils.getUDID(),
            PrefsStore.getStringOrEmpty("key_auth_token"), filterText), object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, result: BaseResponse?) {
                when {
                    // A failed load shows the error layout with a retry label. It returns here
                    // after hiding the progress dialog itself, because the shared hide at the end
                    // is skipped.
                    error != null -> {
                        setProgressVisible(false)
                        errorTitleText.text = getString(R.string.something_went_wrong)
                        retryButton.text = getString(R.string.try_again)
                        errorLayout.visibility = View.VISIBLE
                        return
                    }
                    result != null && result.data != null -> {
                        errorLayout.visibility = View.GONE
                        Logger.logErrorTrace(result.toString())
                        try {
                            errorLayout.visibility = View.GONE
                            val jsonObject = JSONObject(result.data.toString())
                            val gson = Gson()
                            // The whole data object is parsed by Gson into PurchaseModel, and
                            // field names must match that class.
                            purchaseModel = gson.fromJson(jsonObject.toString(), PurchaseModel::class.java)
                            // The lock is recomputed from the loaded return date on every load,
                            // including the reload that follows a save.
                            canDelete = isDateAllowed(29, purchaseModel!!.purchaseReturnDate)
                            selectedDetailId = purchaseModel!!.purchaseReturnNo
                            findViewById<LinearLayout>(R.id.lnr_create).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.txt_created_by).text = getString(R.string.created_by) + "\n" + (if (StringUtils.isEmpty(purchaseModel!!.createdByUser)) "-" else purchaseModel!!.createdByUser)
                            findViewById<TextView>(R.id.txt_modifiy_by).text =
                                getString(R.string.modified_by) + "\n" + (if (StringUtils.isEmpty(purchaseModel!!.modifiedByUser)) "-" else purchaseModel!!.modifiedByUser)

                            // The old rows are cleared before the server's list is applied. This
                            // method also runs again after OnItemClickListener save, so skipping the clear would
                            // duplicate rows.
                            materialItems!!.clear()
                            // The first load is started from setupViews before materialAdapter is
                            // assigned. The isInitialized check keeps this notify from throwing if
                            // the reply arrives before the adapter exists.
                            onMaterialListCleared()
                            orderDesigns!!.clear()
                            designAdapter!!.data.clear()
                            // The server's design list becomes the adapter data, and
                            // bindPurchaseReturn then reshapes those same objects in place.
                            orderDesigns = purchaseModel!!.design
                            if (orderDesigns != null) {
                                designAdapter!!.setNewData(orderDesigns!!)
                                designAdapter!!.notifyDataSetChanged()
                            }

                            if (orderDesigns != null && orderDesigns!!.size > 0) {
                                findViewById<RecyclerView>(R.id.rv_design).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.card_design).visibility = View.VISIBLE
                            }
                            // bindPurchaseReturn has to run after the adapter holds the new
                            // designs, because it notifies designAdapter and reads its data.
                            onDesignListLoaded()
                            applyOrderDesigns(orderDesigns)
                            materialAdapter!!.notifyDataSetChanged()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    else -> {
                        errorTitleText.text = getString(R.string.something_went_wrong)
                        retryButton.text = getString(R.string.try_again)
                        errorLayout.visibility = View.VISIBLE
                    }
                }
                // The progress dialog is hidden for the success path and for the no-data path.
                setProgressVisible(false)
            }
        })
    }

    private fun onDesignListLoaded() = bindPurchaseReturn()

    private fun onMaterialListCleared() {
        if (::materialAdapter.isInitialized) materialAdapter.notifyDataSetChanged()
    }

    /** Sets RESULT_OK and closes the screen after a short delay. */
    private fun finishWithResult() {
        // Closes the screen with RESULT_OK after 300 ms, as after a delete.
        Handler().postDelayed({
            setResult(RESULT_OK)
            finish()
        }, 300)
    }

    /**
     * Cancelling a failed upload still closes the screen with RESULT_OK. The return itself was
     * already saved, and the photos that were not yet uploaded are left out.
     */
    private fun onUploadCancelled() = finishWithResult()

    /** Starts uploading the materials' images of the saved return. */
    private fun onPurchaseReturnCreated() = uploadImages2()

    private fun uploadNextImage() = uploadImages2()

    /**
     * Walks imageList from imageIndex. Entries whose name contains "http" are already on the
     * server and are skipped by a direct recursive call. A local path starts one upload, whose
     * success callback advances the index and calls back in. Once the index passes the end, edit
     * mode closes the screen and a new return reloads instead. For example, [http…, /path/a.jpg]
     * skips index 0, uploads index 1, then finishes at 2.
     */
    private fun uploadImages2() {
        if (imageList != null && imageIndex <= imageList!!.size - 1) {
            if (!imageList!![imageIndex].imageName.contains("http")) {
                // itemTypeId was set to the material id by the crop callback, and it is sent to
                // the upload as the detail id.
                uploadMedia(imageList!![imageIndex].imageName, imageList!![imageIndex].itemTypeId!!)
            } else {
                imageIndex++
                uploadImages2()
            }
        } else {
            setProgressVisible(false)
            AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById(R.id.lnr_main), getString(R.string.success_save), "", 2, null, false)
            if (findViewById<Button>(R.id.btn_save).text.toString().equals(getString(R.string.update), ignoreCase = true)) {
                Handler().postDelayed({
                    setResult(RESULT_OK)
                    finish()
                }, 300)
            } else {
                // A first save is reloaded by the filterText that the save reply set. That turns
                // the form into edit mode with server ids, so the next save updates the return
                // instead of creating another.
                loadPurchaseReturnDetails()
            }
        }
    }

    /** Binds the form's views, adapters and the visibility rules from the user's rights. */
    private fun setupViews() {

        // Setup order matters: units and flags are read first, then materialList is created, then
        // any load is started, and only after that are the adapters built around the shared lists.
        val unitsData = JobCardApplication.database.getUnits("")
        unitsList = unitsData

        // Both flags are read once, here. Changing the size setting or the colour preference takes
        // effect only when the screen is opened again.
        hasColorSizes = JobCardApplication.database.hasColorSizes()
        isColorWise = PrefsStore.getBoolean2("key_is_color", false)

        edt_supplier_name.onFocusChangeListener = this
        rv_material.setNestedScrollingEnabled(false)
        rv_material.layoutManager = LinearLayoutManager(this)
        rv_design.setNestedScrollingEnabled(false)
        rv_design.layoutManager = LinearLayoutManager(this)
        // The date and supplier fields cannot be focused by touch and show no cursor, so a tap
        // goes to their click listeners, which open pickers, instead of the keyboard.
        edt_bill_date.isFocusableInTouchMode = false
        edt_bill_date.isCursorVisible = false
        edt_date.isFocusableInTouchMode = false
        edt_date.isCursorVisible = false
        edt_pr.isFocusableInTouchMode = false
        edt_pr.isCursorVisible = false
        edt_supplier_name.isFocusableInTouchMode = false
        edt_supplier_name.isCursorVisible = false
        edt_supplier_name.addTextChangedListener(RequiredFieldWatcher(edt_supplier_name, this))
        edt_date.addTextChangedListener(RequiredFieldWatcher(edt_date, this))
        edt_bill_date.addTextChangedListener(RequiredFieldWatcher(edt_bill_date, this))
        // The supplier and bill-number fields report focus changes to onFocusChange, which marks
        // the form as changed.
        edt_bill_no.onFocusChangeListener = this
        edt_supplier_name.setOnClickListener { selectSupplier() }
        edt_bill_date.setOnClickListener { pickBillDate() }
        // refreshSizes() with no arguments opens the return-date picker through showDatePicker.
        edt_date.setOnClickListener { v: View? -> refreshSizes() }
        btn_add_item.setOnClickListener { addItem() }
        btn_add_item_floating.setOnClickListener { addItem() }
        edt_agent_name.setOnClickListener { onAgentClick() }
        // The save button is disabled before validation starts. Every failure path re-enables it,
        // and on success it stays disabled until the reply or the upload ends.
        btn_save.setOnClickListener {
            if (!AppUtils.handleExpiredUser(this)) {
                if (!isEditable2) {
                    AppUtils.showSnackbar(this, lnr_main, getString(R.string.data_restricted_delete), "", 3, null, false)
                    return@setOnClickListener
                }
                setSaveButtonEnabled(false)
                refreshItems()
            }
        }
        edt_pr.setOnClickListener { }
        // The label always names the mode the next tap switches to. For example, after switching
        // to text it reads keyboard123.
        txt_change_input_type_challan.setOnClickListener(View.OnClickListener {
            if (!isLoading) {
                setLoading(true)
                edt_debit_no.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                txt_change_input_type_challan.setText(getString(R.string.keyboard123))
            } else {
                setLoading(false)
                edt_debit_no.inputType = InputType.TYPE_CLASS_NUMBER
                txt_change_input_type_challan.setText(getString(R.string.keyboardABC))
            }
        })
        txt_change_input_type_bill.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!isSubmitting) {
                    setDirty(true)
                    edt_bill_no.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    txt_change_input_type_bill.setText(getString(R.string.keyboard123))
                } else {
                    setDirty(false)
                    edt_bill_no.inputType = InputType.TYPE_CLASS_NUMBER
                    txt_change_input_type_bill.setText(getString(R.string.keyboardABC))
                }
            }
        })
        // materialList is created before any load is started, because bindPurchaseReturn appends
        // to it with !!.
        materialList = ArrayList()
        // The return to load is picked from the intent in this order: EXTRA_ORDER_ID if present at
        // all (even empty), then a non-empty extra_master_id, then a serialized PurchaseModel.
        // With none of them the form opens as OnItemClickListener new return.
        if (intent.getStringExtra(DatabaseSchema.extraOrderId) != null) {
            filterText = intent.getStringExtra(DatabaseSchema.extraOrderId)
            loadPurchaseReturnDetails()
        } else if (!StringUtils.isEmpty(intent.getStringExtra("extra_master_id"))) {
            filterText = intent.getStringExtra("extra_master_id")
            loadPurchaseReturnDetails()
        } else if (intent.getSerializableExtra("extra_data") != null) {
            // A return passed as a serialized model gets its lock and ids from that copy, and is
            // then fetched again from the server by its purchaseReturnId.
            purchaseModel = intent.getSerializableExtra("extra_data") as PurchaseModel
            canDelete = isDateAllowed(29, purchaseModel!!.purchaseReturnDate)
            filterText = purchaseModel!!.purchaseReturnId
            purchaseReturnNo = purchaseModel!!.purchaseReturnNo
            loadPurchaseReturnDetails()
        } else {
            // A new return starts without the print icon, shows the add title and the save label,
            // and takes the current date and time as the return date.
            hideRightMenu()
            setTitleText(getString(R.string.add_purchase_return))
            btn_save.setText(getString(R.string.save_goods_return))
            edt_date.setText(StringUtils.getCurrentDate("dd-MMM-yyyy HH:mm:ss"))
        }


        // The picker and cropper must exist before any material row can ask for a photo.
        initImageSelection()

        // The adapter receives the same materialList instance, and its edit flag is copied from
        // canDelete at this moment.
        materialAdapter = MaterialOrderAdapter(this, materialList, this)
        materialAdapter.setPurchaseOrder(true)
        materialAdapter.setPurchaseInward(false)
        materialAdapter.setReceived(true)
        materialAdapter.setEditable(canDelete)
        materialAdapter.setFromReturn(AppUtils.hasUserRight("purchasereturn", "can_edit") || AppUtils.hasUserRight("purchasereturn", "can_add"))
        rv_material.adapter = materialAdapter

        lnr_main.requestFocus()

        // View type 2 is used when sizes are on and 1 otherwise. The adapter receives the
        // orderDesigns list.
        designAdapter = OrderDesignAdapter(this, orderDesigns, true, false, false, this)
        designAdapter.setViewType(if (hasColorSizes) 2 else 1)
        designAdapter.setPackedQtyVisible(AppUtils.hasUserRight("purchasereturn", "can_edit") || AppUtils.hasUserRight("purchasereturn", "can_add"))
        designAdapter.setTotalsListener(this)
        designAdapter.setImageShareEnabled(true)
        designAdapter.setActionListener(this)
        designAdapter.setDealerCodeEnabled(true)
        designAdapter.setCopyQuantityEnabled(true)
        rv_design.adapter = designAdapter

        // Child clicks on design rows land here. super runs first, focus is cleared so edited text
        // is committed, and then the lock and user expiry are checked before any action.
        rv_design.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                super.onItemChildClick(adapter, view, position)
                beforeDesignChildClick()
                if (!isEditable2) {
                    AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, lnr_main, getString(R.string.data_restricted_delete), "", 3, null, false)
                    return
                }
                if (AppUtils.handleExpiredUser(this@CreatePurchaseReturnActivity)) {
                    return
                }
                when (view!!.id) {

                    // The copy button depends on the isEditable field, not on the isEditable()
                    // functions. After any row tap or delete it copies through onItemToggled to
                    // all designs; before that it uses confirmCopyDesignSizes.
                    R.id.img_copy_quantity -> {
                        if (!isEditable2) {
                            AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, lnr_main, getString(R.string.data_restricted_delete), "", 3, null, false)
                            return
                        }
                        designIndex = position
                        if (isEditable) {
                            onItemToggled(position,true)
                        } else {
                            confirmCopyDesignSizes(designAdapter.getData()[position])
                        }
                    }
                    // The size controls open SelectSizeActivity with the design's current size
                    // list. The result comes back as request 28 for the design at designIndex.
                    R.id.btn_add_size_order,
                    R.id.btn_edit_size,
                    R.id.lnr_add_size_order,
                    R.id.img_edit,
                    R.id.rl_size_main -> {
                        designIndex = position
                        val intent = Intent(this@CreatePurchaseReturnActivity, SelectSizeActivity::class.java)
                        intent.putExtra("extra_is_settings", false)
                        intent.putExtra("extra_is_from_design", false)
                        intent.putExtra("extra_job_rate", true)
                        intent.putExtra("extra_data", designAdapter.getData()[position].sizeModelData)
                        startActivityForResult(intent, 28)
                    }
                    R.id.img_delete -> {
                        // searchText holds the detail id for the delete confirmation.
                        // selectedMaterialId is only updated when the row has OnItemClickListener non-empty
                        // genTypeId, otherwise it keeps its previous value.
                        searchText = (adapter!!.getData()[position] as OrderDesignModel).purchaseReturnDetailsId
                        if (!StringUtils.isEmpty((adapter.getData()[position] as OrderDesignModel).genTypeId)) {
                            selectedMaterialId = (adapter.getData()[position] as OrderDesignModel).designId
                        }
                        // false marks a design row. The delete is local when searchText is empty
                        // and goes to the server otherwise.
                        confirmDeleteDetail(position,false)
                    }
                    R.id.img_color_add -> {
                        if (!isEditable2) {
                            AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, lnr_main, getString(R.string.data_restricted_delete), "", 3, null, false)
                        } else {
                            designIndex = position
                            callOpenColorList()
                        }
                    }
                }
            }

            // A simple tap on any design row switches the copy button to the onItemToggled path
            // for the rest of the screen's life.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                isEditable = true
            }
        })

        // Rights rules: without can_edit the bottom bar and save are hidden; without can_add, save
        // and both add buttons are hidden; without can_delete the delete action is hidden.
        if (!AppUtils.hasUserRight("purchasereturn", "can_edit")) {
            lnr_btm.visibility = View.GONE
            btn_save.visibility = View.GONE
        }
        if (!AppUtils.hasUserRight("purchasereturn", "can_add")) {
            btn_save.visibility = View.GONE
            btn_add_item.visibility = View.GONE
            btn_add_item_floating.visibility = View.GONE
        }
        if (!AppUtils.hasUserRight("purchasereturn", "can_delete")) {
            setDeleteVisible(false)
        }
        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(view: NestedScrollView, x: Int, y: Int, oldX: Int, oldY: Int) {

                val scrollBounds = Rect()
                scrollView.getHitRect(scrollBounds)

                // The floating add button stands in for the inline one once it scrolls out of sight
                if (btn_add_item.getLocalVisibleRect(scrollBounds)) {
                    btn_add_item_floating.hide()
                } else {
                    // show() is only reached while the inline button is VISIBLE, so when the rights
                    // rules above hid it, scrolling does not bring the floating one in.
                    if (btn_add_item.visibility == View.VISIBLE) btn_add_item_floating.show()
                }
            }
        })
    }

    /**
     * The colour of designIndex whose sizes are being edited; onItemMoved sets it. With -1, a size
     * result replaces the design's colours with a single no-colour item built from the picked
     * sizes.
     */
    private var colorIndex: Int = -1

    /**
     * Static entry points that take the activity as an argument. Code inside this class also uses
     * them, for example refreshItem and callDeletePurchaseReturn.
     */
    companion object {
        @JvmStatic
        fun callOpenColorList(colorActivity: CreatePurchaseReturnActivity) {
            colorActivity.openColorList()
        }

        @JvmStatic
        fun callBindPurchaseReturn(activity: CreatePurchaseReturnActivity) {
            activity.bindPurchaseReturn()
        }

        @JvmStatic
        fun callUpdateTotalDesignView(activity: CreatePurchaseReturnActivity) {
            activity.updateTotalDesignView()
        }

        /**
         * The return type is nullable, but the lateinit property throws instead of returning null
         * when it has not been assigned yet.
         */
        @JvmStatic
        fun getMaterialAdapter(activity: CreatePurchaseReturnActivity): MaterialOrderAdapter? = activity.materialAdapter

        /** Recomputes the design's total from its colours after their quantities changed. */
        @JvmStatic
        fun refreshItem(activity: CreatePurchaseReturnActivity, designPosition: Int) {
            activity.updateDesignQuantity(designPosition)
        }

        @JvmStatic
        fun callDeletePurchaseReturn(activity: CreatePurchaseReturnActivity) {
            activity.deletePurchaseReturn()
        }
    }

    /**
     * Registers the crop callback. A successful crop with a URI appends a new ImageModel to the
     * prImageList of the material at materialPosition and redraws that row. With no materials the
     * image is dropped. Both file errors show the same input_file_error message.
     */
    private fun initImagePicker() {
        imageCropper.setCropCallback(object : ImageCropper.CropCallback {
            override fun onCropResult(
                result: ImageCropper.CropResult?,
                sourceFile: File?,
                outputFile: File?,
                uri: Uri?
            ) {
                if (result == ImageCropper.CropResult.success) {
                    if (uri != null && !StringUtils.isEmpty(uri.toString())) {
                        if (materialList == null ||( materialList!!.size <= 0)
                        ) {
                            return
                        }
                        val imagePath = uri.path
                        val imageModel = ImageModel()
                        isDataChanged = true
                        imageModel.imageName = imagePath
                        // The image is tagged with the material id twice. itemTypeId is the value
                        // later sent to the upload as the detail id.
                        imageModel.materialId = materialList!![materialPosition].material.materialId
                        imageModel.itemTypeId = materialList!![materialPosition].material.materialId
                        val list = materialList!![materialPosition].material.prImageList
                                ?: ArrayList()
                        list.add(imageModel)
                        materialList!![materialPosition].material.prImageList = list
                        Logger.logErrorTrace("prImageList " + materialList!![materialPosition].material.prImageList.size)
                        Logger.logErrorTrace("imagePos " + materialPosition)
                        getMaterialAdapter(this@CreatePurchaseReturnActivity)!!.notifyItemChanged(
                            materialPosition
                        )
                    }
                } else if (result == ImageCropper.CropResult.error_illegal_input_file) {
                    AppUtils.showSnackbar(
                        this@CreatePurchaseReturnActivity,
                        findViewById(R.id.lnr_main),
                        getString(R.string.input_file_error),
                        "",
                        1, null, false
                    )
                } else if (result == ImageCropper.CropResult.error_illegal_out_file) {
                    AppUtils.showSnackbar(
                        this@CreatePurchaseReturnActivity,
                        findViewById(R.id.lnr_main),
                        getString(R.string.input_file_error),
                        "",
                        1, null, false
                    )
                }
            }
        })
    }

    private fun initImageSelection() {
        // imageCropper is assigned below, before initImagePicker registers the crop callback on
        // it. The capture callback only uses imageCropper when a photo arrives, which is after
        // this method has returned.
        imagePicker = ImagePicker(this)
        imagePicker.setCaptureCallback(object : ImagePicker.CameraCaptureCallback{
            override fun onImageCaptured(file: String) {
                if (!TextUtils.isEmpty(file)) {
                    val imageFile = File(file)

                    // Captured photos are cropped to a fixed 900x900 square, so every stored image
                    // has OnItemClickListener 1:1 ratio.
                    imageCropper.setOutputSize(900, 900)
                    imageCropper.setAspectRatio(1, 1)
                    imageCropper.setFixedAspectRatio(true)
                    imageCropper.startCrop(imageFile)
                } else {
                    AppUtils.showSnackbar(
                        this@CreatePurchaseReturnActivity,
                        findViewById(R.id.lnr_main),
                        getString(R.string.error_image_file),
                        "",
                        1, null, false
                    )
                }
            }

            override fun onCaptureFailed() {
                AppUtils.showSnackbar(
                    this@CreatePurchaseReturnActivity,
                    findViewById(R.id.lnr_main),
                    getString(R.string.error_image_file),
                    "",
                    1, null, false
                )
            }

        })
        imageCropper = ImageCropper(this)
        initImagePicker()
    }

    private fun refreshItems() = validateAndSave()

    // Validate fields to save the purchase return
    private fun validateAndSave() {
        StringUtils.hideKeyboard(this)
        (findViewById<View>(R.id.lnr_main) as RelativeLayout).requestFocus()
        clearInputErrors()
        if (AppUtils.handleExpiredUser(this)) {
            return
        }

        // Validate supplier name
        if (StringUtils.isEmpty((findViewById<View>(R.id.edt_supplier_name) as EditText).text.toString())) {
            setSaveButtonEnabled(true)
            (findViewById<View>(R.id.edt_supplier_name) as EditText).isFocusableInTouchMode = true
            (findViewById<View>(R.id.edt_supplier_name) as EditText).requestFocus()
            (findViewById<View>(R.id.edt_supplier_name) as EditText).isFocusableInTouchMode = false
            (findViewById<View>(R.id.input_customer_name) as TextInputLayout).isErrorEnabled = true
            (findViewById<View>(R.id.input_customer_name) as TextInputLayout).error = getString(R.string.error_dealer_name)
            (findViewById<View>(R.id.scrollView) as StickyNestedScrollView).fullScroll(View.FOCUS_UP)
            return
        }
        // Validate date
        if (StringUtils.isEmpty((findViewById<View>(R.id.edt_date) as EditText).text.toString())) {
            setSaveButtonEnabled(true)
            (findViewById<View>(R.id.edt_date) as EditText).requestFocus()
            (findViewById<View>(R.id.input_date) as TextInputLayout).isErrorEnabled = true
            (findViewById<View>(R.id.input_date) as TextInputLayout).error = getString(R.string.error_return_date)
            (findViewById<View>(R.id.scrollView) as StickyNestedScrollView).fullScroll(View.FOCUS_UP)
            return
        }

        // All fields are valid, save the purchase return
        if (!StringUtils.isNetworkAvailable(this)) {
            setSaveButtonEnabled(true)
            AppUtils.showSnackbar(
                this,
                findViewById(R.id.lnr_main),
                getString(R.string.error_internet),
                getString(R.string.retry),
                1,
                this, false
            )
        } else {

            val btnTxt = (findViewById<View>(R.id.btn_save) as Button).text.toString()

            // The event label depends on the save button text: update means an existing return was
            // changed.
            logAnalyticsEvent(
                "Goods_Return", if (btnTxt.equals(
                        getString(R.string.update),
                        true
                    )
                ) "Update Goods Return" else "Create New"
            )

            AppUtils.logEventWithParam(
                this, "save_purchase_return",
                "Create purchase return", "purchase_return_created"
            )

            submitPurchaseReturn()
        }
    }

    /** Opens the date picker for the return date. */
    private fun refreshSizes() = showDatePicker()

    /**
     * Clears billDateClicked so the picked value goes into the return date. An unparsable field
     * leaves the picker at now.
     */
    private fun showDatePicker() {
        billDateClicked = false
        var date: Date = Date()
        if (!StringUtils.isEmpty((findViewById<View>(R.id.edt_date) as EditText).text.toString())) {
            val inputFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
            try {
                date = inputFormat.parse((findViewById<View>(R.id
                    .edt_date) as EditText).text.toString())
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        // This picker returns only dd-MMM-yyyy, so picking a return date drops the time part that
        // the field showed before.
        AppUtils.showDatePicker(this@CreatePurchaseReturnActivity, date, "dd-MMM-yyyy", this, null)
    }

    /**
     * Toolbar delete of the whole return. It is refused when locked or when the user is expired;
     * otherwise it asks for confirmation first.
     */
    override fun onDeleteClick() {
        if (!canDelete) {
            AppUtils.showSnackbar(
                this,
                findViewById(R.id.lnr_main),
                getString(R.string.data_restricted_delete),
                "",
                3, null, false
            )
            return
        }

        if (AppUtils.handleExpiredUser(this)) {
            return
        }
        showDeleteConfirmation()
    }

    fun showDeleteConfirmation() {
        val dialogClickListener =
            DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    // Confirming marks the form as changed before the server delete starts.
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        isDataChanged = true
                        callDeletePurchaseReturn(this)
                    }
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                }
            }
        AppUtils.showAlertDialog(this,
            getString(R.string.delete),
            getString(R.string.delete_goods_return),
            getString(R.string.yes),
            getString(R.string.no),
            dialogClickListener,
            true,
            true)
    }

    override fun onBackClick() {
        // The toolbar back arrow goes through onBackPressed, so the unsaved-changes prompt applies
        // to it too.
        super.onBackClick()
        onBackPressed()
    }

    override fun onShareClick() {
        super.onShareClick()
        if (AppUtils.handleExpiredUser(this)) {
            return
        }
        // Sharing always asks for the PDF format without web print, then hands the file to the
        // share path in onActionResult.
        printPurchaseReturn(true, true, 0)
    }

    fun updateDesignList() {
        if (designAdapter != null) {
            // The adapter's image list is rebuilt from every design's images on each call.
            designAdapter!!.setImageList(designAdapter!!.data.toImageModels())
        }
    }

    fun getRequestCode(): Int {
        return requestCode2
    }

    /**
     * Collects the request from the form: the id is "0" for a new return, both dates are converted
     * back from display text, and the supplier field carries customerName. The two arrays are the
     * ones the latest submit built.
     */
    fun buildRequest(): AddPurchaseReturnRequest {
        val id = if (purchaseModel == null) {
            "0"
        } else {
            purchaseModel!!.purchaseReturnId
        }
        val date = AppUtils.formatDateTimeDisplay(
            (findViewById<View?>(R.id.edt_date) as EditText).text.toString(),
            true
        )
        val debitNo = (findViewById<View?>(R.id.edt_debit_no) as EditText).text.toString()
        val billNo = (findViewById<View?>(R.id.edt_bill_no) as EditText).text.toString()
        val billDate = AppUtils.formatDateTimeDisplay(
            (findViewById<View?>(R.id.edt_bill_date) as EditText).text.toString(),
            true
        )
        val supplierName = customerName
        val note = (findViewById<View?>(R.id.edt_note) as EditText).text.toString()

        return AddPurchaseReturnRequest(
            id, date, debitNo, billNo, billDate, supplierName, note,
            designCallback, designItems,
        )
    }

    fun getImageList(): java.util.ArrayList<ImageModel>? {
        return imageList
    }

    /**
     * Material row used by the unit popup, the taka dialog and the material colour picker. It is
     * null until one of them sets it, and the !! reads throw before that.
     */
    private var listPosition: Int? = null

    private var loader: JsonArray? = null

    private var isReload: Boolean = false

    /**
     * Only RESULT_OK results are handled. Any request code not listed is handed to the image
     * picker and then to the cropper, which is how camera and gallery results arrive.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == requestCodeFour) {

                loadPurchaseReturnDetails()

            } else if (requestCode == requestAgent) {
                if (data != null) {
                    isDataChanged = true
                    agentId = data.getStringExtra("extra_agent_id")
                    // An empty agent id from the picker clears the agent field.
                    if (StringUtils.isEmpty(agentId))
                        edt_agent_name.setText("")
                    else {
                        edt_agent_name.setText(data.getStringExtra("extra_agent_name"))
                    }
                }
            } else if (requestCode == requestCodeTwo) {
                // Picking a supplier also replaces the agent with the one that came with that
                // supplier, even when the user had chosen another agent.
                if (data != null) {
                    isDataChanged = true
                    customerName = data.getStringExtra("extra_id")
                    if (StringUtils.isEmpty(customerName))
                        edt_supplier_name.setText("")
                    else {
                        edt_supplier_name.setText(data.getStringExtra("extra_title"))
                    }

                    agentId = data.getStringExtra("extra_agent_id")
                    edt_agent_name.setText(data.getStringExtra("extra_agent_name"))


                    input_customer_name.isErrorEnabled = false

                }
            } else if (requestCode == this.requestCode) {
                // Stock picker result: new materials are merged by id, the material adapter is
                // rebuilt around the same list, the design card is shown, and the returned design
                // ids are loaded in the background.
                if (data != null) {
                    isDataChanged = true

                    rv_material.visibility = View.VISIBLE

                    if (data.getSerializableExtra("extra_data") != null) {
                        mergeMaterials(data.getSerializableExtra("extra_data") as ArrayList<MaterialExpandableItem?>)
                    }

                    // A fresh adapter instance replaces the one from setupViews. The same settings
                    // are applied again by property instead of through the setter calls.
                    materialAdapter = MaterialOrderAdapter(this, materialList, this)
                    materialAdapter!!.isPurchaseOrder = true
                    materialAdapter!!.isPurchaseInward = false
                    materialAdapter!!.isReceived = true
                    materialAdapter!!.isEditable = canDelete
                    materialAdapter!!.isFromReturn =
                        AppUtils.hasUserRight("purchasereturn", "can_edit") ||
                                AppUtils.hasUserRight("purchasereturn", "can_add")
                    rv_material.adapter = materialAdapter

                    rv_design.visibility = View.VISIBLE
                    card_design.visibility = View.VISIBLE

                    if (orderDesigns == null) {
                        orderDesigns = ArrayList()
                        designAdapter = OrderDesignAdapter(
                            this,
                            orderDesigns,
                            true,
                            false,
                            false,
                            this
                        ).apply {
                            viewType = if (isColorWise) 2 else 1
                            isDealerCodeEnabled = true
                            isPdfEnabled = true
                            setTotalsListener(this@CreatePurchaseReturnActivity)
                            setCopyQuantityEnabled(true)
                            actionListener = this@CreatePurchaseReturnActivity
                        }
                        rv_design.adapter = designAdapter
                    }

                    // Without extra_design the task still runs with an empty id list, so the
                    // design view and totals are refreshed either way.
                    if (data.getSerializableExtra("extra_design") != null) {
                        LoadDesignsTask().execute(data.getSerializableExtra("extra_design") as ArrayList<String>)
                    } else {
                        LoadDesignsTask().execute(ArrayList<String>())
                    }
                }
            } else if (requestCode == 28) {
                if (data != null) {
                    isDataChanged = true
                    // With sizes on and a colour list present, the picked sizes are merged into
                    // the colour at colorIndex and the design total is recomputed. Otherwise they
                    // replace the design's size list.
                    if (hasColorSizes && designAdapter!!.data[designIndex].colorList != null) {
                        val sizeList = data.getSerializableExtra("extra_data") as ArrayList<SizeModel>
                        updateSizeList(designIndex, sizeList)
                        updateDesignQuantity(designIndex)
                    } else {
                        val sizeList = data.getSerializableExtra("extra_data") as ArrayList<SizeModel>
                        storeSizeList(designIndex, sizeList)
                    }
                    designAdapter!!.notifyItemChanged(designIndex)
                    orderDesigns = designAdapter!!.data
                    updateTotalOrderPcs(orderDesigns)
                }
            } else if (requestCode == requestCode2) {
                if (data != null) {
                    isDataChanged = true
                    // The picked material replaces the id and name of the row at materialPosition.
                    // Other fields of that row are kept.
                    selectedMaterialId = data.getStringExtra("extra_id")
                    defaultText = data.getStringExtra("extra_material")
                    materialList!![materialPosition].material.materialId = selectedMaterialId.toString()
                    materialList!![materialPosition].material.materialName = defaultText
                    materialAdapter!!.notifyDataSetChanged()
                }
            } else if (requestCode == requestCodeSix) {
                if (data != null) {
                    isDataChanged = true
                    materialList!![changeMaterialPosition].material.unitId = data.getIntExtra("extra_id", 0)
                    materialList!![changeMaterialPosition].material.unitName = data.getStringExtra("extra_title")
                    materialAdapter!!.notifyDataSetChanged()
                }
            } else if (requestCode == requestCodeSeven) {
                if (data != null) {
                    isDataChanged = true
                    // extra_master_id carries the material row index here. A row index of -1 is
                    // ignored, and an empty list clears that row's images.
                    val pos = data.getIntExtra("extra_master_id", 0)
                    val imgList = data.getSerializableExtra("extra_list") as ArrayList<ImageModel>

                    if (imgList.size > 0 && pos != -1) {
                        materialList!![pos].material.prImageList = imgList
                    } else if (imgList.size == 0 && pos != -1) {
                        materialList!![pos].material.prImageList = ArrayList()
                    }

                    materialAdapter!!.notifyDataSetChanged()
                }
            } else if (requestCode == requestCode3) {
                // The full picked list becomes oldColorList, which submit serializes; colorList
                // keeps only colours above 0, and the total and the unit follow them. For example,
                // colours at 5, 0 and 2.5 leave two colours and a total of 7.5.
                if (data?.getSerializableExtra("extra_data") != null) {
                    val items =
                        data.getSerializableExtra("extra_data") as ArrayList<ColorExpandableItem>

                    if (items.size > 0) {
                        materialList!![listPosition!!].material.oldColorList = items
                        val updatedItems = ArrayList<ColorExpandableItem>()
                        val size = items.size

                        for (i in 0 until size) {
                            val item = items[i]
                            if (items[i].color.colorQuantity > 0) {
                                updatedItems.add(item)
                            }
                        }

                        val name = data.getStringExtra("extra_title")
                        val materialItem = materialList!![listPosition!!]
                        materialItem.material.materialColorTotal = formatColorTotal(updatedItems).toDouble()
                        materialItem.material.colorList = updatedItems

                        if (updatedItems.size > 0) {
                            materialItem.material.unitName = updatedItems[0].color.unitName
                        }

                        materialList!![listPosition!!] = materialItem
                        materialAdapter!!.notifyItemChanged(listPosition!!)
                    }
                }
            } else if (requestCode == colorRequestCode) {
                if (data != null && data.getSerializableExtra("extra_data") != null) {
                    val sizeList =
                        data.getSerializableExtra("extra_data") as ArrayList<ColorExpandableItem>

                    // In colour-wise mode, a design that has sizes but no colours first turns
                    // those sizes, without a leading type-1 header, into a no-colour item, so the
                    // picked colours are added next to it.
                    if (isColorWise) {
                        if (designIndex < designAdapter!!.getData().size) {
                            if (designAdapter!!.getData().get(designIndex).getColorList() != null && designAdapter!!.getData().get(
                                    designIndex
                                ).getColorList().size > 0
                            ) {
                            } else {
                                if (designAdapter!!.getData().get(designIndex).getSizeModelData() != null && designAdapter!!.getData().get(
                                        designIndex
                                    ).getSizeModelData().size > 0
                                ) {
                                    val dimensions =
                                        designAdapter!!.getData().get(designIndex).getSizeModelData()

                                    if (!designAdapter!!.getData().get(designIndex).getSizeModelData()
                                            .isEmpty()
                                    ) {
                                        designAdapter!!.getData().get(designIndex).getSizeModelData()
                                            .clear()
                                    }

                                    if (dimensions[0].getType() == 1) {
                                        dimensions.removeAt(0)
                                    }

                                    val colorList =
                                        designAdapter!!.getData().get(designIndex).getColorList()
                                    colorList.addAll(createNoColorItem(dimensions, true))
                                    updateDesignQuantity(designIndex)
                                }

                            }
                        }
                    }

                    // An empty picked list leaves the design as it is.
                    if (sizeList.size > 0) {
                        applyColorListToDesign(sizeList, designIndex)
                    }
                }

            } else {
                imagePicker?.handleActivityResult(requestCode, resultCode, data)
                imageCropper?.handleActivityResult(requestCode, resultCode, data)
            }
        }
    }

    fun onAgentClick() {
        if (AppUtils.handleExpiredUser(this))
            return
        val intent = Intent(this, AgentListActivity::class.java)
        intent.putExtra("extra_show", true)
        startActivityForResult(intent, requestAgent)
    }

    override fun onBackPressed() {
        if (isDataChanged) {
            confirmLeave(isDataChanged, getString(R.string.purchase_retrn))
        } else {
            finish()
        }
    }

    override fun onCameraClick() {
        // From API 23 the camera path goes through startCameraCapture; earlier versions go through
        // openImagePicker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startCameraCapture()
        } else {
            openImagePicker()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the views are bound and before setupViews, which uses the
        // synthetic view properties.
        setContentView(R.layout.activity_goods_return)
        ButterKnife.bind(this)
        bindViews()
        setBackArrowIcon()
        bindErrorViews()
        setupViews()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_order, menu)

        // The tutorial entry is always hidden. Web print is offered only when a return model is
        // present at the time the menu is built.
        val watchTutorial = menu.findItem(R.id.menu_watch_tutorial)
        watchTutorial.isVisible = false
        val webPrint = menu.findItem(R.id.menu_web_print)
        webPrint.isVisible = purchaseModel != null
        return super.onCreateOptionsMenu(menu)
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Focus gained or lost both count as OnItemClickListener change, so leaving asks for confirmation after any
        // field has been focused.
        isDataChanged = true
    }

    override fun onGalleryClick() {
        // Gallery picks are limited to 1000 by 1000 before they reach the cropper.
        imagePicker?.setMaxSize(1000, 1000)
        imagePicker?.pickFromGallery(this)
    }

    private var isTransfer: Boolean = false

    private var shareName: String? = null

    private var selectedValue: String = ""

    /**
     * Property initializers run in declaration order, so this copies the already initialized
     * requestCode.
     */
    private val stockRequestCode: Int = requestCode

    /**
     * Called by the retry action of the offline message; it runs validation again.
     */
    override fun onRefresh() {

        if (!AppUtils.handleExpiredUser(this)) {
            validateAndSave()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_web_print -> {
                if (!AppUtils.handleExpiredUser(this)) {
                    // Until the web-print preference is set, the options dialog is shown and the
                    // choice comes back through onItemSelected. With the preference set, printing
                    // starts directly with web print on.
                    if (!PrefsStore.getBoolean("key_pdf_web_print_options", false)) {
                        DialogImageUtils.showWebPrintOptions(this, this)
                    } else {
                        printPurchaseReturn(false, true, 1)
                    }
                }
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Another name for imageCropper, used when saving and restoring instance state.
     */
    private val cameraPicker: ImageCropper
        get() = imageCropper

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        imagePicker.onRestoreInstanceState(savedInstanceState)
        cameraPicker.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * With storage access granted, every resume deletes the ExampleAppPdf folder under external
     * storage, together with any PDF downloaded there before. Without the permission nothing is
     * deleted.
     */
    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        AppUtils.deleteRecursively(File(Environment.getExternalStorageDirectory().toString() + "/ExampleAppPdf"))
    }

    override fun onRightMenuClick(v: View) {
        // A pdf option of 1 shows the options dialog instead of printing. Otherwise the format
        // follows key_pdf_print_options, where 1 asks for the non-PDF format.
        val pdfOption = PrefsStore.getInt("key_pdf_options")
        if (pdfOption == 1) {
            AppUtils.showPdfOptionsDialog(this, this)
            return
        }
        if (!AppUtils.handleExpiredUser(this)) {
            AppUtils.logEvent(this, "print_pdf_purchase_return", "Create purchase return", "PR print")
            printPurchaseReturn(false, PrefsStore.getInt("key_pdf_print_options") != 1, 0)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        imagePicker?.onSaveInstanceState(outState)
        cameraPicker?.onSaveInstanceState(outState)
    }

    /**
     * @param list expandable list
     * @return total value for display
     */
    private fun summarizeSizes(list: ArrayList<ColorExpandableItem>): String = formatColorTotal(list)

    /**
     * Adds up every colorQuantity, including negative ones, and returns the text from
     * getDecimalString. Callers parse that text back to a Double.
     */
    private fun formatColorTotal(list: ArrayList<ColorExpandableItem>): String {
        var colorTotal = 0.0
        for (i in list.indices) {
            colorTotal += list[i].color.colorQuantity
        }
        return AppUtils.getDecimalString(colorTotal)
    }

    override fun onItemDeleted(position: Int) {
        // The value passed in picks the print format: 1 asks for the non-PDF format and any other
        // value asks for PDF.
        printPurchaseReturn(false,position != 1, 0)
    }

    /**
     * Each incoming material is compared by id, ignoring case, against the list as it grows. Two
     * incoming entries with the same new id therefore add only one row. Added rows get
     * takaAvailable set to true.
     */
    private fun mergeMaterials(materials: ArrayList<MaterialExpandableItem?>?) {
        // Append the materials that are not in the list yet
        if (materials == null) return
        for (i in materials.indices) {
            var isMatch = false
            for (j in materialList!!.indices) {
                if (materialList!![j].material.materialId.equals(materials[i]!!.material.materialId, ignoreCase = true)) {
                    isMatch = true
                }
            }
            if (!isMatch) {
                materials[i]!!.material.takaAvailable = true
                materialList!!.add(materials[i]!!)
            }
        }
    }

    /**
     * Returns a new list that starts with an empty type-1 header row followed by the given sizes,
     * which are changed in place. Each is marked type 2, a blank size id gets the default name,
     * price and sizeRate fill each other, and totalAmount grows. For example, A (qty 2, price 0,
     * rate 10) and B (qty 3, price 12) end with A price 10 and B rate 12, and add 5 to
     * totalAmount.
     */
    private fun prepareSizeList(dataList: ArrayList<SizeModel>): ArrayList<SizeModel> {
        val list = ArrayList<SizeModel>()

        // Create dummy
        val sizeModel = SizeModel()
        sizeModel.type = 1
        list.add(sizeModel)

        for (i in dataList.indices) {
            dataList[i].type = 2
            if (StringUtils.isEmpty(dataList[i].sizeId)) {
                dataList[i].sizeName = getString(R.string.default_design)
            }
            totalAmount += dataList[i].quantity
            if (dataList[i].price > 0.0) {
                dataList[i].sizeRate = dataList[i].price
            } else if (dataList[i].sizeRate > 0.0) {
                dataList[i].price = dataList[i].sizeRate
            }
            dataList[i].sizeDetailId = dataList[i].purchaseReturnDetailsId
            list.add(dataList[i])
        }
        return list
    }

    /**
     * The picker receives the current design ids and materialList so it can show what is already
     * chosen. Its result arrives under stockRequestCode.
     */
    private fun openStockActivity(designId: String?) {
        if (!AppUtils.handleExpiredUser(this)) {
            val orderIntent = Intent(this, StockActivity::class.java)
            if (StringUtils.isEmpty(designId)) {
                orderIntent.putExtra("extra_id", designId)
            }
            orderIntent.putExtra("extra_list", designAdapter!!.designIds)
            orderIntent.putExtra("extra_show", true)
            orderIntent.putExtra("extra_is_order", true)
            orderIntent.putExtra("extra_is_purchase_order", false)
            orderIntent.putExtra("extra_is_job_slip", false)
            orderIntent.putExtra("extra_is_purchase_inward", true)
            orderIntent.putExtra("extra_data", materialList)
            orderIntent.putExtra("extra_selection", true)
            orderIntent.putExtra("extra_is_ids", true)
            startActivityForResult(orderIntent, stockRequestCode)
        }
    }

    /**
     * Recalculate the total size quantity of a design from its colors
     *
     * @param designPostion position of design
     */
    private fun updateDesignQuantity(designPostion: Int) {
        val colorExpandableItems = designAdapter!!.data[designPostion].colorList
        if (colorExpandableItems != null && colorExpandableItems.size > 0) {
            var totalQuantity = 0.0
            for (i in colorExpandableItems.indices) {
                if (hasColorSizes) {
                    val selectedSizeList = colorExpandableItems[i].color.sizeList
                    if (selectedSizeList != null && selectedSizeList.size > 0) {
                        for (k in selectedSizeList.indices) {
                            if (selectedSizeList[k].quantity > 0) {
                                totalQuantity += selectedSizeList[k].quantity
                            }
                        }
                        colorExpandableItems[i].color.colorTotal = sumPositiveQuantity(selectedSizeList)
                    }
                } else {
                    if (colorExpandableItems[i].color.colorQuantity > 0) {
                        totalQuantity += colorExpandableItems[i].color.colorQuantity
                    }
                }
            }
            designAdapter!!.data[designPostion].totalSizeQuantity = totalQuantity
        } else {
            designAdapter!!.data[designPostion].totalSizeQuantity = 0.0
        }
        updateTotalOrderPcs(designAdapter!!.data)
    }

    /**
     * changeMaterialPosition is recorded before the dialog opens; it is the row the unit result
     * writes to.
     */
    private fun showChangeMaterialDialog(position: Int) {
        changeMaterialPosition = position
        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    val intent = Intent(this@CreatePurchaseReturnActivity, SelectMaterialActivity::class.java)
                    intent.putExtra("extra_is_purchase_inward", true)
                    startActivityForResult(intent, getRequestCode())
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    dialog.dismiss()
                }
            }
        }

        AppUtils.showAlertDialog(this, getString(R.string.change_material),
                getString(R.string.change_material_msg), getString(R.string.yes),
                getString(R.string.no), listener, true, true)
    }

    /**
     * With sizes on, each colour is changed in place: its unit name is cleared and colorQuantity
     * and quantity become the plain sum of all its sizes, including negatives. Without sizes, a
     * non-empty list is returned as is, and null or empty gives one parent item carrying the
     * design's quantity and price.
     */
    private fun prepareColorList(list: ArrayList<ColorExpandableItem>?): ArrayList<ColorExpandableItem> {
        val newList = ArrayList<ColorExpandableItem>()
        if (hasColorSizes) {
            for (i in list!!.indices) {
                list[i].color.unitName = ""
                var totalQuantity = 0.0
                for (model in list[i].color.sizeList) {
                    totalQuantity += model.quantity
                }
                list[i].color.colorQuantity = totalQuantity
                list[i].color.quantity = totalQuantity
                newList.add(list[i])
            }
        } else {
            // An empty or missing colour list is replaced by a single item built from the design
            // at designIndex.
            val items = list?.takeIf { it.isNotEmpty() } ?: createParentWithPrice(designAdapter!!.data[designIndex].quantity, designAdapter!!.data[designIndex].price)
            return items
        }
        return newList
    }

    /**
     * Enable or disable save button
     *
     * @param enable true/false
     */
    private fun setSaveButtonEnabled(enable: Boolean) {
        btn_save.isEnabled = enable
        btn_save.isClickable = enable
      
    }

    /**
     * Prompt to delete color
     *
     * @param materialPosition materialPosition
     * @param colorPosition    colorPosition
     */
    fun deleteColor(materialPosition: Int, colorPosition: Int) {
        if (!canDelete) {
            AppUtils.showSnackbar(this, lnr_main,
                    getString(R.string.data_restricted_delete), "", 3, null, false)
            return
        }
        if (!AppUtils.handleExpiredUser(this)) {
            try {
                if (materialPosition >= materialAdapter!!.itemCount) return
                val listener = DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            val materialItem = materialList!![materialPosition]
                            val colorList = materialItem.material.colorList
                            val colorItem = colorList[colorPosition]

                            if (StringUtils.isEmpty(colorItem.color.purchaseReturnDetailsId)) {
                                removeColorById(colorItem.color.colorId, materialList!![materialPosition].material.oldColorList)
                                colorList.removeAt(colorPosition)
                                val total = formatColorTotal(colorList)
                                materialList!![materialPosition].material.materialColorTotal = total.toDouble()
                                materialList!![materialPosition].material.colorList = colorList
                                materialAdapter!!.notifyItemChanged(materialPosition)
                            } else {
                                // selectedMaterialId changes only for a material with a genTypeId;
                                // otherwise the server request carries whatever value it held
                                // before.
                                if (!StringUtils.isEmpty(materialList!![materialPosition].material.genTypeId)) {
                                    selectedMaterialId = materialList!![materialPosition].material.materialId
                                }
                                deleteColorDetail(materialPosition, colorPosition, true, colorList[colorPosition].color.purchaseReturnDetailsId)
                            }
                            dialog.dismiss()
                        }
                        DialogInterface.BUTTON_NEGATIVE -> {
                            dialog.dismiss()
                        }
                    }
                }

                AppUtils.showAlertDialog(this, getString(R.string.delete),
                        getString(R.string.color_delete_mesg), getString(R.string.yes),
                        getString(R.string.no), listener, true, true)
            } catch (e: Exception) {
                Log.e("Exception in " + CreatePurchaseReturnActivity::class.java.name, e.toString())
            }
        }
    }

    /**
     * Id of the saved return, sent with every photo upload.
     */
    private var uploadReferenceId = ""

    /** Keeps the saved return's id: images are uploaded under it and the return is reloaded by it. */
    private fun setUploadKey(purchaseReturnId: String) {
        uploadReferenceId = purchaseReturnId
        filterText = purchaseReturnId
    }

    /** Index in imageList of the image being uploaded. */
    private var uploadIndex: Int
        get() = imageIndex
        set(value) {
            imageIndex = value
        }

    /**
     * uploadImages2 calls this name; the work is done by uploadImage.
     */
    private fun uploadMedia(filePath: String, purchaseReturnDetailId: String) = uploadImage(filePath, purchaseReturnDetailId)

    // Formats the break quantities as "<meter><unit initial>(<count>)", comma separated.
    private fun formatBreakQuantity(material: MaterialMaster): String {
        val builder = StringBuilder()
        var unitPrefix = material.unitName.lowercase(Locale.getDefault())
        unitPrefix = if (StringUtils.isEmpty(unitPrefix)) "" else unitPrefix.substring(0, 1)
        // For example, with unitName "Meter" and breakQuantity
        // [{"meter":5.5,"count":2},{"meter":10.0,"count":1}] the result is "5.5m(2), 10.0m(1)".
        // Text that is not a JSON array gives an empty string, and a bad entry stops the list at
        // that entry.
        if (!StringUtils.isEmpty(material.breakQuantity)) {
            try {
                val breakQuantities = JSONArray(material.breakQuantity)
                for (index in 0 until breakQuantities.length()) {
                    val breakOption = breakQuantities.getJSONObject(index)
                    builder.append(
                        BigDecimal.valueOf(breakOption.getDouble("meter"))
                            .toPlainString() + unitPrefix + "(" + breakOption.getInt("count") + ")"
                    )
                    if (index != breakQuantities.length() - 1) {
                        builder.append(", ")
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return builder.toString()
    }

    // Without stored colours, a single "No Color" entry carries the material's own values.
    private fun buildColorList(material: MaterialMaster): ArrayList<ColorExpandableItem> {
        val colors = ArrayList<ColorExpandableItem>()
        val oldColors = material.oldColorList
        // Only a material with an empty stored list gets the synthetic colour; otherwise the
        // stored list itself is returned, not a copy.
        if (oldColors.size == 0) {
            val defaultColor = ColorsMaster()
            defaultColor.colorId = "701"
            defaultColor.quantity = material.totalQuantity
            defaultColor.purchaseReturnDetailsId = material.purchaseReturnDetailsId
            defaultColor.colorQuantity = material.totalQuantity

            defaultColor.price = material.rate
            defaultColor.unitId = material.unitId
            defaultColor.unitName = material.unitName

            defaultColor.breakQuantity = material.breakQuantity
            defaultColor.takaData = material.takaData
            defaultColor.colorName = "No Color"
            defaultColor.isParent = true
            colors.add(ColorExpandableItem(defaultColor))
            return colors
        }
        return oldColors
    }

    /**
     * Uploads one file as multipart together with the detail id and uploadReferenceId. Success
     * advances the index and continues the chain. An error keeps the index and offers a retry of
     * the same file.
     */
    private fun uploadImage(filePath: String, purchaseReturnDetailId: String) {
        val filePart = ProgressRequestBody.createMultipartBodyPart(File(filePath), null)
        ApiClient.enqueue(
            "upload_media",
            JobCardApplication.getApiClient().uploadImages(
                AppUtils.getUdid(), PrefsStore.getString("key_auth_token"), 14,
                purchaseReturnDetailId, filePart, 1, uploadReferenceId
            ),
            object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (error != null) {
                        setSaveButtonEnabled(true)
                        setProgressVisible(false)
                        showUploadErrorDialog(error.message, purchaseReturnDetailId)
                        return
                    }
                    if (response != null && response.data != null) {
                        Logger.debug(response.toString())
                        try {
                            // The last image finished uploading.
                            if (imageList != null && uploadIndex == imageList!!.size - 1) {
                                setProgressVisible(false)
                                setSaveButtonEnabled(true)
                            }
                            // uploadIndex shares imageIndex, so this increment is what moves
                            // uploadImages2 to the next file.
                            uploadIndex += 1
                            uploadNextImage()
                        } catch (e: JSONException) {
                            setProgressVisible(false)
                            setSaveButtonEnabled(true)
                            e.printStackTrace()
                        }
                    } else {
                        setProgressVisible(false)
                        setSaveButtonEnabled(true)
                        showUploadErrorDialog(getString(R.string.something_went_wrong), purchaseReturnDetailId)
                    }
                }
            })
    }

    override fun onCancel2() {
        AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.download_error), "", 1, null, false)
    }

    /**
     * Callers outside this class use this to set the material row for later unit, taka or colour
     * results.
     */
    fun setListPos(i: Int?) {
        this.listPosition = i
    }

    // Applies the unit picked in the popup to the material at listPosition; a different unit clears its break quantity and taka data.
    override fun onScrollStateChanged(state: Int) {
        val item = materialList!![listPosition!!]
        val material = item.material
        // state is the index the popup reports into unitsList. For example, 2 applies
        // unitsList[2], and a change away from the current unit also drops the old break data.
        if (material.unitId != unitsList!![state].unitId) {
            material.breakQuantity = ""
            material.takaData = ""
        }
        material.unitName = unitsList!![state].unitName.toString()
        material.unitId = unitsList!![state].unitId
        material.isTakaAvailable = unitsList!![state].isTakaActive

        materialAdapter!!.notifyItemChanged(listPosition!!)
        popupWindow!!.dismiss()
    }

    /**
     * The picker receives the material id and either its stored colours or the single default
     * colour from buildColorList. Its result arrives under requestCode3.
     */
    private fun openColorSelection(itemPosition: MaterialMaster?) {
        if (!AppUtils.handleExpiredUser(this)) {
            val intent = Intent(this, SelectColorActivity::class.java)
            intent.putExtra("extra_material_trans_id", itemPosition!!.materialId)
            intent.putExtra("extra_data", getColorsForMaterial(itemPosition))
            intent.putExtra("extra_material", true)
            intent.putExtra("extra_is_purchase_order", true)
            startActivityForResult(intent, requestCode3)
        }
    }

    fun showUploadErrorDialog(mesg: String, purchaseReturnDetailId: String) {
        val listener = DialogInterface.OnClickListener { dialog, which ->
            if (which != DialogInterface.BUTTON_NEGATIVE) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss()
                    setProgressVisible(true)
                    uploadNextImage()
                }
            } else {
                dialog.dismiss()
                onUploadCancelled()
            }
        }
        AppUtils.showAlertDialog(
            this, getString(R.string.error), mesg, getString(R.string.try_again), getString(R.string.cancel),
            listener, true, true
        )
    }

    // Merges the picked sizes into the selected colour of the design at position.
    private fun updateSizeList(
        position: Int,
        sizeList: ArrayList<SizeModel>?) {
        if (sizeList != null && sizeList.size > 0) {
            val tempSizeList = ArrayList<SizeModel>()
            for (i in sizeList.indices) {
                if (sizeList[i].quantity > 0) {
                    sizeList[i].quantity
                }
                sizeList[i].type = 2
                if (sizeList[i].type == 2) {
                    tempSizeList.add(sizeList[i])
                }
            }
            if (tempSizeList.isEmpty()) {
                tempSizeList.addAll(sizeList)
            }
            if (position < designAdapter!!.data.size) {
                val colorList = designAdapter!!.data[position].colorList
                // Each picked size is matched by size id, ignoring case, against the colour's
                // sizes. A match takes the new quantity and price only when they are above 0, and
                // unmatched sizes are appended. For example, existing S at 2 with picked S at 0
                // and M at 3 keeps S at 2 and adds M at 3.
                if (colorIndex != -1 && colorIndex < colorList.size) {
                    val sizeLists = colorList[colorIndex].color.sizeList
                    val finalSizeList = ArrayList<SizeModel>()
                    for (m in tempSizeList.indices) {
                        tempSizeList[m].type = 2
                        var found = false
                        for (a in sizeLists.indices) {
                            sizeLists[a].type = 2
                            if (sizeLists[a].sizeId.equals(tempSizeList[m].sizeId, ignoreCase = true)) {
                                found = true
                                if (tempSizeList[m].quantity > 0) {
                                    sizeLists[a].quantity = tempSizeList[m].quantity
                                }
                                if (tempSizeList[m].price > 0) {
                                    sizeLists[a].price = tempSizeList[m].price
                                    sizeLists[a].sizeRate = tempSizeList[m].price
                                }
                                break
                            }
                        }
                        if (!found) {
                            finalSizeList.add(tempSizeList[m])
                        }
                    }
                    sizeLists.addAll(finalSizeList)

                    // One size with a blank or "0" id gets the plain colour row type; anything
                    // else gets the sized row type.
                    if (sizeLists.size == 1 && (StringUtils.isEmpty(sizeLists[0].sizeId) || sizeLists[0].sizeId.equals("0", ignoreCase = true))) {
                        //no size
                        designAdapter!!.data[position].colorList[colorIndex].setType(ColorWiseOrderAdapter.typeDefault)
                    } else {
                        designAdapter!!.data[position].colorList[colorIndex].setType(ColorWiseOrderAdapter.nextRowId)
                    }

                    designAdapter!!.data[position].colorList[colorIndex].color.sizeList = sizeLists
                    designAdapter!!.data[position].colorList[colorIndex].color.colorTotal = designAdapter!!.data[position].colorList[colorIndex].color.sizeList.sumPositiveQuantity()
                } else {
                    designAdapter!!.data[position].colorList = createNoColorItem(
                        tempSizeList,
                        true
                    )
                }
            }
            designAdapter!!.notifyItemChanged(position)
        }
    }

    /**
     * Returns the colour's own size list, not a copy, or an empty list when either position is out
     * of range.
     */
    private fun getSizeList(mPosition: Int, cPosition: Int): ArrayList<SizeModel> {
        var list: ArrayList<SizeModel> = ArrayList()
        if (mPosition < designAdapter!!.data.size) {
            val model: OrderDesignModel = designAdapter!!.data[mPosition] as OrderDesignModel
            if (cPosition < model.colorList.size) {
                val colorModel: OrderDesignModel = designAdapter!!.data[mPosition] as OrderDesignModel
                val itemModel: ColorExpandableItem = colorModel.colorList.get(cPosition) as ColorExpandableItem
                list = itemModel.color.sizeList
            }
        }
        return list
    }

    /**
     * After confirmation, copies one quantity across the design. Without sizes every colour takes
     * colour 0's quantity. With sizes every size of the chosen colour takes its first size's
     * quantity; for example 4, 0, 1 becomes 4, 4, 4 with a colour total of 12.
     */
    private fun showCopyDesignDialog(designPosition: Int, colorPosition: Int) {
        StringUtils.hideKeyboard(this)
        val listener = DialogInterface.OnClickListener { dialogInterface, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    val sizeList: ArrayList<SizeModel>?
                    if (!hasColorSizes) {
                        // Copy the first colour's quantity to every colour of the design
                        var i = 0
                        while (true) {
                            if (i < (designAdapter!!.data.get(designPosition) as OrderDesignModel).colorList.size) {
                                val rowValue = (designAdapter!!.data.get(designPosition) as OrderDesignModel).colorList.get(i) as ColorExpandableItem
                                val valu = (designAdapter!!.data.get(designPosition) as OrderDesignModel).colorList.get(0) as ColorExpandableItem

                                rowValue.color.colorQuantity = valu.color.colorQuantity
                                rowValue.color.quantity = valu.color.colorQuantity
                            } else
                                break
                            i++
                        }
                        refreshItem(this@CreatePurchaseReturnActivity, designPosition)
                        designAdapter!!.notifyItemChanged(designPosition)
                        orderDesigns = designAdapter!!.data
                    } else {
                        sizeList = ((designAdapter!!.data[designPosition] as OrderDesignModel).colorList.get(colorPosition) as ColorExpandableItem).color.sizeList
                        Logger.logErrorTrace(" >>> " + sizeList.size)
                        // The copied list holds the same SizeModel objects, so the new quantities
                        // already show in the colour before its list is replaced.
                        val tempList: ArrayList<SizeModel> = ArrayList(sizeList)

                        // Copy the first size's quantity to every size of the colour
                        if (tempList.size > 0) {
                            var total = 0.0
                            var cPQnt = tempList[0].quantity

                            var i = 0
                            while (i < tempList.size) {
                                tempList[i].quantity = cPQnt
                                total = total + cPQnt

                                i++
                            }
                            ((designAdapter!!.data[designPosition] as OrderDesignModel).colorList[colorPosition] as ColorExpandableItem).color.colorTotal = total
                            refreshItem(this@CreatePurchaseReturnActivity, designPosition)
                            ((designAdapter!!.data[designPosition] as OrderDesignModel).colorList[colorPosition] as ColorExpandableItem).color.sizeList = tempList
                        }
                        designAdapter!!.notifyItemChanged(designPosition)
                        orderDesigns = designAdapter!!.data
                    }
                    dialogInterface.dismiss()
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    dialogInterface.dismiss()
                }
            }
        }
        AppUtils.showAlertDialog(
            this,
            getString(R.string.copy_design),
            getString(R.string.copy_alert_single_card),
            getString(R.string.yes),
            getString(R.string.no),
            listener,
            true,
            true
        )
    }

    /**
     * Child clicks on material rows. When the return is locked every action is refused; otherwise
     * the form is marked changed before the action.
     */
    override fun onItemChildClick(position: Int, view: View) {
        clearFocus()

        if (canDelete) {
            if (!AppUtils.handleExpiredUser(this)) {
                isDataChanged = true

                when (view.id) {
                    R.id.btn_remove -> {
                        // The row's purchaseReturnId goes into billNo, the field behind
                        // searchText. An empty value makes confirmDeleteDetail remove the row on
                        // this device only.
                        billNo = materialList!![position].material.purchaseReturnId
                        // selectedMaterialId is updated only for rows with OnItemClickListener genTypeId; otherwise
                        // it keeps the previous value.
                        if (!StringUtils.isEmpty(materialList!![position].material.genTypeId))
                            selectedMaterialId = materialList!![position].material.materialId

                        confirmDeleteDetail(position, true)
                    }

                    R.id.edt_quality -> {
                        openStockActivity(materialList!![position].material.materialId)
                    }

                    R.id.edt_unit -> {
                        // listPosition is recorded so that onScrollStateChanged knows which row
                        // receives the picked unit.
                        listPosition = position
                        popupWindow = AppUtils.showUnitPopup(this, unitsList, this)
                        popupWindow!!.showAsDropDown(view, 0, -20)
                    }

                    // Any open fragment tagged "dialog" is removed first, so only one break dialog
                    // exists at a time. It starts with the row's current break data and unit.
                    R.id.btn_add_taka, R.id.btn_add_taka_inw -> {
                        listPosition = position

                        val fragmentTransaction = supportFragmentManager.beginTransaction()
                        val prev = supportFragmentManager.findFragmentByTag("dialog")
                        if (prev != null) {
                            fragmentTransaction.remove(prev)
                        }
                        fragmentTransaction.addToBackStack(null)

                        addTakaDialog = AddTakaDialogFragment.newInstance(
                            materialList!![position].material.breakQuantity,
                            materialList!![position].material.unitName
                        )
                        addTakaDialog!!.setSaveListener(this)
                        addTakaDialog!!.show(supportFragmentManager, "dialog")
                    }

                    R.id.btn_change_material -> {
                        showChangeMaterialDialog(position)
                    }

                    R.id.btn_select_material -> {
                        // listPosition is recorded for the colour result, which arrives under
                        // requestCode3.
                        listPosition = position
                        currentMaterial = materialList!![position].material
                        if (currentMaterial != null)
                            openColorSelection(currentMaterial!!)
                    }

                    R.id.tv_upload -> {
                        // The chosen image goes to the row at materialPosition through the crop
                        // callback, not to the row stored here.
                        rollCount = position
                        StringUtils.hideKeyboard(this)
                        showImagePicker()
                    }
                }
            }
        } else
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

    /**
     * Removes one size from a design's sizeModelData, a list that starts with the header row. A
     * size with no detail id is removed here and the totals are rebuilt; a saved size goes through
     * deleteSizeEntry, which removes it only after the server agrees.
     */
    override fun onPositionChanged(mPosition: Int, cPosition: Int) {
        if (!AppUtils.handleExpiredUser(this)) {
            if (canDelete) {

                if (mPosition >= designAdapter!!.data.size) {
                    return
                }

                val model: OrderDesignModel = designAdapter!!.data[mPosition] as OrderDesignModel
                val sizeList = model.sizeModelData
                if (cPosition >= sizeList.size) {
                    return
                }

                val sizeModel = sizeList[cPosition] as SizeModel

                // Sizes without a saved detail id are only removed locally
                if (StringUtils.isEmpty(sizeModel.purchaseReturnDetailsId)) {
                    sizeList.removeAt(cPosition)
                    updateSizeTotal(mPosition, sizeList)
                    designAdapter!!.notifyItemChanged(mPosition)
                    updateTotalOrderPcs(designAdapter!!.data)
                } else
                    deleteSizeEntry(mPosition, cPosition, sizeList)
            } else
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

    /**
     * Errors while showing or dismissing the dialog are ignored.
     */
    fun setProgressVisible(isShow: Boolean) {
        try {
            if (isShow) {
                dialog = StringUtils.showProgressDialog(this, false)
            } else {
                StringUtils.dismissDialog(dialog)
            }
        } catch (ignored: Exception) {
        }
    }

    //Select date methods
    override fun onValueSelected(date: String) {
        isDataChanged = true

        if (billDateClicked)
            findViewById<com.digi.EditText>(R.id.edt_bill_date).setText(date)
        else
            findViewById<com.digi.EditText>(R.id.edt_date).setText(date)
    }

    private fun applySizes(designPos: Int, sizeList: ArrayList<SizeModel>?) = storeSizeList(designPos, sizeList)

    /**
     * oldSizeList keeps the plain sizes, which submit serializes, while sizeModelData gets the
     * prepared list with the header, which the adapter shows. prepareSizeList changes the shared
     * SizeModel objects, so both lists see the type-2 marking.
     */
    private fun storeSizeList(designPos: Int, sizeList: ArrayList<SizeModel>?) {
        if (sizeList != null) {
            if (sizeList.size > 0) {
                val model: OrderDesignModel = designAdapter!!.data[designPos] as OrderDesignModel
                model.oldSizeList = sizeList

                val tempList = ArrayList(sizeList)

                val preparedSizeList = ArrayList<SizeModel>(
                    prepareSizeList(tempList)
                )

                val model2: OrderDesignModel = designAdapter!!.data[designPos] as OrderDesignModel
                model2.sizeModelData = preparedSizeList
            }
        }
    }

    private fun refreshSizes(mPos: Int, sizeList: ArrayList<SizeModel>) = updateSizeTotal(mPos, sizeList)

    /**
     * Both oldSizeList and sizeModelData are pointed at the same list, and the total counts only
     * quantities above 0.
     */
    private fun updateSizeTotal(mPos: Int, sizeList: ArrayList<SizeModel>) {
        val model: OrderDesignModel = designAdapter!!.data[mPos] as OrderDesignModel
        model.oldSizeList = sizeList

        var totalNum = 0.0
        for (k in 0 until sizeList.size) {
            if (sizeList[k].quantity > 0.0) {
                totalNum += sizeList[k].quantity
            }
        }

        val model2: OrderDesignModel = designAdapter!!.data[mPos] as OrderDesignModel
        model2.sizeModelData = sizeList

        val model3: OrderDesignModel = designAdapter!!.data[mPos] as OrderDesignModel
        model3.totalSizeQuantity = totalNum
    }


    private fun applyColorState(position: Int, isMaterial: Boolean) = deleteDesignDetail(position, isMaterial)

    /**
     * Deletes a whole saved row on the server by filterText and selectedMaterialId, and removes it
     * here only after success. selectedMaterialId is cleared after every successful delete.
     */
    private fun deleteDesignDetail(position: Int, isMaterial: Boolean) {
        if (AppUtils.handleExpiredUser(this)) return
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
            return
        }
        setProgressVisible(true)
        ApiClient.enqueue(
            "delete_goods_return_detail",
            // type 2 is OnItemClickListener material entry, 1 a design entry
            JobCardApplication.getApiClient().deleteGoodsReturnDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), filterText, if (isMaterial) 2 else 1, selectedMaterialId, null as String?),
            object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    setProgressVisible(false)
                    if (errorResponse != null) {
                        AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout?, errorResponse.message, "", 1, null, false)
                    } else if (baseResponse != null && baseResponse.data != null) {
                        Logger.logError("response", " = " + baseResponse)
                        try {
                            setSelectedMaterialId("")
                            if (isMaterial) {
                                materialAdapter!!.setSelectedPosition(-1)
                                materialList!!.removeAt(position)
                                materialAdapter!!.notifyDataSetChanged()
                                if (materialList!!.size == 0) {
                                    (findViewById<View>(R.id.rv_material) as RecyclerView?)!!.setVisibility(View.GONE)
                                    // Submit rebuilds this array only while materials exist, so it
                                    // is cleared here to keep rows from an earlier submit out of
                                    // the next request.
                                    setDesignCallback(null)
                                }
                            } else {
                                designAdapter!!.remove(position)
                                designAdapter!!.notifyDataSetChanged()
                                orderDesigns = designAdapter!!.data
                                applyOrderDesigns(orderDesigns)
                                onDesignListChanged()
                                if (orderDesigns!!.size == 0) {
                                    (findViewById<View>(R.id.rv_design) as RecyclerView?)!!.setVisibility(View.GONE)
                                    (findViewById<View>(R.id.card_design) as LinearLayout?)!!.setVisibility(View.GONE)
                                    // Same reason as for the material array: with no designs,
                                    // submit does not rebuild designItems.
                                    setListCallback(null)
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout?, getString(R.string.something_went_wrong), "", 1, null, false)
                    }
                }
            })
    }

    override fun onItemSelected(itemId: Int) {
        // Only choice 90 from the print options dialog is acted on; it starts a web print.
        if (itemId == 90) {
            AppUtils.logEventWithParam(this, "print_web_pdf_purchase_return", "Create purchase return", "PR web print")
            printPurchaseReturn(false, PrefsStore.getIntOrZero("key_pdf_print_options") != 1, 1)
        }
    }

    /**
     * Opens the size picker for one colour of a design. designIndex and colorIndex are recorded so
     * the result under request 28 is merged into that colour.
     */
    override fun onItemMoved(designPosition: Int, colorPosition: Int) {
        clearFocus()
        if (AppUtils.handleExpiredUser(this)) return
        this.designIndex = designPosition
        this.colorIndex = colorPosition
        val sizeIntent = Intent(this, SelectSizeActivity::class.java)
        sizeIntent.putExtra("extra_is_settings", false)
        sizeIntent.putExtra("extra_is_from_design", false)
        sizeIntent.putExtra("extra_job_rate", true)
        val designModel = designAdapter!!.data[designPosition] as OrderDesignModel
        sizeIntent.putExtra("extra_design_id", designModel.designId)
        sizeIntent.putExtra("extra_data", getSizeList(designPosition, colorPosition))
        startActivityForResult(sizeIntent, 28)
    }

    /**
     * Stored colours are used when present; otherwise a single default colour is built from the
     * material's own values.
     */
    private fun getColorsForMaterial(materialMaster: MaterialMaster): ArrayList<ColorExpandableItem> {
        return if (materialMaster.oldColorList == null || materialMaster.oldColorList.size <= 0) buildColorList(materialMaster) else materialMaster.oldColorList
    }

    /**
     * After confirmation, a row whose searchText is non-empty is deleted on the server through
     * applyColorState; otherwise it is removed here only. An emptied list hides its card and
     * clears its request array.
     */
    fun confirmDeleteDetail(position: Int, isMaterial: Boolean) {
        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_return_details), getString(R.string.yes), getString(R.string.no), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, type: Int) {
                when (type) {
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        setEditEnabled(true)
                        setEditable(true)
                        if (!StringUtils.isEmpty(searchText)) {
                            applyColorState(position, isMaterial)
                        } else if (isMaterial) {
                            materialAdapter!!.setSelectedPosition(-1)
                            materialList!!.removeAt(position)
                            materialAdapter!!.notifyDataSetChanged()
                            if (materialList!!.size == 0) {
                                (findViewById<View>(R.id.rv_material) as RecyclerView?)!!.setVisibility(View.GONE)
                                setDesignCallback(null)
                            }
                        } else {
                            designAdapter!!.remove(position)
                            designAdapter!!.notifyDataSetChanged()
                            orderDesigns = designAdapter!!.data
                            applyOrderDesigns(orderDesigns)
                            onDesignListChanged()
                            if (orderDesigns!!.size == 0) {
                                (findViewById<View>(R.id.rv_design) as RecyclerView?)!!.setVisibility(View.GONE)
                                (findViewById<View>(R.id.card_design) as LinearLayout?)!!.setVisibility(View.GONE)
                                setListCallback(null)
                            }
                        }
                    }
                }
            }
        }, true, true)
    }

    /**
     * Decides whether the copy prompt appears. With sizes it needs the chosen colour's first size
     * above 0. Without sizes it needs at least two colours and colour 0 above 0. Out-of-range
     * positions end silently.
     */
    override fun onItemRangeMoved(designPosition: Int, colorPosition: Int, sizePosition: Int) {
        if (AppUtils.handleExpiredUser(this) || designPosition >= designAdapter!!.data.size) return
        if (hasColorSizes) {
            val designModel = designAdapter!!.data[designPosition] as OrderDesignModel
            if (colorPosition >= designModel.colorList.size) return
            val designModel2 = designAdapter!!.data[designPosition] as OrderDesignModel
            val colorsModel = (designModel2.colorList[colorPosition] as ColorExpandableItem).color
            if (sizePosition >= colorsModel.sizeList.size) return
            val designModel3 = designAdapter!!.data[designPosition] as OrderDesignModel
            val colorsModel2 = (designModel3.colorList[colorPosition] as ColorExpandableItem).color
            // The bounds check on sizePosition above guarantees the size list is not empty, so
            // index 0 exists here.
            val sizeModel = colorsModel2.sizeList[0] as SizeModel
            if (sizeModel.quantity > 0) {
                showCopyDesignDialog(designPosition, colorPosition)
                return
            }
            return
        }
        val designModel4 = designAdapter!!.data[designPosition] as OrderDesignModel
        if (designModel4.colorList != null) {
            val designModel5 = designAdapter!!.data[designPosition] as OrderDesignModel
            // Without colour sizes, copying is offered only when the design has at least two
            // colours and the first colour has OnItemClickListener quantity above 0.
            if (designModel5.colorList.size > 1) {
                val designModel6 = designAdapter!!.data[designPosition] as OrderDesignModel
                val colorsModel3 = (designModel6.colorList[0] as ColorExpandableItem).color
                if (colorsModel3.colorQuantity > 0) {
                    showCopyDesignDialog(designPosition, colorPosition)
                }
            }
        }
    }

    /**
     * Deletes one saved detail on the server and applies the change here after success. With a
     * detail id, the colour is removed from colorList, its id is removed from oldColorList and the
     * total is recomputed. Without one, the whole material or design row at position is removed.
     */
    private fun deleteColorDetail(position: Int, colorPosition: Int, isMaterial: Boolean, goods_return_dtl_id: String) {
        if (!StringUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
        } else if (!AppUtils.handleExpiredUser(this)) {
            setProgressVisible(true)
            ApiClient.enqueue(
                "delete_purchase_inward_detail",
                JobCardApplication.getApiClient().deleteGoodsReturnDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), filterText, if (isMaterial) 2 else 1, selectedMaterialId, goods_return_dtl_id),
                object : ApiCallback {
                    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                        setProgressVisible(false)
                        if (errorResponse != null) {
                            AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout?, errorResponse.message, "", 1, null, false)
                        } else if (baseResponse != null && baseResponse.data != null) {
                            Logger.logErrorTrace(baseResponse.toString())
                            try {
                                // throws JSONException if the data is not a JSON object
                                JSONObject(baseResponse.data.toString())
                                if (!StringUtils.isEmpty(goods_return_dtl_id)) {
                                    val materialSuggestion = materialList!![position] as MaterialExpandableItem
                                    val colorExpandableItems = materialSuggestion.material.colorList
                                    val colorExpandableItem = colorExpandableItems[colorPosition] as ColorExpandableItem
                                    val pc_id = colorExpandableItem.color.colorId
                                    colorExpandableItems.removeAt(colorPosition)
                                    // addColorsToMaterial only forwards to removeColorById, so
                                    // this removes the deleted colour's id from the stored full
                                    // list.
                                    addColorsToMaterial(pc_id, materialList!![position].material.oldColorList)
                                    val strTotalQTY = summarizeSizes(colorExpandableItems)
                                    materialList!![position].material.materialColorTotal = java.lang.Double.parseDouble(strTotalQTY)
                                    materialList!![position].material.colorList = colorExpandableItems
                                    materialAdapter!!.notifyItemChanged(position)
                                } else if (isMaterial) {
                                    materialAdapter!!.setSelectedPosition(-1)
                                    materialList!!.removeAt(position)
                                    materialAdapter!!.notifyDataSetChanged()
                                    if (materialList!!.size == 0) {
                                        setDesignCallback(null)
                                    }
                                } else {
                                    designAdapter!!.remove(position)
                                    designAdapter!!.notifyDataSetChanged()
                                    orderDesigns = designAdapter!!.data
                                    applyOrderDesigns(designAdapter!!.data)
                                    onDesignListChanged()
                                    if (orderDesigns!!.size == 0) {
                                        (findViewById<View>(R.id.rv_design) as RecyclerView?)!!.setVisibility(View.GONE)
                                        (findViewById<View>(R.id.card_design) as LinearLayout?)!!.setVisibility(View.GONE)
                                        setListCallback(null)
                                    }
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        } else {
                            AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById<View>(R.id.lnr_main) as RelativeLayout?, getString(R.string.something_went_wrong), "", 1, null, false)
                        }
                    }
                })
        }
    }

    /**
     * Delete request from a design's colour or size row. The result of StringUtils.hasValue on the
     * detail id sets the isDetail flag. confirmDeleteItem removes the entry on this device when
     * the flag is true and calls the server when it is false.
     */
    override fun onItemRangeUpdated(designPosition: Int, colorPosition: Int, sizeColorPosition: Int) {
        if (canDelete && designPosition < designAdapter!!.getData().size) {
            val designItem = designAdapter!!.getData()[designPosition]
            val colorList = designItem.getColorList()
            if (colorPosition < colorList.size) {
                if (hasColorSizes) {
                    if (sizeColorPosition < colorList[colorPosition].getColor().getSizeList()
                            .size
                    ) {

                        // check for delete condition
                        val sizeItem = colorList[colorPosition].getColor()
                            .getSizeList()[sizeColorPosition]
                        if (StringUtils.hasValue(
                                sizeItem.getPurchaseReturnDetailsId()
                            )
                        ) {
                            confirmDeleteItem(
                                designPosition, colorPosition,
                                sizeColorPosition, colorList, true
                            )
                        } else {
                            confirmDeleteItem(
                                designPosition, colorPosition,
                                sizeColorPosition, colorList, false
                            )
                        }
                    } else {
                        // A size position beyond the list is handled only when the colour has no
                        // sizes at all; that colour is then offered for removal.
                        if (colorList[colorPosition].getColor().getSizeList().isEmpty()) {
                            // check for delete condition
                            confirmDeleteItem(
                                designPosition, colorPosition,
                                -1, colorList, true
                            )
                        }
                    }
                } else {
                    // check for delete condition
                    val colorItem: ColorsMaster = colorList[colorPosition].getColor()
                    if (StringUtils.hasValue(
                            colorItem.getPurchaseReturnDetailsId()
                        )
                    ) {
                        confirmDeleteItem(
                            designPosition, colorPosition, -1,
                            colorList, true
                        )
                    } else {
                        confirmDeleteItem(
                            designPosition, colorPosition, -1,
                            colorList, false
                        )
                    }
                }
            }
        }
    }

    /**
     * Merges picked colours into a design. With sizes, a colour already on the design keeps its
     * own sizes, and a new colour gets the design's sizes from the database. Without sizes, a zero
     * price takes the design's price, and colour 701 also sets the design's quantity and price and
     * ends the loop.
     */
    private fun applyColorListToDesign(list: ArrayList<ColorExpandableItem>?, designPosition: Int) {
        if (null != list) {
            val mList = ArrayList(list)
            for (j in 0 until mList.size) {
                if (hasColorSizes) {
                    val colorList = (designAdapter!!.getData()[designPosition]).getColorList()
                    var isColorFound = false
                    for (i in colorList.indices) {
                        if (colorList[i].getColor().getColorId()
                                .equals(list[j].getColor().getColorId(), ignoreCase = true)
                        ) {
                            isColorFound = true
                            mList[j].getColor().getSizeList().clear()
                            // keep the sizes already entered for this colour
                            mList[j].getColor()
                                .setSizeList(setSizeTypes(colorList[i].getColor().getSizeList()!!))
                            break
                        }
                    }
                    if (!isColorFound) {
                        val sizeList = JobCardApplication.database.getDesignSizes(designAdapter!!.getData()[designPosition].getDesignId())
                        if (sizeList != null && sizeList.size > 0) {
                            mList[j].getColor().setSizeList(sizeList)
                        }
                        mList[j].setType(
                            if (mList[j].getColor().getSizeList().size > 0) ColorWiseOrderAdapter.nextRowId else ColorWiseOrderAdapter.typeDefault
                        )
                    }
                } else {
                    mList[j].getColor().setPrice(
                        if (list[j].getColor().getPrice() == 0.0) (designAdapter!!.getData()[designPosition]).getPrice() else list[j].getColor().getPrice()
                    )

                    // colour id 701 carries the design's own quantity and price
                    if (list[j].getColor().getColorId().equals("701", ignoreCase = true)) {
                        (designAdapter!!.getData()[designPosition]).setQuantity(
                            list[j].getColor().getColorQuantity()
                        )
                        (designAdapter!!.getData()[designPosition]).setPrice(
                            list[j].getColor().getPrice()
                        )
                        // The loop stops at the first colour 701, so colours after it do not get
                        // the design price.
                        break
                    }
                }
            }

            (designAdapter!!.getData()[designPosition]).setColorList(mList)
            updateDesignQuantity(designPosition)
            designAdapter!!.notifyItemChanged(designPosition)
            updateTotalDesignView()
            updateTotalOrderPcs(designAdapter!!.getData())
        }
    }

    private fun applyOrderDesigns(data: List<OrderDesignModel>?) = updateTotalOrderPcs(data)

    /**
     * Rebuilds the order-wide piece count from scratch. With sizes it sums positive size
     * quantities, per design or per colour. Without sizes it uses the design quantity, or colour
     * quantities in colour-wise mode, where a lone colour 701 counts by its own quantity. The
     * label is hidden at 0 or below.
     */
    private fun updateTotalOrderPcs(data: List<OrderDesignModel>?) {
        Logger.logErrorTrace("orderPcsCount = $orderPcsCount")
        orderPcsCount = 0.0
        if (hasColorSizes) {
            // With sizes the list must be non-null, because the !! throws on null; the no-size
            // branch accepts null as zero.
            for (designIndex in data!!.indices) {
                if (!isColorWise) {
                    orderPcsCount += sumPositiveQuantity(
                        data[designIndex].getSizeModelData()!!
                    )
                } else {
                    for (colorIndex in data[designIndex].getColorList()
                        .indices) {
                        if (data[designIndex].getColorList()[colorIndex]
                                .getColor().getSizeList() != null &&
                            data[designIndex].getColorList()[colorIndex].getColor()
                                .getSizeList().size > 0
                        ) {
                            orderPcsCount += sumPositiveQuantity(
                                data[designIndex]
                                    .getColorList()[colorIndex].getColor().getSizeList()
                            )
                        }
                    }
                }
            }
        } else {
            if (data != null && !data.isEmpty()) {
                for (designIndex in data.indices) {
                    orderPcsCount += if (isColorWise) {
                        if (data[designIndex].getColorList() != null && data[designIndex].getColorList().size == 1 && data[designIndex].getColorList()[0].getColor()
                                .getColorId()
                                .equals("701", ignoreCase = true)
                        ) {
                            // a lone colour 701 counts by its own quantity
                            data[designIndex].getColorList()[0].getColor().getColorQuantity()
                        } else {
                            sumColorQuantity(data[designIndex].getColorList())
                        }
                    } else data[designIndex].getQuantity()
                }
            }
        }
        Logger.logErrorTrace("orderPcsCount 2= $orderPcsCount")
        findViewById<TextView>(R.id.txt_total_order_pcs).setVisibility(if (orderPcsCount <= 0) View.GONE else View.VISIBLE)
        findViewById<TextView>(R.id.txt_total_order_pcs).setText(
            String.format(
                getString(R.string.total_quantity_pcs),
                formatDecimalTwo(orderPcsCount)
            )
        )
    }

    /**
     * The cast only changes the declared element type; null entries would still fail later where
     * they are read with !!.
     */
    @Suppress("UNCHECKED_CAST")
    private fun applyItemSizes(designPosition: Int, colorPosition: Int, list: ArrayList<ColorExpandableItem?>) =
        updateDesignColorList(designPosition, colorPosition, list as ArrayList<ColorExpandableItem>)

    /**
     * Replaces the design's colours, refreshes the touched colour's total from its sizes when
     * sizes are on, then rebuilds the design total and the order-wide count.
     */
    private fun updateDesignColorList(
        designPosition: Int,
        colorPosition: Int,
        list: ArrayList<ColorExpandableItem>
    ) {
        designAdapter!!.getData()[designPosition].setColorList(list)
        if (hasColorSizes && !(designAdapter!!.getData()[designPosition]).getColorList()
                .isEmpty()
        ) {
            if (colorPosition < (designAdapter!!.getData()[designPosition]).getColorList()
                    .size
            ) {
                (designAdapter!!.getData()[designPosition]).getColorList()[colorPosition]
                    .getColor()
                    .setColorTotal(
                        sumPositiveQuantity(
                            list[colorPosition].getColor().getSizeList()
                        )
                    )
            }
        }
        updateDesignQuantity(designPosition)
        designAdapter!!.notifyItemChanged(designPosition)
        updateTotalOrderPcs(designAdapter!!.getData())
    }

    private fun addOrderDesign(activity: CreatePurchaseReturnActivity, model: OrderDesignModel) =
        activity.computeTotalSizeQuantity(model)

    /**
     * The design total is the sum of every positive size quantity across all colours, and each
     * colour's colorTotal is refreshed as well. A design without colours gets 0.0.
     */
    private fun computeTotalSizeQuantity(model: OrderDesignModel) {
        val colorModels = model.getColorList()
        if (null != colorModels && colorModels.size > 0) {
            var sum = 0.0
            for (i in colorModels.indices) {
                val sizeList = colorModels[i].getColor().getSizeList()
                if (null != sizeList && sizeList.size > 0) {
                    for (j in sizeList.indices) {
                        if (sizeList[j].getQuantity() > 0) {
                            sum += sizeList[j].getQuantity()
                        }
                    }
                    colorModels[i].getColor()
                        .setColorTotal(sumPositiveQuantity(sizeList))
                }
            }
            model.setTotalSizeQuantity(sum)
        } else model.setTotalSizeQuantity(0.0)
    }

    /**
     * Asks the server for a print file of the loaded return. It needs storage permission, network
     * and a loaded purchaseModel. isPdf false sends "1" and true sends "0", and webPrint goes in
     * the body as is_web_print.
     */
    private fun printPurchaseReturn(isShare: Boolean, isPdf: Boolean, webPrint: Int) {
        if (!checkStoragePermission()) {
            return
        }
        if (!CommonUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
            return
        }
        setProgressVisible(true)
        val requestParams = JsonObject()
        requestParams.addProperty("is_web_print", webPrint)
        val apiCall = JobCardApplication.getApiClient().printGoodsReturn(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), purchaseModel!!.purchaseReturnId, if (isPdf) "0" else "1", requestParams)
        ApiClient.enqueue("print-purchasereturn", apiCall, object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                setProgressVisible(false)
                if (errorResponse != null) {
                    AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById(R.id.lnr_main), errorResponse.message, "", 1, null, false)
                } else if (baseResponse?.data != null) {
                    Logger.debug("response", " = $baseResponse")
                    try {
                        val jsonObject = JSONObject(baseResponse.data.toString())
                        // With webPrint == 1, a "message" in the reply is shown as OnItemClickListener success
                        // snackbar and no file is fetched. Otherwise a missing or blank fileUrl is
                        // treated as OnItemClickListener failure.
                        if (webPrint == 1 && jsonObject.has("message")) {
                            AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById(R.id.lnr_main), " " + jsonObject.optString("message"), "", 2, null, false)
                        } else if (!jsonObject.has("fileUrl") || CommonUtils.isEmpty(jsonObject.optString("fileUrl"))) {
                            AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById(R.id.lnr_main), getString(R.string.something_went_wrong), "", 1, null, false)
                        } else {
                            FileDownloader(this@CreatePurchaseReturnActivity, jsonObject.optString("fileUrl"), this@CreatePurchaseReturnActivity, isShare)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById(R.id.lnr_main), getString(R.string.something_went_wrong), "", 1, null, false)
                }
            }
        })
    }

    /**
     * FileDownloader calls this once the file is saved: a share request shares the PDF, otherwise
     * it is opened after a success message.
     */
    override fun onActionResult(filePath: String, isShare: Boolean) {
        if (isShare) {
            AppUtils.logEventWithParam(this, "share_pdf_purchase_return", "Create purchase return", "share PR pdf")
            AppUtils.sharePdf(this, filePath, "Purchase Return")
        } else {
            AppUtils.showSnackbar(this, findViewById(R.id.lnr_main), getString(R.string.download_successfully), "", 2, null, false)
            AppUtils.openPdf(this, filePath)
        }
    }

    /**
     * Deletes a saved size of a design on the server using the design's genTypeId and the size's
     * detail id. The size leaves the list only after success, and then the totals are rebuilt.
     */
    private fun deleteSizeEntry(index: Int, pos: Int, sizeItem: ArrayList<SizeModel>) {
        if (AppUtils.handleExpiredUser(this)) {
            return
        }
        if (!CommonUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
            return
        }
        setProgressVisible(true)
        val apiCall = JobCardApplication.getApiClient().deleteGoodsReturnDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), purchaseModel!!.purchaseReturnId, 1, designAdapter!!.data[index].genTypeId, sizeItem[pos].purchaseReturnDetailsId)
        ApiClient.enqueue("deleteSizeItem", apiCall, object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                setProgressVisible(false)
                if (errorResponse != null) {
                    AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById(R.id.lnr_main), errorResponse.message, "", 1, null, false)
                } else if (baseResponse?.data != null) {
                    Logger.debug("response", " = $baseResponse")
                    try {
                        JSONObject(baseResponse.data.toString())
                        sizeItem.removeAt(pos)
                        refreshSizes(index, sizeItem)
                        designAdapter!!.notifyItemChanged(index)
                        applyOrderDesigns(designAdapter!!.data)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById(R.id.lnr_main), getString(R.string.something_went_wrong), "", 1, null, false)
                }
            }
        })
    }

    private fun addColorsToMaterial(colorId: String, colorList: ArrayList<ColorExpandableItem?>) = removeColorById(colorId, colorList)

    /**
     * Removes only the first entry whose colour id equals the given id, compared case-sensitively
     * with ==. A null entry before the match makes the !! throw.
     */
    private fun removeColorById(colorId: String, colorList: ArrayList<ColorExpandableItem?>) {
        for (i in 0 until colorList.size) {
            if (colorId == colorList.get(i)!!.color.colorId) {
                colorList.removeAt(i)
                break
            }
        }
    }

    /**
     * The break dialog's total becomes both totalQuantity and avgQuantity of the row at
     * listPosition. For example, breaks of 5.5 x 2 and 10 x 1 saved with total 21.0 set both to
     * 21.0 and rebuild takaData from the new break string.
     */
    override fun onSave(breakQty: String, totalQty: Double) {
        val materialItem = materialList!!.get(listPosition!!)
        materialItem.material.totalQuantity = totalQty
        materialItem.material.avgQuantity = totalQty
        materialItem.material.breakQuantity = breakQty
        materialItem.material.takaData = formatBreakQuantity(materialItem.material)
        materialAdapter!!.notifyItemChanged(listPosition!!)
    }

    /**
     * Confirms removing a colour or a size from a design. The message says "size" only when sizes
     * are on and a size position is given. With isDetail true the removal happens here: the last
     * size of a colour takes the colour with it, and removing colour 701 or a blank colour sets
     * the design's quantity and price to 0. With false, deleteColorOrSize asks the server first.
     */
    private fun confirmDeleteItem(index: Int, pos: Int, pos2: Int, colorList: ArrayList<ColorExpandableItem?>, isDetail: Boolean) {
        if (AppUtils.handleExpiredUser(this)) {
            return
        }
        val onClickListener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, id: Int) {
                if (id != DialogInterface.BUTTON_NEGATIVE) {
                    if (id == DialogInterface.BUTTON_POSITIVE) {
                        try {
                            // Positions are checked again at confirm time because the lists can
                            // change while the dialog is open.
                            if (index >= designAdapter!!.data.size || pos >= colorList.size) {
                                return
                            }
                            dialog.dismiss()
                            if (isDetail) {
                                if (hasColorSizes) {
                                    if (pos2 == -1) {
                                        colorList.removeAt(pos)
                                    } else {
                                        val sizeItems = colorList[pos]!!.color.sizeList
                                        sizeItems.removeAt(pos2)
                                        if (sizeItems.isEmpty()) {
                                            colorList.removeAt(pos)
                                        } else {
                                            colorList[pos]!!.color.sizeList = sizeItems
                                        }
                                    }
                                    applyItemSizes(index, pos, colorList)
                                } else {
                                    if (CommonUtils.isEmpty(colorList[pos]!!.color.colorId) || colorList[pos]!!.color.colorId.equals("701", true)) {
                                        designAdapter!!.data[index].quantity = 0.0
                                        designAdapter!!.data[index].price = 0.0
                                    }
                                    colorList.removeAt(pos)
                                    applyItemSizes(index, 0, colorList)
                                }
                            } else if (hasColorSizes) {
                                addMaterialColors(index, pos, pos2, colorList)
                            } else {
                                addMaterialColors(index, pos, 0, colorList)
                            }
                        } catch (e: Exception) {
                            Logger.error("$e")
                        }
                    }
                } else {
                    dialog.dismiss()
                }
            }
        }
        AppUtils.showAlertDialog(this, getString(R.string.delete),
            getString(if (hasColorSizes && pos2 != -1) R.string.delete_size else R.string.delete_color),
            getString(R.string.yes),
            getString(R.string.no),
            onClickListener,
            true, true)
    }

    private fun addMaterialColors(index: Int, pos: Int, pos2: Int, colorList: ArrayList<ColorExpandableItem?>) =
        deleteColorOrSize(index, pos, pos2, colorList)

    /**
     * Server counterpart of the local branch in confirmDeleteItem. The same removals and totals
     * are applied, but only after the server reply succeeds.
     */
    private fun deleteColorOrSize(index: Int, pos: Int, pos2: Int, colorList: ArrayList<ColorExpandableItem?>) {
        if (!CommonUtils.isNetworkAvailable(this)) {
            AppUtils.showSnackbar(this, findViewById(R.id.lnr_main), getString(R.string.error_internet), "", 1, null, false)
            return
        }
        if (AppUtils.handleExpiredUser(this)) {
            return
        }
        dialog = null
        setProgressVisible(true)
        // With sizes enabled the detail id comes from the chosen size, otherwise from the color
        val id = if (hasColorSizes) colorList[pos]!!.color.sizeList[pos2].purchaseReturnDetailsId else colorList[pos]!!.color.purchaseReturnDetailsId
        val apiCall = JobCardApplication.getApiClient().deleteGoodsReturnDetail(AppUtils.getUdid(), PrefsStore.getStringOrEmpty("key_auth_token"), purchaseModel!!.purchaseReturnId, 1, designAdapter!!.data[index].genTypeId, id)
        ApiClient.enqueue("deleteSizeItem", apiCall, object : ApiCallback {
            override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                if (errorResponse != null) {
                    setProgressVisible(false)
                    AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById(R.id.lnr_main), errorResponse.message, "", 1, null, false)
                    return
                } else if (baseResponse?.data != null) {
                    Logger.debug("response", " = $baseResponse")
                    try {
                        JSONObject(baseResponse.data.toString())
                        if (hasColorSizes) {
                            val sizeItems = colorList[pos]!!.color.sizeList
                            sizeItems.removeAt(pos2)
                            if (sizeItems.isEmpty()) {
                                colorList.removeAt(pos)
                            } else {
                                colorList[pos]!!.color.sizeList = sizeItems
                            }
                            applyItemSizes(index, pos, colorList)
                        } else {
                            if (CommonUtils.isEmpty(colorList[pos]!!.color.colorId) || colorList[pos]!!.color.colorId.equals("701", true)) {
                                designAdapter!!.data[index].quantity = 0.0
                                designAdapter!!.data[index].price = 0.0
                            }
                            colorList.removeAt(pos)
                            applyItemSizes(index, 0, colorList)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    AppUtils.showSnackbar(this@CreatePurchaseReturnActivity, findViewById(R.id.lnr_main), getString(R.string.something_went_wrong), "", 1, null, false)
                }
                setProgressVisible(false)
            }
        })
    }

    /**
     * After confirmation, copies one quantity to every design. With sizes and at least one real
     * size, sizeModelData[1], the first size after the header, is copied to every named size of
     * every design when it is above 0; for example 3 over four sizes gives a design total of 12.
     * Otherwise the design's quantity is copied when it is above 0.
     */
    fun confirmCopyDesignSizes(design: OrderDesignModel) {
        if (AppUtils.handleExpiredUser(this)) return
        StringUtils.hideKeyboard(this)

        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                DialogInterface.BUTTON_POSITIVE -> {
                    // Copy all data to all the designs
                    if (hasColorSizes && design.sizeModelData.size > 1) {
                        // Post the single hor values
                        val horizontalSizeModel = design.sizeModelData[1]
                        val adapterDesignList = designAdapter!!.data
                        for (adapterDesigns in adapterDesignList) {
                            var totalQuantity = 0.0
                            for (i in adapterDesigns.sizeModelData.indices) {
                                if (horizontalSizeModel.quantity > 0) {
                                    if (!StringUtils.isBlank(adapterDesigns.sizeModelData[i].sizeName)) {
                                        adapterDesigns.sizeModelData[i].quantity = horizontalSizeModel.quantity
                                        totalQuantity += adapterDesigns.sizeModelData[i].quantity
                                    }
                                }
                            }
                            adapterDesigns.totalSizeQuantity = totalQuantity
                        }
                    } else {
                        // Post the entire no of pcs if not selection mode
                        val g = designAdapter!!.data
                        for (adapterDesigns in g) {
                            if (design.quantity > 0) {
                                adapterDesigns.quantity = design.quantity
                            }
                        }
                    }

                    designAdapter!!.notifyDataSetChanged()
                    orderDesigns = designAdapter!!.data
                    dialog.dismiss()
                }
                else -> {}
            }
        }

        AppUtils.showAlertDialog(
            this,
            getString(R.string.copy_design),
            getString(R.string.copy_alert_mesg),
            getString(R.string.yes),
            getString(R.string.no),
            listener,
            true,
            true,
        )
    }

    /* After confirmation, copies the first quantity of the design at position to that design or to all designs */
    override fun onItemToggled(
        position: Int,
        isMoveCursorDown: Boolean,
    ) {
        if (AppUtils.handleExpiredUser(this)) return
        StringUtils.hideKeyboard(this)
        val design = designAdapter!!.data[position]
        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                DialogInterface.BUTTON_POSITIVE -> {
                    val qty =
                        if (!isEditable(this)) {
                            if (hasColorSizes) {
                                if (design.sizeModelData.size > 1) {
                                    design.sizeModelData[1].quantity
                                } else {
                                    0.0
                                }
                            } else if (design.quantity > 0) {
                                design.quantity
                            } else {
                                0.0
                            }
                        } else {
                            // Build the color list if it is empty
                            if (design.colorList != null) {
                                if (design.colorList.isEmpty()) {
                                    design.colorList = createParentWithPrice(
                                        designAdapter!!.data[position].quantity,
                                        designAdapter!!.data[position].price,
                                    )
                                }
                            }

                            val itemSizeColorList = design.colorList
                            if (itemSizeColorList != null && itemSizeColorList.size > 0) {
                                if (hasColorSizes &&
                                    itemSizeColorList[0].color.sizeList != null &&
                                    itemSizeColorList[0].color.sizeList[0].quantity > 0
                                ) {
                                    itemSizeColorList[0].color.sizeList[0].quantity
                                } else if (!hasColorSizes && itemSizeColorList[0].color.colorQuantity > 0) {
                                    itemSizeColorList[0].color.colorQuantity
                                } else {
                                    0.0
                                }
                            } else {
                                0.0
                            }
                        }

                    var copyItems: MutableList<OrderDesignModel> = arrayListOf()
                    copyItems.add(design)

                    if (hasColorSizes) {
                        if (qty > 0) {
                            // With sizes, isMoveCursorDown widens the copy from this one design to
                            // every design.
                            if (isMoveCursorDown) {
                                copyItems = designAdapter!!.data
                            }

                            for (i in copyItems.indices) {
                                if (!isEditable(this)) {
                                    var totalQty = 0.0

                                    for (j in copyItems[i].sizeModelData.indices) {
                                        if (copyItems[i].sizeModelData[j].type == 2) {
                                            copyItems[i].sizeModelData[j].quantity = qty
                                            totalQty += copyItems[i].sizeModelData[j].quantity
                                        }
                                    }
                                    Logger.logErrorTrace("totalQuantity--> $totalQty")

                                    copyItems[i].totalSizeQuantity = totalQty
                                } else {
                                    for (k in copyItems[i].colorList.indices) {
                                        // set first child value to all
                                        val colorItem = copyItems[i].colorList[k]
                                        val colorTotal = if (!StringUtils.isBlank(colorItem.color.colorId)) {
                                            if (colorItem.color.sizeList != null &&
                                                colorItem.color.sizeList.size > 0
                                            ) {
                                                var totalColorQty = 0.0
                                                val sizeList = colorItem.color.sizeList
                                                for (sz in sizeList.indices) {
                                                    sizeList[sz].quantity = qty
                                                    totalColorQty += sizeList[sz].quantity
                                                }
                                                totalColorQty
                                            } else {
                                                // Set the default values
                                                val defaultList: ArrayList<SizeModel> = defaultSizeList()
                                                defaultList[0].quantity = qty
                                                colorItem.color.sizeList = defaultList

                                                0.0
                                            }
                                        } else {
                                            0.0
                                        }
                                        // Set the color total in color model
                                        colorItem.color.colorTotal = colorTotal

                                        // Update the list
                                        addOrderDesign(this, copyItems[i])
                                    }
                                }
                            }
                        }
                    } else {
                        if (qty > 0) {
                            for (i in 0 until designAdapter!!.data.size) {
                                val design = designAdapter!!.data[i]

                                if (!isEditable(this)) {
                                    design.quantity = qty
                                } else {
                                    if (design.colorList != null && design.colorList.isEmpty()) {
                                        designAdapter!!.data[i].quantity = qty
                                        design.colorList =
                                            createParentWithPrice(designAdapter!!.data[i].quantity, designAdapter!!.data[i].price)
                                    }

                                    val itemSizeColorList = design.colorList

                                    var itemTotalQty = 0.0
                                    for (j in itemSizeColorList.indices) {
                                        itemSizeColorList[j].color.colorQuantity = qty
                                        itemSizeColorList[j].color.quantity = qty
                                        // Each color quantity is added as it is, so qty 2.5 over
                                        // three colors gives a total of 7.5.
                                        itemTotalQty += itemSizeColorList[j].color.colorQuantity
                                    }

                                    // For the total quantity
                                    design.totalSizeQuantity = itemTotalQty
                                }
                            }
                        }
                    }
                    designAdapter!!.notifyDataSetChanged()
                    orderDesigns = designAdapter!!.data
                    dialog.dismiss()
                }
                else -> {}
            }
        }

        AppUtils.showAlertDialog(
            this,
            getString(R.string.copy_design),
            getString(R.string.copy_alert_mesg),
            getString(R.string.yes),
            getString(R.string.no),
            listener,
            true,
            true,
        )
    }

    /**
     * Normalises the colours of a freshly loaded design. With sizes, each colour's sizes are typed
     * through setSizeTypes, colour 701 keeps only its type-2 sizes when colorTotal is true, and
     * each colour's row type follows whether it has sizes. The design receives a new list holding
     * the same colour objects.
     */
    private fun setDesignColorList(position: Int, orderDesignColor: OrderDesignModel, colorTotal: Boolean) {
        val colorSizeData = orderDesignColor.colorList
        Logger.logErrorTrace("COLORSIZE " + orderDesignColor.designName + "-->>" + colorSizeData.size)
        if (colorSizeData.size > 0) {
            val filteredData = ArrayList<ColorExpandableItem?>()
            var totalCount = 0.0
            if (hasColorSizes) {
                for (i in colorSizeData.indices) {
                    val sizesList = colorSizeData[i].color.sizeList
                    val filterSizes = setSizeTypes(sizesList)!!
                    Logger.logErrorTrace("sdhsadhs" + filterSizes.size)
                    val onlyScrs = ArrayList<SizeModel?>()
                    // Colour "701" keeps only its type 2 sizes when colorTotal is set
                    if (colorSizeData[i].color.colorId.equals("701", ignoreCase = true)) {
                        if (filterSizes.size > 0) {
                            for (j in filterSizes.indices) {
                                if (filterSizes[j].quantity > 0) {
                                    totalCount += filterSizes[j].quantity
                                }
                                if (filterSizes[j].type == 2) {
                                    if (colorTotal) {
                                        onlyScrs.add(filterSizes[j])
                                    }
                                }
                            }

                            if (onlyScrs.isEmpty()) {
                                onlyScrs.addAll(filterSizes)
                            }

                            colorSizeData[i].color.sizeList = onlyScrs
                        }


                    } else {
                        colorSizeData[i].color.sizeList = filterSizes
                    }
                    totalCount += sumPositiveQuantity(colorSizeData[i].color.sizeList)

                    colorSizeData[i].type = if (colorSizeData[i].color.sizeList.size > 0) ColorWiseOrderAdapter.nextRowId else ColorWiseOrderAdapter.typeDefault
                }

            }

            if (filteredData.isEmpty()) {
                filteredData.addAll(colorSizeData)
            }
            designAdapter!!.data[position].colorList = filteredData
            designAdapter!!.data[position].totalSizeQuantity = totalCount

            designAdapter!!.notifyItemChanged(position)
        }
    }

    /**
     * pcsCount is OnItemClickListener change, not a new total. For example, 5.0 followed by -5.0 brings the total
     * back to 0.0 and hides the label.
     */
    override fun updateTotalQuantity(pcsCount: Double) {
        orderPcsCount += pcsCount
        Logger.logErrorTrace("count = $pcsCount")
        Logger.logErrorTrace("count orderPcsCount= $orderPcsCount")
        findViewById<TextView>(R.id.txt_total_order_pcs).visibility = if (orderPcsCount > 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.txt_total_order_pcs).text = String
            .format(getString(R.string.total_quantity_pcs), AppUtils.formatDecimalTwo(orderPcsCount))
    }

    override fun updateTotalPrice(pcsCount: Double) {
    }

    override fun onItemChildLongClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int, childPosition: Int) {

    }

    override fun onLoadingChanged(show: Boolean) {
    }

    override fun onValueChanged(time: String) {
    }

    override fun onRemovePictureClick() {
    }

    /**
     * Builds designs from the picked ids on a background thread, then appends on the main thread
     * those whose designId is not already present. Each appended design is shaped by colour when
     * isColorWise is on and it has colours, otherwise by its sizes.
     */
    inner class LoadDesignsTask : AsyncTask<ArrayList<String>, String, ArrayList<OrderDesignModel>>() {
        override fun doInBackground(vararg params: ArrayList<String>): ArrayList<OrderDesignModel> = buildOrderDesignList(isSelectionEnabled(), params[0], true)

        override fun onPreExecute() {
            setProgressVisible(true)
            super.onPreExecute()
        }

        override fun onPostExecute(result: ArrayList<OrderDesignModel>?) {
            super.onPostExecute(result)

            setProgressVisible(false)

            // The duplicate check compares designId with ==, so a design already on screen keeps
            // its current quantities.
            for (i in 0 until result!!.size) {
                AppUtils.prepareDesignImages(result[i])
                var alreadyExists = false
                for (myData in 0 until designAdapter!!.data.size) {
                    if (designAdapter!!.data[myData].designId == result[i].designId) {
                        alreadyExists = true
                    }
                }
                if (!alreadyExists) {
                    designAdapter!!.addData(result[i])

                    if (isEditable() && result[i].colorList.size > 0) {

                        if (result[i].sizeModelData.isNotEmpty()) {

                            result[i].sizeModelData.clear()
                        }
                        // The index is size minus 1 because the design was just appended as the
                        // last row.
                        setDesignColorList(designAdapter!!.data.size - 1, result[i], false)

                    } else {

                        applySizes(designAdapter!!.data.size - 1, result[i].sizeModelData)

                    }
                }
            }
            designAdapter!!.notifyDataSetChanged()
            orderDesigns = designAdapter!!.data
            refreshDesignState()
            applyOrderDesigns(designAdapter!!.data)
        }
    }
}

/**
 * Database-side test that decides hasColorSizes.
 */
private fun AppDatabase.hasColorSizes(): Boolean = isSizeEnabled()

/**
 * The web-print options use the designation info dialog, which reports its choice to
 * onItemSelected.
 */
private fun DialogImageUtils.showWebPrintOptions(context: Context, listener: OnSelectionListener) =
    showDesignationInfoDialog(context, listener)

private fun List<OrderDesignModel>.toImageModels(): ArrayList<ImageModel> = toImageModels(this)

private fun ArrayList<SizeModel>.sumPositiveQuantity(): Double = sumPositiveQuantity(this)

/**
 * Marks a design row as selected; submit uses this to point at a row that failed validation.
 */
private fun OrderDesignAdapter.setSelectedRow(position: Int) {
    selectedPosition = position
}

private fun OrderDesignAdapter.setViewType(type: Int) {
    viewType = type
}

private fun OrderDesignAdapter.setPackedQtyVisible(visible: Boolean) {
    packedQtyVisible = visible
}

private fun OrderDesignAdapter.setTotalsListener(listener: OrderDesignAdapter.OrderTotalsListener?) {
    totalsListener = listener
}

private fun OrderDesignAdapter.setImageShareEnabled(enabled: Boolean) {
    imageShareEnabled = enabled
}

private fun OrderDesignAdapter.setActionListener(listener: ItemCallback?) {
    actionListener = listener
}

private fun OrderDesignAdapter.setDealerCodeEnabled(enabled: Boolean) {
    dealerCodeEnabled = enabled
}

private fun OrderDesignAdapter.setCopyQuantityEnabled(enabled: Boolean) {
    copyQuantityEnabled = enabled
}

private fun OrderDesignAdapter.setImageList(images: ArrayList<ImageModel>?) {
    imageList = images
}

private var OrderDesignAdapter.isDealerCodeEnabled: Boolean
    get() = dealerCodeEnabled
    @JvmName("setDealerCodeEnabledValue")
    set(value) {
        dealerCodeEnabled = value
    }

/**
 * This flag reads and writes the adapter's imageShareEnabled.
 */
private var OrderDesignAdapter.isPdfEnabled: Boolean
    get() = imageShareEnabled
    set(value) {
        imageShareEnabled = value
    }
