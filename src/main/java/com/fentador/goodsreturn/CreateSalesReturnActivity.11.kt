package com.fentador.goodsreturn

import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.fentador.R
import com.fentador.adapter.RawMaterialAdapter
import com.fentador.OnItemChildClickListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnSelectionListener
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.OnScrollStateListener
import com.fentador.OnRefreshListener
import com.fentador.jobslip.preview.formatColorQuantity
import com.fentador.jobslip.preview.removeColorById
import com.fentador.jobslip.preview.sumPositiveQuantity
import com.fentador.jobslip.preview.createNoColorItem
import com.fentador.jobslip.JobslipActionListener
import com.fentador.OnItemDeleteListener
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.OrderDesignModel
import com.fentador.model.OrderModel
import com.fentador.model.SizeModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.BaseToolbarActivity
import com.fentador.utils.AppUtils
import com.fentador.ItemCallback
import com.fentador.LoadingListener
import com.fentador.StringCallback
import com.fentador.size.ColorWiseOrderAdapter
import e.c.d.i_2
import com.digi.StringUtils
import java.util.ArrayList

class CreateSalesReturnActivity : BaseToolbarActivity(), OnItemChildClickListener, OnRefreshListener, LoadingListener, StringCallback, View.OnFocusChangeListener, OnItemDeleteListener,
    JobslipActionListener, ImagePickerDialogFragment.Listener, OnSelectionListener,
    OnPositionChangeListener, ItemCallback, OrderDesignAdapter.OrderTotalsListener, OnScrollStateListener, AddTakaDialogFragment.TakaSaveListener {

    private var orderModel: OrderModel? = null
    private var isEditMode: Boolean = false
    private var isEditAllowed: Boolean = false
    private var materialAdapter: RawMaterialAdapter? = null

    private var designAdapter: OrderDesignAdapter? = null
    private var unitsList: ArrayList<UnitsMaster>? = null
    private var colorIndex: Int = 0
    private var popupWindow: PopupWindow? = null
    private var materialList: ArrayList<MaterialExpandableItem>? = null
    private var dialogHelper: i_2? = null

    companion object {

        fun setOrderModel(instance: CreateSalesReturnActivity, orderModel: OrderModel) {
            with(instance) {
                this.orderModel = orderModel
            }
        }


        fun setDialogHelper(instance: CreateSalesReturnActivity, dialogHelper: i_2) {
            with(instance) {
                this.dialogHelper = dialogHelper
            }
        }

        fun updateDesignSizes(instance: CreateSalesReturnActivity, designPosition: Int, colorIndex: Int, sizeList: ArrayList<SizeModel>) {
            with(instance) {
                setDesignSizes(designPosition, colorIndex, sizeList)
            }
        }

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
                uploadImages3(message)
            }
        }

        fun loadOrder(instance: CreateSalesReturnActivity, orderModel: OrderModel) {
            with(instance) {
                populateOrder(orderModel)
            }
        }
    }

    fun deleteColor(position: Int, colorPosition: Int) {
        try {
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
                            if (StringUtils.isNullOrEmpty(color.orderReturnDetailsId)) {
                                val colorID =
                                    materialList!![position].material.colorList[colorPosition].color.colorId
                                materialList!![position].material.colorList.removeAt(colorPosition)
                                removeColorById(
                                    colorID,
                                    materialList!![position].material.oldColorList
                                )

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
                                setBillNo(this, materialList!![position].material.materialId)
                                setSalesReturnNo(this, materialList!![position].material.orderReturnDetailsId)
                                updateColorList(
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
            Log.e("Exception in " + CreateSalesReturnActivity::class.java.name, e.toString())
        }
    }

    private fun getSizeList(designPosition: Int, colorPosition: Int): ArrayList<SizeModel> {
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

    private fun setDesignSizes(designPosition: Int, sizeList: ArrayList<SizeModel>?) {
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
                    val colorTotal: Int =
                        sumPositiveQuantity(colorExpandableItemData2.sizeList)
                    colorExpandableItemData2.colorTotal = colorTotal
                } else {
                    (designAdapter!!.data[designPosition] as OrderDesignModel).colorList =
                        createNoColorItem(sizes, true)
                }
            }
            designAdapter!!.notifyItemChanged(designPosition)
        }
    }


}
