package com.fentador.stocktransfer

import android.content.DialogInterface
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.recyclerview.widget.RecyclerView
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
import com.fentador.jobslip.preview.copySizeList
import com.fentador.jobslip.preview.groupSizesByColorSimple
import com.fentador.jobslip.preview.groupSizesByColorWithSizes
import com.fentador.jobslip.preview.sumPositiveQuantity
import com.fentador.jobslip.preview.summarizeSizeQuantities
import com.fentador.model.OrderDesignModel
import com.fentador.model.TransferStockModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import e.c.d.o
import com.digi.StringUtils
import kotlinx.android.synthetic.main.activity_stock_transfer.*

class StockTransferActivity : BaseToolbarActivity(), OnRefreshListener,
    OnPositionChangeListener, ItemCallback, OrderDesignAdapter.OrderTotalsListener, OnItemDeleteListener,
    JobslipActionListener, StringCallback, ApiCallbacks {
    private lateinit var fentadorController: ApiRequestPresenter
    private var canEdit: Boolean = false
    private var canDelete: Boolean = false
    private var sizeMode = false
    private var colorWise = false
    private var grandTotalQuantity: Double = 0.0
    private var totalQuantity = 0.0

    private var designAdapter: OrderDesignAdapter? = null
    private var designAdapter2: OrderDesignAdapter? = null
    private var designPos = RecyclerView.NO_POSITION
    private val requestCode: Int = 0
    private val requestCodeTwo: Int = 1
    private val maxColorCount = 0

    private var designList: MutableList<OrderDesignModel> = arrayListOf()
    private var designList2: MutableList<OrderDesignModel> = arrayListOf()
    private var sourceType = 0
    private var officeId: String? = null
    private var notes: String? = null
    private var countRemaining = 0
    private var transferMode = 0

    private var buttonTextUpdate: String? = null
    private var currentDesignId: String? = null

    private var transferStockModel: TransferStockModel? = null

    // Several getters return the same number: typeOne, cardAll and cancelledCode are all 1, and
    // typeTwo and bothType are both 2. Compare each field only against the getter meant for it.
    class TransferMode {
        private var typeNone: Int = 0
        private var typeOne: Int = 1
        private var typeTwo: Int = 2
        private var cardAll: Int = 1
        private var bothType: Int = 2
        private var cancelledType: Int = 3
        private var cancelledCode: Int = 1
        private var editMode = 2
        fun getTypeNone(): Int {
            return typeNone
        }

        fun getTypeOne(): Int {
            return typeOne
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

        fun getCancelledCode(): Int {
            return cancelledCode
        }

        fun getDesignMode(): Int {
            return editMode
        }
    }
    // Fills the screen from transferStockModel, which must be set, along with both organisation
    // ids. Mode two also needs design; mode one needs design_from and design_to. Any null among
    // these throws here.
    private fun populateTransferData() {
        setTitleText(transferStockModel!!.stock_transfer_number)
        edt_transport_name.setText(transferStockModel!!.transport_name)
        officeId = transferStockModel!!.sender_organization_id
        notes = transferStockModel!!.receiver_organization_id
        txt_transfer_to.text = transferStockModel!!.receive_organization_name
        txt_transfer_from.text = transferStockModel!!.sender_organization_name
        sourceType = transferStockModel!!.transfer_status
        setOfficeNames(officeId!!, notes!!)
        var list: ArrayList<OrderDesignModel> = arrayListOf()
        val list1: ArrayList<OrderDesignModel> = arrayListOf()
        // Modes other than one and two leave list empty, so the design card is hidden further
        // down.
        if (transferMode == TransferMode().getTypeTwo()) {
            list = transferStockModel!!.design!!
            calculateDesignTotals(list)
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
            if (transferStockModel!!.design_to!!.isNotEmpty()) {
                // Only a single design_to entry is shown. With two or more, list1 stays empty, the
                // add buttons appear and currentDesignId keeps its earlier value.
                if (transferStockModel!!.design_to!!.size == 1) {
                    val designData = transferStockModel!!.design_to!![0]
                    val list2 = transferStockModel!!.design_to!![0].sizeModelData
                    // This local shadows the field. The colour-wise branch sums into it, while the
                    // other branch writes this.totalQuantity.
                    var totalQuantity = 0.0

                    if (sizeMode) {
                        if (colorWise) {
                            // In colour-wise size mode the sizes live under each colour, so the
                            // flat size list is emptied once each colour total is set.
                            designData.colorList = groupSizesByColorWithSizes(list2)
                                for (i in 0 until designData.colorList.size) {
                                    designData.colorList[i].color.colorTotal =
                                        designData.colorList[i].color.sizeList.sumPositiveQuantity()

                                    totalQuantity += designData.colorList[i].color.colorTotal

                                }
                            designData.totalSizeQuantity = totalQuantity
                            designData.sizeModelData = arrayListOf()
                        } else {
                            designData.sizeModelData = summarizeSizeQuantities(
                                list2
                            )
                            designData.sizeModelData =
                                prepareSizeModels(false, true, designData, designData.sizeModelData)

                            // The unsummarised rows are kept in oldSizeList, and the total is
                            // taken from them rather than from the summary.
                            designData.oldSizeList = list2
                            designData.totalSizeQuantity = list2.sumPositiveQuantity()
                        }
                    } else {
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
                                // Adds every row, with or without a colour id, so this total can
                                // differ from the quantity set just below.
                                this.totalQuantity += list2[i].quantity
                            }
                            designData.quantity = list2.sumPositiveQuantity()
                            if (colorWise) {
                                designData.colorList = groupSizesByColorSimple(list2)
                            }
                            designData.totalSizeQuantity = this.totalQuantity
                        }
                    }
                    currentDesignId = designData.designId
                    list1.add(designData)
                }
            }

            // With nothing to show on the receiving side, that list is hidden and the add buttons
            // for both sides are offered instead.
            lnr_rv_design_to.visibility = if (list1.isEmpty()) GONE else VISIBLE
            btn_add_material_to.visibility = if (list1.isEmpty()) VISIBLE else GONE
            btn_add_material_from.visibility = if (list1.isEmpty()) VISIBLE else GONE
            btn_add_material.visibility = if (list1.isEmpty()) GONE else VISIBLE
            designAdapter2!!.f().clear()
            designAdapter2!!.setGetQtyEnabled(true)
            designAdapter2!!.setDealerTermVisible(false)
            designAdapter2!!.a(list1)
            designAdapter2!!.setShowSizeDetails(false)
            designAdapter2!!.notifyDataSetChanged()

        }
        designList.clear()
        designList2.clear()

        // Saving and the bottom bar are offered only when transfer_status equals getCardAll() (1)
        // and the user can edit. Any other status hides them.
        if (transferStockModel!!.transfer_status == TransferMode().getCardAll()) {
            btn_save.visibility = if (canEdit) VISIBLE else GONE
            lnr_btm.visibility = if (canEdit) VISIBLE else GONE
        } else {
            btn_save.visibility = GONE
            lnr_btm.visibility = GONE
        }
        // The total line is hidden when the grand total is zero or negative.
        txt_total_order_pcs.visibility = if (grandTotalQuantity > 0) VISIBLE else GONE
        txt_total_order_pcs.text = String.format(
            getString(R.string.total_quantity_pcs),
            AppUtils.formatDecimalTwo(grandTotalQuantity)
        )
        designList = list
        rv_design.visibility =
            if (designList.isNullOrEmpty()) GONE else VISIBLE
        card_design.visibility =
            if (designList.isNullOrEmpty()) GONE else VISIBLE
        // An empty design list still reaches the adapter as a fresh empty list, so earlier rows
        // are replaced rather than kept.
        designAdapter!!.a(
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
        requestItemStock(true)
        if (transferMode == TransferMode().getTypeOne())
            // currentDesignId is set only when design_to had exactly one entry.
            applyDesignId(currentDesignId)
    }

    override fun onDeleteClick() {
        // An expired user stops here before any permission check. Without delete rights, a
        // snackbar is shown instead of the dialog.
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

    override fun onInfoClick() {
        super.onInfoClick()

        if (!AppUtils.handleExpiredUser(this)) {
            // A stored value of 1 selects the PDF options sheet. For the plain print options, the
            // second flag is true unless key_pdf_print_options is 1.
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

    fun showDeleteConfirmDialog() {
        // The negative button only dismisses. Only the positive button sends the request, and the
        // progress indicator turns on first.
        val clickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    dialog.dismiss()
                }
                DialogInterface.BUTTON_POSITIVE -> {
                    isColorFlagE = true
                    dialog.dismiss()
                    toggleProgress(true)
                    val params = o()
                    params.a("stock_transfer_master_id" , transferStockModel!!.stock_transfer_master_id)
                    // is_multiple 0 sends one transfer, identified by its
                    // stock_transfer_master_id.
                    params.a("is_multiple" , 0)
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

}
