package com.fentador.goodsreturn

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.digi.StringUtils
import com.fentador.R
import com.fentador.BaseToolbarActivity
import com.fentador.ItemCallback
import com.fentador.LoadingListener
import com.fentador.OnItemChildClickListener
import com.fentador.OnItemDeleteListener
import com.fentador.OnPositionChangeListener
import com.fentador.OnRefreshListener
import com.fentador.OnScrollStateListener
import com.fentador.OnSelectionListener
import com.fentador.StringCallback
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.logging.Logger
import com.fentador.model.ColorExpandableItem
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.MaterialMaster
import com.fentador.model.OrderDesignModel
import com.fentador.model.SizeModel
import com.fentador.model.UnitsMaster
import com.fentador.order.OrderDesignAdapter
import com.fentador.utils.AppUtils

class CreatePurchaseReturnActivity : BaseToolbarActivity(), OnItemChildClickListener,
    OnRefreshListener, LoadingListener, StringCallback, View.OnFocusChangeListener,
    OnItemDeleteListener, JobslipActionListener, ImagePickerDialogFragment.Listener,
    OnPositionChangeListener, OnScrollStateListener, OnSelectionListener,
    AddTakaDialogFragment.TakaSaveListener, ItemCallback, OrderDesignAdapter.OrderTotalsListener {

    private var dialog: Dialog? = null

    private var designAdapter: OrderDesignAdapter? = null
    private var isColorWise = false
    private var selectedMaterialId: String = ""
    private var rollCount: Int = 0
    private var billNo: String = ""
    private var isDataChanged = false
    private var billDateClicked: Boolean = false
    private var listPosition: Int? = null

    private var canDelete: Boolean = true

    private var popupWindow: PopupWindow? = null
    private var unitsList: ArrayList<UnitsMaster>? = null
    private var currentMaterial: MaterialMaster? = null
    private var addTakaDialog: AddTakaDialogFragment? = null

    private var materialList: ArrayList<MaterialExpandableItem>? = null

    private fun getSizeList(mPosition: Int, cPosition: Int): ArrayList<SizeModel> {
        var list: ArrayList<SizeModel> = ArrayList()
        // Only the upper bound is checked, so positions must be non-negative; out-of-range
        // positions give an empty list.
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

    private fun showCopyDesignDialog(designPosition: Int, colorPosition: Int) {
        StringUtils.hideKeyboard(this)
        val listener = DialogInterface.OnClickListener { dialogInterface, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    val sizeList: ArrayList<SizeModel>?
                    if (!isSelectionEnabled(this)) {
                        // Copy the first colour's quantity to every colour of the design
                        var i = 0
                        // An empty colour list breaks on the first pass, so colour 0 is only read
                        // when it exists; colour 0 copies onto itself.
                        while (true) {
                            if (i < (designAdapter!!.data.get(designPosition) as OrderDesignModel).colorList.size) {
                                val rowValue = (designAdapter!!.data.get(designPosition) as OrderDesignModel).colorList.get(i) as ColorExpandableItem
                                val valu = (designAdapter!!.data.get(designPosition) as OrderDesignModel).colorList.get(0) as ColorExpandableItem

                                rowValue.color.colorQuantity = valu.color.colorQuantity
                                // Both quantity fields take colorQuantity, so the copied colours
                                // match the first colour's colour-level total.
                                rowValue.color.quantity = valu.color.colorQuantity
                            } else
                                break
                            i++
                        }
                        refreshItem(this@CreatePurchaseReturnActivity, designPosition)
                        designAdapter!!.e(designPosition)
                        applyOrderDesigns(this, designAdapter!!.data)
                    } else {
                        sizeList = ((designAdapter!!.data[designPosition] as OrderDesignModel).colorList.get(colorPosition) as ColorExpandableItem).color.sizeList
                        Logger.logErrorTrace(" >>> " + sizeList.size)
                        // The copy holds the same SizeModel objects, so setting quantities below
                        // also changes the entries of the original list.
                        val tempList: ArrayList<SizeModel> = ArrayList(sizeList)

                        // Copy the first size's quantity to every size of the colour
                        if (tempList.size > 0) {
                            var total = 0.0
                            // Every size gets the first size's quantity, so the total is that
                            // quantity times the count: 3 sizes with 4.0 first give 12.0.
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
                        // The design is refreshed and reapplied even when the size list is empty
                        // and nothing was copied.
                        designAdapter!!.e(designPosition)
                        applyOrderDesigns(this, designAdapter!!.data)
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

    override fun onItemChildClick(position: Int, view: View) {
        clearFocus()

        // canDelete gates every child action, not only removal; when it is false, only the
        // snackbar is shown.
        if (canDelete) {
            if (!AppUtils.handleExpiredUser(this)) {
                // Any child click marks the screen as changed, including ones that only open a
                // popup or picker.
                isDataChanged = true

                when (view.id) {
                    R.id.btn_remove -> {
                        billNo = materialList!![position].material.purchaseReturnId
                        // selectedMaterialId is updated only for rows with a genTypeId; otherwise
                        // it keeps the previous value.
                        if (!StringUtils.isEmpty(materialList!![position].material.genTypeId))
                            selectedMaterialId = materialList!![position].material.materialId

                        confirmDeleteDetail(position, true)
                    }

                    R.id.edt_quality -> {
                        openStockActivity(materialList!![position].material.materialId)
                    }

                    R.id.edt_unit -> {
                        // listPosition records which row the unit choice or taka save applies to
                        // when the callback returns.
                        listPosition = position
                        popupWindow = AppUtils.showUnitPopup(this, unitsList, this)
                        // A y offset of -20 pixels raises the popup by 20 pixels, so it overlaps
                        // the bottom of the field.
                        popupWindow!!.showAsDropDown(view, 0, -20)
                    }

                    R.id.btn_add_taka, R.id.btn_add_taka_inw -> {
                        listPosition = position

                        val fragmentTransaction = supportFragmentManager.beginTransaction()
                        // An existing fragment under the "dialog" tag is looked up first so the
                        // taka dialog can replace it.
                        val prev = supportFragmentManager.findFragmentByTag("dialog")
                        if (prev != null) {
                            fragmentTransaction.c(prev)
                        }
                        fragmentTransaction.addToBackStack(null)

                        addTakaDialog = AddTakaDialogFragment.newInstance(
                            materialList!![position].material.breakQuantity,
                            materialList!![position].material.unitName
                        )
                        addTakaDialog!!.setSaveListener(this)
                        addTakaDialog!!.a(supportFragmentManager, "dialog")
                    }

                    R.id.btn_change_material -> {
                        showChangeMaterialDialog(position)
                    }

                    R.id.btn_select_material -> {
                        listPosition = position
                        currentMaterial = materialList!![position].material
                        if (currentMaterial != null)
                            openColorSelection(currentMaterial!!)
                    }

                    R.id.tv_upload -> {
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

    override fun onPositionChanged(mPosition: Int, cPosition: Int) {
        // The expiry check runs before canDelete here, the reverse of the order in
        // onItemChildClick.
        if (!AppUtils.handleExpiredUser(this)) {
            if (canDelete) {

                // Out-of-range positions return silently with no snackbar.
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
                    // The size is removed from the list first, so the recomputed totals and the
                    // refresh already leave it out.
                    sizeList.removeAt(cPosition)
                    updateSizeTotal(mPosition, sizeList)
                    designAdapter!!.e(mPosition)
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

    fun setProgressVisible(isShow: Boolean) {
        // Errors while showing or dismissing the progress dialog are ignored; dialog keeps its
        // last reference after dismissal.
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

        // billDateClicked picks which date field receives the chosen date.
        if (billDateClicked)
            findViewById<com.digi.EditText>(R.id.edt_bill_date).setText(date)
        else
            findViewById<com.digi.EditText>(R.id.edt_date).setText(date)
    }

    private fun storeSizeList(designPos: Int, sizeList: ArrayList<SizeModel>?) {
        // A null or empty list leaves the design model unchanged.
        if (sizeList != null) {
            if (sizeList.size > 0) {
                val model: OrderDesignModel = designAdapter!!.data[designPos] as OrderDesignModel
                // oldSizeList keeps the list as passed; sizeModelData gets a prepared version
                // built from a separate copy.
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

    private fun updateSizeTotal(mPos: Int, sizeList: ArrayList<SizeModel>) {
        val model: OrderDesignModel = designAdapter!!.data[mPos] as OrderDesignModel
        // oldSizeList and sizeModelData are set to the same list here, unlike storeSizeList, which
        // stores a prepared copy.
        model.oldSizeList = sizeList

        var totalNum = 0.0
        for (k in 0 until sizeList.size) {
            // Only positive quantities count: sizes of 2.0, -1.0 and 3.0 give 5.0.
            if (sizeList[k].quantity > 0.0) {
                totalNum += sizeList[k].quantity
            }
        }

        val model2: OrderDesignModel = designAdapter!!.data[mPos] as OrderDesignModel
        model2.sizeModelData = sizeList

        val model3: OrderDesignModel = designAdapter!!.data[mPos] as OrderDesignModel
        model3.totalSizeQuantity = totalNum
    }

}
