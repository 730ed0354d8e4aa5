package com.fentador.stocktransfer

import android.app.Activity
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.fentador.R
import com.fentador.BaseToolbarActivity
import com.fentador.ItemCallback
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.StringCallback
import com.fentador.api.response.BaseResponse
import com.fentador.callback.ApiCallbacks
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.preview.isDateAllowed
import com.fentador.logging.Logger
import com.fentador.model.OfficeModel
import com.fentador.model.OrderDesignModel
import com.fentador.model.TransferStockModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.order.OrderDesignAdapter.OrderTotalsListener
import com.fentador.utils.AppUtils
import com.fentador.utils.FileDownloader
import com.digi.Button
import com.digi.StringUtils
import com.digi.TextView
import com.google.gson.Gson
import e.c.d.i_2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * This screen shows and edits one stock transfer. onResponse routes each API result by request
 * code, and codes not listed there are ignored.
 */
class StockTransferActivity : BaseToolbarActivity(), OnRefreshListener,
    OnPositionChangeListener, ItemCallback,
    OrderTotalsListener, OnItemDeleteListener, JobslipActionListener, StringCallback, ApiCallbacks {

    private var sizeMode = false
    private var colorWise = false
    private var restrictByStock = false
    private var dataListener: i_2? = null
    private var countRemaining = 0
    private var canEdit = false
    private var godownTransfer = false
    private var canDelete2 = false
    private var transferStockModel: TransferStockModel? = null
    private var designAdapter: OrderDesignAdapter? = null
    private var designAdapter2: OrderDesignAdapter? = null
    private var officeList2: ArrayList<UnitsMaster>? = null
    private var designList: List<OrderDesignModel>? = null
    private var canDelete = false
    /**
     * colorId holds the design's position in the adapter list for pending deletes, where -1 means
     * none. deleteDesColorPos and deleteDesSizePos use -1 the same way.
     */
    private var colorId = 0
    private var deleteDesColorPos = 0
    private var deleteDesSizePos = 0
    private var transferMode = 0
    private var deleteKey: String? = null
    /**
     * currentStatus is compared against the TransferMode values 0, 1 and 2.
     */
    private var currentStatus = 0
    private var pageCount = 0
    private lateinit var buttonTextUpdate: String

    override fun onResponse(responseModel: BaseResponse?, requestCode: Int) {
        // A null response or null data returns before any case runs, so neither the progress
        // toggle nor a snackbar happens for it.
        if (responseModel?.data == null) {
            return
        }
        when (requestCode) {

            // Item stock
            14 -> {
                run {

                    // The count restarts for every stock response, so sizes and colours from an
                    // earlier response are not added again.
                    pageCount = 0
                    if (responseModel?.data != null) {
                        Logger.logError("GET_ITEM_STOCK-->>", " = $responseModel")
                        try {
                            val jsonObject = JSONObject(responseModel.data.toString())
                            // A missing restrict_by_stock reads as 0, which means false.
                            restrictByStock = jsonObject.optInt("restrict_by_stock") == 1
                            val stockData = jsonObject.optJSONArray("design")
                            if (stockData != null && stockData.length() > 0) {
                                // designList must already be set when this response arrives. A
                                // null list throws here, and the catch below only handles
                                // JSONException.
                                val desSize = designList?.size!!
                                for (i in 0 until desSize) {
                                    for (j in 0 until stockData.length()) {
                                        // Ids are matched case-insensitively. The break keeps only
                                        // the first matching stock entry for each design.
                                        if (stockData.optJSONObject(j).optString("item_type_id")
                                                .equals(designList?.get(i)?.designId, true)
                                        ) {
                                            // optDouble yields NaN when the key is missing, so a
                                            // design can end up with NaN stock rather than 0.
                                            designList?.get(i)?.totalStock = stockData.optJSONObject(j).optDouble(
                                                "total_stock"
                                            )
                                            designList?.get(i)?.totalPendingOrder = stockData.optJSONObject(j)
                                                .optDouble("total_pending_order_qty")

                                            // Sizes and colours are counted only in colour-wise or
                                            // size mode. Otherwise pageCount stays 0 and the delay
                                            // falls back to 100 ms.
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
                                designAdapter!!.d()

                                // The second adapter is optional. When present, its matched rows
                                // get the same stock fields and add to the same count.
                                if (designAdapter2 != null) {
                                    val list = designAdapter2!!.f()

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

                                        designAdapter2!!.d()

                                    }
                                }
                            } else {
                                // An empty or missing design array leaves stock values unchanged,
                                // and pageCount stays 0.
                                designAdapter!!.d()
                            }
                        } catch (e: JSONException) {
                            // After a parse error the progress is hidden at once. Execution still
                            // continues below, and the delayed hide is posted anyway.
                            toggleProgress(false)
                            e.printStackTrace()
                        }

                        clearCurrentFocus()

                        // The net result is pageCount when it is non-zero and designList is not
                        // empty, otherwise 1, so the delay is at least 100 ms. For example, with
                        // colorWise on and two matched designs (3 sizes and 2 colours, then 4
                        // colours), pageCount is 9 and the progress hides after 900 ms.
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
                        // countRemaining is overwritten only when the key is present. Otherwise it
                        // keeps its previous value.
                        if (jsonObject.has("stock_transfer_master_id")) {
                            countRemaining = jsonObject.optInt("stock_transfer_master_id")
                        }
                        if (jsonObject.has("transfer_type")) {
                            // buttonTextUpdate is lateinit and is assigned only here. Reading it
                            // before a save response containing transfer_type throws
                            // UninitializedPropertyAccessException.
                            buttonTextUpdate = jsonObject.optString("transfer_type")
                        }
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
                // This line runs on success, parse failure and missing data alike, so the save
                // button is always enabled again after this response.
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
                        transferStockModel = Gson().fromJson(
                            jsonObject.toString(),
                            TransferStockModel::class.java
                        )

                        // The model must parse to non-null here, because the title and every check
                        // below dereference it.
                        setTitleText(transferStockModel!!.stock_transfer_number)
                        populateTransferData()

                        // Delete is offered only when the status is not 0 and canDelete2 is set.
                        if (currentStatus != TransferMode().getTypeNone() && canDelete2) {
                            setDeleteVisible(true)
                        } else {
                            setDeleteVisible(false)
                        }

                        // The info action is shown only when transferMode is 2.
                        setInfoVisible(transferMode == TransferMode().getTypeTwo())

                        canDelete = isDateAllowed(
                            47,
                            transferStockModel!!.transfer_date
                        )


                        // The outer branch runs for status 0 and any status other than 1 or 2, but
                        // only status 0 changes views. Statuses 1 and 2 take the else branch
                        // instead.
                        if (currentStatus != TransferMode().getCancelledCode()
                            && currentStatus != TransferMode().getDesignMode()
                        ) {


                            // For status 0, reject, save and the bottom bar appear only when
                            // transfer_status is 1 and canEdit is true. The save button becomes
                            // approve, add-material and both destination rows are hidden, and
                            // "from" shows the sender organization name.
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
                            findViewById<Button>(R.id.btn_save).text = getString(R.string.update)
                            // The arrow gets a bottom margin equal to the action bar height. It is
                            // shown only for status 2 when godownTransfer is false.
                            if (currentStatus == TransferMode().getDesignMode() && !godownTransfer) {
                                findViewById<RelativeLayout>(R.id.lnr_down_arrow).visibility = View.VISIBLE
                                // The bottom margin is set from the action bar height at the
                                // moment the details load.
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
                    val jsonObject = JSONObject(responseModel.data.toString())
                    AppUtils.showSnackbar(
                        this, findViewById<RelativeLayout>(R.id.lnr_main),
                        " " + jsonObject.optString("message"), "",
                        2, null, false
                    )

                    // The 500 ms wait lets the message show before the screen closes with
                    // RESULT_OK.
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
                        // -1 means no design delete is pending. In that case the response is
                        // ignored.
                        if (colorId != -1) {
                            designAdapter!!.m(colorId)
                            designAdapter!!.d()


                            // designList is taken back from the adapter so later lookups see the
                            // list after the removal. When it is empty, the list and card are
                            // hidden and dataListener is cleared.
                            designList = designAdapter!!.f()
                            if (designList!!.size == 0) {
                                findViewById<RecyclerView>(R.id.rv_design).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.card_design).visibility = View.GONE
                                dataListener = null
                            }
                            // This cast needs the adapter's list to be an ArrayList. Any other
                            // List type throws ClassCastException.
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


                    if (sizeMode) {
                        if (colorWise) {
                            if (colorId != -1 && deleteDesColorPos != -1 && deleteDesSizePos != -1) {

                                // colorId is used as the design's position in the adapter list,
                                // and deleteDesColorPos and deleteDesSizePos index into that
                                // design.
                                val colorMasters =
                                    designAdapter!!.f()[colorId]
                                        .colorList[deleteDesColorPos].color.sizeList
                                val colorList = designAdapter!!.f()[colorId].colorList

                                // Removing the last size of a colour also removes the colour
                                // itself. Otherwise the shortened size list is kept on the colour.
                                colorMasters.removeAt(deleteDesSizePos)
                                if (colorMasters.isEmpty()) {
                                    colorList.removeAt(deleteDesColorPos)
                                } else {
                                    colorList[deleteDesColorPos].color.sizeList =
                                        colorMasters
                                }
                                updateColorList(colorId, deleteDesColorPos, colorList)
                                // Resetting to -1 keeps a repeated response from deleting another
                                // entry, because every branch checks for -1 first.
                                colorId = -1
                                deleteDesColorPos = -1
                                deleteDesSizePos = -1
                            }
                        } else {
                            if (colorId != -1 && deleteDesSizePos != -1) {
                                // The size is removed only when the position is still inside the
                                // list. Totals and rows are refreshed either way.
                                if (deleteDesSizePos < designAdapter!!.f()[colorId].sizeModelData.size) {
                                    designAdapter!!.f()[colorId].sizeModelData.removeAt(
                                        deleteDesSizePos
                                    )

                                }

                                refreshDesignTotals(designList as ArrayList<OrderDesignModel?>)
                                val colorMasters =
                                    designAdapter!!.f()[colorId].sizeModelData
                                refreshSizeItems(colorId, colorMasters)

                                designAdapter!!.e(colorId)

                                colorId = -1
                                deleteDesSizePos = -1


                            }
                        }
                    } else {
                        if (colorId != -1 && deleteDesColorPos != -1) {
                            val colorList = designAdapter!!.f()[colorId].colorList
                            val item = colorList[deleteDesColorPos]

                            // A design without a real color carries its quantity itself
                            if (StringUtils.isEmpty(item.color.colorId)
                                || colorList[deleteDesColorPos].color.colorId.equals("701", true)
                            ) {
                                designAdapter!!.f()[colorId].quantity = 0.0
                            }
                            colorList.removeAt(deleteDesColorPos)

                            // The list refresh always starts from position 0 here, unlike the
                            // size-and-colour branch.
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
                        // A message takes precedence over fileUrl. A download starts only when
                        // fileUrl is present and non-empty.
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
                        // The save button is enabled before parsing, so it comes back even if the
                        // JSON is malformed.
                        setSaveEnabled(true)
                        val jsonObject = JSONObject(responseModel.data.toString())
                        AppUtils.showSnackbar(
                            this, findViewById<RelativeLayout>(R.id.lnr_main),
                            " " + jsonObject.optString("message"), "",
                            2, null, false
                        )

                        // The screen closes with RESULT_OK after 800 ms, once the message has had
                        // time to show.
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

                        // Transfer details are requested only after the whole office list has
                        // parsed. A parse error means they are never requested from here.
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
     * These are fixed constants. Different names share values: cardAll and cancelledCode are 1,
     * and typeTwo, bothType and designMode are 2. A comparison through one getter therefore also
     * matches any other name with the same number. Each call creates a new instance, but it always
     * returns the same values.
     */
    inner class TransferMode {
        private var typeNone: Int = 0
        private var typeOne: Int = 1
        private var typeTwo: Int = 2
        private var cardAll: Int = 1
        private var bothType: Int = 2
        private var cancelledType: Int = 3
        private var cancelledCode: Int = 1
        private var designMode: Int = 2

        fun getDesignMode(): Int {
            return designMode
        }

        fun getTypeNone(): Int {
            return typeNone
        }

        fun getCancelledCode(): Int {
            return cancelledCode
        }

        fun getTypeTwo(): Int {
            return typeTwo
        }

        fun getBothType(): Int {
            return bothType
        }

        fun getCardAll(): Int {
            return cardAll
        }

        fun getCancelledType(): Int {
            return cancelledType
        }

        fun getTypeOne(): Int {
            return typeOne
        }
    }
}
