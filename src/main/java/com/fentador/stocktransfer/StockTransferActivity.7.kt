package com.fentador.stocktransfer

import android.app.Activity
import android.content.Intent
import android.view.View
import com.fentador.callback.ApiCallbacks
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.ItemCallback
import com.fentador.StringCallback
import com.fentador.OnItemDeleteListener
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.preview.createNoColorItem
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.NotesModel
import com.fentador.model.OrderDesignModel
import com.fentador.model.SizeModel
import com.fentador.model.TransferStockModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.size.ColorWiseOrderAdapter
import com.fentador.utils.AppUtils
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import kotlinx.android.synthetic.main.activity_stock_transfer.*

class StockTransferActivity : BaseToolbarActivity(), OnRefreshListener, OnPositionChangeListener,
    ItemCallback, OrderDesignAdapter.OrderTotalsListener, OnItemDeleteListener, JobslipActionListener,
    StringCallback, ApiCallbacks {
    private var transferStockModel: TransferStockModel? = null
    private var currentDesignId: String? = null
    private var designAdapter: OrderDesignAdapter? = null
    private var designAdapter2: OrderDesignAdapter? = null
    private var lastRequestCode: Int = 0
    private var designList: MutableList<OrderDesignModel>? = null
    private var designList2: MutableList<OrderDesignModel>?= null
    private var godownTransfer: Boolean = false
    private var transferMode = 0
    private var colorWise:Boolean = false
    // -1 means no design, color or size row is currently picked. The match-result branches skip
    // their update while a needed position is -1.
    private var designPos = -1
    private var colorPos = -1
    private var itemPosition = -1
    private var designIndex = 0
    private var sizeMode: Boolean = false
    private var colorFlagD: Boolean = false
    private var colorFlagC :Boolean =false
    private val requestCode: Int
    private val REQUEST_DESIGN_SIZE_DATA: Int
    private val requestCodeTwo: Int
    private val REQUEST_DESIGN_COLOR_DATA: Int
    private val REQUEST_DESIGN_SELECTION: Int
    private val REQUEST_MATCH_DESIGN_SIZE_DATA: Int
    private val REQUEST_MATCH_DESIGN_COLOR_DATA: Int
    // Only RESULT_OK results are acted on, so a cancelled screen leaves every list and flag as it
    // was. Each branch matches one request code and does nothing when the Intent is null.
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
                        // designList is read from the adapter before the selected ids are loaded.
                        // The load starts only for a non-empty id list.
                        designList = designAdapter!!.getData()
                        if (data.getSerializableExtra("extra_design") != null) {
                            val stringArrayList: ArrayList<String> =
                                data.getSerializableExtra("extra_design") as ArrayList<String>
                            if (stringArrayList.size > 0) {
                                DesignLoadTask().execute(stringArrayList)
                            }
                        }
                        if (transferMode==TransferMode().getTypeOne()){
                            lnr_down_arrow.visibility=View.VISIBLE
                            // The arrow sits 10dp up when the bottom bar is hidden, and one
                            // action-bar height up when the bar is shown, so it stays clear of the
                            // bar.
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

                        // This is set as soon as a size result arrives, even when designIndex is
                        // out of range and nothing else changes.
                        colorFlagC = true
                        // An out-of-range designIndex skips the whole update, including the
                        // totals.
                        if (designIndex < designAdapter!!.getData().size) {
                            run {
                                // For a color-wise design that already has a color list, the
                                // returned sizes go into that list, and return@run skips the plain
                                // size path below.
                                if (colorWise && designAdapter!!.getData()[designIndex].colorList!=null){
                                    val sizeModelArrayList = data.getSerializableExtra("extra_data") as ArrayList<SizeModel>
                                    addColorSizeData(designIndex,sizeModelArrayList,false)
                                    updateDesignTotal(designIndex)
                                    return@run
                                }
                                val sizeModelArrayList =
                                    data.getSerializableExtra("extra_data") as ArrayList<SizeModel>
                                // A copy of the returned list is stored. isAppend = false replaces
                                // the design's existing sizes rather than adding to them.
                                addSizeData(designIndex,ArrayList(sizeModelArrayList), isAppend = false, callBack = true)
                            }
                            designList = designAdapter!!.getData()
                            designAdapter!!.notifyDataSetChanged()
                            lnr_main.requestLayout()
                            // With no existing transfer in type-one mode, totals come from
                            // designList2; otherwise they come from designList. Both are taken
                            // from the adapter's current rows just before the call.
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
                    // A missing count reads as 0 and missing notes as an empty list, so the
                    // design's notes are cleared rather than left unchanged.
                    lastRequestCode = data.getIntExtra("extra_count", 0)
                    var arrayList2 = if ((data.getSerializableExtra("extra_data") != null)){
                        data.getSerializableExtra("extra_data") as ArrayList<NotesModel>
                    }else{
                        ArrayList<NotesModel>()
                    }
                    // Notes are written back only once colorFlagD is set and the adapter holds at
                    // least one design.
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
                    // Returned sizes are copied into a new list. Only the first entry is used, and
                    // an empty result changes nothing.
                    val sizeList=ArrayList(data.getSerializableExtra("extra_data") as ArrayList<SizeModel>)
                    Logger.logErrorTrace("REQUEST_MATCH_DESIGN_SIZE_DATA = "+sizeList.size)
                    if(sizeList.size>0){

                        // Each picked position is checked against -1 and against its list size
                        // before use.
                        if(designAdapter2 !=null && !designAdapter2!!.data.isNullOrEmpty()){

                            if(designPos!= -1 && designPos <designAdapter2!!.data.size){
                                if(colorWise){
                                    if(colorPos != -1 && itemPosition != -1){
                                        if(colorPos < designAdapter2!!.data[designPos].colorList.size){
                                            if(itemPosition < designAdapter2!!.data[designPos].colorList[colorPos].color.sizeList.size){
                                                Logger.logErrorTrace("REQUEST_MATCH_DESIGN_SIZE_DATA = "+sizeList[0].sizeName)

                                                // The picked size replaces the existing row but
                                                // keeps that row's source color, source size and
                                                // quantity, so changing the target size never
                                                // changes how much is moved. fromSizeQuantity is set
                                                // to the same quantity.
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


                                            // Designs without colors get the same carry-over:
                                            // quantity and source fields come from the row being
                                            // replaced.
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
                                // The list is refreshed whenever designPos is valid, even if no
                                // row was replaced.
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
                        // Plain sizes are moved into the color list only in size mode, and only
                        // while the design has no colors yet.
                        if (sizeMode && designIndex < designAdapter!!.data.size) {
                            if (designAdapter!!.data[designIndex].colorList != null && designAdapter!!.data[designIndex].colorList.size > 0) {
                                return@run
                            }
                            // Sizes entered without colors are moved into the color list
                            if (designAdapter!!.data[designIndex].sizeModelData != null && designAdapter!!.data[designIndex].sizeModelData.size > 0) {
                                // The sizes are copied before clearing, because clearing
                                // sizeModelData would otherwise empty the list being moved.
                                val sizeModelList = ArrayList(designAdapter!!.data[designIndex].sizeModelData)
                                if (designAdapter!!.data[designIndex].sizeModelData.isNotEmpty()) {
                                    designAdapter!!.data[designIndex].sizeModelData.clear()
                                }
                                // A leading row of type 1 is dropped before the sizes are wrapped
                                // into a no-color item. For example, rows [type 1, A, B] become
                                // one no-color item holding [A, B].
                                if (sizeModelList[0].type == 1) {
                                    sizeModelList.removeAt(0)
                                }
                                designAdapter!!.data[designIndex].colorList.addAll(createNoColorItem(sizeModelList, true))
                                updateDesignTotal(designIndex)
                            }
                        }
                    }
                    // An empty selection still keeps any migration done above.
                    if (colorItems.size > 0) {
                        addColorData(colorItems, designIndex)
                    }
                }
            }
            else if (requestCode == REQUEST_MATCH_DESIGN_COLOR_DATA) {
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

                                        if(sizeMode){
                                            // In size mode the chosen color takes over the
                                            // replaced color's sizes, source color and total. Its
                                            // row type becomes nextRowId when it carries sizes and
                                            // typeDefault when it has none.
                                            colorExpandableItems[0].color.sizeList = designAdapter2!!.data[designPos].colorList[colorPos].color.sizeList
                                            colorExpandableItems[0].color.fromColorID = designAdapter2!!.data[designPos].colorList[colorPos].color.fromColorID
                                            colorExpandableItems[0].color.fromColorName = designAdapter2!!.data[designPos].colorList[colorPos].color.fromColorName
                                            colorExpandableItems[0].color.colorTotal = designAdapter2!!.data[designPos].colorList[colorPos].color.colorTotal
                                            colorExpandableItems[0].type = if (colorExpandableItems[0].color.sizeList.size > 0) ColorWiseOrderAdapter.nextRowId else ColorWiseOrderAdapter.typeDefault
                                            designAdapter2!!.data[designPos].colorList[colorPos] =colorExpandableItems[0]
                                        }else{

                                            // Without sizes, the replaced color's colorQuantity
                                            // becomes both quantity and colorQuantity of the new
                                            // color, so the moved amount is kept.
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

            // The type check guards the unchecked cast, and only the first returned design is
            // used.
            if(data!=null && data!!.getSerializableExtra("extra_data")!=null && data!!.getSerializableExtra("extra_data") is ArrayList<*>){
                var items = data!!.getSerializableExtra("extra_data") as ArrayList<OrderDesignModel>
                if(items.size > 0){

                    lnr_rv_design_to.visibility = View.VISIBLE
                    btn_add_material_to.visibility = View.GONE
                    val designId = items[0].designId
                    // This is reset before fetching, so the newly chosen design is treated as a
                    // non-godown transfer.
                    godownTransfer = false
                    fetchDesignDetails(designId)
                    if (designAdapter2 != null && designAdapter2!!.getData().isNotEmpty()) {
                        // Choosing a design different from the one already in the target list
                        // hides the save bar for a new transfer. The bar stays visible when an
                        // existing transfer is being edited.
                        if (designAdapter2!!.getData()[0].designId != items[0].designId) {
                            Logger.logErrorTrace("Design Change hide the save stock transfer button")
                            //save button
                            lnr_btm.visibility = if (transferStockModel != null) View.VISIBLE else View.GONE
                            btn_save.visibility = if (transferStockModel != null) View.VISIBLE else View.GONE

                        }
                    }
                    // The selected design starts with empty color and size lists, so no quantities
                    // carry over from the selection screen.
                    items[0].colorList = ArrayList()
                    items[0].sizeModelData = ArrayList()
                    setToDesignData(items, godownTransfer)
                    // currentDesignId is updated before the stock request for the target side
                    // (isFrom = false).
                    currentDesignId = designId
                    requestItemStock(isFrom = false)
                }
            }


        }
        }
    }


    // These are numeric codes compared against transferMode and related values. Several getters
    // share a number: typeOne, cardAll and cancelledCode are 1, and typeTwo, bothType and editMode
    // are 2. A comparison cannot tell codes with the same number apart. The fields are never
    // reassigned, so every new instance returns the same values.
    inner class TransferMode {
        fun getTypeNone(): Int {
            return typeNone
        }

        fun getTypeOne(): Int {
            return typeOne
        }

        fun getTypeTwo(): Int {
            return typeTwo
        }

        fun getCardAll(): Int {
            return cardAll
        }

        fun getBothType(): Int {
            return bothType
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

        private var editMode = 2

        private var cancelledCode = 1

        private var cancelledType = 3

        private var cardAll = 1

        private var bothType = 2
        private var typeOne = 1

        private var typeTwo = 2

        private var typeNone = 0
    }




}
