package com.fentador.jobslip.create

import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.digi.StringUtils
import com.fentador.BaseToolbarActivity
import com.fentador.JobCardApplication
import com.fentador.OnPageChangeListener
import com.fentador.OnScrollStateListener
import com.fentador.R
import com.fentador.database.JobSlipReceiveReturnDesignTransactionTable
import com.fentador.database.JobslipDesignColorInfoTable
import com.fentador.database.JobslipDesignColorSizeInfoTable
import com.fentador.database.JobslipDesignMaterialMappingTable
import com.fentador.fragment.AddCommonDialogFragment
import com.fentador.fragment.AddTakaDialogFragment
import com.fentador.jobslip.DesignInfoModel
import com.fentador.jobslip.MaterialInfoModel
import com.fentador.jobslip.preview.formatSizeQuantities
import com.fentador.jobslip.preview.sumMaterialTotal
import com.fentador.model.ColorExpandableItem
import com.fentador.model.ColorsMaster
import com.fentador.model.MaterialExpandableItem
import com.fentador.model.SizeModel
import com.fentador.utils.AppUtils

class AddDesignInfoActivity : BaseToolbarActivity(), OnScrollStateListener, OnPageChangeListener, AddCommonDialogFragment.ResultListener,
    AddTakaDialogFragment.TakaSaveListener {
    // Selection/state
    private var selectedIndex = 0
    private var designAdapter: JobSlipDesignAdapter? = null

    companion object

    /**
     * Ignores positions outside the adapter list. Before opening size selection, it stores the
     * design's total color quantity as a color row, so that total is kept when the size list
     * changes.
     */
    fun deleteSizeAt(position: Int, sizeID: String) {
        val designInfoModel: DesignInfoModel
        if (designAdapter!!.data != null) {
            if (designAdapter!!.data.size > 0) {
                if (position < designAdapter!!.data.size) {
                    designInfoModel = designAdapter!!.data[position] as DesignInfoModel
                    checkPieceSelected(position)
                    if ((designAdapter!!.data[position] as DesignInfoModel).ratioList.size > 0) {
                        // A design with a ratio list but no positive total is highlighted and
                        // scrolled into view, and size selection is not opened.
                        if ((designAdapter!!.data[position] as DesignInfoModel).totalColorValue <= 0) {
                            designAdapter!!.selectedIndex = position
                            designAdapter!!.notifyDataSetChanged()
                            val designRecyclerView = findViewById<RecyclerView>(R.id.rv_add_design)
                            designRecyclerView.scrollToPosition(position)
                            return
                        }
                    }
                    if ((designAdapter!!.data[position] as DesignInfoModel).colorList != null) {
                        if ((designAdapter!!.data[position] as DesignInfoModel).colorList.size == 1){
                            val colorExpandableItem =
                                (designAdapter!!.data[position] as DesignInfoModel)
                                    .colorList[0] as ColorExpandableItem
                            val color = colorExpandableItem.color
                            // Only a design whose single color has colorId "701" gets that color's
                            // quantity and unit replaced by the design-level total and color unit.
                            if (color.colorId.equals("701", ignoreCase = true)) {
                                (designInfoModel.colorList[0] as ColorExpandableItem).color.colorQuantity =
                                    designInfoModel.totalColorValue
                                (designInfoModel.colorList[0] as ColorExpandableItem).color.unitId =
                                    designInfoModel.colorUnitId!!
                                // The quantity is raised to at least 1.0 because saveColorItem
                                // drops a color that has no colorTransId and no positive quantity.
                                if ((designInfoModel.colorList[0] as ColorExpandableItem).color.colorQuantity <= 0) {
                                    (designInfoModel.colorList[0] as ColorExpandableItem).color.colorQuantity =
                                        1.0
                                }
                                saveColorItem(
                                    designInfoModel.colorList[0] as ColorExpandableItem,
                                    designInfoModel.designInfoId!!
                                )
                            }
                        }
                    }
                    var isColorListEmpty = false
                    if (designInfoModel.colorList != null) {
                        if (designInfoModel.colorList.size == 0) {
                            isColorListEmpty = true
                        }
                    }
                    // With no colors but a positive total, a parent color "701" is created to hold
                    // the total. isParent must be true, since saveColorItem writes only parent
                    // colors.
                    if (isColorListEmpty && designInfoModel.totalColorValue > 0) {
                        val colorExpandableItem =
                            ColorExpandableItem(ColorsMaster())
                        colorExpandableItem.color.colorQuantity =
                            designInfoModel.totalColorValue
                        colorExpandableItem.color.unitId =
                            designInfoModel.colorUnitId!!
                        colorExpandableItem.color.colorId = "701"
                        colorExpandableItem.color.isParent = true
                        saveColorItem(colorExpandableItem, designInfoModel.designInfoId!!)
                    }
                    openSizeSelection(position, sizeID, false)
                }
            }
        }
    }

    /**
     * Deletes the stored row for sizeID from every color of the design, then redistributes the
     * color quantities.
     */
    private fun removeSizeFromColors(position: Int, sizeID: String) {
        if ((designAdapter!!.data[position] as DesignInfoModel).colorList
                .size > 0
        ) {
            for (index in 0 until (designAdapter!!.data[position] as DesignInfoModel).colorList.size) {
                val sizeQtyList =
                    ((designAdapter!!.data[position] as DesignInfoModel).colorList[index]
                        as ColorExpandableItem).color.sizeWiseList
                for (qtyIndex in sizeQtyList.indices) {
                    if (sizeQtyList[qtyIndex].sizeId.equals(sizeID)) {
                        if (qtyIndex < sizeQtyList.size) {
                            val isUpdate =
                                JobCardApplication.database.deleteRecord(
                                    JobslipDesignColorSizeInfoTable.tableName,
                                    JobslipDesignColorSizeInfoTable.primaryKey,
                                    sizeQtyList[qtyIndex].jobslipDesColorSizeId,
                                    sizeQtyList[qtyIndex].isLocal
                                )
                            if (isUpdate > 0) {
                                // The break follows removeAt because the loop runs over indices
                                // taken before the removal. Only the first matching entry per
                                // color is removed.
                                sizeQtyList.removeAt(qtyIndex)
                                break
                            } else {
                                AppUtils.showSnackbar(
                                    this, errorLayout,
                                    getString(R.string.error), "", 1,
                                    null, false
                                )
                                // A failed delete stops here, so later colors keep the size and
                                // distributeColorQuantities is not run.
                                return
                            }
                        }
                    }
                }
                (
                        (designAdapter!!.data[position] as DesignInfoModel).colorList[index]
                            as ColorExpandableItem
                        ).color.sizeWiseList = sizeQtyList
                (
                        (designAdapter!!.data[position] as DesignInfoModel).colorList[index]
                            as ColorExpandableItem
                        ).color.sizeData = formatSizeQuantities(sizeQtyList)
            }
            // Runs once, after every color's size list and sizeData text have been rebuilt.
            distributeColorQuantities(
                position,
                (designAdapter!!.data[position] as DesignInfoModel).colorList
            )
        }
    }

    /**
     * The row at selectedIndex must be a MaterialInfoModel, or the cast throws. A null taka throws
     * at the !! below.
     */
    override fun onSave(taka: String?, total: Double) {
        (designAdapter!!.data[selectedIndex] as MaterialInfoModel).total = total

        (designAdapter!!.data[selectedIndex] as MaterialInfoModel).taka = taka!!
        (designAdapter!!.data[selectedIndex] as MaterialInfoModel).takaData =
            AppUtils.formatMeterList(taka, (designAdapter!!.data[selectedIndex] as MaterialInfoModel).unitName)
        designAdapter!!.notifyDataSetChanged()
    }

    /**
     * save the given parent color item to the design color table
     */
    private fun saveColorItem(
        colorExpandableItem: ColorExpandableItem,
        jobslipDesInfoId: String
    ) {
        // The guard protects data[selectedIndex], which receives noColorJobSlipDesColorID. That
        // row is picked by selectedIndex, not by jobslipDesInfoId.
        if (selectedIndex < designAdapter!!.data.size) {
            val colorsMaster = colorExpandableItem.color
            // A color with no stored row and no positive quantity has nothing to insert or update.
            if (StringUtils.isEmpty(colorsMaster.colorTransId) && !(colorsMaster.colorQuantity > 0)) {
                return
            }
            if (colorsMaster.isParent) {
                colorsMaster.materialTransId = ""
                if (!StringUtils.isEmpty(colorsMaster.colorTransId)) {
                    // A stored color whose quantity dropped to 0.0 is marked recordStatus 0. After
                    // a successful write, the linked receive/return transactions are then set to 0
                    // as well.
                    if (colorsMaster.colorQuantity == 0.0) {
                        colorsMaster.recordStatus = 0
                    }
                }
                // A new color gets a generated key, referenceId 0 and recordStatus 1.
                if (StringUtils.isEmpty(colorsMaster.colorTransId)) {
                    colorsMaster.colorTransId = AppUtils.buildTimestampKey(
                        this
                    )
                    colorsMaster.createdDateTime = AppUtils.getCurrentIsoTime()
                    colorsMaster.createdBy = AppUtils.getUserId()
                    colorsMaster.referenceId = 0
                    colorsMaster.recordStatus = 1
                } else {
                    // This reads isLocal before it is forced to 1 below. A stored row with isLocal
                    // 0 is tagged referenceId 1.
                    if (colorsMaster.isLocal == 0) {
                        colorsMaster.referenceId = 1
                    }
                }
                colorsMaster.jobslipDesColorID = colorsMaster.colorTransId
                colorsMaster.jobslipDesInfoID = jobslipDesInfoId
                colorsMaster.createdDateTime = AppUtils.getCurrentIsoTime()
                // Every saved color is written with isLocal 1, whether new or existing.
                colorsMaster.isLocal = 1
                colorsMaster.modifiedDateTime = AppUtils.getCurrentIsoTime()
                colorsMaster.modifiedDateTime = AppUtils.getCurrentIsoTime()
                colorsMaster.modifiedBy = AppUtils.getUserId()
                val rowId: Long = JobCardApplication.database.insertRecord(
                    JobslipDesignColorInfoTable.tableName,
                    colorsMaster.getDesignColorContentValues(),
                    JobslipDesignColorInfoTable.primaryKey
                )
                (designAdapter!!.data[selectedIndex] as DesignInfoModel).noColorJobSlipDesColorID =
                    colorsMaster.jobslipDesColorID
                // noColorJobSlipDesColorID is set before the result is known. It is cleared again
                // when insertRecord returns 0 or less.
                if (rowId > 0) {
                    if (colorsMaster.recordStatus == 0) {
                        if (!StringUtils.isEmpty(colorsMaster.jobslipDesColorID)) {
                            JobCardApplication.database
                                .updateRecord(
                                    JobSlipReceiveReturnDesignTransactionTable.tableName,
                                    JobSlipReceiveReturnDesignTransactionTable
                                        .jobslipDesColorKey, colorsMaster.jobslipDesColorID, 0
                                )
                        }
                    }
                } else {
                    (designAdapter!!.data[selectedIndex] as DesignInfoModel).noColorJobSlipDesColorID =
                        ""
                    AppUtils.showSnackbar(
                        this, findViewById<RelativeLayout>(R.id.lnr_main),
                        getString(R.string.error), "", 1,
                        null, false
                    )
                    return
                }
            }
        }
    }

    /**
     * delete given material from material list
     */
    private fun removeMaterial(
        designIndex: Int,
        materialpostion: Int,
        materialList: ArrayList<MaterialExpandableItem>,
        isSizeAlocated: Boolean
    ) {
        // The list item is removed and totals are recomputed whatever deleteRecord returns.
        JobCardApplication.database
            .deleteRecord(
                JobslipDesignMaterialMappingTable.tableName, JobslipDesignMaterialMappingTable
                    .primaryKey, materialList[materialpostion].material.jobslipDesMatMappingID,
                materialList[materialpostion].material.isLocal
            )
        materialList.removeAt(materialpostion)
        (designAdapter!!.data[designIndex] as DesignInfoModel).materialList = materialList
        (designAdapter!!.data[designIndex] as DesignInfoModel).totalMaterial = sumMaterialTotal(materialList)
        // Colors are reprocessed only when sizes were allocated for this design.
        if (isSizeAlocated) {
            processColorList(designIndex)
        }
        designAdapter!!.notifyItemChanged(designIndex)
    }

    /**
     * Returns true when any color of the design already holds an entry with sizeID. Returns false
     * when selectedSizes is empty or sizeID is empty.
     */
    private fun hasSizeInColors(
        designIndex: Int,
        searchKeyWord: String,
        sizeID: String,
        selectedSizes: ArrayList<SizeModel>,
        selectedQuantiyIndex: Int
    ): Boolean {
        if ((selectedSizes.size > 0 && !StringUtils.isEmpty(sizeID))) {
            // Check each color to see if any already has the selected size
            val data = designAdapter!!.data
            for (colorIndex in (data[designIndex] as DesignInfoModel).colorList.indices) {
                val colorItem = (data[designIndex] as DesignInfoModel)
                    .colorList[colorIndex]
                val color = colorItem.color
                if (color.sizeWiseList.size > 0) {
                    val sizeCount = ((data[designIndex] as DesignInfoModel)
                        .colorList[colorIndex].color).sizeWiseList.size
                    for (sizeIndex in 0 until sizeCount) {
                        val colorWithSize = (data[designIndex] as DesignInfoModel)
                            .colorList[colorIndex].color
                        val sizeQuantity = colorWithSize.sizeWiseList[sizeIndex]
                        if (sizeID == sizeQuantity.sizeId) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * For each selected size, deletes the matching design-level size row, then removes that size
     * from every color.
     */
    private fun removeSizes(selectedSizes: ArrayList<SizeModel>, designIndex: Int) {
        var jobslipDesignColorSizeInfoTable: Long
        val designInfo = designAdapter!!.data
        val designSizeList = (designInfo[designIndex] as DesignInfoModel).sizeWiseList
        if (null != designSizeList && designSizeList.isNotEmpty()) {
            for (selectedSizeIndex in selectedSizes.indices) {
                for (designSizeIndex in designSizeList.indices) {
                    if (designSizeList[designSizeIndex].sizeId.equals(selectedSizes[selectedSizeIndex].sizeId)) {
                        jobslipDesignColorSizeInfoTable = JobCardApplication.database.deleteRecord(
                            JobslipDesignColorSizeInfoTable.tableName,
                            JobslipDesignColorSizeInfoTable.primaryKey,
                            designSizeList[designSizeIndex].jobslipDesColorSizeId,
                            designSizeList[designSizeIndex].isLocal
                        )
                    } else {
                        // Non-matching entries skip the delete and removal below.
                        continue
                    }
                    if (jobslipDesignColorSizeInfoTable > 0) {
                        designSizeList.removeAt(designSizeIndex)
                        if (designIndex < designInfo.size) {
                            (designInfo[designIndex] as DesignInfoModel).sizeWiseList =
                                designSizeList
                        }
                    } else {
                        AppUtils.showSnackbar(
                            this, findViewById<RelativeLayout>(R.id.lnr_main),
                            getString(R.string.error),
                            "",
                            1, null, false
                        )
                        // A failed delete stops the whole pass. Later selected sizes are left in
                        // place, and so is this size in the colors.
                        return
                    }
                    // Only the first design-level match is removed. Stopping here keeps the index
                    // loop within the shortened list.
                    break

                }
                val sizeID = selectedSizes[selectedSizeIndex].sizeId
                // Runs for each selected size even when no design-level entry matched it.
                removeSizeFromColors(designIndex, sizeID)
                (designInfo[designIndex] as DesignInfoModel).sizeWiseList = designSizeList
            }
        }
    }
}
