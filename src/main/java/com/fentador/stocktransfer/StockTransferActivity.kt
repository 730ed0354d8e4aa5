package com.fentador.stocktransfer

import android.app.Dialog
import android.widget.PopupWindow
import com.fentador.BaseToolbarActivity
import com.fentador.ItemCallback
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.StringCallback
import com.fentador.callback.ApiCallbacks
import com.fentador.callback.ApiRequestPresenter
import com.fentador.jobslip.JobslipActionListener
import com.fentador.model.ImageModel
import com.fentador.model.OrderDesignModel
import com.fentador.model.TransferStockModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import e.c.d.i_2

class StockTransferActivity : BaseToolbarActivity(), OnRefreshListener, OnPositionChangeListener, ItemCallback,
    OrderDesignAdapter.OrderTotalsListener, OnItemDeleteListener, JobslipActionListener, StringCallback, ApiCallbacks {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var fentadorController: ApiRequestPresenter
    /**
     * Request codes 102 to 108, including designRequestCode below, must stay distinct, because
     * Android returns only the code to match a result to its request.
     */
    private val requestCode = 102
    private val imageRequestCode = 103
    private val requestCodeTwo = 104
    private val cameraRequestCode = 105
    private val galleryRequestCode = 107
    private val scanRequestCode = 108
    private var currentDesignId = ""
    private val separator = ","
    private var currentStatus = 1
    private var transferType = 2
    private var officeList: ArrayList<UnitsMaster> = ArrayList()
    private var officeList2: ArrayList<UnitsMaster> = ArrayList()
    private var designList: MutableList<OrderDesignModel> = ArrayList()
    private var designList2: MutableList<OrderDesignModel> = ArrayList()
    private var canEdit = false
    private var canDelete = true
    private var pageCount = 1
    private var popupFrom: PopupWindow? = null
    private var popupTo: PopupWindow? = null
    private var imageIndex = 0
    private var totalQuantity = 0.0
    /**
     * -1 is never a valid list index, so it marks that no position is held yet.
     */
    private var designPos = -1
    private var sourceType = 1
    private var designAdapter: OrderDesignAdapter? = null
    private var designAdapter2: OrderDesignAdapter? = null
    private var designIndex = -1
    private var deleteKey = ""
    private var buttonTextUpdate = ""
    private var officeId = ""
    private var currentDesignPosition = -1
    private var notes = ""
    private var imageList: ArrayList<ImageModel>? = null
    private var grandTotalQuantity = 0.0

    /**
     * Same -1 convention as designPos: no position held until one is assigned.
     */
    private var itemPosition = -1
    private var fromUnitPosition = -1
    private var toUnitPosition = -1
    private var colorPosition = -1
    private var sizePosition = -1

    private var sizeMode = false
    private var isColorSelected = false
    private var isSizeSelected = false
    private var isImageChanged = false
    private var isDataChanged = false
    private var isFromScan = false
    private var isSaved = false
    private var isLoading = false
    private var isLastPage = false

    private var lastRequestCode = 0
    private var designCount = 0
    private var currentPage = 0
    private var retryCount = 0

    private var transferId = 0L
    private var dialog: Dialog? = null
    private var requestParams: i_2? = null
    private var filterParams: i_2? = null

    private var transferStockModel: TransferStockModel? = null

    /**
     * TransferMode is inner, so it can only be created from an activity instance. Its private vars
     * have no setters, so each getter always returns its initial value. Several values repeat:
     * typeOne, cardAll and cancelledCode are all 1, and typeTwo, designMode and bothType are all
     * 2, so a caller cannot tell these apart by value alone.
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

    private val designRequestCode = 106

}
