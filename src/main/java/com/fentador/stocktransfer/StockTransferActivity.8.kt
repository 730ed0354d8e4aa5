package com.fentador.stocktransfer

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.digi.StringUtils
import com.digi.TextView
import com.fentador.BaseToolbarActivity
import com.fentador.ItemCallback
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.callback.ApiCallbacks
import com.fentador.callback.ApiRequestPresenter
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.preview.isDateAllowed
import com.fentador.jobslip.preview.sumColorQuantity
import com.fentador.jobslip.preview.sumPositiveQuantity
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.OfficeModel
import com.fentador.model.OrderDesignModel
import com.fentador.model.TransferStockModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.PrefsStore
import e.c.d.o
import java.util.HashMap

class StockTransferActivity : BaseToolbarActivity(), OnRefreshListener, OnPositionChangeListener, ItemCallback, OrderDesignAdapter.OrderTotalsListener, OnItemDeleteListener, JobslipActionListener, StringCallback, ApiCallbacks {

    private var sizeMode = false                                             // drives the adapter view type and the size-wise total
    private var colorWise = false                                            // totals and color merges go per color
    private var pendingSync = false
    private var grandTotalQuantity = 0.0                                     // recalculated by calculateTotalQuantity()
    private var countRemaining = 0
    private var godownTransfer = false                                       // set when the only design in the list matches the given design id
    private var canDelete2 = false
    private var transferStockModel: TransferStockModel? = null
    private lateinit var fentadorController: ApiRequestPresenter
    private var viewCache: HashMap<*, *>? = null                             // cache of looked-up views
    private var pageIndex = 0
    private var designAdapter: OrderDesignAdapter? = null
    private val designRequestCode: Int = 0
    private var designList: List<com.fentador.model.OrderDesignModel>? = null
    private var designList2: List<com.fentador.model.OrderDesignModel>? = null
    private var canDelete = false
    private var designIndex = 0                                              // index of the design whose colors are merged
    private var transferMode = 0                                             // active transfer type, see TransferMode
    private var officeId: String? = null                                     // id of the logged-in organization
    private var currentStatus = 0
    private var buttonTextUpdate: String? = null


    /**
     * These values are compared by number only, and some share a number (typeOne, cardAll and
     * cancelledCode are all 1), so the name used at a comparison carries no meaning of its own.
     * Each use builds a new instance of this inner class.
     */
    inner class TransferMode {
        val typeNone: Int = 0
        val typeOne: Int = 1
        val typeTwo: Int = 2
        val cardAll: Int = 1
        val bothType: Int = 2
        val cancelledType: Int = 3
        val cancelledCode: Int = 1
        val editMode: Int = 2
    }

    @Override
    override fun onBackPressed() {
        // super.onBackPressed is not called, so leaving goes through confirmLeave.
        confirmLeave(true, getString(R.string.transfer_stock_title))
    }

