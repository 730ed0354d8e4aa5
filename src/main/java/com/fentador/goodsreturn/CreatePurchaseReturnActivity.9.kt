package com.fentador.goodsreturn

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.MenuItem
import android.view.View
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
import com.fentador.adapter.MaterialOrderAdapter
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.fragment.ImagePickerDialogFragment
import com.fentador.jobslip.JobslipActionListener
import com.fentador.jobslip.SelectMaterialActivity
import com.fentador.jobslip.preview.createParentWithPrice
import com.fentador.jobslip.preview.sumPositiveQuantity
import com.fentador.model.ColorExpandableItem
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.SizeModel
import com.fentador.order.OrderDesignAdapter
import com.fentador.stock.StockActivity
import com.fentador.utils.AppUtils
import com.fentador.utils.DialogImageUtils
import com.fentador.utils.PrefsStore
import com.digi.StringUtils
import kotlinx.android.synthetic.main.activity_create_purchase_return.*
import java.io.File

class CreatePurchaseReturnActivity : BaseToolbarActivity(), OnItemChildClickListener,
        OnRefreshListener, LoadingListener, StringCallback, View.OnFocusChangeListener, OnItemDeleteListener,
        JobslipActionListener, ImagePickerDialogFragment.Listener, OnPositionChangeListener, OnScrollStateListener, OnSelectionListener, AddTakaDialogFragment.TakaSaveListener, ItemCallback, OrderDesignAdapter.OrderTotalsListener {

    private var designAdapter: OrderDesignAdapter? = null
    private var materialAdapter: MaterialOrderAdapter? = null

    private var isDirty: Boolean = false
    private var canDelete = true


    private var isTransfer: Boolean = false

    private var shareName: String? = null
    private var designIndex = -1

    private var imageIndex: Int = 0
    private var rollCount: Int = 0
    private var selectedMaterialId: String = ""
    private var selectedValue: String = ""
    private val stockRequestCode: Int = 0


    override fun onRefresh() {

        // Saving is skipped when the user is expired.
        if (!AppUtils.handleExpiredUser(this)) {
            validateAndSave()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_web_print -> {
                if (!AppUtils.handleExpiredUser(this)) {
                    // The web print options dialog is shown until that preference is set. After
                    // that, printing goes straight through with mode 1.
                    if (!PrefsStore.getBoolean("key_pdf_web_print_options", false)) {
                        DialogImageUtils.showWebPrintOptions(this, this)
                    } else {
                        printPurchaseReturn(false, true, 1)
                    }
                }
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        imagePicker.onRestoreInstanceState(savedInstanceState)
        cameraPicker.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Before API 23 the permission is granted at install. From API 23 on, the temporary PDF
        // folder is cleared on resume only when write access is held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        AppUtils.deleteDirectory(File(Environment.getExternalStorageDirectory().toString() + "/ExampleAppPdf"))
    }

    override fun onRightMenuClick(v: View) {
        val pdfOption = PrefsStore.getInt("key_pdf_options")
        // Option 1 shows the PDF chooser and returns, skipping both the expiry check and printing.
        if (pdfOption == 1) {
            AppUtils.showPdfOptions(this, this)
            return
        }
        if (!AppUtils.handleExpiredUser(this)) {
            AppUtils.logEvent(this, "print_pdf_purchase_return", "Create purchase return", "PR print")
            // The second argument is true unless the print option preference is 1.
            printPurchaseReturn(false, PrefsStore.getInt("key_pdf_print_options") != 1, 0)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        imagePicker?.onSaveInstanceState(outState)
        cameraPicker?.onSaveInstanceState(outState)
    }

    /**
     * @param list expandable list
     * @return total value for display
     */
    private fun formatColorTotal(list: ArrayList<ColorExpandableItem>): String {
        // colorQuantity values are summed as they are, negatives included, then formatted for
        // display.
        var colorTotal = 0.0
        for (i in list.indices) {
            colorTotal += list[i].color.colorQuantity
        }
        return AppUtils.getDecimalStringFormat(colorTotal)
    }

    override fun onItemDeleted(position: Int) {
        printPurchaseReturn(false,position != 1, 0)
    }

    private var totalAmount = 0.0

    private var materialList: ArrayList<MaterialExpandableItem>? = null
    private fun mergeMaterials(materials: ArrayList<MaterialExpandableItem?>?) {
        // Append the materials that are not in the list yet
        if (materials == null) return
        for (i in materials.indices) {
            var isMatch = false
            for (j in materialList!!.indices) {
                // Ids match ignoring case, so "m1" and "M1" count as the same material.
                if (materialList!![j].material.materialId.equals(materials[i]!!.material.materialId, ignoreCase = true)) {
                    isMatch = true
                }
            }
            if (!isMatch) {
                // Only newly appended materials get takaAvailable set. Existing entries are left
                // untouched.
                materials[i]!!.material.takaAvailable = true
                materialList!!.add(materials[i]!!)
            }
        }
    }

    private fun prepareSizeList(dataList: ArrayList<SizeModel>): ArrayList<SizeModel> {
        val list = ArrayList<SizeModel>()

        // Create dummy
        val sizeModel = SizeModel()
        // A header row of type 1 always comes first, and the real sizes follow as type 2.
        sizeModel.type = 1
        list.add(sizeModel)

        for (i in dataList.indices) {
            dataList[i].type = 2
            if (StringUtils.isEmpty(dataList[i].sizeId)) {
                dataList[i].sizeName = getString(R.string.default_design)
            }
            // This adds to totalAmount rather than replacing it, so repeated calls keep
            // accumulating.
            totalAmount += dataList[i].quantity
            // A positive price wins over sizeRate. For example, price 0 with sizeRate 12.5 sets
            // price to 12.5. When both are 0, both stay unchanged.
            if (dataList[i].price > 0.0) {
                dataList[i].sizeRate = dataList[i].price
            } else if (dataList[i].sizeRate > 0.0) {
                dataList[i].price = dataList[i].sizeRate
            }
            // sizeDetailId mirrors the purchase return detail id so later edits can find the saved
            // row.
            dataList[i].sizeDetailId = dataList[i].purchaseReturnDetailsId
            list.add(dataList[i])
        }
        return list
    }

    private fun openStockActivity(designId: String?) {
        if (!AppUtils.handleExpiredUser(this)) {
            val orderIntent = Intent(this, StockActivity::class.java)
            if (StringUtils.isEmpty(designId)) {
                orderIntent.putExtra("extra_id", designId)
            }
            orderIntent.putExtra("extra_list", designAdapter!!.designIds)
            orderIntent.putExtra("extra_show", true)
            orderIntent.putExtra("extra_is_order", true)
            orderIntent.putExtra("extra_is_purchase_order", false)
            orderIntent.putExtra("extra_is_job_slip", false)
            orderIntent.putExtra("extra_is_purchase_inward", true)
            orderIntent.putExtra("extra_data", materialList)
            orderIntent.putExtra("extra_selection", true)
            orderIntent.putExtra("extra_is_ids", true)
            startActivityForResult(orderIntent, stockRequestCode)
        }
    }

    /**
     * Recalculate the total size quantity of a design from its colors
     *
     * @param designPostion position of design
     */
    private fun updateDesignQuantity(designPostion: Int) {
        val colorExpandableItems = designAdapter!!.data[designPostion].colorList
        if (colorExpandableItems != null && colorExpandableItems.size > 0) {
            var totalQuantity = 0.0
            for (i in colorExpandableItems.indices) {
                // Only positive size quantities count toward the design total. For example, sizes
                // 4, -1 and 2 add 6.
                if (hasColorSizes) {
                    val selectedSizeList = colorExpandableItems[i].color.sizeList
                    if (selectedSizeList != null && selectedSizeList.size > 0) {
                        for (k in selectedSizeList.indices) {
                            if (selectedSizeList[k].quantity > 0) {
                                totalQuantity += selectedSizeList[k].quantity
                            }
                        }
                        colorExpandableItems[i].color.colorTotal = sumPositiveQuantity(selectedSizeList)
                    }
                } else {
                    if (colorExpandableItems[i].color.colorQuantity > 0) {
                        totalQuantity += colorExpandableItems[i].color.colorQuantity
                    }
                }
            }
            designAdapter!!.data[designPostion].totalSizeQuantity = totalQuantity
        } else {
            // A null or empty color list resets the design total to 0.
            designAdapter!!.data[designPostion].totalSizeQuantity = 0.0
        }
        // Order totals are recomputed over every design after this one changes.
        updateTotalOrderPcs(designAdapter!!.data)
    }

    private fun showChangeMaterialDialog(position: Int) {
        // The position is kept so the result of the material picker can be applied to this
        // material.
        changeMaterialPosition = position
        val listener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    dialog.dismiss()
                    val intent = Intent(this@CreatePurchaseReturnActivity, SelectMaterialActivity::class.java)
                    intent.putExtra("extra_is_purchase_inward", true)
                    startActivityForResult(intent, getRequestCode())
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    dialog.dismiss()
                }
            }
        }

        AppUtils.showAlertDialog(this, getString(R.string.change_material),
                getString(R.string.change_material_msg), getString(R.string.yes),
                getString(R.string.no), listener, true, true)
    }

    private var changeMaterialPosition = -1

    private fun prepareColorList(list: ArrayList<ColorExpandableItem>?): ArrayList<ColorExpandableItem> {
        val newList = ArrayList<ColorExpandableItem>()
        if (hasColorSizes) {
            // With color sizes on, the list must be non-null.
            for (i in list!!.indices) {
                list[i].color.unitName = ""
                var totalQuantity = 0.0
                // All size quantities are summed, negatives included. For example, sizes 2 and 3
                // give 5, which is stored as both colorQuantity and quantity.
                for (model in list[i].color.sizeList) {
                    totalQuantity += model.quantity
                }
                list[i].color.colorQuantity = totalQuantity
                list[i].color.quantity = totalQuantity
                newList.add(list[i])
            }
        } else {
            // Without color sizes, a null or empty list is replaced by a parent built from the
            // current design's quantity and price. This path needs designIndex to point at a valid
            // design, since it starts at -1, and the result is returned as is rather than copied
            // into newList.
            val items = list?.takeIf { it.isNotEmpty() } ?: createParentWithPrice(designAdapter!!.data[designIndex].quantity, designAdapter!!.data[designIndex].price)
            return items
        }
        return newList
    }

  
    private var hasColorSizes = false

    /**
     * Enable or disable save button
     *
     * @param enable true/false
     */
    private fun setSaveButtonEnabled(enable: Boolean) {
        btn_save.isEnabled = enable
        btn_save.isClickable = enable
      
    }

    /**
     * Prompt to delete color
     *
     * @param materialPosition materialPosition
     * @param colorPosition    colorPosition
     */
    fun deleteColor(materialPosition: Int, colorPosition: Int) {
        // When deletion is restricted, only a snackbar is shown and nothing is removed.
        if (!canDelete) {
            AppUtils.showSnackbar(this, lnr_main,
                    getString(R.string.data_restricted_delete), "", 3, null, false)
            return
        }
        if (!AppUtils.handleExpiredUser(this)) {
            try {
                // This guards against a material position past the adapter's current count.
                if (materialPosition >= materialAdapter!!.itemCount) return
                val listener = DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            val materialItem = materialList!![materialPosition]
                            val colorList = materialItem.material.colorList
                            val colorItem = colorList[colorPosition]

                            // A color with no purchase return detail id exists only locally. It is
                            // removed in place, and the server-side delete path is not used.
                            if (StringUtils.isEmpty(colorItem.color.purchaseReturnDetailsId)) {
                                // colorItem is read before removeAt, so its id is still available
                                // to drop it from oldColorList.
                                removeColorById(colorItem.color.colorId, materialList!![materialPosition].material.oldColorList)
                                colorList.removeAt(colorPosition)
                                // The material total is recomputed from the remaining colors and
                                // parsed back to a number.
                                val total = formatColorTotal(colorList)
                                materialList!![materialPosition].material.materialColorTotal = total.toDouble()
                                materialList!![materialPosition].material.colorList = colorList
                                materialAdapter!!.e(materialPosition)
                            } else {
                                // The material id is remembered only when the material has a
                                // genTypeId.
                                if (!StringUtils.isEmpty(materialList!![materialPosition].material.genTypeId)) {
                                    selectedMaterialId = materialList!![materialPosition].material.materialId
                                }
                                deleteColorDetail(materialPosition, colorPosition, true, colorList[colorPosition].color.purchaseReturnDetailsId)
                            }
                            dialog.dismiss()
                        }
                        DialogInterface.BUTTON_NEGATIVE -> {
                            dialog.dismiss()
                        }
                    }
                }

                AppUtils.showAlertDialog(this, getString(R.string.delete),
                        getString(R.string.color_delete_mesg), getString(R.string.yes),
                        getString(R.string.no), listener, true, true)
            } catch (e: Exception) {
                Log.e("Exception in " + CreatePurchaseReturnActivity::class.java.name, e.toString())
            }
        }
    }

}
