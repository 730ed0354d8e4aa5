package com.fentador.stocktransfer

import android.app.Dialog
import android.widget.AutoCompleteTextView
import android.widget.RelativeLayout
import com.digi.EditText
import com.digi.StringUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.fentador.BaseToolbarActivity
import com.fentador.ItemCallback
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.api.request.CreateTransferRequest
import com.fentador.callback.ApiCallbacks
import com.fentador.callback.ApiRequestPresenter
import com.fentador.jobslip.JobslipActionListener
import com.fentador.logging.Logger
import com.fentador.model.ImageModel
import com.fentador.model.NotesModel
import com.fentador.model.OrderDesignModel
import com.fentador.model.SizeModel
import com.fentador.model.TransferStockModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import java.util.Objects

class StockTransferActivity : BaseToolbarActivity(), OnRefreshListener, OnPositionChangeListener,
    ItemCallback, OrderDesignAdapter.OrderTotalsListener, OnItemDeleteListener,
    JobslipActionListener, StringCallback,
    ApiCallbacks {


    private var isLoading = false
    private var transferStockModel: TransferStockModel? = null
    private lateinit var fentadorController: ApiRequestPresenter
    private var designAdapter: OrderDesignAdapter? = null
    private var designAdapterToDesign: OrderDesignAdapter? = null


    private var colorDialog: Dialog? = null
    private var imageList: ArrayList<ImageModel>? = ArrayList()

    private val maxItems = 0
    private var dataListener: JsonArray? = null
    private var destinationAdapter: JsonArray? = null

    private var sizeMode = false
    private var colorWise = false
    private var restrictByStock = false
    /**
     * Starts as typeNone (0). In that mode rows carry no receiver_genType_id.
     */
    private var transferMode = TransferMode().typeNone
    private var sourceType = 0
    private var officeId: String? = null
    private var notes: String? = null
    private var currentDesignId: String? = null
    private var selectedIndex: Int = 0


    /**
     * The values are read through a fresh instance at each comparison. The private setters keep
     * them fixed, so every instance compares the same way.
     */
    inner class TransferMode {
        var typeNone = 0
            private set
        var typeOne = 1
            private set
        var typeTwo = 2
            private set
        var cardAll = 1
            private set
        var bothType = 2
            private set
        var cancelledType = 3
            private set
        var cancelledCode = 1
            private set

        var editMode = 2
            private set

    }


    private var buttonTextUpdate: String? = null

    /**
     * Builds the item rows and note rows from the adapter lists and validates quantities and stock
     * per design. It then sends one save request. On any validation failure it returns before
     * sending anything.
     */
    private fun submitTransfer() {
        colorDialog = null
        // Progress is shown first. Every early return below hides it again and re-enables save, so
        // a failed validation never leaves the screen locked.
        toggleProgress(true)

        val adapterDesignList: List<OrderDesignModel?>
        val orderNotesList = ArrayList<NotesModel>()

        // isLoading selects both the source list and the payload shape. When it is set, each row
        // carries receiver_* fields from the current values, and color_id, size_id and quantity
        // come from the from* fields.
        if (isLoading) {
            adapterDesignList = designAdapterToDesign!!.data
        } else {
            adapterDesignList = designAdapter!!.getMergedList()
        }


        if (adapterDesignList.isNotEmpty()) {

            // The array is rebuilt only when there are designs. With an empty list, dataListener
            // keeps its previous value, and the null and size checks further down decide the
            // outcome.
            dataListener = JsonArray()
            // row numbers only the rows actually sent, from 1 with no gaps, across all designs in
            // the size and color branches. The order-wise branch uses index + 1 instead and does
            // not advance row.
            var row = 1

            val designCount = adapterDesignList.size
            for (index in 0 until designCount) {

                val detail = adapterDesignList[index]!!
                var isItemReady = false
                // This is the per-design total checked against stock after the design's rows are
                // built.
                var totalItemQty1 = 0.0

                if (sizeMode) {


                    if (colorWise) { //Size with color
                        val colorList = adapterDesignList[index]!!.getColorList()

                        for (j in 0 until colorList.size) {

                            val colorSizeList = colorList[j].getColor().getSizeList()
                            if (colorSizeList.isEmpty()) continue
                            for (i in 0 until colorSizeList.size) {

                                val itemParams = JsonObject()
                                itemParams.addProperty(
                                    "sender_genType_id",
                                    detail.getDesignId()
                                )
                                // typeOne sends every row to the single currentDesignId. typeTwo
                                // keeps the receiver equal to the sender design. Any other mode
                                // leaves receiver_genType_id out.
                                if (transferMode == TransferMode().typeOne) {
                                    itemParams.addProperty("receiver_genType_id", currentDesignId)
                                } else if (transferMode == TransferMode().typeTwo) {
                                    itemParams.addProperty(
                                        "receiver_genType_id",
                                        detail.getDesignId()
                                    )
                                }
                                if (isLoading) {
                                    itemParams.addProperty(
                                        "receiver_color_id",
                                        colorList[j].getColor().getColorId()
                                    )
                                    itemParams.addProperty(
                                        "receiver_size_id",
                                        colorSizeList[i].getSizeId()
                                    )
                                    // Negative quantities are sent as 0.0. The clamp applies only
                                    // to the payload.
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

                                if (!StringUtils.isEmpty(colorSizeList[i].getStockTransferDetailsId())) {
                                    itemParams.addProperty(
                                        "stock_transfer_details_id",
                                        colorSizeList[i].getStockTransferDetailsId()
                                    )
                                }
                                // selectedIndex is a field, so once it is set to 1 it stays 1 for
                                // every later design in this call and in later calls.
                                selectedIndex = 1
                                itemParams.addProperty("is_size", selectedIndex)
                                itemParams.addProperty("item_index_no", row)

                                // The raw quantity is summed, not the clamped value written to the
                                // payload. A negative quantity therefore lowers the total checked
                                // against stock.
                                totalItemQty1 += colorSizeList[i].getQuantity()


                                // A row is sent in two cases. If it already has a
                                // stock_transfer_details_id and its quantity is exactly 0.0, it is
                                // sent with quantity 0. If it is new, it is sent only when its
                                // quantity is positive. For example, a new row with quantity 0 is
                                // skipped, and an existing row with quantity 0 is sent.
                                if (!StringUtils.isEmpty(colorSizeList[i].getStockTransferDetailsId()) &&
                                    colorSizeList[i].getQuantity() == 0.0
                                ) {
                                    dataListener!!.add(itemParams)
                                    row++
                                } else if (colorSizeList[i].getQuantity() > 0) { //avoid entry in edit mode when qty = 0
                                    dataListener!!.add(itemParams)
                                    row++
                                } else {
                                    // A skipped row leaves isItemReady unchanged, so a design
                                    // whose rows are all skipped contributes no notes.
                                    continue
                                }
                                // isItemReady becomes true only after at least one row of this
                                // design was sent. Notes of the design are collected only in that
                                // case.
                                isItemReady = true
                            }
                        }

                    } else { //Size no color
                        val sizeList: ArrayList<SizeModel>?
                        if (isLoading) {
                            // With isLoading the current size data is used, and otherwise the old
                            // size list.
                            sizeList = adapterDesignList[index]!!.getSizeModelData()
                        } else {
                            sizeList = adapterDesignList[index]!!.getOldSizeList()
                        }
                        if (sizeList != null) {
                            for (i in 0 until sizeList.size) {

                                // Only entries with item type 2 become payload rows. Every entry's
                                // quantity is still added to totalItemQty1 below, whatever its
                                // type.
                                if (sizeList[i].getItemType() == 2) { //is size data
                                    val itemParams = JsonObject()
                                    itemParams.addProperty(
                                        "sender_genType_id",
                                        detail.getDesignId()
                                    )
                                    if (transferMode == TransferMode().typeOne) {
                                        itemParams.addProperty("receiver_genType_id", currentDesignId)
                                    } else if (transferMode == TransferMode().typeTwo) {
                                        itemParams.addProperty(
                                            "receiver_genType_id",
                                            detail.getDesignId()
                                        )
                                    }

                                    if (isLoading) {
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
                                    // This checks getOldSizeList even when sizeList came from
                                    // getSizeModelData. When the check fails, is_size keeps
                                    // whatever selectedIndex already held, which starts at 0.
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

                    // Notes are added once per design, after all its rows, and only if some row
                    // was sent.
                    if (isItemReady && detail.getNoteList().size > 0) {
                        orderNotesList.addAll(detail.getNoteList())
                    }
                } else { //color and no size

                    val modelColorList = detail.getColorList()

                    if (colorWise && modelColorList != null && modelColorList.size > 0) {

                        // A design whose only color is "701" with a quantity of zero or less stops
                        // the submit. The row is highlighted, progress is hidden and save is
                        // re-enabled, so the user can fix it.
                        if (index < adapterDesignList.size && modelColorList.size == 1
                            && modelColorList[0].getColor().getColorId().equals("701", ignoreCase = true)
                            && modelColorList[0].getColor().getColorQuantity() <= 0
                        ) {
                            designAdapter!!.setSelectedRow(index)
                            designAdapter!!.e(index)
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
                            if (transferMode == TransferMode().typeOne) {
                                itemObj.addProperty("receiver_genType_id", currentDesignId)
                            } else if (transferMode == TransferMode().typeTwo) {
                                itemObj.addProperty(
                                    "receiver_genType_id",
                                    detail.getDesignId()
                                )
                            }
                            // Color-only rows always use size_id 0 and is_size 0.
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
                                itemObj.addProperty("color_id", colorObj.fromColorID)
                            } else {
                                itemObj.addProperty(
                                    "quantity",
                                    if (colorObj.getColorQuantity() > 0) colorObj.getColorQuantity() else 0.0
                                )
                                itemObj.addProperty("color_id", colorObj.getColorId())
                            }

                            totalItemQty1 += colorObj.getColorQuantity()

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
                        // In the color branch, notes are collected whenever the design has any,
                        // even if none of its colors produced a row.
                        if (detail.getNoteList().size > 0)
                            orderNotesList.addAll(detail.getNoteList())
                    } else { //order wise
                        val itemObj = JsonObject()
                        // The quantity check and the total apply only to indices inside
                        // designAdapter.data. Outside it, totalItemQty1 stays 0, so the stock
                        // limit below is skipped.
                        if (index < designAdapter!!.data.size) {

                            if (detail.getQuantity() <= 0) {
                                designAdapter!!.setSelectedRow(index)
                                designAdapter!!.e(index)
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
                        if (transferMode == TransferMode().typeOne) {
                            itemObj.addProperty("receiver_genType_id", currentDesignId)
                        } else if (transferMode == TransferMode().typeTwo) {
                            itemObj.addProperty(
                                "receiver_genType_id",
                                detail.getDesignId()
                            )
                        }
                        itemObj.addProperty("is_size", 0)
                        // item_index_no follows the design's position in the list, so numbers can
                        // skip when a design is not sent.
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
                            // Outside isLoading, this is the only branch that sends price. It also
                            // sends quantity as-is, without clamping at 0.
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

                // The stock limit runs once per design, after its rows are built. It applies only
                // when restrictByStock is set and the raw total is positive. For example, a total
                // of 12 against getTotalStock() of 10 stops the submit. Rows already added to
                // dataListener are then dropped, because nothing is sent.
                if (index < adapterDesignList.size && restrictByStock
                    && totalItemQty1 > 0 && totalItemQty1 > detail.getTotalStock()
                ) {
                    designAdapter!!.setSelectedRow(index)
                    designAdapter!!.e(index)
                    toggleProgress(false)
                    setSaveEnabled(true)
                    showStockLimitError(detail.getDesignNumber(), totalItemQty1, detail.getTotalStock())
                    return
                }
            }

        }

        Logger.logErrorTrace("designArray = " + dataListener)
        // The notes array is recreated on every call, so the request always gets a non-null array,
        // which is empty when no notes were collected.
        destinationAdapter = JsonArray()

        if (orderNotesList.size > 0) {
            // imageList is replaced only when there are notes. Otherwise it keeps its earlier
            // contents.
            imageList = ArrayList()
            val sizeNotes = orderNotesList.size
            for (index in 0 until sizeNotes) {
                val itemParams = JsonObject()
                val obj = orderNotesList[index]

                if (StringUtils.isEmpty(obj.getNotesDetailId())) {
                    // A note without an id gets a generated unique id plus its index. The id is
                    // written back into the note model, so a repeated submit reuses it instead of
                    // creating a new one.
                    obj.setNotesDetailId(AppUtils.getUniqueId(this@StockTransferActivity) + index)
                }

                if (!StringUtils.isEmpty(obj.getNotesDetailId())) {
                    itemParams.addProperty("note_id", obj.getNotesDetailId())
                }
                itemParams.addProperty("transaction_type_id", obj.getTransactionTypeID())
                itemParams.addProperty("transaction_type", obj.getTransactionType())
                itemParams.addProperty("note_header", obj.getNoteTitle())
                itemParams.addProperty("note_description", obj.getNoteDescription())
                itemParams.addProperty("note_type", obj.getNoteType())
                itemParams.addProperty("note_file", obj.getNoteFile())
                // officeId must already be non-null whenever notes exist. In typeOne it is only
                // reassigned later, just before the request is sent.
                itemParams.addProperty("organization_id", officeId!!)

                // Only notes whose file is non-empty and not "default" produce an ImageModel entry
                // for upload.
                if (!StringUtils.isEmpty(obj.getNoteFile()) && obj.getNoteFile() != "default") {
                    val imageModel = ImageModel()
                    imageModel.setImageName(obj.getNoteFile())
                    imageModel.setNoteId(obj.getNotesDetailId())
                    imageModel.setTransactionTypeId(obj.getTransactionTypeID())
                    imageModel.setGenType(obj.getTransactionType()!!)
                    imageList!!.add(imageModel)
                }
                destinationAdapter!!.add(itemParams)
            }
            Logger.logError("notesArray", "" + destinationAdapter)
        }

        // A null array and an empty array lead to the same message, and both restore the save
        // button and hide progress.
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
            // In typeOne, officeId and notes are both overwritten from the stored preference
            // "organization_Id", and the date comes from the design-side field. Other modes keep
            // the current officeId and notes and read the godown date field.
            if (transferMode == TransferMode().typeOne) {
                officeId = PrefsStore.getStringOrEmpty("organization_Id")
                notes = PrefsStore.getStringOrEmpty("organization_Id")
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

            // An existing transfer sends its master id; a new one sends "". isLoading is passed as
            // 1 or 0. The !! calls throw if officeId or notes is still null at this point.
            fentadorController.saveStockTransfer(
                CreateTransferRequest(
                    if (transferStockModel != null) "" + transferStockModel!!.getStock_transfer_master_id() else "",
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






}