    @Override
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_stock)
        // ButterKnife.bind must follow setContentView so the bound views exist.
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
            // The transfer type must parse as an integer or parseInt throws NumberFormatException.
            // transferMode is set before submitTransfer runs.
            canDelete = isDateAllowed(47, transferStockModel!!.getTransfer_date())
            transferMode = Integer.parseInt(transferStockModel!!.getTransfer_type())
            submitTransfer(transferStockModel!!.getStock_transfer_master_id(), transferStockModel!!.getTransfer_type())
        }
    }

    /**
     * Builds the "transfer from" units from the offices and shows the
     * logged-in office's name as the source.
     *
     * @param list offices to populate "transferFrom" dropdown.
     */
    private fun buildFromOfficeUnits(list: ArrayList<OfficeModel>): ArrayList<UnitsMaster> {
        // officeId is read here, so this must run before buildToOfficeUnits compares against it.
        officeId = PrefsStore.getStringOrEmpty("organization_Id")
        val arrayList = ArrayList<UnitsMaster>()
        if (!list.isEmpty()) {
            for (i in 0 until list.size) {
                val mastersBean = UnitsMaster()
                mastersBean.setUnitName(list.get(i).getOrganization_name())
                // A null organization id throws. An empty list returns no units and leaves the
                // source text unchanged.
                val orgId = list.get(i).getOrganization_id()!!
                mastersBean.setOrgId(orgId)
                arrayList.add(mastersBean)

                if (officeId == list.get(i).getOrganization_id()!!) {
                    findViewById<TextView>(R.id.txt_transfer_from).setText(list.get(i).getOrganization_name())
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
                mastersBean.setUnitName(list.get(i).getOrganization_name())
                val orgId = list.get(i).getOrganization_id()!!
                mastersBean.setOrgId(orgId)
                arrayList.add(mastersBean)
                if (officeId == mastersBean.getOrgId()) {
                }
            }
        }
        // With exactly one destination the type is fixed to typeOne and the radio group is hidden.
        // An empty list changes nothing.
        if (arrayList!!.size == 1) {
            findViewById<TextView>(R.id.header_only_design_trasfer).setVisibility(View.VISIBLE)
            findViewById<RadioGroup>(R.id.radioGroup).setVisibility(View.GONE)
            transferMode = TransferMode().typeOne
            updateViewsForType(transferMode)
        }

        return arrayList
    }

    private fun fetchTransferData(refresh: Boolean) {
        if (refresh) {
            toggleProgress(true)
            val requestParams = o()
            // Refreshing sends an empty request with action code 27 and shows progress. Otherwise
            // details load without a request.
            fentadorController.executeStockTransferAction(requestParams, 27)
        } else {
            loadTransferDetails()
        }
    }

    /**
     * Recalculate the grand total across all design lines (size or color mode).
     */
    private fun calculateTotalQuantity(list: ArrayList<com.fentador.model.OrderDesignModel>?) {
        // The total is reset to zero before summing. In size mode a null list throws at list!!.
        // Otherwise a null or empty list leaves the total at zero.
        var quantity = 0.0
        grandTotalQuantity = quantity
        if (sizeMode) {
            for (i in 0 until list!!.size) {
                if (!colorWise) {
                    grandTotalQuantity += sumPositiveQuantity(list.get(i).getSizeModelData())
                } else {
                    for (j in 0 until list.get(i).getColorList().size) {
                        // Colors with a null or empty size list add nothing.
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
                    // A design with exactly one color whose id equals "701" (case ignored) adds
                    // the design's own quantity instead of the color sum.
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
        // Does nothing unless color-wise mode is on and designIndex points inside the adapter
        // data. The design's color list is changed in place.
        if (colorWise && designIndex != -1 && designIndex < designAdapter!!.data.size) {
            val colorList = (designAdapter!!.data.get(designIndex) as com.fentador.model.OrderDesignModel).getColorList()
            val arrayList2 = ArrayList<ColorExpandableItem>()
            if (list != null) {
                for (i in 0 until list.size) {
                    var z = false
                    for (j in 0 until colorList.size) {
                        // Matching goes by color id. A positive incoming quantity overwrites both
                        // colorQuantity and quantity. Otherwise a positive price overwrites only
                        // the price. An item with neither still counts as matched and is dropped.
                        // Example: existing [A qty 5] and incoming [A qty 0 price 10, B qty 3]
                        // give [A qty 5 price 10, B qty 3].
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
            // Unmatched items are appended only after the scan, so they are never matched against
            // each other. Two incoming items with the same new id are both added.
            colorList.addAll(arrayList2)
            (designAdapter!!.data.get(designIndex) as com.fentador.model.OrderDesignModel).setColorList(colorList)
            Logger.logErrorTrace("SIZE LIST " + colorList.size)
        }
    }

    private fun checkGodownDesign(designId: String) {
        // Nothing happens for an empty id or an empty adapter. The view is refreshed even when the
        // id does not match.
        if (!StringUtils.isEmpty(designId) && designAdapter != null && designAdapter!!.data != null && !designAdapter!!.data.isEmpty()) {
            if (designAdapter!!.data.size == 1 && 
                designId.equals((designAdapter!!.data.get(0) as com.fentador.model.OrderDesignModel).getDesignId())) {
                // godownTransfer is only ever set true here and never cleared.
                godownTransfer = true
            }
            refreshDesignView()
        }
    }

    /**
     * Create and bind the design list adapter with defined transfer properties.
     */
    private fun bindDesignAdapter(designType: Int) {
        // typeOne binds designList2 and typeTwo binds designList. Any other type keeps the
        // previous adapter, and if there is none the !! below throws.
        if (designType == TransferMode().typeOne) {
            designAdapter = OrderDesignAdapter(this, designList2, true, false, currentStatus == TransferMode().typeNone, this)
        } else if (designType == TransferMode().typeTwo) {
            designAdapter = OrderDesignAdapter(this, designList, true, false, currentStatus == TransferMode().typeNone, this)
        }
        // View type 2 is used in size mode and 1 otherwise.
        designAdapter!!.setViewType(if (sizeMode) 2 else 1)
        designAdapter!!.setTotalStockVisible(currentStatus != TransferMode().typeNone)
        designAdapter!!.setNoteVisible(true)
        designAdapter!!.setPriceErrorSkipped(true)
        designAdapter!!.setCopyQuantityEnabled(true)
        // Editing, and the column visibilities tied to it, depend only on currentStatus being
        // typeNone.
        designAdapter!!.setEditMode(currentStatus == TransferMode().typeNone)
        designAdapter!!.setImageShareEnabled(true)
        designAdapter!!.setPriceHidden(true)
        designAdapter!!.setLineTransferVisible(true)
        designAdapter!!.setActionListener(this)
        designAdapter!!.setPackedQtyVisible(canDelete2 && currentStatus != TransferMode().typeNone)
        designAdapter!!.setPendingOrderVisible(currentStatus != TransferMode().typeNone)
        designAdapter!!.setTotalsListener(this)
        findViewById<RecyclerView>(R.id.rv_design).setAdapter(designAdapter)
    }

    }
