/*
 * Runs the stock transfer screen, where stock moves either between two offices (transferMode 2) or
 * from chosen designs into one 'to' design (transferMode 1), and a transfer can be created,
 * edited, approved, rejected, deleted or printed. onCreate calls loadIntentData, which may fetch
 * offices (request 27) before loading a saved transfer (request 17); populateTransferData then
 * fills designAdapter with 'from' rows and designAdapter2 with the 'to' row. Picker results return
 * through onActivityResult, which edits the row that designPos, colorPos or itemPosition named
 * when the picker opened. submitTransfer posts the rows as JSON (request 15), and note images then
 * upload one by one.
 */
package com.fentador.stocktransfer

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.digi.Button
import com.digi.EditText
import com.digi.StringUtils
import com.digi.TextView
import com.fentador.BaseToolbarActivity
import com.fentador.ItemCallback
import com.fentador.JobCardApplication
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.ApiCallback
import com.fentador.api.ApiClient
import com.fentador.api.request.CreateTransferRequest
import com.fentador.api.request.GetItemStockRequest
import com.fentador.api.request.ProgressRequestBody
import com.fentador.api.response.BaseResponse
import com.fentador.api.response.ErrorResponse
import com.fentador.callback.ApiCallbacks
import com.fentador.callback.ApiRequestPresenter
import com.fentador.designCatalog.DesignSelectionActivity
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.SelectColorActivity
import com.fentador.jobslip.UnitsMasterAdapter
import com.fentador.jobslip.create.AddViewNoteActivity
import com.fentador.jobslip.preview.buildOrderDesignList
import com.fentador.jobslip.preview.buildColorItemsWithType
import com.fentador.jobslip.preview.buildColorParents
import com.fentador.jobslip.preview.copySizeList
import com.fentador.jobslip.preview.copySizesClearingIds
import com.fentador.jobslip.preview.createNoColorItem
import com.fentador.jobslip.preview.createParentWithPrice
import com.fentador.jobslip.preview.defaultSizeList
import com.fentador.jobslip.preview.groupSizesByColorSimple
import com.fentador.jobslip.preview.groupSizesByColorWithSizes
import com.fentador.jobslip.preview.isDateAllowed
import com.fentador.jobslip.preview.sumColorQuantity
import com.fentador.jobslip.preview.sumPositiveQuantity
import com.fentador.jobslip.preview.sumSettleQuantity
import com.fentador.jobslip.preview.sumSizePackedQuantity
import com.fentador.jobslip.preview.summarizeSizeQuantities
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ImageModel
import com.fentador.model.NotesModel
import com.fentador.model.OfficeModel
import com.fentador.model.OrderDesignModel
import com.fentador.model.SizeModel
import com.fentador.model.TransferStockModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.order.OrderDesignAdapter.OrderTotalsListener
import com.fentador.size.ColorWiseOrderAdapter
import com.fentador.size.SelectSizeActivity
import com.fentador.stock.StockActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.FileDownloader
import com.fentador.utils.PrefsStore
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Objects
import kotlinx.android.synthetic.main.activity_transfer_stock.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class StockTransferActivity : BaseToolbarActivity(), OnRefreshListener, OnPositionChangeListener, ItemCallback,
    OrderDesignAdapter.OrderTotalsListener, OnItemDeleteListener, JobslipActionListener, StringCallback, ApiCallbacks {

    /**
     * Created in loadIntentData; every server call goes through it with a numeric request code
     * that onSuccess and onError switch on. syncAdapterAliases copies it into service, which
     * requestItemStock uses, so loadIntentData must have run before any stock request.
     */
    private lateinit var fentadorController: ApiRequestPresenter

    /**
     * Request code for the stock list opened by openStockList. onActivityResult has a parameter of
     * the same name, so it compares against this.requestCode to reach this field.
     */
    private val requestCode = 102

    private val imageRequestCode = 103

    /**
     * Request code for the notes screen opened from a row's notes icon; the result updates that
     * row's note count and notes only while colorFlagD is set.
     */
    private val requestCodeTwo = 104

    private val cameraRequestCode = 105

    private val galleryRequestCode = 107

    private val scanRequestCode = 108

    /**
     * Id of the design that receives the stock in design mode. submitTransfer writes it as
     * receiver_genType_id on every row of that mode; it is set from the loaded transfer's single
     * design_to entry or from the design picked under REQUEST_DESIGN_SELECTION, and stays empty
     * until one of those happens.
     */
    private var currentDesignId = ""

    /**
     * requestItemStock appends this after every design id and strips exactly one from the end, so
     * ids 11 and 12 become "11,12".
     */
    private val separator = ","

    /**
     * Screen state from the intent extra extra_type, 1 when absent. 0 (getTypeNone) turns the
     * 'from' list into edit mode and the detail reply into the approve/reject layout; 1 lets
     * setOfficeNames fill the office names and makes prints send stock_transfer_state 1; 1 and 2
     * label the save button update.
     */
    private var currentStatus = 1

    /**
     * Compared with TransferMode values in the delete and design-load paths; it is a separate
     * field from transferMode, which the radio buttons, the single-office setup and a loaded
     * transfer change.
     */
    private var transferType = 2

    /**
     * Sending office units. loadIntentData fills it from the locally stored offices while it is
     * still empty, so toUnitsList takes buildFromOfficeUnits, which also shows the logged-in
     * office as the source. The 'from' popup lists it minus the current receiver.
     */
    private var officeList: ArrayList<UnitsMaster> = ArrayList()

    /**
     * Receiving office units, built from the office list that request 27 returns. By then
     * officeList normally has entries, so toUnitsList takes buildToOfficeUnits; the 'to' popup
     * lists it minus the current sender.
     */
    private var officeList2: ArrayList<UnitsMaster> = ArrayList()

    /**
     * 'From' rows in office mode and for a loaded transfer. bindDesignAdapter with getTypeTwo
     * builds designAdapter over this very list, and setDesignList refills it in place so the
     * adapter and getMergedList keep reading the same object.
     */
    private var designList: MutableList<OrderDesignModel> = ArrayList()

    /**
     * Starts as the data of designAdapter2 (setupDesignList). For a new design-mode transfer
     * updateDesignList and DesignLoadTask reassign it, and the delete paths read it back when no
     * transfer is loaded and transferType is 1.
     */
    private var designList2: MutableList<OrderDesignModel> = ArrayList()

    /**
     * User right can_edit on stocktransfer. It decides whether save and the bottom bar appear for
     * an editable transfer and after a get-quantity merge, where readHasImages returns it.
     */
    private var canEdit = false

    /**
     * Starts true and is recomputed from isDateAllowed(47, transfer_date) whenever a saved
     * transfer loads or is retried. readFirstLoad returns it; while false, row buttons other than
     * notes, size and colour deletes and the toolbar delete show data_restricted_delete instead of
     * acting.
     */
    private var canDelete = true

    /**
     * Scratch count for the stock reply (request 14): the size and colour entries of every design
     * found in the reply are added up and turned into the delay before the progress hides.
     */
    private var pageCount = 1

    /**
     * 'From' office popup; setUnitPopup stores each new one here so an item click can dismiss it.
     */
    private var popupFrom: PopupWindow? = null

    /**
     * 'To' office popup; setPopupWindow stores it and getPopupTo hands it to the item click for
     * dismissing.
     */
    private var popupTo: PopupWindow? = null

    private var imageIndex = 0

    /**
     * Running quantity shared by several calculations. calculateDesignTotal and prepareSizeModels
     * add to it, while calculateDesignTotals and onItemToggled reset it to 0 before summing, so it
     * holds one design's or one copy's total only right after such a reset.
     */
    private var totalQuantity = 0.0

    /**
     * Position of the row a picker, notes screen or delete dialog was opened for; designIndex
     * reads and writes the same field. It must be set before startActivityForResult, because the
     * matching onActivityResult branch uses it to find the row; -1 is used when adding rather than
     * editing.
     */
    private var designPos = -1

    private var sourceType = 1

    private var designAdapter: OrderDesignAdapter? = null

    private var designAdapter2: OrderDesignAdapter? = null

    /**
     * Second name for designPos: writing designIndex changes designPos and the other way round.
     */
    private var designIndex: Int get() = designPos; set(value) { designPos = value }

    /**
     * Design id of a saved row the user asked to delete. A non-empty value makes
     * showDeleteConfirmation delete through the server (request 20, by item type) instead of
     * removing the row locally; it is reset to empty after a local removal or a successful reply.
     */
    private var deleteKey: String? = ""

    /**
     * transfer_type from the save reply; resetAfterSave hands it on as mType for reloading the new
     * transfer once its images are uploaded.
     */
    private var buttonTextUpdate = ""

    /**
     * Sending organization id. It starts as the logged-in office (buildFromOfficeUnits), changes
     * when a 'from' office is picked or a transfer loads, and in design mode submitTransfer resets
     * it to the logged-in office. It goes to CreateTransferRequest, the pickers and
     * filterOtherOffices type 1.
     */
    private var officeId = ""

    private var currentDesignPosition = -1

    /**
     * Holds the receiving organization id: the 'to' popup sets it through setTransferType and a
     * loaded transfer from receiver_organization_id. It is the third CreateTransferRequest
     * argument and what filterOtherOffices type 0 leaves out.
     */
    private var notes = ""

    /**
     * Note attachments to upload after a save, rebuilt by submitTransfer whenever the rows carry
     * notes; resetAfterSave passes it on as mDesignImages.
     */
    private var imageList: ArrayList<ImageModel>? = null

    /**
     * Total shown in txt_total_order_pcs; calculateTotalQuantity and calculateDesignTotals both
     * reset it to 0 before summing, and the label hides while it is not above 0.
     */
    private var grandTotalQuantity = 0.0

    /**
     * Index of the size inside the 'to' row, or inside its colour, chosen in openSizeSelect;
     * REQUEST_MATCH_DESIGN_SIZE_DATA replaces that size and ignores the result while it is -1.
     */
    private var itemPosition = -1

    private var fromUnitPosition = -1

    private var toUnitPosition = -1

    private var colorPosition = -1

    private var sizePosition = -1

    /**
     * True when the database reports size-wise stock. Rows then carry size lists, and totals,
     * copies, deletes and the JSON rows work per size rather than per design or colour.
     */
    private var sizeMode = false

    private var isColorSelected = false

    private var isSizeSelected = false

    private var isImageChanged = false

    /**
     * Set by markDesignChanged after a quantity copy and by setStatusFlag when a design delete is
     * confirmed.
     */
    private var isDataChanged = false

    private var isFromScan = false

    private var isSaved = false

    /**
     * Read through readTransferInProgress. When true, submitTransfer reads rows from
     * designAdapterToDesign and writes receiver_* fields next to the sender ones, and the scroll
     * arrow and the 'to' rows change their display.
     */
    private var isLoading = false

    private var isLastPage = false

    private var lastRequestCode = 0

    private var designCount = 0

    private var currentPage = 0

    private var retryCount = 0

    private var transferId = 0L

    private var dialog: Dialog? = null

    private var requestParams: JsonArray? = null

    private var filterParams: JsonArray? = null

    /**
     * The transfer on screen: taken from the intent extra extra_data, then replaced by the parsed
     * detail reply (request 17). Null means a new transfer, and many branches switch between
     * create and edit behaviour on this test.
     */
    private var transferStockModel: TransferStockModel? = null

    /**
     * Named integer constants compared against transferMode, currentStatus and transfer_status.
     * The fields are private with getters only, so every instance returns the values set here; a
     * fresh instance is made at each comparison. Several names share a number: getTypeOne,
     * getCardAll and getCancelledCode give 1, while getTypeTwo, getDesignMode and getBothType give
     * 2, so tests written with different getters can check the same value.
     */
    inner class TransferMode {
        private var typeNone = 0
        private var typeOne = 1
        private var typeTwo = 2
        private var designMode = 2
        private var cardAll = 1
        private var bothType = 2
        private var cancelledType = 3
        private var cancelledCode = 1

        fun getDesignMode() = designMode
        fun getTypeNone() = typeNone
        fun getCancelledCode() = cancelledCode
        fun getTypeTwo() = typeTwo
        fun getBothType() = bothType
        fun getCardAll() = cardAll
        fun getCancelledType() = cancelledType
        fun getTypeOne() = typeOne
    }

    /**
     * Request code for the design picker opened by openDesignSelection.
     */
    private val designRequestCode = 106

    /**
     * Alias of designAdapter2, refreshed by syncAdapterAliases; submitTransfer reads its rows
     * while isLoading is true.
     */
    private var designAdapterToDesign: OrderDesignAdapter? = null

    private var colorDialog: Dialog? = null

    private val maxItems = 0

    /**
     * JSON detail rows built by submitTransfer. It is rebuilt only when there are rows; null
     * before the first build and after the last row is deleted, which submitTransfer reports as
     * error_add_item.
     */
    private var dataListener: JsonArray? = null

    /**
     * JSON notes array built by submitTransfer and sent beside the detail rows; empty when no row
     * carries notes.
     */
    private var destinationAdapter: JsonArray? = null

    /**
     * Colour-wise setting from the key_is_color preference. Rows then carry colour lists, and in
     * size mode each colour carries its own sizes.
     */
    private var colorWise = false

    /**
     * Set from restrict_by_stock in the stock reply. While true, submitTransfer refuses any design
     * whose entered total is above its totalStock.
     */
    private var restrictByStock = false

    /**
     * Current transfer mode: 0 (getTypeNone) until a radio choice, the single-office setup or a
     * loaded transfer's transfer_type sets it. It picks the date field, the receiver design
     * written into each JSON row and which views show.
     */
    private var transferMode = TransferMode().getTypeNone()

    /**
     * is_size flag that submitTransfer writes into size rows.
     */
    private var selectedIndex: Int = 0

    /**
     * Builds one JSON detail row per size, colour or design from the 'from' list, collects the
     * rows' notes, checks quantities and stock, then posts CreateTransferRequest under request 15.
     * Any refusal highlights the row, hides the progress, re-enables save and returns without
     * posting. Which branch builds the rows follows sizeMode and colorWise: size with colour, size
     * only, colour only, or one quantity per design.
     */
    private fun submitTransfer() {
        colorDialog = null
        // Shown before the checks, so every early return below has to hide it again, and each one
        // does.
        toggleProgress(true)

        val adapterDesignList: List<OrderDesignModel?>
        val orderNotesList = ArrayList<NotesModel>()

        // With isLoading the 'to' adapter's rows are read; otherwise getMergedList of the 'from'
        // adapter supplies them.
        if (isLoading) {
            adapterDesignList = designAdapterToDesign!!.data
        } else {
            adapterDesignList = designAdapter!!.getMergedList()
        }


        // With no rows nothing is built and dataListener keeps its earlier value, which the checks
        // after the loop report on.
        if (adapterDesignList.isNotEmpty()) {

            dataListener = JsonArray()
            // item_index_no for the size and colour rows. It advances only when a row is added, so
            // skipped zero rows leave no gaps: sizes with 3, 0 and 2 pieces become rows 1 and 2.
            var row = 1

            val designCount = adapterDesignList.size
            for (index in 0 until designCount) {

                val detail = adapterDesignList[index]!!
                // Becomes true once a size row of this design is added; in the size branches the
                // design's notes are collected only then.
                var isItemReady = false
                // Sum of this design's entered quantities, checked against its stock once the
                // design's rows are built.
                var totalItemQty1 = 0.0

                if (sizeMode) {


                    // One JSON row per size inside each colour, with the colour's id as color_id.
                    if (colorWise) { //Size with color
                        val colorList = adapterDesignList[index]!!.getColorList()

                        for (j in 0 until colorList.size) {

                            val colorSizeList = colorList[j].getColor().getSizeList()
                            // A colour without sizes contributes no row and no quantity.
                            if (colorSizeList.isEmpty()) continue
                            for (i in 0 until colorSizeList.size) {

                                val itemParams = JsonObject()
                                itemParams.addProperty(
                                    "sender_genType_id",
                                    detail.getDesignId()
                                )
                                // Receiver design: design mode sends every row to the single 'to'
                                // design in currentDesignId, while office mode moves the same
                                // design, so receiver equals sender. In any other mode no receiver
                                // id is written.
                                if (transferMode == TransferMode().getTypeOne()) {
                                    itemParams.addProperty("receiver_genType_id", currentDesignId)
                                } else if (transferMode == TransferMode().getTypeTwo()) {
                                    itemParams.addProperty(
                                        "receiver_genType_id",
                                        detail.getDesignId()
                                    )
                                }
                                // With isLoading the receiver_* fields carry the 'to' side's
                                // colour, size and quantity, and the plain fields the fromColorID,
                                // fromSizeId and fromSizeQuantity that the get-quantity merge
                                // stored on the entry.
                                if (isLoading) {
                                    itemParams.addProperty(
                                        "receiver_color_id",
                                        colorList[j].getColor().getColorId()
                                    )
                                    itemParams.addProperty(
                                        "receiver_size_id",
                                        colorSizeList[i].getSizeId()
                                    )
                                    // Quantities at or below zero are sent as 0.0.
                                    itemParams.addProperty(
                                        "receiver_quantity",
                                        if (colorSizeList[i].getQuantity() > 0) colorSizeList[i].getQuantity() else 0.0
                                    )
                                    itemParams.addProperty(
                                        "color_id",
                                        colorList[j].getColor().fromColorID
                                    )
                                    itemParams.addProperty(
                                        "size_id",
                                        colorSizeList[i].getFromSizeId()
                                    )
                                    itemParams.addProperty(
                                        "quantity",
                                        if (colorSizeList[i].fromSizeQuantity > 0) colorSizeList[i].fromSizeQuantity else 0.0
                                    )
                                } else {
                                    itemParams.addProperty(
                                        "color_id",
                                        colorList[j].getColor().getColorId()
                                    )
                                    itemParams.addProperty(
                                        "size_id",
                                        colorSizeList[i].getSizeId()
                                    )
                                    itemParams.addProperty(
                                        "quantity",
                                        if (colorSizeList[i].getQuantity() > 0) colorSizeList[i].getQuantity() else 0.0
                                    )
                                }

                                // Only an entry saved before has a detail id, and only then is the
                                // id sent with the row.
                                if (!StringUtils.isEmpty(colorSizeList[i].getStockTransferDetailsId())) {
                                    itemParams.addProperty(
                                        "stock_transfer_details_id",
                                        colorSizeList[i].getStockTransferDetailsId()
                                    )
                                }
                                // selectedIndex is a field that this method only ever sets to 1,
                                // so once any sized row has been built it stays 1 for the rows and
                                // saves that follow.
                                selectedIndex = 1
                                itemParams.addProperty("is_size", selectedIndex)
                                itemParams.addProperty("item_index_no", row)

                                // Added before the keep check below, so the stock test sees every
                                // entry's quantity, including entries that are not sent.
                                totalItemQty1 += colorSizeList[i].getQuantity()


                                // Keep rule: an entry with a saved detail id is sent even at 0, so
                                // its cleared quantity reaches the server; a new entry is sent
                                // only with a positive quantity. A saved size cleared to 0 is
                                // sent, a new size left at 0 is skipped.
                                if (!StringUtils.isEmpty(colorSizeList[i].getStockTransferDetailsId()) &&
                                    colorSizeList[i].getQuantity() == 0.0
                                ) {
                                    dataListener!!.add(itemParams)
                                    row++
                                } else if (colorSizeList[i].getQuantity() > 0) { //avoid entry in edit mode when qty = 0
                                    dataListener!!.add(itemParams)
                                    row++
                                } else {
                                    // Skipped entries do not mark the design as ready, so on their
                                    // own they never bring its notes along.
                                    continue
                                }
                                isItemReady = true
                            }
                        }

                    } else { //Size no color
                        // Size rows without colour: isLoading reads the row's current size list,
                        // otherwise oldSizeList, the size list kept beside the displayed one.
                        val sizeList: ArrayList<SizeModel>?
                        if (isLoading) {
                            sizeList = adapterDesignList[index]!!.getSizeModelData()
                        } else {
                            sizeList = adapterDesignList[index]!!.getOldSizeList()
                        }
                        if (sizeList != null) {
                            for (i in 0 until sizeList.size) {

                                // Only entries with item type 2 become JSON rows; other entries
                                // still add their quantity to the stock total.
                                if (sizeList[i].getItemType() == 2) { //is size data
                                    val itemParams = JsonObject()
                                    itemParams.addProperty(
                                        "sender_genType_id",
                                        detail.getDesignId()
                                    )
                                    if (transferMode == TransferMode().getTypeOne()) {
                                        itemParams.addProperty("receiver_genType_id", currentDesignId)
                                    } else if (transferMode == TransferMode().getTypeTwo()) {
                                        itemParams.addProperty(
                                            "receiver_genType_id",
                                            detail.getDesignId()
                                        )
                                    }

                                    if (isLoading) {
                                        // Sizes without colour are sent under colour id 701, the
                                        // no-colour id used across this screen.
                                        itemParams.addProperty("receiver_color_id", "701")
                                        itemParams.addProperty(
                                            "receiver_quantity",
                                            if (sizeList[i].getQuantity() > 0) sizeList[i].getQuantity() else 0.0
                                        )
                                        itemParams.addProperty("receiver_size_id", sizeList[i].getSizeId())
                                        itemParams.addProperty("color_id", "701")
                                        itemParams.addProperty("size_id", sizeList[i].getFromSizeId())
                                        itemParams.addProperty(
                                            "quantity",
                                            if (sizeList[i].fromSizeQuantity > 0) sizeList[i].fromSizeQuantity else 0.0
                                        )
                                    } else {
                                        itemParams.addProperty("color_id", "701")
                                        itemParams.addProperty("size_id", sizeList[i].getSizeId())
                                        itemParams.addProperty(
                                            "quantity",
                                            if (sizeList[i].getQuantity() > 0) sizeList[i].getQuantity() else 0.0
                                        )
                                    }

                                    if (!StringUtils.isEmpty(sizeList[i].getStockTransferDetailsId())) {
                                        itemParams.addProperty(
                                            "stock_transfer_details_id",
                                            sizeList[i].getStockTransferDetailsId()
                                        )
                                    }
                                    // is_size switches to 1 only for a design with old sizes and
                                    // an entry with a size id; otherwise the field keeps its last
                                    // value.
                                    if (adapterDesignList[index]!!.getOldSizeList().size > 0
                                        && !StringUtils.isEmpty(sizeList[i].getSizeId())
                                    ) {
                                        selectedIndex = 1
                                    }

                                    itemParams.addProperty("is_size", selectedIndex)
                                    itemParams.addProperty("item_index_no", row)

                                    if (!StringUtils.isEmpty(sizeList[i].getStockTransferDetailsId()) &&
                                        sizeList[i].getQuantity() == 0.0
                                    ) {
                                        dataListener!!.add(itemParams)
                                        row++
                                        isItemReady = true
                                    } else if (sizeList[i].getQuantity() > 0) { //avoid entry in edit mode when qty = 0
                                        dataListener!!.add(itemParams)
                                        row++
                                        isItemReady = true
                                    }
                                }
                                totalItemQty1 += sizeList[i].getQuantity()
                            }
                        }
                    }

                    // Notes come along only for designs that sent at least one size row.
                    if (isItemReady && detail.getNoteList().size > 0) {
                        orderNotesList.addAll(detail.getNoteList())
                    }
                } else { //color and no size

                    // Colour rows without sizes: one JSON row per colour with size_id 0, or a
                    // single row per design when colours are off.
                    val modelColorList = detail.getColorList()

                    if (colorWise && modelColorList != null && modelColorList.size > 0) {

                        // A design whose only colour is the no-colour entry (701) with nothing
                        // above zero stops the whole save: its row is highlighted, save is
                        // re-enabled and a snackbar names the design. A design with two colours at
                        // 0 passes this check and simply sends no rows.
                        if (index < adapterDesignList.size && modelColorList.size == 1
                            && modelColorList[0].getColor().getColorId().equals("701", ignoreCase = true)
                            && modelColorList[0].getColor().getColorQuantity() <= 0
                        ) {
                            designAdapter!!.setSelectedRow(index)
                            designAdapter!!.notifyItemChanged(index)
                            toggleProgress(false)
                            setSaveEnabled(true)
                            AppUtils.showSnackbar(
                                this@StockTransferActivity, findViewById<RelativeLayout>(R.id.lnr_main),
                                "Add Qty. in " + detail.getDesignNumber(), "",
                                1, null, false
                            )
                            return
                        }
                        for (j in 0 until modelColorList.size) {

                            val colorObj = modelColorList[j].getColor()
                            val itemObj = JsonObject()

                            if (!StringUtils.isEmpty(colorObj.getStockTransferDetailsId())) {
                                itemObj.addProperty(
                                    "stock_transfer_details_id",
                                    colorObj.getStockTransferDetailsId()
                                )
                            }
                            itemObj.addProperty(
                                "sender_genType_id",
                                detail.getDesignId()
                            )
                            if (transferMode == TransferMode().getTypeOne()) {
                                itemObj.addProperty("receiver_genType_id", currentDesignId)
                            } else if (transferMode == TransferMode().getTypeTwo()) {
                                itemObj.addProperty(
                                    "receiver_genType_id",
                                    detail.getDesignId()
                                )
                            }
                            // Colour rows carry size 0 and is_size 0, which marks them as
                            // sizeless.
                            itemObj.addProperty("size_id", 0)
                            itemObj.addProperty("is_size", 0)
                            itemObj.addProperty("item_index_no", row)

                            if (isLoading) {
                                itemObj.addProperty("receiver_color_id", colorObj.getColorId())
                                itemObj.addProperty(
                                    "receiver_quantity",
                                    if (colorObj.getColorQuantity() > 0) colorObj.getColorQuantity() else 0.0
                                )
                                itemObj.addProperty("receiver_size_id", 0)
                                itemObj.addProperty(
                                    "quantity",
                                    if (colorObj.fromColorQuantity > 0) colorObj.fromColorQuantity else 0.0
                                )
                                // With isLoading, color_id is the colour the stock came from, kept
                                // in fromColorID by the merge.
                                itemObj.addProperty("color_id", colorObj.fromColorID)
                            } else {
                                itemObj.addProperty(
                                    "quantity",
                                    if (colorObj.getColorQuantity() > 0) colorObj.getColorQuantity() else 0.0
                                )
                                itemObj.addProperty("color_id", colorObj.getColorId())
                            }

                            totalItemQty1 += colorObj.getColorQuantity()

                            // Same keep rule as for sizes: saved colours are sent even at 0, new
                            // ones only above 0.
                            if (!StringUtils.isEmpty(colorObj.getStockTransferDetailsId()) &&
                                colorObj.getColorQuantity() == 0.0
                            ) {
                                row++
                                dataListener!!.add(itemObj)
                            } else if (colorObj.getColorQuantity() > 0) { //avoid entry in edit mode when qty = 0
                                row++
                                dataListener!!.add(itemObj)
                            }
                        }
                        // Unlike the size branches, the design's notes are added even when none of
                        // its colours was sent.
                        if (detail.getNoteList().size > 0)
                            orderNotesList.addAll(detail.getNoteList())
                    } else { //order wise
                        val itemObj = JsonObject()
                        // The zero check and the stock total only apply to positions that exist in
                        // designAdapter; rows beyond its size (possible when the rows come from
                        // designAdapterToDesign) keep a total of 0 and are not checked.
                        if (index < designAdapter!!.data.size) {

                            // Every design here, saved or new, needs a positive quantity; 0 or
                            // less stops the whole save and highlights the row.
                            if (detail.getQuantity() <= 0) {
                                designAdapter!!.setSelectedRow(index)
                                designAdapter!!.notifyItemChanged(index)
                                AppUtils.showSnackbar(
                                    this@StockTransferActivity, findViewById<RelativeLayout>(R.id.lnr_main),
                                    "Add Qty. in " + detail.getDesignNumber(),
                                    "",
                                    1,
                                    null,
                                    false
                                )
                                toggleProgress(false)
                                setSaveEnabled(true)
                                return
                            }
                            totalItemQty1 = detail.getQuantity()
                        }

                        if (!StringUtils.isEmpty(detail.getStockTransferDetailsId())) {
                            itemObj.addProperty(
                                "stock_transfer_details_id",
                                detail.getStockTransferDetailsId()
                            )
                        }
                        itemObj.addProperty(
                            "sender_genType_id",
                            detail.getDesignId()
                        )
                        if (transferMode == TransferMode().getTypeOne()) {
                            itemObj.addProperty("receiver_genType_id", currentDesignId)
                        } else if (transferMode == TransferMode().getTypeTwo()) {
                            itemObj.addProperty(
                                "receiver_genType_id",
                                detail.getDesignId()
                            )
                        }
                        itemObj.addProperty("is_size", 0)
                        // Unlike the other branches, the index is the design's position plus one,
                        // not the row counter.
                        itemObj.addProperty("item_index_no", index + 1)

                        if (isLoading) {
                            itemObj.addProperty("receiver_color_id", "701")
                            itemObj.addProperty(
                                "receiver_quantity",
                                if (detail.getQuantity() > 0) detail.getQuantity()
                                else 0.0
                            )
                            itemObj.addProperty("receiver_size_id", 0)
                            itemObj.addProperty(
                                "quantity",
                                if (detail.getQuantity() > 0) detail.getQuantity()
                                else 0.0
                            )
                            itemObj.addProperty("color_id", "701")
                        } else {
                            // Without isLoading the quantity is sent as entered, along with the
                            // design's price, under the no-colour id.
                            itemObj.addProperty(
                                "quantity",
                                detail.getQuantity()
                            )
                            itemObj.addProperty(
                                "price",
                                detail.getPrice()
                            )
                            itemObj.addProperty("size_id", 0)
                            itemObj.addProperty("color_id", "701")
                        }

                        // Keep rule: a saved design is sent at 0, a new one only above 0; its
                        // notes follow it only when it is sent.
                        if (!StringUtils.isEmpty(adapterDesignList[index]!!.getStockTransferDetailsId()) &&
                            adapterDesignList[index]!!.getQuantity() == 0.0
                        ) {
                            dataListener!!.add(itemObj)
                            if (detail.getNoteList().size > 0)
                                orderNotesList.addAll(detail.getNoteList())
                        } else if (adapterDesignList[index]!!.getQuantity() > 0) { //avoid entry in edit mode when qty = 0
                            dataListener!!.add(itemObj)
                            if (detail.getNoteList().size > 0)
                                orderNotesList.addAll(detail.getNoteList())
                        }
                    }
                }

                // Stock restriction, active only after the stock reply turned restrictByStock on.
                // For example 12 pieces entered against a totalStock of 10 stops the save and the
                // dialog shows both numbers; a design with nothing entered is never checked.
                if (index < adapterDesignList.size && restrictByStock
                    && totalItemQty1 > 0 && totalItemQty1 > detail.getTotalStock()
                ) {
                    designAdapter!!.setSelectedRow(index)
                    designAdapter!!.notifyItemChanged(index)
                    toggleProgress(false)
                    setSaveEnabled(true)
                    // showStockLimitError passes stock before quantity, matching
                    // showStockRestriction's parameter order.
                    showStockLimitError(detail.getDesignNumber(), totalItemQty1, detail.getTotalStock())
                    return
                }
            }

        }

        Logger.logErrorTrace("designArray = " + dataListener)
        destinationAdapter = JsonArray()

        // Each collected note becomes a JSON entry tagged with the sending organization; notes
        // with a file also queue that file for upload after the save.
        if (orderNotesList.size > 0) {
            imageList = ArrayList()
            val sizeNotes = orderNotesList.size
            for (index in 0 until sizeNotes) {
                val itemParams = JsonObject()
                val obj = orderNotesList[index]

                // A note without an id gets the generated id with the loop index appended, so two
                // notes given ids in the same pass stay distinct; the id is written back onto the
                // note itself.
                if (StringUtils.isEmpty(obj.notesDetailId)) {
                    obj.notesDetailId = AppUtils.generateUniqueId(this@StockTransferActivity) + index
                }

                if (!StringUtils.isEmpty(obj.notesDetailId)) {
                    itemParams.addProperty("note_id", obj.notesDetailId)
                }
                itemParams.addProperty("transaction_type_id", obj.transactionTypeID)
                itemParams.addProperty("transaction_type", obj.transactionType)
                itemParams.addProperty("note_header", obj.noteTitle)
                itemParams.addProperty("note_description", obj.noteDescription)
                itemParams.addProperty("note_type", obj.noteType)
                itemParams.addProperty("note_file", obj.noteFile)
                itemParams.addProperty("organization_id", officeId!!)

                // Files named default, and notes with no file, are not uploaded; the image keeps
                // the note id so the upload can be tied back to its note.
                if (!StringUtils.isEmpty(obj.noteFile) && obj.noteFile != "default") {
                    val imageModel = ImageModel()
                    imageModel.setImageName(obj.noteFile)
                    imageModel.setNoteId(obj.notesDetailId)
                    imageModel.setTransactionTypeId(obj.transactionTypeID)
                    imageModel.setGenType(obj.transactionType!!)
                    imageList!!.add(imageModel)
                }
                destinationAdapter!!.add(itemParams)
            }
            Logger.logError("notesArray", "" + destinationAdapter)
        }

        // Null and empty both mean there is nothing to send: the same error, save re-enabled and
        // progress hidden.
        if (dataListener == null) {
            AppUtils.showSnackbar(
                this@StockTransferActivity,
                findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.error_add_item),
                "",
                1,
                null,
                false
            )
            setSaveEnabled(true)
            toggleProgress(false)
        } else if (dataListener!!.size() == 0) {
            AppUtils.showSnackbar(
                this@StockTransferActivity,
                findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.error_add_item),
                "",
                1,
                null,
                false
            )
            setSaveEnabled(true)
            toggleProgress(false)
        } else { //upload create stock with details

            val transferDate: String
            // In design mode both the sender and the receiver organization become the logged-in
            // office from preferences, and the date comes from the design-mode field; office mode
            // keeps the chosen offices and uses the godown date field.
            if (transferMode == TransferMode().getTypeOne()) {
                officeId = PrefsStore.getStringOrEmpty("organization_Id")
                notes = PrefsStore.getStringOrEmpty("organization_Id")
                // The displayed date is converted by formatDateTimeDisplay before sending.
                transferDate = AppUtils.formatDateTimeDisplay(
                    Objects.requireNonNull(findViewById<EditText>(R.id.edt_transfer_date_d_design).text).toString(),
                    true
                )
            } else {
                transferDate = AppUtils.formatDateTimeDisplay(
                    Objects.requireNonNull(findViewById<EditText>(R.id.edt_transfer_date_godown).text).toString(),
                    true
                )
            }

            // Master id is empty for a new transfer and the loaded id otherwise; the flag after
            // transferMode is 1 with isLoading and 0 without; sourceType is the loaded
            // transfer_status, or 1 for a new one. The reply returns to onSuccess under request
            // 15.
            fentadorController.saveStockTransfer(
                CreateTransferRequest(
                    if (transferStockModel != null) "" + transferStockModel!!.stock_transfer_master_id else "",
                    officeId!!,
                    notes!!,
                    transferMode,
                    if (isLoading) 1 else 0,
                    sourceType,
                    transferDate,
                    Objects.requireNonNull(findViewById<AutoCompleteTextView>(R.id.edt_transport_name).text).toString(),
                    dataListener!!,
                    destinationAdapter!!
                ), 15
            )
        }
    }

    /**
     * Passed to the colour picker as extra_show and extra_selection; when true the design price
     * sent there is 0.
     */
    private var checkSize = false

    /**
     * Master id of the just-saved transfer, used to reload it once all note images are uploaded.
     */
    private var mDesignPosition = 0

    /**
     * When true the bottom bar and add buttons are hidden after the upload, and the screen closes
     * instead of reloading the saved transfer.
     */
    private var isCallFromLotSelection = false

    /**
     * Index of the next note image to upload; resetAfterSave sets it to 0 and each successful
     * upload advances it.
     */
    private var mCounter = 0

    private var fromPopupWindow: PopupWindow? = null

    private var toPopupWindow: PopupWindow? = null

    private var mDesignList2Adapter: OrderDesignAdapter? = null

    /**
     * Note images waiting for upload after a save, copied from imageList by resetAfterSave.
     */
    private var mDesignImages: ArrayList<ImageModel>? = null

    private val materialRequestCode: Int = 200

    private val layoutLevel2: Int = 201

    private val sizeRequestCode: Int = 202

    private val lotRequestCode: Int = 203

    /**
     * checkDeleteBlocked refuses with data_restricted_delete while this is false.
     */
    private var isOnline = false

    /**
     * Office id sent to the colour picker from openColorList.
     */
    private var mOfficeId: String? = null

    /**
     * Compared with getCancelledCode in checkDeleteBlocked to decide whether both offices must be
     * filled and different.
     */
    private var mCurrentSelectedState = 0

    /**
     * Transfer type string for reloading the saved transfer, taken from the save reply by
     * resetAfterSave.
     */
    private var mType: String? = null

    private var mOfficeName: String? = null

    /**
     * Returns true when an action has to stop, after showing why. Without network a snackbar
     * offers retry; with isOnline false the action is refused as restricted; in office mode with
     * the cancelled-code state a missing or identical office is marked too. In the other mode the
     * no-network case sets the flag and falls to the final return, which gives the same true.
     */
    private fun checkDeleteBlocked(): Boolean {
        StringUtils.hideKeyboard(this)
        var blocked = false
        if (transferType == TransferMode().getTypeTwo()) {
            if (!StringUtils.isNetworkAvailable(this)) {
                AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_internet),
                        getString(R.string.retry), 1, this, false)
                return true
            }
            if (!isOnline) {
                AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null,
                        false)
                return true
            }
            if (mCurrentSelectedState == TransferMode().getCancelledCode()) {
                if (StringUtils.isEmpty(findViewById<TextView>(R.id.txt_transfer_from).text.toString())) {
                    showTransferError(0)
                    return true
                }
                if (StringUtils.isEmpty(findViewById<TextView>(R.id.txt_transfer_to).text.toString())) {
                    showTransferError(1)
                    return true
                }
                // Compares the shown names, so two offices with the same name count as the same.
                if (findViewById<TextView>(R.id.txt_transfer_from).text.toString()
                                .contentEquals(findViewById<TextView>(R.id.txt_transfer_to).text.toString())) {
                    AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_select_diff_gowdown), "", 1,
                            null, false)
                    return true
                }
            }
        } else if (transferType == TransferMode().getTypeOne()) {
            if (!StringUtils.isNetworkAvailable(this)) {
                AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_internet),
                        getString(R.string.retry), 1, this, false)
                blocked = true
            } else if (!isOnline) {
                AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.data_restricted_delete), "", 3, null,
                        false)
                return true
            }
        }
        return blocked
    }

    /**
     * Ends editing in any focused field, so a pending edit settles before a row action or after
     * the stock reply; failures are printed and ignored.
     */
    private fun clearCurrentFocus() {
        try {
            currentFocus?.clearFocus()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Only for lot selection: hides the bottom bar and both add buttons, and the 'to' rows hide
     * their transfer options.
     */
    private fun hideBottomControls() {
        if (isCallFromLotSelection) {
            findViewById<View>(R.id.lnr_btm).visibility = View.GONE
            findViewById<View>(R.id.btn_add_material_from).visibility = View.GONE
            findViewById<View>(R.id.btn_add_material).visibility = View.GONE
            if (mDesignList2Adapter != null) {
                mDesignList2Adapter!!.isHideStockTransfer = true
                mDesignList2Adapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Returns RESULT_OK and closes 300 ms later, posted through a Handler on the calling thread.
     */
    private fun finishWithResult() {
        Handler().postDelayed({
            setResult(Activity.RESULT_OK)
            finish()
        }, 300L)
    }

    /**
     * Opens the colour picker for the row at designIndex; the result comes back as
     * REQUEST_DESIGN_COLOR_DATA. buildColorQuantities writes the summed size quantities into the
     * row's own colour objects before they are sent. The price sent is 0 with checkSize, otherwise
     * the row's itemPrice when positive, else 0.
     */
    private fun openColorList() {
        if (AppUtils.handleExpiredUser(this)) {
            return
        }
        val intent = Intent(this@StockTransferActivity, SelectColorActivity::class.java)
        intent.putExtra("extra_data", buildColorQuantities(designAdapter!!.data[designIndex].colorList))
        intent.putExtra("extra_material", true)
        intent.putExtra("extra_order", true)
        intent.putExtra("extra_hide_price", true)
        intent.putExtra("extra_design_id", designAdapter!!.data[designIndex].designId)
        intent.putExtra("extra_show", checkSize)
        intent.putExtra("extra_office_id", mOfficeId)
        intent.putExtra("extra_selection", checkSize)
        intent.putExtra("extra_design_price", if (checkSize) 0.0 else if (designAdapter!!.data[designIndex].itemPrice > 0) designAdapter!!.data[designIndex].itemPrice else 0.0)
        startActivityForResult(intent, REQUEST_DESIGN_COLOR_DATA)
    }

    /**
     * Uploads the queued note images one per call. mCounter walks mDesignImages: a name containing
     * http is already on the server, so the counter advances and the method calls itself; any
     * other name is uploaded and uploadMediaFile's success callback advances the counter and calls
     * back in. Past the last image, a first save switches the screen to update mode and reloads
     * the new transfer; otherwise the screen returns RESULT_OK after 700 ms.
     */
    private fun uploadImagesAndSave() {
        if (mDesignImages != null) {
            if (mCounter <= mDesignImages!!.size - 1) {
                if (!mDesignImages!!.get(mCounter).imageName.contains("http")) {
                    // The image name is used as the file path and the note's transaction type id
                    // as the media name; the note id goes along as the last argument.
                    uploadImage(mDesignImages!!.get(mCounter).imageName, mDesignImages!!.get(mCounter).transactionTypeId, 31,
                            mDesignImages!!.get(mCounter).noteId)
                } else {
                    mCounter++
                    uploadImagesAndSave()
                }
                return
            }
        }
        hideBottomControls()
        // A save button not yet reading update marks a first save: the button is relabelled, the
        // mode choice hidden, and the new transfer loaded by its master id and type (request 17),
        // so the screen stays open on it.
        if (!isCallFromLotSelection) {
            val btnSave = findViewById<Button>(R.id.btn_save)
            if (!btnSave.text.toString().trim { it <= ' ' }.equals(getString(R.string.update), ignoreCase = true)) {
                findViewById<Button>(R.id.btn_save).text = getString(R.string.update)
                findViewById<TextView>(R.id.header_only_design_trasfer).visibility = View.VISIBLE
                findViewById<RadioGroup>(R.id.radioGroup).visibility = View.GONE
                submitTransfer(mDesignPosition, mType.orEmpty())
                isCallFromLotSelection = false
                return
            }
        }
        Handler().postDelayed({
            val output = Intent()
            setResult(Activity.RESULT_OK, output)
            finish()
        }, 700L)
    }

    private var materialPhotos: Int = 0

    private var canDelete2 = false

    /**
     * Wires every click, radio, date and scroll listener on the screen; runs once from
     * setupDesignList after loadIntentData has created the adapters and the presenter.
     */
    private fun setupClickListeners() {

        lnr_from.setOnClickListener {
            // Opens only for an office-to-office transfer (typeTwo, the rb_godown_office choice).
            if (transferMode == TransferMode().getTypeTwo()) {
                // Type 0 leaves out the office currently chosen as receiver, so the sender list
                // never offers it.
                val listFrom = filterOtherOffices(readUnitsFrom(), 0)
                setUnitPopup(createPopupWindow(this, listFrom))
                popupFrom!!.showAsDropDown(it, 0, 0)
            }
        }

        lnr_to.setOnClickListener {
            if (transferMode == TransferMode().getTypeTwo()) {
                // Type 1 leaves out the current sender. The list comes from officeList2, which
                // stays empty until the office list reply (request 27) arrives.
                val listTo = filterOtherOffices(readUnitsTo(), 1)
                setPopupWindow(createUnitPopup(this, listTo))
                popupTo!!.showAsDropDown(it, 0, 0)
            }
        }

        // Opens the date picker at the field's current value; an empty or unparsable text starts
        // at now. The picked value returns through onValueSelected, which writes it into this
        // field while office mode is active.
        edt_transfer_date_godown.setOnClickListener {
            AppUtils.showDatePicker(
                this,
                if (StringUtils.isEmpty(edt_transfer_date_godown.text.toString())) {
                    Date()
                } else {
                    val format = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
                    try {
                        format.parse(edt_transfer_date_godown.getText().toString())
                    } catch (e: ParseException) {
                        e.printStackTrace()
                        Date()
                    }
                }, "dd-MMM-yyyy HH:mm:ss", this, null
            )
        }

        // Same picker for the design-mode date; onValueSelected writes the result here while
        // design mode is active.
        edt_transfer_date_d_design.setOnClickListener {
            AppUtils.showDatePicker(
                this,
                if (StringUtils.isEmpty(edt_transfer_date_d_design.text.toString())) {
                    Date()
                } else {
                    val format = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss")
                    try {
                        format.parse(edt_transfer_date_d_design.text.toString())
                    } catch (e: ParseException) {
                        e.printStackTrace()
                        Date()
                    }
                }, "dd-MMM-yyyy HH:mm:ss", this, null
            )
        }

        // Switching the radio choice updates transferMode first, because updateViewsForType and
        // every later save read it.
        val mRadioButtonListener =
            RadioGroup.OnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.rb_godown_office -> {
                        transferMode = TransferMode().getTypeTwo()
                        updateViewsForType(transferMode)
                    }

                    R.id.rb_to_any_design -> {
                        transferMode = TransferMode().getTypeOne()
                        updateViewsForType(transferMode)
                    }
                }
            }
        radioGroup.setOnCheckedChangeListener(mRadioButtonListener)

        // checkValidation returns true when something is missing, so the stock list opens only
        // when nothing is; designIndex -1 marks an addition rather than an edit.
        btn_add_material.setOnClickListener {
            if (checkValidation().not()) {
                designIndex = -1
                openStockList()
            }
        }

        // Save: expired users and missing offices stop here, and an empty 'from' adapter shows
        // error_add_item. Otherwise a saved transfer in approve state asks to approve it, an empty
        // destination name stops with a snackbar, and anything else builds and posts the transfer.
        btn_save!!.setOnClickListener {
            if (AppUtils.handleExpiredUser(this@StockTransferActivity)
                    .not() && checkValidation().not()
            ) {
                // A null adapter passes this test; an empty one does not.
                if (designAdapter == null || designAdapter!!.getAddedItems().isEmpty().not()) {
                    // ignore repeated taps within one second
                    if (SystemClock.elapsedRealtime() - readLastSyncTime() < 1000){
                        return@setOnClickListener
                    }else {
                        // Stores this tap's time for the next comparison: taps at 5,000 and 5,600
                        // ms since boot keep only the first, since the gap of 600 is under 1,000.
                        setSelectedId(SystemClock.elapsedRealtime())
                    }
                    logAnalyticsEvent(
                        "Transfer Stock",
                        if (btn_save.text.toString().equals(getString(R.string.update), true))
                            "Update Transfer Stock"
                        else "Create Transfer Stock New",
                    )

                    // Cleared on every accepted save and set again only when the destination is
                    // missing.
                    colorFlagB = false

                    // typeNone with a loaded transferStockModel means an existing transfer is being
                    // approved.
                    if (transferStockModel != null && (transferMode == TransferMode().getTypeNone() || currentStatus == TransferMode().getTypeNone())) {
                        // loadStockTransfer only asks for confirmation; status getBothType (2) is
                        // posted under request 23 when the user says yes.
                        loadStockTransfer(
                            transferStockModel!!.stock_transfer_master_id,
                            TransferMode().getBothType(),
                            getString(R.string.approve)
                        )
                    } else if (transferMode == TransferMode().getDesignMode() && StringUtils.isEmpty(
                            selectedStockName
                        )
                    ) {
                        // getDesignMode is 2, the office-mode value, and selectedStockName reads
                        // txt_transfer_to; with that text empty the save stops here.
                        colorFlagB = true
                        AppUtils.showSnackbar(
                            this@StockTransferActivity,
                            lnr_main,
                            "Please add item in to design.",
                            "",
                            1,
                            null,
                            false
                        )

                    } else {
                        // invokeSetup is submitTransfer(), which posts the rows under request 15.
                        invokeSetup()
                    }
                } else {
                    AppUtils.showSnackbar(
                        this@StockTransferActivity,
                        lnr_main,
                        getString(R.string.error_add_item),
                        "",
                        1,
                        null,
                        false
                    )
                }
            }
        }

        // Reject asks through the same confirmation and posts status getCancelledType (3);
        // transferStockModel must be loaded for this button.
        btn_reject.setOnClickListener {
            if (AppUtils.handleExpiredUser(this@StockTransferActivity)
                    .not()
            ) {
                loadStockTransfer(
                    transferStockModel!!.stock_transfer_master_id,
                    TransferMode().getCancelledType(),
                    getString(R.string.reject)
                )
            }
        }


        // Opens the design picker for the 'to' design; the choice returns as
        // REQUEST_DESIGN_SELECTION.
        btn_add_material_to.setOnClickListener {
            if (AppUtils.handleExpiredUser(this@StockTransferActivity).not()) {
                invokeLoadUnits()
            }
        }

        // Adds 'from' designs through the stock list without the validation of btn_add_material;
        // openStockList checks expiry itself.
        btn_add_material_from.setOnClickListener { openStockList() }


        // Scrolls the page downwards through a posted call, so it runs after any pending layout of
        // the scroll view.
        lnr_down_arrow.setOnClickListener {


            scrollView.post(Runnable {
                scrollView.fullScroll(130)
            })

        }

        // Only in design mode, where card_to_office is hidden, does the arrow follow the scroll.
        scrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->

            if (card_to_office.visibility == View.GONE) {
                // distance left to the bottom of the content
                val diff =
                    v.getChildAt(v.childCount - 1).bottom -
                            (scrollView.height + scrollView.scrollY)

                // At the very bottom the arrow hides: content ending at 2400 px in an 800 px view
                // scrolled to 1600 gives 0. Elsewhere it shows again unless a transfer is in
                // progress.
                if (diff == 0) {
                    lnr_down_arrow!!.visibility = View.GONE
                } else {
                    if (readTransferInProgress().not()) lnr_down_arrow!!.visibility =
                        View.VISIBLE
                }

            }
        }

        // Child clicks on 'from' rows. The position is the row index in designAdapter, which the
        // opened screens and dialogs reach later through designPos.
        rv_design.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                super.onItemChildClick(adapter, view, position)
                invokeReset()
                // Outside the allowed date window (readFirstLoad is canDelete) only the notes icon
                // works; every other button shows data_restricted_delete.
                if (readFirstLoad()
                        .not() && view.id != R.id.img_notes
                ) {
                    AppUtils.showSnackbar(
                        this@StockTransferActivity,
                        lnr_main,
                        getString(R.string.data_restricted_delete),
                        "",
                        3,
                        null,
                        false
                    )
                } else {
                    if (AppUtils.handleExpiredUser(this@StockTransferActivity).not()) {
                        when (view.id) {
                            // Size buttons open the size picker with the row's current sizes; the
                            // result returns under requestCodeOne, that is
                            // REQUEST_DESIGN_SIZE_DATA. colorFlagC is cleared here and set again
                            // when that result arrives.
                            R.id.lnr_add_size, R.id.lnr_add_size_order, R.id.img_edit, R.id.btn_add_size_order -> {
                                designPos = position
                                lnr_main.requestLayout()
                                colorFlagC = false
                                val intent = Intent(
                                    this@StockTransferActivity,
                                    SelectSizeActivity::class.java
                                )
                                intent.putExtra("extra_is_settings", false)
                                intent.putExtra("extra_is_from_design", false)
                                intent.putExtra("extra_job_rate", false)
                                intent.putExtra("extra_is_order", true)
                                intent.putExtra("extra_is_packing", true)
                                intent.putExtra("extra_hide_price", true)
                                intent.putExtra("extra_office_id", getOfficeId())
                                intent.putExtra(
                                    "extra_design_id",
                                    designAdapter!!.getData()[position].designId
                                )
                                intent.putExtra(
                                    "extra_data",
                                    designAdapter!!.getData()[position].sizeModelData
                                )
                                startActivityForResult(intent, requestCodeOne)
                            }

                            // Colour button: opens the colour picker for this row.
                            R.id.btn_addcolor -> {
                                designPos = position
                                invokeOpenColorList()
                            }

                            // Copy button: offers to copy this row's first quantity to the other
                            // rows, with isSelectedAll true.
                            R.id.img_copy_quantity -> {
                                designPos = position
                                onItemToggled(position, true)
                            }

                            // Rows with a genTypeId get their design id as deleteKey, so the
                            // confirmation deletes them through the server; other rows are removed
                            // locally.
                            R.id.img_delete -> {
                                if (StringUtils.isEmpty(
                                        (adapter.getData()[position] as OrderDesignModel).genTypeId
                                    ).not()
                                ) {
                                    setDeleteKey((adapter.getData()[position] as OrderDesignModel).designId)
                                }
                                showDeleteConfirmation(position)
                            }

                            // Notes: colorFlagD lets the notes result update this row. A saved
                            // transfer passes its master id so the notes screen loads them by it;
                            // a new one passes the row's notes in memory.
                            R.id.img_notes -> {
                                designPos = position
                                colorFlagD = true
                                val intent = Intent(
                                    this@StockTransferActivity,
                                    AddViewNoteActivity::class.java
                                )
                                intent.putExtra(
                                    "extra_id",
                                    designAdapter!!.getData()[position].designId
                                )
                                intent.putExtra("extra_org_id", getOfficeId()!!)
                                // The extra written here is overwritten just below, which decides
                                // it from the approve state.
                                intent.putExtra("xtra_is_delete_update", readFirstLoad())
                                intent.putExtra("extra_type", 15)
                                // A saved transfer in approve state (transferMode 0) may not
                                // change notes; otherwise the allowed date window decides.
                                if (transferStockModel != null
                                    && transferMode == TransferMode().getTypeNone()
                                ) {
                                    intent.putExtra("xtra_is_delete_update", false)
                                } else {
                                    intent.putExtra("xtra_is_delete_update", readFirstLoad())
                                }
                                val masterId =
                                    if (transferStockModel != null) {
                                        transferStockModel!!.stock_transfer_master_id
                                            .toString()
                                    } else {
                                        ""
                                    }

                                intent.putExtra(
                                    "extra_is_checked",
                                    StringUtils.isEmpty(masterId).not()
                                )
                                if (StringUtils.isEmpty(masterId).not()) {
                                    intent.putExtra("extra_master_id", masterId)
                                } else {
                                    intent.putExtra(
                                        "extra_data",
                                        designAdapter!!.getData()[position].noteList
                                    )
                                }
                                startActivityForResult(intent, requestCodeTwo)
                            }
                        }
                    }
                }
            }

            // A plain row tap only sets colorFlagE.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                colorFlagE = true
            }
        })

        // Child clicks on the 'to' row list.
        rv_to_design.addOnItemTouchListener(object : com.chad.library.adapter.base.listener.OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                super.onItemChildClick(adapter, view, position)
                invokeReset()
                when (view.id) {
                    // Get quantity: merges every 'from' row's positive quantities into the single
                    // 'to' row.
                    R.id.btn_get_qty -> {
                        val newList = ArrayList<OrderDesignModel>()
                        var sizeDesign: OrderDesignModel
                        // Needs at least one 'from' row. setProgressDialog(null) shows the
                        // progress and hides it after 600 ms; the merge runs 300 ms after the tap,
                        // inside that window.
                        if (designAdapter!!.getData().isNotEmpty()) {
                            setProgressDialog(null)
                            Handler().postDelayed({
                                // buildSizeDesign copies each entry's current colour, size and
                                // quantity into its from* fields and feeds the positive ones to
                                // buildDesignModel.
                                sizeDesign = buildSizeDesign(designAdapter!!.getData())
                                // Only a new result replaces the list. The adapter is cleared and
                                // refilled with that single combined row, and notifyDataSetChanged() is called
                                // afterward.
                                if (sizeDesign.isNew){
                                    newList.add(sizeDesign)
                                    readDesignAdapter()?.getData()!!.clear()
                                    readDesignAdapter()!!.setToDesign(true)
                                    readDesignAdapter()!!.setTransferInProgress(readTransferInProgress())
                                    readDesignAdapter()!!.addData(newList)
                                    readDesignAdapter()!!.notifyDataSetChanged()
                                    // Leaves room for the bottom bar under the arrow.
                                    setMargins(
                                        lnr_down_arrow, 0, 0, 0, AppUtils.getActionBarHeight(
                                            this@StockTransferActivity
                                        )
                                    )
                                    // Save and the bottom bar appear only for users with the edit
                                    // right.
                                    btn_save!!.visibility =
                                        if (readHasImages()) View.VISIBLE else View.GONE
                                    lnr_btm.visibility =
                                        if (readHasImages().not()) View.GONE else View.VISIBLE
                                }else{
                                    // isNew stays unset when no entry had a positive quantity or
                                    // no 'to' design was shown, so nothing replaces the list.
                                    AppUtils.showSnackbar(
                                        this@StockTransferActivity,
                                        lnr_main,
                                        getString(R.string.error_add_item),
                                        "",
                                        1,
                                        null,
                                        false
                                    )
                                }
                            }, 300)
                        } else {
                            AppUtils.showSnackbar(
                                this@StockTransferActivity,
                                lnr_main,
                                "Please select from design then see the result in to design",
                                "",
                                1,
                                null,
                                false
                            )
                        }
                    }
                    // Change design reopens the 'to' design picker.
                    R.id.btn_chnage_design -> {
                        invokeLoadUnits()
                    }
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                colorFlagE = true
            }
        })
    }

    // Width of the destination panel, measured once it has been laid out
    private var toLayoutWidth = 0

    private val stockRequestCode: Int = 204

    private val customerRequestCode: Int = 205

    /**
     * Whether the loaded transfer's date is inside the allowed window, from isDateAllowed(47,
     * transfer_date).
     */
    private var isTransferDateValid = false

    private var fromCompanyId: String? = null

    private var toCompanyId: String? = null

    /**
     * Reads the intent, the user's rights and preferences, fills the transport suggestions, builds
     * the 'from' adapter and the default dates, then starts loading. It must run before
     * setupDesignList, since it creates fentadorController and designAdapter, which that method
     * and its listeners use.
     */
    private fun loadIntentData(){
        if (intent.getSerializableExtra("extra_data") != null) {
            transferStockModel =
                intent.getSerializableExtra("extra_data") as TransferStockModel
        }
        // Without the extra the state is 1 (getCancelledCode), the normal create and edit screen.
        currentStatus = intent.getIntExtra("extra_type", TransferMode().getCancelledCode())
        val list: ArrayList<OfficeModel> = AppUtils.loadOfficeList()
        // officeList is empty here, so this builds the sending units and sets officeId to the
        // logged-in office.
        officeList = toUnitsList(list)
        canEdit = AppUtils.hasUserRight("stocktransfer", "can_edit")
        canDelete2 = AppUtils.hasUserRight("stocktransfer", "can_delete")

        val transportDb = JobCardApplication.database

        // Transport names from the local database feed the transport autocomplete.
        val transportList = transportDb.getTransportNames()
        val adapter = ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, transportList)
        findViewById<AutoCompleteTextView>(R.id.edt_transport_name).setAdapter(adapter)
        // Suggestions appear after the first typed character.
        findViewById<AutoCompleteTextView>(R.id.edt_transport_name).threshold = 1
        // A false key_is_total_office_greater_than_one preference hides the mode choice and forces
        // design mode.
        val isFromOrder = PrefsStore.getBoolean2("key_is_total_office_greater_than_one", false)

        if (!isFromOrder) {
            findViewById<RadioGroup>(R.id.radioGroup).visibility = View.GONE
            transferMode = TransferMode().getTypeOne()
            applyTransferMode(transferMode)
        }
        sizeMode = JobCardApplication.database.isSizeWise()
        // Created after the views but before any request; setupDesignList later copies it into
        // service.
        fentadorController = ApiRequestPresenter(this, this)
        colorWise = PrefsStore.getBoolean2("key_is_color", false)

        // Measured in a posted call, because the width is 0 until the view has been laid out.
        findViewById<LinearLayout>(R.id.lnr_to).post {
            toLayoutWidth = findViewById<LinearLayout>(R.id.lnr_to).width
        }

        findViewById<RecyclerView>(R.id.rv_design).setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(R.id.rv_design).layoutManager = LinearLayoutManager(this)
        // Builds designAdapter over designList, the office-mode list, and attaches it to
        // rv_design.
        setDesignViewType(TransferMode().getTypeTwo())
        // Starts empty, with the list and its card hidden.
        setDesignList(ArrayList(), false)

        // A new transfer starts with both date fields at now and editable rows.
        if (transferStockModel == null) {
            findViewById<EditText>(R.id.edt_transfer_date_godown).setText(
                StringUtils.getCurrentDateTime("dd-MMM-yyyy HH:mm:ss")
            )
            findViewById<EditText>(R.id.edt_transfer_date_d_design).setText(StringUtils.getCurrentDateTime("dd-MMM-yyyy HH:mm:ss"))
            setViewOnly(false)
            findViewById<Button>(R.id.btn_add_material_from).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_add_material_to).visibility = View.VISIBLE
        }
        // With more than one office the office list is fetched first (request 27), and its reply
        // goes on to loadTransferDetails; otherwise details load at once.
        setupOfficeViews(isFromOrder)
    }

    /**
     * A loaded transfer fixes the mode from its transfer_type, hides the mode choice and asks for
     * its details (request 17). Without one, delete and print stay hidden and the progress closes.
     */
    private fun loadTransferDetails() {
        if (transferStockModel != null) {
            setTransferNumberForDisplay(transferStockModel!!.stock_transfer_number)
            ((findViewById<View>(R.id.header_only_design_trasfer)) as TextView).visibility =
                View.VISIBLE
            findViewById<RadioGroup>(R.id.radioGroup).visibility = View.GONE
            isTransferDateValid = isDateAllowed(
                47,
                transferStockModel!!.transfer_date
            )

            transferMode = transferStockModel!!.transfer_type.toInt()

            fetchTransferDetails(
                transferStockModel!!.stock_transfer_master_id,
                transferStockModel!!.transfer_type
            )
        } else {
            updateEditState(false)
        }
    }

    /**
     * Opens the design picker with the current 'from' design ids.
     */
    private fun openDesignSelection() {
        if (!AppUtils.handleExpiredUser(this)) {
            val intent = Intent(this, DesignSelectionActivity::class.java)
            intent.putExtra("extra_show", true)
            intent.putExtra("extra_is_order", true)
            intent.putExtra("extra_data", designAdapter!!.getDesignIds())
            intent.putExtra("extra_is_stock_transfer", true)

            startActivityForResult(intent, designRequestCode)
        }
    }

    /**
     * Opens the stock list with the ids already on the 'from' list; the picked designs return
     * under requestCode and are loaded by DesignLoadTask.
     */
    private fun openStockList() {
        findViewById<RelativeLayout>(R.id.lnr_main).requestLayout()
        hideKeyboard()
        if (!AppUtils.handleExpiredUser(this)) {
            val intent = Intent(this, StockActivity::class.java)
            intent.putExtra("extra_list", designAdapter!!.getDesignIds())
            intent.putExtra("extra_show", true)
            intent.putExtra("extra_is_order", true)
            intent.putExtra("extra_is_settings", true)
            intent.putExtra("extra_is_ids", true)
            startActivityForResult(intent, requestCode)
        }

    }

    private val maxColorCount = 0

    private var countRemaining = 0

    /**
     * Spreads a loaded transfer onto the screen: title, transport, both offices and status; the
     * 'from' rows with totals from calculateDesignTotals (the design list in office mode,
     * design_from in design mode); and in design mode the single 'to' design rebuilt for
     * designAdapter2. Then save is shown by status and rights, the total and the 'from' adapter
     * are refreshed and stock is requested.
     */
    private fun populateTransferData() {
        setTitleText(transferStockModel!!.stock_transfer_number)
        edt_transport_name.setText(transferStockModel!!.transport_name)
        // officeId takes the sender and notes the receiver, the pair the save request sends back.
        officeId = transferStockModel!!.sender_organization_id
        notes = transferStockModel!!.receiver_organization_id
        txt_transfer_to.text = transferStockModel!!.receive_organization_name
        txt_transfer_from.text = transferStockModel!!.sender_organization_name
        // transfer_status goes back to the server as sourceType on the next save.
        sourceType = transferStockModel!!.transfer_status
        // Only acts in state 1, where it looks both ids up in the office lists.
        setOfficeNames(officeId!!, notes!!)
        var list: ArrayList<OrderDesignModel> = arrayListOf()
        val list1: ArrayList<OrderDesignModel> = arrayListOf()
        if (transferMode == TransferMode().getTypeTwo()) {
            list = transferStockModel!!.design!!
            calculateDesignTotals(list)
            // The server date pattern yyyy-MM-dd'T'HH:mm:ss is converted to the display pattern
            // the date picker parses.
            edt_transfer_date_godown.setText(
                AppUtils.formatDate(
                    transferStockModel!!.transfer_date,
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "dd-MMM-yyyy HH:mm:ss"
                )
            )

        } else if (transferMode == TransferMode().getTypeOne()) {
            edt_transfer_date_d_design.setText(
                AppUtils.formatDate(
                    transferStockModel!!.transfer_date,
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "dd-MMM-yyyy HH:mm:ss"
                )
            )

            btn_save.text = getString(R.string.update)
            list = transferStockModel!!.design_from!!
            calculateDesignTotals(list)
            // A 'to' design is shown only when exactly one came back; otherwise the 'to' list is
            // emptied.
            if (transferStockModel!!.design_to!!.isNotEmpty()) {
                if (transferStockModel!!.design_to!!.size == 1) {
                    val designData = transferStockModel!!.design_to!![0]
                    val list2 = transferStockModel!!.design_to!![0].sizeModelData
                    var totalQuantity = 0.0

                    // Size with colour: sizes are grouped per colour, each colour total is the sum
                    // of its sizes, and the design total is the sum of the colour totals. Red with
                    // 4 and 2 and blue with 3 give 6, 3 and 9.
                    if (sizeMode) {
                        if (colorWise) {
                            designData.colorList = groupSizesByColorWithSizes(list2)
                                for (i in 0 until designData.colorList.size) {
                                    designData.colorList[i].color.colorTotal =
                                        designData.colorList[i].color.sizeList.sumPositiveQuantity()

                                    totalQuantity += designData.colorList[i].color.colorTotal

                                }
                            designData.totalSizeQuantity = totalQuantity
                            // The sizes now live under the colours, so the flat list is emptied.
                            designData.sizeModelData = arrayListOf()
                        } else {
                            // Size without colour: the summarized sizes pass through
                            // prepareSizeModels, which puts a placeholder entry first, while
                            // oldSizeList keeps the list as it came back.
                            designData.sizeModelData = summarizeSizeQuantities(
                                list2
                            )
                            designData.sizeModelData =
                                prepareSizeModels(false, true, designData, designData.sizeModelData)

                            designData.oldSizeList = list2
                            designData.totalSizeQuantity = list2.sumPositiveQuantity()
                        }
                    } else {
                        // No sizes: the entry under no colour (701) or without a colour id gives
                        // the design its quantity, which is then replaced by the sum of all
                        // entries.
                        if (list2.size > 0) {
                            designData.sizeModelData = list2.copySizeList(false)
                            this.totalQuantity = 0.0
                            designData.fromOrder = false
                            for (i in list2.indices) {
                                if (!StringUtils.isNullOrEmpty(list2[i].colorId)) {
                                    if (list2[i].colorId.equals(
                                            "701",
                                            true
                                        )
                                    ) {
                                        designData.quantity = list2[i].quantity
                                    }
                                } else {
                                    designData.quantity = list2[i].quantity
                                }
                                this.totalQuantity += list2[i].quantity
                            }
                            designData.quantity = list2.sumPositiveQuantity()
                            if (colorWise) {
                                designData.colorList = groupSizesByColorSimple(list2)
                            }
                            designData.totalSizeQuantity = this.totalQuantity
                        }
                    }
                    // The shown 'to' design becomes the receiver for the next save.
                    currentDesignId = designData.designId
                    list1.add(designData)
                }
            }

            // With a 'to' design present the 'to' picker and the 'from' add button hide and the
            // plain add button shows; without one it is the other way round.
            lnr_rv_design_to.visibility = if (list1.isEmpty()) GONE else VISIBLE
            btn_add_material_to.visibility = if (list1.isEmpty()) VISIBLE else GONE
            btn_add_material_from.visibility = if (list1.isEmpty()) VISIBLE else GONE
            btn_add_material.visibility = if (list1.isEmpty()) GONE else VISIBLE
            // The 'to' adapter is emptied and given the rebuilt design with get-quantity enabled
            // and size details folded.
            designAdapter2!!.getData().clear()
            designAdapter2!!.setGetQtyEnabled(true)
            designAdapter2!!.setDealerTermVisible(false)
            designAdapter2!!.setNewData(list1)
            designAdapter2!!.setShowSizeDetails(false)
            designAdapter2!!.notifyDataSetChanged()

        }
        // Both lists are cleared before setDesignList refills designList from the loaded rows.
        designList.clear()
        designList2.clear()

        // Only status 1 (getCardAll) can still be saved, and then only with the edit right.
        if (transferStockModel!!.transfer_status == TransferMode().getCardAll()) {
            btn_save.visibility = if (canEdit) VISIBLE else GONE
            lnr_btm.visibility = if (canEdit) VISIBLE else GONE
        } else {
            btn_save.visibility = GONE
            lnr_btm.visibility = GONE
        }
        txt_total_order_pcs.visibility = if (grandTotalQuantity > 0) VISIBLE else GONE
        txt_total_order_pcs.text = String.format(
            getString(R.string.total_quantity_pcs),
            AppUtils.formatDecimalTwo(grandTotalQuantity)
        )
        // Copies the loaded rows into designList, which designAdapter already reads.
        setDesignList(list, !list.isNullOrEmpty())
        rv_design.visibility =
            if (designList.isNullOrEmpty()) GONE else VISIBLE
        card_design.visibility =
            if (designList.isNullOrEmpty()) GONE else VISIBLE
        designAdapter!!.setNewData(
            when {
                designList.isNullOrEmpty() -> {
                    arrayListOf<OrderDesignModel>()
                }
                else -> {
                    designList
                }
            }
        )

        designAdapter!!.notifyDataSetChanged()
        // Stock for all shown designs, which also decides restrictByStock for the next save.
        requestItemStock(true)
        if (transferMode == TransferMode().getTypeOne())
            // In design mode checkGodownDesign marks the transfer as same-design when the only
            // 'from' design is also the 'to' design.
            applyDesignId(currentDesignId)
    }

    /**
     * Toolbar delete: asks to delete the whole transfer while the date window allows it.
     */
    override fun onDeleteClick() {
        if (!AppUtils.handleExpiredUser(this)) {
            if (canDelete)
                showDeleteConfirmDialog()
            else
                AppUtils.showSnackbar(
                    this,
                    lnr_main,
                    getString(R.string.data_restricted_delete),
                    "",
                    3,
                    null,
                    false
                )
        }
    }

    /**
     * Print: key_pdf_options 1 uses the shared print choices with this screen as callback; any
     * other value shows the bottom sheet, with withHsn true unless key_pdf_print_options is 1.
     */
    override fun onInfoClick() {
        super.onInfoClick()

        if (!AppUtils.handleExpiredUser(this)) {
            if (PrefsStore.getIntOrZero("key_pdf_options") == 1) {
                AppUtils.showPdfPrintOptions(this, this)
            } else {
                showPrintOptions(
                    false,
                    PrefsStore.getIntOrZero("key_pdf_print_options") != 1, 0
                )
            }
        }
    }

    override fun onBackClick() {
        super.onBackClick()
        onBackPressed()
    }

    /**
     * Deletes the whole saved transfer (request 18, is_multiple 0); the reply closes the screen
     * after 500 ms.
     */
    fun showDeleteConfirmDialog() {
        val clickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    dialog.dismiss()
                }
                DialogInterface.BUTTON_POSITIVE -> {
                    colorFlagE = true
                    dialog.dismiss()
                    toggleProgress(true)
                    val params = JsonObject()
                    params.addProperty("stock_transfer_master_id" , transferStockModel!!.stock_transfer_master_id)
                    params.addProperty("is_multiple" , 0)
                    fentadorController.deleteStockTransfer(params, 18)
                }
            }
        }
        AppUtils.showAlertDialog(
            this,
            getString(R.string.delete),
            getString(R.string.delete_transfer_stock),
            getString(R.string.yes),
            getString(R.string.no),
            clickListener,
            true,
            true
        )
    }

    /**
     * True when the 'to' design equals the only 'from' design; passed to the pickers as
     * extra_match_design and reset to false when a new 'to' design is chosen.
     */
    private var godownTransfer: Boolean = false

    /**
     * Colour index inside a row for the pending colour picker, size picker or delete reply.
     */
    private var colorPos = -1

    /**
     * Set when a row's notes are opened; the notes result updates the row at designIndex only
     * while it is set.
     */
    private var colorFlagD: Boolean = false

    /**
     * Cleared when the size picker opens and set when its result arrives. prepareSizeModels reads
     * it: while false, a positive itemPrice overrides a size's price and rate.
     */
    private var colorFlagC :Boolean =false

    /**
     * Result code of the size picker for a 'from' row; requestCodeOne also returns it.
     */
    private val REQUEST_DESIGN_SIZE_DATA: Int = 206

    /**
     * Result code of the colour picker for a 'from' row.
     */
    private val REQUEST_DESIGN_COLOR_DATA: Int = 207

    /**
     * Result code of the 'to' design picker.
     */
    private val REQUEST_DESIGN_SELECTION: Int = 208

    /**
     * Result code of the size swap on the 'to' row.
     */
    private val REQUEST_MATCH_DESIGN_SIZE_DATA: Int = 209

    /**
     * Result code of the colour swap on the 'to' row.
     */
    private val REQUEST_MATCH_DESIGN_COLOR_DATA: Int = 210

    /**
     * Handles picker results, only for RESULT_OK. Each branch edits the row that designPos
     * (designIndex), colorPos, itemPosition or packColorPosition named when its screen was opened,
     * so those fields must not change while a picker is open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                // Results for request code 101 are not handled here
            } else if (requestCode == this.requestCode) {
                if (data != null) {
                    run {
                        rv_design.visibility = View.VISIBLE
                        card_design.visibility = View.VISIBLE
                        btn_add_material.visibility = View.VISIBLE
                        // designList is pointed at the adapter's own list before the new designs
                        // are loaded into it.
                        designList = designAdapter!!.getData()
                        if (data.getSerializableExtra("extra_design") != null) {
                            val stringArrayList: ArrayList<String> =
                                data.getSerializableExtra("extra_design") as ArrayList<String>
                            if (stringArrayList.size > 0) {
                                // DesignLoadTask builds the picked designs off the main thread and
                                // appends those not already listed.
                                DesignLoadTask().execute(stringArrayList)
                            }
                        }
                        // In design mode the arrow shows, 10 dp from the bottom without the bottom
                        // bar or one action bar height above it with the bar.
                        if (transferMode==TransferMode().getTypeOne()){
                            lnr_down_arrow.visibility=View.VISIBLE
                            if(lnr_btm.visibility==View.GONE)
                                setMargins(lnr_down_arrow,0,0,0, StringUtils.dpToPx(this@StockTransferActivity,10f).toInt())
                            else
                                setMargins(lnr_down_arrow,0,0,0,AppUtils.getActionBarHeight(this@StockTransferActivity))
                        }
                    }
                }
            }else if (requestCode == REQUEST_DESIGN_SIZE_DATA) {
                if (data != null) {
                    run {

                        // Marks the size result as arrived, which changes how prepareSizeModels
                        // picks prices.
                        colorFlagC = true
                        if (designIndex < designAdapter!!.getData().size) {
                            run {
                                // Colour-wise rows get the sizes under the colour at
                                // packColorPosition; the design total is recomputed and the
                                // plain-size path below is skipped.
                                if (colorWise && designAdapter!!.getData()[designIndex].colorList!=null){
                                    val sizeModelArrayList = data.getSerializableExtra("extra_data") as ArrayList<SizeModel>
                                    addColorSizeData(designIndex,sizeModelArrayList,false)
                                    updateDesignTotal(designIndex)
                                    return@run
                                }
                                val sizeModelArrayList =
                                    data.getSerializableExtra("extra_data") as ArrayList<SizeModel>
                                // Rows without colour get the sizes as their size list through
                                // applySizeList.
                                addSizeData(designIndex,ArrayList(sizeModelArrayList), isAppend = false, callBack = true)
                            }
                            designList = designAdapter!!.getData()
                            designAdapter!!.notifyDataSetChanged()
                            lnr_main.requestLayout()
                            // A new design-mode transfer totals through designList2, anything else
                            // through designList; both are first pointed at the adapter's rows.
                            updateTotals(
                                (if ((transferStockModel == null) && (transferMode==TransferMode().getTypeOne())) {
                                    designList2 = designAdapter!!.getData()
                                    designList2 as ArrayList<OrderDesignModel>
                                } else {
                                    designList = designAdapter!!.getData()
                                    designList as ArrayList<OrderDesignModel>
                                }) as ArrayList<OrderDesignModel?>
                            )
                        }
                    }
                }

            } else if (requestCode == requestCodeTwo) {
                if (data != null) {
                    // extra_count is the number of notes the notes screen reports; it and the
                    // returned notes replace the row's.
                    lastRequestCode = data.getIntExtra("extra_count", 0)
                    var arrayList2 = if ((data.getSerializableExtra("extra_data") != null)){
                        data.getSerializableExtra("extra_data") as ArrayList<NotesModel>
                    }else{
                        ArrayList<NotesModel>()
                    }
                    if(colorFlagD){
                        if(designAdapter!=null){
                            if (designAdapter!!.data.size > 0) {
                                designAdapter!!.data[designIndex].noteCount = lastRequestCode
                                designAdapter!!.data[designIndex].noteList=arrayList2
                                designAdapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                    Logger.logErrorTrace("noteCount = $lastRequestCode")
                }
            }else if (requestCode == REQUEST_MATCH_DESIGN_SIZE_DATA) {
                if(data!=null){
                    // Size swap on the 'to' row: the picked size replaces the entry at
                    // itemPosition, under colorPos when colour-wise. Only the first returned size
                    // is used.
                    val sizeList=ArrayList(data.getSerializableExtra("extra_data") as ArrayList<SizeModel>)
                    Logger.logErrorTrace("REQUEST_MATCH_DESIGN_SIZE_DATA = "+sizeList.size)
                    if(sizeList.size>0){

                        if(designAdapter2 !=null && !designAdapter2!!.data.isNullOrEmpty()){

                            if(designPos!= -1 && designPos <designAdapter2!!.data.size){
                                if(colorWise){
                                    if(colorPos != -1 && itemPosition != -1){
                                        if(colorPos < designAdapter2!!.data[designPos].colorList.size){
                                            if(itemPosition < designAdapter2!!.data[designPos].colorList[colorPos].color.sizeList.size){
                                                Logger.logErrorTrace("REQUEST_MATCH_DESIGN_SIZE_DATA = "+sizeList[0].sizeName)

                                                // The from* fields and quantity are copied from the
                                                // entry being replaced, so the origin and amount
                                                // stay and only the receiving size changes.
                                                sizeList[0].fromColorName = designAdapter2!!.data[designPos].colorList[colorPos].color.sizeList[itemPosition].fromColorName
                                                sizeList[0].fromColorId = designAdapter2!!.data[designPos].colorList[colorPos].color.sizeList[itemPosition].fromColorId
                                                sizeList[0].fromSizeId = designAdapter2!!.data[designPos].colorList[colorPos].color.sizeList[itemPosition].fromSizeId
                                                sizeList[0].fromSizeName = designAdapter2!!.data[designPos].colorList[colorPos].color.sizeList[itemPosition].fromSizeName
                                                sizeList[0].quantity = designAdapter2!!.data[designPos].colorList[colorPos].color.sizeList[itemPosition].quantity
                                                sizeList[0].fromSizeQuantity = designAdapter2!!.data[designPos].colorList[colorPos].color.sizeList[itemPosition].quantity
                                                designAdapter2!!.data[designPos].colorList[colorPos].color.sizeList[itemPosition] = sizeList[0]
                                               
                                            }
                                        }

                                    }

                                }else{
                                    Logger.logErrorTrace("REQUEST_MATCH_DESIGN_SIZE_DATA = "+sizeList.size)
                                    if(itemPosition != -1) {
                                        if (itemPosition < designAdapter2!!.data[designPos].sizeModelData.size) {
                                            Logger.logErrorTrace("REQUEST_MATCH_DESIGN_SIZE_DATA = "+sizeList[0].sizeName)


                                            sizeList[0].quantity = designAdapter2!!.data[designPos].sizeModelData[itemPosition].quantity
                                            sizeList[0].fromColorName = designAdapter2!!.data[designPos].sizeModelData[itemPosition].fromColorName
                                            sizeList[0].fromColorId = designAdapter2!!.data[designPos].sizeModelData[itemPosition].fromColorId
                                            sizeList[0].fromSizeId = designAdapter2!!.data[designPos].sizeModelData[itemPosition].fromSizeId
                                            sizeList[0].fromSizeName = designAdapter2!!.data[designPos].sizeModelData[itemPosition].fromSizeName
                                            sizeList[0].fromSizeQuantity = designAdapter2!!.data[designPos].sizeModelData[itemPosition].quantity


                                            designAdapter2!!.data[designPos].sizeModelData[itemPosition] = sizeList[0]
                                        }
                                    }
                                }
                                designAdapter2!!.notifyDataSetChanged()
                            }

                        }
                    }

                }
            }
            else if (requestCode == REQUEST_DESIGN_COLOR_DATA) {
                if (data != null && data.getSerializableExtra("extra_data") != null) {
                    val colorItems = data.getSerializableExtra("extra_data") as ArrayList<ColorExpandableItem>
                    run {
                        // In size mode a row that has sizes but no colours yet moves its sizes
                        // under a no-colour item first, so the picked colours are added next to
                        // them; a row that already has colours is left as it is.
                        if (sizeMode && designIndex < designAdapter!!.data.size) {
                            if (designAdapter!!.data[designIndex].colorList != null && designAdapter!!.data[designIndex].colorList.size > 0) {
                                return@run
                            }
                            // Sizes entered without colors are moved into the color list
                            if (designAdapter!!.data[designIndex].sizeModelData != null && designAdapter!!.data[designIndex].sizeModelData.size > 0) {
                                val sizeModelList = ArrayList(designAdapter!!.data[designIndex].sizeModelData)
                                if (designAdapter!!.data[designIndex].sizeModelData.isNotEmpty()) {
                                    designAdapter!!.data[designIndex].sizeModelData.clear()
                                }
                                // A leading type 1 entry is the placeholder that prepareSizeModels
                                // puts first, and it is dropped.
                                if (sizeModelList[0].type == 1) {
                                    sizeModelList.removeAt(0)
                                }
                                designAdapter!!.data[designIndex].colorList.addAll(createNoColorItem(sizeModelList, true))
                                updateDesignTotal(designIndex)
                            }
                        }
                    }
                    if (colorItems.size > 0) {
                        // The picked colours then replace the row's colour list through
                        // refreshColorItems.
                        addColorData(colorItems, designIndex)
                    }
                }
            }
            else if (requestCode == REQUEST_MATCH_DESIGN_COLOR_DATA) {
                // Colour swap on the 'to' row: the first picked colour replaces the colour at
                // colorPos.
                if(data != null && data!!.getSerializableExtra("extra_data")!=null){
                    var colorExpandableItems = data.getSerializableExtra("extra_data") as ArrayList<ColorExpandableItem>
                    if(colorExpandableItems != null && colorExpandableItems.isNotEmpty()){
                        Logger.logErrorTrace("colorExpandableItems sizeAvaiualvel")
                        if(designAdapter2 !=null && !designAdapter2!!.data.isNullOrEmpty()){

                            if(designPos!= -1 && designPos <designAdapter2!!.data.size){

                                if((!designAdapter2!!.data[designPos].colorList.isNullOrEmpty())){
                                    Logger.logErrorTrace("colorExpandableItems sizeAvaiualvel")
                                    if(colorPos != -1 && colorPos < designAdapter2!!.data[designPos].colorList.size){
                                        Logger.logErrorTrace("colorExpandableItems sizeAvaiualvel")

                                        // In size mode the new colour takes over the old colour's
                                        // sizes, origin and total, and shows expanded when it has
                                        // sizes.
                                        if(sizeMode){
                                            colorExpandableItems[0].color.sizeList = designAdapter2!!.data[designPos].colorList[colorPos].color.sizeList
                                            colorExpandableItems[0].color.fromColorID = designAdapter2!!.data[designPos].colorList[colorPos].color.fromColorID
                                            colorExpandableItems[0].color.fromColorName = designAdapter2!!.data[designPos].colorList[colorPos].color.fromColorName
                                            colorExpandableItems[0].color.colorTotal = designAdapter2!!.data[designPos].colorList[colorPos].color.colorTotal
                                            colorExpandableItems[0].type = if (colorExpandableItems[0].color.sizeList.size > 0) ColorWiseOrderAdapter.nextRowId else ColorWiseOrderAdapter.typeDefault
                                            designAdapter2!!.data[designPos].colorList[colorPos] =colorExpandableItems[0]
                                        }else{

                                            // Without sizes the old colour's quantities and origin
                                            // carry over to the new colour.
                                            colorExpandableItems[0].color.quantity = designAdapter2!!.data[designPos].colorList[colorPos].color.colorQuantity
                                            colorExpandableItems[0].color.colorQuantity= designAdapter2!!.data[designPos].colorList[colorPos].color.colorQuantity
                                            colorExpandableItems[0].color.fromColorID=designAdapter2!!.data[designPos].colorList[colorPos].color.fromColorID
                                            colorExpandableItems[0].color.fromColorName=designAdapter2!!.data[designPos].colorList[colorPos].color.fromColorName
                                            colorExpandableItems[0].color.fromColorQuantity=designAdapter2!!.data[designPos].colorList[colorPos].color.fromColorQuantity
                                            designAdapter2!!.data[designPos].colorList[colorPos] =colorExpandableItems[0]
                                        }
                                    }
                                }
                                designAdapter2!!.notifyDataSetChanged()

                            }
                        }
                    }

                }

            }


         else if (requestCode == REQUEST_DESIGN_SELECTION) {

            // A 'to' design was chosen: the 'to' list shows and its picker button hides.
            if(data!=null && data!!.getSerializableExtra("extra_data")!=null && data!!.getSerializableExtra("extra_data") is ArrayList<*>){
                var items = data!!.getSerializableExtra("extra_data") as ArrayList<OrderDesignModel>
                if(items.size > 0){

                    lnr_rv_design_to.visibility = View.VISIBLE
                    btn_add_material_to.visibility = View.GONE
                    val designId = items[0].designId
                    // godownTransfer is reset first; checkGodownDesign sets it again when the
                    // chosen design is the only 'from' design.
                    godownTransfer = false
                    fetchDesignDetails(designId)
                    if (designAdapter2 != null && designAdapter2!!.getData().isNotEmpty()) {
                        // Choosing a different design than the one shown hides save for a new
                        // transfer, until a get-quantity merge shows it again.
                        if (designAdapter2!!.getData()[0].designId != items[0].designId) {
                            Logger.logErrorTrace("Design Change hide the save stock transfer button")
                            //save button
                            lnr_btm.visibility = if (transferStockModel != null) View.VISIBLE else View.GONE
                            btn_save.visibility = if (transferStockModel != null) View.VISIBLE else View.GONE

                        }
                    }
                    // The chosen design starts without colours or sizes; setToDesignData builds a
                    // fresh 'to' adapter around it.
                    items[0].colorList = ArrayList()
                    items[0].sizeModelData = ArrayList()
                    setToDesignData(items, godownTransfer)
                    currentDesignId = designId
                    // Stock is requested again so the new design shows its total stock.
                    requestItemStock(isFrom = false)
                }
            }


        }
        }
    }

    private var pendingSync = false

    private var viewCache: HashMap<Int, View?>? = null                             // cache of looked-up views

    /**
     * Width for both office popups, measured from lnr_to after layout in setupDesignList; 0 until
     * then.
     */
    private var pageIndex = 0

    @Override
    override fun onBackPressed() {
        confirmLeave(true, getString(R.string.transfer_stock_title))
    }

    /**
     * Binds the layout before loadIntentData touches views, and runs setupDesignList after it
     * because the listeners and the 'to' adapter need the presenter and designAdapter made there.
     */
    @Override
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_stock)
        ButterKnife.bind(this)
        bindViews()
        setBackArrowIcon()
        setTitleText(getString(R.string.create_stock_transfer))
        loadIntentData()
        setupDesignList()
        setDeleteIcon(R.drawable.ic_delete_white_24dp)
        setInfoIcon(R.drawable.ic_print_black_24dp)
        hideRightMenu()
    }

    /**
     * Click handler that reloads the details of the current transfer.
     */
    fun onRetryClick(v: View) {
        Logger.logErrorTrace("getDetailsAPI")
        if (transferStockModel != null) {
            findViewById<TextView>(R.id.header_only_design_trasfer).setVisibility(View.VISIBLE)
            findViewById<RadioGroup>(R.id.radioGroup).setVisibility(View.GONE)
            // The date window, the mode and the detail request are redone as on first load, with
            // request 17 again.
            canDelete = isDateAllowed(47, transferStockModel!!.transfer_date)
            transferMode = Integer.parseInt(transferStockModel!!.transfer_type)
            submitTransfer(transferStockModel!!.stock_transfer_master_id, transferStockModel!!.transfer_type)
        }
    }

    /**
     * Builds the "transfer from" units from the offices and shows the
     * logged-in office's name as the source.
     *
     * @param list offices to populate "transferFrom" dropdown.
     */
    private fun buildFromOfficeUnits(list: ArrayList<OfficeModel>): ArrayList<UnitsMaster> {
        // officeId is reset to the logged-in office on every build, and that office's name is
        // shown as the sender.
        officeId = PrefsStore.getStringOrEmpty("organization_Id")
        val arrayList = ArrayList<UnitsMaster>()
        if (!list.isEmpty()) {
            for (i in 0 until list.size) {
                val mastersBean = UnitsMaster()
                mastersBean.setUnitName(list.get(i).organization_name)
                val orgId = list.get(i).organization_id!!
                mastersBean.setOrgId(orgId)
                arrayList.add(mastersBean)

                if (officeId == list.get(i).organization_id!!) {
                    findViewById<TextView>(R.id.txt_transfer_from).setText(list.get(i).organization_name)
                }
            }
        }
        return arrayList
    }

    /**
     * Build units for "transfer to" dropdown.
     * With a single office, only the design transfer header is shown.
     */
    private fun buildToOfficeUnits(list: ArrayList<OfficeModel>): ArrayList<UnitsMaster> {
        val arrayList = ArrayList<UnitsMaster>()
        if (!list.isEmpty()) {
            for (i in 0 until list.size) {
                val mastersBean = UnitsMaster()
                mastersBean.setUnitName(list.get(i).organization_name)
                val orgId = list.get(i).organization_id!!
                mastersBean.setOrgId(orgId)
                arrayList.add(mastersBean)
                if (officeId == mastersBean.getOrgId()) {
                }
            }
        }
        // A single office leaves nothing to choose, so design mode is forced and its views shown.
        if (arrayList!!.size == 1) {
            findViewById<TextView>(R.id.header_only_design_trasfer).setVisibility(View.VISIBLE)
            findViewById<RadioGroup>(R.id.radioGroup).setVisibility(View.GONE)
            transferMode = TransferMode().getTypeOne()
            updateViewsForType(transferMode)
        }

        return arrayList
    }

    /**
     * refresh true asks for the office list (request 27) with empty parameters; its reply builds
     * officeList2 and then calls loadTransferDetails, which the false path calls at once.
     */
    private fun fetchTransferData(refresh: Boolean) {
        if (refresh) {
            toggleProgress(true)
            val requestParams = JsonObject()
            fentadorController.executeStockTransferAction(requestParams, 27)
        } else {
            loadTransferDetails()
        }
    }

    /**
     * Recalculate the grand total across all design lines (size or color mode).
     */
    private fun calculateTotalQuantity(list: ArrayList<com.fentador.model.OrderDesignModel>?) {
        var quantity = 0.0
        grandTotalQuantity = quantity
        // Size mode sums sizes: the flat size list without colour, or every colour's sizes with
        // colour.
        if (sizeMode) {
            for (i in 0 until list!!.size) {
                if (!colorWise) {
                    grandTotalQuantity += sumPositiveQuantity(list.get(i).getSizeModelData())
                } else {
                    for (j in 0 until list.get(i).getColorList().size) {
                        if (list.get(i).getColorList().get(j).getColor().getSizeList() != null) {
                            if (list.get(i).getColorList().get(j).getColor().getSizeList().size > 0) {
                                grandTotalQuantity += sumPositiveQuantity(list.get(i).getColorList().get(j).getColor().getSizeList())
                            }
                        }
                    }
                }
            }
        } else if (list != null && list.size > 0) {
            for (i2 in 0 until list.size) {
                val orderDesignModel = list.get(i2)
                if (orderDesignModel.getColorList() == null) {
                    grandTotalQuantity += sumColorQuantity(orderDesignModel.getColorList())
                } else if (orderDesignModel.getColorList().size == 1) {
                    if (orderDesignModel.getColorList().get(0).getColor().getColorId().equals("701", ignoreCase = true)) {
                        grandTotalQuantity += orderDesignModel.getQuantity()
                    } else {
                        grandTotalQuantity += sumColorQuantity(orderDesignModel.getColorList())
                    }
                } else {
                    grandTotalQuantity += sumColorQuantity(orderDesignModel.getColorList())
                }
            }
        }
    }

    /**
     * Merge newly confirmed color items into the current design's color list.
     */
    private fun mergeColorItems(list: ArrayList<ColorExpandableItem>?) {
        val arrayList = ArrayList<ColorExpandableItem>()
        if (colorWise && designIndex != -1 && designIndex < designAdapter!!.data.size) {
            val colorList = (designAdapter!!.data.get(designIndex) as com.fentador.model.OrderDesignModel).getColorList()
            val arrayList2 = ArrayList<ColorExpandableItem>()
            if (list != null) {
                for (i in 0 until list.size) {
                    var z = false
                    for (j in 0 until colorList.size) {
                        // Matched by colour id: a positive incoming quantity replaces both
                        // quantity fields, otherwise a positive price replaces the price.
                        // Unmatched incoming colours are appended, so existing red 2 plus incoming
                        // red 5 and blue 3 gives red 5 and blue 3.
                        if (colorList.get(j).getColor().getColorId() == list.get(i).getColor().getColorId()) {
                            if (list.get(i).getColor().getColorQuantity() > 0.0) {
                                colorList.get(j).getColor().setColorQuantity(list.get(i).getColor().getColorQuantity())
                                colorList.get(j).getColor().setQuantity(list.get(i).getColor().getColorQuantity())
                            } else if (list.get(i).getColor().getPrice() > 0.0) {
                                colorList.get(j).getColor().setPrice(list.get(i).getColor().getPrice())
                            }
                            z = true
                            break
                        }
                    }
                    if (!z) {
                        arrayList2.add(list.get(i))
                    }
                }
            }
            colorList.addAll(arrayList2)
            (designAdapter!!.data.get(designIndex) as com.fentador.model.OrderDesignModel).setColorList(colorList)
            Logger.logErrorTrace("SIZE LIST " + colorList.size)
        }
    }

    private fun checkGodownDesign(designId: String) {
        if (!StringUtils.isEmpty(designId) && designAdapter != null && designAdapter!!.data != null && !designAdapter!!.data.isEmpty()) {
            // Only a single 'from' design equal to the given id counts; this method only sets the
            // flag, never clears it.
            if (designAdapter!!.data.size == 1 && 
                designId.equals((designAdapter!!.data.get(0) as com.fentador.model.OrderDesignModel).getDesignId())) {
                godownTransfer = true
            }
            // Both adapters redraw whenever the id is non-empty and the 'from' list has rows.
            refreshDesignView()
        }
    }

    /**
     * Create and bind the design list adapter with defined transfer properties.
     */
    private fun bindDesignAdapter(designType: Int) {
        // Design mode builds the adapter over designList2, office mode over designList;
        // currentStatus 0 opens it in edit mode.
        if (designType == TransferMode().getTypeOne()) {
            designAdapter = OrderDesignAdapter(this, designList2, true, false, currentStatus == TransferMode().getTypeNone(), this)
        } else if (designType == TransferMode().getTypeTwo()) {
            designAdapter = OrderDesignAdapter(this, designList, true, false, currentStatus == TransferMode().getTypeNone(), this)
        }
        // View type 2 draws size rows, 1 plain rows.
        designAdapter!!.setViewType(if (sizeMode) 2 else 1)
        designAdapter!!.setTotalStockVisible(currentStatus != TransferMode().getTypeNone())
        designAdapter!!.setNoteVisible(true)
        designAdapter!!.setPriceErrorSkipped(true)
        designAdapter!!.setCopyQuantityEnabled(true)
        designAdapter!!.setEditMode(currentStatus == TransferMode().getTypeNone())
        designAdapter!!.setImageShareEnabled(true)
        designAdapter!!.setPriceHidden(true)
        designAdapter!!.setLineTransferVisible(true)
        designAdapter!!.setActionListener(this)
        // Packed quantities show only to users with the delete right and outside state 0; total
        // stock and pending orders likewise hide in state 0.
        designAdapter!!.setPackedQtyVisible(canDelete2 && currentStatus != TransferMode().getTypeNone())
        designAdapter!!.setPendingOrderVisible(currentStatus != TransferMode().getTypeNone())
        designAdapter!!.setTotalsListener(this)
        findViewById<RecyclerView>(R.id.rv_design).setAdapter(designAdapter)
    }

    private var colorFlagE: Boolean = false

    private var colorId: Int = 0

    private var deleteDesSizePos: Int = 0

    /** Recomputes the total quantity of the design at the given position from its colours or sizes. */
    private fun updateDesignTotal(designPosition:Int) {
        val colorList = (designAdapter!!.data!![designPosition] as OrderDesignModel).colorList

        if (colorList != null && colorList.size > 0) {
            var totalQtyofDesign = 0.0


            for (i in 0..colorList.size - 1) {
                // Size mode adds only sizes above zero, and each colour's total is set from its
                // sizes; sizes 3, -1 and 2 give 5. A colour without sizes adds nothing.
                if (sizeMode) {

                    val mSize = (colorList[i] as ColorExpandableItem).color!!.sizeList
                    if (mSize != null && mSize.size > 0) {
                        for (count in 0..mSize.size - 1) {
                            if (mSize.get(count).quantity > 0) {
                                totalQtyofDesign = totalQtyofDesign + (mSize.get(count).quantity);
                            }
                        }
                        (colorList.get(i) as ColorExpandableItem).color!!.colorTotal = sumPositiveQuantity(mSize)

                    }
                } else {
                    // Without sizes only positive colour quantities count.
                    if((colorList[i] as ColorExpandableItem).color!!.colorQuantity > 0){
                        totalQtyofDesign = totalQtyofDesign+ (colorList[i] as ColorExpandableItem).color!!.colorQuantity
                    }

                }


            }
            (designAdapter!!.data!![designPosition] as OrderDesignModel).totalSizeQuantity = totalQtyofDesign;
        }
        else{
            (designAdapter!!.data!![designPosition] as OrderDesignModel).totalSizeQuantity = 0.0;

        }

    }

    /**
     * Hides the progress and shows the no-internet message.
     */
    override fun onNoInternet() {
        toggleProgress(false)
        AppUtils.showSnackbar(this, findViewById<RelativeLayout>(R.id.lnr_main), getString(R.string.error_internet),
                getString(R.string.retry), 1, null, false)
    }

    /**
     * Marks the missing transfer side (0 from, 1 to) or clears both markers (-1).
     */
    private fun showTransferError(errorType: Int) {
        when (errorType) {
            -1 -> {
                (findViewById<TextView>(R.id.txt_transfer_from)).setError(null)
                (findViewById<TextView>(R.id.txt_transfer_to)).setError(null)
                (findViewById<AppCompatImageView>(R.id.imv_error_from)).setColorFilter(ContextCompat.getColor(this, R.color.table_header_line))
                (findViewById<AppCompatImageView>(R.id.imv_error_to)).setColorFilter(ContextCompat.getColor(this, R.color.table_header_line))
            }
            // Marks the sender side red with an error hint and resets the receiver marker; 1 does
            // the same the other way round.
            0 -> {
                (findViewById<AppCompatImageView>(R.id.imv_error_from)).setColorFilter(ContextCompat.getColor(this, R.color.red));
                (findViewById<TextView>(R.id.txt_transfer_from)).setHintTextColor(ContextCompat.getColor(this, R.color.red));
                findViewById<TextView>(R.id.txt_transfer_from).hint = getString(R.string.error_transfer_from);
                (findViewById<AppCompatImageView>(R.id.imv_error_to)).setColorFilter(ContextCompat.getColor(this, R.color.table_header_line))
            }
            1 -> {
                (findViewById<AppCompatImageView>(R.id.imv_error_to)).setColorFilter(ContextCompat.getColor(this, R.color.red));
                (findViewById<TextView>(R.id.txt_transfer_to)).setHintTextColor(ContextCompat.getColor(this, R.color.red));
                findViewById<TextView>(R.id.txt_transfer_to).hint = getString(R.string.error_transfer_to);
                (findViewById<AppCompatImageView>(R.id.imv_error_from)).setColorFilter(ContextCompat.getColor(this, R.color.table_header_line))
            }
        }
    }

    /**
     * Shows the views that belong to the given transfer type.
     */
    fun updateViewsForType(transferType: Int) {

        // Design mode shows the 'from' and 'to' design cards, hides the office card, and hides
        // save and the bottom bar until a get-quantity merge shows them; the 'to' list shows only
        // once it has rows.
        if (transferType == TransferMode().getTypeOne()) {
            (findViewById<CardView>(R.id.card_from_design)).setVisibility(View.VISIBLE)
            (findViewById<CardView>(R.id.card_to_design)).setVisibility(View.VISIBLE)
            (findViewById<LinearLayout>(R.id.lnr_rv_design_to)).setVisibility(if (designAdapter2 != null && !designAdapter2!!.data.isNullOrEmpty()) View.VISIBLE else View.GONE)
            (findViewById<CardView>(R.id.card_to_office)).setVisibility(View.GONE)
            (findViewById<Button>(R.id.btn_add_material)).setVisibility(View.GONE)
            (findViewById<Button>(R.id.btn_save)).setVisibility(View.GONE)
            (findViewById<LinearLayout>(R.id.lnr_btm)).setVisibility(View.GONE)
        } else if (transferType == TransferMode().getTypeTwo()) {
            (findViewById<CardView>(R.id.card_from_design)).setVisibility(View.GONE)
            (findViewById<CardView>(R.id.card_to_design)).setVisibility(View.GONE)
            (findViewById<LinearLayout>(R.id.lnr_rv_design_to)).setVisibility(
                    if (if (designAdapter2 != null) designAdapter2!!.data.isNullOrEmpty() else true) View.VISIBLE else View.GONE)
            (findViewById<CardView>(R.id.card_to_office)).setVisibility(View.VISIBLE)
            (findViewById<Button>(R.id.btn_add_material)).setVisibility(View.VISIBLE)
            (findViewById<Button>(R.id.btn_save)).setVisibility(if (canEdit) View.VISIBLE else View.GONE)
            (findViewById<LinearLayout>(R.id.lnr_btm)).setVisibility(if (canEdit) View.VISIBLE else View.GONE)
        }
        // The header then names the chosen mode.
        refreshTypeState(transferType)
    }

    /**
     * Asks before deleting a design; a saved transfer deletes it through the API,
     * otherwise it is removed from the local list.
     */
    fun showDeleteConfirmation(position:Int){
        val onClickListener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        colorFlagE = true
                        setStatusFlag(this@StockTransferActivity, true)
                        // A deleteKey marks a saved row: it is deleted by item type on the server
                        // (request 20), and the reply removes the row at the position stored
                        // through setDesignPosition.
                        if(!StringUtils.isEmpty(getTransferNumber(this@StockTransferActivity))){
                            setDesignPosition(this@StockTransferActivity, position)
                            postStockTransferDelete(this@StockTransferActivity,
                                    transferStockModel!!.stock_transfer_master_id,
                                    getTransferNumber(this@StockTransferActivity)!!, 20)
                            Logger.logErrorTrace("DELETE DESIGN API ")
                        }
                        else
                        {
                            // Otherwise the row is removed from the adapter at once. When the list
                            // read back is empty, the list and its card hide and the built JSON
                            // rows are cleared; the total is then recomputed.
                            val adapter2 = readImageAdapter(this@StockTransferActivity)!!
                            adapter2.remove(position)
                            readImageAdapter(this@StockTransferActivity)!!.notifyDataSetChanged()
                            var list = ArrayList<OrderDesignModel>()
                            if (transferStockModel == null && transferType == TransferMode().getTypeOne() ) {
                                setDesignList2(this@StockTransferActivity, readImageAdapter(this@StockTransferActivity)!!.data!!)
                                list = readDesignsTo(this@StockTransferActivity) as ArrayList<OrderDesignModel>
                            } else {
                                setDesignList(this@StockTransferActivity, readImageAdapter(this@StockTransferActivity)!!.data as ArrayList<OrderDesignModel>)
                                list = readDesignsFrom(this@StockTransferActivity) as ArrayList<OrderDesignModel>
                            }
                            if (list.size == 0) {
                                (findViewById<RecyclerView>(R.id.rv_design)).setVisibility(View.GONE)
                                (findViewById<LinearLayout>(R.id.card_design)).setVisibility(View.GONE)
                                setDataListener(this@StockTransferActivity, null)
                            }
                            setDesignItems(this@StockTransferActivity, list)
                            setDeleteKey(this@StockTransferActivity, "")
                        }
                    }
                    DialogInterface.BUTTON_NEGATIVE -> {
                        dialog.dismiss()
                    }
                }
            }
        }
        AppUtils.showAlertDialog(this, getString(R.string.delete), getString(R.string.delete_trasfer_details),
                getString(R.string.yes), getString(R.string.no), onClickListener, true, true)
    }

    /**
     * Entry points that take the activity and reach its private members; each writes what its body
     * shows, for example setDesignPosition stores colorId, the position the design-delete reply
     * removes.
     */
    companion object {
        fun setSaveEnabledFromActivity(activity: StockTransferActivity, value: Boolean) { activity.setSaveEnabled(value) }
        /**
         * Passes the flag on to requestItemStock.
         */
        fun setSaveEnabledFlag(activity: StockTransferActivity, value: Boolean) { activity.requestItemStock(value) }
        fun filterOtherOffices(activity: StockTransferActivity, stockUnits: ArrayList<OfficeModel>, locationId: Int): ArrayList<UnitsMaster> = activity.filterOtherOffices(stockUnits, locationId)
        /**
         * Writes deleteDesSizePos.
         */
        fun setTransferType(activity: StockTransferActivity, value: Int) { activity.deleteDesSizePos = value }
        fun setDeleteKey(activity: StockTransferActivity, value: String?) { activity.deleteKey = value }
        fun setDesignPosition(activity: StockTransferActivity, value: Int) { activity.colorId = value }
        fun setColorFlagE(activity: StockTransferActivity, value: Boolean) { activity.colorFlagE = value }
        fun setColorFlagD(activity: StockTransferActivity, value: Boolean) { activity.colorFlagD = value }
        fun setColorFlagC(activity: StockTransferActivity, value: Boolean) { activity.colorFlagC = value }
    

        /**
         * Passes [model] to the activity's design total calculation.
         */
        fun addDesignModel(activity: StockTransferActivity, model: OrderDesignModel) {
            activity.calculateDesignTotal(model)
        }

        /**
         * Sets the [designItemList].
         */
        fun setDesignList(activity: StockTransferActivity, data: List<OrderDesignModel>) {
            activity.designItemList = data
        }

        /**
         * Passes the size list of the item at [index] to the activity.
         */
        fun applyDesignSizes(activity: StockTransferActivity, index: Int, sizeList: kotlin.collections.ArrayList<SizeModel>, forceSave: Boolean, refresh: Boolean) {
            activity.applySizeList(index, sizeList, forceSave, refresh)
        }

        /**
         * Sets the progress Dialog.
         */
        fun setProgressDialog(activity: StockTransferActivity, dialog: Dialog) {
            activity.progressDialog = dialog
        }

        /**
         * Sets the [selectedId].
         */
        fun setSelectedId(activity: StockTransferActivity, id: Long) {
            activity.selectedId = id
        }

        /**
         * Sets the [totalQuantity].
         */
        fun setTotalQuantity(activity: StockTransferActivity, quantity: Double) {
            activity.totalQuantity=quantity
        }

        /**
         * Sets the [unitPopup].
         */
        fun setUnitPopup(activity: StockTransferActivity, unitPopup:PopupWindow?) {
            activity.unitPopup=unitPopup
        }

        /**
         * Sets the [orgId].
         */
        fun setOrgId(activity: StockTransferActivity, orgId: String?) {
            activity.orgId=orgId
        }

        /**
         * Passes [designItems] to the activity's design list update.
         */
        fun setDesignItems(activity: StockTransferActivity, designItems: ArrayList<OrderDesignModel>?) {
            activity.updateDesignList(designItems)
        }
    }

    /**
     * Returns the colours of the current design with their quantities filled in.
     */
    private fun buildColorQuantities(colorList: ArrayList<ColorExpandableItem>?): ArrayList<ColorExpandableItem> {

        var selectedSizes: ArrayList<ColorExpandableItem> = ArrayList()
        // Size mode: each colour's quantity becomes the plain sum of its sizes, written onto the
        // row's own colour objects before they go to the picker; sizes 2 and 3 give 5.
        if (sizeMode) {
            for (i in 0..colorList!!.size - 1) {
                val sizeList = colorList[i].color!!.sizeList
                colorList[i].color!!.unitName = ""
                var colorQuantity = 0.0
                for (k in 0..sizeList.size - 1) {
                    colorQuantity += sizeList[k].quantity
                }
                colorList[i].color!!.colorQuantity = colorQuantity
                colorList[i].color!!.quantity = colorQuantity
                selectedSizes.add(colorList[i])
            }
        } else {
            // Without sizes, a row with no colours is sent as one parent made from the design's
            // quantity and price.
            var colors = colorList
            if (colors == null || colors.size <= 0) {
                val designTotal = (designAdapter!!.data!![designIndex] as OrderDesignModel)
                        .quantity
                val design = (designAdapter!!.data!![designIndex] as OrderDesignModel)
                colors = createParentWithPrice(designTotal, design.getPrice())
            }
            selectedSizes = colors
        }
        return selectedSizes
    }

    /**
     * Returns the colour ids of the given colours.
     */
    private fun buildColorKeys(colorList: ArrayList<ColorExpandableItem>?): ArrayList<String> {
        val mColorKey = ArrayList<String>()
        if (colorList != null && !colorList.isEmpty()) {
            for (i in 0..colorList.size - 1) {
                mColorKey.add(colorList[i].color!!.colorId)
            }
        }
        return mColorKey
    }

    private val updateDesc = 0

    private val finishWithResult = 0

    private var noteDescription: String? = null

    /**
     * Opens the size picker to swap one size of the 'to' row. The positions are kept for
     * REQUEST_MATCH_DESIGN_SIZE_DATA, and the ids already present go along as extra_list.
     */
    fun openSizeSelect(pos: Int, delPos: Int, chidPos: Int) {
        if (AppUtils.handleExpiredUser(this)) return
        val designList = designAdapter2
        if (designList != null && pos < designList.data.size) {
            designPos = pos
            colorPos = delPos
            itemPosition = chidPos
            val intent = Intent(this, SelectSizeActivity::class.java)
            intent.putExtra("extra_is_order", true)
            intent.putExtra("extra_selection", true)
            intent.putExtra("extra_match_design", godownTransfer)
            intent.putExtra("extra_office_id", officeId)
            intent.putExtra("extra_is_ids", true)
            intent.putExtra("extra_design_id", designList.data[pos].designId)
            intent.putExtra("extra_list", getSizeId(pos, delPos, chidPos))
            startActivityForResult(intent, REQUEST_MATCH_DESIGN_SIZE_DATA)
        }
    }

    /**
     * Size delete request on a 'from' row without colour; out-of-range positions are ignored.
     */
    override fun onPositionChanged(position: Int, childPos: Int) {
        if (AppUtils.handleExpiredUser(this)) return
        if (canDelete) {
            if (position >= designAdapter!!.getData().size) return
            val data = designAdapter!!.getData()[position]
            val sizeList = data.sizeModelData
            if (childPos >= sizeList.size) return
            val sizeModel = sizeList[childPos]

            // A size with no stockTransferDetailsId opens the dialog with false; one that has an id
            // opens it with true.
            if (StringUtils.isEmpty(sizeModel.stockTransferDetailsId)) {
                Logger.logErrorTrace("ItemDelete1")
                showDeleteSizeDialog(position, childPos, sizeList, false)
            } else {
                Logger.logErrorTrace("ItemDelete2")
                showDeleteSizeDialog(position, childPos, sizeList, true)
            }
        } else {
            AppUtils.showSnackbar(
                this, findViewById<RelativeLayout>(R.id.lnr_main),
                getString(R.string.data_restricted_delete),
                "", 3, null, false
            )
        }
    }

    private var jobslipNumber: String? = null

    // Collects the size ids of a design, or of one of its colours when colour-wise
    private fun getSizeId(stockPos: Int, delPos: Int, sizePos: Int): ArrayList<String> {
        val sizeList = ArrayList<String>()

        if (designAdapter2 != null && !designAdapter2!!.data.isNullOrEmpty() && stockPos < designAdapter2!!.data.size) {
            if (colorWise) {
                if (!designAdapter2!!.data[stockPos].colorList.isNullOrEmpty() && delPos < designAdapter2!!.data[stockPos].colorList.size) {
                    val models = designAdapter2!!.data[stockPos].colorList[delPos].color
                    if (!models!!.sizeList.isNullOrEmpty()) {
                        Logger.logErrorTrace(" ins12ede size-->>")
                        // The whole colour's size ids are listed only when sizePos lies inside
                        // that colour.
                        if (sizePos < designAdapter2!!.data[stockPos].colorList[delPos].color!!.sizeList.size) {
                            for (pos in designAdapter2!!.data[stockPos].colorList[delPos].color!!.sizeList.indices) sizeList.add(
                                designAdapter2!!.data[stockPos].colorList[delPos].color!!.sizeList[pos].sizeId
                            )
                        }
                    }
                }
            } else {
                if (!designAdapter2!!.data[stockPos].sizeModelData.isNullOrEmpty()) for (pos in designAdapter2!!.data[stockPos].sizeModelData.indices) sizeList.add(
                    designAdapter2!!.data[stockPos].sizeModelData[pos].sizeId
                )
            }
        }
        Logger.logErrorTrace(" sizeIds-->>>$sizeList")
        return sizeList
    }

    private var packColorPosition = 0

    /**
     * Opens the size picker for the colour at childPos of a 'from' row; the result returns as
     * REQUEST_DESIGN_SIZE_DATA and is applied to the colour stored in packColorPosition.
     */
    override fun onItemMoved(position: Int, childPos: Int) {
        if (AppUtils.handleExpiredUser(this)) return
        designIndex = position
        packColorPosition = childPos

        var intent2 = Intent(this, SelectSizeActivity::class.java)
        intent2.putExtra("extra_is_order", true)
        intent2.putExtra("extra_hide_price", true)
        intent2.putExtra("extra_is_packing", true)
        intent2.putExtra("extra_office_id", officeId)
        intent2.putExtra("extra_is_packing", true)
        val designList = designAdapter!!
        intent2.putExtra("extra_design_id", designList.data[position].designId)
        if (designList.data[position].colorList != null) {
            if (childPos < designList.data[position].colorList.size) {
                intent2.putExtra(
                    "extra_jobslip_des_color_id",
                    designList.data[position].colorList[childPos].color!!.colorId
                )
            }
        }
        // The colour's current sizes, or an empty list for positions out of range.
        intent2.putExtra("extra_data", getColorSizes(position, childPos))
        startActivityForResult(intent2, REQUEST_DESIGN_SIZE_DATA)
    }

    /**
     * Reports a failed download of the printed file.
     */
    override fun onCancel2() {
        AppUtils.showSnackbar(
            this, findViewById<RelativeLayout>(R.id.lnr_main),
            getString(R.string.download_error),
            "", 1, null, false
        )
    }

    /**
     * Turns merged sizes into the 'to' row. The first 'to' row object itself is reused and changed
     * in place; with no sizes or no 'to' row an empty model comes back without setIsNew(true).
     */
    private fun buildDesignModel(listModel: ArrayList<SizeModel>): OrderDesignModel {
        var designModel = OrderDesignModel()
        if (listModel.size > 0 && designAdapter2 != null && designAdapter2!!.data.size > 0) {
            designModel = designAdapter2!!.data[0]
            var sizeQty = 0.0
            // The lists are rebuilt the same way populateTransferData rebuilds a loaded 'to'
            // design.
            if (sizeMode) {
                if (colorWise) {
                    designModel.colorList = (groupSizesByColorWithSizes(listModel))
                    for (pos in designModel.colorList.indices) {
                        designModel.colorList[pos].color!!.colorTotal =
                            (sumPositiveQuantity(designModel.colorList[pos].color!!.sizeList))
                        sizeQty += designModel.colorList[pos].color!!.colorTotal
                    }
                    designModel.totalSizeQuantity = (sizeQty)
                    designModel.sizeModelData = ArrayList<SizeModel>()
                } else {
                    designModel.sizeModelData = (summarizeSizeQuantities(listModel))
                    designModel.sizeModelData = prepareSizeModels(false, true, designModel, designModel.sizeModelData)
                    designModel.oldSizeList = listModel
                    designModel.totalSizeQuantity = (sumPositiveQuantity(listModel))
                }
            } else {
                if (listModel.size > 0) {
                    designModel.sizeModelData = (copySizeList(listModel, false))
                    designModel.setFromOrder(false)
                    for (pos in listModel.indices) {
                        if (StringUtils.isEmpty(listModel[pos].colorId)) designModel.quantity = listModel[pos].quantity
                        else if (listModel[pos].colorId.equals("701", ignoreCase = true)) designModel.quantity = listModel[pos].quantity
                        sizeQty += listModel[pos].quantity
                    }
                    designModel.quantity = (sumPositiveQuantity(listModel))
                    if (colorWise) designModel.colorList = (groupSizesByColorSimple(listModel))
                    designModel.totalSizeQuantity = (sizeQty)
                }
            }
            // The identity, image and stock of the shown 'to' design are copied back onto the
            // result.
            designModel.designId = (designAdapter2!!.data[0].designId)
            designModel.genTypeId = (designAdapter2!!.data[0].genTypeId)
            designModel.genType = (designAdapter2!!.data[0].genType)
            designModel.imgUrl = (designAdapter2!!.data[0].imgUrl)
            designModel.designName = (designAdapter2!!.data[0].designName)
            designModel.totalStock = (designAdapter2!!.data[0].totalStock)
            designModel.designNumber = (designAdapter2!!.data[0].designNumber)
            designModel.setIsNew(true)
        }
        return designModel
    }

    private var unitPopup: PopupWindow? = null

    private var imageAdapter: OrderDesignAdapter? = null

    private var bottomAdapter: OrderDesignAdapter? = null

    /**
     * List set through the companion's setDesignList.
     */
    private var designItemList: List<OrderDesignModel>? = null

    /**
     * Time of the last accepted save tap from elapsedRealtime; readLastSyncTime returns it.
     */
    private var selectedId: Long = 0

    /**
     * Same presenter as fentadorController, copied by syncAdapterAliases; requestItemStock posts
     * through it.
     */
    private lateinit var service: ApiRequestPresenter

    /**
     * Third argument of the stock request; only the companion's setOrgId assigns it.
     */
    private var orgId: String? = null

    /**
     * Builds the popup listing the units a transfer can go to.
     */
    private fun createUnitPopup(context: Context, unitList: ArrayList<UnitsMaster>): PopupWindow {
        StringUtils.hideKeyboard(this)
        AppUtils.rotateArrow(findViewById<AppCompatImageView>(R.id.img_to), 200, 0, 180)
        val popup = PopupWindow(context)
        val customAdapter = UnitsMasterAdapter(context, unitList)
        val listView = ListView(context)
        listView.dividerHeight = 0
        listView.adapter = customAdapter

        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Choosing an office shows its name, stores its id as receiver through
                // setTransferType and clears the error marker.
                findViewById<TextView>(R.id.txt_transfer_to).setText(unitList.get(position).unitName)

                setTransferType(unitList.get(position).orgId)
                findViewById<AppCompatImageView>(R.id.imv_error_to).setColorFilter(ContextCompat.getColor(this@StockTransferActivity, R.color.table_header_line))
                getPopupTo()!!.dismiss()
            }

        }

        popup.isFocusable = true
        // As wide as the office row measured in setupDesignList.
        popup.width = pageIndex
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.elevation = 8f
        }
        popup.setBackgroundDrawable(ColorDrawable(Color.WHITE))

        popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popup.contentView = listView
        // Turns the arrow back when the popup closes by any means.
        popup.setOnDismissListener {
            AppUtils.rotateArrow(findViewById<AppCompatImageView>(R.id.img_to), 200, 180, 0)
        }


        return popup

    }

    /**
     * Shows the progress dialog when none is shown yet, otherwise dismisses it.
     */
    fun toggleProgress(show: Boolean) {
        try {
            when {
                show && progressDialog == null -> progressDialog = StringUtils.showProgressDialog(this, false)
                else -> { StringUtils.dismissDialog(progressDialog); progressDialog = null }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Chooses what confirmCopyDesign copies: false copies the first colour's quantity to every
     * colour of the design, true copies the first size's quantity to every size of one colour.
     */
    private var sizeCopy: Boolean = false

    /**
     * Asks whether the first quantity of a design (or of a color's sizes) should be copied to the rest.
     */
    private fun confirmCopyDesign(position: Int, colorPos: Int) {
        StringUtils.hideKeyboard(this)
        val dialogClickListener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                val adapter = imageAdapter
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        if (!sizeCopy) {
                            for (j in 0 until adapter!!.data[position].colorList.size) {
                                adapter!!.data[position].colorList[j].color.colorQuantity = adapter!!.data[position].colorList[0].color.colorQuantity
                                adapter!!.data[position].colorList[j].color.quantity = adapter!!.data[position].colorList[0].color.colorQuantity
                            }
                            markDesignChanged(position)
                            updateDesignList(adapter!!.data as ArrayList<OrderDesignModel>)
                            adapter!!.notifyItemChanged(position)
                        } else {
                            var total = 0.0
                            val sizeList = adapter!!.data[position].colorList[colorPos].color.sizeList
                            Logger.logErrorTrace(" >>> " + sizeList.size)
                            // The copy is a new list of the same size objects, so the colour's
                            // sizes change as well; sizes 4, 0 and 1 become 4, 4 and 4 with a
                            // total of 12.
                            val cloneList = ArrayList<SizeModel>(sizeList)
                            if (cloneList.size > 0) {
                                val price = cloneList.get(0).quantity
                                for (i in cloneList.indices) {
                                    cloneList.get(i).quantity = price
                                    total += price
                                }
                                adapter!!.data[position].colorList[colorPos].color.colorTotal = total
                                markDesignChanged(position)
                                adapter!!.data[position].colorList[colorPos].color.sizeList = cloneList
                                updateDesignList(adapter!!.data as ArrayList<OrderDesignModel>)
                            }

                            adapter!!.notifyItemChanged(position)
                        }

                        dialog.dismiss()
                    }

                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                }
            }
        }
        val message = when {
            sizeCopy -> getString(R.string.copy_alert_single_color)
            else -> getString(R.string.copy_alert_single_card)
        }

        AppUtils.showAlertDialog(this, getString(R.string.copy_design), message,
            getString(R.string.yes), getString(R.string.no), dialogClickListener, true, true)
    }

    /**
     * Offers to copy quantities when the first entry of the design or color already has one.
     */
    override fun onItemRangeMoved(from: Int, to: Int, range: Int) {
        // Here from is the design position, to the colour position and range the size position.
        // The copy dialog opens only when the first entry already has a quantity above zero.
        if (AppUtils.handleExpiredUser(this)) return

        when {
            from < imageAdapter!!.data.size -> {
                when {
                    sizeCopy -> {
                        when {
                            to < imageAdapter!!.data[from].colorList.size -> when {
                                range < imageAdapter!!.data[from].colorList[to].color.sizeList.size -> {
                                    when {
                                        imageAdapter!!.data[from].colorList[to].color.sizeList[0].quantity > 0 -> {
                                            confirmCopyDesign(from, to)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        when {
                            imageAdapter!!.data[from].colorList != null -> when {
                                imageAdapter!!.data[from].colorList.size > 1 -> {
                                    when {
                                        imageAdapter!!.data[from].colorList[0].color.colorQuantity > 0 -> {
                                            confirmCopyDesign(from, to)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The dialog toggleProgress shows; null while none is shown.
     */
    private var progressDialog: Dialog? = null


    /**
     * Requests the stock of every design shown in both design lists.
     */
    private fun requestItemStock(showProgress: Boolean) {
        val desIds = StringBuilder()
        var currentIds = ""

        // Ids from both lists are joined with commas: 'from' 11 and 12 plus 'to' 20 give 11,12,20.
        // Without any id no request is sent; the reply returns under request 14.
        for (pos in 0 until imageAdapter!!.data.size) {
            desIds.append(imageAdapter!!.data[pos].designId)
            desIds.append(",")
            currentIds = desIds.toString()
        }

        for (pos in 0 until bottomAdapter!!.data.size) {
            desIds.append(bottomAdapter!!.data[pos].designId)
            desIds.append(",")
            currentIds = desIds.toString()
        }

        if (currentIds.endsWith(separator)) {
            val lastIndex = currentIds.length - separator.length
            currentIds = currentIds.substring(0, lastIndex)
        }
        Logger.logErrorTrace("DesigndIds $currentIds")

        if (!StringUtils.isEmpty(currentIds)) {
            this.service.loadItemStock(GetItemStockRequest(currentIds, "", orgId), 14)
        }
    }

    private fun setSaveEnabled(enable: Boolean) {
        // Enabled and clickable change together, so a disabled save ignores taps.
        findViewById<Button>(R.id.btn_save).isEnabled = enable
        findViewById<Button>(R.id.btn_save).isClickable = enable
    }

    /**
     * Returns the sizes of a color, or an empty list when the positions are out of range.
     */
    private fun getColorSizes(designPos: Int, colorPos: Int): ArrayList<SizeModel> {
        var list: ArrayList<SizeModel> = ArrayList<SizeModel>()
        when {
            designPos < imageAdapter!!.data.size -> when {
                colorPos < imageAdapter!!.data[designPos].colorList.size -> {
                    // The colour's own list is returned, not a copy.
                    list = imageAdapter!!.data[designPos].colorList[colorPos].color.sizeList
                }
            }
        }
        return list
    }

    /**
     * Opens the colour picker to swap one colour of the 'to' row; the positions stay in designPos
     * and colorPos for the result.
     */
    fun openColorSelection(designPosition:Int,colorPosition:Int){
        if (AppUtils.handleExpiredUser(this))return
        designPos = designPosition
        colorPos = colorPosition
        val intent = Intent(this, SelectColorActivity::class.java)
        intent.putExtra("extra_list",buildColorKeys(designAdapter2!!.data[designPosition].colorList))
        intent.putExtra("extra_design_id", designAdapter2!!.data[designPosition].designId)
        Logger.logErrorTrace("colorIds wrre"+buildColorKeys(designAdapter2!!.data[designPosition].colorList).toString())
        intent.putExtra("extra_show", true)
        intent.putExtra("extra_order", true)
        intent.putExtra("extra_match_design", godownTransfer)
        intent.putExtra("extra_material", true)
        intent.putExtra("extra_office_id", officeId)
        intent.putExtra("extra_selection", true)
        intent.putExtra("extra_is_ids", true)
        // The selection comes back to the REQUEST_MATCH_DESIGN_COLOR_DATA branch of onActivityResult.
        startActivityForResult(intent, REQUEST_MATCH_DESIGN_COLOR_DATA)
    }

    private fun setOfficeNames(fromOrg: String?, toOrg: String?) {
        // Only in state 1; each id is looked up in its office list and the matching name shown.
        if (currentStatus == TransferMode().getCancelledCode()) {
            if (officeList.isNotEmpty()) {
                for (i in officeList.indices) {
                    if (fromOrg == officeList[i].orgId) {
                        (findCachedViewById(R.id.txt_transfer_from) as TextView).text = officeList[i].unitName
                        Logger.logErrorTrace("FromOffice " + officeList[i].unitName + " FromServerorgId "+fromOrg+ " localFromOrg "+ officeList[i].orgId)
                    }
                }
            }

            if (officeList2.isNotEmpty()) {
                for (i in officeList2.indices) {
                    if (toOrg == officeList2[i].orgId) {
                        (findCachedViewById(R.id.txt_transfer_to) as TextView).text = officeList2[i].unitName
                        Logger.logErrorTrace("ToOffice " + officeList2[i].unitName + " ToServerorgId "+toOrg+ " localToOrg "+officeList2[i].orgId)
                    }
                }
            }
        }

    }

    /**
     * Shown when an image upload fails. Try again shows the progress and uploads the same image
     * again, since mCounter was not advanced; cancel re-enables save and leaves the screen as it
     * is.
     */
    fun showErrorDialog(message:String?,errorCode:String?){

        val clickListener = DialogInterface.OnClickListener { dialog, which ->

            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    toggleProgress(true)
                    triggerPrintRefresh()
                }
                DialogInterface.BUTTON_NEGATIVE ->{
                    dialog.dismiss()
                    triggerStatusRefresh()
                }
            }
        }

        AppUtils.showAlertDialog(
            this@StockTransferActivity, getString(R.string.error),
            message, getString(R.string.try_again), getString(R.string.cancel), clickListener, true, true
        )

    }

    /**
     * Requests a saved transfer's details (request 17) after setting the views and header for the
     * current mode.
     */
    private fun submitTransfer(stockTransferMasterId: Int, transferType: String) {
        updateViewsForType(transferMode)
        (findCachedViewById(R.id.header_only_design_trasfer) as TextView).setText(getString(if (transferMode == TransferMode().getTypeTwo()) R.string.to_godown_office else R.string.to_any_design))
        val params = JsonObject()
        params.addProperty("stock_transfer_master_id", stockTransferMasterId)
        params.addProperty("transfer_type", transferType)
        fentadorController.executeStockTransferAction(params, 17)
    }

    /**
     * Rebuilds each loaded design's display lists and totals in place and returns the same list;
     * grandTotalQuantity is reset and summed over all designs.
     */
    private fun calculateDesignTotals(designList: ArrayList<OrderDesignModel>): ArrayList<OrderDesignModel> {
        grandTotalQuantity = 0.0
        for (i in designList.indices) {
            if (sizeMode){
                // totalQuantity is reset per design and filled by calculateDesignTotal
                // (colour-wise) or prepareSizeModels (size only), then added to the grand total.
                totalQuantity = 0.0
                if (colorWise){
                    designList[i].packedQuantity=designList[i].sizeModelData.sumSizePackedQuantity()
                    designList[i].quantity=designList[i].sizeModelData.sumPositiveQuantity()
                    designList[i].colorList=designList[i].sizeModelData.buildColorItemsWithType(false)

                    for (k in designList[i].colorList.indices){
                        designList[i].colorList[k].color.colorTotal =designList[i].colorList[k].color.sizeList.sumPositiveQuantity()
                    }
                    calculateDesignTotal(designList[i])
                    // The sizes now live under the colours, so the flat list is emptied.
                    designList[i].sizeModelData=ArrayList()
                }else{
                    //it is not colorwise in size mode
                    designList[i].sizeModelData=prepareSizeModels(false,true, designList[i],designList[i].sizeModelData.copySizesClearingIds(false))
                    // oldSizeList shares the prepared list, placeholder included.
                    designList[i].oldSizeList =designList[i].sizeModelData
                    designList[i].totalSizeQuantity = totalQuantity
                }
                grandTotalQuantity += totalQuantity
            }else{
                // Without sizes, an entry without colour or with the no-colour id (701) gives the
                // design its quantity, price and detail id, the last such entry winning; quantity
                // is then replaced by the sum of all entries.
                if(designList[i].sizeModelData!=null){
                    if(designList[i].sizeModelData.size>0){
                        designList[i].sizeModelData=designList[i].sizeModelData.copySizeList(false)
                        totalQuantity = 0.0
                        designList[i].fromOrder = false
                        for(k in designList[i].sizeModelData.indices){
                            if(StringUtils.isEmpty(designList[i].sizeModelData[k].colorId)||
                                designList[i].sizeModelData[k].colorId.equals("701",true)
                            ) {
                                designList[i].quantity = designList[i].sizeModelData[k].quantity
                                designList[i].price = designList[i].sizeModelData[k].price
                                designList[i].stockTransferDetailsId = designList[i].sizeModelData[k].stockTransferDetailsId
                            }
                            totalQuantity += designList[i].sizeModelData[k].quantity
                            grandTotalQuantity += designList[i].sizeModelData[k].quantity
                        }
                        designList[i].settleQuantity=designList[i].sizeModelData.sumSettleQuantity()
                        designList[i].packedQuantity=designList[i].sizeModelData.sumSizePackedQuantity()
                        designList[i].quantity=designList[i].sizeModelData.sumPositiveQuantity()

                        if (colorWise){
                            designList[i].colorList=designList[i].sizeModelData.buildColorParents()
                        }
                        designList[i].totalSizeQuantity = totalQuantity
                    }
                }

            }
        }
        return designList
    }

    /**
     * Replaces a 'from' row's colours with the picked ones and recomputes its totals; total serves
     * as the index into both lists.
     */
    private fun refreshColorItems(list: ArrayList<ColorExpandableItem>?, designPosition: Int) {
        if (list == null) {
            return
        }
        val dm = ArrayList<ColorExpandableItem>(list)

        var total = 0
        dm.forEachIndexed { _,_: ColorExpandableItem ->
            if(sizeMode) {
                var gotMatched = false
                // Reuse the sizes of the first matching colour already on the design
                for (colorItem in designAdapter!!.data[designPosition].colorList) {
                    // A colour already on the row keeps its sizes, in a new list.
                    if (colorItem.color.colorId.equals(list[total].color.colorId, true)) {
                        gotMatched = true
                        dm[total].color.sizeList.clear()
                        dm[total].color.sizeList = ArrayList(colorItem.color.sizeList)
                        break
                    }
                }
                // A colour not yet on the row takes the design's sizes from the local database
                // when there are any, and shows expanded when it has sizes.
                if (!gotMatched) {
                    if(sizeMode) {
                        val jcDb = JobCardApplication.database
                        val lsSize = jcDb.getSizesForDesign(designAdapter!!.data[designPosition].designId)
                        if (lsSize != null && lsSize.size > 0) {
                            dm[total].color.sizeList = lsSize
                        }
                    }
                    dm[total].type = if (dm[total].color.sizeList.size > 0) ColorWiseOrderAdapter.nextRowId else ColorWiseOrderAdapter.typeDefault
                }
            } else {
                // A price of 0 falls back on the design's item price.
                dm[total].color.price = if (dm[total].color.price == 0.0) designAdapter!!.data[designPosition].itemPrice else dm[total].color.price
                // "701" is the no-colour entry
                if (dm[total].color.colorId.equals("701", true)) {
                    designAdapter!!.data[designPosition].quantity = dm[total].color.colorQuantity
                    designAdapter!!.data[designPosition].price = dm[total].color.price
                }
            }
            total++
        }
        designAdapter!!.data[designPosition].colorList = dm
        updateDesignTotal(designPosition)
        updateTotals(designAdapter!!.data)
        designAdapter!!.notifyItemChanged(designPosition)
    }

    override fun updateTotalPrice(position: Double) {
        Logger.logErrorTrace("Not yet implemented")
    }

    /**
     * Type 0 drops the current receiver (notes), type 1 the current sender (officeId). With
     * offices A, B and C and B as receiver, type 0 gives A and C; any other type gives an empty
     * list.
     */
    private fun filterOtherOffices(list: ArrayList<UnitsMaster>?, type: Int): ArrayList<UnitsMaster> {
        val tmpList = ArrayList<UnitsMaster>()
        if (list != null && !list.isEmpty()) {
            for (i in list.indices) {
                if (type == 0) {
                    if (notes == list[i].orgId) {
                        Logger.logErrorTrace("Dont do anything")
                    } else {
                        tmpList.add(list[i])
                    }
                }
                if (type == 1) {
                    if (officeId == list[i].orgId) {
                        Logger.logErrorTrace("Dont do anything here also")
                    } else {
                        tmpList.add(list[i])
                    }
                }
            }
        }
        return tmpList
    }

    /**
     * Flattens every 'from' row into one size list for the 'to' row. Each entry's current colour,
     * size and quantity are copied into its from* fields, changing the 'from' rows themselves, and
     * only positive quantities are kept.
     */
    fun buildSizeDesign(listOrderModel: List<OrderDesignModel>): OrderDesignModel {
        val lsSize = ArrayList<SizeModel>()
        for (i in listOrderModel.indices) {
            if (sizeMode) {
                if (colorWise) {
                    val lc = listOrderModel[i].colorList
                    for (j in lc.indices) {
                        lc[j].color.fromColorName = lc[j].color.colorName
                        lc[j].color.fromColorID = lc[j].color.colorId
                        val sm = lc[j].color.sizeList
                        for (k in sm.indices) {
                            sm[k].colorId = lc[j].color.colorId
                            sm[k].fromColorId = lc[j].color.colorId
                            sm[k].fromColorName = lc[j].color.colorName
                            sm[k].fromSizeId = sm[k].sizeId
                            sm[k].fromSizeQuantity = sm[k].quantity
                            sm[k].fromSizeName = sm[k].sizeName
                            sm[k].colorName = lc[j].color.colorName
                            if (sm[k].quantity > 0) {
                                lsSize.add(sm[k])
                            }
                        }
                    }
                } else {
                    val sm = listOrderModel[i].oldSizeList
                    if (sm != null && !sm.isEmpty()) {
                        for (j in sm.indices) {
                            sm[j].fromSizeId = sm[j].sizeId
                            sm[j].fromSizeQuantity = sm[j].quantity
                            sm[j].fromSizeName = sm[j].sizeName
                            if (sm[j].quantity > 0) {
                                lsSize.add(sm[j])
                            }
                        }
                    }
                }
            } else {
                val cm = listOrderModel[i].colorList
                // Colour rows without sizes become one entry per colour with a positive quantity.
                if (colorWise && cm != null && cm.size > 0) {
                    for (j in cm.indices) {
                        val color = cm[j].color
                        if (color.colorQuantity > 0) {
                            val sm = SizeModel()
                            sm.colorId = color.colorId
                            sm.colorName = color.colorName
                            sm.quantity = color.colorQuantity
                            sm.fromSizeQuantity = color.colorQuantity
                            sm.fromColorName = color.colorName
                            sm.fromColorId = color.colorId
                            lsSize.add(sm)
                        }
                    }
                } else {
                    // Plain rows become one no-colour entry with the design's quantity.
                    if (i < designAdapter!!.data.size) {
                        if (listOrderModel[i].quantity > 0) {
                            val sm = SizeModel()
                            sm.colorId = "701"
                            sm.colorName = "No Color"
                            sm.quantity = listOrderModel[i].quantity
                            lsSize.add(sm)
                        }
                    }
                }
            }
        }
        return buildDesignModel(lsSize)
    }

    /**
     * Forwards to requestPrint; the request carries the transfer's id, type and state with
     * is_multiple 0 and is_web_print 0.
     */
    override fun onItemDeleted(designPosition: Int) {
        if (!AppUtils.handleExpiredUser(this)) {
            requestPrint(false, designPosition != 1, 0, 0)
        }
    }

    override fun showMessage(message: String) {
        val rl = findViewById(R.id.lnr_main) as RelativeLayout
        AppUtils.showSnackbar(this, rl, message, "", 1, null, false)
    }

    /**
     * Asks before changing a transfer's status. Yes posts the status under request 23, whose reply
     * closes the screen after 800 ms; no re-enables save.
     */
    private fun showStatusConfirm(requestId: Int, type: Int, header: String) {
        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    val params = JsonObject()
                    params.addProperty("stock_transfer_master_id", requestId)
                    params.addProperty("transfer_status", type)
                    getFentadorController(this@StockTransferActivity).executeStockTransferAction(params, 23)
                    dialog.dismiss()
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    setCancelledFlag(this@StockTransferActivity, true)
                    dialog.dismiss()
                }
            }
        }

        val msg = String.format(getString(R.string.ransfer_msg_alert), header)
        AppUtils.showAlertDialog(this, header, msg, getString(R.string.yes), getString(R.string.no), listener, true, true)
    }

    /**
     * The parameter named transferStockModel is the entered quantity; the message shows the
     * design, its stock and that quantity.
     */
    fun showStockRestriction(designName: String, dbStock: Double, transferStockModel: Double) {
        StringUtils.hideKeyboard(this)
        val dismissListener = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
        }
        AppUtils.showAlertDialog(this, getString(R.string.restrict_if_stock_is_less), String.format(getString(R.string.restrict_stock_msg), designName, AppUtils.formatDecimalTwo(dbStock), AppUtils.formatDecimalTwo(transferStockModel)), getString(R.string.ok), "", dismissListener, true, true)
    }

	/**
	 * Popup for the sending office; choosing one shows its name, stores its id in officeId and
	 * clears the error marker.
	 */
	private fun buildUnitsPopup(context: Context, unitList: ArrayList<UnitsMaster>): PopupWindow {
		StringUtils.hideKeyboard(this)
		AppUtils.rotateArrow(findViewById<AppCompatImageView>(R.id.img_from), 200, 0, 180)
		val popZoom = PopupWindow(context)
		val adapter = UnitsMasterAdapter(context, unitList)

		val listViewSort = ListView(context)
		listViewSort.dividerHeight = 0

		listViewSort.adapter = adapter

		listViewSort.setOnItemClickListener { parent, view, position, id ->
			val transferFromText = findViewById<TextView>(R.id.txt_transfer_from)
			transferFromText.text = unitList[position].unitName
			officeId = unitList[position].orgId
			findViewById<AppCompatImageView>(R.id.imv_error_from).setColorFilter(ContextCompat.getColor(this, R.color.table_header_line))

			popupFrom!!.dismiss()
		}

		popZoom.isFocusable = true
		popZoom.width = pageIndex
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			popZoom.elevation = 8.0f
		}
		popZoom.setBackgroundDrawable(ColorDrawable(Color.WHITE))
		popZoom.height = ViewGroup.LayoutParams.WRAP_CONTENT
		popZoom.contentView = listViewSort
		popZoom.setOnDismissListener {
			AppUtils.rotateArrow(findViewById<AppCompatImageView>(R.id.img_from), 200, 180, 0)
		}

		return popZoom
	}

	/**
	 * Both the displayed and the old size list become the same new list, and the design and grand
	 * totals are recomputed.
	 */
	private fun updateDesignSizes(
		position: Int,
		newSize: ArrayList<SizeModel>,
	) {
		designAdapter!!.getData()[position].oldSizeList = newSize
		designAdapter!!.getData()[position].sizeModelData = newSize
		designAdapter!!.getData()[position].totalSizeQuantity = sumPositiveQuantity(newSize)
		updateDesignTotals(designAdapter!!.getData() as ArrayList<OrderDesignModel>)
	}

	/**
	 * Delete request for a colour, or for one size of a colour in size mode. Entries without a
	 * detail id are removed locally (last argument true), saved ones through the server.
	 */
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
						if (StringUtils.isEmpty(colorList[colorPosition].color.sizeList[sizePosition].stockTransferDetailsId)) {
							showDeleteColorDialog(designPosition, colorPosition, sizePosition, colorList, true)
							Logger.logErrorTrace("ItemDelete3")
						} else {
							showDeleteColorDialog(designPosition, colorPosition, sizePosition, colorList, false)
							Logger.logErrorTrace("ItemDelete4")
						}
					} else {
						// A size index beyond the list deletes the whole colour, but only when the
						// colour has no sizes.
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

	/**
	 * Only views whose layout params carry margins are changed.
	 */
	fun setViewMargins(v: View, left: Int, top: Int, right: Int, bottom: Int) {
		if (v.layoutParams is ViewGroup.MarginLayoutParams) {
			val p = v.layoutParams as ViewGroup.MarginLayoutParams
			p.setMargins(left, top, right, bottom)
			v.requestLayout()
		}
	}

	/**
	 * Builds a new 'to' adapter on each call, so syncAdapterAliases has to follow for the other
	 * names to point at it.
	 */
	private fun setupDesignRecycler(designs: List<OrderDesignModel>, showSizeDetails: Boolean) {
		findViewById<RecyclerView>(R.id.rv_to_design).isNestedScrollingEnabled = false
		findViewById<RecyclerView>(R.id.rv_to_design).layoutManager = LinearLayoutManager(this)
		designAdapter2 = OrderDesignAdapter(this, designs,
			true,
			false, true, this)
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

	/**
	 * Uploads one note image as multipart. countRemaining, the master id from the save reply, goes
	 * as a string; success advances mCounter and continues the loop, failure stops it and offers a
	 * retry.
	 */
	private fun uploadMediaFile(filePath: String, medName: String, position: Int, customer: String) {
		val fileBody = ProgressRequestBody.createMultipartBodyPart(File(filePath), null)

		ApiClient.enqueue("upload_media", JobCardApplication.getApiClient().uploadNotesImages(AppUtils.getUdid(), PrefsStore.getStringOrEmpty(
			"key_auth_token"),  position, medName, fileBody, 1,countRemaining.toString(), customer, ""), object : ApiCallback {
			override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
				if (error == null) { mCounter++; uploadImagesAndSave(); return }
				toggleProgress(false)
				showErrorDialog(error.message, medName)
			}
		})
	}

	override fun showLoading(show: Boolean) {
		toggleProgress(show)
	}

	override fun onValueSelected(value: String) {
		// The picked date goes into the field of the current mode; mode 0 drops it.
		if (transferMode == TransferMode().getTypeTwo()) {
			findViewById<EditText>(R.id.edt_transfer_date_godown).setText(value)
		} else if (transferMode == TransferMode().getTypeOne()) {
			findViewById<EditText>(R.id.edt_transfer_date_d_design).setText(value)
		}
	}

	/**
	 * Applies sizes picked for one colour of a 'from' row. Every size is marked type 2. Without a
	 * valid packColorPosition the row's colours are replaced by one no-colour item holding the
	 * sizes.
	 */
	private fun applySizeSelection(position: Int, selectedHashMap: ArrayList<SizeModel>, expand: Boolean) {

		if (selectedHashMap.size > 0) {
			val transferList = ArrayList<SizeModel>()
			for (index in selectedHashMap.indices) {
				var quantity = 0.0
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
				if (packColorPosition != -1 && packColorPosition < colorList.size) {
					val filteredSize = ArrayList(transferList)
					// A single size without a real size id is shown as a plain color row
					if (filteredSize.size == 1 && (StringUtils.isEmpty(filteredSize[0].sizeId) || filteredSize[0].sizeId.equals("0", true))) {
						// A single size with an empty or 0 id shows as a plain colour row;
						// otherwise the colour expands to its sizes. The colour total becomes the
						// sum of its new sizes.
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

			designAdapter!!.notifyItemChanged(position);


		}
	}

// Colour and size list handling, the delete dialogs and the posting of stock transfer deletes.
// Members used here and declared elsewhere in this class:
//   isPendingSave, transferStockModel, transferType, designsFrom, designsTo,
//   designPositionWise, pendingPosition, setDesignItems(list), updateOfficeList(position, list),
//   loadTransferList(designPosition, colorPosition, list)


    private fun applyColors(position: Int, model: OrderDesignModel, showColorsOnly: Boolean) {
        // Prepares a loaded design's colours in size mode: the no-colour entry's sizes are marked
        // type 2 and, with showColorsOnly, limited to those; each colour shows expanded when it
        // has sizes. The colours and the total are written to designList at position.
        val colorItems = model.colorList
        if (colorItems.size > 0) {

            var colorsList = ArrayList<ColorExpandableItem>()

            var totalQuantity: Double = 0.0
            if (sizeMode) {
                for (ii in colorItems.indices) {
                    var totalColorQt: Double
                    var sizeArray = colorItems[ii].color.sizeList
                    var tempSizes = ArrayList<SizeModel>()
                    if (!(colorItems[ii].color.colorId.equals("701", true))) {
                        colorItems[ii].color.sizeList = sizeArray
                    } else {
                        if (sizeArray != null && sizeArray.size > 0) {
                            for (rad in sizeArray.indices) {
                                sizeArray[rad].type = 2
                                if (sizeArray[rad].quantity > 0)
                                    totalQuantity += sizeArray[rad].quantity
                                if (sizeArray[rad].type == 2)
                                    if (showColorsOnly)
                                        tempSizes.add(sizeArray[rad])
                            }

                            if (tempSizes.isEmpty())
                                tempSizes.addAll(sizeArray)
                            colorItems[ii].color.sizeList = tempSizes
                        }
                    }
                    totalColorQt = sumPositiveQuantity(colorItems[ii].color.sizeList)
                    totalQuantity += totalColorQt

                    colorItems[ii].type = if (colorItems[ii].color.sizeList.size > 0) ColorWiseOrderAdapter.nextRowId
                    else ColorWiseOrderAdapter.typeDefault
                }
            }
            if (colorsList.isEmpty())
                colorsList.addAll(colorItems)
            designList[position].colorList = colorsList
            designList[position].totalSizeQuantity = totalQuantity
        }
    }

    /**
     * Stores a design's size list: oldSizeList keeps it, the display list is prepared by
     * prepareSizeModels, and the total counts only positive quantities, so 2, -1 and 3 give 5.
     */
    private fun applySizeList(position: Int, sizeList: java.util.ArrayList<SizeModel>?, showSpace: Boolean, addExtra: Boolean) {
        if (sizeList != null && sizeList.size > 0) {
            designList[position].oldSizeList = sizeList
            var tempSize = java.util.ArrayList<SizeModel>()
            var sizeModels = sizeList.size
            var allQuantities: Double = 0.0
            for (yaa in 0 until sizeModels) {
                if (sizeList[yaa].quantity > 0)
                    allQuantities += sizeList[yaa].quantity

                if (sizeList[yaa].type == 2)
                    if (showSpace)
                        tempSize.add(sizeList[yaa])
            }

            // Without showSpace, or when no entry is type 2, the whole list is shown.
            if (tempSize.isEmpty())
                tempSize.addAll(sizeList)

            designAdapter!!.data.let {
                designList[position].sizeModelData = prepareSizeModels(false, addExtra, it[position], tempSize)
            }
            designList[position].totalSizeQuantity = allQuantities
        }
    }

    /**
     * Prepares sizes for display. With isChild a placeholder of type 1 goes first. Each size
     * becomes type 2, one with an empty or 0 id is named default_design with id 0, and prices are
     * settled. The design's quantity, packed and settled totals are set and the quantity added to
     * totalQuantity. Sizes S 3 and M 2 give placeholder, S, M and a quantity of 5.
     */
    private fun prepareSizeModels(
        skipQuantityLimit: Boolean,
        isChild: Boolean,
        item: OrderDesignModel,
        sizeList: java.util.ArrayList<SizeModel>
    ): java.util.ArrayList<SizeModel> {
        val sizeModels = java.util.ArrayList<SizeModel>()
        val temp = SizeModel()
        temp.type = 1
        temp.quantity = 0.0
        temp.receivedQuantity = 0.0
        if (isChild)
            sizeModels.add(temp)
        Logger.logErrorTrace("sizelistData = ${sizeList.size}")
        var quantity: Double = 0.0
        var packedQuantity: Double = 0.0
        var settledQuantity: Double = 0.0
        for (iz in sizeList.indices) {
            sizeList[iz].type = 2
            if (!((StringUtils.isEmpty(sizeList[iz].sizeId)) || (sizeList[iz].sizeId.toString().equals("0", true)))) {

            } else {
                sizeList[iz].sizeName = getString(R.string.default_design)
                sizeList[iz].sizeId = "0"
            }

            quantity += sizeList[iz].quantity
            packedQuantity += sizeList[iz].packedQuantity
            settledQuantity += sizeList[iz].settleQuantity

            sizeList[iz].stockTransferDetailsId = sizeList[iz].stockTransferDetailsId

            // The received quantity is the packed one, and the detail id doubles as the size
            // detail id.
            sizeList[iz].receivedQuantity = sizeList[iz].packedQuantity
            sizeList[iz].sizeDetailId = sizeList[iz].stockTransferDetailsId
            // Price order: a missing itemPrice takes the size rate; before a size result, a
            // positive itemPrice sets both rate and price; otherwise a set price fills the rate,
            // or a set rate fills the price.
            if (sizeList[iz].itemPrice == 0.0) {
                sizeList[iz].itemPrice = sizeList[iz].sizeRate
            }
            if (!(colorFlagC) && (sizeList[iz].itemPrice > 0)) {
                sizeList[iz].sizeRate = sizeList[iz].itemPrice
                sizeList[iz].price = sizeList[iz].itemPrice
            } else if (sizeList[iz].price > 0.0) {
                sizeList[iz].sizeRate = sizeList[iz].price
            } else if (sizeList[iz].sizeRate > 0.0) {
                sizeList[iz].price = sizeList[iz].sizeRate
            }

            totalQuantity += sizeList[iz].quantity
            sizeModels.add(sizeList[iz])
        }

        item.quantity = quantity
        item.packedQuantity = packedQuantity
        item.settleQuantity = settledQuantity

        // With skipQuantityLimit, less quantity than packed returns an empty list.
        return if ((skipQuantityLimit) && quantity < packedQuantity) ArrayList()
        else sizeModels
    }

    /**
     * Asks before deleting a size of a 'from' row without colour. A saved size is deleted on the
     * server (request 19) with the row and size positions kept for the reply; a new one is removed
     * at once and totals recomputed.
     */
    private fun showDeleteSizeDialog(
        designPosition: Int,
        sizePosition: Int,
        sizeModels: ArrayList<SizeModel>,
        serverDelete: Boolean
    ) {
        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                when (i) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialogInterface.dismiss()
                        try {
                            if (serverDelete) {
                                designPos = designPosition
                                colorId = designPosition
                                deleteDesSizePos = sizePosition
                                postStockTransferDelete(
                                    transferStockModel!!.stock_transfer_master_id,
                                    sizeModels[sizePosition].stockTransferDetailsId!!,
                                    19
                                )

                                Logger.logErrorTrace("ItemDelete10")
                            } else {
                                if (sizePosition < sizeModels.size)
                                    sizeModels.removeAt(sizePosition)

                                // designsTo is used only when no transferStockModel is loaded and
                                // transferType equals 1. Every other case uses designsFrom.
                                if (transferStockModel == null && transferType == TransferMode().getTypeOne()) {
                                    setDesignItems(designsTo as ArrayList<OrderDesignModel?>)
                                } else {
                                    setDesignItems(designsFrom as ArrayList<OrderDesignModel?>)
                                }
                                updateOfficeList(designPosition, sizeModels)
                                designAdapter!!.notifyItemChanged(designPosition)
                                Logger.logErrorTrace("ItemDelete11")
                            }

                        } catch (e: Exception) {
                            Logger.logErrorTrace(e.toString())
                        }
                    }
                    DialogInterface.BUTTON_NEGATIVE -> dialogInterface.dismiss()

                }
            }
        }

        AppUtils.showAlertDialog(
            this@StockTransferActivity,
            getString(R.string.delete),
            getString(R.string.delete_size),
            getString(R.string.yes),
            getString(R.string.no),
            listener,
            true,
            true
        )
    }

    /**
     * Deletes a design or one entry of a saved transfer. The id goes into only one of the two
     * fields and the other is sent empty.
     */
    private fun postStockTransferDelete(stockTransferMasterId: Int, id: String, apiCode: Int) {
        val params = JsonObject()
        params.addProperty("stock_transfer_master_id", stockTransferMasterId)

        // code 20 deletes by item type, any other code by transfer detail
        params.addProperty("item_type_id", if (apiCode == 20) id else "")
        params.addProperty("stock_transfer_details_id", if (apiCode != 20) id else "")

        fentadorController.deleteStockTransfer(params, apiCode)
    }

    /**
     * Asks before deleting a colour or a colour's size. With showOnlyWithColors the entry is new
     * and removed locally; otherwise the positions are kept and the server deletes it under
     * request 19.
     */
    private fun showDeleteColorDialog(
        designPosition: Int,
        colorPosition: Int,
        sizePosition: Int,
        colors: ArrayList<ColorExpandableItem>,
        showOnlyWithColors: Boolean
    ) {
        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, i: Int) {
                when (i) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialogInterface.dismiss()
                        try {
                            if (designPosition < designAdapter!!.data.size && colorPosition < colors.size) {
                                if (showOnlyWithColors) {
                                    when (isPendingSave) {
                                        true -> {
                                            // In size mode a size index of -1 removes the whole
                                            // colour, and removing a colour's last size removes
                                            // the colour too.
                                            if (sizePosition == -1) {
                                                colors.removeAt(colorPosition)
                                            } else {
                                                val sizeList = colors[colorPosition].color.sizeList
                                                sizeList.removeAt(sizePosition)
                                                if (sizeList.isEmpty())
                                                    colors.removeAt(colorPosition)
                                                else
                                                    colors[colorPosition].color.sizeList = sizeList
                                            }
                                            loadTransferList(designPosition, colorPosition, colors)
                                        }
                                        else -> {

                                            designPos = designPosition
                                            colorPos = colorPosition
                                            // Removing the no-colour entry also clears the
                                            // design's own quantity and price.
                                            if (StringUtils.isEmpty(colors[colorPosition].color.colorId)
                                                || colors[colorPosition].color.colorId.equals("701", true)
                                            ) {
                                                designAdapter!!.data.get(designPosition).quantity = 0.0
                                                designAdapter!!.data.get(designPosition).price = 0.0
                                            }
                                            colors.removeAt(colorPosition)
                                            loadTransferList(designPosition, 0, colors)
                                        }
                                    }
                                } else {
                                    designPos = designPosition
                                    colorPos = colorPosition
                                    colorId = designPosition
                                    deleteDesColorPos = colorPosition
                                    deleteDesSizePos = sizePosition

                                    // In size mode the size's detail id is sent, otherwise the
                                    // colour's.
                                    if (isPendingSave) {
                                        postStockTransferDelete(
                                            transferStockModel!!.stock_transfer_master_id,
                                            colors[colorPosition].color.sizeList!![sizePosition].stockTransferDetailsId!!,
                                            19
                                        )
                                        Logger.logErrorTrace("ItemDelete8")

                                    } else {
                                        postStockTransferDelete(
                                            transferStockModel!!.stock_transfer_master_id,
                                            colors[colorPosition].color.stockTransferDetailsId!!,
                                            19
                                        )
                                        Logger.logErrorTrace("ItemDelete9")

                                    }
                                }


                            }
                        } catch (e: Exception) {
                            Logger.logErrorTrace(e.toString())
                        }

                    }
                    DialogInterface.BUTTON_NEGATIVE -> dialogInterface.dismiss()
                }
            }
        }
        // Size mode with a size index says delete size; every other case says delete colour.
        var message = "${
            (if (sizeMode) {
                if (sizePosition == -1) getString(R.string.delete_color) else getString(R.string.delete_size)
            } else getString(R.string.delete_color))
        }"
        AppUtils.showAlertDialog(
            this@StockTransferActivity,
            getString(R.string.delete),
            message,
            getString(R.string.yes),
            getString(R.string.no),
            listener,
            true,
            true
        )
    }

  private var currentText: String? = null

  /**
   * Stores a row's colours after a delete: an empty list clears the row's quantity, in size mode
   * the colour at colorPosition gets a fresh total, and the row and grand totals are redrawn.
   */
  private fun updateColorList(
    position: Int,
    colorPosition: Int,
    colorList: ArrayList<ColorExpandableItem>
  ) {
    val adapter = designAdapter!!
    adapter.data[position].colorList = colorList
    // Clean up model
    if (colorList.isEmpty()) {
      adapter.data[position].quantity = 0.0
    }
    if (sizeMode) {
      if (adapter.data[position].colorList.isNotEmpty()) {
        if (colorPosition < adapter.data[position].colorList.size) {
          adapter.data[position].colorList[colorPosition].color.colorTotal =
            sumPositiveQuantity(colorList[colorPosition].color.sizeList)
        }
      }
    }
    updateDesignList(adapter.data as ArrayList<OrderDesignModel?>)
    updateDesignTotal(position)
    adapter.notifyItemChanged(position)
  }

    /**
     * Copy quantity: takes the row's first quantity and, after confirmation, writes it across.
     * Nothing opens when that quantity is 0.
     */
    override fun onItemToggled(position: Int, isSelectedAll: Boolean) {
        StringUtils.hideKeyboard(this)
        val adapter = designAdapter!!

        val data = adapter.data[position]
        var selectedQuantity = 0.0

        if (!colorWise) {
            // Size only
            if (sizeMode) {
                // Index 1 is the first real size, since the placeholder from prepareSizeModels
                // sits at 0.
                selectedQuantity = if (data.sizeModelData.size > 1) data.sizeModelData[1].quantity else if (data.quantity > 0) data.quantity else 0.0
            } else {
                selectedQuantity = if (data.quantity > 0) data.quantity else 0.0
            }
        } else {
            // Color Wise
            val list = data.colorList
            selectedQuantity = if (list != null && list.size > 0) {
                if (sizeMode && list[0].color.sizeList != null && list[0].color.sizeList.size > 0 && list[0].color.sizeList[0].quantity > 0) {
                    list[0].color.sizeList[0].quantity
                } else {
                    if (!sizeMode) if (list[0].color.colorQuantity > 0) list[0].color.colorQuantity else 0.0 else 0.0
                }
            } else {
                0.0
            }
        }
        if (selectedQuantity == 0.0) {
            return
        }
        val finalSelectedQuantity = selectedQuantity
        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, buttonId: Int) {
                when (buttonId) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        totalQuantity = 0.0
                        val copyList: MutableList<OrderDesignModel> = ArrayList()

                        // Size mode copies into this row only, or into every row with
                        // isSelectedAll; copying 4 into sizes S, M and L gives each 4 and a row
                        // total of 12.
                        if (readPendingSave()) {
                            copyList.add(data)
                            if (isSelectedAll) {
                                copyList.clear()
                                copyList+= designAdapter!!.data
                            }
                            copyList.forEach {
                                if (!isColorWise()) {
                                    var size_qty: Double = 0.0
                                    for (i in 0 until it.sizeModelData.size) {
                                        if (it.sizeModelData[i].type == 2) {
                                            it.sizeModelData[i].quantity = finalSelectedQuantity
                                            size_qty += it.sizeModelData[i].quantity
                                        }
                                    }
                                    totalQuantity += size_qty
                                    Logger.logErrorTrace("totalQuantity--> $size_qty")
                                    it.totalSizeQuantity = size_qty
                                } else {
                                    for (i in 0 until it.colorList.size) {
                                        var item_qty: Double = 0.0
                                        val colorModel = it.colorList[i]
                                        if (!StringUtils.isNullOrEmpty(colorModel.color.colorId)) {
                                            if (colorModel.color.sizeList != null && colorModel.color.sizeList.size > 0) {
                                                val list = colorModel.color.sizeList
                                                for (j in list.indices) {
                                                    list[j].quantity = finalSelectedQuantity
                                                    item_qty += list[j].quantity
                                                }
                                            } else {
                                                // A colour without sizes gets the default size list
                                                // with the quantity on its first entry.
                                                val sizeList = defaultSizeList
                                                sizeList[0].quantity = finalSelectedQuantity
                                                colorModel.color.sizeList = sizeList
                                                totalQuantity += finalSelectedQuantity
                                            }
                                        }

                                        totalQuantity += item_qty

                                        colorModel.color.colorTotal = item_qty
                                        calculateDesignTotal(it)
                                    }
                                }
                            }
                        } else {
                            // Without sizes every row gets the quantity, as its plain quantity or
                            // on each colour.
                            for (model in designAdapter!!.data) {
                                if (!isColorWise()) {
                                    totalQuantity += finalSelectedQuantity
                                    model.quantity = finalSelectedQuantity
                                } else {
                                    var quantity = 0.0
                                    for (i in 0 until model.colorList.size) {
                                        model.colorList[i].color.colorQuantity =
                                            finalSelectedQuantity
                                        model.colorList[i].color.quantity =
                                            finalSelectedQuantity
                                        // Each color quantity is summed as it is. For example,
                                        // 2.5 on three colors gives 7.5.
                                        quantity += model.colorList[i].color.colorQuantity
                                    }
                                    totalQuantity += quantity
                                    model.quantity = finalSelectedQuantity
                                    model.totalSizeQuantity = quantity
                                }
                            }
                        }
                        designAdapter!!.notifyDataSetChanged()
                        dialog.dismiss()
                    }

                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                }
            }
        }
        AppUtils.showAlertDialog(
            this, getString(R.string.copy_design), getString(
                R.string.copy_alert_mesg
            ), getString(R.string.yes), getString(R.string.no), listener, true, true
        )
    }

  /**
   * Sums a design's positive size quantities over all colours, sets each colour's total, stores
   * the design total and adds it to totalQuantity. A design without colours gets 0.
   */
  private fun calculateDesignTotal(designModel: OrderDesignModel) {
    val colorList = designModel.colorList
    if (colorList.isNullOrEmpty()) {
      designModel.totalSizeQuantity = 0.0
      return
    }
    var totalQty = 0.0
    for (i in colorList.indices) {
      val color = colorList[i].color
      val sizeList = color.sizeList
      if (!sizeList.isNullOrEmpty()) {
        for (j in sizeList.indices) {
          if (sizeList[j].quantity > 0) totalQty += sizeList[j].quantity
        }
        colorList[i].color.colorTotal = sumPositiveQuantity(sizeList)

      }
    }
    designModel.totalSizeQuantity = totalQty
    totalQuantity += totalQty
  }

  override fun updateTotalQuantity(totalQuantity: Double) {
    Logger.logErrorTrace("Not yet implemented")
  }

    private var deleteDesColorPos = 0

    /**
     * Handles every successful reply by request code: 14 stock, 15 save, 17 details, 18 transfer
     * delete, 19 entry delete, 20 design delete, 22 print, 23 status and 27 office list. A reply
     * without data ends here.
     */
    override fun onSuccess(responseModel: BaseResponse?, requestCode: Int) {
        if (responseModel?.data == null) {
            return
        }
        when (requestCode) {

            // Item stock
            14 -> {
                run {

                    // Counts rows afresh for the delay below.
                    pageCount = 0
                    if (responseModel?.data != null) {
                        Logger.logError("GET_ITEM_STOCK-->>", " = $responseModel")
                        try {
                            val jsonObject = JSONObject(responseModel.data.toString())
                            // A 1 switches on the stock check of the next save.
                            restrictByStock = jsonObject.optInt("restrict_by_stock") == 1
                            val stockData = jsonObject.optJSONArray("design")
                            if (stockData != null && stockData.length() > 0) {
                                val desSize = designList?.size!!
                                for (i in 0 until desSize) {
                                    for (j in 0 until stockData.length()) {
                                        // Stock is matched to rows by item_type_id, ignoring case;
                                        // the first match per row wins.
                                        if (stockData.optJSONObject(j).optString("item_type_id")
                                                .equals(designList?.get(i)?.designId, true)
                                        ) {
                                            designList?.get(i)?.totalStock = stockData.optJSONObject(j).optDouble(
                                                "total_stock"
                                            )
                                            designList?.get(i)?.totalPendingOrder = stockData.optJSONObject(j)
                                                .optDouble("total_pending_order_qty")

                                            if (colorWise || sizeMode) {
                                                if (!AppUtils.isCollectionEmpty(designList?.get(i)?.sizeModelData)) {
                                                    pageCount += designList?.get(i)?.sizeModelData!!.size
                                                }
                                                if (!AppUtils.isCollectionEmpty(designList?.get(i)?.colorList)) {
                                                    pageCount += designList?.get(i)?.colorList!!.size
                                                }
                                            }
                                            break
                                        }
                                    }
                                }
                                designAdapter!!.notifyDataSetChanged()

                                if (designAdapter2 != null) {
                                    val list = designAdapter2!!.getData()

                                    if (!list.isNullOrEmpty()) {
                                        for (i in 0 until list.size) {
                                            for (j in 0 until stockData.length()) {
                                                if (stockData.optJSONObject(j).optString("item_type_id")
                                                        .equals(list[i].designId, true)
                                                ) {
                                                    list[i].totalStock = stockData.optJSONObject(j).optDouble(
                                                        "total_stock"
                                                    )
                                                    list[i].totalPendingOrder = stockData.optJSONObject(j)
                                                        .optDouble("total_pending_order_qty")

                                                    if (colorWise || sizeMode) {
                                                        if (!AppUtils.isCollectionEmpty(list[i].sizeModelData)) {
                                                            pageCount += list[i].sizeModelData!!.size
                                                        }
                                                        if (!AppUtils.isCollectionEmpty(list[i].colorList)) {
                                                            pageCount += list[i].colorList!!.size
                                                        }
                                                    }
                                                    break
                                                }
                                            }
                                        }

                                        designAdapter2!!.notifyDataSetChanged()

                                    }
                                }
                            } else {
                                designAdapter!!.notifyDataSetChanged()
                            }
                        } catch (e: JSONException) {
                            toggleProgress(false)
                            e.printStackTrace()
                        }

                        clearCurrentFocus()

                        // The delay counts at least one row: no matched rows, or an empty list,
                        // give 1. Six counted rows give 600 ms, none gives 100 ms.
                        pageCount = if (pageCount != 0) {
                            if (designList!!.size == 0) {
                                1
                            } else {
                                if (pageCount == 0) {
                                    if (designList?.size!! > 0) {
                                        designList?.size!!
                                    } else {
                                        pageCount
                                    }
                                } else {
                                    pageCount
                                }
                            }
                        } else {
                            1
                        }

                        // The progress stays up longer the more rows have to be drawn
                        val delay = pageCount * 100

                        Logger.logErrorTrace("delay = $delay")
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                Logger.logErrorTrace("delay = $delay")
                                toggleProgress(false)
                            }
                        }, delay.toLong())
                    } else {
                        toggleProgress(false)
                        AppUtils.showSnackbar(
                            this,
                            findViewById<RelativeLayout>(R.id.lnr_main),
                            getString(R.string.something_went_wrong),
                            "",
                            1,
                            null,
                            false
                        )
                    }
                }
            }

            // Save transfer
            15 -> {
                if (responseModel?.data != null) {
                    Logger.logError("stocktransfer_response-->>", " = $responseModel")
                    try {
                        val jsonObject = JSONObject(responseModel.data.toString())
                        AppUtils.showSnackbar(
                            this,
                            findViewById<RelativeLayout>(R.id.lnr_main),
                            getString(R.string.success_save),
                            "",
                            2,
                            null,
                            false
                        )
                        if (jsonObject.has("stock_transfer_master_id")) {
                            // The new master id goes into countRemaining, which resetAfterSave
                            // passes on and the image uploads send.
                            countRemaining = jsonObject.optInt("stock_transfer_master_id")
                        }
                        if (jsonObject.has("transfer_type")) {
                            buttonTextUpdate = jsonObject.optString("transfer_type")
                        }
                        // Starts the image uploads, which end by reloading the transfer or
                        // closing.
                        resetAfterSave()
                        setSaveEnabled(true)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        toggleProgress(false)
                    }
                } else {
                    toggleProgress(false)
                    AppUtils.showSnackbar(
                        this,
                        findViewById<RelativeLayout>(R.id.lnr_main),
                        getString(R.string.something_went_wrong),
                        "",
                        1,
                        null,
                        false
                    )
                }
                setSaveEnabled(true)
            }

            // Transfer details
            17 -> {
                if (responseModel?.data != null) {
                    findViewById<LinearLayout>(R.id.lnr_error).setVisibility(View.GONE)
                    Logger.logError(
                        "stocktransfer_response_details_sender-->>",
                        " = $responseModel"
                    )
                    try {
                        val jsonObject = JSONObject(responseModel.data.toString())
                        // The reply replaces the model from the intent.
                        transferStockModel = Gson().fromJson(
                            jsonObject.toString(),
                            TransferStockModel::class.java
                        )

                        setTitleText(transferStockModel!!.stock_transfer_number)
                        populateTransferData()

                        // Delete shows outside state 0 for users with the delete right.
                        if (currentStatus != TransferMode().getTypeNone() && canDelete2) {
                            setDeleteVisible(true)
                        } else {
                            setDeleteVisible(false)
                        }

                        // Print shows only for office-mode transfers.
                        setInfoVisible(transferMode == TransferMode().getTypeTwo())

                        canDelete = isDateAllowed(
                            47,
                            transferStockModel!!.transfer_date
                        )


                        // States other than 1 and 2: in state 0, approve and reject show only for
                        // status 1 with the edit right, and the add button and 'to' office views
                        // hide.
                        if (currentStatus != TransferMode().getCancelledCode()
                            && currentStatus != TransferMode().getDesignMode()
                        ) {


                            if (currentStatus == TransferMode().getTypeNone()) {
                                findViewById<Button>(R.id.btn_reject).visibility =
                                    if ((transferStockModel!!.transfer_status == TransferMode().getCardAll())
                                        && canEdit
                                    ) View.VISIBLE else View.GONE
                                findViewById<Button>(R.id.btn_save).visibility =
                                    if ((transferStockModel!!.transfer_status == TransferMode().getCardAll())
                                        && canEdit
                                    ) View.VISIBLE else View.GONE

                                findViewById<LinearLayout>(R.id.lnr_btm).visibility =
                                    if ((transferStockModel!!.transfer_status == TransferMode().getCardAll())
                                        && canEdit
                                    ) View.VISIBLE else View.GONE

                                findViewById<Button>(R.id.btn_save).text = getString(R.string.approve)
                                findViewById<Button>(R.id.btn_add_material).visibility = View.GONE
                                findViewById<RelativeLayout>(R.id.rl_to).visibility = View.GONE
                                findViewById<RelativeLayout>(R.id.rel_to).visibility = View.GONE
                                findViewById<TextView>(R.id.txt_transfer_from).text =
                                    transferStockModel!!.sender_organization_name
                            }
                        } else {
                            // States 1 and 2 edit the transfer; state 2 with different 'from' and
                            // 'to' designs also shows the scroll arrow one action bar height up.
                            findViewById<Button>(R.id.btn_save).text = getString(R.string.update)
                            if (currentStatus == TransferMode().getDesignMode() && !godownTransfer) {
                                findViewById<RelativeLayout>(R.id.lnr_down_arrow).visibility = View.VISIBLE
                                findViewById<RelativeLayout>(R.id.lnr_down_arrow).setLayoutMargins(
                                    0,
                                    0,
                                    0,
                                    AppUtils.getActionBarHeight(this)
                                )
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        toggleProgress(false)
                    }
                } else {
                    findViewById<TextView>(R.id.txt_error).text = getString(R.string.something_went_wrong)
                    findViewById<Button>(R.id.btn_try).text = getString(R.string.try_again)
                    findViewById<LinearLayout>(R.id.lnr_error).setVisibility(View.VISIBLE)
                    toggleProgress(false)
                }
            }

            // Shows the server message and closes the screen
            18 -> {
                if (responseModel?.data != null) {
                    // The server message shows and the screen closes after 500 ms with RESULT_OK.
                    val jsonObject = JSONObject(responseModel.data.toString())
                    AppUtils.showSnackbar(
                        this, findViewById<RelativeLayout>(R.id.lnr_main),
                        " " + jsonObject.optString("message"), "",
                        2, null, false
                    )

                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }, 500)
                } else {
                    AppUtils.showSnackbar(
                        this,
                        findViewById<RelativeLayout>(R.id.lnr_main),
                        getString(R.string.something_went_wrong),
                        "",
                        1,
                        null,
                        false
                    )
                }
            }

            // Design deleted
            20 -> {
                run {

                    if (responseModel?.data != null) {
                        val jsonObject = JSONObject(responseModel.data.toString())
                        // colorId holds the row stored through setDesignPosition; the row is
                        // removed and, when none remain, the list hides and the built JSON rows
                        // are cleared.
                        if (colorId != -1) {
                            designAdapter!!.remove(colorId)
                            designAdapter!!.notifyDataSetChanged()


                            designList = designAdapter!!.getData()
                            if (designList!!.size == 0) {
                                findViewById<RecyclerView>(R.id.rv_design).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.card_design).visibility = View.GONE
                                dataListener = null
                            }
                            refreshDesignTotals(designList as ArrayList<OrderDesignModel?>)
                            deleteKey = ""
                        }
                    } else {
                        AppUtils.showSnackbar(
                            this,
                            findViewById<RelativeLayout>(R.id.lnr_main),
                            getString(R.string.something_went_wrong),
                            "",
                            1,
                            null,
                            false
                        )
                    }
                }
            }

            // Color or size deleted
            19 -> {
                if (responseModel?.data != null) {
                    val jsonObject = JSONObject(responseModel.data.toString())


                    // The positions kept by the delete dialog name what to remove, and are set
                    // back to -1 afterwards. Removing a colour's last size removes the colour too.
                    if (sizeMode) {
                        if (colorWise) {
                            if (colorId != -1 && deleteDesColorPos != -1 && deleteDesSizePos != -1) {

                                val colorMasters =
                                    designAdapter!!.getData()[colorId]
                                        .colorList[deleteDesColorPos].color.sizeList
                                val colorList = designAdapter!!.getData()[colorId].colorList

                                colorMasters.removeAt(deleteDesSizePos)
                                if (colorMasters.isEmpty()) {
                                    colorList.removeAt(deleteDesColorPos)
                                } else {
                                    colorList[deleteDesColorPos].color.sizeList =
                                        colorMasters
                                }
                                updateColorList(colorId, deleteDesColorPos, colorList)
                                colorId = -1
                                deleteDesColorPos = -1
                                deleteDesSizePos = -1
                            }
                        } else {
                            if (colorId != -1 && deleteDesSizePos != -1) {
                                if (deleteDesSizePos < designAdapter!!.getData()[colorId].sizeModelData.size) {
                                    designAdapter!!.getData()[colorId].sizeModelData.removeAt(
                                        deleteDesSizePos
                                    )

                                }

                                refreshDesignTotals(designList as ArrayList<OrderDesignModel?>)
                                val colorMasters =
                                    designAdapter!!.getData()[colorId].sizeModelData
                                refreshSizeItems(colorId, colorMasters)

                                designAdapter!!.notifyItemChanged(colorId)

                                colorId = -1
                                deleteDesSizePos = -1


                            }
                        }
                    } else {
                        // Without sizes the colour is removed; a no-colour entry also clears the
                        // design's own quantity.
                        if (colorId != -1 && deleteDesColorPos != -1) {
                            val colorList = designAdapter!!.getData()[colorId].colorList
                            val item = colorList[deleteDesColorPos]

                            // A design without a real color carries its quantity itself
                            if (StringUtils.isEmpty(item.color.colorId)
                                || colorList[deleteDesColorPos].color.colorId.equals("701", true)
                            ) {
                                designAdapter!!.getData()[colorId].quantity = 0.0
                            }
                            colorList.removeAt(deleteDesColorPos)

                            updateColorList(colorId, 0, colorList)

                            colorId = -1
                            deleteDesColorPos = -1

                        }
                    }


                } else {
                    AppUtils.showSnackbar(
                        this,
                        findViewById<RelativeLayout>(R.id.lnr_main),
                        getString(R.string.something_went_wrong),
                        "",
                        1,
                        null,
                        false
                    )
                }

            }

            // Print
            22 -> {

                if (responseModel?.data != null) {

                    Logger.logError("responsePrintAPI", " = $responseModel")
                    try {
                        val jsonObject = JSONObject(responseModel.data.toString())
                        // A message wins over a file; a non-empty fileUrl is downloaded, then
                        // opened or shared through onActionResult.
                        if (jsonObject.has("message")) {
                            AppUtils.showSnackbar(
                                this, findViewById<RelativeLayout>(R.id.lnr_main),
                                jsonObject.optString("message"), "",
                                2, null, false
                            )
                        } else if (jsonObject.has("fileUrl") && !StringUtils.isEmpty(jsonObject.optString("fileUrl"))) {
                            FileDownloader(this, jsonObject.optString("fileUrl"), this, false)
                        } else {
                            AppUtils.showSnackbar(
                                this, findViewById<RelativeLayout>(R.id.lnr_main),
                                getString(R.string.something_went_wrong), "",
                                1, null, false
                            )
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    AppUtils.showSnackbar(
                        this,
                        findViewById<RelativeLayout>(R.id.lnr_main),
                        getString(R.string.something_went_wrong),
                        "",
                        1,
                        null,
                        false
                    )
                }

            }

            // Approve or reject
            23 -> {

                if (responseModel?.data != null) {

                    Logger.logError("responseApproveOrRejectAPI", " = $responseModel")
                    try {
                        // Save is re-enabled, the message shows and the screen closes after 800
                        // ms.
                        setSaveEnabled(true)
                        val jsonObject = JSONObject(responseModel.data.toString())
                        AppUtils.showSnackbar(
                            this, findViewById<RelativeLayout>(R.id.lnr_main),
                            " " + jsonObject.optString("message"), "",
                            2, null, false
                        )

                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }, 800)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                } else {
                    AppUtils.showSnackbar(
                        this,
                        findViewById<RelativeLayout>(R.id.lnr_main),
                        getString(R.string.something_went_wrong),
                        "",
                        1,
                        null,
                        false
                    )

                }
            }

            // Office list
            27 -> {
                if (responseModel?.data != null) {

                    Logger.logError("responseOFFICELIST", " = $responseModel")
                    try {
                        // The offices become officeList2 and the transfer details load next.
                        val jsonArray = JSONArray(responseModel.data.toString())
                        val officeModelArrayList = arrayListOf<OfficeModel>()
                        for (i in 0 until jsonArray.length()) {
                            officeModelArrayList.add(
                                Gson().fromJson(
                                    jsonArray.getJSONObject(
                                        i
                                    ).toString(), OfficeModel::class.java
                                )
                            )
                        }

                        officeList2 = toUnitsList(officeModelArrayList)
                        loadTransferDetails()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    toggleProgress(false)
                    AppUtils.showSnackbar(
                        this,
                        findViewById<RelativeLayout>(R.id.lnr_main),
                        getString(R.string.something_went_wrong),
                        "",
                        1,
                        null,
                        false
                    )
                }
            }

        }
    }

    /**
     * Re-enables save for every failed request, then hides the progress and shows the server
     * message; a failed details request shows the retry panel instead.
     */
    public override fun onError(response: ErrorResponse?, requestCode: Int) {
        setSaveEnabled(true)

        when (requestCode) {
            14, 15 -> {
                toggleProgress(false)
                AppUtils.showSnackbar(this, findCachedViewById(R.id.lnr_main) as RelativeLayout?, response!!.message, "", 1, null, false)
            }

            17 -> {
                (findCachedViewById(R.id.txt_error) as TextView).text = getString(R.string.something_went_wrong)
                (findCachedViewById(R.id.btn_try) as Button).text = getString(R.string.try_again)
                (findCachedViewById(R.id.lnr_error) as LinearLayout).visibility = View.VISIBLE
                toggleProgress(false)
            }

            18, 22 -> {
                toggleProgress(false)
                AppUtils.showSnackbar(this, findCachedViewById(R.id.lnr_main) as RelativeLayout?, response!!.message, "", 1, null, false)
            }

            23, 27 -> {
                toggleProgress(false)
                AppUtils.showSnackbar(this, findCachedViewById(R.id.lnr_main) as RelativeLayout?, response!!.message, "", 1, null, false)
            }
        }
    }

    /**
     * Loads designs picked in the stock list: doInBackground builds the models, and onPostExecute
     * shows the list and asks for stock.
     */
    inner class DesignLoadTask : AsyncTask<ArrayList<String>, String, ArrayList<OrderDesignModel>>() {

        override fun onPostExecute(result: ArrayList<OrderDesignModel>?) {
            super.onPostExecute(result)

            var colorList = ArrayList<OrderDesignModel>()
            // With no loaded transfer and transferType 1, designList2 is pointed at designList and
            // the 'from' add button stays only while it is empty; otherwise designList is shown.
            colorList = if (transferStockModel == null && transferType == TransferMode().getTypeOne()) {
                setDesignList2(readDesignsFrom())
                val designs = readDesignsTo() as ArrayList<OrderDesignModel>
                (findCachedViewById(R.id.btn_add_material_from) as Button).visibility = if (designs.isEmpty()) View.VISIBLE else View.GONE
                designs
            } else {
                val designs = readDesignsFrom() as ArrayList<OrderDesignModel>
                (findCachedViewById(R.id.btn_add_material_from) as Button).visibility = if (transferType != TransferMode().getTypeOne()) View.VISIBLE else View.GONE
                designs
            }

            setDesignItems(colorList as ArrayList<OrderDesignModel?>)
            // Requests stock for all shown designs.
            setSaveEnabledFlag(false)

        }

        /**
         * Shows the progress while the designs build.
         */
        override fun onPreExecute() {
            colorDialog = null
            toggleProgress(true)
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: ArrayList<String>): ArrayList<OrderDesignModel> {
            // buildOrderDesignList runs on the background thread; the merge into the lists is
            // posted to the main thread, so doInBackground may return before it has run.
            val result: ArrayList<OrderDesignModel>? = buildOrderDesignList(readPendingSave(), params[0], true)
            if (result != null) {
                if (!result.isEmpty()) {
                    // The lists below back the adapters, so they are changed on the main thread.
                    runOnUiThread {
                    for (i in 0 until result.size) {
                        // Without size mode each design takes its item price and its colours lose
                        // theirs, falling back on the item price later.
                        if (!readPendingSave()) {
                            result[i].price = result[i].itemPrice
                            setDesignList2(result[i].colorList)
                        }
                        var isDesignExist = false
                        // Designs already listed are skipped, matched by design id.
                        for (j in 0 until readDesignsFrom().size) {
                            if (readDesignsFrom()[j].designId == result[i].designId) {
                                isDesignExist = true
                                break
                            }
                        }
                        if (!isDesignExist) {
                            readDesignsFrom().add(result[i])
                            // Colour-wise designs with colours are prepared through applyColors,
                            // the rest through their size lists.
                            if (isColorWise()) {
                                if (result[i].colorList.size > 0) {
                                    if (!result[i].sizeModelData.isEmpty()) result[i].sizeModelData.clear()
                                    applyDesignUpdate(readDesignsFrom().size - 1, result[i], false)
                                } else {
                                    applyDesignSizes(readDesignsFrom().size - 1, result[i].sizeModelData, false, true)
                                }
                            } else {
                                applyDesignSizes(readDesignsFrom().size - 1, result[i].sizeModelData, false, true)
                            }
                        }
                    }
                    }
                    return result
                }
            }
            return ArrayList()
        }
    }

    /**
     * Prints a saved transfer after the storage permission check; state 1 is sent for state 1
     * screens, 2 otherwise. The reply returns as request 22.
     */
    private fun requestPrint(withImage: Boolean, withHsn: Boolean, withWrh: Int, isWebPrint: Int) {
        if (!checkStoragePermission()) {
            return
        }
        colorDialog = null
        val params = JsonObject()
        params.addProperty("stock_transfer_master_id", transferStockModel!!.stock_transfer_master_id)
        params.addProperty("transfer_type", transferStockModel!!.transfer_type)
        params.addProperty("stock_transfer_state", if (currentStatus == TransferMode().getCancelledCode()) 1 else 2)
        params.addProperty("is_multiple", 0)
        params.addProperty("is_web_print", isWebPrint)

        fentadorController.executeStockTransferAction(params, 22)
    }

    /**
     * Receives the downloaded file: share sends it out, otherwise it opens after a snackbar.
     */
    override fun onActionResult(result: String, isShare: Boolean) {
        if (isShare) {
            AppUtils.sharePdf(this, result, "Stock Transfer")
        } else {
            AppUtils.showSnackbar(this, findCachedViewById(R.id.lnr_main) as RelativeLayout?, getString(R.string.download_successfully), "", 2, null, false)
            AppUtils.openPdf(this, result)
        }
    }

    override fun onValueChanged(price: String) {

    }

    // Looks up a view by id once and keeps it for later calls.
    fun findCachedViewById(id: Int): View? {
        // A view id looked up once is served from the map afterwards; a missing view is stored as
        // null and looked up again next time.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onRefresh() {

    }

    /**
     * Bottom sheet for printing: plain print sends is_web_print 0, web print 1.
     */
    fun showPrintOptions(withImage: Boolean, withHsn: Boolean, withWrh: Int) {
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.print_bottom_sheet, null)
        val txtPrint = view.findViewById<TextView>(R.id.txt_print)
        val txtWebPrint = view.findViewById<TextView>(R.id.txt_web_print)
        dialog.setContentView(view)
        txtPrint.setOnClickListener {
            dialog.dismiss()
            requestPrint(withImage, withHsn, withWrh, 0)
        }
        txtWebPrint.setOnClickListener {
            dialog.dismiss()
            requestPrint(withImage, withHsn, withWrh, 1)
        }
        dialog.show()
    }

    /** Each outcome above already hides the progress itself, so nothing is left to do here. */
    override fun onFinished() {
    }

    // ------------------------------------------------------------------------------------------
    // Names the code above calls. Each one is the member that does that job; where none existed,
    // it is written here.

    /** Set when a save needs a "to" item that is missing; cleared on every accepted save. */
    private var colorFlagB = false

    /** The size picker's result comes back under this code. */
    private val requestCodeOne: Int
        get() = REQUEST_DESIGN_SIZE_DATA

    /** The destination chosen for the transfer (empty while none is picked). */
    private val selectedStockName: String
        get() = txt_transfer_to.text.toString()

    /** True in size mode: rows then hold size lists, and deletes and copies work per size. */
    private val isPendingSave: Boolean
        get() = sizeMode

    /**
     * designsFrom and designsTo, like the readers below, return designList and designList2
     * themselves.
     */
    private val designsFrom: MutableList<OrderDesignModel>
        get() = designList

    private val designsTo: MutableList<OrderDesignModel>
        get() = designList2

    /**
     * Read through a getter, so each access calls defaultSizeList() again.
     */
    private val defaultSizeList: ArrayList<SizeModel>
        get() = com.fentador.jobslip.preview.defaultSizeList()

    /**
     * readPendingSave, like isPendingSave, gives sizeMode.
     */
    private fun readPendingSave(): Boolean = sizeMode

    private fun isColorWise(): Boolean = colorWise

    private fun readDesignsFrom(): MutableList<OrderDesignModel> = designList

    private fun readDesignsTo(): MutableList<OrderDesignModel> = designList2

    private fun readDesignsFrom(activity: StockTransferActivity): MutableList<OrderDesignModel> = activity.designList

    private fun readDesignsTo(activity: StockTransferActivity): MutableList<OrderDesignModel> = activity.designList2

    /**
     * The field then refers to the given list itself, not a copy.
     */
    private fun setDesignList2(list: MutableList<OrderDesignModel>) {
        designList2 = list
    }

    private fun setDesignList2(activity: StockTransferActivity, list: MutableList<OrderDesignModel>) {
        activity.designList2 = list
    }

    /**
     * The colours of a freshly loaded design drop their own price, so each falls back on the
     * design's item price (see refreshColorItems: a price of 0.0 means unset).
     */
    private fun setDesignList2(colors: ArrayList<ColorExpandableItem>?) {
        colors?.forEach { it.color?.price = 0.0 }
    }

    private fun setDesignList(list: MutableList<OrderDesignModel>, showList: Boolean) {
        // The adapter saves the rows of the list it was made with (getMergedList), so the rows go into that list.
        if (list !== designList) {
            designList.clear()
            designList.addAll(list)
        }
        // The list hides with its card when showList is false.
        designAdapter?.setNewData(designList)
        rv_design.visibility = if (showList) VISIBLE else GONE
        card_design.visibility = if (showList) VISIBLE else GONE
    }

    /**
     * Alias for updateDesignList.
     */
    private fun setDesignItems(list: List<OrderDesignModel?>?) = updateDesignList(list)

    /** Takes the edited rows back as the screen's design list (the "to" list for a new design transfer) and updates the total. */
    private fun updateDesignList(list: List<OrderDesignModel?>?) {
        // A null list becomes an empty one.
        @Suppress("UNCHECKED_CAST")
        val designs = (list ?: ArrayList<OrderDesignModel>()) as MutableList<OrderDesignModel>
        // A new design-mode transfer keeps the rows in designList2, every other case in
        // designList.
        if (transferStockModel == null && transferMode == TransferMode().getTypeOne()) {
            designList2 = designs
        } else {
            designList = designs
        }
        updateTotals(designs)
    }

    /** Recomputes the grand total of the rows and shows it. */
    private fun updateTotals(list: List<OrderDesignModel?>?) {
        val designs = ArrayList<OrderDesignModel>()
        list?.forEach { if (it != null) designs.add(it) }
        calculateTotalQuantity(designs)
        txt_total_order_pcs.visibility = if (grandTotalQuantity > 0) VISIBLE else GONE
        txt_total_order_pcs.text = String.format(
            getString(R.string.total_quantity_pcs),
            AppUtils.formatDecimalTwo(grandTotalQuantity)
        )
    }

    /**
     * Both names recompute and show the total of the given rows.
     */
    private fun refreshDesignTotals(list: List<OrderDesignModel?>?) = updateTotals(list)

    private fun updateDesignTotals(list: List<OrderDesignModel?>?) = updateTotals(list)

    /**
     * Casts to the ArrayList overload above.
     */
    @Suppress("UNCHECKED_CAST")
    private fun calculateDesignTotals(list: List<OrderDesignModel?>): ArrayList<OrderDesignModel> =
        calculateDesignTotals(list as ArrayList<OrderDesignModel>)

    /**
     * Stock goes before quantity in showStockRestriction.
     */
    private fun showStockLimitError(designName: String, quantity: Double, stock: Double) =
        showStockRestriction(designName, stock, quantity)

    /**
     * Forwards the note image to uploadMediaFile.
     */
    private fun uploadImage(filePath: String, mediaName: String, position: Int, noteId: String) =
        uploadMediaFile(filePath, mediaName, position, noteId)

    /**
     * The sending and receiving office units.
     */
    private fun readUnitsFrom(): ArrayList<UnitsMaster> = officeList

    private fun readUnitsTo(): ArrayList<UnitsMaster> = officeList2

    /**
     * The 'from' popup.
     */
    private fun createPopupWindow(context: Context, unitList: ArrayList<UnitsMaster>): PopupWindow =
        buildUnitsPopup(context, unitList)

    /** Holds the "from" popup. */
    private fun setUnitPopup(popup: PopupWindow) {
        // Also kept as unitPopup.
        popupFrom = popup
        unitPopup = popup
    }

    /** Holds the "to" popup. */
    private fun setPopupWindow(popup: PopupWindow) {
        popupTo = popup
    }

    private fun getPopupTo(): PopupWindow? = popupTo

    /** The receiving office picked in the "to" popup. */
    private fun setTransferType(orgId: String) {
        // notes holds the receiving office id.
        notes = orgId
    }

    /**
     * True when something the transfer needs is missing; the missing side is marked or a snackbar
     * says what. Only the office-to-office mode needs both offices, and they must differ.
     */
    private fun checkValidation(): Boolean {
        StringUtils.hideKeyboard(this)
        // Only office mode checks offices: a missing sender or receiver is marked, and identical
        // names refuse with a snackbar.
        if (transferMode == TransferMode().getTypeTwo()) {
            if (StringUtils.isEmpty(txt_transfer_from.text.toString())) {
                showTransferError(0)
                return true
            }
            if (StringUtils.isEmpty(txt_transfer_to.text.toString())) {
                showTransferError(1)
                return true
            }
            if (txt_transfer_from.text.toString().contentEquals(txt_transfer_to.text.toString())) {
                AppUtils.showSnackbar(this, lnr_main, getString(R.string.error_select_diff_gowdown), "", 1, null, false)
                return true
            }
        }
        // A valid choice clears both error markers.
        showTransferError(-1)
        return false
    }

    private fun readLastSyncTime(): Long = selectedId

    private fun setSelectedId(id: Long) {
        selectedId = id
    }

    /**
     * Asks for confirmation before posting the new status.
     */
    private fun loadStockTransfer(stockTransferMasterId: Int, status: Int, header: String) =
        showStatusConfirm(stockTransferMasterId, status, header)

    /**
     * Builds and posts the transfer.
     */
    private fun invokeSetup() = submitTransfer()

    /** Opens the design picker for the design the stock goes to (handled as REQUEST_DESIGN_SELECTION). */
    private fun invokeLoadUnits() {
        if (AppUtils.handleExpiredUser(this)) {
            return
        }
        val intent = Intent(this, DesignSelectionActivity::class.java)
        intent.putExtra("extra_show", true)
        intent.putExtra("extra_is_order", true)
        intent.putExtra("extra_is_stock_transfer", true)
        // The ids of the 'to' list go along, or an empty list before it exists.
        intent.putExtra("extra_data", designAdapter2?.getDesignIds() ?: ArrayList<String>())
        startActivityForResult(intent, REQUEST_DESIGN_SELECTION)
    }

    /**
     * isLoading under the name the listeners use.
     */
    private fun readTransferInProgress(): Boolean = isLoading

    private fun invokeReset() = clearCurrentFocus()

    /** Whether the rows may still be changed (the transfer date is inside the allowed window). */
    private fun readFirstLoad(): Boolean = canDelete

    /**
     * The sending office id.
     */
    private fun getOfficeId(): String = officeId

    private fun invokeOpenColorList() = openColorList()

    private fun setDeleteKey(key: String?) {
        deleteKey = key
    }

    /** A null dialog asks for the progress indicator, which goes again once the rows are rebuilt. */
    private fun setProgressDialog(dialog: Dialog?) {
        // A real dialog is just stored.
        if (dialog != null) {
            progressDialog = dialog
        } else {
            toggleProgress(true)
            Handler().postDelayed({ toggleProgress(false) }, 600L)
        }
    }

    /** The adapter of the design the stock goes to. */
    private fun readDesignAdapter(): OrderDesignAdapter? = designAdapter2

    /**
     * Margins through setViewMargins.
     */
    private fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) =
        setViewMargins(view, left, top, right, bottom)

    /**
     * The edit right, under the name the merge uses.
     */
    private fun readHasImages(): Boolean = canEdit

    /** The first list built is the "from" offices (own office shown as source), later ones the "to" offices. */
    private fun toUnitsList(list: ArrayList<OfficeModel>): ArrayList<UnitsMaster> =
        if (officeList.isEmpty()) buildFromOfficeUnits(list) else buildToOfficeUnits(list)

    /**
     * Turns offices into units, a missing id becoming empty, then filters them as the unit
     * overload does.
     */
    private fun filterOtherOffices(offices: List<OfficeModel>, type: Int): ArrayList<UnitsMaster> {
        val units = ArrayList<UnitsMaster>()
        for (office in offices) {
            val unit = UnitsMaster()
            unit.setUnitName(office.organization_name)
            unit.setOrgId(office.organization_id ?: "")
            units.add(unit)
        }
        return filterOtherOffices(units, type)
    }

    /**
     * Alias for updateViewsForType.
     */
    private fun applyTransferMode(mode: Int) = updateViewsForType(mode)

    /**
     * Alias for bindDesignAdapter.
     */
    private fun setDesignViewType(designType: Int) = bindDesignAdapter(designType)

    /**
     * Marks both adapters read-only or editable; a missing adapter is skipped.
     */
    private fun setViewOnly(viewOnly: Boolean) {
        designAdapter?.readOnly = viewOnly
        designAdapter2?.readOnly = viewOnly
    }

    /** With several offices the office list is fetched first (code 27); otherwise details load at once. */
    private fun setupOfficeViews(multipleOffices: Boolean) = fetchTransferData(multipleOffices)

    /**
     * The transfer number becomes the title.
     */
    private fun setTransferNumberForDisplay(number: String?) = setTitleText(number)

    /**
     * Requests the details under request 17.
     */
    private fun fetchTransferDetails(stockTransferMasterId: Int, transferType: String) =
        submitTransfer(stockTransferMasterId, transferType)

    /** Delete and print belong to a saved transfer only. */
    private fun updateEditState(saved: Boolean) {
        // Same flag for delete and print, then the progress closes.
        setDeleteVisible(saved)
        setInfoVisible(saved)
        toggleProgress(false)
    }

    private fun hideKeyboard() = StringUtils.hideKeyboard(this)

    /**
     * Both forward to checkGodownDesign.
     */
    private fun applyDesignId(designId: String) = checkGodownDesign(designId)

    private fun fetchDesignDetails(designId: String) = checkGodownDesign(designId)

    /**
     * Size and colour results go to applySizeSelection, applySizeList and refreshColorItems.
     */
    private fun addColorSizeData(position: Int, sizeList: ArrayList<SizeModel>, expand: Boolean) =
        applySizeSelection(position, sizeList, expand)

    private fun addSizeData(position: Int, sizeList: ArrayList<SizeModel>, isAppend: Boolean, callBack: Boolean) =
        applySizeList(position, sizeList, isAppend, callBack)

    private fun addColorData(colorItems: ArrayList<ColorExpandableItem>, position: Int) =
        refreshColorItems(colorItems, position)

    /** Shows the chosen "to" design in its own list. */
    private fun setToDesignData(items: List<OrderDesignModel>, showSizeDetails: Boolean) {
        setupDesignRecycler(items, showSizeDetails)
        syncAdapterAliases()
    }

    /** Stock of every shown design, both sides. */
    private fun requestItemStock(isFrom: Boolean, showProgress: Boolean = true) =
        requestItemStock(showProgress = showProgress)

    /**
     * Requests stock with the flag as showProgress.
     */
    private fun setSaveEnabledFlag(value: Boolean) = requestItemStock(value)

    /** Wires the screen once its views and the "from" adapter exist (after loadIntentData). */
    private fun setupDesignList() {
        // Listeners first, then the 'to' adapter over designList2, then the aliases that point at
        // both adapters and the presenter.
        setupClickListeners()
        setupDesignRecycler(designList2, false)
        syncAdapterAliases()
        // Both office popups are as wide as the office row.
        findViewById<LinearLayout>(R.id.lnr_to).post { pageIndex = findViewById<LinearLayout>(R.id.lnr_to).width }
    }

    /** The other names the code uses for the two design adapters and the request presenter. */
    private fun syncAdapterAliases() {
        imageAdapter = designAdapter
        bottomAdapter = designAdapter2
        designAdapterToDesign = designAdapter2
        mDesignList2Adapter = designAdapter2
        // service stays unset until fentadorController exists.
        if (::fentadorController.isInitialized) {
            service = fentadorController
        }
    }

    /**
     * Redraws both lists.
     */
    private fun refreshDesignView() {
        designAdapter?.notifyDataSetChanged()
        designAdapter2?.notifyDataSetChanged()
    }

    private fun refreshTypeState(type: Int) {
        // The header names office mode (getTypeTwo) or design mode.
        header_only_design_trasfer.text = getString(
            if (type == TransferMode().getTypeTwo()) R.string.to_godown_office else R.string.to_any_design
        )
    }

    private fun setStatusFlag(activity: StockTransferActivity, value: Boolean) {
        // Marks the data as changed.
        activity.isDataChanged = value
    }

    /** A declined approve/reject leaves the screen as it was, with save usable again. */
    private fun setCancelledFlag(activity: StockTransferActivity, value: Boolean) {
        // A declined status change re-enables save.
        activity.setSaveEnabled(value)
    }

    /** The key of the design row being deleted (set only for rows saved before). */
    private fun getTransferNumber(activity: StockTransferActivity): String? = activity.deleteKey

    /**
     * Lets the activity-taking calls reach the delete request.
     */
    private fun postStockTransferDelete(activity: StockTransferActivity, stockTransferMasterId: Int, id: String, apiCode: Int) =
        activity.postStockTransferDelete(stockTransferMasterId, id, apiCode)

    /**
     * designAdapter, the 'from' list adapter.
     */
    private fun readImageAdapter(activity: StockTransferActivity): OrderDesignAdapter? = activity.designAdapter

    /**
     * Sets or clears the built JSON rows.
     */
    private fun setDataListener(activity: StockTransferActivity, value: JsonArray?) {
        activity.dataListener = value
    }

    /**
     * The presenter of the given activity.
     */
    private fun getFentadorController(activity: StockTransferActivity): ApiRequestPresenter = activity.fentadorController

    /**
     * The position is not used; only the changed flag is set.
     */
    private fun markDesignChanged(position: Int) {
        isDataChanged = true
    }

    /** Upload failed, "try again": the same image is sent again. */
    private fun triggerPrintRefresh() = uploadImagesAndSave()

    /** Upload failed, "cancel": the screen stays as it is and can be saved again. */
    private fun triggerStatusRefresh() {
        // The progress hides and save works again.
        toggleProgress(false)
        setSaveEnabled(true)
    }

    /**
     * Both forward to updateDesignSizes, which stores the sizes and recomputes totals.
     */
    private fun updateOfficeList(position: Int, sizeList: ArrayList<SizeModel>) = updateDesignSizes(position, sizeList)

    private fun refreshSizeItems(position: Int, sizeList: ArrayList<SizeModel>) = updateDesignSizes(position, sizeList)

    /**
     * Stores colours through updateColorList.
     */
    private fun loadTransferList(position: Int, colorPosition: Int, colors: ArrayList<ColorExpandableItem>) =
        updateColorList(position, colorPosition, colors)

    /**
     * Colours prepared through applyColors.
     */
    private fun applyDesignUpdate(position: Int, model: OrderDesignModel, showColorsOnly: Boolean) =
        applyColors(position, model, showColorsOnly)

    /**
     * Sizes stored through applySizeList.
     */
    private fun applyDesignSizes(position: Int, sizeList: ArrayList<SizeModel>, forceSave: Boolean, refresh: Boolean) =
        applySizeList(position, sizeList, forceSave, refresh)

    /**
     * After a save: the master id and type the server gave are kept, the notes' images are
     * uploaded one after the other, and then the saved transfer is shown (or the screen closes).
     */
    private fun resetAfterSave() {
        // The images, the master id and the type from the save reply move into the upload loop's
        // fields, and the loop starts at the first image.
        mDesignImages = imageList
        mCounter = 0
        mDesignPosition = countRemaining
        mType = buttonTextUpdate
        uploadImagesAndSave()
    }

    // The same jobs under the names the code gives them on the adapter, the models and the views.

    private fun OrderDesignAdapter.setViewType(value: Int) { viewType = value }
    /**
     * Builder-style names mapped onto the adapter's properties.
     */
    private fun OrderDesignAdapter.setTotalStockVisible(value: Boolean) { totalStockVisible = value }
    private fun OrderDesignAdapter.setNoteVisible(value: Boolean) { noteVisible = value }
    private fun OrderDesignAdapter.setPriceErrorSkipped(value: Boolean) { priceErrorSkipped = value }
    private fun OrderDesignAdapter.setCopyQuantityEnabled(value: Boolean) { copyQuantityEnabled = value }
    private fun OrderDesignAdapter.setEditMode(value: Boolean) { editMode = value }
    private fun OrderDesignAdapter.setImageShareEnabled(value: Boolean) { imageShareEnabled = value }
    private fun OrderDesignAdapter.setPriceHidden(value: Boolean) { priceHidden = value }
    private fun OrderDesignAdapter.setLineTransferVisible(value: Boolean) { lineTransferVisible = value }
    private fun OrderDesignAdapter.setActionListener(listener: ItemCallback?) { actionListener = listener }
    private fun OrderDesignAdapter.setPackedQtyVisible(value: Boolean) { packedQtyVisible = value }
    private fun OrderDesignAdapter.setPendingOrderVisible(value: Boolean) { pendingOrderVisible = value }
    private fun OrderDesignAdapter.setTotalsListener(listener: OrderTotalsListener?) { totalsListener = listener }
    private fun OrderDesignAdapter.setGetQtyEnabled(value: Boolean) { getQtyEnabled = value }
    private fun OrderDesignAdapter.setDealerTermVisible(value: Boolean) { dealerTermVisible = value }
    private fun OrderDesignAdapter.setShowSizeDetails(value: Boolean) { showSizeDetails = value }
    /** The row whose validation message is shown. */
    private fun OrderDesignAdapter.setSelectedRow(position: Int) { selectedPosition = position }
    /** The "to" list shows its get-quantity and change-design buttons. */
    private fun OrderDesignAdapter.setToDesign(value: Boolean) { getQtyEnabled = value }
    /** While a transfer is in progress the rows hide their transfer options. */
    private fun OrderDesignAdapter.setTransferInProgress(value: Boolean) { stockTransferHidden = value }
    /**
     * Read and written as stockTransferHidden, the same property setTransferInProgress uses.
     */
    private var OrderDesignAdapter.isHideStockTransfer: Boolean
        get() = stockTransferHidden
        set(value) { stockTransferHidden = value }
    /**
     * All rows of the adapter.
     */
    private fun OrderDesignAdapter.getAddedItems(): List<OrderDesignModel> = data
    /**
     * Design ids of all rows, in row order.
     */
    private fun OrderDesignAdapter.getDesignIds(): ArrayList<String> {
        val ids = ArrayList<String>()
        for (design in data) {
            ids.add(design.designId)
        }
        return ids
    }

    /**
     * Maps fromOrder onto isFromOrder.
     */
    private var OrderDesignModel.fromOrder: Boolean
        get() = isFromOrder
        set(value) { isFromOrder = value }

    /**
     * Extension forms of the shared size helpers.
     */
    private fun ArrayList<SizeModel>.sumPositiveQuantity(): Double = com.fentador.jobslip.preview.sumPositiveQuantity(this)
    private fun ArrayList<SizeModel>.sumSizePackedQuantity(): Double = com.fentador.jobslip.preview.sumSizePackedQuantity(this)
    private fun ArrayList<SizeModel>.sumSettleQuantity(): Double = com.fentador.jobslip.preview.sumSettleQuantity(this)
    private fun ArrayList<SizeModel>.copySizeList(isCopy: Boolean): ArrayList<SizeModel> = com.fentador.jobslip.preview.copySizeList(this, isCopy)
    private fun ArrayList<SizeModel>.copySizesClearingIds(clearIds: Boolean): ArrayList<SizeModel> = com.fentador.jobslip.preview.copySizesClearingIds(this, clearIds)
    private fun ArrayList<SizeModel>.buildColorItemsWithType(drop: Boolean): ArrayList<ColorExpandableItem> = com.fentador.jobslip.preview.buildColorItemsWithType(this, drop)
    private fun ArrayList<SizeModel>.buildColorParents(): ArrayList<ColorExpandableItem> = com.fentador.jobslip.preview.buildColorParents(this)

    /**
     * Database helpers under the names used here.
     */
    private fun com.fentador.database.AppDatabase.isSizeWise(): Boolean = isSizeEnabled()
    private fun com.fentador.database.AppDatabase.getSizesForDesign(designId: String): ArrayList<SizeModel> = getDesignSizes(designId)

    /**
     * These cast the view to ViewGroup, which holds for the scroll view the scroll listener
     * receives.
     */
    private fun View.getChildAt(index: Int): View = (this as ViewGroup).getChildAt(index)
    private val View.childCount: Int
        get() = (this as ViewGroup).childCount
    private fun View.setLayoutMargins(left: Int, top: Int, right: Int, bottom: Int) =
        setViewMargins(this, left, top, right, bottom)
}
