package com.fentador.goodsreturn

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.ItemCallback
import com.fentador.LoadingListener
import com.fentador.OnItemChildClickListener
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.OnScrollStateListener
import com.fentador.OnSelectionListener
import com.fentador.R
import com.fentador.StringCallback
import com.fentador.adapter.RawMaterialAdapter
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.create.AddViewNoteActivity
import com.fentador.jobslip.preview.sumColorQuantity
import com.fentador.jobslip.preview.sumPositiveQuantity
import com.fentador.logging.Logger
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.OrderDesignModel
import com.fentador.model.SizeModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils

class CreateSalesReturnActivity : BaseToolbarActivity(), OnItemChildClickListener,
    OnRefreshListener, LoadingListener, StringCallback, View.OnFocusChangeListener,
    OnItemDeleteListener, JobslipActionListener, ImagePickerDialogFragment.Listener,
    OnSelectionListener, OnPositionChangeListener, ItemCallback,
    OrderDesignAdapter.OrderTotalsListener, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener{
    // Common variables
    private val addNoteRequestCode: Int
    private var designAdapter: OrderDesignAdapter? = null
    private var materialAdapter: RawMaterialAdapter? = null
    private var materialList: ArrayList<MaterialExpandableItem>? = null
    private var unitsList: ArrayList<UnitsMaster>? = null
    private var popupWindow: PopupWindow? = null
    private var progressDialog: Dialog? = null
    private var isMaterialNote:Boolean = false
    private var isDesignNote:Boolean = false
    private var isColorWise:Boolean = false
    private var useColorList:Boolean = false
    private var isEditMode:Boolean = false
    private var isEditAllowed:Boolean = false
    private var designIndex:Int = 0
    private var materialIndex:Int = 0
    private var notePosition:Int = 0
    private var billNo:String ?= null
    private var totalQuantity: Double = 0.toDouble()
    private var totalOrderPcs: Double = 0.toDouble()
    private var salesReturnId:String ?= null

    private fun openAddNoteScreen(position: Int, isMaterial: Boolean, isDesign: Boolean) {
        designIndex = position
        isMaterialNote = isMaterial
        isDesignNote = isDesign
        notePosition = position
        val intent = Intent(this, AddViewNoteActivity::class.java)
        when {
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
        intent.putExtra("extra_is_checked", StringUtils.isNullOrEmpty(salesReturnId).not())
        intent.putExtra("xtra_is_delete_update", isEditAllowed)
        intent.putExtra("extra_show", isEditMode)
        startActivityForResult(intent, addNoteRequestCode)
    }

    private fun updateOrderPcsTotal(list: MutableList<OrderDesignModel>) {
        totalOrderPcs = 0.0
        val size = list.size
        for (i in 0 until size) {
            run {
                if (isColorWise) {
                    if (useColorList) {
                        val size1 = list[i].colorList!!.size
                        for (j in 0 until size1) {
                            if (list[i].colorList!![j].color!!.sizeList != null && list[i].colorList!![j].color!!.sizeList!!.size > 0) {
                                totalOrderPcs += sumPositiveQuantity(list[i].colorList!![j].color!!.sizeList!!)
                            }
                        }
                    } else {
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
        (findCachedView(R.id.txt_total_order_pcs) as com.digi.TextView).visibility = if (totalOrderPcs > 0) View.VISIBLE else View.GONE
        (findCachedView(R.id.txt_total_order_pcs) as com.digi.TextView).text = String.format(getString(com.fentador.R.string.total_order_pcs), AppUtils.formatDecimalTwo(totalOrderPcs))
    }

    fun showProgress(show: Boolean) {
        Logger.logInfo("show = $show")
        try {
            if (show && progressDialog == null) {
                progressDialog = StringUtils.showProgressDialog(this, false)
            } else {
                StringUtils.dismissProgressDialog(progressDialog)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateDesignSizes(position: Int, sizeList: ArrayList<SizeModel>?) {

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
        popupWindow!!.dismiss()
    }
}
